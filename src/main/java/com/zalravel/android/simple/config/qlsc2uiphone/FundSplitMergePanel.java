/*
 * Drives a fund split or fund merge form, with the mode fixed by the menu id stored as
 * pageConfig.pageType (4652 split, 4653 merge). Typing a six-character code sends request 150,
 * whose reply fills the fund name and an account spinner; filling or changing the spinner then
 * sends request 6001 for the available share count. Submitting validates the fields into a summary
 * dialog, and a confirming dialog result sends 0x279 or 0x278 built from the same fields. Requests
 * and replies meet in buildRequest and onResponse, sharing stockCode, pendingTag, messageList and
 * accountList.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StringUtils;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.layout.ViewHelper;
import com.zalravel.android.simple.tool.tztSpinner;

import java.util.LinkedList;

public class FundSplitMergePanel
extends BasePage
{
	private TextView titleView;
	/**
	 * Tag of the field whose query requestCurrentField should send; it picks request 150 or 6001,
	 * and an empty or unmatched tag sends nothing.
	 */
	private String pendingTag = "";
	/**
	 * Code captured when a code field asks for a query; both the 150 and 6001 requests send it,
	 * and parseQueryResult drops replies whose StockCode differs from it.
	 */
	private String stockCode = "";
	/**
	 * Index 0 holds the title from a 150 reply (or an empty string) and index 1 the share count
	 * from a 6001 reply; onDataReady reads them by these positions.
	 */
	private LinkedList messageList = new LinkedList(); //从主站获取数据列表
	/**
	 * Each entry is a non-empty String[] grid row: element 0 is shown in the spinner and sent as
	 * the account, element 1 is sent as its type, and spinner position i indexes entry i.
	 */
	private LinkedList accountList = new LinkedList(); //从主站获取账号列表
	/**
	 * One listener instance is shared by the split and merge account spinners.
	 */
	private AdapterView.OnItemSelectedListener accountSelectListener = new AccountSpinnerListener(this); //股票账号选择项变化事件
	
	public FundSplitMergePanel(Activity mactivity, View view, int menuId, PageConfig mconfig)
	{
		super(mactivity, view, mconfig, menuId, false);

		// Config kinds 1602 and 1502 get an adjusted content view; other kinds keep the one from
		// the base constructor.
		if(AppState.config.kind == 1602 || AppState.config.kind == 1502)
			contentView = adjustContentView(true, contentView);

		// pageType must be set before initTitle and initView, because both choose the split or
		// merge title and layout from it.
		this.pageConfig.pageType = menuId;

		initTitle();
		initView();
	}
	
	private void showConfirmPrompt()
	{
		// Runs on event 1104; an empty summary means validation failed and already showed its own
		// dialog, so no confirmation follows, and the confirmation is flagged with pageType so
		// onDialogResult knows which submit to run.
		String content = "";
		switch(pageConfig.pageType) {
			case 4652 : //基金拆分
				content = buildSplitSummary();
				break;
			case 4653 : //基金合并
				content = buildMergeSummary();
				break;
		}
		if(!StringUtils.isEmpty(content))
			showMessageDialog(pageConfig.pageType, "\u63d0\u793a\u4fe1\u606f", content, 0);
	}
	
	private void bindFieldViews()
	{
		// Attaches the six-character watcher to the code field of the current mode only; a layout
		// without that tag yields null, which handleFieldAction ignores.
		View obj = null;
		switch(pageConfig.pageType){
			case 4652 : //基金拆分
				obj = findViewWithTag("fundpanhou_fenchai_code");
				handleFieldAction(obj, -1, "");
				break;
			case 4653 : //基金合并
				obj = findViewWithTag("fundpanhou_hebing_code");
				handleFieldAction(obj, -1, "");
				break;
		}
	}
	
	//处理分拆合并界面的控件事件: action -1 初始化, 1 请求主站, 2 设置内容
	void handleFieldAction(View view, int action, String value)
	{
		// Dispatches on the view's tag, which must be a String: action -1 binds the code watcher,
		// 1 captures state and queries the station, 2 writes value into the field or rebuilds a
		// spinner; unknown tags and action/tag pairs with no branch do nothing.
		if(view == null) return;

		String function = (String)view.getTag();
		if(StringUtils.isEmpty(function)) return;

		if(function.equals("fundpanhou_fenchai_code")) //分拆代码
		{
			if(action == -1 && view instanceof tztEditText)
			{
				bindCodeWatcher((tztEditText)view);
			}
			else if(action == 1)
			{
				// The code is read back by tag rather than from view, and it stays the code for
				// this 150 query and every later 6001 query.
				stockCode = ViewHelper.getText(this, function);
				pendingTag = function;
				// fromLogin false means the packet shows no progress indicator.
				requestCurrentField(false);
			}
			else if(action == 2)
				ViewHelper.setText(this, function, value);
		}
		else if(function.equals("fundpanhou_fenchai_account")) //分拆账号
		{
			if(action == 2 && view instanceof tztSpinner)
			{
				// Reached with action 2 from onDataReady after a 150 reply; each item is row
				// element 0, so spinner position i matches accountList index i as the request
				// builders assume.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppState.activity, android.R.layout.simple_spinner_item);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				if(accountList.size() > 0)
					for(int i = 0; i < accountList.size(); i++)
						adapter.add(((String[])accountList.get(i))[0]);

				((tztSpinner)view).setAdapter(adapter);
				((tztSpinner)view).setSelection(0);
				((tztSpinner)view).setOnItemSelectedListener(accountSelectListener);
				
				// After refilling, the share count is re-queried for the first account, now
				// selected.
				handleFieldAction(findViewWithTag("fundpanhou_fenchai_cancount"), 1, "");
			}
		}
		else if(function.equals("fundpanhou_fenchai_name")) { //分拆名字
			if(action == 2)
				ViewHelper.setText(this, function, value);
		}
		else if(function.equals("fundpanhou_fenchai_cancount")) //分拆可拆份数
		{
			if(action == 1)
			{
				// With no accounts nothing is sent, so the count field is not updated.
				if(accountList.size() > 0) {
					pendingTag = function;
					requestCurrentField(false);
				}
			}
			else if(action == 2)
				ViewHelper.setText(this, function, value);
		}
		else if(function.equals("fundpanhou_fenchai_amount")) { //分拆数量
			if(action == 2)
				ViewHelper.setText(this, function, value);
		}
		else if (function.equals("fundpanhou_hebing_code")) { //合并代码
			if(action == -1 && view instanceof tztEditText)
			{
				bindCodeWatcher((tztEditText)view);
			}
			else if(action == 1)
			{
				stockCode = ViewHelper.getText(this, function);
				pendingTag = function;
				requestCurrentField(false);
			}
			else if(action == 2)
				ViewHelper.setText(this, function, value);
		}
		else if(function.equals("fundpanhou_hebing_account")) //合并账号
		{
			if(action == 2 && view instanceof tztSpinner)
			{
				// Same rebuild as the split account spinner, mapping position i to accountList
				// index i.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppState.activity, android.R.layout.simple_spinner_item);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				if(accountList.size() > 0)
					for(int i = 0; i < accountList.size(); i++)
						adapter.add(((String[])accountList.get(i))[0]);

				((tztSpinner)view).setAdapter(adapter);
				((tztSpinner)view).setSelection(0);
				((tztSpinner)view).setOnItemSelectedListener(accountSelectListener);
				
				// Queries the mergeable share count for the first account, now selected.
				handleFieldAction(findViewWithTag("fundpanhou_hebing_cancount"), 1, "");
			}
		}
		else if(function.equals("fundpanhou_hebing_name")) { //合并名字
			if(action == 2)
				ViewHelper.setText(this, function, value);
		}
		else if(function.equals("fundpanhou_hebing_cancount")) //合并可合并份数
		{
			if(action == 1)
			{
				// Skipped when the last 150 reply left no accounts.
				if(accountList.size() > 0) {
					pendingTag = function;
					requestCurrentField(false);
				}
			}
			else if(action == 2)
				ViewHelper.setText(this, function, value);
		}
		else if(function.equals("fundpanhou_hebing_amount")) { //合并数量
			if(action == 2)
				ViewHelper.setText(this, function, value);
		}
	}

	//基金合并请求主站
	private byte[] fillMergeRequest(RequestPacket request)
	{
		// Volume is the merge amount field as typed; buildMergeSummary has already required it to
		// be non-empty and positive before the confirmation that leads here.
		String code = ViewHelper.getText(this, "fundpanhou_hebing_code");
		String count = ViewHelper.getText(this, "fundpanhou_hebing_amount");
		String wtAccount = "";
		String wtAccountType = "";
		// A selection outside accountList, e.g. index -1 or index 3 with three rows, leaves
		// account and type empty instead of failing.
		int index = ViewHelper.getSelectedIndex(this,"fundpanhou_hebing_account");
		if(index >= 0
				&& accountList.size() > 0
				&& index < accountList.size()) {
			wtAccount = ((String[])accountList.get(index))[0];
			wtAccountType = ((String[])accountList.get(index))[1];
		}
		// The parameters go onto the packet itself; the method returns null, and so does
		// buildRequest for this request.
		try {
			request.reset();
			request.putParam("StockCode", code);
			request.putParam("Volume", count);
			request.putParam("WtAccount", wtAccount);
			request.putParam("WtAccountType", wtAccountType);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//基金分拆请求主站
	private byte[] fillSplitRequest(RequestPacket request)
	{
		String code = ViewHelper.getText(this, "fundpanhou_fenchai_code");
		String count = ViewHelper.getText(this, "fundpanhou_fenchai_amount");
		String wtAccount = "";
		String wtAccountType = "";
		// Same index guard as the merge request; both fields stay empty when no row matches.
		int index = ViewHelper.getSelectedIndex(this,"fundpanhou_fenchai_account");
		if(index >= 0
				&& accountList.size() > 0
				&& index < accountList.size()) {
			wtAccount = ((String[])accountList.get(index))[0];
			wtAccountType = ((String[])accountList.get(index))[1];
		}
		try {
			request.reset();
			request.putParam("StockCode", code);
			request.putParam("Volume", count);
			request.putParam("WtAccount", wtAccount);
			request.putParam("WtAccountType", wtAccountType);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// 查询可拆分/合并份数
	private byte[] fillEntrustRequest(RequestPacket request)
	{
		int index = -1; //记录当前 股票账号选择框型 挂件 选中项目的位置
		String wtaccount = "";
		String wtaccountType = "";

		// The account spinner is chosen by mode; any other pageType leaves index -1, so account
		// and type are sent empty.
		switch(pageConfig.pageType) {
			case 4652 : // 基金分拆
				index = ViewHelper.getSelectedIndex(this,"fundpanhou_fenchai_account");
				break;
			case 4653 : // 基金合并
				index = ViewHelper.getSelectedIndex(this,"fundpanhou_hebing_account");
				break;
		}

 		if (index >= 0 && accountList != null && accountList.size() > 0 && index < accountList.size())
		{
			wtaccount = ((String[])accountList.get(index))[0];
			wtaccountType= ((String[])accountList.get(index))[1];
		}
		try
		{ //取份额的条件
			request.reset();
			// stockCode is the last code that triggered a 150 query, not a fresh read of the code
			// field.
			request.putParam("StockCode", stockCode);
			request.putParam("WTACCOUNT", wtaccount);
			request.putParam("WTACCOUNTTYPE", wtaccountType);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private byte[] fillQueryRequest(RequestPacket request)
	{
		try {
			request.reset();
			// Asks for up to 100 rows starting at position 1 for stockCode.
			request.putParam("startpos", "1");//起始位置
			request.putParam("maxcount", "100"); //最大请求数量
			request.putParam("StockCode", stockCode);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//读取拆分合并数量
	private boolean readSplitAmount(RequestPacket pk)
	{
		String field = "";
		// Split replies are read from Split_amount and merge replies from Merge_amount; any other
		// pageType looks up an empty field name.
		switch(pageConfig.pageType) {
			case 4652 : // 基金拆分
				field = "Split_amount";
				break;
			case 4653 : // 基金合并
				field = "Merge_amount";
				break;
		}
		String amount = pk.responseData.getValue(field); //拆分合并数量返回字符串，整形
		if(!StringUtils.isEmpty(amount)) {
			// Keeps the count at index 1: [] becomes ["", n], [title] becomes [title, n], and
			// [title, old] has index 1 replaced; an empty amount leaves the list as it is.
			if(messageList.size() <= 0)
				messageList.add("");
			if(messageList.size() > 1)
				messageList.set(1, amount);
			else
				messageList.add(amount);
		}
		// The result is always true, and onResponse does not use it.
		return true;
	}

	//解析主站拆合信息
	private boolean parseQueryResult(RequestPacket pk)
	{
		boolean result = false;
		int count = 0; //返回记录条数
		// The list is reset on every 150 reply, so a count from an earlier 6001 reply is dropped,
		// and index 0 is filled even when the code check below fails.
		messageList.clear();
		String title = pk.responseData.getValue("Title");
		if (title != null)
			messageList.add(title); //获取的标题
		else
			messageList.add("");
		
		// A reply whose StockCode (null read as empty) differs from stockCode returns false before
		// accountList is touched, so accountList keeps the previous accounts.
		String code = pk.responseData.getValue("StockCode");
		
		if(StringUtils.isEmpty(code))
			code = "";
		//判断请求代码是否与返回代码一致
		if(!code.equals(stockCode))
			return result;
		
		String fundvalue = pk.responseData.getValue("Price");
		
		count = pk.responseData.getInt("MaxCount");
        // With no rows, this clears accountList and returns true.
        if(count <= 0) { //返回数据行数小于等于0
        	accountList.clear();
        	return true;
        }
        
        // A missing grid returns true but leaves accountList unchanged, unlike the zero-count case
        // above.
        String data = pk.responseData.getValue("Grid");
        if(data == null)
        	return true;
        
        // The grid text is split into a row matrix whose width comes from countColumns with the
        // carriage-return code 0x0d.
        String[][] results = RequestPacket.parseGridMatrix(data, RequestPacket.countColumns(data, 0x0d));
        
        if(results == null || results.length <= 0)
        	return result;

        String commnewbatch = pk.responseData.getValue("CommBatchEntrustInfo");
        String commcash = pk.responseData.getValue("BankMoney");
		String commcode = pk.responseData.getValue("StockKind");
        String storageamount = pk.responseData.getValue("BankVolume");

        // Accounts are replaced only here; null or zero-length rows are skipped, so list indices
        // follow the kept rows, not the raw grid rows.
        accountList.clear();
        for(int i=0;i < results.length;i++)
        {
        	if(results[i] != null
        			&& results[i].length > 0) {
        		accountList.add(results[i]);
        	}
        }
        result = true;
		return result;
	}
	
	//合并基金时校验用户输入
	public String buildMergeSummary()
	{
		// Checks run in field order and stop at the first failure, which shows its own dialog and
		// returns an empty summary; a code must be exactly six characters, so 12345 fails.
		String hrinfo = ViewHelper.getText(this, "fundpanhou_hebing_code"); // 基金代码
 		if((StringUtils.isEmpty(hrinfo) || hrinfo.length() != 6))
		{
			showMessageDialog(941, "\u63d0\u793a\u4fe1\u606f", "\u8bf7\u8f93\u5165\u57fa\u91d1\u4ee3\u7801", 3);
			return "";
		}
		String content = "\u57fa\u91d1\u5408\u5e76:\r\n";
		content += "\u57fa\u91d1\u4ee3\u7801:" + hrinfo + "\r\n";
		// The fund name is optional; an empty name still goes into the summary as a blank.
		hrinfo = ViewHelper.getText(this, "fundpanhou_hebing_name");
		if(StringUtils.isEmpty(hrinfo)) hrinfo = "";
		content += "\u57fa\u91d1\u540d\u79f0:" + hrinfo + "\r\n";
		
		// An empty account value stops here, which is the case when the spinner has no accounts.
		hrinfo = ViewHelper.getText(this, "fundpanhou_hebing_account");
		if(StringUtils.isEmpty(hrinfo)) {
			showMessageDialog(941, "\u63d0\u793a\u4fe1\u606f", "\u8bf7\u9009\u62e9\u80a1\u4e1c\u8d26\u53f7", 3);
			return "";
		}
		content += "\u80a1\u4e1c\u8d26\u53f7:" + hrinfo + "\r\n";
		hrinfo = ViewHelper.getText(this, "fundpanhou_hebing_amount");
		// The amount is parsed before the empty check; an empty field gets one message, and a
		// value parsing to zero or less, e.g. 0, gets a different one.
		int amount = StringUtils.toInt(hrinfo);
		if(StringUtils.isEmpty(hrinfo)) {
			showMessageDialog(941, "\u63d0\u793a\u4fe1\u606f", "\u8bf7\u8f93\u5165\u5408\u5e76\u6570\u91cf", 3);
			return "";
		}
		else if(amount <= 0) {
			showMessageDialog(941, "\u63d0\u793a\u4fe1\u606f", "\u60a8\u8f93\u5165\u7684\u5408\u5e76\u6570\u91cf\u6709\u8bef", 3);
			return "";
		}
		content += "\u5408\u5e76\u6570\u91cf:" + hrinfo+ "\r\n";
		return content;
	}

	
	//基金分拆
	public void submitSplit ()
		{
			// The packet's parameters come later from buildRequest's 0x279 branch; requesting is
			// set so requestCurrentField sends no field query meanwhile.
			RequestPacket entrustpk = new RequestPacket(0x279, 1, this);
			this.requesting = true;

			entrustpk.showProgress = false;

			entrustpk.send();
		}

		// 基金合并到主站----------------------------------------------------------
	public void submitMerge ()
		{
			// Same pattern as submitSplit, with 0x278 routed to fillMergeRequest.
			RequestPacket entrustpk = new RequestPacket(0x278, 1, this);
			this.requesting = true;

			entrustpk.showProgress = false;

			entrustpk.send();
		}
	
	//刷新标题栏
	public void refreshTitle()
	{
		setTitleText(pageConfig.title, "","");
	}
	
	//拆分股份时校验用户输入
	public String buildSplitSummary()
	{
		// Same checks in the same order as buildMergeSummary, over the split fields.
		String hrinfo = ViewHelper.getText(this, "fundpanhou_fenchai_code"); // 基金代码
 		if((StringUtils.isEmpty(hrinfo) || hrinfo.length() != 6))
		{
			showMessageDialog(941, "\u63d0\u793a\u4fe1\u606f", "\u8bf7\u8f93\u5165\u57fa\u91d1\u4ee3\u7801", 3);
			return "";
		}
		String content = "\u57fa\u91d1\u5206\u62c6:\r\n";
		content += "\u57fa\u91d1\u4ee3\u7801:" + hrinfo + "\r\n";
		hrinfo = ViewHelper.getText(this, "fundpanhou_fenchai_name");
		if(StringUtils.isEmpty(hrinfo)) hrinfo = "";
		content += "\u57fa\u91d1\u540d\u79f0:" + hrinfo + "\r\n";
		hrinfo = ViewHelper.getText(this, "fundpanhou_fenchai_account");
		if(StringUtils.isEmpty(hrinfo)) {
			showMessageDialog(941, "\u63d0\u793a\u4fe1\u606f", "\u8bf7\u9009\u62e9\u80a1\u4e1c\u8d26\u53f7", 3);
			return "";
		}
		content += "\u80a1\u4e1c\u8d26\u53f7:" + hrinfo + "\r\n";
		hrinfo = ViewHelper.getText(this, "fundpanhou_fenchai_amount");
		int amount = StringUtils.toInt(hrinfo);
		if(StringUtils.isEmpty(hrinfo)) {
			showMessageDialog(941, "\u63d0\u793a\u4fe1\u606f", "\u8bf7\u8f93\u5165\u5206\u62c6\u6570\u91cf", 3);
			return "";
		}
		else if(amount <= 0) {
			showMessageDialog(941, "\u63d0\u793a\u4fe1\u606f", "\u60a8\u8f93\u5165\u7684\u5206\u62c6\u6570\u91cf\u6709\u8bef", 3);
			return "";
		}
		content += "\u5206\u62c6\u6570\u91cf:" + hrinfo+ "\r\n";
		return content;
	}

	@Override
	public void onDialogResult(int flag, int key, String value) {
		// Only dialog key 23 submits, and the flag is the pageType from showConfirmPrompt; other
		// flags, such as 941 on the validation and error dialogs, do nothing.
		if(key != 23)return;
		switch (flag) {
		case 4652://基金拆分
			submitSplit();
			break;
		case 4653://基金合并
			submitMerge();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handleEvent(ActionEvent evt)
	{
		// Event 1104 starts validation and confirmation; every other event goes to the base page.
		switch (evt.type)
		{
		case 1104:
			showConfirmPrompt();
			break;
		default:
			super.handleEvent(evt);
		}
	}

	// 创建请求数据包
	@Override
	public byte[] buildRequest(RequestPacket request)
	{
		byte[] result = null;

		// The funcId picks the builder that fills the packet's parameters; an unknown id fills
		// nothing and returns null.
		switch (request.funcId)
		{
		case 150://主站查询代码
			result = fillQueryRequest(request);
			break;
		case 0x278: //基金合并
			result = fillMergeRequest(request);
			break;
		case 0x279: //基金拆分
			result = fillSplitRequest(request);
			break;
		case 6001: //股份可拆分
			result = fillEntrustRequest(request);
			break;
		}
		return result;
	}

	// 收到数据包
	@Override
	public synchronized void onResponse(RequestPacket pk)
	{
		// synchronized keeps replies from updating messageList and accountList at the same time;
		// after the per-request step, processResponse, initData and refreshDisplay run for every
		// funcId, and an initData exception is printed while refreshDisplay still runs.
		switch (pk.funcId) {
		case 150:
			parseQueryResult(pk);
			break;
		case 0x278:
		case 0x279:
			checkResultError(pk);
			break;
		case 6001:
			readSplitAmount(pk);
		}
		processResponse(pk);
		try {
			initData();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}
		refreshDisplay();
	}
	
	@Override
	public void bindCodeWatcher(tztEditText obj)
	{
		// Each call adds another watcher, and a field bound twice would send two queries per
		// six-character change.
		obj.addTextChangedListener(new CodeTextWatcher(this, obj));
	}

	@Override
	public void initTitle() {
		// A PARAM_TITLE parameter overrides the mode's default title; defaults exist only for 4652
		// and 4653.
		pageConfig.title = StringUtils.getParam("PARAM_TITLE", true);
		if(StringUtils.isEmpty(pageConfig.title)) { //标题名称
			switch(pageConfig.pageType) {
				case 4652 : //基金拆分
					pageConfig.title = "\u57fa\u91d1\u62c6\u5206";
					break;
				case 4653 : //基金合并
					pageConfig.title = "\u57fa\u91d1\u5408\u5e76";
					break;
			}
		}
		refreshTitle();
	}

	@Override
	public void requestCurrentField(boolean fromLogin) 
	{
		// While requesting is set no query is sent; otherwise both code tags send 150 and both
		// count tags send 6001.
		if(requesting) return;
		RequestPacket pk = null;
		if(pendingTag.equals("fundpanhou_fenchai_code")) //基金拆分
			pk = new RequestPacket(150, 1, this);
		else if(pendingTag.equals("fundpanhou_fenchai_cancount")) //获取可拆份数
			pk = new RequestPacket(6001, 1, this);
		else if (pendingTag.equals("fundpanhou_hebing_code")) //基金合并
			pk = new RequestPacket(150, 1, this);
		else if(pendingTag.equals("fundpanhou_hebing_cancount")) //获取可合并份数
			pk = new RequestPacket(6001, 1, this);

		if(pk != null && pk.funcId > 0)
		{
			pk.showProgress = fromLogin;
			requesting = true;
			pk.send();
		}
	}

	@Override
	public void onDataReady(int funcId) {
		// Fills fields from the state parseQueryResult and readSplitAmount leave: after 150 the
		// name from index 0 and the rebuilt account spinner, which then queries 6001; after 6001
		// the count from index 1; after a submit the amount field is cleared.
		if(funcId == 150) //代码查询
		{
			if(messageList.size() > 0)
			{
				switch(pageConfig.pageType) {
					case 4652 : // 基金拆分
						handleFieldAction(findViewWithTag("fundpanhou_fenchai_name"), 2, (String)messageList.get(0));
						handleFieldAction(findViewWithTag("fundpanhou_fenchai_account"), 2, "");
						break;
					case 4653 : // 基金合并
						handleFieldAction(findViewWithTag("fundpanhou_hebing_name"), 2, (String)messageList.get(0));
						handleFieldAction(findViewWithTag("fundpanhou_hebing_account"), 2, "");
						break;
				}
			}
		}
		else if(funcId == 6001) //可拆分/可合并份数
		{
			// Needs index 1; a later 150 reply resets the list to one entry, so no count is shown
			// until a new 6001 reply arrives.
			if(messageList.size() > 1)
			{
				switch(pageConfig.pageType) {
					case 4652 : // 基金拆分
						handleFieldAction(findViewWithTag("fundpanhou_fenchai_cancount"), 2, (String)messageList.get(1));
					    break;
					case 4653 :// 基金合并
						handleFieldAction(findViewWithTag("fundpanhou_hebing_cancount"), 2, (String)messageList.get(1));
						break;
				}
			}
		}
		else if(funcId == 0x279) //分拆数量
		{
			handleFieldAction(findViewWithTag("fundpanhou_fenchai_amount"), 2,"");
		}
		else if(funcId == 0x278) //合并数量
		{
			handleFieldAction(findViewWithTag("fundpanhou_hebing_amount"), 2, "");
		}
	}
	
	public boolean checkResultError(RequestPacket pk)
	{
		// Shows pk.errorMessage in a dialog when errorCode is not negative and the message is
		// non-empty; the result is always true.
		if(pk.errorCode >= 0 && !StringUtils.isEmpty(pk.errorMessage))
		{
			showMessageDialog(941, "\u63d0\u793a\u4fe1\u606f", pk.errorMessage, 1);
		}
		return true;
	}
	
	@Override
	public void initView() {
		// pageType picks the layout for buildLayout, the title view is added only when hideTitle
		// is off, and bindFieldViews must come after buildLayout so the tagged fields exist.
		int pageType = pageConfig.pageType;
		removeAllViews();

		titleView = createTitleView(pageConfig.title);
		if (!AppState.config.hideTitle)
			this.addView(titleView);
		
		ViewHelper.buildLayout(this, "", pageType, this.parentView);
		ViewHelper.addCommonButtons(this, "commonyes", 3);
		bindFieldViews();
	}
}
