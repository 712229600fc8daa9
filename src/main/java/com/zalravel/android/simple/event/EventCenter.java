/*
 * Holds one listener in a public static field: assigning another replaces the first, and this
 * class never calls it itself.
 */
package com.zalravel.android.simple.event;

/**
 * Where the app tells an embedding host of its events (3801: the trade login is done and its page
 * closed). listener is null when no host listens.
 */
public class EventCenter {

	/** Takes the app's events: the event id, a number and a text that go with it. */
	public interface Listener {
		void onEvent(int eventId, int param, String text);
	}

	public static Listener listener;
}
