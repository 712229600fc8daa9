/*
 * Robolectric tests for the stock order panels. Each test logs in, taps a menu row to get a panel,
 * and uses typeCode to wait for the stock's name. It then uses submit to fill price and volume and
 * press the order button, and confirm to send the order and read the dialog that answers. Login
 * leaves static AppState fields set, so the @After method clears them for the next test. confirm,
 * textAfter and logIn are not private so other test classes can reuse them.
 */
package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.lastDialog;
import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The stock order panels (2103/2104 TradeEntrustPanel, 3009 ConfirmOrderPanel), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradeEntrustTest {

	/**
	 * JUnit runs this after every test, failed ones included, so login state held in static fields
	 * does not leak into the next test.
	 */
	@After
	public void loggedOut() {
		AppState.loggedIn = false;
		AppState.accountInfo = null;
		AppState.hqAddressPoolB = null;
	}

	/** Types the code and waits for its quote and account (the name shows). */
	private static void typeCode(AppRun app, TradeEntrustPanel panel, String code, String name) throws Exception {
		// Setting the text starts the quote and account lookup; the name appearing proves the
		// lookup returned.
		panel.codeEdit.setText(code);
		assertTrue(app.waitFor(() -> name.equals(panel.stockNameView.getText().toString()), 5000));
	}

	/** Presses the toolbar's order button (its action) and gives back the dialog it shows. */
	private static AlertDialog submit(TradeEntrustPanel panel, String price, String volume, String action) {
		panel.priceEdit.setText(price);
		panel.volumeEdit.setText(volume);
		// The toolbar button is found by a tag equal to the action id. The latest dialog is either
		// the panel's own input error or the order confirmation.
		assertTrue(panel.findViewWithTag(action).performClick());
		return lastDialog();
	}

	/**
	 * Confirms the order and gives back what the server answered: a refusal's message, or the
	 * order reply as the share dialog shows it (委托情况).
	 */
	public static String confirm(AppRun app, AlertDialog order) throws Exception {
		// The positive button sends the order; the latest dialog changes once the reply arrives,
		// for up to 5000 ms.
		order.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> ShadowDialog.getLatestDialog() != order, 5000));
		Dialog reply = ShadowDialog.getLatestDialog();
		// A refusal comes as an AlertDialog, whose message is returned. An accepted order shows a
		// custom dialog instead, and its text beside the label is read from the view tree.
		return reply instanceof AlertDialog ? message((AlertDialog) reply) : textAfter(reply.getWindow().getDecorView(), "委托情况");
	}

	/** The text shown right after the label's, "" when there is none. */
	static String textAfter(View view, String label) {
		// Depth-first over the view tree, children in order. When a TextView's text equals the
		// label and has a next sibling, that sibling's text is returned, and the sibling must be a
		// TextView or the cast fails. Otherwise the search goes into each child, and the first
		// non-empty result wins; a view that is not a group yields "".
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof TextView && label.contentEquals(((TextView) child).getText()) && i + 1 < group.getChildCount())
					return ((TextView) group.getChildAt(i + 1)).getText().toString();
				String found = textAfter(child, label);
				if (!found.isEmpty())
					return found;
			}
		}
		return "";
	}

	/**
	 * From the start: the 交易 tab, its 交易登录 row (2050) and a login there with the stand-in's
	 * client; the stock trade menu (2101) is then on show.
	 */
	public static void logIn(AppRun app) throws Exception {
		// The login must land on the stock trade menu, or the assert fails.
		assertTrue(app.logIn("880012345678", "123456") instanceof TradeMenuPage);
	}

	@Test
	public void buysAreBookedAndTheReplyShownAndABuyPastTheCashRefused() throws Exception {
		try (AppRun app = AppRun.start()) {
			logIn(app);
			TradeEntrustPanel buy = (TradeEntrustPanel) app.tapRow(2103);
			typeCode(app, buy, "600000", "浦发银行");
			assertEquals("A880012345", buy.accountView.getText().toString());
			// the code on its row's art and the account on its box read well
			assertTrue(TradeMenuTest.readability(buy.codeEdit) >= 4.5);
			assertTrue(TradeMenuTest.readability(buy.accountView) >= 4.5);

			// no volume: the panel's own check
			assertEquals("数量错误，请重新输入", message(submit(buy, "5.00", "", "2103")));

			// 200 at 5.00, below the market: booked, pending; the reply is read in the order dialog
			AlertDialog order = submit(buy, "5.00", "200", "2103");
			// The confirmation must start with 委托买入 and name the code; passing the message first
			// shows it when the check fails.
			assertTrue(message(order), message(order).startsWith("委托买入") && message(order).contains("股票代码：600000"));
			String reply = confirm(app, order);
			assertTrue(reply, reply.startsWith("委托已受理") && reply.endsWith("买入 浦发银行 200 股，限价 5.00，未成交"));
			// 分享 and a remark ticked, its 确定 closes it and shares the order (41139): the stand-in names the order booked
			Dialog shown = ShadowDialog.getLatestDialog();
			// The share box at index 1 is ticked before the remark box at index 0, because it is
			// what enables the remark; the first EditText then takes the remark text.
			java.util.List<android.widget.CheckBox> boxes = AccountPagesTest.find(shown.getWindow().getDecorView(), android.widget.CheckBox.class, new java.util.ArrayList<android.widget.CheckBox>());
			boxes.get(1).performClick(); // 分享, which enables 添加备注
			boxes.get(0).performClick();
			AccountPagesTest.find(shown.getWindow().getDecorView(), android.widget.EditText.class, new java.util.ArrayList<android.widget.EditText>()).get(0).setText("低吸");
			// Every button labelled 确定 is pressed; the dialog must then be closed.
			for (android.widget.Button button : AccountPagesTest.find(shown.getWindow().getDecorView(), android.widget.Button.class, new java.util.ArrayList<android.widget.Button>()))
				if ("确定".contentEquals(button.getText()))
					button.performClick();
			assertTrue(!shown.isShowing());
			// The contract number is the text between the prefix "委托已受理，合同号 " and the first
			// full-width colon. For example, "委托已受理，合同号 123：…" gives "123", and the expected share
			// message is built from it.
			String contract = reply.substring("委托已受理，合同号 ".length(), reply.indexOf('：'));
			assertTrue(app.waitFor(() -> message(lastDialog()).equals("已分享：买入 浦发银行(600000) 200 股，5.00 元，合同号 " + contract + "，未成交，备注：低吸"), 5000));

			// 100 of 600036 at 20.00
			typeCode(app, buy, "600036", "招商银行");
			reply = confirm(app, submit(buy, "20.00", "100", "2103"));
			assertTrue(reply, reply.startsWith("委托已受理") && reply.endsWith("买入 招商银行 100 股，限价 20.00，未成交"));

			// 100000 shares at 5.00 is past the cash: the server refuses; the fund row shows the cash
			// the pending orders left free (100000.00 less 1000.00 and 2000.00)
			typeCode(app, buy, "600000", "浦发银行");
			// Free cash is 100000.00 − 1000.00 (200 × 5.00) − 2000.00 (100 × 20.00) = 97000.00,
			// shown in units of 万 (10,000) as 9.70万.
			assertEquals("9.70万", buy.fundBalanceView.getText().toString());
			reply = confirm(app, submit(buy, "5.00", "100000", "2103"));
			assertTrue(reply, reply.startsWith("可用资金不足"));
		}
	}

	/** Taps the code field's drop-down and picks the row of the holdings list (117) it shows. */
	private static String pick(AppRun app, TradeEntrustPanel sell, int row) throws Exception {
		// A touch-up event is made at x = width − 2, y = 5, the field's right edge, with the same
		// uptime for down time and event time. The row's item text is read before the click,
		// because clicking may close the list dialog.
		long time = android.os.SystemClock.uptimeMillis();
		sell.codeEdit.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, sell.codeEdit.getWidth() - 2, 5, 0));
		assertTrue(app.waitFor(() -> lastDialog() != null && lastDialog().isShowing() && lastDialog().getListView() != null, 5000));
		AlertDialog list = lastDialog();
		String item = String.valueOf(list.getListView().getAdapter().getItem(row));
		((org.robolectric.shadows.ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(list)).clickOnItem(row);
		return item;
	}

	@Test
	public void holdingsArePickedAndASellPastThemRefused() throws Exception {
		try (AppRun app = AppRun.start()) {
			logIn(app);
			TradeEntrustPanel sell = (TradeEntrustPanel) app.tapRow(2104);
			// the holdings list: the stocks held, by name, with the free shares
			assertEquals("平安银行(000001) 2000", pick(app, sell, 1));
			assertTrue(app.waitFor(() -> "平安银行".equals(sell.stockNameView.getText().toString()) && "000001".equals(sell.codeEdit.getText().toString()), 5000));
			// Asking to sell 5000 against 2000 free shares is refused by the server, not by the
			// panel.
			assertEquals("可卖数量不足，委托 5000，可卖 2000", confirm(app, submit(sell, "10.00", "5000", "2104")));

			assertEquals("招商银行(600036) 1000", pick(app, sell, 0));
			assertTrue(app.waitFor(() -> "招商银行".equals(sell.stockNameView.getText().toString()) && "600036".equals(sell.codeEdit.getText().toString()), 5000));
			AlertDialog order = submit(sell, "40.00", "300", "2104");
			assertTrue(message(order), message(order).startsWith("委托卖出"));
			String reply = confirm(app, order);
			assertTrue(reply, reply.startsWith("委托已受理") && reply.contains("卖出 招商银行 300 股"));
			// a code the stand-in does not know is refused as the stock code asked, as 买入 refuses it
			sell.codeEdit.setText("999999");
			assertTrue(app.waitFor(() -> "证券代码 999999 不存在".equals(message(lastDialog())), 5000));
		}
	}

	@Test
	public void confirmOrderNeedsContractAndSeat() throws Exception {
		try (AppRun app = AppRun.start()) {
			logIn(app);
			// These rows are tapped in this order to reach the menu that holds 3009.
			app.tapRow(2102);
			app.tapRow(3011);
			ConfirmOrderPanel panel = (ConfirmOrderPanel) app.tapRow(3009);
			typeCode(app, panel, "600000", "浦发银行");

			// no contract number: the panel's own check
			assertEquals("约定序号错误，请重新输入", message(submit(panel, "5.00", "100", "2103")));

			// With the contract number and seat filled, the confirmation lists them on lines
			// separated by \r\n.
			panel.contractNoInput.setText("12");
			panel.seatInput.setText("34");
			AlertDialog order = submit(panel, "5.00", "100", "2103");
			assertTrue(message(order), message(order).contains("约定序号：12\r\n对手席位：34"));
			String reply = confirm(app, order);
			assertTrue(reply, reply.startsWith("委托已受理") && reply.contains("100 股，限价 5.00"));
		}
	}
}
