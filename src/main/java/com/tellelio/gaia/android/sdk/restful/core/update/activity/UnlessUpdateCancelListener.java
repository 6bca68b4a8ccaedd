package com.tellelio.gaia.android.sdk.restful.core.update.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 最新ダイアログ キャンセルイベント定義
 */
final class UnlessUpdateCancelListener implements DialogInterface.OnCancelListener {
	
	/**
	 * アクティビティ
	 */
	private UpdatePackageActivity activity;
	
	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 * @param context コンテキスト
	 */
	UnlessUpdateCancelListener(UpdatePackageActivity activity,  Activity context) {
		this.activity = activity;
		this.context = context;
	}
	
	/**
	 * コンテキスト
	 */
	private final Activity context;

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		// installing was set when the up-to-date dialog appeared, so onStop cancels the
		// notification instead of setting the alarm.
		context.finish();
	}

}
