/*
 * Reacts to the update-check task on the activity's thread. Before the task runs, it puts up a
 * cancelable spinner. When the result arrives, it replaces the spinner with a dialog that matches
 * the outcome. Each dialog is stored in the activity's progressDialog field after dismissProgress,
 * so the previous one is taken down and onStop can dismiss whichever is current. The buttons and
 * cancel handlers it attaches then either start the download or finish the activity.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.tellelio.gaia.android.sdk.restful.core.update.util.UpdateConfig;
import com.tellelio.gaia.android.sdk.restful.core.update.task.TaskListener;
import com.tellelio.gaia.android.sdk.util.GaiaLog;

import jp.co.velmetia.android.app10116.R;

/**
 * アップデート検査タスクのリスナー
 */
final class CheckUpdateListener extends TaskListener {

	/**
	 * アクティビティ
	 */
	private UpdatePackageActivity activity;
	
	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 */
	CheckUpdateListener(UpdatePackageActivity activity) {
		this.activity = activity;
	}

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
		dialog.setMessage(activity.getString(R.string.msg_initialize_progress));
		// Cancelable so Back can close the spinner; InitializeCancelListener then finishes the
		// activity, and onStop cancels the running check.
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new InitializeCancelListener(activity, activity));
		// The old dialog is dismissed before the field is overwritten, otherwise it would stay on
		// screen with nothing referring to it.
		activity.dismissProgress();
		activity.progressDialog = dialog;
		activity.progressDialog.show();
	}

	/* (非 Javadoc)
	 * @see com.tellelio.gaia.android.sdk.restful.core.update.task.TaskListener#onResult(java.lang.Integer)
	 */
	@Override
	public final void onResult(Integer flag) {
		GaiaLog.formatTagged("gaia_sdk<Update>", "CheckUpdateTask#onPostExecute:" + flag);

		// The spinner goes away in every case; if the task was canceled (the flag
		// BaseUpdateTask.onCancelled sets on this listener), no result dialog follows.
		activity.dismissProgress();
		if (isCancelled()) {
			return;
		}

		// Flags come from UpdateCheckTask: 0x0101 update available, 0x0102 already latest, 0x0103
		// offline or failed lookup; any other value falls to default and shows nothing.
		switch (flag.intValue()) {
		case TaskListener.FLAG_YES_UPDATE:
			// 確認ダイアログ表示
			AlertDialog dialog;
			// One listener serves both buttons and tells them apart by the which argument it
			// receives.
			ConfirmUpdateClickListener confirmListener = new ConfirmUpdateClickListener(activity, activity);
			dialog = new AlertDialog.Builder(activity)
				.setIcon(UpdateConfig.getIconResId(activity))
				.setTitle(activity.getString(R.string.lbl_confirm_update))
				.setMessage(activity.getString(R.string.msg_confirm_update))
				.setPositiveButton(activity.getString(R.string.btn_positive), confirmListener)
				.setNegativeButton(activity.getString(R.string.btn_negative), confirmListener)
				.setOnCancelListener(new ConfirmUpdateCancelListener(activity, activity))
				.create();
			activity.dismissProgress();
			activity.progressDialog = dialog;
			activity.progressDialog.show();
			break;
		// Setting installing here makes onStop cancel the notification instead of re-arming the
		// update schedule, since there is nothing to install.
		case TaskListener.FLAG_NO_UPDATE:
			// 停止時に通知を消すためのフラグ
			activity.installing = true;
			
			// 最新ダイアログ
			dialog = new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.err_unless_update))
				.setNeutralButton(activity.getString(R.string.btn_neutral),	
						new UnlessUpdateClickListener(activity, activity))
				.setOnCancelListener(
						new UnlessUpdateCancelListener(activity, activity))
				.create();
			activity.dismissProgress();
			activity.progressDialog = dialog;
			activity.progressDialog.show();
			break;
		// Also reached when the lookup threw DownloadException; both the button and cancel of this
		// dialog just finish the activity.
		case TaskListener.FLAG_NEED_NETWORK:
			// エラーダイアログ
			dialog = new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.err_network_error))
				.setNeutralButton(activity.getString(R.string.btn_neutral), 
						new NetworkErrorClickListener(activity, activity))
				.setOnCancelListener(
						new NetworkErrorCancelListener(activity, activity))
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
