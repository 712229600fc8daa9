/*
 * Opens a date picker seeded with the owner page's stored end year, month and day, but only while
 * the page is not busy; the owner's end date listener receives the chosen date.
 */
package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.view.View;

import com.zalravel.android.simple.app.AppState;

class EndDatePickerClick implements View.OnClickListener {
	FundRegularInvestPage owner;
	EndDatePickerClick(FundRegularInvestPage owner)
	{
		this.owner = owner;
	}
	public void onClick(View v) {
        if(owner.busy==false)
		new DatePickerDialog(AppState.activity, owner.endDatePickerListener, owner.endYear, owner.endMonth, owner.endDay).show();
	}
}
