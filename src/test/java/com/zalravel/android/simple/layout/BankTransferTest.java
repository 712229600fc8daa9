package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The bank transfer pages, run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BankTransferTest {

	/** The page's text field with this hint. */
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

	/**
	 * Starts the app with the trade account logged in: the state the trade login leaves (the
	 * account the trade requests send).
	 */
	private static AppRun startLoggedIn() throws Exception {
		AppRun app = AppRun.start();
		AppState.accountInfo = new AccountInfo();
		AppState.accountInfo.account = "880012345678";
		AppState.accountInfo.password = "123456";
		return app;
	}

	/** Opens the depository page and waits until it shows the account list's fund account. */
	private static BankTransferView open(AppRun app, int pageType) throws Exception {
		BankTransferView page = (BankTransferView) app.open(pageType);
		assertTrue(app.waitFor(() -> page.fundAccountView != null && page.fundAccountView.getText().length() > 0, 5000));
		return page;
	}

	/** Types the amount (when the page has one) and the password, presses 确定, and returns the dialog shown. */
	private static String submit(AppRun app, BankTransferView page, String amount, EditText password, String text) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		if (amount != null)
			field(page, "请输入转账金额").setText(amount);
		password.setText(text);
		page.findViewWithTag("1104").performClick();
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
		return message(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** 2135 after the login (2101 -> 2134 多方存管 -> 2135): two transfers, each reply the stand-in's, and the fund account stays on show. */
	@Test
	public void cardToSecuritiesTwiceKeepsTheFundAccountShown() throws Exception {
		try (AppRun app = AppRun.start()) {
			BankTransferView page = (BankTransferView) PortfolioTest.reach(app, 2134, 2135);
			assertTrue(app.waitFor(() -> page.fundAccountView.getText().length() > 0, 5000));
			// the stand-in's flags "235" ask no fund password here: its row stays hidden
			assertEquals(View.GONE, ((View) page.fundPasswordEdit.getParent()).getVisibility());
			assertEquals("转账金额不能为空", submit(app, page, "", page.bankPasswordEdit, "888888"));
			String reply = submit(app, page, "1000.50", page.bankPasswordEdit, "888888");
			assertTrue(reply, reply.startsWith("处理成功！") && reply.contains("转账金额:1000.50，银行余额:48999.50，可用资金:101000.50"));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("880012345678", page.fundAccountView.getText().toString());
			reply = submit(app, page, "200", page.bankPasswordEdit, "888888");
			assertTrue(reply, reply.contains("转账金额:200.00，银行余额:48799.50，可用资金:101200.50"));
			assertEquals("880012345678", page.fundAccountView.getText().toString());
		}
	}

	@Test
	public void refusalsOfThePageAndTheServer() throws Exception {
		try (AppRun app = startLoggedIn()) {
			BankTransferView page = open(app, 2135);
			assertEquals("转账金额不能为空", submit(app, page, "", page.bankPasswordEdit, "888888"));
			assertEquals("银行密码错误", submit(app, page, "100", page.bankPasswordEdit, "111111"));
			assertTrue(submit(app, page, "60000", page.bankPasswordEdit, "888888").startsWith("银行余额不足"));

			BankTransferView out = open(app, 2136);
			assertEquals("资金密码错误", submit(app, out, "100", out.fundPasswordEdit, "654321"));
			assertTrue(submit(app, out, "200000", out.fundPasswordEdit, "123456").startsWith("可取资金不足"));

			// fund allocation: the client's one fund account is both the source and the target
			BankTransferView allocate = open(app, 2140);
			assertEquals("转账金额错误，请重新输入", submit(app, allocate, "1..2", allocate.fundPasswordEdit, ""));
			assertEquals("转出和转入资金账号相同，不能调拨", submit(app, allocate, "100", allocate.fundPasswordEdit, ""));
		}
	}

	/** Types into the BankTransferView2 page, presses 确定 and returns the dialog shown. */
	private static String submit2(AppRun app, BankTransferView2 page, String amount, EditText password, String text) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		if (amount != null)
			field(page, "转账金额").setText(amount);
		password.setText(text);
		page.findViewWithTag("1104").performClick();
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
		return message(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tradeAccountTransfersBothWaysAndTheBalance() throws Exception {
		try (AppRun app = AppRun.start()) {
			// the currencies and banks the page offers are the trade login's
			app.logIn("880012345678", "123456");
			app.tapRow(2129);
			BankTransferView2 in = (BankTransferView2) app.tapRow(2130);
			assertEquals("人民币", in.currencySpinner.getSelectedItem());
			assertEquals("工商银行", in.bankSpinner.getSelectedItem());
			assertEquals(View.GONE, ((View) in.fundPasswordInput.getParent()).getVisibility());
			assertEquals("转账成功，流水号 1，银行余额 49500.00，可用资金 100500.00", submit2(app, in, "500", in.bankPasswordInput, "888888"));

			app.group.onBack();
			BankTransferView2 out = (BankTransferView2) app.tapRow(2131);
			assertEquals(View.GONE, ((View) out.bankPasswordInput.getParent()).getVisibility());
			assertEquals("转账成功，流水号 2，银行余额 49700.00，可用资金 100300.00", submit2(app, out, "200", out.fundPasswordInput, "123456"));

			app.group.onBack();
			BankTransferView2 balance = (BankTransferView2) app.tapRow(2133);
			assertEquals("工商银行余额: 49700.00", submit2(app, balance, null, balance.bankPasswordInput, "888888"));
		}
	}

	@Test
	public void tradeAccountRefusals() throws Exception {
		try (AppRun app = AppRun.start()) {
			app.logIn("880012345678", "123456");
			app.tapRow(2129);
			BankTransferView2 in = (BankTransferView2) app.tapRow(2130);
			assertEquals("转账金额不能为空", submit2(app, in, "", in.bankPasswordInput, "888888"));
			assertEquals("转账金额错误，请重新输入", submit2(app, in, ".", in.bankPasswordInput, "888888"));
			assertEquals("银行密码错误", submit2(app, in, "100", in.bankPasswordInput, "123456"));
		}
	}

	/**
	 * The margin account as its login (4020) leaves it: the account the 4016/4017/4021 pages send,
	 * and its bank list (marketBuffer) with the stand-in's one bank, flags "235".
	 */
	private static void marginLoggedIn() {
		AppState.hqAddressPoolB = new AccountInfo();
		AppState.hqAddressPoolB.account = "880012345678";
		BankDataCache banks = AppState.getInstance().marketBuffer = new BankDataCache();
		banks.putName("人民币", "0");
		banks.putType("工商银行", "01");
		banks.putAccount("人民币", "工商银行");
		banks.putIdentify("人民币工商银行", "235");
	}

	@Test
	public void marginAccountTransfersAndTheBalance() throws Exception {
		try (AppRun app = AppRun.start()) {
			marginLoggedIn();
			TransferFundsLayout in = (TransferFundsLayout) app.open(4016);
			assertEquals(View.GONE, in.findViewById(5000).getVisibility());
			assertEquals("转账成功，流水号 1，银行余额 49400.00，可用资金 100600.00",
					message(app.confirm(AppRun.submitTransfer(app, in, "traderzrq_", "bank2sc", "600", "bankpwd", "888888"))));

			TransferFundsLayout balance = (TransferFundsLayout) app.open(4021);
			assertEquals("工商银行余额: 49400.00", message(app.confirm(AppRun.submitTransfer(app, balance, "traderzrq_", "bankbalance", null, "bankpwd", "888888"))));
		}
	}

	@Test
	public void marginAccountRefusals() throws Exception {
		try (AppRun app = AppRun.start()) {
			marginLoggedIn();
			// opened before the margin login's bank list came, the page shows empty lists
			AppState.getInstance().marketBuffer = null;
			assertEquals(0, ((android.widget.Spinner) app.open(4016).findViewWithTag("traderzrq_bank2sc_currencytype")).getCount());
			marginLoggedIn();
			TransferFundsLayout in = (TransferFundsLayout) app.open(4016);
			assertEquals("请输入转账金额", message(AppRun.submitTransfer(app, in, "traderzrq_", "bank2sc", "", "bankpwd", "888888")));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// a refusal of the server comes as the page's error notice
			AppRun.submitTransfer(app, in, "traderzrq_", "bank2sc", "100", "bankpwd", "111111").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("银行密码错误"), 5000));
		}
	}
}
