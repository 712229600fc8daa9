/*
 * Runs the login-related pages against the app's local server: the phone login, the password
 * change from the stock, margin and futures menus, and the preset message with its login echo.
 * change types the three fields and presses the page's 确定 button, found by its tag.
 * changeRefusedThenMade first sends a wrong old password and waits for the refusal toast, then
 * sends 123456 → 654321 and presses 确定 on the success notice. Each password test then checks that
 * its login was dropped and that the new password logs in. @After reuses TradeMenuTest's reset so
 * later classes start logged out.
 */
package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.config.qlscuiphone.PhoneLoginPage;
import com.zalravel.android.simple.config.qlscuiphone.PresetMessagePage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login pages, run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {

	/** The logins the tests make are taken back, so other test classes start logged out. */
	@After
	public void loggedOut() {
		new TradeMenuTest().loggedOut();
	}

	private static String lastDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown. Callers that match text wrap the result in
		// String.valueOf.
		return dialog == null ? null : String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
	}

	@Test
	public void phoneLoginRefusesABadNumberAndLogsInWithAGoodOne() throws Exception {
		try (AppRun app = AppRun.start()) {
			PhoneLoginPage page = (PhoneLoginPage) app.open(2001);
			page.phoneInput.setText("12345");
			page.loginButton.performClick();
			assertEquals("请输入正确的手机号码！", lastDialogMessage());

			// Cleared first, so the wait below can only pass through this login.
			AppState.hasMobileAccount = false;
			page.phoneInput.setText("13800138000");
			page.loginButton.performClick();
			assertTrue(app.waitFor(() -> AppState.hasMobileAccount, 5000));
			assertEquals("13800138000", AppState.mobileCode);
		}
	}

	/** Types old/new/confirm into the page and presses its 确定 button. */
	private static void change(PasswordChangePage page, String old, String changed, String confirm) {
		page.originalInput.setText(old);
		page.newInput.setText(changed);
		page.confirmInput.setText(confirm);
		// 1104 is the tag of the page's 确定 button.
		page.findViewWithTag("1104").performClick();
	}

	/** The stand-in refuses a wrong old password (111111), then changes 123456 to 654321, and 确定 is pressed on its notice. */
	private static void changeRefusedThenMade(AppRun app, PasswordChangePage page) throws Exception {
		change(page, "111111", "654321", "654321");
		// The server's refusal of a wrong old password comes as a toast, not a dialog.
		assertTrue(app.waitFor(() -> "原交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Waits for the page to stop being busy before the second submission. The result is not
		// asserted, so a timeout only lets the test go on.
		app.waitFor(() -> !page.busy, 2000);
		change(page, "123456", "654321", "654321");
		assertTrue(app.waitFor(() -> "交易密码修改成功，请用新密码登录".equals(lastDialogMessage()), 5000));
		// Pressing 确定 on the success notice is what makes the page go back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** 修改密码 (2117, a row of the logged-in trade menu): its checks, the stand-in's refusal, then 确定 on the success goes back and the new password logs in. */
	@Test
	public void passwordChangeChecksTheFieldsAndTheNewPasswordLogsIn() throws Exception {
		try (AppRun app = AppRun.start()) {
			app.logIn("880012345678", "123456");
			PasswordChangePage page = (PasswordChangePage) app.tapRow(2117);
			// The mismatch between new and confirm is caught by the page before anything is sent.
			change(page, "123456", "654321", "654320");
			assertEquals("新交易密码和确认交易密码不一致", lastDialogMessage());
			changeRefusedThenMade(app, page);
			// the page goes back (the back key's key up) to the menu; one more back is the login page
			assertTrue(app.waitFor(() -> app.group.currentView instanceof TradeMenuPage && !AppState.loggedIn, 2000));
			app.group.onBack();
			// One more back reaches the login page, where the new password is typed and true is
			// passed.
			TradeLoginTest.login(app.group.currentView, "880012345678", "654321", true);
			assertTrue(app.waitFor(() -> AppState.loggedIn, 5000));
		}
	}

	/**
	 * 修改密码 (4015, the margin menu's 其他) after the 融资融券 login (4020) alone sends the margin
	 * account: its check, the stand-in's refusal, then the success leaves the margin login, and the
	 * new password logs in there.
	 */
	@Test
	public void marginPasswordChangeSendsTheMarginAccount() throws Exception {
		try (AppRun app = AppRun.start()) {
			TradeMenuTest.marginLogin(app);
			app.tapRow(4048);
			PasswordChangePage page = (PasswordChangePage) app.tapRow(4015);
			// An empty old password is refused by the page's length check.
			change(page, "", "654321", "654321");
			assertEquals("原交易密码不能为空且长度为6位", lastDialogMessage());
			changeRefusedThenMade(app, page);
			// The test reads AppState.isNightMode as the margin login's state: false once the
			// change has dropped it, true again after the new login.
			assertTrue(app.waitFor(() -> app.group.currentView instanceof TradeMenuPage && !AppState.isNightMode, 2000));
			// Backs out to the title bar page so that tradeTab can open the tab afresh.
			while (!(app.group.currentView instanceof com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage))
				app.group.onBack();
			app.tradeTab();
			// tapRow returns the 4020 login view, and the new password is entered there directly.
			TradeLoginTest.login(app.tapRow(4020), "880012345678", "654321", true);
			assertTrue(app.waitFor(() -> AppState.isNightMode, 5000));
		}
	}

	/**
	 * 修改密码 (4705, the futures menu's row) changes the futures password: the page's check, the
	 * stand-in's refusal, then the success leaves the futures login, where the old password is
	 * refused and the new one logs in.
	 */
	@Test
	public void futuresPasswordChangeIsTheNextFuturesLogin() throws Exception {
		try (AppRun app = AppRun.start()) {
			app.logIn("880012345678", "123456");
			TradeMenuTest.futuresLogin(app, "123456");
			assertTrue(app.waitFor(() -> AppState.futuresLoginDone && app.group.currentView instanceof TradeMenuPage, 5000));
			PasswordChangePage page = (PasswordChangePage) app.tapRow(4705);
			change(page, "123456", "654321", "654320");
			assertEquals("新交易密码和确认交易密码不一致", lastDialogMessage());
			changeRefusedThenMade(app, page);
			assertTrue(app.waitFor(() -> app.group.currentView instanceof TradeMenuPage && !AppState.futuresLoginDone, 2000));
			// Backs out until the menu of page type 2101 shows, the menu futuresLogin starts from.
			while (!(app.group.currentView instanceof TradeMenuPage) || ((TradeMenuPage) app.group.currentView).getPageType() != 2101)
				app.group.onBack();
			TradeMenuTest.futuresLogin(app, "123456");
			// The old password, now refused by the server, is reported in a dialog.
			assertTrue(app.waitFor(() -> "交易密码错误，请重新输入".equals(lastDialogMessage()), 5000));
			TradeMenuTest.futuresLogin(app, "654321");
			assertTrue(app.waitFor(() -> AppState.futuresLoginDone, 5000));
		}
	}

	/**
	 * 预留消息 (2101's row 4140), logged in on the login page: 4142 finds none, 4141 refuses an empty
	 * text and keeps the typed one; the second login's echo (and 4142) shows it after the first
	 * login's time and address, which the first login's echo has none of.
	 */
	@Test
	public void presetMessageIsKeptAndEchoedWithTheLastLoginOnTheSecondLogin() throws Exception {
		try (AppRun app = AppRun.start()) {
			app.logIn("880012345678", "123456");
			// The first login's echo has empty time, address and MAC fields, and a placeholder for
			// the preset text.
			assertEquals("上次登录时间:\r\n上一次登录IP:\r\n上一次登录MAC:\r\n预留信息内容:请在回显设置中设置预留信息内容\r\n", lastDialogMessage());
			app.tapRow(4140);
			app.tapRow(4142);
			assertTrue(app.waitFor(() -> "无预留消息内容".equals(lastDialogMessage()), 5000));

			app.group.onBack();
			PresetMessagePage page = (PresetMessagePage) app.tapRow(4141);
			EditText text = (EditText) page.findViewWithTag("tzttrade_qlsc_yuliuxiaoxi_conntext");
			// Pressing 确定 with the text still empty is refused by the page.
			page.findViewWithTag("1104").performClick();
			assertEquals("请输入留言内容", lastDialogMessage());
			text.setText("暗号: 蓝天白云");
			page.findViewWithTag("1104").performClick();
			assertEquals("是否同意发出预留消息?", lastDialogMessage());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> "预留消息设置成功: 暗号: 蓝天白云".equals(lastDialogMessage()), 5000));

			// back (4141, 4140, 2101) to the login page, and the second login
			for (int i = 0; i < 3; i++)
				app.group.onBack();
			TradeLoginTest.login(app.group.currentView, "880012345678", "123456", true);
			String echo = "上次登录时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\r\n上一次登录IP:127\\.0\\.0\\.1\r\n上一次登录MAC:\r\n预留信息内容:暗号: 蓝天白云\r\n";
			assertTrue(app.waitFor(() -> String.valueOf(lastDialogMessage()).matches(echo), 5000));
			AlertDialog echoed = ShadowAlertDialog.getLatestAlertDialog();
			String shown = lastDialogMessage();
			app.tapRow(4140);
			app.tapRow(4142);
			// The wait needs a new dialog object with the same text, so the query's answer is told
			// apart from the echo still on screen.
			assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != echoed && shown.equals(lastDialogMessage()), 5000));
		}
	}
}
