/*
 * Adds nothing to StockKey: both constructors hand the name, code and market, as a number or as
 * text, straight on.
 */
package com.zalravel.android.simple.app;

/**
 * A self-selected stock under the name the quote list adapter uses: the same thing as a StockKey
 * (short name, code, market type).
 */
public class UserStock extends StockKey {

	public UserStock(String name, String code, int market) {
		super(name, code, market);
	}

	public UserStock(String name, String code, String market) {
		super(name, code, market);
	}
}
