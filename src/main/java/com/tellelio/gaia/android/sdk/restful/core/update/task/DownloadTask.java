/*
 * Runs the download off the UI thread and turns its outcome into a TaskListener flag for
 * DownloadListener. A true result from ApkDownloader.download gives FLAG_SAVE_SUCCESS. A false
 * result or a DownloadException gives FLAG_SAVE_ERROR. The flag reaches the listener on the UI
 * thread through BaseUpdateTask.onPostExecute and deliverResult.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.task;

import android.content.Context;

import com.tellelio.gaia.android.sdk.restful.core.update.util.ApkDownloader;
import com.tellelio.gaia.android.sdk.restful.core.update.util.DownloadException;

/**
 * APKをダウンロードするタスク
 */
public final class DownloadTask extends BaseUpdateTask {

	/**
	 * コンテキスト
	 */
	private Context context;

	/**
	 * コンストラクタ
	 * @param context	コンテキスト
	 * @param listener	タスクリスナー
	 */
	public DownloadTask(Context context, TaskListener listener) {
		super(listener);
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return downloadApk();
	}

	/**
	 * APKをダウンロードします。
	 * @return	チェックフラグ
	 */
	private Integer downloadApk() {
		// ダウンロード
		try {
			// Only DownloadException is caught here, and it is reported the same way as a false
			// return.
			if (ApkDownloader.download(context)) {
				// 成功：APKの別名保存結果
				return Integer.valueOf(TaskListener.FLAG_SAVE_SUCCESS);
			} else {
				// 失敗：APK別名保存失敗
				return Integer.valueOf(TaskListener.FLAG_SAVE_ERROR);
			}
		} catch (DownloadException downloadException) {
			return Integer.valueOf(TaskListener.FLAG_SAVE_ERROR);
		}
	}

	@Override
	protected final void deliverResult(Integer flag) {
		// パッケージインストール(結果はsuperがリスナーへ通知する)
		super.deliverResult(flag);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		listener.showProgress();
	}

}
