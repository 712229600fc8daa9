/*
 * A plain TextView that shows the date string exactly as given, with no parsing or formatting.
 */
package com.zalravel.android.simple.layout;

import android.content.Context;
import android.widget.TextView;

/**
 * The date line over the history minute chart: shows the date of the day the chart is showing.
 */
public class DateSelector extends TextView {

	public DateSelector(Context context) {
		super(context);
	}

	/** Shows the date (yyyyMMdd). */
	public void setDate(String date) {
		// A null date becomes an empty text.
		setText(date == null ? "" : date);
	}
}
