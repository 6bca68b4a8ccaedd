/*
 * On any received broadcast, records the market-install flag through
 * UpdaterInfoStore.markFromMarket and then prints the configuration with SdkDiagnostics. The
 * intent's contents are not read.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellelio.gaia.android.sdk.restful.core.update.SdkDiagnostics;
import com.tellelio.gaia.android.sdk.restful.core.update.prefs.UpdaterInfoStore;

/**
 * マーケット経由のインストールを記録するレシーバ。
 * 
 */
public class MarketInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		UpdaterInfoStore infoStore = new UpdaterInfoStore(context);
		infoStore.markFromMarket();

		SdkDiagnostics.printConfig(context);
	}
}
