/*
 * Shows two groups of global index quotes in an expandable list. requestData builds the groups,
 * their placeholder lists and the list view on first use, then sends two requests told apart by
 * their tag. buildRequest fills a request's parameters from the static ChartConfig fields, and
 * onResponse routes replies by action to a parser and then to onRequestFinished. onDataLoaded
 * stores a loaded list by its tag, and onDataChanged rebuilds groupedItems from the two lists
 * before refreshing the adapter.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.content.Context;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;

import java.util.List;

public class IndexPanel extends HkStockListForm {
	/**
	 * Last touch x in pixels, written by TouchPositionListener2 and read by GroupClickListener2 to
	 * tell taps on a header's right quarter from other taps.
	 */
	int touchX = 0;
	public ExpandableListAdapter adapter;
	/**
	 * Both lists start as createEmptyList(6) and createEmptyList(10) in requestData and are later
	 * replaced by onDataLoaded.
	 */
	public List vipIndexItems = null;
	public List indexItems = null;

	/**
	 * Tag of the first request and code of the first group; onStockClick also compares its title
	 * against it.
	 */
	public final String vipIndexCode = "VIPIndex";

	public final String indexCode = "Index";

	public final String globalTitle = "全球重要指数";
	
	/**
	 * Comma-separated codes sent as StockCode for the Index request and as PARAM_INFOSTRING when
	 * that list is opened.
	 */
	public final String indexCodes = "5110,5181";
	
	public IndexPanel(Context context, View view, int pageType,
			PageConfig config) {
		super(context, view, config, pageType);
		adapter = new IndexListAdapter(this);
		setBackgroundColor(AppUtil.backgroundColor);
	}

	@Override
	public void onDataLoaded(RequestPacket request, List items) {
		// A tag that matches neither constant leaves both lists unchanged.
		if (request.tag.equals(vipIndexCode)) {
			vipIndexItems = items;
		} else if (request.tag.equals(indexCode)) {
			indexItems = items;
		}
	}

	@Override
	public void onStockClick(View view, String title) {
		// Nothing opens unless the tapped view has a tag and the title, a group code from column 1
		// of groupTitles, is non-empty.
		if (view.getTag() != null) {
			if (AppUtil.isEmpty(title)) {
				return;
			}
		
			if (title.equals(vipIndexCode)) {
				AppUtil.setParam("PARAM_HQMENUACTION", "20192");
				AppUtil.setParam("PARAM_SORT", "1");
				AppUtil.setParam("PARAM_INFOSTRING", globalTitle);
				AppUtil.setParam("PARAM_TITLE", globalTitle);
				
				// The four params are set before openPage, so they are already in place when page
				// 1505 opens.
				openPage(1505, true);
				
				
			} else if (title.equals(indexCode)) {
				AppUtil.setParam("PARAM_HQMENUACTION", "20191");
				AppUtil.setParam("PARAM_SORT", "1");
				AppUtil.setParam("PARAM_INFOSTRING", indexCodes);
				AppUtil.setParam("PARAM_TITLE", "全球指数");
				
				openPage(1505, true);
			}
		}
	}

	@Override
	public synchronized byte[] buildRequest(RequestPacket request) {

		// Paging is reset on every build, so each request starts at position 0.
		ChartConfig.sortPage = 0;
		ChartConfig.sortStartPos = 0;
                
		// These ChartConfig fields are static and shared; for a tag that matches neither code,
		// StockCode keeps its previous value.
		if (request.tag.equals(vipIndexCode)) {
			ChartConfig.sortStockCode = globalTitle;
			ChartConfig.upDown = 1;
            ChartConfig.sortType = 0;
		} else if (request.tag.equals(indexCode)) {
			ChartConfig.sortStockCode = indexCodes;
			ChartConfig.upDown = 1;
            ChartConfig.sortType = 0;
		} 

		// Old parameters are cleared first, so a resent packet carries only this set.
		request.clearParams();

		request.setParam("StartPos", ChartConfig.sortStartPos + "");
		// At most 10 rows are asked for per list.
		request.setParam("MaxCount", 10 + "");
		request.setParam("AccountIndex", ChartConfig.sortType + "");
		request.setParam("Direction", ChartConfig.upDown + "");
		request.setParam("StockCode", ChartConfig.sortStockCode);
		request.setParam("DeviceType", "");

		// The two actions sent from requestData, 20192 and 20191, both get Lead; only action 20197
		// goes without it.
		if (request.action != 20197) {
			request.setParam("Lead", "1");
		}

		request.setParam("NewMarketNo", "1");
		LogUtil.debug("m_nSortStartPos", ChartConfig.sortStartPos + "");
		LogUtil.debug("TableSort", "d.m_nSortType=" + ChartConfig.sortType);
		LogUtil.debug("TableSort", "d.m_nUpDown=" + ChartConfig.upDown);
		return null;
	}

	@Override
	public synchronized void onResponse(RequestPacket request) {
		// Actions 20191 to 20199 and 20600 to 20699 go to parseDirection, while 60 and every other
		// action go to parseGridData; for example 20192 goes to parseDirection and 20500 to
		// parseGridData.
		switch (request.action) {
		case 20191:
		case 20192:
		case 20193:
		case 20194:
		case 20195:
		case 20196:
		case 20197:
		case 20198:
		case 20199:
			parseDirection(request);
			break;
		case 60:
			parseGridData(request);
			break;
		default:
			if (request.action >= 20600 && request.action <= 20699) {
				parseDirection(request);
			} else {
				parseGridData(request);
			}
			break;
		}

		// onRequestFinished runs after parsing, whichever parser was used.
		onRequestFinished(request);
	
	}
    
	@Override
	public void onShown(boolean needRefresh) {
		super.onShown(needRefresh);
		requestData(needRefresh);
	}

	@Override
	public void clearData() {
	}

	@Override
	public void requestData(boolean needRefresh) {
		isActive = true;
		// build the two groups and the list view only once
		if (groupTitles == null || groupTitles.length <= 0) {
		    // Column 0 of each row is the header text; column 1 is the code used as request tag
		    // and in onStockClick.
		    groupTitles = (new String[][]{ { "全球重要指数", vipIndexCode }, { "全球指数", indexCode } });
			vipIndexItems = createEmptyList(6);
			indexItems = createEmptyList(10);
			// groupedItems keeps references to these two lists, so when a list is replaced the
			// array must be rebuilt, as onDataChanged does.
			groupedItems = (new List[] { vipIndexItems, indexItems });
			initListView();
		}
		// Each call sends the VIP request first, then the Index request, and neither is guarded by
		// isActive.
		RequestPacket request = new RequestPacket(20192, 0, this);
		request.tag = vipIndexCode;
		if (request != null) {
			request.showProgress = false;
			request.send();
		}

		request = new RequestPacket(20191, 0, this);
		request.tag = indexCode;
		if (request != null) {
			request.showProgress = false;
			request.send();
		}
	}

	@Override
	public void onDataChanged(int groupIndex) {
		// groupIndex is not used; both groups are rebuilt from the current lists and the whole
		// adapter is notified.
		groupedItems = (new List[] { vipIndexItems, indexItems });
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
		refreshList();
	}

	@Override
	public void onStop() {
	}

	@Override
	public void initListView() {
		// Each call creates and adds a new ExpandableListView; requestData calls it only inside
		// its first-time block.
		listView = new ExpandableListView(getContext());
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setGroupIndicator(null);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(true);
		listView.setHorizontalScrollBarEnabled(true);

		listView.setOnChildClickListener(new ChildClickListener2(this));

		listView.setOnGroupClickListener(new GroupClickListener2(this));

		// A touch event arrives before the resulting group click, so touchX is current by the time
		// GroupClickListener2 reads it.
		listView.setOnTouchListener(new TouchPositionListener2(this));

		// The adapter must be set first so that getGroupCount reports both groups; every group
		// then starts expanded.
		for (int i = 0; i < adapter.getGroupCount(); i++)
		    listView.expandGroup(i);
		addView(listView);
	}

}
