/*
 * Holds the landscape minute chart's state in short-named fields and maps ChartView's framework
 * calls onto short-named methods that the chart overrides. Most data hooks here are empty or only
 * clear the loading flags. Layout goes through d, which hands n to ChartView's computeLayout and
 * reads the resulting areas back into n, W and Z. Every drawing helper first calls sync, which
 * copies the chart's fields into ChartView's drawing fields, so ChartView always draws with the
 * values the chart last set.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ChartView;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.Painter;

/**
 * Base of the landscape minute chart (TrendLandScapeView): the chart's state and calls under the
 * short names the chart uses. The drawing of the grids, axes, titles and cursor is ChartView's;
 * the short-named calls hand the chart's values to it first (sync). The framework's calls
 * (buildRequest, onResponse, requestData, reload, updateView ...) go on to the short-named ones.
 */
public class BaseTrendView extends ChartView {

	/** The page type (c) and caption (a) of the chart. */
	public static class PageInfo {
		/**
		 * Set from the constructor's pageType; d passes it to the grid state as the form id before
		 * each layout.
		 */
		public int c;
		public String a = "";
	}

	/**
	 * A single PageInfo that is never replaced, so code that holds e always sees the current
	 * values.
	 */
	public final PageInfo e = new PageInfo();
	/** The view the chart is in, its pen, the drawing buffer and its canvas. */
	public View g;
	public Painter i;
	public Bitmap bufferBitmap;
	public Canvas b;
	/** The host of the activity and the quote header above the chart. */
	public LandscapeHost O;
	public TrendLandScapeHeader N;
	/** The stock (code, name, market). */
	public String Q = "";
	public String z = "";
	public int P;
	/** The whole area, price area, volume area and the side panel's areas. */
	public PageConfig n;
	public PageConfig W;
	public PageConfig Z;
	public PageConfig[] aR;
	/** First minute of the next request, minutes of the day (MaxCount), minutes held. */
	public int ab;
	public int ad;
	public int ae;
	public boolean V;
	/** Volume kind and price decimals; the level-2 count. */
	public int af;
	public int ag;
	public int ah;
	/** Previous close, open, largest volume, high, low, top and bottom of the price axis. */
	public long ai;
	public long aj;
	public long ak;
	public long al;
	public long am;
	public long an;
	public long ao;
	/** The sessions ("HH:MM" pairs) and their minutes; the axis labels (ChartView's array). */
	public String[] aq;
	public int[] segmentMinutes;
	/**
	 * Points at ChartView's own array rather than a copy, so writes through ar land in the labels
	 * ChartView draws.
	 */
	public String[] ar = axisLabels;
	/** The cursor's values table and its colours; the cursor's minute, x and y. */
	public String[][] at;
	public int[] au;
	public int aw;
	public int ax;
	/**
	 * Starts at -1; sync passes it straight to ChartView's cursorY.
	 */
	public int ay = -1;
	/** The quote fields of the panel; volume (0) or level-2 (1) under the prices. */
	public int[] av;
	public int R;
	/** Side panel: open, tab count, tab. */
	public boolean aA;
	public int az;
	/**
	 * Starts at -1, so no tab is selected until one is set.
	 */
	public int aB = -1;
	/** Drawing offsets. */
	public int aO;
	public int aP;
	/** Colours: text, rise, fall, flat, average line, volume rise and fall. */
	public int aS = lineColor;
	public int aH = upColor;
	public int aG = downColor;
	public int aI = flatColor;
	public int aC = avgLineColor;
	public int aD = volumeUpColor;
	public int aE = volumeDownColor;
	/** Loading, refreshing, the layout flag, the drag and its distances, frames drawn. */
	public boolean B;
	public boolean H;
	public int G;
	public boolean x;
	public int u;
	public int dragX;
	public int frameCount;

	/**
	 * Keeps the parent view, the text pen, the host and the page type in the short-named fields
	 * before any layout runs.
	 */
	public BaseTrendView(Activity activity, View parent, int pageType, PageConfig config, LandscapeHost host) {
		super(activity, parent, pageType, config);
		g = parent;
		i = textMeasure;
		O = host;
		e.c = pageType;
	}

	/** Hands the chart's values to ChartView's drawing. */
	private void sync() {
		// sync copies these fields on every drawing call, so a value set directly on ChartView's
		// fields is overwritten by the chart's own field on the next draw.
		bounds = n;
		priceRect = W;
		volumeRect = Z;
		sessionTimes = aq;
		sessionMinutes = segmentMinutes;
		textSize = ad;
		colors = au;
		lineColor = aS;
		cursorX = ax;
		cursorY = ay;
		offsetX = aO;
		offsetY = aP;
	}

	// ----- the framework's calls -----

	@Override
	public byte[] createRequest(RequestPacket packet) {
		// The framework's request goes to a(packet), which returns null here until the chart fills
		// it.
		return a(packet);
	}

	@Override
	public void onResponse(RequestPacket packet) {
		b(packet);
	}

	@Override
	public void requestData(boolean background) {
		// d calls super.requestData rather than requestData; going through the override would loop
		// requestData, d, requestData without end.
		d(background);
	}

	@Override
	public void reload(boolean background) {
		// Reload only marks the chart as refreshing (H) here; the chart's c(boolean) does the
		// loading.
		c(background);
	}

	@Override
	public void updateView() {
		t();
	}

	@Override
	public void reloadStock() {
		w();
	}

	@Override
	public void updateBounds(PageConfig config, String code) {
		// The code argument is handed on, but a(config, code) here never reads it.
		a(config, code);
	}

	/** The layout shows the chart again: it loads (c). */
	@Override
	public void refreshPage(boolean first) {
		c(first);
	}

	@Override
	public void linkRequest(RequestPacket packet) {
		e(packet);
	}

	@Override
	public boolean onKey(int keyCode) {
		return a(keyCode);
	}

	@Override
	public boolean isKeyConsumed(int keyCode) {
		return c(keyCode);
	}

	/** Keeps the drag of the gesture in dragX and u. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ChartView handles the gesture first; its drag distances are then copied so the chart can
		// read them as dragX and u.
		boolean handled = super.onTouchEvent(event);
		dragX = deltaX;
		u = deltaY;
		return handled;
	}

	// ----- data and requests -----

	/** The chart's request fields (the chart fills them). */
	public byte[] a(RequestPacket packet) {
		// Returns null until the chart overrides it.
		return null;
	}

	public byte[] a(RequestPacket packet, String pageCode) {
		// Builds the request for the linked page given by pageCode through ChartView.
		return buildLinkRequest(packet, pageCode);
	}

	/** A reply (the chart reads it). */
	public void b(RequestPacket packet) {
	}

	/** Asks for the chart's data. */
	public void d(boolean background) {
		// Calls super explicitly, so the framework fetch runs without coming back through
		// requestData and d again.
		super.requestData(background);
	}

	/** The page loads again. */
	public void c(boolean background) {
		// Sets only the refreshing flag; t or c(packet) clears it when data is in.
		H = true;
	}

	/** The data changed: loading and refreshing end. */
	public void t() {
		// Clears both flags without redrawing; the reply paths g and c(packet) also redraw.
		B = false;
		H = false;
	}

	/** The stock changed: the chart asks for it again. */
	public void w() {
		d(false);
	}

	/** The area (and stock) changed: lays out again and redraws. */
	public void a(PageConfig config, String code) {
		// A null config keeps the current area, so the layout reruns on the old bounds. For
		// example, a(null, code) only lays out and redraws.
		if (config != null)
			n = config;
		// L comes before c because drawing uses W and Z, which the layout rebuilds.
		L();
		c();
	}

	/** The first reply of a load goes to the pages linked to the chart (e). */
	public void f(RequestPacket packet) {
		onFirstData(packet);
	}

	public void e(RequestPacket packet) {
	}

	/** The contact reply is in. */
	public void g(RequestPacket packet) {
		// Only the loading flag ends here; H stays as it was.
		B = false;
		c();
	}

	/** A reply was read. */
	public void c(RequestPacket packet) {
		B = false;
		H = false;
		c();
	}

	/**
	 * The key hooks report the key as not handled until the chart overrides them.
	 */
	public boolean a(int keyCode) {
		return false;
	}

	public boolean c(int keyCode) {
		return false;
	}

	// ----- layout -----

	/** Sets up the chart's colours. */
	public void s() {
		// initChart may reset ChartView's colours, so the rise and fall colours are read back
		// after it.
		initChart();
		aH = upColor;
		aG = downColor;
		aD = volumeUpColor;
		aE = volumeDownColor;
	}

	/** Lays out the price and volume areas in the whole area n. */
	public void d() {
		// ChartView lays out in its own fields: n goes in as bounds, and the resulting bounds,
		// price area and volume area come back into n, W and Z.
		bounds = n;
		gridState.formId = e.c;
		computeLayout();
		n = bounds;
		W = priceRect;
		Z = volumeRect;
	}

	/** Lays out again, the side panel's areas too. */
	public void L() {
		// Drops the side panel's areas before the common layout runs.
		aR = null;
		d();
	}

	public void O() {
		refreshView();
	}

	public void Q() {
		refreshView();
	}

	/** The drawing buffer (the chart makes it). */
	public void a() {
	}

	public int F() {
		return getPageWidth();
	}

	public int C() {
		return getPageHeight();
	}

	// ----- drawing -----

	/** Draws the chart into the buffer (the chart does it), then shows it. */
	public void P() {
	}

	/**
	 * P draws into the buffer, and invalidate then asks Android to show it on the next frame.
	 */
	public void c() {
		P();
		invalidate();
	}

	/** Gets the pen ready: lays out when the size changed and clears the canvas. */
	public void f(boolean clear) {
		// Lays out again on the first draw (W or n still null) or whenever the view's size no
		// longer matches n. For example, with n at 480x320 and a view of 800x480, n becomes
		// 0,0,800,480 before L runs.
		if (W == null || n == null || n.width() != getWidth() || n.height() != getHeight()) {
			n = new PageConfig(0, 0, getWidth(), getHeight());
			L();
		}
		// Clearing is skipped when the pen has no canvas yet; the clear fills it with opaque
		// black.
		if (clear && i.getCanvas() != null)
			i.getCanvas().drawColor(0xff000000);
		// Always ends in text mode, whether or not a layout or clear happened.
		q();
	}

	public void p() {
		setLineMode();
	}

	public void q() {
		setTextMode();
	}

	public int z() {
		return getFontHeight();
	}

	public int a(int size, long range) {
		return getScale(size, range);
	}

	public void N() {
		clearLabels();
	}

	public String d(String text) {
		return shortenVolume(text);
	}

	public void a(Painter painter, boolean frame) {
		// Each drawing helper syncs first, so a field changed since the last draw, such as the
		// cursor's x, takes effect on this call.
		sync();
		drawPriceGrid(painter, frame);
	}

	public void b(Painter painter, boolean frame) {
		sync();
		drawVolumeGrid(painter, frame);
	}

	public void c(Painter painter, boolean frame) {
		sync();
		drawLevel2Grid(painter, frame);
	}

	public void a(Painter painter, PageConfig area, Paint.Align align) {
		sync();
		drawPriceAxis(painter, area, align);
	}

	public void b(Painter painter, PageConfig area, Paint.Align align) {
		sync();
		drawVolumeAxis(painter, area, align);
	}

	public void c(Painter painter, PageConfig area, Paint.Align align) {
		sync();
		drawLevel2Axis(painter, area, align);
	}

	public void a(Painter painter, PageConfig area, int x) {
		sync();
		drawTimeAxis(painter, area, x);
	}

	public void a(Painter painter, PageConfig area, String[][] table, String title) {
		sync();
		drawTitleBar(painter, area, table, title);
	}

	public void a(Painter painter, PageConfig area, PageConfig lower, String[][] table, boolean right) {
		sync();
		drawCursorTip(painter, area, lower, table, right);
	}

	public void a(Painter painter, PageConfig area, String[][] table) {
		sync();
		drawInfoTable(painter, area, table);
	}

	public void a(Painter painter, PageConfig area) {
		sync();
		drawCursorLine(painter, area);
	}

	// ----- touch and pages -----

	public boolean H() {
		return isMoveStarted();
	}

	public boolean I() {
		return isLongPressed();
	}

	/** A vertical swipe loads the chart again. */
	public void G() {
		// Fetches again, just as a stock change does.
		d(false);
	}

	/** Leaves the page. */
	public void f() {
		goBack();
	}

	public void a(int pageType, boolean toMaxPage) {
		openPage(pageType, toMaxPage);
	}

	public void a(String message, int duration) {
		showToast(message, duration);
	}
}
