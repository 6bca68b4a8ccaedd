/*
 * Holds the ad-space display settings, first filled from local defaults read through SettingsUtil
 * and then overwritten by load() from a JSON response string. Each static string is used twice: as
 * a SettingsUtil key in the constructor and as a JSON field name in load(). load() never sets
 * loaded, so the caller decides when the object counts as ready by calling setLoaded().
 */
package jp.co.quatevan.smartphone.sdk.entity;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;
import jp.co.quatevan.smartphone.sdk.common.utils.SettingsUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings {

	public static String BACKGROUND_COLOR = "backgroundColor";
	public static String GPS_FLG ="gpsFlag";
	public static String ROTATION_INTERVAL = "rotationInterval";
	public static String ANDROID_ID_FLG = "androidIdFlag";
	public static String SUBSCRIBER_ID = "subscriberId";

	public String backgroundColor = "";
	public boolean gpsFlag = false;
	public int rotationInterval = 0;
	public String subscriberId;
	public boolean isEffectiveAndroidId = false;

	boolean loaded = false;

	public Settings() {
		backgroundColor = SettingsUtil.get(BACKGROUND_COLOR);
		gpsFlag = Boolean.valueOf(SettingsUtil.get(GPS_FLG));
		// Integer.valueOf is not guarded here, so a missing or non-numeric default throws
		// NumberFormatException out of the constructor.
		rotationInterval = Integer.valueOf(SettingsUtil.get(ROTATION_INTERVAL));
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void load(String result) {
		MLog.d(result);

		try {
			JSONObject json = new JSONObject(result);

			// All five getString calls run before any field is assigned, so one missing key throws
			// JSONException to the outer catch and leaves every field at its earlier value.
			String backgroundColor = json.getString(BACKGROUND_COLOR);
			String gpsFlag = json.getString(GPS_FLG);
			String rotationInterval = json.getString(ROTATION_INTERVAL);
			String androidIdFlag = json.getString(ANDROID_ID_FLG);
			this.subscriberId = json.getString(SUBSCRIBER_ID);

			// Both an empty value and the literal text "null" keep the earlier default colour.
			if(StringUtil.isNotEmpty(backgroundColor) && !"null".equals(backgroundColor)) {
				this.backgroundColor = backgroundColor;
			}

			// Only the exact string "1" enables GPS; "true" or "0" both give false.
			this.gpsFlag = "1".equals(gpsFlag);

			try {
				int i = Integer.valueOf(rotationInterval);
				// Negative values are ignored, so "-5" keeps the earlier interval, while "abc" is
				// only logged.
				if(i >= 0) {
					this.rotationInterval = i;
				}
			} catch (NumberFormatException e) {
				MLog.e("NumberFormartException on rotationInterval. rotationInterval="+rotationInterval, e);
			}

			this.isEffectiveAndroidId = "1".equals(androidIdFlag);
		} catch (JSONException e) {
			MLog.e("failed to parse json.", e);
		}
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	@Override
	public String toString() {
		return "Settings [backgroundColor=" + backgroundColor + ", gpsFlag="
				+ gpsFlag + ", rotationInterval=" + rotationInterval
				+ ", subscriberId=" + subscriberId + ", isEffectiveAndroidId="
				+ isEffectiveAndroidId + ", loaded=" + loaded + "]";
	}
}
