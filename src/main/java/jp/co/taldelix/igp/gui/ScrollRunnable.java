/*
 * Each run advances the given view by one scroll step, which schedules the next run.
 */
package jp.co.taldelix.igp.gui;

class ScrollRunnable implements Runnable {

	private HorizontalAutoScrollTextView view;

	ScrollRunnable (HorizontalAutoScrollTextView view){
		this.view = view;
	}

	/**
	 * スクロールさせる
	 */
	@Override
	public void run (){
		view.scrollStep();
	}
	
}
