/*
 * A vertical LinearLayout that stacks the quote header over the chart layout and gives the layout
 * the height left under the header. The header and the layout get the same activity, group, page
 * type and stock key, and the layout gets this host and the header too. refreshTrend re-sends the
 * base quote to the header and refreshes the layout; release must run when the activity stops, so
 * the header's requests end before the views go.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.app.Activity;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;

/**
 * The view of the landscape trend activity: the quote header of the stock on top of the page and,
 * under it, the chart with its tabs (TrendLandScapeLayout). It refreshes the header's quote (base
 * quote, request 43) and the layout, and is released when the activity stops.
 */
public class LandscapeHost extends LinearLayout {

	/** The stock's detail: whether it is an index (1) or not (0), which the quote is read by. */
	public static class DetailPanel {
		public int indexType;
	}

	public final DetailPanel detailPanel = new DetailPanel();
	TrendLandScapeHeader header;
	/** The chart and the tabs under the header. */
	public TrendLandScapeLayout layout;
	/** The form of the stock's detail that the trend form hands its replies to; none is built here. */
	public FormBase detailForm;
	boolean portraitMode;

	public LandscapeHost(Activity activity, ViewGroupBase group, GjscHqTrendLandScapeActivity owner, int pageType, PageConfig config, StockKey key) {
		super(activity);
		setOrientation(VERTICAL);
		// The index flag is taken once from the key's market; parseQuote reads it as isIndex to
		// leave out the average price for an index.
		detailPanel.indexType = TrendHqUtils.isIndex(key.market) ? 1 : 0;
		// The header is one row high and full width.
		header = new TrendLandScapeHeader(activity, group, owner, pageType, new PageConfig(0, 0, config.getWidth(), TrendHqUtils.getRowHeight()), key);
		addView(header);
		// The layout takes the rest of the height. For example, with an 800x480 config and a
		// 40-pixel row, the header is 800x40 and the layout 800x440.
		layout = new TrendLandScapeLayout(activity, group, pageType, new PageConfig(0, 0, config.getWidth(), config.getHeight() - TrendHqUtils.getRowHeight()), this, header, key);
		addView(layout);
	}

	/** Whether the page is shown upright; the activity shows it in landscape (false). */
	public void setPortraitMode(boolean portrait) {
		portraitMode = portrait;
	}

	/** Asks for the stock's quote again (the header shows the reply), and the layout's data. */
	public void refreshTrend() {
		// Request 43 goes out with the header as its receiver, so the reply lands in the header
		// and not here.
		new RequestPacket(43, 0, header).send();
		// The layout is refreshed straight away, not after the quote reply, so the two can
		// complete in either order.
		layout.refreshPage(false);
	}

	/** Stops the header's requests and drops the views. */
	public void release() {
		// The header's requests are cancelled before the views are removed, so a late reply does
		// not reach a header that is no longer shown.
		header.cancel();
		removeAllViews();
	}
}
