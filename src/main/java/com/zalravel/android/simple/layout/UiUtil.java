package com.zalravel.android.simple.layout;

/**
 * Values the layout pages share: the app's version name and the grid text the version page
 * reports.
 */
public class UiUtil {

	public static String versionName = "1.0";

	/** The grid text the app started with. */
	private static String startGrid = "";

	public static String initialGrid() {
		return startGrid;
	}

	public static String currentGrid() {
		return startGrid;
	}
}
