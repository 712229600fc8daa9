/*
 * Holds the views of one trade-detail row so they are looked up once per recycled row.
 */
package com.zalravel.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a trade-detail row (time, price, volume and the direction arrow).
 */
class DetailHolder {

	TextView timeText;
	TextView priceText;
	TextView volumeText;
	ImageView arrowImage;
}
