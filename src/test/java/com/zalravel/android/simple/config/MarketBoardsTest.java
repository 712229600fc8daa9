package com.zalravel.android.simple.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.config.qlsc2uiphone.FuturesPage;
import com.zalravel.android.simple.layout.hkstocktong.CategoryItem;
import com.zalravel.android.simple.layout.hkstocktong.MenuGroupLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The market category boards: the futures page lists the quote menu's futures boards. */
@RunWith(RobolectricTestRunner.class)
public class MarketBoardsTest {

	@Test
	public void futuresBoardOpensItsListWhichTheStandInHasNoQuotesFor() throws Exception {
		try (AppRun app = AppRun.start()) {
			// 行情 tab, then its 更多 (1514)
			com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage home = app.home();
			HomePageTest.menuButton(home, "行情").performClick();
			// the window shows, as on a device (Robolectric's stays hidden)
			org.robolectric.util.ReflectionHelpers.callInstanceMethod(home.getViewRootImpl(), "dispatchAppVisibility",
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
			com.zalravel.android.simple.layout.hkstocktong.StockMenuView menu = (com.zalravel.android.simple.layout.hkstocktong.StockMenuView) home.contentPanel;
			// The menu items carry their ids as Integer tags, so this matches the integer 1514,
			// not the string "1514".
			menu.menuLayout.findViewWithTag(1514).performClick();
			FuturesPage page = (FuturesPage) menu.currentView;
			assertEquals("国内期货", page.groupTitles[0][0]);
			assertEquals("全球市场", page.groupTitles[1][0]);
			assertEquals("上期所", ((CategoryItem) page.groupedItems[0].get(0)).getTitle());
			assertEquals("纽约商品", ((CategoryItem) page.groupedItems[1].get(0)).getTitle());
			// a board's row is as high as the line height (行高) starts, five more than a group's: its text fits
			assertTrue(app.waitFor(() -> page.listView.getChildCount() > 1, 2000));
			android.widget.TextView item = (android.widget.TextView) page.listView.getChildAt(1).findViewById(AppUtil.getViewId(app.activity, "tztInfoItem"));
			assertEquals("上期所", item.getText().toString());
			// A row at least one line high means the board's text is not clipped.
			assertTrue(item.getHeight() + " high", item.getHeight() >= item.getLineHeight());

			// a finger on 纽约商品 opens its board; back, 更多 again, and a finger on the first board of the first group opens it too
			touch(app, page, "纽约商品");
			// Tapping 纽约商品 opens a MenuGroupLayout whose first menu cell is COMEX黄金.
			assertEquals("COMEX黄金", ((MenuGroupLayout) app.group.currentView).menuRows[0][0]);
			// Back returns to the menu, so 1514 is clicked again before the second touch.
			app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
			menu.menuLayout.findViewWithTag(1514).performClick();
			touch(app, page, "上期所");
			assertTrue(app.group.currentView instanceof MenuGroupLayout);
			MenuGroupLayout board = (MenuGroupLayout) app.group.currentView;
			assertEquals("沪铜", board.menuRows[0][0]);
			assertEquals(20191, board.listPage.hqAction);
			assertEquals("5101", board.listPage.state.infoString);
			assertTrue(app.waitFor(() -> "处理成功，查无记录!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		}
	}

	/** A finger's tap on the middle of the list's row showing the text, sent to the activity at the row's place on the screen. */
	private static void touch(AppRun app, FuturesPage page, String text) {
		// Advancing the looper by 100 ms lets a pending frame lay out the rows before their
		// positions are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen's next frame comes before the finger
		for (int i = 0; i < page.listView.getChildCount(); i++) {
			View row = page.listView.getChildAt(i);
			TextView item = (TextView) row.findViewById(AppUtil.getViewId(app.activity, "tztInfoItem"));
			if (item != null && text.equals(item.getText().toString())) {
				int[] at = new int[2];
				row.getLocationInWindow(at);
				// Aims at the row's centre. For example, a row at (0, 300) that is 480 by 60 is
				// tapped at (240, 330).
				float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
				long now = SystemClock.uptimeMillis();
				// Both events share one down time, and the up comes 50 ms later, well inside the
				// long-press timeout, so it counts as a tap.
				app.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				app.activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				// Idling 200 ms lets the click handler and the page switch run before the caller
				// reads app.group.currentView.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				return;
			}
		}
		// Only rows laid out as children of the list are searched, so a board scrolled off screen
		// is not found.
		throw new AssertionError("no row " + text);
	}
}
