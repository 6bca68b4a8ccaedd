/*
 * Holds one page of people deserialized by Gson; loadCurrentUser checks itemsPerPage before
 * reading entry[0].
 */
package com.tellelio.gaia.android.sdk.restful.core.people;

public class PersonCollection {
    private Person[] entry;
    private int startIndex;
    private int totalResults;
    private int itemsPerPage;

    public final Person[] getEntry() {
        return entry;
    }

    public final int getItemsPerPage() {
        return itemsPerPage;
    }
}
