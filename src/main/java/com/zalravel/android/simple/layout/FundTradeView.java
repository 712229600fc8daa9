/*
 * Drives a page for subscribing to or redeeming exchange funds. The user picks a trade type and an
 * account, types a six-digit code and an amount, and confirms an order. startQuery reads
 * pendingQuery to choose the request: a code query (150 or 151) fills accountList and the fund
 * name, its reply chains funds query 116, and a confirmed order is sent as 110. handleTagAction
 * updates views by tag: action 1 queries, 2 writes text, 3 opens a chooser.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StateListener;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.tool.LogUtil;

/**
 * 交易所基金申购赎回
 */
public class FundTradeView extends BasePage implements StateListener{
	/**
	 * Account rows from the code reply: column 0 is the account shown and sent as WTAccount, 1 is
	 * sent as WTAccountType, 2 is the redeemable volume; selectedRow picks the row.
	 */
	private String[][] accountList;
	/**
	 * 0 for subscription, 1 for redemption; indexes orderTypeCodes and orderTypeNames and picks
	 * packet 150 or 151.
	 */
	private int tradeType=0;
	/**
	 * Names the request the next startQuery sends: trade_code, trade_maxmoney or trade; any other
	 * value sends nothing.
	 */
	private String pendingQuery ="";
	/**
	 * Per tradeType, column 0 goes into the order as PriceType and column 1 as Direction.
	 */
	private String[][] orderTypeCodes = { { "3", "B" }, { "4", "S" } };
	private String[][] orderTypeNames = { { "基金申购" }, { "基金赎回" } };
	private TextView titleView;
	String stockCode = "";
	/**
	 * Set to stockCode only when a code reply contains buysell; handleEvent will not confirm an
	 * order until it equals stockCode.
	 */
	protected String confirmedCode;
	private String stockName = "";
	private String maxAmount = "";
	/**
	 * For subscription, the available funds rounded down to hundreds; for redemption, column 2 of
	 * the selected account row.
	 */
	private String maxVolume = "";
	private 	String moneyInput="";
	

	/**
	 * initTitle runs before buildLayout so the title view gets pageConfig.title, and pageType must
	 * be set first because loadLayout and the confirmation dialog use it.
	 */
	public FundTradeView(Activity activity, View view, int operationType,
			PageConfig config) {
		super(activity, view, config, operationType, true);
		setGravity(Gravity.LEFT);
		pageConfig.pageType = operationType;
		initTitle();
		buildLayout();

	}

	/**
	 * Runs from buildLayout after the layout is loaded; stockCode starts from PARAM_STOCKCODE.
	 */
	public void initViews() {
		stockCode = AppUtil.getParam("PARAM_STOCKCODE",
				true);
		View tview = findViewWithTag("trade_type");
		if (tview instanceof TextView) {
			tview.setOnClickListener(tradeClickListener);
		}
		tview = findViewWithTag("trade_account");
		if (tview instanceof TextView) {
			tview.setOnClickListener(tradeClickListener);
		}
		EditText edit = (EditText) findViewWithTag("trade_code");
		if (edit instanceof EditText) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The six-digit limit means the watcher's length check of six fires only on a full
			// code.
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			addCodeWatcher(edit);
			initInputView(true,edit);
		    // Action 2 with an empty value writes empty text into trade_code.
		    dispatchViewAction(edit,2,"");
		}
		edit = (EditText) findViewWithTag("trade_money");
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	
	private void addCodeWatcher(final EditText codeEdit) {

	codeEdit.addTextChangedListener(new FundTradeCodeWatcher(this,codeEdit));
		
	}

	/**
	 * Serves both trade_type and trade_account; action 3 lets the tag decide which chooser opens.
	 */
	private View.OnClickListener tradeClickListener = new TradeTypeClickListener(this);

	void dispatchViewAction(View v,int action,String value){
	    if(v!=null)
		    handleTagAction((String)v.getTag(),action,value);
		
	}
	/**
	 * Tag and action pairs not listed below do nothing, as does an empty tag.
	 */
	private void handleTagAction(String tag,int action,String value) {
		if(AppUtil.isEmpty(tag)==true)return;
		if (tag.equals("trade_type")) {
			if (action == 3) {
				showChoiceDialog("操作类型", orderTypeNames, 928);
			} else if (action == 2) {
				ViewHelper.setFieldText(this, tag, value);
				// Also switches the limit and amount captions between subscription and redemption
				// wording.
				ViewHelper.setFieldText(this, "trade_max_view", tradeType == 0 ? "申购上限"
						: "可赎份额");
				ViewHelper.setFieldText(this, "trade_money_view", tradeType == 0 ? "申购金额"
						: "赎回份额");

			}

		} else if (tag.equals("trade_account")) {
			if (action == 3) {
				showChoiceDialog("股东账号", accountList, 936);
			} else if (action == 2) {
				ViewHelper.setFieldText(this, tag, value);
			}

		} else if (tag.equals("trade_code")) {
			if (action == 1) {
				pendingQuery = tag;
				// startQuery turns the trade_code request into packet 150 or 151 according to
				// tradeType.
				startQuery(false);
			} else if (action == 2) {
				ViewHelper.setFieldText(this, tag, value);
			}
		} else if (tag.equals("trade_maxmoney")) {
			if (action == 2) {
				ViewHelper.setFieldText(this, tag, value);
			}
		} else if (tag.equals("trade_name")) {
			if (action == 2) {
				ViewHelper.setFieldText(this, tag, value);
			}
		} else if (tag.equals("trade_max")) {
			if (action == 2) {
				ViewHelper.setFieldText(this, tag, value);
			}
		} else if (tag.equals("trade_money")) {
			if (action == 2) {
				ViewHelper.setFieldText(this, tag, value);
			}
		}
	}

	

	private void showChoiceDialog(String title,String [][] items,int id) {
		// Needs at least two rows, so a single account opens no chooser; labels come from column
		// 0.
		if (items == null || items.length <= 1)
			return;
		String[] labels = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			labels[i] = items[i][0];
		}
		new SelectDialog(AppState.activity,this,id,
				"选择" + title, labels);
		afterDialogShown();
	}

	/**
	 * Takes the fund name from Title and, when present, the code from StockCode.
	 */
	private boolean applyQueryReply(RequestPacket request) {

		LogUtil.log("BankLsh", request.reply.getString("BankLsh"));
		stockName = request.reply.getString("Title");
		String scode= request.reply.getString("StockCode");
		if (scode != null) {
			stockCode = scode;
		}
		if (request.reply.getString("buysell") != null) {
			confirmedCode = stockCode;
		}
		int maxCount = request.reply.getInt("MaxCount");
		if (maxCount > 0) {
			String grid = request.reply.getString("Grid");
			if (grid != null) {
				// Replaces accountList with maxCount rows and selects the first, whose column 2
				// becomes maxVolume.
				accountList = RequestPacket.parseGridMatrix(grid, maxCount);
				selectedRow = 0;
				if (accountList != null && accountList.length > 0) {
					
					maxVolume = accountList[selectedRow][2];
				}
				LogUtil.log("BankMoney", request.reply.getString("BankMoney"));
				LogUtil.log("BankVolume", request.reply.getString("BankVolume"));
			}

		}

		return true;
	}

	/**
	 * Fills the funds query with paging from row 1 for up to 100 rows and returns null.
	 */
	private byte[] buildInitRequest(RequestPacket request) {

		try {
			
			request.reset();
			request.put("StartPos", "1");
			request.put("MaxCount", "100");
			
		} catch (Exception e) {

			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	private byte[] buildCodeRequest(RequestPacket request) {

		try {
			request.reset();
			request.put("startpos", "1");
			request.put("maxcount", "100");
			request.put("StockCode", stockCode);
			request.put("NeedCheck", "0");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}

	public void refreshTitle() {
		setTitleText(pageConfig.title, "", "");
	}
	/**
	 * The watcher starts the code query only if this text has six digits and differs from
	 * stockCode.
	 */
	@Override
	public void loadParams() {
		EditText codeEdit = (EditText) findViewWithTag("trade_code");
		codeEdit.setText(AppUtil.getParam("PARAM_STOCKCODE",
				true));
		
	}
	
	/**
	 * Dialog 941 only acknowledges a message; 928 returns the trade type, 936 the account row.
	 */
	@Override
	public void onDialogResult(int dialogId, int buttonId, String text) {

		if (dialogId == 941) {
			return;
		} else if (dialogId == 928) {

			// buttonId indexes orderTypeNames; clearForm then clears the data entered for the previous
			// type.
			tradeType = buttonId;
			handleTagAction("trade_type",2,orderTypeNames[tradeType][0]);
			clearForm(2, -1, 0);

		} else if (dialogId == 936) {
			// buttonId is the chosen row index into accountList.
			selectedRow = buttonId;
			dispatchViewAction(findViewWithTag("trade_account"),2,accountList[selectedRow][0]);
			// Only redemption shows the account's redeemable volume as the limit; subscription
			// takes it from the funds query.
			if (tradeType == 1) {
				maxVolume = accountList[selectedRow][2];
				dispatchViewAction(findViewWithTag("trade_max"),2,maxVolume);
			}
		} else {
			// Only confirming the dialog shown with id pageConfig.pageType sends the order.
			if (buttonId == 23) {
				if (dialogId == pageConfig.pageType) {

					pendingQuery = "trade";
					startQuery(false);

				}
			}
		}
		refresh();
	}

	/**
	 * Event 1104 validates the form and asks for confirmation; the order is sent later from
	 * onDialogResult.
	 */
	@Override
	public void handleEvent(ActionEvent event) {
		if (event.id == 1104) {

			String code = ((EditText) findViewWithTag("trade_code")).getText()
					.toString();
			moneyInput=  ((EditText) findViewWithTag("trade_money")).getText()
							.toString();
			// Refuses unless a code reply confirmed stockCode and the field still shows that same
			// code, so an edited code needs its own reply first.
			if (AppUtil.isEmpty(confirmedCode) || confirmedCode.equals(stockCode) == false
					|| !code.equals(stockCode)) {
				showMessage(941, "", "基金代码信息查询错误!", 3);
				return;

			}
			boolean isOk = false;
			isOk = AppUtil.isValidAmount(moneyInput, true);
			if (isOk == true) {
				String info = orderTypeNames[tradeType][0] + "\r\n股东账号："+accountList[selectedRow][0]+"\r\n" +
				        "股票代码："+stockCode+"\r\n"+
						"股票名称："+stockName +"\r\n"+
						(tradeType==0 ? ("委托金额：") : ("委托数量：")) +moneyInput+"\r\n"+
						"是否同意发出该笔委托?";
				// The confirmation uses pageConfig.pageType as its dialog id, which onDialogResult
				// checks before sending.
				showMessage(pageConfig.pageType, "", info,0);
				return;
			}
			String info = ((tradeType == 0) ? "金额" : "数量") + "错误，请重新输入";
			showMessage(941, "", info, 3);

		} else {
			super.handleEvent(event);
		}
	}

	@Override
    public void onRequestError(String message, int action,
                               RequestPacket packet) {
		// Stops the progress display before any message; an empty message then shows nothing.
		if (busy) {
			
			updateProgress(false, true, 100);
		}
		if(AppUtil.isEmpty(message)==true)return;
        // A negative errorCode resets the page through clearForm before showing message 938.
        if(packet.errorCode<0)
        {
            clearForm(2,packet.errorCode,packet.type);
            showMessage(938,"",message,3);
        }
        else
        	showError(message,action);
	}

	@Override
	public void setActive(boolean active) {
	}

	/**
	 * Only when the base class reports a clear are the trade fields reset.
	 */
	@Override
	public boolean clearForm(int page, int errorNo, int action) {
		boolean cleared = super.clearForm(page, errorNo, action);
		if (cleared) {
			selectedRow = 0;
			stockCode = "";
			moneyInput = "";
			maxVolume = "";
			maxAmount = "";
			stockName = "";
			// An empty array rather than null lets onDataReady show an empty account.
			accountList = new String[0][0];
			// Any exception here is dropped, so the result still follows super.clearForm.
			try{
				afterResponse(new RequestPacket(0,0,null));
            }catch(Exception e){

            }
		}
		return cleared;
	}

	/**
	 * Each builder fills the packet through put and returns null, so body is null for every type;
	 * 150 and 151 share one builder.
	 */
	@Override
	public byte[] buildRequest(RequestPacket packet) {
		byte[] body=null;
		switch (packet.type) {

		case 116: {

			body = buildInitRequest(packet);
			break;
		}

		case 151:
			
		case 150: {

			body = buildCodeRequest(packet);
			break;
		}
		case 110: {

			body = buildOrderRequest(packet);
			break;
		}
		}
		return body;
	}

	/**
	 * Only replies 116 and 110 reach the shared afterResponse and initData below.
	 */
	@Override
	public synchronized void onResponse(RequestPacket requestPacket) {
		switch (requestPacket.type) {

		case 116: {
			
			parseGrid(requestPacket);
			break;
		}

		case 151:
			
		// Chains the funds query 116 and returns early, skipping the shared afterResponse and initData
		// below.
		case 150: {
			applyQueryReply(requestPacket);
			afterResponse(requestPacket);
			
			// 代码查询完成后继续查询可用资金
			pendingQuery="trade_maxmoney";
			startQuery(false);
			return;
		}
		
		case 110: {
			// An order reply always clears the form and shows the reply message as dialog 937.
			onReplyError(requestPacket);
			break;
		}

		// Unknown reply types skip afterResponse and initData.
		default:
			return;
		}
		afterResponse(requestPacket);
		
		try{
			initData();
		}catch(Exception e){
			System.out.println("initData Error");
			e.printStackTrace();
		}
		
	}

	
	/**
	 * Both trade types use the same title.
	 */
	@Override
	public void initTitle() {

		switch (tradeType) {
		case 0:
			pageConfig.title = "交易所基金申购赎回";
			break;
		case 1:
			pageConfig.title = "交易所基金申购赎回";
			break;
		}
		refreshTitle();
	}
	
	/**
	 * Sets busy, then maps pendingQuery to a packet type; an unknown pendingQuery sends nothing
	 * and calls afterResponse instead.
	 */
	@Override
    public void startQuery(boolean silent) {
		busy = true;
		// 执行查询
        RequestPacket packet= null;
		if (pendingQuery.equals("trade_code")) {
			packet = new RequestPacket(tradeType == 0 ? 150 : 151, 1, this);
		} else if (pendingQuery.equals("trade_maxmoney")) {
			packet = new RequestPacket(116, 1, this);
		} else if (pendingQuery.equals("trade")) {
			packet = new RequestPacket(110, 1, this);
		}else{
			afterResponse();
		    return; 
		}
		if (packet != null){
			packet.silent = silent;
			packet.send();
		}
	}
	

	/**
	 * Pushes cached values into the views for the given request code, then refreshes.
	 */
	@Override
	public void onDataReady(int requestCode) {
		switch (requestCode) {

		case 116: {
			handleTagAction("trade_maxmoney",2,maxAmount);
			if(tradeType==0)
			{
			handleTagAction("trade_max",2,maxVolume);
			}
			break;
		}

		// Redemption first sets trade_max, then falls through to 150 for the code, account and
		// name fields.
		case 151:

			handleTagAction("trade_max",2,maxVolume);
		case 150: {

					handleTagAction("trade_code",2,stockCode);
					// Shows an empty account when accountList is null or empty, as after
					// clearForm.
					handleTagAction("trade_account",2,((accountList != null && accountList.length != 0) ? accountList[selectedRow][0]
										: ""));
					handleTagAction("trade_name",2,stockName);
				break;
		}

		// Redraws every field, caption, hint and the title from the cached values.
		case 928: {
			
					handleTagAction("trade_type",2,orderTypeNames[tradeType][0]);
					handleTagAction("trade_code",2,stockCode);
					handleTagAction("trade_account",2,((accountList != null && accountList.length != 0) ? accountList[selectedRow][0]
										: ""));
					handleTagAction("trade_name",2,stockName);
					handleTagAction("trade_maxmoney",2,maxAmount);
					handleTagAction("trade_max",2,maxVolume);
					handleTagAction("trade_money",2,moneyInput);
					((EditText) findViewWithTag("trade_money")).setHint(tradeType == 0 ? "输入申购金额"
											: "输入赎回份额");

					// 根据操作类型，调整界面上的操作项标题
					ViewHelper.setFieldText(this, "trade_max_view", tradeType == 0 ? "申购上限"
									: "可赎份额");
					ViewHelper.setFieldText(this, "trade_money_view",
									tradeType == 0 ? "申购金额" : "赎回份额");

					ViewHelper.setFieldText(this, "trade_maxmoney_lable", "可用资金");

					initTitle();
		}

		}
		refresh();

	}

	/**
	 * Clears the form with the reply's error code and type before showing its message.
	 */
	protected boolean onReplyError(RequestPacket request) {
        clearForm(2,request.errorCode,request.type);
		// 显示提示信息
		showMessage(937, "", request.message, 1);
		return true;
	}

	/**
	 * 解析可用资金与申购上限
	 */
    public boolean parseGrid(RequestPacket request) {
		// 解析应答
		int maxCount = request.reply.getInt("MaxCount");
		// The grid, with its header row dropped, gives available funds in column availableindex of
		// the first data row.
		if (maxCount > 0) {
			String grid = request.reply.getString("Grid");
			if (grid != null) {
				// The row count comes from the grid via countRows, not from MaxCount.
				int rowCount = RequestPacket.countRows(grid, 13);
				String[][] rows = RequestPacket.parseGridMatrix(grid, rowCount);
				String[][] list = rows;

				// 去掉首行
				if (rows.length >= 1) {
					// Copies rows from index 1 on, dropping the header; e.g. 3 parsed rows leave
					// 2.
					list = new String[rowCount - 1][rows[0].length];
					System.arraycopy(rows, 1, list, 0, rowCount - 1);
				}
				int index = request.reply.getInt("availableindex", -1);
				if (list.length > 0) {
					maxAmount = list[0][index];
					if (tradeType == 0) {
						// The cast applies before integer division, so 12345.67 becomes 12345,
						// then 123, then 12300.
						maxVolume = (int) Double.parseDouble(maxAmount) / 100
								* 100 + "";
					}
				} else {
					// maxVolume is cleared only for subscription because redemption takes it from
					// the account row.
					maxAmount = "";
					if (tradeType == 0) {
						maxVolume = "";

					}
				}
			}

		}

		return true;
	}

	/**
	 * Volume carries moneyInput, an amount for subscription and a share count for redemption;
	 * Price stays empty.
	 */
	protected byte[] buildOrderRequest(RequestPacket request) {

		try {
			request.reset();
			request.put("WTAccountType", accountList[selectedRow][1]);  


			request.put("WTAccount", accountList[selectedRow][0]);
			request.put("StockCode", stockCode);
			request.put("Price", "");
			request.put("Volume", moneyInput);
			request.put("Direction", orderTypeCodes[tradeType][1]);

			request.put("CommBatchEntrustInfo", "0");
			request.put("PriceType", orderTypeCodes[tradeType][0]);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Rebuilds the page: optional title view, the layout for pageType, then listeners via
	 * initViews, which needs the loaded views, then the button bar.
	 */
	@Override
	public void buildLayout() {
		removeAllViews();
	    if(AppState.config.hideTitle==false)
		{
		titleView = createTitleView(pageConfig.title);
		addView(titleView);
		}
		ViewHelper.loadLayout(this, "", pageConfig.pageType, host);
		initViews();
		ViewHelper.addButtonBar(this, "commonyes", 3);
	}
}
