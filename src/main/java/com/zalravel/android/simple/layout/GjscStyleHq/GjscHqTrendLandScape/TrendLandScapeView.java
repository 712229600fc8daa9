/*
 * Draws a landscape intraday chart of price, average price, volume, holding and level-2 series,
 * with a crosshair readout, a side quote or order-book panel and, on page 1603, day-by-day
 * history. d(boolean) sends a request with action 20109, buildTrendRequest fills its fields, and
 * b(RequestPacket) passes the reply to parseResponse. parseResponse decodes the Base64 sections
 * into trendData, level2Data and the axis labels, then calls refreshData to recompute pixel
 * positions, scale and the info table. P() paints the series into a fresh offscreen bitmap, and
 * onDraw copies that bitmap and paints the labels, info strip, crosshair and side panel on top.
 * Touch and key handlers share aw, crosshairOn and the panel state aA/aB, and redraw through t()
 * and c().
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.PhoneViewGroup;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.SkinManager;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.AppGlobal;
import com.zalravel.android.simple.layout.DateSelector;
import com.zalravel.android.simple.chart.ListTypeA;
import com.zalravel.android.simple.chart.ListTypeC;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.Painter;

/**
 * 横屏分时走势视图：走势、均价、成交量、持仓线、level2 数据以及十字光标和历史分时切日。
 */
public class TrendLandScapeView extends BaseTrendView {
    /**
     * Vertical range for the price and average lines. refreshData sets it to twice the larger
     * distance of ai from al or am, so basePrice sits in the middle. moveCursor computes no cursor
     * y while it is 0.
     */
    public long priceSpan = 0;
    /**
     * Exponent offset added to every AppUtil.J index in the price scaling. refreshData copies it
     * from ag, and updateInfoTable falls back to ag while it is not positive.
     */
    public int priceDecimals;
    /**
     * Price drawn at the vertical middle of W. The info table measures change and percentage from
     * it. refreshData copies it from ai.
     */
    public long basePrice;
    /**
     * Highest and lowest holding over all received points, computed in parseResponse; both are 0
     * when a reply has no ChiCangL section. drawHoldingLine puts minHolding on the bottom edge.
     */
    public long maxHolding;
    public long minHolding;
    /**
     * maxHolding minus minHolding, the vertical span passed to drawHoldingLine; 0 makes that
     * method return without drawing.
     */
    public long holdingRange;
    /**
     * Copied from ak in refreshData and used as the vertical range of drawVolumeBars;
     * parseResponse never lets ak fall below the largest volume in a packet.
     */
    public long yClose = 0;

    /**
     * Eight-byte value read from offset 14 of the decoded quote header in parseResponse.
     */
    public long totalVolume;
    /**
     * Four-byte header value at offset 27, integer-divided by 100 and shown in info-table column
     * 10.
     */
    public long averagePrice;

    public int tickCount = 0;
    public int lastIndex = 0;

    /**
     * Whether the crosshair is shown. While false, refreshData pins aw to the newest point, so the
     * info table follows live data. Taps, drags, the back key and the left and right keys set or
     * clear it.
     */
    public boolean crosshairOn;

    /**
     * Dates split from the stored PARAM_HISTORYTREND_DATES text on "|". previousDay and nextDay
     * step selectedDateIndex through them, and selectedDate is sent as BeginDate.
     */
    public String[] historyDates;
    public int selectedDateIndex;//历史分时日期索引
    public String selectedDate;
    public String endDate;
    /**
     * Per-point arrays sized by ad. parseResponse fills a with prices, b with averages, c with
     * volumes, d with running volume totals, e with holding, f with Lead values and g with Title
     * marks.
     */
    private TrendData trendData;
    /**
     * Its array a holds the x pixel of each point. computeXPositions fills it up to ae, and the
     * slots after that stay 0, which every drawing loop skips through its x > 0 test.
     */
    private PointPositions pointPositions;
    DateSelector dateSelector;
    /**
     * One row of seven columns per point. Column 0 and columns 2 to 6 come from the level2bin
     * section, and column 1 is the sum of columns 2 and 3.
     */
    private long[][] level2Data;
    /**
     * Column 1 of level2Data per point, carried forward over empty minutes. drawLevel2Line plots
     * it.
     */
    private long[] level2Volume;
    /**
     * True only when the reply's level field is "2" and its level2bin section decodes to a
     * non-empty array.
     */
    private boolean isLevel2;

    public TrendLandScapeView(Activity mainApp, View FrameView, int p_ID,
                              PageConfig pageConfig, LandscapeHost host, TrendLandScapeHeader header, StockKey sk) {
        super(mainApp, FrameView, p_ID, pageConfig, host);
        N = header;
        e.c = p_ID;
        R = 0;
        av = new int[]{8, 3, 2, 5};
        // Page 1603 loads the stored history dates and selected index. An index past the end is
        // clamped to the last date, so historyDates[selectedDateIndex] stays in range.
        if (e.c == 1603) {
            historyDates = AppUtil.a(AppUtil.c("PARAM_HISTORYTREND_DATES", true), "|");//历史分时日期
            selectedDateIndex = AppUtil.e(AppUtil.c("PARAM_INFO_SELEETED", true));//被选中的历史分时日期
            if (historyDates != null) {
                if (selectedDateIndex >= historyDates.length) {
                    selectedDateIndex = historyDates.length - 1;
                }
                selectedDate = historyDates[selectedDateIndex];
            }
        }
        Q = sk.code;
        P = sk.market;
        AppUtil.c("PARAM_STOCKCODE", false);
        // The order matters: a() comes last and allocates the bitmap and canvas that P() and
        // onDraw draw into.
        s();
        d();
        a();
    }

    // 按 level2 数据画一条折线，纵向按 max/min 区间缩放
    private void drawLevel2Line(Painter g, PageConfig rect, int[] xPositions, long[] values, int max, int min) {
        if (values != null && max != min) {
            int bottom = rect.bottom;
            int range = max - min;
            int scale = a(rect.b(), (long) range) + priceDecimals;
            int unitHeight = (int) (rect.b() * AppUtil.J[scale] / range);
            int prevY = (int) (bottom - (values[0] - min) * unitHeight / AppUtil.J[scale]);
            g.a(-22016);
            int count = ae;
            if (ae == ad) {
                count = ae;
            }
            i.a(true);
            int index = 1;
            // The loop stops at the first slot without a positive x, so only received points are
            // joined. Each y is clamped to the rect, so values outside min..max draw on the edge.
            while (index < count && xPositions[index] > 0) {
                int y;
                if (xPositions[index] <= 0) {
                    y = prevY;
                } else {
                    y = (int) (bottom - (values[index] - min) * unitHeight / AppUtil.J[scale]);
                    if (y > bottom) {
                        y = bottom;
                    } else if (y < rect.top) {
                        y = rect.top;
                    }
                    g.c(xPositions[index - 1], prevY, xPositions[index], y);
                }
                index++;
                prevY = y;
            }
            i.a(false);
        }
    }

    // 返回第 1 列的最大值和最小值
    private long[] getMaxMin(long[][] data) {
        long max = data[0][1];
        long min = data[0][1];
        for (int row = 1; row < data.length; row++) {
            if (max < data[row][1]) {
                max = data[row][1];
            }
            if (min > data[row][1]) {
                min = data[row][1];
            }
        }
        return new long[]{max, min};
    }

    private boolean canSwitchPanel() {
        // Switching between two panels is allowed only for futures, gold, or foreign markets
        // that are not foreign indexes.
        return AppGlobal.isFuturesMarket(P) || AppGlobal.isForeignMarket(P) && !AppGlobal.isForeignIndex(P) || AppGlobal.isGoldMarket(P);
    }

    /**
     * Also false when AppUtil.c(Q) is true or on page 1627. drawTrend checks this before drawing
     * the average line.
     */
    public boolean showAverageLine() {
        // The two listed codes keep the average line regardless of what AppGlobal.isHKMarket
        // and isIndexMarket return.
        return !AppUtil.c(Q) && e.c != 1627 &&
                (!AppGlobal.isHKMarket(P) && !AppGlobal.isIndexMarket(P) || Q.equals("1A0001") || Q.equals("2A01"));
    }

    /**
     * Clears cursor, range and panel state and allocates new series arrays sized by the current
     * ad. With a header set, it also replaces AppGlobal.quote with an empty AccountInfo and
     * refreshes the header. parseResponse calls it when a reply starts at position 0, and w()
     * calls it on a stock change.
     */
    public void clearData() {//清除所有成员变量
        aB = -1;
        az = 0;
        ab = 0;
        ak = 0;
        al = 0;
        am = 0;
        crosshairOn = false;
        e.a = "";
        aw = 0;
        trendData = new TrendData(ad);
        pointPositions = new PointPositions(ad);
        N();
        int row = ad;
        level2Data = new long[row][7];
        level2Volume = new long[ad];
        if (N != null) {
            AppGlobal.quote = new AccountInfo();
            N.refresh();
        }
    }

    /**
     * With two panels available, aB cycles, so 1 becomes (1+1)%2 = 0. Otherwise aB is forced to 0.
     * aA is set so drawSidePanel draws the expanded panel, then t() recomputes before c().
     */
    public void switchPanel() {
        if (canSwitchPanel() && az == 2) {
            aB = (aB + 1) % az;
        } else {
            aB = 0;
        }
        aA = true;//true值是第二层
        t();
        c();
    }

    /**
     * Phones skip this. Other platforms pass the page-1003 flag, the cursor index aw and the
     * crosshair state to the PadViewGroup held in g.
     */
    public void notifyCursor() {
        if (!AppState.platform.isPhone)
            ((PadViewGroup) g).updateCursor(e.c == 1003, aw, crosshairOn);
    }

    /**
     * Phone only, and only with history dates. V = true makes buildTrendRequest restart at
     * position 0 for the new day, and d(false) sends the request. At index 0 a message is shown
     * and nothing is requested.
     */
    public void previousDay() {//上一日
        if (AppState.platform.isPhone && historyDates != null) {
            if (selectedDateIndex > 0) {
                selectedDateIndex--;
                V = true;
                selectedDate = historyDates[selectedDateIndex];
                dateSelector.setDate(selectedDate);
                d(false);
            } else {
                a("第一日", 0);
            }
        }
    }

    /**
     * Mirrors previousDay: it moves one date later, and at the last date it shows a message
     * instead.
     */
    public void nextDay() {//下一日
        if (AppState.platform.isPhone && historyDates != null) {
            if (selectedDateIndex < historyDates.length - 1) {
                selectedDateIndex++;
                V = true;
                selectedDate = historyDates[selectedDateIndex];
                dateSelector.setDate(selectedDate);
                d(false);
            } else {
                a("最后一日", 0);
            }
        }
    }

    /**
     * Returns -1 when there are no panels or no panel rects. In the expanded state aR[1] gives 1,
     * and aR[2] or aR[3] give 2; otherwise aR[0] gives 0. The first match wins, and
     * handlePanelClick acts on the result.
     */
    public int hitTest(int x, int y) {
        if (az <= 0 || aR == null) return -1;
        if (aA) { //第三层状态
            if (aR[1] != null && aR[1].a(x, y)) {
                return 1;
            }
            if (aR[2] != null && aR[2].a(x, y)) {
                return 2;
            }
            if (aR[3] != null && aR[3].a(x, y)) {
                return 2;
            }
        } else {
            if (aR[0] != null && aR[0].a(x, y)) {
                return 0;
            }
        }
        return -1;
    }

    public void refreshData() {//刷新数据之后重算坐标和显示值
        Q();
        // Without a crosshair the readout follows the newest point, ae - 1.
        if (!crosshairOn && ae > 0) {
            aw = ae - 1;
        }
        computeXPositions(W);
        updateInfoTable();
        // priceSpan is twice the larger of the two distances. With ai 1000, al 1050 and am 980,
        // the distances are 50 and 20, so priceSpan is 100. Since the line is centred on
        // basePrice, 1050 then reaches the top edge and 950 the bottom.
        long m_dRate1 = Math.abs(ai - al);
        long m_dRate2 = Math.abs(ai - am);
        if (m_dRate1 < m_dRate2)
            m_dRate1 = m_dRate2;
        priceSpan = m_dRate1 * 2;
        yClose = ak;
        holdingRange = maxHolding - minHolding;
        // basePrice and priceDecimals are copied after the info-table update above, so that update
        // reads the values set by the previous refresh.
        basePrice = ai;
        priceDecimals = ag;
    }

    @Override
    public void a() {
        // P() calls this before every redraw, so each redraw paints into a newly allocated bitmap
        // sized F() by C().
        bufferBitmap = Bitmap.createBitmap(F(), C(), Bitmap.Config.ARGB_8888);
        b = new Canvas();
        b.setBitmap(bufferBitmap);
    }

    /**
     * Moves the cursor to a touch point. It needs data, positions, W, a point count above zero
     * and, on page 1003, Z.
     */
    public void moveCursor(int x, int y, MotionEvent event) {
        if (trendData != null && pointPositions != null && pointPositions.a != null && W != null
                && (e.c != 1003 || Z != null) && ae > 0) {
            // A touch counts when x is positive and y lies between W.top and the bottom of
            // level2Rect, or of W when level2Rect is null. Touches elsewhere end the crosshair and
            // return the readout to the newest point.
            if (x > 0 && y >= W.top && y <= (level2Rect != null ? level2Rect : W).bottom) {
                if (x < pointPositions.a[ae - 1]) {
                    // Finds the segment holding x and snaps to its left point. With positions 10,
                    // 20 and 30, x = 25 matches index 2, so aw becomes 1. An x at or right of the
                    // last point takes the last index.
                    for (int index = 1; index < ae; index++) {
                        if (x >= pointPositions.a[index - 1] && x <= pointPositions.a[index]) {
                            if (aw != index - 1) {
                                index--;
                                aw = index;
                            }
                            // On a phone, a touch in the top z() pixels of W on a point flagged in
                            // trendData.g calls a(1511, true). It returns at once, so the cursor y
                            // and info table are not updated.
                            if (AppState.platform.isPhone && y < z() + W.top && trendData.g != null && trendData.g[aw]) {
                                a(1511, true);
                                return;
                            }
                            break;
                        }
                    }
                } else {
                    aw = ae - 1;
                }
                // Uses the same scale as drawPriceLine, so the cursor lands on the price line. A
                // touch outside W, or a zero priceSpan, leaves ay at -1.
                if (y >= W.top && y <= W.bottom && priceSpan != 0L) {
                    int scale = a(W.b(), priceSpan);
                    int unitHeight = (int) (W.b() * AppUtil.J[priceDecimals + scale] / priceSpan);
                    ay = (int) (W.top + W.b() / 2 - unitHeight * (trendData.a[aw] - basePrice) / AppUtil.J[scale + priceDecimals]);
                } else {
                    ay = -1;
                }
                ax = pointPositions.a[aw];
                // On a phone with level-2 data on platform ids 1000 to 1002, a non-move touch
                // inside level2Rect flips R between 0 and 1. drawTrend draws volume bars while R
                // is 0 and the level-2 line otherwise.
                if (AppState.platform.isPhone && isLevel2 && (AppState.platform.id == 1000
                        || AppState.platform.id == 1001 || AppState.platform.id == 1002)
                        && event.getAction() != MotionEvent.ACTION_MOVE && y >= level2Rect.top && y <= level2Rect.top + level2Rect.b()) {
                    R = (R + 1) % 2;
                }
                updateInfoTable();
            } else {
                if (crosshairOn) {
                    crosshairOn = false;
                }
                aw = ae - 1;
                updateInfoTable();
            }
            notifyCursor();
            c();
        }
    }

    // 计算每个分时点的横坐标
    public void computeXPositions(PageConfig rect) {
        if (pointPositions != null && ad > 0) {
            int scale = a(rect.b(), (long) ad);
            int step = (int) (W.a() * AppUtil.J[scale] / ad);
            int left = rect.left;
            int unit = (int) AppUtil.J[scale];
            int half = (int) (AppUtil.J[scale] / 2L);
            int index = 0;
            try {
                for (; index < ae; index++) {
                    int offset = step * index;
                    long x = offset / unit;
                    if ((long) (offset % unit) >= half) {
                        x += 1L;
                    }
                    pointPositions.a[index] = (int) (x + left);
                }
            } catch (Exception exception) {
                LogUtil.b("", "m_pXYPos=" + pointPositions + "m_pXYPos.m_x=" + pointPositions.a.length + "m_pXYPos=" + pointPositions);
            }
        }
    }

    @Override
    public byte[] a(RequestPacket requestPacket) {
        if (requestPacket.action == 10116) {
            return a(requestPacket, "1004");
        }
        return buildTrendRequest(requestPacket);
    }

    @Override
    public boolean a(int code) {
        if (!isInputBlocked(code)) {
            handleKeyCode(code);
            if (!B)
                c();
        }
        return true;
    }

    @Override
    public boolean c(int code) {
        return true;
    }

    @Override
    public void d() {
        if (AppState.platform.isPhone) {
            if (e.c == 1603) {
                if (dateSelector != null) {
                    selectedDate = historyDates[selectedDateIndex];
                    dateSelector.setDate(selectedDate);
                }
            } else {
                super.d();
            }
        }
    }

    /**
     * Back first closes the crosshair, and only a second press clears the stored stock code and
     * calls f(). Up, down, 1100 and 1101 do nothing either way.
     */
    public void handleKeyCode(int KeyCode) {
        switch (KeyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (crosshairOn) {
                    crosshairOn = false;
                } else {
                    AppUtil.c("PARAM_STOCKCODE", "");
                    f();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case 1100:
            case 1101:
                if (B) return;
                break;
            // 左右键
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // The first left press opens the crosshair on the newest point; later presses step
                // back and stop at 0. Right opens on the first point and stops at ae - 1. ax
                // follows the x of aw.
                if (ae > 0) {
                    if (crosshairOn) {
                        if (aw > 0) {
                            aw--;
                        }
                    } else {
                        crosshairOn = true;
                        aw = ae - 1;
                    }
                    ax = pointPositions.a[aw];
                    updateInfoTable();
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (ae > 0) {
                    if (crosshairOn) {
                        if (aw < ae - 1) {
                            aw++;
                        }
                    } else {
                        crosshairOn = true;
                        aw = 0;
                    }
                    ax = pointPositions.a[aw];
                    updateInfoTable();
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                a(1004, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void c(boolean z) {
        AppState.d(g);
        super.c(z);
        d(z);
    }

    @Override
    public void d(boolean isEnablePageDown) {
        if (!AppGlobal.interceptRequest(e.c, isEnablePageDown, AppGlobal.getViewGroup(g))) {
            if (AppState.l()) {
                PhoneViewGroup phone_ViewGroup = (PhoneViewGroup) AppGlobal.getViewGroup(g);
                if (phone_ViewGroup.currentView instanceof ListTypeA
                        || phone_ViewGroup.currentView instanceof ListTypeC
                        || phone_ViewGroup.currentView instanceof TrendLandScapeView
                        || phone_ViewGroup.currentView instanceof TrendLandScapeView
                        || (AppState.platform.getTrendMatcher() != null && AppState.platform.getTrendMatcher().matches(phone_ViewGroup))) {
                    AppState.d(g);
                }
            }

            B = true;
            RequestPacket requestPacket = new RequestPacket(20109, 0, this);
            if (requestPacket != null) {
                requestPacket.isBackground = isEnablePageDown;
                requestPacket.c();
            }
        }
    }

    @Override
    public void e(RequestPacket requestPacket) {
    }

    // 没有走势数据时屏蔽输入（返回键除外）
    public boolean isInputBlocked(int KeyCode) {
        // Touch handlers pass 0, so with no trendData every touch is blocked; only the back key
        // gets through.
        return trendData == null && (
                KeyCode == 0 ||
                        (KeyCode != 0 && KeyCode != KeyEvent.KEYCODE_BACK));
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The view's canvas replaces the buffer canvas in b, so the painter i draws the overlays
        // straight onto screen after the buffered chart is copied.
        b = canvas;

        i.a(b);
        f(true);

        canvas.drawBitmap(bufferBitmap, 0, 0, new Paint());
        // frameCount cycles from 0 to 5.
        frameCount++;
        if (frameCount > 5)
            frameCount = 0;

        try {
            q();
            a(i, W, Paint.Align.RIGHT);
            // Pages 1605 and 1627 have no lower Z area, so only W gets labels there.
            if (e.c != 1605 && e.c != 1627) {
                b(i, Z, Paint.Align.RIGHT);
                a(i, Z, Z.left);
            } else {
                a(i, W, W.left);
            }
            a(i, W, at, "");
            // The final flag is true when aw lies in the left half of the ad slots.
            if (crosshairOn) {//十字光标
                a(i, W, Z, at, aw < ad / 2);
            }
            // The side panel is drawn only on phones outside buy-sell mode, and not on page 1627.
            if (AppState.platform.isPhone && !AppGlobal.isBuySell && e.c != 1627) {
                // 历史分时页不画侧边盘口
                if (e.c != 1603) {
                    drawSidePanel(i, n);
                }
                tickCount = 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!super.onTouchEvent(ev)) {
            return false;
        } else if (AppState.platform.id == 1300
                && AppUtil.c("PARAM_STOCKCODE", false).equals("") && e.c == 1003) {
            return true;
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press outside the side panels moves the cursor there; on pad platforms
                    // each press also toggles the crosshair.
                    if (!isInputBlocked(0) && hitTest((int) ev.getX(), (int) ev.getY()) < 0) {
                        moveCursor((int) ev.getX(), (int) ev.getY(), ev);
                        notifyCursor();
                        if (!AppState.platform.isPhone) {
                            crosshairOn = !crosshairOn;
                            c();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once H() reports a drag, x marks the gesture as a drag; pads also force the
                    // crosshair on so the cursor follows the finger.
                    if (H()) {
                        x = true;
                        if (!AppState.platform.isPhone)
                            crosshairOn = true;
                    }
                    if (crosshairOn && I() && !isInputBlocked(0)) {
                        moveCursor((int) ev.getX(), (int) ev.getY(), ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release that handlePanelClick did not consume is classified by its drag
                    // distances. A move more than three times as vertical as horizontal calls G(),
                    // except on page 1255.
                    if (!isInputBlocked(0) && !handlePanelClick((int) ev.getX(), (int) ev.getY())) {
                        if (x) {
                            if (Math.abs(u) > Math.abs(dragX) * 3) {
                                if (e.c != 1255)
                                    G();
                            } else {// 水平滑动切换
                                // On the history page, with no crosshair, a move more than three
                                // times as horizontal changes the day. For dragX -120 and u 30, 30
                                // is not above 360 and 120 exceeds 90, so previousDay runs; a
                                // positive dragX runs nextDay.
                                if (e.c == 1603 && !crosshairOn && Math.abs(dragX) > Math.abs(u) * 3) {
                                    if (dragX < 0) {
                                        previousDay();
                                    } else {
                                        nextDay();
                                    }
                                }
                            }
                        } else if (!I()) {
                            // A plain tap on a phone inside W's horizontal range toggles the
                            // crosshair.
                            if (AppState.platform.isPhone && (int) ev.getX() >= W.left && (int) ev.getX() <= W.right) {
                                crosshairOn = !crosshairOn;
                                c();
                            }
                        }
                    }
                    // Drag state is reset on every release so the next gesture starts clean.
                    x = false;
                    dragX = 0;
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    @Override
    public void t() {//刷新屏幕
        B = false;
        try {
            refreshData();
            if (AppGlobal.needsLayout(e.c, G))
                d();
        } catch (Exception exception) {
            LogUtil.a("error", LogUtil.a(exception));
        }
        H = false;
    }

    @Override
    public void w() {
        clearData();//清除成员变量

        ab = 0;//起始位置

        V = true;
        d(false);
    }

    @Override
    public void P() {
        a();
        i.a(b);
        f(true);

        // Every drawing routine adds aO and aP to its coordinates; zeroing them draws without a
        // shift.
        aO = 0;
        aP = 0;

        Canvas canvas = b;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());

        try {
            // Page 1255 shows only the level-2 view; every other page draws the full trend.
            if (e.c == 1255) {
                drawLevel2View(i);
            } else {
                drawTrend(i);
            }
        } catch (Exception exception) {
        }

        canvas.restore();

        try {
            O.header.afterResponse(new RequestPacket());
        } catch (Exception exception) {
        }
    }

    // 更新十字光标处的信息表和颜色
    private void updateInfoTable() {
        if (trendData == null) return;
        if (priceDecimals <= 0) priceDecimals = ag;
        try {
            int index = (int) (trendData.a[aw] - basePrice);
            if (at == null) {
                at = new String[2][18];
                at[0] = new String[]{"时", "新", "昨", "涨", "幅", "高", "低", "现",
                        "", "", "", "分时量", "", "", "", "", "", ""};
            }
            at[1][0] = indexToTime(aw);
            at[1][1] = AppUtil.b(trendData.a[aw], priceDecimals, af);
            at[1][2] = AppUtil.b(basePrice, priceDecimals, af);
            at[1][3] = AppUtil.b(index, priceDecimals, af);
            // The percentage scales the change by J[digits + 2] * J[priceDecimals] over basePrice
            // and formats it with digits + priceDecimals decimals. With af 2 and priceDecimals 2,
            // digits is 1; with af 0 it is 4. A zero basePrice gives 0 rather than dividing.
            if (af < 2) {
                int digits = 2 - af + (priceDecimals != 0 ? 1 : 2) + 1;
                long percent = basePrice > 0 ? (long) index * AppUtil.J[digits + 2] * AppUtil.J[priceDecimals] / basePrice : 0L;
                at[1][4] = AppUtil.b(percent, digits + priceDecimals, 2) + "%";
            } else {
                int digits = priceDecimals != 0 ? 1 : 2;
                long percent = basePrice > 0 ? (long) index * AppUtil.J[digits + 2] * AppUtil.J[priceDecimals] / basePrice : 0L;
                at[1][4] = AppUtil.b(percent, digits + priceDecimals, 2) + "%";
            }
            at[1][5] = AppUtil.b(al, priceDecimals, af);
            at[1][6] = AppUtil.b(am, priceDecimals, af);
            at[1][7] = AppUtil.a(trendData.c[aw], 0, 2);
            at[1][8] = AppUtil.b(trendData.a[ae - 1], priceDecimals, af);
            at[1][9] = trendData.b[aw] > 0 ? AppUtil.b(trendData.b[ae - 1], priceDecimals, af) : "-.-";
            at[1][10] = AppUtil.a(averagePrice, 0, 0);
            at[1][11] = AppUtil.a(trendData.c[aw], 0, 2);

            // Colours take the rise colour at or above basePrice. For the change and percentage
            // columns the test is strictly greater, so an unchanged price gets the fall colour.
            au = new int[]{aS, trendData.a[aw] >= basePrice ? AppUtil.riseColor : AppUtil.fallColor, aS,
                    index > 0 ? AppUtil.riseColor : AppUtil.fallColor,
                    index > 0 ? AppUtil.riseColor : AppUtil.fallColor, al >= basePrice ? AppUtil.riseColor : AppUtil.fallColor,
                    am >= basePrice ? AppUtil.riseColor : AppUtil.fallColor, aS,
                    trendData.a[aw] >= basePrice ? AppUtil.riseColor : AppUtil.fallColor, trendData.b[aw] >= basePrice ? AppUtil.riseColor : AppUtil.fallColor,
                    aS, aS, aH, aG, aH, aG, aI, aG};
            at[0][11] = "分时量";
            at[1][11] = AppUtil.a(trendData.c[aw], 0, 2);
            if (trendData.e != null) {
                at[0][12] = "持仓线";
                at[1][12] = trendData.e[aw] + "";
            } else {
                at[0][12] = "";
            }
            // Columns 13 to 17 show level-2 columns 1 to 5 at aw as a sign plus the formatted
            // absolute value. Anything AppUtil.c accepts becomes "-.-".
            for (int i = 13; i < 18; i++) {
                if (level2Data != null) {
                    at[1][i] = (level2Data[aw][i - 12] < 0 ? "-" : "") + d(AppUtil.a(Math.abs(level2Data[aw][i - 12]), 0, 2));
                }
                if (AppUtil.c(at[1][i])) {
                    at[1][i] = "-.-";
                }
            }
        } catch (Exception exception) {
            LogUtil.a("error", LogUtil.a(exception));
        }
    }

    /**
     * 计算每个交易时段的分钟数
     */
    private void computeSegmentMinutes() {
        int len = aq.length / 2;
        segmentMinutes = new int[len];
        for (int i = 0; i < len; i++) {
            int a = AppUtil.e(aq[i * 2].substring(0, 2));
            int b = AppUtil.e(aq[i * 2].substring(3, 5));
            int c = AppUtil.e(aq[i * 2 + 1].substring(0, 2));
            int d = AppUtil.e(aq[i * 2 + 1].substring(3, 5));
            segmentMinutes[i] = (c - a) * 60 + (d - b);
        }
    }

    /**
     * A non-numeric string is returned unchanged.
     */
    private String formatNumber(String number) {
        try {
            number = AppUtil.a(Long.parseLong(number), 0, 0);
        } catch (Exception exception) {
        }
        return number;
    }

    /**
     * 把分时点索引换算成 HH:mm 时间
     */
    private String indexToTime(int index) {
        if (segmentMinutes == null) {
            computeSegmentMinutes();
        }
        int count = 0;
        int offset = 0;
        int hour, minutes, newHour, newMinutes;
        for (int i = 0; i < segmentMinutes.length; i++) {
            count += segmentMinutes[i];
            int k = i - 1;
            if (k > 0) {
                offset += segmentMinutes[k];
            } else {
                offset = segmentMinutes[0];
            }
            //如果index在第几个时段以后，那么就跟该时段的起始时间加上偏移量就可以了
            if (count < index) {
                continue;
            }
            if (i > 0)
                index = index - offset;
            hour = AppUtil.e(aq[i * 2].substring(0, 2));
            minutes = AppUtil.e(aq[i * 2].substring(3, 5));
            newHour = hour + index / 60;
            newMinutes = minutes + index % 60;
            // The minute part is at most 59 + 59, so one carry is enough: 09:30 plus 45 gives 75
            // minutes, which is 10:15.
            if (newMinutes >= 60) {
                newHour++;
                newMinutes -= 60;
            } else if (newMinutes < 0) {
                newHour--;
                newMinutes += 60;
            }
            return (newHour < 10 ? "0" + newHour : newHour + "") + ":" + (newMinutes < 10 ? "0" + newMinutes : newMinutes + "");
        }
        return "";
    }

    /**
     * 组建横屏分时请求包
     */
    private byte[] buildTrendRequest(RequestPacket requestPacket) {
        if (!AppUtil.c(Q)) {
            // The start resets to 0 when V is set or the stored position is beyond the received
            // data. After a reply, parseResponse leaves ab at ae - 1, so the next request fetches
            // again from the last point.
            if (ab >= ae || V) {
                ab = 0;
            }
            try {
                requestPacket.g();
                requestPacket.a("StockCode", Q);
                requestPacket.a("StartPos", String.valueOf(ab));
                requestPacket.a("Level", "2");
                requestPacket.a("AccountIndex", AppGlobal.getAccountIndex());
                requestPacket.a("NewMarketNo", String.valueOf(P));
                requestPacket.a("BeginDate", selectedDate);
                requestPacket.a("EndDate", endDate);
                // Cleared once used, so only the first request after a date change carries
                // BeginDate; later incremental requests send an empty string.
                selectedDate = "";
                LogUtil.a("StockType", Q + ":" + P);
            } catch (Exception exception) {
                LogUtil.a("error", LogUtil.a(exception));
            }
        }
        return null;
    }

    @Override
    public void a(PageConfig gridRect, String stockCode) {
        if (gridRect != null) {
            n = gridRect;
            aR = null;
        }

        O();
        if (AppUtil.c(Q) || !Q.equals(stockCode)) {
            Q = stockCode;
            w();
            L();
        }
    }

    /**
     * Scales the level-2 line by the max and min of column 1, then draws labels, the info table
     * and, when active, the crosshair within level2Rect. Drawing errors in the line are swallowed
     * so the labels still appear.
     */
    public synchronized void drawLevel2View(Painter g) {
        p();
        c(g, true);

        try {
            long[] range = getMaxMin(level2Data);
            drawLevel2Line(g, level2Rect, pointPositions.a, level2Volume, (int) range[0], (int) range[1]);
        } catch (Exception exception) {
        }

        q();
        c(g, level2Rect, Paint.Align.RIGHT);
        a(g, Z, at);
        a(g, level2Rect, level2Rect.left);
        if (crosshairOn) {
            a(g, level2Rect);
        }
    }

    /**
     * Uses the same centre and scale as drawPriceLine, so the average line shares the price axis.
     * Points whose value or x is 0 are skipped, and prevY only advances on drawn points. A zero
     * priceOffset makes unitHeight 0 and the line flat at the middle.
     */
    public void drawAverageLine(Painter g, PageConfig htCanvasRect,
                                long[] zdjs, int[] xPositions,
                                long priceOffset, int MAX_UNDULATE) {
        if (zdjs == null || xPositions == null)
            return;
        i.a((float) AppGlobal.getLineWidth());
        i.a(true);

        int scale = a(htCanvasRect.b(), priceOffset);
        int unitHeight = priceOffset == 0 ? 0 : (int) (htCanvasRect.b() * AppUtil.J[priceDecimals + scale]
                / priceOffset);
        g.a(MAX_UNDULATE);
        int midY = htCanvasRect.top + htCanvasRect.b() / 2;
        int prevY, y;
        prevY = 0;
        for (int index = 0; index < ae; index++) {
            if (zdjs[index] == 0 || xPositions[index] <= 0)
                continue;
            if (index > 0) {
                y = (int) (midY - unitHeight
                        * (zdjs[index] - basePrice)
                        / AppUtil.J[priceDecimals + scale]);
                g.c(xPositions[index - 1] + aO,
                        prevY + aP, xPositions[index] + aO, y + aP);
                prevY = y;
            } else {
                prevY = (int) (midY - unitHeight
                        * (zdjs[index] - basePrice)
                        / AppUtil.J[priceDecimals + scale]);
            }
        }
        i.a(0.0F);
        i.a(false);
    }

    /**
     * Requires ae > 0, since xPositions[ae - 1] bounds the fill; drawTrend calls it only in that
     * case. It paints the gradient first, then the masking strokes and then the line, and that
     * order keeps the line on top.
     */
    public synchronized void drawPriceLine(Painter g, PageConfig htCanvasRect, long[] zdjs, int[] xPositions, long priceOffet, int MAX_UNDULATE, int FALL_UNDULATE, int SIZE_UNDULATE) {
        if (zdjs == null || xPositions == null) {
            return;
        } else {
            int lineWidth = AppGlobal.dp(1);
            this.i.a((float) lineWidth);
            this.i.a(true);
            int scale = a(htCanvasRect.b(), priceOffet);
            int unitHeight = priceOffet == 0 ? 0 : (int) ((long) htCanvasRect.b() * AppUtil.J[priceDecimals + scale] / priceOffet);
            int midY = htCanvasRect.top + htCanvasRect.b() / 2;
            Canvas canvas = this.i.b();
            canvas.save();
            // The gradient is drawn only up to the last received point. The fill loop below then
            // paints from the top edge down to the price line in AppUtil.backgroundColor, so the gradient
            // remains only beneath the line.
            canvas.clipRect(htCanvasRect.left, htCanvasRect.top, xPositions[ae - 1], htCanvasRect.bottom);
            // The gradient runs top to bottom from FALL_UNDULATE to SIZE_UNDULATE at alpha 178 of
            // 255.
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{FALL_UNDULATE, SIZE_UNDULATE});
            gradient.setBounds(htCanvasRect.left, htCanvasRect.top, xPositions[ae - 1], htCanvasRect.bottom);
            gradient.setAlpha(178);
            gradient.draw(canvas);
            canvas.restore();
            int y = 0;
            int prevY = 0;

            // 先按价格线填充下方区域
            for (int index = 0; index < ae; ++index) {
                if (zdjs[index] != 0L && xPositions[index] > 0) {
                    y = (int) ((long) midY - (long) unitHeight * (zdjs[index] - basePrice) / AppUtil.J[priceDecimals + scale]);
                    if (index > 0) {
                        g.a(AppUtil.backgroundColor);
                        // slope is the pixel change in y per x step. With prevY 100, y 90 and x
                        // going from 10 to 15, slope is 10 / -5 = -2, so at step 2 the stroke ends
                        // at 96 minus lineWidth. Each stroke runs from the top edge, leaving the
                        // gradient only below the line.
                        float slope = (float) (prevY - y) / (xPositions[index - 1] - xPositions[index]);

                        for (int step = 0; step < xPositions[index] - xPositions[index - 1]; ++step) {
                            g.c(xPositions[index - 1] + step + aO, htCanvasRect.top, xPositions[index - 1] + step + aO, (int) (prevY - lineWidth + aP + step * slope));
                        }
                    }

                    prevY = y;
                }
            }

            this.i.a((float) lineWidth);

            int index;
            // Draws the price line in MAX_UNDULATE, joining only points that have a value and a
            // positive x.
            for (index = 0; index < ae; ++index) {
                if (zdjs[index] != 0L && xPositions[index] > 0) {
                    y = (int) ((long) midY - (long) unitHeight * (zdjs[index] - basePrice) / AppUtil.J[priceDecimals + scale]);
                    if (index > 0) {
                        g.a(MAX_UNDULATE);
                        g.c(xPositions[index - 1] + aO, prevY + aP, xPositions[index] + aO, aP + y);
                    }

                    prevY = y;
                }
            }

            // After the loop index equals ae, so both calls use the last point's x, and y is the
            // last value computed.
            g.f(xPositions[index - 1] + aO, aP + y, lineWidth * 3, 85);
            g.f(xPositions[index - 1] + aO, y + aP, lineWidth * 2, 255);
            this.i.a(0.0F);
            this.i.a(false);
        }
    }

    /**
     * zljs is the price series and decides colour; jsjs is the volume series and decides height.
     */
    public void drawVolumeBars(Painter g, PageConfig htCanvasRect,
                               long[] zljs, long[] jsjs, int[] xPositions,
                               long priceOffset, int MAX_UNDULATE,
                               int FALL_UNDULATE) {
        if (priceOffset == 0 || zljs == null || jsjs == null || xPositions == null) {
            return;
        } else {
            this.i.a((float) AppGlobal.getLineWidth());
            this.i.a(true);
            // Bars grow up from bottom - 1. With a height of 100, a range of 1000 and J[scale] of
            // 1000, unitHeight is 100, and a volume of 500 gives top = bottom - 50 + 1. Tops are
            // clamped to bottom, and zero volumes draw nothing.
            int scale = a(htCanvasRect.b(), priceOffset) + priceDecimals;
            int unitHeight = (int) ((long) htCanvasRect.b() * AppUtil.J[scale] / priceOffset);
            int bottom = htCanvasRect.bottom - 1;
            long base = AppUtil.J[scale] * (long) bottom;

            for (int index = 0; index < ae; ++index) {
                if (jsjs[index] != 0L && xPositions[index] > 0) {
                    int top = (int) ((base - (long) unitHeight * jsjs[index]) / AppUtil.J[scale]) + 1;
                    if (top >= bottom) {
                        top = bottom;
                    }

                    // The first bar, and any bar whose price did not fall from the previous point,
                    // use MAX_UNDULATE; a falling price uses FALL_UNDULATE.
                    if (index == 0) {
                        g.a(MAX_UNDULATE);
                    } else if (zljs[index] >= zljs[index - 1]) {
                        g.a(MAX_UNDULATE);
                    } else {
                        g.a(FALL_UNDULATE);
                    }

                    g.c(xPositions[index] + aO, top + aP, xPositions[index] + aO, aP + bottom + 1);
                }
            }

            this.i.a(0.0F);
            this.i.a(false);
        }
    }

    /**
     * Does nothing without panels. aR is built once: aR[2] takes the right quarter of n down to 2
     * z() above Z.bottom, and aR[3] the tab strip below it. Only the expanded state draws, and
     * parseResponse clears aA on every reply, which collapses it again.
     */
    public void drawSidePanel(Painter g, PageConfig rect) {
        if (az > 0) {
            if (aR == null) {
                aR = new PageConfig[4];
                aR[2] = new PageConfig(n.left + n.a() * 3 / 4, n.top, n.right, Z.bottom - z() * 2);
                aR[3] = new PageConfig(n.right - n.a() / 4, aR[2].bottom + z() / 2, n.right, n.bottom - 1);
            }

            if (aA) {
                // 如果是第三层状态
                g.a(SkinManager.current.getSkinType() == 0 ? -12894398 : -3355444);
                i.e(aR[2].left, aR[2].top, aR[2].a(), aR[2].b());
                i.e(aR[3].left, aR[3].top, aR[3].a(), aR[3].b());
                // With two panels the tab strip is split in half. The filled box covers the right
                // half when aB is 0 and the left half otherwise.
                if (az == 2) {
                    i.c(aR[3].left + aR[3].a() / 2, aR[3].top, aR[3].left + aR[3].a() / 2, aR[3].bottom);
                    g.a(SkinManager.current.getSkinType() == 0 ? -13882065 : -1);
                    i.b(aB == 0 ? aR[3].left + aR[3].a() / 2 + AppGlobal.getLineWidth()
                                    : aR[3].left + AppGlobal.getLineWidth(),
                            aR[3].top + AppGlobal.getLineWidth(),
                            aR[3].a() / 2 - AppGlobal.getLineWidth() * 2,
                            aR[3].b() - AppGlobal.getLineWidth() * 2);
                }
                i.a(AppUtil.priceLineColor);
                // Centres the tab text vertically in aR[3]; z() is added back because text is
                // drawn from its baseline.
                int textY = aR[3].top + (aR[3].b() - z()) / 2 + z();
                if (az == 2) {
                    g.a("五档", aR[3].left + aR[3].a() / 4, textY, Paint.Align.CENTER);
                    g.a("盘口", aR[3].left + aR[3].a() * 3 / 4, textY, Paint.Align.CENTER);
                } else {
                    g.a("盘口", aR[3].left + aR[3].a() / 2, textY, Paint.Align.CENTER);
                }
                i.a(AppUtil.priceLineColor);
                if (aR[2] != null) {
                    p();
                    // aB 0 shows the quote panel and aB 1 the order book.
                    if (aB == 0) {
                        drawQuotePanel(g, aR[2]);
                    } else if (aB == 1) {
                        drawOrderBookPanel(g, aR[2]);
                    }
                }
            }
        }
    }

    /**
     * The drawing order sets the layering. With no points only the axes are drawn. Otherwise the
     * price line comes first, then the average line, then either the volume and holding lines
     * while R is 0, or the level-2 line on phones.
     */
    public synchronized void drawTrend(Painter g) {
        int defaultFill = -1441390034;
        p();
        a(g, true);
        if (e.c != 1605 && e.c != 1627)
            b(g, true);

        if (ae <= 0) {
            q();
            a(g, W, Paint.Align.RIGHT);
            if (e.c != 1605 && e.c != 1627)
                b(g, Z, Paint.Align.RIGHT);
        } else if (trendData != null) {
            // 价格
            int shareType = SkinManager.current.getSkinType() == 0 ? AppUtil.priceLineColor : -14845500;

            int color1 = SkinManager.current.getSkinType() == 0 ? -1441390034
                    : Color.rgb(140, 193, 238);
            int color2 = SkinManager.current.getSkinType() != 0 ? Color.rgb(233, 241, 247)
                    : defaultFill;
            drawPriceLine(g, W, trendData.a, pointPositions.a, priceSpan,
                    shareType, color1, color2);
            // a(g, true) runs again after drawPriceLine, so what it paints lies over the gradient
            // fill.
            a(g, true);

            // 均价
            if (showAverageLine()) {
                drawAverageLine(g, W, trendData.b, pointPositions.a,
                        priceSpan, aC);
            }

            if (R == 0) //普通量
            {
                if (e.c != 1605 && e.c != 1627) {
                    drawVolumeBars(g, Z, trendData.a,
                            trendData.c, pointPositions.a, yClose,
                            aD, aE);

                    // The range is recomputed right before drawing, so the holding line always
                    // matches the latest max and min.
                    holdingRange = maxHolding - minHolding;
                    drawHoldingLine(g, Z, trendData.e, pointPositions.a,
                            holdingRange, aH);
                }
                q();

            } else {
                try {//level2
                    if (AppState.platform.isPhone) {
                        long[] range = getMaxMin(level2Data);
                        drawLevel2Line(g, level2Rect, pointPositions.a, level2Volume, (int) range[0], (int) range[1]);
                    }
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Scales holding between minHolding at the bottom edge and priceOffset above it. With a height
     * of 100, a range of 500 and J[priceDecimals + 2 + scale] of 1000, unitHeight is 200, and
     * minHolding + 250 lands 50 px up, the middle. A zero value repeats the previous y, or sits on
     * the bottom for the first point.
     */
    public void drawHoldingLine(Painter g, PageConfig htCanvasRect,
                                long[] zdjs, int[] xPositions,
                                long priceOffset, int MAX_UNDULATE) {
        if (priceOffset == 0 || zdjs == null || xPositions == null)
            return;

        int scale = a(htCanvasRect.b(), priceOffset);
        int unitHeight = (int) (htCanvasRect.b() * AppUtil.J[priceDecimals + 2 + scale]
                / priceOffset);
        int bottom, prevY;
        g.a(MAX_UNDULATE);
        bottom = htCanvasRect.top + htCanvasRect.b();
        prevY = 0;
        for (int index = 0, y; index < ae; index++) {
            if (zdjs[index] == 0) {
                if (index > 0) {
                    y = prevY;
                } else {
                    y = bottom;
                }
            } else {
                y = (int) ((long) bottom - (long) unitHeight
                        * (zdjs[index] - minHolding)
                        / AppUtil.J[priceDecimals + 2 + scale]);
            }
            if (index > 0) {
                g.c(xPositions[index - 1] + aO, prevY
                        + aP, xPositions[index] + aO, y + aP);
            }
            prevY = y;
        }
    }

    /**
     * Handles a tap on a hit panel and returns false only on a miss. For a tab tap, aB is set from
     * the half that was hit, and switchPanel then advances it. With two panels, a left-half tap
     * sets 0 and ends at 1, the order book, while a right-half tap ends at 0. Platform 1602
     * ignores the open and close cases but still reports them handled.
     */
    public boolean handlePanelClick(int x, int y) {
        switch (hitTest(x, y)) {
            case 0: //基本状态
                if (AppState.platform.id != 1602) {
                    aA = true; //处于第二层状态
                    crosshairOn = false;
                    t();
                    c();
                }
                break;
            case 1:
                if (AppState.platform.id != 1602) {
                    aA = false; //处于第一层状态
                    t();
                    c();
                }
                break;
            case 2:
                if (aR[3] != null && aR[3].a(x, y)) {
                    if (x < aR[3].left + aR[3].a() / 2) {
                        aB = 0;
                    } else {
                        aB = 1;
                    }
                }
                switchPanel();
                break;
            default:
                return false;
        }
        return true;
    }

    // 按市场类型画盘口信息
    public void drawQuotePanel(Painter g, PageConfig rect) {
        String[] values;
        int[] colors;
        int labelRow;
        // The market picks both the value list and its label row in AppUtil.O. Index markets, and
        // HK markets that are not foreign indexes, use row 2 with 11 values. Futures and options
        // use row 1 with 13, other foreign markets row 5 with 8, plain stocks and closed funds row
        // 3 with 7, and bonds and other funds row 4 with 14.
        if (!AppGlobal.isIndexMarket(P) && (!AppGlobal.isHKMarket(P) || AppGlobal.isForeignIndex(P))) {
            if (!AppGlobal.isFuturesMarket(P) && !AppGlobal.isOptionMarket(P)) {
                if (AppGlobal.isForeignMarket(P)) {
                    labelRow = 5;
                    values = new String[]{AppGlobal.quote.getLatest(), AppGlobal.quote.getPreClose(), AppGlobal.quote.getOpen(), AppGlobal.quote.getUpDown(), AppGlobal.quote.getHigh(), AppGlobal.quote.getLow(), AppGlobal.quote.getVolume(),
                            AppGlobal.quote.getTotalAmount()};
                    colors = new int[]{AppGlobal.quote.getLatestColor(), AppGlobal.quote.getPreCloseColor(), AppGlobal.quote.getOpenColor(), AppGlobal.quote.getUpDownColor(), AppGlobal.quote.getHighColor(), AppGlobal.quote.getLowColor(), AppGlobal.quote.getVolumeColor(), AppGlobal.quote.getTotalAmountColor()};
                } else if (!AppGlobal.isBondMarket(P) && (!AppGlobal.isFundMarket(P) || AppGlobal.isClosedFund(P))) {
                    values = new String[]{AppGlobal.quote.getNewPrice(), AppGlobal.quote.getChange(), AppGlobal.quote.getChangeRate(), AppGlobal.quote.getAmplitude(), AppGlobal.quote.getTotalVolume(), AppGlobal.quote.getSell1Price(), AppGlobal.quote.getBuy1Price()};
                    colors = new int[]{AppGlobal.quote.getNewPriceColor(), AppGlobal.quote.getChangeColor(), AppGlobal.quote.getChangeRateColor(), AppGlobal.quote.getAmplitudeColor(), AppGlobal.quote.getTotalVolumeColor(), AppGlobal.quote.getSell1Color(), AppGlobal.quote.getBuy1Color()};
                    labelRow = 3;
                } else {
                    values = new String[]{AppGlobal.quote.getNewPrice(), AppGlobal.quote.getChange(), AppGlobal.quote.getChangeRate(), AppGlobal.quote.getAmplitude(), AppGlobal.quote.getHigh(), AppGlobal.quote.getLow(), AppGlobal.quote.getSell1Price(),
                            AppGlobal.quote.getBuy1Price(), AppGlobal.quote.getOpen(), AppGlobal.quote.getPreClose(), AppGlobal.quote.getInnerVolume(), AppGlobal.quote.getOuterVolume(), AppGlobal.quote.getVolume(), AppGlobal.quote.getTotalAmount()};
                    colors = new int[]{AppGlobal.quote.getNewPriceColor(), AppGlobal.quote.getChangeColor(), AppGlobal.quote.getChangeRateColor(), AppGlobal.quote.getAmplitudeColor(), AppGlobal.quote.getHighColor(), AppGlobal.quote.getLowColor(), AppGlobal.quote.getSell1Color(), AppGlobal.quote.getBuy1Color(),
                            AppGlobal.quote.getOpenColor(), AppGlobal.quote.getPreCloseColor(), AppGlobal.quote.getInnerVolumeColor(), AppGlobal.quote.getOuterVolumeColor(), AppGlobal.quote.getVolumeColor(), AppGlobal.quote.getTotalAmountColor()};
                    labelRow = 4;
                }
            } else {
                values = new String[]{AppGlobal.quote.getLatest(), AppGlobal.quote.getPreClose(), AppGlobal.quote.getOpen(), AppGlobal.quote.getSettlement(), AppGlobal.quote.getHolding(), AppGlobal.quote.getDailyIncrease(), AppGlobal.quote.getPreSettlement(),
                        AppGlobal.quote.getHoldingChange(), AppGlobal.quote.getUpDown(), AppGlobal.quote.getHigh(), AppGlobal.quote.getLow(), AppGlobal.quote.getVolume(), AppGlobal.quote.getTotalAmount()};
                colors = new int[]{AppGlobal.quote.getLatestColor(), AppGlobal.quote.getPreCloseColor(), AppGlobal.quote.getOpenColor(), AppGlobal.quote.getSettlementColor(), AppGlobal.quote.getHoldingColor(), AppGlobal.quote.getDailyIncreaseColor(), AppGlobal.quote.getPreSettlementColor(), AppGlobal.quote.getHoldingChangeColor(), AppGlobal.quote.getUpDownColor(),
                        AppGlobal.quote.getHighColor(), AppGlobal.quote.getLowColor(), AppGlobal.quote.getVolumeColor(), AppGlobal.quote.getTotalAmountColor()};
                labelRow = 1;
            }
        } else {
            values = new String[]{AppGlobal.quote.getNewPrice(), AppGlobal.quote.getChange(), AppGlobal.quote.getTotalVolume(), AppGlobal.quote.getOpen(), AppGlobal.quote.getHigh(), AppGlobal.quote.getLow(), AppGlobal.quote.getRiseCount(), AppGlobal.quote.getFallCount(),
                    AppGlobal.quote.getFlatCount(), AppGlobal.quote.getAmount(), AppGlobal.quote.getTurnover()};
            colors = new int[]{AppGlobal.quote.getNewPriceColor(), AppGlobal.quote.getChangeColor(), AppGlobal.quote.getTotalVolumeColor(), AppGlobal.quote.getOpenColor(), AppGlobal.quote.getHighColor(), AppGlobal.quote.getLowColor(), AppGlobal.quote.getRiseCountColor(), AppGlobal.quote.getFallCountColor(), AppGlobal.quote.getFlatCountColor(),
                    AppGlobal.quote.getAmountColor(), AppGlobal.quote.getTurnoverColor()};
            labelRow = 2;
        }
        String[][] text = {AppUtil.O[labelRow], values};
        // The label row sets the row count, so each AppUtil.O row used must be no longer than its
        // values and colours.
        if (text != null && text[0] != null && text[1] != null) {
            q();
            if (az == 2) {
                int gap = z() * 2;
            }
            int left = rect.left;
            int top = rect.top + 3;
            int halfWidth = rect.a() / 2;
            // Leaves 3 px of padding at each end and 1 px between rows. With a height of 226 and
            // 11 rows, rowHeight is (226 - 6 - 11) / 11 = 19. The font is capped one below
            // AppGlobal.getMaxFontSize.
            int rowHeight = (rect.b() - 6 - text[0].length) / text[0].length;
            int fontSize;
            if (rowHeight >= AppGlobal.getMaxFontSize()) {
                fontSize = AppGlobal.getMaxFontSize() - 1;
            } else {
                fontSize = rowHeight;
            }
            int right = rect.right - 3;
            int textLeft = rect.left + 3;
            int textY = rect.top + 3 + (rowHeight + fontSize) / 2;
            g.b(fontSize);
            for (int row = 0; row < text[0].length; row++) {
                g.a(aS);
                g.a(text[0][row], textLeft, textY, Paint.Align.LEFT);
                g.a(colors[row]);
                g.a(text[1][row], right, textY, Paint.Align.RIGHT);
                textY += rowHeight + 1;
            }
        }
    }

    // 画五档买卖盘
    public void drawOrderBookPanel(Painter g, PageConfig rect) {
        String[][] rows = {{AppUtil.O[0][0], AppGlobal.quote.getSell5Price(), formatNumber(AppGlobal.quote.getSell5Volume())},
                {AppUtil.O[0][1], AppGlobal.quote.getSell4Price(), formatNumber(AppGlobal.quote.getSell4Volume())},
                {AppUtil.O[0][2], AppGlobal.quote.getSell3Price(), formatNumber(AppGlobal.quote.getSell3Volume())},
                {AppUtil.O[0][3], AppGlobal.quote.getSell2Price(), formatNumber(AppGlobal.quote.getSell2Volume())},
                {AppUtil.O[0][4], AppGlobal.quote.getSell1Price(), formatNumber(AppGlobal.quote.getSell1Volume())},
                {AppUtil.O[0][5], AppGlobal.quote.getBuy1Price(), formatNumber(AppGlobal.quote.getBuy1Volume())},
                {AppUtil.O[0][6], AppGlobal.quote.getBuy2Price(), formatNumber(AppGlobal.quote.getBuy2Volume())},
                {AppUtil.O[0][7], AppGlobal.quote.getBuy3Price(), formatNumber(AppGlobal.quote.getBuy3Volume())},
                {AppUtil.O[0][8], AppGlobal.quote.getBuy4Price(), formatNumber(AppGlobal.quote.getBuy4Volume())},
                {AppUtil.O[0][9], AppGlobal.quote.getBuy5Price(), formatNumber(AppGlobal.quote.getBuy5Volume())}};
        int[] colors = {AppGlobal.quote.getSell5Color(), AppGlobal.quote.getSell4Color(), AppGlobal.quote.getSell3Color(), AppGlobal.quote.getSell2Color(), AppGlobal.quote.getSell1Color(), AppGlobal.quote.getBuy1Color(), AppGlobal.quote.getBuy2Color(), AppGlobal.quote.getBuy3Color(), AppGlobal.quote.getBuy4Color(), AppGlobal.quote.getBuy5Color()};
        if (rows != null && rows[0] != null && rows[1] != null) {
            q();
            if (az == 2) {
                int gap = z() * 2;
            }
            int left = rect.left;
            int top = rect.top + 3;
            int halfWidth = rect.a() / 2;
            int rowHeight = (rect.b() - 6) / rows.length;
            // The font size divides the height by the length of AppUtil.O[1], not by the ten rows,
            // and is capped one below the maximum.
            int fontSize = (rect.b() - 6) / AppUtil.O[1].length;
            if (fontSize >= AppGlobal.getMaxFontSize()) {
                fontSize = AppGlobal.getMaxFontSize() - 1;
            }
            int right = rect.right - 3;
            int center = (rect.right + rect.left) / 2;
            int textLeft = rect.left + 3;
            int textY = rect.top + 3 + (rowHeight + fontSize) / 2;
            g.b(fontSize);
            for (int row = 0; row < rows.length; row++) {
                g.a(aS);
                g.a(rows[row][0], textLeft, textY, Paint.Align.LEFT);
                // Entries whose colour equals AppUtil.backgroundColor are drawn in the default text colour.
                g.a(colors[row] != AppUtil.backgroundColor ? colors[row] : aS);
                g.a(rows[row][1], center, textY, Paint.Align.CENTER);
                g.a(aS);
                g.a(rows[row][2], right, textY, Paint.Align.RIGHT);
                // Row 4 is the last sell row, so the separator falls between the sell and buy
                // rows, half a gap below its text.
                if (row == 4) {
                    // 卖盘与买盘之间的分隔线
                    g.a(SkinManager.current.getSkinType() == 0 ? -12894398 : -3355444);
                    i.a(1.0F);
                    i.a(false);
                    g.c(rect.left, (rowHeight - z()) / 2 + textY, rect.right, (rowHeight - z()) / 2 + textY);
                    i.a(true);
                }
                textY += rowHeight;
            }
        }
    }

    @Override
    public synchronized void b(RequestPacket requestPacket) {
        if (requestPacket.action == 10116)
            g(requestPacket);
        else if (requestPacket.action == 32) {
            B = false;
        } else {
            if (!requestPacket.isRetry)
                V = false;
            parseResponse(requestPacket);
            c(requestPacket);
        }
    }

    // 解析分时应答包
    private synchronized boolean parseResponse(RequestPacket requestPacket) {
        try {
            // A negative count means a failed request; the method returns without touching any
            // state.
            if (requestPacket.count < 0) //请求数据错误
                return false;

            int line = requestPacket.response.getInt("StartPos");
            // A reply starting beyond the local position is out of step. The view restarts at 0,
            // sets V, requests the full series again and discards this reply.
            if (ab < line) {
                ab = 0;
                V = true;
                d(false);
                return false;
            }

            // f(packet) runs only for the first page of a foreground, non-retry reply outside the
            // history page.
            if (e.c != 1603 && line == 0 && !requestPacket.isRetry && !requestPacket.isBackground) {
                f(requestPacket);
            }

            if (line == 0) {
                clearData();
            }

            // BeginDate carries the session time table. A trailing "|" gets "\r\n" appended before
            // AppUtil.d splits it, and aq takes the first row of the result.
            String tradeTimes = requestPacket.response.getString("BeginDate");
            if (tradeTimes.endsWith("|")) {
                tradeTimes = tradeTimes + "\r\n";
            }
            String[][] timeTable = AppUtil.d(tradeTimes, "|");
            aq = new String[timeTable[0].length];

            for (int i = 0; i < aq.length; ++i) {
                aq[i] = timeTable[0][i];
            }

            // A reply from position 0 recomputes the session minutes, since the table may have
            // changed.
            if (ab == 0)
                segmentMinutes = null;
            if (segmentMinutes == null) {
                computeSegmentMinutes();
            }

            // MaxCount sets the slot count used for array sizes and the x step.
            ad = requestPacket.response.getInt("MaxCount");
            long highPrice = 0L;
            long lowPrice = 0L;
            byte[] binData = requestPacket.response.getBytes("BinData");
            if ((binData == null ? -1 : binData.length) > 0) {
                boolean noName = AppUtil.c(z);
                // The name runs up to the index RequestPacket.a returns, and the Base64 quote
                // header follows one byte later. When no name was known before, the title is set,
                // except on platform 1300 or page 1003.
                int nameEnd = RequestPacket.a(binData, 0);
                z = new String(binData, 0, nameEnd).trim();
                int headOffset = nameEnd + 1;
                byte[] quoteHead = Base64.decode(binData, headOffset, binData.length - headOffset, Base64.DEFAULT);
                if (noName && AppState.platform.id != 1300 && e.c != 1003) {
                    AppGlobal.setTitle(g, AppGlobal.getViewGroup(g).getTitle(1), "", "", this);
                }

                // Header layout in bytes: 0 ai (4), 4 aj (4), 8 af (1), 9 ag (1), 10 low (4), 14
                // total volume (8), 22 high (4), 26 a flag (1) and 27 average (4).
                ai = requestPacket.a(quoteHead, 0, 4);//昨收
                aj = requestPacket.a(quoteHead, 4, 4);
                af = requestPacket.a(quoteHead, 8, 1);//总量单位
                ag = requestPacket.a(quoteHead, 9, 1);//价格小数位数
                lowPrice = requestPacket.a(quoteHead, 10, 4);
                if (am == 0)
                    am = lowPrice;
                totalVolume = requestPacket.a(quoteHead, 14, 8);//行情量
                highPrice = requestPacket.a(quoteHead, 22, 4);
                // A flag of 1 drops trendData and resets the position and cursor, so the arrays
                // are reallocated just below.
                if (requestPacket.a(quoteHead, 26, 1) == 1L) {
                    trendData = null;
                    ab = 0;
                    crosshairOn = false;
                    aw = 0;
                }
                averagePrice = requestPacket.a(quoteHead, 27, 4) / 100;
            }

            if (trendData == null || ab == 0) {
                trendData = new TrendData(ad);
                pointPositions = new PointPositions(ad);
                level2Data = new long[ad][7];
                level2Volume = new long[ad];
            }

            // ae is the exclusive end of the received data: from ab 5 with count 3, positions 5 to
            // 7 are filled.
            ae = ab + requestPacket.count; //接收包数据

            // 价格、均价、分时量，价格按最低价的偏移传输
            byte[] grid = requestPacket.response.getBytes("Grid");
            if (grid != null) {
                grid = Base64.decode(grid, 0, grid.length, Base64.DEFAULT);
            }
            int gridLength = grid == null ? -1 : grid.length;
            long maxVolume;
            // Each point takes 12 bytes: price and average as offsets from lowPrice, then volume.
            // With lowPrice 980 a raw 70 becomes 1050. Without header data lowPrice stays 0 and
            // the raw values are used. Negative volumes count as 0, and maxVolume covers only this
            // packet.
            if (gridLength > 0) {
                maxVolume = 0L;
                int gridOffset = 0;
                for (int pos = ab; pos < ae; pos++) {
                    trendData.a[pos] = requestPacket.a(grid, gridOffset, 4) + lowPrice;
                    gridOffset += 4;
                    trendData.b[pos] = requestPacket.a(grid, gridOffset, 4) + lowPrice;
                    gridOffset += 4;
                    long volume = requestPacket.a(grid, gridOffset, 4);
                    gridOffset += 4;
                    if (volume < 0)
                        volume = 0;
                    maxVolume = maxVolume < volume ? volume : maxVolume;
                    trendData.c[pos] = volume;
                    trendData.d[pos] = (pos > 0 ? trendData.d[pos - 1] : 0L) + volume;
                }
            } else {
                maxVolume = 0L;
            }

            // Header values of 0 fall back to ai, so the axis and range code below get usable
            // bounds.
            if (aj == 0)
                aj = ai;
            if (am == 0) {
                lowPrice = ai;
                am = lowPrice;
            }
            if (highPrice == 0)
                highPrice = ai;

            byte[] lead = requestPacket.response.getBytes("Lead");
            if (lead != null) {
                lead = Base64.decode(lead, 0, lead.length, Base64.DEFAULT);
            }
            int leadLength = lead == null ? -1 : lead.length;
            int leadOffset = 0;
            // Lead holds 4 bytes per point in trendData.f; a reply without it drops the array.
            if (leadLength > 0) {
                if (trendData.f == null) {
                    trendData.f = new int[ad];
                }
                for (int pos = ab; pos < ae; pos++) {
                    trendData.f[pos] = requestPacket.a(lead, leadOffset, 4);
                    leadOffset += 4;
                }
            } else if (trendData.f != null) {
                trendData.f = null;
            }

            byte[] holding = requestPacket.response.getBytes("ChiCangL");
            if (holding != null) {
                holding = Base64.decode(holding, 0, holding.length, Base64.DEFAULT);
            }
            int holdingLength = holding == null ? -1 : holding.length;
            int holdingOffset = 0;
            // Holding holds 4 bytes per point in trendData.e; a reply without it drops the array
            // and zeroes the range.
            if (holdingLength > 0) {
                if (trendData.e == null) {
                    trendData.e = new long[ad];
                }
                maxHolding = 0;
                minHolding = 0;
                for (int pos = ab; pos < ae; pos++) {
                    trendData.e[pos] = requestPacket.a(holding, holdingOffset, 4);
                    holdingOffset += 4;
                }
                // Holding max and min cover all received points. min starts at 0, so the first
                // point (pos == 0) seeds it; otherwise min would stay 0 for positive data.
                for (int pos = 0; pos < ae; pos++) {
                    if (maxHolding < trendData.e[pos]) {
                        maxHolding = trendData.e[pos];
                    }
                    if (minHolding > trendData.e[pos] || pos == 0) {
                        minHolding = trendData.e[pos];
                    }
                }
            } else {
                maxHolding = 0;
                minHolding = 0;
                if (trendData.e != null)
                    trendData.e = null;
            }

            byte[] marks = requestPacket.response.getBytes("Title");
            if (marks != null) {
                marks = Base64.decode(marks, 0, marks.length, Base64.DEFAULT);
            }
            // Title starts with a 4-byte count, followed by that many 2-byte positions relative to
            // ab. These set the trendData.g flags that moveCursor checks before acting on page
            // 1511.
            if ((marks == null ? -1 : marks.length) > 0) {
                if (trendData.g == null) {
                    trendData.g = new boolean[ad];
                }
                int count = requestPacket.a(marks, 0, 4);
                int markOffset = 4;
                while (count-- > 0) {
                    int pos = ab + requestPacket.a(marks, markOffset, 2);
                    trendData.g[pos] = true;
                    markOffset += 2;
                }
            }

            P = requestPacket.response.getInt("NewMarketNo");
            // FormBase.marketNo is taken from stocktype only while it is still negative.
            if (FormBase.marketNo < 0) {
                FormBase.marketNo = requestPacket.response.getInt("stocktype");
            }

            // Every reply collapses the side panel to its basic state.
            aA = false;
            String level = requestPacket.response.getString("level");
            isLevel2 = level != null && level.equals("2");
            byte[] level2Bin = requestPacket.response.getBytes("level2bin");
            if (level2Bin != null) {
                level2Bin = Base64.decode(level2Bin, 0, level2Bin.length, Base64.DEFAULT);
            }
            int level2Length = level2Bin == null ? -1 : level2Bin.length;
            // Without level-2 data R goes back to 0, so drawTrend draws volume bars instead of the
            // level-2 line.
            isLevel2 = level2Length > 0 & isLevel2;
            if (!isLevel2) {
                R = 0;
            }

            if (isLevel2) {
                ah = requestPacket.a(level2Bin, 0, 4);
                if (level2Length > 0) { //解析level2行情
                    int level2Offset = 4;
                    // After a 4-byte header, each point reads column 0. When it is nonzero, or for
                    // the first point, 20 more bytes fill columns 2 to 6, and column 1 is the sum
                    // of columns 2 and 3: 100 and 40 give 140. Rows whose columns 2 to 5 are all 0
                    // copy the previous row. Once the data runs out, the previous row is copied
                    // and the volume is 0.
                    for (int pos = ab; pos < ae; pos++) {
                        if (level2Offset >= level2Length) {
                            System.arraycopy(level2Data[pos - 1], 0, level2Data[pos], 0, level2Data[pos].length);
                            level2Volume[pos] = 0L;
                        } else {
                            level2Data[pos][0] = requestPacket.a(level2Bin, level2Offset, 4); //分时量
                            level2Offset += 4;

                            if (pos == 0 || level2Data[pos][0] != 0L) {
                                level2Data[pos][1] = 0L;
                                for (int column = 2; column < level2Data[pos].length; column++) {
                                    level2Data[pos][column] = requestPacket.a(level2Bin, level2Offset, 4);
                                    level2Offset += 4;
                                    if (column < 4) {
                                        level2Data[pos][1] += level2Data[pos][column];
                                    }
                                }
                                if (pos != 0 && level2Data[pos][2] == 0L && level2Data[pos][3] == 0L
                                        && level2Data[pos][4] == 0L && level2Data[pos][5] == 0L) {
                                    System.arraycopy(level2Data[pos - 1], 1, level2Data[pos], 1, level2Data[pos].length - 1);
                                }
                                level2Volume[pos] = level2Data[pos][1];
                                continue;
                            }

                            //分时量为0时沿用上一分钟的数据
                            System.arraycopy(level2Data[pos - 1], 1, level2Data[pos], 1, level2Data[pos].length - 1);
                            level2Offset += 20;
                            level2Volume[pos] = level2Volume[pos - 1];
                        }
                    }
                }
                // The level-2 axis labels show the max, the midpoint and the min of column 1.
                long[] vals = getMaxMin(level2Data);
                ar[8] = d(AppUtil.a(vals[0], 0, 2));
                ar[9] = d(AppUtil.a((vals[0] + vals[1]) / 2L, 0, 2));
                ar[10] = d(AppUtil.a(vals[1], 0, 2));
            }

            int accountIndex = requestPacket.response.getInt("AccountIndex");
            if (AppGlobal.hasAccounts
                    && accountIndex > 0
                    && N != null) {
                AppGlobal.updateAccount(requestPacket, P);
                N.afterResponse(new RequestPacket(0, 0, null));
            }

            // The volume axis shows maxVolume, half of it and 0.
            if (ak <= maxVolume || maxVolume == 0) {
                ar[5] = AppUtil.a(maxVolume, 0, 2);
                ar[6] = AppUtil.a(maxVolume / 2L, 0, 2);
                ar[7] = "0";
            }

            // 价格坐标轴，以昨收为中心上下对称
            if (al <= highPrice || am >= lowPrice || lowPrice == 0 || highPrice == 0) {
                long upRange = Math.abs(ai - highPrice) * 10L;
                long downRange = Math.abs(ai - lowPrice) * 10L;
                long halfRange = (upRange < downRange ? downRange : upRange) / 2L;

                an = (ai * 10L + 2L * halfRange) / 10L;
                ao = (ai * 10L - 2L * halfRange) / 10L;

                ar[0] = AppUtil.b(ai * 10L + 2L * halfRange, ag + 1, af);
                ar[1] = AppUtil.b(ai * 10L + halfRange, ag + 1, af);
                ar[2] = AppUtil.b(ai, ag, af);
                ar[3] = AppUtil.b(ai * 10L - halfRange, ag + 1, af);
                ar[4] = AppUtil.b(ai * 10L - halfRange * 2L, ag + 1, af);
                if (ar[1].equals(ar[0])
                        || ar[1].equals(ar[2])) {
                    ar[1] = "";
                }
                if (ar[3].equals(ar[4])
                        || ar[3].equals(ar[2])) {
                    ar[3] = "";
                }
            }

            // ak, al and am keep the extremes seen across all packets; refreshData turns al and am
            // into priceSpan.
            if (ak < maxVolume)
                ak = maxVolume;
            if (al < highPrice)
                al = highPrice;
            if (am > lowPrice)
                am = lowPrice;

            refreshData();
        } catch (Exception exception) {
            LogUtil.a("error", LogUtil.a(exception));
        }
        // The next request restarts at the last received point, so that point is fetched again and
        // overwritten.
        if (ae > 0)
            ab = ae - 1;
        return true;
    }
}
