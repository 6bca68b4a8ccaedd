/*
 * Tracks touches on a view to detect a two-finger pinch and double taps. onTouch is the entry
 * point: it updates touchState and the multi-touch flag from each event's action, and computes
 * pinch spacing, midpoint and step scale from the first two pointers. It then forwards the event
 * to a GestureDetector, which calls back the final gesture methods here. The fields persist across
 * events, so calls must arrive in the down, move, up order of one touch sequence. Any exception
 * inside onTouch is logged rather than thrown, and every event is reported as consumed.
 */
package jp.co.taldelix.igp.listener;

import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import jp.co.taldelix.igp.etc.MotionEventWrapper;

/**
 * ジェスチャーリスナーを実装するためのクラス.
 * 
 *
 */
public abstract class IGPGestureListener implements
		GestureDetector.OnDoubleTapListener,
		GestureDetector.OnGestureListener,
		View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Made on the first touch, from the touched view's context.
	 */
	private GestureDetector detector;

	/**
	 * Set to double by onDoubleTap and back to none by onDoubleTapEvent.
	 */
	private static enum TapStyle {
		TAP_STYLE_NONE, TAP_STYLE_SINGLE, TAP_STYLE_DOUBLE,
	};

	private boolean multiTouch;
	private View view;
	
	// マルチタッチに利用
	private int touchState;
	private TapStyle tapStyle;
	private PointF startPoint1;
	private PointF startPoint2;
	/**
	 * Pointer spacing at the last accepted scale step, used as the divisor for the next step.
	 */
	private float lastSpacing;
	/**
	 * Ratio of spacing between accepted steps, reset to 0 whenever multi-touch ends.
	 */
	private float scale;
	private PointF midPoint = new PointF();
	
	/**
	 * Straight-line distance, e.g. (0,0) to (3,4) gives 5.
	 */
	private float distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Needs at least two pointers, which is why onTouch checks the pointer count before calling
	 * this.
	 */
	private float spacing(MotionEvent event) {
		MotionEventWrapper wrapper = new MotionEventWrapper(event);
		float x = wrapper.getX(0) - wrapper.getX(1);
		float y = wrapper.getY(0) - wrapper.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the average of the first two pointers into the caller's point object instead of
	 * allocating a new one.
	 */
	private void calculateMidPoint(PointF point, MotionEvent event) {
		MotionEventWrapper wrapper = new MotionEventWrapper(event);
		float x = wrapper.getX(0) + wrapper.getX(1);
		float y = wrapper.getY(0) + wrapper.getY(1);
		point.set(x / 2, y / 2);
	}
	
	private void logError(Exception e) {
		Log.e("ERR", "==== ERROR ====");
		if (e != null) {
			e.printStackTrace();
			Log.e("ERR",(e.getMessage() == null) ? "" : e.getMessage());
			StackTraceElement[] stack = e.getStackTrace();
			for (int i = 0; i < stack.length; i++) {
				Log.e("ERR",stack[i].toString());
			}
		}
	}
	
	/**
	 * Leaving multi-touch clears scale to 0 so that a stale pinch ratio does not linger.
	 */
	private void setMultiTouch(boolean multi) {
		this.multiTouch = multi;
		if (!this.multiTouch)this.scale = 0;
	}
	
	public final boolean onDoubleTap(MotionEvent e) {
		if(!this.multiTouch)this.tapStyle = TapStyle.TAP_STYLE_DOUBLE;
		return true;
	}

	/**
	 * Consumes the first event after onDoubleTap and clears the pending state; later events of
	 * that tap return false.
	 */
	public final boolean onDoubleTapEvent(MotionEvent e) { 
		if(this.multiTouch){
			return true;
		}else{ 
			if(this.tapStyle != TapStyle.TAP_STYLE_DOUBLE)return false;
			this.tapStyle = TapStyle.TAP_STYLE_NONE;
			return true;
		}
	}

	public final boolean onDown(MotionEvent event) {
		if(this.multiTouch){ }
		return true;
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(this.multiTouch){ }
		return true;
	}

	public final void onLongPress(MotionEvent event) { 
	}

	public final boolean onScroll(MotionEvent event1, MotionEvent event2, float x,
			float y) {
		if(this.multiTouch){ }
		return true;
	}

	public final void onShowPress(MotionEvent event) {  
	}

	public final boolean onSingleTapConfirmed(MotionEvent event) {
		if(this.multiTouch){ }
		return true;
	}

	public final boolean onSingleTapUp(MotionEvent event) {
		if(this.multiTouch){ }
		return true;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		
		this.view = view;
		
		MotionEventWrapper wrapper = new MotionEventWrapper(event);
		
		try {
			
			// Matches the raw action, so pointer-down and pointer-up set the multi-touch flag
			// before the pinch logic runs.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					touchState = 1;
					break;
				case MotionEvent.ACTION_UP :
					touchState = 0;
					break;
				case MotionEvent.ACTION_POINTER_2_DOWN :
				case MotionEvent.ACTION_POINTER_DOWN :
					// マルチタッチ
					setMultiTouch(true);
					break;
				case MotionEvent.ACTION_POINTER_2_UP :
				case MotionEvent.ACTION_POINTER_UP :
					touchState = 0;
					setMultiTouch(false);
					break;
			}
			
			// The pinch math needs two pointers; with fewer, the state falls back to idle and
			// single touch.
			if (wrapper.getPointerCount() >= 2) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					
					case MotionEvent.ACTION_POINTER_2_DOWN :
					case MotionEvent.ACTION_POINTER_DOWN : 
						// 画面に2つ以上指が触れていて、その後、新しい指が触れた場合
						setMultiTouch(true);
						lastSpacing = spacing(event);
						// If the fingers are 10 pixels apart or less, touchState stays at 1 from
						// the first down, so move events skip the scale step.
						if (lastSpacing > 10.0f) {
							calculateMidPoint(midPoint, event);
							touchState = 2;
						}
						// These start positions let the move step measure how far each finger has
						// travelled.
						startPoint1 = new PointF(wrapper.getX(0), wrapper.getY(0));
						startPoint2 = new PointF(wrapper.getX(1), wrapper.getY(1));
						break;
					case MotionEvent.ACTION_MOVE :
						 // 画面をタッチ中の時
						if (touchState != 1) {
							float distance1 = distance(wrapper.getX(0), wrapper.getY(0), startPoint1.x, startPoint1.y);
							float distance2 = distance(wrapper.getX(1), wrapper.getY(1), startPoint2.x, startPoint2.y);
							// Nothing happens until a finger has moved 30 pixels from its start,
							// e.g. moves of 12 and 25 change nothing.
							if (!(Math.max(distance1, distance2) < 30.0f)) {
								calculateMidPoint(midPoint, event);
								// The midpoint anchors on a finger that stayed within 30 pixels:
								// distances of 50 and 10 put it on pointer 1.
								if (distance1 > distance2) {
									if (distance2 < 30.0f) {
										midPoint.set(wrapper.getX(1), wrapper.getY(1));
									}
								} else if (distance1 < 30.0f) {
									midPoint.set(wrapper.getX(0), wrapper.getY(0));
								}
								float currentSpacing = spacing(event);
								// E.g. a spacing of 100 then 150 gives 1.5, which is accepted; 150
								// then 1 gives about 0.007, which is rejected and keeps
								// lastSpacing.
								float stepScale = currentSpacing / lastSpacing;
								if (0.1f < stepScale && stepScale < 20.0f) {
									scale = stepScale;
									lastSpacing = currentSpacing;
								}
							}
						}
						break;
				}
				
				
			} else {
				touchState = 0;
				setMultiTouch(false);
			}
			
			
			// Created lazily because its context comes from the first touched view; the detector
			// is reused after that.
			if (this.detector == null)
				this.detector = new GestureDetector(view.getContext(), this);
			this.detector.onTouchEvent(event);
			
			
		}catch (Exception e) {
			logError(e);
		}
		return true;
	}
}
