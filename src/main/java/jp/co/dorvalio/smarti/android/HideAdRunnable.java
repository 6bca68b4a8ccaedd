/*
 * Posted by AdView.handleError when an expand view exists, to set that view invisible on the
 * handler's thread.
 */
package jp.co.dorvalio.smarti.android;

import android.view.View;

/**
 * 拡大広告用ビューをUIスレッドで非表示にするRunnable
 * 
 */
final class HideAdRunnable implements Runnable {

	private AdView adView;

	/**
	 * 拡大広告用ビューを非表示にするRunnableを生成する
	 * 
	 * @param adView
	 *            拡大広告用ビューを持つAdView
	 */
	HideAdRunnable(AdView adView) {
		this.adView = adView;
	}

	/**
	 * 拡大広告の表示を隠す
	 */
	@Override
	public final void run() {
		// ロード済み広告の表示の中止
		adView.expandView.setVisibility(View.INVISIBLE);
	}
}
