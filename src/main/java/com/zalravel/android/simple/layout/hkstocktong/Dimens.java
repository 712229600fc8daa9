/*
 * Static sizes and small helpers for the hkstocktong boards: dp-to-pixel scaling through AppState,
 * text sizes copied from UiUtil, a fixed row height, and the level-2 right read from each quote
 * reply.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.RequestPacket;

/**
 * Sizes of the hkstocktong boards (static): dp to pixels as the app state scales them, and the
 * height (dp) of the bottom toolbar the boards leave free under their lists.
 */
public class Dimens {

	/** The bottom toolbar's height in dp; TOOLBAR_HEIGHT is the same value. */
	public static int bottomHeight = 50;
	public static final int TOOLBAR_HEIGHT = 50;

	public static int scale(int dp) {
		// Delegates to AppState's scale, so it needs the AppState instance to be ready.
		return AppState.getInstance().scale(dp);
	}

	/** Another name of scale. */
	public static int toPixels(int dp) {
		return scale(dp);
	}
	/** Text sizes (sp) of the order panel (the order pages' UiUtil sizes), and its row height in pixels. */
	public static int labelTextSize = com.zalravel.android.simple.layout.UiUtil.labelTextSize;
	/**
	 * Copied from UiUtil when this class initializes; later changes to UiUtil.textSize do not
	 * reach it.
	 */
	public static int textSize = com.zalravel.android.simple.layout.UiUtil.textSize;
	/**
	 * Worked out once, when the class first loads, so AppState must be able to scale at that
	 * point, and the value does not follow later changes to the scale.
	 */
	public static int rowHeight = scale(45);
	/** "1" when the account may see the ten-level (level 2) quote; set from each quote reply. */
	public static String ggtRights = "";

	/** Reads the level-2 right (Ggt_Rights) of a quote reply. */
	public static void updateFromResponse(RequestPacket packet) {
		// A reply without Ggt_Rights sets "" (the default passed in), which takes away the right a
		// previous reply gave.
		ggtRights = packet.response.getString("Ggt_Rights", "");
	}

	/** The AccountIndex (sort column) of a one-stock quote request: none, "0". */
	public static String getAccountIndex() {
		// Always "0"; no sort column is asked for.
		return "0";
	}

	/** Closes the soft keyboard before an order's confirmation shows. */
	public static void beforeConfirm() {
		AppState.getInstance().hideKeyboard();
	}
	// -- end of members --
}
