/*
 * Runs a three-mode order form (page types 20010, 20011 and 20012) on one layout: it picks a
 * product, fills the form, confirms and sends an order. Tapping a code field either opens the
 * product picker from the cached rowList or stores the field's tag in pendingTag and calls
 * requestPicker, which sends a query action for that tag. buildRequest fills the outgoing
 * parameters, onResponse parses the reply grid into rowList and column indexes, and onDataReady
 * opens the picker or writes a value into the form. Choosing a row in dialog 936 fills the form;
 * toolbar action 1104 validates the input and shows a confirmation dialog keyed by the page type,
 * and its button 23 sends the order from the stored fundCode and amount.
 */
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

public class OtcFundPage
  extends BasePage
  implements StateListener
{
  /**
   * Created in initView from the page title, and added to the page only when the app config does
   * not hide titles.
   */
  private TextView titleView;
  /**
   * Holds a field tag only for the length of one requestPicker call, which reads it to choose the
   * query action; it is reset to "" right after.
   */
  private String pendingTag = "";
  /**
   * Product code shared by the order builders (FUNDCODE) and the product query (StockCode); set by
   * loadParams, confirmOrder and the redemption branch of fillSelectedProduct.
   */
  String fundCode = "";
  /**
   * Amount typed in the count field, stored by confirmOrder and sent as MONEY for actions
   * 5210/5211 or VOLUME for 5212.
   */
  private String amount = "";
  /**
   * Row of rowList picked in dialog 936; reset to 0 whenever the picker opens.
   */
  private int selectedIndex = 0;
  /**
   * Rows of the last product grid, each a String[] indexed by the column fields below; cleared
   * only when a reply reports a positive MaxCount.
   */
  private LinkedList rowList = new LinkedList();
  /**
   * First-data-row value from the last action 116 reply, written to the available-amount field by
   * onDataReady.
   */
  private String availableAmount = "";
  /**
   * Price from the first grid row of a redemption query; reset to "" on every parse so a reply
   * without the price column shows an empty field.
   */
  private String redeemPrice = "";
  /**
   * Column indexes into each rowList row, read from the reply's index keys; a key missing from the
   * reply gives -1.
   */
  private int codeColumn = 0;
  private int nameColumn = 0;
  private int dateColumn = 0;
  private int yieldColumn = 0;
  private int priceColumn = 0;
  private int availableColumn = 0;
  /**
   * The listeners are built with this page; clickListener goes on the code fields and
   * allClickListener on the redemption quanbu field through mode 3 of applyFieldValue.
   */
  public AdapterView.OnItemSelectedListener itemSelectedListener = new SpinnerSelectListener(this);
  private View.OnClickListener clickListener = new ProductClickListener(this);
  private View.OnClickListener allClickListener = new AllClickListener(this);
  
  public OtcFundPage(Activity activity, View parent, int pageType, PageConfig config)
  {
    super(activity, parent, config, pageType, false);
    // initTitle and initView below switch on pageType, so it has to be set before they run.
    this.pageInfo.pageType = pageType;
    initTitle();
    initView();
  }
  
  /**
   * Maps the page type to an order action: 20011 sends 5210, 20010 sends 5211 and 20012 sends
   * 5212. Any other page type builds no packet and sends nothing. The request goes out with no
   * progress indicator.
   */
  private void submitOrder()
  {
    waitingForResponse = true;
    RequestPacket packet = null;
    switch (this.pageInfo.pageType)
    {
    case 20011: 
      packet = new RequestPacket(5210, 1, this);
      break;
    case 20010: 
      packet = new RequestPacket(5211, 1, this);
      break;
    case 20012: 
      packet = new RequestPacket(5212, 1, this);
    }
    if (packet != null)
    {
      packet.showProgress = false;
      packet.send();
    }
  }
  
  /**
   * Builds one label per row as the code column, two spaces, then the name column, so a row
   * {"000001", "A"} with codeColumn 0 and nameColumn 1 becomes "000001  A". It shows the labels in
   * dialog 936, whose result comes back to onDialogResult as the row index. A null or empty row
   * list opens no dialog.
   */
  private void showProductPicker(String title, LinkedList rows)
  {
    if (title == null) {
      title = "";
    }
    if ((rows == null) || (rows.size() <= 0)) {
      return;
    }
    this.selectedIndex = 0;
    String[] labels = new String[rows.size()];
    for (int i = 0; i < rows.size(); i++) {
      labels[i] = (new StringBuilder(String.valueOf(((String[])rows.get(i))[this.codeColumn])).append("  ").append(((String[])rows.get(i))[this.nameColumn]).toString());
    }
    new SelectDialog(AppState.activity, this, 936, "选择" + title, labels);
    hideSoftInput();
  }
  
  /**
   * Blanks, through mode 2, the code, name and price fields of all three forms, plus the date and
   * yield fields of 20011 and the available field of 20012; the count fields keep what was typed.
   */
  private void clearFields(boolean paramBoolean)
  {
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
   * Builds the paged query for action 5214 (first position 1, at most 100 rows). Like the other
   * builders, it fills the packet through setParam and returns null, and a failure is only logged.
   */
  private byte[] buildPageRequest(RequestPacket packet)
  {
    try
    {
      packet.initParams();
      packet.setParam("StartPos", "1");
      packet.setParam("MaxCount", "100");
    }
    catch (Exception e)
    {
      LogUtil.log("error", LogUtil.stackTrace(e));
    }
    return null;
  }
  
  /**
   * Used for action 5212: sends the stored fundCode and the stored amount as VOLUME.
   */
  private byte[] buildSubscribeRequest(RequestPacket packet)
  {
    try
    {
      packet.initParams();
      packet.setParam("FUNDCODE", this.fundCode);
      packet.setParam("VOLUME", this.amount);
    }
    catch (Exception e)
    {
      LogUtil.log("error", LogUtil.stackTrace(e));
    }
    return null;
  }
  
  /**
   * Used for actions 5210 and 5211: sends the stored fundCode and the stored amount as MONEY.
   */
  private byte[] buildPurchaseRequest(RequestPacket packet)
  {
    try
    {
      packet.initParams();
      packet.setParam("FUNDCODE", this.fundCode);
      packet.setParam("MONEY", this.amount);
    }
    catch (Exception e)
    {
      LogUtil.log("error", LogUtil.stackTrace(e));
    }
    return null;
  }
  
  /**
   * Builds the paged query for action 116 with the same start position and row limit as the 5214
   * query.
   */
  private byte[] buildFundListRequest(RequestPacket packet)
  {
    try
    {
      packet.initParams();
      packet.setParam("StartPos", "1");
      packet.setParam("MaxCount", "100");
    }
    catch (Exception e)
    {
      LogUtil.log("error", LogUtil.stackTrace(e));
    }
    return null;
  }
  
  /**
   * Parses an action 5216 reply for page types 20010 and 20011. The column indexes are refreshed
   * before the MaxCount check, so an empty reply still updates them but leaves the previous
   * rowList in place. Rows are split on carriage returns (code 13). A grid whose first row has
   * fewer than two columns counts as no records, and a message chosen by page type is shown in
   * dialog 941. It returns true on every path.
   */
  private boolean parseProductGrid(RequestPacket packet)
  {
    // On redemption the reply only carries the price, so the product list and its columns stay.
    if (this.pageInfo.pageType == 20012) {
      return parseRedeemPrice(packet);
    }
    this.codeColumn = packet.response.getIndex("JJDMIndex", -1);
    this.nameColumn = packet.response.getIndex("JJMCIndex", -1);
    this.dateColumn = packet.response.getIndex("EndDateIndex", -1);
    this.yieldColumn = packet.response.getIndex("YieldIndex", -1);
    this.priceColumn = packet.response.getIndex("PriceIndex", -1);
    if (packet.response.getCount("MaxCount") <= 0) {
      return true;
    }
    this.rowList.clear();
    String grid = packet.response.getString("Grid");
    if (grid == null) {
      return true;
    }
    int rowCount = RequestPacket.countChar(grid, 13);
    String[][] rows = RequestPacket.parseGridMatrix(grid, rowCount);
    if ((rows != null) && (rows.length >= 1) && (rows[0].length >= 2))
    {
      for (int j = 0; j < rows.length; j++) {
        this.rowList.add(rows[j]);
      }
      return true;
    }
    String message = "查无产品记录!";
    if (this.pageInfo.pageType == 20011) {
      message = "查无可认购产品";
    } else if (this.pageInfo.pageType == 20010) {
      message = "查无可申购产品";
    }
    showMessage(941, this.uiContext.dialogTitle, message, 3);
    
    return true;
  }
  
  /**
   * Reads only the price column of the first grid row. A missing column, missing grid, zero
   * MaxCount or a first row too short for the column leaves redeemPrice empty.
   */
  private boolean parseRedeemPrice(RequestPacket packet)
  {
    this.redeemPrice = "";
    int column = packet.response.getIndex("PriceIndex", -1);
    String grid = packet.response.getString("Grid");
    if ((column < 0) || (grid == null) || (packet.response.getCount("MaxCount") <= 0)) {
      return true;
    }
    String[][] rows = RequestPacket.parseGridMatrix(grid, RequestPacket.countChar(grid, 13));
    if ((rows != null) && (rows.length >= 1) && (rows[0].length > column)) {
      this.redeemPrice = rows[0][column];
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
   * Reads code, name and count from the fields of the current page type and checks them with
   * AppUtil before it asks for confirmation. The code and amount are stored before the dialog
   * opens, because the order builders read them when button 23 sends the order. The dialog id is
   * the page type, which is how onDialogResult tells it apart from the picker. For example, code
   * "000001" and count "100" on 20010 give a four-line message ending in the confirmation
   * question.
   */
  public void confirmOrder()
  {
    String code = "";
    String name = "";
    String amountLabel = "";
    String amount = "";
    switch (this.pageInfo.pageType)
    {
    case 20010: 
      code = ViewHelper.getText(this, "tzttradefund_otc_shengou_currencytype");
      name = ViewHelper.getText(this, "tzttradefund_otc_shengou_name");
      amount = ViewHelper.getText(this, "tzttradefund_otc_shengou_count");
      amountLabel = "申购数量";
      break;
    case 20011: 
      code = ViewHelper.getText(this, "tzttradefund_otc_rengou_currencytype");
      name = ViewHelper.getText(this, "tzttradefund_otc_rengou_name");
      amount = ViewHelper.getText(this, "tzttradefund_otc_rengou_count");
      amountLabel = "认购份额";
      break;
    case 20012: 
      code = ViewHelper.getText(this, "tzttradefund_otc_shuhui_currencytype");
      name = ViewHelper.getText(this, "tzttradefund_otc_shuhui_name");
      amount = ViewHelper.getText(this, "tzttradefund_otc_shuhui_count");
      amountLabel = "赎回数量";
    }
    if (!AppUtil.isValidCode(code))
    {
      showMessage(941, this.uiContext.dialogTitle, "请输入产品代码", 3);
      return;
    }
    if (!AppUtil.isValidNumber(amount))
    {
      showMessage(941, this.uiContext.dialogTitle, "请输入产品数量", 3);
      return;
    }
    String message = "产品代码：" + code + "\r\n产品名称：" + name + "\r\n" + amountLabel + "：" + amount + "\r\n是否同意发出该笔委托?";
    this.fundCode = code;
    this.amount = amount;
    if (AppUtil.isEmpty(message)) {
      return;
    }
    showMessage(this.pageInfo.pageType, this.uiContext.dialogTitle, message, 0);
  }
  
  /**
   * Copies the selected row into the form. 20010 takes the code, name and price columns, 20011
   * also takes date and yield, and 20012 takes the available column that parseFundGrid set.
   * selectedIndex must index a row of rowList.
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
      // Mode 1 on the price field sends a 5216 query for the redemption price, whose reply fills
      // the field through onDataReady.
      applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_price"), 1, "");
      // Reads the code back from the field just filled, so the redemption order uses the picked
      // product.
      this.fundCode = ViewHelper.getText(this, "tzttradefund_otc_shuhui_currencytype");
    }
  }
  
  /**
   * Called after the layout loads, because findViewWithTag can only find views that already exist.
   * Mode 3 attaches the product click listener to the code field, and for 20012 also attaches the
   * all-amount listener.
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
  
  @Override
  public void loadParams()
  {
    // Prefills the form from values passed through AppUtil.getParam. The mode 1 calls at the end
    // of each case start a follow-up request: action 116 for the available amount on 20010 and
    // 20011, and action 5216 for the price on 20012.
    this.fundCode = AppUtil.getParam("PARAM_JIJIN_CHAXUNDAIMA", true);
    switch (this.pageInfo.pageType)
    {
    case 20010: 
      applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_currencytype"), 2, this.fundCode);
      applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_name"), 2, AppUtil.getParam("PARAM_JIJIN_GONGSIMINGCHEN", true));
      applyFieldValue(findViewWithTag("tzttradefund_otc_shengou_price"), 2, AppUtil.getParam("PARAM_JIJIN_JINZHI", true));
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
      applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_price"), 1, "");
    }
  }
  
  @Override
  public void onDialogResult(int dialogId, int buttonId, String text)
  {
    // Dialog 936 is the product picker, and buttonId is the chosen row index. For the
    // confirmation dialogs, result 23 places the order.
    if (dialogId == 936)
    {
      this.selectedIndex = buttonId;
      fillSelectedProduct();
    }
    else if (buttonId == 23)
    {
      switch (dialogId)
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
   * Dispatches on the view's tag and a mode: 1 shows the picker or sends the request tied to that
   * tag, 2 writes the value as the field's text, and 3 attaches a click listener. The chained tag
   * tests let each tag reach at most one branch, and any tag, or tag and mode pair, not listed
   * does nothing. A null view or an empty tag returns at once.
   */
  public void applyFieldValue(View view, int mode, String value)
  {
    if (view == null) {
      return;
    }
    String tag = (String)view.getTag();
    if (AppUtil.isEmpty(tag)) {
      return;
    }
    if (tag.equals("tzttradefund_otc_rengou_currencytype")) {
      if (mode == 1)
      {
        // With products already loaded the picker opens from rowList without a new query;
        // otherwise the query is sent and the picker opens from onDataReady when its data is
        // ready.
        if ((this.rowList != null) && (this.rowList.size() >= 1))
        {
          showProductPicker("OTC产品代码", this.rowList);
          return;
        }
        this.pendingTag = tag;
        // requestPicker reads pendingTag while it runs, so the tag is set just for this call;
        // false sends the query without a progress indicator.
        requestPicker(false);
        this.pendingTag = "";
        return;
      }
      if (mode == 2)
      {
        ViewHelper.setText(this, tag, value);
        return;
      }
      if (mode == 3)
      {
        view.setOnClickListener(this.clickListener);
        return;
      }
    } else {
      if (tag.equals("tzttradefund_otc_rengou_name")) {
        if (mode == 2) {
          ViewHelper.setText(this, tag, value);
        }
      }
      if (tag.equals("tzttradefund_otc_rengou_riqi")) {
        if (mode == 2) {
          ViewHelper.setText(this, tag, value);
        }
      }
      if (tag.equals("tzttradefund_otc_rengou_shouyilv")) {
        if (mode == 2) {
          ViewHelper.setText(this, tag, value);
        }
      }
      if (tag.equals("tzttradefund_otc_rengou_price")) {
        if (mode == 2) {
          ViewHelper.setText(this, tag, value);
        }
      }
      if (tag.equals("tzttradefund_otc_rengou_kequjine")) {
        if (mode == 1)
        {
          this.pendingTag = tag;
          requestPicker(false);
          this.pendingTag = "";
        }
        else if (mode == 2)
        {
          ViewHelper.setText(this, tag, value);
        }
      }
      if (tag.equals("tzttradefund_otc_rengou_count")) {
        if (mode == 2) {
          ViewHelper.setText(this, tag, value);
        }
      }
      if (tag.equals("tzttradefund_otc_shengou_currencytype")) {
        if (mode == 1)
        {
          if ((this.rowList != null) && (this.rowList.size() >= 1))
          {
            showProductPicker("OTC产品代码", this.rowList);
            return;
          }
          this.pendingTag = tag;
          requestPicker(false);
          this.pendingTag = "";
          return;
        }
        if (mode == 2)
        {
          ViewHelper.setText(this, tag, value);
          return;
        }
        if (mode == 3)
        {
          view.setOnClickListener(this.clickListener);
          return;
        }
      } else {
        if (tag.equals("tzttradefund_otc_shengou_name")) {
          if (mode == 2) {
            ViewHelper.setText(this, tag, value);
          }
        }
        if (tag.equals("tzttradefund_otc_shengou_price")) {
          if (mode == 2) {
            ViewHelper.setText(this, tag, value);
          }
        }
        if (tag.equals("tzttradefund_otc_shengou_kequjine")) {
          if (mode == 1)
          {
            this.pendingTag = tag;
            requestPicker(false);
            this.pendingTag = "";
          }
          else if (mode == 2)
          {
            ViewHelper.setText(this, tag, value);
          }
        }
        if (tag.equals("tzttradefund_otc_shengou_count")) {
          if (mode == 2) {
            ViewHelper.setText(this, tag, value);
          }
        }
        if (tag.equals("tzttradefund_otc_shuhui_currencytype")) {
          if (mode == 1)
          {
            if ((this.rowList != null) && (this.rowList.size() >= 1))
            {
              showProductPicker("OTC产品代码", this.rowList);
              return;
            }
            this.pendingTag = tag;
            requestPicker(false);
            this.pendingTag = "";
            return;
          }
          if (mode == 2)
          {
            ViewHelper.setText(this, tag, value);
            return;
          }
          if (mode == 3)
          {
            view.setOnClickListener(this.clickListener);
            return;
          }
        } else {
          if (tag.equals("tzttradefund_otc_shuhui_name")) {
            if (mode == 2) {
              ViewHelper.setText(this, tag, value);
            }
          }
          if (tag.equals("tzttradefund_otc_shuhui_price")) {
            if (mode == 1)
            {
              this.pendingTag = tag;
              requestPicker(false);
              this.pendingTag = "";
            }
            else if (mode == 2)
            {
              ViewHelper.setText(this, tag, value);
            }
          }
          if (tag.equals("tzttradefund_otc_shuhui_kequjine"))
          {
            if (mode == 2) {
              ViewHelper.setText(this, tag, value);
            }
          }
          else if (tag.equals("tzttradefund_otc_shuhui_count"))
          {
            if (mode == 2) {
              ViewHelper.setText(this, tag, value);
            }
          }
          else if (tag.equals("tzttradefund_otc_shuhui_quanbu")) {
            if (mode == 2)
            {
              ViewHelper.setText(this, tag, value);
            }
            else if (mode == 3)
            {
              view.setOnClickListener(this.allClickListener);
              return;
            }
          }
        }
      }
    }
  }
  
  /**
   * Toolbar action 1104 starts the confirmation; every other action is left to BasePage.
   */
  @Override
  public void handleEvent(ActionEvent event)
  {
    switch (event.actionId)
    {
    case 1104: 
      confirmOrder();
      break;
    default: 
      super.handleEvent(event);
    }
  }
  
  /**
   * Runs the progress-dialog call only while a request of this page is in flight. An empty message
   * is dropped quietly. A negative error code is reported through reportStatus and shown in dialog
   * 938, and any other error goes to onMessage.
   */
  @Override
  public void onRequestError(String message, int action, RequestPacket packet)
  {
    if (waitingForResponse) {
      showProgressDialog(false, true, 100);
    }
    if (AppUtil.isEmpty(message)) {
      return;
    }
    if (packet.errorCode < 0)
    {
      reportStatus(2, packet.errorCode, packet.action);
      showMessage(938, "", message, 3);
      return;
    }
    onMessage(message, action);
  }
  
  @Override
  public void onConnectionChanged(boolean connected) {}
  
  /**
   * Routes each action to its builder: 5210/5211 send MONEY, 5212 sends VOLUME, 5214 and 116 send
   * paged queries, and 5216 sends the product query. Any other action returns null.
   */
  @Override
  public byte[] buildRequest(RequestPacket packet)
  {
    switch (packet.action)
    {
    case 5210: 
    case 5211: 
      return buildPurchaseRequest(packet);
    case 5212: 
      return buildSubscribeRequest(packet);
    case 5214: 
      return buildPageRequest(packet);
    case 5216: 
      return buildProductQuery(packet);
    case 116: 
      return buildFundListRequest(packet);
    }
    return null;
  }
  
  /**
   * Synchronized, so replies are parsed one at a time. Replies to the three order actions all go
   * to onRequestFailed, which shows the reply message. afterResponse runs for every action, and a
   * failure in initData is printed and does not stop the reply handling.
   */
  @Override
  public synchronized void onResponse(RequestPacket packet)
  {
    switch (packet.action)
    {
    case 5210: 
    case 5211: 
    case 5212: 
      onRequestFailed(packet);
      break;
    case 5214: 
      parseFundGrid(packet);
      break;
    case 5216: 
      parseProductGrid(packet);
      break;
    case 116: 
      parseAvailableAmount(packet);
    }
    afterResponse(packet);
    
    try
    {
      initData();
    }
    catch (Exception e)
    {
      System.out.println("initData Error");
      e.printStackTrace();
    }
  }
  
  /**
   * Every edit field handed in gets an AmountTextWatcher bound to this page and that field.
   */
  @Override
  public void attachTextWatcher(tztEditText edit)
  {
    edit.addTextChangedListener(new AmountTextWatcher(this, edit));
  }
  
  /**
   * Page types other than the three keep the title they already had; the title bar is refreshed
   * either way.
   */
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
    refreshTitle();
  }
  
  /**
   * Maps pendingTag to a query action: both code fields of 20010/20011 and the redemption price
   * field send 5216, the redemption code field sends 5214, and both available-amount fields send
   * 116. A tag with no mapping sends nothing. The show flag controls the progress indicator.
   */
  @Override
  public void requestPicker(boolean show)
  {
    waitingForResponse = true;
    RequestPacket packet = null;
    if (this.pendingTag.equals("tzttradefund_otc_rengou_currencytype")) {
      packet = new RequestPacket(5216, 1, this);
    } else if (this.pendingTag.equals("tzttradefund_otc_shengou_currencytype")) {
      packet = new RequestPacket(5216, 1, this);
    } else if (this.pendingTag.equals("tzttradefund_otc_shuhui_currencytype")) {
      packet = new RequestPacket(5214, 1, this);
    } else if (this.pendingTag.equals("tzttradefund_otc_rengou_kequjine")) {
      packet = new RequestPacket(116, 1, this);
    } else if (this.pendingTag.equals("tzttradefund_otc_shengou_kequjine")) {
      packet = new RequestPacket(116, 1, this);
    } else if (this.pendingTag.equals("tzttradefund_otc_shuhui_price")) {
      packet = new RequestPacket(5216, 1, this);
    }
    if (packet != null)
    {
      packet.showProgress = show;
      packet.send();
    }
  }
  
  @Override
  public void onDataReady(int dataType)
  {
    // After a 5216 reply, subscription and purchase open the picker and, if rows exist, fetch the
    // available amount. Redemption only takes the price from the query reply.
    if (dataType == 5216)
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
        applyFieldValue(findViewWithTag("tzttradefund_otc_shuhui_price"), 2, this.redeemPrice);
        break;
      }
    }
    else
    {
      // Action 116 results are shown only on 20010 and 20011; the redemption form takes its
      // available amount from the 5214 rows.
      if (dataType == 116)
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
      // On 20012 the product list comes from the 5214 query, so the picker opens here rather than
      // after 5216.
      if (dataType == 5214) {
        switch (this.pageInfo.pageType)
        {
        case 20012: 
          showProductPicker("OTC产品代码", this.rowList);
        }
      }
    }
  }
  
  /**
   * Product query for action 5216, narrowed to the current fundCode and limited to 100 rows from
   * position 1.
   */
  protected byte[] buildProductQuery(RequestPacket packet)
  {
    try
    {
      packet.initParams();
      packet.setParam("StartPos", "1");
      packet.setParam("MaxCount", "100");
      packet.setParam("StockCode", this.fundCode);
    }
    catch (Exception e)
    {
      Log.e("error", Log.getStackTraceString(e));
    }
    return null;
  }
  
  /**
   * Parses an action 5214 reply. It sets the code, name and available columns, which
   * fillSelectedProduct uses on 20012. The rest follows parseProductGrid: a zero MaxCount or
   * missing grid leaves rowList unchanged, and a first row with fewer than two columns shows
   * dialog 941.
   */
  public boolean parseFundGrid(RequestPacket packet)
  {
    this.codeColumn = packet.response.getIndex("JJDMIndex", -1);
    this.nameColumn = packet.response.getIndex("JJMCIndex", -1);
    this.availableColumn = packet.response.getIndex("JJKYIndex", -1);
    if (packet.response.getCount("MaxCount") <= 0) {
      return true;
    }
    this.rowList.clear();
    String grid = packet.response.getString("Grid");
    if (grid == null) {
      return true;
    }
    int rowCount = RequestPacket.countChar(grid, 13);
    String[][] rows = RequestPacket.parseGridMatrix(grid, rowCount);
    if ((rows != null) && (rows.length >= 1) && (rows[0].length >= 2))
    {
      for (int j = 0; j < rows.length; j++) {
        this.rowList.add(rows[j]);
      }
      return true;
    }
    
    showMessage(941, this.uiContext.dialogTitle, "查无产品记录!", 3);
    
    return true;
  }
  
  /**
   * Reports status 2 with the packet's error code and action, then shows the packet's message in
   * dialog 937; onResponse uses it for every order reply.
   */
  protected boolean onRequestFailed(RequestPacket packet)
  {
    reportStatus(2, packet.errorCode, packet.action);
    showMessage(937, "", packet.message, 1);
    
    return true;
  }
  
  /**
   * Takes the value in the "availableindex" column of the first data row. Rows are split on
   * carriage returns; a grid with three rows gives rowCount 3, rows 1 and 2 are copied, and the
   * value comes from the grid's second row. A one-row grid is read as it is. A missing column or a
   * row too short for it leaves availableAmount unchanged.
   */
  public boolean parseAvailableAmount(RequestPacket packet)
  {
    if (packet.response.getCount("MaxCount") <= 0) {
      return true;
    }
    String grid = packet.response.getString("Grid");
    if (grid == null) {
      return true;
    }
    int rowCount = RequestPacket.countChar(grid, 13);
    String[][] rows = RequestPacket.parseGridMatrix(grid, rowCount);
    String[][] dataRows;
    // with more than one row, the first one is skipped and the rest are copied
    if (rows.length >= 2)
    {
      dataRows = (String[][])Array.newInstance(String.class, new int[] { rowCount - 1, rows[0].length });
      rowCount--;
      System.arraycopy(rows, 1, dataRows, 0, rowCount);
    }
    else
    {
      dataRows = rows;
    }
    int column = packet.response.getIndex("availableindex", -1);
    if ((column < 0) || (dataRows == null) || (dataRows.length <= 0) || (dataRows[0].length <= column)) {
      return true;
    }
    this.availableAmount = dataRows[0][column];
    
    return true;
  }
  
  /**
   * Rebuilds the page: it clears the old views, adds the title unless it is hidden, loads the
   * layout for the page type, then adds the toolbar and click listeners, which need the loaded
   * views.
   */
  @Override
  public void initView()
  {
    removeAllViews();
    this.titleView = createTitleView(this.pageInfo.title);
    if (!AppState.config.hideTitle) {
      addView(this.titleView);
    }
    ViewHelper.loadLayout(this, "", this.pageInfo.pageType, this.uiContext);
    initToolbar();
    bindClickListeners();
  }
  
  /**
   * All three page types use the same toolbar layout; any other type passes an empty name.
   */
  @Override
  public void initToolbar()
  {
    String toolbar = "";
    switch (this.pageInfo.pageType)
    {
    case 20010: 
    case 20011: 
    case 20012: 
      toolbar = "fundotcrengoubar";
    }
    ViewHelper.addToolbar(this, toolbar, 5);
  }
}
