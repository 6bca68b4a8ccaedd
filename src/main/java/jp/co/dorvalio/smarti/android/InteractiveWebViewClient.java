/*
 * WebViewClient for the expand view that implements a two-tap flow, with AdView.interactive as
 * shared state. The first tap sets the flag and lets the WebView load the link in place. The
 * second opens an ACTION_VIEW activity, and one second later ExpandRunnable clears the view and
 * the flag. A finished non-blank page notifies onInteractiveAdExpand and makes the view visible.
 */
package jp.co.dorvalio.smarti.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class InteractiveWebViewClient extends WebViewClient {
	/**
	 * このWebViewClientと関連付けられたAdViewです。
	 */
	final AdView adView;

	/**
	 * 指定された、AdViewと紐づけるWebViewClientを作成します。
	 * 
	 * @param adView
	 *            AdViewと紐づけるWebViewClient
	 */
	public InteractiveWebViewClient(AdView adView) {
		super();
		this.adView = adView;
	}

	/**
	 * 拡大広告の読み込みが終わったらリスナに通知し、ビューを表示します
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		// 広告を消したときの空ページの読み込みは無視する
		if (url != null && !url.equals("about:blank")) {
			if (adView.listener != null) {
				adView.listener.onInteractiveAdExpand();
			}
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * アプリ側にErrorcodeと引数descriptionを伝えます
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		adView.handleError(new Exception(errorCode + ":" + description + " " + failingUrl));
	}

	/**
	 * 自身のコンテキストからブラウザで広告をクリックした先のURLを開きます
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// EXPANDバナーは、表示されてから２回タップして、ブラウザが起動されるようにする
		boolean handled = false;
		if (!adView.interactive) {
			adView.interactive = true;
			// WebViewClient's default returns false, so the WebView loads the first tapped URL
			// itself.
			handled = super.shouldOverrideUrlLoading(view, url);
		} else {
			view.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			adView.handler.postDelayed(new ExpandRunnable(this), 1000);
			handled = true;
		}
		return handled;
	}
}
