/*
 * Builds a trade query form out of six LinearLayout rows added in order, and places the four text
 * cells in the last, vertical row. The constructor works out the widths first, then builds the
 * rows and cells, and only then calls applyLayout with the page id, so an override can rely on
 * every row and cell field being set.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/**
 * A trade query form: a title over six rows (rowA-rowF), the last holding the four cells. Its
 * layout is applied by the page's menu id once the form is built.
 */
public class TradeQueryForm extends BasePage {

	public String title = "";
	public LinearLayout rowA, rowB, rowC, rowD, rowE, rowF;
	public TextView firstCell, secondCell, thirdCell, fourthCell;
	/** The form's width, and the width of a cell beside another. */
	public int fullWidth, columnWidth;

	public TradeQueryForm(Activity activity, View parent, int pageId, PageConfig config) {
		super(activity, parent, config, pageId, false);
		// A configured width of zero or less falls back to the screen width: with width() 0 on a
		// 1080-pixel screen, fullWidth is 1080.
		fullWidth = config.width() > 0 ? config.width() : getResources().getDisplayMetrics().widthPixels;
		// Integer division, so an odd width rounds down: 1081 gives 540.
		columnWidth = fullWidth / 2;
		LinearLayout[] rows = new LinearLayout[6];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new LinearLayout(activity);
			// Only the sixth row (index 5) is vertical, so the four cells in rowF stack one under
			// another while the other rows lay out side by side.
			rows[i].setOrientation(i == 5 ? VERTICAL : HORIZONTAL);
			addView(rows[i]);
		}
		rowA = rows[0]; rowB = rows[1]; rowC = rows[2]; rowD = rows[3]; rowE = rows[4]; rowF = rows[5];
		firstCell = new TextView(activity);
		secondCell = new TextView(activity);
		thirdCell = new TextView(activity);
		fourthCell = new TextView(activity);
		rowF.addView(firstCell);
		rowF.addView(secondCell);
		rowF.addView(thirdCell);
		rowF.addView(fourthCell);
		// Runs inside the constructor, so a subclass override runs before that subclass's own
		// field initializers have been applied.
		applyLayout(pageId);
	}

	/** Shows every row and cell (a menu with a layout of its own overrides this). */
	protected void applyLayout(int menuId) {
		for (View row : new View[] { rowA, rowB, rowC, rowD, rowE, rowF })
			row.setVisibility(View.VISIBLE);
	}
}
