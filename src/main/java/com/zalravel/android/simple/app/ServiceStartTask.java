/*
 * Runnable that runs the message service's loop on whichever thread executes it, returning only
 * when runMsgLoop returns.
 */
package com.zalravel.android.simple.app;

class ServiceStartTask implements Runnable {
    final tztMsgService service;

    ServiceStartTask(tztMsgService taskService) {
        service = taskService;
    }

    @Override
    public void run() {
        service.runMsgLoop();
    }
}
