/*
 * Shows a sortable quote grid for several menu codes (self-selected stocks, recently browsed,
 * rankings, indexes and market-action lists) and builds and handles the requests behind it. The
 * constructor, switchMenu and switchByAction set state.pageCode. loadSortParams then sets the sort
 * column and direction from a saved PARAM_SORT value or from per-page defaults. onDataLoaded picks
 * a request action and sends a RequestPacket, and buildRequest fills a packet's fields through one
 * of three builders. onResponse parses a reply, saves the rows through
 * ActionDispatcher.saveStockRows and calls handleResponse. The allSelfStocks flag decides whether
 * page 1516 uses the sort request (action 89) or the grid request (action 60).
 */
package com.zalravel.android.simple.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Scroller;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.GridPageView;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.BitmapIcon;
import com.zalravel.android.simple.tool.LogUtil;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Keeps paging, sort and grid data in the inherited state object, which every request builder
 * reads and onResponse and parseResponse fill.
 */
public class QuoteListPage extends GridPageView {

    /**
     * Sent as NewMarketNo only by buildStockRequest; the sort and grid builders always send the
     * fixed value "1".
     */
    public int     marketNo;

    public int     pageSize2       = 1;

    public String  deviceType;

    /**
     * True when every stock in the defaultselfstock setting is already in
     * AppState.defaultSelfStockList. It then lets pages 1001 and 1516 ask for up to 1000 rows and
     * makes page 1516 use action 89. onResponse resets it after the first ordinary reply.
     */
    public boolean allSelfStocks   = false;

    /**
     * Menu id handed to attachPage whenever the page attaches itself to its layout.
     */
    public int     defaultMenu = ActionDispatcher.defaultMenuId;

    public QuoteListPage(Activity context, View parent, int menuCode, PageConfig pageConfig) {
        super(context, parent, menuCode, pageConfig);
        // Set before any other setup, so the static reference always points at the most recently
        // constructed page.
        instance = this;

        deviceType = String.valueOf(DeviceInfo.instance.getDeviceType());

        // With no stored code the page starts with Lead "0" and stores "1". Any page built later
        // therefore takes "1", unless something else has changed lastCode.
        if (ActionDispatcher.lastCode.equals("")) {
            this.sortDirectionFlag = "0";
            ActionDispatcher.lastCode = "1";
        } else {
            sortDirectionFlag = ActionDispatcher.lastCode;
        }

        // No row is selected at first; onRowSelected ignores a negative index.
        state.rowIndex = -1;
        // Case 1208 falls through to 1505, so both read hqAction and infoString. The PARAM_SORT
        // values read here are discarded; loadSortParams reads PARAM_SORT again with false.
        switch (state.pageCode) {
            case 1009:
                AppUtil.getParam("PARAM_SORT", true);
                break;
            case 1516:
            case 1001:
                AppUtil.getParam("PARAM_SORT", true);
                AppUtil.setParam("PARAM_MENU_PAGETYPE", String.valueOf(state.pageCode));
                break;
            case 1208:

            case 1505:
                hqAction = AppUtil.parseInt(AppUtil.getParam("PARAM_HQMENUACTION", true));
                state.infoString = AppUtil.getParam("PARAM_INFOSTRING", true);
                break;
        }
        // Must run after pageCode is final, because the default sort column depends on it.
        loadSortParams();

        boolean isMyselfPage = false;

        // Only pages 1516 and 1001 show the user's own stock list.
        if (state.pageCode == 1516 || state.pageCode == 1001) {
            isMyselfPage = true;
        }

        if (isMyselfPage && (AppState.config.kind == 1600 || AppState.config.kind == 1602)) {
            AppUtil.getParam("PARAM_TITLE", true);
        }

        if (isMyselfPage && AppUtil.isEmptyVector(AppState.defaultSelfStockList)) {
            // 从系统参数中读取到缺省的自选股
            ActionDispatcher.loadDefaultSelfStocks();
        }

        // Decides allSelfStocks. The setting is reshaped so that each "|" ends a line and commas
        // become "|" separators, and the column count is taken from the unmodified text.
        if (isMyselfPage && !AppUtil.isEmpty(AppState.mobileCode) && AppState.config.kind != 1600
                        && AppState.config.kind != 1602 && AppState.config.kind != 3100
                        && AppState.config.kind != 1100 && AppState.config.kind != 1200) {

            String mobileData = AppState.getSystemSettings().getValue("defaultselfstock", 0);

            if (!AppUtil.isEmpty(mobileData)) {
                String text = mobileData.replace("|", "|\r\n").replace(",", "|");
                int colCount = RequestPacket.getColumnCount(mobileData, 124);
                String[][] rows = RequestPacket.parseGridMatrix(text, colCount);
                // The check only runs when the setting lists exactly as many rows as the stored
                // list. Each row counts at most once because of the break. For example, 3 rows
                // whose codes are all found give 3 and set the flag, while one missing code gives
                // 2 and leaves it false.
                if (rows.length == AppState.defaultSelfStockList.size()) {
                    // 统计缺省自选股中已在自选列表里的个数
                    int city = 0;
                    for (int i = 0; i < rows.length; i++) {
                        for (int j = 0; j < AppState.defaultSelfStockList.size(); j++) {
                            // Column 1 of each row is compared with the stored code, so every row
                            // needs at least two columns.
                            if (rows[i][1].equals(((StockKey) AppState.defaultSelfStockList.elementAt(j)).code)) {
                                city++;
                                break;
                            }
                        }
                    }
                    // 看查询出来的自选股与文件中的自选股个数是否相同
                    if (rows.length == city) {
                        allSelfStocks = true;
                    }
                }
            }
        }

        int iconW = 0;
        int iconH = 0;

        // Config kinds 1300 and 3300 size the sort arrows from icon ids 12 and 14; every other
        // kind uses id 2 and the default size id.
        if (AppState.config.kind != 1300 && AppState.config.kind != 3300) {
            iconW = ActionDispatcher.getIconSize(2);
            iconH = ActionDispatcher.getIconSize(ActionDispatcher.defaultIconSizeId);
        } else {
            iconW = ActionDispatcher.getIconSize(12);
            iconH = ActionDispatcher.getIconSize(14);
        }
        // Each arrow icon is built only when its field is still null, so an icon already set is
        // reused.
        if (sortIcon == null)
            sortIcon = new BitmapIcon(AppState.activity, AppUtil.getResourceId(getContext(), "tztthirdpoint"), iconW, iconH);
        if (sortIconUp == null)
            sortIconUp = new BitmapIcon(AppState.activity, AppUtil.getResourceId(getContext(), "tztthirdpointup"), iconW, iconH);
        if (sortIconDown == null)
            sortIconDown = new BitmapIcon(AppState.activity, AppUtil.getResourceId(getContext(), "tztthirdpointdown"), iconW, iconH);

        // Attaches only when no layout exists yet and AppState.getRowHeight returns true for this
        // page code.
        if (this.layout == null && AppState.getRowHeight(state.pageCode)) {
            attachPage(this, defaultMenu);
        }
        initTitle();

    }

    /**
     * Page 1001 has its stock index forced to 56 before every request; other pages keep whatever
     * state.stockIndex holds.
     */
    private void resetStockIndex() {
        switch (state.pageCode) {
            case 1001:
                // 重设股票下标
                state.stockIndex = 56;
                break;
        }
    }

    /**
     * 将排序的请求封装成数据包
     * 
     * @param requestPacket
     *            数据包
     * @return
     */
    private byte[] buildSortRequest(com.zalravel.android.simple.app.RequestPacket requestPacket) {
        // Fills the packet in place. Pages 1001 and 1516 send ErrorNo "0" and every other page
        // sends an empty string. MaxCount is pageSize unless allSelfStocks lifts it to 1000 on
        // those two pages.
        String sMarketCodeValue = "";
        try {
            requestPacket.clear();

            requestPacket.put("StartPos", String.valueOf(state.startPos));
            int maxCount = pageSize;
            if (state.pageCode == 1001 || state.pageCode == 1516) {
                sMarketCodeValue = "0";
                if (allSelfStocks) {
                    maxCount = 1000;
                }
            }

            requestPacket.put("MaxCount", String.valueOf(maxCount)); // 自选是1000条
            requestPacket.put("ErrorNo", String.valueOf(sMarketCodeValue));
            requestPacket.put("StockIndex", String.valueOf(state.stockIndex)); // 股票位置
            requestPacket.put("AccountIndex", String.valueOf(state.sortColumn)); // 排序项
            requestPacket.put("DeviceType", deviceType);

            requestPacket.put("Direction", String.valueOf(state.sortDirection)); // 升序降序标志
            requestPacket.put("Lead", sortDirectionFlag);
            requestPacket.put("NewMarketNo", "1");

            // Only config kinds 1600 and 1602 add the account, and only on action 89.
            if ((AppState.config.kind == 1600 || AppState.config.kind == 1602)
                            && requestPacket.action == 89) {
                requestPacket.put("Account", ActionDispatcher.account);
            }
            LogUtil.log("m_nSortStartPos", String.valueOf(state.startPos));
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTraceOf(e));
        }
        LogUtil.log("TableSort", "d.m_nSortType=" + state.sortColumn);
        LogUtil.log("TableSort", "d.m_nUpDown=" + state.sortDirection);

        // The request content travels in the packet fields, so the return value is null on every
        // path.
        return null;
    }

    /**
     * 用户自选股/最近浏览的请求
     * 
     * @param requestPacket
     * @return
     */
    private byte[] buildGridRequest(com.zalravel.android.simple.app.RequestPacket requestPacket) {
        // stockList stays null for any page code other than 1009 and 1516 before it reaches
        // buildStockGrid.
        Vector stockList = null;

        switch (state.pageCode) {
            case 1009:
                // Recent stocks are loaded only when the list is still null. If it is then empty,
                // it is filled from the defaultselfstock setting, with one StockKey per non-null
                // row built from its first three columns.
                if (AppState.columnList == null)
                    ActionDispatcher.loadRecentStocks();
                if (AppUtil.isEmptyVector(AppState.columnList)) {
                    String mobileData = AppState.getSystemSettings().getValue("defaultselfstock", 0);
                    // 从系统参数中读取到缺省的自选股
                    if (!AppUtil.isEmpty(mobileData)) {
                        mobileData = AppUtil.cleanText(mobileData);
                        String text = mobileData.replace(",", "|");
                        int colCount = RequestPacket.getColumnCount(text, 13);
                        String[][] rows = RequestPacket.parseGridMatrix(text, colCount);
                        for (int i = 0; i < rows.length; i++) {
                            if (rows[i] != null)
                                AppState.columnList.add(new StockKey(rows[i][0], rows[i][1], rows[i][2]));
                        }
                    }
                }
                stockList = AppState.columnList;
                break;
            case 1516:
                if (AppUtil.isEmptyVector(AppState.defaultSelfStockList)) {
                    ActionDispatcher.loadSelfStocks();
                }
                stockList = AppState.defaultSelfStockList;

                break;
        }

        String requestGrid = ActionDispatcher.buildStockGrid(stockList);

        try {
            requestPacket.clear();

            requestPacket.put("StartPos", String.valueOf(state.startPos));
            requestPacket.put("MaxCount", String.valueOf(pageSize));
            requestPacket.put("Grid", requestGrid);
            // Unlike the sort request, the grid request always sends StockIndex "1" and takes its
            // rows from the Grid field.
            requestPacket.put("StockIndex", "1");
            requestPacket.put("DeviceType", deviceType);

            requestPacket.put("AccountIndex", String.valueOf(state.sortColumn)); // 排序项
            requestPacket.put("Direction", String.valueOf(state.sortDirection)); // 升序降序标志
            requestPacket.put("Lead", sortDirectionFlag);
            requestPacket.put("NewMarketNo", "1");

            LogUtil.log("stockList", requestGrid + "UserStockCanvas");
            LogUtil.log("m_nSortStartPos", String.valueOf(state.startPos));
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTraceOf(e));
        }
        LogUtil.log("TableSort", "d.m_nSortType=" + state.sortColumn);
        LogUtil.log("TableSort", "d.m_nUpDown=" + state.sortDirection);

        return null;
    }

    /**
     * 处理带上下拉方向的返回数据
     * 
     * @param packet
     * @return
     */
    private boolean handleDirectionReply(RequestPacket packet) {
        // Maps the reply's Direction field to a load mode: 1 gives 1 (pull-down), 2 gives 3
        // (pull-up), and any other value gives 2 (refresh).
        boolean isReturn = true;
        int direction = packet.response.getInt("Direction");
        // 下拉
        if (direction == 1) {
            state.loadMode = 1;// 下拉
        }
        // 上拉
        else if (direction == 2) {
            state.loadMode = 3;// 上拉
        } else {
            state.loadMode = 2;// 刷新
        }
        // Only a pull-up reply is parsed here. For example, with pageSize 20, a reply of 25 rows
        // is cut to 20 and a reply of 0 rows shows the empty message.
        if (state.loadMode == 3) {
            parseResponse(packet);

            if (state.pageRowCount == 0) {
                showMessage("处理成功，查无记录!", 3, packet);
                isReturn = false;
            } else if (state.pageRowCount > pageSize) {
                // 重设RowTotal值，避免返回的记录数超界的问题
                state.pageRowCount = pageSize;
            }
        }
        // Returns false only for an empty pull-up reply; onResponse does not use the result.
        return isReturn;
    }

    /**
     * 准备请求数据之前，初始化排序列
     */
    @Override
    public void prepareData() {
        // Every page code, listed or not, builds the sortable-column table.
        switch (state.pageCode) {
            case 1516:
            case 1009:
            default:
                buildColumnTable();
                break;
        }
    }

    @Override
    public void attach(PageConfig pageConfig, String title) {
        // A null config keeps the previous one. A new Scroller is created on every attach before
        // the layout and title are set up.
        if (pageConfig != null) {
            this.pageConfig = pageConfig;
        }
        scroller = new Scroller(getContext());
        initLayout();
        initTitle();
    }

    @Override
    public void showMessage(String info, int type, RequestPacket packet) {
        super.showMessage(info, type, packet);
    }

    /**
     * 生成请求数据包
     */
    @Override
    public byte[] buildRequest(RequestPacket packet) {
        // The stock index is reset before dispatch. Page codes not listed return null and leave
        // the packet unfilled.
        byte[] request = null;
        resetStockIndex();
        switch (state.pageCode) {
            case 1040:
            case 1041:
            case 1042:
            case 1043:
            case 1044:
            case 1045:
            case 1046:
            case 1047:
            case 1001: // 用户自选股
                request = buildSortRequest(packet);
                break;
            case 1516:
                // This choice has to match the one in onDataLoaded: action 89 goes with the sort
                // request and action 60 with the grid request.
                if (this.allSelfStocks) {
                    request = buildSortRequest(packet);
                } else {
                    request = buildGridRequest(packet);
                }
                break;
            case 1009: // 最近浏览
                request = buildGridRequest(packet);
                break;

            case 1208:
            case 1505:
            case 1008: // 指数
                request = buildStockRequest(packet);
                break;
            case 1177:
            case 1179:// 场外基金
            case 1005:// 综合排名
                request = buildSortRequest(packet);
                break;
            default:
                break;
        }
        return request;
    }

    /**
     * 把排序列和升降序写入行情信息串的第4段
     */
    public void adjustStockCode() {
        // Rewrites the fourth dot-separated part only when the string has exactly four parts. For
        // "a.b.c.d", column 7 with direction 1 gives "a.b.c.14.", direction 0 gives "a.b.c.15.",
        // and column -1 gives "a.b.c.d.".
        if (!AppUtil.isEmpty(state.infoString)) {
            String[] ss = AppUtil.split(state.infoString, '.');
            if (ss.length == 4) {
                if (state.sortColumn == -1) {
                    state.infoString = ss[0] + "." + ss[1] + "." + ss[2] + "." + ss[3] + ".";
                } else {
                    state.infoString = ss[0] + "." + ss[1] + "." + ss[2] + "."
                                    + (state.sortColumn * 2 + ((state.sortDirection + 1) % 2)) + ".";
                }
            }
        }
    }

    /**
     * 用标题和副标题刷新标题栏
     */
    public void requestTitle() {
        // Opens the title bar with the title and subtitle joined with nothing in between, and
        // empty second and third arguments.
        openMenu(state.title + state.subTitle, "", "");
    }

    /**
     * 初始化排序列表，并找出当前排序项在表头中的列号
     */
    public void buildColumnTable() {
        // Built once and reused until switchMenu or switchByAction clears it. Subtracting 1040
        // from the third field gives the sort column number, so 1081 maps to 41.
        if (sortableColumns == null) { // 变量缓存
            // { 列名, "-1", 功能号 }
            sortableColumns = new String[][] {
                            { "幅度", "-1", "1040" }, { "涨幅", "-1", "1040" }, { "涨跌幅", "-1", "1040" },
                            { "今日涨幅", "-1", "1040" }, { "今日跌幅", "-1", "1040" }, { "振幅", "-1", "1041" },
                            { "总手", "-1", "1042" }, { "量比", "-1", "1043" }, { "总额", "-1", "1044" },
                            { "委比", "-1", "1045" }, { "换手", "-1", "1046" }, { "代码", "-1", "1047" },
                            { "名称", "-1", "1047" }, { "股票名称", "-1", "1047" }, { "日期", "-1", "1047" },
                            { "股票简称", "-1", "1047" }, { "买入人数", "-1", "1047" }, { "卖出人数", "-1", "1047" },
                            { "关注人数", "-1", "1047" }, { "上涨天数", "-1", "1047" }, { "下跌天数", "-1", "1047" },
                            { "总涨幅", "-1", "1047" }, { "总跌幅", "-1", "1047" }, { "最新", "-1", "1048" },
                            { "最新价", "-1", "1048" }, { "净流入", "-1", "1081" }, { "3日涨幅", "-1", "1112" },
                            { "10日涨幅", "-1", "1113" },
                            { "增仓比例", "-1", "1090" }, { "增仓占比", "-1", "1090" }, { "排名", "-1", "1100" },
                            { "当日排名", "-1", "1100" }, { "3日排名", "-1", "1100" }, { "10日排名", "-1", "1100" }
            };
        }

        int json;// sortedColumn的中间值
        // Once a header column is known and Lead is not "0", the earlier match is kept.
        if (sortedColumn >= 0 && !sortDirectionFlag.equals("0")) {
            return; // 已经选择了排序列
        }

        // Entries are tried in table order. For example, sortColumn 7 matches every 1047 entry,
        // and the first label found exactly in the header row state.gridData[0] sets sortedColumn
        // to that header's index. If no label matches, sortedColumn stays unchanged.
        for (int i = 0; i < sortableColumns.length; i++) {
            // -1040是为了配合前面的索引
            if (state.sortColumn == (json = AppUtil.parseInt(sortableColumns[i][2]) - 1040)) {
                for (int k = 0; k < state.gridData[0].length; k++) {
                    if (sortableColumns[i][0].equals(state.gridData[0][k])) {
                        sortedColumn = k;
                        return;
                    }
                }
            }
        }
        return;
    }

    /**
     * 加载缺省的排序参数
     */
    public void loadSortParams() {
        // A missing or unreadable PARAM_SORT falls back to -1 and selects the per-page defaults.
        int json = AppUtil.toInt(AppUtil.getParam("PARAM_SORT", false), -1);

        // 如果无操作，加载缺省的排序
        if (json <= -1) {
            // Page codes not listed keep their current sort. Cases that set only the column keep
            // the previous direction.
            switch (state.pageCode) {
                case 1001: // 用户自选股
                    state.sortColumn = 7;
                    break;
                case 1009: // 最近浏览
                    state.sortColumn = 9;
                    state.sortDirection = 0;
                    break;
                case 1516:
                    state.sortColumn = 9;
                    state.sortDirection = 1;
                    break;
                case 1007: // 全球市场
                    state.sortColumn = 7;
                    break;
                case 1008: // 指数
                    state.sortColumn = 7;
                    state.sortDirection = 1;
                    break;
                case 1208:
                case 1505:
                    state.sortColumn = 0;
                    state.sortDirection = 1;
                    break;
                case 1173:
                case 1175:
                    state.sortColumn = 7;
                    break;
                case 1040: // rankings by the column of their type (1040 涨幅 ... 1047 代码)
                case 1041:
                case 1042:
                case 1043:
                case 1044:
                case 1045:
                case 1046:
                case 1047:
                    // Each ranking page sorts by its own column, so 1043 gives column 3.
                    state.sortColumn = state.pageCode - 1040;
                    state.sortDirection = 1;
                    break;
                default:
                    break;
            }
        } else {
            // For example, 150000 becomes 15, is written back to PARAM_SORT and clears Lead.
            // Exactly 10000 is not reduced and gives column 5000.
            if (json > 10000) { // 大于10000时清掉Lead并还原排序值
                this.sortDirectionFlag = "0";
                json = json / 10000;
                AppUtil.setParam("PARAM_SORT", "" + json);
            }
            // 设置排序列号
            state.sortColumn = (short) (json / 2);
            // 设置升降序 方向
            state.sortDirection = (short) (json % 2);
        }
    }

    @Override
    public void switchMenu(int menuCode) {
        // A negative code is ignored. Otherwise the cached column table and the matched header
        // column are cleared so buildColumnTable searches again. Paging restarts at 0 before a new
        // request is sent.
        if (menuCode >= 0) {
            state.pageCode = menuCode;
            sortableColumns = null;
            sortedColumn = -1;
            loadSortParams();
            state.startPos = 0;
            backwardPaging = false;
            pendingDateRange = true;
            onDataLoaded(false);
            // The title parameter replaces the current title only when it is non-empty, and only
            // after the request has been sent.
            String title = AppUtil.getParam("PARAM_TITLE", true);
            if (!AppUtil.isEmpty(title)) {
                state.title = title;
            }
            initTitle();
        }
    }

    @Override
    public synchronized void onResponse(RequestPacket packet) {

        // Actions 20191 to 20199 and the range 20600 to 20699 carry a pull direction. Every other
        // action is parsed directly.
        switch (packet.action) {
            case 20191:
            case 20192:
            case 20193:
            case 20194:
            case 20195:
            case 20196:
            case 20197:
            case 20198:
            case 20199:
                handleDirectionReply(packet);
                break;
            default:
                // 206xx协议同样带回上下拉方向
                if (packet.action >= 20600 && packet.action <= 20699) {
                    handleDirectionReply(packet);
                } else {// 其余组包默认处理
                    parseResponse(packet);
                    // The flag is cleared first, so later requests on page 1516 use the grid path.
                    // Each data row from index 1 becomes a key from its first column, its last
                    // column and extraValues[i - 1], and is added only if not already stored.
                    if (allSelfStocks) {
                        allSelfStocks = false;// 操作完毕后恢复此变量为缺省值
                        if (state.gridData != null) {
                            for (int i = 1; i < state.gridData.length; i++) {
                                StockKey stockKey = new StockKey(state.gridData[i][0], state.gridData[i][state.gridData[i].length - 1], state.extraValues[i - 1]);
                                if (!stockKey.contains(AppState.defaultSelfStockList))
                                    AppState.defaultSelfStockList.addElement(stockKey);
                            }
                        }
                    }
                }
                break;
        }

        // 保存本次所得的所有用户自选股代码
        try {
            // Failures while saving rows are swallowed, so handleResponse still runs.
            if (state.gridData != null) {
                ActionDispatcher.saveStockRows(state.gridData, state.extraValues);
            }
        } catch (Exception ex) {
        }

        // 处理返回的数据
        LogUtil.log("m_nSortStartPos", "getData()");
        handleResponse(packet);

        // Late attach happens only for page codes below 1500, outside compact mode, with no layout
        // yet and a true row-height check.
        if (state.pageCode < 1500 && layout == null && !AppState.config.compactMode
                        && AppState.getRowHeight(state.pageCode)) {
            attachPage(this, defaultMenu);
        }
    }

    @Override
    public void switchByAction(String args) {
        // An empty argument does nothing. Otherwise hqAction 20196, or a code accepted by
        // isSpecialCode2, selects page 1208, and any other code selects 1505. Unlike switchMenu,
        // this also sets pendingScroll.
        if (!AppUtil.isEmpty(args)) {
            state.pageCode = 1505;
            hqAction = AppUtil.parseInt(AppUtil.getParam("PARAM_HQMENUACTION", true));
            state.infoString = AppUtil.getParam("PARAM_INFOSTRING", true);

            if (hqAction == 20196 || AppState.isSpecialCode2(hqAction)) {
                state.pageCode = 1208;
            } else {
                state.pageCode = 1505;
            }
            sortableColumns = null;
            sortedColumn = -1;
            loadSortParams();

            state.startPos = 0;
            backwardPaging = false;
            pendingDateRange = true;
            pendingScroll = true;

            onDataLoaded(false);
            String title = AppUtil.getParam("PARAM_TITLE", true);
            if (!AppUtil.isEmpty(title)) {
                state.title = title;
            }
            initTitle();
        }
    }

    /** 表格上下刷新 */
    @Override
    public void refresh(boolean usePageCache) {

        // 刷新时保存本次所得的所有用户自选股代码
        if (state.gridData != null)
            ActionDispatcher.saveStockRows(state.gridData, state.extraValues);
        // Rows are saved before the base refresh. A new request follows only when loadMode is 0 or
        // 3 (pull-up).
        if (this.layout == null && AppState.getRowHeight(state.pageCode)) {
            attachPage(this, defaultMenu);
        }
        super.refresh(usePageCache);
        if (state.loadMode == 0 || state.loadMode == 3) {
            onDataLoaded(usePageCache);
        }
    }

    /**
     * 标题为空时按菜单设置缺省标题，并刷新标题栏
     */
    @Override
    public void initTitle() {
        // Falls back from the stored title to PARAM_TITLE and then to a fixed per-page title. The
        // default case reads PARAM_TITLE once more.
        if (state.title == null || state.title.equals("")) {
            // 读取参数文件的地方
            state.title = AppUtil.getParam("PARAM_TITLE", true);
            if (state.title == null || state.title.equals("")) {
                switch (state.pageCode) {
                    case 1001: // 用户自选股
                        state.title = "我的自选";
                        break;
                    case 1516:
                        state.title = "我的自选";
                        break;
                    case 1009: // 最近浏览
                        state.title = "最近浏览";
                        break;
                    case 1007: // 全球市场
                        state.title = "全球市场";
                        break;
                    case 1008: // 指数
                        state.title = "大盘指数";
                        break;
                    case 1179:
                        state.title = "场外基金";
                        break;
                    case 1005:
                        state.title = "综合排名";

                        break;
                    default:
                        state.title = AppUtil.getParam("PARAM_TITLE", true);
                        break;
                }
            }
        }
        if (state.title != null) {
            // Uppercasing changes only cased letters; Chinese titles pass through unchanged.
            state.title = state.title.toUpperCase();
        }
        // While scrolling is locked the title bar is not reopened.
        if (!scrollLocked) {
            requestTitle();
        }

    }

    /**
     * 按当前菜单生成并发送请求
     */
    @Override
    public void onDataLoaded(boolean usePageCache) {
        // When the dispatcher handles the page locally, nothing is sent and loading is not set.
        if (ActionDispatcher.handleLocally(state.pageCode, usePageCache, ActionDispatcher.resolveView(view)))
            return;
        RequestPacket packet = null;
        // Set before the switch, so it is also true for page codes that return early or build no
        // packet.
        loading = true;
        switch (state.pageCode) {
            case 1179: // 场外基金
            case 1177:
            case 1005: // 综合排名
            case 1040:
            case 1041:
            case 1042:
            case 1043:
            case 1044:
            case 1045:
            case 1046:
            case 1047:
            case 1001: // 自选股
                // These codes pair with buildSortRequest in buildRequest.
                packet = new RequestPacket(89, 0, this);

                break;

            case 1009: // 最近浏览
                packet = new RequestPacket(60, 0, this);
                break;

            case 1027:
                // Pages 1027 and 1028 open quick access and send no request.
                openQuickAccess(true);
                return;
            case 1028:
                openQuickAccess(false);
                return;

            case 1029: // 清空最近浏览
                // Clears the stored recent stocks and the grid, marks a refresh as needed and
                // reports success without a request.
                ActionDispatcher.clearRecentStocks();
                clearRows();
                refreshNeeded = true;
                showMessage("清空最近浏览记录成功！", 3, null);
                return;

            case 1516:
                if (allSelfStocks) {
                    packet = new RequestPacket(89, 0, this);
                } else {
                    packet = new RequestPacket(60, 0, this);
                }
                break;

            case 1208:
            case 1505:
                // Pages 1208 and 1505 use the action code read from PARAM_HQMENUACTION.
                packet = new RequestPacket(hqAction, 0, this);
                break;
            case 1008: // 指数
                packet = new RequestPacket(20198, 0, this);
                break;

        }

        LogUtil.log("m_nSortStartPos", "createReq()");
        if (packet != null) {
            // The cache flag passed in becomes the packet's forceReload before sending. Unlisted
            // codes leave packet null and send nothing.
            packet.forceReload = usePageCache;
            packet.send();
        }
    }

    @Override
    public void onRowSelected(int row) {
        // While row selection is locked, taps are ignored.
        if (ActionDispatcher.rowSelectionLocked) {
            return;
        }
        boolean canUpdate;
        if (state.pageCode == 1247) {
            canUpdate = super.loadCurrentRowInfo();
        } else {
            canUpdate = loadCurrentRowInfo();
        }
        // Only a valid, non-negative index moves on.
        if (canUpdate && state.rowIndex >= 0 && state.rowIndex < state.gridData.length) {
            if (AppState.config.compactMode && state.pageCode == 1208) {
                // Grid row 0 holds the column names, so the selected data row is at rowIndex + 1.
                // Text up to and including the first dot is dropped, so "A.B.C" becomes "B.C".
                String text = state.gridData[state.rowIndex + 1][0];
                // 去掉名称中第一个"."及之前的部分
                text = text.indexOf(".") > -1 ? text.substring(text.indexOf(".") + 1, text.length()) : text;
                AppUtil.setParam("PARAM_TITLE", text);
                if (AppState.isSpecialCode2(hqAction)) {
                    // The addition runs before the string concatenation, so an action of 100 is
                    // stored as "110".
                    AppUtil.setParam("PARAM_HQMENUACTION", hqAction + 10 + "");
                } else {
                    AppUtil.setParam("PARAM_HQMENUACTION", "20199");
                }

                // The bottom panel text becomes the info string for page 1505.
                AppUtil.setParam("PARAM_INFOSTRING", bottomPanel);
                openMenu(1505, true);
            } else {
                int nonUseLen = state.gridData.length - 1;
                if (state.gridData.length > 0) {
                    String[][] selfRows;
                    String[] selfRowIds;
                    int i = 0; // 记录正常数据行的个数，从零开始
                    int rowId = 0; // row id 的位置
                    // Fund codes read ids one slot further along extraValues.
                    if (this.isFundCode()) {
                        rowId = 1;
                    }
                    // Keeps a window around the selection. rowIndex 8 in 20 rows copies rows 3 to
                    // 13. rowIndex 3 clamps to rows 1 to 10. rowIndex 17 shifts to rows 9 to 18.
                    if (state.gridData.length > 11) {
                        // 取选中行前后共11行，startIndex从1开始，不包括列名
                        int startIndex = state.rowIndex - 5;
                        int endIndex = startIndex + 11;
                        if (startIndex <= 0) {
                            endIndex -= startIndex;
                            startIndex = 1;
                        } else if (endIndex > state.gridData.length - 1) {
                            startIndex -= endIndex - state.gridData.length;
                            endIndex = state.gridData.length - 1;
                        }

                        // One header row plus one row per copied data row, holding only the first
                        // and last grid columns.
                        selfRows = (String[][]) Array.newInstance(String.class, new int[] { endIndex - startIndex + 1, 2 });

                        selfRowIds = new String[endIndex - startIndex];
                        selfRows[0][1] = state.gridData[0][state.gridData[0].length - 1];
                        selfRows[0][0] = state.gridData[0][0]; // 列名
                        int lastRow = selfRows.length - 1;
                        while (startIndex < endIndex) {// 整理selfRows
                            selfRows[++i][1] = state.gridData[startIndex][state.gridData[0].length - 1];
                            selfRows[i][0] = state.gridData[startIndex][0];
                            // Each id comes from extraValues[startIndex - 1 + rowId] before
                            // startIndex advances.
                            selfRowIds[i - 1] = state.extraValues[startIndex++ - 1 + rowId] + "";
                        }

                    } else {
                        // Small grids are saved whole. With 6 rows, gridData.length - 2 gives 4
                        // ids, copied from extraValues[rowId].
                        selfRows = state.gridData;
                        selfRowIds = new String[state.gridData.length - 1 - 1];
                        System.arraycopy(state.extraValues, rowId, selfRowIds, 0, selfRowIds.length);
                    }
                    ActionDispatcher.saveStockRows(selfRows, selfRowIds);
                }
                // the tapped row's stock opens on its own page (1600)
                setCurrentStock(bottomValue, bottomLabel, bottomCount);
                // and the picked stock the chart keeps its minutes under (RequestCache), as openStockDetail sets it
                com.zalravel.android.simple.base.FormBase.stockCode = bottomValue;
                com.zalravel.android.simple.base.FormBase.stockName = bottomLabel;
                // Both the stock type and the market number take bottomCount.
                com.zalravel.android.simple.base.FormBase.stockType = bottomCount;
                com.zalravel.android.simple.base.FormBase.marketNo = bottomCount;
                AppUtil.setParam("PARAM_STOCKCODE", bottomValue);
                openPage(1600, true);
            }
        }
    }

    /** 返回键 */
    @Override
    public void onBackKey(int from) {
        // Goes back the same way whatever the from value is.
        goBack();
    }

    /** 点击可排序的列 */
    @Override
    public void onSelectionChanged(int column) {

        // The codes are the function codes in the third field of sortableColumns. Any other column
        // leaves the sort unchanged.
        switch (column) {
            case 1040:
            case 1041:
            case 1042:
            case 1043:
            case 1044:
            case 1045:
            case 1046:
            case 1047:
            case 1048: // 最新
            case 1081: // 净流入
            case 1090: // 增仓比例、增仓占比
            case 1100: // 排名、当日排名、3日排名、10日排名
            case 1112: // 3日涨幅
            case 1113: // 10日涨幅
                isColumnHidden(column);
                break;

            default:
                break;

        }

    }

    /**
     * For example, column 1081 sets sortColumn 41. Paging restarts at 1 with the direction
     * unchanged, and the info string is re-encoded before the new request.
     */
    public void isColumnHidden(int column) {
        // 按所点击的列重新排序并从头请求
        state.sortColumn = (short) (column - 1040);
        state.startPos = 1;
        state.startPage = 1;

        adjustStockCode();
        pendingDateRange = true;
        pendingScroll = true;

        onDataLoaded(false);

    }

    /**
     * 行情排序列表的协议组包
     */
    public byte[] buildStockRequest(RequestPacket requestPacket) {
        // Sends the sort-encoded info string as StockCode. Lead is left out for action 20197, and
        // the return value is always null.
        requestPacket.clear();

        requestPacket.put("StartPos", String.valueOf(state.startPos));
        requestPacket.put("MaxCount", String.valueOf(pageSize));
        requestPacket.put("AccountIndex", String.valueOf(state.sortColumn)); // 排序项
        requestPacket.put("Direction", String.valueOf(state.sortDirection)); // 升序降序标志
        requestPacket.put("StockCode", state.infoString);

        requestPacket.put("DeviceType", deviceType);
        if (requestPacket.action != 20197){
            requestPacket.put("Lead", sortDirectionFlag);
        }
        requestPacket.put("NewMarketNo", String.valueOf(marketNo));

        LogUtil.log("m_nSortStartPos", state.startPos + "");
        LogUtil.log("TableSort", "d.m_nSortType=" + state.sortColumn);
        LogUtil.log("TableSort", "d.m_nUpDown=" + state.sortDirection);

        return null;
    }

    /** The quote list page made last (the chart pages refresh it when the shared quote is cleared). */
    public static QuoteListPage instance;
}
