/*
 * Downloads the app's APK from the vault host into a file named herpestidae in the app's files
 * directory, opened world-readable. download removes the old file, builds the URL from the vault
 * base plus the package name and ".apk", and passes the UpdateConfig timeouts to downloadFile. A
 * non-200 reply or an interrupt returns false; no network or any exception during the transfer
 * throws DownloadException.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.util;

import android.content.Context;

import com.tellelio.gaia.android.sdk.util.GaiaLog;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ApkDownloader {
    public static boolean download(Context context) throws DownloadException {
        clearTempFile(context);

        String url = UpdateConfig.getVaultUrl(context) + context.getPackageName() + ".apk";

        int connTimeout = UpdateConfig.getConnectionTimeout(context);
        int soTimeout = UpdateConfig.getSoTimeout(context);
        
        return downloadFile(  context, 
                              url, 
                              "herpestidae",
                              connTimeout, 
                              soTimeout);
    }

    private static boolean downloadFile(Context context, 
                                        String url, 
                                        String tempFileName,
                                        int connTimeout,
                                        int soTimeout) throws DownloadException {
    	FileOutputStream fos = null;
    	InputStream is = null;
    	DefaultHttpClient client;

    	// Throws before the try block and before a client exists, so the finally cleanup does not
    	// run in this case.
    	if (!UpdateEnvironment.isNetworkAvailable(context)) {
    		throw new DownloadException();
    	}
    	
    	client = new DefaultHttpClient();
    	
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, connTimeout);
        HttpConnectionParams.setSoTimeout(params, soTimeout);
        // Turns off the Expect: 100-continue handshake and sets the User-Agent from UpdateConfig.
        params.setBooleanParameter("http.protocol.expect-continue", false);
        params.setParameter("http.useragent", 
        		            UpdateConfig.getUserAgent(context));

        HttpGet httpGet = new HttpGet(url);

        HttpResponse httpResponse = null;
        try {
            httpResponse = client.execute(httpGet);
            // A non-200 reply returns false before any file is created; the finally block still
            // shuts the client down.
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
            {
                return false;
            }

            context.deleteFile(tempFileName);
            fos = context.openFileOutput(tempFileName,
                    Context.MODE_WORLD_READABLE);
            is = httpResponse.getEntity().getContent();
            byte[] buf = new byte[4096];
            int len;
            for (;;) {
                if ((len = is.read(buf)) == -1)
                    break;
                fos.write(buf, 0, len);
                // lets an interrupt of this thread cancel the download
                try {
                    // sleep(0) throws if the interrupt flag is set, which returns false and leaves
                    // the partial file on disk.
                    Thread.sleep(0L);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            GaiaLog.logError("Error " + e.getMessage());

            throw new DownloadException(e);
        } finally {
            // Close errors are swallowed so they do not replace the method's result or exception.
            if (fos != null)
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception ignore) {
                }
            if (is != null)
                try {
                    is.close();
                } catch (Exception ignore) {
                }
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Uses the same file name as download, so it removes a previous APK or a partial one.
     */
    public static void clearTempFile(Context context) {
        context.deleteFile("herpestidae");
    }
}
