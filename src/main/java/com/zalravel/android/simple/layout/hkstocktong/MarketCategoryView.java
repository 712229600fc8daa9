/*
 * Shows four fixed market categories as an always-expanded list whose items come from a locally
 * loaded category table. The constructor creates the adapter, fills groupTitles and groupedItems
 * in initData, then builds the list. Each group's items are the table rows that match one group
 * code, parsed by loadCategoryItems into the shared hqConfig.rows. A child tap reaches
 * openCategoryItem, which stores the item's title, action, sort and info as global parameters and
 * sends action 1505.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.content.Context;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.PageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场分类视图
 */
public class MarketCategoryView extends HkStockListForm {
    public final String outFundKey = "OutFund";
    public final String chinaFutureKey = "ChinaFuture";
    public final String overseasFutureKey = "OutFuture";
    public final String goldKey = "Gold";
    public List<CategoryItem> fundItems = null;
    public List<CategoryItem> chinaFutureItems = null;
    public List<CategoryItem> overseasFutureItems = null;
    public List<CategoryItem> goldItems = null;
    public ExpandableListAdapter adapter;

    public MarketCategoryView(Context context, View view, int i, PageConfig pageconfig) {
        super(context, view, pageconfig, i);
        adapter = new CategoryListAdapter(this);
        setBackgroundColor(AppUtil.backgroundColor);
        // initData must run before buildViews, because expanding the groups there calls
        // getGroupCount, which reads groupedItems.
        initData();
        buildViews();
    }

    public void openCategoryItem(List<CategoryItem> items, int itemIndex) {
        AppUtil.setParam("PARAM_TITLE", ((CategoryItem) items.get(itemIndex)).getTitle());
        AppUtil.setParam("PARAM_INFO_SELEETED", "0");
        // categoryKey is formatStockRows applied to the item's key; it picks which branch supplies
        // action, sort and info, and it is stored as the menu-buttons parameter.
        String categoryKey = formatStockRows(((CategoryItem) items.get(itemIndex)).getKey());
        // When hasSubItems rejects the key, the item's own key is used as a group code to load its
        // sub-items, and the first of them supplies action, sort and info; otherwise the tapped
        // item supplies them.
        if (!AppUtil.hasSubItems(categoryKey)) {
            List<CategoryItem> subItems = loadCategoryItems(((CategoryItem) items.get(itemIndex)).getKey());
            AppUtil.setParam("PARAM_HQMENUACTION", new StringBuilder().append(((CategoryItem) subItems.get(0)).getAction()).toString());
            AppUtil.setParam("PARAM_SORT", new StringBuilder().append(((CategoryItem) subItems.get(0)).getSort()).toString());
            AppUtil.setParam("PARAM_INFOSTRING", ((CategoryItem) subItems.get(0)).getInfo());
        } else {
            AppUtil.setParam("PARAM_HQMENUACTION", new StringBuilder().append(((CategoryItem) items.get(itemIndex)).getAction()).toString());
            AppUtil.setParam("PARAM_SORT", new StringBuilder().append(((CategoryItem) items.get(itemIndex)).getSort()).toString());
            AppUtil.setParam("PARAM_INFOSTRING", ((CategoryItem) items.get(itemIndex)).getInfo());
        }
        AppUtil.setParam("PARAM_HQMENUBUTTONS", categoryKey);
        sendAction(1505, true);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Becoming visible and becoming hidden both call requestData, which here just calls
        // refreshAll.
        requestData(visible);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void requestData(boolean changed) {
        refreshAll();
    }

    @Override
    public void refreshList(int index) {
        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
        listView.requestLayout(); // shown again (re-added, no reply to wait for): laid out, so its rows take taps
        refreshView();
    }

    /**
     * Returns the table rows whose column 1 equals categoryGroup and whose column 8 is not "F",
     * each built into a CategoryItem from columns 0 to 5; returns null when the table counts no
     * rows.
     */
    public List<CategoryItem> loadCategoryItems(String categoryGroup) {
        List<CategoryItem> result = null;
        String rawData = appHelper.loadCategoryText();
        int rowCount = RequestPacket.countRows(rawData, 13);
        if (rowCount <= 0) {
            result = null;
        } else {
            try {
                // This overwrites hqConfig.rows, which the rest of the form shares, on every call;
                // initData calls this method four times, so only the last parse remains.
                hqConfig.rows = RequestPacket.parseGridMatrix(rawData, rowCount);
            } catch (Exception ex) {
                // 解析失败时多取一行重试
                hqConfig.rows = RequestPacket.parseGridMatrix(rawData, rowCount + 1);
            }

            result = new ArrayList<CategoryItem>();

            try {
                // An exception inside the loop ends it without a report, keeping the items
                // collected so far.
                for (int rowIndex = 0; rowIndex < hqConfig.rows.length; rowIndex++) {
                    String group = hqConfig.rows[rowIndex][1];
                    if (group.equals(categoryGroup) && !hqConfig.rows[rowIndex][8].equals("F")) {
                        CategoryItem item = new CategoryItem(this, hqConfig.rows[rowIndex][0], hqConfig.rows[rowIndex][1], hqConfig.rows[rowIndex][2], hqConfig.rows[rowIndex][3], hqConfig.rows[rowIndex][4], hqConfig.rows[rowIndex][5]);
                        result.add(item);
                    }
                }
            } catch (Exception ex) {
            }
        }
        return result;
    }

    @Override
    public void initData() {
        // Each entry holds a title and then a key, and the adapter shows the title. The order must
        // match groupedItems below, because both arrays are read with the same group index.
        groupTitles = (new String[][]{
                {"场外基金", outFundKey},
                {"国内期货", chinaFutureKey},
                {"国际期货", overseasFutureKey},
                {"黄金白银", goldKey}
        });
        fundItems = loadCategoryItems("10");
        chinaFutureItems = loadCategoryItems("7");
        overseasFutureItems = loadCategoryItems("9");
        goldItems = loadCategoryItems("11");
        groupedItems = (new List[]{
                fundItems,
                chinaFutureItems,
                overseasFutureItems,
                goldItems
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void buildViews() {
        listView = new ExpandableListView(getContext());
        listView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(getWidthValue(), getHeightValue()));
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setVerticalScrollBarEnabled(true);
        listView.setHorizontalScrollBarEnabled(true);
        listView.setOnChildClickListener(new ChildClickListener4(this));
        listView.setOnGroupClickListener(new GroupClickListener4(this));
        // Every group is expanded once here and stays expanded, because GroupClickListener4
        // consumes header taps.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            listView.expandGroup(i);

        addView(listView);
    }
}
