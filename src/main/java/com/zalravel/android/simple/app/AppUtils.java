package com.zalravel.android.simple.app;

/**
 * The app's helpers under the name the self-selected stock pages use: the same thing as AppUtil
 * (its static members are reached through this name).
 */
public class AppUtils extends AppUtil {
}
