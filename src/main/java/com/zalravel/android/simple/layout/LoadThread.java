/*
 * Moves the start-up work onto the main thread: the thread only posts one task, which resets the
 * page's action and sends its next queued request.
 */
package com.zalravel.android.simple.layout;

/**
 * Starts the start page's request queue once the page is up: on the main thread it builds the
 * splash and sends the first queued request.
 */
class LoadThread extends Thread {

	final HeadPage owner;

	LoadThread(HeadPage owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// through the main looper: a View.post from this thread while the page is being attached can be lost
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// An action no case names makes sendNextRequest start from the head of the queue.
				owner.currentAction = 0;
				// This must come after the reset above, because sendNextRequest reads
				// currentAction to choose where in the queue to go on.
				owner.sendNextRequest(false);
			}
		});
	}
}
