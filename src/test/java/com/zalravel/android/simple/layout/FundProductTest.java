package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.lastDialog;
import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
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

	private static String field(View page, String tag) {
		return ((TextView) page.findViewWithTag("tzttradefundlichaichanping_fenhong_" + tag)).getText().toString();
	}

	/** Presses 确定, then OK in the confirmation; returns the confirmation text and the reply. */
	private static String[] submit(AppRun app, View page) throws Exception {
		page.findViewWithTag("1104").performClick();
		AlertDialog confirm = lastDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> lastDialog() != confirm, 5000));
		return new String[] { message(confirm), message(lastDialog()) };
	}

	@Test
	public void pickedProductIsSentAndMissingCodeRefused() throws Exception {
		try (AppRun app = AppRun.start()) {
			// opened from the menu (2101 -> 4120 理财产品 -> 4128): no code, the list of held products opens; 确定 before a pick is refused
			AlertDialog before = lastDialog();
			View page = PortfolioTest.reach(app, 4120, 4128);
			assertTrue(app.waitFor(() -> lastDialog() != before, 5000));
			AlertDialog list = lastDialog();
			list.dismiss();
			page.findViewWithTag("1104").performClick();
			assertEquals("请输入理财产品代码!", message(lastDialog()));
			// the pick gives the code and name that 确定 sends (the list shows again, or is asked for again)
			AlertDialog refused = lastDialog();
			page.findViewWithTag("tzttradefundlichaichanping_fenhong_kefenhong").performClick();
			assertTrue(app.waitFor(() -> lastDialog() != refused && lastDialog().getListView() != null, 5000));
			((ShadowAlertDialog) Shadow.extract(lastDialog())).clickOnItem(0);
			assertEquals("110022", field(page, "kefenhong"));
			String[] shown = submit(app, page);
			assertTrue(shown[0], shown[0].contains("产品代码: 110022") && shown[0].contains("产品名称: 易方达消费行业") && shown[0].contains("分红方式: 份额分红"));
			assertTrue(shown[1], shown[1].startsWith("分红设置已受理") && shown[1].endsWith("改为份额分红"));
			// the form starts anew: a tap asks for the list again
			AlertDialog done = lastDialog();
			page.findViewWithTag("tzttradefundlichaichanping_fenhong_kefenhong").performClick();
			assertTrue(app.waitFor(() -> lastDialog() != done && lastDialog().getListView() != null, 5000));
			((ShadowAlertDialog) Shadow.extract(lastDialog())).clickOnItem(1);
			String second = field(page, "kefenhong");
			((android.widget.Spinner) page.findViewWithTag("tzttradefundlichaichanping_fenhong_jjfenhongtype")).setSelection(1);
			app.waitFor(() -> false, 300);
			shown = submit(app, page);
			assertTrue(shown[0], !second.equals("110022") && shown[0].contains("产品代码: " + second) && shown[0].contains("产品名称: " + field(page, "jjname"))
					&& shown[0].contains("分红方式: 现金分红"));
			assertTrue(shown[1], shown[1].startsWith("分红设置已受理") && shown[1].endsWith("改为现金分红"));
		}
	}
}
