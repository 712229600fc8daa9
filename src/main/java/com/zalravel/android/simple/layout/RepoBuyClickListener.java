/*
 * Opens a date picker for the repo order's end date when the end-date field is tapped.
 */
package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.view.View;

/**
 * The taps of the repo order page: the end-date field opens a date picker on the date shown.
 */
class RepoBuyClickListener implements View.OnClickListener {
	final RepoBuyView owner;

	RepoBuyClickListener(RepoBuyView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// The picker opens on the date last kept in baseYear, baseMonth and baseDay. Taps on other
		// views are ignored.
		if (v == owner.endDateText)
			new DatePickerDialog(owner.getContext(), owner.dateSetListener, owner.baseYear, owner.baseMonth, owner.baseDay).show();
	}
}
