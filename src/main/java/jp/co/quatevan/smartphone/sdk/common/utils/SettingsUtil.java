/*
 * Loads the SDK properties file through ResourceUtil into one static Properties object that all
 * callers share, then serves values from it by key. A missing or unreadable file only logs an
 * error and leaves the settings as they were.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;

/**
 * SDK設定ファイル(quatevan.properties)の値を保持するUtil.
 */
public class SettingsUtil {

    /**
     * 設定ファイル名(クラスパスまたは/assets/).
     */
    static final String SETTINGS_FILE = "quatevan.properties";

    static final Properties settings = new Properties();

    /**
     * 設定ファイルを読み込む.
     * 
     * @param act Activity
     */
    public static void load(final Activity act) {
        InputStream is = ResourceUtil.getResourceAsStream(act, SETTINGS_FILE);
        if (is == null) {
            MLog.e(SETTINGS_FILE + "が見つかりません");
            return;
        }
        try {
            // Loading again adds keys and overwrites existing ones without clearing earlier keys.
            settings.load(is);
            is.close();
        } catch (IOException e) {
            MLog.e("failed to read " + SETTINGS_FILE, e);
        }
    }

    /**
     * 設定値を取得する(未設定ならnull).
     */
    public static String get(final String key) {
        return settings.getProperty(key);
    }

    /**
     * デバッグ環境か(デバッグ時のみプロキシ設定を使う).
     */
    public static boolean isDebug() {
        // This depends on EnvUtil.setEnv having run first; until then it reports false.
        return EnvUtil.debuggable;
    }
}
