/*
 * Opens monitor forms and the online service page through AppRun by page type. It checks what the
 * server's replies put into their state: row order by absolute change or by net inflow, kept
 * header colours, market types, the rows 1248 shares with 1247, and refusals by toast.
 * FormBase.stockCode picks a single share for fund flow. clearStock empties it after every test,
 * so a chosen code never carries over into the next one.
 */
package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.layout.QuotePanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The monitor forms (1246 single stocks, 1247 whole market, 1254 fund flow) and the online service list (1545), opened from MainActivity and filled from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

	@After
	public void clearStock() {
		FormBase.stockCode = "";
	}

	/**
	 * Casts the page and waits until gridData is non-null; a page that never fills fails with its
	 * page type in the message.
	 */
	private static MonitorForm open(AppRun app, int pageType) throws Exception {
		MonitorForm page = (MonitorForm) app.open(pageType);
		assertTrue("no rows for " + pageType, app.waitFor(() -> page.state.gridData != null, 5000));
		return page;
	}

	/**
	 * Drops the percent sign before parsing: "-3.25%" gives -3.25.
	 */
	private static double percent(String cell) {
		return Double.parseDouble(cell.replace("%", ""));
	}

	@Test
	public void singleStockMonitorListsTheSharesByTheSizeOfTheirMove() throws Exception {
		try (AppRun app = AppRun.start()) {
			MonitorForm page = open(app, 1246);
			String[][] grid = page.state.gridData;
			assertEquals(7, grid.length);
			assertEquals("涨跌幅", grid[0][2]);
			assertEquals("沪深A股", page.title);
			// From row 1 onward each row's absolute change is at least the next one's; row 0 is
			// the header and is skipped.
			for (int i = 2; i < grid.length; i++)
				assertTrue(Math.abs(percent(grid[i - 1][2])) >= Math.abs(percent(grid[i][2])));
			// the header row's colours are kept; a rising price cell is drawn in the rise colour
			assertEquals(4, page.state.headers.size());
			// Chooses the colour from the sign of the first data row's change: above zero is the
			// rise colour, below zero the fall colour, and zero the text colour.
			int expected = percent(grid[1][2]) > 0 ? AppUtil.colorRise : percent(grid[1][2]) < 0 ? AppUtil.colorFall : AppUtil.colorText;
			// cellStates is indexed four cells to a row, matching the four headers, so 4 + 2 is
			// row 1, column 2.
			assertEquals(expected, page.state.cellStates[4 + 2]);
		}
	}

	@Test
	public void wholeMarketMonitorKeepsEachRowsMarketType() throws Exception {
		try (AppRun app = AppRun.start()) {
			MonitorForm page = open(app, 1247);
			assertEquals(9, page.state.gridData.length);
			assertEquals("上证指数", page.state.gridData[1][0]);
			assertEquals("4352", page.state.extraValues[0]);
			assertEquals("4609", page.state.extraValues[7]);
			// 1247 always reports the first row
			page.state.rowIndex = 3;
			assertTrue(page.loadCurrentRowInfo());
			// Loading the current row leaves bottomCount at 0.
			assertEquals(0, page.bottomCount);
		}
	}

	@Test
	public void accumulatedDataShowsTheRowsTheMonitorOnShowTookInAndNoneWhenOpenedAlone() throws Exception {
		try (AppRun app = AppRun.start()) {
			MonitorForm alone = (MonitorForm) app.open(1248);
			// Opened before any monitor has run, 1248 has no rows.
			assertEquals(0, alone.state.rowCount);

			String[][] rows = open(app, 1247).state.gridData;
			MonitorForm page = (MonitorForm) app.open(1248);
			assertEquals(rows, page.state.gridData);
			// Eight rows: the nine of 1247 without its header.
			assertEquals(8, page.state.rowCount);
		}
	}

	@Test
	public void fundFlowShowsAllSharesOrTheChosenOneAndRefusesAnUnknownCode() throws Exception {
		try (AppRun app = AppRun.start()) {
			String[][] grid = open(app, 1254).state.gridData;
			assertEquals(7, grid.length);
			assertEquals("净流入(万)", grid[0][3]);
			for (int i = 2; i < grid.length; i++)
				assertTrue(Double.parseDouble(grid[i - 1][3]) >= Double.parseDouble(grid[i][3]));

			FormBase.stockCode = "600519";
			grid = open(app, 1254).state.gridData;
			// With a share chosen, only the header and that share remain.
			assertEquals(2, grid.length);
			assertEquals("贵州茅台", grid[1][0]);

			FormBase.stockCode = "999999";
			MonitorForm page = (MonitorForm) app.open(1254);
			assertTrue(app.waitFor(() -> "无此股票: 999999".equals(ShadowToast.getTextOfLatestToast()), 5000));
			// After the refusal gridData is still null.
			assertNull(page.state.gridData);
		}
	}

	@Test
	public void onlineServiceListAsksTheServiceDeskAndShowsTheEmptyRowWhenItIsDown() throws Exception {
		try (AppRun app = AppRun.start()) {
			QuotePanel page = (QuotePanel) app.open(1545);
			assertEquals("在线客服", page.pageState.title);
			assertTrue(app.waitFor(() -> !page.loading, 5000));
			// With the server up the list has no entries, either null or empty.
			assertTrue(page.pageState.textList == null || page.pageState.textList.isEmpty());

			// With the server stopped, the second page's request cannot be answered and the page
			// shows its placeholder line instead.
			app.server.stop();
			QuotePanel down = (QuotePanel) app.open(1545);
			assertTrue(app.waitFor(() -> down.pageState.textList != null && down.pageState.textList.contains("暂无资讯内容"), 5000));
		}
	}
}
