/*
 * Keeps the name and code texts and the delete, move and pin icons of a row in the self-selected
 * list editor.
 */
package com.zalravel.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a row of the self-selected list editor (name, code, delete, move and pin icons).
 */
class UserStockHolder {

	ImageView deleteIcon;
	TextView text1;
	TextView text2;
	ImageView moveIcon;
	ImageView pinIcon;
}
