/*
 * Drives the futures bank-transfer pages end to end under Robolectric. Each test logs into the
 * futures account on its own and opens the transfer list, then opens each page by its row code.
 * open backs up to that list before every page, so several pages can be used in turn within one
 * app run. The balances asserted later depend on the transfers made earlier in the same test, so
 * the order of submissions matters. The @After hook clears the static futures-login flag and the
 * current panel so the next test class starts fresh.
 */
package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Spinner;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.tztEditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The bank-futures transfer pages (TransferFundsLayout 4701/4702/4703), reached after the futures login alone, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FuturesTransferTest {

	@After
	public void loggedOut() {
		// AppState fields are static and outlive a test, so without this the next test would start
		// already logged in to futures.
		AppState.futuresLoginDone = false;
		AppState.getInstance().currentPanel = null;
	}

	/**
	 * The tab's 期货交易 row is the futures login (4691), made on its own (no stock login first); it
	 * opens the futures menu (4692), whose 银期转账 (4700) lists the transfer pages.
	 */
	private static void futuresLogin(AppRun app) throws Exception {
		app.tradeTab();
		View login = app.tapRow(4691);
		List<tztEditText> inputs = AccountPagesTest.find(login, tztEditText.class, new ArrayList<tztEditText>());
		inputs.get(0).setText("880012345678");
		inputs.get(1).setText("123456");
		// Copies into the code input the text of the TextView at index 2 of its parent, so the
		// form's code check passes.
		inputs.get(2).setText(((TextView) ((ViewGroup) inputs.get(2).getParent()).getChildAt(2)).getText());
		for (Button button : AccountPagesTest.find(login, Button.class, new ArrayList<Button>()))
			if ("登录".contentEquals(button.getText()))
				button.performClick();
		// Login is asynchronous, so this waits up to 5000 ms for the flag and for the menu page to
		// become the current view; tapRow(4700) needs that menu showing.
		assertTrue(app.waitFor(() -> AppState.futuresLoginDone && app.group.currentView instanceof TradeMenuPage, 5000));
		app.tapRow(4700);
	}

	/** Back to the 银期转账 menu, the page's row, and the page once its currency choice is filled from the futures bank list. */
	private static TransferFundsLayout open(AppRun app, int pageType, String kind) throws Exception {
		// Backs out of whatever page or step the previous call left showing until the menu is
		// current, so the next row tap finds its row.
		while (!(app.group.currentView instanceof TradeMenuPage))
			app.group.onBack();
		TransferFundsLayout page = (TransferFundsLayout) app.tapRow(pageType);
		// The tag is built from the kind: bank2sc gives tradefutures_bank2sc_currencytype. A count
		// above zero means the currency list has been filled, so the page is ready to submit.
		assertTrue(app.waitFor(() -> ((Spinner) page.findViewWithTag("tradefutures_" + kind + "_currencytype")).getCount() > 0, 5000));
		return page;
	}

	@Test
	public void bankToFuturesAndBackMovesMoneyTheBalanceShows() throws Exception {
		try (AppRun app = AppRun.start()) {
			futuresLogin(app);
			TransferFundsLayout in = open(app, 4701, "bank2sc");
			assertEquals(View.GONE, in.findViewById(5000).getVisibility());
			// submitTransfer returns the summary dialog shown before anything is sent. confirm
			// presses it and returns the reply dialog.
			AlertDialog summary = AppRun.submitTransfer(app, in, "tradefutures_", "bank2sc", "3000", "bankpwd", "888888");
			assertTrue(message(summary), message(summary).contains("转账金额：3000"));
			// The bank balance is 47000.00 after moving 3000 in. The next step moves 1000 back,
			// which gives 47000 + 1000 = 48000.00 at the bank and 23000 − 1000 = 22000.00 in
			// futures.
			assertEquals("转账成功，流水号 1，银行余额 47000.00，期货可取资金 23000.00", message(app.confirm(summary)));

			TransferFundsLayout out = open(app, 4702, "sc2bank");
			assertEquals("转账成功，流水号 2，银行余额 48000.00，期货可取资金 22000.00",
					message(app.confirm(AppRun.submitTransfer(app, out, "tradefutures_", "sc2bank", "1000", "zjpwd", "123456"))));

			TransferFundsLayout balance = open(app, 4703, "bankbalance");
			// The balance query takes no amount, hence null. It reports the 48000.00 left by the
			// two transfers.
			assertEquals("工商银行余额: 48000.00", message(app.confirm(AppRun.submitTransfer(app, balance, "tradefutures_", "bankbalance", null, "bankpwd", "888888"))));
		}
	}

	@Test
	public void refusalsOfThePageAndTheServer() throws Exception {
		try (AppRun app = AppRun.start()) {
			futuresLogin(app);
			TransferFundsLayout in = open(app, 4701, "bank2sc");
			// An empty amount and a zero amount are refused by the page itself, and the dialog
			// returned holds the refusal instead of a summary.
			assertEquals("请输入转账金额", message(AppRun.submitTransfer(app, in, "tradefutures_", "bank2sc", "", "bankpwd", "888888")));
			assertEquals("您输入的金额有误", message(AppRun.submitTransfer(app, in, "tradefutures_", "bank2sc", "0", "bankpwd", "888888")));
			// a refusal of the server comes as the page's error notice
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// 60000 passes the page's checks but is larger than the bank balances seen in the
			// other test, so only the server can refuse it.
			AlertDialog summary = AppRun.submitTransfer(app, in, "tradefutures_", "bank2sc", "60000", "bankpwd", "888888");
			summary.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// String.valueOf turns a missing toast into the text "null", so the check fails
			// instead of throwing.
			assertTrue(app.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("银行余额不足"), 5000));
		}
	}
}
