/*
 * Drives one fund trading form whose fields, queries, order parameters and confirmation text are
 * all chosen by pageConfig.pageId: subscription, purchase, redemption, exchange-listed variants,
 * dividend setting, conversion and account opening. createLayout inflates tagged views, and
 * fillInitialFields wires them through applyFieldAction. A field action stores its tag in
 * pendingTag and calls requestData; buildRequest fills the packet, onResponse parses the reply
 * into shared fields such as fundGrid, accountGrid, fundNames and stockCode, and onFinish runs
 * onRequestDone to fill fields or open a list. validateAndSubmit checks input and risk level and
 * shows a confirmation, and accepting it makes sendTradeRequest send the order.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import com.zalravel.android.simple.tool.tztSpinner;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Each RequestPacket here is built with this page as its third argument, and the page overrides
 * buildRequest and onResponse to fill and read packets by action number. Most state lives in
 * public or protected fields that the loaders write and that the field handlers and order builders
 * read.
 */
public class FundTradePanel2 extends BasePage implements StateListener{
	/**
	 * 开户协议勾选框
	 */
	private CheckBox agreementCheck;
	/**
	 * 股东账号列表
	 */
	private String[][] accountGrid;
	/**
	 * Created by createTitleView only when the config does not hide the title bar; createLayout
	 * adds it before the inflated form, and it stays null otherwise.
	 */
	private TextView titleView;
	/**
	 * 基金列表
	 */
	public String[][] fundGrid;
	/**
	 * 基金代码列号
	 */
	public int fundCodeIndex = -1;
	/**
	 * Column of the account in the 145 reply, read from the AccountIndex key in loadFundTable;
	 * stays -1 when the key is missing.
	 */
	public int accountIndex = -1;
	/**
	 * 联系人列
	 */
	public int contactIndex = -1;
	/**
	 * 提款列
	 */
	public int drawIndex = -1;
	/**
	 * 基金名称列号
	 */
	public int fundNameIndex = -1;
	/**
	 * 基金状态列号
	 */
	public int fundStateIndex = -1;
	/**
	 * 基金净值
	 */
	public int priceIndex = -1;
	/**
	 * 基金公司代码
	 */
	public int companyCodeIndex = -1;
	/**
	 * 基金公司名称
	 */
	public int companyNameIndex = -1;
	/**
	 * 基金代码
	 */
	public String stockCode = "";
	/**
	 * Fund name from the Title key of the 150/151 reply; loadFundInfo resets it to empty when the
	 * key is missing, and onRequestDone shows it in the exchange-listed name field.
	 */
	public String title = "";
	/**
	 * 基金转换的转入基金代码
	 */
	public String inFundCode = "";
	/**
	 * Serves two roles: loadFundInfo stores the net value here for display, and validateAndSubmit
	 * copies the typed amount or share count into it before putOrderParams and putTradeParams send
	 * it as Price, MONEY, VOLUME or Volume. onRequestDone clears it after the exchange-listed
	 * fields are filled.
	 */
	private String price = "";
	/**
	 * 基金公司名称
	 */
	public String companyName = "";
	/**
	 * Fund company name read from row 1 of fundGrid by onRequestDone; empty when the company-name
	 * column index is missing or out of range.
	 */
	public String companyNameOut = "";
	/**
	 * 可用额
	 */
	private String availableAmount = "";
	/**
	 * 基金公司代码
	 */
	public String companyCode = "";
	/**
	 * Current dividend setting text, taken from PARAM_INFOSTRING at setup and from currentSets
	 * when a fund is picked on the dividend pages.
	 */
	public String infoString = "";
	/**
	 * Account typed on the opening page, read by validateAndSubmit and sent by putTradeParams as
	 * JJTADM for action 153; an empty field leaves it empty.
	 */
	public String newAccount = "";
	/**
	 * 用于标识当前请求对应的控件
	 */
	public String pendingTag = "";
	/**
	 * Row picked in the list dialog (id 936) or matched in onRequestDone. It indexes fundNames
	 * and, by position, companyCodeList, companyCodes, currentSets and accountGrid, so a loader
	 * that rebuilds one of these lists must add rows in the same order. loadFundInfo,
	 * loadOpenableFunds and loadBuyableFunds reset it to 0 when they rebuild a list.
	 */
	public int selectedIndex = -1;
	
	/**
	 * Display strings for the list dialog: "(code)name" entries from loadBuyableFunds and
	 * loadRedeemableFunds, company names from loadOpenableFunds, and account numbers from column 0
	 * of accountGrid in loadFundInfo. While it is non-empty, applyFieldAction code 1 opens the
	 * dialog from it instead of sending a query.
	 */
	public LinkedList fundNames = new LinkedList();
	protected LinkedList itemList = new LinkedList();  
	
	/**
	 * Fund company code per listed row on the conversion page (2517), filled by
	 * loadRedeemableFunds; applyFieldAction reads the entry at selectedIndex to query the funds
	 * that can be converted into.
	 */
	private LinkedList companyCodes = new LinkedList();
	/**
	 * Position in dividendTypes of the chosen dividend option; fillInitialFields sets it to 0,
	 * putTradeParams sends it as FHTYPE, and putOrderParams sends it as Continue for redemption.
	 */
	public int dividendType = 0;
	/**
	 * Dividend option labels, split on | from the config value tzttradefund_fenhong_type; the
	 * confirmation text shows the label at dividendType, so the list needs at least dividendType +
	 * 1 entries.
	 */
	public ArrayList dividendTypes = new ArrayList();
	/**
	 * Current dividend setting per listed row on pages 2516 and 4160, filled by
	 * loadRedeemableFunds from the currentset column and read by fillRowFields at selectedIndex.
	 */
	private ArrayList currentSets = new ArrayList();
	/**
	 * Company codes kept in the same order as fundNames on the opening pages, both filled by
	 * loadOpenableFunds; the code field only takes an entry from it when the two lists have equal
	 * size.
	 */
	private LinkedList companyCodeList = new LinkedList();
	
	/**
	 * Risk level of the fund being traded, -1 when not known; validateAndSubmit compares it with
	 * AppState.accountInfo.riskLevel before subscription or purchase.
	 */
	protected int riskLevel = -1;
	/**
	 * Fund risk level label, shown in the risk warning next to the account's own label.
	 */
	protected String riskLevelName = "";
	/**
	 * This and fmFlag hold the Flag and FmFlag values of the 561 reply, set by loadRiskLevel and
	 * kept as empty strings when the reply has none.
	 */
	protected String flag = "";
	protected String fmFlag = "";
	protected boolean loaded = false;

		/**
		 * One shared click listener built with this page, attached to the list and account fields
		 * by fillInitialFields and by applyFieldAction code -1.
		 */
		public View.OnClickListener clickListener = new PanelKerengouClickListener(this);
		/**
		 * Item listener for the dividend-type spinner, set in fillInitialFields on page 2516.
		 */
		public AdapterView.OnItemSelectedListener spinnerListener = new PanelOperationTypeSelectListener(this);

	 public FundTradePanel2(Activity mActivity, View mParentView,
				int mAction, PageConfig c) {
			// Builds the page for the page id passed as mAction. The base page is constructed
			// first, the frame is adjusted for broker type 1602, and pageConfig.pageId is set
			// before initTitle and createLayout because both switch on it and would otherwise see
			// whatever id pageConfig already held.
			super(mActivity, mParentView,c,mAction,true);
			// 3 is Gravity.LEFT in the Android API.
			setGravity(3);
			if (AppState.config.brokerType == 1602) {
				layoutConfig = adjustFrame(true, layoutConfig);
			}
			pageConfig.pageId = mAction;
			initTitle();//判断当前标题
			createLayout();//加载布局
		}

	/**
	 * 开户协议勾选及协议内容
	 */
	private void addAgreementView() {
		// Builds a horizontal row with the agreement checkbox and label, puts it above the
		// agreement text page, and wraps both in a scroll box four rows high. createLayout adds
		// this only for broker type 1300, and validateAndSubmit blocks orders while the box exists
		// and is unchecked.
		LinearLayout checkRow = new LinearLayout(getContext());
		// 0 is LinearLayout.HORIZONTAL; the -1 and -2 sizes below are MATCH_PARENT and
		// WRAP_CONTENT, and gravity 16 is CENTER_VERTICAL.
		checkRow.setOrientation(0);
		checkRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		checkRow.setGravity(16);
		checkRow.setPadding(pageManager.dip(10), pageManager.dip(4), 0, 0);
		agreementCheck = new CheckBox(getContext());
		agreementCheck.setLayoutParams(new LinearLayout.LayoutParams(pageManager.dip(45), pageManager.dip(45)));
		// The box starts unchecked, and its button image is the drawable named
		// tzt_hxsc_loginremaccbox, looked up by name at run time.
		agreementCheck.setChecked(false);
		agreementCheck.setBackgroundDrawable(null);
		agreementCheck.setButtonDrawable(AppUtil.getDrawableId(getContext(), "tzt_hxsc_loginremaccbox"));
		TextView label = createLabel("我已仔细阅读并同意签署", -1, 16, -2, 0);
		label.setTextColor(AppUtil.textColor);
		checkRow.addView(agreementCheck);
		checkRow.addView(label);
		// The agreement text is created as page 4380 through the current page of this page's
		// container and cast to AgreementContentView, with the layout width and a wrapped height.
		AgreementContentView content = (AgreementContentView) pageManager.findContainer(containerId).currentPage
				.createPage(AppState.activity, "", 4380,
				new PageConfig(0, 0, layoutConfig.width, -2), false, false);
		content.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		content.setBackgroundColor(AppUtil.backgroundColor);
		ScrollView scrollView = new ScrollView(getContext());
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_tablegroupcellcenter"));
		// Fixed height of four rows (rowHeight converted by dip), so long agreement text scrolls
		// inside the box instead of pushing the order form down.
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, pageManager.dip(pageManager.rowHeight) * 4));
		LinearLayout container = new LinearLayout(getContext());
		container.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		// 1 is LinearLayout.VERTICAL: the checkbox row first, then the agreement text.
		container.setOrientation(1);
		container.addView(checkRow);
		container.addView(content);
		scrollView.addView(container);
		// Appended after the inflated form and before the button bar, following the call order in
		// createLayout.
		addView(scrollView);
	}
	 
	public void refreshTitle(){
		// Pushes pageConfig.title into the title bar with empty second and third texts; initTitle
		// calls it after choosing the title.
		setTitleBar(pageConfig.title, "", "");
	}
	
	@Override
	public void refresh(){
		// Re-reads shared parameters into the form without new queries. Code-entry pages 2501 to
		// 2506 only pick their code field here and write PARAM_STOCKCODE into it after the switch;
		// the dividend, conversion and opening pages also copy parameters into stockCode,
		// companyName, companyCode or infoString.
		EditText edit = null;
		switch(pageConfig.pageId){
//			*************************基金认购*****************************************************
			case 2501:{
				edit = (EditText) findViewWithTag("tradefund_rengou_jjcode");
				break;
			}
//			*************************基金申购*****************************************************
			case 2502:{
				edit = (EditText) findViewWithTag("tradefund_shengou_jjcode");
				break;
			}
//			*************************基金赎回*****************************************************
			case 2503:{
				edit = (EditText) findViewWithTag("tradefund_shuhui_jjcode");
				break;
			}
//			*************************基金认购 场内基金*****************************************************
			case 2504:{
				edit = (EditText) findViewWithTag("tradefundin_rengou_jjcode");
				break;
			}
//			*************************基金申购 场内基金*****************************************************
			case 2505:{
				edit = (EditText) findViewWithTag("tradefundin_shengou_jjcode");
				break;
			}
//			*************************基金赎回 场内基金*****************************************************
			case 2506:{
				edit = (EditText) findViewWithTag("tradefundin_shuhui_jjcode");
				break;
			}
//			*************************基金分红设置*****************************************************
			case 2516:{
				// Dividend page: the fund code, the company name and the current setting come from
				// parameters and are shown in the code, name and setting fields.
				stockCode = AppUtil.getParam("PARAM_STOCKCODE", true);
				companyName = AppUtil.getParam("PARAM_ACCOUNT_COMPANY", true);
				infoString = AppUtil.getParam("PARAM_INFOSTRING", true);
				TextView txt1 = (TextView) findViewWithTag("tradefund_fenhong_kefenhong");
				txt1.setText(stockCode);
				TextView txt2 = (TextView) findViewWithTag("tradefund_fenhong_jjname");
				txt2.setText(companyName);
				View view = findViewWithTag("tradefund_fenhong_jjcurrendset");
				if(view!=null){
					TextView details = (TextView) view;
					details.setText(infoString);
				}
				break;
			}
//			*************************基金转换*****************************************************
			case 2517:{
				View textView = findViewWithTag("tradefund_zhuanhuan_outcode");
				if(textView instanceof TextView){
					((TextView) textView ).setText(AppUtil.getParam("PARAM_STOCKCODE", true));
				}else if (textView instanceof EditText) {
					((EditText) textView).setText(AppUtil.getParam("PARAM_STOCKCODE", true));
				}

				EditText count = (EditText) findViewWithTag("tradefund_zhuanhuan_fene");
				// The share field takes PARAM_JIJIN_COUNT, the same parameter fillInitialFields
				// shows as the maximum convertible count.
				count.setText(AppUtil.getParam("PARAM_JIJIN_COUNT", true));
				break;
			}
//			*************************基金开户*****************************************************
			case 2527:
			case 2537:{
				// Both opening pages show company name and code from the PARAM_ACCOUNT_COMPANY and
				// PARAM_ACCOUNT_DEPART parameters.
				companyName = AppUtil.getParam("PARAM_ACCOUNT_COMPANY", true);
				companyCode = AppUtil.getParam("PARAM_ACCOUNT_DEPART", true);
				TextView name = (TextView) findViewWithTag("tradefund_kaihu_jjgsname");
				name.setText(companyName);
				TextView code = (TextView) findViewWithTag("tradefund_kaihu_jjgscode");
				code.setText(companyCode);
				break;
			}
			default:
				break;
		}
		
		// edit stays null for pages other than 2501 to 2506, so only those code fields are
		// rewritten here.
		if(edit!=null){
			edit.setText(AppUtil.getParam("PARAM_STOCKCODE", true));
		}
	}
	
	public void fillInitialFields() {
		// Called once by createLayout after the tagged views are inflated. For each page it calls
		// applyFieldAction with code -1 to attach listeners or text watchers and with code 2 to
		// put starting text in, and it loads stockCode, companyName, companyCode and infoString
		// from parameters where the page needs them.
		String code = AppUtil.getParam("PARAM_STOCKCODE", true);
		// For broker types 1300 and 3300 the code parameter is ignored, so the code fields start
		// empty.
		if(AppState.config.brokerType==1300||AppState.config.brokerType==3300)
			code = "";
		switch(pageConfig.pageId){
//			*************************基金认购*****************************************************
			case 2501:{
				View view = findViewWithTag("tradefund_rengou_kerengou");
				applyFieldAction(view, -1,"");
				view = findViewWithTag("tradefund_rengou_jjcode");
				// Order matters: code -1 on the code field adds the watcher and writes the current
				// stockCode, ignoring item, then code 2 overwrites the field with the parameter
				// code.
				applyFieldAction(view, -1,code);
				applyFieldAction(view, 2,code);
				break;
			}
//			*************************基金申购*****************************************************
			case 2502:{
				View view = findViewWithTag("tradefund_shengou_kerengou");
				applyFieldAction(view, -1,"");
				view = findViewWithTag("tradefund_shengou_jjcode");
				applyFieldAction(view, -1,"");
				applyFieldAction(view, 2,code);
				break;
			}
//			*************************基金赎回*****************************************************
			case 2503:{
				View view = findViewWithTag("tradefund_shuhui_kerengou");
				applyFieldAction(view, -1,"");
				view = findViewWithTag("tradefund_shuhui_jjcode");
				applyFieldAction(view, -1,"");
				applyFieldAction(view, 2,code);
				break;
			}
//			*************************基金认购 场内基金*****************************************************
			case 2504:{
				// Exchange-listed pages wire the code field the same way and then attach the click
				// listener to the account field, which opens the account list.
				View view = findViewWithTag("tradefundin_rengou_jjcode");
				applyFieldAction(view, -1, "");
				applyFieldAction(view, 2, code);
				view = findViewWithTag("tradefundin_rengou_account");
				applyFieldAction(view, -1, "");
				break;
			}
//			*************************基金申购 场内基金*****************************************************
			case 2505:{
				View view = findViewWithTag("tradefundin_shengou_jjcode");
				applyFieldAction(view, -1, "");
				applyFieldAction(view, 2, code);
				view = findViewWithTag("tradefundin_shengou_account");
				applyFieldAction(view, -1, "");
				break;
			}
//			*************************基金赎回 场内基金*****************************************************
			case 2506:{
				View view = findViewWithTag("tradefundin_shuhui_jjcode");
				applyFieldAction(view, -1, "");
				applyFieldAction(view, 2, code);
				view = findViewWithTag("tradefundin_shuhui_account");
				applyFieldAction(view, -1, "");
				break;
			}
//			*************************基金分红设置*****************************************************
			case 2516:{
				// Dividend page: state comes from parameters and from the code value, which is
				// already blank for broker types 1300 and 3300.
				stockCode = code;
				companyName = AppUtil.getParam("PARAM_ACCOUNT_COMPANY", true);
				infoString = AppUtil.getParam("PARAM_INFOSTRING", true);
				companyCode = AppUtil.getParam("PARAM_ACCOUNT_DEPART", true);
				
				// 设置分红方式的下拉列表框及监听
				String dividendStr = ViewHelper.getConfigValue("tzttradefund_fenhong_type");
				// Fills dividendTypes in config order, and the spinner adapter below shows that
				// list in the same order.
				AppUtil.split(dividendStr, "|", dividendTypes);
				View view = findViewWithTag("tradefund_fenhong_jjfenhongtype");
				if(view instanceof Spinner){
					ArrayAdapter fenhong = new ArrayAdapter(AppState.activity,android.R.layout.simple_spinner_item,dividendTypes);
					fenhong.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// dividendType is reset to 0 so it matches the first spinner entry, which is
					// the label the confirmation text will show.
					dividendType = 0;
					((Spinner) view).setSelection(dividendType);
					((Spinner) view).setOnItemSelectedListener(spinnerListener);
					((Spinner) view).setAdapter(fenhong);
				}
				view = findViewWithTag("tradefund_fenhong_kefenhong");
				if(view instanceof TextView){
					view.setOnClickListener(clickListener);
					// Code 2 on this field also copies the item into stockCode.
					applyFieldAction(findViewWithTag("tradefund_fenhong_kefenhong"), 2, stockCode);
				}
				// Name and setting fields are only overwritten when the parameter is non-empty,
				// leaving the layout text otherwise.
				if(!AppUtil.isEmpty(companyName)){
					applyFieldAction(findViewWithTag("tradefund_fenhong_jjname"), 2, companyName);
				}
				if(!AppUtil.isEmpty(infoString)){
					applyFieldAction(findViewWithTag("tradefund_fenhong_jjcurrendset"), 2, infoString);
				}

				break;
			}
//			*************************基金转换*****************************************************
			case 2517:{
				stockCode = code;
				String count = AppUtil.getParam("PARAM_JIJIN_COUNT", true);
				// Conversion page: the list field gets the click listener, the out-code field the
				// parameter code, the in-code field its six-character limit and watcher, the
				// maximum-count field PARAM_JIJIN_COUNT, and the share field decimal number input.
				applyFieldAction(findViewWithTag("tradefund_zhuanhuan_kezhuanhuan"), -1, "");
				applyFieldAction(findViewWithTag("tradefund_zhuanhuan_outcode"), 2, stockCode);
				applyFieldAction(findViewWithTag("tradefund_zhuanhuan_incode"), -1, "");
				applyFieldAction(findViewWithTag("tradefund_zhuanhuan_maxcount"), 2, count);

				applyFieldAction(findViewWithTag("tradefund_zhuanhuan_fene"), -1, "");
				break;
			}
//			*************************基金开户*****************************************************
			case 2527:{
				stockCode = code;
				companyName = AppUtil.getParam("PARAM_ACCOUNT_COMPANY", true);
				infoString = AppUtil.getParam("PARAM_INFOSTRING", true);
				companyCode = AppUtil.getParam("PARAM_ACCOUNT_DEPART", true);
				View view = findViewWithTag("tradefund_kaihu_jjgsname");
				if (view instanceof TextView) {
					view.setOnClickListener(clickListener);
				}
				// 在表格下方加入提示文字
				if(AppState.config.brokerType!= 2800){
					LinearLayout textRow = createRow(AppUtil.getDrawableId(getContext(),"tzt_tablegroupcellcenter"), 2);
					TextView cmt = new TextView(getContext());
					LinearLayout.LayoutParams commentTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					cmt.setLayoutParams(commentTextLp);
					cmt.setTextSize(pageManager.textSize);
					// 0xffffb400 is an opaque ARGB color, an amber tone for the note text.
					cmt.setTextColor(0xffffb400);
					cmt.setText("注：若您已经在该机构登记过账户，请输入该账户；若未在该机构登记，则请忽略此项。");
					textRow.addView(cmt);
					addView(textRow);
				}
				((TextView)view).setText(companyName);
				((TextView) findViewWithTag("tradefund_kaihu_jjgscode")).setText(companyCode);
				break;
			}
//			*************************基金开户(已有账户开户)*****************************************************
			case 2537:{
				stockCode = code;
				companyName = AppUtil.getParam("PARAM_ACCOUNT_COMPANY", true);
				infoString = AppUtil.getParam("PARAM_INFOSTRING", true);
				companyCode = AppUtil.getParam("PARAM_ACCOUNT_DEPART", true);
				View view = findViewWithTag("tradefund_kaihu_jjgsname");
				if (view instanceof TextView) {
					view.setOnClickListener(clickListener);
				}
				((TextView)view).setText(companyName);
				((TextView) findViewWithTag("tradefund_kaihu_jjgscode")).setText(companyCode);
				break;
			}
			case 4160:{
				// Page 4160 only loads state from parameters; it wires no views here.
				stockCode = code;
				companyName = AppUtil.getParam("PARAM_ACCOUNT_COMPANY", true);
				infoString = AppUtil.getParam("PARAM_INFOSTRING", true);
				companyCode = AppUtil.getParam("PARAM_ACCOUNT_DEPART", true);
				break;
			}
			default:
				break;
		}
	}

	private void loadColumnIndexes(RequestPacket datas) {
		// Reads fund column positions from lower-case reply keys, each -1 when absent.
		// loadFundTable and loadFundRows call it after parsing, so it overwrites the fundCodeIndex
		// that loadFundTable first read from StockIndex; a reply with StockIndex 2 but no
		// jjdmindex ends with fundCodeIndex -1.
		fundNameIndex = datas.response.getInt("jjmcindex", -1);
		fundStateIndex = datas.response.getInt("jjstateindex", -1);
		priceIndex = datas.response.getInt("priceindex", -1);
		companyCodeIndex = datas.response.getInt("jjgsdm", -1);
		fundCodeIndex = datas.response.getInt("jjdmindex", -1);
		companyNameIndex = datas.response.getInt("jjgsmc", -1);
	}
	
	/**
	 * 拼装账号类请求
	 * */
	public byte[] buildListParams(RequestPacket datas) {
		try {
			// Used for actions 132 and 154: clears the packet and asks for up to 1000 rows from
			// position 0. The parameters go onto the packet and the method returns null, as every
			// builder in this class does.
			datas.clearParams();
			datas.put("StartPos", "0");
			datas.put("MaxCount", "1000");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 拼装基金列表请求
	 * */
	public byte[] buildFundListParams(RequestPacket datas) {
		try {
			// Used for the fund list actions 353, 354, 664 and 665: empty company and fund code,
			// up to 1000 rows from position 1.
			datas.clearParams();
			datas.put("JJDJGSDM", "");
			datas.put("FUNDCODE", "");
			datas.put("StartPos", "1");
			datas.put("MaxCount", "1000");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 拼装基金类请求
	 * */
	protected byte[] buildFundParams(RequestPacket packet) {
		try {
			// Used for 145 and 666. Action 666 asks for a single row for stockCode; 145 asks for
			// up to 100 rows with the login account and sends code and company either as named
			// fields or, on the older protocol, as one Hsstring of CR LF separated key=value
			// lines.
			packet.clearParams();
			if(packet.action==666){
				packet.put("JJDJGSDM","");
				packet.put("FUNDCODE", stockCode);
				packet.put("StartPos", "0");
				packet.put("MaxCount", "1");
			}else{
				packet.put("StartPos", "0");
				packet.put("MaxCount", "100");
				packet.put("CommBatchEntrustInfo", "1");
				packet.put("Account", AppState.accountInfo.account);
				if (AppState.isProtocol2013) {
					// requestData clears companyCode before a code lookup, so JJDJGSDM is empty
					// then; only the conversion in-code lookup sets it from companyCodes first.
					packet.put("FUNDCODE", stockCode);
					packet.put("JJDJGSDM", companyCode);
				} else {
					// Example: stockCode 000001 gives the Hsstring \r\nFUNDCODE=000001\r\n; the
					// company code is not sent in this form.
					String c = "\r\nFUNDCODE=" + stockCode + "\r\n";
					packet.put("Hsstring", c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public byte[] buildFundSearchParams(RequestPacket datas) {
		try {
			// Action 6030 pre-check: sends company and fund code, plus a Trdid value only on pages
			// 2501 and 2502; other pages send none.
			datas.clearParams();
			datas.put("JJGSDM", companyCode);
			datas.put("stockcode", stockCode);
			
			switch (pageConfig.pageId) {
//				*************************基金认购*****************************************************
				case 2501:{
					datas.put("Trdid", "240020");
					break;
				}
//				*************************基金申购*****************************************************
				case 2502:{
					datas.put("Trdid", "240022");
					break;
				}
				default:
					break;
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildPageParams(RequestPacket datas) {
		try {
			// Action 137, the held-fund list: up to 1000 rows from position 1.
			datas.clearParams();
			datas.put("StartPos", "1");
			datas.put("MaxCount", "1000");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildEmptyRequest(RequestPacket datas) {
		try {
			// Action 189 needs no parameters, so the packet is only cleared.
			datas.clearParams();
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildFundQueryParams(RequestPacket datas) {
		try {
			// Action 561: up to 100 rows for the current company and fund code.
			datas.clearParams();
			datas.put("StartPos", "0");
			datas.put("MaxCount", "100");
			datas.put("JJDJGSDM", companyCode);
			datas.put("FUNDCODE", stockCode);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}
	
	/**
	 * 认购、申购、赎回委托请求
	 */
	private byte[] putOrderParams(RequestPacket datas) {
		try {
			// Fills the order for 139 and 144 (amount as MONEY), 140 (redemption share count as
			// Price with dividendType as Continue) and 146 to 148 (exchange-listed, with price as
			// VOLUME and the account from accountGrid). Price and Direction B are put first for
			// every action.
			datas.clearParams();
			datas.put("Price", price);
			datas.put("Direction", "B");// 委托方向 买入
			switch (datas.action) {
				case 139:
				case 144:{
					if (AppState.isProtocol2013) {
						datas.put("FUNDCODE", stockCode);
						// The company code comes from row 1 of fundGrid, so a 145 or 666 reply
						// with a data row and a valid companyCodeIndex must have arrived first;
						// otherwise the array access throws, the catch prints it, and the packet
						// keeps only Price and Direction.
						datas.put("JJDJGSDM", fundGrid[1][companyCodeIndex]);
						datas.put("MONEY", price);
						break;
					}
					datas.put("Hsstring", "\r\nFUNDCODE=" + stockCode+"\r\nJJDJGSDM="+fundGrid[1][companyCodeIndex]+"\r\nMONEY="+price+"\r\n");
					break;
				}
				case 140:{
					if (AppState.isProtocol2013) {
						datas.put("FUNDCODE", stockCode);
						datas.put("JJDJGSDM", fundGrid[1][companyCodeIndex]);
						datas.put("Price", price);
						datas.put("Continue", dividendType + "");
						break;
					}
					datas.put("Hsstring", "\r\nFUNDCODE=" + stockCode+"\r\nJJDJGSDM="+fundGrid[1][companyCodeIndex]+"\r\nPrice="+price+"\r\nContinue="+dividendType+"\r\n");
					break;
				}
				case 146:
				case 147:
				case 148:{
					if (AppState.isProtocol2013) {
						datas.put("FUNDCODE", stockCode);
						// Column 1 of the selected account row is the account type and column 0
						// the account; validateAndSubmit has already checked that the row has at
						// least two columns.
						datas.put("WTACCOUNTTYPE", accountGrid[selectedIndex][1]);
						datas.put("WTACCOUNT", accountGrid[selectedIndex][0]);
						datas.put("VOLUME", price);
						break;
					}
					datas.put("Hsstring", "\r\nWTACCOUNTTYPE=" + accountGrid[selectedIndex][1]+"\r\nWTACCOUNT="+accountGrid[selectedIndex][0]+"\r\nFUNDCODE="+stockCode+"\r\nVOLUME="+price+"\r\n");
					break;
				}
				default :
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 分红、转换、开户委托请求
	 */
	private byte[] putTradeParams(RequestPacket datas){
		try {
			// Fills dividend setting (142), conversion (143) and account opening (153); each
			// action writes named fields on the 2013 protocol or a single Hsstring otherwise.
			datas.clearParams();
			switch (datas.action) {
//				*************************基金分红设置*****************************************************
				case 142:{
					if (AppState.isProtocol2013) {
						datas.put("JJDJGSDM", companyCode);
						datas.put("FUNDCODE", stockCode);
						// Sent as the decimal text of dividendType; for the starting value 0 that
						// is FHTYPE=0.
						datas.put("FHTYPE", dividendType+"");
						break;
					}
					datas.put("Hsstring", "\r\nJJDJGSDM="+companyCode+"\r\nFUNDCODE="+stockCode+"\r\nFHTYPE="+dividendType+"\r\n");
					break;
				}
//				*************************基金转换*****************************************************
				case 143:{
					if (AppState.isProtocol2013) {
						datas.put("OFUNDCODE", stockCode);
						datas.put("IFUNDCODE", inFundCode);
						datas.put("JJDJGSDM", companyCode);
						datas.put("Volume", price + "");// 份额
						break;
					}
					// The older form carries only the two fund codes and the share count, without
					// the company code.
					datas.put("Hsstring", "\r\nOFUNDCODE=" + stockCode+"\r\nIFUNDCODE="+ inFundCode+ "\r\nVolume="+ price + "\r\n");
					break;
				}
//				*************************基金开户*****************************************************
				case 153:{
					if (AppState.isProtocol2013) {
						datas.put("JJDJGSDM", companyCode);
						datas.put("JJTADM", newAccount);
						break;
					}
					// The older form also sends the holder fields JJGDXM, JJGDLB, JJSEX, JJYZBM,
					// JJADDRESS and JJTELPHONE with empty values ahead of the company and account.
					datas.put("Hsstring", "\r\nJJGDXM=\r\nJJGDLB=\r\nJJSEX=\r\nJJYZBM=\r\nJJADDRESS=\r\nJJTELPHONE=\r\nJJDJGSDM="+companyCode+"\r\nJJTADM="+newAccount+"\r\n");
					break;
				}
				
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * 场内基金信息及股东账号
	 * @param packet
	 * @return
	 */
	private boolean loadFundInfo(RequestPacket packet) {

		// Parses the 150/151 reply for exchange-listed funds: title and, when present, stockCode
		// and price are replaced. If MaxCount is positive and a grid exists, the grid becomes
		// accountGrid and column 0 of each row becomes a fundNames entry, so the account list
		// dialog shows account numbers.
		String psTitle = packet.response.getString("Title");
		if(psTitle !=null){
			title = psTitle;
		}else{
			title = "";
		}
		String psStockCode = packet.response.getString("StockCode");
		if (psStockCode != null) {
			stockCode = psStockCode;
		}
		
		String psPrice = packet.response.getString("Price");
		if (psPrice != null) {
			price = psPrice;
		}
			
		int randSelectList = packet.response.getInt("MaxCount");
		if (randSelectList > 0) {
			String randSelectListGrid = packet.response.getString("Grid");
			if (randSelectListGrid != null) {
				accountGrid = RequestPacket.parseGrid(randSelectListGrid, RequestPacket.countRows(randSelectListGrid, 13));
				if (accountGrid != null && accountGrid.length > 0) {
					fundNames.clear();
					// selectedIndex 0 makes the first account the default row that putOrderParams
					// sends, matching the row onRequestDone shows.
					selectedIndex = 0;
					for (int i = 0; i < accountGrid.length; i++) {
						String[] row = accountGrid[i];
						if (row != null && row.length > 0) {
							String name = row[0];
							if (name == null) {
								name = "";
							}
							fundNames.add(name);
						}
					}
				}
				
				packet.response.getString("CommBatchEntrustInfo");
				packet.response.getString("BankMoney");
				packet.response.getString("StockKind");
				// The available amount falls back from BankVolume to Usable and then to "0", so it
				// is not left empty after a grid reply.
				availableAmount = packet.response.getString("BankVolume");// 基金账户可用基金额度
				if (AppUtil.isEmpty(availableAmount)) {
					availableAmount = packet.response.getString("Usable");// 可用额度
				}
				if (AppUtil.isEmpty(availableAmount)) {
					availableAmount = "0";
				}
			}
		}

		return true;
	}

	/**
	 * 基金详细信息
	 * @param packet
	 * @return
	 */
	private boolean loadFundTable(RequestPacket packet) {
		// Parses the 145 reply into fundGrid, with row 0 as header and data from row 1, and takes
		// the available amount plus the fund risk level and label from the last row.
		this.fundCodeIndex = packet.response.getInt("StockIndex", -1);
		this.accountIndex = packet.response.getInt("AccountIndex", -1);
		this.contactIndex = packet.response.getInt("ContactIndex", -1);// 联系人
		this.drawIndex = packet.response.getInt("DrawIndex", -1);// 提款
		
		int maxCount = packet.response.getInt("MaxCount");
		String resultGrid;
		// With no rows only the server message is shown, and fundGrid keeps its earlier contents.
		if (maxCount <= 0) {
			if (!AppUtil.isEmpty(packet.message)) {
				showMessage(packet.message, 0);
			}
		} else {
			resultGrid = packet.response.getString("Grid");
			if (resultGrid != null) {
				maxCount = RequestPacket.countRows(resultGrid, 13);
				this.fundGrid = RequestPacket.parseGrid(resultGrid, maxCount);
				
				loadColumnIndexes(packet);
				
				// 基金转换时去掉转出基金本身
				if (pageConfig.pageId == 2517 &&
						fundCodeIndex >= 0 &&
						fundCodeIndex < fundGrid[0].length) {
					LinkedList resultRows = new LinkedList();
					for (int i = 0; i < fundGrid.length; i++) {
						String[] row = fundGrid[i];
						if ((row != null) && (row.length > 0) && !row[fundCodeIndex].equals(stockCode)) {
							resultRows.add(row);
						}
					}
					this.fundGrid = new String[resultRows.size()][];
					for (int i = 0; i < resultRows.size(); i++) {
						String[] row = (String[]) resultRows.get(i);
						if ((row != null) && (row.length > 0)) {
							fundGrid[i] = row;
						}
					}
				}
				
				String usable = packet.response.getString("Usable");
				// A missing Usable becomes 0.000.
				this.availableAmount = usable == null ? "0.000" : usable;
				int riskLevelNameIndex = packet.response.getInt("RiskLevelNameIndex", -1);
				if (riskLevelNameIndex < 0) {
					riskLevelNameIndex = packet.response.getInt("FXJBNameIndex", -1);
				}
				if (riskLevelNameIndex < 0) {
					this.riskLevelName = "";
				} else {
					// The label comes from the last row, using RiskLevelNameIndex or else
					// FXJBNameIndex; with neither key it is cleared.
					this.riskLevelName = fundGrid[(fundGrid.length - 1)][riskLevelNameIndex];
				}
				int riskLevelIndex = packet.response.getInt("RiskLevelIndex", -1);
				if (riskLevelIndex < 0) {
					riskLevelIndex = packet.response.getInt("JJFXJBIndex", -1);
				}
				if (riskLevelIndex < 0) {
					this.riskLevel = -1;
				} else if (fundGrid.length > 0 && riskLevelIndex < fundGrid[fundGrid.length - 1].length) {
					this.riskLevel = AppUtil.toInt(fundGrid[(fundGrid.length - 1)][riskLevelIndex]);
				}
			}
		}
		return true;
	}
	
	/**
	 * 赎回基金信息及风险等级
	 * @return
	 */
	protected boolean loadFundRows(RequestPacket packet) {
		// Parses the 666 reply for a redemption code: the held share count from StockNum (0.000
		// when missing) becomes availableAmount, then the row whose trimmed code equals stockCode
		// supplies the risk label and level.
		String sd = packet.response.getString("StockNum");
		if (sd == null) {
			sd = "0.000";
		}
		this.availableAmount = sd;
		
		int maxCount = packet.response.getInt("MaxCount");
		String resultGrid;
		if (maxCount > 0) {
			resultGrid = packet.response.getString("Grid");
			if (!AppUtil.isEmpty(resultGrid)) {
				// MaxCount counts data rows only, so one is added for the header: MaxCount 3
				// parses four rows and the loop reads rows 1 to 3.
				maxCount++;
				this.fundGrid = RequestPacket.parseGrid(resultGrid, maxCount);
				if ((this.fundGrid != null) && (this.fundGrid.length > 0)) {
					loadColumnIndexes(packet);//获取各个关键字列索引
					for(int i=1;i<fundGrid.length;i++){
						String[] row =fundGrid[i];
						if ((row == null) || (row.length <= 0)) {
							continue;
						}
						// Code, label and level columns are re-read for each row, with label and
						// level falling back to RiskLevelNameIndex and RiskLevelIndex; a row too
						// short for any of them is skipped.
						int fxjbdmIndex = packet.response.getInt("jjdmindex", -1);
						int fxjbnameIndex = packet.response.getInt("fxjbnameindex", -1);
						int fxjbIndex = packet.response.getInt("jjfxjbindex", -1);
						if (fxjbnameIndex < 0) {
							fxjbnameIndex = packet.response.getInt("RiskLevelNameIndex", -1);
						}
						if (fxjbIndex < 0) {
							fxjbIndex = packet.response.getInt("RiskLevelIndex", -1);
						}
						if (fxjbdmIndex < 0 || fxjbnameIndex < 0 || fxjbIndex < 0 ||
								fxjbdmIndex >= row.length ||
								fxjbnameIndex >= row.length || fxjbIndex >= row.length) {
							continue;
						}
						String fxjbdm = row[fxjbdmIndex];
						if (!stockCode.equals(fxjbdm.trim())) {
							continue;
						}
						this.riskLevelName = row[fxjbnameIndex];
						this.riskLevel = AppUtil.toInt(row[fxjbIndex]);
						// Stops at the first matching row; with no match the risk fields keep
						// their earlier values.
						return true;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * 基金风险等级
	 * */
	protected boolean loadRiskLevel(RequestPacket datas) {
		
		// Parses the 561 reply into a local grid that shadows the fundGrid field, so the field is
		// untouched; only the matching row's risk label and level and the Flag and FmFlag values
		// are stored.
		int nRecordCount = datas.response.getInt("MaxCount");
		String szGrid = datas.response.getString("Grid");
		if (AppUtil.isEmpty(szGrid)) {
			return true;
		}
		if (nRecordCount <= 0) {
			// Without a positive MaxCount the rows are counted with countRows using 10, and one is
			// then added for the header row, as in loadFundRows.
			nRecordCount = RequestPacket.countRows(szGrid, 10);
		}
		nRecordCount++;
		String[][] fundGrid = RequestPacket.parseGrid(szGrid, nRecordCount);
		// An empty grid or one with only a header returns before Flag and FmFlag are read, so they
		// keep earlier values.
		if ((fundGrid == null) || (fundGrid.length <= 1)) {
			return true;
		}
		for (int i = 1; i < fundGrid.length; i++) {
			String[] strings = fundGrid[i];
			if ((strings == null) || (strings.length <= 0)) {
				continue;
			}

			int jjdmIndex = datas.response.getInt("jjdmindex", -1);
			int fxjbnameIndex = datas.response.getInt("fxjbnameindex", -1);
			int fxjbIndex = datas.response.getInt("jjfxjbindex", -1);
			if (fxjbnameIndex < 0)
				fxjbnameIndex = datas.response.getInt("RiskLevelNameIndex", -1);
			if (fxjbIndex < 0)
				fxjbIndex = datas.response.getInt("RiskLevelIndex", -1);

			if ((jjdmIndex < 0) || (fxjbnameIndex < 0) || (fxjbIndex < 0)
					|| (jjdmIndex >= strings.length)
					|| (fxjbnameIndex >= strings.length)
					|| (fxjbIndex >= strings.length)) {
				continue;
			}

			String jjdm = strings[jjdmIndex];

			if (!stockCode.equals(jjdm.trim())) {
				continue;
			}

			this.riskLevelName = strings[fxjbnameIndex];
			this.riskLevel = AppUtil.toInt(strings[fxjbIndex]);
			break;
		}

		this.flag = datas.response.getString("Flag", "");
		if (AppUtil.isEmpty(this.flag)) {
			this.flag = "";
		}
		this.fmFlag = datas.response.getString("FmFlag", "");
		if (AppUtil.isEmpty(this.fmFlag)) {
			this.fmFlag = "";
		}
		
		return true;
	}
	
	/**
	 * 可开户基金公司列表
	 * */
	private boolean loadOpenableFunds(RequestPacket request){
		// Parses the 154 reply into the company list: names go to fundNames and codes to
		// companyCodeList in the same order, and selectedIndex returns to 0. The method returns
		// true on every path, including the no-record dialog.
		boolean success = true;
		int count = request.response.getInt("MaxCount");
		String grid;
		if(count>0){
			grid = request.response.getString("Grid");
			if (!(AppUtil.isEmpty(grid))) {
				
				int maxCount = RequestPacket.countRows(grid, 13);
				String[][] resultGrid = RequestPacket.parseGrid(grid, maxCount);

				if ((resultGrid != null) && (resultGrid.length > 0)) {
					fundNames.clear();
					companyCodeList.clear();
					selectedIndex = 0;

					// Unlike the other loaders, missing column keys default to 0 for the code and
					// 1 for the name instead of -1.
					int jjgscodeIndex = request.response.getInt("jjgsdm", 0);
					int jjgsnameIndex = request.response.getInt("jjgsmc", 1);

					for (int i = 1; i < resultGrid.length; i++) {
						String[] row = resultGrid[i];
						if (row == null || row.length <= 0
								|| jjgscodeIndex < 0
								|| jjgscodeIndex >= row.length
								|| jjgsnameIndex < 0
								|| jjgsnameIndex >= row.length) {
							continue;
						}
						String companycode = row[jjgscodeIndex];
						String companyname = row[jjgsnameIndex];
						if (AppUtil.isEmpty(companycode)
								|| AppUtil.isEmpty(companyname)) {
							companycode = "";
						}

						// 排错
						if ((AppUtil.isProductFundPage(pageConfig.pageId) && !(AppUtil
								.isProductFundCode(companycode, false)))
								|| -1 != companycode.indexOf("处理成功")
								|| -1 != companycode.indexOf("查无记录")
								|| -1 != companyname.indexOf("处理成功")
								|| -1 != companyname.indexOf("查无记录")) {
							continue;
						}

						if (AppUtil.isProductFundPage(pageConfig.pageId)) {
							if (AppUtil.isProductFundCode(companycode, false)) {
								fundNames.add(companyname);
								companyCodeList.add(companycode);
							}
						} else {
							fundNames.add(companyname);
							companyCodeList.add(companycode);
						}
					}
					if(fundNames!=null&&fundNames.size()>0){
						success = true;
					}else{
						// With no usable company, the no-record notice uses dialog id 941, whose
						// answer onDialogResult ignores.
						showDialog(941, pageManager.dialogTitle, "查无可开户基金记录!", 3);
					}
				}
			}
			
		}
		
		return success;
	}
	
	private void showResult(RequestPacket datas){
		// Shows the order reply message, or a default success text when it is empty, in dialog
		// 941, whose answer onDialogResult ignores; onRequestDone clears the inputs for the same
		// actions.
		if(AppUtil.isEmpty(datas.message))
			datas.message = "操作成功！";
		showDialog(941, pageManager.dialogTitle, datas.message, 1);
	}

	private boolean showConfirmDialog(RequestPacket datas) {
		// Handles the 6030 pre-check reply. An empty grid, fewer than two rows, or error code 0 in
		// column 0 of the last row goes straight to validateAndSubmit. Any other code shows column
		// 1's message with a forced-order button on 2501 and 2502, a plain confirm elsewhere; the
		// dialog id is 6030, so index 23 in onDialogResult runs validateAndSubmit.
		String grid = datas.response.getString("Grid");
		if (AppUtil.isEmpty(grid)) {
			validateAndSubmit();
			return true;
		}
		int maxCount = RequestPacket.countRows(grid, 10);
		
		if (maxCount < 2) {
			validateAndSubmit();
			return true;
		}
		
		String[][] resultGrid = RequestPacket.parseGrid(grid, maxCount);
		
		int errorCode = AppUtil.toInt(resultGrid[(resultGrid.length - 1)][0]);
		String msg = resultGrid[(resultGrid.length - 1)][1];
		if (errorCode == 0) {
			validateAndSubmit();
		} else {
			String btns = "确定";
			switch (pageConfig.pageId) {
				case 2501:
					btns = "强制认购";
					break;
				case 2502:
					btns = "强制申购";
					break;
				default:
					break;
			}
			// The buttons parameter lists choices as index=label lines separated by CR LF, here 1
			// for the forced order and 0 for cancel.
			AppUtil.setParam("PARAM_DialogBUTTONS", "1="+ btns + "\r\n" + "0="+"取消");
			showDialog(datas.action, pageManager.dialogTitle, msg, 0);
		}
		return true;
	}
	
	private byte[] putListParams(RequestPacket datas) {
		// Actions 150 and 151 ask for up to 100 rows from position 1 for stockCode and the login
		// account, using lower-case startpos and maxcount keys unlike the other builders.
		try {
			datas.clearParams();
			datas.put("startpos", "1");
			datas.put("maxcount", "100");
			datas.put("StockCode", this.stockCode);
			datas.put("NeedCheck", "0");
			datas.put("Account", AppState.accountInfo.account);
			datas.put("CommBatchEntrustInfo", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 查询可认购信息
	 * @param datas
	 * @return
	 */
	private boolean loadBuyableFunds(RequestPacket datas) {
		// Handles the 353, 354, 664 and 665 replies. parseGrid gives the header row 0, which is
		// skipped, and MaxCount rows after it.
		int count = datas.response.getInt("MaxCount");
		String grid;
		if (count > 0) {
			grid = datas.response.getString("Grid");
			if (!(AppUtil.isEmpty(grid))) {
				int maxCount = count;
				String[][] resultGrid = RequestPacket.parseGrid(grid, maxCount);

				if ((resultGrid != null) && (resultGrid.length > 0)) {
					fundNames.clear();

					selectedIndex = 0;

					int i = 1;
					String[] row = null;
					// Columns come from jjdmindex and jjmcindex; a reply lacking either key lists
					// nothing and ends in the no-record dialog.
					int jjdm = datas.response.getInt("jjdmindex", -1);
					int jjmc = datas.response.getInt("jjmcindex", -1);
					while (i < resultGrid.length) {
						row = resultGrid[i];
						if (row == null || row.length <= 0
								|| jjdm < 0
								|| jjdm >= row.length || jjmc < 0
								|| jjmc >= row.length) {
							i++;
							continue;
						}
							
							String jjdmInfo = row[jjdm];
							// 排错
							if (AppUtil.isProductFundPage(pageConfig.pageId)
									&& !(AppUtil.isProductFundCode(jjdmInfo, true))) {
								i++;
								continue;
							}
						
						String jjmcInfo = "";
						if (!(AppUtil.isEmpty(jjdmInfo))) {
							// Entries are built as "(code)name", e.g. code 000001 and name Alpha
							// give (000001)Alpha; fillRowFields and onRequestDone later split or
							// match on these parentheses.
							jjmcInfo = "(" + jjdmInfo + ")"
									+ row[jjmc];
						}

						if (-1 != jjmcInfo.indexOf("处理成功")
								|| -1 != jjmcInfo.indexOf("查无记录")) {
							i++;
							continue;
						}
						
						fundNames.add(jjmcInfo);
						
						i++;
					}
					// Both outcomes return true; an empty list shows a page-specific no-record
					// dialog instead of the list.
					if(fundNames!=null&&fundNames.size()>0){
						return true;
					}else{
						// 查无记录
						String msg = "查无基金记录!";
						if(pageConfig.pageId==2501){
							msg = "查无可认购基金";
						}else if(pageConfig.pageId == 2502){
							msg = "查无可申购基金";
						}
						showDialog(941, pageManager.dialogTitle, msg, 3);
					}
				}
			}
		}
		return true;
	}
	
	/**
	 *  可赎回、可分红、可转换基金列表 
	 */
	private boolean loadRedeemableFunds(RequestPacket datas) {
		
		// Parses the 137 reply shared by redemption, dividend and conversion pages. Rows are read
		// from index 0, and each row with valid code and name columns that passes the product
		// check adds a "(code)name" entry; dividend pages also collect the currentset column and
		// the conversion page the JJGSDM column.
		datas.response.getInt("MaxCount");
		String gridz = datas.response.getString("Grid");
		if (gridz != null) {
			// MaxCount is not used here; the row count comes from countRows on the grid.
			int index = RequestPacket.countRows(gridz, 13);
			String[][] resultGrid = RequestPacket.parseGrid(gridz, index);

			if ((resultGrid != null) && (resultGrid.length > 0)) {
				int jjdmidx = datas.response.getInt("jjdmindex", -1);
				int set = datas.response.getInt("currentset", -1);
				int jjmcidx = datas.response.getInt("jjmcindex", -1);
				int jjgsdmidx = datas.response.getInt("JJGSDM", -1);
				fundNames.clear();
				currentSets.clear();
				companyCodes.clear();

				for (int i = 0; i < resultGrid.length; i++) {

					String[] row = resultGrid[i];

					if (row == null || jjdmidx < 0
							|| jjdmidx >= resultGrid[i].length
							|| jjmcidx < 0
							|| jjmcidx >= resultGrid[i].length) {
						continue;
					}
					String id = row[jjdmidx];
					if (AppUtil.isProductFundPage(pageConfig.pageId)
							&& !(AppUtil.isProductFundCode(id, true))) {
						continue;
					}
					String name = "";

					if (!AppUtil.isEmpty(id)) {
						name = "(" + id + ")"
								+ row[jjmcidx];
					}

					if (!AppUtil.isEmpty(name)
							&& -1 == name.indexOf("处理成功")
							&& -1 == name.indexOf("查无记录")) {
						fundNames.add(name);
					}
					// 当前分红设置
					if ((pageConfig.pageId == 2516 || pageConfig.pageId == 4160)
							&& set >= 0 && set < resultGrid[i].length) {
						currentSets.add(resultGrid[i][set]);
					}
					// 转换时记录基金公司代码
					if (pageConfig.pageId == 2517
							&& jjgsdmidx >= 0
							&& jjgsdmidx < resultGrid[i].length) {
						companyCodes.add(resultGrid[i][jjgsdmidx]);
					}
				}
				if (fundNames != null && fundNames.size() > 0) {
					return true;
				}else{
					String msg = "基金信息";
					if(pageConfig.pageId==2516){
						msg = "可分红基金";
					}else if(pageConfig.pageId == 2503){
						msg = "可赎回基金";
					}else if(pageConfig.pageId == 2517){
						msg = "可转换基金";
					}
					// The no-record text is 查无 followed by the page label, e.g. 查无可赎回基金 on page
					// 2503.
					showDialog(941, pageManager.dialogTitle, "查无" + msg, 3);
				}
			}
		}
		return true;
	}

	/**
	 * 查询可用额度
	 * @param datas
	 * @return
	 */
	private boolean loadCurrencyBalance(RequestPacket datas) {
		// Parses the 132 reply: each row whose currency column is 人民币 writes its usable column to
		// availableAmount, so the last such row wins. The usable index is checked against row 0's
		// width.
		int count = datas.response.getInt("MaxCount");
		String grid;
		if (count > 0) {
			grid = datas.response.getString("Grid");
			if (grid != null) {

				int maxCount = RequestPacket.countRows(grid, 10);
				String[][] resultGrid = RequestPacket.parseGrid(grid, maxCount);
				int usableIndex = datas.response.getInt("usableindex", -1);
				int currencyIndex = datas.response.getInt("currencyindex", -1);
				int i = 0;
				while (i < resultGrid.length) {
					if (resultGrid[i][currencyIndex].equals("人民币")
							&& usableIndex >= 0
							&& usableIndex < resultGrid[0].length) {
						availableAmount = resultGrid[i][usableIndex];
					}
					i++;
				}
			}
		}
		return true;
	}

	/**
	 * 解析风险评估结果
	 * @param datas
	 * @return
	 */
	private boolean handleRiskEvaluation(RequestPacket datas) {
		
		datas.response.getInt("MaxCount");
		// Handles the 189 reply on the account's risk assessment. valid_date and today's date
		// string are both turned into integers and compared; an earlier valid_date, outside broker
		// types 2100 and 2000, clears the stored level and asks for re-assessment with dialog id
		// 189, where index 23 opens page 2150.
		String valid_date = datas.response.getString("valid_date");
		String str_time_now = pageManager.todayDateString();
		if (AppUtil.toInt(valid_date) < AppUtil.toInt(str_time_now)
				&& AppState.config.brokerType != 2100 && AppState.config.brokerType != 2000) {// 测评已经到期
			AppState.accountInfo.riskLevel = -1;
			AppState.accountInfo.riskLevelName = "";
			showDialog(datas.action, pageManager.dialogTitle, "您的风险测评已过期，是否重新测评?", 0);
		} else {
			String grid = datas.response.getString("Grid");
			if (AppUtil.isEmpty(grid)) {
				// With no grid, the reply's error code and message are stored as the account level
				// and label, then event 1104 continues the order through onAction.
				AppState.accountInfo.riskLevel = datas.errorCode;
				AppState.accountInfo.riskLevelName = datas.message;
				onAction(new ActionEvent("", "1104", new PageConfig(0, 0, 0, 0), 0));
			} else {
				int resltCount = RequestPacket.countRows(grid, 10);
				if (resltCount <= 0) {
					if (datas.message != null && !datas.message.equals(""))
						showDialog(941, "", datas.message, 1);
					else
						showDialog(941, "", datas.message, 1);
				} else {
					String[][] resultGrid = RequestPacket.parseGrid(grid, resltCount);

					int khfxjbindex = datas.response.getInt("KHFXJBIndex", -1);
					int khfxjbnameindex = datas.response.getInt("KHFXJBNameIndex", -1);
					if(khfxjbindex < 0)
						khfxjbindex = datas.response.getInt("risklevelIndex", -1);
					if(khfxjbnameindex < 0)
						khfxjbnameindex = datas.response.getInt("risklevelnameIndex", -1);
					
					// Level and label come from the last row, using KHFXJBIndex and
					// KHFXJBNameIndex or their risklevel fallbacks; event 1104 then resumes
					// validateAndSubmit.
					AppState.accountInfo.riskLevel = AppUtil.toInt(resultGrid[(resultGrid.length - 1)][khfxjbindex]);
					AppState.accountInfo.riskLevelName = resultGrid[(resultGrid.length - 1)][khfxjbnameindex];
					onAction(new ActionEvent("", "1104", new PageConfig(0, 0, 0, 0), 0));
				}
			}
		}
		return true;
	}

	/**
	 * 按页面发送委托请求
	 */
	public void sendTradeRequest() {
		// Clearing pendingTag stops onRequestDone from reopening a list after the order reply.
		pendingTag = "";
		requestPending = true;
		RequestPacket packet = null;
		// Page ids map to actions: 2501/4152 to 144, 2502/4153 to 139, 2503/4154 to 140, 2504 to
		// 146, 2505 to 147, 2506 to 148, 2516/4160 to 142, 2517 to 143, and 2527/2537/4161 to 153;
		// other pages send nothing.
		switch (pageConfig.pageId) {
			case 2501:
			case 4152:
				packet = new RequestPacket(144, 1, this);
				break;
			case 2502:
			case 4153:
				packet = new RequestPacket(139, 1, this);
				break;
			case 2503:
			case 4154:
				packet = new RequestPacket(140, 1, this);
				break;
			case 2504:
				packet = new RequestPacket(146, 1, this);
				break;
			case 2505:
				packet = new RequestPacket(147, 1, this);
				break;
			case 2506:
				packet = new RequestPacket(148, 1, this);
				break;
			case 2516:
			case 4160:
				packet = new RequestPacket(142, 1, this);
				break;
			case 2517:
				packet = new RequestPacket(143, 1, this);
				break;
			case 2527:
			case 2537:
			case 4161:
				packet = new RequestPacket(153, 1, this);
				break;
			default:
				break;
		}
		if (packet != null) {
			packet.showProgress = false;
			packet.send();
		}
	}

	/**
	 * 校验输入并弹出委托确认框
	 */
	public void validateAndSubmit() {
		// Checks run in a fixed order: agreement box, fund code, per-page fields, product code,
		// account choice, risk check, then the confirmation dialog. A failed check shows a dialog
		// and returns, so nothing after it runs.
		if (agreementCheck != null && !agreementCheck.isChecked()) {
			showDialog(941, pageManager.dialogTitle, "请签署基金开户协议", 3);
			return;
		}
		// A code of at least six characters is required except on the opening pages (2527, 2537,
		// 4161) and the conversion page, which reads its own codes below; e.g. a five-character
		// code on page 2502 stops here.
		if (pageConfig.pageId != 2527 && pageConfig.pageId != 4161 && pageConfig.pageId != 2517
				&& pageConfig.pageId != 2537
				&& (AppUtil.isEmpty(stockCode) || stockCode.length() < 6)) {
			showDialog(941, pageManager.dialogTitle, "基金代码错误!", 3);
			return;
		}

		String sCode = "";// 基金代码
		String sName = "";// 基金名称
		String sProp = "";
		String Price = "";// 申请金额或份额

		switch(pageConfig.pageId){
//			*************************基金认购*****************************************************
			case 2501:
			case 4152:{
				// The amount field text becomes Price; an empty field stops with a prompt naming
				// the field.
				Price = ViewHelper.getTextByTag(this, "tradefund_rengou_jine");
				sCode = ViewHelper.getTextByTag(this, "tradefund_rengou_jjcode");
				sName = ViewHelper.getTextByTag(this, "tradefund_rengou_jjname");
				sProp = "认购金额";
				if(Price.equals("")){
					showDialog(941, pageManager.dialogTitle, "请输入"+sProp, 3);
					return;
				}
				break;
			}
//			*************************基金申购*****************************************************
			case 2502:
			case 4153:{
				Price = ViewHelper.getTextByTag(this, "tradefund_shengou_jine");
				sCode = ViewHelper.getTextByTag(this, "tradefund_shengou_jjcode");
				sName = ViewHelper.getTextByTag(this, "tradefund_shengou_jjname");
				sProp = "申购金额";
				if(Price.equals("")){
					showDialog(941, pageManager.dialogTitle, "请输入"+sProp, 3);
					return;
				}

				break;
			}
//			*************************基金赎回*****************************************************
			case 2503:
			case 4154:{
				Price = ViewHelper.getTextByTag(this, "tradefund_shuhui_jine");
				sCode = ViewHelper.getTextByTag(this, "tradefund_shuhui_jjcode");
				sName = ViewHelper.getTextByTag(this, "tradefund_shuhui_jjname");
				sProp = "赎回份额";
				if(Price.equals("")){
					showDialog(941, pageManager.dialogTitle, "请输入"+sProp, 3);
					return;
				}

				break;
			}
//			*************************基金认购 场内基金*****************************************************
			case 2504:{
				Price = ViewHelper.getTextByTag(this, "tradefundin_rengou_jine");
				sCode = ViewHelper.getTextByTag(this, "tradefundin_rengou_jjcode");
				sName = ViewHelper.getTextByTag(this, "tradefundin_rengou_jjname");
				sProp = "认购金额";
				if(Price.equals("")){
					showDialog(941, pageManager.dialogTitle, "请输入"+sProp, 3);
					return;
				}
				break;
			}
//			*************************基金申购 场内基金*****************************************************
			case 2505:{
				Price = ViewHelper.getTextByTag(this, "tradefundin_shengou_jine");
				sCode = ViewHelper.getTextByTag(this, "tradefundin_shengou_jjcode");
				sName = ViewHelper.getTextByTag(this, "tradefundin_shengou_jjname");
				sProp = "申购金额";
				if(Price.equals("")){
					showDialog(941, pageManager.dialogTitle, "请输入"+sProp, 3);
					return;
				}
				break;
			}
//			*************************基金赎回 场内基金*****************************************************
			case 2506:{
				Price = ViewHelper.getTextByTag(this, "tradefundin_shuhui_jine");
				sCode = ViewHelper.getTextByTag(this, "tradefundin_shuhui_jjcode");
				sName = ViewHelper.getTextByTag(this, "tradefundin_shuhui_jjname");
				sProp = "赎回份额";
				if(Price.equals("")){
					showDialog(941, pageManager.dialogTitle, "请输入"+sProp, 3);
					return;
				}
				break;
			}
//			*************************基金转换*****************************************************
			case 2517:{
				sCode = ViewHelper.getTextByTag(this, "tradefund_zhuanhuan_outcode");
				String inCode = ViewHelper.getTextByTag(this, "tradefund_zhuanhuan_incode");
				Price = ViewHelper.getTextByTag(this, "tradefund_zhuanhuan_fene");
				
				// Conversion takes both codes and the share count from the form and stores the
				// codes in stockCode and inFundCode for putTradeParams.
				stockCode = sCode;
				if(AppUtil.isEmpty(stockCode)){
					showDialog(941, pageManager.dialogTitle, "请输入转出基金代码!", 3);
					return;
				}
				inFundCode = inCode;
				if(AppUtil.isEmpty(inFundCode)){
					showDialog(941, pageManager.dialogTitle, "请输入转入基金代码!", 3);
					return;
				}
				if(AppUtil.isEmpty(Price)){
					showDialog(941, pageManager.dialogTitle, "请输入转换份额!", 3);
					return;
				}
				break;
			}
//			*************************基金开户*****************************************************
			case 2527:
			case 4161:{
				sCode = ViewHelper.getTextByTag(this, "tradefund_kaihu_jjgsname");
				if(AppUtil.isEmpty(sCode)){
					showDialog(941, pageManager.dialogTitle, "基金公司信息错误!", 3);
					return;
				}
				// The new-account field is read here; when empty, newAccount is kept as an empty
				// string and left out of the confirmation text.
				newAccount = ViewHelper.getTextByTag(this, "tradefund_kaihu_addkaihuaccount");
				if (AppUtil.isEmpty(newAccount)) {
					newAccount = "";
				}
				break;
			}
			default:
				break;
		}
		
		//生成系统对话框初始数据值
		String message = "基金代码："
				+ sCode
				+ "\r\n"
				+ "基金名称："
				+ sName
				+ "\r\n"
				+ sProp
				+ "："
				+ Price
				+ "\r\n"
				+ "是否同意发出该笔委托?";
		 switch(pageConfig.pageId){
			 case 2501:
			 case 2502:
			 case 2503:
			 case 2504:
			 case 2505:
			 case 2506:
			 case 4152:
			 case 4153:
			 case 4154:{
				 if(Price.equals("")){
					 showDialog(941, pageManager.dialogTitle, "请输入"+sProp, 3);
					 return;
				 }
				 break;
			 }
			 case 2516:{
				 // Dividend pages confirm the code, the company name and the dividend label at
				 // dividendType.
				 message = "基金代码: " + stockCode + "\r\n" + "基金名称: " + companyName + "\r\n" + "分红方式: " + (String) dividendTypes.get(dividendType) + "\r\n";
				 break;
			 }
			 case 2517:{
				 message ="转出代码: "+sCode+"\r\n"+"转入代码: "+inFundCode+"\r\n"+"转换份额: "+Price+"\r\n";
				 break;
			 }
			case 2527:
			case 2537:
			case 4161:{
				message = "基金公司代码: "+ companyCode+ "\r\n" + "基金公司名称: " + companyName + "\r\n";
				if(!AppUtil.isEmpty(newAccount)){
					message += "新增基金账号：" + newAccount +"\r\n";
				}
				// The company name check comes after the message is built but before anything is
				// shown.
				if(companyName.equals("")){
					showDialog(941, pageManager.dialogTitle, "基金公司不能为空", 3);
					return;
				}
				break;
			}
			case 4160:{
				sCode = stockCode;
				// sCode is set so that the product-code test below checks stockCode on this page.
				message = "基金代码: " + stockCode + "\r\n" + "基金名称: " + companyName + "\r\n" + "分红方式: " + (String) dividendTypes.get(dividendType) + "\r\n";
				break;
			}
			default:
				break;
		}

		// Product pages other than 4161 need sCode to pass isProductFundCode; a failure only shows
		// the prompt.
		if(AppUtil.isProductFundPage(pageConfig.pageId) && pageConfig.pageId!=4161 && !AppUtil.isProductFundCode(sCode, false))
		{
			showDialog(941, pageManager.dialogTitle,"请输入正确的紫金理财产品代码!",3);

		}else{

			switch (pageConfig.pageId) {
			case 2504:
			case 2505:
			case 2506:{
				// Exchange-listed orders need a selected account row with at least two columns,
				// because putOrderParams reads columns 0 and 1 of it.
				if(selectedIndex<0||accountGrid==null||selectedIndex >= accountGrid.length||accountGrid[selectedIndex].length < 2){
					showDialog(941, pageManager.dialogTitle, "请选择股东代码!", 3);
					return;
				}
				break;
			}
			default:{
				break;
			}
			}

			// price only changes when an amount was read, so on dividend and opening pages it
			// keeps its earlier value.
			if (!AppUtil.isEmpty(Price)) {
				price = Price;
			}
			switch(pageConfig.pageId){
				case 2501:
				case 2502:{
					if (AppState.config.needsRiskCheck()) {
						// 尚未取得客户风险等级时先查询
						if (AppState.accountInfo.riskLevel < 0) {
							// With the account level still unknown, the 189 query is sent and this
							// call ends; handleRiskEvaluation later raises event 1104, and
							// onAction calls validateAndSubmit again with the level stored.
							RequestPacket packet = new RequestPacket(189, 1, this);
							if (packet != null) {
								packet.showProgress = false;
								packet.send();
								return;
							}
							break;
						}
						if (AppState.config.brokerType != 2100 && AppState.config.brokerType != 2101) {
							// Outside broker types 2100 and 2101 a warning appears when the
							// account level is below the fund level, e.g. account 2 and fund 3.
							// The warning uses the page id as dialog id, so accepting it with
							// index 23 sends the order directly without the confirmation text.
							if (AppState.accountInfo.riskLevel < riskLevel) {
								showDialog(pageConfig.pageId, pageManager.dialogTitle,
										String.format(AppState.activity.getResources()
												.getString(AppUtil.getStringId(AppState.activity, "tzt_fund_fengxitishi")),
												riskLevelName, AppState.accountInfo.riskLevelName), 0);
								return;
							}
							break;
						}
						// For broker types 2100 and 2101 a table decides: account 4 accepts fund
						// levels 0 to 5, 3 accepts 0 to 3 and 5, 2 accepts 0 to 2 and 5, 1 accepts
						// 0, 1 and 5, and 0 only 0. Fund level -1 or an account level above 4
						// matches no row and warns; e.g. account 3 with fund 4 is warned.
						if(AppState.accountInfo.riskLevel == 4
								&&(riskLevel == 0||riskLevel == 1||riskLevel == 2||riskLevel == 3||riskLevel == 4||riskLevel == 5)
								||AppState.accountInfo.riskLevel == 3
								&&(riskLevel == 0||riskLevel == 1||riskLevel == 2||riskLevel == 3||riskLevel == 5)
								||AppState.accountInfo.riskLevel == 2
								&&(riskLevel == 0||riskLevel == 1||riskLevel == 2||riskLevel == 5)
								||AppState.accountInfo.riskLevel == 1
								&&(riskLevel == 0||riskLevel == 1||riskLevel == 5)
								||AppState.accountInfo.riskLevel == 0
								&&riskLevel == 0){
							break;
						}
						showDialog(pageConfig.pageId, pageManager.dialogTitle,
								String.format(AppState.activity.getResources()
										.getString(AppUtil.getStringId(AppState.activity, "tzt_fund_fengxitishi")),
										riskLevelName, AppState.accountInfo.riskLevelName), 0);
						return;
					}
					break;
				}
				default:{
					break;
				}
			}
			// The confirmation uses the page id as dialog id; onDialogResult sends the order on
			// index 23.
			showDialog(pageConfig.pageId, "", message, 0);
		}
	}
	
	public void applyFieldAction(View view, final int code, String item) {
		// Dispatches on the view's tag. Code -1 wires a field (click listener, text watcher, input
		// filter or type), code 1 opens the cached list or stores the tag in pendingTag and calls
		// requestData, and code 2 writes item into the field, also updating stockCode, companyName
		// or companyCode for some tags. Null or untagged views are ignored.
		if (view == null) {
			return;
		}
		String viewtag = (String) view.getTag();
		if(AppUtil.isEmpty(viewtag)){
			return;
		}
		// 认购-可认购基金
		if (viewtag.equals("tradefund_rengou_kerengou")) {
			if (code == -1) {
				if (view instanceof TextView) {
					view.setOnClickListener(clickListener);
				}
				// On broker types 1300 and 3300 the list field, when it is a tztEditText, gets a
				// drop-down background and a PanelDropDownListener for this tag.
				if((AppState.config.brokerType==1300||AppState.config.brokerType==3300)
						&& view instanceof tztEditText){
					tztEditText edit = (tztEditText) view;
					edit.setDropDownBackground(getResources().getDrawable(AppUtil.getDrawableId(AppState.activity,"tzt_edittext_dlgbg")), true);
					edit.setResultCallback(new PanelDropDownListener(this, viewtag));
				}
			} else if (code == 1) {
				//基金列表下拉选择
				if (fundNames != null && fundNames.size() > 0) {
					showSelectDialog("可认购基金");
				}else{
					pendingTag = viewtag;
					requestData(false);
				}
			} else if (code == 2) {
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		// 认购-基金代码
		} else if (viewtag.equals("tradefund_rengou_jjcode")) {
			if (code == -1) {
				if (view instanceof EditText) {
					watchEditText((EditText) view);
					// Writes the current stockCode, not item, into the code field right after the
					// watcher is added.
					applyFieldAction((EditText) view, 2, stockCode);
				}
			} else if (code == 1) {
				pendingTag = viewtag;
				requestData(false);
			} else if (code == 2) {
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		// 认购-认购金额，无需处理
		} else if (viewtag.equals("tradefund_rengou_jine")) {
		// 认购-基金名称
		} else if (viewtag.equals("tradefund_rengou_jjname")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 认购-基金状态
		} else if (viewtag.equals("tradefund_rengou_jjstate")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 认购-可用额
		} else if (viewtag.equals("tradefund_rengou_keyongjine")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 认购-基金净值
		} else if (viewtag.equals("tradefund_rengou_jjjingzhi")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 申购-可申购基金
		} else if (viewtag.equals("tradefund_shengou_kerengou")) {
			if (code == -1) {
				if (view instanceof TextView) {
					view.setOnClickListener(clickListener);
				}
			} else if (code == 1) {
				if (fundNames != null && fundNames.size() > 0) {
					showSelectDialog("可申购基金");
				}else{
					pendingTag = viewtag;
					requestData(false);
				}
			} else if (code == 2) {
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		// 申购-基金代码
		} else if (viewtag.equals("tradefund_shengou_jjcode")) {
			if (code == -1) {
				if (view instanceof EditText) {
					watchEditText((EditText) view);
					applyFieldAction((EditText) view, 2, stockCode);
				}
			} else if (code == 1) {
				pendingTag = viewtag;
				requestData(false);
			} else if (code == 2) {
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		// 申购-申购金额
		} else if (viewtag.equals("tradefund_shengou_jine")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 申购-基金名称
		} else if (viewtag.equals("tradefund_shengou_jjname")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 申购-基金状态
		} else if (viewtag.equals("tradefund_shengou_jjstate")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 申购-可用额
		} else if (viewtag.equals("tradefund_shengou_keyongjine")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 申购-基金净值
		} else if (viewtag.equals("tradefund_shengou_jjjingzhi")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 赎回-可赎回基金
		} else if (viewtag.equals("tradefund_shuhui_kerengou")) {
			if (code == -1 && view instanceof TextView) {
				view.setOnClickListener(clickListener);
			}
			if (code ==1) {
				if (fundNames != null && fundNames.size() > 0) {
					showSelectDialog("可赎回基金");
				}else{
					pendingTag = viewtag;
					requestData(false);
				}
			}else if(code ==2){
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		// 赎回-基金代码
		} else if (viewtag.equals("tradefund_shuhui_jjcode")) {
			if (code == -1) {
				if (view instanceof EditText) {
					watchEditText((EditText) view);
					applyFieldAction((EditText) view, 2, stockCode);
				}
			} else if (code == 1) {
				pendingTag = viewtag;
				requestData(false);
			} else if (code == 2) {
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		// 赎回-赎回份额
		} else if (viewtag.equals("tradefund_shuhui_jine")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 赎回-基金名称
		} else if (viewtag.equals("tradefund_shuhui_jjname")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 赎回-基金状态
		} else if (viewtag.equals("tradefund_shuhui_jjstate")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 赎回-可用份额
		} else if (viewtag.equals("tradefund_shuhui_keyongfene")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 赎回-基金净值
		} else if (viewtag.equals("tradefund_shuhui_jjjingzhi")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 开户-基金公司名称
		} else if (viewtag.equals("tradefund_kaihu_jjgsname")) {
			if (code == 1) {
				if (fundNames != null && fundNames.size() > 0) {
					showSelectDialog("可开户基金");
				}else{
					pendingTag = viewtag;
					requestData(false);
				}
			} else if (code == 2) {
				companyName = item;
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		// 开户-基金公司代码
		} else if (viewtag.equals("tradefund_kaihu_jjgscode")) {
			// The code comes from companyCodeList at selectedIndex, not from item, and only when
			// the two opening lists have the same size.
			if (code == 2 && fundNames.size()==companyCodeList.size()) {
				String companyCode = (String)companyCodeList.get(selectedIndex);
				if(companyCode ==null ){
					companyCode = "";
				}
				this.companyCode = companyCode;
				ViewHelper.setTextByTag(this, viewtag, companyCode);
			}
		// 开户-新增账户
		} else if (viewtag.equals("tradefund_kaihu_addkaihuaccount")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 分红-可分红基金
		} else if (viewtag.equals("tradefund_fenhong_kefenhong")) {
			if (code == 1) {
				if (fundNames != null && fundNames.size() > 0) {
					showSelectDialog("可分红基金");
				}else{
					pendingTag = viewtag;
					requestData(false);
				}
			}
			if (code == 2) {
				// Sets stockCode as well, so putTradeParams sends the picked fund for action 142.
				stockCode = item;
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		// 分红-基金名称
		} else if (viewtag.equals("tradefund_fenhong_jjname")) {
			if(code == 2){
				companyName = item;
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		} else if (viewtag.equals("tradefund_fenhong_jjcurrendset")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		} else if (viewtag.equals("tradefund_fenhong_jjfenhongtype")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 转换-可转换基金
		} else if (viewtag.equals("tradefund_zhuanhuan_kezhuanhuan")) {
			if (code == -1) {
				view.setOnClickListener(clickListener);
			} else if (code == 1) {
				if (fundNames != null && fundNames.size() > 0) {
					showSelectDialog("可转换基金");
				}else{
					pendingTag = viewtag;
					requestData(false);
				}
			} else if (code == 2) {
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		// 转换-转出基金代码
		} else if (viewtag.equals("tradefund_zhuanhuan_outcode")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 转换-转入基金代码
		} else if (viewtag.equals("tradefund_zhuanhuan_incode")) {
			if (code == -1) {
				if (view instanceof EditText) {
					initInputView(true,(EditText) view);
					((EditText) view).setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
					watchEditText((EditText)view);
				}
			} else if (code == 1 && view instanceof tztSpinner) {
				// Only a spinner triggers this: the company code of the conversion row at
				// selectedIndex is stored and query 145 lists that company's funds; an
				// out-of-range index or an empty code sends nothing.
				if (selectedIndex >= 0 && companyCodes != null	&& companyCodes.size() > 0	&& selectedIndex < companyCodes.size()) {
					companyCode = (String) companyCodes.get(selectedIndex);
					if(!AppUtil.isEmpty(companyCode)){
						pendingTag = viewtag;
						requestData(false);
					}
				}
			} else if (code == 2) {
				// 下拉列表时更新可转入基金
				if(view instanceof tztSpinner){
					// The spinner is rebuilt from the code column of fundGrid rows from 1,
					// skipping the header, and selects its first entry; with one row or none it is
					// left unchanged.
					if (fundGrid != null && fundGrid.length > 1) {
						ArrayAdapter spinnerAdapter = new ArrayAdapter(AppState.activity,
								android.R.layout.simple_spinner_item);
						spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						for (int i = 1; i < fundGrid.length; i++) {
							if (fundCodeIndex >= 0 && fundCodeIndex < fundGrid[i].length) {
								spinnerAdapter.add(fundGrid[i][fundCodeIndex]);
							}
						}
						tztSpinner spinner = (tztSpinner) view;
						spinner.setAdapter(spinnerAdapter);
						spinner.setSelection(0);
						return;
					}
				}else{
					ViewHelper.setTextByTag(this, viewtag, item);
				}
			}
		// 转换-可转换份数
		} else if (viewtag.equals("tradefund_zhuanhuan_maxcount")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 转换-转换份额
		} else if (viewtag.equals("tradefund_zhuanhuan_fene")) {
			if (code == -1) {
				((EditText) view).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			} else if (code == 2) {
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		// 场内认购-基金代码
		} else if (viewtag.equals("tradefundin_rengou_jjcode")) {
			if (code == -1) {
				if (view instanceof EditText) {
					watchEditText((EditText) view);
					applyFieldAction(view, 2, stockCode);
				}
			} else if (code == 1) {
				pendingTag = viewtag;
				requestData(false);
			} else if (code == 2) {
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		// 场内认购-股东代码
		} else if (viewtag.equals("tradefundin_rengou_account")) {
			if (code == -1) {
				view.setOnClickListener(clickListener);
			} else if (code == 1) {
				if(fundNames != null || fundNames.size() > 0)
					showSelectDialog("股东账号");
			} else if (code == 2) {
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		} else if (viewtag.equals("tradefundin_rengou_jjname")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		} else if (viewtag.equals("tradefundin_rengou_keyongjine")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		} else if (viewtag.equals("tradefundin_rengou_jjjingzhi")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 场内申购-基金代码
		} else if (viewtag.equals("tradefundin_shengou_jjcode")) {
			if (code == -1) {
				if (view instanceof EditText) {
					watchEditText((EditText) view);
					applyFieldAction(view, 2, stockCode);
				}
			} else if (code == 1) {
				pendingTag = viewtag;
				requestData(false);
			} else if (code == 2) {
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		// 场内申购-股东代码
		} else if (viewtag.equals("tradefundin_shengou_account")) {
			if (code == -1) {
				view.setOnClickListener(clickListener);
			} else if (code == 1) {
				if(fundNames != null || fundNames.size() > 0)
					showSelectDialog("股东账号");
			} else if (code == 2) {
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		} else if (viewtag.equals("tradefundin_shengou_jjname")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		} else if (viewtag.equals("tradefundin_shengou_keyongjine")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		} else if (viewtag.equals("tradefundin_shengou_jjjingzhi")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		// 场内赎回-基金代码
		} else if (viewtag.equals("tradefundin_shuhui_jjcode")) {
			if (code == -1) {
				if (view instanceof EditText) {
					watchEditText((EditText) view);
					applyFieldAction(view, 2, stockCode);
				}
			} else if (code == 1) {
				pendingTag = viewtag;
				requestData(false);
			} else if (code == 2) {
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		// 场内赎回-股东代码
		} else if (viewtag.equals("tradefundin_shuhui_account")) {
			if (code == -1) {
				view.setOnClickListener(clickListener);
			} else if (code == 1) {
				if(fundNames != null || fundNames.size() > 0)
					showSelectDialog("股东账号");
			} else if (code == 2) {
				ViewHelper.setTextByTag(this, viewtag, item);
			}
		} else if (viewtag.equals("tradefundin_shuhui_jjname")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		} else if (viewtag.equals("tradefundin_shuhui_keyongjine")) {
			if(code == 2){
				// The available amount prefers column 2 of the selected account row when that row
				// has more than two columns, and otherwise shows item.
				ViewHelper.setTextByTag(this, viewtag, (selectedIndex >= 0 && accountGrid!=null&&selectedIndex < accountGrid.length&& accountGrid[selectedIndex].length > 2) ? accountGrid[selectedIndex][2]: item);
			}
		} else if (viewtag.equals("tradefundin_shuhui_jjjingzhi")) {
			if(code == 2)
				ViewHelper.setTextByTag(this, viewtag, item);
		}
	}
	
	@Override
	public boolean onFinish(int type, int code, int action) {
		// onRequestDone runs only when the base class reports success, and receives the action
		// number as its trans argument.
		boolean result = super.onFinish(type, code, action);
		if(result){
			this.onRequestDone(action);
		}
		return result;
	}
	
	/**
	 * 文本输入框动态设置
	 * @param editText
	 */
	public void watchEditText(EditText editText){
		// Each call adds another watcher, so a field wired twice runs two watchers.
		editText.addTextChangedListener(new PanelTextWatcher(this,editText));
	}
	
	/**
	 * 对话框回调，936 为列表选择框
	 */
	@Override
	public void onDialogResult(int dialogId, int index, String text) {
		// Answers to dialog 941, the id this page uses for notices and errors, are ignored.
		if (dialogId == 941) {
			return;
		}
		if (dialogId == 936) {
			// A list pick stores the row and fills the fields with flag 1, so companion fields get
			// their text too.
			this.selectedIndex = index;
			fillRowFields(1);
		} else if (index == 23) {
			switch (dialogId) {
				case 189:
					changePage(2150, true);
					break;
				case 2501:
				case 2502:
				case 2503:
				case 2504:
				case 2505:
				case 2506:
				case 2516:
				case 2517:
				case 2527:
				case 2537:
				case 4152:
				case 4153:
				case 4154:
				case 4160:
				case 4161:
					sendTradeRequest();
					break;
				case 6030:
					validateAndSubmit();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * A negative error code goes through onFinish, which can also run onRequestDone,
	 * before dialog 938.
	 */
	@Override
	public void onRequestError(String message, int type, RequestPacket packet) {
		// The progress indicator is hidden only while a request is marked pending.
		if (requestPending) {
			showProgress(false, true, 100);
		}
		if (!AppUtil.isEmpty(message)) {
			// A negative error first runs onFinish with type 2 and then dialog 938; other errors
			// show as a message. packet must be non-null whenever message is non-empty.
			if (packet.errorCode < 0) {
				onFinish(2, packet.errorCode, packet.action);
				showDialog(938, "", message, 3);
			} else {
				showMessage(message, type);
			}
		}
	}
	
	/**
	 * Activation changes are ignored; onResume and the field actions start the queries.
	 */
	@Override
	public void setActive(boolean active) {
	}
	
	@Override
	public byte[] buildRequest(RequestPacket packet) {
		byte[] bs;
		// Maps each action to its parameter builder; every builder here returns null after filling
		// the packet, so this method returns null for all actions, including unknown ones.
		switch (packet.action) {
			case 132:
				bs = buildListParams(packet);
				break;
			case 137:
				bs = buildPageParams(packet);
				break;
			case 139:
			case 144:
				bs = putOrderParams(packet);
				break;
			case 140:
				bs = putOrderParams(packet);
				break;
			case 142:
				bs = putTradeParams(packet);
				break;
			case 143:
				bs = putTradeParams(packet);
				break;
			case 145:
				bs = buildFundParams(packet);
				break;
			case 146:
			case 147:
			case 148:
				bs = putOrderParams(packet);
				break;
			case 150:
			case 151:
				bs = putListParams(packet);
				break;
			case 153:
				bs = putTradeParams(packet);
				break;
			case 154:
				bs = buildListParams(packet);
				break;
			case 189:
				bs = buildEmptyRequest(packet);
				break;
			case 353:
			case 354:
			case 664:
			case 665:
				bs = buildFundListParams(packet);
				break;
			case 561:
				bs = buildFundQueryParams(packet);
				break;
			case 666:
				bs = buildFundParams(packet);
				break;
			case 6030:
				bs = buildFundSearchParams(packet);
				break;
			default:
				bs = null;
				break;
		}
		return bs;
	}
	
	/**
	 * Loader results are stored in fields and then applied by afterResponse, initData and
	 * refreshLayout. Replies 189 and 6030 and unknown actions return before those steps. An
	 * exception from initData is logged so the layout still refreshes.
	 */
	@Override
	public synchronized void onResponse(RequestPacket packet) {
		switch (packet.action) {
		case 132:
			loadCurrencyBalance(packet);
			break;
		case 137:
			loadRedeemableFunds(packet);
			break;
		case 139:
		case 140:
		case 142:
		case 143:
		case 144:
		case 146:
		case 147:
		case 148:
			// Order replies show the result and still go through afterResponse, initData and
			// refreshLayout.
			showResult(packet);
			break;
		case 145:
			loadFundTable(packet);
			break;
		case 150:
		case 151:
			loadFundInfo(packet);
			break;
		case 153:
			showResult(packet);
			break;
		case 154:
			loadOpenableFunds(packet);
			break;
		case 189:
			handleRiskEvaluation(packet);
			// 189 and 6030 continue the order flow themselves, so the refresh steps are skipped.
			return;
		case 353:
		case 354:
		case 664:
		case 665:
			loadBuyableFunds(packet);
			break;
		case 561:
			loadRiskLevel(packet);
			break;
		case 666:
			loadFundRows(packet);
			break;
		case 6030:
			showConfirmDialog(packet);
			return;
		default:
			return;
		}
		afterResponse(packet);
		try {
			initData();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}
		refreshLayout();
	}

	@Override
	public void onResume(boolean isMarket) {
		super.onResume(isMarket);
		// Sends only when pendingTag names a field; on a fresh page pendingTag is empty, so
		// nothing is sent, though requestPending is still set.
		requestData(isMarket);
	}
	
	/**
	 * 根据页面设置标题
	 */
	@Override
	public void initTitle() {
		// PARAM_TITLE wins; only when it is empty is a title picked by page id, and unknown ids
		// leave it empty.
		pageConfig.title = AppUtil.getParam("PARAM_TITLE", true);
		if(AppUtil.isEmpty(pageConfig.title))
		{
			switch ( pageConfig.pageId){
				case 2501:
					pageConfig.title = "基金认购";
					break;
				case 2502:
					pageConfig.title = "基金申购";
					break;
				case 2503:
					pageConfig.title = "基金赎回";
					break;
				case 2504:
					pageConfig.title = "场内认购";
					break;
				case 2505:
					pageConfig.title = "场内申购";
					break;
				case 2506:
					pageConfig.title = "场内赎回";
					break;
				case 2516:
					pageConfig.title = "分红设置";
					break;
				case 2517:
					pageConfig.title = "基金转换";
					break;
				case 2527:
					pageConfig.title = "基金开户";
					break;
				case 2537:
					pageConfig.title = "基金开户(已有账户开户)";
					break;
				case 4152:
					pageConfig.title = "产品认购";
					break;
				case 4153:
					pageConfig.title = "产品申购";
					break;
				case 4154:
					pageConfig.title = "产品赎回";
					break;
				case 4160:
					pageConfig.title = "分红设置";
					break;
				case 4161:
					pageConfig.title = "紫金开户";
					break;

				default:
					break;
			}
		}
		refreshTitle();
	}
	
	@Override
	public void requestData(boolean showProgressDialog) {
		// Chooses the query from pendingTag; an empty or unknown tag, or a code lookup with empty
		// stockCode, sends nothing while requestPending stays set.
		requestPending = true;

		RequestPacket packet = null;
		if(pendingTag.equals("tradefund_rengou_kerengou")){
			// 查询可认购基金
			if(pageConfig.pageId == 4152){
				// Product pages 4152 and 4153 use lists 353 and 354; the other subscription and
				// purchase pages use 664 and 665.
				packet = new RequestPacket(353, 1, this);
			}else{
				packet = new RequestPacket(664, 1, this);
			}
		}else if(pendingTag.equals("tradefund_rengou_jjcode")){
			//查询基金代码
			if(!AppUtil.isEmpty(stockCode)){
				// companyCode is cleared so the 145 query sends an empty company code.
				companyCode = "";
				packet = new RequestPacket(145, 1, this);
			}
		}else if(pendingTag.equals("tradefund_shengou_kerengou")){
			//查询可申购基金
			if(pageConfig.pageId == 4153){
				packet = new RequestPacket(354, 1, this);
			}else{
				packet = new RequestPacket(665, 1, this);
			}
		}else if(pendingTag.equals("tradefund_shengou_jjcode")){
			//查询基金代码
			if(!AppUtil.isEmpty(stockCode)){
				companyCode = "";
				packet = new RequestPacket(145, 1, this);
			}
		}else if(pendingTag.equals("tradefund_shuhui_kerengou")){
			// 查询可赎回基金
			packet = new RequestPacket(137, 1, this);
		}else if(pendingTag.equals("tradefund_shuhui_jjcode")){
			//查询基金代码
			if(!AppUtil.isEmpty(stockCode)){
				companyCode = "";
				// Redemption code lookups use 666, which loadFundRows answers with the held share
				// count.
				packet = new RequestPacket(666, 1, this);
			}
		}else if(pendingTag.equals("tradefund_kaihu_jjgsname")){
			// 查询可开户基金信息
			packet = new RequestPacket(154, 1, this);
		}else if(pendingTag.equals("tradefund_fenhong_kefenhong")){
			// 查询可分红基金
			packet = new RequestPacket(137, 1, this);
		}else if(pendingTag.equals("tradefund_zhuanhuan_kezhuanhuan")){
			// 查询可转换基金
			packet = new RequestPacket(137, 1, this);
		}else if(pendingTag.equals("tradefundin_rengou_jjcode")){
			//基金基本信息
			if(!AppUtil.isEmpty(stockCode)){
				// Exchange-listed subscription and purchase use 150 and redemption 151; both
				// replies go to loadFundInfo.
				packet = new RequestPacket(150, 1, this);
			}
		}else if(pendingTag.equals("tradefundin_shengou_jjcode")){
			//基金基本信息
			if(!AppUtil.isEmpty(stockCode)){
				packet = new RequestPacket(150, 1, this);
			}
		}else if(pendingTag.equals("tradefundin_shuhui_jjcode")){
			if(!AppUtil.isEmpty(stockCode)){
				packet = new RequestPacket(151, 1, this);
			}
		}else if(pendingTag.equals("tradefund_zhuanhuan_incode")){
			// The conversion in-code query is sent even without stockCode, using the companyCode
			// set from companyCodes.
			packet = new RequestPacket(145, 1, this);
		}

		if(packet != null){
			packet.showProgress = showProgressDialog;
			packet.send();
		}
		
	}
	
	/**
	 * 请求完成后刷新界面
	 */
	@Override
	public void onRequestDone(int trans) {
		// Three cases by action: 145 and 666 fill fund details from fundGrid, 150 and 151 fill the
		// exchange-listed fields from accountGrid, and any other action opens the list named by
		// pendingTag. After all cases, order replies clear the inputs.
		if (trans != 145 && trans != 666) {
			if (trans != 150 && trans != 151) {
				if (pendingTag.equals("tradefund_rengou_kerengou")) {
					showSelectDialog("可认购基金");
				}else if (pendingTag.equals("tradefund_shengou_kerengou")) {
					showSelectDialog("可申购基金");
				}else if (pendingTag.equals("tradefund_shuhui_kerengou")) {
					showSelectDialog("可赎回基金");
				}else if (pendingTag.equals("tradefund_kaihu_jjgsname")) {
					showSelectDialog("可开户基金");
				}else if (pendingTag.equals("tradefund_fenhong_kefenhong")) {
					showSelectDialog("可分红基金");
				}else if (pendingTag.equals("tradefund_zhuanhuan_kezhuanhuan")) {
					showSelectDialog("可转换基金");
				}else if(trans == 143){
					applyFieldAction(findViewWithTag("tradefund_zhuanhuan_fene"), 2, "");
				}
			} else {
				// 场内基金：填充股东账号及基金信息
				String amount = "";
				String account = "";
				// The first account row is shown: column 0 as account and column 2 as amount when
				// present; a row with fewer than two columns leaves both empty.
				if (accountGrid != null && accountGrid.length > 0 && accountGrid[0].length >= 2) {
					account = accountGrid[0][0];
					amount = accountGrid[0].length > 2 ? accountGrid[0][2] : "";
				}
				switch (pageConfig.pageId) {
					case 2504:
						applyFieldAction(findViewWithTag("tradefundin_rengou_account"), 2, account);
						applyFieldAction(findViewWithTag("tradefundin_rengou_jjname"), 2, title);
						applyFieldAction(findViewWithTag("tradefundin_rengou_keyongjine"), 2, this.availableAmount);
						applyFieldAction(findViewWithTag("tradefundin_rengou_jjjingzhi"), 2, price);
						break;
					case 2505:
						applyFieldAction(findViewWithTag("tradefundin_shengou_account"), 2, account);
						applyFieldAction(findViewWithTag("tradefundin_shengou_jjname"), 2, title);
						applyFieldAction(findViewWithTag("tradefundin_shengou_keyongjine"), 2, this.availableAmount);
						applyFieldAction(findViewWithTag("tradefundin_shengou_jjjingzhi"), 2, price);
						break;
					case 2506:
						applyFieldAction(findViewWithTag("tradefundin_shuhui_account"), 2, account);
						applyFieldAction(findViewWithTag("tradefundin_shuhui_jjname"), 2, title);
						// Redemption shows the account row's amount, while subscription and
						// purchase show availableAmount.
						applyFieldAction(findViewWithTag("tradefundin_shuhui_keyongjine"), 2, amount);
						applyFieldAction(findViewWithTag("tradefundin_shuhui_jjjingzhi"), 2, price);
						break;
					default:
						break;
				}
				// price held the net value from loadFundInfo; it is cleared after being shown, and
				// validateAndSubmit sets it from the amount field before any order.
				price = "";
			}
		} else if (fundGrid != null && fundGrid.length > 1) {
			String state = "";
			String brief;
			String navigate = "";
			String pro = this.availableAmount;
			// Redemption pages look for a data row whose code equals stockCode; without a match
			// the available field is written empty.
			if(pageConfig.pageId == 2503 || pageConfig.pageId == 4154){
				brief = "";
				for (int i = 1; i < fundGrid.length; i++) {
					pro = "";
					if (fundCodeIndex >= 0
							&& fundCodeIndex < fundGrid[i].length
							&& fundGrid[i][fundCodeIndex].equals(stockCode)) {
						if(fundNameIndex >= 0 && fundNameIndex < fundGrid[1].length){
							brief = fundGrid[1][fundNameIndex];
						}else{
							brief = "";
						}
						
						if(fundStateIndex >= 0 && fundStateIndex < fundGrid[1].length){
							state = fundGrid[1][fundStateIndex];
						}else{
							// Redemption shows 正常 when the state column is missing; the other
							// pages show empty.
							state = "正常";
						}
						
						if(priceIndex >= 0 && priceIndex < fundGrid[1].length){
							navigate = fundGrid[1][priceIndex];
						}else{
							navigate = "";
						}
						
						if(companyNameIndex >= 0 && companyNameIndex < fundGrid[1].length){
							companyNameOut = fundGrid[1][companyNameIndex];
						}else{
							companyNameOut = "";
						}
						
						if(companyCodeIndex >= 0 && companyCodeIndex < fundGrid[1].length){
							companyCode = fundGrid[1][companyCodeIndex];
						}else{
							companyCode = "";
						}
						// 在基金列表中选中对应的基金
						if (fundNames != null && fundNames.size() > 0) {
							// Matching the list entry needs the exact "(code)name" form, e.g.
							// (000001)Alpha; a hit sets selectedIndex and fills the list field
							// with flag 0.
							int selectedRow = fundNames.indexOf("("+stockCode+")"+brief);
							if(selectedRow >= 0){
								selectedIndex = selectedRow;
								fillRowFields(0);
							}
						}
						pro = availableAmount;
						break;
					}
				}
			}else{
				if(fundNameIndex >= 0 && fundNameIndex < fundGrid[1].length){
					brief = fundGrid[1][fundNameIndex];
				}else{
					brief = "";
				}
				
				if(fundStateIndex >= 0 && fundStateIndex < fundGrid[1].length){
					state = fundGrid[1][fundStateIndex];
				}else{
					state = "";
				}
				
				if(priceIndex >= 0 && priceIndex < fundGrid[1].length){
					navigate = fundGrid[1][priceIndex];
				}else{
					navigate = "";
				}
				
				if(companyNameIndex >= 0 && companyNameIndex < fundGrid[1].length){
					companyNameOut = fundGrid[1][companyNameIndex];
				}else{
					companyNameOut = "";
				}
				
				if(companyCodeIndex >= 0 && companyCodeIndex < fundGrid[1].length){
					companyCode = fundGrid[1][companyCodeIndex];
				}else{
					companyCode = "";
				}
				// 在基金列表中选中对应的基金
				if (fundNames != null && fundNames.size() > 0) {
					int selectedRow = fundNames.indexOf("("+stockCode+")"+brief);
					if(selectedRow >= 0){
						selectedIndex = selectedRow;
						fillRowFields(0);
					}
				}
			}
			
			switch (pageConfig.pageId) {
				case 2501:
				case 4152: {
					applyFieldAction(findViewWithTag("tradefund_rengou_jjname"), 2, brief);
					applyFieldAction(findViewWithTag("tradefund_rengou_jjstate"), 2, state);
					applyFieldAction(findViewWithTag("tradefund_rengou_keyongjine"), 2, pro);
					applyFieldAction(findViewWithTag("tradefund_rengou_jjjingzhi"), 2, navigate);
					break;
				}
				case 2502:
				case 4153: {
					applyFieldAction(findViewWithTag("tradefund_shengou_jjname"), 2, brief);
					applyFieldAction(findViewWithTag("tradefund_shengou_jjstate"), 2, state);
					applyFieldAction(findViewWithTag("tradefund_shengou_keyongjine"), 2, pro);
					applyFieldAction(findViewWithTag("tradefund_shengou_jjjingzhi"), 2, navigate);
					break;
				}
				case 2503:
				case 4154: {
					applyFieldAction(findViewWithTag("tradefund_shuhui_jjname"), 2, brief);
					applyFieldAction(findViewWithTag("tradefund_shuhui_jjstate"), 2, state);
					applyFieldAction(findViewWithTag("tradefund_shuhui_keyongfene"), 2, pro);
					applyFieldAction(findViewWithTag("tradefund_shuhui_jjjingzhi"), 2, navigate);
					break;
				}   
				case 2517: {
					// On conversion, code 2 with an empty item rebuilds the in-code spinner from
					// the new fundGrid.
					applyFieldAction(findViewWithTag("tradefund_zhuanhuan_incode"), 2, "");
					break;
				}
				default: {
					break;
				}
			}
		}

		// 委托完成后清空输入
		switch (trans) {
		case 139:
		case 140:
		case 142:
		case 143:
		case 144:
		case 146:
		case 147:
		case 148:
		case 153:
			// resetInputs runs after each order reply listed here.
			resetInputs();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAction(ActionEvent event){
		// Event 1104 resumes the order once the risk level is known. On 2501 and 2502 with broker
		// type 2000 the 6030 pre-check is sent first and showConfirmDialog continues; otherwise
		// validateAndSubmit runs at once. Other events go to the base class.
		switch(event.actionId){
			case 1104:
				switch (pageConfig.pageId) {
					case 2501:
					case 2502:
						if (AppState.config.brokerType == 2000) {
							RequestPacket packet = new RequestPacket(6030, 1, this);
							if (packet != null) {
								packet.showProgress = false;
								packet.send();
								return;
							}
						}
						break;
					default:
						break;
				}
				validateAndSubmit();
				break;
			default:{
				super.onAction(event);
				break;
			}
		}

	}
	
	public void showSelectDialog(String title) {
		// Copies fundNames into an array and opens dialog 936 titled 选择 plus the label; the pick
		// returns through onDialogResult. An empty list, or one holding an entry that is exactly
		// 处理成功, opens nothing.
		if(title == null){
			title = "";
		}
		if (fundNames == null || fundNames.size() <= 0 || fundNames.indexOf("处理成功") >= 0) {
			return;
		}

		String[] items = new String[fundNames.size()];
		for (int i = 0; i < fundNames.size(); i++) {
			items[i] = (String) fundNames.get(i);
		}
		new SelectDialog(AppState.activity, this, 936, "选择" + title, items);
		afterDialogShown();
	}
	
	/**
	 * 选择完成后 补充ui
	 * @param flag 为 1 时同时填充名称
	 */
	public void fillRowFields(int flag) {
	    // Writes the selected fundNames entry into the page's list field and derives a companion
	    // field. For (000001)Alpha the list field gets the whole text and the companion gets
	    // 000001; with flag 1 the companion is written again with that same code, because name has
	    // already been cut down to the code.
	    View view;
 	    View view2;
	    switch (pageConfig.pageId) {
		case 2501:
		case 4152: {
			view = findViewWithTag("tradefund_rengou_kerengou");
			view2 = findViewWithTag("tradefund_rengou_jjcode");
			break;
		}
		case 2502:
		case 4153: {
			view = findViewWithTag("tradefund_shengou_kerengou");
			view2 = findViewWithTag("tradefund_shengou_jjcode");
			break;
		}
		case 2503:
		case 4154: {
			view = findViewWithTag("tradefund_shuhui_kerengou");
			view2 = findViewWithTag("tradefund_shuhui_jjcode");
			break;
		}
		// 认购-股东账号
		case 2504:{
			view = findViewWithTag("tradefundin_rengou_account");
			// Exchange-listed subscription and purchase have no companion field; flag -1 keeps the
			// second step from running.
			flag = -1;
			view2 = null;
			break;
		}
		// 申购-股东账号
		case 2505:{
			view = findViewWithTag("tradefundin_shengou_account");
			flag = -1;
			view2 = null;
			break;
		}
		// 赎回-股东账号
		case 2506:{
			view = findViewWithTag("tradefundin_shuhui_account");
			// Exchange-listed redemption uses the amount field as companion with flag 1; its
			// handler shows column 2 of the picked account row when present, else the account
			// text.
			view2 = findViewWithTag("tradefundin_shuhui_keyongjine");
			flag = 1;
			break;
		}
		case 2516:
		case 4160: {
			view = findViewWithTag("tradefund_fenhong_kefenhong");
			view2 = findViewWithTag("tradefund_fenhong_jjname");
			// The current setting at selectedIndex is shown first. Fields are then split on the
			// parentheses: (000001)Alpha gives code 000001, which also sets stockCode, and name
			// Alpha, which also sets companyName; without a closing parenthesis the name part is
			// the whole text.
			if(currentSets!=null&&currentSets.size()>0){
				String currentSet = (String)currentSets.get(selectedIndex);
				infoString = currentSet == null ? "" : currentSet;
				applyFieldAction(findViewWithTag("tradefund_fenhong_jjcurrendset"), 2, infoString);
			}
			if(view == null || !(view instanceof TextView)){
				return;
			}
			if (fundNames != null && fundNames.size() > 0) {
				String selName = (String) fundNames.get(selectedIndex);
				if(selName == null){
					selName = "";
				}
				if (selName.indexOf("(") == 0 && selName.indexOf(")") > 0) {
					applyFieldAction(view, 2, selName.substring(
							selName.indexOf("(") + 1, selName.indexOf(")")));
				} else {
					applyFieldAction(view, 2, selName);
				}
				applyFieldAction(view2, 2, selName.substring(selName.indexOf(")")+1));
			}else{
				applyFieldAction(view, 2, "");
			}
			return;
		}
		case 2517: {
			view = findViewWithTag("tradefund_zhuanhuan_kezhuanhuan");
			view2 = findViewWithTag("tradefund_zhuanhuan_outcode");
			// Picking an out fund first asks for the in-fund list of its company through code 1 on
			// the in-code field, using the selectedIndex already set.
			applyFieldAction(findViewWithTag("tradefund_zhuanhuan_incode"), 1, "");
			break;
		}
		case 2527:
		case 2537:
		case 4161: {
			view = findViewWithTag("tradefund_kaihu_jjgsname");
			view2 = findViewWithTag("tradefund_kaihu_jjgscode");
			// On opening pages the name field also sets companyName, and the code field reads
			// companyCodeList at selectedIndex.
			break;
		}
		default: {
			view = null;
			view2 = null;
			break;
		}
	    }
		if(view!= null && view instanceof TextView){
			if (fundNames != null && fundNames.size() > 0) {
				String name = (String) fundNames.get(selectedIndex);
				if(name == null){
					name = "";
				}
				applyFieldAction(view, 2, name);

				if (name.indexOf("(") == 0 && name.indexOf(")") > 0) {
					name = name.substring(name.indexOf("(") + 1, name.indexOf(")"));
					applyFieldAction(view2, 2, name);
				}
				if (flag == 1) {
					if (name.indexOf(")") >= 0)
						applyFieldAction(view2, 2,name.substring(name
								.indexOf(")") + 1));
					else
						applyFieldAction(view2, 2, name);
				}
			} else {
				applyFieldAction(view, 2, "");
			}
		}
	}

	@Override
	public void createLayout() {
		// Rebuilds the whole page: title, the form inflated for the page id, field wiring by
		// fillInitialFields, the agreement box for broker type 1300, then the button bar.
		// fillInitialFields must follow inflation because it finds views by tag.
		removeAllViews();
		if (!AppState.config.hideTitleBar) {
			titleView = createTitleView(pageConfig.title);
		}
		if (titleView != null) {
			addView(titleView);
		}
		ViewHelper.inflateLayout(this, "", pageConfig.pageId, pageManager);
		fillInitialFields();
		if (AppState.config.brokerType == 1300) {
			addAgreementView();
		}
		ViewHelper.addButtonBar(this, "commonyes", 3);
	}
}
