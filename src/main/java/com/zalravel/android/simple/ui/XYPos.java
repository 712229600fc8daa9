package com.zalravel.android.simple.ui;

/**
 * The x positions of the minutes of the minute chart, by minute index.
 */
class XYPos {

	int[] x;

	XYPos(int size) {
		x = new int[size];
	}
}
