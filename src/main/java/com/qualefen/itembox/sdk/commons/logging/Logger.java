/*
 * Android logging helper whose tag is resolved once, at class initialization, from the
 * itembox_sdk_commons resource bundle in ItemboxSdkProperty's package. error() writes through
 * android.util.Log under that tag, and setDebug() stores a LogLevel chosen from a flag.
 */
package com.qualefen.itembox.sdk.commons.logging;

import android.util.Log;

import com.qualefen.itembox.sdk.commons.resources.ItemboxSdkProperty;

import java.util.ResourceBundle;

/**
 * ログ出力を支援するユーティリティクラスです。
 * 
 */
public final class Logger {

	/**
	 * 初期ログレベルです。
	 */
	private static final LogLevel defaultLevel = LogLevel.DEBUG;

	/**
	 * ログタグです。
	 */
	private static final String tag;

	/**
	 * ログレベルです。
	 */
	private static LogLevel level;

	static {
		// ResourceBundle.getBundle throws MissingResourceException when the bundle is absent,
		// which makes initialization of this class fail.
		final ResourceBundle softwareResource = ResourceBundle
				.getBundle(ItemboxSdkProperty.class.getPackage().getName()
						+ ".itembox_sdk_commons");
		final String resourceTag = softwareResource
				.getString("logging.tag.name");
		// A blank value such as "  " trims to length 0 and falls back to the built-in tag.
		tag = (resourceTag == null || resourceTag.trim().length() <= 0) ? "Itembox-SDK"
				: resourceTag;
	}

	/**
	 * 空文字列を返します。 null の場合は空文字列を返し、 null でない場合は、そのまま返します。
	 * 
	 * @param message
	 *            メッセージ
	 * @return 「null」の場合空文字列、そうでない場合は引数をそのまま返す
	 */
	private static String orEmpty(final String message) {
		final StringBuilder builder = new StringBuilder();
		if (message != null) {
			builder.append(message);
		}
		return builder.toString();
	}

	public static void error(final String message, final Throwable t) {
		// Without a throwable the two-argument Log.e is used, so no stack trace is written.
		if (t == null) {
			Log.e(tag, orEmpty(message));
		} else {
			Log.e(tag, orEmpty(message), t);
		}
	}

	public static void setDebug(final boolean debug) {
		if (debug) {
			level = defaultLevel;
		} else {
			level = LogLevel.ERROR;
		}
	}
}
