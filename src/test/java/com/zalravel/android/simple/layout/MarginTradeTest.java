package com.zalravel.android.simple.layout;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/** The margin trading pages of issue 10, run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarginTradeTest {

	private static String message(AlertDialog dialog) {
		return dialog == null ? "" : String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
	}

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

	/** The text beside the label in the label's row ("" when there is none). */
	private static String valueOf(View view, String label) {
		if (view instanceof LinearLayout) {
			LinearLayout row = (LinearLayout) view;
			for (int i = 0; i + 1 < row.getChildCount(); i++) {
				View child = row.getChildAt(i);
				if (child instanceof TextView && label.equals(((TextView) child).getText().toString()))
					return ((TextView) row.getChildAt(i + 1)).getText().toString();
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String found = valueOf(((ViewGroup) view).getChildAt(i), label);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Starts the app with the margin account logged in: the state the trade login leaves (the
	 * accounts the trade requests send). The trade login page is issue 8's.
	 */
	private static AppRun startLoggedIn() throws Exception {
		AppRun app = AppRun.start();
		AppState.accountInfo = new AccountInfo();
		AppState.accountInfo.account = "880012345678";
		AppState.accountInfo.password = "123456";
		AppState.hqAddressPoolB = new AccountInfo();
		AppState.hqAddressPoolB.accountNo = "880012345678";
		return app;
	}

	/** Presses the toolbar button of the action and returns the dialog that comes up. */
	private static AlertDialog press(AppRun app, View page, String action) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewWithTag(action).performClick();
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses OK on the dialog and returns the next dialog that comes up. */
	private static AlertDialog confirm(AppRun app, AlertDialog dialog) throws Exception {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog, 5000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void cashRepaymentLowersTheDebtTheBalanceQueryShows() throws Exception {
		try (AppRun app = startLoggedIn()) {
			RepayPage page = (RepayPage) app.open(4024);
			assertTrue(app.waitFor(() -> "20000.00".equals(valueOf(page, "需还款额")), 5000));
			assertEquals("100000.00", valueOf(page, "可用余额"));
			field(page, "输入金额").setText("5000.50");
			AlertDialog ask = press(app, page, "1104");
			assertTrue(message(ask), message(ask).contains("还款金额:  5000.50 元"));
			AlertDialog reply = confirm(app, ask);
			assertEquals("还款成功，还款金额 5000.50 元，剩余负债 14999.50 元", message(reply));
			// closing the reply reloads the balance and the debt (406)
			reply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(valueOf(page, "需还款额"), app.waitFor(() -> "14999.50".equals(valueOf(page, "需还款额")), 5000));
			assertEquals("94999.50", valueOf(page, "可用余额"));
			assertEquals("", field(page, "输入金额").getText().toString());
		}
	}

	@Test
	public void repaymentPastTheDebtIsRefusedAndAnEmptyAmountIsNotSent() throws Exception {
		try (AppRun app = startLoggedIn()) {
			RepayPage page = (RepayPage) app.open(4024);
			assertTrue(app.waitFor(() -> "20000.00".equals(valueOf(page, "需还款额")), 5000));
			assertEquals("还款金额错误，请重新输入", message(press(app, page, "1104")));
			field(page, "输入金额").setText("30000");
			AlertDialog refusal = confirm(app, press(app, page, "1104"));
			assertEquals("还款金额超过负债，还款 30000.00，负债 20000.00", message(refusal));
			// the debt is as it was
			refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("20000.00", valueOf(page, "需还款额"));
		}
	}
}
