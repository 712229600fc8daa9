/*
 * Adapts an array of GridRow objects to an expandable list where every row is a group with no
 * children. Each group view is a single TextView holding the row's cells joined by two spaces.
 * Child queries return empty values because no group ever has children. setRows replaces the whole
 * array, and every group lookup indexes into that array.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppUtil;

/**
 * Shows the rows of a broker queue block (GridRow) of the Hong Kong quote panel: one group a row,
 * its cells side by side; a row has no children.
 */
public class GridRowAdapter extends BaseExpandableListAdapter {

	private final Context context;
	/**
	 * Starts empty so the count methods work before any setRows call; it is never null.
	 */
	private GridRow[] rows = new GridRow[0];

	public GridRowAdapter(Context context) {
		this.context = context;
	}

	public void setRows(GridRow[] rows) {
		// A null array becomes an empty one, so getGroupCount returns 0 and getGroup is never
		// reached.
		this.rows = rows == null ? new GridRow[0] : rows;
	}

	public int getGroupCount() {
		return rows.length;
	}

	public int getChildrenCount(int group) {
		// Every row is shown flat: no group has children, so the child methods below are never
		// asked for real items.
		return 0;
	}

	public Object getGroup(int group) {
		return rows[group];
	}

	public Object getChild(int group, int child) {
		return null;
	}

	public long getGroupId(int group) {
		// The position serves as the id, which is why hasStableIds reports false.
		return group;
	}

	public long getChildId(int group, int child) {
		return child;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
		// A recycled TextView is reused and anything else is replaced, so a convertView of another
		// type is never reused.
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Cells are joined with two spaces, so cells {"A", "B"} show as "A  B"; the group index
		// must be below rows.length.
		text.setText(String.join("  ", rows[group].cells));
		text.setTextColor(AppUtil.textColor);
		return text;
	}

	public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
		return null;
	}

	public boolean isChildSelectable(int group, int child) {
		return false;
	}
}
