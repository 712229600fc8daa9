/*
 * A contract with no state: each callback gets the parts already read from the followed address
 * (url and params, a page type as an int, or a stock code and name) and answers only through its
 * boolean.
 */
package com.zalravel.android.simple.tool.web;

import java.util.Map;

/**
 * Asked by a TztWebView about an address a page follows, before it loads it: a call, a page of
 * the app (by page type), a stock, closing or leaving the page, or a plain address. Each answers
 * true when it has dealt with the address, and the web view then leaves it.
 */
public interface TztWebViewClientUrlDealListener {

	boolean OnActionCall(String url, Map params);

	boolean OnActionPageType(int pageType, String url, Map params);

	boolean OnActionStock(String code, String name);

	boolean OnFinishCurrentView();

	boolean OnLoadingUrl(String url, Map params);

	boolean OnReturenBack();
}
