/*
 * Sends debug, warning and error messages, each optionally with a throwable, to the Android log
 * under one fixed tag. Because every message shares that tag, all SDK output can be filtered
 * together.
 */
package jp.co.quatevan.smartphone.sdk.common.log;

import android.util.Log;

/**
 * ログ出力.
 */
public class MLog {

    /**
     * Every method below logs under this tag, so changing it changes the log filter.
     */
    static final String TAG = "QuateVan";

    public static void d(final String msg) {
        Log.d(TAG, msg);
    }

    public static void d(final String msg, final Throwable t) {
        Log.d(TAG, msg, t);
    }

    public static void w(final String msg) {
        Log.w(TAG, msg);
    }

    public static void w(final String msg, final Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void e(final String msg) {
        Log.e(TAG, msg);
    }

    public static void e(final String msg, final Throwable t) {
        Log.e(TAG, msg, t);
    }
}
