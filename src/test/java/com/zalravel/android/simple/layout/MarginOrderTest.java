/*
 * Robolectric tests that drive three securities lending forms (pages 4082, 4086 and 12350) through
 * the running app. Each test logs the margin account in by writing the static AppState directly,
 * opens a page and fills its fields, which are found by view tag. It then presses the toolbar
 * button tagged 1104 and reads the dialogs that follow. Typing a code starts lookups that finish
 * later, so every check polls with app.waitFor. Dialogs are told apart by comparing
 * ShadowAlertDialog's latest dialog with the one captured before the click. The After method
 * resets the login so a later test does not inherit it through the static fields.
 */
package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.AccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/** The margin account's securities lending reservation (RzrqOrderPage 4082), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarginOrderTest {

	/** Starts the app with the margin account logged in (the state the trade login leaves). */
	private static AppRun startLoggedIn() throws Exception {
		// The app is started first, and the account is then written into AppState as the trade
		// login would leave it, so the page's requests carry it without any login form.
		AppRun app = AppRun.start();
		AppState.accountInfo = new AccountInfo();
		AppState.accountInfo.account = "880012345678";
		AppState.accountInfo.password = "123456";
		AppState.accountInfo.accountNo = "880012345678";
		AppState.loggedIn = true;
		return app;
	}

	/**
	 * Runs after every test, whether it passed or failed, because loggedIn and accountInfo are
	 * static and would otherwise leak into the next test.
	 */
	@After
	public void loggedOut() {
		AppState.loggedIn = false;
		AppState.accountInfo = null;
	}

	/**
	 * A ClassCastException is thrown if the tag names a view that is not a TextView, and a
	 * NullPointerException if no view has the tag. Either one fails the test at once.
	 */
	private static String text(View page, String tag) {
		return ((TextView) page.findViewWithTag(tag)).getText().toString();
	}

	private static void type(View page, String tag, String value) {
		((EditText) page.findViewWithTag(tag)).setText(value);
	}

	/** Types the code and waits for the stock's name, its rates (7001) and the credit left (406). */
	private static void typeCode(AppRun app, View page, String code, String credit) throws Exception {
		// The code's lookups answer asynchronously, so the wait polls for up to 5000 ms until both
		// the name and the credit match. On a timeout the credit field's current text becomes the
		// assertion message.
		type(page, "tzttradezrt_zrq_yysq_code", code);
		assertTrue(text(page, "tzttradezrt_zrq_yysq_keyong"), app.waitFor(() -> "招商银行".equals(text(page, "tzttradezrt_zrq_yysq_name"))
				&& credit.equals(text(page, "tzttradezrt_zrq_yysq_keyong")), 5000));
	}

	/** Presses the toolbar button of the action and returns the dialog that comes up. */
	private static AlertDialog press(AppRun app, View page, String action) throws Exception {
		// getLatestAlertDialog returns the last dialog ever created, new or not. Keeping the
		// earlier one lets the wait end only when the click has put up a different dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewWithTag(action).performClick();
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void reservationTakesCreditLeft() throws Exception {
		try (AppRun app = startLoggedIn()) {
			View page = app.open(4082);
			// Before any reservation the credit left reads 200000.00.
			typeCode(app, page, "600036", "200000.00");
			// The field tagged tzttradezrt_zrq_yysq_zhanyong must read 8.60 once the 7001 lookup
			// is in.
			assertEquals("8.60", text(page, "tzttradezrt_zrq_yysq_zhanyong"));
			type(page, "tzttradezrt_zrq_yysq_count", "1000");
			AlertDialog ask = press(app, page, "1104");
			assertTrue(message(ask), message(ask).contains("证券名称：招商银行") && message(ask).contains("预约数量：1000"));
			String reply = message(app.confirm(ask));
			// The pattern is anchored at both ends, so the whole reply must match. Group 1 is the
			// credit taken and group 2 the credit left.
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("^预约申请已提交，编号 1：招商银行 1000 股 7 天，占用额度 ([0-9.]+)，可用额度 ([0-9.]+)$").matcher(reply);
			assertTrue(reply, m.find());
			// The credit left is recomputed from the reply's own figure. For example, a taking of
			// 8600.00 leaves 200000 - 8600 = 191400.00. Locale.ROOT keeps the decimal separator a
			// dot.
			String left = String.format(java.util.Locale.ROOT, "%.2f", 200000 - Double.parseDouble(m.group(1)));
			assertEquals(left, m.group(2));
			// the page clears its fields after the reply; the credit left (406) shows the reservation
			assertEquals("", text(page, "tzttradezrt_zrq_yysq_name"));
			// Typing the code again reruns the lookups, and the credit shown must now equal the
			// computed remainder, so the server kept the reservation.
			typeCode(app, page, "600036", left);
		}
	}

	@Test
	public void emptyFieldsAndRefusals() throws Exception {
		try (AppRun app = startLoggedIn()) {
			View page = app.open(4082);
			// the page checks the code and the count itself
			assertEquals("请输入产品代码!", message(press(app, page, "1104")));
			typeCode(app, page, "600036", "200000.00");
			assertEquals("请输入预约数量", message(press(app, page, "1104")));
			// a reservation worth more than the credit left is refused
			type(page, "tzttradezrt_zrq_yysq_count", "1000000");
			// confirm accepts the confirmation dialog and returns the reply. Only the reply's
			// start and end are fixed, because the value in the middle depends on the price.
			String reply = message(app.confirm(press(app, page, "1104")));
			assertTrue(reply, reply.startsWith("融券额度不足，预约市值 ") && reply.endsWith("，可用额度 200000.00"));
			// a code the stand-in does not lend is refused by the rate query (7001)
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			type(page, "tzttradezrt_zrq_yysq_code", "999999");
			assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
			assertEquals("证券代码 999999 不可转融券", message(ShadowAlertDialog.getLatestAlertDialog()));
		}
	}

	@Test
	public void declarationPicksACodeFromTheList() throws Exception {
		try (AppRun app = startLoggedIn()) {
			View page = app.open(4086);
			// the list of stocks offered (7008) comes up in a chooser; the code picked is looked up
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			page.findViewWithTag("tzttraderzrq_zxtcsb_keyongcode").performClick();
			assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
			AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
			// Shadow.extract gives the ShadowAlertDialog, whose getItems and clickOnItem stand for
			// picking from the chooser. The row is looked up by value so the list order does not
			// matter, and a missing code gives -1, which fails the next assert.
			ShadowAlertDialog shadow = Shadow.extract(list);
			int row = java.util.Arrays.asList(shadow.getItems()).indexOf("600036");
			assertTrue(row >= 0);
			shadow.clickOnItem(row);
			// 7001 the name, 7011 the most the credit covers, 406 the credit left
			assertTrue(app.waitFor(() -> "招商银行".equals(text(page, "tzttraderzrq_zxtcsb_name"))
					&& "200000.00".equals(text(page, "tzttradezrt_zrq_yysq_baozhengjin")), 5000));
			assertEquals("600036", text(page, "tzttraderzrq_zxtcsb_code"));
			long most = Long.parseLong(text(page, "tzttraderzrq_zxtcsb_keyong"));
			// The most the credit covers must be positive and a whole multiple of 100. For
			// example, 23200 passes and 23250 fails.
			assertTrue(most > 0 && most % 100 == 0);
			type(page, "tzttraderzrq_zxtcsb_count", "500");
			String reply = message(app.confirm(press(app, page, "1104")));
			// Only the prefix is checked, because the credit taken depends on the price at that
			// moment.
			assertTrue(reply, reply.startsWith("申报已提交，编号 1：招商银行 500 股 7 天，占用额度 "));
		}
	}

	@Test
	public void lendingOwnSharesForACheckedTerm() throws Exception {
		try (AppRun app = startLoggedIn()) {
			View page = app.open(12350);
			type(page, "tzttraderzrq_zqcj_code", "600036");
			// 150 the name and account, 7007 the shares held
			assertTrue(app.waitFor(() -> "招商银行".equals(text(page, "tzttraderzrq_zqcj_name"))
					&& "1000".equals(text(page, "tzttraderzrq_zqcj_keyong")), 5000));
			type(page, "tzttraderzrq_zqcj_count", "300");
			// no term checked: the request goes without a term and the stand-in refuses it
			assertEquals("出借期限错误: ", message(app.confirm(press(app, page, "1104"))));

			// The holding is awaited again before the term boxes are ticked, so the second attempt
			// starts from a loaded stock.
			type(page, "tzttraderzrq_zqcj_code", "600036");
			assertTrue(app.waitFor(() -> "1000".equals(text(page, "tzttraderzrq_zqcj_keyong")), 5000));
			((android.widget.CheckBox) page.findViewWithTag("tzttraderzrq_zqcj_qixian14")).setChecked(true);
			((android.widget.CheckBox) page.findViewWithTag("tzttraderzrq_zqcj_qixian28")).setChecked(true);
			// Two ticked terms must give exactly two entries in the term spinner.
			assertEquals(2, ((android.widget.Spinner) page.findViewWithTag("tzttraderzrq_zqcj_mrqixian")).getAdapter().getCount());
			type(page, "tzttraderzrq_zqcj_count", "300");
			// 1000 shares held minus 300 lent leaves 700. The term sent is the spinner's default
			// entry, 14 days.
			assertEquals("出借已提交：招商银行 300 股 14 天，剩余可出借 700 股", message(app.confirm(press(app, page, "1104"))));
		}
	}
}
