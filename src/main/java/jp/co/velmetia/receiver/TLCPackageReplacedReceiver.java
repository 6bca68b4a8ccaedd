/*
 * Reports an application update when the replaced package named in the broadcast is this app
 * itself. It sends the update code and path with an empty referrer.
 */
package jp.co.velmetia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.velmetia.tapsdk.ApplicationEventUrl;
import jp.co.velmetia.tracking.EventReporter;

/**
 * アプリのアップデート検知用クラス.
 */
public class TLCPackageReplacedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String packageName = context.getPackageName();
		Uri data = intent.getData();
		// The intent data must be non-null. Its scheme-specific part is the package name, so
		// package:a.b yields a.b.
		System.out.println(packageName + " : " + data.toString());

		// 更新されたパッケージがこのアプリであればアップデート時のイベント送出
		if (packageName.equals(data.getSchemeSpecificPart())) {
			EventReporter reporter = new EventReporter(context);
			reporter.setEventPath(ApplicationEventUrl.APPLICATION_UPDATE_URL
				.getEventPath());
			reporter.setEventValue(ApplicationEventUrl.APPLICATION_UPDATE_URL
				.getEventCode());
			reporter.setReferrer("");
			reporter.send();
		}
	}
}
