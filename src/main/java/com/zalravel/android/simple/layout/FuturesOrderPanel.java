/*
 * Builds and runs a futures order form with rows for open or close position, buy or sell
 * direction, contract code, price and volume, and a footer of funds, latest price, limits and best
 * bid and ask. The constructor sets the mode, loads spinner defaults from a remote options text,
 * builds the views and then sets the title. A price-field blur or action 1108 calls requestData,
 * which sends function 360 while submitting is false. Its reply goes through onResponse,
 * applyResponseFields and parseGrid into the string fields and the values/colors grids, and
 * onDataReady copies them into the views. submitOrder validates the inputs and opens a confirm
 * dialog; confirming it makes requestData send function 365 from stockCode, price, volume and the
 * two spinner indices, and buildRequest then clears the flag.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StateListener;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;

import java.text.DecimalFormat;

/**
 * 期货委托下单界面
 */
public class FuturesOrderPanel extends BasePage implements StateListener {
	/**
	 * 委托界面，输入栏位和显示栏位
	 */
	protected tztEditText codeInput;//输入合约代码
	/**
	 * Read into price by submitOrder and onEditFocusChange, rewritten by the step arrows and by
	 * onDataReady when a reply arrives.
	 */
	tztEditText priceInput;
	tztEditText volumeInput;
	
	/**
	 * A 3x6 grid built by applyResponseFields: row 0 holds latest, row 1 limit up, limit down and
	 * total, row 2 buy one and sell one, with labels at even columns and values at odd ones.
	 * onDataReady and resetPanelState read cells such as [1][5] for the total.
	 */
	protected String[][] values;
	/**
	 * Same 3x6 shape as values; each cell is the text color for the matching value cell.
	 */
	protected int[][] colors;
	protected String[][] rows;
	/**
	 * Multiplier for one price step: 100 makes a step of 0.01. The step methods refresh it from
	 * the typed text, and decimalPlaces is its digit count minus one, so 100 gives 2 decimals.
	 */
	int priceScale = 100;
	protected int decimalPlaces = 2;
	/**
	 * Set only by confirming the order dialog in onActionResult; cleared by buildRequest on every
	 * packet and by action 1108. While true, requestData sends function 365 instead of 360.
	 */
	protected boolean submitting = false;//是否处于提交委托状态

	protected LinearLayout positionRow;//开平仓方向
	protected Spinner positionSpinner;
	protected LinearLayout directionRow;// 买卖方向
	protected Spinner directionSpinner;
	protected LinearLayout codeRow;
	protected TextView codeEcho;
	private TextView titleView;
	private LinearLayout priceRow;//委托价格
	protected TextView stockNameView;
	private TextView priceLabel;
	ImageView priceDownArrow;
	ImageView priceUpArrow;
	private LinearLayout volumeRow;//委托数量
	private TextView volumeLabel;
	ImageView volumeDownArrow;
	ImageView volumeUpArrow;
	private TextView maxCountView;
	Button leftButton;
	Button rightButton;

	/*资金，约买，最新，涨停，卖一，买一*/
	private LinearLayout fundsRow;
	private TextView fundsLabel;
	private TextView fundsValue;
	private TextView contractLabel;
	private TextView contractValue;
	
	//最新行情数据
	private LinearLayout latestRow;
	private TextView latestLabel;
	private TextView latestValue;
	private TextView totalLabel;
	private TextView totalValue;
	private LinearLayout limitRow;
	private TextView limitUpLabel;
	private TextView limitUpValue;
	private TextView limitDownLabel;
	private TextView limitDownValue;
	private LinearLayout quoteRow;
	private TextView sellOneLabel;//卖一
	private TextView sellOnePrice;
	private TextView sellOneVolume;
	private TextView buyOneLabel;//买一
	private TextView buyOnePrice;
	private TextView buyOneVolume;
	/**
	 * Filled from the reply field kyacount, and set to -1 when the reply lacks it.
	 */
	protected int availableCount;
	/**
	 * Picks the funds labels and the request function in refreshFunds. With its starting value 0,
	 * the default branch is taken, and that branch hides the funds row.
	 */
	protected int tradeType = 0;
	/**
	 * This one listener instance is attached to all four arrow images, both price arrows and both
	 * volume arrows.
	 */
	private View.OnClickListener arrowClickListener = new ButtonClickDispatcher(this);
	/**
	 * 资金,约买提示文本
	 */
	private String fundsLabelText = "";
	private String fundsValueText = "";
	private String contractLabelText = "";
	private String contractValueText = "";
	/**
	 * Holds both the code the user typed, copied in by submitOrder, and the code a 360 reply
	 * returns. It is the value sent in both request builders, and requestData skips the query when
	 * it is empty.
	 */
	protected String stockCode = "";
	protected String stockName;
	protected String nameHint;
	protected String price = "";
	protected String volume;
	
	/**
	 * String form of the reply's MaxCount, or empty when that count is zero or less. It is shown
	 * in maxCountView and copied into contractValueText.
	 */
	protected String maxCount;
	protected String defaultValue = "0";
	protected String pendingOrder = "";
	protected String codeHint;
	protected String balanceText;
	/**
	 * Stays null until applyResponseFields sets it on the first 360 reply; until then onDataReady
	 * updates only the funds row.
	 */
	protected String dataFlag;
	protected boolean loading = false;
	
	protected int status = 1;
	protected int errorCode = 0;
	protected int pageIndex = 0;
	public String optionsText = "";
	/**
	 * Index into openCloseOptions, sent as futures_direction. loadOptions sets it first, and then
	 * the position spinner and setDirection change it.
	 */
	private int openCloseIndex = 0;
	private String[] openCloseOptions = new String[] { "开仓", "平仓", "今平仓" };
	/**
	 * Index into directionOptions, sent as Direction; loadOptions sets it first and setDirection
	 * changes it later.
	 */
	private int directionIndex = 0;
	private String[] directionOptions = new String[] { "买入", "卖出" };
	/**
	 * 跳过输入栏位的刷新
	 */
	public boolean skipRefresh = false;
	/**
	 * 价格输入变化后只刷新可交易数量
	 */
	public boolean volumeChanged = false;
	
	protected View.OnClickListener clickListener = new QueryClickListener(this);
	/**
	 * Attached to directionSpinner in buildDirectionRow, in place of an inline listener like the
	 * position spinner's.
	 */
	public AdapterView.OnItemSelectedListener directionSelectListener = new QuerySpinnerListener(this);

	public FuturesOrderPanel(Activity context, View root, int functionId, PageConfig pageConfig) {
		super(context, root, pageConfig, functionId, true);
		this.setGravity(Gravity.LEFT);
		// Mode must be set before buildViews, because buildFundsRow picks its labels from it as
		// well as loadToolbar.
		this.pageConfig.mode = functionId;
		// Runs before buildViews so the spinner rows can start on the indices read from the
		// options text.
		loadOptions();
		buildViews();
		// initTitle runs after buildViews, so the title row is created with the incoming title
		// and then updated through loadTitle.
		initTitle();
	}
	
	/**
	 * 构建资金栏位，根据交易模式读取不同的值
	 * @param layout
	 */
	private void buildFundsRow(LinearLayout layout) {
		// Labels wrap their text and values fill the rest with weight 2; both are twice the form
		// line height tall.
		int height = FormBase.getLineHeight() * 2;
		LinearLayout.LayoutParams labelViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		LinearLayout.LayoutParams valueViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
		
		valueViewParams.weight = 2;
		
		fundsRow = new LinearLayout(getContext());
		fundsRow.setId(fundsRow.hashCode());
		fundsRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		fundsRow.setOrientation(LinearLayout.HORIZONTAL);
		fundsRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		fundsRow.setPadding(3 * pad, 0, 0, pad);
		
		fundsLabel = new TextView(getContext());
		fundsLabel.setLayoutParams(labelViewParams);
		fundsLabel.setTextSize(uiHelper.contentFontSize);
		// Mode 4004 gives 专户, 4005 gives 应补, and every other mode keeps 资金; the contract label
		// below follows the same pattern with 可卖 for modes 4002, 4004 and 4006.
		String str = "资金";
		if (pageConfig.mode == 4001 || pageConfig.mode == 4002 || 
				pageConfig.mode == 4003 || pageConfig.mode == 4006) 
				str = "资金";
		else if(pageConfig.mode == 4004) 
				str = "专户";
		else if(pageConfig.mode == 4005) 
			str = "应补";
		fundsLabel.setText(str);
		fundsLabel.setGravity(Gravity.CENTER);
		
		fundsValue = new TextView(getContext());
		fundsValue.setId(fundsValue.hashCode());
		fundsValue.setLayoutParams(valueViewParams);
		fundsValue.setTextSize(uiHelper.contentFontSize);
		fundsValue.setGravity(Gravity.CENTER);

		//约买
		contractLabel = new TextView(getContext());
		contractLabel.setLayoutParams(labelViewParams);
		contractLabel.setTextSize(uiHelper.contentFontSize);
		str = "约买";
		if (pageConfig.mode == 4001 ||
				pageConfig.mode == 4003 ||
				pageConfig.mode == 4005) 
				str = "约买";												  
		else 
			if (pageConfig.mode == 4002 || 
					pageConfig.mode == 4004 || 
					pageConfig.mode == 4006) 
			str = "可卖";
		contractLabel.setText(str);
		contractLabel.setGravity(Gravity.CENTER);
		
		contractValue = new TextView(getContext());
		contractValue.setId(contractValue.hashCode());
		contractValue.setLayoutParams(valueViewParams);
		contractValue.setTextSize(uiHelper.contentFontSize);
		contractValue.setGravity(Gravity.CENTER);
		
		fundsRow.addView(fundsLabel);
		fundsRow.addView(fundsValue);
		fundsRow.addView(contractLabel);
		fundsRow.addView(contractValue);
		// With a null container the row goes straight onto this panel; buildViews passes its
		// footer section, so there the row lands at the top of the footer.
		if (layout == null) {
			addView(fundsRow);
		} else {
			layout.addView(fundsRow);
		}
		// The reset clears the four texts, and refreshFunds then overwrites both labels with the
		// tradeType text. With tradeType 0 the labels become empty and the row is hidden, so the
		// mode labels above do not stay on screen.
		refreshFunds(false, true);
	}
	/**
	 * 刷新资金、约买
	 * @param sendRequest
	 * @param reset
	 */
	private void refreshFunds(boolean sendRequest, boolean reset) {
		// With sendRequest false, only labels and values are updated from the cached texts. With
		// true, a request is built for the tradeType (402, 406 or 408) and run asynchronously. For
		// example, tradeType 2 without a request shows 资金 and 约卖, and tradeType 0 sends nothing.
		RequestPacket packet = null;
		if (reset) {
			fundsLabelText = "";
			fundsValueText = "";
			contractLabelText = "";
			contractValueText = "";
		}
		// The row is made visible first so that only the default branch, an unknown tradeType, can
		// hide it again.
		if (!sendRequest) {
		fundsRow.setVisibility(View.VISIBLE);
		}
		switch (tradeType) {
		case 1: {
			if (sendRequest) {
				packet = new RequestPacket(402, 1, this, 1);
			} else {
				fundsLabelText = "资金";
				contractLabelText = "约买";
			}
			break;
		}
		case 2: {
			if (sendRequest) {
				packet = new RequestPacket(402, 1, this, 1);
			} else {
				fundsLabelText = "资金";
				contractLabelText = "约卖";
			}
			break;
		}
		case 3: {
			if (sendRequest) {
				packet = new RequestPacket(406, 1, this, 1);
			} else {
				fundsLabelText = "金额";
				contractLabelText = "约买";
			}
			break;
		}
		case 4: {
			if (sendRequest) {
				packet = new RequestPacket(406, 1, this, 1);
			} else {
				fundsLabelText = "专户";
				contractLabelText = "约卖";
			}
			break;
		}
		case 5: {
			if (sendRequest) {
				packet = new RequestPacket(408, 1, this, 1);
			} else {
				fundsLabelText = "合约";
				contractLabelText = "约买";
			}
			break;
		}
		case 6: {
			if (sendRequest) {
				packet = new RequestPacket(406, 1, this, 1);
			} else {
				fundsLabelText = "负债";
				contractLabelText = "约卖";
			}
			break;
		}
		default: {
			if (!sendRequest) {
				fundsRow.setVisibility(View.GONE);
			}
			break;
		}
		}

		if (!sendRequest) {
			fundsLabel.setText(fundsLabelText);
			// Both amounts use formatAmount with two decimals, so a raw value such as 56789 shows
			// as 5.67万.
			fundsValue.setText(formatAmount(fundsValueText, 2));
			contractLabel.setText(contractLabelText);
			contractValue.setText(formatAmount(contractValueText, 2));
			// A tap on the contract value is bound to CopyCodeClickListener each time the display
			// is refreshed.
			bindClickToFill(contractValue);
		} else {
			if (packet != null) {
				packet.async = true;
				packet.execute();
			}
		}
	}
	/**
	 * 发送请求
	 * @param functionId
	 * @param actionId
	 */
	final void sendRequest(int functionId, int actionId) {
		// Runs synchronously and without the loading indicator, unlike the asynchronous packets of
		// refreshFunds.
		RequestPacket packet = new RequestPacket(functionId, 1, this, actionId);
		packet.showLoading = false;
		if (packet != null) {
			packet.async = false;
			packet.execute();
		}
	}

	@Override
	public void resetPanelState() {
		// Clears the entered and reply-derived state, then pushes the cleared fields back into the
		// views so the form and quote rows show blanks.
		super.resetPanelState();
		stockCode = "";
		price = "";
		volume = "";
		pendingOrder = "";
		resetFields();
		clearState();
		// Each row uses values[0].length as its bound; all three rows built by applyResponseFields
		// have six cells.
		if (values != null) {
			for (int row = 0; row < values.length; row++) {
				for (int col = 0; col < values[0].length; col++) {
					values[row][col] = "";
				}
			}
		}
		if (!stockName.equals(stockNameView.getText().toString())  && !AppUtil.isEmpty(price)){
			priceInput.setText(price);
			}
		stockNameView.setText(stockName);
		// price was just set to "", so this branch runs and empties the price input; the volume
		// input below is emptied the same way.
		if ((priceInput != null && priceInput.getText() != null && priceInput.getText().toString().equals("")) ||
			(price != null && price.equals(""))) {
			priceInput.setText(price);
		}
		if ((volumeInput != null && volumeInput.getText() != null && volumeInput.getText().toString().equals(""))
		|| (volume != null && volume.equals(""))) {
			volumeInput.setText(volume);
		}
		fundsValue.setText("");
		// maxCount was just cleared by resetFields, so the contract value text becomes empty as
		// well.
		contractValueText = maxCount;
		maxCountView.setText("");
		// The quantity view is hidden whenever the configuration cache is empty.
		if(AppState.config.cache.size() == 0){
			maxCountView.setVisibility(View.INVISIBLE);
		}
		// The value cells are now empty strings, so the quote labels go blank while keeping the
		// colors of the last reply.
		if (values != null) {
			latestValue.setText(values[0][1]);
			latestValue.setTextColor(colors[0][1]);
			totalValue.setText(formatAmount(values[1][5], 2));
			totalValue.setTextColor(colors[1][5]);
			limitUpValue.setText(values[1][1]);
			limitUpValue.setTextColor(colors[1][1]);
			limitDownValue.setText(values[1][3]);
			limitDownValue.setTextColor(colors[1][3]);
			buyOnePrice.setText(values[2][1]);
			buyOneVolume.setText(formatAmount(values[2][2], 2));
			sellOnePrice.setText(values[2][4]);
			sellOneVolume.setText(formatAmount(values[2][5], 2));
			buyOnePrice.setTextColor(colors[2][1]);
			buyOneVolume.setTextColor(colors[2][2]);
			sellOnePrice.setTextColor(colors[2][4]);
			sellOneVolume.setTextColor(colors[2][5]);
		}
	}

	public void loadOptions() {
		// An empty options text leaves both indices at 0. Otherwise each key is matched against
		// the option labels, and the last matching label wins; with no match the index stays 0.
		optionsText = AppState.readRemoteFile(String.valueOf(38));
		if (!AppUtil.isEmpty(optionsText)) {
			//仓位方向初始化
			String str = this.getOptionValue("buychangwei");
			for (int i = 0; i < this.openCloseOptions.length; i++) {
				if (this.openCloseOptions[i].equals(str)) {
					this.openCloseIndex = i;
				}
			}
			//买卖方向初始化
			str = this.getOptionValue("fangxiang");
			for (int i = 0; i < this.directionOptions.length; i++) {
				if (this.directionOptions[i].equals(str)) {
					this.directionIndex = i;
				}
			}
		}	
	}

	public void increasePrice() {
		// With priceScale 100 and text 3.45, num is 345 and becomes 346, giving "3.46". The 1e-5
		// keeps a product such as 344.9999 from truncating down a whole step.
		double price = AppUtil.parseDouble(priceInput.getText().toString(), 0);
		priceScale = AppUtil.getPriceScale(priceInput.getText().toString(), priceScale);
		decimalPlaces = String.valueOf(priceScale).length() - 1;
		int num = (int) ((price + 1e-5) * priceScale);
		num++;
		price = (float) num / (float) priceScale;
		String format = "%." + decimalPlaces + "f";
		String newPrice = String.format(format, price);
		priceInput.setText(newPrice);
		// The field is then passed to onFocusChanged with false, the same value it gets when focus
		// leaves the field.
		onFocusChanged(priceInput, false);
	}

	public void decreasePrice() {
		double price = AppUtil.parseDouble(priceInput.getText().toString(), 0);
		priceScale = AppUtil.getPriceScale(priceInput.getText().toString(), priceScale);
		decimalPlaces = String.valueOf(priceScale).length() - 1;
		int num = (int) ((price + 1e-5) * priceScale);
		num--;
		// The price stops at zero, so stepping down from 0.00 stays at 0.00.
		if (num < 0) {
			num = 0;
		}
		price = (float) num / (float) priceScale;
		String format = "%." + decimalPlaces + "f";
		String newPrice = String.format(format, price);
		priceInput.setText(newPrice);
		onFocusChanged(priceInput, false);
	}

	public void increaseVolume() {
		int volume = AppUtil.parseInt(volumeInput.getText().toString());
		// A negative parsed value counts as 0, so the step up from -50 gives 100; from 250 it
		// gives 350.
		if (volume < 0) {
			volume = 0;
		}
		volume = volume + 100;
		volumeInput.setText(String.format("%d",volume));
	}

	public void decreaseVolume() {
		int volume = AppUtil.parseInt(volumeInput.getText().toString());
		volume = volume - 100;
		// Volume never steps below 100: 150 gives 50, which is raised back to 100.
		if (volume < 100) {
			volume = 100;
		}
		volumeInput.setText(String.format("%d",volume));
	}

	public void loadTitle() {
		updateTitle(pageConfig.title, "", "");
	}

	protected void resetFields() {
		// Clears only fields filled from replies and inputs; dataFlag, values and colors are kept.
		skipRefresh = false;
		rows = new String[0][0];
		codeHint = "";
		stockName = "";
		nameHint = "";
		maxCount = "";
		balanceText = "";
	   fundsValueText = "";
	}
	
	/**
	 * 校验委托栏位，弹出确认提示框
	 */
	public void submitOrder() {
		// Ignored while a request is in flight. The checks run in order: empty code, empty price,
		// invalid code, invalid price, invalid volume. The first failure shows a 941 alert and
		// stops. A bad price or volume clears the field copy but not what is typed in the input.
		if(!this.requesting){
			stockCode = codeInput.getText().toString();
			price = priceInput.getText().toString();
			volume = volumeInput.getText().toString();
			if (stockCode.equals("")) {
				showDialog(941, uiHelper.alertType, "请输入股票代码!", 3);
			} else if (price.equals("")){
				showDialog(941, uiHelper.alertType, "请输入股票价格!", 3);
			}else if (!AppUtil.isValidCode(stockCode)) {
				showDialog(941, uiHelper.alertType, "股票代码有误!", 3);
			} else if (!AppUtil.isValidPrice(price, true)) {
				price = "";
				showDialog(941, uiHelper.alertType, "价格错误，请重新输入", 3);
			} else if (!AppUtil.isValidVolume(volume, true)) {
				volume = "";
				showDialog(941, uiHelper.alertType, "数量错误，请重新输入!", 3);
			} else {
				uiHelper.hideKeyboards();
				// The confirm dialog has id 4693; accepting it reaches onActionResult with action
				// 23, which sends the order.
				showDialog(4693, "",
						pageConfig.title + "\r\n" +
						"合约代码：" + stockCode + "\r\n" +
						"委托价格：" + price + "\r\n" +
						"委托数量：" + volume + "\r\n" +
						"是否同意发出该笔委托?", 0);
			}
		}
	}

	public void buildPositionRow() {
		//仓位方向
		int resId = AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline");
		// Row type 0 and the center background, matching the price and volume rows; the code row
		// uses the header background with type 1.
		positionRow = createRow(resId, 0);
		// Bottom padding is zeroed so the stacked rows sit without a gap.
		positionRow.setPadding(positionRow.getPaddingLeft(), positionRow.getPaddingTop(), positionRow.getPaddingRight(), 0);
		positionRow.setId(positionRow.hashCode());
		//关联positionSpinner，用于动态刷新仓位方向
		positionSpinner = createSpinner("选择仓位方向");
		positionSpinner.setLayoutParams(new LinearLayout.LayoutParams(uiHelper.scaleByWidth(160), LayoutParams.WRAP_CONTENT));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppState.activity, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < openCloseOptions.length; i++) {
			adapter.add(openCloseOptions[i]);
		}
		//单击弹出选择框，选择开仓，平仓，或者今平仓
		positionSpinner.setAdapter(adapter);
		// Selects the index found by loadOptions, so the spinner opens on the configured default.
		positionSpinner.setSelection(openCloseIndex, true);
		positionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Writing the index back here is what makes the user's choice reach
				// futures_direction in the next query or order.
				openCloseIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		TextView titleLabel = createLabel("仓位方向 ", Color.WHITE, uiHelper.textSize, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = uiHelper.scaleByWidth(5);
		titleLabel.setLayoutParams(layoutParams);
		positionRow.addView(titleLabel);
		positionRow.addView(positionSpinner);
	}
	

	public void buildDirectionRow() {
		//买卖方向
		int resId = AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline");
		directionRow = createRow(resId, 0);
		// Padding and id are copied from positionRow, so buildPositionRow has to run before this
		// method; buildViews keeps that order.
		directionRow.setPadding(positionRow.getPaddingLeft(), positionRow.getPaddingTop(), positionRow.getPaddingRight(), 0); 
		directionRow.setId(positionRow.hashCode());
		//关联directionSpinner，用于动态刷新买卖方向
		directionSpinner = createSpinner("选择买卖方向");
		directionSpinner.setLayoutParams(new LinearLayout.LayoutParams(uiHelper.scaleByWidth(160), LayoutParams.WRAP_CONTENT));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppState.activity, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < directionOptions.length; i++) {
			adapter.add(directionOptions[i]);
		}
		//单击弹出选择框，选择买入或卖出
		directionSpinner.setAdapter(adapter);
		directionSpinner.setSelection(directionIndex, true);
		directionSpinner.setOnItemSelectedListener(directionSelectListener);
		TextView titleLabel = createLabel("买卖方向 ", Color.WHITE, uiHelper.textSize, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = uiHelper.scaleByWidth(5);
		titleLabel.setLayoutParams(layoutParams);
		directionRow.addView(titleLabel);
		directionRow.addView(directionSpinner);
	}

	public void buildCodeRow() {
		// 创建代码栏位，包含标签、输入框、合约名称
		int resId = AppUtil.getResourceId(getContext(), "tzt_tablegroupcellheadernoline");
		codeRow = createRow(resId, 1);
		codeRow.setPadding(codeRow.getPaddingLeft(), codeRow.getPaddingTop(), codeRow.getPaddingRight(), 0);
		codeRow.setId(codeRow.hashCode());
		TextView label = createLabel("合约代码 ", Color.WHITE, uiHelper.textSize, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = uiHelper.scaleByWidth(5);
		label.setLayoutParams(layoutParams);
		codeRow.addView(label);
		//创建代码输入框
		codeInput = createEditText("合约代码 ", uiHelper.scaleByWidth(120), ViewGroup.LayoutParams.WRAP_CONTENT);
		codeInput.setId(codeInput.hashCode());
		// Numeric keyboard with at most 6 characters; bindTextWatcher attaches VolumeTextWatcher
		// ahead of the base watcher.
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
		bindTextWatcher(codeInput);
		codeRow.addView(codeInput);
		//显示合约名称
		stockNameView = new TextView(getContext());
		stockNameView.setId(stockNameView.hashCode());
		stockNameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		stockNameView.setTextSize(uiHelper.contentFontSize);
		codeRow.addView(stockNameView);
	}

	public void buildPriceRow() {
		// 委托价格
		int resId = AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline");
		priceRow = createRow(resId, 0);
		((LinearLayout.LayoutParams) priceRow.getLayoutParams()).topMargin = uiHelper.scaleByWidth(5);
		priceRow.setPadding(priceRow.getPaddingLeft(), 0, priceRow.getPaddingRight(), 0);
		priceRow.setId(priceRow.hashCode());
		//委托价格标签
		priceLabel = createLabel("委托价格", Color.WHITE, uiHelper.contentFontSize,
				LayoutParams.WRAP_CONTENT, 0);
		priceLabel.setId(priceLabel.hashCode());
		//减按钮
		priceDownArrow = new ImageView(getContext());
		priceDownArrow.setId(priceDownArrow.hashCode());
		LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(getArrowSize(), getArrowSize());
		arrowLayoutParams.setMargins(pad, 0, pad, 0);
		priceDownArrow.setLayoutParams(arrowLayoutParams);
		// Screen types 1600 and 1602 use one arrow image set, and every other type uses the
		// alternate set; the same choice is repeated for all four arrows.
		if (AppState.config.screenType == 1600 || AppState.config.screenType == 1602)
				priceDownArrow.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowdown"));
		else
			priceDownArrow.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowdown1"));
		priceDownArrow.setOnClickListener(arrowClickListener);
		//价格输入
		priceInput = createEditText("委托价格", uiHelper.scaleByWidth(115), ViewGroup.LayoutParams.WRAP_CONTENT);
		priceInput.setId(priceInput.hashCode());
		// A decimal number keyboard, unlike the volume field which takes whole numbers only.
		priceInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		bindPriceInput(priceInput);
		//加按钮
		priceUpArrow = new ImageView(getContext());
		priceUpArrow.setId(priceUpArrow.hashCode());
		arrowLayoutParams = new LinearLayout.LayoutParams(getArrowSize(), getArrowSize());
		arrowLayoutParams.setMargins(pad, 0, 0, 0);
		priceUpArrow.setLayoutParams(arrowLayoutParams);
		if (AppState.config.screenType == 1600 || AppState.config.screenType == 1602)
				priceUpArrow.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowup"));
		else
			priceUpArrow.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowup1"));
		priceUpArrow.setOnClickListener(arrowClickListener);
		//将控件加载到父窗口上
		priceRow.addView(priceLabel);
		priceRow.addView(priceDownArrow);
		priceRow.addView(priceInput);
		priceRow.addView(priceUpArrow);
	}

	public void buildVolumeRow() {//委托数量
		// Both branches pick the same background; compact mode only changes the row type from 0 to
		// 2.
		int resId = AppState.config.compact ?
				AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"):AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline");
		int rowType = AppState.config.compact ? 2 : 0;
		volumeRow = createRow(resId, rowType);
		((LinearLayout.LayoutParams) volumeRow.getLayoutParams()).topMargin = uiHelper.scaleByWidth(5);
		volumeRow.setPadding(volumeRow.getPaddingLeft(), 0, volumeRow.getPaddingRight(), 0);
		volumeRow.setId(volumeRow.hashCode());
		volumeLabel = createLabel("委托数量", Color.WHITE, uiHelper.contentFontSize, LayoutParams.WRAP_CONTENT, 0);
		volumeLabel.setId(volumeLabel.hashCode());
		//减按钮
		volumeDownArrow = new ImageView(getContext());
		volumeDownArrow.setId(volumeDownArrow.hashCode());
		LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(getArrowSize(), getArrowSize());
		arrowLayoutParams.setMargins(pad, 0, pad, 0);
		volumeDownArrow.setLayoutParams(arrowLayoutParams);
		if (AppState.config.screenType == 1600 || AppState.config.screenType == 1602)
				volumeDownArrow.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowdown"));
		else
			volumeDownArrow.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowdown1"));
		volumeDownArrow.setOnClickListener(arrowClickListener);
		//创建委托数量输入框
		volumeInput = createEditText("委托数量", uiHelper.scaleByWidth(115), ViewGroup.LayoutParams.WRAP_CONTENT);
		volumeInput.setId(volumeInput.hashCode());
		volumeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		//加按钮
		volumeUpArrow = new ImageView(getContext());
		volumeUpArrow.setId(volumeUpArrow.hashCode());
		arrowLayoutParams = new LinearLayout.LayoutParams(getArrowSize(), getArrowSize());
		arrowLayoutParams.setMargins(pad, 0, 0, 0);
		volumeUpArrow.setLayoutParams(arrowLayoutParams);
		if (AppState.config.screenType == 1600 || AppState.config.screenType == 1602)
				volumeUpArrow.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowup"));
		else
			volumeUpArrow.setImageResource(AppUtil.getResourceId(getContext(), "tzt_arrowup1"));
		volumeUpArrow.setOnClickListener(arrowClickListener);
		//创建最大委托数量
		maxCountView = new TextView(getContext());
		maxCountView.setId(maxCountView.hashCode());
		maxCountView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		maxCountView.setTextSize(uiHelper.contentFontSize);
		// The quantity label shares the tap handler used on the contract value in the funds row.
		bindClickToFill(maxCountView);
		volumeRow.addView(volumeLabel);
		volumeRow.addView(volumeDownArrow);
		volumeRow.addView(volumeInput);
		volumeRow.addView(volumeUpArrow);
		volumeRow.addView(maxCountView);
	}
	
	//从参数读取代码填入输入框
	@Override
	public void refresh() {
		// The code passed in as PARAM_STOCKCODE replaces whatever was typed, even when empty.
		String value = AppUtil.readParam("PARAM_STOCKCODE", false);
			codeInput.setText(value);
	}
	
	/**
	 * 处理对话框等操作的结果
	 * 
	 * @param functionID
	 * @param actionID
	 * @param message
	 */
	@Override
	public void onActionResult(int functionID, int actionID, String message) {
		// Results of the 941 alert dialogs are ignored, 936 stores the chosen action in lastMenu,
		// and among the rest only action 23 on dialog 4693 does anything.
		if (functionID != 941) {
			switch(functionID) {
			case 936:
				lastMenu = actionID;
			break;
			default:
				if (actionID == 23) {
					switch (functionID) {
					case 4693:
						// Confirming the order dialog (function 4693, action 23) sets the submit
						// flag before requestData runs. requestData reads this flag to send function
						// 365 instead of the 360 query.
						submitting = true;
						clearState();
						requestData(false);
					break;
					default:
						break;
					}
					break;
				}
				// Action 4 reaches a switch with no cases, so it has no effect.
				if (actionID == 4) {
					switch (functionID) {
					default:
						break;
					}
				}
				break;
			}
		}
	}
	
	/**
	 * 构建最新价、总量行
	 * @param labelViewParams
	 * @param valueViewParams
	 */
	@SuppressWarnings("deprecation")
	protected void buildLatestRow(LinearLayout.LayoutParams labelViewParams,
			LinearLayout.LayoutParams valueViewParams) {
		
		// The label and value parameters are shared objects, so the latest and limit rows keep
		// their columns lined up.
		latestRow = new LinearLayout(getContext());
		latestRow.setId(latestRow.hashCode());
		latestRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		latestRow.setOrientation(LinearLayout.HORIZONTAL);
		latestRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		latestRow.setPadding(3 * pad, 0, 0, pad);
		//最新
		latestLabel = new TextView(getContext());
		latestLabel.setLayoutParams(labelViewParams);
		latestLabel.setTextSize(uiHelper.contentFontSize);
		latestLabel.setText("最新");
		latestLabel.setGravity(Gravity.CENTER);
		latestValue = new TextView(getContext());
		latestValue.setId(latestValue.hashCode());
		latestValue.setLayoutParams(valueViewParams);
		latestValue.setTextSize(uiHelper.contentFontSize);
		latestValue.setGravity(Gravity.CENTER);
		// Latest, limit up, limit down, buy one and sell one prices each get a
		// CopyTextClickListener bound to their own view.
		bindPriceClick(latestValue);
		//总量
		totalLabel = new TextView(getContext());
		totalLabel.setLayoutParams(labelViewParams);
		totalLabel.setTextSize(uiHelper.contentFontSize);
		totalLabel.setText("总量");
		totalLabel.setGravity(Gravity.CENTER);
		totalValue = new TextView(getContext());
		totalValue.setId(totalValue.hashCode());
		totalValue.setLayoutParams(valueViewParams);
		totalValue.setTextSize(uiHelper.contentFontSize);
		totalValue.setGravity(Gravity.CENTER);

		latestRow.addView(latestLabel);
		latestRow.addView(latestValue);
		latestRow.addView(totalLabel);
		latestRow.addView(totalValue);
	}
	/**
	 * 构建涨停跌停行
	 * @param labelViewParams
	 * @param valueViewParams
	 */
	protected void buildLimitRow(LinearLayout.LayoutParams labelViewParams,
			LinearLayout.LayoutParams valueViewParams) {
		limitRow = new LinearLayout(getContext());
		limitRow.setId(limitRow.hashCode());
		limitRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		limitRow.setOrientation(LinearLayout.HORIZONTAL);
		limitRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		limitRow.setPadding(3 * pad, 0, 0, pad);

		limitUpLabel = new TextView(getContext());
		limitUpLabel.setLayoutParams(labelViewParams);
		limitUpLabel.setTextSize(uiHelper.contentFontSize);
		limitUpLabel.setText("涨停");
		limitUpLabel.setGravity(Gravity.CENTER);
		
		limitUpValue = new TextView(getContext());
		limitUpValue.setId(limitUpValue.hashCode());
		limitUpValue.setLayoutParams(valueViewParams);
		limitUpValue.setTextSize(uiHelper.contentFontSize);
		limitUpValue.setGravity(Gravity.CENTER);
		bindPriceClick(limitUpValue);
		
		limitDownLabel = new TextView(getContext());
		limitDownLabel.setLayoutParams(labelViewParams);
		limitDownLabel.setTextSize(uiHelper.contentFontSize);
		limitDownLabel.setText("跌停");
		limitDownLabel.setGravity(Gravity.CENTER);
		
		limitDownValue = new TextView(getContext());
		limitDownValue.setId(limitDownValue.hashCode());
		limitDownValue.setLayoutParams(valueViewParams);
		limitDownValue.setTextSize(uiHelper.contentFontSize);
		limitDownValue.setGravity(Gravity.CENTER);
		bindPriceClick(limitDownValue);
		

		limitRow.addView(limitUpLabel);
		limitRow.addView(limitUpValue);
		limitRow.addView(limitDownLabel);
		limitRow.addView(limitDownValue);
	}
	
	/**
	 * 构建买一卖一结构，买一卖一，买卖数量
	 * @param labelViewParams
	 * @param valueViewParams
	 * @param volumeViewParams
	 */
	protected void buildQuoteRow(LinearLayout.LayoutParams labelViewParams,
			LinearLayout.LayoutParams valueViewParams,
			LinearLayout.LayoutParams volumeViewParams) {
		// The row reads sell one then buy one, while values row 2 stores buy one first at columns
		// 1 and 2 and sell one at columns 4 and 5.
		quoteRow = new LinearLayout(getContext());
		quoteRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		quoteRow.setOrientation(LinearLayout.HORIZONTAL);
		quoteRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		quoteRow.setPadding(3 * pad, 0, 0, pad);
		//卖一
		sellOneLabel = new TextView(getContext());
		sellOneLabel.setLayoutParams(labelViewParams);
		sellOneLabel.setTextSize(uiHelper.contentFontSize);
		sellOneLabel.setText("卖一");
		
		sellOnePrice = new TextView(getContext());
		sellOnePrice.setLayoutParams(valueViewParams);
		sellOnePrice.setSingleLine();
		sellOnePrice.setTextSize(uiHelper.contentFontSize);
		bindPriceClick(sellOnePrice);
		
		sellOneVolume = new TextView(getContext());
		sellOneVolume.setLayoutParams(volumeViewParams);
		sellOneVolume.setTextSize(uiHelper.contentFontSize);
		sellOneVolume.setGravity(Gravity.CENTER_HORIZONTAL);
		//买一
		buyOneLabel = new TextView(getContext());
		buyOneLabel.setLayoutParams(labelViewParams);
		buyOneLabel.setTextSize(uiHelper.contentFontSize);
		buyOneLabel.setText("买一");
		
		buyOnePrice = new TextView(getContext());
		buyOnePrice.setLayoutParams(valueViewParams);
		buyOnePrice.setSingleLine();
		buyOnePrice.setTextSize(uiHelper.contentFontSize);
		bindPriceClick(buyOnePrice);
		
		buyOneVolume = new TextView(getContext());
		buyOneVolume.setLayoutParams(volumeViewParams);
		buyOneVolume.setTextSize(uiHelper.contentFontSize);
		buyOneVolume.setGravity(Gravity.CENTER_HORIZONTAL);

		quoteRow.addView(sellOneLabel);
		quoteRow.addView(sellOnePrice);
		quoteRow.addView(sellOneVolume);
		quoteRow.addView(buyOneLabel);
		quoteRow.addView(buyOnePrice);
		quoteRow.addView(buyOneVolume);
	}
	/**
	 * 资金，可卖，约买对应的控件点击赋值
	 * @param textView
	 */
	protected void bindClickToFill(TextView textView) {
		// A new listener object is created on every call; refreshFunds calls this on each display
		// refresh.
		textView.setOnClickListener(new CopyCodeClickListener(this));
	}
	/**
	 * 处理不同的Action
	 */
	@Override
	public void handleEvent(ActionEvent actionEvent) {
		// 4693 validates and confirms, 1112 closes through onCloseAction with menu -1, and 1108
		// drops the submit flag and queries again right away; other types go to the base page.
		switch (actionEvent.type) {
		case 4693: {//提交委托
			submitOrder();
			break;
		}
	 	case 1112: {
			onCloseAction(2, -1, 0);
			break;
		}
		case 1108: {
			submitting = false;
			requestData(true);
			break;
		}
		default: {
			super.handleEvent(actionEvent);
		}
		}

	}
	/**
	 * 价格输入框失去焦点时，发送查询请求，刷新数据
	 */
	@Override
	public void onEditFocusChange(tztEditText editText, boolean isFocused) {
		super.onEditFocusChange(editText, isFocused);
		// Acts only on the price field while it is enabled and clickable, when focus leaves it in
		// a mode that isPriceCode accepts.
		if((editText == priceInput) &&  priceInput.isEnabled() && priceInput.isClickable()){
			if (!isFocused && isPriceCode(pageConfig.mode)) 
			{
				Log.e("Toum", "ReqCount：");
				price = priceInput.getText().toString();
				// The flag makes onDataReady update only the tradable quantity from the reply,
				// leaving the typed code, price and volume alone.
				volumeChanged = true;
				requestData(false);
			}
		}	
	}
	/**
	 * 请求应答回调
	 */
	@Override
	public void onRequestError(String message, int functionId, RequestPacket requestPacket) {
		// Called from onResponse for every reply, so the progress bar is stopped at 100 after each
		// request.
		if(requesting){
			updateProgress(false, true, 100);
		}
		if (!AppUtil.isEmpty(message)) {
			// Negative result codes go back through onCloseAction and an error dialog. State is
			// cleared only for failed packets or functions 428 and 429, and then any pending
			// price-only refresh is dropped. An empty message shows nothing, but the progress bar
			// has already been stopped.
			if (requestPacket.errorCode < 0) {
				onCloseAction(2, requestPacket.errorCode, requestPacket.functionId);
				boolean isCleared = (requestPacket.isError() || requestPacket.functionId == 428 || requestPacket.functionId == 429);
				if (isCleared) {
					if (volumeChanged) {
						volumeChanged = false;
					}
					clearState();
				}
				showDialog(938, "", message, 3);
			} else {
				// Non-negative codes with a message go to showMessage instead of the error dialog.
				showMessage(message, functionId);
			}
		}
	}

	/**
	 * 激活页面时发送请求
	 */
	@Override
	public void setActive(boolean queryCode) {
		// Sets skipRefresh so the reply does not overwrite the inputs. The packet is built with
		// function 0 and runs only if it reports a positive function id; queryCode chooses
		// asynchronous execution.
		skipRefresh = true;
		requesting = true;
		int mode = pageConfig.mode;
		RequestPacket requestPacket = new RequestPacket(0, 1, this);
		if (requestPacket != null && requestPacket.functionId > 0) {
			requestPacket.async = queryCode;
			requestPacket.execute();
		}
	}
	/**
	 * 返回时清空输入和行情数据
	 */
	@Override
	public boolean onCloseAction(int actionId, int menuId, int pageId) {
		// State is cleared only when the base page agrees to close, matching resetPanelState but
		// without writing to the views.
		boolean closePage = super.onCloseAction(actionId, menuId, pageId);
		if (closePage) {
			stockCode = "";
			price = "";
			volume = "";
			pendingOrder = "";
			resetFields();
			clearState();
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					for (int j = 0; j < values[0].length; j++) {
						values[i][j] = "";
					}
				}
			}
			
			// An empty packet is run through processResponse so the base page resets its display
			// too; any exception it throws is swallowed.
			try{
				RequestPacket requestPacket = new RequestPacket(0, 0, null);
				processResponse(requestPacket);
			}catch (Exception e){
				
			}
		}
		return closePage;
	}
	/**
	 * 根据不同的functionId，产生不同的buffer
	 */
	@Override
	public byte[] buildRequest(RequestPacket packet) {
		byte[] buffer = null;
		// Every packet built here clears the submit flag. An order is sent once, and the next
		// requestData goes back to the 360 quote query.
		submitting = false;
		// Only 360 and 365 have builders; any other function id returns null. Both builders fill
		// the packet through put and return null.
		switch(packet.functionId) {
		case 360: {
			buffer = buildQueryParams(packet);
			break;
		}
		//委托
		case 365: {
			buffer = buildOrderParams(packet);
			break;
		}
		}
		return buffer;
	}
	
	public String formatAmount(String number, int decim) {
		// Null or empty gives "". Decimals are cut off first, and negatives come back unchanged:
		// "-35" stays "-35". "500" gives "500", and "0" stays "0".
		if (AppUtil.isEmpty(number)) {
			number = "";
		} else {
			if(number.indexOf(".") > 0){
			number = number.substring(0, number.indexOf("."));
			}
			if(number.indexOf("-") >=0 && AppUtil.parseInt(number) < 0){
				return number;
			}
			long modifyMoney = Long.parseLong(number);
			String unit = "";
			if (modifyMoney > 0) {
					float value = modifyMoney;
					// For "123456789", the 亿 branch gives "1.23456789", which is cut to "1.23" and
					// becomes "1.23亿". For "56789", the 万 branch gives "5.6789", which becomes
					// "5.67万". Digits are cut off, not rounded.
					if (Math.abs(value) > 1E8F) {
						unit = "亿";
						number = number.substring(0, number.length() - 8) + "." + number.substring(number.length() - 8, number.length());
					} else if (Math.abs(value) > 10000.0F) {
						unit = "万";
						number = number.substring(0, number.length() - 4) + "." + number.substring(number.length() - 4, number.length());
					}
					if (number.indexOf(".") > 0 && decim < number.substring(number.indexOf(".")+1).length()) {
						number = number.substring(0, number.indexOf(".")+ 1 + decim);
					}
					float resultNumber = AppUtil.parseFloat(number);
					
						// Without a unit the number is a whole value, so the pattern becomes "0"
						// and no decimals are shown.
						if (unit.isEmpty()) {
							decim = 0;
					}
					String format = "0";
					if (decim > 0) {
						format += ".";
					}
					for (int i = 0; i < decim; i++) {
						format += "0";
					}
					DecimalFormat decimalFormat = new DecimalFormat(format);
					number = decimalFormat.format(resultNumber);
					
					if (number.startsWith(".")) {
						number = "0" + number;
					}
			}
			number += unit;
		}
		return number;
	}

	protected void bindPriceClick(TextView textView) {
		textView.setOnClickListener(new CopyTextClickListener(this, textView));
	}
	
	/**
	 * 按照返回的packet功能号，调用不同的解析逻辑
	 * 
	 */
	@Override
	public synchronized void onResponse(RequestPacket packet) {
		// Synchronized so replies are handled one at a time. Only 360 replies are parsed here, and
		// before processResponse, so the fields are set when the base refresh runs. An exception
		// in refreshData is logged and the view update still follows.
		switch(packet.functionId) {
		case 360: {
			applyResponseFields(packet);
			break;
		}
		default: {
			break;
		}
		}
		processResponse(packet);
		try {
			refreshData();
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		
		updateView();
		onRequestError(packet.errorMsg, packet.functionId, packet); // every reply's message goes to the message callback too
	}

	@Override
	public void bindTextWatcher(tztEditText editText) {
		VolumeTextWatcher watcher = new VolumeTextWatcher(this, editText);
		// The volume watcher is added before the base watcher, so it receives each change first.
		editText.addTextChangedListener(watcher);
		super.bindTextWatcher(editText);
	}
	/**
	 * 读取标题参数，没有时按交易模式给出默认标题
	 */
	@Override
	public void initTitle() {
		// Only mode 4693 gets the default 期货委托 title; other modes keep whatever PARAM_TITLE gave,
		// which may be empty.
		pageConfig.title = AppUtil.readParam("PARAM_TITLE", true);
		if (AppUtil.isEmpty(pageConfig.title)) {
			switch (pageConfig.mode) {
			case 4693:
				pageConfig.title = "期货委托";
				break;
			default:
				break;
			}
		}
		loadTitle();
	}
	/**
	 * 查询合约信息，或在提交状态下发送委托
	 */
	@Override
	public void requestData(boolean immediate) {
		// Clearing skipRefresh here lets the coming reply update the inputs again.
		skipRefresh = false;
		requesting = true;
		RequestPacket requestPacket = null;
		switch (pageConfig.mode) {
		case 4693: {
			if (!submitting) {
				// With no code yet, the display is cleared and no query is sent.
				if (!AppUtil.isEmpty(stockCode)) {
					requestPacket = new RequestPacket(360, 1, this, 2);
				} else {
					clearDisplay();
					return;
				}
				
			} else {
				// The order packet runs without the loading indicator; immediate picks
				// asynchronous execution for both kinds of packet.
				requestPacket = new RequestPacket(365, 1, this, 2);
				requestPacket.showLoading = false;
			}
			break;
		}
		default:
			break;
		}
		if (requestPacket != null) {
			requestPacket.async = immediate;
			requestPacket.execute();
		}
	}
	/**
	 * 刷新界面显示
	 * @param freshMode
	 */
	@Override
	public void onDataReady(int freshMode) {
		
		if (dataFlag != null)
		{
			// In this path only the contract value is updated, and the method returns before the
			// funds refresh at the end.
			if (volumeChanged) {
				volumeChanged = false;
				if (contractValue != null) {
					contractValueText = maxCount;
					contractValue.setText(formatAmount(maxCount, 2));
				}
				return;
			}
			// skipRefresh is set in setActive, so the response to activation does not overwrite
			// what the user typed. requestData clears the flag again.
			if (!skipRefresh) {
				// The reply's code replaces the typed code only when they differ, so an unchanged
				// code keeps the cursor where it is.
				if (!stockCode.equals(codeInput.getText().toString())) {
					codeInput.setText(stockCode);
					if (codeEcho != null) {
						codeEcho.setText(stockCode);
					}
				}
				if (!stockName.equals(stockNameView.getText().toString()) && !AppUtil.isEmpty(price)) {
				priceInput.setText(price);
				}
				
				stockNameView.setText(stockName);
				if ((priceInput.getText() != null && priceInput.getText().toString().equals(""))
					|| (price != null && price.equals(""))) {
					priceInput.setText(price);
				}
				
				if ((volumeInput.getText() != null && volumeInput.getText().toString().equals(""))
						|| (volume != null && volume.equals(""))) {
					volumeInput.setText(volume);
				}

				// fundsValueText is cleared by resetFields and not set by the 360 parsing, so this
				// shows the last value stored elsewhere.
				fundsValue.setText(formatAmount(fundsValueText, 2));
				contractValueText = maxCount;
				maxCountView.setText(formatAmount(maxCount, 2));
				if(AppState.config.cache.size() == 0){
					maxCountView.setVisibility(View.INVISIBLE);
				}
			}
			//刷新行情数据
			latestValue.setText(values[0][1]);
			latestValue.setTextColor(colors[0][1]);
			totalValue.setText(formatAmount(values[1][5], 2));
			totalValue.setTextColor(colors[1][5]);
			
			limitUpValue.setText(values[1][1]);
			limitUpValue.setTextColor(colors[1][1]);
			limitDownValue.setText(values[1][3]);
			limitDownValue.setTextColor(colors[1][3]);

			buyOnePrice.setText(values[2][1]);
			buyOneVolume.setText(formatAmount(values[2][2], 2));
			sellOnePrice.setText(values[2][4]);
			sellOneVolume.setText(formatAmount(values[2][5], 2));

			buyOnePrice.setTextColor(colors[2][1]);
			buyOneVolume.setTextColor(colors[2][2]);
			sellOnePrice.setTextColor(colors[2][4]);
			sellOneVolume.setTextColor(colors[2][5]);
			refreshDisplay();
		}
		/**
		 * 刷新资金, 约买内容
		 */
		refreshFunds(false, false);
	}

	public byte[] buildQueryParams(RequestPacket requestPacket) {
		byte[] buffer = null;
		try {
       	    requestPacket.reset();
			// The direction and position indices go out as decimal strings, for example "1" for 卖出
			// and "2" for 今平仓.
			requestPacket.put("StockCode", stockCode);
			requestPacket.put("Direction", String.valueOf(directionIndex)); //买卖方向
			requestPacket.put("futures_direction", String.valueOf(openCloseIndex));//开平仓方向
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return buffer;
	}
	
	/**
	 * 发送委托时组装的控件值
	 * @return
	 */
	public byte[] buildOrderParams(RequestPacket requestPacket) {
		byte[] buffer = null;
		try {
			requestPacket.reset();
			requestPacket.put("StockCode", stockCode);
			requestPacket.put("Direction", String.valueOf(directionIndex)); //买卖方向
			requestPacket.put("futures_direction", String.valueOf(openCloseIndex));//开平仓方向
			// Price and volume are the strings copied and checked in submitOrder, sent as typed.
			requestPacket.put("Price", price);
			requestPacket.put("Volume", volume);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return buffer;
	}
	/**
	 * 从options数据域，取visual对应的值
	 * @param visual
	 * @return
	 */
	public String getOptionValue(String visual) {
		String optionValue = "";
		// The first occurrence of the key anywhere in the text is used. The value starts one
		// character after the key and runs to the next '|'. For text such as fangxiang=卖出|, this
		// returns 卖出. A missing key, or no '|' after the key, gives "".
		int start = this.optionsText.indexOf(visual);
		if (start < 0) {
			return "";
		} 
		try {
			optionValue = optionsText.substring(start + visual.length() + 1, optionsText.indexOf("|", start + 1));
		} catch (Exception e) {
		}
		return optionValue;
	}

	@Override
	public void onHide() {
		// State is cleared before the base page hides the panel.
		clearState();
		super.onHide();
	}
	/**
	 * 解析查询应答
	 */
	protected boolean applyResponseFields(RequestPacket requestPacket) {
		dataFlag = "360"; // the contract's reply is in: onDataReady shows it
		String title = requestPacket.response.getString("Title");
		// A missing title gives an empty name, and a missing price gives an empty price. A missing
		// StockCode leaves the current code as it was.
		stockName = title != null ? title : "";
		//价格填值
		String priceText = requestPacket.response.getString("Price");
		if (priceText != null) {
			this.price = priceText;
		} else {
			this.price = "";
		}
		String stockCodeText = requestPacket.response.getString("StockCode");
		if (stockCodeText != null) {
			this.stockCode = stockCodeText;
		}
		availableCount = requestPacket.response.getInt("kyacount", -1);
		// The quote rows as the stock order panel's quote table (TradeOrderPanel.parseQuoteResponse):
		// buysell gives the total volume, buy 1 and sell 1, the previous close and the limits.
		String[] items = AppUtil.splitString(requestPacket.response.getString("buysell"), '|');
		// Fields read by position: 0 total volume, 1 and 2 buy one price and volume, 3 and 4 sell
		// one, 5 previous close, 6 and 7 the limits. The previous close, with its decimal point
		// stripped, is the integer each price is compared with to pick its color.
		int preClose = AppUtil.parseInt(TradeOrderPanel.stripDecimalPoint(TradeOrderPanel.valueAt(items, 5)));
		values = new String[][] { { "最新", price, "涨幅", "", "现量", "" },
				{ "涨停", TradeOrderPanel.valueAt(items, 6), "跌停", TradeOrderPanel.valueAt(items, 7), "总量", TradeOrderPanel.valueAt(items, 0) },
				{ "买一", TradeOrderPanel.valueAt(items, 1), TradeOrderPanel.valueAt(items, 2), "卖一", TradeOrderPanel.valueAt(items, 3), TradeOrderPanel.valueAt(items, 4) } };
		int n = AppUtil.NEUTRAL_COLOR;
		// Price cells get colors from comparePrice against the previous close, the volume cells
		// get the fixed value -256, and labels stay neutral.
		colors = new int[][] { { n, TradeOrderPanel.comparePrice(price, preClose), n, n, n, -256 },
				{ n, TradeOrderPanel.comparePrice(values[1][1], preClose), n, TradeOrderPanel.comparePrice(values[1][3], preClose), n, -256 },
				{ n, TradeOrderPanel.comparePrice(values[2][1], preClose), -256, n, TradeOrderPanel.comparePrice(values[2][4], preClose), -256 } };
		if (items.length == 0) // without buysell the rows stay neutral, as the stock panel's
			for (int[] row : colors)
				java.util.Arrays.fill(row, n);
		// The result is always parseGrid's, which is true in every case.
		return parseGrid(requestPacket);
	}
	/**
	 * 解析行情数据，MaxCount字段是可交易数量
	 * @param requestPacket
	 * @return
	 */
	public boolean parseGrid(RequestPacket requestPacket) {
		int count = requestPacket.response.getInt("MaxCount");
		// A count of zero or less leaves pageConfig.grid untouched and empties maxCount, so the
		// quantity label goes blank.
		if (count <= 0) {
			maxCount = "";
		} else {
			maxCount = String.valueOf(count);
			String gridTxt = requestPacket.response.getString("Grid");
			if (gridTxt != null) {
				int cols = RequestPacket.countColumns(gridTxt, 13);
				pageConfig.grid = RequestPacket.parseGridMatrix(gridTxt, cols);

				// With more than one column the first grid row is dropped, so a grid of 4 rows
				// keeps 3.
				if (cols > 1) {
					//去掉第一行数据
					String[][] neo = new String[pageConfig.grid.length - 1][pageConfig.grid[0].length];
					System.arraycopy(pageConfig.grid, 1, neo, 0, pageConfig.grid.length - 1);
					pageConfig.grid = neo;
				}
			}
		}
		return true;
	}
	/**
	 * 设置买卖方向，并按配置联动仓位方向
	 */
	public void setDirection(int directionIndex) {
		// Does nothing until the position spinner exists and options were loaded; in that case
		// directionIndex is not stored either.
		if (positionSpinner != null && !AppUtil.isEmpty(optionsText)) {
			this.directionIndex = directionIndex;
			int index;
			String str = "";
			// 0 reads buychangwei and 1 reads sellchangwei. Any other index, or a label with no
			// match, leaves the position index unchanged.
			switch (this.directionIndex) {
			case 0: {
				str = this.getOptionValue("buychangwei");
				break;
			}
			case 1: {
				str = this.getOptionValue("sellchangwei");
				break;
			}
			}
			for (index = 0; index < this.openCloseOptions.length; index++) {
				if (this.openCloseOptions[index].equals(str)) {
					this.openCloseIndex = index;
				}
			}
			positionSpinner.setSelection(openCloseIndex, true);
			refreshDisplay();		
		}
	}



	@Override
	public void buildViews() {
		// All children are removed first, so calling this again rebuilds the form from scratch.
		removeAllViews();
		if (!AppState.config.compact) {
			titleView = createTitle(pageConfig.title);
			addView(titleView);
		}
		// Rows are built in this order because the direction row copies padding from positionRow.
		// They are then added in another order, with the code row first.
		buildPositionRow(); 
		buildDirectionRow();  
		buildPriceRow();
		buildVolumeRow();
		buildCodeRow(); 
		
		int height = FormBase.getLineHeight() * 2;
		LinearLayout.LayoutParams labelViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		LinearLayout.LayoutParams valueViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
		valueViewParams.weight = 2;
		buildLatestRow(labelViewParams, valueViewParams);
		buildLimitRow(labelViewParams, valueViewParams);
		// A fresh object is made so the weight-1 volume columns do not change the weight-2
		// parameters already shared by the latest and limit values.
		valueViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
		valueViewParams.weight = 1;
		buildQuoteRow(labelViewParams, new LinearLayout.LayoutParams(uiHelper.scaleByWidth(45), height), valueViewParams);
		addView(codeRow);
		addView(positionRow); 		
		addView(directionRow); 
		addView(priceRow); 
		addView(volumeRow); 
		// loadToolbar reads pageConfig.mode. The constructor sets mode before buildViews for this
		// reason.
		loadToolbar();
		// The toolbar created by loadToolbar is found by its tag and given the row background when
		// present.
		LinearLayout toolbarLayout = (LinearLayout)findViewWithTag("tzttradetoolbarlayout");
		if(toolbarLayout!=null){
			toolbarLayout.setBackgroundResource(AppUtil.getResourceId(AppState.activity, "tzt_tablegroupcellcenternoline"));
		}
		int resId = AppUtil.getResourceId(AppState.activity, "tzt_tablegroupcellfooternoline");
		// The footer section holds funds, latest, limits and quotes in that order, below the input
		// rows and the toolbar.
		LinearLayout view = newSection(resId, 2);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setPadding(0, 0, 0, view.getPaddingBottom());
		buildFundsRow(view);
		view.addView(latestRow);
		view.addView(limitRow);
		view.addView(quoteRow);
		addView(view);
	}

	@Override
	public void loadToolbar() {
		String oemStyleKey = "";
		// Only mode 4693 has a style key; other modes pass an empty key to the config store.
		switch (pageConfig.mode) {
		case 4693:
			oemStyleKey = "tradefuturescommonyes";//期货委托
			break;
		default:
			break;
		}
		styledView = AppUtil.createView(AppState.getConfigStore().getValue(oemStyleKey, 10));
		buildToolbar(styledView);
	}
}
