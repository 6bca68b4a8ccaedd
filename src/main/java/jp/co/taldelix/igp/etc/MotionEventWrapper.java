/*
 * Forwards pointer count and per-pointer x and y to the wrapped MotionEvent; p is a pointer index,
 * not a pointer id.
 */
package jp.co.taldelix.igp.etc;

import android.view.MotionEvent;

public class MotionEventWrapper {

	private MotionEvent event;

	public MotionEventWrapper (MotionEvent event){
		this.event = event;
	}

	public final float getX (int p){
		return event.getX(p);
	}

	public final int getPointerCount (){
		return event.getPointerCount();
	}

	public final float getY (int p){
		return event.getY(p);
	}

}
