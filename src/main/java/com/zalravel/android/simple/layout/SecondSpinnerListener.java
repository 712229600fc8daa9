package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class SecondSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final FundBusinessForm form;
  private final Spinner spinner;

  SecondSpinnerListener(FundBusinessForm form, Spinner spinner)
  {
    this.form = form;
    this.spinner = spinner;
  }
  
  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    String selectedItem = spinner.getSelectedItem().toString();
    // filteredRow is set before fillFormFields runs, so that call sees the new choice.
    // selectedRow keeps its earlier value.
    form.filteredRow = position;
    form.fillFormFields();
  }
  
  @Override
  public void onNothingSelected(AdapterView parent) {}
}
