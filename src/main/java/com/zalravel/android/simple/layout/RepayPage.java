/*
 * Shows a cash-repayment form for page 4024, with a currency spinner, the available balance, the
 * amount due and an amount input. The data flows in a fixed order. requestData builds the views on
 * first use and sends a 406 query on the first load. After the user confirms a repayment, it sends
 * a 421 request instead. buildRequest adds the parameters for each function. onResponse caches the
 * column indexes, parses the grid into pageState.rows and then calls applyResult, fillRows and
 * refreshAll, after which onRefresh copies values into the views. The flags firstLoad and
 * repayPending decide which request goes out next.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;

import java.util.ArrayList;

public class RepayPage extends BasePage {
   /**
    * These view fields are assigned only in buildViews and stay null until then; requestData calls
    * buildViews when headerRow is still null, before any refresh can touch them.
    */
   private TextView titleView;
   private LinearLayout headerRow;
   private TextView currencyLabel;
   private Spinner currencySpinner;
   private LinearLayout balanceRow;
   private TextView balanceLabel;
   private TextView balanceValue;
   private LinearLayout repayRow;
   private TextView repayLabel;
   private TextView repayValue;
   private TextView repayUnitLabel;
   private LinearLayout amountRow;
   private TextView amountLabel;
   private EditText amountInput;
   private TextView amountUnitLabel;
   /**
    * Holds the result of parseGridData from the first page of a query; for later pages
    * parseQueryResult puts it in front of the new grid before parsing.
    */
   public String gridData = "";
   /**
    * Each index is a column position within a grid row, read from the 406 response. The value -1
    * means unknown, and loadColumnIndexes fills only entries that are still -1, so the first value
    * received stays fixed.
    */
   int dbblIndex = -1;
   int fzzjeIndex = -1;
   int fzjeIndex = -1;
   int fzlxIndex = -1;
   int zjhkIndex = -1;
   int rzrqIndex = -1;
   int moneyTypeIndex = -1;
   int moneyNameIndex = -1;
   /**
    * Set by submitRepay once the input passes validation; after the first load, requestData sends
    * the 421 request only while this is true.
    */
   public boolean repayPending = false;
   /**
    * Cleared by the first requestData call on page 4024; onDialogResult sets it again for dialog
    * 421 so that the 406 query runs again.
    */
   private boolean firstLoad = true;

   public RepayPage(Activity activity, View parentView, int pageId, PageConfig config) {
      // The constructor resolves and shows the title at once through initTitle; views are built
      // later.
      super(activity, parentView, config, pageId, true);
      this.setGravity(Gravity.LEFT);
      this.pageState.pageId = pageId;
      this.initTitle();
   }

   /**
    * Treats row 0 as the header and rows from 1 onward as data; with fewer than two rows the
    * spinner is left as it is. A moneyNameIndex that is not positive, including column 0, gives a
    * single fixed currency name. Example: three rows with moneyNameIndex 2 give the two entries
    * rows[1][2] and rows[2][2].
    */
   private void fillCurrencySpinner() {
      this.rowCount = 0;
      if(this.pageState.rows != null && this.pageState.rows.length >= 2) {
         ArrayList typeList = new ArrayList();
         if(this.moneyNameIndex > 0) {
            for(int i = 1; i < this.pageState.rows.length; ++i) {
               typeList.add(this.pageState.rows[i][this.moneyNameIndex]);
            }
         } else {
            typeList.add("人民币");
         }

         ArrayAdapter adapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item, typeList);
         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         this.currencySpinner.setAdapter(adapter);
         this.currencySpinner.setSelection(0);
      }

   }

   private byte[] buildMoneyTypeRequest(RequestPacket packet) {
      try {
         packet.clearParams();
         // An unknown moneyTypeIndex sends 0; otherwise the type comes from the first data row.
         // The 2013 protocol sends the value as a MONEYTYPE parameter, and other protocols wrap it
         // in CRLF lines inside HsString.
         String hsString = "\r\nMONEYTYPE=" + (this.moneyTypeIndex == -1?Integer.valueOf(0):this.pageState.rows[1][this.moneyTypeIndex]) + "\r\n";
         packet.addParam("account", AppState.hqAddressPoolB.account);
         // Volume is the amount field's text as it stands when the packet is built.
         packet.addParam("Volume", this.amountInput.getText().toString());
         if(AppState.isProtocol2013) {
            packet.addParam("MONEYTYPE", "" + (this.moneyTypeIndex == -1?Integer.valueOf(0):this.pageState.rows[1][this.moneyTypeIndex]));
         } else {
            packet.addParam("HsString", hsString);
         }
      } catch (Exception e) {
         LogUtil.log("error", LogUtil.getStackTraceString(e));
      }

      return null;
   }

   /**
    * Handles the 421 reply: it closes the action with the packet's error code, then shows the
    * server message with the function id as the dialog id, which onDialogResult matches in its 421
    * branch.
    */
   private boolean onQueryResult(RequestPacket packet) {
      this.onCloseAction(2, packet.errorCode, packet.functionId);
      this.showMessage(packet.functionId, "", packet.message, 1);
      return true;
   }

   /**
    * Asks for at most one record, starting at position 0, for the current account.
    */
   private byte[] buildQueryRequest(RequestPacket packet) {
      try {
         packet.clearParams();
         packet.addParam("account", AppState.hqAddressPoolB.account);
         packet.addParam("StartPos", "0");
         packet.addParam("MaxCount", "1");
      } catch (Exception e) {
         LogUtil.log("error", LogUtil.getStackTraceString(e));
      }

      return null;
   }

   /**
    * Returns parseQueryResult's answer; onResponse stops handling the 406 reply when it is false.
    */
   private boolean loadColumnIndexes(RequestPacket packet) {
      if(this.dbblIndex == -1) {
         this.dbblIndex = packet.responseData.getInt("dbblindex", -1);
      }

      if(this.fzzjeIndex == -1) {
         this.fzzjeIndex = packet.responseData.getInt("fzzjeindex", -1);
      }

      if(this.fzjeIndex == -1) {
         this.fzjeIndex = packet.responseData.getInt("fzjeindex", -1);
      }

      if(this.fzlxIndex == -1) {
         this.fzlxIndex = packet.responseData.getInt("fzlxindex", -1);
      }

      if(this.zjhkIndex == -1) {
         this.zjhkIndex = packet.responseData.getInt("zjhkindex", -1);
      }

      if(this.rzrqIndex == -1) {
         this.rzrqIndex = packet.responseData.getInt("rzrqindex", -1);
      }

      if(this.moneyTypeIndex == -1) {
         this.moneyTypeIndex = packet.responseData.getInt("moneytypeindex", -1);
      }

      if(this.moneyNameIndex == -1) {
         this.moneyNameIndex = packet.responseData.getInt("moneynameindex", -1);
      }

      return this.parseQueryResult(packet);
   }

   /**
    * Empty text and text rejected by AppUtil.isValidAmount both show the same error dialog 941.
    * Valid input hides the keyboard; then, only on page 4024, it sets repayPending and shows a
    * confirmation dialog with id 4024 that includes the amount. Other page ids do nothing further.
    */
   public void submitRepay() {
      String amount = this.amountInput.getText().toString();
      if(amount.equals("")) {
         this.showMessage(941, this.appHelper.dialogTitle, "还款金额错误，请重新输入", 3);
      } else if(!AppUtil.isValidAmount(amount, true)) {
         this.showMessage(941, this.appHelper.dialogTitle, "还款金额错误，请重新输入", 3);
      } else {
         this.appHelper.hideKeyboards();
         String confirmMessage = "操作类型:  现金还款\r\n还款金额:  " + amount + " 元\r\n是否同意发出该笔委托?";
         switch(this.pageState.pageId) {
         case 4024:
            this.repayPending = true;
            this.showMessage(4024, "", confirmMessage, 0);
            break;
         default:
            return;
         }

      }
   }

   public void showTitle() {
      this.startPage(this.pageState.title, "", "");
   }

   /**
    * Trace for button 23 on confirmation dialog 4024: requestData runs while repayPending is still
    * true, so it sends 421, and only then is the flag cleared. Button 4 clears repayPending on
    * every dialog and, for dialog 938, also empties the amount field.
    */
   @Override
   public void onDialogResult(int dialogId, int buttonId, String text) {
      // For 421, firstLoad and the page index are reset so the next request reloads balances with 406 as a first page.
      if(buttonId == 23) {
         switch(dialogId) {
         case 421:
            this.firstLoad = true;
            this.pageState.pageIndex = 0;
            this.requestData(false);
            break;
         default:
            this.requestData(false);
            this.repayPending = false;
         }
      } else if(buttonId == 4) {
         this.repayPending = false;
         switch(dialogId) {
         case 938:
            if(this.amountInput != null) {
               this.amountInput.setText("");
            }
            break;
         default:
            return;
         }
      }

   }

   /**
    * Event 1104 submits the repayment and 1108 requests again with progress shown; any other code
    * goes to the base page.
    */
   @Override
   public void handleEvent(ActionEvent event) {
      switch(event.code) {
      case 1104:
         this.submitRepay();
         break;
      case 1108:
         this.requestData(true);
         break;
      default:
         super.handleEvent(event);
      }

   }

   /**
    * The loading indicator is stopped only while needsRefresh is set. Messages that
    * AppUtil.hasNoError accepts are ignored. A negative error code closes the action and shows
    * dialog 938, whose button 4 clears the amount; other codes go to showResultMessage.
    */
   @Override
   public void onRequestError(String message, int action, RequestPacket packet) {
      if(this.needsRefresh) {
         this.setLoading(false, true, 100);
      }

      if(!AppUtil.hasNoError(message)) {
         if(packet.errorCode < 0) {
            this.onCloseAction(2, packet.errorCode, packet.functionId);
            this.showMessage(938, "", message, 3);
         } else {
            this.showResultMessage(message, action);
         }
      }

   }

   /**
    * When the base class reports a close, an empty packet with function 0 is applied to reset the
    * shown result; exceptions from that step are swallowed, so the close flag is still returned.
    */
   @Override
   public boolean onCloseAction(int page, int errorNo, int action) {
      boolean closed = super.onCloseAction(page, errorNo, action);
      if(closed) {
         try {
            this.applyResult(new RequestPacket(0, 0, null));
         } catch (Exception e) {
         }
      }

      return closed;
   }

   /**
    * Function ids other than 406 and 421 get no parameters.
    */
   @Override
   public byte[] buildRequest(RequestPacket packet) {
      byte[] data = null;
      switch(packet.functionId) {
      case 406:
         data = this.buildQueryRequest(packet);
         break;
      case 421:
         data = this.buildMoneyTypeRequest(packet);
      }

      return data;
   }

   /**
    * Being synchronized on the page, two responses never run this body at once. A 406 reply whose
    * parse finds no records stops here, and ids other than 406 and 421 are dropped. Errors in
    * fillRows are logged so that refreshAll still runs.
    */
   @Override
   public synchronized void onResponse(RequestPacket packet) {
      switch(packet.functionId) {
      case 406:
         if(!this.loadColumnIndexes(packet)) {
            return;
         }
         break;
      case 421:
         this.onQueryResult(packet);
         break;
      default:
         return;
      }

      this.applyResult(packet);

      try {
         this.fillRows();
      } catch (Exception e) {
         LogUtil.log("error", Log.getStackTraceString(e));
      }

      this.refreshAll();
   }

   /**
    * The title is taken first from an existing value, then from the PARAM_TITLE setting, and then,
    * on page 4024, from one of two fixed labels. Config kinds 2000, 2001, 2200 and 2201 get the
    * second label.
    */
   @Override
   public void initTitle() {
      if(this.pageState.title == null || this.pageState.title.equals("")) {
         this.pageState.title = AppUtil.getSettingValue("PARAM_TITLE", true);
         if(this.pageState.title == null || this.pageState.title.equals("")) {
            switch(this.pageState.pageId) {
            case 4024:
               if(AppState.config.kind != 2200 && AppState.config.kind != 2201 && AppState.config.kind != 2000 && AppState.config.kind != 2001) {
                  this.pageState.title = "直接还款";
               } else {
                  this.pageState.title = "现金还款";
               }
               break;
            default:
            }
         }
      }

      this.showTitle();
   }

   @Override
   public void requestData(boolean showProgress) {
      this.needsRefresh = true;
      RequestPacket packet = null;
      // Only page 4024 sends anything. The first call sends 406, later calls send 421 only while
      // repayPending is set, and otherwise no packet is created.
      switch(this.pageState.pageId) {
         case 4024:
            if(this.headerRow == null) {
               this.buildViews();
            }

            if(this.firstLoad) {
               this.firstLoad = false;
               packet = new RequestPacket(406, 1, this, 1);
            } else if(this.repayPending) {
               packet = new RequestPacket(421, 1, this, 1);
            }
         default:
      }

      if(packet != null) {
         packet.showProgress = showProgress;
         packet.send();
      }

   }

   /**
    * For 406, each index is checked against the width of the header row before row 1 is read, so
    * an unknown index (-1) leaves its view unchanged. For 421, the amount field is cleared.
    * refreshViews runs for every type.
    */
   @Override
   public void onRefresh(int type) {
      switch(type) {
         case 406:
            if(this.zjhkIndex >= 0 && this.zjhkIndex < this.pageState.rows[0].length) {
               this.balanceValue.setText(this.pageState.rows[1][this.zjhkIndex]);
            }

            if(this.fzjeIndex >= 0 && this.fzjeIndex < this.pageState.rows[0].length) {
               this.repayValue.setText(this.pageState.rows[1][this.fzjeIndex]);
            }

            this.fillCurrencySpinner();
            break;
         case 421:
            this.amountInput.setText("");
            break;
         default:
      }

      this.refreshViews();
   }

   /**
    * Returns false only when MaxCount is not positive, after reporting either the server message
    * or a fixed no-record text. Every other path returns true.
    */
   public boolean parseQueryResult(RequestPacket packet) {
      boolean hasRecords = true;
      // MaxCount 不大于 0 表示无记录
      int recordCount = packet.responseData.getInt("MaxCount");
      if(recordCount <= 0) {
         if(packet.message != null && !packet.message.equals("")) {
            this.onRequestError(packet.message, 3, packet);
         } else {
            this.onRequestError("处理成功，查无记录!", 3, packet);
         }

         hasRecords = false;
      } else {
         this.pageState.totalCount = recordCount;
         int startIndex;
         if(this.pageState.pageIndex == 0) {
            startIndex = this.pageState.pageIndex + 1;
         } else {
            startIndex = this.pageState.pageIndex;
         }

         // Example: with recordCount 1 and pageIndex 0, startIndex is 1 and count is 1 - 1 + 1 =
         // 1, so rowCount becomes 2 (the header plus one data row); with recordCount 5, count is 1
         // and rowCount is also 2.
         if(startIndex >= recordCount) {
            this.pageState.count = recordCount - startIndex + 1;
         } else {
            this.pageState.count = 1;
         }

         int rowCount = this.pageState.count;
         if(this.pageState.pageIndex == 0) {
            ++rowCount;
         }

         String grid = packet.responseData.getString("Grid");
         // A reply with no Grid keeps the earlier rows and still counts as having records.
         if(grid == null) {
            return hasRecords;
         }

         // Later pages are parsed from the saved first-page data followed by the new grid, with
         // one extra row. The first page stores its data and moves pageIndex to 1, so the next
         // reply takes the other branch.
         if(this.pageState.pageIndex > 0) {
            this.pageState.rows = RequestPacket.parseGridMatrix(this.gridData + grid, 1 + rowCount);
         } else {
            this.gridData = packet.parseGridData(grid);
            this.pageState.pageIndex = 1;
            this.pageState.rows = RequestPacket.parseGridMatrix(grid, rowCount);
         }

         // A two-row, one-column matrix is reported as a text made of its header cell and value
         // cell joined by a comma.
         if(this.pageState.rows != null && this.pageState.rows.length == 2 && this.pageState.rows[0].length == 1) {
            this.onRequestError(this.pageState.rows[0][0] + "," + this.pageState.rows[1][0], 3, packet);
            hasRecords = true;
         } else {
            // selectedIndex is limited to rows.length - 2, the last data row counted from 0
            // without the header; with two rows the limit is 0.
            if(this.pageState.selectedIndex > this.pageState.rows.length - 2) {
               this.pageState.selectedIndex = this.pageState.rows.length - 2;
            }

            hasRecords = true;
         }
      }

      return hasRecords;
   }

   @Override
   public void buildViews() {
      // Rebuilds the page from scratch in this order: an optional title, the currency row, the
      // balance row, the amount-due row and the input row, then the toolbar. Each view takes its
      // hashCode as its id.
      this.removeAllViews();
      if(!AppState.config.compact) {
         this.titleView = this.createTextView(this.pageState.title);
         this.addView(this.titleView);
      }

      this.headerRow = this.createRow(AppUtil.getLayoutId(this.getContext(), "tzt_tablegroupcellheader"), 1);
      this.headerRow.setId(this.headerRow.hashCode());
      this.currencyLabel = this.createTextView("币种", -1, this.appHelper.textSize, this.appHelper.scaleByWidth(90), 0);
      this.currencyLabel.setId(this.currencyLabel.hashCode());
      this.currencySpinner = this.createSpinner("选择币种");
      Spinner spinner = this.currencySpinner;
      // The cast assumes that createSpinner set LinearLayout parameters; the width is then
      // replaced with the scaled value 170 so the spinner matches the value columns.
      LinearLayout.LayoutParams currencyNameParams = (LinearLayout.LayoutParams)spinner.getLayoutParams();
      currencyNameParams.width = this.appHelper.scaleByWidth(170);
      spinner.setLayoutParams(currencyNameParams);
      this.currencySpinner.setId(this.currencySpinner.hashCode());
      this.headerRow.addView(this.currencyLabel);
      this.headerRow.addView(this.currencySpinner);
      this.balanceRow = this.createRow(AppUtil.getLayoutId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
      this.balanceRow.setId(this.balanceRow.hashCode());
      this.balanceLabel = this.createTextView("可用余额", -1, this.appHelper.textSize, this.appHelper.scaleByWidth(90), 0);
      this.balanceLabel.setId(this.balanceLabel.hashCode());
      this.balanceValue = this.createTextView("", -1, this.appHelper.textSize, this.appHelper.scaleByWidth(170), 0);
      this.balanceValue.setId(this.balanceValue.hashCode());
      this.balanceRow.addView(this.balanceLabel);
      this.balanceRow.addView(this.balanceValue);
      this.repayRow = this.createRow(AppUtil.getLayoutId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
      this.repayRow.setId(this.repayRow.hashCode());
      this.repayLabel = this.createTextView("需还款额", -1, this.appHelper.textSize, this.appHelper.scaleByWidth(90), 0);
      this.repayLabel.setId(this.repayLabel.hashCode());
      this.repayValue = this.createTextView("", -1, this.appHelper.textSize, this.appHelper.scaleByWidth(170), 0);
      this.repayValue.setId(this.repayValue.hashCode());
      this.repayUnitLabel = this.createTextView("元", -1, this.appHelper.contentFontSize, this.scale * 3, 0);
      this.repayUnitLabel.setId(this.repayUnitLabel.hashCode());
      this.repayRow.addView(this.repayLabel);
      this.repayRow.addView(this.repayValue);
      this.repayRow.addView(this.repayUnitLabel);
      // Both branches use the same layout name; compact mode changes only the row's second
      // argument, from 0 to 2.
      this.amountRow = this.createRow(AppState.config.compact?AppUtil.getLayoutId(this.getContext(), "tzt_tablegroupcellcenter"):AppUtil.getLayoutId(this.getContext(), "tzt_tablegroupcellcenter"), AppState.config.compact?2:0);
      this.amountRow.setId(this.amountRow.hashCode());
      this.amountLabel = this.createTextView("还款额", -1, this.appHelper.textSize, this.appHelper.scaleByWidth(90), 0);
      this.amountLabel.setId(this.amountLabel.hashCode());
      this.amountInput = this.createEditText("输入金额", this.appHelper.scaleByWidth(170), -2);
      this.amountInput.setId(this.amountInput.hashCode());
      // 8194 is TYPE_CLASS_NUMBER combined with TYPE_NUMBER_FLAG_DECIMAL, so the field accepts
      // digits with a decimal point.
      this.amountInput.setInputType(8194);
      this.amountUnitLabel = this.createTextView("元", -1, this.appHelper.textSize, this.scale * 3, 0);
      this.amountUnitLabel.setId(this.amountUnitLabel.hashCode());
      this.amountRow.addView(this.amountLabel);
      this.amountRow.addView(this.amountInput);
      this.amountRow.addView(this.amountUnitLabel);
      this.addView(this.headerRow);
      this.addView(this.balanceRow);
      this.addView(this.repayRow);
      this.addView(this.amountRow);
      this.loadToolbar();
   }

   @Override
   public void loadToolbar() {
      String key = "";
      switch(this.pageState.pageId) {
      case 4024:
         key = "traderzrqzhijietomoneybar";
      default:
         this.toolbar = AppUtil.formatText(AppState.getSystemSettings().getValue(key, 6));
         this.addToolbar(this.toolbar);
      }
   }
}
