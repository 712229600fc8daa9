/*
 * Forwards each click on a non-null view to FundRegularInvestPage.applyFieldValue with action 1
 * and an empty value.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class ViewClickListener implements  View.OnClickListener{
	FundRegularInvestPage owner;
	ViewClickListener(FundRegularInvestPage owner)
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
