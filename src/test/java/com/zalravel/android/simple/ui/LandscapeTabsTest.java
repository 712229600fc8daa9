/*
 * Builds the landscape activity from the parameter table, reaches its TrendLandScapeLayout through
 * LandscapeHost, and checks the tab lists beside the chart. A tab field may still be null, so rows
 * treats a missing tab as an empty list, and every check polls until rows arrive. The levels tab
 * fills on start. The trades and prices tabs are checked after tap selects them through the tab
 * bar's first group.
 */
package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape.GjscHqTrendLandScapeActivity;
import com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape.LandscapeHost;
import com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape.TrendLandScapeLayout;
import com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape.TrendLandscapeView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tabs beside the landscape trend chart (TrendLandScapeLayout): the first shows the stock's
 * five levels from the header's quote (43); a tap on a tab shows that tab's list of the stock, from
 * the stand-in's trades (明细: request 44, 分价: request 35).
 */
@RunWith(RobolectricTestRunner.class)
public class LandscapeTabsTest {

	/** Starts the landscape activity over the running MainActivity for the Shanghai stock code; gives its layout. */
	private static TrendLandScapeLayout start(String code) {
		// Page type, name, code and market are set in the table before the activity is built, as
		// in the chart test.
		AppUtil.setParam("PARAM_PUSH_PageType", "1601");
		AppUtil.setParam("PARAM_STOCKNAME", "浦发银行");
		AppUtil.setParam("PARAM_STOCKCODE", code);
		AppUtil.setParam("PARAM_STOCKTYPE", Integer.toString(0x1101));
		// setup() carries the activity through create, start and resume, so its content and the
		// layout exist when it returns.
		GjscHqTrendLandScapeActivity activity = Robolectric.buildActivity(GjscHqTrendLandScapeActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		return ((LandscapeHost) content.getChildAt(0)).layout;
	}

	/** Taps the tab button of the index (0 五档, 1 明细, 2 分价). */
	private static void tap(TrendLandScapeLayout layout, int tab) {
		((ViewGroup) layout.tabBar.getChildAt(0)).getChildAt(tab).performClick();
	}

	@SuppressWarnings("unchecked")
	private static List<ListItem> rows(TrendLandscapeView tab) {
		// A null tab reads as an empty list, so waitFor lambdas can poll before the tab exists
		// instead of throwing.
		return tab == null ? java.util.Collections.<ListItem>emptyList() : (List<ListItem>) tab.items;
	}

	@Test
	public void theTabsShowTheLevelsTheTradesAndThePricesOfTheStock() throws Exception {
		try (AppRun app = AppRun.start()) {
			TrendLandScapeLayout layout = start("600000");
			// Three tab items, in the order the tap indexes use.
			assertEquals(3, layout.tabItems.length);
			// The levels tab has 11 rows; the wait ends once row 4 shows a two-decimal price.
			assertTrue(app.waitFor(() -> rows(layout.trendTab).size() == 11 && rows(layout.trendTab).get(4).text4.matches("\\d+\\.\\d\\d"), 5000));
			assertEquals("卖一", rows(layout.trendTab).get(4).text3);
			// Row 6 carries a two-decimal price as well.
			assertTrue(rows(layout.trendTab).get(6).text4.matches("\\d+\\.\\d\\d"));
			tap(layout, 1);
			// After the tap, the trades list is read from multiDayTab. The wait also requires a
			// non-empty time in its first row.
			assertTrue(app.waitFor(() -> rows(layout.multiDayTab).size() > 0 && !rows(layout.multiDayTab).get(0).text3.isEmpty(), 5000));
			ListItem trade = rows(layout.multiDayTab).get(0);
			assertTrue(trade.text3, trade.text3.matches("(00:)?\\d\\d:\\d\\d"));
			assertTrue(trade.text4, trade.text4.matches("\\d+\\.\\d\\d"));
			tap(layout, 2);
			// The prices list is read from weeklyTab, whose first row's text3 is a two-decimal
			// price.
			assertTrue(app.waitFor(() -> rows(layout.weeklyTab).size() > 0 && !rows(layout.weeklyTab).get(0).text3.isEmpty(), 5000));
			assertTrue(rows(layout.weeklyTab).get(0).text3.matches("\\d+\\.\\d\\d"));
		}
	}

	@Test
	public void anUnknownCodeShowsTheRefusalInTheTradesTab() throws Exception {
		try (AppRun app = AppRun.start()) {
			TrendLandScapeLayout layout = start("999999");
			tap(layout, 1);
			assertTrue(app.waitFor(() -> rows(layout.multiDayTab).size() > 0, 5000));
			// The refusal sits in the first row's text3, and a second row exists with an empty
			// text3.
			assertEquals("股票代码不存在: 999999", rows(layout.multiDayTab).get(0).text3);
			assertEquals("", rows(layout.multiDayTab).get(1).text3);
		}
	}
}
