/*
 * Robolectric tests of the fund portfolio and contract pages. Each test reaches its page by
 * logging in through the trade tab and tapping menu rows, drives the form by tag, and reads the
 * latest AlertDialog or Toast. The portfolio test buys twice, checks how the amount is split and
 * that the balance falls, then redeems and sees the holding drop to zero. The contract tests open,
 * set and end contracts and withdrawal appointments, each through a confirmation dialog whose OK
 * sends the request. Some results are read from AppUtil params. Helpers from TradeMenuTest and
 * FundServiceTest check readability and empty cancel forms.
 */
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
import org.robolectric.shadows.ShadowToast;

/** The fund portfolio pages (2608 subscription, 2615 description), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {

	/**
	 * Returns "" when no dialog has been made yet, and otherwise the latest dialog's message, even
	 * if it was already there before a click. Callers that need a new dialog wait for one first.
	 */
	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
	}

	private static String field(View page, String tag) {
		return ((TextView) page.findViewWithTag(tag)).getText().toString();
	}

	/**
	 * From the start: the 交易 tab, its 交易登录 row and a login there (which opens the stock trade
	 * menu 2101), then a tap on each row of the path; returns the page on show at its end.
	 */
	static View reach(AppRun app, int... rows) throws Exception {
		// The login must land on TradeMenuPage, or the path would start from the wrong page.
		assertTrue(app.logIn("880012345678", "123456") instanceof TradeMenuPage);
		for (int row : rows)
			app.tapRow(row);
		return app.group.currentView;
	}

	/** Logged in already: home, the 交易 tab, its 股票交易 row (2101), then the rows of the path. */
	static View again(AppRun app, int... rows) throws Exception {
		// The login is kept from an earlier call, so the path starts again from the home page
		// 1035.
		app.open(1035);
		app.tradeTab();
		app.tapRow(2101);
		for (int row : rows)
			app.tapRow(row);
		return app.group.currentView;
	}

	private static String subscribe(View page, String amount) {
		((EditText) page.findViewWithTag("fund_jine")).setText(amount);
		// There is no wait here: the message is whatever dialog is latest right after the click.
		// That suits checks the page answers at once, such as the minimum amount.
		page.findViewWithTag("1121").performClick();
		return message();
	}

	/** A finger's tap on the row of the grid page (row 0 is the first under the header). */
	private static void tapRow(EntrustCancelPage page, int row) {
		// y = lineHeight × (row + 1) + lineHeight / 2. With 40-pixel lines, row 0 gives 60, the
		// middle of the first line under the header. x stays at 20.
		int y = page.getLineHeight() * (row + 1) + page.getLineHeight() / 2;
		long t = android.os.SystemClock.uptimeMillis();
		// A DOWN followed 50 ms later by an UP at the same point is read as a tap on that row.
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, y, 0));
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 20, y, 0));
	}

	/** The portfolio page's panel and the grid page in it. */
	private static EntrustCancelPage panelPage(View page) {
		// Only the page's direct children are searched, and the first PortfolioPanel found gives
		// its childPage.
		for (int i = 0; i < ((android.view.ViewGroup) page).getChildCount(); i++)
			if (((android.view.ViewGroup) page).getChildAt(i) instanceof PortfolioPanel)
				return (EntrustCancelPage) ((PortfolioPanel) ((android.view.ViewGroup) page).getChildAt(i)).childPage;
		return null;
	}

	/** The row of the grid whose first column is the code, null for none. */
	private static String[] row(EntrustCancelPage page, String code) {
		// Row 0 is the header and is skipped. A null gridData gives null, so the waits keep
		// polling until the data arrives.
		for (int i = 1; page.state.gridData != null && i < page.state.gridData.length; i++)
			if (code.equals(page.state.gridData[i][0]))
				return page.state.gridData[i];
		return null;
	}

	/** From 2608 申购 to the order page 2610 (through 2612 when fund accounts are missing), then its 申购; returns the reply. */
	private static String buy(AppRun app, View page, String amount) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		subscribe(page, amount);
		// The click leads either to a new order page or to the companies grid once its data is in.
		assertTrue(app.waitFor(() -> app.group.currentView instanceof PortfolioSubscribeView && app.group.currentView != page
				|| app.group.currentView instanceof EntrustCancelPage && ((EntrustCancelPage) app.group.currentView).state.gridData != null, 5000));
		if (app.group.currentView instanceof EntrustCancelPage) {
			// 一键式开户: the companies without a fund account; a tap opens them all (621)
			EntrustCancelPage companies = (EntrustCancelPage) app.group.currentView;
			// The param lists the companies that have no fund account, in code-and-name pairs.
			assertEquals("01,华夏基金;02,易方达基金;", AppUtil.getParam("PARAM_YIJIAN_FUNDGS", false));
			tapRow(companies, 0);
			assertTrue(app.waitFor(() -> app.group.currentView instanceof PortfolioSubscribeView, 5000));
		}
		View order = app.group.currentView;
		// The cast fails the test unless the current view is a PortfolioSubscribeView; its page
		// type must be 2610.
		assertEquals(2610, ((PortfolioSubscribeView) order).getPageType());
		EntrustCancelPage funds = panelPage(order);
		// The fund list must hold 110022 before 申购 is pressed, so the order goes with the list
		// loaded.
		assertTrue(app.waitFor(() -> row(funds, "110022") != null, 5000));
		order.findViewWithTag("1121").performClick();
		// before was captured at the start of buy, so any dialog raised on the way, or the reply
		// itself, ends this wait.
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
		return message();
	}

	/** 2608 after the login: the amount is checked, split by the weights and bought (622); the redeem page (2609) lists the shares and redeems them (623). */
	@Test
	public void portfolioIsBoughtThenRedeemed() throws Exception {
		try (AppRun app = AppRun.start()) {
			reach(app, 2500, 2672, 2608);
			assertTrue(app.waitFor(() -> app.group.currentView instanceof PortfolioSubscribeView, 5000));
			View page = app.group.currentView;
			// Available funds start at 100000.00, and the minimum buy is 1000.
			assertTrue(app.waitFor(() -> "100000.00".equals(field(page, "fund_keyong")), 5000));
			assertEquals("1000", field(page, "fund_zhuixiao"));
			// 500 is below the 1000 minimum.
			assertEquals("申购金额小于最低买入金额", subscribe(page, "500"));
			assertTrue(buy(app, page, "5000").startsWith("组合申购已受理"));
			// 5000 is split as 2000 and 3000, weights of 40% and 60%.
			assertEquals("000011,2000.0;110022,3000.0;", AppUtil.getParam("PARAM_YIJIAN_ZHUHESHUJU", false));
			again(app, 2500, 2672, 2608);
			assertTrue(app.waitFor(() -> app.group.currentView instanceof PortfolioSubscribeView, 5000));
			View again = app.group.currentView;
			// 100000 - 5000 leaves 95000.00 once the first buy is taken.
			assertTrue(app.waitFor(() -> "95000.00".equals(field(again, "fund_keyong")), 5000));
			assertTrue(buy(app, again, "2500").startsWith("组合申购已受理"));

			again(app, 2500, 2672, 2609);
			assertTrue(app.waitFor(() -> app.group.currentView instanceof PortfolioSubscribeView, 5000));
			View redeem = app.group.currentView;
			// its words read on the window's dark ground (组合名称 too)
			assertEquals(new java.util.ArrayList<String>(), TradeMenuTest.unreadable(redeem, 4.5));
			EntrustCancelPage held = panelPage(redeem);
			// the list is in, and the shares it shows are what 赎回 sends
			assertTrue(app.waitFor(() -> row(held, "000011") != null && AppUtil.parseDouble(row(held, "000011")[3], 0) > 0
					&& AppUtil.getParam("PARAM_YIJIAN_ZHUHESHUJU", false).startsWith("000011," + row(held, "000011")[3] + ";"), 5000));
			// its 赎回 bar stands on the page, under the list
			View bar = redeem.findViewWithTag("tzttradetoolbarlayout");
			int[] at = new int[2], pageAt = new int[2];
			bar.getLocationInWindow(at);
			redeem.getLocationInWindow(pageAt);
			// The bar's bottom must be at or above the page's bottom. The failure message gives
			// the bar's top and height.
			assertTrue(at[1] + "+" + bar.getHeight(), bar.getHeight() > 0 && at[1] + bar.getHeight() <= pageAt[1] + redeem.getHeight());
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			redeem.findViewWithTag("1121").performClick();
			assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
			assertTrue(message(), message().startsWith("组合赎回已受理"));

			// Going back and tapping 2609 again builds a new redeem page, hence the check that it
			// is not the old one.
			app.group.onBack();
			app.tapRow(2609);
			assertTrue(app.waitFor(() -> app.group.currentView instanceof PortfolioSubscribeView && app.group.currentView != redeem, 5000));
			View after = app.group.currentView;
			EntrustCancelPage none = panelPage(after);
			// After redemption the shares show 0.00 and the param is empty.
			assertTrue(app.waitFor(() -> row(none, "000011") != null && "0.00".equals(row(none, "000011")[3])
					&& AppUtil.getParam("PARAM_YIJIAN_ZHUHESHUJU", false).isEmpty(), 5000));
			after.findViewWithTag("1121").performClick();
			// A holding of zero is refused by the page at once, so no wait is needed.
			assertEquals("该组合持有份额为零不能赎回", message());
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
			// The button tagged 1123 shows the risk warning.
			assertTrue(message(), message().contains("稳健配置组合的净值随所含基金波动"));
		}
	}
	/** Picks the row of the form's spinner and lets the form take it. */
	private static void pick(AppRun app, View page, String tag, int row) throws Exception {
		((Spinner) page.findViewWithTag(tag)).setSelection(row);
		// The condition is never true, so this only lets 300 ms pass for the form to react to the
		// selection; the result is ignored.
		app.waitFor(() -> false, 300);
	}

	/** 4103 after the login: a contract on the picked product is confirmed and opened (572); the end form (4109) lists it and ends it (573), with none left asks nothing; one already held is refused. */
	@Test
	public void contractIsOpenedThenEnded() throws Exception {
		try (AppRun app = AppRun.start()) {
			View open = reach(app, 4101, 4103);
			assertTrue(app.waitFor(() -> "天天盈1号".equals(field(open, "openui_jjdmmc")), 5000));
			// confirm returns the latest dialog straight after the click, which is the new one
			// only because the form shows it at once.
			AlertDialog confirm = confirm(open);
			assertTrue(message(), message().contains("基金代码：970001"));
			// The OK on the first contract is answered with a Toast, not a dialog.
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已签订天天盈1号的协议 XY20260001"), 5000));
			// Picking spinner row 1 switches the form to the second product and its name.
			pick(app, open, "openui_jjdm", 1);
			assertEquals("现金增值2号", field(open, "openui_jjdmmc"));
			confirm = confirm(open);
			assertTrue(message(), message().contains("基金代码：970002"));
			assertEquals("现金增值2号协议已签订，协议编号 XY20260002", send(app, confirm));

			app.group.onBack();
			View end = app.tapRow(4109);
			// Both contracts just opened must be listed.
			assertTrue(app.waitFor(() -> ((Spinner) end.findViewWithTag("cancelxjlc_jjdm")).getCount() == 2, 5000));
			pick(app, end, "cancelxjlc_jjdm", 1);
			assertEquals("XY20260002", field(end, "cancelxjlc_xieyiid"));
			confirm = confirm(end);
			assertTrue(message(), message().contains("协议编号：XY20260002"));
			assertEquals("协议 XY20260002 已注销", send(app, confirm));
			// the last one ended, the form has none and 确定 asks nothing
			assertEquals("协议 XY20260001 已注销", send(app, confirm(end)));
			app.group.onBack();
			// A newly opened end form must show nothing to cancel.
			FundServiceTest.assertNothingToCancel(app, app.tapRow(4109), "cancelxjlc_xieyiid");
		}
	}

	/** 4105 after the login: each state picked is confirmed and sent (577), and the stand-in's answer shown. */
	@Test
	public void contractStateIsConfirmedAndSet() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = reach(app, 4101, 4105);
			assertTrue(app.waitFor(() -> "天天盈1号".equals(field(page, "setstates_jjdmmc")), 5000));
			pick(app, page, "setstates_statesoption", 1);
			AlertDialog confirm = confirm(page);
			// The confirmation must carry the contract and the state picked, 1.
			assertTrue(message(), message().contains("协议编号：XY20260001") && message().contains("状态：1"));
			assertEquals("协议 XY20260001 状态已设为 1", send(app, confirm));
			pick(app, page, "setstates_statesoption", 0);
			// The form is reused: state 0 is sent straight after state 1.
			assertEquals("协议 XY20260001 状态已设为 0", send(app, confirm(page)));
		}
	}

	/** Presses 确定 on the contract form; returns the confirmation shown (or the form's own notice). */
	private static AlertDialog confirm(View page) {
		// There is no wait: the form puts its dialog or notice up within the click.
		page.findViewWithTag("1104").performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** OK on the confirmation: the form sends its request; returns the next dialog's text. */
	private static String send(AppRun app, AlertDialog confirm) throws Exception {
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The wait ends on any dialog other than the confirmation, which is the reply.
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm, 5000));
		return message();
	}

	/** 4104 after the login: the amount kept back is confirmed, sent (574) and set as the stand-in answers. */
	@Test
	public void amountSettingIsConfirmedAndSent() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = reach(app, 4101, 4104);
			assertTrue(app.waitFor(() -> "天天盈1号".equals(field(page, "setedu_jjdmmc")), 5000));
			((EditText) page.findViewWithTag("setedu_moneyvalue")).setText("");
			confirm(page);
			// An empty amount is stopped by the form itself.
			assertEquals("请输入保留金额", message());
			((EditText) page.findViewWithTag("setedu_moneyvalue")).setText("7000");
			AlertDialog confirm = confirm(page);
			assertTrue(message(), message().contains("协议编号：XY20260001") && message().contains("保留金额：7000"));
			assertEquals("协议 XY20260001 保留金额已设为 7000.00", send(app, confirm));
			((EditText) page.findViewWithTag("setedu_moneyvalue")).setText("6500");
			// The form is reused with a new amount, and the reply shows it with two decimals.
			assertEquals("协议 XY20260001 保留金额已设为 6500.00", send(app, confirm(page)));
		}
	}

	/** 4107 after the login: the appointment is confirmed and sent (575), too much is refused; the cancel form (4108) lists it and cancels it (576), then shows none and asks nothing. */
	@Test
	public void withdrawalAppointmentIsConfirmedAndListed() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = reach(app, 4101, 4107);
			// BASIC_ISO_DATE gives eight digits, year, month and day, with no separators.
			String tomorrow = java.time.LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
			// The form is used only once its date and its available funds have both loaded.
			assertTrue(app.waitFor(() -> tomorrow.equals(field(page, "tellermoney_tellermoneydate")) && !field(page, "tellermoney_canusemoney").isEmpty(), 5000));
			confirm(page);
			assertEquals("预约取款金额不能为空", message());
			((EditText) page.findViewWithTag("tellermoney_tellermoneymoney")).setText("200000");
			AlertDialog confirm = confirm(page);
			assertTrue(message(), message().contains("日期：" + tomorrow) && message().contains("取款金额：200000"));
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// An amount above the available funds is refused with a Toast.
			assertTrue(app.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("取款金额须大于0且不超过可用资金"), 5000));
			((EditText) page.findViewWithTag("tellermoney_tellermoneymoney")).setText("450");
			// 450 comes back formatted as 450.00.
			assertEquals("已预约" + tomorrow + "取款 450.00 元", send(app, confirm(page)));

			app.group.onBack();
			View cancel = app.tapRow(4108);
			assertTrue(app.waitFor(() -> "450.00".equals(field(cancel, "tellerwithdraw_qukuanmoney")), 5000));
			// The spinner's selected date must be the appointment's date.
			assertEquals(tomorrow, ((Spinner) cancel.findViewWithTag("tellerwithdraw_fsdate")).getSelectedItem().toString());
			// 4108 cancels it (576) once confirmed; the list then has none
			AlertDialog cancelling = confirm(cancel);
			assertTrue(message(), message().contains("取款金额：450.00") && message().contains("是否同意取消该笔委托?"));
			// The cancel form's reply names the appointment's date.
			assertEquals(tomorrow + "的预约取款已撤销", send(app, cancelling));
			// none left: the form shows no amount (not the list's column name), and 确定 asks nothing
			app.group.onBack();
			// Going back and reopening 4108 must show no amount and ask nothing.
			FundServiceTest.assertNothingToCancel(app, app.tapRow(4108), "tellerwithdraw_qukuanmoney");
		}
	}
}
