package jp.co.cyberagent;

import android.app.Activity;

import standin.PlaceholderAdView;

/** Stand-in for the AMoAd SDK's banner (stubs/: not the SDK's code): a placeholder. */
public class AMoAdView extends PlaceholderAdView {
    int interval;
    String sid;

    public AMoAdView(Activity activity) {
        super(activity, null, "AMoAd");
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void requestFreshAd() {
        invalidate();
    }
}
