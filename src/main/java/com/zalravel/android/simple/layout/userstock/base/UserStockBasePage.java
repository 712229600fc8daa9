/*
 * Lays a title page out from top to bottom: the title view from createView, a body holding the
 * content frame and an optional quote strip, and a bottom menu bar. Menu taps and tab taps go
 * through openPage or selectTab to setPageMode, which subclasses implement, and then to
 * showContent. showContent replaces contentPanel, cancels the old native page, enters the new one
 * and rebuilds the strip through addStrip. currentPageId, selectedTab, contentPanel, strip and
 * menuGuard are the shared state these steps read and update. Actions, messages and visibility go
 * to hooks that do nothing here.
 */
package com.zalravel.android.simple.layout.userstock.base;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PageFactory;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.QuoteRowView;
import com.zalravel.android.simple.layout.StockGridView;
import com.zalravel.android.simple.layout.ToolbarPanel;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the title pages (home, quotes, trade): a title bar the subclass builds (createView),
 * the content of the page chosen in the menu bar below it, and the menu bar. A page with two
 * tabs in its title shows the tab's page as its content. The home's content is the home web
 * page (setting tzthomepage); other contents are built by the page factory.
 */
public class UserStockBasePage extends BasePage {

	/** Listener of the actions the title page does not handle itself. */
	public interface ActionListener {
		/**
		 * Called with the action id; the default callback below opens that page.
		 */
		void onAction(ToolbarPanel panel, int actionId, String menuType);
	}

	/** Maps page ids to the tab index they select: 1 and 3 left tabs, 2 and 4 right tabs. */
	public static class MenuIdMap {
		/**
		 * An unmapped id resolves to 0 instead of null.
		 */
		private final Map<Integer, Integer> indexes = new HashMap<Integer, Integer>();

		public void put(int pageId, int index) {
			indexes.put(pageId, index);
		}

		/** The tab index of the page id; 0 when the id is not mapped. */
		public int resolve(int pageId) {
			// For example, after put(1131, 2), resolve(1131) gives 2 and resolve(1287) gives 0.
			Integer index = indexes.get(pageId);
			return index == null ? 0 : index;
		}

		public void reset() {
			indexes.clear();
		}
	}

	/** Set while the content is a native page (a tab's page) in place of the web content. */
	public static class MenuGuard {
		/**
		 * Only the enclosing page writes this field, in showContent.
		 */
		private boolean active;

		public boolean isActive() {
			return active;
		}

		public void clear() {
			active = false;
		}
	}

	/** The menu bar at the bottom: one button per page id, the selected one highlighted. */
	public class MenuController extends LinearLayout {
		private int selected;

		/**
		 * Uses the outer page's context and the app's title colour for the bar.
		 */
		MenuController() {
			super(UserStockBasePage.this.getContext());
			setOrientation(HORIZONTAL);
			setBackgroundColor(AppUtil.titleColor);
		}

		void addMenu(String label, final int pageId) {
			Button button = new Button(getContext());
			button.setText(label);
			// The tag holds the id as an Integer, which selectMenu compares with equals.
			button.setTag(Integer.valueOf(pageId));
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					onMenu(pageId);
				}
			});
			// Width 0 with weight 1 gives each button an equal share of the bar.
			addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}

		/** Highlights the button of the page id. */
		public void selectMenu(int pageId) {
			// Kept for reference; the highlight itself comes from the tag comparison below.
			selected = pageId;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Only Buttons are coloured; an id that matches no tag leaves every button in
				// normalColor.
				if (child instanceof Button)
					((Button) child).setTextColor(Integer.valueOf(pageId).equals(child.getTag()) ? selectedColor : normalColor);
			}
		}
	}

	/**
	 * Set to one row unit in the constructor; the title view from createView can use it for its
	 * height.
	 */
	public int titleHeight;
	public ImageView backIcon;
	public ImageView searchIcon;
	public Button serviceButton;
	public TextView titleText;
	public LinearLayout tabBar;
	public TextView leftTab;
	public TextView rightTab;
	public int normalColor = AppUtil.colorText;
	public int selectedColor = AppUtil.colorHighlight;
	/** The page id shown and the tab action selected in it. */
	public int currentPageId;
	public int selectedTab;
	public int pageKind;
	/** The address a web action waits to load once the login is done. */
	public String actionUrl = "";
	public final MenuIdMap menuId = new MenuIdMap();
	public final MenuGuard menuGuard = new MenuGuard();
	public MenuController menuController;
	/** The quote strip under the content, or null. */
	public BasePage strip;
	/** The content shown under the title: contentPanel inside contentView. */
	public View contentPanel;
	public FrameLayout contentView;
	/** Actions the page does not handle open their page in the app's container. */
	public ActionListener actionCallback = new ActionListener() {
		// Uses the inherited openPage(int, boolean), which replaces this page in the app's
		// container, not openPage(View, int).
		public void onAction(ToolbarPanel panel, int actionId, String menuType) {
			UserStockBasePage.this.openPage(actionId, false);
		}
	};

	/** A tap on a title tab selects the tab's action (its tag). */
	public View.OnClickListener tabClickListener = new View.OnClickListener() {
		// Tabs without an Integer tag are ignored.
		public void onClick(View v) {
			if (v.getTag() instanceof Integer)
				selectTab((Integer) v.getTag(), v);
		}
	};

	/** Lifting a finger on the back icon goes back. */
	public View.OnTouchListener backTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true for every event keeps the ACTION_DOWN, without which the icon would
			// never see the ACTION_UP.
			if (event.getAction() == MotionEvent.ACTION_UP)
				onBack();
			return true;
		}
	};

	/**
	 * Order matters: the title, then the content frame, then the menu bar; openPage runs last
	 * because showContent and addStrip need contentView and its parent.
	 */
	public UserStockBasePage(Activity activity, View parent, int pageId, PageConfig config) {
		super(activity, parent, config, pageId, false);
		// Must be set before createView, which runs next and may size the title from it.
		titleHeight = AppState.getRowUnit();
		View title = createView();
		if (title != null)
			addView(title);
		RelativeLayout body = new RelativeLayout(getContext());
		// The content's height is the page height minus three row units. For a 1600 px page with
		// 100 px units it is 1300 px, which leaves room for the strip below it and for the menu
		// bar.
		contentView = new FrameLayout(getContext());
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				getContentHeight() - AppState.getRowUnit() * 3));
		body.addView(contentView);
		// The body has height 0 and weight 1, so it takes what the title and menu bar leave.
		addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		menuController = new MenuController();
		// The home button's id comes from AppUtil.homePageId; the other two are fixed page ids.
		menuController.addMenu("首页", AppUtil.homePageId);
		menuController.addMenu("行情", 1131);
		menuController.addMenu("交易", 1287);
		addView(menuController, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppState.getRowUnit()));
		// Page 1132 is shown as 1131, both in the highlighted button and in the content.
		menuController.selectMenu(pageId == 1132 ? 1131 : pageId);
		openPage((View) null, pageId == 1132 ? 1131 : pageId);
	}

	/** The title bar; title pages build it. */
	public View createView() {
		// Without an override there is no title bar, and titleText stays null, so setPageMode is
		// never called.
		return null;
	}

	public int getContentWidth() {
		return getPageWidth();
	}

	public int getContentHeight() {
		return getPageHeight();
	}

	public TextView createTitleText(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/** A menu button: the page of the id becomes the content. */
	public void onMenu(int pageId) {
		// Cleared here; showContent sets it again to match the page it builds.
		if (menuGuard.isActive())
			menuGuard.clear();
		menuController.selectMenu(pageId);
		openPage((View) null, pageId);
	}

	/**
	 * Shows the page of the id as the content: the title takes the page's mode (title or tabs),
	 * and the selected tab's page, or the page itself, fills the content.
	 */
	public void openPage(View parent, int pageId) {
		// A new page always starts with no tab selected.
		currentPageId = pageId;
		selectedTab = 0;
		// setPageMode runs between the reset and the check below, so a subclass that sets
		// selectedTab there makes that tab's page the content.
		if (titleText != null)
			setPageMode(pageId, true);
		// With no tab chosen, the page itself is the content.
		showContent(selectedTab != 0 ? selectedTab : pageId);
	}

	/** Selects the tab of the action: the title marks it and its page becomes the content. */
	public void selectTab(int actionId, View tab) {
		// isForce is false here, unlike openPage, so the title keeps its mode and only marks the
		// tab.
		if (titleText != null)
			setPageMode(actionId, false);
		showContent(actionId);
	}

	/** Builds the content page of the type and puts it in the content area. */
	public void showContent(int pageType) {
		// The content height comes from the frame's layout params set in the constructor, not from
		// a measured height.
		PageConfig config = new PageConfig(0, 0, getContentWidth(), contentView.getLayoutParams().height);
		View page;
		// The home id loads the web page from the tzthomepage setting; every other id is built by
		// PageFactory.
		if (pageType == AppUtil.homePageId) {
			config.sourceUrl = AppState.getSystemSettings().getValue("tzthomepage", 0);
			ToolbarPanel panel = new ToolbarPanel((Activity) getContext(), this, pageType, config);
			panel.startLoad(false);
			page = panel;
		} else {
			// PageFactory may return null; in that case the frame is only cleared and the strip is
			// left as it was.
			page = PageFactory.createPage((Activity) getContext(), getViewGroup(), pageType, config, false);
		}
		// the native page shown before was entered: it stops its requests and timers as it goes
		if (contentPanel instanceof BasePage && !(contentPanel instanceof ToolbarPanel))
			((BasePage) contentPanel).cancel();
		// Clears the old page only after the new one is built and the old native page is
		// cancelled.
		contentView.removeAllViews();
		contentPanel = page;
		if (page != null) {
			// The guard is on for every native page and off for the home web panel.
			menuGuard.active = !(page instanceof ToolbarPanel);
			contentView.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			// a tab's page is entered as the app's container enters the page it shows: it sends its first requests
			if (menuGuard.active && page instanceof BasePage)
				((BasePage) page).enterPage(false);
			// Runs after every successful content change, because the strip depends on the new
			// content.
			addStrip(pageType);
		}
	}

	/**
	 * The quote strip under the content, in the bar the content's height leaves above the menu
	 * bar: on the home, the market list strip (StockGridView) with the rows the start page's 20401
	 * brought; on the market tab, the strip of the two indexes (QuoteRowView), which asks for
	 * them itself (20401).
	 */
	private void addStrip(int pageType) {
		// the strip of the content shown before goes, and stops its timer
		if (strip != null) {
			// Stops the old strip's timer before it is detached, so it does not keep refreshing
			// off screen.
			strip.cancel();
			((ViewGroup) strip.getParent()).removeView(strip);
		}
		strip = null;
		int height = AppState.getRowUnit();
		PageConfig config = new PageConfig(0, 0, getContentWidth(), height);
		// The home strip needs marketInfo to be ready. The market strip checks currentPageId, not
		// pageType, so a tab's page on 1131 still gets it.
		if (pageType == AppUtil.homePageId && AppState.getInstance().marketInfo.isReady())
			strip = new StockGridView((Activity) getContext(), this, config, false);
		else if (currentPageId == 1131)
			strip = new QuoteRowView((Activity) getContext(), this, currentPageId, config);
		// Other pages get no strip, and the space under the content is left empty.
		if (strip == null)
			return;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		// The strip sits just below the content in the body RelativeLayout, e.g. at top margin
		// 1300 for a 1300 px content frame.
		params.topMargin = contentView.getLayoutParams().height;
		((ViewGroup) contentView.getParent()).addView(strip, params);
		// The first refresh happens only once the strip is attached.
		strip.refresh(true);
	}

	@Override
	public void cancel() {
		// The strip lives in the body rather than in contentPanel, so it has to be cancelled as
		// well.
		super.cancel();
		if (strip != null)
			strip.cancel();
	}

	/** Builds the content of the page shown again. */
	public void reloadContent() {
		// Rebuilds from currentPageId, which also resets selectedTab to 0.
		openPage((View) null, currentPageId);
	}

	/** Opens the page in the app's container (in place of this page). */
	public void openPageWithFlag(int pageType, boolean toMaxPage) {
		// Calls the inherited two-argument openPage, which leaves this page, unlike openPage(View,
		// int), which swaps the content.
		openPage(pageType, toMaxPage);
	}

	/** Sets the title's mode for the page (title or tabs); title pages do. */
	public void setPageMode(int pageId, boolean isForce) {
	}

	public void refreshSelection() {
		invalidate();
	}

	/** An action of the content (web page or menu); true when the page handled it. */
	public boolean handleAction(View actionParent, int menuArg, String menuType, Map params) {
		// Returns false by default, meaning not handled; title pages override it.
		return false;
	}

	/** The answer to an action's message or alert (23 the alert's confirmation). */
	public void onMessage(int actionType, int code, String text) {
	}

	/** Shows an alert; its OK button confirms it (onMessage with 23). */
	public void showAlert(int type, String title, String message, int buttons) {
		// Passes straight to the inherited showDialog.
		showDialog(type, title, message, buttons);
	}

	@Override
	public void onActionResult(int token, int errorNo, String message) {
		// Every action result is answered as a confirmation (23); errorNo and message are not
		// passed on.
		onMessage(token, 23, "");
	}

	/** Alerts close on their own buttons; none is left open to hide. */
	public void hideDialogs() {
	}

	/** The page was shown (true) or hidden. */
	public void onVisibilityChanged(boolean isVisible) {
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only VISIBLE counts as shown; INVISIBLE and GONE both pass false.
		onVisibilityChanged(visibility == VISIBLE);
	}
	// -- end of members --
}
