/*
 * Keeps the state of a tabbed page: the tab rows, the button bar, the chosen type and its page,
 * and the rectangles. The hooks that build and react to tabs have empty bodies here for subclasses
 * to fill. A tap arrives at sendPacket, which hands the packet's action to updateDisplay. Button
 * taps reach onTabClick through the shared tabClickListener.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/**
 * A page with a bar of tab buttons (tabItems rows: label, page type) and the page of the chosen tab
 * (subPage, of type currentType). A tap on a button comes in as sendPacket with the tab's page type
 * as the action, and the layout then shows that tab's page (updateDisplay).
 */
public class TabPageLayout extends BasePage {

	/** The tab rows (label, page type), the button bar, the line under the chosen button. */
	public String[][] tabItems;
	public LinearLayout tabBar;
	public ImageView tabIndicator;
	/** The page type of the chosen tab and its page. */
	public int currentType;
	public BasePage subPage;
	/** The layout's rectangle and the view it is shown in. */
	public PageConfig contentConfig;
	public View frameView;
	/** The rectangles of the tab bar and of the tab's page, and the space between the parts. */
	public PageConfig tabBounds;
	public PageConfig subChartBounds;
	/**
	 * Spacing in pixels between the bar and the page, 5 unless a layout changes it.
	 */
	public int gap = 5;
	/** The text colours of the buttons and of the chosen one. */
	public int tabTextColor = AppUtil.textColor;
	public int tabSelectedColor = AppUtil.highlightColor;
	/** Hands a tap on a tab button to onTabClick. */
	public View.OnClickListener tabClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			onTabClick(v);
		}
	};

	public TabPageLayout(Activity activity, View frame, int pageType, PageConfig config) {
		super(activity, frame, config, pageType, false);
		frameView = frame;
		contentConfig = config;
		// Until a tab is chosen, the current type is the layout's own page type.
		currentType = pageType;
	}

	/** A tab button was tapped; layouts override it. */
	public void onTabClick(View v) {
	}

	/** Fills the bar with a button for each tab row; layouts override it. */
	public void buildTabs(String[][] items, LinearLayout bar, int pageType) {
	}

	/** The page of the chosen tab. */
	public ActionCallback getCurrentPage() {
		// Null until a layout sets subPage.
		return subPage;
	}

	/** Shows the page of the tab the packet names (its action is the tab's page type). */
	public void sendPacket(RequestPacket packet) {
		// The packet's action is used as the tab's page type; nothing else in the packet is read.
		updateDisplay(packet.action);
	}

	/** A row of the tab's list was tapped; nothing by default, layouts override it. */
	public void handleItemClick() {
	}
}
