/*
 * Watches a fund code field and, once its text is exactly six characters, asks the panel to query
 * the station for that code.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.base.tztEditText;

class CodeTextWatcher
implements TextWatcher
{
	CodeTextWatcher(FundSplitMergePanel panel, tztEditText view)
	{
		this.panel = panel;
		this.editText = view;
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
	}
	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count)
	{
		if(this.editText != null)
		{
			// Reads the field after each change: 12345 sends nothing, a sixth digit sends one
			// query, and any later edit that keeps six characters queries again.
			String code = this.editText.getText().toString();
			if(code != null && code.length() == 6){
				panel.handleFieldAction(this.editText, 1, "");
			}
		}
	}

	final FundSplitMergePanel panel;
	private final tztEditText editText;
}
