/*
 * Shows a horizontal strip of quote rows built from the market data shared in helper.marketInfo.
 * requestData sends request 20401, onResponse passes the reply to parseGrid, which stores the grid
 * matrix, market types and column indices in marketInfo, and refreshView rebuilds the GridRow
 * children from it. Row 0 of the grid is a header, so each later row becomes one GridRow. A
 * refresh timer starts once none is running and AppState.getRowHeight allows it for the page.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/** 首页定时排行表 */
public class StockGridView extends BasePage {

	/** Index of new price */
	private int newPriceIndex;
	/** Index of stock name */
	private int stockNameIndex;
	/** Index of stock code */
	private int stockCodeIndex;
	/** Index of up down */
	private int upDownIndex;
	/** Index of up down percent */
	private int upDownPercentIndex;
	/** Index of totalm column */
	private int totalMinIndex;
	/** Grid rows */
	private GridRow rows[];
	/** Layout height */
	public int height;

	/**
	 * Cleared by the first requestData call; only that call may draw rows from ready cached
	 * marketInfo instead of sending a request.
	 */
	public boolean firstLoad = true;

	/**
	 * Construct StockGridView instance
	 * 
	 * @param context
	 *            Context instance
	 * @param rootView
	 *            Root view instance
	 * @param gridConfig
	 *            Grid configuration
	 * @param dynamic
	 *            Dynamic page flag
	 */
	public StockGridView(Activity context, View rootView, PageConfig gridConfig,
			boolean dynamic) {
		// The page code comes from the global AppUtil.defaultPageId at construction. No timer is started
		// here for kind 2700.
		super(context, rootView, gridConfig, AppUtil.defaultPageId, dynamic);

		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		config.pageCode = AppUtil.defaultPageId;
		if (AppState.config.kind != 2700 && timer == null
				&& AppState.getRowHeight(this.config.pageCode)) {
			startTimer(this, this.helper.refreshInterval);
		}

		// initViews reads helper.marketInfo.grid directly, so that grid must already hold a header
		// row when the view is built.
		initViews();
	}

	@Override
	public byte[] buildRequest(RequestPacket request) {

		try {
			request.prepare();

			request.addParam("StartPos", "0");
			request.addParam("MaxCount", "100");
			request.addParam("DeviceType", "0");

			// The empty Grid parameter is added only for request 20401 under kinds 1000 and 1001,
			// and LogVolume only when a mobile account exists.
			if (request.funcId == 20401
					&& (AppState.config.kind == 1000 || AppState.config.kind == 1001)) {
				// Send empty grid parameter.
				request.addParam("Grid", "");

				// Append log volume.
				if (AppState.hasMobileAccount) {
					request.addParam("LogVolume", this.helper.pendingCode);
				}
			}

			request.addParam("NewMarketNo", "1");
		} catch (Exception e) {

		}

		// Parameters go into the packet through addParam, so no body is returned, and an exception
		// while adding them is swallowed.
		return null;
	}

	@Override
	public synchronized void onResponse(RequestPacket request) {
		// The grid text is handed to the helper before processResponse runs; on a failed parse it
		// is the empty string.
		this.helper.setGridText(parseGrid(request));
		processResponse(request);

		// Clear the view on error -202008.
		if (request.errorCode == -202008) {
			this.helper.clearView(viewName);
			// The view is cleared on this error even when there is no message to show.
			if (!AppUtil
					.isBlank(request.message)) {
				showMessage(941, "",
						request.message, 2);
			}
		}

		if (timer == null && AppState.getRowHeight(this.config.pageCode)) {
			startTimer(this, this.helper.refreshInterval);
		}
	}

	@Override
	public void refresh(boolean manual) {
		if (timer == null && AppState.getRowHeight(this.config.pageCode)) {
			startTimer(this, this.helper.refreshInterval);
		}
		// Timer request
		requestData(manual);
	}

	@Override
	public void requestData(boolean isRefresh) {
		// On the first call with ready market data the rows are drawn from the cache and no
		// request is sent; if the data is not ready, the flag is still cleared and a request
		// follows.
		if (firstLoad) {
			firstLoad = false;

			if (this.helper.marketInfo.isReady()) {
				refreshData();
				return;
			}
		}

		if (viewName != null && this.helper.findView(viewName) != null
				&& this.helper.findView(viewName).getChild(null) != null) {
			int code = this.helper.findView(viewName).getChild(null).getPageType();
			// With a child page present, data is requested only when that page's type is 1000 or
			// 2004; otherwise only when the default page is 1000 and grids are enabled.
			if (code == 1000 || code == 2004) {
				RequestPacket request = new RequestPacket(20401, 0,
						this);
				request.isRefresh = isRefresh;
				request.send();
			}
		} else {
			if (AppUtil.defaultPageId == 1000
					&& AppState.config.showGrid) {
				RequestPacket request = new RequestPacket(20401, 0,
						this);
				request.isRefresh = isRefresh;
				request.send();
			}
		}
	}

	/**
	 * Process grid data
	 * 
	 * @param request
	 *            Request packet
	 * @return Grid text
	 */
	public String parseGrid(RequestPacket request) {
		config.maxCount = request.response.getInt("MaxCount");
		config.errorNo = request.response.getInt("ErrorNo");
		// A non-positive error number counts as no data, and marketInfo keeps its old contents.
		if (config.errorNo <= 0) { // No data
			return "";
		}

		String grid = request.response.getString("Grid");
		if (grid == null || grid.equals("")) {
			return "";
		}

		String[][] data = RequestPacket.parseGridMatrix(
				grid, config.errorNo);
		// A matrix with no rows or fewer than five columns is rejected before marketInfo is
		// cleared, so the old data survives a bad reply.
		if (data.length < 1 || data[0].length < 5) {
			return "";
		}
		this.helper.marketInfo.clear();
		this.helper.marketInfo.grid = data;

		String devs = request.response.getString("DeviceType");
		int index = 0;

		String markets = request.response.getString("NewMarketNo");
		// NewMarketNo takes precedence over DeviceType; either value is split on '|' and also
		// appended to the returned text as DeviceType=value, so for 1|2 the text ends in
		// DeviceType=1|2.
		if (markets != null && !markets.equals("")) {
			config.marketTypes = AppUtil.split(markets, '|');
			// The clone keeps config and marketInfo from sharing one array.
			this.helper.marketInfo.marketTypes = (String[]) config.marketTypes
					.clone();
			grid += "DeviceType" + "=" + markets;
		} else if (devs != null && !devs.equals("")) {
			config.marketTypes = AppUtil.split(devs, '|');
			this.helper.marketInfo.marketTypes = (String[]) config.marketTypes
					.clone();
			grid += "DeviceType" + "=" + devs;
		}

		// Each index falls back to its current value when the key is absent, so a reply without it
		// keeps the earlier index, which starts at the initViews default; every index is also
		// copied into marketInfo for the other users of that data.
		index = request.response.getIntOrDefault("newpriceindex",
				newPriceIndex);
		newPriceIndex = index;
		this.helper.marketInfo.priceIndex = index;

		index = request.response.getIntOrDefault("stocknameindex",
				stockNameIndex);
		stockNameIndex = index;
		this.helper.marketInfo.nameIndex = index;

		index = request.response.getIntOrDefault("stockcodeindex",
				stockCodeIndex);
		stockCodeIndex = index;
		this.helper.marketInfo.codeIndex = index;

		index = request.response
				.getIntOrDefault("updownindex", upDownIndex);
		upDownIndex = index;
		this.helper.marketInfo.changeIndex = index;

		index = request.response.getIntOrDefault("updownpindex",
				upDownPercentIndex);
		upDownPercentIndex = index;
		this.helper.marketInfo.changePercentIndex = index;

		index = request.response
				.getIntOrDefault("totalmindex", totalMinIndex);
		totalMinIndex = index;
		this.helper.marketInfo.amountIndex = index;
		return grid;
	}

	@Override
	public void onDataReady(int index) {
		// Fetch latest row data.
		refreshData();
	}

	@Override
	public void refreshView() {

		config.gridData = this.helper.marketInfo.grid;
		config.marketTypes = (String[]) this.helper.marketInfo.marketTypes
				.clone();
		GridRow[] temp;

		// The target row count is the grid length minus the header row. With 3 rows and a grid of
		// length 6, temp gets 5 slots and the 3 old rows are copied; with 5 rows and length 4,
		// temp gets 3 slots holding the first 3 old rows.
		if (config.gridData != null && rows.length != config.gridData.length - 1) {
			// Number of rows of grid data is changed.
			int srcPos = 0;
			int destPos = 0;
			int length = config.gridData.length - 1;

			if (rows.length < config.gridData.length - 1) {
				temp = new GridRow[config.gridData.length - 1];
				destPos = 0;
				length = rows.length;
			} else {
				temp = new GridRow[config.gridData.length - 1];
				destPos = 0;
				length = config.gridData.length - 1;
			}

			System.arraycopy(rows, srcPos, temp, destPos, length);
		} else {
			// Number of rows of grid data is not changed.
			temp = (GridRow[]) rows.clone();
		}

		for (int i = 0; i < temp.length; i++) {
			// Slots past the old row count are new rows that must be created and added to the
			// layout; the slots before them reuse existing views.
			if (i >= rows.length) {
				// Add row to root layout view group.
				temp[i] = new GridRow(this, getContext());
				addView(temp[i]);
			}
			// Unlike initViews, market types are read here without a fallback, so marketTypes
			// needs at least one entry per data row.
			temp[i].bind(config.gridData[i + 1][stockNameIndex],
					config.gridData[i + 1][newPriceIndex],
					config.gridData[i + 1][stockCodeIndex],
					config.marketTypes[i],
					config.gridData[i + 1][upDownIndex],
					config.gridData[i + 1][upDownPercentIndex]);
			temp[i].setWidth(1);
		}

		// Delete rows in source array which are not existed in new array.
		if (temp.length < rows.length) {
			// Old rows beyond the new count are removed from the layout from the end, for example
			// rows[4] and then rows[3] when shrinking from 5 to 3.
			for (int i = (rows.length - 1); i > (temp.length - 1); i--) {
				removeView(rows[i]);
			}
		}

		rows = temp;

		// Notify parent layout to re-layout.
		refreshLayout();
	}

	@Override
	public void initViews() {

		// These are the default column positions, used until a reply supplies its own indices:
		// name 0, change percent 1, price 2, change 3, amount 4, code 5.
		newPriceIndex = 2;
		stockNameIndex = 0;
		stockCodeIndex = 5;
		upDownIndex = 3;
		upDownPercentIndex = 1;
		totalMinIndex = 4;

		setPadding(0, 0, 0, 0);
		setOrientation(HORIZONTAL);

		config.gridData = this.helper.marketInfo.grid;
		// This keeps a reference to marketInfo's array, whereas refreshView stores a clone.
		config.marketTypes = this.helper.marketInfo.marketTypes;

		// Keep stock code index within the column count.
		if (config.gridData != null && config.gridData.length > 0) {
			// With a five-column grid, the code index drops from 5 to 4, the last column.
			if (stockCodeIndex >= config.gridData[0].length) {
				stockCodeIndex = config.gridData[0].length - 1;
			}
		}

		rows = new GridRow[config.gridData.length - 1];

		// Create grid rows.
		for (int i = 1; i < config.gridData.length; i++) {
			rows[i - 1] = new GridRow(this, getContext());
			// Market type i-1 is used only while i is below marketTypes.length - 1, so with 4
			// types rows 1 and 2 get types 0 and 1, and later rows get "0".
			rows[i - 1].bind(config.gridData[i][stockNameIndex],
					config.gridData[i][newPriceIndex],
					config.gridData[i][stockCodeIndex],
					i >= config.marketTypes.length - 1 ? "0"
							: config.marketTypes[i - 1],
					config.gridData[i][upDownIndex],
					config.gridData[i][upDownPercentIndex]);
			rows[i - 1].setWidth(1);
			addView(rows[i - 1]);
		}

		setBackgroundResource(AppUtil.getResId(getContext(), "tzt_zhishubg"));
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				this.height));
	}
}
