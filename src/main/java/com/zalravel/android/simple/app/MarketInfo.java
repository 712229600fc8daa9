/*
 * Holds the last market table and the column index of each value, which callers use to read fields
 * from a row.
 */
package com.zalravel.android.simple.app;

/**
 * The market list the server sent: its rows, the market types, and which column holds each
 * value.
 */
public class MarketInfo {

	public String[][] grid = new String[0][];
	public String[] marketTypes = new String[0];
	public int priceIndex = 2;
	public int nameIndex = 0;
	public int codeIndex = 5;
	public int changeIndex = 3;
	public int changePercentIndex = 1;
	public int amountIndex = 4;

	/** Whether a market list is in (rows beyond the header). */
	public boolean isReady() {
		// Row 0 is the header, so a grid with just one row counts as not ready.
		return grid.length > 1;
	}

	/** Drops the rows and types and returns the columns to their defaults. */
	public void clear() {
		// These values must stay equal to the field defaults above: name 0, change percent 1,
		// price 2, change 3, amount 4, code 5.
		grid = new String[0][];
		marketTypes = new String[0];
		priceIndex = 2;
		nameIndex = 0;
		codeIndex = 5;
		changeIndex = 3;
		changePercentIndex = 1;
		amountIndex = 4;
	}
}
