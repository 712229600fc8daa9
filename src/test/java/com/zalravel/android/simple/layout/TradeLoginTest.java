package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The trade login (TradeLoginView, 2050 and 4020), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

	private static String lastDialogMessage() {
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

	/** Opens the login and waits for its first step (201: branches and account types). */
	private static TradeLoginView open(AppRun app, int pageType) throws Exception {
		TradeLoginView page = (TradeLoginView) app.open(pageType);
		assertTrue(app.waitFor(() -> page.departments != null && !page.loading, 5000));
		return page;
	}

	private static void login(TradeLoginView page, String account, String password) {
		page.accountEdit.setText(account);
		page.passwordEdit.setText(password);
		page.loginButton.performClick();
	}

	@Test
	public void tradeLoginWithTheTypedAccountSetsTheTradeAccount() throws Exception {
		try (AppRun app = AppRun.start()) {
			TradeLoginView page = open(app, 2050);
			// the 201 reply fills the branch and account-type choices
			assertEquals("示例证券总部营业部", page.departmentNames.get(1));
			assertEquals("ZJACCOUNT", page.accountTypeCodes.get(0));

			login(page, "880012345678", "123456");
			assertTrue(app.waitFor(() -> AppState.loggedIn, 5000));
			assertEquals("880012345678", AppState.accountInfo.account);
			assertEquals("ZJACCOUNT", AppState.accountInfo.accountType);
			assertEquals("0101", AppState.accountInfo.branchCode);
			assertEquals("示例客户", AppState.accountInfo.userName);
			assertEquals("880012345678", AppHelper.savedTradeAccount);
			// the login reply's depository banks, which the bank transfer pages offer
			assertArrayEquals(new String[] { "工商银行" }, AppHelper.tradeBankNameList);
			assertArrayEquals(new String[] { "01" }, AppHelper.tradeBankCodeList);
			assertArrayEquals(new String[] { "235" }, AppHelper.tradeBankPwdFlags);
			assertFalse(AppState.isNightMode);
			// then the stock trade menu (2101) opens
			assertTrue(app.waitFor(() -> app.group.currentView instanceof TradeMenuPage, 5000));
		}
	}

	@Test
	public void marginLoginSetsTheMarginAccount() throws Exception {
		try (AppRun app = AppRun.start()) {
			TradeLoginView page = open(app, 4020);
			// page 4020 preselects the rzrq account type
			assertEquals("RZRQZJACCOUNT", page.accountTypeCodes.get(page.extraIndex));
			login(page, "880012345678", "123456");
			assertTrue(app.waitFor(() -> AppState.isNightMode, 5000));
			assertEquals("880012345678", AppState.hqAddressPoolB.account);
			assertEquals("RZRQZJACCOUNT", AppState.hqAddressPoolB.accountType);
			assertFalse(AppState.loggedIn);
		}
	}

	@Test
	public void emptyFieldsAreCheckedAndAWrongPasswordIsRefused() throws Exception {
		try (AppRun app = AppRun.start()) {
			TradeLoginView page = open(app, 2050);
			login(page, "", "123456");
			assertEquals("交易账号不能为空!", lastDialogMessage());
			login(page, "880012345678", "");
			assertEquals("交易密码不能为空!", lastDialogMessage());

			login(page, "880012345678", "654321");
			assertTrue(app.waitFor(() -> "交易密码错误，请重新输入".equals(lastDialogMessage()), 5000));
			assertFalse(AppState.loggedIn);
			// a refused login closes the page
			assertTrue(app.group.currentView != page);
		}
	}

	/** Layout mode 1: the account is picked from the account list (207); deleting it (209) takes it off. */
	@Test
	public void listModePicksTheListedAccountAndDeletesIt() throws Exception {
		int mode = AppState.config.layoutMode;
		AppState.config.layoutMode = 1;
		try (AppRun app = AppRun.start()) {
			TradeLoginView page = (TradeLoginView) app.open(2050);
			assertTrue(app.waitFor(() -> AppState.cachedItems.size() == 2 && !page.loading, 5000));
			// the trade login lists the fund account, not the margin one
			assertEquals(1, page.accountList.size());
			page.accountText.performClick();
			ShadowAlertDialog picker = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("880012345678-资金账号", String.valueOf(picker.getItems()[0]));
			picker.clickOnItem(0);
			assertEquals("880012345678", page.accountText.getText().toString());

			page.passwordEdit.setText("123456");
			page.loginButton.performClick();
			assertTrue(app.waitFor(() -> AppState.loggedIn, 5000));
			assertEquals("0101", AppState.accountInfo.branchCode);

			page.deleteAccountButton.performClick();
			assertTrue(app.waitFor(() -> AppState.cachedItems.size() == 1 && !page.loading, 5000));
			assertEquals("账号 880012345678 已删除", ShadowToast.getTextOfLatestToast());
			assertEquals(0, page.accountList.size());
		} finally {
			AppState.config.layoutMode = mode;
		}
	}
}
