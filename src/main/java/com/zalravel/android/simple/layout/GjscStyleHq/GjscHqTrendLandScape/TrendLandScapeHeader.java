/*
 * Builds and fills the header strip of the landscape trend screen: a name and price block on the
 * left, a framed row of change, high, low, average and open values in the middle, and a close
 * button on the right. The constructor computes the three block widths, seeds quote from the
 * StockKey, builds the views and then calls initPage. buildRequest asks for a quote keyed by code
 * and market, and onResponse hands each response to TrendHqUtils.dispatchQuote together with this
 * header. applyPacket replaces quote with a parsed one, and updateDisplay sizes the title block
 * and writes every quote field and its color into the views.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.Painter;

/**
 * 横屏分时页面的数据显示
 */
public class TrendLandScapeHeader extends BasePage {

    /**
     * Left block holding nameView and priceView, contentWidth wide.
     */
    LinearLayout titleRow;
    TextView nameView;
    TextView priceView;
    /**
     * Square column, rowHeight wide, that centers the close icon.
     */
    LinearLayout closeRow;
    /**
     * Frame of chartWidth around valueRow; valueRow's margin leaves a thin band of this background
     * around the value cells.
     */
    LinearLayout valueColumn;
    LinearLayout valueRow;
    TextView changeAmountView;
    TextView changePercentView;
    TextView highValueView;
    TextView lowValueView;
    TextView openValueView;
    TextView avgValueView;

    private int currentIndex = 0;
    private int selectIndex = 0;

    private PageConfig frameBounds = null;
    private PageConfig chartBounds = null;

    private int requestType;
    /**是否已初始化*/
    private boolean initialized = false;
    private boolean visible = false; //页面是否可见

    /**页眉的数据*/
    public AccountInfo quote;

    /**平盘颜色*/
    public int neutralColor = AppUtil.colorFlat;
    /**关闭按钮*/
    int closeIconSize = getPageHeight() * 3 / 5;

    /**用于测量每个Item宽度的*/
    Painter textMeter = new Painter();

    /**主Activity*/
    GjscHqTrendLandScapeActivity hostActivity;

    /**
     * Title block width: 3/10 of the page width less one page height, which is kept for the square
     * close column. For a 1000 by 40 page this gives 260, with 700 for chartWidth and 40 for
     * rowHeight, filling the width before valueColumn's margins.
     */
    int contentWidth;
    int chartWidth;
    int rowHeight;
    private StockKey initData;

    /**
     * Sizes are computed before buildViews because it lays out the blocks from them.
     * TrendPageState.pageType is static and is also set by TrendLandScapeLayout, so whichever of
     * the two is constructed last decides its value.
     */
    public TrendLandScapeHeader(Activity p, View pFrame, GjscHqTrendLandScapeActivity panel, int pageType, PageConfig frame, StockKey stock) {
        super(p, pFrame, frame, pageType, false);
        this.hostActivity = panel;
        // updateDisplay later switches textMeter to the scaled base font size before it measures.
        textMeter.setTextSize(TrendHqUtils.tabFontSize);
        contentWidth = getPageWidth() * 3 / 10 - getPageHeight();
        chartWidth = getPageWidth() * 7 / 10;
        rowHeight = getPageHeight();
        TrendPageState.pageType = pageType;
        this.initData = stock;
        // Must run before buildViews, which reads quote.getName() while creating the name
        // view.
        initTrendModel();
        buildViews();
        initPage();
    }

    /**
     * Builds a request keyed "code|market" from quote, and uses FormBase's static stock fields
     * only while quote is null. For example, code " ABC " with market 2 gives "ABC|2".
     */
    @Override
    public byte[] buildRequest(RequestPacket data) {
        int seqid = data.requestId;
        // 请求行情

        String stockCode = quote == null ? FormBase.stockCode : quote.getCode();
        int market = quote == null ? FormBase.stockType : quote.getMarket();
        return TrendHqUtils.buildQuoteRequest(data, stockCode.trim() + "|" + market, requestType, 0);
    }

    /**
     * applyPacket holds the same lock as this method, so two replacements of quote can't run at
     * once.
     */
    @Override
    public synchronized void onResponse(RequestPacket response) {
        int seqid = response.requestId;
        TrendHqUtils.dispatchQuote(response, this);
    }

    /**
     * Ignores first; every refresh only calls requestData.
     */
    @Override
    public void refreshPage(boolean first) {
        requestData();
    }

    @Override
    public void updateDisplay(int rn) {

        // Relies on quote being non-null, which initTrendModel ensures at construction. A
        // single leading "-" means fall, a "--" placeholder does not. A parsed change of at least
        // 0.0001 means rise, and anything else, "--" included, stays flat.
        int leftPanelColor = AppUtil.colorFlat;
        if (quote.getChange().startsWith("-") && !quote.getChange().startsWith("--")) {
            leftPanelColor = AppUtil.colorFall;
        } else if (AppUtil.parseFloat(quote.getChange()) >= 0.0001) {
            leftPanelColor = AppUtil.colorRise;
        } else {
            leftPanelColor = AppUtil.colorFlat;
        }

        //先计算每一项的数据合理性
        textMeter.setTextSize(TrendHqUtils.scaled(TrendHqUtils.fontSize));
        // Both widths are measured at the base font size, even though the price is shown two sizes
        // larger.
        int nameWidth = textMeter.measureText(quote.getName().trim());
        int valueWidth = textMeter.measureText(quote.getPrice());

        int avaliableNameWidth = 0;
        // When name and price don't fit side by side less the gap, the price keeps exactly its
        // measured width and the name gets the rest, shrinking its font until it fits. For
        // example, contentWidth 260, gap 10 and a price of 120 leave the name 130.
        if (nameWidth + valueWidth > contentWidth - gap) {
            priceView.setWidth(valueWidth);

            priceView.setTextSize(TrendHqUtils.fontSize + 2);

            avaliableNameWidth = (contentWidth - valueWidth - gap);
            nameView.setWidth(avaliableNameWidth);

            // 逐步缩小字号直到名称放得下
            int fontSize = TrendHqUtils.fontSize;
            // The first pass measures again at the base size. Each pass then lowers the size by
            // one, so the size applied after the loop is one below the last size measured.
            while (nameWidth > avaliableNameWidth) {
                textMeter.setTextSize(TrendHqUtils.scaled(fontSize));
                nameWidth = textMeter.measureText(quote.getName().trim());
                fontSize -= 1;
            }

            nameView.setTextSize(fontSize);
        } else {
            // Otherwise the spare width is split evenly between the two views. For example,
            // contentWidth 260, gap 10, name 100 and price 80 give (260 - 10 - 180) / 2 = 35 extra
            // each, for widths 135 and 115; integer division drops an odd remainder pixel.
            int addNumt = (contentWidth
                    - gap
                    - (nameWidth
                    + valueWidth))
                    / 2;
            priceView.setWidth(valueWidth + addNumt);
            nameView.setWidth(nameWidth + addNumt);

            priceView.setTextSize(TrendHqUtils.fontSize + 2);
            nameView.setTextSize(TrendHqUtils.fontSize);
        }


        nameView.setText(quote.getName().trim());

        // Price, change and change ratio share the rise, fall or flat color, while high, low,
        // average and open take colors that quote supplies itself.
        priceView.setTextColor(leftPanelColor);

        priceView.setText("" + quote.getPrice());

        changeAmountView.setText(quote.getChange());
        changeAmountView.setTextColor(leftPanelColor);

        changePercentView.setText(quote.getChangeRatio());
        changePercentView.setTextColor(leftPanelColor);

        highValueView.setText(quote.getHigh());
        highValueView.setTextColor(quote.getHighColor());

        lowValueView.setText(quote.getLow());
        lowValueView.setTextColor(quote.getLowColor());

        avgValueView.setText(quote.getAverage());
        avgValueView.setTextColor(quote.getAverageColor());

        openValueView.setText(quote.getOpen());
        openValueView.setTextColor(quote.getOpenColor());
    }

    /**
     * Replaces quote wholesale with the parsed quote. The index type comes from the host's
     * detail panel when the trend view exists, otherwise 0.
     */
    public synchronized boolean applyPacket(RequestPacket trendData1) {
        int isIndex = hostActivity.trendView != null ? hostActivity.trendView.detailPanel.indexType : 0;

        // 解析行情数据
        quote = TrendHqUtils.parseQuote(trendData1, isIndex);
        return true;
    }

    /**
     * Seeds quote only while it is null, so a later call keeps a parsed quote. Without a StockKey,
     * quote starts as an empty AccountInfo whose name buildViews still shows.
     */
    @Override
    public void initTrendModel() {
        if (quote == null) {
            quote = new AccountInfo();
            if (initData != null) {
                quote.setName(initData.shortName);
                quote.setCode(initData.code);
                quote.setMarket(initData.market);
            }
        }
    }

    /**
     * 初始化自己的视图
     */
    @Override
    public void buildViews() {
        int textSize = TrendHqUtils.fontSize;

        // The header is one horizontal row; titleRow, valueColumn and closeRow are added last, in
        // that order, so they appear left to right.
        setBackgroundColor(AppUtil.colorBackground);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // At least one pixel, so the value frame's border stays visible even if scaled(1) returns
        // 0.
        int margin = Math.max(1, TrendHqUtils.scaled(1));
        int bgColor = -12894398;
        // Theme index 0 picks one cell color and any other index picks the other, so the starting
        // value is always replaced.
        if (ThemeState.theme.getThemeIndex() == 0) {
            bgColor = -15262946;
        } else {
            bgColor = -921103;
        }
        titleRow = new LinearLayout(getContext());
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setLayoutParams(new LayoutParams(contentWidth, getPageHeight()));

        // Shows the seeded name at once; updateDisplay later resets its width, size and text.
        nameView = createTextView(getContext());
        LayoutParams stockNameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        nameView.setLayoutParams(stockNameLp);
        nameView.setTextSize(textSize + 2);
        nameView.setText(quote.getName());
        nameView.setGravity(Gravity.LEFT);
        nameView.setTextColor(-14053405);
        nameView.setSingleLine();
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setPadding(gap, 0, 0, 0);

        priceView = createTextView(getContext());
        priceView.setTextSize(textSize + 2);
        priceView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        priceView.setSingleLine();
        priceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        titleRow.addView(nameView);
        titleRow.addView(priceView);

        valueColumn = new LinearLayout(getContext());
        LayoutParams llp2 = new LayoutParams(chartWidth,
                LayoutParams.FILL_PARENT);
        llp2.setMargins(margin, gap, margin, gap);
        valueColumn.setLayoutParams(llp2);
        valueColumn.setBackgroundColor(ThemeState.theme.getThemeIndex() == 0 ? -12894398 : -3355444);

        valueRow = new LinearLayout(getContext());
        LayoutParams llp3 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        llp3.setMargins(margin, margin, margin, margin);
        valueRow.setLayoutParams(llp3);
        valueRow.setGravity(Gravity.CENTER_VERTICAL);
        valueRow.setBackgroundColor(ThemeState.theme.getThemeIndex() == 0 ? -12894398 : -3355444);


        // Each value view gets weight 1 while the four label views between them wrap their text,
        // so the row's spare width is shared equally among the six value views.
        changeAmountView = createTextView(getContext());
        changeAmountView.setTextSize(textSize);
        LayoutParams oC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1);
        changeAmountView.setLayoutParams(oC);
        changeAmountView.setBackgroundColor(bgColor);
        changeAmountView.setSingleLine();
        valueRow.addView(changeAmountView);
        changeAmountView.setGravity(Gravity.CENTER_VERTICAL);
        changeAmountView.setPadding(gap, 0, 0, 0);

        changePercentView = createTextView(getContext());
        changePercentView.setTextSize(textSize);
        oC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1);
        changePercentView.setLayoutParams(oC);
        changePercentView.setBackgroundColor(bgColor);
        changePercentView.setSingleLine();
        valueRow.addView(changePercentView);
        changePercentView.setGravity(Gravity.CENTER_VERTICAL);

        // Fixed label placed before highValueView; the same label-then-value pattern follows for
        // low, average and open.
        TextView makeTextHigh_1 = createTextView(getContext());
        makeTextHigh_1.setTextSize(textSize);
        oC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        makeTextHigh_1.setLayoutParams(oC);
        makeTextHigh_1.setBackgroundColor(bgColor);
        makeTextHigh_1.setText("\u9ad8");
        valueRow.addView(makeTextHigh_1);
        makeTextHigh_1.setGravity(Gravity.CENTER_VERTICAL);

        highValueView = createTextView(getContext());
        highValueView.setTextSize(textSize);
        oC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1);
        highValueView.setLayoutParams(oC);
        highValueView.setBackgroundColor(bgColor);
        highValueView.setSingleLine();
        valueRow.addView(highValueView);
        highValueView.setGravity(Gravity.CENTER_VERTICAL);

        TextView makeTextHigh_2 = createTextView(getContext());
        makeTextHigh_2.setTextSize(textSize);
        oC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        makeTextHigh_2.setLayoutParams(oC);
        makeTextHigh_2.setBackgroundColor(bgColor);
        makeTextHigh_2.setText("\u4f4e");
        valueRow.addView(makeTextHigh_2);
        makeTextHigh_2.setGravity(Gravity.CENTER_VERTICAL);

        lowValueView = createTextView(getContext());
        lowValueView.setTextSize(textSize);
        oC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1);
        lowValueView.setLayoutParams(oC);
        lowValueView.setBackgroundColor(bgColor);
        lowValueView.setSingleLine();

        valueRow.addView(lowValueView);
        lowValueView.setGravity(Gravity.CENTER_VERTICAL);

        TextView makeTextDelta = createTextView(getContext());
        makeTextDelta.setTextSize(textSize);
        oC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        makeTextDelta.setLayoutParams(oC);
        makeTextDelta.setBackgroundColor(bgColor);
        makeTextDelta.setText("\u5747\u4ef7");
        valueRow.addView(makeTextDelta);
        makeTextDelta.setGravity(Gravity.CENTER_VERTICAL);

        avgValueView = createTextView(getContext());
        avgValueView.setTextSize(textSize);
        oC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1);
        avgValueView.setLayoutParams(oC);
        avgValueView.setBackgroundColor(bgColor);
        avgValueView.setSingleLine();
        valueRow.addView(avgValueView);
        avgValueView.setGravity(Gravity.CENTER_VERTICAL);

        TextView makeTextOpen = createTextView(getContext());
        makeTextOpen.setTextSize(textSize);
        oC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        makeTextOpen.setLayoutParams(oC);
        makeTextOpen.setBackgroundColor(bgColor);
        makeTextOpen.setText("\u5f00");
        valueRow.addView(makeTextOpen);
        makeTextOpen.setGravity(Gravity.CENTER_VERTICAL);

        openValueView = createTextView(getContext());
        openValueView.setTextSize(textSize);
        oC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1);
        openValueView.setLayoutParams(oC);
        openValueView.setBackgroundColor(bgColor);
        openValueView.setSingleLine();
        valueRow.addView(openValueView);
        openValueView.setGravity(Gravity.CENTER_VERTICAL);

        valueColumn.addView(valueRow);

        closeRow = new LinearLayout(getContext());
        closeRow.setLayoutParams(new LayoutParams(rowHeight, getPageHeight()));
        closeRow.setGravity(Gravity.CENTER);

        ImageView closeImage = new ImageView(getContext());
        closeImage.setLayoutParams(new LayoutParams(closeIconSize, closeIconSize));
        closeImage.setImageResource(AppUtil.getDrawableId(getContext(), "tzt_close_landtrend"));
        // Tapping the icon finishes hostActivity through HeaderCloseListener.
        closeImage.setOnClickListener(new HeaderCloseListener(this));
        closeRow.addView(closeImage);

        addView(titleRow);
        addView(valueColumn);
        addView(closeRow);
    }
}
