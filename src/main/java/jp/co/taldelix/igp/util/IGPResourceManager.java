/*
 * Loads bitmaps from files and fetches HTTP resources into cache files or strings through Apache
 * HttpClient, with optional credentials scoped to the URL's host and port. The three prefix-taking
 * downloadResource overloads turn the URL into a file name inside IGPFileUtil's cache directory
 * and all end in the File-based overload. That overload skips the request when the file exists and
 * caching is on. Both download paths check IGPNetUtil for connectivity first, accept only status
 * 200 or 201, and print and swallow every error instead of throwing.
 */
package jp.co.taldelix.igp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class IGPResourceManager {

	/**
	 * Returns null when the file cannot be decoded, after deleting that file; open or close errors
	 * such as a missing file are printed and then rethrown.
	 */
	public static Bitmap loadBitmap(String absoluteFileName) throws IOException{
		Bitmap bitmap = null;
		InputStream is = null;
		try{
			try{
				is = new FileInputStream(absoluteFileName);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 takes 2 bytes per pixel and drops alpha, so a 100x100 image needs 20,000
				// bytes instead of 40,000 as ARGB_8888; inPurgeable lets the system reclaim the
				// pixel memory.
				options.inPurgeable = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// The zero Rect is passed as the outPadding argument, which the decoder fills in;
				// its result is not used here.
				bitmap = BitmapFactory.decodeStream(is, new Rect(0, 0, 0, 0), options);
				if (bitmap == null) {
					// 読み込めないファイルは削除する
					try {
						new File(absoluteFileName).delete();
					} catch (Exception e) {
					}
				}
			}finally{
				// Closing in finally releases the file whether decoding returns or throws.
				if(is != null){
					is.close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return bitmap;
	}

    /**
     * Downloads url into absoluteCacheFile; every failure, including offline and non-2xx status,
     * is printed and swallowed, so callers get no signal.
     */
    public static void downloadResource(Context context,String url , File absoluteCacheFile, String username, String password, boolean doCheckCache){
		try{
			boolean downloadPermit = false;
			
			// With doCheckCache true an existing file is reused; with false the file is always
			// downloaded again.
			if(!absoluteCacheFile.exists())downloadPermit=true;
			if(!doCheckCache)downloadPermit=true;
			
			if(!downloadPermit){
				return;
			}
			
			InputStream is = null;
			BufferedInputStream bis = null;
			
			// Connectivity is checked before any client is built; the thrown exception goes
			// straight to the outer catch, so nothing is written.
			if(!IGPNetUtil.isNetworkAvailable(context)){
				throw new Exception("network is offline");
			}
			
			
			DefaultHttpClient httpclient = new DefaultHttpClient();
	        
	        HttpGet httpget = new HttpGet(url);
	        // uri.getPort() is -1 when the URL has no explicit port, which AuthScope treats as any
	        // port.
	        if(username != null){
		        URI uri = httpget.getURI();
	        	httpclient.getCredentialsProvider().setCredentials(
			            new AuthScope(uri.getHost(), uri.getPort()),
			            new UsernamePasswordCredentials(username, password));		        	
	        }
	        HttpResponse response = httpclient.execute(httpget);
	        
	        StatusLine sl = response.getStatusLine();
	        int httpStatus = sl.getStatusCode();
	        // Any other status, for example 204 or 404, throws, and no cache file is created or
	        // changed.
	        if(httpStatus == HttpStatus.SC_OK || httpStatus == HttpStatus.SC_CREATED){
	        	is = response.getEntity().getContent();
	        }else{
	        	throw new Exception("Download failed ->" + url + " : httpStatus->" + httpStatus);
	        }
	        
			bis = new BufferedInputStream(is);
		    File fileTemp = new File(absoluteCacheFile.getParent());
		    if(!fileTemp.exists())fileTemp.mkdirs();
		    FileOutputStream writeStream = null;
		    try{
		    	// Opening the stream truncates an existing file, so a forced re-download replaces
		    	// the old content.
		    	writeStream = new FileOutputStream(absoluteCacheFile.getAbsolutePath());	
				/** ストリームから読み込み、ファイルに書き込むループ **/
				byte[] buf = new byte[1024]; 
				// Copies in 1024-byte chunks until read returns -1; a 2500-byte body takes writes
				// of 1024, 1024 and 452.
				for(int l = -1; (l = bis.read(buf)) >= 0;){
					writeStream.write(buf, 0, l); 
				}
		    }catch(Exception e){
		    	e.printStackTrace();
				try{
					// The partial file is deleted so that a later call with doCheckCache true does
					// not treat truncated data as a valid cached copy.
					new File(absoluteCacheFile.getAbsolutePath()).delete();
				}catch(Exception e2){
					
				}
		    	throw new Exception("Download failed ->" + url);
		    }finally{		    
		    	bis.close();
		    	if(writeStream != null){
		    		writeStream.close();
		    	}
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Uses no credentials and keeps the cache check on.
     */
    public static void downloadResource(Context context,String url , String cacheFilePrefix) throws MalformedURLException{
    	downloadResource(context, url, cacheFilePrefix, null, null);
    }

	public static void downloadResource(Context context,String url , String cacheFilePrefix, String username, String password) throws MalformedURLException{
		downloadResource(context, url, cacheFilePrefix, username, password, true);
	}
	
    public static void downloadResource(Context context,String url , String cacheFilePrefix , String username, String password, boolean doCheckCache) throws MalformedURLException{
    	// getFile keeps any query string, so "/img/a.png?v=2" becomes "a.png?v=2"; with prefix
    	// "bg_" the file is "bg_a.png?v=2" under the cache directory. Paths of two characters or
    	// fewer keep their leading slash.
    	String filePath = new URL(url).getFile();
    	int separatorIndex = filePath.lastIndexOf('/');
    	if(separatorIndex != -1 && filePath.length() > 2){
    		filePath = filePath.substring(separatorIndex + 1, filePath.length());
    	}
    	
    	filePath = cacheFilePrefix + filePath;
    	File cacheDirectory = new File(IGPFileUtil.getCacheDirectory(context));
    	File absoluteCacheFile = new File(cacheDirectory  ,filePath);
    	downloadResource(context, url, absoluteCacheFile , username, password, doCheckCache);
	}

	public static String downloadString(Context context,String url , String username, String password){
		// Stays empty on any failure, so callers cannot tell a failed download from an empty body.
		String returnString = "";
		try{
			InputStream is = null;
			BufferedInputStream bis = null;
			
			if(!IGPNetUtil.isNetworkAvailable(context)){
				throw new Exception("network is offline");
			}
			
			DefaultHttpClient httpclient = new DefaultHttpClient();
	        
	        HttpGet httpget = new HttpGet(url);
	        if(username != null){
		        URI uri = httpget.getURI();
	        	httpclient.getCredentialsProvider().setCredentials(
			            new AuthScope(uri.getHost(), uri.getPort()),
			            new UsernamePasswordCredentials(username, password));		        	
	        }
	        HttpResponse response = httpclient.execute(httpget);
	        
	        StatusLine sl = response.getStatusLine();
	        int httpStatus = sl.getStatusCode();
	        if(httpStatus == HttpStatus.SC_OK || httpStatus == HttpStatus.SC_CREATED){
	        	is = response.getEntity().getContent();
	        }else{
	        	throw new Exception("Download failed ->" + url + " : httpStatus->" + httpStatus);
	        }
	        
			bis = new BufferedInputStream(is);
		    InputStreamReader reader = null;
		    
		    try{
		    	// The body is decoded as UTF-8 whatever charset the response declares.
		    	reader = new InputStreamReader(bis, "UTF-8");
		    	
				/** ストリームから読み込み、文字列に追加するループ **/
		    	char[] buffer = new char[4096];
				int readNum = 0;
				StringBuffer returnBuffer = new StringBuffer();
				// The loop ends when read returns -1 at end of stream; with a non-empty buffer it
				// never returns 0.
				do{
					readNum = reader.read(buffer);
					if (readNum > 0) {
						returnBuffer.append(buffer, 0, readNum);
					}
				}while(readNum > 0);
				returnString = returnBuffer.toString();
		    }catch(Exception e){
		    	e.printStackTrace();
		    	throw new Exception("Download failed ->" + url);
		    }finally{		    
		    	bis.close();
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
		return returnString;
	}
	
}
