package jp.co.nobot.libAdMaker;

import android.app.Activity;

import standin.PlaceholderAdView;

/** Stand-in for the AdMaker SDK's banner (stubs/: not the SDK's code): a placeholder that reports a received ad. */
public class libAdMaker extends PlaceholderAdView {
    public String siteId;
    public String zoneId;
    String url;
    private AdMakerListener listener;

    public libAdMaker(Activity activity) {
        super(activity, null, "AdMaker");
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAdMakerListener(AdMakerListener listener) {
        this.listener = listener;
    }

    public void start() {
        reportWhenAttached(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onReceiveAdMaker();
                }
            }
        });
    }
}
