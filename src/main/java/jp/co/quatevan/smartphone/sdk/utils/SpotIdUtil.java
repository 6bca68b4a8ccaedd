/*
 * Reads the spot ID string from this app's manifest meta-data. It returns null when there is no
 * meta-data bundle, when the key is absent or when the package lookup fails.
 */
package jp.co.quatevan.smartphone.sdk.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;

/**
 * 枠ID(AndroidManifest.xmlのmeta-data "QUATEVAN_SPOT_ID")取得Util.
 */
public class SpotIdUtil {

    static final String KEY_SPOT_ID = "QUATEVAN_SPOT_ID";

    /**
     * @return 枠ID(未設定ならnull)
     */
    public static String getSpotId(final Activity act) {
        try {
            ApplicationInfo ai = act.getPackageManager().getApplicationInfo(act.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, so it is checked
            // before the lookup.
            return ai.metaData == null ? null : ai.metaData.getString(KEY_SPOT_ID);
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e("failed to read " + KEY_SPOT_ID, e);
            return null;
        }
    }
}
