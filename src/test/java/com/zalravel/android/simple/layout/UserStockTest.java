/*
 * Robolectric tests for the stock search page and the self-selected list page, driven through
 * AppRun the way a user works them. The helpers build on each other: openSearch taps the home
 * search icon, tapCollect clicks the collect icon of the first row, collect searches, collects and
 * goes back, and selfListCodes reads the server's list from the quote grid of page 1001. Because
 * AppState is static, @Before resets it to an empty local list, logged out and with no phone
 * account. The sync tests open the sync popup, find its buttons by tag and confirm the alert
 * dialog. They compare sorted local and server codes to show how upload, download and merge
 * combine the two lists.
 */
package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.ui.MinuteChartView;
import com.zalravel.android.simple.ui.QuoteListPage;

import android.app.AlertDialog;
import android.widget.PopupWindow;

import com.zalravel.android.simple.layout.userstock.UserStockPage;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The stock search (1107) and the self-selected list, opened from MainActivity and answered by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserStockTest {

	/** Each test starts as a fresh install: an empty local list, logged out. */
	@Before
	public void emptyLocalList() {
		// hasMobileAccount false makes a logged-out sync go to the phone login first, which the
		// last test depends on.
		AppState.defaultSelfStockList = new Vector();
		AppState.loggedIn = false;
		AppState.hasMobileAccount = false;
	}

	@After
	public void loggedOut() {
		AppState.loggedIn = false;
	}

	/** The search (1107) as a user opens it: the search icon of the home page's title. */
	private static StockSearchPage openSearch(AppRun app) throws Exception {
		// performClick returns true only when a click listener ran; the 50 ms wait lets the page
		// switch before the type check.
		assertTrue(app.home().searchIcon.performClick());
		app.waitFor(() -> false, 50);
		assertTrue(app.group.currentView instanceof StockSearchPage);
		return (StockSearchPage) app.group.currentView;
	}

	private static boolean firstRowIs(StockSearchPage page, String code) {
		// Checks for null and for an empty list before reading row 0; for an unknown code, the
		// first row's code field holds the message text instead of a code.
		return page.stockList != null && page.stockList.size() > 0 && code.equals(((ListItem) page.stockList.get(0)).code);
	}

	/** Taps the collect icon of the list's first row, as shown (a row found by its code from the code table has one too). */
	private static void tapCollect(AppRun app, StockSearchPage page) {
		// The row is built from the adapter with no convertView instead of taken from the laid-out
		// children, so this works before any layout; the visibility check makes sure the icon is
		// actually shown before it is clicked.
		View row = page.listView.getAdapter().getView(0, null, page.listView);
		View icon = row.findViewById(AppUtil.getViewId(app.activity, "tzt_querystock_list_col3"));
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertTrue(icon.performClick());
	}

	/** Collects the stock as a user does: the search (the home's search icon), its code, the collect icon, back; on the local list and the server's. */
	public static void collect(AppRun app, String code) throws Exception {
		StockSearchPage page = openSearch(app);
		page.searchEdit.setText(code);
		// The search runs as the text changes, so this waits until the first row carries the typed
		// code.
		assertTrue(app.waitFor(() -> firstRowIs(page, code), 5000));
		tapCollect(app, page);
		// Waits for the collect's server request to finish before leaving, so the next step sees
		// the server list already updated.
		assertTrue(app.waitFor(() -> !page.isQuerying, 5000));
		// The back key is delivered to the activity as a key-up, which closes the search page.
		app.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static String selfListCodes(AppRun app) throws Exception {
		QuoteListPage list = (QuoteListPage) app.open(1001);
		// Needs at least one data row after the header, so it is only called once the server list
		// is known to be non-empty.
		assertTrue(app.waitFor(() -> list.state.gridData != null && list.state.gridData.length > 1, 5000));
		String[][] grid = list.state.gridData;
		java.util.TreeSet<String> codes = new java.util.TreeSet<String>();
		for (int i = 1; i < grid.length; i++)
			codes.add(grid[i][grid[0].length - 1]);
		return String.join(",", codes);
	}

	@Test
	public void searchedStockIsCollectedIntoTheSelfSelectedList() throws Exception {
		try (AppRun app = AppRun.start()) {
			StockSearchPage page = openSearch(app);
			page.searchEdit.setText("600519");
			assertTrue(app.waitFor(() -> firstRowIs(page, "600519"), 5000));
			assertEquals("贵州茅台", ((ListItem) page.stockList.get(0)).market);
			// the code typed on its box, the label and the found row read
			assertEquals(new java.util.ArrayList<String>(), TradeMenuTest.unreadable(page, 4.5));
			// The local list is checked before the tap and again right after it with no wait, so
			// the collect must update the local list synchronously.
			assertFalse(new StockKey("", "600519", 0).contains(AppState.defaultSelfStockList));

			tapCollect(app, page);
			assertTrue(new StockKey("", "600519", 0).contains(AppState.defaultSelfStockList));
			assertTrue(app.waitFor(() -> !page.isQuerying, 5000));
			// The server's list is read only after the query has settled.
			assertEquals("600519", selfListCodes(app)); // the server's list starts empty: the stock collected alone
		}
	}

	@Test
	public void aFoundStocksRowOpensItsChartInItsOwnMarket() throws Exception {
		try (AppRun app = AppRun.start()) {
			// a Shanghai stock, then a Shenzhen one: each chart asks in the stock's market, titled by its own name
			String[][] found = { { "600519", "168000", "贵州茅台" }, { "000858", "15260", "五粮液" } };
			for (String[] stock : found) {
				StockSearchPage page = openSearch(app);
				page.searchEdit.setText(stock[0]);
				assertTrue(app.waitFor(() -> firstRowIs(page, stock[0]), 5000));
				page.listView.getAdapter().getView(0, null, page.listView).performClick();
				MinuteChartView chart = (MinuteChartView) app.group.currentView;
				// Waits until the chart has data and the stock's prevClose has arrived.
				assertTrue(app.waitFor(() -> chart.itemCount > 0 && chart.prevClose == Long.parseLong(stock[1]), 5000));
				assertEquals(stock[2] + "(" + stock[0] + ")", chart.getTitleText());
				// Two back presses leave the chart and then the search, so the next stock starts
				// from a fresh search.
				app.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				app.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		}
	}

	@Test
	public void collectingAStockAlreadyInTheListDeletesIt() throws Exception {
		try (AppRun app = AppRun.start()) {
			collect(app, "600036");
			StockSearchPage page = openSearch(app);
			// The search uses letters rather than a code, and 600000 must come up as the first
			// row.
			page.searchEdit.setText("PFYH");
			assertTrue(app.waitFor(() -> firstRowIs(page, "600000"), 5000));
			tapCollect(app, page); // not yet on the local list: added (55, Direction 0)
			assertTrue(app.waitFor(() -> !page.isQuerying, 5000));
			tapCollect(app, page); // now on it: deleted (55, Direction 1)
			// The delete is visible on the local list at once, before the server reply.
			assertFalse(new StockKey("", "600000", 0).contains(AppState.defaultSelfStockList));
			assertTrue(app.waitFor(() -> !page.isQuerying, 5000));
			// Only the stock collected earlier stays on the server.
			assertEquals("600036", selfListCodes(app));
		}
	}

	@Test
	public void searchByNameAsksTheServerAndListsEveryMatchInReadableRows() throws Exception {
		try (AppRun app = AppRun.start()) {
			StockSearchPage page = openSearch(app);
			page.searchEdit.setText("银行");
			// A search by name must give exactly three rows, checked in order below.
			assertTrue(app.waitFor(() -> page.stockList != null && page.stockList.size() == 3, 5000));
			assertEquals("600000", ((ListItem) page.stockList.get(0)).code);
			assertEquals("招商银行", ((ListItem) page.stockList.get(1)).market);
			assertEquals("000001", ((ListItem) page.stockList.get(2)).code);
			assertEquals("A股", ((ListItem) page.stockList.get(2)).marketName);
			// the row the list draws shows the name in the main font (a size of 0 drew it 3 px high)
			View row = page.listView.getAdapter().getView(1, null, page.listView);
			android.widget.TextView name = (android.widget.TextView) row.findViewById(AppUtil.getViewId(app.activity, "tzt_querystock_list_col2"));
			assertEquals("招商银行", name.getText().toString());
			assertTrue("name drawn at " + name.getTextSize() + " px", name.getTextSize() >= 12);
		}
	}

	@Test
	public void unknownCodeShowsNoSuchStockAndAnEmptyCodeIsNotSearched() throws Exception {
		try (AppRun app = AppRun.start()) {
			StockSearchPage page = openSearch(app);
			page.searchEdit.setText("999999");
			assertTrue(app.waitFor(() -> firstRowIs(page, "股票代码不存在"), 5000));
			// an emptied box is no new keyword: nothing is searched and the rows stay
			page.searchEdit.setText("");
			// Waits 800 ms so that a delayed search would have had time to run; searchKeyword must
			// still hold the last keyword that was not empty.
			app.waitFor(() -> false, 800);
			assertEquals("999999", page.searchKeyword);
			assertTrue(firstRowIs(page, "股票代码不存在"));
		}
	}

	/** The skin commands typed in the search box switch the skin; the page stays. */
	@Test
	public void skinCommandsSwitchTheSkin() throws Exception {
		try (AppRun app = AppRun.start()) {
			StockSearchPage page = openSearch(app);
			// The skin changes synchronously inside setText, so it is asserted with no wait.
			page.searchEdit.setText(".skin1");
			assertEquals(1, com.zalravel.android.simple.app.SkinManager.current.getSkinType());
			page.searchEdit.setText(".skin0");
			assertEquals(0, com.zalravel.android.simple.app.SkinManager.current.getSkinType());
			// Checks by identity that the search page was not replaced.
			assertTrue(app.group.currentView == page);
		}
	}

	// ----- the self-selected list page (1518) -----

	private static UserStockPage openList(AppRun app) throws Exception {
		View view = app.open(1518);
		assertTrue(view instanceof UserStockPage);
		return (UserStockPage) view;
	}

	/** Opens the sync popup, taps the button of the action (upload, download, uionload) and confirms the dialog. */
	private static void sync(AppRun app, UserStockPage page, String action, boolean confirm) throws Exception {
		// The sync icon opens a popup, taken as the latest one from the Robolectric application
		// shadow; its buttons carry tags equal to the action strings.
		assertTrue(page.findViewById(AppUtil.getViewId(app.activity, "tzt_sync_userstock_icon")).performClick());
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.getContentView().findViewWithTag(action).performClick());
		app.waitFor(() -> false, 100);
		// confirm is false where no dialog is expected, such as a logged-out sync that goes to a
		// login page instead.
		if (confirm)
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
	}

	private static String localCodes() {
		// Sorted and comma-joined like selfListCodes, so the local list and the server list
		// compare as equal strings.
		java.util.TreeSet<String> codes = new java.util.TreeSet<String>();
		for (Object key : AppState.defaultSelfStockList)
			codes.add(((StockKey) key).code);
		return String.join(",", codes);
	}

	/** Adds the stock to the local list the way the page's add button does: the search page, a code, the collect icon. */
	private static void addThroughSearch(AppRun app, UserStockPage page, String code) throws Exception {
		// The add icon opens the search page as the current view.
		assertTrue(page.findViewById(AppUtil.getViewId(app.activity, "tzt_add_userstock_icon")).performClick());
		app.waitFor(() -> false, 50);
		StockSearchPage search = (StockSearchPage) app.group.currentView;
		search.searchEdit.setText(code);
		assertTrue(app.waitFor(() -> firstRowIs(search, code), 5000));
		tapCollect(app, search);
		assertTrue(app.waitFor(() -> !search.isQuerying, 5000));
	}

	@Test
	public void downloadReplacesTheLocalListAndADeleteReachesTheServer() throws Exception {
		try (AppRun app = AppRun.start()) {
			// loggedIn is set directly, so no login page runs.
			AppState.loggedIn = true;
			collect(app, "600036");
			collect(app, "000858");
			// Stores an empty list and assigns it in the same step, so both memory and storage are
			// empty while the server keeps 600036 and 000858.
			AppState.getInstance().saveEntries(AppState.defaultSelfStockList = new Vector(), 25, true); // a new install: nothing stored here, the server keeps its list
			collect(app, "600519");
			// the local list now holds 600519 alone; the server list has two stocks more
			UserStockPage page = openList(app);
			assertTrue(app.waitFor(() -> page.items != null && page.items.size() == 1, 5000));
			// Download replaces the local list with the server's three stocks.
			sync(app, page, "download", true);
			assertTrue(app.waitFor(() -> page.items != null && page.items.size() == 3, 5000));
			assertEquals("000858,600036,600519", localCodes());

			// the delete icon of the row of 600036
			// the list lays out its rows as a frame would
			page.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			page.listView.layout(0, 0, 480, 800);
			assertEquals(3, page.listView.getChildCount());
			// Finds 600036 in page.items, whose order matches the order of the laid-out children.
			int row = 0;
			while (!((ListItem) page.items.get(row)).code.equals("600036"))
				row++;
			assertTrue(page.listView.getChildAt(row).findViewById(AppUtil.getViewId(app.activity, "tzt_del_userstock_icon")).performClick());
			assertEquals("000858,600519", localCodes());
			// Gives the delete request 500 ms to reach the server before its list is read.
			app.waitFor(() -> false, 500);
			assertEquals("000858,600519", selfListCodes(app));
		}
	}

	@Test
	public void anEmptyListOpensWithNoRowsAndAddedStocksShowTheirNames() throws Exception {
		try (AppRun app = AppRun.start()) {
			// a first start: nothing stored, the quotes reply (60) holds its header row alone
			UserStockPage page = openList(app);
			// Waits for the quotes reply, then expects no rows at all.
			app.waitFor(() -> false, 800);
			assertEquals(0, page.items.size());
			// under the list, on the page, the bar whose toggle makes the list the home page
			android.view.ViewGroup bar = (android.view.ViewGroup) page.getChildAt(page.getChildCount() - 1);
			assertTrue(bar.getTop() + " of " + page.getHeight(), bar.getTop() < page.getHeight());
			assertEquals(" 将自选股设为首页", ((android.widget.TextView) ((android.view.ViewGroup) bar.getChildAt(0)).getChildAt(1)).getText().toString());
			addThroughSearch(app, page, "600519");
			addThroughSearch(app, page, "000858");
			// The list is opened again so it reloads and shows the two added stocks.
			UserStockPage again = openList(app);
			assertTrue(app.waitFor(() -> again.items != null && again.items.size() == 2, 5000));
			for (int i = 0; i < 2; i++) {
				View row = again.listView.getAdapter().getView(i, null, again.listView);
				android.widget.TextView name = (android.widget.TextView) row.findViewById(AppUtil.getViewId(app.activity, "tzt_userstock_text"));
				assertTrue(name.getText().toString(), name.getText().toString().matches("贵州茅台|五粮液"));
				// Names must be drawn in AppUtil.textColor.
				assertEquals(AppUtil.textColor, name.getCurrentTextColor());
			}
		}
	}

	@Test
	public void uploadReplacesTheServerListWithTheLocalOne() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.loggedIn = true;
			AppState.defaultSelfStockList.add(new StockKey("万科A", "000002", "4609")); // the stored local list
			UserStockPage page = openList(app);
			addThroughSearch(app, page, "600519");
			assertEquals("000002,600519", localCodes());
			// The list is opened again after the add, and the sync runs from that fresh page.
			UserStockPage again = openList(app);
			sync(app, again, "upload", true);
			// Gives the upload 800 ms to finish before the server list is read.
			app.waitFor(() -> false, 800);
			assertEquals("000002,600519", selfListCodes(app));
		}
	}

	@Test
	public void mergeJoinsBothListsOnTheServerAndHere() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.loggedIn = true;
			collect(app, "600036"); // on the server's list
			AppState.getInstance().saveEntries(AppState.defaultSelfStockList = new Vector(), 25, true); // a new install: nothing stored here, the server keeps its list
			AppState.defaultSelfStockList.add(new StockKey("万科A", "000002", "4609")); // the stored local list
			UserStockPage page = openList(app);
			// The tag "uionload" is used as it stands; a confirmed merge joins the server's 600036
			// with the local 000002.
			sync(app, page, "uionload", true);
			// The merged list must appear locally as well as on the server.
			assertTrue(app.waitFor(() -> localCodes().equals("000002,600036"), 5000));
			assertEquals("000002,600036", selfListCodes(app));
		}
	}

	/** A sync while logged out opens the phone login (2001), then the trade login (2050); each leads back to the list (1518). */
	@Test
	public void syncWhileLoggedOutOpensTheLoginsAndReturnsToTheList() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.hasMobileAccount = false; // a first start
			AppState.defaultSelfStockList.add(new StockKey("浦发银行", "600000", "4353")); // the stored local list
			UserStockPage page = openList(app);
			// The latest dialog is remembered so the check below can show that a logged-out sync
			// opens no new dialog.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			sync(app, page, "upload", false);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before);
			// no phone account registered yet: the phone login page (2001), which checks the number
			com.zalravel.android.simple.config.qlscuiphone.PhoneLoginPage phone = (com.zalravel.android.simple.config.qlscuiphone.PhoneLoginPage) app.group.currentView;
			// A five-digit number is refused with a message, and the page stays.
			phone.phoneInput.setText("12345");
			phone.loginButton.performClick();
			assertEquals("请输入正确的手机号码！", AppRun.message(AppRun.lastDialog()));
			phone.phoneInput.setText("13800138000");
			phone.loginButton.performClick();
			// A valid number leads back to the list page.
			assertTrue(app.waitFor(() -> app.group.currentView instanceof UserStockPage, 5000));
			// the next sync asks for the trade login, which returns to the list, where the sync asks to upload
			sync(app, (UserStockPage) app.group.currentView, "upload", false);
			// The second sync opens the trade login; logging in there returns to the list.
			TradeLoginTest.login(app.group.currentView, "880012345678", "123456", true);
			assertTrue(app.waitFor(() -> app.group.currentView instanceof UserStockPage, 5000));
			// Now logged in, the sync asks for confirmation, and the test confirms it.
			sync(app, (UserStockPage) app.group.currentView, "upload", true);
			app.waitFor(() -> false, 800);
			// The server list now holds only the stored local stock.
			assertEquals("600000", selfListCodes(app));
		}
	}
}
