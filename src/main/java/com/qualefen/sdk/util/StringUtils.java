/*
 * Joins an array of strings with a separator through Android's TextUtils.join.
 */
package com.qualefen.sdk.util;

import android.text.TextUtils;

/**
 * 文字列ユーティリティ
 */
public final class StringUtils {

    /**
     * 要素を区切り文字でつなぐ。要素が無ければ空文字列。
     */
    public static String join(String separator, String[] items) {
        return TextUtils.join(separator, items);
    }
}
