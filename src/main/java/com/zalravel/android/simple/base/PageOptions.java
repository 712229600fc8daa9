/*
 * Holds three settings with no logic; they stay false and 0 until a caller sets them.
 */
package com.zalravel.android.simple.base;

/** How a UI set opens its pages: whether its options apply, the page to start at, and preloading. */
public class PageOptions {
	public boolean enabled;
	public int index;
	public boolean preload;
}
