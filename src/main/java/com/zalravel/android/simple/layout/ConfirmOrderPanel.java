/*
 * Runs the order-entry screens for paired buy and sell page types, mapping each pair to a
 * one-letter priceType from a to d that goes into price lookups and the order request. buildViews
 * creates the contract, seat and holder rows, and addExtraViews attaches them by page type.
 * submitEntrust validates the inputs and then shows a confirmation dialog. queryData sends a price
 * lookup (150 buy, 151 sell), or the order itself (178) while requestPending is set. onResponse
 * parses each reply by action, then runs handleResponse, initData and refreshView in that order.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.TradeRequest;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.tool.LogUtil;

public class ConfirmOrderPanel extends TradeEntrustPanel
{
  /**
   * Stays empty for page types the constructor does not map, such as 4636 and 4637, so every
   * equals test against "c" or "d" is false for them.
   */
  public String priceType = "";
  public LinearLayout contractRow;
  public LinearLayout seatRow;
  public LinearLayout holderRow;
  /**
   * Each input stays null unless buildViews built its row. addExtraViews and dealAfterGetData
   * touch them only for the page types whose rows buildViews creates.
   */
  public tztEditText contractNoInput;
  public tztEditText seatInput;
  public tztEditText holderInput;
  /**
   * These hold the values last read from or written into the inputs. submitEntrust fills them, the
   * confirmation text and buildEntrustRequest send them, and clearState blanks them.
   */
  public String contractNo;
  public String seatNo;
  public String holderCode;
  
  public ConfirmOrderPanel(Activity activity, View parent, int pageId, PageConfig config)
  {
    super(activity, parent, pageId, config);
    // Each buy/sell pair maps to one letter. For example, 3009 or 3010 gives "c", which buildViews
    // and buildEntrustRequest test to include the contract and seat fields.
    int i = tradeConfig.pageType;
    switch (i)
   {
      case 3005://意向买入
      case 3006://意向卖出
        priceType = "a";
        break;
      case 3007://定价买入
      case 3008://定价卖出
        priceType = "b";
        break;
      case 3009://确认买入
      case 3010://确认卖出
        priceType = "c";
        break;
      case 13016://互报成交确认买入
      case 13017://互报成交确认卖出
        priceType = "d";
        break;
    }
  }
  
  /**
   * 切换买卖方向
   */
  @Override
  public void  switchTradeDirection()
  {
	  // Maps the current page to its partner in the other direction; for example, 3007 becomes
	  // 3008 and 3008 becomes 3007. An unlisted page returns without navigating, although the base
	  // switch has already run.
	  super.switchTradeDirection();
	  int tradeType = 0;
	  switch (tradeConfig.pageType)
	  {
	    case 3005: //意向买入
	      tradeType = 3006;
	      break;
	    case 3006: //意向卖出
	    	tradeType = 3005;
	      break;
	    case 3007: //定价买入
	      tradeType = 3008;
	      break;
	    case 3008: //定价卖出
	    	tradeType = 3007;
	      break;
	    case 3009: //确认买入
	      tradeType = 3010;
	      break;
	    case 3010: //确认卖出
	    	tradeType = 3009;
	      break;
	    case 13016: //互报成交确认买入
	      tradeType = 13017;
	      break;
	    case 13017: //互报成交确认卖出
	    	tradeType = 13016;
	      break;
	    default:
	      return;
	  }
	  // Phones open the partner page directly. Otherwise the pad group looked up by groupId shows
	  // it.
	  if (AppState.config.isPhone)
	  {
		  openPage(tradeType, false);
	  }
	  else
	  {
		  PadViewGroup padViewGroup = ((PadViewGroup)UiUtil.getGroup(groupId));
		  padViewGroup.showPage(tradeType);
	  }
  }
  
  /**
   * 添加自定义输入行
   */
  @Override
  protected void addExtraViews()
  {
	  // Attaches the rows buildViews built for the same page type, each followed by a dark spacer.
	  // 13016 and 13017 add the holder row as a third row. A row that buildViews did not create
	  // would be null here.
	  int i = tradeConfig.pageType;
	  switch (i)
	  {
	    case 4636: 
	    case 4637: 
	    case 3009: 
	    case 3010: 
	      addView(contractRow);
	      addView(createRowSpacer(Color.rgb(62, 62, 62)));
	      addView(seatRow);
	      addView(createRowSpacer(Color.rgb(62, 62, 62)));
	      // For brokerCode 1602 the rows take the spacer colour and 10dp side padding, and the
	      // contract input gets a 7dp left margin. The cast holds because buildViews gave that
	      // input LinearLayout params.
	      if (AppState.config.brokerCode == 1602)
	      {
	        contractRow.setBackgroundColor(Color.rgb(62, 62, 62));
	        seatRow.setBackgroundColor(Color.rgb(62, 62, 62));
	        int j = UiUtil.dpToPx(10);
	        int k = UiUtil.dpToPx(10);
	        contractRow.setPadding(j, 0, k, 0);
	        seatRow.setPadding(j, 0, k, 0);
	        LinearLayout.LayoutParams contractNoInputParams = (LinearLayout.LayoutParams)contractNoInput.getLayoutParams();
	        contractNoInputParams.leftMargin = UiUtil.dpToPx(7);
	        contractNoInput.setLayoutParams(contractNoInputParams);
	      }
	      break;
	    case 13016: 
	    case 13017: 
	      addView(contractRow);
	      addView(createRowSpacer(Color.rgb(62, 62, 62)));
	      addView(seatRow);
	      addView(createRowSpacer(Color.rgb(62, 62, 62)));
	      addView(holderRow);
	      addView(createRowSpacer(Color.rgb(62, 62, 62)));
	      // Same styling as the 3009/3010 branch, extended to the holder row.
	      if (AppState.config.brokerCode == 1602)
	      {
	        contractRow.setBackgroundColor(Color.rgb(62, 62, 62));
	        seatRow.setBackgroundColor(Color.rgb(62, 62, 62));
	        holderRow.setBackgroundColor(Color.rgb(62, 62, 62));
	        int j = UiUtil.dpToPx(10);
	        int k = UiUtil.dpToPx(10);
	        contractRow.setPadding(j, 0, k, 0);
	        seatRow.setPadding(j, 0, k, 0);
	        holderRow.setPadding(j, 0, k, 0);
	        LinearLayout.LayoutParams contractNoInputParams = (LinearLayout.LayoutParams)contractNoInput.getLayoutParams();
	        contractNoInputParams.leftMargin = UiUtil.dpToPx(7);
	        contractNoInput.setLayoutParams(contractNoInputParams);
	      }
	      break;
	  }
  }
  
  /**
   * 创建约定序号、对手席位和对方股东输入行
   */
  @Override
  public void buildViews()
  {
    super.buildViews();
    // Width -1 (match parent) with weight 1 lets each input fill the row space left after its
    // wrap-content (-2) label.
    LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(-1, -2);
    weightParams.weight = 1.0F;
    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
    labelParams.rightMargin = UiUtil.dpToPx(3);
    // Contract and seat rows are built for price types c and d and for pages 4636 and 4637, whose
    // priceType is empty.
    if (priceType.equals("c") || priceType.equals("d") || tradeConfig.pageType == 4636 || tradeConfig.pageType == 4637)
    {
      contractRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 1);
      contractRow.setPadding(contractRow.getPaddingLeft(), 0, contractRow.getPaddingRight(), 0);
      int h = panelWidth();
      contractRow.setLayoutParams(new LinearLayout.LayoutParams(h, -2));
      TextView contractLabel = createLabel("约定序号", -1, UiUtil.fontSize, -2, 0);
      contractLabel.setLayoutParams(labelParams);
      contractNoInput = createEditText("约定序号", -2, -2);
      // Input type 2 is the numeric class, so the keyboard offers digits.
      contractNoInput.setInputType(2);
      contractNoInput.setLayoutParams(weightParams);
      contractRow.addView(contractLabel);
      contractRow.addView(contractNoInput);
      seatRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 1);
      seatRow.setPadding(seatRow.getPaddingLeft(), 0, seatRow.getPaddingRight(), 0);
      seatRow.setLayoutParams(new LinearLayout.LayoutParams(panelWidth(), -2));
      TextView seatLabel = createLabel("对手席位", -1, UiUtil.fontSize, -2, 0);
      seatLabel.setLayoutParams(labelParams);
      if (AppState.config.brokerCode == 1602)
      {
        seatLabel.setTextSize(UiUtil.fontSize + 2);
        contractLabel.setTextSize(UiUtil.fontSize + 2);
      }
      seatInput = createEditText("对手席位", -2, -2);
      seatInput.setInputType(2);
      seatInput.setLayoutParams(weightParams);
      // For brokerCode 2100 both inputs are pre-filled from a stored parameter split at its first
      // '&'. For example, "123&456" gives contractNo "123" and seatNo "456". Without an '&', the
      // fields keep their earlier values.
      if (AppState.config.brokerCode == 2100)
      {
        String contractAndSeat = AppUtil.getParam("PARAM_STOCKDETAIL_CONTENT1", true);
        if (contractAndSeat.indexOf("&") > -1)
        {
          contractNo = contractAndSeat.substring(0, contractAndSeat.indexOf("&"));
          seatNo = contractAndSeat.substring(contractAndSeat.indexOf("&") + 1, contractAndSeat.length());
        }
        seatInput.setText(seatNo);
        contractNoInput.setText(contractNo);
      }
      seatRow.addView(seatLabel);
      seatRow.addView(seatInput);
    }
    // The holder row is built for price type d and for pages 13016 and 13017, which the
    // constructor also maps to d.
    if (priceType.equals("d") || tradeConfig.pageType == 13016 || tradeConfig.pageType == 13017)
    {
      holderRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 1);
      holderRow.setPadding(holderRow.getPaddingLeft(), 0, holderRow.getPaddingRight(), 0);
      int h = panelWidth();
      holderRow.setLayoutParams(new LinearLayout.LayoutParams(h, -2));
      TextView holderLabel = createLabel("对方股东", -1, UiUtil.fontSize, -2, 0);
      holderLabel.setLayoutParams(labelParams);
      if (AppState.config.brokerCode == 1602)
      {
        holderLabel.setTextSize(UiUtil.fontSize + 2);
        holderLabel.setTextSize(UiUtil.fontSize + 2);
      }
      holderInput = createEditText("对方股东", -2, -2);
      holderInput.setInputType(2);
      holderInput.setLayoutParams(weightParams);
      holderRow.addView(holderLabel);
      holderRow.addView(holderInput);
    }
  }
  
  /**
   * 对委托前的验证判断
   */
  @Override
  public void submitEntrust()
  {
    // The three base inputs are copied into fields first, so the checks, the confirmation text and
    // buildEntrustRequest all see the typed values.
    stockCode = codeEdit.getText().toString();
    entrustPrice = priceEdit.getText().toString();
    entrustVolume = volumeEdit.getText().toString();
    // The checks run only when the typed code equals a non-empty lastStockCode; otherwise the
    // final else shows the lookup-error dialog. The checks then run in order (accounts, code,
    // price, volume), and only the first failure is shown.
    if ((!AppUtil.isEmpty(lastStockCode)) && (lastStockCode.equals(stockCode)))
    {
      if ((accountList == null) || (accountList.length < 1))
      {//如果没有正确的股东，将提示请添加
        showDialog(941, UiUtil.alertTitle, "尚未添加股东账号", 3);
      }
      else if (!AppUtil.isValidCode(stockCode))
      {//验证股票代码
        showDialog(941, UiUtil.alertTitle, "请输入股票代码", 3);
      }
      else if (!AppUtil.isValidPrice(entrustPrice, true))
      {//验证价格
        showDialog(941, UiUtil.alertTitle, "价格错误，请重新输入", 3);
      }
      else if (!AppUtil.isValidVolume(entrustVolume, true))
      {
        //验证数量
        showDialog(941, UiUtil.alertTitle, "数量错误，请重新输入", 3);
      }
      else
      {
    	// 13016 and 13017 check the holder field and then fall through into the 3009/3010 case, so
    	// they also need a contract number and seat. Any empty value shows an error and returns
    	// before the confirmation.
    	int i = tradeConfig.pageType;
        switch (i)
        {
          case 13016: 
          case 13017: 
            holderCode = holderInput.getText().toString();
            if (holderCode.equals(""))
            {
              showDialog(941, "提示信息", "对方股东错误，请重新输入", 3);
              return;
            }  
          case 3009://"确认买入" 和 "确认卖出"  需要判断约定序号和对手席位
          case 3010:
            contractNo = contractNoInput.getText().toString();
            seatNo = seatInput.getText().toString();
            if (contractNo.equals(""))
            {
              showDialog(941, UiUtil.alertTitle, "约定序号错误，请重新输入", 3);
              return;
            }
            if (seatNo.equals(""))
            {
              showDialog(941, UiUtil.alertTitle, "对手席位错误，请重新输入", 3);
              return;
            } 
            break;
        }
        
        UiUtil.prepareConfirm();
        StringBuilder sb = new StringBuilder();
        // Column 0 of the selected account row is shown here; buildEntrustRequest sends the same
        // value as WTAccount.
        sb.append("委托账号：").append(accountList[selectedIndex][0])
        .append("\r\n股票代码：").append(stockCode)
        .append("\r\n股票名称：").append(stockName)
        .append("\r\n委托价格：").append(entrustPrice)
        .append("\r\n委托数量：").append(entrustVolume);
        // Only 3009/3010 list contract and seat. 13016/13017 list only the holder, even though
        // their contract and seat were validated above.
        switch (i)
        {
          case 3009: 
          case 3010: 
            sb.append("\r\n约定序号：").append(contractNo).append("\r\n对手席位：").append(seatNo);
            break;
          case 13016: 
          case 13017: 
            sb.append("\r\n对方股东:").append(holderCode);
            break;
        }
        
        sb.append("\r\n是否同意发出该笔委托?");
        // Each of tradeType 0 and 1 has its own dialog id. Any other value shows no dialog.
        if (tradeType == 0) {
          showDialog(2103, "", sb.toString(), 0);
        } else if (tradeType == 1) {
          showDialog(2104, "", sb.toString(), 0);
        }
      }
    }
    else
    {//未查询到正确的股票代码或者股票名称
      showDialog(941, UiUtil.alertTitle, "股票代码信息查询错误!", 3);
    }
  }
  
  @Override
  protected void clearState()
  {
    // Stored values are cleared after the base reset, and dealAfterGetData writes them back into the
    // inputs.
    super.clearState();
    // 4636 and 4637 are cleared like 3009/3010, and 13016/13017 also clear holderCode.
    int i = tradeConfig.pageType;
    switch (i)
    {
      case 3009: 
      case 3010: 
      case 4636: 
      case 4637:
    	  //清空约定序号和对手席位
        contractNo = "";
        seatNo = "";
        break;
      case 13016: 
      case 13017: 
        contractNo = "";
        holderCode = "";
        seatNo = "";
        break;
    }
  }
  
  @Override
  public byte[] buildRequest(TradeRequest request)
  {
    byte[] b;
    // Price lookups 150 and 151, the order 178 and the transfer-type query 5124 are built here.
    // Every other action goes to the base class.
    switch (request.action)
    {
      case 151: //卖出价格查询
      case 150: //买入价格查询
        // Only brokerCode 2500 adds PriceType to the price lookup.
        if (AppState.config.brokerCode == 2500) {
          request.put("PriceType", priceType);
        }
        b = buildPriceRequest(request);
        break;
      case 178: //委托请求
        // requestPending is cleared while the order request is built, so the next queryData sends a
        // price lookup instead of the order again.
        requestPending = false;
        b = buildEntrustRequest(request);
        break;
      case 5124://转让类型查询
        b = buildQueryRequest(request);
        break;
      default:
        b = super.buildRequest(request);
        break;
    }
    return b;
  }
  
  @Override
  protected byte[] buildEntrustRequest(TradeRequest request)
  {
    try
    {
      // The request is cleared before being refilled, so no keys from an earlier lookup carry into
      // the order.
      request.clear();
      request.put("WTAccountType", accountList[selectedIndex][1]);
      request.put("WTAccount", accountList[selectedIndex][0]);
      request.put("StockCode", stockCode);
      request.put("Price", entrustPrice);
      request.put("Volume", entrustVolume);
      // tradeType 0 sends direction B; every other value sends S.
      request.put("Direction", tradeType == 0 ? "B" : "S");
      // Under the 2013 protocol the extra fields go in as separate keys. Otherwise they are packed
      // into one HsString of key=value lines joined by CRLF.
      if (AppState.isProtocol2013)
      {
        request.put("StockAccount", accountList[selectedIndex][0]);
        request.put("PRICETYPE", priceType);
        if ((priceType.equals("c")) || (priceType.equals("d")))
        {
          request.put("OPPOSEATNO", seatNo);
          request.put("CONFERNO", contractNo);
        }
        if (priceType.equals("d")) {
          request.put("oppclientno", holderCode);
        }
      }
      else
      {
        // For example, with priceType "c", account A1, seat 88 and contract 7, the result is
        // "\r\nStockAccount=A1\r\nPRICETYPE=c\r\nOPPOSEATNO=88\r\nCONFERNO=7\r\n".
        String hsString = "\r\nStockAccount=" + accountList[selectedIndex][0] + "\r\nPRICETYPE=" + priceType + "\r\n";
        if ((priceType.equals("c")) || (priceType.equals("d"))) {
          hsString = hsString + "OPPOSEATNO=" + seatNo + "\r\nCONFERNO=" + contractNo + "\r\n";
        }
        if (priceType.equals("d")) {
          hsString = hsString + "oppclientno=" + holderCode + "\r\n";
        }
        request.put("HsString", hsString);
      }
    }
    catch (Exception ex)
    {
      // Any exception, such as from a null or too-short account list, is logged, and the method
      // still returns null.
      LogUtil.error("error", LogUtil.getStackTrace(ex));
    }
    return null;
  }
  
  @Override
  protected boolean parseAccountData(TradeRequest request)
  {
    return super.parseAccountData(request);
  }

  /**
   * 初始化转让类型
   */
  @Override
  protected void addExtraRows()
  {
	  //  意向买入 ##意向卖出    只有在特定配置下才加载转让类型
	  if (((AppState.config.brokerCode == 2100) || (AppState.config.brokerCode == 1200)) && 
		      ((tradeConfig.pageType == 3005) || (tradeConfig.pageType == 3006)))
		{
		  // extraLayout stays null for other brokers and pages; dealAfterGetData checks it before
		  // asking for the transfer type.
		  extraLayout = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
		  extraLayout.setPadding(extraLayout.getPaddingLeft(), 0, extraLayout.getPaddingRight(), 0);
		  TextView transtypeLabel = createLabel("转让类型", -1, UiUtil.fontSize, -2, 0);

		  LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
          labelParams.rightMargin = UiUtil.dpToPx(3);
          transtypeLabel.setLayoutParams(labelParams);

          // extraView is a disabled label styled like an edit box with black text (-16777216 is
          // opaque black). dealAfterGetData fills it with transType after the 5124 reply.
          extraView = createLabel("", -1, UiUtil.fontSize, fieldWidth, 0);
          extraView.setHint("转让类型");
          extraView.setTextColor(-16777216);
          extraView.setBackgroundResource(AppUtil.getResourceId(getContext(), "tztedittextbg"));
          extraView.setEnabled(false);
		  extraLayout.addView(transtypeLabel);
		  extraLayout.addView(extraView);
		}
	} 
  
  
  /**
   * 数据返回的处理
   */
  @Override
  public synchronized void onResponse(TradeRequest request)
  {
    // 150 and 151 replies are parsed as quotes when isRefresh is set and as account data
    // otherwise. Unlisted actions go wholly to the base handler and return before the shared steps
    // below.
    switch (request.action)
    {
      case 151://股票买卖价格查询
      case 150://股票买卖价格查询
        if (request.isRefresh) {
          //解析行情数据
          parseStockData(request);
        } else {
          //解析股东信息
          parseAccountData(request);
        }
        break;
      case 178://委托
        onEntrustResponse(request);
        break;
      case 5124://转让类型
          //解析转让类型
        	parseTransType(request);
          break;
      default:
        super.onResponse(request);
        return;
    }
    // Handled actions then run handleResponse, initData and refreshView. An initData failure is
    // only logged, so the view still refreshes.
    handleResponse(request);
    try
    {
      initData();
    }
    catch (Exception e)
    {
      LogUtil.debug("", "initData Error");
      LogUtil.error("error", LogUtil.getStackTrace(e));
    }
    refreshView();
  }
  
  @Override
  public void initToolbar()
  {
    String str = "";
    // Buy pages read the tradebuybar setting and sell pages read tradesellbar. Any other page type
    // looks up an empty key.
    int i = tradeConfig.pageType;
    switch (i)
    {
      case 3009: //确认买入
      case 3005: 
      case 3007: 
      case 13016: //互报成交确认买入
        str = "tradebuybar";
        break;
      case 3006: 
      case 3008: 
      case 3010://确认卖出
      case 13017://互报成交确认卖出
        str = "tradesellbar";
        
      default: 
        break;
    }
    //工具栏菜单从系统设置里提取
    toolbarItems = AppUtil.parseBar(AppState.getSystemSettings().getString(str, 4));
    setToolbar(toolbarItems);
  }
  
  /**
   *  数据的更新
   */
  @Override
  public void dealAfterGetData(int action)
  {
    // After a price lookup on 3005 or 3006, a transfer-type query (5124) is sent when brokerCode
    // is 2100 or 2101, or when addExtraRows built the transfer row.
    if (((action == 150) || (action == 151)) && ((tradeConfig.pageType == 3005) || (tradeConfig.pageType == 3006)))
    {
      if (((AppState.config.brokerCode == 2100) || (AppState.config.brokerCode == 2101)) || (extraLayout != null))
      {
        TradeRequest request = new TradeRequest(5124, 1, this);
        request.isRefresh = false;
        request.send();
      }
    }
    // A 5124 reply only updates the transfer label and skips the base update. Every other action
    // writes the stored fields back into the inputs before the base handler runs.
    if (action == 5124)
    {
      // extraView is null when no transfer row was built for this broker and page.
      if (extraView != null)
      {
        extraView.setText(transType);
      }
    }
    else
    {
      switch (tradeConfig.pageType)
      {
        case 3009: 
        case 3010: 
        case 4636: 
        case 4637: 
          contractNoInput.setText(contractNo);
          seatInput.setText(seatNo);
          break;
        case 13016: 
        case 13017: 
          contractNoInput.setText(contractNo);
          seatInput.setText(seatNo);
          holderInput.setText(holderCode);
          break;
      }
      super.dealAfterGetData(action);
    }
  }
  
  @Override
  public void updateTitle()
  {
    // 3005 and 3006 get limit-order titles for brokerCode 1600 to 1699, 2100 and 1200, and
    // intention titles otherwise. The other listed pages have fixed titles, and unlisted pages
    // keep theirs.
    int i = tradeConfig.pageType;
    switch (i)
    {
      case 3005: 
        if ((AppState.config.brokerCode >= 1600) && (AppState.config.brokerCode < 1700)) {
          tradeConfig.title = "限价买入";
        } else if (AppState.config.brokerCode == 2100)
          tradeConfig.title = "限价买入";
        else if (AppState.config.brokerCode == 1200)
        	tradeConfig.title = "限价买入";
        else {
          tradeConfig.title = "意向买入";
        }
        break;
      case 3006: 
        if ((AppState.config.brokerCode >= 1600) && (AppState.config.brokerCode < 1700)) {
          tradeConfig.title = "限价卖出";
        } else if (AppState.config.brokerCode == 2100)
          tradeConfig.title = "限价卖出";
        else if (AppState.config.brokerCode == 1200)
          tradeConfig.title = "限价卖出";
        else {
          tradeConfig.title = "意向卖出";
        }
        break;
      case 3007: 
        tradeConfig.title = "定价买入";
        break;
      case 3008: 
        tradeConfig.title = "定价卖出";
        break;
      case 3009: 
        tradeConfig.title = "确认买入";
        break;
      case 3010: 
        tradeConfig.title = "确认卖出";
        break;
      case 13016: 
        tradeConfig.title = "互报成交确认买入";
        break;
      case 13017: 
        tradeConfig.title = "互报成交确认卖出";
    }
    super.updateTitle();
  }
  
  @Override
  public void queryData(boolean refresh)
  {
    this.refreshing = false;
    loading = true;
    // A refresh while an order is pending returns at once, so refreshing never sends the pending
    // order.
    if ((refresh) && (requestPending))
	{
		return;
	}
	TradeRequest request = null;
    int i = tradeConfig.pageType;
    // Buy pages look up prices with 150 and sell pages with 151. While requestPending is set, the
    // order (178) is sent instead, without a progress indicator.
    switch (i)
    {
      case 3005://意向买入
      case 3007://定价买入
      case 3009://确认买入
      case 13016: //互报成交确认买入
        if (!requestPending)
		{
			// The account layout is created the first time a lookup is prepared.
			if (accountLayout == null)
			{
				initLayout();
			}
			// An empty stock code resets the status and sends nothing.
			if (AppUtil.isEmpty(stockCode))
			{
				resetStatus();
				return;
			}
			request = new TradeRequest(150, 1, this);
		}
		else
		{
			request = new TradeRequest(178, 1, this);
			request.showProgress = false;
		}
        break;
      case 3006://意向卖出
      case 3008://定价卖出
      case 3010://确认卖出
      case 13017://互报成交确认卖出
        if (!requestPending)
		{
			if (accountLayout == null)
			{
				initLayout();
			}
			if (AppUtil.isEmpty(stockCode))
			{
				resetStatus();
				return;
			}
			request = new TradeRequest(151, 1, this);
		}
		else
		{
			request = new TradeRequest(178, 1, this);
			request.showProgress = false;
		}
        break;
      default:
        return;
    }
    if (request != null)
    {
      // onResponse reads isRefresh to choose between quote parsing and account parsing.
      request.isRefresh = refresh;
      request.send();
    }
  }
}
