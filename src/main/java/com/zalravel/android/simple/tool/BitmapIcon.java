/*
 * Wraps a Bitmap that is either decoded from a drawable resource (found by id or by name) or
 * supplied directly. scale replaces the bitmap with a scaled copy. The size getters and isRecycled
 * treat a missing bitmap as 0 by 0 and empty. Most of the other methods are alternative names that
 * call these few.
 */
package com.zalravel.android.simple.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A bitmap loaded from a drawable resource or given, which can be scaled to a size.
 */
public class BitmapIcon {

	/**
	 * Null when the resource id was 0 or when a null bitmap was passed in.
	 */
	public Bitmap bitmap;

	public BitmapIcon(Context context, int resourceId) {
		// The id is kept even when it is 0 and nothing is decoded.
		this.resId = resourceId;
		if (resourceId != 0)
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
	}

	public BitmapIcon(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	public void scale(int width, int height) {
		// A non-positive width or height does nothing, so scale(0, 48) keeps the original size;
		// otherwise the field points to a new, filtered copy.
		if (bitmap != null && width > 0 && height > 0)
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** The drawable scaled to the size; a width or height of 0 or less keeps the bitmap's own. */
	public BitmapIcon(Context context, int resourceId, int width, int height) {
		// Loads first and scales after, so a missing drawable just leaves bitmap null.
		this(context, resourceId);
		scale(width, height);
	}

	/** Other names of getWidth, getHeight and scale. */
	public int width() {
		return getWidth();
	}

	public int height() {
		return getHeight();
	}

	public void scaleTo(int width, int height) {
		scale(width, height);
	}

	public boolean isRecycled() {
		// A null bitmap counts as recycled, so isEmpty is true both before any load and after
		// recycling.
		return bitmap == null || bitmap.isRecycled();
	}
	/** Whether there is no bitmap (not found, or recycled). */
	public boolean isEmpty() {
		return isRecycled();
	}
	/** The drawable's resource id (0: none). */
	public int resId;
	/** The drawable of this name (AppUtil.getDrawableId); no bitmap when there is none. */
	public BitmapIcon(Context context, String name) {
		// An id of 0 from getDrawableId leaves bitmap null through the int constructor.
		this(context, com.zalravel.android.simple.app.AppUtil.getDrawableId(context, name));
	}

	/** Another name of scale. */
	public void setSize(int width, int height) {
		scale(width, height);
	}
	/** Other names of getWidth and getHeight. */
	public int getIconWidth() {
		return getWidth();
	}

	public int getIconHeight() {
		return getHeight();
	}
	// -- end of members --
}
