package com.zalravel.android.simple.layout;

import com.zalravel.android.simple.base.BasePage;

/**
 * The page shown on the app's welcome (start) screen, when one is up: the detail lists have it show
 * its data anew when they start over. None is set while no welcome page is shown.
 */
public class Welcome {

	/** The welcome screen's page; null while none is shown. */
	public static BasePage activePage;
}
