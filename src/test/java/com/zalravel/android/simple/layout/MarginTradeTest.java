/*
 * Robolectric tests of the margin financing and collateral pages. A financing buy on page 4003
 * creates debt, and the repayment page 4024 shows that debt and lowers it. Repayment with no debt
 * and a buy beyond the credit limit are refused. Page 4026 moves shares from the ordinary account
 * into the margin account. The login is written straight into the static AppState, including
 * hqAddressPoolB, and the After method clears all of it. Fields are found by hint, by the label
 * beside them in a row, or by tag. Dialogs are caught by comparing ShadowAlertDialog's latest
 * dialog before and after a click.
 */
package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.config.qlscuiphone.CollateralTransferPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The margin trading pages, run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarginTradeTest {

	/** The page's text field with this hint. */
	private static EditText field(View view, String hint) {
		// String.valueOf turns a missing hint into the text "null" instead of throwing, so a field
		// without a hint simply does not match.
		if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint())))
			return (EditText) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The search is depth-first: the first match in child order wins, and null comes
				// back when no EditText in the tree has the hint.
				EditText found = field(((ViewGroup) view).getChildAt(i), hint);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The text beside the label in the label's row ("" when there is none). */
	static String valueOf(View view, String label) {
		if (view instanceof LinearLayout) {
			LinearLayout row = (LinearLayout) view;
			// The bound i + 1 < count keeps the neighbour index in range, so a label that is the
			// row's last child is skipped.
			for (int i = 0; i + 1 < row.getChildCount(); i++) {
				View child = row.getChildAt(i);
				// Only the view right after the label is read, and it must be a TextView or the
				// cast throws.
				if (child instanceof TextView && label.equals(((TextView) child).getText().toString()))
					return ((TextView) row.getChildAt(i + 1)).getText().toString();
			}
		}
		// A LinearLayout with no matching label falls through to a search of its children, so rows
		// nested inside rows are found too.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String found = valueOf(((ViewGroup) view).getChildAt(i), label);
				if (found != null)
					return found;
			}
		}
		// Reached when neither this view nor any view below it holds the label. Callers such as
		// openRepay test for this null.
		return null;
	}

	/**
	 * Starts the app with the margin account logged in: the state the trade login leaves (the
	 * accounts the trade requests send).
	 */
	private static AppRun startLoggedIn() throws Exception {
		AppRun app = AppRun.start();
		AppState.accountInfo = new AccountInfo();
		AppState.accountInfo.account = "880012345678";
		AppState.accountInfo.password = "123456";
		AppState.accountInfo.accountNo = "880012345678";
		AppState.hqAddressPoolB = new AccountInfo();
		AppState.hqAddressPoolB.accountNo = "880012345678";
		AppState.hqAddressPoolB.account = "880012345678";
		AppState.loggedIn = true;
		return app;
	}

	/** The login state the tests set is taken back, so other test classes start logged out. */
	@After
	public void loggedOut() {
		AppState.loggedIn = false;
		AppState.accountInfo = null;
		AppState.hqAddressPoolB = null;
	}

	/** Opens the repayment page and waits for the balance and debt query (406) to show. */
	private static RepayPage openRepay(AppRun app) throws Exception {
		RepayPage page = (RepayPage) app.open(4024);
		// valueOf is called twice on each poll: the first call guards against null, and the second
		// checks that the 406 reply has filled in a value.
		assertTrue(app.waitFor(() -> valueOf(page, "需还款额") != null && valueOf(page, "需还款额").length() > 0, 5000));
		return page;
	}

	/** Opens the financing buy page (4003), types the code and waits for the stock's name and quote. */
	private static TradeOrderPanel openFinancingBuy(AppRun app, String code, String name) throws Exception {
		TradeOrderPanel page = (TradeOrderPanel) app.open(4003);
		page.codeInput.setText(code);
		// requestPending going false means the quote request has finished, so priceInput already
		// holds the price the page received.
		assertTrue(app.waitFor(() -> name.equals(page.stockNameView.getText().toString()) && !page.requestPending, 5000));
		return page;
	}

	/** Presses the toolbar button of the action and returns the dialog that comes up. */
	private static AlertDialog press(AppRun app, View page, String action) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewWithTag(action).performClick();
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types the amount, presses 确定 and confirms; returns the reply the page shows. */
	static AlertDialog repay(AppRun app, RepayPage page, String amount) throws Exception {
		// If no field has this hint, field returns null and this line throws.
		field(page, "输入金额").setText(amount);
		AlertDialog ask = press(app, page, "1104");
		// The amount must appear exactly as typed, with the two spaces after the colon that the
		// page's message uses.
		assertTrue(message(ask), message(ask).contains("还款金额:  " + amount + " 元"));
		return app.confirm(ask);
	}

	@Test
	public void financingBuyAddsDebtThatACashRepaymentLowers() throws Exception {
		try (AppRun app = startLoggedIn()) {
			TradeOrderPanel buy = openFinancingBuy(app, "600036", "招商银行");
			double last = Double.parseDouble(buy.priceInput.getText().toString());
			// The price is raised 0.5 above the quote; for example, 35.20 becomes 35.70. The fill
			// price still comes from the reply.
			buy.priceInput.setText(String.format(java.util.Locale.ROOT, "%.2f", last + 0.5));
			buy.quantityInput.setText("1000");
			AlertDialog ask = press(app, buy, "4001");
			assertTrue(message(ask), message(ask).contains("委托数量：1000"));
			String reply = message(app.confirm(ask));
			// filled at the market's last price at that moment: the amount paid becomes debt
			java.util.regex.Matcher fill = java.util.regex.Pattern.compile("成交价 ([0-9.]+)，融资负债 ([0-9.]+)$").matcher(reply);
			assertTrue(reply, reply.startsWith("委托已成交") && fill.find());
			// The debt is the fill price times 1000 shares, rounded to cents by rounding value ×
			// 100. For example, 35.2 gives 35200.00.
			double debt = Math.round(Double.parseDouble(fill.group(1)) * 1000 * 100) / 100.0;
			assertEquals(String.format(java.util.Locale.ROOT, "%.2f", debt), fill.group(2));

			// the repayment page's query shows the debt; the client's own cash is as it was
			RepayPage page = openRepay(app);
			assertEquals(fill.group(2), valueOf(page, "需还款额"));
			// The cash balance stays at 100000.00, because the buy was paid with credit.
			assertEquals("100000.00", valueOf(page, "可用余额"));

			AlertDialog done = repay(app, page, "5000.50");
			// For example, a debt of 35200.00 less 5000.50 leaves 30199.50.
			String left = String.format(java.util.Locale.ROOT, "%.2f", debt - 5000.50);
			assertEquals("还款成功，还款金额 5000.50 元，剩余负债 " + left + " 元", message(done));
			// closing the reply reloads the balance and the debt (406)
			done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(valueOf(page, "需还款额"), app.waitFor(() -> left.equals(valueOf(page, "需还款额")), 5000));
			// The repayment comes out of cash: 100000.00 - 5000.50 = 94999.50.
			assertEquals("94999.50", valueOf(page, "可用余额"));
			// After the reload the amount field must be empty again.
			assertEquals("", field(page, "输入金额").getText().toString());
		}
	}

	@Test
	public void refusalsAndAnEmptyAmount() throws Exception {
		try (AppRun app = startLoggedIn()) {
			RepayPage page = openRepay(app);
			// A fresh start carries no debt.
			assertEquals("0.00", valueOf(page, "需还款额"));
			// an empty amount is stopped by the page itself
			assertEquals("还款金额错误，请重新输入", message(press(app, page, "1104")));
			// with no debt the stand-in refuses a repayment
			assertEquals("融资账户无负债，无需还款", message(repay(app, page, "100")));

			// a financing buy past the credit limit is refused
			TradeOrderPanel buy = openFinancingBuy(app, "600036", "招商银行");
			// 100000 shares cost more than the 200000.00 limit at any price above 2.00, since
			// 100000 × 2 = 200000.
			buy.quantityInput.setText("100000");
			String reply = message(app.confirm(press(app, buy, "4001")));
			assertTrue(reply, reply.startsWith("融资额度不足，融资 ") && reply.endsWith("，可用额度 200000.00"));
			// Reopening the repayment page queries again, and the refused buy must have left no
			// debt behind.
			assertEquals("0.00", valueOf(openRepay(app), "需还款额"));
		}
	}

	private static String tagText(View page, String tag) {
		return ((TextView) page.findViewWithTag(tag)).getText().toString();
	}

	@Test
	public void collateralTransferMovesSharesIntoTheMarginAccount() throws Exception {
		try (AppRun app = startLoggedIn()) {
			CollateralTransferPanel page = (CollateralTransferPanel) app.open(4026);
			// The page is used only after its direction field has become 1.
			assertTrue(app.waitFor(() -> page.direction == 1, 5000));
			((EditText) page.findViewWithTag("tzttraderzrq_danbaohuazhuan_code")).setText("600036");
			// Both account fields are filled by the lookup that typing the code starts, alongside
			// the name.
			assertTrue(app.waitFor(() -> "招商银行".equals(tagText(page, "tzttraderzrq_danbaohuazhuan_name"))
					&& "A880012345".equals(tagText(page, "tzttraderzrq_danbaohuazhuan_xingyongzhanghu"))
					&& "A880012345".equals(tagText(page, "tzttraderzrq_danbaohuazhuan_putongzhanghu")), 5000));
			// the shares free to move (117) follow the accounts
			assertTrue(app.waitFor(() -> "1000".equals(tagText(page, "tzttraderzrq_danbaohuazhuan_keyongjine")), 5000));
			((EditText) page.findViewWithTag("tzttraderzrq_danbaohuazhuan_count")).setText("300");
			AlertDialog ask = press(app, page, "1104");
			assertTrue(message(ask), message(ask).contains("过户数量:300"));
			// 1000 shares free minus 300 moved leaves 700 in the ordinary account.
			assertEquals("划转成功：招商银行 300 股转入信用账户，担保品 300 股，普通账户可用 700 股", message(app.confirm(ask)));

			// the ordinary account has 700 left: a transfer of 800 is refused
			((EditText) page.findViewWithTag("tzttraderzrq_danbaohuazhuan_count")).setText("800");
			// 800 is more than the 700 left, so the request is refused.
			assertEquals("可划转数量不足，划转 800，普通账户可用 700", message(app.confirm(press(app, page, "1104"))));

			// an empty amount is stopped by the page itself
			((EditText) page.findViewWithTag("tzttraderzrq_danbaohuazhuan_count")).setText("");
			// An empty count is stopped before any confirmation, so the message comes from the
			// first dialog.
			assertEquals("请输入过户数量", message(press(app, page, "1104")));
		}
	}
}
