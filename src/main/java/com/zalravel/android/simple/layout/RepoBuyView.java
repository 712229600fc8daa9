/*
 * Builds and drives a one-screen purchase form for a term product: the user enters a code, the
 * page asks the server for a product grid, keeps the row whose code matches, shows its name,
 * balance, minimum amount, trade unit, term and two annual yields, and sends an order after the
 * user confirms. requestData picks the next request from the page state (orderSubmitted,
 * stockCode, channel), buildRequest fills the packet's parameters, onResponse hands the reply to a
 * handler that stores it in fields, and updateView copies those fields into the widgets. The
 * column-index fields, matchedRow, rowList and answerNo are shared by the handlers, the request
 * builders and updateView. buildLayout must run before any method that touches the widgets;
 * requestData calls it when the code row does not exist yet. Several steps change with
 * AppState.config.channelId.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StateListener;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class RepoBuyView extends BasePage implements StateListener {
   private TextView earlyYieldLabel;
   private TextView earlyYieldValue;
   private TextView earlyYieldUnit;
   private LinearLayout earlyYieldRowLayout;
   private TextView periodLabel;
   private TextView periodValue;
   private TextView periodUnitLabel;
   private LinearLayout periodRowLayout;
   private TextView maturityYieldLabel;
   private TextView maturityYieldValue;
   private TextView maturityYieldUnit;
   private LinearLayout yieldRowLayout;
   private TextView tradeUnitLabel;
   private TextView tradeUnitValue;
   private TextView tradeUnitUnit;
   private LinearLayout tradeUnitRowLayout;
   private TextView minBuyLabel;
   private TextView minBuyValue;
   private TextView minBuyUnit;
   private LinearLayout minBuyRowLayout;
   private TextView entrustAmountLabel;
   private tztEditText entrustAmountInput;
   private TextView entrustAmountUnit;
   private LinearLayout entrustAmountRowLayout;
   private TextView balanceLabel;
   private TextView balanceValue;
   private LinearLayout balanceRowLayout;
   private TextView stockNameLabel;
   private TextView stockNameValue;
   private LinearLayout stockNameRowLayout;
   private TextView stockCodeLabel;
   tztEditText stockCodeInput;
   private LinearLayout stockCodeRowLayout;
   private ImageView arrowIcon;
   private TextView titleView;
   private CheckBox endDateCheckBox;
   TextView endDateText;
   private LinearLayout endDateRowLayout;
   private TextView unusedAmountLabel;
   private TextView unusedAmountValue;
   private LinearLayout unusedAmountRowLayout;
   /**
    * Year, zero-based month and day one year after the moment buildLayout ran; they are the source
    * of endDate and of the base date.
    */
   int yearNow;
   int monthNow;
   int dayNow;
   /**
    * The date shown in endDateText, as formatted by setEndDateText; buildLayout starts it equal to
    * the yearNow/monthNow/dayNow date.
    */
   int baseYear;
   int baseMonth;
   int baseDay;
   /**
    * Set by onActionResult when the confirmation dialog is accepted and cleared only by refresh;
    * while it is true, requestData on page type 3501 builds the order request instead of a query.
    */
   boolean orderSubmitted;
   /**
    * The code used for the grid query and the order; it comes from the page parameter, from
    * refresh, or from the input box when confirmEntrust runs.
    */
   String stockCode;
   private String entrustAmountText;
   /**
    * Column positions read from the last grid response; -1 means the server did not send that
    * index. copyRowValues and updateView use them as keys into matchedRow.
    */
   private int stockCodeIndex;
   private int stockNameIndex;
   private int repoTermIndex;
   private int yieldIndex;
   private int proYieldIndex;
   private int leastBuyIndex;
   private int maxAmountIndex;
   private int buyUnitIndex;
   private int availableBalanceIndex;
   private int statusIndex;
   private int noDrawFirstColIndex;
   private int accountTypeIndex;
   /**
    * Reset to -1 by every clear and by a new grid; addRow sets it to 0 once any non-matching row
    * is stored.
    */
   protected int listPosition;
   /**
    * Grid rows whose code does not match stockCode, in server order, each stored as the raw
    * String[] from the parsed grid.
    */
   private LinkedList rowList;
   protected int mapPosition;
   /**
    * Column index to cell text for the grid row whose code equals stockCode; if several rows
    * match, the later row overwrites the earlier values.
    */
   private Map matchedRow;
   private String accountType;
   /**
    * Last non-empty answerno value from a 381 response; updateView shows it in the balance row.
    */
   private String answerNo;
   /**
    * End date as a yyyyMMdd number; the order request sends it only while endDateCheckBox is
    * checked.
    */
   long endDate;
   /**
    * Label width in dp; each use goes through uiUtil.dip before it is handed to createLabel.
    */
   private int labelWidth;
   /**
    * One listener shared by arrowIcon and endDateText.
    */
   View.OnClickListener clickListener;
   DatePickerDialog.OnDateSetListener dateSetListener;

   /**
    * Sets every column index to -1 so that copyRowValues and updateView skip optional columns
    * until a grid response supplies them, then reads the starting code and sets the title. The
    * widgets are not built here; requestData builds them later.
    */
   public RepoBuyView(Activity activity, View view, int pageType, PageConfig config) {
      super(activity, view, config, pageType, true);
      this.orderSubmitted = false;
      this.stockCode = "";
      this.entrustAmountText = "";
      this.stockCodeIndex = -1;
      this.stockNameIndex = -1;
      this.repoTermIndex = -1;
      this.yieldIndex = -1;
      this.proYieldIndex = -1;
      this.leastBuyIndex = -1;
      this.maxAmountIndex = -1;
      this.buyUnitIndex = -1;
      this.availableBalanceIndex = -1;
      this.statusIndex = -1;
      this.noDrawFirstColIndex = -1;
      this.accountTypeIndex = -1;
      this.listPosition = -1;
      this.rowList = new LinkedList();
      this.mapPosition = -1;
      this.matchedRow = new HashMap();
      this.accountType = "";
      this.answerNo = "";
      this.endDate = 0L;
      this.labelWidth = 140;
      this.clickListener = new RepoBuyClickListener(this);
      this.dateSetListener = new RepoBuyDateListener(this);
      this.setGravity(3);
      this.tradeConfig.pageType = pageType;
      // Read with true here but with false in refresh; the flag is passed to AppUtil.getParam
      // unchanged.
      this.stockCode = AppUtil.getParam("PARAM_BJHGSTOCKCODE", true);
      this.initTitle();
   }

   private void confirmEntrust() {
      // The typed code and amount are copied into fields at this point, and buildEntrustRequest
      // later sends these copies. An empty code is reported before an empty amount, so only one
      // error shows at a time.
      this.stockCode = this.stockCodeInput.getText().toString();
      this.entrustAmountText = this.entrustAmountInput.getText().toString();
      if (AppUtil.isEmpty(this.stockCode)) {
         this.showMessage(941, this.uiUtil.alertTitle, "请输入股票代码", 3);
      } else if (AppUtil.isEmpty(this.entrustAmountText)) {
         this.showMessage(941, this.uiUtil.alertTitle, "请输入委托金额", 3);
      } else {
         this.uiUtil.hideKeyboard();
         // Dialog 3501 is the confirmation that onActionResult waits for; agreeing there sends the
         // order.
         this.showMessage(3501, "", "证券代码：" + this.stockCode + "\r\n股票名称：" + this.stockNameValue.getText().toString() + "\r\n委托金额：" + this.entrustAmountText + "\r\n是否同意发出该笔委托?", 0);
      }
   }

   /**
    * Places a cell in a three-column row: column 0 is left-aligned and vertically centred, column
    * 1 is centred, column 2 is right-aligned. Their weights of 1, 2 and 1 split the spare width
    * 1:2:1. Any other column value reapplies the params unchanged.
    */
   private void setColumnAlign(View view, int column) {
      if (view != null) {
         // The cast requires the view to carry LinearLayout.LayoutParams. createLabel gives it
         // those params before the view is added to a row.
         LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
         if (column == 0) {
            params.gravity = 19;
            params.weight = 1.0F;
         } else if (column == 1) {
            params.gravity = 17;
            params.weight = 2.0F;
         } else if (column == 2) {
            params.gravity = 21;
            params.weight = 1.0F;
         }

         view.setLayoutParams(params);
      }

   }

   /**
    * Calendar months are zero-based, so baseMonth + 1 is shown; for example, month index 2 and day
    * 7 give "-03-07" after the year.
    */
   private void setEndDateText(TextView view) {
      view.setText("" + this.baseYear + "-" + this.padTwoDigits(this.baseMonth + 1) + "-" + this.padTwoDigits(this.baseDay));
   }

   /**
    * Any stored row sets listPosition to 0, so a value of 0 means rowList holds at least one row.
    */
   private void addRow(LinkedList list, String[] row) {
      this.listPosition = 0;
      list.add(row);
   }

   // Copies the columns of the grid row into the map, keyed by column index
   private void copyRowValues(Map map, String[] row, boolean quotaMode) {
      // The unconditional reads (code, name, term, both yields, minimum buy and, outside quota
      // mode, buy unit and account type) need those indexes to be valid positions in the row. A
      // null cell is stored as "" so that readers never get null for a column that was copied.
      String value = row[this.stockCodeIndex];
      if (value == null) {
         value = "";
      }

      map.put(this.stockCodeIndex, value);
      value = row[this.stockNameIndex];
      if (value == null) {
         value = "";
      }

      map.put(this.stockNameIndex, value);
      value = row[this.repoTermIndex];
      if (value == null) {
         value = "";
      }

      map.put(this.repoTermIndex, value);
      value = row[this.yieldIndex];
      if (value == null) {
         value = "";
      }

      map.put(this.yieldIndex, value);
      value = row[this.proYieldIndex];
      if (value == null) {
         value = "";
      }

      map.put(this.proYieldIndex, value);
      value = row[this.leastBuyIndex];
      if (value == null) {
         value = "";
      }

      map.put(this.leastBuyIndex, value);
      // Balance and status are optional columns; an index of -1 leaves no entry in the map, and
      // updateView checks the same index before reading.
      if (this.availableBalanceIndex > -1) {
         value = row[this.availableBalanceIndex];
         if (value == null) {
            value = "";
         }

         map.put(this.availableBalanceIndex, value);
      }

      if (this.statusIndex > -1) {
         value = row[this.statusIndex];
         if (value == null) {
            value = "";
         }

         map.put(this.statusIndex, value);
      }

      // In quota mode the maximum amount, buy unit, no-draw-first-column and account type columns
      // are not copied, and updateView does not read them in that mode.
      if (!quotaMode) {
         if (this.maxAmountIndex > -1) {
            value = row[this.maxAmountIndex];
            if (value == null) {
               value = "";
            }

            map.put(this.maxAmountIndex, value);
         }

         value = row[this.buyUnitIndex];
         if (value == null) {
            value = "";
         }

         map.put(this.buyUnitIndex, value);
         if (this.noDrawFirstColIndex > -1) {
            value = row[this.noDrawFirstColIndex];
            if (value == null) {
               value = "";
            }

            map.put(this.noDrawFirstColIndex, value);
         }

         value = row[this.accountTypeIndex];
         if (value == null) {
            value = "";
         }

         map.put(this.accountTypeIndex, value);
      }

   }

   /**
    * For channel 1600 or 1602 this forces the account-type, no-draw, buy-unit and maximum-amount
    * indexes to 0. It returns true in every case, so the caller never drops a row here.
    */
   private boolean prepareRow(String[] row, boolean quotaMode) {
      if (quotaMode) {
         this.accountTypeIndex = 0;
         this.noDrawFirstColIndex = 0;
         this.buyUnitIndex = 0;
         this.maxAmountIndex = 0;
      }

      return true;
   }

   /**
    * Shows the server's message for the order reply; updateView(382) then clears the form.
    */
   private void handleOrderResponse(RequestPacket packet) {
      this.showMessage(941, "", packet.message, 1);
   }

   /**
    * An empty answerno leaves the previous value in place, so one empty reply does not blank the
    * balance row.
    */
   private void handleAnswerResponse(RequestPacket packet) {
      String answer = packet.response.getString("answerno");
      if (!AppUtil.isEmpty(answer)) {
         this.answerNo = answer;
      }

   }

   private void handleGridResponse(RequestPacket packet) {
      // A count of zero or less goes to onRequestError with the message "查无数据" (no data found),
      // and the current rows and indexes stay as they were.
      int count = packet.response.getInt("MaxCount");
      if (count <= 0) {
         String message = "查无数据";
         this.onRequestError(message, 3, packet);
      } else {
         String grid = packet.response.getString("Grid");
         if (grid != null) {
            // Each index is looked up under a lowercase key first, defaulting to -1 when the key
            // is absent.
            this.stockCodeIndex = packet.response.getInt("stockcodeindex", -1);
            this.stockNameIndex = packet.response.getInt("stocknameindex", -1);
            this.repoTermIndex = packet.response.getInt("hgqxindex", -1);
            this.yieldIndex = packet.response.getInt("dqnsylindex", -1);
            this.proYieldIndex = packet.response.getInt("proghnsylindex", -1);
            this.leastBuyIndex = packet.response.getInt("zxmrjeindex", -1);
            this.maxAmountIndex = packet.response.getInt("jyzgjeindex", -1);
            this.buyUnitIndex = packet.response.getInt("jydwindex", -1);
            this.availableBalanceIndex = packet.response.getInt("kyedindex", -1);
            this.statusIndex = packet.response.getInt("statusindex", -1);
            this.noDrawFirstColIndex = packet.response.getInt("nodrawfirstcolindex", -1);
            this.accountTypeIndex = packet.response.getInt("accounttypeindex", -1);
            // If a lowercase key was missing, the capitalised key is tried next; an index that is
            // still -1 after both lookups is treated as absent.
            if (this.leastBuyIndex == -1) {
               this.leastBuyIndex = packet.response.getInt("LeastBuyIndex", -1);
            }

            if (this.buyUnitIndex == -1) {
               this.buyUnitIndex = packet.response.getInt("BuyUnitIndex", -1);
            }

            if (this.repoTermIndex == -1) {
               this.repoTermIndex = packet.response.getInt("RepoDateIndex", -1);
            }

            if (this.yieldIndex == -1) {
               this.yieldIndex = packet.response.getInt("YieldIndex", -1);
            }

            if (this.proYieldIndex == -1) {
               this.proYieldIndex = packet.response.getInt("ProYieldIndex", -1);
            }

            // One is added for the header row that the loop skips. With MaxCount 3, parseGrid is
            // asked for 4 rows and the loop visits indexes 1 to 3.
            count = count + 1;
            String[][] rows = RequestPacket.parseGrid(grid, count);
            // A grid that holds only the header row leaves the previous rowList and matchedRow as
            // they were.
            if (rows != null && rows.length > 1) {
               // The previous results are cleared only after the grid has parsed into data rows,
               // so a failed parse keeps the last rows on screen.
               this.listPosition = -1;
               this.rowList.clear();
               this.mapPosition = -1;
               this.matchedRow.clear();
               int index = 1;

               // the first row holds the column headers
               while(true) {
                  if (index >= rows.length) {
                     break;
                  }

                  String[] row = rows[index];
                  // Both prepareRow and copyRowValues run in quota mode when the channel is 1600
                  // or 1602. Rows with a null code cell are dropped.
                  if (row != null && this.prepareRow(row, AppState.config.channelId == 1600 || AppState.config.channelId == 1602)) {
                     String code = row[this.stockCodeIndex];
                     if (code != null) {
                        // A row goes into matchedRow only when stockCode is non-empty and equals
                        // the row's code exactly; every other row goes to rowList.
                        if (code.equals(this.stockCode) && !AppUtil.isEmpty(this.stockCode)) {
                           this.copyRowValues(this.matchedRow, row, AppState.config.channelId == 1600 || AppState.config.channelId == 1602);
                        } else {
                           this.addRow(this.rowList, row);
                        }
                     }
                  }

                  ++index;
               }
            }

         }
      }
   }

   /**
    * Writes the query parameters into the packet itself and returns null, so buildRequest hands
    * back null for this request type. Any exception while setting parameters is swallowed.
    */
   private byte[] buildStockQuery(RequestPacket packet) {
      try {
         packet.clearParams();
         packet.setParam("StockCode", this.stockCode);
         packet.setParam("StartPos", "0");
         // With a code, a single row is requested; without a code, MaxCount is sent as an empty
         // string.
         packet.setParam("MaxCount", this.stockCode != null && this.stockCode.length() > 0 ? "1" : "");
      } catch (Exception e) {
         ;
      }

      return null;
   }

   /**
    * Fills the order parameters from the fields that confirmEntrust captured. The account type is
    * resolved in this order: the value already held, then the matched row's account-type column,
    * then the logged-in account's type. Once found, the value stays in the field until a clear
    * resets it.
    */
   private byte[] buildEntrustRequest(RequestPacket packet) {
      try {
         // containsKey is checked because the account-type column is not copied in quota mode or
         // may be absent from the grid.
         if (AppUtil.isEmpty(this.accountType) && this.matchedRow != null && this.matchedRow.size() > 0) {
            int typeIndex = this.accountTypeIndex;
            if (typeIndex >= 0 && this.matchedRow.containsKey(typeIndex)) {
               this.accountType = (String)this.matchedRow.get(typeIndex);
            }
         }

         if (AppUtil.isEmpty(this.accountType)) {
            this.accountType = AppState.accountInfo.accountType;
         }

         packet.clearParams();
         packet.setParam("StockCode", this.stockCode);
         // Channels 2200 and 2201 send the order without the account and account-type parameters.
         if (AppState.config.channelId != 2200 && AppState.config.channelId != 2201) {
            packet.setParam("WTACCOUNT", AppState.accountInfo.account);
            packet.setParam("WTACCOUNTTYPE", this.accountType);
         }

         packet.setParam("Volume", this.entrustAmountText);
         // Checked: the yyyyMMdd end date with Direction "1". Unchecked: an empty EndDate with
         // Direction "0".
         if (this.endDateCheckBox.isChecked()) {
            packet.setParam("EndDate", "" + this.endDate);
            packet.setParam("Direction", "1");
         } else {
            packet.setParam("EndDate", "");
            packet.setParam("Direction", "0");
         }
      } catch (Exception e) {
         ;
      }

      return null;
   }

   /**
    * Adds a leading zero to numbers below 10, so 3 gives "03" and 12 stays "12".
    */
   private String padTwoDigits(int number) {
      String text = "";
      if (number < 10) {
         text = text + "0";
      }

      text = text + String.valueOf(number);
      return text;
   }

   /**
    * Resets the cached rows, positions, amount, account type and answer number, and blanks every
    * value label. Unlike clearForm, it leaves stockCode and the code input untouched, so a later
    * query still uses the same code.
    */
   @Override
   public void clearInputs() {
      super.clearInputs();
      this.matchedRow.clear();
      this.rowList.clear();
      this.mapPosition = -1;
      this.listPosition = -1;
      this.entrustAmountText = "";
      this.accountType = "";
      this.answerNo = "";
      this.entrustAmountInput.setText("");
      this.stockNameValue.setText("");
      this.balanceValue.setText("");
      this.minBuyValue.setText("");
      this.tradeUnitValue.setText("");
      this.periodValue.setText("");
      this.maturityYieldValue.setText("");
      this.earlyYieldValue.setText("");
   }

   public void loadTitle() {
      this.setToolbar(this.tradeConfig.title, "", "");
   }

   /**
    * Sends a 381 request without a progress indicator; its reply is stored by handleAnswerResponse
    * and shown by updateView.
    */
   public void requestAnswerNo() {
      this.requesting = true;
      RequestPacket packet = new RequestPacket(381, 1, this);
      if (packet != null) {
         packet.showProgress = false;
         packet.send();
      }

   }

   @Override
   public void refresh() {
      // The flag is reset before requestData so that a refresh always sends a query, never a
      // repeat of the order.
      this.stockCode = AppUtil.getParam("PARAM_BJHGSTOCKCODE", false);
      this.orderSubmitted = false;
      this.requestData(false);
      if (this.stockCodeInput != null && !AppUtil.isEmpty(this.stockCode)) {
         this.stockCodeInput.setText(this.stockCode);
      }

   }

   /**
    * Only result 23 on the 3501 confirmation dialog sends the order; every other dialog or result
    * is ignored.
    */
   @Override
   public void onActionResult(int dialogId, int result, String text) {
      if (result == 23) {
         if (dialogId == 3501) {
            this.orderSubmitted = true;
            this.requestData(false);
         }
      }

   }

   /**
    * 1104 checks the inputs and opens the confirmation dialog, 1105 goes to handleCancel, and any
    * other id is passed to BasePage.
    */
   @Override
   public void handleEvent(ActionEvent event) {
      switch(event.actionId) {
      case 1104:
         this.confirmEntrust();
         break;
      case 1105:
         this.handleCancel();
         break;
      default:
         super.handleEvent(event);
      }

   }

   /**
    * The progress indicator is closed only if this page started a request. A negative error code
    * shows a dialog, any other code shows a tip, and an empty message shows nothing.
    */
   @Override
   public void onRequestError(String message, int type, RequestPacket packet) {
      if (this.requesting) {
         this.updateProgress(false, true, 100);
      }

      if (!AppUtil.isEmpty(message)) {
         if (packet.errorCode < 0) {
            this.showMessage(941, "", message, 3);
         } else {
            this.showTip(message, type);
         }
      }

   }

   @Override
   public void setActive(boolean active) {
   }

   /**
    * Runs the page-specific reset only when BasePage reports that it cleared the form. In that
    * case it also clears stockCode and the code input, so the next requestData sends no grid
    * query.
    */
   @Override
   public boolean clearForm(int first, int second, int third) {
      boolean cleared = super.clearForm(first, second, third);
      if (cleared) {
         this.stockCode = "";
         this.matchedRow.clear();
         this.rowList.clear();
         this.mapPosition = -1;
         this.listPosition = -1;
         this.entrustAmountText = "";
         this.accountType = "";
         this.answerNo = "";
         this.stockCodeInput.setText("");
         this.entrustAmountInput.setText("");
         this.stockNameValue.setText("");
         this.balanceValue.setText("");
         this.minBuyValue.setText("");
         this.tradeUnitValue.setText("");
         this.periodValue.setText("");
         this.maturityYieldValue.setText("");
         this.earlyYieldValue.setText("");
      }

      return cleared;
   }

   /**
    * Dispatches on the request type: 380 is the grid query, 381 the answer-number request, 382 the
    * order. Any other type returns null without touching the packet.
    */
   @Override
   public byte[] buildRequest(RequestPacket packet) {
      int requestType = packet.requestType;
      byte[] data = null;
      switch(requestType) {
      case 380:
         data = this.buildStockQuery(packet);
         break;
      case 381:
         data = this.buildBalanceRequest(packet);
         break;
      case 382:
         data = this.buildEntrustRequest(packet);
      }

      return data;
   }

   /**
    * Synchronized, so only one onResponse call runs at a time on this page.
    */
   @Override
   public synchronized void onResponse(RequestPacket packet) {
      switch(packet.requestType) {
      case 380:
         this.handleGridResponse(packet);
         break;
      case 381:
         this.handleAnswerResponse(packet);
         break;
      case 382:
         this.handleOrderResponse(packet);
      }

      // Runs after the type-specific handler has stored its data, and for unknown request types as
      // well.
      this.finishRequest(packet);
      this.postRefresh();
   }

   /**
    * PasswordWatcher is added before BasePage's watchers, so it sees each text change first.
    */
   @Override
   public void addTextWatcher(tztEditText editText) {
      editText.addTextChangedListener(new PasswordWatcher(this, editText));
      super.addTextWatcher(editText);
   }

   /**
    * Each layout change triggers a new request, passing the changed flag through as showProgress.
    */
   @Override
   public void onLayoutChanged(boolean changed) {
      super.onLayoutChanged(changed);
      this.requestData(changed);
   }

   /**
    * Falls back to "委托买入" (entrust buy) when no title parameter is set.
    */
   @Override
   public void initTitle() {
      this.tradeConfig.title = AppUtil.getParam("PARAM_TITLE", true);
      if (AppUtil.isEmpty(this.tradeConfig.title)) {
         this.tradeConfig.title = "委托买入";
      }

      this.loadTitle();
   }

   /**
    * Only page type 3501 sends anything, and requesting is set to true even on paths that return
    * without a packet. Without a code, no grid query is made, and only channels 1600 and 1602 ask
    * for the answer number.
    */
   @Override
   public void requestData(boolean showProgress) {
      this.requesting = true;
      RequestPacket packet = null;
      switch(this.tradeConfig.pageType) {
      case 3501:
         if (!this.orderSubmitted) {
            // The code row is the marker for a built layout, so the widgets are created at most
            // once for each page instance here.
            if (this.stockCodeRowLayout == null) {
               this.buildLayout();
            }

            if (!AppUtil.isEmpty(this.stockCode)) {
               packet = new RequestPacket(380, 1, this);
               break;
            }

            this.resetPosition();
            if (AppState.config.channelId != 1600 && AppState.config.channelId != 1602) {
               return;
            }

            packet = new RequestPacket(381, 1, this);
            break;
         }

         // the entrust was confirmed, send the order
         packet = new RequestPacket(382, 1, this);
         // The cache is turned off for the order request only.
         packet.useCache = false;
         break;
      default:
         break;
      }

      if (packet != null) {
         packet.showProgress = showProgress;
         packet.send();
      }

   }

   /**
    * Widgets are filled from the stored data only when a code is set or rowList is empty. A 381
    * update shows answerNo; any other type fills the rows from matchedRow. After an order (382)
    * the form is cleared in every case.
    */
   @Override
   public void updateView(int requestType) {
      if (!AppUtil.isEmpty(this.stockCode) || this.rowList.size() <= 0) {
         if (requestType == 381) {
            if (!AppUtil.isEmpty(this.answerNo) && this.balanceValue != null) {
               this.balanceValue.setText(this.answerNo);
            }
         } else if (this.matchedRow.size() > 0) {
            // Mode 1 is channel 1600 or 1602 (quota mode), in which the buy-unit and end-date
            // columns are not read.
            int mode = AppState.config.channelId != 1600 && AppState.config.channelId != 1602 ? 0 : 1;
            String value = (String)this.matchedRow.get(this.stockCodeIndex);
            if (value == null) {
               ;
            }

            value = (String)this.matchedRow.get(this.stockNameIndex);
            if (value == null) {
               value = "";
            }

            this.stockNameValue.setText(value);
            if (this.availableBalanceIndex > -1) {
               value = (String)this.matchedRow.get(this.availableBalanceIndex);
               if (value == null) {
                  value = "";
               }

               // Channels 1600 and 1602 show the balance column in the unused-amount row and use
               // the balance row for answerNo; other channels show the column in the balance row.
               if (AppState.config.channelId != 1600 && AppState.config.channelId != 1602) {
                  this.balanceValue.setText(value);
               } else {
                  this.unusedAmountValue.setText(value);
                  if (!AppUtil.isEmpty(this.answerNo)) {
                     this.balanceValue.setText(this.answerNo);
                  }
               }
            }

            value = (String)this.matchedRow.get(this.leastBuyIndex);
            if (value == null) {
               value = "";
            }

            // The minimum buy amount also fills the amount input, overwriting anything typed
            // there.
            this.entrustAmountInput.setText(value);
            this.minBuyValue.setText(value);
            value = (String)this.matchedRow.get(this.repoTermIndex);
            if (value == null) {
               value = "";
            }

            this.periodValue.setText(value);
            value = (String)this.matchedRow.get(this.yieldIndex);
            if (value == null) {
               value = "";
            }

            this.maturityYieldValue.setText(value);
            value = (String)this.matchedRow.get(this.proYieldIndex);
            if (value == null) {
               value = "";
            }

            this.earlyYieldValue.setText(value);
            if (mode == 0) {
               value = (String)this.matchedRow.get(this.buyUnitIndex);
               if (value == null) {
                  value = "";
               }

               this.tradeUnitValue.setText(value);
               if (this.noDrawFirstColIndex > -1) {
                  value = (String)this.matchedRow.get(this.noDrawFirstColIndex);
                  if (value == null) {
                     value = "";
                  }

                  // A value of "1" enables and checks the end-date option; any other value,
                  // including a missing one, disables and unchecks it.
                  if (value.equals("1")) {
                     this.endDateCheckBox.setClickable(true);
                     this.endDateCheckBox.setChecked(true);
                     this.endDateText.setClickable(true);
                  } else {
                     this.endDateCheckBox.setClickable(false);
                     this.endDateCheckBox.setChecked(false);
                     this.endDateText.setClickable(false);
                  }
               }
            }

            // These channels fetch the answer number after every fill; its reply comes back
            // through updateView with type 381.
            if (AppState.config.channelId == 2200 || AppState.config.channelId == 2201) {
               this.requestAnswerNo();
            }
         }
      }

      if (requestType == 382) {
         this.clearForm(2, 0, requestType);
      }

   }

   /**
    * Only clears the packet's parameters, so the 381 request goes out with none of this page's
    * parameters, and the method returns null.
    */
   public byte[] buildBalanceRequest(RequestPacket packet) {
      try {
         packet.clearParams();
      } catch (Exception e) {
         ;
      }

      return null;
   }

   /**
    * Rebuilds the whole page: it removes all child views, makes each labelled row, adds the rows
    * in display order and sets the default end date. Calling it again replaces the widget fields
    * with new instances.
    */
   @Override
   public void buildLayout() {
      this.removeAllViews();
      if (!AppState.config.embedded) {
         this.titleView = this.createTitle(this.tradeConfig.title);
         this.addView(this.titleView);
      }

      // The code row uses the header cell background and holds the label, the input and the arrow;
      // all other rows use the center cell background.
      this.stockCodeRowLayout = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellheader"), 1);
      this.stockCodeLabel = this.createLabel("证券代码:", -1, this.uiUtil.textSize, -2, 0);
      this.stockCodeInput = this.createEdit("输入证券代码", -2, -2);
      this.arrowIcon = new ImageView(this.stockCodeRowLayout.getContext());
      LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(-2, -2);
      arrowParams.setMargins(spacing, 0, 0, 0);
      // The code is written before addTextWatcher runs, so this prefill does not reach
      // PasswordWatcher.
      if (!AppUtil.isEmpty(this.stockCode)) {
         this.stockCodeInput.setText(this.stockCode);
      }

      this.arrowIcon.setLayoutParams(arrowParams);
      if (AppState.config.channelId == 1600 || AppState.config.channelId == 1602) {
         this.arrowIcon.setImageResource(AppUtil.getResourceId(this.getContext(), "tzt_arrowup"));
      } else {
         this.arrowIcon.setImageResource(AppUtil.getResourceId(this.getContext(), "tzt_arrowup1"));
      }

      // The arrow's id is taken from its hash code, giving it an id before it is attached to the
      // shared click listener.
      this.arrowIcon.setId(this.arrowIcon.hashCode());
      this.arrowIcon.setOnClickListener(this.clickListener);
      // INVISIBLE keeps the arrow's space in the row while hiding it.
      this.arrowIcon.setVisibility(4);
      this.stockCodeRowLayout.addView(this.stockCodeLabel);
      this.stockCodeRowLayout.addView(this.stockCodeInput);
      this.stockCodeRowLayout.addView(this.arrowIcon);
      this.addTextWatcher(this.stockCodeInput);
      this.stockNameRowLayout = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
      // The value rows give their label a fixed dp width and then pass all three cells through
      // setColumnAlign.
      this.stockNameLabel = this.createLabel("证券名称:", -1, this.uiUtil.textSize, this.uiUtil.dip(this.labelWidth), -2);
      this.stockNameValue = this.createLabel("", -1, this.uiUtil.textSize, -2, -2);
      this.stockNameValue.setGravity(17);
      TextView stockNameSpacer = this.createLabel("", -1, this.uiUtil.textSize, -2, 0);
      stockNameSpacer.setVisibility(4);
      this.setColumnAlign(this.stockNameLabel, 0);
      this.setColumnAlign(this.stockNameValue, 1);
      this.setColumnAlign(stockNameSpacer, 2);
      this.stockNameRowLayout.addView(this.stockNameLabel);
      this.stockNameRowLayout.addView(this.stockNameValue);
      this.stockNameRowLayout.addView(stockNameSpacer);
      this.balanceRowLayout = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
      this.balanceLabel = this.createLabel("可用余额:", -1, this.uiUtil.textSize, this.uiUtil.dip(this.labelWidth), -2);
      this.balanceValue = this.createLabel("", -1, this.uiUtil.textSize, -2, -2);
      this.balanceValue.setGravity(17);
      TextView balanceSpacer = this.createLabel("", -1, this.uiUtil.textSize, -2, 0);
      balanceSpacer.setVisibility(4);
      this.setColumnAlign(this.balanceLabel, 0);
      this.setColumnAlign(this.balanceValue, 1);
      this.setColumnAlign(balanceSpacer, 2);
      this.balanceRowLayout.addView(this.balanceLabel);
      this.balanceRowLayout.addView(this.balanceValue);
      this.balanceRowLayout.addView(balanceSpacer);
      this.entrustAmountRowLayout = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
      this.entrustAmountLabel = this.createLabel("委托金额:", -1, this.uiUtil.textSize, -2, -2);
      this.entrustAmountInput = this.createEdit("输入委托金额", -2, -2);
      this.entrustAmountUnit = this.createLabel("元", -1, this.uiUtil.textSize, -2, -2);
      this.entrustAmountUnit.setGravity(5);
      this.entrustAmountUnit.setPadding(0, 0, spacing * 3, 0);
      this.entrustAmountRowLayout.addView(this.entrustAmountLabel);
      this.entrustAmountRowLayout.addView(this.entrustAmountInput);
      this.entrustAmountRowLayout.addView(this.entrustAmountUnit);
      this.minBuyRowLayout = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
      this.minBuyLabel = this.createLabel("最小买入金额:", -1, this.uiUtil.textSize, this.uiUtil.dip(this.labelWidth), -2);
      this.minBuyValue = this.createLabel("", -1, this.uiUtil.textSize, -2, -2);
      this.minBuyValue.setGravity(17);
      this.minBuyUnit = this.createLabel("元", -1, this.uiUtil.textSize, -2, -2);
      this.minBuyUnit.setGravity(5);
      this.minBuyUnit.setPadding(0, 0, spacing * 3, 0);
      this.setColumnAlign(this.minBuyLabel, 0);
      this.setColumnAlign(this.minBuyValue, 1);
      this.setColumnAlign(this.minBuyUnit, 2);
      this.minBuyRowLayout.addView(this.minBuyLabel);
      this.minBuyRowLayout.addView(this.minBuyValue);
      this.minBuyRowLayout.addView(this.minBuyUnit);
      this.tradeUnitRowLayout = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
      this.tradeUnitLabel = this.createLabel("交易单位:", -1, this.uiUtil.textSize, this.uiUtil.dip(this.labelWidth), -2);
      this.tradeUnitValue = this.createLabel("", -1, this.uiUtil.textSize, -2, -2);
      this.tradeUnitValue.setGravity(17);
      this.tradeUnitUnit = this.createLabel("元", -1, this.uiUtil.textSize, -2, -2);
      this.tradeUnitUnit.setGravity(5);
      this.tradeUnitUnit.setPadding(0, 0, spacing * 3, 0);
      this.setColumnAlign(this.tradeUnitLabel, 0);
      this.setColumnAlign(this.tradeUnitValue, 1);
      this.setColumnAlign(this.tradeUnitUnit, 2);
      this.tradeUnitRowLayout.addView(this.tradeUnitLabel);
      this.tradeUnitRowLayout.addView(this.tradeUnitValue);
      this.tradeUnitRowLayout.addView(this.tradeUnitUnit);
      this.periodRowLayout = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
      this.periodLabel = this.createLabel("期限", -1, this.uiUtil.textSize, this.uiUtil.dip(this.labelWidth), -2);
      this.periodValue = this.createLabel("", -1, this.uiUtil.textSize, -2, -2);
      this.periodValue.setGravity(17);
      this.periodUnitLabel = this.createLabel("天", -1, this.uiUtil.textSize, -2, -2);
      this.periodUnitLabel.setGravity(5);
      this.periodUnitLabel.setPadding(0, 0, spacing * 3, 0);
      this.setColumnAlign(this.periodLabel, 0);
      this.setColumnAlign(this.periodValue, 1);
      this.setColumnAlign(this.periodUnitLabel, 2);
      this.periodRowLayout.addView(this.periodLabel);
      this.periodRowLayout.addView(this.periodValue);
      this.periodRowLayout.addView(this.periodUnitLabel);
      this.yieldRowLayout = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
      this.maturityYieldLabel = this.createLabel("到期年收益率", -1, this.uiUtil.textSize, this.uiUtil.dip(this.labelWidth), -2);
      this.maturityYieldValue = this.createLabel("", -1, this.uiUtil.textSize, -2, -2);
      this.maturityYieldValue.setGravity(17);
      this.maturityYieldUnit = this.createLabel("%", -1, this.uiUtil.textSize, -2, -2);
      this.maturityYieldUnit.setGravity(5);
      this.maturityYieldUnit.setPadding(0, 0, spacing * 3, 0);
      this.setColumnAlign(this.maturityYieldLabel, 0);
      this.setColumnAlign(this.maturityYieldValue, 1);
      this.setColumnAlign(this.maturityYieldUnit, 2);
      this.yieldRowLayout.addView(this.maturityYieldLabel);
      this.yieldRowLayout.addView(this.maturityYieldValue);
      this.yieldRowLayout.addView(this.maturityYieldUnit);
      this.earlyYieldRowLayout = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
      this.earlyYieldLabel = this.createLabel("提前终止年收益率", -1, this.uiUtil.textSize, this.uiUtil.dip(this.labelWidth), -2);
      this.earlyYieldValue = this.createLabel("", -1, this.uiUtil.textSize, -2, -2);
      this.earlyYieldValue.setGravity(17);
      this.earlyYieldUnit = this.createLabel("%", -1, this.uiUtil.textSize, -2, -2);
      this.earlyYieldUnit.setGravity(5);
      this.earlyYieldUnit.setPadding(0, 0, spacing * 3, 0);
      this.setColumnAlign(this.earlyYieldLabel, 0);
      this.setColumnAlign(this.earlyYieldValue, 1);
      this.setColumnAlign(this.earlyYieldUnit, 2);
      this.earlyYieldRowLayout.addView(this.earlyYieldLabel);
      this.earlyYieldRowLayout.addView(this.earlyYieldValue);
      this.earlyYieldRowLayout.addView(this.earlyYieldUnit);
      this.unusedAmountRowLayout = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
      this.unusedAmountLabel = this.createLabel("未用额度", -1, this.uiUtil.textSize, this.uiUtil.dip(this.labelWidth), -2);
      this.unusedAmountValue = this.createLabel("", -1, this.uiUtil.textSize, -2, -2);
      this.unusedAmountValue.setGravity(17);
      this.setColumnAlign(this.unusedAmountLabel, 0);
      // Both cells of the unused-amount row use column 0, so each has weight 1 and they split the
      // row evenly.
      this.setColumnAlign(this.unusedAmountValue, 0);
      this.unusedAmountRowLayout.addView(this.unusedAmountLabel);
      this.unusedAmountRowLayout.addView(this.unusedAmountValue);
      int rowBackground = AppState.config.embedded
            ? AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter")
            : AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter");
      if (AppState.config.embedded) {
      }

      // The end-date row pairs a checkbox with a date label; EndDateCheckListener reacts to the
      // checkbox.
      this.endDateRowLayout = this.createRow(rowBackground, 0);
      this.endDateCheckBox = new CheckBox(this.endDateRowLayout.getContext());
      this.endDateCheckBox.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
      this.endDateCheckBox.setText("终止日期");
      this.endDateCheckBox.setChecked(false);
      this.endDateCheckBox.setOnCheckedChangeListener(new EndDateCheckListener(this));
      this.endDateText = this.createLabel("终止日期", -1, this.uiUtil.textSize, -1, 8);
      this.endDateText.setBackgroundDrawable(AppUtil.inputBackground);
      LinearLayout.LayoutParams endDateParams = (LinearLayout.LayoutParams)this.endDateText.getLayoutParams();
      endDateParams.setMargins(spacing * 3, 0, 0, 0);
      this.endDateText.setLayoutParams(endDateParams);
      this.endDateText.setOnClickListener(this.clickListener);
      this.endDateText.setGravity(17);
      // The date label starts unclickable; updateView makes it clickable only when the matched
      // row's no-draw value is "1".
      this.endDateText.setClickable(false);
      this.endDateRowLayout.addView(this.endDateCheckBox);
      this.endDateRowLayout.addView(this.endDateText);
      this.addView(this.stockCodeRowLayout);
      this.addView(this.stockNameRowLayout);
      this.addView(this.balanceRowLayout);
      this.addView(this.entrustAmountRowLayout);
      this.addView(this.minBuyRowLayout);
      this.addView(this.tradeUnitRowLayout);
      this.addView(this.periodRowLayout);
      this.addView(this.yieldRowLayout);
      this.addView(this.earlyYieldRowLayout);
      // The unused-amount row is built for every channel but is added to the page only for 1600
      // and 1602.
      if (AppState.config.channelId == 1600 || AppState.config.channelId == 1602) {
         this.addView(this.unusedAmountRowLayout);
      }

      this.addView(this.endDateRowLayout);
      // its 确定 (1104) and 返回 (1105), which handleEvent takes
      this.finishLayout();
      this.initLogoImages();
      // default end date is one year from today, stored as yyyyMMdd
      Calendar calendar = Calendar.getInstance();
      calendar.add(1, 1);
      this.yearNow = calendar.get(1);
      this.monthNow = calendar.get(2);
      this.dayNow = calendar.get(5);
      // yearNow * 10000 places the year ahead of two month digits and two day digits; the
      // zero-based month becomes 1 to 12. For example, month index 0 and day 5 end in 0105.
      this.endDate = (long)(this.yearNow * 100 * 100 + (this.monthNow + 1) * 100 + this.dayNow);
      this.baseYear = this.yearNow;
      this.baseMonth = this.monthNow;
      this.baseDay = this.dayNow;
      // Shows the same date as endDate, this time in dashed form, because the base fields were
      // just copied from it.
      this.setEndDateText(this.endDateText);
   }
}
