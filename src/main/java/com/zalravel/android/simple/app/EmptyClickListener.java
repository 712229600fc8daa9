/*
 * Dialog button listener whose click does nothing, for buttons that need no action of their own.
 */
package com.zalravel.android.simple.app;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final ViewGroupBase viewGroup;

    EmptyClickListener(ViewGroupBase vgb) {
        viewGroup = vgb;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
