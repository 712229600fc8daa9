/*
 * Stores the picked end date on RepoBuyView as picker fields, as a packed number and as display
 * text.
 */
package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * The date picked for the repo order's end: kept as the packed yyyyMMdd end date and shown as
 * yyyy-MM-dd.
 */
class RepoBuyDateListener implements DatePickerDialog.OnDateSetListener {
	final RepoBuyView owner;

	RepoBuyDateListener(RepoBuyView owner) {
		this.owner = owner;
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		owner.baseYear = year;
		owner.baseMonth = month;
		owner.baseDay = day;
		// DatePicker months start at 0, hence month + 1: day 5 of month index 2 in year Y packs to
		// Y * 10000 + 305.
		owner.endDate = (long) (year * 100 * 100 + (month + 1) * 100 + day);
		owner.endDateText.setText(String.format("%d-%02d-%02d", year, month + 1, day));
	}
}
