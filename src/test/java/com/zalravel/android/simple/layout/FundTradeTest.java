/*
 * Robolectric tests that open the app's fund order pages (exchange funds, cash products, ETF
 * subscriptions, conversions, split and merge, LOF, OTC products, dividend and account settings),
 * type into their fields, press the button tagged "1104" and check the dialogs and toasts the
 * pages show. Each test starts its own AppRun in try-with-resources, so the app is closed even
 * when an assertion fails. Views are found by the label beside them (valueAfter) or by tag
 * (field), and every server reply is awaited with app.waitFor, which polls a condition for up to
 * 5000 ms. A new dialog is detected by comparing lastDialog() with the one held from before the
 * click. Several tests check that an order was booked by reading the shares afterwards on the
 * query page 2503.
 */
package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.lastDialog;
import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.config.qlsc2uiphone.FundSplitMergePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The fund order pages, run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundTradeTest {

	/** The text of the page's value shown right of the label, "" when there is none. */
	private static String valueAfter(View view, String label) {
		// Walks the view tree depth first; in each group a TextView whose text equals the label,
		// followed by a TextView sibling, gives that sibling's text. The label must match exactly,
		// trailing spaces included, which is why one test asks for "股东账号 ".
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof TextView && label.equals(((TextView) child).getText().toString()) && i + 1 < group.getChildCount()
						&& group.getChildAt(i + 1) instanceof TextView)
					return ((TextView) group.getChildAt(i + 1)).getText().toString();
				// An empty value found deeper is treated like no match, so the search goes on; an
				// empty value on show therefore reads as "not loaded yet" to the callers that wait
				// on isEmpty.
				String found = valueAfter(child, label);
				if (!found.isEmpty())
					return found;
			}
		}
		// "" for a leaf or for no match, so callers can test isEmpty() and never get null.
		return "";
	}

	/** Types the code and waits until the page shows the fund's name and the cash or shares. */
	private static void typeCode(AppRun app, FundTradePanel page, String code, String maxLabel) throws Exception {
		// Only the code is typed: the test expects the page to fetch the fund's name and its cash
		// or shares on its own, with no button pressed.
		page.transferOutEdit.setText(code);
		// Asserting the wait means a timeout fails the test here rather than later, when it would
		// act on a page that is still empty.
		assertTrue(app.waitFor(() -> !valueAfter(page, "基金名称").isEmpty() && !valueAfter(page, maxLabel).isEmpty(), 5000));
	}

	/** Types the amount and presses 确定; returns the dialog the page shows. */
	private static AlertDialog submit(FundTradePanel page, String amount) {
		// submit does not wait: the dialog read after the click must be one the click shows at
		// once, such as a refusal or the confirmation; the server's reply comes only after the
		// confirmation is accepted.
		page.amountEdit.setText(amount);
		page.findViewWithTag("1104").performClick();
		return lastDialog();
	}

	@Test
	public void purchaseBooksSharesThatTheRedemptionPageShows() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundTradePanel page = (FundTradePanel) app.open(2502);
			typeCode(app, page, "000011", "可用资金");
			assertEquals("华夏大盘精选", valueAfter(page, "基金名称"));
			assertEquals("100000.00", valueAfter(page, "可用资金"));

			// The confirmation repeats the code and the amount; pressing its positive button is
			// what sends the order.
			AlertDialog confirm = submit(page, "1000");
			assertTrue(message(confirm).contains("基金代码:000011"));
			assertTrue(message(confirm).contains("申购金额:1000"));
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The reply counts as arrived once the latest dialog is no longer the confirmation.
			assertTrue(app.waitFor(() -> lastDialog() != confirm, 5000));
			String reply = message(lastDialog());
			// The net value is not fixed by the test, so the pattern captures the confirmed shares
			// in group 1 for the check on the redemption page.
			Matcher booked = Pattern.compile("申购金额 1000.00 元，按净值 [0-9.]+ 确认份额 ([0-9.]+) 份").matcher(reply);
			assertTrue(reply, booked.find());

			FundTradePanel redeem = (FundTradePanel) app.open(2503);
			typeCode(app, redeem, "000011", "可用份额");
			// The redemption page's 可用份额 must equal the shares just confirmed, which shows the
			// purchase landed in the same holdings.
			assertEquals(booked.group(1), valueAfter(redeem, "可用份额"));
		}
	}

	@Test
	public void refusalsOfThePageAndTheServer() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundTradePanel page = (FundTradePanel) app.open(2502);
			// no code queried yet
			assertEquals("基金代码信息查询错误!", message(submit(page, "1000")));

			typeCode(app, page, "110022", "可用资金");
			assertEquals("请输入申购金额", message(submit(page, "")));

			// 200000 is more than the 100000.00 of cash shown, yet the page still asks for
			// confirmation; the refusal comes from the server's reply, checked below.
			AlertDialog confirm = submit(page, "200000");
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> lastDialog() != confirm, 5000));
			assertTrue(message(lastDialog()), message(lastDialog()).startsWith("可用资金不足"));
		}
	}
	private static String field(View page, String tag) {
		// Casts to TextView, so EditText fields read the same way; a tag missing from the page
		// ends in a NullPointerException rather than "".
		return ((TextView) page.findViewWithTag(tag)).getText().toString();
	}

	/** Types the product code into the registration and waits for its name. */
	private static void typeProduct(AppRun app, FundDealView page, String code) throws Exception {
		((EditText) page.findViewWithTag("tradetty_dengji_editcode")).setText(code);
		// The name field filling in is the sign that the product lookup has answered.
		assertTrue(app.waitFor(() -> !field(page, "tradetty_dengji_name").isEmpty(), 5000));
	}

	private static AlertDialog pressOk(FundDealView page) {
		// Like submit, returns the latest dialog at once, without waiting for a reply.
		page.findViewWithTag("1104").performClick();
		return lastDialog();
	}

	@Test
	public void cashProductRegistrationShowsInTheChangePage() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundDealView page = (FundDealView) app.open(4371);
			typeProduct(app, page, "970001");
			assertEquals("天天盈1号", field(page, "tradetty_dengji_name"));
			assertEquals("示例证券资管", field(page, "tradetty_dengji_gongsi"));
			((EditText) page.findViewWithTag("tradetty_dengji_jine")).setText("5000");
			AlertDialog confirm = pressOk(page);
			assertTrue(message(confirm).contains("触发金额:5000"));
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> lastDialog() != confirm, 5000));
			AlertDialog done = lastDialog();
			// The reply dialog must start with 登记成功; the registration is then read back through
			// the change page.
			assertTrue(message(done), message(done).startsWith("登记成功"));

			FundDealView change = (FundDealView) app.open(4373);
			// Tapping the code field opens a list of registered products; picking item 0 fills the
			// form.
			change.findViewWithTag("tradetty_modify_code").performClick();
			assertTrue(app.waitFor(() -> lastDialog() != done, 5000));
			((ShadowAlertDialog) Shadow.extract(lastDialog())).clickOnItem(0);
			assertEquals("970001", field(change, "tradetty_modify_code"));
			// The trigger amount comes back formatted with two decimals: "5000" typed, "5000.00"
			// shown.
			assertEquals("5000.00", field(change, "tradetty_modify_jine"));
		}
	}

	@Test
	public void cashProductRefusalsOfThePageAndTheServer() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundDealView page = (FundDealView) app.open(4371);
			// The first refusal comes before any code is typed, the second once the code is known
			// but no amount is given.
			assertEquals("请输入正确的产品代码", message(pressOk(page)));
			typeProduct(app, page, "970002");
			assertEquals("请输入触发金额", message(pressOk(page)));

			// The same product is registered twice: the first pass must succeed, the second must
			// be refused as already registered.
			for (int i = 0; i < 2; i++) {
				// The code is typed again on the second pass so the page has the product's name
				// before the order.
				if (i == 1)
					typeProduct(app, page, "970002");
				((EditText) page.findViewWithTag("tradetty_dengji_jine")).setText("800");
				AlertDialog confirm = pressOk(page);
				confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				// Only the first pass waits for a reply dialog: the second pass's refusal arrives
				// as a toast, so waiting for a new dialog there would time out.
				if (i == 0)
					assertTrue(app.waitFor(() -> lastDialog() != confirm, 5000));
			}
			assertTrue(app.waitFor(() -> "已登记现金增值2号，请用修改功能".equals(ShadowToast.getTextOfLatestToast()), 5000));
		}
	}
	/** Types the ETF code into the subscription page and waits for its name. */
	private static void typeEtf(AppRun app, FundTradePage page, String prefix) throws Exception {
		((EditText) page.findViewWithTag(prefix.equals("moneyrg") ? "moneryrg_jjcode" : prefix + "_jjcode")).setText("510330");
		// The cash page's code field has a tag that differs from its prefix, so it is picked
		// apart; both pages use the code 510330 and must show its name.
		assertTrue(app.waitFor(() -> "华夏沪深300ETF".equals(field(page, prefix + "_jjname")), 5000));
	}

	private static AlertDialog confirmAndWait(AppRun app, AlertDialog confirm) throws Exception {
		// Accepts the confirmation, waits for a different dialog to become the latest and returns
		// it: the server's reply.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> lastDialog() != confirm, 5000));
		return lastDialog();
	}

	@Test
	public void etfCashAndStockSubscriptionsAreBooked() throws Exception {
		try (AppRun app = AppRun.start()) {
			// Sets the trade account these pages send before any of them is opened.
			loggedIn();
			FundTradePage cash = (FundTradePage) app.open(4252);
			typeEtf(app, cash, "moneyrg");
			assertEquals("1000", field(cash, "moneyrg_rgmin"));
			((EditText) cash.findViewWithTag("moneyrg_rgcount")).setText("2000");
			cash.findViewWithTag("1104").performClick();
			// The confirmation shows the quantity typed, with a full-width colon.
			assertTrue(message(lastDialog()).contains("委托数量：2000"));
			String reply = message(confirmAndWait(app, lastDialog()));
			assertTrue(reply, reply.startsWith("现金认购已受理") && reply.contains("2000 份"));

			FundTradePage stock = (FundTradePage) app.open(4253);
			typeEtf(app, stock, "stockrg");
			AlertDialog before = lastDialog();
			stock.findViewWithTag("stockrg_stockcode").performClick();
			// Tapping the stock code field opens the list of stocks that can be offered; item 0
			// fills code 600036 and its 1000 available shares.
			assertTrue(app.waitFor(() -> lastDialog() != before, 5000));
			((ShadowAlertDialog) Shadow.extract(lastDialog())).clickOnItem(0);
			assertEquals("600036", field(stock, "stockrg_stockcode"));
			assertEquals("1000", field(stock, "stockrg_cancount"));
			((EditText) stock.findViewWithTag("stockrg_rgcount")).setText("500");
			stock.findViewWithTag("1104").performClick();
			reply = message(confirmAndWait(app, lastDialog()));
			assertTrue(reply, reply.startsWith("股票认购已受理") && reply.contains("600036 500 股"));

			FundTradePanel query = (FundTradePanel) app.open(2503);
			query.transferOutEdit.setText("510330");
			assertTrue(app.waitFor(() -> !valueAfter(query, "可用份额").isEmpty(), 5000));
			// The stock subscription's reply names the ETF shares it books; they are parsed out to
			// compute the expected holding.
			Matcher got = Pattern.compile("认购华夏沪深300ETF (\\d+) 份").matcher(reply);
			assertTrue(got.find());
			// The holding is both subscriptions added up: for example, 2000 from cash plus 150
			// parsed from the reply gives "2150.00".
			assertEquals((2000 + Long.parseLong(got.group(1))) + ".00", valueAfter(query, "可用份额"));
		}
	}

	@Test
	public void etfCashSubscriptionTwiceOnOnePage() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundTradePage cash = (FundTradePage) app.open(4252);
			// Two orders in a row on one page: the code is typed again each pass, and the
			// confirmation must still start with the shareholder account, so the page must have it
			// again after the first order.
			for (int i = 0; i < 2; i++) {
				typeEtf(app, cash, "moneyrg");
				((EditText) cash.findViewWithTag("moneyrg_rgcount")).setText("1000");
				cash.findViewWithTag("1104").performClick();
				assertTrue(message(lastDialog()).startsWith("股东账号：A"));
				String reply = message(confirmAndWait(app, lastDialog()));
				assertTrue(reply, reply.startsWith("现金认购已受理"));
			}
		}
	}

	@Test
	public void etfSubscriptionRefusals() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundTradePage page = (FundTradePage) app.open(4252);
			// Refusals come in the page's order: no code, then no quantity, then a quantity the
			// server refuses.
			page.findViewWithTag("1104").performClick();
			assertEquals("请输入基金代码!", message(lastDialog()));
			typeEtf(app, page, "moneyrg");
			page.findViewWithTag("1104").performClick();
			assertEquals("请输入认购数量!", message(lastDialog()));
			((EditText) page.findViewWithTag("moneyrg_rgcount")).setText("200000");
			page.findViewWithTag("1104").performClick();
			// 200000 passes the page's checks; after confirmation the server's refusal is shown as
			// a toast, not a dialog.
			lastDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("可用资金不足"), 5000));
		}
	}
	@Test
	public void conversionMovesSharesToTheOtherFund() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundConvertView page = (FundConvertView) app.open(2517);
			// With no outgoing fund picked the page refuses at once.
			page.findViewWithTag("1104").performClick();
			assertEquals("请选择转出基金", message(lastDialog()));

			AlertDialog before = lastDialog();
			page.findViewWithTag("tradefund_zhuanhuan_outcode").performClick();
			// Tapping the outgoing code opens the list of funds held; item 0 is 110022 with
			// 3000.00 shares.
			assertTrue(app.waitFor(() -> lastDialog() != before, 5000));
			((ShadowAlertDialog) Shadow.extract(lastDialog())).clickOnItem(0);
			assertEquals("110022", field(page, "tradefund_zhuanhuan_outcode"));
			assertEquals("3000.00", field(page, "tradefund_zhuanhuan_outfene"));
			// The incoming fund's name is fetched after the pick, so it is waited for rather than
			// read at once.
			assertTrue(app.waitFor(() -> "易方达中小盘".equals(field(page, "tradefund_zhuanhuan_inname")), 5000));

			page.findViewWithTag("1104").performClick();
			assertEquals("请输入转换份额", message(lastDialog()));
			((EditText) page.findViewWithTag("tradefund_zhuanhuan_fene")).setText("1000");
			page.findViewWithTag("1104").performClick();
			// The confirmation names the incoming fund by code, 110011.
			assertTrue(message(lastDialog()).contains("转入基金：110011"));
			String reply = message(confirmAndWait(app, lastDialog()));
			assertTrue(reply, reply.startsWith("转换委托已受理") && reply.contains("易方达消费行业 1000.00 份转为 易方达中小盘"));

			FundTradePanel query = (FundTradePanel) app.open(2503);
			query.transferOutEdit.setText("110022");
			assertTrue(app.waitFor(() -> !valueAfter(query, "可用份额").isEmpty(), 5000));
			// 3000.00 held minus the 1000 converted leaves 2000.00 on the query page.
			assertEquals("2000.00", valueAfter(query, "可用份额"));
		}
	}
	/** Opens the split (4652) or merge (4653) page, types the parent code and waits for the amount it may take. */
	private static FundSplitMergePanel openSplitMerge(AppRun app, int pageType, String part) throws Exception {
		// The split and merge pages build their tags from one pattern, "fundpanhou_" + part +
		// suffix, so one helper serves both.
		FundSplitMergePanel page = (FundSplitMergePanel) app.open(pageType);
		((EditText) page.findViewWithTag("fundpanhou_" + part + "_code")).setText("160150");
		// The amount the page may take appears only after the parent code's lookup answers.
		assertTrue(app.waitFor(() -> !field(page, "fundpanhou_" + part + "_cancount").isEmpty(), 5000));
		assertEquals("示例分级母基金", field(page, "fundpanhou_" + part + "_name"));
		return page;
	}

	@Test
	public void splitThenMergeOfTheStructuredFund() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundSplitMergePanel split = openSplitMerge(app, 4652, "fenchai");
			// The split page offers the 10000 parent shares held.
			assertEquals("10000", field(split, "fundpanhou_fenchai_cancount"));
			((EditText) split.findViewWithTag("fundpanhou_fenchai_amount")).setText("4000");
			split.findViewWithTag("1104").performClick();
			assertTrue(message(lastDialog()).contains("分拆数量:4000"));
			String reply = message(confirmAndWait(app, lastDialog()));
			// 4000 parent shares split into two halves: 2000 of 150150 and 2000 of 150151.
			assertTrue(reply, reply.startsWith("分拆委托已受理") && reply.contains("150150 2000 份和 150151 2000 份"));

			FundSplitMergePanel merge = openSplitMerge(app, 4653, "hebing");
			assertEquals("8000", field(merge, "fundpanhou_hebing_cancount"));
			((EditText) merge.findViewWithTag("fundpanhou_hebing_amount")).setText("8000");
			merge.findViewWithTag("1104").performClick();
			reply = message(confirmAndWait(app, lastDialog()));
			// The merge takes 8000 as equal counts of both children, 4000 each, and returns 8000
			// parent shares.
			assertTrue(reply, reply.startsWith("合并委托已受理") && reply.contains("各 4000 份合并为示例分级母基金 8000 份"));
		}
	}

	@Test
	public void splitRefusals() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundSplitMergePanel empty = (FundSplitMergePanel) app.open(4652);
			empty.findViewWithTag("1104").performClick();
			assertEquals("请输入基金代码", message(lastDialog()));
			FundSplitMergePanel split = openSplitMerge(app, 4652, "fenchai");
			split.findViewWithTag("1104").performClick();
			// 12000 is more than the 10000 offered; that refusal, like the ETF one, comes from the
			// server as a toast after confirmation.
			assertEquals("请输入分拆数量", message(lastDialog()));
			((EditText) split.findViewWithTag("fundpanhou_fenchai_amount")).setText("12000");
			split.findViewWithTag("1104").performClick();
			lastDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("可分拆份额不足"), 5000));
		}
	}
	/** Types the LOF code, waits for its account and quantity, picks the operation and types the shares. */
	private static void lofOrder(AppRun app, LofSplitMergePage page, int operation, String shares) throws Exception {
		((EditText) page.findViewWithTag("gl_lof_jjcode")).setText("160150");
		// The shareholder account has to be on show before the operation is picked and the order
		// sent.
		assertTrue(app.waitFor(() -> "0880012345".equals(field(page, "gl_lof_zhanghao")), 5000));
		((android.widget.Spinner) page.findViewWithTag("gl_lof_caozhuotype")).setSelection(operation);
		// The spinner reports its selection to the page later, so the page's own index is polled
		// until it matches.
		assertTrue(app.waitFor(() -> page.nBigTypeSelectIndex == operation, 5000));
		((EditText) page.findViewWithTag("gl_lof_jine")).setText(shares);
		// Leaves the confirmation as the latest dialog for confirmAndWait.
		page.findViewWithTag("1104").performClick();
	}

	/** The trade login's state (the trade login page sets it): the stand-in's fund account. */
	private static void loggedIn() {
		// Only the account is set: the state the trade login leaves for the fund requests to send.
		AppState.accountInfo = new AccountInfo();
		AppState.accountInfo.account = "880012345678";
	}

	@Test
	public void lofSplitAndMerge() throws Exception {
		try (AppRun app = AppRun.start()) {
			loggedIn();
			LofSplitMergePage page = (LofSplitMergePage) app.open(2621);
			page.findViewWithTag("1104").performClick();
			assertEquals("请输入LOF基金代码!", message(lastDialog()));

			// Operation 1 is the split: 2000 shares give 1000 of each child code.
			lofOrder(app, page, 1, "2000");
			assertEquals("10000.00", field(page, "gl_lof_keyongshuliang"));
			String reply = message(confirmAndWait(app, lastDialog()));
			assertTrue(reply, reply.startsWith("分拆委托已受理") && reply.contains("150150 1000 份和 150151 1000 份"));

			lofOrder(app, page, 0, "3");
			reply = message(confirmAndWait(app, lastDialog()));
			// Operation 0 is the merge, and 3 is refused by the server because a merge needs a
			// multiple of 2.
			assertEquals("合并数量须为2的正整数倍: 3", reply);
			lofOrder(app, page, 0, "6000");
			// After splitting 2000 of the 10000 shares, 8000.00 remain available; merging 6000
			// takes 3000 of each child.
			assertEquals("8000.00", field(page, "gl_lof_keyongshuliang"));
			reply = message(confirmAndWait(app, lastDialog()));
			assertTrue(reply, reply.startsWith("合并委托已受理") && reply.contains("各 3000 份合并为示例分级母基金 6000 份"));
		}
	}

	/**
	 * From the menu, after an order resets the page: an order tapped before the new code's accounts
	 * are in is refused, not sent without one; once they are in, the operation shown is the one sent.
	 */
	@Test
	public void lofOrderAfterAResetNeedsTheAccountAndSendsTheOperationShown() throws Exception {
		try (AppRun app = AppRun.start()) {
			LofSplitMergePage page = (LofSplitMergePage) PortfolioTest.reach(app, 2500, 2620, 2621);
			lofOrder(app, page, 1, "2000");
			assertTrue(message(confirmAndWait(app, lastDialog())).startsWith("分拆委托已受理"));
			((EditText) page.findViewWithTag("gl_lof_jjcode")).setText("160150");
			((EditText) page.findViewWithTag("gl_lof_jine")).setText("2000");
			// The code and amount are typed and the button pressed before the lookup for the new
			// code has answered, so the page must refuse for want of an account.
			page.findViewWithTag("1104").performClick();
			assertEquals("请选择股东账号", message(lastDialog()));
			assertTrue(app.waitFor(() -> "0880012345".equals(field(page, "gl_lof_zhanghao")), 5000));
			// The operation the spinner shows is read once the account is in, and the order sent
			// must be that one: the merge.
			String shown = String.valueOf(((android.widget.Spinner) page.findViewWithTag("gl_lof_caozhuotype")).getSelectedItem());
			page.findViewWithTag("1104").performClick();
			String reply = message(confirmAndWait(app, lastDialog()));
			assertTrue(shown + ": " + reply, shown.equals("LOF合并") && reply.startsWith("合并委托已受理"));
		}
	}

	/** From the menu, with two shareholder accounts: after a new lookup shows the first account, the order is built on it, not on the one picked before. */
	@Test
	public void lofOrderGoesOutOnTheAccountShown() throws Exception {
		try (AppRun app = AppRun.start()) {
			LofSplitMergePage page = (LofSplitMergePage) PortfolioTest.reach(app, 2500, 2620, 2621);
			// The code's answer for a user with a second Shenzhen account (the stand-in's user has one).
			Runnable twoAccounts = () -> {
				// A reply to request 151 is built in the test and fed straight to the page, as if
				// the code's lookup had returned two shareholder accounts.
				RequestPacket rp = new RequestPacket(151, 1, page);
				rp.answer.put("MaxCount", "2");
				// Rows are code|type|amount with "\r\n" line ends, the layout the grid parser
				// splits; MaxCount matches the two rows.
				rp.answer.put("Grid", "0880012345|SZACCOUNT|10000.00\r\n0880099999|SZACCOUNT|0.00\r\n");
				page.onResponse(rp);
			};
			((EditText) page.findViewWithTag("gl_lof_jjcode")).setText("160150");
			assertTrue(app.waitFor(() -> "0880012345".equals(field(page, "gl_lof_zhanghao")), 5000));
			twoAccounts.run();
			// Picking item 1 from the account list switches the shown account to the second one.
			page.findViewWithTag("gl_lof_zhanghao").performClick();
			((ShadowAlertDialog) Shadow.extract(lastDialog())).clickOnItem(1);
			assertEquals("0880099999", field(page, "gl_lof_zhanghao"));
			((EditText) page.findViewWithTag("gl_lof_jjcode")).setText("160150");
			// Typing the code again starts a new lookup, which shows the first account again; the
			// two-account reply is fed again so the page's list matches the earlier case.
			assertTrue(app.waitFor(() -> "0880012345".equals(field(page, "gl_lof_zhanghao")), 5000));
			twoAccounts.run();
			RequestPacket order = new RequestPacket(632, 1, page);
			page.buildRequest(order);
			// The order is built directly with buildRequest, and its WTAccount must be the account
			// now shown, not the one picked before the lookup.
			assertEquals(field(page, "gl_lof_zhanghao"), order.fields.get("WTAccount"));
		}
	}

	/** Taps the product code of the OTC page and picks the first product of its list. */
	private static void pickOtcProduct(AppRun app, OtcFundPage page, String part) throws Exception {
		AlertDialog before = lastDialog();
		// The product code field opens a list dialog; item 0 is expected to be product 900001.
		page.findViewWithTag("tzttradefund_otc_" + part + "_currencytype").performClick();
		assertTrue(app.waitFor(() -> lastDialog() != before, 5000));
		((ShadowAlertDialog) Shadow.extract(lastDialog())).clickOnItem(0);
		assertEquals("900001", field(page, "tzttradefund_otc_" + part + "_currencytype"));
	}

	@Test
	public void otcSubscriptionThenRedemption() throws Exception {
		try (AppRun app = AppRun.start()) {
			OtcFundPage buy = (OtcFundPage) app.open(20011);
			buy.findViewWithTag("1104").performClick();
			assertEquals("请输入产品代码", message(lastDialog()));
			pickOtcProduct(app, buy, "rengou");
			assertEquals("4.50%", field(buy, "tzttradefund_otc_rengou_shouyilv"));
			// The redeemable cash fills in after the product pick, so it is waited for.
			assertTrue(app.waitFor(() -> "100000.00".equals(field(buy, "tzttradefund_otc_rengou_kequjine")), 5000));
			buy.findViewWithTag("1104").performClick();
			assertEquals("请输入产品数量", message(lastDialog()));
			((EditText) buy.findViewWithTag("tzttradefund_otc_rengou_count")).setText("200000");
			buy.findViewWithTag("1104").performClick();
			// On this page the server's refusal for 200000 is the reply dialog itself, not a
			// toast.
			assertTrue(message(confirmAndWait(app, lastDialog())).startsWith("可用资金不足"));
			((EditText) buy.findViewWithTag("tzttradefund_otc_rengou_count")).setText("5000");
			buy.findViewWithTag("1104").performClick();
			String reply = message(confirmAndWait(app, lastDialog()));
			assertTrue(reply, reply.startsWith("认购委托已受理") && reply.contains("示例收益凭证1号 5000.00 元"));

			OtcFundPage more = (OtcFundPage) app.open(20010);
			// The dialog before the tap is kept so the product list that follows can be told apart
			// from it.
			AlertDialog products = lastDialog();
			more.findViewWithTag("tzttradefund_otc_shengou_currencytype").performClick();
			assertTrue(app.waitFor(() -> lastDialog() != products, 5000));
			((ShadowAlertDialog) Shadow.extract(lastDialog())).clickOnItem(1);
			((EditText) more.findViewWithTag("tzttradefund_otc_shengou_count")).setText("1000");
			more.findViewWithTag("1104").performClick();
			assertTrue(message(confirmAndWait(app, lastDialog())).startsWith("申购委托已受理"));

			OtcFundPage sell = (OtcFundPage) app.open(20012);
			AlertDialog held = lastDialog();
			sell.findViewWithTag("tzttradefund_otc_shuhui_currencytype").performClick();
			assertTrue(app.waitFor(() -> lastDialog() != held, 5000));
			((ShadowAlertDialog) Shadow.extract(lastDialog())).clickOnItem(1);
			assertEquals("900002", field(sell, "tzttradefund_otc_shuhui_currencytype"));
			// Picking 900002 first must fill its price of 1.00 before the second pick.
			assertTrue(app.waitFor(() -> "1.00".equals(field(sell, "tzttradefund_otc_shuhui_price")), 5000));
			pickOtcProduct(app, sell, "shuhui");
			// Picking 900001 then shows the 5000.00 bought on the subscription page.
			assertEquals("5000.00", field(sell, "tzttradefund_otc_shuhui_kequjine"));
			((EditText) sell.findViewWithTag("tzttradefund_otc_shuhui_count")).setText("2000");
			sell.findViewWithTag("1104").performClick();
			reply = message(confirmAndWait(app, lastDialog()));
			// 2000.00 shares at a price of 1.00 redeem 2000.00 in cash.
			assertTrue(reply, reply.startsWith("赎回委托已受理") && reply.contains("2000.00 份，折合 2000.00 元"));
		}
	}
	@Test
	public void exchangePurchaseUsesTheShareholderAccount() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundTradePanel page = (FundTradePanel) app.open(2505);
			page.transferOutEdit.setText("510050");
			// The cash value is awaited because the name and the shareholder account arrive with
			// the same lookup.
			assertTrue(app.waitFor(() -> "100000.00".equals(valueAfter(page, "可用资金")), 5000));
			assertEquals("上证50ETF", valueAfter(page, "基金名称"));
			assertEquals("A880012345", valueAfter(page, "股东账号 "));
			AlertDialog confirm = submit(page, "3000");
			String reply = message(confirmAndWait(app, confirm));
			assertTrue(reply, reply.startsWith("申购委托已受理") && reply.contains("上证50ETF 申购金额 3000.00 元"));
		}
	}

	/** 2506 after the login (2101 -> 2500 -> 2600 场内基金 -> 2506): each code shows the shares held as 可用份额; a redemption is booked against them. */
	@Test
	public void exchangeRedemptionShowsTheRedeemableShares() throws Exception {
		try (AppRun app = AppRun.start()) {
			FundTradePanel page = (FundTradePanel) PortfolioTest.reach(app, 2500, 2600, 2506);
			page.transferOutEdit.setText("160150");
			assertTrue(app.waitFor(() -> "10000.00".equals(valueAfter(page, "可用份额")), 5000));
			assertEquals("示例分级母基金", valueAfter(page, "基金名称"));
			// The shown shares follow the code: 160150 holds 10000.00, 150150 holds 2000.00.
			page.transferOutEdit.setText("150150");
			assertTrue(app.waitFor(() -> "2000.00".equals(valueAfter(page, "可用份额")), 5000));
			assertEquals("请输入赎回份额", message(submit(page, "")));
			String reply = message(confirmAndWait(app, submit(page, "500")));
			assertTrue(reply, reply.startsWith("赎回委托已受理"));
			// Typing the same code again is what refreshes the shares, which must now be 2000
			// minus the 500 redeemed.
			page.transferOutEdit.setText("150150");
			assertTrue(app.waitFor(() -> "1500.00".equals(valueAfter(page, "可用份额")), 5000));
		}
	}

	/**
	 * Taps the data row of the list the menu row opens (loaded), then the row detail's action
	 * button (the list runs it on the row); returns the page it opens.
	 */
	static View rowAction(AppRun app, int listRow, int row) throws Exception {
		com.zalravel.android.simple.ui.EntrustCancelPage list = (com.zalravel.android.simple.ui.EntrustCancelPage) app.tapRow(listRow);
		// The list has to hold its rows and have finished loading before a tap can hit a row.
		assertTrue(app.waitFor(() -> list.state.gridData != null && !list.loading, 5000));
		// The tap lands mid-line in the row's line, one line below the top to skip the header:
		// with a line height of 40, row 0 is tapped at y = 60.
		AppRun.tap(list, 20, list.getLineHeight() * (row + 1) + list.getLineHeight() / 2);
		assertTrue(app.waitFor(() -> app.group.currentView instanceof com.zalravel.android.simple.ui.EntrustDetailPage, 5000));
		// The detail page's action button is pressed; it opens the page for that row, which is
		// returned.
		AppRun.button(app.group.currentView).performClick();
		assertTrue(app.waitFor(() -> !(app.group.currentView instanceof com.zalravel.android.simple.ui.EntrustCancelPage), 5000));
		return app.group.currentView;
	}

	/** 分红设置 (2101 -> 2500 -> 2515): a held fund's row opens the dividend form (2516) with its current choice; the choice is sent (142). */
	@Test
	public void dividendSettingFromTheHeldFundsRow() throws Exception {
		try (AppRun app = AppRun.start()) {
			PortfolioTest.reach(app, 2500);
			FundTradePanel page = (FundTradePanel) rowAction(app, 2515, 0);
			assertEquals("现金分红", valueAfter(page, "当前设置"));
			assertEquals("易方达消费行业", valueAfter(page, "基金名称"));
			page.findViewWithTag("1104").performClick();
			// The confirmation shows the fund's code and the other dividend choice, 份额分红, as the
			// one to send.
			assertTrue(message(lastDialog()).contains("基金代码: 110022") && message(lastDialog()).contains("分红方式: 份额分红"));
			String reply = message(confirmAndWait(app, lastDialog()));
			assertTrue(reply, reply.startsWith("分红设置已受理") && reply.endsWith("易方达消费行业 改为份额分红"));
			app.group.onBack();
			// Two backs leave the form and the detail page so the same list row can be opened
			// again.
			app.group.onBack();
			// The form opened again must show the choice just sent as the current setting.
			assertEquals("份额分红", valueAfter(rowAction(app, 2515, 0), "当前设置"));
		}
	}

	/** 基金开户 (2500 -> 2526): a company's row opens the account opening (2527) for it (153); a new account must be digits; a second one is refused. */
	@Test
	public void accountOpeningFromTheCompanyRow() throws Exception {
		try (AppRun app = AppRun.start()) {
			PortfolioTest.reach(app, 2500);
			FundTradePanel page = (FundTradePanel) rowAction(app, 2526, 1);
			assertEquals("易方达基金", valueAfter(page, "基金公司"));
			// Spinner index 1 asks for a new fund account, which must be digits; with none typed
			// the page refuses it.
			firstSpinner(page).setSelection(1);
			// As with the LOF page, the selection reaches the page later, so its index is polled.
			assertTrue(app.waitFor(() -> page.selectedIndex == 1, 5000));
			page.findViewWithTag("1104").performClick();
			assertEquals("新增基金账号有误", message(lastDialog()));
			firstSpinner(page).setSelection(0);
			assertTrue(app.waitFor(() -> page.selectedIndex == 0, 5000));
			page.findViewWithTag("1104").performClick();
			assertTrue(message(lastDialog()).contains("基金代码: 02"));
			assertEquals("易方达基金开户已受理，基金账号 0212345678", message(confirmAndWait(app, lastDialog())));
			page.findViewWithTag("1104").performClick();
			// A second opening with the same company is refused by the server with the account
			// already held.
			assertEquals("已在易方达基金开户，基金账号 0212345678", message(confirmAndWait(app, lastDialog())));
		}
	}

	/**
	 * Depth-first search in child order: the first Spinner found is returned, or null when the
	 * tree has none.
	 */
	private static android.widget.Spinner firstSpinner(View view) {
		if (view instanceof android.widget.Spinner)
			return (android.widget.Spinner) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				android.widget.Spinner found = firstSpinner(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
