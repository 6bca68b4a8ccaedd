package jp.co.ixvomex.ad.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a settings file as text off the UI thread, then calls callback with (text, context) on
 * the UI thread. Nothing is called back when the fetch fails.
 */
public class TsvDownloader {
	/** The object the downloaded settings are for. */
	public Object target;
	public ReflectiveCallback callback;

	public void download(final String url, final Context context) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Each timeout is 10 s, so a stalled server ends the task with null instead of
					// hanging it.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					try {
						if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							// getResponseCode is cached after the first call, so logging it again
							// sends no second request.
							Log.e("TsvDownloader", "status " + conn.getResponseCode() + " for " + url);
							return null;
						}
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						// Stops at -1 at end of stream. With a non-empty buffer, a blocking read
						// never returns 0.
						for (int n; (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
						}
						// Bytes are decoded once at the end, so UTF-8 characters split across
						// reads stay whole.
						return out.toString("UTF-8");
					} finally {
						// Runs on both the non-OK return and the read path.
						conn.disconnect();
					}
				} catch (Exception e) {
					Log.e("TsvDownloader", "download failed: " + url, e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String text) {
				// callback is read on the UI thread at completion, so a value set after download()
				// started is still used.
				if (text != null && callback != null) {
					callback.invoke(text, context);
				}
			}
		}.execute();
	}
}
