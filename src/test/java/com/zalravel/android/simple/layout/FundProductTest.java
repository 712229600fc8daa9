/*
 * Tests the dividend setting page by first subscribing an OTC product so the list of held products
 * includes it, then backing out and opening the page. Helpers read fields by tag suffix, pick rows
 * of the list dialog through ShadowAlertDialog, and submit through the confirmation dialog. The
 * steps run in order on one page, and each pick and submit relies on the state the one before left
 * the form in.
 */
package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.lastDialog;
import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/** The financial product dividend setting (page 4128, FinancialProductPage), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundProductTest {

	/**
	 * Only the suffix is passed; every field read here shares the
	 * tzttradefundlichaichanping_fenhong_ prefix.
	 */
	private static String field(View page, String tag) {
		return ((TextView) page.findViewWithTag("tzttradefundlichaichanping_fenhong_" + tag)).getText().toString();
	}

	/** Presses 确定, then OK in the confirmation; returns the confirmation text and the reply. */
	private static String[] submit(AppRun app, View page) throws Exception {
		page.findViewWithTag("1104").performClick();
		// The confirmation is read right after the click with no wait, so it must show on the
		// click itself; its OK is pressed before the reply is awaited.
		AlertDialog confirm = lastDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> lastDialog() != confirm, 5000));
		// Index 0 holds the confirmation text and index 1 the reply, so callers can check what was
		// sent and what came back.
		return new String[] { message(confirm), message(lastDialog()) };
	}

	/** Opens the list of the products held by a tap on 分红产品 (355) and picks the row; the list is the last dialog. */
	private static void pick(AppRun app, View page, int row) throws Exception {
		AlertDialog before = lastDialog();
		page.findViewWithTag("tzttradefundlichaichanping_fenhong_kefenhong").performClick();
		// The wait also asks for a ListView, so a plain message dialog does not end it; a negative
		// row then counts from the end, so -1 with five rows clicks index 4.
		assertTrue(app.waitFor(() -> lastDialog() != before && lastDialog().getListView() != null, 5000));
		((ShadowAlertDialog) Shadow.extract(lastDialog())).clickOnItem(row < 0 ? lastDialog().getListView().getCount() + row : row);
	}

	@Test
	public void pickedProductIsSentAndMissingCodeRefused() throws Exception {
		try (AppRun app = AppRun.start()) {
			// 产品认购 (2101 -> 2500 -> 20001 -> 20011) of the OTC product 900001, then back to 2101
			View buy = PortfolioTest.reach(app, 2500, 20001, 20011);
			// The subscription page shows its product dialog on opening; that dialog is kept so
			// the currency type picker's dialog can be told apart from it.
			AlertDialog products = lastDialog();
			buy.findViewWithTag("tzttradefund_otc_rengou_currencytype").performClick();
			assertTrue(app.waitFor(() -> lastDialog() != products, 5000));
			((ShadowAlertDialog) Shadow.extract(lastDialog())).clickOnItem(0);
			((EditText) buy.findViewWithTag("tzttradefund_otc_rengou_count")).setText("5000");
			// Only the reply (index 1) is checked; the subscription is made so the OTC product is
			// held later.
			assertTrue(submit(app, buy)[1].startsWith("认购委托已受理"));
			// Three back key-ups leave 20011, 20001 and 2500, one per page reached, and return to
			// 2101.
			for (int i = 0; i < 3; i++)
				app.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			// 4120 理财产品 -> 4128: no code, the list of held products opens; 确定 before a pick is refused
			AlertDialog before = lastDialog();
			app.tapRow(4120);
			View page = app.tapRow(4128);
			assertTrue(app.waitFor(() -> lastDialog() != before, 5000));
			lastDialog().dismiss();
			page.findViewWithTag("1104").performClick();
			// The refusal is read at once after the click, so the page must show it without a
			// request.
			assertEquals("请输入理财产品代码!", message(lastDialog()));
			// the pick gives the code and name that 确定 sends, and the product's setting and state
			pick(app, page, 0);
			// Four fields are joined so one assertion covers the code, the name, the current
			// setting and the state the pick filled in.
			assertEquals("110022,易方达消费行业,现金分红,正常", field(page, "kefenhong") + "," + field(page, "jjname") + "," + field(page, "jjcurrendset") + ","
					+ field(page, "jjzhangtai"));
			String[] shown = submit(app, page);
			// The form was showing 现金分红, and the confirmation sends 份额分红, the other choice.
			assertTrue(shown[0], shown[0].contains("产品代码: 110022") && shown[0].contains("产品名称: 易方达消费行业") && shown[0].contains("分红方式: 份额分红"));
			assertTrue(shown[1], shown[1].startsWith("分红设置已受理") && shown[1].endsWith("改为份额分红"));
			// the form starts anew: a tap asks for the list again, whose last row is the OTC product held; its choice is kept as a fund's
			pick(app, page, -1);
			assertEquals("900001,示例收益凭证1号,现金分红,认购期", field(page, "kefenhong") + "," + field(page, "jjname") + "," + field(page, "jjcurrendset") + ","
					+ field(page, "jjzhangtai"));
			shown = submit(app, page);
			assertTrue(shown[1], shown[1].startsWith("分红设置已受理") && shown[1].endsWith("示例收益凭证1号 改为份额分红"));
			// Picking the OTC product again shows 份额分红, so the change sent for it was kept.
			pick(app, page, -1);
			assertEquals("900001,份额分红", field(page, "kefenhong") + "," + field(page, "jjcurrendset"));
		}
	}
}
