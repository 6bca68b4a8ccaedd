/*
 * Checks, under Robolectric, the start-up gate of IGPBaseActivity. A screen created before any
 * initializer stays not created and never reaches onCreateDetail. An initializer runs its detail
 * and leaves the application active, and later screens then run theirs. Calling onLowMemory on the
 * application brings the gate back.
 */
package jp.co.taldelix.igp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IGPBaseActivityTest {

    /**
     * Records in detail whether onCreateDetail ran; returning false from isInitializer makes it an
     * ordinary screen rather than one that activates the application.
     */
    public static class Screen extends IGPBaseActivity {
        boolean detail;
        @Override protected boolean isInitializer() { return false; }
        @Override protected void onCreateDetail(Bundle bundle) { detail = true; }
    }

    public static class Loader extends Screen {
        @Override protected boolean isInitializer() { return true; }
    }

    @Test
    public void screenIsCreatedOnlyAfterAnInitializerMarkedTheApplicationActive() {
        IGPBaseApplication app = (IGPBaseApplication) RuntimeEnvironment.getApplication();
        Screen early = Robolectric.buildActivity(Screen.class).create().get();
        assertTrue(early.isNotCreated());
        assertFalse(early.detail);

        Loader loader = Robolectric.buildActivity(Loader.class).create().get();
        assertTrue(loader.detail);
        assertTrue(app.isActive());

        Screen later = Robolectric.buildActivity(Screen.class).create().get();
        assertFalse(later.isNotCreated());
        assertTrue(later.detail);

        // Resets the application, so the next screen is again left not created.
        app.onLowMemory();
        assertTrue(Robolectric.buildActivity(Screen.class).create().get().isNotCreated());
    }
}
