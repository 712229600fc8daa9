/*
 * Watches a tztEditText and reacts to each edit. A six-character entry that differs from the
 * panel's lastInputCode makes the panel run action 1 on that field. A shorter entry that is not
 * empty resets the panel's inputs. Empty text triggers neither.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.base.tztEditText;

class CodeTextWatcher implements TextWatcher
{

    @Override
	public void afterTextChanged(Editable editable)
    {
    }

    @Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        if(field == null) {
        	return;
        }
            String szCode = field.getText().toString();
            // For the money field, action 1 in applyFieldAction sends request 532 with the balance
            // and fundCode already stored on the panel.
            if(szCode!=null && szCode.length()==6 && !szCode.equals(owner.lastInputCode)){
            	owner.applyFieldAction(field, 1, "");
            }else if(szCode.length()>0&&szCode.length()<6){
            	owner.resetInputs();
            }
        
    }

    final FundSubscribePanel owner;
    private final tztEditText field;

    CodeTextWatcher(FundSubscribePanel fundsubscribepanel,tztEditText tztedittext)
    {
    	owner = fundsubscribepanel;
        field = tztedittext;
    }
}
