/*
 * Timer task that sends stock search request 32 for a StockSearchPage once typing has paused,
 * passing its force flag on as the packet's forceReload.
 */
package com.zalravel.android.simple.layout;

import java.util.TimerTask;

import com.zalravel.android.simple.app.RequestPacket;

class RefreshTask2 extends TimerTask {

    RefreshTask2(StockSearchPage n, boolean c) {
        page = n;
    	/*** 强制刷新 */
        force = c;
    }

    @Override
    public void run() {
    	/** 输入已停顿 */
		if(page.searchEdit.lastInputTime - page.searchEdit.prevInputTime >= 500 
				||System.currentTimeMillis() - page.searchEdit.lastInputTime >= 500){
			// Sends if the last two keystrokes were at least 500 ms apart or if 500 ms have passed
			// since the last one; otherwise a later task covers it.
			RequestPacket rp = new RequestPacket(32,
					0, page);
			if (rp != null) {
				rp.forceReload = force;
				rp.send();
			}
		}
    }

    final StockSearchPage page;
    private final boolean force;
}
