/*
 * A fixed-size int array of x positions, sized at construction and never grown.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

/**
 * The x positions (a) of the minutes of the landscape minute chart, by minute index.
 */
class PointPositions {
	int[] a;

	PointPositions(int size) {
		a = new int[size];
	}
}
