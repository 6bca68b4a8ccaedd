package jp.co.taldelix.samegame.sprites;

import android.graphics.drawable.BitmapDrawable;

import jp.co.taldelix.igp.Sprite;

/**
 * A board piece. Row, column and group are only stored here and are never checked.
 */
public class PieceSprite extends Sprite {
   private int column;
   private int group;
   private boolean marked = false;
   private int row;
   /**
    * New pieces start in state 1, so they count as both active and selected.
    */
   private int state = 1;

   public PieceSprite(BitmapDrawable drawable) {
      super(drawable);
   }

   public final int getColumn() {
      return this.column;
   }

   public final int getGroup() {
      return this.group;
   }

   public final boolean isMarked() {
      return this.marked;
   }

   public final int getRow() {
      return this.row;
   }

   public final int getState() {
      return this.state;
   }

   /**
    * Any state other than 0 counts as active.
    */
   public final boolean isActive() {
      boolean active;
      if(this.state != 0) {
         active = true;
      } else {
         active = false;
      }

      return active;
   }

   /**
    * Only state 1 counts as selected. Other non-zero states are active but not selected.
    */
   public final boolean isSelected() {
      boolean selected;
      if(this.state == 1) {
         selected = true;
      } else {
         selected = false;
      }

      return selected;
   }

   public final void setColumn(int col) {
      this.column = col;
   }

   public final void setGroup(int grp) {
      this.group = grp;
   }

   public final void setMarked(boolean mark) {
      this.marked = mark;
   }

   public final void setRow(int rw) {
      this.row = rw;
   }

   public final void setState(int state) {
      this.state = state;
   }
}
