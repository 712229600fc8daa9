package com.zalravel.android.simple.layout;

/**
 * The app's static helpers (AppHelper) under the name the chart and margin pages use.
 */
public class AppGlobal extends AppHelper {
}
