/*
 * Static helpers over stored text: countChar tallies one character, and parseGridMatrix turns
 * line-separated, '|'-separated text into a ragged grid of at most the asked number of rows.
 */
package com.zalravel.android.simple.app;

/**
 * Splits stored table text: rows end with CR LF, fields are separated by '|'.
 */
public class TextParser {

	/** How often the character occurs in the text. */
	public static int countChar(String text, int c) {
		if (text == null)
			return 0;
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == c)
				count++;
		}
		return count;
	}

	/** At most rows rows, each split on '|' (a trailing '|' ends the last field). */
	public static String[][] parseGridMatrix(String text, int rows) {
		if (text == null || rows <= 0)
			return new String[0][];
		// CR LF, a lone CR or a lone LF each end a line; String.split drops trailing empty
		// strings, so blank lines at the end never reach the loop.
		String[] lines = text.split("\r\n|\r|\n");
		int n = 0;
		String[][] result = new String[Math.min(rows, lines.length)][];
		for (int i = 0; i < lines.length && n < result.length; i++) {
			if (lines[i].length() == 0)
				continue;
			String line = lines[i].endsWith("|") ? lines[i].substring(0, lines[i].length() - 1) : lines[i];
			// The -1 limit keeps empty fields: "a||b|" becomes "a||b" and then ["a", "", "b"].
			result[n++] = line.split("\\|", -1);
		}
		// Skipped blank lines leave the array part-filled: rows 3 and "a|\r\n\r\nb|" give 3 lines
		// but only 2 rows, so it is cut to 2.
		if (n < result.length) {
			String[][] shorter = new String[n][];
			System.arraycopy(result, 0, shorter, 0, n);
			result = shorter;
		}
		return result;
	}

	/** The texts last read for the trade and the futures account (cleared on their resets). */
	public static String tradeInfo = "", futuresInfo = "";
}
