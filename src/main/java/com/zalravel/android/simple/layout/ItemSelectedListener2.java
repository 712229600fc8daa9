package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener2
  implements AdapterView.OnItemSelectedListener
{
  final FundBusinessForm form;

  ItemSelectedListener2(FundBusinessForm paramFundBusinessForm)
  {
    form = paramFundBusinessForm;
  }
  
  @Override
  public void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // This only records the chosen position; nothing else updates until the form reads
    // stateOptionIndex.
    form.stateOptionIndex = paramInt;
  }
  
  @Override
  public void onNothingSelected(AdapterView paramAdapterView) {}
}
