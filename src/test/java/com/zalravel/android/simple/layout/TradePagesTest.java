/*
 * Runs the stock order, repurchase, permission and new-stock pages against the test server. Each
 * test either sets the login state directly with loggedIn and opens pages by type, or logs in
 * through the app and taps rows. Typing a code starts an asynchronous quote request, so the
 * helpers wait for the name to appear before submitting through a tagged button and confirming the
 * dialog. The view-tree helpers find fields and values recursively by label, text or hint. After
 * each test the static login state is cleared.
 */
package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.lastDialog;
import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

import java.util.Locale;

/** The stock order pages, run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradePagesTest {

	/** The trade account the order requests send, as the trade login sets it. */
	private static void loggedIn() {
		// Setting AppState directly skips the login request. The pages then send these account
		// values, and they show "A880012345" as the shareholder account.
		AppState.hqAddressPoolB = new AccountInfo();
		AppState.hqAddressPoolB.accountNo = "880012345678";
		AppState.accountInfo = new AccountInfo();
		AppState.accountInfo.accountNo = "880012345678";
		AppState.accountInfo.account = "A880012345";
		AppState.accountInfo.accountType = "SHACCOUNT";
		AppState.loggedIn = true;
	}

	/** The login state the tests set is taken back, so other test classes start logged out. */
	@After
	public void loggedOut() {
		// AppState is static, so without this reset the login would carry into later test classes.
		AppState.loggedIn = false;
		AppState.accountInfo = null;
		AppState.hqAddressPoolB = null;
	}

	/** The text shown right of the label, "" when there is none. */
	private static String valueAfter(View view, String label) {
		// The search is depth-first and returns the sibling just after the first TextView matching
		// the label. A value that is present but empty counts as not found, so the search goes on.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// The sibling is cast to TextView, so a label followed by any other view fails
				// with an exception.
				if (child instanceof TextView && label.equals(((TextView) child).getText().toString()) && i + 1 < group.getChildCount())
					return ((TextView) group.getChildAt(i + 1)).getText().toString();
				String found = valueAfter(child, label);
				if (!found.isEmpty())
					return found;
			}
		}
		return "";
	}

	/** Whether a text view of the page shows the text. */
	private static boolean shows(View view, String text) {
		// The whole tree is searched and the first match ends the search.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
			}
		}
		return false;
	}

	/** The field with the hint. */
	private static EditText field(View view, String hint) {
		// A missing hint becomes "null" through String.valueOf and so never matches. The result is
		// null when nothing matches.
		if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint())))
			return (EditText) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = field(((ViewGroup) view).getChildAt(i), hint);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Types the amount and taps the repo page's 确定 (1104); returns the dialog shown. */
	private static AlertDialog confirmRepo(RepoBuyView page, String amount) {
		// A page without a field carrying this hint fails here with a NullPointerException.
		field(page, "输入委托金额").setText(amount);
		page.findViewWithTag("1104").performClick();
		return lastDialog();
	}

	private static void typeRepoCode(AppRun app, RepoBuyView page, String code, String name) throws Exception {
		page.stockCodeInput.setText(code);
		// The wait succeeds once the name appears beside "证券名称:", meaning the code's reply is in.
		assertTrue(app.waitFor(() -> name.equals(valueAfter(page, "证券名称:")), 5000));
	}

	/** Opens the order page, types the code and waits for the stock's name and quote. */
	private static TradeOrderPanel openWithCode(AppRun app, int pageType, String code, String name) throws Exception {
		TradeOrderPanel page = (TradeOrderPanel) app.open(pageType);
		typeCode(app, page, code, name);
		return page;
	}

	/** Types the code (the page empties its fields after each order) and waits for its quote. */
	private static void typeCode(AppRun app, TradeOrderPanel page, String code, String name) throws Exception {
		page.codeInput.setText(code);
		// Waiting for requestPending to clear ensures the quote has been applied before the
		// filled-in price is read.
		assertTrue(app.waitFor(() -> name.equals(page.stockNameView.getText().toString()) && !page.requestPending, 5000));
	}

	/** Types price and amount and presses the toolbar's order button; returns the dialog shown. */
	private static AlertDialog submit(TradeOrderPanel page, String price, String amount, String button) {
		page.priceInput.setText(price);
		page.quantityInput.setText(amount);
		// The button is found by its tag, so the page type string selects the buy or sell action.
		page.findViewWithTag(button).performClick();
		return lastDialog();
	}

	private static String price(String last, double offset) {
		// For example, "10.25" with an offset of 0.50 gives "10.75". Locale.ROOT keeps the decimal
		// point a dot.
		return String.format(Locale.ROOT, "%.2f", Double.parseDouble(last) + offset);
	}

	@Test
	public void buyFillsAndTheSellPageOffersTheBoughtShares() throws Exception {
		loggedIn();
		// The finally block restores simpleMode, because the config is shared by later tests.
		AppState.config.simpleMode = true;
		try (AppRun app = AppRun.start()) {
			TradeOrderPanel buy = openWithCode(app, 4001, "600000", "浦发银行");
			String last = buy.priceInput.getText().toString();
			assertTrue(last, Double.parseDouble(last) > 0);
			// the arrows step the price by one tick of the price shown
			buy.priceUpButton.performClick();
			// One click raises the price by 0.01.
			assertEquals(price(last, 0.01), buy.priceInput.getText().toString());
			// The price click can start a request, so the test waits for it to finish before
			// submitting.
			assertTrue(app.waitFor(() -> !buy.requestPending, 5000));

			AlertDialog order = submit(buy, price(last, 0.50), "300", "4001");
			assertTrue(message(order), message(order).contains("证券代码：600000"));
			assertTrue(message(order), message(order).contains("委托数量：300"));
			String reply = message(app.confirm(order));
			assertTrue(reply, reply.startsWith("委托已成交") && reply.contains("买入 浦发银行 300 股"));

			// the page empties its fields after the order; a limit below the market stays pending
			assertEquals("", buy.codeInput.getText().toString());
			typeCode(app, buy, "600000", "浦发银行");
			// A limit 1.00 below the market is accepted but not filled.
			order = submit(buy, price(last, -1.00), "200", "4001");
			reply = message(app.confirm(order));
			assertTrue(reply, reply.startsWith("委托已受理") && reply.endsWith("未成交"));

			// the sell page's holdings list (simple mode: the code field's drop-down) offers the shares bought
			TradeOrderPanel sell = (TradeOrderPanel) app.open(4002);
			// An ACTION_UP at the field's right edge (x = width − 1, y = 1) is what opens the
			// holdings drop-down in simple mode.
			sell.codeInput.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, sell.codeInput.getWidth() - 1, 1, 0));
			assertTrue(app.waitFor(() -> lastDialog() != null && lastDialog().isShowing() && lastDialog().getListView() != null, 5000));
			AlertDialog holdings = lastDialog();
			// The list has three entries, and index 2 is the stock bought above.
			assertEquals(3, holdings.getListView().getAdapter().getCount());
			assertEquals("600000 浦发银行", holdings.getListView().getAdapter().getItem(2));
			shadowClick(holdings, 2);
			assertTrue(app.waitFor(() -> "浦发银行".equals(sell.stockNameView.getText().toString()) && !sell.requestPending, 5000));
			// availableQty equals the 300 shares filled, not the 200 that are still pending.
			assertEquals("300", sell.availableQty);
			reply = message(app.confirm(submit(sell, price(last, 1.00), "100", "4002")));
			assertTrue(reply, reply.startsWith("委托已受理"));
		} finally {
			AppState.config.simpleMode = false;
		}
	}

	@Test
	public void refusalsOfThePageAndTheServer() throws Exception {
		loggedIn();
		try (AppRun app = AppRun.start()) {
			TradeOrderPanel page = (TradeOrderPanel) app.open(4001);
			// no code queried yet
			assertEquals("证券代码信息查询错误!", message(submit(page, "10.00", "100", "4001")));

			typeCode(app, page, "600036", "招商银行");
			String last = page.priceInput.getText().toString();
			assertEquals("数量错误，请重新输入!", message(submit(page, last, "", "4001")));
			assertEquals("价格错误，请重新输入", message(submit(page, "0", "100", "4001")));

			// past the cash: the server's refusal
			String reply = message(app.confirm(submit(page, price(last, 0.10), "100000", "4001")));
			assertTrue(reply, reply.startsWith("可用资金不足"));

			// past the holdings on the sell page (1000 shares of 600036 held)
			TradeOrderPanel sell = openWithCode(app, 4002, "600036", "招商银行");
			// 5000 shares exceed the 1000 held, so the server refuses the sale.
			reply = message(app.confirm(submit(sell, last, "5000", "4002")));
			assertTrue(reply, reply.startsWith("可卖数量不足"));
		}
	}

	@Test
	public void repoBuyTakesTheMoneyFromTheBalance() throws Exception {
		try (AppRun app = AppRun.start()) {
			// the buy sends the fund account logged in with the product's account type (SHACCOUNT)
			app.logIn("880012345678", "123456");
			// The rows are tapped in menu order, and the third tap opens the repurchase buy page.
			app.tapRow(2102);
			app.tapRow(3515);
			RepoBuyView page = (RepoBuyView) app.tapRow(3501);
			typeRepoCode(app, page, "205007", "报价回购7天");
			assertEquals("100000.00", valueAfter(page, "可用余额:"));
			// The amount field starts at 1000.
			assertEquals("1000", field(page, "输入委托金额").getText().toString());
			assertEquals("7", valueAfter(page, "期限"));

			AlertDialog order = confirmRepo(page, "20000");
			assertTrue(message(order), message(order).contains("证券代码：205007") && message(order).contains("委托金额：20000"));
			String reply = message(app.confirm(order));
			assertTrue(reply, reply.startsWith("报价回购委托已受理") && reply.contains("报价回购7天 20000.00 元，终止日期 "));

			// the page empties its fields after the order; the balance has gone down
			assertEquals("", page.stockCodeInput.getText().toString());
			typeRepoCode(app, page, "205001", "报价回购1天");
			// 100000.00 − 20000 = 80000.00, which shows the first order took its money from the
			// balance.
			assertEquals("80000.00", valueAfter(page, "可用余额:"));
		}
	}

	@Test
	public void repoRefusalsOfThePageAndTheServer() throws Exception {
		try (AppRun app = AppRun.start()) {
			app.logIn("880012345678", "123456");
			app.tapRow(2102);
			app.tapRow(3515);
			RepoBuyView page = (RepoBuyView) app.tapRow(3501);
			// With no code, the page refuses the order before sending anything.
			assertEquals("请输入股票代码", message(confirmRepo(page, "5000")));
			typeRepoCode(app, page, "205001", "报价回购1天");
			assertEquals("请输入委托金额", message(confirmRepo(page, "")));
			String reply = message(app.confirm(confirmRepo(page, "1500")));
			// 1500 is not a multiple of 1000, so the server refuses it.
			assertTrue(reply, reply.startsWith("委托金额须为交易单位 1000 元的整数倍"));
			// a refused order keeps the form as it was
			assertEquals("报价回购1天", valueAfter(page, "证券名称:"));
			// 200000 exceeds the 100000.00 balance.
			reply = message(app.confirm(confirmRepo(page, "200000")));
			assertTrue(reply, reply.startsWith("可用资金不足"));
		}
	}

	@Test
	public void bondEntryPageShowsItsTitleAndGoesBack() throws Exception {
		loggedIn();
		try (AppRun app = AppRun.start()) {
			// The order page is opened first so that the back button tagged 1105 has a page to
			// return to.
			app.open(4001);
			BondEntryView page = (BondEntryView) app.open(4453);
			assertEquals("债券出库", page.pageConfig.title);
			assertTrue(shows(page, "债券出库"));
			page.findViewWithTag("1105").performClick();
			assertTrue(app.waitFor(() -> app.group.currentView instanceof TradeOrderPanel, 5000));
		}
	}

	/** Waits for the page's account boxes, ticks the one of the account and accepts the agreement. */
	private static void chooseAccount(AppRun app, PermissionSignPage page, String label) throws Exception {
		// The wait lasts until at least one account box exists and no request is running.
		assertTrue(app.waitFor(() -> page.accountLayout.getChildCount() > 0 && !page.requesting, 5000));
		// Only the first account box is ticked and checked against the label.
		CheckBox box = (CheckBox) page.accountLayout.getChildAt(0);
		assertEquals(label, box.getText().toString());
		box.performClick();
		page.agreeCheckBox.performClick();
	}

	@Test
	public void riskWarningRightIsOpenedAndCancelled() throws Exception {
		loggedIn();
		try (AppRun app = AppRun.start()) {
			PermissionSignPage page = (PermissionSignPage) app.open(2157);
			assertEquals("上海风险警示板块权限设置", page.pageConfig.title);
			chooseAccount(app, page, "上海A股(A880012345)");
			// Before signing, only the open button is enabled.
			assertTrue(page.openButton.isEnabled() && !page.cancelButton.isEnabled());

			page.openButton.performClick();
			AlertDialog ask = lastDialog();
			assertEquals("您确认要开通风险警示协议吗?", message(ask));
			assertEquals("股东账号 A880012345 风险警示板块权限开通成功", message(app.confirm(ask)));

			// the accounts are asked again: the opened right now offers only its cancel
			chooseAccount(app, page, "上海A股(A880012345)");
			// Once the right is open, the two buttons' states are swapped.
			assertTrue(!page.openButton.isEnabled() && page.cancelButton.isEnabled());
			page.cancelButton.performClick();
			assertEquals("股东账号 A880012345 风险警示板块权限已取消", message(app.confirm(lastDialog())));
		}
	}

	/**
	 * 深退市整理权限 (2159, a row of 更多交易 2102) shows its agreement, the page the settings name
	 * (on the stand-in's port); it needs an account first; the Shenzhen account is listed and signed.
	 */
	@Test
	public void shenzhenDelistingRightIsSignedFromTheMoreMenu() throws Exception {
		try (AppRun app = AppRun.start()) {
			app.logIn("880012345678", "123456");
			app.tapRow(2102);
			PermissionSignPage page = (PermissionSignPage) app.tapRow(2159);
			android.webkit.WebView web = AccountPagesTest.find(page, android.webkit.WebView.class, new java.util.ArrayList<android.webkit.WebView>()).get(0);
			String agreement = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
			assertEquals("http://127.0.0.1:7000/agreement.htm?szts", agreement);
			// The agreement address names a fixed port, so it is rewritten to the running server's
			// port before it is fetched.
			try (java.io.InputStream in = new java.net.URL(agreement.replace(":7000/", ":" + app.server.port() + "/")).openStream()) {
				assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<h3>深圳退市整理板块风险揭示书</h3>"));
			}
			assertTrue(app.waitFor(() -> page.accountLayout.getChildCount() > 0 && !page.requesting, 5000));
			page.agreeCheckBox.performClick();
			// Ticking the agreement before choosing an account is refused.
			assertEquals("请先选择股东代码", message(lastDialog()));
			// The refusal leaves the box unticked and the open button disabled.
			assertTrue(!page.agreeCheckBox.isChecked() && !page.openButton.isEnabled());
			chooseAccount(app, page, "深圳A股(0880012345)");
			page.openButton.performClick();
			assertEquals("股东账号 0880012345 退市整理板块权限开通成功", message(app.confirm(lastDialog())));
		}
	}

	private static String tagText(View page, String tag) {
		return ((TextView) page.findViewWithTag(tag)).getText().toString();
	}

	private static void setTag(View page, String tag, String text) {
		((TextView) page.findViewWithTag(tag)).setText(text);
	}

	@Test
	public void newStockIsPickedFromTheListAndSubscribed() throws Exception {
		loggedIn();
		try (AppRun app = AppRun.start()) {
			// Opening page type 12318 shows the new-stock subscription panel.
			NewStockBuyPanel page = (NewStockBuyPanel) app.open(12318);
			// 查询 lists the new stocks; the second is picked
			page.findViewWithTag("tzttrade_xingushengou_chaxun").performClick();
			assertTrue(app.waitFor(() -> lastDialog() != null && lastDialog().isShowing(), 5000));
			AlertDialog list = lastDialog();
			assertEquals(2, list.getListView().getAdapter().getCount());
			// The dialog lists codes, and index 1 is the one picked.
			assertEquals("300999", list.getListView().getAdapter().getItem(1));
			shadowClick(list, 1);
			assertTrue(app.waitFor(() -> "创新申购".equals(tagText(page, "tzttrade_xingushengou_name")), 5000));
			assertEquals("300999", tagText(page, "tzttrade_xingushengou_code"));
			assertEquals("25.80", tagText(page, "tzttrade_xingushengou_jiage"));
			assertEquals("0880012345", tagText(page, "tzttrade_xingushengou_gudongzhanghao"));
			assertEquals("3500", tagText(page, "tzttrade_xingushengou_kemai"));

			setTag(page, "tzttrade_xingushengou_count", "2000");
			page.findViewWithTag("1104").performClick();
			AlertDialog ask = lastDialog();
			assertTrue(message(ask), message(ask).contains("证券代码：300999") && message(ask).contains("可买数量：2000"));
			String reply = message(app.confirm(ask));
			// The frozen money, 51600.00, equals 2000 × 25.80.
			assertTrue(reply, reply.startsWith("申购已受理") && reply.endsWith("创新申购 2000 股，冻结资金 51600.00 元"));
		}
	}

	/** Types the code key by key, as a user does. */
	private static void type(TextView field, String text) {
		// Clearing the field and then appending one character at a time fires a text change per
		// key, unlike a single setText.
		field.setText("");
		for (char key : text.toCharArray())
			field.append(String.valueOf(key));
	}

	@Test
	public void newStockRefusalsOfThePageAndTheServer() throws Exception {
		try (AppRun app = AppRun.start()) {
			TradeEntrustTest.logIn(app);
			app.tapRow(4811);
			NewStockBuyPanel page = (NewStockBuyPanel) app.tapRow(12318);
			page.findViewWithTag("1104").performClick();
			assertEquals("请输入产品代码!", message(lastDialog()));

			// each code typed shows its name (an unknown one none) and stays readable
			TextView code = (TextView) page.findViewWithTag("tzttrade_xingushengou_code");
			type(code, "300999");
			assertTrue(app.waitFor(() -> "创新申购".equals(tagText(page, "tzttrade_xingushengou_name")), 5000));
			// If the field has a transformation method, the test checks the transformed text, so
			// the code shown reads as the digits typed.
			assertEquals("300999", String.valueOf(code.getTransformationMethod() == null ? code.getText() : code.getTransformationMethod().getTransformation(code.getText(), code)));
			type(code, "123456");
			assertTrue(app.waitFor(() -> tagText(page, "tzttrade_xingushengou_name").isEmpty(), 5000));
			// An unknown code clears the name and raises an error dialog.
			assertEquals("场内基金代码 123456 不存在", message(lastDialog()));
			type(code, "780123");
			assertTrue(app.waitFor(() -> "华立申购".equals(tagText(page, "tzttrade_xingushengou_name")), 5000));
			page.findViewWithTag("1104").performClick();
			// With a code but no amount, the page refuses before any request is sent.
			assertEquals("请输入可买数量", message(lastDialog()));

			// past the lot, then a repeat of a booked subscription
			setTag(page, "tzttrade_xingushengou_count", "1500");
			page.findViewWithTag("1104").performClick();
			// 1500 is not a multiple of the 1000-share lot, so the server refuses it.
			assertTrue(message(app.confirm(lastDialog())).startsWith("申购数量须为 1000 股的整数倍"));
			// The code is set again and its name is awaited before the valid order is placed.
			setTag(page, "tzttrade_xingushengou_code", "780123");
			assertTrue(app.waitFor(() -> "华立申购".equals(tagText(page, "tzttrade_xingushengou_name")), 5000));
			setTag(page, "tzttrade_xingushengou_count", "1000");
			page.findViewWithTag("1104").performClick();
			assertTrue(message(app.confirm(lastDialog())).startsWith("申购已受理"));
			setTag(page, "tzttrade_xingushengou_code", "780123");
			assertTrue(app.waitFor(() -> "华立申购".equals(tagText(page, "tzttrade_xingushengou_name")), 5000));
			setTag(page, "tzttrade_xingushengou_count", "1000");
			page.findViewWithTag("1104").performClick();
			// The same code and amount, once booked, is refused as a repeat.
			assertTrue(message(app.confirm(lastDialog())).endsWith("已申购，不能重复申购"));
		}
	}

	@Test
	public void marginAccountSubscribesANewStock() throws Exception {
		loggedIn();
		// The margin subscription also needs the account field of hqAddressPoolB to be set.
		AppState.hqAddressPoolB.account = "880012345678";
		try (AppRun app = AppRun.start()) {
			NewStockBuyPanel page = (NewStockBuyPanel) app.open(4091);
			setTag(page, "tzttraderzrq_xingushengou_code", "780123");
			// The margin account's maintenance ratio from the money query (406).
			assertTrue(app.waitFor(() -> !tagText(page, "tzttraderzrq_xingushengou_weichidanbaobi").isEmpty(), 5000));
			assertEquals("华立申购", tagText(page, "tzttraderzrq_xingushengou_name"));
			assertEquals("A880012345", tagText(page, "tzttraderzrq_xingushengou_gudongzhanghao"));
			setTag(page, "tzttraderzrq_xingushengou_count", "3000");
			page.findViewWithTag("1104").performClick();
			String reply = message(app.confirm(lastDialog()));
			assertTrue(reply, reply.startsWith("申购已受理") && reply.endsWith("华立申购 3000 股，冻结资金 37080.00 元"));
		}
	}

	/** Picks the row of a list dialog. */
	private static void shadowClick(AlertDialog list, int row) {
		((ShadowAlertDialog) Shadow.extract(list)).clickOnItem(row);
	}
}
