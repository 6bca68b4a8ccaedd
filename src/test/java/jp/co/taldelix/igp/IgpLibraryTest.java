/*
 * Exercises the igp library helpers under Robolectric against a plain activity built for each
 * test. The helpers covered are the asynchronous, download and unzip tasks with their dialogs, the
 * database helper, the gesture listener and pinch-scaling image view, the auto-scrolling text view
 * and the sprite animation listener. Background tasks report through listeners that append to the
 * shared events list, and waitUntil runs the main looper until the expected entry appears. Touch
 * gestures are built by twoFingers and replayed by pinch, either into a listener or straight into
 * a view.
 */
package jp.co.taldelix.igp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.taldelix.igp.db.DatabaseHelper;
import jp.co.taldelix.igp.gui.HorizontalAutoScrollTextView;
import jp.co.taldelix.igp.gui.ScaledImageView;
import jp.co.taldelix.igp.listener.IGPGestureListener;
import jp.co.taldelix.igp.listener.ImageAnimationListener;
import jp.co.taldelix.igp.util.IGPAsyncDownloadTask;
import jp.co.taldelix.igp.util.IGPAsyncDownloadTaskListener;
import jp.co.taldelix.igp.util.IGPAsyncTask;
import jp.co.taldelix.igp.util.IGPAsyncTaskListener;
import jp.co.taldelix.igp.util.IGPAsyncZipOpenTask;
import jp.co.taldelix.igp.util.IGPAsyncZipOpenTaskListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The framework's library classes, used as their API intends. */
@RunWith(RobolectricTestRunner.class)
public class IgpLibraryTest {

    private Activity activity;
    /**
     * Callback log filled by the task listeners; JUnit builds a new test instance for every test
     * method, so it starts empty each time.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls up to 200 times, 20 ms apart, so for about four seconds. Each round runs the main
     * looper's queued work, which is where callbacks posted from a background thread are
     * delivered. The final assert fails the test if the condition never became true.
     */
    private void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void asyncTaskRunsAndReportsToItsListener() throws Exception {
        IGPAsyncTask task = new IGPAsyncTask(activity, "job1", new IGPAsyncTaskListener() {
            public void onIGPAsyncProcess(IGPAsyncTask t) {
                events.add("process " + t.getKey());
            }
            public void onIGPAsyncProcessUpdate(IGPAsyncTask t) {
            }
            public void onIGPAsyncFinishProcess(IGPAsyncTask t) {
                events.add("finish " + t.getKey());
            }
            public void onIGPAsyncErrorProcess(Exception e) {
                events.add("error");
            }
        }, true, "working", true);
        task.execute();
        // Checked before the looper has run at all, so the dialog must already be showing when
        // execute returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> events.contains("finish job1"));
        // The process entry comes before finish, so the work step ran before the completion step.
        assertEquals("process job1", events.get(0));
        // Finishing dismisses the dialog that execute showed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadLandsInTheFileWithItsProgressDialog() throws Exception {
        // The download needs the server that StandInServer starts; the finally block stops it even
        // when an assert fails.
        StandInServer.start();
        try {
            File dest = new File(activity.getFilesDir(), "dl/game.apk");
            new IGPAsyncDownloadTask(activity, "http://m.store.example/vault/game.apk", dest.getPath(), "user", "pw",
                    "connecting", "downloading", 1, new IGPAsyncDownloadTaskListener() {
                public void onDownloadCancelProcess() {
                    events.add("cancel");
                }
                public void onDownloadFinishProcess() {
                    events.add("finish");
                }
                public void onDownloadErrorProcess(Exception e) {
                    events.add("error " + e.getMessage());
                }
            }).execute();
            // A dialog is already up as soon as execute returns.
            Dialog connecting = ShadowDialog.getLatestDialog();
            assertTrue(connecting.isShowing());
            // Waits for any callback rather than for finish, so a failed download surfaces its
            // error or cancel entry in the assertion that follows.
            waitUntil(() -> !events.isEmpty());
            assertEquals("finish", events.get(0));
            // The whole response body must have been written to dest.
            assertEquals("APK game 1", new String(Files.readAllBytes(dest.toPath())));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StandInServer.stop();
        }
    }

    @Test
    public void zipIsUnpackedAndTheSourceDeleted() throws Exception {
        File zip = new File(activity.getCacheDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // There is no directory entry for img/, so the unpacker has to create the parent of
            // a.txt from the file entry's own path.
            out.putNextEntry(new ZipEntry("img/a.txt"));
            out.write("alpha".getBytes());
            out.putNextEntry(new ZipEntry("b.txt"));
            out.write("beta".getBytes());
        }
        File dest = new File(activity.getFilesDir(), "unpacked");
        new IGPAsyncZipOpenTask(activity, zip.getPath(), dest.getPath(), true, "unpacking", new IGPAsyncZipOpenTaskListener() {
            public void onZipOpenCancelProcess() {
            }
            public void onZipOpenFinishProcess() {
                events.add("finish");
            }
            public void onZipOpenErrorProcess(Exception e) {
                events.add("error");
            }
        }).execute();
        waitUntil(() -> !events.isEmpty());
        assertEquals("finish", events.get(0));
        assertEquals("alpha", new String(Files.readAllBytes(new File(dest, "img/a.txt").toPath())));
        assertEquals("beta", new String(Files.readAllBytes(new File(dest, "b.txt").toPath())));
        // With these arguments the archive itself is removed once its entries are written.
        assertFalse(zip.exists());
    }

    @Test
    public void databaseHelperOpensItsDatabaseAndCreatesTheTable() {
        // DatabaseHelper is instantiated through an empty anonymous subclass. Opening it writable
        // must create a test table with id and name columns, which the insert and the row count of
        // 1 confirm.
        SQLiteDatabase db = new DatabaseHelper(activity, "igp.db", 1) { }.getWritableDatabase();
        db.execSQL("INSERT INTO test (id, name) VALUES (?, ?)", new Object[] {"1", "one"});
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "test"));
        db.close();
    }

    /**
     * Both fingers sit at y 100 and at x 100 minus and plus spread, so the midpoint is always x
     * 100 and the span is twice spread. For example, spread 20 puts the fingers at 80 and 120.
     */
    private static MotionEvent twoFingers(int action, float spread) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + (i == 0 ? -spread : spread);
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void pinch(View.OnTouchListener listener, View view) {
        pinch(listener, view, 20, 60);
    }

    /** Down, second finger down, fingers moved from one spread to the other, second finger up, up. */
    private static void pinch(View.OnTouchListener listener, View view, float from, float to) {
        // This local array hides the events field. The pointer-down and pointer-up actions carry
        // index 1 in their high bits, marking the second finger.
        MotionEvent[] events = {
            MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 90, 100, 0),
            twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from),
            twoFingers(MotionEvent.ACTION_MOVE, to),
            twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to),
            MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 100, 0)};
        for (MotionEvent e : events) {
            // With no listener the events go to the view's own onTouchEvent, which is how
            // ScaledImageView is driven.
            if (listener != null) {
                listener.onTouch(view, e);
            } else {
                view.onTouchEvent(e);
            }
        }
    }

    @Test
    public void gestureListenerFollowsATwoFingerPinch() throws Exception {
        IGPGestureListener listener = new IGPGestureListener() {
            public void onClick(View v) {
            }
        };
        View view = new View(activity);
        // a two-finger move whose second finger went down before the listener was attached
        listener.onTouch(view, twoFingers(MotionEvent.ACTION_MOVE, 40));
        pinch(listener, view);
        // midPoint is private, so it is read by reflection. Every two-finger event here is
        // symmetric about x 100, so the midpoint must be 100 despite the stray move sent first.
        Field midPoint = IGPGestureListener.class.getDeclaredField("midPoint");
        midPoint.setAccessible(true);
        assertEquals(100f, ((android.graphics.PointF) midPoint.get(listener)).x, 0.01f);
    }

    /** Width of the image as the view draws it. */
    private static float drawnWidth(ImageView image) {
        // Maps the drawable's bounds through the image matrix, so the result includes whatever
        // scaling the view applied.
        RectF bounds = new RectF(image.getDrawable().getBounds());
        image.getImageMatrix().mapRect(bounds);
        return bounds.width();
    }

    @Test
    public void scaledImageViewScalesItsImageOnAPinch() {
        ScaledImageView image = new ScaledImageView(activity) { };
        image.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        // A 200 by 200 layout gives the view a size to fit the 50 by 50 bitmap into; fitted is
        // measured rather than assumed.
        image.layout(0, 0, 200, 200);
        float fitted = drawnWidth(image);
        pinch(null, image, 20, 60); // out: three times the span
        // The pinch switches the view to matrix scaling, and the drawn width grows by the span
        // ratio: spread 20 to 60 is span 40 to 120.
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        assertEquals(fitted * 3, drawnWidth(image), 0.01f);
        pinch(null, image, 60, 15); // in: a quarter of the span
        // Scaling accumulates: span 120 to 30 multiplies the earlier factor of 3 by 0.25, giving
        // 0.75 of the fitted width.
        assertEquals(fitted * 0.75f, drawnWidth(image), 0.01f);
    }

    @Test
    public void autoScrollViewScrollsItsText() throws Exception {
        // The layout's root is the HorizontalAutoScrollTextView, and its first child is the
        // TextView whose text it scrolls.
        View view = activity.getLayoutInflater().inflate(jp.co.velmetia.android.app10116.R.layout.igp_auto_scroll_text, null);
        TextView text = (TextView) ((HorizontalAutoScrollTextView) view).getChildAt(0);
        int length = text.getText().length();
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // VISIBLE is dispatched explicitly, then 100 ms of main looper time let the scrolling
        // advance.
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(view.getScrollX() > 0);
        // The text must have grown, so its length is compared with the length read before the view
        // was shown.
        assertTrue(text.getText().length() > length);
    }

    @Test
    public void animationListenerShowsAndHidesItsSprite() throws Exception {
        // visible is private to IGPActivitySprite and read by reflection: onAnimationStart must
        // set it and onAnimationEnd must clear it.
        IGPActivitySprite sprite = new IGPActivitySprite();
        ImageAnimationListener listener = new ImageAnimationListener(sprite);
        Field visible = IGPActivitySprite.class.getDeclaredField("visible");
        visible.setAccessible(true);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        listener.onAnimationStart(animation);
        assertTrue((Boolean) visible.get(sprite));
        listener.onAnimationEnd(animation);
        assertFalse((Boolean) visible.get(sprite));
    }
}
