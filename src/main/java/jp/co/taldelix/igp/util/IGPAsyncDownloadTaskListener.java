/*
 * Callbacks IGPAsyncDownloadTask uses to report cancellation, success or failure.
 */
package jp.co.taldelix.igp.util;

public interface IGPAsyncDownloadTaskListener {
	void onDownloadCancelProcess();
	void onDownloadFinishProcess();
	void onDownloadErrorProcess(Exception e);
}
