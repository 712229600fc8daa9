/*
 * Stores a date picked for the start of the range, re-encodes startDate and its text and, when
 * dates are linked and the selected tab has a positive span, moves the end that many days later.
 */
package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
	final DateRangeLayout d;
	
	StartDateSetListener(DateRangeLayout d0){
		d=d0;
	}
	
	@Override
	public void onDateSet(DatePicker picker, int year, int month, int day) {
		d.startYear = year;
		d.startMonth = month;
		d.startDay = day;
		d.startDate = d.startYear*10000+(d.startMonth+1)*100 + d.startDay;
		
        d.updateStartText(d.startDateView);
        
		// Tab 1's span of 30 puts the end 30 days later, with Calendar handling rollover; tab 2's
		// -1 leaves the end as it was. Params change only on confirm.
		if (d.linkDates && d.tabDays[d.selectedTab] > 0){
        	Calendar c= Calendar.getInstance();
        	c.set(d.startYear, d.startMonth, d.startDay);
        	c.add(Calendar.DATE, d.tabDays[d.selectedTab]);
        	
    		d.endYear = c.get(Calendar.YEAR);
    		d.endMonth = c.get(Calendar.MONTH);
    		d.endDay = c.get(Calendar.DATE);
 		
    		d.endDate = d.endYear*10000+(d.endMonth+1)*100 + d.endDay;
    	    d.updateEndText(d.endDateView);
    	}
    	
	}

	
}
