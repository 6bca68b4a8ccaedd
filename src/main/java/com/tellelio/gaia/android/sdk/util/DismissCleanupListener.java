/*
 * On dismissal, detaches the clients from the owning dialog's WebView, then stops and destroys it,
 * so the same WebDialog cannot be shown again.
 */
package com.tellelio.gaia.android.sdk.util;

import android.content.DialogInterface;

final class DismissCleanupListener implements DialogInterface.OnDismissListener {
    private WebDialog owner;

    DismissCleanupListener(WebDialog dialog) {
        owner = dialog;
    }

    @Override
    final public void onDismiss(DialogInterface dialog) {
        owner.webView.stopLoading();
        owner.webView.setWebChromeClient(null);
        owner.webView.setWebViewClient(null);
        owner.webView.destroy();
    }
}
