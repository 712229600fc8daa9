/*
 * Keeps the three text views of a query row so the adapter can refill them without looking them up
 * again.
 */
package com.zalravel.android.simple.tool;

import android.widget.TextView;

/**
 * The views of a three-column query row.
 */
class QueryPeriodHolder {

	TextView text1;
	TextView text2;
	TextView text3;
}
