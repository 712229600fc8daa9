/*
 * Routes a request's build and reply steps to whichever page interface the host implements, and
 * falls back to RequestPacket's own steps for any other host. buildFields and handOver both test
 * TradeRequestListener before RequestCallback, so a page that implements both gets only the
 * listener calls.
 */
package com.zalravel.android.simple.app;

import com.zalravel.android.simple.base.ActionCallback;

/**
 * A RequestPacket sent for a page that takes its packets as TradeRequests: a TradeRequestListener
 * (buildRequest, onResponse, onRequestError) or a RequestCallback (buildRequest, parseResponse,
 * onNetworkResult). Trade pages send it to the trade server (serverType 1) and the quote server
 * (serverType 0) alike; any other page gets the plain ActionCallback calls.
 */
public class TradeRequest extends RequestPacket {

	public TradeRequest(int action, int serverType, ActionCallback page) {
		super(action, serverType, page);
	}

	/** A request for the account of this kind, as RequestPacket's. */
	public TradeRequest(int action, int serverType, ActionCallback page, int accountKind) {
		super(action, serverType, page, accountKind);
	}

	/** Whether this is a quote request (to the quote server) rather than a trade request. */
	public boolean isDataQuery() {
		return serverType == 0;
	}

	@Override
	protected void buildFields() {
		// The byte array buildRequest returns is not used here; only the fields it sets on the
		// request count.
		if (host instanceof TradeRequestListener)
			((TradeRequestListener) host).buildRequest(this);
		else if (host instanceof RequestCallback)
			((RequestCallback) host).buildRequest(this);
		else
			super.buildFields();
	}

	@Override
	protected void handOver() {
		if (host instanceof TradeRequestListener) {
			TradeRequestListener listener = (TradeRequestListener) host;
			// Only a negative errorCode counts as failure; zero and positive codes go to the reply
			// handler.
			if (errorCode < 0)
				listener.onRequestError(errorMsg, action, this);
			else
				listener.onResponse(this);
		} else if (host instanceof RequestCallback) {
			RequestCallback callback = (RequestCallback) host;
			if (errorCode < 0)
				callback.onNetworkResult(errorMsg, action, this);
			else
				callback.parseResponse(this);
		} else
			super.handOver();
	}
}
