/*
 * Gives the trade order panels a common base over BasePage, routing toolbar events, request
 * replies, focus changes and page entry and exit through hooks that do little or nothing here, so
 * each panel overrides only what it needs. Events go handleEvent, then onAction, then
 * BasePage.handleEvent. A reply goes to handleResponse, and arriving data goes onDataReady, then
 * dealAfterGetData, then updateView. A finished request runs clearState, which resets the
 * requesting and loading flags inherited from BasePage and hides the progress. setupTradePage
 * starts a quote refresh that repeats while the view stays attached.
 */
package com.zalravel.android.simple.base;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of the trade order panels (stock, HK-connect and order-confirm panels): a page built in
 * rows.
 */
public class TradeBaseLayout extends BasePage {

	/**
	 * All setup happens in BasePage; the field initializers below run after this super call, so
	 * viewId and displayOptions see the state BasePage has already set.
	 */
	public TradeBaseLayout(Activity activity, View parent, PageConfig config, int pageType, boolean toMaxPage) {
		super(activity, parent, config, pageType, toMaxPage);
	}

	/** The UiUtil holder under the name the order panels use: text sizes, dip, the dialogs' title, key=value texts. */
	public com.zalravel.android.simple.layout.UiUtil frame;
	/** The view the panel's container is looked up by (frame.findView). */
	public View viewId = this;
	/** The row picked in the price-type list and in the operation list (dialog 928). */
	public int selectedSubIndex;
	public int operationIndex;
	/** The page's settings as the panel shows them; adjustOptions gives a fresh copy (createPageState). */
	public PageConfig displayOptions = pageState;
	/** The toolbar's items, {label, action id} each. */
	public String[][] toolbarSpec;

	/**
	 * fresh and options go straight to BasePage.createPageState; the new config is returned and is
	 * not stored in displayOptions.
	 */
	public PageConfig adjustOptions(boolean fresh, PageConfig options) {
		return createPageState(fresh, options);
	}

	/** Puts up the toolbar of the items (buildToolbar). */
	public void setToolbar(String[][] items) {
		buildToolbar(items);
	}

	/** The toolbar's buttons come on to the panel's onAction; what it leaves goes to BasePage's handleEvent. */
	@Override
	public void handleEvent(ActionEvent event) {
		// A panel overriding onAction sees toolbar events first; calling super.onAction, or not
		// overriding it, lets BasePage.handleEvent deal with them.
		onAction(event);
	}

	@Override
	public void onAction(ActionEvent event) {
		// super.handleEvent skips this class's own handleEvent, so the call does not loop back
		// into onAction.
		super.handleEvent(event);
	}

	/** The side of the price and volume step arrows, in pixels. */
	public int arrowSize() {
		return com.zalravel.android.simple.layout.UiUtil.dp(30);
	}

	/** The width of the panel, in pixels. */
	public int panelWidth() {
		return com.zalravel.android.simple.app.AppState.getScreenWidth();
	}

	/** Clears the code's quote and account fields; the panels clear theirs. */
	public void clearCodeInfo() {
	}

	/** No code to ask about: the panel shows no stock (clearCodeInfo). */
	public void resetStatus() {
		clearCodeInfo();
	}

	/** The panel's request is over: it stops waiting. */
	protected void clearState() {
		// Clears the two flags BasePage keeps for a running request, then hides the progress
		// indicator through showProgress with false.
		requesting = false;
		loading = false;
		showProgress(false, true, 100);
	}

	/** A request ended in this state (2: done); true when the panel is to start afresh. */
	public boolean updateRequestState(int state, int errorCode, int action) {
		// clearState runs whatever the state, so the panel stops waiting after success and failure
		// alike.
		clearState();
		// Example: state 2 returns true; any other state returns false, whatever errorCode and
		// action are.
		return state == 2;
	}

	/** The reply is in: the panel shows it (handleResponse, then dealAfterGetData with its action). */
	public void updateRequest(com.zalravel.android.simple.app.RequestPacket packet) {
		// Only the packet goes to handleResponse; the follow-up that carries an action comes later
		// through onDataReady.
		handleResponse(packet);
	}

	@Override
	public void onDataReady(int action) {
		dealAfterGetData(action);
	}

	public void dealAfterGetData(int action) {
		// A panel overriding dealAfterGetData can act before updateView or in place of it.
		updateView(action);
	}

	/** A field of the panel took or lost the focus; the panels act on it. */
	public void onEditFocusChanged(tztEditText edit, boolean focused) {
	}

	/** Registers a field of the panel: its focus changes come to onEditFocusChanged. */
	public void registerEdit(final tztEditText edit) {
		// The listener keeps edit itself, so onEditFocusChanged gets the field already typed as
		// tztEditText and panels need no cast.
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean focused) {
				onEditFocusChanged(edit, focused);
			}
		});
		// The field also goes to BasePage's two-argument registerEdit, with true.
		registerEdit(true, edit);
	}

	public void registerPriceEdit(tztEditText edit) {
		registerEdit(edit);
	}

	/** The buy pages, whose amount that can be bought follows the price typed. */
	public boolean isPriceRefreshPage(int pageType) {
		// Only these six page types return true; every other type returns false until it is added
		// here.
		return pageType == 2103 || pageType == 2151 || pageType == 3005 || pageType == 3007 || pageType == 3009
				|| pageType == 13016;
	}

	/** Whether the page shows the quote's price as the latest (else the order price). */
	public boolean usesQuotePrice(int pageType) {
		// Always true here; a panel that shows the order price returns false from its own version.
		return true;
	}

	/** A message of the server that is no failure. */
	public void onRequestMessage(String message, int action) {
		// Shown through showMessage as dialog 941 with an empty title and kind 3.
		showMessage(941, "", message, 3);
	}

	/** A list dialog was put up: the soft keyboard goes. */
	public void onDialogShown() {
		com.zalravel.android.simple.layout.UiUtil.hideKeyboards();
	}

	/** The page is left (another takes its place). */
	public void onLeave() {
		// A panel overriding onLeave must call super.onLeave, or BasePage.cancel never runs.
		super.cancel();
	}

	@Override
	public void cancel() {
		// cancel and onLeave end in the same BasePage.cancel, so leaving the page works whichever
		// one a caller uses.
		onLeave();
	}

	/** The page is shown: it asks for its data again. */
	public void reload() {
	}

	@Override
	public void enterPage(boolean refresh) {
		// Every entry calls reload, whatever refresh says.
		reload();
	}

	/** Asks the quote again in the background (refresh set); the panels that show one override it. */
	public void refreshStock(boolean refresh) {
	}

	/** The order page refreshes its quote every refreshInterval seconds while it is shown. */
	public void setupTradePage() {
		// refreshInterval is in seconds; for example, 5 gives 5000 ms between refreshes.
		final int delay = appState.refreshInterval * 1000;
		postDelayed(new Runnable() {
			public void run() {
				// The check comes before each refresh, so once the view is detached the loop
				// neither refreshes nor posts itself again.
				if (!isAttachedToWindow())
					return;
				refreshStock(true);
				// The runnable posts itself again with the same delay, so one call keeps a single
				// chain going; each further call to setupTradePage starts another chain.
				postDelayed(this, delay);
			}
		}, delay);
	}
	/** Layout of button index of a toolbar of count buttons: the button's own width, wrapped height. */
	public android.widget.LinearLayout.LayoutParams getButtonParams(android.widget.Button button, int count, int index) {
		android.view.ViewGroup.LayoutParams own = button.getLayoutParams();
		// -2 is LayoutParams.WRAP_CONTENT: a button without layout params wraps its width, and the
		// height always wraps.
		return new android.widget.LinearLayout.LayoutParams(own == null ? -2 : own.width, -2);
	}

	/** A panel of rows on the drawable (background, 0 for none), as createRow builds a row. */
	public LinearLayout createPanel(int background, int position) {
		return createRow(background, position);
	}
	// -- end of members --
}
