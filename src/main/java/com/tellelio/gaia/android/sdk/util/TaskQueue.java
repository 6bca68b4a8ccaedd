/*
 * Serializes Runnables. enqueue starts a task only when none is running, and complete removes the
 * finished task and starts the next pending one; both work under the queue's lock.
 */
package com.tellelio.gaia.android.sdk.util;

import java.util.ArrayList;

/**
 * Runs queued tasks one at a time, each on its own thread, in enqueue order.
 */
final class TaskQueue {
	private static TaskQueue instance = new TaskQueue();
	private ArrayList pending = new ArrayList();
	private ArrayList running = new ArrayList();

	public static TaskQueue getInstance() {
        return instance;
    }

    /**
     * Called only from the synchronized methods, which guard both lists.
     */
    private void startNext() {
		Runnable runnable;

		if (!pending.isEmpty()) {
			runnable = (Runnable)pending.get(0);
			pending.remove(0);
			running.add(runnable);
			(new Thread(runnable)).start();
		}
	}

	public final synchronized void enqueue(Runnable runnable) {
		pending.add(runnable);

		if (running.size() > 0) {
			return;
		}

		startNext();
	}

	/**
	 * Each task must call this once when it is done, as HttpTask.run does, or the queue stalls.
	 */
	public final synchronized void complete(Runnable runnable) {
		running.remove(runnable);
		startNext();
	}
}
