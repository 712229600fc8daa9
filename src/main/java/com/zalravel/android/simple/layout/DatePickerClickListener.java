/*
 * Opens a date picker seeded with the form's stored year, month and day, which reports back
 * through the form's dateSetListener.
 */
package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.view.View;

import com.zalravel.android.simple.app.AppState;

class DatePickerClickListener
  implements View.OnClickListener
{
  final FundBusinessForm form;

  DatePickerClickListener(FundBusinessForm form)
  {
    this.form = form;
  }
  
  @Override
  public void onClick(View v)
  {
    // Clicks are ignored while the form is loading.
    if (!this.form.loading)
    {
      DatePickerDialog dateDlg = new DatePickerDialog(AppState.activity, this.form.dateSetListener, this.form.year,
          this.form.month, this.form.day);
      dateDlg.show();
    }
  }
}
