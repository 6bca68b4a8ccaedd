package jp.co.dorvalio.smarti.android.ads;

/**
 * A mutable holder for an ad's HTML and its type (1 for an expanding ad). Both fields are public and
 * default to "" and 0.
 */
public final class StringIntPair {

    public String text = "";
    public int adType = 0;

    public StringIntPair() {
    }

    public StringIntPair(String text, int adType) {
        this.text = text;
        this.adType = adType;
    }
}
