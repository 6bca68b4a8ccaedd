/*
 * Tracks touches on any view that uses this activity as its touch listener. Each onTouch call
 * updates touchState and the pinching flag, measures two-finger spans to get a scale factor and a
 * centre point, and then forwards the event to a GestureDetector. All gesture callbacks consume
 * their events; only the double-tap pair keeps state, in tapStyle.
 */
package jp.co.taldelix.igp;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import jp.co.taldelix.igp.etc.MotionEventWrapper;

public abstract class IGPSpriteActivity extends IGPBaseActivity implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {

	private boolean pinching = false;
	/**
	 * 0 with no touch, 1 after the first finger goes down, and 2 once a second finger lands more
	 * than 10 pixels away; two-finger moves are ignored while it is still 1.
	 */
	private int touchState = 0;
	private GestureDetector gestureDetector;
	private View touchedView;
	private TapStyle tapStyle = TapStyle.TAP_STYLE_NONE;

	@Override
	public final void onCreateDetail (Bundle savedInstanceState){
		gestureDetector = new GestureDetector(this, this);
	}

	@Override
	public final boolean onTouch (View v, MotionEvent event){
		this.touchedView = v;

		MotionEventWrapper ev = new MotionEventWrapper(event);
		try {

			// The action is not masked here, so only pointer-down and pointer-up codes for pointer
			// indices 0 and 1 match; a third finger's down does not.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchState = 1;
					break;
				case MotionEvent.ACTION_UP:
					touchState = 0;
					break;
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

						// Distance each finger has moved since the second finger went down and the
						// start points were recorded.
						float diff1 = distance(ev.getX(0), ev.getY(0), startPoint1.x, startPoint1.y);
						float diff2 = distance(ev.getX(1), ev.getY(1), startPoint2.x, startPoint2.y);

						// If neither finger has moved 30 pixels, the move changes nothing.
						if (Math.max(diff1, diff2) < 30f)
							break;

						computeMidpoint(midPoint, event); //2本指の中央を求める

						// If one finger moved and the other stayed within 30 pixels of its start,
						// the centre becomes the still finger's position.
						if (diff1 > diff2 ) { //move pointer1
							if (diff2 < 30f) //stay on pointer2
								midPoint.set(ev.getX(1), ev.getY(1));
						} else { //move pointer2
							if (diff1 < 30f) //stay on pointer1
								midPoint.set(ev.getX(0), ev.getY(0));
						}

						float currentSpan = pointerSpan(event);
						// Ratio of the new span to the last accepted span, e.g. 300 / 200 = 1.5;
						// ratios outside 0.1 to 20 are dropped without updating lastSpan.
						float scaleFactor = currentSpan / this.lastSpan;
						if (0.1f < scaleFactor && scaleFactor < 20f){
							this.scaleFactor = scaleFactor;
							this.lastSpan = currentSpan;
						}

						break;
					case MotionEvent.ACTION_POINTER_DOWN:
					case MotionEvent.ACTION_POINTER_2_DOWN:
						setPinching(true);
						// The span at the second touch-down is the base for the first ratio; the
						// midpoint and touchState 2 are set only when the fingers are more than 10
						// pixels apart.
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

			if (this.gestureDetector == null)
				this.gestureDetector = new GestureDetector(this, this);
			gestureDetector.onTouchEvent(event);

		} catch (Exception e){
			logError(e);
		}

		// Exceptions are logged instead of thrown, and the event is always reported as consumed.
		return true;
	}

	@Override
	public final void onShowPress (MotionEvent e){

	}

	@Override
	public final void onLongPress (MotionEvent e){

	}

	@Override
	public final boolean onDoubleTap (MotionEvent e){
		// A double tap is recorded only when no pinch is in progress.
		if (!pinching)
			tapStyle = TapStyle.TAP_STYLE_DOUBLE;
		return true;
	}

	@Override
	public final boolean onDoubleTapEvent (MotionEvent e){
		if (pinching)
			return true;
		// Returns true once for a recorded double tap and resets tapStyle, so later events in the
		// same sequence return false.
		if (tapStyle == TapStyle.TAP_STYLE_DOUBLE){
			tapStyle = TapStyle.TAP_STYLE_NONE;
			return true;
		}
		return false;
	}

	@Override
	public final boolean onDown (MotionEvent e){
		if (pinching)
			return true;
		return true;
	}

	@Override
	public final boolean onFling (MotionEvent startTouch, MotionEvent endTouch, float xPixelsPerSecond, float yPixelsPerSecond){
		if (pinching)
			return true;

		return true;
	}

	@Override
	public final boolean onScroll (MotionEvent startTouch, MotionEvent endTouch, float xPixels, float yPixels){
		if (pinching)
			return true;

		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed (MotionEvent e){
		if (pinching)
			return true;

		return true;
	}

	@Override
	public final boolean onSingleTapUp (MotionEvent touchPoint){
		if (pinching)
			return true;

		return true;
	}

	// ============================================================
	// スケール
	// ============================================================
	private float lastSpan = 0f;
	private float scaleFactor = 0f;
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

	private void logError (Exception exception){
		// Logs a header, then the message (empty if null), then each stack frame on its own line
		// under the tag ERR; a null exception logs only the header.
		android.util.Log.e("ERR", "==== ERROR ====");
		if (exception != null){
			exception.printStackTrace();
			android.util.Log.e("ERR", (exception.getMessage() == null ? "" : exception.getMessage()));
			StackTraceElement[] stack = exception.getStackTrace();
			for (int i = 0; i < stack.length; i++){
				android.util.Log.e("ERR", stack[i].toString());
			}
		}
	}

	/**
	 * Ending a pinch resets scaleFactor to 0, so an old ratio does not carry into the next pinch.
	 */
	private void setPinching (boolean pinching){
		this.pinching = pinching;
		if (!pinching){
			this.scaleFactor = 0f;
		}
	}

	private PointF startPoint1 = null;
	private PointF startPoint2 = null;

}
