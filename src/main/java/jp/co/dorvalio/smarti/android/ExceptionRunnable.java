/*
 * Posted by AdView.handleError when a listener is set; run() passes the stored exception to
 * listener.onException on the handler's thread.
 */
package jp.co.dorvalio.smarti.android;

/**
 * AdViewの例外をUIスレッドからリスナに通知させるRunnable
 * 
 */
final class ExceptionRunnable implements Runnable {

	private AdView adView;
	private Exception error;

	/**
	 * 渡された例外をリスナに通知するRunnableを生成する
	 * 
	 * @param adView
	 *            リスナを持つAdView
	 * @param e
	 *            発生した例外
	 */
	ExceptionRunnable(AdView adView, Exception e) {
		this.adView = adView;
		error = e;
	}

	/**
	 * リスナのonExceptionを呼び出す
	 */
	@Override
	public final void run() {
		adView.listener.onException(error);
	}
}
