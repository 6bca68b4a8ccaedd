/*
 * Drives the UI around the download task: a non-cancelable spinner while it runs, then either the
 * system package installer or an error dialog. On success it marks the activity as installing,
 * launches a view intent for the saved file and finishes the activity. On failure, both the
 * dialog's button and its cancel finish the activity. The installing flag decides in
 * UpdatePackageActivity.onStop whether the notification is cleared or the schedule re-armed.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.tellelio.gaia.android.sdk.restful.core.update.util.UpdateConfig;
import com.tellelio.gaia.android.sdk.restful.core.update.task.TaskListener;
import com.tellelio.gaia.android.sdk.util.GaiaLog;

import java.io.File;

import jp.co.velmetia.android.app10116.R;

/**
 * APK別名保存タスクのリスナー
 */
final class DownloadListener extends TaskListener {

	/**
	 * アクティビティ
	 */
	private UpdatePackageActivity activity;
	
	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 * @param context コンテキスト
	 */
	DownloadListener(UpdatePackageActivity activity, Activity context) {
		this.activity = activity;
		this.context = context;
	}
	
	/**
	 * コンテキスト
	 */
	private final Activity context;

	/* (非 Javadoc)
	 * @see com.tellelio.gaia.android.sdk.restful.core.update.task.TaskListener#showProgress()
	 */
	@Override
	public final void showProgress() {
		// ----- プログレスダイアログ -----
		ProgressDialog dialog;
		dialog = new ProgressDialog(activity);
		dialog.setIcon(UpdateConfig.getIconResId(activity));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(activity.getString(R.string.msg_download_progress));
		// Not cancelable, so Back cannot interrupt the download; the spinner stays until a result
		// arrives or the activity stops.
		dialog.setCancelable(false);
		activity.dismissProgress();
		activity.progressDialog = dialog;
		activity.progressDialog.show();
	}

	/* (非 Javadoc)
	 * @see com.tellelio.gaia.android.sdk.restful.core.update.task.TaskListener#onResult(java.lang.Integer)
	 */
	@Override
	public final void onResult(Integer flag) {
		GaiaLog.formatTagged("gaia_sdk<Update>", "DownloadTask#onPostExecute:" + flag);

		activity.dismissProgress();
		// A canceled task ends with only the spinner dismissed; no installer or error dialog
		// follows.
		if (isCancelled()) {
			return;
		}

		switch (flag.intValue()) {
		case TaskListener.FLAG_SAVE_SUCCESS:
			// インストール中フラグを立てる
			activity.installing = true;

			// ----- インストーラ起動 -----
			{
				// Built from the package name, for example com.example.app gives
				// /data/data/com.example.app/files/herpestidae.
				String data = "/data/data/" + context.getPackageName() + "/files/herpestidae";

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets the installer start in its own task, since this activity finishes
				// right after.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(data)), "application/vnd.android.package-archive");
				// installing was set before finish(), so the onStop that follows cancels the
				// notification instead of re-arming the schedule.
				context.startActivity(intent);
			}
			// アクティビティ終了
			activity.finish();
			break;
		// DownloadTask reports both a false download result and a DownloadException as this flag.
		case TaskListener.FLAG_SAVE_ERROR:

			AlertDialog dialog;
			dialog = new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.err_download_error))
				.setNeutralButton(activity.getString(R.string.btn_neutral),
						new DownloadErrorClickListener(activity, activity))
				.setOnCancelListener(
						new DownloadErrorCancelListener(activity, activity))
				.create();
			activity.dismissProgress();
			activity.progressDialog = dialog;
			activity.progressDialog.show();
			break;
		default:
			break;
		}
	}

}
