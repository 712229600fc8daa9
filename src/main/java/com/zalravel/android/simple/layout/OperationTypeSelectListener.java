/*
 * Follows the operation spinner on LofSplitMergePage: an in-range position becomes
 * nBigTypeSelectIndex, and action 1 on the spinner then relabels the amount field to match.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class OperationTypeSelectListener implements AdapterView.OnItemSelectedListener {
	final LofSplitMergePage page;

	OperationTypeSelectListener(LofSplitMergePage _this) {
       this.page = _this;
   }

   @Override
   public void onItemSelected(AdapterView _parent, View _view, int nPos, long id) {
       if (_parent != null) {
           // An out-of-range position keeps the previous index, but the label is still rewritten.
           if (nPos >= 0 && this.page.listBigType != null && nPos < this.page.listBigType.size()) {
        	   this.page.nBigTypeSelectIndex = nPos;
           }

           this.page.handleFieldAction(_parent, 1, "");

       }
   }

   @Override
   public void onNothingSelected(AdapterView _parent) {

   }
}
