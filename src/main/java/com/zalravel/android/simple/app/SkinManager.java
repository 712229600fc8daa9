/*
 * Holds the skin number; any int is stored unchecked, starting at 0.
 */
package com.zalravel.android.simple.app;

/**
 * The colour skin in use; 0 is the default skin.
 */
public class SkinManager {

	/**
	 * One shared instance; the field is not final, so it can be replaced.
	 */
	public static SkinManager current = new SkinManager();

	private int skinType = 0;

	public int getSkinType() {
		return skinType;
	}

	public void setSkinType(int type) {
		skinType = type;
	}
}
