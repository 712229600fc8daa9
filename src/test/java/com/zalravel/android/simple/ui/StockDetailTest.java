/*
 * Opens each detail page by setting the shared FormBase code and market type and asking app.open
 * for a page type, then polls the page's public arrays until a reply has filled them. The grid
 * helper reads the private gridData field by reflection to check the text the page lays out. The
 * tests cover the ten-level quote, the monitor and flow tables, refusal of an unknown or empty
 * code, and toggling the favourite mark by tapping where it was drawn.
 */
package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.FormBase;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The stock detail views (ten levels, large-order monitoring, distribution), opened from
 * MainActivity by page type for the stock picked the way the search page picks it
 * (FormBase.currentCode and currentType), and filled from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailTest {

	/**
	 * The code and market type are set before app.open so that the page it builds is for this
	 * stock.
	 */
	private static StockQuoteView open(AppRun app, int pageType, String code, int marketType) {
		FormBase.currentCode = code;
		FormBase.currentType = marketType;
		View view = app.open(pageType);
		assertTrue(view instanceof StockQuoteView);
		return (StockQuoteView) view;
	}

	private static String[][] grid(StockQuoteView page) throws Exception {
		// The field is private, so a rename fails here with NoSuchFieldException rather than at an
		// assertion.
		Field f = StockQuoteView.class.getDeclaredField("gridData");
		f.setAccessible(true);
		return (String[][]) f.get(page);
	}

	@Test
	public void tenLevelsShowTheStandInsQuote() throws Exception {
		try (AppRun app = AppRun.start()) {
			StockQuoteView page = open(app, 1251, "600000", 0x1101);
			// Index 4 of quoteValues is the last price. Waiting on it and on orderValues[0] makes
			// sure both the quote and the level data have arrived.
			assertTrue(app.waitFor(() -> page.quoteValues[4] != 0 && page.orderValues[0] != 0, 5000));
			long last = page.quoteValues[4];
			assertEquals(1052, page.quoteValues[0]); // 浦发银行's previous close 10.52
			assertEquals(last, page.quoteValues[7]); // buy one at the last price
			assertEquals(last + 1, page.quoteValues[13]); // sell one a cent above
			assertEquals(last - 5, page.orderValues[0]); // buy six, from the ten-level blob
			assertEquals(last + 10, page.orderValues[18]); // sell ten
			assertTrue(page.tenLevelEnabled);
			String[][] grid = grid(page);
			// Rows 0 to 9 are the ten sell levels, so row 10 is buy one, whose price equals the
			// last price. Its volume is quoteValues[8] / 100 in integer division, so 12345 shows
			// as "123".
			assertEquals(37, grid.length);
			assertEquals("卖十", grid[0][0]);
			assertEquals(com.zalravel.android.simple.app.AppUtil.formatPrice(last, false, true, 2, 0), grid[10][1]);
			assertEquals(Long.toString(page.quoteValues[8] / 100), grid[10][2]);
			// The reply also sets the shared FormBase name and market number.
			assertEquals("浦发银行", FormBase.stockName);
			assertEquals(0x1101, FormBase.marketNo);
		}
	}

	@Test
	public void monitoringAndDistributionComeFromTheStocksTrades() throws Exception {
		try (AppRun app = AppRun.start()) {
			StockQuoteView monitor = open(app, 1252, "000858", 0x1201);
			assertTrue(app.waitFor(() -> monitor.pageInfo.rows != null, 5000));
			String[][] grid = grid(monitor);
			assertEquals("总买", grid[0][1]);
			assertEquals("总卖", grid[0][4]);
			assertEquals("共", grid[1][0]);
			assertTrue(monitor.pageInfo.rows.length >= 1);
			assertTrue(monitor.pageInfo.rows[0][2].endsWith("手"));
			assertNotNull(monitor.pageInfo.rowColors);

			StockQuoteView flow = open(app, 1258, "000858", 0x1201);
			assertTrue(app.waitFor(() -> flow.pageInfo.rows != null && flow.pageInfo.rows.length == 5, 5000));
			String[][] rows = flow.pageInfo.rows;
			assertEquals("流入", rows[0][1]);
			assertEquals("资金", rows[1][0]);
			// Column 3 is inflow less outflow. The 0.011 slack allows each shown value to be
			// rounded to two decimals.
			double in = Double.parseDouble(rows[1][1]), out = Double.parseDouble(rows[1][2]);
			assertEquals(in - out, Double.parseDouble(rows[1][3]), 0.011);
		}
	}

	@Test
	public void unknownCodeIsRefusedAndAnEmptyCodeSendsNothing() throws Exception {
		try (AppRun app = AppRun.start()) {
			StockQuoteView page = open(app, 1251, "999999", 0x1101);
			assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
			AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("股票代码不存在: 999999", org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
			assertEquals(0, page.quoteValues[4]);

			StockQuoteView empty = open(app, 1251, "", 0);
			// waitFor gives false on timeout, so this asserts that no last price arrives within
			// 500 ms for an empty code.
			assertFalse(app.waitFor(() -> empty.quoteValues[4] != 0, 500));
			assertEquals("", empty.requestCode);
		}
	}

	@Test
	public void tappingTheFavouriteMarkAddsAndRemovesTheStock() throws Exception {
		try (AppRun app = AppRun.start()) {
			StockQuoteView page = open(app, 1251, "600036", 0x1101);
			assertTrue(app.waitFor(() -> page.quoteValues[4] != 0, 5000));
			// Drawing onto the bitmap is what fills textSize with the mark's bounds, which the tap
			// position is taken from.
			page.draw(new Canvas(Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888)));
			assertNotNull(page.textSize); // the mark beside the price title
			// The tap hits the rectangle's centre: left 400 and right 440 give x = 420.
			int x = (page.textSize.left + page.textSize.right) / 2, y = (page.textSize.top + page.textSize.bottom) / 2;
			AppRun.tap(page, x, y);
			AppState state = AppState.getInstance();
			assertTrue(state.favoriteStocks.stream().anyMatch(k -> k.code.equals("600036") && k.market == 0x1101));
			assertTrue(page.isFavorite);
			AppRun.tap(page, x, y);
			// The second tap must leave no entry for the code in any market.
			assertFalse(state.favoriteStocks.stream().anyMatch(k -> k.code.equals("600036")));
			assertFalse(page.isFavorite);
		}
	}
}
