/*
 * Callbacks IGPAsyncZipOpenTask uses to report cancellation, success or failure.
 */
package jp.co.taldelix.igp.util;

public interface IGPAsyncZipOpenTaskListener {
	void onZipOpenCancelProcess();
	void onZipOpenFinishProcess();
	void onZipOpenErrorProcess(Exception e);
}
