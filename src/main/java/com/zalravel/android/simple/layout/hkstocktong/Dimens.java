package com.zalravel.android.simple.layout.hkstocktong;

import com.zalravel.android.simple.app.AppState;

/**
 * Sizes of the hkstocktong boards (static): dp to pixels as the app state scales them, and the
 * height (dp) of the bottom toolbar the boards leave free under their lists.
 */
public class Dimens {

	/** The bottom toolbar's height in dp; TOOLBAR_HEIGHT is the same value. */
	public static int bottomHeight = 50;
	public static final int TOOLBAR_HEIGHT = 50;

	public static int scale(int dp) {
		return AppState.getInstance().scale(dp);
	}

	/** Another name of scale. */
	public static int toPixels(int dp) {
		return scale(dp);
	}
	// -- end of members --
}
