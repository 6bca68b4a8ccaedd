/*
 * WebView that displays expanded ads for the AdView passed in. It gets the same AdUtil setup and
 * routes page events to an InteractiveWebViewClient for that AdView. On API level 17 and later it
 * also registers an ExpandBridge as the JavaScript object "expand".
 */
package jp.co.dorvalio.smarti.android;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import jp.co.dorvalio.smarti.android.ads.AdUtil;

public final class AdWebView extends WebView {

	/**
	 * このAdWebViewを持つAdViewです。
	 */
	private AdView adView;

	/**
	 * 指定されたAdViewで包まれたAdWebViewを作成する
	 * 
	 * @param adView  
	 *            このAdWebViewを包むAdView
	 * @param context
	 *            このWebViewを含むアプリケーションのコンテキスト
	 */
	public AdWebView(AdView adView, Context context) {
		super(context);
		this.adView = adView;
		AdUtil.setupWebView(this);
		setWebViewClient(new InteractiveWebViewClient(this.adView));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			addJavascriptInterface(new ExpandBridge(this), "expand");
		}
	}
}
