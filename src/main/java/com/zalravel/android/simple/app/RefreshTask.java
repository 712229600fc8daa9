/*
 * Counts its runs and asks the form to redraw. Each run increments runs on the timer's thread,
 * then hands refresh(true) to form.post rather than calling it directly. So runs counts timer
 * firings, not finished redraws.
 */
package com.zalravel.android.simple.app;

import java.util.TimerTask;

import com.zalravel.android.simple.base.FormBase;

/**
 * A timer task that redraws a form on each run (the stock bar while its search is open): type
 * says what it refreshes (3 the bar), runs counts its runs from the start value given.
 */
public class RefreshTask extends TimerTask {

	final FormBase form;
	public int type;
	public int runs;

	public RefreshTask(FormBase form, int type, int runs) {
		this.form = form;
		this.type = type;
		this.runs = runs;
	}

	@Override
	public void run() {
		runs++;
		form.post(new Runnable() {
			public void run() {
				form.refresh(true);
			}
		});
	}
}
