/*
 * Scrolls its child TextView sideways on a timer. ScrollRunnable calls scrollStep, which moves
 * step pixels and posts itself again after delay milliseconds, or after a pause at a turning
 * point. In auto mode the text is repeated and wraps back to 0; otherwise it bounces between the
 * two ends.
 */
package jp.co.taldelix.igp.gui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * 自動的スクロール
 */
public class HorizontalAutoScrollTextView extends HorizontalScrollView {

	private int step;
	private String text;
	/**
	 * View width when the text was built; in auto mode the position wraps to 0 when it equals this
	 * exactly, e.g. width 300 with step 5 wraps on the 60th step.
	 */
	private int textWidth;
	private boolean scrollingRight;
	private int delay;
	private int pauseAtStart;
	private int pauseAtEnd;
	private int lastScrollX;
	private Handler handler;
	private TextView textView;
	private Paint paint;
	private Runnable scrollTask;
	private boolean autoScrolling;
	private boolean needsBuild;
	private int loopCount;

	/**
	 * Reads the layout's attributes step, delay, pauseAtStart, pauseAtEnd (numbers, -1 when absent)
	 * and autoScrolling (true or false), given without a namespace.
	 */
	public HorizontalAutoScrollTextView (Context context, AttributeSet attrs){
		super(context, attrs);
		step = intAttribute(attrs, "step");
		delay = intAttribute(attrs, "delay");
		pauseAtStart = intAttribute(attrs, "pauseAtStart");
		pauseAtEnd = intAttribute(attrs, "pauseAtEnd");
		autoScrolling = Boolean.parseBoolean(attrs.getAttributeValue(null, "autoScrolling"));
	}

	private static int intAttribute (AttributeSet attrs, String name){
		String value = attrs.getAttributeValue(null, name);
		// A missing attribute becomes -1; a value that is not an integer makes parseInt throw
		// NumberFormatException.
		return value == null ? -1 : Integer.parseInt(value);
	}

	@Override
	protected void onFinishInflate (){
		super.onFinishInflate();
		initScroll();
	}

	private void initScroll (){
		// Runs once inflation has added the child TextView.
		textView = (TextView)getChildAt(0);

		paint = textView.getPaint();

		// Bounce mode needs delay, step and pauseAtEnd; auto mode needs delay, step and
		// pauseAtStart; any other combination throws during inflation.
		if (!autoScrolling && delay != -1 && step != -1 && pauseAtEnd != -1){
			scrollingRight = true;
		} else if (autoScrolling && textView != null && delay != -1 && step != -1 && pauseAtStart != -1){
			text = (String)textView.getText();
			needsBuild = true;
		} else {
			throw new RuntimeException("Necessary attributes not defined in layout.");
		}

		scrollTask = new ScrollRunnable(this);
	}

	/**
	 * 1ステップ分スクロールし、次のステップを予約する
	 */
	public final void scrollStep (){

		int startScrollTask = delay;

		int x = getScrollX();

		if (getChildAt(0) != null){

			if (autoScrolling && textView != null){

				if (needsBuild){
					text = "";
					textWidth = getWidth();
					// Appends whole copies of the original text until it measures at least twice
					// the view width, e.g. a 250-pixel string in a 300-pixel view ends up as three
					// copies.
					while (paint.measureText(text) < textWidth * 2){
						text += (String)textView.getText();
					}
					textView.setText(text);
					needsBuild = false;
				}

				x += step;

				if (textWidth == x){
					startScrollTask = pauseAtStart;
					loopCount++;
					x = 0;
				}

			} else {
				x = (scrollingRight ? x + step : x - step);

				// scrollTo clamps to the scrollable range, so at an end the target repeats. With
				// range 100 and step 10, target 110 is clamped to 100, the next target is 110
				// again, and direction flips after pauseAtEnd.
				if (x == lastScrollX){
					scrollingRight = !scrollingRight;
					startScrollTask = pauseAtEnd;
				}
			}

			lastScrollX = x;
		}

		scrollTo(x, getScrollY());

		obtainHandler().postDelayed(scrollTask, startScrollTask);
	}

	/**
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent (MotionEvent ev){
		return true;
	}

	@Override
	protected void onWindowVisibilityChanged (int vis){
		super.onWindowVisibilityChanged(vis);
		// Becoming visible starts the loop after delay; any other visibility cancels the pending
		// step and returns to the left edge.
		if (vis == View.VISIBLE){
			obtainHandler().postDelayed(scrollTask, delay);
		} else {
			obtainHandler().removeCallbacks(scrollTask);
			scrollTo(0, getScrollY());
		}

	}

	private Handler obtainHandler (){
		if (handler == null){
			handler = new Handler();
		}

		return handler;
	}

}
