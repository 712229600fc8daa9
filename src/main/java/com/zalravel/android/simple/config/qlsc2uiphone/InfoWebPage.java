/*
 * Hosts a single TztWebView that fills the page and loads an info page when the page is built. For
 * special accounts, each field request first closes this page when its page group is showing a
 * list, minute chart or tech chart view, or one that the config's page filter accepts. The back
 * key walks the web history before falling back to the base page, and URL actions from the view go
 * through InfoWebUrlListener.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.PhoneViewGroup;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.chart.ListTypeA;
import com.zalravel.android.simple.chart.ListTypeC;
import com.zalravel.android.simple.tool.web.TztWebView;
import com.zalravel.android.simple.tool.web.TztWebViewClientUrlDealListener;
import com.zalravel.android.simple.tool.web.TztWebViewProgressListener;
import com.zalravel.android.simple.ui.MinuteChartView;
import com.zalravel.android.simple.ui.TechCanvas;

public class InfoWebPage 
extends BasePage {
	private TztWebView webView;
	private TztWebViewClientUrlDealListener urlDealListener = new InfoWebUrlListener(this);
	private TztWebViewProgressListener progressListener = new WebProgressListener(this);
	
	public InfoWebPage(Context context, View view, int menuId, PageConfig config) {
		super(context, view, config, menuId, false);
		this.pageConfig.pageType = menuId;
		initView();
	}
	
	@Override
	public void requestCurrentField(boolean skipLoad) {
		//特殊账号时关闭部分页面
		if(AppState.isSpecialAccount())
		{
			// The page registered under this pageId is cast to PhoneViewGroup, and its currentView
			// decides whether to close.
			PhoneViewGroup phoneViewGroup = (PhoneViewGroup)this.pageManager.getPage(this.pageId);
			if((phoneViewGroup.currentView instanceof ListTypeA) ||
					(phoneViewGroup.currentView instanceof ListTypeC) ||
						(phoneViewGroup.currentView instanceof MinuteChartView) ||
							((phoneViewGroup.currentView instanceof TechCanvas)) ||
									(AppState.config.getPageFilter() != null && AppState.config.getPageFilter().accepts(phoneViewGroup))){
					AppState.closePage(this.pageId);
			}		
		}
		// skipLoad true keeps the current web content; initView passes false so the first build
		// loads the page.
		if(!skipLoad)
        {
            String strUrl = String.format("http://203.0.113.10:900/info/index.htm",
                    (this.pageManager.isSpecialPage(FormBase.stockType) || this.pageManager.isFuturePage(FormBase.stockType)) ? "1A0001" : FormBase.stockCode);
            webView.loadUrl(strUrl);
        }
	}

	@Override
	public void onBackPressed()
	{
		//返回键处理
		if(webView != null && webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	public void initView() {
		removeAllViews();	
		setOrientation(LinearLayout.VERTICAL);	
		
		webView = new TztWebView(getContext());
		webView.setWebServer(pageManager.webServer); //设置主站URL
		// The view is sized to the page's width and height, and both listeners are attached before
		// addView and the first load.
		webView.setLayoutParams(new LinearLayout.LayoutParams(getViewWidth(), getViewHeight()));
		webView.setTztWebViewProgressListener(progressListener);
		webView.setTztWebViewClientUrlDealListener(urlDealListener);
		
		addView(webView);
		requestCurrentField(false);
	}
}
