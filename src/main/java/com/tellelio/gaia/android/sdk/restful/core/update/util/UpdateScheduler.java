/*
 * Drives periodic update checks: alarms start CheckUpdateService, and isUpdateAvailable decides
 * whether a newer package exists. For installs marked as coming from another market, a 200 reply
 * for "<package>.txt" under the market-rejects URL means an update is available. Otherwise, the
 * first line of the same file under the versions URL is parsed as the latest version code and
 * compared with the installed one. startUpdateSchedule fires the first check after one second, and
 * scheduleNextCheck re-arms it for the configured interval.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tellelio.gaia.android.sdk.restful.core.update.activity.UpdatePackageActivity;
import com.tellelio.gaia.android.sdk.restful.core.update.prefs.UpdaterInfoStore;
import com.tellelio.gaia.android.sdk.restful.core.update.service.CheckUpdateService;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class UpdateScheduler {
	private static long scheduleAlarm(Context context, long interval) {
		long triggerTime = System.currentTimeMillis() + interval;

		Intent checkIntent = new Intent(context, CheckUpdateService.class);
		PendingIntent checkPI;
		AlarmManager am;

		// Request code 0 and the same component intent yield an equal PendingIntent each time, so
		// AlarmManager.set replaces any pending check rather than adding another.
		checkPI = PendingIntent.getService(context, 0, checkIntent, 0);
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// RTC does not wake the device; the alarm is delivered once the device is awake.
		am.set(AlarmManager.RTC, triggerTime, checkPI);

		return triggerTime;
	}

	private static HttpResponse fetchResponse(Context context, 
	                                          String url,
	                                          int connTimeout,
	                                          int soTimeout) throws DownloadException {
		DefaultHttpClient client;
		HttpResponse httpResponse;

		// No network returns null rather than throwing; both callers check for null alongside the
		// status code.
		if (!UpdateEnvironment.isNetworkAvailable(context)) {
			return null;
		}

		client = new DefaultHttpClient();
		
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, connTimeout);
        HttpConnectionParams.setSoTimeout(params, soTimeout);
        params.setBooleanParameter("http.protocol.expect-continue", false);
        params.setParameter("http.useragent", 
                                UpdateConfig.getUserAgent(context));

		HttpGet httpGet = new HttpGet(url);
		try {
			httpResponse = client.execute(httpGet);
		} catch (Exception e) {
			throw new DownloadException(e);
		}

		return httpResponse;
	}

	public static void startUpdateSchedule(Context context) {
		UpdaterInfoStore infoStore = new UpdaterInfoStore(context);
		// Clears the suspended flag before arming the first alarm, one second from now.
		infoStore.clearCheckSuspended();
		scheduleAlarm(context, 1000L);
	}

	public static boolean isUpdateAvailable(Context context) throws DownloadException {
		boolean available = false;

		if (UpdateConfig.isFromOtherMarket(context)) {
			String baseUrl = UpdateConfig.getMarketRejectsUrl(context);
			String fileName = getVersionFileName(context);

			int connTimeout = UpdateConfig.getConnectionTimeout(context);
			int soTimeout = UpdateConfig.getSoTimeout(context);

			HttpResponse response = fetchResponse(  context, 
			                                        baseUrl + fileName, 
			                                        connTimeout, 
			                                        soTimeout);

			// Only the status decides; the body is not read.
			if ((response == null) || (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)) {
				available = false;
			} else {
				available = true;
			}
		} else {
			int curVerCode = UpdateEnvironment.getCurrentVersion(context);
			int latestVerCode = fetchLatestVersion(context);

			// -1 comes only from a server file that says -1, because fetch failures throw
			// DownloadException instead. Example: installed 5 and server 6 give true; 6 and 6 stay
			// false.
			if (latestVerCode == -1) {
				available = false;
			} else if (curVerCode < latestVerCode) {
				available = true;
			}
		}

		return available;
	}

	public static Intent createUpdateIntent(Context context) {
		Intent intent = new Intent(context, 
				                           UpdatePackageActivity.class);

		// NEW_TASK lets this intent be started from a service or another non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	public static void cancelNotification(Context context) {
		int noteId = UpdateConfig.getNotificationId(context);

		NotificationManager nm = (NotificationManager) context.getSystemService(
		                             Context.NOTIFICATION_SERVICE);

		nm.cancel(noteId);
	}

	public static long scheduleNextCheck(Context context) {
		// Returns the absolute wall-clock trigger time, for example now plus 43200000 with the
		// default interval.
		long alarmInterval = UpdateConfig.getAlarmInterval(context);
		return scheduleAlarm(context, alarmInterval);
	}

	private static int fetchLatestVersion(Context context) throws DownloadException {
		String baseUrl = UpdateConfig.getVaultVersionsUrl(context);
		String fileName = getVersionFileName(context);
		
		int connTimeout = UpdateConfig.getConnectionTimeout(context);
		int soTimeout = UpdateConfig.getSoTimeout(context);

		HttpResponse response = fetchResponse(  context, 
		                                        baseUrl + fileName, 
		                                        connTimeout, 
		                                        soTimeout);

		// Unlike the market path, no network or a non-200 reply throws here.
		if ((response == null) || (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)) {
			throw new DownloadException();
		}
		int verCode;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			String line = br.readLine();
			// Only the first line is used, in base 10. An empty body gives null and a
			// NumberFormatException, and both are rethrown as DownloadException.
			verCode = Integer.parseInt(line, 10);
		} catch (Exception e) {
			throw new DownloadException();
		} finally {
			try {
				// br is still null if getContent or the reader constructor threw; the resulting
				// NullPointerException is swallowed here.
				br.close();
			} catch (Exception ignore) {
			}
		}
		return verCode;

	}

	private static String getVersionFileName(Context context) {
		// Example: package com.a.b gives com.a.b.txt.
		return context.getPackageName() + ".txt";
	}
}
