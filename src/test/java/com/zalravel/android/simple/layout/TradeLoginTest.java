/*
 * Robolectric tests for the trade login pages opened as 2050 and 4020. login fills the fields
 * found by resource name and copies the shown verification code, or types a wrong one, then taps
 * login; logIn wraps it and waits for AppState.loggedIn. The @Before method resets the static
 * login fields, including isNightMode, which the margin login sets. Outcomes are read from the
 * latest AlertDialog through lastDialogMessage.
 */
package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.config.qlsc2uiphone.HtscTradeLoginView;
import com.zalravel.android.simple.config.qlscuiphone.DynamicPasswordView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The trade logins as the app routes them (the UI set's HtscTradeLoginView on 2050 and 4020),
 * run from MainActivity against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

	/**
	 * Gives null when no AlertDialog has been shown. Otherwise the message is read through the
	 * shadow, and String.valueOf turns a missing message into "null".
	 */
	static String lastDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
	}

	@Before
	public void loggedOut() {
		AppState.loggedIn = false;
		AppState.isNightMode = false;
		AppState.accountInfo = null;
		AppState.hqAddressPoolB = null;
	}

	/**
	 * The id is looked up by resource name from the page's own context; findViewById gives null
	 * when the page lacks that view.
	 */
	static View field(View page, String id) {
		return page.findViewById(AppUtil.getViewId(page.getContext(), id));
	}

	/** Types the account, the password and the code (the shown one when right) and taps login. */
	public static void login(View page, String account, String password, boolean rightCode) {
		((tztEditText) field(page, "tztqlsctradeloginaccountedit")).setText(account);
		((tztEditText) field(page, "tzthtsccfttradelogintradepwdedit")).setText(password);
		// The code is copied from the TextView that shows it; rightCode false types "0000", which
		// the tests expect to be refused.
		CharSequence code = ((TextView) field(page, "tztqlsctradecodetv")).getText();
		((tztEditText) field(page, "tztqlsccfttradeloginsafeedit")).setText(rightCode ? code : "0000");
		field(page, "tzthtsccfttradeloginloginbtn").performClick();
	}

	/** Logs in at the trade login (2050) with the stand-in's client. */
	static void logIn(AppRun app, String account) throws Exception {
		// The login page is opened directly rather than through the trade tab.
		login(app.open(2050), account, "123456", true);
		assertTrue(app.waitFor(() -> AppState.loggedIn, 5000));
	}

	/** 2050: the login sets the trade account, asks for the check key (41080) and opens the stock trade menu (2101). */
	@Test
	public void tradeLoginSetsTheTradeAccount() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = app.open(2050);
			assertTrue(page instanceof HtscTradeLoginView);
			// pendingCode is cleared first, so the later check sees a value set by this login
			// rather than one left over.
			AppState.getInstance().pendingCode = null;
			login(page, "880012345678", "123456", true);
			assertTrue(app.waitFor(() -> AppState.loggedIn, 5000));
			assertEquals("880012345678", AppState.accountInfo.account);
			assertEquals("ZJACCOUNT", AppState.accountInfo.accountType);
			assertEquals("示例客户", AppState.accountInfo.userName);
			assertEquals("880012345678", AppHelper.savedTradeAccount);
			assertFalse(AppState.isNightMode);
			assertTrue(app.waitFor(() -> app.group.currentView instanceof TradeMenuPage, 5000));
			// The pending code must start with "5678", the last four digits of the account typed.
			assertTrue(app.waitFor(() -> String.valueOf(AppState.getInstance().pendingCode).startsWith("5678"), 5000));
		}
	}

	/**
	 * 4020 logs in by the token (连心锁): refused while the token is locked; once unlocked on the
	 * token page (2066, after a trade login), the login sets the margin account.
	 */
	@Test
	public void marginLoginNeedsTheUnlockedTokenAndSetsTheMarginAccount() throws Exception {
		try (AppRun app = AppRun.start()) {
			app.tradeTab();
			login(app.tapRow(4020), "880012345678", "123456", true);
			// The first attempt runs while the token is still locked, so the login is refused and
			// no margin account is set.
			assertTrue(app.waitFor(() -> "连心锁已锁定，请先解锁".equals(lastDialogMessage()), 5000));
			assertFalse(AppState.isNightMode);
			// the refused login keeps no margin account
			assertNull(AppState.hqAddressPoolB);

			// A trade login comes first, since the token page is used after one.
			logIn(app, "880012345678");
			View token = app.open(2066);
			List<EditText> edits = AccountPagesTest.find(token, EditText.class, new ArrayList<EditText>());
			// The two EditTexts are filled in order, then the button tagged 1104 is pressed;
			// success is read from the dialog message.
			edits.get(0).setText("123456");
			edits.get(1).setText("654321");
			token.findViewWithTag("1104").performClick();
			assertTrue(app.waitFor(() -> "解锁成功".equals(lastDialogMessage()), 5000));

			View page = app.open(4020);
			login(page, "880012345678", "123456", true);
			// Success of the margin login is detected by isNightMode turning true, which the
			// @Before reset makes meaningful.
			assertTrue(app.waitFor(() -> AppState.isNightMode, 5000));
			assertEquals("880012345678", AppState.hqAddressPoolB.account);
			assertEquals("RZRQZJACCOUNT", AppState.hqAddressPoolB.accountType);
			assertTrue(app.waitFor(() -> app.group.currentView instanceof TradeMenuPage, 5000));
		}
	}

	/** An empty account or password or a wrong code is refused before sending; a wrong password by the stand-in. */
	@Test
	public void emptyFieldsAndAWrongCodeAreCheckedAndAWrongPasswordIsRefused() throws Exception {
		try (AppRun app = AppRun.start()) {
			app.tradeTab();
			View page = app.tapRow(2050);
			// its words read on its dark ground: the account typed, the hints, the choices, the keep box, the code
			((tztEditText) field(page, "tztqlsctradeloginaccountedit")).setText("880012345678");
			// unreadable returns the texts that fall below 4.5; an empty list means every one
			// passed.
			assertEquals(new ArrayList<String>(), TradeMenuTest.unreadable(page, 4.5));
			// These three checks run before anything is sent, so each message is asserted at once
			// without waitFor.
			login(page, "", "123456", true);
			assertEquals("请输入交易账号", lastDialogMessage());
			login(page, "880012345678", "", true);
			assertEquals("请输入交易密码", lastDialogMessage());
			login(page, "880012345678", "123456", false);
			assertEquals("您输入验证码有误", lastDialogMessage());

			// A wrong password reaches the server, so its refusal is waited for.
			login(page, "880012345678", "654321", true);
			assertTrue(app.waitFor(() -> "交易密码错误，请重新输入".equals(lastDialogMessage()), 5000));
			assertFalse(AppState.loggedIn);
			// a refused login closes the page, back to the 交易 tab it was opened from
			assertTrue(app.group.currentView instanceof com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage);
			// After the refusal, the current view must be the title bar page showing 1287.
			assertEquals(1287, ((com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage) app.group.currentView).currentPageId);
		}
	}

	/** The token (连心锁) button checks the account at the stand-in (681), then opens the token page (2066). */
	@Test
	public void tokenButtonOpensTheTokenPage() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = app.open(2050);
			((tztEditText) field(page, "tztqlsctradeloginaccountedit")).setText("880012345678");
			((tztEditText) field(page, "tzthtsccfttradelogintradepwdedit")).setText("123456");
			((tztEditText) field(page, "tztqlsccfttradeloginsafeedit")).setText(((TextView) field(page, "tztqlsctradecodetv")).getText());
			// Account, password and code are typed without pressing login, then the token button
			// is pressed instead.
			field(page, "tztqlscjyloginlxs").performClick();
			assertTrue(app.waitFor(() -> app.group.currentView instanceof DynamicPasswordView, 5000));
		}
	}

	/** A kept account (the keep box is ticked by default) comes back masked in the next login, which logs in with the full account. */
	@Test
	public void keptAccountIsShownMaskedAndLogsIn() throws Exception {
		try (AppRun app = AppRun.start()) {
			logIn(app, "880012345678");
			// Only loggedIn is reset by hand, so the kept account survives and the login form
			// shows again.
			AppState.loggedIn = false;
			View page = app.open(2050);
			tztEditText account = (tztEditText) field(page, "tztqlsctradeloginaccountedit");
			// The kept account shows its first two and last six characters, with the middle four
			// replaced by asterisks.
			assertEquals("88****345678", account.getText().toString());
			// The masked text itself is submitted, yet accountInfo ends up with the full account.
			login(page, account.getText().toString(), "123456", true);
			assertTrue(app.waitFor(() -> AppState.loggedIn, 5000));
			assertEquals("880012345678", AppState.accountInfo.account);
		}
	}
}
