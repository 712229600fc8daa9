/*
 * Keeps the page the pad shows in currentPage, updating it only when ViewGroupBase.openPage
 * reports that the page opened. Every named opener comes down to a page type, often after storing
 * a code and a list type with AppUtil.setParam for the new page to read. The panel toggles open a
 * page or step back through onBack. The cursor, layout and edit fields are plain state;
 * updateCursor and invalidateAll redraw after a change.
 */
package com.zalravel.android.simple.app;

import android.app.Activity;
import android.view.View;

/**
 * The page container of the pad layout, which the pages drive by page type.
 */
public class PadViewGroup extends ViewGroupBase {

	/** The page on show, null until the first one opens. */
	public View currentPage;

	public PadViewGroup(Activity activity) {
		super(activity);
	}

	public void showPage(int pageType, boolean toMaxPage) {
		// currentView is the base group's view after the open; when openPage returns false,
		// currentPage keeps the page that was shown before.
		if (openPage(pageType, toMaxPage))
			currentPage = currentView;
	}

	/** Shows the home page. */
	public void openMainPage() {
		showPage(AppUtil.homePageId, false);
	}

	/** Shows the default page beside the home page. */
	public void openSubPage() {
		showPage(AppUtil.defaultPageId, false);
	}

	public void switchPage(int pageType, boolean toMaxPage) {
		showPage(pageType, toMaxPage);
	}

	/** How the pad lays out grid columns (0 spread, 1 the first three share the content width). */
	public int layoutMode;
	public int contentWidth;

	public void showPage(int pageType) {
		showPage(pageType, false);
	}
	/** Whether the panel of the ten-level sell half (2103) or buy half (2104) is open beside the stock view. */
	public boolean upperPanelShown;
	public boolean lowerPanelShown;

	/** Opens the sell-half panel, or closes it when open. */
	public void toggleUpperPanel() {
		// The flag is flipped before acting, so the second call of a pair closes what the first
		// opened; closing steps back one page through onBack.
		upperPanelShown = !upperPanelShown;
		if (upperPanelShown)
			showPage(2103);
		else
			onBack();
	}

	public void toggleLowerPanel() {
		// Works like toggleUpperPanel but with page 2104; the two flags are separate, so each
		// panel keeps its own open state.
		lowerPanelShown = !lowerPanelShown;
		if (lowerPanelShown)
			showPage(2104);
		else
			onBack();
	}
	/**
	 * The pad's openers for a list row: the row's code goes in PARAM_STOCKCODE and the list's code
	 * in PARAM_MENU_PAGETYPE, and the row's detail page (2115, the page the phone layout opens for
	 * a row) is shown beside the list.
	 */
	public void openActionPage(String code, int listCode) {
		AppUtil.setParam("PARAM_STOCKCODE", code);
		// The list type is stored as text, e.g. listCode 2105 becomes "2105". Both params are set
		// before showPage, so they are in place when page 2115 opens.
		AppUtil.setParam("PARAM_MENU_PAGETYPE", String.valueOf(listCode));
		showPage(2115);
	}

	public void openTransferPage(String code, int listCode) {
		openActionPage(code, listCode);
	}

	public void openFundDetail(String code, int listCode) {
		openActionPage(code, listCode);
	}

	public void openFundAccountPage(String code, int listCode) {
		openActionPage(code, listCode);
	}

	public void openFundQueryPage(String code, int listCode) {
		openActionPage(code, listCode);
	}

	public void showAccountPage(String code, int listCode) {
		openActionPage(code, listCode);
	}

	/** The stock page (1250) of the code. */
	public void openStockPage(String code) {
		AppUtil.setParam("PARAM_STOCKCODE", code);
		showPage(1250);
	}

	public void openCodePage(String code) {
		openStockPage(code);
	}

	/** The repo order page (3501) for the code. */
	public void openRepurchasePage(String code) {
		AppUtil.setParam("PARAM_STOCKCODE", code);
		showPage(3501);
	}

	/** The stock detail (2604) and fund modify (2605) pages, as the phone layout opens them. */
	public void showStockDetail() {
		showPage(2604);
	}

	public void showFundModify() {
		showPage(2605);
	}

	/** The page of this type on show in the pad, or null. */
	public View findGrid(int pageType) {
		// Only a page that implements ActionCallback can match; any other view, or a null
		// currentPage, gives null.
		if (currentPage instanceof com.zalravel.android.simple.base.ActionCallback
				&& ((com.zalravel.android.simple.base.ActionCallback) currentPage).getPageType() == pageType)
			return currentPage;
		return null;
	}

	/** Whether the pad shows its title bar. */
	public boolean isTitleBarVisible() {
		// The bar shows exactly when AppState.config.hideTitleBar is false.
		return !AppState.config.hideTitleBar;
	}
	/** The minute chart's cursor (trendCursor: of the chart beside a quote panel, 1003) the pad's panes follow. */
	public boolean trendCursor;
	public int cursorIndex;
	public boolean cursorActive;

	public void updateCursor(boolean trend, int index, boolean active) {
		trendCursor = trend;
		cursorIndex = index;
		cursorActive = active;
		// The new cursor values are stored first, so the redraw of the page on show reads them;
		// with no page on show, only the fields change.
		if (currentPage != null)
			currentPage.invalidate();
	}
	/** Shows the page of this type in the group, opened from the page given (param: what it is opened with). */
	public void showPage(ViewGroupBase group, android.view.View from, int pageType, String param, boolean toMaxPage) {
		(group != null ? group : this).openPage(pageType, toMaxPage);
	}
	/** The page the pad opens again once the login it sends the client to is done. */
	public int returnPageId;

	public void setPageId(int pageType) {
		// Only stores the type; no page opens here.
		returnPageId = pageType;
	}
	/** The stock's info page of the action (F10 1021, F9 1510), shown beside the list; kind names the info ("F10info"). */
	public void openInfoPage(String kind, int pageType) {
		showPage(pageType);
	}
	/** Redraws the group and the page on show. */
	public void invalidateAll() {
		// The group redraws first, then the page on show; a null currentPage skips the page's
		// redraw.
		invalidate();
		if (currentPage != null)
			currentPage.invalidate();
	}
	/** The mode of the pad's title bar (0-7: which buttons it shows), and the widths of the side panels. */
	public int viewMode;
	public int leftWidth;
	public int rightWidth;
	/** Whether the page on show lets its list be edited, and whether its edit button shows. */
	public boolean editAllowed;
	public boolean editVisible;
	/** The web page on show, whose history the back button goes through first; null for none. */
	public com.zalravel.android.simple.layout.ToolbarPanel currentForm;
	/** The timer the title bar's refresh runs on. */
	public java.util.Timer timer = new java.util.Timer(true);

	public boolean isEditAllowed() {
		return editAllowed;
	}

	public boolean isEditVisible() {
		return editVisible;
	}

	public void switchPage(int pageType) {
		showPage(pageType);
	}

	/** The page on show asks its data again for the market. */
	public void switchMarket(int market) {
		// Only a BasePage is asked again, with requestData(true); any other page, or none, is left
		// alone.
		if (currentPage instanceof com.zalravel.android.simple.base.BasePage)
			((com.zalravel.android.simple.base.BasePage) currentPage).requestData(true);
	}

	/** The back key brings the page before back. */
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		// Keys other than back return false without reaching the superclass; the back key is
		// consumed by returning true.
		if (keyCode != android.view.KeyEvent.KEYCODE_BACK)
			return false;
		onBack();
		return true;
	}
	// -- end of members --
}
