package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

import java.lang.reflect.Array;
import java.util.LinkedList;

/**
 * Page for one OTC product order form: pageType 20010 is purchase (申购), 20011 is subscription (认购)
 * and 20012 is redemption (赎回). Every switch on pageType ignores other values.
 */
public class OtcFundPage
  extends BasePage
  implements StateListener
{
  private TextView titleView;
  private String pendingTag = "";
  String fundCode = "";
  private String amount = "";
  private int selectedIndex = 0;
  /**
   * Each row is one String[] from the server grid. The column fields below say which index in the
   * row holds each value.
   */
  private LinkedList rowList = new LinkedList();
  private String availableAmount = "";
  private String redeemPrice = "";
  private int codeColumn = 0;
  private int nameColumn = 0;
  private int dateColumn = 0;
  private int yieldColumn = 0;
  private int priceColumn = 0;
  private int availableColumn = 0;
  /**
   * Field modes passed to applyFieldValue: 1 fetches data or opens the picker, 2 writes the text,
   * 3 attaches a click listener.
   */
  public AdapterView.OnItemSelectedListener itemSelectedListener = new SpinnerSelectListener(this);
  private View.OnClickListener clickListener = new ProductClickListener(this);
  private View.OnClickListener allClickListener = new AllClickListener(this);
  
  public OtcFundPage(Activity paramActivity, View paramView, int paramInt, PageConfig paramPageConfig)
  {
    // pageType is stored before initTitle and initView run, because both pick their content by it.
    super(paramActivity, paramView, paramPageConfig, paramInt, false);
    this.pageInfo.pageType = paramInt;
    initTitle();
    initView();
  }
  
  /**
   * Maps page type to order action: subscription sends 5210, purchase 5211, redemption 5212. For
   * any other page type nothing is sent, but waitingForResponse is still set.
   */
  private void submitOrder()
  {
    waitingForResponse = true;
    RequestPacket localRequestPacket = null;
    switch (this.pageInfo.pageType)
    {
    case 20011: 
      localRequestPacket = new RequestPacket(5210, 1, this);
      break;
    case 20010: 
      localRequestPacket = new RequestPacket(5211, 1, this);
      break;
    case 20012: 
      localRequestPacket = new RequestPacket(5212, 1, this);
    }
    if (localRequestPacket != null)
    {
      // Order submission never shows the packet's own progress indicator.
      localRequestPacket.showProgress = false;
      localRequestPacket.send();
    }
  }
  
  /**
   * Lists each row as "code  name" (two spaces) in the picker dialog with id 936. The choice comes
   * back through onDialogResult. A null or empty list opens nothing.
   */
  private void showProductPicker(String paramString, LinkedList paramLinkedList)
  {
    if (paramString == null) {
      paramString = "";
    }
    if ((paramLinkedList == null) || (paramLinkedList.size() <= 0)) {
      return;
    }
    // The index is reset before the dialog opens, so an earlier choice never carries over to a new
    // list.
    this.selectedIndex = 0;
    String[] arrayOfString = new String[paramLinkedList.size()];
    for (int i = 0; i < paramLinkedList.size(); i++) {
      arrayOfString[i] = (new StringBuilder(String.valueOf(((String[])paramLinkedList.get(i))[this.codeColumn])).append("  ").append(((String[])paramLinkedList.get(i))[this.nameColumn]).toString());
    }
    new SelectDialog(AppState.activity, this, 936, "选择" + paramString, arrayOfString);
    hideSoftInput();
  }
  
  private void clearFields(boolean paramBoolean)
  {
    // Mode 2 with "" blanks every product field of all three forms. Tags not found on this page
    // yield a null view, which applyFieldValue skips.
    applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_currencytype"), 2, "");
    applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_name"), 2, "");
    applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_riqi"), 2, "");
    applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_shouyilv"), 2, "");
    applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_price"), 2, "");
    applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_currencytype"), 2, "");
    applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_name"), 2, "");
    applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_price"), 2, "");
    applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_currencytype"), 2, "");
    applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_name"), 2, "");
    applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_price"), 2, "");
    applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_kequjine"), 2, "");
  }
  
  /**
   * Like the other builders, this fills the packet's params and returns null. A failure in
   * setParam is only logged.
   */
  private byte[] buildPageRequest(RequestPacket paramRequestPacket)
  {
    try
    {
      paramRequestPacket.initParams();
      paramRequestPacket.setParam("StartPos", "1");
      paramRequestPacket.setParam("MaxCount", "100");
    }
    catch (Exception localException)
    {
      LogUtil.log("error", LogUtil.stackTrace(localException));
    }
    return null;
  }
  
  /**
   * Redemption (5212) sends the amount as VOLUME.
   */
  private byte[] buildSubscribeRequest(RequestPacket paramRequestPacket)
  {
    try
    {
      paramRequestPacket.initParams();
      paramRequestPacket.setParam("FUNDCODE", this.fundCode);
      paramRequestPacket.setParam("VOLUME", this.amount);
    }
    catch (Exception localException)
    {
      LogUtil.log("error", LogUtil.stackTrace(localException));
    }
    return null;
  }
  
  /**
   * Subscription and purchase (5210, 5211) send the amount as MONEY.
   */
  private byte[] buildPurchaseRequest(RequestPacket paramRequestPacket)
  {
    try
    {
      paramRequestPacket.initParams();
      paramRequestPacket.setParam("FUNDCODE", this.fundCode);
      paramRequestPacket.setParam("MONEY", this.amount);
    }
    catch (Exception localException)
    {
      LogUtil.log("error", LogUtil.stackTrace(localException));
    }
    return null;
  }
  
  private byte[] buildFundListRequest(RequestPacket paramRequestPacket)
  {
    try
    {
      paramRequestPacket.initParams();
      paramRequestPacket.setParam("StartPos", "1");
      paramRequestPacket.setParam("MaxCount", "100");
    }
    catch (Exception localException)
    {
      LogUtil.log("error", LogUtil.stackTrace(localException));
    }
    return null;
  }
  
  /**
   * Reply to 5216. Column indices are read first and default to -1 when the reply omits them.
   */
  private boolean parseProductGrid(RequestPacket paramRequestPacket)
  {
    // On redemption the reply only carries the price, so the product list and its columns stay.
    if (this.pageInfo.pageType == 20012) {
      return parseRedeemPrice(paramRequestPacket);
    }
    this.codeColumn = paramRequestPacket.response.getIndex("JJDMIndex", -1);
    this.nameColumn = paramRequestPacket.response.getIndex("JJMCIndex", -1);
    this.dateColumn = paramRequestPacket.response.getIndex("EndDateIndex", -1);
    this.yieldColumn = paramRequestPacket.response.getIndex("YieldIndex", -1);
    this.priceColumn = paramRequestPacket.response.getIndex("PriceIndex", -1);
    // With no count the earlier rowList is kept. The list is only cleared once a count is present.
    if (paramRequestPacket.response.getCount("MaxCount") <= 0) {
      return true;
    }
    this.rowList.clear();
    String str1 = paramRequestPacket.response.getString("Grid");
    if (str1 == null) {
      return true;
    }
    String str2 = str1;
    // Rows are separated by carriage returns (char 13). Their count sizes the parsed matrix.
    int i = RequestPacket.countChar(str2, 13);
    String[][] arrayOfString = RequestPacket.parseGridMatrix(str2, i);
    // A usable grid needs at least one row of at least two columns. Otherwise rowList stays empty
    // and a "no records" message is shown, worded by page type.
    if ((arrayOfString != null) && (arrayOfString.length >= 1) && (arrayOfString[0].length >= 2))
    {
      for (int j = 0; j < arrayOfString.length; j++) {
        this.rowList.add(arrayOfString[j]);
      }
      return true;
    }
    String str4 = "查无产品记录!";
    if (this.pageInfo.pageType == 20011) {
      str4 = "查无可认购产品";
    } else if (this.pageInfo.pageType == 20010) {
      str4 = "查无可申购产品";
    }
    showMessage(941, this.uiContext.dialogTitle, str4, 3);
    
    return true;
  }
  
  private boolean parseRedeemPrice(RequestPacket paramRequestPacket)
  {
    this.redeemPrice = "";
    int k = paramRequestPacket.response.getIndex("PriceIndex", -1);
    String str = paramRequestPacket.response.getString("Grid");
    if ((k < 0) || (str == null) || (paramRequestPacket.response.getCount("MaxCount") <= 0)) {
      return true;
    }
    String[][] rows = RequestPacket.parseGridMatrix(str, RequestPacket.countChar(str, 13));
    if ((rows != null) && (rows.length >= 1) && (rows[0].length > k)) {
      this.redeemPrice = rows[0][k];
    }
    return true;
  }
  
  @Override
  public void clearInput()
  {
    this.fundCode = "";
    this.amount = "";
    clearFields(false);
  }
  
  /**
   * Reads code, name and amount from the current form and asks for confirmation. The dialog id is
   * the page type, so onDialogResult can route the answer to submitOrder.
   */
  public void confirmOrder()
  {
    String str1 = "";
    String str2 = "";
    String str3 = "";
    String str4 = "";
    switch (this.pageInfo.pageType)
    {
    case 20010: 
      str1 = ViewHelper.getText(this, "tzttradefund_otc_shengou_currencytype");
      str2 = ViewHelper.getText(this, "tzttradefund_otc_shengou_name");
      str4 = ViewHelper.getText(this, "tzttradefund_otc_shengou_count");
      str3 = "申购数量";
      break;
    case 20011: 
      str1 = ViewHelper.getText(this, "tzttradefund_otc_rengou_currencytype");
      str2 = ViewHelper.getText(this, "tzttradefund_otc_rengou_name");
      str4 = ViewHelper.getText(this, "tzttradefund_otc_rengou_count");
      str3 = "认购份额";
      break;
    case 20012: 
      str1 = ViewHelper.getText(this, "tzttradefund_otc_shuhui_currencytype");
      str2 = ViewHelper.getText(this, "tzttradefund_otc_shuhui_name");
      str4 = ViewHelper.getText(this, "tzttradefund_otc_shuhui_count");
      str3 = "赎回数量";
    }
    // The code is checked before the amount. Each failure shows its own message and stops.
    if (!AppUtil.isValidCode(str1))
    {
      showMessage(941, this.uiContext.dialogTitle, "请输入产品代码", 3);
      return;
    }
    if (!AppUtil.isValidNumber(str4))
    {
      showMessage(941, this.uiContext.dialogTitle, "请输入产品数量", 3);
      return;
    }
    String str5 = "产品代码：" + str1 + "\r\n产品名称：" + str2 + "\r\n" + str3 + "：" + str4 + "\r\n是否同意发出该笔委托?";
    // fundCode and amount are stored only after both checks pass. They are what the order builders
    // send.
    this.fundCode = str1;
    this.amount = str4;
    if (AppUtil.isEmpty(str5)) {
      return;
    }
    showMessage(this.pageInfo.pageType, this.uiContext.dialogTitle, str5, 0);
  }
  
  /**
   * Copies the row at selectedIndex into the current form. The columns used depend on the page
   * type.
   */
  public void fillSelectedProduct()
  {
    if ((this.rowList == null) && (this.rowList.size() < 1)) {
      return;
    }
    switch (this.pageInfo.pageType)
    {
    case 20010: 
      applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_currencytype"), 2, ((String[])this.rowList.get(this.selectedIndex))[this.codeColumn].toString());
      applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_name"), 2, ((String[])this.rowList.get(this.selectedIndex))[this.nameColumn].toString());
      applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_price"), 2, ((String[])this.rowList.get(this.selectedIndex))[this.priceColumn].toString());
      break;
    case 20011: 
      applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_currencytype"), 2, ((String[])this.rowList.get(this.selectedIndex))[this.codeColumn].toString());
      applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_name"), 2, ((String[])this.rowList.get(this.selectedIndex))[this.nameColumn].toString());
      applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_riqi"), 2, ((String[])this.rowList.get(this.selectedIndex))[this.dateColumn].toString());
      applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_shouyilv"), 2, ((String[])this.rowList.get(this.selectedIndex))[this.yieldColumn].toString());
      applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_price"), 2, ((String[])this.rowList.get(this.selectedIndex))[this.priceColumn].toString());
      break;
    case 20012: 
      applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_currencytype"), 2, ((String[])this.rowList.get(this.selectedIndex))[this.codeColumn].toString());
      applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_name"), 2, ((String[])this.rowList.get(this.selectedIndex))[this.nameColumn].toString());
      applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_kequjine"), 2, ((String[])this.rowList.get(this.selectedIndex))[this.availableColumn].toString());
      // For redemption the price is not in the row. Mode 1 fetches it with a 5216 query, and
      // onDataReady writes it.
      applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_price"), 1, "");
      // fundCode is taken from the code field just filled, which the 5216 query sends as
      // StockCode.
      this.fundCode = ViewHelper.getText(this, "tzttradefund_otc_shuhui_currencytype");
    }
  }
  
  /**
   * Makes the product code field open the picker when tapped. Redemption also wires its "all"
   * control to allClickListener.
   */
  public void bindClickListeners()
  {
    switch (this.pageInfo.pageType)
    {
    case 20010: 
      applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_currencytype"), 3, "");
      break;
    case 20011: 
      applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_currencytype"), 3, "");
      break;
    case 20012: 
      applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_currencytype"), 3, "");
      applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_quanbu"), 3, "");
    }
  }
  
  public void refreshTitle()
  {
    updateTitleBar(this.pageInfo.title, "", "");
  }
  
  /**
   * Pre-fills the form from shared params. fundCode comes from the same param as the code field.
   */
  @Override
  public void loadParams()
  {
    this.fundCode = AppUtil.getParam("PARAM_JIJIN_CHAXUNDAIMA", true);
    switch (this.pageInfo.pageType)
    {
    case 20010: 
      applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_currencytype"), 2, this.fundCode);
      applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_name"), 2, AppUtil.getParam("PARAM_JIJIN_GONGSIMINGCHEN", true));
      applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_price"), 2, AppUtil.getParam("PARAM_JIJIN_JINZHI", true));
      // Mode 1 on the available-amount field sends request 116.
      applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_kequjine"), 1, "");
      break;
    case 20011: 
      applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_currencytype"), 2, this.fundCode);
      applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_name"), 2, AppUtil.getParam("PARAM_JIJIN_GONGSIMINGCHEN", true));
      applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_riqi"), 2, AppUtil.getParam("PARAM_DATE", true));
      applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_shouyilv"), 2, AppUtil.getParam("PARAM_JIJIN_SOUYILU", true));
      applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_price"), 2, AppUtil.getParam("PARAM_JIJIN_JINZHI", true));
      applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_kequjine"), 1, "");
      break;
    case 20012: 
      applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_currencytype"), 2, this.fundCode);
      applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_name"), 2, AppUtil.getParam("PARAM_JIJIN_GONGSIMINGCHEN", true));
      applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_kequjine"), 2, AppUtil.getParam("PARAM_JIJIN_COUNT", true));
      // Mode 1 on the redemption price sends a 5216 query.
      applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_price"), 1, "");
    }
  }
  
  @Override
  public void onDialogResult(int paramInt1, int paramInt2, String paramString)
  {
    // Dialog 936 is the product picker, and paramInt2 is the chosen row index. For the
    // confirmation dialogs, result 23 places the order.
    if (paramInt1 == 936)
    {
      this.selectedIndex = paramInt2;
      fillSelectedProduct();
    }
    else if (paramInt2 == 23)
    {
      switch (paramInt1)
      {
      case 20010: 
      case 20011: 
      case 20012: 
        submitOrder();
        break;
      }
    }
  }
  
  /**
   * One handler for all tagged fields. Views without a tag, or with an empty one, are ignored.
   */
  public void applyFieldValue(View paramView, int paramInt, String paramString)
  {
    if (paramView == null) {
      return;
    }
    String str = (String)paramView.getTag();
    if (AppUtil.isEmpty(str)) {
      return;
    }
    if (str.equals("tzttradefund_otc_rengou_currencytype")) {
      // Mode 1 opens the cached product list if it has rows. Otherwise it asks the server, and the
      // reply opens the picker from onDataReady.
      if (paramInt == 1)
      {
        if ((this.rowList != null) && (this.rowList.size() >= 1))
        {
          showProductPicker("OTC产品代码", this.rowList);
          return;
        }
        // requestPicker picks its action from pendingTag, so the tag is set just for that call and
        // cleared right after.
        this.pendingTag = str;
        requestPicker(false);
        this.pendingTag = "";
        return;
      }
      if (paramInt == 2)
      {
        ViewHelper.setText(this, str, paramString);
        return;
      }
      if (paramInt == 3)
      {
        paramView.setOnClickListener(this.clickListener);
        return;
      }
    } else {
      // These checks are plain ifs rather than else-ifs, so each tag is compared in turn. Only a
      // matching tag with mode 2 writes text.
      if (str.equals("tzttradefund_otc_rengou_name")) {
        if (paramInt == 2) {
          ViewHelper.setText(this, str, paramString);
        }
      }
      if (str.equals("tzttradefund_otc_rengou_riqi")) {
        if (paramInt == 2) {
          ViewHelper.setText(this, str, paramString);
        }
      }
      if (str.equals("tzttradefund_otc_rengou_shouyilv")) {
        if (paramInt == 2) {
          ViewHelper.setText(this, str, paramString);
        }
      }
      if (str.equals("tzttradefund_otc_rengou_price")) {
        if (paramInt == 2) {
          ViewHelper.setText(this, str, paramString);
        }
      }
      if (str.equals("tzttradefund_otc_rengou_kequjine")) {
        if (paramInt == 1)
        {
          this.pendingTag = str;
          requestPicker(false);
          this.pendingTag = "";
        }
        else if (paramInt == 2)
        {
          ViewHelper.setText(this, str, paramString);
        }
      }
      if (str.equals("tzttradefund_otc_rengou_count")) {
        if (paramInt == 2) {
          ViewHelper.setText(this, str, paramString);
        }
      }
      if (str.equals("tzttradefund_otc_shengou_currencytype")) {
        if (paramInt == 1)
        {
          if ((this.rowList != null) && (this.rowList.size() >= 1))
          {
            showProductPicker("OTC产品代码", this.rowList);
            return;
          }
          this.pendingTag = str;
          requestPicker(false);
          this.pendingTag = "";
          return;
        }
        if (paramInt == 2)
        {
          ViewHelper.setText(this, str, paramString);
          return;
        }
        if (paramInt == 3)
        {
          paramView.setOnClickListener(this.clickListener);
          return;
        }
      } else {
        if (str.equals("tzttradefund_otc_shengou_name")) {
          if (paramInt == 2) {
            ViewHelper.setText(this, str, paramString);
          }
        }
        if (str.equals("tzttradefund_otc_shengou_price")) {
          if (paramInt == 2) {
            ViewHelper.setText(this, str, paramString);
          }
        }
        if (str.equals("tzttradefund_otc_shengou_kequjine")) {
          if (paramInt == 1)
          {
            this.pendingTag = str;
            requestPicker(false);
            this.pendingTag = "";
          }
          else if (paramInt == 2)
          {
            ViewHelper.setText(this, str, paramString);
          }
        }
        if (str.equals("tzttradefund_otc_shengou_count")) {
          if (paramInt == 2) {
            ViewHelper.setText(this, str, paramString);
          }
        }
        if (str.equals("tzttradefund_otc_shuhui_currencytype")) {
          if (paramInt == 1)
          {
            if ((this.rowList != null) && (this.rowList.size() >= 1))
            {
              showProductPicker("OTC产品代码", this.rowList);
              return;
            }
            this.pendingTag = str;
            requestPicker(false);
            this.pendingTag = "";
            return;
          }
          if (paramInt == 2)
          {
            ViewHelper.setText(this, str, paramString);
            return;
          }
          if (paramInt == 3)
          {
            paramView.setOnClickListener(this.clickListener);
            return;
          }
        } else {
          if (str.equals("tzttradefund_otc_shuhui_name")) {
            if (paramInt == 2) {
              ViewHelper.setText(this, str, paramString);
            }
          }
          if (str.equals("tzttradefund_otc_shuhui_price")) {
            if (paramInt == 1)
            {
              this.pendingTag = str;
              requestPicker(false);
              this.pendingTag = "";
            }
            else if (paramInt == 2)
            {
              ViewHelper.setText(this, str, paramString);
            }
          }
          if (str.equals("tzttradefund_otc_shuhui_kequjine"))
          {
            if (paramInt == 2) {
              ViewHelper.setText(this, str, paramString);
            }
          }
          else if (str.equals("tzttradefund_otc_shuhui_count"))
          {
            if (paramInt == 2) {
              ViewHelper.setText(this, str, paramString);
            }
          }
          else if (str.equals("tzttradefund_otc_shuhui_quanbu")) {
            // The "all" control accepts mode 2 text and mode 3, which attaches allClickListener.
            if (paramInt == 2)
            {
              ViewHelper.setText(this, str, paramString);
            }
            else if (paramInt == 3)
            {
              paramView.setOnClickListener(this.allClickListener);
              return;
            }
          }
        }
      }
    }
  }
  
  @Override
  public void handleEvent(ActionEvent paramActionEvent)
  {
    switch (paramActionEvent.actionId)
    {
    // Action 1104 starts the confirm step. All other actions go to the base page.
    case 1104: 
      confirmOrder();
      break;
    default: 
      super.handleEvent(paramActionEvent);
    }
  }
  
  @Override
  public void onRequestError(String paramString, int paramInt, RequestPacket paramRequestPacket)
  {
    // Any waiting progress dialog is closed first, even when the message is empty and ignored.
    if (waitingForResponse) {
      showProgressDialog(false, true, 100);
    }
    if (AppUtil.isEmpty(paramString)) {
      return;
    }
    // A negative error code is reported and its message shown. The message then does not go to
    // onMessage.
    if (paramRequestPacket.errorCode < 0)
    {
      reportStatus(2, paramRequestPacket.errorCode, paramRequestPacket.action);
      showMessage(938, "", paramString, 3);
      return;
    }
    onMessage(paramString, paramInt);
  }
  
  @Override
  public void onConnectionChanged(boolean paramBoolean) {}
  
  @Override
  public byte[] buildRequest(RequestPacket paramRequestPacket)
  {
    // Actions 5210 to 5212 are orders, 5214 is the redemption product list, 5216 the product query
    // and 116 the available amount. Unknown actions build nothing.
    switch (paramRequestPacket.action)
    {
    case 5210: 
    case 5211: 
      return buildPurchaseRequest(paramRequestPacket);
    case 5212: 
      return buildSubscribeRequest(paramRequestPacket);
    case 5214: 
      return buildPageRequest(paramRequestPacket);
    case 5216: 
      return buildProductQuery(paramRequestPacket);
    case 116: 
      return buildFundListRequest(paramRequestPacket);
    }
    return null;
  }
  
  /**
   * Synchronized, so two replies never update rowList or the column indices at the same time.
   */
  @Override
  public synchronized void onResponse(RequestPacket paramRequestPacket)
  {
    switch (paramRequestPacket.action)
    {
    case 5210: 
    case 5211: 
    case 5212: 
      // Replies to all three order actions show the server's message in dialog 937.
      onRequestFailed(paramRequestPacket);
      break;
    case 5214: 
      parseFundGrid(paramRequestPacket);
      break;
    case 5216: 
      parseProductGrid(paramRequestPacket);
      break;
    case 116: 
      parseAvailableAmount(paramRequestPacket);
    }
    // Runs after any reply, including ones with unknown actions.
    afterResponse(paramRequestPacket);
    
    try
    {
      // A failure while refreshing data is printed but not thrown out of the response handler.
      initData();
    }
    catch (Exception localException)
    {
      System.out.println("initData Error");
      localException.printStackTrace();
    }
  }
  
  @Override
  public void attachTextWatcher(tztEditText paramtztEditText)
  {
    paramtztEditText.addTextChangedListener(new AmountTextWatcher(this, paramtztEditText));
  }
  
  @Override
  public void initTitle()
  {
    switch (this.pageInfo.pageType)
    {
    case 20010: 
      this.pageInfo.title = "otc产品申购";
      break;
    case 20011: 
      this.pageInfo.title = "otc产品认购";
      break;
    case 20012: 
      this.pageInfo.title = "otc产品赎回";
    }
    // The title must be set before refreshTitle and before initView uses it to create the title
    // view.
    refreshTitle();
  }
  
  /**
   * Sends the request that matches pendingTag. Subscription and purchase codes come from 5216,
   * redemption codes from 5214, and available amounts from 116. Any other tag sends nothing.
   */
  @Override
  public void requestPicker(boolean paramBoolean)
  {
    waitingForResponse = true;
    RequestPacket localRequestPacket = null;
    if (this.pendingTag.equals("tzttradefund_otc_rengou_currencytype")) {
      localRequestPacket = new RequestPacket(5216, 1, this);
    } else if (this.pendingTag.equals("tzttradefund_otc_shengou_currencytype")) {
      localRequestPacket = new RequestPacket(5216, 1, this);
    } else if (this.pendingTag.equals("tzttradefund_otc_shuhui_currencytype")) {
      localRequestPacket = new RequestPacket(5214, 1, this);
    } else if (this.pendingTag.equals("tzttradefund_otc_rengou_kequjine")) {
      localRequestPacket = new RequestPacket(116, 1, this);
    } else if (this.pendingTag.equals("tzttradefund_otc_shengou_kequjine")) {
      localRequestPacket = new RequestPacket(116, 1, this);
    } else if (this.pendingTag.equals("tzttradefund_otc_shuhui_price")) {
      localRequestPacket = new RequestPacket(5216, 1, this);
    }
    if (localRequestPacket != null)
    {
      localRequestPacket.showProgress = paramBoolean;
      localRequestPacket.send();
    }
  }
  
  @Override
  public void onDataReady(int paramInt)
  {
    // After a 5216 reply, subscription and purchase open the picker and, if rows exist, fetch the
    // available amount. Redemption only takes the price from the query reply.
    if (paramInt == 5216)
    {
      switch (this.pageInfo.pageType)
      {
      case 20010: 
        showProductPicker("OTC产品代码", this.rowList);
        if ((this.rowList != null) && (this.rowList.size() > 0)) {
          applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_kequjine"), 1, "");
        }
        break;
      case 20011: 
        showProductPicker("OTC产品代码", this.rowList);
        if ((this.rowList != null) && (this.rowList.size() > 0)) {
          applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_kequjine"), 1, "");
        }
        break;
      case 20012: 
        {
          applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_price"), 2, this.redeemPrice);
        }
        break;
      }
    }
    else
    {
      // After 116, the parsed available amount goes into the current form. Redemption has no such
      // field here.
      if (paramInt == 116)
      {
        switch (this.pageInfo.pageType)
        {
        case 20010: 
          applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_kequjine"), 2, this.availableAmount);
          break;
        case 20011: 
          applyFieldValue(findViewWithTag("tzttradefund_otc_rengou_kequjine"), 2, this.availableAmount);
        }
        return;
      }
      // The redemption product list (5214) opens the picker only on the redemption page.
      if (paramInt == 5214) {
        switch (this.pageInfo.pageType)
        {
        case 20012: 
          showProductPicker("OTC产品代码", this.rowList);
        }
      }
    }
  }
  
  /**
   * Same paging as the other list queries (rows from 1, up to 100). It also filters by the current
   * fundCode.
   */
  protected byte[] buildProductQuery(RequestPacket paramRequestPacket)
  {
    try
    {
      paramRequestPacket.initParams();
      paramRequestPacket.setParam("StartPos", "1");
      paramRequestPacket.setParam("MaxCount", "100");
      paramRequestPacket.setParam("StockCode", this.fundCode);
    }
    catch (Exception localException)
    {
      Log.e("error", Log.getStackTraceString(localException));
    }
    return null;
  }
  
  /**
   * Reply to 5214: like parseProductGrid, but it reads the code, name and available columns used
   * by redemption.
   */
  public boolean parseFundGrid(RequestPacket paramRequestPacket)
  {
    this.codeColumn = paramRequestPacket.response.getIndex("JJDMIndex", -1);
    this.nameColumn = paramRequestPacket.response.getIndex("JJMCIndex", -1);
    this.availableColumn = paramRequestPacket.response.getIndex("JJKYIndex", -1);
    if (paramRequestPacket.response.getCount("MaxCount") <= 0) {
      return true;
    }
    this.rowList.clear();
    String str1 = paramRequestPacket.response.getString("Grid");
    if (str1 == null) {
      return true;
    }
    String str2 = str1;
    int i = RequestPacket.countChar(str2, 13);
    String[][] arrayOfString = RequestPacket.parseGridMatrix(str2, i);
    if ((arrayOfString != null) && (arrayOfString.length >= 1) && (arrayOfString[0].length >= 2))
    {
      for (int j = 0; j < arrayOfString.length; j++) {
        this.rowList.add(arrayOfString[j]);
      }
      return true;
    }
    
    showMessage(941, this.uiContext.dialogTitle, "查无产品记录!", 3);
    
    return true;
  }
  
  protected boolean onRequestFailed(RequestPacket paramRequestPacket)
  {
    reportStatus(2, paramRequestPacket.errorCode, paramRequestPacket.action);
    showMessage(937, "", paramRequestPacket.message, 1);
    
    return true;
  }
  
  /**
   * Only the first data row is used, and only if it has a column at availableindex.
   */
  public boolean parseAvailableAmount(RequestPacket paramRequestPacket)
  {
    if (paramRequestPacket.response.getCount("MaxCount") <= 0) {
      return true;
    }
    String str1 = paramRequestPacket.response.getString("Grid");
    if (str1 == null) {
      return true;
    }
    int i = RequestPacket.countChar(str1, 13);
    String[][] arrayOfString = RequestPacket.parseGridMatrix(str1, i);
    String[][] dataRows;
    // with more than one row, the first one is skipped and the rest are copied
    if (arrayOfString.length >= 2)
    {
      dataRows = (String[][])Array.newInstance(String.class, new int[] { i - 1, arrayOfString[0].length });
      i--;
      System.arraycopy(arrayOfString, 1, dataRows, 0, i);
    }
    else
    {
      dataRows = arrayOfString;
    }
    // The column index defaults to -1 when the reply omits it.
    int j = paramRequestPacket.response.getIndex("availableindex", -1);
    if ((j < 0) || (dataRows == null) || (dataRows.length <= 0) || (dataRows[0].length <= j)) {
      return true;
    }
    this.availableAmount = dataRows[0][j];
    
    return true;
  }
  
  @Override
  public void initView()
  {
    // The title view is created even when the config hides the title bar. It is just not added.
    removeAllViews();
    this.titleView = createTitleView(this.pageInfo.title);
    if (!AppState.config.hideTitle) {
      addView(this.titleView);
    }
    ViewHelper.loadLayout(this, "", this.pageInfo.pageType, this.uiContext);
    initToolbar();
    // Listeners are bound after the layout is loaded, so findViewWithTag can find the fields.
    bindClickListeners();
  }
  
  @Override
  public void initToolbar()
  {
    String str = "";
    switch (this.pageInfo.pageType)
    {
    case 20010: 
    case 20011: 
    case 20012: 
      // All three order pages share one toolbar. Other page types pass an empty name.
      str = "fundotcrengoubar";
    }
    ViewHelper.addToolbar(this, str, 5);
  }
}
