/*
 * Builds and runs a stock order-entry panel. It has a code row, an account row, an optional
 * price-type row, price and volume rows with step arrows, and a quote panel showing the latest
 * price, the limits and five levels of bids and asks. The page type passed to the constructor
 * chooses tradeType, the titles, the toolbar and which request actions are sent. queryData sends a
 * quote-and-account query (150 or 151) while requestPending is false, and sends an order action
 * (110, 350 or 351) once a confirmed dialog has set it. buildRequest fills each request,
 * onResponse parses the reply into fields, and dealAfterGetData copies those fields into the
 * views. Shared state (stockCode, accountList, selectedIndex, quoteTable and the pending,
 * refreshing and priceChanged flags) links these steps; updateRequestState wipes it when the base
 * layout reports a request handled.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.TradeRequest;
import com.zalravel.android.simple.app.TradeRequestListener;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.TradeBaseLayout;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.tool.LogUtil;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements TradeRequestListener and overrides buildRequest, onResponse and onRequestError; every
 * request here is created with this panel as its listener.
 */
public class TradeEntrustPanel extends TradeBaseLayout implements TradeRequestListener {
	protected LinearLayout headerLayout;
	protected LinearLayout extraLayout;
	protected LinearLayout accountLayout;
	protected TextView upRateLabel;
	protected TextView upRateValue;
	protected TextView limitUpLabel;
	protected TextView limitUpValue;
	protected TextView limitDownLabel;
	protected TextView limitDownValue;
	protected TextView buy1Label;
	protected TextView buy1Value;
	protected TextView buy1Vol;
	protected TextView sell1Label;
	protected TextView sell1Value;
	protected TextView sell1Vol;
	protected TextView buy2Label;
	protected TextView buy2Value;
	protected TextView buy2Vol;
	protected TextView sell2Label;
	protected TextView sell2Value;
	protected TextView sell2Vol;
	protected TextView buy3Label;
	protected TextView buy3Value;
	protected TextView buy3Vol;
	protected TextView sell3Label;
	protected TextView sell3Value;
	protected TextView sell3Vol;
	protected TextView buy4Label;
	protected TextView buy4Value;
	public LinearLayout entrustTypeLayout;
	protected LinearLayout codeRow;
	protected LinearLayout priceRow;
	protected LinearLayout volumeRow;
	protected LinearLayout latestRow;
	protected LinearLayout changeRow;
	protected LinearLayout limitRow;
	protected LinearLayout sell1Row;
	protected LinearLayout sell2Row;
	protected LinearLayout sell3Row;
	protected LinearLayout sell4Row;
	protected LinearLayout sell5Row;
	protected LinearLayout fundRow;
	protected LinearLayout headerBar;
	protected TextView titleView;
	protected TextView accountView;
	protected TextView entrustPriceLabel;
	protected TextView entrustVolumeLabel;
	protected TextView stockNameView;
	protected TextView availableView;
	protected TextView latestLabel;
	public TextView latestValue;
	protected TextView totalVolumeLabel;
	public TextView totalVolumeValue;
	protected TextView volLabel;
	protected TextView volValue;
	/**
	 * Seven rows of six cells that mirror the quote panel. Row 0 holds the latest price, change
	 * and current volume at indexes 1, 3 and 5. Row 1 holds limit up, limit down and total volume
	 * at the same indexes. Rows 2 to 6 hold bid price and volume at 1 and 2, and ask price and
	 * volume at 4 and 5, for levels one to five.
	 */
	protected String[][] quoteTable;
	/**
	 * Text colours with the same 7 by 6 shape as quoteTable; each value cell is painted with the
	 * colour at its own indexes.
	 */
	protected int[][] quoteColorTable;
	/**
	 * Account rows parsed from a quote reply grid. Column 0 is shown and sent as WTAccount. Column
	 * 1 is sent as WTAccountType, and its SH or SZ prefix picks the price-type list. Column 2
	 * becomes maxCount. selectedIndex indexes into it.
	 */
	protected String[][] accountList;
	/**
	 * Code of the last quote reply that carried buysell data; submitEntrust rejects any code in
	 * the box that differs from it.
	 */
	protected String lastStockCode;
	protected TextView buy4Vol;
	protected TextView sell4Label;
	protected TextView sell4Value;
	protected TextView sell4Vol;
	protected TextView buy5Label;
	protected TextView buy5Value;
	protected TextView buy5Vol;
	protected TextView sell5Label;
	protected TextView sell5Value;
	protected TextView sell5Vol;
	protected TextView fundLabel;
	public TextView fundBalanceView;
	protected TextView fundTypeView;
	protected TextView bankVolumeView;
	public TextView maxCountView;
	protected TextView selectOrderButton;
	public tztEditText codeEdit;
	public tztEditText priceEdit;
	public tztEditText volumeEdit;
	protected ImageView tradeIcon;
	protected ImageView priceUpArrow;
	protected ImageView priceDownArrow;
	protected ImageView volumeUpArrow;
	protected ImageView volumeDownArrow;
	public TextView entrustTypeView;
	public TextView extraView;
	protected String transType;
	public String[][] shPriceTypes; // 上证委托方式
	public String[][] szPriceTypes; // 深证委托方式
	/**
	 * Rows of {label, code} for the selected account, set by updatePriceTypes; code "0" keeps the
	 * price box editable, and any other code locks it with the market-order text.
	 */
	public String[][] priceTypeList;
	public String[][] defaultTypes;
	protected LinearLayout entrustTypeBox;
	protected ArrayList itemList = new ArrayList<>();
	/**
	 * Code whose ContactID price was last taken into entrustPrice; the parsers copy ContactID only
	 * for a different code, so later replies for the same code leave entrustPrice alone.
	 */
	protected String lastCode = "";
	protected String bankVolume = "";
	protected String stockName = "";
	protected String priceValue = "";
	protected String totalVolume = "";
	protected String extraInfo = "";
	protected String prevClose = "";
	public String maxCount = ""; // 最大可买可卖
	/**
	 * Raw pipe-separated quote text from the last reply; the non-117 branch of dealAfterGetData
	 * does nothing while this is null.
	 */
	protected String buySellData = "";
	protected String needCheck = "1";
	/**
	 * Order kind: 0 to 8 from the page type in the constructor, or 3 and 4 from the operation
	 * picker on page 2111. buildEntrustRequest maps it to Direction and PriceType, and
	 * submitEntrust maps it to the dialog type.
	 */
	protected int tradeType = 0;
	public String stockCode = "";
	public String entrustPrice = "";
	protected String entrustVolume = "";
	protected String direction = "";
	protected String pendingOrder = "";
	/**
	 * Newline-separated key=value text. onEntrustResponse writes it, startShare replaces it with
	 * the caller's parameters, and buildShareRequest reads the keys and then empties it.
	 */
	protected String shareText = "";
	/**
	 * While true, queryData sends the order action instead of a quote query, and refreshStock
	 * sends nothing. A confirmed dialog sets it; buildEntrustRequest, reload, action 1108 and the
	 * state resets clear it.
	 */
	public boolean requestPending = false;
	protected String batchFlag = "0";
	/**
	 * Number from the CommBatchEntrustInfo field of the last 150 reply, or -2 when absent. For
	 * pages 2103 and 2151, submitEntrust uses it with bankMoney to choose which message to show.
	 */
	protected int commBatchResult = -2;
	protected String bankMoney = "";
	/**
	 * Price ticks per unit for the step arrows. decimalDigits is its digit count minus one, so 100
	 * gives 2 decimals and 1000 gives 3.
	 */
	protected int priceScale = 100;
	protected int decimalDigits = 2;
	/**
	 * switchTradeDirection hands on a code only when it has exactly this many characters, and
	 * setCodeText uses it as the input limit while the code box has focus.
	 */
	public int maxCodeLength = 6;
	/**
	 * Amount each volume arrow adds or removes.
	 */
	public int volumeStep = 100;
	/**
	 * Column indexes read from the holdings reply, with -1 meaning not given. The holdings picker
	 * needs the stock and name columns non-negative; kyColumn is optional.
	 */
	protected int stockIndexColumn = -1;
	protected int stockNameColumn = -1;
	protected int kyColumn = -1;
	protected int transTypeColumn = -1;
	protected String priceTypeValue = "";
	/**
	 * Set by refreshStock. While set, dealAfterGetData updates only the quote cells and counts and
	 * leaves the code, price and volume boxes alone. queryData and resetStockData clear it.
	 */
	public boolean refreshing = false;
	/**
	 * The account picker and the price-type picker both report as dialog type 936; this flag tells
	 * onDialogResult that the next 936 result is a price-type pick.
	 */
	public boolean pendingPriceSelect = false;
	/**
	 * Set when the price box loses focus. buildPriceRequest then sends the typed Price, and
	 * dealAfterGetData refreshes only the max-count texts and clears the flag.
	 */
	public boolean priceChanged = false;
	public String extraText = "";
	/**
	 * Field initializers run after the superclass constructor and before the constructor body, so
	 * this reads pageInfo.pageType before the body assigns it. When true, the price and volume
	 * boxes are narrowed by one arrow plus spacing.
	 */
	public boolean hasRightArrow = !hidesAdjustArrows() || brokerShowsArrows();
	/**
	 * Width shared by the code, price and volume boxes.
	 */
	public int fieldWidth = frame.dip(130);
	private int smallGap = frame.dip(10);
	protected int grayColor = Color.rgb(128, 128, 128);
	protected int darkColor = Color.rgb(61, 61, 61);
	/**
	 * Click handlers for the operation button on page 2111, the account view and the price-type
	 * view; each is given this panel.
	 */
	View.OnClickListener titleClick = new OperationClickListener(this);
	View.OnClickListener accountClick = new AccountClickListener(this);
	protected View.OnClickListener entrustTypeClick = new PriceTypeClickListener(this);

	/**
	 * Reads a code passed in PARAM_STOCKCODE and maps the page type to tradeType. For some page
	 * types it runs setupTradePage, and it sets the title last.
	 */
	public TradeEntrustPanel(Activity activity, View parent, int pageId, PageConfig config) {
		super(activity, parent, config, pageId, true);
		setGravity(3);
		if (AppState.config.brokerId == 1602) {
			displayOptions = adjustOptions(true, displayOptions);
		}
		pageInfo.pageType = pageId;
		stockCode = AppUtil.getParam("PARAM_STOCKCODE", false);
		// A trailing "&" is dropped, so "123456&" becomes "123456".
		if (!AppUtil.isEmpty(stockCode) && stockCode.endsWith("&")) {
			stockCode = stockCode.substring(0, stockCode.length() - 1);
		}
		// Page types not listed keep tradeType 0, the same value the buy pages get.
		switch (pageInfo.pageType) {
		case 2103:
		case 3005:
		case 3007:
		case 3009:
		case 13016:
			tradeType = 0;
			break;
		case 2104:
		case 3006:
		case 3008:
		case 3010:
		case 12319:
		case 13017:
			tradeType = 1;
			break;
		case 2110:
			tradeType = 2;
			break;
		case 2111:
			tradeType = 3;
			break;
		case 2151:
			tradeType = 5;
			break;
		case 2152:
			tradeType = 6;
			break;
		case 16010:
			tradeType = 7;
			break;
		case 16011:
			tradeType = 8;
			break;
		default:
			break;
		}
		// Only these page types call setupTradePage; types such as 3005 to 3010, 13016 and 13017
		// get a tradeType but no setup here.
		switch (pageInfo.pageType) {
		case 2103:
		case 2104:
		case 2151:
		case 2152:
		case 12319:
		case 16010:
		case 16011:
			setupTradePage();
			break;
		default:
			break;
		}
		initTitle();
	}

	/**
	 * Builds the fund row: label, balance, a divider, a can-buy or can-sell label, and the max
	 * count. initLayout passes the quote panel as parent when quoteLevel is 0; a null parent adds
	 * the row to this panel itself.
	 */
	private void buildFundRow(LinearLayout parent) {
		LinearLayout.LayoutParams fundLabelParams = new LinearLayout.LayoutParams(-2, -2);
		LinearLayout.LayoutParams fundValueParams = new LinearLayout.LayoutParams(-1, -2);
		fundValueParams.weight = 2.0F;
		fundRow = new LinearLayout(getContext());
		fundRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		fundRow.setOrientation(0);
		fundRow.setGravity(19);
		fundRow.setPadding(spacing * 3, 0, 0, spacing);
		fundLabel = new TextView(getContext());
		fundLabel.setLayoutParams(fundLabelParams);
		fundLabel.setTextSize(frame.textSize);
		fundLabel.setText("资金");
		fundLabel.setGravity(17);
		fundBalanceView = new TextView(getContext());
		fundBalanceView.setLayoutParams(fundValueParams);
		fundBalanceView.setTextSize(frame.textSize);
		fundBalanceView.setGravity(17);
		fundTypeView = new TextView(getContext());
		fundTypeView.setLayoutParams(fundLabelParams);
		fundTypeView.setTextSize(frame.textSize);
		String label = "";
		switch (pageInfo.pageType) {
		case 2103:
		case 2151:
		case 3005:
		case 3007:
		case 3009:
		case 4632:
		case 4634:
		case 4636:
		case 13016:
			// Broker 2000 gets the plain can-buy wording and other brokers the approximate
			// wording. Pages outside both lists get an empty label.
			label = AppState.config.brokerId == 2000 ? "可买" : "约买";
			break;
		case 2104:
		case 2111:
		case 2152:
		case 3006:
		case 3008:
		case 3010:
		case 4633:
		case 4635:
		case 4637:
		case 12319:
		case 13017:
			label = AppState.config.brokerId == 2000 ? "可卖" : "约卖";
			break;
		default:
			break;
		}
		fundTypeView.setText(label);
		fundTypeView.setGravity(17);
		maxCountView = new TextView(getContext());
		maxCountView.setLayoutParams(fundValueParams);
		maxCountView.setTextSize(frame.textSize);
		maxCountView.setGravity(17);
		// Taps reach a CountClickListener, the same handler type that availableView uses.
		setCountClickListener(maxCountView);
		fundRow.addView(fundLabel);
		fundRow.addView(fundBalanceView);
		fundRow.addView(createVerticalDivider(false, 0));
		fundRow.addView(fundTypeView);
		fundRow.addView(maxCountView);
		if (parent == null) {
			addView(fundRow);
		} else {
			parent.addView(fundRow);
		}
	}

	/**
	 * Needs selectOrderButton, which buildViews creates only on page 2111.
	 */
	private void setBondConvertTitle() {
		selectOrderButton.setText("债券转股");
		codeEdit.setHint("转股代码");
	}

	/**
	 * Needs selectOrderButton, which buildViews creates only on page 2111.
	 */
	private void setBondRepurchaseTitle() {
		selectOrderButton.setText("债券回售");
		codeEdit.setHint("回售代码");
	}

	/**
	 * Fills requests for actions 117 and 5106 with start position 1 and a 999-row limit.
	 * Exceptions while filling are only logged, and null is returned either way.
	 */
	private byte[] buildAccountQuery(TradeRequest request) {
		try {
			request.reset();
			request.put("StartPos", "1");
			request.put("MaxCount", "999");
		} catch (Exception e) {
			LogUtil.debug("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Reads the reply's account grid into accountList and takes maxCount from column 2 of the
	 * selected row. A MaxCount of zero or less clears maxCount and keeps the old accountList; a
	 * missing Grid changes neither. Always returns true.
	 */
	private boolean parseAccountGrid(TradeRequest request) {
		int count = request.response.getInt("MaxCount");
		if (count <= 0) {
			maxCount = "";
		} else {
			String grid = request.response.getString("Grid");
			if (grid != null) {
				accountList = TradeRequest.parseGrid(grid, count);
				if (selectedIndex < accountList.length) {
					if (accountList != null && accountList.length > 0 && accountList[0] != null
							&& accountList[0].length > 1) {
						maxCount = accountList[selectedIndex][2];
					} else {
						accountList = null;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Drops the code and all quote and account data, then repaints every view from the blank table
	 * that resetStockData rebuilds, leaving empty cells in normal colour. refreshAccount runs with
	 * accountList null, so the account view shows its prompt and maxCount stays empty.
	 */
	@Override
	public void clearCodeInfo() {
		super.clearCodeInfo();
		requestPending = false;
		resetStockData();
		stockCode = "";
		entrustPrice = "";
		entrustVolume = "";
		maxCount = "";
		shareText = "";
		direction = "";
		clearState();
		refreshAccount(selectedIndex);
		if (!stockName.equals(stockNameView.getText().toString()) && !AppUtil.isEmpty(entrustPrice)) {
			priceEdit.setText(entrustPrice);
		}
		stockNameView.setText(stockName);
		if (priceEdit.getText().toString().equals("") || entrustPrice != null && entrustPrice.equals("")) {
			priceEdit.setText(entrustPrice);
		}
		if (volumeEdit.getText().toString().equals("") || entrustVolume != null && entrustVolume.equals("")) {
			volumeEdit.setText(entrustVolume);
		}
		updateAvailableText();
		if (maxCountView != null) {
			maxCountView.setText("");
		}
		if (fundBalanceView != null) {
			fundBalanceView.setText("");
		}
		if (entrustTypeView != null) {
			entrustTypeView.setText("委托方式");
			entrustTypeView.setTextColor(grayColor);
			// The price-type list is dropped only on pages that have the price-type row;
			// refreshAccount rebuilds it once accounts are loaded again.
			priceTypeList = null;
		}
		latestValue.setText(quoteTable[0][1]);
		latestValue.setTextColor(quoteColorTable[0][1]);
		// setCountTextView writes the total volume cell; its second argument only goes to the
		// debug log.
		setCountTextView(formatVolume(quoteTable[1][5], 2), "JYBuyOrSell.ClearCodeInfo,n_sMaxCount=" + maxCount);
		totalVolumeValue.setTextColor(quoteColorTable[1][5]);
		upRateValue.setText(quoteTable[0][3]);
		upRateValue.setTextColor(quoteColorTable[0][3]);
		volValue.setText(quoteTable[0][5]);
		volValue.setTextColor(quoteColorTable[0][5]);
		limitUpValue.setText(quoteTable[1][1]);
		limitUpValue.setTextColor(quoteColorTable[1][1]);
		limitDownValue.setText(quoteTable[1][3]);
		limitDownValue.setTextColor(quoteColorTable[1][3]);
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
	}

	/**
	 * Replaces quoteTable with labels and empty values, and builds a colour table of the same
	 * shape filled with AppUtil.colorNormal.
	 */
	public void resetQuoteTable() {
		quoteTable = new String[][] { //
				{ "最新", "", "涨幅", "", "现量", "" }, //
				{ "涨停", "", "跌停", "", "总量", "" }, //
				{ "买一", "", "", "卖一", "", "" }, //
				{ "买二", "", "", "卖二", "", "" }, //
				{ "买三", "", "", "卖三", "", "" }, //
				{ "买四", "", "", "卖四", "", "" }, //
				{ "买五", "", "", "卖五", "", "" }//
		};
		int[] dimensions = { quoteTable.length, quoteTable[0].length };
		// Array.newInstance with the dimension array {7, 6} builds a 7 by 6 int array matching
		// quoteTable.
		quoteColorTable = (int[][]) Array.newInstance(int.class, dimensions);
		for (int j = 0; j < quoteTable.length; j++) {
			for (int k = 0; k < quoteTable[j].length; k++) {
				quoteColorTable[j][k] = AppUtil.colorNormal;
			}
		}
		// For these five brokers the current-volume label and value are blanked. The reply parsers
		// do the same when field 24 is empty or "--".
		if ((AppState.config.brokerId == 1600)
				|| (AppState.config.brokerId == 1602)
				|| (AppState.config.brokerId == 2000)
				|| (AppState.config.brokerId == 1502)
				|| (AppState.config.brokerId == 3100)) {
			quoteTable[0][4] = "";
			quoteTable[0][5] = "";
		}
	}

	/**
	 * Page types whose arrows initLayout hides unless brokerShowsArrows is true; the same test
	 * decides hasRightArrow.
	 */
	protected boolean hidesAdjustArrows() {
		boolean hides;
		switch (pageInfo.pageType) {
		case 2151:
		case 2152:
		case 3005:
		case 3006:
		case 3007:
		case 3008:
		case 3009:
		case 3010:
		case 4632:
		case 4633:
		case 4634:
		case 4635:
		case 4636:
		case 4637:
		case 12345:
		case 13016:
		case 13017:
			hides = true;
			break;
		default:
			hides = false;
			break;
		}
		return hides;
	}

	/**
	 * Empty hook that initLayout calls after the volume row.
	 */
	protected void addExtraViews() {
	}

	/**
	 * Empty hook that initLayout calls after addExtraViews and before the toolbar.
	 */
	public void addBottomViews() {
	}

	/**
	 * Creates every row with its children but adds none of the rows to this panel; initLayout
	 * calls this first and then adds the rows in display order. removeAllViews lets a repeat call
	 * start from an empty panel.
	 */
	public void buildViews() {
		removeAllViews();
		if (AppState.config.brokerId == 1602
				|| AppState.config.brokerId == 2000
				|| AppState.config.brokerId == 1502
				|| AppState.config.brokerId == 3100) {
			setBackgroundColor(Color.rgb(34, 34, 34));
		}
		// The title view exists only in pad mode; initLayout adds it when it is non-null.
		if (!AppState.config.phoneMode) {
			titleView = createTitleView(pageInfo.title);
		}
		// Page 2111 gets an extra header with an operation button. onDialogResult's type 928
		// branch sets tradeType 3 or 4 and relabels that button.
		if (pageInfo.pageType == 2111) {
			headerBar = createRow(AppUtil.getResourceId(
					getContext(), "tzt_tablegroupcellheadernoline"), 1);
			headerBar.setPadding(headerBar.getPaddingLeft(), headerBar
					.getPaddingTop(), headerBar.getPaddingRight(), 0);
			headerBar.setOrientation(0);
			TextView textView = createLabel("选择操作", -1,
					frame.labelTextSize, -2, 0);
			LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(
					-2, frame.dip(45));
			textLayout.rightMargin = smallGap;
			textView.setLayoutParams(textLayout);
			selectOrderButton = createLabel(" 点击选择操作", -1,
					frame.labelTextSize, -1, 8);
			selectOrderButton
					.setBackgroundDrawable(AppUtil.selectBackground);
			selectOrderButton.setOnClickListener(titleClick);
			selectOrderButton.setPadding(spacing * 2, 0, 0, 0);
			selectOrderButton
					.setTextColor(AppUtil.colorText);
			headerBar.addView(textView);
			headerBar.addView(selectOrderButton);
		}
		buildCodeRow();
		addExtraRows();
		buildAccountRow();
		buildEntrustTypeRow();
		buildPriceRow();
		buildVolumeRow();
		// Labels wrap their content while values fill with weight 2, so each value takes the room
		// left beside its label.
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(-1, -2);
		valueParams.weight = 2.0F;
		buildLatestRow(labelParams, valueParams);
		buildChangeRow(labelParams, valueParams);
		buildLimitRow(labelParams, valueParams);
		accountView.setGravity(19);
		// In the five book rows the price and the volume each get weight 1, and every row is 40
		// dip tall.
		LinearLayout.LayoutParams priceValueParams = new LinearLayout.LayoutParams(-1, -2);
		priceValueParams.weight = 1.0F;
		LinearLayout.LayoutParams labelParams3 = new LinearLayout.LayoutParams(-1, -2);
		labelParams3.weight = 1.0F;
		int rowHeight = frame.dip(40);
		buildSell1Row(labelParams, labelParams3, priceValueParams, rowHeight);
		buildSell2Row(labelParams, labelParams3, priceValueParams, rowHeight);
		buildSell3Row(labelParams, labelParams3, priceValueParams, rowHeight);
		buildSell4Row(labelParams, labelParams3, priceValueParams, rowHeight);
		buildSell5Row(labelParams, labelParams3, priceValueParams, rowHeight);
		// Applies the bond labels for a tradeType already set to 3 or 4.
		switch (tradeType) {
		case 3:
			setBondConvertTitle();
			break;
		case 4:
			setBondRepurchaseTitle();
			break;
		default:
			break;
		}
	}

	/**
	 * Raises the price by one tick of 1/priceScale, and only once a code is set. With priceScale
	 * 100 and "10.05", decimalDigits is 2 and ticks is (int)((10.05 + 0.00001) * 100) + 1 = 1006,
	 * so the box shows "10.06". Without the offset, 10.05 * 100 is 1004.999..., which truncates to
	 * 1004 and would give back "10.05".
	 */
	public void increasePrice() {
		if (!AppUtil.isEmpty(stockCode)) {
			double current = AppUtil.toDouble(priceEdit.getText().toString(), 0.0);
			priceScale = AppUtil.getPriceScale(priceEdit.getText().toString(), priceScale);
			decimalDigits = new StringBuilder(String.valueOf(priceScale)).toString().length() - 1;
			// 加上极小值，避免浮点误差
			int ticks = (int) ((current + 1e-05) * priceScale) + 1;
			// The inner format builds the pattern first, so 2 digits gives "%.2f"; the value is
			// converted to float before formatting.
			String formatted = String.format(String.format("%%.%df", Integer.valueOf(decimalDigits)),
					Float.valueOf((float) ticks / priceScale));
			priceEdit.setText(formatted);
			// Calling the focus-lost handler treats a stepped price like a typed one. On
			// price-refresh pages this re-queries the max count with the new price.
			onEditFocusChanged(priceEdit, false);
			refreshView();
		}
	}

	/**
	 * Lowers the price by one tick using the same 0.00001 offset, and only once a code is set.
	 */
	public void decreasePrice() {
		if (!AppUtil.isEmpty(stockCode)) {
			double current = AppUtil.toDouble(priceEdit.getText().toString(), 0.0);
			priceScale = AppUtil.getPriceScale(priceEdit.getText().toString(), priceScale);
			decimalDigits = new StringBuilder(String.valueOf(priceScale)).toString().length() - 1;
			int ticks = (int) ((current + 1e-05) * priceScale) - 1;
			// The result never goes below zero: "0.00" gives ticks -1, which is clamped to 0, so
			// the box stays "0.00".
			int clamped = ticks < 0 ? 0 : ticks;
			String priceInput = String.format(String.format("%%.%df", Integer.valueOf(decimalDigits)),
					Float.valueOf((float) clamped / priceScale));
			priceEdit.setText(priceInput);
			onEditFocusChanged(priceEdit, false);
			refreshView();
		}
	}

	/**
	 * Adds volumeStep; a negative parsed value counts as 0. With a step of 100, 250 becomes 350
	 * and -5 becomes 100.
	 */
	public void increaseVolume() {
		if (!AppUtil.isEmpty(stockCode)) {
			int volume = AppUtil.toInt(volumeEdit.getText().toString());
			String format = String.format("%d", Integer.valueOf((volume < 0 ? 0 : volume) + volumeStep));
			volumeEdit.setText(format);
			refreshView();
		}
	}

	/**
	 * Subtracts volumeStep and shows 0 when the result falls below one step. With a step of 100,
	 * 300 gives 200, while 150 gives 50, which is under 100 and becomes 0.
	 */
	public void decreaseVolume() {
		if (!AppUtil.isEmpty(stockCode)) {
			int volume = AppUtil.toInt(volumeEdit.getText().toString()) - volumeStep;
			String format = String.format("%d", Integer.valueOf(volume < volumeStep ? 0 : volume));
			volumeEdit.setText(format);
			refreshView();
		}
	}

	/**
	 * Checks the form and raises a confirmation dialog but sends nothing itself. Code, price and
	 * volume are first taken from the boxes, so the checks and the message use what the user
	 * typed. A confirmed dialog comes back to onDialogResult with index 23, which sets
	 * requestPending and calls queryData to send the order.
	 */
	public void submitEntrust() {
		stockCode = codeEdit.getText().toString();
		entrustPrice = priceEdit.getText().toString();
		entrustVolume = volumeEdit.getText().toString();
		// The typed code must equal the code of the last quote reply, so a code that has been
		// typed but not queried is refused.
		if (!AppUtil.isEmpty(lastStockCode) && lastStockCode.equals(stockCode)) {
			if (accountList != null && accountList.length >= 1) {
				if (!AppUtil.isValidCode(stockCode)) {
					showMessage(941, frame.alertTitle, "请输入股票代码", 3);
				} else if (!AppUtil.isValidVolume(entrustVolume, true)) {
					showMessage(941, frame.alertTitle, "数量错误，请重新输入", 3);
				} else {
					// Pages 2103 and 2104, and a selected price type with code "0", reject an
					// invalid price. In every other case entrustPrice is blanked and the order
					// goes on without a price.
					if (!AppUtil.isValidPrice(entrustPrice, true)) {
						if (pageInfo.pageType == 2103 || pageInfo.pageType == 2104
								|| priceTypeList != null && selectedSubIndex < priceTypeList.length
								&& priceTypeList[selectedSubIndex][1].equals("0")) {
							showMessage(941, frame.alertTitle, "价格错误，请重新输入", 3);
							return;
						}
						entrustPrice = "";
					} else {
						if (!AppUtil.isValidVolume(entrustVolume, true)) {
							showMessage(941, "提示信息", "数量错误，请重新输入", 3);
							return;
						}
						if (accountList == null || accountList.length < 1) {
							showMessage(941, "提示信息", "尚未添加股东账号", 3);
							return;
						}
					}
					frame.hideSoftInput();
					// The confirmation lists account, code, name, price and volume. The switch
					// below adds a direction line, or rebuilds the text on pages 2151 and 2152.
					String msg = "股东账号：" + accountList[selectedIndex][0] + "\r\n股票代码：" + stockCode
							+ "\r\n股票名称：" + stockName + "\r\n委托价格：" + entrustPrice
							+ "\r\n委托数量：" + entrustVolume
							+ "\r\n是否同意发出该笔委托?";
					switch (pageInfo.pageType) {
					case 2103:
						msg = "委托买入\r\n" + msg;
						break;
					case 2104:
						msg = "委托卖出\r\n" + msg;
						break;
					case 2110:
						msg = "行权\r\n" + msg;
						break;
					case 2111:
						msg = (tradeType == 3 ? "债券转股\r\n" : "债券回售\r\n") + msg;
						break;
					case 2151:
					case 2152:
						// For price type "0" the text names a security instead of a stock and
						// keeps the price; other types show the price-type label in place of the
						// price.
						if (priceTypeList != null && selectedSubIndex < priceTypeList.length) {
							if (priceTypeList[selectedSubIndex][1].equals("0")) {
								msg = "股东账号：" + accountList[selectedIndex][0]
										+ "\r\n证券代码：" + stockCode
										+ "\r\n证券名称：" + stockName
										+ "\r\n委托价格：" + entrustPrice
										+ "\r\n委托数量：" + entrustVolume
										+ "\r\n是否同意发出该笔委托?";
								break;
							}
							msg = "股东账号：" + accountList[selectedIndex][0] + "\r\n证券代码："
									+ stockCode + "\r\n证券名称：" + stockName
									+ "\r\n委托方式：" + priceTypeList[selectedSubIndex][0]
									+ "\r\n委托数量：" + entrustVolume
									+ "\r\n是否同意发出该笔委托?";
						}
						break;
					case 12319:
						msg = "逆向回购\r\n" + msg;
						break;
					default:
						break;
					}
					// Pages other than 2103 and 2151 take the dialog type from tradeType. Pages
					// 2103 and 2151 use the batch result instead: -1 shows bankMoney alone, 0
					// appends it to the confirmation, and 1 or -2 confirm plainly for tradeType 0
					// or 5. With -1 or 0 and an empty bankMoney, nothing is shown.
					if (pageInfo.pageType != 2103 && pageInfo.pageType != 2151) {
						switch (tradeType) {
						case 0:
							showMessage(2103, "", msg, 0);
							break;
						case 1:
							showMessage(2104, "", msg, 0);
							break;
						case 2:
							showMessage(2110, "", msg, 0);
							break;
						case 3:
						case 4:
							showMessage(2111, "", msg, 0);
							break;
						case 5:
							showMessage(2151, "", msg, 0);
							break;
						case 6:
							showMessage(2152, "", msg, 0);
							break;
						default:
							break;
						}
					} else if (commBatchResult == -1) {
						if (!AppUtil.isEmpty(bankMoney)) {
							showMessage(941, "", bankMoney, 3);
						}
					} else if (commBatchResult == 0) {
						if (!AppUtil.isEmpty(bankMoney)) {
							String fullMsg = msg + "\r\n" + bankMoney;
							showMessage(pageInfo.pageType, "", fullMsg, 0);
						}
					} else if ((commBatchResult == 1 || commBatchResult == -2) && (tradeType == 0 || tradeType == 5)) {
						showMessage(pageInfo.pageType, "", msg, 0);
					}
				}
			} else {
				showMessage(941, frame.alertTitle, "尚未添加股东账号", 3);
			}
		} else {
			showMessage(941, frame.alertTitle, "股票代码信息查询错误!", 3);
		}
	}

	/**
	 * Opens the opposite page of the pair 2103/2104, 2151/2152 or 16010/16011. Phone mode opens it
	 * as a page; pad mode asks the PadViewGroup found by viewId to show it. A code of exactly
	 * maxCodeLength characters is first stored in PARAM_STOCKCODE for the new page's constructor
	 * to read.
	 */
	public void switchTradeDirection() {
		if (stockCode.length() == maxCodeLength) {
			AppUtil.setParam("PARAM_STOCKCODE", stockCode);
		}
		selectedIndex = 0;
		if (pageInfo.pageType == 2103) {
			if (AppState.config.phoneMode) {
				openPage(2104, false);
			} else {
				((PadViewGroup) frame.findView(viewId)).showPage(2104);
			}
		} else if (pageInfo.pageType == 2104) {
			if (AppState.config.phoneMode) {
				openPage(2103, false);
			} else {
				((PadViewGroup) frame.findView(viewId)).showPage(2103);
			}
		} else if (pageInfo.pageType == 2151) {
			if (AppState.config.phoneMode) {
				openPage(2152, false);
			} else {
				((PadViewGroup) frame.findView(viewId)).showPage(2152);
			}
		} else if (pageInfo.pageType == 2152) {
			if (AppState.config.phoneMode) {
				openPage(2151, false);
			} else {
				((PadViewGroup) frame.findView(viewId)).showPage(2151);
			}
		} else if (pageInfo.pageType == 16010) {
			if (AppState.config.phoneMode) {
				openPage(16011, false);
			} else {
				((PadViewGroup) frame.findView(viewId)).showPage(16011);
			}
		} else if (pageInfo.pageType == 16011) {
			if (AppState.config.phoneMode) {
				openPage(16010, false);
			} else {
				((PadViewGroup) frame.findView(viewId)).showPage(16010);
			}
		}
	}

	/**
	 * Clears every field parsed from quote and account replies and rebuilds the blank quote table.
	 * stockCode, entrustPrice and entrustVolume are not touched; callers clear them separately.
	 */
	protected void resetStockData() {
		refreshing = false;
		accountList = null;
		bankVolume = "";
		stockName = "";
		priceValue = "";
		totalVolume = "";
		extraInfo = "";
		prevClose = "";
		maxCount = "";
		buySellData = "";
		lastCode = "";
		priceChanged = false;
		resetQuoteTable();
	}

	public void updateTitle() {
		setTitleText(pageInfo.title, "", "");
	}

	/**
	 * Shows maxCount through formatVolume with a can-buy or can-sell prefix chosen by page type;
	 * on page 2103, "25000" becomes "可买 2.50万". When quoteLevel is 0 the view is hidden, and
	 * initLayout then builds the fund row, whose maxCountView shows the same count.
	 */
	public void updateAvailableText() {
		String text = formatVolume(maxCount, 2);
		switch (pageInfo.pageType) {
		case 2103:
		case 2151:
		case 3005:
		case 3007:
		case 3009:
		case 13016:
			text = "可买 " + text;
			break;
		case 2104:
		case 2152:
		case 3006:
		case 3008:
		case 3010:
		case 12319:
		case 13017:
			text = "可卖 " + text;
			break;
		default:
			break;
		}
		availableView.setText(text);
		if (AppState.config.quoteLevel == 0) {
			availableView.setVisibility(8);
		}
	}

	/**
	 * True for the eight listed broker ids; any other id returns false whatever the page type.
	 */
	public boolean brokerShowsArrows() {
		boolean flag = false;
		switch (AppState.config.brokerId) {
		case 1200:
		case 1502:
		case 1600:
		case 1602:
		case 2000:
		case 2100:
		case 2303:
		case 3100:
			flag = true;
			break;
		default:
			switch (pageInfo.pageType) {
			default:
				return flag;
			}
		}
		return flag;
	}

	/**
	 * Makes a column gap that is spacing wide for brokers 1602, 2000, 1502 and 3100 and zero wide
	 * otherwise. A height of 0 becomes -1, which fills the parent; withLine centres a 1 dip dark
	 * line inside it.
	 */
	protected View createVerticalDivider(boolean withLine, int height) {
		int width = 0;
		if ((AppState.config.brokerId == 1602)
				|| (AppState.config.brokerId == 2000)
				|| (AppState.config.brokerId == 1502)
				|| (AppState.config.brokerId == 3100)) {
			width = spacing;
		}
		if (height == 0) {
			height = -1;
		}
		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(17);
		layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		if (withLine) {
			ImageView line = new ImageView(getContext());
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(frame.dip(1), height);
			lineParams.gravity = 17;
			line.setLayoutParams(lineParams);
			line.setBackgroundColor(Color.rgb(43, 43, 43));
			layout.addView(line);
		}
		return layout;
	}

	/**
	 * Gives "" for an index past the end, so a short buysell split yields empty cells; index 25 of
	 * a 20-field split gives "".
	 */
	public String getItem(String[] items, int index) {
		return index < items.length && items != null ? items[index] : "";
	}

	/**
	 * Reads any code another page stored and sends a non-refresh quote query, so the account grid
	 * and the form are rebuilt through parseAccountData.
	 */
	@Override
	public void reload() {
		stockCode = AppUtil.getParam("PARAM_STOCKCODE", false);
		requestPending = false;
		queryData(false);
	}

	/**
	 * Routes dialog results. Type 941 alerts are ignored, 117 is the holdings picker, index 23
	 * confirms an order on the listed page types, 936 is the account or price-type picker, and 928
	 * is the bond operation picker. Index 23 is tested before types 936 and 928, so those pickers
	 * never act on item 23.
	 */
	@Override
	public void onDialogResult(int type, int index, String value) {
		if (type != 941) {
			if (type == 117) {
				// Copies the code column of the picked holdings row into the code box.
				codeEdit.setText(pageInfo.grid[index][stockIndexColumn]);
			} else if (index == 23) {
				switch (type) {
				case 2103:
				case 2104:
				case 2110:
				case 2111:
				case 2151:
				case 2152:
				case 12319:
				case 16010:
				case 16011:
					// Marks the next query as an order send; queryData then builds action 110, or
					// 350 or 351 on page 2111.
					requestPending = true;
					queryData(false);
					break;
				default:
					break;
				}
			} else if (index == 4) {
				switch (type) {
				default:
					break;
				}
			} else if (type == 936) {
				if (pendingPriceSelect) {
					selectedSubIndex = index;
					if (accountList != null && selectedIndex < accountList.length) {
						updatePriceTypes(accountList[selectedIndex][1]);
					}
					pendingPriceSelect = false;
				} else {
					selectedIndex = index;
					refreshAccount(selectedIndex);
				}
			} else if (type == 928) {
				operationIndex = index;
				switch (operationIndex) {
				case 0:
					tradeType = 3;
					setBondConvertTitle();
					break;
				case 1:
					tradeType = 4;
					setBondRepurchaseTitle();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Stores the parameters as shareText and sends action 41139 as a non-refresh request;
	 * buildShareRequest reads the keys and onShareResponse shows the reply.
	 */
	public void startShare(int start, boolean shareWithChart, String parameters) {
		shareText = parameters;
		TradeRequest request = new TradeRequest(41139, 0, this);
		if (request != null) {
			request.refresh = false;
			request.send();
		}
	}

	/**
	 * Builds the row holding latest price and total volume; the latest price gets the quote price
	 * click handler.
	 */
	protected void buildLatestRow(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams valueParams) {
		latestRow = new LinearLayout(getContext());
		latestRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		latestRow.setOrientation(0);
		latestRow.setGravity(19);
		latestRow.setPadding(spacing * 3, 0, 0, spacing);
		latestLabel = new TextView(getContext());
		latestLabel.setLayoutParams(labelParams);
		latestLabel.setTextSize(frame.textSize);
		latestLabel.setText("最新");
		latestLabel.setGravity(17);
		latestValue = new TextView(getContext());
		latestValue.setLayoutParams(valueParams);
		latestValue.setTextSize(frame.textSize);
		setPriceClickListener(latestValue);
		latestValue.setGravity(17);
		totalVolumeLabel = new TextView(getContext());
		totalVolumeLabel.setLayoutParams(labelParams);
		totalVolumeLabel.setTextSize(frame.textSize);
		totalVolumeLabel.setText("总量");
		totalVolumeLabel.setGravity(17);
		totalVolumeValue = new TextView(getContext());
		totalVolumeValue.setLayoutParams(valueParams);
		totalVolumeValue.setTextSize(frame.textSize);
		totalVolumeValue.setGravity(17);
		latestRow.addView(latestLabel);
		latestRow.addView(latestValue);
		latestRow.addView(createVerticalDivider(false, 0));
		latestRow.addView(totalVolumeLabel);
		latestRow.addView(totalVolumeValue);
	}

	/**
	 * Builds the level-one row: ask label, price and volume, a 1 dip divider, then bid label,
	 * price and volume. Both prices get the quote price click handler. The level two to five
	 * builders repeat this layout.
	 */
	protected void buildSell1Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams valueParams,
			LinearLayout.LayoutParams volParams, int rowHeight) {
		sell1Row = new LinearLayout(getContext());
		sell1Row.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
		sell1Row.setOrientation(0);
		sell1Row.setGravity(19);
		sell1Row.setPadding(spacing * 3, 0, 0, spacing);
		sell1Label = new TextView(getContext());
		sell1Label.setLayoutParams(labelParams);
		sell1Label.setTextSize(frame.textSize);
		sell1Label.setText("卖一");
		sell1Value = new TextView(getContext());
		sell1Value.setLayoutParams(valueParams);
		sell1Value.setSingleLine();
		sell1Value.setTextSize(frame.textSize);
		setPriceClickListener(sell1Value);
		sell1Vol = new TextView(getContext());
		sell1Vol.setLayoutParams(volParams);
		sell1Vol.setTextSize(frame.textSize);
		sell1Vol.setGravity(1);
		buy1Label = new TextView(getContext());
		buy1Label.setLayoutParams(labelParams);
		buy1Label.setTextSize(frame.textSize);
		buy1Label.setText("买一");
		buy1Value = new TextView(getContext());
		buy1Value.setLayoutParams(valueParams);
		buy1Value.setTextSize(frame.textSize);
		setPriceClickListener(buy1Value);
		buy1Vol = new TextView(getContext());
		buy1Vol.setLayoutParams(volParams);
		buy1Vol.setTextSize(frame.textSize);
		buy1Vol.setGravity(1);
		sell1Row.addView(sell1Label);
		sell1Row.addView(sell1Value);
		sell1Row.addView(sell1Vol);
		sell1Row.addView(createVerticalDivider(true, rowHeight));
		sell1Row.addView(buy1Label);
		sell1Row.addView(buy1Value);
		sell1Row.addView(buy1Vol);
	}

	/**
	 * Attaches a QuotePriceClickListener bound to this panel and to the given view.
	 */
	protected void setPriceClickListener(TextView view) {
		view.setOnClickListener(new QuotePriceClickListener(this, view));
	}

	/**
	 * 1108 re-queries the current code, 1111 switches direction, and 1112 ends the request state.
	 * The order ids submit unless a request is in flight; any other id goes to the base layout.
	 */
	@Override
	public void onAction(ActionEvent event) {
		switch (event.id) {
		case 1108:
			requestPending = false;
			if (!AppUtil.isEmpty(stockCode)) {
				queryData(false);
			}
			break;
		case 1111:
			switchTradeDirection();
			break;
		case 1112:
			{
				updateRequestState(2, 0, event.id);
				break;
			}
		case 2103:
		case 2104:
		case 2110:
		case 2111:
		case 2151:
		case 2152:
		case 12319:
			if (!requesting) {
				submitEntrust();
			}
			break;
		default:
			super.onAction(event);
			break;
		}
	}

	/**
	 * When the enabled price box loses focus on a page where isPriceRefreshPage holds, this sets
	 * priceChanged and re-queries. buildPriceRequest then sends the typed Price, and the reply
	 * refreshes only the counts.
	 */
	@Override
	public void onEditFocusChanged(tztEditText edit, boolean focused) {
		super.onEditFocusChanged(edit, focused);
		if (edit == priceEdit && priceEdit.isEnabled() && priceEdit.isClickable() && !focused
				&& isPriceRefreshPage(pageInfo.pageType)) {
			priceChanged = true;
			queryData(false);
		}
	}

	/**
	 * Only negative error codes count as failures; any other code goes to onRequestMessage. On a
	 * failed data query, or on action 150 or 151, the price-edit flag and the state are cleared
	 * before updateRequestState resets the form.
	 */
	@Override
	public void onRequestError(String message, int reqID, TradeRequest reqData) {
		if (requesting) {
			showProgress(false, true, 100);
		}
		if (!AppUtil.isEmpty(message)) {
			if (reqData.errorCode < 0) {
				if (reqData.isDataQuery() || (reqData.action == 150) || (reqData.action == 151)) {
					if (priceChanged) {
						priceChanged = false;
					}
					clearState();
				}
				updateRequestState(2, reqData.errorCode, reqData.action);
				// Error -77 on action 150 for broker 1602 uses dialog type 950 and is not shown
				// for refresh requests, so timer refreshes fail silently. All other errors use
				// type 938 with last argument 3.
				boolean flag = (reqData.action == 150) && (reqData.errorCode == -77)
						&& (AppState.config.brokerId == 1602);
				int dialogType;
				if (flag) {
					dialogType = 950;
				} else {
					dialogType = 938;
				}
				if (flag) {
					if (!reqData.refresh) {
						showMessage(dialogType, "", message, 0);
					}
				} else {
					showMessage(dialogType, "", message, 3);
				}
			} else {
				onRequestMessage(message, reqID);
			}
		}
	}

	/**
	 * Sends a background quote refresh for the current code: 150 on buy pages, 151 on sell pages
	 * and 43 on 16010 and 16011. Nothing is sent while a request runs, while an order is pending,
	 * when the code is empty, or on pages 2110 and 2111. Setting refreshing makes dealAfterGetData
	 * leave the boxes alone.
	 */
	@Override
	public void refreshStock(boolean refresh) {
		if (!requesting) {
			refreshing = true;
			TradeRequest request = null;
			switch (pageInfo.pageType) {
			case 2103:
			case 2151:
				if (!requestPending && !AppUtil.isEmpty(stockCode)) {
					request = new TradeRequest(150, 1, this);
					// Refresh requests are created with showWait off.
					request.showWait = false;
				}
				break;
			case 2104:
			case 2152:
			case 12319:
				if (!requestPending && !AppUtil.isEmpty(stockCode)) {
					request = new TradeRequest(151, 1, this);
					request.showWait = false;
				}
				break;
			case 2110:
			case 2111:
				break;
			case 16010:
			case 16011:
				if (!requestPending && !AppUtil.isEmpty(stockCode)) {
					request = new TradeRequest(43, 0, this);
					request.showWait = false;
				}
				break;
			default:
				return;
			}
			if (request != null) {
				request.refresh = refresh;
				request.send();
			}
		}
	}

	/**
	 * When the base layout reports the state handled, wipes the code, order fields and quote data,
	 * then passes a blank TradeRequest to updateRequest, swallowing any exception.
	 */
	@Override
	public boolean updateRequestState(int state, int errorCode, int action) {
		boolean handled = super.updateRequestState(state, errorCode, action);
		if (handled) {
			requestPending = false;
			resetStockData();
			stockCode = "";
			entrustPrice = "";
			entrustVolume = "";
			maxCount = "";
			shareText = "";
			direction = "";
			clearState();
			try {
				updateRequest(new TradeRequest(0, 0, null));
			} catch (Exception e) {
			}
		}
		return handled;
	}

	/**
	 * Dispatches on the action: orders 110, 350, 351 and 5102; account queries 117 and 5106; quote
	 * queries 150, 151 and 159; sharing 41139. Each builder shown fills the request in place and
	 * returns null, and unknown actions also return null.
	 */
	@Override
	public byte[] buildRequest(TradeRequest request) {
		byte[] data;
		switch (request.action) {
		case 110:
		case 350:
		case 351:
		case 5102:
			data = buildEntrustRequest(request);
			break;
		case 117:
		case 5106:
			data = buildAccountQuery(request);
			break;
		case 150:
		case 151:
		case 159:
			data = buildPriceRequest(request);
			break;
		case 41139:
			data = buildShareRequest(request);
			break;
		default:
			data = null;
			break;
		}
		return data;
	}

	protected void addExtraRows() {
	}

	/**
	 * Builds the code row: a label, a numeric code box limited to 6 characters, and the stock
	 * name. Sell-side pages attach a CodeDropDownListener to the box's right side, with a
	 * drop-down drawable except for broker 2800. Page 12345 locks the box.
	 */
	protected void buildCodeRow() {
		// On page 2111 the operation header sits above, so this row uses the centre background and
		// no top padding.
		headerLayout = pageInfo.pageType != 2111
				? createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellheadernoline"), 1)
				: createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
		headerLayout.setPadding(headerLayout.getPaddingLeft(), (pageInfo.pageType != 2111 ? headerLayout.getPaddingTop()
				: 0), headerLayout.getPaddingRight(), 0);
		String codeString = "股票代码";
		// Brokers 1500 and 1501 use the securities-code wording for the label and the box.
		if (AppState.config.brokerId == 1500
				|| AppState.config.brokerId == 1501) {
			codeString = "证券代码";
		}
		TextView codeView = createLabel(codeString, -1,
				frame.labelTextSize, -2, 0);
		LinearLayout.LayoutParams paddingLayout = new LinearLayout.LayoutParams(-2, -2);
		paddingLayout.rightMargin = smallGap;
		codeView.setLayoutParams(paddingLayout);
		codeEdit = createEdit(codeString, fieldWidth, -2);
		// Input type 2 is the numeric input class.
		codeEdit.setInputType(2);
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		if (!AppUtil.isEmpty(stockCode)) {
			codeEdit.setText(stockCode);
		}
		registerEdit(codeEdit);
		switch (pageInfo.pageType) {
		case 2104:
		case 2152:
		case 3006:
		case 3008:
		case 3010:
		case 4633:
		case 4635:
		case 4637:
		case 12319:
		case 13017:
			if (AppState.config.brokerId != 2800) {
				codeEdit.setRightDrawable(
						getResources().getDrawable(
								AppUtil.getResourceId(
										AppState.activity,
										"tzt_edittext_dlgbg")),
						true);
			}
			codeEdit.setOnRightClickListener(new CodeDropDownListener(this));
			break;
		case 12345:
			codeEdit.setEnabled(false);
			codeEdit.setClickable(false);
			break;
		default:
			break;
		}
		stockNameView = new TextView(getContext());
		stockNameView.setLayoutParams(new LinearLayout.LayoutParams(frame.dip(90), -2));
		stockNameView.setTextSize(frame.textSize);
		headerLayout.addView(codeView);
		headerLayout.addView(codeEdit);
		headerLayout.addView(stockNameView);
		if (AppState.config.brokerId == 1602
				|| AppState.config.brokerId == 2000
				|| AppState.config.brokerId == 1502
				|| AppState.config.brokerId == 3100) {
			codeView.setTextSize(frame.labelTextSize + 2);
			stockNameView.setPadding(spacing,
					stockNameView.getPaddingTop(),
					stockNameView.getPaddingRight(),
					stockNameView.getPaddingBottom());
		}
	}

	/**
	 * Builds the account row: a label and a tappable view showing a prompt until refreshAccount
	 * writes an account into it.
	 */
	protected void buildAccountRow() {
		accountLayout = createRow(AppUtil.getResourceId(getContext(),
				"tzt_tablegroupcellcenternoline"), 0);
		accountLayout.setPadding(accountLayout.getPaddingLeft(), 0, accountLayout.getPaddingRight(), 0);
		TextView accountLabel = createLabel("股东账号",
				-1, frame.labelTextSize, -2, 0);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-2, -2);
		layoutParams1.rightMargin = smallGap;
		accountLabel.setLayoutParams(layoutParams1);
		accountView = createLabel(" 点击选择账号", -1,
				frame.labelTextSize, frame.dip(panelWidth() / 2), 8);
		accountView.setBackgroundDrawable(AppUtil.accountBackground);
		accountView.setHint(" 点击选择账号");
		accountView.setTextColor(AppUtil.colorText);
		accountView.setPadding(spacing * 2, 0, 0, 0);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, frame.dip(45));
		layoutParams2.weight = 1.0F;
		accountView.setGravity(17);
		accountView.setLayoutParams(layoutParams2);
		accountView.setOnClickListener(accountClick);
		accountLayout.addView(accountLabel);
		accountLayout.addView(accountView);
		if (AppState.config.brokerId == 1602
				|| AppState.config.brokerId == 2000
				|| AppState.config.brokerId == 1502
				|| AppState.config.brokerId == 3100) {
			accountLabel.setTextSize(frame.labelTextSize + 2);
		}
	}

	/**
	 * Only pages 2151 and 2152 get a price-type row. Its lists for SH and SZ accounts come from
	 * the settings keys tztstockpricetypehz and tztstockpricetypesz. On other pages
	 * entrustTypeLayout stays null and initLayout skips it.
	 */
	protected void buildEntrustTypeRow() {
		switch (pageInfo.pageType) {
		case 2151:
		case 2152:
			{
				entrustTypeLayout = createRow(AppUtil.getResourceId(getContext(),
						"tzt_tablegroupcellcenternoline"), 0);
				entrustTypeLayout.setPadding(entrustTypeLayout.getPaddingLeft(), 0, entrustTypeLayout.getPaddingRight(), 0);
				TextView entrustTypeLabel = createLabel("委托方式",
						-1, frame.labelTextSize, -2, 0);
				LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
				layoutParams3.rightMargin = smallGap;
				entrustTypeLabel.setLayoutParams(layoutParams3);
				shPriceTypes = AppUtil.parseBar(AppState.getSystemSettings().getString(
						"tztstockpricetypehz", 4));
				szPriceTypes = AppUtil.parseBar(AppState.getSystemSettings().getString(
						"tztstockpricetypesz", 4));
				entrustTypeBox = createRow(AppUtil.getResourceId(
						getContext(), "tzt_tablegroupcellcenternoline"), 0);
				entrustTypeView = createLabel("委托方式", -1,
						frame.labelTextSize, frame.dip(panelWidth() / 2), 8);
				entrustTypeView.setBackgroundDrawable(AppUtil.priceTypeBackground);
				entrustTypeView.setHint(" 委托方式");
				entrustTypeView.setTextColor(AppUtil.colorText);
				LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, frame.dip(45));
				layoutParams4.weight = 1.0F;
				entrustTypeView.setLayoutParams(layoutParams4);
				entrustTypeView.setOnClickListener(entrustTypeClick);
				entrustTypeView.setPadding(spacing * 2, 0, 0, 0);
				entrustTypeView.setGravity(16);
				entrustTypeLayout.addView(entrustTypeLabel);
				entrustTypeLayout.addView(entrustTypeView);
				if (AppState.config.brokerId == 1602
						|| AppState.config.brokerId == 2000
						|| AppState.config.brokerId == 1502
						|| AppState.config.brokerId == 3100) {
					entrustTypeLabel.setTextSize(frame.labelTextSize + 2);
				}
				break;
			}
		default:
			break;
		}
	}

	/**
	 * Builds the price row: label, down arrow, price box, up arrow. The box accepts decimal
	 * numbers (input type 8194, numeric plus decimal flag) and starts with any PARAM_STOCKPRICE
	 * value. For brokers 1602, 2000, 1502 and 3100 the arrows get no margins and the box takes the
	 * spare width by weight 1.
	 */
	protected void buildPriceRow() {
		priceRow = createRow(AppUtil.getResourceId(getContext(),
				"tzt_tablegroupcellcenternoline"), 0);
		priceRow.setPadding(priceRow.getPaddingLeft(), 0, priceRow.getPaddingRight(), 0);
		entrustPriceLabel = createLabel("委托价格", -1,
				frame.labelTextSize, -2, 0);
		LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-2, -2);
		layoutParams5.rightMargin = smallGap;
		entrustPriceLabel.setLayoutParams(layoutParams5);
		priceDownArrow = new ImageView(getContext());
		LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(
				arrowSize(), arrowSize());
		if (AppState.config.brokerId != 1602
				&& AppState.config.brokerId != 2000
				&& AppState.config.brokerId != 1502
				&& AppState.config.brokerId != 3100) {
			layoutParams7.setMargins(spacing, 0, spacing, 0);
		} else {
			layoutParams7.setMargins(0, 0, 0, 0);
		}
		priceDownArrow.setLayoutParams(layoutParams7);
		if (AppState.config.brokerId == 1600) {
			priceDownArrow.setImageResource(AppUtil.getResourceId(getContext(),
					"tzt_arrowdown"));
		} else if (AppState.config.brokerId != 1602
				&& AppState.config.brokerId != 2000
				&& AppState.config.brokerId != 1502) {
			priceDownArrow.setImageResource(AppUtil.getResourceId(getContext(),
					"tzt_arrowdown1"));
		} else {
			priceDownArrow.setImageResource(AppUtil.getResourceId(getContext(),
					"tzt_arrowdown_cft"));
		}
		priceDownArrow.setOnClickListener(new PriceDownClickListener(this));
		// With arrows kept, the box is one arrow plus spacing narrower than fieldWidth.
		if (hasRightArrow) {
			priceEdit = createEdit("委托价格", fieldWidth
					- (arrowSize() + spacing), -2);
		} else {
			priceEdit = createEdit("委托价格", fieldWidth,
					-2);
		}
		priceEdit.setInputType(8194);
		registerPriceEdit(priceEdit);
		String savedPrice = AppUtil.getParam("PARAM_STOCKPRICE", true);
		if (savedPrice != null && savedPrice.length() > 0) {
			priceEdit.setText(savedPrice);
		}
		priceUpArrow = new ImageView(getContext());
		LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(
				arrowSize(), arrowSize());
		if (AppState.config.brokerId != 1602
				&& AppState.config.brokerId != 2000
				&& AppState.config.brokerId != 1502
				&& AppState.config.brokerId != 3100) {
			layoutParams9.setMargins(spacing, 0, 0, 0);
		} else {
			layoutParams9.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) priceEdit
					.getLayoutParams();
			layoutParams.weight = 1.0F;
			priceEdit.setLayoutParams(layoutParams);
		}
		priceUpArrow.setLayoutParams(layoutParams9);
		if (AppState.config.brokerId == 1600) {
			priceUpArrow.setImageResource(AppUtil.getResourceId(getContext(),
					"tzt_arrowup"));
		} else if (AppState.config.brokerId != 1602
				&& AppState.config.brokerId != 2000
				&& AppState.config.brokerId != 1502) {
			priceUpArrow.setImageResource(AppUtil.getResourceId(getContext(),
					"tzt_arrowup1"));
		} else {
			priceUpArrow.setImageResource(AppUtil.getResourceId(getContext(),
					"tzt_arrowup_cft"));
		}
		priceUpArrow.setOnClickListener(new PriceUpClickListener(this));
		priceRow.addView(entrustPriceLabel);
		priceRow.addView(priceDownArrow);
		priceRow.addView(priceEdit);
		priceRow.addView(priceUpArrow);
		switch (pageInfo.pageType) {
		case 12345:
			priceEdit.setEnabled(false);
			priceEdit.setClickable(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the volume row as a vertical container around one horizontal row: label, down arrow,
	 * numeric box, up arrow, and the can-buy or can-sell text. A PARAM_STOCKCOUNT value fills both
	 * the box and entrustVolume.
	 */
	protected void buildVolumeRow() {
		volumeRow = createRow(AppUtil.getResourceId(getContext(),
				"tzt_tablegroupcellcenternoline"), 0);
		volumeRow.setOrientation(1);
		LinearLayout innerRow = createRow(-1, 0);
		innerRow.setPadding(innerRow.getPaddingLeft(), 0, volumeRow.getPaddingRight(), 0);
		volumeRow.setPadding(0, 0, 0, 0);
		entrustVolumeLabel = createLabel("委托数量", -1,
				frame.labelTextSize, -2, 0);
		LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-2, -2);
		layoutParams10.rightMargin = smallGap;
		entrustVolumeLabel.setLayoutParams(layoutParams10);
		volumeDownArrow = new ImageView(getContext());
		LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(
				arrowSize(), arrowSize());
		if (AppState.config.brokerId != 1602
				&& AppState.config.brokerId != 2000
				&& AppState.config.brokerId != 1502
				&& AppState.config.brokerId != 3100) {
			layoutParams12.setMargins(spacing, 0, spacing, 0);
		} else {
			layoutParams12.setMargins(0, 0, 0, 0);
		}
		volumeDownArrow.setLayoutParams(layoutParams12);
		if (AppState.config.brokerId != 1602
				&& AppState.config.brokerId != 2000
				&& AppState.config.brokerId != 1502) {
			volumeDownArrow.setImageResource(AppUtil.getResourceId(
					getContext(), "tzt_arrowdown1"));
		} else {
			volumeDownArrow.setImageResource(AppUtil.getResourceId(
					getContext(), "tzt_arrowdown_cft"));
		}
		volumeDownArrow.setOnClickListener(new VolumeDownClickListener(this));
		if (hasRightArrow) {
			volumeEdit = createEdit("委托数量", fieldWidth
					- (arrowSize() + spacing), -2);
		} else {
			volumeEdit = createEdit("委托数量", fieldWidth,
					-2);
		}
		volumeEdit.setInputType(2);
		registerEdit(volumeEdit);
		String volumeValue = AppUtil.getParam("PARAM_STOCKCOUNT", true);
		if (volumeValue != null && volumeValue.length() > 0) {
			entrustVolume = volumeValue;
			volumeEdit.setText(volumeValue);
		}
		volumeUpArrow = new ImageView(getContext());
		LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(
				arrowSize(), arrowSize());
		if (AppState.config.brokerId != 1602
				&& AppState.config.brokerId != 2000
				&& AppState.config.brokerId != 1502
				&& AppState.config.brokerId != 3100) {
			layoutParams14.setMargins(spacing, 0, 0, 0);
		} else {
			layoutParams14.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams layoutParams13 = (LinearLayout.LayoutParams) volumeEdit
					.getLayoutParams();
			layoutParams13.weight = 1.0F;
			volumeEdit.setLayoutParams(layoutParams13);
			innerRow.setPadding(spacing, innerRow.getPaddingTop(), spacing,
					innerRow.getPaddingBottom());
		}
		volumeUpArrow.setLayoutParams(layoutParams14);
		if (AppState.config.brokerId != 1602
				&& AppState.config.brokerId != 2000
				&& AppState.config.brokerId != 1502) {
			volumeUpArrow.setImageResource(AppUtil.getResourceId(
					getContext(), "tzt_arrowup1"));
		} else {
			volumeUpArrow.setImageResource(AppUtil.getResourceId(
					getContext(), "tzt_arrowup_cft"));
		}
		volumeUpArrow.setOnClickListener(new VolumeUpClickListener(this));
		availableView = new TextView(getContext());
		availableView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		availableView.setTextSize(frame.textSize);
		// The can-buy text wraps to at most two lines and ends longer text with an ellipsis.
		availableView.setMaxLines(2);
		availableView.setEllipsize(TextUtils.TruncateAt.END);
		availableView.setMarqueeRepeatLimit(-1);
		setCountClickListener(availableView);
		innerRow.addView(entrustVolumeLabel);
		innerRow.addView(volumeDownArrow);
		innerRow.addView(volumeEdit);
		innerRow.addView(volumeUpArrow);
		innerRow.addView(availableView);
		volumeRow.addView(innerRow);
		switch (pageInfo.pageType) {
		case 12345:
			volumeEdit.setEnabled(false);
			volumeEdit.setClickable(false);
			break;
		default:
			break;
		}
	}

	/**
	 * For brokers 1602, 2000, 1502 and 3100, paints the input rows one grey and the quote rows a
	 * darker grey. The price-type and fund rows are null-checked because only some pages and quote
	 * levels build them.
	 */
	protected void applyTheme() {
		if ((AppState.config.brokerId == 1602) || (AppState.config.brokerId == 2000)
				|| (AppState.config.brokerId == 1502) || (AppState.config.brokerId == 3100)) {
			int color1 = Color.rgb(62, 62, 62);
			int color2 = Color.rgb(34, 34, 34);
			headerLayout.setBackgroundColor(color1);
			accountLayout.setBackgroundColor(color1);
			if (entrustTypeLayout != null) {
				entrustTypeLayout.setBackgroundColor(color1);
			}
			priceRow.setBackgroundColor(color1);
			volumeRow.setBackgroundColor(color1);
			latestRow.setBackgroundColor(color2);
			changeRow.setBackgroundColor(color2);
			limitRow.setBackgroundColor(color2);
			sell1Row.setBackgroundColor(color2);
			sell2Row.setBackgroundColor(color2);
			sell3Row.setBackgroundColor(color2);
			sell4Row.setBackgroundColor(color2);
			sell5Row.setBackgroundColor(color2);
			if (fundRow != null) {
				fundRow.setBackgroundColor(color2);
			}
		}
	}

	/**
	 * Keeps the first dot position plus tailLength characters, the dot counted among them. "12.345"
	 * with 2 gives "12.3". A dot in position 0 or no dot leaves the text unchanged.
	 */
	public String truncateDecimals(String text, int tailLength) {
		if (!AppUtil.isEmpty(text)) {
			int k = text.indexOf(".");
			if ((k > 0) && (text.length() > tailLength + k)) {
				text = text.substring(0, k + tailLength);
			}
		}
		return text;
	}

	/**
	 * Change and current-volume row, hidden when quoteLevel is 0.
	 */
	protected void buildChangeRow(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams valueParams) {
		changeRow = new LinearLayout(getContext());
		changeRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		changeRow.setOrientation(0);
		changeRow.setGravity(19);
		changeRow.setPadding(spacing * 3, 0, 0, spacing);
		upRateLabel = new TextView(getContext());
		upRateLabel.setLayoutParams(labelParams);
		upRateLabel.setTextSize(frame.textSize);
		upRateLabel.setText("涨幅");
		upRateLabel.setGravity(17);
		upRateValue = new TextView(getContext());
		upRateValue.setLayoutParams(valueParams);
		upRateValue.setTextSize(frame.textSize);
		upRateValue.setGravity(17);
		volLabel = new TextView(getContext());
		volLabel.setLayoutParams(labelParams);
		volLabel.setTextSize(frame.textSize);
		volLabel.setText("现量");
		volLabel.setGravity(17);
		volValue = new TextView(getContext());
		volValue.setLayoutParams(valueParams);
		volValue.setTextSize(frame.textSize);
		volValue.setGravity(17);
		changeRow.addView(upRateLabel);
		changeRow.addView(upRateValue);
		changeRow.addView(createVerticalDivider(false, 0));
		changeRow.addView(volLabel);
		changeRow.addView(volValue);
		if (AppState.config.quoteLevel == 0) {
			changeRow.setVisibility(8);
		}
	}

	protected void buildSell2Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams valueParams,
			LinearLayout.LayoutParams volParams, int rowHeight) {
		sell2Row = new LinearLayout(getContext());
		sell2Row.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
		sell2Row.setOrientation(0);
		sell2Row.setGravity(19);
		sell2Row.setPadding(spacing * 3, 0, 0, spacing);
		sell2Label = new TextView(getContext());
		sell2Label.setLayoutParams(labelParams);
		sell2Label.setTextSize(frame.textSize);
		sell2Label.setText("卖二");
		sell2Value = new TextView(getContext());
		sell2Value.setLayoutParams(valueParams);
		sell2Value.setSingleLine();
		sell2Value.setTextSize(frame.textSize);
		setPriceClickListener(sell2Value);
		sell2Vol = new TextView(getContext());
		sell2Vol.setLayoutParams(volParams);
		sell2Vol.setTextSize(frame.textSize);
		sell2Vol.setGravity(1);
		buy2Label = new TextView(getContext());
		buy2Label.setLayoutParams(labelParams);
		buy2Label.setTextSize(frame.textSize);
		buy2Label.setText("买二");
		buy2Value = new TextView(getContext());
		buy2Value.setLayoutParams(valueParams);
		buy2Value.setTextSize(frame.textSize);
		setPriceClickListener(buy2Value);
		buy2Vol = new TextView(getContext());
		buy2Vol.setLayoutParams(volParams);
		buy2Vol.setTextSize(frame.textSize);
		buy2Vol.setGravity(1);
		sell2Row.addView(sell2Label);
		sell2Row.addView(sell2Value);
		sell2Row.addView(sell2Vol);
		sell2Row.addView(createVerticalDivider(true, rowHeight));
		sell2Row.addView(buy2Label);
		sell2Row.addView(buy2Value);
		sell2Row.addView(buy2Vol);
	}

	/**
	 * Attaches a CountClickListener bound to this panel.
	 */
	protected void setCountClickListener(TextView view) {
		view.setOnClickListener(new CountClickListener(this));
	}

	/**
	 * Order and share replies go to their handlers and return at once. Holdings and quote replies
	 * are parsed, then updateRequest, initData (errors logged) and notifyDataChanged run. A
	 * refresh quote reply updates only quote data; a non-refresh one resets the account choice to
	 * row 0 and parses the full reply.
	 */
	@Override
	public synchronized void onResponse(TradeRequest data) {
		switch (data.action) {
		case 110:
		case 350:
		case 351:
		case 5102:
			{
				onEntrustResponse(data);
				return;
			}
		case 117:
		case 5106:
			{
				parseHoldingList(data);
				break;
			}
		case 150:
		case 151:
		case 159:
			{
				if (data.refresh) {
					parseStockData(data);
					break;
				}
				selectedIndex = 0;
				parseAccountData(data);
				break;
			}
		case 41139:
			{
				onShareResponse(data);
				return;
			}
		default:
			return;
		}
		updateRequest(data);
		try {
			initData();
		} catch (Exception e) {
			LogUtil.error("", "initData Error");
			LogUtil.debug("error", LogUtil.getStackTrace(e));
		}
		notifyDataChanged();
	}

	/**
	 * Adds an EditTextWatcher for this panel and box before the base registration; the code and
	 * volume boxes come through here, and the price box uses registerPriceEdit.
	 */
	@Override
	public void registerEdit(tztEditText edit) {
		edit.addTextChangedListener(new EditTextWatcher(this, edit));
		super.registerEdit(edit);
	}

	/**
	 * Writes text into the total volume cell when it exists; flag only goes to the debug log.
	 */
	public void setCountTextView(String text, String flag) {
		if (totalVolumeValue != null) {
			totalVolumeValue.setText(text);
		}
		LogUtil.debug("setCountTextView", "flag=" + flag);
	}

	/**
	 * Compares price with base as integers with the decimal point removed. With prevClose "10.00",
	 * base is 1000; "10.25" gives 1025 and colorUp, and "9.80" gives 980 and colorDown. Order
	 * matches prices only when both values carry the same number of decimals. Any exception gives
	 * colorNormal.
	 */
	public int compareWithPrice(String price, int base) {
		int value;
		try {
			value = AppUtil.toInt(stripDecimal(price));
		} catch (Exception e) {
			return AppUtil.colorNormal;
		}
		return value > base ? AppUtil.colorUp
				: value < base ? AppUtil.colorDown : AppUtil.colorNormal;
	}

	/**
	 * Builds the limit-up and limit-down row; both values get the quote price click handler.
	 */
	protected void buildLimitRow(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams valueParams) {
		limitRow = new LinearLayout(getContext());
		limitRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		limitRow.setOrientation(0);
		limitRow.setGravity(19);
		limitRow.setPadding(spacing * 3, 0, 0, spacing);
		limitUpLabel = new TextView(getContext());
		limitUpLabel.setLayoutParams(labelParams);
		limitUpLabel.setTextSize(frame.textSize);
		limitUpLabel.setText("涨停");
		limitUpLabel.setGravity(17);
		limitUpValue = new TextView(getContext());
		limitUpValue.setLayoutParams(valueParams);
		limitUpValue.setTextSize(frame.textSize);
		limitUpValue.setGravity(17);
		setPriceClickListener(limitUpValue);
		limitDownLabel = new TextView(getContext());
		limitDownLabel.setLayoutParams(labelParams);
		limitDownLabel.setTextSize(frame.textSize);
		limitDownLabel.setText("跌停");
		limitDownLabel.setGravity(17);
		limitDownValue = new TextView(getContext());
		limitDownValue.setLayoutParams(valueParams);
		limitDownValue.setTextSize(frame.textSize);
		limitDownValue.setGravity(17);
		setPriceClickListener(limitDownValue);
		limitRow.addView(limitUpLabel);
		limitRow.addView(limitUpValue);
		limitRow.addView(createVerticalDivider(false, 0));
		limitRow.addView(limitDownLabel);
		limitRow.addView(limitDownValue);
	}

	protected void buildSell3Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams valueParams,
			LinearLayout.LayoutParams volParams, int rowHeight) {
		sell3Row = new LinearLayout(getContext());
		sell3Row.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
		sell3Row.setOrientation(0);
		sell3Row.setGravity(19);
		sell3Row.setPadding(spacing * 3, 0, 0, spacing);
		sell3Label = new TextView(getContext());
		sell3Label.setLayoutParams(labelParams);
		sell3Label.setTextSize(frame.textSize);
		sell3Label.setText("卖三");
		sell3Value = new TextView(getContext());
		sell3Value.setLayoutParams(valueParams);
		sell3Value.setSingleLine();
		sell3Value.setTextSize(frame.textSize);
		setPriceClickListener(sell3Value);
		sell3Vol = new TextView(getContext());
		sell3Vol.setLayoutParams(volParams);
		sell3Vol.setTextSize(frame.textSize);
		sell3Vol.setGravity(1);
		buy3Label = new TextView(getContext());
		buy3Label.setLayoutParams(labelParams);
		buy3Label.setTextSize(frame.textSize);
		buy3Label.setText("买三");
		buy3Value = new TextView(getContext());
		buy3Value.setLayoutParams(valueParams);
		buy3Value.setTextSize(frame.textSize);
		setPriceClickListener(buy3Value);
		buy3Vol = new TextView(getContext());
		buy3Vol.setLayoutParams(volParams);
		buy3Vol.setTextSize(frame.textSize);
		buy3Vol.setGravity(1);
		sell3Row.addView(sell3Label);
		sell3Row.addView(sell3Value);
		sell3Row.addView(sell3Vol);
		sell3Row.addView(createVerticalDivider(true, rowHeight));
		sell3Row.addView(buy3Label);
		sell3Row.addView(buy3Value);
		sell3Row.addView(buy3Vol);
	}

	/**
	 * Re-queries with refresh set, so the reply goes to parseStockData and the chosen account is
	 * kept.
	 */
	@Override
	public void refresh(boolean force) {
		super.refresh(force);
		queryData(true);
	}

	// 成交量按亿/万换算，保留指定位数小数
	public String formatVolume(String text, int digits) {
		// hasUnit drops to 0 when no unit applies, which forces zero decimals below.
		int hasUnit = 1;
		int index = 0;
		if (AppUtil.isEmpty(text)) {
			text = "";
		} else {
			// Any fraction is cut first, so "12345.9" becomes "12345".
			if (text.indexOf(".") > 0) {
				text = text.substring(0, text.indexOf("."));
			}
			// Text with a minus sign is converted only when AppUtil.toInt reads it as
			// non-negative; otherwise it is returned after the fraction cut.
			if (text.indexOf("-") < 0 || AppUtil.toInt(text) >= 0) {
				long value = Long.parseLong(text);
				String unit = "";
				// Zero is returned as "0" with no unit.
				if (value > 0L) {
					float absValue = value;
					// Above 100000000 the point moves 8 places: "123456789" becomes "1.23456789"
					// with 亿. Above 10000 it moves 4 places: "56789" becomes "5.6789" with 万.
					// Exactly 10000 stays "10000", and exactly 100000000 takes the 万 branch and
					// ends as "10000.00万".
					if (Math.abs(absValue) > 1E08F) {
						unit = "亿";
						text = text.substring(0, text.length() - 8) + "."
								+ text.substring(text.length() - 8, text.length());
					} else if (Math.abs(absValue) > 10000.0F) {
						unit = "万";
						text = text.substring(0, text.length() - 4) + "."
								+ text.substring(text.length() - 4, text.length());
					} else {
						hasUnit = 0;
					}
					// Extra decimals are cut, not rounded, before formatting: "1.23456789" with 2
					// digits becomes "1.23".
					if (text.indexOf(".") > 0 && digits < text.substring(text.indexOf(".") + 1).length()) {
						text = text.substring(0, text.indexOf(".") + 1 + digits);
					}
					float number = AppUtil.toFloat(text);
					if (hasUnit == 0) {
						digits = 0;
					}
					String pattern;
					// The pattern has one zero per digit after "0.", so 2 digits gives "0.00" and
					// 5.6 prints as "5.60".
					if (digits > 0) {
						pattern = "0.";
					} else {
						pattern = "0";
					}
					for (; index < digits; index++) {
						pattern = pattern + "0";
					}
					text = new DecimalFormat(pattern).format(number);
					if (text.startsWith(".")) {
						text = "0" + text;
					}
				}
				text = text + unit;
			}
		}
		return text;
	}

	/**
	 * A PARAM_TITLE that was passed in wins. Phone mode uses fixed titles. Pad mode looks in the
	 * current TradeMenuPage grid for a row whose column 3 equals the page type and uses its column 2.
	 * Any exception falls back to the fixed title.
	 */
	@Override
	public void initTitle() {
		int m = 0;
		pageInfo.title = AppUtil.getParam("PARAM_TITLE", true);
		if (AppUtil.isEmpty(pageInfo.title)) {
			switch (pageInfo.pageType) {
			case 2103:
			case 2151:
			case 16010:
				if (AppState.config.phoneMode) {
					pageInfo.title = "委托买入";
					break;
				}
				try {
					PadViewGroup group = (PadViewGroup) frame.findView(viewId);
					if (group.currentView instanceof TradeMenuPage) {
						int length = ((TradeMenuPage) group.currentView).pageInfo.grid.length;
						for (; m < length; m++) {
							if (((TradeMenuPage) group.currentView).pageInfo.grid[m][3]
									.equals(new StringBuilder(String.valueOf(pageInfo.pageType)).toString())) {
								pageInfo.title = ((TradeMenuPage) group.currentView).pageInfo.grid[m][2];
								break;
							}
						}
					}
					// If no grid row matches, the title keeps the empty value read from
					// PARAM_TITLE.
					break;
				} catch (Exception e) {
					pageInfo.title = "委托买入";
					break;
				}
			case 2104:
			case 2152:
			case 16011:
				if (AppState.config.phoneMode) {
					pageInfo.title = "委托卖出";
					break;
				}
				try {
					PadViewGroup group = (PadViewGroup) frame.findView(viewId);
					if (group.currentView instanceof TradeMenuPage) {
						int length = ((TradeMenuPage) group.currentView).pageInfo.grid.length;
						for (; m < length; m++) {
							if (((TradeMenuPage) group.currentView).pageInfo.grid[m][3]
									.equals(new StringBuilder(String.valueOf(pageInfo.pageType)).toString())) {
								pageInfo.title = ((TradeMenuPage) group.currentView).pageInfo.grid[m][2];
								break;
							}
						}
					}
					break;
				} catch (Exception e) {
					pageInfo.title = "委托卖出";
					break;
				}
			case 2110:
				pageInfo.title = "行权交易";
				break;
			case 2111:
				pageInfo.title = "转股回售";
				break;
			case 12319:
				pageInfo.title = "逆向回购";
				break;
			case 12345:
				pageInfo.title = "指定交易";
				break;
			default:
				break;
			}
		}
		updateTitle();
	}

	protected void buildSell4Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams valueParams,
			LinearLayout.LayoutParams volParams, int rowHeight) {
		sell4Row = new LinearLayout(getContext());
		sell4Row.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
		sell4Row.setOrientation(0);
		sell4Row.setGravity(19);
		sell4Row.setPadding(spacing * 3, 0, 0, spacing);
		sell4Label = new TextView(getContext());
		sell4Label.setLayoutParams(labelParams);
		sell4Label.setTextSize(frame.textSize);
		sell4Label.setText("卖四");
		sell4Value = new TextView(getContext());
		sell4Value.setLayoutParams(valueParams);
		sell4Value.setSingleLine();
		sell4Value.setTextSize(frame.textSize);
		setPriceClickListener(sell4Value);
		sell4Vol = new TextView(getContext());
		sell4Vol.setLayoutParams(volParams);
		sell4Vol.setTextSize(frame.textSize);
		sell4Vol.setGravity(1);
		buy4Label = new TextView(getContext());
		buy4Label.setLayoutParams(labelParams);
		buy4Label.setTextSize(frame.textSize);
		buy4Label.setText("买四");
		buy4Value = new TextView(getContext());
		buy4Value.setLayoutParams(valueParams);
		buy4Value.setTextSize(frame.textSize);
		setPriceClickListener(buy4Value);
		buy4Vol = new TextView(getContext());
		buy4Vol.setLayoutParams(volParams);
		buy4Vol.setTextSize(frame.textSize);
		buy4Vol.setGravity(1);
		sell4Row.addView(sell4Label);
		sell4Row.addView(sell4Value);
		sell4Row.addView(sell4Vol);
		sell4Row.addView(createVerticalDivider(true, rowHeight));
		sell4Row.addView(buy4Label);
		sell4Row.addView(buy4Value);
		sell4Row.addView(buy4Vol);
	}

	/**
	 * While requestPending is false, sends a quote-and-account query for a non-empty code, or
	 * calls resetStatus when the code is empty. It uses 150 on 2103, 2151, 12345 and 12319, and
	 * 151 on 2104, 2152, 2110 and 2111. While requestPending is true, it sends the order action
	 * instead. Page types not listed send nothing.
	 */
	@Override
	public void queryData(boolean refresh) {
		// Cleared so that this full query's reply also restores the boxes in dealAfterGetData.
		refreshing = false;
		requesting = true;
		TradeRequest request;
		switch (pageInfo.pageType) {
		case 2103:
		case 2151:
		case 12345:
			if (!requestPending) {
				// accountLayout serves as the built flag, so initLayout runs before the first
				// query and not again.
				if (accountLayout == null) {
					initLayout();
				}
				if (!AppUtil.isEmpty(stockCode)) {
					request = new TradeRequest(150, 1, this);
					break;
				}
				resetStatus();
				return;
			}
			request = new TradeRequest(110, 1, this);
			request.showWait = false;
			break;
		case 2104:
		case 2152:
			if (!requestPending) {
				if (accountLayout == null) {
					initLayout();
				}
				if (!AppUtil.isEmpty(stockCode)) {
					request = new TradeRequest(151, 1, this);
					break;
				}
				resetStatus();
				return;
			}
			request = new TradeRequest(110, 1, this);
			request.showWait = false;
			break;
		case 2110:
			if (!requestPending) {
				if (accountLayout == null) {
					initLayout();
				}
				if (!AppUtil.isEmpty(stockCode)) {
					request = new TradeRequest(151, 1, this);
					break;
				}
				resetStatus();
				return;
			}
			request = new TradeRequest(110, 1, this);
			request.showWait = false;
			break;
		case 2111:
			if (!requestPending) {
				if (accountLayout == null) {
					initLayout();
				}
				if (!AppUtil.isEmpty(stockCode)) {
					request = new TradeRequest(151, 1, this);
					break;
				}
				resetStatus();
				return;
			}
			request = new TradeRequest(tradeType == 3 ? 350 : 351, 1, this);
			request.showWait = false;
			break;
		case 12319:
			if (!requestPending) {
				if (accountLayout == null) {
					initLayout();
				}
				if (!AppUtil.isEmpty(stockCode)) {
					request = new TradeRequest(150, 1, this);
					break;
				}
				resetStatus();
				return;
			}
			request = new TradeRequest(110, 1, this);
			request.showWait = false;
			break;
		default:
			return;
		}
		if (request != null) {
			request.refresh = refresh;
			request.send();
		}
	}

	/**
	 * For action 117, turns the holdings grid into a picker; for any other action, copies parsed
	 * data into the views. After a price edit only the counts change. After a timer refresh the
	 * counts and quote cells change. After a full query the code, name, price, volume, account and
	 * fund balance are restored as well.
	 */
	@Override
	public void dealAfterGetData(int action) {
		int row = 0;
		if (action == 117) {
			// Each picker item is the name, followed by "(code)" when the name and code columns
			// differ, and by " " plus the kyColumn value except for brokers 1500, 1502 and 1501.
			// Name A, code 123456 and value 500 give "A(123456) 500".
			if (pageInfo.grid == null || stockIndexColumn <= pageInfo.grid[0].length) {
				String[] items = new String[pageInfo.grid == null ? 0 : pageInfo.grid.length];
				if (stockIndexColumn >= 0 && stockNameColumn >= 0) {
					// An empty grid, or a grid of exactly two rows whose first row has one cell,
					// counts as having no holdings.
					if (pageInfo.grid != null && pageInfo.grid.length > 0
							&& (pageInfo.grid.length != 2 || pageInfo.grid[0].length != 1)) {
						if (stockIndexColumn < pageInfo.grid[0].length && stockNameColumn < pageInfo.grid[0].length
								&& (kyColumn < 0 || kyColumn < pageInfo.grid[0].length)) {
							for (; row < items.length; row++) {
								String item = pageInfo.grid[row][stockNameColumn];
								if (stockNameColumn != stockIndexColumn) {
									item = item + "(" + pageInfo.grid[row][stockIndexColumn] + ")";
								}
								if (AppState.config.brokerId != 1500
										&& AppState.config.brokerId != 1502
										&& AppState.config.brokerId != 1501 && kyColumn >= 0) {
									item = item + " " + pageInfo.grid[row][kyColumn];
								}
								items[row] = item;
							}
							// The picker reports back as dialog type 117, which onDialogResult
							// handles.
							new SelectDialog(AppState.activity, messageHandler, 117, "选择持仓股票", items);
							onDialogShown();
							return;
						}
						showMessage(941, "", "参数错误!", 1);
					} else {
						showMessage(941, "", "查无持仓信息!", 1);
					}
				} else {
					showMessage(941, "", "参数错误!", 1);
				}
			}
		} else if (buySellData != null) {
			if (priceChanged) {
				priceChanged = false;
				if (maxCountView != null) {
					maxCountView.setText(formatVolume(maxCount, 2));
				}
				if (availableView != null) {
					updateAvailableText();
				}
			} else {
				// Skipped during timer refreshes, so text the user is typing is not overwritten.
				if (!refreshing) {
					refreshAccount(selectedIndex);
					if (!stockCode.equals(codeEdit.getText().toString())) {
						codeEdit.setText(stockCode);
					}
					// The price box takes entrustPrice when the stock name changes. It is also
					// written whenever the box is empty or entrustPrice is empty.
					if (!stockName.equals(stockNameView.getText().toString()) && !AppUtil.isEmpty(entrustPrice)) {
						priceEdit.setText(entrustPrice);
					}
					stockNameView.setText(stockName);
					if (priceEdit.getText().toString().equals("") || entrustPrice != null && entrustPrice.equals("")) {
						priceEdit.setText(entrustPrice);
					}
					if (volumeEdit.getText().toString().equals("") || entrustVolume != null && entrustVolume.equals("")) {
						volumeEdit.setText(entrustVolume);
					}
					updateAvailableText();
					if (maxCountView != null) {
						maxCountView.setText(formatVolume(maxCount, 2));
					}
					if (fundBalanceView != null) {
						if (AppUtil.isEmpty(bankVolume)) {
							fundBalanceView.setText("");
						} else {
							fundBalanceView.setText(formatVolume(bankVolume, 2));
						}
					}
				}
				if (maxCountView != null) {
					maxCountView.setText(formatVolume(maxCount, 2));
				}
				latestValue.setText(quoteTable[0][1]);
				latestValue.setTextColor(quoteColorTable[0][1]);
				setCountTextView(formatVolume(quoteTable[1][5], 2), "JYBuyOrSell.doDealAfterGetData,n_sMaxCount=" + maxCount);
				totalVolumeValue.setTextColor(quoteColorTable[1][5]);
				upRateValue.setText(quoteTable[0][3]);
				upRateValue.setTextColor(quoteColorTable[0][3]);
				volValue.setText(quoteTable[0][5]);
				volValue.setTextColor(quoteColorTable[0][5]);
				limitUpValue.setText(quoteTable[1][1]);
				limitUpValue.setTextColor(quoteColorTable[1][1]);
				limitDownValue.setText(quoteTable[1][3]);
				limitDownValue.setTextColor(quoteColorTable[1][3]);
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
				refreshView();
			}
		}
	}

	protected void buildSell5Row(LinearLayout.LayoutParams labelParams,
			LinearLayout.LayoutParams valueParams,
			LinearLayout.LayoutParams volParams, int rowHeight) {
		sell5Row = new LinearLayout(getContext());
		sell5Row.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
		sell5Row.setOrientation(0);
		sell5Row.setGravity(19);
		sell5Row.setPadding(spacing * 3, 0, 0, spacing);
		sell5Label = new TextView(getContext());
		sell5Label.setLayoutParams(labelParams);
		sell5Label.setTextSize(frame.textSize);
		sell5Label.setText("卖五");
		sell5Value = new TextView(getContext());
		sell5Value.setLayoutParams(valueParams);
		sell5Value.setSingleLine();
		sell5Value.setTextSize(frame.textSize);
		setPriceClickListener(sell5Value);
		sell5Vol = new TextView(getContext());
		sell5Vol.setLayoutParams(volParams);
		sell5Vol.setTextSize(frame.textSize);
		sell5Vol.setGravity(1);
		buy5Label = new TextView(getContext());
		buy5Label.setLayoutParams(labelParams);
		buy5Label.setTextSize(frame.textSize);
		buy5Label.setText("买五");
		buy5Value = new TextView(getContext());
		buy5Value.setLayoutParams(valueParams);
		buy5Value.setTextSize(frame.textSize);
		setPriceClickListener(buy5Value);
		buy5Vol = new TextView(getContext());
		buy5Vol.setLayoutParams(volParams);
		buy5Vol.setTextSize(frame.textSize);
		buy5Vol.setGravity(1);
		sell5Row.addView(sell5Label);
		sell5Row.addView(sell5Value);
		sell5Row.addView(sell5Vol);
		sell5Row.addView(createVerticalDivider(true, rowHeight));
		sell5Row.addView(buy5Label);
		sell5Row.addView(buy5Value);
		sell5Row.addView(buy5Vol);
	}

	/**
	 * Fills start position 0, the current code and a 999-row limit; returns null.
	 */
	public byte[] buildQueryRequest(TradeRequest request) {
		try {
			request.reset();
			request.put("StartPos", "0");
			request.put("StockCode", stockCode);
			request.put("MaxCount", "999");
		} catch (Exception e) {
			LogUtil.debug("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Row separator for the quote panel. Its height is zero except for brokers 1602, 2000, 1502
	 * and 3100, where the line version is 1 dip and the gap version 7 dip tall.
	 */
	protected View createHorizontalDivider(boolean withLine) {
		int height = AppState.config.brokerId != 1602 && AppState.config.brokerId != 2000
				&& AppState.config.brokerId != 1502 && AppState.config.brokerId != 3100 ? 0
				: withLine ? frame.dip(1) : frame.dip(7);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(new LinearLayout.LayoutParams(panelWidth(), height));
		layout.setBackgroundColor(Color.rgb(34, 34, 34));
		layout.setPadding(spacing * 3, 0, spacing * 3, 0);
		if (withLine) {
			TextView line = new TextView(layout.getContext());
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(panelWidth(), frame.dip(1));
			lineParams.gravity = 17;
			line.setLayoutParams(lineParams);
			line.setBackgroundColor(Color.rgb(43, 43, 43));
			layout.addView(line);
		}
		return layout;
	}

	/**
	 * State is cleared before the base class handles leaving.
	 */
	@Override
	public void onLeave() {
		clearState();
		super.onLeave();
	}

	/**
	 * Picks the price-type list by the account type prefix: "SH" uses shPriceTypes, "SZ" uses
	 * szPriceTypes, and any other type gets a single row with code "0". For the selected row, code
	 * "0" keeps the price box editable and restores entrustPrice during a price-type pick; other
	 * codes write the market-order text and lock the box. An index past the list end leaves the
	 * views unchanged.
	 */
	public void updatePriceTypes(String accountType) {
		if (accountType.startsWith("SH")) {
			priceTypeList = shPriceTypes;
		} else if (accountType.startsWith("SZ")) {
			priceTypeList = szPriceTypes;
		} else {
			priceTypeList = new String[][] { { "限价委托", "0" } };
		}
		if (entrustTypeView != null && priceTypeList != null && priceTypeList.length > 0
				&& selectedSubIndex < priceTypeList.length) {
			entrustTypeView.setText(priceTypeList[selectedSubIndex][0]);
			entrustTypeView.setTextColor(darkColor);
			priceTypeValue = priceTypeList[selectedSubIndex][1];
			if (!priceTypeValue.equals("0")) {
				priceEdit.setText("市价委托");
				priceEdit.setClickable(false);
				priceEdit.setEnabled(false);
				priceEdit.setFocusable(false);
			} else {
				if (pendingPriceSelect) {
					priceEdit.setText(entrustPrice);
				}
				priceEdit.setClickable(true);
				priceEdit.setEnabled(true);
				priceEdit.setFocusable(true);
			}
		}
	}

	/**
	 * Reads the holdings column indexes with fallbacks: StockIndex then StockCodeIndex for the
	 * code; StockNameIndex, then StockName, then the code column for the name; KYIndex is
	 * optional. A negative MaxCount shows the reply message; otherwise Grid becomes pageInfo.grid
	 * for dealAfterGetData. Always returns true.
	 */
	protected boolean parseHoldingList(TradeRequest data) {
		stockIndexColumn = data.response.getInt("StockIndex", -1);
		if (stockIndexColumn < 0) {
			stockIndexColumn = data.response.getInt("StockCodeIndex", -1);
		}
		data.response.getInt("AccountIndex", -1);
		stockNameColumn = data.response.getInt("StockNameIndex", -1);
		if (stockNameColumn == -1) {
			stockNameColumn = data.response.getInt("StockName", -1);
			if (stockNameColumn == -1) {
				stockNameColumn = stockIndexColumn;
			}
		}
		kyColumn = data.response.getInt("KYIndex", -1);
		int i = data.response.getInt("MaxCount");
		if (i < 0) {
			if ((data.message != null) && (!data.message.equals(""))) {
				showMessage(941, "", data.message, 1);
			} else {
				showMessage(941, "", data.message, 1);
			}
		} else {
			pageInfo.rowCount = i;
			String gridText = data.response.getString("Grid");
			if (gridText != null) {
				pageInfo.grid = TradeRequest.parseGrid(gridText, TradeRequest.countRows(gridText, 13));
			}
		}
		return true;
	}

	/**
	 * Removes the first '.' (character code 46), so "10.25" becomes "1025". Text without a dot
	 * makes substring throw, which is caught here, and null is returned.
	 */
	public String stripDecimal(String text) {
		String str = null;
		try {
			str = new StringBuilder(String.valueOf(text.substring(0, text.indexOf(46))))
					.append(text.substring(text.indexOf(46) + 1)).toString();
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Copies stockcode, stockname, direction, price, remark, zjaccount, volume and contract_no
	 * from shareText via frame.getValue, and adds the branch code and account from
	 * AppState.accountInfo. It then empties shareText so the same text is not sent twice.
	 */
	protected byte[] buildShareRequest(TradeRequest request) {
		try {
			request.reset();
			request.put("StockCode", frame.getValue(shareText, "stockcode"));
			request.put("stockname", frame.getValue(shareText, "stockname"));
			request.put("direction", frame.getValue(shareText, "direction"));
			request.put("Price", frame.getValue(shareText, "price"));
			request.put("yybcode", AppState.accountInfo.branchCode);
			request.put("remark", frame.getValue(shareText, "remark"));
			request.put("gdaccount", AppState.accountInfo.account);
			request.put("zjaccount", frame.getValue(shareText, "zjaccount"));
			request.put("consign", frame.getValue(shareText, "volume"));
			request.put("contract_no", frame.getValue(shareText, "contract_no"));
			shareText = "";
		} catch (Exception e) {
			LogUtil.debug("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * With focus, the box holds the bare code under a maxCodeLength limit. Without focus it shows
	 * the name, a space and the code, with the limit raised to 100 so the longer text fits.
	 */
	public void setCodeText(String caller) {
		if (codeEdit != null) {
			if (codeEdit.hasFocus()) {
				codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						maxCodeLength) });
				codeEdit.setText(stockCode);
			} else {
				codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						100) });
				if (!AppUtil.isEmpty(stockCode)) {
					codeEdit.setText(new StringBuilder(String.valueOf(stockName)).append(" ").append(stockCode)
							.toString());
				} else {
					codeEdit.setText("");
				}
			}
		}
		LogUtil.debug("setCountTextView", "flag=" + caller);
	}

	/**
	 * Fills a quote-and-account query: rows from 1 up to 100, the code and NeedCheck. After a
	 * price edit it adds the typed Price, and on page 12319 it adds PriceType 4. Action 150 first
	 * resets the batch result to -2 and bankMoney to empty, then asks for CommBatchEntrustInfo.
	 * Refresh requests add StockIndex 1.
	 */
	protected byte[] buildPriceRequest(TradeRequest request) {
		try {
			request.reset();
			request.put("StartPos", "1");
			request.put("MaxCount", "100");
			request.put("StockCode", stockCode);
			request.put("NeedCheck", needCheck);
			if (priceChanged && priceEdit != null) {
				request.put("Price", priceEdit.getText().toString());
			}
			if (pageInfo.pageType == 12319) {
				request.put("PriceType", "4");
			}
			if (request.action == 150) {
				batchFlag = "1";
				commBatchResult = -2;
				bankMoney = "";
				request.put("CommBatchEntrustInfo", batchFlag);
			}
			if (request.refresh) {
				request.put("StockIndex", "1");
			}
		} catch (Exception e) {
			LogUtil.debug("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Fills the order from the selected account row and the captured code, price and volume.
	 * tradeType maps to Direction B or S and to a PriceType: 0 for tradeType 0, 1, 7 and 8, P for
	 * 2, and the chosen price-type code for 5 and 6. Pages 16010 and 16011 send the price-type
	 * code as DIRECTION and PriceType as timeinforce; other pages send CommBatchEntrustInfo and
	 * PriceType.
	 */
	protected byte[] buildEntrustRequest(TradeRequest request) {
		fill: {
			try {
				request.reset();
				request.put("WTAccountType", accountList[selectedIndex][1]);
				request.put("WTAccount", accountList[selectedIndex][0]);
				request.put("StockCode", stockCode);
				request.put("Price", entrustPrice);
				request.put("Volume", entrustVolume);
				direction = "";
				String priceType = "";
				switch (tradeType) {
				case 0:
					priceType = "0";
					direction = "B";
					break;
				case 1:
					priceType = "0";
					direction = "S";
					break;
				case 2:
					priceType = "P";
					direction = "B";
					break;
				case 3:
				case 4:
					// Bond operations leave the labelled block here, so only account, code, price
					// and volume are filled.
					break fill;
				case 5:
					direction = "B";
					priceType = priceTypeValue;
					break;
				case 6:
					direction = "S";
					priceType = priceTypeValue;
					break;
				case 7:
					priceType = "0";
					direction = "B";
					break;
				case 8:
					priceType = "0";
					direction = "S";
					break;
				default:
					break;
				}
				request.put("Direction", direction);
				switch (pageInfo.pageType) {
				case 16010:
				case 16011:
					request.put("DIRECTION", new StringBuilder(String.valueOf(priceTypeList[selectedSubIndex][1])).toString());
					request.put("timeinforce", priceType);
					break;
				default:
					batchFlag = "1";
					request.put("CommBatchEntrustInfo", batchFlag);
					request.put("PriceType", priceType);
					break;
				}
			} catch (Exception e) {
				LogUtil.debug("error", LogUtil.getStackTrace(e));
			}
		}
		// Cleared on every path, so the next queryData goes back to quote queries.
		requestPending = false;
		return null;
	}

	/**
	 * With a positive MaxCount and a Grid, reads transType from the second parsed row at
	 * TransTypeIndex; always returns true.
	 */
	public boolean parseTransType(TradeRequest data) {
		int k = data.response.getInt("MaxCount");
		if (k > 0) {
			this.transTypeColumn = data.response.getInt("TransTypeIndex", -1);
			String str = data.response.getString("Grid");
			if (str != null) {
				String[][] arrayOfString = TradeRequest.parseGrid(str, k);
				if (this.transTypeColumn < arrayOfString[0].length) {
					this.transType = arrayOfString[1][this.transTypeColumn];
				}
			}
		}
		return (true);
	}

	/**
	 * Shows the account at index and takes its column 2 as maxCount, or shows the pick prompt and
	 * clears maxCount when no accounts are loaded. On pages 2151 and 2152 the price-type choice
	 * resets to row 0 of the list for that account's type. index must lie within accountList.
	 */
	public void refreshAccount(int index) {
		if ((accountList != null) && (accountList.length > 0)) {
			accountView.setText(accountList[index][0]);
			accountView.setTextColor(darkColor);
			accountView.setTextColor(Color.rgb(61, 61, 61));
			maxCount = accountList[index][2];
		} else {
			accountView.setText("点击选择帐号");
			accountView.setTextColor(grayColor);
			maxCount = "";
		}
		switch (pageInfo.pageType) {
		case 2151:
		case 2152:
			selectedSubIndex = 0;
			if ((accountList != null) && (accountList.length > 0)) {
				updatePriceTypes(accountList[index][1]);
			}
			break;
		default:
			break;
		}
		updateAvailableText();
		refreshView();
	}

	/**
	 * Parses a non-refresh quote reply: fund balance, stock name, code and default price; the
	 * pipe-separated quote into quoteTable and its colours; the account grid; and, for action 150,
	 * the batch-entrust result.
	 */
	protected boolean parseAccountData(TradeRequest data) {
		// The balance is the first non-empty of BankLsh, Usable and BankVolume, cut by
		// truncateDecimals(…, 2), so "1234.567" becomes "1234.5". If none is present the balance
		// is "0".
		String funds = data.response.getString("BankLsh");
		if (AppUtil.isEmpty(funds)) {
			funds = data.response.getString("Usable");
			if (AppUtil.isEmpty(funds)) {
				funds = data.response.getString("BankVolume");
			}
		}
		if (!AppUtil.isEmpty(funds)) {
			bankVolume = truncateDecimals(funds, 2);
		} else {
			bankVolume = "0";
		}
		if (AppUtil.isEmpty(bankVolume)) {
			String volume = data.response.getString("BankVolume");
			if (volume != null) {
				bankVolume = volume;
			} else {
				bankVolume = "";
			}
		}
		String title = data.response.getString("Title");
		// A missing Title also clears entrustPrice, so dealAfterGetData empties the price box.
		if (title != null) {
			stockName = title;
		} else {
			stockName = "";
			entrustPrice = "";
		}
		String code = data.response.getString("StockCode");
		if (!AppUtil.isEmpty(code)) {
			stockCode = code;
		}
		// ContactID replaces entrustPrice only when the code differs from lastCode, so repeat
		// replies for one code keep the price already set.
		String contactPrice = data.response.getString("ContactID");
		if (contactPrice != null) {
			if ((lastCode == null) || (!stockCode.equals(lastCode))) {
				entrustPrice = contactPrice;
			}
			lastCode = stockCode;
		} else {
			lastCode = stockCode;
		}
		// Where usesQuotePrice holds, the reply's Price is the latest price, and it also becomes
		// the order price when none is set. Elsewhere the latest cell shows entrustPrice.
		if (usesQuotePrice(pageInfo.pageType)) {
			String price = data.response.getString("Price");
			if (!AppUtil.isEmpty(price)) {
				priceValue = price;
				lastCode = stockCode;
			} else {
				priceValue = entrustPrice;
				lastCode = stockCode;
			}
			if (AppUtil.isEmpty(entrustPrice)) {
				entrustPrice = priceValue;
			}
		} else {
			priceValue = entrustPrice;
		}
		String buySell = data.response.getString("buysell");
		if (buySell != null) {
			// A new code resets the account choice to row 0.
			if (!stockCode.equals(lastStockCode)) {
				selectedIndex = 0;
			}
			lastStockCode = stockCode;
			buySellData = buySell;
			// Fields by index: 0 total volume, 1 and 2 bid-one price and volume, 3 and 4 ask-one,
			// 5 previous close, 6 and 7 limit up and down, 8 to 15 bid levels two to five in
			// pairs, 16 to 23 ask levels two to five in pairs, 24 current volume, 25 change.
			String[] fields = AppUtil.split(buySellData, '|');
			totalVolume = getItem(fields, 0);
			prevClose = getItem(fields, 5);
			quoteTable = new String[][] { //
					{ "最新", priceValue, "涨幅", getItem(fields, 25), "现量",
							getItem(fields, 24) }, //
					{ "涨停", getItem(fields, 6), "跌停", getItem(fields, 7), "总量",
							getItem(fields, 0) }, //
					{ "买一", getItem(fields, 1), getItem(fields, 2), "卖一",
							getItem(fields, 3), getItem(fields, 4) }, //
					{ "买二", getItem(fields, 8), getItem(fields, 9), "卖二",
							getItem(fields, 16), getItem(fields, 17) }, //
					{ "买三", getItem(fields, 10), getItem(fields, 11), "卖三",
							getItem(fields, 18), getItem(fields, 19) }, //
					{ "买四", getItem(fields, 12), getItem(fields, 13), "卖四",
							getItem(fields, 20), getItem(fields, 21) }, //
					{ "买五", getItem(fields, 14), getItem(fields, 15), "卖五",
							getItem(fields, 22), getItem(fields, 23) }//
			};
			int j = 0;
			try {
				// Prices are coloured against the previous close, and volume cells get -256, the
				// ARGB value of Color.YELLOW. If anything throws, the existing colour table is
				// filled with the normal colour.
				int base = AppUtil.toInt(stripDecimal(prevClose));
				quoteColorTable = new int[][] { //
						{ AppUtil.colorNormal, compareWithPrice(priceValue, base), AppUtil.colorNormal,
								compareWithPrice(priceValue, base), AppUtil.colorNormal, -256 }, //
						{ AppUtil.colorNormal, compareWithPrice(getItem(fields, 6), base), AppUtil.colorNormal,
								compareWithPrice(getItem(fields, 7), base), AppUtil.colorNormal, -256 }, //
						{ AppUtil.colorNormal, compareWithPrice(getItem(fields, 1), base), -256, AppUtil.colorNormal,
								compareWithPrice(getItem(fields, 3), base), -256 }, //
						{ AppUtil.colorNormal, compareWithPrice(getItem(fields, 8), base), -256, AppUtil.colorNormal,
								compareWithPrice(getItem(fields, 16), base), -256 }, //
						{ AppUtil.colorNormal, compareWithPrice(getItem(fields, 10), base), -256, AppUtil.colorNormal,
								compareWithPrice(getItem(fields, 18), base), -256 }, //
						{ AppUtil.colorNormal, compareWithPrice(getItem(fields, 12), base), -256, AppUtil.colorNormal,
								compareWithPrice(getItem(fields, 20), base), -256 }, //
						{ AppUtil.colorNormal, compareWithPrice(getItem(fields, 14), base), -256, AppUtil.colorNormal,
								compareWithPrice(getItem(fields, 22), base), -256 }//
				};
			} catch (Exception e) {
				for (; j < quoteTable.length; j++) {
					for (int k = 0; k < quoteTable[j].length; k++) {
						quoteColorTable[j][k] = AppUtil.colorNormal;
					}
				}
			}
			if (((AppState.config.brokerId == 1600)
					|| (AppState.config.brokerId == 1602)
					|| (AppState.config.brokerId == 2000)
					|| (AppState.config.brokerId == 1502)
					|| (AppState.config.brokerId == 3100))
					&& ((getItem(fields, 24).equals("")) || (getItem(fields, 24).equals("--")))) {
				quoteTable[0][4] = "";
				quoteTable[0][5] = "";
			}
		} else {
			totalVolume = "";
			prevClose = "0.00";
			resetQuoteTable();
		}
		boolean parsed = parseAccountGrid(data);
		if (data.action == 150) {
			String batchInfo = data.response.getString("CommBatchEntrustInfo");
			// Only action 150 carries the batch result, and a missing value means -2. Other
			// actions reset it to -2 and bankMoney to empty.
			commBatchResult = Integer.parseInt(AppUtil.isEmpty(batchInfo) ? "-2" : batchInfo);
			bankMoney = data.response.getString("BankMoney");
			if (AppUtil.isEmpty(bankMoney)) {
				bankMoney = "";
			}
		} else {
			commBatchResult = -2;
			bankMoney = "";
		}
		return parsed;
	}

	/**
	 * Spacer between input rows: spacing tall for brokers 1602, 2000, 1502 and 3100, zero tall
	 * otherwise.
	 */
	protected View createRowSpacer(int color) {
		int bottomHeight = (AppState.config.brokerId == 1602)
				|| (AppState.config.brokerId == 2000)
				|| (AppState.config.brokerId == 1502)
				|| (AppState.config.brokerId == 3100) ? spacing : 0;
		LinearLayout spacer = new LinearLayout(getContext());
		spacer.setLayoutParams(new LinearLayout.LayoutParams(
				panelWidth(), bottomHeight));
		spacer.setBackgroundColor(color);
		return spacer;
	}

	/**
	 * Parses a refresh quote reply like parseAccountData, but leaves fund balance, stock name,
	 * accounts, account choice and batch result alone. It also stores the volume box text in
	 * entrustVolume. Always returns true.
	 */
	public boolean parseStockData(TradeRequest data) {
		String code = data.response.getString("StockCode");
		if (!AppUtil.isEmpty(code)) {
			stockCode = code;
		}
		String contactPrice = data.response.getString("ContactID");
		if (contactPrice != null) {
			if ((lastCode == null) || (!stockCode.equals(lastCode))) {
				entrustPrice = contactPrice;
			}
			lastCode = stockCode;
		} else {
			lastCode = stockCode;
		}
		if (usesQuotePrice(pageInfo.pageType)) {
			String price = data.response.getString("Price");
			if (!AppUtil.isEmpty(price)) {
				priceValue = price;
				lastCode = stockCode;
			} else {
				priceValue = entrustPrice;
				lastCode = stockCode;
			}
		} else {
			priceValue = entrustPrice;
		}
		String buySell = data.response.getString("buysell");
		if (buySell != null) {
			lastStockCode = stockCode;
			buySellData = buySell;
			String[] fields = AppUtil.split(buySellData, '|');
			totalVolume = getItem(fields, 0);
			prevClose = getItem(fields, 5);
			quoteTable = new String[][] { //
					{ "最新", priceValue, "涨幅", getItem(fields, 25), "现量",
							getItem(fields, 24) }, //
					{ "涨停", getItem(fields, 6), "跌停", getItem(fields, 7), "总量",
							getItem(fields, 0) }, //
					{ "买一", getItem(fields, 1), getItem(fields, 2), "卖一",
							getItem(fields, 3), getItem(fields, 4) }, //
					{ "买二", getItem(fields, 8), getItem(fields, 9), "卖二",
							getItem(fields, 16), getItem(fields, 17) }, //
					{ "买三", getItem(fields, 10), getItem(fields, 11), "卖三",
							getItem(fields, 18), getItem(fields, 19) }, //
					{ "买四", getItem(fields, 12), getItem(fields, 13), "卖四",
							getItem(fields, 20), getItem(fields, 21) }, //
					{ "买五", getItem(fields, 14), getItem(fields, 15), "卖五",
							getItem(fields, 22), getItem(fields, 23) }//
			};
			int j = 0;
			try {
				int base = AppUtil.toInt(stripDecimal(prevClose));
				quoteColorTable = new int[][] { //
						{ AppUtil.colorNormal, compareWithPrice(priceValue, base), AppUtil.colorNormal,
								compareWithPrice(priceValue, base), AppUtil.colorNormal, -256 }, //
						{ AppUtil.colorNormal, compareWithPrice(getItem(fields, 6), base), AppUtil.colorNormal,
								compareWithPrice(getItem(fields, 7), base), AppUtil.colorNormal, -256 }, //
						{ AppUtil.colorNormal, compareWithPrice(getItem(fields, 1), base), -256, AppUtil.colorNormal,
								compareWithPrice(getItem(fields, 3), base), -256 }, //
						{ AppUtil.colorNormal, compareWithPrice(getItem(fields, 8), base), -256, AppUtil.colorNormal,
								compareWithPrice(getItem(fields, 16), base), -256 }, //
						{ AppUtil.colorNormal, compareWithPrice(getItem(fields, 10), base), -256, AppUtil.colorNormal,
								compareWithPrice(getItem(fields, 18), base), -256 }, //
						{ AppUtil.colorNormal, compareWithPrice(getItem(fields, 12), base), -256, AppUtil.colorNormal,
								compareWithPrice(getItem(fields, 20), base), -256 }, //
						{ AppUtil.colorNormal, compareWithPrice(getItem(fields, 14), base), -256, AppUtil.colorNormal,
								compareWithPrice(getItem(fields, 22), base), -256 }//
				};
			} catch (Exception e) {
				for (; j < quoteTable.length; j++) {
					for (int k = 0; k < quoteTable[j].length; k++) {
						quoteColorTable[j][k] = AppUtil.colorNormal;
					}
				}
			}
			if (((AppState.config.brokerId == 1600)
					|| (AppState.config.brokerId == 1602)
					|| (AppState.config.brokerId == 2000)
					|| (AppState.config.brokerId == 1502)
					|| (AppState.config.brokerId == 3100))
					&& ((getItem(fields, 24).equals("")) || (getItem(fields, 24).equals("--")))) {
				quoteTable[0][4] = "";
				quoteTable[0][5] = "";
			}
		} else {
			totalVolume = "";
			prevClose = "0.00";
			resetQuoteTable();
		}
		entrustVolume = volumeEdit.getText().toString();
		return true;
	}

	/**
	 * Shows the share reply as dialog type 937 and ends the request state.
	 */
	protected boolean onShareResponse(TradeRequest data) {
		showMessage(937, "", data.message, 1);
		updateRequestState(2, data.errorCode, data.action);
		return true;
	}

	/**
	 * Usually shows the order reply as dialog type 937. On pages 2103 and 2104 for brokers 1000
	 * and 1001 it instead builds shareText as key=value lines, with direction 1 for buy and 2 for
	 * sell, and shows it as dialog type 943. Either way updateRequestState then clears the form if
	 * the base layout reports the request handled.
	 */
	protected boolean onEntrustResponse(TradeRequest data) {
		if (pageInfo.pageType != 2103 && pageInfo.pageType != 2104
				|| AppState.config.brokerId != 1000 && AppState.config.brokerId != 1001) {
			showMessage(937, "", data.message, 1);
		} else {
			String directionLabel = "";
			if (pageInfo.pageType == 2103) {
				directionLabel = "买入：";
			} else if (pageInfo.pageType == 2104) {
				directionLabel = "卖出：";
			}
			String shareLabel = new StringBuilder(String.valueOf(directionLabel)).append(stockCode).toString();
			String priceLabel = "价格：" + entrustPrice + "元";
			this.shareText = "errorMsg=" + data.message
					+ "\r\n"
					+ "sharelable="
					+ shareLabel
					+ "\r\n"
					+ "sharelable2="
					+ priceLabel
					+ "\r\n"
					+ "stockcode="
					+ stockCode
					+ "\r\n"
					+ "stockname="
					+ stockName
					+ "\r\n"
					+ "price="
					+ entrustPrice
					+ "\r\n"
					+ "volume="
					+ entrustVolume
					+ "\r\n"
					+ "zjaccount="
					+ accountList[selectedIndex][0]
					+ "\r\n"
					+ "direction="
					+ (pageInfo.pageType == 2103 ? 1 : 2) + "\r\n"
					+ "contract_no=";
			// The contract number is whatever follows the "合同号为:" marker: a message ending
			// "合同号为:12345" gives "contract_no=12345". Without the marker the value stays empty.
			if (data.message.indexOf("合同号为:") >= 0) {
				this.shareText = new StringBuilder(String.valueOf(this.shareText))
						.append(data.message.substring(data.message.indexOf("合同号为:")
								+ "合同号为:".length(), data.message.length())).toString();
			}
			showMessage(943, "炒跟分享", this.shareText, 1);
		}
		updateRequestState(2, data.errorCode, data.action);
		return true;
	}

	/**
	 * Calls buildViews, then adds the rows in display order with spacers between them. The quote
	 * panel comes last, holding the book rows separated by dividers. Afterwards it hides the
	 * arrows where required and applies broker colours, paddings and text sizes.
	 */
	@Override
	public void initLayout() {
		int color1 = Color.rgb(62, 62, 62);
		int color2 = Color.rgb(34, 34, 34);
		buildViews();
		if (titleView != null) {
			addView(titleView);
		}
		if (pageInfo.pageType == 2111) {
			addView(headerBar);
		}
		addView(headerLayout);
		if (extraLayout != null) {
			addView(extraLayout);
		}
		addView(createRowSpacer(color1));
		addView(accountLayout);
		addView(createRowSpacer(color1));
		if (this.entrustTypeLayout != null) {
			addView(this.entrustTypeLayout);
			addView(createRowSpacer(color1));
		}
		if (pageInfo.pageType != 2111) {
			addView(priceRow);
			addView(createRowSpacer(color1));
		}
		addView(volumeRow);
		addView(createRowSpacer(color1));
		addExtraViews();
		addBottomViews();
		initToolbar();
		addView(createRowSpacer(color1));
		// The toolbar layout is found by its tag once initToolbar has added it, and it gets the
		// centre row background.
		LinearLayout transMonySet = (LinearLayout) findViewWithTag("tzttradetoolbarlayout");
		if (transMonySet != null) {
			transMonySet.setBackgroundResource(AppUtil.getResourceId(AppState.activity,
					"tzt_tablegroupcellcenternoline"));
			transMonySet.setPadding(transMonySet.getPaddingLeft(), 0, transMonySet.getPaddingRight(), 0);
		}
		LinearLayout quotePanel = createPanel(AppUtil.getResourceId(AppState.activity,
				"tzt_tablegroupcellfooternoline"), 2);
		quotePanel.setOrientation(1);
		quotePanel.setPadding(0, 0, 0, quotePanel.getPaddingBottom());
		// At quoteLevel 0 the fund row leads the quote panel, while the change row and the can-buy
		// text are hidden.
		if (AppState.config.quoteLevel == 0) {
			buildFundRow(quotePanel);
			quotePanel.addView(createHorizontalDivider(false));
		}
		quotePanel.addView(latestRow);
		quotePanel.addView(changeRow);
		quotePanel.addView(createHorizontalDivider(false));
		quotePanel.addView(limitRow);
		quotePanel.addView(createHorizontalDivider(true));
		quotePanel.addView(sell1Row);
		quotePanel.addView(createHorizontalDivider(true));
		quotePanel.addView(sell2Row);
		quotePanel.addView(createHorizontalDivider(true));
		quotePanel.addView(sell3Row);
		quotePanel.addView(createHorizontalDivider(true));
		quotePanel.addView(sell4Row);
		quotePanel.addView(createHorizontalDivider(true));
		quotePanel.addView(sell5Row);
		addView(quotePanel);
		// Arrows hide only on pages in hidesAdjustArrows whose broker is not in brokerShowsArrows;
		// on those pages tradeIcon is hidden whatever the broker.
		if (hidesAdjustArrows()) {
			if (!brokerShowsArrows()) {
				volumeUpArrow.setVisibility(8);
				volumeDownArrow.setVisibility(8);
				priceUpArrow.setVisibility(8);
				priceDownArrow.setVisibility(8);
			}
			if (tradeIcon != null) {
				tradeIcon.setVisibility(8);
			}
		}
		applyTheme();
		// These four brokers get side paddings of spacing, row titles at label size + 2, and book
		// cells at plain label size.
		if ((AppState.config.brokerId == 1602)
				|| (AppState.config.brokerId == 2000)
				|| (AppState.config.brokerId == 1502)
				|| (AppState.config.brokerId == 3100)) {
			int alpha = spacing;
			int beta = spacing;
			int gamma = frame.labelTextSize + 2;
			int delta = frame.labelTextSize;
			quotePanel.setBackgroundColor(color2);
			quotePanel.setPadding(quotePanel.getPaddingLeft(), quotePanel.getPaddingTop(), getPaddingRight(), 0);
			if (transMonySet != null) {
				transMonySet.setBackgroundColor(color1);
				transMonySet.setPadding(alpha, transMonySet
						.getPaddingTop(), beta,
						transMonySet.getPaddingBottom());
			}
			headerLayout.setPadding(alpha, spacing, beta,
					headerLayout.getPaddingBottom());
			accountLayout.setPadding(alpha, accountLayout
					.getPaddingTop(), beta, accountLayout
					.getPaddingBottom());
			priceRow.setPadding(alpha, priceRow
					.getPaddingTop(), beta, priceRow
					.getPaddingBottom());
			volumeRow.setPadding(alpha, volumeRow
					.getPaddingTop(), beta, volumeRow
					.getPaddingBottom());
			sell1Row.setPadding(sell1Row.getPaddingLeft(), 0, sell1Row.getPaddingRight(), 0);
			sell2Row.setPadding(sell2Row.getPaddingLeft(), 0, sell2Row.getPaddingRight(), 0);
			sell3Row.setPadding(sell3Row.getPaddingLeft(), 0, sell3Row.getPaddingRight(), 0);
			sell4Row.setPadding(sell4Row.getPaddingLeft(), 0, sell4Row.getPaddingRight(), 0);
			sell5Row.setPadding(sell5Row.getPaddingLeft(), 0, sell5Row.getPaddingRight(), 0);
			if (this.entrustTypeLayout != null) {
				this.entrustTypeLayout.setPadding(alpha,
						this.entrustTypeLayout.getPaddingTop(), beta,
						this.entrustTypeLayout.getPaddingBottom());
			}
			stockNameView.setTextSize(gamma);
			entrustPriceLabel.setTextSize(gamma);
			entrustVolumeLabel.setTextSize(gamma);
			buy1Label.setTextSize(delta);
			buy2Label.setTextSize(delta);
			buy3Label.setTextSize(delta);
			buy4Label.setTextSize(delta);
			buy5Label.setTextSize(delta);
			sell1Label.setTextSize(delta);
			sell2Label.setTextSize(delta);
			sell3Label.setTextSize(delta);
			sell4Label.setTextSize(delta);
			sell5Label.setTextSize(delta);
			limitUpLabel.setTextSize(gamma);
			limitDownLabel.setTextSize(gamma);
			totalVolumeLabel.setTextSize(gamma);
			latestLabel.setTextSize(gamma);
			volLabel.setTextSize(gamma);
			upRateLabel.setTextSize(gamma);
			if (fundLabel != null) {
				fundLabel.setTextSize(gamma);
				fundTypeView.setTextSize(gamma);
			}
			buy1Value.setTextSize(delta);
			buy2Value.setTextSize(delta);
			buy3Value.setTextSize(delta);
			buy4Value.setTextSize(delta);
			buy5Value.setTextSize(delta);
			buy1Vol.setTextSize(delta);
			buy2Vol.setTextSize(delta);
			buy3Vol.setTextSize(delta);
			buy4Vol.setTextSize(delta);
			buy5Vol.setTextSize(delta);
			sell1Value.setTextSize(delta);
			sell2Value.setTextSize(delta);
			sell3Value.setTextSize(delta);
			sell4Value.setTextSize(delta);
			sell5Value.setTextSize(delta);
			sell1Vol.setTextSize(delta);
			sell2Vol.setTextSize(delta);
			sell3Vol.setTextSize(delta);
			sell4Vol.setTextSize(delta);
			sell5Vol.setTextSize(delta);
			limitUpValue.setTextSize(gamma);
			limitDownValue.setTextSize(gamma);
			totalVolumeValue.setTextSize(gamma);
			latestValue.setTextSize(gamma);
			volValue.setTextSize(gamma);
			if (fundBalanceView != null) {
				fundBalanceView.setTextSize(gamma);
				maxCountView.setTextSize(gamma);
			}
		}
	}

	/**
	 * Picks the settings key that describes this page's toolbar, parses it and installs it; pages
	 * not listed read an empty key.
	 */
	@Override
	public void initToolbar() {
		String barKey = "";
		switch (pageInfo.pageType) {
		case 2103:
		case 2151:
			barKey = "tradebuybar";
			break;
		case 2104:
		case 2152:
		case 12319:
			barKey = "tradesellbar";
			break;
		case 2110:
			barKey = "tradexqbar";
			break;
		case 2111:
			barKey = "tradezghsbar";
			break;
		case 12345:
			barKey = "tradezdtradebar";
			break;
		default:
			break;
		}
		toolbarSpec = AppUtil.parseBar(AppState.getSystemSettings().getString(barKey, 4));
		setToolbar(toolbarSpec);
	}
}
