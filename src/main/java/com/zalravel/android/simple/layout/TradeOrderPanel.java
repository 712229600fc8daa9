/*
 * Builds and runs an order-entry page for cash and margin trades: a code row, an account picker,
 * price and quantity inputs with steppers, optional contract-repay rows, a funds row and a
 * five-level quote table. The constructor turns the page code into tradeMode, which picks labels,
 * request IDs and parsing paths. requestData sends quote request 428 (buy side) or 429 (sell
 * side), or, once a confirmed dialog sets orderSubmitted, order request 400 or 477. onResponse
 * parses each reply into fields and onDataReady copies them into the views; a quote reply also
 * sends the funds query through updateFundRow. Fields here and the static HqConfig page code,
 * title and grid carry state between these steps.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StateListener;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.tool.LogUtil;

import java.text.DecimalFormat;

public class TradeOrderPanel extends BasePage implements StateListener {
	protected tztEditText codeInput; // 证券代码输入框
	protected TextView codeEchoView; // 证券代码回显
	protected ImageView headerArrow;
	protected TextView stockNameView; // 证券名称
	/**
	 * Grid column of the available quantity, read from kyindex by parseAccountPickGrid and
	 * parseAvailableQuantity; parseAvailableQuantity falls back to StockNumIndex when kyindex is
	 * missing.
	 */
	protected int availableColumn; // 可用数量所在列
	/**
	 * Column of the debit amount in HqConfig.grid, set by parseHoldingGrid and read by
	 * onActionResult when a row is picked from the 408 list in mode 5.
	 */
	protected int debitAmountColumn; // 负债数量所在列
	private TextView titleView; // 标题栏
	private LinearLayout nameRow; // 股东账号行
	TextView accountButton; // 股东账号选择按钮
	ImageView accountArrow; // 股东账号选择箭头
	protected String volume; // 委托数量
	protected String stockName; // 证券名称
	protected String availableQty; // 可用资金/可买/可卖
	/**
	 * Set from the BankVolume or BankLsh reply fields by parseQuoteResponse and parseBankResponse.
	 */
	protected String bankVolume;
	protected String latestPrice; // 最新价
	protected String totalVolume; // 总量
	protected String preClosePrice; // 昨收
	/**
	 * parseQuoteResponse compares the reply code with this one and takes the returned ContactID as
	 * the order price only when they differ, so a price the user typed survives a requery of the
	 * same code.
	 */
	protected String lastStockCode; // 上次查询的证券代码
	/**
	 * Set when a quote reply carries buysell data, or by parseBankResponse; submitOrder refuses to
	 * go on unless it equals the code in the input box.
	 */
	protected String quotedStockCode; // 当前行情对应的证券代码
	/**
	 * Raw buysell string of the last quote; onDataReady redraws the quote area and the inputs only
	 * while it is non-null.
	 */
	protected String quoteData; // 行情原始数据
	protected int priceColors[][]; // 行情区域颜色
	protected String quoteTable[][]; // 行情区域数据
	/**
	 * Account rows with the header dropped: column 0 is sent as WTACCOUNT, column 1 as
	 * WTACCOUNTTYPE, and column 2 is read as the available quantity. selectedIndex points into
	 * these rows.
	 */
	protected String accountRows[][]; // 股东账号列表
	/**
	 * Read by buildTransferRequest at accountTypeIndex on page 1989, and at partnerIndex when
	 * modeType is 0.
	 */
	protected String secondaryAccountRows[][];
	protected String extraInfo;
	protected LinearLayout codeRow; // 证券代码行
	private TextView latestPriceView; // 最新价
	private TextView totalLabel; // 总量标签
	private TextView totalVolumeView; // 总量
	private LinearLayout limitRow; // 涨停/跌停行
	private TextView limitUpLabel; // 涨停标签
	private TextView limitUpView; // 涨停价
	private TextView limitDownLabel; // 跌停标签
	private TextView limitDownView; // 跌停价
	private LinearLayout level1Row; // 五档第1行
	private TextView sell1Label; // 卖一
	private TextView sell1PriceView; // 卖一价
	private TextView sell1VolumeView; // 卖一量
	private TextView buy1Label; // 买一
	private TextView buy1PriceView; // 买一价
	private TextView buy1VolumeView; // 买一量
	private LinearLayout level2Row; // 五档第2行
	private TextView sell2Label; // 卖二
	private TextView sell2PriceView; // 卖二价
	private TextView sell2VolumeView; // 卖二量
	private TextView buy2Label; // 买二
	private TextView buy2PriceView; // 买二价
	private TextView buy2VolumeView; // 买二量
	private LinearLayout level3Row; // 五档第3行
	private TextView sell3Label; // 卖三
	private TextView sell3PriceView; // 卖三价
	private TextView sell3VolumeView; // 卖三量
	private LinearLayout priceRow; // 委托价格行
	private TextView priceLabel; // 委托价格标签
	tztEditText priceInput; // 委托价格输入框
	ImageView priceDownButton;
	ImageView priceUpButton;
	private LinearLayout quantityRow; // 委托数量行
	private LinearLayout repayRow; // 需还款数量行
	private LinearLayout contractRow; // 合约编号行
	private TextView contractLabel; // 合约编号标签
	private TextView quantityLabel; // 委托数量标签
	tztEditText quantityInput; // 委托数量输入框
	private tztEditText contractInput; // 合约编号输入框
	ImageView quantityDownButton;
	ImageView quantityUpButton;
	private TextView availableQtyView; // 可买/可卖
	private TextView repayLabel; // 需还款数量标签
	tztEditText repayInput; // 需还款数量输入框
	Button primaryButton;
	Button secondaryButton;
	private LinearLayout fundRow; // 资金行
	private TextView fundLabel; // 资金标签
	private TextView fundValueView; // 资金值
	private TextView actionLabel; // 可买/可卖标签
	private TextView actionValueView; // 可买/可卖值
	private LinearLayout latestRow; // 最新/总量行
	private TextView latestLabel; // 最新标签
	private TextView buy3Label; // 买三
	private TextView buy3PriceView; // 买三价
	private TextView buy3VolumeView; // 买三量
	private LinearLayout level4Row; // 五档第4行
	private TextView sell4Label; // 卖四
	private TextView sell4PriceView; // 卖四价
	private TextView sell4VolumeView; // 卖四量
	private TextView buy4Label; // 买四
	private TextView buy4PriceView; // 买四价
	private TextView buy4VolumeView; // 买四量
	private LinearLayout level5Row; // 五档第5行
	private TextView sell5Label; // 卖五
	private TextView sell5PriceView; // 卖五价
	private TextView sell5VolumeView; // 卖五量
	private TextView buy5Label; // 买五
	private TextView buy5PriceView; // 买五价
	private TextView buy5VolumeView; // 买五量
	/**
	 * These four texts are what updateFundRow writes into the funds row; its reset flag blanks all
	 * of them at once.
	 */
	private String fundTitle = ""; // 资金标签文字
	private String fundValue = ""; // 资金值
	private String actionLabelText = ""; // 可买/可卖标签文字
	private String availableQtyText = ""; // 可买/可卖值
	private String cachedFundText = "";
	private String cachedActionText = "";
	protected String stockCode = ""; // 委托证券代码
	protected String entrustPrice = ""; // 委托价格
	/**
	 * Sent unchanged as NeedCheck by buildOrderRequest.
	 */
	protected String needCheckFlag = "0";
	protected String extraText = "";
	/**
	 * Set once in the constructor from the page code; pages 4022 and 4023 map to modes 1 and 2,
	 * and any other page leaves 0, which hides the funds row in updateFundRow.
	 */
	protected int tradeMode = 0; // 1:买入,2:卖出,3:融资买入,4:融券卖出,5:买券还券,6:卖券还款
	/**
	 * Replaced by AppUtil.getPriceScale on each stepper press; decimalDigits is then its digit
	 * count minus one, so a scale of 100 gives 2 decimals and 1000 gives 3.
	 */
	int priceScale = 100; // 价格精度
	protected int decimalDigits = 2; // 价格小数位数
	/**
	 * When true, requestData sends the order itself instead of a quote. onActionResult sets it
	 * after confirmation; buildRequest and handleEvent 1108 clear it.
	 */
	protected boolean orderSubmitted = false; // 是否已提交委托
	protected int stockNameColumn = 1; // 证券名称所在列
	protected int stockCodeColumn = 0; // 证券代码所在列
	protected int pageIndex = 0;
	protected boolean holdingsLoaded = false;
	/**
	 * Filled by parseAvailableQuantity from the holdings row of the current code, and set to "0"
	 * when it is still empty afterwards.
	 */
	protected String holdingQuantity = null; // 持仓数量
	protected String lastQueryText = null;
	protected String defaultQtyText = "0";
	/**
	 * Column of the risk level in HqConfig.grid, from KHFXJBIndex; onDataReady 7108 checks it only
	 * when it is above -1.
	 */
	protected int riskLevelColumn = -1; // 风险等级所在列
	/**
	 * True from requestQuote until the next requestData. While set, onDataReady leaves the input
	 * boxes alone and updateFundRow sends no funds query.
	 */
	public boolean querying = false; // 是否正在查询
	/**
	 * Set when leaving the price box triggers a requery; the next onDataReady pass consumes it and
	 * refreshes only the buyable or sellable amount.
	 */
	public boolean priceEditing = false; // 价格修改后重新查询
	/**
	 * Evaluated during field initialization, before the constructor body runs, so it reflects
	 * AppState.config at construction time.
	 */
	public boolean hasPriceStepper = supportsPriceStepper(); // 是否显示加减按钮
	/**
	 * Computed once at construction from the content width minus two stepper icons and 100 dp; the
	 * price, quantity and contract boxes shrink it again when steppers are shown.
	 */
	public final int inputWidth = contentWidth() - iconSize() * 2 - UiUtil.dp(100); // 输入框宽度
	private int marginGap = UiUtil.dp(10);
	protected int hintTextColor = Color.rgb(128, 128, 128); // 提示文字色
	protected int valueTextColor = Color.rgb(61, 61, 61); // 数据文字色
	protected View.OnClickListener defaultClickListener = new QueryClickListener2(this);
	private View.OnClickListener stepperClickListener = new AccountPageClickListener(this); // 加减按钮及账号选择的点击事件

	/**
	 * Calls the base constructor, then sets the static page code before anything reads it;
	 * tradeMode and the default title both derive from that code.
	 */
	public TradeOrderPanel(Activity parent, View rootView, int pageId, PageConfig config) {
		super(parent, rootView, config, pageId, true);
		setGravity(Gravity.LEFT);
		if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 )
		{
			dividerView = styleView(true, dividerView);
		}
		// HqConfig.pageCode is static, so every method here reads the code of the most recently
		// constructed panel.
		HqConfig.pageCode = pageId;
		if (HqConfig.pageCode == 4001 || HqConfig.pageCode == 4022) { // 买入
			tradeMode = 1;
		} else if (HqConfig.pageCode == 4002 || HqConfig.pageCode == 4023) { // 卖出
			tradeMode = 2;
		} else if (HqConfig.pageCode == 4003) { // 融资买入
			tradeMode = 3;
		} else if (HqConfig.pageCode == 4004) { // 融券卖出
			tradeMode = 4;
		} else if (HqConfig.pageCode == 4005) { // 买券还券
			tradeMode = 5;
		} else if (HqConfig.pageCode == 4006) { // 卖券还款
			tradeMode = 6;
		}
		// Must follow the page code assignment, since initTitle picks the default title from
		// HqConfig.pageCode.
		initTitle();
	}
	
	/**
	 * True only for product 1300 on pages 4001 to 4006; buildLayout then hides the funds row, and
	 * updateFundRow does not make it visible again.
	 */
	private boolean isFinancingMode() {
		return (AppState.config.productCode == 1300) &&
			(	HqConfig.pageCode == 4001 || HqConfig.pageCode == 4002 ||
				HqConfig.pageCode == 4003 || HqConfig.pageCode == 4004	||
				HqConfig.pageCode == 4005 || HqConfig.pageCode == 4006
			);
	}
	
	/**
	 * Row 0 holds latest, change and current volume; row 1 holds limit up, limit down and total.
	 * Rows 2 to 6 are the five levels as {buy label, price, volume, sell label, price, volume}.
	 * The column positions must match the indexes read in resetPanelState and onDataReady.
	 */
	private void initQuoteTable() { // 行情区域默认数据
		quoteTable = new String[][] {
				{ "最新", "", "涨幅", "", "现量", "" },
				{ "涨停", "", "跌停", "", "总量", "" },
				{ "买一", "", "", "卖一", "", "" },
				{ "买二", "", "", "卖二", "", "" },
				{ "买三", "", "", "卖三", "", "" },
				{ "买四", "", "", "卖四", "", "" },
				{ "买五", "", "", "卖五", "", "" } };
		// The colour array parallels the table cell for cell, every entry starting at
		// NEUTRAL_COLOR until parseQuoteResponse replaces them with compared colours.
		priceColors = new int[quoteTable.length][quoteTable[0].length];
		for (int i = 0; i < quoteTable.length; i++) { // 默认色
			for (int j = 0; j < quoteTable[i].length; j++) {
				priceColors[i][j] = AppUtil.NEUTRAL_COLOR;
			}
		}
		// Products 1600 and 1602 blank the current-volume pair, matching what parseQuoteResponse
		// does when that value is empty or "--".
		if( AppState.config.productCode == 1600 || AppState.config.productCode == 1602 )
		{
			quoteTable[0][4] = "";
			quoteTable[0][5] = "";
		}
	}

	/**
	 * Returns "" when columnIndex is past the end, so a short buysell string leaves the missing
	 * quote cells blank instead of throwing.
	 */
	static String valueAt(String[] buffer, int columnIndex) {
		return columnIndex < buffer.length && buffer != null ? buffer[columnIndex] : "";
	}

	/**
	 * Builds the funds row as label, value, spacer, action label and value, and adds it to
	 * parentView, or to the panel itself when parentView is null. The titles picked below from the
	 * page code are replaced at once by the closing updateFundRow call, which sets the per-mode
	 * texts and blanks the cached values.
	 */
	private void buildFundRow(LinearLayout parentView) {
		LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams valueLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		valueLayout.weight = 2;
		// 构建行
		fundRow = new LinearLayout(getContext());
		fundRow.setId(fundRow.hashCode());
		fundRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		fundRow.setOrientation(LinearLayout.HORIZONTAL);
		fundRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 左对齐
		fundRow.setPadding(spacing * 3, 0, 0, spacing);
		
		// 资金标签
		fundLabel = newLabel(getContext());
		fundLabel.setLayoutParams(labelLayout);
		fundLabel.setTextSize(UiUtil.labelTextSize);
		String title = "资金";
		if( HqConfig.pageCode == 4001 || 
				HqConfig.pageCode == 4002 || 
				HqConfig.pageCode == 4003 ||
				HqConfig.pageCode == 4006 )
		{
		    title = "资金";
		}
		else if( HqConfig.pageCode == 4004 )
		{
		    title = "专户";
		}
		else if( HqConfig.pageCode == 4005 )
		{
			title = "应补";
		}
		fundLabel.setText(title);
		fundLabel.setGravity(Gravity.CENTER);
		// 资金值
		fundValueView = newLabel(getContext());
		fundValueView.setId(fundValueView.hashCode());
		fundValueView.setLayoutParams(valueLayout);
		fundValueView.setTextSize(UiUtil.labelTextSize);
		fundValueView.setGravity(Gravity.CENTER);
		
		// 可买/可卖标签
		actionLabel = newLabel(getContext());
		actionLabel.setLayoutParams(labelLayout);
		actionLabel.setTextSize(UiUtil.labelTextSize);
		title = "约买";
		if( HqConfig.pageCode == 4001 || 
				HqConfig.pageCode == 4003 || 
				HqConfig.pageCode == 4005 )
		{
		    title = "约买";
		}
		else if( HqConfig.pageCode == 4002 || 
					HqConfig.pageCode == 4004 || 
					HqConfig.pageCode == 4006 )
		{
			title = "可卖";
		}
		actionLabel.setText(title);
		actionLabel.setGravity(Gravity.CENTER);
		// 可买/可卖值
		actionValueView = newLabel(getContext());
		actionValueView.setId(actionValueView.hashCode());
		actionValueView.setLayoutParams(valueLayout);
		actionValueView.setTextSize(UiUtil.labelTextSize);
		actionValueView.setGravity(Gravity.CENTER);
		// 添加
		fundRow.addView(fundLabel);
		fundRow.addView(fundValueView);
		fundRow.addView(buildDivider(false, 0)); // 分隔器
		fundRow.addView(actionLabel);
		fundRow.addView(actionValueView);
		// buildLayout passes its bottom section here, so the funds row sits above the latest-price
		// and quote rows.
		if (parentView == null) {
			addView(fundRow);
		} else {
			parentView.addView(fundRow); // 添加至指定父布局
		}
		// Must run after every view of the row exists, because updateFundRow writes into all four
		// text views and may hide the row.
		updateFundRow(false, true);
	}

	// sendQuery 为 true 时发送资金查询, 否则刷新资金行显示
	private void updateFundRow(boolean sendQuery, boolean resetFlag)	{
		if (resetFlag)	{
			fundTitle = "";
			fundValue = "";
			actionLabelText = "";
			availableQtyText = "";
		}
		
		// The row is made visible only on display passes and never under isFinancingMode, where
		// buildLayout hid it.
		if( !sendQuery && !isFinancingMode() )
		{
		    fundRow.setVisibility(VISIBLE);
		}
		// Products 1500, 1501, 1502, 2100 and 2101 show 负债 on the credit modes and send 406 for
		// the mode 5 query when modeType is not 1.
		boolean isSeparateCredit = (AppState.config.productCode == 1500 || AppState.config.productCode == 1502 
				|| AppState.config.productCode == 1501 || AppState.config.productCode == 2100 || AppState.config.productCode == 2101) ? true : false;
		
		RequestPacket p = null; // 要发送的包
		// Copied on every call, so the action value always shows the availableQty that the last
		// parse left.
		availableQtyText = availableQty;
		// Query IDs by mode: 1 and 2 send 402; 3, 4 and 6 send 406; mode 5 depends on modeType and
		// product. Products 2100 and 2101 relabel the funds title as 保证金 where shown, and product
		// 2000 shows 可买 as the action label on every mode.
		switch (tradeMode) {
		case 1: // 买入
			if (sendQuery) {
				p = new RequestPacket(402, 1, this, 1);
			} else {
				fundTitle = "资金";
				actionLabelText = "约买";
				if( AppState.config.productCode == 2100 || AppState.config.productCode == 2101 )
				{
				     fundTitle = "保证金";
				}else if(AppState.config.productCode == 2000 )
				{
					actionLabelText = "可买";
				}
			}
			break;
		case 2: // 卖出
			if (sendQuery) {
				p = new RequestPacket(402, 1, this, 1);
			} else {
				fundTitle = "资金";
				if(AppState.config.productCode == 2000 )
				{
					actionLabelText = "可买";
				}else 
				actionLabelText = "约卖";
			}
			break;
		case 3: // 融资买入
			if (sendQuery) {
				p = new RequestPacket(406, 1, this, 1);
			} else {
				if (isSeparateCredit) {
					fundTitle = "负债";
				} else {
					fundTitle = "金额";
				}
				actionLabelText = "约买";
				if( AppState.config.productCode == 2100 || AppState.config.productCode == 2101 )
				{
				     fundTitle = "保证金";
				}else if(AppState.config.productCode == 2000 )
				{
					actionLabelText = "可买";
				}
			}
			break;
		case 4: // 融券卖出
			if (sendQuery) {
				p = new RequestPacket(406, 1, this, 1);
			} else {
				if (isSeparateCredit) {
					fundTitle = "负债";
				} else {
					if( AppState.config.productCode == 1600 || AppState.config.productCode == 1601 || AppState.config.productCode == 1602 ) {
						fundTitle = "专户";
					} else {
						fundTitle = "金额";
					}
					if (AppState.config.productCode == 2100 ) {
						fundTitle = "保证金";
					}
				}
				if( AppState.config.productCode == 2100 || AppState.config.productCode == 2101 )
				{
				     fundTitle = "保证金";
				}
				if(AppState.config.productCode == 2000 )
				{
					actionLabelText = "可买";
				}else 
				actionLabelText = "约卖";
			}
			break;
		case 5: // 买券还券
			if (sendQuery) {
				// Mode 5: modeType 1 sends 408, otherwise separately credited products send 406,
				// otherwise nothing; products 1100, 1600, 1602, 1502 and 3100 then switch to 408
				// whatever modeType is.
				if (AppState.config.modeType == 1) {
					p = new RequestPacket(408, 1, this, 1);
				} else if (isSeparateCredit) {
					p = new RequestPacket(406, 1, this, 1);
				}
				if (AppState.config.productCode == 1100 || AppState.config.productCode == 1600 
						|| AppState.config.productCode == 1602 || AppState.config.productCode == 1502 || AppState.config.productCode == 3100 ) {
					p = new RequestPacket(408, 1, this, 1);
				}
			} else {
				if (isSeparateCredit) {
					fundTitle = "负债";
				} else {
					fundTitle = "合约";
				}
				if(AppState.config.productCode == 2000 )
				{
					actionLabelText = "可买";
				}else 
				actionLabelText = "约卖";
			}
			break;
		case 6: // 卖券还款
			if (sendQuery) {
				p = new RequestPacket(406, 1, this, 1);
			} else {
				fundTitle = "负债";
				if(AppState.config.productCode == 2000 )
				{
					actionLabelText = "可买";
				}else 
				actionLabelText = "约卖";
			}
			break;
		// Any other mode, including 0, hides the row on display passes and never sends a query.
		default: // 其它类型
			if( !sendQuery )
				fundRow.setVisibility(GONE);
			p = null;
			break;
		}
		if( !sendQuery )
		{
			// Both amounts go through formatNumber, so a fund value of "123456" shows as "12.34万".
			fundLabel.setText(fundTitle);
			fundValueView.setText(formatNumber(fundValue, 2));
			actionLabel.setText(actionLabelText);
			actionValueView.setText(formatNumber(availableQtyText, 2));
			// Each display pass attaches a fresh AccountSelectListener to the action value.
			bindFillClick(actionValueView);
		}
		else
		{
			// requestQuote sets querying, so only quote replies that follow requestData send the
			// funds query; the packet goes out silent.
			if (p != null && !querying) {
				p.silent = true;
				p.send(); // 发包
			}
		}
	}
	
	// 与昨收比较得出颜色
	static int comparePrice(String itemPrice, int latestPrice) {
		// Strips the decimal point from itemPrice and compares the integer with latestPrice, which
		// callers pass as the previous close stripped the same way: "10.50" against a close of
		// "10.20" compares 1050 with 1020 and gives UP_COLOR. Both strings need the same number of
		// decimals for the comparison to mean anything, and any parse failure yields
		// NEUTRAL_COLOR.
		int nItemPrice;
		try {
			nItemPrice = AppUtil.parseInt(stripDecimalPoint(itemPrice));
		} catch(Exception ex)
		{
			return AppUtil.NEUTRAL_COLOR;
		}
		return  nItemPrice > latestPrice ? AppUtil.UP_COLOR : (nItemPrice < latestPrice ? AppUtil.DOWN_COLOR : AppUtil.NEUTRAL_COLOR);
	}

	/**
	 * Fills p in place with the account, a window from 0 to 1000 rows and the stock code, logs any
	 * failure and returns null; buildRequest uses it for 402, 406 and 408 in mode 5 with modeType
	 * 0.
	 */
	private byte[] buildQuoteRequest(RequestPacket p) {
		try {
			p.reset();
			p.put("account", AppState.hqAddressPoolB.account);
			p.put("StartPos", "0");
			p.put("MaxCount", "1000");
			p.put("StockCode", stockCode);
		} catch (Exception ex) {
			LogUtil.log("error", LogUtil.stackTraceOf(ex));
		}
		return null;
	}

	static String stripDecimalPoint(String source) { // 去掉小数点, 比如10.50变为1050
		String result = null;
		try {
			// Without a '.' indexOf gives -1 and substring throws, so the result stays null; a
			// null source ends the same way, and comparePrice turns that into NEUTRAL_COLOR.
			result = source.substring(0, source.indexOf('.'));
			result += source.substring(source.indexOf('.') + 1);
		} catch (Exception ignore) {
		}
		return result;
	}

	// 解析风险评估结果
	private boolean parseRiskLevel(RequestPacket p) {
		// The header row is dropped as in parseAccountPickGrid. KHFXJBIndex gives the column
		// checked in onDataReady, or -1 when absent.
		String responseStr;
		// Row count and grid go into the static HqConfig fields, where onDataReady 7108 reads row
		// 0 of the grid.
		HqConfig.rowCount = p.response.getInt("MaxCount");
		responseStr = p.response.getString("Grid");
		if (responseStr != null) {
			String riskArray[][] = RequestPacket.parseGridMatrix(responseStr, HqConfig.rowCount);
			// 去掉标题行
			try {
				// When the parsed grid is empty or null the copy throws and the raw parse result
				// is kept instead.
				HqConfig.grid = new String[riskArray.length - 1][riskArray[0].length];
				System.arraycopy(riskArray, 1, HqConfig.grid, 0, riskArray.length - 1);
			} catch (Exception ex) {
				HqConfig.grid = riskArray;
			}
			try {
				riskLevelColumn = p.response.getInt("KHFXJBIndex", -1);
			} catch (Exception ex) {
			}
		}
		return true;
	}
	
	// 解析资金/可交易数量
	private boolean parseTradeableQuantity(RequestPacket p) {
		int row = 0;
		int maxCount = p.response.getInt("MaxCount");
		if (maxCount > 0) {
			String responseStr = p.response.getString("Grid");
			if (responseStr != null) {
				// 返回行数比MaxCount多一行时, 第一行为标题
				boolean hasHeader = (RequestPacket.countRows(responseStr, 13) == maxCount + 1) ? true : false;
				// Parsing one row more than MaxCount keeps the last data row when a header is
				// present: a reply of 3 rows plus header is parsed as 4.
				maxCount++;
				String[][] grid = RequestPacket.parseGridMatrix(responseStr, maxCount);
				if (grid != null && (!hasHeader || grid.length > 1)) {
					int fundColumn = p.response.getInt("fzzjeindex", -1);
					int debitColumn = p.response.getInt("debitamountindex", -1);
					int usableColumn = p.response.getInt("usableindex", -1);
					boolean isMarginProduct = (AppState.config.productCode == 2100 || AppState.config.productCode == 2101) ? true : false;
					int creditBalanceColumn = p.response.getInt("CreditBalanceIndex", -1);
					// On products 2100 and 2101, modes 3 and 4 read CreditBalanceIndex as the
					// funds column.
					if ((tradeMode == 4 || tradeMode == 3) && isMarginProduct) {
						fundColumn = creditBalanceColumn;
					}
					// Decides whether mode 5 takes the funds column (products 1500, 1502, 2100 and
					// 2101) or the debit column.
					boolean useFundColumn = (AppState.config.productCode == 1500 || AppState.config.productCode == 1502 || isMarginProduct) ? true : false;
					int stockColumn = p.response.getInt("StockIndex", -1);
					// Mode 5 on products 1600 and 1602 falls back to StockNumIndex when the reply
					// has no debit column.
					if (tradeMode == 5 && debitColumn < 0
							&& (AppState.config.productCode == 1600 || AppState.config.productCode == 1602)) {
						debitColumn = p.response.getInt("StockNumIndex", -1);
					}
					// 所需列号必须在表格范围内
					if ((tradeMode != 6 && tradeMode != 4 && tradeMode != 3
							|| fundColumn >= 0 && fundColumn < grid[hasHeader ? 1 : 0].length)
							&& (tradeMode != 5 || (!useFundColumn || fundColumn >= 0 && fundColumn < grid[hasHeader ? 1 : 0].length)
									&& (useFundColumn || debitColumn >= 0 && debitColumn < grid[hasHeader ? 1 : 0].length))
							&& (tradeMode != 1 || usableColumn >= 0 && usableColumn < grid[hasHeader ? 1 : 0].length)) {
						if (hasHeader) {
							row = 1; // 跳过标题行
						}
						// Every data row is visited and fundValue is overwritten by each one that
						// passes the filter, so the last matching row wins.
						for (; row < grid.length; row++) {
							String[] cells = grid[row];
							// 只取当前证券的行
							if (stockColumn > 0) {
								try {
									if (!stockCode.equals(cells[stockColumn])) {
										continue;
									}
								} catch (Exception ignore) {
									continue;
								}
							}
							if (tradeMode != 6 && tradeMode != 4 && tradeMode != 3) {
								if (tradeMode == 5) {
									if (useFundColumn) {
										fundValue = cells[fundColumn];
									} else {
										fundValue = cells[debitColumn];
									}
									// Mode 5 on products 1600 and 1602 returns as soon as the row
									// for the current code is found, taking its debit amount.
									if( stockColumn >= 0 && ( AppState.config.productCode == 1600 || AppState.config.productCode == 1602 ) 
											&& cells[stockColumn].equals(stockCode) && debitColumn > 0 && debitColumn < cells.length )
									{
										fundValue = cells[debitColumn];
										fundValue = truncateDecimals(fundValue, 2);
										return true;
									}
									// Otherwise a debit column in range lets a valid funds column
									// replace the value picked just above.
									if( debitColumn > 0 && debitColumn < cells.length ) {
										if( fundColumn > 0 && fundColumn < cells.length )
										{
											fundValue = cells[fundColumn];
										}
									} else if( debitColumn > 0 && debitColumn < cells.length )
									{
										fundValue = cells[debitColumn];
									}
								} else if ((tradeMode == 1 || tradeMode == 2) && usableColumn > 0 && usableColumn < cells.length) {
									fundValue = cells[usableColumn];
								}
							} else if (fundColumn > 0 && fundColumn < cells.length) {
								fundValue = cells[fundColumn];
							}
							// Cuts rather than rounds: "1234.5678" becomes "1234.56".
							fundValue = truncateDecimals(fundValue, 2);
						}
					}
				}
			}
		}
		return true;
	}

	// 解析待还券列表
	private boolean parseHoldingGrid(RequestPacket p) {
		// The first grid row is a header and is dropped; the rest stay in HqConfig.grid for the
		// picker shown from onDataReady.
		String grid[][], responseStr;
		// Row count goes into the static HqConfig field; nothing else is parsed when MaxCount is 0
		// or below.
		HqConfig.rowCount = p.response.getInt("MaxCount");
		if (HqConfig.rowCount > 0) {
			responseStr = p.response.getString("Grid");
			if (responseStr != null) {
				grid = RequestPacket.parseGridMatrix(responseStr, HqConfig.rowCount);
				HqConfig.grid = new String[grid.length - 1][grid[0].length];
				System.arraycopy(grid, 1, HqConfig.grid, 0, grid.length - 1);
				if (AppState.config.productCode == 3200 && HqConfig.pageCode == 4005 && p.funcId == 408
						? HqConfig.grid != null && HqConfig.grid.length > 0
						: HqConfig.grid != null && HqConfig.grid.length >= 1) {
					// These columns are also used by showStockPicker and by onActionResult 408,
					// which reads the debit amount of the picked row.
					debitAmountColumn = p.response.getInt("debitamountindex", -1);
					stockCodeColumn = p.response.getInt("stockcodeindex", -1);
					stockNameColumn = p.response.getInt("stockname", -1);
					if( stockNameColumn == -1 )
					{
						stockNameColumn = p.response.getInt("stocknameindex", -1);
					}
					// In mode 5 the fund value starts as the debit amount of the first row, and
					// onActionResult replaces it with the picked row's value.
					if (tradeMode != 5 || debitAmountColumn >= 0 && debitAmountColumn < HqConfig.grid[0].length) {
						if (tradeMode == 5) {
							fundValue = HqConfig.grid[0][debitAmountColumn];
						}
						fundValue = truncateDecimals(fundValue, 2);
					}
				}
			}
		}
		return true;
	}

	// 解析可选证券列表
	private boolean parseAccountPickGrid(RequestPacket p) {
		String grid[][], responseStr;
		HqConfig.rowCount = p.response.getInt("MaxCount");
		responseStr = p.response.getString("Grid");
		if (responseStr != null) {
			grid = RequestPacket.parseGridMatrix(responseStr, HqConfig.rowCount);
			// 去掉标题行
			try {
				HqConfig.grid = new String[grid.length - 1][grid[0].length];
				System.arraycopy(grid, 1, HqConfig.grid, 0, grid.length - 1);
			} catch (Exception ex) {
				HqConfig.grid = grid;
			}
			try {
				availableColumn = p.response.getInt("kyindex", -1);
				stockCodeColumn = p.response.getInt("stockcodeindex", -1);
				stockNameColumn = p.response.getInt("stockname", -1);
				if( stockNameColumn == -1 )
				{
					stockNameColumn = p.response.getInt("stocknameindex", -1);
				}
				if( stockCodeColumn == -1 )
				{
					stockCodeColumn = p.response.getInt("stockindex", -1);
				}
			} catch (Exception ignore) {
			}
		}
		return true;
	}

	/**
	 * Clears the order inputs, account rows and quote, then redraws every view from the blanked
	 * values.
	 */
	@Override
	public void resetPanelState() {
		super.resetPanelState();

		stockCode = "";
		entrustPrice = "";
		volume = "";
		extraText = "";
		availableQty = "";
		clearOrderFields();
		clearQuote();
		if (quoteTable != null) { // 清空行情数据
			for (int i = 0; i < quoteTable.length; i++) {
				for (int j = 0; j < quoteTable[0].length; j++) {
					quoteTable[i][j] = "";
				}
			}
		}
		// clearOrderFields has just emptied accountRows, so for any non-negative selectedIndex
		// this shows the hint text and clears availableQty.
		updateAccountSelection(selectedIndex);
		// stockName is "" at this point and entrustPrice was cleared above, so this branch writes
		// no price.
		if (!stockName.equals(stockNameView.getText().toString()) && !AppUtil.isEmpty(entrustPrice)) {
			priceInput.setText(entrustPrice);
		}
		stockNameView.setText(stockName);
		// Either condition writes entrustPrice, which is "" here, so the price box ends empty; the
		// quantity box below ends the same way.
		if (priceInput != null && priceInput.getText() != null && priceInput.getText().toString().equals("")
				|| entrustPrice != null && entrustPrice.equals("")) {
			priceInput.setText(entrustPrice);
		}
		if (quantityInput != null && quantityInput.getText() != null && quantityInput.getText().toString().equals("")
				|| volume != null && volume.equals("")) {
			quantityInput.setText(volume);
		}
		fundValue = "";
		fundValueView.setText("");
		availableQtyText = availableQty;
		availableQtyView.setText("");
		// With no configured accounts the amount label is hidden, except on products 1602 and
		// 1502.
		if (AppState.config.accounts.count() == 0 && AppState.config.productCode != 1602 && AppState.config.productCode != 1502)
		{
			availableQtyView.setVisibility(INVISIBLE);
		}
		// The cleared table gives blank cells, while priceColors keep the colours of the last
		// quote.
		if (quoteTable != null) {
			latestPriceView.setText(quoteTable[0][1]);
			latestPriceView.setTextColor(priceColors[0][1]); // 最新
			totalVolumeView.setText(formatNumber(quoteTable[1][5], 2)); // 总量
			totalVolumeView.setTextColor(priceColors[1][5]);
			limitUpView.setText(quoteTable[1][1]);
			limitUpView.setTextColor(priceColors[1][1]); // 涨停
			limitDownView.setText(quoteTable[1][3]);
			limitDownView.setTextColor(priceColors[1][3]); // 跌停
			buy1PriceView.setText(quoteTable[2][1]);
			buy1VolumeView.setText(formatNumber(quoteTable[2][2], 2));
			sell1PriceView.setText(quoteTable[2][4]);
			sell1VolumeView.setText(formatNumber(quoteTable[2][5], 2));
			buy1PriceView.setTextColor(priceColors[2][1]);
			buy1VolumeView.setTextColor(priceColors[2][2]);
			sell1PriceView.setTextColor(priceColors[2][4]);
			sell1VolumeView.setTextColor(priceColors[2][5]);
			buy2PriceView.setText(quoteTable[3][1]);
			buy2VolumeView.setText(formatNumber(quoteTable[3][2], 2));
			sell2PriceView.setText(quoteTable[3][4]);
			sell2VolumeView.setText(formatNumber(quoteTable[3][5], 2));
			buy2PriceView.setTextColor(priceColors[3][1]);
			buy2VolumeView.setTextColor(priceColors[3][2]);
			sell2PriceView.setTextColor(priceColors[3][4]);
			sell2VolumeView.setTextColor(priceColors[3][5]);
			buy3PriceView.setText(quoteTable[4][1]);
			buy3VolumeView.setText(formatNumber(quoteTable[4][2], 2));
			sell3PriceView.setText(quoteTable[4][4]);
			sell3VolumeView.setText(formatNumber(quoteTable[4][5], 2));
			buy3PriceView.setTextColor(priceColors[4][1]);
			buy3VolumeView.setTextColor(priceColors[4][2]);
			sell3PriceView.setTextColor(priceColors[4][4]);
			sell3VolumeView.setTextColor(priceColors[4][5]);
			buy4PriceView.setText(quoteTable[5][1]);
			buy4VolumeView.setText(formatNumber(quoteTable[5][2], 2));
			sell4PriceView.setText(quoteTable[5][4]);
			sell4VolumeView.setText(formatNumber(quoteTable[5][5], 2));
			buy4PriceView.setTextColor(priceColors[5][1]);
			buy4VolumeView.setTextColor(priceColors[5][2]);
			sell4PriceView.setTextColor(priceColors[5][4]);
			sell4VolumeView.setTextColor(priceColors[5][5]);
			buy5PriceView.setText(quoteTable[6][1]);
			buy5VolumeView.setText(formatNumber(quoteTable[6][2], 2));
			sell5PriceView.setText(quoteTable[6][4]);
			sell5VolumeView.setText(formatNumber(quoteTable[6][5], 2));
			buy5PriceView.setTextColor(priceColors[6][1]);
			buy5VolumeView.setTextColor(priceColors[6][2]);
			sell5PriceView.setTextColor(priceColors[6][4]);
			sell5VolumeView.setTextColor(priceColors[6][5]);
		}
	}

	/**
	 * Reloads saved state, then shows HqConfig.title; product 2100 on page 4006 switches the title
	 * to 指定卖券还款 when PARAM_INFOSTRING1 holds "fromM".
	 */
	public void refreshTitleBar() {
		reloadState();
		if( AppState.config.productCode == 2100 && HqConfig.pageCode == 4006 )
		{
			if( AppUtil.getSetting("PARAM_INFOSTRING1", false).equals("fromM") )
			{
				HqConfig.title = "指定卖券还款";
			}
		}
		showTitle(HqConfig.title, "", "");
	}
	
	/**
	 * Only product 2800 has no steppers; buildLayout then makes the stepper and arrow views
	 * invisible, and hasPriceStepper drops the stepper allowance from the input widths.
	 */
	public boolean supportsPriceStepper()
	{
		switch( AppState.config.productCode )
		{
		case 2800:
			return false;
		}
		return true;
	}
	
	/**
	 * Raises the price by one tick of priceScale. With scale 100 and "10.07", adding 0.00001
	 * before truncation keeps 1006.9999… from becoming 1006, so 1007 plus one is written back as
	 * "10.08" with decimalDigits 2. Calling onEditFocusChange with hasFocus false makes the change
	 * requery just like leaving the box.
	 */
	public void stepPriceUp()
	{
		double curPrice = AppUtil.parseDouble(priceInput.getText().toString(), 0);
		priceScale = AppUtil.getPriceScale(priceInput.getText().toString(), priceScale);
		decimalDigits = (priceScale + "").length() - 1;
		int iPrice = (int)((curPrice + 0.00001) * priceScale);
		int price = iPrice + 1;
		priceInput.setText(String.format(String.format("%%.%df", decimalDigits), (float)price / priceScale));
		onEditFocusChange(priceInput, false);
		return;
	}
	
	public void stepPriceDown()
	{
		double curPrice = AppUtil.parseDouble(priceInput.getText().toString(), 0);
		priceScale = AppUtil.getPriceScale(priceInput.getText().toString(), priceScale);
		decimalDigits = (priceScale + "").length() - 1;
		int iPrice = (int)((curPrice + 0.00001) * priceScale);
		int price = iPrice - 1;
		// Clamps at zero, so stepping down from "0.00" stays at "0.00".
		if( price < 0 ) price = 0;
		priceInput.setText(String.format(String.format("%%.%df", decimalDigits), (float)price / priceScale));
		onEditFocusChange(priceInput, false);
		return;
	}
	
	/**
	 * Adds one lot of 100 and keeps the volume field in step with the box: "250" becomes "350",
	 * and a negative reading is first reset to 0, giving "100".
	 */
	public void stepQuantityUp()
	{
		int volume = AppUtil.parseInt(quantityInput.getText().toString());
		if( volume < 0 )
			volume = 0;
		volume += 100;
		this.volume = String.format("%d", volume);
		quantityInput.setText(this.volume);
	}

	/**
	 * Subtracts 100 and drops anything below 100 to 0: "300" becomes "200", "150" becomes "0".
	 */
	public void stepQuantityDown()
	{
		int volume = AppUtil.parseInt(quantityInput.getText().toString());
		volume -= 100;
		if( volume < 100 ) volume = 0;
		this.volume = String.format("%d", volume);
		quantityInput.setText(this.volume);
	}
	
	/**
	 * Used by resetPanelState and onCloseAction; it also clears querying, so the next quote reply
	 * may rewrite the inputs, and it leaves accountRows as an empty array, not null.
	 */
	protected void clearOrderFields() { // 清空委托相关数据
		querying = false;
		accountRows = new String[0][0];
		bankVolume = "";
		stockName = "";
		latestPrice = "";
		availableQty = "";
		lastStockCode = "";
		fundValue = "";
	}
	
	/**
	 * Validates the form and opens a confirmation dialog; it sends nothing itself. Confirming with
	 * button 23 reaches onActionResult, which sets orderSubmitted and calls requestData to send
	 * 400, or 477 in contract mode. The dialog IDs used here are exactly the ones onActionResult
	 * accepts.
	 */
	public void submitOrder() {
		// Returns quietly while an earlier request is still pending.
		if (requestPending == true) {
			return; // 请求未返回
		}

		stockCode = codeInput.getText().toString();
		entrustPrice = priceInput.getText().toString();
		volume = quantityInput.getText().toString();
		stockName = stockNameView.getText().toString();
		// Runs before the empty-field checks, so any code that differs from the last quoted one,
		// an empty box included, stops here.
		if (AppUtil.isEmpty(quotedStockCode) || !quotedStockCode.equals(stockCode)) { // 行情与输入的代码不一致
			showAlert(941, UiUtil.dialogTitle, "证券代码信息查询错误!", 3);
			return;
		}
		if (stockCode.equals("")) { // 若未输入证券代码
			showAlert(941, UiUtil.dialogTitle, "请输入证券代码!", 3);
			return;
		} else if (entrustPrice.equals("")) { // 若未输入股票价格
			showAlert(941, UiUtil.dialogTitle, "请输入股票价格!", 3);
			return;
		} else if (!AppUtil.isValidStockCode(stockCode)) { // 若证券代码不合法
			showAlert(941, UiUtil.dialogTitle, "证券代码有误!", 3);
			return;
		} else if (!AppUtil.isValidPrice(entrustPrice, true)) { // 若股票价格不合法
			entrustPrice = "";
			showAlert(941, UiUtil.dialogTitle, "价格错误，请重新输入", 3);
			return;
		} else if (!AppUtil.isValidVolume(volume, true)) { // 若股票数量不合法
			volume = "";
			showAlert(941, UiUtil.dialogTitle, "数量错误，请重新输入!", 3);
			return;
		}
		UiUtil.hideKeyboards(); // 隐藏键盘
		// 确认委托信息
		String msg = "";
		if (AppState.config.productCode == 2800) {
			msg = AppState.hqAddressPoolB.title + "\r\n";
		}
		// The account check comes after the field checks and needs selectedIndex to fall inside
		// accountRows.
		if (accountRows == null || selectedIndex < 0 || selectedIndex >= accountRows.length) { // 未选择股东账号
			showAlert(941, UiUtil.dialogTitle, "请选择股东账号!", 3);
			return;
		}
		msg += "股东账号：" + accountRows[selectedIndex][0] + "\r\n" + "证券代码：" + stockCode + "\r\n" + "证券名称：" + stockName + "\r\n" + "委托价格：" + entrustPrice + "\r\n"
				+ "委托数量：" + volume + "\r\n\r\n";
		// The button captions are saved first because buildConfirmMessage reads them for products
		// 1300 and 3300. Page codes 4022 and 4023 are tested only when tradeMode matches none of 1
		// to 6.
		if (tradeMode == 1) { // 买入
			AppUtil.saveSetting("PARAM_DialogBUTTONS", "1=买入\r\n0=取消");
			showAlert(4001, HqConfig.title, buildConfirmMessage(msg), 0);
		} else if (tradeMode == 2) { // 卖出
			AppUtil.saveSetting("PARAM_DialogBUTTONS", "1=卖出\r\n0=取消");
			showAlert(4002, HqConfig.title, buildConfirmMessage(msg), 0);
		} else if (tradeMode == 3) { // 融资买入
			AppUtil.saveSetting("PARAM_DialogBUTTONS", "1=买入\r\n0=取消");
			showAlert(4003, HqConfig.title, buildConfirmMessage(msg), 0);
		} else if (tradeMode == 4) { // 融券卖出
			AppUtil.saveSetting("PARAM_DialogBUTTONS", "1=卖出\r\n0=取消");
			showAlert(4004, HqConfig.title, buildConfirmMessage(msg), 0);
		} else if (tradeMode == 5) { // 买券还券
			AppUtil.saveSetting("PARAM_DialogBUTTONS", "1=买入\r\n0=取消");
			showAlert(4005, HqConfig.title, buildConfirmMessage(msg), 0);
		} else if (tradeMode == 6) { // 卖券还款
			AppUtil.saveSetting("PARAM_DialogBUTTONS", "1=卖出\r\n0=取消");
			showAlert(4006, HqConfig.title, buildConfirmMessage(msg), 0);
		} else if (HqConfig.pageCode == 4022) {
			AppUtil.saveSetting("PARAM_DialogBUTTONS", "1=买入\r\n0=取消");
			showAlert(4022, HqConfig.title, buildConfirmMessage(msg), 0);
		} else if (HqConfig.pageCode == 4023) {
			AppUtil.saveSetting("PARAM_DialogBUTTONS", "1=卖出\r\n0=取消");
			showAlert(4023, HqConfig.title, buildConfirmMessage(msg), 0);
		}
	}

	/**
	 * Builds the code row: label, a numeric input capped at six characters and watched through
	 * attachWatcher, and the stock name label that onDataReady fills.
	 */
	public void buildCodeRow() {
		TextView labelView;
		LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelLayout.rightMargin = marginGap; //间距
		// 构建行
		codeRow = newRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellheadernoline"), 1);
		codeRow.setPadding(codeRow.getPaddingLeft(), codeRow.getPaddingTop(), codeRow.getPaddingRight(), 0);
		codeRow.setId(codeRow.hashCode());
		
		// 证券代码
		labelView = newTextView("证券代码", -1, UiUtil.textSize, LayoutParams.WRAP_CONTENT, 0);
		labelView.setLayoutParams(labelLayout);
		codeRow.addView(labelView);
		codeInput = newEditText("证券代码", inputWidth, LayoutParams.WRAP_CONTENT);
		codeInput.setId(codeInput.hashCode());
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });  // 6位代码
		attachWatcher(codeInput); // 绑定监听器
		codeRow.addView(codeInput);

		// 简单模式下点击代码框弹出选择
		switch (HqConfig.pageCode) {
		case 4002:
		case 4005:
		case 4006:
			if (AppState.config.simpleMode && !(AppState.config.productCode == 1100 && HqConfig.pageCode == 4005)) {
				codeInput.setRightDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzt_edittext_dlgbg")), true);
				codeInput.setOnRightClickListener(new QueryClickListener2(this));
			}
			break;
		case 4003:
		case 4004:
			if (AppState.config.simpleMode) {
				codeInput.setRightDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzt_edittext_dlgbg")), true);
				codeInput.setOnRightClickListener(new QueryClickListener2(this));
			}
			break;
		}

		// 证券名称
		stockNameView = new TextView(getContext());
		stockNameView.setId(stockNameView.hashCode());
		stockNameView.setLayoutParams(new LinearLayout.LayoutParams(inputWidth, LayoutParams.WRAP_CONTENT));
		stockNameView.setTextSize(UiUtil.labelTextSize);
		codeRow.addView(stockNameView);
		if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502 || AppState.config.productCode == 3100 )
		{
			labelView.setTextSize(UiUtil.textSize + 2);
			stockNameView.setPadding(UiUtil.dp(5), stockNameView.getPaddingTop(), stockNameView.getPaddingRight(), stockNameView.getPaddingBottom());
		}
	}

	/**
	 * The account button shows hint text in hintTextColor until updateAccountSelection writes an
	 * account; button and arrow share stepperClickListener, and the arrow starts hidden.
	 */
	public void buildNameRow() {
		LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelLayout.rightMargin = marginGap; //间距
		// 构建行
		nameRow = newRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
		nameRow.setId(nameRow.hashCode());
		nameRow.setPadding(nameRow.getPaddingLeft(), 0, nameRow.getPaddingRight(), 0);
		// Row height follows the intrinsic height of AppUtil.buttonBackground, the same drawable
		// set behind the account button.
		LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, AppUtil.buttonBackground.getIntrinsicHeight());
		nameRow.setLayoutParams(rowLayout);
		
		// 股东账号标签
		TextView label = newTextView("股东账号", -1, UiUtil.textSize, LayoutParams.WRAP_CONTENT, 0);
		label.setLayoutParams(labelLayout);
		nameRow.addView(label);
		
		LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, UiUtil.dp(45));
		accountButton = newTextView("点击选择账号", -1, UiUtil.textSize, LayoutParams.FILL_PARENT, 0);
		accountButton.setBackgroundDrawable(AppUtil.buttonBackground);
		accountButton.setGravity(Gravity.CENTER); //居中
		accountButton.setPadding(0, 0, 0 , spacing);
		accountButton.setOnClickListener(stepperClickListener);
		accountButton.setId(accountButton.hashCode());
		accountButton.setText("点击选择账号");
		accountButton.setTextColor(hintTextColor);
		accountButton.setLayoutParams(buttonLayout);

		// 选择箭头
		accountArrow = new ImageView(getContext());
		accountArrow.setId(accountArrow.hashCode());
		LinearLayout.LayoutParams arrowLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowLayout.setMargins(spacing, 0, 0, 0);
		accountArrow.setLayoutParams(arrowLayout);
		if( AppState.config.productCode == 1600 || AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502 )
		{
			accountArrow.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowup"));
		} else {
			accountArrow.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowup1"));
		}
		accountArrow.setOnClickListener(stepperClickListener);
		accountArrow.setVisibility(GONE);
		
		nameRow.addView(accountButton);
		nameRow.addView(accountArrow);
		if( AppState.config.productCode == 1602 || AppState.config.productCode == 1502 || AppState.config.productCode == 3100 )
		{
			label.setTextSize(UiUtil.textSize + 2);
		}
	}

	/**
	 * buildLayout calls this after building the code and account rows but before adding any row to
	 * the panel, so views added here directly land above the code row.
	 */
	public void onBuildExtraRows() { // 供子类添加额外的行
	}

	// 构建委托价格行
	public void buildPriceRow() {
		// Lays out label, down arrow, price box and up arrow. Product 1600 and products 1602, 2000
		// and 1502 use fixed arrow images; the rest pick them by trade direction through
		// resolveArrowDrawable.
		LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelLayout.rightMargin = marginGap; //间距
		// 构建行
		priceRow = newRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
		priceRow.setPadding(priceRow.getPaddingLeft(), 0, priceRow.getPaddingRight(), 0);
		priceRow.setId(priceRow.hashCode());
		
		// 委托价格标签
		priceLabel = newTextView("委托价格", -1, UiUtil.textSize, LayoutParams.WRAP_CONTENT, 0);
		priceLabel.setLayoutParams(labelLayout);
		priceLabel.setId(priceLabel.hashCode());
		
		priceDownButton = new ImageView(getContext());
		priceDownButton.setId(priceDownButton.hashCode());
		LinearLayout.LayoutParams arrowLayout = new LinearLayout.LayoutParams(iconSize(), iconSize());
		if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502 || AppState.config.productCode == 3100 )
		{
			arrowLayout.setMargins(0, 0, 0, 0);
		}else {
			arrowLayout.setMargins(spacing, 0, spacing, 0);
		}
		priceDownButton.setLayoutParams(arrowLayout);
		if( AppState.config.productCode == 1600 )
		{
			priceDownButton.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowdown"));
		}else if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502 )
		{
			priceDownButton.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowdown_cft"));
		} else {
			priceDownButton.setImageResource(resolveArrowDrawable("tzt_arrowdown"));
		}
		priceDownButton.setOnClickListener(stepperClickListener);
		
		// With steppers shown the box gives up one icon plus spacing: an inputWidth of 300 with 40
		// px icons and spacing 5 leaves 255.
		int iLeft = inputWidth;
		if( hasPriceStepper )
		{
			iLeft -= iconSize() + spacing;
		}
		priceInput = newEditText("委托价格", iLeft, LayoutParams.WRAP_CONTENT);
		priceInput.setId(priceInput.hashCode());
		priceInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		bindPriceInput(priceInput);
		priceUpButton = new ImageView(getContext());
		priceUpButton.setId(priceUpButton.hashCode());
		arrowLayout = new LinearLayout.LayoutParams(iconSize(), iconSize());
		// These products zero the arrow margins and let the price box take the remaining width
		// through weight 1.
		if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502 || AppState.config.productCode == 3100 )
		{
			arrowLayout.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams inputLayout = (LinearLayout.LayoutParams)priceInput.getLayoutParams();
			inputLayout.weight = 1;
			priceInput.setLayoutParams(inputLayout);
		}else {
			arrowLayout.setMargins(spacing, 0, 0, 0);
		}
		priceUpButton.setLayoutParams(arrowLayout);
		if( AppState.config.productCode == 1600 )
		{
			priceUpButton.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowup"));
		}else if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502 )
		{
			priceUpButton.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowup_cft"));
		} else {
			priceUpButton.setImageResource(resolveArrowDrawable("tzt_arrowup"));
		}
		priceUpButton.setOnClickListener(stepperClickListener);

		priceRow.addView(priceLabel);
		priceRow.addView(priceDownButton);
		priceRow.addView(priceInput);
		priceRow.addView(priceUpButton);
	}
	
	/**
	 * True for products 2100 and 2101 on page 4006 when PARAM_INFOSTRING1 is non-empty. It decides
	 * whether the contract rows are built and shown, how refresh reads the passed code, and
	 * whether a confirmed order goes out as 477.
	 */
	public boolean isContractRepayMode() {
		return (AppState.config.productCode == 2100 || AppState.config.productCode == 2101) && HqConfig.pageCode == 4006 
				&& !AppUtil.getSetting("PARAM_INFOSTRING1", false).equals("");
	}
	
	// 构建分隔器, vertical 为 true 时中间加一条竖线
	protected View buildDivider(boolean vertical, int rowHeight) {
		// The spacer is 0 wide except on products 1602, 2000, 1502 and 3100, where it is 5 dp;
		// rowHeight 0 means fill parent. With vertical set, a 1 dp line sits centred inside.
		int width = 0;
		if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502 || AppState.config.productCode == 3100 )
		{
			width = UiUtil.dp(5);
		}
		if (rowHeight == 0)	{
			rowHeight = LayoutParams.FILL_PARENT;
		}

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, rowHeight);
		LinearLayout parent = new LinearLayout(getContext());
		parent.setGravity(Gravity.CENTER);
		parent.setLayoutParams(layout);
		if (vertical)
		{
			ImageView v = new ImageView(getContext());
			LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(UiUtil.dp(1), rowHeight);
			lpImg.gravity = Gravity.CENTER;
			v.setLayoutParams(lpImg);
			v.setBackgroundColor(Color.rgb(43, 43, 43)); // 分隔线颜色
			parent.addView(v);
		}
		return parent;
	}

	/**
	 * Takes the code passed in through PARAM_STOCKCODE and shows it; entrustPrice and availableQty
	 * are cleared so the next quote reply fills them. requestData calls it when no code is set
	 * yet.
	 */
	@Override
	public void refresh() { // 读取传入的证券代码
		entrustPrice = "";
		availableQty = "";
		
		// Contract mode passes false instead of true as the second getSetting argument.
		if( isContractRepayMode() ) {
			stockCode = AppUtil.getSetting("PARAM_STOCKCODE", false);
		} else {
			stockCode = AppUtil.getSetting("PARAM_STOCKCODE", true);
		}
		if (codeInput != null) {
			codeInput.setText(stockCode);
		}
	}

	/**
	 * Dialog 941, used by every validation alert, is ignored. Picker dialogs select a stock, 936
	 * selects an account, and 947 with button 4 reruns onPanelShown. Any other dialog, and 408
	 * outside mode 5 with modeType 0, continues to the confirm branch.
	 */
	@Override
	public void onActionResult(int dialogId, int buttonId, String text) {
		if (dialogId != 941) {
			switch (dialogId) {
			case 403:
			case 415:
			case 416:
				pickedIndex = buttonId;
				selectStock(pickedIndex);
				return;
			case 408:
				if (tradeMode == 5 && AppState.config.modeType == 0) {
					pickedIndex = buttonId;
					selectStock(pickedIndex);
					if (!(AppState.config.productCode == 2100 || AppState.config.productCode == 2101)) {
						// Reads the picked row's debit amount from the grid parseHoldingGrid
						// stored; products 2100 and 2101 keep the funds value as it was.
						fundValue = HqConfig.grid[pickedIndex][debitAmountColumn];
						fundValue = truncateDecimals(fundValue, 2);
						fundValueView.setText(fundValue);
					}
					return;
				}
				break;
			case 936: // 选择股东账号
				selectedIndex = buttonId;
				updateAccountSelection(selectedIndex);
				return;
			case 947:
				if (buttonId == 4) {
					onPanelShown();
				}
				return;
			default:
				break;
			}
			// Button 23 confirms an order dialog: orderSubmitted makes requestData send 400 or 477
			// instead of a quote, and clearQuote empties the quote area first.
			if (buttonId == 23) { // 确认委托
				switch (dialogId) {
				case 4001:
				case 4002:
				case 4003:
				case 4004:
				case 4005:
				case 4006:
				case 4022:
				case 4023:
					orderSubmitted = true;
					clearQuote();
					requestData(false);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Builds the latest-price and total-volume row; the latest price is clickable through
	 * bindViewClick, like the five-level prices, and buildLayout adds the row to the bottom
	 * section.
	 */
	protected void buildLatestRow(LinearLayout.LayoutParams labelLayout, LinearLayout.LayoutParams valueLayout) {
		// 构建行
		latestRow = new LinearLayout(getContext());
		latestRow.setId(latestRow.hashCode());
		latestRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		latestRow.setOrientation(LinearLayout.HORIZONTAL);
		latestRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 左对齐
		latestRow.setPadding(spacing * 3, 0, 0, spacing);
		// 最新
		latestLabel = newLabel(getContext());
		latestLabel.setLayoutParams(labelLayout);
		latestLabel.setTextSize(UiUtil.labelTextSize);
		latestLabel.setText("最新");
		latestLabel.setGravity(Gravity.CENTER);
		latestPriceView = new TextView(getContext());
		latestPriceView.setId(latestPriceView.hashCode());
		latestPriceView.setLayoutParams(valueLayout);
		latestPriceView.setTextSize(UiUtil.labelTextSize);
		latestPriceView.setGravity(Gravity.CENTER);
		bindViewClick(latestPriceView);
		// 总量
		totalLabel = newLabel(getContext());
		totalLabel.setLayoutParams(labelLayout);
		totalLabel.setTextSize(UiUtil.labelTextSize);
		totalLabel.setText("总量");
		totalLabel.setGravity(Gravity.CENTER);
		totalVolumeView = newLabel(getContext());
		totalVolumeView.setId(totalVolumeView.hashCode());
		totalVolumeView.setLayoutParams(valueLayout);
		totalVolumeView.setTextSize(UiUtil.labelTextSize);
		totalVolumeView.setGravity(Gravity.CENTER);
		// 添加
		latestRow.addView(latestLabel);
		latestRow.addView(latestPriceView);
		latestRow.addView(buildDivider(false, 0)); // 分隔器
		latestRow.addView(totalLabel);
		latestRow.addView(totalVolumeView);
	}

	/**
	 * Sell side on the left, buy side on the right, split by a vertical line; onDataReady
	 * addresses each view by its field, so this order affects layout only. Levels two to five
	 * repeat the pattern.
	 */
	protected void buildLevelOneRow(LinearLayout.LayoutParams labelLayout, LinearLayout.LayoutParams valueLayout, LinearLayout.LayoutParams volumeLayout, int height) {
		// 构建行
		level1Row = new LinearLayout(getContext());
		level1Row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
		level1Row.setOrientation(LinearLayout.HORIZONTAL);
		level1Row.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 左对齐
		level1Row.setPadding(spacing * 3, 0, 0, spacing);
		// 卖1
		sell1Label = newLabel(getContext());
		sell1Label.setLayoutParams(labelLayout);
		sell1Label.setTextSize(UiUtil.labelTextSize);
		sell1Label.setText("卖一");
		sell1PriceView = new TextView(getContext());
		sell1PriceView.setLayoutParams(valueLayout);
		sell1PriceView.setSingleLine();
		sell1PriceView.setTextSize(UiUtil.labelTextSize);
		bindViewClick(sell1PriceView);
		sell1VolumeView = newLabel(getContext());
		sell1VolumeView.setLayoutParams(volumeLayout);
		sell1VolumeView.setTextSize(UiUtil.labelTextSize);
		sell1VolumeView.setGravity(Gravity.CENTER_HORIZONTAL);
		// 买1
		buy1Label = newLabel(getContext());
		buy1Label.setLayoutParams(labelLayout);
		buy1Label.setTextSize(UiUtil.labelTextSize);
		buy1Label.setText("买一");
		buy1PriceView = new TextView(getContext());
		buy1PriceView.setLayoutParams(valueLayout);
		buy1PriceView.setSingleLine();
		buy1PriceView.setTextSize(UiUtil.labelTextSize);
		bindViewClick(buy1PriceView);
		buy1VolumeView = newLabel(getContext());
		buy1VolumeView.setLayoutParams(volumeLayout);
		buy1VolumeView.setTextSize(UiUtil.labelTextSize);
		buy1VolumeView.setGravity(Gravity.CENTER_HORIZONTAL);
		// 添加
		level1Row.addView(sell1Label); // 卖1
		level1Row.addView(sell1PriceView); // 卖1价
		level1Row.addView(sell1VolumeView); // 卖1量
		level1Row.addView(buildDivider(true, height)); // 间隔
		level1Row.addView(buy1Label); // 买1
		level1Row.addView(buy1PriceView); // 买1价
		level1Row.addView(buy1VolumeView); // 买1量
	}

	/**
	 * Gives the available-amount views an AccountSelectListener that is bound to the panel, not to
	 * the view it is set on.
	 */
	protected void bindFillClick(TextView availableValueView) {
		availableValueView.setOnClickListener(new AccountSelectListener(this));
	}

	/**
	 * 1108 clears orderSubmitted so requestData queries a quote instead of sending an order; 1112
	 * closes; 4001 and 4002 both run submitOrder whatever the page; any other action goes to the
	 * base page.
	 */
	@Override
	public void handleEvent(ActionEvent event) { // 按钮事件
		switch (event.actionId) {
		case 1108: // 查询
			orderSubmitted = false;
			requestData(false);
			break;
		case 1112:
			onCloseAction(2, -1, 0);
			break;
		case 4001:
		case 4002: // 提交委托
			submitOrder();
			break;
		default:
			super.handleEvent(event);
			break;
		}
	}

	@Override
	public void onEditFocusChange(tztEditText editText, boolean hasFocus) {
		super.onEditFocusChange(editText, hasFocus);
		// Only the price box gets extra handling; every other box gets just the base behaviour.
		if( editText == priceInput )
		{
			entrustPrice = priceInput.getText().toString();
			// Leaving a non-empty, editable price box on a page accepted by isPriceCode requeries
			// with priceEditing set. onDataReady then updates only the buyable or sellable
			// amount.
			if (!entrustPrice.equals("") && priceInput.isEnabled() && priceInput.isClickable() && !hasFocus && isPriceCode(HqConfig.pageCode)) {
				entrustPrice = priceInput.getText().toString();
				priceEditing = true;
				requestData(false); // 价格改变后重新查询可买/可卖
			}
		}
	}

	/**
	 * Stops the loading indicator when a request was pending. Negative error codes pass through
	 * onCloseAction and show alert 938, and for failed packets and quote requests 428 and 429 the
	 * quote is also cleared and priceEditing reset. Non-negative codes go to showErrorMessage.
	 */
	@Override
	public void onRequestError(String errorMessage, int errorCode, RequestPacket p) {
		if (requestPending) {
			setLoading(false, true, 100);
		}
		if (!AppUtil.isEmpty(errorMessage)) {
			if (p.errorCode < 0) {
				onCloseAction(2, p.errorCode, p.funcId);
				if( p.isError() || p.funcId == 428 ||  p.funcId == 429 )
				{
					if( priceEditing )
					{
						priceEditing = false;
					}
					clearQuote();
				}
				showAlert(938, "", errorMessage, 3);
			} 
			else {
				showErrorMessage(errorMessage, errorCode);
			}
		}
	}

	/**
	 * Re-queries only the quote: 428 for pages 4001, 4003, 4005 and 4022, 429 for 4002, 4004, 4006
	 * and 4023, and nothing after a submitted order or without a code. querying and requestPending
	 * are set even when no packet goes out.
	 */
	@Override
	public void requestQuote(boolean silent) {
		querying = true;
		requestPending = true;
		RequestPacket packet = null;
		switch (HqConfig.pageCode) { // 区分买入/卖出
		case 4001:
			if (!orderSubmitted && !AppUtil.isEmpty(stockCode)) {
				packet = new RequestPacket(428, 1, this, 1);
			}
			break;
		case 4002:
			if (!orderSubmitted && !AppUtil.isEmpty(stockCode)) {
				packet = new RequestPacket(429, 1, this, 1);
			}
			break;
		case 4003:
			if (!orderSubmitted && !AppUtil.isEmpty(stockCode)) {
				packet = new RequestPacket(428, 1, this, 1);
			}
			break;
		case 4004:
			if (!orderSubmitted && !AppUtil.isEmpty(stockCode)) {
				packet = new RequestPacket(429, 1, this, 1);
			}
			break;
		case 4005:
			if (!orderSubmitted && !AppUtil.isEmpty(stockCode)) {
				packet = new RequestPacket(428, 1, this, 1);
			}
			break;
		case 4006:
			if (!orderSubmitted && !AppUtil.isEmpty(stockCode)) {
				packet = new RequestPacket(429, 1, this, 1);
			}
			break;
		case 4022:
			if (!orderSubmitted && !AppUtil.isEmpty(stockCode)) {
				packet = new RequestPacket(428, 1, this, 1);
			}
			break;
		case 4023:
			if (!orderSubmitted && !AppUtil.isEmpty(stockCode)) {
				packet = new RequestPacket(429, 1, this, 1);
			}
			break;
		}
		if (packet != null)	{
			packet.silent = silent;
			packet.send();
		}
	}

	/**
	 * When the base page reports a close, wipes code, price, volume, order fields and the quote
	 * table, then passes an empty packet with ID 0 through processResponse, swallowing any
	 * exception it throws.
	 */
	@Override
	public boolean onCloseAction(int nPage, int nPopwinType, int nSetting) {
		boolean closed = super.onCloseAction(nPage, nPopwinType, nSetting);
		if (closed) {
			// 清除所有数据
			stockCode = "";
			entrustPrice = "";
			volume = "";
			extraText = "";
			clearOrderFields();
			clearQuote();
			if (quoteTable != null) { // 清空行情数据
				for (int i = 0; i < quoteTable.length; i++) {
					for (int j = 0; j < quoteTable[0].length; j++) {
						quoteTable[i][j] = "";
					}
				}
			}
			try
			{
				processResponse(new RequestPacket(0, 0, null));
			}
			catch( Exception ex)
			{
			}
		}
		return closed;
	}

	/**
	 * Every payload build clears orderSubmitted, so the flag lasts only until the next packet is
	 * built and the panel then returns to quote mode. The builders below fill p in place and
	 * return null.
	 */
	@Override
	public byte[] buildRequest(RequestPacket p) { // 构建请求包
		orderSubmitted = false;
		switch (p.funcId) {
		case 400: // 委托
			return buildSubmitRequest(p);
		case 402:
		case 406:
		case 408:
			// In mode 5 with modeType 0 the funds query also carries the stock code.
			if( tradeMode == 5 && AppState.config.modeType == 0 )
				return buildQuoteRequest(p);
			else
				return buildAccountRequest(p);
		case 403:
		case 415:
		case 416:
			return buildHoldingsRequest(p);
		case 428:
		case 429:
			return buildOrderRequest(p);
		case 477: // 合约编号还款
			return buildContractSubmitRequest(p);
		case 7108: // 风险评估等级
			return buildHoldingsRequest(p);
		}
		return null;
	}

	/**
	 * Builds the contract-number and repay-quantity rows only in contract mode; otherwise both
	 * rows and inputs stay null and buildLayout does not add them. PARAM_STOCKDETAIL_CONTENT1 is
	 * split on commas: field 0 fills the contract number and field 1 the quantity when at least
	 * two fields exist, while buildContractSubmitRequest sends fields 2 to 5.
	 */
	public void buildContractRow() {
		int width;

		if( isContractRepayMode() ) {
			String params[] = AppUtil.getSetting("PARAM_STOCKDETAIL_CONTENT1", false).split(",");
			
			LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelLayout.rightMargin = marginGap; //间距		
			// 构建行
			contractRow = newRow(AppState.config.simpleMode ? AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline") : AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 
								AppState.config.simpleMode ? 2 : 0);
			contractRow.setPadding(contractRow.getPaddingLeft(), 0, contractRow.getPaddingRight(), 0);
			contractRow.setId(contractRow.hashCode());
			
			// 合约编号标签
			contractLabel = newTextView("合约编号", -1, UiUtil.textSize, LayoutParams.WRAP_CONTENT, 0);
			contractLabel.setLayoutParams(labelLayout);
			contractLabel.setId(contractLabel.hashCode());
			// 合约编号输入框
			if( hasPriceStepper )
			{
				width = inputWidth - (iconSize() + spacing);
			}else{
				width = inputWidth;
			}
			contractInput = newEditText("合约编号", width, LayoutParams.WRAP_CONTENT);
			contractInput.setId(contractInput.hashCode());
			contractInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			contractInput.setText(params != null && params.length >= 2 ? params[0] : ""); // params[0]为合约编号
			
			// 需还款数量行
			repayRow = newRow(AppState.config.simpleMode ? AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline") : AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 
								AppState.config.simpleMode ? 2 : 0);
			repayRow.setPadding(repayRow.getPaddingLeft(), 0, repayRow.getPaddingRight(), 0);
			repayRow.setId(repayRow.hashCode());
			
			// 需还款数量标签
			repayLabel = newTextView("需还款数量", -1, UiUtil.textSize, LayoutParams.WRAP_CONTENT, 0);
			repayLabel.setLayoutParams(labelLayout);
			repayLabel.setId(repayLabel.hashCode());
			// 需还款数量输入框
			if( hasPriceStepper )
			{
				width = inputWidth - (iconSize() + spacing);
			}else{
				width = inputWidth;
			}
			repayInput = newEditText("需还款数量", width, LayoutParams.WRAP_CONTENT);
			repayInput.setId(repayInput.hashCode());
			repayInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			repayInput.setText(params != null && params.length >= 2 ? params[1] : ""); // params[1]为需还款数量
			
			// 添加
			contractRow.addView(contractLabel);
			contractRow.addView(contractInput);
			repayRow.addView(repayLabel);
			repayRow.addView(repayInput);
		}
	}

	public void buildQuantityRow() { // 委托数量行
		// Mirrors the price row and adds an available-amount label after the up arrow; tapping it
		// goes through bindFillClick, and products 1602, 2000 and 1502 hide it.
		int width;
		LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelLayout.rightMargin = marginGap; //间距
		// 构建行
		quantityRow = newRow(AppState.config.simpleMode ? AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline") : AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 
							AppState.config.simpleMode ? 2 : 0);
		quantityRow.setPadding(quantityRow.getPaddingLeft(), 0, quantityRow.getPaddingRight(), 0);
		quantityRow.setId(quantityRow.hashCode());
		
		// 委托数量标签
		quantityLabel = newTextView("委托数量", -1, UiUtil.textSize, LayoutParams.WRAP_CONTENT, 0);
		quantityLabel.setLayoutParams(labelLayout);
		quantityLabel.setId(quantityLabel.hashCode());
		quantityDownButton = new ImageView(getContext());
		quantityDownButton.setId(quantityDownButton.hashCode());
		LinearLayout.LayoutParams arrowLayout = new LinearLayout.LayoutParams(iconSize(), iconSize());
		arrowLayout.setMargins(spacing, 0, spacing, 0);
		if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502 || AppState.config.productCode == 3100 )
		{
			arrowLayout.setMargins(0, 0, 0, 0);
		}
		quantityDownButton.setLayoutParams(arrowLayout);
		if( AppState.config.productCode == 1600 )
		{
			quantityDownButton.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowdown"));
		} else if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502)
		{
			quantityDownButton.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowdown_cft"));
		} else {
			quantityDownButton.setImageResource(resolveArrowDrawable("tzt_arrowdown"));
		}
		quantityDownButton.setOnClickListener(stepperClickListener);
		// 委托数量输入框
		if( hasPriceStepper )
		{
			width = inputWidth - (iconSize() + spacing);
		}else{
			width = inputWidth;
		}
		quantityInput = newEditText("委托数量", width, LayoutParams.WRAP_CONTENT);
		quantityInput.setId(quantityInput.hashCode());
		quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		quantityUpButton = new ImageView(getContext());
		quantityUpButton.setId(quantityUpButton.hashCode());
		// PriceTextWatcher is added here as for the code box, ahead of the base watcher.
		attachWatcher(quantityInput); // 绑定监听器

		arrowLayout = new LinearLayout.LayoutParams(iconSize(), iconSize());
		if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 ||  AppState.config.productCode == 1502 || AppState.config.productCode == 3100 )
		{
			arrowLayout.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams inputLayout = (LinearLayout.LayoutParams)quantityInput.getLayoutParams();
			inputLayout.weight = 1;
			quantityInput.setLayoutParams(inputLayout);
		}else {
			arrowLayout.setMargins(spacing, 0, 0, 0);
		}
		quantityUpButton.setLayoutParams(arrowLayout);
		if( AppState.config.productCode == 1600 )
		{
			quantityUpButton.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowup"));
		} else if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502 )
		{
			quantityUpButton.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowup_cft"));
		} else {
			quantityUpButton.setImageResource(resolveArrowDrawable("tzt_arrowup"));
		}
		quantityUpButton.setOnClickListener(stepperClickListener);
		
		// 可买/可卖栏
		availableQtyView = new TextView(getContext());
		availableQtyView.setId(availableQtyView.hashCode());
		availableQtyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		availableQtyView.setTextSize(UiUtil.labelTextSize);
		bindFillClick(availableQtyView); // 点击填充数量

		// 添加
		quantityRow.addView(quantityLabel);
		quantityRow.addView(quantityDownButton);
		quantityRow.addView(quantityInput);
		quantityRow.addView(quantityUpButton);
		quantityRow.addView(availableQtyView);
		if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502 )
		{
			availableQtyView.setVisibility(GONE);
		}
	}

	/**
	 * Only products 1602, 2000, 1502 and 3100 get colours: the input rows take the body grey and
	 * the five quote rows the darker cell colour. All nine rows must exist, so buildLayout calls
	 * it after building them.
	 */
	protected void clearLayout() { // 设置各行背景色
		int bodyColor, cellColor;
		if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502 || AppState.config.productCode == 3100 )
		{
			bodyColor = Color.rgb(62, 62, 62);
			cellColor = Color.rgb(34, 34, 34);
			codeRow.setBackgroundColor(bodyColor);
			nameRow.setBackgroundColor(bodyColor);
			priceRow.setBackgroundColor(bodyColor);
			quantityRow.setBackgroundColor(bodyColor);
			level1Row.setBackgroundColor(cellColor);
			level2Row.setBackgroundColor(cellColor);
			level3Row.setBackgroundColor(cellColor);
			level4Row.setBackgroundColor(cellColor);
			level5Row.setBackgroundColor(cellColor);
		}
	}
	
	/**
	 * Cuts without rounding and never pads: "123.4567" with 2 has the point at 3 and a length of 8
	 * over 5, so it becomes "123.45"; "12.3" and "5" come back unchanged, as does a value starting
	 * with the point, since p must exceed 0.
	 */
	public String truncateDecimals(String originalValue, int decimals) {
		// 截取到指定小数位数, 不足时不补0
		if (!AppUtil.isEmpty(originalValue)) {
			int p = originalValue.indexOf(".");
			if (p > 0 && originalValue.length() > (decimals + p))
				originalValue = originalValue.substring(0, p + decimals + 1);
		}
		return originalValue;
	}

	/**
	 * Builds the limit-up and limit-down row with both prices clickable; the total-volume pair
	 * from row 1 of quoteTable is shown in the latest row instead.
	 */
	protected void buildLimitRow(LinearLayout.LayoutParams labelLayout, LinearLayout.LayoutParams valueLayout) {
		// 构建行
		limitRow = new LinearLayout(getContext());
		limitRow.setId(limitRow.hashCode());
		limitRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		limitRow.setOrientation(LinearLayout.HORIZONTAL); // 横向排列
		limitRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 左对齐
		limitRow.setPadding(spacing * 3, 0, 0, spacing);
		// 涨停
		limitUpLabel = newLabel(getContext());
		limitUpLabel.setLayoutParams(labelLayout);
		limitUpLabel.setTextSize(UiUtil.labelTextSize);
		limitUpLabel.setText("涨停");
		limitUpLabel.setGravity(Gravity.CENTER);
		limitUpView = new TextView(getContext());
		limitUpView.setId(limitUpView.hashCode());
		limitUpView.setLayoutParams(valueLayout);
		limitUpView.setTextSize(UiUtil.labelTextSize);
		limitUpView.setGravity(Gravity.CENTER);
		bindViewClick(limitUpView);
		// 跌停
		limitDownLabel = newLabel(getContext());
		limitDownLabel.setLayoutParams(labelLayout);
		limitDownLabel.setTextSize(UiUtil.labelTextSize);
		limitDownLabel.setText("跌停");
		limitDownLabel.setGravity(Gravity.CENTER);
		limitDownView = new TextView(getContext());
		limitDownView.setId(limitDownView.hashCode());
		limitDownView.setLayoutParams(valueLayout);
		limitDownView.setTextSize(UiUtil.labelTextSize);
		limitDownView.setGravity(Gravity.CENTER);
		bindViewClick(limitDownView);
		// 添加
		limitRow.addView(limitUpLabel); // 涨停
		limitRow.addView(limitUpView); // 涨停值
		limitRow.addView(buildDivider(false, 0)); // 分隔器
		limitRow.addView(limitDownLabel); // 跌停
		limitRow.addView(limitDownView); // 跌停值
	}

	/**
	 * Same layout as level one; onDataReady fills it from row 3 of quoteTable.
	 */
	protected void buildLevelTwoRow(LinearLayout.LayoutParams labelLayout, LinearLayout.LayoutParams valueLayout, LinearLayout.LayoutParams volumeLayout, int height) {
		// 构建行
		level2Row = new LinearLayout(getContext());
		level2Row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
		level2Row.setOrientation(LinearLayout.HORIZONTAL);
		level2Row.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 左对齐
		level2Row.setPadding(spacing * 3, 0, 0, spacing);
		// 卖2
		sell2Label = newLabel(getContext());
		sell2Label.setLayoutParams(labelLayout);
		sell2Label.setTextSize(UiUtil.labelTextSize);
		sell2Label.setText("卖二");
		sell2PriceView = new TextView(getContext()); // 卖二价
		sell2PriceView.setLayoutParams(valueLayout);
		sell2PriceView.setSingleLine();
		sell2PriceView.setTextSize(UiUtil.labelTextSize);
		bindViewClick(sell2PriceView);
		sell2VolumeView = newLabel(getContext()); // 卖二量
		sell2VolumeView.setLayoutParams(volumeLayout);
		sell2VolumeView.setTextSize(UiUtil.labelTextSize);
		sell2VolumeView.setGravity(Gravity.CENTER_HORIZONTAL);
		// 买2
		buy2Label = newLabel(getContext());
		buy2Label.setLayoutParams(labelLayout);
		buy2Label.setTextSize(UiUtil.labelTextSize);
		buy2Label.setText("买二");
		buy2PriceView = new TextView(getContext());
		buy2PriceView.setLayoutParams(valueLayout);
		buy2PriceView.setSingleLine();
		buy2PriceView.setTextSize(UiUtil.labelTextSize);
		bindViewClick(buy2PriceView); // 买二价
		buy2VolumeView = newLabel(getContext());
		buy2VolumeView.setLayoutParams(volumeLayout);
		buy2VolumeView.setTextSize(UiUtil.labelTextSize);
		buy2VolumeView.setGravity(Gravity.CENTER_HORIZONTAL); // 买二量
		// 添加
		level2Row.addView(sell2Label);
		level2Row.addView(sell2PriceView); // 卖二价
		level2Row.addView(sell2VolumeView); // 卖二量
		level2Row.addView(buildDivider(true, height)); // 竖线间隔
		level2Row.addView(buy2Label);
		level2Row.addView(buy2PriceView); // 买二价
		level2Row.addView(buy2VolumeView); // 买二量
	}

	/**
	 * Each quote price view gets its own QuotePriceClickListener holding the view it was bound to.
	 */
	protected void bindViewClick(TextView view) {
		view.setOnClickListener(new QuotePriceClickListener(this, view));
	}

	/**
	 * Synchronized, so replies are handled one at a time. Each ID goes to its parser, then the
	 * common path runs processResponse, saveState with any error only logged, and updateView.
	 * Order replies 400 and 477 go to onErrorResponse and return early; unknown IDs return without
	 * touching state.
	 */
	@Override
	public synchronized void onResponse(RequestPacket p) {
		switch (p.funcId) {
		case 400:case 477: // 委托结果
			onErrorResponse(p);
			return;
		case 402:case 406:
			parseTradeableQuantity(p);
			break;
		case 403:case 415:case 416: // 可选证券
			parseAccountPickGrid(p);
			break;
		case 408:
			// 408 fills the picker grid only in mode 5 with modeType 0 and outside products 1600
			// and 1602; otherwise it is read as a funds reply.
			if( tradeMode == 5 && AppState.config.modeType == 0 && AppState.config.productCode != 1600 && AppState.config.productCode != 1602 )
				parseHoldingGrid(p); 
			else
				parseTradeableQuantity(p);
			break;
		case 428:case 429:
			parseQuoteResponse(p);
			break;
		case 7108:
			parseRiskLevel(p);
			break; // 风险评估
		default:
			return;
		}
		processResponse(p);
		try {
			saveState();
		} catch (Exception ex) {
			Log.e("error", Log.getStackTraceString(ex));
		}
		updateView();
	}
	
	/**
	 * PriceTextWatcher is registered before the base watcher; the code and quantity boxes are
	 * attached through this.
	 */
	@Override
	public void attachWatcher(tztEditText editText) {
		editText.addTextChangedListener(new PriceTextWatcher(this, editText));
		super.attachWatcher(editText);
	}

	protected void buildLevelThreeRow(LinearLayout.LayoutParams labelLayout, LinearLayout.LayoutParams valueLayout, LinearLayout.LayoutParams volumeLayout, int height) {
		// 构建行
		level3Row = new LinearLayout(getContext());
		level3Row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
		level3Row.setOrientation(LinearLayout.HORIZONTAL);
		level3Row.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 左对齐
		level3Row.setPadding(spacing * 3, 0, 0, spacing);
		// 卖3
		sell3Label = newLabel(getContext());
		sell3Label.setLayoutParams(labelLayout);
		sell3Label.setTextSize(UiUtil.labelTextSize);
		sell3Label.setText("卖三");
		sell3PriceView = new TextView(getContext());
		sell3PriceView.setLayoutParams(valueLayout);
		sell3PriceView.setSingleLine();
		sell3PriceView.setTextSize(UiUtil.labelTextSize);
		bindViewClick(sell3PriceView);
		sell3VolumeView = newLabel(getContext());
		sell3VolumeView.setLayoutParams(volumeLayout);
		sell3VolumeView.setTextSize(UiUtil.labelTextSize);
		sell3VolumeView.setGravity(Gravity.CENTER_HORIZONTAL);
		// 买3
		buy3Label = newLabel(getContext());
		buy3Label.setLayoutParams(labelLayout);
		buy3Label.setTextSize(UiUtil.labelTextSize);
		buy3Label.setText("买三");
		buy3PriceView = new TextView(getContext());
		buy3PriceView.setLayoutParams(valueLayout);
		buy3PriceView.setSingleLine();
		buy3PriceView.setTextSize(UiUtil.labelTextSize);
		bindViewClick(buy3PriceView);
		buy3VolumeView = newLabel(getContext());
		buy3VolumeView.setLayoutParams(volumeLayout);
		buy3VolumeView.setTextSize(UiUtil.labelTextSize);
		buy3VolumeView.setGravity(Gravity.CENTER_HORIZONTAL);
		// 添加
		level3Row.addView(sell3Label); // 卖3
		level3Row.addView(sell3PriceView); // 卖3价
		level3Row.addView(sell3VolumeView); // 卖3量
		level3Row.addView(buildDivider(true, height)); // 间隔
		level3Row.addView(buy3Label); // 买3
		level3Row.addView(buy3PriceView); // 买3价
		level3Row.addView(buy3VolumeView); // 买3量
	}

	/**
	 * Lists each grid row as "code name" in a SelectDialog whose request code is the original
	 * request ID, so onActionResult gets the picked index under 403, 408, 415 or 416. Without a
	 * grid, or with either column out of range, alert 941 is shown instead.
	 */
	protected void showStockPicker(String title, int requestCode) { // 弹出证券选择列表
		if (HqConfig.grid != null && HqConfig.grid.length > 0 && stockCodeColumn >= 0 && stockCodeColumn < HqConfig.grid[0].length && stockNameColumn >= 0
				&& stockNameColumn < HqConfig.grid[0].length) {
			String items[] = new String[HqConfig.grid.length];
			for (int i = 0; i < HqConfig.grid.length; i++) { // 代码 + 名称
				items[i] = (HqConfig.grid[i][stockCodeColumn] + " " + HqConfig.grid[i][stockNameColumn]);
			}
			new SelectDialog(AppState.activity, pageConfig, requestCode, title, items);
			showPicker();
			return;
		}
		showAlert(941, "提示", "查无可用证券代码", 1);
	}

	/**
	 * Drops any fraction, then abbreviates: "123456789" is over 1E8, becomes "1.23456789", is cut
	 * to "1.23" and shown as "1.23亿"; "56789" becomes "5.67万"; "8000" has no unit and gets no
	 * decimals. Zero returns "0". Text Long.parseLong rejects returns "", and a value
	 * AppUtil.parseInt reads as negative comes back with only its fraction removed.
	 */
	public String formatNumber(String originalValue, int decimalPoint) {
		// 整数化后按亿/万缩写, 保留 decimalPoint 位小数
		boolean hasUnit = true;
		if (AppUtil.isEmpty(originalValue)) {
			originalValue = "";
		} else {
			if (originalValue.indexOf(".") > 0) {
				originalValue = originalValue.substring(0, originalValue.indexOf("."));
			}
			if (originalValue.indexOf("-") < 0 || AppUtil.parseInt(originalValue) >= 0) {
				long j;
				try {
					j = Long.parseLong(originalValue);
				} catch (Exception ex) {
					originalValue = "";
					return originalValue;
				}
				String unit = "";
				if (j > 0L) {
					float f = j;
					if (Math.abs(f) > 1E08F) {
						unit = "亿";
						originalValue = originalValue.substring(0, originalValue.length() - 8) + "." + originalValue.substring(originalValue.length() - 8, originalValue.length());
					} else if (Math.abs(f) > 10000.0F) {
						unit = "万";
						originalValue = originalValue.substring(0, originalValue.length() - 4) + "." + originalValue.substring(originalValue.length() - 4, originalValue.length());
					} else {
						hasUnit = false;
					}
					// Cutting the text before the float conversion keeps DecimalFormat from
					// rounding up, so "5.6789" shows as 5.67, not 5.68.
					if (originalValue.indexOf(".") > 0 && decimalPoint < originalValue.substring(originalValue.indexOf(".") + 1).length()) {
						originalValue = originalValue.substring(0, originalValue.indexOf(".") + 1 + decimalPoint);
					}
					float values = AppUtil.parseFloat(originalValue); // 变成浮点
					if (!hasUnit) {
						decimalPoint = 0;
					}
					String formatString;
					if (decimalPoint > 0) {
						formatString = "0.";
					} else {
						formatString = "0";
					}
					for (int i = 0; i < decimalPoint; i++) {
						formatString += "0";
					}
					originalValue = new DecimalFormat(formatString).format(values);
					if (originalValue.startsWith(".")) {
						originalValue = "0" + originalValue;
					}
				}
				originalValue = originalValue + unit;
			}
		}
		return originalValue;
	}
	
	/**
	 * A non-empty PARAM_TITLE wins; otherwise the title comes from the page code. Products 2500
	 * and 2502 use the 担保品 wording on pages 4001 and 4002, product 1602 uses 担保 and the rest 普通;
	 * refreshTitleBar then shows the result.
	 */
	@Override
	public void initTitle() { // 设置标题
		int bShowNormalName = 1; // 显示担保品还是普通
		
		HqConfig.title = AppUtil.getSetting("PARAM_TITLE", true);
		if (AppUtil.isEmpty(HqConfig.title)) {
			if (AppState.config.productCode != 2500 && AppState.config.productCode != 2502)
			{
				bShowNormalName = 0;
			}
			switch ( HqConfig.pageCode ) {
			case 4001:  // 买入
				if( AppState.config.productCode == 1602 )
				{
					HqConfig.title = "担保买入";
				}else {
					HqConfig.title = bShowNormalName != 0 ? "担保品买入" : "普通买入";
				}
				break;
			case 4002:	// 卖出
				if( AppState.config.productCode == 1602 )
				{
					HqConfig.title = "担保卖出";
				}else {
					HqConfig.title = bShowNormalName != 0 ? "担保品卖出" : "普通卖出";
				}
				break;
			case 4003: // 融资买入
				HqConfig.title = "融资买入";
				break;
			case 4004: // 融券卖出
				HqConfig.title = "融券卖出";
				break;
			case 4005: // 买券还券
				HqConfig.title = "买券还券";
				break;
			case 4006:  // 卖券还款
				HqConfig.title = "卖券还款";
				break;
			case 4022:
				HqConfig.title = "担保品买入";
				break;
			case 4023:
				HqConfig.title = "担保品卖出";
				break;
			}
		}
		refreshTitleBar();
	}
	
	/**
	 * Sends funcID synchronously and not silently; closePopup goes to the packet constructor as
	 * its last argument.
	 */
	protected void sendRequest(int funcID, int closePopup) {
		RequestPacket packet = new RequestPacket(funcID, 1, this, closePopup);
		packet.async = false;
		if (packet != null)	{
			packet.silent = false;
			packet.send();
		}
	}

	protected void buildLevelFourRow(LinearLayout.LayoutParams labelLayout, LinearLayout.LayoutParams valueLayout, LinearLayout.LayoutParams volumeLayout, int height) {
		// 构建行
		level4Row = new LinearLayout(getContext());
		level4Row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
		level4Row.setOrientation(LinearLayout.HORIZONTAL);
		level4Row.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 左对齐
		level4Row.setPadding(spacing * 3, 0, 0, spacing);
		// 卖4
		sell4Label = newLabel(getContext());
		sell4Label.setLayoutParams(labelLayout);
		sell4Label.setTextSize(UiUtil.labelTextSize);
		sell4Label.setText("卖四");
		sell4PriceView = new TextView(getContext());
		sell4PriceView.setLayoutParams(valueLayout);
		sell4PriceView.setSingleLine();
		sell4PriceView.setTextSize(UiUtil.labelTextSize);
		bindViewClick(sell4PriceView);
		sell4VolumeView = newLabel(getContext());
		sell4VolumeView.setLayoutParams(volumeLayout);
		sell4VolumeView.setTextSize(UiUtil.labelTextSize);
		sell4VolumeView.setGravity(Gravity.CENTER_HORIZONTAL);
		// 买4
		buy4Label = newLabel(getContext());
		buy4Label.setLayoutParams(labelLayout);
		buy4Label.setTextSize(UiUtil.labelTextSize);
		buy4Label.setText("买四");
		buy4PriceView = new TextView(getContext());
		buy4PriceView.setLayoutParams(valueLayout);
		buy4PriceView.setSingleLine();
		buy4PriceView.setTextSize(UiUtil.labelTextSize);
		bindViewClick(buy4PriceView);
		buy4VolumeView = newLabel(getContext());
		buy4VolumeView.setLayoutParams(volumeLayout);
		buy4VolumeView.setTextSize(UiUtil.labelTextSize);
		buy4VolumeView.setGravity(Gravity.CENTER_HORIZONTAL);
		// 添加
		level4Row.addView(sell4Label); // 卖4
		level4Row.addView(sell4PriceView); // 卖4价
		level4Row.addView(sell4VolumeView); // 卖4量
		level4Row.addView(buildDivider(true, height)); // 间隔
		level4Row.addView(buy4Label); // 买4
		level4Row.addView(buy4PriceView); // 买4价
		level4Row.addView(buy4VolumeView); // 买4量
	}

	@Override
	public void requestData(boolean closePopup) {
		// querying is cleared here and set by requestQuote. As a result, only quote replies that
		// follow requestData rewrite the input boxes in onDataReady and may send the funds
		// query from updateFundRow. A requestQuote round redraws the quote cells only.
		querying = false;
		requestPending = true;
	
		RequestPacket packet = null;
		// For each known page with no order pending: build the layout if it does not exist, load
		// the passed code if none is set, then query the quote, or the account list when still no
		// code is known. With orderSubmitted set the order packet goes out synchronously. Unlisted
		// pages send nothing, though requestPending stays set.
		switch (HqConfig.pageCode) { // 区分买入/卖出
		case 4001:
			if (!orderSubmitted) {
				// nameRow serves as the built-layout marker, because buildLayout creates it along
				// with every other row.
				if (nameRow == null) {
					buildLayout();
				}
				if (AppUtil.isEmpty(stockCode)) {
					refresh();
				} // 未输入证券代码时读取传入的代码
				if (!AppUtil.isEmpty(stockCode)) {
					packet = new RequestPacket(428, 1, this, 1);
				} else { // 无代码时查询股东账号
					requestAccountList();
					return;
				}
			} else {
				// buildRequest clears orderSubmitted while building this payload, so the next
				// requestData queries again.
				packet = new RequestPacket(400, 1, this, 1);
				packet.async = false;
			}
			break;
		case 4002:
			if (!orderSubmitted) {
				if (nameRow == null) {
					buildLayout();
				}
				if (AppUtil.isEmpty(stockCode)) {
					refresh();
				}
				if (!AppUtil.isEmpty(stockCode)) {
					packet = new RequestPacket(429, 1, this, 1);
				} else {
					requestAccountList();
					return;
				}
			} else {
				packet = new RequestPacket(400, 1, this, 1);
				packet.async = false;
			}
			break;
		case 4003:
			if (!orderSubmitted) {
				if (nameRow == null) {
					buildLayout();
				}
				if (AppUtil.isEmpty(stockCode)) {
					refresh();
				}
				if (!AppUtil.isEmpty(stockCode)) {
					packet = new RequestPacket(428, 1, this, 1);
				} else {
					requestAccountList();
					// Only products 1500 and 1502 also send the risk level query (7108) here; its
					// result is checked in onDataReady.
					if( AppState.config.productCode != 1500 && AppState.config.productCode != 1502 )
						return;
					RequestPacket riskPacket = new RequestPacket(7108, 1, this, 1); // 风险评估
					if (riskPacket != null)	{
						riskPacket.silent = closePopup;
						riskPacket.send(); // 发包
					}
					return;
				}
			} else {
				packet = new RequestPacket(400, 1, this, 1);
				packet.async = false;
			}
			break;
		case 4004:
			if (!orderSubmitted) {
				if (nameRow == null) {
					buildLayout();
				}
				if (AppUtil.isEmpty(stockCode)) {
					refresh();
				}
				if (!AppUtil.isEmpty(stockCode)) {
					packet = new RequestPacket(429, 1, this, 1);
				} else {
					requestAccountList();
					if( AppState.config.productCode != 1500 && AppState.config.productCode != 1502 )
						return;
					RequestPacket riskPacket = new RequestPacket(7108, 1, this, 1); // 风险评估
					if (riskPacket != null)	{
						riskPacket.silent = closePopup;
						riskPacket.send(); // 发包
					}
					return;
				}
			} else {
				packet = new RequestPacket(400, 1, this, 1);
				packet.async = false;
			}
			break;
		case 4005:
			if (!orderSubmitted) {
				if (nameRow == null) {
					buildLayout();
				}
				if (AppUtil.isEmpty(stockCode)) {
					refresh();
				}
				if (!AppUtil.isEmpty(stockCode)) {
					packet = new RequestPacket(428, 1, this, 1);
				} else {
					requestAccountList();
					return;
				}
			} else {
				packet = new RequestPacket(400, 1, this, 1);
				packet.async = false;
			}
			break;
		case 4006:
			if (!orderSubmitted) {
				if (nameRow == null) {
					buildLayout();
				}
				if (AppUtil.isEmpty(stockCode)) {
					refresh();
				}
				if (!AppUtil.isEmpty(stockCode)) {
					packet = new RequestPacket(429, 1, this, 1);
				} else {
					requestAccountList();
					return;
				}
			} else {
				// Page 4006 in contract mode submits as 477, which carries the contract fields
				// built by buildContractSubmitRequest.
				if (isContractRepayMode()) {
					packet = new RequestPacket(477, 1, this, 1); // 按合约编号还款
					packet.async = false;
				} else {
					packet = new RequestPacket(400, 1, this, 1);
					packet.async = false;
				}
			}
			break;
		case 4022:
			if (!orderSubmitted) {
				if (nameRow == null) {
					buildLayout();
				}
				if (AppUtil.isEmpty(stockCode)) {
					refresh();
				}
				if (!AppUtil.isEmpty(stockCode)) {
					packet = new RequestPacket(428, 1, this, 1);
				} else {
					requestAccountList();
					return;
				}
			} else {
				packet = new RequestPacket(400, 1, this, 1);
				packet.async = false;
			}
			break;
		case 4023:
			if (!orderSubmitted) {
				if (nameRow == null) {
					buildLayout();
				}
				if (AppUtil.isEmpty(stockCode)) {
					refresh();
				}
				if (!AppUtil.isEmpty(stockCode)) {
					packet = new RequestPacket(429, 1, this, 1);
				} else {
					requestAccountList();
					return;
				}
			} else {
				packet = new RequestPacket(400, 1, this, 1);
				packet.async = false;
			}
			break;
		}
		// closePopup becomes the packet's silent flag.
		if (packet != null)	{
			packet.silent = closePopup;
			packet.send();
		}
	}

	/**
	 * Runs after processResponse for each handled reply. 400 and 477 fall through to onCloseAction
	 * at the end; picker replies open showStockPicker; 7108 checks the risk level; every other ID,
	 * and 408 outside its special cases, redraws the form and quote and then refreshes the funds
	 * row.
	 */
	@Override
	public void onDataReady(int requestCode) { // 响应处理后刷新界面
		switch (requestCode) {
		case 400:
		case 477:
			break;
		case 403:
			if (HqConfig.grid != null) {
				showStockPicker("选择持仓证券", requestCode);
			}
			return;
		// For mode 5 on products 1100, 1600, 1602, 1502 and 3100 the 408 reply is a funds amount;
		// an empty value shows "0" and the page then goes through onCloseAction.
		case 408:
			if (tradeMode == 5 && (AppState.config.productCode == 1100
					|| AppState.config.productCode == 1600 || AppState.config.productCode == 1602
					|| AppState.config.productCode == 1502 || AppState.config.productCode == 3100)) {
				fundValueView.setText(fundValue.equals("") ? "0" : fundValue);
				break;
			}
			if (tradeMode == 5 && AppState.config.modeType == 0) {
				if (HqConfig.grid != null) {
					showStockPicker("选择持仓证券", requestCode);
				}
				return;
			}
			// 其余情况按默认方式刷新
		default:
			// Without buysell data no quote has been parsed yet, so only the funds row refresh
			// below runs.
			if (quoteData != null) {
				if (priceEditing) { // 价格修改后只刷新可买/可卖
					// priceEditing is cleared before use, so each price edit refreshes the amount
					// once and leaves the rest of the form and the quote cells as they were.
					priceEditing = false;
					if (actionValueView != null) {
						if (AppUtil.isEmpty(availableQty)) {
							availableQty = "0";
						}
						availableQtyText = availableQty;
						actionValueView.setText(formatNumber(availableQty, 2));
					}
					return;
				}
				// A quote from requestQuote keeps the user's inputs; only a requestData round
				// copies code, price, quantity, amounts and name back into the boxes.
				if (!querying) {
					updateAccountSelection(selectedIndex);
					if (!stockCode.equals(codeInput.getText().toString())) {
						codeInput.setText(stockCode);
						if (codeEchoView != null) {
							codeEchoView.setText(stockCode);
						}
					}
					// A changed name means a new stock, so its quoted price replaces the box; the
					// next check also fills an empty box.
					if (!stockName.equals(stockNameView.getText().toString()) && !AppUtil.isEmpty(entrustPrice)) {
						priceInput.setText(entrustPrice);
					}
					if (priceInput.getText() != null && priceInput.getText().toString().equals("")
							|| entrustPrice != null && entrustPrice.equals("")) {
						priceInput.setText(entrustPrice);
					}
					if (quantityInput.getText() != null && quantityInput.getText().toString().equals("") || volume != null && volume.equals("")) {
						quantityInput.setText(volume);
					}
					fundValueView.setText(formatNumber(fundValue, 2));
					// A missing amount shows as "0" rather than blank.
					if (AppUtil.isEmpty(availableQty)) {
						availableQty = "0";
					}
					availableQtyText = availableQty;
					availableQtyView.setText(formatNumber(availableQty, 2));
					if (AppState.config.accounts.count() == 0 && AppState.config.productCode != 1602
							&& AppState.config.productCode != 1502) {
						availableQtyView.setVisibility(INVISIBLE);
					}
					stockNameView.setText(stockName);
				}
				latestPriceView.setText(quoteTable[0][1]);
				latestPriceView.setTextColor(priceColors[0][1]); // 最新
				totalVolumeView.setText(formatNumber(quoteTable[1][5], 2)); // 总量
				totalVolumeView.setTextColor(priceColors[1][5]);
				limitUpView.setText(quoteTable[1][1]);
				limitUpView.setTextColor(priceColors[1][1]); // 涨停
				limitDownView.setText(quoteTable[1][3]);
				limitDownView.setTextColor(priceColors[1][3]); // 跌停
				buy1PriceView.setText(quoteTable[2][1]);
				buy1VolumeView.setText(formatNumber(quoteTable[2][2], 2));
				sell1PriceView.setText(quoteTable[2][4]);
				sell1VolumeView.setText(formatNumber(quoteTable[2][5], 2));
				buy1PriceView.setTextColor(priceColors[2][1]);
				buy1VolumeView.setTextColor(priceColors[2][2]);
				sell1PriceView.setTextColor(priceColors[2][4]);
				sell1VolumeView.setTextColor(priceColors[2][5]);
				buy2PriceView.setText(quoteTable[3][1]);
				buy2VolumeView.setText(formatNumber(quoteTable[3][2], 2));
				sell2PriceView.setText(quoteTable[3][4]);
				sell2VolumeView.setText(formatNumber(quoteTable[3][5], 2));
				buy2PriceView.setTextColor(priceColors[3][1]);
				buy2VolumeView.setTextColor(priceColors[3][2]);
				sell2PriceView.setTextColor(priceColors[3][4]);
				sell2VolumeView.setTextColor(priceColors[3][5]);
				buy3PriceView.setText(quoteTable[4][1]);
				buy3VolumeView.setText(formatNumber(quoteTable[4][2], 2));
				sell3PriceView.setText(quoteTable[4][4]);
				sell3VolumeView.setText(formatNumber(quoteTable[4][5], 2));
				buy3PriceView.setTextColor(priceColors[4][1]);
				buy3VolumeView.setTextColor(priceColors[4][2]);
				sell3PriceView.setTextColor(priceColors[4][4]);
				sell3VolumeView.setTextColor(priceColors[4][5]);
				buy4PriceView.setText(quoteTable[5][1]);
				buy4VolumeView.setText(formatNumber(quoteTable[5][2], 2));
				sell4PriceView.setText(quoteTable[5][4]);
				sell4VolumeView.setText(formatNumber(quoteTable[5][5], 2));
				buy4PriceView.setTextColor(priceColors[5][1]);
				buy4VolumeView.setTextColor(priceColors[5][2]);
				sell4PriceView.setTextColor(priceColors[5][4]);
				sell4VolumeView.setTextColor(priceColors[5][5]);
				buy5PriceView.setText(quoteTable[6][1]);
				buy5VolumeView.setText(formatNumber(quoteTable[6][2], 2));
				sell5PriceView.setText(quoteTable[6][4]);
				sell5VolumeView.setText(formatNumber(quoteTable[6][5], 2));
				buy5PriceView.setTextColor(priceColors[6][1]);
				buy5VolumeView.setTextColor(priceColors[6][2]);
				sell5PriceView.setTextColor(priceColors[6][4]);
				sell5VolumeView.setTextColor(priceColors[6][5]);
				refreshDisplay();
			}
			// Runs even when no quote was parsed, with resetFlag false so the cached texts are
			// kept.
			updateFundRow(false, false);
			return;
		case 415:
		case 416:
			if (HqConfig.grid != null) {
				showStockPicker("选择标的证券", requestCode);
			}
			return;
		case 7108: // 风险等级低于3时不允许办理
			// Reads row 0 of the grid stored by parseRiskLevel; a level below 3 shows alert 947
			// and the picker, and a non-numeric level ends without any message.
			if (riskLevelColumn > -1 && HqConfig.grid != null && HqConfig.grid[0].length > riskLevelColumn) {
				try {
					if (Integer.parseInt(HqConfig.grid[0][riskLevelColumn]) < 3) {
						showAlert(947, "提示信息",
								"您的风险等级承受能力不是高风险等级，不能进行此项业务。",
								3);
						showPicker();
					}
					return;
				} catch (Exception ex) {
					return;
				}
			}
			return;
		}
		// Reached only by 400, 477 and the funds-type 408 case.
		onCloseAction(2, -1, requestCode);
	}

	/**
	 * Same layout as level one; onDataReady fills it from row 6 of quoteTable.
	 */
	protected void buildLevelFiveRow(LinearLayout.LayoutParams labelLayout, LinearLayout.LayoutParams valueLayout, LinearLayout.LayoutParams volumeLayout, int height) {
		// 构建行
		level5Row = new LinearLayout(getContext());
		level5Row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
		level5Row.setOrientation(LinearLayout.HORIZONTAL);
		level5Row.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 左对齐
		level5Row.setPadding(spacing * 3, 0, 0, spacing);
		// 卖5
		sell5Label = newLabel(getContext());
		sell5Label.setLayoutParams(labelLayout);
		sell5Label.setTextSize(UiUtil.labelTextSize);
		sell5Label.setText("卖五");
		sell5PriceView = new TextView(getContext());
		sell5PriceView.setLayoutParams(valueLayout);
		sell5PriceView.setSingleLine();
		sell5PriceView.setTextSize(UiUtil.labelTextSize);
		bindViewClick(sell5PriceView);
		sell5VolumeView = newLabel(getContext());
		sell5VolumeView.setLayoutParams(volumeLayout);
		sell5VolumeView.setTextSize(UiUtil.labelTextSize);
		sell5VolumeView.setGravity(Gravity.CENTER_HORIZONTAL);
		// 买5
		buy5Label = newLabel(getContext());
		buy5Label.setLayoutParams(labelLayout);
		buy5Label.setTextSize(UiUtil.labelTextSize);
		buy5Label.setText("买五");
		buy5PriceView = new TextView(getContext());
		buy5PriceView.setLayoutParams(valueLayout);
		buy5PriceView.setSingleLine();
		buy5PriceView.setTextSize(UiUtil.labelTextSize);
		bindViewClick(buy5PriceView);
		buy5VolumeView = newLabel(getContext());
		buy5VolumeView.setLayoutParams(volumeLayout);
		buy5VolumeView.setTextSize(UiUtil.labelTextSize);
		buy5VolumeView.setGravity(Gravity.CENTER_HORIZONTAL);
		// 添加
		level5Row.addView(sell5Label); // 卖5
		level5Row.addView(sell5PriceView); // 卖5价
		level5Row.addView(sell5VolumeView); // 卖5量
		level5Row.addView(buildDivider(true, height)); // 间隔
		level5Row.addView(buy5Label); // 买5
		level5Row.addView(buy5PriceView); // 买5价
		level5Row.addView(buy5VolumeView); // 买5量
	}

	/**
	 * Fills a transfer packet: page 1989 uses address pool A and the secondary row at
	 * accountTypeIndex, other pages pool B and the selected account row. directionIndex 0 sends
	 * Direction 1 and anything else 2; with modeType 0 the partner fund account, partner row and
	 * lead from pool C are added. Returns null; p carries the data.
	 */
	public byte[] buildTransferRequest(RequestPacket p) {
		try {
			p.reset();
			if (HqConfig.pageCode == 1989) {
				p.put("Account", AppState.hqAddressPoolA.account);
			} else {
				p.put("Account", AppState.hqAddressPoolB.account);
			}
			p.put("StockCode", stockCode);
			if (HqConfig.pageCode == 1989) {
				p.put("WTAccount", secondaryAccountRows[accountTypeIndex][0]);
				p.put("WTAccountType", secondaryAccountRows[accountTypeIndex][1]);
			} else {
				p.put("WTAccount", accountRows[selectedIndex][0]);
				p.put("WTAccountType", accountRows[selectedIndex][1]);
			}
			p.put("Direction", directionIndex == 0 ? "1" : "2");
			p.put("Volume", volume);
			if (AppState.config.modeType == 0) {
				p.put("PFUNDACCOUNT", AppState.hqAddressPoolC.account);
				p.put("PWTACCOUNT", secondaryAccountRows[partnerIndex][0]);
				p.put("Lead", AppState.hqAddressPoolC.lead);
			}
		} catch (Exception ex) {
			Log.e("error", Log.getStackTraceString(ex));
		}
		return null;
	}

	/**
	 * Height is 0 except on products 1602, 2000, 1502 and 3100, where it is 1 dp with a line or a
	 * 7 dp gap without one.
	 */
	protected View buildFooterDivider(boolean withLine) {
		int height = AppState.config.productCode != 1602 && AppState.config.productCode != 2000
				&& AppState.config.productCode != 1502 && AppState.config.productCode != 3100 ? 0
				: withLine ? UiUtil.dp(1) : UiUtil.dp(7);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth(), height));
		layout.setBackgroundColor(Color.rgb(34, 34, 34));
		layout.setPadding(spacing * 3, 0, spacing * 3, 0);
		if (withLine) {
			TextView view = new TextView(layout.getContext());
			LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(contentWidth(), UiUtil.dp(1));
			lineLayout.gravity = Gravity.CENTER;
			view.setLayoutParams(lineLayout);
			view.setBackgroundColor(Color.rgb(43, 43, 43));
			layout.addView(view);
		}
		return layout;
	}

	/**
	 * For products 1300 and 3300 the question names the confirm caption stored under key 1 of
	 * PARAM_DialogBUTTONS: with "1=买入\r\n0=取消" it ends in "是否买入该证券?". Other products, or a missing
	 * caption, get the generic question.
	 */
	public String buildConfirmMessage(String message) {
		if (AppState.config.productCode == 1300 || AppState.config.productCode == 3300) {
			String buttons = AppUtil.getSetting("PARAM_DialogBUTTONS", false);
			if (!AppUtil.isEmpty(buttons)) {
				String action = UiUtil.valueOfKey(buttons, "1"); // 确认按钮的文字
				if (!AppUtil.isEmpty(action)) {
					return String.format(message + "是否%s该证券?", action);
				}
			}
		}
		return message + "是否同意发出该笔委托?";
	}

	/**
	 * Clears the quote before the base page shows the panel; onActionResult 947 also routes here.
	 */
	@Override
	public void onPanelShown() {
		clearQuote();
		super.onPanelShown();
	}

	// 优先使用按买卖方向区分的箭头图片(后缀1为买, 0为卖)
	public int resolveArrowDrawable(String name) {
		// The suffix follows tradeMode parity, so mode 0 also gets "0": "tzt_arrowup" in mode 2
		// looks up "tzt_arrowup0". An id of 0 or less falls back to the plain name.
		int resId = AppUtil.getResourceId(getContext(), name + (tradeMode % 2 == 1 ? "1" : "0"));
		return resId <= 0 ? AppUtil.getResourceId(getContext(), name) : resId;
	}

	/**
	 * Builds the 428 or 429 quote payload: code, a window of 0 to 100 rows, blank account fields,
	 * then price, direction B or S and CREDITTYPE equal to tradeMode. Mode 7 maps directionIndex 0
	 * to "0s" with 8 and 1 to "0t" with 9, and page 4025 outside modes 1 to 7 sends direction "0".
	 * Function 461 skips the price block.
	 */
	protected byte[] buildOrderRequest(RequestPacket p) {
		try {
			p.reset();
			p.put("StartPos", "0");
			p.put("MaxCount", "100");
			p.put("StockCode", stockCode);
			p.put("WTACCOUNT", "");
			p.put("WTACCOUNTTYPE", "");
			String direction = "";
			String creditType = "0";
			switch (tradeMode) {
			case 1:
			case 3:
			case 5:
				direction = "B";
				creditType = "" + tradeMode;
				break;
			case 2:
			case 4:
			case 6:
				direction = "S";
				creditType = "" + tradeMode;
				break;
			case 7:
				if (directionIndex == 0) {
					direction = "0s";
					creditType = "8";
					break;
				}
				if (directionIndex == 1) {
					direction = "0t";
					creditType = "9";
				}
				break;
			default:
				if (HqConfig.pageCode == 4025) {
					direction = "0";
				}
				break;
			}
			switch (p.funcId) {
			case 461:
				break;
			default:
				p.put("Price", entrustPrice);
				p.put("Direction", direction);
				p.put("NeedCheck", needCheckFlag);
				// With separateFields the two values go as their own keys; otherwise they are
				// packed into HsString, so mode 3 gives "\r\nCREDITTYPE=3\r\nPRICETYPE=0\r\n".
				if (AppState.separateFields) {
					p.put("CREDITTYPE", creditType);
					p.put("PRICETYPE", "0");
					break;
				}
				p.put("HsString", "\r\nCREDITTYPE=" + creditType + "\r\nPRICETYPE=0\r\n");
				break;
			}
		} catch (Exception ex) {
			Log.e("error", Log.getStackTraceString(ex));
		}
		return null;
	}

	/**
	 * Payload for the funds queries 402, 406 and 408 outside mode 5 with modeType 0: the account
	 * and a window of 0 to 1000 rows.
	 */
	protected byte[] buildAccountRequest(RequestPacket p) {
		try {
			p.reset();
			p.put("account", AppState.hqAddressPoolB.account);
			p.put("StartPos", "0");
			p.put("MaxCount", "1000");
		} catch (Exception ex) {
			LogUtil.log("error", LogUtil.stackTraceOf(ex));
		}
		return null;
	}

	/**
	 * Same payload as buildAccountRequest; buildRequest uses it for the picker lists 403, 415, 416
	 * and for the 7108 risk query.
	 */
	protected byte[] buildHoldingsRequest(RequestPacket p) {
		try {
			p.reset();
			p.put("account", AppState.hqAddressPoolB.account);
			p.put("StartPos", "0");
			p.put("MaxCount", "1000");
		} catch (Exception ex) {
			LogUtil.log("error", LogUtil.stackTraceOf(ex));
		}
		return null;
	}

	// 从持仓列表中取当前证券的可用数量
	protected void parseAvailableQuantity(RequestPacket p) {
		// Finds the current code in a holdings reply and stores its available column in
		// availableQty and holdingQuantity. kyindex falls back to StockNumIndex, stockindex to
		// stockcodeindex and stocknameindex to stockname. The search runs only while
		// holdingsLoaded is false and then clears HqConfig.grid; holdingQuantity becomes "0" when
		// still empty. MaxCount of 0 or below clears availableQty.
		int maxCount = p.response.getInt("MaxCount");
		if (maxCount <= 0) {
			availableQty = "";
		} else {
			String responseStr = p.response.getString("Grid");
			if (responseStr != null) {
				availableColumn = p.response.getInt("kyindex", -1);
				if (availableColumn < 0) {
					availableColumn = p.response.getInt("StockNumIndex", -1);
				}
				stockCodeColumn = p.response.getInt("stockindex", -1);
				if (stockCodeColumn < 0) {
					stockCodeColumn = p.response.getInt("stockcodeindex", -1);
				}
				stockNameColumn = p.response.getInt("stocknameindex", -1);
				if (stockNameColumn < 0) {
					stockNameColumn = p.response.getInt("stockname", -1);
				}
				String[][] grid = RequestPacket.parseGridMatrix(responseStr, maxCount);
				HqConfig.grid = new String[grid.length - 1][grid[0].length];
				System.arraycopy(grid, 1, HqConfig.grid, 0, grid.length - 1);
				if (!holdingsLoaded) {
					for (int i = 0; i < HqConfig.grid.length; i++) {
						if (HqConfig.grid[i][stockCodeColumn].equals(stockCode)) {
							holdingQuantity = availableQty = HqConfig.grid[i][availableColumn];
							break;
						}
					}
					HqConfig.grid = null;
				}
				if (AppUtil.isEmpty(holdingQuantity)) {
					holdingQuantity = "0";
				}
			}
		}
	}

	/**
	 * Clears the price so the quote for the new code supplies it, writes the picked row's code
	 * into the box, which fires its text watchers, and updates the view. An index past the grid
	 * leaves the box as it was.
	 */
	protected void selectStock(int index) {
		entrustPrice = "";
		if (HqConfig.grid != null && HqConfig.grid.length > index && HqConfig.grid[0].length > stockCodeColumn) {
			codeInput.setText(HqConfig.grid[index][stockCodeColumn]);
		}
		updateView();
	}

	/**
	 * Same fields as buildSubmitRequest plus DEBITSTR, fields 2 to 5 of PARAM_STOCKDETAIL_CONTENT1
	 * joined by "|" with a trailing "|": "N1,100,7,8,9,10" gives "7|8|9|10|". If splitting throws,
	 * six "0" fields give "0|0|0|0|".
	 */
	protected byte[] buildContractSubmitRequest(RequestPacket p) {
		try {
			p.reset();
			p.put("account", AppState.hqAddressPoolB.account);
			p.put("StockCode", stockCode);
			p.put("WTACCOUNT", accountRows[selectedIndex][0]);
			p.put("WTACCOUNTTYPE", accountRows[selectedIndex][1]);
			p.put("Direction", tradeMode != 1 && tradeMode != 3 && tradeMode != 5 ? "S" : "B");
			p.put("Price", entrustPrice);
			p.put("Volume", volume);
			String content = AppUtil.getSetting("PARAM_STOCKDETAIL_CONTENT1", false);
			String[] items;
			try {
				items = content.split(",");
			} catch (Exception ex) {
				items = new String[] { "0", "0", "0", "0", "0", "0" };
			}
			p.put("DEBITSTR", items[2] + "|" + items[3] + "|" + items[4] + "|" + items[5] + "|");
			if (AppState.separateFields) {
				p.put("PRICETYPE", "0");
				p.put("CREDITTYPE", String.valueOf(tradeMode));
			} else {
				p.put("HsString", "\r\nPRICETYPE=0\r\nCREDITTYPE=" + tradeMode + "\r\n");
			}
		} catch (Exception ex) {
			Log.e("error", Log.getStackTraceString(ex));
		}
		return null;
	}

	/**
	 * Shows accountRows[index] on the button and takes column 2 of the selected row as
	 * availableQty, cutting any fraction, so "1200.00" becomes "1200". With no row for index it
	 * restores the hint and clears availableQty; before buildNameRow has created the button it
	 * does nothing.
	 */
	public void updateAccountSelection(int index) {
		if (accountButton != null) {
			if (accountRows != null && accountRows.length > index) {
				accountButton.setText(accountRows[index][0]);
				accountButton.setTextColor(valueTextColor);
				if (accountRows != null) {
					availableQty = accountRows[selectedIndex][2];
				}
				if (AppState.config.productCode == 1602 || AppState.config.productCode == 1600) {
					availableQty = accountRows[selectedIndex][2];
				}
			} else {
				accountButton.setText("点击选择帐号");
				accountButton.setTextColor(hintTextColor);
				availableQty = "";
			}
			if (!AppUtil.isEmpty(availableQty) && availableQty.indexOf(".") > 0) {
				availableQty = availableQty.substring(0, availableQty.indexOf("."));
			}
			refreshDisplay();
		}
	}

	/**
	 * Order payload 400: account, code, the selected account row, Direction S unless mode is 1, 3
	 * or 5, price, volume and CREDITTYPE equal to tradeMode, sent as keys or as an HsString block
	 * as in buildOrderRequest.
	 */
	protected byte[] buildSubmitRequest(RequestPacket p) {
		try {
			p.reset();
			p.put("account", AppState.hqAddressPoolB.account);
			p.put("StockCode", stockCode);
			p.put("WTACCOUNT", accountRows[selectedIndex][0]);
			p.put("WTACCOUNTTYPE", accountRows[selectedIndex][1]);
			p.put("Direction", tradeMode != 1 && tradeMode != 3 && tradeMode != 5 ? "S" : "B");
			p.put("Price", entrustPrice);
			p.put("Volume", volume);
			if (AppState.separateFields) {
				p.put("PRICETYPE", "0");
				p.put("CREDITTYPE", String.valueOf(tradeMode));
			} else {
				p.put("HsString", "\r\nPRICETYPE=0\r\nCREDITTYPE=" + tradeMode + "\r\n");
			}
		} catch (Exception ex) {
			Log.e("error", Log.getStackTraceString(ex));
		}
		return null;
	}

	/**
	 * A full-width strip in color, 5 dp high on products 1602, 2000, 1502 and 3100 and 0 high
	 * elsewhere.
	 */
	protected View buildColoredSpacer(int color) {
		int height = AppState.config.productCode == 1602 || AppState.config.productCode == 2000
				|| AppState.config.productCode == 1502 || AppState.config.productCode == 3100 ? UiUtil.dp(5)
				: 0;
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth(), height));
		layout.setBackgroundColor(color);
		return layout;
	}

	// 解析证券信息及五档行情
	protected boolean parseQuoteResponse(RequestPacket p) {
		// Parses a 428 or 429 reply into name, code, price, quote table and colours, then the
		// account rows, and finally asks updateFundRow to send the funds query. A missing Title
		// clears both name and price.
		String bankVolumeStr = p.response.getString("BankVolume");
		if (bankVolumeStr != null) {
			bankVolume = bankVolumeStr;
		} else {
			bankVolume = "";
		}
		String bankSerial = p.response.getString("BankLsh");
		if (bankSerial != null && (bankVolume == null || bankVolume.equals(""))) {
			bankVolume = bankSerial;
		} else {
			bankVolume = "";
		}
		String title = p.response.getString("Title");
		if (title != null) {
			stockName = title;
		} else {
			stockName = "";
			entrustPrice = "";
		}
		String code = p.response.getString("StockCode");
		if (code != null) {
			stockCode = code;
		}
		String contactPrice = p.response.getString("ContactID");
		if (contactPrice != null) {
			// The returned price overwrites entrustPrice only when the code changed since the last
			// reply, so a requery of the same code keeps what the user typed.
			if (lastStockCode == null || !stockCode.equals(lastStockCode)) {
				entrustPrice = contactPrice; // 代码变化时才用返回的价格
			}
			lastStockCode = stockCode;
		} else {
			lastStockCode = stockCode;
		}
		// Pages accepted by isQuotePricePage show the reply's Price as latest; the others show the
		// order price.
		if (isQuotePricePage(HqConfig.pageCode)) {
			String price = p.response.getString("Price");
			if (price != null) {
				latestPrice = price;
				lastStockCode = stockCode;
			} else {
				latestPrice = "";
				lastStockCode = stockCode;
			}
		} else {
			latestPrice = entrustPrice;
		}
		p.response.getString("Volume");
		p.response.getString("Amount");
		String buySell = p.response.getString("buysell");
		if (buySell != null) {
			quotedStockCode = stockCode;
			quoteData = buySell;
			// Field layout of buysell as read here: 0 total volume, 1 to 4 buy-one and sell-one
			// price and volume, 5 previous close, 6 and 7 limit up and down, 8 to 15 buy two to
			// five, 16 to 23 sell two to five, 24 current volume, 25 change.
			String[] items = AppUtil.splitString(quoteData, '|');
			totalVolume = valueAt(items, 0);
			if (totalVolume == null) {
				totalVolume = "";
			}
			preClosePrice = valueAt(items, 5);
			quoteTable = new String[][] {
					{ "最新", latestPrice, "涨幅", valueAt(items, 25), "现量", valueAt(items, 24) },
					{ "涨停", valueAt(items, 6), "跌停", valueAt(items, 7), "总量", valueAt(items, 0) },
					{ "买一", valueAt(items, 1), valueAt(items, 2), "卖一", valueAt(items, 3), valueAt(items, 4) },
					{ "买二", valueAt(items, 8), valueAt(items, 9), "卖二", valueAt(items, 16), valueAt(items, 17) },
					{ "买三", valueAt(items, 10), valueAt(items, 11), "卖三", valueAt(items, 18), valueAt(items, 19) },
					{ "买四", valueAt(items, 12), valueAt(items, 13), "卖四", valueAt(items, 20), valueAt(items, 21) },
					{ "买五", valueAt(items, 14), valueAt(items, 15), "卖五", valueAt(items, 22), valueAt(items, 23) } };
			int row = 0;
			try {
				// Each price is coloured against the previous close with decimals stripped;
				// product 1300 turns a -256 result into VOLUME_COLOR and 3300 into NEUTRAL_COLOR,
				// and volume cells take VOLUME_COLOR, NEUTRAL_COLOR or -256 by product.
				int preClose = AppUtil.parseInt(stripDecimalPoint(preClosePrice));
				if (AppState.config.productCode == 1300) {
					priceColors = new int[][] {
							{ AppUtil.NEUTRAL_COLOR, comparePrice(latestPrice, preClose), AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 25), preClose), AppUtil.NEUTRAL_COLOR, AppUtil.VOLUME_COLOR },
							{ AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 6), preClose) == -256 ? AppUtil.VOLUME_COLOR : comparePrice(valueAt(items, 6), preClose),
									AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 7), preClose), AppUtil.NEUTRAL_COLOR,
									AppUtil.VOLUME_COLOR },
							{ AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 1), preClose) == -256 ? AppUtil.VOLUME_COLOR : comparePrice(valueAt(items, 1), preClose),
									AppUtil.VOLUME_COLOR, AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 3), preClose),
									AppUtil.VOLUME_COLOR },
							{ AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 8), preClose) == -256 ? AppUtil.VOLUME_COLOR : comparePrice(valueAt(items, 8), preClose),
									AppUtil.VOLUME_COLOR, AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 16), preClose),
									AppUtil.VOLUME_COLOR },
							{ AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 10), preClose) == -256 ? AppUtil.VOLUME_COLOR : comparePrice(valueAt(items, 10), preClose),
									AppUtil.VOLUME_COLOR, AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 18), preClose),
									AppUtil.VOLUME_COLOR },
							{ AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 12), preClose) == -256 ? AppUtil.VOLUME_COLOR : comparePrice(valueAt(items, 12), preClose),
									AppUtil.VOLUME_COLOR, AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 20), preClose),
									AppUtil.VOLUME_COLOR },
							{ AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 14), preClose) == -256 ? AppUtil.VOLUME_COLOR : comparePrice(valueAt(items, 14), preClose),
									AppUtil.VOLUME_COLOR, AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 22), preClose),
									AppUtil.VOLUME_COLOR } };
				} else if (AppState.config.productCode == 3300) {
					priceColors = new int[][] {
							{ AppUtil.NEUTRAL_COLOR, comparePrice(latestPrice, preClose), AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 25), preClose), AppUtil.NEUTRAL_COLOR, AppUtil.NEUTRAL_COLOR },
							{ AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 6), preClose) == -256 ? AppUtil.NEUTRAL_COLOR : comparePrice(valueAt(items, 6), preClose),
									AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 7), preClose), AppUtil.NEUTRAL_COLOR,
									AppUtil.NEUTRAL_COLOR },
							{ AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 1), preClose) == -256 ? AppUtil.NEUTRAL_COLOR : comparePrice(valueAt(items, 1), preClose),
									AppUtil.NEUTRAL_COLOR, AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 3), preClose),
									AppUtil.NEUTRAL_COLOR },
							{ AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 8), preClose) == -256 ? AppUtil.NEUTRAL_COLOR : comparePrice(valueAt(items, 8), preClose),
									AppUtil.NEUTRAL_COLOR, AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 16), preClose),
									AppUtil.NEUTRAL_COLOR },
							{ AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 10), preClose) == -256 ? AppUtil.NEUTRAL_COLOR : comparePrice(valueAt(items, 10), preClose),
									AppUtil.NEUTRAL_COLOR, AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 18), preClose),
									AppUtil.NEUTRAL_COLOR },
							{ AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 12), preClose) == -256 ? AppUtil.NEUTRAL_COLOR : comparePrice(valueAt(items, 12), preClose),
									AppUtil.NEUTRAL_COLOR, AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 20), preClose),
									AppUtil.NEUTRAL_COLOR },
							{ AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 14), preClose) == -256 ? AppUtil.NEUTRAL_COLOR : comparePrice(valueAt(items, 14), preClose),
									AppUtil.NEUTRAL_COLOR, AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 22), preClose),
									AppUtil.NEUTRAL_COLOR } };
				} else {
					priceColors = new int[][] {
							{ AppUtil.NEUTRAL_COLOR, comparePrice(latestPrice, preClose), AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 25), preClose), AppUtil.NEUTRAL_COLOR, -256 },
							{ AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 6), preClose), AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 7), preClose), AppUtil.NEUTRAL_COLOR, -256 },
							{ AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 1), preClose), -256, AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 3), preClose), -256 },
							{ AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 8), preClose), -256, AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 16), preClose), -256 },
							{ AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 10), preClose), -256, AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 18), preClose), -256 },
							{ AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 12), preClose), -256, AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 20), preClose), -256 },
							{ AppUtil.NEUTRAL_COLOR, comparePrice(valueAt(items, 14), preClose), -256, AppUtil.NEUTRAL_COLOR,
									comparePrice(valueAt(items, 22), preClose), -256 } };
				}
			} catch (Exception ex) {
				// If anything above throws, every cell of the colour array goes back to
				// NEUTRAL_COLOR, row by row as the new table is sized.
				for (; row < quoteTable.length; row++) {
					for (int col = 0; col < quoteTable[row].length; col++) {
						priceColors[row][col] = AppUtil.NEUTRAL_COLOR;
					}
				}
			}
			// Products 1600 and 1602 blank the current-volume pair when it is empty or "--".
			if ((AppState.config.productCode == 1600 || AppState.config.productCode == 1602)
					&& (valueAt(items, 24).equals("") || valueAt(items, 24).equals("--"))) {
				quoteTable[0][4] = "";
				quoteTable[0][5] = "";
			}
		} else {
			// Without buysell the table falls back to its labelled defaults and quotedStockCode
			// keeps its old value, so submitOrder still compares against the last quoted code.
			totalVolume = "";
			preClosePrice = "0.00";
			initQuoteTable();
		}
		boolean result = parseAccountGrid(p);
		// Sends the funds query unless querying is set.
		updateFundRow(true, false); // 查询资金
		return result;
	}

	// 解析股东账号列表
	public boolean parseAccountGrid(RequestPacket p) {
		// Reads the account rows, drops the header when there is more than one row, and takes
		// column 2 of the selected row as availableQty. Rows with fewer than two columns set
		// accountRows to null; a selectedIndex past the list leaves availableQty unchanged;
		// MaxCount of 0 or below clears it.
		if (p.response.getInt("MaxCount") <= 0) {
			availableQty = "";
		} else {
			String responseStr = p.response.getString("Grid");
			if (responseStr != null) {
				int rows = RequestPacket.countRows(responseStr, 13);
				accountRows = RequestPacket.parseGridMatrix(responseStr, rows);
				if (rows > 1) { // 去掉标题行
					String[][] body = new String[accountRows.length - 1][accountRows[0].length];
					System.arraycopy(accountRows, 1, body, 0, accountRows.length - 1);
					accountRows = body;
				}
				if (selectedIndex < accountRows.length) {
					if (accountRows != null && accountRows.length > 0 && accountRows[0] != null && accountRows[0].length > 1) {
						availableQty = accountRows[selectedIndex][2];
					} else {
						accountRows = null;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Handles every order reply, success or not: passes the error code and request ID to
	 * onCloseAction and shows the reply message in alert 937.
	 */
	protected boolean onErrorResponse(RequestPacket p) {
		onCloseAction(2, p.errorCode, p.funcId);
		showAlert(937, "", p.message, 1);
		return true;
	}

	/**
	 * Takes the bank fields and Title as parseQuoteResponse does, marks the current code as
	 * quoted, keeps StockNum in extraInfo and then parses the account rows.
	 */
	protected boolean parseBankResponse(RequestPacket p) {
		String bankVolumeStr = p.response.getString("BankVolume");
		if (bankVolumeStr != null) {
			bankVolume = bankVolumeStr;
		} else {
			bankVolume = "";
		}
		String bankSerial = p.response.getString("BankLsh");
		if (bankSerial != null && (bankVolume == null || bankVolume.equals(""))) {
			bankVolume = bankSerial;
		} else {
			bankVolume = "";
		}
		String title = p.response.getString("Title");
		if (title != null) {
			stockName = title;
		} else {
			stockName = "";
			entrustPrice = "";
		}
		quotedStockCode = stockCode; // the reply of the code now in the field: the page may submit
		p.response.getString("");
		extraInfo = p.response.getString("StockNum");
		return parseAccountGrid(p);
	}

	/**
	 * Rebuilds the whole panel: title unless in simple mode, the input rows, the toolbar, then a
	 * bottom section holding the funds row and the quote rows. Every row builder runs before any
	 * addView, and clearLayout and the product styling run last because they touch rows built
	 * earlier.
	 */
	@Override
	public void buildLayout() { // 构建委托布局
		int bodyColor, cellColor;
		bodyColor = Color.rgb(62, 62, 62);
		cellColor = Color.rgb(34, 34, 34);
		if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502 || AppState.config.productCode == 3100 )
		{
			setBackgroundColor(cellColor);
		}

		// Clearing first lets requestData or a caller rebuild without leaving old rows behind.
		removeAllViews();
		
		// 标题栏
		if( !AppState.config.simpleMode) {
			titleView = newTitle(HqConfig.title);
			addView(titleView);
		}
		// 构建行
		buildCodeRow();		// 证券代码
		buildNameRow();		// 股东账号
		onBuildExtraRows(); // 额外行
		buildPriceRow();	// 委托价格
		buildQuantityRow(); // 委托数量
		buildContractRow(); // 合约编号与需还款数量
		// 最新行等
		LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams valueLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		valueLayout.weight = 2;
		
		buildLatestRow(labelLayout, valueLayout); // 最新行
		buildLimitRow(labelLayout, valueLayout);  // 涨跌停行	
		// 五档
		LinearLayout.LayoutParams volumeLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		volumeLayout.weight = 1;
		LinearLayout.LayoutParams priceLayout = new LinearLayout.LayoutParams(UiUtil.dp(45), LayoutParams.WRAP_CONTENT);
		int rowHeight = UiUtil.dp(40); // 档高度
		
		buildLevelOneRow(labelLayout, priceLayout, volumeLayout, rowHeight); 	// 五档1行
		buildLevelTwoRow(labelLayout, priceLayout, volumeLayout, rowHeight);	// 五档2行
		buildLevelThreeRow(labelLayout, priceLayout, volumeLayout, rowHeight);	// 五档3行
		buildLevelFourRow(labelLayout, priceLayout, volumeLayout, rowHeight);	// 五档4行
		buildLevelFiveRow(labelLayout, priceLayout, volumeLayout, rowHeight);	// 五档5行
		// 添加至布局
		addView(codeRow);
		addView(buildColoredSpacer(bodyColor));	 
		addView(nameRow);
		addView(buildColoredSpacer(bodyColor));
		addView(priceRow);
		addView(buildColoredSpacer(bodyColor));
		addView(quantityRow);
		addView(buildColoredSpacer(bodyColor));
		if( isContractRepayMode() )
		{
			addView(contractRow);
			addView(buildColoredSpacer(bodyColor));
			addView(repayRow);
			addView(buildColoredSpacer(bodyColor));
		}
		// The toolbar view tagged tzttradetoolbarlayout exists only after loadToolbar, so the
		// lookup below must follow it.
		loadToolbar(); // 工具栏
		addView(buildColoredSpacer(bodyColor));
		LinearLayout layout =(LinearLayout) findViewWithTag("tzttradetoolbarlayout");
		if( layout != null ) {
			layout.setBackgroundResource(AppUtil.getResourceId(AppState.activity, "tzt_tablegroupcellcenternoline"));
			layout.setPadding(layout.getPaddingLeft(), 0, layout.getPaddingRight(), 0);
		}
		// 资金及行情区域
		LinearLayout bottomTableLayout = newSection(AppUtil.getResourceId(AppState.activity, "tzt_tablegroupcellfooternoline"), 2);
		bottomTableLayout.setOrientation(LinearLayout.VERTICAL);
		bottomTableLayout.setPadding(0, 0, 0, bottomTableLayout.getPaddingBottom());
		// fundRow is created here, so the isFinancingMode hide must come after this call.
		buildFundRow(bottomTableLayout);
		if( isFinancingMode() )
		{
			fundRow.setVisibility(GONE);
		}
		bottomTableLayout.addView(latestRow);
		bottomTableLayout.addView(buildFooterDivider(false));
		bottomTableLayout.addView(limitRow);
		bottomTableLayout.addView(buildFooterDivider(true));
		bottomTableLayout.addView(level1Row);
		bottomTableLayout.addView(buildFooterDivider(true));
		bottomTableLayout.addView(level2Row);
		bottomTableLayout.addView(buildFooterDivider(true));
		bottomTableLayout.addView(level3Row);
		bottomTableLayout.addView(buildFooterDivider(true));
		bottomTableLayout.addView(level4Row);
		bottomTableLayout.addView(buildFooterDivider(true));
		bottomTableLayout.addView(level5Row);
		addView(bottomTableLayout);
		
		// Product 2800 keeps the stepper views but makes them invisible, so the rows keep their
		// spacing.
		if( !supportsPriceStepper() )
		{
			if( accountArrow != null ) accountArrow.setVisibility(INVISIBLE);
			if( headerArrow != null ) headerArrow.setVisibility(INVISIBLE);
			if( priceUpButton != null ) priceUpButton.setVisibility(INVISIBLE);
			if( priceDownButton != null ) priceDownButton.setVisibility(INVISIBLE);
			if( quantityUpButton != null ) quantityUpButton.setVisibility(INVISIBLE);
			if( quantityDownButton != null ) quantityDownButton.setVisibility(INVISIBLE);
		}
		clearLayout();
		if( AppState.config.productCode == 1602 || AppState.config.productCode == 2000 || AppState.config.productCode == 1502 || AppState.config.productCode == 3100 )
		{
			// Products 1602, 2000, 1502 and 3100 centre the inputs, pad the input rows 10 dp on
			// each side, remove the vertical padding of the quote rows and enlarge the upper
			// labels by 2 over the level rows.
			int dpLeft = UiUtil.dp(10);
			int dpRight = UiUtil.dp(10);
			int bigTextSize = UiUtil.textSize + 2;
			int smallTextSize = UiUtil.textSize;
			bottomTableLayout.setBackgroundColor(cellColor);
			if( layout != null ) {
				layout.setBackgroundColor(bodyColor);
				layout.setPadding(dpLeft, layout.getPaddingTop(), dpRight, dpLeft / 2);
			}
			priceInput.setGravity(Gravity.CENTER);
			quantityInput.setGravity(Gravity.CENTER);
			codeRow.setPadding(dpLeft, UiUtil.dp(5), dpRight, codeRow.getPaddingBottom());
			nameRow.setPadding(dpLeft, nameRow.getPaddingTop(), dpRight, nameRow.getPaddingBottom());
			priceRow.setPadding(dpLeft, priceRow.getPaddingTop(), dpRight, priceRow.getPaddingBottom());
			quantityRow.setPadding(dpLeft, quantityRow.getPaddingTop(), dpRight, quantityRow.getPaddingBottom());
			level1Row.setPadding(level1Row.getPaddingLeft(), 0, level1Row.getPaddingRight(), 0);
			level2Row.setPadding(level2Row.getPaddingLeft(), 0, level2Row.getPaddingRight(), 0);
			level3Row.setPadding(level3Row.getPaddingLeft(), 0, level3Row.getPaddingRight(), 0);
			level4Row.setPadding(level4Row.getPaddingLeft(), 0, level4Row.getPaddingRight(), 0);
			level5Row.setPadding(level5Row.getPaddingLeft(), 0, level5Row.getPaddingRight(), 0);
			quantityLabel.setTextSize(bigTextSize);
			priceLabel.setTextSize(bigTextSize);
			actionLabel.setTextSize(bigTextSize);
			actionValueView.setTextSize(bigTextSize);
			fundLabel.setTextSize(bigTextSize);
			fundValueView.setTextSize(bigTextSize);
			totalLabel.setTextSize(bigTextSize);
			totalVolumeView.setTextSize(bigTextSize);
			latestLabel.setTextSize(bigTextSize);
			latestPriceView.setTextSize(bigTextSize);
			limitDownLabel.setTextSize(bigTextSize);
			limitDownView.setTextSize(bigTextSize);
			limitUpLabel.setTextSize(bigTextSize);
			limitUpView.setTextSize(bigTextSize);
			
			buy1Label.setTextSize(smallTextSize);
			buy2Label.setTextSize(smallTextSize);
			buy3Label.setTextSize(smallTextSize);
			buy4Label.setTextSize(smallTextSize);
			buy5Label.setTextSize(smallTextSize);
			buy1PriceView.setTextSize(smallTextSize);
			buy2PriceView.setTextSize(smallTextSize);
			buy3PriceView.setTextSize(smallTextSize);
			buy4PriceView.setTextSize(smallTextSize);
			buy5PriceView.setTextSize(smallTextSize);
			buy1VolumeView.setTextSize(smallTextSize);
			buy2VolumeView.setTextSize(smallTextSize);
			buy3VolumeView.setTextSize(smallTextSize);
			buy4VolumeView.setTextSize(smallTextSize);
			buy5VolumeView.setTextSize(smallTextSize);
			sell1Label.setTextSize(smallTextSize);
			sell2Label.setTextSize(smallTextSize);
			sell3Label.setTextSize(smallTextSize);
			sell4Label.setTextSize(smallTextSize);
			sell5Label.setTextSize(smallTextSize);
			sell1PriceView.setTextSize(smallTextSize);
			sell2PriceView.setTextSize(smallTextSize);
			sell3PriceView.setTextSize(smallTextSize);
			sell4PriceView.setTextSize(smallTextSize);
			sell5PriceView.setTextSize(smallTextSize);
			sell1VolumeView.setTextSize(smallTextSize);
			sell2VolumeView.setTextSize(smallTextSize);
			sell3VolumeView.setTextSize(smallTextSize);
			sell4VolumeView.setTextSize(smallTextSize);
			sell5VolumeView.setTextSize(smallTextSize);
		}
		return;
	}

	/**
	 * Buy-side pages load the traderzrqnormalbuybar section and sell-side pages
	 * traderzrqnormalsellbar from the system settings; other pages ask for an empty section name.
	 * The result is stored in toolbarLayout and added to the panel.
	 */
	@Override
	public void loadToolbar() { // 按买卖方向加载工具栏
		String sectionName = "";

		switch (HqConfig.pageCode) {
		case 4001:case 4003:case 4005:case 4022:
			sectionName = "traderzrqnormalbuybar";
			break;
		case 4002:case 4004:case 4006:case 4023:
			sectionName = "traderzrqnormalsellbar";
			break;
		}
		toolbarLayout = AppUtil.toLayout(AppState.getSystemSettings().getSegment(sectionName, 6));
		addToolbar(toolbarLayout);
	}
}
