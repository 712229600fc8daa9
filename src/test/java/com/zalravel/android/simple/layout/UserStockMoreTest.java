/*
 * Robolectric tests that drive the app through AppRun to two places: the view that reorders the
 * self-selected list (page type 50524), and the asset menu under the trade title bar's right tab
 * (page type 50522). AppState keeps its data in static fields that outlive each test, so @Before
 * puts three known stocks on the local list and @After clears the login fields. The drag helpers
 * send raw touch events to the ListView in its own coordinates, and the test then checks both the
 * in-memory list and the stored one. holdingsTab logs in only when the trade title bar is not
 * already showing, so one test can call it again after changing marginState. The menu helpers read
 * children by fixed position: the sections start at index 0 and the table's container is always
 * the last child.
 */
package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.layout.userstock.AssetMenuView;
import com.zalravel.android.simple.layout.userstock.SortStockView;
import com.zalravel.android.simple.ui.EntrustCancelPage;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sorting the self-selected list (50524) and the asset menu (50522), opened from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class UserStockMoreTest {

	@Before
	public void threeLocalStocks() {
		// A new vector rather than a cleared one, so every test starts with exactly these three
		// codes in this order; the first drag test asserts that order as its starting point.
		AppState.defaultSelfStockList = new Vector();
		AppState.defaultSelfStockList.add(new StockKey("浦发银行", "600000", "0"));
		AppState.defaultSelfStockList.add(new StockKey("招商银行", "600036", "0"));
		AppState.defaultSelfStockList.add(new StockKey("五粮液", "000858", "0"));
	}

	@org.junit.After
	public void loggedOut() {
		// These are static, so a login made in one test would otherwise still hold in the next
		// test's AppRun.
		AppState.loggedIn = false;
		AppState.accountInfo = null;
		AppState.hqAddressPoolB = null;
	}

	/**
	 * Joins the codes with commas and no trailing separator, so an empty vector gives "" and three
	 * stocks give "600000,600036,000858"; any element that is not a StockKey throws
	 * ClassCastException.
	 */
	private static String codes(Vector list) {
		StringBuilder sb = new StringBuilder();
		for (Object o : list)
			sb.append(sb.length() > 0 ? "," : "").append(((StockKey) o).code);
		return sb.toString();
	}

	/**
	 * Looks only at direct children and returns the first ListView; it returns null if there is
	 * none, and the caller then fails on first use.
	 */
	private static ListView findList(ViewGroup page) {
		for (int i = 0; i < page.getChildCount(); i++)
			if (page.getChildAt(i) instanceof ListView)
				return (ListView) page.getChildAt(i);
		return null;
	}

	private static void touch(ListView list, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The down time and the event time are both set to now, with no meta state; recycle
		// returns the event to its pool, so it must not be touched after dispatch.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags row `from` by its move icon and drops it on row `to`. */
	private static void drag(AppRun app, ListView list, int from, int to) {
		View row = list.getChildAt(from);
		View icon = row.findViewById(AppUtil.getViewId(app.activity, "tzt_move_userstock_icon"));
		int[] listAt = new int[2], iconAt = new int[2];
		list.getLocationOnScreen(listAt);
		icon.getLocationOnScreen(iconAt);
		// The list receives the event in its own coordinate system, so the icon's screen position
		// is made relative to the list and then moved to the icon's centre; for example, a list at
		// screen y 100 and a 40 px icon at y 160 give y = 60 + 20 = 80.
		float x = iconAt[0] - listAt[0] + icon.getWidth() / 2f;
		float y = iconAt[1] - listAt[1] + icon.getHeight() / 2f;
		View target = list.getChildAt(to);
		// getTop is already relative to the list, so the drop lands on the vertical middle of the
		// target row.
		float toY = target.getTop() + target.getHeight() / 2f;
		// The order of the steps matters: DOWN on the icon starts the drag, MOVE carries it to the
		// target, and UP drops it there.
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_MOVE, x, toY);
		touch(list, MotionEvent.ACTION_UP, x, toY);
	}

	private static String rowTexts(AppRun app, ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only rows that are laid out as children are read, so callers wait for getChildCount
			// first.
			TextView t = (TextView) list.getChildAt(i).findViewById(AppUtil.getViewId(app.activity, "tzt_userstock_text2"));
			sb.append(sb.length() > 0 ? "," : "").append(t.getText());
		}
		return sb.toString();
	}

	@Test
	public void draggingARowByItsMoveIconReordersAndSavesTheList() throws Exception {
		try (AppRun app = AppRun.start()) {
			View view = app.open(50524);
			assertTrue(view instanceof SortStockView);
			ListView list = findList((ViewGroup) view);
			// The rows are filled in asynchronously, so this waits up to 5000 ms for all three.
			assertTrue(app.waitFor(() -> list.getChildCount() == 3, 5000));
			assertEquals("600000,600036,000858", rowTexts(app, list));

			// Dropping row 0 on row 2 moves 600000 to the end and shifts the other two up.
			drag(app, list, 0, 2);
			// A condition that is never true just lets pending work run for 50 ms.
			app.waitFor(() -> false, 50);
			assertEquals("600036,000858,600000", codes(AppState.defaultSelfStockList));
			// Reading the list back from storage shows the new order was saved, not only kept in
			// memory.
			assertEquals("600036,000858,600000", codes(AppState.getInstance().loadStockList(25)));
			assertTrue(app.waitFor(() -> "600036,000858,600000".equals(rowTexts(app, list)), 5000));

			// a press on the row's text (not its move icon) moves nothing
			View row = list.getChildAt(0);
			// The press sits 1 px inside the row's left edge, on the text and away from the move
			// icon, and the release happens over row 2 with no MOVE between.
			touch(list, MotionEvent.ACTION_DOWN, row.getLeft() + 1, row.getTop() + row.getHeight() / 2f);
			touch(list, MotionEvent.ACTION_UP, row.getLeft() + 1, list.getChildAt(2).getTop() + 1);
			app.waitFor(() -> false, 50);
			assertEquals("600036,000858,600000", codes(AppState.defaultSelfStockList));
		}
	}

	private static String sectionText(LinearLayout section) {
		// The label is the second child of the section's first child.
		LinearLayout item = (LinearLayout) section.getChildAt(0);
		return ((TextView) item.getChildAt(1)).getText().toString();
	}

	private static EntrustCancelPage table(AssetMenuView menu) {
		// The table's container is taken as the last child, so this works whether or not the
		// margin section is present.
		ViewGroup container = (ViewGroup) menu.getChildAt(menu.getChildCount() - 1);
		return (EntrustCancelPage) container.getChildAt(0);
	}

	private static LinearLayout section(AssetMenuView menu, int index) {
		return (LinearLayout) menu.getChildAt(index);
	}

	/**
	 * The 交易 tab's 持仓股 tab, logged in on the login page (the holdings table, 2107, asks for the
	 * login otherwise; back from 2101 and the login page leads to the tab), or the tab tapped again:
	 * the tabs stay, 持仓股 marked, over the asset menu (50522).
	 */
	private static AssetMenuView holdingsTab(AppRun app) throws Exception {
		// On a second call in the same test the title bar is already showing, so the login and the
		// two back steps are skipped.
		if (!(app.group.currentView instanceof com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage)) {
			app.logIn("880012345678", "123456");
			app.group.onBack();
			app.group.onBack();
		}
		com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage trade = (com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage) app.group.currentView;
		// The tab is clicked even if it is already selected; after that, the tab bar must be
		// visible and the tab drawn in the selected colour.
		trade.rightTab.performClick();
		assertEquals(View.VISIBLE, trade.tabBar.getVisibility());
		assertEquals(trade.selectedColor, trade.rightTab.getCurrentTextColor());
		// the tabs on the title's art and the menu's rows read
		assertEquals(new java.util.ArrayList<String>(), TradeMenuTest.unreadable(trade, 4.5));
		return (AssetMenuView) trade.contentPanel;
	}

	@Test
	public void assetMenuShowsItsItemsAndSwitchesToTheMarginAccount() throws Exception {
		try (AppRun app = AppRun.start()) {
			// marginState must be set before holdingsTab, because the menu reads it when it is
			// shown; with 0 the menu has three children.
			AppState.getInstance().marginState = 0;
			AssetMenuView plain = holdingsTab(app);
			// no margin account: two items above the holdings table (2107)
			assertEquals(3, plain.getChildCount());
			assertEquals("查看个人资产", sectionText(section(plain, 0)));
			assertEquals("银证转账", sectionText(section(plain, 1)));
			assertEquals(2107, table(plain).getPageType());

			// With 1 the menu gains a switch section at index 2, and each click on it swaps its
			// label and swaps the table between page types 4009 and 2107.
			AppState.getInstance().marginState = 1;
			AssetMenuView menu = holdingsTab(app);
			assertEquals(4, menu.getChildCount());
			assertEquals("切换至融资融券账户", sectionText(section(menu, 2)));
			assertTrue(section(menu, 2).performClick());
			assertEquals("切换至普通交易账户", sectionText(section(menu, 2)));
			assertEquals(4009, table(menu).getPageType());
			assertTrue(section(menu, 2).performClick());
			assertEquals("切换至融资融券账户", sectionText(section(menu, 2)));
			assertEquals(2107, table(menu).getPageType());
		}
	}

	/**
	 * Logged in, 持仓股 shows the holdings table (2107) in the size its container gives it, and 查看个人资产
	 * opens the page of the setting tztmyzichanurl (10061): the stand-in's account, its cash and its
	 * holdings at their prices, which add up to the total.
	 */
	@Test
	public void holdingsShowUnderTheItemsAndPersonalAssetsOpenTheAccountPage() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.getInstance().marginState = 0;
			AssetMenuView menu = holdingsTab(app);
			EntrustCancelPage holdings = table(menu);
			// Waits for more than two grid rows and a laid-out height, because both the row check
			// and the size check below need them.
			assertTrue(app.waitFor(() -> holdings.state.gridData != null && holdings.state.gridData.length > 2 && holdings.getHeight() > 0, 5000));
			View container = (View) holdings.getParent();
			// The sizes are compared as "WxH" strings, so a failure shows both dimensions at once.
			assertEquals(container.getWidth() + "x" + container.getHeight(), holdings.getWidth() + "x" + holdings.getHeight());
			assertEquals("600036|招商银行|1000", String.join("|", holdings.state.gridData[1]));

			// the page's web view takes the address on the web server (the stand-in)
			String server = "http://127.0.0.1:" + app.server.port();
			// Set before the click, so the opened page builds its URL from this address.
			AppState.getInstance().webServer = server;
			assertTrue(section(menu, 0).performClick());
			com.zalravel.android.simple.layout.ToolbarPanel page = (com.zalravel.android.simple.layout.ToolbarPanel) app.group.currentView;
			assertEquals(10061, page.getPageType());
			String url = org.robolectric.Shadows.shadowOf(page.webView).getLastLoadedUrl();
			assertEquals(server + "/myassets.htm", url);
			String html;
			// The page is fetched over HTTP and decoded as UTF-8, because the patterns below match
			// Chinese text.
			try (java.io.InputStream in = new java.net.URL(url).openStream()) {
				html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			}
			java.util.regex.Matcher row = java.util.regex.Pattern.compile("<td>600036</td><td>招商银行</td><td>1000</td><td>([0-9.]+)</td><td>([0-9.]+)</td>").matcher(html);
			assertTrue(html, html.contains("资金账号 880012345678") && html.contains("资金余额 100000.00") && row.find());
			// The market value must equal 1000 shares times the price, within 0.001; for example,
			// a price of 35.5 gives 35500.
			assertEquals(1000 * Double.parseDouble(row.group(1)), Double.parseDouble(row.group(2)), 0.001);
			java.util.regex.Matcher sums = java.util.regex.Pattern.compile("股票市值 ([0-9.]+)</p><p>总资产 ([0-9.]+)").matcher(html);
			assertTrue(html, sums.find());
			// The total must equal the cash of 100000 plus the market value.
			assertEquals(100000 + Double.parseDouble(sums.group(1)), Double.parseDouble(sums.group(2)), 0.001);
		}
	}

	@Test
	public void switchingWithoutMarginRightsIsRefused() throws Exception {
		try (AppRun app = AppRun.start()) {
			// With 2 the switch section still shows, but a click on it is refused with a dialog.
			AppState.getInstance().marginState = 2;
			AssetMenuView menu = holdingsTab(app);
			// The login has already left a dialog, so the later identity check tells the refusal
			// dialog apart from it.
			android.app.Dialog echo = ShadowAlertDialog.getLatestAlertDialog(); // the login's echo
			assertTrue(section(menu, 2).performClick());
			app.waitFor(() -> false, 50);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog != echo && dialog.isShowing());
			assertEquals("很抱歉，该账户没有融资融券权限！", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
			// After the refusal, both the label and the table are unchanged.
			assertEquals("切换至融资融券账户", sectionText(section(menu, 2)));
			assertEquals(2107, table(menu).getPageType());
		}
	}
}
