/*
 * Reads updater settings from the meta-data on UpdatePackageActivity's manifest entry and
 * substitutes defaults when a key is missing or not positive. Each getter queries PackageManager
 * again on every call; nothing is cached. The three URL getters choose a host by platform type and
 * dev-mode flag, append the consumer key in dev mode, and return null for any other platform.
 * isFromOtherMarket also consults UpdaterInfoStore.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tellelio.gaia.android.sdk.KeyManager;
import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.restful.core.update.activity.UpdatePackageActivity;
import com.tellelio.gaia.android.sdk.restful.core.update.prefs.UpdaterInfoStore;
import com.tellelio.gaia.android.sdk.util.Checks;

public final class UpdateConfig {
	/**
	 * The meta-data may hold a string resource ID or a literal string. getInt returns 0 for a
	 * string value, so the literal is read instead. If resolving the ID throws, the raw entry is
	 * read as a string.
	 */
	public static String getAppName(Context context) {
		Bundle md = getMetaData(context);
		String appName;
		try {
			int resId = md.getInt("MOPIUPLIB_APPNAME", 0);
			if (resId == 0) {
				appName = md.getString("MOPIUPLIB_APPNAME");
			} else {
				appName = context.getString(resId);
			}
		} catch (Exception ignore) {
			appName = md.getString("MOPIUPLIB_APPNAME");
		}
		return appName;
	}

	public static int getIconResId(Context context) {
		return getMetaData(context).getInt("MOPIUPLIB_APPICON", 0);
	}

	public static int getNotificationId(Context context) {
		// Zero means unset, so the icon resource ID doubles as the notification ID; both may be 0.
		int noteId = getMetaData(context).getInt("MOPIUPLIB_NOTIFICATION_ID", 0);
		if (noteId == 0)
			noteId = getIconResId(context);
		return noteId;
	}

	public static long getAlarmInterval(Context context) {
		// Stored as an int of milliseconds; a missing value or one below 1 falls back to 43200000
		// ms, which is 12 hours.
		long interval = getMetaData(context).getInt("MOPIUPLIB_ALARM_INTERVAL", 0);
		if (interval < 1L) {
			interval = 43200000L;
		}
		return interval;
	}

	public static long getSuspendDuration(Context context) {
		// Same fallback rule as getAlarmInterval, with a default of 600000.
		long duration = getMetaData(context).getInt("MOPIUPLIB_CHECK_SUSPEND_DURATION", 0);
		if (duration < 1L) {
			duration = 600000L;
		}
		return duration;
	}

	public static boolean isFromOtherMarket(Context context) {
		// The manifest flag wins when true; otherwise the persisted FROM_MARKET flag set by
		// markFromMarket decides.
		boolean fromOtherMarket = getMetaData(context).getBoolean("MOPIUPLIB_FROM_OTHER_MARKET", false);

		if (!fromOtherMarket) {
			UpdaterInfoStore infoStore = new UpdaterInfoStore(context);
			fromOtherMarket = infoStore.loadInfo().fromMarket;
		}

		return fromOtherMarket;
	}

	public static boolean isDevMode(Context context) {
		return getMetaData(context).getBoolean("MOPIUPLIB_DEVMODE", false);
	}

	public static String getVaultUrl(Context context) {
		String url = null;
		GaiaPlatform platform = PlatformLoader.getInstance();
		KeyManager km = KeyManager.getInstance();
		km.loadKeys();

    	if (Checks.isLogtomo(platform)) {
			if(isDevMode(context)){
	    		Log.e("GaiaSDK_2.4", "http://sandbox.store.example/market/vault/" + km.consumerKey() + "/");
	    		url = "http://sandbox.store.example/market/vault/" + km.consumerKey() + "/";
			} else{
				Log.e("GaiaSDK_2.4", "http://m.store.example/vault/");
				url = "http://m.store.example/vault/";
			}
		}else if (Checks.isSgn(platform)) {
			if(isDevMode(context)){
	    		Log.e("GaiaSDK_2.4", "http://api.partner.example/dl_dev/" + km.consumerKey() + "/");
	    		url = "http://api.partner.example/dl_dev/" + km.consumerKey() + "/";
			} else{
				Log.e("GaiaSDK_2.4", "http://api.partner.example/dl_dev/");
				url = "http://api.partner.example/dl_dev/";
			}
		}else if (Checks.isSmp(platform)) {
			// no download host for this platform
		}
		return url;
	}

	/**
	 * Same platform and dev-mode selection as getVaultUrl, but for the versions directory that
	 * fetchLatestVersion appends "<package>.txt" to.
	 */
	public static String getVaultVersionsUrl(Context context) {
		String url = null;
		GaiaPlatform platform = PlatformLoader.getInstance();
		KeyManager km = KeyManager.getInstance();
		km.loadKeys();

		if (Checks.isLogtomo(platform)) {
			if(isDevMode(context)){
	    		Log.e("GaiaSDK_2.4", "http://sandbox.store.example/market/vault_versions/" + km.consumerKey() + "/");
	    		url = "http://sandbox.store.example/market/vault_versions/" + km.consumerKey() + "/";
			} else{
				Log.e("GaiaSDK_2.4", "http://m.store.example/vault_versions/");
				url = "http://m.store.example/vault_versions/";
			}
		}else if (Checks.isSgn(platform)) {
			if(isDevMode(context)){
	    		Log.e("GaiaSDK_2.4", "http://api.partner.example/dl_dev/versions/" + km.consumerKey() + "/");
	    		url = "http://api.partner.example/dl_dev/versions/" + km.consumerKey() + "/";
			} else{
				Log.e("GaiaSDK_2.4", "http://api.partner.example/dl_dev/versions/");
				url = "http://api.partner.example/dl_dev/versions/";
			}
		}else if (Checks.isSmp(platform)) {
			// no download host for this platform
		}

		return url;
	}

	/**
	 * Same selection again, without logging; UpdateScheduler appends "<package>.txt" and treats a
	 * 200 reply as meaning an update is available.
	 */
	public static String getMarketRejectsUrl(Context context) {
		String url = null;
		GaiaPlatform platform = PlatformLoader.getInstance();
		KeyManager km = KeyManager.getInstance();
		km.loadKeys();

		if (Checks.isLogtomo(platform)) {
			if(isDevMode(context)){
				url = "http://sandbox.store.example/market/vault_market_rejects/" + km.consumerKey() + "/";
			} else{
				url = "http://m.store.example/vault_market_rejects/";
			}
		}else if (Checks.isSgn(platform)) {
			if(isDevMode(context)){
				url = "http://api.partner.example/dl_dev/market_rejects/" + km.consumerKey() + "/";
			} else{
				url = "http://api.partner.example/dl_dev/market_rejects/";
			}
		}else if (Checks.isSmp(platform)) {
			// no download host for this platform
		}

		return url;
	}

	public static int getConnectionTimeout(Context context){

		// A missing or non-positive value becomes 3000 ms.
		int timeout = getMetaData(context).getInt("MOPIUPLIB_CONNECTION_TIMEOUT", 0);
		if (timeout <= 0){
			timeout = 1000 * 3;
		}

		return timeout;
	}

	public static int getSoTimeout(Context context){
		// Same default of 3000 ms as the connection timeout.
		int timeout = getMetaData(context).getInt("MOPIUPLIB_SO_TIMEOUT", 0);
		if (timeout <= 0){
			timeout = 1000 * 3;
		}

		return timeout;
	}

	public static String getUserAgent(Context context){
		String userAgent;
		Bundle bundle = getMetaData(context);

		// containsKey is checked first, so an entry that exists with a non-string value yields
		// null rather than the default agent.
		if (bundle.containsKey("MOPIUPLIB_USER_AGENT")){
			userAgent = bundle.getString("MOPIUPLIB_USER_AGENT");
	    }else{
	    	userAgent = "QualefenUpdaterLib/1.0.0";
	    }

		return userAgent;
	}

	/**
	 * Precondition: UpdatePackageActivity must be declared with meta-data. Otherwise this returns
	 * null, and the getters' bundle calls throw NullPointerException.
	 */
	private static Bundle getMetaData(Context context) {
		ActivityInfo ai = getActivityInfo(context);
		return null == ai ? null : ai.metaData;
	}

	private static ActivityInfo getActivityInfo(Context context) {
		ActivityInfo ai;
		try {
			ai = context.getPackageManager().getActivityInfo(new ComponentName(context, UpdatePackageActivity.class), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		}
		return ai;
	}
}
