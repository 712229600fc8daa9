/*
 * Opens page 1003 after setting the shared FormBase code and market fields, then waits on the
 * trend view and on AppGlobal.quote, which the reply fills. The panel's tabs are found by view tag
 * and clicked, and each click rebuilds rowList, whose ListItem text fields are read directly. The
 * cases are a Shanghai stock with all fields and five levels, a Hong Kong code with fewer rows,
 * and an unknown code refused by toast.
 */
package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.layout.hkstocktong.HkStockPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The minute chart beside the quote panel (1003), opened from MainActivity for the stock picked
 * the way the detail pages pick it: the chart fills from the stand-in's minutes (20109), and the
 * panel's tabs switch between the quote's fields and its five levels.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPanelTest {

	/**
	 * text3 holds the row's label, for example 最新 or 卖五.
	 */
	private static String firstRow(HkStockPanelLayout page) {
		return ((ListItem) page.rowList.get(0)).text3;
	}

	@Test
	public void theChartFillsAndTheTabsSwitchThePanel() throws Exception {
		try (AppRun app = AppRun.start()) {
			FormBase.currentCode = "600000";
			FormBase.currentType = 0x1101;
			FormBase.marketNo = 0x1101;
			com.zalravel.android.simple.layout.AppGlobal.quote = new com.zalravel.android.simple.base.AccountInfo(); // not an earlier test's
			View view = app.open(1003);
			assertTrue(view instanceof HkStockPanelLayout);
			HkStockPanelLayout page = (HkStockPanelLayout) view;
			// The wait covers both the chart's minutes and the quote's previous close, so the tabs
			// read below already hold reply values.
			assertTrue(app.waitFor(() -> page.trendView.itemCount > 0 && "10.52".equals(com.zalravel.android.simple.layout.AppGlobal.quote.getPreClose()), 5000));
			assertEquals(1052, page.trendView.prevClose); // 浦发银行's previous close 10.52

			page.findViewWithTag("pankou").performClick();
			assertEquals(13, page.listAdapter.getCount()); // a Shanghai stock's fields
			assertEquals("最新", firstRow(page));
			// the values are the stand-in's quote (43) the chart asked for: 最新, ..., 昨收 10.52
			assertEquals(com.zalravel.android.simple.layout.AppGlobal.quote.getNewPrice(), ((ListItem) page.rowList.get(0)).text5);
			assertTrue(((ListItem) page.rowList.get(0)).text5.matches("\\d+\\.\\d\\d"));
			// Row 3 of the fields tab is the previous close.
			assertEquals("10.52", ((ListItem) page.rowList.get(3)).text5);

			page.findViewWithTag("shidang").performClick();
			assertEquals(11, page.rowList.size()); // five sell levels, a separator, five buy levels
			assertEquals("卖五", firstRow(page));
			// The row view is built afresh (no recycled view), and its text id is looked up by
			// name, which checks the label as drawn and not just as stored.
			View row = page.listAdapter.getView(0, null, page.dragListView);
			assertEquals("卖五", ((TextView) row.findViewById(AppUtil.getViewId(app.activity, "tzt_time_text"))).getText().toString());
		}
	}

	@Test
	public void aHongKongStockWithoutTheTenLevelRightShowsOneLevel() throws Exception {
		try (AppRun app = AppRun.start()) {
			FormBase.currentCode = "00700";
			FormBase.currentType = 0x2104;
			FormBase.marketNo = 0x2104;
			HkStockPanelLayout page = (HkStockPanelLayout) app.open(1003);
			// No wait comes before these clicks, so the row counts are checked straight after the
			// page opens.
			page.findViewWithTag("pankou").performClick();
			assertEquals(6, page.rowList.size());
			page.findViewWithTag("shidang").performClick();
			assertEquals(3, page.rowList.size()); // sell one, a separator, buy one
			assertEquals("卖一", firstRow(page));
		}
	}

	@Test
	public void anUnknownCodeIsRefusedAndTheChartStaysEmpty() throws Exception {
		try (AppRun app = AppRun.start()) {
			FormBase.currentCode = "699999";
			FormBase.currentType = 0x1101;
			FormBase.marketNo = 0x1101;
			HkStockPanelLayout page = (HkStockPanelLayout) app.open(1003);
			assertTrue(app.waitFor(() -> "股票代码不存在: 699999".equals(ShadowToast.getTextOfLatestToast()), 5000));
			// A refused code leaves the chart with no minute items.
			assertEquals(0, page.trendView.itemCount);
		}
	}
}
