/*
 * Sprite that shows a whole number one digit at a time: setValue stores the number's decimal text
 * and getDigitAt picks the frame whose index equals that digit.
 */
package jp.co.taldelix.samegame.sprites;

import android.graphics.drawable.BitmapDrawable;

import jp.co.taldelix.igp.Sprite;

public class NumberImageSprite extends Sprite {
   private StringBuffer digits = new StringBuffer();

   public NumberImageSprite(BitmapDrawable bitmap) {
      super(bitmap);
   }

   public final int getDigitCount() {
      return this.digits.length();
   }

   public final BitmapDrawable getDigitAt(int index) {
      // Each character is parsed as one digit and used as a frame index. A negative value puts '-'
      // first, and Integer.parseInt rejects it with a NumberFormatException.
      int digit = Integer.parseInt(this.digits.substring(index, index + 1));
      return this.getFrame(digit);
   }

   public final void setValue(int value) {
      // The old text is cleared first, so a shorter number leaves no old digits. Example: 1205
      // stores "1205" and getDigitAt(2) returns frame 0.
      this.digits.delete(0, this.digits.length());
      this.digits.append(value);
   }
}
