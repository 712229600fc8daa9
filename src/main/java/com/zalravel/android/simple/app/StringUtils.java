/*
 * Small text helpers, most of them passing to AppUtil, plus static slots for four connections and
 * a pending page id. Nothing here opens the connections; the fields hold only what other code
 * assigns.
 */
package com.zalravel.android.simple.app;

import java.util.Vector;

/**
 * Text helpers, and the connections to the four address lists' servers (hq, jy, zx and jh).
 */
public class StringUtils {

	public static Network.Connection hqConnection;
	public static Network.Connection jyConnection;
	public static Network.Connection zxConnection;
	public static Network.Connection jhConnection;

	public static boolean isEmpty(String text) {
		// Whitespace counts as content: " " is not empty.
		return text == null || text.length() == 0;
	}

	public static boolean isEmptyVector(Vector list) {
		return list == null || list.size() == 0;
	}

	public static int toInt(String text) {
		return AppUtil.toInt(text);
	}

	/** The page a pad shows after the page a push message opened the app at; 0 for none. */
	public static int pendingPageId;
	/** Another name of AppUtil.getParam. */
	public static String getParam(String name, boolean remove) {
		return AppUtil.getParam(name, remove);
	}
	/** An amount: digits with an optional decimal point (AppUtil.isNumber). */
	public static boolean isAmount(String text) {
		return AppUtil.isNumber(text, true);
	}
	/** A table of the configuration, rows split by '|' and cells by ',' (empty rows dropped). */
	public static String[][] parseMatrix(String text) {
		java.util.ArrayList<String[]> rows = new java.util.ArrayList<String[]>();
		// Null text is treated as "" and gives no rows. split(",", -1) keeps trailing empty cells,
		// so "a,b|c," gives [["a","b"],["c",""]].
		for (String row : (text == null ? "" : text).split("\\|")) {
			if (row.length() > 0)
				rows.add(row.split(",", -1));
		}
		return rows.toArray(new String[0][]);
	}
	/** Whether the text has something in it. */
	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	/** The text's parts between the separators (AppUtil.split). */
	public static String[] split(String text, String separator) {
		return AppUtil.split(text, separator);
	}

	/** The text, or "" for none. */
	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}
	/** The text with every line ended by "\r\n" (so the count of '\r' is the row count). */
	public static String normalizeLines(String text) {
		// CR LF becomes LF first so it is not doubled, then a lone CR becomes LF, then every LF
		// becomes CR LF: "a\nb\r" becomes "a\r\nb\r\n", and "" becomes "\r\n".
		String s = text.replace("\r\n", "\n").replace('\r', '\n').replace("\n", "\r\n");
		return s.endsWith("\r\n") ? s : s + "\r\n";
	}
	// -- end of members --
}
