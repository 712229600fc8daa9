package com.zalravel.android.simple.layout;

import android.view.View;

class ViewClickListener3
  implements View.OnClickListener
{
  final RzrqOrderPage page;

  ViewClickListener3(RzrqOrderPage paramRzrqOrderPage)
  {
    page = paramRzrqOrderPage;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Null views are skipped; others go to setupView with 1 and an empty string.
    if (paramView != null) {
      page.setupView(paramView, 1, "");
    }
  }
}
