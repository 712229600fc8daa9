/*
 * Adapts BasePage to the calls the trade form views make: the public wrappers forward to BasePage
 * methods (processResult, updateView, openPage, showDialog, showProgress), and the empty methods
 * are hooks that subclasses fill in. A parsed reply goes through refreshData, which lets the page
 * handle it first and then passes the packet's action to onRequestFinished. Watchers added to
 * tagged fields funnel into one protected attachWatcher(View), so a subclass overrides a single
 * method.
 */
package com.zalravel.android.simple.base;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.zalravel.android.simple.app.RequestPacket;

/**
 * Base of the trade form views built from a layout of tagged fields (the cash-product and margin
 * order views): a BasePage that keeps its settings under the names these views use, builds its
 * views in buildViews, and hands a reply on as applyResult, fillGrid and refreshUi.
 */
public class BaseTradeView extends BasePage {

	/** The page's PageConfig under the names the trade views use. */
	public PageConfig settings = pageConfig;
	/**
	 * Field initializers run after the BasePage constructor returns, so both names hold the
	 * pageConfig that constructor set; they share one object, but pointing one of them at another
	 * config leaves the other unchanged.
	 */
	public PageConfig layoutConfig = pageConfig;

	public BaseTradeView(Activity activity, View parent, PageConfig config, int pageType, boolean toMaxPage) {
		super(activity, parent, config, pageType, toMaxPage);
	}

	/** The reply is in: the view shows it (processResult). */
	public void applyResult(RequestPacket packet) {
		processResult(packet);
	}

	/** Fills the view's lists from the last reply; the views that have one override it. */
	public void fillGrid() {
	}

	public void refreshUi() {
		updateView();
	}

	/** Opens another page in place of this one. */
	public void changePage(int pageType, boolean toMaxPage) {
		openPage(pageType, toMaxPage);
	}

	/** Shows a message of the server or of the view; code is its error number. */
	public void handleMessage(String message, int code) {
		// Every message goes through the same dialog under the host's alert title.
		showDialog(941, host.alertTitle, message, 3);
	}

	/** Sets the field to take numbers (with a decimal point when decimal is set). */
	public void attachKeyboard(boolean decimal, EditText edit) {
		// A null field is skipped; without the decimal flag the field accepts digits only.
		if (edit != null)
			edit.setInputType(decimal ? android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
					: android.text.InputType.TYPE_CLASS_NUMBER);
	}

	/** A list dialog was put up over the view: the soft keyboard goes. */
	public void showPopup() {
		// The keyboard is hidden before the hook runs, so an override never sees it still open.
		host.hideSoftInput();
		onPopupShown();
	}

	public void onPopupShown() {
	}

	public void setProgressState(boolean show, boolean cancelable, int delay) {
		showProgress(show, cancelable, delay);
	}
	/**
	 * Adds the view's watcher to a field: a call with a field found by tag comes here and goes on
	 * to attachWatcher(View), which the views override.
	 */
	@Override
	public void attachWatcher(tztEditText editText) {
		// The cast selects the View overload; without it the call would resolve to this same
		// method and recurse without end.
		attachWatcher((View) editText);
	}

	protected void attachWatcher(View field) {
	}
	// ----- the securities lending views (RzrqOrderPage) -----

	/** The content in a scroll view (when scroll is set), to replace contentView with. */
	public View wrapContentView(boolean scroll, View content) {
		// Without scroll the content comes back unchanged; a null content gives an empty
		// ScrollView.
		if (!scroll)
			return content;
		android.widget.ScrollView scrollView = new android.widget.ScrollView(getContext());
		if (content != null)
			scrollView.addView(content);
		return scrollView;
	}

	/** A reply is in and parsed: after the page's list, the view fills its fields for the action. */
	@Override
	public void refreshData(RequestPacket packet) {
		// The page handles the reply first, so its lists are filled before onRequestFinished runs;
		// a null packet skips the hook.
		super.refreshData(packet);
		if (packet != null)
			onRequestFinished(packet.action);
	}

	/** The reply to the action has been parsed; the views that send requests fill their fields. */
	public void onRequestFinished(int action) {
	}

	/** A request failed (reason, its error number and action): the view clears what it had. */
	public boolean onReset(int reason, int errorCode, int action) {
		// The base view handles no reset and reports false.
		return false;
	}

	/** The view was shown or hidden. */
	public void onShowChanged(boolean show) {
	}

	/** Sends the request the view's pending field asks for. */
	public void requestForPendingTag(boolean needProgress) {
	}

	/** Adds the view's toolbar (the views that have one override it). */
	public void loadRemoteView() {
	}
	// -- end of members --
}
