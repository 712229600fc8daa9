/*
 * Takes an icon loaded in the background, stores it in the adapter's drawables slot for the row
 * this callback was made for, and then redraws the list so the icon shows.
 */
package com.zalravel.android.simple.tool;

import android.graphics.drawable.Drawable;

import com.zalravel.android.simple.layout.AsyncImageLoader;

/**
 * The icon of a software row is loaded: kept for its position and the list redrawn.
 */
class GreenIconCallback implements AsyncImageLoader.ImageCallback {

	final QuoteListAdapter adapter;
	private final int position;

	GreenIconCallback(QuoteListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void imageLoaded(Drawable drawable, String address) {
		// A null image, or a position outside the current drawables array, is dropped so that a
		// late result never writes outside the array.
		if (drawable == null || position < 0 || position >= adapter.drawables.length)
			return;
		adapter.drawables[position] = drawable;
		adapter.notifyDataSetChanged();
	}
}
