package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

class DatePickedListener2
  implements DatePickerDialog.OnDateSetListener
{
  final FundBusinessForm form;

  DatePickedListener2(FundBusinessForm paramFundBusinessForm)
  {
    form = paramFundBusinessForm;
  }
  
  @Override
  public void onDateSet(DatePicker paramDatePicker, int year, int month, int day)
  {
    // The picked date is kept so the next picker opens on it, with month zero-based as DatePicker
    // gives it. It is then shown in the tagged date field.
    form.year = year;
    form.month = month;
    form.day = day;
    FundBusinessForm localFundBusinessForm = form;
    TextView localTextView = (TextView)form.findViewWithTag("tellermoney_ht_tellermoneydate");
    localFundBusinessForm.showSelectedDate(localTextView);
  }
}
