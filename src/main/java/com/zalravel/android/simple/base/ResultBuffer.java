/*
 * Holds one reply at a time: store or setData overwrite every field they take, the getters hand
 * back the same arrays without copying them, and clear empties the buffer for the next reply.
 * isEmpty looks only at the rows, so a reply stored with a null grid still counts as empty.
 */
package com.zalravel.android.simple.base;

import com.zalravel.android.simple.app.RequestPacket;

/**
 * A grid reply waiting to be shown: the rows, their colours and extra values, the totals it
 * gave, and the request it answered. A grid stores a reply here and applies it when it may.
 */
public class ResultBuffer {

	private String[][] grid;
	private int[] cellStates;
	private String[] extraValues;
	private String extraFlags;
	private int totalCount;
	private int pageRowCount;
	private boolean complete;
	private RequestPacket request;

	/** Stores a reply: total records, rows in this page, rows, colours, per-row values, extras. */
	public void store(int totalCount, int pageRowCount, String[][] grid, int[] cellStates,
			String[] extraValues, boolean complete, String extraFlags) {
		// Unlike store, setData leaves extraFlags as it was, so a reply stored through setData
		// keeps the previous reply's flags.
		setData(totalCount, pageRowCount, grid, cellStates, extraValues, complete);
		this.extraFlags = extraFlags;
	}

	public void setData(int totalCount, int pageRowCount, String[][] grid, int[] cellStates,
			String[] extraValues, boolean complete) {
		this.totalCount = totalCount;
		this.pageRowCount = pageRowCount;
		this.grid = grid;
		this.cellStates = cellStates;
		this.extraValues = extraValues;
		this.complete = complete;
	}

	public void setRequest(RequestPacket request) {
		this.request = request;
	}

	public RequestPacket getRequest() {
		return request;
	}

	public boolean isEmpty() {
		return grid == null;
	}

	public boolean isComplete() {
		return complete;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageRowCount() {
		return pageRowCount;
	}

	public int[] getCellStates() {
		return cellStates;
	}

	public String[] getExtraValues() {
		return extraValues;
	}

	public String getExtraFlags() {
		return extraFlags;
	}

	public String[][] getGrid() {
		return grid;
	}

	public void clear() {
		grid = null;
		cellStates = null;
		extraValues = null;
		extraFlags = null;
		request = null;
		// totalCount and pageRowCount are kept, so the getters still report the last reply's
		// totals after clear.
		complete = false;
	}
}
