package com.google.ads;

import android.app.Activity;

import standin.PlaceholderAdView;

/** Stand-in for the AdMob SDK's banner (stubs/: not the SDK's code): a placeholder that reports a received ad. */
public class AdView extends PlaceholderAdView implements Ad {
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity, null, "AdMob");
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        reportWhenAttached(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onReceiveAd(AdView.this);
                }
            }
        });
    }
}
