/*
 * Shows a title bar with a back arrow over a DragListView whose rows come from
 * AppState.defaultSelfStockList. The constructor sets the page flags and loads the default
 * self-stock list through appHelper when it is empty. It then calls buildLayout, so the rows
 * reflect whatever the list holds at that moment. buildLayout copies each StockKey's short name,
 * code and market into a ListItem and hands the rows to a QuoteListAdapter keyed by
 * hqConfig.pageId.
 */
package com.zalravel.android.simple.layout.userstock;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtils;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.DragListView;
import com.zalravel.android.simple.tool.QuoteListAdapter;

import java.util.LinkedList;

public class SortStockView extends BasePage {

    public SortStockView(Activity activity, View rootView, int packageId, PageConfig config) {
        super(activity, rootView, config, packageId, false);
        hqConfig.pageId = packageId;
        // Each helper returns the updated flags, and applyDefaultFlags receives the result of
        // applyFlags.
        viewFlags = applyFlags(true, viewFlags);
        viewFlags = applyDefaultFlags(viewFlags);
        // The default self-stock list is loaded only when the self-stock list is null or empty.
        if (AppUtils.isEmpty(AppState.defaultSelfStockList))//自选股为空时
            appHelper.loadDefaultSelfStocks();
        // The layout is built last so the list load above has already run when rows are copied.
        buildLayout();
    }

    private void buildTitleBar() {
        RelativeLayout titleLayout = new RelativeLayout(getContext());
        // The bar spans the page width and takes its height from the frame's title bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.getPageWidth(), appHelper.getFrame(parentView).titleBar.getBarHeight());
        titleLayout.setLayoutParams(layoutParams);
        titleLayout.setBackgroundResource(AppUtils.getDrawableId(getContext(), "tzt_titlebarbg"));

        RelativeLayout.LayoutParams lp;

        // 返回按钮 - 相对布局在左侧垂直居中
        lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.leftMargin = appHelper.dipToPx(5);

        ImageView back = new ImageView(getContext());
        back.setLayoutParams(lp);
        back.setImageResource(AppUtils.getDrawableId(getContext(), "tzt_navbarbackbg"));
        back.setOnClickListener(new SortStockClickListener(this));

        // 添加按钮（隐藏）
        ImageView addButton = new ImageView(getContext());
        // This button has no placement rules, so it would sit at the top-left; View.GONE keeps it
        // from taking space or showing.
        RelativeLayout.LayoutParams addLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addLp.rightMargin = appHelper.dipToPx(10);
        addButton.setLayoutParams(addLp);
        addButton.setScaleType(ImageView.ScaleType.FIT_END);
        addButton.setImageResource(AppUtils.getDrawableId(getContext(),"tztmanageruserstock_addstock"));
        addButton.setVisibility(View.GONE);

        // 创建标题文字 - 相对布局在中央居中
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // CENTER_IN_PARENT keeps the title centred no matter how wide the back arrow is.
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView titleText = new TextView(getContext());
        titleText.setLayoutParams(titleLp);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(AppUtils.titleTextColor);
        titleText.setTextSize(appHelper.textSize + 2);
        titleText.setText("自选股排序");
        titleText.getPaint().setFakeBoldText(true);
        titleText.setSingleLine();

        // 将各个组件添加到 titleLayout
        titleLayout.addView(back);
        titleLayout.addView(titleText);
        titleLayout.addView(addButton);

        addView(titleLayout);
    }

    @Override
    public void buildLayout() {
        // Clearing first lets buildLayout run again without duplicating the title bar and list.
        this.removeAllViews();
        this.setBackgroundColor(Color.rgb(240, 240, 240));
        buildTitleBar();

        // 创建可拖拽排序的列表
        DragListView listView = new DragListView(getContext(), this, true);
        // List height is page height minus one row height; for example, a 1000 px page with 80 px
        // rows gives a 920 px list.
        LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(this.getPageWidth(), this.getPageHeight() - AppState.getRowHeight());
        listView.setLayoutParams(listViewLayoutParams);
        listView.setRefreshFlag(refreshFlag);
        listView.setDivider(new ColorDrawable(Color.rgb(218, 218, 218)));
        listView.setDividerHeight(appHelper.dipToPx(1));

        LinkedList<ListItem> listData = new LinkedList<ListItem>();
        listData.clear();
        if (listData.size() <= 0) {
            // Rows are only built when the default list has entries; otherwise the adapter
            // receives an empty list.
            if (!AppUtils.isEmpty(AppState.defaultSelfStockList)) {
                for (int i = 0; i < AppState.defaultSelfStockList.size(); ++i) {
                    ListItem td = new ListItem();
                    // Every element is cast to StockKey; its numeric market value becomes the
                    // row's stockType string through concatenation with "".
                    td.text1 = ((StockKey) AppState.defaultSelfStockList.get(i)).shortName;
                    td.text2 = ((StockKey) AppState.defaultSelfStockList.get(i)).code;
                    td.minHeight = AppState.getRowHeight();
                    td.stockType = ((StockKey) AppState.defaultSelfStockList.get(i)).market + "";
                    listData.add(td);
                }
            }

        }
        {
            // The adapter receives the list view, the rows and this page's id.
            QuoteListAdapter adapter = new QuoteListAdapter(getContext(), listView, listData, hqConfig.pageId);
            listView.setAdapter(adapter);
        }
        listView.setVerticalFadingEdgeEnabled(false);
        this.addView(listView);
    }
}
