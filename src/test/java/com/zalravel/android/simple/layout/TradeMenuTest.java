package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.config.qlsc2uiphone.FundSplitMergePanel;
import com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage;
import com.zalravel.android.simple.tool.DragListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The trade menus (TradeMenuPage) run from MainActivity: their rows and the pages a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class TradeMenuTest {

	/** The trade account the order pages send, as the trade login sets it. */
	private static void loggedIn() {
		AppState.accountInfo = new AccountInfo();
		AppState.accountInfo.account = "A880012345";
		AppState.accountInfo.accountType = "SHACCOUNT";
		AppState.loggedIn = true;
	}

	@After
	public void loggedOut() {
		AppState.loggedIn = false;
		AppState.accountInfo = null;
	}

	private static DragListView list(View view) {
		if (view instanceof DragListView)
			return (DragListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				DragListView found = list(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The names the menu's rows show, as its adapter draws them. */
	private static List<String> rows(DragListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			names.add(((TextView) row.findViewById(com.zalravel.android.simple.app.AppUtil.getViewId(row.getContext(), "tzt_gridlistitem_name"))).getText().toString());
		}
		return names;
	}

	/** Taps the menu's row showing the name. */
	private static void tap(DragListView list, String name) {
		int index = rows(list).indexOf(name);
		assertTrue(name, index >= 0);
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
	}

	/** The home page's 交易 button shows the trade menu in its content; 买入 opens the buy order page. */
	@Test
	public void tradeMenuShowsItsRowsAndOpensTheBuyPage() throws Exception {
		try (AppRun app = AppRun.start()) {
			loggedIn();
			TitleBarPage home = (TitleBarPage) app.open(1035);
			android.widget.Button trade = null;
			for (int i = 0; i < home.menuController.getChildCount(); i++)
				if ("交易".contentEquals(((android.widget.Button) home.menuController.getChildAt(i)).getText()))
					trade = (android.widget.Button) home.menuController.getChildAt(i);
			trade.performClick();
			assertEquals(1287, home.currentPageId);
			assertTrue(home.contentPanel instanceof TradeMenuPage);
			TradeMenuPage menu = (TradeMenuPage) home.contentPanel;
			assertEquals("委托交易", menu.pageConfig.title);
			DragListView list = list(menu);
			assertEquals(java.util.Arrays.asList("买入", "卖出", "撤单", "当日委托", "当日成交"), rows(list));
			tap(list, "买入");
			assertTrue(app.waitFor(() -> app.group.currentView instanceof TradeOrderPanel, 5000));
			assertEquals(4001, ((TradeOrderPanel) app.group.currentView).getPageType());
			// back leads to the home page again
			app.group.onBack();
			assertTrue(app.group.currentView instanceof TitleBarPage);
		}
	}

	/** Config's FundTradeLayout types are menus too: 4651 lists the after-hours fund pages and opens them. */
	@Test
	public void afterHoursFundMenuOpensTheSplitPage() throws Exception {
		try (AppRun app = AppRun.start()) {
			loggedIn();
			View page = app.open(4651);
			assertEquals("基金盘后", ((BasePage) page).pageConfig.title);
			DragListView list = list(page);
			assertEquals(java.util.Arrays.asList("基金拆分", "基金合并"), rows(list));
			tap(list, "基金合并");
			assertTrue(app.waitFor(() -> app.group.currentView instanceof FundSplitMergePanel, 5000));
			assertEquals(4653, ((BasePage) app.group.currentView).getPageType());
		}
	}

	/** A row whose code is 0 (a heading) opens nothing; a menu with no setting shows no rows. */
	@Test
	public void headingRowOpensNothingAndUnsetMenuIsEmpty() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = app.open(4631);
			assertTrue(page instanceof TradeMenuPage);
			assertEquals("大宗交易", ((BasePage) page).pageConfig.title);
			DragListView list = list(page);
			assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
			ListItem heading = new ListItem();
			heading.text1 = "说明";
			heading.code = "0";
			((TradeMenuPage) page).handleItemAction(heading);
			app.waitFor(() -> false, 200);
			assertSame(page, app.group.currentView);
		}
	}
}
