/*
 * Lays out the landscape trend screen as a horizontal row: a main chart and, unless the market
 * gets a full-width chart, a side column with a switchable sub-chart above a tab bar. The
 * constructor sets the market flags and the first currentType, then buildViews computes bounds and
 * createChart builds both parts. A tab click updates currentType and sends a request packet.
 * switchTabPage lazily creates and caches one sub-chart view per type in trendTab, multiDayTab or
 * weeklyTab, and updateDisplay swaps the cached view into chartContainer.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.TabPageLayout;

/**
 * 横屏状态下分时页面
 */
public class TrendLandScapeLayout extends TabPageLayout {

    /**
     * Position of the highlighted tab. selectNextTab advances it, onTabClick resets it to the
     * clicked tab, and refreshPage places the indicator from it.
     */
    int selectedTabIndex = 0;
    String stockCode = "";
    int marketType;
    public TrendLandScapeView trendChart;
    public PageConfig visibleBounds;
    /**
     * Holds the sub-chart on show; it is created, and used by updateDisplay, only when
     * isLandscapeFull is false.
     */
    LinearLayout chartContainer;

    boolean isSpecialMarket = false;
    /**
     * True when the main chart takes the whole width and no side column is built.
     */
    boolean isLandscapeFull = false;
    public LandscapeHost controller;
    public TrendLandscapeView trendTab;
    public TrendLandscapeView multiDayTab;
    public TrendLandscapeView weeklyTab;
    public TrendLandScapeHeader headerView;

    /**
     * The market flags and currentType must be set before buildViews, which reads them through
     * computeLayoutBounds and createChart.
     */
    public TrendLandScapeLayout(Activity p, View pFrame, int pageType, PageConfig frameconfig, LandscapeHost n, TrendLandScapeHeader header, StockKey key) {
        super(p, pFrame, pageType, frameconfig);
        this.controller = n;
        this.headerView = header;
        TrendPageState.pageType = pageType;

        stockCode = key.code;
        marketType = key.market;
        // When the frame setting is on and ready, the content bounds come from the frame's config;
        // computeLayoutBounds derives the sub-chart height from them.
        if (AppState.settings.useFrame && AppState.settings.frameReady) {
            contentConfig = TrendHqUtils.getFrameConfig(frameView).bounds;
        }

        isSpecialMarket = TrendHqUtils.isSpecialMarket(marketType);
        // Full width only when the market is not a stock market, not a single-chart market, and
        // either not an HK market or an HK index.
        isLandscapeFull = !TrendHqUtils.isStockMarket(marketType) && (! TrendHqUtils.isHkMarket(marketType) || TrendHqUtils.isHkIndex(marketType)) && !TrendHqUtils.isSingleChart(marketType);

        // Special or single-chart markets open on type 1020, which getCurrentPage maps to
        // multiDayTab; the rest open on 1016, mapped to trendTab.
        if (isSpecialMarket || TrendHqUtils.isSingleChart(marketType)) {
            currentType = 1020;
        } else {
            currentType = 1016;
        }

        buildViews();
    }

    /**
     * Gives the main chart the full width, or 3/4 of it with the last quarter less two gaps for
     * the side column; a 1200-pixel page with gap 10 gives 900 and 280. The tab area is 3/4 of the
     * screen height, or 0 for single-chart markets, and the sub-chart gets the content height left
     * after it and one gap.
     */
    public void computeLayoutBounds() {
        if (isLandscapeFull) {
            //整个页面范围
            visibleBounds = new PageConfig(0, 0, getPageWidth(), getPageHeight());
        } else {
            //整个页面范围
            visibleBounds = new PageConfig(0, 0, getPageWidth() * 3 / 4, getPageHeight());
        }

        int sceneHeight = AppState.getScreenHeight() * 3 / 4;
        if (TrendHqUtils.isSingleChart(marketType)) {
            sceneHeight = 0;
        }
        tabBounds = new PageConfig(0, 0, getPageWidth() / 4 - gap * 2, sceneHeight);
        subChartBounds = new PageConfig(0, 0, getPageWidth() / 4 - gap * 2, contentConfig.getHeight() - tabBounds.height - gap);
    }

    /**
     * 选中下一个标签
     */
    public void selectNextTab() {
        // Wraps by modulo over the tab count: with three tabs, index 2 becomes 3 and picks child
        // 0, after which onTabClick stores 0. Does nothing before tabs are built.
        if (tabItems != null) {
            selectedTabIndex += 1;
            LinearLayout tabs = (LinearLayout) tabBar.getChildAt(0);
            onTabClick(tabs.getChildAt(selectedTabIndex % tabItems.length));
        }
    }

    @Override
    public ActionCallback getCurrentPage() {
        // Types 1016, 1020 and 1024 return their cached tab view, or null if it is not created
        // yet; any other type returns trendChart.
        switch (currentType) {
            case 1016:
                return trendTab;
            case 1020:
                return multiDayTab;
            case 1024:
                return weeklyTab;
            default:
                return trendChart;
        }
    }

    @Override
    public void onTabClick(View v) {
        try {
            // The tag holds the tab's type and the id holds its position. An exception, such as
            // one from a view without a tag, is printed and leaves currentType unchanged if thrown
            // before it is set.
            int i = AppUtil.parseInt(v.getTag().toString());
            if (tabBar != null) {
                // j is the position of the tab for the type shown before the click, or the last
                // tab if none matches.
                int j = tabItems.length - 1;
                for (int index = 0; index < tabItems.length; index++) {
                    if (AppUtil.parseInt(tabItems[index][1]) == currentType) {
                        j = index;
                        break;
                    }
                }
                LinearLayout tabs = (LinearLayout) tabBar.getChildAt(0);
                for (int index = 0; index < tabs.getChildCount(); index++) {
                    View child = tabs.getChildAt(index);
                    if (child == null || child == null) {
                        continue;
                    }
                    // Every tab but the clicked one gets the normal color and size; the clicked
                    // one gets the selected color, two sizes larger.
                    if (AppUtil.parseInt(child.getTag().toString()) != i) {
                        child.setBackgroundColor(ThemeState.theme.getThemeIndex() == 0 ? -15262946 : AppUtil.colorBackground);
                        ((Button) child).setTextColor(tabTextColor);
                        ((Button) child).setTextSize(TrendHqUtils.tabFontSize);
                    } else {
                        selectedTabIndex = index;
                        child.setBackgroundColor(ThemeState.theme.getThemeIndex() == 0 ? -15262946 : AppUtil.colorBackground);
                        ((Button) child).setTextColor(tabSelectedColor);
                        ((Button) child).setTextSize(TrendHqUtils.tabFontSize + 2);
                    }
                }
                int k = v.getId();

                if (k >= 0 && tabIndicator != null) {
                    // Slides the indicator from slot j to slot k; with three tabs over 300 pixels,
                    // going from tab 0 to tab 2 animates from 0 to 200. Fill-after keeps it at the
                    // new slot.
                    Animation animation1 = new TranslateAnimation(tabBounds.getWidth() * j / tabItems.length, k * tabBounds.getWidth() / tabItems.length,
                            0, 0);
                    animation1.setFillAfter(true);
                    animation1.setDuration(100);
                    tabIndicator.startAnimation(animation1);
                }
            } else {
                // Only without a tab bar is a click on the current type ignored; with one, the
                // request is sent again.
                if (currentType == i) {
                    return;
                }
            }

            // currentType is set before sending, so getCurrentPage and getChartType already follow
            // the new tab.
            currentType = i;
            RequestPacket request1 = new RequestPacket(i, 0, null);
            sendPacket(request1);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void buildTabs(String[][] positionGoods, LinearLayout t, int t2d) {
        // Rows with fewer than two entries are skipped but still count toward button width and
        // keep their row index as id; entry 0 is the label and entry 1 the type stored in the tag.
        if (positionGoods == null || positionGoods.length <= 0 || t == null) {
            return;
        }
        t.setBackgroundColor(ThemeState.theme.getThemeIndex() == 0 ? -12894398 : -2171170);
        t.removeAllViews();

        int margin = TrendHqUtils.scaled(1);

        LinearLayout tabContainer = new LinearLayout(getContext());
        LayoutParams zu = new LayoutParams(tabBounds.getWidth() - margin * 2,
                tabBounds.getHeight() - margin * 4);
        zu.setMargins(margin, margin, margin, 0);
        tabContainer.setLayoutParams(zu);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setBackgroundColor(AppUtil.colorBackground);

        for (int i = 0; i < positionGoods.length; i++) {
            String[] goodsInfo = positionGoods[i];
            if (goodsInfo == null || goodsInfo.length < 2) {
                continue;
            }

            int packageid = AppUtil.parseInt(goodsInfo[1]);
            //每个按钮的宽度
            int os = tabBounds.getWidth() / positionGoods.length;
            if (positionGoods.length - 1 == i) {
                os = os - margin * 2;
            }
            LayoutParams string = new LayoutParams(os, LayoutParams.FILL_PARENT);
            string.weight = 1;
            string.gravity = Gravity.CENTER;
            Button button1 = createButton(goodsInfo[0], os, 0);
            button1.setLayoutParams(string);
            button1.setTextSize(TrendHqUtils.tabFontSize);
            button1.setTag(packageid);
            button1.setId(i);
            button1.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
            button1.setOnClickListener(tabClickListener);
            button1.setBackgroundColor(ThemeState.theme.getThemeIndex() == 0 ? -15262946 : AppUtil.colorBackground);

            if (i == 0) {
                button1.setTextColor(tabSelectedColor);
                button1.setTextSize(TrendHqUtils.tabFontSize + 2);
            } else {
                button1.setTextColor(tabTextColor);
                button1.setTextSize(TrendHqUtils.tabFontSize);
            }

            tabContainer.addView(button1);
        }

        t.addView(tabContainer);

        // The indicator strip is created only while tabIndicator is null, one tab slot wide.
        if (tabIndicator == null) {
            LinearLayout indicatorLayout = new LinearLayout(getContext());

            LayoutParams zuui = new LayoutParams(tabBounds.getWidth() - margin * 2,
                    margin * 2);
            zuui.setMargins(margin, 0, margin, margin);
            indicatorLayout.setLayoutParams(zuui);
            indicatorLayout.setBackgroundColor(AppUtil.colorBackground);

            tabIndicator = new ImageView(getContext());
            LayoutParams liParams = new LayoutParams(tabBounds.getWidth() / positionGoods.length,
                    LayoutParams.FILL_PARENT);
            int left = tabBounds.getWidth() / positionGoods.length;
            left = (tabBounds.getWidth() / positionGoods.length - left) / 2;
            liParams.setMargins(left, 0, left, 0);

            tabIndicator.setLayoutParams(liParams);

            tabIndicator.setBackgroundColor(tabSelectedColor);
            indicatorLayout.addView(tabIndicator);

            t.addView(indicatorLayout);
        }
    }

    /********
     * 刷新页面
     */
    @Override
    public void refreshPage(boolean reset) {
        // Requests data itself only before any sub-chart exists. It then refreshes both charts and
        // snaps the indicator to selectedTabIndex's slot with a zero-distance animation.
        if (subPage == null) {
            requestData();
        }

        if (trendChart != null) {
            trendChart.refreshPage(reset);
        }
        if (getCurrentPage() != null) {
            getCurrentPage().refreshPage(reset);
        }

        if (tabIndicator != null) {
            Animation currentPosition = new TranslateAnimation(
                    tabBounds.getWidth() * selectedTabIndex / tabItems.length,
                    tabBounds.getWidth() * selectedTabIndex / tabItems.length,
                    0, 0);
            currentPosition.setFillAfter(true);
            currentPosition.setDuration(100);
            tabIndicator.startAnimation(currentPosition);
        }
    }

    /***
     * 判断页面类型
     */
    @Override
    public int getChartType() {
        // Falls back to currentType only when the view for it has not been created.
        ActionCallback current = getCurrentPage();
        return current == null ? currentType : current.getChartType();
    }

    @Override
    public void updateDisplay(int orientation) {
        // Applies only with a side column: it swaps in the view for currentType sized to
        // subChartBounds and refreshes it, redrawing type 1016 through updateDisplay instead.
        if (!isLandscapeFull) {
            chartContainer.removeAllViews();
            switchTabPage(currentType);
            chartContainer.addView(subPage);

            LayoutParams frameLp = new LayoutParams(subChartBounds.getWidth(), subChartBounds.getHeight());
            subPage.setLayoutParams(frameLp);

            if (currentType != 1016) {
                getCurrentPage().refreshPage(true);
            } else {
                trendTab.updateDisplay(currentType);
            }

            refreshView();
        }
    }

    public void createChart(int t2d) {

        // The main chart is refreshed as soon as it is built. The side column then gets
        // chartContainer, one gap shorter than subChartBounds with a gap below it, and under it
        // the tab bar.
        trendChart = new TrendLandScapeView(AppState.activity, frameView, currentType, this.visibleBounds, controller, headerView, new StockKey(stockCode, marketType));
        LayoutParams chartParams = new LayoutParams(visibleBounds.getWidth(), visibleBounds.getHeight());
        trendChart.setLayoutParams(chartParams);
        trendChart.refreshPage(false);
        addView(trendChart);

        if (!isLandscapeFull) {
            LinearLayout chatLayout = new LinearLayout(getContext());
            chatLayout.setOrientation(LinearLayout.VERTICAL);

            LayoutParams lllp = new LayoutParams(subChartBounds.getWidth(), visibleBounds.getHeight());

            lllp.setMargins(gap, gap, 0, 0);
            chatLayout.setLayoutParams(lllp);

            int margin = TrendHqUtils.scaled(1);

            chartContainer = new LinearLayout(getContext());
            LayoutParams lp = new LayoutParams(subChartBounds.getWidth(), subChartBounds.getHeight() - gap);
            lp.setMargins(0,0,0, gap);
            chartContainer.setLayoutParams(lp);
            chartContainer.setBackgroundColor(ThemeState.theme.getThemeIndex() == 0 ? -12894398 : -2171170);
            chartContainer.setPadding(margin, margin, margin, margin);
            // Sets subPage, which the next lines size and add.
            switchTabPage(t2d);

            LayoutParams lp2 = new LayoutParams(subChartBounds.getWidth(), subChartBounds.getHeight() - gap);
            subPage.setLayoutParams(lp2);
            subPage.setBackgroundColor(AppUtil.colorBackground);

            chartContainer.addView(subPage);

            chatLayout.addView(chartContainer);

            //tabbar创建添加
            if (! TrendHqUtils.isSingleChart(marketType)) {
                createTabBar(t2d);
                chatLayout.addView(tabBar);
            }

            addView(chatLayout);
        }

    }

    /**
     * 初始化菜单栏
     */
    public void createTabBar(int t2d) {
        // tabBar exists before the market check, so for other markets it stays empty, tabItems
        // keeps its previous value, and createChart still adds it.
        tabBar = new LinearLayout(getContext());
        tabBar.setOrientation(LinearLayout.VERTICAL);
        LayoutParams liParams = new LayoutParams(tabBounds.getWidth(), tabBounds.getHeight());
        tabBar.setLayoutParams(liParams);

        String layoutXMLPrefix = "tzthqtopbarbtn_";
        if (TrendHqUtils.isStockMarket(marketType)) {
            layoutXMLPrefix += "landscape_trend";
        } else if (TrendHqUtils.isHkMarket(marketType) && ! TrendHqUtils.isHkIndex(marketType)) {
            layoutXMLPrefix += "landscape_hktrend";
        } else {
            return;
        }

        tabItems = AppUtil.parseTable(AppState.getPageSettings().getValue(layoutXMLPrefix, 8));
        buildTabs(tabItems, tabBar, t2d);
    }

    /***
     * 切换页面
     */
    public void switchTabPage(int t2d) {
        // Reuses the cached view for the type, or creates and caches one at subChartBounds; every
        // type other than 1020 and 1024 shares trendTab, and only a new trend view is drawn at
        // once. The caller adds subPage to a container.
        currentType = t2d;
        switch (currentType) {
            case 1020:
                if (multiDayTab == null) {
                    subPage = new TrendLandscapeView(AppState.activity, frameView, this, currentType, subChartBounds, headerView, new StockKey(stockCode, marketType));
                    multiDayTab = (TrendLandscapeView) subPage;
                } else {
                    subPage = multiDayTab;
                }

                break;
            case 1024:
                if (weeklyTab == null) {
                    subPage = new TrendLandscapeView(AppState.activity, frameView, this, currentType, subChartBounds, headerView, new StockKey(stockCode, marketType));
                    weeklyTab = (TrendLandscapeView) subPage;
                } else {
                    subPage = weeklyTab;
                }

                break;
            default:
                if (trendTab == null) {
                    subPage = new TrendLandscapeView(AppState.activity, frameView, this, currentType, subChartBounds, headerView, new StockKey(stockCode, marketType));
                    trendTab = (TrendLandscapeView) subPage;
                    trendTab.updateDisplay(currentType);
                } else {
                    subPage = trendTab;
                }

                break;
        }
    }

    @Override
    public void buildViews() {
        // computeLayoutBounds must run before createChart, which sizes everything from the bounds
        // it sets; a rebuild replaces the main chart but reuses cached sub-chart views.
        removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);

        computeLayoutBounds();
        createChart(currentType);
    }
}
