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
		upperPanelShown = !upperPanelShown;
		if (upperPanelShown)
			showPage(2103);
		else
			onBack();
	}

	public void toggleLowerPanel() {
		lowerPanelShown = !lowerPanelShown;
		if (lowerPanelShown)
			showPage(2104);
		else
			onBack();
	}
	// -- end of members --
}
