/*
 * Reads the items straight from the FundFlowView on each call, so the rows always follow whatever
 * list the view holds at that moment.
 */
package com.zalravel.android.simple.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The rows of a fund-flow list under its chart: the view's items (date and amount, with the sell
 * amount for the large orders of 44333) in the view's row layout.
 */
public class FundFlowAdapter extends BaseAdapter {
	private FundFlowView view;
	private int requestType;

	public FundFlowAdapter(FundFlowView view, int requestType) {
		this.view = view;
		this.requestType = requestType;
	}

	public int getCount() {
		// A null list gives zero rows.
		return view.items == null ? 0 : view.items.size();
	}

	public Object getItem(int position) {
		return view.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/** 44332 shows one amount a row (the sell text hidden, visible 2), 44333 both. */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any type other than 44332 gets 3. Each call builds a fresh row view, and convertView is
		// not reused.
		return view.createItemView("tzt_gtja_zhijinliuxiang", view.items, 0, 0, 0,
				requestType == 44332 ? 2 : 3, position, -1, View.VISIBLE);
	}
}
