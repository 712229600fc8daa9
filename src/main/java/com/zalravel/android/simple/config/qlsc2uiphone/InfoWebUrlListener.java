/*
 * Connects an InfoWebPage's web view to its page group: a page-type URL action is forwarded to the
 * group registered under the page's pageId, returning true only when that group exists. Every
 * other callback returns false.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import com.zalravel.android.simple.tool.web.TztWebViewClientUrlDealListener;

import java.util.Map;

class InfoWebUrlListener
implements TztWebViewClientUrlDealListener
{
	InfoWebUrlListener(InfoWebPage page)
	{
		this.page = page;
	}

	@Override
	public boolean OnActionCall(String url, Map params)
	{
		return false;
	}

	@Override
	public boolean OnActionPageType(int pageType, String url, Map params)
	{
		boolean bReturn = false;
		if(this.page.pageManager.getPage(this.page.pageId) != null)
		{
			// onUrlAction receives the page itself, the page type and the URL; params are not
			// passed on.
			this.page.pageManager.getPage(this.page.pageId).onUrlAction(this.page, pageType, url);
			bReturn = true;
		}
		return bReturn;
	}

	@Override
	public boolean OnActionStock(String code, String name)
	{
		return false;
	}

	@Override
	public boolean OnFinishCurrentView()
	{
		return false;
	}

	@Override
	public boolean OnLoadingUrl(String url, Map params)
	{
		return false;
	}

	@Override
	public boolean OnReturenBack()
	{
		return false;
	}
	
	final InfoWebPage page;
}
