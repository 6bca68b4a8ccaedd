/*
 * Keeps a subscriber ID in the app's private preferences through PreferencesLogic, next to the
 * version string it was saved under. put reuses the stored ID only when the stored version equals
 * the given version and the ID is non-empty. Otherwise it derives a new ID, either the MD5 hex of
 * ANDROID_ID or the given settingID, and saves both values. get only reads, so it returns "" until
 * put has saved something.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.provider.Settings;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;

/**
 * SubscriberID用Util.
 * 
 * 
 */
public class SubscriberIdUtil {

    /**
     * マイクロアドSubscriberID保存KEY文字列.
     */
    public static String KEY_SUBSCRIBER_ID = "QUATEVAN_SUBID";

    /**
     * バージョン保存KEY文字列.
     * 保存されたバージョンと一致しない場合、SubscriberIDを再生成する。
     */
    public static String KEY_VERSION = "QUATEVAN_VERSION";

    /**
     * 保存されたSubscriberID取得.
     * 
     * @param act Activity
     * @return SubscriberID(保存されていなければ空文字、Activityがnullならnull)
     */
    public static String get(final Activity act) {
        // A null Activity gives null, which is distinct from the "" meaning nothing is saved.
        if (act == null) {
            return null;
        }
        PreferencesLogic pl = new PreferencesLogic(act, Context.MODE_PRIVATE);
        return pl.getString(KEY_SUBSCRIBER_ID, "");
    }

    /**
     * SubscriberID保存.
     * 
     * @param act Activity
     * @param version バージョン
     * @param settingID 設定パラメータとして渡された固有キー
     * @param isAndroidID ANDROID_IDから生成するのであればtrue
     * @return SubscriberID
     */
    public static String put(final Activity act, final String version, final String settingID,
            final boolean isAndroidID) {
        String ret = null;
        if (act == null) {
            return null;
        }
        // Opens the same private preferences that get reads, so a value saved here is what get
        // later returns.
        PreferencesLogic pl = new PreferencesLogic(act, Context.MODE_PRIVATE);

        // SubscriberID
        ret = pl.getString(KEY_SUBSCRIBER_ID, "");
        // バージョン
        String subVersion = pl.getString(KEY_VERSION, "");

        // 未保存または、バージョンが一致しない場合には取得して保存する
        if (subVersion == null || !subVersion.equals(version) || StringUtil.isEmpty(ret)) {
            // Reached when the ID is missing or the version changed; for example, stored "1.0"
            // against a passed "1.1" regenerates even though an ID exists.
            if (isAndroidID) {
                // Android ID→MD5へ変換
                String androidId = Settings.Secure.getString(act.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // If ANDROID_ID is empty, md5 returns "" and that is saved, so the next put call
                // regenerates it again.
                ret = CryptUtil.md5(androidId);
                MLog.d(" SubscriberID:" + ret + " (ANDROID_ID)");
            } else {
                // settingID is stored as given; an empty value likewise forces regeneration on the
                // next call.
                ret = settingID;
                MLog.d(" SubscriberID:" + ret + " (SettingsAPI)");
            }
            // Prefに保存
            Editor editor = pl.edit();
            // Version and ID go through one editor and one commit, so they are written together
            // and synchronously.
            editor.putString(KEY_VERSION, version);
            editor.putString(KEY_SUBSCRIBER_ID, ret);
            editor.commit();
        } else {
            // The stored ID is reused unchanged.
            MLog.d(" SubscriberID:" + ret + " (SharedPreferences)");
        }
        return ret;
    }

}
