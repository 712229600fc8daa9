/*
 * Gives the landscape trend pages short names for AppHelper's static helpers, and adds the base
 * quote: buildQuoteRequest puts the code and market into the request, and dispatchQuote hands the
 * reply to the header, which reads it. parseQuote turns the reply's first Grid row into texts and
 * colours keyed by field name, taking prices in 10^-Decimal and colouring each against the
 * previous close. The static text sizes are taken once, when the class loads.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.view.View;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.layout.AppHelper;

/**
 * The landscape trend pages' name of AppHelper (its static helpers stand here too), with the
 * text sizes and the base quote (request 43) of the landscape quote header.
 */
public class TrendHqUtils extends AppHelper {

	/** The text size of the header's texts, and of its tab buttons (AppHelper's sizes as whole numbers). */
	static int fontSize = itemTextSize;
	/**
	 * The cast drops the fraction, so a tab size of 13.7 becomes 13.
	 */
	static int tabFontSize = (int) tabTextSize;

	/** A size in dip in pixels (dip). */
	static int scaled(int value) {
		return dip(value);
	}

	/** Fills the quote request of the stock, key "code|market"; the type is not sent. */
	static byte[] buildQuoteRequest(RequestPacket packet, String key, int type, int flag) {
		// A key without "|" gives one part, so the market is sent empty.
		String[] stock = AppUtil.split(key, "|");
		packet.put("StockCode", stock[0]);
		packet.put("NewMarketNo", stock.length > 1 ? stock[1] : "");
		// Only the packet's fields carry the request; the null return means no raw bytes.
		return null;
	}

	/** Hands the quote reply to the header, which shows it once it is read; the five levels tab (1016) shown is built anew from it. */
	static void dispatchQuote(RequestPacket packet, TrendLandScapeHeader header) {
		// The header is updated only when the reply has no error (errorNo not negative) and the
		// header accepts the packet.
		if (packet.errorNo >= 0 && header.applyPacket(packet)) {
			header.updateDisplay(0);
			LandscapeHost host = header.hostActivity == null ? null : header.hostActivity.trendView;
			// Only the five-levels tab (1016) rebuilds from the new quote; the other tabs are left
			// as they are.
			if (host != null && host.layout != null && host.layout.currentType == 1016 && host.layout.trendTab != null)
				host.layout.trendTab.refreshPage(false);
		}
	}

	/**
	 * Reads the base quote reply (the code is the request's): Grid one row of the values (previous close, open, high, low,
	 * last, volume, amount, the five levels ... [28] average, [29] change, [30] change ratio in 1/10000) in 10^-Decimal; the values
	 * get the rise/fall colour against the previous close. An index has no average price. The portrait charts' panels
	 * (AppHelper.quote) read it too.
	 */
	public static AccountInfo parseQuote(RequestPacket packet, int isIndex) {
		AccountInfo quote = new AccountInfo();
		quote.setName(packet.response.getString("StockName"));
		quote.setCode(packet.fields.get("StockCode"));
		quote.setMarket(packet.response.getInt("NewMarketNo", 0));
		// A missing or empty Grid returns the quote with only the name, code and market set.
		String[] rows = AppUtil.split(packet.response.getString("Grid"), "\r\n");
		if (rows == null || rows.length == 0)
			return quote;
		String[] cells = AppUtil.split(rows[0], "|");
		// Rows with fewer than 31 cells are returned without prices, because indexes up to 30 are
		// read below.
		if (cells.length < 31)
			return quote;
		long[] v = new long[cells.length];
		for (int i = 0; i < cells.length; i++)
			v[i] = Long.parseLong(cells[i].trim());
		// Without Decimal, prices are read with 2 decimals. For example, 1234 shows as 12.34.
		int decimals = packet.response.getInt("Decimal", 2);
		long prevClose = v[0];
		String[] names = { "PreClose", "Open", "High", "Low", "NewPrice" };
		// The first five cells are previous close, open, high, low and last, in that order, each
		// coloured against the previous close.
		for (int i = 0; i < names.length; i++) {
			quote.quoteTexts.put(names[i], AppUtil.formatPrice(v[i], false, true, decimals, 0));
			quote.quoteColors.put(names[i], AppUtil.priceColor(v[i], prevClose));
		}
		// the five levels: buy n at [7 9 11 19 21], sell n at [13 15 17 23 25], each price then volume
		int[][] slots = { { 7, 13 }, { 9, 15 }, { 11, 17 }, { 19, 23 }, { 21, 25 } };
		for (int n = 1; n <= 5; n++) {
			for (int side = 0; side < 2; side++) {
				String name = (side == 0 ? "Buy" : "Sell") + n;
				long price = v[slots[n - 1][side]];
				quote.quoteTexts.put(name + "Price", AppUtil.formatPrice(price, false, true, decimals, 0));
				quote.quoteTexts.put(name + "Volume", Long.toString(v[slots[n - 1][side] + 1]));
				quote.quoteColors.put(name, AppUtil.priceColor(price, prevClose));
			}
		}
		// Only a non-index stock gets an average price, read from [28].
		if (isIndex == 0) {
			quote.quoteTexts.put("AveragePrice", AppUtil.formatPrice(v[28], false, true, decimals, 0));
			quote.quoteColors.put("AveragePrice", AppUtil.priceColor(v[28], prevClose));
		}
		// the day's volume in lots, amount, amplitude; turnover in 1/10000, inner and outer volume [34]-[36]
		quote.quoteTexts.put("TotalVolume", AppUtil.formatVolume(v[5] / 100, 0, 2));
		quote.quoteTexts.put("TotalAmount", AppUtil.formatVolume(v[6], 0, 2));
		// Amplitude is (high minus low) times 10000 over the previous close. For example, 1050 and
		// 1000 against 1000 give 500, that is 5.00%; a zero previous close gives 0 instead of
		// dividing by zero.
		quote.quoteTexts.put("Amplitude", AppUtil.formatRatio(prevClose == 0 ? 0 : (v[2] - v[3]) * 10000 / prevClose, 10000, false));
		// The turnover and inner or outer volume cells are read only when the row reaches index
		// 36.
		if (v.length > 36) {
			quote.quoteTexts.put("Turnover", AppUtil.formatRatio(v[34], 10000, false));
			quote.quoteTexts.put("InnerVolume", AppUtil.formatVolume(v[35] / 100, 0, 2));
			quote.quoteTexts.put("OuterVolume", AppUtil.formatVolume(v[36] / 100, 0, 2));
		}
		// The change colours come from last against previous close, while the change texts come
		// from the reply's own cells [29] and [30].
		quote.quoteColors.put("Change", AppUtil.priceColor(v[4], prevClose));
		quote.quoteColors.put("ChangeRate", AppUtil.priceColor(v[4], prevClose));
		quote.quoteTexts.put("Change", AppUtil.formatPrice(v[29], false, false, decimals, 0));
		quote.quoteTexts.put("ChangeRate", AppUtil.formatRatio(v[30], 10000, false));
		return quote;
	}

	/** The text size of the full-width heading rows (AppHelper's textSize as a whole number). */
	static int headerFontSize = (int) textSize;

	/** Another name of dip. */
	static int px(int value) {
		return dip(value);
	}

	/** Another name of getFontSize: the text size of the chart menus. */
	static int getMenuFontSize() {
		return getFontSize();
	}

	/** Another name of updateAccount. */
	static void saveAccountData(RequestPacket packet, int market) {
		updateAccount(packet, market);
	}

	/** Another name of getViewGroup: the group the page's requests go through. */
	static ViewGroupBase getRequestMode(View view) {
		return getViewGroup(view);
	}

	/** Another name of interceptRequest: the group serves the page's request itself. */
	static boolean shouldSkipRequest(int pageType, boolean refresh, ViewGroupBase group) {
		return interceptRequest(pageType, refresh, group);
	}

	/** Another name of needsTitleRefresh. */
	static boolean needsRefresh(int pageType, boolean sortById) {
		return needsTitleRefresh(pageType, sortById);
	}

	/** Another name of usesShareVolume: the market counts its volumes in shares (Hong Kong, US). */
	static boolean isShareMarket(int market) {
		return usesShareVolume(market);
	}

	/** A market shown with five levels: all but Hong Kong stocks when the client has the ten levels (tenLevelFlag). */
	static boolean isFiveLevelMarket(int market) {
		// Only Hong Kong stocks with tenLevelFlag "1" fall outside the five-level markets; every
		// other market counts as five-level.
		return !(isHkStock(market) && "1".equals(tenLevelFlag));
	}

	/** A market quoted by one bid and ask level, volumes in units (usesUnitVolume: futures, forex, gold). */
	static boolean isBidAskMarket(int market) {
		return usesUnitVolume(market);
	}

	/** The page of the frame a layout is shown in (its rectangle: bounds). */
	static BasePage getFrameConfig(View frame) {
		// A plain cast: a frame that is not a BasePage throws ClassCastException.
		return (BasePage) frame;
	}

	/** Another name of isSpecialStockType (the indexes). */
	static boolean isSpecialMarket(int market) {
		return isSpecialStockType(market);
	}

	/** A Shanghai or Shenzhen stock (not an index). */
	static boolean isStockMarket(int market) {
		return isShStock(market) || isSzStock(market);
	}

	/** Another name of isHkStock. */
	static boolean isHkMarket(int market) {
		return isHkStock(market);
	}

	/** A Hong Kong index. */
	static boolean isHkIndex(int market) {
		// Needs both tests to pass: a Hong Kong market and an index.
		return isHkStock(market) && isIndex(market);
	}

	/** A market shown with one list beside its chart and no tabs: the one-level markets (isBidAskMarket). */
	static boolean isSingleChart(int market) {
		return isBidAskMarket(market);
	}
}
