package com.zalravel.android.simple.layout.hkstocktong;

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

}
