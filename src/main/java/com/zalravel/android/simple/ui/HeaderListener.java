/*
 * A single-method contract; the grid passes the row with its index, cell states and extra flags,
 * and the boolean decides whether the row stays.
 */
package com.zalravel.android.simple.ui;

import com.zalravel.android.simple.base.TextMeasure;

/**
 * Listener of a grid's header row: offered the first data row of a fund list, it answers
 * whether it took that row into the header (then the grid drops it from the rows).
 */
public interface HeaderListener {
	boolean mergeHeader(String[] row, int[] cellStates, TextMeasure result, int rowIndex, String extraFlags);
}
