/*
 * Fixed set of three sid states, each carrying a string code used to store it in preferences and
 * read it back with fromValue.
 */
package com.qualefen.sdk.platform;

public final class SidState {
    public static final SidState NONE   = new SidState(null);
    public static final SidState OFFLINE = new SidState("1");
    public static final SidState BEACON  = new SidState("2");

    private String value;

    private SidState(String value) {
        // NONE is built with null and stored as "0", so NONE.toString() round-trips through
        // fromValue.
        this.value = value == null ? "0" : value;
    }

    public static SidState fromValue(String value) {
        if (value == null || value.equals("0")) return NONE;
        else if (value.equals("1")) return OFFLINE;
        else if (value.equals("2")) return BEACON;
        else return NONE;
    }

    @Override
    public final String toString() {
        return value;
    }
}
