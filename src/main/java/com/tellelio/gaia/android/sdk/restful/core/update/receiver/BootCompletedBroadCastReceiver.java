/*
 * Broadcast receiver whose only work, for any intent it receives, is to call
 * SdkDiagnostics.printConfig with the context; the intent itself is not read.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellelio.gaia.android.sdk.restful.core.update.SdkDiagnostics;

/**
 * 再起動時にコンフィグ状態を出力する。
 *
 */
public class BootCompletedBroadCastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		SdkDiagnostics.printConfig(context);
	}
}
