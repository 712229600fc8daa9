/*
 * Restarts the app: after a short pause it launches the restart activity marked as a pad restart,
 * and then ends the process.
 */
package com.zalravel.android.simple.layout;

import android.content.Intent;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.tztRestartActivity;

class RestartAppRunnable implements Runnable {
    final ClearDataClickListener listener;

    RestartAppRunnable(ClearDataClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200L);
        } catch (Exception e) {
        }
        Intent updateIntent = new Intent(AppState.activity, tztRestartActivity.class);
        updateIntent.putExtra("restarttype", "padrestart");
        AppState.activity.startActivity(updateIntent);
        // If keepProcess is set, the process is not killed here, but System.exit still ends the
        // VM.
        if (!AppState.config.keepProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        System.exit(10);
    }
}
