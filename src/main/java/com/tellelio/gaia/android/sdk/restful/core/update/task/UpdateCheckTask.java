/*
 * Decides off the UI thread whether an update should be offered, returning a TaskListener flag
 * that BaseUpdateTask hands to CheckUpdateListener. Connectivity is tested first, so without a
 * network no update lookup is attempted.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.task;

import android.content.Context;

import com.tellelio.gaia.android.sdk.restful.core.update.util.DownloadException;
import com.tellelio.gaia.android.sdk.restful.core.update.util.UpdateEnvironment;
import com.tellelio.gaia.android.sdk.restful.core.update.util.UpdateScheduler;

/**
 * アップデートの有無を確認するタスク<br>
 */
public final class UpdateCheckTask extends BaseUpdateTask {

	/**
	 * コンテキスト
	 */
	private Context context;

	/**
	 * コンストラクタ
	 * @param context	コンテキスト
	 * @param listener	タスクリスナー
	 */
	public UpdateCheckTask(Context context, TaskListener listener) {
		super(listener);
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return checkUpdate();
	}

	/**
	 * アップデートを検査します。
	 * @return	チェックフラグ
	 */
	private Integer checkUpdate() {
		// 接続情報
		if (!UpdateEnvironment.isConnected(context)) {
			return Integer.valueOf(TaskListener.FLAG_NEED_NETWORK);
		}
		// A DownloadException from the lookup is reported as FLAG_NEED_NETWORK, so the user sees
		// the same network-error dialog as when offline.
		try {
			// アップデート有無
			if (UpdateScheduler.isUpdateAvailable(context)) {
				return Integer.valueOf(TaskListener.FLAG_YES_UPDATE);
			} else {
				return Integer.valueOf(TaskListener.FLAG_NO_UPDATE);
			}
		} catch (DownloadException downloadException) {
			return Integer.valueOf(TaskListener.FLAG_NEED_NETWORK);
		}
	}

}
