/*
 * Reads the installed app's version code from the package manager and asks the connectivity
 * service about the active network. Both network checks share getActiveNetworkInfo, which yields
 * null when either the service or the active network is missing, and each check treats null as no
 * network.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 端末とアプリの環境を調べるユーティリティ
 */
public final class UpdateEnvironment {

	/**
	 * 現在インストールされているアプリのバージョンコード
	 * @return versionCode (取得できなければ -1)
	 */
	public static int getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Callers see -1 when the package manager cannot find this app's own package.
			return -1;
		}
	}

	public static int getVersionCode(Context context) {
		return getCurrentVersion(context);
	}

	/**
	 * ネットワークに接続済みか
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// This requires an established connection, whereas isNetworkAvailable only asks whether
		// connecting is possible.
		return info != null && info.isConnected();
	}

	/**
	 * ネットワークが利用可能か
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isAvailable();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
