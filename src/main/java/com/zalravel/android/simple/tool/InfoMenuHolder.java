/*
 * Keeps the views of one info-centre menu row together with the adapter that fills them, so they
 * can be reused when the row is recycled.
 */
package com.zalravel.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of an info-centre menu row (icon, name, intro and the select mark).
 */
class InfoMenuHolder {

	ImageView icon;
	TextView name;
	TextView intro;
	ImageView select;

	final QuoteListAdapter adapter;

	InfoMenuHolder(QuoteListAdapter adapter) {
		this.adapter = adapter;
	}
}
