/*
 * Keeps static values that the search and order pages share; they are never reset here, so each
 * one holds whatever a page set last.
 */
package com.zalravel.android.simple.layout;

/**
 * Static holder of the open search or order page's shared values: its page type and title, and
 * whether the stock search uses the inflated search bar layout.
 */
public class TradeConfig {

	/** The page type of the page in use; messages and forms opened later use it. */
	public static int pageType;
	/**
	 * Starts as "", so a reader sees empty text rather than null until a page sets a title.
	 */
	public static String title = "";
	/** True to build the search bar from the tzt_gjsc_searchstock layout. */
	public static boolean useSearchLayout;
	// -- end of members --
}
