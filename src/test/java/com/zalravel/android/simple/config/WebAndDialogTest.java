package com.zalravel.android.simple.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.config.qlsc2uiphone.InfoWebPage;
import com.zalravel.android.simple.layout.VersionLayout;
import com.zalravel.android.simple.tool.dialog.MessageDialog;
import com.zalravel.android.simple.tool.web.TztWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The info web page (1039), whose content the stand-in serves on its port, and the message dialog. */
@RunWith(RobolectricTestRunner.class)
public class WebAndDialogTest {

	/** The page loads the info centre from the web server setting, which lists the stand-in's quotes. */
	@Test
	public void infoWebPageLoadsTheInfoCentreFromTheWebServerSetting() throws Exception {
		try (AppRun app = AppRun.start()) {
			String server = "http://127.0.0.1:" + app.server.port();
			AppState.getInstance().webServer = server;
			InfoWebPage page = (InfoWebPage) app.open(1039);
			TztWebView web = (TztWebView) page.getChildAt(0);
			// Robolectric's WebView records the URL but fetches nothing, so the test reads that
			// same URL itself below with java.net.URL to check the content.
			String url = shadowOf(web).getLastLoadedUrl();
			assertEquals(server + "/info/index.htm", url);
			try (InputStream in = new URL(url).openStream()) {
				String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// The whole HTML is the failure message, so a wrong page shows what was served.
				assertTrue(html, html.contains("资讯中心") && html.contains("<td>"));
			}
		}
	}

	/** With no web history the back key leaves the page for the one opened before it. */
	@Test
	public void backWithNoWebHistoryLeavesThePage() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.getInstance().webServer = "http://127.0.0.1:" + app.server.port();
			// 1523 is opened first so that back has a page to return to, and the check below
			// expects that page to be a VersionLayout.
			app.open(1523);
			InfoWebPage page = (InfoWebPage) app.open(1039);
			page.handleKey(KeyEvent.KEYCODE_BACK);
			// The wait's result is not asserted. If the page never leaves, the instanceof check
			// below fails instead.
			app.waitFor(() -> app.group.currentView != page, 2000);
			assertTrue(app.group.currentView instanceof VersionLayout);
		}
	}

	/**
	 * Recurses depth-first, so buttons are added in layout order, and the tests rely on 确定 coming
	 * before 取消.
	 */
	private static void buttons(View view, List<Button> found) {
		if (view instanceof Button)
			found.add((Button) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				buttons(((ViewGroup) view).getChildAt(i), found);
	}

	/** A confirm dialog (type 0) has OK and cancel, a notice (type 3) one button; a button closes the dialog. */
	@Test
	public void messageDialogButtonSetsFollowTheType() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = app.open(1523);
			MessageDialog confirm = new MessageDialog(app.activity, page, 941, "提示", "确认提交?", 0);
			confirm.show();
			List<Button> found = new ArrayList<Button>();
			buttons(confirm.getDialog().getWindow().getDecorView(), found);
			assertEquals(2, found.size());
			assertEquals("确定", found.get(0).getText().toString());
			assertEquals("取消", found.get(1).getText().toString());
			// Clicking 确定 must close the dialog.
			found.get(0).performClick();
			assertFalse(confirm.getDialog().isShowing());
			MessageDialog notice = new MessageDialog(app.activity, page, 941, "提示", "请输入交易密码", 3);
			notice.show();
			found.clear();
			buttons(notice.getDialog().getWindow().getDecorView(), found);
			assertEquals(1, found.size());
			assertEquals("确定", found.get(0).getText().toString());
			found.get(0).performClick();
			assertFalse(notice.getDialog().isShowing());
			// The page is still current after both dialogs close, so neither button navigated
			// anywhere.
			assertTrue(app.group.currentView == page);
		}
	}

	/** A blank message shows no dialog; one with buttons ignores a touch outside, one without closes on it. */
	@Test
	public void blankMessageShowsNothingAndOnlyAButtonlessDialogClosesOnATouchOutside() throws Exception {
		try (AppRun app = AppRun.start()) {
			View page = app.open(1523);
			// A message of only spaces gives no dialog at all, so getDialog() returns null even
			// for the one-button type 3.
			assertNull(new MessageDialog(app.activity, page, 941, "提示", "  ", 3).getDialog());
			Dialog withButtons = new MessageDialog(app.activity, page, 941, "提示", "确认提交?", 0).getDialog();
			// Type 0 has buttons and must ignore a touch outside, while type 6, shown with no
			// buttons, must close on one.
			assertFalse(shadowOf(withButtons).isCancelableOnTouchOutside());
			Dialog plain = new MessageDialog(app.activity, page, 941, "提示", "已是最新版本", 6).getDialog();
			assertTrue(shadowOf(plain).isCancelableOnTouchOutside());
		}
	}
}
