/*
 * Click handling for GaiaWebViewer's header buttons: each branch either loads a URL or a script
 * into the shared WebView, or finishes the activity.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

import android.view.View;

import com.tellelio.gaia.android.sdk.util.EndpointResolver;

import jp.co.velmetia.android.app10116.R;

/**
 * 各種クリック処理を実装
 *
 */
final class WebViewerClickListener implements View.OnClickListener {

    private GaiaWebViewer viewer;

    WebViewerClickListener(GaiaWebViewer viewer){
        this.viewer = viewer;
    }

    @Override
    public final void onClick(View v) {

        if (v.getId() == R.id.btn_logtomo_logo) {
            viewer.webView.loadUrl(EndpointResolver.getInstance().lookupUrl("gaia_top_url"));
        }
        // ゲームに戻る
        else if(v.getId() == R.id.btn_return_game) {
            viewer.finish();
        }
        // メニュー
        else if (v.getId() == R.id.btn_logtomo_menu) {
            // Calls a function that the loaded page must define.
            viewer.webView.loadUrl("javascript:kinouShow1();");
        }
        // HTMLダンプ要求
        else if(v == viewer.htmlDumpButton) {
            // Matched by reference rather than by id; passes the page's html innerHTML, wrapped in
            // head tags, to the gaia_sdk interface's showHTML.
            viewer.webView.loadUrl("javascript:window.gaia_sdk.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

    }
}
