/*
 * Drives the futures order page. Typing a contract code sends a query, and the page holds back
 * orders while page.requesting is true; after that, price and lots are filled and the view tagged
 * "4693" is pressed. order() and confirm() wrap these steps, waiting on requesting or on a new
 * ShadowAlertDialog, because replies arrive asynchronously. The tests cover the contract display,
 * the page's own input refusals, and the margin taken from futures money. 16480 + 3520 and 9440 +
 * 10560 both give 20000 available before any opening.
 */
package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.lastDialog;
import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The futures order page (FuturesOrderPanel, 4693), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FuturesOrderTest {

	/** Fills the order and presses 委托; returns the dialog that comes up. */
	static AlertDialog order(AppRun app, FuturesOrderPanel page, String code, String price, String lots) throws Exception {
		page.codeInput.setText(code);
		// the contract's query (360) goes out; the page takes no order while it waits
		assertTrue(app.waitFor(() -> !page.requesting, 5000));
		page.priceInput.setText(price);
		page.volumeInput.setText(lots);
		// The dialog before the press is kept, so the one the press brings up can be told apart
		// from it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewWithTag("4693").performClick();
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses OK on the confirmation and waits until the order's reply is in. */
	static void confirm(AppRun app, FuturesOrderPanel page, AlertDialog ask) throws Exception {
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// requesting clears once the reply is handled, whether that reply comes as a toast or as a
		// dialog.
		assertTrue(app.waitFor(() -> !page.requesting, 5000));
	}

	/**
	 * 期货委托 as a user reaches it (交易登录, 期货交易's login, 期货委托): a contract typed shows its
	 * name, its price to order at and its quote as the stand-in computes them; one it doesn't know
	 * is refused with nothing filled; an order goes at the price filled.
	 */
	@Test
	public void aContractTypedShowsItsNamePriceAndQuote() throws Exception {
		try (AppRun app = AppRun.start()) {
			TradeMenuTest.stockLogin(app);
			TradeMenuTest.futuresLogin(app, "123456");
			// Both logins must be done and the menu showing before the order row can be tapped.
			assertTrue(app.waitFor(() -> AppState.futuresLoginDone && app.group.currentView instanceof TradeMenuPage, 5000));
			FuturesOrderPanel page = (FuturesOrderPanel) app.tapRow(4693);
			page.codeInput.setText("999999");
			assertTrue(app.waitFor(() -> !page.requesting, 5000));
			assertEquals("合约代码 999999 不存在", message(lastDialog()));
			// An unknown code leaves both the name and the price blank, so their concatenation is
			// empty.
			assertEquals("", page.stockNameView.getText().toString() + page.priceInput.getText());
			page.codeInput.setText("100002");
			assertTrue(app.waitFor(() -> !page.requesting, 5000));
			// last 3520, settlement 3498 with a 5% limit on 1-point steps, 1285634 lots traded, the best bid and ask a step off the last
			String shown = "";
			// Joins the text of every visible TextView in tree order, each followed by a space, so
			// the assertions below also check layout order.
			for (TextView text : AccountPagesTest.find(page, TextView.class, new ArrayList<TextView>()))
				shown += text.isShown() ? text.getText() + " " : "";
			// The limits lie within 5% of 3498, rounded inwards on 1-point steps: 3498 × 1.05 =
			// 3672.9 becomes 3672, and 3498 × 0.95 = 3323.1 becomes 3324. 1285634 lots show as
			// 128.56万.
			assertTrue(shown, shown.startsWith("合约代码  100002 螺纹钢2605 ") && shown.contains(" 委托价格 3520.00 ")
					&& shown.endsWith(" 最新 3520.00 总量 128.56万 涨停 3672.00 跌停 3324.00 卖一 3521.00 128 买一 3519.00 128 "));
			// the rise and fall colours read as the quote lists' do
			page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			assertEquals(new ArrayList<String>(), TradeMenuTest.unreadable(page, 3));
			// the arrows step the price by one tick of the price shown
			page.priceUpArrow.performClick();
			assertEquals("3520.01", page.priceInput.getText().toString());
			page.priceDownArrow.performClick();
			assertEquals("3520.00", page.priceInput.getText().toString());
			// Changing the price may send a request, so the wait comes before the order is
			// pressed.
			assertTrue(app.waitFor(() -> !page.requesting, 5000));
			page.volumeInput.setText("1");
			page.findViewWithTag("4693").performClick();
			assertTrue(message(lastDialog()), message(lastDialog()).contains("委托价格：3520.00"));
			confirm(app, page, lastDialog());
			assertTrue(app.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("开仓委托成功：螺纹钢2605 买入 1 手，占用保证金 3520.00"), 5000));
		}
	}

	/** An opening takes its margin out of the futures money: a second one the rest cannot pay is refused. */
	@Test
	public void anOpeningTakesItsMarginFromTheFuturesMoney() throws Exception {
		try (AppRun app = AppRun.start()) {
			FuturesOrderPanel page = (FuturesOrderPanel) app.open(4693);
			AlertDialog ask = order(app, page, "100002", "3520", "3");
			assertTrue(message(ask), message(ask).contains("合约代码：100002") && message(ask).contains("委托数量：3"));
			confirm(app, page, ask);
			AlertDialog again = order(app, page, "100002", "3520", "3");
			// The refusal comes back as a dialog, so this waits for a new dialog rather than using
			// confirm.
			again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != again, 5000));
			// 3 lots at 3520 need 10560. After the first opening of 3 lots, 20000 − 10560 leaves
			// 9440, which is short of another 10560.
			assertEquals("期货可用资金不足，需保证金 10560.00，可用 9440.00", message(ShadowAlertDialog.getLatestAlertDialog()));
		}
	}

	/** A booked order's message (the reply's ErrorMessage) is shown to the client. */
	@Test
	public void aBookedOrderShowsItsMessage() throws Exception {
		try (AppRun app = AppRun.start()) {
			FuturesOrderPanel page = (FuturesOrderPanel) app.open(4693);
			confirm(app, page, order(app, page, "100002", "3520", "1"));
			assertTrue(app.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("开仓委托成功"), 5000));
			// One lot at 3520 takes 3520 of margin, leaving 20000 − 3520 = 16480.
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("1 手，占用保证金 3520.00，期货可用资金 16480.00"));
		}
	}

	/** The page stops an order without a price or with no lots before anything is sent. */
	@Test
	public void anEmptyPriceOrVolumeIsStoppedByThePage() throws Exception {
		try (AppRun app = AppRun.start()) {
			FuturesOrderPanel page = (FuturesOrderPanel) app.open(4693);
			// Both refusals come from the page itself, so order() returns them directly and no
			// confirmation is shown.
			assertEquals("请输入股票价格!", message(order(app, page, "100002", "", "3")));
			assertEquals("数量错误，请重新输入!", message(order(app, page, "100002", "3520", "")));
		}
	}
}
