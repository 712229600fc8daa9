/*
 * Shows the quotes of two indexes in one horizontal strip of eight text cells. refresh sends a
 * request packet with id 20401 while online, and buildRequest fills that packet's fields.
 * onResponse reads the column positions into the shared uiUtil.marketInfo, copies each data row's
 * name, price, change and percent into cells, and then calls processResult. onDataReady copies the
 * non-null cells into the views and colours them by the sign of the change. The views are created
 * by initViews, which the constructor runs.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/**
 * Shows the quotes of two indexes side by side in one strip.
 */
public class QuoteRowView extends BasePage {
	
	/**
	 * Two rows, one per index, with columns name, price, change and percent; a null entry leaves
	 * its view unchanged.
	 */
	private String[][] cells;
	private TextView name1;
	private TextView price1;
	private TextView change1;
	private TextView percent1;
	
	private TextView name2;
	private TextView price2;
	private TextView change2;
	private TextView percent2;
	
	/**
	 * create the QuoteRowView
	 * @param owner			the parent activity
	 */
	public QuoteRowView(Activity owner, View parent, int type, PageConfig config) {
		super(owner, parent, config, type, false);

		// Allocated here so onDataReady finds null entries, not a null array, before any response
		// arrives.
		cells = new String[2][4];
		// Writes the type into a static field, so it is shared beyond this instance.
		HqConfig.pageCode = type;
		
		// initViews, run just after, sets the background to black, so that colour is the one
		// shown.
		setBackgroundColor(-15461356);
		initViews();
	}
	
	/**
	 * Percent signs are stripped and the rest is parsed; blank or unparsable text counts as 0. For
	 * example "-1.25%" gives -1.25 and downColor, while "abc" gives NEUTRAL_COLOR.
	 */
	private int getChangeColor(String change) {
		float changeValue = 0;
		if (!AppUtil.isBlank(change))  {
			try {
				changeValue = Float.parseFloat(change.replace("%", ""));
			} catch (Exception e) {
				changeValue = 0;
			}
		}
		
		return (changeValue > 0)? AppUtil.upColor: (changeValue < 0)? AppUtil.downColor: AppUtil.NEUTRAL_COLOR;
	}
	
	@Override
	public byte[] buildRequest(RequestPacket request) {
		// Fills the packet in place and returns null; an exception from put is swallowed, which
		// can leave the packet partly filled.
		try {
			request.clear();
			request.put("StartPos", "1");
			// Asks for two rows, one for each row of cells.
			request.put("MaxCount", "2");
			request.put("DeviceType", "0");
			request.put("Grid", "1A0001,2A01");
			request.put("LogVolume", "");
			request.put("NewMarketNo", "1");
		} catch (Exception ignored) {
		}
		return null;
	}
	
	/**
	 * Accept the response packet.
	 */
	@Override
	public synchronized void onResponse(RequestPacket response) {
		
    	// Each position falls back to its previous value, so a response without that key keeps the
    	// last known column index.
    	uiUtil.marketInfo.priceIndex = response.response.getInt("newpriceindex",uiUtil.marketInfo.priceIndex);
    	uiUtil.marketInfo.nameIndex  = response.response.getInt("stocknameindex",uiUtil.marketInfo.nameIndex);
    	uiUtil.marketInfo.codeIndex  = response.response.getInt("stockcodeindex",uiUtil.marketInfo.codeIndex);
    	uiUtil.marketInfo.changeIndex       = response.response.getInt("updownindex",uiUtil.marketInfo.changeIndex);
    	uiUtil.marketInfo.changePercentIndex = response.response.getInt("updownpindex",uiUtil.marketInfo.changePercentIndex);
    	uiUtil.marketInfo.amountIndex      = response.response.getInt("totalmindex",uiUtil.marketInfo.amountIndex);
 	
		String grid = response.response.getString("GRID");
		
		if (grid != null && grid.length() > 0) {
			
			String[][] matrix = RequestPacket.parseGridMatrix(grid, 3);
			if (matrix != null && matrix.length > 0 ) {
				// A fresh array drops the old values, so a row absent from this response stays
				// null and its views keep their old text.
				cells = new String[2][4];
				String[] row;
				
				// row 0 of the grid is the header
				for (int i = 1; i < matrix.length; i++)  {
					row = matrix[i];
					if (row != null && row.length > 0) {
						// Grid row i fills cells row i - 1 because row 0 is the header: matrix[1]
						// goes to cells[0] and matrix[2] goes to cells[1].
						cells[i - 1][0] = row[uiUtil.marketInfo.nameIndex];
						// Keeps only the text after the first dot, so "AB.Index" becomes "Index";
						// a dot at position 0 is left as is.
						if (cells[i - 1][0].indexOf(".") > 0) 
							cells[i - 1][0] = cells[i - 1][0].substring(cells[i - 1][0].indexOf(".") + 1);
						cells[i - 1][1] = row[uiUtil.marketInfo.priceIndex];
						cells[i - 1][2] = row[uiUtil.marketInfo.changeIndex];
						cells[i - 1][3] = row[uiUtil.marketInfo.changePercentIndex];
			}
				}
				
				// Reached only when the grid parsed to a non-empty matrix.
				processResult(response);
		
	}
		}
	}
	
	/**
	 * refresh the page to latest, if need force refresh.
	 * @param force		true if force refresh
	 */
	@Override
	public void refresh(boolean force) {
		
		super.refresh(force);
		
		// Offline, only the base refresh runs and no request is sent.
		if (AppState.config.online) {
			
			RequestPacket r = new RequestPacket(20401, 0, this);
			r.refresh = force;
			r.send();
		}
	}

	@Override
	public void onDataReady(int beginIndex) {
		
		super.onDataReady(beginIndex);
		
		String value = cells[0][0];
		if (value != null)
			name1.setText(value);

		value = cells[0][1];
		if (value != null)  {
			price1.setText(value);
			// The price takes its colour from the change column, since a price has no sign of its
			// own.
			price1.setTextColor(getChangeColor(cells[0][2]));
		}
		
		value = cells[0][2];
		if (value != null)  {
			change1.setText(value);
			change1.setTextColor(getChangeColor(value));
		}
		
		value = cells[0][3];
		if (value != null)  {
			percent1.setText(value);
			percent1.setTextColor(getChangeColor(value));
		}
		
		value = cells[1][0];
		if (value != null)
			name2.setText(value);

		value = cells[1][1];
		if (value != null)  {
			price2.setText(value);
			price2.setTextColor(getChangeColor(cells[1][2]));
		}
		
		value = cells[1][2];
		if (value != null)  {
			change2.setText(value);
			change2.setTextColor(getChangeColor(value));
		}
		
		value = cells[1][3];
		if (value != null)  {
			percent2.setText(value);
			percent2.setTextColor(getChangeColor(value));
		}
	}
	
	/**
	 * init all views of this page:
	 * name, price, change and percent of each of the two quotes
	 */
	@Override
	public void initViews() {
		super.initViews();
		
		// Clears old children so that calling initViews again rebuilds the strip instead of adding
		// eight more views.
		removeAllViews();
		
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.BLACK);
		
		// All eight views share one params object with weight 1, so they split the width equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT, AppState.getRowHeight());
		lp.weight = 1;	
		lp.gravity = Gravity.CENTER;
	
		name1 = new TextView(getContext());
		name1.setLayoutParams(lp);
		// Only the name views get a fixed colour; the other views are coloured in onDataReady.
		name1.setTextColor(Color.WHITE);
		name1.setGravity(Gravity.CENTER);
		name1.setTextSize(10);
		addView(name1);
		
		price1 = new TextView(getContext());
		price1.setLayoutParams(lp);
		price1.setGravity(Gravity.CENTER);
		price1.setTextSize(10);
		addView(price1);
		
		change1 = new TextView(getContext());
		change1.setLayoutParams(lp);
		change1.setGravity(Gravity.CENTER);
		change1.setTextSize(10);
		addView(change1);
		
		percent1 = new TextView(getContext());
		percent1.setLayoutParams(lp);
		percent1.setGravity(Gravity.CENTER);
		percent1.setTextSize(10);
		addView(percent1);
	
		name2 = new TextView(getContext());
		name2.setLayoutParams(lp);
		name2.setGravity(Gravity.CENTER);
		name2.setTextColor(Color.WHITE);
		name2.setTextSize(10);
		addView(name2);
		
		price2 = new TextView(getContext());
		price2.setLayoutParams(lp);
		price2.setGravity(Gravity.CENTER);
		price2.setTextSize(10);
		addView(price2);
		
		change2 = new TextView(getContext());
		change2.setLayoutParams(lp);
		change2.setGravity(Gravity.CENTER);
		change2.setTextSize(10);
		addView(change2);
		
		percent2 = new TextView(getContext());
		percent2.setLayoutParams(lp);
		percent2.setGravity(Gravity.CENTER);
		percent2.setTextSize(10);
		addView(percent2);
		
		// Attaches to AppHelper.rootPage only while the inherited page field is null.
		if (page == null) {
			attachTo(this, AppHelper.rootPage);
		}
	}
    
}
