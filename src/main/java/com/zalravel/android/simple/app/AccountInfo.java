/*
 * Keeps the menu's current item index and maps each item index to a page id. setMenu records the
 * page for an index, replacing any earlier one, and can also make that index current.
 */
package com.zalravel.android.simple.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of the host's menu bar: which item is current and which page each item opens.
 * A page that ends a login (a password change) points the current item back at the login page.
 */
public class AccountInfo {

	private int current;
	private final Map<Integer, String> pages = new HashMap<Integer, String>();

	public int getCurrent() {
		return current;
	}

	/** Makes item index open the page pageId; select makes it the current item too. */
	public void setMenu(int index, String pageId, boolean select) {
		pages.put(index, pageId);
		if (select)
			current = index;
	}
}
