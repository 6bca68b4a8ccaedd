/*
 * Shows the owning dialog's progress spinner while each page loads and hides it when the page
 * finishes. Every URL loads inside the WebView itself. Replacing this client through
 * WebDialog.setWebViewClient stops the spinner handling.
 */
package com.tellelio.gaia.android.sdk.util;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoadingWebViewClient extends WebViewClient {
    private WebDialog owner;

    LoadingWebViewClient(WebDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onPageFinished(WebView web, String url) {
        owner.progressDialog.dismiss();
    }

    @Override
    public final void onPageStarted(WebView web, String url, Bitmap favicon) {
        owner.progressDialog.show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        return false;
    }
}
