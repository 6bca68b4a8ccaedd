/*
 * Returns true from isInitializer, unlike the other screens here. After a one-second delay it
 * starts the start menu and finishes itself, so Back does not return to it.
 */
package jp.co.taldelix.samegame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import jp.co.velmetia.android.app10116.R;
import jp.co.taldelix.igp.IGPBaseActivity;

/**
 * The launcher: marks the application active, shows the loading screen, then opens the start menu.
 */
public class SameGameLoadingActivity extends IGPBaseActivity {

	private static final long LOADING_MILLIS = 1000;

	@Override
	protected final boolean isInitializer() {
		return true;
	}

	@Override
	protected void onCreateDetail(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.loading);
		// This Handler is bound to the looper of the thread running onCreateDetail, so the
		// runnable runs there after LOADING_MILLIS.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(SameGameLoadingActivity.this, SameGameStartActivity.class));
				finish();
			}
		}, LOADING_MILLIS);
	}
}
