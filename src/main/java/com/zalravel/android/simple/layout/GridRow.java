/*
 * Builds one cell of the home market strip as two centred text lines: the stock name in white, and
 * under it the price, change and change percent joined by spaces. The quote line's colour follows
 * the sign of the change.
 */
package com.zalravel.android.simple.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppUtil;

/**
 * One cell of the home page's market list strip (StockGridView): the stock's name above its
 * price, change and change percent, coloured by the change.
 */
public class GridRow extends LinearLayout {

	private final TextView name;
	private final TextView quote;

	public GridRow(StockGridView grid, Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		name = new TextView(context);
		name.setTextColor(Color.WHITE);
		name.setGravity(Gravity.CENTER);
		addView(name);
		quote = new TextView(context);
		quote.setGravity(Gravity.CENTER);
		addView(quote);
	}

	/** Shows the stock's values (the code and market type name the stock; they are not shown). */
	public void bind(String stockName, String price, String code, String marketType, String upDown,
			String upDownPercent) {
		name.setText(stockName);
		// The three values are joined as given, with no formatting, so they show exactly as the
		// server sent them.
		quote.setText(price + " " + upDown + " " + upDownPercent);
		float change = 0;
		// An unparsable or empty change leaves 0, so the line takes the neutral colour. For
		// example, "-0.12" gives the fall colour and "+0.30" the rise colour.
		try {
			change = Float.parseFloat(upDown);
		} catch (Exception e) {
		}
		quote.setTextColor(change > 0 ? AppUtil.upColor : change < 0 ? AppUtil.downColor : AppUtil.NEUTRAL_COLOR);
	}

	/** The cell's share of the strip's width (its layout weight). */
	public void setWidth(int weight) {
		// Zero width with a weight makes the strip split its width among the cells by their
		// weights. For example, weights 1, 1, 2 give a quarter, a quarter and a half.
		setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
	}
}
