package mediba.ad.sdk.android;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixvomex.ad.adprofit.MedibaListener;

import standin.PlaceholderAdView;

/** Stand-in for the Mediba SDK's banner (stubs/: not the SDK's code): a placeholder that reports a received ad. */
public class MasAdView extends PlaceholderAdView {
    public MasAdView(Context context, AttributeSet attrs) {
        super(context, attrs, "Mediba");
    }

    /** Sets the listener. */
    public void a(final MedibaListener listener) {
        reportWhenAttached(new Runnable() {
            public void run() {
                listener.onReceiveAd(MasAdView.this);
            }
        });
    }
}
