/*
 * Holds a process-wide active flag: the initializer activity sets it through markActive,
 * onLowMemory clears it, and base activities read it to decide whether to run.
 */
package jp.co.taldelix.igp;

import android.app.Application;

public class IGPBaseApplication extends Application {
    private boolean active = false;

    public final void markActive() {
        active = true;
    }

    public final boolean isActive() {
        return active;
    }

    @Override
    public void onLowMemory() {
        active = false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
