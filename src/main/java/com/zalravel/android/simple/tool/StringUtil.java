/*
 * Holds the icon, name, intro and arrow views of a common menu row together with the adapter that
 * fills it; despite its name, it holds no string helpers.
 */
package com.zalravel.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a common menu row (icon, name, intro and the optional arrow); the holder under the name the menu rows use.
 */
class StringUtil {

	ImageView icon;
	TextView name;
	ImageView arrow;
	TextView intro;

	final QuoteListAdapter adapter;

	StringUtil(QuoteListAdapter adapter) {
		this.adapter = adapter;
	}
}
