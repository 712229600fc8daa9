/*
 * Answers the title bar's height by reading AppState.getTitleHeight on each call, so it follows
 * the current value.
 */
package com.zalravel.android.simple.app;

/**
 * The title bar of a page group (ViewGroupBase.titleBar): pages that draw their own title bar take
 * its height from here.
 */
public class FrameTitleBar {

	/** The height of the title bar, in pixels. */
	public int getBarHeight() {
		return AppState.getTitleHeight();
	}
}
