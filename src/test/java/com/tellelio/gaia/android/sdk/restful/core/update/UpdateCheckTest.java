/*
 * Robolectric tests of the update flow against StandInServer, whose storeVersion sets the version
 * offered. startFromMenu creates the launcher, sets up the start menu and runs the update screen
 * from the intent the menu started. Each test then waits for the expected dialog, presses its
 * button and checks the installer intent, the saved file, the finishing state or the posted
 * notification. The boot test instead checks the scheduled alarm and runs the service directly.
 */
package com.tellelio.gaia.android.sdk.restful.core.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tellelio.gaia.android.sdk.restful.core.update.activity.UpdatePackageActivity;
import com.tellelio.gaia.android.sdk.restful.core.update.service.CheckUpdateService;

import java.io.File;
import java.nio.file.Files;

import jp.co.taldelix.samegame.activities.SameGameLoadingActivity;
import jp.co.taldelix.samegame.activities.SameGameStartActivity;
import jp.co.velmetia.android.app10116.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The update check that the start menu starts at create, against the stand-in store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The server is started fresh for each test and stopped in tearDown, so storeVersion
        // changes stay within one test.
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** The start menu's update intent, run as the activity it names. */
    private UpdatePackageActivity startFromMenu() {
        // Only create is driven for the launcher; the start menu is then built directly rather
        // than through the launcher's delayed hop.
        Robolectric.buildActivity(SameGameLoadingActivity.class).create();
        // setup drives create, start, resume and visibility, so the menu's create-time work has
        // run when this returns.
        SameGameStartActivity menu = Robolectric.buildActivity(SameGameStartActivity.class).setup().get();
        // getNextStartedActivity pops the earliest recorded start, so the update screen must be
        // the first activity the menu starts.
        Intent update = shadowOf(menu).getNextStartedActivity();
        assertEquals(UpdatePackageActivity.class.getName(), update.getComponent().getClassName());
        // Passing the menu's intent gives the update screen the same action and extras it would
        // get in the app.
        return Robolectric.buildActivity(UpdatePackageActivity.class, update).setup().get();
    }

    private AlertDialog waitForDialog(String message) throws Exception {
        // This polls up to 200 times with 25 ms sleeps, about 5 seconds. Idling the main looper
        // delivers results that background work posted, and only the latest dialog is matched, by
        // its message text.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The instanceof check also rejects null, which getLatestDialog returns while no
            // dialog has been shown.
            if (d instanceof AlertDialog && d.isShowing() && message.equals(shadowOf(d).getMessage().toString())) {
                return d;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog: " + message);
    }

    @Test
    public void newerVersionIsConfirmedDownloadedAndHandedToTheInstaller() throws Exception {
        // The next test treats storeVersion 1 as the latest version, so 2 is one above what the
        // app reports.
        StandInServer.storeVersion = 2;
        UpdatePackageActivity update = startFromMenu();
        AlertDialog confirm = waitForDialog(context.getString(R.string.msg_confirm_update));
        // Pressing the positive button confirms, which starts the download.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = null;
        // The download runs off the main thread, so this polls up to 200 times, about 5 seconds,
        // for the installer start.
        for (int i = 0; i < 200 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(update).getNextStartedActivity();
            Thread.sleep(25);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The VIEW intent must point at the file saved as herpestidae in the app's files
        // directory.
        assertTrue(install.getData().getPath().endsWith("/files/herpestidae"));
        // The saved bytes must read exactly "APK", the package name and the version, separated by
        // spaces.
        assertEquals("APK " + context.getPackageName() + " 2",
                new String(Files.readAllBytes(new File(context.getFilesDir(), "herpestidae").toPath())));
        // After idling again, no second activity may start, and the update screen must be
        // finishing: the package is handed over once.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(update).getNextStartedActivity());
        assertTrue(update.isFinishing());
    }

    @Test
    public void sameVersionSaysLatestAndItsButtonFinishes() throws Exception {
        StandInServer.storeVersion = 1;
        UpdatePackageActivity update = startFromMenu();
        // On the latest-version dialog, the neutral button must finish the update screen.
        waitForDialog(context.getString(R.string.err_unless_update)).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(update.isFinishing());
    }

    @Test
    public void withoutNetworkTheErrorDialogShows() throws Exception {
        // With no active network, the update screen must show the network error dialog instead of
        // asking StandInServer.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startFromMenu();
        waitForDialog(context.getString(R.string.err_network_error));
    }

    @Test
    public void bootSchedulesTheCheckAndTheServiceNotifiesANewerVersion() {
        StandInServer.storeVersion = 3;
        // Restricting the broadcast to this package targets the app's own boot receiver; idling
        // delivers it.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent must target CheckUpdateService.
        assertEquals(CheckUpdateService.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        // handleIntent runs the service's work synchronously on the test thread, so the
        // notification count can be checked right after.
        Robolectric.buildIntentService(CheckUpdateService.class).handleIntent();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
