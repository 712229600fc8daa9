package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's client class: it locates nothing, it only keeps whether
 * it was started (c, b) and stops (d); the options (a) are not kept.
 */
public class e {

	private boolean started;

	/** Whether the client runs. */
	public boolean b() {
		return started;
	}

	public void a(k option) {
	}

	/** Starts the client. */
	public void c() {
		started = true;
	}

	/** Stops the client. */
	public void d() {
		started = false;
	}
}
