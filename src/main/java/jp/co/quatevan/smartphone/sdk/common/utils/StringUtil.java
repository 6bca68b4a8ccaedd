/*
 * Null-or-empty checks for strings; a string made only of spaces counts as not empty.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

/**
 * 文字列Util.
 */
public class StringUtil {

    /**
     * nullまたは空文字ならtrue.
     */
    public static boolean isEmpty(final String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(final String str) {
        return !isEmpty(str);
    }
}
