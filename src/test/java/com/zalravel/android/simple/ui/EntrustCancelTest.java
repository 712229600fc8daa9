package com.zalravel.android.simple.ui;

import static com.zalravel.android.simple.AppRun.lastDialog;
import static com.zalravel.android.simple.AppRun.message;
import static com.zalravel.android.simple.AppRun.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cancel list (2105) and the today's orders / fills queries (2108, 2109), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EntrustCancelTest {

	@After
	public void loggedOut() {
		AppState.loggedIn = false;
		AppState.accountInfo = null;
		AppState.hqAddressPoolB = null;
	}

	private static EditText field(View view, String hint) {
		if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint())))
			return (EditText) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = field(((ViewGroup) view).getChildAt(i), hint);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The text shown right of the label, "" when there is none. */
	private static String valueAfter(View view, String label) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof TextView && label.equals(((TextView) child).getText().toString()) && i + 1 < group.getChildCount())
					return ((TextView) group.getChildAt(i + 1)).getText().toString();
				String found = valueAfter(child, label);
				if (!found.isEmpty())
					return found;
			}
		}
		return "";
	}

	/**
	 * Opens the buy page for 600000 and returns the amount it offers (the free cash over the last
	 * price, in lots of 100); the price field is then set to 5.00, far below the market.
	 */
	private static long buyable(AppRun app) throws Exception {
		BasePage buy = (BasePage) app.open(4001);
		field(buy, "证券代码").setText("600000");
		assertTrue(app.waitFor(() -> !buy.requestPending && !valueAfter(buy, "约买").isEmpty(), 5000));
		field(buy, "委托价格").setText("5.00");
		return Long.parseLong(valueAfter(buy, "约买").replace(",", ""));
	}

	/** The list page opened and loaded: its rows (header first). */
	private static EntrustCancelPage openList(AppRun app, int pageType) throws Exception {
		EntrustCancelPage page = (EntrustCancelPage) app.open(pageType);
		assertTrue(app.waitFor(() -> page.state.gridData != null && !page.loading, 5000));
		return page;
	}

	/** The data row of the list holding the text, -1 when none does. */
	private static int rowWith(EntrustCancelPage page, String text) {
		for (int i = 1; i < page.state.gridData.length; i++) {
			for (String cell : page.state.gridData[i]) {
				if (text.equals(cell))
					return i - 1;
			}
		}
		return -1;
	}

	@Test
	public void pendingOrderIsCancelledFromTheCancelList() throws Exception {
		loggedIn();
		try (AppRun app = AppRun.start()) {
			long before = buyable(app);

			// a limit buy at 5.00, far below the market: it stays pending and holds money back
			BasePage buy = (BasePage) app.group.currentView;
			field(buy, "委托数量").setText("1000");
			buy.findViewWithTag("4001").performClick();
			AlertDialog order = lastDialog();
			order.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> lastDialog() != order, 5000));
			String reply = message(lastDialog());
			assertTrue(reply, reply.startsWith("委托已受理"));
			String contract = reply.substring("委托已受理，合同号 ".length(), reply.indexOf('：'));
			// 5000.00 held back: some 470 shares less at about 10.5 (the price moves a little)
			long held = buyable(app);
			assertTrue(held + " of " + before, held < before - 300);

			// the cancel list shows it; the row is picked and 撤单 (2105) pressed
			EntrustCancelPage list = openList(app, 2105);
			int row = rowWith(list, contract);
			assertTrue(row >= 0);
			assertEquals("600000", list.state.gridData[row + 1][list.keyColumn]);
			list.state.rowIndex = row;
			list.handleEvent(new ActionEvent("撤单", "2105", list.pageConfig, 0));
			AlertDialog confirm = lastDialog();
			assertTrue(message(confirm), message(confirm).contains("股票代码：600000"));
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> lastDialog() != confirm, 5000));
			AlertDialog done = lastDialog();
			assertEquals("撤单已成功，合同号 " + contract, message(done));

			// OK reloads the list: the order is gone
			done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> !list.loading && rowWith(list, contract) < 0, 5000));

			// today's orders still list it, now cancelled; the money is free again
			EntrustCancelPage today = openList(app, 2108);
			int r = rowWith(today, contract);
			assertTrue(r >= 0);
			assertEquals("已撤单", today.state.gridData[r + 1][today.statusColumn]);
			long freed = buyable(app);
			assertTrue(freed + " of " + before, Math.abs(freed - before) <= 200);
		}
	}

	@Test
	public void emptyCancelListRefusesAndFillsAreListed() throws Exception {
		loggedIn();
		try (AppRun app = AppRun.start()) {
			// nothing pending: 撤单 tells so
			EntrustCancelPage list = openList(app, 2105);
			assertFalse(list.hasData());
			list.handleEvent(new ActionEvent("撤单", "2105", list.pageConfig, 0));
			assertEquals("没有可撤委托!", message(lastDialog()));

			// a buy at the market fills and shows in today's fills
			BasePage buy = (BasePage) app.open(4001);
			field(buy, "证券代码").setText("600036");
			assertTrue(app.waitFor(() -> !buy.requestPending && !field(buy, "委托价格").getText().toString().isEmpty(), 5000));
			String last = field(buy, "委托价格").getText().toString();
			field(buy, "委托价格").setText(String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(last) + 1));
			field(buy, "委托数量").setText("100");
			buy.findViewWithTag("4001").performClick();
			AlertDialog order = lastDialog();
			order.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> lastDialog() != order, 5000));
			assertTrue(message(lastDialog()), message(lastDialog()).startsWith("委托已成交"));
			EntrustCancelPage fills = openList(app, 2109);
			assertEquals(2, fills.state.gridData.length);
			assertEquals("600036", fills.state.gridData[1][1]);

			// cancelling the filled order from today's orders: the server refuses
			EntrustCancelPage today = openList(app, 2108);
			today.state.rowIndex = 0;
			String contract = today.state.gridData[1][7];
			today.handleEvent(new ActionEvent("撤单", "2105", today.pageConfig, 0));
			AlertDialog confirm = lastDialog();
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> lastDialog() != confirm, 5000));
			assertEquals("合同号 " + contract + " 已成交，不可撤", message(lastDialog()));
		}
	}
}
