/*
 * Shared state read by ImageResourceListener: maps keyed by task key, tag and URL, a bitmap cache,
 * and optional credentials.
 */
package jp.co.taldelix.igp.util;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

/**
 * Imageviewリソース非同期ローダー.
 * 
 *
 */
public abstract class IGPAsyncImageviewResourceReader {
	
	Context context;
	View view;
	
	HashMap urls;
	HashMap tags;
	HashMap bitmapCache;
	HashMap currentKeys;
	
	String username;
	String password;
	
}
