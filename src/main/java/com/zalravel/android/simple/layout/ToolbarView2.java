/*
 * Keeps one in-memory stock code table as two insertion-ordered maps, code rows and extra bin
 * rows, each keyed by the trimmed first column of the row, along with the date the table runs to
 * and a loaded flag. setStocks empties both maps and then goes through mergeStocks, so a full
 * replace and a partial merge share the same row filtering and the same date rule. Readers get new
 * arrays from getStocks and getExtras and learn from getBeginDate where the next download starts.
 */
package com.zalravel.android.simple.layout;

import com.zalravel.android.simple.app.AppState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stock code table downloaded at start-up, kept in memory: the code rows, the extra bin rows
 * sent with them and the date the table runs to, which the next download starts from.
 */
public class ToolbarView2 {

	public final AppState appState;
	/** Code rows by their first column, in the order they arrived. */
	private final Map<String, String[]> stocks = new LinkedHashMap<String, String[]>();
	/** Extra bin rows by their first column. */
	private final Map<String, String[]> extras = new LinkedHashMap<String, String[]>();
	/**
	 * Clearing the maps in setStocks leaves this alone, so a replace with a null end keeps the
	 * date of the previous table.
	 */
	private String endDate = "";
	private boolean loaded = false;

	public ToolbarView2(AppState appState) {
		this.appState = appState;
	}

	/** True once a table has been set or merged in. */
	public boolean hasData() {
		return loaded;
	}

	/** The date the table runs to; "" before any table is set. */
	public String getBeginDate() {
		return endDate;
	}

	/** Replaces the table with these rows. */
	public synchronized void setStocks(String[][] m, String[][] w, String end) {
		stocks.clear();
		extras.clear();
		// The maps are emptied before the merge, so no code from the old table survives, even one
		// that the new rows leave out.
		mergeStocks(m, w, end);
	}

	/** Adds these rows to the table; a row with a code already held replaces the old one. */
	public synchronized void mergeStocks(String[][] m, String[][] w, String end) {
		put(stocks, m);
		put(extras, w);
		// A null end keeps the date already held, so a merge that brings no date does not wipe out
		// where the next download starts.
		if (end != null)
			endDate = end;
		// Set even when both row arrays are null, so a merge that carried no rows still counts as
		// data for hasData.
		loaded = true;
	}

	public synchronized String[][] getStocks() {
		// The outer array is new on each call and follows arrival order, but each row in it is the
		// same String[] that was passed in to put.
		return stocks.values().toArray(new String[stocks.size()][]);
	}

	public synchronized String[][] getExtras() {
		return extras.values().toArray(new String[extras.size()][]);
	}

	private static void put(Map<String, String[]> table, String[][] rows) {
		if (rows == null)
			return;
		for (int i = 0; i < rows.length; i++) {
			// Null rows, empty rows and rows with a null first column are skipped without notice,
			// so they never become keys.
			if (rows[i] == null || rows[i].length == 0 || rows[i][0] == null)
				continue;
			// The key is trimmed, so " 600000" and "600000" count as one code and the later row
			// wins. A LinkedHashMap keeps a replaced key in its first position, so a code that is
			// merged again keeps its original place in the order.
			table.put(rows[i][0].trim(), rows[i]);
		}
	}
}
