/*
 * Holds one value, the index of the page on show, read directly or through getCurrentIndex.
 */
package com.zalravel.android.simple.app;

/** What the main frame keeps of its open pages: the position of the page on show. */
public class CachedData {
	/** The position of the page on show among the frame's pages. */
	public int currentIndex;

	public int getCurrentIndex() {
		return currentIndex;
	}
}
