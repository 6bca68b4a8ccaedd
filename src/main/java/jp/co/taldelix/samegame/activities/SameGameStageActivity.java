package jp.co.taldelix.samegame.activities;

import android.os.Bundle;
import android.view.Window;

import jp.co.velmetia.android.app10116.R;
import jp.co.taldelix.igp.IGPBaseActivity;
import jp.co.taldelix.samegame.util.ReadWriteHelper;

/**
 * The stage screen: holds the play view and keeps the five local records.
 */
public class SameGameStageActivity extends IGPBaseActivity {

	@Override
	protected final boolean isInitializer() {
		return false;
	}

	@Override
	protected void onCreateDetail(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.stage);
	}

	/**
	 * The five local scores, best first.
	 */
	public int[] getRecords() {
		// Reads storage on every call. Nothing is kept in the activity.
		return ReadWriteHelper.loadScores(this);
	}

	/**
	 * Stores the five scores, best first, where getRecords reads them.
	 */
	public void setRecords(int[] records) {
		// Stored as given, with order and length unchecked, so callers must pass five scores, best
		// first.
		ReadWriteHelper.saveScores(this, records);
	}
}
