/*
 * Holds a string with its own position and Paint, and sets x and y from the measured text width
 * and the text size.
 */
package jp.co.taldelix.samegame.sprites;

import android.graphics.Paint;

public class TextSprite {
	private String text;
	private Paint paint;
	private float x;
	private float y;

	public TextSprite() {
		this.paint = new Paint();
		// Anti-aliased and fully opaque (alpha 255) by default.
		this.paint.setAntiAlias(true);
		this.paint.setAlpha(255);
	}

	public TextSprite(float textSize, int color) {
		this();
		this.paint.setTextSize(textSize);
		this.paint.setColor(color);
	}

	public final void centerHorizontally(int width) {
		float halfWidth = (float) width / 2.0F;
		// Paint.measureText throws on null, so setText must be called before this.
		float halfText = this.paint.measureText(this.text) / 2.0F;
		// Example: width 480 and text 100 wide gives x = 240 - 50 = 190.
		this.x = halfWidth - halfText;
	}

	public final void centerVertically(float centerY) {
		// Uses the current text size, so set the size first. Example: centerY 200 and size 40
		// gives y = 180.
		this.y = centerY - this.paint.getTextSize() / 2.0F;
	}

	public final int getAlpha() {
		return this.paint.getAlpha();
	}

	public final Paint getPaint() {
		return this.paint;
	}

	public final String getText() {
		return this.text;
	}

	public final float getTextSize() {
		return this.paint.getTextSize();
	}

	public final float getX() {
		return this.x;
	}

	public final float getY() {
		return this.y;
	}

	public final void offsetY(float dy) {
		this.y += dy;
	}

	/**
	 * Paint.setColor also replaces the alpha with the colour's own alpha bits, which getAlpha then
	 * returns.
	 */
	public final void setColor(int color) {
		this.paint.setColor(color);
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setTextSize(float textSize) {
		this.paint.setTextSize(textSize);
	}

	public final void setX(float x) {
		this.x = x;
	}

	public final void setY(float y) {
		this.y = y;
	}
}
