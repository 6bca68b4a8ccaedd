/*
 * Scales the displayed image during a two-finger pinch. Each accepted move multiplies the current
 * image matrix by the ratio of the new finger span to the last one, about the pinch centre.
 * Pointer-down records the starting span and finger positions, and moves under 30 pixels are
 * ignored. All GestureDetector callbacks here do nothing and return false.
 */
package jp.co.taldelix.igp.gui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import jp.co.taldelix.igp.etc.MotionEventWrapper;

/**
 * Image view that switches to matrix scaling during a two-finger pinch and scales its image
 * about the pinch centre.
 */
public abstract class ScaledImageView extends ImageView implements GestureDetector.OnGestureListener {

	private GestureDetector gestureDetector;

	protected ScaledImageView (Context context){
		super(context);
		gestureDetector = new GestureDetector(context, this);
	}

	@Override
	public boolean onTouchEvent (MotionEvent event){

		MotionEventWrapper ev = new MotionEventWrapper(event);
		try {

			switch (event.getAction()) {
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN:
					setPinching(true);
					break;
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_POINTER_2_UP:
					touchState = 0;
					setPinching(false);
					break;
			}

			if (ev.getPointerCount() >= 2){

				switch (event.getAction() & MotionEvent.ACTION_MASK){
					case MotionEvent.ACTION_MOVE:
						if (touchState == 1)
							break;

						float diff1 = distance(ev.getX(0), ev.getY(0), startPoint1.x, startPoint1.y);
						float diff2 = distance(ev.getX(1), ev.getY(1), startPoint2.x, startPoint2.y);

						// If neither finger has moved 30 pixels from its start point, the image is
						// not changed.
						if (Math.max(diff1, diff2) < 30f)
							break;

						computeMidpoint(midPoint, event); //2本指の中央を求める

						// When one finger stays within 30 pixels of its start, scaling pivots on
						// that finger instead of on the midpoint.
						if (diff1 > diff2 ) { //move pointer1
							if (diff2 < 30f) //stay on pointer2
								midPoint.set(ev.getX(1), ev.getY(1));
						} else { //move pointer2
							if (diff1 < 30f) //stay on pointer1
								midPoint.set(ev.getX(0), ev.getY(0));
						}

						float currentSpan = pointerSpan(event);
						// Ratio of the current span to the last accepted span, e.g. fingers moving
						// from 200 to 250 apart give 1.25; diff compares it with the previous
						// ratio, which is 0 after a reset.
						float scaleFactor = currentSpan / this.lastSpan;
						float diff = this.scaleFactor - scaleFactor;
						if (0.1f < scaleFactor && scaleFactor < 20f){
							// Each step scales the drawn image again, relative to the last one.
							Matrix matrix = new Matrix(getImageMatrix());
							// Switches to matrix scaling when zooming in or when the ratio fell by
							// less than 0.5; after a reset the previous ratio is 0, so the first
							// accepted step always switches.
							if (scaleFactor > 1f || diff < 0.5f)
								setScaleType(ScaleType.MATRIX);
							// Ratios compound on the copied matrix: steps of 1.25 and then 1.2
							// leave the image at 1.5 times.
							matrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);
							setImageMatrix(matrix);
							this.scaleFactor = scaleFactor;
							this.lastSpan = currentSpan;
						}

						break;
					case MotionEvent.ACTION_POINTER_DOWN:
					case MotionEvent.ACTION_POINTER_2_DOWN:
						setPinching(true);
						// Initial span for the first ratio; the midpoint and touchState 2 are set
						// only when the fingers are more than 10 pixels apart.
						this.lastSpan = pointerSpan(event);
						if (this.lastSpan > 10f){
							computeMidpoint(midPoint, event);
							touchState = 2;
						}
						startPoint1 = new PointF(ev.getX(0), ev.getY(0));
						startPoint2 = new PointF(ev.getX(1), ev.getY(1));

						break;
				}

			} else {
				touchState = 0;
				setPinching(false);
			}

			gestureDetector.onTouchEvent(event);
		} catch (Exception exception){
			// Exceptions are printed and the event is still reported as consumed.
			exception.printStackTrace();
		}

		return true;
	}

	// ============================================================
	// スケール
	// ============================================================
	private float lastSpan;
	private float scaleFactor;
	private PointF midPoint = new PointF();

	private float distance(float x1, float y1, float x2, float y2) {
		float dx = x1 - x2;
		float dy = y1 - y2;
		return (float) Math.sqrt( dx * dx + dy * dy );
	}

	private float pointerSpan(MotionEvent event) {
		final MotionEventWrapper wrapper = new MotionEventWrapper(event);
		float x = wrapper.getX(0) - wrapper.getX(1);
		float y = wrapper.getY(0) - wrapper.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void computeMidpoint(PointF outPoint, MotionEvent e) {
		final MotionEventWrapper wrapper = new MotionEventWrapper(e);
		float x = wrapper.getX(0) + wrapper.getX(1);
		float y = wrapper.getY(0) + wrapper.getY(1);
		outPoint.set(x / 2, y / 2);
	}

	/**
	 * Only resets scaleFactor to 0 when called with false; true changes nothing.
	 */
	private void setPinching (boolean pinching){
		if (!pinching){
			this.scaleFactor = 0f;
		}
	}

	private PointF startPoint1;
	private PointF startPoint2;
	private int touchState;

	@Override
	public boolean onDown(MotionEvent e) { return false; }
	@Override
	public void onShowPress(MotionEvent e) {}
	@Override
	public boolean onSingleTapUp(MotionEvent e) { return false; }
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
	@Override
	public void onLongPress(MotionEvent e) {}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false; }

}
