/*
 * Defines what a request packet calls on the page that sent it. The packet calls buildRequest to
 * have its fields filled, then onResponse with the reply or onRequestError on failure, and cancel
 * stops the waiting. The default methods let a page answer only the calls it needs.
 */
package com.zalravel.android.simple.base;

import com.zalravel.android.simple.app.RequestPacket;

/**
 * What a request packet calls back on the page that sent it: it asks the page to fill the packet,
 * then hands it the reply or the error.
 */
public interface ActionCallback {

	/** Fills the packet's fields before it is sent; a non-null result is sent as the body. */
	byte[] buildRequest(RequestPacket packet);

	/** The reply to a packet this page sent. */
	void onResponse(RequestPacket packet);

	/** The packet could not be sent or the server refused it. */
	void onRequestError(String message, int action, RequestPacket packet);

	/** The page type the page was built for. */
	int getPageType();

	/** Stops waiting for replies. */
	void cancel();

	/** The answer to a message dialog the callback showed (23 confirm, 4 cancel); none by default. */
	default void onAction(int dialogId, int result, String text) {
	}

	/** Asks the page for all its data again (a tab page shown anew); nothing by default. */
	default void requestAll(boolean force) {
	}

	/** The page id on show: a page of tabs gives its chosen tab's; by default the page type. */
	default int getCurrentPageId() {
		// A page without tabs reports its own type, so a caller can ask any callback for the id on
		// show.
		return getPageType();
	}

	/** Marks the callback's page as the one in use or not (a page embedded in another is made inactive); nothing by default. */
	default void setActive(boolean active) {
	}

	/** Shows or hides the request's progress (progress 100 = finished); nothing by default. */
	default void updateProgress(boolean show, boolean cancelable, int progress) {
	}

	/** Asks the page for its data again (the landscape trend form's refresh); nothing by default. */
	default void onRefresh() {
	}

	/** Shows the page's data again (first: on the first show); nothing by default. */
	default void refreshPage(boolean first) {
	}

	/** The type of chart or list the page shows; by default the page type. */
	default int getChartType() {
		// The same fallback applies here, so a page that draws one kind of chart needs no
		// override.
		return getPageType();
	}
}
