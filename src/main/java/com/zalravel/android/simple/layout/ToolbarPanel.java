/*
 * Shows web content in a single web view that is made the first time it is needed. Loads go
 * through webContainer. Page-type links are passed to the enclosing UserStockBasePage, and back
 * steps through the web history before leaving.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/**
 * A page that shows web content from its source address (tradeConfig.sourceUrl).
 */
public class ToolbarPanel extends BasePage {

	public WebView webView;

	public ToolbarPanel(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, config, pageType, false);
	}

	/** Loads the source address; a first load lets the page set or clear its source first. */
	public void startLoad(boolean refresh) {
		// Only a first load calls clearSource; reloads keep the source as it is.
		if (!refresh)
			clearSource();
		// An empty source address loads nothing, but onDataLoaded still runs.
		if (!AppUtil.isEmpty(tradeConfig.sourceUrl))
			loadPage(tradeConfig.sourceUrl);
		onDataLoaded();
	}

	public void clearSource() {
	}

	public void onDataLoaded() {
	}

	public void loadPage(String url) {
		// Going through getCurWebView makes and adds the web view on the first load.
		webContainer.getCurWebView().loadUrl(url);
	}

	/**
	 * The panel's web view: its pages come from the web server setting, and an address that asks
	 * for a page of the app is handed to the title page the panel shows in (handleAction).
	 */
	private WebView createWebView() {
		com.zalravel.android.simple.tool.web.TztWebView web = new com.zalravel.android.simple.tool.web.TztWebView(getContext());
		web.setWebServer(pageManager.webServer);
		web.setTztWebViewClientUrlDealListener(new com.zalravel.android.simple.tool.web.TztWebViewClientUrlDealListener() {
			public boolean OnActionPageType(int pageType, String url, java.util.Map params) {
				// Page-type links are handled only when the panel sits inside a UserStockBasePage;
				// otherwise this returns false.
				if (!(parentView instanceof com.zalravel.android.simple.layout.userstock.base.UserStockBasePage))
					return false;
				((com.zalravel.android.simple.layout.userstock.base.UserStockBasePage) parentView).handleAction(ToolbarPanel.this, pageType, "", params);
				return true;
			}

			public boolean OnActionCall(String url, java.util.Map params) {
				// Every other action returns false here.
				return false;
			}

			public boolean OnActionStock(String code, String name) {
				return false;
			}

			public boolean OnFinishCurrentView() {
				return false;
			}

			public boolean OnLoadingUrl(String url, java.util.Map params) {
				return false;
			}

			public boolean OnReturenBack() {
				return false;
			}
		});
		return web;
	}

	/** The panel's web views as the title pages reach them: the current one, and reload. */
	public final WebContainer webContainer = new WebContainer();

	public class WebContainer {
		/** The panel's web view, made when the panel has none yet. */
		public WebView getCurWebView() {
			// The view is made and added filling the panel only once; later calls return the same
			// view.
			if (webView == null) {
				webView = createWebView();
				addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			return webView;
		}

		/** Loads the panel's page again. */
		public void reload() {
			// With no web view yet, a reload becomes a full load with refresh set, so clearSource
			// is not called.
			if (webView != null)
				webView.reload();
			else
				startLoad(true);
		}
	}
	/** Goes back in the web history when it has one; otherwise leaves the page. */
	@Override
	public void goBack() {
		// Back steps through the web history first, and leaves the page only when there is no
		// earlier web page.
		if (webView != null && webView.canGoBack())
			webView.goBack();
		else
			super.goBack();
	}
	// -- end of members --
}
