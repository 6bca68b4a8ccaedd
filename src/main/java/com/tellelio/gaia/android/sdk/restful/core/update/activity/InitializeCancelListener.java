package com.tellelio.gaia.android.sdk.restful.core.update.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 「アップデート確認中」画面 キャンセルイベント定義
 */
final class InitializeCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * アクティビティ
	 */
	private UpdatePackageActivity activity;
	
	/**
	 * コンストラクタ
	 * @param activity Activity
	 * @param context コンテキスト
	 */
	InitializeCancelListener(UpdatePackageActivity activity, Activity context) {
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
		// Cancelling during the check finishes the activity. onStop then cancels the check task
		// and sets the alarm, since installing is false.
		context.finish();
	}

}
