/*
 * Holds one line of the broker queue reply, with its cells split on '|' and a flag telling whether
 * it came from the Grid block or the Bindata block.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import com.zalravel.android.simple.app.AppUtil;

/**
 * One line of the broker queue reply (20184) of the Hong Kong quote panel: from the Grid block
 * (grid true) or the Bindata block, its cells split by '|'.
 */
public class GridRow {

	final HkStockPanelLayout panel;
	public final boolean grid;
	public final String[] cells;

	public GridRow(HkStockPanelLayout panel, boolean grid, String line) {
		this.panel = panel;
		this.grid = grid;
		String[] split = AppUtil.split(line, "|");
		// A null split becomes an empty array, so cells is never null and an empty line gives a
		// row with no cells.
		this.cells = split == null ? new String[0] : split;
	}
}
