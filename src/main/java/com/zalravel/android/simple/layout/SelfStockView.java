/*
 * Shows and edits the user's saved self-stock list as a draggable list page, and sends the list to
 * or fetches it from a server. The constructor copies AppState.defaultSelfStockList into
 * state.rows and state.marketCodes, and initList builds the header, list, toolbar and buttons.
 * Upload, download and sync go through a chain of calls: a menu event opens a confirm dialog,
 * onDialogResult sets pendingAction, requestData turns that into a function id, operation and
 * gridFlag, buildRequest fills the packet, and onResponse parses the reply into state. Deleting or
 * pinning an item edits the shared AppState list, saves it, and starts a single-stock request.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.DragListView;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.QuoteListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Page that keeps the list rows and AppState.defaultSelfStockList in the same order, so a position
 * in one is the same position in the other.
 */
public class SelfStockView extends BasePage {

    // Action confirmed in the last dialog; consumed by requestData()
    public int pendingAction = 0;
    /**
     * Set by requestData to 0, 2 or 3 and passed through buildGridRequest to buildQueryBytes.
     */
    public int gridFlag = 0;
    /**
     * Becomes true only when sync dialog result 3 is confirmed, and is cleared by the upload and
     * download events and by item delete or pin. While true, onResponse parses function 55 as
     * synced stocks, buildList reads codes from column 1 and rebuilds the shared list, and
     * buildGridRequest passes 1000 instead of 0.
     */
    public boolean syncing;
    /**
     * Chosen by requestData for function 55. Operations 1 and 2 send the whole stored list, and
     * operation 3 sends only stockCode and marketNo. onResponse branches on the same value.
     */
    public int operation;

    /**
     * Set only by buildCompactHeader; initList calls that builder just before it subtracts this
     * value from the frame, so the value is current when used.
     */
    private int headerHeight = 0;

    // Frame before the header heights are taken off, and the reduced frame made from it.
    private PageConfig frameConfig;
    private PageConfig listConfig;

    /**
     * Taken from the last clicked or pinned item. For operation 3, buildRequest sends code
     * "600000" with market "1" as "600000|1,".
     */
    public String stockCode;
    public String marketNo;

    /**
     * pageType is set from the orientation argument. Rows are copied from the saved list as
     * [shortName, code] with the market kept separately, and then the bar height, view tree and
     * title are built in that order.
     */
    public SelfStockView(Activity c, View v, int orientation, PageConfig cfg) {
        super(c, v, cfg, orientation, true);
        state.pageType = orientation;
        config = adjustFrame(true, config);
        this.setBackgroundColor(AppUtil.bgColor);
        if (AppUtil.isEmpty(AppState.defaultSelfStockList)) uiManager.loadDefaultSelfStocks();
        // Checked again because loadDefaultSelfStocks can still leave the list empty; in that case
        // state.rows is left as the base page set it.
        if (!AppUtil.isEmpty(AppState.defaultSelfStockList)) {
            int count = AppState.defaultSelfStockList.size();
            state.rows = new String[count][2];
            state.marketCodes = new String[count];
            for (int i = 0; i < count; i++) {
                StockKey k = (StockKey) AppState.defaultSelfStockList.elementAt(i);
                state.rows[i][0] = k.shortName;
                state.rows[i][1] = k.code;
                state.marketCodes[i] = String.valueOf(k.market);
            }
        }
        loadBarHeight();
        initList();
        refreshTitle();
    }

    /**
     * initList runs again so that a new adapter is bound to the fresh empty items list; clearing
     * items alone would leave the old adapter showing stale rows.
     */
    private void clearList() {
        uiManager.clearDefaultSelfStock();
        items = new ArrayList();
        initList();
    }

    /**
     * Four cells with weights 1:3:1:1. A 600-pixel row splits into 100, 300, 100 and 100, before
     * the name cell's left padding.
     */
    private LinearLayout buildTableHeader() {
        LinearLayout wrap = new LinearLayout(getContext());
        wrap.setLayoutParams(new LinearLayout.LayoutParams(-1, AppState.getRowHeight()));
        wrap.setOrientation(1);
        wrap.setBackgroundResource(AppUtil.getResourceId(getContext(), "tzt_tableheadbg"));
        LinearLayout inner = new LinearLayout(getContext());
        inner.setLayoutParams(new LinearLayout.LayoutParams(-1, uiManager.dp(40)));
        inner.setOrientation(0);
        inner.setGravity(17);

        LinearLayout.LayoutParams cellNo = new LinearLayout.LayoutParams(0, -2);
        cellNo.weight = 1.0f;
        TextView empty1 = createTextView("", -1, uiManager.textSize, 0, 0, AppUtil.textColor);
        empty1.setLayoutParams(cellNo);

        LinearLayout.LayoutParams cellName = new LinearLayout.LayoutParams(0, -2);
        TextView nameCol = createTextView("名称代码", -1, uiManager.textSize, 0, 0, AppUtil.textColor);
        nameCol.setGravity(Gravity.LEFT | 16);
        cellName.weight = 3.0f;
        nameCol.setLayoutParams(cellName);
        nameCol.setPadding(uiManager.dp(30), 0, 0, 0);

        LinearLayout.LayoutParams cellTop = new LinearLayout.LayoutParams(0, -2);
        TextView topCol = createTextView("置顶", -1, uiManager.textSize, 0, 0, AppUtil.textColor);
        topCol.setGravity(17);
        cellTop.weight = 1.0f;
        topCol.setLayoutParams(cellTop);

        LinearLayout.LayoutParams cellDrag = new LinearLayout.LayoutParams(0, -2);
        TextView dragCol = createTextView("拖动", -1, uiManager.textSize, 0, 0, AppUtil.textColor);
        dragCol.setGravity(17);
        cellDrag.weight = 1.0f;
        dragCol.setLayoutParams(cellDrag);

        inner.addView(empty1);
        inner.addView(nameCol);
        inner.addView(topCol);
        inner.addView(dragCol);
        wrap.addView(inner);
        return wrap;
    }

    /**
     * Widths are 2/10, 3/10, 3/10 and 2/10 of the page width; 480 gives 96, 144, 144 and 96.
     * Multiplying before dividing keeps small widths from dropping to zero. The builder also
     * records headerHeight, which initList relies on.
     */
    private LinearLayout buildCompactHeader() {
        int spacing = getPageWidth() * 2 / 10;
        int cellWidth = getPageWidth() * 3 / 10;
        headerHeight = AppState.getRowHeight();
        LinearLayout row = new LinearLayout(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(-1, headerHeight));
        row.setOrientation(0);
        row.setPadding(uiManager.dp(8), uiManager.dp(5), uiManager.dp(8), uiManager.dp(5));
        row.setGravity(17);
        TextView col1 = createTextView("", -1, uiManager.textSize, spacing, 0, AppUtil.textColor);
        TextView col2 = createTextView("名称", -1, uiManager.textSize, cellWidth, 0, AppUtil.textColor);
        col2.setGravity(Gravity.LEFT | 16);
        TextView col3 = createTextView("代码", -1, uiManager.textSize, cellWidth, 0, AppUtil.textColor);
        col3.setGravity(Gravity.LEFT | 16);
        TextView col4 = createTextView("拖动", -1, uiManager.textSize, spacing, 0, AppUtil.textColor);
        col4.setGravity(Gravity.LEFT | 16);
        row.addView(col1);
        row.addView(col2);
        row.addView(col3);
        row.addView(col4);
        return row;
    }

    /**
     * Sends the whole saved list as "Grid", with MaxCount set to its size and the start position
     * reset to 0. The rest of the parameters are fixed. The method returns null on both paths, so
     * the request is carried only by the packet parameters.
     */
    private byte[] buildSetRecentStockRequest(RequestPacket packet) {
        if (AppUtil.isEmpty(AppState.defaultSelfStockList)) uiManager.loadDefaultSelfStocks();
        Vector stockList = AppState.defaultSelfStockList;
        String list = uiManager.joinEntries(stockList);
        try {
            packet.reset();
            state.startPos = 0;
            packet.putParam("StartPos", String.valueOf(state.startPos));
            packet.putParam("MaxCount", String.valueOf(AppState.defaultSelfStockList.size()));
            packet.putParam("Grid", list);
            packet.putParam("StockIndex", "1");
            packet.putParam("DeviceType", "1");
            packet.putParam("AccountIndex", "9");
            packet.putParam("Direction", "0");
            packet.putParam("NewMarketNo", "1");
            // Logs the joined list string for tracing.
            LogUtil.log("stockList", new StringBuilder(String.valueOf(list)).append("====setRecentStock()").toString());
            return null;
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.getStackTrace(e));
            return null;
        }
    }

    /**
     * Account comes from the connection's "fund_account" when that is non-blank. Otherwise, if the
     * user is logged in, it falls back to uiManager.accountNumber, and if not it stays "". The pid
     * value sent under "price" prefers uiManager.pid and falls back to the connection's "pid".
     */
    private byte[] buildAccountQueryRequest(RequestPacket packet) {
        try {
            packet.reset();
            packet.putParam("StartPos", String.valueOf(state.startPos));
            packet.putParam("MaxCount", "1000");
            packet.putParam("ErrorNo", "0");
            packet.putParam("AccountType", "10");
            String a = "";
            if (uiManager.connectionManager != null && !AppUtil.isBlank(uiManager.connectionManager.getValue("fund_account"))) {
                a = uiManager.connectionManager.getValue("fund_account");
            }
            if (AppUtil.isBlank(a) && AppState.loggedIn) {
                a = uiManager.accountNumber;
            }
            packet.putParam("Account", a);
            String pid = "";
            if (AppUtil.isBlank(uiManager.pid)) {
                pid = uiManager.connectionManager.getValue("pid");
            } else {
                pid = uiManager.pid;
            }
            packet.putParam("price", pid);
            packet.putParam("Title", "QBA");
            return null;
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.getStackTrace(e));
            return null;
        }
    }

    /**
     * Dispatches on function id. Operations 1 and 2 share buildGridRequest and differ only in
     * gridFlag and syncing, while operation 3 queries one stock with flag 1. Any unlisted id or
     * operation returns null.
     */
    @Override
    public byte[] buildRequest(RequestPacket packet) {
        switch (packet.functionId) {
            case 55:
                if (operation == 1) return buildGridRequest(packet);
                if (operation == 3) {
                    return uiManager.buildQueryBytes(packet, new StringBuilder(String.valueOf(stockCode.trim())).append("|").append(marketNo).append(",").toString(), 1, 0);
                }
                if (operation == 2) {
                    return buildGridRequest(packet);
                }
                return null;
            case 56:
                return buildAccountQueryRequest(packet);
            case 60:
                return buildSetRecentStockRequest(packet);
            default:
                return null;
        }
    }

    /**
     * Clears loading before branching. For function 55, a sync reply is parsed into the shared
     * list, and a plain upload reply (operation 1) only shows the server message in dialog 941. A
     * single-stock reply (operation 3) is handed to uiManager.
     */
    @Override
    public synchronized void onResponse(RequestPacket a) {
        loading = false;
        switch (a.functionId) {
            case 55:
                if (syncing) {
                    parseSyncedStocks(a);
                    loading = false;
                    showDialog(941, "", a.message, 1);
                    break;
                } else if (operation == 3) {
                    loading = false;
                    // The operation 1 and 3 branches return early, so they skip onRequestDone, the
                    // title refresh and afterResponse.
                    uiManager.handleResponse(a, this);
                    return;
                } else if (operation == 1) {
                    loading = false;
                    showDialog(941, "", a.message, 1);
                    return;
                }
                break;
            case 56:
                parseStockRows(a);
                // Emptied right after parsing; buildList in mode 56 refills it from the parsed
                // rows and then saves it.
                AppState.defaultSelfStockList = new Vector();
                // Inside case 56 the function id is always 56, so this test reduces to not
                // syncing.
                if (!syncing && (a.functionId == 89 || a.functionId == 56)) {
                    showDialog(a.functionId, "", "自选股下载成功.", 3);
                }
                break;
            case 60:
                parseStockList(a);
                break;
        }
        // Reached for function 60, for sync replies, for 56, and for unlisted ids.
        onRequestDone(a.functionId);
        if (uiManager.needsRefresh(state.pageType, a)) refreshTitle();
        afterResponse();
    }

    /**
     * Turns state.rows into list items. Mode 89 and sync start from an empty shared list, and
     * modes 56 and sync rebuild and save it from the rows.
     */
    @Override
    public void buildList(int mode) {
        if (mode == 89 || syncing) AppState.defaultSelfStockList = new Vector();
        items = new ArrayList();
        int cellWidth = getPageWidth() * 2 / 10;
        int barWidth = getPageWidth() * 3 / 10;
        // the first row of a recent-stock reply is skipped, so later rows shift by one
        int recentOffset = 0;
        for (int i = 0; i < state.rows.length; i++) {
            ListItem item = new ListItem();
            item.color1 = AppUtil.textColor;
            String addr = state.rows[i][0];
            // The column count is taken from the first row for every row, so each row's code is
            // read as if all rows had the same width; for the two-column rows made by the
            // constructor or parseStockRows, this is column 1.
            String x = state.rows[i][state.rows[0].length - 1];
            if (mode == 60) {
                if (i == 0) {
                    recentOffset = 1;
                    continue;
                }
                // Keeps the text after the first dot, so "1.ABC" becomes "ABC"; with no dot,
                // indexOf gives -1 and the whole string is kept.
                int dot = addr.indexOf(".");
                addr = addr.substring(dot + 1, addr.length());
            }
            item.name = addr;
            item.col2Width = barWidth;
            if (syncing) x = state.rows[i][1];
            item.code = x;
            item.col2Width = barWidth;
            item.textSize = uiManager.textSize;
            item.col1Width = cellWidth;
            item.spacing = uiManager.getGridSpacing();
            item.codeColor = AppUtil.textColor;
            item.dragColor = AppUtil.lineColor;
            // In mode 60, row 3 reads marketCodes[2]. When syncing, parseSyncedStocks fills one
            // market per row, so the index is used unshifted.
            String market = state.marketCodes[syncing ? i : i - recentOffset];
            item.market = market;
            if (mode == 56 || syncing) {
                // Each row's key is passed to removeFrom on the shared list before being appended,
                // so the list is rebuilt in row order.
                StockKey k = new StockKey(item.name, item.code, item.market);
                k.removeFrom(AppState.defaultSelfStockList);
                AppState.defaultSelfStockList.add(k);
            }
            items.add(item);
        }
        // Only download and sync persist the rebuilt list; other modes only redraw.
        if (mode == 56 || syncing) {
            uiManager.saveEntries(AppState.defaultSelfStockList, 25, false);
        }
        updateList();
        loadBarHeight();
        refreshLayout();
    }

    /**
     * Nothing is shown when responseCode is -1 or the text is blank. A negative packet error code
     * shows a dialog keyed by page type, and any other error code goes to showResult.
     */
    @Override
    public void onRequestError(String result, int responseCode, RequestPacket packet) {
        if (loading) showLoading(false, true, 100);
        if (responseCode != -1 && !AppUtil.isBlank(result)) {
            if (packet.errorCode < 0) {
                showDialog(state.pageType, "", result, 3);
            } else {
                showResult(result, responseCode);
            }
        }
    }

    @Override
    public void handleEvent(ActionEvent e) {
        // For config kind 1100 with no mobile code, every event is replaced by login prompt 2050.
        if (AppState.config.kind == 1100 && AppState.mobileCode.equals("")) {
            showLoginPrompt(2050, false);
            return;
        }
        switch (e.code) {
            case 1517:
                clearList();
                return;
            case 1519:
                // Upload and download clear syncing; sync leaves it, because confirming its dialog
                // sets it to true.
                syncing = false;
                confirmUpload(e.code);
                return;
            case 1520:
                syncing = false;
                confirmDownload(e.code);
                return;
            case 1521:
                confirmSync(e.code);
                return;
            default:
                super.handleEvent(e);
                return;
        }
    }

    /**
     * With pendingAction 0 on pages 1518 and 2118, this sends no packet.
     */
    @Override
    public void enterPage(boolean focus) {
        super.enterPage(focus);
        requestData(focus);
    }

    /**
     * Removes the item from both the saved list and the adapter, and saves the result. Then,
     * outside special mode, it sends a single-stock request (pendingAction 4 leads to operation 3)
     * using the code and market captured before removal.
     */
    @Override
    public void onItemClicked(ListItem l) {
        if (items != null) {
            stockCode = l.code;
            marketNo = l.market;
            StockKey k = new StockKey(l.name, stockCode, marketNo);
            k.removeFrom(AppState.defaultSelfStockList);
            uiManager.saveEntries(AppState.defaultSelfStockList, 25, false);
            items.remove(l);
            adapter.notifyDataSetChanged();
            if (uiManager.isNotSpecialMode() && !AppUtil.isBlank(stockCode)) {
                pendingAction = 4;
                syncing = false;
                requestData(true);
            }
        }
    }

    /**
     * Requires the saved list to be longer than index and moves that entry to the front of both
     * lists; with [A,B,C,D,E] and index 3, the result is [D,A,B,C,E]. Unlike a click, the
     * follow-up request does not check special mode.
     */
    @Override
    public void onItemPinned(ListItem l, int index) {
        if (items != null && AppState.defaultSelfStockList != null && AppState.defaultSelfStockList.size() > index) {
            stockCode = l.code;
            marketNo = l.market;
            StockKey k = new StockKey(l.name, stockCode, marketNo);
            AppState.defaultSelfStockList.remove(index);
            AppState.defaultSelfStockList.add(0, k);
            uiManager.saveEntries(AppState.defaultSelfStockList, 25, false);
            items.remove(index);
            items.add(0, l);
            adapter.notifyDataSetChanged();
            if (!AppUtil.isBlank(stockCode)) {
                pendingAction = 4;
                syncing = false;
                requestData(true);
            }
        }
    }

    @Override
    public void onDialogResult(int result, int responseCode, String extra) {
        // Only responseCode 23 carries a choice. Results 1, 2 and 3 match the dialog ids used by
        // confirmDownload, confirmUpload and confirmSync.
        if (responseCode == 23) {
            switch (result) {
                case 1:
                    pendingAction = 1;
                    requestData(false);
                    return;
                case 2:
                    pendingAction = 2;
                    requestData(false);
                    return;
                case 3:
                    pendingAction = 3;
                    syncing = true;
                    requestData(false);
                    return;
                case 2050:
                    showLoginPrompt(result, false);
                    return;
                default:
                    return;
            }
        } else {
            // Any other response drops the pending action, so a later requestData sends nothing.
            pendingAction = 0;
        }
    }

    /**
     * Page 1001 always sends function 89. Pages 1518 and 2118 map pendingAction as follows: 1
     * sends 56, 2 sends 55 as operation 1 with flag 2, 3 sends 55 as operation 2 with flag 3, and
     * 4 sends 55 as operation 3 with flag 0.
     */
    @Override
    public void requestData(boolean async) {
        loading = true;
        RequestPacket d = null;
        switch (state.pageType) {
            case 1001:
                d = new RequestPacket(89, 0, this);
                break;
            case 1518:
            case 2118:
                if (pendingAction == 0) {
                    gridFlag = 0;
                    try {
                        // With no action pending, no request is sent; onRequestDone is called with
                        // the function id of an unsent packet, and any exception is ignored.
                        onRequestDone(new RequestPacket(0, 0, this).functionId);
                    } catch (Exception e) {
                    }
                } else if (pendingAction == 1) {
                    gridFlag = 0;
                    d = new RequestPacket(56, 0, this);
                } else if (pendingAction == 2) {
                    gridFlag = 2;
                    operation = 1;
                    d = new RequestPacket(55, 0, this);
                } else if (pendingAction == 3) {
                    gridFlag = 3;
                    operation = 2;
                    d = new RequestPacket(55, 0, this);
                } else if (pendingAction == 4) {
                    gridFlag = 0;
                    operation = 3;
                    d = new RequestPacket(55, 0, this);
                }
                // Reset after every dispatch, so each confirmed action is sent once.
                pendingAction = 0;
                break;
        }
        if (d != null) {
            d.async = async;
            d.send();
        }
    }

    /**
     * Sends the whole saved list joined by uiManager, with gridFlag from requestData.
     */
    public byte[] buildGridRequest(RequestPacket a) {
        String s = uiManager.joinEntries(AppState.defaultSelfStockList);
        return uiManager.buildQueryBytes(a, s, gridFlag, syncing ? 1000 : 0);
    }

    /**
     * MaxCount and ErrorNo are read, and ErrorNo is used as the row count. A count of zero or
     * less, or an empty grid, leaves rows and markets unchanged. Markets come from "DeviceType"
     * split on '|' (for example "1|2|1" gives three entries) or default to "0", and a non-empty
     * "NewMarketNo" replaces them. Every path returns true.
     */
    protected boolean parseStockList(RequestPacket a) {
        state.maxCount = a.reply.getInt("MaxCount");
        state.rowCount = a.reply.getInt("ErrorNo");
        if (state.rowCount <= 0) return true;
        String sg = a.reply.getString("Grid");
        if (sg == null || sg.equals("")) return true;
        state.rows = RequestPacket.parseGridMatrix(sg, state.rowCount);
        String s3 = a.reply.getString("DeviceType");
        if (s3 == null || s3.equals("")) {
            state.marketCodes = new String[state.rowCount];
            Arrays.fill(state.marketCodes, "0");
        } else {
            state.marketCodes = AppUtil.split(s3, '|');
        }
        String s4 = a.reply.getString("NewMarketNo");
        if (s4 != null && !s4.equals("")) {
            state.marketCodes = AppUtil.split(s4, '|');
        }
        return true;
    }

    /**
     * Keeps columns 0 and 1 of each grid row as name and code, and takes column 2 as the market,
     * so each non-null row needs at least three columns. Null grid rows leave null entries at that
     * index.
     */
    protected boolean parseStockRows(RequestPacket a) {
        this.state.maxCount = a.reply.getInt("MaxCount");
        this.state.rowCount = a.reply.getInt("ErrorNo");
        if (this.state.rowCount <= 0) return true;
        String sg = a.reply.getString("Grid");
        if (sg == null || sg.equals("")) return true;
        String[][] grid = RequestPacket.parseGridMatrix(sg, this.state.rowCount);
        if (grid == null) return true;
        this.state.rows = new String[grid.length][2];
        this.state.marketCodes = new String[grid.length];
        for (int i = 0; i < grid.length; i++) {
            if (grid[i] != null) {
                this.state.rows[i][0] = grid[i][0];
                this.state.rows[i][1] = grid[i][1];
                this.state.marketCodes[i] = grid[i][2];
            }
        }
        return true;
    }

    /**
     * Unlike the other parsers, this one does not stop when ErrorNo is zero or less; it recounts
     * rows from the grid itself. The shared list is cleared and refilled only when at least one
     * row is parsed, and only then is refreshDefaultSelfStock called.
     */
    protected boolean parseSyncedStocks(RequestPacket a) {
        state.maxCount = a.reply.getInt("MaxCount");
        state.rowCount = a.reply.getInt("ErrorNo");
        String sg = a.reply.getString("Grid");
        if (sg == null || sg.equals("")) return true;
        state.rowCount = RequestPacket.countGridRows(sg, 13);
        state.rows = RequestPacket.parseGridMatrix(sg, state.rowCount);
        state.marketCodes = new String[state.rows.length];
        Arrays.fill(state.marketCodes, "0");
        if (state.rows.length > 0) {
            AppState.defaultSelfStockList.clear();
            for (int i = 0; i < state.rows.length; i++) {
                StockKey k = new StockKey(state.rows[i][0], state.rows[i][1], state.rows[i][2]);
                state.marketCodes[i] = state.rows[i][2];
                AppState.defaultSelfStockList.add(k);
            }
            uiManager.refreshDefaultSelfStock();
        }
        return true;
    }

    /**
     * Only compact mode sets the title here; otherwise initList builds its own title row.
     */
    @Override
    public void refreshTitle() {
        if (AppState.config.compactMode) {
            state.title = "编辑自选";
            showTitle();
        }
    }

    public void showTitle() {
        showTitle(state.title, "", "");
    }

    // Returns true when the user is logged in; otherwise opens the login page
    public boolean ensureLoggedIn(int menuId) {
        // Returns true only when checkFeatureAccess returns false and isNotSpecialMode returns
        // true. When checkFeatureAccess returns true, the method returns false without opening
        // anything.
        boolean loggedIn = false;
        if (!AppState.checkFeatureAccess(menuId, this)) {
            if (!uiManager.isNotSpecialMode()) {
                // The page type is cached before the login prompt or login page opens. In compact
                // mode a prompt is shown, otherwise a page is opened, with id 2050 when a mobile
                // account exists and 2001 when it does not.
                AppState.setCachedOrientation(state.pageType);
                if (AppState.config.compactMode) {
                    if (AppState.hasMobileAccount) {
                        showLoginPrompt(2050, true);
                    } else {
                        showLoginPrompt(2001, true);
                    }
                } else if (AppState.hasMobileAccount) {
                    uiManager.openPage(2050, null, null, uiManager.getController(sourceId));
                } else {
                    uiManager.openPage(2001, null, null, uiManager.getController(sourceId));
                }
            } else {
                loggedIn = true;
            }
        }
        return loggedIn;
    }

    /**
     * Dialog id 1 comes back as result 1, which becomes pendingAction 1 and then function 56.
     */
    public void confirmDownload(int menuId) {
        if (ensureLoggedIn(menuId)) {
            if (!uiManager.isPageRestricted(state.pageType, false, uiManager.getController(sourceId))) {
                showDialog(1, "", "确定要将服务器自选股列表下载至本地且覆盖本地自选股?", 0);
            }
        }
    }

    /**
     * Dialog id 2 comes back as result 2, which sends the whole list as operation 1.
     */
    public void confirmUpload(int menuId) {
        if (ensureLoggedIn(menuId)) {
            if (!uiManager.isPageRestricted(state.pageType, false, uiManager.getController(sourceId))) {
                showDialog(2, "", "确定要将本地自选股列表上传至服务器且覆盖服务器原有列表?", 0);
            }
        }
    }

    /**
     * Dialog id 3 comes back as result 3, which sets syncing and sends operation 2.
     */
    public void confirmSync(int menuId) {
        if (ensureLoggedIn(menuId)) {
            if (!uiManager.isPageRestricted(state.pageType, false, uiManager.getController(sourceId))) {
                showDialog(3, "", "确定要将此账户在其他客户端上的自选股进行同步?", 0);
            }
        }
    }

    @Override
    public void loadBarHeight() {
        // Reads setting "editselfstockbar" with a default of 3, scaled by AppUtil.scaleHeight.
        barHeight = AppUtil.scaleHeight(AppState.getSettings().getInt("editselfstockbar", 3));
    }

    /**
     * Rebuilds the whole view tree from scratch and shrinks config to leave room for the header
     * rows.
     */
    @Override
    public void initList() {
        removeAllViews();
        // If config is still the reduced frame from a previous call, the saved full frame is
        // reused, so calling initList again does not shrink the list twice.
        if (config != listConfig) frameConfig = config;
        if (!AppState.config.compactMode) {
            // With bottom 800, row height 50 and title height 60, the list bottom becomes 800 -
            // 100 - 60 = 640.
            config = new PageConfig(frameConfig.left, frameConfig.top, frameConfig.right, (frameConfig.bottom - (AppState.getRowHeight() * 2)) - AppState.getTitleHeight());
            LinearLayout tp = new LinearLayout(getContext());
            tp.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), AppState.getRowHeight()));
            tp.setGravity(17);
            tp.setOrientation(0);
            tp.setPadding(0, gap, 0, 0);
            int tw = getPageWidth() - (gap * 2);
            titleView = createTextView("编辑自选", -1, uiManager.textSize, tw, 3);
            titleView.setTextColor(-256);
            titleView.setTextSize(22.0f);
            titleView.setGravity(17);
            tp.addView(titleView);
            addView(tp);
            footerRow = createToolBar();
            footerRow.setPadding(0, gap, 0, gap);
            if (footerRow != null) addView(footerRow);
        } else {
            setOrientation(1);
            switch (AppState.config.kind) {
                case 1300:
                case 3300:
                    addView(buildTableHeader());
                    // With the same numbers and gap 5, the bottom becomes 800 - 50 - 60 + 5 = 695.
                    config = new PageConfig(frameConfig.left, frameConfig.top, frameConfig.right, frameConfig.bottom - AppState.getRowHeight() - AppState.getTitleHeight() + gap);
                    break;
                default:
                    addView(buildCompactHeader());
                    // headerHeight equals the row height, so 800 - 50 - 50 = 700.
                    config = new PageConfig(frameConfig.left, frameConfig.top, frameConfig.right, frameConfig.bottom - AppState.getRowHeight() - headerHeight);
                    break;
            }
        }
        listConfig = config;
        listView = new DragListView(AppState.activity, this);
        listView.setLayoutParams(new LinearLayout.LayoutParams(-1, config.getListHeight()));
        listView.setRefreshFlag(refreshFlag);
        // Ensures the adapter receives a list even on the first build.
        if(items == null) items = new ArrayList();
        adapter = new QuoteListAdapter(AppState.activity, listView, items, state.pageType);
        listView.setAdapter(adapter);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setAnimation(null);
        addView(listView);
        // A progress row is added only when there are no items, outside compact mode, and when a
        // controller exists; it starts hidden.
        if (items.size() <= 0 && !AppState.config.compactMode && uiManager.getController(sourceId) != null) {
            progressLayout = createRow(-1, 0);
            ProgressBar bar = new ProgressBar(getContext());
            bar.setMinimumWidth(uiManager.getController(sourceId).iconSize);
            bar.setMinimumHeight(uiManager.getController(sourceId).iconSize);
            progressLayout.addView(bar);
            addView(progressLayout);
            progressLayout.setVisibility(8);
        }
        if (AppState.config.compactMode) {
            int bgColor = AppUtil.bgColor;
            switch (AppState.config.kind) {
                case 1300:
                case 3300:
                    // Kinds 1300 and 3300 use a fixed header color instead of AppUtil.bgColor.
                    bgColor = -1710619;
                    break;
            }
            setHeaderColor(bgColor, 0);
        }
        // The action buttons appear only outside compact mode and for kinds other than 1501.
        if (!AppState.config.compactMode && AppState.config.kind != 1501) {
            LinearLayout btns = new LinearLayout(getContext());
            btns.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), AppState.getRowHeight() + (gap * 2)));
            btns.setGravity(17);
            btns.setOrientation(0);
            btns.setPadding(0, gap * 2, 0, 0);
            downloadButton = new Button(getContext());
            // Three equal buttons share one params object. Width 480 with gap 5 gives
            // (480-30)/3 = 150 each.
            int bw = (getPageWidth() - (gap * 6)) / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bw, -2);
            downloadButton.setLayoutParams(params);
            downloadButton.setGravity(17);
            downloadButton.setBackgroundResource(AppUtil.getResourceId(getContext(), "tzt_buttondownbg"));
            downloadButton.setTextSize((float) (uiManager.textSize + 2));
            downloadButton.setText("下载");
            downloadButton.setTextColor(AppState.config.getTextColor(0));
            downloadButton.setOnClickListener(new StopClickListener(this));
            uploadButton = new Button(getContext());
            uploadButton.setLayoutParams(params);
            uploadButton.setGravity(17);
            uploadButton.setBackgroundResource(AppUtil.getResourceId(getContext(), "tzt_buttondownbg"));
            uploadButton.setTextSize((float) (uiManager.textSize + 2));
            uploadButton.setText("上传");
            uploadButton.setTextColor(AppState.config.getTextColor(0));
            uploadButton.setOnClickListener(new StartClickListener(this));
            Button syncButton = new Button(getContext());
            syncButton.setLayoutParams(params);
            syncButton.setGravity(17);
            syncButton.setBackgroundResource(AppUtil.getResourceId(getContext(), "tzt_buttondownbg"));
            syncButton.setTextSize((float) (uiManager.textSize + 2));
            syncButton.setText("合并");
            syncButton.setTextColor(AppState.config.getTextColor(0));
            syncButton.setOnClickListener(new ActionClickListener(this));
            // This second toolbar goes between the list and the button row; the first toolbar sits
            // above the list.
            LinearLayout fp = createToolBar();
            fp.setPadding(0, gap, 0, gap);
            if (fp != null) addView(fp);
            btns.addView(downloadButton);
            btns.addView(uploadButton);
            // Kinds 2001 and 2502 show only the download and upload buttons.
            if (!(AppState.config.kind == 2001 || AppState.config.kind == 2502)) btns.addView(syncButton);
            addView(btns);
        }
    }
}
