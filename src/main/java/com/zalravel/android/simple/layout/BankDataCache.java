package com.zalravel.android.simple.layout;

/**
 * The bank list a transfer page received, kept so the page need not ask for it again.
 */
public class BankDataCache {

	/** The rows of the bank reply; empty until one is stored. */
	public String[][] rows = new String[0][];

	public void clear() {
		rows = new String[0][];
	}
}
