/*
 * Base page for expandable stock lists. It turns grid replies into StockItem rows with per-cell
 * colours, keeps a table parsed from stored text for lookups, and opens a detail page for the
 * chosen row. A reply reaches parseGridData through parseDirection when its Direction is 2.
 * parseGridData decodes the grid, its market numbers and base64 colour bytes, builds items with
 * buildItems and passes them to onDataLoaded, which subclasses override. Many members are empty
 * hooks, or aliases that forward to BasePage methods such as getPageWidth, refreshView,
 * onRequestFinished and openPage under the names subclasses call. openStockDetail passes the
 * selected stock to the detail page through FormBase's static fields and AppUtil parameters.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.TextMeasure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HkStockListForm extends BasePage {
    /**
     * One-shot flag. When it is true, the next grid parsed by parseGridData also adds every data
     * row to AppState.defaultSelfStockList, and the flag is cleared before those rows are added.
     */
    public boolean addToFavorites = false;
    public boolean autoExpand = false;
    View clickedView = null;
    public int itemHeight = 0;
    public int selectedIndex = -1;
    public int minColumns = 1;
    public int maxColumns = 4;
    public int visibleColumns = 3;
    /**
     * Holds one List of StockItem per group, indexed in step with groupTitles; the adapter and the
     * click listeners read it directly.
     */
    public List[] groupedItems;

    public String[][] groupTitles;

    public int sortMode = 1;
    public int textColor = -13882324;
    /**
     * Field initialisers run after the superclass constructor, so the inherited appState is usable
     * here; the constructor replaces this value with scale(35) for productType 1300.
     */
    public int groupHeight = appState.scale(appState.baseSize);
    public ExpandableListView listView = null;
    /**
     * Filled by loadTable; findRowIndex looks codes up in column 2 and names in column 0.
     */
    public String[][] cachedTable;
    /**
     * Sends the tapped view's tag, as a string, to onStockClick.
     */
    View.OnClickListener tagClickListener = new TagClickListener(this);

    /**
     * Returns the cached rows whose market column matches marketList, as text, or an empty string
     * for products 1300 and 3300 or when no rows are counted.
     */
    public static String formatStockRows(String marketList) {
        String result = "";
        if (AppState.config.productType == 1300 || AppState.config.productType == 3300) {
            return result;
        }

        String cached = AppState.getInstance().loadCachedAddress();
        int rowCount = RequestPacket.countColumns(cached, 13);
        if (rowCount <= 0) {
            return result;
        }

        String[][] rows = null;
        try {
            rows = RequestPacket.parseGridMatrix(cached, rowCount);
        } catch (Exception e) {
            // A parse that throws is retried once with one more than the counted value; if the
            // retry also throws, the exception reaches the caller.
            rows = RequestPacket.parseGridMatrix(cached, rowCount + 1);
        }
        try {
            for (int i = 0; i < rows.length; i++) {
                // A row is kept only if column 1 equals marketList and column 8 is not "F". A row
                // shorter than nine cells throws, and the catch returns the text joined so far.
                if (!rows[i][1].equals(marketList) || rows[i][8].equals("F")) {
                    continue;
                }
                for (int j = 0; j < rows[i].length; j++) {
                    // Every cell, the last one included, is followed by "|", and each row ends
                    // with "\r\n": the row {"a","b"} gives "a|b|\r\n".
                    result = result + rows[i][j] + "|";
                }
                result = result + "\r\n";
            }
            return result;
        } catch (Exception ex) {
            return result;
        }
    }

    @Override
    public TextView createTextView(String label, int backgroundResId, int textSize, int width, int padding, int textColor) {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(width, -2));
        if (backgroundResId > 0) {
            view.setBackgroundResource(backgroundResId);
            view.setPadding(horizontalPadding, appState.scale(padding), horizontalPadding, appState.scale(padding));
        } else {
            view.setPadding(0, appState.scale(padding), 0, appState.scale(padding));
        }
        view.setSingleLine();
        // A textSize of 0 or less keeps the TextView's default size.
        if (textSize > 0) {
            view.setTextSize(textSize);
        }
        // 16 is Gravity.CENTER_VERTICAL.
        view.setGravity(16);
        view.setText(label);
        view.setTextColor(textColor);
        return view;
    }

    public HkStockListForm(Context context, View view, PageConfig config, int pageType) {
        super(context, view, config, pageType, false);
        // With baseSize 16 this is scale((16 + 1 + 4) * 10), that is scale(210).
        this.itemHeight = appState.scale((appState.baseSize + 1 + 4) * 10);
        if (AppState.config.productType == 1300) {
            this.groupHeight = appState.scale(35);
        }
    }

    /**
     * Turns a parsed grid into StockItem rows and skips header row 0. A TextMeasure column index
     * below 0 leaves that field unset. indices holds one market number per data row, so row i
     * reads indices[i - 1]; an entry that fails to parse leaves marketId at its default.
     */
    public List buildItems(String[][] table, String[] indices, TextMeasure measure, int[] colorBuckets) {
        List items = new ArrayList();
        for (int i = 1; i < table.length; i++) {
            StockItem item = new StockItem(this);
            // colorBuckets is indexed row by row over the whole grid, header included: with 5
            // columns, column 3 of row 2 uses entry 3 + 5 * 2 = 13.
            int rowOffset = table[0].length * i;
            if (measure.nameCol >= 0) {
                item.name = table[i][measure.nameCol];
                item.setNameColor(colorBuckets[measure.nameCol + rowOffset]);
            }
            if (measure.codeCol >= 0) {
                item.code = table[i][measure.codeCol];
                item.setCodeColor(colorBuckets[measure.codeCol + rowOffset]);
            }
            if (measure.priceCol >= 0) {
                item.price = table[i][measure.priceCol];
                item.setPriceColor(colorBuckets[measure.priceCol + rowOffset]);
            }
            if (measure.changeCol >= 0) {
                item.changeValue = table[i][measure.changeCol];
                item.setChangeValueColor(colorBuckets[measure.changeCol + rowOffset]);
            }
            if (measure.changeRateCol >= 0) {
                item.changeRate = table[i][measure.changeRateCol];
                item.setChangeRateColor(colorBuckets[measure.changeRateCol + rowOffset]);
            }
            if (measure.volumeCol >= 0) {
                item.volume = table[i][measure.volumeCol];
                item.setVolumeColor(colorBuckets[measure.volumeCol + rowOffset]);
            }
            if (measure.noteCol >= 0) {
                item.note = table[i][measure.noteCol];
                item.setNoteColor(colorBuckets[measure.noteCol + rowOffset]);
            }
            if (measure.openCol >= 0) {
                item.openPrice = table[i][measure.openCol];
                item.setOpenPriceColor(colorBuckets[measure.openCol + rowOffset]);
            }
            if (measure.remarkCol >= 0) {
                // The remark is the only mapped field that gets no colour.
                item.remark = table[i][measure.remarkCol];
            }
            if (measure.exchangeCol >= 0) {
                item.exchange = table[i][measure.exchangeCol];
                item.setExchangeColor(colorBuckets[rowOffset + measure.exchangeCol]);
            }
            if (indices != null) {
                try {
                    item.marketId = AppUtil.parseMarketId(indices[i - 1]);
                } catch (Exception e) {
                }
            }
            items.add(item);
        }
        return items;
    }

    public void onStockClick(View v, String code) {
    }

    /**
     * Publishes the whole list so the detail page can page through it, then opens it at position.
     * Row 0 of the table stays empty; row i + 1 holds the name of item i in [0] and its code in
     * [1], and markets[i] holds its market id as text. position must lie within the list, and an
     * empty list throws at get(position).
     */
    public void openStockDetail(List stocks, int position) {
        String[][] table = new String[stocks.size() + 1][2];
        String[] markets = new String[stocks.size()];
        for (int i = 0; i < stocks.size(); i++) {
            table[i + 1][1] = ((StockItem) stocks.get(i)).getCode();
            table[i + 1][0] = ((StockItem) stocks.get(i)).getName();
            markets[i] = new StringBuilder(String.valueOf(((StockItem) stocks.get(i)).getMarketId())).toString();
        }
        appState.setTableWithLabels(table, markets);
        FormBase.stockCode = ((StockItem) stocks.get(position)).getCode();
        FormBase.stockName = ((StockItem) stocks.get(position)).getName();
        FormBase.stockType = ((StockItem) stocks.get(position)).getMarketId();
        // the detail pages read the current stock (the fields StockBaseView.bindStock sets)
        FormBase.currentCode = FormBase.stockCode;
        // The chained assignment copies stockType into both marketNo and currentType.
        FormBase.currentType = FormBase.marketNo = FormBase.stockType;
        AppUtil.putParam("PARAM_STOCKCODE", FormBase.stockCode);
        AppUtil.putParam("PARAM_STOCKNAME", FormBase.stockName);
        // The market id is stored as decimal text, the same form markets[] uses.
        AppUtil.putParam("PARAM_STOCKTYPE", new StringBuilder(String.valueOf(FormBase.stockType)).toString());
        // Page id 1600 is opened with toMaxPage true, as in sendAction.
        openPage(1600, true);
    }

    public void onDataLoaded(RequestPacket packet, List items) {
    }

    public int rgb(int red, int green, int blue) {
        return Color.rgb(red, green, blue);
    }

    @Override
    public void onDataReceived(String data, int dataType, RequestPacket session) {
        // A reply that arrives while the page is inactive triggers no refresh.
        if (this.isActive) {
            refreshData(false, true, 100);
        }
    }

    /**
     * Reloads cachedTable from address, or from the cached text when address is empty. It returns
     * the first row whose column 2 equals code; names in column 0 are searched only when code is
     * empty or not found. It returns -1 when nothing matches, when the table is null or empty, or
     * when a short row makes the lookup throw.
     */
    public int findRowIndex(String address, String name, String code) {
        loadTable(address);
        if (cachedTable != null && cachedTable.length > 0) {
            try {
                if (!AppUtil.isEmpty(code)) {
                    int i = 0;
                    while (i < cachedTable.length) {
                        if (cachedTable[i][2].equals(code)) {
                            return i;
                        }
                        i++;
                    }
                }
                if (!AppUtil.isEmpty(name)) {
                    for (int i = 0; i < cachedTable.length; i++) {
                        if (cachedTable[i][0].equals(name)) {
                            return i;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return -1;
    }

    // Expands packed colour codes (3 bits red, 3 bits green, 2 bits blue) to RGB
    public void buildColors(int[] colorData) {
        // A null array leaves pageConfig.colors as it was.
        if (colorData != null) {
            pageConfig.colors = new int[colorData.length];
            for (int i = 0; i < colorData.length; i++) {
                // Each channel's bits are repeated to fill the 0–255 range. For 255, red = ((7 <<
                // 3) + 7) * 4 = 252, green is likewise 252, and blue = ((3 << 4) + (3 << 2) + 3) *
                // 4 = 252, giving rgb(252, 252, 252).
                int red = ((((colorData[i] >> 5) % 8) << 3) + ((colorData[i] >> 5) % 8)) * 4;
                int green = ((((colorData[i] >> 2) % 8) << 3) + ((colorData[i] >> 2) % 8)) * 4;
                int blue = ((((colorData[i] % 4) << 4) + ((colorData[i] % 4) << 2)) + (colorData[i] % 4)) * 4;
                pageConfig.colors[i] = rgb(red, green, blue);
            }
        }
    }

    /**
     * Builds items from rows of name, code and market. Each row needs at least two cells; a
     * missing or unparsable market cell leaves marketId at its default, because that read sits
     * inside the try.
     */
    public List buildItemsFromRows(String[][] rows) {
        List items = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            StockItem item = new StockItem(this);
            item.name = rows[i][0];
            item.code = rows[i][1];
            try {
                item.marketId = AppUtil.parseMarketId(rows[i][2]);
            } catch (Exception e) {
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Maps the reply's Direction to pageConfig.direction: 1 stays 1, 2 becomes 3, and any other
     * value becomes 2. Only 3 parses the grid, and the result is true whatever parseGridData
     * returns.
     */
    public boolean parseDirection(RequestPacket packet) {
        int direction = packet.response.getInt("Direction");
        if (direction == 1) {
            pageConfig.direction = 1;
        } else if (direction == 2) {
            pageConfig.direction = 3;
        } else {
            pageConfig.direction = 2;
        }
        if (pageConfig.direction == 3) {
            parseGridData(packet);
        }
        return true;
    }

    /**
     * Chooses a text colour from the sign of a change value. "-1.2%" gives colorDown and "0.00"
     * gives colorUp. Empty text, "-" and values starting "--" or "-.-" (after one trailing "%" is
     * removed) give AppUtil.fontSize.
     */
    public int changeColor(String s) {
        int color = AppUtil.fontSize;
        if (AppUtil.isEmpty(s)) {
            return color;
        }
        if (s.endsWith("%")) {
            s = s.substring(0, s.length() - 1);
        }
        if (s.startsWith("--") || s.startsWith("-.-") || s.equals("-")) {
            return color;
        }
        return s.startsWith("-") ? AppUtil.colorDown : AppUtil.colorUp;
    }

    public boolean parseGridData(RequestPacket s) {
        boolean result = true;
        s.response.getInt("MaxCount");
        // The column count is taken from the reply's ErrorNo field; zero or less returns true with
        // nothing loaded and onDataLoaded not called.
        int columnCount = s.response.getInt("ErrorNo");
        if (columnCount <= 0) {
            return result;
        }

        String gridStr = s.response.getString("Grid");
        if (gridStr == null || gridStr.equals("")) {
            return result;
        }

        String[][] matrix = RequestPacket.parseGridMatrix(gridStr, columnCount);
        int i = 0;
        while (i < matrix.length) {
            // The first cell of each row, header included, keeps only what follows its first '.',
            // so "a.b.c" becomes "b.c".
            if (matrix[i][0].indexOf(".") >= 0) {
                matrix[i][0] = matrix[i][0].substring(matrix[i][0].indexOf(".") + 1, matrix[i][0].length());
            }
            i++;
        }
        String newMarketNo = s.response.getString("NewMarketNo");
        String[] marketNos = null;
        if (!(newMarketNo == null || newMarketNo.equals(""))) {
            // This gives one market number per data row, passed to buildItems as indices.
            marketNos = AppUtil.splitText(newMarketNo, '|');
        }
        byte[] sourceBytes = s.response.getBytes("BinData");
        byte[] decodedBytes = null;
        if (sourceBytes != null) {
            // Flag 0 is Base64.DEFAULT.
            decodedBytes = Base64.decode(sourceBytes, 0, sourceBytes.length, 0);
        }
        int length = -1;
        if (decodedBytes == null) {
            length = -1;
        } else {
            length = decodedBytes.length;
        }
        // When BinData is missing or decodes to more than 20000 bytes, the no-data state is shown
        // and true is returned without building items or calling onDataLoaded.
        if (length < 0 || length > 20000) {
            int[] temp = new int[(matrix.length * matrix[0].length)];
            Arrays.fill(temp, 0);
            showNoData(true);
            return result;
        }
        // The first two decoded bytes are skipped, and each byte after them is one colour code.
        // With fewer than two bytes the size is negative, and the catch sizes the array to one
        // entry per grid cell instead.
        int colorCount = decodedBytes.length - 2;
        int[] colorData = null;
        try {
            colorData = new int[colorCount];
        } catch (Exception e2) {
            colorData = new int[(matrix.length * matrix[0].length)];
        }
        int j = 2;
        i = 0;
        try {
            while (i < colorData.length) {
                // Each value is read one byte at a time, starting at offset 2.
                colorData[i] = s.readValue(decodedBytes, j, 1);
                j++;
                i++;
            }
        } catch (Exception e3) {
            // If a read fails, the colours are not built, the no-data state is shown and false is
            // returned.
            Arrays.fill(colorData, 16777215);
            showNoData(true);
            return false;
        }
        // buildItems looks up one colour per grid cell, so the decoded codes must cover rows ×
        // columns, or its indexing throws.
        buildColors(colorData);
        List items = null;
        if (matrix != null && matrix.length > 0) {
            // For an empty grid, items stays null and onDataLoaded receives null.
            items = buildItems(matrix, marketNos, new TextMeasure(matrix, s), pageConfig.colors);
        }
        if (this.addToFavorites) {
            this.addToFavorites = false;
            if (matrix != null) {
                for (i = 1; i < matrix.length; i++) {
                    // Each key is built from the first cell (after the dot strip) and the last
                    // cell of a data row; the header row is skipped, and keys already in the list
                    // are not added twice.
                    StockKey Stockkey = new StockKey(matrix[i][0], matrix[i][matrix[i].length - 1], 0);
                    if (!Stockkey.contains(AppState.defaultSelfStockList)) {
                        AppState.defaultSelfStockList.addElement(Stockkey);
                    }
                }
            }
        }
        // Subclasses receive the parsed items here; the base version does nothing.
        onDataLoaded(s, items);
        return result;
    }

    /**
     * Parses stored text into cachedTable. If decodeText returns null, the stored text is cleared
     * with saveText("") and the cached text is loaded again. When no rows are counted, cachedTable
     * keeps its previous value.
     */
    public void loadTable(String address) {
        if (AppUtil.isEmpty(address)) {
            address = appState.loadCachedAddress();
        }
        new RequestPacket();
        String defaultAddress = RequestPacket.decodeText(address);
        if (defaultAddress == null) {
            appState.saveText("");
            defaultAddress = appState.loadCachedAddress();
        }
        int rowCount = RequestPacket.countColumns(defaultAddress, 13);
        if (rowCount > 0) {
            try {
                cachedTable = RequestPacket.parseGridMatrix(defaultAddress, rowCount);
            } catch (Exception ex) {
                // A parse that throws is retried once with one more than the counted value.
                cachedTable = RequestPacket.parseGridMatrix(defaultAddress, rowCount + 1);
            }
        }
    }

    /**
     * Every shown field is "--", which changeColor treats as neutral, so placeholder rows draw in
     * AppUtil.fontSize.
     */
    public List createPlaceholderItems(int count) {
        List items = new ArrayList();
        for (int i = 0; i < count; i++) {
            StockItem item = new StockItem(this);
            item.setOpenPrice("--");
            item.setPrevClose("--");
            item.setHighPrice("--");
            item.setVolume("--");
            item.setCode("--");
            item.setName("--");
            item.setAmount("--");
            item.setChangeValue("--");
            item.setChangeRate("--");
            item.setExchange("--");
            item.setNote("--");
            item.setPrice("--");
            items.add(item);
        }
        return items;
    }

    public List loadItemsByKey(String key) {
        // Returns null when the setting has no text for key.
        String address = AppState.getSystemSettings().getSegment(key, 0);
        if (AppUtil.isEmpty(address)) {
            return null;
        }
        // The setting's rows are separated by "|" and its cells by commas: "n1,c1,m1|n2,c2,m2"
        // becomes "n1|c1|m1|\r\nn2|c2|m2", the form parseGridMatrix reads.
        address = address.replace("|", "|\r\n").replace(",", "|");
        int rowCount = RequestPacket.countColumns(address, 13);
        return buildItemsFromRows(RequestPacket.parseGridMatrix(address, rowCount));
    }

    /** The list's size: the page's width and height. */
    public int getWidthValue() {
        return getPageWidth();
    }

    public int getHeightValue() {
        return getPageHeight();
    }

    /** Opens the page of the action in the app's container. */
    public void sendAction(int action, boolean toMaxPage) {
        openPage(action, toMaxPage);
    }

    /** Reloads the list's groups and shows them. */
    public void refreshAll() {
        initData();
        refreshList(-1);
    }

    /** Shows the list's group of the index again (-1 all); lists override it. */
    public void refreshList(int index) {
        // The base version ignores index and redraws the whole page with refreshView.
        refreshView();
    }

    /** The list was shown (true) or hidden; lists override it. */
    public void onVisibilityChanged(boolean visible) {
    }

    /** The list's window shows it (it is on show: onShown, where lists that load ask for their data) or hides it. */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // VISIBLE goes through onShown, whose base version reports onVisibilityChanged(true).
        // INVISIBLE and GONE report false directly. An onShown override that does not call super
        // skips the visible report.
        if (visibility == VISIBLE)
            onShown(false);
        else
            onVisibilityChanged(false);
    }

    /** The list is let go; lists override it. */
    public void onRelease() {
    }
    /** The app state the lists size their rows by (scale, rowHeight). */
    public final AppState layoutInfo = AppState.getInstance();

    /** The list's width and height (the page's). */
    public int getFormWidth() {
        return getPageWidth();
    }

    public int getFormHeight() {
        return getPageHeight();
    }

    /** Placeholder rows ("--") a group shows until its data comes (createPlaceholderItems). */
    public List createList(int count) {
        return createPlaceholderItems(count);
    }

    public List createEmptyList(int count) {
        return createPlaceholderItems(count);
    }

    /** The lists show the data that came in (onDataReady under the lists' name); lists override it. */
    public void onDataChanged(int dataType) {
    }

    @Override
    public void onDataReady(int dataType) {
        onDataChanged(dataType);
    }

    /** A reply of the list's was parsed: its request is done and the data shows (onRequestFinished). */
    public void completeResponse(RequestPacket packet) {
        onRequestFinished(packet);
    }

    /** Shows all of the list's groups again. */
    public void refreshList() {
        refreshList(-1);
    }

    /**
     * Same as refreshList(): all groups are redrawn.
     */
    public void finishRefresh() {
        refreshList(-1);
    }

    /** The list is on show (enterPage under the lists' name): it is visible now; lists that load then override it. */
    public void onShown(boolean refresh) {
        // The refresh flag is ignored here.
        onVisibilityChanged(true);
    }

    @Override
    public void enterPage(boolean refresh) {
        onShown(refresh);
    }

    /** Drops the list's data; lists override it. */
    public void clearData() {
    }

    /** The list is stopped; lists override it. */
    public void onStop() {
    }

    /** Builds the list's expandable list view; lists override it. */
    public void initListView() {
    }
    /** The app state again, under the name the boards' adapters size rows by. */
    public final AppState dimens = layoutInfo;

    /** Whether the list has asked for its data (set when it sends its requests). */
    public boolean dataLoaded;

    /** The boards' sizes under their names: the page's width and height. */
    public int getPanelWidth() {
        return getPageWidth();
    }

    public int getAvailableHeight() {
        return getPageHeight();
    }

    public int getListHeight() {
        return getPageHeight();
    }

    /** Asks for all of the list's groups (requestData under the boards' name). */
    public void requestAll(boolean force) {
        requestData(force);
    }

    /** A reply was parsed (onRequestFinished under another name). */
    public void afterRequest(RequestPacket packet) {
        onRequestFinished(packet);
    }

    /** The list is set back / let go; lists override them. */
    public void onReset() {
    }

    public void onDestroy() {
    }
    /** One density unit in pixels (the self-selected list's paddings). */
    public int density = appState.scale(1);

    /** The self-selected list (UserStockView): its drag list of rows. */
    public com.zalravel.android.simple.tool.DragListView dragList;

    /** A reply was parsed: its request is done and the list shows its rows again. */
    public void parseRows(RequestPacket packet) {
        // onRequestFinished runs before the redraw, so the redraw sees the finished request's
        // data.
        afterRequest(packet);
        refreshList(-1);
    }

    /** The list is pulled to refresh (refresh); lists override it. */
    public void onRefresh() {
        refresh();
    }
    // -- end of members --
}
