package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener2
  implements AdapterView.OnItemSelectedListener
{
  final FundBusinessForm form;

  ItemSelectedListener2(FundBusinessForm form)
  {
    this.form = form;
  }
  
  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    // This only records the chosen position; nothing else updates until the form reads
    // stateOptionIndex.
    form.stateOptionIndex = position;
  }
  
  @Override
  public void onNothingSelected(AdapterView parent) {}
}
