/*
 * Static values and helpers that the layout pages share: text sizes, dialog titles, version text,
 * dp-to-pixel conversion, "key=value" lookups and keyboard hiding. Most of the methods are other
 * names that forward to dp, readIniValue, hideKeyboards or AppState. Several fields
 * (defaultVersionText, fontSize, tipTitle, alertTitle) copy another field when the class
 * initializes, so they keep that first value unless they are set directly.
 */
package com.zalravel.android.simple.layout;

/**
 * Values the layout pages share: the app's version name and the grid text the version page
 * reports.
 */
public class UiUtil {

	/**
	 * defaultVersionText copies this value when the class initializes; changing versionName later
	 * does not change it.
	 */
	public static String versionName = "1.0";

	/** The grid text the app started with. */
	private static String startGrid = "";

	public static String initialGrid() {
		return startGrid;
	}

	public static String currentGrid() {
		return startGrid;
	}

	/** Text sizes (sp) of the info rows and of their small labels and buttons. */
	public static int textSize = 16;
	public static float smallTextSize = 14;
	/** The version text shown where no bundled ini names one. */
	public static String defaultVersionText = versionName;

	/** A size in dip, in pixels. */
	public static int dp(int dip) {
		// Every size helper here (dp, scale, dip, dpToPx) ends in AppState's dipToPx, so they all
		// give the same pixels for the same dip.
		return com.zalravel.android.simple.app.AppState.getInstance().dipToPx(dip);
	}

	/** The value of key in ini text of "key=value" lines; fallback when the key is absent. */
	public static String readIniValue(String ini, String key, String fallback) {
		// Null text gives the fallback rather than throwing.
		if (ini == null)
			return fallback;
		// Splits on either "\n" or "\r\n", so text with Windows line ends gives the same keys and
		// values.
		for (String line : ini.split("\r?\n")) {
			int eq = line.indexOf('=');
			// Needs '=' after at least one character, so a line such as "=x" is skipped. Keys are
			// trimmed and matched without regard to case, and the first match wins: for key
			// "name", the line " Name = Foo" gives "Foo". The value is everything after the first
			// '=', so "url=a=b" gives "a=b".
			if (eq > 0 && line.substring(0, eq).trim().equalsIgnoreCase(key))
				return line.substring(eq + 1).trim();
		}
		return fallback;
	}
	/** The text size (sp) of the order pages' values, and the title of their message dialogs. */
	public static int labelTextSize = 15;
	/**
	 * tipTitle and alertTitle copy this value when the class initializes; setting dialogTitle
	 * later does not change them.
	 */
	public static String dialogTitle = "提示";

	/** The value of key in text of "key=value" lines, "" when the key is absent. */
	public static String valueOfKey(String text, String key) {
		// A missing key, or null text, gives "" through readIniValue's fallback.
		return readIniValue(text, key, "");
	}

	/** Hides the soft keyboard of the app's window. */
	public static void hideKeyboards() {
		com.zalravel.android.simple.app.AppState.getInstance().hideKeyboard();
	}
	/** The text size of the form labels, and a size in dip scaled to the screen (dp). */
	public static int fontSize = textSize;

	public static int scale(int dip) {
		return dp(dip);
	}

	/** The view group the panel of this name is shown in: on the phone the one group. */
	public static com.zalravel.android.simple.app.ViewGroupBase getViewGroup(String name) {
		// Comes from ViewGroupHolder, while findView and getGroup read AppState's currentGroup.
		return com.zalravel.android.simple.app.ViewGroupHolder.getViewGroup();
	}

	/** The last portfolio list (25024) the portfolio pages got. */
	public static String portfolioGridCache = "";
	/** The title of the product pages' message dialogs (dialogTitle), and today as yyyyMMdd. */
	public static String tipTitle = dialogTitle;

	public static String getToday() {
		// The date text is produced by AppState; this only forwards it.
		return com.zalravel.android.simple.app.AppState.getInstance().todayDateString();
	}
	// ----- stock order panels -----

	/** The title of the order panels' message dialogs (dialogTitle). */
	public static String alertTitle = dialogTitle;

	/** A size in dip, in pixels (dp). */
	public static int dip(int value) {
		return dp(value);
	}

	public static int dpToPx(int value) {
		return dp(value);
	}

	/** Hides the soft keyboard (hideKeyboards); prepareConfirm does so before a confirmation shows. */
	public static void hideSoftInput() {
		hideKeyboards();
	}

	public static void prepareConfirm() {
		// Hides the keyboard exactly as hideSoftInput does; callers use it before showing a
		// confirmation.
		hideKeyboards();
	}

	/** The view group the page is shown in (the app has one). */
	public static com.zalravel.android.simple.app.ViewGroupBase findView(android.view.View page) {
		return com.zalravel.android.simple.app.AppState.getInstance().currentGroup;
	}

	public static com.zalravel.android.simple.app.ViewGroupBase getGroup(android.view.View page) {
		return findView(page);
	}

	/** The value of key in text of "key=value" lines, "" when absent (valueOfKey). */
	public static String getValue(String text, String key) {
		return valueOfKey(text, key);
	}
	// -- end of members --
}
