/*
 * Runs AdLogic.loadAd on an AsyncTask background thread, using the first QuateVanJs passed to
 * execute. The WebView is held weakly, so if it has been collected loadAd receives null and
 * returns early.
 */
package jp.co.quatevan.smartphone.sdk.task;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import jp.co.quatevan.smartphone.sdk.QuateVanJs;
import jp.co.quatevan.smartphone.sdk.logic.AdLogic;

/**
 * QuateVan Ad を非同期で読み込むためのタスクです。
 *
 * {@link AsyncTask#execute(Object...)} には {@link QuateVanJs} を
 * 最低一つ指定ください。
 *
 */
public class AdTask extends AsyncTask<QuateVanJs, Void, Void> {

	AdLogic adLogic = new AdLogic();
	/** 暗号化キー */
	String encryptKey;
	/** WebView */
	WeakReference webViewRef;

	public AdTask(WebView wv) {
		webViewRef = new WeakReference(wv);
	}

	@Override
	protected Void doInBackground(QuateVanJs... params) {
		// Only the first argument is used; calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		QuateVanJs mad = params[0];
		adLogic.loadAd((WebView)webViewRef.get(), mad);
		return null;
	}
}
