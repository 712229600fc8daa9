package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * Tapping the field passes action 3, which opens the account selection.
 */
class AccountClickListener implements View.OnClickListener {
	final LofSplitMergePage page;

	 AccountClickListener(LofSplitMergePage _this) {
       this.page = _this;
   }

   @Override
   public void onClick(View view) {
       if (view != null) {
    	   this.page.handleFieldAction(view, 3, "");
       }
   }
}
