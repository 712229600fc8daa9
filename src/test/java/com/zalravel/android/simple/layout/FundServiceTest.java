/*
 * Tests the fund service forms, covering cash management, regular investment plans and money fund
 * orders, by driving their pages under Robolectric. cashMenuRow brings a row of the cash menu on
 * show, and openForm waits for the product name the form queries. submit, invest and
 * moneyFundOrder fill an amount and press 1104, and confirmAndWait presses OK and returns the next
 * dialog's text. Many steps check what one form registered in another form's query, so the order
 * of steps in a test matters. New dialogs are told apart by identity with the lastDialog taken
 * before the action.
 */
package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.lastDialog;
import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.ui.EntrustCancelPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The fund cash-management service forms, run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundServiceTest {

	/**
	 * Casts the tagged view to TextView, so both EditText fields and labels can be read; a tag
	 * with no view gives a NullPointerException.
	 */
	private static String field(View page, String tag) {
		return ((TextView) page.findViewWithTag(tag)).getText().toString();
	}

	/** A row of the 现金宝 menu (2101 -> 4101): reached after the login on the login page, or by back from the form on show. */
	private static View cashMenuRow(AppRun app, int pageType) throws Exception {
		// There are three cases. A cash form on show (page type / 100 == 41, e.g. 4110 / 100 = 41)
		// goes back one step to the menu, the menu itself, a TradeMenuPage, is used as it is, and
		// any other page, such as the login page after start, walks to 4101.
		View shown = app.group.currentView;
		if (shown instanceof com.zalravel.android.simple.base.ActionCallback && !(shown instanceof TradeMenuPage)
				&& ((com.zalravel.android.simple.base.ActionCallback) shown).getPageType() / 100 == 41)
			app.group.onBack();
		else if (!(shown instanceof TradeMenuPage))
			PortfolioTest.reach(app, 4101);
		return app.tapRow(pageType);
	}

	/** Opens the form and waits until its query has filled the product's name. */
	private static View openForm(AppRun app, int pageType) throws Exception {
		View page = cashMenuRow(app, pageType);
		// The form's query fills the product name; waiting for it keeps the amount from being
		// typed into a form whose query is still pending.
		assertTrue(app.waitFor(() -> "天天盈1号".equals(field(page, "openui_ht_jjdmmc")), 5000));
		return page;
	}

	/** Types the amount and presses 确定; returns the dialog the form shows. */
	private static AlertDialog submit(View page, String amount) {
		((EditText) page.findViewWithTag("openui_ht_moneyvalue")).setText(amount);
		// No wait follows the click: the page's refusals and its confirmation show on the click
		// itself, so lastDialog is read at once.
		page.findViewWithTag("1104").performClick();
		return lastDialog();
	}

	private static String confirmAndWait(AppRun app, AlertDialog confirm) throws Exception {
		// OK is pressed on the given confirmation, and the wait ends on any newer dialog, whose
		// text is returned.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> lastDialog() != confirm, 5000));
		return message(lastDialog());
	}

	/** Clicks the code field and picks the row of the product list the page shows. */
	private static void pickProduct(AppRun app, View page, String tag, int row, boolean listOpensItself) throws Exception {
		// The newest dialog is taken inside the helper, so when listOpensItself is true the
		// caller's earlier click must not have shown the list yet; tag is then unused and may be
		// null.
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
			// 4111 shows the amount registered through 4110, formatted with two decimals: 5000
			// typed becomes 5000.00.
			assertEquals("5000.00", field(strategy, "openui_ht_moneyvalue"));

			// retained cash (FundSubscribePanel): the list of signed products has one row, so the
			// first click only loads it and the second one shows it
			View retained = cashMenuRow(app, 4112);
			// The first click only loads the one-row list; the 500 ms wait on a false condition
			// just lets that reply arrive, and its result is ignored.
			retained.findViewWithTag("openui_qlsc_jjdm").performClick();
			app.waitFor(() -> false, 500);
			pickProduct(app, retained, "openui_qlsc_jjdm", 0, false);
			assertEquals("970001", field(retained, "openui_qlsc_jjdm"));
			assertEquals("天天盈1号", field(retained, "openui_qlsc_jjdmmc"));
			((EditText) retained.findViewWithTag("openui_qlsc_moneyvalue")).setText("8000");
			retained.findViewWithTag("1104").performClick();
			assertTrue(message(lastDialog()), message(lastDialog()).contains("保留金额:8000"));
			// The reply gives the 8000 typed as 8000.00.
			assertEquals("保留金额设置成功：天天盈1号 保留 8000.00 元", confirmAndWait(app, lastDialog()));

			View again = openForm(app, 4111);
			// The retained cash set through 4112 replaces the 5000.00 shown in 4111 earlier in
			// this test.
			assertEquals("8000.00", field(again, "openui_ht_moneyvalue"));
		}
	}

	@Test
	public void participationStatusIsSetAndShownInTheNextQuery() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = cashMenuRow(app, 4135);
			// 确定 before any product is picked is refused by the form at once.
			page.findViewWithTag("1104").performClick();
			assertEquals("输入产品代码有误", message(lastDialog()));

			page.findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_jjdm").performClick();
			// The click above already asks for the list, and with two products it opens without
			// another click, hence listOpensItself and no tag.
			pickProduct(app, page, null, 1, true); // two products: the list opens by itself
			assertEquals("现金增值2号", field(page, "tzttradexjlc_qlsc_kehuchanyu_jjdmmc"));
			Spinner state = (Spinner) page.findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_selecttype");
			assertEquals(0, state.getSelectedItemPosition());
			state.setSelection(1);
			// The 300 ms pause gives the spinner time to deliver the selection before 确定 reads it;
			// the result is ignored.
			app.waitFor(() -> false, 300);
			page.findViewWithTag("1104").performClick();
			assertTrue(message(lastDialog()), message(lastDialog()).contains("产品代码:970002"));
			assertEquals("设置成功：现金增值2号 参与，有效期至 20991231", confirmAndWait(app, lastDialog()));

			// A second visit with the same product picked shows, through its query, the state set
			// above selected in the spinner.
			View next = cashMenuRow(app, 4135);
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

			// The first registration of 100 succeeds, and the same product registered again is
			// refused as a toast after OK rather than as a reply dialog.
			assertTrue(confirmAndWait(app, submit(open, "100")).startsWith("登记成功"));
			AlertDialog confirm = submit(open, "100");
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> "已登记天天盈1号，请用修改功能".equals(ShadowToast.getTextOfLatestToast()), 5000));

			View retained = cashMenuRow(app, 4112);
			// The retained form checks the amount before the product: with no amount it asks for
			// the amount, and with 300 and no product it refuses the code.
			retained.findViewWithTag("1104").performClick();
			assertEquals("请输入保留金额", message(lastDialog()));
			((EditText) retained.findViewWithTag("openui_qlsc_moneyvalue")).setText("300");
			retained.findViewWithTag("1104").performClick();
			assertEquals("输入产品代码有误", message(lastDialog()));
		}
	}

	/** Types the fund code into the regular investment form; gives the name it then shows, or the refusal shown instead. */
	private static String typeCode(AppRun app, View page, String code) throws Exception {
		AlertDialog before = lastDialog();
		// The name shown before typing is kept, so the wait ends on either a new dialog (a
		// refusal) or a changed name; a code whose name equals the one already shown would only
		// time out.
		String shown = field(page, "funddtkh_fundname");
		((EditText) page.findViewWithTag("funddtkh_fundcode")).setText(code);
		assertTrue(app.waitFor(() -> lastDialog() != before || !shown.equals(field(page, "funddtkh_fundname")), 5000));
		// A new dialog wins over the name, so an unknown code returns the refusal text.
		return lastDialog() != before ? message(lastDialog()) : field(page, "funddtkh_fundname");
	}

	/** Types the amount into the regular investment form and presses 确定. */
	private static AlertDialog invest(View page, String amount) {
		((EditText) page.findViewWithTag("funddtkh_touzijine")).setText(amount);
		page.findViewWithTag("1104").performClick();
		return lastDialog();
	}

	/** 定投申请 (2500 -> 2601 -> 2604): codes typed or company (154) and code picked named by 145, the weekly plan applied (551); 定投修改 (2607) lists it (553), its row opens the change (2605, its period named, 615). */
	@Test
	public void regularInvestmentPlanIsAppliedForAndChanged() throws Exception {
		try (AppRun app = AppRun.start()) {
			View apply = PortfolioTest.reach(app, 2500, 2601, 2604);
			assertEquals("请输入基金代码!", message(invest(apply, "500")));
			// An unknown code is refused with a dialog, and a known one fills the name.
			assertEquals("基金代码 999999 不存在", typeCode(app, apply, "999999"));
			assertEquals("华夏大盘精选", typeCode(app, apply, "000011"));
			// Row 1 of the company list is picked, then row 1 of that company's funds, whose name
			// arrives by a query and is awaited.
			pickProduct(app, apply, "funddtkh_kerengou", 1, false);
			assertEquals("易方达基金", field(apply, "funddtkh_kerengou"));
			pickProduct(app, apply, "funddtkh_fundcodekerengou", 1, false);
			assertTrue(app.waitFor(() -> "易方达中小盘".equals(field(apply, "funddtkh_fundname")), 5000));
			// Typing a code after the pick replaces the picked fund.
			assertEquals("易方达消费行业", typeCode(app, apply, "110022"));
			assertEquals("请输入投资金额", message(invest(apply, "")));
			((Spinner) apply.findViewWithTag("funddtkh_koukuantype")).setSelection(1);
			app.waitFor(() -> true, 0);
			AlertDialog confirm = invest(apply, "500");
			assertTrue(message(confirm), message(confirm).contains("基金名称：易方达消费行业") && message(confirm).contains("投资金额：500"));
			String reply = confirmAndWait(app, confirm);
			// The reply names plan number 1, the weekly period chosen by selection 1, and 500 as
			// 500.00.
			assertTrue(reply, reply.startsWith("定投申请成功，定投编号 1：易方达消费行业(110022) 每周1日扣款 500.00 元"));

			app.group.onBack();
			// Back from the apply form, row 0 of the 2607 list opens the change form for the plan
			// just made.
			View change = FundTradeTest.rowAction(app, 2607, 0);
			assertTrue(app.waitFor(() -> "易方达消费行业".equals(field(change, "funddtkh_fundname")), 5000));
			assertEquals("500.00", field(change, "funddtkh_touzijine"));
			// The selected item is compared with a String, so this passes only if the spinner's
			// items equal the period text.
			assertEquals("每周", ((Spinner) change.findViewWithTag("funddtkh_koukuantype")).getSelectedItem()); // the period as 553 names it
			reply = confirmAndWait(app, invest(change, "800"));
			// The change to 800 is confirmed, and the reply quotes the former 500.00 per period.
			assertTrue(reply, reply.startsWith("定投修改成功，原为每期 500.00 元，现定投编号 1：易方达消费行业(110022) 每周1日扣款 800.00 元"));
		}
	}

	/** Taps the money fund page's row, types the fund's code and waits until the page shows its name. */
	private static View moneyFundPage(AppRun app, int pageType, String prefix) throws Exception {
		View page = app.tapRow(pageType);
		((EditText) page.findViewWithTag(prefix + "_jjcode")).setText("511990");
		assertTrue(app.waitFor(() -> "华宝添益".equals(field(page, prefix + "_jjname")), 5000));
		return page;
	}

	private static AlertDialog moneyFundOrder(View page, String prefix, String shares) {
		((EditText) page.findViewWithTag(prefix + "_jine")).setText(shares);
		page.findViewWithTag("1104").performClick();
		return lastDialog();
	}

	@Test
	public void moneyFundSharesBoughtAreWhatRedemptionAllows() throws Exception {
		try (AppRun app = AppRun.start()) {
			PortfolioTest.reach(app, 2500, 2650);
			View buy = moneyFundPage(app, 2652, "gl_huobi_shengou");
			// the Shanghai account (150's first row of the accounts) and the shares its cash buys
			assertEquals("A880012345,1000", field(buy, "gl_huobi_shengou_zhanghao") + "," + field(buy, "gl_huobi_shengou_shangxian"));
			assertEquals("请输入申购份额", message(moneyFundOrder(buy, "gl_huobi_shengou", "")));
			AlertDialog confirm = moneyFundOrder(buy, "gl_huobi_shengou", "300");
			assertTrue(message(confirm), message(confirm).contains("基金代码：511990") && message(confirm).contains("申购份额：300"));
			// 300 shares cost 30000.00, 100.00 each, and the holding becomes the 300 bought.
			assertEquals("申购成功：华宝添益 300 份，付款 30000.00 元，现持有 300 份", confirmAndWait(app, confirm));

			app.group.onBack();
			View redeem = moneyFundPage(app, 2653, "gl_huobi_shuhui");
			// 上限: the shares held, as 117 lists the money fund
			assertTrue(app.waitFor(() -> "300.00".equals(field(redeem, "gl_huobi_shuhui_shangxian")), 5000));
			assertEquals("A880012345", field(redeem, "gl_huobi_shuhui_zhanghao"));
			// 500 is above the 300 held and is refused with the holding quoted.
			assertEquals("可赎回份额不足: 持有 300 份", confirmAndWait(app, moneyFundOrder(redeem, "gl_huobi_shuhui", "500")));
			app.group.onBack();
			// The form is left and opened again for the next order; 200 redeemed of 300 pays
			// 20000.00 at 100.00 each and leaves 100.
			assertEquals("赎回成功：华宝添益 200 份，到账 20000.00 元，现持有 100 份",
					confirmAndWait(app, moneyFundOrder(moneyFundPage(app, 2653, "gl_huobi_shuhui"), "gl_huobi_shuhui", "200")));
		}
	}

	/** 货币基金认购 (2500 -> 2650 -> 2651): the money fund's subscription by amount (110), refused off the 100 yuan step. */
	@Test
	public void moneyFundSubscriptionByAmount() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = PortfolioTest.reach(app, 2500, 2650, 2651);
			// The empty amount is stopped by the page, 150 is off the 100 yuan step and refused in
			// the reply, and 1000.00 yuan buys 10 shares at 100.00 each.
			String[][] orders = { { "", "请输入认购金额" }, { "150", "认购金额须为 100 元的整数倍: 150" }, { "1000", "认购成功：华宝添益 1000.00 元，折合 10 份，现持有 10 份" } };
			for (String[] order : orders) {
				EditText code = (EditText) page.findViewWithTag("gl_huobi_rengou_jjcode");
				if (!"511990".equals(code.getText().toString())) // typed again, it is asked again, and its late reply resets the amount
					code.setText("511990");
				assertTrue(app.waitFor(() -> "华宝添益".equals(field(page, "gl_huobi_rengou_jjname")), 5000));
				assertEquals("A880012345", field(page, "gl_huobi_rengou_zhanghao"));
				AlertDialog shown = moneyFundOrder(page, "gl_huobi_rengou", order[0]);
				// Only the page's own refusal is read straight from the dialog; the other orders
				// go through the confirmation and return the reply.
				assertEquals(order[1], order[0].isEmpty() ? message(shown) : confirmAndWait(app, shown));
			}
			// 上限: the shares the cash left buys (150 asks the same for 2651 and 2652)
			((EditText) page.findViewWithTag("gl_huobi_rengou_jjcode")).setText("511990");
			// The code is typed again so the limit is asked again after the purchase, and the wait
			// ends once it shows 990.
			assertTrue(app.waitFor(() -> "990".equals(field(page, "gl_huobi_rengou_shangxian")), 5000));
			// 可选产品 (117) lists every security: a stock picked there is refused as no money fund
			pickProduct(app, page, "gl_huobi_rengou_kerengou", 0, false);
			assertTrue(app.waitFor(() -> "招商银行".equals(field(page, "gl_huobi_rengou_jjname")), 5000));
			assertEquals("600036 不是货币基金", confirmAndWait(app, moneyFundOrder(page, "gl_huobi_rengou", "1000")));
		}
	}

	@Test
	public void withdrawalAppointmentShowsInTheCancelForm() throws Exception {
		try (AppRun app = AppRun.start()) {
			// The service is registered first so that the appointment form's query finds a
			// product.
			assertTrue(confirmAndWait(app, submit(openForm(app, 4110), "5000")).startsWith("登记成功"));

			View appoint = cashMenuRow(app, 4114);
			assertTrue(app.waitFor(() -> "天天盈1号".equals(field(appoint, "tellermoney_ht_jjdmmc")), 5000));
			appoint.findViewWithTag("1104").performClick();
			assertEquals("预约金额不能为空", message(lastDialog()));
			((EditText) appoint.findViewWithTag("tellermoney_ht_tellermoneymoney")).setText("1000");
			appoint.findViewWithTag("1104").performClick();
			// The dashes are removed from the shown date so it can be matched in the confirmation
			// and reply texts.
			String day = field(appoint, "tellermoney_ht_tellermoneydate").replace("-", "");
			assertTrue(message(lastDialog()), message(lastDialog()).contains("日期：" + day) && message(lastDialog()).contains("取款金额：1000"));
			String reply = confirmAndWait(app, lastDialog());
			// The group captures the order number, which is later expected as the selected entry
			// in the cancel form's spinner and in the cancel reply.
			Matcher booked = Pattern.compile("预约成功，委托编号 (\\d+)：天天盈1号 保留 1000.00 元至 " + day).matcher(reply);
			assertTrue(reply, booked.find());

			View cancel = cashMenuRow(app, 4116);
			assertTrue(app.waitFor(() -> "天天盈1号".equals(field(cancel, "canceltellermoney_ht_jjdmmc")), 5000));
			assertEquals(booked.group(1), ((Spinner) cancel.findViewWithTag("canceltellermoney_ht_lsh")).getSelectedItem().toString());
			cancel.findViewWithTag("1104").performClick();
			assertTrue(message(lastDialog()), message(lastDialog()).contains("是否同意取消该笔委托?"));
			// Cancelling the only appointment leaves 0, so the form reopened below has nothing to
			// cancel and an empty spinner.
			assertEquals("已取消预约 " + booked.group(1) + "（970001 保留 1000.00 元至 " + day + "），剩余预约 0 笔", confirmAndWait(app, lastDialog()));
			assertNothingToCancel(app, cashMenuRow(app, 4116), "canceltellermoney_ht_jjdmmc");
			assertEquals(0, ((Spinner) app.group.currentView.findViewWithTag("canceltellermoney_ht_lsh")).getCount());
		}
	}

	/** The form, its query answered with no rows, shows no product, and 确定 finds nothing to confirm. */
	static void assertNothingToCancel(AppRun app, View form, String nameTag) throws Exception {
		// The cast assumes the form is a BasePage; waiting for requesting to clear makes the empty
		// name a reply with no rows and not a query still pending.
		assertTrue(app.waitFor(() -> !((com.zalravel.android.simple.base.BasePage) form).requesting, 5000));
		assertEquals("", field(form, nameTag));
		AlertDialog shown = lastDialog();
		form.findViewWithTag("1104").performClick();
		// Identity with the dialog shown before proves 确定 opened no dialog at all.
		assertTrue(lastDialog() == shown);
	}

	/**
	 * From the cash menu (4101) after the login: 开通天天发 (4110), then 天天发预约取款 (4114), left
	 * before its slow reply for 取消天天发 (4115), which then shows and cancels the service; 已签合约
	 * (4113) lists it, then, with none left, shows the header alone as 4115 and 4111 show nothing.
	 */
	@Test
	public void serviceIsCancelledRightAfterTheWithdrawalForm() throws Exception {
		try (AppRun app = AppRun.start()) {
			// The login is made explicitly, so the taps below run from the menu after it instead
			// of going through cashMenuRow.
			app.logIn("880012345678", "123456");
			app.tapRow(4101);
			View open = app.tapRow(4110);
			assertTrue(app.waitFor(() -> "天天盈1号".equals(field(open, "openui_ht_jjdmmc")), 5000));
			assertTrue(confirmAndWait(app, submit(open, "5000")).startsWith("登记成功"));
			app.group.onBack();
			EntrustCancelPage listed = (EntrustCancelPage) app.tapRow(4113);
			assertTrue(app.waitFor(() -> listed.state.gridData != null, 5000));
			// Row 0 is the header; row 1 columns 0 and 1 hold the code and name of the contract
			// just made.
			assertEquals("970001,天天盈1号", cells(listed.state.gridData[1], 0, 1));
			app.group.onBack();
			View appoint = app.tapRow(4114);
			assertTrue(app.waitFor(() -> "天天盈1号".equals(field(appoint, "tellermoney_ht_jjdmmc")), 5000));
			appoint.findViewWithTag("1104").performClick();
			assertEquals("预约金额不能为空", message(lastDialog()));
			app.group.onBack();
			// the server answers 4114's query only once 4115 is on show
			java.lang.reflect.Field functions = app.server.getClass().getDeclaredField("functions");
			functions.setAccessible(true);
			java.lang.reflect.Field account = functions.getType().getDeclaredField("account");
			account.setAccessible(true);
			View cancel;
			// The taps run while this test holds the monitor of the account object, which, as the
			// comment above states, keeps 4114's reply back until 4115 is on show.
			synchronized (account.get(functions.get(app.server))) {
				app.tapRow(4114);
				app.group.onBack();
				cancel = app.tapRow(4115);
			}
			// The cancel form shows the 5000.00 registered earlier, and the wait proves its own
			// query was answered after the delayed one.
			assertTrue(app.waitFor(() -> "5000.00".equals(field(cancel, "openui_ht_moneyvalue")), 5000));
			assertEquals("天天盈1号", field(cancel, "openui_ht_jjdmmc"));
			cancel.findViewWithTag("1104").performClick();
			String reply = confirmAndWait(app, lastDialog());
			// The reply ends with the service cancelled and 0.00 returned.
			assertTrue(reply, reply.startsWith("取消成功") && reply.endsWith("天天盈1号 已解约，转回资金 0.00 元"));
			assertNothingToCancel(app, cashMenuRow(app, 4115), "openui_ht_jjdmmc");
			assertNothingToCancel(app, cashMenuRow(app, 4111), "openui_ht_jjdmmc");
			EntrustCancelPage signed = (EntrustCancelPage) cashMenuRow(app, 4113);
			assertTrue(app.waitFor(() -> signed.state.gridData != null, 5000));
			// One row is the header alone: with no contract left the list is empty and shows no
			// dialog.
			assertEquals(1, signed.state.gridData.length); // the header, no dialog
		}
	}

	/** The row's cells at the columns, joined by ','. */
	private static String cells(String[] row, int... columns) {
		StringBuilder text = new StringBuilder();
		for (int column : columns)
			text.append(text.length() == 0 ? "" : ",").append(row[column]);
		return text.toString();
	}

	/** The cash management lists of the account logged in: 4102 the contracts (571), 4106 the fund orders (134), one more after a purchase. */
	@Test
	public void cashManagementListsShowTheContractsAndTheOrders() throws Exception {
		try (AppRun app = AppRun.start()) {
			app.logIn("880012345678", "123456");
			app.tapRow(4101);
			EntrustCancelPage contracts = (EntrustCancelPage) app.tapRow(4102);
			assertTrue(app.waitFor(() -> contracts.state.gridData != null, 5000));
			// Columns 0, 2 and 5 of the first data row hold the contract number, product name and
			// amount.
			assertEquals("XY20260001,天天盈1号,5000.00", cells(contracts.state.gridData[1], 0, 2, 5));
			app.group.onBack();
			EntrustCancelPage orders = (EntrustCancelPage) app.tapRow(4106);
			assertTrue(app.waitFor(() -> orders.state.gridData != null, 5000));
			// A single row means the header only: no fund order has been placed yet.
			assertEquals(1, orders.state.gridData.length); // the header: no order yet

			app.group.onBack();
			// Two backs leave the list and the cash menu, so the next tap is made on a row of the
			// menu above them.
			app.group.onBack();
			app.tapRow(2500);
			FundTradePanel buy = (FundTradePanel) app.tapRow(2502);
			// On this panel transferOutEdit takes the fund code, and any TextView showing the
			// fund's name ends the wait, since no fixed tag is read.
			buy.transferOutEdit.setText("000011");
			assertTrue(app.waitFor(() -> AccountPagesTest.find(buy, TextView.class, new java.util.ArrayList<TextView>()).stream()
					.anyMatch(text -> "华夏大盘精选".contentEquals(text.getText())), 5000));
			buy.amountEdit.setText("1000");
			buy.findViewWithTag("1104").performClick();
			AlertDialog confirm = lastDialog();
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> lastDialog() != confirm, 5000));
			app.group.onBack();
			app.group.onBack();
			app.tapRow(4101);
			EntrustCancelPage after = (EntrustCancelPage) app.tapRow(4106);
			// Two rows are the header and the purchase just confirmed; the wait covers the list's
			// query.
			assertTrue(app.waitFor(() -> after.state.gridData != null && after.state.gridData.length == 2, 5000));
			// Columns 1 to 4 hold the code, name, kind of order and amount of the new row.
			assertEquals("000011,华夏大盘精选,申购,1000.00", cells(after.state.gridData[1], 1, 2, 3, 4));
		}
	}
}
