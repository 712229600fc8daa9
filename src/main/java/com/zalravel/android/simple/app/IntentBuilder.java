/*
 * Maps an action id and its data to an Intent that starts an outside activity.
 */
package com.zalravel.android.simple.app;

import android.content.Intent;

/**
 * Builds the intent that starts an outside activity for an action (such as the online service,
 * 10320); null when the action has none.
 */
public interface IntentBuilder {
	Intent buildIntent(int actionId, Object data);
}
