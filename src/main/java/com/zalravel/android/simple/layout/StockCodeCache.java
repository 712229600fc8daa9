/*
 * Matches a keyword against the start-up code table held in memory, with no network call, and
 * returns the hits as ListItem rows.
 */
package com.zalravel.android.simple.layout;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.ListItem;

import java.util.LinkedList;

/**
 * The local code table (the start-up download, AppState.stockToolbar: rows code|name|market
 * type|abbreviation) searched by the stock search before it asks the server.
 */
public class StockCodeCache {

	/**
	 * The rows whose code or abbreviation starts with the keyword (case ignored), at most max of
	 * them, as search rows (code, name in market, market type); empty when no table is loaded.
	 */
	public LinkedList search(String keyword, int max) {
		LinkedList<ListItem> found = new LinkedList<ListItem>();
		ToolbarView2 table = AppState.getInstance().stockToolbar;
		// With no table, an empty table or a null keyword, the result is an empty list, never
		// null.
		if (table == null || !table.hasData() || keyword == null)
			return found;
		// Only the keyword and the abbreviation are upper-cased; codes are compared trimmed, as
		// stored. A blank keyword matches every row, so the first max rows are returned.
		String key = keyword.trim().toUpperCase();
		String[][] rows = table.getStocks();
		// The loop stops once max items are found, so a max of 0 or less returns nothing.
		for (int i = 0; i < rows.length && found.size() < max; i++) {
			String[] row = rows[i];
			// Rows with fewer than three fields are skipped; a row without a fourth field matches
			// on its code only.
			if (row.length < 3)
				continue;
			String abbr = row.length > 3 ? row[3].trim().toUpperCase() : "";
			if (row[0].trim().startsWith(key) || abbr.startsWith(key)) {
				ListItem item = new ListItem();
				item.code = row[0].trim();
				item.market = row[1].trim();
				item.type = row[2].trim();
				found.add(item);
			}
		}
		return found;
	}
}
