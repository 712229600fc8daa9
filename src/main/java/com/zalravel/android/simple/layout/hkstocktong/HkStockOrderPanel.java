/*
 * Runs a stock order page, where page type 16010 buys and 16011 sells, as one vertical panel. The
 * panel holds a code field, price-type and validity pickers, price and volume fields with ±
 * steppers, an amount and max-quantity row, a toolbar and a scrolling ten-level order book.
 * queryData sends a quote (43), trade-info (5100/5101) or pending-order (5102) request, and
 * queryMaxCount sends the max-quantity request (5112). onResponse sends quotes through fengdao and
 * parseLevelData into quoteTable and quoteColorTable, and sends trade info through parseTradeInfo
 * into rate, unit, volumeStep, maxCount and the price bands in priceStepTable. dealAfterGetData
 * and clearCodeInfo copy quoteTable into the order-book views, the price steppers look up their
 * tick in priceStepTable, and submitEntrust checks the fields before asking for confirmation.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.TradeRequest;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.layout.TradeEntrustPanel;
import com.zalravel.android.simple.tool.LogUtil;

import java.lang.reflect.Array;
import java.util.Calendar;

/**
 * Extends TradeEntrustPanel. quoteTable, priceEdit, pageInfo, the level 1 to 5 row views and the
 * request flags are inherited. This class adds the level 6 to 10 rows, the price-band stepping and
 * the quote parsing.
 */
public class HkStockOrderPanel extends TradeEntrustPanel {
	/**
	 * Step labels inside the price ± boxes. priceStepText sits in the plus box and shows the step
	 * for the next rise. priceStepUpText sits in the minus box and shows the step for the next
	 * fall, as decreasePrice and setPriceByText write them.
	 */
	protected TextView priceStepText;
	protected TextView priceStepUpText;
	protected TextView countStepDownText;
	protected TextView countStepUpText;

	/**
	 * orderBookPanel holds the level-1 row followed by orderBookRows, and orderBookRows holds
	 * levels 2 to 10. Both are built on the first onChangeScrollByRight call, and only
	 * orderBookRows is shown or hidden after that.
	 */
	LinearLayout orderBookPanel;
	LinearLayout orderBookRows;
	/**
	 * Wraps orderBookPanel. buildLayout sizes it from the page height less seven and a half row
	 * heights.
	 */
	ScrollView scrollView;

	/**
	 * Row containers for order-book levels 6 to 10, built by buildLevel6Row to buildLevel10Row.
	 * Each holds the sell label, price and volume followed by the buy label, price and volume of
	 * one level.
	 */
	protected LinearLayout row6Layout;
	protected LinearLayout row7Layout;
	protected LinearLayout row8Layout;
	protected LinearLayout row9Layout;
	protected LinearLayout row10Layout;

	/**
	 * Cells for levels 6 to 10, filled from quoteTable rows 7 to 11. Columns 1 and 2 give the buy
	 * price and volume, and columns 4 and 5 give the sell price and volume.
	 */
	protected TextView sell6Label;
	protected TextView sell6Price;
	protected TextView sell6Volume;
	protected TextView buy6Label;
	protected TextView buy6Price;
	protected TextView buy6Volume;
	protected TextView sell7Label;
	protected TextView sell7Price;
	protected TextView sell7Volume;
	protected TextView buy7Label;
	protected TextView buy7Price;
	protected TextView buy7Volume;
	protected TextView sell8Label;
	protected TextView sell8Price;
	protected TextView sell8Volume;
	protected TextView buy8Label;
	protected TextView buy8Price;
	protected TextView buy8Volume;
	protected TextView sell9Label;
	protected TextView sell9Price;
	protected TextView sell9Volume;
	protected TextView buy9Label;
	protected TextView buy9Price;
	protected TextView buy9Volume;
	protected TextView sell10Label;
	protected TextView sell10Price;
	protected TextView sell10Volume;
	protected TextView buy10Label;
	protected TextView buy10Price;
	protected TextView buy10Volume;

	/**
	 * Quote values read by fengdao. Indices 0 to 26 come from the quote block, with index 6 read
	 * as a date, and index 27 comes after a 4-byte gap. The array has 37 slots, and parseLevelData
	 * turns selected slots into display fields.
	 */
	protected long tickData[];
	/**
	 * Decimal count read by fengdao from the byte after tickData[27]. It is passed to every
	 * AppUtil.formatPrice call in parseLevelData.
	 */
	protected int decimalDigits;
	/**
	 * First byte of the decoded quote block, also passed to each AppUtil.formatPrice call in
	 * parseLevelData.
	 */
	protected byte priceDecimalFlag;

	/**
	 * initTime changes the price type only while both are 0, and clearCodeInfo sets both back to
	 * 0.
	 */
	int timeSetFlag, timeSetCount;

	/**
	 * One price band per row. Column 0 is the grid's first column, columns 1 and 2 are the band's
	 * lower and upper price, column 3 is its step, and column 4 is its decimal count. Columns 1 to
	 * 3 hold integers with the decimal point removed. The default {2, 10, 100, 1, 3} is one band
	 * from 0.010 to 0.100 with step 0.001. Only row 0's column 4 is used as the scale for prices.
	 */
	protected int priceStepTable[][];
	/**
	 * These feed the step labels only when the price row is built and in clearCodeInfo. The
	 * steppers work out their own steps from priceStepTable.
	 */
	protected float priceStep = 0.001f, priceStepDefault = 0.001f;
	/**
	 * stepSize is the last step found by locateStepUp or locateStepDown, in priceStepTable's
	 * integer units. countDecimals is the decimal count that both copy from row 0 and that is used
	 * to format the price and step text.
	 */
	protected int countDecimals = 3, stepSize = 1000;

	/**
	 * Sign labels inside the ± boxes. The click listeners are set on the enclosing box layouts,
	 * not on these views.
	 */
	protected TextView countMinusButton;
	protected TextView pricePlusButton;
	protected TextView priceMinusButton;
	protected TextView countPlusButton;

	/**
	 * Both are set from WTACCOUNTTYPE and WTACCOUNT by every trade-info response and sent with the
	 * order. submitEntrust reports an empty account while either is empty, and clearCodeInfo
	 * empties both.
	 */
	protected String accountType = "HKACCOUNT", accountNo = "";
	/** Row of defaultTypes (the validities) chosen in dialog 950. */
	protected int validityIndex;
	/** Cleared to swallow the next change of the code field (StockCodeWatcher). */
	boolean canDeal = true;
	/** An outside container for the toolbar; null on the phone, where the toolbar is added inline. */
	protected View toolbarHost;
	/**
	 * Receives the toolbar in buildToolbar when toolbarHost is set and toolbarInline is false.
	 * Otherwise the toolbar is added to this panel itself.
	 */
	protected LinearLayout toolbarContainer;
	protected boolean toolbarInline;

	/**
	 * Strings from the last trade-info response. unit also sets volumeStep.
	 */
	protected String rate = "1", unit = "1000";
	/**
	 * Height of each input row and of the hint row. buildLayout also derives the scroll view's
	 * height from it.
	 */
	protected int rowHeight = Dimens.rowHeight;
	/**
	 * The constructor sets firstdata when a code was passed in, and the first queryData clears it
	 * after also sending trade info. initTime sets beforeOpen.
	 */
	boolean enable = true, beforeOpen = false, firstdata = false;

	/**
	 * Backgrounds for the order-book rows and their labels, used by the row builders. applyTheme
	 * and buildLayout later set the row backgrounds again.
	 */
	int labelColor = -13882324, boardColor = -13619152,
			contentColor = -11250604;

	/**
	 * accountClickListener is attached to the price-type row and stockClickListener to the
	 * validity row.
	 */
	protected View.OnClickListener accountClickListener = new EntrustModeClickListener(this);
	protected View.OnClickListener stockClickListener = new EntrustTypeClickListener(this);

	/**
	 * Maximum code length is 5 and the lot unit starts at 1000. Ulinitdata must run before
	 * buildLayout because buildEntrustTypeRow indexes priceTypeList with the selectedSubIndex that
	 * initTime sets.
	 */
	public HkStockOrderPanel(Activity activity, View parent, int type,
			PageConfig pageConfig) {
		super(activity, parent, type, pageConfig);
		maxCodeLength = 5;
		// volumeStep is the lot used by the volume steppers until a trade-info response replaces
		// it with the parsed unit.
		volumeStep = 1000;
		// A code longer than maxCodeLength that starts with H or h loses its first character, so
		// "H00700" becomes "00700". buildQuoteRequest adds an "H" back when it asks for quotes.
		if (!AppUtil.isEmpty(stockCode) && stockCode.length() > maxCodeLength
				&& stockCode.toUpperCase().startsWith("H")) {
			stockCode = stockCode.substring(1, stockCode.length());
		}
		if (!AppUtil.isEmpty(stockCode)) {
			// Makes the first queryData send trade info at once, ahead of the quote.
			firstdata = true;
		}

		Ulinitdata();
		buildLayout();
	}

	/**
	 * Builds the "折合" amount text: price × volume × rate, scaled by powersOfTen[3], with the last
	 * three digits shown as the fraction. With powersOfTen[3] at 1000, price "2.5", volume "2000"
	 * and rate "1" give 5000000, shown as "￥5000.000". Returns an empty string when unit parses
	 * negative or volume is negative.
	 */
	final String buildAmountText() {
		String tmpStr = "";
		// Reading the fields back into entrustVolume and entrustPrice means any amount refresh
		// also syncs those strings with what is typed.
		if (volumeEdit.getText() != null) {
			entrustVolume = volumeEdit.getText().toString();
		}
		if (priceEdit.getText() != null) {
			entrustPrice = priceEdit.getText().toString();
		}
		if (AppUtil.parseInt(unit) >= 0
				&& AppUtil.parseDouble(entrustVolume, 0.0) >= 0.0) {
			// The price is narrowed to float before the multiplication, and the cast to long drops
			// any fraction of a scaled unit.
			long tmpL = (long) ((float) AppUtil.parseDouble(entrustPrice, 0.0)
					* AppUtil.parseDouble(entrustVolume, 0.0)
					* AppUtil.parseDouble(rate, 0.0)
					* AppUtil.powersOfTen[3]);
			String digits = tmpL + "";
			// Short results are left-padded to four digits so that at least one digit stays before
			// the point. For example, 5 becomes "0005" and shows as "￥0.005", and 120 becomes
			// "0120" and shows as "￥0.120".
			if (digits.length() <= 3) {
				if (digits.length() < 1) {
					digits = "0000";
				} else if (digits.length() < 2) {
					digits = "000" + digits;
				} else if (digits.length() < 3) {
					digits = "00" + digits;
				} else {
					digits = "0" + digits;
				}
			}
			tmpStr = "￥" + digits.substring(0, digits.length() - 3) + "."
					+ digits.substring(digits.length() - 3, digits.length());
		}
		return tmpStr;
	}

	/**
	 * Sets stepSize to the step for moving up from val, a price scaled by row 0's decimal count. A
	 * val at or below the first band's lower bound takes the first step, and a val at or above the
	 * last band's upper bound takes the last. Otherwise the first band containing val gives the
	 * step, except that a val equal to that band's upper bound takes the next band's step. With
	 * rows {x, 10, 250, 1, 3} and {x, 250, 500, 5, 3}, val 250 gives 5 and val 249 gives 1.
	 */
	private void locateStepUp(int val) {
		if (val <= priceStepTable[0][1]) {
			stepSize = priceStepTable[0][3];
		} else if (val < priceStepTable[priceStepTable.length - 1][2]) {
			for (int i = 0; i < priceStepTable.length; i++) {
				if (val >= priceStepTable[i][1]
						&& val <= priceStepTable[i][2]) {
					if (val == priceStepTable[i][2]) {
						if (i < priceStepTable.length - 1) {
							stepSize = priceStepTable[i + 1][3];
						} else {
							stepSize = priceStepTable[i][3];
						}
						break;
					} else {
						stepSize = priceStepTable[i][3];
						break;
					}
				}
			}
		} else {
			stepSize = priceStepTable[priceStepTable.length - 1][3];
		}
		countDecimals = priceStepTable[0][4];
	}

	/**
	 * Mirror of locateStepUp for moving down: a val equal to the matched band's lower bound takes
	 * the previous band's step. With the same two rows, val 250 matches row 0 first because 250
	 * lies in 10..250. It is not row 0's lower bound, so it gets 1. Val 260 matches row 1 and gets
	 * 5, so a price of 0.250 falls by 0.001 and rises by 0.005.
	 */
	private void locateStepDown(int val) {
		if (val <= priceStepTable[0][1]) {
			stepSize = priceStepTable[0][3];
		} else if (val < priceStepTable[priceStepTable.length - 1][2]) {
			for (int i = 0; i < priceStepTable.length; i++) {
				if (val >= priceStepTable[i][1]
						&& val <= priceStepTable[i][2]) {
					if (val == priceStepTable[i][1]) {
						if (i > 0) {
							stepSize = priceStepTable[i - 1][3];
						} else {
							stepSize = priceStepTable[i][3];
						}
						break;
					} else {
						stepSize = priceStepTable[i][3];
						break;
					}
				}
			}
		} else {
			stepSize = priceStepTable[priceStepTable.length - 1][3];
		}
		countDecimals = priceStepTable[0][4];
	}

	/**
	 * Returns Dimens.rowHeight rather than the rowHeight field. The ± boxes are squares of this
	 * size, and the price-type and validity text views leave this much room for their arrow
	 * images.
	 */
	public int getRowHeightUnit() {
		return Dimens.rowHeight;
	}

	/**
	 * Resets the panel to the no-stock state. Code, name, price, volume, max quantity, account,
	 * rate and unit go back to empty or their defaults, the step table to the single default band,
	 * and the step labels to "0.001" and "1000". Then the fields, the amount and the ten
	 * order-book levels are refreshed from quoteTable with the same cell mapping that
	 * dealAfterGetData uses. onDialogResult and updateRequestState both call this.
	 */
	@Override
	public void clearCodeInfo() {
		requestPending = false;
		LogUtil.debug("checkreqed", "ClearCodeInfo(");
		resetStockData();
		stockCode = "";
		stockName = "";
		entrustPrice = "";
		entrustVolume = "";

		maxCount = "";
		shareText = "";
		direction = "";
		// One unit of the default band, which is 0.001 at three decimals.
		stepSize = 1;
		rate = "1";
		unit = "1000";
		volumeStep = 1000;
		// With accountType empty, submitEntrust reports an empty account until the next trade-info
		// response fills it again.
		accountType = "";
		timeSetFlag = timeSetCount = 0;
		accountNo = "";
		priceStepTable = null;
		priceStepTable = new int[][] { { 2, 10, 100, 1, 3 } };
		priceStepDefault = priceStep = 0.001f;
		priceStepUpText.setText(priceStepDefault + "");
		priceStepText.setText(priceStep + "");
		countStepUpText.setText(volumeStep + "");
		countStepDownText.setText(volumeStep + "");
		clearState();
		// entrustPrice was set to an empty string above, so this condition always holds and the
		// price field is cleared. The volume check below works the same way because entrustVolume
		// is also empty.
		if (priceEdit.getText().toString().equals("") || entrustPrice != null
				&& entrustPrice.equals("")) {
			priceEdit.setText(entrustPrice);
		}
		if (volumeEdit.getText().toString().equals("") || entrustVolume != null
				&& entrustVolume.equals("")) {
			volumeEdit.setText(entrustVolume);
		}
		if (stockNameView != null) {
			stockNameView.setText("");
		}
		if (availableView != null) {
			availableView.setText("");
		}
		latestValue.setText(buildAmountText());
		setCountTextView(formatVolume(maxCount, 2),
				"HKJYBuyOrSell.ClearCodeInfo,n_sMaxCount=" + maxCount);
		// Prices are shown as stored in quoteTable, volumes go through formatVolume with argument
		// 2, and each cell takes the colour at the same position in quoteColorTable.
		buy1Value.setText(quoteTable[2][1]);
		buy1Vol.setText(formatVolume(quoteTable[2][2], 2));
		sell1Value.setText(quoteTable[2][4]);
		sell1Vol.setText(formatVolume(quoteTable[2][5], 2));
		buy1Value.setTextColor(quoteColorTable[2][1]);
		buy1Vol.setTextColor(quoteColorTable[2][2]);
		sell1Value.setTextColor(quoteColorTable[2][4]);
		sell1Vol.setTextColor(quoteColorTable[2][5]);
		buy2Value.setText(quoteTable[3][1]);
		buy2Vol.setText(formatVolume(quoteTable[3][2], 2));
		sell2Value.setText(quoteTable[3][4]);
		sell2Vol.setText(formatVolume(quoteTable[3][5], 2));
		buy2Value.setTextColor(quoteColorTable[3][1]);
		buy2Vol.setTextColor(quoteColorTable[3][2]);
		sell2Value.setTextColor(quoteColorTable[3][4]);
		sell2Vol.setTextColor(quoteColorTable[3][5]);
		buy3Value.setText(quoteTable[4][1]);
		buy3Vol.setText(formatVolume(quoteTable[4][2], 2));
		sell3Value.setText(quoteTable[4][4]);
		sell3Vol.setText(formatVolume(quoteTable[4][5], 2));
		buy3Value.setTextColor(quoteColorTable[4][1]);
		buy3Vol.setTextColor(quoteColorTable[4][2]);
		sell3Value.setTextColor(quoteColorTable[4][4]);
		sell3Vol.setTextColor(quoteColorTable[4][5]);
		buy4Value.setText(quoteTable[5][1]);
		buy4Vol.setText(formatVolume(quoteTable[5][2], 2));
		sell4Value.setText(quoteTable[5][4]);
		sell4Vol.setText(formatVolume(quoteTable[5][5], 2));
		buy4Value.setTextColor(quoteColorTable[5][1]);
		buy4Vol.setTextColor(quoteColorTable[5][2]);
		sell4Value.setTextColor(quoteColorTable[5][4]);
		sell4Vol.setTextColor(quoteColorTable[5][5]);
		buy5Value.setText(quoteTable[6][1]);
		buy5Vol.setText(formatVolume(quoteTable[6][2], 2));
		sell5Value.setText(quoteTable[6][4]);
		sell5Vol.setText(formatVolume(quoteTable[6][5], 2));
		buy5Value.setTextColor(quoteColorTable[6][1]);
		buy5Vol.setTextColor(quoteColorTable[6][2]);
		sell5Value.setTextColor(quoteColorTable[6][4]);
		sell5Vol.setTextColor(quoteColorTable[6][5]);
		buy6Price.setText(quoteTable[7][1]);
		buy6Volume.setText(formatVolume(quoteTable[7][2], 2));
		sell6Price.setText(quoteTable[7][4]);
		sell6Volume.setText(formatVolume(quoteTable[7][5], 2));
		buy6Price.setTextColor(quoteColorTable[7][1]);
		buy6Volume.setTextColor(quoteColorTable[7][2]);
		sell6Price.setTextColor(quoteColorTable[7][4]);
		sell6Volume.setTextColor(quoteColorTable[7][5]);
		buy7Price.setText(quoteTable[8][1]);
		buy7Volume.setText(formatVolume(quoteTable[8][2], 2));
		sell7Price.setText(quoteTable[8][4]);
		sell7Volume.setText(formatVolume(quoteTable[8][5], 2));
		buy7Price.setTextColor(quoteColorTable[8][1]);
		buy7Volume.setTextColor(quoteColorTable[8][2]);
		sell7Price.setTextColor(quoteColorTable[8][4]);
		sell7Volume.setTextColor(quoteColorTable[8][5]);
		buy8Price.setText(quoteTable[9][1]);
		buy8Volume.setText(formatVolume(quoteTable[9][2], 2));
		sell8Price.setText(quoteTable[9][4]);
		sell8Volume.setText(formatVolume(quoteTable[9][5], 2));
		buy8Price.setTextColor(quoteColorTable[9][1]);
		buy8Volume.setTextColor(quoteColorTable[9][2]);
		sell8Price.setTextColor(quoteColorTable[9][4]);
		sell8Volume.setTextColor(quoteColorTable[9][5]);
		buy9Price.setText(quoteTable[10][1]);
		buy9Volume.setText(formatVolume(quoteTable[10][2], 2));
		sell9Price.setText(quoteTable[10][4]);
		sell9Volume.setText(formatVolume(quoteTable[10][5], 2));
		buy9Price.setTextColor(quoteColorTable[10][1]);
		buy9Volume.setTextColor(quoteColorTable[10][2]);
		sell9Price.setTextColor(quoteColorTable[10][4]);
		sell9Volume.setTextColor(quoteColorTable[10][5]);
		buy10Price.setText(quoteTable[11][1]);
		buy10Volume.setText(formatVolume(quoteTable[11][2], 2));
		sell10Price.setText(quoteTable[11][4]);
		sell10Volume.setText(formatVolume(quoteTable[11][5], 2));
		buy10Price.setTextColor(quoteColorTable[11][1]);
		buy10Volume.setTextColor(quoteColorTable[11][2]);
		sell10Price.setTextColor(quoteColorTable[11][4]);
		sell10Volume.setTextColor(quoteColorTable[11][5]);
	}

	/**
	 * Replaces quoteTable with a 12×6 table that holds only labels. It builds quoteColorTable in
	 * the same shape through reflection, with every cell set to AppUtil.colorText. Rows 2 to 11
	 * carry the buy and sell labels in columns 0 and 3, the layout parseLevelData also writes, so
	 * the order book shows empty prices after a reset.
	 */
	@Override
	public void resetQuoteTable() {
		quoteTable = new String[][] { { "最新", "", "涨幅", "", "现量", "" },
				{ "涨停", "", "跌停", "", "总量", "" }, { "买一", "", "", "卖一", "", "" },
				{ "买二", "", "", "卖二", "", "" }, { "买三", "", "", "卖三", "", "" },
				{ "买四", "", "", "卖四", "", "" }, { "买五", "", "", "卖五", "", "" },
				{ "买六", "", "", "卖六", "", "" }, { "买七", "", "", "卖七", "", "" },
				{ "买八", "", "", "卖八", "", "" }, { "买九", "", "", "卖九", "", "" },
				{ "买十", "", "", "卖十", "", "" }, };
		int[] arrayOfInt = { quoteTable.length,
				quoteTable[0].length };
		quoteColorTable = (int[][]) Array.newInstance(Integer.TYPE,
				arrayOfInt);
		for (int i = 0; i < quoteTable.length; ++i) {
			for (int j = 0; j < quoteTable[i].length; ++j) {
				quoteColorTable[i][j] = AppUtil.colorText;
			}
		}
		// For productId 1600 or 1602 the label in [0][4] is blanked too. [0][5] is already empty,
		// so dealAfterGetData finds no level-2 flag there until parseLevelData writes one.
		if (AppState.config.productId == 1600
				|| AppState.config.productId == 1602) {
			quoteTable[0][4] = "";
			quoteTable[0][5] = "";
		}
	}

	/**
	 * Rebuilds every child view after removing the current ones. The title view is created here
	 * only for non-phone layouts, and buildLayout adds it. The order-book rows are only built
	 * here, and onChangeScrollByRight places them later, so this must run first.
	 */
	@Override
	public void buildViews() {
		this.removeAllViews();
		if (!AppState.config.isPhoneLayout) {
			this.titleView = createTitleView(pageInfo.title);
		}
		buildCodeRow();
		buildEntrustTypeRow();
		buildValidityRow();
		buildPriceRow();
		buildVolumeRow();
		// labelParams, priceParams and volumeParams are each one object shared by every order-book
		// row. A change to one of them after this point changes every row that uses it.
		int tmpInt = Dimens.scale(40);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, tmpInt);
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, tmpInt);
		valueParams.weight = 2.0f;
		buildLatestRow(labelParams, valueParams);
		LinearLayout.LayoutParams volumeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, tmpInt);
		volumeParams.weight = 1;
		volumeParams.setMargins(0, 0, paddingUnit, 0);
		LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, tmpInt);
		priceParams.weight = 1;

		// The negative left margin pulls each price cell two padding units toward its label.
		priceParams.setMargins(-2 * paddingUnit, 0, 0, 0);
		buildSell1Row(labelParams, priceParams, volumeParams, tmpInt);
		buildSell2Row(labelParams, priceParams, volumeParams, tmpInt);
		buildSell3Row(labelParams, priceParams, volumeParams, tmpInt);
		buildSell4Row(labelParams, priceParams, volumeParams, tmpInt);
		buildSell5Row(labelParams, priceParams, volumeParams, tmpInt);
		buildLevel6Row(labelParams, priceParams, volumeParams, tmpInt);
		buildLevel7Row(labelParams, priceParams, volumeParams, tmpInt);
		buildLevel8Row(labelParams, priceParams, volumeParams, tmpInt);
		buildLevel9Row(labelParams, priceParams, volumeParams, tmpInt);
		buildLevel10Row(labelParams, priceParams, volumeParams, tmpInt);
	}

	/**
	 * Raises the price by one band step and does nothing without a code or step table. With rows
	 * {x, 10, 250, 1, 3} and {x, 250, 500, 5, 3}, "0.250" scales to 250 and locateStepUp gives 5.
	 * next is then 255, so the field shows "0.255". The plus-box label then shows "0.005", the
	 * step from 255.
	 */
	@Override
	public void increasePrice() {
		if (!AppUtil.isEmpty(stockCode) && priceStepTable != null) {
			int current = (int) (AppUtil.parseDouble(priceEdit.getText().toString(), 0.0)
					* AppUtil.powersOfTen[priceStepTable[0][4]]);
			locateStepUp(current);
			int next = current + stepSize;
			// The inner format builds a pattern such as "%.3f" from countDecimals, and the outer
			// format applies it to the scaled value divided back by 10^countDecimals.
			String priceText = String.format(String.format("%%.%df", Integer.valueOf(countDecimals)),
					Float.valueOf((float) next / AppUtil.powersOfTen[countDecimals]));
			priceEdit.setText(priceText);
			// Running the focus-lost handler sets priceChanged, so the next query refetches trade
			// info. On the buy page it also requests the max quantity for the new price.
			onEditFocusChanged(priceEdit, false);
			// The step label is worked out from the new price, so it shows the step that the next
			// press will use.
			locateStepUp(next);
			String stepText = String.format(String.format("%%.%df", Integer.valueOf(countDecimals)),
					Float.valueOf((float) stepSize / AppUtil.powersOfTen[priceStepTable[0][4]]));
			priceStepText.setText(stepText);
			if (latestValue != null) {
				latestValue.setText(buildAmountText());
			}
			refreshDisplay();
		}
	}

	/**
	 * Lowers the price by one band step and clamps at 0. With the rows used in increasePrice,
	 * "0.255" scales to 255, locateStepDown gives 5 and the field shows "0.250".
	 * locateStepDown(250) then gives 1, so the minus-box label shows "0.001".
	 */
	@Override
	public void decreasePrice() {
		if (!AppUtil.isEmpty(stockCode) && priceStepTable != null) {
			int current = (int) (AppUtil.parseDouble(priceEdit.getText().toString(), 0.0)
					* AppUtil.powersOfTen[priceStepTable[0][4]]);
			locateStepDown(current);
			int next = current - stepSize;
			if (next < 0) {
				next = 0;
			}
			String priceText = String.format(String.format("%%.%df", Integer.valueOf(countDecimals)),
					Float.valueOf((float) next / AppUtil.powersOfTen[countDecimals]));
			priceEdit.setText(priceText);
			// As in increasePrice, this marks the price as changed, and on the buy page it also
			// asks for the max quantity at the new price.
			onEditFocusChanged(priceEdit, false);
			locateStepDown(next);
			String stepText = String.format(String.format("%%.%df", Integer.valueOf(countDecimals)),
					Float.valueOf((float) stepSize / AppUtil.powersOfTen[priceStepTable[0][4]]));
			// priceStepUpText is the label in the minus box, so it receives the falling step.
			priceStepUpText.setText(stepText);
			if (latestValue != null) {
				latestValue.setText(buildAmountText());
			}
			refreshDisplay();
		}
	}

	/**
	 * Adds one lot (volumeStep) to the volume. A negative or unparseable value counts as 0, and no
	 * rounding to whole lots is done: "1500" with a unit of 1000 becomes "2500".
	 */
	@Override
	public void increaseVolume() {
		if (!AppUtil.isEmpty(stockCode)) {
			int current = AppUtil.parseInt(volumeEdit.getText().toString());
			String volumeText = String.format("%d", Integer.valueOf((current < 0 ? 0 : current) + volumeStep));
			volumeEdit.setText(volumeText);
			if (latestValue != null) {
				latestValue.setText(buildAmountText());
			}
			refreshDisplay();
		}
	}

	/**
	 * Subtracts one lot and turns any result under one lot into 0. With volumeStep 1000, "3000"
	 * becomes "2000", while "1500" gives 500 and shows "0". The result is never negative.
	 */
	@Override
	public void decreaseVolume() {
		if (!AppUtil.isEmpty(stockCode)) {
			int next = AppUtil.parseInt(volumeEdit.getText().toString()) - volumeStep;
			String volumeText = String.format("%d", Integer.valueOf(next < volumeStep ? 0 : next));
			volumeEdit.setText(volumeText);
			if (latestValue != null) {
				latestValue.setText(buildAmountText());
			}
			refreshDisplay();
		}
	}

	/**
	 * Checks are made in a fixed order: code present, code exactly 5 characters, price, volume,
	 * then account. The first failure is reported through dialog 941, which onDialogResult
	 * ignores.
	 */
	@Override
	public void submitEntrust() {
		// The typed texts become the order's price and volume strings, and buildEntrustRequest
		// later sends these strings as they are.
		entrustPrice = priceEdit.getText().toString();
		entrustVolume = volumeEdit.getText().toString();
		if (AppUtil.isEmpty(stockCode)) {
			showMessage(941, "提示信息", "请输入股票代码", 3);
		} else if (stockCode.length() != 5) {
			showMessage(941, "提示信息", "股票代码不正确", 3);
		} else if (!AppUtil.isValidPrice(entrustPrice, true)) {
			showMessage(941, "提示信息", "价格错误，请重新输入", 3);
		} else if (!AppUtil.isValidVolume(entrustVolume, true)) {
			showMessage(941, "提示信息", "数量错误，请重新输入", 3);
		} else if (!AppUtil.isEmpty(accountType) && !AppUtil.isEmpty(accountNo)) {
			Dimens.beforeConfirm();
			String message = "账号:" + accountNo + "\r\n股票代码:" + stockCode + "\r\n股票名称:"
					+ stockName + "\r\n价格:" + entrustPrice + "\r\n数量:" + entrustVolume
					+ "\r\n是否同意发出该笔委托?";
			switch (pageInfo.pageType) {
			case 16010:
				message = "委托买入\r\n" + message;
				break;
			case 16011:
				message = "委托卖出\r\n" + message;
				break;
			default:
				break;
			}
			// The confirmation uses the page type as its dialog id. onDialogResult passes every id
			// other than 941, 5106, 936 and 950 on to the base class's onDialogResult.
			showMessage(pageInfo.pageType, "", message, 0);
		} else {
			showMessage(941, "提示信息", "股东账号为空", 3);
		}
	}

	/**
	 * Dialog 5106 is the holdings picker opened by dealAfterGetData. Dialog 936 is shared by the
	 * price-type and account choices and told apart by pendingPriceSelect. Dialog 950 is the
	 * validity choice.
	 */
	@Override
	public void onDialogResult(int dialogId, int index, String text) {
		if (dialogId != 941) {
			if (dialogId == 5106) {
				// clearCodeInfo runs first because it empties maxCount. The holding's quantity is set
				// after it so that it is kept.
				clearCodeInfo();
				if (kyColumn >= 0) {
					// The dialog's row index equals the grid row because dealAfterGetData lists
					// every grid row in order, starting at row 0.
					maxCount = pageInfo.grid[index][kyColumn];
				}
				// setText fires the text-change listeners, so this goes through the
				// StockCodeWatcher added by registerEdit.
				codeEdit.setText(pageInfo.grid[index][stockIndexColumn]);
			} else if (dialogId == 936) {
				if (pendingPriceSelect) {
					// updatePriceTypes ignores its argument and reads selectedSubIndex, so the
					// index must be set before the call.
					selectedSubIndex = index;
					updatePriceTypes("");
					pendingPriceSelect = false;
				} else {
					selectedIndex = index;
					refreshAccount(selectedIndex);
				}
			} else if (dialogId == 950) {
				validityIndex = index;
				// Column 0 of defaultTypes is the display text. Column 1 is sent as timeinforce by
				// buildEntrustRequest.
				extraView.setText(defaultTypes[validityIndex][0]);
			} else {
				super.onDialogResult(dialogId, index, text);
			}
		}
	}

	/**
	 * Returns a full-width divider whose height is 0 unless productId is 1602. For 1602 it is one
	 * scaled pixel with a line child, or seven without one. The local rowHeight hides the field of
	 * the same name. The child line is one scaled pixel high and centred (gravity 17).
	 */
	@Override
	protected View createHorizontalDivider(boolean bHaveRight) {
		int rowHeight = 0;
		if (AppState.config.productId == 1602)
			rowHeight = bHaveRight ? Dimens.scale(1) : Dimens.scale(7);
		LinearLayout dividerLayout = new LinearLayout(getContext());
		dividerLayout.setLayoutParams(new LinearLayout.LayoutParams(panelWidth(),
				rowHeight));
		dividerLayout.setBackgroundColor(-12961222);
		dividerLayout.setPadding(3 * this.paddingUnit, 0, 3 * this.paddingUnit, 0);
		if (bHaveRight) {
			TextView lineView = new TextView(dividerLayout.getContext());
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
					panelWidth(), Dimens.scale(1));
			lineParams.gravity = 17;
			lineView.setLayoutParams(lineParams);
			lineView.setBackgroundColor(-12961222);
			dividerLayout.addView(lineView);
		}
		return dividerLayout;
	}

	/**
	 * Builds one horizontal row of buttons from toolbarItems rows of the form {title, tag}. Rows
	 * with fewer than two entries are skipped but still counted in the widths. The first button
	 * gets half the panel and each other button gets panelWidth / ((n - 1) × 2), each less one
	 * scaled pixel. With a 720-pixel panel and three items, that is 360 and two of 180 before the
	 * subtraction.
	 */
	@Override
	public void buildToolbar(String[][] toolbarItems) {
		if ((toolbarItems == null) || (toolbarItems.length <= 0)) {
			return;
		}
		LinearLayout toolbarLayout = createRow(-1, 2);
		toolbarLayout.setBackgroundColor(-2039584);
		toolbarLayout.setOrientation(0);
		toolbarLayout.setTag("tzttradetoolbarlayout");
		toolbarLayout.setPadding(0, 0, 0, 0);
		for (int i = 0; i < toolbarItems.length; ++i) {
			String[] item = toolbarItems[i];
			if ((item == null) || (item.length < 2)) {
				continue;
			}
			String title = item[0];
			if (AppUtil.isEmpty(title)) {
				title = "";
			}
			int width = 0;
			if (i == 0) {
				width = panelWidth() / 2 - Dimens.scale(1);
			} else {
				width = panelWidth() / ((toolbarItems.length - 1) * 2)
						- Dimens.scale(1);
			}
			Button button = createButton(title, width, 0);
			button.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = getButtonParams(
					button, toolbarItems.length, i);
			// This height replaces the one getButtonParams chose, and the buy and sell branches
			// below also replace the width.
			params.height = (Dimens.scale(45) * 3 / 2);
			if (i > 0) {
				params.setMargins(Dimens.scale(1), 0, 0, 0);
			}
			// Buttons titled 买入 or 卖出 take about half the panel width and get 24 sp text on their
			// own background. Every other button uses the plain style.
			if (title.equals("买入")) {
				params.width = (panelWidth() - (toolbarItems.length - Dimens
						.scale(1))) / 2;
				button.setTextColor(AppUtil.colorText);
				button.setTextSize(24.0F);
				button.setBackgroundColor(-4248534);
			} else if (title.equals("卖出")) {
				params.width = (panelWidth() - (toolbarItems.length - Dimens
						.scale(1))) / 2;
				button.setTextColor(AppUtil.colorText);
				button.setTextSize(24.0F);
				button.setBackgroundColor(-4248534);
			} else {
				button.setBackgroundColor(-1184275);
				button.setTextColor(AppUtil.fontColor);
			}
			// A button with an empty title keeps its space but is hidden; visibility 4 is
			// INVISIBLE.
			if (AppUtil.isEmpty(title)) {
				button.setVisibility(4);
			}
			button.setLayoutParams(params);
			String tag = item[1];
			if (AppUtil.isEmpty(tag)) {
				tag = "0";
			}
			button.setTag(tag);
			// The tag doubles as the view id, and a missing tag becomes "0", which gives id 0.
			button.setId(AppUtil.parseInt(tag));
			button
					.setOnClickListener(new tztOrderBottomClick(this));
			toolbarLayout.addView(button);
		}
		// Otherwise the toolbar is appended to this panel at the current position, which in
		// buildLayout is just below latestRow.
		if ((this.toolbarHost != null) && (this.toolbarContainer != null) && (!this.toolbarInline)) {
			this.toolbarContainer.addView(toolbarLayout);
		} else {
			addView(toolbarLayout);
		}
	}

	/**
	 * When the base class handles an action, all stock state is cleared and updateRequest is fed
	 * an empty packet. Any exception from that call is dropped.
	 */
	@Override
	public boolean updateRequestState(int first, int second, int third) {
		boolean handled = super.updateRequestState(first, second, third);
		if (handled) {
			requestPending = false;
			resetStockData();
			stockCode = "";
			entrustPrice = "";
			entrustVolume = "";
			maxCount = "";
			shareText = "";
			direction = "";
			// clearCodeInfo repeats the field resets above and also resets the step table, the
			// labels and the order-book views.
			clearCodeInfo();
			clearState();
			try {
				updateRequest(new TradeRequest(0, 0, null));
			} catch (Exception e) {
			}
		}
		return handled;
	}

	/**
	 * Sends each action to its builder: 43 to buildQuoteRequest, 5100 and 5101 to
	 * buildMaxCountRequest, 5112 to buildPriceRequest2, and any other action to the base class.
	 * The three local builders fill the packet's parameters and return null.
	 */
	@Override
	public byte[] buildRequest(TradeRequest packet) {
		LogUtil.debug("setCountTextView", "set " + packet.action + " in createkQueryBuyNum");
		byte[] data;
		switch (packet.action) {
		case 43:
			data = buildQuoteRequest(packet);
			break;
		case 5100:
		case 5101:
			data = buildMaxCountRequest(packet);
			break;
		case 5112:
			data = buildPriceRequest2(packet);
			break;
		default:
			data = super.buildRequest(packet);
			break;
		}
		return data;
	}

	/**
	 * Builds level 1 as one horizontal row: the sell label, price and volume on the left, then the
	 * buy label, price and volume. Text here is 2 sp smaller than Dimens.labelTextSize, but
	 * buildLayout later sets all these views to Dimens.textSize. Price cells get
	 * setPriceClickListener, and volume cells are right-aligned (gravity 21).
	 */
	@Override
	protected void buildSell1Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams priceParams,
			LinearLayout.LayoutParams volumeParams, int height) {
		this.sell1Row = new LinearLayout(getContext());
		this.sell1Row.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		this.sell1Row.setOrientation(0);
		this.sell1Row.setGravity(19);
		this.sell1Row.setBackgroundColor(this.boardColor);
		this.sell1Label = new TextView(getContext());
		this.sell1Label.setLayoutParams(labelParams);
		this.sell1Label.setTextSize(-2 + Dimens.labelTextSize);
		this.sell1Label.setText("卖一");
		this.sell1Label.setBackgroundColor(this.labelColor);
		this.sell1Label.setGravity(16);
		this.sell1Value = new TextView(getContext());
		this.sell1Value.setLayoutParams(priceParams);
		this.sell1Value.setSingleLine();
		this.sell1Value.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.sell1Value);
		this.sell1Value.setGravity(17);
		this.sell1Vol = new TextView(getContext());
		this.sell1Vol.setLayoutParams(volumeParams);
		this.sell1Vol.setTextSize(-2 + Dimens.labelTextSize);
		this.sell1Vol.setGravity(21);
		this.buy1Label = new TextView(getContext());
		this.buy1Label.setLayoutParams(labelParams);
		this.buy1Label.setTextSize(-2 + Dimens.labelTextSize);
		this.buy1Label.setText("买一");
		this.buy1Label.setBackgroundColor(this.labelColor);
		this.buy1Label.setGravity(16);
		this.buy1Value = new TextView(getContext());
		this.buy1Value.setLayoutParams(priceParams);
		this.buy1Value.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.buy1Value);
		this.buy1Value.setGravity(17);
		this.buy1Vol = new TextView(getContext());
		this.buy1Vol.setLayoutParams(volumeParams);
		this.buy1Vol.setTextSize(-2 + Dimens.labelTextSize);
		this.buy1Vol.setGravity(21);
		this.sell1Row.addView(this.sell1Label);
		this.sell1Row.addView(this.sell1Value);
		this.sell1Row.addView(this.sell1Vol);
		this.sell1Row.addView(this.buy1Label);
		this.sell1Row.addView(this.buy1Value);
		this.sell1Row.addView(this.buy1Vol);
	}

	/**
	 * Same layout as buildSell1Row for level 2, using the same shared layout params.
	 * dealAfterGetData fills it from quoteTable row 3.
	 */
	@Override
	protected void buildSell2Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams priceParams,
			LinearLayout.LayoutParams volumeParams, int height) {
		this.sell2Row = new LinearLayout(getContext());
		this.sell2Row.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		this.sell2Row.setOrientation(0);
		this.sell2Row.setGravity(19);
		this.sell2Row.setBackgroundColor(this.boardColor);
		this.sell2Label = new TextView(getContext());
		this.sell2Label.setLayoutParams(labelParams);
		this.sell2Label.setTextSize(-2 + Dimens.labelTextSize);
		this.sell2Label.setText("卖二");
		this.sell2Label.setBackgroundColor(this.labelColor);
		this.sell2Label.setGravity(16);
		this.sell2Value = new TextView(getContext());
		this.sell2Value.setLayoutParams(priceParams);
		this.sell2Value.setSingleLine();
		this.sell2Value.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.sell2Value);
		this.sell2Value.setGravity(17);
		this.sell2Vol = new TextView(getContext());
		this.sell2Vol.setLayoutParams(volumeParams);
		this.sell2Vol.setTextSize(-2 + Dimens.labelTextSize);
		this.sell2Vol.setGravity(21);
		this.buy2Label = new TextView(getContext());
		this.buy2Label.setLayoutParams(labelParams);
		this.buy2Label.setTextSize(-2 + Dimens.labelTextSize);
		this.buy2Label.setText("买二");
		this.buy2Label.setBackgroundColor(this.labelColor);
		this.buy2Label.setGravity(16);
		this.buy2Value = new TextView(getContext());
		this.buy2Value.setLayoutParams(priceParams);
		this.buy2Value.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.buy2Value);
		this.buy2Value.setGravity(17);
		this.buy2Vol = new TextView(getContext());
		this.buy2Vol.setLayoutParams(volumeParams);
		this.buy2Vol.setTextSize(-2 + Dimens.labelTextSize);
		this.buy2Vol.setGravity(21);
		this.sell2Row.addView(this.sell2Label);
		this.sell2Row.addView(this.sell2Value);
		this.sell2Row.addView(this.sell2Vol);
		this.sell2Row.addView(this.buy2Label);
		this.sell2Row.addView(this.buy2Value);
		this.sell2Row.addView(this.buy2Vol);
	}

	/**
	 * Runs on each focus change of a registered edit, and refreshes the code text and the amount
	 * every time. The price branch runs only when the price field itself loses focus while the
	 * code field is not focused and the price field is enabled and clickable.
	 */
	@Override
	public void onEditFocusChanged(tztEditText editText, boolean hasFocus) {
		setCodeText("onFocusChange");
		if (latestValue != null)
			latestValue.setText(buildAmountText());
		if ((editText == this.priceEdit)
				&& ((!this.codeEdit.hasFocus()) && (this.priceEdit.isEnabled())
						&& (this.priceEdit.isClickable()) && (!hasFocus))) {
			// priceChanged makes the next queryData send trade info in place of the quote.
			priceChanged = true;
			entrustPrice = this.priceEdit.getText().toString();
			// A price below 1e-7 skips both the max-quantity query and the step-label update.
			if (!(AppUtil.parseFloat(entrustPrice) < 1.0E-007F)) {
				if (pageInfo.pageType == 16010)
					queryMaxCount();
				// Updates both step labels for the price just entered.
				setPriceByText(this.priceEdit.getText().toString());
			}
		}
	}

	/**
	 * Handles failed requests. A failed max-quantity request (5112) only closes the progress
	 * display, and only while a request is running. Any other failure goes to the base handler
	 * first. After that the sell page may recover the sellable quantity from the holdings grid,
	 * and a trade-info failure resets the price bands and still tries to read the packet.
	 */
	@Override
	public void onRequestError(String message, int code, TradeRequest packet) {
		LogUtil.debug("setCountTextView", "err " + packet.action + " in SetReqErrorMsg");
		if (packet.action == 5112) {
			if (requesting) {
				showProgress(false, true, 100);
			}
		} else {
			super.onRequestError(message, code, packet);
			if (pageInfo.pageType == 16011 && (packet.action == 5101 || packet.action == 43)
					&& AppUtil.isEmpty(maxCount) && kyColumn >= 0 && stockIndexColumn >= 0
					&& pageInfo.grid != null && pageInfo.grid.length > 0
					&& pageInfo.grid[0].length > Math.max(kyColumn, stockIndexColumn)) {
				for (int i = 0; i < pageInfo.grid.length; i++) {
					// Rows are compared by code, ignoring case, and the loop does not stop at a
					// match, so the last matching row's quantity is kept.
					if (pageInfo.grid[i][stockIndexColumn].equalsIgnoreCase(stockCode)) {
						maxCount = pageInfo.grid[i][kyColumn];
					}
				}
			}
			if (packet.action == 5100 || packet.action == 5101) {
				// The default band is set before parsing. It stays if parseTradeInfo throws before
				// reaching the Grid, and a Grid in the packet replaces it.
				priceStepTable = new int[][] { { 2, 10, 100, 1, 3 } };
				try {
					parseTradeInfo(packet);
				} catch (Exception e) {
				}
				// ReqErrorRunnable is posted to the UI thread after the state above has been set.
				AppState.activity.runOnUiThread(new ReqErrorRunnable(this));
			}
		}
	}

	/**
	 * actionId 5106 opens the holdings picker from pageInfo.grid. Any other id, once a
	 * quote has arrived, refreshes the inputs and copies quoteTable into the ten order-book rows.
	 */
	@Override
	public void dealAfterGetData(int actionId) {
		int i = 0;
		if (actionId == 5106) {
			if (pageInfo.grid == null || pageInfo.grid.length == 0
					|| stockIndexColumn <= pageInfo.grid[0].length) {
				String[] items = new String[pageInfo.grid == null ? 0
						: pageInfo.grid.length];
				// A grid of exactly two rows with one column is treated as having no holdings.
				if ((pageInfo.grid != null)
						&& (pageInfo.grid.length > 0)
						&& ((pageInfo.grid.length != 2) || (pageInfo.grid[0].length != 1))) {
					if ((stockIndexColumn >= 0) && (stockNameColumn >= 0)) {
						if ((stockIndexColumn < pageInfo.grid[0].length)
								&& (stockNameColumn < pageInfo.grid[0].length)
								&& ((kyColumn < 0) || (kyColumn < pageInfo.grid[0].length))) {
							// Each entry is the name, then the code in brackets when the name and
							// code columns differ. The available quantity follows when kyColumn is
							// set and productId is neither 1500 nor 1501. Entries follow grid
							// order from row 0.
							for (; i < items.length; i++) {
								String itemText = pageInfo.grid[i][stockNameColumn];
								if (stockNameColumn != stockIndexColumn) {
									itemText = itemText + "("
											+ pageInfo.grid[i][stockIndexColumn]
											+ ")";
								}
								if ((AppState.config.productId != 1500)
										&& (AppState.config.productId != 1501) && (kyColumn >= 0)) {
									itemText = itemText
											+ " "
											+ pageInfo.grid[i][kyColumn];
								}
								items[i] = itemText;
							}
							// The dialog id is actionId (5106), so the choice comes back to
							// onDialogResult's holdings branch with the chosen row index.
							new SelectDialog(AppState.activity,
									parentView, actionId, "选择持仓股票",
									items);
							onDialogShown();
							return;
						}
						// Reached when the code, name or quantity column index lies past the
						// grid's width.
						showMessage(941, "", "参数错误!", 1);
					} else {
						showMessage(941, "", "参数错误!", 1);
					}
				} else {
					showMessage(941, "", "查无持仓信息!", 1);
				}
			}
		} else if (this.buySellData != null) {
			// Input refresh can be suppressed with refreshing, but the order-book rows below
			// are still refreshed.
			if (!this.refreshing) {
				refreshAccount(this.selectedIndex);
				setCodeText("doDealAfterGetData");
				if (priceEdit.getText().toString().equals("")
						|| entrustPrice != null
						&& entrustPrice.equals("")) {
					priceEdit.setText(entrustPrice);
				}
				if (volumeEdit.getText().toString().equals("")
						|| entrustVolume != null
						&& entrustVolume.equals("")) {
					volumeEdit.setText(entrustVolume);
				}
				if (latestValue != null) {
					latestValue.setText(buildAmountText());
				}
				if (totalVolumeValue != null) {
					setCountTextView(formatVolume(maxCount,
							2), "HKJYBuyOrSell.doDealAfterGetData,n_sMaxCount="
							+ maxCount);
				}
			}
			// The block below reads both tables at rows 2 to 11 and requires quoteColorTable to be
			// set.
			if (quoteColorTable != null) {
				// Levels 2 to 10 are shown only when ggtRights is "1" and the last quote carried
				// level-2 data, meaning [0][5] is "1". onChangeScrollByRight also requires
				// productId 1602.
				boolean bl = ("1".equals(Dimens.ggtRights) && "1"
						.equals(quoteTable[0][5])) ? true
						: false;
				onChangeScrollByRight(bl);

				this.buy1Value.setText(quoteTable[2][1]);
				this.buy1Vol.setText(formatVolume(quoteTable[2][2], 2));
				this.sell1Value.setText(quoteTable[2][4]);
				this.sell1Vol.setText(formatVolume(quoteTable[2][5], 2));
				this.buy1Value.setTextColor(quoteColorTable[2][1]);
				this.buy1Vol.setTextColor(quoteColorTable[2][2]);
				this.sell1Value.setTextColor(quoteColorTable[2][4]);
				this.sell1Vol.setTextColor(quoteColorTable[2][5]);
				this.buy2Value.setText(quoteTable[3][1]);
				this.buy2Vol.setText(formatVolume(quoteTable[3][2], 2));
				this.sell2Value.setText(quoteTable[3][4]);
				this.sell2Vol.setText(formatVolume(quoteTable[3][5], 2));
				this.buy2Value.setTextColor(quoteColorTable[3][1]);
				this.buy2Vol.setTextColor(quoteColorTable[3][2]);
				this.sell2Value.setTextColor(quoteColorTable[3][4]);
				this.sell2Vol.setTextColor(quoteColorTable[3][5]);
				this.buy3Value.setText(quoteTable[4][1]);
				this.buy3Vol.setText(formatVolume(quoteTable[4][2], 2));
				this.sell3Value.setText(quoteTable[4][4]);
				this.sell3Vol.setText(formatVolume(quoteTable[4][5], 2));
				this.buy3Value.setTextColor(quoteColorTable[4][1]);
				this.buy3Vol.setTextColor(quoteColorTable[4][2]);
				this.sell3Value.setTextColor(quoteColorTable[4][4]);
				this.sell3Vol.setTextColor(quoteColorTable[4][5]);
				this.buy4Value.setText(quoteTable[5][1]);
				this.buy4Vol.setText(formatVolume(quoteTable[5][2], 2));
				this.sell4Value.setText(quoteTable[5][4]);
				this.sell4Vol.setText(formatVolume(quoteTable[5][5], 2));
				this.buy4Value.setTextColor(quoteColorTable[5][1]);
				this.buy4Vol.setTextColor(quoteColorTable[5][2]);
				this.sell4Value.setTextColor(quoteColorTable[5][4]);
				this.sell4Vol.setTextColor(quoteColorTable[5][5]);
				this.buy5Value.setText(quoteTable[6][1]);
				this.buy5Vol.setText(formatVolume(quoteTable[6][2], 2));
				this.sell5Value.setText(quoteTable[6][4]);
				this.sell5Vol.setText(formatVolume(quoteTable[6][5], 2));
				this.buy5Value.setTextColor(quoteColorTable[6][1]);
				this.buy5Vol.setTextColor(quoteColorTable[6][2]);
				this.sell5Value.setTextColor(quoteColorTable[6][4]);
				this.sell5Vol.setTextColor(quoteColorTable[6][5]);
				this.buy6Price.setText(quoteTable[7][1]);
				this.buy6Volume.setText(formatVolume(quoteTable[7][2], 2));
				this.sell6Price.setText(quoteTable[7][4]);
				this.sell6Volume.setText(formatVolume(quoteTable[7][5], 2));
				this.buy6Price.setTextColor(quoteColorTable[7][1]);
				this.buy6Volume.setTextColor(quoteColorTable[7][2]);
				this.sell6Price.setTextColor(quoteColorTable[7][4]);
				this.sell6Volume.setTextColor(quoteColorTable[7][5]);
				this.buy7Price.setText(quoteTable[8][1]);
				this.buy7Volume.setText(formatVolume(quoteTable[8][2], 2));
				this.sell7Price.setText(quoteTable[8][4]);
				this.sell7Volume.setText(formatVolume(quoteTable[8][5], 2));
				this.buy7Price.setTextColor(quoteColorTable[8][1]);
				this.buy7Volume.setTextColor(quoteColorTable[8][2]);
				this.sell7Price.setTextColor(quoteColorTable[8][4]);
				this.sell7Volume.setTextColor(quoteColorTable[8][5]);
				this.buy8Price.setText(quoteTable[9][1]);
				this.buy8Volume.setText(formatVolume(quoteTable[9][2], 2));
				this.sell8Price.setText(quoteTable[9][4]);
				this.sell8Volume.setText(formatVolume(quoteTable[9][5], 2));
				this.buy8Price.setTextColor(quoteColorTable[9][1]);
				this.buy8Volume.setTextColor(quoteColorTable[9][2]);
				this.sell8Price.setTextColor(quoteColorTable[9][4]);
				this.sell8Volume.setTextColor(quoteColorTable[9][5]);
				this.buy9Price.setText(quoteTable[10][1]);
				this.buy9Volume.setText(formatVolume(quoteTable[10][2], 2));
				this.sell9Price.setText(quoteTable[10][4]);
				this.sell9Volume.setText(formatVolume(quoteTable[10][5], 2));
				this.buy9Price.setTextColor(quoteColorTable[10][1]);
				this.buy9Volume.setTextColor(quoteColorTable[10][2]);
				this.sell9Price.setTextColor(quoteColorTable[10][4]);
				this.sell9Volume.setTextColor(quoteColorTable[10][5]);
				this.buy10Price.setText(quoteTable[11][1]);
				this.buy10Volume.setText(formatVolume(quoteTable[11][2], 2));
				this.sell10Price.setText(quoteTable[11][4]);
				this.sell10Volume.setText(formatVolume(quoteTable[11][5], 2));
				this.buy10Price.setTextColor(quoteColorTable[11][1]);
				this.buy10Volume.setTextColor(quoteColorTable[11][2]);
				this.sell10Price.setTextColor(quoteColorTable[11][4]);
				this.sell10Volume.setTextColor(quoteColorTable[11][5]);
				refreshDisplay();
			}
		}
	}

	/**
	 * Level 3, laid out like level 1. Its sell label is centred (gravity 17), where the other
	 * labels use 16. dealAfterGetData fills it from quoteTable row 4.
	 */
	@Override
	protected void buildSell3Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams priceParams,
			LinearLayout.LayoutParams volumeParams, int height) {
		this.sell3Row = new LinearLayout(getContext());
		this.sell3Row.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		this.sell3Row.setOrientation(0);
		this.sell3Row.setGravity(19);
		this.sell3Row.setBackgroundColor(this.boardColor);
		this.sell3Label = new TextView(getContext());
		this.sell3Label.setLayoutParams(labelParams);
		this.sell3Label.setTextSize(-2 + Dimens.labelTextSize);
		this.sell3Label.setText("卖三");
		this.sell3Label.setBackgroundColor(this.labelColor);
		this.sell3Label.setGravity(17);
		this.sell3Value = new TextView(getContext());
		this.sell3Value.setLayoutParams(priceParams);
		this.sell3Value.setSingleLine();
		this.sell3Value.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.sell3Value);
		this.sell3Value.setGravity(17);
		this.sell3Vol = new TextView(getContext());
		this.sell3Vol.setLayoutParams(volumeParams);
		this.sell3Vol.setTextSize(-2 + Dimens.labelTextSize);
		this.sell3Vol.setGravity(21);
		this.buy3Label = new TextView(getContext());
		this.buy3Label.setLayoutParams(labelParams);
		this.buy3Label.setTextSize(-2 + Dimens.labelTextSize);
		this.buy3Label.setText("买三");
		this.buy3Label.setBackgroundColor(this.labelColor);
		this.buy3Label.setGravity(16);
		this.buy3Value = new TextView(getContext());
		this.buy3Value.setLayoutParams(priceParams);
		this.buy3Value.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.buy3Value);
		this.buy3Value.setGravity(17);
		this.buy3Vol = new TextView(getContext());
		this.buy3Vol.setLayoutParams(volumeParams);
		this.buy3Vol.setTextSize(-2 + Dimens.labelTextSize);
		this.buy3Vol.setGravity(21);
		this.sell3Row.addView(this.sell3Label);
		this.sell3Row.addView(this.sell3Value);
		this.sell3Row.addView(this.sell3Vol);
		this.sell3Row.addView(this.buy3Label);
		this.sell3Row.addView(this.buy3Value);
		this.sell3Row.addView(this.buy3Vol);
	}

	/**
	 * Does nothing in this class. The calls from dealAfterGetData and onDialogResult therefore
	 * leave the account as parseTradeInfo set it.
	 */
	@Override
	public void refreshAccount(int selid) {
	}

	/**
	 * Level 4, laid out like level 1, except that the buy volume is also held to a single line. It
	 * is filled from quoteTable row 5.
	 */
	@Override
	protected void buildSell4Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams priceParams,
			LinearLayout.LayoutParams volumeParams, int height) {
		this.sell4Row = new LinearLayout(getContext());
		this.sell4Row.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		this.sell4Row.setOrientation(0);
		this.sell4Row.setGravity(19);
		this.sell4Row.setBackgroundColor(this.boardColor);
		this.sell4Label = new TextView(getContext());
		this.sell4Label.setLayoutParams(labelParams);
		this.sell4Label.setTextSize(-2 + Dimens.labelTextSize);
		this.sell4Label.setText("卖四");
		this.sell4Label.setBackgroundColor(this.labelColor);
		this.sell4Label.setGravity(16);
		this.sell4Value = new TextView(getContext());
		this.sell4Value.setLayoutParams(priceParams);
		this.sell4Value.setSingleLine();
		this.sell4Value.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.sell4Value);
		this.sell4Value.setGravity(17);
		this.sell4Vol = new TextView(getContext());
		this.sell4Vol.setLayoutParams(volumeParams);
		this.sell4Vol.setTextSize(-2 + Dimens.labelTextSize);
		this.sell4Vol.setGravity(21);
		this.buy4Label = new TextView(getContext());
		this.buy4Label.setLayoutParams(labelParams);
		this.buy4Label.setTextSize(-2 + Dimens.labelTextSize);
		this.buy4Label.setText("买四");
		this.buy4Label.setBackgroundColor(this.labelColor);
		this.buy4Label.setGravity(16);
		this.buy4Value = new TextView(getContext());
		this.buy4Value.setLayoutParams(priceParams);
		this.buy4Value.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.buy4Value);
		this.buy4Value.setGravity(17);
		this.buy4Vol = new TextView(getContext());
		this.buy4Vol.setLayoutParams(volumeParams);
		this.buy4Vol.setTextSize(-2 + Dimens.labelTextSize);
		this.buy4Vol.setGravity(21);
		this.buy4Vol.setSingleLine(true);
		this.sell4Row.addView(this.sell4Label);
		this.sell4Row.addView(this.sell4Value);
		this.sell4Row.addView(this.sell4Vol);
		this.sell4Row.addView(this.buy4Label);
		this.sell4Row.addView(this.buy4Value);
		this.sell4Row.addView(this.buy4Vol);
	}

	/**
	 * Level 5, laid out like level 1, and filled from quoteTable row 6.
	 */
	@Override
	protected void buildSell5Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams priceParams,
			LinearLayout.LayoutParams volumeParams, int height) {
		this.sell5Row = new LinearLayout(getContext());
		this.sell5Row.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		this.sell5Row.setOrientation(0);
		this.sell5Row.setGravity(19);
		this.sell5Row.setBackgroundColor(this.boardColor);
		this.sell5Label = new TextView(getContext());
		this.sell5Label.setLayoutParams(labelParams);
		this.sell5Label.setTextSize(-2 + Dimens.labelTextSize);
		this.sell5Label.setText("卖五");
		this.sell5Label.setBackgroundColor(this.labelColor);
		this.sell5Label.setGravity(16);
		this.sell5Value = new TextView(getContext());
		this.sell5Value.setLayoutParams(priceParams);
		this.sell5Value.setSingleLine();
		this.sell5Value.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.sell5Value);
		this.sell5Value.setGravity(17);
		this.sell5Vol = new TextView(getContext());
		this.sell5Vol.setLayoutParams(volumeParams);
		this.sell5Vol.setTextSize(-2 + Dimens.labelTextSize);
		this.sell5Vol.setGravity(21);
		this.buy5Label = new TextView(getContext());
		this.buy5Label.setLayoutParams(labelParams);
		this.buy5Label.setTextSize(-2 + Dimens.labelTextSize);
		this.buy5Label.setText("买五");
		this.buy5Label.setBackgroundColor(this.labelColor);
		this.buy5Label.setGravity(16);
		this.buy5Value = new TextView(getContext());
		this.buy5Value.setLayoutParams(priceParams);
		this.buy5Value.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.buy5Value);
		this.buy5Value.setGravity(17);
		this.buy5Vol = new TextView(getContext());
		this.buy5Vol.setLayoutParams(volumeParams);
		this.buy5Vol.setTextSize(-2 + Dimens.labelTextSize);
		this.buy5Vol.setGravity(21);
		this.sell5Row.addView(this.sell5Label);
		this.sell5Row.addView(this.sell5Value);
		this.sell5Row.addView(this.sell5Vol);
		this.sell5Row.addView(this.buy5Label);
		this.sell5Row.addView(this.buy5Value);
		this.sell5Row.addView(this.buy5Vol);
	}

	/**
	 * Level 6, built like the level 1 to 5 rows but into row6Layout and the level-6 fields
	 * declared in this class. It is filled from quoteTable row 7.
	 */
	protected void buildLevel6Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams priceParams,
			LinearLayout.LayoutParams volumeParams, int height) {
		this.row6Layout = new LinearLayout(getContext());
		this.row6Layout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		this.row6Layout.setOrientation(0);
		this.row6Layout.setGravity(19);
		this.row6Layout.setBackgroundColor(this.boardColor);
		this.sell6Label = new TextView(getContext());
		this.sell6Label.setLayoutParams(labelParams);
		this.sell6Label.setTextSize(-2 + Dimens.labelTextSize);
		this.sell6Label.setText("卖六");
		this.sell6Label.setBackgroundColor(this.labelColor);
		this.sell6Label.setGravity(16);
		this.sell6Price = new TextView(getContext());
		this.sell6Price.setLayoutParams(priceParams);
		this.sell6Price.setSingleLine();
		this.sell6Price.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.sell6Price);
		this.sell6Price.setGravity(17);
		this.sell6Volume = new TextView(getContext());
		this.sell6Volume.setLayoutParams(volumeParams);
		this.sell6Volume.setTextSize(-2 + Dimens.labelTextSize);
		this.sell6Volume.setGravity(21);
		this.buy6Label = new TextView(getContext());
		this.buy6Label.setLayoutParams(labelParams);
		this.buy6Label.setTextSize(-2 + Dimens.labelTextSize);
		this.buy6Label.setText("买六");
		this.buy6Label.setBackgroundColor(this.labelColor);
		this.buy6Label.setGravity(16);
		this.buy6Price = new TextView(getContext());
		this.buy6Price.setLayoutParams(priceParams);
		this.buy6Price.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.buy6Price);
		this.buy6Price.setGravity(17);
		this.buy6Volume = new TextView(getContext());
		this.buy6Volume.setLayoutParams(volumeParams);
		this.buy6Volume.setTextSize(-2 + Dimens.labelTextSize);
		this.buy6Volume.setGravity(21);
		this.row6Layout.addView(this.sell6Label);
		this.row6Layout.addView(this.sell6Price);
		this.row6Layout.addView(this.sell6Volume);
		this.row6Layout.addView(this.buy6Label);
		this.row6Layout.addView(this.buy6Price);
		this.row6Layout.addView(this.buy6Volume);
	}

	/**
	 * Shows row selectedSubIndex of priceTypeList and stores that row's column 1 in
	 * priceTypeValue; the text argument is not used. It returns with nothing changed when the view
	 * or list is missing or empty, or when the index is past the end.
	 */
	@Override
	public void updatePriceTypes(String text) {
		if ((this.entrustTypeView == null) || (priceTypeList == null)
				|| (priceTypeList.length <= 0)
				|| (selectedSubIndex >= priceTypeList.length))
			return;
		this.entrustTypeView.setText(priceTypeList[selectedSubIndex][0]);
		priceTypeValue = priceTypeList[selectedSubIndex][1];
	}

	/**
	 * Returns the order-book panel, creating it on the first call, and shows or hides levels 2 to
	 * 10 by toggling orderBookRows. For any productId other than 1602 the rows are hidden. The
	 * panel holds the row views that exist at its first call and is not rebuilt later.
	 */
	protected LinearLayout onChangeScrollByRight(boolean bHaveRight) {
		if (AppState.config.productId != 1602)
			bHaveRight = false;
		LogUtil.debug("onChangeScrollByRight",
				new StringBuilder()
						.append("bHaveRight=")
						.append(bHaveRight)
						.append(";record.Ggt_Rights=")
						.append(Dimens.ggtRights)
						.append(";m_bHaveShiDang=")
						.append(quoteTable == null ? ""
								: quoteTable[0][5]).toString());
		if (orderBookPanel == null) {
			// Both containers use panelParams with its height set to -1, which is MATCH_PARENT.
			orderBookPanel = createRow(-1, 2);
			LinearLayout.LayoutParams panelParams = (LinearLayout.LayoutParams) orderBookPanel
					.getLayoutParams();
			panelParams.height = -1;
			orderBookPanel.setLayoutParams(panelParams);
			orderBookPanel.setOrientation(1);
			orderBookPanel.setPadding(0, 0, 0, 0);
			orderBookPanel.setGravity(48);
			// Level 1 stays outside orderBookRows and so stays visible. Every later level sits in
			// orderBookRows with a divider before it.
			orderBookPanel.addView(createHorizontalDivider(true));
			orderBookPanel.addView(sell1Row);

			orderBookRows = createRow(-1, 2);
			orderBookRows.setLayoutParams(panelParams);
			orderBookRows.setOrientation(1);
			orderBookRows.setPadding(0, 0, 0, 0);
			orderBookRows.setGravity(48);
			orderBookRows.addView(createHorizontalDivider(true));
			orderBookRows.addView(sell2Row);
			orderBookRows.addView(createHorizontalDivider(true));
			orderBookRows.addView(sell3Row);
			orderBookRows.addView(createHorizontalDivider(true));
			orderBookRows.addView(sell4Row);
			orderBookRows.addView(createHorizontalDivider(true));
			orderBookRows.addView(sell5Row);
			orderBookRows.addView(createHorizontalDivider(true));

			orderBookRows.addView(row6Layout);
			orderBookRows.addView(createHorizontalDivider(true));
			orderBookRows.addView(row7Layout);
			orderBookRows.addView(createHorizontalDivider(true));
			orderBookRows.addView(row8Layout);
			orderBookRows.addView(createHorizontalDivider(true));
			orderBookRows.addView(row9Layout);
			orderBookRows.addView(createHorizontalDivider(true));
			orderBookRows.addView(row10Layout);
			orderBookPanel.addView(orderBookRows);
		}
		if (bHaveRight) {
			if (orderBookRows.getVisibility() == View.GONE)
				orderBookRows.setVisibility(View.VISIBLE);
		} else {
			if (orderBookRows.getVisibility() == View.VISIBLE)
				orderBookRows.setVisibility(View.GONE);
		}
		return orderBookPanel;
	}

	/**
	 * Level 7, built into row7Layout like level 6, and filled from quoteTable row 8.
	 */
	protected void buildLevel7Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams priceParams,
			LinearLayout.LayoutParams volumeParams, int height) {
		this.row7Layout = new LinearLayout(getContext());
		this.row7Layout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		this.row7Layout.setOrientation(0);
		this.row7Layout.setGravity(19);
		this.row7Layout.setBackgroundColor(this.boardColor);
		this.sell7Label = new TextView(getContext());
		this.sell7Label.setLayoutParams(labelParams);
		this.sell7Label.setTextSize(-2 + Dimens.labelTextSize);
		this.sell7Label.setText("卖七");
		this.sell7Label.setBackgroundColor(this.labelColor);
		this.sell7Label.setGravity(16);
		this.sell7Price = new TextView(getContext());
		this.sell7Price.setLayoutParams(priceParams);
		this.sell7Price.setSingleLine();
		this.sell7Price.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.sell7Price);
		this.sell7Price.setGravity(17);
		this.sell7Volume = new TextView(getContext());
		this.sell7Volume.setLayoutParams(volumeParams);
		this.sell7Volume.setTextSize(-2 + Dimens.labelTextSize);
		this.sell7Volume.setGravity(21);
		this.buy7Label = new TextView(getContext());
		this.buy7Label.setLayoutParams(labelParams);
		this.buy7Label.setTextSize(-2 + Dimens.labelTextSize);
		this.buy7Label.setText("买七");
		this.buy7Label.setBackgroundColor(this.labelColor);
		this.buy7Label.setGravity(16);
		this.buy7Price = new TextView(getContext());
		this.buy7Price.setLayoutParams(priceParams);
		this.buy7Price.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.buy7Price);
		this.buy7Price.setGravity(17);
		this.buy7Volume = new TextView(getContext());
		this.buy7Volume.setLayoutParams(volumeParams);
		this.buy7Volume.setTextSize(-2 + Dimens.labelTextSize);
		this.buy7Volume.setGravity(21);
		this.row7Layout.addView(this.sell7Label);
		this.row7Layout.addView(this.sell7Price);
		this.row7Layout.addView(this.sell7Volume);
		this.row7Layout.addView(this.buy7Label);
		this.row7Layout.addView(this.buy7Price);
		this.row7Layout.addView(this.buy7Volume);
	}

	/**
	 * Level 8, built into row8Layout like level 6, and filled from quoteTable row 9.
	 */
	protected void buildLevel8Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams priceParams,
			LinearLayout.LayoutParams volumeParams, int height) {
		this.row8Layout = new LinearLayout(getContext());
		this.row8Layout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		this.row8Layout.setOrientation(0);
		this.row8Layout.setGravity(19);
		this.row8Layout.setBackgroundColor(this.boardColor);
		this.sell8Label = new TextView(getContext());
		this.sell8Label.setLayoutParams(labelParams);
		this.sell8Label.setTextSize(-2 + Dimens.labelTextSize);
		this.sell8Label.setText("卖八");
		this.sell8Label.setBackgroundColor(this.labelColor);
		this.sell8Label.setGravity(16);
		this.sell8Price = new TextView(getContext());
		this.sell8Price.setLayoutParams(priceParams);
		this.sell8Price.setSingleLine();
		this.sell8Price.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.sell8Price);
		this.sell8Price.setGravity(17);
		this.sell8Volume = new TextView(getContext());
		this.sell8Volume.setLayoutParams(volumeParams);
		this.sell8Volume.setTextSize(-2 + Dimens.labelTextSize);
		this.sell8Volume.setGravity(21);
		this.buy8Label = new TextView(getContext());
		this.buy8Label.setLayoutParams(labelParams);
		this.buy8Label.setTextSize(-2 + Dimens.labelTextSize);
		this.buy8Label.setText("买八");
		this.buy8Label.setBackgroundColor(this.labelColor);
		this.buy8Label.setGravity(16);
		this.buy8Price = new TextView(getContext());
		this.buy8Price.setLayoutParams(priceParams);
		this.buy8Price.setTextSize(-2 + Dimens.labelTextSize);
		this.buy8Price.setGravity(17);
		setPriceClickListener(this.buy8Price);
		this.buy8Volume = new TextView(getContext());
		this.buy8Volume.setLayoutParams(volumeParams);
		this.buy8Volume.setTextSize(-2 + Dimens.labelTextSize);
		this.buy8Volume.setGravity(21);
		this.row8Layout.addView(this.sell8Label);
		this.row8Layout.addView(this.sell8Price);
		this.row8Layout.addView(this.sell8Volume);
		this.row8Layout.addView(this.buy8Label);
		this.row8Layout.addView(this.buy8Price);
		this.row8Layout.addView(this.buy8Volume);
	}

	/**
	 * Level 9, built into row9Layout like level 6, and filled from quoteTable row 10.
	 */
	protected void buildLevel9Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams priceParams,
			LinearLayout.LayoutParams volumeParams, int height) {
		this.row9Layout = new LinearLayout(getContext());
		this.row9Layout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		this.row9Layout.setOrientation(0);
		this.row9Layout.setGravity(19);
		this.row9Layout.setBackgroundColor(this.boardColor);
		this.sell9Label = new TextView(getContext());
		this.sell9Label.setLayoutParams(labelParams);
		this.sell9Label.setTextSize(-2 + Dimens.labelTextSize);
		this.sell9Label.setText("卖九");
		this.sell9Label.setBackgroundColor(this.labelColor);
		this.sell9Label.setGravity(16);
		this.sell9Price = new TextView(getContext());
		this.sell9Price.setLayoutParams(priceParams);
		this.sell9Price.setSingleLine();
		this.sell9Price.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.sell9Price);
		this.sell9Price.setGravity(17);
		this.sell9Volume = new TextView(getContext());
		this.sell9Volume.setLayoutParams(volumeParams);
		this.sell9Volume.setTextSize(-2 + Dimens.labelTextSize);
		this.sell9Volume.setGravity(21);
		this.buy9Label = new TextView(getContext());
		this.buy9Label.setLayoutParams(labelParams);
		this.buy9Label.setTextSize(-2 + Dimens.labelTextSize);
		this.buy9Label.setText("买九");
		this.buy9Label.setBackgroundColor(this.labelColor);
		this.buy9Label.setGravity(16);
		this.buy9Price = new TextView(getContext());
		this.buy9Price.setLayoutParams(priceParams);
		this.buy9Price.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.buy9Price);
		this.buy9Price.setGravity(17);
		this.buy9Volume = new TextView(getContext());
		this.buy9Volume.setLayoutParams(volumeParams);
		this.buy9Volume.setTextSize(-2 + Dimens.labelTextSize);
		this.buy9Volume.setGravity(21);
		this.row9Layout.addView(this.sell9Label);
		this.row9Layout.addView(this.sell9Price);
		this.row9Layout.addView(this.sell9Volume);
		this.row9Layout.addView(this.buy9Label);
		this.row9Layout.addView(this.buy9Price);
		this.row9Layout.addView(this.buy9Volume);
	}

	/**
	 * Picks the default price type from the time of day, replacing an empty time with the device
	 * clock as "HH:mm". Hours are read from characters 0–1 and minutes from 3–4, so the text must
	 * start with "HH:mm". "09:15" gives 555 minutes, sets beforeOpen and picks row 1, while
	 * "10:00" gives 600 and picks row 0. Nothing changes while timeSetFlag or timeSetCount is
	 * nonzero.
	 */
	protected void initTime(String currentTime) {
		if (AppUtil.isEmpty(currentTime)) {
			Calendar ca = Calendar.getInstance();
			int h = ca.get(Calendar.HOUR_OF_DAY);
			int m = ca.get(Calendar.MINUTE);
			String s = h < 10 ? "0" : "";
			currentTime = s + h + ":" + ((m < 10) ? "0" : "") + m;
		}
		if (AppUtil.isEmpty(currentTime))
			return;
		if ((currentTime.length() < 5) || (timeSetFlag != 0)
				|| (timeSetCount != 0))
			return;
		// 570 minutes = 09:30
		beforeOpen = (AppUtil.parseInt(currentTime
				.substring(0, 2)) * 60 + AppUtil
				.parseInt(currentTime.substring(3, 5)) < 570);

		// Row 1 needs priceTypeList to hold at least two rows, because buildEntrustTypeRow,
		// buildEntrustRequest and buildMaxCountRequest index the list with selectedSubIndex
		// directly.
		selectedSubIndex = (beforeOpen) ? 1 : 0;
		return;
	}

	/**
	 * Puts the order fields on the packet. DIRECTION comes from column 1 of the chosen price type
	 * and timeinforce from column 1 of the chosen validity. Returns null and clears
	 * requestPending.
	 */
	@Override
	protected byte[] buildEntrustRequest(TradeRequest ao) {
		try {
			ao.reset();
			ao.setParam("WTACCOUNTTYPE", accountType);
			ao.setParam("WTACCOUNT", accountNo);
			ao.setParam("STOCKCODE", stockCode);
			ao.setParam("PRICE", entrustPrice);
			ao.setParam("VOLUME", entrustVolume);
			// If either index is out of range, the exception is caught and logged, and the packet
			// keeps the fields set before it.
			ao.setParam("DIRECTION", priceTypeList[selectedSubIndex][1]
					+ "");
			ao.setParam("timeinforce", defaultTypes[validityIndex][1]);
		} catch (Exception e) {
			LogUtil.debug("error", LogUtil.getStackTrace(e));
		}
		requestPending = false;
		return null;
	}

	/**
	 * Level 10, built into row10Layout like level 6, and filled from quoteTable row 11.
	 */
	protected void buildLevel10Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams priceParams,
			LinearLayout.LayoutParams volumeParams, int height) {
		this.row10Layout = new LinearLayout(getContext());
		this.row10Layout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		this.row10Layout.setOrientation(0);
		this.row10Layout.setGravity(19);
		this.row10Layout.setBackgroundColor(this.boardColor);
		this.sell10Label = new TextView(getContext());
		this.sell10Label.setLayoutParams(labelParams);
		this.sell10Label.setTextSize(-2 + Dimens.labelTextSize);
		this.sell10Label.setText("卖十");
		this.sell10Label.setBackgroundColor(this.labelColor);
		this.sell10Label.setGravity(16);
		this.sell10Price = new TextView(getContext());
		this.sell10Price.setLayoutParams(priceParams);
		this.sell10Price.setSingleLine();
		this.sell10Price.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.sell10Price);
		this.sell10Price.setGravity(17);
		this.sell10Volume = new TextView(getContext());
		this.sell10Volume.setLayoutParams(volumeParams);
		this.sell10Volume.setTextSize(-2 + Dimens.labelTextSize);
		this.sell10Volume.setGravity(21);
		this.buy10Label = new TextView(getContext());
		this.buy10Label.setLayoutParams(labelParams);
		this.buy10Label.setTextSize(-2 + Dimens.labelTextSize);
		this.buy10Label.setText("买十");
		this.buy10Label.setBackgroundColor(this.labelColor);
		this.buy10Label.setGravity(16);
		this.buy10Price = new TextView(getContext());
		this.buy10Price.setLayoutParams(priceParams);
		this.buy10Price.setTextSize(-2 + Dimens.labelTextSize);
		setPriceClickListener(this.buy10Price);
		this.buy10Price.setGravity(17);
		this.buy10Volume = new TextView(getContext());
		this.buy10Volume.setLayoutParams(volumeParams);
		this.buy10Volume.setTextSize(-2 + Dimens.labelTextSize);
		this.buy10Volume.setGravity(21);
		this.row10Layout.addView(this.sell10Label);
		this.row10Layout.addView(this.sell10Price);
		this.row10Layout.addView(this.sell10Volume);
		this.row10Layout.addView(this.buy10Label);
		this.row10Layout.addView(this.buy10Price);
		this.row10Layout.addView(this.buy10Volume);
	}

	/**
	 * Fills the trade-info packet (5100 or 5101) with the code, a fixed MaxCount of "100" and the
	 * chosen price type's column 1 as DIRECTION, then returns null. Errors are logged and not
	 * thrown.
	 */
	protected byte[] buildMaxCountRequest(RequestPacket ao) {
		try {
			ao.reset();
			ao.setParam("StockCode", stockCode);
			ao.setParam("MaxCount", "100");
			ao.setParam("DIRECTION", priceTypeList[selectedSubIndex][1]);
		} catch (Exception e) {
			LogUtil.debug("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Fills the max-quantity packet (5112) with the code and entrustPrice. queryMaxCount sends it
	 * only for a price of at least 1e-7.
	 */
	protected byte[] buildPriceRequest2(RequestPacket ao) {
		try {
			ao.reset();
			ao.setParam("StockCode", stockCode);
			ao.setParam("Price", entrustPrice);
		} catch (Exception e) {
			LogUtil.debug("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Fills the quote packet (43) with Level "2" and the code prefixed by "H", which is the prefix
	 * the constructor strips. With no code, the packet is left untouched.
	 */
	protected byte[] buildQuoteRequest(RequestPacket ao) {
		if (!AppUtil.isEmpty(stockCode)) {
			try {
				ao.reset();
				ao.setParam("StockCode", "H" + stockCode);
				ao.setParam("Level", "2");
				ao.setParam("AccountIndex", Dimens.getAccountIndex());
				ao.setParam("NewMarketNo", "");
			} catch (Exception e) {
				LogUtil.debug("error", LogUtil.getStackTrace(e));
			}
		}
		return null;
	}

	/**
	 * Chooses at most one request per call. While an order is pending it polls 5102 without a tip.
	 * Otherwise it sends trade info after a price edit (priceChanged), or the quote (43), which is
	 * preceded once by trade info when the panel opened with a code.
	 */
	@Override
	public void queryData(boolean bFlushing) {
		// requesting is set before anything is chosen, and onRequestError reads it when a 5112
		// request fails.
		TradeRequest ao = null;

		requesting = true;
		switch (pageInfo.pageType) {
		case 16010:
		case 16011:
			if (!this.requestPending) {
				if (!AppUtil.isEmpty(stockCode)) {
					// priceChanged is set by onEditFocusChanged when the price loses focus. This path
					// sends trade info only, with no quote. On the buy page the response then
					// triggers a max-quantity query.
					if (priceChanged) {
						if (pageInfo.pageType == 16010)
							ao = new TradeRequest(5100, 1, this);
						else
							ao = new TradeRequest(5101, 1, this);

						// Cleared once trade info is chosen, so the next call goes back to the
						// quote unless the price changes again.
						priceChanged = false;
					} else {
						// On the first query with a preset code, trade info is sent at once with
						// refresh false, and the quote request built below is sent as well, so two
						// requests go out.
						if (firstdata) {
							firstdata = false;

							switch (pageInfo.pageType) {
							case 16010:
								ao = new TradeRequest(5100, 1, this);
								break;
							case 16011:
								ao = new TradeRequest(5101, 1, this);
								break;
							default:
								break;
							}

							if (ao != null) {
								ao.refresh = false;
								ao.send();
							}
						}

						ao = new TradeRequest(43, 0, this);
					}
				} else {
					// With no code, resetStatus runs and nothing is sent.
					resetStatus();

					return;
				}
			} else {
				ao = new TradeRequest(5102, 1, this);
				ao.showWait = false;
			}
			break;
		default:
			break;
		}

		if (ao != null) {
			// Only the final request takes bFlushing as its refresh flag. The first-query
			// trade-info request was already sent with refresh false.
			ao.refresh = bFlushing;
			ao.send();
		}
	}

	/**
	 * Parses a quote response (43). BinData holds separator-delimited fields: the first is
	 * skipped, the second is the stock name and the third is a Base64 quote block. From the block
	 * it reads a flag byte, a discarded 6-byte string, and 27 four-byte values from offset 7 into
	 * tickData. It then skips 4 bytes, reads tickData[27] at offset 119 and takes decimalDigits
	 * from byte 123. An optional Level2Bin adds 27 more values, and parseLevelData is called.
	 * Every path returns true.
	 */
	protected synchronized boolean fengdao(RequestPacket ao) {
		int olen = -1;
		// Cleared so that parseLevelData takes the price from the field or, when the field is
		// empty, from the quote.
		entrustPrice = "";
		try {
			byte[] tmpBytes = ao.response.getBytes("BinData");
			// A missing BinData gives -1 and skips the parsing. Only in that case is entrustPrice
			// refilled from the field below.
			if ((tmpBytes == null ? -1 : tmpBytes.length) >= 0) {
				int cpos = RequestPacket.indexOfSeparator(tmpBytes, 0) + 1;
				int npos = RequestPacket.indexOfSeparator(tmpBytes, cpos);
				stockName = new String(tmpBytes, cpos, npos - cpos).trim();
				// Removes the full-width spaces (U+3000) that trim leaves in place, since trim
				// strips only characters up to U+0020.
				stockName = stockName.replace("　", "");

				LogUtil.debug("checkreqed", "getLonNow2013");
				int fpos = npos + 1;
				npos = RequestPacket.indexOfSeparator(tmpBytes, fpos);
				byte[] quoteBytes = Base64.decode(tmpBytes, fpos,
						npos - fpos, 0);
				fpos = npos + 1;

				priceDecimalFlag = quoteBytes[0];

				// The string read from bytes 1 to 6 is not kept.
				ao.readString(quoteBytes, 1, 6, false);

				tickData = new long[37];
				int tmpInt = 7;

				for (int i = 0; i < 27; i++) {
					// index 6 holds a date
					if (i == 6) {
						tickData[i] = ao.readDate(quoteBytes, tmpInt);
					} else {
						tickData[i] = ao.readInt(quoteBytes, tmpInt, 4);
					}

					tmpInt += 4;
				}

				// The four bytes after the 27 values are skipped before tickData[27] is read.
				tmpInt += 4;
				tickData[27] = ao.readInt(quoteBytes, tmpInt, 4);
				tmpInt += 4;
				decimalDigits = quoteBytes[tmpInt++];

				long tmpAsks[] = null;
				byte[] levelBytes = ao.response.getBytes("Level2Bin");
				if (levelBytes != null) {
					olen = levelBytes.length;
				}

				if (olen > 0) {
					// parseLevelData uses only the first 20 of these 27 values, as ten price and
					// volume pairs.
					tmpAsks = new long[27];
					byte[] decodedLevel = Base64.decode(levelBytes, 0, olen, 0);

					tmpInt = 0;

					for (int i = 0; i < 27; i++) {
						tmpAsks[i] = ao.readInt(decodedLevel, tmpInt, 4);
						tmpInt += 4;
					}
				}

				parseLevelData(tmpAsks);
				return true;
			}

			if (AppUtil.isEmpty(entrustPrice) && priceEdit.getText() != null) {
				entrustPrice = priceEdit.getText().toString();
			}
		} catch (Exception e) {
			LogUtil.debug("error", LogUtil.getStackTrace(e));
		}
		return true;
	}

	/**
	 * Turns tickData and the optional level-2 array into a '|'-separated string, then into
	 * quoteTable and quoteColorTable. The field positions are fixed: 0 to 4 are always present, 5 to
	 * 25 need ggtRights "1" plus level-2 data, and 26 to 45 hold the ten extra levels.
	 */
	public synchronized void parseLevelData(long asklevel[]) {
		if (AppUtil.isEmpty(entrustPrice))
			if (priceEdit.getText() != null)
				entrustPrice = priceEdit.getText().toString();

		// When neither entrustPrice nor the field has a price, it comes from the quote. The sell
		// page uses tickData[7] (field 1, shown as 买一) and the buy page uses tickData[13] (field
		// 3, shown as 卖一).
		if (AppUtil.isEmpty(entrustPrice))
			entrustPrice = AppUtil.formatPrice((pageInfo.pageType == 16011) ? tickData[7]
					: tickData[13],
					false, true, decimalDigits, priceDecimalFlag);

		String Level;

		// Fields 0 to 4 hold the total volume, the best buy price and volume, and the best sell
		// price and volume, as quoteTable rows 1 and 2 read them.
		Level = Long.toString(tickData[5]) + "|";
		Level += AppUtil.formatPrice(tickData[7], false, true, decimalDigits,
				priceDecimalFlag)
				+ "|";
		Level += Long.toString(tickData[8]) + "|";
		Level += AppUtil.formatPrice(tickData[13], false, true, decimalDigits,
				priceDecimalFlag)
				+ "|";
		Level += Long.toString(tickData[14]) + "|";

		// Appends exactly 21 fields (5 to 25). Field 5 becomes prevClose, 6 and 7 stay empty, 8
		// to 23 are levels 2 to 5 as price and volume pairs, and 24 and 25 are empty. The else
		// branch must also add 21 empty fields so later indices do not shift.
		if ("1".equals(Dimens.ggtRights) && asklevel != null) {
			Level += AppUtil.formatPrice(tickData[0], false, true, decimalDigits,
					priceDecimalFlag)
					+ "|";
			Level += ("" + "|");
			Level += ("" + "|");
			Level += AppUtil.formatPrice(tickData[9], false, true, decimalDigits,
					priceDecimalFlag)
					+ "|";
			Level += Long.toString(tickData[10]) + "|";
			Level += AppUtil.formatPrice(tickData[11], false, true, decimalDigits,
					priceDecimalFlag)
					+ "|";
			Level += Long.toString(tickData[12]) + "|";
			Level += AppUtil
					.formatPrice(tickData[19], false, true, decimalDigits,
							priceDecimalFlag) + "|";
			Level += Long.toString(tickData[20]) + "|";
			Level += AppUtil
					.formatPrice(tickData[21], false, true, decimalDigits,
							priceDecimalFlag) + "|";
			Level += Long.toString(tickData[22]) + "|";
			Level += AppUtil
					.formatPrice(tickData[15], false, true, decimalDigits,
							priceDecimalFlag) + "|";

			Level += Long.toString(tickData[16]) + "|";
			Level += AppUtil
					.formatPrice(tickData[17], false, true, decimalDigits,
							priceDecimalFlag) + "|";

			Level += Long.toString(tickData[18]) + "|";
			Level += AppUtil
					.formatPrice(tickData[23], false, true, decimalDigits,
							priceDecimalFlag) + "|";

			Level += Long.toString(tickData[24]) + "|";
			Level += AppUtil
					.formatPrice(tickData[25], false, true, decimalDigits,
							priceDecimalFlag) + "|";
			Level += Long.toString(tickData[26]) + "|";
			Level += ("" + "|");
			Level += ("" + "|");
		} else {
			Level += ("||||||||||");
			Level += ("||||||||||");
			Level += ("|");
		}

		// Fields 26 to 45 take asklevel[0] to [9] as five price and volume pairs for buy levels 6
		// to 10, then asklevel[10] to [19] for sell levels 6 to 10. The else branch adds 20 empty
		// fields so the count stays the same.
		if ("1".equals(Dimens.ggtRights) && asklevel != null) {
			Level += AppUtil.formatPrice(asklevel[0], false, true, decimalDigits,
					priceDecimalFlag)
					+ "|";
			Level += Long.toString(asklevel[1]) + "|";
			Level += AppUtil.formatPrice(asklevel[2], false, true, decimalDigits,
					priceDecimalFlag)
					+ "|";
			Level += Long.toString(asklevel[3]) + "|";
			Level += AppUtil.formatPrice(asklevel[4], false, true, decimalDigits,
					priceDecimalFlag)
					+ "|";
			Level += Long.toString(asklevel[5]) + "|";
			Level += AppUtil.formatPrice(asklevel[6], false, true, decimalDigits,
					priceDecimalFlag)
					+ "|";
			Level += Long.toString(asklevel[7]) + "|";
			Level += AppUtil.formatPrice(asklevel[8], false, true, decimalDigits,
					priceDecimalFlag)
					+ "|";
			Level += Long.toString(asklevel[9]) + "|";
			Level += AppUtil.formatPrice(asklevel[10], false, true, decimalDigits,
					priceDecimalFlag)
					+ "|";
			Level += Long.toString(asklevel[11]) + "|";
			Level += AppUtil.formatPrice(asklevel[12], false, true, decimalDigits,
					priceDecimalFlag)
					+ "|";
			Level += Long.toString(asklevel[13]) + "|";
			Level += AppUtil.formatPrice(asklevel[14], false, true, decimalDigits,
					priceDecimalFlag)
					+ "|";
			Level += Long.toString(asklevel[15]) + "|";
			Level += AppUtil.formatPrice(asklevel[16], false, true, decimalDigits,
					priceDecimalFlag)
					+ "|";
			Level += Long.toString(asklevel[17]) + "|";
			Level += AppUtil.formatPrice(asklevel[18], false, true, decimalDigits,
					priceDecimalFlag)
					+ "|";
			Level += Long.toString(asklevel[19]) + "|";
		} else {
			Level += ("||||||||||");
			Level += ("||||||||||");
		}

		// getItem reads fields by position, so every index below depends on the exact number of
		// fields appended above. totalVolume and prevClose are kept outside quoteTable as well,
		// and prevClose sets the colour reference.
		String[] tmpVec = AppUtil.split(Level, '|');
		totalVolume = getItem(tmpVec, 0);
		prevClose = getItem(tmpVec, 5);

		// This is a 12×6 table. Rows 0 and 1 are summary rows; rows 2 to 11 are levels 1 to 10,
		// laid out as buy label, buy price, buy volume, sell label, sell price, sell volume.
		// dealAfterGetData and clearCodeInfo copy columns 1, 2, 4 and 5 of rows 2 to 11. Cell [0][5] is "1"
		// only when level-2 data came in, and dealAfterGetData uses it to show rows 2 to 10.
		quoteTable = new String[][] {
				{ "最新", priceValue, "涨幅", getItem(tmpVec, 25),
						"十档", asklevel == null ? "0" : "1" },
				{ "涨停", getItem(tmpVec, 6), "跌停", getItem(tmpVec, 7), "总量", getItem(tmpVec, 0) },
				{ "买一", getItem(tmpVec, 1), getItem(tmpVec, 2), "卖一", getItem(tmpVec, 3),
						getItem(tmpVec, 4) },
				{ "买二", getItem(tmpVec, 8), getItem(tmpVec, 9), "卖二", getItem(tmpVec, 16),
						getItem(tmpVec, 17) },
				{ "买三", getItem(tmpVec, 10), getItem(tmpVec, 11), "卖三", getItem(tmpVec, 18),
						getItem(tmpVec, 19) },
				{ "买四", getItem(tmpVec, 12), getItem(tmpVec, 13), "卖四", getItem(tmpVec, 20),
						getItem(tmpVec, 21) },
				{ "买五", getItem(tmpVec, 14), getItem(tmpVec, 15), "卖五", getItem(tmpVec, 22),
						getItem(tmpVec, 23) },
				{ "买六", getItem(tmpVec, 26), getItem(tmpVec, 27), "卖六", getItem(tmpVec, 36),
						getItem(tmpVec, 37) },
				{ "买七", getItem(tmpVec, 28), getItem(tmpVec, 29), "卖七", getItem(tmpVec, 38),
						getItem(tmpVec, 39) },
				{ "买八", getItem(tmpVec, 30), getItem(tmpVec, 31), "卖八", getItem(tmpVec, 40),
						getItem(tmpVec, 41) },
				{ "买九", getItem(tmpVec, 32), getItem(tmpVec, 33), "卖九", getItem(tmpVec, 42),
						getItem(tmpVec, 43) },
				{ "买十", getItem(tmpVec, 34), getItem(tmpVec, 35), "卖十", getItem(tmpVec, 44),
						getItem(tmpVec, 45) }, };

		// prevClose with its decimal point removed is the reference that compareWithPrice uses to
		// colour each price cell. Every volume cell gets -256.
		int Decimal = 0;

		try {
			Decimal = AppUtil.parseInt(stripDecimal(prevClose));

			quoteColorTable = new int[][] {
					{ AppUtil.colorText, compareWithPrice(priceValue, Decimal),
							AppUtil.colorText, compareWithPrice(priceValue, Decimal),
							AppUtil.colorText, -256 },
					{ AppUtil.colorText, compareWithPrice(getItem(tmpVec, 6), Decimal),
							AppUtil.colorText,
							compareWithPrice(getItem(tmpVec, 7), Decimal),
							AppUtil.colorText, -256 },
					{ AppUtil.colorText, compareWithPrice(getItem(tmpVec, 1), Decimal), -256,
							AppUtil.colorText, compareWithPrice(getItem(tmpVec, 3), Decimal), -256 },
					{ AppUtil.colorText, compareWithPrice(getItem(tmpVec, 8), Decimal), -256,
							AppUtil.colorText, compareWithPrice(getItem(tmpVec, 16), Decimal), -256 },
					{ AppUtil.colorText, compareWithPrice(getItem(tmpVec, 10), Decimal), -256,
							AppUtil.colorText, compareWithPrice(getItem(tmpVec, 18), Decimal), -256 },
					{ AppUtil.colorText, compareWithPrice(getItem(tmpVec, 12), Decimal), -256,
							AppUtil.colorText, compareWithPrice(getItem(tmpVec, 20), Decimal), -256 },
					{ AppUtil.colorText, compareWithPrice(getItem(tmpVec, 14), Decimal), -256,
							AppUtil.colorText, compareWithPrice(getItem(tmpVec, 22), Decimal), -256 },
					{ AppUtil.colorText, compareWithPrice(getItem(tmpVec, 26), Decimal), -256,
							AppUtil.colorText, compareWithPrice(getItem(tmpVec, 36), Decimal), -256 },
					{ AppUtil.colorText, compareWithPrice(getItem(tmpVec, 28), Decimal), -256,
							AppUtil.colorText, compareWithPrice(getItem(tmpVec, 38), Decimal), -256 },
					{ AppUtil.colorText, compareWithPrice(getItem(tmpVec, 30), Decimal), -256,
							AppUtil.colorText, compareWithPrice(getItem(tmpVec, 40), Decimal), -256 },
					{ AppUtil.colorText, compareWithPrice(getItem(tmpVec, 32), Decimal), -256,
							AppUtil.colorText, compareWithPrice(getItem(tmpVec, 42), Decimal), -256 },
					{ AppUtil.colorText, compareWithPrice(getItem(tmpVec, 34), Decimal), -256,
							AppUtil.colorText, compareWithPrice(getItem(tmpVec, 44), Decimal), -256 }, };
		} catch (Exception e) {
			// This fallback writes into the quoteColorTable array already held. It relies on that
			// array being non-null and matching quoteTable's 12×6 shape.
			for (int i = 0; i < quoteTable.length; ++i) {
				for (int j = 0; j < quoteTable[i].length; ++j) {
					quoteColorTable[i][j] = AppUtil.colorText;
				}
			}
		}
	}

	/**
	 * Loads the price-type table for the buy or sell page from system settings; any other page
	 * type reads an empty key. It then picks the default row through initTime, using the device
	 * clock.
	 */
	protected void Ulinitdata() {
		String str = "";
		switch (pageInfo.pageType) {
		case 16010:
			str = "tztstockpricetypehkstockbuy";
			break;
		case 16011:
			str = "tztstockpricetypehkstocksell";
			break;
		default:
			break;
		}
		priceTypeList = AppUtil.parseTable(AppState.getSystemSettings().getString(
				str, 4));
		initTime("");
	}

	/**
	 * Builds the validity row from the chosen defaultTypes row's text and a selector arrow, with
	 * one click listener on both. Buy and sell pages read the same settings key. validityIndex
	 * starts at 0, so row 0 is shown first and defaultTypes must not be empty.
	 */
	protected void buildValidityRow() {
		this.extraLayout = createRow(-1, 0);
		this.extraLayout.setLayoutParams(new LinearLayout.LayoutParams(panelWidth(),
				this.rowHeight));
		this.extraLayout.setPadding(0, 0, 0, 0);
		this.extraLayout.setBackgroundColor(-12171706);
		this.extraLayout.setOrientation(LinearLayout.HORIZONTAL);

		defaultTypes = AppUtil.parseTable(AppState.getSystemSettings().getString(
				"tztstockyouxiaohkstockbuy", 4));
		this.extraView = createTextView(defaultTypes[validityIndex][0], AppUtil
				.getResourceId(this.getContext(), "tzt_querystock_srk_bianping"),
				Dimens.textSize, Dimens.scale(panelWidth() / 2), 8);
		this.extraView.setLayoutParams(new LinearLayout.LayoutParams(panelWidth()
				- getRowHeightUnit() - this.paddingUnit, -1));
		this.extraView.setTextColor(AppUtil.colorText);
		this.extraView.setGravity(17);
		this.extraView.setPadding(getRowHeightUnit(), 0, 0, 0);
		ImageView imageview = new ImageView(this.getContext());
		imageview.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		imageview.setImageResource(AppUtil.getResourceId(
				this.getContext(), "tzt_jyaccount_sel"));
		this.extraLayout.setOnClickListener(this.stockClickListener);
		imageview.setOnClickListener(this.stockClickListener);
		this.extraLayout.addView(this.extraView);
		this.extraLayout.addView(imageview);
	}

	/**
	 * Builds the code field: numeric input, centred, bound through bindInput and given the code
	 * watcher by registerEdit. A preset code is shown at once. Only the sell page adds a drop-down
	 * background and a ControllerHolder result callback.
	 */
	@Override
	protected void buildCodeRow() {
		this.codeRow = createRow(-1, 1);
		this.codeRow.setLayoutParams(new LinearLayout.LayoutParams(panelWidth(),
				this.rowHeight));
		this.codeRow.setPadding(0, 0, 0, 0);

		this.codeEdit = createEditText("请输入股票代码", -1, -1);
		this.codeEdit.setBackgroundResource(AppUtil.getResourceId(this.getContext(),
				"tztedittextbg_bianping"));
		this.codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		this.codeEdit.setGravity(Gravity.CENTER);
		this.codeEdit.setTextColor(AppUtil.colorText);
		bindInput(this.codeEdit);
		this.codeEdit.setOnTouchListener(new tztEditTextTouchListener(this));
		if (!AppUtil.isEmpty(stockCode)) {
			setCodeText("m_stockcodeEditText.setOnTouchListener:out");
		}
		registerEdit(this.codeEdit);
		switch (pageInfo.pageType) {
		case 16011:
			this.codeEdit.setDropDownBackground(
					getResources().getDrawable(
							AppUtil.getResourceId(AppState.activity,
									"tzt_jyaccount_sel")), true);
			this.codeEdit
					.setResultCallback(new ControllerHolder(this));
			break;
		default:
			break;
		}
		this.codeRow.addView(this.codeEdit);
	}

	/**
	 * Builds the price row as a minus box, the price field and a plus box. Each box stacks a large
	 * sign over its step label, and its click listener sits on the box. The field shows a currency
	 * drawable scaled to Dimens.scale(24) pixels high, and a non-empty PARAM_STOCKPRICE value
	 * fills it.
	 */
	@Override
	protected void buildPriceRow() {
		this.priceRow = createRow(-1, 0);
		this.priceRow.setLayoutParams(new LinearLayout.LayoutParams(panelWidth(),
				this.rowHeight));
		this.priceRow.setPadding(0, 0, 0, 0);
		LinearLayout minusLayout = new LinearLayout(this.getContext());
		minusLayout.setBackgroundColor(-10921639);
		LinearLayout.LayoutParams minusLayoutParams = new LinearLayout.LayoutParams(
				getRowHeightUnit(), getRowHeightUnit());
		minusLayout.setLayoutParams(minusLayoutParams);
		minusLayout.setOrientation(LinearLayout.VERTICAL);
		minusLayout.setGravity(17);
		minusLayout.setBackgroundResource(AppUtil.getResourceId(
				this.getContext(), "tzt_arrowbg_hkstock"));
		minusLayout.setOnClickListener(new PriceSubClickListener(
				this, minusLayout));
		this.priceMinusButton = new TextView(this.getContext());
		LinearLayout.LayoutParams signParams = new LinearLayout.LayoutParams(
				getRowHeightUnit() * 3 / 5, getRowHeightUnit() * 3 / 5);
		this.priceMinusButton.setLayoutParams(signParams);
		this.priceMinusButton.setText("-");
		this.priceMinusButton.setTextColor(-3750202);
		this.priceMinusButton.setTextSize(40.0F);
		this.priceMinusButton.setGravity(Gravity.CENTER);
		this.priceMinusButton.setPadding(0, -getRowHeightUnit() / 3, 0, 0);
		minusLayout.addView(this.priceMinusButton);
		// This label sits in the minus box, and decreasePrice and setPriceByText write the falling
		// step to it.
		this.priceStepUpText = new TextView(this.getContext());
		LinearLayout.LayoutParams stepParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, getRowHeightUnit() / 3);
		this.priceStepUpText.setLayoutParams(stepParams);
		this.priceStepUpText.setTextColor(-7237231);
		this.priceStepUpText.setText(this.priceStepDefault + "");
		minusLayout.addView(this.priceStepUpText);
		this.priceEdit = this.createEditText("委托价格", this.panelWidth() - 2 * this.getRowHeightUnit(),
				-1);
		this.priceEdit.setPadding(0, Dimens.scale(2), 0, 0);
		this.priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		this.priceEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		this.priceEdit.setBackgroundResource(AppUtil.getResourceId(
				this.getContext(), "tztedittextbg_bianping"));

		bindInput(this.priceEdit);
		registerEdit(this.priceEdit);
		this.priceEdit.setTextColor(AppUtil.colorText);
		Drawable priceDrawable = this.getContext()
				.getResources()
				.getDrawable(
						AppUtil.getResourceId(
								this.getContext(),
								"tzt_hktrade_price_dolor"));
		int i = (this.panelWidth() - 2 * this.getRowHeightUnit() - this
				.getRowHeightUnit()) / 2;
		int j = priceDrawable.getIntrinsicWidth();
		int k = priceDrawable.getMinimumHeight();
		// Scales the drawable to a height of Dimens.scale(24) and keeps its aspect ratio. A 30×40
		// image with scale(24) equal to 48 gives f = 1.2 and bounds of 36×48.
		float f = (float) Dimens.scale(24) / priceDrawable
				.getMinimumHeight();
		int drawableWidth = (int) (j * f);
		priceDrawable.setBounds(0, 0, drawableWidth, (int) (k * f));
		this.priceEdit
				.setCompoundDrawables(priceDrawable, null, null, null);
		// This padding replaces the one set earlier. It is half the width left after three row
		// units, less the drawable width, plus one padding unit, which pushes the drawable and
		// text toward the middle.
		this.priceEdit
				.setPadding(
						(this.panelWidth() - this.getRowHeightUnit() * 3)
								/ 2
								- drawableWidth + this.paddingUnit,
						0, 0, 0);
		String presetPrice = AppUtil.getParam("PARAM_STOCKPRICE",
				true);
		if ((presetPrice != null) && (presetPrice.length() > 0)) {
			this.priceEdit.setText(presetPrice);
		}
		LinearLayout plusLayout = new LinearLayout(this
				.getContext());
		plusLayout.setBackgroundColor(-10921639);
		LinearLayout.LayoutParams plusLayoutParams = new LinearLayout.LayoutParams(
				getRowHeightUnit(), getRowHeightUnit());
		plusLayout.setLayoutParams(plusLayoutParams);
		plusLayout.setOrientation(LinearLayout.VERTICAL);
		plusLayout.setGravity(17);
		plusLayout.setBackgroundResource(AppUtil.getResourceId(
				this.getContext(), "tzt_arrowbg_hkstock"));
		plusLayout
				.setOnClickListener(new PriceAddClickListener(this,
						plusLayout));
		this.pricePlusButton = new TextView(this.getContext());
		this.pricePlusButton.setLayoutParams(signParams);
		this.pricePlusButton.setText("+");
		this.pricePlusButton.setTextColor(-3750202);
		this.pricePlusButton.setTextSize(40.0F);
		this.pricePlusButton.setGravity(Gravity.CENTER);
		this.pricePlusButton.setPadding(0, -getRowHeightUnit() / 3, 0, 0);
		plusLayout.addView(this.pricePlusButton);
		this.priceStepText = new TextView(this.getContext());
		this.priceStepText.setLayoutParams(stepParams);
		this.priceStepText.setTextColor(-7237231);
		this.priceStepText.setText("" + this.priceStep);
		plusLayout.addView(this.priceStepText);

		this.priceRow.addView(minusLayout);
		this.priceRow.addView(this.priceEdit);
		this.priceRow.addView(plusLayout);
	}

	/**
	 * Builds the volume row like the price row, with the Count listeners on the boxes. The sign
	 * and step labels are not clickable. A non-empty PARAM_STOCKCOUNT value fills both
	 * entrustVolume and the field. The volume field gets bindInput but not registerEdit, so it has
	 * no StockCodeWatcher.
	 */
	@Override
	protected void buildVolumeRow() {
		this.volumeRow = createRow(-1, 0);
		this.volumeRow.setLayoutParams(new LinearLayout.LayoutParams(panelWidth(),
				this.rowHeight));
		this.volumeRow.setPadding(0, 0, 0, 0);
		LinearLayout minusLayout = new LinearLayout(this.getContext());
		minusLayout.setBackgroundColor(-10921639);
		LinearLayout.LayoutParams minusLayoutParams = new LinearLayout.LayoutParams(
				getRowHeightUnit(), getRowHeightUnit());
		minusLayout.setLayoutParams(minusLayoutParams);
		minusLayout.setOrientation(LinearLayout.VERTICAL);
		minusLayout.setGravity(Gravity.CENTER);
		minusLayout.setBackgroundResource(AppUtil.getResourceId(
				this.getContext(), "tzt_arrowbg_hkstock"));
		minusLayout.setOnClickListener(new CountSubClickListener(this,
				minusLayout));
		this.countMinusButton = new TextView(this.getContext());
		LinearLayout.LayoutParams signParams = new LinearLayout.LayoutParams(
				getRowHeightUnit() * 3 / 5, getRowHeightUnit() * 3 / 5);
		this.countMinusButton.setLayoutParams(signParams);
		this.countMinusButton.setText("-");
		this.countMinusButton.setTextColor(-3750202);
		this.countMinusButton.setTextSize(40.0F);
		this.countMinusButton.setGravity(Gravity.CENTER);
		this.countMinusButton.setPadding(0, -getRowHeightUnit() / 3, 0, 0);
		this.countMinusButton.setClickable(false);
		minusLayout.addView(this.countMinusButton);
		// countStepUpText sits in the minus box and countStepDownText in the plus box. Both show
		// volumeStep.
		this.countStepUpText = new TextView(this.getContext());
		LinearLayout.LayoutParams stepParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, getRowHeightUnit() / 3);
		this.countStepUpText.setLayoutParams(stepParams);
		this.countStepUpText.setClickable(false);
		this.countStepUpText.setTextColor(-7237231);
		this.countStepUpText.setText(volumeStep + "");
		minusLayout.addView(this.countStepUpText);
		this.volumeEdit = this.createEditText("委托数量",
				this.panelWidth() - 2 * this.getRowHeightUnit(), -1);

		this.volumeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		this.volumeEdit.setGravity(Gravity.CENTER);
		this.volumeEdit.setTextColor(AppUtil.colorText);
		this.volumeEdit.setBackgroundResource(AppUtil.getResourceId(
				this.getContext(), "tztedittextbg_bianping"));
		bindInput(this.volumeEdit);
		String count = AppUtil
				.getParam("PARAM_STOCKCOUNT", true);
		if ((count != null) && (count.length() > 0)) {
			entrustVolume = count;
			this.volumeEdit.setText(count);
		}
		LinearLayout plusLayout = new LinearLayout(this
				.getContext());
		plusLayout.setBackgroundColor(-10921639);
		LinearLayout.LayoutParams plusLayoutParams = new LinearLayout.LayoutParams(
				getRowHeightUnit(), getRowHeightUnit());
		plusLayout.setLayoutParams(plusLayoutParams);
		plusLayout.setOrientation(LinearLayout.VERTICAL);
		plusLayout.setGravity(Gravity.CENTER);
		plusLayout.setBackgroundResource(AppUtil.getResourceId(
				this.getContext(), "tzt_arrowbg_hkstock"));
		plusLayout.setOnClickListener(new CountAddClickListener(this,
				plusLayout));
		this.countPlusButton = new TextView(this.getContext());
		this.countPlusButton.setLayoutParams(signParams);
		this.countPlusButton.setClickable(false);
		this.countPlusButton.setText("+");
		this.countPlusButton.setTextColor(-3750202);
		this.countPlusButton.setTextSize(40.0F);
		this.countPlusButton.setGravity(Gravity.CENTER);
		this.countPlusButton.setPadding(0, -getRowHeightUnit() / 3, 0, 0);
		plusLayout.addView(this.countPlusButton);
		this.countStepDownText = new TextView(this.getContext());
		this.countStepDownText.setLayoutParams(stepParams);
		this.countStepDownText.setClickable(false);
		this.countStepDownText.setTextColor(-7237231);
		this.countStepDownText.setText("" + volumeStep);
		plusLayout.addView(this.countStepDownText);
		this.volumeRow.addView(minusLayout);
		this.volumeRow.addView(this.volumeEdit);
		this.volumeRow.addView(plusLayout);
	}

	/**
	 * Sets the row backgrounds. It reads every row field, so it must run after buildViews, as
	 * buildLayout does, and changeRow is the only row checked for null.
	 */
	@Override
	protected void applyTheme() {
		int i = Color.rgb(52, 52, 52);
		this.codeRow.setBackgroundColor(i);
		this.priceRow.setBackgroundColor(i);
		this.volumeRow.setBackgroundColor(i);
		this.latestRow.setBackgroundColor(-13619152);
		this.sell1Row.setBackgroundColor(-13619152);
		this.sell2Row.setBackgroundColor(-13619152);
		this.sell3Row.setBackgroundColor(-13619152);
		this.sell4Row.setBackgroundColor(-13619152);
		this.sell5Row.setBackgroundColor(-13619152);
		if (this.changeRow != null) {
			this.changeRow.setBackgroundColor(-13619152);
		}
		this.row6Layout.setBackgroundColor(-13619152);
		this.row7Layout.setBackgroundColor(-13619152);
		this.row8Layout.setBackgroundColor(-13619152);
		this.row9Layout.setBackgroundColor(-13619152);
		this.row10Layout.setBackgroundColor(-13619152);
	}

	/**
	 * Sends the max-quantity request (5112) with refresh false. It uses entrustPrice, or the price
	 * field's text when entrustPrice is below 1e-7, and sends nothing when both are below 1e-7.
	 * onResponse hands the answer to onMaxCount.
	 */
	protected void queryMaxCount() {
		if (AppUtil.parseFloat(entrustPrice) < 1e-07F) {
			if (priceEdit.getText() != null) {
				entrustPrice = priceEdit.getText().toString();
			}
			if (AppUtil.parseFloat(entrustPrice) < 1e-07F) {
				return;
			}
		}
		LogUtil.debug("setCountTextView", "createkQueryBuyNum new Req");
		TradeRequest packet = new TradeRequest(5112, 1, this);
		if (packet != null) {
			packet.refresh = false;
			packet.send();
		}
	}

	/**
	 * Updates both step labels for a typed price: the rising step goes into priceStepText in the
	 * plus box and the falling step into priceStepUpText in the minus box. With the two rows used
	 * in increasePrice, "0.250" gives "0.005" and "0.001". Afterwards stepSize and countDecimals
	 * keep the falling-step values.
	 */
	public void setPriceByText(String price) {
		if (this.priceStepTable != null) {
			int i = (int) (AppUtil.parseDouble(price, 0.0) * AppUtil.powersOfTen[this.priceStepTable[0][4]]);
			locateStepUp(i);
			this.priceStepText
					.setText(String
							.format(String.format("%%.%df",
									new Object[] { Integer.valueOf(this.countDecimals) }),
									new Object[] { Float.valueOf((float) this.stepSize
											/ AppUtil.powersOfTen[this.countDecimals]) }));

			locateStepDown(i);
			this.priceStepUpText
					.setText(String
							.format(String.format("%%.%df",
									new Object[] { Integer.valueOf(this.countDecimals) }),
									new Object[] { Float.valueOf((float) this.stepSize
											/ AppUtil.powersOfTen[this.countDecimals]) }));
			if (this.latestValue != null) {
				this.latestValue.setText(buildAmountText());
			}
			refreshDisplay();
		}
	}

	/**
	 * Builds the amount row (折合) and the max-quantity half, whose label depends on buy or sell
	 * page; other page types leave that label empty. The amount is computed once here from the
	 * current fields, and totalVolumeValue starts empty.
	 */
	@Override
	protected void buildLatestRow(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams valueParams) {
		latestRow = new LinearLayout(getContext());
		latestRow.setLayoutParams(new LinearLayout.LayoutParams(panelWidth(),
				rowHeight));
		latestRow.setOrientation(LinearLayout.HORIZONTAL);
		latestRow.setGravity(19);
		latestRow.setPadding(0, 0, 0, 0);

		latestLabel = new TextView(getContext());
		latestLabel.setLayoutParams(labelParams);
		latestLabel.setTextSize(Dimens.labelTextSize);
		latestLabel.setText("折合:");
		latestLabel.setGravity(Gravity.CENTER_VERTICAL);
		latestLabel.setPadding(paddingUnit * 4, 0, 0, 0);

		latestValue = new TextView(getContext());
		latestValue.setLayoutParams(valueParams);
		latestValue.setTextSize(Dimens.labelTextSize);
		latestValue.setGravity(Gravity.CENTER_VERTICAL);
		latestValue.setTextColor(AppUtil.highlightColor);

		totalVolumeLabel = new TextView(getContext());
		totalVolumeLabel.setLayoutParams(labelParams);
		totalVolumeLabel.setTextSize(Dimens.labelTextSize);
		if (pageInfo.pageType == 16010) {
			totalVolumeLabel.setText("最多可买:");
		} else if (pageInfo.pageType == 16011) {
			totalVolumeLabel.setText("最多可卖:");
		}
		totalVolumeLabel.setGravity(Gravity.CENTER_VERTICAL);
		totalVolumeLabel.setPadding(paddingUnit * 6, 0, 0, 0);

		totalVolumeValue = new TextView(getContext());
		totalVolumeValue.setLayoutParams(valueParams);
		totalVolumeValue.setTextSize(Dimens.labelTextSize);
		totalVolumeValue.setGravity(Gravity.CENTER_VERTICAL);

		latestRow.addView(latestLabel);
		latestRow.addView(latestValue);
		latestRow.addView(createVerticalDivider(false, 0));
		latestRow.addView(totalVolumeLabel);
		latestRow.addView(totalVolumeValue);
		latestValue.setText(buildAmountText());
	}

	/**
	 * Builds the price-type row with a selector arrow, both using accountClickListener. Ulinitdata
	 * must have loaded priceTypeList before this runs.
	 */
	@Override
	protected void buildEntrustTypeRow() {
		this.entrustTypeLayout = createRow(-1, 0);
		this.entrustTypeLayout.setLayoutParams(new LinearLayout.LayoutParams(panelWidth(),
				this.rowHeight));
		this.entrustTypeLayout.setPadding(0, 0, 0, 0);
		this.entrustTypeLayout.setBackgroundColor(-12171706);
		this.entrustTypeLayout.setOrientation(LinearLayout.HORIZONTAL);

		// priceTypeValue starts from row 0 whatever selectedSubIndex is. updatePriceTypes brings the code and
		// the text in line after a selection.
		priceTypeValue = priceTypeList[0][1];
		// initTime ran in Ulinitdata, so by the device clock selectedSubIndex is 1 before 09:30
		// and 0 from then on, and the shown text follows that row.
		this.entrustTypeView = createTextView(priceTypeList[selectedSubIndex][0], AppUtil
				.getResourceId(this.getContext(), "tzt_querystock_srk_bianping"),
				Dimens.textSize, Dimens.scale(panelWidth() / 2), 8);
		this.entrustTypeView.setLayoutParams(new LinearLayout.LayoutParams(panelWidth()
				- getRowHeightUnit() - this.paddingUnit, -1));
		this.entrustTypeView.setTextColor(AppUtil.colorText);
		this.entrustTypeView.setGravity(17);
		this.entrustTypeView.setPadding(getRowHeightUnit(), 0, 0, 0);
		ImageView imageview = new ImageView(this.getContext());
		imageview.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		imageview.setImageResource(AppUtil.getResourceId(
				this.getContext(), "tzt_jyaccount_sel"));
		this.entrustTypeLayout.setOnClickListener(this.accountClickListener);
		imageview.setOnClickListener(this.accountClickListener);
		this.entrustTypeLayout.addView(this.entrustTypeView);
		this.entrustTypeLayout.addView(imageview);
	}

	/**
	 * Handles 43, 5100, 5101 and 5112 here, then runs updateRequest, initData and notifyDataChanged
	 * in that order. Other actions return right after the base handler. A buy-side trade-info
	 * response (5100) is followed by a max-quantity query.
	 */
	@Override
	public synchronized void onResponse(TradeRequest packet) {
		// Synchronized on this panel, like fengdao and parseLevelData, so two responses are never
		// handled at the same time.
		LogUtil.debug("setCountTextView", "get " + packet.action + " in createkQueryBuyNum");
		switch (packet.action) {
		case 43:
			Dimens.updateFromResponse(packet);
			fengdao(packet);
			break;
		case 5100:
			parseTradeInfo(packet);
			// Only the buy side's trade info is followed by a max-quantity query.
			queryMaxCount();
			break;
		case 5101:
			parseTradeInfo(packet);
			break;
		case 5112:
			onMaxCount(packet);
			break;
		default:
			super.onResponse(packet);
			return;
		}
		updateRequest(packet);
		try {
			// A failure in initData is logged, and notifyDataChanged still runs.
			initData();
		} catch (Exception e) {
			LogUtil.warn("", "initData Error");
			LogUtil.debug("error", LogUtil.getStackTrace(e));
		}
		notifyDataChanged();
	}

	/**
	 * Each call adds another StockCodeWatcher, so an edit registered twice gets two watchers. The
	 * code and price fields are registered; the volume field is not.
	 */
	@Override
	public void registerEdit(tztEditText editText) {
		editText.addTextChangedListener(new StockCodeWatcher(this, editText));
	}

	/**
	 * A full-width line one scaled pixel high in the given colour, placed between the input rows.
	 */
	@Override
	protected View createRowSpacer(int color) {
		int height = Dimens.scale(1);
		LinearLayout lineLayout = new LinearLayout(getContext());
		lineLayout.setLayoutParams(new LinearLayout.LayoutParams(panelWidth(), height));
		lineLayout.setBackgroundColor(color);
		return lineLayout;
	}

	/**
	 * Assembles the page from top to bottom: an optional title, then the code, price-type,
	 * validity, price, volume and amount rows separated by spacer lines. The toolbar, a hint line
	 * and the scrolling order book follow. After applyTheme it sets every amount and order-book
	 * text view to Dimens.textSize, replacing the smaller size the row builders used.
	 */
	@Override
	public void buildLayout() {
		setBackgroundColor(-13619152);
		buildViews();
		if (this.titleView != null) {
			this.addView(titleView);
		}
		this.addView(codeRow);
		addView(createRowSpacer(-11382190));
		addView(this.entrustTypeLayout);
		addView(createRowSpacer(-11382190));
		addView(extraLayout);
		addView(createRowSpacer(-11382190));
		addView(priceRow);
		addView(createRowSpacer(-11382190));
		addView(volumeRow);
		addView(createRowSpacer(-11382190));
		addView(latestRow);
		latestRow.setBackgroundColor(-13619152);
		// An inline toolbar is added right here, between the amount row and the next spacer.
		initToolbar();
		addView(createRowSpacer(-11382190));

		TextView hintView = createTextView("点击价格快速下单",
				-1, Dimens.textSize, -1, 8);
		hintView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
		hintView.setGravity(Gravity.CENTER);
		hintView.setBackgroundColor(-13619152);
		this.addView(hintView);

		// The height is the page height less seven and a half row heights, computed in integers,
		// so a rowHeight of 80 takes away 600.
		scrollView = new ScrollView(getContext());
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, getPageHeight()
				- rowHeight * 15 / 2));
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setVerticalFadingEdgeEnabled(false);
		// Passing true still hides levels 2 to 10 unless productId is 1602.
		orderBookPanel = onChangeScrollByRight(true);
		scrollView.addView(orderBookPanel);

		this.addView(scrollView);

		applyTheme();
		int j = Dimens.textSize;
		int i = Dimens.textSize;
		this.orderBookPanel.setBackgroundColor(-13619152);

		this.latestValue.setTextSize(j);
		this.totalVolumeValue.setTextSize(j);
		this.buy1Label.setTextSize(i);
		this.sell1Label.setTextSize(i);
		this.buy1Value.setTextSize(i);
		this.buy1Vol.setTextSize(i);
		this.sell1Value.setTextSize(i);
		this.sell1Vol.setTextSize(i);
		this.buy2Label.setTextSize(i);
		this.buy3Label.setTextSize(i);
		this.buy4Label.setTextSize(i);
		this.buy5Label.setTextSize(i);
		this.sell2Label.setTextSize(i);
		this.sell3Label.setTextSize(i);
		this.sell4Label.setTextSize(i);
		this.sell5Label.setTextSize(i);
		this.buy2Value.setTextSize(i);
		this.buy3Value.setTextSize(i);
		this.buy4Value.setTextSize(i);
		this.buy5Value.setTextSize(i);
		this.buy2Vol.setTextSize(i);
		this.buy3Vol.setTextSize(i);
		this.buy4Vol.setTextSize(i);
		this.buy5Vol.setTextSize(i);
		this.sell2Value.setTextSize(i);
		this.sell3Value.setTextSize(i);
		this.sell4Value.setTextSize(i);
		this.sell5Value.setTextSize(i);
		this.sell2Vol.setTextSize(i);
		this.sell3Vol.setTextSize(i);
		this.sell4Vol.setTextSize(i);
		this.sell5Vol.setTextSize(i);
		this.buy6Label.setTextSize(i);
		this.buy7Label.setTextSize(i);
		this.buy8Label.setTextSize(i);
		this.buy9Label.setTextSize(i);
		this.buy10Label.setTextSize(i);
		this.sell6Label.setTextSize(i);
		this.sell7Label.setTextSize(i);
		this.sell8Label.setTextSize(i);
		this.sell9Label.setTextSize(i);
		this.sell10Label.setTextSize(i);
		this.buy6Price.setTextSize(i);
		this.buy7Price.setTextSize(i);
		this.buy8Price.setTextSize(i);
		this.buy9Price.setTextSize(i);
		this.buy10Price.setTextSize(i);
		this.buy6Volume.setTextSize(i);
		this.buy7Volume.setTextSize(i);
		this.buy8Volume.setTextSize(i);
		this.buy9Volume.setTextSize(i);
		this.buy10Volume.setTextSize(i);
		this.sell6Price.setTextSize(i);
		this.sell7Price.setTextSize(i);
		this.sell8Price.setTextSize(i);
		this.sell9Price.setTextSize(i);
		this.sell10Price.setTextSize(i);
		this.sell6Volume.setTextSize(i);
		this.sell7Volume.setTextSize(i);
		this.sell8Volume.setTextSize(i);
		this.sell9Volume.setTextSize(i);
		this.sell10Volume.setTextSize(i);

		this.sell1Row.setBackgroundColor(-13619152);
		this.sell2Row.setBackgroundColor(-13619152);
		this.sell3Row.setBackgroundColor(-13619152);
		this.sell4Row.setBackgroundColor(-13619152);
		this.sell5Row.setBackgroundColor(-13619152);

		this.row6Layout.setBackgroundColor(-13619152);
		this.row7Layout.setBackgroundColor(-13619152);
		this.row8Layout.setBackgroundColor(-13619152);
		this.row9Layout.setBackgroundColor(-13619152);
		this.row10Layout.setBackgroundColor(-13619152);
	}

	/**
	 * Reads a trade-info response: 5100 on the buy page, 5101 on the sell page. It takes the
	 * account, rate, lot unit and max quantity, then the price bands from Grid. Missing rate, unit
	 * and quantity fall back to "1", "1000" and "0". The method always returns true.
	 */
	protected boolean parseTradeInfo(RequestPacket currentObject) {
		accountType = currentObject.response.getString("WTACCOUNTTYPE");
		accountNo = currentObject.response.getString("WTACCOUNT");
		switch (currentObject.action) {
		case 5100:
			// Buy responses use the Buy* keys and sell responses the Sell* keys, and both read
			// MaxQty.
			rate = currentObject.response.getString("BuyRate", "1");
			unit = currentObject.response.getString("BuyUnit", "1000");
			maxCount = currentObject.response.getString("MaxQty", "0");
			break;
		case 5101:
			rate = currentObject.response.getString("SellRate", "1");
			unit = currentObject.response.getString("SellUnit", "1000");
			maxCount = currentObject.response.getString("MaxQty", "0");
			break;
		default:
			break;
		}
		// volumeStep drives the ± volume buttons, so a unit of "1000" makes each press move 1000
		// shares.
		volumeStep = AppUtil.parseInt(unit);

		// A response with currentTime can change selectedSubIndex here, replacing a row chosen
		// earlier in dialog 936, as long as timeSetFlag and timeSetCount are both 0.
		initTime(currentObject.response.getString("currentTime"));

		String Grid = currentObject.response.getString("Grid");
		if (Grid != null) {
			// Rows are counted by character 13, and row 0 is a header, so n grid rows give n − 1
			// bands.
			String[][] tmpValues = RequestPacket.parseGrid(Grid,
					RequestPacket.countChar(Grid, 13));
			// With no band rows below the header, the single default band is used: 10 to 100,
			// step 1, 3 decimals.
			if (tmpValues == null || tmpValues.length <= 1
					|| tmpValues[0].length <= 0)
				priceStepTable = new int[][] { { 2, 10, 100, 1, 3 } };
			else {
				priceStepTable = new int[tmpValues.length - 1][5];
				// When the header has fewer than four columns, the bands stay all zero.
				if (tmpValues != null && tmpValues[0].length >= 4) {
					for (int i = 1; i < tmpValues.length; i++) {
						priceStepTable[i - 1][0] = AppUtil
								.parseInt(tmpValues[i][0]);
						// "0.250" becomes 250 here, and column 4 counts the digits after the point
						// of the lower price, which gives 3.
						priceStepTable[i - 1][1] = AppUtil
								.parseInt(tmpValues[i][1].replace(".", ""));// price1
						priceStepTable[i - 1][2] = AppUtil
								.parseInt(tmpValues[i][2].replace(".", ""));// price2
						priceStepTable[i - 1][3] = AppUtil
								.parseInt(tmpValues[i][3].replace(".", ""));// interval
						priceStepTable[i - 1][4] = tmpValues[i][1].length()
								- (tmpValues[i][1].indexOf(".") + 1);// decimals count
					}
				}
			}

			// These updates and the posted BuyStockInfoRefresher run only when Grid is present.
			entrustVolume = volumeEdit.getText().toString();
			lastStockCode = stockCode;
			AppState.activity.runOnUiThread(new BuyStockInfoRefresher(this));
		}
		return true;
	}

	/**
	 * Stores MaxQty from the 5112 response and posts BuyNumRefresher to the UI thread to show it.
	 */
	protected boolean onMaxCount(RequestPacket rsp) {
		maxCount = rsp.response.getString("MaxQty");
		AppState.activity.runOnUiThread(new BuyNumRefresher(this));
		return true;
	}

	/**
	 * Loads the toolbar rows of the form {title, tag} for the buy or sell page from settings and
	 * builds them. Any other page type reads an empty key.
	 */
	@Override
	public void initToolbar() {
		String str = "";
		switch (pageInfo.pageType) {
		case 16010:
			str = "tradebuybar";
			break;
		case 16011:
			str = "tradesellbar";
			break;
		default:
			break;
		}
		toolbarItems = AppUtil.parseTable(AppState.getSystemSettings().getString(str, 4));
		buildToolbar(toolbarItems);
	}
}
