/*
 * Drives one fund trading form whose rows, queries, checks and order request are all chosen by
 * pageConfig.pageType: off-exchange, on-exchange and product subscription, purchase and
 * redemption, dividend setting, fund conversion and fund account opening. onResume calls
 * startRequest, and each response passes through onResponse. There it is parsed into the public
 * fields and tables, may chain a second background query, and ends in processResult, initData and
 * updateView; onDataReady copies the fields into the views per page type. Event 1104 runs
 * confirmOrder, whose confirmed dialog reaches submitOrder, and buildRequest turns the same fields
 * into request parameters.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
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
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.tztSpinner;

import java.util.ArrayList;

/**
 * Each instance serves the single page type fixed in its constructor. The public index and
 * parameter fields are written by the response parsers and read back by confirmOrder, the request
 * builders and onDataReady, so they carry state from query to confirmation to submission;
 * selectedIndex is shared by the spinners, the account table and those builders.
 */
public class FundTradePanel extends BasePage implements StateListener {
    // 行布局
    private LinearLayout availableRow;
    private LinearLayout bonusRow;
    private LinearLayout settingRow;
    private LinearLayout companyCodeRow;
    private LinearLayout fundCompanyRow;
    /**
     * Package-visible, unlike the other rows; it is added only on page 2527 and starts hidden
     * there.
     */
    LinearLayout newAccountRow;
    private LinearLayout noteRow;
    private LinearLayout redeemFlagRow;
    private LinearLayout accountTypeChoiceRow;
    private LinearLayout transferInRow;
    private LinearLayout fundAccountRow;
    private LinearLayout codeRow;
    private LinearLayout amountRow;
    private LinearLayout fundNameRow;
    private LinearLayout fundStateRow;
    private LinearLayout maxAmountRow;
    private LinearLayout netValueRow;
    private LinearLayout navRow;

    // 文本控件
    private TextView titleView;
    private TextView accountSelectView;
    private TextView stockAccountLabel;
    private TextView transferOutLabel;
    private TextView transferInLabel;
    private TextView amountLabel;
    private TextView fundNameLabel;
    private TextView fundNameValue;
    private TextView fundStateLabel;
    private TextView fundStateValue;
    private TextView maxRedeemLabel;
    private TextView maxRedeemValue;
    private TextView netValueLabel;
    private TextView netValueValue;
    private TextView navLabel;
    private TextView navValue;
    private TextView availableLabel;
    private TextView availableValue;
    private TextView bonusLabel;
    private TextView settingLabel;
    private TextView settingValue;
    private TextView fundCompanyLabel;
    private TextView fundCompanyValue;
    private TextView companyCodeLabel;
    private TextView companyCodeValue;
    private TextView newAccountLabel;
    private TextView noteText;
    private TextView redeemFlagLabel;
    private TextView accountTypeLabel;

    // 可编辑控件
    tztEditText transferOutEdit;
    /**
     * Built only on the conversion page (2517) and watched by TransferInCodeWatcher, while
     * transferInCode is the value that confirmOrder checks and request 143 sends.
     */
    tztEditText transferInEdit;
    /**
     * Amount or share entry; confirmOrder copies its text into price when it is non-empty, and
     * buildCashRequest reads it directly as the conversion Volume.
     */
    tztEditText amountEdit;
    private tztEditText newAccountEdit;

    // 下拉框
    private tztSpinner bonusSpinner;
    private tztSpinner postponeSpinner;
    private tztSpinner accountTypeSpinner;
    /**
     * Raw list holding the two dividend options; confirmOrder reads it at selectedIndex, so
     * selectedIndex must be 0 or 1 on the dividend pages.
     */
    private ArrayList bonusOptions;
    private ArrayList postponeOptions;
    private ArrayList accountTypeOptions;

    /**
     * Label of the amount row, reused in the confirm message and in the "please enter" prompt; it
     * stays empty on page types that set none, such as 2516 and 2527.
     */
    private String amountLabelText;

    // 数据索引
    public String[][] accountTable;
    /**
     * Fund query grid from response 145; row 1 is the row read for fund name, state, net value and
     * fund company code, so those reads need at least two rows.
     */
    public String[][] fundTable;
    /**
     * Set from MaxCount or from column 2 of the chosen account row, and cleared to "" on empty
     * fund answers and after an order finishes.
     */
    public String recordCount;
    /**
     * Column indexes into the grids, -1 until a response supplies them; readGridIndexes later
     * replaces stockIndex with jjdmindex when that key is present.
     */
    public int stockIndex = -1;
    public int accountIndex = -1;
    public int contactIndex = -1;
    public int drawIndex = -1;
    /**
     * Columns of fundTable that onDataReady reads; each stays -1 when the response omits its key.
     */
    public int fundNameIndex = -1;
    public int fundStateIndex = -1;
    public int priceIndex = -1;
    /**
     * Column of fundTable holding the fund company code sent as JJDJGSDM in requests 139, 140 and
     * 144.
     */
    public int companyIndex = -1;

    // 请求参数
    public String stockCode = "";
    /**
     * Target fund code for conversion; it is sent as IFUNDCODE and must pass isDigits in
     * confirmOrder.
     */
    public String transferInCode = "";
    /**
     * Holds the price from query 150 until confirmOrder overwrites it with the typed amount; the
     * order builders then send it as Price, MONEY or VOLUME.
     */
    public String price = "";
    public String companyName = "";
    /**
     * Available cash or shares, filled by parseCurrencyGrid or parseFundGrid, or on page 2517 from
     * the PARAM_JIJIN_COUNT parameter.
     */
    public String maxAmount = "";
    public String companyCode = "";
    /**
     * Current dividend setting text, shown in the setting row.
     */
    public String infoString = "";
    /**
     * Account number sent as JJTADM in request 153; confirmOrder fills it only when the second
     * account type is chosen, otherwise it stays empty.
     */
    public String newAccountCode = "";

    /**
     * True until the first onDataReady on pages 2516 and 4160; startRequest uses it to run
     * processResult once, and onDataReady uses it to lock the code field once.
     */
    private boolean firstLoad = true;

    // 监听器
    View.OnClickListener accountClickListener = new FundPanelAccountClickListener(this);
    /**
     * Code that last produced a usable query result or came in as a page parameter; confirmOrder
     * rejects an order whose typed code differs from it.
     */
    protected String lastStockCode;

    /**
     * Reads the parameters that apply to the page type, then sets the title and builds the rows.
     * The parameters must come first because buildLayout copies stockCode, companyName, infoString
     * and maxAmount into the views it creates.
     */
    public FundTradePanel(Activity activity, View activityView, int settingModel, PageConfig parent) {
        super(activity, activityView, parent, settingModel, true);
        setGravity(Gravity.LEFT);
        // Stored on pageConfig because every later switch in this class keys on
        // pageConfig.pageType.
        pageConfig.pageType = settingModel;
        switch (pageConfig.pageType) {
            case 2501: // 基金认购
            case 2502: // 基金申购
            case 2503: // 基金赎回
            case 2504: // 场内认购
            case 2505: // 场内申购
            case 2506: // 场内赎回
            case 4152: // 产品认购
            case 4153: // 产品申购
            case 4154: // 产品赎回
                // Seeding lastStockCode with the incoming code lets confirmOrder accept that code
                // even before a query confirms it.
                stockCode = AppUtil.getParam("PARAM_STOCKCODE", true);
                lastStockCode = stockCode;
                break;
            // Dividend and account pages also take the fund company name, setting text and company
            // code; page 2527 uses the company code as its required field.
            case 2516: // 分红设置
            case 2527: // 基金开户
            case 4160:
                stockCode = AppUtil.getParam("PARAM_STOCKCODE", true);
                companyName = AppUtil.getParam("PARAM_ACCOUNT_COMPANY", true);
                infoString = AppUtil.getParam("PARAM_INFOSTRING", true);
                companyCode = AppUtil.getParam("PARAM_ACCOUNT_DEPART", true);
                lastStockCode = stockCode;
                break;
            case 2517: // 基金转换
                stockCode = AppUtil.getParam("PARAM_STOCKCODE", true);
                // The conversion page gets its maximum convertible amount as a parameter rather
                // than from a query.
                maxAmount = AppUtil.getParam("PARAM_JIJIN_COUNT", true);
                lastStockCode = stockCode;
                break;
            default:
                break;
        }

        // 设置标题
        setupTitle();

        // 初始化界面布局
        buildLayout();
    }

    /**
     * Fills the dividend spinner with the share and cash options and resets selectedIndex to 0, so
     * the first option is the default sent as FHTYPE.
     */
    private void setupBonusSpinner() {
        selectedIndex = 0;
        bonusOptions = new ArrayList<>();
        bonusOptions.add("份额分红");
        bonusOptions.add("现金分红");
        ArrayAdapter adapter = new ArrayAdapter<>(AppState.activity,
                android.R.layout.simple_spinner_item, bonusOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bonusSpinner.setAdapter(adapter);
        bonusSpinner.setSelection(0);
    }

    /**
     * Same pattern for the redemption flag: index 0 cancels and index 1 postpones, and the chosen
     * index goes out as Continue in request 140.
     */
    private void setupPostponeSpinner() {
        selectedIndex = 0;
        postponeOptions = new ArrayList<>();
        postponeOptions.add("取消");
        postponeOptions.add("顺延");
        ArrayAdapter adapter = new ArrayAdapter<>(AppState.activity,
                android.R.layout.simple_spinner_item, postponeOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        postponeSpinner.setAdapter(adapter);
        postponeSpinner.setSelection(0);
    }

    /**
     * Account type options for page 2527: index 0 opens a new account and index 1 adds an existing
     * one, which confirmOrder tests as selectedIndex == 1.
     */
    private void setupAccountTypeSpinner() {
        selectedIndex = 0;
        accountTypeOptions = new ArrayList<>();
        accountTypeOptions.add("新开账户");
        accountTypeOptions.add("新增账户");
        ArrayAdapter adapter = new ArrayAdapter<>(AppState.activity,
                android.R.layout.simple_spinner_item, accountTypeOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountTypeSpinner.setAdapter(adapter);
        accountTypeSpinner.setSelection(0);
    }

    // 分红设置、基金转换、基金开户请求参数
    private byte[] buildCashRequest(RequestPacket request) {
        try {
            request.clearParams();
            // Each type builds a line-separated Hsstring as well as separate parameters;
            // AppState.isProtocol2013 picks which one is sent, and the break inside the if skips
            // the Hsstring.
            switch (request.requestType) {
                case 142: {
                    // Example: company name C, code 000001 and cash dividend (index 1) give
                    // \r\nJJDJGSDM=C\r\nFUNDCODE=000001\r\nFHTYPE=1\r\n.
                    String hsContent = "\r\nJJDJGSDM=" + companyName + "\r\nFUNDCODE=" + stockCode + "\r\nFHTYPE="
                            + selectedIndex + "\r\n";
                    if (AppState.isProtocol2013) {
                        request.setParam("FUNDCODE", stockCode);
                        request.setParam("JJDJGSDM", companyName);
                        request.setParam("FHTYPE", selectedIndex + "");
                        break;
                    }
                    request.setParam("Hsstring", hsContent);
                    break;
                }
                case 143: {
                    // amountEdit is null only when no layout was built, and the empty string then
                    // becomes the Volume.
                    String volume = amountEdit != null ? amountEdit.getText().toString() : "";
                    String hsContent = "\r\nOFUNDCODE=" + stockCode + "\r\nIFUNDCODE=" + transferInCode
                            + "\r\nVolume=" + volume + "\r\n";
                    if (AppState.isProtocol2013) {
                        // In the 2013 protocol the source fund goes out under FUNDCODE, while the
                        // line format names it OFUNDCODE.
                        request.setParam("FUNDCODE", stockCode);
                        request.setParam("IFUNDCODE", transferInCode);
                        request.setParam("Volume", volume);
                        break;
                    }
                    request.setParam("Hsstring", hsContent);
                    break;
                }
                // Account opening sends the personal fields empty and fills only the company code
                // and the optional account number.
                case 153:
                    if (AppState.isProtocol2013) {
                        request.setParam("JJGDXM", "");
                        request.setParam("JJGDLB", "");
                        request.setParam("JJSEX", "");
                        request.setParam("JJYZBM", "");
                        request.setParam("JJADDRESS", "");
                        request.setParam("JJTELPHONE", "");
                        request.setParam("JJDJGSDM", companyCode);
                        request.setParam("JJTADM", newAccountCode);
                        break;
                    }
                    request.setParam("Hsstring",
                            "\r\nJJGDXM=\r\nJJGDLB=\r\nJJSEX=\r\nJJYZBM=\r\nJJADDRESS=\r\nJJTELPHONE=\r\nJJDJGSDM="
                                    + companyCode + "\r\nJJTADM=" + newAccountCode + "\r\n");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception is printed, and the packet keeps whatever parameters were set before
            // it was thrown.
            e.printStackTrace();
        }
        // Every path returns null; the work of this method is the parameters placed on request.
        return null;
    }

    private byte[] buildOrderRequest(RequestPacket request) {
        try {
            request.clearParams();
            // Price and Direction B are set for every order type before the switch, so they go out
            // in both protocol styles.
            request.setParam("Price", price);
            request.setParam("Direction", "B");
            switch (request.requestType) {
                case 139:
                case 144: {
                    // Example: code 000001, company column value G and typed amount 1000 give
                    // \r\nFUNDCODE=000001\r\nJJDJGSDM=G\r\nMONEY=1000\r\n; a null fundTable or a
                    // -1 companyIndex throws, and the catch leaves only Price and Direction set.
                    String hsContent = "\r\nFUNDCODE=" + stockCode + "\r\nJJDJGSDM=" + fundTable[1][companyIndex]
                            + "\r\nMONEY=" + price + "\r\n";
                    if (AppState.isProtocol2013) {
                        request.setParam("FUNDCODE", stockCode);
                        request.setParam("JJDJGSDM", fundTable[1][companyIndex]);
                        request.setParam("MONEY", price);
                        break;
                    }
                    request.setParam("Hsstring", hsContent);
                    break;
                }
                case 140: {
                    // Continue carries selectedIndex, the redemption flag choice, as 0 or 1.
                    String hsContent = "\r\nFUNDCODE=" + stockCode + "\r\nJJDJGSDM=" + fundTable[1][companyIndex]
                            + "\r\nPrice=" + price + "\r\nContinue=" + selectedIndex + "\r\n";
                    if (AppState.isProtocol2013) {
                        request.setParam("FUNDCODE", stockCode);
                        request.setParam("JJDJGSDM", fundTable[1][companyIndex]);
                        request.setParam("Price", price);
                        request.setParam("Continue", selectedIndex + "");
                        break;
                    }
                    request.setParam("Hsstring", hsContent);
                    break;
                }
                case 146:
                case 147:
                case 148: {
                    // Columns 0 and 1 of the chosen accountTable row are the account and its type;
                    // price here carries the typed amount as VOLUME.
                    String hsContent = "\r\nWTACCOUNTTYPE=" + accountTable[selectedIndex][1] + "\r\nWTACCOUNT="
                            + accountTable[selectedIndex][0] + "\r\nFUNDCODE=" + stockCode + "\r\nVOLUME=" + price
                            + "\r\n";
                    if (AppState.isProtocol2013) {
                        request.setParam("FUNDCODE", stockCode);
                        request.setParam("WTACCOUNTTYPE", accountTable[selectedIndex][1]);
                        request.setParam("WTACCOUNT", accountTable[selectedIndex][0]);
                        request.setParam("VOLUME", price + "");
                        break;
                    }
                    request.setParam("Hsstring", hsContent);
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

    private byte[] buildStockQueryRequest(RequestPacket request) {
        try {
            request.clearParams();
            // Used for request 150; StartPos starts at 1 here but at 0 in the fund query.
            request.setParam("StartPos", "1");
            request.setParam("MaxCount", "100");
            request.setParam("StockCode", stockCode);
            request.setParam("NeedCheck", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] buildFundQueryRequest(RequestPacket request) {
        try {
            request.clearParams();
            // Asks for up to 100 rows from position 0 for the current fund code.
            request.setParam("StartPos", "0");
            request.setParam("MaxCount", "100");
            if (AppState.isProtocol2013) {
                request.setParam("FUNDCODE", stockCode);
            } else {
                request.setParam("Hsstring", "\r\nFUNDCODE=" + stockCode + "\r\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void showResultMessage(RequestPacket request) {
        // onFinish runs before the message, so when the base class handles it the order fields are
        // already reset as the dialog opens.
        onFinish(2, request.errorCode, request.requestType);
        // A missing or empty server message is replaced with a success text.
        if (request.message == null || request.message.equals("")) {
            request.message = "操作成功！";
        }
        showMessage(937, host.alertTitle, request.message, 1);
    }

    // 从份额列表中取出当前基金的可用数量
    private boolean parseFundGrid(RequestPacket request) {
        int maxCount = request.response.getInt("MaxCount");
        // When MaxCount is 0 or less, or the grid is missing, maxAmount keeps its previous value.
        if (maxCount > 0) {
            String gridData = request.response.getString("Grid");
            if (gridData != null) {
                // Parses MaxCount + 1 rows, while parseAccountInfo and parseCurrencyGrid take
                // their row counts from countChar instead.
                String[][] gridTable = RequestPacket.parseGrid(gridData, maxCount + 1);
                int quotaIndex = request.response.getInt("jjkyindex", -1);
                int fundCodeIndex = request.response.getInt("jjdmindex", -1);
                // Both column indexes must fall inside row 0's width; otherwise the grid is
                // ignored.
                if (fundCodeIndex >= 0 && fundCodeIndex < gridTable[0].length && quotaIndex >= 0
                        && quotaIndex < gridTable[0].length) {
                    // Scans from row 0 and takes the first row whose code starts with stockCode,
                    // e.g. stockCode 000001 matches a row coded 000001; an empty stockCode matches
                    // the first row.
                    for (int i = 0; i < gridTable.length; i++) {
                        if (gridTable[i][fundCodeIndex].startsWith(stockCode)) {
                            maxAmount = gridTable[i][quotaIndex];
                            return true;
                        }
                    }
                    return true;
                }
            }
        }
        // Returns true on every path, so the caller cannot tell whether a value was found.
        return true;
    }

    // 从资金列表中取出人民币可用资金
    private boolean parseCurrencyGrid(RequestPacket request) {
        if (request.response.getInt("MaxCount") > 0) {
            String gridData = request.response.getString("Grid");
            if (gridData != null) {
                String[][] gridTable = RequestPacket.parseGrid(gridData, RequestPacket.countChar(gridData, 10));
                int usableCashIndex = request.response.getInt("usableindex", -1);
                int currencyIndex = request.response.getInt("currencyindex", -1);
                // There is no break, so when several rows are in 人民币 (RMB) the last one sets
                // maxAmount; a row is used only when usableCashIndex lies within row 0's width.
                for (int i = 0; i < gridTable.length; i++) {
                    if (gridTable[i][currencyIndex].equals("人民币") && usableCashIndex >= 0
                            && usableCashIndex < gridTable[0].length) {
                        maxAmount = gridTable[i][usableCashIndex];
                    }
                }
            }
        }
        return true;
    }

    private boolean parseStockInfo(RequestPacket request) {
        // A missing Title clears companyName, while a missing StockCode or Price keeps the old
        // value.
        String title = request.response.getString("Title");
        if (title != null) {
            companyName = title;
        } else {
            companyName = "";
        }

        String code = request.response.getString("StockCode");
        if (code != null) {
            stockCode = code;
        }

        String priceStr = request.response.getString("Price");
        if (priceStr != null) {
            price = priceStr;
        }

        int maxCount = request.response.getInt("MaxCount");
        // Account rows are parsed only when MaxCount is positive; otherwise accountTable and
        // lastStockCode keep their previous values.
        if (maxCount > 0) {
            recordCount = maxCount + "";
            String gridData = request.response.getString("Grid");
            if (gridData != null) {
                accountTable = RequestPacket.parseGrid(gridData, maxCount);
                if (accountTable != null && accountTable.length > 0) {
                    // The code counts as confirmed for confirmOrder only when at least one account
                    // row came back.
                    lastStockCode = stockCode;
                }

                // 发送下一个请求
                RequestPacket nextRequest = null;
                // On-exchange subscription and purchase (2504, 2505) chain the cash query 132,
                // on-exchange redemption (2506) chains the share query 137, and other types stop
                // here.
                switch (pageConfig.pageType) {
                    case 2504: // 场内认购
                    case 2505: // 场内申购
                        nextRequest = new RequestPacket(132, 1, this);
                        break;
                    case 2506: // 场内赎回
                        nextRequest = new RequestPacket(137, 1, this);
                        break;
                    default:
                        break;
                }
                if (nextRequest != null) {
                    nextRequest.background = true;
                    nextRequest.send();
                }
            }
        }

        return true;
    }

    private boolean parseAccountInfo(RequestPacket request) {
        // The four indexes are read before the MaxCount test, so even an empty answer resets them
        // to -1 when their keys are absent.
        stockIndex = request.response.getInt("StockIndex", -1);
        accountIndex = request.response.getInt("AccountIndex", -1);
        contactIndex = request.response.getInt("ContactIndex", -1);
        drawIndex = request.response.getInt("DrawIndex", -1);

        // An empty result clears recordCount but keeps the previous fundTable.
        if (request.response.getInt("MaxCount") <= 0) {
            recordCount = "";
        } else {
            String gridData = request.response.getString("Grid");
            if (gridData != null) {
                fundTable = RequestPacket.parseGrid(gridData, RequestPacket.countChar(gridData, 13));
                // The code counts as confirmed only with at least two rows and more than two
                // columns, matching the row 1 reads in onDataReady and buildOrderRequest.
                if (fundTable != null && fundTable.length >= 2 && fundTable[0].length > 2) {
                    lastStockCode = stockCode;
                }
                // Indexes are read after parsing, and readGridIndexes may replace the stockIndex
                // set at the top of this method.
                readGridIndexes(request);

                // 发送下一个请求
                RequestPacket nextRequest = null;
                // Off-exchange and product subscription and purchase chain the cash query 132,
                // their redemptions chain the share query 137, and other page types stop here.
                switch (pageConfig.pageType) {
                    case 2501: // 基金认购
                    case 2502: // 基金申购
                    case 4152: // 产品认购
                    case 4153: // 产品申购
                        nextRequest = new RequestPacket(132, 1, this);
                        break;
                    case 2503: // 基金赎回
                    case 4154: // 产品赎回
                        nextRequest = new RequestPacket(137, 1, this);
                        break;
                    default:
                        break;
                }
                if (nextRequest != null) {
                    nextRequest.background = true;
                    nextRequest.send();
                }
            }
        }

        return true;
    }

    // 读取网格字段索引
    private void readGridIndexes(RequestPacket request) {
        // Each index defaults to -1 when the response lacks its key.
        fundNameIndex = request.response.getInt("jjmcindex", -1);
        fundStateIndex = request.response.getInt("jjstateindex", -1);
        priceIndex = request.response.getInt("priceindex", -1);
        companyIndex = request.response.getInt("jjgsdm", -1);
        // Unlike the others, a missing jjdmindex keeps stockIndex as parseAccountInfo set it.
        stockIndex = request.response.getInt("jjdmindex", stockIndex);
    }

    public void applyTitle() {
        // Passes only the title; the other two arguments are empty strings.
        setPageTitle(pageConfig.title, "", "");
    }

    // 构建基金转换界面 (2517)
    public void buildTransferLayout() {
        // Only page 2517 gets a label; any other type reaching here keeps it empty.
        amountLabelText = "";
        switch (pageConfig.pageType) {
            case 2517: // 基金转换
                amountLabelText = "基金转换";
                break;
            default:
                break;
        }
        // All four rows are built for any type, but only 2517 adds them in the closing switch.
        codeRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellheader"), 1);
        transferOutLabel = createLabel("转出代码", -1, host.textSize, -2, 0);
        transferOutLabel.setPadding(0, 0, unit * 3, 0);
        transferOutEdit = createEditText("", -1, -2);
        // Fund codes are numeric and at most 6 characters long.
        setNumberInput(true, transferOutEdit);
        transferOutEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        if (!AppUtil.isEmpty(stockCode)) {
            transferOutEdit.setText(stockCode);
        }
        // Edits to the source code are watched by FundPanelCodeWatcher through the overridden
        // attachInputWatcher.
        attachInputWatcher(transferOutEdit);
        transferOutEdit.setOnTouchListener(new TransferOutTouchListener(this));
        codeRow.addView(transferOutLabel);
        codeRow.addView(transferOutEdit);

        // 转入代码
        transferInRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 0);
        transferInLabel = createLabel("转入代码", -1, host.textSize, -2, 0);
        transferInLabel.setPadding(0, 0, unit * 3, 0);
        transferInEdit = createEditText("", -1, -2);
        setNumberInput(true, transferInEdit);
        transferInEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        if (!AppUtil.isEmpty(transferInCode)) {
            transferInEdit.setText(transferInCode);
        }
        attachTransferInWatcher(transferInEdit);
        transferInEdit.setOnTouchListener(new TransferInTouchListener(this));
        transferInRow.addView(transferInLabel);
        transferInRow.addView(transferInEdit);

        // 最大可转
        maxAmountRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 0);
        maxAmountRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        maxAmountRow.setOrientation(0);
        maxAmountRow.setGravity(19);
        maxRedeemLabel = createLabel("最大可转", -1, host.textSize, -2, 0);
        maxRedeemLabel.setPadding(0, 0, unit * 3, 0);
        maxRedeemValue = new TextView(getContext());
        maxRedeemValue.setTextSize(host.textSize);
        // Shows maxAmount as known at build time, which on 2517 is the PARAM_JIJIN_COUNT
        // parameter.
        maxRedeemValue.setText(maxAmount);
        maxAmountRow.addView(maxRedeemLabel);
        maxAmountRow.addView(maxRedeemValue);

        // 转换份额
        amountRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 2);
        amountLabel = createLabel("转换份额", -1, host.textSize, -2, 0);
        amountLabel.setPadding(0, 0, unit * 3, 0);
        amountEdit = createEditText("", -1, -2);
        amountEdit.setInputType(8194);
        amountEdit.setOnTouchListener(new ConvertAmountTouchListener(this));
        amountRow.addView(amountLabel);
        amountRow.addView(amountEdit);

        switch (pageConfig.pageType) {
            case 2517:
                addView(codeRow);
                addView(transferInRow);
                addView(maxAmountRow);
                addView(amountRow);
                break;
            default:
                break;
        }
    }

    // 构建认购、申购、赎回、分红设置、开户界面
    public void buildTradeLayout() {
        // Reset so that a rebuild for a type without a label does not keep a stale one.
        amountLabelText = "";
        String amountRowLabel = "可用资金";
        int cellPosition = 0;
        // Chooses the amount label, the available-row label and the cell position passed to
        // createCellRow for the available row.
        switch (pageConfig.pageType) {
            case 2501:
            case 2504:
            case 4152:
                amountLabelText = "认购金额";
                cellPosition = 0;
                amountRowLabel = "可用资金";
                break;
            case 2502:
            case 2505:
            case 4153:
                amountLabelText = "申购金额";
                cellPosition = 0;
                amountRowLabel = "可用资金";
                break;
            case 2503:
            case 4154:
                // No break here: 2503 and 4154 switch the available label to shares, then take
                // 2506's cell position and redemption label; 2506 keeps the cash label, but its
                // layout shows availableRow instead.
                amountRowLabel = "可用份额";
                // 继续使用场内赎回的设置
            case 2506:
                cellPosition = 2;
                amountLabelText = "赎回份额";
            default:
                break;
        }

        // 基金代码
        codeRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellheader"), 1);
        transferOutLabel = createLabel("基金代码", -1, host.textSize, -2, 0);
        transferOutLabel.setPadding(0, 0, unit * 3, 0);
        transferOutEdit = createEditText("", -1, -2);
        setNumberInput(true, transferOutEdit);
        transferOutEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        if (!AppUtil.isEmpty(stockCode)) {
            transferOutEdit.setText(stockCode);
        }
        attachInputWatcher(transferOutEdit);
        transferOutEdit.setOnTouchListener(new FundCodeTouchListener(this));
        codeRow.addView(transferOutLabel);
        codeRow.addView(transferOutEdit);

        // 股东账号选择
        fundAccountRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 0);
        // Tapping the account label runs accountClickListener.
        accountSelectView = createLabel("点击选择账号", -1, host.textSize, -1, 8);
        accountSelectView.setOnClickListener(accountClickListener);
        accountSelectView.setBackgroundDrawable(AppUtil.selectBackground);
        stockAccountLabel = new TextView(getContext());
        stockAccountLabel.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        stockAccountLabel.setText("股东账号 ");
        stockAccountLabel.setPadding(0, 0, unit * 3, 0);
        stockAccountLabel.setTextSize(host.textSize);
        fundAccountRow.addView(stockAccountLabel);
        fundAccountRow.addView(accountSelectView);

        // 金额/份额
        amountRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 0);
        amountLabel = createLabel(amountLabelText, -1, host.textSize, -2, 0);
        amountLabel.setText(amountLabelText);
        amountLabel.setPadding(0, 0, unit * 3, 0);
        amountEdit = createEditText("", -1, -2);
        amountEdit.setInputType(8194);
        amountEdit.setOnTouchListener(new AmountTouchListener(this));
        amountRow.addView(amountLabel);
        amountRow.addView(amountEdit);

        // 赎回标记
        redeemFlagRow = createSpinnerRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 0);
        redeemFlagRow.setOrientation(0);
        redeemFlagRow.setGravity(19);
        redeemFlagLabel = createLabel("赎回标记", -1, host.textSize, -2, 0);
        redeemFlagLabel.setPadding(0, 0, unit * 3, 0);
        postponeSpinner = createSpinner("");
        // Each spinner setup resets selectedIndex to 0, so after this method selectedIndex is 0
        // whatever was chosen before.
        setupPostponeSpinner();
        postponeSpinner.setOnItemSelectedListener(new PostponeSelectedListener(this));
        redeemFlagRow.addView(redeemFlagLabel);
        redeemFlagRow.addView(postponeSpinner);

        // 基金名称
        fundNameRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 0);
        fundNameRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        fundNameRow.setOrientation(0);
        fundNameRow.setGravity(19);
        fundNameLabel = createLabel("基金名称", -1, host.textSize, -2, 0);
        fundNameLabel.setPadding(0, 0, unit * 3, 0);
        fundNameValue = new TextView(getContext());
        fundNameValue.setTextSize(host.textSize);
        fundNameRow.addView(fundNameLabel);
        fundNameRow.addView(fundNameValue);

        // 基金状态
        fundStateRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 0);
        fundStateRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        fundStateRow.setOrientation(0);
        fundStateRow.setGravity(19);
        fundStateLabel = createLabel("基金状态", -1, host.textSize, -2, 0);
        fundStateLabel.setPadding(0, 0, unit * 3, 0);
        fundStateValue = new TextView(getContext());
        fundStateValue.setTextSize(host.textSize);
        fundStateRow.addView(fundStateLabel);
        fundStateRow.addView(fundStateValue);

        // 可用资金/可用份额
        maxAmountRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), cellPosition);
        maxAmountRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        maxAmountRow.setOrientation(0);
        maxAmountRow.setGravity(19);
        maxRedeemLabel = createLabel(amountRowLabel, -1, host.textSize, -2, 0);
        maxRedeemLabel.setPadding(0, 0, unit * 3, 0);
        maxRedeemValue = new TextView(getContext());
        maxRedeemValue.setTextSize(host.textSize);
        maxAmountRow.addView(maxRedeemLabel);
        maxAmountRow.addView(maxRedeemValue);

        // 基金净值
        netValueRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 2);
        netValueRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        netValueRow.setOrientation(0);
        netValueRow.setGravity(19);
        netValueLabel = createLabel("基金净值", -1, host.textSize, -2, 0);
        netValueLabel.setPadding(0, 0, unit * 3, 0);
        netValueValue = new TextView(getContext());
        netValueValue.setTextSize(host.textSize);
        netValueRow.addView(netValueLabel);
        netValueRow.addView(netValueValue);

        // 场内认购的基金净值
        navRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 2);
        navRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        navRow.setOrientation(0);
        navRow.setGravity(19);
        navLabel = createLabel("基金净值", -1, host.textSize, -2, 0);
        navLabel.setPadding(0, 0, unit * 3, 0);
        navValue = new TextView(getContext());
        navValue.setTextSize(host.textSize);
        navRow.addView(navLabel);
        navRow.addView(navValue);

        // 开户类别
        accountTypeChoiceRow = createSpinnerRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 0);
        accountTypeChoiceRow.setOrientation(0);
        accountTypeChoiceRow.setGravity(19);
        accountTypeLabel = createLabel("开户类别", -1, host.textSize, -2, 0);
        accountTypeLabel.setPadding(0, 0, unit * 3, 0);
        accountTypeSpinner = createSpinner("");
        setupAccountTypeSpinner();
        accountTypeSpinner.setOnItemSelectedListener(new AccountTypeSelectedListener(this));
        accountTypeChoiceRow.addView(accountTypeLabel);
        accountTypeChoiceRow.addView(accountTypeSpinner);

        // 分红方式
        bonusRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 0);
        bonusRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        bonusRow.setOrientation(0);
        bonusRow.setGravity(19);
        bonusLabel = createLabel("分红方式", -1, host.textSize, -2, 0);
        bonusLabel.setPadding(0, 0, unit * 3, 0);
        bonusSpinner = createSpinner("");
        setupBonusSpinner();
        // selectedIndex is 0 at this point because setupBonusSpinner has just reset it.
        bonusSpinner.setSelection(selectedIndex);
        bonusSpinner.setOnItemSelectedListener(new BonusTypeSelectedListener(this));
        bonusRow.addView(bonusLabel);
        bonusRow.addView(bonusSpinner);

        // 当前设置
        settingRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 2);
        settingRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        settingRow.setOrientation(0);
        settingRow.setGravity(19);
        settingLabel = createLabel("当前设置", -1, host.textSize, -2, 0);
        settingLabel.setPadding(0, 0, unit * 3, 0);
        settingValue = new TextView(getContext());
        settingValue.setTextSize(host.textSize);
        // infoString is the current dividend setting taken from the page parameters.
        settingValue.setText(infoString);
        settingRow.addView(settingLabel);
        settingRow.addView(settingValue);

        // 可用份额
        availableRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 2);
        availableRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        availableRow.setOrientation(0);
        availableRow.setGravity(19);
        availableLabel = createLabel("可用份额", -1, host.textSize, -2, 0);
        availableLabel.setPadding(0, 0, unit * 3, 0);
        availableValue = new TextView(getContext());
        availableValue.setTextSize(host.textSize);
        availableRow.addView(availableLabel);
        availableRow.addView(availableValue);

        // 公司代码
        companyCodeRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellheader"), 1);
        companyCodeLabel = createLabel("公司代码", -1, host.textSize, -2, 0);
        companyCodeLabel.setPadding(0, 0, unit * 3, 0);
        companyCodeValue = new TextView(getContext());
        companyCodeValue.setTextSize(host.textSize);
        companyCodeRow.addView(companyCodeLabel);
        companyCodeRow.addView(companyCodeValue);

        // 基金公司
        fundCompanyRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellheader"), 1);
        fundCompanyLabel = createLabel("基金公司", -1, host.textSize, -2, 0);
        fundCompanyLabel.setPadding(0, 0, unit * 3, 0);
        fundCompanyValue = new TextView(getContext());
        fundCompanyValue.setTextSize(host.textSize);
        fundCompanyRow.addView(fundCompanyLabel);
        fundCompanyRow.addView(fundCompanyValue);

        // 新增账号
        newAccountRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 2);
        newAccountLabel = createLabel("新增账号", -1, host.textSize, -2, 0);
        newAccountLabel.setPadding(0, 0, unit * 3, 0);
        newAccountEdit = createEditText("", -1, -2);
        newAccountEdit.setInputType(2);
        newAccountRow.addView(newAccountLabel);
        newAccountRow.addView(newAccountEdit);

        // 注释行
        noteRow = createCellRow(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"), 2);
        noteText = new TextView(getContext());
        noteText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        noteText.setTextSize(host.textSize);
        noteText.setTextColor(-19456);
        noteText.setText("注：若您已经在该机构登记过账户，请输入该账户；若未在该机构登记，则请忽略此项。");
        noteRow.addView(noteText);

        // 根据pageType添加行
        switch (pageConfig.pageType) {
            case 2501:
            case 2502:
            case 2503:
            case 4152:
            case 4153:
            case 4154:
                addView(codeRow);
                addView(amountRow);
                // Only page 2503 gets the redemption flag row; 4154 shares the rest of this layout
                // but not that row.
                if (pageConfig.pageType == 2503) {
                    addView(redeemFlagRow);
                }
                addView(fundNameRow);
                addView(fundStateRow);
                addView(maxAmountRow);
                addView(netValueRow);
                break;
            case 2504:
                addView(codeRow);
                addView(fundAccountRow);
                addView(amountRow);
                addView(fundNameRow);
                addView(maxAmountRow);
                addView(navRow);
                break;
            case 2505:
                addView(codeRow);
                addView(fundAccountRow);
                addView(amountRow);
                addView(fundNameRow);
                addView(maxAmountRow);
                break;
            case 2506:
                addView(codeRow);
                addView(fundAccountRow);
                addView(amountRow);
                addView(fundNameRow);
                addView(availableRow);
                break;
            case 2516:
            case 4160:
                addView(codeRow);
                addView(bonusRow);
                addView(settingRow);
                // The dividend pages show the passed-in company name in the fund name row.
                fundNameValue.setText(companyName);
                addView(fundNameRow);
                // Only page 4160 takes focus and opens the soft keyboard here; 2516 leaves the
                // code field unfocused.
                if (transferOutEdit != null && pageConfig.pageType != 2516 && transferOutEdit != null) {
                    transferOutEdit.setFocusableInTouchMode(true);
                    transferOutEdit.requestFocus();
                    ((InputMethodManager) transferOutEdit.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
                }
                break;
            case 2527:
                // Account opening shows no code row; the company, the account type spinner and the
                // new-account row make up its form.
                fundCompanyValue.setText(companyName);
                addView(fundCompanyRow);
                addView(accountTypeChoiceRow);
                addView(newAccountRow);
                // 8 is View.GONE, so the new-account row starts hidden and takes no space.
                newAccountRow.setVisibility(8);
                break;
            default:
                break;
        }
    }

    // 查询基金信息
    public void queryFundInfo() {
        // loading is set before the type check, so it is true even when no request is sent.
        loading = true;
        RequestPacket request = null;
        switch (pageConfig.pageType) {
            case 2501: // 基金认购
            case 2502: // 基金申购
            case 2503: // 基金赎回
            case 2504: // 场内认购
            case 2505: // 场内申购
            case 2506: // 场内赎回
            case 4152: // 产品认购
            case 4153: // 产品申购
            case 4154: // 产品赎回
                // Sends only when a code is present; every listed type, the on-exchange ones
                // included, uses the fund query 145 here, whereas startRequest uses 150 for 2504
                // to 2506.
                if (!AppUtil.isEmpty(stockCode)) {
                    request = new RequestPacket(145, 1, this);
                }
                break;
            default:
                break;
        }
        if (request != null) {
            request.background = true;
            request.send();
        }
    }

    // 校验输入并弹出委托确认
    public void confirmOrder() {
        // Every type except 2527 first takes the code from the code field and requires it to equal
        // lastStockCode; e.g. typing 000002 after 000001 was queried fails unless lastStockCode
        // has since become 000002.
        switch (pageConfig.pageType) {
            case 2527: // 基金开户
                break;
            default:
                stockCode = transferOutEdit.getText().toString();
                if (!AppUtil.isEmpty(lastStockCode) && lastStockCode.equals(stockCode)) {
                    break;
                }
                showMessage(941, host.alertTitle, "基金代码信息查询错误!", 3);
                return;
        }
        String amountValue;
        if (amountEdit != null) {
            amountValue = amountEdit.getText().toString();
        } else {
            amountValue = "";
        }
        // Default confirm text with code, name and amount; the switch below replaces it for the
        // dividend, conversion and account opening pages.
        String message = "基金代码:" + (transferOutEdit != null ? transferOutEdit.getText().toString() : "")
                + "\r\n" + "基金名称:" + (fundNameValue != null ? fundNameValue.getText().toString() : "")
                + "\r\n" + amountLabelText + ":" + amountValue + "\r\n" + "是否同意发出该笔委托?";
        switch (pageConfig.pageType) {
            case 2501: // 基金认购
            case 2502: // 基金申购
            case 2504: // 场内认购
            case 2505: // 场内申购
            case 4152: // 产品认购
            case 4153: // 产品申购
                // Subscriptions and purchases need a number in the amount field; every amount
                // check here passes true as the second argument to isNumber.
                if (!AppUtil.isNumber(amountValue, true)) {
                    showMessage(941, host.alertTitle, "请输入" + amountLabelText, 3);
                    return;
                }
                break;
            case 2503: // 基金赎回
            case 2506: // 场内赎回
            case 4154: // 产品赎回
                if (!AppUtil.isNumber(amountValue, true)) {
                    showMessage(941, host.alertTitle, "请输入" + amountLabelText, 3);
                    return;
                }
                break;
            case 2516: // 分红设置
            case 4160:
                // selectedIndex picks the dividend option, so it must be a valid index into
                // bonusOptions.
                message = "基金代码: " + stockCode + "\r\n基金名称: " + companyName
                        + "\r\n分红方式: " + (String) bonusOptions.get(selectedIndex) + "\r\n";
                // The dividend pages check only that the code is all digits; there is no amount to
                // check.
                if (!AppUtil.isDigits(stockCode)) {
                    showMessage(941, host.alertTitle, "请输入基金代码", 3);
                    return;
                }
                break;
            case 2517: // 基金转换
                message = "转出代码: " + stockCode + "\r\n转入代码: " + transferInCode
                        + "\r\n转出份额: " + amountValue + "\r\n";
                // Conversion needs an all-digit target code and a numeric share amount.
                if (!AppUtil.isDigits(transferInCode)) {
                    showMessage(941, host.alertTitle, "请输入转入代码", 3);
                    return;
                }
                if (!AppUtil.isNumber(amountValue, true)) {
                    showMessage(941, host.alertTitle, "请输入转换份额", 3);
                    return;
                }
                break;
            case 2527: // 基金开户
                // Account opening shows the company code in the fund code line.
                message = "基金代码: " + companyCode + "\r\n基金名称: " + companyName + "\r\n";
                if (companyCode.equals("")) {
                    showMessage(941, host.alertTitle, "基金公司代码不能为空", 3);
                    return;
                }
                // Only the second account type (index 1) asks for an existing account number,
                // which must be non-empty and all digits.
                if (selectedIndex == 1 && newAccountEdit != null) {
                    newAccountCode = newAccountEdit.getText().toString();
                    if (AppUtil.isEmpty(newAccountCode) || !AppUtil.isDigits(newAccountCode)) {
                        showMessage(941, host.alertTitle, "新增基金账号有误", 3);
                        return;
                    }
                    message += "新增账号: " + newAccountCode + "\r\n";
                }
                break;
            default:
                break;
        }
        // Product pages must also pass isProductCode, checked after the type-specific rules.
        if (AppUtil.isProductPage(pageConfig.pageType)
                && !AppUtil.isProductCode(transferOutEdit.getText().toString(), false)) {
            showMessage(941, host.alertTitle, "请输入正确的青禾理财产品代码!", 3);
            return;
        }
        // The typed amount is kept in price for the order builders; an empty amount leaves the old
        // price.
        if (!AppUtil.isEmpty(amountValue)) {
            price = amountValue;
        }
        // The dialog id is the page type, which comes back as actionId in onActionResult.
        showMessage(pageConfig.pageType, "", message, 0);
    }

    // 提交请求到服务器
    public void submitOrder() {
        loading = true;
        RequestPacket request = null;
        // Maps each page type to its order request; a type without a case sends nothing.
        switch (pageConfig.pageType) {
            case 2501: // 基金认购
            case 4152: // 产品认购
                request = new RequestPacket(144, 1, this);
                break;
            case 2502: // 基金申购
            case 4153: // 产品申购
                request = new RequestPacket(139, 1, this);
                break;
            case 2503: // 基金赎回
            case 4154: // 产品赎回
                request = new RequestPacket(140, 1, this);
                break;
            case 2504: // 场内认购
                request = new RequestPacket(146, 1, this);
                break;
            case 2505: // 场内申购
                request = new RequestPacket(147, 1, this);
                break;
            case 2506: // 场内赎回
                request = new RequestPacket(148, 1, this);
                break;
            case 2516: // 分红设置
            case 4160:
                request = new RequestPacket(142, 1, this);
                break;
            case 2517: // 基金转换
                request = new RequestPacket(143, 1, this);
                break;
            case 2527: // 基金开户
                request = new RequestPacket(153, 1, this);
                break;
            default:
                break;
        }
        if (request != null) {
            // Orders go out with background false, while queries use true or the force flag.
            request.background = false;
            request.send();
        }
    }

    /**
     * Re-reads the page parameters only for 2516 and 2527 and rebuilds the rows; 4160 falls to the
     * last branch and only gets its code field refreshed.
     */
    @Override
    public void refresh() {
        if (pageConfig.pageType == 2516) {
            stockCode = AppUtil.getParam("PARAM_STOCKCODE", true);
            companyName = AppUtil.getParam("PARAM_ACCOUNT_COMPANY", true);
            infoString = AppUtil.getParam("PARAM_INFOSTRING", true);
            companyCode = AppUtil.getParam("PARAM_ACCOUNT_DEPART", true);
            lastStockCode = stockCode;
            // Rebuilding runs the spinner setups again, so selectedIndex returns to 0.
            buildLayout();
        } else if (pageConfig.pageType == 2527) {
            companyCode = AppUtil.getParam("PARAM_ACCOUNT_DEPART", true);
            companyName = AppUtil.getParam("PARAM_ACCOUNT_COMPANY", true);
            buildLayout();
        } else if (transferOutEdit != null) {
            // Other pages only replace the code text, which the attached code watcher then sees.
            transferOutEdit.setText(AppUtil.getParam("PARAM_STOCKCODE", true));
        }
    }

    // 确认对话框回调
    @Override
    public void onActionResult(int actionId, int dialogId, String result) {
        // Submits only when dialog 23 answers and the action is not 941, the id this panel uses
        // for its error alerts; the listed actions are the page types that submitOrder maps to a
        // request.
        if (actionId != 941 && dialogId == 23) {
            switch (actionId) {
                case 2501:
                case 2502:
                case 2503:
                case 2504:
                case 2505:
                case 2506:
                case 2516:
                case 2517:
                case 2527:
                case 4152:
                case 4153:
                case 4154:
                case 4160:
                    submitOrder();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 1104 starts validation and confirmation, 1109 re-runs the fund query, and any other event
     * goes to the base class.
     */
    @Override
    public void handleEvent(ActionEvent event) {
        switch (event.actionId) {
            case 1104:
                confirmOrder();
                break;
            case 1109:
                queryFundInfo();
                break;
            default:
                super.handleEvent(event);
                break;
        }
    }

    // 错误处理
    @Override
    public void onRequestError(String title, int code, RequestPacket request) {
        // showProgress(false, ...) is called only while a request is marked as loading.
        if (loading) {
            showProgress(false, true, 100);
        }
        if (!AppUtil.isEmpty(title)) {
            // A negative error code also runs onFinish, which can clear state as after a finished
            // order, and uses alert id 938; other errors use 941, on which onActionResult never
            // submits.
            if (request.errorCode < 0) {
                onFinish(2, request.errorCode, request.requestType);
                showMessage(938, "", title, 3);
            } else {
                showMessage(941, host.alertTitle, title, 3);
            }
        }
    }

    @Override
    public void setActive(boolean active) {}

    /**
     * Resets fields only when the base class reports the result as handled: trade pages drop the
     * fund data, code, price, amount, name and record count, and 2527 drops the new account
     * number.
     */
    @Override
    public boolean onFinish(int result, int requestId, int count) {
        boolean handled = super.onFinish(result, requestId, count);
        if (handled) {
            switch (pageConfig.pageType) {
                case 2501:
                case 2502:
                case 2503:
                case 2504:
                case 2505:
                case 2506:
                case 4152:
                case 4153:
                case 4154:
                    fundTable = null;
                    price = "";
                    stockCode = "";
                    maxAmount = "";
                    companyName = "";
                    recordCount = "";
                    break;
                case 2527:
                    newAccountCode = "";
                    break;
                default:
                    break;
            }
            try {
                // processResult then runs with a packet whose type is the page type and whose
                // listener is null; any exception from it is ignored.
                processResult(new RequestPacket(pageConfig.pageType, 0, null));
            } catch (Exception e) {}
        }
        return handled;
    }

    @Override
    public byte[] buildRequest(RequestPacket request) {
        // Routes each request type to its parameter builder; any other type returns null without
        // touching the packet.
        switch (request.requestType) {
            case 132:
            case 137:
                return buildDateRequest(request);
            case 139:
            case 144:
                return buildOrderRequest(request);
            case 140:
                return buildOrderRequest(request);
            case 142:
                return buildCashRequest(request);
            case 143:
                return buildCashRequest(request);
            case 145:
                return buildFundQueryRequest(request);
            case 146:
            case 147:
            case 148:
                return buildOrderRequest(request);
            case 150:
                return buildStockQueryRequest(request);
            case 153:
                return buildCashRequest(request);
            default:
                return null;
        }
    }

    // 响应处理
    @Override
    public synchronized void onResponse(RequestPacket request) {
        // Parses by request type, then runs processResult, initData and updateView in that order;
        // an initData failure is printed and updateView still runs, while unknown types return
        // before all three. synchronized keeps two responses from running this method on the same
        // panel at once.
        switch (request.requestType) {
            case 132:
                parseCurrencyGrid(request);
                break;
            case 137:
                parseFundGrid(request);
                break;
            case 139:
            case 140:
            case 142:
            case 143:
            case 144:
            case 146:
            case 147:
            case 148:
                showResultMessage(request);
                break;
            case 145:
                parseAccountInfo(request);
                break;
            case 150:
                parseStockInfo(request);
                break;
            case 153:
                showResultMessage(request);
                break;
            default:
                return;
        }
        processResult(request);
        try {
            initData();
        } catch (Exception e) {
            System.out.println("initData Error");
            e.printStackTrace();
        }
        updateView();
    }

    @Override
    public void attachInputWatcher(tztEditText editText) {
        // Used for both the fund code field and the conversion source field.
        editText.addTextChangedListener(new FundPanelCodeWatcher(this, editText));
    }

    @Override
    public void onResume(boolean force) {
        // Every resume re-runs startRequest with the same force flag.
        super.onResume(force);
        startRequest(force);
    }

    // 设置页面标题
    @Override
    public void setupTitle() {
        // Sets a title for each known page type and then applies it; 4160 has no case, so it keeps
        // whatever title pageConfig already holds.
        switch (pageConfig.pageType) {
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
            case 2518:
                pageConfig.title = "基金开户";
                break;
            case 2527:
                pageConfig.title = "基金开户";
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
            default:
                break;
        }
        applyTitle();
    }

    // 启动请求
    @Override
    public void startRequest(boolean force) {
        // Chooses the opening query: fund query 145 for off-exchange and product pages and stock
        // query 150 for on-exchange pages, each only when a code is known.
        loading = true;
        RequestPacket request = null;
        switch (pageConfig.pageType) {
            case 2501: // 基金认购
            case 2502: // 基金申购
            case 2503: // 基金赎回
            case 4152: // 产品认购
            case 4153: // 产品申购
            case 4154: // 产品赎回
                if (!AppUtil.isEmpty(stockCode)) {
                    request = new RequestPacket(145, 1, this);
                }
                break;
            case 2504: // 场内认购
            case 2505: // 场内申购
            case 2506: // 场内赎回
                if (!AppUtil.isEmpty(stockCode)) {
                    request = new RequestPacket(150, 1, this);
                }
                break;
            case 2516: // 分红设置
            case 4160:
                // The dividend pages send nothing; on the first load they run processResult with
                // an empty packet, then return before the send step.
                if (firstLoad) {
                    try {
                        processResult(new RequestPacket());
                    } catch (Exception e) {
                    }
                }
                return;
            case 2517: // 基金转换
                // Conversion has no opening query; reloadData refreshes from the fields already
                // set.
                reloadData();
                break;
            default:
                break;
        }
        if (request != null) {
            // The force flag becomes the background flag of the opening query.
            request.background = force;
            request.send();
        }
    }

    // 数据就绪回调
    @Override
    public void onDataReady(int dataType) {
        // Copies the parsed state into the views for the page type; the dataType argument is not
        // read here.
        switch (pageConfig.pageType) {
            case 2501: // 基金认购
            case 2502: // 基金申购
            case 2503: // 基金赎回
            case 4152: // 产品认购
            case 4153: // 产品申购
            case 4154: // 产品赎回
                if (fundTable != null) {
                    // Each value comes from row 1 of fundTable, and an index at or past that row's
                    // width shows an empty string.
                    String fundName = fundNameIndex >= fundTable[1].length ? "" : fundTable[1][fundNameIndex];
                    fundNameValue.setText(fundName);
                    String fundState = fundStateIndex >= fundTable[1].length ? "" : fundTable[1][fundStateIndex];
                    fundStateValue.setText(fundState);
                    maxRedeemValue.setText(maxAmount);
                    String netValue = priceIndex >= fundTable[1].length ? "" : fundTable[1][priceIndex];
                    netValueValue.setText(netValue);
                    break;
                }
                // With no fund data, as after onFinish has cleared it, the info rows empty and the
                // code and amount fields are set back from stockCode and price, both "" after a
                // finished order.
                fundNameValue.setText("");
                fundStateValue.setText("");
                netValueValue.setText("");
                maxRedeemValue.setText(maxAmount);
                transferOutEdit.setText(stockCode);
                amountEdit.setText(price);
                break;
            case 2504: // 场内认购
            case 2505: // 场内申购
            case 2506: // 场内赎回
                if (accountTable != null) {
                    // selectAccount shows the account at selectedIndex and sets recordCount from
                    // it.
                    selectAccount(selectedIndex);
                    fundNameValue.setText(companyName);
                    // An empty available amount is shown as 0.
                    if (AppUtil.isEmpty(maxAmount)) {
                        maxAmount = "0";
                    }
                    if (AppUtil.isEmpty(maxAmount)) {
                        maxAmount = "0";
                    }
                    maxRedeemValue.setText(maxAmount);
                    availableValue.setText(maxAmount); // 2506 shows the shares in its 可用份额 row
                    navValue.setText(price);
                    transferOutEdit.setText(stockCode);
                    amountEdit.setText("");
                }
                break;
            case 2516: // 分红设置
            case 4160:
                // On the first data pass the dividend pages lock the code field and hide the
                // keyboard; later passes leave the field as it is.
                if (firstLoad && transferOutEdit != null) {
                    transferOutEdit.clearFocus();
                    host.hideSoftInput();
                    transferOutEdit.setEnabled(false);
                }
                firstLoad = false;
                break;
            case 2526:
            case 2527: // 基金开户
                // Shows newAccountCode, which is empty after onFinish on page 2527.
                newAccountEdit.setText(newAccountCode);
                break;
            default:
                break;
        }
    }

    public void attachTransferInWatcher(tztEditText editText) {
        editText.addTextChangedListener(new TransferInCodeWatcher(this, editText));
    }

    // 构建资金/份额查询请求
    public byte[] buildDateRequest(RequestPacket request) {
        try {
            // Requests 132 and 137 share these parameters: date 0 and up to 100 rows.
            request.clearParams();
            request.setParam("date", "0");
            request.setParam("MaxCount", "100");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 选择账户
    public void selectAccount(int index) {
        // The label shows column 0 of the row at index, while recordCount takes column 2 of the
        // row at selectedIndex; onDataReady passes selectedIndex, so both use the same row there.
        // Without accountTable both are cleared.
        if (accountTable != null && accountTable != null) {
            accountSelectView.setText(accountTable[index][0]);
            recordCount = accountTable[selectedIndex][2];
        } else {
            accountSelectView.setText("");
            recordCount = "";
        }
        refreshView();
    }

    /**
     * Runs initData and logs any exception, then clears loading and calls refreshView.
     */
    @Override
    public void reloadData() {
        try {
            initData();
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.getStackTrace(e));
        }
        loading = false;
        refreshView();
    }

    /**
     * Removes all child views first, so a rebuild from refresh does not stack rows; the title is
     * built only when the config does not hide it, with setupTitle run first if the title is still
     * empty.
     */
    @Override
    public void buildLayout() {
        removeAllViews();
        if (!AppState.config.hideTitle) {
            if (AppUtil.isEmpty(pageConfig.title)) {
                setupTitle();
            }
            titleView = createTitle(pageConfig.title);
        }

        if (titleView != null) {
            addView(titleView);
        }

        switch (pageConfig.pageType) {
            case 2501: // 基金认购
            case 2502: // 基金申购
            case 2503: // 基金赎回
            case 2504: // 场内认购
            case 2505: // 场内申购
            case 2506: // 场内赎回
            case 2516: // 分红设置
            case 2527: // 基金开户
            case 4152: // 产品认购
            case 4153: // 产品申购
            case 4154: // 产品赎回
            case 4160:
                buildTradeLayout();
                break;
            case 2517: // 基金转换
                buildTransferLayout();
                break;
            default:
                break;
        }

        finishLayout();
    }
}
