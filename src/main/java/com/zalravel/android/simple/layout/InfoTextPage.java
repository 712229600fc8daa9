/*
 * Displays one text item in a scrolling view and steps backward or forward through the strings in
 * host.currentHsList. The constructor reads launch parameters in initParams, builds views in
 * buildLayout and sets the title in resolveTitle. requestData picks a request type from pageType
 * and sends a RequestPacket, and buildRequest fills its parameters. onResponse parses the reply
 * into content and header fields, which updateView then shows. pageState (selectedIndex, startPos,
 * maxCount, infoString) is shared by the navigation, request and parse methods, so infoString and
 * startPos must be updated before each requestData call.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;

public class InfoTextPage extends BasePage {
    /**
     * Text shown in contentView; it is set from an asset, a string resource, the log or a parsed
     * reply.
     */
    private String content;
    /**
     * Header text filled by parseMenuResponse; it is never null after a parse, because missing
     * values become empty strings.
     */
    private String infoTitle;
    private String infoDate;
    private String infoSource;
    private TextView contentView;
    private ScrollView scrollView;
    private TextView titleView;
    private TextView sourceView;
    /**
     * Chooses request and layout behaviour; it comes from PARAM_MENU_PAGETYPE, or from
     * pageState.pageId when that value is zero or less.
     */
    int pageType;
    /**
     * Sent as MaxCount (or maxcount) in every request, so one item is asked for at a time.
     */
    public int pageSize = 1;
    /**
     * Set in initParams only in newInfoMode and only for a fixed set of page types; buildLayout
     * creates titleView and sourceView only when it is true, so both stay null otherwise.
     */
    private boolean showHeader;
    public String deviceType = "0";
    /**
     * Set when a reply carries error -80 and there is no mobile account; enterPage then refuses to
     * reload until AppState.hasMobileAccount is true.
     */
    private boolean loginRequired;

    /**
     * Steps to the previous entry of host.currentHsList, showing a toast instead when the list is
     * missing, has at most one entry, or selectedIndex is already 0. For page type 1021, startPos
     * is moved here and clamped at 1: startPos 1 stays 1, and 4 becomes 3. Other types recompute
     * startPos through adjustPageIndex(19) after infoString is updated, because that method reads
     * infoString.
     */
    public void goPrevious() {
        if (this.pageType == 1021) {
            if (host.currentHsList == null || host.currentHsList.size() <= 1) {
                showToast("第一条", 0);
            } else if (pageState.selectedIndex > 0) {
                if (pageState.startPos - 1 <= 0) {
                    pageState.startPos = 1;
                } else {
                    pageState.startPos--;
                }
                this.pageState.selectedIndex--;
                this.pageState.infoString = (String) host.currentHsList.get(this.pageState.selectedIndex);
                requestData(false);
            } else {
                showToast("第一条", 0);
            }
        } else if (host.currentHsList == null || host.currentHsList.size() <= 1) {
            showToast("第一条", 0);
        } else if (pageState.selectedIndex > 0) {
            this.pageState.selectedIndex--;
            this.pageState.infoString = (String) host.currentHsList.get(this.pageState.selectedIndex);
            adjustPageIndex(19);
            requestData(false);
        } else {
            showToast("第一条", 0);
        }
    }

    /**
     * Mirror of goPrevious toward the end of the list. For page type 1021, startPos wraps instead
     * of clamping: with maxCount 5, startPos 5 becomes 1 and startPos 3 becomes 4. selectedIndex
     * stops at size minus one, where a toast is shown instead.
     */
    public void goNext() {
        if (this.pageType == 1021) {
            if (host.currentHsList == null || host.currentHsList.size() <= 1) {
                showToast("最后一条", 0);
            } else if (pageState.selectedIndex < host.currentHsList.size() - 1) {
                if (pageState.startPos + 1 > this.pageState.maxCount) {
                    pageState.startPos = 1;
                } else {
                    pageState.startPos++;
                }
                this.pageState.selectedIndex++;
                this.pageState.infoString = (String) host.currentHsList.get(this.pageState.selectedIndex);
                requestData(false);
            } else {
                showToast("最后一条", 0);
            }
        } else if (host.currentHsList == null || host.currentHsList.size() <= 1) {
            showToast("最后一条", 0);
        } else if (pageState.selectedIndex < host.currentHsList.size() - 1) {
            this.pageState.selectedIndex++;
            this.pageState.infoString = (String) host.currentHsList.get(this.pageState.selectedIndex);
            adjustPageIndex(20);
            requestData(false);
        } else {
            showToast("最后一条", 0);
        }
    }

    /**
     * Drops everything up to and including the first ■ from the title before showing it, so "A■B"
     * becomes "B"; a title without ■ is shown unchanged. pageState.title must be non-null here,
     * since indexOf is called on it.
     */
    public void loadContent() {
        int nIndex = this.pageState.title.indexOf("■");
        if (nIndex >= 0) {
            this.pageState.title = this.pageState.title.substring(nIndex + 1, this.pageState.title.length());
        }
        setTitleText(this.pageState.title, "", "");
    }

    /**
     * Returns the current item key, the value sent as HsString or menu_id, not the displayed text
     * held in content.
     */
    public String getContent() {
        return this.pageState.infoString;
    }

    /**
     * Order matters here. pageId is set before initParams, which branches on it. initParams
     * decides content and showHeader before buildLayout reads them. resolveTitle runs last because
     * loadContent writes to the title bar. initParams may already send a request at this point.
     */
    public InfoTextPage(Activity act, View mainView, int nTabIndex, PageConfig config) {
        super(act, mainView, config, nTabIndex, true);
        setBackgroundColor(AppUtil.backgroundColor);
        this.pageState.pageId = nTabIndex;
        // For page ids 1018 and 1513 under broker ids 1600 or 1602, adjustFrame(true, ...)
        // replaces the frame configuration before any layout uses it.
        if ((this.pageState.pageId == 1018 || this.pageState.pageId == 1513) && (AppState.config.brokerId == 1600 || AppState.config.brokerId == 1602)) {
            this.pageConfig = adjustFrame(true, this.pageConfig);
        }
        initParams(null, "");
        super.setPadding(spacing, spacing, spacing, spacing);
        buildLayout();
        resolveTitle();
    }

    @Override
    public void onActionResult(int nOperatorID, int nRet, String szErrorInfo) {
        host.closePage();
    }

    @Override
    public void onAction(ActionEvent event) {
        // Event ids 19/1102 and 20/1103 lead to the same navigation as keys 19 and 20 in
        // handleKey; 1104/1105 leave the page; other ids go to BasePage.
        switch (event.eventId) {
            case 19:
            case 1102:
                goPrevious();
                return;
            case 20:
            case 1103:
                goNext();
                return;
            case 1104:
            case 1105:
                goBack();
                return;
            case 1526:
                // content is cleared before buildLayout so the rebuilt contentView starts empty,
                // since buildLayout copies content into it.
                this.content = "";
                host.clearLog();
                buildLayout();
                return;
            default:
                super.onAction(event);
                return;
        }
    }

    @Override
    public void initParams(PageConfig config, String szPageData) {
        if (!AppState.config.embedded) {
            AppUtil.getParam("PARAM_TITLE", true);
        }
        int nPageType = AppUtil.parseInt(AppUtil.getParam("PARAM_MENU_PAGETYPE", true));
        this.pageType = nPageType;
        // A negative selection index is treated as 0.
        pageState.selectedIndex = AppUtil.parseInt(AppUtil.getParam("PARAM_INFO_SELEETED", true));
        if (pageState.selectedIndex < 0) {
            pageState.selectedIndex = 0;
        }
        if (this.pageType <= 0) {
            this.pageType = pageState.pageId;
        }
        if (pageState.pageId == 1018) {
            this.pageType = pageState.pageId;
            // Forcing pageType to 1018 makes requestData return without sending, so the asset text
            // is kept.
            this.content = AppState.readAssetString("tzt_duty.html");
        } else if (pageState.pageId == 1622) {
            this.content = getResources().getString(AppUtil.getStringId(getContext(), "tzt_shiyongshuoming"));
        } else if (pageState.pageId == 1525) {
            // The log text is the host log followed by LogUtil's buffer.
            this.content = host.getLogText() + LogUtil.logBuffer;
        } else {
            if (AppState.config.embedded && pageState.pageId == 1153) {
                setBackgroundColor(AppUtil.textColor);
            }
            if (AppState.config.newInfoMode) {
                switch (this.pageType) {
                    case 1012:
                    case 1151:
                    case 1154:
                    case 1155:
                    case 1215:
                    case 1217:
                    case 1218:
                    case 1219:
                    case 1529:
                    case 1530:
                    case 1537:
                    case 1542:
                    case 1550:
                    case 1551:
                    case 1552:
                    case 1553:
                    case 1554:
                    case 1555:
                    case 1556:
                    case 1557:
                    case 1558:
                    case 1559:
                    case 1560:
                    case 1561:
                    case 1562:
                    case 1563:
                    case 1944:
                        this.showHeader = true;
                        break;
                }
            }
            try {
                // Without a list there is nothing to show, so the page closes and no request is
                // sent.
                if (host.currentHsList == null || (pageState.selectedIndex < 0 && pageState.selectedIndex >= host.currentHsList.size())) {
                    host.closePage();
                    return;
                }
                // An index past the end is pulled back to the last entry: with 3 entries, index 7
                // becomes 2.
                if (pageState.selectedIndex >= host.currentHsList.size()) {
                    pageState.selectedIndex = host.currentHsList.size() - 1;
                }
                this.pageState.infoString = (String) host.currentHsList.get(this.pageState.selectedIndex);
                // Direction 0 derives startPos from the current item without stepping.
                adjustPageIndex(0);
                requestData(false);
            } catch (Exception e) {
                LogUtil.log("error", LogUtil.getStackTrace(e));
            }
        }
    }

    @Override
    public void onRequestError(String szErrorInfo, int dirAction, RequestPacket packet) {
        if (AppState.config.embedded) {
            int i = packet.errorNo;
            AppState.getInstance();
            if (i == -80) {
                if (this.requestPending) {
                    setLoading(false, true, 100);
                }
                if (packet.errorNo < 0) {
                    goBack();
                    showDialog(this.pageState.pageId, "", szErrorInfo, 2);
                    return;
                }
                return;
            }
            super.onRequestError(szErrorInfo, dirAction, packet);
            return;
        }
        if (this.requestPending) {
            setLoading(false, true, 100);
        }
        if (packet.errorNo < 0) {
            showDialog(941, "", szErrorInfo, 2);
        }
    }

    @Override
    public boolean handleKey(int keyCode) {
        switch (keyCode) {
            case 4:
                goBack();
                break;
            case 19:
                goPrevious();
                break;
            case 20:
                goNext();
                break;
        }
        return true;
    }

    @Override
    public byte[] buildRequest(RequestPacket packet) {
        switch (packet.requestType) {
            case 80:
                return buildHsRequest(packet);
            case 40130:
            case 41035:
                return buildMenuRequest(packet);
            default:
                return buildInfoRequest(packet);
        }
    }

    @Override
    public synchronized void onResponse(RequestPacket packet) {
        switch (packet.requestType) {
            case 40130:
            case 41035:
                parseMenuResponse(packet);
                break;
            default:
                if (this.pageType == 1508) {
                    parseMenuResponse(packet);
                    break;
                } else {
                    parseGridResponse(packet);
                    break;
                }
        }
        try {
            initData();
        } catch (Exception e) {
            LogUtil.warn("", "initData Error");
            LogUtil.log("error", LogUtil.getStackTrace(e));
        }
        if (AppState.hasMobileAccount) {
            processResponse(packet);
            return;
        }
        int i = packet.errorNo;
        if (i == -80) {
            this.loginRequired = true;
            if (AppUtil.isEmpty(AppState.mobileCode)) {
                openPage(2001, false);
                return;
            }
            clearSession();
            goBack();
            return;
        }
        processResponse(packet);
    }

    @Override
    public void enterPage(boolean refresh) {
        super.enterPage(refresh);
        if (!this.loginRequired) {
            requestData(refresh);
        } else if (AppState.hasMobileAccount) {
            requestData(refresh);
        } else {
            goBack();
            showDialog(this.pageState.pageId, "", this.content, 2);
        }
    }

    @Override
    public void resolveTitle() {
        if (AppState.config.embedded) {
            switch (this.pageType) {
                case 1018:
                    if (AppState.config.brokerId == 2200 || AppState.config.brokerId == 2201) {
                        this.pageState.title = host.dutyTitle;
                        break;
                    }
                    this.pageState.title = "免责条款";
                    break;
                case 1211:
                    if (AppUtil.isEmpty(this.pageState.title)) {
                        this.pageState.title = AppUtil.getParam("PARAM_TITLE", true);
                    }
                    // For type 1211, only the text after the first dot is kept, so "3.News"
                    // becomes "News".
                    if (!AppUtil.isEmpty(this.pageState.title)) {
                        if (this.pageState.title.indexOf(".") >= 0) {
                            this.pageState.title = this.pageState.title.substring(this.pageState.title.indexOf(".") + 1, this.pageState.title.length());
                        }
                        break;
                    }
                    // 标题仍为空时按下面的页面类型继续处理
                case 1151:
                case 1154:
                case 1155:
                    if (AppUtil.isEmpty(this.pageState.title)) {
                        this.pageState.title = AppUtil.getParam("PARAM_TITLE", true);
                    }
                    break;
                case 1525:
                    this.pageState.title = "日志";
                    break;
                case 1622:
                    this.pageState.title = "使用说明";
                    break;
                default:
                    this.pageState.title = "资讯正文";
                    break;
            }
            AppUtil.getParam("PARAM_TITLE", true);
            loadContent();
            return;
        }
    }

    @Override
    public void requestData(boolean refresh) {
        RequestPacket packet = null;
        if (!this.requestPending) {
            this.requestPending = true;
            switch (this.pageType) {
                case 1012:
                case 1215:
                case 1218:
                case 1219:
                case 1508:
                case 1529:
                case 1530:
                case 1537:
                case 1542:
                case 1550:
                case 1551:
                case 1552:
                case 1553:
                case 1554:
                case 1555:
                case 1556:
                case 1557:
                case 1558:
                case 1559:
                case 1560:
                case 1561:
                case 1562:
                case 1563:
                case 1944:
                    if (AppState.config.newInfoMode) {
                        packet = new RequestPacket(40130, 2, this);
                        break;
                    } else {
                        packet = new RequestPacket(80, 2, this);
                        break;
                    }
                case 1018:
                case 1622:
                    return;
                case 1211:
                    packet = new RequestPacket(80, 2, this);
                    break;
                case 1511:
                    // Type 1511 uses request 82, except under broker id 1201, where it follows
                    // newInfoMode like the list above.
                    if (AppState.config.brokerId != 1201) {
                        packet = new RequestPacket(82, 0, this);
                        break;
                    } else if (AppState.config.newInfoMode) {
                        packet = new RequestPacket(40130, 2, this);
                        break;
                    } else {
                        packet = new RequestPacket(80, 2, this);
                        break;
                    }
                case 1525:
                    new RequestPacket(41040, 0, new VersionLayout(AppState.currentActivity, null, 1523, null));
                    return;
                case 1528:
                    packet = new RequestPacket(82, 0, this);
                    break;
                case 1151:
                case 1154:
                case 1155:
                    packet = new RequestPacket(41035, 2, this);
                    break;
                case 1217:
                    packet = new RequestPacket(82, 0, this);
                    break;
                case 1021:
                    packet = new RequestPacket(82, 0, this);
                    break;
            }
            if (packet != null) {
                packet.isRefresh = refresh;
                packet.send();
            }
        }
    }

    @Override
    public void updateView(int nViewID) {
        this.contentView.setText(this.content + "\r\n\r\n\r\n");
        if (this.showHeader) {
            if (this.titleView != null) {
                this.titleView.setText(this.infoTitle);
            }
            if (this.sourceView != null) {
                this.sourceView.setText(this.infoDate + "   来源:" + this.infoSource);
            }
        }
        this.scrollView.scrollTo(0, 0);
        onRefreshDone();
    }

    /**
     * Fills the parameters for request 80: paging from startPos and pageSize, the current
     * FormBase.stockCode, and the item key as HsString. It returns null on both the normal and the
     * failure path; failures are only logged.
     */
    public byte[] buildHsRequest(RequestPacket packet) {
        try {
            packet.resetParams();
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(pageState.startPos));
            packet.setParam("StartPos", stringBuilder.toString());
            stringBuilder = new StringBuilder(String.valueOf(this.pageSize));
            packet.setParam("MaxCount", stringBuilder.toString());
            packet.setParam("Volume", "1");
            packet.setParam("StockCode", FormBase.stockCode);
            packet.setParam("DeviceType", this.deviceType);
            packet.setParam("HsString", this.pageState.infoString);
            return null;
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.getStackTrace(e));
            return null;
        }
    }

    /**
     * Stores the reply's Grid text, or the raw reply when Grid is empty, both as content and as
     * the single entry of gridList. It also records MaxCount, which the page-type 1021 wrap-around
     * uses later. Always returns true.
     */
    private boolean parseGridResponse(RequestPacket packet) {
        pageState.maxCount = packet.response.getInt("MaxCount");
        LogUtil.log("SetF10Content", "d.m_nMaxCount=" + pageState.maxCount);
        String grid = packet.response.getString("Grid");
        if (AppUtil.isEmpty(grid)) {
            grid = packet.rawContent;
        }
        this.pageState.menuFlag = 2;
        this.pageState.gridList.clear();
        pageState.gridList.add(grid);
        this.content = grid;
        return true;
    }

    /**
     * Builds the default request, used for types such as 82. StockCode is replaced by a fixed code
     * for type 1528, or for type 1511 when the host reports FormBase.stockType as a special stock
     * or market.
     */
    private byte[] buildInfoRequest(RequestPacket packet) {
        try {
            boolean isMutualFund;
            packet.resetParams();
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(pageState.startPos));
            packet.setParam("StartPos", stringBuilder.toString());
            stringBuilder = new StringBuilder(String.valueOf(this.pageSize));
            packet.setParam("MaxCount", stringBuilder.toString());
            packet.setParam("Volume", "1");
            if (this.pageType == 1528) {
                isMutualFund = true;
            } else if (this.pageType == 1511 && (host.isSpecialStock(FormBase.stockType) || host.isSpecialMarket(FormBase.stockType))) {
                isMutualFund = true;
            } else {
                isMutualFund = false;
            }
            packet.setParam("StockCode", isMutualFund ? "1A0001" : FormBase.stockCode);
            packet.setParam("DeviceType", this.deviceType);
            // In the 2013 protocol the phone key is a separate iphonekey parameter. Otherwise it
            // is appended to HsString as an extra line, so key K and item X give
            // "X\r\niphonekey=K".
            if (AppState.isProtocol2013) {
                packet.setParam("HsString", this.pageState.infoString);
                if (AppState.config.newInfoMode) {
                    packet.setParam("iphonekey", host.getPhoneKey());
                }
            } else {
                String hsString = this.pageState.infoString;
                if (AppState.config.newInfoMode) {
                    hsString = hsString + "\r\niphonekey=" + host.getPhoneKey();
                }
                packet.setParam("HsString", hsString);
            }
            packet.setParam("Title", "0");
            LogUtil.log("SetF10Content", "d.m_nSortStartPos=" + pageState.startPos);
            LogUtil.log("SetF10Content", "d.m_sInfoString=" + this.pageState.infoString);
            return null;
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.getStackTrace(e));
            return null;
        }
    }

    /**
     * Reads the menu flag, MaxCount, body text and header fields from the reply, falling back to
     * the raw reply when Grid is empty. itemCount is first read from ErrorNo but is always
     * overwritten by the size of menuItems, or by 0 when that list is null. Missing title, date or
     * source become empty strings, so updateView never prints null.
     */
    private boolean parseMenuResponse(RequestPacket packet) {
        this.pageState.menuFlag = packet.response.getInt("bmenu");
        pageState.maxCount = packet.response.getInt("MaxCount");
        pageState.itemCount = packet.response.getInt("ErrorNo");
        this.content = packet.response.getString("Grid");
        if (AppUtil.isEmpty(this.content)) {
            this.content = packet.rawContent;
        }
        if (pageState.menuItems != null) {
            pageState.itemCount = pageState.menuItems.size();
        } else {
            pageState.itemCount = 0;
        }
        this.infoTitle = packet.response.getString("title");
        if (this.infoTitle == null) {
            this.infoTitle = "";
        }
        this.infoDate = packet.response.getString("date");
        if (this.infoDate == null) {
            this.infoDate = "";
        }
        this.infoSource = packet.response.getString("AccountList");
        if (this.infoSource == null) {
            this.infoSource = "";
        }
        return true;
    }

    /**
     * Menu requests send the item key as menu_id, with lowercase maxcount and a fixed op_type of
     * 1; like the other builders, it returns null.
     */
    public byte[] buildMenuRequest(RequestPacket packet) {
        try {
            packet.resetParams();
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(pageState.startPos));
            packet.setParam("StartPos", stringBuilder.toString());
            stringBuilder = new StringBuilder(String.valueOf(this.pageSize));
            packet.setParam("maxcount", stringBuilder.toString());
            packet.setParam("menu_id", this.pageState.infoString);
            packet.setParam("custom_id", "");
            packet.setParam("op_type", "1");
            return null;
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.getStackTrace(e));
            return null;
        }
    }

    /**
     * Recomputes startPos from infoString for the listed page types, and for type 1021 steps it by
     * direction with wrap-around; other page types leave startPos unchanged.
     */
    public void adjustPageIndex(int direction) {
        try {
            if (this.pageType == 1511 || this.pageType == 1528 || this.pageType == 1529 || this.pageType == 1537 || this.pageType == 1542 || this.pageType == 1550 || this.pageType == 1551 || this.pageType == 1553 || this.pageType == 1552 || this.pageType == 1555 || this.pageType == 1554 || this.pageType == 1556 || this.pageType == 1557 || this.pageType == 1558 || this.pageType == 1559 || this.pageType == 1560 || this.pageType == 1562 || this.pageType == 1563 || this.pageType == 1561) {
                // Everything after the first five characters of infoString is parsed as a number,
                // and startPos becomes that number plus one, so a tail of 12 gives 13. A key
                // shorter than five characters throws; the exception is caught below and startPos
                // keeps its old value.
                int nIndex = AppUtil.parseInt(this.pageState.infoString.substring(5, this.pageState.infoString.length()));
                this.pageState.startPos = nIndex + 1;
            } else if (this.pageType == 1021) {
                int begin;
                // Direction 19 steps back, 20 steps forward, and anything else, such as 0, keeps
                // startPos.
                if (direction == 19) {
                    begin = this.pageState.startPos - 1;
                } else if (direction == 20) {
                    begin = this.pageState.startPos + 1;
                } else {
                    begin = this.pageState.startPos;
                }
                // Out-of-range values wrap: with maxCount 8, a begin of 0 gives 8 and a begin of 9
                // gives 1.
                if (begin <= 0) {
                    this.pageState.startPos = this.pageState.maxCount;
                    return;
                }
                if (begin > this.pageState.maxCount) {
                    this.pageState.startPos = 1;
                } else {
                    this.pageState.startPos = begin;
                }
            }
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.getStackTrace(e));
        }
    }

    @Override
    public void buildLayout() {
        removeAllViews();
        int nTitleHeight = 0;
        // Title and tool bars are skipped in embedded mode and for type 1508; the 50 counted here
        // is subtracted from the scroll view height below.
        if (!AppState.config.embedded && this.pageType != 1508) {
            this.titleBar = createTitle("资讯正文");
            addView(this.titleBar);
            this.toolBar = createToolBar();
            if (this.toolBar != null) {
                addView(this.toolBar);
            }
            nTitleHeight = 50;
        }
        if (!AppState.config.embedded) {
            this.progressLayout = createRow(-1, 0);
            ProgressBar progressBar = new ProgressBar(getContext());
            progressBar.setMinimumWidth(host.toViewGroupBase(parentView).progressSize);
            progressBar.setMinimumHeight(host.toViewGroupBase(parentView).progressSize);
            this.progressLayout.addView(progressBar);
            addView(this.progressLayout);
            // 8 is View.GONE, so the progress row takes no space until it is shown.
            this.progressLayout.setVisibility(8);
        }
        // The body is vertical (orientation 1), fills the width and wraps its height (-1 and -2),
        // and sits inside the scroll view.
        LinearLayout body = new LinearLayout(getContext());
        body.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        body.setOrientation(1);
        if (this.showHeader) {
            this.titleView = new TextView(getContext());
            this.titleView.setTextSize((float) (host.fontSize + 2));
            // In embedded mode, page 1153 uses backgroundColor for its text, matching the
            // textColor background set in initParams.
            if (AppState.config.embedded && pageState.pageId == 1153) {
                this.titleView.setTextColor(AppUtil.backgroundColor);
            } else {
                this.titleView.setTextColor(AppUtil.textColor);
            }
            // Gravity 1 centres the header text horizontally.
            this.titleView.setGravity(1);
            this.titleView.setPadding(spacing, spacing * 2, spacing, spacing);
            this.titleView.getPaint().setFakeBoldText(true);
            body.addView(this.titleView);
            this.sourceView = new TextView(getContext());
            this.sourceView.setTextSize((float) host.smallFontSize);
            this.sourceView.setTextColor(-6710887);
            this.sourceView.setGravity(1);
            this.sourceView.setPadding(spacing, spacing * 2, spacing, spacing);
            body.addView(this.sourceView);
        }
        this.contentView = new TextView(getContext());
        this.contentView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.contentView.setPadding(spacing, spacing, spacing, spacing);
        this.contentView.setVerticalScrollBarEnabled(true);
        this.contentView.setSingleLine(false);
        TextView textView = this.contentView;
        textView.setLineSpacing(6.0f, 1.0f);
        this.contentView.setText(this.content);
        this.contentView.setTextSize((float) host.fontSize);
        if (AppState.config.embedded && pageState.pageId == 1153) {
            this.contentView.setTextColor(AppUtil.backgroundColor);
        } else {
            this.contentView.setTextColor(AppUtil.textColor);
        }
        body.addView(this.contentView);
        this.scrollView = new ScrollView(getContext());
        // The scroll view height is the page height minus the title area, so the content scrolls
        // within the remaining space.
        this.scrollView.setLayoutParams(new LinearLayout.LayoutParams(getContentWidth(), this.pageConfig.getHeight() - nTitleHeight));
        this.scrollView.addView(body);
        addView(this.scrollView);
        // The buttons are added to body, not to the page, so they scroll with the text; each one
        // takes half the content width.
        if (!AppState.config.embedded && 1021 == this.pageType) {
            LinearLayout buttonGroup = createRow(0, 0);
            Button btnPrevious = createButton("上一条", getContentWidth() / 2, -10);
            btnPrevious.setOnClickListener(new PreviousItemClickListener(this));
            Button btnNext = createButton("下一条", getContentWidth() / 2, 0);
            btnNext.setOnClickListener(new NextItemClickListener(this));
            buttonGroup.addView(btnPrevious);
            buttonGroup.addView(btnNext);
            body.addView(buttonGroup);
        }
    }
}
