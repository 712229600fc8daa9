package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalravel.android.simple.app.AppState;

/**
 * Static holder of app-wide values the pages read without an instance: the text size and
 * dialog titles, and the trade account's currency and bank lists (names, codes and the
 * password flags of each bank) that the trade login stores and the bank transfer pages offer.
 */
public class AppHelper {

	/** The text size of the form labels. */
	public static float fontSize = 16;
	/** The titles of the notice dialogs. */
	public static String tipsTitle = "提示";
	public static String appTitle = "提示";

	/** The currencies and banks of the trade account, as the trade login stores them. */
	public static String[] tradeCurrencyNames;
	public static String[] tradeCurrencyCodes;
	public static String[] tradeBankNames;
	public static String[] tradeBankCodes;
	/** Per bank, which password fields the transfer pages ask for (digits, e.g. "235"). */
	public static String[] tradeBankPwdFlags;

	/** The same lists for the fund account. */
	public static String[] fundCurrencyNames;
	public static String[] fundCurrencyCodes;
	public static String[] fundBankNames;
	public static String[] fundBankCodes;
	public static String[] fundBankPasswordFlags;

	/**
	 * The password flags of the rows of the open depository transfer page's account list
	 * (passwordFlags), and the flags by bank some brokers use (bankFlags).
	 */
	public static String[] passwordFlags;
	public static String[] bankFlags;
	/** The currency and bank the open transfer page has chosen; null until one is chosen. */
	public static String selectedCurrency;
	public static String selectedBank;
	/** A depository account list (its Grid text) kept from an earlier reply; empty when none. */
	public static String bankGridCache = "";

	/** Before a transfer is sent: hides the soft keyboard of the field in use. */
	public static void beforeSubmit() {
		Activity activity = AppState.activity;
		if (activity == null)
			return;
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (input != null)
				input.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
	// -- end of members --
}
