/*
 * Records from an activity's application flags whether the app is debuggable. SettingsUtil.isDebug
 * reads the stored value, which stays false until setEnv has run.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

/**
 * 実行環境Util.
 */
public class EnvUtil {

    /**
     * デバッグ可能なビルドで動いているか.
     */
    static boolean debuggable = false;

    /**
     * アプリのデバッグ可否を実行環境として記録する.
     * 
     * @param act Activity
     */
    public static void setEnv(final Activity act) {
        debuggable = (act.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
