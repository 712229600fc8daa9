/*
 * Base view for forms that paint themselves. The constructor sizes gridLayout to the page, and
 * onSizeChanged and layoutColumns rebuild the content and clip rectangles, from which
 * updateScrollBounds derives the scroll limits. A drag's offsets and gestureMode feed scrollTo(-1,
 * -1), which clamps the position to those limits. onAttachedToWindow runs attach and onDataLoaded
 * once per instance, while most request, reply and navigation hooks are empty for subclasses to
 * fill. Many fields and methods are only further names for pageConfig, painter and existing calls.
 */
package com.zalravel.android.simple.base;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.Toast;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.tool.Painter;
import com.zalravel.android.simple.ui.HeaderListener;
import com.zalravel.android.simple.ui.ItemListener;

/**
 * Base of the custom-drawn forms (grids, quote lists, charts): a page that paints its content
 * itself with a Painter inside its layout rectangle, scrolls it by touch drags, and starts its
 * first request when it is put on screen.
 */
public class FormBase extends BasePage {

	/** The form on screen last. */
	public static FormBase currentForm;

	/** The area the form draws in, the scrolled content's bounds and the clip of the columns. */
	public Rect gridLayout;
	public Rect columnBounds;
	public Rect clipBounds;
	/**
	 * One Painter per form; measure and screenPainter are set from this field when the form is
	 * built, so reassigning painter later leaves them on the old object.
	 */
	public Painter painter = new Painter();
	/**
	 * Used here only by syncScroll, which moves it without animating.
	 */
	public Scroller scroller;
	/** The view the form was built in. */
	public View hostView;
	public View view;
	/** The menu layout the form is attached to, once attachPage ran. */
	public View layout;

	/** Touch state: 0 undecided, 1 vertical drag, 2 horizontal drag. */
	public int gestureMode;
	public int downX;
	public int downY;
	public int dragX;
	public int dragY;
	public boolean dragged;
	/**
	 * The scroll position when the drag began; scrollTo(-1, -1) adds dragX or dragY to it.
	 */
	private int startScrollX;
	private int startScrollY;
	/**
	 * The largest allowed scroll offsets, set by updateScrollBounds and never negative.
	 */
	private int maxScrollX;
	private int maxScrollY;

	public boolean hasMore;
	public int lastRowCount;
	public int rowGap;
	/** The selected row's last value, label and count, shown under the grid. */
	public String bottomValue;
	public String bottomLabel;
	public int bottomCount;
	public String bottomPanel;
	public RequestPacket currentRequest;
	public HeaderListener headerListener;
	public ItemListener itemListener;
	public String themeName;
	public String title = "";
	public boolean reloading;
	public boolean loading;
	public boolean refreshNeeded;
	/** Set once the form, put on screen, has sent its first request. */
	public boolean loadStarted;
	/** The quote function a board list requests (PARAM_HQMENUACTION). */
	public int hqAction;

	public FormBase(Activity activity, View owner, PageConfig config, int pageType, boolean toMaxPage) {
		super(activity, owner, config, pageType, toMaxPage);
		hostView = owner;
		view = this;
		// Clears the will-not-draw flag so the framework runs this view's own drawing even without
		// a background.
		setWillNotDraw(false);
		scroller = new Scroller(activity);
		// Starts at the page's size; onSizeChanged replaces it once the view gets its real size.
		gridLayout = new Rect(0, 0, getPageWidth(), getPageHeight());
		// Sets the pen before anything is drawn, so the first paint already uses the grid's text
		// size and colour.
		restorePaint();
	}

	// ----- sizes -----

	/** Height of one grid row. */
	public static int getLineHeight() {
		// Static and read from the app state, so every form uses the same row height.
		return PageConfig.dip(AppState.getInstance().rowHeight);
	}

	/** Height of the text of a row's main line. */
	public int getRowHeight() {
		return textHeight(PageConfig.fontSize());
	}

	/** Height of the text of a row's second line. */
	public int getSubtitleHeight() {
		return textHeight(PageConfig.smallFontSize());
	}

	/** Offset of a row's text baseline from the row's top: the text is centred in the row. */
	public int getTitleHeight() {
		// E.g. a 40-pixel row and 14-pixel text give (40 + 14) / 2 = 27, which puts the text's top
		// at 13 and leaves 13 pixels below the baseline.
		return (getLineHeight() + getRowHeight()) / 2;
	}

	private int textHeight(int size) {
		Paint paint = new Paint();
		paint.setTextSize(size);
		// Paint.ascent is negative above the baseline, so negating it and rounding up gives the
		// text's height in whole pixels, e.g. -13.2 becomes 14.
		return (int) Math.ceil(-paint.ascent());
	}

	/** Rows that fit under the header. */
	public int getVisibleRowCount() {
		// One row is kept for the header; e.g. 400 pixels at 40 per row gives 10 - 1 = 9, and an
		// area under two rows still reports 1.
		int rows = gridLayout.height() / getLineHeight() - 1;
		return rows > 0 ? rows : 1;
	}

	public int getGridWidth() {
		return gridLayout.width();
	}

	/** How far the rows are pulled beyond their scroll position; they never are. */
	public int getScrollOffset() {
		return 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Ignores zero sizes and calls that keep the current size, so a layout pass that changes
		// nothing does not rebuild the columns.
		if (w > 0 && h > 0 && (w != gridLayout.width() || h != gridLayout.height())) {
			gridLayout = new Rect(0, 0, w, h);
			layoutColumns();
		}
	}

	/** Lays out the content's bounds; grids with columns lay out more. */
	public void layoutColumns() {
		// A plain form's content is exactly its area, so both rectangles copy gridLayout and both
		// scroll limits come out as 0.
		columnBounds = new Rect(gridLayout);
		clipBounds = new Rect(gridLayout);
		updateScrollBounds();
	}

	/** How far the content may scroll past the form's area. */
	public void updateScrollBounds() {
		// Returns without change until layoutColumns has created columnBounds.
		if (columnBounds == null)
			return;
		// E.g. content reaching x 900 in an area ending at 480 allows 420 pixels of horizontal
		// scroll, and content narrower than the area allows 0.
		maxScrollX = Math.max(0, columnBounds.right - gridLayout.right);
		maxScrollY = Math.max(0, columnBounds.bottom - gridLayout.bottom);
		// When the content shrank below the current scroll, the position is pulled back inside;
		// super.scrollTo applies the value as given, bypassing the drag handling of the override.
		if (getScrollX() > maxScrollX || getScrollY() > maxScrollY)
			super.scrollTo(Math.min(getScrollX(), maxScrollX), Math.min(getScrollY(), maxScrollY));
	}

	/** Whether the current drag went far enough across (canScrollX) or down (canScrollY) to scroll. */
	public boolean canScrollX() {
		// The same 6-dip threshold applies to both directions and to either sign of the drag.
		return Math.abs(dragX) > PageConfig.dip(6);
	}

	public boolean canScrollY() {
		return Math.abs(dragY) > PageConfig.dip(6);
	}

	// ----- painting -----

	/** Puts the pen back to the grid's text size, colour and line width. */
	public void restorePaint() {
		painter.setTextSize(PageConfig.fontSize());
		painter.setColor(AppUtil.colorText);
		painter.setStrokeWidth(1);
	}

	public void savePaint() {
	}

	/** Lets the form bring its cached drawing up to date before it paints; a plain form has none. */
	public void updateCache(boolean force) {
	}

	public void fillArea(Painter gc, int x, int y, int width, int height, int color) {
		gc.setColor(color);
		gc.fillRect(x, y, width, height);
	}

	/** A one-pixel divider line at y from x1 to x2. */
	public void drawDivider(Painter gc, int y, int x1, int x2) {
		gc.setColor(AppUtil.colorDivider);
		gc.setStrokeWidth(1);
		gc.drawLine(x1, y, x2, y);
	}

	/**
	 * Turns the colour codes of a reply's cells (0 plain, 1 rising, 2 falling; another byte a colour
	 * in 3-3-2 bits, as HkStockListForm.buildColors reads it; anything above a byte is a colour
	 * already) into the cells' colours.
	 */
	public void applyCellColors(int[] codes) {
		if (codes == null)
			return;
		int[] colors = new int[codes.length];
		// The checks run in order: 1 and 2 first, then anything above 255 as a ready colour, so a
		// packed colour is never read as bits; 0 and negative codes get the text colour. E.g. 182
		// (bits 101 101 10) gives rgb(5*36, 5*36, 2*84) = rgb(180, 180, 168).
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == 1)
				colors[i] = AppUtil.colorRise;
			else if (codes[i] == 2)
				colors[i] = AppUtil.colorFall;
			else if (codes[i] > 255)
				colors[i] = codes[i];
			else if (codes[i] > 2)
				colors[i] = android.graphics.Color.rgb((codes[i] >> 5) * 36, (codes[i] >> 2 & 7) * 36, (codes[i] & 3) * 84);
			else
				colors[i] = AppUtil.colorText;
		}
		// Replaces the whole colour array in the shared page state; the codes array is not kept.
		state.cellStates = colors;
	}

	/** Redraws the selection after the selected row changed. */
	public void updateSelection() {
		invalidate();
	}

	public void updateView() {
		invalidate();
	}

	public void loadTheme() {
	}

	public void applyTheme(String name) {
		themeName = name;
	}

	// ----- touch and scrolling -----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every event so the view keeps receiving the later events of the
		// gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = 0;
			downY = 0;
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The scroll start is taken while downX and downY are both 0, the values ACTION_DOWN
			// sets.
			if (downX == 0 && downY == 0) {
				startScrollX = getScrollX();
				startScrollY = getScrollY();
			}
			break;
		}
		return true;
	}

	/** scrollTo(-1, -1) follows the current drag (dragX, dragY) within the content's bounds. */
	@Override
	public void scrollTo(int x, int y) {
		// (-1, -1) means follow the drag; any other pair is applied unchanged. Only the axis of
		// gestureMode moves, clamped to 0..max; e.g. mode 1 with start 100, dragY -150 and
		// maxScrollY 300 gives y 0.
		if (x == -1 && y == -1) {
			x = getScrollX();
			y = getScrollY();
			if (gestureMode == 1)
				y = Math.max(0, Math.min(maxScrollY, startScrollY + dragY));
			else if (gestureMode == 2)
				x = Math.max(0, Math.min(maxScrollX, startScrollX + dragX));
		}
		super.scrollTo(x, y);
	}

	/** Ends a drag: the rows stay where the drag left them. */
	public void endTouchScroll() {
		invalidate();
	}

	/** Keeps the scroller at the position the content was scrolled to. */
	public void syncScroll(int x, int y, int dx, int dy, int duration) {
		// startScroll followed at once by abortAnimation leaves the scroller at its end point (x +
		// dx, y + dy) with no animation frames.
		scroller.startScroll(x, y, dx, dy, duration);
		scroller.abortAnimation();
		invalidate();
	}

	// ----- life and requests -----

	/** Put on screen for the first time: the form attaches and sends its first request. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Set on every attach, so the form attached last is the current one even if it loaded
		// earlier.
		currentForm = this;
		// loadStarted is only ever set here, so attaching the same form again neither lays it out
		// again nor resends its first request.
		if (!loadStarted) {
			loadStarted = true;
			// A null config keeps pageConfig; the columns are laid out here before the first
			// request goes out.
			attach(null, title);
			// false means not a failed load, so subclasses send their first request from this
			// call.
			onDataLoaded(false);
		}
	}

	/** Attaches the form with its config (null keeps the one it has) and title. */
	public void attach(PageConfig config, String title) {
		if (config != null)
			pageConfig = config;
		initLayout();
		initTitle();
	}

	public void initLayout() {
		layoutColumns();
	}

	public void initTitle() {
	}

	/** Attaches the page to the menu layout of the id; the page itself is the layout. */
	public void attachPage(FormBase page, int menuId) {
		// menuId is not used; layout only points at the page passed in.
		layout = page;
	}

	/** Sends the form's request (or reports a failed load with true); forms override it. */
	public void onDataLoaded(boolean failed) {
	}

	/** The reply is in: the form takes its data and redraws. */
	public void handleResponse(RequestPacket packet) {
		// Subclasses take the reply by overriding onDataReceived; this method only forwards to it.
		onDataReceived(packet);
	}

	public void onDataReceived(RequestPacket packet) {
	}

	/** Applies a stored reply; grids override it. */
	public void applyResponse() {
	}

	public void reloadData() {
	}

	public void refresh(boolean usePageCache) {
	}

	public void switchMenu(int menuCode) {
	}

	public void switchByAction(String args) {
	}

	public void onDispatch(ActionEvent e) {
	}

	public boolean onKeyPressed(int code) {
		return false;
	}

	public boolean shouldSkipKey(int code) {
		return false;
	}

	public void onPageScroll(boolean backward) {
	}

	/** Empties the grid. */
	public void clearRows() {
		// Clears the rows, their colours and both counts together, so no drawing pairs old colours
		// with new rows.
		state.gridData = null;
		state.cellStates = null;
		state.totalCount = 0;
		state.pageRowCount = 0;
		invalidate();
	}

	// ----- navigation and messages -----

	/** Shows the title (with its subtitle) as the form's title. */
	public void openMenu(String title, String subTitle, String extra) {
		// A null title is stored as "" and copied into pageConfig.title; subTitle and extra are
		// not used.
		this.title = title == null ? "" : title;
		pageConfig.title = this.title;
	}

	public void openMenu(int pageType, boolean toMaxPage) {
		openPage(pageType, toMaxPage);
	}

	/** Quick access: opens the self-selected list (true) or the recently viewed one (false). */
	public void openQuickAccess(boolean selfStocks) {
		openPage(selfStocks ? 1001 : 1009, false);
	}

	public void goBack() {
		onBack();
	}

	public void showMessage(String message, int type) {
		// type is not used; empty messages are dropped without a toast.
		if (!AppUtil.isEmpty(message))
			Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(String message, int type, RequestPacket packet) {
		showMessage(message, type);
	}

	public void showError(int type, String title, String message, int buttons) {
		showDialog(type, title, message, buttons);
	}
	/** The stock the forms show: its code and its type (market kind). */
	public static String stockCode = "";
	public static int stockType;
	/** The stock picked last in a list, which the stock pages open with. */
	public static String stockName = "";
	/** The stock the search page picked last: code, market (its short name) and market type. */
	public static String currentCode = "";
	public static String currentMarket = "";
	public static int currentType;
	/** The keyboard of the form, attached to the field being typed into. */
	public KeyboardHelper keyboardHelper = new KeyboardHelper();
	/** The market type of the stock the stock views show (NewMarketNo of their requests). */
	public static int marketNo;
	/** Redraws the form; list forms override it to reload as well. */
	public void refreshView(boolean refresh) {
		refreshView();
	}

	/** Ends the handling of a reply: the form may load again. */
	public void finishReply(RequestPacket packet) {
		loading = false;
	}

	/** Drops the date range of the form (the list asks for its default range again). */
	public void clearDateParams() {
		state.beginDate = null;
		state.endDate = null;
	}

	/** The stock a list row names becomes the current stock of the forms. */
	public void setCurrentStock(String code, String name, int type) {
		currentCode = code;
		currentType = type;
	}

	/** Turns the app's automatic refresh on or off. */
	public void setAutoUpdate(boolean on) {
		appState.autoRefresh = on;
	}

	/**
	 * Asks for a value in an input dialog (type is the dialog id, title its title, text the
	 * initial value); OK hands the typed text to onPriorityInput(type, text, 23).
	 */
	public void startAction(final int type, String title, String text, int flags) {
		// The text field is final so the OK listener can read it, and it is read at the moment of
		// the click, so the handler gets what the user typed; Cancel closes without calling
		// onPriorityInput.
		final android.widget.EditText edit = new android.widget.EditText(getContext());
		edit.setText(text);
		new android.app.AlertDialog.Builder(getContext()).setTitle(title).setView(edit)
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						onPriorityInput(type, edit.getText().toString(), 23);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** The value typed into startAction's input dialog; button 23 is OK. */
	public void onPriorityInput(int type, String text, int button) {
	}
	/** An action of the page's button bar reaches the form's onDispatch (1105 still goes back). */
	@Override
	public void handleEvent(ActionEvent event) {
		super.handleEvent(event);
		// The base handling runs first for every event; onDispatch never sees a null event or
		// action 1105.
		if (event != null && event.actionId != 1105)
			onDispatch(event);
	}
	/** The title the next form page shows ("" for its own). */
	public static String formTitle = "";
	/** The title of the info column on show (the reply's BinData). */
	public static String infoTitle = "";

	/** The width of one character of the lists' text, in pixels. */
	public static int getCharWidth() {
		// Takes the font size itself as a character's width instead of measuring any text.
		return PageConfig.fontSize();
	}
	/** The short name of the market of the stock shown (from the quote replies). */
	public static String marketName = "";
	/** Another name of onEvent: an event sent to all open pages. */
	public void handleEvent(int eventId, String message) {
		onEvent(eventId, message);
	}

	/** Another name of refresh: shows the form's data anew. */
	public void refreshForm() {
		refresh();
	}
	/** A form built with the page type its config holds. */
	public FormBase(Activity activity, View owner, PageConfig config, boolean toMaxPage) {
		// A null config gives page type 0, and the null is still passed on to the main
		// constructor.
		this(activity, owner, config, config == null ? 0 : config.pageType, toMaxPage);
	}

	/** The form's config under the name the drawn forms use (pageId the form's id). */
	public PageConfig gridState = pageConfig;
	/** The table the form shows (setData), rows of cells. */
	public String[][] tableData;

	/** The form's size: its drawing area. */
	public int getFormWidth() {
		return gridLayout.width();
	}

	public int getFormHeight() {
		return gridLayout.height();
	}

	/** The height of the form's text above its baseline: (row height + getOffsetY()) / 2 centres a line. */
	public int getOffsetY() {
		return getRowHeight();
	}

	/** Another name of invalidate: the form draws again. */
	public void repaint() {
		invalidate();
	}

	/** Takes the table to show and draws again. */
	public void setData(String[][] data) {
		tableData = data;
		invalidate();
	}
	// ----- the landscape trend form -----
	/** Other names of the form's page id, its rectangle (pageConfig) and pen (painter); the area it clips to. */
	public int id = pageId;
	public PageConfig viewRect = pageConfig;
	public PageConfig clipRect;
	public Painter screenPainter = painter;

	/** The height of a line of text, the font's descent and a text's width, at the pen's size. */
	public int getTextHeight() {
		return painter.getFontHeight();
	}

	public int getFontDescent() {
		// Descent is measured downward from the baseline and is positive; the cast truncates, e.g.
		// 3.8 gives 3.
		return (int) painter.paint.getFontMetrics().descent;
	}

	public float measureText(String text) {
		return painter.measureText(text);
	}

	/** Put the pen back for text, and for lines (restorePaint). */
	public void resetTextPaint() {
		restorePaint();
	}

	public void resetPaint() {
		restorePaint();
	}

	/** Drops the form's cached drawing (updateCache). */
	public void clearCache() {
		updateCache(true);
	}

	/** Lays the form's areas out; forms override it. */
	public void onInit() {
	}

	/** A reply for the form has come in; forms override it. */
	public void onEvent(RequestPacket packet) {
	}

	/** Hands the packet to the form (onEvent). */
	public void dispatch(RequestPacket packet) {
		onEvent(packet);
	}

	/** The reply's message and code; forms override it to show them. */
	public void onResponse(String message, int code, RequestPacket packet) {
	}

	/** Paints the form's background, and a framed panel over an area; forms override them. */
	public void drawFrame(boolean full) {
	}

	public void drawPanel(Painter g, PageConfig area, int panelColor, int frameColor) {
	}
	// ----- the quote head of a fund or stock (FundInfoForm) -----

	/** The pen, the page's state (its page index) and its area under the names the quote head uses. */
	public Painter measure = painter;
	public PageConfig FormState = pageConfig;
	public PageConfig GridLayout = pageConfig;

	/** The width of the text at the size (Painter.measureWidth). */
	public int measureWidth(String text, int size) {
		return Painter.measureWidth(text, size);
	}

	/** Another name of measureText. */
	public float measureTextWidth(String text) {
		return measureText(text);
	}

	/** Fills the form with the background colour. */
	public void drawBackground() {
		// Fills from (0, 0) across the whole drawing area, the same size as getFormWidth and
		// getFormHeight.
		fillArea(painter, 0, 0, getFormWidth(), getFormHeight(), AppUtil.backgroundColor);
	}

	/** The form loads its data again (reloadState). */
	public void reload() {
		reloadState();
	}

	/** The form's state changed (replace: its data was replaced): it draws again. */
	public void onStateChanged(boolean replace) {
		repaint();
	}

	/** Loads the icons the form draws; forms with icons override it. */
	public void loadIndustryIcon() {
	}
	/** Whether the form keeps its rows for its next show (of the monitor forms only 1247 does). */
	public boolean cached = true;
	/** The view the form was built in (hostView), under the name the bar forms use. */
	public View owner = parentView;
	/** Whether the form has changed since it was last drawn. */
	public boolean dirty;

	public void setDirty(boolean dirty) {
		// Only stores the flag; nothing in this class redraws or checks it.
		this.dirty = dirty;
	}

	/** Readies the form's pen for a frame (resetPaint). */
	public void prepare() {
		resetPaint();
	}
	// -- end of members --
}
