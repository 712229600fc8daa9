/*
 * Copies the date picked in the begin date dialog into the owner page's begin year, month and day,
 * then redraws the funddtkh_begindate field. The month stays zero-based, as DatePickerDialog
 * supplies it.
 */
package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

class StartDateSetListener2 implements DatePickerDialog.OnDateSetListener{
	FundRegularInvestPage owner;
	StartDateSetListener2(FundRegularInvestPage owner)
	{
		this.owner = owner;
	}
public void onDateSet(DatePicker view, int year, int month, int day) {
	owner.beginYear=year;
	owner.beginMonth=month;
	owner.beginDay=day;
	owner.setBeginDateText((TextView) owner.findViewWithTag("funddtkh_begindate"));
}
}
