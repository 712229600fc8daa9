/*
 * A plain holder indexed by minute: the constructor sizes the four core arrays to the minute
 * count, while leads, holdings and marks stay null until they are set.
 */
package com.zalravel.android.simple.ui;

/**
 * The minutes of one day of the minute chart, by minute index: price, average price, volume and
 * the running volume total; the lead values, holdings and marks when the reply has them.
 */
class MinuteData {

	long[] prices;
	long[] avgPrices;
	long[] volumes;
	long[] sumVolumes;
	int[] leads;
	long[] holdings;
	boolean[] marks;

	MinuteData(int size) {
		prices = new long[size];
		avgPrices = new long[size];
		volumes = new long[size];
		sumVolumes = new long[size];
	}
}
