/*
 * Declares an empty class with no fields or methods.
 */
package jp.co.taldelix.igp.util;

public class IGPTextBitmapUtil {
}
