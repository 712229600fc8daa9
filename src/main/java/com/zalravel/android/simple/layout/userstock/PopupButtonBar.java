/*
 * Builds a vertical bar of buttons from "text,action" strings and is shown inside a PopupWindow
 * supplied through setPopupWindow. The constructor calls setupButtons, which parses each entry and
 * stores the action part as the button's tag. setupButtons routes every button to one shared
 * PopupButtonClickListener. Taps on the bar itself go to PopupDismissListener, which dismisses
 * popupWindow when one is set.
 */
package com.zalravel.android.simple.layout.userstock;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtils;
import com.zalravel.android.simple.app.ViewGroupBase;

import java.util.LinkedList;

/**
 * 悬浮按钮列表
 * 内部垂直排列的按钮列表
 */
public class PopupButtonBar extends LinearLayout {
	private LinkedList buttonTexts = new LinkedList();
	public ClickCallback callback;
	/**
	 * Package-private so PopupDismissListener can read it; it stays null until setPopupWindow is
	 * given a window.
	 */
	PopupWindow popupWindow;

	private OnClickListener buttonClickListener = new PopupButtonClickListener(this);

	/**
	 * 构造函数
	 *
	 * @param context 上下文
	 * @param parent 父视图
	 * @param buttonList 按钮配置列表，格式为 "文本,动作"
	 * @param itemHeight 每个按钮的高度
	 * @param bgColor 按钮背景颜色（-1 使用默认样式）
	 */
	public PopupButtonBar(Context context, ViewGroupBase parent
			, LinkedList buttonList, int itemHeight, int bgColor) {
		super(context);
		buttonTexts = buttonList;
		setupButtons(itemHeight, bgColor);
	}

	/** 初始化按钮列表UI */
	public void setupButtons(int itemHeight, int bgColor) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.BOTTOM);

		// A bgColor of -1 selects white bar, white text and drawable button backgrounds. Any other
		// value gives a gray bar, black text, buttons filled with bgColor and a 1 px light-gray
		// divider after each button.
		if (bgColor == -1) {
			this.setBackgroundColor(Color.WHITE);
		} else {
			this.setBackgroundColor(Color.GRAY);
		}

		this.setOnClickListener(new PopupDismissListener(this));

		// 每个按钮的布局参数
		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, itemHeight);
		btnLp.weight = 1.0f;
		btnLp.gravity = Gravity.CENTER;

		// With a null or empty list the bar keeps its styling and click listener but holds no
		// buttons.
		if (buttonTexts == null || buttonTexts.size() <= 0) {
			return;
		}

		// 按钮从后往前添加
		for (int i = buttonTexts.size() - 1; i >= 0; i--) {
			String btnInfo = (String) buttonTexts.get(i);
			if (btnInfo == null || btnInfo.length() <= 0) {
				continue;
			}

			// 格式：文本,动作
			String[] parts = AppUtils.split(btnInfo, ",");
			if (parts == null || parts.length <= 0 || parts[0] == null
					|| parts[0].length() <= 0) {
				continue;
			}

			Button btn = new Button(getContext());
			btn.setLayoutParams(btnLp);
			btn.setText(parts[0]);
			// When no non-empty second part exists, the button gets no tag; any parts after the
			// second are ignored.
			if (parts.length > 1 && parts[1] != null && parts[1].length() > 0) {
				btn.setTag(parts[1]);  // 把动作参数存到tag中
			}
			btn.setTextSize(AppState.getInstance().textSize);

			if (bgColor == -1) {
				btn.setTextColor(Color.WHITE);
				btn.setBackgroundResource(AppUtils.getDrawableId(getContext(), "tzt_hqbottombtnbg"));
			} else {
				btn.setTextColor(Color.BLACK);
				btn.setBackgroundColor(bgColor);
			}

			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(buttonClickListener);

			// 分隔线（只在非默认背景时添加）
			ImageView divider = new ImageView(getContext());
			divider.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 1));
			divider.setBackgroundColor(Color.LTGRAY);

			addView(btn);
			if (bgColor != -1) {
				addView(divider);
			}
		}
	}

	/**
	 * Passing null clears the stored window, so later taps on the bar dismiss nothing.
	 */
	public void setPopupWindow(PopupWindow popup) {
		if (popup != null) {
			popupWindow = popup;
		} else {
			popupWindow = null;
		}
	}

	public void setCallback(ClickCallback callback) {
			this.callback = callback;
	}
}
