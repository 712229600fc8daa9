/*
 * Builds a horizontal toolbar from the page's toolbar items, one weighted cell per item made of an
 * icon above a title. Each cell carries its index as a tag and a StockListClickListener, and
 * selection and commands go through setItemState and onToolbarCommand. buildViews can be called
 * again, because it clears both the page and itemLayouts first.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

import java.util.Vector;

/**
 * A page with a toolbar of items (items "title,action id[,refresh flag]" of its toolbar text):
 * each item is a row of an icon and a title tagged with its index; a click selects it and runs
 * its command (onToolbarCommand). As the trade area of a group it keeps the code of the menu it
 * shows (the home menu 1000 or the trade menu 1287).
 */
public class TradeView extends BasePage {

	/**
	 * Set only through setPageCode; in the group's trade area it holds the code of the menu being
	 * shown.
	 */
	public int pageCode;
	/** The kind of toolbar; "newcomtoolbar" leaves the commands to the page's listener. */
	public String toolbarType = "";
	/** The item rows of the toolbar, in item order. */
	public Vector itemLayouts = new Vector();
	/** The command of the item clicked last; -1 while none. */
	public int selectedAction = -1;

	public TradeView(Activity activity, View parent, int pageType, PageConfig config, int flag) {
		super(activity, parent, config, pageType, false);
	}

	public void setPageCode(int code) {
		pageCode = code;
	}

	/** The toolbar's items (title, action id, refresh flag). */
	public String[][] getItemList() {
		return toolbarItems;
	}

	/** The refresh flag of the item (its third field): above 0 the page's data is asked again. */
	public String getItemValue(String[][] items, int index) {
		// An item with only a title and an action has no refresh flag and gets "0": {"Buy","1201"}
		// gives "0", and {"Buy","1201","1"} gives "1".
		return items[index].length > 2 ? items[index][2] : "0";
	}

	/** Builds the toolbar from the page's toolbar text, no item selected. */
	@Override
	public void buildViews() {
		// Both the views and itemLayouts are emptied, so a rebuild does not leave stale cells or
		// put duplicate entries in itemLayouts.
		removeAllViews();
		itemLayouts.clear();
		// The result is stored in the inherited toolbarItems, which getItemList then returns.
		toolbarItems = initToolbar(true, null);
		LinearLayout bar = createRow(0, 2);
		for (int i = 0; i < toolbarItems.length; i++) {
			LinearLayout item = new LinearLayout(getContext());
			item.setOrientation(VERTICAL);
			item.setGravity(Gravity.CENTER);
			// The tag is the item's index as text, so the third item carries "2"; this matches its
			// position in itemLayouts.
			item.setTag(String.valueOf(i));
			// A width of 0 with weight 1 gives every item an equal share of the bar.
			item.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			ImageView icon = new ImageView(getContext());
			TextView text = new TextView(getContext());
			text.setText(toolbarItems[i][0]);
			item.addView(icon);
			item.addView(text);
			item.setOnClickListener(new StockListClickListener(this, item));
			// Every item starts unselected; the refresh flag is read through getItemValue, so
			// items without a third field pass 0.
			setItemState(item, icon, AppUtil.toInt(getItemValue(toolbarItems, i)), text, i, false);
			itemLayouts.add(item);
			bar.addView(item);
		}
		addView(bar);
	}

	/** Shows the item selected (highlighted) or not. */
	public void setItemState(LinearLayout item, ImageView icon, int value, TextView text, int index, boolean selected) {
		item.setBackgroundColor(selected ? AppUtil.highlightColor : AppUtil.menuBackColor);
		icon.setSelected(selected);
		text.setTextColor(AppUtil.textColor);
	}

	/** Runs the command of a toolbar item: the page of that type opens. */
	public void onToolbarCommand(View view, LinearLayout item, int command) {
		// The item's action id is the page type that opens; the false is passed on to openPage
		// unchanged.
		openPage(command, false);
	}
}
