package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.ActionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

/** The card binding form of issue 13 (page 1212, request 80), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardBindTest {

	/**
	 * The form definition the list page hands over (PARAM_STOCKDETAIL_CONTENT, the row chosen in
	 * AppState.currentIndex): fields split by line feeds, rows ended by CR LF; entry 0 is the
	 * HsString, rows start at entry 3.
	 */
	private static final String FORM = "BINDCARD\n绑定银行卡\n\ntype=\"select\" title=\"产品\" option=\"手机银行,短信通知\"\n"
			+ "type=\"text\" title=\"卡号\"\ntype=\"password\" title=\"卡密码\"\ntype=\"text\" title=\"手机号码\"\ntype=\"text\" title=\"确认手机号码\"\r\n";

	private static EditText field(CardBindView page, int row) {
		return (EditText) ((android.view.ViewGroup) page.getChildAt(row)).getChildAt(1);
	}

	/** Types card, password and both mobiles, presses 确定 and returns the dialog shown. */
	private static String submit(AppRun app, CardBindView page, String card, String pin, String mobile, String mobile2) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		field(page, 1).setText(card);
		field(page, 2).setText(pin);
		field(page, 3).setText(mobile);
		field(page, 4).setText(mobile2);
		page.handleEvent(new ActionEvent("确定", "1104", null, 0));
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
		return String.valueOf(((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getMessage());
	}

	private static CardBindView open(AppRun app) {
		AppUtil.setParam("PARAM_STOCKDETAIL_CONTENT", FORM);
		AppState.currentIndex = 0;
		return (CardBindView) app.open(1212);
	}

	@Test
	public void bindsTheBankCardToTheMobile() throws Exception {
		try (AppRun app = AppRun.start()) {
			CardBindView page = open(app);
			assertEquals("卡号 6222020200112233445 已绑定手机 13800138000",
					submit(app, page, "6222020200112233445", "888888", "13800138000", "13800138000"));
		}
	}

	@Test
	public void refusalsOfTheFormAndTheServer() throws Exception {
		try (AppRun app = AppRun.start()) {
			CardBindView page = open(app);
			assertEquals("卡号不能为空。", submit(app, page, "", "888888", "13800138000", "13800138000"));
			assertEquals("两次输入的手机号码不一致，请重新输入。", submit(app, page, "6222020200112233445", "888888", "13800138000", "13800138001"));
			// the server's refusal comes as the page's error notice
			field(page, 2).setText("111111");
			field(page, 4).setText("13800138000");
			page.handleEvent(new ActionEvent("确定", "1104", null, 0));
			assertTrue(app.waitFor(() -> "卡密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		}
	}
}
