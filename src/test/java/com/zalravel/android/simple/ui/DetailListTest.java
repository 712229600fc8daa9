/*
 * Drives the stock detail list pages end to end. Each test starts the app with AppRun, sets the
 * chosen stock in FormBase's static fields, opens a page type, and polls the page's items until
 * rows arrive. It then checks row formats, ordering and label rows. Because the FormBase stock
 * fields are static and shared, every open must set them before app.open, and a later
 * refresh(false) uses whatever they hold at that moment. An unknown or empty code yields a single
 * row carrying the refusal text instead of data.
 */
package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.layout.DetailListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The detail lists of a stock (trade detail 1020 with request 44, price and volume 1024 with 35,
 * finance text 1025 with 37), opened from MainActivity by page type for the stock the quote pages
 * set (FormBase.stockCode and marketNo), and filled from the stand-in's trades.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailListTest {

	/**
	 * The selection is written before the page is opened so the page finds it when created. The
	 * instanceof check fails the test early if the page type maps to some other view.
	 */
	private static DetailListView open(AppRun app, int pageType, String code, int marketNo) {
		FormBase.stockCode = code;
		FormBase.marketNo = marketNo;
		View view = app.open(pageType);
		assertTrue(view instanceof DetailListView);
		return (DetailListView) view;
	}

	@SuppressWarnings("unchecked")
	private static List<ListItem> rows(DetailListView page) {
		// The items field is cast unchecked to a ListItem list. Calling rows inside each waitFor
		// lambda re-reads the field on every poll.
		return (List<ListItem>) page.items;
	}

	@Test
	public void tradeDetailListsTheStocksTrades() throws Exception {
		try (AppRun app = AppRun.start()) {
			DetailListView page = open(app, 1020, "600000", 0x1101);
			// Loading is asynchronous, so the test polls for up to 5000 ms. A false result from
			// waitFor makes assertTrue fail the test.
			assertTrue(app.waitFor(() -> rows(page).size() > 0, 5000));
			ListItem row = rows(page).get(0);
			// The time may carry a leading 00: hour, so both 09:31 and 00:09:31 pass. The text
			// itself is the assertion message, so a mismatch prints the actual value.
			assertTrue(row.text3, row.text3.matches("(00:)?\\d\\d:\\d\\d"));
			assertTrue(row.text4, row.text4.matches("\\d+\\.\\d\\d"));
			assertTrue(Integer.parseInt(row.text5) > 0);
			assertTrue(row.iconRes != 0);
			// Loading the page also fills the shared FormBase.marketName from the reply, while
			// marketNo keeps the value the test set.
			assertEquals("浦发银行", FormBase.marketName);
			assertEquals(0x1101, FormBase.marketNo);
		}
	}

	@Test
	public void priceVolumeAndFinanceTextComeFromTheMarket() throws Exception {
		try (AppRun app = AppRun.start()) {
			DetailListView prices = open(app, 1024, "000858", 0x1201);
			// The condition also requires the first row's text5 to be non-empty, so the checks
			// below never run on rows whose volume column is still blank.
			assertTrue(app.waitFor(() -> rows(prices).size() > 0 && !rows(prices).get(0).text5.isEmpty(), 5000));
			List<ListItem> r = rows(prices);
			// highest price first
			for (int i = 1; i < r.size(); i++)
				assertTrue(Double.parseDouble(r.get(i - 1).text3) > Double.parseDouble(r.get(i).text3));
			// Volume is parsed as a long, so a value beyond the int range still passes.
			assertTrue(Long.parseLong(r.get(0).text5) > 0);

			// The same stock opened as page 1025 gives label and value pairs, with text1 holding
			// the label and text2 the value. Row 2 is checked by its label only.
			DetailListView finance = open(app, 1025, "000858", 0x1201);
			assertTrue(app.waitFor(() -> rows(finance).size() > 1, 5000));
			assertEquals("股票名称", rows(finance).get(0).text1);
			assertEquals("五粮液", rows(finance).get(0).text2);
			assertEquals("昨收", rows(finance).get(2).text1);
		}
	}

	@Test
	public void unknownOrEmptyCodeShowsTheRefusalAsOneRow() throws Exception {
		try (AppRun app = AppRun.start()) {
			DetailListView page = open(app, 1020, "999999", 0x1101);
			// Exactly one row is expected: the refusal replaces the list, with text3 carrying the
			// message and text4 empty.
			assertTrue(app.waitFor(() -> rows(page).size() == 1, 5000));
			assertEquals("股票代码不存在: 999999", rows(page).get(0).text3);
			assertEquals("", rows(page).get(0).text4);

			// An empty code is refused with a different message, checked on a freshly opened page.
			DetailListView empty = open(app, 1020, "", 0x1101);
			assertTrue(app.waitFor(() -> rows(empty).size() == 1, 5000));
			assertEquals("请输入股票代码", rows(empty).get(0).text3);
		}
	}

	@Test
	public void priceVolumeAfterTheRefusalOfAnEmptyCodeListsTheStockPickedThen() throws Exception {
		try (AppRun app = AppRun.start()) {
			DetailListView page = open(app, 1024, "", 0x1201);
			assertTrue(app.waitFor(() -> rows(page).size() == 1, 5000));
			assertEquals("请输入股票代码", rows(page).get(0).text3);
			// Only the static code changes, and refresh(false) on the same page must load that
			// stock. So on refresh the page reads FormBase again rather than keeping the code it
			// opened with.
			FormBase.stockCode = "000858";
			page.refresh(false);
			// The first row's text3 turning into a two-decimal price shows the refusal row has
			// been replaced.
			assertTrue(app.waitFor(() -> !rows(page).isEmpty() && rows(page).get(0).text3.matches("\\d+\\.\\d\\d"), 5000));
			assertTrue(Long.parseLong(rows(page).get(0).text5) > 0);
		}
	}

	@Test
	public void aRefreshAfterAnotherStockWasPickedLoadsThatStock() throws Exception {
		try (AppRun app = AppRun.start()) {
			DetailListView page = open(app, 1025, "600000", 0x1101);
			assertTrue(app.waitFor(() -> rows(page).size() > 1 && "浦发银行".equals(rows(page).get(0).text2), 5000));
			// Code and market both change before the refresh. The wait keys on the name in row 0,
			// so it cannot pass on the old 600000 rows.
			FormBase.stockCode = "000858";
			FormBase.marketNo = 0x1201;
			page.refresh(false);
			assertTrue(app.waitFor(() -> rows(page).size() > 1 && "五粮液".equals(rows(page).get(0).text2), 5000));
			// The refresh also updates the shared marketName.
			assertEquals("五粮液", FormBase.marketName);
		}
	}
}
