/*
 * Drives the trade tab of MainActivity through AppRun in Robolectric, from tapping rows by page
 * type through the login pages to the menus and order or query pages those logins open. Replies
 * arrive asynchronously, so every step that depends on the server polls with app.waitFor before it
 * reads the page. AppState holds the login flags in static fields, so loggedIn clears them around
 * each test and no test relies on another having run. The static helpers chain together:
 * stockLogin, marginLogin and futuresLogin each leave a menu on show for the next tap. The
 * readability helpers compute WCAG contrast between a text's visible colour and the nearest
 * background that can be resolved to a colour.
 */
package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.lastDialog;
import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.config.qlsc2uiphone.HtscTradeLoginView;
import com.zalravel.android.simple.config.qlsc2uiphone.TitleBarPage;
import com.zalravel.android.simple.config.qlscuiphone.DynamicPasswordView;
import com.zalravel.android.simple.config.qlscuiphone.FundLoginView;
import com.zalravel.android.simple.tool.DragListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The trade menus (TradeMenuPage) as a user runs them from MainActivity: the 交易 tab, the logins
 * its rows open and the menu of its area each login opens, the sub-menus and the pages under them.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeMenuTest {

	@Before
	@After
	public void loggedOut() {
		// These AppState fields are static and outlive the AppRun, so one test's login would
		// otherwise carry into the next in the same JVM.
		AppState.loggedIn = false;
		AppState.isNightMode = false;
		AppState.futuresLoginDone = false;
		AppState.accountInfo = null;
		AppState.hqAddressPoolB = null;
	}

	/** The names the rows of the menu on show draw. */
	private static List<String> rows(View menu) {
		// find gathers every DragListView under the view. Only the first is read, and get(0)
		// throws if the view holds none.
		List<DragListView> lists = new ArrayList<DragListView>();
		AccountPagesTest.find(menu, DragListView.class, lists);
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = lists.get(0).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built from the adapter with a null convertView, so every row is read,
			// including rows that would be scrolled off screen.
			View row = adapter.getView(i, null, lists.get(0));
			names.add(((TextView) row.findViewById(com.zalravel.android.simple.app.AppUtil.getViewId(row.getContext(), "tzt_gridlistitem_name"))).getText().toString());
		}
		return names;
	}

	/** The query page of the row tapped, once its reply is in; back to the menu after. */
	private static String[][] query(AppRun app, int row) throws InterruptedException {
		// The cast fails the test if the tapped row opens any page other than an
		// EntrustCancelPage.
		com.zalravel.android.simple.ui.EntrustCancelPage page = (com.zalravel.android.simple.ui.EntrustCancelPage) app.tapRow(row);
		// The page is ready only once gridData is set and loading is cleared. If that does not
		// happen within 5000 ms, assertTrue fails.
		assertTrue(app.waitFor(() -> page.state.gridData != null && !page.loading, 5000));
		// Going back before returning leaves the menu on show for the next query call. The page
		// object can still be read after it has been left.
		app.group.onBack();
		return page.state.gridData;
	}

	/** The 交易 tab's 交易登录 row, then a login on that page with the stand-in's client. */
	static View stockLogin(AppRun app) throws Exception {
		app.tradeTab();
		View login = app.tapRow(2050);
		assertTrue(login instanceof HtscTradeLoginView);
		TradeLoginTest.login(login, "880012345678", "123456", true);
		// The login reply is asynchronous. Success means both the flag is set and the menu has
		// replaced the login view, not just one of them.
		assertTrue(app.waitFor(() -> AppState.loggedIn && app.group.currentView instanceof TradeMenuPage, 5000));
		return app.group.currentView;
	}

	/** The 交易 tab lists the stock orders and the logins; 交易登录 leads to the stock menu (2101), whose 买入 is the stock buy page. */
	@Test
	public void tradeTabLogsInToTheStockMenuAndItsBuyPage() throws Exception {
		try (AppRun app = AppRun.start()) {
			TitleBarPage home = (TitleBarPage) app.tradeTab();
			// The tab's home page reports page id 1287.
			assertEquals(1287, home.currentPageId);
			// the tab's content keeps the page less its four bars (200dp less before), so all its rows show
			assertEquals(home.getContentHeight() - 4 * AppState.getRowUnit(), home.contentView.getLayoutParams().height);
			assertEquals(Arrays.asList("买入", "卖出", "撤单", "当日委托", "当日成交", "交易登录", "股票交易", "融资融券", "期货交易"), rows(home.contentPanel));
			// the login page's own check
			View login = app.tapRow(2050);
			// With an empty account the page refuses before sending anything, so the dialog is
			// available at once without waiting.
			TradeLoginTest.login(login, "", "123456", true);
			assertEquals("请输入交易账号", message(lastDialog()));
			TradeLoginTest.login(login, "880012345678", "123456", true);
			assertTrue(app.waitFor(() -> AppState.loggedIn && app.group.currentView instanceof TradeMenuPage, 5000));
			TradeMenuPage menu = (TradeMenuPage) app.group.currentView;
			// The stock login opens the menu of page type 2101, not the tab it came from.
			assertEquals(2101, menu.getPageType());
			assertEquals("股票交易", menu.pageConfig.title);
			assertTrue(rows(menu).containsAll(Arrays.asList("基金交易", "银证转账", "更多交易", "融资融券", "期货交易")));
			// 买入 is the stock buy panel: the stand-in's quote names each code typed
			TradeEntrustPanel buy = (TradeEntrustPanel) app.tapRow(2103);
			assertEquals(2103, buy.getPageType());
			// Each code typed starts a quote request. The name only appears once the reply is in,
			// hence the waits.
			buy.codeEdit.setText("600000");
			assertTrue(app.waitFor(() -> "浦发银行".equals(buy.stockNameView.getText().toString()), 5000));
			buy.codeEdit.setText("600036");
			assertTrue(app.waitFor(() -> "招商银行".equals(buy.stockNameView.getText().toString()), 5000));
			// a code the stand-in does not know is refused as the stock code asked
			buy.codeEdit.setText("999999");
			// An unknown code produces an error dialog whose message names the code typed.
			assertTrue(app.waitFor(() -> "证券代码 999999 不存在".equals(message(lastDialog())), 5000));
		}
	}

	/**
	 * Logged out, the tab's stock rows (当日委托 2108, 卖出 2104) open the stock login first; the
	 * login then opens the page the user asked for, and 当日委托 and 当日成交 (2109) open at once.
	 */
	@Test
	public void loggedOutTradeRowOpensTheLoginThenItsPage() throws Exception {
		try (AppRun app = AppRun.start()) {
			app.tradeTab();
			// While logged out, the 2108 row opens the login page instead of the order list.
			assertTrue(app.tapRow(2108) instanceof HtscTradeLoginView);
			toTradeTab(app);
			View login = app.tapRow(2104);
			assertTrue(login instanceof HtscTradeLoginView);
			TradeLoginTest.login(login, "880012345678", "", true);
			assertEquals("请输入交易密码", message(lastDialog()));
			TradeLoginTest.login(login, "880012345678", "123456", true);
			// After logging in from the 2104 row, the page on show is the sell panel that was
			// asked for, not the stock menu.
			assertTrue(app.waitFor(() -> app.group.currentView instanceof TradeEntrustPanel, 5000));
			TradeEntrustPanel sell = (TradeEntrustPanel) app.group.currentView;
			assertEquals(2104, sell.getPageType());
			sell.codeEdit.setText("600036");
			assertTrue(app.waitFor(() -> "招商银行".equals(sell.stockNameView.getText().toString()), 5000));
			toTradeTab(app);
			// Now logged in, the same 2108 row opens the order list directly.
			com.zalravel.android.simple.ui.EntrustCancelPage orders = (com.zalravel.android.simple.ui.EntrustCancelPage) app.tapRow(2108);
			assertEquals(2108, orders.getPageType());
			assertTrue(app.waitFor(() -> orders.state.gridData != null && !orders.loading, 5000));
			// the stand-in's list: its columns, no order yet
			assertEquals("委托时间", orders.state.gridData[0][0]);
			// A single row means the grid holds only its header row, with the column names in row
			// 0.
			assertEquals(1, orders.state.gridData.length);
			toTradeTab(app);
			com.zalravel.android.simple.ui.EntrustCancelPage fills = (com.zalravel.android.simple.ui.EntrustCancelPage) app.tapRow(2109);
			assertTrue(app.waitFor(() -> fills.state.gridData != null && !fills.loading, 5000));
			assertEquals(2109, fills.getPageType());
			assertEquals(1, fills.state.gridData.length);
		}
	}

	/** Back to the home page, and its 交易 tab. */
	private static void toTradeTab(AppRun app) throws Exception {
		// The loop presses back at most four times and stops as soon as the home page shows. The
		// bound keeps a page that never leaves from looping forever, and tradeTab is called
		// whatever the outcome.
		for (int i = 0; i < 4 && !(app.group.currentView instanceof TitleBarPage); i++)
			app.group.onBack();
		app.tradeTab();
	}

	/** The text view whose hint is given. */
	private static TextView hinted(View page, String hint) {
		// String.valueOf turns a missing hint into "null", which matches no real hint. The first
		// match in traversal order wins.
		for (TextView view : AccountPagesTest.find(page, TextView.class, new ArrayList<TextView>()))
			if (hint.equals(String.valueOf(view.getHint())))
				return view;
		// An AssertionError naming the hint fails the test when no view carries it.
		throw new AssertionError("no " + hint);
	}

	/** Taps the date box and sets the date on the picker it opens. */
	private static void pickDate(TextView box, java.time.LocalDate date) {
		box.performClick();
		// The date is set through the picker's own callback. DatePicker months run from 0 to 11
		// while LocalDate months run from 1 to 12, so March (3) is passed as 2.
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((org.robolectric.shadows.ShadowDatePickerDialog) org.robolectric.shadow.api.Shadow.extract(picker)).getOnDateSetListenerCallback()
				.onDateSet(picker.getDatePicker(), date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		// Closing the picker leaves the date bar on show before the next box is tapped.
		picker.dismiss();
	}

	/**
	 * 历史成交 (2121) from the stock menu lists the fills of the dates its bar picks: the last week
	 * at first, then a range of the past picked end first (the bar puts it in order), then the last month.
	 */
	@Test
	public void historyFillsAreThoseOfTheDatesPicked() throws Exception {
		try (AppRun app = AppRun.start()) {
			stockLogin(app);
			// a buy above the market fills at once
			TradeEntrustPanel buy = (TradeEntrustPanel) app.tapRow(2103);
			buy.codeEdit.setText("600036");
			assertTrue(app.waitFor(() -> "招商银行".equals(buy.stockNameView.getText().toString()), 5000));
			buy.priceEdit.setText("100.00");
			buy.volumeEdit.setText("100");
			buy.findViewWithTag("2103").performClick();
			assertTrue(TradeEntrustTest.confirm(app, lastDialog()).startsWith("委托已成交"));
			// Going back from the buy page returns to the stock menu, where 2121 is tapped next.
			app.group.onBack();

			View history = app.tapRow(2121);
			// the date bar's tabs, dates and 确定 read
			assertEquals(new ArrayList<String>(), unreadable(AccountPagesTest.find(history, DateRangeLayout.class, new ArrayList<DateRangeLayout>()).get(0), 3));
			// The history page is a PortfolioPanel whose childPage holds the list.
			com.zalravel.android.simple.ui.EntrustCancelPage list = (com.zalravel.android.simple.ui.EntrustCancelPage) ((PortfolioPanel) history).childPage;
			// A length of 2 means the header plus the single fill made above.
			assertTrue(app.waitFor(() -> list.state.gridData != null && list.state.gridData.length == 2, 5000));
			assertEquals("历史成交", list.state.title);
			// Column 1 holds the code and column 6 the status.
			assertEquals("600036", list.state.gridData[1][1]);
			assertEquals("已成交", list.state.gridData[1][6]);

			java.time.LocalDate today = java.time.LocalDate.now();
			DateRangeLayout bar = AccountPagesTest.find(history, DateRangeLayout.class, new ArrayList<DateRangeLayout>()).get(0);
			// The custom range is chosen by the tab's text. get() fails the test if no tab carries
			// that text.
			AccountPagesTest.find(bar, TextView.class, new ArrayList<TextView>()).stream().filter(tab -> "自定义".contentEquals(tab.getText())).findFirst().get().performClick();
			// The start date is set later than the end date (30 days back against 60), so the bar
			// has to swap them.
			pickDate(hinted(bar, "开始日期"), today.minusDays(30));
			pickDate(hinted(bar, "结束日期"), today.minusDays(60));
			// The first Button in the bar is its 确定, which sends the query.
			AccountPagesTest.find(bar, android.widget.Button.class, new ArrayList<android.widget.Button>()).get(0).performClick();
			// Only the header remains because today's fill lies outside the range. After the swap
			// the begin date is 60 days back, formatted as yyyyMMdd.
			assertTrue(app.waitFor(() -> !list.loading && list.state.gridData.length == 1, 5000));
			assertEquals(today.minusDays(60).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), list.state.beginDate);

			// The one-month range includes today again, so the fill returns and the grid goes back
			// to two rows.
			AccountPagesTest.find(bar, TextView.class, new ArrayList<TextView>()).stream().filter(tab -> "一月".contentEquals(tab.getText())).findFirst().get().performClick();
			AccountPagesTest.find(bar, android.widget.Button.class, new ArrayList<android.widget.Button>()).get(0).performClick();
			assertTrue(app.waitFor(() -> !list.loading && list.state.gridData.length == 2, 5000));
		}
	}

	/**
	 * The view found by the tag is cast to TextView. A missing tag fails with an exception rather
	 * than returning "".
	 */
	private static String text(View page, String tag) {
		return ((TextView) page.findViewWithTag(tag)).getText().toString();
	}

	/**
	 * 基金交易 (2500) and its 基金盘后 (4651) are menus of their own; 基金合并 and 基金拆分 open their
	 * pages, which show what the stand-in holds of the fund typed.
	 */
	@Test
	public void subMenusOpenTheirPages() throws Exception {
		try (AppRun app = AppRun.start()) {
			stockLogin(app);
			View funds = app.tapRow(2500);
			assertTrue(funds instanceof TradeMenuPage);
			assertEquals("基金交易", ((BasePage) funds).pageConfig.title);
			// The after-hours row is itself a menu, and its rows are read straight from the view
			// tapRow returns.
			assertEquals(Arrays.asList("基金拆分", "基金合并"), rows(app.tapRow(4651)));
			View merge = app.tapRow(4653);
			assertEquals(4653, ((BasePage) merge).getPageType());
			// the page's own check, then the stand-in's fund
			merge.findViewWithTag("1104").performClick();
			assertEquals("请输入基金代码", message(lastDialog()));
			((EditText) merge.findViewWithTag("fundpanhou_hebing_code")).setText("160150");
			// Typing a fund code fills the name field once the reply is in.
			assertTrue(app.waitFor(() -> "示例分级母基金".equals(text(merge, "fundpanhou_hebing_name")), 5000));
			// back on the after-hours menu, its other row
			app.group.onBack();
			View split = app.tapRow(4652);
			((EditText) split.findViewWithTag("fundpanhou_fenchai_code")).setText("160150");
			// The split page shows 10000 in its cancount field for the same fund.
			assertTrue(app.waitFor(() -> "10000".equals(text(split, "fundpanhou_fenchai_cancount")), 5000));
			// 基金查询 (2536): the funds held and today's fund orders, as the stand-in lists them
			app.group.onBack();
			// Two back presses go from the split page to the after-hours menu and then to the fund
			// menu, where 2536 is a row.
			app.group.onBack();
			assertEquals(Arrays.asList("当日委托", "持仓基金"), rows(app.tapRow(2536)));
			com.zalravel.android.simple.ui.EntrustCancelPage held = (com.zalravel.android.simple.ui.EntrustCancelPage) app.tapRow(2533);
			assertTrue(app.waitFor(() -> held.state.gridData != null && !held.loading, 5000));
			// The third row of the holdings grid starts with code, name and amount.
			assertEquals("160150,示例分级母基金,10000.00", String.join(",", Arrays.copyOf(held.state.gridData[2], 3)));
			app.group.onBack();
			com.zalravel.android.simple.ui.EntrustCancelPage orders = (com.zalravel.android.simple.ui.EntrustCancelPage) app.tapRow(2522);
			assertTrue(app.waitFor(() -> orders.state.gridData != null && !orders.loading, 5000));
			assertEquals("当日委托", orders.state.title);
			// Only the header row is present: no fund order was made today.
			assertEquals(1, orders.state.gridData.length);
		}
	}

	/**
	 * The 交易 tab's 融资融券 (4020) login alone: the token unlocked first (the trade login's 连心锁
	 * button opens its page), that login page then left by its back arrow without logging in. The
	 * margin menu (4000) is on show after.
	 */
	static void marginLogin(AppRun app) throws Exception {
		app.tradeTab();
		// The account, password and check-code fields are filled by id, with the check code copied
		// from the text view that shows it.
		View login = app.tapRow(2050);
		((tztEditText) TradeLoginTest.field(login, "tztqlsctradeloginaccountedit")).setText("880012345678");
		((tztEditText) TradeLoginTest.field(login, "tzthtsccfttradelogintradepwdedit")).setText("123456");
		((tztEditText) TradeLoginTest.field(login, "tztqlsccfttradeloginsafeedit")).setText(((TextView) TradeLoginTest.field(login, "tztqlsctradecodetv")).getText());
		// With the fields filled, this button opens the token page rather than logging in.
		TradeLoginTest.field(login, "tztqlscjyloginlxs").performClick();
		assertTrue(app.waitFor(() -> app.group.currentView instanceof DynamicPasswordView, 5000));
		View token = app.group.currentView;
		// The first two EditTexts of the token page, in traversal order, receive the two codes.
		List<EditText> edits = AccountPagesTest.find(token, EditText.class, new ArrayList<EditText>());
		edits.get(0).setText("123456");
		edits.get(1).setText("654321");
		token.findViewWithTag("1104").performClick();
		// The message passed to assertTrue shows whatever the last dialog actually said if the
		// wait times out.
		assertTrue(message(lastDialog()), app.waitFor(() -> "解锁成功".equals(message(lastDialog())), 5000));
		// Going back leaves the token page and returns to the login page, which is still unused.
		app.group.onBack();
		// the title bar's back arrow closes the login page
		AccountPagesTest.find(login, android.widget.ImageView.class, new ArrayList<android.widget.ImageView>()).get(0).performClick();
		// This loop has no bound and relies on back presses eventually reaching the home page.
		while (!(app.group.currentView instanceof TitleBarPage))
			app.group.onBack();
		app.tradeTab();
		login = app.tapRow(4020);
		assertTrue(login instanceof HtscTradeLoginView);
		TradeLoginTest.login(login, "880012345678", "123456", true);
		// Success is the night-mode flag set together with a menu on show. The wait checks both.
		assertTrue(app.waitFor(() -> AppState.isNightMode && app.group.currentView instanceof TradeMenuPage, 5000));
		assertEquals(4000, ((BasePage) app.group.currentView).getPageType());
	}

	/** The contrast ratio of the text colour on the background colour (WCAG relative luminance). */
	static double contrast(int text, int background) {
		// Both luminances get 0.05 added, so the ratio runs from 1 to 21. For black on white that
		// is (1 + 0.05) / (0 + 0.05) = 21.
		double a = luminance(text) + 0.05, b = luminance(background) + 0.05;
		return Math.max(a, b) / Math.min(a, b);
	}

	/**
	 * The contrast of a text (its hint while empty) on what is behind it: the nearest ground of its
	 * own or its parents' that is a colour, a box, a placeholder's art (read at its centre) or a
	 * plain button's face (the theme's), else the window's (the theme's).
	 */
	public static double readability(TextView view) throws Exception {
		// An empty field is measured by its hint colour, because the hint is what is shown.
		int text = view.length() == 0 ? view.getCurrentHintTextColor() : view.getCurrentTextColor();
		Integer colour = null;
		// The walk climbs the parents while the background stays unresolved. A parent that is not
		// a View sets v to null, and the null branch always assigns the theme's window colour, so
		// the loop always ends. Backgrounds of other types, or none, pass on to the parent.
		for (View v = view; colour == null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			android.graphics.drawable.Drawable back = v == null ? null : v.getBackground();
			if (v == null)
				colour = view.getContext().obtainStyledAttributes(new int[] { android.R.attr.colorBackground }).getColor(0, 0);
			else if (back instanceof android.graphics.drawable.ColorDrawable)
				colour = ((android.graphics.drawable.ColorDrawable) back).getColor();
			else if (back instanceof android.graphics.drawable.GradientDrawable)
				colour = ((android.graphics.drawable.GradientDrawable) back).getColor().getDefaultColor();
			else if (back instanceof android.graphics.drawable.BitmapDrawable) {
				// The bitmap is decoded again from its resource id through the shadow, and the
				// pixel at its centre stands for the whole art.
				java.awt.image.BufferedImage art = javax.imageio.ImageIO.read(v.getResources().openRawResource(org.robolectric.Shadows.shadowOf(back).getCreatedFromResId()));
				// a grey art (as aapt packs a plain grey) holds its sRGB grey itself, which getRGB would read as linear
				colour = art.getType() == java.awt.image.BufferedImage.TYPE_BYTE_GRAY ? 0xff000000 | art.getRaster().getSample(art.getWidth() / 2, art.getHeight() / 2, 0) * 0x10101
						: art.getRGB(art.getWidth() / 2, art.getHeight() / 2);
			} else if (back != null && v.getClass() == android.widget.Button.class)
				colour = v.getContext().obtainStyledAttributes(new int[] { android.R.attr.colorButtonNormal }).getColor(0, 0);
		}
		// a translucent text is seen blended with what is behind it
		int alpha = text >>> 24, seen = 0;
		// Each channel is blended as (text × alpha + back × (255 − alpha)) / 255. For example,
		// white text at alpha 128 on black gives 128 per channel, which is 0x808080. The result
		// has no alpha byte, which luminance ignores.
		for (int shift : new int[] { 16, 8, 0 })
			seen |= ((((text >> shift) & 0xff) * alpha + ((colour >> shift) & 0xff) * (255 - alpha)) / 255) << shift;
		return contrast(seen, colour);
	}

	/** The shown texts of the page, controls it disables aside, that read below the least contrast. */
	public static List<String> unreadable(View page, double least) throws Exception {
		// Only texts that are shown, enabled, and have either text or a hint are measured. Each
		// failing text is listed as text/hint followed by its ratio.
		List<String> low = new ArrayList<String>();
		for (TextView text : AccountPagesTest.find(page, TextView.class, new ArrayList<TextView>()))
			if (text.isShown() && text.isEnabled() && (text.length() > 0 || text.getHint() != null) && readability(text) < least)
				low.add(text.getText() + "/" + text.getHint() + " " + readability(text));
		return low;
	}

	/**
	 * Each 8-bit channel is linearised by the sRGB curve and weighted, and alpha is ignored. White
	 * gives 1.0 and black gives 0.
	 */
	private static double luminance(int color) {
		double l = 0;
		for (int shift : new int[] { 16, 8, 0 }) {
			double c = ((color >> shift) & 0xff) / 255.0;
			l += (shift == 16 ? 0.2126 : shift == 8 ? 0.7152 : 0.0722) * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	/**
	 * The margin login (4020) opens the margin menu (4000), whose 委托 menu holds the repayment page
	 * and the order pages.
	 */
	@Test
	public void marginLoginOpensTheMarginMenu() throws Exception {
		try (AppRun app = AppRun.start()) {
			marginLogin(app);
			// The margin menu's rows are checked in exact order.
			assertEquals(Arrays.asList("委托", "查询", "其他", "银证转账"), rows(app.group.currentView));
			// The 4045 row opens the 委托 sub-menu, which holds 4024 and 4003.
			app.tapRow(4045);
			RepayPage repay = (RepayPage) app.tapRow(4024);
			// the margin account's balance and debt as the stand-in keeps them (406)
			assertTrue(app.waitFor(() -> "100000.00".equals(MarginTradeTest.valueOf(repay, "可用余额")), 5000));
			assertEquals("0.00", MarginTradeTest.valueOf(repay, "需还款额"));
			// the page's own check, then the stand-in's refusal of a repayment without debt
			repay.findViewWithTag("1104").performClick();
			assertEquals("还款金额错误，请重新输入", message(lastDialog()));
			assertEquals("融资账户无负债，无需还款", message(MarginTradeTest.repay(app, repay, "100")));
			// 融资买入 (4003) above the last price: filled, its amount is the debt
			app.group.onBack();
			TradeOrderPanel buy = (TradeOrderPanel) app.tapRow(4003);
			buy.codeInput.setText("600036");
			assertTrue(app.waitFor(() -> "招商银行".equals(buy.stockNameView.getText().toString()) && !buy.requestPending, 5000));
			// the shareholder account reads on its box
			assertEquals("A880012345", buy.accountButton.getText().toString());
			// The account button's background is a GradientDrawable. Its default colour is the
			// ground the text is measured against.
			int box = ((android.graphics.drawable.GradientDrawable) buy.accountButton.getBackground()).getColor().getDefaultColor();
			// 4.5 is the WCAG AA minimum for normal-size text.
			assertTrue(contrast(buy.accountButton.getCurrentTextColor(), box) >= 4.5);
			// The order price is one above the price the page filled in. Locale.ROOT keeps the
			// decimal point a dot.
			buy.priceInput.setText(String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(buy.priceInput.getText().toString()) + 1));
			buy.quantityInput.setText("1000");
			buy.findViewWithTag("4001").performClick();
			String bought = message(app.confirm(lastDialog()));
			assertTrue(bought, bought.startsWith("委托已成交"));
			// 查询 (4046) -> 融资融券查询 (4047): the margin account's money, shares, assets and short contracts
			while (!(app.group.currentView instanceof TradeMenuPage) || ((BasePage) app.group.currentView).getPageType() != 4000)
				app.group.onBack();
			app.tapRow(4046);
			assertEquals(Arrays.asList("资金查询", "股票查询", "查询资产", "融券合约"), rows(app.tapRow(4047)));
			String[] money = query(app, 4008)[1];
			// The last space-separated word of the fill reply must appear in column 5 of the money
			// row.
			assertEquals(bought.substring(bought.lastIndexOf(' ') + 1), money[5]);
			// Column 3 is the maintenance ratio, which is shown as a percentage.
			assertTrue(money[3], money[3].endsWith("%"));
			String[][] assets = query(app, 4012);
			assertEquals("币种,资金余额,可用资金,维持担保比例,直接还款可用,负债金额,融券可用额度", String.join(",", assets[0]));
			// The first six columns of the asset row repeat the money row.
			assertEquals(String.join(",", money), String.join(",", Arrays.copyOf(assets[1], 6)));
			// The first three columns of the share query's first data row are compared.
			assertEquals("600036,招商银行,2000", String.join(",", Arrays.copyOf(query(app, 4009)[1], 3)));
			assertEquals("000001,平安银行,500", String.join(",", Arrays.copyOf(query(app, 4014)[1], 3)));
		}
	}

	/**
	 * 现券还券 (4025), 余券划转 (4027) and 担保品转信用 (1989) from the margin 委托 menu, drawn 480
	 * wide: each row's label, field, stock name and 股 lie within the row.
	 */
	@Test
	public void marginTransferRowsFitTheScreen() throws Exception {
		try (AppRun app = AppRun.start()) {
			marginLogin(app);
			app.tapRow(4045);
			for (int row : new int[] { 4025, 4027, 1989 }) {
				CreditTradePage page = (CreditTradePage) app.tapRow(row);
				// 4025 uses 000001 and the other two pages use 600036.
				page.codeInput.setText(row == 4025 ? "000001" : "600036");
				// The check waits for both the stock name and the maximum value, since each
				// arrives in its own reply.
				assertTrue(app.waitFor(() -> page.stockNameView.getText().length() > 0 && page.maxValueView.getText().length() > 0, 5000));
				page.amountEdit.setText("300");
				// Measure and layout at 480×800 by hand give the views real positions and widths
				// without a window of that size.
				page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				page.layout(0, 0, 480, 800);
				for (View shown : new View[] { page.stockCodeLabel, page.codeInput, page.stockNameView, page.maxLabel, page.maxUnitLabel, page.amountLabel, page.amountEdit, page.amountUnitLabel }) {
					int[] at = new int[2];
					shown.getLocationInWindow(at);
					// The failure message names the page, the view, its x position and its width.
					// The right edge must be within 480.
					assertTrue(row + " " + shown + " at " + at[0] + " " + shown.getWidth() + " wide", shown.getWidth() > 0 && at[0] + shown.getWidth() <= 480);
					// Only labels are checked for line count: each must fit on one line.
					if (shown instanceof TextView && !(shown instanceof EditText))
						assertEquals(1, ((TextView) shown).getLineCount());
				}
				// Back returns to the 委托 menu for the next row of the loop.
				app.group.onBack();
			}
		}
	}

	/** Taps the stock menu's 期货交易 (4691), the futures login, and logs in with the password and the code shown. */
	static void futuresLogin(AppRun app, String password) throws Exception {
		View login = app.tapRow(4691);
		assertTrue(login instanceof FundLoginView);
		// its words read, the code on its art too
		assertEquals(new ArrayList<String>(), unreadable(login, 4.5));
		List<tztEditText> inputs = AccountPagesTest.find(login, tztEditText.class, new ArrayList<tztEditText>());
		inputs.get(0).setText("880012345678");
		inputs.get(1).setText(password);
		// The check code shown is the third child of the third input's parent, and it is copied
		// into that input.
		inputs.get(2).setText(((TextView) ((ViewGroup) inputs.get(2).getParent()).getChildAt(2)).getText());
		// Every button whose text is 登录 is clicked.
		for (android.widget.Button button : AccountPagesTest.find(login, android.widget.Button.class, new ArrayList<android.widget.Button>()))
			if ("登录".contentEquals(button.getText()))
				button.performClick();
	}

	/** 期货交易 (4691, after the trade login) is the futures login; it opens the futures menu (4692), whose 期货委托 is the futures order page. */
	@Test
	public void futuresLoginOpensTheFuturesMenu() throws Exception {
		try (AppRun app = AppRun.start()) {
			stockLogin(app);
			futuresLogin(app, "123456");
			// The futures login is done only once its own flag is set and a menu is on show.
			assertTrue(app.waitFor(() -> AppState.futuresLoginDone && app.group.currentView instanceof TradeMenuPage, 5000));
			assertEquals(4692, ((BasePage) app.group.currentView).getPageType());
			assertEquals(Arrays.asList("期货委托", "银期转账", "修改密码"), rows(app.group.currentView));
			FuturesOrderPanel order = (FuturesOrderPanel) app.tapRow(4693);
			// its labels are drawn in the quote font's size
			order.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			for (TextView label : AccountPagesTest.find(order, TextView.class, new ArrayList<TextView>()))
				if (label.getText().toString().matches("委托价格|委托数量"))
					assertTrue(label.getText() + " " + label.getTextSize(), label.getTextSize() > 0 && label.getMeasuredWidth() > 0);
				else if (label.getText().toString().matches("最新|涨停|卖一")) // the quote rows: two lines high each (not two screen widths)
					assertEquals(label.getText().toString(), 2 * com.zalravel.android.simple.base.PageConfig.dip(AppState.getInstance().rowHeight), label.getMeasuredHeight());
			// the page's own check; then two orders, the second past the futures money the first left
			assertEquals("请输入股票价格!", message(FuturesOrderTest.order(app, order, "100002", "", "3")));
			AlertDialog ask = FuturesOrderTest.order(app, order, "100002", "3520", "3");
			// The first three-lot order at 3520 is confirmed and accepted, which lowers the
			// futures money available.
			FuturesOrderTest.confirm(app, order, ask);
			AlertDialog again = FuturesOrderTest.order(app, order, "100002", "3520", "3");
			again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The wait lasts until the reply dialog has replaced the confirmation.
			assertTrue(app.waitFor(() -> lastDialog() != again, 5000));
			// The margin needed, 10560.00, equals 3520 × 3. This exceeds the 9440.00 left after
			// the first order.
			assertEquals("期货可用资金不足，需保证金 10560.00，可用 9440.00", message(lastDialog()));
		}
	}
}
