/*
 * Wraps the SDK's own shared preferences file, opened with the caller's mode, for string reads and
 * writes through an editor.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * SDK用SharedPreferencesのラッパー.
 */
public class PreferencesLogic {

    static final String PREF_NAME = "quatevan";

    final SharedPreferences pref;

    public PreferencesLogic(final Activity act, final int mode) {
        this.pref = act.getSharedPreferences(PREF_NAME, mode);
    }

    public String getString(final String key, final String defValue) {
        return this.pref.getString(key, defValue);
    }

    /**
     * Changes made through the returned editor take effect only after the caller commits or
     * applies them.
     */
    public SharedPreferences.Editor edit() {
        return this.pref.edit();
    }
}
