package com.tellelio.gaia.android.sdk.restful.ranking;

/**
 * With no setters here, entry stays null and the counts stay zero unless the fields are filled
 * reflectively.
 */
public class RankingFeed {

    private RankingEntry[] entry;
    private int startIndex;
    private int totalResults;
    private int itemsPerPage;

    /**
     * entry を取得する。
     * @return entry
     */
    public final RankingEntry[] getEntry() {
        return entry;
    }

    /**
     * startIndex を取得する。
     * @return startIndex
     */
    public final int getStartIndex() {
        return startIndex;
    }

    /**
     * totalResults を取得する。
     * @return totalResults
     */
    public final int getTotalResults() {
        return totalResults;
    }

    /**
     * itemsPerPage を取得する。
     * @return itemsPerPage
     */
    public final int getItemsPerPage() {
        return itemsPerPage;
    }
}
