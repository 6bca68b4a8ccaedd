package jp.co.taldelix.samegame.sprites;

import android.graphics.drawable.BitmapDrawable;

import jp.co.taldelix.igp.Sprite;

/**
 * A board piece: its kind (colour) and the board cell it belongs in, target column and row.
 * Frame 0 is the normal image and frame 1 the bonus image.
 */
public class PieceSprite extends Sprite {
   private int targetColumn;
   private int targetRow;
   private boolean marked = false;
   private boolean moving = false;
   private int kind;
   /**
    * New pieces start in state 1, so they count as both active and selected.
    */
   private int state = 1;

   public PieceSprite(BitmapDrawable drawable) {
      super(drawable);
   }

   public final int getTargetColumn() {
      return this.targetColumn;
   }

   public final int getTargetRow() {
      return this.targetRow;
   }

   public final boolean isMarked() {
      return this.marked;
   }

   public final boolean isMoving() {
      return this.moving;
   }

   public final int getKind() {
      return this.kind;
   }

   public final int getState() {
      return this.state;
   }

   /**
    * Any state other than 0 counts as active.
    */
   public final boolean isActive() {
      return this.state != 0;
   }

   /**
    * Only state 1 counts as selected. Other non-zero states are active but not selected.
    */
   public final boolean isSelected() {
      return this.state == 1;
   }

   /**
    * 1 shows the bonus image (frame 1), 0 the normal one (frame 0).
    */
   public final void setBonus(int bonus) {
      setFrame(bonus);
   }

   public final void setTargetColumn(int col) {
      this.targetColumn = col;
   }

   public final void setTargetRow(int row) {
      this.targetRow = row;
   }

   public final void setMarked(boolean mark) {
      this.marked = mark;
   }

   public final void setMoving(boolean moving) {
      this.moving = moving;
   }

   public final void setKind(int kind) {
      this.kind = kind;
   }

   public final void setState(int state) {
      this.state = state;
   }
}
