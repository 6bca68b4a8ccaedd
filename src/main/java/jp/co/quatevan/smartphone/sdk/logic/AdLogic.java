/*
 * Loads one ad into a WebView. It builds the ad URL from a format string in SettingsUtil, fetches
 * the HTML synchronously through HttpLogic, sets the background colour and loads the HTML. AdTask
 * calls it from doInBackground. Every failure is logged and the method returns without loading
 * anything.
 */
package jp.co.quatevan.smartphone.sdk.logic;

import android.graphics.Color;
import android.os.Build;
import android.webkit.WebView;

import jp.co.quatevan.smartphone.sdk.QuateVanJs;
import jp.co.quatevan.smartphone.sdk.common.log.MLog;
import jp.co.quatevan.smartphone.sdk.common.logic.HttpLogic;
import jp.co.quatevan.smartphone.sdk.common.utils.SettingsUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.StringUtil;

/**
 * QuateVan の広告を表示する Logic です。
 * 広告 URL にアクセスして、広告が含まれる HTML を準備したら
 * WebView にバインドします。
 *
 */
public class AdLogic {

	/**
	 * Passed as the third argument when the ad URL is formatted.
	 */
	public static final String callType = "MA_1.0.2";

	HttpLogic httpLogic = new HttpLogic();

	/**
	 * 広告をアクセスして取得します。
	 *
	 * @param wv 広告を読み込む WebView
	 * @param mad QuateVanJs
	 */
	public void loadAd(WebView wv, QuateVanJs mad) {
		MLog.d("@@@ loading ad."+mad);

		if (wv == null) {
			// 実行時にWebViewが取得できなければ終了
			MLog.w("WebViewが取得できませんでした");
			return;
		}

		// 広告URL作成
		if (StringUtil.isEmpty(mad.spotId)) {
			MLog.e("AndroidManifest.xmlに枠IDを設定してください");
			return;
		}

		if (StringUtil.isEmpty(mad.subscriberId)) {
			MLog.e("端末IDが取得できていません");
			return;
		}

		try {
			MLog.d(" spotId="+mad.spotId);
			MLog.d(" subscriberId="+mad.subscriberId);
			MLog.d(" callType="+callType);

			String adUrlFormat = SettingsUtil.get("adurl");
			// The format string receives its arguments in this order: subscriberId, spotId,
			// callType.
			String url = String.format(adUrlFormat, mad.subscriberId, mad.spotId, callType);

			// Coordinates are appended only when a location has been stored on mad, for example by
			// LocationLogic.
			if (mad.haveLocation()) {
				url += "&lat=" + mad.latitude + "&lon=" + mad.longitude;
			}

			MLog.d(url);

			// mad名で WebView の javascript へバインドします。
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				wv.addJavascriptInterface(mad, "mad");
			}

			String data = httpLogic.doGet(url, "");

			if(StringUtil.isEmpty(data)) {
				MLog.e("広告が取得できませんでした");
			} else {
				MLog.d("背景色を設定します"+mad.color);
				int color = Color.TRANSPARENT;
				// The colour is stored without "#", so "FF0000" is parsed as "#FF0000". An empty
				// value, "transparent" or an unparsable value all leave the background
				// transparent.
				if(StringUtil.isNotEmpty(mad.color) && !"transparent".equals(mad.color)) {
					try {
						color = Color.parseColor("#"+mad.color);
					} catch (IllegalArgumentException e) {
						MLog.e(
								"背景色が不正です color: #"+mad.color
								);
					}
				}
				wv.setBackgroundColor(color);

				// Uses the ad URL as the base URL, so relative links in the HTML resolve against
				// it.
				wv.loadDataWithBaseURL(url, data, "text/html", "UTF-8", null);
			}
		} catch (Exception e) {
			MLog.e("広告取得中にエラーが発生しました");
			MLog.e(" stackgrace", e);

		} finally {
			MLog.d("@@@ finish loading ad.");
		}
	}
}
