/*
 * Forwards each click on a non-null view to the owner's applyFieldValue with action 1 and an empty
 * value.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class FirstClickListener implements View.OnClickListener{
	CurrencyFundView owner;
	FirstClickListener(CurrencyFundView owner)
	{
		this.owner = owner;
	}
	public void onClick(View v) {
		if(v!=null)
		{
			owner.applyFieldValue(v,1,"");
		}
	}
}
