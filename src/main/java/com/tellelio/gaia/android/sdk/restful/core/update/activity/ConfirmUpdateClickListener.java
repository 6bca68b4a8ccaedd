/*
 * Handles the buttons of the update confirmation dialog. The positive button starts the download
 * task in the same activity. The negative button re-arms the update schedule and closes the
 * activity. In the call shown, both constructor arguments are the same UpdatePackageActivity: one
 * is used for task control and the other for Activity calls.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.tellelio.gaia.android.sdk.restful.core.update.util.UpdateScheduler;
import com.tellelio.gaia.android.sdk.restful.core.update.task.DownloadTask;

/**
 * 「アップデートを推奨」画面 マルチモードボタンイベント定義
 */
final class ConfirmUpdateClickListener implements DialogInterface.OnClickListener {

	/**
	 * アクティビティ
	 */
	private UpdatePackageActivity activity;
	
	/**
	 * コンストラクタ
	 * @param activity Activity
	 * @param context コンテキスト
	 */
	ConfirmUpdateClickListener(UpdatePackageActivity activity,  Activity context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * コンテキスト
	 */
	private final Activity context;
	
	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The confirmation dialog sets only positive and negative buttons, so default is not
		// reached from it.
		switch (which) {
		// 肯定ボタン：ダウンロード開始
		case DialogInterface.BUTTON_POSITIVE:
			// startTask cancels any earlier task before storing this one; the task's onPreExecute
			// then puts up the non-cancelable download spinner.
			activity.startTask(new DownloadTask(activity, new DownloadListener(activity, activity)))
				.execute(new Void[0]);
			break;
		// 否定ボタン
		case DialogInterface.BUTTON_NEGATIVE:
			// ----- 通知のインターバルを再セット -----
			UpdateScheduler.startUpdateSchedule(context);

			// アクティビティ終了
			context.finish();
			break;
		default:
			break;
		}
	}

}
