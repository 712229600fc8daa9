/*
 * Drives the quote screens through real clicks and synthetic touches under Robolectric, then reads
 * the pages' public state to check what they show. openBoard is the shared route: it opens the
 * home's 行情 menu, waits for six ranking rows, touches the header's right edge and clicks group 0,
 * then waits for the board's seven-row grid. openList builds on it by clearing that grid before
 * clicking a board button, so a non-null grid afterwards can only be the button's own reply. The
 * tests share static state (FormBase, AppState), so those that need empty lists clear them first.
 */
package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.config.qlsc2uiphone.MarketRankListPage;
import com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage;
import com.zalravel.android.simple.layout.TradeMenuTest;
import com.zalravel.android.simple.layout.hkstocktong.MenuGroupLayout;
import com.zalravel.android.simple.layout.hkstocktong.StockMenuView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The quote lists as a user reaches them: the home's 行情 menu, the 沪深 tab's 涨幅榜 header, and
 * the A-share board's buttons (the quote menu's rows), filled from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteListTest {

	/**
	 * Searches depth first for the first Button whose text has the label's characters, or any
	 * Button when label is null. contentEquals compares the characters of the CharSequence text,
	 * so styled text still matches.
	 */
	static Button button(View view, String label) {
		if (view instanceof Button && (label == null || label.contentEquals(((Button) view).getText())))
			return (Button) view;
		// The instanceof test sits in the loop condition, so a leaf view runs the loop zero times
		// and gives null. Children are tried in index order, so the first match in layout order
		// wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), label);
			if (found != null)
				return found;
		}
		return null;
	}

	/** From the start: the home's 行情 menu, then a tap on the right of 沪深's 涨幅榜 header opens the A-share board (1505). */
	public static MenuGroupLayout openBoard(AppRun app) throws Exception {
		TitleBarPage home = app.home();
		// The cast on the next line relies on the click having swapped the content panel before
		// performClick returns.
		button(home.menuController, "行情").performClick();
		MarketRankListPage ranks = (MarketRankListPage) ((StockMenuView) home.contentPanel).currentView;
		// The timeout message carries the row count reached, which helps tell a slow reply from a
		// short one.
		assertTrue("ranks " + ranks.upRankList.size(), AppRun.runUntil(() -> ranks.upRankList.size() == 6, 5000));
		long now = SystemClock.uptimeMillis();
		// The DOWN lands at the header's far right (x = width - 1, y = 1). The CANCEL ends the
		// gesture without a click of its own, so only performItemClick below selects a row.
		ranks.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, ranks.getViewWidth() - 1, 1, 0));
		ranks.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, ranks.getViewWidth() - 1, 1, 0));
		// A fresh header view for group 0 is passed with group 0's flat position, so the click
		// goes to the 涨幅榜 group row, id 0.
		ranks.listView.performItemClick(ranks.adapter.getGroupView(0, true, null, ranks.listView),
				ranks.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
		assertTrue(app.group.currentView instanceof MenuGroupLayout);
		MenuGroupLayout board = (MenuGroupLayout) app.group.currentView;
		// the opener marks its row (沪深A股, 302) among the quote menu's rows of the board
		assertEquals("沪深A股", board.menuRows[board.selectedIndex][0]);
		// Seven rows are the header row plus six data rows; the tests below index rows 1 to 6.
		assertTrue(app.waitFor(() -> board.listPage.state.gridData != null && board.listPage.state.gridData.length == 7, 5000));
		return board;
	}

	/** A change is red when up and green when down (one of no change aside). */
	public static boolean inItsColour(String change, int colour) {
		// redder is the red channel less the green one. A falling change flips its sign, so either
		// way the colour must lean more than 100 towards its side. Example: "-1.20%" in 0xFF00C000
		// gives 0 - 192 = -192, negated to 192 > 100, so true.
		int redder = android.graphics.Color.red(colour) - android.graphics.Color.green(colour);
		// An unchanged value such as "0.00%" or "+0.00" passes in any colour. The pattern needs
		// two decimals, so "0%" does not count as unchanged.
		return change.matches("[-+]?0\\.00%?") || (change.startsWith("-") ? -redder : redder) > 100;
	}

	/** The board's button of this label shows its list; returns the list once its rows came. */
	static QuoteListPage openList(AppRun app, String label) throws Exception {
		QuoteListPage page = openBoard(app).listPage;
		// The seven-row grid left by openBoard would satisfy the wait below at once, so it is
		// cleared first.
		page.state.gridData = null;
		button(app.group.currentView, label).performClick();
		// The grid must have more than one row, meaning at least one data row after the header.
		assertTrue("no rows for " + label, app.waitFor(() -> page.state.gridData != null && page.state.gridData.length > 1, 5000));
		return page;
	}

	/**
	 * Joins one column of the data rows with commas and skips row 0, the header. Rows [header],
	 * [a], [b] give "a,b"; a grid with only the header gives "".
	 */
	private static String column(String[][] grid, int column) {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i < grid.length; i++)
			text.append(i > 1 ? "," : "").append(grid[i][column]);
		return text.toString();
	}


	/**
	 * Checks the 行情 tab's sizes, then taps two board rows in turn. Each tap must open a chart
	 * whose previous close matches the row, and back must return first to the board, then to the
	 * home.
	 */
	@Test
	public void marketTabIsReadableAndABoardRowOpensThatStocksChart() throws Exception {
		try (AppRun app = AppRun.start()) {
			TitleBarPage home = app.home();
			button(home.menuController, "行情").performClick();
			// the tab's content keeps the page less its four bars (it was 14 px), the tab titles a readable size
			assertEquals(home.getContentHeight() - 4 * AppState.getRowUnit(), home.contentView.getLayoutParams().height);
			// Text sizes are compared in pixels: 22 sp times scaledDensity, with 0.5 px slack for
			// rounding.
			float sp = home.getResources().getDisplayMetrics().scaledDensity;
			assertEquals(22 * sp, home.leftTab.getTextSize(), 0.5f);
			assertEquals(18 * sp, home.rightTab.getTextSize(), 0.5f);

			// 招商银行 picked first from the 沪深 rankings: a board pick after it keeps its own minutes, not under 招商银行
			MinuteChartTest.pick(app, "600036");
			app.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			// back from a row's chart: the 行情 tab it was picked on
			assertSame(home, app.group.currentView);
			assertEquals(1131, home.currentPageId);
			MenuGroupLayout board = openBoard(app);
			QuoteListPage list = board.listPage;
			// its buttons read on their faces, 沪深A股 marked; each row's 涨幅 in its rise or fall colour
			assertEquals(new java.util.ArrayList<String>(), TradeMenuTest.unreadable(board, 4.5));
			for (int row = 1; row < 7; row++)
				assertTrue(list.state.gridData[row][2], inItsColour(list.state.gridData[row][2], list.state.cellStates[row * 7 + 2]));
			int line = list.getLineHeight();
			// Codes are looked up in column 6 rather than at fixed rows, since the ranking decides
			// where they land. The while loop has no bound, so both codes must be among the six
			// rows.
			for (String code : new String[] { "000858", "600036" }) {
				int row = 1;
				while (!code.equals(list.state.gridData[row][6]))
					row++;
				String[] tapped = list.state.gridData[row];
				AppRun.tap(list, 20, line * row + line / 2);
				assertTrue(app.group.currentView instanceof MinuteChartView);
				MinuteChartView chart = (MinuteChartView) app.group.currentView;
				assertEquals(tapped[6], FormBase.currentCode);
				// the chart's previous close (20109) is the list's last price less its change (20191)
				long close = Math.round((Double.parseDouble(tapped[1]) - Double.parseDouble(tapped[3])) * 100);
				// Math.round absorbs binary error, so 10.60 - 0.08 gives 1052 even if the product
				// comes out as 1051.9999. Waiting for this stock's close, not merely for minutes,
				// tells its chart from data of the earlier pick.
				assertTrue(app.waitFor(() -> chart.itemCount > 0 && chart.prevClose == close, 15000));
				// back: the same board, its buttons and rows as left, for the next row
				app.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				// The same board object and its seven rows must survive the round trip, since the
				// next pass looks its row up in that grid.
				assertSame(board, app.group.currentView);
				assertEquals(7, list.state.gridData.length);
			}
			// a tap below the last row selects no row: nothing opens
			AppRun.tap(list, 20, line * 8);
			// y = 8 lines lies past the header and six rows, which end at 7 lines, so rowIndex
			// stays -1.
			assertEquals(-1, list.state.rowIndex);
			assertSame(board, app.group.currentView);
			// back from the board: the 行情 tab it was opened from
			app.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertSame(home, app.group.currentView);
			assertEquals(1131, home.currentPageId);
		}
	}

	/** The board's 自选股 (the server's list, 89) shows the stocks the user added, as the 行情 tab's 自选股 (the local list) does. */
	@Test
	public void selfSelectedListShowsTheStocksAddedAsTheSelfSelectedTabDoes() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.defaultSelfStockList.clear(); // a first start: nothing added yet
			for (String code : new String[] { "600519", "000002" })
				com.zalravel.android.simple.layout.UserStockTest.collect(app, code);
			QuoteListPage page = openList(app, "自选股");
			String[][] grid = page.state.gridData;
			assertEquals(1001, page.state.pageCode);
			assertEquals("名称", grid[0][0]);
			// The codes sit in the last column. Passing them through a TreeSet makes the check
			// independent of row order.
			assertEquals("000002,600519", String.join(",", new java.util.TreeSet<String>(java.util.Arrays.asList(column(grid, grid[0].length - 1).split(",")))));
			assertEquals("自选股", page.title);
			// back on the 行情 tab, its 自选股 tab lists the same stocks
			app.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			TitleBarPage home = (TitleBarPage) app.group.currentView;
			// The cast after the click relies on the right tab swapping the content panel at once.
			home.rightTab.performClick();
			com.zalravel.android.simple.layout.hkstocktong.UserStockView tab = (com.zalravel.android.simple.layout.hkstocktong.UserStockView) home.contentPanel;
			assertTrue(app.waitFor(() -> tab.items != null && tab.items.size() == 2, 5000));
			// The two items may come in either order, so both codes are looked for in the joined
			// text.
			String shown = ((com.zalravel.android.simple.base.ListItem) tab.items.get(0)).code + "," + ((com.zalravel.android.simple.base.ListItem) tab.items.get(1)).code;
			assertTrue(shown, shown.contains("000002") && shown.contains("600519"));
		}
	}

	@Test
	public void rankingsSortByTheColumnOfTheirTypeAndAgainByTheTappedHeader() throws Exception {
		try (AppRun app = AppRun.start()) {
			QuoteListPage page = openList(app, "成交额");
			MenuGroupLayout board = (MenuGroupLayout) app.group.currentView;
			// 1044 ranks by 总额 (column 4 of the sort), highest first
			assertEquals(4, page.state.sortColumn);
			// The sort numbers columns differently from the grid: sort column 4 is checked in grid
			// column 5.
			assertTrue(sorted(page.state.gridData, 5, 1));
			page.state.gridData = null;
			QuoteListTest.button(app.group.currentView, "成交量").performClick();
			// 成交量 must rank grid column 4 highest first. The null check comes first because sorted
			// does not accept a null grid.
			assertTrue(app.waitFor(() -> page.state.gridData != null && sorted(page.state.gridData, 4, 1), 5000));

			// a board row (20191): Shanghai A shares only
			page.state.gridData = null;
			QuoteListTest.button(board, "上证A股").performClick();
			// Four rows are the header plus the three Shanghai codes checked next.
			assertTrue(app.waitFor(() -> page.state.gridData != null && page.state.gridData.length == 4, 5000));
			String codes = column(page.state.gridData, 6);
			assertTrue(codes, codes.contains("600000") && codes.contains("600036") && codes.contains("600519"));
			assertEquals("上证A股", page.title);

			page.state.gridData = null;
			QuoteListTest.button(app.group.currentView, "综合排名").performClick();
			assertTrue(app.waitFor(() -> page.state.gridData != null && sorted(page.state.gridData, 2, 1), 5000));
			assertEquals(1005, page.state.pageCode);
			// tap the header cell 涨幅 (column 2): the sorted column tapped again turns the order round
			AppRun.tap(page, page.columnWidths[0] + page.columnWidths[1] + page.columnWidths[2] / 2, 5);
			// Tapping the already-sorted column leaves sortColumn 0 and sortDirection 0, and the
			// rows then come back ascending.
			assertEquals(0, page.state.sortColumn);
			assertEquals(0, page.state.sortDirection);
			assertTrue(app.waitFor(() -> sorted(page.state.gridData, 2, 0), 5000));
		}
	}

	/** Whether the rows are ordered by the column (descending for direction 1). */
	private static boolean sorted(String[][] grid, int column, int direction) {
		// Each row from row 2 on is compared with the row above, after stripping "%" so that
		// "3.25%" parses as 3.25. Equal neighbours pass in either direction. A cell that is not a
		// number throws NumberFormatException instead of giving false.
		for (int i = 2; i < grid.length; i++) {
			double a = Double.parseDouble(grid[i - 1][column].replace("%", "")), b = Double.parseDouble(grid[i][column].replace("%", ""));
			if (direction == 1 ? a < b : a > b)
				return false;
		}
		// Only a full grid of seven rows counts as sorted, so a partial reply keeps waitFor
		// polling.
		return grid.length == 7;
	}

	@Test
	public void recentListShowsTheViewedStocksAndClearingEmptiesIt() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.columnList.clear(); // a first start: nothing viewed yet
			for (String code : new String[] { "600036", "000858" }) {
				// Each pick waits for its minutes before back is pressed, so both charts have
				// loaded before the list is asked for.
				MinuteChartView chart = (MinuteChartView) MinuteChartTest.pick(app, code);
				assertTrue(app.waitFor(() -> chart.itemCount > 0, 5000));
				app.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			QuoteListPage page = openList(app, "最近浏览");
			String[][] grid = page.state.gridData;
			// Three rows are the header plus the two stocks viewed.
			assertEquals(3, grid.length);
			assertTrue(column(grid, 0).contains("招商银行") && column(grid, 0).contains("五粮液"));

			QuoteListTest.button(app.group.currentView, "清空浏览").performClick();
			assertTrue(app.waitFor(() -> "清空最近浏览记录成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
			assertTrue(AppState.columnList.isEmpty());
			QuoteListTest.button(app.group.currentView, "最近浏览").performClick();
			// The grid is not cleared first, so the wait passes once the shown grid is down to the
			// header row alone.
			assertTrue(app.waitFor(() -> page.state.gridData != null && page.state.gridData.length == 1, 5000));
		}
	}

	@Test
	public void indexListShowsTheMarketsIndexes() throws Exception {
		try (AppRun app = AppRun.start()) {
			QuoteListPage page = openList(app, "指数");
			assertEquals(1008, page.state.pageCode);
			// Three rows are the header plus two index rows.
			assertEquals(3, page.state.gridData.length);
			assertTrue(column(page.state.gridData, 0).contains("上证指数"));
		}
	}
}
