package com.zalravel.android.simple;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zalravel.android.simple.app.ActionHandler;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.MainActivity;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.layout.HeadPage;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * The app as the tests run it: the stand-in server on a free loopback port, MainActivity started
 * as on a first start, the app's server addresses set to the stand-in the way the login page sets
 * them, and the start page run to its end, so that what a test opens stays on show.
 */
public final class AppRun implements AutoCloseable {

	/**
	 * Started by start() on a free port and stopped by close().
	 */
	public final StandInServer server;
	public final MainActivity activity;
	/**
	 * Read right after create(), before the activity is shown; every navigation helper reads
	 * currentView from it.
	 */
	public final ViewGroupBase group;
	/** The start page the run began with, run to its end. */
	public HeadPage startPage;

	/**
	 * Built only by start(), between create() and the reset of the statics.
	 */
	private AppRun(StandInServer server, MainActivity activity) {
		this.server = server;
		this.activity = activity;
		this.group = activity.viewHolder.viewGroup;
	}

	public static AppRun start() throws Exception {
		// Port 0 lets the system pick a free port, and pointAt reads the real one back through
		// server.port().
		StandInServer server = StandInServer.start(0);
		// Only create() runs here, so the start page exists but has sent nothing, and the state
		// below can still be reset before it does.
		org.robolectric.android.controller.ActivityController<MainActivity> controller =
				Robolectric.buildActivity(MainActivity.class).create();
		AppRun run = new AppRun(server, controller.get());
		// startPage stays null when the first page is not a HeadPage, and the wait at the end of
		// start() then ends at once.
		if (run.group.currentView instanceof HeadPage)
			run.startPage = (HeadPage) run.group.currentView;
		// The start page sends nothing before it is on screen. AppState outlives a test: each run
		// starts as a first start, on this run's stand-in.
		AppState.getInstance().savedPassword = "";
		AppState.currentIndex = -1;
		AppState.resetPosition(); // no page recorded for a login to return to
		AppState.checkKey = ""; // nor the check key an earlier run's stand-in gave
		// nor the stock an earlier run picked (the pickers set these, the detail pages read them)
		FormBase.stockCode = FormBase.currentCode = "";
		FormBase.stockType = FormBase.currentType = FormBase.marketNo = 0;
		AppUtil.setParam("PARAM_STOCKCODE", null);
		// This has to come before the activity is shown, so that the start page's first requests
		// already go to this run's port.
		pointAt(server);
		controller.start().resume().visible();
		// This waits up to 20 s while running only tasks already due. The result is not checked,
		// so a start page that never finishes only makes start() return late.
		run.waitFor(() -> run.startPage == null || run.startPage.finished, 20000);
		return run;
	}

	private static void pointAt(StandInServer server) {
		AppState state = AppState.getInstance();
		ActionHandler[] lists = { state.hqAddress, state.jyAddress, state.zxAddress, state.bottomPanel };
		for (ActionHandler list : lists) {
			if (list != null) {
				list.setAddress("127.0.0.1:" + server.port(), true);
				list.refresh();
			}
		}
	}

	/** Runs the main thread's queue until the condition holds; false when it times out. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		// The deadline is in real time, not looper time: idle() only runs tasks already due and
		// never moves the main clock on, so delayed tasks wait (runUntil is for those). The
		// condition is checked before the deadline, so it gets at least one look even with a
		// timeout of 0, and waitFor(() -> false, 50) works as a 50 ms pause that keeps draining
		// the queue.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			// The pause lets background threads run and post their results for the next idle().
			Thread.sleep(10);
		}
	}

	/** Opens the page of this type the way the pages do, and returns the page on show. */
	public View open(int pageType) {
		// idle() runs what opening the page posted before currentView is read.
		group.openPage(pageType, false);
		shadowOf(Looper.getMainLooper()).idle();
		return group.currentView;
	}

	/**
	 * The home title page as a first start reaches it: the start page runs on (its timers with the
	 * clock moving) to the intro pages, whose button opens the home page.
	 */
	public com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage home() throws InterruptedException {
		// This waits for either page for up to 20 s with the clock moving, since the start page
		// reaches them through its timers. If neither shows, the cast at the end throws
		// ClassCastException.
		runUntil(() -> group.currentView instanceof com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage
				|| group.currentView instanceof com.zalravel.android.simple.layout.IntroPagesView, 20000);
		if (group.currentView instanceof com.zalravel.android.simple.layout.IntroPagesView)
			button(group.currentView).performClick();
		// A further 2 s is allowed for the home page; if it was already on show, the first check
		// ends the wait at once.
		runUntil(() -> group.currentView instanceof com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage, 2000);
		return (com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage) group.currentView;
	}

	/**
	 * Runs the main thread with its clock moving, so the pages' timers fire, while their threads
	 * run in real time; false when the condition does not hold within millis.
	 */
	public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		// Each pass moves the main clock on 100 ms but sleeps only 20 ms, so page time runs ahead
		// of real time: in 2000 ms about 100 passes can move it on by up to 10 s.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** A finger's tap at (x, y) of the view: down, then up 50 ms later. */
	public static void tap(View view, int x, int y) {
		// Both events carry now as their down time, the up's event time is now + 50, and the meta
		// state is 0. They go straight to view.dispatchTouchEvent, not through the window.
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The first button in the view, or null. */
	public static android.widget.Button button(View view) {
		// The search is depth first in child order and the first button reached wins; for a view
		// that is not a ViewGroup the loop condition fails at once.
		if (view instanceof android.widget.Button)
			return (android.widget.Button) view;
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			android.widget.Button found = button(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * From the start as a first start leaves it (the intro pages, or the home page): the intro's
	 * start button, then the home page's 交易 tab, which shows the trade menu (1287). Returns the home page.
	 */
	public View tradeTab() throws InterruptedException {
		home();
		// The first Button whose text starts with 交易 is used, so a longer label beginning with it
		// also matches; AssertionError when none does.
		find(group.currentView, android.widget.Button.class, "交易").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return group.currentView;
	}

	/** Taps, as a user does, the row of the menu on show whose page code is given; returns the page then on show. */
	public View tapRow(int pageCode) {
		// Every DragListView on the page is searched in tree order. The first item that is a
		// ListItem whose code equals the number as text (e.g. "2050" for 2050) is clicked.
		java.util.List<com.zalravel.android.simple.tool.DragListView> lists = new java.util.ArrayList<com.zalravel.android.simple.tool.DragListView>();
		collect(group.currentView, com.zalravel.android.simple.tool.DragListView.class, lists);
		for (com.zalravel.android.simple.tool.DragListView list : lists)
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (list.getAdapter().getItem(i) instanceof com.zalravel.android.simple.base.ListItem
						&& String.valueOf(pageCode).equals(((com.zalravel.android.simple.base.ListItem) list.getAdapter().getItem(i)).code)) {
					// The adapter makes the row's view fresh (no view to reuse), and it is passed
					// with position and id both i, as a tap would. idle() then runs the page
					// change.
					list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
					shadowOf(Looper.getMainLooper()).idle();
					return group.currentView;
				}
		throw new AssertionError("no row " + pageCode + " in the menu on show: " + group.currentView);
	}

	/** The first view of the type in the view's tree whose text starts with the text given. */
	private static <T extends View> T find(View view, Class<T> type, String text) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		collect(view, type, found);
		// Views that are not TextViews match on type alone; a Button's text is checked because
		// Button is a TextView.
		for (T each : found)
			if (!(each instanceof android.widget.TextView) || ((android.widget.TextView) each).getText().toString().startsWith(text))
				return each;
		throw new AssertionError("no " + type.getSimpleName() + " " + text + " in " + view);
	}

	/**
	 * Pre-order walk: a matching parent is added before its matching children.
	 */
	private static <T extends View> void collect(View view, Class<T> type, java.util.List<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				collect(((android.view.ViewGroup) view).getChildAt(i), type, found);
	}

	/** Taps the dialog's positive button; returns the dialog shown after it. */
	public android.app.AlertDialog confirm(android.app.AlertDialog dialog) throws InterruptedException {
		// lastDialog() keeps returning the old dialog until a new one is recorded, so the wait
		// compares identity. After 5 s it throws AssertionError with the old dialog's message.
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		if (!waitFor(() -> lastDialog() != dialog, 5000))
			throw new AssertionError("no dialog after " + message(dialog));
		return lastDialog();
	}

	/**
	 * Types into a transfer page's tagged fields (prefix + kind + "_transfermoney", prefix + kind +
	 * "_" + password; no amount: left as it is), presses 确定; returns the dialog shown.
	 */
	public static android.app.AlertDialog submitTransfer(AppRun app, View page, String prefix, String kind, String amount, String password, String text) throws InterruptedException {
		// Captured first, so that a dialog left by an earlier step is not taken for this press's
		// reply.
		android.app.AlertDialog before = lastDialog();
		// With prefix "p", kind "k" and password "pwd", the fields are tagged "pk_transfermoney"
		// and "pk_pwd". password names the field's tag suffix, and text is what is typed into it.
		if (amount != null)
			((android.widget.EditText) page.findViewWithTag(prefix + kind + "_transfermoney")).setText(amount);
		((android.widget.EditText) page.findViewWithTag(prefix + kind + "_" + password)).setText(text);
		page.findViewWithTag("1104").performClick();
		if (!app.waitFor(() -> lastDialog() != before, 5000))
			throw new AssertionError("no dialog after 确定");
		return lastDialog();
	}

	/** The dialog shown last, or null. */
	public static android.app.AlertDialog lastDialog() {
		// This is the last alert dialog Robolectric recorded, which is why callers compare it by
		// identity with the one seen before.
		return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The dialog's message; "" for none. */
	public static String message(android.app.AlertDialog dialog) {
		// The message is read through the Robolectric shadow, since AlertDialog has no public
		// getter for it; a null dialog gives "".
		return dialog == null ? "" : String.valueOf(((org.robolectric.shadows.ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage());
	}

	/**
	 * Taps the link with this text on the page the web view shows (read from the stand-in): the
	 * web view asks its client about the address before it loads it.
	 */
	public static void tapLink(android.webkit.WebView web, String text) throws Exception {
		String html;
		// The HTML is fetched again from the last URL the web view loaded, over a plain URL
		// connection, and read as UTF-8.
		try (java.io.InputStream in = new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
		// The link text must sit right between the href's closing quote and bracket and the next
		// <, as in <a href="/x">Next</a> for the text Next; the first such link is used.
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]+)\">" + text + "<").matcher(html);
		if (!link.find())
			throw new AssertionError("no link " + text + " in " + html);
		// Only the client's shouldOverrideUrlLoading is called with the href, as the web view
		// would ask; this method calls no loadUrl itself.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The trade account the trade requests send, as the trade login sets it. */
	public static void loggedIn() {
		// The statics are set directly, with no request sent, and hqAddressPoolB also gets a fresh
		// AccountInfo. Tests that call this clear accountInfo and loggedIn afterwards.
		AppState.hqAddressPoolB = new com.zalravel.android.simple.base.AccountInfo();
		AppState.accountInfo = new com.zalravel.android.simple.base.AccountInfo();
		AppState.accountInfo.accountNo = "880012345678";
		AppState.accountInfo.account = "A880012345";
		AppState.accountInfo.accountType = "SHACCOUNT";
		AppState.loggedIn = true;
	}

	/** Logs in as a user does: 交易 tab, its 交易登录 row (2050), account, password, the check code shown, 登录; the page it leads to is on show after. */
	public View logIn(String account, String password) throws InterruptedException {
		// This starts from home(), so it suits a run still at the start or intro pages.
		tradeTab();
		View page = tapRow(2050);
		com.zalravel.android.simple.layout.TradeLoginTest.login(page, account, password, true);
		// The wait's result is not checked: after 5 s, whatever page is on show is returned, and
		// the caller's own checks catch a failed login.
		waitFor(() -> AppState.loggedIn && group.currentView != page, 5000);
		return group.currentView;
	}

	@Override
	public void close() throws Exception {
		// The server is stopped first, so requests still queued are refused rather than answered.
		server.stop();
		// the requests still on their way end (refused) within this run, not in the next test's
		java.lang.reflect.Field worker = com.zalravel.android.simple.base.SocketConnection.class.getDeclaredField("worker");
		worker.setAccessible(true);
		((java.util.concurrent.ExecutorService) worker.get(null)).submit(() -> { }).get(30, java.util.concurrent.TimeUnit.SECONDS);
		// Runs the main-thread callbacks that those ended requests posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
