package com.jumptap.adtag;

/** Stand-in for the Jumptap SDK's JtAdViewListener (stubs/: not the SDK's code). */
public interface JtAdViewListener {
    void onInterstitialDismissed(JtAdView view, int id);

    void onFocusChange(JtAdView view, int id, boolean hasFocus);

    void onNoAdFound(JtAdView view, int id);

    void onNewAd(JtAdView view, int id, String content);

    void onAdError(JtAdView view, int id, int code);
}
