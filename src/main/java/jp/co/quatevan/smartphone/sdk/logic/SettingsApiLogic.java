/*
 * Fetches the ad-space settings for one spot ID. It builds a URL from a SettingsUtil format
 * string, the spot ID and the URL-encoded OS version and device model, then does a synchronous GET
 * and parses the reply into a Settings object. The result is marked loaded only when a non-empty
 * subscriber ID comes back from SubscriberIdUtil. If the response is empty, the defaults are
 * returned unloaded.
 */
package jp.co.quatevan.smartphone.sdk.logic;

import android.app.Activity;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;
import jp.co.quatevan.smartphone.sdk.common.logic.HttpLogic;
import jp.co.quatevan.smartphone.sdk.common.utils.SettingsUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.StringUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.SubscriberIdUtil;
import jp.co.quatevan.smartphone.sdk.entity.Settings;

public class SettingsApiLogic {

	HttpLogic httpLogic = new HttpLogic();

	/**
	 * 広告面の設定を取得します。
	 */
	public Settings loadSettings(Activity activity, String spotId) {

		MLog.d("@@@ loading settings.");

		Settings settings = new Settings();

		String urlFormat = SettingsUtil.get("settingsurl");
		String osVersion = Build.VERSION.RELEASE;
		String model = Build.MODEL;
		String url;
		try {
			// Encoding escapes spaces and symbols, so a model such as "Pixel 7" is sent as
			// "Pixel+7".
			url = String.format(urlFormat, spotId, URLEncoder.encode(osVersion, "UTF-8"),
					URLEncoder.encode(model, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			MLog.e("エンコードに失敗しました");
			// Java platforms are required to support UTF-8, so this branch is not expected to run.
			throw new RuntimeException(e);
		}

		MLog.d(url);

		String result = httpLogic.doGet(url, "");

		if(StringUtil.isEmpty(result)) {
			MLog.e("設定情報が取得できませんでした");
			return settings;
		}

		settings.load(result);
		// The subscriber ID is replaced by what SubscriberIdUtil.put returns, based on the OS
		// version, the server's ID and the Android-ID flag.
		settings.subscriberId = SubscriberIdUtil.put(activity, osVersion, settings.subscriberId, settings.isEffectiveAndroidId);

		if(StringUtil.isNotEmpty(settings.subscriberId)) {
			settings.setLoaded(true);
		}

		MLog.d("@@@ loaded settings. "+settings.toString());

		return settings;
	}
}
