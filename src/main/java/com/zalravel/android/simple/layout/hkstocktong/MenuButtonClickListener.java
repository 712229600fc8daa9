/*
 * Handles a tap on a menu button by reading the target page id from the button's tag. It repaints
 * every bar button as selected or normal and swaps the icon on the 1514 button. It then sends a
 * request for that page to the menu view.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;

/**
 *点击菜单事件
 */
class  MenuButtonClickListener implements View.OnClickListener {

	final StockMenuView owner;
	
	MenuButtonClickListener(StockMenuView stockMenu){
		owner=stockMenu;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// The tag holds the page id that buildMenuButtons set; it is read as a string and
			// parsed.
			int pageId = AppUtil.toInt(v.getTag().toString());

			int childCount = 0;
			if (owner.menuLayout != null) {
				childCount = owner.menuLayout.getChildCount();
				// 其他被选中的按钮颜色清空
				for (int i = 0; i < childCount; i++) {
					View currentView = null;

					// The last child is the wrapper built by buildMenuButtons, with the divider at
					// index 0 and the button at index 1.
					if (i == (childCount - 1)) {
						LinearLayout container = (LinearLayout) owner.menuLayout.getChildAt(i);
						currentView = container.getChildAt(1);// 取更多这个按钮控件
					} else {
						currentView = owner.menuLayout.getChildAt(i);
					}
					if (currentView != null) {
						if (AppUtil.toInt(currentView.getTag().toString()) == pageId) {
							((Button) currentView).setBackgroundColor(owner.backgroundSelected);
							((Button) currentView).setTextColor(owner.textColorSelected);
						} else {
							((Button) currentView).setBackgroundColor(owner.backgroundNormal);
							((Button) currentView).setTextColor(owner.textColorNormal);
						}

						// 更多按钮的图标变化
						if (owner.moreEnabled && AppUtil.toInt(currentView.getTag().toString()) == 1514) {
							if (pageId == 1514) {
								((Button) currentView).setText(owner.createIconLabel(owner.selectedIcon, ""));
							} else {
								((Button) currentView).setText(owner.createIconLabel(owner.unselectedIcon, ""));
							}
						}
					}
				}
			} else if (owner.currentPageId == pageId) {
				return;
			}

			owner.sendRequest(new RequestPacket(pageId, 0, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}
}
