/*
 * Checks the stock base-info page, a DragListPage holding a DragListView, opened either through
 * the quote page's info item or directly by page type. The page takes the code from FormBase and
 * loads its items into the list's adapter. A click on an item opens an InfoTextPage, whose text is
 * searched with the texts helper. Empty and unknown codes are refused by toast, and the list is
 * left without an adapter.
 */
package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.layout.DragListPage;
import com.zalravel.android.simple.layout.InfoTextPage;
import com.zalravel.android.simple.tool.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The stock's base info (1099, Config's InfoDetailLayout, served by DragListPage): opened from
 * the quote page's base info item (1253), it lists the stock's info categories (request 82 with
 * Title 1), and a category opens its text (1513).
 */
@RunWith(RobolectricTestRunner.class)
public class LandscapeTest {

	@Test
	public void baseInfoListsTheStocksCategoriesAndOpensOne() throws Exception {
		try (AppRun app = AppRun.start()) {
			// the stock the quote pages show
			FormBase.currentCode = FormBase.stockCode = "600000";
			FormBase.currentType = 0x1101;
			// Opening 1253 must lead to the DragListPage, so the test waits on the group's current
			// view.
			app.open(1253);
			assertTrue(app.waitFor(() -> app.group.currentView instanceof DragListPage, 5000));
			DragListView list = find(app.group.currentView, DragListView.class);
			// Three items once loaded. The first starts with the name, code and a price label.
			// Item 1's code is the stock code and 2 joined by an underscore.
			assertTrue(app.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 5000));
			assertTrue(((ListItem) list.getAdapter().getItem(0)).text1.startsWith("■浦发银行(600000)最新价"));
			assertEquals("600000_2", ((ListItem) list.getAdapter().getItem(1)).code);

			// performItemClick with a null view, position 1 and id 1 selects the second item,
			// which opens its text page.
			list.performItemClick(null, 1, 1);
			assertTrue(app.waitFor(() -> app.group.currentView instanceof InfoTextPage
					&& texts(app.group.currentView).contains("浦发银行今日成交"), 5000));
		}
	}

	@Test
	public void anEmptyOrUnknownCodeIsRefusedAndListsNothing() throws Exception {
		try (AppRun app = AppRun.start()) {
			FormBase.stockCode = "";
			DragListPage empty = (DragListPage) app.open(1099);
			assertTrue(app.waitFor(() -> "请输入股票代码".equals(ShadowToast.getTextOfLatestToast()), 5000));
			// A refused code leaves the adapter null rather than empty.
			assertEquals(null, find(empty, DragListView.class).getAdapter());

			FormBase.stockCode = "999999";
			DragListPage page = (DragListPage) app.open(1099);
			// Each refusal is checked through the latest toast's text.
			assertTrue(app.waitFor(() -> "没有代码为999999的股票资料。".equals(ShadowToast.getTextOfLatestToast()), 5000));
			assertEquals(null, find(page, DragListView.class).getAdapter());
		}
	}

	/**
	 * Depth-first search returning the first view of the type, or null when none matches.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Joins the text of every TextView in the tree, one per line, so a phrase can be found
	 * wherever it sits.
	 */
	private static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView)
			all.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all.append(texts(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}
}
