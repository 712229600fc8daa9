/*
 * Covers the intro pages shown on a first start, the about page, and two service-centre pages that
 * report to the app's local server. Clearing savedPassword makes the start page treat the run as a
 * first start, and the intro's button writes a marker back into it. openFromServiceCentre points
 * the web server setting at the local server, follows the home page's link to the service centre,
 * and clicks the menu row with the given code. collect, findButton, swipeLeft and idle walk the
 * view tree, synthesise a drag and advance the main looper, so the scroller's animation can finish
 * before its position is read.
 */
package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.tool.scrollerview.TztScrollerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The intro pages the start page opens on a first start, and the about page (1017).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

	/** First start: after the splash the intro (1010) shows; its start button marks it seen. */
	@Test
	public void firstStartShowsTheIntroAndItsButtonMarksItSeen() throws Exception {
		try (AppRun app = AppRun.start()) {
			// a first start: the intro not yet seen (AppState outlives a test)
			AppState.getInstance().savedPassword = "";
			// Up to 15000 ms, to cover the splash before the intro replaces it.
			assertTrue(app.waitFor(() -> app.group.currentView instanceof IntroPagesView, 15000));
			IntroPagesView intro = (IntroPagesView) app.group.currentView;
			// three configured pictures: two plain pages, the page with the button, a blank end page
			assertEquals(4, intro.scroller.getPageCount());
			List<Button> buttons = new ArrayList<Button>();
			collect(intro, Button.class, buttons);
			assertEquals(1, buttons.size());
			// The button is the only thing that writes the marker, so it must still be empty
			// before the click.
			assertEquals("", AppState.getInstance().savedPassword);
			buttons.get(0).performClick();
			assertEquals("[20150116]001", AppState.getInstance().savedPassword);
		}
	}

	/** Swipes move one page at a time; the page with the start button can't be swiped past. */
	@Test
	public void introSwipesStopAtTheStartButtonPage() throws Exception {
		try (AppRun app = AppRun.start()) {
			// a first start: the intro not yet seen (AppState outlives a test)
			AppState.getInstance().savedPassword = "";
			assertTrue(app.waitFor(() -> app.group.currentView instanceof IntroPagesView, 15000));
			IntroPagesView intro = (IntroPagesView) app.group.currentView;
			TztScrollerLayout scroller = intro.scroller;
			// The width stays 0 until the first layout pass, and the swipe offsets are fractions
			// of it, so this waits for it.
			app.waitFor(() -> scroller.getWidth() > 0, 2000);
			int width = scroller.getWidth();
			assertTrue(width > 0);
			swipeLeft(scroller);
			idle();
			// Each swipe moves exactly one page width: one width after the first swipe, two after
			// the second.
			assertEquals(width, scroller.getScrollX());
			swipeLeft(scroller);
			idle();
			assertEquals(2 * width, scroller.getScrollX());
			// the button page: a further swipe leaves it where it is
			swipeLeft(scroller);
			idle();
			// The third page holds the button, so a further swipe leaves the scroll at two widths
			// instead of three.
			assertEquals(2 * width, scroller.getScrollX());
			assertTrue(app.group.currentView instanceof IntroPagesView);
			// Swiping never marks the intro seen; only the button does.
			assertEquals("", AppState.getInstance().savedPassword);
		}
	}

	/** The about page shows the product rows; its buttons dial the service number and open the site. */
	@Test
	public void aboutPageShowsTheRowsAndItsButtonsDialAndOpenTheSite() throws Exception {
		try (AppRun app = AppRun.start()) {
			// The address points at the local server, so the view intent can be compared against a
			// known URL.
			String site = "http://127.0.0.1:" + app.server.port() + "/about.htm";
			AppState.getSystemSettings().hrefUrl.put("tztcompanyurl", site);
			View page = app.open(1017);
			assertTrue(page instanceof AboutLayout);
			// Opened with 1017, the page reports 1019 as its type.
			assertEquals(1019, ((AboutLayout) page).getPageType());
			assertEquals("版本信息", ((AboutLayout) page).pageConfig.title);
			List<TextView> texts = new ArrayList<TextView>();
			collect(page, TextView.class, texts);
			List<String> shown = new ArrayList<String>();
			for (TextView text : texts)
				shown.add(text.getText().toString());
			assertTrue(shown.contains("示例证券手机版"));
			assertTrue(shown.contains("示例证券客户"));
			assertTrue(shown.contains(UiUtil.defaultVersionText));

			findButton(page, "000-00000000").performClick();
			// getNextStartedActivity removes the intent it returns, so the site check below sees
			// only the second started activity.
			Intent dial = shadowOf(app.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:000-00000000", dial.getData().toString());

			findButton(page, "访问网站").performClick();
			Intent open = shadowOf(app.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals(site, open.getData().toString());
		}
	}

	/** Without a site address in the settings the site button opens nothing. */
	@Test
	public void aboutSiteButtonWithoutAnAddressOpensNothing() throws Exception {
		try (AppRun app = AppRun.start()) {
			// Without this key the site button has no address to open.
			AppState.getSystemSettings().hrefUrl.remove("tztcompanyurl");
			View page = app.open(1017);
			findButton(page, "访问网站").performClick();
			// Null means no activity was started at all.
			assertNull(shadowOf(app.activity).getNextStartedActivity());
		}
	}

	/** The back key on the about page closes it and shows the page it was opened from. */
	@Test
	public void backOnTheAboutPageReturnsToThePageBefore() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.getInstance().savedPassword = "";
			assertTrue(app.waitFor(() -> app.group.currentView instanceof IntroPagesView, 15000));
			View about = app.open(1017);
			assertTrue(about instanceof AboutLayout);
			// The key is delivered through the activity's onKeyUp, which is the path the app uses
			// for back.
			app.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(app.group.currentView instanceof IntroPagesView);
			// After going back, the about page has been emptied of its children.
			assertEquals(0, ((AboutLayout) about).getChildCount());
		}
	}

	/**
	 * The service centre's 版本信息 row opens the version page: it reports the version (41040),
	 * shows the stand-in's answer, and shows the main site of the web server setting, which counts
	 * the reports it has received.
	 */
	@Test
	public void versionPageReportsTheVersionAndShowsTheMainSite() throws Exception {
		try (AppRun app = AppRun.start()) {
			// Runs twice so that the server's report count can be seen going from 1 to 2.
			for (int n = 1; n <= 2; n++) {
				VersionLayout page = (VersionLayout) openFromServiceCentre(app, 1523);
				// A final copy of n, because the lambda below cannot capture the loop variable.
				int reports = n;
				// The toast and the report count are checked together, so the wait ends only once
				// this visit's report has been recorded.
				assertTrue(app.waitFor(() -> "已收到版本 1.0 的报告(日志 0 字)".equals(ShadowToast.getTextOfLatestToast())
						&& app.server.versionReports().size() == reports, 5000));
				assertEquals(UiUtil.versionName, app.server.versionReports().get(n - 1));
				String site = shadowOf(page.webView).getLastLoadedUrl();
				assertEquals("http://127.0.0.1:" + app.server.port(), site);
				// The page the web view loaded is fetched again directly, and its text carries the
				// running count.
				assertTrue(read(site).contains("已收到版本报告 " + n + " 份"));
			}
		}
	}

	/**
	 * The service centre's 推荐好友 row: an empty number is refused by the page, a number is texted
	 * and reported (41049), and the stand-in answers with the friends recommended so far.
	 */
	@Test
	public void recommendPageTextsAndReportsTheFriendsNumber() throws Exception {
		try (AppRun app = AppRun.start()) {
			RecommendPage page = (RecommendPage) openFromServiceCentre(app, 1034);
			// its labels take the pages' text size (22 px), not the line height (50)
			List<TextView> labels = new ArrayList<TextView>();
			collect(page, TextView.class, labels);
			assertEquals("推荐好友使用示例证券手机版", labels.get(0).getText().toString());
			// getTextSize returns pixels, and the delta of 0 requires exactly 22.
			assertEquals(22f, labels.get(0).getTextSize(), 0f);
			List<android.widget.EditText> inputs = new ArrayList<android.widget.EditText>();
			collect(page, android.widget.EditText.class, inputs);
			// Pressing 确定 with the number still empty is refused by the page, and nothing is
			// texted or reported.
			findButton(page, "确定").performClick();
			assertEquals("好友手机号码不正确。", AppRun.message(AppRun.lastDialog()));
			for (int n = 1; n <= 2; n++) {
				// Gives 13900000001 and then 13900000002, so the running total in the answer is 1
				// and then 2.
				String number = "1390000000" + n;
				inputs.get(0).setText(number);
				findButton(page, "确定").performClick();
				String answer = "已向 " + number + " 推荐，累计推荐 " + n + " 位好友。";
				assertTrue(app.waitFor(() -> answer.equals(AppRun.message(AppRun.lastDialog())), 5000));
				// Robolectric's SmsManager shadow records the last text sent, which shows the
				// message really went to the typed number.
				assertEquals(number, shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
			}
		}
	}

	/** The home page's 服务中心 link (a page of the app) opens the service centre (1006); its row of the page code is tapped. */
	private static View openFromServiceCentre(AppRun app, int pageCode) throws Exception {
		// Home-page links and the version page load from this setting, so it must point at the
		// local server before the home page is opened.
		AppState.getInstance().webServer = "http://127.0.0.1:" + app.server.port();
		// Page 1035 is a title bar page whose content panel holds the home web view.
		ToolbarPanel home = (ToolbarPanel) ((com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage) app.open(1035)).contentPanel;
		AppRun.tapLink(home.webView, "服务中心");
		TradeMenuPage menu = (TradeMenuPage) app.group.currentView;
		assertEquals(1006, menu.getPageType());
		List<com.zalravel.android.simple.tool.DragListView> lists = new ArrayList<com.zalravel.android.simple.tool.DragListView>();
		collect(menu, com.zalravel.android.simple.tool.DragListView.class, lists);
		android.widget.ListAdapter rows = lists.get(0).getAdapter();
		// Rows are matched on their code, not their text. Every matching row is clicked.
		for (int i = 0; i < rows.getCount(); i++)
			if (String.valueOf(pageCode).equals(((com.zalravel.android.simple.base.ListItem) rows.getItem(i)).code))
				lists.get(0).performItemClick(rows.getView(i, null, lists.get(0)), i, i);
		// Runs the posted work so that the clicked row's page has become current before it is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return app.group.currentView;
	}

	/**
	 * Reads the whole response as UTF-8; readAllBytes needs Java 9 or later.
	 */
	private static String read(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** A report without a version is refused, and the page shows the refusal. */
	@Test
	public void versionReportWithoutAVersionIsRefused() throws Exception {
		String version = UiUtil.versionName;
		// An empty version makes the page send a report the server refuses. The finally block puts
		// the old value back, because UiUtil is static and shared by later tests.
		UiUtil.versionName = "";
		try (AppRun app = AppRun.start()) {
			openFromServiceCentre(app, 1523);
			assertTrue(app.waitFor(() -> "报告缺少版本号".equals(ShadowToast.getTextOfLatestToast()), 5000));
			assertTrue(app.server.versionReports().isEmpty());
		} finally {
			UiUtil.versionName = version;
		}
	}

	private static Button findButton(View root, String text) {
		List<Button> buttons = new ArrayList<Button>();
		collect(root, Button.class, buttons);
		for (Button button : buttons)
			if (text.equals(button.getText().toString()))
				return button;
		// Fails the test with the missing text; the return after it is never reached.
		assertFalse("no button " + text, true);
		return null;
	}

	/**
	 * Depth-first and pre-order, so a parent comes before its children and the list follows the
	 * layout order.
	 */
	private static <T> void collect(View view, Class<T> type, List<T> out) {
		if (type.isInstance(view))
			out.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, out);
	}

	/**
	 * Drags from 80% to 10% of the width over 150 ms, far enough to count as a page swipe. For a
	 * width of 480 the x positions are 384, 240, 48 and 48.
	 */
	private static void swipeLeft(View view) {
		int width = view.getWidth();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.8f, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, width * 0.5f, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, width * 0.1f, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, width * 0.1f, 100, 0));
	}

	/**
	 * Forty rounds, each a 20 ms sleep plus 50 ms of main-looper time, give the scroller about 2 s
	 * of looper time to finish settling.
	 */
	private static void idle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
	}
}
