/*
 * Callbacks IGPAsyncTask drives: onIGPAsyncProcess runs on the background thread, the rest on the
 * UI thread.
 */
package jp.co.taldelix.igp.util;

import java.io.IOException;

public interface IGPAsyncTaskListener {

	void onIGPAsyncProcess(IGPAsyncTask igpAsyncTask) throws IOException;
	void onIGPAsyncProcessUpdate(IGPAsyncTask igpAsyncTask);
	void onIGPAsyncFinishProcess(IGPAsyncTask igpAsyncTask);
	void onIGPAsyncErrorProcess(Exception e);

}
