/*
 * WebView that lets the back key step back through page history before it falls back to the
 * default key handling.
 */
package com.tellelio.gaia.android.sdk.util;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

final class BackWebView extends WebView {
    private WebDialog owner;

    BackWebView(WebDialog dialog, Context context) {
        super(context);
        owner = dialog;
    }

    @Override
    final public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back is consumed only when there is history. At the first page the key goes to WebView's
        // default handling, whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
}
