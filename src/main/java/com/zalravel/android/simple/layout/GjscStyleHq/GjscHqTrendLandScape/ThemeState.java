/*
 * Reads the skin type from SkinManager on each call, so a skin change shows without rebuilding
 * anything.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import com.zalravel.android.simple.app.SkinManager;

/** The theme the landscape trend pages are drawn in: the colour skin in use (SkinManager.current). */
class ThemeState {

	/**
	 * One shared instance; it keeps no state of its own.
	 */
	static final ThemeState theme = new ThemeState();

	/** The skin type; 0 is the default (dark) skin. */
	int getThemeIndex() {
		return SkinManager.current.getSkinType();
	}
}
