package com.tellelio.gaia.android.sdk.restful.ranking;

/**
 * ランキングレスポンスの内容を格納するためのクラス。
 */
public final class RankingEntry {

    private String id = null;
    private String category = null;               // カテゴリー
    private String score = null;                  // スコア
    /**
     * Held as a short, not a boolean, and stays 0 when not filled in.
     */
    private short ishigh = 0;                     // ハイスコアかどうか

    /**
     * id を取得する。
     * @return id
     */
    public final String getId() {
        return id;
    }

    /**
     * score を取得する。
     * @return score
     */
    public final String getScore() {
        return score;
    }

    /**
     * ishigh を取得する。
     * @return ishigh
     */
    public final short getIshigh() {
        return ishigh;
    }
}
