package com.zalravel.android.simple.app;

/**
 * A page that fills the TradeRequests it sends, parses their replies and is told of their
 * failures (onNetworkResult with the message, the action and the request).
 */
public interface RequestCallback {

	/** Fills the request's fields before it is sent. */
	byte[] buildRequest(TradeRequest request);

	/** The reply to a request the page sent. */
	void parseResponse(TradeRequest response);

	/** The request failed (negative errorCode) with the message. */
	void onNetworkResult(String message, int action, TradeRequest request);
}
