/*
 * Holds the access flags with no logic. Each int starts at 0, so every market is closed until the
 * flags are set.
 */
package com.zalravel.android.simple.base;

/** Which quote markets a UI set lets the client enter. */
public class QuotePurview {
	/** Every market open. */
	public boolean allPurview;
	/** Shanghai, Shenzhen, new stocks and Hong Kong: 1 open, 0 closed. */
	public int shPurview;
	public int szPurview;
	public int newStockPurview;
	public int hkPurview;
	/** The markets beyond these. */
	public boolean extraPurview;
}
