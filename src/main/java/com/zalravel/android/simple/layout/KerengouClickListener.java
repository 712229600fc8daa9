package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * Tapping the field passes action 1, which queries the product list.
 */
class KerengouClickListener implements View.OnClickListener {
	final LofSplitMergePage page;

	 KerengouClickListener(LofSplitMergePage _this) {
       this.page = _this;
   }

   @Override
   public void onClick(View view) {
       if (view != null) {
    	   this.page.handleFieldAction(view, 1, "");
       }
   }
}
