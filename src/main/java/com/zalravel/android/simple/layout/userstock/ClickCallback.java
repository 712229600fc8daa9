package com.zalravel.android.simple.layout.userstock;

import android.view.View;

/**
 * 点击回调接口
 */
public interface ClickCallback {
	/**
	 * 按钮点击回调，通过 PopupButtonBar.setCallback() 设置
	 * @param view 按钮视图
	 */
	public void onClick(View view);
}
