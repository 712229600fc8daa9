package com.zalravel.android.simple.layout.hkstocktong;

import android.graphics.Color;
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
			UserStockView paramViewGroup,
			Button paramButton,
			TextView paramTextView
	) {
		this.owner = paramViewGroup;
		this.settingButton = paramButton;
		this.statusText = paramTextView;
	}

	@Override
	public void onClick(View paramView)
	{
		// Toggles the saved index between 2 and 0; any value other than 2 becomes 2. Later lines
		// re-read it, so they see the value just saved.
		owner.saveIndex((owner.readSavedIndex() == 2 ? 0 : 2));
		settingButton.setBackgroundResource(AppUtil.getResourceId(owner.getContext(), (owner.readSavedIndex() == 2 ? "tzt_htsc_setuserstockindex_selected" : "tzt_htsc_setuserstockindex_default")));
		if (owner.readSavedIndex() == 2)
		{
			LinearLayout localLinearLayout = new LinearLayout(owner.getContext());
			// The toast box is three quarters of the panel width and twice the header height, e.g.
			// a 480 px panel gives a 360 px box.
			localLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(3 * owner.getPanelWidth() / 4, 2 * AppState.getHeaderBarHeight()));
			localLinearLayout.setBackgroundResource(AppUtil.getResourceId(AppState.activity, "tzt_htsc_setusersockindex_bg"));
			// 17 is Gravity.CENTER, which is CENTER_HORIZONTAL (1) combined with CENTER_VERTICAL
			// (16).
			localLinearLayout.setGravity(17);
			TextView localTextView = new TextView(owner.getContext());
			localTextView.setTextSize(owner.appState.mainFont);
			localTextView.setText("首页设置成功");
			localTextView.setTextColor(AppUtil.textColor);
			localTextView.setGravity(17);
			localTextView.setPadding(10 * owner.density, 4 * owner.density, 10 * owner.density, 4 * owner.density);
			localLinearLayout.addView(localTextView);
			Toast localToast = new Toast(owner.getContext());
			localToast.setView(localLinearLayout);
			// Duration 0 is Toast.LENGTH_SHORT.
			localToast.setDuration(0);
			localToast.setGravity(17, 0, 0);
			localToast.show();
			this.statusText.setTextColor(Color.GRAY);
		}
		else
		{
			// The status text takes this colour whenever the index is cleared to 0.
			this.statusText.setTextColor(-2479319);
		}

	}
}
