/*
 * A trade query form with an empty title that reshapes its cells by menu id. Menu ids 12333,
 * 12334, 15031 and 15032 get a custom layout: two half-width cells, rows A to E hidden, and row F
 * shown with the third and fourth cells. Every other menu id resets the cells to full width and
 * column width, then lets the parent form apply its own layout.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.TradeQueryForm;

public class TradeLayoutPage extends TradeQueryForm {

    public TradeLayoutPage(Activity activity, View contentPanel, int pageId, PageConfig pageConfig) {
        super(activity, contentPanel, pageId, pageConfig);
        this.title = "";
    }

    @Override
    protected void applyLayout(int menuId)
    {
    	if ((menuId == 12333) ||
    	   (menuId == 12334) ||
    	   (menuId == 15031) ||
    	   (menuId == 15032))
    	{
    		// Only 15031 and 12333 relabel the fourth cell; 12334 and 15032 keep its existing
    		// text.
    		if ((menuId == 15031) ||
    			(menuId == 12333))
    		{
                this.fourthCell.setText(" 已发");
    		}
            
            this.thirdCell.setLayoutParams(new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.fourthCell.setLayoutParams(new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    		
            // Both cells share one params object, half the full width and 40 scaled dp high, so a
            // fullWidth of 720 gives each cell 360.
            LinearLayout.LayoutParams ll = new
                    LinearLayout.LayoutParams(this.fullWidth / 2, appHelper.scaleDp(40));

	        this.firstCell.setLayoutParams(ll);
	        this.secondCell.setLayoutParams(ll);

	        this.rowA.setVisibility(View.GONE);
	        this.rowB.setVisibility(View.GONE);
	        this.rowC.setVisibility(View.GONE);
	        this.rowD.setVisibility(View.GONE);
	        this.rowE.setVisibility(View.GONE);
	        this.rowF.setVisibility(View.VISIBLE);
	        this.thirdCell.setVisibility(View.VISIBLE);
	        this.fourthCell.setVisibility(View.VISIBLE);
    	}
    	else
    	{
            LinearLayout.LayoutParams ll = new
                    LinearLayout.LayoutParams(this.fullWidth, appHelper.scaleDp(40));

	        this.firstCell.setLayoutParams(ll);
	        this.secondCell.setLayoutParams(ll);

            // The sizes are reset before super.applyLayout, so cells left half-width by a special
            // menu id get full and column widths back; the parent layout runs last.
            ll = new
                    LinearLayout.LayoutParams(this.columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	        this.thirdCell.setLayoutParams(ll);
	        this.fourthCell.setLayoutParams(ll);
	        
	        super.applyLayout(menuId);
    	}
    }

}
