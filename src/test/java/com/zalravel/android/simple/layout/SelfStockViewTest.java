/*
 * Robolectric tests for the self-selected stock pages, each driven through AppRun inside
 * try-with-resources so the app is closed when the test ends. Most tests first clear or seed the
 * static AppState.defaultSelfStockList, then open a page by its id and poll with waitFor until
 * asynchronous loading settles. Because that list is static and shared by every test, each test
 * that depends on its contents resets it. The editor and download tests add stocks through
 * UserStockTest.collect, then compare the page's rows (codes) with the local store (localCodes)
 * and with the server's list.
 */
package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.layout.hkstocktong.UserStockView;
import com.zalravel.android.simple.ui.QuoteListPage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The quotes' self-selected list (1516, UserStockView) and the other quote list pages, opened from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SelfStockViewTest {

	/**
	 * Joins each ListItem's code with commas, in list order, so rows 600036 then 000858 give
	 * "600036,000858" and an empty list gives "". Any element that is not a ListItem makes the
	 * cast throw ClassCastException.
	 */
	private static String codes(List items) {
		StringBuilder sb = new StringBuilder();
		for (Object o : items)
			sb.append(sb.length() > 0 ? "," : "").append(((ListItem) o).code);
		return sb.toString();
	}

	@Test
	public void selfSelectedListShowsQuotesAndSortsByTheTappedHeader() throws Exception {
		try (AppRun app = AppRun.start()) {
			// The list is static and may still hold entries from an earlier test, so it is cleared
			// before the two stocks are seeded.
			AppState.defaultSelfStockList.clear();
			AppState.defaultSelfStockList.add(new StockKey("招商银行", "600036", "0"));
			AppState.defaultSelfStockList.add(new StockKey("五粮液", "000858", "0"));
			View view = app.open(1516);
			assertTrue(view instanceof UserStockView);
			UserStockView page = (UserStockView) view;
			// The quotes load asynchronously; waiting on both items and the adapter count shows
			// the rows reached the list view and not just the data, for up to 5000 ms.
			assertTrue(app.waitFor(() -> page.items != null && page.items.size() == 2 && page.adapter.getCount() == 2, 5000));
			ListItem first = (ListItem) page.items.get(0);
			// The first row's text3 may hold only digits and dots; passing it as the message shows
			// the actual text when the match fails.
			assertTrue(first.text3, first.text3.matches("[0-9.]+"));

			// the name header sorts by code (column 7), downwards, then the other way round
			TextView name = (TextView) page.findViewWithTag("tagname");
			name.performClick();
			assertTrue(app.waitFor(() -> "600036,000858".equals(codes(page.items)), 5000));
			assertTrue(name.getText().toString().endsWith("\u2193"));
			name.performClick();
			assertTrue(app.waitFor(() -> "000858,600036".equals(codes(page.items)), 5000));
		}
	}

	@Test
	public void emptySelfSelectedListShowsTheAddButtonAndAsksNothing() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.defaultSelfStockList.clear();
			UserStockView page = (UserStockView) app.open(1516);
			// The condition is never true, so this only lets 300 ms pass for the page to settle
			// before the checks.
			app.waitFor(() -> false, 300);
			assertEquals(View.GONE, page.dragList.getVisibility());
			assertEquals(0, page.items.size());
		}
	}

	/**
	 * Like codes, but reads the StockKey entries straight from the local store, so a test can
	 * compare what is stored with what the page shows.
	 */
	private static String localCodes() {
		StringBuilder sb = new StringBuilder();
		for (Object o : AppState.defaultSelfStockList)
			sb.append(sb.length() > 0 ? "," : "").append(((StockKey) o).code);
		return sb.toString();
	}

	@Test
	public void editorListsTheLocalStocksAndADeleteReachesTheServer() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.defaultSelfStockList.clear();
			UserStockTest.collect(app, "600036"); // on the local list and the server's
			UserStockTest.collect(app, "000858");
			// Opens the editor page; its rows follow the order in which the stocks were collected.
			View view = app.open(2118);
			assertTrue(view instanceof SelfStockView);
			SelfStockView page = (SelfStockView) view;
			assertTrue(app.waitFor(() -> page.listView.getChildCount() == 2, 5000));
			assertEquals("600036,000858", codes(page.items));

			// Only the first row's delete icon is pressed, found by resource name through
			// AppUtil.getViewId.
			View delete = page.listView.getChildAt(0).findViewById(AppUtil.getViewId(app.activity, "tzt_del_userstock_icon"));
			// The local list and the page's items change at once, so they are asserted without
			// waiting; the server update is asynchronous, which is why the 500 ms pause follows.
			assertTrue(delete.performClick());
			assertEquals("000858", localCodes());
			assertEquals("000858", codes(page.items));
			app.waitFor(() -> false, 500);
			// the server's list (the self-selected quotes, 1001) no longer holds it
			QuoteListPage list = (QuoteListPage) app.open(1001);
			// Waits until the server's grid holds more than one row before scanning it.
			assertTrue(app.waitFor(() -> list.state.gridData != null && list.state.gridData.length > 1, 5000));
			// The code is read from the last column of each row; no row may still hold 600036.
			for (String[] row : list.state.gridData)
				assertTrue(!"600036".equals(row[row.length - 1]));
		}
	}

	/** Clearing the list (the page's 1517) rebuilds it at the height it had, however often. */
	@Test
	public void clearingTheListKeepsItsHeight() throws Exception {
		try (AppRun app = AppRun.start()) {
			SelfStockView page = (SelfStockView) app.open(2118);
			// The height is recorded first, and two clear events run in a row, so a clear that
			// grew or shrank the list would show up as a changed height.
			int height = page.listView.getLayoutParams().height;
			page.handleEvent(new ActionEvent("清空", "1517", null, 0));
			page.handleEvent(new ActionEvent("清空", "1517", null, 0));
			assertEquals(height, page.listView.getLayoutParams().height);
		}
	}

	/** The page's download event (its menu's 1520) and the answer to the confirm dialog. */
	private static void download(AppRun app, SelfStockView page, int button) throws Exception {
		// After the event, a 100 ms pause lets the confirm dialog appear. performClick returns
		// true only when the button has a listener, so the assert shows the chosen answer was
		// wired.
		page.handleEvent(new ActionEvent("下载", "1520", null, 0));
		app.waitFor(() -> false, 100);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick());
	}

	@Test
	public void downloadReplacesTheLocalListOnlyWhenConfirmed() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.defaultSelfStockList.clear();
			UserStockTest.collect(app, "600036"); // on the server's list
			UserStockTest.collect(app, "000858");
			// The static field is replaced by a fresh empty Vector, and that Vector is also saved.
			// The local list therefore starts empty, while the server keeps the two stocks
			// collected above.
			AppState.getInstance().saveEntries(AppState.defaultSelfStockList = new java.util.Vector(), 25, true); // a new install: nothing stored here
			// One local stock that the server's list does not hold, so replacing can be told apart
			// from merging.
			AppState.defaultSelfStockList.add(new StockKey("万科A", "000002", "4609"));
			SelfStockView page = (SelfStockView) app.open(2118);
			assertTrue(app.waitFor(() -> page.items.size() == 1, 5000));

			// declined: nothing is asked, the local list stays
			download(app, page, AlertDialog.BUTTON_NEGATIVE);
			// A 500 ms pause gives any request time to land; the local list must still hold only
			// 000002.
			app.waitFor(() -> false, 500);
			assertEquals("000002", localCodes());

			download(app, page, AlertDialog.BUTTON_POSITIVE);
			// The order of the downloaded codes is not fixed, so they are split, sorted through a
			// TreeSet and rejoined: "600036,000858" becomes "000858,600036". Because 000002 is
			// gone, the local list was replaced, not merged.
			assertTrue(app.waitFor(() -> "000858,600036".equals(String.join(",", new java.util.TreeSet<String>(java.util.Arrays.asList(localCodes().split(","))))), 5000));
			assertEquals(2, page.items.size());
		}
	}
}
