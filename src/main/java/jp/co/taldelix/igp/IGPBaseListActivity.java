/*
 * ListActivity version of the active-flag gate in IGPBaseActivity. An initializer subclass marks
 * IGPBaseApplication active in onCreate, other subclasses record whether it already was, and
 * onAttachedToWindow finishes the activity when the flag is off. onCreate and the pause, restart,
 * resume, start and stop callbacks are final and only call super, so subclasses get no detail
 * hooks.
 */
package jp.co.taldelix.igp;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

public abstract class IGPBaseListActivity extends ListActivity {
    private static String errorMessage = "------\nIGPBaseActivityを使用する場合はApplicationにIGPBaseApplicationの派生クラスを指定する必要があります。AndroidManifestを編集して下さい。\n-----";

    private boolean created = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key-down finishes the activity at once and consumes the event; everything else
        // goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            IGPBaseApplication application = (IGPBaseApplication) getApplication();
            // An inactive application, such as one after onLowMemory, closes the activity as soon
            // as its window attaches. A wrong application class is only logged here.
            if (!application.isActive()) {
                Log.i("FindogaBaseAct", "------------------------------------------");
                Log.i("FindogaBaseAct", "LowMemoryCase Finish Activity -> " + getClass().getName());
                Log.i("FindogaBaseAct", "------------------------------------------");
                finish();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.e("IGPBaseActivity", errorMessage);
        }
    }


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i("FindogaBaseAct", "------------------------------------------");
        Log.i("FindogaBaseAct", "onCreate -> " + getClass().getName());
        Log.i("FindogaBaseAct", "------------------------------------------");
        IGPBaseApplication application;
        try {
            application = (IGPBaseApplication) getApplication();
        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.e("IGPBaseActivity", errorMessage);
            // Throws a fresh ClassCastException after logging, because creation cannot go on
            // without the application flag.
            throw new ClassCastException();
        }
        // Unlike IGPBaseActivity, no detail setup runs here; created only records the application
        // state.
        if (isInitializer()) {
            application.markActive();
            created = true;
        } else {
            created = application.isActive();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

    protected abstract boolean isInitializer();
}
