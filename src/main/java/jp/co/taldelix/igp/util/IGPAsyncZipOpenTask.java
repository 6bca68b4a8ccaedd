/*
 * Extracts a zip archive into a directory on a background thread behind a spinner dialog.
 * doInBackground walks the entries: it creates folders, skips some system entries, rejects any
 * entry path that resolves outside destDir, and copies file bodies. Any failure becomes the stored
 * error. onPostExecute then reports the error, or deletes the archive if deleteSource is set and
 * reports success. onCancelled dismisses the dialog, tries to delete destDir and reports
 * cancellation.
 */
package jp.co.taldelix.igp.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zipファイル解凍用クラス.
 * 
 *
 */
public class IGPAsyncZipOpenTask extends AsyncTask<Object, Object, Object> {
	
	private IGPAsyncZipOpenTaskListener listener;
	private ProgressDialog progressDialog;
	private Context context;
	private Exception error;
	private String message;

	private String zipPath;
	private String destDir; 

	private long totalBytes;
	private long extractedBytes;
	private boolean deleteSource;	
	private boolean running;

	/**
	 * @param context	プログレスダイアログを表示するコンテキスト
	 * @param zipPath	解凍するZipファイル
	 * @param destDir	展開先ディレクトリ
	 * @param deleteSource	解凍完了後にZipファイルを削除するか
	 * @param message	プログレスダイアログのメッセージ
	 * @param listener	結果を受け取るリスナー
	 */
	public IGPAsyncZipOpenTask(Context context, String zipPath, String destDir, boolean deleteSource, String message,
			IGPAsyncZipOpenTaskListener listener) {
		this.context = context;
		this.zipPath = zipPath;
		this.destDir = destDir;
		this.deleteSource = deleteSource;
		this.message = message;
		this.listener = listener;
	}
	
	protected Object doInBackground(Object... args) {
		try {
						
			byte[] buffer = new byte[1024];

			FileInputStream fis = new FileInputStream(this.zipPath);
			BufferedInputStream bis = new BufferedInputStream(fis);
			ZipInputStream zis = new ZipInputStream(bis);

			// 展開先ディレクトリを生成
			File destDirObj = new File(this.destDir);
			if (!destDirObj.exists()) {
				destDirObj.mkdirs();
			}
			// The canonical form resolves .. and links, so entry paths can be compared against it
			// by prefix.
			String destDirCanonical = destDirObj.getCanonicalPath();

			ZipEntry zipEnt;
			String destFileName = "";
			FileOutputStream fos = null;
			try {
				while ((zipEnt = zis.getNextEntry()) != null) {
					
					// Entry names are joined with a slash, e.g. entry img/a.png under /data/out
					// gives /data/out/img/a.png.
					destFileName = destDirObj.getAbsolutePath() + "/" + zipEnt.getName();
					
					// MacOSXなど一部のOSによるZip生成で不要なDirAddedFileを除外
					if (destFileName.matches(".*MACOSX.*")) continue;
	
					File destFileObj = new File(destFileName);
					String destFileCanonical = destFileObj.getCanonicalPath();
					// An entry must resolve to destDir or below; ../x.txt resolves beside destDir
					// and fails the whole run. The separator suffix stops /data/outside from
					// passing for /data/out.
					if (!destFileCanonical.equals(destDirCanonical)
							&& !destFileCanonical.startsWith(destDirCanonical + File.separator)) {
						throw new Exception("ZipOpen failed ->" + destFileName);
					}
					File destFileObjLayer = destFileObj.getParentFile();
					// Parents are made for every entry; a directory entry itself is skipped next,
					// and its folder appears when a file inside it arrives.
					if (!destFileObjLayer.exists()) {
						destFileObjLayer.mkdirs();
					}
	
					// Directoryの場合、ファイルを作成できないのでスキップ
					if (zipEnt.isDirectory()) continue;
	
					// 除外フィルタによる除外
					// .DS_Storeファイル
					if (destFileObj.getName().equals(".DS_Store")) continue;
	
					fos = new FileOutputStream(destFileName);
					int len;
					// Copies in 1024-byte chunks; read returns -1 at the end of the entry, which
					// ends the loop.
					while (0 <= (len = zis.read(buffer, 0, buffer.length))) {
						fos.write(buffer, 0, len);
						this.extractedBytes += len;
						this.publishProgress();
					}
					// ファイルを閉じる
					fos.close();
				}
				// ZipInputStreamを閉じる
				zis.close();
				this.extractedBytes = this.totalBytes;
				this.publishProgress();
			} catch (Exception ioe) {
				ioe.printStackTrace();
				// Every inner failure, including a rejected path, is rewrapped with the last
				// destination name before being stored as the error.
				throw new Exception("ZipOpen failed ->" + destFileName);
			} finally {
				// ストリームを閉じる
				bis.close();
				if (fos != null) {
					fos.close();
				}
			}
			
		} catch (Exception ex) {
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
			File destFile = new File(destDir);
			// File.delete removes destDir only if it is empty; a failure to delete is ignored.
			if (destFile.exists()) {
				destFile.delete();
			}
		} catch (Exception e) {
			// nop
		}
		this.listener.onZipOpenCancelProcess();
	}

	protected void onPostExecute(Object result) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		if (this.error != null) {
			this.listener.onZipOpenErrorProcess(this.error);
		}else {
			// The archive is deleted only after a run with no error.
			if (deleteSource) {
				// 解凍完了後元ファイル削除フラグが設定されている場合、ファイルを削除
				File zipFile = new File(this.zipPath);
				zipFile.delete();
			}
			this.listener.onZipOpenFinishProcess();
		}
	}

	protected void onPreExecute() {
		this.running = true;
		this.progressDialog = null;
		this.error = null;
		
	  	progressDialog = new ProgressDialog(this.context);
	  	progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
	
}
