package com.inmobi.androidsdk;

/** Stand-in for the InMobi SDK's IMAdListener (stubs/: not the SDK's code). */
public interface IMAdListener {
    void onAdRequestCompleted(IMAdView view);

    void onAdRequestFailed(IMAdView view, IMAdRequest.ErrorCode errorCode);

    void onDismissAdScreen(IMAdView view);

    void onShowAdScreen(IMAdView view);
}
