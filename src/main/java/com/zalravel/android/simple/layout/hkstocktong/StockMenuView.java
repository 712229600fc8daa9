/*
 * Lays out a menu bar of page buttons above a single page view, stacked vertically. The
 * constructor picks the starting page and loads the icons for the 1514 button. It then calls
 * initLayout, which sizes both areas, builds buttons from the tzthqviewpagemenu table and shows
 * the chosen page. Views for pages 1196, 1207 and 1514 are created once each, and every other id
 * shares one default view; later selections reuse them and ask them to refresh.
 * MenuButtonClickListener reads currentPageId, menuLayout and the color and icon fields directly.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.MenuTabLayout;
import com.zalravel.android.simple.tool.BitmapIcon;

/**
 * 功能：港股通根据菜单进行页面的切换
 */
public class StockMenuView extends MenuTabLayout {

	/**
	 * Cache filled by selectPage on the first visit to each page and reused afterwards;
	 * defaultPageView serves every id without its own field.
	 */
	public View defaultPageView;
	public View pageView1196;
	public View pageView1207;
	public View pageView1514;

	/**
	 * Loaded only when moreEnabled is set and the drawable exists, so either may stay null;
	 * createIconLabel then gives a plain space.
	 */
	BitmapIcon unselectedIcon = null;
	BitmapIcon selectedIcon = null;

	public View.OnClickListener menuClickListener = new MenuButtonClickListener(this);
	/**
	 * Config kind 2000 turns this off, so the 1514 button keeps its text label and its icon is
	 * never swapped.
	 */
	boolean moreEnabled = true;

	int textColorNormal = Color.rgb(143, 143, 143);

	int textColorSelected = Color.rgb(232, 232, 232);

	int backgroundNormal = 0xFF2A2A2A;

	int backgroundSelected = 0xFF3C3C3C;

	public StockMenuView(Activity context, View parent, int gridId, PageConfig bounds) {

		super(context, parent, gridId, bounds);
		pageState.gridId = gridId;

		if (AppState.config.kind == 2000) {
			moreEnabled = false;
		}

		if (AppState.config.customBounds && AppState.config.enabled) {
			this.bounds = dimens.lookup(this.gridId).bounds;
		}

		// The first row's second column gives the fallback page id; with an empty table,
		// defaultMenuId stays 0.
		this.menuConfig = AppUtil.parseTable(AppState.getSystemSettings().getValue("tzthqviewpagemenu", 8));
		if (this.menuConfig.length > 0) {
			defaultMenuId = AppUtil.toInt(menuConfig[0][1]);
		}

		// Only 1191, 1196, 1207 and 1514 are kept as starting pages; any other id falls back to
		// defaultMenuId.
		switch (this.currentPageId) {
		// 支持的窗口,如果是跳转 只能是这里有的窗口。
		case 1191:
			break;
		case 1196:
			break;
		case 1207:
			break;
		case 1514:
			break;
		default:
			this.currentPageId = defaultMenuId;
			break;
		}

		if (this.moreEnabled) {
			int unselectedIconId = AppUtil.getDrawableId(AppState.activity, "rb_hqmore_unselected");
			if (unselectedIconId > 0) {
				Drawable drawable = getResources().getDrawable(AppUtil.getDrawableId(AppState.activity, "rb_hqmore_unselected"));
				unselectedIcon = new BitmapIcon(getContext(), unselectedIconId, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
			}

			int selectedIconId = AppUtil.getDrawableId(AppState.activity, "rb_hqmore_selected");
			if (selectedIconId > 0) {
				Drawable drawable = getResources().getDrawable(AppUtil.getDrawableId(AppState.activity, "rb_hqmore_selected"));
				selectedIcon = new BitmapIcon(getContext(), selectedIconId, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
			}
		}

		setBackgroundColor(AppUtil.bgColor);
		// initLayout runs last, so the colors, icons and starting page are all set before the bar
		// and page are built.
		initLayout();
	}

	/**
	 * 功能：设置菜单尺寸与页面的尺寸。
	 */
	public void computeBounds() {
		// 头部的高度。
		int titleSize = AppState.getHeaderBarHeight();
		menuBounds = new PageConfig(bounds.left, bounds.top, bounds.width, bounds.top + titleSize);

		pageBounds = new PageConfig(bounds.left, 0, bounds.width, bounds.getHeight() + (AppState.getHeaderBarHeight() - titleSize));
	}

	/**
	 * 功能：如果有更多的选项，建立更多选项的图标背景，与选中与未选中的的样式
	 */
	public SpannableString createIconLabel(BitmapIcon curIcon, String text) {
		// Returns one space; with an icon, an ImageSpan over that single character draws the icon
		// in its place.
		SpannableString spannableString = new SpannableString(" ");
		if (curIcon != null) {
			ImageSpan imgSpan = new ImageSpan(AppState.activity, curIcon.resId);
			spannableString = new SpannableString(" ");
			spannableString.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * 功能：取到当前显示的view，
	 */
	@Override
	public ActionCallback getCallback() {
		// The cast expects each page view from the factory to implement ActionCallback; a null
		// currentView yields null.
		return (ActionCallback) this.currentView;
	}

	/**
	 * 功能：给toolBar添加Button, menuItems是按钮组 layout：头部布局 selectedPage：当前的窗口
	 */
	@Override
	public void buildMenuButtons(String[][] menuItems, LinearLayout layout, int selectedPage) {
		// Null or empty items, or a missing layout, leave the layout untouched; rows with fewer
		// than two columns are skipped.
		if (menuItems != null && menuItems.length > 0 && layout != null) {
			layout.removeAllViews();
			Button button;
			for (int i = 0; i < menuItems.length; i++) {
				String[] menu = menuItems[i];
				if (menu != null && menu.length >= 2) {

					// Each row is a label followed by a page id, and the id becomes the button's
					// tag for later matching.
					int pageId = AppUtil.toInt(menu[1]);
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
					lp.weight = 1f;
					lp.gravity = Gravity.CENTER;
					button = createButton(menu[0], ViewGroup.LayoutParams.WRAP_CONTENT, 0);
					button.setLayoutParams(lp);
					button.setTextSize(dimens.buttonTextSize);

					button.setTag(pageId);
					button.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
					button.setOnClickListener(menuClickListener);

					if (selectedPage == pageId) {
						button.setBackgroundColor(backgroundSelected);
						button.setTextColor(textColorSelected);
					} else {
						button.setBackgroundColor(backgroundNormal);
						button.setTextColor(textColorNormal);
					}

					if (moreEnabled && pageId == 1514) {
						button.setText(createIconLabel(unselectedIcon, ""));
					}

					// When the last row is a valid entry, its button is wrapped with a 2-pixel
					// divider in a layout of weight 0.8; MenuButtonClickListener relies on this
					// when it reads child 1.
					if (i == (menuItems.length - 1)) {
						LinearLayout menuLayout = new LinearLayout(getContext());
						menuLayout.setOrientation(LinearLayout.HORIZONTAL);
						LayoutParams parm = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
						parm.weight = 0.8f;
						menuLayout.setLayoutParams(parm);
						menuLayout.setBackgroundColor(backgroundNormal);

						LinearLayout splitLine = new LinearLayout(getContext());
						LayoutParams parm1 = new LayoutParams(2, LayoutParams.MATCH_PARENT);
						parm1.setMargins(0, 15, 0, 15);// 分别定义左上右下的边距
						splitLine.setLayoutParams(parm1);
						splitLine.setBackgroundColor(0xFF323232);

						menuLayout.addView(splitLine);
						menuLayout.addView(button);
						layout.addView(menuLayout);
					} else {
						layout.addView(button);
					}
				}
			}
		}
	}

	/**
	 * 可见性发生变化时，通知当前的列表页面刷新。
	 */
	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		// Only HkStockListForm pages are forwarded the visibility change; other pages are left
		// alone.
		if (this.getCallback() != null && this.currentView instanceof HkStockListForm) {
			this.getCallback().requestAll(visible);
		}
	}

	/**
	 * 通知当前的列表页面刷新
	 */
	@Override
	public void requestAll(boolean force) {
		if (this.getCallback() != null && this.currentView instanceof HkStockListForm) {
			this.getCallback().requestAll(force);
		}
	}

	/**
	 * 获取当前的页面
	 */
	@Override
	public int getCurrentPageId() {
		ActionCallback callback = this.getCallback();
		if (callback == null) {
			return currentPageId;
		}
		return callback.getCurrentPageId();
	}

	/**
	 * 设置页面
	 */
	@Override
	public void setCurrentPage(int pageId) {
		// The old view is detached first, because selectPage replaces currentView and the new one
		// is added afterwards.
		this.removeView(currentView);
		this.currentPageId = pageId;
		// pageId must match a button tag in menuLayout; if none matches, findViewWithTag returns
		// null and the getTag call throws.
		selectPage(AppUtil.toInt(((Button) this.menuLayout.findViewWithTag(currentPageId)).getTag().toString()));

		addView(currentView);
		this.updateLayout();
	}

	@Override
	public void reset() {
		super.reset();
	}

	private int defaultMenuId;

	/**
	 * 功能：根据menu进行页面刷新
	 */
	public void showMenuPage(int pageId) {

		// 生成菜单栏。
		buildMenu(pageId);
		// The bar is added before the page so that it sits on top in the vertical layout.
		addView(menuLayout);

		// 找到page的选择。
		this.selectPage(pageId);

		LayoutParams lpPage = new LayoutParams(pageBounds.getWidth(), pageBounds.getHeight());
		currentView.setLayoutParams(lpPage);
		addView(currentView);
	}

	/**
	 * 构造bar
	 */
	public void buildMenu(int pageId) {

		menuLayout = new LinearLayout(getContext());
		LayoutParams lp1 = new LayoutParams(menuBounds.getWidth(), menuBounds.getHeight());
		menuLayout.setLayoutParams(lp1);
		menuConfig = AppUtil.parseTable(AppState.getSystemSettings().getValue("tzthqviewpagemenu", 8));
		buildMenuButtons(menuConfig, menuLayout, pageId);

	}

	/**
	 * 功能：选择展示哪一个page。
	 */
	public void selectPage(int pageId) {
		// Each case builds its page through the grid's factory on the first visit and caches it.
		// Later visits reuse it and call requestAll(false), which refreshes only list-form pages.
		this.currentPageId = pageId;
		switch (this.currentPageId) {
		case 1196:
			if (pageView1196 == null) {
				currentView = dimens.lookup(gridId).pageFactory.createPage(AppState.activity, gridId, currentPageId, pageBounds, false, false);
				pageView1196 = currentView;
			} else {
				currentView = pageView1196;
				// 刷新已有的页面
				requestAll(false);
			}
			break;

		case 1207:
			if (pageView1207 == null) {
				currentView = dimens.lookup(gridId).pageFactory.createPage(AppState.activity, gridId, currentPageId, pageBounds, false, false);
				pageView1207 = currentView;
			} else {
				currentView = pageView1207;
				// 刷新已有的页面
				requestAll(false);
			}
			break;

		case 1514:
			if (pageView1514 == null) {
				currentView = dimens.lookup(gridId).pageFactory.createPage(AppState.activity, gridId, currentPageId, pageBounds, false, false);
				pageView1514 = currentView;
			} else {
				currentView = pageView1514;
				// 刷新已有的页面
				requestAll(false);
			}
			break;
		// All unlisted ids share defaultPageView, so switching between two of them keeps the first
		// page that was built.
		default:
			if (defaultPageView == null) {
				currentView = dimens.lookup(gridId).pageFactory.createPage(AppState.activity, gridId, currentPageId, pageBounds, false, false);
				defaultPageView = currentView;
			} else {
				currentView = defaultPageView;
				// 刷新已有的页面
				requestAll(false);
			}
			break;
		}
	}

	@Override
	public void initLayout() {

		// Clearing first lets repeated calls rebuild the bar and page instead of stacking
		// duplicates.
		this.removeAllViews();
		// 竖向排列。
		this.setOrientation(LinearLayout.VERTICAL);
		// 设置菜单与页面的尺寸。
		computeBounds();

		// 显示菜单与当前页面。
		showMenuPage(currentPageId);
	}
}
