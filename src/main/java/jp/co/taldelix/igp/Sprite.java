/*
 * Holds an ordered list of bitmap frames, one of them current, plus position, scale, alpha and an
 * ended flag that a canvas reads when drawing. Choosing a frame resets the bounds to that frame's
 * pixel size, so setScale has to be called after setFrame for a scale to apply.
 */
package jp.co.taldelix.igp;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

/**
 * スプライトクラス
 */
public class Sprite {

	private ArrayList frames = new ArrayList();
	private int currentFrame = 0;

	/**
	 * Kept the same length as frames, with one null slot added for each frame.
	 */
	private ArrayList mutatedFrames = new ArrayList();

	private float x;
	private float y;
	private float scale;
	private int frameWidth;
	private int frameHeight;
	private int boundWidth;
	private int boundHeight;
	private boolean flipped = false;
	private BitmapDrawable drawable;
	private boolean ended = false;
	private int alpha = 255;

	/**
	 * @param BitmapDrawable bitmap
	 */
	public Sprite (final BitmapDrawable bitmap){
		int index = this.addFrame(bitmap);
		this.setFrame(index);

		this.scale = 1f;
	}

	/**
	 * フレームを追加する
	 * 0 - ...追加されたインデックスを返す
	 */
	public final int addFrame (final BitmapDrawable bitmap){
		frames.add(bitmap);
		mutatedFrames.add(null);
		// Index of the new frame: 0 for the first, 1 for the second, and so on; the same bitmap
		// can be added more than once.
		return frames.size() - 1;
	}

	/**
	 * 定義された座標にセットする
	 * @param float x
	 */
	public final void setX (final float x){
		this.x = x;
	}

	/**
	 * 定義された座標にセットする
	 * @param float y
	 */
	public final void setY (final float y){
		this.y = y;
	}

	public final void moveX (final float x){
		this.x += x;
	}

	public final void moveY (final float y){
		this.y += y;
	}

	/**
	 * 変形比率を定義する
	 * @param float scale
	 */
	public final void setScale (final float scale){
		// Bounds are the frame size times scale, truncated: a 30x20 frame at scale 1.5 gives
		// 45x30, and at 0.33 gives 9x6.
		this.boundWidth = (int)(frameWidth * scale);
		this.boundHeight = (int)(frameHeight * scale);
		this.scale = scale;
	}

	/**
	 * 表示するフレームを切り替える
	 */
	public final void setFrame (final int index){
		// An index out of range makes ArrayList.get throw. The bounds revert to the new frame's
		// size, but the scale field keeps its old value.
		this.drawable = (BitmapDrawable)frames.get(index);
		this.frameWidth = drawable.getBitmap().getWidth();
		this.frameHeight = drawable.getBitmap().getHeight();
		this.boundWidth = frameWidth;
		this.boundHeight = frameHeight;
	}

	/**
	 * 指定したフレームを返す
	 * @return BitmapDrawable
	 */
	public final BitmapDrawable getFrame (final int index){
		return (BitmapDrawable)frames.get(index);
	}

	/**
	 * フレームを返す
	 * @return BitmapDrawable
	 */
	public final BitmapDrawable getDrawable (){
		// mutate() keeps changes made by callers, such as bounds and flags, off other drawables
		// that share the same constant state.
		return (BitmapDrawable)drawable.mutate();
	}

	public final void end (){
		this.ended = true;
	}

	public final boolean isEnded (){
		return ended;
	}

	public final void setAlpha (final int alpha){
		this.alpha = alpha;
	}

	public final int getFrameWidth (){
		return this.frameWidth;
	}

	public final int getFrameHeight (){
		return this.frameHeight;
	}

	public final int getBoundWidth (){
		return this.boundWidth;
	}

	public final int getBoundHeight (){
		return this.boundHeight;
	}

	public final float getX (){
		return x;
	}

	public final float getY (){
		return y;
	}

	/**
	 * 変形比率を返す
	 * @return float
	 */
	public final float getScale (){
		return this.scale;
	}

	/**
	 * 透明度を返す
	 * @return int
	 */
	public final int getAlpha (){
		return this.alpha;
	}


	/**
	 * アニメーションをループさせたときのコールバック関数
	 * @param int count
	 */
	public void onLoop (int count){
	}
}
