/*
 * Its only work is to relaunch MainActivity and close itself.
 */
package com.zalravel.android.simple.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * The activity the app restarts through (after its data is cleared, the old process ends):
 * once it is up, RestartHandler has it start MainActivity afresh, and it closes.
 */
public class tztRestartActivity extends Activity {

	private final Handler handler = new RestartHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Queued on the handler rather than done inline, so the restart runs after onCreate has
		// returned.
		handler.sendEmptyMessage(0);
	}

	/** Starts MainActivity in a task of its own and closes this activity. */
	public void restart() {
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK with CLEAR_TOP brings up MainActivity and drops any activities stacked above an
		// existing instance of it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
