package jp.co.dorvalio.smarti.android;

/**
 * 拡大広告用WebViewに "expand" として登録されるJavaScriptインタフェースです。
 * 
 */
final class ExpandBridge {

	/**
	 * This is the view this bridge is registered on under the name "expand".
	 */
	private AdWebView webView;

	/**
	 * 登録先のWebViewを指定してコンストラクトします。
	 * @param webView
	 *            登録先のWebView
	 */
	ExpandBridge(AdWebView webView) {
		this.webView = webView;
	}
}
