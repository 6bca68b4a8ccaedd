/*
 * Clears the update module's temporary file and re-arms the update schedule through
 * UpdateScheduler, then gathers UpdateConfig and UpdateEnvironment values into one text block.
 * Both side effects run before any value is read. The block is bracketed by "---" lines and holds
 * one "name:value" line per setting.
 */
package com.tellelio.gaia.android.sdk.restful.core.update;

import android.content.Context;

import com.tellelio.gaia.android.sdk.restful.core.update.util.ApkDownloader;
import com.tellelio.gaia.android.sdk.restful.core.update.util.UpdateConfig;
import com.tellelio.gaia.android.sdk.restful.core.update.util.UpdateEnvironment;
import com.tellelio.gaia.android.sdk.restful.core.update.util.UpdateScheduler;

/**
 * 診断
 */
public final class SdkDiagnostics {

	/**
	 * 一時ファイル削除とアラームセットを行い、設定値と動作モードの一覧を組み立てます。
	 * @param context	コンテキスト
	 */
	public static void printConfig(Context context) {

		// Each entry starts with its own newline, so the text begins with "---" and every later
		// value sits on a line of its own.
		String format = "";

		// 一時ファイル削除
		ApkDownloader.clearTempFile(context);

		// アラームセット
		UpdateScheduler.startUpdateSchedule(context);

		// 設定値の一覧（出力はしない）
		format += "---";

		// The %s format passes each value through String.valueOf, so a boolean prints as true or
		// false and a null reference prints as null instead of throwing.
		format += String.format("\nisDevmode:%s", UpdateConfig.isDevMode(context));

		// ----- コンフィグの状態 -----

		format += String.format("\ngetPackage:%s", context.getPackageName());
		format += String.format("\ngetVersionCode:%s", UpdateEnvironment.getVersionCode(context));

		// ...Update
		format += String.format("\ngetAppNamel:%s", UpdateConfig.getAppName(context));
		format += String.format("\ngetAppIcon:%s", UpdateConfig.getIconResId(context));
		format += String.format("\ngetNotificationId:%s", UpdateConfig.getNotificationId(context));
		format += String.format("\nisFromOtherMarket:%s", UpdateConfig.isFromOtherMarket(context));
		format += String.format("\ngetAlermInterval:%s", UpdateConfig.getAlarmInterval(context));
		format += String.format("\ngetCheckSuspendDuration:%s", UpdateConfig.getSuspendDuration(context));
		format += String.format("\ngetDownloadBaseUrl:%s", UpdateConfig.getVaultUrl(context));
		format += String.format("\ngetLatestVersionCodeBaseUrl:%s", UpdateConfig.getVaultVersionsUrl(context));
		format += String.format("\ngetMarketRejectsBaseUrl:%s", UpdateConfig.getMarketRejectsUrl(context));

		// ...Network & Http
		format += String.format("\ngetConnectionTimeout:%s", UpdateConfig.getConnectionTimeout(context));
		format += String.format("\ngetSoTimeout:%s", UpdateConfig.getSoTimeout(context));
		format += String.format("\ngetUserAgent:%s", UpdateConfig.getUserAgent(context));

		format += "\n---";

	}

}
