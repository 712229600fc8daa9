package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/** The account pages (AddTradeAccountView, 2051), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

	private static String lastDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
	}

	private static <T extends View> List<T> find(View view, Class<T> kind, List<T> found) {
		if (kind.isInstance(view))
			found.add(kind.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), kind, found);
		return found;
	}

	private static EditText edit(View page, String hint) {
		for (EditText e : find(page, EditText.class, new ArrayList<EditText>()))
			if (hint.equals(String.valueOf(e.getHint())))
				return e;
		throw new AssertionError("no field " + hint);
	}

	@Before
	public void loggedOut() {
		AppState.loggedIn = false;
		AppState.isNightMode = false;
		AppState.accountInfo = null;
	}

	/** The trade login's add-account button opens 2051, which asks for brokers (200) and then branches and types (201). */
	private static AddTradeAccountView openFromLogin(AppRun app) throws Exception {
		TradeLoginView login = (TradeLoginView) app.open(2050);
		assertTrue(app.waitFor(() -> login.departments != null && !login.loading, 5000));
		login.addAccountButton.performClick();
		assertTrue(app.waitFor(() -> app.group.currentView instanceof AddTradeAccountView, 5000));
		AddTradeAccountView page = (AddTradeAccountView) app.group.currentView;
		assertTrue(app.waitFor(() -> page.branches != null && page.accountTypes != null && !page.requesting, 5000));
		return page;
	}

	private static void submit(AddTradeAccountView page, String account, String password) {
		edit(page, "请输入交易账号").setText(account);
		edit(page, "请输入交易密码").setText(password);
		page.findViewWithTag("1104").performClick();
	}

	@Test
	public void addedShareholderAccountThenLogsIn() throws Exception {
		try (AppRun app = AppRun.start()) {
			AddTradeAccountView page = openFromLogin(app);
			List<Spinner> spinners = find(page, Spinner.class, new ArrayList<Spinner>());
			assertEquals("示例证券", spinners.get(0).getSelectedItem());
			assertEquals("示例证券总部营业部", spinners.get(1).getSelectedItem());
			assertEquals("SHACCOUNT", page.accountTypes[2][0]);
			spinners.get(2).setSelection(2);
			assertTrue(app.waitFor(() -> page.accountTypeIndex == 2, 5000));

			submit(page, "A880012345", "123456");
			assertTrue(app.waitFor(() -> "账号 A880012345 已添加".equals(lastDialogMessage()), 5000));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> app.group.currentView instanceof TradeLoginView, 5000));

			TradeLoginView login = (TradeLoginView) app.group.currentView;
			assertTrue(app.waitFor(() -> login.departments != null && !login.loading, 5000));
			login.accountEdit.setText("A880012345");
			login.passwordEdit.setText("123456");
			login.loginButton.performClick();
			assertTrue(app.waitFor(() -> AppState.loggedIn, 5000));
			assertEquals("A880012345", AppState.accountInfo.account);
		}
	}

	@Test
	public void emptyAccountIsCheckedAndAWrongPasswordIsRefused() throws Exception {
		try (AppRun app = AppRun.start()) {
			AddTradeAccountView page = openFromLogin(app);
			submit(page, "", "123456");
			assertEquals("交易账号不能为空", lastDialogMessage());
			submit(page, "880012345678", "");
			assertEquals("交易密码不能为空", lastDialogMessage());

			submit(page, "880012345678", "654321");
			assertTrue(app.waitFor(() -> "交易密码错误，请重新输入".equals(lastDialogMessage()), 5000));
			assertFalse(page.requesting);
			// the already listed fund account is refused too
			submit(page, "880012345678", "123456");
			assertTrue(app.waitFor(() -> "账号 880012345678 已在账号列表中".equals(lastDialogMessage()), 5000));
		}
	}
}
