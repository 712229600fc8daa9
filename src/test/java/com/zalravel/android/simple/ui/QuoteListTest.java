package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.StockKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The quote lists, opened from MainActivity by page type and filled from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuoteListTest {

	private static QuoteListPage openList(AppRun app, int pageType) throws Exception {
		View view = app.open(pageType);
		assertTrue(view instanceof QuoteListPage);
		QuoteListPage page = (QuoteListPage) view;
		assertTrue("no rows for " + pageType, app.waitFor(() -> page.state.gridData != null && page.state.gridData.length > 1, 5000));
		return page;
	}

	private static String column(String[][] grid, int column) {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i < grid.length; i++)
			text.append(i > 1 ? "," : "").append(grid[i][column]);
		return text.toString();
	}

	@Test
	public void selfSelectedListShowsTheClientsStocksByCode() throws Exception {
		try (AppRun app = AppRun.start()) {
			QuoteListPage page = openList(app, 1001);
			String[][] grid = page.state.gridData;
			assertEquals("名称", grid[0][0]);
			assertEquals("000858,600000,600036", column(grid, grid[0].length - 1));
			assertEquals("五粮液", grid[1][0]);
			assertEquals("我的自选", page.title);
		}
	}

	@Test
	public void rankingSortsAgainByTheTappedHeader() throws Exception {
		try (AppRun app = AppRun.start()) {
			QuoteListPage page = openList(app, 1005);
			assertEquals(7, page.state.gridData.length);
			assertEquals(0, page.state.sortDirection);
			assertTrue(sortedByChange(page.state.gridData, 0));
			// tap the header cell 涨幅 (column 2)
			int x = page.columnWidths[0] + page.columnWidths[1] + page.columnWidths[2] / 2;
			long now = SystemClock.uptimeMillis();
			page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
			page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
			// the sorted column tapped again: the same column, now descending
			assertEquals(0, page.state.sortColumn);
			assertEquals(1, page.state.sortDirection);
			assertTrue(app.waitFor(() -> sortedByChange(page.state.gridData, 1), 5000));
		}
	}

	private static boolean sortedByChange(String[][] grid, int direction) {
		for (int i = 2; i < grid.length; i++) {
			double a = Double.parseDouble(grid[i - 1][2].replace("%", "")), b = Double.parseDouble(grid[i][2].replace("%", ""));
			if (direction == 1 ? a < b : a > b)
				return false;
		}
		return grid.length == 7;
	}

	@Test
	public void recentListShowsTheViewedStocksAndLeavesOutUnknownCodes() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.columnList.clear();
			AppState.columnList.add(new StockKey("贵州茅台", "600519", "4353"));
			AppState.columnList.add(new StockKey("万科A", "000002", "4609"));
			AppState.columnList.add(new StockKey("", "999999", "4353"));
			QuoteListPage page = openList(app, 1009);
			String[][] grid = page.state.gridData;
			assertEquals(3, grid.length);
			assertTrue(column(grid, 0).contains("贵州茅台") && column(grid, 0).contains("万科A"));

			app.open(1029);
			assertTrue(app.waitFor(() -> "清空最近浏览记录成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
			assertTrue(AppState.columnList.isEmpty());
		}
	}

	@Test
	public void indexListShowsTheMarketsIndexes() throws Exception {
		try (AppRun app = AppRun.start()) {
			QuoteListPage page = openList(app, 1008);
			assertEquals("大盘指数", page.title);
			assertEquals(3, page.state.gridData.length);
			assertTrue(column(page.state.gridData, 0).contains("上证指数"));
		}
	}
}
