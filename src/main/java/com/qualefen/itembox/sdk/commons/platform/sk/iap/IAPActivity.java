/*
 * Activity that, on creation, reads the app meta-data and turns Logger debug mode on only when the
 * ITEMBOX_SDK_DEVELOP boolean is true.
 */
package com.qualefen.itembox.sdk.commons.platform.sk.iap;

import android.app.Activity;
import android.os.Bundle;

import com.qualefen.itembox.sdk.commons.AppMetadata;
import com.qualefen.itembox.sdk.commons.logging.Logger;

public class IAPActivity extends Activity {

	private String productId = "";

	private String name = "";

	private boolean developMode;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle metaData = AppMetadata
				.readMetaData(getApplicationContext());
		// A null bundle or an absent key gives false, since Bundle.getBoolean defaults to false.
		developMode = metaData != null
				&& metaData.getBoolean("ITEMBOX_SDK_DEVELOP");
		Logger.setDebug(developMode);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
