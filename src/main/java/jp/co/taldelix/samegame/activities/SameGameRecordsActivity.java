/*
 * A records screen that is not the initializer: it builds one text line per stored score and shows
 * them in the records text view.
 */
package jp.co.taldelix.samegame.activities;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import jp.co.velmetia.android.app10116.R;
import jp.co.taldelix.igp.IGPBaseActivity;
import jp.co.taldelix.samegame.util.ReadWriteHelper;
import jp.co.taldelix.samegame.view.SameGamePlayView;

/**
 * Shows the five local records, best first.
 */
public class SameGameRecordsActivity extends IGPBaseActivity {

	@Override
	protected final boolean isInitializer() {
		return false;
	}

	@Override
	protected void onCreateDetail(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.records);
		int[] scores = ReadWriteHelper.loadScores(this);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < scores.length; i++) {
			// rankLabels is indexed by score position, so it needs at least as many entries as
			// loadScores returns. For scores {900, 500, …}, the first line is the first label, two
			// spaces, then 900.
			text.append(SameGamePlayView.rankLabels[i]).append("  ").append(scores[i]).append('\n');
		}
		((TextView) this.findViewById(R.id.records)).setText(text);
	}
}
