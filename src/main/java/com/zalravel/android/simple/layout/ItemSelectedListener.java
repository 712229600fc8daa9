package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener{
	FundRegularInvestPage owner;
	ItemSelectedListener(FundRegularInvestPage owner)
	{
		this.owner = owner;
	}
	public void onItemSelected(AdapterView<?> parent,
							   View view, int pos, long id) {
		if(parent!=null)
		{
			if(pos>=0){
				// Only an index inside itemList is stored, but applyFieldValue still runs for
				// any position.
				if(owner.itemList!=null && pos<owner.itemList.size())
				   owner.selectedSpinnerIndex =pos;
			}
			
			owner.applyFieldValue(parent,1,"");
		}
	}
	public void onNothingSelected(AdapterView<?> parent) {
    }
}
