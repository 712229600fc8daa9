package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The fund cash-management service forms of issue 12, run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundServiceTest {

	private static AlertDialog lastDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return dialog == null ? "" : String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
	}

	private static String field(View page, String tag) {
		return ((TextView) page.findViewWithTag(tag)).getText().toString();
	}

	/** Opens the form and waits until its query has filled the product's name. */
	private static View openForm(AppRun app, int pageType) throws Exception {
		View page = app.open(pageType);
		assertTrue(app.waitFor(() -> "天天盈1号".equals(field(page, "openui_ht_jjdmmc")), 5000));
		return page;
	}

	/** Types the amount and presses 确定; returns the dialog the form shows. */
	private static AlertDialog submit(View page, String amount) {
		((EditText) page.findViewWithTag("openui_ht_moneyvalue")).setText(amount);
		page.findViewWithTag("1104").performClick();
		return lastDialog();
	}

	private static String confirmAndWait(AppRun app, AlertDialog confirm) throws Exception {
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> lastDialog() != confirm, 5000));
		return message(lastDialog());
	}

	/** Clicks the code field and picks the row of the product list the page shows. */
	private static void pickProduct(AppRun app, View page, String tag, int row, boolean listOpensItself) throws Exception {
		AlertDialog before = lastDialog();
		if (!listOpensItself)
			page.findViewWithTag(tag).performClick();
		assertTrue(app.waitFor(() -> lastDialog() != before, 5000));
		((ShadowAlertDialog) Shadow.extract(lastDialog())).clickOnItem(row);
	}

	@Test
	public void openedServiceAndRetainedCashShowInTheNextQuery() throws Exception {
		try (AppRun app = AppRun.start()) {
			View open = openForm(app, 4110);
			AlertDialog confirm = submit(open, "5000");
			assertTrue(message(confirm), message(confirm).contains("基金代码：970001") && message(confirm).contains("数量：5000"));
			String reply = confirmAndWait(app, confirm);
			assertTrue(reply, reply.startsWith("登记成功"));

			View strategy = openForm(app, 4111);
			assertEquals("5000.00", field(strategy, "openui_ht_moneyvalue"));

			// retained cash (FundSubscribePanel): the list of signed products has one row, so the
			// first click only loads it and the second one shows it
			View retained = app.open(4112);
			retained.findViewWithTag("openui_qlsc_jjdm").performClick();
			app.waitFor(() -> false, 500);
			pickProduct(app, retained, "openui_qlsc_jjdm", 0, false);
			assertEquals("970001", field(retained, "openui_qlsc_jjdm"));
			assertEquals("天天盈1号", field(retained, "openui_qlsc_jjdmmc"));
			((EditText) retained.findViewWithTag("openui_qlsc_moneyvalue")).setText("8000");
			retained.findViewWithTag("1104").performClick();
			assertTrue(message(lastDialog()), message(lastDialog()).contains("保留金额:8000"));
			assertEquals("保留金额设置成功：天天盈1号 保留 8000.00 元", confirmAndWait(app, lastDialog()));

			View again = openForm(app, 4111);
			assertEquals("8000.00", field(again, "openui_ht_moneyvalue"));
		}
	}

	@Test
	public void participationStatusIsSetAndShownInTheNextQuery() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = app.open(4135);
			page.findViewWithTag("1104").performClick();
			assertEquals("输入产品代码有误", message(lastDialog()));

			page.findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_jjdm").performClick();
			pickProduct(app, page, null, 1, true); // two products: the list opens by itself
			assertEquals("现金增值2号", field(page, "tzttradexjlc_qlsc_kehuchanyu_jjdmmc"));
			Spinner state = (Spinner) page.findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_selecttype");
			assertEquals(0, state.getSelectedItemPosition());
			state.setSelection(1);
			app.waitFor(() -> false, 300);
			page.findViewWithTag("1104").performClick();
			assertTrue(message(lastDialog()), message(lastDialog()).contains("产品代码:970002"));
			assertEquals("设置成功：现金增值2号 参与，有效期至 20991231", confirmAndWait(app, lastDialog()));

			View next = app.open(4135);
			next.findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_jjdm").performClick();
			pickProduct(app, next, null, 1, true);
			Spinner shown = (Spinner) next.findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_selecttype");
			assertEquals("参与", shown.getSelectedItem().toString());
		}
	}

	@Test
	public void refusalsOfTheFormAndTheServer() throws Exception {
		try (AppRun app = AppRun.start()) {
			View open = openForm(app, 4110);
			assertEquals("请输入保留金额", message(submit(open, "")));
			assertEquals("保留金额输入有误", message(submit(open, "-5")));

			assertTrue(confirmAndWait(app, submit(open, "100")).startsWith("登记成功"));
			AlertDialog confirm = submit(open, "100");
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> "已登记天天盈1号，请用修改功能".equals(ShadowToast.getTextOfLatestToast()), 5000));

			View retained = app.open(4112);
			retained.findViewWithTag("1104").performClick();
			assertEquals("请输入保留金额", message(lastDialog()));
			((EditText) retained.findViewWithTag("openui_qlsc_moneyvalue")).setText("300");
			retained.findViewWithTag("1104").performClick();
			assertEquals("输入产品代码有误", message(lastDialog()));
		}
	}
}
