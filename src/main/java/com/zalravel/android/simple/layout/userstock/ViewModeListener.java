/*
 * Toggles the stored home-page setting when UserStockPage's bottom bar is tapped, then redraws the
 * bar's button and label. Every check after the write reads the value back from storage, so if
 * saveIndexSetting's write fails silently the display stays on the old setting. Turning the
 * setting on also shows a custom centered toast.
 */
package com.zalravel.android.simple.layout.userstock;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;

class ViewModeListener implements View.OnClickListener {
	private final Button button;

	private final TextView label;

	final UserStockPage hostRef;

	ViewModeListener(UserStockPage userStockPage, Button button, TextView label) {
		this.hostRef = userStockPage;
		this.button = button;
		this.label = label;
	}

	@Override
	public void onClick(View v) {
		// The stored value is flipped: 2 becomes 0, and any other value, including the 0 that
		// readIndexSetting returns after a failed read, becomes 2.
		hostRef.saveIndexSetting(hostRef.readIndexSetting() == 2 ? 0 : 2);
		button.setBackgroundResource(AppUtil.getDrawableId(hostRef.getContext(), hostRef.readIndexSetting() == 2 ? "tzt_htsc_setuserstockindex_selected" : "tzt_htsc_setuserstockindex_default"));
		if (hostRef.readIndexSetting() == 2) {
			LinearLayout linearLayout = new LinearLayout(hostRef.getContext());
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(hostRef.getContentWidth() * 3 / 4, AppState.getHeaderBarHeight() * 2));
			linearLayout.setBackgroundResource(AppUtil.getDrawableId(AppState.activity, "tzt_htsc_setusersockindex_bg"));
			linearLayout.setGravity(Gravity.CENTER);
			TextView textViewToast = new TextView(hostRef.getContext());
			textViewToast.setTextSize(hostRef.AppHelper.textSize);
			textViewToast.setText("首页设置成功");
			textViewToast.setTextColor(AppUtil.highlightColor);
			textViewToast.setGravity(Gravity.CENTER);
			textViewToast.setPadding(hostRef.unit * 10, hostRef.unit * 4, hostRef.unit * 10, hostRef.unit * 4);
			linearLayout.addView(textViewToast);
			Toast toast = new Toast(hostRef.getContext());
			toast.setView(linearLayout);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// Grey text with the selected drawable marks the setting as on, and red with the
			// default drawable marks it off, matching the colors buildViews sets at start.
			label.setTextColor(0xff888888);
		} else {
			label.setTextColor(0xffda2b29);
		}
	}
}
