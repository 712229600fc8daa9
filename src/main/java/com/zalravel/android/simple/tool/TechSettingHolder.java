/*
 * Keeps the single text view of a settings row.
 */
package com.zalravel.android.simple.tool;

import android.widget.TextView;

/**
 * The view of a one-text settings row.
 */
class TechSettingHolder {

	TextView text;
}
