/*
 * Stores a picked date on FundDealView and writes it, through handleField option 2, into the field
 * tagged tradetty_qukuan_date.
 */
package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * The withdrawal date picked for FundDealView: kept as its dateYear, dateMonth (zero-based) and
 * dateDay, and shown as yyyy-MM-dd in the date field.
 */
class DatePickedListener implements DatePickerDialog.OnDateSetListener {
	final FundDealView view;

	DatePickedListener(FundDealView view) {
		this.view = view;
	}

	public void onDateSet(DatePicker picker, int year, int month, int day) {
		view.dateYear = year;
		view.dateMonth = month;
		view.dateDay = day;
		// The picker's month is zero-based, so month 0 with day 7 is shown as -01-07, with month
		// and day padded to two digits.
		view.handleField(view.findViewWithTag("tradetty_qukuan_date"), 2,
				String.format("%d-%02d-%02d", year, month + 1, day));
	}
}
