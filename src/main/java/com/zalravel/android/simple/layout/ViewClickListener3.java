/*
 * Forwards each non-null click to the order page's setupView with the clicked view, 1 and an empty
 * string.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class ViewClickListener3
  implements View.OnClickListener
{
  final RzrqOrderPage page;

  ViewClickListener3(RzrqOrderPage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(View v)
  {
    if (v != null) {
      page.setupView(v, 1, "");
    }
  }
}
