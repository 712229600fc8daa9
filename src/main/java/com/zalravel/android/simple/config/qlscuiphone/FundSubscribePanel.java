/*
 * Drives a fund form for two pages, chosen by HqConfig.pageId. Page 4112 collects a fund code,
 * name and amount. Page 4135 collects a fund code, name and a type picked in a spinner. Fields are
 * found by view tag, and applyFieldAction is the single dispatcher for them: action 1 activates a
 * field, 2 writes text, 3 wires listeners and 4 re-selects the spinner. Function ids 530/541 load
 * the fund grid into HqConfig.grid and fundNames. The chooser (936) returns a row index to
 * twoDigits, which fills the fields. confirm shows a dialog under the page id, and an answer code
 * of 23 sends 532 or 540.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StringUtils;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.layout.FundBusinessForm;
import com.zalravel.android.simple.layout.ViewHelper;
import com.zalravel.android.simple.tool.LogUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedList;

public class FundSubscribePanel extends FundBusinessForm {
	private TextView titleView;
	/**
	 * Holds a tag only while a requestData call runs, so that call can choose a function id from
	 * it. It is reset to "" straight after.
	 */
	private String pendingTag="";
	/**
	 * Compared by CodeTextWatcher against the typed code, and emptied in resetInputs.
	 */
	String lastInputCode="";
	/**
	 * Column of the state value in the 541 grid, or -1 until that response arrives.
	 */
	private int stateIndex2=-1;
	private int settExpIndex=-1;
	private String statusValue="";
	/**
	 * Sent as SETTEXP by the 540 builder, while expDate is sent as EXPDATE by the 532 builder.
	 */
	private String settExpDate="20991231";
	private String expDate="20991231";
	/**
	 * Rows parsed from config: column 0 is the spinner label and column 1 is the status value that
	 * confirm copies into statusValue.
	 */
	String[][] typeRows=null;
	/**
	 * Row of typeRows shown in the spinner. The listener and twoDigits only store values inside
	 * typeRows' bounds.
	 */
	int selectedType=0;
	/**
	 * Fund codes appended from each 530/541 grid. Once it is non-empty, action 1 on a code field
	 * opens the chooser instead of sending a request.
	 */
	private LinkedList fundNames = new LinkedList();
	
	
	private View.OnClickListener clickListener = new FieldClickListener2(this);
    
    public AdapterView.OnItemSelectedListener itemSelectedListener = new SpinnerSelectListener(this);
	/** The app's state, whose dialogTitle heads the form's messages. */
	AppState AppHelper = AppState.getInstance();
	
	/**
	 * pageId must be stored before setupTitle and buildFormViews, because both switch on it.
	 */
	public FundSubscribePanel(Activity activity, View pendingView, int pageId, PageConfig config) {
		super(activity, pendingView, pageId, config);
		
		this.HqConfig.pageId = pageId;
		setupTitle();
		buildFormViews();
	}
	/**
	 * Blanks the code, name and amount fields of both pages, then rewires the type spinner. Tags
	 * absent on the current page give null views, which applyFieldAction ignores.
	 */
	private void clearFields(boolean clear) {
		applyFieldAction(findViewWithTag("openui_qlsc_jjdm"), 2, "");
		applyFieldAction(findViewWithTag("openui_qlsc_jjdmmc"), 2, "");
		applyFieldAction(findViewWithTag("openui_qlsc_moneyvalue"), 2, "");
		
		applyFieldAction(findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_jjdm"), 2, "");
		applyFieldAction(findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_jjdmmc"), 2, "");
		applyFieldAction(findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_selecttype"), 3, "");
	}
	/**
	 * Shows the chooser under request code 936. The picked index comes back through onActionResult
	 * to twoDigits. With an empty list no dialog is shown.
	 */
	private void getEditValue(String title) {
		
		if (title == null) {
			title = "";
		}
		if(this.fundNames == null || this.fundNames.size() <=0) {
			return;
		}
		// twoDigits reads the returned index as a row of HqConfig.grid, so this array keeps
		// fundNames' order.
		String[] strPinYin = new String[fundNames.size()];
		for (int i = 0; i < fundNames.size(); ++i) {
			strPinYin[i] = (String) fundNames.get(i);
		}
		
		
		
		new SelectDialog(AppState.activity,this, 936,"选择" + title, strPinYin);		
		
		 this.refreshView();
	}

	
	
	/**
	 * 重置界面
	 */
	@Override
	public void resetInputs() {
		// Clearing lastInputCode lets the same six-character entry trigger CodeTextWatcher again.
		lastInputCode = "";
		fundCode="";
		balance="";
		clearFields(false);
	}

	/**
	 * 应用界面控件状态
	 */
	public void applyViewState() {
		switch(this.HqConfig.pageId) {	
		// Action 3 wires the click listener on the code field. Page 4135 also loads the type
		// spinner first.
		case 4112:
			
			applyFieldAction(findViewWithTag("openui_qlsc_jjdm"), 3, "");
			break;
		case 4135:
			applyFieldAction(findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_selecttype"), 3, "");
			applyFieldAction(findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_jjdm"), 3, "");
			break;
			
		}
	}
	/**
	 * 显示标题默认提示
	 */
	@Override
	public void showTitleMessage() {
		setPageTitle(this.HqConfig.title,"","");
	}
	
	/**
	 * 确定
	 */
	public void confirm() {
		String content="";
	// content stays empty for any other page id, so no dialog appears.
	switch(this.HqConfig.pageId) {	
		case 4112:			
			String code = ViewHelper.getFieldValue(this, "openui_qlsc_jjdm");
			String name = ViewHelper.getFieldValue(this, "openui_qlsc_jjdmmc");
			String money = ViewHelper.getFieldValue(this,"openui_qlsc_moneyvalue");
			// The amount is checked before the code, so when both are wrong only the amount
			// message shows.
			if(!StringUtils.isAmount(money)){
				showDialog(941, AppHelper.dialogTitle, "请输入"+"保留金额", 3);
				return;
			}
			if (StringUtils.isEmpty(code)||code.length()<6){
				showDialog(941, AppHelper.dialogTitle, "输入产品代码有误", 3);
				return;
			}
			// These values are what buildFundBalanceRequest sends once the dialog is answered.
			balance = money;
			this.fundCode = code;
			 content="";
			content+="产品代码:"+code;
			content+="\r\n管理产品:"+name;
			content+="\r\n保留金额:"+money;
			content+="\r\n是否同意发出该笔委托?";
			break;
		case 4135:			
			String code3 = ViewHelper.getFieldValue(this, "tzttradexjlc_qlsc_kehuchanyu_jjdm");
			String name3 = ViewHelper.getFieldValue(this, "tzttradexjlc_qlsc_kehuchanyu_jjdmmc");
			
			if (StringUtils.isEmpty(code3)||code3.length()<6){
				showDialog(941, AppHelper.dialogTitle, "输入产品代码有误", 3);
				return;
			}
			// Copies the status of the chosen type row. For example, with selectedType 1, the
			// status is typeRows[1][1], which 540 later sends as STATUS.
			if(this.typeRows!=null&&this.typeRows.length>0){
				statusValue = this.typeRows[selectedType][1];
			}
			
			this.fundCode = code3;
			 content="";
			content+="产品代码:"+code3;
			content+="\r\n产品名称:"+name3;
			
			content+="\r\n是否同意发出该笔委托?";
			break;
			
		}
		if(!StringUtils.isEmpty(content)){
			// The page id doubles as the request code, so onActionResult can tell which page's
			// confirmation came back.
			showDialog(this.HqConfig.pageId, AppHelper.dialogTitle, content, 0);
		}
	}
	/**
	 * 处理对话框点击事件
	 */
	@Override
	public void onActionResult(int requestCode, int nCode, String inputResult) {
		// Code 936 is the fund chooser, and nCode is the picked row.
		if(requestCode==936){
			twoDigits(nCode);
		}else if(nCode ==23){
			switch(requestCode) {	
			case 4112:
				applyFieldAction(findViewWithTag("openui_qlsc_moneyvalue"), 1, "");
				break;
			case 4135:
				applyFieldAction(findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_jjdmmc"), 1, "");
				break;
				
			}
		}
	}
	
	/**
	 * 处理字段点击事件
	 */
	public void applyFieldAction(View view, int action, String text) {
		// A null view is skipped, which happens when findViewWithTag finds no such tag on this
		// page.
		if(view == null){
			return ;
		}
		String szTag=(String)view.getTag();
		if(StringUtils.isEmpty(szTag)){
			return ;
		}
		if(szTag.equals("openui_qlsc_jjdm")){
			if(action == 1){
				// With cached funds the chooser opens at once. Otherwise 530 is requested, and
				// refreshSpinners reopens action 1 once the grid has more than one row.
				if(fundNames!=null && fundNames.size()>0){
					getEditValue("现金理财产品");	
				}else{
					// pendingTag is set only around requestData, which maps it to a function id.
					pendingTag=szTag;
					requestData(false);
					pendingTag="";
				}
			}else if(action == 2){
				ViewHelper.setFieldValue(this, szTag, text);
			}else if(action == 3){
				
				view.setOnClickListener(this.clickListener);
			}
		}else if(szTag.equals("openui_qlsc_jjdmmc")){
			if(action == 2){
				ViewHelper.setFieldValue(this, szTag, text);
			}
		}else if(szTag.equals("openui_qlsc_moneyvalue")){
			if(action == 1){
				pendingTag=szTag;
				requestData(false);
				pendingTag="";
			}else if(action == 2){
				ViewHelper.setFieldValue(this, szTag, text);
			}else if(action == 3){
				// Caps the amount at six characters and attaches CodeTextWatcher, which reacts at
				// exactly six.
				InputFilter filters[] ={new InputFilter.LengthFilter(6)}; 
				((EditText)view).setFilters(filters);
				attachInputWatcher((tztEditText)view);
			}
		}else if(szTag.equals("tzttradexjlc_qlsc_kehuchanyu_jjdm")){
			// Same as the 4112 code field, except the list request here is 541.
			if(action == 1){
				if(fundNames!=null && fundNames.size()>0){
					getEditValue("现金理财产品");	
				}else{
					pendingTag=szTag;
					requestData(false);
					pendingTag="";
				}
			}else if(action == 2){
				ViewHelper.setFieldValue(this, szTag, text);
			}else if(action == 3){
				
				view.setOnClickListener(this.clickListener);
			}
		}else if(szTag.equals("tzttradexjlc_qlsc_kehuchanyu_jjdmmc")){
			// Sends 540, which carries fundCode, statusValue and settExpDate.
			if(action == 1){
				pendingTag=szTag;
				requestData(false);
				pendingTag="";
			}else if(action == 2){
				ViewHelper.setFieldValue(this, szTag, text);
			}
		}else if(szTag.equals("tzttradexjlc_qlsc_kehuchanyu_selecttype")){
			if(action == 2){
				ViewHelper.setFieldValue(this, szTag, text);
			}else if(action == 3){
				
				
				// Action 3 reloads typeRows from config and fills the spinner with column 0 of
				// each row.
				String strKey="tzttradexjlc_qlsc_kehuchanyu_type";
				String strValue =ViewHelper.readConfig(strKey);
				typeRows = StringUtils.parseMatrix(strValue);
				ArrayList <CharSequence> arrListDate = new ArrayList<CharSequence>();
				int i=0;
				for (i=0; i < typeRows.length; i++) {
					arrListDate.add(typeRows[i][0]);
				}
				if (view instanceof Spinner) {
					ArrayAdapter<CharSequence> adapter = new ArrayAdapter <CharSequence>(AppState.activity, android.R.layout.simple_spinner_item,arrListDate);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					// Each reload returns the selection to the first type.
					selectedType=0;
					
					((Spinner) view).setSelection(selectedType);
					((Spinner) view).setOnItemSelectedListener(this.itemSelectedListener);
					((Spinner) view).setAdapter(adapter);
				
					
				}
			}else if(action == 4){
				// Action 4 shows selectedType after twoDigits has set it from a grid row.
				if (view instanceof Spinner) {
					((Spinner) view).setSelection(selectedType);
				}
			}
			
		}
	
		
	}
	
	@Override
	public void handleEvent(ActionEvent actionEvent) {
		// Event 1104 starts confirm. Every other event goes to the superclass.
		switch (actionEvent.type) {
			case 1104:
				confirm();
				break;			
			
			default:
				super.handleEvent(actionEvent);
				break;	
		}
	}
	@Override
	public byte[] buildRequest(RequestPacket requestPacket) {
		// Maps a function id to the builder that fills the packet's fields. An unknown id returns
		// null.
		switch (requestPacket.funcId) {
			case 530:	
				return buildFundListRequest(requestPacket);		
			case 532:
				return buildFundBalanceRequest(requestPacket);
			case 540:
				return buildFundRequest(requestPacket);
			case 541:
				return buildEmptyRequest(requestPacket);	
		}
		return null;
	}

	@Override
	public synchronized void onResponse(RequestPacket requestPacket) {
		switch (requestPacket.funcId) {
		case 530:				
			buildSerialRequest(requestPacket);			
			break;		
		case 532:						
			readAnswerNo(requestPacket);
			break;
		case 540:
			buildBalanceDetailRequest(requestPacket);			
			break;
		case 541:
			buildHistoryRequest(requestPacket);			
			break;	
		}
		handleResult(requestPacket);
		try{
			initData();
		}catch(Exception ex){
			System.out.println("initData Error");
			ex.printStackTrace();
		}
		
	}
	
	@Override
	public void attachInputWatcher(tztEditText edit){
		
		// Each call adds a new watcher, so wiring the same field twice gives two watchers.
		edit.addTextChangedListener(
				new CodeTextWatcher(this, edit));
		
	}
	
	@Override
	public void setupTitle() {
		
		// Other page ids keep whatever title the config already holds.
		switch(this.HqConfig.pageId) {	
		case 4112:
			this.HqConfig.title = "现金保留额度设置";
		
			break;
		case 4135:
			this.HqConfig.title = "客户参与状态设置";
			break;
			
		}
		showTitleMessage();
	}
	
	@Override
	public void requestData(boolean isSilentRequest) {
		// requesting is set even when pendingTag matches no field and nothing is sent.
		RequestPacket packet = null;
		requesting = true;
		
		if(this.pendingTag.equals("openui_qlsc_jjdm")){
			packet = new RequestPacket(530, 1, this);
		}else if(this.pendingTag.equals("openui_qlsc_moneyvalue")){
			packet = new RequestPacket(532, 1, this);
		}else if(this.pendingTag.equals("tzttradexjlc_qlsc_kehuchanyu_jjdm")){
			packet = new RequestPacket(541, 1, this);
		}else if(this.pendingTag.equals("tzttradexjlc_qlsc_kehuchanyu_jjdmmc")){
			packet = new RequestPacket(540, 1, this);
		}
		if (packet != null) {
			// Every caller in this class passes false.
			packet.showLoading = isSilentRequest;
			packet.send();
		}
	
	}
	
	@Override
	public void refreshSpinners(int requestID) {
		// After a list reply, the chooser opens only when the header-stripped grid has at least
		// two rows. A header plus one fund gives length 1, so nothing opens.
		if(requestID==530) {
			
			switch(this.HqConfig.pageId) {	
				case 4112:
					if(this.HqConfig.grid!=null&&this.HqConfig.grid.length>1) {
						this.applyFieldAction(findViewWithTag("openui_qlsc_jjdm"), 1, "");
					}
					break;
				
			}
		}else if(requestID==541) {
			
			switch(this.HqConfig.pageId) {	
				case 4135:
					if(this.HqConfig.grid!=null&&this.HqConfig.grid.length>1) {
						this.applyFieldAction(findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_jjdm"), 1, "");
					}
					break;
				
			}
			
		}
		
	}
	@Override
	protected byte[] buildFundBalanceRequest(RequestPacket packet) {
		try {
			packet.reset();
			packet.put("JJDJGSDM", companyCode);
			packet.put("FUNDCODE", this.fundCode);
			packet.put("BALANCE", balance);
			packet.put("EXPDATE", this.expDate);
			
			
		} catch (Exception ex) {
			LogUtil.log("error", LogUtil.stackTraceOf(ex));
		}
		return null;
	}
	/**
	 * Used for 541, which sends only the fund code.
	 */
	protected byte[] buildEmptyRequest(RequestPacket packet) {
		try {
			packet.reset();
			packet.put("FUNDCODE", fundCode);
		} catch (Exception ex) {
			LogUtil.log("error", LogUtil.stackTraceOf(ex));
		}
		return null;
	}
	
	/**
	 * Used for 540, whose status comes from the type row chosen in confirm.
	 */
	protected byte[] buildFundRequest(RequestPacket packet) {
		try {
			packet.reset();

			packet.put("FUNDCODE", this.fundCode);
			packet.put("STATUS", this.statusValue);
			packet.put("SETTEXP", this.settExpDate);
		} catch (Exception ex) {
			LogUtil.log("error", LogUtil.stackTraceOf(ex));
		}
		return null;
	}
	/**
	 * Reads column indexes from the 530 reply, each -1 when absent. The service flag column falls
	 * back to 4.
	 */
	public boolean buildSerialRequest(RequestPacket packet) {
		companyCodeIndex = packet.responseData.getInt("JJGSDM",-1);
		companyNameIndex = packet.responseData.getInt("JJGSMC",-1);
		fundCodeIndex = packet.responseData.getInt("JJDMIndex",-1);
		fundNameIndex = packet.responseData.getInt("JJMCIndex",-1);
		serviceFlagIndex = packet.responseData.getInt("ServiceFlagIndex",-1);
		balanceIndex = packet.responseData.getInt("BaLanceIndex",-1);
		if(serviceFlagIndex==-1) {
			serviceFlagIndex = 4;
		}
		
		if (packet.responseData.getInt("MaxCount") <= 0) {
			this.resultMessage = "";
		}
		String szGrid = packet.responseData.getString("Grid");
		
		if(szGrid != null) {
			int nRows=RequestPacket.countRows(szGrid, 13);
			this.HqConfig.grid=RequestPacket.parseGridMatrix(szGrid,nRows);
			// Row 0 is the header. For example, four parsed rows become a three-row grid, and
			// fundNames gains three codes.
			if(this.HqConfig.grid.length>=2){
				// 去掉表头行
				String[][] fullGrid = this.HqConfig.grid;
				this.HqConfig.grid = (String[][]) Array.newInstance(String.class, nRows-1, fullGrid[0].length);
				System.arraycopy(fullGrid, 1, this.HqConfig.grid, 0, nRows-1);
				for(int i=0;i<this.HqConfig.grid.length;i++){
					fundNames.add(this.HqConfig.grid[i][this.fundCodeIndex]);
				}
			}else{
				// With no data rows, a "no product" message is shown under code 941.
				this.showDialog(941, AppHelper.dialogTitle, "查无"+"产品信息", 3);
			}
		}
		return true;
	}
	
	/**
	 * Reads the 541 reply. When JJDMIndex is absent, FundCodeIndex supplies the code column.
	 */
	public boolean buildHistoryRequest(RequestPacket packet) {
		
		fundCodeIndex = packet.responseData.getInt("JJDMIndex",-1);
		if(fundCodeIndex==-1){
			fundCodeIndex =packet.responseData.getInt("FundCodeIndex",-1);
		}
		fundNameIndex = packet.responseData.getInt("JJMCIndex",-1);
		stateIndex2 = packet.responseData.getInt("StateIndex",-1);
		settExpIndex = packet.responseData.getInt("SettExpIndex",-1);
		
		if (packet.responseData.getInt("MaxCount") <= 0) {
			this.resultMessage = "";
		}
		String szGrid = packet.responseData.getString("Grid");
		
		if(szGrid != null) {
			int nRows=RequestPacket.countRows(szGrid, 13);
			this.HqConfig.grid=RequestPacket.parseGridMatrix(szGrid,nRows);
			if(this.HqConfig.grid.length>=2){
				// 去掉表头行
				String[][] fullGrid = this.HqConfig.grid;
				this.HqConfig.grid = (String[][]) Array.newInstance(String.class, nRows-1, fullGrid[0].length);
				System.arraycopy(fullGrid, 1, this.HqConfig.grid, 0, nRows-1);
				for(int i=0;i<this.HqConfig.grid.length;i++){
					fundNames.add(this.HqConfig.grid[i][this.fundCodeIndex]);
				}
			}else{
				this.showDialog(941, AppHelper.dialogTitle, "查无"+"产品信息", 3);
			}
		}
		return true;
	}
	
	/**
	 * A 540 reply only shows its message, and only when the message is not empty.
	 */
	public boolean buildBalanceDetailRequest(RequestPacket packet) {
		
		if(!StringUtils.isEmpty(packet.message)){
			this.showDialog(938, "", packet.message, 1);
		}
		
		return true;
	}
	/**
	 * Fills the page's code and name fields from grid row nCode. An index at or past the grid's
	 * length is ignored.
	 */
	public void twoDigits(int nCode) {
		switch(this.HqConfig.pageId){
		case 4112:
			if(this.HqConfig.grid!=null&&this.HqConfig.grid.length>0&&this.HqConfig.grid.length>nCode) {
				applyFieldAction(findViewWithTag("openui_qlsc_jjdm"), 2, this.HqConfig.grid[nCode][fundCodeIndex]);
				applyFieldAction(findViewWithTag("openui_qlsc_jjdmmc"), 2, this.HqConfig.grid[nCode][fundNameIndex]);
			}
			break;
		case 4135:
			if(this.HqConfig.grid!=null&&this.HqConfig.grid.length>0&&this.HqConfig.grid.length>nCode) {
				applyFieldAction(findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_jjdm"), 2, this.HqConfig.grid[nCode][fundCodeIndex]);
				applyFieldAction(findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_jjdmmc"), 2, this.HqConfig.grid[nCode][fundNameIndex]);
				try{
					// A state of "2" with three typeRows sets selectedType to 2. Unparsable or
					// out-of-range values keep the previous type.
					int nType = Integer.parseInt(this.HqConfig.grid[nCode][this.stateIndex2]);
					if(this.typeRows!=null&&nType>=0&&nType<this.typeRows.length){
						this.selectedType = nType;
					}
				}catch(Exception ex){
					
				}
				applyFieldAction(findViewWithTag("tzttradexjlc_qlsc_kehuchanyu_selecttype"), 4, "");
			}
			break;
			
		}
	}
	@Override
	public void buildFormViews(){	
	    
		// Rebuilds from scratch: title first, then bindForm creates the tagged fields that
		// applyViewState needs.
		this.removeAllViews();
		titleView = createTitleView(this.HqConfig.title);
		this.addView(titleView);		
		ViewHelper.bindForm(this, "", this.HqConfig.pageId, this.AppHelper);
		
		this.showTitleBar();	
		
		applyViewState();
		
	}
	@Override
	public void showTitleBar(){
		super.showTitleBar();
	}

}
