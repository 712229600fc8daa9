/*
 * Opens MinuteChartView pages in Robolectric in two ways. Some tests open a page by type after
 * setting FormBase's static stock fields. Others reach it as a user would, through the home page's
 * 行情 menu, a rankings tab and a tapped row. Helpers read the private gridData by reflection,
 * collect every text one draw pass puts on a shadowed canvas, and turn the device by changing
 * qualifiers and idling the main looper. FormBase, AppGlobal.quote and AppState.columnList are
 * static and outlive a test, so several tests reset them before acting.
 */
package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage;
import com.zalravel.android.simple.layout.AppGlobal;
import com.zalravel.android.simple.layout.hkstocktong.HkStockListForm;
import com.zalravel.android.simple.layout.hkstocktong.StockItem;
import com.zalravel.android.simple.layout.hkstocktong.StockMenuView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The minute chart, opened from MainActivity by page type for the stock picked the way the
 * detail pages pick it (FormBase.currentCode and the market), filled from the stand-in's minutes
 * (20109), and refreshed by its own timer from the last minute it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class MinuteChartTest {

	/**
	 * Sets code, type and market in FormBase before AppRun.open, so the page built for pageType
	 * sees the chosen stock; the test fails if the page is not a MinuteChartView.
	 */
	private static MinuteChartView open(AppRun app, int pageType, String code, int market) {
		FormBase.currentCode = code;
		FormBase.currentType = market;
		FormBase.marketNo = market;
		View view = app.open(pageType);
		assertTrue(view instanceof MinuteChartView);
		return (MinuteChartView) view;
	}

	/**
	 * Returns the value the private field holds at the time of the call; the refresh test calls it
	 * again after new minutes arrive instead of keeping the first result.
	 */
	private static MinuteData minutes(MinuteChartView page) throws Exception {
		Field f = MinuteChartView.class.getDeclaredField("gridData");
		f.setAccessible(true);
		return (MinuteData) f.get(page);
	}

	/**
	 * The user's way to a stock: the home page's 行情 menu, the 市场 tab's 沪深 rankings (1191) or,
	 * for a Hong Kong code (five digits), its 港股 tab (1196), a tap on the stock's row in the rises
	 * list; the page shown then (the stock's page, 1600).
	 */
	static View pick(AppRun app, String code) throws Exception {
		// Opens 1035 only when the current view is not already a TitleBarPage, so a pick made
		// after backing out of a chart reuses the home page that is showing.
		if (!(app.group.currentView instanceof TitleBarPage))
			app.open(1035); // where the start page ends
		TitleBarPage home = (TitleBarPage) app.group.currentView;
		// Clicks every Button whose text is 行情; with no such button contentPanel is not switched
		// and the cast below fails.
		for (int i = 0; i < home.menuController.getChildCount(); i++)
			if (home.menuController.getChildAt(i) instanceof android.widget.Button
					&& "行情".contentEquals(((android.widget.Button) home.menuController.getChildAt(i)).getText()))
				home.menuController.getChildAt(i).performClick();
		StockMenuView menu = (StockMenuView) home.contentPanel;
		// A five-character code counts as Hong Kong: "00700" gives group 1 and tab 1196, "600036"
		// gives group 0 and tab 1191.
		int group = code.length() == 5 ? 1 : 0; // 港股's 主板涨幅榜 (its four stocks), 沪深's 涨幅榜 (six)
		menu.menuLayout.findViewWithTag(group == 1 ? 1196 : 1191).performClick();
		HkStockListForm list = (HkStockListForm) menu.currentView;
		list.enterPage(true); // as the window turning visible does on a device
		// Waits until the group holds its full count, 4 or 6 rows; the loop below has no bound, so
		// the code must be in that group.
		assertTrue(app.waitFor(() -> list.groupedItems[group].size() == (group == 1 ? 4 : 6), 5000));
		int row = 0;
		while (!code.equals(((StockItem) list.groupedItems[group].get(row)).getCode()))
			row++;
		// performItemClick gets the row's child view and its flat position, converted from the
		// packed (group, row) position because group headers also take flat positions.
		list.listView.performItemClick(list.listView.getExpandableListAdapter().getChildView(group, row, false, null, list.listView),
				list.listView.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(group, row)), row);
		// Returns whatever view the click left current; callers cast it to MinuteChartView.
		return app.group.currentView;
	}

	/** Draws the chart; the texts drawn (each as "|text") and the canvas's record of them. */
	static org.robolectric.shadows.ShadowLegacyCanvas draw(View chart, StringBuilder texts) {
		// A 480 by 800 portrait bitmap; Shadow.extract gives the ShadowLegacyCanvas that recorded
		// every drawText of this pass.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		org.robolectric.shadows.ShadowLegacyCanvas drawn = org.robolectric.shadow.api.Shadow.extract(canvas);
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			texts.append('|').append(drawn.getDrawnTextEvent(i).text);
		// The closing bar lets a caller match a whole text as "|text|" even when it was drawn
		// last.
		texts.append('|');
		return drawn;
	}

	/** A Hong Kong stock picked on the 港股 tab shows its own chart and quote, and is among the stocks viewed (1505's 最近浏览). */
	@Test
	public void hongKongStocksPickedOnTheirTabShowTheirChartsAndAreViewed() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.columnList.clear(); // a first start: nothing viewed yet
			AppGlobal.quote = new com.zalravel.android.simple.base.AccountInfo(); // not the quote an earlier test left
			for (String[] stock : new String[][] { { "00700", "320.40" }, { "00941", "65.80" } }) { // 腾讯控股, 中国移动
				MinuteChartView chart = (MinuteChartView) pick(app, stock[0]);
				// Waits for minutes and also for AppGlobal.quote to carry this code, so the second
				// pass cannot succeed on the first stock's quote.
				assertTrue(app.waitFor(() -> chart.itemCount > 0 && stock[0].equals(AppGlobal.quote.getCode()), 5000));
				assertEquals(stock[1], AppGlobal.quote.getPreClose());
				assertEquals(stock[1], chart.tableData[1][2]);
				// The price string loses its point to compare with prevClose: "320.40" gives
				// 32040.
				assertEquals(Long.parseLong(stock[1].replace(".", "")), chart.prevClose);
				assertEquals(0x2104, FormBase.marketNo);
				// Back leaves the chart, so the next pick finds the home page current and skips
				// opening 1035.
				app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
			}
			QuoteListPage recent = QuoteListTest.openList(app, "最近浏览");
			// Three rows: the header and the two stocks viewed, which may come in either order.
			assertEquals(3, recent.state.gridData.length);
			String names = recent.state.gridData[1][0] + "," + recent.state.gridData[2][0];
			assertTrue(names, names.contains("腾讯控股") && names.contains("中国移动"));
		}
	}

	@Test
	public void eachStockPickedFromTheRankingsShowsItsOwnChartAndQuote() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppGlobal.quote = new com.zalravel.android.simple.base.AccountInfo(); // not the quote an earlier test left
			MinuteChartView first = (MinuteChartView) pick(app, "000858");
			// Also waits until the last price is no longer "--", so the quote fields checked below
			// are filled.
			assertTrue(app.waitFor(() -> first.itemCount > 0 && !"--".equals(AppGlobal.quote.getNewPrice()), 5000));
			assertEquals(15260, first.prevClose); // 五粮液's previous close 152.60
			assertEquals("152.60", AppGlobal.quote.getPreClose());
			app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);

			MinuteChartView second = (MinuteChartView) pick(app, "600036");
			assertTrue(app.waitFor(() -> second.itemCount > 0 && "30.18".equals(AppGlobal.quote.getPreClose()), 5000));
			assertEquals(3018, second.prevClose); // 招商银行's, not the first stock's
			// the title row's previous close and change, from the first reply on
			assertEquals("30.18", second.tableData[1][2]);
			// The change is compared in cents: a cursor price of 3025 gives 3025 - 3018 = 7, and
			// "0.07" without its point is "007", which parses to 7.
			assertEquals(minutes(second).prices[second.cursorIndex] - 3018, Long.parseLong(second.tableData[1][3].replace(".", "")));
			assertEquals("600036", FormBase.currentCode);
			assertEquals(0x1101, FormBase.marketNo);
			// the side panel's quote: buy one at the last price, sell one a cent above
			long buy = Long.parseLong(AppGlobal.quote.getBuy1Price().replace(".", ""));
			assertEquals(buy, Long.parseLong(AppGlobal.quote.getNewPrice().replace(".", "")));
			// The sell-one price must be exactly one cent above buy one, which itself equals the
			// last price.
			assertEquals(buy + 1, Long.parseLong(AppGlobal.quote.getSell1Price().replace(".", "")));
			assertEquals("600036", AppGlobal.quote.getCode());
		}
	}

	/** The chart's title row leads with the stock's name and code and shows its change rate in two decimals; its panel's icons fold and open it. */
	@Test
	public void theChartNamesItsStockAndItsQuotePanelFolds() throws Exception {
		try (AppRun app = AppRun.start()) {
			for (String stock : new String[] { "五粮液(000858)", "招商银行(600036)" }) {
				// The substring is the six digits inside the label's parentheses, which pick then
				// looks for in the rankings.
				MinuteChartView chart = (MinuteChartView) pick(app, stock.substring(stock.length() - 7, stock.length() - 1));
				assertTrue(app.waitFor(() -> chart.itemCount > 0, 5000));
				StringBuilder texts = new StringBuilder();
				draw(chart, texts);
				// The label must have been drawn as one whole text, bounded by bars on both sides.
				assertTrue(texts.toString(), texts.indexOf("|" + stock + "|") >= 0);
				// The rate must be an optional minus, digits, a point, two decimals and a percent
				// sign, as in "-1.25%".
				assertTrue(chart.tableData[1][4], chart.tableData[1][4].matches("-?\\d+\\.\\d\\d%"));
				if (stock.startsWith("五粮液"))
					app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
				else {
					// For the second stock the panel starts open; tapping one pixel inside
					// menuRects[1] folds it, and one pixel inside menuRects[0] opens it again.
					assertTrue(chart.menuActive);
					AppRun.tap(chart, chart.menuRects[1].left + 1, chart.menuRects[1].top + 1);
					assertEquals(false, chart.menuActive);
					AppRun.tap(chart, chart.menuRects[0].left + 1, chart.menuRects[0].top + 1);
					assertTrue(chart.menuActive);
				}
			}
		}
	}

	/** A font of a device's widths, whole pixels a character, 0.6 of its size rounded up: they don't scale with the size (Robolectric's is a pixel a character at any size). */
	@org.robolectric.annotation.Implements(android.graphics.Paint.class)
	public static class DeviceFont extends org.robolectric.shadows.ShadowPaint {
		@org.robolectric.annotation.Implementation
		protected float measureText(String text) {
			// Each character is ceil(size × 0.6) wide: at 24 px that is ceil(14.4) = 15, so a
			// ten-character text measures 150.
			return text.length() * (float) Math.ceil(getTextSize() * 0.6f);
		}
	}

	/** With the quote panel open, the title row (name and code, time, price, previous close, change, change rate) ends where the panel begins. */
	@Test
	@org.robolectric.annotation.Config(shadows = DeviceFont.class)
	public void theTitleRowEndsWhereTheOpenQuotePanelBegins() throws Exception {
		try (AppRun app = AppRun.start()) {
			for (String code : new String[] { "600036", "600519" }) {
				MinuteChartView chart = (MinuteChartView) pick(app, code);
				assertTrue(app.waitFor(() -> chart.itemCount > 0, 5000));
				org.robolectric.shadows.ShadowLegacyCanvas drawn = draw(chart, new StringBuilder());
				java.util.List<org.robolectric.shadows.ShadowLegacyCanvas.TextHistoryEvent> row = new java.util.ArrayList<>();
				for (int i = 0; i < drawn.getTextHistoryCount(); i++)
					if (drawn.getDrawnTextEvent(i).y == chart.priceRect.top - 3)
						row.add(drawn.getDrawnTextEvent(i));
				assertEquals(6, row.size());
				assertTrue(row.get(0).text, row.get(0).text.endsWith("(" + code + ")"));
				// the row's characters' width, from where its second text begins; its last text, the rate, ends before the panel
				float unit = (row.get(1).x - row.get(0).x) / (row.get(0).text.length() + 1);
				org.robolectric.shadows.ShadowLegacyCanvas.TextHistoryEvent rate = row.get(5);
				// The rate's right end, x + length × unit, may pass menuRects[2].left by at most
				// one pixel.
				assertTrue(rate.text, rate.text.endsWith("%") && rate.x + rate.text.length() * unit <= chart.menuRects[2].left + 1);
				app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
			}
		}
	}

	@Test
	public void aStockPickedAgainShowsItsKeptMinutesBeforeTheReplyIsIn() throws Exception {
		try (AppRun app = AppRun.start()) {
			MinuteChartView first = (MinuteChartView) pick(app, "600519");
			assertTrue(app.waitFor(() -> first.itemCount > 0, 5000));
			app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);

			// nothing has run since the tap: the minutes come from the cache of the first load
			MinuteChartView again = (MinuteChartView) pick(app, "600519");
			// No wait comes before this check, so itemCount must already be positive right after
			// the tap.
			assertTrue(again.itemCount > 0);
			assertEquals(first.prevClose, again.prevClose);
			app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);

			// a stock not loaded before has nothing kept: the chart waits for its reply
			MinuteChartView other = (MinuteChartView) pick(app, "000858");
			// Checked right after the pick, before any waitFor lets a reply in.
			assertEquals(0, other.itemCount);
			assertTrue(app.waitFor(() -> other.itemCount > 0, 5000));
			assertEquals(15260, other.prevClose);
		}
	}

	/**
	 * Sets the qualifier, hands the new configuration to the activity, then idles the main looper
	 * so that posted view changes finish before the caller asserts.
	 */
	private static void turn(AppRun app, String orientation) {
		org.robolectric.RuntimeEnvironment.setQualifiers(orientation);
		app.activity.onConfigurationChanged(app.activity.getResources().getConfiguration());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void turningTheDeviceShowsThePickedStockInTheLandscapeViewAndBack() throws Exception {
		try (AppRun app = AppRun.start()) {
			app.home();
			MinuteChartView chart = (MinuteChartView) pick(app, "600036");
			assertTrue(app.waitFor(() -> chart.itemCount > 0, 5000));
			turn(app, "+land");
			// The finally turns the device back to portrait even when an assertion fails, so the
			// useLandscape check and the later picks run in portrait.
			try {
				// the settings name the stock's page (1600): the factory's landscape stock view (1601) holds its chart
				assertTrue(app.group.currentView instanceof com.zalravel.android.simple.layout.userstock.LandscapeStockView);
				MinuteChartView turned = (MinuteChartView) ((com.zalravel.android.simple.layout.CommonPageLayout) app.group.currentView).page;
				assertEquals(1601, turned.getPageType());
				assertTrue(app.waitFor(() -> turned.itemCount > 0, 5000));
				assertEquals(3018, turned.prevClose); // 招商银行's
				StringBuilder texts = new StringBuilder();
				draw(turned, texts); // its title row leads with the stock's name and code
				assertTrue(texts.toString(), texts.indexOf("|招商银行(600036)|") >= 0);
				turn(app, "+port");
				assertTrue(app.group.currentView instanceof MinuteChartView);

				// the rankings' home page is not named: turned, it stays as it is, on its 行情 tab
				app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
				View home = app.group.currentView;
				turn(app, "+land");
				assertTrue(app.group.currentView == home && ((TitleBarPage) home).contentPanel instanceof StockMenuView);
			} finally {
				turn(app, "+port");
			}
			// Back in portrait, the config's useLandscape flag is false again.
			assertEquals(false, com.zalravel.android.simple.app.AppState.config.useLandscape);
			// the chart the landscape frame held was let go with it: a Hong Kong stock picked after (its market the last picked) shows its own chart, no refusal of 600036
			MinuteChartView hk = (MinuteChartView) pick(app, "00700");
			// runUntil must give up after three seconds without ever having shown the refusal
			// toast for 600036.
			assertEquals(false, AppRun.runUntil(() -> ShadowToast.showedToast("股票代码不存在: 600036"), 3000));
			assertEquals(32040, hk.prevClose);
		}
	}

	@Test
	public void theChartHoldsTheStandInsMinutesAndAddsOnRefresh() throws Exception {
		try (AppRun app = AppRun.start()) {
			MinuteChartView page = open(app, 1605, "600000", 0x1101);
			assertTrue(app.waitFor(() -> page.itemCount > 0, 5000));
			assertEquals(1052, page.prevClose); // 浦发银行's previous close 10.52
			assertEquals(2, page.precision);
			assertEquals(240, page.textSize);
			assertEquals("09:30", page.sessionTimes[0]);
			assertEquals(120, page.sessionMinutes[0]);
			MinuteData data = minutes(page);
			int first = page.itemCount;
			for (int m = 0; m < first; m++) {
				// Prices are in cents and must stay within 106 of 1052; 10% of 1052 is 105.2.
				assertTrue(Math.abs(data.prices[m] - 1052) <= 106); // within the 10% limits
				// Each volume must be a positive whole multiple of 100.
				assertTrue(data.volumes[m] >= 100 && data.volumes[m] % 100 == 0);
				assertTrue(data.avgPrices[m] >= page.lowPrice && data.avgPrices[m] <= page.highPrice);
			}
			// The first running sum equals the first volume; after the refresh the last sum is
			// checked as the previous sum plus the last volume.
			assertEquals(data.volumes[0], data.sumVolumes[0]);
			assertEquals(first - 1, page.requestStart); // the next request asks again from the last minute

			// the page's own timer (AppHelper.refreshPeriod) asks again: the minutes since come (its
			// quote, 43, is a read of the market as well)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertTrue(app.waitFor(() -> page.itemCount > first, 5000));
			int last = page.itemCount - 1;
			data = minutes(page);
			assertEquals(data.sumVolumes[last - 1] + data.volumes[last], data.sumVolumes[last]);
			// the cursor follows the newest minute: its change against the previous close
			assertEquals(last, page.cursorIndex);
			assertEquals(data.prices[last] - 1052, Long.parseLong(page.tableData[1][3].replace(".", "")));
			page.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

			// the left key puts the cursor on the newest minute, then steps back; the first back
			// key only hides the cursor, and the chart stays on show
			page.onKey(21);
			assertTrue(page.cursorActive);
			assertEquals(last, page.cursorIndex);
			page.onKey(21);
			assertEquals(last - 1, page.cursorIndex);
			page.onKey(4);
			assertEquals(false, page.cursorActive);
			// After back the same page instance is still the group's current view.
			assertTrue(app.group.currentView == page);
		}
	}

	@Test
	public void anUnknownCodeIsRefusedAndLeavesTheChartEmpty() throws Exception {
		try (AppRun app = AppRun.start()) {
			MinuteChartView page = open(app, 1605, "999999", 0x1101);
			assertTrue(app.waitFor(() -> "股票代码不存在: 999999".equals(ShadowToast.getTextOfLatestToast()), 5000));
			// After the refusal itemCount is still 0.
			assertEquals(0, page.itemCount);
		}
	}
}
