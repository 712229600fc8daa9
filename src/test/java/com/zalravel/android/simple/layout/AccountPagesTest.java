package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowToast;

/** The account pages (AddTradeAccountView, 2051), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

	private static String lastDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no AlertDialog has been shown. A dialog without a message gives the
		// string "null", because String.valueOf turns a null into that text.
		return dialog == null ? null : String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
	}

	/**
	 * Adds the view itself when it matches and then recurses into its children, so matches come in
	 * depth-first layout order. The tests index into that order: spinners 0 to 2, edits 0 and 1,
	 * and image 1.
	 */
	static <T extends View> List<T> find(View view, Class<T> kind, List<T> found) {
		if (kind.isInstance(view))
			found.add(kind.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), kind, found);
		return found;
	}

	/**
	 * A field without a hint gives "null" through String.valueOf and so never matches.
	 */
	private static EditText edit(View page, String hint) {
		for (EditText e : find(page, EditText.class, new ArrayList<EditText>()))
			if (hint.equals(String.valueOf(e.getHint())))
				return e;
		throw new AssertionError("no field " + hint);
	}

	@Before
	public void loggedOut() {
		// These statics persist between tests in the same process, so each test starts logged out,
		// in day mode, with no account.
		AppState.loggedIn = false;
		AppState.isNightMode = false;
		AppState.accountInfo = null;
	}

	/** 2051 asks for brokers (200) and then branches and types (201). */
	private static AddTradeAccountView openAddAccount(AppRun app) throws Exception {
		AddTradeAccountView page = (AddTradeAccountView) app.open(2051);
		// Waits until both requests have filled their fields and no request is in flight, so the
		// spinners hold their final lists.
		assertTrue(app.waitFor(() -> page.branches != null && page.accountTypes != null && !page.requesting, 5000));
		return page;
	}

	private static void submit(AddTradeAccountView page, String account, String password) {
		edit(page, "请输入交易账号").setText(account);
		edit(page, "请输入交易密码").setText(password);
		// The OK button is found by the String tag "1104".
		page.findViewWithTag("1104").performClick();
	}

	@Test
	public void addedShareholderAccountThenLogsIn() throws Exception {
		try (AppRun app = AppRun.start()) {
			// logged out, the tab's 当日委托 opens the login and keeps its page for after it
			app.tradeTab();
			// When logged out, the trade tab's row 2108 must open the login page rather than its
			// own page.
			assertTrue(app.tapRow(2108) instanceof TradeLoginView);
			AddTradeAccountView page = openAddAccount(app);
			List<Spinner> spinners = find(page, Spinner.class, new ArrayList<Spinner>());
			assertEquals("示例证券", spinners.get(0).getSelectedItem());
			assertEquals("示例证券总部营业部", spinners.get(1).getSelectedItem());
			assertEquals("SHACCOUNT", page.accountTypes[2][0]);
			// Picks SHACCOUNT, row 2 of accountTypes. The page records the choice only once the
			// selection is handled, hence the wait.
			spinners.get(2).setSelection(2);
			assertTrue(app.waitFor(() -> page.accountTypeIndex == 2, 5000));

			submit(page, "A880012345", "123456");
			assertTrue(app.waitFor(() -> "账号 A880012345 已添加".equals(lastDialogMessage()), 5000));
			// Confirming the added-account dialog moves on to the trade login.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// then the trade login (2050) opens, and after it the page kept
			assertTrue(app.waitFor(() -> app.group.currentView instanceof TradeLoginView, 5000));
			TradeLoginTest.login(app.group.currentView, "A880012345", "123456", true);
			assertTrue(app.waitFor(() -> AppState.loggedIn, 5000));
			assertEquals("A880012345", AppState.accountInfo.account);
			// After the login, the page kept from row 2108 opens, here an EntrustCancelPage.
			assertTrue(app.waitFor(() -> app.group.currentView instanceof com.zalravel.android.simple.ui.EntrustCancelPage, 5000));
		}
	}

	@Test
	public void emptyAccountIsCheckedAndAWrongPasswordIsRefused() throws Exception {
		try (AppRun app = AppRun.start()) {
			AddTradeAccountView page = openAddAccount(app);
			submit(page, "", "123456");
			// No wait is needed, because the empty-field checks show their dialog at once, before
			// any request.
			assertEquals("交易账号不能为空", lastDialogMessage());
			submit(page, "880012345678", "");
			assertEquals("交易密码不能为空", lastDialogMessage());

			submit(page, "880012345678", "654321");
			assertTrue(app.waitFor(() -> "交易密码错误，请重新输入".equals(lastDialogMessage()), 5000));
			// After the refusal the page is no longer requesting, so the next submit is accepted.
			assertFalse(page.requesting);
			// the already listed fund account is refused too
			submit(page, "880012345678", "123456");
			assertTrue(app.waitFor(() -> "账号 880012345678 已在账号列表中".equals(lastDialogMessage()), 5000));
		}
	}

	/** 2066: the token is unlocked with two dynamic passwords (682), then stopped with one (683). */
	@Test
	public void tokenIsUnlockedThenStopped() throws Exception {
		try (AppRun app = AppRun.start()) {
			// The token page is opened logged in as fund account 880012345678.
			TradeLoginTest.logIn(app, "880012345678");
			View page = app.open(2066);
			List<EditText> edits = find(page, EditText.class, new ArrayList<EditText>());
			View ok = page.findViewWithTag("1104");
			// state 0 (time) asks for both passwords
			ok.performClick();
			assertEquals("请输入当前动态密码", lastDialogMessage());
			edits.get(0).setText("123456");
			ok.performClick();
			assertEquals("请输入下个动态密码", lastDialogMessage());
			edits.get(1).setText("123456");
			ok.performClick();
			// the stand-in's refusal comes as a toast
			assertTrue(app.waitFor(() -> "下个动态密码不能与当前动态密码相同".equals(ShadowToast.getTextOfLatestToast()), 5000));
			edits.get(1).setText("654321");
			ok.performClick();
			assertTrue(app.waitFor(() -> "解锁成功".equals(lastDialogMessage()), 5000));
			// A successful unlock clears the current-password field.
			assertEquals("", edits.get(0).getText().toString());

			// the stop image switches to state 1: only the current password is asked for
			List<ImageView> images = find(page, ImageView.class, new ArrayList<ImageView>());
			// Image 1 in depth-first order is the stop image. It switches to state 1, which hides
			// the second password's row.
			images.get(1).performClick();
			assertEquals(View.GONE, ((View) edits.get(1).getParent()).getVisibility());
			edits.get(0).setText("112233");
			ok.performClick();
			assertTrue(app.waitFor(() -> "连心锁已停用".equals(lastDialogMessage()), 5000));
		}
	}
}
