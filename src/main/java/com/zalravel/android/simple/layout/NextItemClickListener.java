/*
 * Forwards a tap on the next-item button to the info text page's goNext.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * The 下一条 button of the info text page: the page shows the text of the next item of its list.
 */
public class NextItemClickListener implements View.OnClickListener {

	private final InfoTextPage page;

	public NextItemClickListener(InfoTextPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		page.goNext();
	}
}
