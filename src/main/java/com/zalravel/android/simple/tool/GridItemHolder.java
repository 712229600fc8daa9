/*
 * Holds the four views of one menu row that has folded sub-rows, so the adapter need not look them
 * up again.
 */
package com.zalravel.android.simple.tool;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of a menu row with folded sub-rows (icon, name, arrow and the sub-row container).
 */
class GridItemHolder {

	ImageView icon;
	TextView name;
	ImageView arrow;
	LinearLayout childLayout;
}
