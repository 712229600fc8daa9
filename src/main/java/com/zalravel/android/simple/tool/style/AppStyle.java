/*
 * Read-only style settings for the quote lists that a UI set supplies: row and header sizes,
 * colours, the chart interval, sorting, visible columns, quote mode and quote rights, and on/off
 * flags.
 */
package com.zalravel.android.simple.tool.style;

import com.zalravel.android.simple.base.QuotePurview;

/** The quote lists' style settings a UI set gives: sizes, colours, columns and quote rights. */
public interface AppStyle {

	int getRowHeight();

	int getHeaderHeight();

	int getTextColor();

	int getHighlightColor();

	int getLineColor();

	int getChartInterval();

	int getSortMode();

	int getPriceDecimals();

	int getTradeCount();

	int getDefaultSortIndex();

	boolean isShowVolume();

	boolean isShowAmount();

	boolean isShowTurnover();

	boolean isShowBorder();

	boolean isCompactMode();

	boolean isShowMoneyHeader();

	int getQuoteMode();

	QuotePurview getQuotePurview();

	boolean isEncodeEnabled();

	boolean isDebugMode();
}
