/*
 * Static sort request fields that the hkstocktong boards write in buildRequest and read when they
 * send it. Two boards use separate sets of fields, so one board's ranking state does not overwrite
 * the other's.
 */
package com.zalravel.android.simple.layout.hkstocktong;

/**
 * The sort request state the hkstocktong boards share (static): the page and start row of a
 * ranking, the stock codes (board) it ranks, its direction (1 up, 0 down) and sort column. The
 * boards fill it in buildRequest and send it at once; MarketOverviewView and IndexPanel name the
 * fields sortPage/sortStartPos/sortStockCode/upDown, HkStockBoardView lastStartPos/startPos/
 * stockCodes/sortDirection.
 */
public class ChartConfig {

	public static int sortPage;
	public static int sortStartPos;
	public static String sortStockCode = "";
	/**
	 * Starts at 1, so a first ranking sorts upward until a board sets 0.
	 */
	public static int upDown = 1;
	public static int sortType;

	public static int lastStartPos;
	public static int startPos;
	public static String stockCodes = "";
	/**
	 * Starts at 1, upward, just like upDown does for the other set of fields.
	 */
	public static int sortDirection = 1;
	// -- end of members --
}
