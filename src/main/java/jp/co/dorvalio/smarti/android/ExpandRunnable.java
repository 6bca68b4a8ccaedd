/*
 * Posted by InteractiveWebViewClient one second after a second tap opens the browser; it calls
 * clearExpand, which hides and blanks the expand view and resets its tap state.
 */
package jp.co.dorvalio.smarti.android;

/**
 * 拡大広告用ビューの広告をUIスレッドで消すRunnable
 * 
 */
final class ExpandRunnable implements Runnable {

	private InteractiveWebViewClient webViewClient;

	/**
	 * 拡大広告用ビューの広告を消すExpandRunnableを生成する
	 * 
	 * @param webViewClient
	 *            AdViewを持つWebViewClient
	 */
	ExpandRunnable(InteractiveWebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}

	/**
	 * 拡大広告用ビューの広告を消す
	 */
	@Override
	public final void run() {
		webViewClient.adView.clearExpand();
	}
}
