/*
 * A help screen that is not the initializer: it reads help.txt from the assets and shows the text
 * in the layout's help text view.
 */
package jp.co.taldelix.samegame.activities;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import jp.co.velmetia.android.app10116.R;
import jp.co.taldelix.igp.IGPBaseActivity;
import jp.co.taldelix.samegame.util.ReadWriteHelper;

/**
 * Shows how to play, from the help text asset.
 */
public class SameGameHelpActivity extends IGPBaseActivity {

	@Override
	protected final boolean isInitializer() {
		return false;
	}

	@Override
	protected void onCreateDetail(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.help);
		((TextView) this.findViewById(R.id.help)).setText(ReadWriteHelper.readAsset(this, "help.txt"));
	}
}
