/*
 * A dialog button listener that dismisses whichever dialog fired it; a null dialog is ignored.
 */
package com.zalravel.android.simple.app;

import android.content.DialogInterface;

/**
 * Closes the notice dialog when its button is pressed.
 */
public class AlertListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null)
			dialog.dismiss();
	}
}
