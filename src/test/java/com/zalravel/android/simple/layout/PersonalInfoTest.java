/*
 * Robolectric tests of the personal-information form. One test saves new values and sees them come
 * back on the next query. Another checks the form's own checks on the mobile number, email and
 * phone, and a compact layout chosen by clientType that shows the typed values instead of sending
 * them. clientType lives in the shared static config, so each test instance records it when
 * created and the After method puts it back. Fields are found by hint or by label text. confirm
 * presses the button tagged 1104, reads the new dialog's message and dismisses it.
 */
package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.AccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/** The personal information page (PersonalInfoView: 187/185 or 13), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

	/**
	 * Read when JUnit creates the instance for each test, before that test changes the value.
	 */
	private final int clientType = AppState.config.clientType;

	@After
	public void restore() {
		AppState.config.clientType = clientType;
		AppState.accountInfo = null;
	}

	private static AppRun startLoggedIn(int clientType) throws Exception {
		AppRun app = AppRun.start();
		// clientType is set before any page opens, so the form is built for this client type.
		AppState.config.clientType = clientType;
		AppState.accountInfo = new AccountInfo();
		AppState.accountInfo.account = "880012345678";
		AppState.accountInfo.password = "123456";
		return app;
	}

	private static TextView find(View view, String hintOrText) {
		// EditTexts match only by their hint, while other TextViews match by hint or by text.
		// Typed content in a field therefore never matches, and labels are found by what they say.
		if (view instanceof TextView && (hintOrText.equals(String.valueOf(((TextView) view).getHint()))
				|| !(view instanceof EditText) && hintOrText.equals(((TextView) view).getText().toString())))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), hintOrText);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Opens the page and waits until its mobile field shows the kept number. */
	private static PersonalInfoView open(AppRun app, int pageType, String mobile) throws Exception {
		PersonalInfoView page = (PersonalInfoView) app.open(pageType);
		// The wait ends only when the query has filled the mobile field with the expected number.
		assertTrue(app.waitFor(() -> find(page, "输入手机号") != null
				&& mobile.equals(find(page, "输入手机号").getText().toString()), 5000));
		return page;
	}

	/** Presses 确定 and returns the message of the dialog it puts up. */
	private static String confirm(AppRun app, View page) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewWithTag("1104").performClick();
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a missing message into "null" instead of throwing.
		String message = String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
		// Dismissed so the dialog does not stay on show over the form for the next step.
		dialog.dismiss();
		return message;
	}

	@Test
	public void savedInformationShowsOnTheNextQuery() throws Exception {
		try (AppRun app = startLoggedIn(2700)) {
			PersonalInfoView page = open(app, 187, "13800138000");
			assertTrue(find(page, "示例客户") != null);
			find(page, "输入手机号").setText("13912345678");
			find(page, "输入Email").setText("new@example.com");
			find(page, "输入地址").setText("珠江路8号");
			assertEquals("个人资料修改成功", confirm(app, page));

			// Opening the page again sends a new query, and it must return the mobile number just
			// saved.
			PersonalInfoView again = open(app, 187, "13912345678");
			assertEquals("new@example.com", find(again, "输入Email").getText().toString());
			assertEquals("珠江路8号", find(again, "输入地址").getText().toString());
			// The phone field was not edited and keeps its previous value.
			assertEquals("02588886666", find(again, "输入联系电话").getText().toString());
		}
	}

	@Test
	public void fieldChecksAndTheCompactLayout() throws Exception {
		try (AppRun app = startLoggedIn(2700)) {
			PersonalInfoView page = open(app, 187, "13800138000");
			find(page, "输入手机号").setText("");
			// Each check is met in turn, so the next confirm reaches the following check: first
			// the mobile number, then the email, then the phone.
			assertEquals("手机号码不正确且不能为空", confirm(app, page));
			find(page, "输入手机号").setText("13800138000");
			find(page, "输入Email").setText("client.example.com");
			assertEquals("Email不正确且不能为空", confirm(app, page));
			find(page, "输入Email").setText("client@example.com");
			find(page, "输入联系电话").setText("12345");
			assertEquals("电话信息不正确或不能为空", confirm(app, page));

			// 1600/1602 query with 13 and show what is typed instead of sending it
			AppState.config.clientType = 1600;
			PersonalInfoView compact = open(app, 13, "13800138000");
			assertEquals("210000", find(compact, "输入邮政编码").getText().toString());
			find(compact, "输入地址").setText("中山路2号");
			// Each value is on its own line ending in \r\n, the last one included.
			assertEquals("姓名:示例客户\r\n手机号:13800138000\r\nEmail:client@example.com\r\n地址:中山路2号\r\n邮编:210000\r\n",
					confirm(app, compact));
		}
	}
}
