package com.zalravel.android.simple.app;

/**
 * A page that fills the TradeRequests it sends and gets their replies or failures.
 */
public interface TradeRequestListener {

	/** Fills the request's fields before it is sent. */
	byte[] buildRequest(TradeRequest request);

	/** The reply to a request the page sent. */
	void onResponse(TradeRequest request);

	/** The request failed (negative errorCode) with the message. */
	void onRequestError(String message, int action, TradeRequest request);
}
