/*
 * Shows stock search results in a table, and lets the user open a stock's detail or add it to or
 * remove it from the watch list. setStockCode schedules requestData, which sends action 32.
 * onResponse parses that reply into stockData and then runs updateView, initData and redraw.
 * updateList builds one table row per record, keeps four views per row in itemViews, and wires
 * listeners that call back into selectStock, openSelectedDetail and updateStatusIcons. Action 55
 * carries a watch-list change built from stockCode, marketType and queryFlag.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.SearchBinder;

public class StockQueryPage extends BasePage {

    /**
     * 1 when adding a watch-list stock and 0 when deleting one; read when the action 55 request is
     * built.
     */
    int queryFlag;

    /**
     * One row per parsed record, holding code, name and market type at columns 0, 1 and 2.
     */
    String[][] stockData;

    public String stockCode;

    public String stockName;

    String marketType;

    TableLayout stockTable = null;

    /**
     * Flattened per-row views: slot index*4 is the code text, +1 the name, +2 the add icon and +3
     * the delete icon.
     */
    View[] itemViews = null;

    View rootView;

    SearchBinder listener;

    private View.OnClickListener actionClickListener = new StockActionClickListener(this);

    private View.OnClickListener rowClickListener = new StockRowClickListener(this);

    public StockQueryPage(Activity activity, View pageView, View rootView, SearchBinder listener, int pageId, PageConfig config) {
        super(activity, pageView, config, pageId, false);
        tradeConfig.pageId = pageId;
        this.rootView = rootView;
        this.listener = listener;

        // This runs after rootView is assigned, because initControls looks up the table inside
        // rootView.
        initControls();
    }


    /**
     * Writes the code and fixed account and market parameters into the packet itself, and returns
     * null.
     */
    private byte[] fillRequestParams(RequestPacket requestPacket) {
        try {
            requestPacket.reset();
            requestPacket.setParam("StockCode", stockCode);
            requestPacket.setParam("Account", "1");
            requestPacket.setParam("NewMarketNo", "0");
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Clears the search text, then decides what to open from the tag of the pad's current page.
     * The tag is read only in layout mode 4; in any other case actionId stays 0 and page 1512 is
     * shown.
     */
    public void openSelectedDetail() {
        if (listener != null) {
            listener.setText("");
        }
        if (parentView instanceof PadViewGroup) {
            uiUtil.closePopupWindow();
            PadViewGroup padViewGroup = (PadViewGroup) parentView;
            int actionId = 0;
            if (padViewGroup.layoutMode == 4) {
                String tag = "";
                if (padViewGroup.currentPage != null && padViewGroup.currentPage.getTag() != null) {
                    tag = padViewGroup.currentPage.getTag().toString();
                }
                if (!AppUtil.isEmpty(tag)) {
                    actionId = AppUtil.toInt(tag);
                }
            }
            switch (actionId) {
                case 1021:
                    padViewGroup.openInfoPage("F10info", actionId);
                    break;
                case 1510:
                    padViewGroup.openInfoPage("F9info", actionId);
                    break;
                case 1544:
                    ((BasePage) padViewGroup.currentPage).reloadPage();
                    break;
                default:
                    padViewGroup.showPage(1512);
                    break;
            }
        }
    }

    /**
     * Uses the view's tag as a row index; an out-of-range index leaves both the page and FormBase
     * unchanged.
     */
    public void selectStock(View view) {
        int viewTag = AppUtil.toInt(view.getTag().toString());
        if (viewTag < 0 || viewTag >= stockData.length) {
            return;
        }
        stockCode = stockData[viewTag][0];
        stockName = stockData[viewTag][1];
        marketType = stockData[viewTag][2];

        FormBase.stockCode = stockCode;
        FormBase.stockName = stockData[viewTag][1];
        FormBase.stockType = AppUtil.toInt(stockData[viewTag][2]);
    }


    /**
     * The two icons are always shown one at a time: the second one is visible when
     * uiUtil.canAddOrder allows an add for the key, and the first one otherwise.
     */
    void updateStatusIcons(ImageView imageView1, ImageView imageView2, StockKey key) {
        if (imageView1 == null || imageView2 == null) {
            return;
        }
        if (uiUtil.canAddOrder(key)) {
            imageView2.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.GONE);
        } else {
            imageView2.setVisibility(View.GONE);
            imageView1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public byte[] buildRequest(RequestPacket requestPacket) {
        byte[] bytes;
        switch (requestPacket.action) {
            case 32:
                bytes = fillRequestParams(requestPacket);
                break;
            case 55:
                // The key is the trimmed code, a bar, then the market; for example, code "600000 "
                // with market "1" gives "600000|1".
                bytes = uiUtil.buildQueryBytes(requestPacket, stockCode.trim() + "|" + marketType, queryFlag, 0);
                break;
            default:
                bytes = null;
                break;
        }
        return bytes;
    }

    @Override
    public synchronized void onResponse(RequestPacket requestPacket) {
        // Case 32 has no break, so after parsing it runs the default steps. Case 55 is written
        // after default, but a switch still matches it by its label.
        switch (requestPacket.action) {
            case 32:
                parseStockList(requestPacket);
                // 继续执行通用处理
            default:
                updateView(requestPacket);
                try {
                    initData();
                } catch (Exception e) {
                    LogUtil.log("initData Error", LogUtil.getStackTrace(e));
                }
                redraw();
                break;
            case 55:
                requesting = false;
                uiUtil.handleResponse(requestPacket, this);
                break;
        }
    }

    @Override
    public void requestData(boolean showDisconnect) {
        requesting = true;
        // With an empty code, no request is sent, but requesting has still been set.
        if (!AppUtil.isEmpty(stockCode)) {
            RequestPacket requestPacket = new RequestPacket(32, 0, this);
            if (requestPacket == null) {
                return;
            }
            requestPacket.showLoading = showDisconnect;
            requestPacket.send();
        }
    }

    /**
     * Splits BinData into records, each made of a code field and a name field, each ended by a
     * separator. The record count is the number of market types; for example, DeviceType "1|2"
     * gives two records. With no market types, one record is read, and its type comes from
     * stocktype. The last name read is returned.
     */
    protected String parseStockList(RequestPacket packet) {
        String marketTypes = packet.response.getString("DeviceType");
        if (AppUtil.isEmpty(marketTypes)) {
            marketTypes = packet.response.getString("NewMarketNo");
        }
        String[] marketTypeList = AppUtil.isEmpty(marketTypes) ? null : AppUtil.split(marketTypes, "|");
        byte[] binDataBytes = packet.response.getBytes("BinData");
        int dataLength = binDataBytes == null ? -1 : binDataBytes.length;
        // This holds only when BinData is missing; it returns early and leaves the previous
        // stockData in place.
        if (dataLength < 0) return "";

        int listSize = marketTypeList == null ? 1 : marketTypeList.length;
        stockData = new String[listSize][3];
        String lastCode = "";
        int nextIndex = 0;
        // 每条记录为 代码、名称 两段分隔数据
        for (int i = 0; i < listSize; i++) {
            int curIndex = RequestPacket.findSeparator(binDataBytes, nextIndex);
            String currentCode = new String(binDataBytes, nextIndex, (curIndex - nextIndex));
            nextIndex = curIndex + 1;
            stockData[i][0] = currentCode;

            curIndex = RequestPacket.findSeparator(binDataBytes, nextIndex);
            lastCode = new String(binDataBytes, nextIndex, (curIndex - nextIndex)).trim();
            nextIndex = curIndex + 1;
            stockData[i][1] = lastCode;
            stockData[i][2] = marketTypeList == null ? packet.response.getInt("stocktype") + "" : marketTypeList[i];
        }
        return lastCode;
    }

    @Override
    public void updateList(int startLine) {
        if (stockData == null) {
            return;
        }
        // A single result whose trimmed code has at least six characters skips the table and opens
        // its detail directly.
        if (stockData.length == 1 && stockData[0][0].trim().length() >= 6) {
            FormBase.stockCode = stockData[0][0];
            FormBase.stockName = stockData[0][1];
            FormBase.stockType = AppUtil.toInt(stockData[0][2]);
            openSelectedDetail();
            return;
        }
        // Old rows are cleared so that the views rebuilt below match the new stockData.
        stockTable.removeAllViews();
        itemViews = new View[stockData.length * 4];
        for (int index = 0; index < stockData.length; index++) {
            TableRow stockRowItem = (TableRow) uiUtil.inflateNamedView("tzt_pad_querystock_list_items");
            itemViews[index * 4] = stockRowItem.findViewById(AppUtil.getViewId(AppState.activity, "tzt_querystock_list_col1"));
            itemViews[index * 4 + 1] = stockRowItem.findViewById(AppUtil.getViewId(AppState.activity, "tzt_querystock_list_col2"));
            itemViews[index * 4 + 2] = stockRowItem.findViewById(AppUtil.getViewId(AppState.activity, "tzt_querystock_list_col3"));
            itemViews[index * 4 + 3] = stockRowItem.findViewById(AppUtil.getViewId(AppState.activity, "tzt_querystock_list_col4"));

            ((TextView) itemViews[index * 4]).setText("");
            ((TextView) itemViews[index * 4 + 1]).setText("");

            itemViews[index * 4 + 2].setVisibility(View.INVISIBLE);// Gone 不占用布局空间，INVISIBLE 占据空间
            itemViews[index * 4 + 2].setTag(Integer.valueOf(index));
            itemViews[index * 4 + 2].setOnClickListener(actionClickListener);
            itemViews[index * 4 + 3].setVisibility(View.INVISIBLE);
            itemViews[index * 4 + 3].setTag(Integer.valueOf(index));
            itemViews[index * 4 + 3].setOnClickListener(actionClickListener);

            stockTable.addView(stockRowItem);
            stockRowItem.setTag(Integer.valueOf(index));
            stockRowItem.setOnClickListener(rowClickListener);

            // This branch shows the add icon and hides the delete icon, with the code and name
            // left blank.
            if (stockData == null || stockData.length <= index || stockData[index] == null) {
                ((TextView) itemViews[index * 4]).setText("");
                itemViews[index * 4].setTag(Integer.valueOf(index));
                ((TextView) itemViews[index * 4 + 1]).setText("");

                itemViews[index * 4 + 2].setVisibility(View.VISIBLE);
                itemViews[index * 4 + 3].setVisibility(View.GONE);
                continue;
            }
            ((TextView) itemViews[index * 4]).setText("(" + stockData[index][0] + ")");
            itemViews[index * 4].setTag(Integer.valueOf(index));
            ((TextView) itemViews[index * 4 + 1]).setText(stockData[index][1]);
            // The key is built in name, code, market order, which is the same order the action
            // listener uses.
            updateStatusIcons((ImageView) itemViews[index * 4 + 2], (ImageView) itemViews[index * 4 + 3], new StockKey(stockData[index][1], stockData[index][0], stockData[index][2]));

        }

        stockTable.setStretchAllColumns(true);
        refreshLayout();
    }

    /**
     * The code is upper-cased before the length test. Codes of three or more characters schedule a
     * refresh 500 ms later; "60" does not, "600" does. Each qualifying call posts its own task,
     * and each task unposts only itself.
     */
    public void setStockCode(String code) {
        stockCode = code;
        stockCode = stockCode.toUpperCase();
        if (((stockCode != null && stockCode.length() >= 3) || stockCode.trim().equals("2A01"))
                || stockCode.equals("1A0001")) {
            postDelayed(new DelayedRefreshTask(this), 500);// 搜索框的延迟刷新
        }
        redraw();
    }

    /**
     * Without rootView, stockTable stays null and updateList cannot build rows.
     */
    @Override
    public void initControls() {
        if (rootView != null) {
            stockTable = (TableLayout) rootView.findViewById(AppUtil.getViewId(AppState.activity, "tzt_padqueryvklist"));
        }
    }
}
