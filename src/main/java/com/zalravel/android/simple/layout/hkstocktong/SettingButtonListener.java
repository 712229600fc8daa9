/*
 * Toggles whether the user stock view is the home page. The saved index flips between 2 and 0, and
 * the button background follows the new value. Setting it to 2 shows a centered custom toast and
 * greys the status text; clearing it gives the status text another color.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;

/**
 * 设为首页按钮点击监听器
 */
class SettingButtonListener implements View.OnClickListener {
	final UserStockView owner;
	private final Button settingButton;
	private final TextView statusText;

	SettingButtonListener(
			UserStockView owner,
			Button settingButton,
			TextView statusText
	) {
		this.owner = owner;
		this.settingButton = settingButton;
		this.statusText = statusText;
	}

	@Override
	public void onClick(View v)
	{
		// Any saved value other than 2 becomes 2, and only 2 turns into 0; for example, 1 becomes
		// 2 and 2 becomes 0.
		owner.saveIndex((owner.readSavedIndex() == 2 ? 0 : 2));
		// readSavedIndex is called again after saving, so the background and the branch below
		// follow the stored value.
		settingButton.setBackgroundResource(AppUtil.getResourceId(owner.getContext(), (owner.readSavedIndex() == 2 ? "tzt_htsc_setuserstockindex_selected" : "tzt_htsc_setuserstockindex_default")));
		if (owner.readSavedIndex() == 2)
		{
			LinearLayout toastLayout = new LinearLayout(owner.getContext());
			// The toast box is three quarters of the panel width and twice the header bar height;
			// for example, a 1080-pixel panel gives an 810-pixel box.
			toastLayout.setLayoutParams(new LinearLayout.LayoutParams(3 * owner.getPanelWidth() / 4, 2 * AppState.getHeaderBarHeight()));
			toastLayout.setBackgroundResource(AppUtil.getResourceId(AppState.activity, "tzt_htsc_setusersockindex_bg"));
			toastLayout.setGravity(Gravity.CENTER);
			TextView toastText = new TextView(owner.getContext());
			toastText.setTextSize(owner.appState.mainFont);
			toastText.setText("首页设置成功");
			toastText.setTextColor(AppUtil.textColor);
			toastText.setGravity(Gravity.CENTER);
			// The padding scales with density: 10 by 4 units on each side, so a density of 3 gives
			// 30 by 12.
			toastText.setPadding(10 * owner.density, 4 * owner.density, 10 * owner.density, 4 * owner.density);
			toastLayout.addView(toastText);
			Toast toast = new Toast(owner.getContext());
			toast.setView(toastLayout);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			this.statusText.setTextColor(Color.GRAY);
		}
		else
		{
			this.statusText.setTextColor(-2479319);
		}

	}
}
