/*
 * Writes SDK errors to the Android error log under the tag "GaiaSDK_2.4", either as a plain
 * message or as an exception rendered as its error code, a space and its message.
 */
package com.tellelio.gaia.android.sdk.util;

import android.util.Log;

import com.tellelio.gaia.android.error.SdkException;

public final class GaiaLog {
    public static void formatTagged(String tag, String format) {
        String log = "[" + tag + "]" + format;
	}

    public static void describeException(SdkException exp) {
	    String log = new StringBuilder(String.valueOf(exp.getErrorCode())).append(" ").append(exp.getMessage()).toString();
	}

	public static void logException(SdkException exp) {
	    // For example, code 90005 with message "x" logs "90005 x".
	    String error = new StringBuilder(String.valueOf(exp.getErrorCode())).append(" ").append(exp.getMessage()).toString();
	    Log.e("GaiaSDK_2.4", error);
	}

	public static void logError(String message) {
	    Log.e("GaiaSDK_2.4", message);
	}
}
