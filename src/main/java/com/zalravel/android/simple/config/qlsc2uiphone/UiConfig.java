/*
 * Keeps the skin type in a static field that starts at 0; getSkinType reads it, and any code may
 * assign it directly without a check on the value.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

/**
 * The UI set's display settings: the skin (0 the standard skin, 1 the light skin that shows the
 * title in the highlight colour).
 */
public class UiConfig {

	public static class Skin {
		public static int skinType = 0;

		public static int getSkinType() {
			return skinType;
		}
	}
}
