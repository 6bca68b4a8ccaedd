package jp.co.dorvalio.smarti.android;

import android.content.Context;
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
		addJavascriptInterface(new ExpandBridge(this), "expand");
	}
}
