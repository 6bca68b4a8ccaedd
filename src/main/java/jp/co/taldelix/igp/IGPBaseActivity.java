/*
 * Base Activity that ties startup to a process-wide flag in IGPBaseApplication. In onCreate, the
 * subclass whose isInitializer returns true runs onCreateDetail and then sets the flag. Any other
 * subclass runs onCreateDetail only if the flag is already set, and records the result in created,
 * which gates onResumeDetail and onStopDetail. onAttachedToWindow finishes the activity whenever
 * the flag is off, for example after onLowMemory has cleared it.
 */
package jp.co.taldelix.igp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

public abstract class IGPBaseActivity extends Activity {
    private static String errorMessage = 
            "------\n"
            + "IGPBaseActivityを使用する場合はApplicationにIGPBaseApplicationの派生クラスを指定する必要があります。AndroidManifestを編集して下さい。"
            + "\n-----";

    private boolean created = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key-down finishes the activity at once and consumes the event; key-up events and
        // all other keys go to the default dispatch.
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
            // Runs when the window attaches, and an inactive application closes this activity. A
            // wrong application class is only logged here, whereas onCreate rethrows.
            if (!application.isActive()) {
                Log.i("IGPBaseActivity", "------------------------------------------");
                Log.i("IGPBaseActivity", "LowMemoryCase Finish Activity -> " + getClass().getName());
                Log.i("IGPBaseActivity", "------------------------------------------");
                finish();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.e("IGPBaseActivity", errorMessage);
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i("IGPBaseActivity", "------------------------------------------");
        Log.i("IGPBaseActivity", "onCreate -> " + getClass().getName());
        Log.i("IGPBaseActivity", "------------------------------------------");
        IGPBaseApplication application;
        try {
            application = (IGPBaseApplication) getApplication();
        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.e("IGPBaseActivity", errorMessage);
            // Creation stops here with a fresh ClassCastException, because the code below needs
            // the application flag.
            throw new ClassCastException();
        }
        // The initializer's onCreateDetail runs before markActive, so it still sees the flag off.
        // A non-initializer that starts first leaves created false and skips every detail hook.
        if (isInitializer()) {
            onCreateDetail(bundle);
            application.markActive();
            created = true;
        } else
        {
            created = application.isActive();
            if (created)
                onCreateDetail(bundle);
        }
    }

    /**
     * Setup hook for subclasses. It is called at most once per onCreate, and only when the
     * activity counts as created.
     */
    protected void onCreateDetail(Bundle bundle) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (created) {
            onResumeDetail();
        }
    }

    protected void onResumeDetail() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (created) {
            onStopDetail();
        }
    }

    protected void onStopDetail() {
    }

    /**
     * True when onCreate skipped onCreateDetail because the application was not active.
     */
    public final boolean isNotCreated() {
        return !created;
    }

    protected abstract boolean isInitializer();
    
}
