/*
 * Every member is static, so the fields are app-wide state that one page writes and another reads,
 * such as stockRows, lastCode and the bank indents, with no instances kept. Stock lists are loaded
 * through AppState, the recent-stock store is overwritten through DataStore, and pages are opened
 * through the group that AppState finds for a view. The remaining helpers forward to a pad or
 * group, or parse a small key=value text.
 */
package com.zalravel.android.simple.ui;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.data.DataStore;
import com.zalravel.android.simple.tool.LogUtil;

import java.util.Vector;

/**
 * Static helpers the quote forms share: the self-selected and recently viewed stock lists
 * (loaded, cleared, sent as a request grid), the rows last shown (which a stock page pages
 * through), the sort lead flag and the icon sizes of the list headers.
 */
public class ActionDispatcher {

	/** The menu a list page is attached to by default. */
	public static int defaultMenuId = 0;
	/** The Lead flag the next list page sends; empty until the first list page is built. */
	public static String lastCode = "";
	public static String account = "";
	/** While set, taps on list rows are ignored. */
	public static boolean rowSelectionLocked = false;
	public static int defaultIconSizeId = 3;

	/** The rows (and their market ids) the last list showed. */
	public static String[][] stockRows;
	public static String[] stockRowIds;

	/** Store numbers of the recently viewed and self-selected lists. */
	private static final int RECENT_STORE = 24;
	private static final int SELF_STORE = 25;

	/** Size in pixels of the header icons: id 2 and 12 are widths, the others heights. */
	public static int getIconSize(int id) {
		// Example: id 2 gives PageConfig.dip(10), while id 5 gives dip(12).
		return PageConfig.dip(id == 2 || id == 12 ? 10 : 12);
	}

	public static void loadRecentStocks() {
		AppState.getInstance().loadSelfStockList();
	}

	public static void loadSelfStocks() {
		AppState.getInstance().loadDefaultSelfStockList();
	}

	/** Loads the self-selected list; when none is stored, the setting defaultselfstock gives it. */
	public static void loadDefaultSelfStocks() {
		loadSelfStocks();
		// A list that is already non-empty after loading wins; the setting is read only when
		// nothing was stored.
		if (!AppUtil.isEmptyVector(AppState.defaultSelfStockList))
			return;
		String setting = AppState.getSystemSettings().getValue("defaultselfstock", 0);
		if (AppUtil.isEmpty(setting))
			return;
		// Example: "a,b,c|d,e" splits into two entries; only the first has three fields and
		// becomes StockKey(a, b, c), and the second is skipped.
		String[] entries = AppUtil.split(setting, '|');
		for (int i = 0; i < entries.length; i++) {
			String[] fields = AppUtil.split(entries[i], ',');
			if (fields.length >= 3)
				AppState.defaultSelfStockList.addElement(new StockKey(fields[0], fields[1], fields[2]));
		}
	}

	/** Empties the recently viewed list and its store. */
	public static void clearRecentStocks() {
		// The in-memory list is cleared only when it exists; the store is then overwritten with an
		// empty string.
		if (AppState.columnList != null)
			AppState.columnList.removeAllElements();
		try {
			DataStore store = new DataStore(RECENT_STORE, true);
			store.write("");
			store.close();
		} catch (Exception e) {
			// A failing store is only logged; the method still returns normally.
			LogUtil.log("error", e.toString());
		}
	}

	/** The stocks as a request grid: one "code|market" line each. */
	public static String buildStockGrid(Vector stockList) {
		StringBuilder grid = new StringBuilder();
		// A null list gives an empty string, because the loop condition checks it on every pass.
		// Each element must be a StockKey or the cast throws. Example: keys (A, 1) and (B, 2) give
		// "A|1\r\nB|2\r\n".
		for (int i = 0; stockList != null && i < stockList.size(); i++) {
			StockKey key = (StockKey) stockList.elementAt(i);
			grid.append(key.code).append('|').append(key.market).append("\r\n");
		}
		return grid.toString();
	}

	/** Keeps the rows a list shows, for the stock pages to page through. */
	public static void saveStockRows(String[][] rows, String[] rowIds) {
		// The arrays are kept by reference, so later changes the list makes to them show up here
		// too.
		stockRows = rows;
		stockRowIds = rowIds;
	}

	/** Whether the menu is served without a request; every list here asks its server. */
	public static boolean handleLocally(int menuCode, boolean usePageCache, View view) {
		return false;
	}

	/** The view a list's requests are answered to: the list's own view. */
	public static View resolveView(View view) {
		return view;
	}
	/** The bank indents of the last bank list (first and second bank), null until one is read. */
	public static String[] bankIndents;
	public static String[] secondBankIndents;

	/**
	 * The int value of key in a "\r\nkey=value\r\n" text (a page's column index settings), or
	 * defaultValue when the key is absent or not a number. Keys match without regard to case.
	 */
	public static int getIntParam(String text, String key, int defaultValue) {
		// A null text or key also gives the default.
		if (text == null || key == null)
			return defaultValue;
		String lower = text.toLowerCase();
		// The key is looked up with a leading line break, so it matches only at the start of a
		// line and never as the tail of a longer key. A key on the very first line with no line
		// break before it is not found.
		int pos = lower.indexOf("\n" + key.toLowerCase() + "=");
		if (pos < 0)
			return defaultValue;
		// Skips the line break, the key and '='. Example: in "\r\nmaxcount=25\r\n" the match is at
		// 1, pos becomes 1 + 8 + 2 = 11, and the value runs to the next \r, giving 25.
		pos += key.length() + 2;
		// Without a following \r the value runs to the end of the text; spaces around it are
		// trimmed before parsing.
		int end = text.indexOf('\r', pos);
		try {
			return Integer.parseInt(text.substring(pos, end < 0 ? text.length() : end).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
	/** Opens the page of this type in the container of the view (title and param unused by the pages here). */
	public static void startAction(int pageType, String title, String param, View view) {
		// A view outside any group opens nothing.
		com.zalravel.android.simple.app.ViewGroupBase group = AppState.getInstance().toViewGroupBase(view);
		if (group != null)
			group.openPage(pageType, false);
	}
	/** The pad the view is in (its view group). */
	public static com.zalravel.android.simple.app.PadViewGroup getHost(View view) {
		// The cast needs the group to be a PadViewGroup; a null group gives null.
		return (com.zalravel.android.simple.app.PadViewGroup) AppState.getInstance().toViewGroupBase(view);
	}

	/** Opens the page of the action in the pad (param and the area it was tapped in unused here). */
	public static void dispatch(int action, String param, PageConfig bounds, com.zalravel.android.simple.app.PadViewGroup host) {
		// host must not be null.
		host.showPage(action);
	}

	/** The back button of the pad's title bar: the page before comes back. */
	public static void notifyView(com.zalravel.android.simple.app.PadViewGroup host) {
		host.onBack();
	}

	/** Opens the log page (1525) in the current group. */
	public static void showLogcat() {
		// Relies on AppState's currentGroup being set.
		AppState.getInstance().currentGroup.openPage(1525, false);
	}
	// -- end of members --
}
