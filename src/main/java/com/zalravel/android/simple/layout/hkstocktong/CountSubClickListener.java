/*
 * Handles the volume minus button. When the volume field is enabled, focus passes from the given
 * layout to the volume field before the owner lowers the volume.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 数量减按钮点击监听器
 */
class CountSubClickListener implements View.OnClickListener {
	final HkStockOrderPanel owner;
	private final LinearLayout layout;

	CountSubClickListener(
            HkStockOrderPanel instance,
            LinearLayout layoutView)
    {
		super();
		this.owner = instance;
		this.layout = layoutView;
	}

	@Override
	public void onClick(View v) {
		// A disabled volume field makes the click do nothing: no focus change and no volume step.
		if (owner.volumeEdit.isEnabled()) {
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			// Focusing the layout first takes focus from whichever field held it.
			layout.requestFocus();
			owner.setCodeText("countSublayout.setOnClickListener");
			owner.volumeEdit.requestFocus();
			owner.decreaseVolume();
		}
	}

}
