/*
 * Runs a listener's work on a background thread behind an optional, non-cancellable progress
 * dialog. doInBackground calls onIGPAsyncProcess and keeps any exception in error. onPostExecute
 * then passes that error to onIGPAsyncErrorProcess, or calls onIGPAsyncFinishProcess. Exceptions
 * thrown by the finish or update callbacks are also sent to the error callback. The key lets one
 * listener that serves many tasks tell them apart.
 */
package jp.co.taldelix.igp.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 非同期処理を実行するクラス.
 * 
 *
 */
public class IGPAsyncTask extends AsyncTask<Object, Object, Object> {
	
	/**
	 * Returned by getKey; ImageResourceListener uses it to look up the task's URL and tag.
	 */
	private String key;
	private IGPAsyncTaskListener listener;
	private ProgressDialog progressDialog;
	private Context context;
	private String message;
	private boolean indeterminate;
	private boolean showProgress;
	private Exception error;

	/**
	 * @param context	プログレスダイアログを表示するコンテキスト
	 * @param key	タスクを識別するキー
	 * @param listener	処理を行うリスナー
	 * @param showProgress	プログレスダイアログを表示するか
	 * @param message	プログレスダイアログのメッセージ
	 * @param indeterminate	プログレスダイアログを不確定表示にするか
	 */
	public IGPAsyncTask(Context context, String key, IGPAsyncTaskListener listener, boolean showProgress, String message,
			boolean indeterminate) {
		this.context = context;
		this.key = key;
		this.listener = listener;
		this.showProgress = showProgress;
		this.message = message;
		this.indeterminate = indeterminate;
	}

	protected Object doInBackground(Object... args) {
		// Always returns null; results travel through the listener and the error field.
		return this.runProcess();
	}
	
	public final String getKey() {
		return this.key;
	}

	protected void onPostExecute(Object result) {
		
		// ダイアログが表示されている場合は消す処理を行う
		
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		if (this.error != null) {
			this.listener.onIGPAsyncErrorProcess(this.error);
		}else {
			try {
				this.listener.onIGPAsyncFinishProcess(this);
			} catch (Exception e) {
				this.listener.onIGPAsyncErrorProcess(e);
			}
		}
		
	}

	protected void onPreExecute() {
		this.progressDialog = null;
		this.error = null;
		
		if (showProgress) {
			// プログレスダイアログを利用する場合
			this.progressDialog = new ProgressDialog(this.context);
			this.progressDialog.setMessage(message);
			this.progressDialog.setIndeterminate(this.indeterminate);
			// Not cancellable, so the dialog stays until onPostExecute or a background failure
			// dismisses it.
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}
		
	}

	protected void onProgressUpdate(Object... values) {
		// 途中経過がある場合に利用
		try {
			// Reached through publishProgress; the listener receives the task itself, e.g. to read
			// its key.
			this.listener.onIGPAsyncProcessUpdate(this);
		} catch (Exception e) {
			this.listener.onIGPAsyncErrorProcess(e);
		}
	}
	
	private Void runProcess() {
				
		try {
			this.listener.onIGPAsyncProcess(this);
		} catch (Exception e) {
			this.error = e;
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
		}

		return null;
	}
}
