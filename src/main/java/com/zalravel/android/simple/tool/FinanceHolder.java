/*
 * Holds the two text views of one finance row so they are looked up once.
 */
package com.zalravel.android.simple.tool;

import android.widget.TextView;

/**
 * The views of a finance row (item and value).
 */
class FinanceHolder {

	TextView text1;
	TextView text2;
}
