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

/**
 * Portfolio page whose page type selects layout and data: 2608 subscribe, 2609 and 2610 redeem,
 * 2615 description.
 */
public class PortfolioSubscribeView extends BasePage {
	
	/**
	 * Column defaults, replaced by parseGroupIndexes when the server sends them and shared by all
	 * instances.
	 */
	public static int productIndex = 0; //产品代码项
	public static int groupCodeIndex = 2; //资产组合代码项
	public static int groupNameIndex = 1; //策略名称项
	public static int groupStockIndex = 16;
	public static int latestIndex = 17;
	public static String exKeyValue = "";
	public static int groupTypeIndex = 3; //资产组合类型项
	public static int initDateIndex = 8; //发行日期项
	public static int updateDateIndex = 6;
	public static int riskWarningIndex = 7; //风险提示项
	public static int amountIndex = 15;
	
	protected int fundCompanyCodeIndex;
	protected int fundCompanyNameIndex;
	protected boolean refreshRequested;
	protected Vector itemList;
	public String[][] detailGrid;
	AdapterView.OnItemSelectedListener strategySelectedListener;
	private int fundCodeIndex, weightIndex, lockMode, exKeyIndex;
	String portfolioCode;
	private String batchEntrustInfo;
	private PortfolioPanel portfolioPanel;
	String[] stockCodes;// 股票代码
	private String availableFunds;//可用资金
	String minBuyAmount;
	private LinearLayout headerRow;
	private tztSpinner strategySpinner;//策略选择
	private TextView nameLabel;// 标签
	EditText nameEdit;//策略    组合名称
	
	  /**
	   * Ignored while a load is in progress.
	   */
	  public void refresh()
	  {
	    if (!this.loading)
	    {
	      this.refreshRequested = true;
	      loadData(false);
	    }
	  }
	  
	  public void initSubscribeLayout()
	  {
	    ViewHelper.buildLayout(this, "", this.pageState.pageType, this.UiUtil);
	    loadBarText();
	    switch (this.pageState.pageType)
	    {
	    default: 
	      return;
	    case 2608: 
	      View localView = findViewWithTag("fund_jine");
	      if ((localView instanceof EditText)) {
	        ((EditText)localView).setInputType(8194);
	      }
	      break;
	    }
	  }
	  
	  public void initRedeemLayout()
	  {
	    itemList = new Vector();
	    headerRow = inflateRow(AppUtil.getLayoutId(getContext(), "tzt_tablegroupcelloneline"), 0);
	    headerRow.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), AppState.getRowHeight() * 2));
	    headerRow.setId(headerRow.hashCode());
	    nameLabel = createLabel("组合名称 ", -1, UiUtil.fontSize,  UiUtil.scale(90), 0);
	    nameLabel.setId(nameLabel.hashCode());
	    nameLabel.setTextColor(-19456); //文字颜色
	    int i;
	    switch (this.pageState.pageType)
	    {
	    case 2608: 
	    case 2610: 
	      this.nameEdit = createEditText("", -2, -2);
	      LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.nameEdit.getLayoutParams();
	      localLayoutParams.topMargin = 5;
	      localLayoutParams.bottomMargin = 5;
	      localLayoutParams.leftMargin = 10;
	      localLayoutParams.weight = 1.0F;
	      this.nameEdit.setLayoutParams(localLayoutParams);
	      this.nameEdit.setId(this.nameEdit.hashCode());
	      this.nameEdit.setEnabled(false);
	      headerRow.addView(nameLabel);
	      headerRow.addView(nameEdit);
	      break;
	    case 2609: 
	      this.strategySpinner = createSpinner("");
	      this.strategySelectedListener = new FundOrderSpinnerListener(this);
	      this.strategySpinner.setOnItemSelectedListener(this.strategySelectedListener);
	      headerRow.addView(nameLabel);
	      headerRow.addView(strategySpinner);
	      break;
	    }
	    addView(headerRow);
	    // The panel gets the page height minus the two-line header row.
	    i = AppState.getRowHeight() * 2;
	    PageConfig localPageConfig = new PageConfig(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height - i);
	    ViewGroupBase localViewGroupBase = this.UiUtil.getViewGroup(this.pageName);
	    int j;
	    switch (this.pageState.pageType)
	    {
	    case 2609: 
	  	  j = 2614;
	  	  break;
	    case 2610: 
	      j = 2613;
	      break;
	    default: 
	      j = 0;
	      break;
	    }
	    // The child page type follows the parent: 2609 uses 2614, 2610 uses 2613, and any other
	    // type uses 0.
	    this.portfolioPanel = ((PortfolioPanel)localViewGroupBase.currentPage.createPage(AppState.activity, this.pageName, j, localPageConfig, false, true));
	    addView(this.portfolioPanel);
	    switch (this.pageState.pageType)
	    {
	    case 2610: 
	      // Filled from the name published by showSelectedPortfolio.
	      String str = AppUtil.getParam("PARAM_YIJIAN_ZHUHEMINCHENG", false);
	      if (this.nameEdit != null) {
	        this.nameEdit.setText(str);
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
	    // Nothing is shown or saved when no grid rows are loaded.
	    if ((this.pageState.gridData == null) || (this.pageState.gridData.length <= 0)) {
	      return;
	    }
	    int n;
	    switch (this.pageState.pageType)
	    {
	    case 2615: 
	    	n = this.selectedIndex;
	    	setLabelText("fund_funddata", this.pageState.gridData[n][updateDateIndex]);
	    	setLabelText("fund_fundchenglidata", this.pageState.gridData[n][initDateIndex]);
	    	String str1 = "";
	    	int i1 = 0;
	    	try
	    	{
	    		// A non-numeric type leaves i1 at 0, which shows an empty type label. Only types 1
	    		// to 3 have names.
	    		i1 = Integer.valueOf(this.pageState.gridData[n][groupTypeIndex]).intValue();
	    	}
	    	catch(Exception localException1) {}
	    	
	    	switch (i1)
	    	{
	    		case 1: 
	    			str1 = "股票";
	    			break;
	    		case 2: 
	    			str1 = "开放式基金";
	    			break;
	    		case 3: 
	    			str1 = "定投基金";
	    			break;
	    	}

	    	setLabelText("fund_zhuhetype", str1);
	    	// Counts ',' (44) in the stock column, so "a,b," gives 2.
	    	int i2 = RequestPacket.countChar(this.pageState.gridData[n][groupStockIndex], 44);
	    	setLabelText("fund_zhuheshuliang", "" + i2);
	    	setLabelText("fund_zhuidi", this.pageState.gridData[n][amountIndex]);
	    	break;
	    default: 
	    	// Other page types save the order params and publish the group name, which the 2610
	    	// layout reads back into nameEdit. The redeem page's panel lists the picked portfolio's funds.
	    	saveYijianParams();
	    	if (this.portfolioPanel != null) this.portfolioPanel.childPage.reload(false);
	    	String str2 = this.pageState.gridData[this.selectedIndex][groupNameIndex];
	    	AppUtil.setParam("PARAM_YIJIAN_ZHUHEMINCHENG", str2);
	    }
	  }
	  
	  protected PortfolioSubscribeView()
	  {
	    super(null, null, null, 0, false);
	  }

	  public PortfolioSubscribeView(Activity activity, View parent, int pageType, PageConfig config)
	  {
	    super(activity, parent, config, pageType, false);
	  }
	  

	  
	  @Override
	  public void handleEvent(ActionEvent arg1) {
		String str2 = "";
		float f1, f2;
		  switch (arg1.actionId)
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
			if ((stockCodes != null) && (stockCodes.length > 0))
			{
				if (stockCodes[0] != null)
				{
					// The page-type marker and order params are written before page 2613 is
					// opened.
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
			  String str1 = getEditText("fund_jine");
			  // Amount checks run only on page 2608. Other page types go straight to the
			  // stock-code check.
			  if (this.pageState.pageType == 2608)
			  {
				  if (AppUtil.isEmpty(str1))
				  {
					  showDialog(941, "", "请输入申购金额", 1);
					  return;
				  }
				  if (AppUtil.isNumber(str1, true))
				  {
					  f1 = 0.0F;
					  try
					  {
						  f1 = Float.parseFloat(str1);
						  // An empty or non-numeric available-funds label lands in the catch and
						  // is reported as an input error.
						  f2 = Float.parseFloat(getLabelText("fund_keyong"));
						  if (f1 > f2)
						  {
							  showDialog(941, "", "申购金额大于可用资金", 1);
							  return;
						  } 
					  }
					  catch (Exception localException1)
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
					  
			    
				  f1 = 0.0F;
				  try
				  {
					f1 = Float.parseFloat(getLabelText("fund_zhuixiao"));
				  }
				  catch (Exception localException2) {}
			     
			    // Reaching this line means str1 already parsed in the check above, so this parse
			    // does not throw. If the minimum label does not parse, f1 stays 0 and any amount
			    // passes.
			    if (f1 > Float.parseFloat(str1))
			    {
			    	showDialog(941, "", "申购金额小于最低买入金额", 1);
			    	return;
			    }
			  }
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
		    	str2 = arg1.actionId == 1124 ? pageState.gridData[selectedIndex][latestIndex] : pageState.gridData[selectedIndex][riskWarningIndex];

		    if (AppUtil.isEmpty(str2)) {
		      str2 = "无相关说明";
		    }
		    showDialog(941, arg1.actionId == 1123 ? "风险提示" : arg1.actionId == 1124 ? "组合概况" : "", str2, 3);
		    return;
		}
		}
	
	/**
	 * Entries are built by parsePortfolioList as "&code&weight", so split index 1 is the fund code
	 * and index 2 the weight. FUNDCODE gets "c1;c2;", ZHUHESHUJU gets "code,amount;" pairs and
	 * QUANZHONGJINE gets "weight,amount;" pairs. With no codes, all four params are cleared.
	 */
	public void saveYijianParams()
	  {
	    String str1 = "";
	    String str2 = "";
	    String str3 = "";
	    
	    if ((stockCodes == null) || (stockCodes.length <= 0) || (stockCodes[0] == null))
	    {
	    	AppUtil.setParam("PARAM_YIJIAN_FUNDCODE", "");
	    	AppUtil.setParam("PARAM_YIJIAN_PAGETYPE", "");
	      	AppUtil.setParam("PARAM_YIJIAN_ZHUHESHUJU", "");
	      	AppUtil.setParam("PARAM_YIJIAN_QUANZHONGJINE", "");
	    }
	    else
	    {
	    	for (int i1 = 0; i1 < stockCodes.length; i1++)
	    	{
	    		if ((stockCodes[i1] != null) && (stockCodes[i1].indexOf('&') >= 0))
	    		{
	    			String[] arrayOfString = AppUtil.split(stockCodes[i1], '&');
	    			str1 = str1 + arrayOfString[1] + ";";
		    		str2 = str2 + arrayOfString[1] + "," + calcProportionAmount(arrayOfString[2]) + ";";
		    		str3 = str3 + arrayOfString[2] + "," + calcProportionAmount(arrayOfString[2]) + ";";
		    	} 
	    		else
	    		{
		    		// An entry without '&' ends the method before any param is written, so values
		    		// from an earlier call stay in place.
		    		return;
		    	}
	    	}
		      
	    	AppUtil.setParam("PARAM_YIJIAN_FUNDCODE", str1);
	    	AppUtil.setParam("PARAM_YIJIAN_PAGETYPE", "" + this.pageState.pageType);
	      	AppUtil.setParam("PARAM_YIJIAN_ZHUHESHUJU", str2);
	    	AppUtil.setParam("PARAM_YIJIAN_QUANZHONGJINE", str3);
	    }      
	  }
	
	  /**
	   * The weight is truncated to a whole percent, then amount times weight is divided by 100.
	   * For weight "30.7" and amount 1000 this returns "300.0". If either value fails to parse,
	   * the result is "0.0".
	   */
	  public String calcProportionAmount(String paramString)
	  {
	    float f1 = 0.0F;
	    int i1 = 0;
	    try {
	    	i1 = (int)Float.parseFloat(paramString);
	    	f1 = Float.parseFloat(getEditText("fund_jine"));
	    }
	    catch (Exception localException) {
	    	
	    }
	    return f1 * i1 / 100.0F+"";
	  }
	
	@Override
	public byte[] buildRequest(RequestPacket arg1 ) {
		byte[] arrayOfByte = null;
	    switch (arg1.action)
	    {
	    default: 
	      arrayOfByte = null;
	      break;
	    case 25024: 
	      arrayOfByte = buildPTypeRequest(arg1);
	      break;
	    case 132: 
	      arrayOfByte = buildDetailRequest(arg1);
	      break;
	    case 612: 
          arrayOfByte = buildPortfolioRequest(arg1);
	      break;
	    case 620: 
	    case 621: 
	    case 622: 
	    case 623: 
	    case 624: 
	    case 625: 
	      arrayOfByte = buildBatchEntrustRequest(arg1);
	      break;
	    }
	    return arrayOfByte;
	  }
	  
	  public byte[] buildDetailRequest(RequestPacket arg1)
	  {
	    try
	    {
	      arg1.clearParams();
	      arg1.putParam("StartPos", "0");
	      arg1.putParam("MaxCount", "100");
	    }
	    catch (Exception localException)
	    {
	      localException.printStackTrace();
	    }
	    return null;
	  }
	  
	  private byte[] buildPortfolioRequest(RequestPacket arg1)
	  {
	    try
	    {
		  arg1.clearParams();
	      arg1.putParam("PortfolioCode", portfolioCode);
	      arg1.putParam("EX_TYPE", "");
	      arg1.putParam("StartPos", "0");
	      arg1.putParam("MaxCount", "100");
	    }
	    catch (Exception localException)
	    {
	      localException.printStackTrace();
	    }
	    return null;
	  }
	  
	  private byte[] buildBatchEntrustRequest(RequestPacket arg1)
	  {
	    try
	    {
	      arg1.clearParams();
	      arg1.putParam("FUNDACCOUNT", AppState.accountInfo.fundAccount);
	      arg1.putParam("CommBatchEntrustInfo", this.batchEntrustInfo);
	      arg1.putParam("StartPos", "0");
	      arg1.putParam("MaxCount", "100");
	    }
	    catch (Exception localException)
	    {
	      localException.printStackTrace();
	    }
	    return null;
	  }
	  
	  private byte[] buildPTypeRequest(RequestPacket arg1)
	  {
	    try
	    {
	      arg1.clearParams();
	      // Under the 2013 protocol, p_type is sent as its own param. Otherwise it is embedded as
	      // a CRLF-delimited line in HsString.
	      if (AppState.isProtocol2013) {
	        arg1.putParam("p_type", "2");
	      } else {
	        arg1.putParam("HsString", "\r\np_type=2\r\n");
	      }
	    } catch (Exception localException) {
	      localException.printStackTrace();
	    }
	    return null;
	  }

	@Override
	public synchronized void onResponse(RequestPacket arg1) {

	    switch (arg1.action)
	    {
	    default: 
	      break;
	    case 612: 
	      parsePortfolioList(arg1);
	      break;
	    case 132: 
	      parseBalance(arg1);
	      break;
	    case 25024: 
	      parseGroupIndexes(arg1);
	      break;
	    case 620: 
	    case 621: 
	    case 622: 
	    case 623: 
	    case 624: 
	    case 625: 
	      parseFundCompanyList(arg1);
	      break;
	    }

	    onResponseDone(arg1);
	    try
	    {
	    	// A failure in initData is only logged, so finishLoading still runs.
	    	initData();
	    }
	    catch (Exception localException)
	    {
	    	LogUtil.logInfo("", "initData Error");
	    	LogUtil.logError("error", LogUtil.getStackTrace(localException));
	    }

	    finishLoading();


	}

	@Override
	public void onNotify(int arg0, int arg1, String arg2) {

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
	public void loadData(boolean paramBoolean)
	  {
	    // loading stays true until finishLoading in handleResponse, and refresh is ignored
	    // meanwhile.
	    this.loading = true;
	    RequestPacket localRequestPacket = null;
	    switch (this.pageState.pageType)
	    {
	    case 2608: 
	    case 2609: 
	    case 2615: 
	    {
	      // With a cached grid, the 25024 request is replaced by a balance request plus the cache,
	      // so the column statics keep whatever they last held.
	      if (AppUtil.isEmpty(UiUtil.portfolioGridCache)){
		      localRequestPacket = new RequestPacket(25024, 2, this);
	      }else{
		      requestBalance();
			  loadCachedGroups();
	      }
	    }
	    // Pages 2608, 2609 and 2615 fall through to here, which only breaks.
	    default: 
	    	break;
		}
	    
	    if (localRequestPacket != null)
	    {
			localRequestPacket.useCache = false;
	      	localRequestPacket.showProgress = paramBoolean;
	      	localRequestPacket.send();
	    }
	  }
	  

	public void requestBalance()
	  {
	    this.loading = true;
	    RequestPacket localRequestPacket = new RequestPacket(132, 1, this);
	    if (localRequestPacket != null)
	    {
	      localRequestPacket.showProgress = false;
	      localRequestPacket.send();
	    }
	  }
	  
	  public void requestPortfolioDetail()
	  {
	    this.loading = true;
	    RequestPacket localRequestPacket = new RequestPacket(612, 1, this);
	    if (localRequestPacket != null)
	    {
	      localRequestPacket.showProgress = false;
	      localRequestPacket.send();
	    }
	  }
	  public void loadCachedGroups()
	  {
		if (UiUtil.portfolioGridCache != null)
		{
		  int i1 = RequestPacket.countChar(UiUtil.portfolioGridCache, 10);
		  this.pageState.gridData = RequestPacket.parseGrid(UiUtil.portfolioGridCache, i1);
		  //去掉表头行
		  if (this.pageState.gridData.length >= 2)
		  {
			// Same header removal as in parseGroupIndexes, so the two must stay in step.
			String[][] arrayOfString = this.pageState.gridData;
		    this.pageState.gridData = ((String[][])Array.newInstance(String.class, new int[] { i1 - 1, this.pageState.gridData[0].length }));
		    System.arraycopy(arrayOfString, 1, this.pageState.gridData, 0, i1 - 1);
		  }
		  onDataLoaded(25024);
		 }
	   }
	@Override
	public void onDataLoaded(int arg0) {
	    switch (this.pageState.pageType)
	    {
	    default: 
	      break;
	    case 2608: 
	    	// The spinner and stock codes are rebound only for the 25024 result. The labels are
	    	// set on every call, null values included.
	    	if (pageState.gridData != null && pageState.gridData.length > 0 && arg0 == 25024)
	    	{
	    		bindSpinner("fund_zhuhechelue", groupNameIndex);
	    		if (pageState.gridData[selectedIndex][groupStockIndex] != null && !AppUtil.isEmpty(pageState.gridData[selectedIndex][groupStockIndex])) {
	    			// When the column is empty, stockCodes keeps its previous contents.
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
	    	if (strategySpinner != null && pageState.gridData != null && pageState.gridData.length > 0 && arg0 == 25024)
	    	{
	    		ArrayList list = new ArrayList<>();
	    		for (int i1 = 0; i1 < pageState.gridData.length; i1++) {
	    			list.add(pageState.gridData[i1][groupNameIndex]);
	    		}
	    		ArrayAdapter adapter = new ArrayAdapter<>(AppState.activity, android.R.layout.simple_spinner_item, list);
	    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		strategySpinner.setAdapter(adapter);
	    		strategySpinner.setSelection(0);
	    		showSelectedPortfolio();
	    		portfolioPanel.childPage.reload(false);
	    	}
	    	break;
	    case 2615: 
	    {
	      if (pageState.gridData != null && pageState.gridData.length > 0 && arg0 == 25024) {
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
	      // The literal is never empty, so these pages always read the bar text.
	      if ("tradedibubar".length() > 0) {
	        this.barText = AppUtil.formatBarText(AppState.getSystemSettings().getValue("tradedibubar", 5));
	      }
	      setToolBar(this.barText);
	      break;
	    // For 2609 to 2611 the text is stored, but setToolBar is not called here.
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

	private boolean parsePortfolioList(RequestPacket arg1)
	  {
	    fundCodeIndex = arg1.reply.getInt("JJDMIndex", -1);
	    weightIndex = arg1.reply.getInt("QZIndex", -1);
	    exKeyIndex = arg1.reply.getInt("ExKeyIndex", -1);
	    arg1.reply.getInt("MaxCount");
	    String str = arg1.reply.getString("Grid");
	    if (str != null)
	    {
	        int i1 = RequestPacket.countChar(str, 10);
	        // Needs at least two lines: the header plus one data row.
	        if (i1 >= 2)
	        {
	            detailGrid = RequestPacket.parseGrid(str, i1);
	            if (detailGrid != null && detailGrid.length > 1)
	            {
	                // The key is read from the first data row into a static field shared by all
	                // instances.
	                exKeyValue = detailGrid[1][exKeyIndex];
	                stockCodes = null;
	                // One entry per data row, in the "&code&weight" form that saveYijianParams
	                // reads back.
	                stockCodes = new String[detailGrid.length - 1];
	                for (int i = 1; i < detailGrid.length; i++) {
	                    stockCodes[i - 1] = "&" + detailGrid[i][fundCodeIndex] + "&" + detailGrid[i][weightIndex];
	                }
	            }
	        }
	    }
	    return true;
	  }
	  
	public boolean parseBalance(RequestPacket arg1)
	  {
	    if (arg1.reply.getInt("MaxCount") > 0)
	    {
	      String str = arg1.reply.getString("Grid");
	      if (str != null)
	      {
	    	  int rows=RequestPacket.countChar(str, 10);
	    	  String[][] grid=RequestPacket.parseGrid(str, rows);
	    	  int iCoinIndex = arg1.reply.getInt("usableindex", -1);
	    	  int iCurrencyIndex = arg1.reply.getInt("currencyindex", -1);
	    	  // Keeps the usable amount of the last row whose currency is "人民币". Later matches
	    	  // overwrite earlier ones.
	    	  for (int i=0;i<grid.length;i++)
	    	  {
	  			if (grid[i][iCurrencyIndex].equals("人民币"))
				{
	  				// The usable column is checked against the width of row 0 before it is read.
	  				if(iCoinIndex >= 0 && iCoinIndex < grid[0].length){
	  					availableFunds = grid[i][iCoinIndex];
				}
	  				
	  			}
	    	  }
	      }
	    }

	    return true;
	  }
	  
	  private boolean parseFundCompanyList(RequestPacket arg1)
	  {

	    switch (arg1.action)
	    {
	    default: 
	      break;
	    case 620: 
	    case 621: 
	      fundCompanyCodeIndex = arg1.reply.getInt("JJGSDM", -1);
	      fundCompanyNameIndex = arg1.reply.getInt("JJGSMC", -1);
	      break;
	    case 622: 
	    case 623: 
	    	// For 622 to 625 the index reads are not stored. Only 620 and 621 keep the fund
	    	// company columns.
	    	arg1.reply.getInt("JJDMIndex", -1);
	    	arg1.reply.getInt("ContactIndex", -1);

	    	break;
	    case 624: 
	      arg1.reply.getInt("JJDMIndex", -1);
	      arg1.reply.getInt("ContactIndex", -1);

	      break;
	    case 625: 
	    	arg1.reply.getInt("JJDMIndex", -1);
	    	arg1.reply.getInt("KYIndex", -1);

	    	break;
	    }

	    arg1.reply.getInt("MaxCount");
	    String str = arg1.reply.getString("Grid");
	    if (str != null)
	    {
	    	int rows=RequestPacket.countChar(str, 10);
	    	// The grid replaces gridData with its header row kept.
	    	pageState.gridData=RequestPacket.parseGrid(str, rows);
	    }

	    return true;
	  }
	
	  private boolean parseGroupIndexes(RequestPacket arg1) {
	    // A server index replaces the static default only when it is 0 or more. The statics are
	    // shared by every instance, so the last reply wins for all of them.
	    int index = arg1.reply.getInt("ProductIndex", -1);
	    productIndex = index <= -1 ? productIndex : index;
	    index = arg1.reply.getInt("GroupCodeIndex", -1);
	    groupCodeIndex = index <= -1 ? groupCodeIndex : index;
	    index = arg1.reply.getInt("GroupNameIndex", -1);
	    groupNameIndex = index <= -1 ? groupNameIndex : index;
	    index = arg1.reply.getInt("GroupStockIndex", -1);
	    groupStockIndex = index <= -1 ? groupStockIndex : index;
	    index = arg1.reply.getInt("LatestIndex", -1);
	    latestIndex = index <= -1 ? latestIndex : index;
	    index = arg1.reply.getInt("GroupTypeIndex", -1);
	    groupTypeIndex = index <= -1 ? groupTypeIndex : index;
	    index = arg1.reply.getInt("InitDateIndex", -1);
	    initDateIndex = index <= -1 ? initDateIndex : index;
	    index = arg1.reply.getInt("UpdateDateIndex", -1);
	    updateDateIndex = index <= -1 ? updateDateIndex : index;
	    index = arg1.reply.getInt("RiskWarningIndex", -1);
	    riskWarningIndex = index <= -1 ? riskWarningIndex : index;
	    index = arg1.reply.getInt("AmountIndex", -1);
	    amountIndex = index <= -1 ? amountIndex : index;
	    arg1.reply.getInt("MaxCount");
	    String str = arg1.reply.getString("Grid");
	    if (str != null)
	    {
	    	// Caching the raw grid makes later loadData calls skip the 25024 request and use
	    	// loadCachedGroups instead.
	    	UiUtil.portfolioGridCache = str;
	        int i1 = RequestPacket.countChar(str, 10);
	    	pageState.gridData = RequestPacket.parseGrid(str, i1);
	    	  //去掉表头行
	    	  if(this.pageState.gridData.length>=2){
	    		  String[][] arrayOfString = this.pageState.gridData;
		    	  this.pageState.gridData = ((String[][])Array.newInstance(String.class, new int[] { i1 - 1, this.pageState.gridData[0].length }));
		    	  System.arraycopy(arrayOfString, 1, this.pageState.gridData, 0, i1 - 1);
	    	  }
	    	  // The balance is requested only after a group grid has arrived.
	    	  requestBalance();
	    }
	    return true;
	  }

	  private void bindSpinner(String tag, int column)
	  {
	    // Binds only when the column exists in row 0.
	    if (pageState.gridData != null && pageState.gridData.length >= 1 && column < pageState.gridData[0].length)
	    {
	      ArrayList list = new ArrayList<>();
	      for (int i1 = 0; i1 < pageState.gridData.length; i1++) {
	        list.add(pageState.gridData[i1][column]);
	      }
	      ArrayAdapter adapter = new ArrayAdapter<>(AppState.activity, android.R.layout.simple_spinner_item, list);
	      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      Spinner spinner = (Spinner) findViewWithTag(tag);
	      // lockMode 1 disables the spinner, but it is still filled.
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

	  /**
	   * Does nothing when no view has the tag.
	   */
	  private void setLabelText(String tag, String text)
	  {
	    TextView view = (TextView) findViewWithTag(tag);
	    if (view instanceof TextView) {
	      view.setText(text);
	    }
	  }

	  /**
	   * Returns "" when no view has the tag, and callers then report the failed parse through
	   * their catch blocks.
	   */
	  private String getEditText(String tag)
	  {
	    EditText text = (EditText) findViewWithTag(tag);
	    return text != null ? text.getText().toString() : "";
	  }

	  private String getLabelText(String tag)
	  {
	    TextView view = (TextView) findViewWithTag(tag);
	    return view != null ? view.getText().toString() : "";
	  }

}
