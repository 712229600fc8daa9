/*
 * Walks the hkstocktong quote boards: the menu tabs under the home page's 行情 menu, the index and
 * ranking pages those tabs show, and the full lists reached from a group header. Robolectric keeps
 * the window hidden, so two tests call dispatchAppVisibility on the view root to get a tab's page
 * to ask for its data; the other tests open a page directly by type. A header tap is a touch-down
 * at a chosen x followed by performItemClick, and in these tests that x alone decides between
 * folding the group and opening the list. Small helpers turn StockItem lists into names and change
 * rates.
 */
package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.config.qlsc2uiphone.GlobalIndexPage;
import com.zalravel.android.simple.config.qlsc2uiphone.MarketRankListPage;
import com.zalravel.android.simple.config.qlsc2uiphone.MarketRankPage;
import com.zalravel.android.simple.layout.hkstocktong.MenuGroupLayout;
import com.zalravel.android.simple.layout.hkstocktong.StockMenuView;
import com.zalravel.android.simple.layout.hkstocktong.StockItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The quote boards of the hkstocktong set, opened from MainActivity by page type and filled from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuoteBoardsTest {

	/**
	 * Casts each element to StockItem and joins the names, with commas only between them.
	 */
	private static String names(java.util.List items) {
		StringBuilder text = new StringBuilder();
		for (Object item : items)
			text.append(text.length() > 0 ? "," : "").append(((StockItem) item).getName());
		return text.toString();
	}

	/**
	 * Parses item i's change value without its percent sign: "-2.10%" gives -2.1.
	 */
	private static double rate(java.util.List items, int i) {
		return Double.parseDouble(((StockItem) items.get(i)).getChangeValue().replace("%", ""));
	}

	@Test
	public void globalIndexesShowTheWorldIndexesAndTheHeaderOpensTheFullList() throws Exception {
		try (AppRun app = AppRun.start()) {
			// home -> 行情 -> 全球
			com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage home = app.home();
			QuoteListTest.button(home.menuController, "行情").performClick();
			StockMenuView menu = (StockMenuView) home.contentPanel;
			// the window shows, as on a device: the tab's page asks for its data
			org.robolectric.util.ReflectionHelpers.callInstanceMethod(home.getViewRootImpl(), "dispatchAppVisibility",
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
			((Button) menu.menuLayout.findViewWithTag(1207)).performClick();
			GlobalIndexPage page = (GlobalIndexPage) menu.currentView;
			assertEquals("全球指数", page.groupTitles[0][0]);
			// ten placeholder rows until the reply replaces them with the five indexes of 5110 and 5181
			assertTrue(app.waitFor(() -> page.groupedItems[0].size() == 5, 5000));
			String shown = names(page.groupedItems[0]);
			for (String name : new String[] { "道琼斯", "纳斯达克", "标普500", "日经225", "富时100" })
				assertTrue(shown, shown.contains(name));
			// The adapter must report the same five children for group 0.
			assertEquals(5, page.adapter.getChildrenCount(0));

			// a tap on the left of the header folds the group; on the right quarter it opens the board's full list (1505)
			View header = page.adapter.getGroupView(0, true, null, page.listView);
			// A touch-down at x 10, near the left edge; the click that follows folds group 0 and
			// leaves the home page current.
			page.listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_DOWN, 10, 1, 0));
			page.listView.performItemClick(header, 0, 0);
			assertFalse(page.listView.isGroupExpanded(0));
			assertSame(home, app.group.currentView);
			// The touch-down moves to the last pixel of the form's width, inside its right
			// quarter, so the same click now opens the full list.
			page.listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_DOWN, page.getFormWidth() - 1, 1, 0));
			page.listView.performItemClick(header, 0, 0);
			// The wait's result is not checked; the next assertion fails if the view never
			// changed.
			app.waitFor(() -> app.group.currentView instanceof MenuGroupLayout, 2000);
			assertTrue(app.group.currentView instanceof MenuGroupLayout);
			MenuGroupLayout board = (MenuGroupLayout) app.group.currentView;
			assertEquals(20191, board.listPage.hqAction);
			// infoString names both market types, comma-joined.
			assertEquals("5110,5181", board.listPage.state.infoString);
			// a tap on its first row opens that index's chart, filled with the stand-in's minutes
			assertTrue(app.waitFor(() -> board.listPage.state.gridData != null && board.listPage.state.gridData.length == 6, 5000));
			// y = 1.5 line heights is the middle of row 1, the first under the header: with a 40
			// px line, y is 60.
			AppRun.tap(board.listPage, 20, board.listPage.getLineHeight() * 3 / 2);
			MinuteChartView chart = (MinuteChartView) app.group.currentView;
			assertTrue(app.waitFor(() -> chart.itemCount > 0, 5000));
			// The chart's title must begin with the tapped row's name followed by "(".
			assertTrue(chart.getTitleText(), chart.getTitleText().startsWith(board.listPage.state.gridData[1][0] + "("));
		}
	}

	@Test
	public void boardsKeepTheirPlaceholderRowsAndSayWhyWhenTheQuoteServerIsDown() throws Exception {
		try (AppRun app = AppRun.start()) {
			// The server stops before the page opens, so no reply can replace the placeholders.
			app.server.stop();
			GlobalIndexPage page = (GlobalIndexPage) app.open(1207);
			// Any toast will do; its text is not checked.
			assertTrue(app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
			// The ten placeholder rows stay, named "--".
			assertEquals(10, page.groupedItems[0].size());
			assertEquals("--", ((StockItem) page.groupedItems[0].get(0)).getName());
		}
	}

	@Test
	public void hongKongTabShowsTheIndexesAndMainBoardAndItsBoardButtonsListEachBoard() throws Exception {
		try (AppRun app = AppRun.start()) {
			// home -> 行情 -> 港股
			com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage home = app.home();
			QuoteListTest.button(home.menuController, "行情").performClick();
			StockMenuView menu = (StockMenuView) home.contentPanel;
			// the window shows, as on a device (Robolectric's stays hidden): a tab's page added to it asks for its data
			org.robolectric.util.ReflectionHelpers.callInstanceMethod(home.getViewRootImpl(), "dispatchAppVisibility",
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
			// The visibility wait's result is not asserted; the tab click follows either way.
			app.waitFor(() -> home.getWindowVisibility() == View.VISIBLE, 2000);
			((Button) menu.menuLayout.findViewWithTag(1196)).performClick();
			MarketRankPage page = (MarketRankPage) menu.currentView;
			assertEquals("主板涨幅榜", page.groupTitles[1][0]);
			// the main board (2104) has four stocks in the stand-in: the rises list them falling by change, the falls rising
			assertTrue(app.waitFor(() -> page.zbZfList.size() == 4 && page.zbDfList.size() == 4 && page.dapanList.size() == 3, 5000));
			String rises = names(page.zbZfList);
			assertTrue(rises, rises.contains("腾讯控股") && rises.contains("友邦保险"));
			// Compares the ends of each list: the first rise is at least the fourth, and the first
			// fall at most the fourth.
			assertTrue(rate(page.zbZfList, 0) >= rate(page.zbZfList, 3) && rate(page.zbDfList, 0) <= rate(page.zbDfList, 3));
			// the header shows the three Hong Kong indexes the settings name, with the quotes of the reply (60)
			View header = page.adapter.getChildView(0, 0, false, null, page.listView);
			// The view id is looked up by resource name through AppUtil.getViewId; the header's
			// first name must match dapanList's first item.
			TextView name0 = (TextView) header.findViewById(AppUtil.getViewId(page.getContext(), "tzt_htscstyle_dapan0_name"));
			assertEquals(((StockItem) page.dapanList.get(0)).getName(), name0.getText().toString());
			String indexes = names(page.dapanList);
			assertTrue(indexes, indexes.contains("恒生指数") && indexes.contains("国企指数") && indexes.contains("红筹指数"));
			// The first index's price must have exactly two decimals.
			assertTrue(((StockItem) page.dapanList.get(0)).getPrice().matches("\\d+\\.\\d\\d"));

			// a tap left of the header's right quarter (though right of three quarters of the list's height) folds the group and opens nothing
			View group = page.adapter.getGroupView(1, true, null, page.listView);
			// x is five eighths of the panel width, left of the right quarter that starts at six
			// eighths: with a 480 px panel, x is 300 and the quarter starts at 360, so the click
			// only folds group 1.
			page.listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_DOWN, page.getPanelWidth() * 5 / 8, 1, 0));
			// Converts group 1's packed position to its flat position for the click.
			page.listView.performItemClick(group, page.listView.getFlatListPosition(
					android.widget.ExpandableListView.getPackedPositionForGroup(1)), 1);
			assertFalse(page.listView.isGroupExpanded(1));
			// a tap on the right of the rises header opens the main board's list under the HK boards' buttons (quote menu group 6)
			page.listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_DOWN, page.getPanelWidth() - 1, 1, 0));
			page.listView.performItemClick(group, page.listView.getFlatListPosition(
					android.widget.ExpandableListView.getPackedPositionForGroup(1)), 1);
			app.waitFor(() -> app.group.currentView instanceof MenuGroupLayout, 2000);
			MenuGroupLayout board = (MenuGroupLayout) app.group.currentView;
			// Five board rows; the selected one must be the main board.
			assertEquals(5, board.menuRows.length);
			assertEquals("香港主板", board.menuRows[board.selectedIndex][0]);
			QuoteListPage list = board.listPage;
			// The list asks for market type 2104 alone.
			assertEquals("2104", list.state.infoString);
			assertTrue(app.waitFor(() -> list.state.gridData != null && list.state.gridData.length == 5, 5000));

			// 创业板 (20191, market type 210A): the stand-in's growth board stock; 香港指数 (20192, by name): its three indexes, highest rise first
			list.state.gridData = null;
			QuoteListTest.button(board, "创业板").performClick();
			assertTrue(app.waitFor(() -> list.state.gridData != null, 5000));
			// The header and one stock.
			assertEquals(2, list.state.gridData.length);
			assertEquals("示例创业", list.state.gridData[1][0]);
			assertEquals("创业板", list.title);
			list.state.gridData = null;
			QuoteListTest.button(board, "香港指数").performClick();
			assertTrue(app.waitFor(() -> list.state.gridData != null, 5000));
			String[][] grid = list.state.gridData;
			assertEquals(4, grid.length);
			String shown = grid[1][0] + grid[2][0] + grid[3][0];
			assertTrue(shown, shown.contains("恒生指数") && shown.contains("国企指数") && shown.contains("红筹指数"));
			for (int i = 2; i < grid.length; i++)
				assertTrue(Double.parseDouble(grid[i - 1][2].replace("%", "")) >= Double.parseDouble(grid[i][2].replace("%", "")));
			// a tap below the last row selects no row: nothing opens
			long now = SystemClock.uptimeMillis();
			// Down and up 50 ms apart at six line heights, below the header and three index rows
			// that fill the first four lines.
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, list.getLineHeight() * 6, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, list.getLineHeight() * 6, 0));
			// rowIndex stays -1, and the board is still current.
			assertEquals(-1, list.state.rowIndex);
			assertSame(board, app.group.currentView);
			// a tap on 国企指数's row opens its chart, filled with the stand-in's minutes as an A share index's
			int row = grid[1][0].equals("国企指数") ? 1 : grid[2][0].equals("国企指数") ? 2 : 3;
			// y is the middle of that row: row × line height plus half a line.
			AppRun.tap(list, 20, list.getLineHeight() * row + list.getLineHeight() / 2);
			MinuteChartView chart = (MinuteChartView) app.group.currentView;
			assertTrue(app.waitFor(() -> chart.itemCount > 0, 5000));
			// The previous close in hundredths: 6120.60 gives 612060.
			assertEquals(612060, chart.prevClose); // 国企指数's 6120.60
		}
	}

	@Test
	public void shanghaiShenzhenRankingsListTheAShareRisesFallsAndTheIndexes() throws Exception {
		try (AppRun app = AppRun.start()) {
			MarketRankListPage page = (MarketRankListPage) app.open(1191);
			assertEquals("跌幅榜", page.groupTitles[1][0]);
			// the stand-in's six A shares (1101, 1201) in the three rankings, its two indexes in the index list (20198)
			assertTrue(app.waitFor(() -> page.upRankList.size() == 6 && page.downRankList.size() == 6
					&& page.turnoverRankList.size() == 6 && page.indexListData.size() == 2, 5000));
			// Compares the ends of each list: the first rise is at least the sixth, and the first
			// fall at most the sixth.
			assertTrue(rate(page.upRankList, 0) >= rate(page.upRankList, 5) && rate(page.downRankList, 0) <= rate(page.downRankList, 5));
			String indexes = names(page.indexListData);
			assertTrue(indexes, indexes.contains("上证指数") && indexes.contains("深证成指"));
			// The first group's items are the rises list.
			assertEquals(page.upRankList, page.groupedItems[0]);

			// a tap on the right of the falls header opens the whole A share list, sorted by fall
			View group = page.adapter.getGroupView(1, true, null, page.listView);
			page.listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_DOWN, page.getViewWidth() - 1, 1, 0));
			page.listView.performItemClick(group, page.listView.getFlatListPosition(
					android.widget.ExpandableListView.getPackedPositionForGroup(1)), 1);
			app.waitFor(() -> app.group.currentView instanceof MenuGroupLayout, 2000);
			MenuGroupLayout board = (MenuGroupLayout) app.group.currentView;
			assertEquals(20191, board.listPage.hqAction);
			// The full list asks for four market types, comma-joined.
			assertEquals("1101,1201,1206,120B", board.listPage.state.infoString);
		}
	}

	@Test
	public void menuTabsShowTheRankingsFirstAndSwitchToTheTappedBoard() throws Exception {
		try (AppRun app = AppRun.start()) {
			// Opened by type, the menu shows its first tab at once.
			StockMenuView menu = (StockMenuView) app.open(1206);
			// the settings' menu: 沪深 1191, 港股 1196, 全球 1207, 更多 1514; the first is shown and asks for its lists
			assertEquals(4, menu.menuConfig.length);
			assertTrue(menu.currentView instanceof MarketRankListPage);
			MarketRankListPage rankings = (MarketRankListPage) menu.currentView;
			assertTrue(app.waitFor(() -> rankings.upRankList.size() == 6, 5000));

			Button global = (Button) menu.menuLayout.findViewWithTag(1207);
			assertEquals("全球", global.getText().toString());
			global.performClick();
			// After the click the global index page is current, reports id 1207, and is a child of
			// the menu view.
			assertTrue(menu.currentView instanceof GlobalIndexPage);
			assertEquals(1207, menu.getCurrentPageId());
			assertEquals(menu, menu.currentView.getParent());

			// back on 沪深 the rankings page built before is shown again
			((Button) menu.menuLayout.findViewWithTag(1191)).performClick();
			// assertSame requires the same rankings instance, not one built again.
			assertSame(rankings, menu.currentView);
		}
	}
}
