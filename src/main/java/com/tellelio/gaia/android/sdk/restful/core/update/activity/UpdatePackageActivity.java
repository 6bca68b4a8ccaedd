/*
 * Runs the update flow each time the activity becomes visible. It saves a suspended flag with the
 * current time, clears the temporary file and starts UpdateCheckTask, whose listeners chain into
 * the confirm dialog, DownloadTask and the installer. The current task and dialog live in fields
 * the listeners reach through package-private members, so a new task cancels the old one and a new
 * dialog dismisses the last. On stop it tears both down, re-arms the schedule or clears the
 * notification according to installing, and finishes.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.tellelio.gaia.android.sdk.restful.core.update.prefs.UpdaterInfoStore;
import com.tellelio.gaia.android.sdk.restful.core.update.model.UpdaterInfo;
import com.tellelio.gaia.android.sdk.restful.core.update.util.ApkDownloader;
import com.tellelio.gaia.android.sdk.restful.core.update.util.UpdateScheduler;
import com.tellelio.gaia.android.sdk.restful.core.update.task.BaseUpdateTask;
import com.tellelio.gaia.android.sdk.restful.core.update.task.UpdateCheckTask;
import com.tellelio.gaia.android.sdk.util.GaiaLog;

/**
 * パッケージの更新を行います。<br>
 * アップデートを確認し、APKをダウンロードしてインストーラを起動します。<br>
 *
 */
public class UpdatePackageActivity extends Activity {

	/**
	 * タスク
	 */
	private BaseUpdateTask task;
	
	/**
	 * タスクを開始させる
	 * @param task 実行するタスク
	 * @return 開始したタスク
	 */
	final BaseUpdateTask startTask(BaseUpdateTask task) {
		// Any task still stored is canceled first, so an old check or download cannot keep running
		// alongside the new one.
		cancelTask();
		this.task = task;
		return task;
	}

	/**
	 * プログレスダイアログ
	 */
	Dialog progressDialog;
	
	/**
	 * ダイアログを破棄する
	 */
	final void dismissProgress() {
		// Only a showing dialog is dismissed and cleared; one that exists but is not showing keeps
		// its reference.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * タスクをキャンセルする
	 */
	private void cancelTask() {
		if (task != null) {			
			// cancel(true) lets AsyncTask interrupt the worker thread; BaseUpdateTask.onCancelled
			// then marks the listener canceled so it shows no result.
			task.cancel(true);
			task = null;
		}
	}

	// ---------------
	// アクティビティ
	// ---------------

	/**
	 * アップデートへ入る準備中の状態
	 */
	boolean installing;

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		GaiaLog.formatTagged("gaia_sdk<Update>", "onPause");
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();

		GaiaLog.formatTagged("gaia_sdk<Update>", "onStart");

		// ----- インスタンス変数初期化 -----
		this.installing = false;

		// 抑制
		{
			// The stored info is loaded, changed and saved as a whole, with the suspension time in
			// epoch milliseconds, before the check task starts.
			UpdaterInfoStore infoStore = new UpdaterInfoStore(this);
			UpdaterInfo info = infoStore.loadInfo();
			info.checkSuspended = true;
			info.checkSuspendedAt = System.currentTimeMillis();
			infoStore.saveInfo(info);
		}

		// 一時ファイル削除
		ApkDownloader.clearTempFile(this);
		
		// ----- アップデート確認タスク起動 -----
		startTask(new UpdateCheckTask(this, new CheckUpdateListener(this)))
			// バージョン確認
			.execute(new Void[0]);

	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();

		GaiaLog.formatTagged("gaia_sdk<Update>", "onStop");

		// ----- ダイアログとタスクの後始末 -----
		dismissProgress();
		// Leaving the screen abandons the running check or download, and the activity is finished
		// below, so the next launch starts a fresh check.
		cancelTask();

		// ----- アラームセット -----
		if (!installing) {
			// installing is false unless the no-update or download-success path set it, so a user
			// who backs out gets the schedule re-armed.
			UpdateScheduler.startUpdateSchedule(this);
		} else {
			// インストールに入った場合は通知消す
			UpdateScheduler.cancelNotification(this);
		}

		// ----- アクティビティ終了 -----
		finish();
	}
	
}
