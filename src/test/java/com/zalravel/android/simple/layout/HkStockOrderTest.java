/*
 * Exercises the HK-connect buy and sell panels against the app's local server. A panel is opened
 * by page code and a stock code is typed. The tests then wait until both the quote has filled the
 * price and the trade info has filled maxCount, because submit reads the price and the server
 * checks the amount. submit types the price and volume and clicks the toolbar button found by its
 * tag. It returns the latest dialog, which is either the panel's refusal or the order summary that
 * confirm sends. @After clears the static login state the tests set.
 */
package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.lastDialog;
import static com.zalravel.android.simple.AppRun.message;
import static com.zalravel.android.simple.AppRun.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.layout.hkstocktong.HkStockOrderPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The HK-connect order panel (16010 buy), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HkStockOrderTest {

	@After
	public void loggedOut() {
		// These statics persist across tests in the same JVM; clearing them keeps later classes
		// from seeing this login or its quote address.
		AppState.loggedIn = false;
		AppState.accountInfo = null;
		AppState.hqAddressPoolB = null;
	}

	/** Types the code and waits for the trade info (the most that can be bought or sold) and the quote (a default price). */
	private static HkStockOrderPanel openWithCode(AppRun app, int pageType, String code) throws Exception {
		HkStockOrderPanel panel = (HkStockOrderPanel) app.open(pageType);
		panel.codeEdit.setText(code);
		// Both fields must be filled: an empty price would be submitted as typed, and an empty
		// maxCount means the trade info has not arrived yet.
		assertTrue(app.waitFor(() -> !panel.priceEdit.getText().toString().isEmpty() && !panel.maxCount.isEmpty(), 5000));
		return panel;
	}

	/** Types price and amount and presses the toolbar's order button (买入 2103, 卖出 2104); returns the dialog shown. */
	private static AlertDialog submit(HkStockOrderPanel panel, String price, String volume, String button) {
		panel.priceEdit.setText(price);
		panel.volumeEdit.setText(volume);
		// The toolbar buttons carry their code as a tag, so "2103" finds 买入 and "2104" finds 卖出.
		panel.findViewWithTag(button).performClick();
		return lastDialog();
	}

	@Test
	public void buyIsBookedAndFilled() throws Exception {
		try (AppRun app = AppRun.start()) {
			// as a user reaches it: the login, the stock menu's 委托交易 (2102), its 港股通买入
			app.logIn("880012345678", "123456");
			app.tapRow(2102);
			HkStockOrderPanel buy = (HkStockOrderPanel) app.tapRow(16010);
			// its words read: the hints, 折合 and 最多可买, the price steps on their art, 刷新 on its light button
			assertEquals(new java.util.ArrayList<String>(), TradeMenuTest.unreadable(buy, 4.5));
			buy.codeEdit.setText("00700");
			assertTrue(app.waitFor(() -> !buy.priceEdit.getText().toString().isEmpty() && !buy.maxCount.isEmpty(), 5000));
			double ask = Double.parseDouble(buy.priceEdit.getText().toString());
			assertTrue(ask > 0);
			// well above the ask: the stand-in's price may step between the quote and the order
			AlertDialog order = submit(buy, String.format(Locale.ROOT, "%.3f", ask + 10), "200", "2103");
			assertTrue(message(order), message(order).startsWith("委托买入") && message(order).contains("股票代码:00700")
					&& message(order).contains("数量:200"));
			String reply = message(app.confirm(order));
			assertTrue(reply, reply.startsWith("委托已成交") && reply.contains("买入 腾讯控股 200 股"));
		}
	}

	@Test
	public void mistakesAreRefusedByThePanelAndTheServer() throws Exception {
		// Sets the logged-in state directly, so the panel can be opened without going through the
		// login pages.
		loggedIn();
		try (AppRun app = AppRun.start()) {
			HkStockOrderPanel panel = (HkStockOrderPanel) app.open(16010);
			// With no code typed, the panel refuses before any quote is needed, so any price and
			// volume will do.
			assertEquals("请输入股票代码", message(submit(panel, "1.000", "100", "2103")));

			panel = openWithCode(app, 16010, "00700");
			String price = panel.priceEdit.getText().toString();
			assertEquals("数量错误，请重新输入", message(submit(panel, price, "", "2103")));
			// past the cash: the stand-in's refusal
			String reply = message(app.confirm(submit(panel, price, "100000", "2103")));
			assertTrue(reply, reply.startsWith("可用资金不足"));
			// past the holdings (none of 00005): the stand-in's refusal of the sell
			HkStockOrderPanel sell = openWithCode(app, 16011, "00005");
			reply = message(app.confirm(submit(sell, sell.priceEdit.getText().toString(), "100", "2104")));
			assertTrue(reply, reply.startsWith("可卖数量不足"));
		}
	}
}
