/*
 * Static tests on the running platform's exact class name, on the airplane-mode system setting and
 * on empty strings.
 */
package com.tellelio.gaia.android.sdk.util;

import android.content.Context;
import android.provider.Settings;

import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;

public final class Checks {
	/**
	 * Matches the runtime class name exactly, so a subclass of the named class returns false.
	 */
	public static boolean isLogtomo(GaiaPlatform platform) {
		return "com.tellelio.gaia.android.platform.logtomo.sdk.GaiaLogtomo".equals(platform.getClass().getName());
	}

	public static boolean isSgn(GaiaPlatform platform) {
		return "com.tellelio.gaia.android.platform.sgn.sdk.GaiaSGN".equals(platform.getClass().getName());
	}

	public static boolean isSmp(GaiaPlatform platform) {
		return "com.tellelio.gaia.android.platform.smp.sdk.GaiaSMP".equals(platform.getClass().getName());
	}

	public static boolean isAirplaneModeOn(Context context) {
		// Reads the setting with a default of 0, so a missing value counts as off.
		return (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1);
	}

	public static boolean isNullOrEmpty(String str) {
	    return str == null || "".equals(str);
	}
}
