/*
 * WebViewClient for the main AdView. A finished page sets pageFinished and, when a listener is
 * set, posts AdLoadedRunnable; load errors go to handleError. Tapped links never load in the
 * banner: type-1 ads open in the expand view, and others open in an external ACTION_VIEW activity.
 */
package jp.co.dorvalio.smarti.android;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AdWebViewClient extends WebViewClient {
	private AdView adView;

	/**
	 * 指定されたAdViewと紐づけるWebViewClientを作成します
	 * 
	 * @param adView
	 *            このクライアントを使うAdView
	 */
	public AdWebViewClient(AdView adView) {
		super();
		this.adView = adView;
	}

	/**
	 * 読み込みが終わったことを記録し、リスナに通知します
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		adView.pageFinished = true;

		// ロード終了を通知
		if (adView.listener != null) {
			adView.handler.post(new AdLoadedRunnable(adView));
		}
	}

	/**
	 * アプリ側にErrorcodeと引数descriptionを伝えます
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The message reads "code:description url", built from the three error arguments.
		adView.handleError(new Exception(errorCode + ":" + description + " " + failingUrl));
	}

	/**
	 * 自身のコンテキストからブラウザで広告をクリックした先のURLを開きます
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (adView.adType == 1) {
			// 拡大広告の場合はexpandViewで表示させる
			adView.expandView.loadUrl(url);
		} else {
			view.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}

		// Returning true stops the WebView from loading the URL itself.
		return true;
	}

}
