/*
 * Exercises the credit trade page types by writing the login state straight into AppState's static
 * fields, opening a page type, typing a code and pressing the button tagged 1104. Confirmation
 * dialogs are answered through app.confirm, and the reply's text is checked. Because AppState's
 * fields are static and outlive each test, the @After method sets them back, so later tests do not
 * inherit a login. Two tests place a second order on one page, and the expected reply depends on
 * what the first order left.
 */
package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.AccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The credit trade page (CreditTradePage), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CreditTradeTest {

	/** Starts the app with the trade and the margin (4020) logins done, as the logins leave them. */
	private static AppRun startLoggedIn() throws Exception {
		// The app is started before the login fields are set, so they are in place by the time a
		// page is opened, not during startup.
		AppRun app = AppRun.start();
		AppState.accountInfo = new AccountInfo();
		AppState.accountInfo.account = "880012345678";
		// hqAddressPoolA gets only its account and is not replaced, so it must already exist after
		// start; hqAddressPoolB is created fresh here.
		AppState.hqAddressPoolA.account = "880012345678";
		AppState.hqAddressPoolB = new AccountInfo();
		AppState.hqAddressPoolB.account = "880012345678";
		AppState.loggedIn = true;
		// isNightMode is switched on here and off again in loggedOut, so every test in this class
		// runs with it set.
		AppState.isNightMode = true;
		return app;
	}

	@After
	public void loggedOut() {
		// Runs after each test even when the test fails, undoing each field startLoggedIn set;
		// hqAddressPoolA keeps its object and only has its account emptied, mirroring how it was
		// set.
		AppState.loggedIn = false;
		AppState.isNightMode = false;
		AppState.hqAddressPoolA.account = "";
		AppState.accountInfo = null;
		AppState.hqAddressPoolB = null;
	}

	/** Opens the page of the type, types the code and waits for the stock's name and its maximum. */
	private static CreditTradePage open(AppRun app, int type, String code, String name) throws Exception {
		CreditTradePage page = (CreditTradePage) app.open(type);
		page.codeInput.setText(code);
		// The name and a non-empty maximum are awaited together, since checking the name alone
		// could read maxValueView before its value arrives.
		assertTrue(app.waitFor(() -> name.equals(page.stockNameView.getText().toString()) && page.maxValueView.getText().length() > 0, 5000));
		return page;
	}

	/** Presses the toolbar button of the action and returns the dialog that comes up. */
	private static AlertDialog press(AppRun app, CreditTradePage page, String action) throws Exception {
		// The newest dialog is kept to tell the new one apart by identity; unlike the other
		// classes' submit helpers, a missing dialog fails the test here.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewWithTag(action).performClick();
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void collateralMovesFromTheOrdinaryIntoTheCreditAccount() throws Exception {
		try (AppRun app = startLoggedIn()) {
			CreditTradePage page = open(app, 1989, "600036", "招商银行");
			// The maximum movable is 1000 shares; moving 300 of them leaves the 700 that the reply
			// reports as still available in the ordinary account.
			assertEquals("1000", page.maxValueView.getText().toString());
			page.amountEdit.setText("300");
			AlertDialog ask = press(app, page, "1104");
			// The dialog's text is passed as the assertion message, so a failure shows the whole
			// confirmation.
			assertTrue(message(ask), message(ask).contains("股东账号：A880012345") && message(ask).contains("委托数量：300"));
			String reply = message(app.confirm(ask));
			assertTrue(reply, reply.startsWith("划转成功") && reply.contains("担保品 300 股") && reply.contains("普通账户可用 700 股"));
		}
	}

	@Test
	public void heldSharesRepayBorrowedOnes() throws Exception {
		try (AppRun app = startLoggedIn()) {
			CreditTradePage page = open(app, 4025, "000001", "平安银行");
			// Repaying 300 of the 500 owed leaves the 200 the reply reports, and the 2000 held
			// drop to 1700, since the held shares pay for the repayment.
			assertEquals("2000", page.maxValueView.getText().toString());
			page.amountEdit.setText("300");
			AlertDialog ask = press(app, page, "1104");
			assertTrue(message(ask), message(ask).startsWith("现券还券") && message(ask).contains("委托数量：300"));
			String reply = message(app.confirm(ask));
			assertEquals("还券成功：平安银行 300 股，剩余融券负债 200 股，持股 1700 股", reply);
		}
	}

	@Test
	public void theClientVotesWithSharesHeld() throws Exception {
		try (AppRun app = startLoggedIn()) {
			CreditTradePage page = open(app, 4060, "600036", "招商银行");
			// For page type 4060 the name is read from stockNameView2, the second name view this
			// page fills.
			assertEquals("招商银行", page.stockNameView2.getText().toString());
			page.priceEdit.setText("1");
			page.amountEdit.setText("1000");
			AlertDialog ask = press(app, page, "1104");
			assertTrue(message(ask), message(ask).contains("投票价格：1") && message(ask).contains("委托数量：1000"));
			assertEquals("投票成功：招商银行 议案 1，1000 股，本股票已投 1 项", message(app.confirm(ask)));
		}
	}

	/** The rate query's filter (4083) opens the list of the stock's refinancing rates by term (4090, 7001). */
	@Test
	public void theRateFilterOpensTheRatesByTerm() throws Exception {
		try (AppRun app = startLoggedIn()) {
			// The filter page is handled as a plain View; its code field is found by tag.
			android.view.View filter = app.open(4083);
			((android.widget.EditText) filter.findViewWithTag("tzttradezrt_zrq_flcx_code")).setText("600036");
			filter.findViewWithTag("1104").performClick();
			// Both conditions are needed because the list page shows before its query has filled
			// state.gridData.
			assertTrue(app.waitFor(() -> app.group.currentView instanceof com.zalravel.android.simple.ui.EntrustCancelPage
					&& ((com.zalravel.android.simple.ui.EntrustCancelPage) app.group.currentView).state.gridData != null, 5000));
			String[][] rows = ((com.zalravel.android.simple.ui.EntrustCancelPage) app.group.currentView).state.gridData;
			// Row 0 is the header, so five rows hold four terms; column 5 carries the term, from
			// 7天 in the first data row to 182天 in the last.
			assertEquals(5, rows.length);
			assertEquals("600036|招商银行|8.60|8.60|SHACCOUNT|7天", String.join("|", rows[1]));
			assertEquals("182天", rows[4][5]);
		}
	}

	/** The surplus shares in the margin account (余券) move into the ordinary account; more than them is refused. */
	@Test
	public void surplusSharesMoveIntoTheOrdinaryAccount() throws Exception {
		try (AppRun app = startLoggedIn()) {
			CreditTradePage page = open(app, 4027, "600036", "招商银行");
			// Only 200 surplus shares exist, so the 300 asked for below is refused, and the reply
			// quotes both numbers.
			assertEquals("200", page.maxValueView.getText().toString());
			page.amountEdit.setText("300");
			assertEquals("余券数量不足，划转 300 股，余券 200 股", message(app.confirm(press(app, page, "1104"))));
			// The code is typed again after the refusal, and the next amount waits until a maximum
			// is shown again, so the second order goes through a page whose query has been
			// answered.
			page.codeInput.setText("600036");
			assertTrue(app.waitFor(() -> page.maxValueView.getText().length() > 0, 5000));
			page.amountEdit.setText("150");
			AlertDialog ask = press(app, page, "1104");
			assertTrue(message(ask), message(ask).startsWith("余券划转") && message(ask).contains("股东账号：A880012345") && message(ask).contains("委托数量：150"));
			// Moving 150 of the 200 leaves 50 surplus, and the holding rises to 1150 from 1000 in
			// the ordinary account.
			assertEquals("划转成功：招商银行 150 股转入普通账户，余券 50 股，持股 1150 股", message(app.confirm(ask)));
		}
	}

	/** An empty amount is stopped by the page; more than the free shares is refused by the server. */
	@Test
	public void anEmptyOrTooLargeAmountIsRefused() throws Exception {
		try (AppRun app = startLoggedIn()) {
			CreditTradePage page = open(app, 1989, "600036", "招商银行");
			// The empty amount is stopped by the page itself, so the dialog press returns is the
			// refusal and no confirmation is pressed.
			page.amountEdit.setText("");
			assertEquals("数量错误，请重新输入!", message(press(app, page, "1104")));
			// 5000 is above the 1000 maximum shown for this code, but the page still sends it, so
			// the refusal arrives as the reply after the confirmation.
			page.amountEdit.setText("5000");
			String reply = message(app.confirm(press(app, page, "1104")));
			assertTrue(reply, reply.contains("可划转数量不足"));
		}
	}

	/** Repaying more shares than are owed is refused by the server. */
	@Test
	public void repayingMoreThanIsOwedIsRefused() throws Exception {
		try (AppRun app = startLoggedIn()) {
			CreditTradePage page = open(app, 4025, "000001", "平安银行");
			page.amountEdit.setText("600");
			// The 600 asked for is more than the 500 owed, the same debt that
			// heldSharesRepayBorrowedOnes reduces by 300 to 200.
			assertEquals("还券数量超过融券负债，还券 600 股，负债 500 股", message(app.confirm(press(app, page, "1104"))));
		}
	}
}
