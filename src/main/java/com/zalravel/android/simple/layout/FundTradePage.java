/*
 * Runs a fund subscription form in two modes chosen by the page code: 4252 pays with cash against
 * a shareholder account, and 4253 pays with a held security picked from a list. While initialized
 * is true, requestData builds the layout on first use and sends query 523 for fund details, or on
 * 4253 sends 524 for the holdings list once the stock code field is tapped. submitOrder checks the
 * input and shows a confirmation dialog whose ID is the page code. When onDialogResult gets result
 * 23 for that dialog, it briefly clears initialized so that requestData sends order 521.
 * buildRequest fills each outgoing packet by its ID, and onResponse parses the reply, runs
 * checkResponse and refreshes the display.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;

/**
 * <p>
 * Title: fund trade page
 * </p>
 * <p>
 * Description: layout for fund trade
 * </p>
 */
public class FundTradePage extends BasePage {
    // when false, requestData sends the confirmed order
    private boolean initialized = false;

    // title bar
    private TextView titleView;

    // fund info
    protected String fundCode = "", fundName = "", price = "", minVolume = "", maxVolume = "", volume = "";

    // stock info
    protected int stockCodeIndex = 0, stockNameIndex = 0, accountIndex = 0, marketIndex = 0;
    /**
     * Like the indices declared above, this is a column position in pageState.gridData taken from
     * the 524 reply, and it is -1 when the reply lacks its key.
     */
    protected int stockVolumeIndex = 0;
    /**
     * Holds one picker label per gridData row; null means the list has not been loaded, and a tap
     * on the stock code field then requests it.
     */
    public String[] stockNames;
    /**
     * Holds the account rows from the 523 reply with the header row removed; on 4252, column 0 is
     * sent as WTAccount and column 1 as WTAccountType.
     */
    public String[][] gridRows;

    /**
     * Set by the stock code click listener and consumed by requestData, which sends 524 only while
     * this is true and stockNames is still null.
     */
    public boolean pendingStockQuery = false;

    /**
     * Constructor
     * 
     * @param context Activity
     * @param parent View
     * @param pageID int
     * @param config PageConfig
     */
    public FundTradePage(Activity context, View parent, int pageID, PageConfig config) {
        super(context, parent, config, pageID, false);
        // For product 1602, the content view is wrapped through createPanel before the title is
        // set up.
        if (AppState.config.productId == 1602)
            this.contentView = this.createPanel(true,this.contentView);
        setGravity(Gravity.LEFT);
        pageState.pageCode = pageID;
        initTitle();
        // Set last, so a requestData call made after construction asks for data instead of sending
        // an order.
        initialized = true;
    }

    /**
     * set text to a view
     * 
     * @param tagType String
     * @param value String
     */
    private void setTextByTag(String tagType, String value) {
        // Does nothing when no view has the tag or the view is not a TextView; EditText fields
        // also match, since EditText extends TextView.
        Object view = findViewWithTag(tagType);
        if (view instanceof TextView)
            ((TextView) view).setText(value);
    }

    private String getTextByTag(String tagType) {
        // Returns an empty string when no view has the tag, and submitOrder treats that as a
        // missing quantity.
        Object view = findViewWithTag(tagType);
        if (view != null) {
            return ((TextView) view).getText().toString();
        }
        return "";
    }

    /**
     * build the trade request packet
     * 
     * @param request RequestPacket
     * @return byte[]
     */
    private byte[] buildTradeRequest(RequestPacket request) {
        try {
            // Fills the packet in place and returns null. On 4252 the account comes from the
            // selected gridRows row; on 4253 it comes from the selected gridData row through the
            // column indices of the 524 reply, and only 4253 sends a stock code.
            request.reset();
            switch (pageState.pageCode) {
            case 4252:
                request.put("WTAccount", gridRows[selectedIndex][0]);
                request.put("WTAccountType", gridRows[selectedIndex][1]);
                request.put("FundCode", fundCode);
                request.put("StockCode", "");
                break;
            case 4253:
                request.put("WTAccount", pageState.gridData[selectedIndex][accountIndex]);
                request.put("WTAccountType", pageState.gridData[selectedIndex][marketIndex]);
                request.put("FundCode", fundCode);
                request.put("StockCode", pageState.gridData[selectedIndex][stockCodeIndex]);
                break;
            }
            // Both pages add the price, the volume stored by submitOrder and the fixed direction
            // B.
            request.put("Price", price);
            request.put("Volume", volume);
            request.put("Direction", "B");
        } catch (Exception e) {
            // Any exception while reading the rows is logged, and the packet keeps whatever was
            // put before it.
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * build the fund info request packet
     * 
     * @param request RequestPacket
     * @return byte[]
     */
    private byte[] buildFundRequest(RequestPacket request) {
        try {
            request.reset();
            // Asks for fund details by code together with the logged-in account from AppState.
            request.put("FundCode", fundCode);
            request.put("Account", AppState.accountInfo.account);
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * build the stock list request packet
     * 
     * @param request RequestPacket
     * @return byte[]
     */
    private byte[] buildGridRequest(RequestPacket request) {
        try {
            request.reset();
            request.put("FundCode", fundCode);
            // Asks for the holdings list from position 0, with at most 1000 rows in one reply.
            request.put("StartPos", "0");
            request.put("MaxCount", "1000");
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * request for title
     */
    public void requestTitle() {
        setPageTitle(pageState.title, "", "");
    }

    /**
     * submit the order
     */
    public void submitOrder() {
        // Checks run in order: fund code, then quantity, then a chosen stock for 4253 or an
        // account for 4252. Errors use dialog 941, which onDialogResult ignores.
        if (AppUtil.isEmpty(fundCode)) {
            showDialog(941, appHelper.dialogTitle, "请输入基金代码!", 3);
        } else {
            switch (pageState.pageCode) {
            case 4252:
                // The quantity is read from the field at submit time and kept in volume, which
                // buildTradeRequest later sends.
                volume = getTextByTag("moneyrg_rgcount");
                if (AppUtil.isEmpty(volume)) {
                    showDialog(941, appHelper.dialogTitle, "请输入认购数量!", 3);
                } else {
                    String accountValue = "";
                    // accountValue stays empty unless selectedIndex points into gridRows, and the
                    // same test then chooses between the confirmation and the error.
                    if ((gridRows != null) && (selectedIndex >= 0) && (gridRows.length > selectedIndex))
                        accountValue = gridRows[selectedIndex][0];
                    String content = "股东账号：" + accountValue + "\r\n" + "基金代码：" + fundCode + "\r\n"
                            + "基金名称：" + fundName + "\r\n" + "委托数量：" + volume + "\r\n" + "是否同意发出该笔委托?";
                    if ((gridRows != null) && (selectedIndex >= 0) && (gridRows.length > selectedIndex))
                        showDialog(4252, "", content, 0);
                    else
                        showDialog(941, appHelper.dialogTitle, "请选择股东账号!", 3);
                }
                break;
            case 4253:
                volume = getTextByTag("stockrg_rgcount");
                if (AppUtil.isEmpty(volume)) {
                    showDialog(941, appHelper.dialogTitle, "请输入认购数量!", 3);
                } else {
                    // On 4253 a stock must be chosen in the picker, because clearForm sets
                    // selectedIndex to -1 and only selectStock sets it again.
                    if ((pageState.gridData != null) && (selectedIndex >= 0)
                            && (pageState.gridData.length > selectedIndex)) {
                        String content = "股东账号：" + pageState.gridData[selectedIndex][accountIndex] + "\r\n" + "基金代码："
                                + fundCode + "\r\n" + "基金名称：" + fundName + "\r\n" + "委托数量："
                                + volume + "\r\n" + "是否同意发出该笔委托?";
                        showDialog(4253, "", content, 0);
                    } else {
                        showDialog(941, appHelper.dialogTitle, "请选择证券代码!", 3);
                    }
                }
                break;
            }
        }
    }

    /**
     * Attached to the stock code field in buildLayout on 4253; a tap opens the picker or fetches
     * the list.
     */
    View.OnClickListener stockPickClickListener = new StockPickClickListener(this);

    public void showStockPicker() {
        // Does nothing until parseStockList has filled stockNames; the chosen item's index goes
        // through stockPickDialogListener to selectStock.
        if (stockNames != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("点击选择证券代码");
            builder.setItems(stockNames, stockPickDialogListener);
            builder.create();
            builder.show();
        }
    }

    public void clearPending() {

    }

    /** 对话框返回的结果 */
    @Override
    public void onDialogResult(int dialogID, int result, String pswd) {
        switch (dialogID) {
        case 941:

            break;
        case 4252:
        case 4253:
            // Result 23 sets initialized to false only for this one requestData call, which makes
            // it send order 521, and then restores it.
            if (result == 23) {
                initialized = false;
                requestData(false);
                initialized = true;
            } else if (result == 4) {
                clearPending();
            }
            break;
        default:
            // For any other dialog ID, result 23 or 4 leaves initialized false, so the next
            // requestData on this page sends an order packet rather than a query.
            if (result == 23) {
                initialized = false;
                if (dialogID > 0)
                    clearPending();
            } else if (result == 4) {
                initialized = false;
                if (dialogID > 0)
                    clearPending();
            }
            break;
        }
    }

    /**
     * 绑定基金代码输入监听器
     * 
     * @param textView 输入框
     */
    public void bindPasswordWatcher(EditText textView) {
        // Attaches a FundCodeWatcher to the fund code field; a null field is skipped.
        if (textView != null)
            textView.addTextChangedListener(new FundCodeWatcher(this, textView));
    }

    /**
     * 处理页面中的事件，主要是一些点击事件的处理
     * 
     * @param actionEvent ActionEvent
     */
    @Override
    public void handleEvent(ActionEvent actionEvent) {
        // Event 1104 submits the order and 1105 refreshes the view; every other event goes to
        // BasePage.
        switch (actionEvent.eventId) {
        case 1104:
            submitOrder();
            break;
        case 1105:
            refreshView();
            break;

        default:
            super.handleEvent(actionEvent);
            break;
        }
    }

    /**
     * 清除面板中的数据并重新初始化
     * 
     * @param flowid int 交易ID
     * @param action int 行为编码
     * @param pageid int 页面编码
     * @return boolean 是否成功重新初始化
     */
    @Override
    public boolean clearForm(int flowid, int action, int pageid) {
        boolean result = super.clearForm(flowid, action, pageid);
        // The fields are reset only when BasePage reports success. stockNames becomes null so the
        // next tap asks for the list again, and selectedIndex -1 forces a new choice before
        // submitting.
        if (result) {
            fundCode = "";
            price = "";
            volume = "";
            fundName = "";
            minVolume = "";
            maxVolume = "";
            stockNames = null;
            selectedIndex = -1;
            try {
                RequestPacket request = new RequestPacket(pageid, 0, null);
                checkResponse(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 产生发送的网络请求包
     * 
     * @param request RequestPacket 网络请求包
     * @return byte[]
     */
    @Override
    public byte[] buildRequest(RequestPacket request) {
        byte sourData[] = null;
        // Dispatches on request ID; the three local builders return null, so only the BasePage
        // branch can return bytes.
        switch (request.requestId) {
        case 521:
            sourData = buildTradeRequest(request);
            break;
        case 523:
            sourData = buildFundRequest(request);
            break;
        case 524:
            sourData = buildGridRequest(request);
            break;
        default:
            sourData = super.buildRequest(request);
            break;
        }
        return sourData;
    }

    /**
     * 处理返回的网络数据
     * 
     * @param request RequestPacket 网络请求包
     */
    @Override
    public synchronized void onResponse(RequestPacket request) {
        // Synchronized on the page, so each reply is parsed and displayed before another reply to
        // this page is handled.
        switch (request.requestId) {
        case 521:
            showResultMessage(request);
            break;
        case 523:
            // 初始化基金信息
            parseFundInfo(request);
            break;
        case 524:
            // 初始化证券列表数据
            parseStockList(request);
            break;
        }
        // 检查回应数据，做相应的处理
        checkResponse(request);
        try {
            // 更新显示内容
            updateDisplay();
        } catch (Exception e) {
            LogUtil.log("", "initData Error");
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        // Still reached when updateDisplay throws, because that failure is caught and logged
        // above.
        finishUpdate();
    }

    /**
     * set text to a view
     * 
     * @param tag String
     * @param value String
     */
    protected void setEditTextByTag(String tag, String value) {
        Object view = findViewWithTag(tag);
        // Unlike setTextByTag, this writes only to EditText views; it is used for the 4253 fund
        // code input.
        if (view instanceof EditText)
            ((EditText) view).setText(value);
    }

    /**
     * 初始化标题
     */
    @Override
    public void initTitle() {
        // Any other page code keeps the title already stored in pageState.
        if (pageState.pageCode == 4253)
            pageState.title = "股票认购";
        else if (pageState.pageCode == 4252)
            pageState.title = "现金认购";
        requestTitle();
    }

    /**
     * 向服务器请求数据
     * 
     * @param isResetGrid boolean
     */
    @Override
    public void requestData(boolean isResetGrid) {
        // 标志请求正在处理中
        requestPending = true;

        RequestPacket request = null;
        appHelper.hideKeyboards();
        switch (pageState.pageCode) {
        case 4252:
            // initialized is false only after onDialogResult has cleared it, and then the order is
            // sent instead of a query.
            if (!initialized) {
                // 发送委托
                request = new RequestPacket(521, 1, this);
            } else {
                // Builds the layout lazily on the first query; buildLayout sets titleView, so
                // later calls skip this step.
                if (titleView == null)
                    buildLayout();
                if (!AppUtil.isEmpty(fundCode)) {
                    // 获取基金信息
                    request = new RequestPacket(523, 1, this);
                } else {
                    // With no fund code nothing is sent: the form is redisplayed and the method
                    // returns before the sending step.
                    redisplay();
                    return;
                }
            }
            break;
        case 4253:
            if (!initialized) {
                // 发送委托
                request = new RequestPacket(521, 1, this);
            } else {
                if (titleView == null)
                    buildLayout();
                // The list request takes priority once per tap, because the flag is cleared here.
                // For example, with stockNames null, a fund code set and the flag true, the call
                // sends 524, and the same call repeated sends 523.
                if ((stockNames == null) && !AppUtil.isEmpty(fundCode) && pendingStockQuery) {
                    // 获取证券列表数据
                    request = new RequestPacket(524, 1, this);
                    pendingStockQuery = false;
                } else if (!AppUtil.isEmpty(fundCode)) {
                    // 获取基金信息
                    request = new RequestPacket(523, 1, this);
                } else {
                    redisplay();
                    return;
                }
            }
            break;
        }
        // Any page code other than 4252 or 4253 leaves request null, so nothing is sent.
        if (request != null) {
            request.resetGrid = isResetGrid;
            request.send();
        }
    }

    /**
     * 更新并构建界面
     * 
     * @param requestType int
     */
    @Override
    public void updateView(int requestType) {
        // A 524 reply only opens the picker and keeps the values shown; any other reply rewrites
        // the form from the parsed fund fields.
        if (requestType == 524) {
            showStockPicker();
        } else {
            switch (pageState.pageCode) {
            case 4252:
                setTextByTag("moneryrg_jjcode", fundCode);
                setTextByTag("moneyrg_jjname", fundName);
                setTextByTag("moneyrg_rgprice", price);
                setTextByTag("moneyrg_rgmin", minVolume);
                setTextByTag("moneyrg_rgmax", maxVolume);
                setTextByTag("moneyrg_rgcount", volume);
                setTextByTag("moneyrg_rgdecimal", "股");
                break;
            case 4253:
                setEditTextByTag("stockrg_jjcode", fundCode);
                setTextByTag("stockrg_jjname", fundName);
                // On 4253 the three stock fields are blanked, so a stock chosen earlier is no
                // longer shown after a fund refresh.
                setTextByTag("stockrg_stockcode", "");
                setTextByTag("stockrg_stockname", "");
                setTextByTag("stockrg_cancount", "");
                setTextByTag("stockrg_rgprice", price);
                setTextByTag("stockrg_rgmin", minVolume);
                setTextByTag("stockrg_rgmax", maxVolume);
                setTextByTag("stockrg_rgcount", volume);
                setTextByTag("stockrg_rgdecimal", "股");
                break;
            }
        }
        // The buttons are refreshed after either branch.
        updateButtons();
    }

    /**
     * 显示返回的结果消息
     * 
     * @param request RequestPacket 网络请求包
     */
    public void showResultMessage(RequestPacket request) {
        // A negative status shows nothing here; otherwise processResult gets 2, the result data
        // and the request ID, and the server message appears in dialog 941.
        if (request.status >= 0) {
            processResult(2, request.resultData, request.requestId);
            showDialog(941, appHelper.dialogTitle, request.message, 1);
        }
    }

    /**
     * find a view by its tag
     * 
     * @param strTag String
     * @return View
     */
    public View findViewByTag(String strTag) {
        // Public wrapper around findViewWithTag, used by buildLayout to reach the stock code
        // field.
        return findViewWithTag(strTag);
    }

    /**
     * 处理证券列表
     * 
     * @param request RequestPacket
     * @return boolean
     */
    public boolean parseStockList(RequestPacket request) {
        request.responseData.getInt("MaxCount");
        String grid = request.responseData.getString("Grid");
        if (grid != null) {
            // countChar counts character 13, a carriage return, in the grid text, and that count
            // sizes the rows kept below.
            int columnCount = RequestPacket.countChar(grid, 13);
            pageState.gridData = RequestPacket.parseGridMatrix(grid, columnCount);
            // With fewer than two rows only the header is present, so the grid is left empty.
            if (pageState.gridData.length >= 2) {
                String[][] temp = pageState.gridData;
                // Row 0 is dropped and rows 1 to columnCount - 1 are copied; for example, a count
                // of 4 keeps three data rows as gridData[0] to gridData[2].
                pageState.gridData = new String[columnCount - 1][pageState.gridData[0].length];
                System.arraycopy(temp, 1, pageState.gridData, 0, columnCount - 1);
            } else {
                pageState.gridData = new String[0][];
            }
            // An empty grid gives a zero-length array; a tap then sets pendingStockQuery, but
            // requestData sees stockNames is not null and asks for fund details instead.
            stockNames = new String[pageState.gridData.length];
            // 获取各列的索引位置
            stockCodeIndex = request.responseData.getInt("stockindex", -1);
            stockNameIndex = request.responseData.getInt("stocknameindex", -1);
            accountIndex = request.responseData.getInt("accountindex", -1);
            marketIndex = request.responseData.getInt("marketindex", -1);
            stockVolumeIndex = request.responseData.getInt("stocknumindex", -1);
            for (int i = 0; i < pageState.gridData.length; i++) {
                // Each label joins code, name and market with single spaces; for example, a row
                // whose three columns hold A, B and C gives "A B C".
                stockNames[i] = pageState.gridData[i][stockCodeIndex] + " " + pageState.gridData[i][stockNameIndex] + " "
                        + pageState.gridData[i][marketIndex];
            }
        }
        return true;
    }

    /**
     * 处理基金信息
     * 
     * @param request RequestPacket
     * @return boolean
     */
    public boolean parseFundInfo(RequestPacket request) {
        // 读取基金信息
        fundCode = request.responseData.getString("FundCode");
        fundName = request.responseData.getString("FundName");
        price = request.responseData.getString("Price");
        minVolume = request.responseData.getString("MinVolumn");
        maxVolume = request.responseData.getString("MaxVolumn");

        // 读取股东账号列表
        request.responseData.getInt("MaxCount");
        // Fund fields are overwritten by the reply, including fundCode, so the form shows the
        // values the server returned.
        String grid = request.responseData.getString("Grid");
        if (grid != null) {
            int columnCount = RequestPacket.countChar(grid, 13);
            gridRows = RequestPacket.parseGridMatrix(grid, columnCount);
            // Uses the same header-dropping rule as parseStockList: rows 1 to columnCount - 1
            // become gridRows.
            if (gridRows.length >= 2) {
                String[][] temp = gridRows;
                gridRows = new String[columnCount - 1][gridRows[0].length];
                System.arraycopy(temp, 1, gridRows, 0, columnCount - 1);
            } else {
                gridRows = new String[0][];
            }
            // 4252 sends the first account of the list; clearForm set the selection to -1.
            if (pageState.pageCode == 4252)
                selectedIndex = 0;
        }
        return true;
    }

    /**
     * Receives the index chosen in the stock picker and passes it on to selectStock.
     */
    DialogInterface.OnClickListener stockPickDialogListener = new StockPickDialogListener(this);;

    void selectStock(int which) {
        // An index outside stockNames is ignored and keeps the previous selection. A valid index
        // is stored for submitOrder and buildTradeRequest, and the three stock fields are filled
        // from the matching gridData row.
        if ((stockNames != null) && (stockNames.length > 0))
            if ((which >= 0) && (which < stockNames.length)) {
                selectedIndex = which;
                if ((pageState.gridData != null) && (selectedIndex < pageState.gridData.length)) {
                    setTextByTag("stockrg_stockcode", pageState.gridData[selectedIndex][stockCodeIndex]);
                    setTextByTag("stockrg_stockname", pageState.gridData[selectedIndex][stockNameIndex]);
                    setTextByTag("stockrg_cancount", pageState.gridData[selectedIndex][stockVolumeIndex]);
                }
            }
    }

    /**
     * 创建面板
     */
    @Override
    public void buildLayout() {
        // Rebuilds the whole panel; titleView is created even when AppState hides the title, and
        // requestData checks it to avoid rebuilding.
        removeAllViews();
        View temp;

        titleView = createTitleView(pageState.title);
        if (!AppState.config.hideTitle)
            addView(titleView);

        ViewHelper.addFieldPanel(this, "", pageState.pageCode,appHelper);
        // 创建按钮面板
        ViewHelper.addButtonPanel(this, "commonyes", 3);
        switch (pageState.pageCode) {
        case 4252:
            temp = findViewWithTag("moneryrg_jjcode");
            // The fund code field accepts digits and a decimal point and gets the fund code
            // watcher; a view with this tag that is not an EditText gets neither.
            if (temp instanceof EditText) {
                ((EditText) temp).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                bindPasswordWatcher((EditText) temp);
            }
            // Restores the current fund code after the rebuild.
            setTextByTag("moneryrg_jjcode", fundCode);
            break;
        case 4253:
            temp = findViewWithTag("stockrg_jjcode");
            if (temp instanceof EditText) {
                ((EditText) temp).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                bindPasswordWatcher((EditText) temp);
            }
            setTextByTag("stockrg_jjcode", fundCode);
            // Only 4253 has a picker: the stock code text gets a clickable background and, when
            // tapped, opens the list or loads it.
            TextView stockCodeView = (TextView) findViewByTag("stockrg_stockcode");
            stockCodeView.setBackgroundDrawable(AppUtil.clickableBackground);
            stockCodeView.setOnClickListener(stockPickClickListener);
            break;
        }
    }
}
