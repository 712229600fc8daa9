package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.ui.EntrustCancelPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/** The fund portfolio pages of issue 12 (2608 subscription, 2615 description), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
	}

	private static String field(View page, String tag) {
		return ((TextView) page.findViewWithTag(tag)).getText().toString();
	}

	private static String subscribe(View page, String amount) {
		((EditText) page.findViewWithTag("fund_jine")).setText(amount);
		page.findViewWithTag("1121").performClick();
		return message();
	}

	@Test
	public void subscriptionChecksTheAmountThenAsksForTheMissingFundAccounts() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.accountInfo = new AccountInfo();
			AppState.accountInfo.account = "880012345678";
			AppState.loggedIn = true; // the fund account list (2612, a stock trade page) asks for the login otherwise
			View page = app.open(2608);
			assertTrue(app.waitFor(() -> "100000.00".equals(field(page, "fund_keyong")), 5000));
			assertEquals(2, ((Spinner) page.findViewWithTag("fund_zhuhechelue")).getCount());
			assertEquals("1000", field(page, "fund_zhuixiao"));
			assertEquals("请输入申购金额", subscribe(page, ""));
			assertEquals("申购金额小于最低买入金额", subscribe(page, "500"));
			assertEquals("申购金额大于可用资金", subscribe(page, "200000"));
			subscribe(page, "5000");
			// the amount is split by the weights; the stand-in names the two fund companies without an account
			assertEquals("000011,2000.0;110022,3000.0;", AppUtil.getParam("PARAM_YIJIAN_ZHUHESHUJU", false));
			assertTrue(app.waitFor(() -> "01,华夏基金;02,易方达基金;".equals(AppUtil.getParam("PARAM_YIJIAN_FUNDGS", false)), 5000));
			assertTrue(app.group.currentView instanceof EntrustCancelPage);
			AppState.loggedIn = false;
		}
	}

	@Test
	public void descriptionShowsThePortfolioAndItsRiskWarning() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = app.open(2615);
			assertTrue(app.waitFor(() -> "开放式基金".equals(field(page, "fund_zhuhetype")), 5000));
			assertEquals("2", field(page, "fund_zhuheshuliang"));
			assertEquals("1000", field(page, "fund_zhuidi"));
			page.findViewWithTag("1123").performClick();
			assertTrue(message(), message().contains("稳健配置组合的净值随所含基金波动"));
		}
	}
	@Test
	public void contractOpeningListsTheCashProducts() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = app.open(4103);
			assertTrue(app.waitFor(() -> "天天盈1号".equals(field(page, "openui_jjdmmc")), 5000));
			assertEquals(1, ((Spinner) page.findViewWithTag("openui_jjgsmc")).getCount());
			assertEquals(2, ((Spinner) page.findViewWithTag("openui_jjdm")).getCount());
		}
	}

	@Test
	public void amountSettingShowsTheContractAndAsksForAnAmount() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = app.open(4104);
			assertTrue(app.waitFor(() -> "天天盈1号".equals(field(page, "setedu_jjdmmc")), 5000));
			assertEquals("20271231", field(page, "setedu_stopdate"));
			assertEquals("5000.00", field(page, "setedu_moneyvalue"));
			((EditText) page.findViewWithTag("setedu_moneyvalue")).setText("");
			page.findViewWithTag("1104").performClick();
			assertEquals("请输入保留金额", message());
		}
	}
	@Test
	public void withdrawalAppointmentShowsTheBankCashAndDayAndAsksForAnAmount() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.accountInfo = new AccountInfo();
			AppState.accountInfo.account = "880012345678";
			View page = app.open(4107);
			String tomorrow = java.time.LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
			assertTrue(app.waitFor(() -> tomorrow.equals(field(page, "tellermoney_tellermoneydate")) && !field(page, "tellermoney_canusemoney").isEmpty(), 5000));
			assertEquals("工商银行", ((Spinner) page.findViewWithTag("tellermoney_outbank")).getSelectedItem());
			page.findViewWithTag("1104").performClick();
			assertEquals("预约取款金额不能为空", message());
		}
	}
}
