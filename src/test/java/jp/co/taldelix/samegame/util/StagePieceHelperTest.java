/*
 * Checks StagePieceHelper's board rules on small boards of PieceSprite built from kind tables. It
 * covers flood marking of same-kind groups into state 2, then clearing or restoring them, the fall
 * and column-closing targets, and which pieces show the bonus frame. It also covers the play,
 * cleared or blocked verdict and how many kinds a new board holds per level. Every sprite gets a
 * 10-pixel base image and a 20-pixel second frame, so frame width tells which frame a piece shows.
 */
package jp.co.taldelix.samegame.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashSet;
import java.util.Set;

import jp.co.taldelix.samegame.sprites.PieceSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board rules the stage rests on, on boards built from kinds (-1: no piece). */
@RunWith(RobolectricTestRunner.class)
public class StagePieceHelperTest {

    private static BitmapDrawable image(int size) {
        return new BitmapDrawable(null, Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
    }

    /** kinds[col][row], row 0 at the bottom. */
    private static PieceSprite[][] board(int[][] kinds) {
        PieceSprite[][] b = new PieceSprite[kinds.length][kinds[0].length];
        for (int c = 0; c < kinds.length; c++) {
            for (int r = 0; r < kinds[c].length; r++) {
                b[c][r] = new PieceSprite(image(10));
                b[c][r].addFrame(image(20));
                b[c][r].setKind(kinds[c][r]);
                // Kind -1 becomes state 0, no piece; any other kind starts in state 1, an unmarked
                // piece.
                b[c][r].setState(kinds[c][r] < 0 ? 0 : 1);
            }
        }
        return b;
    }

    /**
     * Counts pieces in state 2, the state removeConnected marks a group with.
     */
    private static int marked(PieceSprite[][] b) {
        int n = 0;
        for (PieceSprite[] column : b) {
            for (PieceSprite p : column) {
                n += p.getState() == 2 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void groupMarkingFollowsSameKindNeighboursOnly() {
        PieceSprite[][] b = board(new int[][] {
                {0, 0, 1, 0},
                {1, 0, 0, 0},
                {0, 1, 0, 1}});
        StagePieceHelper.removeConnected(b, 0, 0);
        // (0,0) (0,1) (1,1) (1,2) (2,2) (1,3) (0,3): not the diagonal (2,0) nor the other kinds
        assertEquals(7, marked(b));
        assertEquals(1, b[2][0].getState());
        // clearMarkedPieces returns how many marked pieces it cleared, the same seven.
        assertEquals(7, StagePieceHelper.clearMarkedPieces(b));
        // (0,2) is kind 1, and its neighbours (0,1), (0,3) and (1,2) are now cleared, so none
        // match.
        assertEquals(0, StagePieceHelper.countMatchingNeighbors(b, 0, 2));

        // new int[10][14] is all zeros, so the whole 10 by 14 board is one group of 140; restoring
        // must unmark every one.
        PieceSprite[][] full = board(new int[10][14]);
        StagePieceHelper.removeConnected(full, 5, 5);
        assertEquals(140, marked(full));
        StagePieceHelper.restoreMarkedPieces(full);
        assertEquals(0, marked(full));
    }

    @Test
    public void targetsCloseRowsAndEmptyColumns() {
        PieceSprite[][] b = board(new int[][] {
                {-1, -1, -1},
                {2, -1, 3},
                {-1, 4, -1}});
        // Column 0 is empty, so column 1 moves left to 0 and its row-2 piece falls into the row-1
        // gap; column 2's only piece moves to column 1, row 0.
        StagePieceHelper.computeTargets(b);
        assertEquals(0, b[1][0].getTargetColumn());
        assertEquals(0, b[1][0].getTargetRow());
        assertEquals(1, b[1][2].getTargetRow());
        assertEquals(1, b[2][1].getTargetColumn());
        assertEquals(0, b[2][1].getTargetRow());
    }

    @Test
    public void theEighthPieceDownFromAColumnsTopAndBelowShowTheBonusImage() {
        // Column 0 is full up to row 13; column 1 holds pieces only in rows 0 to 8, so its top is
        // row 8.
        int[][] kinds = new int[2][14];
        for (int r = 9; r < 14; r++) {
            kinds[1][r] = -1;
        }
        PieceSprite[][] b = StagePieceHelper.markBonusPieces(board(kinds));
        // Column 0: rows 13 down to 7 are the first seven from the top and keep the 10-pixel base;
        // row 6, the eighth, and all below show the 20-pixel frame.
        assertEquals(10, b[0][13].getFrameWidth());
        assertEquals(10, b[0][7].getFrameWidth());
        assertEquals(20, b[0][6].getFrameWidth());
        assertEquals(20, b[0][0].getFrameWidth());
        // Column 1: counting down from row 8, the eighth piece is row 1.
        assertEquals(10, b[1][2].getFrameWidth());
        assertEquals(20, b[1][1].getFrameWidth());
        // with the top piece gone, the line moves down one row
        b[0][13].setState(0);
        StagePieceHelper.markBonusPieces(b);
        assertEquals(10, b[0][6].getFrameWidth());
    }

    @Test
    public void boardStateTellsPlayOnClearedAndBlocked() {
        // 1: a move exists (two kind-0 pieces stacked in column 0); 0: no piece left; 2: pieces
        // remain but none touches its own kind.
        assertEquals(1, StagePieceHelper.checkBoardState(board(new int[][] {{0, 0}, {1, -1}})));
        assertEquals(0, StagePieceHelper.checkBoardState(board(new int[][] {{-1, -1}, {-1, -1}})));
        assertEquals(2, StagePieceHelper.checkBoardState(board(new int[][] {{0, 1}, {1, 0}})));
    }

    @Test
    public void newBoardsGainKindsWithTheLevel() {
        // Pairs of level and expected kind count: 3 kinds at level 0, one more at levels 2, 5, 8
        // and 11, still 7 at level 60.
        for (int[] levelKinds : new int[][] {{0, 3}, {2, 4}, {5, 5}, {8, 6}, {11, 7}, {60, 7}}) {
            Set<Integer> kinds = new HashSet<Integer>();
            // Twenty boards per level make it all but certain that every kind the level allows
            // shows up in the set.
            for (int i = 0; i < 20; i++) {
                for (int[] column : StagePieceHelper.createBoard(levelKinds[0])) {
                    for (int k : column) {
                        kinds.add(k);
                    }
                }
            }
            assertEquals("level " + levelKinds[0], levelKinds[1], kinds.size());
        }
    }
}
