/*
 * Turns a direction spinner choice into panel.direction as position plus one, so the first entry
 * is 1, then re-runs the code field's mode 1 action so a 6-character code is refetched under the
 * new direction.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.view.View;
import android.widget.AdapterView;

class DirectionSpinnerListener
        implements AdapterView.OnItemSelectedListener
{

    DirectionSpinnerListener(CollateralTransferPanel collateraltransferpanel)
    {
        panel = collateraltransferpanel;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        if(adapterview != null)
        {
            panel.direction = i + 1;
            panel.handleViewAction(panel.findViewWithTag("tzttraderzrq_danbaohuazhuan_code"), 1, "");
        }
    }

    public void onNothingSelected(AdapterView adapterview)
    {
    }

    final CollateralTransferPanel panel;
}
