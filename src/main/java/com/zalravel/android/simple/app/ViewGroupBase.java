/*
 * Hosts one page at a time as its only child and keeps the back stack. openPage builds a page
 * through PageFactory at the container's size, pushes what back should return to, and hands the
 * page to setPage, which cancels the outgoing page, swaps the child and enters the new page.
 * onBack pops the stack until a page builds, and ends the activity when none is left. Most other
 * public methods are alternate names or fixed answers that map requests onto this single-page
 * model, often ignoring some of their arguments.
 */
package com.zalravel.android.simple.app;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.PageConfig;

import java.util.Stack;

/**
 * The container the pages are hosted in: it shows one page at a time, builds a page by its type
 * through the page factory, and keeps the types opened before it for the back key.
 */
public class ViewGroupBase extends FrameLayout {

	/**
	 * Used to build pages, to start the dialler and to finish when back has nothing left.
	 */
	public final Activity activity;
	/** The page on show. */
	public View currentView;
	/** Size of the busy indicator a page shows while it waits. */
	public int progressSize = 48;

	/** The pages back leads to: their types, built again; the title page (its tab) and a board (its buttons and rows, from parameters read once) kept as the user left them. */
	private final Stack<Object> history = new Stack<Object>();

	public ViewGroupBase(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/** Puts a page on show in place of the current one. */
	public void setPage(View page) {
		// A page still held in history is kept alive to be shown again, so only a page that is
		// dropped or will be rebuilt from its type is cancelled.
		if (currentView instanceof ActionCallback && !history.contains(currentView))
			((ActionCallback) currentView).cancel();
		// The container holds just one child, so clearing all views removes exactly the outgoing
		// page.
		removeAllViews();
		currentView = page;
		// A null page leaves the container empty, with currentView null.
		if (page != null)
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// the page on show is entered: it builds its rows and sends its first request
		if (page instanceof com.zalravel.android.simple.base.BasePage)
			((com.zalravel.android.simple.base.BasePage) page).enterPage(false);
	}

	/** Builds the page of this type and shows it; false when no page answers the type. */
	public boolean openPage(int pageType, boolean toMaxPage) {
		// The page is laid out at the origin with the container's current size, or the screen's
		// before the first layout.
		View page = PageFactory.createPage(activity, this, pageType,
				new PageConfig(0, 0, getPageWidth(), getPageHeight()), toMaxPage);
		if (page == null)
			return false;
		// Opening the home page empties the stack: every kept page is cancelled except the one on
		// show, which setPage cancels itself once it is no longer in history.
		if (pageType == AppUtil.homePageId) { // back ends at the home: the start pages (start, intro 1010) are none to return to
			for (Object kept : history)
				if (kept instanceof ActionCallback && kept != currentView)
					((ActionCallback) kept).cancel();
			history.clear();
		}
		else if (currentView instanceof com.zalravel.android.simple.layout.userstock.base.UserStockBasePage
				|| currentView instanceof com.zalravel.android.simple.layout.hkstocktong.MenuGroupLayout)
			history.push(currentView);
		else if (currentView instanceof ActionCallback)
			history.push(((ActionCallback) currentView).getPageType());
		// Pushing happens before setPage so that setPage finds a kept outgoing view in history and
		// spares it from cancel.
		setPage(page);
		return true;
	}

	/** Shows the page opened before this one; with none left, the activity ends. */
	public void onBack() {
		// A kept view on top is shown as the user left it; a type is rebuilt only when it reaches
		// the top, and a type that no longer builds a page is dropped so the next entry is tried.
		while (!history.isEmpty()) {
			Object kept = history.pop();
			// Types were pushed as boxed Integers, so the cast unboxes them; a rebuilt page is
			// never opened at max size.
			View page = kept instanceof View ? (View) kept : PageFactory.createPage(activity, this, (Integer) kept,
					new PageConfig(0, 0, getPageWidth(), getPageHeight()), false);
			if (page != null) {
				setPage(page);
				return;
			}
		}
		// With nothing left to return to, back closes the activity.
		activity.finish();
	}

	public void goBack() {
		onBack();
	}

	public int getPageWidth() {
		int width = getWidth();
		// Before the first layout getWidth is 0, so the display width stands in; getPageHeight
		// does the same for the height.
		return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
	}

	public int getPageHeight() {
		int height = getHeight();
		return height > 0 ? height : getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * Whether the container takes an address a page's web view was asked to follow; the phone
	 * container opens no page for an address, so the page's own web view loads it.
	 */
	public boolean handleUrl(String url) {
		return false;
	}

	/** Shows a new unread push message count: the page on show is redrawn (from any thread). */
	public void updateMsgCount() {
		// post runs the redraw on the view's UI thread, so a caller on another thread can use
		// this.
		post(new Runnable() {
			public void run() {
				if (currentView != null)
					currentView.invalidate();
			}
		});
	}

	/** The config of the page a view shows (through a scroll view too); null for a view that is no page. */
	public PageConfig getPageInfo(View view) {
		if (view instanceof MyScrollView)
			view = ((MyScrollView) view).content;
		return view instanceof com.zalravel.android.simple.base.BasePage
				? ((com.zalravel.android.simple.base.BasePage) view).pageConfig : null;
	}
	/** The answer to a message dialog the container showed: handed to the page on show. */
	public void onAction(int dialogId, int result, String text) {
		if (currentView instanceof com.zalravel.android.simple.base.BasePage)
			((com.zalravel.android.simple.base.BasePage) currentView).onActionResult(dialogId, result, text);
	}
	/** The texts of the group's title bar (0 left, 1 the title, 2 right): the page on show's title in the middle. */
	public String getHeaderText(int index) {
		PageConfig info = getPageInfo(currentView);
		// Only index 1 has text; the left and right parts, and a view that is no page, give an
		// empty string.
		return index == 1 && info != null ? info.title : "";
	}
	/** Opens the page type (the config, view and parameters given are not used; toMaxPage as asked). */
	public boolean open(PageConfig config, View view, int pageType, String param, boolean show, boolean toMaxPage) {
		return openPage(pageType, toMaxPage);
	}
	/** How many pages lie under the one on show (the pages back leads to). */
	public int getOpenPageCount() {
		return history.size();
	}

	/** A command a page passes up to its group: a notice it confirmed (23) leaves the page (back). */
	public void dispatchCommand(int command, int result, String text) {
		// The command and text are ignored, and any other result does nothing.
		if (result == 23)
			onBack();
	}
	/** Another name of getHeaderText. */
	public String getTitle(int index) {
		return getHeaderText(index);
	}
	// ----- trade menu -----

	/** A command a page passes up (dispatchCommand). */
	public void onResult(int command, int result, String text) {
		dispatchCommand(command, result, text);
	}

	/** Another name of onBack. */
	public void handleBack() {
		onBack();
	}

	/** Opens the phone's dialler with the number. */
	public void dialPhone(String phone) {
		// ACTION_DIAL only opens the dialler with the number filled in; the user still places the
		// call.
		android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_DIAL,
				android.net.Uri.parse("tel:" + phone));
		activity.startActivity(intent);
	}

	/** The trade view the group holds (a pad's layout); null on the phone. */
	public View contentView;
	/** The page the group is to show next, with its code. */
	public com.zalravel.android.simple.base.PageConfig pendingStock = new com.zalravel.android.simple.base.PageConfig();
	/** The group that builds pages (the phone has one: this). */
	public ViewGroupBase currentPage = this;

	/** Builds the page of this type in the group (the panel's name is not used on the phone). */
	public View createPage(Activity activity, String name, int pageType, PageConfig config, boolean toMaxPage, boolean isIndex) {
		// The page is built with the activity passed in, not the container's own.
		return PageFactory.createPage(activity, this, pageType, config, toMaxPage, isIndex);
	}
	/** What the frame keeps of its open pages: the position of the page on show. */
	public CachedData cachedData = new CachedData();
	/** The size of the frame's icons and progress wheels (progressSize). */
	public int iconSize = progressSize;

	/** The config of the open page at this position: the frame shows one page, the current one. */
	public PageConfig getPage(int index) {
		return getPageInfo(currentView);
	}

	/** The group's title bar, as the pages read its height. */
	public FrameTitleBar titleBar = new FrameTitleBar();

	/** The view the group shows beside its page (a chart or list menu); null for none. */
	public View menuId;
	/** A part of the group's title (1: the middle, the title of the page shown). */
	public String getTitleText(int part) {
		return currentView instanceof com.zalravel.android.simple.base.BasePage ? ((com.zalravel.android.simple.base.BasePage) currentView).getTitleText() : "";
	}
	/** The trade view the group shows beside its page; null for none. */
	public View tradeView;
	/** The list of results the group shows beside its page; null for none. */
	public View resultList;
	/** The pages the group holds, by name: the phone holds the one on show. */
	public java.util.Hashtable getViews() {
		// A fresh table on each call, holding at most the one entry "current".
		java.util.Hashtable views = new java.util.Hashtable();
		if (currentView != null)
			views.put("current", currentView);
		return views;
	}
	/** A page type a page's web address asks for: the group opens it. */
	public void onUrlAction(com.zalravel.android.simple.base.BasePage page, int pageType, String url) {
		// The calling page and the address are not used.
		openPage(pageType, false);
	}
	/** Another name of getHeaderText. */
	public String getText(int index) {
		return getHeaderText(index);
	}
	/** The position of the page on show among the frame's pages. */
	public int getCurrentIndex() {
		return cachedData.getCurrentIndex();
	}
	/** Shows the page of this type (given as text) at the position of the frame's pages. */
	public void changePage(int index, String pageType, boolean toMaxPage) {
		// The index is stored before the page opens, so it stays set even when no page answers the
		// type.
		cachedData.currentIndex = index;
		openPage(AppUtil.toInt(pageType), toMaxPage);
	}
	/** A view laid over the group's page (a tip or guide); null for none. */
	public View overlay;
	/** Sets the title of the page on show. */
	public void setTitle(String title) {
		// The left and right parts of the title are set empty.
		if (currentView instanceof com.zalravel.android.simple.base.BasePage)
			((com.zalravel.android.simple.base.BasePage) currentView).setPageTitle(title, "", "");
	}
	/** The config of the page a view shows; with no view, of the page on show. */
	public PageConfig getInfo(View view) {
		return getPageInfo(view == null ? currentView : view);
	}
	/** The tool bar under the group's pages (the phone group has none: an empty view). */
	public View toolbar = new View(getContext());

	/** The group the view's page is in (this group). */
	public ViewGroupBase getPage(View view) {
		// Always this container, whatever the view.
		return this;
	}

	/** Another name of openPage. */
	public boolean open(int pageType, boolean toMaxPage) {
		return openPage(pageType, toMaxPage);
	}
	/** The page on show in the group (the name given is not used), null when it is no page. */
	public ActionCallback getChild(Object name) {
		return currentView instanceof ActionCallback ? (ActionCallback) currentView : null;
	}
	// -- end of members --
}
