/*
 * Builds the app's cache path on external storage.
 */
package jp.co.taldelix.igp.util;

import android.content.Context;
import android.os.Environment;

/**
 * ファイル関連Util.
 * 
 *
 */
public class IGPFileUtil {
	
	// キャッシュディレクトリを取得
	public static final String getCacheDirectory(Context context) {
		// This returns only a path string ending in a slash; the directory is not created.
		return Environment.getExternalStorageDirectory() + "/Android/data/"
				+ context.getPackageName() + "/cache/";
	}

}
