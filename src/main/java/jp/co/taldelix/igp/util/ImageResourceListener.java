/*
 * Loads one image per IGPAsyncTask for a view held by an IGPAsyncImageviewResourceReader. On the
 * background thread, onIGPAsyncProcess finds the task's URL, reads the cached file or downloads it
 * through IGPResourceManager, and stores the bitmap, or null, in bitmapCache under the URL. On the
 * UI thread, onIGPAsyncFinishProcess finds the view by tag and sets the bitmap only if currentKeys
 * still maps that tag to this URL. Errors are ignored.
 */
package jp.co.taldelix.igp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.net.URL;

class ImageResourceListener implements IGPAsyncTaskListener {

	private IGPAsyncImageviewResourceReader reader;
	
	public void onIGPAsyncErrorProcess(Exception e) {
	}
	public void onIGPAsyncFinishProcess(IGPAsyncTask task) {

		String key = task.getKey();
		String tag = (String) reader.tags.get(key);
		String url = (String) reader.urls.get(key);
		String currentKey = (String) reader.currentKeys.get(tag);

	    
	    
	   
	    // A view reused for a newer URL has a different current entry, so a late result for the
	    // old URL is dropped.
	    if (url.equals(currentKey)) {
	        // Urlの入れ替わりのおそれが無ければImageをセット
			ImageView iv = (ImageView)reader.view.findViewWithTag(tag);
			Bitmap image = (Bitmap) reader.bitmapCache.get(url);
			
			iv.setImageBitmap(image);
	      
	    }
		
	}

	public void onIGPAsyncProcess(IGPAsyncTask task)  throws IOException {
		
		String key = task.getKey();
		String url = (String) reader.urls.get(key);
        Bitmap image;
        
        String username = null;
        String password = null;
        
        if (reader.username != null) {
        	username = reader.username;
        	password = reader.password;
        }

        // The URL's hash prefixes the cache name, so files of one name from different hosts or
        // directories are kept apart.
        String saveLayer = Integer.toHexString(url.hashCode()) + "_";
        Context context = reader.context;

        String fileName = new URL(url).getFile();
		int separatorIndex = fileName.lastIndexOf('/');
		// Keeps the last path segment: /img/a.png gives a.png, and any query string stays attached
		// to the name.
		if (separatorIndex != -1 && fileName.length() > 2) fileName = fileName
				.substring(separatorIndex + 1, fileName.length());

		// 保存ファイル名を生成
		String saveName = "";
		if (!"".equals(saveLayer)) saveName += saveLayer;
		saveName += fileName;
		
		File saveFileObj = new File(IGPFileUtil.getCacheDirectory(context), saveName);
		
		if (!saveFileObj.exists()) {
			// ファイルがない場合
			IGPResourceManager.downloadResource(context, url, saveLayer, username, password);
			// If the download left no file, null is cached for this URL.
			if (!saveFileObj.exists()) {
				image = null;
			}else {
				image = IGPResourceManager.loadBitmap(saveFileObj.getAbsolutePath());
			}
		}else {
			image = IGPResourceManager.loadBitmap(saveFileObj.getAbsolutePath());
		}

        reader.bitmapCache.put(url, image);
        
	}

	public void onIGPAsyncProcessUpdate(IGPAsyncTask igpAsyncTask) {
		
	}

}
