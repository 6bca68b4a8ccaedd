/*
 * Plays SameGamePlayView inside a real SameGameStageActivity under Robolectric, stepping its
 * states by calling onUpdate, and onDraw when a frame is enabled, in place of the view's drawing
 * thread. The tests read and write the view's private fields by reflection, empty the board down
 * to a chosen layout, and tap cells with synthetic touch events. The states seen are 0, 1, 2, 3,
 * 10 and 20, and taps are made in state 1. Portal tests use StandInServer and Browser to answer
 * the platform's login and score posts, and each test stops the server afterwards.
 */
package jp.co.taldelix.samegame.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Arrays;

import jp.co.taldelix.igp.IGPBaseView;
import jp.co.taldelix.igp.IGPCanvas;
import jp.co.taldelix.samegame.activities.SameGameLoadingActivity;
import jp.co.taldelix.samegame.activities.SameGameStageActivity;
import jp.co.taldelix.samegame.sprites.PieceSprite;
import jp.co.taldelix.samegame.util.StagePieceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.tellelio.gaia.android.sdk.platform.PlatformLoader;

import jp.co.velmetia.android.app10116.R;
import standin.Browser;
import standin.StandInServer;

/** Plays the stage through SameGameStageActivity, driving the view's update loop as its thread does. */
@RunWith(RobolectricTestRunner.class)
public class SameGamePlayViewTest {

    private SameGameStageActivity stage;
    private SameGamePlayView view;

    @Before
    public void setUp() {
        Robolectric.buildActivity(SameGameLoadingActivity.class).create();
        stage = Robolectric.buildActivity(SameGameStageActivity.class).setup().get();
        ViewGroup content = stage.findViewById(android.R.id.content);
        // The play view is the first child of the content frame's first child; the cast fails if
        // the layout nests it otherwise.
        view = (SameGamePlayView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Each test starts from state 1, the state taps are made in.
        runUntilState(1);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Clears the board but for a group of five and one other piece, then removes the group. */
    private void endTheGame() throws Exception {
        // Five kind-1 pieces stacked in column 0 and one kind-4 piece at (1,0): tapping (0,2)
        // removes the five for (5 - 2)^2 = 9 points and leaves a lone piece with no partner, so
        // the game ends in state 20.
        leaveOnly(new int[] {0, 0, 1}, new int[] {0, 1, 1}, new int[] {0, 2, 1}, new int[] {0, 3, 1}, new int[] {0, 4, 1},
                new int[] {1, 0, 4});
        touch(0, 2);
        runUntilState(20);
    }

    private void waitForToast() throws Exception {
        // Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper so a toast posted
        // from another thread gets shown.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private Object field(String name) throws Exception {
        // getDeclaredField finds only fields declared on SameGamePlayView itself, not inherited
        // ones.
        Field f = SameGamePlayView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }

    private void setField(String name, Object value) throws Exception {
        Field f = SameGamePlayView.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(view, value);
    }

    private PieceSprite[][] pieces() throws Exception {
        return (PieceSprite[][]) field("pieces");
    }

    private void runUntilState(int... states) {
        // Checks before each update, so it returns at once when the view is already in one of the
        // states; after 2000 updates without reaching one it fails, naming the current state.
        for (int i = 0; i < 2000; i++) {
            for (int s : states) {
                if (view.getCurrentIndex() == s) {
                    return;
                }
            }
            view.onUpdate(view.getCurrentIndex());
        }
        throw new AssertionError("stuck in state " + view.getCurrentIndex());
    }

    private void touch(int col, int row) {
        // Adds half a scaled cell step to the position columnX and rowY give, so the tap lands
        // inside the cell rather than on its edge.
        float x = StagePieceHelper.columnX(col, (Integer) fieldUnchecked("boardX")) + StagePieceHelper.colStep * StagePieceHelper.cellScale / 2;
        float y = StagePieceHelper.rowY(row, (Integer) fieldUnchecked("boardY")) + StagePieceHelper.rowStep * StagePieceHelper.cellScale / 2;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Wraps reflection's checked exceptions so touch needs no throws clause.
     */
    private Object fieldUnchecked(String name) {
        try {
            return field(name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Breadth-first count of the active same-kind pieces joined to (col,row) through the four side
     * neighbours, the start included; it is worked out apart from StagePieceHelper to check the
     * score.
     */
    private static int groupSize(PieceSprite[][] b, int col, int row) {
        boolean[][] seen = new boolean[b.length][b[0].length];
        ArrayDeque<int[]> todo = new ArrayDeque<int[]>();
        todo.add(new int[] {col, row});
        seen[col][row] = true;
        int n = 0;
        while (!todo.isEmpty()) {
            int[] c = todo.poll();
            n++;
            for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                int x = c[0] + d[0], y = c[1] + d[1];
                if (x >= 0 && y >= 0 && x < b.length && y < b[x].length && !seen[x][y] && b[x][y].isActive()
                        && b[x][y].getKind() == b[col][row].getKind()) {
                    seen[x][y] = true;
                    todo.add(new int[] {x, y});
                }
            }
        }
        return n;
    }

    private int activeCount() throws Exception {
        int n = 0;
        for (PieceSprite[] column : pieces()) {
            for (PieceSprite p : column) {
                n += p.isActive() ? 1 : 0;
            }
        }
        return n;
    }

    /** Empties the board but for the given cells (col, row, kind). */
    private void leaveOnly(int[]... cells) throws Exception {
        // State 0 empties a cell, and the listed cells get state 1 with their kind; pieces()
        // returns the view's own array, so this changes the live board.
        for (PieceSprite[] column : pieces()) {
            for (PieceSprite p : column) {
                p.setState(0);
            }
        }
        for (int[] c : cells) {
            pieces()[c[0]][c[1]].setState(1);
            pieces()[c[0]][c[1]].setKind(c[2]);
        }
    }

    @Test
    public void touchingAGroupRemovesItScoresAndTheBoardSettles() throws Exception {
        PieceSprite[][] b = pieces();
        assertEquals(10, b.length);
        assertEquals(14, b[0].length);
        int col = -1, row = -1;
        for (int c = 0; c < 10 && col < 0; c++) {
            for (int r = 0; r < 14; r++) {
                // Any cell with a matching neighbour lies in a group of at least two, which a tap
                // removes.
                if (StagePieceHelper.countMatchingNeighbors(b, c, r) > 0) {
                    col = c;
                    row = r;
                    break;
                }
            }
        }
        int n = groupSize(b, col, row);
        touch(col, row);
        assertEquals(2, view.getCurrentIndex());
        // A group of n scores (n - 2)^2: two pieces score 0, five score 9.
        assertEquals((n - 2) * (n - 2), field("score"));

        // the view's loop: draw when a frame is scheduled, then update
        Field drawEnabled = IGPBaseView.class.getDeclaredField("drawEnabled");
        drawEnabled.setAccessible(true);
        IGPCanvas canvas = new IGPCanvas(view, new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        int effectFrames = 0;
        // Runs until the board settles into 1 (waiting), 10 (cleared) or 20 (game over), drawing
        // only the frames the view has enabled.
        for (int i = 0; i < 2000 && view.getCurrentIndex() != 1 && view.getCurrentIndex() != 10 && view.getCurrentIndex() != 20; i++) {
            int state = view.getCurrentIndex();
            if ((Boolean) drawEnabled.get(view)) {
                view.onDraw(canvas, state);
                effectFrames += state == 3 ? 1 : 0;
            }
            view.onUpdate(state);
        }
        // The removal effect, state 3, is drawn in exactly one frame.
        assertEquals(1, effectFrames);
        assertEquals(140 - n, activeCount());
        // gravity and closed columns: each column is filled from the bottom, empty ones are last
        boolean emptySeen = false;
        for (PieceSprite[] column : pieces()) {
            int height = 0;
            while (height < 14 && column[height].isActive()) {
                height++;
            }
            for (int r = height; r < 14; r++) {
                assertTrue(!column[r].isActive());
            }
            assertTrue(!emptySeen || height == 0);
            emptySeen |= height == 0;
        }
    }

    @Test
    public void clearedBoardGivesTheBonusAndTheNextStage() throws Exception {
        // A pair of kind-2 pieces scores (2 - 2)^2 = 0, so all 1000 points come from clearing the
        // board.
        leaveOnly(new int[] {3, 0, 2}, new int[] {3, 1, 2});
        touch(3, 0);
        runUntilState(10);
        assertEquals(1000, field("score"));
        // State 0 sets up the next stage with a full 140-piece board.
        runUntilState(0);
        assertEquals(1, field("stage"));
        assertEquals(140, activeCount());
    }

    @Test
    public void blockedBoardEndsTheGameAndRanksTheScore() throws Exception {
        // The records run in descending order; 45 goes in after 50 and pushes out 10, and rank 1
        // is its zero-based index.
        stage.setRecords(new int[] {50, 40, 30, 20, 10});
        // 36 plus the 9 points for the group of five gives 45.
        setField("score", 36);
        leaveOnly(new int[] {0, 0, 1}, new int[] {0, 1, 1}, new int[] {0, 2, 1}, new int[] {0, 3, 1}, new int[] {0, 4, 1},
                new int[] {1, 0, 4});
        touch(0, 2);
        runUntilState(20);
        assertEquals(45, field("score"));
        assertArrayEquals(new int[] {50, 45, 40, 30, 20}, stage.getRecords());
        assertEquals(1, field("rank"));
        // the remaining piece slid into the emptied first column
        assertTrue(pieces()[0][0].isActive());
        assertEquals(4, pieces()[0][0].getKind());
    }

    @Test
    public void gameOverPostsTheScoreToThePortalAndTheRankingReachesTheHandler() throws Exception {
        StandInServer.start();
        // Initialises and authorises the platform against StandInServer, then completes the login
        // as a browser would.
        PlatformLoader.getInstance().initialize(stage, R.string.environment, R.string.application_id, R.string.application_fullname);
        PlatformLoader.getInstance().authorize(stage, status -> { });
        Browser.followLoginLink(false);
        assertTrue(PlatformLoader.getInstance().isEnabled());

        // replies to earlier tests' games may still arrive: let them, then count from here
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        // 91 plus the 9 points endTheGame scores gives 100, the value looked for among the
        // portal's scores.
        setField("score", 91);
        endTheGame();
        for (int i = 0; i < 200 && !StandInServer.portalScores().containsValue(100); i++) {
            Thread.sleep(25);
        }
        assertTrue(StandInServer.portalScores().containsValue(100));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowToast was reset above, so only toasts from this game count, and a successful post
        // shows none.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void gameOverWhoseScoreThePortalCannotTakeTellsThePlayer() throws Exception {
        // No StandInServer is started in this test, and the failed score post is reported to the
        // player by toast.
        endTheGame();
        waitForToast();
        assertEquals("Failed to save entag score ranking.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void surfaceRecreatedAtOnceKeepsOneDrawingThread() throws Exception {
        // Destroying and recreating the surface straight away must leave one loop thread, not two.
        view.surfaceCreated(view.getHolder());
        view.surfaceDestroyed(view.getHolder());
        view.surfaceCreated(view.getHolder());
        Thread.sleep(200);
        // Counts live threads whose stack is inside IGPBaseView.run.
        long loops = Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
                e -> e.getClassName().equals(IGPBaseView.class.getName()) && e.getMethodName().equals("run"))).count();
        // The loop is stopped before the assertion, so a failed assertion leaves no thread
        // running.
        view.surfaceDestroyed(view.getHolder());
        assertEquals(1, loops);
    }
}
