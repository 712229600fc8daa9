/*
 * Stores the date picked in a dialog on the fund form and shows it in the view tagged for the
 * teller money date.
 */
package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

class DatePickedListener2
  implements DatePickerDialog.OnDateSetListener
{
  final FundBusinessForm form;

  DatePickedListener2(FundBusinessForm form)
  {
    this.form = form;
  }
  
  @Override
  public void onDateSet(DatePicker view, int year, int month, int day)
  {
    form.year = year;
    // month is the picker's zero-based month, kept as is for reopening the dialog.
    form.month = month;
    form.day = day;
    form.showSelectedDate((TextView)form.findViewWithTag("tellermoney_ht_tellermoneydate"));
  }
}
