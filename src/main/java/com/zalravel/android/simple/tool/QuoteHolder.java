/*
 * Keeps the five text views of a quote row so they can be reused when the row is recycled.
 */
package com.zalravel.android.simple.tool;

import android.widget.TextView;

/**
 * The views of a five-column quote row.
 */
class QuoteHolder {

	TextView text1;
	TextView text2;
	TextView text3;
	TextView text4;
	TextView text5;
}
