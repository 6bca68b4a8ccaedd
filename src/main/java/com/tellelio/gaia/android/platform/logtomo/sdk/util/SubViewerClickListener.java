/*
 * Handles clicks in GaiaSubWebViewer: the logo opens GaiaWebViewer and closes the sub viewer,
 * while the close button only closes it.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

import android.content.Intent;
import android.view.View;

import jp.co.velmetia.android.app10116.R;

/**
 * ロゴ・閉じるボタンのクリック時処理
 *
 */
final class SubViewerClickListener implements View.OnClickListener {

	private GaiaSubWebViewer viewer;
	SubViewerClickListener(GaiaSubWebViewer viewer){
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View v) {

		if(v.getId() == R.id.btn_logtomo_logo){
			// No url extra is passed, so GaiaWebViewer falls back to app_webviewer_url.
			Intent i = new Intent(viewer, GaiaWebViewer.class);
			viewer.startActivity(i);
			viewer.finish();
		}
		if (v.getId() == R.id.btn_logtomo_close) {
			viewer.finish();
		}
	}
}
