/*
 * Builds a space-separated User-Agent from the platform name, OS release, brand, default locale
 * and model, and HttpLogic sends it with each request. Null build fields become empty strings, so
 * the fields keep their positions; for example, release "4.0" with a null brand gives "Android 4.0
 * ja_JP model " with two adjacent spaces.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

import android.os.Build;

import java.util.Locale;

/**
 * UserAgent生成用Util.
 * 
 * 
 */
public class UserAgentUtil {

    /**
     * UserAgentセパレータ.
     */
    static final String SEPARATOR = " ";

    /**
     * UserAgentを取得する.
     * 
     * @return UserAgent
     */
    public static String getUserAgent() {
        StringBuilder sb = new StringBuilder();
        // OS
        sb.append("Android").append(SEPARATOR);
        // OSバージョン
        sb.append(Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE).append(SEPARATOR);
        // MAKER
        sb.append(Build.BRAND == null ? "" : Build.BRAND).append(SEPARATOR);
        // 言語・地域 ex.ja_JP
        sb.append(Locale.getDefault().toString()).append(SEPARATOR);
        // DEVICE_NAME
        sb.append(Build.MODEL == null ? "" : Build.MODEL).append(SEPARATOR);

        // A separator follows every field, including the model, so the result always ends with a
        // space.
        return sb.toString();
    }

}
