/*
 * Sends action 3 for each clicked non-null view to FundTradeView.dispatchViewAction, which opens
 * the chooser for that view's tag.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class TradeTypeClickListener implements  View.OnClickListener{
	FundTradeView owner;
	TradeTypeClickListener(FundTradeView owner)
	{
		this.owner = owner;
	}
	public void onClick(View v) {
		if(v!=null)
		{
			owner.dispatchViewAction(v,3,"");
		}
	}
}
