/*
 * Keeps one process-wide flag on how packet messages are built, true until its static setter
 * changes it; every caller reads the same shared value.
 */
package com.zalravel.android.simple.app;

/**
 * Settings shared by all packets the app sends.
 */
public class PacketBase {

	/** How packet messages are built. */
	public static class PacketMessage {

		/** Whether the app was built with obfuscated (ProGuard) class names. */
		private static boolean packageWithProguard = true;

		public static void setPackageWithProguard(boolean value) {
			packageWithProguard = value;
		}

		public static boolean isPackageWithProguard() {
			return packageWithProguard;
		}
	}
}
