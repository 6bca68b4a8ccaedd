/*
 * Downloads one URL to a file on a background thread while showing a progress dialog. onPreExecute
 * shows a spinner. doInBackground fetches the URL with optional Basic credentials, streams the
 * body to disk and calls publishProgress after each chunk. The first onProgressUpdate swaps the
 * spinner for a horizontal bar, and later ones position the bar from the byte counters. Failures
 * are stored in error, and onPostExecute or onCancelled then reports to the listener on the UI
 * thread.
 */
package jp.co.taldelix.igp.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * ファイルを非同期でダウンロードするクラス.
 * 
 *
 */
public class IGPAsyncDownloadTask extends AsyncTask<Object, Object, Object> {
	
	private IGPAsyncDownloadTaskListener listener;
	private ProgressDialog progressDialog;
	private Context context;
	private String destPath; 
	private String initialMessage;
	private String progressMessage;
	/**
	 * Filled by doInBackground on failure; a non-null value makes onPostExecute call the error
	 * callback.
	 */
	private Exception error;

	private String username;
	private String password;

	private String url;

	private long downloadedBytes;
	private long contentLength;
	private boolean firstProgress;
	/**
	 * Bytes per progress-bar step, used as a divisor; a value of 1024 makes the bar count
	 * kilobytes.
	 */
	private long maxProgress;

	/**
	 * @param context	プログレスダイアログを表示するコンテキスト
	 * @param url	ダウンロードするURL
	 * @param destPath	保存先ファイル、またはディレクトリ(ファイル名はURLから)
	 * @param username	BASIC認証のユーザー名(不要ならnull)
	 * @param password	BASIC認証のパスワード
	 * @param initialMessage	接続中のメッセージ
	 * @param progressMessage	ダウンロード中のメッセージ
	 * @param maxProgress	プログレスバー1目盛りのバイト数(1以上)
	 * @param listener	結果を受け取るリスナー
	 */
	public IGPAsyncDownloadTask(Context context, String url, String destPath, String username, String password,
			String initialMessage, String progressMessage, long maxProgress, IGPAsyncDownloadTaskListener listener) {
		this.context = context;
		this.url = url;
		this.destPath = destPath;
		this.username = username;
		this.password = password;
		this.initialMessage = initialMessage;
		this.progressMessage = progressMessage;
		this.maxProgress = maxProgress;
		this.listener = listener;
	}
	
	protected Object doInBackground(Object... args) {
		
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			// Credentials are scoped to the URL's host and port; with a null username, the request
			// carries none.
			if (username != null) {
				// BASIC認証用認証情報の設定
				URI uri = httpGet.getURI();
				httpClient.getCredentialsProvider().setCredentials(
						new AuthScope(uri.getHost(), uri.getPort()),
						new UsernamePasswordCredentials(username, password));
			}

			HttpResponse response = httpClient.execute(httpGet);

			int httpStatus = response.getStatusLine().getStatusCode();

			// Only 200 and 201 count as success; any other status, e.g. 404, is thrown and becomes
			// the stored error.
			if (httpStatus != HttpStatus.SC_OK
					&& httpStatus != HttpStatus.SC_CREATED) {
				// 取得失敗
				throw new Exception("Download failed ->" + url + " : httpStatus->"
						+ httpStatus);
			}

			HttpEntity httpEntity = response.getEntity();

			InputStream content = httpEntity.getContent();
			BufferedInputStream in = new BufferedInputStream(content);
			FileOutputStream out = null;

			File fileObj = new File(destPath);

			// 保存先ディレクトリを生成
			File fileObjLayer = fileObj.getParentFile();
			// 指定したのが、ディレクトリか、ファイルか
			if (fileObj.isDirectory()) fileObjLayer = fileObj;
			// isDirectory is true only for an existing directory, so a path that does not exist
			// yet is taken as a file name and only its parent is created.
			if (!fileObjLayer.exists()) {
				fileObjLayer.mkdirs();
			}
			// 保存ファイル情報を生成
			
			if (fileObj.isDirectory()) {
				String fileName = this.url;
				int separatorIndex = this.url.lastIndexOf('/');
				// URLからファイル名に該当する情報を取り出す
				if (separatorIndex != -1 && this.url.length() > 2) fileName = this.url.substring(separatorIndex + 1, this.url.length());
				fileObj = new File(fileObj, fileName);
			}

			downloadedBytes = 0;
			contentLength = httpEntity.getContentLength();
			try {
				// 以下Stream処理
				out = new FileOutputStream(fileObj.getAbsolutePath());
				byte[] buf = new byte[4096];
				int read;
				while ((read = in.read(buf)) >= 0) {
					// Cancellation is checked once per 4096-byte chunk; the marker exception sends
					// control to the catch below, which deletes the partial file.
					if (isCancelled()) throw new DownloadCancelException();
					out.write(buf, 0, read);
					downloadedBytes += read;
					publishProgress();
				}
				// Setting the counter to the full length makes the final update fill the bar.
				downloadedBytes = this.contentLength;
				publishProgress();
			} catch (Exception ioe) {
				ioe.printStackTrace();

				// 保存したファイルを削除
				try {
					new File(fileObj.getAbsolutePath()).delete();
				} catch (Exception e) {
					// nop
				}

				// Cancellation is swallowed so that error stays null; AsyncTask then calls
				// onCancelled instead of onPostExecute.
				if (ioe instanceof DownloadCancelException) {
					// nop
				} else {
					// ダウンロードに失敗した場合も例外とする
					throw new Exception("Download failed ->" + url);
				}

			} finally {
				// ストリームの解放
				in.close();
				if (out != null) {
					out.close();
				}
			}
		} catch (Exception ex) {
			// The error is only stored here; onPostExecute delivers it to the listener.
			this.error = ex;
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
		}
		return null;
	}

	protected void onCancelled() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		try {
			// ファイルを削除
			File destFile = new File(destPath);
			if (destFile.exists()) {
				destFile.delete();
			}
		} catch (Exception e) {
			// nop
		}
		this.listener.onDownloadCancelProcess();
	}

	protected void onPostExecute(Object result) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		if (this.error != null) {
			this.listener.onDownloadErrorProcess(this.error);
		}else {
			this.listener.onDownloadFinishProcess();
		}
	}

	protected void onPreExecute() {
		// Makes the next progress update rebuild the dialog as a horizontal bar.
		firstProgress = true;
		this.progressDialog = null;
		this.error = null;
		
	  	// An indeterminate spinner covers the connecting phase, before any byte count exists.
	  	progressDialog = new ProgressDialog(this.context);
	  	progressDialog.setMessage(initialMessage);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}

	protected void onProgressUpdate(Object... values) {
		// The first call only builds the bar; the position for that chunk appears on the next
		// call.
		if (firstProgress) {
			// 最初のアップデート
			progressDialog.dismiss();
			this.progressDialog = null;

			this.progressDialog = new ProgressDialog(this.context);
			progressDialog.setMessage(progressMessage);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			// The maximum counts maxProgress-sized steps, e.g. a 1,048,576-byte body with
			// maxProgress 1024 gives 1024.
			progressDialog.setMax((int) (contentLength / maxProgress));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
			firstProgress = false;
		}else {
			// Long division happens before the widening to double: 524,288 bytes with maxProgress
			// 1024 gives 512.
			double progress = downloadedBytes / maxProgress;
			progressDialog.setProgress((int) progress);
		}
		
	}

	/**
	 * Marker thrown from the copy loop to tell cancellation apart from an I/O failure.
	 */
	static class DownloadCancelException extends Exception {
	}
}
