/*
 * Shows one scrollable list whose content depends on the static HqConfig.pageType:
 * time/price/volume records for 1020 and 1249, price/amount rows for 1024, "name:value" text for
 * 1025, menu rows read from settings for 1538 and 1539, and validity rows for 1284. requestData
 * picks an action number (44, 35, 37 or 10125) and sends a RequestPacket, whose fields
 * buildRequest fills through the build* helpers. onResponse sends the reply by action to a parse*
 * method, then fillCells turns the parsed arrays into cellTexts and cellColors. buildList turns
 * those into ListItem rows for the adapter made in initList. reloadData (resetCells, then
 * requestData) restarts from row 0, and stockCode is kept in step with FormBase.stockCode so that
 * a reply for an outdated code is dropped and reloaded.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.graphics.Color;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.chart.ListTypeA;
import com.zalravel.android.simple.chart.ListTypeC;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PhoneViewGroup;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.DragListView;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.Painter;
import com.zalravel.android.simple.tool.QuoteListAdapter;
import com.zalravel.android.simple.ui.MinuteChartView;
import com.zalravel.android.simple.ui.TechCanvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses BasePage's items, adapter, listView, isLoading and finishRequest. Every branch reads the
 * static HqConfig.pageType rather than an instance field, so the most recently constructed page
 * decides how every instance behaves.
 */
public class DetailListView extends BasePage {

    /**
     * 当前选中的功能菜单项
     */
    String selectedMenu = "0";

    /**
     * 列表单元格内容数组
     */
    private String[][] cellTexts = new String[3][];
    /**
     * 列表单元格前景色数组
     */
    private int[][] cellColors = new int[3][];

    /**
     * 开始行
     */
    private int startPos;

    /**
     * 每页显示行数
     */
    private int pageSize = 50;

    /**
     * Stays -1 until buildList merges rows, then holds the row count of items. onListScroll
     * compares it with the last visible position and with HqConfig.maxCount to decide whether
     * another page exists.
     */
    private int totalCount = -1;

    /**
     * This field and the next two are snapshots written on each onListScroll call; only that
     * method reads them, to test whether the bottom of the list has been reached.
     */
    private int firstVisibleRow = -1;

    private int visibleCount = -1;

    private int totalItems = -1;

    /**
     * 创建明细列表页面，初始化类型
     */

    public DetailListView(Activity parent, View viewId, int pageType, PageConfig config,
            boolean isQuick) {
        // Runs the four-argument constructor, including initList, and only then switches level to
        // "1". buildTimeRequest sends this value as the Level field, so pages built this way
        // request with "1" instead of "2".
        this(parent, viewId, pageType, config);
        this.level = "1";
    }

    /**
     * Set by parseTimeReply from the reply's Level field, and only when level2Rights >= 1 on page
     * 1249. While true, buildList adds helpIcon once; parseTimeReply removes it again when the
     * flag turns false.
     */
    private boolean hasLevel2 = false;

    public DetailListView(Activity parent, View viewId, int pageType, PageConfig config) {
        super(parent, viewId, config, pageType, false);
        // Static assignment: any DetailListView built earlier now also switches on this page type.
        HqConfig.pageType = pageType;
        // Only row 0, with three slots, is allocated. fillCells stores three resource ids there,
        // and buildList indexes it with the direction value 0..2 kept in cellColors[2].
        this.detailIcons = new int[2][];
        this.detailIcons[0] = new int[3];

        // 设置背景色
        this.setBackgroundColor(0);

        // The float view is shown at most once, for pages 1249 and 1020, when AppState allows it
        // for this type.
        if ((HqConfig.pageType == 1249 || HqConfig.pageType == 1020) && floatView == null
                && AppState.allowsFloatView(HqConfig.pageType)) {
            showFloatView(this, AppHelper.floatViewType);
        }

        // The order matters: the title is set first, level defaults to "2", and initList then
        // creates the list view and adapter that buildList later fills.
        this.refreshTitle();
        this.level = "2";
        this.initList();
    }

    /**
     * Up/down move HqConfig.menuIndex with wrap-around, and left/right page through rows by
     * startPos. Paging changes startPos and re-requests; it does not change the list directly.
     */
    public void handleKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case 1100:
                HqConfig.menuIndex--;
                if (HqConfig.menuIndex < 0) {
                    // Wraps to the last menu entry, e.g. menuCount 5 and index 0 minus 1 gives 4.
                    // Going down from 4 wraps back to 0.
                    HqConfig.menuIndex = HqConfig.menuCount - 1;
                }
                refreshTitle();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case 1101:
                HqConfig.menuIndex++;
                if (HqConfig.menuIndex >= HqConfig.menuCount) {
                    HqConfig.menuIndex = 0;
                }
                refreshTitle();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Pages back only when at least one page lies before startPos. pageSize is reset
                // to the page height before subtracting, because parse replies overwrite pageSize
                // with the record count.
                if (this.startPos >= this.pageSize) {
                    this.pageSize = getPageHeight();
                    this.startPos -= this.pageSize;
                    this.requestData(false);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Paging forward happens only while pageSize still equals getPageHeight(). After a
                // parse has set pageSize to a different record count, the right key does nothing.
                if (this.pageSize != getPageHeight()) {
                    break;
                }
                this.startPos += this.pageSize;
                this.requestData(false);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                handleCommand(1600, false);
                break;
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
        }
    }

    /**
     * 重填单元格内容并初始化列表
     */
    public void resetCells() {
        // Three empty rows rather than null: buildList's null check passes and its loop runs zero
        // times, giving an empty list until data arrives.
        this.cellTexts = new String[3][0];
        this.cellColors = new int[3][0];
        this.financeText = "";

        // 开始从第一个位置显示
        this.startPos = 0;
        // Maps the page type to the action number that requestData uses for the same page (44, 35,
        // 37). buildList only uses it to decide whether to run action 1600. Other types pass 0.
        int pageType = 0;
        switch (HqConfig.pageType) {

            case 1020:
            case 1249:
                pageType = 44;
                break;
            case 1024:
                pageType = 35;
                break;
            case 1025:
                pageType = 37;
                break;
        }

        this.buildList(pageType);
        // When an active page exists, the shared AccountInfo is replaced with a fresh one before
        // that page updates.
        if (Welcome.activePage != null) {
            AppHelper.accountInfo = new AccountInfo();
            Welcome.activePage.update();
        }
    }

    /**
     * 按页面类型设置标题
     */
    public void updateTitle() {
        // Page 1284 uses the HqConfig.title prepared by refreshTitle. Every other type takes title
        // text 1 from the view group with this groupId.
        switch (HqConfig.pageType) {
            case 1284:
                setTitle(HqConfig.title, "", "");
                break;
            default:
                setTitle(AppHelper.getViewGroup(groupId).getTitleText(1), "", "");
                break;
        }
    }

    public void setPageView(View view) {
        // The view must be a TechCanvas or the cast throws. onItemClick relies on this having been
        // called before a menu row is clicked.
        this.pageView = (TechCanvas) view;
    }

    @Override
    public void onAction(ActionEvent event) {
        // Actions 1100/1101 are turned into up/down keys, so menu moves from actions and from keys
        // run through the same handleKeyCode path and redraw.
        switch (event.id) {
            case 1002:
            case 1021:
                this.handleCommand(event.id, false);
                break;
            case 1100:
                onKey(KeyEvent.KEYCODE_DPAD_UP);
                break;
            case 1101:
                onKey(KeyEvent.KEYCODE_DPAD_DOWN);
                break;
            default:
                super.onAction(event);
                break;
        }
    }

    @Override
    public void onShow(PageConfig config, String message) {

        // A null config keeps the previous pageConfig.
        if (config != null) {
            this.pageConfig = config;
        }

        // For stock-based pages, adopts FormBase.stockCode when the local code is empty or
        // differs. reloadData then clears the cells and requests again from startPos 0.
        if (HqConfig.pageType == 1020 || HqConfig.pageType == 1024 || HqConfig.pageType == 1025) {
            if (!AppUtil.isEmpty(stockCode)) {
                if (!stockCode.equals(FormBase.stockCode)) {
                    stockCode = FormBase.stockCode;
                }
            } else {
                stockCode = FormBase.stockCode;
            }
        }
        this.reloadData();
        restoreFocus();
    }

    @Override
    public void onItemClick(ListItem item) {
        // Only the menu pages react. item.value holds rows[i][1] from buildList, converted to an
        // int for the chart view.
        if (HqConfig.pageType == 1538 || HqConfig.pageType == 1539) {
            AppHelper.closeMenu();
            pageView.getBarCapacity(AppUtil.toInt(item.value));
        }

    }

    @Override
    public void onRequestError(String message, int alert, RequestPacket packet) {

        // Falls back to BasePage handling unless the packet is action 44, or the page is 1249 or
        // 1024; any one of these keeps the handling local.
        if (packet.action != 44
                && HqConfig.pageType != 1249 && HqConfig.pageType != 1024) {
            super.onRequestError(message, alert, packet);
            return;
        }

        // A refresh timer is set (100) only while a request is still marked as loading.
        if (isLoading) {
            this.setRefreshTimer(false, true, 100);
        }
        if (alert != -1) {
            // A single 1x1 cell holding the packet message makes buildList draw one full-width
            // message row instead of data columns.
            this.cellTexts = new String[1][1];
            this.cellTexts[0][0] = packet.message;
            try {
                // Even on error, a reply for action 35 or 44 that carries a positive AccountIndex
                // still updates the account. Parse exceptions are only logged, so finishRequest
                // below still runs.
                switch (packet.action) {
                    case 35:
                        int allianceNo = packet.response.getInt("AccountIndex");
                        if (AppHelper.hasAccounts && allianceNo > 0) {
                            AppHelper.updateAccount(packet, FormBase.marketNo);
                        }
                        break;
                    case 44:
                        int allianceNo1 = packet.response.getInt("AccountIndex");
                        if (AppHelper.hasAccounts && allianceNo1 > 0) {
                            AppHelper.updateAccount(packet, FormBase.marketNo);
                        }
                        break;
                }
            } catch (Exception ex) {
                LogUtil.log("解析错误", LogUtil.getStackTrace(ex));
            }

            try {
                this.finishRequest(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKey(int alert) {

        // Always returns true, so every key passed here counts as consumed. Redrawing waits while
        // a request is loading.
        this.handleKeyCode(alert);

        if (!this.isLoading) {
            this.redraw();
        }

        return true;
    }

    @Override
    public byte[] buildRequest(RequestPacket packet) {

        // Each helper fills the packet's fields through put() and returns null, so every page type
        // returns null here. Types not listed leave the packet untouched.
        byte[] bBuf = null;
        switch (HqConfig.pageType) {
            case 1020:
            case 1249:
                bBuf = buildTimeRequest(packet);
                break;
            case 1024:
                bBuf = buildPriceRequest(packet);
                break;
            case 1025:
                bBuf = buildVolumeRequest(packet);
                break;
            case 1284:
                bBuf = sendRequest(packet);
                break;
        }
        return bBuf;
    }

    /**
     * 回调事件
     */
    @Override
    public synchronized void onResponse(RequestPacket packet) {

        // Synchronized so that replies arriving close together parse and fill the shared arrays
        // one at a time.
        if (packet == null) {
            return;
        }

        // Drops a reply that belongs to an outdated stock code. E.g. stockCode "A" while
        // FormBase.stockCode is "B": stockCode becomes "B", reloadData re-requests, and this
        // packet is never parsed.
        if (HqConfig.pageType == 1020 || HqConfig.pageType == 1024 || HqConfig.pageType == 1025) {
            if (!AppUtil.isEmpty(stockCode)) {
                if (!stockCode.equals(FormBase.stockCode)) {
                    stockCode = FormBase.stockCode;
                    this.reloadData();
                    return;
                }
            } else {
                stockCode = FormBase.stockCode;
                this.reloadData();
                return;
            }
        }

        // Unknown action numbers skip parsing, but fillCells and finishRequest below still run on
        // the previous arrays.
        switch (packet.action) {
            case 35:
                this.parseVolumeReply(packet);
                break;
            case 37:
                this.parseFinanceReply(packet);
                break;
            case 44:
                this.parseTimeReply(packet);
                break;
            case 10125:
                this.parseValidity(packet);
                break;
        }

        // 填充单元格
        this.fillCells();

        // Runs after fillCells so the finished request sees the freshly built cell arrays.
        this.finishRequest(packet);

        if ((HqConfig.pageType == 1249 || HqConfig.pageType == 1020) && floatView == null
                && !AppState.config.fullVersion && AppState.allowsFloatView(HqConfig.pageType)) {
            this.showFloatView(this, AppHelper.floatViewType);
        }
    }

    /**
     * 列表刷新回调
     */
    @Override
    public void refresh(boolean isSortById) {
        // The same float-view check as onResponse runs before BasePage's refresh. Then new data is
        // requested with the given sort flag.
        if ((HqConfig.pageType == 1249 || HqConfig.pageType == 1020) && floatView == null
                && !AppState.config.fullVersion && AppState.allowsFloatView(HqConfig.pageType)) {
            this.showFloatView(this, AppHelper.floatViewType);
        }

        super.refresh(isSortById);

        this.requestData(isSortById);
    }

    @Override
    public void refreshTitle() {

        // The title is touched only in the full version. For 1284 the PARAM_TITLE parameter wins,
        // with a fixed default when it is empty.
        if (AppState.config.fullVersion) {
            switch (HqConfig.pageType) {
                case 1284:
                    String title = AppUtil.getParam("PARAM_TITLE",
                            true);
                    if (!AppUtil.isEmpty(title)) {
                        HqConfig.title = title;
                    } else {
                        HqConfig.title = "有效期查询";
                    }
                    break;
            }
            this.updateTitle();
        }
    }

    @Override
    public void requestData(boolean isSortById) {
        // AppHelper may take over the request entirely, in which case nothing is sent and
        // isLoading is left unchanged.
        if (AppHelper.interceptRequest(HqConfig.pageType, isSortById, AppHelper.getViewGroup(groupId))) {
            return;
        }

        // An empty code is first filled from FormBase. A code that differs triggers reloadData,
        // which calls back into this method after resetting the cells.
        if (HqConfig.pageType == 1020 || HqConfig.pageType == 1024 || HqConfig.pageType == 1025) {
            if (AppUtil.isEmpty(stockCode)) {
                stockCode = FormBase.stockCode;
            }
            if (!AppUtil.isEmpty(stockCode)) {
                if (!stockCode.equals(FormBase.stockCode)) {
                    stockCode = FormBase.stockCode;
                    this.reloadData();
                    return;
                }
            }
        }

        switch (HqConfig.pageType) {
            case 1020:
            case 1024:
            case 1025:
            case 1249:
                // With auto-rotate on, the user orientation is applied only when the group's
                // menuId is one of the four chart or list types checked.
                if (AppState.isAutoRotate()) {
                    PhoneViewGroup phoneViewGroup = (PhoneViewGroup) AppHelper.getViewGroup(groupId);
                    if (phoneViewGroup.menuId instanceof ListTypeA
                            || phoneViewGroup.menuId instanceof ListTypeC
                            || phoneViewGroup.menuId instanceof MinuteChartView
                            || phoneViewGroup.menuId instanceof TechCanvas) {
                        AppState.setUserOrientation(groupId);
                    }
                }
                break;
        }

        // Set before the switch, so it is already true for the menu pages too. fillCells clears
        // it.
        isLoading = true;
        RequestPacket packet = null;

        switch (HqConfig.pageType) {
            case 1020:
            case 1249:
                packet = new RequestPacket(44, 0, this);
                break;
            case 1024:
                packet = new RequestPacket(35, 0, this);
                break;
            case 1025:
                packet = new RequestPacket(37, 0, this);
                break;
            case 1538:
                // The menu pages send no request: the selected menu comes from PARAM_MENU_PAGETYPE
                // when present, the rows from the "techcycle" or "techindicate" setting, and
                // refreshView redraws them.
                String pageType = AppUtil.getParam("PARAM_MENU_PAGETYPE",
                        true);
                if (!AppUtil.isEmpty(pageType)) {
                    selectedMenu = pageType;
                }
                this.setPadding(padding, padding, padding, padding);
                HqConfig.rows = AppUtil.parseTable(AppState.getSettings().get("techcycle",
                        8));
                this.refreshView();
                return;
            case 1539:
                pageType = AppUtil.getParam("PARAM_MENU_PAGETYPE",
                        true);
                if (!AppUtil.isEmpty(pageType)) {
                    selectedMenu = pageType;
                }
                this.setPadding(padding, padding, padding, padding);
                HqConfig.rows = AppUtil.parseTable(AppState.getSettings().get("techindicate",
                        8));
                this.refreshView();
                return;
            case 1284: // 有效期
                packet = new RequestPacket(10125, 0, this);
                break;
        }
        // Stays null for page types not listed, and then nothing is sent.
        if (packet != null) {
            packet.sortById = isSortById;
            packet.send();
        }
    }

    @Override
    public void buildList(int pageType) {

        // The previous list is kept because the adapter from initList holds that list object. New
        // rows are built in a fresh list and moved into it below.
        List oldItems = this.items;
        this.items = new ArrayList();
        if (HqConfig.pageType == 1249 || HqConfig.pageType == 1020) {
            // 创建列表时，初始化界面元素
            if (HqConfig.pageType == 1020 || HqConfig.pageType == 1249) {
                if (this.items != null) {
                    this.items.clear();
                }
                if (oldItems != null) {
                    oldItems.clear();
                }
            }

            // E.g. page width 900 and dp(15) returning 45 gives 255 per column for the three
            // columns.
            int columnWidth = this.getPageWidth() / 3 - AppHelper.dp(15);

            // 尚无单元格数据时不建列表
            if (this.cellTexts[0] == null) {
                return;
            }

            // One cell in one row is the error message set by onRequestError. It gets a single row
            // across the full page width.
            if (this.cellTexts.length == 1 && this.cellTexts[0].length == 1) {
                int itemWidth = this.getPageWidth();
                ListItem item = new ListItem();
                item.text3 = this.cellTexts[0][0];
                item.text4 = "";
                item.text5 = "";
                item.color3 = -1;
                item.color4 = -1;
                item.color5 = -1;
                item.width3 = itemWidth;
                item.width4 = 0;
                item.width5 = 0;
                item.textSize = (int) AppHelper.textSize;
                item.height = AppHelper.getRowHeight();
                this.items.add(item);
            } else {
                // 根据数据行数循环赋值
                for (int i = 0; i < this.cellTexts[0].length; i++) {
                    ListItem item = new ListItem();
                    item.text3 = this.cellTexts[0][i];
                    item.text4 = this.cellTexts[1][i];
                    item.text5 = this.cellTexts[2][i];
                    item.color3 = this.cellColors[0][i];
                    item.color4 = this.cellColors[1][i];
                    item.color5 = -22016;
                    item.width3 = columnWidth;
                    item.width4 = columnWidth;
                    item.width5 = columnWidth;
                    // cellColors[2] holds the direction index from parseTimeReply, not a color. It
                    // picks one of the three icon ids fillCells loaded into detailIcons[0].
                    item.iconRes = this.detailIcons[0][this.cellColors[2][i]];
                    item.textSize = AppHelper.itemTextSize;
                    this.items.add(item);
                }
            }

            // The help icon view is created and added only once; parseTimeReply removes it when
            // Level 2 is not reported.
            if (hasLevel2) {
                if (helpIcon == null) {
                    helpIcon = new ImageView(this.getContext());
                    helpIcon.setImageResource(AppUtil.getResId(getContext(),
                            "tzt_questionmark"));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            AppUtil.iconSize.getWidth(),
                            AppUtil.iconSize.getHeight());
                    helpIcon.setLayoutParams(lp);
                    this.addView(helpIcon);
                }
            }

            // Action 1600 runs after each list build for action 44, in the full version with
            // accounts present.
            if (AppState.config.fullVersion && pageType == 44
                    && AppHelper.hasAccounts) {
                AppHelper.executeAction(1600);
            }
        } else if (HqConfig.pageType == 1024) {
            // 创建列表时，初始化界面元素
            if (this.items != null) {
                this.items.clear();
            }
            if (oldItems != null) {
                oldItems.clear();
            }

            // E.g. width 800 gives 385 for the price column and 200 for each of the two narrower
            // columns. The middle column's text is always empty.
            int priceWidth = this.getPageWidth() / 2 - 15;
            int volumeWidth = this.getPageWidth() / 4;

            // 尚无单元格数据时不建列表
            if (this.cellTexts[0] == null) {
                return;
            }

            // The same single-message layout as the time page, with no icon (-1).
            if (this.cellTexts.length == 1 && this.cellTexts[0].length == 1) {
                int itemWidth = this.getPageWidth();
                ListItem item = new ListItem();
                item.text3 = this.cellTexts[0][0];
                item.text4 = "";
                item.text5 = "";
                item.color3 = -1;
                item.color4 = -1;
                item.color5 = -1;
                item.width3 = itemWidth;
                item.width4 = 0;
                item.width5 = 0;
                item.iconRes = -1;
                item.textSize = (int) AppHelper.textSize;
                item.height = AppHelper.getRowHeight();
                this.items.add(item);
            } else {
                // 根据数据行数循环赋值
                for (int i = 0; i < this.cellTexts[0].length; i++) {
                    ListItem item = new ListItem();
                    item.text3 = this.cellTexts[0][i];
                    item.text4 = "";
                    item.text5 = this.cellTexts[1][i];
                    item.color3 = this.cellColors[0][i];
                    item.color4 = 0;
                    item.color5 = this.cellColors[1][i];
                    item.width3 = priceWidth;
                    item.width4 = volumeWidth;
                    item.width5 = volumeWidth;
                    item.iconRes = -1;
                    item.textSize = AppHelper.itemTextSize;
                    this.items.add(item);
                }
            }

            if (AppState.config.fullVersion && pageType == 35
                    && AppHelper.hasAccounts) {
                AppHelper.executeAction(1600);
            }
        } else if (HqConfig.pageType == 1025) {
            // 创建列表时，初始化界面元素
            if (this.items != null) {
                this.items.clear();
            }
            if (oldItems != null) {
                oldItems.clear();
            }
            // resetCells sets financeText to "", so before a reply this gives one full-width empty
            // row.
            if (this.financeText != null) {
                // 每行为“名称:值”
                String[] tmps = financeText.split("\r\n");
                int itemWidth = this.getPageWidth() / 2;

                // split drops trailing empty strings, so text made only of "\r\n" gives zero
                // parts. A placeholder row replaces them.
                if (tmps.length <= 0) {
                    tmps = new String[1];
                    tmps[0] = "暂无财务数据";
                }

                // 根据刷新数据填充列表
                for (int i = 0; i < tmps.length; i++) {
                    ListItem item = new ListItem();
                    // Splits at the first colon. "PE:12.5" gives "PE" and "12.5" in two half-width
                    // cells. No colon, or a colon at index 0, gives one full-width line.
                    int indexOf = tmps[i].indexOf(":");
                    if (indexOf > 0) {
                        item.text1 = tmps[i].substring(0, indexOf);
                        item.text2 = tmps[i].substring(indexOf + 1, tmps[i].length());
                        item.color1 = AppUtil.defaultColor;
                        item.color2 = AppUtil.defaultColor;
                        item.width1 = itemWidth;
                        item.width2 = itemWidth;
                        item.textSize = AppHelper.itemTextSize;
                    } else {
                        item.text1 = tmps[i];
                        item.text2 = "";
                        item.color1 = AppUtil.defaultColor;
                        item.color2 = AppUtil.defaultColor;
                        item.width1 = this.getPageWidth();
                        item.width2 = 0;
                        item.textSize = (int) AppHelper.textSize;
                        item.height = AppHelper.getRowHeight();
                    }
                    this.items.add(item);
                }
            }
        } else if (HqConfig.pageType == 1538 || HqConfig.pageType == 1539) {
            if (this.items != null) {
                this.items.clear();
            }
            if (oldItems != null) {
                oldItems.clear();
            }
            Painter painter = new Painter();
            painter.setTextSize(AppHelper.getFontSize());
            // The row height is twice the dip-converted appState.rowHeight. All menu rows span the
            // page width minus both paddings.
            int itemWidth = PageConfig.dip(appState.rowHeight) * 2;
            int totalwidth = this.getPageWidth() - 2 * padding;
            // 初始化列表默认内容
            for (int i = 0; i < HqConfig.rows.length; i++) {
                ListItem item = new ListItem();
                item.text1 = HqConfig.rows[i][0];
                item.color1 = AppUtil.defaultColor;
                item.backgroundColor = -12895429;
                item.width1 = totalwidth;
                item.height = itemWidth;
                item.textSize = AppHelper.itemTextSize;

                item.tag = String.valueOf(HqConfig.pageType);
                item.value = HqConfig.rows[i][1];
                // A row is marked with the selected background when its value equals selectedMenu,
                // or the selected period, indicator, sub-indicator or extra indicator offset by
                // 10000, 10100, 10200 or 10300. E.g. selectedPeriod 3 matches value "10003".
                if (HqConfig.rows[i][1].equals(selectedMenu)) {
                    item.iconRes = AppUtil.getResId(getContext(),
                            "tzt_techmenuselectedbg");
                } else if (HqConfig.rows[i][1].equals(String.valueOf(AppHelper.selectedPeriod
                        + 10000))) {
                    item.iconRes = AppUtil.getResId(getContext(),
                            "tzt_techmenuselectedbg");
                } else if (HqConfig.rows[i][1].equals(String.valueOf(AppHelper.selectedIndicator
                        + 10100))) {
                    item.iconRes = AppUtil.getResId(getContext(),
                            "tzt_techmenuselectedbg");
                } else if (HqConfig.rows[i][1].equals(String.valueOf(AppHelper.selectedSubIndicator
                        + 10200))) {
                    item.iconRes = AppUtil.getResId(getContext(),
                            "tzt_techmenuselectedbg");
                } else if (HqConfig.rows[i][1].equals(String.valueOf(AppHelper.selectedExtraIndicator
                        + 10300))) {
                    item.iconRes = AppUtil.getResId(getContext(),
                            "tzt_techmenuselectedbg");
                }
                this.items.add(item);
            }
        } else if (HqConfig.pageType == 1284) {
            // Rows for 1284 come from parseValidity via HqConfig.rows, and a null rows array gives
            // no rows.
            int columnWidth = getPageWidth() / 3;
            for (int i = 0; HqConfig.rows != null && i < HqConfig.rows.length; i++) {
                ListItem item = new ListItem();

                item.text1 = HqConfig.rows[i][0];
                // Row 0 is shown as is. Later rows turn an 8-character value such as "12345678"
                // into "至1234-56-78", and an empty value stays empty.
                if (i == 0) {
                    item.text2 = HqConfig.rows[i][1];
                } else {
                    item.text2 = HqConfig.rows[i][1]
                            .length() > 0 ? "至"
                            + HqConfig.rows[i][1].substring(0, 4)
                            + "-"
                            + HqConfig.rows[i][1].substring(4, 6)
                            + "-"
                            + HqConfig.rows[i][1].substring(6) : "";
                }
                item.text3 = HqConfig.rows[i][2];
                item.color1 = AppUtil.defaultColor;
                item.color2 = AppUtil.defaultColor;
                item.color3 = AppUtil.defaultColor;
                item.width1 = columnWidth + 20;
                item.width2 = columnWidth;
                item.width3 = columnWidth - 20;
                item.textSize = AppHelper.itemTextSize;
                this.items.add(item);
            }
        }

        // 将新旧items合并
        if (this.items != null && oldItems != null) {
            // New rows are appended into the old list instance, which then becomes this.items
            // again, so the list object created in initList and given to the adapter is kept.
            // Pages 1020, 1249, 1024, 1025, 1538 and 1539 cleared the old list above. For 1284
            // it was not cleared, so earlier rows stay ahead of the new ones. totalCount is the
            // resulting row count that onListScroll compares against.
            oldItems.addAll(this.items);
            this.items = oldItems;
            totalCount = items.size();
        }

        // 通知列表刷新
        this.notifyItemsChanged();
        // After a page turn in onListScroll, the list jumps to one past the remembered first
        // visible row. -1 leaves the position alone.
        if (savedPosition >= 0)
            this.listView.setSelection(savedPosition + 1);
        this.updateListLayout();
    }

    /**
     * 股票代码
     */
    private String stockCode;

    /**
     * Read from the reply's binary header and passed to AppUtil.getPriceColor.
     */
    private int decimals;

    /**
     * Read from the reply's binary header (1 byte) and passed to AppUtil.formatPrice.
     */
    private int priceFormat;

    /**
     * 财务数据内容
     */
    private String financeText;

    /**
     * Set only through setPageView. onItemClick forwards menu values to it.
     */
    TechCanvas pageView;

    /**
     * 分时明细数据
     */
    private int[][] records;

    /**
     * 分价明细，成交量
     */
    private long[] amounts;

    /**
     * 分价明细，成交价格
     */
    private int[] times;

    /**
     * 分时明细成交方向图标资源
     */
    private int[][] detailIcons;

    /**
     * Sent as the Level request field: "2" by default, "1" when built with the five-argument
     * constructor.
     */
    private String level;

    /**
     * -1 means no position to restore. onListScroll sets it before paging so that buildList can
     * reposition.
     */
    private int savedPosition = -1;

    /**
     * Created lazily in buildList while hasLevel2 is true.
     */
    private ImageView helpIcon;

    /**
     * 构造分时明细数据请求报文
     */
    private byte[] buildTimeRequest(RequestPacket reqPack) {
        // Pages by startPos with a fixed MaxCount of 50 and sends the current Level and account
        // index. Exceptions while filling are logged, and the packet keeps what was put before the
        // failure.
        try {
            reqPack.reset();
            reqPack.put("StartPos", startPos + "");
            reqPack.put("MaxCount", "50");
            reqPack.put("StockCode", this.stockCode);
            reqPack.put("Level", level);
            reqPack.put("AccountIndex", AppHelper.getAccountIndex());
            reqPack.put("NewMarketNo", new StringBuilder(String.valueOf(FormBase.marketNo)).toString());
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * 构造分价明细数据请求报文
     */
    private byte[] buildPriceRequest(RequestPacket reqPack) {
        try {
            reqPack.reset();
            // Always asks for the first 200 rows, so this page never pages and ignores startPos.
            reqPack.put("StartPos", "0");
            reqPack.put("MaxCount", "200");
            reqPack.put("StockCode", this.stockCode);
            reqPack.put("AccountIndex", AppHelper.getAccountIndex());
            reqPack.put("NewMarketNo", new StringBuilder(String.valueOf(FormBase.marketNo)).toString());
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * 构造财务数据请求报文
     */
    private byte[] buildVolumeRequest(RequestPacket reqPack) {
        // The same fixed first-200 window as the price request, without an account index.
        try {
            reqPack.reset();
            reqPack.put("StartPos", "0");
            reqPack.put("MaxCount", "200");
            reqPack.put("StockCode", this.stockCode);
            reqPack.put("NewMarketNo", new StringBuilder(String.valueOf(FormBase.marketNo)).toString());
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * 解析分时明细数据
     */
    private boolean parseTimeReply(RequestPacket reqPack) {
        int beginIndex, endIndex;
        byte[] data;

        // The server's total row count, which onListScroll uses to decide whether a next page
        // exists.
        HqConfig.maxCount = reqPack.response.getInt("MaxCount");
        int newMarketNo = reqPack.response.getInt("stocktype");
        byte[] bData = reqPack.response.getBytes("BinData");
        int length = -1;
        if (bData != null) {
            length = bData.length;
        }
        // A missing BinData gives -1 and skips all parsing, leaving the previous records in place.
        if (length >= 0) {
            // 市场简称
            beginIndex = 0;
            // BinData starts with a short name up to the separator. The next segment, up to the
            // following separator, is Base64 whose first 4 bytes are decimals and whose next byte
            // is priceFormat.
            endIndex = RequestPacket.indexOfSeparator(bData, beginIndex);
            String name = new String(bData, beginIndex, endIndex - beginIndex)
                    .trim();
            beginIndex = endIndex + 1;
            if (!AppUtil.isEmpty(name))
                FormBase.marketName = name;

            endIndex = RequestPacket.indexOfSeparator(bData, beginIndex);
            data = Base64.decode(bData, beginIndex, endIndex - beginIndex,
                    Base64.DEFAULT);
            beginIndex = 0;
            this.decimals = reqPack.readInt(data, beginIndex, 4);
            beginIndex += 4;
            this.priceFormat = reqPack.readInt(data, beginIndex, 1);

            byte[] gridBinData = reqPack.response.getBytes("Grid");
            if (gridBinData != null) {
                gridBinData = Base64.decode(gridBinData, 0,
                        gridBinData.length, Base64.DEFAULT);
            }
            length = -1;
            if (gridBinData != null) {
                length = gridBinData.length;
            }
            // Grid data is used only when its decoded length is between 1 and 99999 bytes.
            // Otherwise records, pageSize and market fields keep their old values.
            if (length >= 0 && length > 0 && length < 100000) {
                int ccc = 0;
                // 每条记录11字节：时间2、价格4、成交量4、标志1
                this.pageSize = length / 11;

                if (this.pageSize > 0) {
                    this.records = new int[this.pageSize][];
                    for (int j = 0; j < this.pageSize; j++) {
                        this.records[j] = new int[5];
                        this.records[j][0] = reqPack
                                .readShort(gridBinData, ccc);
                        ccc += 2;
                        this.records[j][1] = reqPack.readInt(gridBinData, ccc, 4);
                        ccc += 4;
                        this.records[j][2] = reqPack
                                .readInt(gridBinData, ccc, 4);
                        ccc += 4;

                        int flag = reqPack
                                .readInt(gridBinData, ccc, 1);
                        // Turns the flag into an icon index: flag 0 gives 0, flag 1 gives 2 and
                        // flag 2 gives 4 % 3 = 1. Index 0, 1 and 2 select the "detailnone",
                        // "detaildown" and "detailup" resources.
                        this.records[j][3] = (2 * flag) % 3;
                        ccc++;

                        // Checked on the raw time before any Level2 digits are appended. A value
                        // below 100 makes fillCells prefix "00:".
                        if (this.records[j][0] < 100) {
                            this.records[j][4] = 0;
                        } else {
                            this.records[j][4] = -1;
                        }

                    }
                }

                // 非Level2时移除帮助图标
                String payMode = reqPack.response.getString("Level");
                // The help-icon state follows the reply only for page 1249 and only when Level2
                // rights exist. Otherwise hasLevel2 keeps its value.
                if (AppState.config.level2Rights >= 1 && HqConfig.pageType == 1249) {
                    this.hasLevel2 = (payMode != null && payMode.equals("2"));
                    if ((!hasLevel2) && helpIcon != null) {
                        this.removeView(helpIcon);
                    }
                }

                byte[] level2Data = reqPack.response.getBytes("Level2Bin");

                int level2Length = -1;
                if (level2Data != null) {
                    level2Data = Base64.decode(level2Data, 0,
                            level2Data.length, Base64.DEFAULT);
                    level2Length = level2Data.length;
                }

                // Each Level2 byte adds two more digits to the matching time, e.g. 930 with byte
                // 15 becomes 93015. One byte is read per record, in order.
                if (level2Length > 0) {
                    int mmm = 0;
                    for (int j = 0; j < this.pageSize; j++) {
                        this.records[j][0] = this.records[j][0]
                                * 100
                                + reqPack.readInt(level2Data, mmm, 1);
                        mmm++;
                    }
                }

                // 实际请求的市场号
                int realMarketNo = reqPack.response.getInt("NewMarketNo");
                if (realMarketNo > 0) {
                    FormBase.marketNo = realMarketNo;
                } else {
                    FormBase.marketNo = newMarketNo;
                }

                // The account is refreshed only when accounts exist and the reply names a positive
                // index.
                int allianceNo = reqPack.response.getInt("AccountIndex");
                if (AppHelper.hasAccounts && allianceNo > 0) {
                    AppHelper.updateAccount(reqPack, FormBase.marketNo);
                }
            }
        }
        return true;
    }

    /**
     * 解析分价明细数据
     */
    private boolean parseVolumeReply(RequestPacket reqPack) {
        byte[] data;
        int beginIndex, endIndex;

        // Reads the same BinData header as parseTimeReply: name, then Base64 decimals and
        // priceFormat.
        int newMarketNo = reqPack.response.getInt("stocktype");
        byte[] bData = reqPack.response.getBytes("BinData");
        int length = -1;
        if (bData != null) {
            length = bData.length;
        }
        if (length >= 0) {
            // 市场简称
            beginIndex = 0;
            endIndex = RequestPacket.indexOfSeparator(bData, beginIndex);
            String name = new String(bData, beginIndex, endIndex - beginIndex)
                    .trim();
            beginIndex = endIndex + 1;
            if (!AppUtil.isEmpty(name))
                FormBase.marketName = name;

            endIndex = RequestPacket.indexOfSeparator(bData, beginIndex);
            data = Base64.decode(bData, beginIndex, endIndex - beginIndex,
                    Base64.DEFAULT);
            beginIndex = 0;
            this.decimals = reqPack.readInt(data, beginIndex, 4);
            beginIndex += 4;
            this.priceFormat = reqPack.readInt(data, beginIndex, 1);

            byte[] gridBinData = reqPack.response.getBytes("Grid");
            if (gridBinData != null) {
                gridBinData = Base64.decode(gridBinData, 0,
                        gridBinData.length, Base64.DEFAULT);
            }
            length = -1;
            if (gridBinData != null) {
                length = gridBinData.length;
            }
            if (length >= 0 && length > 0) {
                int ccc = 0;
                // 每条记录8字节：价格4、成交量4
                this.pageSize = length / 8;
                if (this.pageSize > 0) {
                    this.amounts = new long[this.pageSize];
                    this.times = new int[this.pageSize];
                    for (int j = 0; j < this.pageSize; j++) {
                        this.times[j] = reqPack.readInt(gridBinData, ccc, 4);
                        ccc += 4;
                        this.amounts[j] = reqPack
                                .readInt(gridBinData, ccc, 4)
                                / 100;
                        ccc += 4;
                    }
                }

                // 实际请求的市场号
                int realMarketNo = reqPack.response.getInt("NewMarketNo");
                if (realMarketNo > 0) {
                    FormBase.marketNo = realMarketNo;
                } else {
                    FormBase.marketNo = newMarketNo;
                }

                int allianceNo = reqPack.response.getInt("AccountIndex");
                if (AppHelper.hasAccounts && allianceNo > 0) {
                    AppHelper.updateAccount(reqPack, FormBase.marketNo);
                }
            }
        }
        return true;
    }

    /**
     * 解析财务数据
     */
    private boolean parseFinanceReply(RequestPacket reqPack) {

        int newMarketNo = reqPack.response.getInt("stocktype");

        // 市场简称
        String name = reqPack.response.getString("BinData");
        if (!AppUtil.isEmpty(name))
            FormBase.marketName = name;

        // Falls back from the Grid text to the packet message and then to a fixed text, so
        // financeText is never empty after a reply.
        this.financeText = reqPack.response.getString("Grid");
        if (AppUtil.isEmpty(this.financeText)) {
            this.financeText = reqPack.message;
        }

        if (AppUtil.isEmpty(this.financeText)) {
            this.financeText = "暂无财务数据";
        }

        // 实际请求的市场号
        int realMarketNo = reqPack.response.getInt("NewMarketNo");
        if (realMarketNo > 0) {
            FormBase.marketNo = realMarketNo;
        } else {
            FormBase.marketNo = newMarketNo;
        }

        return true;
    }

    /**
     * Only clears the packet for the validity request; it adds no fields.
     */
    private byte[] sendRequest(RequestPacket reqPack) {
        try {
            reqPack.reset();
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * 解析有效期数据
     */
    private void parseValidity(RequestPacket reqPack) {

        String gridData = reqPack.response.getString("Grid");

        // The line count from the CRLF split is passed on as the row count for parseRows, and the
        // resulting rows are shared through HqConfig.rows.
        String[] tmps = gridData.split("\r\n");

        HqConfig.rows = RequestPacket.parseRows(gridData,
                tmps.length);

    }

    /**
     * 滚到列表首尾时翻页
     */
    @Override
    public void onListScroll(AbsListView view, int firstVisibleItem) {
        this.firstVisibleRow = firstVisibleItem;
        this.visibleCount = view.getChildCount();
        this.totalItems = view.getCount();
        // Only page 1020 pages by scrolling, and touching either end of the list triggers it.
        if (HqConfig.pageType == 1020) {
            // The bottom is reached when the last visible row is the last loaded row, the visible
            // window reaches the adapter count, and the server reports more rows than are loaded.
            if ((view.getLastVisiblePosition() == totalCount - 1)
                    && ((firstVisibleRow + visibleCount) >= totalItems)
                    && HqConfig.maxCount > totalCount) {
                // Moves startPos forward by the record count of the last reply and remembers the
                // first visible row. If the server total is not above startPos, only a notice is
                // shown.
                if (HqConfig.maxCount > startPos && HqConfig.maxCount != totalCount) {
                    int pageSize = this.pageSize;
                    this.savedPosition = view.getFirstVisiblePosition();
                    this.startPos += pageSize;
                    this.requestData(false);
                } else {
                    this.showMessage("最后一页", 0);
                }
            } else if ((view.getFirstVisiblePosition() == 0) && (firstVisibleRow == 0)) {
                if (this.startPos == 0) {
                    this.showMessage("第一页", 0);
                }
                else {
                    int pageSize = this.pageSize;// 每页行数
                    this.savedPosition = view.getFirstVisiblePosition();
                    this.startPos -= pageSize;
                    if (this.startPos < 0) {
                        this.startPos = 0;
                    }
                    this.requestData(false);
                }
            }
        }
    }

    /**
     * 单元格赋值
     */
    @Override
    public void fillCells() {
        // Clearing isLoading first means that onKey redraws again even when this method returns
        // early.
        this.isLoading = false;
        // 如果记录数为0，不初始化
        switch (HqConfig.pageType) {
            case 1020:
            case 1249: {
                // With no records yet the cells stay as they are and the title check at the end is
                // skipped.
                if (this.records == null || this.pageSize <= 0) {
                    return;
                }

                this.cellTexts = new String[3][this.pageSize];
                this.cellColors = new int[3][this.pageSize];

                // Column 0 is the formatted time, with "00:" in front when the raw time was below
                // 100. E.g. 45 becomes "00:" + "00:45".
                for (int i = 0; i < this.pageSize; i++) {
                    // 分时，第一列为成交时间
                    this.cellTexts[0][i] = (this.records[i][4] < 0 ? ""
                            : "00:")
                            + formatTime(this.records[i][0]);
                    this.cellColors[0][i] = AppUtil.defaultColor;

                    // 第二列为成交价格
                    this.cellTexts[1][i] = AppUtil.formatPrice(
                            this.records[i][1], false, true,
                            this.priceFormat, FormBase.marketNo);
                    this.cellColors[1][i] = AppUtil.getPriceColor(
                            records[i][1], decimals);

                    // 第三列为成交量，颜色位存放方向图标下标
                    this.cellTexts[2][i] = "" + AppHelper.formatVolume(
                            this.records[i][2], FormBase.marketNo);
                    // Holds the direction index, not a color; buildList uses it to choose the
                    // icon.
                    this.cellColors[2][i] = this.records[i][3];
                }

                // The icon ids are looked up again on every fill. If a lookup throws, the slots
                // keep any earlier values.
                try {
                    detailIcons[0][0] = AppUtil.getResId(
                            getContext(),
                            "tzt_detailnone");
                    detailIcons[0][1] = AppUtil.getResId(
                            getContext(),
                            "tzt_detaildown");
                    detailIcons[0][2] = AppUtil.getResId(
                            getContext(),
                            "tzt_detailup");
                } catch (Exception e) {
                    break;
                }
                break;
            }
            case 1024:
                if (this.amounts == null || this.pageSize <= 0) {
                    return;
                }

                // 只保留成交量不小于0的记录，先统计条数
                int validCount = 0;

                // First counts the records whose amount is not negative; only those become rows.
                for (int j = 0; j < this.pageSize; j++) {
                    validCount = this.amounts[j] >= 0 ? validCount + 1 : validCount;
                }

                // After onRequestError has left a single row, cellTexts is rebuilt with three rows
                // before columns 0 and 1 are replaced.
                if (cellTexts.length < 2) {
                    cellTexts = new String[3][];
                }
                cellTexts[0] = new String[validCount];
                cellTexts[1] = new String[validCount];
                cellColors[0] = new int[validCount];
                cellColors[1] = new int[validCount];

                // 第一列为成交价格，第二列为成交量，按倒序填入
                int count = 0;
                for (int i = 0; i < this.pageSize; i++) {
                    int time = times[i];
                    if (this.amounts[i] >= 0) {
                        // Writes from the end backwards, so record order is reversed. E.g. amounts
                        // [5, -1, 7] give validCount 2: record 0 goes to index 1 and record 2 to
                        // index 0.
                        this.cellTexts[0][validCount - count - 1] = AppUtil
                                .formatPrice(time, false, true, this.priceFormat, FormBase.marketNo);
                        this.cellColors[0][validCount - count - 1] = AppUtil
                                .getPriceColor(time, this.decimals);
                        this.cellTexts[1][validCount - count - 1] = "" + this.amounts[i];
                        this.cellColors[1][validCount - count - 1] = -22016;
                        count++;
                    }
                }
                break;
            case 1538:
            case 1539:
                // The menu pages have no reply, so a local 1538 packet is finished to complete the
                // cycle.
                try {
                    RequestPacket req = new RequestPacket(1538, 0, this);
                    finishRequest(req);
                } catch (Exception ex) {
                    LogUtil.log("error", LogUtil.getStackTrace(ex));
                }
                break;
        }

        // AppHelper decides from the page type and sort flag whether the title must be redone
        // after filling.
        if (AppHelper.needsTitleRefresh(HqConfig.pageType, this.sortById)) {
            this.refreshTitle();
        }
    }

    /**
     * 重填单元格并刷新
     */
    @Override
    public void reloadData() {
        // 重新初始化列表，填充单元格内容并刷新列表
        this.resetCells();

        // resetCells has already moved startPos to 0, so the request always starts from the first
        // row.
        this.requestData(false);
    }

    @Override
    public boolean handleScroll(int direction) {
        // Always reports the scroll as handled; paging is driven by onListScroll and the arrow
        // keys instead.
        return true;
    }

    /**
     * 初始化列表
     */
    @Override
    public void initList() {

        try {
            // Removes every child, including a header and help icon from an earlier call, before
            // the list is rebuilt.
            this.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化表格内容
        this.items = new ArrayList();
        if (this.items != null) {
            this.listView = new DragListView(AppState.activity, this, true);

            this.listView.setRefreshFlag(this.refreshFlag);
            this.listView.setCacheColorHint(0);
            // The adapter keeps this exact items list. That is why buildList moves new rows into
            // the old list object instead of handing over a new one.
            this.adapter = new QuoteListAdapter(AppState.activity, this.listView,
                    this.items, HqConfig.pageType);
            this.listView.setAdapter(adapter);
            this.listView.setVerticalFadingEdgeEnabled(false);
            // Only pages 1020 and 1024 get a column header. It is added before the list view, so
            // it comes first in child order.
            if (HqConfig.pageType == 1020) {
                buildTimeHeader();
            } else if (HqConfig.pageType == 1024) {
                buildPriceHeader();
            }
            this.addView(this.listView);
        }
    }

    private void buildTimeHeader() {
        LinearLayout headerLayout = new LinearLayout(this.getContext());
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setBackgroundColor(Color.rgb(42, 42, 42));
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(),
                AppHelper.getRowHeight() - AppHelper.dp(8)));
        LinearLayout.LayoutParams lp = null;

        int width = getPageWidth() / 3 - AppHelper.dp(15);
        // All three columns share one weighted LayoutParams, so they split the header width
        // equally.
        lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT);
        lp.weight = 1F;
        TextView timeTxt = new TextView(this.getContext());
        timeTxt.setLayoutParams(lp);
        timeTxt.setText("时间");
        timeTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        timeTxt.setTextColor(Color.rgb(254, 254, 254));
        timeTxt.setPadding(AppHelper.dp(2), 0, 0, 0);

        TextView priceTxt = new TextView(this.getContext());
        priceTxt.setLayoutParams(lp);
        priceTxt.setText("最新");
        priceTxt.setGravity(Gravity.CENTER);
        priceTxt.setTextColor(Color.rgb(254, 254, 254));

        TextView volumeTxt = new TextView(this.getContext());
        volumeTxt.setLayoutParams(lp);
        // The header says "现量" for markets that use share or unit volume, and "现手" otherwise.
        String columnName = (AppHelper.usesShareVolume(FormBase.marketNo)
                || AppHelper.usesUnitVolume(FormBase.marketNo)) ? "现量"
                : "现手";
        volumeTxt.setText(columnName);
        volumeTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        volumeTxt.setTextColor(Color.rgb(254, 254, 254));

        headerLayout.addView(timeTxt);
        headerLayout.addView(priceTxt);
        headerLayout.addView(volumeTxt);
        // Shortens the list by dp(20) from the page height to leave room for the header row.
        listView.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), getPageHeight()
                - AppHelper.dp(20)));
        this.addView(headerLayout);
    }

    private void buildPriceHeader() {
        LinearLayout headerLayout = new LinearLayout(this.getContext());
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setBackgroundColor(Color.rgb(42, 42, 42));
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(),
                AppHelper.getRowHeight() - AppHelper.dp(8)));
        LinearLayout.LayoutParams lp = null;

        int width = getPageWidth() / 3 - AppHelper.dp(15);
        // Like the time header, but with only two equally weighted columns, matching the price and
        // amount cells filled for page 1024.
        lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT);
        lp.weight = 1F;
        TextView timeTxt = new TextView(this.getContext());
        timeTxt.setLayoutParams(lp);
        timeTxt.setText("价格");
        timeTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        timeTxt.setTextColor(Color.rgb(254, 254, 254));
        timeTxt.setPadding(AppHelper.dp(2), 0, 0, 0);

        TextView volumeTxt = new TextView(this.getContext());
        volumeTxt.setLayoutParams(lp);
        volumeTxt.setText("数量");
        volumeTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        volumeTxt.setTextColor(Color.rgb(254, 254, 254));

        headerLayout.addView(timeTxt);
        headerLayout.addView(volumeTxt);

        listView.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), getPageHeight()
                - AppHelper.dp(20)));
        this.addView(headerLayout);
    }

    /**
     * 格式化时间
     */
    private String formatTime(int time) {

        // Values up to 9999 read as HHMM, and values above 9999 as HHMMSS. E.g. 930 gives "09:30"
        // and 93015 gives "09:30:15".
        String hour = Integer.toString(time / 100);
        String minute = Integer.toString(time % 100);
        String second = null;
        if (time > 9999) {
            hour = Integer.toString(time / 10000);
            minute = Integer.toString((time / 100) % 100);
            second = Integer.toString((time) % 100);
        }
        // Pads single-digit parts with a leading zero, e.g. minute 5 becomes "05". Parts that are
        // already two or more digits are left unchanged.
        hour = hour.length() < 2 ? "0" + hour : hour;
        minute = minute.length() < 2 ? "0" + minute : minute;
        if (second != null) {
            second = second.length() < 2 ? "0" + second : second;
        }

        return hour + ":" + minute + ((second != null) ? (":" + second) : "");
    }
}
