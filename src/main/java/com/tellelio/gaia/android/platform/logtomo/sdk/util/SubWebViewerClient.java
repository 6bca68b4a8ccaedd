/*
 * Navigation client for GaiaSubWebViewer: after the base routing, a URL starting with one of
 * UrlChecker's prefixes is passed to the platform's postMessage, and the sub viewer closes instead
 * of loading it.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

import android.content.Context;
import android.webkit.WebView;

import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.util.GaiaLog;

public final class SubWebViewerClient extends BaseWebViewClient {

    private GaiaSubWebViewer viewer;

    public SubWebViewerClient(GaiaSubWebViewer viewer, Context context) {
        super(context);
        this.viewer = viewer;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // 内部で処理すべきURLがあれば、親クラスで処理する.
        if (super.shouldOverrideUrlLoading(view, url)) {
            return true;
        }

        if (UrlChecker.isExternalUrl(url)) {
            GaiaLog.formatTagged("subWebViewer","shouldOverrideUrlLoading Step in2");
            GaiaPlatform platform = PlatformLoader.getInstance();
            // The viewer is finished and its WebView stopped after postMessage, so the page is
            // never shown here.
            platform.postMessage(viewer, url);
            viewer.finish();
            viewer.webView.stopLoading();
            return true;
        }
        return false;
    }
}
