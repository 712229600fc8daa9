/*
 * Keeps app-wide state in public static fields that any page reads or assigns directly, with no
 * locking, and wraps calls to the AppState singleton so pages need no instance. The trade login
 * fills the account, bank and currency arrays, and the bank transfer pages read them back by
 * index, so the name, code and flag arrays of one account kind must share length and order. Bit
 * tests on the market type, with the exchange in the high byte and the kind in the low byte, sort
 * stocks for the search, the charts and the volume text. Most other methods forward to
 * AppState.getInstance() or to the current view group, and do nothing when there is no activity or
 * group.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;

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
	/**
	 * Starts with the same text as tipsTitle but is a separate field, so changing one leaves the
	 * other as it was.
	 */
	public static String appTitle = "提示";

	/** The currencies and banks of the trade account, as the trade login stores them. */
	public static String[] tradeCurrencyNames;
	/**
	 * Parallel to tradeCurrencyNames: entry i is the code of the currency named at i.
	 */
	public static String[] tradeCurrencyCodes;
	public static String[] tradeBankNames;
	/**
	 * Read by the same bank index as tradeBankNames and tradeBankPwdFlags, so all three arrays
	 * need the same length and order.
	 */
	public static String[] tradeBankCodes;
	/** Per bank, which password fields the transfer pages ask for (digits, e.g. "235"). */
	public static String[] tradeBankPwdFlags;

	/** The same lists for the fund account. */
	public static String[] fundCurrencyNames;
	public static String[] fundCurrencyCodes;
	public static String[] fundBankNames;
	public static String[] fundBankCodes;
	/**
	 * Fund-account counterpart of tradeBankPwdFlags, read by the same index as fundBankNames and
	 * fundBankCodes.
	 */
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
		// Without an activity there is no window to take the keyboard from, so the call does
		// nothing.
		Activity activity = AppState.activity;
		if (activity == null)
			return;
		// The keyboard is hidden through the focused view's window token; when nothing has the
		// focus, nothing is hidden.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (input != null)
				input.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
	// ----- stock search and self-selected stocks -----

	/** The rows the stock search showed last; null once the auto-complete is cleared. */
	public static java.util.List searchResults;

	/** Drops the search's auto-complete rows. */
	public static void clearAutoComplete() {
		// Only the static reference is dropped; a list that a caller still holds keeps its rows.
		searchResults = null;
	}

	/** The stock the search picked last, and its rows (code, market, type) for the quote pages. */
	public static StockKey currentStock;
	public static String[][] stockParams;

	/**
	 * Stores the key as given; null clears the current stock.
	 */
	public static void setCurrentStock(StockKey key) {
		currentStock = key;
	}

	public static void setStockParams(String[][] params) {
		stockParams = params;
	}

	/** The text size of the list rows and labels, and a size in dip in pixels. */
	public static float textSize = 16;

	public static int dipToPx(int dip) {
		// Goes through AppState.dipToPx, while dip, dp and dpToPx go through the separate
		// AppState.dip.
		return AppState.getInstance().dipToPx(dip);
	}

	/** The height of a row of the stock lists, in pixels. */
	public static int getItemHeight() {
		// Fixed at 44 dip and converted for the device through dipToPx.
		return dipToPx(44);
	}

	/** Whether the stock is on the self-selected list (canAddOrder). */
	public static boolean isSelfStock(StockKey key) {
		// The answer comes from AppState.canAddOrder, where the self-selected list itself is kept.
		return AppState.getInstance().canAddOrder(key);
	}

	/** Takes the stock off the self-selected list when it was on it, else puts it on (addOrder). */
	public static void toggleSelfStock(boolean isSelf, StockKey key) {
		// isSelf is passed on as the current state, and AppState.addOrder decides from it whether
		// to remove or add.
		AppState.getInstance().addOrder(isSelf, key);
	}

	/** Loads the self-selected list from its store, or the configured defaults. */
	public static void loadSelfStocks() {
		AppState.getInstance().loadDefaultSelfStocks();
	}

	/** Loads the stock columns of the main frame (the stored list 24). */
	public static void loadMainFrame() {
		AppState.getInstance().loadSelfStockList();
	}

	/** Whether changes to the self-selected list go to the server (request 55). */
	public static boolean isSelfStockSyncEnabled() {
		// Reads the hasUserStock option of AppState.config, so the config and its options must be
		// loaded before this is called.
		return AppState.config.options.hasUserStock();
	}

	/** The request 55 fields: the stocks, the direction (0 add, 1 delete, 2 upload, 3 merge) and the count. */
	public static byte[] buildSelfStockRequest(RequestPacket packet, String stocks, int direction, int maxCount) {
		// Only forwards to AppState.buildQueryBytes, with direction and maxCount as given; for
		// example, direction 1 asks for a delete.
		return AppState.getInstance().buildQueryBytes(packet, stocks, direction, maxCount);
	}

	/** The server took the change to the self-selected list: its message is shown. */
	public static void handleSelfStockResponse(RequestPacket packet, BasePage page) {
		// A reply with a blank errorMsg, as AppUtil.isBlank judges it, shows nothing; otherwise
		// the text appears as a toast with duration flag 0.
		if (!AppUtil.isBlank(packet.errorMsg))
			page.showToast(packet.errorMsg, 0);
	}

	/** The open pages learn of a login change: the window is drawn anew. */
	public static void refreshLoginState() {
		// Invalidating the decor view makes the whole window draw again; with no activity set,
		// nothing happens.
		if (AppState.activity != null)
			AppState.activity.getWindow().getDecorView().invalidate();
	}

	/** The form on show when it is the one of this page type; null when there is none. */
	public static FormBase getForm(int pageType) {
		// Reads currentForm once, so the null check and the type check look at the same form.
		FormBase form = FormBase.currentForm;
		// A form of another type counts as none; for example, asking for type A while a type B
		// form is showing gives null.
		return form != null && form.getPageType() == pageType ? form : null;
	}

	public static boolean isFormEmpty(int pageType) {
		// True both when no form is showing and when a form of another type is.
		return getForm(pageType) == null;
	}

	public static boolean isFormShowing() {
		// True for any form on show, whatever its page type.
		return FormBase.currentForm != null;
	}

	/** Opens the page type's form in the current view group (the form given stays as it is). */
	public static void openForm(int pageType, String title, String param, FormBase form) {
		// The group opens the page by pageType alone, with false for its flag.
		ViewGroupBase group = AppState.getInstance().currentGroup;
		// With no current group, nothing is opened.
		if (group != null)
			group.openPage(pageType, false);
	}

	/**
	 * The market kinds of a market type (0xEEKK: exchange byte, kind byte); the search names
	 * each row's market by them. The quote pages of the special kinds (the indexes) are 1601.
	 */
	public static boolean isSpecialStockType(int type) {
		return isIndex(type);
	}

	public static boolean isIndex(int type) {
		// Any type from 0x1000 up whose kind byte is 0: 0x1100 and 0x2100 are indexes, 0x1101 is
		// not.
		return type >= 0x1000 && (type & 0xff) == 0;
	}

	public static boolean isBShare(int type) {
		// Shanghai or Shenzhen with kind byte 0x02: 0x1202 is true, 0x2102 is false.
		return isHuShen(type) && (type & 0xff) == 0x02;
	}

	public static boolean isFund(int type) {
		// Kind byte 0x03 on either exchange, for example 0x1103 or 0x1203.
		return isHuShen(type) && (type & 0xff) == 0x03;
	}

	public static boolean isBond(int type) {
		// Kind byte 0x04 on either exchange, for example 0x1104.
		return isHuShen(type) && (type & 0xff) == 0x04;
	}

	public static boolean isHkStock(int type) {
		// Only the exchange byte is tested, so 0x2100 through 0x23FF all count, indexes included.
		return (type & 0xff00) >= 0x2100 && (type & 0xff00) <= 0x2300;
	}

	public static boolean isFutures(int type) {
		// Exchange bytes 0x41 to 0x46, with any kind byte.
		return (type & 0xff00) >= 0x4100 && (type & 0xff00) <= 0x4600;
	}

	public static boolean isUsStock(int type) {
		// 0x31 and 0x32 are separate tests: isUsStock takes only 0x31 and isUsMarket only 0x32.
		return (type & 0xff00) == 0x3100;
	}

	public static boolean isUsMarket(int type) {
		return (type & 0xff00) == 0x3200;
	}

	public static boolean isForex(int type) {
		// Exchange byte 0x51 only; 0x52 and up fall into isForeignMarket instead.
		return (type & 0xff00) == 0x5100;
	}

	public static boolean isForeignMarket(int type) {
		// && binds before ||, so this is two ranges, exchange bytes 0x52 to 0x5B or 0x81 to 0x83.
		// For example, 0x5A01 and 0x8200 pass, and 0x5100 does not.
		return (type & 0xff00) >= 0x5200 && (type & 0xff00) <= 0x5b00 || (type & 0xff00) >= 0x8100 && (type & 0xff00) <= 0x8300;
	}

	/** The Shanghai and Shenzhen exchanges (0x11, 0x12). */
	private static boolean isHuShen(int type) {
		// Masks off the kind byte so that every kind on either exchange matches.
		return (type & 0xff00) == 0x1100 || (type & 0xff00) == 0x1200;
	}
	/** The local code table the stock search matches first. */
	public static StockCodeCache stockCodeCache = new StockCodeCache();
	// ----- trade login -----

	/** The accounts the trade login remembers (trade, margin, other), "" when none; and whether it remembers each. */
	public static String savedTradeAccount = "";
	public static String savedRzrqAccount = "";
	public static String savedOtherAccount = "";
	/**
	 * All three start true, so until they are switched off each kind of account is remembered.
	 */
	public static boolean rememberTradeAccount = true;
	public static boolean rememberRzrqAccount = true;
	public static boolean rememberOtherAccount = true;
	/** Set while a trade login waits for its reply. */
	public static boolean tradeLoginPending;
	/** 1 when the login shows the dynamic password rows from the start. */
	public static int dynPwdMode;
	/** The field of the account list's rows that tells whether an account asks for a dynamic password; -1 none. */
	public static int needDynPwdIndex = -1;
	/** The device id the server gave (44800). */
	public static String pid = "";
	/** The trade account's bank rows: the grid's rows, their names, codes and password flags, and the cache by currency. */
	public static java.util.Vector tradeBankList;
	/**
	 * Parallel to tradeBankCodeList by index.
	 */
	public static String[] tradeBankNameList;
	public static String[] tradeBankCodeList;
	/**
	 * Starts true, before any login has stored banks.
	 */
	public static boolean tradeBankEmpty = true;
	public static BankDataCache tradeBankCache;
	/** The same for the margin (rzrq) account; columnNames holds its bank codes. */
	public static String[] rzrqCurrencyNames;
	public static String[] rzrqCurrencyCodes;
	public static java.util.Vector rzrqBankList;
	public static String[] rzrqBankNames;
	public static String[] columnNames;
	public static String[] rzrqBankNameList;
	public static String[] rzrqBankCodeList;
	public static String[] rzrqBankPwdFlags;
	public static boolean rzrqBankEmpty = true;
	public static BankDataCache rzrqBankCache;

	/** Saves the app's settings. */
	public static void saveSettings() {
		AppState.getInstance().saveSettings();
	}

	/** Device-independent pixels to pixels. */
	public static int dip(int value) {
		// dip, dp and dpToPx all end here at AppState.dip.
		return AppState.getInstance().dip(value);
	}

	/** The page group the view is shown in. */
	public static ViewGroupBase getViewGroup(View view) {
		// Resolved by AppState.toViewGroupBase; findOwnerGroup returns the same group.
		return AppState.getInstance().toViewGroupBase(view);
	}

	public static void hideSoftInput() {
		AppState.getInstance().hideSoftInput();
	}

	public static boolean isPopupShowing() {
		return AppState.getInstance().isPopupShowing();
	}

	/** The pages learn that the trade login changed (refreshLoginState). */
	public static void updateTradeState() {
		// Same as refreshLoginState: the window draws again, nothing more.
		refreshLoginState();
	}

	/** The device description the logins send (Hardno). */
	public static String buildClientInfo() {
		return AppState.getInstance().buildClientInfo();
	}

	/** Closes the page of this type in the group: the group goes back. */
	public static void closePage(int pageType, Object param, Object extra, ViewGroupBase group) {
		// Whatever the page type, the group steps back one page through onBack; a null group does
		// nothing.
		if (group != null)
			group.onBack();
	}

	/** Whether the group serves the page's request itself (then nothing is sent). */
	public static boolean interceptRequest(int pageType, boolean refresh, ViewGroupBase group) {
		return AppState.getInstance().interceptRequest(pageType, refresh, group);
	}
	// ----- the chart pages (MinuteChartView) -----

	/** Set while the chart is shown inside a buy/sell page (no side menu there). */
	public static boolean isBuySell;
	/** The seconds between the automatic refreshes of the quote pages. */
	public static int refreshPeriod = 5;
	/** The quote the chart's side panel shows (five levels, latest values); cleared on a stock change. */
	public static com.zalravel.android.simple.base.AccountInfo quote = new com.zalravel.android.simple.base.AccountInfo();
	/** Whether the app keeps the overview (AccountIndex) data of the quote replies. */
	public static boolean hasAccounts;

	/** Another name of isFutures. */
	public static boolean isFuturesMarket(int type) {
		return isFutures(type);
	}

	/** Another name of isHkStock. */
	public static boolean isHKMarket(int type) {
		return isHkStock(type);
	}

	/** Another name of isIndex. */
	public static boolean isIndexMarket(int type) {
		return isIndex(type);
	}

	/** Another name of isBond. */
	public static boolean isBondMarket(int type) {
		return isBond(type);
	}

	/** Another name of isFund. */
	public static boolean isFundMarket(int type) {
		return isFund(type);
	}

	/** A foreign market's index (kind byte 0). */
	public static boolean isForeignIndex(int type) {
		// For example, 0x5300 is a foreign index, and 0x5301 is a foreign market but not an index;
		// unlike isIndex, this test needs a foreign exchange byte.
		return isForeignMarket(type) && (type & 0xff) == 0;
	}

	/** The gold exchange (0x61). */
	public static boolean isGoldMarket(int type) {
		return (type & 0xff00) == 0x6100;
	}

	/** The options (0x71). */
	public static boolean isOptionMarket(int type) {
		return (type & 0xff00) == 0x7100;
	}

	/** A closed-end fund: a fund of kind 0x03 whose code starts with 5 (Shanghai) or 18 (Shenzhen). */
	public static boolean isClosedFund(int type) {
		// The code is not a parameter but FormBase.currentCode, the code on show, so the answer
		// depends on which stock is current; null is treated as an empty code and so never
		// matches.
		String code = FormBase.currentCode == null ? "" : FormBase.currentCode;
		// A Shanghai fund (0x11) needs a code starting with "50", and a fund on the other exchange
		// a code starting with "18". For example, type 0x1103 with code "500001" counts as
		// closed-end, and with "510050" it does not.
		return isFund(type) && ((type & 0xff00) == 0x1100 ? code.startsWith("50") : code.startsWith("18"));
	}

	/** The AccountIndex the quote requests send. */
	public static String getAccountIndex() {
		return AppState.getInstance().getAccountIndex();
	}

	/** Keeps the overview data of a quote reply (its AccountIndex blob) for the market. */
	public static void updateAccount(RequestPacket packet, int market) {
		AppState.getInstance().saveAccountData(packet, market);
	}

	/** Puts the title (and the bar's left and right texts) on the page the group of the view shows. */
	public static void setTitle(View view, String title, String left, String right, View page) {
		// Only a BasePage takes the title, through setPageTitle; any other view is left as it is.
		if (page instanceof BasePage)
			((BasePage) page).setPageTitle(title, left, right);
	}

	/** The width of the chart lines. */
	public static int getLineWidth() {
		// Math.max keeps the line at least 1 pixel wide when dip(1) gives 0.
		return Math.max(1, dip(1));
	}

	/** The largest text size the chart panels use. */
	public static int getMaxFontSize() {
		// Same value as getFontSize: both read PageConfig.fontSize().
		return com.zalravel.android.simple.base.PageConfig.fontSize();
	}

	/** Whether the page lays out again on each update (the pages that always do). */
	public static boolean needsLayout(int pageType, int refreshFlag) {
		// The answer rests on the page type alone, through PageConfig.alwaysRelayout.
		return com.zalravel.android.simple.base.PageConfig.alwaysRelayout(pageType);
	}
	/** The title of the pages' message dialogs. */
	public static String host = tipsTitle;
	/** A length in pixels scaled to the screen width (AppState.scaleByWidth). */
	public static int scaleByWidth(int len) {
		return AppState.getInstance().scaleByWidth(len);
	}

	// ----- the detail lists (DetailListView) -----

	/** The kind of float view the quote pages show (0: none). */
	public static int floatViewType;
	/** The quote of the stock shown; a new stock starts a new one. */
	public static com.zalravel.android.simple.base.AccountInfo accountInfo = new com.zalravel.android.simple.base.AccountInfo();
	/** The text size of the list rows. */
	public static int itemTextSize = 16;
	/** The chart's selections (the technical menu marks the selected row): period, indicator, second and third indicator. */
	public static int selectedPeriod;
	public static int selectedIndicator;
	public static int selectedSubIndicator;
	public static int selectedExtraIndicator;

	/** Another name of dip. */
	public static int dp(int value) {
		return dip(value);
	}

	/** Another name of getItemHeight: the height of a list row. */
	public static int getRowHeight() {
		return getItemHeight();
	}

	/** The text size of the pages' texts. */
	public static int getFontSize() {
		return com.zalravel.android.simple.base.PageConfig.fontSize();
	}

	/** Runs the action (an action id) on the page shown in the current group. */
	public static void executeAction(int action) {
		// The group comes from AppState.toViewGroupBase called without a view.
		ViewGroupBase group = AppState.getInstance().toViewGroupBase(null);
		// Only a BasePage on show in the group runs the command, with false for its flag;
		// otherwise the action is dropped.
		if (group != null && group.currentView instanceof BasePage)
			((BasePage) group.currentView).handleCommand(action, false);
	}

	/** Closes the menu shown over the pages (the soft input and popups). */
	public static void closeMenu() {
		// All it does is hide the soft input through AppState.
		hideSoftInput();
	}

	/** A volume as text for the market: whole numbers, 10000 and more as "1.23万". */
	public static String formatVolume(int volume, int market) {
		// Sizes below 10000, negatives included, are shown whole; for example, 9999 gives "9999"
		// and -500 gives "-500".
		if (Math.abs(volume) < 10000)
			return Integer.toString(volume);
		// Divides by 10000.0 in floating point and rounds to two places. Locale.US keeps the
		// decimal point a dot. For example, 12345 gives "1.23万" and 1000000 gives "100.00万".
		return String.format(java.util.Locale.US, "%.2f万", volume / 10000.0);
	}

	/** Whether the market counts its volumes in shares (the Hong Kong and US markets). */
	public static boolean usesShareVolume(int market) {
		// For example, 0x2201, in the Hong Kong range, and 0x3200 pass, while 0x3100 does not,
		// since isUsMarket takes only 0x32.
		return isHkStock(market) || isUsMarket(market);
	}

	/** Whether the market counts its volumes in units (futures, forex, the gold exchange). */
	public static boolean usesUnitVolume(int market) {
		// Futures are exchange bytes 0x41 to 0x46, forex 0x51 and gold 0x61.
		return isFutures(market) || isForex(market) || isGoldMarket(market);
	}

	/** Whether the page sets its title anew after its cells are filled (the sorted refreshes). */
	public static boolean needsTitleRefresh(int pageType, boolean sortById) {
		return sortById;
	}
	/** Another name of dip (the quote panels). */
	public static int dpToPx(int value) {
		return dip(value);
	}

	/** "1" when the client may see the Hong Kong ten levels (the quote right it bought); "" none. */
	public static String tenLevelFlag = "";
	/** The text size of the quote panels' tab buttons. */
	public static float tabTextSize = 14;

	/** Another name of getViewGroup: the page group the view is shown in. */
	public static ViewGroupBase findOwnerGroup(View view) {
		return getViewGroup(view);
	}

	/** A Shanghai (0x11) or Shenzhen (0x12) stock, not an index. */
	public static boolean isShStock(int type) {
		// The index test removes kind byte 0: 0x1101 is true, while 0x1100 and 0x1201 are false.
		return (type & 0xff00) == 0x1100 && !isIndex(type);
	}

	public static boolean isSzStock(int type) {
		// Shenzhen counterpart: 0x1201 is true and 0x1200 is false.
		return (type & 0xff00) == 0x1200 && !isIndex(type);
	}

	/** A board (sector) index, and a stock of a board; the quotes know no board type (AppState.isBoardStock). */
	public static boolean isSector(int type) {
		// isSector and isSectorStock give the same answer, both from AppState.isBoardStock.
		return AppState.getInstance().isBoardStock(type);
	}

	public static boolean isSectorStock(int type) {
		return AppState.getInstance().isBoardStock(type);
	}

	/** An open-end fund: a fund that is not a closed-end one (isClosedFund). */
	public static boolean isOpenFund(int type) {
		// Like isClosedFund, this reads FormBase.currentCode, so a fund type counts as open-end
		// whenever the current code lacks the closed-end prefix; for example, 0x1103 with code
		// "510050" is open-end.
		return isFund(type) && !isClosedFund(type);
	}

	/** Runs the action (sendAction of the app's state) in the current group; show is not used. */
	public static void sendAction(int action, Object param, Object extra, boolean show) {
		// Hands action, param and extra to AppState.sendAction, with null as its fourth argument.
		AppState.getInstance().sendAction(action, param, extra, null);
	}
	/** The page the timed quote views refresh with (the home page); null until one is set. */
	public static View rootPage;
	// -- end of members --
}
