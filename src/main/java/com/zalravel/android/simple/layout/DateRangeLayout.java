/*
 * Builds a vertical panel with an optional row of preset tabs above a date row that holds start
 * and end date fields and a confirm button. rebuildLayout computes the arrow offsets, builds the
 * tabs, then builds the date row, which finishes by filling a 7-day default range. The date
 * components and yyyyMMdd longs are package-visible state that the picker and tab listeners in
 * this package read and write directly. onConfirm orders the range, stores it as PARAM_DATE_BEGIN
 * and PARAM_DATE_END through AppUtil.setParam and reports it to the PortfolioPanel callback.
 */
package com.zalravel.android.simple.layout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.app.SkinManager;

import java.util.Calendar;
import java.util.LinkedList;

public class DateRangeLayout extends LinearLayout {
	
	LinkedList pendingItems = null;

	PageConfig layoutHelper;

	private int edgePadding = 0;

	String[][] tabs;

	int selectedTab = 0;

	LinearLayout tabContainer;

	boolean showArrow = true;

	ImageView arrowView;
	
	int normalTextColor = AppUtil.fontColor;

	int selectedTextColor = AppUtil.fontColor;

	/**
	 * Chosen at construction: skin type 0 takes AppUtil.baseColor; otherwise typeCode 3300 gets
	 * opaque red (208,0,0) and other codes a fixed ARGB int. As a field initializer it reads
	 * SkinManager.current and AppState.config before any constructor body runs, so both must be
	 * set before the layout is created.
	 */
	int backgroundColor = SkinManager.current.getSkinType() == 0 ? AppUtil.baseColor : AppState.config.typeCode == 3300 ? Color
			.argb(255, 208, 0, 0)
			: -13749180;

	/**
	 * Copies backgroundColor's value at construction, so later changes to backgroundColor do not
	 * carry over to it.
	 */
	int selectedBackgroundColor = backgroundColor;

	LinearLayout tabRow;
	
	PortfolioPanel callback;
	

	/**
	 * Half of one tab's width in pixels; computeOffsets derives arrowOffset and tabOffset1..4 from
	 * it as odd multiples, which are the tab centres.
	 */
	int tabWidth;

	int arrowOffset;

	int tabOffset1;

	int tabOffset2;

	int tabOffset3;

	int tabOffset4;
	
	TextView startDateView;
	TextView endDateView;
	
	// dates encoded as yyyyMMdd
	long startDate = 0;
	long endDate = 0;
	
	/**
	 * Calendar-style components: months are 0-based, so both the displayed text and the yyyyMMdd
	 * encoding add 1.
	 */
	int startYear;
	int startMonth;
	int startDay;
	
	int endYear;
	int endMonth;
	int endDay;
	
	int pickedYear;
	int pickedMonth;
	int pickedDay;
	
	/**
	 * When true, picking one end of the range moves the other end to keep the selected tab's span
	 * from tabDays.
	 */
	boolean linkDates = true;
	// days between start and end date kept per tab when one of them is picked; non-positive means unlinked
	int[] tabDays = {6,30,-1};
	
	/**
	 * Leaves tabs, layoutHelper and the date views null; only the four-argument constructor goes
	 * on to build the views.
	 */
	public DateRangeLayout(Context c) {
		super(c);

	}

	/**
	 * Parses tabString with AppUtil.parseTable into rows whose first cell is a tab label, switches
	 * text colours to baseColor for typeCode 1300 and 3300, then builds the views. layoutHelper
	 * must be assigned before rebuildLayout, which reads its width; callback may be null.
	 */
	public DateRangeLayout(Context c, PageConfig layoutHelper,
			PortfolioPanel callback,String tabString) {
		this(c);
		this.callback = callback;
		this.layoutHelper = layoutHelper;
		
		tabs = AppUtil.parseTable(tabString);
		if (AppState.config.typeCode == 1300  || AppState.config.typeCode == 3300 ) {
			normalTextColor = AppUtil.baseColor;
			selectedTextColor = AppUtil.baseColor;
		}
		rebuildLayout();
	}

	/**
	 * Shows the start date as year-MM-dd: month index 2 and day 5 render as year-03-05.
	 */
	void updateStartText(TextView view) {
		view.setText(startYear + "-" + padTwo(startMonth+1) + "-" +padTwo(startDay));
	}
	
	
	void updateEndText(TextView view) {
		view.setText(endYear + "-" + padTwo(endMonth+1) + "-" +padTwo(endDay));
	}
	
	
	
	/**
	 * Centres the text (gravity 17) and sets weight 1 so the tabs share the row equally; the white
	 * text set here is replaced by the caller's colour right after.
	 */
	private void styleTab(TextView view, String txt, int textSize, LayoutParams layoutParams) {
		view.setText(txt);
		view.setGravity(17);
		view.setTextSize(textSize);
		layoutParams.weight = 1;
		view.setTextColor(-1);
		view.setLayoutParams(layoutParams);
	}
	/**
	 * Zero-pads to two digits: 7 gives "07", while 12 stays "12".
	 */
	private String padTwo(int value)
	{
		return value<10?"0"+String.valueOf(value):String.valueOf(value);
	}

	/**
	 * The tab bar is a vertical container of AppState.getTabBarHeight() holding the tab row and,
	 * when showArrow is set, an arrow image below it. Each tab's view id is its index, which
	 * TabClickListener2 reads to know which tab was clicked.
	 */
	private void buildTabs() {
		LayoutParams l_params;
		int arrow_mt = 0;
		if (showArrow) {
			// The arrow's height is subtracted from the row height so that the row plus the arrow
			// fill the tab bar.
			arrow_mt = getResources().getDrawable(AppUtil.getResId(getContext(), "tzt_hangqingsanjiao")).getIntrinsicHeight();
		}
		l_params = new LayoutParams(-1, 1);
		
			
		tabContainer = new LinearLayout(getContext());
		tabContainer.setLayoutParams(new LayoutParams(layoutHelper.getWidth(),
				AppState.getTabBarHeight()));
		tabContainer.setOrientation(1);
		tabContainer.setBackgroundColor(backgroundColor);

		tabRow = new LinearLayout(getContext());
		tabRow.setGravity(17);
		tabRow.setPadding(edgePadding, 0, edgePadding, 0);

		LayoutParams layoutParams = new LayoutParams(-1, AppState
				.getTabBarHeight()
				- arrow_mt);
		layoutParams.gravity = 17;
		layoutParams.setMargins(0, 0, 0, 0);

		tabRow.setLayoutParams(layoutParams);
		tabRow.setBackgroundColor(backgroundColor);
		// With no tabs this returns before the container is added, so neither the tab bar nor
		// arrowView exists.
		if (tabs == null || tabs.length <= 0) {
			return ;
		}

		LayoutParams tab_params = new LayoutParams(tabs.length, -1);
		tab_params.gravity = 17;
		
		TextView tabView = new TextView(getContext());
		styleTab(tabView, tabs[0][0], AppState.getInstance().mainFont, tab_params);
		tabView.setOnClickListener(new TabClickListener2(DateRangeLayout.this, 0));
		tabView.setId(0);
		tabView.setTextColor(selectedTextColor);
		tabView.setBackgroundColor(backgroundColor);
		tabRow.addView(tabView);
		for (int i = 1; i < tabs.length; i++) {
			
			tabView = new TextView(getContext());
			styleTab(tabView, tabs[i][0], AppState.getInstance().mainFont, tab_params);
			tabView.setOnClickListener(new TabClickListener2(DateRangeLayout.this,i));
			tabView.setId(i);
			if (i == 0) {
				tabView.setTextColor(selectedTextColor);
				tabView.setBackgroundColor(selectedBackgroundColor);
			} else {
				tabView.setTextColor(normalTextColor);
				tabView.setBackgroundColor(selectedBackgroundColor);
			
			}
			tabRow.addView(tabView);
		}
		tabContainer.addView(tabRow);
		if (showArrow) {
			arrowView = new ImageView(getContext());
			LayoutParams img_params = new LayoutParams(-2, -2);
			// A left margin of arrowOffset places the arrow under the first tab's centre;
			// TabClickListener2 animates it from there.
			img_params.setMargins(arrowOffset, 0, 0, 0);
			arrowView.setLayoutParams(img_params);
			arrowView.setImageResource(AppUtil.getResId(getContext(), "tzt_hangqingsanjiao"));
			tabContainer.addView(arrowView);
		}
		addView(tabContainer);
	}

	/**
	 * Example: width 1080, edgePadding 0, three tabs: 1080/3/2 gives tabWidth 180, so arrowOffset
	 * is 180, tabOffset1 540 and tabOffset2 900, the centres of tabs 0, 1 and 2. Integer division
	 * drops remainders, and with no tabs the values are left unchanged.
	 */
	private void computeOffsets() {
		if (tabs != null && tabs.length > 0) {
			tabWidth = ((layoutHelper.getWidth() - 2 * edgePadding) / tabs.length) / 2;
			arrowOffset = tabWidth + edgePadding;
			tabOffset1 = tabWidth * 3 + edgePadding;
			tabOffset2 = tabWidth * 5 + edgePadding;
			tabOffset3 = tabWidth * 7 + edgePadding;
			tabOffset4 = tabWidth * 9 + edgePadding;
		}
		return;
	}

	/**
	 * Existing children are cleared first so that a repeated call does not stack a second tab bar
	 * and date row. Offsets must be computed before buildTabs, which uses arrowOffset for the
	 * arrow's margin.
	 */
	public void rebuildLayout() {
		removeAllViews();
		setOrientation(1);
		computeOffsets();
		buildTabs();
		this.buildDateRow();

	}
	
    /**
     * Sets the end to today and the start to the given number of days earlier, with Calendar.add
     * rolling across months and years; 7 gives a start seven days before today. The date views
     * must already be built because both texts are written, and the range is published to the
     * shared params at once without calling the callback.
     */
    public void setDefaultRange(int days)
    {
		Calendar c= Calendar.getInstance();
		Calendar startc= Calendar.getInstance();
		startc.add(Calendar.DATE, -days);

		endYear = c.get(Calendar.YEAR);
		endMonth = c.get(Calendar.MONTH);
		endDay = c.get(Calendar.DATE);
		
		endDate = endYear*10000+(endMonth+1)*100 + endDay;
		
		pickedYear = endYear;
		pickedMonth = endMonth;
		pickedDay = endDay;
	    updateEndText(endDateView);
	    
	    
	    startYear = startc.get(Calendar.YEAR);
	    startMonth = startc.get(Calendar.MONTH);
	    startDay = startc.get(Calendar.DATE);
	    
		startDate = startYear*10000+(startMonth+1)*100 + startDay;

	    pickedYear = startYear;
	    pickedMonth = startMonth;
	    pickedDay = startDay;
	    updateStartText(startDateView);
	    
	    AppUtil.setParam("PARAM_DATE_BEGIN", String.valueOf(startDate));
	    AppUtil.setParam("PARAM_DATE_END", String.valueOf(endDate));
    }
    
	/**
	 * yyyyMMdd values compare numerically in date order, so a start after the end is swapped; only
	 * the two longs are swapped, while the component fields and displayed text stay as picked.
	 */
	public void onConfirm(){
		if (startDate > endDate)
		{
			long tmp = startDate;
			startDate = endDate;
			endDate = tmp;
		}
	    AppUtil.setParam("PARAM_DATE_BEGIN", String.valueOf(startDate));
	    AppUtil.setParam("PARAM_DATE_END", String.valueOf(endDate));
	    
	    if (callback != null){
	    	callback.onDateRangeSelected(startDate, endDate);
	    }
		
	}
	
	/**
	 * Lays out the start field, the arrow glyph, the end field and the confirm button: each date
	 * field is a third of the width minus margins, the glyph a twelfth and the button a quarter.
	 * setDefaultRange(7) runs last because it needs startDateView and endDateView to exist.
	 */
	public void buildDateRow() {
		
		int margins = AppState.getInstance().scaleByWidth(5);

		LinearLayout dateRow = new LinearLayout(this.getContext());
		dateRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		dateRow.setOrientation(LinearLayout.HORIZONTAL);
		dateRow.setBackgroundColor(0xfff9f9f9);
		dateRow.setGravity(android.view.Gravity.CENTER);
		LinearLayout.LayoutParams dateViewLayoutParams = new LinearLayout.LayoutParams(layoutHelper.getWidth()/3-margins*2, LayoutParams.FILL_PARENT);
		dateViewLayoutParams.setMargins(margins, margins, margins, margins);
		
        //起始日期编辑框
		startDateView = new TextView(AppState.activity);
		startDateView.setLayoutParams(dateViewLayoutParams);
		startDateView.setTextSize(AppState.getInstance().mainFont);
		startDateView.setHint("开始日期");
		startDateView.setBackgroundResource(AppUtil.getResId(getContext(), "tzt_searchdate_bg"));
		startDateView.setTextColor(0xff006fc4);
		startDateView.setGravity(android.view.Gravity.CENTER);
		startDateView.setOnClickListener(startClickListener);
        LinearLayout.LayoutParams dateViewLayoutParamsChar = new LinearLayout.LayoutParams(layoutHelper.getWidth()/12, LayoutParams.FILL_PARENT);
        dateViewLayoutParamsChar.setMargins(0, margins, 0, margins);

        //"↔"
		TextView textViewChar = new TextView(AppState.activity);
		textViewChar.setLayoutParams(dateViewLayoutParamsChar);
		textViewChar.setTextSize(AppState.getInstance().mainFont);
		textViewChar.setText(" ↔ ");
		textViewChar.setTextColor(AppUtil.fontColor);
		textViewChar.setGravity(android.view.Gravity.CENTER);

		//结束日期编辑框
		endDateView = new TextView(AppState.activity);
		endDateView.setLayoutParams(dateViewLayoutParams);
		endDateView.setTextSize(AppState.getInstance().mainFont);
		endDateView.setHint("结束日期");
		endDateView.setBackgroundResource(AppUtil.getResId(getContext(), "tzt_searchdate_bg"));
		endDateView.setTextColor(0xff006fc4);
		endDateView.setGravity(android.view.Gravity.CENTER);
		endDateView.setOnClickListener(endClickListener);

        //确认按钮
		Button confirmButton = new Button(AppState.activity);
        LinearLayout.LayoutParams confirmViewLayoutParams = new LinearLayout.LayoutParams(layoutHelper.getWidth()/4-margins, LayoutParams.FILL_PARENT);
        confirmViewLayoutParams.setMargins(0, margins, margins, margins);
        confirmButton.setLayoutParams(confirmViewLayoutParams);
        confirmButton.setText("确定");
        confirmButton.setTextColor(AppUtil.baseColor);
        confirmButton.setBackgroundResource(AppUtil.getResId(getContext(), "tzt_customdialog_confirm"));
        confirmButton.setGravity(android.view.Gravity.CENTER);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        //添加
		dateRow.addView(startDateView); 
		dateRow.addView(textViewChar); 
		dateRow.addView(endDateView); 
		dateRow.addView(confirmButton); 
		this.addView(dateRow);
		

        setDefaultRange(7);
	}
	
    /**
     * These initializers capture this and run before the constructor body, so the listeners exist
     * by the time rebuildLayout attaches them.
     */
    View.OnClickListener startClickListener = new StartDateClickListener(this);
    View.OnClickListener endClickListener = new EndDateClickListener(this);
    
    /**
     * Passed to the DatePickerDialogs opened by the click listeners; they write the picked date
     * back into this layout.
     */
    DatePickerDialog.OnDateSetListener startDateListener = new StartDateSetListener(this);
    DatePickerDialog.OnDateSetListener endDateListener = new EndDateSetListener(this);
    
}
