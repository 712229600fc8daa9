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

  ParamSpinnerListener(FundBusinessForm form, Spinner spinner, String filterKey, int firstColumn, int secondColumn)
  {
    this.form = form;
    this.spinner = spinner;
    this.filterKey = filterKey;
    this.firstColumn = firstColumn;
    this.secondColumn = secondColumn;
  }
  
  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    String selectedItem = spinner.getSelectedItem().toString();
    // selectedRow also indexes distinctNames, so the spinner must list items in the same order
    // as distinctNames. The chosen name is passed with filterKey and both column numbers to
    // fillFilteredSpinner.
    form.selectedRow = position;
    form.fillFilteredSpinner(filterKey, firstColumn, secondColumn, form.distinctNames[form.selectedRow]);
  }
  
  @Override
  public void onNothingSelected(AdapterView parent) {}
}
