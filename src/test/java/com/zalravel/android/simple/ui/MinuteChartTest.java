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
import com.zalravel.android.simple.config.qlsc2uiphone.MarketRankListPage;
import com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage;
import com.zalravel.android.simple.layout.AppGlobal;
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

	private static MinuteChartView open(AppRun app, int pageType, String code, int market) {
		FormBase.currentCode = code;
		FormBase.currentType = market;
		FormBase.marketNo = market;
		View view = app.open(pageType);
		assertTrue(view instanceof MinuteChartView);
		return (MinuteChartView) view;
	}

	private static MinuteData minutes(MinuteChartView page) throws Exception {
		Field f = MinuteChartView.class.getDeclaredField("gridData");
		f.setAccessible(true);
		return (MinuteData) f.get(page);
	}

	/**
	 * The user's way to a stock: the home page's 行情 menu, the 市场 tab's 沪深 rankings (1191), a
	 * tap on the stock's row in the rises list; the page shown then (the stock's page, 1600).
	 */
	static View pick(AppRun app, String code) throws Exception {
		if (!(app.group.currentView instanceof TitleBarPage))
			app.open(1035); // where the start page ends
		TitleBarPage home = (TitleBarPage) app.group.currentView;
		for (int i = 0; i < home.menuController.getChildCount(); i++)
			if (home.menuController.getChildAt(i) instanceof android.widget.Button
					&& "行情".contentEquals(((android.widget.Button) home.menuController.getChildAt(i)).getText()))
				home.menuController.getChildAt(i).performClick();
		MarketRankListPage list = (MarketRankListPage) ((StockMenuView) home.contentPanel).currentView;
		list.enterPage(true); // as the window turning visible does on a device
		assertTrue(app.waitFor(() -> list.upRankList.size() == 6, 5000));
		int row = 0;
		while (!code.equals(((StockItem) list.upRankList.get(row)).getCode()))
			row++;
		list.listView.performItemClick(list.adapter.getChildView(0, row, false, null, list.listView),
				list.listView.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, row)), row);
		return app.group.currentView;
	}

	@Test
	public void eachStockPickedFromTheRankingsShowsItsOwnChartAndQuote() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppGlobal.quote = new com.zalravel.android.simple.base.AccountInfo(); // not the quote an earlier test left
			MinuteChartView first = (MinuteChartView) pick(app, "000858");
			assertTrue(app.waitFor(() -> first.itemCount > 0 && !"--".equals(AppGlobal.quote.getNewPrice()), 5000));
			assertEquals(15260, first.prevClose); // 五粮液's previous close 152.60
			assertEquals("152.60", AppGlobal.quote.getPreClose());
			app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);

			MinuteChartView second = (MinuteChartView) pick(app, "600036");
			assertTrue(app.waitFor(() -> second.itemCount > 0 && "30.18".equals(AppGlobal.quote.getPreClose()), 5000));
			assertEquals(3018, second.prevClose); // 招商银行's, not the first stock's
			// the title row's previous close and change, from the first reply on
			assertEquals("30.18", second.tableData[1][2]);
			assertEquals(minutes(second).prices[second.cursorIndex] - 3018, Long.parseLong(second.tableData[1][3].replace(".", "")));
			assertEquals("600036", FormBase.currentCode);
			assertEquals(0x1101, FormBase.marketNo);
			// the side panel's quote: buy one at the last price, sell one a cent above
			long buy = Long.parseLong(AppGlobal.quote.getBuy1Price().replace(".", ""));
			assertEquals(buy, Long.parseLong(AppGlobal.quote.getNewPrice().replace(".", "")));
			assertEquals(buy + 1, Long.parseLong(AppGlobal.quote.getSell1Price().replace(".", "")));
			assertEquals("600036", AppGlobal.quote.getCode());
		}
	}

	/** The chart's title row leads with the stock's name and code and shows its change rate in two decimals; its panel's icons fold and open it. */
	@Test
	public void theChartNamesItsStockAndItsQuotePanelFolds() throws Exception {
		try (AppRun app = AppRun.start()) {
			for (String stock : new String[] { "五粮液(000858)", "招商银行(600036)" }) {
				MinuteChartView chart = (MinuteChartView) pick(app, stock.substring(stock.length() - 7, stock.length() - 1));
				assertTrue(app.waitFor(() -> chart.itemCount > 0, 5000));
				Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
				chart.draw(canvas);
				org.robolectric.shadows.ShadowLegacyCanvas drawn = org.robolectric.shadow.api.Shadow.extract(canvas);
				StringBuilder texts = new StringBuilder("|");
				for (int i = 0; i < drawn.getTextHistoryCount(); i++)
					texts.append(drawn.getDrawnTextEvent(i).text).append('|');
				assertTrue(texts.toString(), texts.indexOf("|" + stock + "|") >= 0);
				assertTrue(chart.tableData[1][4], chart.tableData[1][4].matches("-?\\d+\\.\\d\\d%"));
				if (stock.startsWith("五粮液"))
					app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
				else {
					assertTrue(chart.menuActive);
					AppRun.tap(chart, chart.menuRects[1].left + 1, chart.menuRects[1].top + 1);
					assertEquals(false, chart.menuActive);
					AppRun.tap(chart, chart.menuRects[0].left + 1, chart.menuRects[0].top + 1);
					assertTrue(chart.menuActive);
				}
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
			assertTrue(again.itemCount > 0);
			assertEquals(first.prevClose, again.prevClose);
			app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);

			// a stock not loaded before has nothing kept: the chart waits for its reply
			MinuteChartView other = (MinuteChartView) pick(app, "000858");
			assertEquals(0, other.itemCount);
			assertTrue(app.waitFor(() -> other.itemCount > 0, 5000));
			assertEquals(15260, other.prevClose);
		}
	}

	private static void turn(AppRun app, String orientation) {
		org.robolectric.RuntimeEnvironment.setQualifiers(orientation);
		app.activity.onConfigurationChanged(app.activity.getResources().getConfiguration());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void turningTheDeviceShowsThePickedStockInTheLandscapeViewAndBack() throws Exception {
		try (AppRun app = AppRun.start()) {
			MinuteChartView chart = (MinuteChartView) pick(app, "600036");
			assertTrue(app.waitFor(() -> chart.itemCount > 0, 5000));
			turn(app, "+land");
			try {
				// the settings name the stock's page (1600): the factory's landscape stock view (1601) holds its chart
				assertTrue(app.group.currentView instanceof com.zalravel.android.simple.layout.userstock.LandscapeStockView);
				MinuteChartView turned = (MinuteChartView) ((com.zalravel.android.simple.layout.CommonPageLayout) app.group.currentView).page;
				assertEquals(1601, turned.getPageType());
				assertTrue(app.waitFor(() -> turned.itemCount > 0, 5000));
				assertEquals(3018, turned.prevClose); // 招商银行's
				turn(app, "+port");
				assertTrue(app.group.currentView instanceof MinuteChartView);

				// the rankings' home page is not named: turned, it is built again as itself
				app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
				turn(app, "+land");
				assertTrue(app.group.currentView instanceof TitleBarPage);
			} finally {
				turn(app, "+port");
			}
			assertEquals(false, com.zalravel.android.simple.app.AppState.config.useLandscape);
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
				assertTrue(Math.abs(data.prices[m] - 1052) <= 106); // within the 10% limits
				assertTrue(data.volumes[m] >= 100 && data.volumes[m] % 100 == 0);
				assertTrue(data.avgPrices[m] >= page.lowPrice && data.avgPrices[m] <= page.highPrice);
			}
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
			assertTrue(app.group.currentView == page);
		}
	}

	@Test
	public void anUnknownCodeIsRefusedAndLeavesTheChartEmpty() throws Exception {
		try (AppRun app = AppRun.start()) {
			MinuteChartView page = open(app, 1605, "999999", 0x1101);
			assertTrue(app.waitFor(() -> "股票代码不存在: 999999".equals(ShadowToast.getTextOfLatestToast()), 5000));
			assertEquals(0, page.itemCount);
		}
	}
}
