/*
 * On any account spinner selection, asks the panel to re-query the available share count for both
 * the split and the merge count fields; a field missing from the layout is found as null and
 * ignored.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.view.View;
import android.widget.AdapterView;

class AccountSpinnerListener
implements AdapterView.OnItemSelectedListener
{
	AccountSpinnerListener(FundSplitMergePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		if(parent != null)
		{
			panel.handleFieldAction(panel.findViewWithTag("fundpanhou_fenchai_cancount"), 1, "");				
			panel.handleFieldAction(panel.findViewWithTag("fundpanhou_hebing_cancount"), 1, "");
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}
	
	final FundSplitMergePanel panel;
}
