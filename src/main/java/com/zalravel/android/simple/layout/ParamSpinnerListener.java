package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class ParamSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final FundBusinessForm form;
  private final Spinner spinner;
  private final String filterKey;
  private final int firstColumn;
  private final int secondColumn;

  ParamSpinnerListener(FundBusinessForm paramFundBusinessForm, Spinner paramSpinner, String paramString, int paramInt1, int paramInt2)
  {
    form = paramFundBusinessForm;
    spinner = paramSpinner;
    filterKey = paramString;
    firstColumn = paramInt1;
    secondColumn = paramInt2;
  }
  
  @Override
  public void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    String str = spinner.getSelectedItem().toString();
    // selectedRow also indexes distinctNames, so the spinner must list items in the same order
    // as distinctNames. The chosen name is passed with filterKey and both column numbers to
    // fillFilteredSpinner.
    form.selectedRow = paramInt;
    form.fillFilteredSpinner(filterKey, firstColumn, secondColumn, form.distinctNames[form.selectedRow]);
  }
  
  @Override
  public void onNothingSelected(AdapterView paramAdapterView) {}
}
