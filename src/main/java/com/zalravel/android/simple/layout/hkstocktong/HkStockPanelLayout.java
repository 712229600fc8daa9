/*
 * Builds a split quote page with a MinuteChartView across the left two-thirds and a bordered side
 * panel in the right third. The side panel holds a row of tab buttons, a DragListView and an extra
 * tab button. initLayout sizes three rectangles and then builds the views. On each refresh,
 * updateLayout recomputes contentRect from the chart's display mode and market. refreshData then
 * rebuilds the list rows from pageHelper.quote, either as a sell/buy level table or as label/value
 * detail rows chosen by stock type. It sizes those rows to fill contentRect and scrolls long
 * tables. contentRect, rowHeight, isShidangTab and quoteData carry state between these calls, so
 * the layout must be updated before rows are measured.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PhoneViewGroup;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.DragListView;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.Painter;
import com.zalravel.android.simple.ui.MinuteChartView;
import com.zalravel.android.simple.ui.TechCanvas;
import com.zalravel.android.simple.chart.ListTypeA;
import com.zalravel.android.simple.chart.ListTypeC;
import com.zalravel.android.simple.tool.QuoteListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal page: the chart is added first and the side panel second, so the chart sits on the
 * left.
 */
public class HkStockPanelLayout extends BasePage {

    /**
     * Rows parsed from the response's "Grid" text, one GridRow per CRLF-separated line;
     * refreshData(20184) binds them to gridListView through gridAdapter.
     */
    public GridRow[] gridItems;
    public GridRowAdapter gridAdapter;
    /**
     * Rows parsed from the response's "Bindata" text the same way, built with false instead of
     * true as GridRow's second argument, and shown through binAdapter in binListView.
     */
    public GridRow[] binItems;
    public GridRowAdapter binAdapter;
    LinearLayout outerLayout;
    LinearLayout listLayout;
    LinearLayout tabRowLayout;
    Button pankouTab;
    Button shidangTab;
    Button entrustTab;
    /**
     * Quote snapshot read on every refresh; onPreRequest replaces it with pageHelper.quote before
     * each refreshViews, and refreshData falls back to pageHelper.quote when it is still null.
     */
    AccountInfo quoteData;
    PopupWindow popup;
    /**
     * Height is two-thirds of the bar height and width one third of the page; it sizes the tab
     * row, each tab button and the extra tab, and its height is subtracted from the list height
     * once per visible tab row.
     */
    PageConfig smallRect;
    PageConfig halfRect;
    PageConfig fullRect;
    public MinuteChartView trendView;
    private final String pankouTag = "to10dang";
    private final String entrustTag = "weituolist";
    /**
     * Rebuilt as a new list on every refreshData and handed to listAdapter; the adapter is also
     * constructed with the instance created in createViews.
     */
    public java.util.List rowList = null;
    public QuoteListAdapter listAdapter = null;
    public DragListView dragListView = null;
    public ExpandableListView gridListView = null;
    public ExpandableListView binListView = null;
    /**
     * Size handed in by onSizeChanged; its height is added to both the chart height and the side
     * panel height, and it starts as a default PageConfig until the first size change.
     */
    PageConfig layoutRect = new PageConfig();
    /**
     * Chooses which table refreshData builds: true gives the price-level table, false the
     * label/value detail rows; updateLayout forces it to false whenever the chart is not in
     * display mode 2.
     */
    boolean isShidangTab = true;
    /**
     * Set when the page becomes visible with config key 16013 non-empty; the next refreshData with
     * a positive pageId clears it and may show the permission alert.
     */
    boolean needPermissionNotice = false;
    boolean isVipUser = false;
    /**
     * Default row height of 24 dp, replaced on each refreshData; this initializer runs after the
     * BasePage constructor returns.
     */
    int rowHeight = pageHelper.dpToPx(24);
    Painter textMeasurer;

    /**
     * isVipUser is decided before initLayout runs, because createViews reads it both for the
     * initial list height and for the extra tab's visibility.
     */
    public HkStockPanelLayout(Activity activity, View parentView, int pageId, PageConfig config) {
        super(activity, parentView, config, pageId, false);
        this.textMeasurer = new Painter();
        pageConfig.pageId = pageId;
        if (AppState.config.clientType == 0x642) {
            this.isVipUser = true;
        }
        setGravity(Gravity.LEFT);
        setBackgroundColor(AppUtil.backgroundColor);
        initLayout();
    }

    /**
     * Splits the "Grid" and "Bindata" response strings on CRLF and builds one GridRow per line.
     * When a split yields null, the matching array keeps its previous rows. The result is true on
     * both paths, so callers cannot tell whether anything was parsed.
     */
    private boolean parseGridData(RequestPacket pkt) {
        String[] gridLines = AppUtil.split(pkt.responseData.getString("Grid"), "\r\n");
        if (gridLines != null) {
            GridRow[] temp = new GridRow[gridLines.length];
            for (int i = 0; i < gridLines.length; i++) {
                temp[i] = new GridRow(this, true, gridLines[i]);
            }
            // Stores a clone of the temporary array, so the field gets a fresh array of the same
            // GridRow objects.
            this.gridItems = temp.clone();
        }
        String[] binLines = AppUtil.split(pkt.responseData.getString("Bindata"), "\r\n");
        if (binLines != null) {
            GridRow[] temp = new GridRow[binLines.length];
            for (int i = 0; i < binLines.length; i++) {
                temp[i] = new GridRow(this, false, binLines[i]);
            }
            this.binItems = temp.clone();
            return true;
        }
        return true;
    }

    /**
     * Tries to format a volume string through AppUtil.formatVolume. Any exception, such as a
     * non-numeric text like "--" or a null, returns the input unchanged, so blank separator cells
     * and missing quotes pass through as they are.
     */
    private String formatNumber(String value) {
        try {
            value = AppUtil.formatVolume(Long.parseLong(value), 0, 0);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Resets the packet and adds FormBase.stockCode as the StockCode parameter; the method itself
     * returns null as its byte result.
     */
    private byte[] buildStockRequest(RequestPacket agreement) {
        agreement.reset();
        agreement.addParam("StockCode", FormBase.stockCode);
        return null;
    }

    /**
     * Height available to the list rows; updateLayout replaces contentRect on each call, so the
     * value depends on the last display mode and market seen.
     */
    public int getContentHeight() {
        return contentRect.getHeight();
    }

    /**
     * Recomputes contentRect and the panel sizes from the chart's display mode. In mode 2 the tab
     * row shows, and for the market isHkStock accepts, the tab texts and the extra tab's tag
     * depend on tenLevelFlag being "1" together with the quote's ten-level right. Otherwise
     * isShidangTab is forced false and both tab rows hide. Example: halfRect height 800,
     * layoutRect height 0, smallRect height 40, spacing 5. A VIP user gives 800 - 80 - 15 = 705, a
     * non-HK stock gives 800 - 40 - 10 = 750, and any mode other than 2 gives 800.
     */
    public void updateLayout() {
        if (this.trendView.displayMode == 2) {
            this.tabRowLayout.setVisibility(View.VISIBLE);
            this.shidangTab.setText("\u4e94\u6863");
            if (pageHelper.isHkStock(this.trendView.quoteMarketType)) {
                if ("1".equals(pageHelper.tenLevelFlag) && this.quoteData.hasTenLevelRight()) {
                    this.shidangTab.setText("\u5341\u6863");
                    this.entrustTab.setText("\u4e70\u5356\u7ecf\u7eaa");
                    this.entrustTab.setTag(this.entrustTag);
                } else {
                    this.shidangTab.setText("\u4e00\u6863");
                    this.entrustTab.setText("\u5207\u6362\u5341\u6863");
                    this.entrustTab.setTag(this.pankouTag);
                }
                // Only VIP users get the extra tab made visible here; for non-VIP users it stays
                // in whatever state createViews or an earlier call left it.
                if (this.isVipUser) {
                    this.entrustTab.setVisibility(View.VISIBLE);
                }
                int x = this.halfRect.getWidth();
                // Subtracts one smallRect height per visible tab row (two when the extra tab is
                // shown for VIP users) plus three spacings, matching the list's top and bottom
                // margins and the extra tab row.
                int y = this.halfRect.getHeight() + this.layoutRect.getHeight() - this.smallRect.getHeight() * (this.isVipUser ? 2 : 1) - spacing * 3;
                contentRect = new PageConfig(0, 0, x, y);
            } else {
                this.entrustTab.setVisibility(View.GONE);
                int x = this.halfRect.getWidth();
                int y = this.halfRect.getHeight() + this.layoutRect.getHeight() - this.smallRect.getHeight() - spacing * 2;
                contentRect = new PageConfig(0, 0, x, y);
            }
        } else {
            this.isShidangTab = false;
            this.tabRowLayout.setVisibility(View.GONE);
            this.entrustTab.setVisibility(View.GONE);
            int x = this.halfRect.getWidth();
            int y = this.halfRect.getHeight() + this.layoutRect.getHeight();
            contentRect = new PageConfig(0, 0, x, y);
        }
        // The list takes the new contentRect size with spacing above and below, while listLayout
        // and outerLayout grow to halfRect height plus layoutRect height, so the side panel tracks
        // the chart height set in onSizeChanged.
        int x = contentRect.getWidth();
        int y = contentRect.getHeight();
        android.widget.LinearLayout.LayoutParams dragParams = new android.widget.LinearLayout.LayoutParams(x, y);
        dragParams.setMargins(0, spacing, 0, spacing);
        this.dragListView.setLayoutParams(dragParams);
        this.listLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(this.halfRect.getWidth(), this.halfRect.getHeight() + this.layoutRect.getHeight()));
        this.outerLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(this.halfRect.getWidth(), this.halfRect.getHeight() + this.layoutRect.getHeight()));
        // When isShidangTab is true, the second tab gets the selected background and the first the
        // default one; false swaps them.
        if (this.isShidangTab) {
            if (this.pankouTab != null) {
                this.pankouTab.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_hqtoptabdefult"));
            }
            if (this.shidangTab != null) {
                this.shidangTab.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_hqtoptabselected"));
            }
        } else {
            if (this.pankouTab != null) {
                this.pankouTab.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_hqtoptabselected"));
            }
            if (this.shidangTab != null) {
                this.shidangTab.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_hqtoptabdefult"));
            }
        }
    }

    /**
     * Auto refresh follows the chart's cursorActive flag.
     */
    public boolean isAutoRefresh() {
        return this.trendView.cursorActive;
    }

    /**
     * Builds the view tree once per initLayout. The chart gets fullRect. outerLayout is drawn in
     * the border colour with 1 px padding around listLayout, which leaves a 1 px frame. listLayout
     * stacks the tab row, the DragListView and the extra tab vertically. initRects must already
     * have run, because every size here comes from smallRect, halfRect and fullRect.
     */
    public void createViews() {
        this.trendView = new MinuteChartView(AppState.activity, this.parentView, pageConfig.pageId, this.fullRect, this);
        this.trendView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(this.fullRect.getWidth(), this.fullRect.getHeight()));
        addView(this.trendView);
        android.widget.LinearLayout.LayoutParams subParams = new android.widget.LinearLayout.LayoutParams(this.halfRect.getWidth(), this.halfRect.getHeight());
        subParams.topMargin = spacing;
        this.outerLayout = new LinearLayout(getContext());
        this.outerLayout.setLayoutParams(subParams);
        this.outerLayout.setBackgroundColor(AppUtil.borderColor);
        this.outerLayout.setPadding(1, 1, 1, 1);
        this.outerLayout.setGravity(Gravity.BOTTOM);
        this.listLayout = new LinearLayout(getContext());
        this.listLayout.setGravity(Gravity.CENTER);
        this.listLayout.setOrientation(LinearLayout.VERTICAL);
        this.listLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(this.halfRect.getWidth(), this.halfRect.getHeight()));
        this.listLayout.setBackgroundColor(AppUtil.backgroundColor);
        this.listLayout.setGravity(Gravity.TOP);
        this.tabRowLayout = new LinearLayout(getContext());
        this.tabRowLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(this.smallRect.getWidth(), this.smallRect.getHeight()));
        this.tabRowLayout.setGravity(Gravity.CENTER);
        this.tabRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.pankouTab = createButton("\u76d8\u53e3", LayoutParams.WRAP_CONTENT, 0);
        // Each of the two tabs takes half the tab row width less 2 px; the negative vertical
        // padding lets the text use the full button height.
        this.pankouTab.setLayoutParams(new android.widget.LinearLayout.LayoutParams(this.smallRect.getWidth() / 2 - 2, this.smallRect.getHeight()));
        this.pankouTab.setPadding(0, -spacing, 0, -spacing);
        this.pankouTab.setTag("pankou");
        this.pankouTab.setTextColor(AppUtil.textColor);
        this.pankouTab.setTextSize(pageHelper.tabTextSize);
        this.pankouTab.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_hqtoptabdefult"));
        // The click listeners receive this page; their effect on the tab state is decided in those
        // listener classes.
        this.pankouTab.setOnClickListener(new PankouTabClickListener(this));
        this.shidangTab = createButton("\u5341\u6863", LayoutParams.WRAP_CONTENT, 0);
        this.shidangTab.setLayoutParams(new android.widget.LinearLayout.LayoutParams(this.smallRect.getWidth() / 2 - 2, this.smallRect.getHeight()));
        this.shidangTab.setPadding(0, -spacing, 0, -spacing);
        this.shidangTab.setTag("shidang");
        this.shidangTab.setTextSize(pageHelper.tabTextSize);
        this.shidangTab.setTextColor(AppUtil.textColor);
        this.shidangTab.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_hqtoptabdefult"));
        this.shidangTab.setOnClickListener(new ShidangTabClickListener(this));
        this.tabRowLayout.addView(this.pankouTab);
        this.tabRowLayout.addView(this.shidangTab);
        this.listLayout.addView(this.tabRowLayout);
        this.rowList = new ArrayList();
        if (this.rowList != null) {
            // Initial list height is the half rect less one tab-row height per visible row;
            // updateLayout later replaces this with a height that also accounts for layoutRect and
            // spacing.
            this.contentRect = new PageConfig(0, 0, this.halfRect.getWidth(), this.halfRect.getHeight() - this.smallRect.getHeight() * (this.isVipUser ? 2 : 1));
            this.dragListView = new DragListView(AppState.activity, this, true);
            this.dragListView.setDividerHeight(0);
            this.dragListView.setListener(this.listListener);
            // The adapter wraps the current rowList; refreshData later hands it each rebuilt list
            // through setItems.
            listAdapter = new QuoteListAdapter(AppState.activity, this.dragListView, this.rowList, 20109);
            this.dragListView.setAdapter(listAdapter);
            this.dragListView.setVerticalFadingEdgeEnabled(false);
            this.dragListView.setVerticalScrollBarEnabled(false);
            android.widget.LinearLayout.LayoutParams dragParams = new android.widget.LinearLayout.LayoutParams(this.contentRect.getWidth(), this.contentRect.getHeight());
            dragParams.setMargins(0, spacing, 0, spacing);
            this.dragListView.setLayoutParams(dragParams);
            this.listLayout.addView(this.dragListView);
        }
        this.entrustTab = createButton("\u4e70\u5356\u7ecf\u7eaa", LayoutParams.WRAP_CONTENT, 0);
        // The extra tab spans the tab row width less one spacing, shifted right by half a spacing.
        android.widget.LinearLayout.LayoutParams entrustParams = new android.widget.LinearLayout.LayoutParams(this.smallRect.getWidth() - spacing, this.smallRect.getHeight());
        entrustParams.setMargins(spacing / 2, 0, 0, 0);
        this.entrustTab.setLayoutParams(entrustParams);
        this.entrustTab.setPadding(0, -spacing, 0, -spacing);
        this.entrustTab.setTag("shidang");
        this.entrustTab.setTextColor(AppUtil.textColor);
        // Starts hidden for every user; updateLayout shows it only for VIP users on the market
        // isHkStock accepts in display mode 2.
        this.entrustTab.setVisibility(View.GONE);
        this.entrustTab.setTextSize(pageHelper.tabTextSize);
        this.entrustTab.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_hqtoptabselected"));
        this.entrustTab.setOnClickListener(new EntrustTabClickListener(this));
        if (!this.isVipUser) {
            this.entrustTab.setVisibility(View.GONE);
        }
        this.listLayout.addView(this.entrustTab);
        this.outerLayout.addView(this.listLayout);
        this.addView(this.outerLayout);
    }

    /**
     * Returns the widest measured width among the non-empty strings, measured at pageHelper's font
     * size. Empty or blank entries such as the separator row's "" are skipped, and an array with
     * no non-empty strings gives 0. The isBold argument does not change the measurement.
     */
    public int measureMaxWidth(String[] array, boolean isBold) {
        int maxWidth = 0;
        for (int i = 0; i < array.length; i++) {
            if (!AppUtil.isEmpty(array[i])) {
                int width = (int) this.textMeasurer.measureText(array[i], pageHelper.getFontSize());
                if (maxWidth < width) {
                    maxWidth = width;
                }
            }
        }
        return maxWidth;
    }

    /**
     * Measures the widest cell of one row and returns 0 when the table, the row or its first cell
     * is missing. rowIndex must be below data.length, since the index is used before any bounds
     * check.
     */
    public int measureRowWidth(String[][] data, int rowIndex) {
        if (data != null && data.length > 0 && data[rowIndex] != null && data[rowIndex].length > 0 && data[rowIndex][0] != null) {
            String[] rowData = new String[data[rowIndex].length];
            for (int i = 0; i < data[rowIndex].length; i++) {
                rowData[i] = data[rowIndex][i];
            }
            return measureMaxWidth(rowData, true);
        }
        return 0;
    }

    /**
     * Measures the widest cell in one column across all rows, and returns 0 when the table or its
     * first cell is empty. Only the first row is checked, so every row must have at least colIndex
     * + 1 cells or the copy throws.
     */
    public int measureColumnWidth(String[][] data, int colIndex) {
        if (data != null && data.length > 0 && data[0] != null && data[0].length > 0 && data[0][0] != null) {
            String[] colData = new String[data.length];
            for (int i = 0; i < data.length; i++) {
                colData[i] = data[i][colIndex];
            }
            return measureMaxWidth(colData, true);
        }
        return 0;
    }

    /**
     * Splits the page into thirds. Example: page width 720 and bar height 60 give smallRect 240 x
     * 40, halfRect 240 wide and fullRect 480 wide, both at full page height. The divisions are
     * integer divisions, so remainders are dropped.
     */
    public void initRects() {
        int height = AppState.getBarHeight() * 2 / 3;
        this.smallRect = new PageConfig(0, 0, getPageWidth() / 3, height);
        this.halfRect = new PageConfig(0, 0, getPageWidth() / 3, getPageHeight());
        this.fullRect = new PageConfig(0, 0, getPageWidth() * 2 / 3, getPageHeight());
    }

    /**
     * Reacts only when param1 is 0x17 and eventType is 0x802: it sends action 0x850 through
     * pageHelper and then starts action 0x3e8d. Any other combination is ignored.
     */
    @Override
    public void onEvent(int eventType, int param1, String param2) {
        if (param1 == 0x17 && eventType == 0x802) {
            pageHelper.sendAction(0x850, this, 0x850, false);
            startAction(0x3e8d, true);
        }
    }

    /**
     * Stores the new size and grows the chart to that height plus fullRect's height. The chart's
     * layout params and bounds are updated only when that height has changed. refreshData(0) then
     * reruns updateLayout, so the side panel follows the new layoutRect; pageId 0 skips both the
     * grid branch and the permission alert.
     */
    @Override
    public void onSizeChanged(PageConfig config, String activityName) {
        this.layoutRect = config;
        android.widget.LinearLayout.LayoutParams trendParams = (android.widget.LinearLayout.LayoutParams) this.trendView.getLayoutParams();
        if (trendParams.height != config.getHeight() + this.fullRect.getHeight()) {
            trendParams.height = config.getHeight() + this.fullRect.getHeight();
            this.trendView.setLayoutParams(trendParams);
            this.trendView.updateBounds(new PageConfig(0, 0, trendParams.width, trendParams.height), activityName);
        }
        LogUtil.log("mainlpheight", "2;mainlp.height=" + trendParams.height);
        refreshData(0);
    }

    @Override
    public byte[] buildRequest(RequestPacket agreement) {
        // Only action 20184 builds a request here; every other action yields null.
        switch (agreement.action) {
            case 20184:
                return this.buildStockRequest(agreement);
        }
        return null;
    }

    /**
     * Synchronized so a response is parsed and applied one at a time. For action 20184 the grid
     * rows are parsed first; onPreRequest then refreshes quoteData before refreshViews, so the
     * redraw reads the latest quote.
     */
    @Override
    public synchronized void onResponse(RequestPacket pkt) {
        switch(pkt.action) {
            case 20184:
                parseGridData(pkt);
                break;
        }
        this.onPreRequest(pkt);
        refreshViews();
    }

    @Override
    public void onPreRequest(RequestPacket pkt) {
        // Taken before the base handling so that anything the superclass triggers sees the current
        // quote.
        this.quoteData = pageHelper.quote;
        super.onPreRequest(pkt);
    }

    /**
     * The visibility change is forwarded to the chart. When config key 16013 has a non-empty
     * value, the chart is asked for data without forcing, and the next positive-id refresh checks
     * ten-level rights.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (this.trendView != null) {
            this.trendView.onVisibilityChanged(visible);
        }
        if (!AppUtil.isEmpty(AppUtil.getConfigValue("16013", true))) {
            this.trendView.requestData(false);
            this.needPermissionNotice = true;
        }
    }

    @Override
    public void sendRequest(boolean force) {
        // For special accounts, the user orientation is applied from the owner group when its
        // current view is a list, minute or tech chart view. For any other view it is applied only
        // when a page filter exists and accepts the group. The owner group is cast to
        // PhoneViewGroup, so any other group type throws ClassCastException.
        if (AppState.isSpecialAccount()) {
            PhoneViewGroup phoneGroup = (PhoneViewGroup) pageHelper.findOwnerGroup(this.parentView);
            if (!(phoneGroup.currentView instanceof ListTypeA) && !(phoneGroup.currentView instanceof ListTypeC) && !(phoneGroup.currentView instanceof MinuteChartView) && !(phoneGroup.currentView instanceof TechCanvas)) {
                if (AppState.config.getPageFilter() != null && AppState.config.getPageFilter().accepts(phoneGroup)) {
                    AppState.setUserOrientation((View) pageHelper.findOwnerGroup(this.parentView));
                }
            } else {
                AppState.setUserOrientation((View) pageHelper.findOwnerGroup(this.parentView));
            }
        }
        LogUtil.log("createReq", "TztTrendPkSdLayout.createReq.5,action=20109");
        if (this.trendView != null) {
            this.trendView.requestData(force);
        }
        // The 20184 request is sent only while a popup is set, with its progress display turned
        // off.
        if (this.popup != null) {
            RequestPacket request = new RequestPacket(20184, 0, this);
            if (request != null) {
                request.showProgress = false;
                request.send();
            }
        }
    }

    /**
     * Rebuilds the side panel for the current quote. pageId 20184 only rebinds the two grid lists,
     * expanding every group, and returns. Otherwise the layout is updated first so
     * getContentHeight matches the mode. The rows are then rebuilt as either the level table or
     * the detail table. Finally they are handed to the adapter and the list is relaid out and
     * scrolled.
     */
    @Override
    public void refreshData(int pageId) {
        if (this.quoteData == null) {
            this.quoteData = pageHelper.quote;
        }
        if (pageId == 20184) {
            this.gridListView.setAdapter(this.gridAdapter);
            this.gridAdapter.setRows(this.gridItems);
            for (int i = 0; i < this.gridAdapter.getGroupCount(); i++) {
                this.gridListView.expandGroup(i);
            }
            this.gridAdapter.notifyDataSetChanged();
            this.binListView.setAdapter(this.binAdapter);
            this.binAdapter.setRows(this.binItems);
            for (int i = 0; i < this.binAdapter.getGroupCount(); i++) {
                this.binListView.expandGroup(i);
            }
            this.binAdapter.notifyDataSetChanged();
            return;
        }
        if (pageId > 0 && this.needPermissionNotice) {
            this.needPermissionNotice = false;
            // The alert appears when tenLevelFlag is not "1" or the quote lacks the ten-level
            // right, and only on the first positive-id refresh after the flag was set.
            if (!"1".equals(pageHelper.tenLevelFlag) || !this.quoteData.hasTenLevelRight()) {
                showAlert(0x3e8d, "", "\u60a8\u5c1a\u65e0\u67e5\u770b\u6e2f\u80a1\u5341\u6863\u884c\u60c5\u6743\u9650\uff0c\u5982\u9700\u8d2d\u4e70\uff0c\u8bf7\u8054\u7cfb\u5ba2\u6237\u7ecf\u7406\u621600000\u3002", 1);
            }
        }
        updateLayout();
        if (this.popup != null) {
            this.entrustTab.setText("\u6536\u8d77\u961f\u5217");
        }
        this.rowList = new ArrayList();
        this.dragListView.scrollTo(0, 0);
        String[][] newValues = null;
        int[] colors = null;
        // Detail mode: two parallel rows, labels from AppUtil.panelLabels[tabIndex] and values
        // from the quote, each with its own colour array.
        if (!this.isShidangTab) {
            int topOffset = pageHelper.dpToPx(28);
            int top = this.halfRect.getWidth() - topOffset;
            String[] stockCodeValues = null;
            int[] colorValues = null;
            int tabIndex = 0;
            // pick the detail fields that fit the current stock's market type
            if (!pageHelper.isIndex(this.quoteData.getStockType()) && (!pageHelper.isSector(this.quoteData.getStockType()) || pageHelper.isSectorStock(this.quoteData.getStockType()))) {
                if (!pageHelper.isShStock(this.quoteData.getStockType()) && !pageHelper.isSzStock(this.quoteData.getStockType())) {
                    if (pageHelper.isHkStock(this.quoteData.getStockType())) {
                        tabIndex = 5;
                        stockCodeValues = new String[]{this.quoteData.getLastPrice(), this.quoteData.getChangePercent(), this.quoteData.getChangeValue(), this.quoteData.getOpenPrice(), this.quoteData.getHighPrice(), this.quoteData.getLowPrice()};
                        colorValues = new int[]{this.quoteData.getLastPriceColor(), this.quoteData.getChangePercentColor(), this.quoteData.getChangeValueColor(), this.quoteData.getOpenPriceColor(), this.quoteData.getHighPriceColor(), this.quoteData.getLowPriceColor()};
                    } else if (!pageHelper.isFutures(this.quoteData.getStockType()) && (!pageHelper.isFund(this.quoteData.getStockType()) || pageHelper.isOpenFund(this.quoteData.getStockType()))) {
                        tabIndex = 3;
                        stockCodeValues = new String[]{this.quoteData.getCurrentPrice(), this.quoteData.getReferencePrice(), this.quoteData.getOpenInterest(), this.quoteData.getSettlementPrice(), this.quoteData.getTotalVolume(), this.quoteData.getSell1Price(), this.quoteData.getBuy1Price()};
                        colorValues = new int[]{this.quoteData.getCurrentPriceColor(), this.quoteData.getReferencePriceColor(), this.quoteData.getOpenInterestColor(), this.quoteData.getSettlementPriceColor(), this.quoteData.getTotalVolumeColor(), this.quoteData.getSell1Color(), this.quoteData.getBuy1Color()};
                    } else {
                        tabIndex = 4;
                        stockCodeValues = new String[]{this.quoteData.getCurrentPrice(), this.quoteData.getReferencePrice(), this.quoteData.getOpenInterest(), this.quoteData.getSettlementPrice(), this.quoteData.getHighPrice(), this.quoteData.getLowPrice(), this.quoteData.getSell1Price(), this.quoteData.getBuy1Price(), this.quoteData.getChangeValue(), this.quoteData.getChangePercent(), this.quoteData.getDailyIncrease(), this.quoteData.getPrevSettlement(), this.quoteData.getInsideVolume(), this.quoteData.getOutsideVolume()};
                        colorValues = new int[]{this.quoteData.getCurrentPriceColor(), this.quoteData.getReferencePriceColor(), this.quoteData.getOpenInterestColor(), this.quoteData.getSettlementPriceColor(), this.quoteData.getHighPriceColor(), this.quoteData.getLowPriceColor(), this.quoteData.getSell1Color(), this.quoteData.getBuy1Color(), this.quoteData.getChangeValueColor(), this.quoteData.getChangePercentColor(), this.quoteData.getDailyIncreaseColor(), this.quoteData.getPrevSettlementColor(), this.quoteData.getInsideVolumeColor(), this.quoteData.getOutsideVolumeColor()};
                    }
                } else {
                    tabIndex = 1;
                    stockCodeValues = new String[]{this.quoteData.getLastPrice(), this.quoteData.getChangePercent(), this.quoteData.getChangeValue(), this.quoteData.getPrevClose(), this.quoteData.getTurnoverRate(), this.quoteData.getPeRatio(), this.quoteData.getVolumeRatio(), this.quoteData.getAmplitude(), this.quoteData.getOpenPrice(), this.quoteData.getHighPrice(), this.quoteData.getLowPrice(), this.quoteData.getInsideVolume(), this.quoteData.getOutsideVolume()};
                    colorValues = new int[]{this.quoteData.getLastPriceColor(), this.quoteData.getChangePercentColor(), this.quoteData.getChangeValueColor(), this.quoteData.getPrevCloseColor(), this.quoteData.getTurnoverRateColor(), this.quoteData.getPeRatioColor(), this.quoteData.getVolumeRatioColor(), this.quoteData.getAmplitudeColor(), this.quoteData.getOpenPriceColor(), this.quoteData.getHighPriceColor(), this.quoteData.getLowPriceColor(), this.quoteData.getInsideVolumeColor(), this.quoteData.getOutsideVolumeColor()};
                }
            } else {
                tabIndex = 2;
                stockCodeValues = new String[]{this.quoteData.getCurrentPrice(), this.quoteData.getReferencePrice(), this.quoteData.getTotalVolume(), this.quoteData.getChangeValue(), this.quoteData.getHighPrice(), this.quoteData.getLowPrice(), this.quoteData.getRiseCount(), this.quoteData.getFallCount(), this.quoteData.getFlatCount(), this.quoteData.getTotalAmount(), this.quoteData.getAveragePrice()};
                colorValues = new int[]{this.quoteData.getCurrentPriceColor(), this.quoteData.getReferencePriceColor(), this.quoteData.getTotalVolumeColor(), this.quoteData.getChangeValueColor(), this.quoteData.getHighPriceColor(), this.quoteData.getLowPriceColor(), this.quoteData.getRiseCountColor(), this.quoteData.getFallCountColor(), this.quoteData.getFlatCountColor(), this.quoteData.getTotalAmountColor(), this.quoteData.getAveragePriceColor()};
            }
            // The label row drives the loop below, so panelLabels[tabIndex] must not be longer
            // than the value and colour arrays chosen above, or the loop runs past their end.
            newValues = new String[][]{AppUtil.panelLabels[tabIndex], stockCodeValues};
            this.textMeasurer.setTextSize(12);
            // rowWidths[0] is the widest label and rowWidths[1] the widest value, giving each item
            // a fixed width per column so the columns line up.
            int[] rowWidths = new int[2];
            for (int i = 0; i < rowWidths.length; i++) {
                rowWidths[i] = measureRowWidth(newValues, i);
            }
            // Rows stretch to fill the list when they all fit, and otherwise stay at 24 dp and
            // scroll. Example: 13 values, 24 dp = 48 px and a content height of 700 give 624 <
            // 700, so rowHeight becomes 700 / 13 = 53.
            if (stockCodeValues.length * pageHelper.dpToPx(24) < getContentHeight()) {
                this.rowHeight = getContentHeight() / stockCodeValues.length;
            } else {
                this.rowHeight = pageHelper.dpToPx(24);
            }
            for (int i = 0; i < newValues[0].length; i++) {
                ListItem item = new ListItem();
                item.text3 = newValues[0][i];
                item.text5 = newValues[1][i];
                item.color3 = -5723992;
                item.color5 = colorValues[i];
                item.width3 = rowWidths[0];
                item.width5 = rowWidths[1];
                item.minHeight = this.rowHeight;
                item.textSize1 = 12;
                this.rowList.add(item);
            }
        } else {
            // Level mode: every row has three cells (label, price, formatted volume), with a blank
            // row between the sell and buy sides. The three width values computed here are not
            // read below, where column widths come from measurement.
            int width1 = this.halfRect.getWidth() / 3 - spacing;
            int width2 = this.halfRect.getWidth() / 3;
            int width3 = this.halfRect.getWidth() / 3;
            int sumLength = 0;
            if (pageHelper.isHkStock(this.quoteData.getStockType())) {
                // With the ten-level flag and right, the table has 21 rows. Without them, that
                // market gets a three-row table with one sell level, the separator and one buy
                // level. Any other market leaves newValues null and falls through to the
                // five-level table.
                if ("1".equals(pageHelper.tenLevelFlag) && this.quoteData.hasTenLevelRight()) {
                    if (this.quoteData.hasTenLevelRight()) {
                        sumLength = 20;
                        // ten sell levels, a blank separator row, then ten buy levels
                        newValues = new String[][]{{AppUtil.panelLabels[6][0], this.quoteData.getSell10Price(), this.formatNumber(this.quoteData.getSell10Volume())}, {AppUtil.panelLabels[6][1], this.quoteData.getSell9Price(), this.formatNumber(this.quoteData.getSell9Volume())}, {AppUtil.panelLabels[6][2], this.quoteData.getSell8Price(), this.formatNumber(this.quoteData.getSell8Volume())}, {AppUtil.panelLabels[6][3], this.quoteData.getSell7Price(), this.formatNumber(this.quoteData.getSell7Volume())}, {AppUtil.panelLabels[6][4], this.quoteData.getSell6Price(), this.formatNumber(this.quoteData.getSell6Volume())}, {AppUtil.panelLabels[6][5], this.quoteData.getSell5Price(), this.formatNumber(this.quoteData.getSell5Volume())}, {AppUtil.panelLabels[6][6], this.quoteData.getSell4Price(), this.formatNumber(this.quoteData.getSell4Volume())}, {AppUtil.panelLabels[6][7], this.quoteData.getSell3Price(), this.formatNumber(this.quoteData.getSell3Volume())}, {AppUtil.panelLabels[6][8], this.quoteData.getSell2Price(), this.formatNumber(this.quoteData.getSell2Volume())}, {AppUtil.panelLabels[6][9], this.quoteData.getSell1Price(), this.formatNumber(this.quoteData.getSell1Volume())}, {"", "", ""}, {AppUtil.panelLabels[6][10], this.quoteData.getBuy1Price(), this.formatNumber(this.quoteData.getBuy1Volume())}, {AppUtil.panelLabels[6][11], this.quoteData.getBuy2Price(), this.formatNumber(this.quoteData.getBuy2Volume())}, {AppUtil.panelLabels[6][12], this.quoteData.getBuy3Price(), this.formatNumber(this.quoteData.getBuy3Volume())}, {AppUtil.panelLabels[6][13], this.quoteData.getBuy4Price(), this.formatNumber(this.quoteData.getBuy4Volume())}, {AppUtil.panelLabels[6][14], this.quoteData.getBuy5Price(), this.formatNumber(this.quoteData.getBuy5Volume())}, {AppUtil.panelLabels[6][15], this.quoteData.getBuy6Price(), this.formatNumber(this.quoteData.getBuy6Volume())}, {AppUtil.panelLabels[6][16], this.quoteData.getBuy7Price(), this.formatNumber(this.quoteData.getBuy7Volume())}, {AppUtil.panelLabels[6][17], this.quoteData.getBuy8Price(), this.formatNumber(this.quoteData.getBuy8Volume())}, {AppUtil.panelLabels[6][18], this.quoteData.getBuy9Price(), this.formatNumber(this.quoteData.getBuy9Volume())}, {AppUtil.panelLabels[6][19], this.quoteData.getBuy10Price(), this.formatNumber(this.quoteData.getBuy10Volume())}};
                        colors = new int[]{this.quoteData.getSell10Color(), this.quoteData.getSell9Color(), this.quoteData.getSell8Color(), this.quoteData.getSell7Color(), this.quoteData.getSell6Color(), this.quoteData.getSell5Color(), this.quoteData.getSell4Color(), this.quoteData.getSell3Color(), this.quoteData.getSell2Color(), this.quoteData.getSell1Color(), -13421773, this.quoteData.getBuy1Color(), this.quoteData.getBuy2Color(), this.quoteData.getBuy3Color(), this.quoteData.getBuy4Color(), this.quoteData.getBuy5Color(), this.quoteData.getBuy6Color(), this.quoteData.getBuy7Color(), this.quoteData.getBuy8Color(), this.quoteData.getBuy9Color(), this.quoteData.getBuy10Color()};
                        // The separator row is left out of the fit: 20 real rows are compared with
                        // the content height. Example: a content height of 600 with 24 dp = 48 px
                        // gives 960 > 600, so rows stay at 48 px and the list scrolls.
                        if ((newValues.length - 1) * pageHelper.dpToPx(24) < getContentHeight()) {
                            this.rowHeight = getContentHeight() / (newValues.length - 1);
                        } else {
                            this.rowHeight = pageHelper.dpToPx(24);
                        }
                    }
                } else {
                    newValues = new String[][]{{AppUtil.panelLabels[7][0], this.quoteData.getSell1Price(), this.formatNumber(this.quoteData.getSell1Volume())}, {"", "", ""}, {AppUtil.panelLabels[7][1], this.quoteData.getBuy1Price(), this.formatNumber(this.quoteData.getBuy1Volume())}};
                    colors = new int[]{this.quoteData.getSell1Color(), -13421773, this.quoteData.getBuy1Color()};
                    // The one-level table always divides the content height by 2 with no 24 dp
                    // minimum, so each of the two real rows takes half the list.
                    this.rowHeight = getContentHeight() / (newValues.length - 1);
                    sumLength = 2;
                }
            }
            // Five-level fallback for markets not handled above. Labels come from
            // AppUtil.quoteLabels[0] starting at sumLength, which is still 0 on this path.
            if (newValues == null) {
                newValues = new String[][]{
                        {AppUtil.quoteLabels[0][sumLength], this.quoteData.getSell5Price(), this.formatNumber(this.quoteData.getSell5Volume())},
                        {AppUtil.quoteLabels[0][sumLength + 1], this.quoteData.getSell4Price(), this.formatNumber(this.quoteData.getSell4Volume())},
                        {AppUtil.quoteLabels[0][sumLength + 2], this.quoteData.getSell3Price(), this.formatNumber(this.quoteData.getSell3Volume())},
                        {AppUtil.quoteLabels[0][sumLength + 3], this.quoteData.getSell2Price(), this.formatNumber(this.quoteData.getSell2Volume())},
                        {AppUtil.quoteLabels[0][sumLength + 4], this.quoteData.getSell1Price(), this.formatNumber(this.quoteData.getSell1Volume())},
                        {"", "", ""},
                        {AppUtil.quoteLabels[0][sumLength + 5], this.quoteData.getBuy1Price(), this.formatNumber(this.quoteData.getBuy1Volume())},
                        {AppUtil.quoteLabels[0][sumLength + 6], this.quoteData.getBuy2Price(), this.formatNumber(this.quoteData.getBuy2Volume())},
                        {AppUtil.quoteLabels[0][sumLength + 7], this.quoteData.getBuy3Price(), this.formatNumber(this.quoteData.getBuy3Volume())},
                        {AppUtil.quoteLabels[0][sumLength + 8], this.quoteData.getBuy4Price(), this.formatNumber(this.quoteData.getBuy4Volume())},
                        {AppUtil.quoteLabels[0][sumLength + 9], this.quoteData.getBuy5Price(), this.formatNumber(this.quoteData.getBuy5Volume())}};
                colors = new int[]{this.quoteData.getSell5Color(), this.quoteData.getSell4Color(), this.quoteData.getSell3Color(), this.quoteData.getSell2Color(), this.quoteData.getSell1Color(), -13421773, this.quoteData.getBuy1Color(), this.quoteData.getBuy2Color(), this.quoteData.getBuy3Color(), this.quoteData.getBuy4Color(), this.quoteData.getBuy5Color()};
                if ((newValues.length - 1) * pageHelper.dpToPx(24) < getContentHeight()) {
                    this.rowHeight = getContentHeight() / (newValues.length - 1);
                } else {
                    this.rowHeight = pageHelper.dpToPx(24);
                }
            }
            this.textMeasurer.setTextSize(12);
            // Column widths are measured across all rows; the blank separator cells measure as
            // empty and are skipped.
            int[] widths = new int[3];
            for (int i = 0; i < widths.length; i++) {
                widths[i] = measureColumnWidth(newValues, i);
            }
            for (int i = 0; i < newValues.length; i++) {
                ListItem item = new ListItem();
                item.text3 = newValues[i][0];
                item.text4 = newValues[i][1];
                item.text5 = newValues[i][2];
                item.color3 = -5723992;
                // Only the price cell takes the quote's level colour; the separator row's colour
                // comes from the literal in the colour array, and volumes use the common text
                // colour.
                item.color4 = colors[i];
                item.color5 = AppUtil.textColor;
                item.width3 = widths[0];
                item.width4 = widths[1];
                item.width5 = widths[2];
                item.minHeight = this.rowHeight;
                item.textSize1 = 12;
                this.rowList.add(item);
            }
        }
        // The adapter receives the newly built list before relayout, so the scroll below works on
        // the new rows.
        this.listAdapter.setItems(this.rowList);
        this.listAdapter.notifyDataSetChanged();
        relayout();
        // when the rows overflow the list, scroll so the middle of the table is shown
        if (this.rowHeight * (newValues.length - 1) - getContentHeight() > 0) {
            // Example: rowHeight 30, 21 rows and a content height of 400 give an overflow of 600 -
            // 400 = 200. The remainder 200 % 60 = 20 is more than 15, so one row is added, and the
            // selection is 200 / 60 + 1 = 4.
            int yOffset = (this.rowHeight * (newValues.length - 1) - getContentHeight()) % (this.rowHeight * 2);
            int rowOffset = (yOffset <= this.rowHeight / 2) ? 0 : 1;
            int selection = (this.rowHeight * (newValues.length - 1) - getContentHeight()) / (this.rowHeight * 2) + rowOffset;
            this.dragListView.setSelection(selection);
        }
    }

    /**
     * Clears any existing children first, so calling this again rebuilds the whole page. The
     * rectangles are computed before createViews because it reads them.
     */
    @Override
    public void initLayout() {
        this.removeAllViews();
        setOrientation(HORIZONTAL);
        initRects();
        createViews();
    }

}
