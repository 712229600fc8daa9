/*
 * Keeps the views of a two-text row with an icon; a layout may fill only some of them.
 */
package com.zalravel.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a two-text row with an icon (stock search, info lists).
 */
class StockHolder2 {

	TextView text1;
	TextView text2;
	ImageView icon;
	TextView name;
	TextView intro;
}
