/*
 * Opens a date picker seeded with the owner page's stored begin year, month and day, but only
 * while the page is not busy; the owner's begin date listener receives the chosen date.
 */
package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.view.View;

import com.zalravel.android.simple.app.AppState;

class StartDatePickerClick implements View.OnClickListener {
	FundRegularInvestPage owner;
	StartDatePickerClick(FundRegularInvestPage owner)
	{
		this.owner = owner;
	}
	public void onClick(View v) {
        if(owner.busy==false)
		new DatePickerDialog(AppState.activity, owner.beginDatePickerListener, owner.beginYear, owner.beginMonth, owner.beginDay).show();
	}	
}
