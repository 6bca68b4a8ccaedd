/*
 * Posted through the AdView's handler by AdWebViewClient.onPageFinished when a listener is set;
 * run() calls that listener's onAdLoaded.
 */
package jp.co.dorvalio.smarti.android;

/**
 * WebViewClient#onPageFinishedが呼ばれたときにAdListener2#onAdLoadedをUIスレッドから 呼び出させる
 * 
 */
final class AdLoadedRunnable implements Runnable {

	private AdView adView;

	/**
	 * リスナに広告の読み込み完了を通知するRunnableを生成する
	 * 
	 * @param adView
	 *            通知元のAdView
	 */
	AdLoadedRunnable(AdView adView) {
		this.adView = adView;
	}

	/**
	 * リスナのonAdLoadedを呼び出す
	 */
	@Override
	public final void run() {
		adView.listener.onAdLoaded();
	}
}
