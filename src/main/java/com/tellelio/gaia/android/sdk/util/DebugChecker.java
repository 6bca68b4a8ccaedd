/*
 * Caches whether the app is built debuggable. checkDebuggable computes this once from the
 * package's ApplicationInfo flags, and getDebuggable returns false until then.
 */
package com.tellelio.gaia.android.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class DebugChecker {
	private static boolean initialized = false;
	private static boolean debuggable = false;

	public static void checkDebuggable(Context context) {
		// Later calls return at once, even with another context, and a missing package leaves the
		// result false.
		if (!initialized) {
			initialized = true;
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai;

			try {
				ai = pm.getApplicationInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				debuggable = false;
				return;
			}

			if (ai != null && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
				debuggable = true;
			} else {
				debuggable = false;
			}
		}
	}

	public static boolean getDebuggable() {
		return debuggable;
	}
}
