/*
 * Background check for a newer version, run by IntentService on its worker thread for each intent.
 * onHandleIntent first schedules the next check. Then, unless checks are suspended, it either
 * posts a notification that opens the update intent or clears the temporary APK file and cancels
 * the notification.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tellelio.gaia.android.sdk.restful.core.update.prefs.UpdaterInfoStore;
import com.tellelio.gaia.android.sdk.restful.core.update.model.UpdaterInfo;
import com.tellelio.gaia.android.sdk.restful.core.update.util.ApkDownloader;
import com.tellelio.gaia.android.sdk.restful.core.update.util.DownloadException;
import com.tellelio.gaia.android.sdk.restful.core.update.util.UpdateConfig;
import com.tellelio.gaia.android.sdk.restful.core.update.util.UpdateScheduler;

import jp.co.velmetia.android.app10116.R;

/**
 * データ更新を確認するIntentService.<br>
 * 
 */
public class CheckUpdateService extends IntentService {
	/**
	 * コンストラクタ.
	 */
	public CheckUpdateService() {
		super("CheckUpdateService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		Context context = getApplicationContext();
		// This runs before any other step, so the next check is set up even when this run is
		// suspended or hits a DownloadException.
		UpdateScheduler.scheduleNextCheck(context);
		boolean suspended = true;
		UpdaterInfo info = new UpdaterInfoStore(context).loadInfo();
		if (!info.checkSuspended) {
			suspended = false;
		} else if (info.checkSuspendedAt + UpdateConfig.getSuspendDuration(context) <= System.currentTimeMillis()) {
			suspended = false;
		}

		if (!suspended) {
			try {
				// A DownloadException from this block ends the check with no further action.
				if (UpdateScheduler.isUpdateAvailable(context)) {
					String appName = UpdateConfig.getAppName(context);
					int iconResId = UpdateConfig.getIconResId(context);
					int notifyId = UpdateConfig.getNotificationId(context);

					// msg_notify_newer is used as a format string with the app name as its
					// argument.
					String title = String.format(context.getString(R.string.msg_notify_newer), appName);
					String message = context.getString(R.string.msg_notify_guide);

					PendingIntent pending = PendingIntent.
							getActivity(context, 0, UpdateScheduler.createUpdateIntent(context), 0);

					NotificationManager notifMgr =
							(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					Notification notification = new Notification(iconResId, appName, System.currentTimeMillis());
					notification.setLatestEventInfo(context, title, message, pending);

					notifMgr.notify(notifyId, notification);
				} else {
					ApkDownloader.clearTempFile(context);
					UpdateScheduler.cancelNotification(context);
				}
			} catch (DownloadException e) {
			}
		}
		stopSelf();
	}
}
