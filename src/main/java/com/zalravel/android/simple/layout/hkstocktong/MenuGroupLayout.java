/*
 * Builds a page with a horizontally scrolling button bar above an embedded QuoteListPage. The
 * bar's rows are read from an app param. A tap records the row's action, market types, sort and
 * title as app params, recolours the buttons, and then switches the list either by menu code or by
 * action. selectedIndex is shared between the tap handler and markSelected. cancel passes on to
 * the embedded list.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.ui.QuoteListPage;

/**
 * A board list with its menu: a row of buttons over the quote list of the page type (1505
 * boards, 1208 board groups, 1189). The buttons are the rows of PARAM_HQMENUBUTTONS (quote menu
 * rows: name|group|code|action|market types|sort|...), the one PARAM_INFO_SELEETED names is
 * marked; a tap makes the list show the board of the button's row, or the list page of its type.
 */
public class MenuGroupLayout extends BasePage {

	/**
	 * One string array per button, as RequestPacket.parseGrid splits the param; selectMenu needs
	 * at least six fields in a row.
	 */
	public String[][] menuRows;
	/**
	 * The index of the highlighted button; a value read from the param that falls outside the rows
	 * highlights no button.
	 */
	public int selectedIndex;
	/**
	 * Null when there are no menu rows, which markSelected checks for.
	 */
	public LinearLayout buttonBar;
	public QuoteListPage listPage;

	public MenuGroupLayout(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, config, pageType, false);
		String buttons = AppUtil.getParam("PARAM_HQMENUBUTTONS", true);
		// An empty param gives no rows, so no bar is built and the list takes the whole height.
		menuRows = AppUtil.isEmpty(buttons) ? new String[0][] : RequestPacket.parseGrid(buttons, 0);
		// 0 is the fallback handed to toInt when the param gives no number.
		selectedIndex = AppUtil.toInt(AppUtil.getParam("PARAM_INFO_SELEETED", true), 0);
		// Stays 0 without rows, so the list below gets the full page height.
		int barHeight = 0;
		if (menuRows.length > 0) {
			HorizontalScrollView scroll = new HorizontalScrollView(activity);
			buttonBar = new LinearLayout(activity);
			buttonBar.setOrientation(HORIZONTAL);
			for (int i = 0; i < menuRows.length; i++) {
				// Each listener needs its own final copy of the loop index.
				final int index = i;
				Button button = createButton(menuRows[i][0], 0, 0);
				button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						selectMenu(index);
					}
				});
				buttonBar.addView(button);
			}
			scroll.addView(buttonBar);
			// The bar is 48 dp high, and the same value is taken off the list's height below.
			barHeight = appState.dipToPx(48);
			addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
			// Called after all buttons are added, because it colours the bar's existing children.
			markSelected();
		}
		// The list's config height is the page height minus the bar, e.g. 1200 - 144 = 1056 px
		// when 48 dp is 144 px.
		listPage = new QuoteListPage(activity, this, pageType,
				new PageConfig(0, 0, getPageWidth(), getPageHeight() - barHeight));
		// A height of 0 with weight 1 lets the list fill whatever space the bar leaves.
		addView(listPage, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** Shows the board of the menu row: its action, market types, sort and title go to the list. */
	public void selectMenu(int index) {
		// Out-of-range taps and rows with fewer than six fields (name through sort, indexes 0 to
		// 5) do nothing.
		if (index < 0 || index >= menuRows.length || menuRows[index].length < 6)
			return;
		selectedIndex = index;
		String[] row = menuRows[index];
		// These params are stored before the list is switched, as are the title and sort.
		AppUtil.setParam("PARAM_HQMENUACTION", row[3]);
		AppUtil.setParam("PARAM_INFOSTRING", row[4]);
		AppUtil.setParam("PARAM_SORT", row[5]);
		AppUtil.setParam("PARAM_TITLE", row[0]);
		markSelected();
		// a row whose action is a list page's own type (1001 self-selected, 1005 ... 1047 rankings) switches the list to it
		int menuCode = AppUtil.toInt(row[3], 0);
		// Codes 1 to 19999 switch the list by menu code, with its infoString set first. For
		// example, action 1001 calls switchMenu(1001); any other value goes to switchByAction with
		// the row's code field (row[2]).
		if (menuCode > 0 && menuCode < 20000) {
			listPage.state.infoString = row[4];
			listPage.switchMenu(menuCode);
		} else
			listPage.switchByAction(row[2]);
	}

	private void markSelected() {
		// The null check on buttonBar ends the loop at once when no bar was built.
		for (int i = 0; buttonBar != null && i < buttonBar.getChildCount(); i++)
			((Button) buttonBar.getChildAt(i)).setTextColor(i == selectedIndex ? AppUtil.colorHighlight : AppUtil.colorText);
	}

	@Override
	public void cancel() {
		super.cancel();
		// The embedded list has its own requests, so it has to be cancelled along with the page.
		listPage.cancel();
	}
}
