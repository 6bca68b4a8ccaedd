/*
 * Keeps a first-launch flag in a private SharedPreferences file; it reads true until
 * markFirstLaunchDone stores false.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class FirstLaunchPrefs {

    public FirstLaunchPrefs(final Context context) {
        preferences = context.getSharedPreferences("FIRST_LAUNCH_KEY", Context.MODE_PRIVATE);
    }

    public final void markFirstLaunchDone() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FIRST_LAUNCH", false);
        // commit writes synchronously, so a call to isFirstLaunch right after this returns false.
        editor.commit();
    }

    public final boolean isFirstLaunch() {
        return preferences.getBoolean("FIRST_LAUNCH", true);
    }

    private SharedPreferences preferences = null;
}
