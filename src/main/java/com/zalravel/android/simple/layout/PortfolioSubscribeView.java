/*
 * Runs a trading page for asset-portfolio strategies, with layout, loading and actions chosen by
 * page type. Types 2608 and 2615 use the built subscribe layout, and types 2609 to 2611 use a
 * header row above a child PortfolioPanel. loadData either requests the strategy grid (action
 * 25024) or rebuilds it from UiUtil.portfolioGridCache. That reply stores column indexes in static
 * fields, drops the header row into pageState.gridData and, when grid text is present, requests
 * balances (action 132). onResponse routes each reply to a parser by action, then runs initData
 * and finishLoading. handleEvent checks input, writes the chosen codes and amounts into shared
 * PARAM_YIJIAN_ params through saveYijianParams, and opens the next page.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.tztSpinner;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Vector;

public class PortfolioSubscribeView extends BasePage {
	
	/**
	 * Column positions inside each strategy grid row. They are static, so every instance shares
	 * them. parseGroupIndexes overwrites one only when the reply carries a non-negative value;
	 * otherwise the default shown here stays.
	 */
	public static int productIndex = 0; //产品代码项
	public static int groupCodeIndex = 2; //资产组合代码项
	public static int groupNameIndex = 1; //策略名称项
	public static int groupStockIndex = 16;
	public static int latestIndex = 17;
	/**
	 * Set by parsePortfolioList from the first data row's ExKeyIndex column. Because it is static,
	 * the last parsed detail reply is seen by all instances.
	 */
	public static String exKeyValue = "";
	public static int groupTypeIndex = 3; //资产组合类型项
	public static int initDateIndex = 8; //发行日期项
	public static int updateDateIndex = 6;
	public static int riskWarningIndex = 7; //风险提示项
	public static int amountIndex = 15;
	
	/**
	 * Filled only by parseFundCompanyList for actions 620 and 621, and -1 when the reply lacks the
	 * key.
	 */
	protected int fundCompanyCodeIndex;
	protected int fundCompanyNameIndex;
	/**
	 * refresh sets this to true just before reloading.
	 */
	protected boolean refreshRequested;
	protected Vector itemList;
	/**
	 * Grid from the action 612 reply with its header kept at index 0, so parsePortfolioList reads
	 * data from index 1.
	 */
	public String[][] detailGrid;
	AdapterView.OnItemSelectedListener strategySelectedListener;
	/**
	 * Column indexes read from the 612 reply. bindSpinner disables its spinner when lockMode
	 * equals 1.
	 */
	private int fundCodeIndex, weightIndex, lockMode, exKeyIndex;
	/**
	 * Sent as PortfolioCode in the action 612 request.
	 */
	String portfolioCode;
	/**
	 * Sent as CommBatchEntrustInfo for actions 620 to 625.
	 */
	private String batchEntrustInfo;
	private PortfolioPanel portfolioPanel;
	/**
	 * Entries come either from splitting the group's stock column on commas (2608) or from
	 * parsePortfolioList as "&code&weight". saveYijianParams reads the second and third '&' parts,
	 * so an entry without '&' stops it early.
	 */
	String[] stockCodes;// 股票代码
	/**
	 * Set by parseBalance from the usable column of the row whose currency column matches.
	 */
	private String availableFunds;//可用资金
	/**
	 * Taken from the selected row's amount column and shown in fund_zhuixiao, which handleEvent
	 * reads back as the minimum.
	 */
	String minBuyAmount;
	private LinearLayout headerRow;
	private tztSpinner strategySpinner;//策略选择
	private TextView nameLabel;// 标签
	EditText nameEdit;//策略    组合名称
	
	  /**
	   * loading is set by loadData, requestBalance and requestPortfolioDetail, and while it is
	   * true refresh does nothing.
	   */
	  public void refresh()
	  {
	    if (!this.loading)
	    {
	      this.refreshRequested = true;
	      loadData(false);
	    }
	  }
	  
	  /**
	   * Builds the views for the page type through ViewHelper and loads the toolbar text. Only
	   * type 2608 then adjusts the amount field.
	   */
	  public void initSubscribeLayout()
	  {
	    ViewHelper.buildLayout(this, "", this.pageState.pageType, this.UiUtil);
	    loadBarText();
	    switch (this.pageState.pageType)
	    {
	    default: 
	      return;
	    case 2608: 
	      View amountView = findViewWithTag("fund_jine");
	      // 8194 is Android's number input class (2) plus the decimal flag (8192), so the amount
	      // field takes digits and a decimal point.
	      if ((amountView instanceof EditText)) {
	        ((EditText)amountView).setInputType(8194);
	      }
	      break;
	    }
	  }
	  
	  /**
	   * Lays out a header row two row-heights tall, with the name label and either a disabled name
	   * field (2608, 2610) or a strategy spinner (2609). Below it goes a PortfolioPanel child
	   * filling the rest of the page. For 2611 the header row gets no children.
	   */
	  public void initRedeemLayout()
	  {
	    itemList = new Vector();
	    headerRow = inflateRow(AppUtil.getLayoutId(getContext(), "tzt_tablegroupcelloneline"), 0);
	    headerRow.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), AppState.getRowHeight() * 2));
	    headerRow.setId(headerRow.hashCode());
	    nameLabel = createLabel("组合名称 ", -1, UiUtil.fontSize,  UiUtil.scale(90), 0);
	    nameLabel.setId(nameLabel.hashCode());
	    nameLabel.setTextColor(-19456); //文字颜色
	    int headerHeight;
	    switch (this.pageState.pageType)
	    {
	    case 2608: 
	    case 2610: 
	      this.nameEdit = createEditText("", -2, -2);
	      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.nameEdit.getLayoutParams();
	      params.topMargin = 5;
	      params.bottomMargin = 5;
	      params.leftMargin = 10;
	      params.weight = 1.0F;
	      this.nameEdit.setLayoutParams(params);
	      this.nameEdit.setId(this.nameEdit.hashCode());
	      // Read-only. For 2610 it is filled further down from PARAM_YIJIAN_ZHUHEMINCHENG.
	      this.nameEdit.setEnabled(false);
	      headerRow.addView(nameLabel);
	      headerRow.addView(nameEdit);
	      break;
	    case 2609: 
	      this.strategySpinner = createSpinner("");
	      // The listener is given this page so it can act on it when the chosen strategy changes.
	      this.strategySelectedListener = new FundOrderSpinnerListener(this);
	      this.strategySpinner.setOnItemSelectedListener(this.strategySelectedListener);
	      headerRow.addView(nameLabel);
	      headerRow.addView(strategySpinner);
	      break;
	    }
	    addView(headerRow);
	    headerHeight = AppState.getRowHeight() * 2;
	    // Keeps this page's origin and width and subtracts the header height. For example, a
	    // 1000-pixel page with 60-pixel rows gives an 880-pixel panel.
	    PageConfig panelConfig = new PageConfig(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height - headerHeight);
	    ViewGroupBase viewGroup = this.UiUtil.getViewGroup(this.pageName);
	    int childPageType;
	    // The child page type is 2614 for 2609, 2613 for 2610, and 0 for every other type.
	    switch (this.pageState.pageType)
	    {
	    case 2609: 
	  	  childPageType = 2614;
	  	  break;
	    case 2610: 
	      childPageType = 2613;
	      break;
	    default: 
	      childPageType = 0;
	      break;
	    }
	    // Created through the current page of the view group registered under this page's name,
	    // then cast to PortfolioPanel.
	    this.portfolioPanel = ((PortfolioPanel)viewGroup.currentPage.createPage(AppState.activity, this.pageName, childPageType, panelConfig, false, true));
	    addView(this.portfolioPanel);
	    switch (this.pageState.pageType)
	    {
	    case 2610: 
	      String portfolioName = AppUtil.getParam("PARAM_YIJIAN_ZHUHEMINCHENG", false);
	      if (this.nameEdit != null) {
	        this.nameEdit.setText(portfolioName);
	      }
	    }
	  }
	  
	  public void refreshTitle()
	  {
	    setPageTitle(this.pageState.title, "", "");
	  }
	  //设置组合
	  public void showSelectedPortfolio()
	  {
	    // An empty grid stops here, but selectedIndex must still be below the row count for both
	    // branches below.
	    if ((this.pageState.gridData == null) || (this.pageState.gridData.length <= 0)) {
	      return;
	    }
	    int row;
	    switch (this.pageState.pageType)
	    {
	    case 2615: 
	    	row = this.selectedIndex;
	    	// Type 2615 fills its description labels from the selected row's date, type, stock and
	    	// amount columns.
	    	setLabelText("fund_funddata", this.pageState.gridData[row][updateDateIndex]);
	    	setLabelText("fund_fundchenglidata", this.pageState.gridData[row][initDateIndex]);
	    	String typeName = "";
	    	int groupType = 0;
	    	try
	    	{
	    		// A non-numeric type leaves groupType at 0, which shows an empty type label. Only types 1
	    		// to 3 have names.
	    		groupType = Integer.valueOf(this.pageState.gridData[row][groupTypeIndex]).intValue();
	    	}
	    	catch(Exception e) {}
	    	
	    	switch (groupType)
	    	{
	    		case 1: 
	    			typeName = "股票";
	    			break;
	    		case 2: 
	    			typeName = "开放式基金";
	    			break;
	    		case 3: 
	    			typeName = "定投基金";
	    			break;
	    	}

	    	setLabelText("fund_zhuhetype", typeName);
	    	// Counts commas (char 44) in the stock column. For a value a,b,c the label shows 2.
	    	int stockCount = RequestPacket.countChar(this.pageState.gridData[row][groupStockIndex], 44);
	    	setLabelText("fund_zhuheshuliang", "" + stockCount);
	    	setLabelText("fund_zhuidi", this.pageState.gridData[row][amountIndex]);
	    	break;
	    default: 
	    	// Other page types save the order params and publish the group name, which the 2610
	    	// layout reads back into nameEdit. The redeem page's panel lists the picked portfolio's funds.
	    	saveYijianParams();
	    	if (this.portfolioPanel != null) this.portfolioPanel.childPage.reload(false);
	    	String groupName = this.pageState.gridData[this.selectedIndex][groupNameIndex];
	    	AppUtil.setParam("PARAM_YIJIAN_ZHUHEMINCHENG", groupName);
	    }
	  }
	  
	  /**
	   * Passes a null activity, parent and config and page type 0 to BasePage.
	   */
	  protected PortfolioSubscribeView()
	  {
	    super(null, null, null, 0, false);
	  }

	  /**
	   * The base constructor takes the config before the page type, so the last two arguments swap
	   * places here.
	   */
	  public PortfolioSubscribeView(Activity activity, View parent, int pageType, PageConfig config)
	  {
	    super(activity, parent, config, pageType, false);
	  }
	  

	  
	  @Override
	  public void handleEvent(ActionEvent event) {
		String text = "";
		float value, available;
		  switch (event.actionId)
		  {
		  default: 
			return;
		  case 1104: 
			refresh();
			return;
		  case 1105: 
			closePage();
			return;
		  case 1120: 
			// A strategy must be chosen, meaning stockCodes is non-empty, and only its first entry
			// is checked for null.
			if ((stockCodes != null) && (stockCodes.length > 0))
			{
				if (stockCodes[0] != null)
				{
					// Records this action id in PARAM_YIJIAN_XIANSHI before the params are saved
					// and page 2613 opens.
					AppUtil.setParam("PARAM_YIJIAN_XIANSHI", "1120");
					saveYijianParams();
					openPage(2613, true);
					return;
				} 

				showDialog(941, "", "该组合策略的股票代码为空", 1);
				return;
			}    
			showDialog(941, "", "请选择组合策略", 1);
			return;
			
		  case 1121:
			  // The amount checks run only for 2608; other types go straight to the stockCodes
			  // check.
			  String amountText = getEditText("fund_jine");
			  if (this.pageState.pageType == 2608)
			  {
				  if (AppUtil.isEmpty(amountText))
				  {
					  showDialog(941, "", "请输入申购金额", 1);
					  return;
				  }
				  // The checks run in order: empty, not numeric, above the available label, below
				  // the minimum label. With 5000 available and a 1000 minimum, 6000 fails the
				  // available check and 800 fails the minimum check.
				  if (AppUtil.isNumber(amountText, true))
				  {
					  value = 0.0F;
					  try
					  {
						  value = Float.parseFloat(amountText);
						  // An empty or non-numeric fund_keyong label throws here and ends in the
						  // same input-error dialog as a bad amount.
						  available = Float.parseFloat(getLabelText("fund_keyong"));
						  if (value > available)
						  {
							  showDialog(941, "", "申购金额大于可用资金", 1);
							  return;
						  } 
					  }
					  catch (Exception e)
					  {
						  showDialog(941, "", "申购金额输入错误", 1);
						  return;
					  }
				  }
				  else
				  {
					  showDialog(941, "", "申购金额输入错误", 1);
					  return;
				  } 
					  
			    
				  value = 0.0F;
				  try
				  {
					value = Float.parseFloat(getLabelText("fund_zhuixiao"));
				  }
				  catch (Exception e) {}
			     
			    // Reaching this line means amountText already parsed in the check above, so this parse
			    // does not throw. If the minimum label does not parse, value stays 0 and any amount
			    // passes.
			    if (value > Float.parseFloat(amountText))
			    {
			    	showDialog(941, "", "申购金额小于最低买入金额", 1);
			    	return;
			    }
			  }
			  // The same strategy checks as action 1120, run after the amount passes.
			  if ((stockCodes != null) && (stockCodes.length > 0))
			  {
			    if (stockCodes[0] != null)
			    {
			      saveYijianParams();
			      AppUtil.getParam("PARAM_TITLE", true);
			      openPage(2612, true);
			    }
			    else
			    {
			      showDialog(941, "", "该组合策略的股票代码为空", 1);
			    }
			  }
			  else {
			    showDialog(941, "", "请选择组合策略", 1);
			  }
			  return;
		  case 1123: 
		  case 1124: 
		    // Requires a row; an empty grid shows "无相关说明". Action 1124 shows
		    // the latest column and 1123 the risk warning.
		    if ((pageState.gridData != null) && (pageState.gridData.length > 0))
		    	text = event.actionId == 1124 ? pageState.gridData[selectedIndex][latestIndex] : pageState.gridData[selectedIndex][riskWarningIndex];

		    if (AppUtil.isEmpty(text)) {
		      text = "无相关说明";
		    }
		    showDialog(941, event.actionId == 1123 ? "风险提示" : event.actionId == 1124 ? "组合概况" : "", text, 3);
		    return;
		}
		}
	
	/**
	 * Turns stockCodes into four shared params, and clears all four when there is no usable first
	 * code. parts[1] is the code and parts[2] the weight, matching how parsePortfolioList builds
	 * entries. With fund_jine at 1000, "&A1&40" adds "A1;" to the fund list, "A1,400.0;" to the
	 * code amounts and "40,400.0;" to the weight amounts.
	 */
	public void saveYijianParams()
	  {
	    String fundCodes = "";
	    String codeAmounts = "";
	    String weightAmounts = "";
	    
	    if ((stockCodes == null) || (stockCodes.length <= 0) || (stockCodes[0] == null))
	    {
	    	AppUtil.setParam("PARAM_YIJIAN_FUNDCODE", "");
	    	AppUtil.setParam("PARAM_YIJIAN_PAGETYPE", "");
	      	AppUtil.setParam("PARAM_YIJIAN_ZHUHESHUJU", "");
	      	AppUtil.setParam("PARAM_YIJIAN_QUANZHONGJINE", "");
	    }
	    else
	    {
	    	for (int i = 0; i < stockCodes.length; i++)
	    	{
	    		// An entry without '&', such as a plain code from the 2608 comma split, returns at
	    		// once, leaving all four params as they were before.
	    		if ((stockCodes[i] != null) && (stockCodes[i].indexOf('&') >= 0))
	    		{
	    			String[] parts = AppUtil.split(stockCodes[i], '&');
	    			fundCodes = fundCodes + parts[1] + ";";
		    		codeAmounts = codeAmounts + parts[1] + "," + calcProportionAmount(parts[2]) + ";";
		    		weightAmounts = weightAmounts + parts[2] + "," + calcProportionAmount(parts[2]) + ";";
		    	} 
	    		else
	    		{
		    		return;
		    	}
	    	}
		      
	    	AppUtil.setParam("PARAM_YIJIAN_FUNDCODE", fundCodes);
	    	AppUtil.setParam("PARAM_YIJIAN_PAGETYPE", "" + this.pageState.pageType);
	      	AppUtil.setParam("PARAM_YIJIAN_ZHUHESHUJU", codeAmounts);
	    	AppUtil.setParam("PARAM_YIJIAN_QUANZHONGJINE", weightAmounts);
	    }      
	  }
	
	  /**
	   * Truncates the weight to an int percent. For example, weight "33.9" with amount 1000 gives
	   * 1000*33/100 = 330.0, returned as "330.0". If the weight or fund_jine fails to parse,
	   * amount stays 0, so the result is "0.0".
	   */
	  public String calcProportionAmount(String weight)
	  {
	    float amount = 0.0F;
	    int percent = 0;
	    try {
	    	percent = (int)Float.parseFloat(weight);
	    	amount = Float.parseFloat(getEditText("fund_jine"));
	    }
	    catch (Exception e) {
	    	
	    }
	    return amount * percent / 100.0F+"";
	  }
	
	@Override
	public byte[] buildRequest(RequestPacket packet ) {
		byte[] data = null;
	    switch (packet.action)
	    {
	    default: 
	      data = null;
	      break;
	    case 25024: 
	      data = buildPTypeRequest(packet);
	      break;
	    case 132: 
	      data = buildDetailRequest(packet);
	      break;
	    case 612: 
          data = buildPortfolioRequest(packet);
	      break;
	    case 620: 
	    case 621: 
	    case 622: 
	    case 623: 
	    case 624: 
	    case 625: 
	      data = buildBatchEntrustRequest(packet);
	      break;
	    }
	    return data;
	  }
	  
	  public byte[] buildDetailRequest(RequestPacket packet)
	  {
	    try
	    {
	      packet.clearParams();
	      // Asks for up to 100 rows starting from the first.
	      packet.putParam("StartPos", "0");
	      packet.putParam("MaxCount", "100");
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    return null;
	  }
	  
	  private byte[] buildPortfolioRequest(RequestPacket packet)
	  {
	    try
	    {
		  packet.clearParams();
	      packet.putParam("PortfolioCode", portfolioCode);
	      packet.putParam("EX_TYPE", "");
	      packet.putParam("StartPos", "0");
	      packet.putParam("MaxCount", "100");
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    return null;
	  }
	  
	  private byte[] buildBatchEntrustRequest(RequestPacket packet)
	  {
	    try
	    {
	      packet.clearParams();
	      packet.putParam("FUNDACCOUNT", AppState.accountInfo.fundAccount);
	      packet.putParam("CommBatchEntrustInfo", this.batchEntrustInfo);
	      packet.putParam("StartPos", "0");
	      packet.putParam("MaxCount", "100");
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    return null;
	  }
	  
	  private byte[] buildPTypeRequest(RequestPacket packet)
	  {
	    try
	    {
	      packet.clearParams();
	      // The 2013 protocol takes p_type as its own param; otherwise p_type goes inside HsString
	      // as a CRLF-framed key=value line.
	      if (AppState.isProtocol2013) {
	        packet.putParam("p_type", "2");
	      } else {
	        packet.putParam("HsString", "\r\np_type=2\r\n");
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return null;
	  }

	@Override
	public synchronized void onResponse(RequestPacket packet) {

	    switch (packet.action)
	    {
	    default: 
	      break;
	    case 612: 
	      parsePortfolioList(packet);
	      break;
	    case 132: 
	      parseBalance(packet);
	      break;
	    case 25024: 
	      parseGroupIndexes(packet);
	      break;
	    case 620: 
	    case 621: 
	    case 622: 
	    case 623: 
	    case 624: 
	    case 625: 
	      parseFundCompanyList(packet);
	      break;
	    }

	    onResponseDone(packet);
	    try
	    {
	    	initData();
	    }
	    catch (Exception e)
	    {
	    	LogUtil.logInfo("", "initData Error");
	    	LogUtil.logError("error", LogUtil.getStackTrace(e));
	    }

	    finishLoading();


	}

	@Override
	public void onNotify(int id, int result, String text) {

	}

	@Override
	public void updateTitle() {
	    switch (this.pageState.pageType)
	    {
	    default: 
	      break;
	    case 2608: 
	      this.pageState.title = "组合申购";
	      break;
	    case 2609: 
	    case 2610: 
	      this.pageState.title = "组合赎回";
	      break;
	    case 2615: 
	      this.pageState.title = "组合说明";
      break;
	    }
	    refreshTitle();

	}

	@Override
	public void loadData(boolean show)
	  {
	    this.loading = true;
	    RequestPacket packet = null;
	    switch (this.pageState.pageType)
	    {
	    case 2608: 
	    case 2609: 
	    case 2615: 
	    {
	      if (AppUtil.isEmpty(UiUtil.portfolioGridCache)){
		      packet = new RequestPacket(25024, 2, this);
	      }else{
		      requestBalance();
			  loadCachedGroups();
	      }
	    }
	    default: 
	    	break;
		}
	    
	    if (packet != null)
	    {
			// Bypasses any packet cache, and show decides whether a progress indicator appears.
			packet.useCache = false;
	      	packet.showProgress = show;
	      	packet.send();
	    }
	  }
	  

	/**
	 * Requests action 132 without a progress indicator; parseBalance handles the reply.
	 */
	public void requestBalance()
	  {
	    this.loading = true;
	    RequestPacket packet = new RequestPacket(132, 1, this);
	    if (packet != null)
	    {
	      packet.showProgress = false;
	      packet.send();
	    }
	  }
	  
	  /**
	   * Requests action 612, which buildPortfolioRequest fills with portfolioCode;
	   * parsePortfolioList handles the reply.
	   */
	  public void requestPortfolioDetail()
	  {
	    this.loading = true;
	    RequestPacket packet = new RequestPacket(612, 1, this);
	    if (packet != null)
	    {
	      packet.showProgress = false;
	      packet.send();
	    }
	  }
	  /**
	   * Rebuilds the grid with the same header stripping as parseGroupIndexes but from the cached
	   * text, then calls onDataLoaded(25024) as if the reply had arrived. Text with 4 newline
	   * characters gives lineCount 4, and rows 1 to 3 of the parsed grid become a new 3-row grid.
	   */
	  public void loadCachedGroups()
	  {
		if (UiUtil.portfolioGridCache != null)
		{
		  int lineCount = RequestPacket.countChar(UiUtil.portfolioGridCache, 10);
		  this.pageState.gridData = RequestPacket.parseGrid(UiUtil.portfolioGridCache, lineCount);
		  //去掉表头行
		  if (this.pageState.gridData.length >= 2)
		  {
			String[][] fullGrid = this.pageState.gridData;
		    // The inner arrays allocated here are replaced, because arraycopy copies row
		    // references from fullGrid.
		    this.pageState.gridData = ((String[][])Array.newInstance(String.class, new int[] { lineCount - 1, this.pageState.gridData[0].length }));
		    System.arraycopy(fullGrid, 1, this.pageState.gridData, 0, lineCount - 1);
		  }
		  onDataLoaded(25024);
		 }
	   }
	@Override
	public void onDataLoaded(int type) {
	    switch (this.pageState.pageType)
	    {
	    default: 
	      break;
	    case 2608: 
	    	if (pageState.gridData != null && pageState.gridData.length > 0 && type == 25024)
	    	{
	    		bindSpinner("fund_zhuhechelue", groupNameIndex);
	    		// Only a non-empty stock list replaces stockCodes; otherwise the codes from
	    		// earlier stay.
	    		if (pageState.gridData[selectedIndex][groupStockIndex] != null && !AppUtil.isEmpty(pageState.gridData[selectedIndex][groupStockIndex])) {
	    			stockCodes = AppUtil.split(pageState.gridData[selectedIndex][groupStockIndex], ',');
	    		}
	    		if (pageState.gridData[selectedIndex][amountIndex] != null && !AppUtil.isEmpty(pageState.gridData[selectedIndex][amountIndex])) {
	    			minBuyAmount = pageState.gridData[selectedIndex][amountIndex];
	    		}
	    	}
	    	setLabelText("fund_keyong", availableFunds);
	    	setLabelText("fund_zhuixiao", minBuyAmount);
	    	break;
	    case 2609: 
	    	// Needs a row, as 2608 and 2615 do. Bound once, as 2608's:
	    	// its listener asks for the portfolio's detail, whose reply comes here too.
	    	if (strategySpinner != null && pageState.gridData != null && pageState.gridData.length > 0 && type == 25024)
	    	{
	    		ArrayList list = new ArrayList<>();
	    		for (int i = 0; i < pageState.gridData.length; i++) {
	    			list.add(pageState.gridData[i][groupNameIndex]);
	    		}
	    		ArrayAdapter adapter = new ArrayAdapter<>(AppState.activity, android.R.layout.simple_spinner_item, list);
	    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		strategySpinner.setAdapter(adapter);
	    		// showSelectedPortfolio reads selectedIndex rather than this spinner's position.
	    		strategySpinner.setSelection(0);
	    		showSelectedPortfolio();
	    		portfolioPanel.childPage.reload(false);
	    	}
	    	break;
	    case 2615: 
	    {
	      if (pageState.gridData != null && pageState.gridData.length > 0 && type == 25024) {
	    	  bindSpinner("fund_zhuhechelueshuomin", groupNameIndex);
	      }
	      showSelectedPortfolio();
	    }
	    break;
	    }
	    refreshViews();

	}

	@Override
	public void loadBarText() {
	    switch (this.pageState.pageType)
	    {
	    default: 
	      break;
	    case 2608: 
	      if ("tradedibubar".length() > 0) {
	        this.barText = AppUtil.formatBarText(AppState.getSystemSettings().getValue("tradedibubar", 5));
	      }
	      setToolBar(this.barText);
	      break;
	    case 2609: 
	    case 2610: 
	    case 2611: 
	      if ("tradyijianbar".length() > 0) {
	        this.barText = AppUtil.formatBarText(AppState.getSystemSettings().getValue("tradyijianbar", 5));
	      }
	      break;
	    case 2615: 
	      if ("tradeshuominbar".length() > 0) {
	        this.barText = AppUtil.formatBarText(AppState.getSystemSettings().getValue("tradeshuominbar", 5));
	      }
	      setToolBar(this.barText);
	      break;
	    }

	}

	@Override
	public void createLayout() {
	    // Clears all views first so that a repeat call rebuilds the page rather than stacking
	    // views. Types not listed get an empty page.
	    removeAllViews();
	    switch (this.pageState.pageType)
	    {
	    case 2608: 
	    case 2615: 
	      initSubscribeLayout();
	      break;
	    case 2609: 
	    case 2610: 
	    case 2611: 
	      initRedeemLayout();
	      break;
	    default: 
	      break;
	    }
	}

	/**
	 * Reads the column indexes, then rebuilds stockCodes as "&code&weight" per data row when the
	 * grid has a header and at least one data row. A header plus rows (A1, 60) and (B2, 40) gives
	 * ["&A1&60", "&B2&40"].
	 */
	private boolean parsePortfolioList(RequestPacket packet)
	  {
	    fundCodeIndex = packet.reply.getInt("JJDMIndex", -1);
	    weightIndex = packet.reply.getInt("QZIndex", -1);
	    exKeyIndex = packet.reply.getInt("ExKeyIndex", -1);
	    packet.reply.getInt("MaxCount");
	    String gridText = packet.reply.getString("Grid");
	    if (gridText != null)
	    {
	        int lineCount = RequestPacket.countChar(gridText, 10);
	        if (lineCount >= 2)
	        {
	            detailGrid = RequestPacket.parseGrid(gridText, lineCount);
	            if (detailGrid != null && detailGrid.length > 1)
	            {
	                exKeyValue = detailGrid[1][exKeyIndex];
	                stockCodes = null;
	                stockCodes = new String[detailGrid.length - 1];
	                for (int i = 1; i < detailGrid.length; i++) {
	                    stockCodes[i - 1] = "&" + detailGrid[i][fundCodeIndex] + "&" + detailGrid[i][weightIndex];
	                }
	            }
	        }
	    }
	    return true;
	  }
	  
	/**
	 * Scans every row, row 0 included, for the matching currency and keeps the usable value of the
	 * last match. The usable index must fit within row 0's width.
	 */
	public boolean parseBalance(RequestPacket packet)
	  {
	    if (packet.reply.getInt("MaxCount") > 0)
	    {
	      String gridText = packet.reply.getString("Grid");
	      if (gridText != null)
	      {
	    	  int rows=RequestPacket.countChar(gridText, 10);
	    	  String[][] grid=RequestPacket.parseGrid(gridText, rows);
	    	  int usableIndex = packet.reply.getInt("usableindex", -1);
	    	  int currencyIndex = packet.reply.getInt("currencyindex", -1);
	    	  for (int i=0;i<grid.length;i++)
	    	  {
	  			if (grid[i][currencyIndex].equals("人民币"))
				{
	  				if(usableIndex >= 0 && usableIndex < grid[0].length){
	  					availableFunds = grid[i][usableIndex];
				}
	  				
	  			}
	    	  }
	      }
	    }

	    return true;
	  }
	  
	  /**
	   * All six actions replace pageState.gridData with the full parsed grid, header row kept,
	   * unlike parseGroupIndexes.
	   */
	  private boolean parseFundCompanyList(RequestPacket packet)
	  {

	    switch (packet.action)
	    {
	    default: 
	      break;
	    case 620: 
	    case 621: 
	      fundCompanyCodeIndex = packet.reply.getInt("JJGSDM", -1);
	      fundCompanyNameIndex = packet.reply.getInt("JJGSMC", -1);
	      break;
	    case 622: 
	    case 623: 
	    	packet.reply.getInt("JJDMIndex", -1);
	    	packet.reply.getInt("ContactIndex", -1);

	    	break;
	    case 624: 
	      packet.reply.getInt("JJDMIndex", -1);
	      packet.reply.getInt("ContactIndex", -1);

	      break;
	    case 625: 
	    	packet.reply.getInt("JJDMIndex", -1);
	    	packet.reply.getInt("KYIndex", -1);

	    	break;
	    }

	    packet.reply.getInt("MaxCount");
	    String gridText = packet.reply.getString("Grid");
	    if (gridText != null)
	    {
	    	int rows=RequestPacket.countChar(gridText, 10);
	    	pageState.gridData=RequestPacket.parseGrid(gridText, rows);
	    }

	    return true;
	  }
	
	  /**
	   * A missing or negative index keeps the current static value. For example, GroupNameIndex 4
	   * moves the name column from 1 to 4 for every instance.
	   */
	  private boolean parseGroupIndexes(RequestPacket packet) {
	    int index = packet.reply.getInt("ProductIndex", -1);
	    productIndex = index <= -1 ? productIndex : index;
	    index = packet.reply.getInt("GroupCodeIndex", -1);
	    groupCodeIndex = index <= -1 ? groupCodeIndex : index;
	    index = packet.reply.getInt("GroupNameIndex", -1);
	    groupNameIndex = index <= -1 ? groupNameIndex : index;
	    index = packet.reply.getInt("GroupStockIndex", -1);
	    groupStockIndex = index <= -1 ? groupStockIndex : index;
	    index = packet.reply.getInt("LatestIndex", -1);
	    latestIndex = index <= -1 ? latestIndex : index;
	    index = packet.reply.getInt("GroupTypeIndex", -1);
	    groupTypeIndex = index <= -1 ? groupTypeIndex : index;
	    index = packet.reply.getInt("InitDateIndex", -1);
	    initDateIndex = index <= -1 ? initDateIndex : index;
	    index = packet.reply.getInt("UpdateDateIndex", -1);
	    updateDateIndex = index <= -1 ? updateDateIndex : index;
	    index = packet.reply.getInt("RiskWarningIndex", -1);
	    riskWarningIndex = index <= -1 ? riskWarningIndex : index;
	    index = packet.reply.getInt("AmountIndex", -1);
	    amountIndex = index <= -1 ? amountIndex : index;
	    packet.reply.getInt("MaxCount");
	    String gridText = packet.reply.getString("Grid");
	    if (gridText != null)
	    {
	    	// Stored before parsing, so later loadData calls skip the 25024 request and rebuild
	    	// from this text.
	    	UiUtil.portfolioGridCache = gridText;
	        int lineCount = RequestPacket.countChar(gridText, 10);
	    	pageState.gridData = RequestPacket.parseGrid(gridText, lineCount);
	    	  //去掉表头行
	    	  if(this.pageState.gridData.length>=2){
	    		  String[][] fullGrid = this.pageState.gridData;
		    	  this.pageState.gridData = ((String[][])Array.newInstance(String.class, new int[] { lineCount - 1, this.pageState.gridData[0].length }));
		    	  System.arraycopy(fullGrid, 1, this.pageState.gridData, 0, lineCount - 1);
	    	  }
	    	  // The balance is requested only after the grid is set, so the grid already exists
	    	  // when the 132 reply is handled.
	    	  requestBalance();
	    }
	    return true;
	  }

	  /**
	   * Fills the spinner found by tag with one column from every row, selects selectedIndex and
	   * attaches a PortfolioItemSelectedListener. Does nothing when the column lies beyond row 0's
	   * width.
	   */
	  private void bindSpinner(String tag, int column)
	  {
	    if (pageState.gridData != null && pageState.gridData.length >= 1 && column < pageState.gridData[0].length)
	    {
	      ArrayList list = new ArrayList<>();
	      for (int i = 0; i < pageState.gridData.length; i++) {
	        list.add(pageState.gridData[i][column]);
	      }
	      ArrayAdapter adapter = new ArrayAdapter<>(AppState.activity, android.R.layout.simple_spinner_item, list);
	      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      Spinner spinner = (Spinner) findViewWithTag(tag);
	      if (lockMode == 1) {
	        spinner.setEnabled(false);
	      }
	      if (spinner instanceof Spinner) {
	        spinner.setAdapter(adapter);
	        spinner.setSelection(selectedIndex);
	        spinner.setOnItemSelectedListener(new PortfolioItemSelectedListener(this));
	      }
	      return;
	    }
	  }

	  private void setLabelText(String tag, String text)
	  {
	    // Does nothing when no view carries the tag.
	    TextView view = (TextView) findViewWithTag(tag);
	    if (view instanceof TextView) {
	      view.setText(text);
	    }
	  }

	  private String getEditText(String tag)
	  {
	    // Returns "" when no view carries the tag, which makes the float parses that use it fail.
	    EditText text = (EditText) findViewWithTag(tag);
	    return text != null ? text.getText().toString() : "";
	  }

	  private String getLabelText(String tag)
	  {
	    TextView view = (TextView) findViewWithTag(tag);
	    return view != null ? view.getText().toString() : "";
	  }

}
