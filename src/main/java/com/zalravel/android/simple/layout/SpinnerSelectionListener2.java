package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class SpinnerSelectionListener2
  implements AdapterView.OnItemSelectedListener
{
  final FundBusinessForm form;
  private final Spinner spinner;

  SpinnerSelectionListener2(FundBusinessForm paramFundBusinessForm, Spinner paramSpinner)
  {
    form = paramFundBusinessForm;
    spinner = paramSpinner;
  }
  
  @Override
  public void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    String str = spinner.getSelectedItem().toString();
    // selectedRow is set before fillFormFields runs, so that call sees the new choice.
    form.selectedRow = paramInt;
    form.fillFormFields();
  }
  
  @Override
  public void onNothingSelected(AdapterView paramAdapterView) {}
}
