/*
 * Posted by AdLoadTask when a fetch yields no ads and a listener is set; run() calls that
 * listener's onAdNothing.
 */
package jp.co.dorvalio.smarti.android;

/**
 * AdLoadTaskからUIスレッドでリスナのonAdNothingを呼び出させる
 * 
 */
final class AdNothingRunnable implements Runnable {

	private AdView adView;

	/**
	 * AdViewを伴うAdNothingRunnableを生成する
	 * 
	 * @param adView
	 *            リスナを持つAdView
	 */
	AdNothingRunnable(AdView adView) {
		this.adView = adView;
	}

	/**
	 * AdViewに付随するリスナのonAdNothingを呼び出す
	 */
	@Override
	public final void run() {
		adView.listener.onAdNothing();
	}
}
