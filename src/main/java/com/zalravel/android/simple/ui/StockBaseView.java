/*
 * Runs one request cycle. sendRequest refreshes, requestData binds the view to
 * FormBase.currentCode and sends request 43, and buildRequest fills its fields. The reply then
 * runs handleResponse, which parses quoteValues and redraws, and after it onResponse, which ends
 * the busy state. The stock itself lives in FormBase's static fields (currentCode, stockName,
 * marketNo), which other pages share, while each view keeps its own copy of the code in
 * requestCode to notice a change. Drawing uses the shared painter, which onDraw points at the
 * canvas on each pass.
 */
package com.zalravel.android.simple.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.Painter;

/**
 * Base of the custom-drawn stock detail views (buy/sell queues, ten levels, large-order
 * monitoring, distribution): the stock the view shows (requestCode, following
 * FormBase.currentCode), its base quote from request 43 in quoteValues, the drawing area and the
 * pen. A view without its own table for the current page draws the five-level quote kept here.
 * <p>
 * quoteValues (request 43, the reply's Grid row of 37 numbers, prices in units of 10^-decimals):
 * 0 previous close, 1 open, 2 high, 3 low, 4 last, 5 volume, 6 amount, 7-12 buy one to three
 * (price, volume), 13-18 sell one to three, 19-22 buy four and five, 23-26 sell four and five,
 * 27 current volume, 28 average price, 29 change, 30 change ratio (1/10000), 31 order ratio,
 * 32 order difference, 33 amplitude, 34 turnover ratio, 35 inner volume, 36 outer volume.
 */
public class StockBaseView extends FormBase {

	/** The app's state under the name the stock views use. */
	public AppState controller;
	/** The area the view draws in, the content (which may be taller) and the last laid-out area. */
	public PageConfig viewBounds = new PageConfig(0, 0, 0, 0);
	public PageConfig contentBounds;
	public PageConfig layoutBounds;
	/** The sell and buy halves of the ten-level table (double tap switches), drawn areas only. */
	public PageConfig upperArea;
	public PageConfig lowerArea;
	/** The area of the favourite mark beside the price title; a tap adds or removes the stock. */
	public PageConfig textSize;
	/** The base quote (see the class comment), the levels six to ten and the extra values. */
	public long[] quoteValues = new long[37];
	public long[] orderValues = new long[27];
	public int[][] colorGrid;
	/** The table of the landscape ten-level grid (price, volume rows). */
	public String[][] tradeGrid;
	public int defaultColor = 0xffffffff;
	/** The number of decimals of the prices, as the base-data reply gives it. */
	public int refreshFlag = 2;
	/** The code the view's data is for; a differing FormBase.currentCode reloads the view. */
	public String requestCode;
	/** Data handed to the view by its opener; the stock is bound from the app state when null. */
	public Object extraData;
	public boolean isLoading;
	public boolean isDragging;
	/** Ten-level data is asked for (and shown) until a reply comes without it. */
	public boolean tenLevelEnabled = true;
	public int groupIndex;
	public int pageCount = 1;
	public int pageSize = 10;
	public int pageIndex;
	public int rowSpacing;
	public int lastTouchX;
	public int lastTouchY;
	/** Set when the next draw repaints the whole view. */
	public boolean fullRedraw;
	/** Whether the view's stock is in the self-selected list (the favourite mark). */
	public boolean isFavorite;
	private boolean refreshing;
	private int retries;

	public StockBaseView(Activity activity, View parent, int viewCode, PageConfig config) {
		super(activity, parent, config, viewCode, false);
		controller = AppState.getInstance();
		pageInfo.viewCode = viewCode;
		// setWillNotDraw(false) lets onDraw run for this view.
		setWillNotDraw(false);
		setBackgroundColor(0xff000000);
		// Only a config with a positive width replaces the empty default bounds; onSizeChanged
		// later overwrites them with the real size.
		if (config != null && config.right > config.left)
			viewBounds = new PageConfig(config.left, config.top, config.right, config.bottom);
		painter.setTextSize(PageConfig.fontSize());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The bounds start at the origin, so drawing coordinates are relative to the view.
		viewBounds = new PageConfig(0, 0, w, h);
		updateLayout();
	}

	// ----- the request cycle -----

	/** Opening the page asks for its data. */
	@Override
	public void sendRequest(boolean show) {
		refresh(false);
	}

	/** Sends the request of the page: the base quote (43) for the stock. */
	@Override
	public void requestData(boolean quoteOnly) {
		// Trace: a view showing A when currentCode becomes B takes the else branch, stores B, and
		// reloadState calls requestData again; that call now matches and sends 43 for B. With an
		// empty currentCode, reloadState does not call back, so nothing is sent.
		if (!AppUtil.isEmpty(requestCode) && requestCode.equals(FormBase.currentCode)) {
		} else {
			requestCode = FormBase.currentCode;
			reloadState();
			return;
		}
		// isLoading tells onResponse that there is a busy sign to clear.
		isLoading = true;
		RequestPacket packet = new RequestPacket(43, 0, this);
		// retryRequest sends with quoteOnly true, so its packet is silent.
		packet.silent = quoteOnly;
		packet.send();
	}

	/** The stock changed: the view forgets the old stock's data and asks for the new one's. */
	@Override
	public void reloadState() {
		// The market type comes with the code the app picked (the search page sets both).
		if (FormBase.currentType != 0)
			FormBase.marketNo = FormBase.currentType;
		// Fresh zeroed arrays mean the old stock's numbers are never drawn for the new one while
		// its reply is pending.
		quoteValues = new long[37];
		orderValues = new long[27];
		tradeGrid = null;
		// A new stock gets its one retry again.
		retries = 0;
		initTables();
		// Every caller sets requestCode to currentCode before this point, so this call takes the
		// sending branch of requestData.
		if (!AppUtil.isEmpty(requestCode))
			requestData(false);
	}

	/** The placeholder tables of the page until its reply is in; views override it. */
	public void initTables() {
	}

	@Override
	public byte[] buildRequest(RequestPacket packet) {
		if (packet.requestType == 43) {
			// Resetting first keeps fields from an earlier send out of this one. Only request 43
			// is filled here, and null is returned in every case.
			packet.reset();
			packet.put("StockCode", requestCode);
			// A non-empty AccountIndex asks for the levels six to ten as well.
			packet.put("AccountIndex", tenLevelEnabled ? controller.getAccountIndex() : "");
			// The market number is sent as text.
			packet.put("NewMarketNo", FormBase.marketNo + "");
		}
		return null;
	}

	/** The reply: handleResponse parses it for the page, then the page shows its message (onResponse with the status). */
	@Override
	public void onResponse(RequestPacket packet) {
		// Order matters: the data is parsed and drawn before the busy state ends.
		handleResponse(packet);
		onResponse(packet.errorMsg, packet.errorCode, packet);
	}

	/** A refused or failed request: the page shows the message (onResponse with the action as status). */
	@Override
	public void onRequestError(String message, int action, RequestPacket packet) {
		onResponse(message, action, packet);
	}

	/**
	 * A reply was handled, or the request failed: the page ends its busy state and shows the
	 * message (tag) of a reply that has one; status is the reply's ErrorNo, or the action of a
	 * failed request. Pages override it.
	 */
	public void onResponse(String tag, int status, RequestPacket packet) {
		// The progress is hidden only when this view raised it, so a second call does nothing
		// more.
		if (isLoading)
			showProgress(false, true, 100);
		isLoading = false;
	}

	@Override
	public void handleResponse(RequestPacket packet) {
		// A reply without a usable Grid row leaves the view as it was and does not redraw.
		if (packet.requestType == 43 && parseBaseData(packet))
			onShow(packet);
	}

	/**
	 * Reads the base quote of reply 43: StockName, NewMarketNo, Decimal (price decimals) and the
	 * Grid row of the 37 quote values. False when the reply has no such row.
	 */
	public boolean parseBaseData(RequestPacket packet) {
		String[][] grid = RequestPacket.parseGrid(packet.response.getString("Grid"), 1);
		// The row needs at least 37 cells; extra cells are ignored.
		if (grid == null || grid.length == 0 || grid[0].length < quoteValues.length)
			return false;
		// Values go into a new array first, so one non-numeric cell rejects the whole row and
		// quoteValues keeps its previous data.
		long[] values = new long[quoteValues.length];
		for (int i = 0; i < values.length; i++) {
			try {
				values[i] = Long.parseLong(grid[0][i].trim());
			} catch (NumberFormatException e) {
				return false;
			}
		}
		quoteValues = values;
		String name = packet.response.getString("StockName");
		if (!AppUtil.isEmpty(name))
			FormBase.stockName = name;
		// NewMarketNo is always taken from the reply, even when StockName or Decimal is absent.
		FormBase.marketNo = packet.response.getInt("NewMarketNo");
		String decimals = packet.response.getString("Decimal");
		if (!AppUtil.isEmpty(decimals))
			refreshFlag = AppUtil.parseInt(decimals);
		// Runs last, after stockName and marketNo are updated, because the favourite lookup uses
		// them.
		updateFavoriteState();
		return true;
	}

	/** A reply that could not be used: the request goes once more. */
	public void retryRequest() {
		// The counter is read before it is raised, so only the first call after reloadState sends;
		// later calls only count.
		if (retries++ < 1)
			requestData(true);
	}

	/** The data of a reply is in: the view lays out and draws again. */
	public void onShow(RequestPacket packet) {
		updateTitle();
		updateLayout();
		repaint();
	}

	public void refresh(boolean quoteOnly) {
		super.refresh(quoteOnly);
	}

	@Override
	public void refresh() {
		updateLayout();
		repaint();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** The row count the monitoring request asks for: as many rows as fit the view, at least 10. */
	public int getMaxCount() {
		// Each row takes its height plus 6 pixels. Example: a 600-pixel view with 24-pixel rows
		// gives 600 / 30 = 20. A 200-pixel view gives 6, which is raised to 10, and a row height
		// of 0 also gives 10.
		int rows = getRowHeight() > 0 ? viewBounds.height() / (getRowHeight() + 6) : 0;
		return Math.max(rows, 10);
	}

	/** Clears the page's data (before the base info page, 1099, opens in its place). */
	public void resetView() {
		quoteValues = new long[37];
		colorGrid = null;
	}

	public void openBaseInfo() {
		openPage(1099, false);
	}

	/** Binds the view to the stock the app shows (the code, name and market of the key). */
	public void bindStock(StockBaseView view, StockKey stock) {
		// A null stock leaves the shared fields as they are; the view parameter is not read.
		if (stock == null)
			return;
		FormBase.currentCode = stock.code;
		FormBase.stockCode = stock.code;
		// An empty short name keeps the current stockName until reply 43 brings StockName.
		if (!AppUtil.isEmpty(stock.shortName))
			FormBase.stockName = stock.shortName;
		FormBase.marketNo = stock.market;
	}

	public void updateFavoriteState() {
		isFavorite = controller.isFavorite(new StockKey(FormBase.stockName, FormBase.currentCode, FormBase.marketNo));
	}

	// ----- title and actions -----

	/** The page's title: the stock's name and code. */
	public void updateTitle() {
		// Example: name A and code 123 give "A(123)".
		pageInfo.title = FormBase.stockName + "(" + FormBase.currentCode + ")";
	}

	/** Puts the stock's name in the title bar of the page's group. */
	public void requestQuote() {
		setHeader(pageInfo.title, "", "");
	}

	public void setHeader(String title, String left, String right) {
		setPageTitle(title, left, right);
	}

	public void handleAction(ActionEvent event) {
		handleEvent(event);
	}

	/** The stock the app shows changed (and maybe the area): the view reloads for it. */
	public void onStockChanged(PageConfig bounds, String code) {
		// A null area keeps the current bounds.
		if (bounds != null)
			viewBounds = bounds;
		// Setting requestCode before reloadState makes its requestData call send at once, instead
		// of reloading again.
		requestCode = FormBase.currentCode;
		reloadState();
		updateLayout();
	}

	public void onKeyDown(int keycode) {
		if (keycode == KeyEvent.KEYCODE_BACK)
			goBack();
	}

	/** Passes a key to the view as if pressed. */
	public void sendKey(int keycode) {
		onKeyDown(keycode);
		repaint();
	}

	/** The monitoring rows' colours from their codes (as applyCellColors reads them). */
	public void setRowColors(int[] codes) {
		applyCellColors(codes);
		// rowColors is pointed at pageInfo.cellStates once applyCellColors has run.
		pageInfo.rowColors = pageInfo.cellStates;
	}

	// ----- layout and drawing -----

	public void updateLayout() {
		// Both bounds are set to the view's own area before the scroll range is updated.
		contentBounds = viewBounds;
		layoutBounds = viewBounds;
		updateViewBounds();
	}

	/** The content may be taller than the view: the scroll range follows it. */
	public void updateViewBounds() {
		if (contentBounds != null && viewBounds != null)
			setMinimumHeight(Math.max(0, contentBounds.height()));
	}

	public int getContentWidth() {
		// Falls back to the laid-out width while viewBounds is still empty.
		return viewBounds.width() > 0 ? viewBounds.width() : getWidth();
	}

	public int getContentHeight() {
		return contentBounds != null ? contentBounds.height() : viewBounds.height();
	}

	public int getTextHeight() {
		return painter.getFontHeight();
	}

	public float measureText(String text) {
		return painter.measureText(text, (int) painter.paint.getTextSize());
	}

	public void repaint() {
		invalidate();
	}

	public void setFullRedraw(boolean full) {
		fullRedraw = full;
	}

	public void resetPaint() {
		painter.setTextSize(PageConfig.fontSize());
		painter.setStrokeWidth(1);
		painter.setColor(defaultColor);
	}

	/** Clips the drawing to the view's area; endClip lifts it. */
	public void beginClip() {
		if (painter.canvas != null) {
			painter.canvas.save();
			// save comes before clipRect, so endClip's restore removes the clip again; beginClip
			// and endClip must be called in pairs.
			painter.canvas.clipRect(viewBounds.left, viewBounds.top, viewBounds.right, viewBounds.bottom);
		}
	}

	public void endClip() {
		// The save-count check skips restore when no save is outstanding, because Canvas.restore
		// throws on an unmatched call.
		if (painter.canvas != null && painter.canvas.getSaveCount() > 1)
			painter.canvas.restore();
	}

	public boolean isMoved() {
		// A move of more than 10 pixels in either direction from the touch-down point counts as a
		// drag.
		return dragged || Math.abs(dragX - downX) > 10 || Math.abs(dragY - downY) > 10;
	}

	/** The line under the title bar of the portrait tables. */
	public void drawStatusLine(Painter painter, int y, int x) {
		painter.setColor(0xff2b2b2b);
		painter.drawLine(x, y, getContentWidth(), y);
	}

	/** The header row of the landscape ten-level grid: price and volume over both halves. */
	public void drawHeaderRow(Painter painter, int y, int top, int x, int rowHeight) {
		painter.setColor(defaultColor);
		// The width to the right of x is halved. In each half the price is left-aligned and the
		// volume right-aligned, with a 6-pixel gap on each side of the middle.
		int half = (getContentWidth() - x) / 2;
		painter.drawText("价格", x, y, Paint.Align.LEFT);
		painter.drawText("数量", x + half - 6, y, Paint.Align.RIGHT);
		painter.drawText("价格", x + half + 6, y, Paint.Align.LEFT);
		painter.drawText("数量", getContentWidth() - 6, y, Paint.Align.RIGHT);
	}

	/**
	 * Draws the price title (last price, change, change ratio in the colour), with the
	 * favourite mark at its right, at x and the baseline y. Returns the gap left under the
	 * title and the baseline of its last line.
	 */
	public int[] drawPriceTitle(Painter painter, String price, String change, String ratio, int color, int x, int y,
			int size) {
		int old = (int) painter.paint.getTextSize();
		// Trace: with the pen at 16, size 24 and a text height of 18, the baseline is y + 24. The
		// price is drawn at size 24, the change at 16, and the return is {6, y + 24}.
		int baseline = y + Math.max(getTextHeight(), size);
		painter.setTextSize(Math.max(old, size));
		painter.setColor(color);
		painter.drawText(price, x, baseline, Paint.Align.LEFT);
		// The width is measured with a trailing space at the larger size, so the change starts one
		// space after the price.
		int width = (int) painter.measureText(price + " ", Math.max(old, size));
		painter.setTextSize(old);
		painter.drawText(change + "  " + ratio, x + width, baseline, Paint.Align.LEFT);
		String mark = isFavorite ? "-自选" : "+自选";
		int markWidth = (int) measureText(mark);
		int right = getContentWidth() - 6;
		painter.setColor(defaultColor);
		painter.drawText(mark, right, baseline, Paint.Align.RIGHT);
		// Stores the mark's tap area, from one text height above the baseline to 6 pixels below
		// it.
		textSize = new PageConfig(right - markWidth, baseline - getTextHeight(), right, baseline + 6);
		return new int[] { Math.max(0, size - getTextHeight()), baseline };
	}

	/** Draws the five-level quote of quoteValues (the pages without a table of their own). */
	public void onDraw(Canvas canvas) {
		painter.setCanvas(canvas);
		resetPaint();
		// Index pairs into quoteValues (price, volume), ordered from sell five down to sell one
		// and then buy one to buy five, matching labels.
		int[][] levels = { { 25, 26 }, { 23, 24 }, { 17, 18 }, { 15, 16 }, { 13, 14 }, { 7, 8 }, { 9, 10 },
				{ 11, 12 }, { 19, 20 }, { 21, 22 } };
		String[] labels = { "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五" };
		int step = getTextHeight() + 6;
		// Rows start one step down and move up by the scroll offset.
		int y = step - getScrollOffset();
		for (int i = 0; i < levels.length; i++) {
			painter.setColor(defaultColor);
			painter.drawText(labels[i], 6, y, Paint.Align.LEFT);
			long price = quoteValues[levels[i][0]];
			// The colour compares each price with the previous close at index 0.
			painter.setColor(AppUtil.priceColor(price, quoteValues[0]));
			painter.drawText(AppUtil.formatPrice(price, false, true, refreshFlag, FormBase.marketNo),
					getContentWidth() * 3 / 5, y, Paint.Align.RIGHT);
			painter.setColor(0xffffaa00);
			// The volume is integer-divided by 100 before it is shown.
			painter.drawText(Long.toString(quoteValues[levels[i][1]] / 100), getContentWidth() - 6, y,
					Paint.Align.RIGHT);
			y += step;
		}
	}
	// ----- the fund-flow charts (FundFlowView, 1996-1999) -----

	/** The page's state under the name the fund-flow charts use: the reply's grid and the viewCode. */
	public PageConfig chart = pageInfo;
	/** The area the fund-flow charts draw in: the view itself (its width and height). */
	public View NPButtonDialog = this;
	/** Set while the view draws. */
	public boolean drawing;

	/** Another name of getScrollOffset: how far the content is scrolled up. */
	public int getTopSpace() {
		return getScrollOffset();
	}

	/** Another name of updateLayout. */
	public void resetLayout() {
		updateLayout();
	}

	public void setDrawing(boolean drawing) {
		this.drawing = drawing;
	}

	/** Whether the view is off the screen (its replies are then dropped). */
	public boolean isHidden() {
		// isShown is also false when an ancestor is hidden.
		return !isShown();
	}

	/** The view takes the stock the app shows, forgets its data and asks again (reloadState). */
	public void reload() {
		// The same order as onStockChanged: the code is set first, so reloadState sends at once.
		requestCode = FormBase.currentCode;
		reloadState();
	}

	/** The page came on show (true) or went off it (onVisibilityChanged). */
	public void onShow(boolean show) {
		onVisibilityChanged(show);
	}

	/** A reply was handled (onResponse with its message); the views that list it override it. */
	public void handlePacket(RequestPacket packet) {
	}

	/** Shows the tip for the view (showTips). */
	public void showTip(View view, String message) {
		// The view argument is not used; the tip goes through showTips with 0.
		showTips(message, 0);
	}
	// -- end of members --
}
