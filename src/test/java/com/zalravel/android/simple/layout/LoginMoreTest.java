package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.config.qlsc2uiphone.HtscTradeLoginView;
import com.zalravel.android.simple.config.qlscuiphone.DynamicPasswordView;
import com.zalravel.android.simple.config.qlscuiphone.FundLoginView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The UI sets' trade login forms (HtscTradeLoginView, FundLoginView), shown in the running app's
 * page group: the app's own factory gives their page types (2050...) to TradeLoginView, and the UI
 * sets' factories that build them are not the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginMoreTest {

	private static <T extends BasePage> T show(AppRun app, T page) throws Exception {
		AppState.loggedIn = false;
		app.group.setPage(page);
		app.waitFor(() -> false, 50);
		return page;
	}

	private static void type(View page, String id, CharSequence text) {
		((tztEditText) page.findViewById(AppUtil.getViewId(page.getContext(), id))).setText(text);
	}

	private static String lastAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void htscLogin(HtscTradeLoginView page, String account, String password, boolean rightCode) {
		type(page, "tztqlsctradeloginaccountedit", account);
		type(page, "tzthtsccfttradelogintradepwdedit", password);
		TextView code = (TextView) page.findViewById(AppUtil.getViewId(page.getContext(), "tztqlsctradecodetv"));
		type(page, "tztqlsccfttradeloginsafeedit", rightCode ? code.getText() : "0000");
		page.findViewById(AppUtil.getViewId(page.getContext(), "tzthtsccfttradeloginloginbtn")).performClick();
	}

	/** The account, password and the code shown log in at the stand-in; the account is kept. */
	@Test
	public void htscLoginWithTheShownCodeLogsIn() throws Exception {
		try (AppRun app = AppRun.start()) {
			HtscTradeLoginView page = show(app, new HtscTradeLoginView(app.activity, app.group, 2050,
					new PageConfig(0, 0, app.group.getPageWidth(), app.group.getPageHeight())));
			AppState.getInstance().pendingCode = null;
			htscLogin(page, "880012345678", "123456", true);
			assertTrue(app.waitFor(() -> AppState.loggedIn, 5000));
			assertEquals("880012345678", AppState.accountInfo.account);
			// the check key the login asks for next (41080)
			assertTrue(app.waitFor(() -> String.valueOf(AppState.getInstance().pendingCode).startsWith("5678"), 5000));
		}
	}

	/** The token (连心锁) button checks the account at the stand-in (681), then opens the token page (2066). */
	@Test
	public void htscTokenButtonOpensTheTokenPage() throws Exception {
		try (AppRun app = AppRun.start()) {
			HtscTradeLoginView page = show(app, new HtscTradeLoginView(app.activity, app.group, 2050,
					new PageConfig(0, 0, app.group.getPageWidth(), app.group.getPageHeight())));
			type(page, "tztqlsctradeloginaccountedit", "880012345678");
			type(page, "tzthtsccfttradelogintradepwdedit", "123456");
			TextView code = (TextView) page.findViewById(AppUtil.getViewId(page.getContext(), "tztqlsctradecodetv"));
			type(page, "tztqlsccfttradeloginsafeedit", code.getText());
			page.findViewById(AppUtil.getViewId(page.getContext(), "tztqlscjyloginlxs")).performClick();
			assertTrue(app.waitFor(() -> app.group.currentView instanceof DynamicPasswordView, 5000));
		}
	}

	/** An empty password or a wrong code is refused before sending; a wrong password by the stand-in. */
	@Test
	public void htscLoginChecksPasswordCodeAndTheServersAnswer() throws Exception {
		try (AppRun app = AppRun.start()) {
			HtscTradeLoginView page = show(app, new HtscTradeLoginView(app.activity, app.group, 2050,
					new PageConfig(0, 0, app.group.getPageWidth(), app.group.getPageHeight())));
			htscLogin(page, "880012345678", "", true);
			assertEquals("请输入交易密码", lastAlert());
			htscLogin(page, "880012345678", "123456", false);
			assertEquals("您输入验证码有误", lastAlert());
			htscLogin(page, "880012345678", "654321", true);
			app.waitFor(() -> false, 1500);
			assertFalse(AppState.loggedIn);
		}
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view) && !(view instanceof android.widget.CompoundButton))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, found);
	}

	/** The fund login: an empty account is refused; account, password and the code log in. */
	@Test
	public void fundLoginChecksTheAccountThenLogsIn() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundLoginView page = show(app, new FundLoginView(app.activity, app.group, 2050,
					new PageConfig(0, 0, app.group.getPageWidth(), app.group.getPageHeight())));
			// the account, password and code inputs; the account pick, login, lock and cancel buttons
			List<tztEditText> inputs = new ArrayList<tztEditText>();
			collect(page, tztEditText.class, inputs);
			List<Button> buttons = new ArrayList<Button>();
			collect(page, Button.class, buttons);
			tztEditText account = inputs.get(0);
			tztEditText password = inputs.get(1);
			tztEditText code = inputs.get(2);
			Button login = buttons.get(1);
			assertEquals("登录", login.getText().toString());
			password.setText("123456");
			login.performClick();
			assertEquals("请输入交易账号", lastAlert());
			account.setText("880012345678");
			code.setText(((TextView) ((ViewGroup) code.getParent()).getChildAt(2)).getText());
			login.performClick();
			assertTrue(app.waitFor(() -> AppState.loggedIn, 5000));
			assertEquals("880012345678", AppState.accountInfo.account);
		}
	}
}
