/*
 * Copies the date picked in the end date dialog into the owner page's end year, month and day,
 * then redraws the funddtkh_enddate field. The month stays zero-based, as DatePickerDialog
 * supplies it.
 */
package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

class EndDateSetListener2 implements DatePickerDialog.OnDateSetListener{
	FundRegularInvestPage owner;
	EndDateSetListener2(FundRegularInvestPage owner)
	{
		this.owner = owner;
	}
public void onDateSet(DatePicker view, int year, int month, int day) {
	owner.endYear=year;
	owner.endMonth=month;
	owner.endDay=day;
	owner.setEndDateText((TextView) owner.findViewWithTag("funddtkh_enddate"));
}
}
