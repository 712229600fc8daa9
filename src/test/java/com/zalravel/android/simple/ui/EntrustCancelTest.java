package com.zalravel.android.simple.ui;

import static com.zalravel.android.simple.AppRun.lastDialog;
import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.layout.TradeEntrustPanel;
import com.zalravel.android.simple.layout.TradeEntrustTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cancel list (2105) and today's orders and fills (2108, 2109) as a user runs them from
 * MainActivity: logged in on the login page, through the trade menu's rows, a row's tap opening
 * its detail (2115), whose 撤单 asks the list's cancel (120) of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EntrustCancelTest {

	@After
	public void loggedOut() {
		AppState.loggedIn = false;
		AppState.accountInfo = null;
		AppState.hqAddressPoolB = null;
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || (view instanceof TextView && text.contentEquals(
				view instanceof EditText ? ((EditText) view).getHint() : ((TextView) view).getText()))))
			return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Buys on the menu's buy page (2103); gives back the stand-in's reply, then goes back to the menu. */
	private static String buy(AppRun app, String code, String price, String volume) throws Exception {
		TradeEntrustPanel buy = (TradeEntrustPanel) app.tapRow(2103);
		buy.codeEdit.setText(code);
		assertTrue(app.waitFor(() -> !buy.requestPending && !buy.priceEdit.getText().toString().isEmpty(), 5000));
		// no price given: one yuan above the last, so that the buy fills
		buy.priceEdit.setText(price != null ? price : String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(buy.priceEdit.getText().toString()) + 1));
		buy.volumeEdit.setText(volume);
		buy.findViewWithTag("2103").performClick();
		String reply = TradeEntrustTest.confirm(app, lastDialog());
		app.group.onBack();
		return reply;
	}

	/** The list the menu row opens, loaded. */
	private static EntrustCancelPage list(AppRun app, int pageType) throws Exception {
		EntrustCancelPage page = (EntrustCancelPage) app.tapRow(pageType);
		assertTrue(app.waitFor(() -> page.state.gridData != null && !page.loading, 5000));
		return page;
	}

	/** The data row of the list holding the text, -1 when none does. */
	private static int rowWith(EntrustCancelPage page, String text) {
		for (int i = 1; i < page.state.gridData.length; i++) {
			if (java.util.Arrays.asList(page.state.gridData[i]).contains(text))
				return i - 1;
		}
		return -1;
	}

	/** Taps the list's row holding the text, as a finger does; gives back the detail page it opens. */
	private static EntrustDetailPage tapRow(AppRun app, EntrustCancelPage list, String text) throws Exception {
		int row = rowWith(list, text);
		assertTrue(text, row >= 0);
		int y = list.getLineHeight() * (row + 1) + list.getLineHeight() / 2;
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 20, y, 0));
		assertTrue(app.waitFor(() -> app.group.currentView instanceof EntrustDetailPage, 5000));
		return (EntrustDetailPage) app.group.currentView;
	}

	/** On the detail: 撤单, back on the list its confirm, OK; gives back the stand-in's reply. */
	private static String cancel(AppRun app, EntrustDetailPage detail, String code) throws Exception {
		find(detail, android.widget.Button.class, "撤单").performClick();
		assertTrue(app.waitFor(() -> app.group.currentView instanceof EntrustCancelPage && lastDialog() != null
				&& message(lastDialog()).startsWith("撤单确认信息") && message(lastDialog()).contains("股票代码：" + code), 5000));
		AlertDialog confirm = lastDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> lastDialog() != confirm, 5000));
		return message(lastDialog());
	}

	@Test
	public void pendingOrdersAreCancelledFromTheirRowDetail() throws Exception {
		try (AppRun app = AppRun.start()) {
			TradeEntrustTest.logIn(app);
			String first = buy(app, "600000", "5.00", "200");
			assertTrue(first, first.startsWith("委托已受理"));
			String a = first.substring("委托已受理，合同号 ".length(), first.indexOf('：'));
			String second = buy(app, "600036", "20.00", "100");
			String b = second.substring("委托已受理，合同号 ".length(), second.indexOf('：'));

			// the row's detail lists its columns; 撤单 there cancels it on the stand-in
			EntrustCancelPage list = list(app, 2105);
			EntrustDetailPage detail = tapRow(app, list, a);
			assertTrue(find(detail, TextView.class, "合同号：" + a) != null && find(detail, TextView.class, "证券代码：600000") != null);
			assertEquals("撤单已成功，合同号 " + a, cancel(app, detail, "600000"));
			lastDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			EntrustCancelPage after = (EntrustCancelPage) app.group.currentView;
			assertTrue(app.waitFor(() -> !after.loading && rowWith(after, a) < 0 && rowWith(after, b) >= 0, 5000));

			// the second order likewise: the cancel list, opened again from the menu, is empty
			assertEquals("撤单已成功，合同号 " + b, cancel(app, tapRow(app, after, b), "600036"));
			lastDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			app.group.onBack();
			assertFalse(list(app, 2105).hasData());
		}
	}

	@Test
	public void filledOrderIsListedAndItsCancelRefused() throws Exception {
		try (AppRun app = AppRun.start()) {
			TradeEntrustTest.logIn(app);
			// nothing pending: the cancel list has no rows
			assertFalse(list(app, 2105).hasData());
			app.group.onBack();

			// a buy above the last price fills and shows in today's fills
			assertTrue(buy(app, "600036", null, "100").startsWith("委托已成交"));
			EntrustCancelPage fills = list(app, 2109);
			assertEquals(2, fills.state.gridData.length);
			assertEquals("600036", fills.state.gridData[1][1]);
			app.group.onBack();

			// its detail from today's orders: 撤单 is refused by the stand-in
			EntrustCancelPage today = list(app, 2108);
			String contract = today.state.gridData[1][7];
			assertEquals("合同号 " + contract + " 已成交，不可撤", cancel(app, tapRow(app, today, contract), "600036"));
		}
	}
}
