package com.zalravel.android.simple.layout;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The trade area of a group's layout: it shows a trade menu page and keeps the code of the menu
 * it shows (the home menu 1000 or the trade menu 1287).
 */
public class TradeView extends LinearLayout {

	public int pageCode;

	public TradeView(Context context) {
		super(context);
	}

	public void setPageCode(int code) {
		pageCode = code;
	}

	/** Passes an event sent to all open pages on to the page it shows. */
	public void onEvent(int eventId, String message) {
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i) instanceof com.zalravel.android.simple.base.BasePage)
				((com.zalravel.android.simple.base.BasePage) getChildAt(i)).onEvent(eventId, message);
	}
}
