/*
 * Shows quotes for the entries of AppState.defaultSelfStockList in a DragListView, with a sortable
 * header, a button for the empty state, and a bottom bar whose star and label reflect the index
 * that readSavedIndex reads. initListView adds the children in order: header, empty layout, list,
 * then settings bar, and it shows either the list or the empty layout depending on whether the
 * default list has entries. requestData sends an asynchronous packet tagged USERSTOCK,
 * buildRequest fills it with the list, the paging start and any chosen sort, and onResponse and
 * onDataLoaded turn the reply into ListItem rows that refreshList hands to the adapter. A row tap
 * publishes the whole list and the chosen stock through shared static fields before sending a page
 * action.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.base.LocalRecord;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.tool.BitmapIcon;
import com.zalravel.android.simple.tool.DragListView;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.QuoteListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股视图
 */
public class UserStockView extends HkStockListForm {

    final private String userStockKey = "USERSTOCK";
    final private String dpKey = "DP";
    private String fieldNames[] = null;
    String priceLabel;
    String rangeLabel;
    String nameLabel;
    String changeLabel;
    /**
     * Height of the bottom settings bar, which is also subtracted from the list height.
     */
    int headerHeight;
    LinearLayout emptyLayout;
    TextView nameView;
    TextView priceView;
    TextView changeView;
    TextView rangeView;
    View.OnClickListener sortListener;
    int sortIndex = 0;
    /**
     * Icon that decorateLabel appends; it stays null when the drawable is missing, and labels then
     * get only a trailing space.
     */
    BitmapIcon arrowIcon;

    public UserStockView(Context context, View view, int i, PageConfig pageconfig) {
        super(context, view, pageconfig, i);

        // Example: with a header bar height of 40 and a density of 2, headerHeight is 44.
        headerHeight = AppState.getHeaderBarHeight() + density * 2;
        nameLabel = " \u540D\u79F0";
        priceLabel = "\u6700\u65B0";
        changeLabel = "\u5E45\u5EA6";
        rangeLabel = "\u6DA8\u8DCC";
        arrowIcon = null;
        sortListener = new SortHeaderClickListener(this);
        int arrowResId = AppUtil.getDrawableId(AppState.activity, "tztthirdpoint_leftwrite");
        // A resource id of 0 or less means the drawable is absent, so no icon is built.
        if (arrowResId > 0) {
            arrowIcon = new BitmapIcon(
                    getContext(),
                    arrowResId,
                    appHelper.scale(4),
                    appHelper.scale(appHelper.textSize + 2));
        }
        // initListView runs before the sort fields are set below. A sortColumn of -1 makes
        // buildRequest leave out AccountIndex and Direction until a header is tapped.
        initListView();
        hqConfig.sortColumn = -1;
        hqConfig.direction = 0;
        setBackgroundColor(0xff303030);
    }

    // 读取保存的首页设置
    final int readSavedIndex() {
        // Reads record 44 as text and parses it as an int. A negative value becomes 0, and any
        // exception, including one from a null record reaching new String, also gives 0.
        int result = 0;
        try {
            byte data[] = (new LocalRecord(44, false)).execute();
            if (data != null)
                if (data.length <= 0)
                    ;
            String indexStr = new String(data);
            if (indexStr != null)
                if (indexStr.length() <= 0)
                    ;
            result = AppUtil.parseInt(indexStr);
            if (result < 0){
                result = 0;
            }
        } catch (Exception exception) {
            result = 0;
        }
        return result;
    }

    /**
     * Writes index as decimal text to record 44, the record that readSavedIndex reads; any failure
     * is ignored.
     */
    final void saveIndex(int index) {
        try {
            LocalRecord record = new LocalRecord(44, true);
            record.addParam((new StringBuilder()).append(index).toString());
            record.send();
        } catch (Exception exception) {
        }
    }

    @Override
    public void onDataLoaded(RequestPacket requestPacket, List stockList) {
        // Only replies tagged USERSTOCK rebuild items; the new list replaces the old one, and
        // refreshList later passes items to the adapter.
        if (requestPacket.tag.equals(userStockKey)) {
            items = new ArrayList<ListItem>();
            for (int idx = 0; idx < stockList.size(); idx++) {
                ListItem item = new ListItem();
                item.name = ((StockItem) stockList.get(idx)).getName();
                item.code = ((StockItem) stockList.get(idx)).getCode();
                item.text3 = ((StockItem) stockList.get(idx)).getPrice();
                item.text4 = ((StockItem) stockList.get(idx)).getChangeValue();
                item.text5 = ((StockItem) stockList.get(idx)).getChangeRate();
                // iconRes is 1 for a market id that appHelper.isHkCode accepts and 0 otherwise;
                // all three value columns share the stock's change colour.
                item.iconRes = appHelper.isHkCode(((StockItem) stockList.get(idx)).getMarketId()) ? 1 : 0;
                item.color3 = ((StockItem) stockList.get(idx)).getChangeColor();
                item.color4 = ((StockItem) stockList.get(idx)).getChangeColor();
                item.color5 = ((StockItem) stockList.get(idx)).getChangeColor();
                // The market id is kept as text and parsed back to an int in onItemClick.
                item.market = ((StockItem) stockList.get(idx)).getMarketId() + "";
                items.add(item);
            }
        }
    }

    @Override
    public synchronized void onItemClick(ListItem item) {
        // Nothing happens while items is null or empty.
        if (items != null && items.size() > 0) {
            // Row 0 of gridData is left empty, and row n+1 holds item n as name then code, while
            // indexData holds the markets without that offset. With three items, gridData has four
            // rows and indexData has three entries.
            String gridData[][] = new String[items.size() + 1][2];
            String indexData[] = new String[items.size()];
            for (int nRow = 0; nRow < items.size(); nRow++) {
                gridData[nRow + 1][1] = ((ListItem) items.get(nRow)).code;
                gridData[nRow + 1][0] = ((ListItem) items.get(nRow)).name;
                indexData[nRow] = ((ListItem) items.get(nRow)).market;
            }

            // The full list and its markets are stored before the tapped stock is published in
            // FormBase's static fields.
            appHelper.setTableWithLabels(gridData, indexData);
            FormBase.stockCode = item.code;
            FormBase.stockName = item.name;
            FormBase.stockType = AppUtil.parseInt(item.market);
            // the detail pages read the current stock (the fields StockBaseView.bindStock sets)
            FormBase.currentCode = item.code;
            FormBase.currentType = FormBase.marketNo = FormBase.stockType;
            AppUtil.putParam("PARAM_STOCKCODE", item.code);
            // A row with alternatePage set sends action 1528; every other row sends 1600.
            if (item.alternatePage) {
                sendAction(1528, true);
            } else {
                sendAction(1600, true);
            }
        }
    }

    @Override
    public void onRequestError(String s, int i, RequestPacket requestpacket) {
        // An error leads to refreshData only once ready is set; errors before that are dropped.
        if (ready) {
            refreshData(false, true, 100);
            return;
        }
    }

    /**
     * Fills the packet in place according to its tag and returns null on every path. A packet with
     * another tag is left untouched, and any exception is logged.
     */
    @Override
    public byte[] buildRequest(RequestPacket requestPacket) {
        try {
            if (requestPacket.tag.equals(dpKey)) {
                requestPacket.reset();
                requestPacket.put("StartPos", "0");
                requestPacket.put("MaxCount", "3");
                // The DP request asks for three fixed grid codes, starting from position 0.
                requestPacket.put("Grid", "1A0001,2A01,1A0300");
                requestPacket.put("StockIndex", "1");
                requestPacket.put("DeviceType", "0");
                requestPacket.put("AccountIndex", "9");
                requestPacket.put("Direction", "0");
                requestPacket.put("NewMarketNo", "1");
            } else if (requestPacket.tag.equals(userStockKey)) {
                // An empty default list is loaded first, so the Grid field has entries to join.
                if (AppUtil.isEmpty(AppState.defaultSelfStockList)) {
                    appHelper.loadDefaultSelfStocks();
                }
                String s = appHelper.joinEntries(AppState.defaultSelfStockList);
                requestPacket.reset();
                requestPacket.put("StartPos", (new StringBuilder()).append(hqConfig.startPos).toString());
                // Up to 300 rows are requested, starting from hqConfig.startPos.
                requestPacket.put("MaxCount", "300");
                requestPacket.put("Grid", s);
                requestPacket.put("StockIndex", "1");
                requestPacket.put("DeviceType", "0");
                // The sort fields are sent only after a header tap has moved sortColumn away from
                // -1.
                if (hqConfig.sortColumn != -1) {
                    requestPacket.put("AccountIndex", (new StringBuilder()).append(hqConfig.sortColumn).toString());
                    requestPacket.put("Direction", (new StringBuilder()).append(hqConfig.direction).toString());
                }
                requestPacket.put("Lead", "1");
                requestPacket.put("NewMarketNo", "1");
                LogUtil.log("stockList", (new StringBuilder()).append(s).append("UserStockCanvas").toString());
                LogUtil.log("m_nSortStartPos", (new StringBuilder()).append(hqConfig.startPos).toString());
            }
        } catch (Exception exception) {
            LogUtil.log("error", LogUtil.stackTrace(exception));
        }
        return null;
    }

    @Override
    public synchronized void onResponse(RequestPacket requestPacket) {
        // Grid data is parsed only for USERSTOCK replies, while parseRows runs for every reply.
        if (requestPacket.tag.equals(userStockKey)) {
            parseGridData(requestPacket);
        }
        parseRows(requestPacket);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Visibility picks the list or the empty state on each change. When the default list is
        // empty, the adapter is cleared so that no earlier rows remain in it.
        if (AppUtil.isEmpty(AppState.defaultSelfStockList)) {
            appHelper.loadDefaultSelfStockList();
        }
        if (AppState.defaultSelfStockList != null && AppState.defaultSelfStockList.size() > 0) {
            dragList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            items = new ArrayList<ListItem>();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.VISIBLE);
            dragList.setVisibility(View.GONE);
        }
        // A request goes out only when the default list has entries, and refreshList(0) pushes the
        // current items to the adapter at once, before any reply.
        requestData(visible);
        refreshList(0);
    }

    @Override
    public void requestData(boolean necessary) {
        if (!AppUtil.isEmpty(AppState.defaultSelfStockList)) {
            RequestPacket request = new RequestPacket(60, 0, this);
            request.tag = userStockKey;
            request.async = true;
            request.send();
        }
    }

    @Override
    public void refreshList(int i) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * Appends a space and, when arrowIcon exists, covers that last character with the icon as an
     * ImageSpan. For "abc" the text becomes "abc " with the span from index 3 to 4.
     */
    public SpannableString decorateLabel(String s) {
        String s1 = (new StringBuilder()).append(s).append(" ").toString();
        SpannableString spannablestring = new SpannableString(s1);
        if (arrowIcon != null) {
            ImageSpan imagespan = new ImageSpan(AppState.activity, arrowIcon.bitmap);
            spannablestring = new SpannableString(s1);
            spannablestring.setSpan(imagespan, s1.length() - 1, s1.length(), 17);
        }
        return spannablestring;
    }

    @Override
    public void initListView() {
        // Clears every child first, so calling this method again rebuilds the header, list and
        // bars instead of stacking them.
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(AppUtil.getLayoutId(getContext(), "tzt_htscstyle_tabletitle"), null);
        view.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, AppState.getHeaderBarHeight()));
        nameView = (TextView) view.findViewById(AppUtil.getIdRes(getContext(), "tztStockCodeName"));
        priceView = (TextView) view.findViewById(AppUtil.getIdRes(getContext(), "tztCodePrice"));
        changeView = (TextView) view.findViewById(AppUtil.getIdRes(getContext(), "tztCodeUpPrice"));
        rangeView = (TextView) view.findViewById(AppUtil.getIdRes(getContext(), "tztTextWillchange"));
        nameView.setText(decorateLabel(nameLabel));
        priceView.setText(decorateLabel(priceLabel));
        changeView.setText(decorateLabel(changeLabel));
        rangeView.setText(rangeLabel);
        nameView.setTextColor(0xff5c5c5c);
        priceView.setTextColor(0xff5c5c5c);
        changeView.setTextColor(0xff5c5c5c);
        rangeView.setTextColor(0xff5c5c5c);
        // The tags name the columns for SortHeaderClickListener; rangeView is tagged but gets no
        // click listener here.
        nameView.setTag("tagname");
        priceView.setTag("tagnewprice");
        changeView.setTag("tagprice");
        rangeView.setTag("tagzhangdie");
        nameView.setOnClickListener(sortListener);
        priceView.setOnClickListener(sortListener);
        changeView.setOnClickListener(sortListener);
        addView(view);
        // The empty-state layout is created once and reused, and it is added again after each
        // removeAllViews.
        if (emptyLayout == null) {
            emptyLayout = new LinearLayout(getContext());
            emptyLayout.setOrientation(LinearLayout.VERTICAL);
            emptyLayout.setGravity(49);
            emptyLayout.setPadding(0, appHelper.scale(30), 0, 0);
            Button btn = new Button(getContext());
            btn.setLayoutParams(new LinearLayout.LayoutParams(appHelper.scale(218), appHelper.scale(61)));
            btn.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_htsc_nouserstock_btn"));
            btn.setOnClickListener(new EmptyStateClickListener(this));
            emptyLayout.addView(btn);
        }
        addView(emptyLayout);
        // items and the list are created anew on each call, and the adapter is built on the new
        // list with the form's page type.
        items = new ArrayList<ListItem>();
        dragList = new DragListView(AppState.activity, this);
        dragList.setDividerHeight(2);
        // List height is the form height minus the header bar and the settings bar; with 800, 40
        // and 44 it is 716.
        dragList.setLayoutParams(new LinearLayout.LayoutParams(getWidthValue(), getHeightValue() - AppState.getHeaderBarHeight() - headerHeight));
        dragList.setVerticalFadingEdgeEnabled(false);
        dragList.setVerticalScrollBarEnabled(false);
        dragList.setBackgroundColor(0xff303030);
        adapter = new QuoteListAdapter(AppState.activity, dragList, items, hqConfig.pageType);
        dragList.setAdapter(adapter);
        addView(dragList);
        // Initial visibility follows the same rule as onVisibilityChanged: the list when the
        // default list has entries, the empty layout otherwise.
        if (AppUtil.isEmpty(AppState.defaultSelfStockList)) {
            appHelper.loadDefaultSelfStockList();
        }
        if (AppState.defaultSelfStockList != null && AppState.defaultSelfStockList.size() > 0) {
            dragList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            dragList.setVisibility(View.GONE);
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setBackgroundColor(0xff383838);
        layout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(getWidthValue(), headerHeight));
        // The one-unit top padding leaves a strip of the outer background visible above the inner
        // bar.
        layout.setPadding(0, appHelper.scale(1), 0, 0);
        LinearLayout innerLayout = new LinearLayout(getContext());
        innerLayout.setBackgroundColor(0xff303030);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(getWidthValue(), -1));
        innerLayout.setGravity(19);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.setPadding(density * 3, 0, 0, 0);
        TextView textView = new TextView(getContext());
        textView.setText(" \u5C06\u81EA\u9009\u80A1\u8BBE\u4E3A\u9996\u9875");
        // A saved index of 2 shows the label in grey and, below, the selected star; any other
        // value gives red text and the default star.
        if (readSavedIndex() == 2) {
            textView.setTextColor(0xff888888);
        } else {
            textView.setTextColor(0xffda2b29);
        }
        textView.setTextSize(appHelper.textSize + 2);
        Button starBtn = new Button(getContext());
        android.widget.LinearLayout.LayoutParams starParams = new android.widget.LinearLayout.LayoutParams(appHelper.scale(30), appHelper.scale(30));
        starBtn.setLayoutParams(starParams);
        if (readSavedIndex() == 2) {
            starBtn.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_htsc_setuserstockindex_selected"));
        } else {
            starBtn.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_htsc_setuserstockindex_default"));
        }
        // The whole inner bar is the click target, and SettingButtonListener receives the star
        // button and the label.
        innerLayout.setOnClickListener(new SettingButtonListener(this, starBtn, textView));
        innerLayout.addView(starBtn);
        innerLayout.addView(textView);
        layout.addView(innerLayout);
        addView(layout);
    }

}
