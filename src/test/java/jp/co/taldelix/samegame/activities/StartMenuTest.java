/*
 * Tests the start menu's five buttons and the screens they open, under Robolectric. setUp creates
 * the loading activity so the application is active, builds the menu and consumes the update check
 * it starts. press touches a button down and up, checks the on and off drawables in between, and
 * returns the started intent. Later tests build that intent into the records and help screens.
 */
package jp.co.taldelix.samegame.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellelio.gaia.android.sdk.platform.PlatformLoader;

import jp.co.velmetia.android.app10116.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

    private SameGameStartActivity menu;

    @Before
    public void setUp() {
        // Without this the menu would finish and start the loading screen, as the last test shows.
        Robolectric.buildActivity(SameGameLoadingActivity.class).create();
        menu = Robolectric.buildActivity(SameGameStartActivity.class).setup().get();
        // the update check that the menu starts at create
        assertEquals("com.tellelio.gaia.android.sdk.restful.core.update.activity.UpdatePackageActivity",
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    private int shownImage(int id) {
        // The shadow reports the resource id the drawable was created from, so a button's state is
        // identified by its drawable resource.
        return shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void touch(int id, int action) {
        // Down time and event time are both now, so each touch is a fresh single-point event at
        // (5, 5).
        long now = SystemClock.uptimeMillis();
        menu.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    /** Touches a button down and up; returns the screen it opened, if any. */
    private Intent press(int id, int onImage, int offImage) {
        touch(id, MotionEvent.ACTION_DOWN);
        assertEquals(onImage, shownImage(id));
        touch(id, MotionEvent.ACTION_UP);
        assertEquals(offImage, shownImage(id));
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void eachButtonShowsItsStatesAndOpensItsScreen() {
        assertEquals(SameGameStageActivity.class.getName(),
                press(1, R.drawable.btn_newgame_on, R.drawable.btn_newgame_off).getComponent().getClassName());
        assertEquals(SameGameRecordsActivity.class.getName(),
                press(2, R.drawable.btn_score_on, R.drawable.btn_score_off).getComponent().getClassName());
        assertEquals(SameGameHelpActivity.class.getName(),
                press(3, R.drawable.btn_help_on, R.drawable.btn_help_off).getComponent().getClassName());

        // portal and leaderboard: not logged in, so the portal SDK is set up and the login starts
        press(6, R.drawable.entag_logo_s, R.drawable.entag_logo_s);
        // The first portal press has set up the platform in the production environment.
        assertEquals("production", PlatformLoader.getInstance().getEnvironment());
        // Only the leaderboard button's two images are checked here, not what it opens.
        press(7, R.drawable.btn_leadersboard_on, R.drawable.btn_leadersboard_off);
    }

    @Test
    public void recordsShowZerosOnAFreshInstallAndTheStoredScoresAfterAGame() {
        Intent records = press(2, R.drawable.btn_score_on, R.drawable.btn_score_off);
        SameGameRecordsActivity screen = Robolectric.buildActivity(SameGameRecordsActivity.class, records).setup().get();
        // With no stored scores, all five places show 0, one place per line.
        assertEquals("1st  0\n2nd  0\n3rd  0\n4th  0\n5th  0\n", ((TextView) screen.findViewById(R.id.records)).getText().toString());

        Intent play = press(1, R.drawable.btn_newgame_on, R.drawable.btn_newgame_off);
        // setRecords on a stage screen stores the scores. A new records screen built from the same
        // intent then reads them back in the given order.
        Robolectric.buildActivity(SameGameStageActivity.class, play).setup().get().setRecords(new int[] {120, 49, 9, 1, 0});
        screen = Robolectric.buildActivity(SameGameRecordsActivity.class, records).setup().get();
        assertEquals("1st  120\n2nd  49\n3rd  9\n4th  1\n5th  0\n", ((TextView) screen.findViewById(R.id.records)).getText().toString());
    }

    @Test
    public void helpShowsHowToPlayAndBackClosesIt() {
        Intent help = press(3, R.drawable.btn_help_on, R.drawable.btn_help_off);
        SameGameHelpActivity screen = Robolectric.buildActivity(SameGameHelpActivity.class, help).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.help)).getText().toString().startsWith("How to play"));

        // A back key-down alone is enough to finish the help screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuOpenedBeforeTheAppIsActiveHandsOffToTheLoadingScreen() {
        ((jp.co.taldelix.igp.IGPBaseApplication) menu.getApplication()).onLowMemory();
        // After onLowMemory the application is no longer active, so a new menu finishes at once
        // and starts the loading screen instead.
        SameGameStartActivity early = Robolectric.buildActivity(SameGameStartActivity.class).setup().get();
        assertTrue(early.isFinishing());
        assertEquals(SameGameLoadingActivity.class.getName(), shadowOf(early).getNextStartedActivity().getComponent().getClassName());
    }
}
