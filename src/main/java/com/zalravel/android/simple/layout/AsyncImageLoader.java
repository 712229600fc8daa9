/*
 * Turns an icon name into one of the app's drawables through AppState.activity. The lookup runs at
 * once, inside the call: the drawable goes to the callback and is also returned. When there is no
 * activity or no drawable matches, it returns null and the callback is not called.
 */
package com.zalravel.android.simple.layout;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;

/**
 * Loads the icons the list rows name: an icon named after one of the app's drawables is that
 * drawable, given back at once and to the callback; any other address gives no icon (null).
 */
public class AsyncImageLoader {

	/** Told of a loaded icon. */
	public interface ImageCallback {
		void imageLoaded(Drawable drawable, String address);
	}

	public Drawable loadDrawable(String address, ImageView view, ImageCallback callback) {
		if (address == null || AppState.activity == null)
			return null;
		// The name is trimmed before the lookup, so " icon " and "icon" find the same drawable. An
		// id of zero or less means no drawable matched.
		int id = AppUtil.getDrawableId(AppState.activity, address.trim());
		if (id <= 0)
			return null;
		Drawable drawable = AppState.activity.getResources().getDrawable(id);
		if (callback != null)
			callback.imageLoaded(drawable, address);
		return drawable;
	}
}
