/*
 * Opens the fund-flow views for a stock and checks what they build from its trades. The order-size
 * and period pages are grid-backed charts; the daily and large-order pages put a header row and a
 * ListView into container. These pages read FormBase.currentCode and currentType, so open sets
 * those before app.open. Each test polls the chart grid or the container's child count, because
 * the data arrives after the page is shown.
 */
package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.base.FormBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The fund-flow views (1996 by order size, 1998 net amount by day), opened from MainActivity by
 * page type for the stock picked the way the detail pages pick it, and filled from the
 * stand-in's trades of the stock (44330, 44332).
 */
@RunWith(RobolectricTestRunner.class)
public class FundFlowTest {

	/**
	 * currentCode and currentType are the fields these pages read, unlike stockCode and marketNo
	 * on the detail lists.
	 */
	private static FundFlowView open(AppRun app, int pageType, String code, int market) {
		FormBase.currentCode = code;
		FormBase.currentType = market;
		View view = app.open(pageType);
		assertTrue(view instanceof FundFlowView);
		return (FundFlowView) view;
	}

	@Test
	public void theSizesSplitTheStocksTradesIntoBuysAndSells() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundFlowView page = open(app, 1996, "600519", 0x1101);
			// chart.grid stays null until the reply has been processed, so a non-null grid marks
			// the load.
			assertTrue(app.waitFor(() -> page.chart.grid != null, 5000));
			String[][] grid = page.chart.grid;
			// Nine rows: a header row then eight data rows, the last having 8 in column 4.
			assertEquals(9, grid.length);
			assertEquals("买入50万以下", grid[1][1]);
			assertEquals("8", grid[8][4]);
			// Sums column 3 over all data rows; a positive total means at least one row received
			// trades.
			double total = 0;
			for (int i = 1; i < grid.length; i++)
				total += Double.parseDouble(grid[i][3]);
			assertTrue(total > 0);
			// Drawing onto a 480×800 bitmap checks only that rendering the filled chart does not
			// throw.
			page.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		}
	}

	@Test
	public void theNetAmountsListTheLastNineDays() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundFlowView page = open(app, 1998, "600519", 0x1101);
			// Two children once loaded: the header row and the list.
			assertTrue(app.waitFor(() -> page.container.getChildCount() == 2, 5000));
			// View ids are resolved by resource name through AppUtil.getViewId.
			TextView header = (TextView) page.container.getChildAt(0).findViewById(com.zalravel.android.simple.app.AppUtil.getViewId(page.getContext(), "gtja_textTime"));
			assertEquals("日期", header.getText().toString());
			ListView list = (ListView) page.container.getChildAt(1);
			assertEquals(9, list.getAdapter().getCount());
			// Position 8, the last of nine, is today's row, and its date is compared in
			// LocalDate's ISO form.
			View today = list.getAdapter().getView(8, null, list);
			TextView date = today.findViewById(com.zalravel.android.simple.app.AppUtil.getViewId(page.getContext(), "gtja_textTime"));
			assertEquals(java.time.LocalDate.now().toString(), date.getText().toString());
		}
	}

	@Test
	public void thePeriodsAndTheLargeOrdersShowBuysAndSells() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundFlowView periods = open(app, 1997, "600519", 0x1101);
			assertTrue(app.waitFor(() -> periods.chart.grid != null, 5000));
			// Five rows: a header plus four periods, the first of which is 9:30-10:30.
			assertEquals(5, periods.chart.grid.length);
			assertEquals("9:30-10:30", periods.chart.grid[1][1]);
			FundFlowView large = open(app, 1999, "600519", 0x1101);
			assertTrue(app.waitFor(() -> large.container.getChildCount() == 2, 5000));
			ListView list = (ListView) large.container.getChildAt(1);
			View today = list.getAdapter().getView(8, null, list);
			TextView sell = today.findViewById(com.zalravel.android.simple.app.AppUtil.getViewId(large.getContext(), "gtja_textsell"));
			assertEquals(View.VISIBLE, sell.getVisibility());
			// The large-order list's sell text for today must equal row 9, column 3 of the chart
			// grid.
			assertEquals(large.chart.grid[9][3], sell.getText().toString());
		}
	}

	@Test
	public void anUnknownCodeIsRefusedAndAnEmptyCodeSendsNothing() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundFlowView page = open(app, 1998, "999999", 0x1101);
			// An unknown code is refused with an alert dialog and leaves both the grid and the
			// container empty.
			assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
			AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("股票代码不存在: 999999", org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
			assertNull(page.chart.grid);
			assertEquals(0, page.container.getChildCount());
			FundFlowView empty = open(app, 1996, "", 0);
			// An empty code sends nothing, so the grid never fills; this waitFor is expected to
			// time out after 500 ms.
			assertFalse(app.waitFor(() -> empty.chart.grid != null, 500));
		}
	}
}
