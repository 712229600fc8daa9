/*
 * Runs on a thread of its own, but hands the refresh straight to the UI thread, because
 * refreshTrend touches views.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

/** Started when the landscape trend activity shows: has its view refresh the quote on the main thread. */
class RefreshThread extends Thread {

	final GjscHqTrendLandScapeActivity activity;

	RefreshThread(GjscHqTrendLandScapeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// trendView may still be unset or already cleared when the runnable runs, so a
				// null view just skips the refresh.
				if (activity.trendView != null)
					activity.trendView.refreshTrend();
			}
		});
	}
}
