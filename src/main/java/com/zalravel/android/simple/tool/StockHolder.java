/*
 * Keeps the six text views of a self-selected stock row; even the mark is a TextView, not an
 * image.
 */
package com.zalravel.android.simple.tool;

import android.widget.TextView;

/**
 * The views of a self-selected stock row (mark, name, code, price, change and change rate).
 */
class StockHolder {

	TextView icon;
	TextView name;
	TextView code;
	TextView price;
	TextView upPrice;
	TextView willChange;
}
