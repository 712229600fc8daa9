/*
 * A RequestCache made with a page and a request type; forward passes the packet, stock code and
 * type to saveRecord and returns what it returns.
 */
package com.zalravel.android.simple.app;

import com.zalravel.android.simple.base.ActionCallback;

/**
 * The request cache under the name the chart pages use: forward stores a reply for the current
 * stock (RequestCache.saveRecord).
 */
public class RequestRelay extends RequestCache {

	public RequestRelay(ActionCallback page, int requestType) {
		super(page, requestType);
	}

	/** Another name of saveRecord. */
	public boolean forward(RequestPacket packet, String stockCode, String type) {
		return saveRecord(packet, stockCode, type);
	}
}
