package jp.co.imobile.android;

import android.content.Context;
import android.util.AttributeSet;

import standin.PlaceholderAdView;

/** Stand-in for the i-mobile SDK's banner (stubs/: not the SDK's code): a placeholder that reports a completed ad. */
public class AdView extends PlaceholderAdView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs, "i-mobile");
    }

    /** Sets the listener. */
    public void a(final bx listener) {
        reportWhenAttached(new Runnable() {
            public void run() {
                listener.onCompleted(new a(), AdView.this);
            }
        });
    }
}
