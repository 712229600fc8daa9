/*
 * Opens a date picker seeded with the current end date, sends its result to the layout's
 * endDateListener, and hides any soft keyboard.
 */
package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalravel.android.simple.app.AppState;

class EndDateClickListener implements View.OnClickListener{
	final DateRangeLayout d;
	
	EndDateClickListener(DateRangeLayout d0){
		d=d0;
	}
	@Override
	public void onClick(View view) {
		DatePickerDialog dlg = new DatePickerDialog(AppState.activity, d.endDateListener, d.endYear, d.endMonth, d.endDay);
		dlg.show();
    	// peekDecorView returns null before the window's decor exists, so the keyboard is hidden
    	// only when there is a window token to use.
    	View v = AppState.activity.getWindow().peekDecorView();
    	           if (null != v) {
    	               InputMethodManager manager = ((InputMethodManager) (AppState.activity.getSystemService(
    	                       Context.INPUT_METHOD_SERVICE)));
    	               manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    	           }    	
		

	}
}
