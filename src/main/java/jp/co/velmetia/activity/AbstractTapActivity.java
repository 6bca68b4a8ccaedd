package jp.co.velmetia.activity;

import android.app.Activity;

/**
 * 抽象クラス.
 */
public class AbstractTapActivity extends Activity {

}
