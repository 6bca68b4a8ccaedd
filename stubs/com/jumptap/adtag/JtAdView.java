package com.jumptap.adtag;

import android.content.Context;

import com.jumptap.adtag.utils.JtException;

import standin.PlaceholderAdView;

/** Stand-in for the Jumptap SDK's banner (stubs/: not the SDK's code): a placeholder that reports a new ad. */
public class JtAdView extends PlaceholderAdView {
    public JtAdView(Context context, JtAdWidgetSettings settings) throws JtException {
        super(context, null, "Jumptap");
        if (settings.publisherId == null) {
            throw new JtException("no publisher id");
        }
    }

    public void setAdViewListener(final JtAdViewListener listener) {
        reportWhenAttached(new Runnable() {
            public void run() {
                listener.onNewAd(JtAdView.this, getId(), "");
            }
        });
    }
}
