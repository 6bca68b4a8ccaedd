/*
 * Stores the request and refresh interval without reading them; loadNewAd only hands
 * reportWhenAttached an onAdRequestCompleted callback, skipped without a listener.
 */
package com.inmobi.androidsdk;

import android.app.Activity;

import standin.PlaceholderAdView;

/** Stand-in for the InMobi SDK's banner (stubs/: not the SDK's code): a placeholder that reports a completed request. */
public class IMAdView extends PlaceholderAdView {
    private IMAdListener listener;
    private IMAdRequest request;
    private int refreshInterval;

    public IMAdView(Activity activity, int adSize, String siteId) {
        super(activity, null, "InMobi");
    }

    public void setIMAdRequest(IMAdRequest request) {
        this.request = request;
    }

    public void setIMAdListener(IMAdListener listener) {
        this.listener = listener;
    }

    public void setRefreshInterval(int seconds) {
        this.refreshInterval = seconds;
    }

    public void loadNewAd() {
        reportWhenAttached(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdRequestCompleted(IMAdView.this);
                }
            }
        });
    }
}
