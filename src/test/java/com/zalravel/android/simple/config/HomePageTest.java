/*
 * Drives the app from its start page to the home title page, then checks the quotes tab, the
 * self-selected stock list, a stock's chart, back-key navigation and the index strips, including
 * what happens when the server goes down. Each test opens an AppRun in try-with-resources and
 * waits with runUntil until the start page ends in either the intro pages or a TitleBarPage. When
 * the intro pages show, it clicks their button, and from then on it works through the
 * TitleBarPage's public fields. menuButton finds a menu-bar button by its label, and
 * MarketBoardsTest uses it too. child and text look up strip views by type and by index.
 */
package com.zalravel.android.simple.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage;
import com.zalravel.android.simple.layout.QuoteRowView;
import com.zalravel.android.simple.layout.StockGridView;
import com.zalravel.android.simple.layout.ToolbarPanel;
import com.zalravel.android.simple.layout.TradeMenuTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home title page the start page ends in, and its quotes tab with the self-selected list. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/**
	 * Scans only the direct children of the page's menuController for a Button whose text equals
	 * label. It throws an AssertionError rather than returning null, so callers can click the
	 * result at once.
	 */
	static Button menuButton(TitleBarPage page, String label) {
		ViewGroup bar = page.menuController;
		for (int i = 0; i < bar.getChildCount(); i++) {
			View child = bar.getChildAt(i);
			// contentEquals compares against the CharSequence from getText without needing it to
			// be a String.
			if (child instanceof Button && label.contentEquals(((Button) child).getText()))
				return (Button) child;
		}
		throw new AssertionError("no menu " + label);
	}

	@Test
	public void startEndsInTheHomeWhoseQuotesTabListsTheSelfSelectedStocks() throws Exception {
		try (AppRun app = AppRun.start()) {
			// the window is on show, as a device's is (Robolectric's is not): a page put back on it hears so
			Object window = app.activity.getWindow().getDecorView().getParent();
			// The method is looked up by reflection on the decor view's parent, so that parent
			// must have a public dispatchAppVisibility(boolean). If it is missing, the call throws
			// and the test fails.
			window.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(window, true);
			// A first start shows the intro pages (1010); their start button opens the home page.
			boolean ended = AppRun.runUntil(() -> app.group.currentView instanceof TitleBarPage
					|| app.group.currentView instanceof com.zalravel.android.simple.layout.IntroPagesView, 20000);
			assertTrue("the start page ended in " + app.group.currentView, ended);
			// On a first start the intro pages show, and clicking the button AppRun.button finds
			// on them moves on to the home page.
			if (!(app.group.currentView instanceof TitleBarPage))
				AppRun.button(app.group.currentView).performClick();
			assertTrue("the home page did not open", AppRun.runUntil(() -> app.group.currentView instanceof TitleBarPage, 2000));
			TitleBarPage home = (TitleBarPage) app.group.currentView;
			assertEquals(1035, home.currentPageId);
			assertTrue(home.contentPanel instanceof ToolbarPanel);
			assertEquals(View.VISIBLE, home.titleText.getVisibility());

			// The static default list is set before the tab click, so the page built on that click
			// holds exactly these two entries, which the size check of 2 below relies on.
			AppState.defaultSelfStockList.clear();
			AppState.defaultSelfStockList.add(new StockKey("贵州茅台", "600519", "4353"));
			AppState.defaultSelfStockList.add(new StockKey("五粮液", "000858", "4609"));
			menuButton(home, "行情").performClick();
			assertEquals(1131, home.currentPageId);
			assertEquals(View.VISIBLE, home.tabBar.getVisibility());
			assertEquals("自选股", home.rightTab.getText().toString());

			home.rightTab.performClick();
			assertEquals(1516, home.selectedTab);
			// the tab's page is the self-selected list as Config builds it (UserStockView)
			assertTrue(home.contentPanel instanceof com.zalravel.android.simple.layout.hkstocktong.UserStockView);
			com.zalravel.android.simple.layout.hkstocktong.UserStockView list = (com.zalravel.android.simple.layout.hkstocktong.UserStockView) home.contentPanel;
			assertTrue(app.waitFor(() -> list.items != null && list.items.size() == 2, 5000));
			// The two names are joined so that the check holds in either order.
			String names = ((com.zalravel.android.simple.base.ListItem) list.items.get(0)).name + "," + ((com.zalravel.android.simple.base.ListItem) list.items.get(1)).name;
			assertTrue(names, names.contains("贵州茅台") && names.contains("五粮液"));
			// the marked tab on the title's art and the column titles on their bar read, and each row's change in its rise or fall colour
			assertEquals(new java.util.ArrayList<String>(), TradeMenuTest.unreadable(home.tabBar, 4.5));
			assertEquals(new java.util.ArrayList<String>(), TradeMenuTest.unreadable((View) list.findViewWithTag("tagname").getParent(), 4.5));
			assertEquals(2, list.dragList.getChildCount());
			for (int i = 0; i < 2; i++) {
				android.widget.TextView change = (android.widget.TextView) list.dragList.getChildAt(i).findViewById(AppUtil.getViewId(app.activity, "tztCodeUpPrice"));
				// The failure message gives the row's text and its colour in hex, so a failing row
				// shows what it read and how it was coloured.
				assertTrue(change.getText() + " " + Integer.toHexString(change.getCurrentTextColor()), TradeMenuTest.readability(change) >= 3
						&& com.zalravel.android.simple.ui.QuoteListTest.inItsColour(change.getText().toString(), change.getCurrentTextColor()));
			}
			// 幅度 heads the column of the change percent, 涨跌 the one of the change
			assertTrue(((android.widget.TextView) list.findViewWithTag("tagprice")).getText().toString().startsWith("幅度"));
			// getView with a null convertView builds a fresh row, which is checked apart from the
			// rows dragList shows.
			View shown = list.adapter.getView(0, null, list.dragList);
			assertTrue(((android.widget.TextView) shown.findViewById(AppUtil.getViewId(app.activity, "tztCodeUpPrice"))).getText().toString().endsWith("%"));
			// The change must read as an optional sign and two decimals, such as "+1.25" or
			// "-0.30", while the percent column must end in %.
			assertTrue(((android.widget.TextView) shown.findViewById(AppUtil.getViewId(app.activity, "tztTextWillchange"))).getText().toString().matches("[-+]?\\d+\\.\\d\\d"));
			// a row's tap opens that stock's chart
			int row = names.startsWith("五粮液") ? 0 : 1;
			// performItemClick takes the view, the position and the id, and both of the last two
			// are row here.
			list.dragList.performItemClick(list.adapter.getView(row, null, list.dragList), row, row);
			com.zalravel.android.simple.ui.MinuteChartView chart = (com.zalravel.android.simple.ui.MinuteChartView) app.group.currentView;
			assertTrue(app.waitFor(() -> chart.itemCount > 0 && chart.prevClose == 15260, 5000));
			// back: the 行情 tab and its list as left; back on the home leaves the app, not to the intro pages
			app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
			assertTrue(app.group.currentView == home && home.contentPanel == list);
			assertEquals(1131, home.currentPageId);
			// its 自选股 tab marked, as left
			assertEquals(home.selectedColor, home.rightTab.getCurrentTextColor());
			assertEquals(home.normalColor, home.leftTab.getCurrentTextColor());
			// A second back from the home page finishes the activity instead of returning to the
			// intro pages.
			app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
			assertTrue(app.activity.isFinishing());
		}
	}

	@Test
	public void homeAndMarketTabShowTheIndexStripsAndKeepThemWhenTheServerIsDown() throws Exception {
		try (AppRun app = AppRun.start()) {
			assertTrue(AppRun.runUntil(() -> app.group.currentView instanceof TitleBarPage
					|| app.group.currentView instanceof com.zalravel.android.simple.layout.IntroPagesView, 20000));
			if (!(app.group.currentView instanceof TitleBarPage))
				AppRun.button(app.group.currentView).performClick();
			assertTrue(AppRun.runUntil(() -> app.group.currentView instanceof TitleBarPage, 2000));
			TitleBarPage home = (TitleBarPage) app.group.currentView;
			// the home's strip: the rows the start page's 20401 brought (the stand-in's indexes), under their header
			String[][] rows = AppState.getInstance().marketInfo.grid;
			assertEquals("名称", rows[0][0]);
			StockGridView strip = (StockGridView) child((ViewGroup) home.contentView.getParent(), StockGridView.class);
			assertEquals(rows.length - 1, strip.getChildCount());
			assertEquals("上证指数", text(strip.getChildAt(0), 0));
			// Strip child 1 is grid row 2: its second text is cells 2, 3 and 1 of that row, joined
			// by spaces.
			assertEquals(rows[2][2] + " " + rows[2][3] + " " + rows[2][1], text(strip.getChildAt(1), 1));

			// the market tab's strip asks for its two indexes itself
			menuButton(home, "行情").performClick();
			// The strips sit beside the content, as direct children of contentView's parent, which
			// is where child searches.
			QuoteRowView indexes = (QuoteRowView) child((ViewGroup) home.contentView.getParent(), QuoteRowView.class);
			// Index 4 reading 深证成指 shows that the strip's own request has been answered, and only
			// then are the texts at 0 and 1 checked.
			assertTrue(app.waitFor(() -> "深证成指".equals(text(indexes, 4)), 5000));
			assertEquals("上证指数", text(indexes, 0));
			assertTrue(text(indexes, 1).matches("\\d+\\.\\d\\d"));

			// with the quote server down, a new strip's request fails: it keeps its blank texts
			app.server.stop();
			home.rightTab.performClick();
			QuoteRowView again = (QuoteRowView) child((ViewGroup) home.contentView.getParent(), QuoteRowView.class);
			// A condition that never holds just lets a full second pass, so the failed request has
			// been handled before the blank text is checked.
			app.waitFor(() -> false, 1000);
			assertEquals("", text(again, 0));
		}
	}

	/**
	 * Returns the first direct child of the given type and fails the test if there is none. It
	 * does not search deeper.
	 */
	private static View child(ViewGroup group, Class<?> type) {
		for (int i = 0; i < group.getChildCount(); i++)
			if (type.isInstance(group.getChildAt(i)))
				return group.getChildAt(i);
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Casts group to ViewGroup and the child at index to TextView, so a different layout fails
	 * with a ClassCastException rather than an assertion.
	 */
	private static String text(View group, int index) {
		return ((android.widget.TextView) ((ViewGroup) group).getChildAt(index)).getText().toString();
	}
}
