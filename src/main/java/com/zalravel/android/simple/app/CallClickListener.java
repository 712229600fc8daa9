/*
 * Dialog button listener that places a phone call: on any click it builds an ACTION_CALL intent
 * with a "tel:" URI for the stored number and starts it from AppState.activity, whichever button
 * was pressed.
 */
package com.zalravel.android.simple.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallClickListener implements android.content.DialogInterface.OnClickListener {
    final ViewGroupBase viewGroup;
    private final String phoneNumber;

    CallClickListener(ViewGroupBase vgb, String number) {
        viewGroup = vgb;
        phoneNumber = number;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + phoneNumber));
        AppState.activity.startActivity(intent);
    }
}
