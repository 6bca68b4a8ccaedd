package com.tellelio.gaia.android.sdk.restful.core.update.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * ネットワークエラーに対する完了イベント
 */
final class NetworkErrorClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * アクティビティ
	 */
	private UpdatePackageActivity activity;
	
	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 * @param context コンテキスト
	 */
	NetworkErrorClickListener(UpdatePackageActivity activity, Activity context) {
		this.activity = activity;
		
		this.context = context;
	}
	
	/**
	 * コンテキスト
	 */
	private final Activity context;

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The pressed button is ignored. Any button finishes the activity, with no retry.
		context.finish();
	}

}
