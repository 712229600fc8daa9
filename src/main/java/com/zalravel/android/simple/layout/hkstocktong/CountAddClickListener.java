/*
 * Handles the volume plus button. When the volume field is enabled, focus passes from the given
 * layout to the volume field before the owner raises the volume.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 数量加按钮点击监听器
 */
class CountAddClickListener implements View.OnClickListener {
	final HkStockOrderPanel owner;
	private final LinearLayout layout;

	CountAddClickListener(
            HkStockOrderPanel owner,
            LinearLayout layout
    ) {
		super();
		this.owner = owner;
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) {
		// A disabled volume field makes the click do nothing: no focus change and no volume step.
		if (owner.volumeEdit.isEnabled()) {
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			// Focusing the layout first takes focus from whichever field held it.
			layout.requestFocus();
			owner.setCodeText("countAddlayout.setOnClickListener");
			owner.volumeEdit.requestFocus();
			owner.increaseVolume();
		}
	}
	
}
