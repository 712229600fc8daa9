/*
 * Forwards taps on the two account fields to the panel's mode 1 action, which opens the account
 * picker or first fetches the accounts; a null view is ignored.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.view.View;

class FieldClickListener
        implements View.OnClickListener
{

    FieldClickListener(CollateralTransferPanel collateraltransferpanel)
    {
        panel = collateraltransferpanel;
    }

    public void onClick(View view)
    {
        if(view == null)
        {
            return;
        } else
        {
            panel.handleViewAction(view, 1, "");
            return;
        }
    }

    final CollateralTransferPanel panel;
}
