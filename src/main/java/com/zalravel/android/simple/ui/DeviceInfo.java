/*
 * Shared through the static instance; the type is a constant, so every list reports the same
 * DeviceType.
 */
package com.zalravel.android.simple.ui;

/**
 * What the quote lists tell the server about the device: its type number (DeviceType).
 */
public class DeviceInfo {

	public static DeviceInfo instance = new DeviceInfo();

	/** Android phones are device type 0. */
	public int getDeviceType() {
		return 0;
	}
}
