/*
 * Watches the code field: a 6-character code different from panel.stockCode starts the fetch
 * chain, while 1 to 5 characters clear the cached accounts and dependent fields.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.base.tztEditText;

class StockCodeWatcher
        implements TextWatcher
{

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        if(editText == null)
            return;
        // Reads the field itself rather than the callback's text; an empty field matches neither
        // branch, so clearing it keeps the panel's state.
        String s = editText.getText().toString();
        if(s != null && s.length() == 6 && !s.equals(panel.stockCode))
            panel.handleViewAction(editText, 1, "");
        else
        if(s.length() > 0 && s.length() < 6)
            panel.resetPanelState();
    }

    final CollateralTransferPanel panel;
    private final tztEditText editText;

    StockCodeWatcher(CollateralTransferPanel collateraltransferpanel, tztEditText tztedittext)
    {
        panel = collateraltransferpanel;
        editText = tztedittext;
    }
}
