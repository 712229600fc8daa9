/*
 * Keeps the state of a tab menu page: the chosen page id, the rectangles and the row views. The
 * hooks that build and switch tabs have empty bodies here for subclasses to fill. A tap arrives at
 * sendRequest, which goes through setCurrentPage, so an override of setCurrentPage decides what a
 * switch does. Tab pages are made through the dimens Grid, which hands PageFactory this layout as
 * their parent.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.PageFactory;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/**
 * A page of menu tabs: a row of buttons (menuConfig rows: label, page id) over the page of the
 * chosen tab, which the app's page factory builds and which shows in place under the row. A tap on
 * a button comes in as sendRequest with the tab's page id as the action.
 */
public class MenuTabLayout extends BasePage {

	/** The page type the layout was built for, its rectangle, and the page id of the chosen tab. */
	public int gridId;
	public PageConfig bounds;
	public int currentPageId;
	/** The menu rows (label, page id), the rectangles of the button row and of the tab's page. */
	public String[][] menuConfig;
	public PageConfig menuBounds;
	public PageConfig pageBounds;
	/** The button row and the page of the chosen tab. */
	public LinearLayout menuLayout;
	public View currentView;

	/** The layout's grid: its rectangle, button text size, and the maker of its tab pages. */
	public class Grid {
		public PageConfig bounds;
		/**
		 * Points back at the grid itself, so code that asks the grid for a page factory gets this
		 * same object and its createPage.
		 */
		public Grid pageFactory = this;
		public int buttonTextSize = 14;

		/**
		 * Copies in the layout's current bounds whatever id is passed, so every lookup returns the
		 * same grid with those bounds.
		 */
		public Grid lookup(int gridId) {
			bounds = MenuTabLayout.this.bounds;
			return this;
		}

		/** Builds the page of a tab (the app's page factory), in a rectangle of its own. */
		public View createPage(Activity activity, int gridId, int pageType, PageConfig config, boolean toMaxPage,
				boolean isIndex) {
			// The third and fourth arguments are left plus width and top plus height, so a config
			// at left 10 with width 300 passes 10 and 310.
			return PageFactory.createPage(activity, MenuTabLayout.this, pageType,
					new PageConfig(config.left, config.top, config.left + config.width, config.top + config.height),
					toMaxPage, isIndex);
		}
	}

	public final Grid dimens = new Grid();

	public MenuTabLayout(Activity activity, View parent, int gridId, PageConfig bounds) {
		super(activity, parent, bounds, gridId, false);
		this.gridId = gridId;
		this.bounds = bounds;
		// Until a tab is chosen, the chosen page id is the layout's own page type.
		this.currentPageId = gridId;
	}

	/** The page of the chosen tab as a callback; layouts override it. */
	public ActionCallback getCallback() {
		return null;
	}

	/** Fills the button row from the menu rows; layouts override it. */
	public void buildMenuButtons(String[][] menuItems, LinearLayout layout, int selectedPage) {
	}

	/** Asks the chosen tab's page for all its data again; layouts override it. */
	public void requestAll(boolean force) {
	}

	public int getCurrentPageId() {
		return currentPageId;
	}

	/** Shows the tab of the page id; layouts override it. */
	public void setCurrentPage(int pageId) {
		currentPageId = pageId;
	}

	/** Builds the button row and the chosen tab's page; layouts override it. */
	public void initLayout() {
	}

	public void reset() {
	}

	/** The layout is on show: it is visible now (its chosen tab's page then asks for its data). */
	@Override
	public void enterPage(boolean refresh) {
		// The refresh flag is not read: entering always calls onVisibilityChanged(true), whether
		// or not fresh data was asked for.
		onVisibilityChanged(true);
	}

	public void updateLayout() {
		requestLayout();
	}

	/** A tap on a tab button: the packet's action is the tab's page id. */
	public void sendRequest(RequestPacket packet) {
		setCurrentPage(packet.action);
	}
}
