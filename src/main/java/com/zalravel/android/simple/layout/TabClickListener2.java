/*
 * Handles a click on a preset tab. It slides the arrow from the previously selected tab toward the
 * clicked one, recolours every tab, and for the first two tabs resets the date range. The clicked
 * tab is identified by the view id that buildTabs set to its index.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class TabClickListener2 implements View.OnClickListener {
	final DateRangeLayout d;
	private int tabId;

	public TabClickListener2( DateRangeLayout d0,int param1) {
		d = d0;
		tabId = 0;
		tabId = param1;
	}

	@Override
	public void onClick(View v) {
		Animation anim = null;
		int i = v.getId();
		// Each case ends at tabOffsetK − tabWidth, a delta from the arrow's laid-out position
		// under tab 0: with tabWidth 180 and no padding, tab 2 ends at 900 − 180 = 720, the
		// distance between the centres of tabs 0 and 2. Clicking the tab that is already selected
		// matches no branch, so no animation runs.
		switch (i) {
		case 0:

			if (d.selectedTab == 1) {
				anim = new TranslateAnimation(d.tabOffset1,0,0,0);
			} else if (d.selectedTab == 2) {
				anim = new TranslateAnimation(d.tabOffset2 - d.tabWidth,0,0,0);
			} else if (d.selectedTab == 3) {
				anim = new TranslateAnimation(d.tabOffset3 - d.tabWidth,0,0,0);
			} else if (d.selectedTab == 4) {
				anim = new TranslateAnimation(d.tabOffset4 - d.tabWidth,0,0,0);
			}
			break;
		case 1:
			if (d.selectedTab == 0) {
				anim = new TranslateAnimation(d.arrowOffset,d.tabOffset1 - d.tabWidth,0,0);
			} else if (d.selectedTab == 2) {
				anim = new TranslateAnimation(d.tabOffset2,d.tabOffset1 - d.tabWidth,0,0);
			} else if (d.selectedTab == 3) {
				anim = new TranslateAnimation(d.tabOffset3 - d.tabWidth,d.tabOffset1 - d.tabWidth,0,0);
			} else if (d.selectedTab == 4) {
				anim = new TranslateAnimation(d.tabOffset4 - d.tabWidth,d.tabOffset1 - d.tabWidth,0,0);
			}
			break;
		case 2:

			if (d.selectedTab == 0) {
				anim = new TranslateAnimation(0,d.tabOffset2 - d.tabWidth,0,0);
			} else if (d.selectedTab == 1) {
				anim = new TranslateAnimation(d.tabOffset1,d.tabOffset2 - d.tabWidth,0,0);
			} else if (d.selectedTab == 3) {
				anim = new TranslateAnimation(d.tabOffset3,d.tabOffset2 - d.tabWidth,0,0);
			} else if (d.selectedTab == 4) {
				anim = new TranslateAnimation(d.tabOffset4,d.tabOffset2 - d.tabWidth,0,0);
			}
			break;
		case 3:

			if (d.selectedTab == 0) {
				anim = new TranslateAnimation(0,d.tabOffset3 - d.tabWidth,0,0);
			} else if (d.selectedTab == 1) {
				anim = new TranslateAnimation(d.tabOffset1,d.tabOffset3 - d.tabWidth,0,0);
			} else if (d.selectedTab == 2) {
				anim = new TranslateAnimation(d.tabOffset2,d.tabOffset3 - d.tabWidth,0,0);
			} else if (d.selectedTab == 4) {
				anim = new TranslateAnimation(d.tabOffset4,d.tabOffset3 - d.tabWidth,0,0);
			}
			break;
		case 4:

			if (d.selectedTab == 0) {
				anim = new TranslateAnimation(0,d.tabOffset4 - d.tabWidth,0,0);
			} else if (d.selectedTab == 1) {
				anim = new TranslateAnimation(d.tabOffset1,d.tabOffset4 - d.tabWidth,0,0);
			} else if (d.selectedTab == 2) {
				anim = new TranslateAnimation(d.tabOffset2,d.tabOffset4 - d.tabWidth,0,0);
			} else if (d.selectedTab == 3) {
				anim = new TranslateAnimation(d.tabOffset3,d.tabOffset4 - d.tabWidth,0,0);

				break;
			}
		}

		// Updated after the switch, which needed the previous tab, and before the recolouring loop
		// and the range reset, which read the new value.
		d.selectedTab = v.getId();
		if (anim != null) {
			// fillAfter keeps the arrow at its end position once the 300 ms animation finishes,
			// instead of letting it snap back.
			anim.setFillAfter(true);
			anim.setDuration(300);
			if (d.showArrow) {
				d.arrowView.startAnimation(anim);
			}
		}

		
		// Every child of tabRow is a TextView made in buildTabs, so the cast holds; the selected
		// tab gets the selected colours and every other tab gets the normal ones.
		for (int tabIndex = 0; tabIndex < d.tabRow.getChildCount(); tabIndex++) {
			TextView tv = (TextView) d.tabRow.getChildAt(tabIndex);
			if (tv.getId() == d.selectedTab) { 
				tv.setTextColor(d.selectedTextColor);
				tv.setBackgroundColor(d.selectedBackgroundColor);
			} else {
				tv.setTextColor(d.normalTextColor);
				tv.setBackgroundColor(d.backgroundColor);
			}
		}
		
		// Tab 0 fills the last 7 days and tab 1 the last 30; other tabs keep the current dates and
		// leave the user to pick them.
		if (d.selectedTab == 0) {
			d.setDefaultRange(7);
		} else if (d.selectedTab == 1) {
			d.setDefaultRange(30);
		}
		
	}

}
