/*
 * Drives the tracking SDK's broadcast receivers as the system would and inspects the beacons
 * StandInServer receives, each a JSON array of events keyed by EVENT. It covers the
 * install-referrer event and the batching of offline beacons. It also covers the offline queue in
 * mobylog.db, which holds a beacon while the server is down and is emptied by the next dispatch.
 * The beacon list is cleared and the server started before each test, and the server is stopped
 * after it.
 */
package jp.co.velmetia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.qualefen.analytics.tracker.core.log.SdkLogger;
import com.qualefen.offline.db.BeaconBatch;
import com.qualefen.offline.db.OfflineBeacon;
import com.qualefen.sdk.platform.AndroidPlatform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EventTrackingTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandInServer.beacons.clear();
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** The events of the given code that the stand-in received, waiting for the expected count. */
    private List<JSONObject> waitFor(String event, int count) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        // Rescans every received beacon on each pass, up to 200 passes 50 ms apart (about 10 s),
        // so found always holds the total so far; the exact count is asserted only once polling
        // ends.
        for (int i = 0; i < 200 && found.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            found.clear();
            for (String beacon : StandInServer.beacons) {
                JSONArray events = new JSONArray(beacon);
                for (int j = 0; j < events.length(); j++) {
                    if (event.equals(events.getJSONObject(j).optString("EVENT"))) {
                        found.add(events.getJSONObject(j));
                    }
                }
            }
        }
        assertEquals(count, found.size());
        return found;
    }

    private long queued() {
        // Flag 0 opens the database read-write without creating it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("mobylog.db").getPath(), null, 0);
        try {
            return DatabaseUtils.queryNumEntries(db, "offline_queue");
        } catch (SQLiteException notCreatedYet) {
            // A missing offline_queue table counts as an empty queue.
            return 0;
        } finally {
            db.close();
        }
    }

    /** Delivers to the receivers that the manifest declares for the intent, data scheme included. */
    private void deliver(Intent intent) throws Exception {
        // Resolving through the package manager applies the manifest's filters, data scheme
        // included; exactly one receiver must match, and it is built by reflection and called
        // directly.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(context, intent);
    }

    @Test
    public void installReferrerSendsTheInstallEventBeacon() throws Exception {
        // Without READ_PHONE_STATE the platform gives no device id or SIM hash, yet the install
        // event must still go out.
        shadowOf(context.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        AndroidPlatform platform = new AndroidPlatform(context, new SdkLogger(false, false));
        assertNull(platform.getDeviceId());
        assertNull(platform.getSimHash());
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", "lsid=abc123&utm_source=x"));
        // lsid comes from the referrer extra; ktr_site and ktr_url are filled in by the SDK for
        // the install event.
        JSONObject event = waitFor("0", 1).get(0);
        assertEquals("0", event.getString("EVENT"));
        assertEquals("abc123", event.getString("lsid"));
        assertEquals("ap0116", event.getString("ktr_site"));
        assertEquals("TapSdk/ApplicationInstallEvent", event.getString("ktr_url"));
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void withNoOfflineLogTheBeaconIsStillSent() throws Exception {
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", "lsid=abc123"));
        waitFor("0", 1);
    }

    @Test
    public void beaconsAreBatchedOneEachWhenNoBatchSizeIsSet() {
        List<OfflineBeacon> beacons = new ArrayList<OfflineBeacon>();
        for (int i = 0; i < 2; i++) {
            beacons.add(new OfflineBeacon("http://beacon.tracker.example/beacon", "{}", "ua", i, new SdkLogger(false, false)));
        }
        // A batch size of 0 puts each beacon in its own batch: two beacons give two batches of
        // one.
        List<BeaconBatch> batches = BeaconBatch.groupIntoBatches(beacons, 0);
        assertEquals(2, batches.size());
        assertEquals(1, batches.get(0).size());
    }

    @Test
    public void beaconIsQueuedWhileTheServerIsDownAndFlushedByTheNextDispatch() throws Exception {
        // With the server down, the package-replaced event can only be stored in the offline
        // queue.
        StandInServer.stop();
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + context.getPackageName()))
                .setPackage(context.getPackageName());
        deliver(replaced);
        for (int i = 0; i < 200 && queued() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, queued());
        // the main thread finishes the dispatch's tasks, as it would on a device
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // After the restart, the second dispatch sends its own event and flushes the queued one,
        // so two events of code 2 arrive and the queue empties within about 5 s.
        StandInServer.start();
        deliver(replaced);
        waitFor("2", 2);
        for (int i = 0; i < 100 && queued() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, queued());
    }
}
