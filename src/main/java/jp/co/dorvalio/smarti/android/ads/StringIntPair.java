package jp.co.dorvalio.smarti.android.ads;

/**
 * A mutable holder for a string and a count. Both fields are public and default to "" and 0.
 */
public final class StringIntPair {

    public String text = "";
    public int count = 0;

    public StringIntPair() {
    }

    public StringIntPair(String text, int count) {
        this.text = text;
        this.count = count;
    }
}
