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
    static final String SEPALATOR = " ";

    /**
     * UserAgentを取得する.
     * 
     * @return UserAgent
     */
    public static String getUserAgent() {
        StringBuilder sb = new StringBuilder();
        // OS
        sb.append("Android").append(SEPALATOR);
        // OSバージョン
        sb.append(Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE).append(SEPALATOR);
        // MAKER
        sb.append(Build.BRAND == null ? "" : Build.BRAND).append(SEPALATOR);
        // 言語・地域 ex.ja_JP
        sb.append(Locale.getDefault().toString()).append(SEPALATOR);
        // DEVICE_NAME
        sb.append(Build.MODEL == null ? "" : Build.MODEL).append(SEPALATOR);

        return sb.toString();
    }

}
