/*
 * Draws onto a wrapped Android Canvas and multiplies the positions of bitmaps and text by a scale
 * factor, which starts at 1. drawSprite copies the current frame of a Sprite, using the sprite's
 * position, bounds and alpha.
 */
package jp.co.taldelix.igp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class IGPCanvas {

	private Canvas canvas;
	private IGPBaseView view;
	/**
	 * Multiplier for drawing coordinates; at 1, logical units equal canvas pixels.
	 */
	private float scale;

	public IGPCanvas (IGPBaseView parent, Canvas canvas){
		this.canvas = canvas;
		this.view = parent;
		this.scale = 1f;
	}

	public final void clear (){
		canvas.drawColor(Color.BLACK);
	}

	public final void drawBitmap (Bitmap bitmap, int x, int y){
		canvas.drawBitmap(bitmap, x * scale, y * scale, null);
	}

	public final void drawText (String text, float x, float y, Paint paint){
		canvas.drawText(text, x * scale, y * scale, paint);
	}

	public final void drawSprite (Sprite sprite){
		// Dithering, anti-aliasing and bitmap filtering on the sprite's drawable are turned on
		// only after the sprite has been ended.
		boolean antiAlias = sprite.isEnded();

		sprite.getDrawable().setDither(antiAlias);
		sprite.getDrawable().setAntiAlias(antiAlias);
		sprite.getDrawable().setFilterBitmap(antiAlias);
		sprite.getDrawable().setBounds(
				(int)(sprite.getX() * scale),
				(int)(sprite.getY() * scale),
				(int)((sprite.getX() + sprite.getBoundWidth()) * scale),
				(int)((sprite.getY() + sprite.getBoundHeight()) * scale)
		);

		// The source is the whole frame, and the destination uses unscaled coordinates: a 32x32
		// frame at sprite scale 2 placed at (10, 20) lands in (10,20)-(74,84).
		Rect srcRect = new Rect(0,0,sprite.getFrameWidth(),sprite.getFrameHeight());
		Rect dstRect = new Rect(
				(int)sprite.getX(),
				(int)sprite.getY(),
				(int)(sprite.getX() + sprite.getBoundWidth()),
				(int)(sprite.getY() + sprite.getBoundHeight())
		);
		Paint paint = new Paint();
		paint.setAlpha(sprite.getAlpha());
		canvas.drawBitmap(sprite.getDrawable().getBitmap(), srcRect, dstRect, paint);
	}

}
