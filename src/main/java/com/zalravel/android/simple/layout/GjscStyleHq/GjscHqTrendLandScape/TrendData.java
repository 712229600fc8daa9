/*
 * Parallel arrays indexed by minute; one index gives all of that minute's values.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

/**
 * The minutes of one day of the landscape minute chart, by minute index: price (a), average price
 * (b), volume (c) and running volume total (d); holdings (e), lead values (f) and marks (g) when the
 * reply has them.
 */
class TrendData {
	long[] a;
	long[] b;
	long[] c;
	long[] d;
	long[] e;
	int[] f;
	boolean[] g;

	/**
	 * Only the four core arrays are allocated; e, f and g stay null until a reply fills them, so
	 * readers must check them for null.
	 */
	TrendData(int size) {
		a = new long[size];
		b = new long[size];
		c = new long[size];
		d = new long[size];
	}
}
