package com.zalravel.android.simple.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.config.qlsc2uiphone.FuturesPage;
import com.zalravel.android.simple.layout.hkstocktong.CategoryItem;
import com.zalravel.android.simple.layout.hkstocktong.MenuGroupLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The market category boards: the futures page lists the quote menu's futures boards. */
@RunWith(RobolectricTestRunner.class)
public class MarketBoardsTest {

	@Test
	public void futuresBoardOpensItsListWhichTheStandInHasNoQuotesFor() throws Exception {
		try (AppRun app = AppRun.start()) {
			// 行情 tab, then its 更多 (1514)
			com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage home = app.home();
			HomePageTest.menuButton(home, "行情").performClick();
			com.zalravel.android.simple.layout.hkstocktong.StockMenuView menu = (com.zalravel.android.simple.layout.hkstocktong.StockMenuView) home.contentPanel;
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
			assertTrue(item.getHeight() + " high", item.getHeight() >= item.getLineHeight());

			// tap the first board of the first group
			page.listView.performItemClick(null, 1, 0);
			assertTrue(app.group.currentView instanceof MenuGroupLayout);
			MenuGroupLayout board = (MenuGroupLayout) app.group.currentView;
			assertEquals("沪铜", board.menuRows[0][0]);
			assertEquals(20191, board.listPage.hqAction);
			assertEquals("5101", board.listPage.state.infoString);
			assertTrue(app.waitFor(() -> "处理成功，查无记录!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		}
	}
}
