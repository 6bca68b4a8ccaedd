/*
 * Finishes the update activity when the network-error dialog is canceled, ending a check that
 * could not reach the network. installing is still false here, so UpdatePackageActivity.onStop
 * re-arms the update schedule.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * ネットワークエラーに対する中断時イベント
 */
final class NetworkErrorCancelListener implements DialogInterface.OnCancelListener {
	
	/**
	 * アクティビティ
	 */
	private UpdatePackageActivity activity;
	
	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 * @param context コンテキスト
	 */
	NetworkErrorCancelListener(UpdatePackageActivity activity, Activity context) {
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
		context.finish();
	}

}
