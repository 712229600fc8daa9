/*
 * Forwards each click on a non-null view to CurrencyFundView.applyFieldValue with action 3 and an
 * empty value.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class ThirdClickListener implements  View.OnClickListener{
	CurrencyFundView owner;
	ThirdClickListener(CurrencyFundView owner)
	{
		this.owner = owner;
	}
	public void onClick(View v) {
		if(v!=null)
		{
			owner.applyFieldValue(v,3,"");
		}
	}
}
