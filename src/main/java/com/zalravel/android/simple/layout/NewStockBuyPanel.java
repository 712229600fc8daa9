/*
 * Runs a buy-order page in two variants chosen by pageConfig.pageId: 12318 drives the tzttrade_
 * tagged views with actions 5014, 150 and 110, and 4091 drives the tzttraderzrq_ tagged views with
 * actions 7104, 428, 406 and 400, whose requests carry CREDITTYPE=1. Views are wired and updated
 * through applyViewState. There, a click or text change sets currentQueryTag, calls requestData to
 * pick an action for that tag, and then clears the tag. buildRequest fills the outgoing packet for
 * that action, and onResponse parses the reply grid into shared fields such as newStockList and
 * shareholderAccounts. updateView, keyed by the same action codes, copies those fields back into
 * the views. The order itself goes through confirmBuy, a confirmation dialog, onActionResult and
 * then the order action.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zalravel.android.simple.tool.ResultCallback;

/**
 * All page state lives in fields shared by UI callbacks and network replies. Row 0 of every parsed
 * grid is never offered for selection, so a UI position p maps to grid row p+1 in the dialogs, the
 * build methods and updateView.
 */
public class NewStockBuyPanel extends BasePage implements StateListener {

    /**
     * Order matters here: pageConfig.pageId must be set before loadTitle and createLayout, because
     * both switch on it to choose the default title and the layout. Config kind 1602 wraps
     * contentView before any layout is built.
     */
    public NewStockBuyPanel(Activity activity, View view, int pageId, PageConfig config) {
        super(activity, view, config, pageId, true);
        setGravity(Gravity.LEFT);
        if (AppState.config.kind == 1602) {
            this.contentView = wrapView(true, this.contentView);
        }
        pageConfig.pageId = pageId;
        loadTitle();
        createLayout();
    }

    /**
     * Created only when the app config does not hide titles; createLayout adds it only when
     * non-null.
     */
    private TextView titleView;

    /**
     * stockCode mirrors the code edit text through the text watcher and is the code sent in quote
     * and order requests. price is filled from the quote reply, or from the price view in
     * confirmBuy. A non-empty price is what lets the price step buttons act.
     */
    public String stockCode = "";
    public String price = "";

    /**
     * Column positions inside newStockList rows, taken from the 5014/7104 reply; they stay -1
     * until that reply arrives.
     */
    private int stockCodeIndex = -1;
    private int stockNameIndex = -1;
    private String stockName = "";
    /**
     * Column of the 406 holding grid that is read into guaranteeRatio. While it is -1, each reply
     * is asked for dbblindex. Once a reply supplies it, the value is kept for later replies.
     */
    private int dbblIndex = -1;
    /**
     * guaranteeRatio is shown in the weichidanbaobi view. availableAmount is shown in the edu view
     * and becomes "0" when the reply sends it empty.
     */
    private String guaranteeRatio = "";
    private String availableAmount = "";

    /**
     * Quantity taken from the count view by confirmBuy and sent in the order request;
     * onCloseAction clears it.
     */
    private String volume = "";
    /**
     * Selects the action in requestData. applyViewState sets it just before calling requestData
     * and resets it to empty right after, so between those calls it is empty.
     */
    public String currentQueryTag = "";

    /**
     * Dialog positions of the chosen shareholder account and new-stock entry; the grid row used is
     * index+1. Event 1112 resets both to 0.
     */
    public int shareholderIndex = 0;
    public int newStockIndex = 0;

    /**
     * Sends viewState 3 to five views of the current page. The query button and account view get
     * the click listener, the step images get arrows and listeners, and the code edit gets its
     * length filter and watcher. Other page ids get no wiring at all.
     */
    private void initFieldViews() {
        switch (pageConfig.pageId) {
            case 4091:
                applyViewState(findViewWithTag("tzttraderzrq_xingushengou_chaxun"), 3, "");
                applyViewState(findViewWithTag("tzttraderzrq_xingushengou_jian"), 3, "");
                applyViewState(findViewWithTag("tzttraderzrq_xingushengou_jia"), 3, "");
                applyViewState(findViewWithTag("tzttraderzrq_xingushengou_code"), 3, "");
                applyViewState(findViewWithTag("tzttraderzrq_xingushengou_gudongzhanghao"), 3, "");
                break;
            case 12318:
                applyViewState(findViewWithTag("tzttrade_xingushengou_chaxun"), 3, "");
                applyViewState(findViewWithTag("tzttrade_xingushengou_jian"), 3, "");
                applyViewState(findViewWithTag("tzttrade_xingushengou_jia"), 3, "");
                applyViewState(findViewWithTag("tzttrade_xingushengou_code"), 3, "");
                applyViewState(findViewWithTag("tzttrade_xingushengou_gudongzhanghao"), 3, "");
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the query button and the shareholder account view. A click becomes viewState 1,
     * which either opens a selection dialog or starts a request, depending on the view's tag.
     */
    private View.OnClickListener codeQueryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            applyViewState(v, 1, "");
        }

    };

    /**
     * Receives the drop-down choice of the code edit. viewState 1 on a code view ignores its value
     * argument, so the query uses stockCode as last set by the text watcher rather than this
     * result string.
     */
    private ResultCallback codeFilterListener = new ResultCallback() {

        @Override
        public void resultcallback(int objid, int msgid, int wparam, int lparam, String result) {
            switch (pageConfig.pageId) {
                case 4091:
                    applyViewState(findViewWithTag("tzttraderzrq_xingushengou_code"), 1, result);
                    break;
                case 12318:
                    applyViewState(findViewWithTag("tzttrade_xingushengou_code"), 1, result);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Every change to the text copies it into stockCode and re-applies viewState 1. With the
     * six-character length filter, a quote request goes out whenever the field holds six
     * characters. For example, typing the sixth digit of 600000 sends one request, and each later
     * edit that keeps six characters sends another.
     */
    private void watchTextChanges(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                stockCode = s.toString();
                applyViewState(editText, 1, "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * Offers the stockCodeIndex column of newStockList rows 1..n-1 and needs at least two rows;
     * otherwise nothing is shown. useNewStockList is set first so that the answer on the shared
     * dialog id 936 is routed by selectShareholder to the code view rather than to the account
     * view.
     */
    private void showNewStockDialog(String title) {
        if (title == null) title = "";
        String[] newStocks = null;
        if (newStockList != null && newStockList.length > 1) {
            useNewStockList = true;
            newStocks = new String[newStockList.length - 1];
            for (int i = 1; i < newStockList.length; i++) {
                newStocks[i - 1] = newStockList[i][stockCodeIndex];
            }

            new SelectDialog(AppState.activity, this, 936, "选择" + title, newStocks);
            hideInput();
        }
    }

    /**
     * Lists column 0 of shareholderAccounts rows 1..n-1 under the same dialog id 936.
     * useNewStockList is not touched here, so it must already be false for the choice to land on
     * the account view.
     */
    private void showShareholderDialog(String title) {
        if (title == null) title = "";
        String[] shareholderAccount = null;
        if (shareholderAccounts != null && shareholderAccounts.length > 1) {
            shareholderAccount = new String[shareholderAccounts.length - 1];
            for (int i = 1; i < shareholderAccounts.length; i++) {
                shareholderAccount[i - 1] = shareholderAccounts[i][0];
            }
            new SelectDialog(AppState.activity, this, 936, "选择" + title, shareholderAccount);
            hideInput();
        }
    }

    /**
     * Parses the 5014/7104 reply: first the code and name column indexes, then the grid into
     * newStockList. A grid counted at one field or fewer shows the message that no stock was
     * found. A missing grid leaves the previous newStockList in place. MaxCount is read but not
     * used here.
     */
    private boolean handleStockInfo(RequestPacket requestPacket) {
        stockCodeIndex = requestPacket.response.getInt("StockCodeIndex");
        stockNameIndex = requestPacket.response.getInt("StockNameIndex");
        requestPacket.response.getInt("MaxCount");
        String grid = requestPacket.response.getString("Grid");
        RequestPacket.countChar(grid, 13);
        if (grid != null) {
            int fieldNum = RequestPacket.countChar(grid, 13);
            newStockList = RequestPacket.parseGridMatrix(grid, fieldNum);
            if (fieldNum <= 1) {
                showMessage(941, layoutConfig.messageBoxType, "查无可申购新股", 3);
            }
        }
        return true;
    }

    /**
     * Reads the 406 reply. When MaxCount > 0, row 1 of the grid at column dbblIndex becomes
     * guaranteeRatio, but only if that column lies within row 0's width. For example, dbblIndex 3
     * with five-column rows reads gridList[1][3]. In every other case guaranteeRatio keeps its
     * previous value.
     */
    private boolean handleHoldingInfo(RequestPacket requestPacket) {
        if (dbblIndex == -1) {
            dbblIndex = requestPacket.response.getInt("dbblindex", -1);
        }
        int maxCount = requestPacket.response.getInt("MaxCount");
        String grid = "";
        if (maxCount > 0) {
            grid = requestPacket.response.getString("Grid");
            if (grid != null) {
                int fieldNum = RequestPacket.countChar(grid, 13);
                String[][] gridList = RequestPacket.parseGridMatrix(grid, fieldNum);
                if (gridList != null && gridList.length > 1 && dbblIndex > -1 && dbblIndex < gridList[0].length) {
                    guaranteeRatio = gridList[1][dbblIndex];
                }
            }
        }
        return true;
    }

    /**
     * Handles the 150/428 quote reply. The name is taken before the code check. Price, available
     * amount and accounts are updated only when the reply's StockCode equals the current
     * stockCode, so a reply for a code the user has since changed stops at the comparison. A
     * missing or empty reply code becomes "" and so matches only an empty stockCode.
     */
    private boolean handleQuoteInfo(RequestPacket requestPacket) {
        String title = requestPacket.response.getString("Title");
        if (title != null) stockName = title;
        String code = requestPacket.response.getString("StockCode");
        if (AppUtil.isEmpty(code)) code = "";
        if (!code.equals(stockCode)) return false;
        String callPriceString = requestPacket.response.getString("Price");
        if (callPriceString != null) {
            price = callPriceString;
        }
        String mktString = requestPacket.response.getString("AvailableAmt");
        if (mktString != null) {
            availableAmount = mktString;
            // An empty AvailableAmt is shown as "0"; a missing one leaves the previous amount.
            if (AppUtil.isEmpty(availableAmount)) availableAmount = "0";
        }
        int maxCount = 0;
        maxCount = requestPacket.response.getInt("MaxCount");
        String grid = "";
        if (maxCount > 0) {
            grid = requestPacket.response.getString("Grid");
            if (grid != null) {
                int fieldNum = RequestPacket.countChar(grid, 13);
                // Replaces the account list, whose columns 0, 1 and 2 are used as account, account
                // type and the kemai value. shareholderIndex is not reset here, so the earlier
                // position is applied to the new rows.
                shareholderAccounts = RequestPacket.parseGridMatrix(grid, fieldNum);
                if (shareholderAccounts != null && shareholderAccounts.length > 0) {
                    requestPacket.response.getString("CommBatchEntrustInfo");
                    requestPacket.response.getString("BankMoney");
                    requestPacket.response.getString("StockKind");
                    requestPacket.response.getString("BankVolume");
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fills the 428 request in place and returns null. Under the 2013 protocol, CREDITTYPE and
     * PRICETYPE go as separate fields. Otherwise they are packed into HsString as CRLF-separated
     * key=value lines. Any exception is only logged.
     */
    protected byte[] buildCreditQuoteRequest(RequestPacket requestPacket) {
        try {
            requestPacket.clear();
            requestPacket.put("StartPos", "0");
            requestPacket.put("MaxCount", "100");
            requestPacket.put("StockCode", stockCode);
            requestPacket.put("WTACCOUNT", "");
            requestPacket.put("WTACCOUNTTYPE", "");
            requestPacket.put("Price", "");
            requestPacket.put("Direction", "B");
            requestPacket.put("NeedCheck", "0");
            if (AppState.isProtocol2013) {
                requestPacket.put("CREDITTYPE", "1");
                requestPacket.put("PRICETYPE", "3");
            } else {
                requestPacket.put("HsString", "\r\nCREDITTYPE=1\r\nPRICETYPE=3\r\n");
            }

        } catch (Exception e) {
            Log.e("error", Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Fills the 400 order from the shareholder row at shareholderIndex+1, using column 0 as
     * WTACCOUNT and column 1 as its type, so a prior 428 reply must have filled
     * shareholderAccounts. If that lookup throws, the exception is logged and the fields after it
     * are not put.
     */
    protected byte[] buildCreditOrderRequest(RequestPacket requestPacket) {
        try {
            requestPacket.clear();
            requestPacket.put("account", AppState.hqAddressPoolB.account);
            requestPacket.put("StockCode", stockCode);
            requestPacket.put("WTACCOUNT", shareholderAccounts[shareholderIndex + 1][0]);
            requestPacket.put("WTACCOUNTTYPE", shareholderAccounts[shareholderIndex + 1][1]);
            requestPacket.put("Direction", "B");
            requestPacket.put("Price", price);
            requestPacket.put("Volume", volume);
            if (AppState.isProtocol2013) {
                requestPacket.put("PRICETYPE", "0");
                requestPacket.put("CREDITTYPE", "1");
            } else {
                // Same packing rule as the credit quote, with PRICETYPE 0 in place of 3.
                requestPacket.put("HsString", "\r\nPRICETYPE=0\r\nCREDITTYPE=1\r\n");
            }

        } catch (Exception e) {
            Log.e("error", Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Fills the 110 order for page 12318 from the same shareholder row layout, with PriceType 0
     * and CommBatchEntrustInfo 0. An exception is logged and stops the remaining puts.
     */
    protected byte[] buildOrderRequest(RequestPacket requestPacket) {
        try {
            requestPacket.clear();
            requestPacket.put("WTAccountType", shareholderAccounts[shareholderIndex + 1][1]);
            requestPacket.put("WTAccount", shareholderAccounts[shareholderIndex + 1][0]);
            requestPacket.put("StockCode", stockCode);
            requestPacket.put("Price", price);
            requestPacket.put("Volume", volume);
            requestPacket.put("Direction", "B");
            requestPacket.put("CommBatchEntrustInfo", "0");
            requestPacket.put("PriceType", "0");
        } catch (Exception e) {
            LogUtil.error("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * The 5014 list query carries only paging: start at 0, up to 100 rows.
     */
    private byte[] buildQueryRequest(RequestPacket requestPacket) {
        try {
            requestPacket.clear();
            requestPacket.put("StartPos", "0");
            requestPacket.put("MaxCount", "100");
        } catch (Exception e) {
            LogUtil.error("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * The 7104 list query adds the account from AppState.hqAddressPoolB to the same paging fields.
     */
    private byte[] buildAccountRequest(RequestPacket requestPacket) {
        try {
            requestPacket.clear();
            requestPacket.put("account", AppState.hqAddressPoolB.account);
            requestPacket.put("StartPos", "0");
            requestPacket.put("MaxCount", "100");
        } catch (Exception e) {
            LogUtil.error("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * The 406 holding query carries the same three fields as the 7104 query.
     */
    private byte[] buildAccountListRequest(RequestPacket requestPacket) {
        try {
            requestPacket.clear();
            requestPacket.put("account", AppState.hqAddressPoolB.account);
            requestPacket.put("StartPos", "0");
            requestPacket.put("MaxCount", "100");
        } catch (Exception e) {
            LogUtil.error("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * The 150 quote uses lower-case paging keys and adds the current stockCode, PRICETYPE 3 and
     * updatesign 1.
     */
    private byte[] buildCodeQueryRequest(RequestPacket data) {
        try {
            data.clear();
            data.put("startpos", "0");
            data.put("maxcount", "100");
            data.put("StockCode", stockCode);
            data.put("PRICETYPE", "3");
            data.put("updatesign", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Validates before any request is made. An empty stockCode stops with a prompt. Then, for
     * pages 4091 and 12318, the code view must pass isValidInput and the count view must pass
     * isValidNumber. The confirmation text is built from code, name and count, and the dialog's id
     * is the page id; onActionResult picks that id up with msgType 23 and sends the order. For any
     * other page id the checks are skipped and the text holds empty fields.
     */
    public void confirmBuy() {
        if (AppUtil.isEmpty(stockCode)) {
            showMessage(941, layoutConfig.messageBoxType, "请输入产品代码!", 3);
            return;
        }
        String code = "";
        String name = "";
        String volumeStr = "";
        String priceStr = "";
        String volumePrompt = "";
        switch (pageConfig.pageId) {
            case 4091:
                code = ViewHelper.getTextByTag(NewStockBuyPanel.this, "tzttraderzrq_xingushengou_code");
                name = ViewHelper.getTextByTag(NewStockBuyPanel.this, "tzttraderzrq_xingushengou_name");
                volumeStr = ViewHelper.getTextByTag(NewStockBuyPanel.this, "tzttraderzrq_xingushengou_count");
                priceStr = ViewHelper.getTextByTag(NewStockBuyPanel.this, "tzttraderzrq_xingushengou_jiage");
                if (!AppUtil.isValidInput(code)) {
                    showMessage(941, layoutConfig.messageBoxType, "请输入" + "证券代码", 3);
                    return;
                }
                volumePrompt = "可买数量";
                if (!AppUtil.isValidNumber(volumeStr, true)) {
                    showMessage(941, layoutConfig.messageBoxType, "请输入" + "可买数量", 3);
                    return;
                }
                break;
            case 12318:
                code = ViewHelper.getTextByTag(NewStockBuyPanel.this, "tzttrade_xingushengou_code");
                name = ViewHelper.getTextByTag(NewStockBuyPanel.this, "tzttrade_xingushengou_name");
                volumeStr = ViewHelper.getTextByTag(NewStockBuyPanel.this, "tzttrade_xingushengou_count");
                priceStr = ViewHelper.getTextByTag(NewStockBuyPanel.this, "tzttrade_xingushengou_jiage");
                if (!AppUtil.isValidInput(code)) {
                    showMessage(941, layoutConfig.messageBoxType, "请输入" + "证券代码", 3);
                    return;
                }
                volumePrompt = "可买数量";
                if (!AppUtil.isValidNumber(volumeStr, true)) {
                    showMessage(941, layoutConfig.messageBoxType, "请输入" + "可买数量", 3);
                    return;
                }
                break;
            default:
                break;
        }
        String message = "证券代码：" + code + "\r\n证券名称：" + name + "\r\n" + volumePrompt + "：" + volumeStr + "\r\n是否同意发出该笔委托?";

        // Only non-empty view texts overwrite the stored values, so an empty price view keeps the
        // quoted price.
        if (!AppUtil.isEmpty(volumeStr)) volume = volumeStr;
        if (!AppUtil.isEmpty(priceStr)) price = priceStr;
        showDialog(pageConfig.pageId, "", message, 0);
    }

    /**
     * Pushes the current page title to the header with empty extra texts.
     */
    public void initTitle() {
        setPageTitle(pageConfig.title, "", "");
    }

    // 调低价位
    public void stepPriceDown() {
        // Steps the shown price one tick down. It reads the price view text; the price field only
        // gates the action. priceDecimals is the digit count of priceScale minus one, so 100 gives
        // 2 and 1000 gives 3. The 0.00001 keeps binary rounding from losing a tick: 0.29 * 100 is
        // 28.999999999999996, which would truncate to 28, but with the offset it becomes 29, so
        // one step down gives 28 and shows "0.28".
        if (!AppUtil.isEmpty(price)) {
            String tmpStr = "";
            switch (pageConfig.pageId) {
                case 4091:
                    tmpStr = ViewHelper.getTextByTag(NewStockBuyPanel.this, "tzttraderzrq_xingushengou_jiage");
                    break;
                case 12318:
                    tmpStr = ViewHelper.getTextByTag(NewStockBuyPanel.this, "tzttrade_xingushengou_jiage");
                    break;
                default:
                    break;
            }
            double numberOfDouble = AppUtil.toDouble(tmpStr, 0.0);
            priceScale = AppUtil.getPriceScale(tmpStr, priceScale);
            priceDecimals = String.valueOf(priceScale).length() - 1;
            int tmpint = (int) ((numberOfDouble + 0.00001) * priceScale) - 1;
            // Clamped at 0, so stepping down from 0.00 stays at 0.00.
            if (tmpint < 0) {
                tmpint = 0;
            }
            // The doubled percent sign yields a pattern such as "%.2f" built from the decimal
            // count.
            String pricePrecision = String.format("%%.%df", priceDecimals);
            String result = String.format(pricePrecision, ((float) tmpint / priceScale));
            switch (pageConfig.pageId) {
                case 4091:
                    applyViewState(findViewWithTag("tzttraderzrq_xingushengou_jiage"), 2, result);
                    break;
                case 12318:
                    applyViewState(findViewWithTag("tzttrade_xingushengou_jiage"), 2, result);
                    break;
                default:
                    break;
            }
            refreshView();
        }
    }

    // 调高价位
    public void stepPriceUp() {
        // Same arithmetic as stepPriceDown, but with +1 and no upper bound. For example, 9.99 at
        // scale 100 gives 999 + 1 = 1000, shown as "10.00".
        if (!AppUtil.isEmpty(price)) {
            String tmpStr = "";
            switch (pageConfig.pageId) {
                case 4091:
                    tmpStr = ViewHelper.getTextByTag(NewStockBuyPanel.this, "tzttraderzrq_xingushengou_jiage");
                    break;
                case 12318:
                    tmpStr = ViewHelper.getTextByTag(NewStockBuyPanel.this, "tzttrade_xingushengou_jiage");
                    break;
                default:
                    break;
            }
            double numberOfDouble = AppUtil.toDouble(tmpStr, 0.0);
            priceScale = AppUtil.getPriceScale(tmpStr, priceScale);
            priceDecimals = String.valueOf(priceScale).length() - 1;
            int tmpint = (int) ((numberOfDouble + 0.00001) * priceScale) + 1;
            String pricePrecision = String.format("%%.%df", priceDecimals);
            String result = String.format(pricePrecision, ((float) tmpint / priceScale));
            switch (pageConfig.pageId) {
                case 4091:
                    applyViewState(findViewWithTag("tzttraderzrq_xingushengou_jiage"), 2, result);
                    break;
                case 12318:
                    applyViewState(findViewWithTag("tzttrade_xingushengou_jiage"), 2, result);
                    break;
                default:
                    break;
            }
            refreshView();
        }
    }

    /**
     * Tick scale and decimal count persist between steps and are refreshed from the price text on
     * each step, starting at 100 and 2 decimals.
     */
    int priceScale = 100;
    int priceDecimals = 2;
    /**
     * The up and down listeners are attached to the jia and jian image views during viewState 3
     * setup.
     */
    public View.OnClickListener priceUpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            stepPriceUp();
        }

    };
    public View.OnClickListener priceDownClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            stepPriceDown();
        }

    };
    /**
     * Parsed grids shared by the dialogs, the build methods and updateView. useNewStockList tells
     * selectShareholder which list a 936 choice belongs to. showNewStockDialog sets it, and
     * updateView clears it after showing the chosen stock's name.
     */
    public String[][] shareholderAccounts = null;
    public String[][] newStockList = null;
    public boolean useNewStockList = false;

    /**
     * Sends a spinner selection through the same selectShareholder path as dialog choices.
     */
    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectShareholder(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    // viewState: 1 = clicked, 2 = set text, 3 = set up the view
    public void applyViewState(View view, int viewState, String value) {
        // Returns quietly for a null view or one without a tag. Each tag exists under both
        // prefixes: tzttrade_ for page 12318 and tzttraderzrq_ for page 4091. Both are handled
        // alike, except for the drop-down kind list and the extra weichidanbaobi view.
        if (view == null) return;
        String thisViewTag = (String) view.getTag();
        if (AppUtil.isEmpty(thisViewTag)) return;
        if (thisViewTag.equals("tzttrade_xingushengou_chaxun")) {
            // A click on the query button reuses an already loaded newStockList instead of
            // requesting again; only with no list loaded does it send 5014. A list holding a
            // single row opens nothing and sends nothing, because the dialog needs two rows.
            if (viewState == 1) {
                if (newStockList != null && newStockList.length > 0) {
                    showNewStockDialog("可申购新股");
                } else {
                    currentQueryTag = thisViewTag;
                    requestData(false);
                    currentQueryTag = "";
                }
            } else if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            } else if (viewState == 3) {
                view.setOnClickListener(codeQueryClickListener);
            }
        } else if (thisViewTag.equals("tzttrade_xingushengou_code")) {
            if (viewState == 1) {
                // Queries only once the code has at least six characters; shorter partial input
                // does nothing.
                if (!AppUtil.isEmpty(stockCode) && stockCode.length() >= 6) {
                    currentQueryTag = thisViewTag;
                    requestData(false);
                    currentQueryTag = "";
                }
            } else if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            } else if (viewState == 3) {
                if (view instanceof tztEditText)

                {
                    tztEditText editText = (tztEditText) view;
                    // Caps input at six characters, which matches the six-character threshold for
                    // sending the quote.
                    editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
                    // The listed config kinds skip the drop-down background and result callback,
                    // and then rely on the text watcher alone.
                    if (AppState.config.kind != 2100 && AppState.config.kind != 2101 && AppState.config.kind != 1300
                            && AppState.config.kind != 1502 && AppState.config.kind != 3100 && AppState.config.kind != 3300) {
                        editText.setDropDownBackground(getResources().getDrawable(AppUtil.getDrawableId(AppState.activity, "tzt_edittext_dlgbg")), true);
                        editText.setResultCallback(codeFilterListener);
                    }
                    watchTextChanges((EditText) editText);
                    registerEditText(true, editText);
                }
            }
        } else if (thisViewTag.equals("tzttrade_xingushengou_name")) {
            if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            }
        } else if (thisViewTag.equals("tzttrade_xingushengou_gudongzhanghao")) {
            if (viewState == 1) {
                // Opens the account dialog only after a quote reply has filled
                // shareholderAccounts.
                if (shareholderAccounts != null && shareholderAccounts.length > 0) {
                    showShareholderDialog("股东账号");
                }
            } else if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            } else if (viewState == 3) {
                view.setOnClickListener(codeQueryClickListener);
            }
        } else if (thisViewTag.equals("tzttrade_xingushengou_jian")) {
            if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            } else if (viewState == 3) {
                // The image gets the down arrow and the step-down listener; a view that is not an
                // ImageView is left unwired.
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(AppUtil.getDrawableId(getContext(), "tzt_arrowdown1"));
                    ((ImageView) view).setOnClickListener(priceDownClickListener);
                }
            }
        } else if (thisViewTag.equals("tzttrade_xingushengou_jiage")) {
            if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            }
        } else if (thisViewTag.equals("tzttrade_xingushengou_jia")) {
            if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            } else if (viewState == 3) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(AppUtil.getDrawableId(getContext(), "tzt_arrowup1"));
                    ((ImageView) view).setOnClickListener(priceUpClickListener);
                }
            }
        } else if (thisViewTag.equals("tzttrade_xingushengou_edu")) {
            if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            }
        } else if (thisViewTag.equals("tzttrade_xingushengou_kemai")) {
            if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            }
        } else if (thisViewTag.equals("tzttrade_xingushengou_count")) {
            // The click state on the count view is how the confirmed order is sent; on this page
            // it maps to action 110.
            if (viewState == 1) {
                currentQueryTag = thisViewTag;
                requestData(false);
                currentQueryTag = "";
            } else if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            }
        } else if (thisViewTag.equals("tzttraderzrq_xingushengou_chaxun")) {
            if (viewState == 1) {
                if (newStockList != null && newStockList.length > 0) {
                    showNewStockDialog("可申购新股");
                } else {
                    currentQueryTag = thisViewTag;
                    requestData(false);
                    currentQueryTag = "";
                }
            } else if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            } else if (viewState == 3) {
                view.setOnClickListener(codeQueryClickListener);
            }
        } else if (thisViewTag.equals("tzttraderzrq_xingushengou_code")) {
            // On the 4091 variant, a six-character code maps to the 428 quote instead of 150.
            if (viewState == 1) {
                if (!AppUtil.isEmpty(stockCode) && stockCode.length() >= 6) {
                    currentQueryTag = thisViewTag;
                    requestData(false);
                    currentQueryTag = "";
                }
            } else if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            } else if (viewState == 3) {
                // Same setup as the tzttrade_ code view, with a shorter list of config kinds that
                // skip the drop-down.
                if (view instanceof tztEditText) {
                    tztEditText editText = (tztEditText) view;
                    editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
                    if (AppState.config.kind != 2100 && AppState.config.kind != 2101 && AppState.config.kind != 1502) {
                        editText.setDropDownBackground(getResources().getDrawable(AppUtil.getDrawableId(AppState.activity, "tzt_edittext_dlgbg")), true);
                        editText.setResultCallback(codeFilterListener);
                    }
                    watchTextChanges((EditText) editText);
                    registerEditText(true, editText);
                }
            }
        } else if (thisViewTag.equals("tzttraderzrq_xingushengou_name")) {
            if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            }
        } else if (thisViewTag.equals("tzttraderzrq_xingushengou_gudongzhanghao")) {
            if (viewState == 1) {
                if (shareholderAccounts != null && shareholderAccounts.length > 0) {
                    showShareholderDialog("股东账号");
                }
            } else if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            } else if (viewState == 3) {
                view.setOnClickListener(codeQueryClickListener);
            }
        } else if (thisViewTag.equals("tzttraderzrq_xingushengou_jian")) {
            if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            } else if (viewState == 3) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(AppUtil.getDrawableId(getContext(), "tzt_arrowdown1"));
                    ((ImageView) view).setOnClickListener(priceDownClickListener);
                }
            }
        } else if (thisViewTag.equals("tzttraderzrq_xingushengou_jiage")) {
            if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            }
        } else if (thisViewTag.equals("tzttraderzrq_xingushengou_jia")) {
            if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            } else if (viewState == 3) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(AppUtil.getDrawableId(getContext(), "tzt_arrowup1"));
                    ((ImageView) view).setOnClickListener(priceUpClickListener);
                }
            }
        } else if (thisViewTag.equals("tzttraderzrq_xingushengou_edu")) {
            if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            }
        } else if (thisViewTag.equals("tzttraderzrq_xingushengou_kemai")) {
            if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            }
        } else if (thisViewTag.equals("tzttraderzrq_xingushengou_count")) {
            // The confirmed order on this variant goes out as action 400.
            if (viewState == 1) {
                currentQueryTag = thisViewTag;
                requestData(false);
                currentQueryTag = "";
            } else if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            }
        } else if (thisViewTag.equals("tzttraderzrq_xingushengou_weichidanbaobi")) {
            // Requests the 406 holding reply that fills guaranteeRatio; updateView triggers this
            // after each 428 quote.
            if (viewState == 1) {
                currentQueryTag = thisViewTag;
                requestData(false);
                currentQueryTag = "";
            } else if (viewState == 2) {
                ViewHelper.setTextByTag(this, thisViewTag, value);
            }
        }
    }

    @Override
    public void handleEvent(ActionEvent actionEvent) {
        // Event 1104 starts the buy confirmation. Event 1112 resets both selection indexes and
        // blanks the current page's views; only the views are written here. All other events go to
        // the base page.
        switch (actionEvent.actionId) {
            case 1104:
                confirmBuy();
                break;
            case 1112:
                switch (pageConfig.pageId) {
                    case 4091:
                        shareholderIndex = 0;
                        newStockIndex = 0;
                        applyViewState(findViewWithTag("tzttraderzrq_xingushengou_code"), 2, "");
                        applyViewState(findViewWithTag("tzttraderzrq_xingushengou_name"), 2, "");
                        applyViewState(findViewWithTag("tzttraderzrq_xingushengou_gudongzhanghao"), 2, "");
                        applyViewState(findViewWithTag("tzttraderzrq_xingushengou_jiage"), 2, "");
                        applyViewState(findViewWithTag("tzttraderzrq_xingushengou_edu"), 2, "");
                        applyViewState(findViewWithTag("tzttraderzrq_xingushengou_kemai"), 2, "");
                        applyViewState(findViewWithTag("tzttraderzrq_xingushengou_count"), 2, "");
                        break;
                    case 12318:
                        shareholderIndex = 0;
                        newStockIndex = 0;
                        applyViewState(findViewWithTag("tzttrade_xingushengou_code"), 2, "");
                        applyViewState(findViewWithTag("tzttrade_xingushengou_name"), 2, "");
                        applyViewState(findViewWithTag("tzttrade_xingushengou_gudongzhanghao"), 2, "");
                        applyViewState(findViewWithTag("tzttrade_xingushengou_jiage"), 2, "");
                        applyViewState(findViewWithTag("tzttrade_xingushengou_edu"), 2, "");
                        applyViewState(findViewWithTag("tzttrade_xingushengou_kemai"), 2, "");
                        applyViewState(findViewWithTag("tzttrade_xingushengou_count"), 2, "");
                        break;
                    default:
                        break;
                }
                break;
            default:
                super.handleEvent(actionEvent);
                break;
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onActionResult(int msgId, int msgType, String msg) {
        // Results with id 941, the id used by the prompt messages, are ignored. For dialog id 936,
        // msgType carries the chosen position. For msgType 23 on the page-id dialog opened by
        // confirmBuy, a click state on the count view sends the order.
        if (msgId != 941) {
            if (msgId == 936) {
                selectShareholder(msgType);
            } else if (msgType == 23) {
                switch (msgId) {
                    case 4091:
                        applyViewState(findViewWithTag("tzttraderzrq_xingushengou_count"), 1, "");
                        break;
                    case 12318:
                        applyViewState(findViewWithTag("tzttrade_xingushengou_count"), 1, "");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestError(String error, int code, RequestPacket requestPacket) {
        // Stops the progress indicator only when a request is marked in flight.
        if (requesting) {
            setProgress(false, true, 100);
        }
        // An empty error shows nothing. A negative errorNo first clears page state through
        // onCloseAction and then shows the error in dialog 938; other errors go to showError.
        if (!AppUtil.isEmpty(error)) {
            if (requestPacket.errorNo < 0) {
                onCloseAction(2, requestPacket.errorNo, requestPacket.action);
                showDialog(938, "", error, 3);
            } else {
                showError(error, code);
            }
        }
    }

    @Override
    public boolean onCloseAction(int what, int errorNo, int action) {
        // Clears the entered quantity, the amount, the code, the name and the account list. price,
        // newStockList, guaranteeRatio and both indexes keep their values.
        volume = "";
        availableAmount = "";
        stockCode = "";
        stockName = "";
        shareholderAccounts = null;
        try {
            // Signals completion with an empty packet; any exception from it is dropped and the
            // method still returns true.
            onRequestDone(new RequestPacket(0, 0, null));
        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public byte[] buildRequest(RequestPacket requestPacket) {
        // Maps each action to its builder. 110, 150 and 5014 come from tzttrade_ tags; 400, 406,
        // 428 and 7104 come from tzttraderzrq_ tags, as chosen in requestData. Unknown actions
        // give null.
        byte[] data = null;
        switch (requestPacket.action) {
            case 110:
                data = buildOrderRequest(requestPacket);
                break;
            case 150:
                data = buildCodeQueryRequest(requestPacket);
                break;
            case 400:
                data = buildCreditOrderRequest(requestPacket);
                break;
            case 406:
                data = buildAccountListRequest(requestPacket);
                break;
            case 428:
                data = buildCreditQuoteRequest(requestPacket);
                break;
            case 5014:
                data = buildQueryRequest(requestPacket);
                break;
            case 7104:
                data = buildAccountRequest(requestPacket);
                break;
            default:
                data = null;
                break;
        }
        return data;
    }

    @Override
    public synchronized void onResponse(RequestPacket requestPacket) {
        switch (requestPacket.action) {
            case 150:
            case 428:
                handleQuoteInfo(requestPacket);
                break;
            case 406:
                handleHoldingInfo(requestPacket);
                break;
            case 5014:
            case 7104:
                handleStockInfo(requestPacket);
                break;
            default:
                // Other actions, such as the order replies 110 and 400, only show the reply message when
                // it is non-empty.
                if (requestPacket.message == null || requestPacket.message.equals("")) break;
                showDialog(938, "", requestPacket.message, 1);
                break;
        }
        onRequestDone(requestPacket);
        try {
            initData();
        } catch (Exception e) {
            System.out.println("initData Error");
            e.printStackTrace();
        }
        finishRequest();
    }

    @Override
    public void setActive(boolean isActive) {
    }

    @Override
    public void onActive(boolean isActive) {
        super.onActive(isActive);
        // Passes the active flag to requestData. Unless currentQueryTag is set, no tag matches and
        // nothing is sent.
        requestData(isActive);

    }

    @Override
    public void loadTitle() {
        // PARAM_TITLE wins when present. Otherwise both page ids fall back to the fixed title, and
        // initTitle then shows the result.
        pageConfig.title = AppUtil.getParamString("PARAM_TITLE", true);
        if (AppUtil.isEmpty(pageConfig.title)) {
            switch (pageConfig.pageId) {
                case 4091:
                case 12318:
                    pageConfig.title = "新股申购";
                    break;
                default:
                    break;
            }
        }

        initTitle();
    }

    @Override
    public void requestData(boolean isMustUpdate) {
        // Marks the page as requesting, then maps currentQueryTag to an action. The tzttrade_ tags
        // map as code to 150, count to 110 and chaxun to 5014. The tzttraderzrq_ tags map as code
        // to 428, count to 400, weichidanbaobi to 406 and chaxun to 7104, and these four use the
        // four-argument constructor with 1.
        this.requesting = true;
        RequestPacket requestPacket = null;
        if (currentQueryTag.equals("tzttrade_xingushengou_code")) {
            requestPacket = new RequestPacket(150, 1, this);
        } else if (currentQueryTag.equals("tzttrade_xingushengou_count")) {
            requestPacket = new RequestPacket(110, 1, this);
        } else if (currentQueryTag.equals("tzttraderzrq_xingushengou_code")) {
            requestPacket = new RequestPacket(428, 1, this, 1);
        } else if (currentQueryTag.equals("tzttraderzrq_xingushengou_count")) {
            requestPacket = new RequestPacket(400, 1, this, 1);
        } else if (currentQueryTag.equals("tzttraderzrq_xingushengou_weichidanbaobi")) {
            requestPacket = new RequestPacket(406, 1, this, 1);
        } else if (currentQueryTag.equals("tzttrade_xingushengou_chaxun")) {
            requestPacket = new RequestPacket(5014, 1, this);
        } else if (currentQueryTag.equals("tzttraderzrq_xingushengou_chaxun")) {
            requestPacket = new RequestPacket(7104, 1, this, 1);
        }
        if (requestPacket != null) {
            requestPacket.mustUpdate = isMustUpdate;
            requestPacket.send();
        }
    }

    @Override
    public void updateView(int type) {
        // Copies parsed fields into the views for the matching action. 150 is applied only on page
        // 12318 and 428 only on page 4091. Each fills name, price and amount, plus the account and
        // kemai values when the chosen shareholder row exists.
        if (type == 150) {
            switch (pageConfig.pageId) {
                case 12318:
                    applyViewState(findViewWithTag("tzttrade_xingushengou_name"), 2, stockName);
                    applyViewState(findViewWithTag("tzttrade_xingushengou_jiage"), 2, price);
                    applyViewState(findViewWithTag("tzttrade_xingushengou_edu"), 2, availableAmount);
                    if (shareholderAccounts != null && shareholderAccounts.length > shareholderIndex + 1) {
                        applyViewState(findViewWithTag("tzttrade_xingushengou_gudongzhanghao"), 2, shareholderAccounts[shareholderIndex + 1][0]);
                        applyViewState(findViewWithTag("tzttrade_xingushengou_kemai"), 2, shareholderAccounts[shareholderIndex + 1][2]);
                    }
                    // If the quote followed a new-stock selection, the name from newStockList row
                    // newStockIndex+1 replaces the reply's title, and the flag is cleared so later
                    // quotes show the reply's name.
                    if (useNewStockList && newStockList != null && newStockList.length > 0 && stockNameIndex > -1) {
                        applyViewState(findViewWithTag("tzttrade_xingushengou_name"), 2, newStockList[newStockIndex + 1][stockNameIndex]);
                        useNewStockList = false;
                    }
                    break;
                default:
                    break;
            }
        } else if (type == 428) {
            switch (pageConfig.pageId) {
                case 4091:
                    applyViewState(findViewWithTag("tzttraderzrq_xingushengou_name"), 2, stockName);
                    applyViewState(findViewWithTag("tzttraderzrq_xingushengou_jiage"), 2, price);
                    applyViewState(findViewWithTag("tzttraderzrq_xingushengou_edu"), 2, availableAmount);
                    if (shareholderAccounts != null && shareholderAccounts.length > shareholderIndex + 1) {
                        applyViewState(findViewWithTag("tzttraderzrq_xingushengou_gudongzhanghao"), 2, shareholderAccounts[shareholderIndex + 1][0]);
                        applyViewState(findViewWithTag("tzttraderzrq_xingushengou_kemai"), 2, shareholderAccounts[shareholderIndex + 1][2]);
                    }
                    if (useNewStockList && newStockList != null && newStockList.length > 0 && stockNameIndex > -1) {
                        applyViewState(findViewWithTag("tzttraderzrq_xingushengou_name"), 2, newStockList[newStockIndex + 1][stockNameIndex]);
                        useNewStockList = false;
                    }
                    // Chains the holding query after a 428 quote, so the ratio view is refreshed
                    // whenever the quote is.
                    applyViewState(findViewWithTag("tzttraderzrq_xingushengou_weichidanbaobi"), 1, "");
                    break;
                default:
                    break;
            }
        } else if (type == 406) {
            // Shows the ratio from the 406 reply, or its previous value if the reply had none in
            // range.
            applyViewState(findViewWithTag("tzttraderzrq_xingushengou_weichidanbaobi"), 2, guaranteeRatio);
        } else if (type == 5014 || type == 7104) {
            // A fresh 5014/7104 list opens the selection dialog straight away.
            showNewStockDialog("可申购新股");
        } else if (currentQueryTag.equals("")) {
            // Any other type with an empty tag blanks every field of both variants; views missing
            // from the layout are skipped by the null check in applyViewState.
            applyViewState(findViewWithTag("tzttrade_xingushengou_code"), 2, "");
            applyViewState(findViewWithTag("tzttrade_xingushengou_name"), 2, "");
            applyViewState(findViewWithTag("tzttrade_xingushengou_gudongzhanghao"), 2, "");
            applyViewState(findViewWithTag("tzttrade_xingushengou_jiage"), 2, "");
            applyViewState(findViewWithTag("tzttrade_xingushengou_edu"), 2, "");
            applyViewState(findViewWithTag("tzttrade_xingushengou_kemai"), 2, "");
            applyViewState(findViewWithTag("tzttrade_xingushengou_count"), 2, "");
            applyViewState(findViewWithTag("tzttraderzrq_xingushengou_code"), 2, "");
            applyViewState(findViewWithTag("tzttraderzrq_xingushengou_name"), 2, "");
            applyViewState(findViewWithTag("tzttraderzrq_xingushengou_gudongzhanghao"), 2, "");
            applyViewState(findViewWithTag("tzttraderzrq_xingushengou_jiage"), 2, "");
            applyViewState(findViewWithTag("tzttraderzrq_xingushengou_edu"), 2, "");
            applyViewState(findViewWithTag("tzttraderzrq_xingushengou_kemai"), 2, "");
            applyViewState(findViewWithTag("tzttraderzrq_xingushengou_count"), 2, "");
            applyViewState(findViewWithTag("tzttraderzrq_xingushengou_weichidanbaobi"), 2, "");

        } else if (currentQueryTag.equals(""))

        {
        } else if (currentQueryTag.equals(""))

        {
        } else if (currentQueryTag.equals(""))

        {
        } else if (currentQueryTag.equals(""))

        {
        } else if (currentQueryTag.equals("")) {

        } else if (currentQueryTag.equals("")) {

        } else if (currentQueryTag.equals("")) {

        } else if (currentQueryTag.equals("")) {

        }

    }

    @Override
    public void createLayout() {
        // Rebuilds from scratch. Existing views are removed, the title is added when allowed, and
        // the layout for the page id is built; only then are the views wired, because
        // initFieldViews looks them up by tag.
        removeAllViews();
        if (!AppState.config.hideTitle) {
            titleView = createTitleView(pageConfig.title);
        }
        if (titleView != null) {
            addView(titleView);
        }
        ViewHelper.buildLayout(this, "", pageConfig.pageId, layoutConfig);
        initFieldViews();
        updateButtons();
    }

    @Override
    public void updateButtons() {
        final int pageId = pageConfig.pageId;
        // Sets state 9 on the commonyes view.
        ViewHelper.setViewState(this, "commonyes", 9);
    }

    public void selectShareholder(int position) {
        // Takes a dialog or spinner position p and uses grid row p+1. Without useNewStockList, it
        // stores shareholderIndex and shows that row's account in the account views of both
        // variants; views missing from the layout are skipped by the null check in applyViewState.
        if (!useNewStockList && shareholderAccounts != null && shareholderAccounts.length > position) {
            shareholderIndex = position;
            applyViewState(findViewWithTag("tzttrade_xingushengou_gudongzhanghao"), 2, shareholderAccounts[position + 1][0]);
            applyViewState(findViewWithTag("tzttraderzrq_xingushengou_gudongzhanghao"), 2, shareholderAccounts[position + 1][0]);
        }
        // With useNewStockList set, it stores newStockIndex and writes that row's code into the
        // code views. For example, position 0 writes newStockList[1][stockCodeIndex].
        if (useNewStockList && newStockList != null && newStockList.length > position) {
            newStockIndex = position;
            applyViewState(findViewWithTag("tzttrade_xingushengou_code"), 2, newStockList[position + 1][stockCodeIndex]);
            applyViewState(findViewWithTag("tzttraderzrq_xingushengou_code"), 2, newStockList[position + 1][stockCodeIndex]);
        }
    }

}
