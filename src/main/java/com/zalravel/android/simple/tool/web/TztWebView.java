/*
 * A WebView with JavaScript on, whose client reports page starts and stops to the progress
 * listener and routes each followed address. An address of the form action:NNNN goes first to the
 * address listener as an app page request, and any address the listener does not take is loaded
 * here. Every load, including these, passes through onServer, which moves http and https addresses
 * onto the configured web server and keeps their path and query.
 */
package com.zalravel.android.simple.tool.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's web view for info and service pages. Its pages live on the main web server
 * (setWebServer): an address it is asked to load is taken on that server, keeping the address's
 * path and query. It tells its progress listener when pages start and stop loading, and asks its
 * address listener about each address a page follows before loading it: first, for an address
 * that asks for a page of the app (action:NNNN), to open that page.
 */
public class TztWebView extends WebView {

	private String webServer = "";
	private TztWebViewProgressListener progressListener;
	private TztWebViewClientUrlDealListener urlDealListener;

	public TztWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (progressListener != null)
					progressListener.StartPageProgress();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressListener != null)
					progressListener.StopPageProgress();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the WebView does not load the address itself; an action
				// page the listener turns down falls through to OnLoadingUrl.
				if (urlDealListener != null && pageType(url) > 0
						&& urlDealListener.OnActionPageType(pageType(url), url, params(url)))
					return true;
				if (urlDealListener != null && urlDealListener.OnLoadingUrl(url, params(url)))
					return true;
				// Loads the address through the overridden loadUrl, so it is moved onto the web
				// server too.
				loadUrl(url);
				return true;
			}
		});
	}

	/** The main web server (scheme, host and port) the pages are loaded from; empty for none. */
	public void setWebServer(String server) {
		// A null server is stored as empty, and surrounding spaces are trimmed, so onServer can
		// test its length.
		webServer = server == null ? "" : server.trim();
	}

	public void setTztWebViewProgressListener(TztWebViewProgressListener listener) {
		progressListener = listener;
	}

	public TztWebViewProgressListener getTztWebViewProgressListener() {
		return progressListener;
	}

	public void setTztWebViewClientUrlDealListener(TztWebViewClientUrlDealListener listener) {
		urlDealListener = listener;
	}

	/** Loads the address on the main web server when one is set. */
	@Override
	public void loadUrl(String url) {
		super.loadUrl(onServer(url));
	}

	private String onServer(String url) {
		if (webServer.length() == 0 || url == null)
			return url;
		Uri address = Uri.parse(url);
		// Addresses whose scheme is missing or does not start with http are left unchanged, so
		// action addresses and local files are not rewritten.
		if (address.getScheme() == null || !address.getScheme().startsWith("http"))
			return url;
		String path = address.getEncodedPath() == null ? "" : address.getEncodedPath();
		String query = address.getEncodedQuery() == null ? "" : "?" + address.getEncodedQuery();
		String server = webServer.endsWith("/") ? webServer.substring(0, webServer.length() - 1) : webServer;
		return server + path + query;
	}

	/** The page of the app an address asks for ("action:" and its page type, as action:1006); 0 for none. */
	private static int pageType(String url) {
		Uri address = Uri.parse(url);
		// For example, action:1006?x=1 gives 1006; a part that is not a number gives 0.
		return "action".equals(address.getScheme())
				? com.zalravel.android.simple.app.AppUtil.toInt(address.getSchemeSpecificPart().split("\\?")[0], 0) : 0;
	}

	/** The query parameters of an address, by name. */
	private static Map params(String url) {
		Map<String, String> params = new HashMap<String, String>();
		Uri address = Uri.parse(url);
		// Opaque addresses such as action:1006?a=1 have no query of their own, so the text after
		// the question mark is rebuilt as a hierarchical query that can be read by name.
		if (!address.isHierarchical()) {
			String part = address.getEncodedSchemeSpecificPart();
			int mark = part == null ? -1 : part.indexOf('?');
			if (mark >= 0)
				address = new Uri.Builder().encodedQuery(part.substring(mark + 1)).build();
		}
		if (address.isHierarchical())
			for (String name : address.getQueryParameterNames())
				params.put(name, address.getQueryParameter(name));
		return params;
	}
}
