package com.tellelio.gaia.android.sdk.restful.core.update.task;

import android.os.AsyncTask;

/**
 * タスク基底クラス<br>
 * AsyncTaskをラップします。汎用的な処理を担います。
 *
 */
public abstract class BaseUpdateTask extends AsyncTask {

	/**
	 * 結果をリスナーへ通知します。<br>
	 * アクティビティのスレッドで実行されます。<br>
	 * @param flag	検査処理の処理状態
	 */
	protected void deliverResult(Integer flag) {
		// Runs on the UI thread through onPostExecute. listener must not be null.
		listener.onResult(flag);
	}

	/**
	 * タスクのリスナー
	 */
	protected TaskListener listener;

	/**
	 * コンストラクタ
	 * @param listener タスクリスナー
	 */
	public BaseUpdateTask(TaskListener listener) {
		this.listener = listener;
	}

	/* (非 Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
		// After cancel, AsyncTask calls onCancelled in place of onPostExecute. This flag is what
		// onResult checks.
		this.listener.setCancelled(true);
	}

	/* (非 Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Object result) {
		// doInBackground must return an Integer. Any other type throws ClassCastException here.
		deliverResult((Integer) result);
	}

	/* (非 Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		listener.showProgress();
	}

}
