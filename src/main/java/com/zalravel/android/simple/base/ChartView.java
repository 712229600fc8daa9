/*
 * Draws and drives an intraday quote chart on a FormBase. computeLayout cuts bounds into the
 * price, volume and level-2 areas that every draw method reads, and it runs again when the size
 * changes or the first frame comes. The labels, sessionTimes, sessionMinutes and textSize, filled
 * by subclasses from the data, place the grid lines and time labels. Touch events record a drag
 * that isMoveStarted and isLongPressed read. startAutoRefresh and cancel share autoRefreshTask: a
 * posted task only keeps running while it is still the stored one.
 */
package com.zalravel.android.simple.base;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.tool.Painter;

/**
 * Base of the drawn quote charts (the minute chart): the chart's areas (price, volume and level-2
 * areas under a title row, the time axis under the lowest), the axis labels, the minute data's
 * common values (prices in 10^-precision, the day's range, the sessions), the cursor, the side
 * menu's state, the pen (textMeasure), the drag gesture and the automatic refresh of the page.
 * <p>
 * axisLabels: 0-4 the price axis from the top (upper bound, half way, previous close, half way,
 * lower bound), 5-7 the volume axis (largest, half, 0), 8-10 the level-2 axis.
 */
public class ChartView extends FormBase {

	/** The page's config under the name the charts use (formId the page type, caption). */
	public PageConfig gridState;
	/** The view the chart was opened in, and the page it is part of (null when it is a page of its own). */
	public View host;
	public BasePage basePage;
	/** The pen the chart draws with (the form's painter). */
	public Painter textMeasure;
	/** The whole area, the price, volume and level-2 areas, and the side menu's areas (show, hide, panel). */
	public PageConfig bounds;
	public PageConfig priceRect;
	public PageConfig volumeRect;
	public PageConfig level2Rect;
	public PageConfig[] menuRects;
	/** The quote fields the chart's panel asks for. */
	public int[] StockItem;
	/** 0 shows volume under the prices, 1 the level-2 line. */
	public int lastCode;
	/** Whether the side menu is open; chartMode its tab count (0 before data), subMode its tab (-1 none yet). */
	public boolean menuActive;
	public int chartMode;
	public int subMode = -1;
	/** The task that refreshes the page (startAutoRefresh), null when none runs. */
	public Runnable autoRefreshTask;
	/** The minutes held, the minutes of a day (MaxCount) and the first minute the next request asks for. */
	public int itemCount;
	public int textSize;
	public int requestStart;
	/** Set to ask for the whole day again from minute 0. */
	public boolean forceReload;
	/** The decimals of the prices and the volume kind of the quote. */
	public int precision;
	public int volumeDigits;
	/** The day's values (in 10^-precision) and the largest minute volume. */
	public long prevClose;
	public long openPrice;
	public long highPrice;
	public long lowPrice;
	public long maxVolume;
	/** The top and bottom prices of the price area. */
	public long upperPrice;
	public long lowerPrice;
	public int quoteMarketType;
	public int level2Count;
	/** The trading sessions as "HH:MM" start and end pairs, and each session's minutes. */
	public String[] sessionTimes;
	public int[] sessionMinutes;
	public String[] axisLabels = new String[11];
	/** The cursor's minute and position (cursorY -1 hides the horizontal line). */
	public int cursorIndex;
	public int cursorX;
	public int cursorY = -1;
	/** The values shown for the cursor's minute (labels row, values row) and their colours. */
	public String[][] tableData;
	public int[] colors;
	public int lineColor = 0xffc8c8c8;
	public int upColor = AppUtil.upColor;
	public int downColor = AppUtil.downColor;
	public int flatColor = 0xffffffff;
	public int volumeUpColor = AppUtil.upColor;
	public int volumeDownColor = AppUtil.downColor;
	public int avgLineColor = 0xffffcc00;
	/** Where the drawing is shifted to. */
	public int offsetX;
	public int offsetY;
	/** The drag since the finger went down, and whether it counts as one. */
	public int deltaX;
	public int deltaY;
	public boolean dragging;
	public int frameCounter;
	public boolean refreshing;
	public int refreshFlag;
	/**
	 * Set only on ACTION_DOWN; later events of the gesture measure their drag from these.
	 */
	private long touchDownTime;
	private int touchX;
	private int touchY;

	public ChartView(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, config, pageType, false);
		// Only the first chart created sets the shared application context.
		if (AppState.appContext == null)
			AppState.appContext = activity.getApplicationContext();
		gridState = pageConfig;
		host = parent;
		textMeasure = painter;
		setBackgroundColor(0xff000000);
		// The labels start as empty strings, so drawAxis skips them instead of drawing null.
		clearLabels();
	}

	// ----- data and requests -----

	/** Opening the page loads it. */
	@Override
	public void sendRequest(boolean show) {
		// The show flag is ignored: opening always calls reload(false).
		reload(false);
	}

	/** The chart's request: its own fields (pages override it). */
	public byte[] createRequest(RequestPacket packet) {
		return null;
	}

	@Override
	public byte[] buildRequest(RequestPacket packet) {
		// The form's request building is routed to createRequest, which the base chart answers
		// with null.
		return createRequest(packet);
	}

	/** The contact request (10116) of the page code. */
	public byte[] buildLinkRequest(RequestPacket packet, String pageCode) {
		// The packet is cleared first, so it carries only the ContactID field.
		packet.reset();
		packet.put("ContactID", pageCode);
		return null;
	}

	/** The contact reply is in: the chart is no longer loading. */
	public void handleLinkResponse(RequestPacket packet) {
		loading = false;
		repaint();
	}

	/** The first reply of a fresh load: the pages linked to the chart get it too (linkRequest). */
	public void onFirstData(RequestPacket packet) {
		linkRequest(packet);
	}

	/** Hands a first reply on to the linked pages; charts with such pages override it. */
	public void linkRequest(RequestPacket packet) {
	}

	/** A reply was read: the loading ends and the chart draws again. */
	public void afterResponse(RequestPacket packet) {
		// Both flags are cleared before the repaint, so the redraw no longer shows the chart as
		// loading.
		loading = false;
		refreshing = false;
		repaint();
	}

	/** The stock changed: the chart asks for it (pages reset their data first). */
	public void reloadStock() {
		requestData(false);
	}

	/** The page is asked to load again (background: without progress). */
	public void reload(boolean background) {
		refreshing = true;
	}

	/** Refreshes the page every period seconds (its data in the background) until it is closed. */
	public void startAutoRefresh(final ChartView page, int period) {
		// A period of zero or less becomes one second; the multiply is done in long, so a period
		// of 5 gives 5000 ms.
		final long delay = Math.max(1, period) * 1000L;
		// Posting to the main looper makes requestData run on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		autoRefreshTask = new Runnable() {
			public void run() {
				// After cancel nulls the field, or another startAutoRefresh replaces the task, the
				// old task returns here without requesting or posting again, so only one chain
				// runs.
				if (autoRefreshTask != this)
					return;
				page.requestData(true);
				// The task posts itself again, keeping the same period.
				handler.postDelayed(this, delay);
			}
		};
		// The first refresh comes after one full period, not at once.
		handler.postDelayed(autoRefreshTask, delay);
	}

	/** Closing the page ends its refreshing. */
	@Override
	public void cancel() {
		// Nulled before super.cancel, so the pending task ends at its next run.
		autoRefreshTask = null;
		super.cancel();
	}

	/** The area (and the stock) changed: the chart lays out again; pages reload for a new stock. */
	public void updateBounds(PageConfig config, String code) {
		if (config != null)
			bounds = config;
		computeLayout();
		repaint();
	}

	/** A key for the chart; false when it is not the chart's. */
	public boolean onKey(int keyCode) {
		return false;
	}

	public boolean isKeyConsumed(int keyCode) {
		return false;
	}

	// ----- layout -----

	/** Sets up the chart's colours, labels and areas. */
	public void initChart() {
		upColor = AppUtil.upColor;
		downColor = AppUtil.downColor;
		volumeUpColor = upColor;
		volumeDownColor = downColor;
		clearLabels();
	}

	/**
	 * Lays out the areas in bounds (the view's size): a title row, the price area (two thirds), the
	 * volume area (the level-2 area is the same) and the time axis under it. Pages 1605 and 1627
	 * have no volume area.
	 */
	public void computeLayout() {
		// Before the view is measured its size is 0, so the page's size is used instead.
		int width = getWidth() > 0 ? getWidth() : getPageWidth();
		int height = getHeight() > 0 ? getHeight() : getPageHeight();
		if (bounds == null || bounds.width() <= 0 || bounds.height() <= 0)
			bounds = new PageConfig(0, 0, Math.max(width, 0), Math.max(height, 0));
		// One text row plus 4 pixels is held back above for the title row and below for the time
		// axis.
		int font = getFontHeight() + 4;
		int top = bounds.top + font;
		int bottom = bounds.bottom - font;
		if (gridState.formId == 1605 || gridState.formId == 1627) {
			// Math.max keeps the price area from being inverted when the view is shorter than the
			// two rows; the volume area is a zero-height strip at its bottom, so code that reads
			// it still gets an area.
			priceRect = new PageConfig(bounds.left, top, bounds.right, Math.max(top, bottom));
			volumeRect = new PageConfig(bounds.left, priceRect.bottom, bounds.right, priceRect.bottom);
		} else {
			// Example: bounds 0-300 with a row of 20 give top 20, bottom 280, split 20 + 260 * 2 /
			// 3 = 193; the price area is 20-193 and the volume area 213-280, one row lower for the
			// volume axis.
			int split = top + Math.max(0, bottom - top) * 2 / 3;
			priceRect = new PageConfig(bounds.left, top, bounds.right, split);
			// When bottom is above split, top and bottom both become split, leaving a zero-height
			// area rather than an inverted one.
			volumeRect = new PageConfig(bounds.left, Math.min(split + font, Math.max(bottom, split)), bounds.right, Math.max(bottom, split));
		}
		// A separate copy, so changing one area later does not move the other.
		level2Rect = new PageConfig(volumeRect.left, volumeRect.top, volumeRect.right, volumeRect.bottom);
	}

	/** The layout is made again (the side menu's areas too). */
	public void resetLayout() {
		// Menu areas from the old size are dropped; until they are set again drawTitleBar runs its
		// row to the area's right edge.
		menuRects = null;
		computeLayout();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bounds = new PageConfig(0, 0, w, h);
		resetLayout();
	}

	/**
	 * The power of ten a range of values is scaled by so that size * 10^i / range keeps its
	 * precision (the least i with size * 10^i at least the range, at most 4).
	 */
	public int getScale(int size, long range) {
		int i = 0;
		// The long cast keeps the product from overflowing; with powersOfTen[i] being 10^i, size
		// 200 and range 50000 return 3 (20000 is short, 200000 is not), and the result never
		// passes 4.
		while (i < 4 && (long) size * AppUtil.powersOfTen[i] < range)
			i++;
		return i;
	}

	public void clearLabels() {
		for (int i = 0; i < axisLabels.length; i++)
			axisLabels[i] = "";
	}

	/** A volume text without decimals when it is long ("12345.67万" is "12345万"). */
	public String shortenVolume(String text) {
		// A null text gives -1 here and is returned as null.
		int dot = text == null ? -1 : text.indexOf('.');
		// Texts of six characters or fewer keep their decimals.
		if (dot < 0 || text.length() <= 6)
			return text;
		char unit = text.charAt(text.length() - 1);
		// A last character that is a digit has no unit, so "1234567.8" becomes "1234567".
		return text.substring(0, dot) + (Character.isDigit(unit) ? "" : String.valueOf(unit));
	}

	// ----- drawing -----

	public void repaint() {
		// invalidate only schedules onDraw; the chart is drawn on the next frame.
		invalidate();
	}

	public int getFontHeight() {
		return textMeasure.getFontHeight();
	}

	/** The size the side menu's buttons are made from: the shorter side of the chart. */
	public int getBaseSize() {
		return Math.min(bounds.width(), bounds.height());
	}

	/** The height of the side menu's tab row text. */
	public int getMenuTitleHeight() {
		return getFontHeight();
	}

	/** Gets the pen ready for a frame: lays out when the size changed and fills the background. */
	public void prepareDraw(boolean clear) {
		// Lays out again on the first frame, or when the view's size no longer matches bounds.
		if (priceRect == null || bounds == null || bounds.width() != getWidth() || bounds.height() != getHeight()) {
			bounds = new PageConfig(0, 0, getWidth(), getHeight());
			resetLayout();
		}
		// Outside a drawing pass the painter may have no canvas, and then nothing is filled.
		if (clear && textMeasure.getCanvas() != null)
			textMeasure.getCanvas().drawColor(0xff000000);
		// The pen is left in text mode; line drawing must call setLineMode first.
		setTextMode();
	}

	/** Lines: one pixel, no smoothing. */
	public void setLineMode() {
		textMeasure.paint.setStyle(Paint.Style.STROKE);
		textMeasure.setStrokeWidth(1);
		textMeasure.setAntiAlias(false);
	}

	/** Text: filled, smoothed, the page's font size. */
	public void setTextMode() {
		textMeasure.paint.setStyle(Paint.Style.FILL);
		textMeasure.setStrokeWidth(0);
		textMeasure.setAntiAlias(true);
		textMeasure.setTextSize(PageConfig.fontSize());
	}

	/** The frame of the price area with the lines at its quarters and the session boundaries. */
	public void drawPriceGrid(Painter painter, boolean frame) {
		drawGrid(painter, priceRect, 4, frame);
		// textSize is the divisor, so a zero skips the lines. Lines fall at the running total of
		// all sessions but the last, which ends at the right edge: sessions of 120 and 120
		// minutes, textSize 240 and width 480 give one line at left + 240.
		if (sessionMinutes != null && textSize > 0) {
			int minutes = 0;
			for (int i = 0; i < sessionMinutes.length - 1; i++) {
				minutes += sessionMinutes[i];
				int x = priceRect.left + (int) ((long) priceRect.width() * minutes / textSize);
				painter.drawLine(x, priceRect.top, x, priceRect.bottom);
			}
		}
	}

	public void drawVolumeGrid(Painter painter, boolean frame) {
		drawGrid(painter, volumeRect, 2, frame);
	}

	public void drawLevel2Grid(Painter painter, boolean frame) {
		drawGrid(painter, level2Rect, 2, frame);
	}

	private void drawGrid(Painter painter, PageConfig area, int parts, boolean frame) {
		if (area == null)
			return;
		painter.setColor(AppUtil.separatorColor);
		if (frame)
			painter.drawRect(area.left, area.top, area.width() - 1, area.height());
		for (int i = 1; i < parts; i++) {
			// Four parts give the three quarter lines, two give the middle line.
			int y = area.top + area.height() * i / parts;
			painter.drawDashedLine(area.left, y, area.right, y);
		}
	}

	/** The labels 0-4 down the price area, rises in the rise colour, falls in the fall colour. */
	public void drawPriceAxis(Painter painter, PageConfig area, Paint.Align align) {
		// The colours follow labels 0-4: the upper two in the rise colour, the previous close in
		// lineColor, the lower two in the fall colour.
		int[] labelColors = { AppUtil.riseColor, AppUtil.riseColor, lineColor, AppUtil.fallColor, AppUtil.fallColor };
		drawAxis(painter, area, align, 0, 5, labelColors);
	}

	public void drawVolumeAxis(Painter painter, PageConfig area, Paint.Align align) {
		drawAxis(painter, area, align, 5, 3, null);
	}

	public void drawLevel2Axis(Painter painter, PageConfig area, Paint.Align align) {
		drawAxis(painter, area, align, 8, 3, null);
	}

	private void drawAxis(Painter painter, PageConfig area, Paint.Align align, int first, int count, int[] labelColors) {
		if (area == null || area.height() <= 0)
			return;
		int font = getFontHeight();
		int x = align == Paint.Align.RIGHT ? area.right - 2 : area.left + 2;
		for (int i = 0; i < count; i++) {
			String text = axisLabels[first + i];
			if (AppUtil.isEmpty(text))
				continue;
			// Labels are spread evenly from top to bottom: five labels over a height of 200 sit at
			// 0, 50, 100, 150 and 200 from the top.
			int y = area.top + area.height() * i / (count - 1);
			// the top label hangs under the line, the others stand on it
			y = i == 0 ? y + font : y - 1;
			painter.setColor(labelColors != null ? labelColors[i] : lineColor);
			painter.drawText(text, x, y, align);
		}
	}

	/** The session times under the area: the first start at x, the session boundaries, the last end. */
	public void drawTimeAxis(Painter painter, PageConfig area, int x) {
		if (area == null || sessionTimes == null || sessionTimes.length < 2 || sessionMinutes == null || textSize <= 0)
			return;
		int y = area.bottom + getFontHeight();
		painter.setColor(lineColor);
		painter.drawText(sessionTimes[0], x, y, Paint.Align.LEFT);
		int minutes = 0;
		// sessionTimes holds start and end pairs, so boundary i joins the end of session i and the
		// start of session i + 1 at one x, as "11:30/13:00"; the second condition keeps index i *
		// 2 + 2 inside the array.
		for (int i = 0; i < sessionMinutes.length - 1 && i * 2 + 2 < sessionTimes.length; i++) {
			minutes += sessionMinutes[i];
			int at = x + (int) ((long) area.width() * minutes / textSize);
			painter.drawText(sessionTimes[i * 2 + 1] + "/" + sessionTimes[i * 2 + 2], at, y, Paint.Align.CENTER);
		}
		// The last end is right-aligned to the area's edge, whatever x was.
		painter.drawText(sessionTimes[sessionTimes.length - 1], area.right, y, Paint.Align.RIGHT);
	}

	/** The cursor's values along the title row above the area: time, price, change and ratio; the row ends where the open quote panel begins. */
	public void drawTitleBar(Painter painter, PageConfig area, String[][] table, String title) {
		if (table == null || area == null)
			return;
		// The baseline sits three pixels above the area, putting the text in the title row.
		int y = area.top - 3;
		int x = area.left + 2;
		if (AppUtil.isEmpty(title)) // the phone's frame has no title bar: the page's title (the stock's name and code) leads the row
			title = getTitleText();
		String row = AppUtil.isEmpty(title) ? "" : title + " ";
		for (int i = 0; i < 5 && i < table[1].length; i++)
			row += table[1][i] == null ? "" : table[1][i] + "  ";
		// The size is saved to be restored at the end; the room ends at the open panel's left edge
		// (menuRects[2]) or else at the area's right.
		int size = (int) painter.paint.getTextSize(), room = (menuActive && menuRects != null && menuRects[2] != null ? menuRects[2].left : area.right) - x;
		for (int fit = size; fit > 1 && painter.textWidth(row.trim()) > room; fit--) // too wide for the room: a smaller text, measured again at each size (widths don't scale with it)
			painter.setTextSize(fit - 1);
		if (!AppUtil.isEmpty(title)) {
			painter.setColor(lineColor);
			painter.drawText(title, x, y, Paint.Align.LEFT);
			x += painter.textWidth(title + " ");
		}
		for (int i = 0; i < 5 && i < table[1].length; i++) {
			if (table[1][i] == null)
				continue;
			painter.setColor(colors != null && i < colors.length ? colors[i] : lineColor);
			String text = table[1][i];
			painter.drawText(text, x, y, Paint.Align.LEFT);
			x += painter.textWidth(text + "  ");
		}
		// Restoring the size keeps later text from being drawn in the shrunken size.
		painter.setTextSize(size);
	}

	/** The box of the cursor's values (label and value of the first eight columns), on the right when right is set. */
	public void drawCursorTip(Painter painter, PageConfig area, PageConfig lower, String[][] table, boolean right) {
		if (table == null || area == null)
			return;
		int rows = Math.min(8, table[0].length);
		int font = getFontHeight() + 2;
		// The width comes from a wide sample label and value, so the box keeps one width as the
		// values change.
		int width = painter.textWidth("涨跌 000000.00") + 6;
		int left = right ? area.right - width : area.left;
		// The 0xcc alpha leaves the chart faintly visible under the box.
		painter.fillRect(left, area.top, left + width, area.top + font * rows + 4, 0xcc000000);
		for (int i = 0; i < rows; i++) {
			int y = area.top + font * (i + 1);
			painter.setColor(lineColor);
			painter.drawText(table[0][i], left + 3, y, Paint.Align.LEFT);
			painter.setColor(colors != null && i < colors.length ? colors[i] : lineColor);
			painter.drawText(table[1][i] == null ? "" : table[1][i], left + width - 3, y, Paint.Align.RIGHT);
		}
		// When the lower area reaches further down, the vertical line runs through both areas.
		drawCursorLine(painter, lower != null && lower.bottom > area.bottom ? new PageConfig(area.left, area.top, area.right, lower.bottom) : area);
	}

	/** The cursor's vertical line through the area and, within the price area, its horizontal line. */
	public void drawCursorLine(Painter painter, PageConfig area) {
		if (area == null)
			return;
		painter.setColor(lineColor);
		painter.drawLine(cursorX + offsetX, area.top, cursorX + offsetX, area.bottom);
		// The horizontal line is drawn only when cursorY is inside the price area, so -1 hides it.
		if (cursorY >= 0 && priceRect != null && cursorY >= priceRect.top && cursorY <= priceRect.bottom)
			painter.drawLine(area.left, cursorY, area.right, cursorY);
	}

	/** The columns 11-17 of the table (volume, holdings, the level-2 flows) as label and value rows in the area. */
	public void drawInfoTable(Painter painter, PageConfig area, String[][] table) {
		if (table == null || area == null)
			return;
		int font = getFontHeight() + 2;
		int y = area.top + font;
		// Bounded by both rows' lengths; empty labels are skipped without moving y, so the shown
		// rows stay packed.
		for (int i = 11; i < table[0].length && i < table[1].length; i++) {
			if (AppUtil.isEmpty(table[0][i]))
				continue;
			painter.setColor(lineColor);
			painter.drawText(table[0][i], area.left + 3, y, Paint.Align.LEFT);
			painter.setColor(colors != null && i < colors.length ? colors[i] : lineColor);
			painter.drawText(table[1][i] == null ? "" : table[1][i], area.left + 3 + painter.textWidth(table[0][i] + " "), y, Paint.Align.LEFT);
			y += font;
		}
	}

	// ----- touch -----

	/** Keeps the drag of the gesture (deltaX, deltaY) and when the finger went down. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps the rest of the gesture coming to this view, which Android sends
		// only when the down event is taken.
		super.onTouchEvent(event);
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownTime = SystemClock.uptimeMillis();
			touchX = x;
			touchY = y;
			deltaX = 0;
			deltaY = 0;
		} else {
			// For move and up events the drag is measured from the down point.
			deltaX = x - touchX;
			deltaY = y - touchY;
		}
		return true;
	}

	/** The finger moved further than a tap may. */
	public boolean isMoveStarted() {
		// More than 10 pixels on either axis: a drag of (8, 12) counts, one of (8, 9) does not.
		return Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10;
	}

	/** The finger has been down long enough for a long press. */
	public boolean isLongPressed() {
		// Measured from the last down event against the system's long-press timeout.
		return SystemClock.uptimeMillis() - touchDownTime >= android.view.ViewConfiguration.getLongPressTimeout();
	}

	/** A vertical swipe over the chart loads it again. */
	public void onVerticalSwipe() {
		requestData(false);
	}
	/** How the chart is shown: 2 beside the quote panel with its tabs (the phone's chart page), else alone. */
	public int displayMode = 2;
	// -- end of members --
}
