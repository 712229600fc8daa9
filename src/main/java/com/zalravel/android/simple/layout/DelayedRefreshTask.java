/*
 * Runnable that triggers one data request on its page, then unposts itself from that page.
 */
package com.zalravel.android.simple.layout;

class DelayedRefreshTask implements Runnable {

    final StockQueryPage owner;

    DelayedRefreshTask(StockQueryPage page) {
        owner = page;
    }

    @Override
    public void run() {
        owner.requestData(true);
        owner.removeCallbacks(this);
    }
}
