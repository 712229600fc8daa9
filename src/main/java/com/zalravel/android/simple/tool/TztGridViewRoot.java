/*
 * Builds a three-column grid of text cells from a menu page's grid setting. bindGrid reads the
 * setting, makes one entry per usable row holding a name and a page code, and then installs an
 * adapter and a tap handler that both use the shared entries list. A tap hands the tapped entry
 * back to the page. bindGrid must be called before the grid shows anything, and calling it again
 * replaces the entries.
 */
package com.zalravel.android.simple.tool;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.layout.TradeMenuPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The nine-cell grid of a menu page: one cell for each entry of the page's menu setting (name and
 * page code), three cells a row filling the page; a tap on a cell opens its entry through the page.
 */
public class TztGridViewRoot extends GridView {

	private static final int COLUMNS = 3;
	private final List<ListItem> entries = new ArrayList<ListItem>();

	public TztGridViewRoot(Context context) {
		super(context);
	}

	/** Fills the grid with the page's menu entries, the cells sized to the width and height given. */
	public void bindGrid(Context context, int width, int height, final TradeMenuPage page) {
		// The entries are cleared first, so binding again does not add on to the old cells.
		entries.clear();
		String grid = AppState.getSystemSettings().getValue(TradeMenuPage.getGridName(page.pageConfig.code, false), 2);
		// The setting must be longer than four characters, because its first four are skipped
		// before the rows are split.
		if (!AppUtil.isEmpty(grid) && grid.length() > 4) {
			String[][] rows = AppUtil.splitGrid(grid.substring(4));
			for (int i = 0; i < rows.length; i++) {
				// Rows with fewer than two fields or an empty name are skipped, so each cell has a
				// name and a code.
				if (rows[i].length < 2 || AppUtil.isEmpty(rows[i][0]))
					continue;
				ListItem item = new ListItem();
				item.text1 = rows[i][0];
				item.code = rows[i][1];
				entries.add(item);
			}
		}
		// The page height is split into three rows; for example, a height of 900 gives cells at
		// least 300 high, filling the page with nine cells.
		final int cellHeight = height / COLUMNS;
		setNumColumns(COLUMNS);
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return entries.size();
			}

			public Object getItem(int position) {
				return entries.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled TextView is reused, and only its text changes from cell to cell.
				TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
				cell.setGravity(Gravity.CENTER);
				cell.setMinHeight(cellHeight);
				cell.setText(entries.get(position).text1);
				return cell;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into entries, which the adapter also counts from.
				page.handleItemAction(entries.get(position));
			}
		});
	}

	/** The number of cells a row (and of rows the page's height is split into). */
	public int getColumnCount() {
		return COLUMNS;
	}
}
