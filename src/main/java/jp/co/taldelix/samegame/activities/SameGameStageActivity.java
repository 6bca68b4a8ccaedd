package jp.co.taldelix.samegame.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import jp.co.velmetia.android.app10116.R;
import jp.co.taldelix.igp.IGPBaseActivity;
import jp.co.taldelix.samegame.util.ReadWriteHelper;

/**
 * The stage screen: holds the play view and keeps the five local records.
 */
public class SameGameStageActivity extends IGPBaseActivity {

	private static final String[] recordKeys = new String[] { "1st", "2nd", "3rd", "4th", "5th" };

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
		return ReadWriteHelper.loadScores(this);
	}

	/**
	 * Stores the five scores, best first, where getRecords reads them.
	 */
	public void setRecords(int[] records) {
		SharedPreferences.Editor editor = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < recordKeys.length; i++) {
			editor.putInt(recordKeys[i], records[i]);
		}
		editor.commit();
	}
}
