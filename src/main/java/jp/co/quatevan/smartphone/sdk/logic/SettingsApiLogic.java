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
	public Settings loadSettings(Activity ma, String spotId) {

		MLog.d("@@@ loading settings.");

		Settings rslt = new Settings();

		String urlPrefmt = SettingsUtil.get("settingsurl");
		String encodedOsVer = Build.VERSION.RELEASE;
		String encodedModel = Build.MODEL;
		String url;
		try {
			url = String.format(urlPrefmt, spotId, URLEncoder.encode(encodedOsVer, "UTF-8"),
					URLEncoder.encode(encodedModel, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			MLog.e("エンコードに失敗しました");
			throw new RuntimeException(e);
		}

		MLog.d(url);

		String result = httpLogic.doGet(url, "");

		if(StringUtil.isEmpty(result)) {
			MLog.e("設定情報が取得できませんでした");
			return rslt;
		}

		rslt.load(result);
		rslt.subscriberId = SubscriberIdUtil.put(ma, encodedOsVer, rslt.subscriberId, rslt.isEffectiveAndroidId);

		if(StringUtil.isNotEmpty(rslt.subscriberId)) {
			rslt.setLoaded(true);
		}

		MLog.d("@@@ loaded settings. "+rslt.toString());

		return rslt;
	}
}
