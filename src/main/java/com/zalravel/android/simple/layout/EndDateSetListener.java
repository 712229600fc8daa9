/*
 * Stores a date picked for the end of the range, re-encodes endDate and its text and, when dates
 * are linked and the selected tab has a positive span, moves the start that many days earlier.
 */
package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener{
	final DateRangeLayout d;
	
	EndDateSetListener(DateRangeLayout d0){
		d=d0;
	}
	@Override
	public void onDateSet(DatePicker picker, int year, int month, int day) {
		d.endYear = year;
		d.endMonth = month;
		d.endDay = day;
		d.endDate = d.endYear*10000+(d.endMonth+1)*100 + d.endDay;
		
        d.updateEndText(d.endDateView);
        
        // Calendar.add handles month and year rollover: with tab 0's span of 6, an end on day 3
        // puts the start in the previous month. Params are published only on confirm.
        if (d.linkDates && d.tabDays[d.selectedTab] > 0){
        	Calendar c= Calendar.getInstance();
        	c.set(d.endYear, d.endMonth, d.endDay);
        	c.add(Calendar.DATE, -d.tabDays[d.selectedTab]);
        	
    		d.startYear = c.get(Calendar.YEAR);
    		d.startMonth = c.get(Calendar.MONTH);
    		d.startDay = c.get(Calendar.DATE);
 		
    		d.startDate = d.startYear*10000+(d.startMonth+1)*100 + d.startDay;
    	    d.updateStartText(d.startDateView);
    	}

	}

}
