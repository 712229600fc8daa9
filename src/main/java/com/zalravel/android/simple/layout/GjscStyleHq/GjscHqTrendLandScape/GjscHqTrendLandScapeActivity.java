/*
 * Shows a full-screen landscape trend page for one stock and releases it when the activity is
 * destroyed. onCreate measures the display and wraps the size in a PageConfig. It reads the page
 * type and the stock name, code and type from AppUtil parameters, and builds a LandscapeHost on
 * the main activity's view group. That host is set to landscape mode and used as the content view.
 * Releasing any key closes the activity, and each resume starts a RefreshThread.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.MainActivity;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.PageConfig;

public class GjscHqTrendLandScapeActivity extends Activity
{
	LandscapeHost trendView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast assumes AppState.activity is a MainActivity; any other activity type throws
		// ClassCastException here.
		ViewGroupBase tempViewGroup = ((MainActivity)AppState.activity).viewHolder.viewGroup;
		android.graphics.Rect rect = new android.graphics.Rect(); 
        int ScreenWidth = 0;
        int ScreenHeight = 0;
        // Up to level 13 the width and height are read directly; later levels fill rect with the
        // display size instead.
        if(android.os.Build.VERSION.SDK_INT<=13)
        {
        	ScreenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();  
        	ScreenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();  
        }else{
        	getWindow().getWindowManager().getDefaultDisplay().getRectSize(rect);  
            ScreenWidth = rect.width();  
            ScreenHeight = rect.height();  
        }
        // The page covers the whole display, starting at (0,0).
        PageConfig config = new PageConfig(0, 0, ScreenWidth, ScreenHeight);
        
		int pageType = AppUtil.toInt(AppUtil.getParam("PARAM_PUSH_PageType", true));

		StockKey stockKey = new StockKey(AppUtil.getParam("PARAM_STOCKNAME", true), AppUtil.getParam("PARAM_STOCKCODE", true), AppUtil.toInt(AppUtil.getParam("PARAM_STOCKTYPE", true)));
		trendView = new LandscapeHost(AppState.activity, tempViewGroup, this, pageType, config, stockKey);
	
		trendView.setPortraitMode(false);
		this.setContentView(this.trendView);
	}



    protected void onDestroy()
	{
		super.onDestroy();
		// Released and nulled at destroy. Only onCreate creates the view.
		if (trendView != null) {
			trendView.release();
			trendView = null;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Any key release closes the page, not only back, and returning true consumes the event.
		this.finish();
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // Every resume starts another thread, so repeated resumes start several threads.
	    RefreshThread rt = new RefreshThread(this);  
	    rt.start();
	}
}
