/*
 * Keeps one shared style value, reached through the static instance; until something sets it,
 * getStyle returns 0.
 */
package com.zalravel.android.simple.base;

/**
 * The host's display style for the grids: style 0 draws all rows on one background, others
 * alternate the even and odd row colours.
 */
public class HostConfig {

	public static HostConfig instance = new HostConfig();

	public int style = 0;

	public int getStyle() {
		return style;
	}
}
