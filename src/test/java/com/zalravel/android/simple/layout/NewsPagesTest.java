/*
 * Robolectric tests that reach the news list as a user would: a tap on a link in the home page's
 * web view, then on a link in the info page's web view. The tests check the list's rows, the text
 * page a row opens, and its next-item button. They also check the placeholder row for a code with
 * no news and the error shown when an item no longer exists. Before the home page opens,
 * FormBase.stockCode picks whose news loads and AppState.webServer points the web pages at the
 * test's local server. The texts and button helpers walk the view tree depth-first to read what a
 * page shows.
 */
package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The stock's news list (1021, Config's InstructionLayout), opened from the home page's info page,
 * and the news text (1513), with the stand-in's info functions 81 and 82.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPagesTest {

	/** The list shows the stock's items; a tap opens the item's text, and "下一条" the next one's. */
	@Test
	public void newsListRowOpensItsTextAndNextStepsOn() throws Exception {
		try (AppRun app = AppRun.start()) {
			InfoListView list = openNews(app, "600000");
			// A listed stock gets exactly three rows once the list has loaded.
			assertTrue(app.waitFor(() -> list.adapter.getCount() == 3, 5000));
			assertTrue(((ListItem) list.adapter.getItem(0)).text1.contains("浦发银行(600000)最新价"));
			assertTrue(((ListItem) list.adapter.getItem(1)).text1.contains("浦发银行成交"));
			// Loading the list also sets the static FormBase.infoTitle.
			assertEquals("浦发银行资讯", FormBase.infoTitle);

			// The tap is on position 1, the second row. performItemClick takes a null view.
			list.listView.performItemClick(null, 1, 1);
			// The text page opens asynchronously, so the wait checks that it is the current view
			// and that its text has arrived.
			assertTrue(app.waitFor(() -> app.group.currentView instanceof InfoTextPage
					&& texts(app.group.currentView).contains("今日成交"), 5000));
			InfoTextPage text = (InfoTextPage) app.group.currentView;
			assertTrue(texts(text).contains("浦发银行今日成交"));
			// readable: the text's colour on the page's own background, as the list shows its rows
			assertEquals(AppUtil.backgroundColor, ((android.graphics.drawable.ColorDrawable) text.getBackground()).getColor());
			// The index chain from child 2, to its first child, to that view's first child leads
			// to the text view. A change to the page's layout breaks this path.
			assertEquals(AppUtil.textColor, ((TextView) ((ViewGroup) ((ViewGroup) text.getChildAt(2)).getChildAt(0)).getChildAt(0)).getCurrentTextColor());

			Button next = button(text, "下一条");
			assertNotNull(next);
			next.performClick();
			// The same text page object shows the next item's text after the tap.
			assertTrue(app.waitFor(() -> texts(text).contains("浦发银行(600000)于19991110上市"), 5000));

			// another stock on show: its own three items
			InfoListView other = openNews(app, "000001");
			// openNews returns a new list object for the second stock, so the count is read from
			// that list.
			assertTrue(app.waitFor(() -> other.adapter.getCount() == 3, 5000));
			assertTrue(((ListItem) other.adapter.getItem(0)).text1.contains("(000001)最新价"));
		}
	}

	/** A code the market doesn't list has no news: the list shows its one placeholder row. */
	@Test
	public void stockWithoutNewsShowsThePlaceholderRow() throws Exception {
		try (AppRun app = AppRun.start()) {
			InfoListView list = openNews(app, "999999");
			// A code with no news shows a single placeholder row.
			assertTrue(app.waitFor(() -> list.adapter.getCount() == 1, 5000));
			assertEquals("暂无资讯内容", ((ListItem) list.adapter.getItem(0)).text1);
		}
	}

	/** An item the server no longer has: the text page shows the refusal, and its OK goes back to the list. */
	@Test
	public void refusedTextShowsTheErrorAndOkGoesBack() throws Exception {
		try (AppRun app = AppRun.start()) {
			InfoListView list = openNews(app, "600000");
			assertTrue(app.waitFor(() -> list.adapter.getCount() == 3, 5000));
			// the list's ids as a later list names them: its second item gone from the server
			AppState.getInstance().currentHsList = new ArrayList(Arrays.asList("600000_1", "600000_9"));
			AppUtil.setParam("PARAM_MENU_PAGETYPE", "1021");
			// The selected index 1 points at the second id in currentHsList.
			AppUtil.setParam("PARAM_INFO_SELEETED", "1");
			// Page 1513 is opened directly and reads the item from the params set above.
			app.open(1513);
			assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("该资讯已不存在。", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the posted navigation before the current view is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(app.group.currentView instanceof InfoListView);
		}
	}

	/**
	 * The news list of the stock on show, as a user opens it: the home page's 资讯 link opens the
	 * info page (1039), whose 个股新闻 link opens the list (1021).
	 */
	private static InfoListView openNews(AppRun app, String code) throws Exception {
		// stockCode is static, so it stays in force for every page opened later in the same test.
		FormBase.stockCode = code; // the stock on show, as the market pages pick it
		// This is set before the home page loads, so its web content comes from the local server
		// on the test's port.
		AppState.getInstance().webServer = "http://127.0.0.1:" + app.server.port();
		ToolbarPanel home = (ToolbarPanel) ((com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage) app.open(1035)).contentPanel;
		AppRun.tapLink(home.webView, "资讯");
		// The cast fails the test if the tap did not leave the info page as the current view.
		com.zalravel.android.simple.config.qlsc2uiphone.InfoWebPage info = (com.zalravel.android.simple.config.qlsc2uiphone.InfoWebPage) app.group.currentView;
		AppRun.tapLink((android.webkit.WebView) info.getChildAt(0), "个股新闻");
		return (InfoListView) app.group.currentView;
	}

	private static String texts(View view) {
		// The text of every TextView in the tree, Buttons and EditTexts included, is joined
		// depth-first with a newline after each one.
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView)
			all.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	private static Button button(View view, String label) {
		// The label must match exactly, and the first Button in depth-first order wins. null comes
		// back when there is none.
		if (view instanceof Button && label.equals(((Button) view).getText().toString()))
			return (Button) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = button(((ViewGroup) view).getChildAt(i), label);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
