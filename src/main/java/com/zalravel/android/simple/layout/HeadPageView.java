/*
 * Head panel for the splash page; its clearSource only empties the configured source URL, and its
 * onDataLoaded does nothing.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.PageConfig;

class HeadPageView extends ToolbarPanel
{
	final HeadPage owner;
	
	HeadPageView(HeadPage owner, Activity act, View parent, int panelId, PageConfig cfg)
	{
		super(act, parent, panelId, cfg);
		this.owner = owner;
	}

	@Override
	public void clearSource()
	{
		tradeConfig.sourceUrl = "";
	}

	@Override
	public void onDataLoaded()
	{
	}		
}
