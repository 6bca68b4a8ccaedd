/*
 * Follows the app's real start-up chain. It resolves the launcher activity from the manifest and
 * builds each screen from the intent the previous one started. For each screen it lets the main
 * looper run, saves a screenshot and takes the next started activity, until SameGameStartActivity
 * appears. The menu reached must show five buttons and hold one child in adparent.
 */
package jp.co.taldelix.samegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jp.co.taldelix.samegame.activities.SameGameStartActivity;
import jp.co.velmetia.android.app10116.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Starts the app as Android would, in its host Robolectric, with the stand-in servers running:
 * the manifest's launcher, then each activity it opens, up to the start menu. Each screen reached
 * is written to target/screens/&lt;n&gt;-&lt;activity&gt;.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @After
    public void tearDown() {
        // Stops the server even when the test fails partway.
        StandInServer.stop();
    }

    @Test
    public void launcherLeadsToTheStartMenu() throws Exception {
        StandInServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the launcher entry for this package is resolved, so the chain begins where the home
        // screen would start the app.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Intent intent = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);

        Activity screen = null;
        // At most five screens are built; the break below ends the loop early once the start menu
        // is reached.
        for (int n = 1; n <= 5 && !(screen instanceof SameGameStartActivity); n++) {
            // The class comes from the component of the last started intent, and that intent is
            // passed in, so each screen sees the extras it was started with.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Two seconds of looper time let delayed start-up work and hand-offs run before the
            // screen is captured.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            save(screen, n);
            // the next screen this one opened, passing over the update check it starts beside it
            do {
                intent = shadowOf(screen).getNextStartedActivity();
            } while (intent != null && !intent.getComponent().getClassName().startsWith("jp.co.taldelix"));
            // This check comes before the null assert because the start menu may open nothing but
            // the update check, which leaves intent null.
            if (screen instanceof SameGameStartActivity) {
                break;
            }
            assertNotNull("no next screen after " + screen.getClass().getName(), intent);
        }
        SameGameStartActivity menu = (SameGameStartActivity) screen;
        // These ids are the same new game, records, help, portal and leaderboard buttons that
        // StartMenuTest presses.
        for (int id : new int[] {1, 2, 3, 6, 7}) {
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
        }
        assertEquals(1, ((android.view.ViewGroup) menu.findViewById(R.id.adparent)).getChildCount());
    }

    private static void save(Activity screen, int n) throws Exception {
        View root = screen.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a view with no laid-out size
        // still yields a one-pixel image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
