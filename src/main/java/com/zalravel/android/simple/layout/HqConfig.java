/*
 * Static fields, so only one page's values are held at a time, and each page that sets them
 * replaces what the previous page left.
 */
package com.zalravel.android.simple.layout;

/**
 * Static holder of the open page's shared values: its page code, title and the rows of its last
 * table reply, read and written by the pages without an instance.
 */
public class HqConfig {

	/** The page code of the page in use; set by the page's constructor. */
	public static int pageCode;
	/**
	 * Starts empty rather than null.
	 */
	public static String title = "";
	/** The rows of the last table reply, and the row count the reply gave. */
	public static String[][] grid;
	/**
	 * rowCount is the count the reply stated, which can differ from the length of grid.
	 */
	public static int rowCount;
	/** The page id and page type of the bank pages, set by their constructors. */
	public static int pageId;
	/**
	 * pageId and pageType are shared by all bank pages, so the bank page built last wins.
	 */
	public static int pageType;
	/** The data rows of the open bank page's account list, header dropped. */
	public static String[][] rows;
	/** The data rows of the open form page's last list reply, header dropped. */
	public static String[][] data;
	/** The first row the open page's paged list query asks for. */
	public static int startPos;
	/** The item of the pages' menu selected and the number of items (the detail pages step through them with the keys). */
	public static int menuIndex;
	/**
	 * menuIndex is meant to stay within 0 to menuCount - 1 as the keys step through the items.
	 */
	public static int menuCount;
	/** The number of rows the server has for the list (its MaxCount). */
	public static int maxCount;
	// -- end of members --
}
