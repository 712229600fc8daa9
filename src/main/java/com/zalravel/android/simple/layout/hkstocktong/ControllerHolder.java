package com.zalravel.android.simple.layout.hkstocktong;

import com.zalravel.android.simple.app.TradeRequest;
import com.zalravel.android.simple.tool.ResultCallback;

/**
 * Keeps the owning panel for use as a ResultCallback and defines no methods of its own.
 */
class ControllerHolder implements ResultCallback {
	final HkStockOrderPanel owner;

	ControllerHolder(HkStockOrderPanel instance) {
		super();
		this.owner = instance;
	}

	/** The code field's drop-down arrow (sell page): asks for the holdings (5106) to pick from. */
	@Override
	public void resultcallback(int objid, int msgid, int wparam, int lparam, String result) {
		new TradeRequest(5106, 1, owner).send();
	}

}
