/*
 * Reads the meta-data bundle that the running application package declares, using the package
 * manager. A package that cannot be found is logged through Logger.error and yields null rather
 * than an exception, so callers must accept a null bundle.
 */
package com.qualefen.itembox.sdk.commons;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qualefen.itembox.sdk.commons.logging.Logger;

import java.util.Locale;

/**
 * アプリケーションに定義されたメタ情報へアクセスするためのクラスです。
 * 
 */
public final class AppMetadata {

	/**
	 * デフォルトのロケールです。
	 */
	private static final Locale defaultLocale = Locale.JAPAN;

	/**
	 * アプリケーションからメタ情報を読み取ります。
	 * 
	 * @param context
	 *            コンテキスト
	 * @return メタ情報
	 */
	public static Bundle readMetaData(final Context context) {
		ApplicationInfo ai = null;
		try {
			// GET_META_DATA is required here; without it ApplicationInfo.metaData is left null.
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			Logger.error("not found ApplicationInfo", e);
		}
		return ai != null ? ai.metaData : null;
	}

}
