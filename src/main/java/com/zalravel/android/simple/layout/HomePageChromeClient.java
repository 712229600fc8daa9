/*
 * Passes every load progress step of a web pane to the home page before the default
 * WebChromeClient handling.
 */
package com.zalravel.android.simple.layout;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Reports the load progress of the home page's web panes to the page.
 */
class HomePageChromeClient extends WebChromeClient {
	final HomePageView owner;

	HomePageChromeClient(HomePageView owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		// The progress value, 0 to 100, goes to the page with both flags true on every step.
		owner.updateProgress(true, true, progress);
		super.onProgressChanged(view, progress);
	}
}
