/*
 * Performs one rotation step on the handler's thread: it shows ads[adIndex], copies its adType and
 * advances adIndex, wrapping to 0 at the end. For example, with 3 ads, index 2 shows the third ad
 * and resets to 0. An index beyond a shorter list shows nothing and steps down by one per call, so
 * with 2 ads and index 3 the second ad appears on the third call.
 */
package jp.co.dorvalio.smarti.android;

import java.util.ArrayList;

import jp.co.dorvalio.smarti.android.ads.StringIntPair;

/**
 * AdLoadTaskの広告ローテーションでの広告の置き換えをUIスレッドで行わせるRunnable
 * 
 */
final class RotateAdRunnable implements Runnable {

	private AdLoadTask loadTask;

	/**
	 * 広告の置き換えを行うRotateAdRunnableを生成する
	 * 
	 * @param loadTask
	 *            広告を取得したAdLoadTask
	 */
	RotateAdRunnable(AdLoadTask loadTask) {
		this.loadTask = loadTask;
	}

	/**
	 * 広告の置き換えを行う
	 */
	@Override
	public final void run() {
		ArrayList ads = loadTask.adView.ads;
		String html = null;
		if (loadTask.adView.adIndex < ads.size()) {
			html = ((StringIntPair) ads.get(loadTask.adView.adIndex)).text;
			loadTask.adView.adType = ((StringIntPair) ads.get(loadTask.adView.adIndex)).adType;
		}

		if (html != null) {
			loadTask.adView.loadData(html, "text/html", "UTF-8");
			loadTask.adView.adIndex++;
			if (loadTask.adView.adIndex >= ads.size()) {
				loadTask.adView.adIndex = 0;
			}
		} else {
			if (loadTask.adView.adIndex > 0) {
				loadTask.adView.adIndex--;
			}
		}
	}
}
