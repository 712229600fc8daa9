/*
 * Builds a market overview screen: a row of three index cells above an expandable list of seven
 * ranked stock groups. requestData sends one request per group, each tagged with a group code.
 * buildRequest fills each packet's parameters by action and tag, and onResponse passes replies to
 * the grid or direction parser. onDataLoaded stores a returned list in the field for its tag, and
 * onDataChanged rebuilds groupedItems from those fields before refreshing the adapter.
 * onStockClick turns a group code into navigation parameters and opens page 1505.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;

import java.util.List;

public class MarketOverviewView extends HkStockListForm {
	LinearLayout marketView;
	/**
	 * Group codes shared by groupTitles, the request tags, onDataLoaded and onStockClick; the
	 * three places must use the same spelling for a response or click to reach its group.
	 */
	public final String dpCode = "DP";
	public final String zfCode = "ZF";
	public final String dfCode = "DF";
	public final String zbZfCode = "ZB_ZF";
	public final String zbDfCode = "ZB_DF";
	public final String hcCode = "HC";
	public final String lcCode = "LC";
	public final String hkIndexName = "香港指数";
	public final String zfStockCode = "210A";
	public final String dfStockCode = "210A";
	public final String zbStockCode = "2104";
	public final String zbStockCodeAlt = "2104";
	public final String redChipName = "红筹股";
	public final String blueChipName = "蓝筹股";
	/**
	 * When true, initListView inflates and binds the index header and pulls the list up by
	 * groupHeight to make room for it.
	 */
	public boolean showHeader = true;
	/**
	 * Per-group row lists, replaced wholesale by onDataLoaded; groupedItems only sees the new
	 * lists after onDataChanged rebuilds its array.
	 */
	public List dapanList = null;
	public List headerList = null;
	public List zfList = null;
	public List dfList = null;
	public List zbZfList = null;
	public List zbDfList = null;
	public List hcList = null;
	public List lcList = null;
	int pageIndex = 0;
	/**
	 * Created in the constructor with a reference back to this view, so it reads groupTitles and
	 * groupedItems from here.
	 */
	public ExpandableListAdapter adapter;

	public final int topMargin = Dimens.scale(80);

	public MarketOverviewView(Context context, View view, int pageType, PageConfig config) {
		super(context, view, config, pageType);
		adapter = new StockExpandableAdapter(this);
		this.setBackgroundColor(AppUtil.backgroundColor);
	}

	/**
	 * Loads the locally stored index items for the header and inflates its layout; bindHeader does
	 * nothing until both results are non-null.
	 */
	public void inflateHeader() {
		dapanList = loadItemsByKey("defaulganggustock");
		marketView = (LinearLayout) LayoutInflater.from(getContext()).inflate(AppUtil.getLayoutId(getContext(), "tzt_htscstyle_dapan"), null);
	}

	/**
	 * Fills the three header cells from the first three entries of dapanList, so the list needs at
	 * least three items or get throws IndexOutOfBoundsException.
	 */
	public void bindHeader() {
		if (dapanList != null && marketView != null) {
			int index0 = 0;
			int width = getFormWidth();
			// Each cell takes a third of the form width, for example 1080 / 3 = 360 pixels;
			// integer division drops any remainder.
			int cellWidth = width / 3 + 0;
			// The price, change and range texts of a cell share one colour derived from its
			// up-range value, while the name keeps its layout colour.
			int color0 = changeColor(((StockItem) dapanList.get(index0)).getUpRange());
			LinearLayout cell0 = (LinearLayout) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan0"));
			LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			cell0.setLayoutParams(params0);
			TextView nameView0 = (TextView) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan0_name"));
			TextView changeView0 = (TextView) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan0_zhangdie"));
			TextView priceView0 = (TextView) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan0_newprice"));
			TextView rangeView0 = (TextView) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan0_upranger"));
			nameView0.setText(((StockItem) dapanList.get(index0)).getName());
			changeView0.setText(((StockItem) dapanList.get(index0)).getChange());
			priceView0.setText(((StockItem) dapanList.get(index0)).getNewPrice());
			rangeView0.setText(((StockItem) dapanList.get(index0)).getUpRange());
			changeView0.setTextColor(color0);
			priceView0.setTextColor(color0);
			rangeView0.setTextColor(color0);
			// Each cell gets its own listener class, so a tap on it is told apart by listener, not
			// by position.
			cell0.setOnClickListener(new FirstTabClickListener(this));

			int index1 = 1;
			int color1 = changeColor(((StockItem) dapanList.get(index1)).getUpRange());
			LinearLayout cell1 = (LinearLayout) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan1"));
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			cell1.setLayoutParams(params1);
			TextView nameView1 = (TextView) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan1_name"));
			TextView changeView1 = (TextView) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan1_zhangdie"));
			TextView priceView1 = (TextView) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan1_newprice"));
			TextView rangeView1 = (TextView) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan1_upranger"));
			nameView1.setText(((StockItem) dapanList.get(index1)).getName());
			changeView1.setText(((StockItem) dapanList.get(index1)).getChange());
			priceView1.setText(((StockItem) dapanList.get(index1)).getNewPrice());
			rangeView1.setText(((StockItem) dapanList.get(index1)).getUpRange());
			changeView1.setTextColor(color1);
			priceView1.setTextColor(color1);
			rangeView1.setTextColor(color1);
			cell1.setOnClickListener(new SecondTabClickListener(this));

			int index2 = 2;
			int color2 = changeColor(((StockItem) dapanList.get(index2)).getUpRange());
			LinearLayout cell2 = (LinearLayout) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan2"));
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			cell2.setLayoutParams(params2);
			TextView nameView2 = (TextView) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan2_name"));
			TextView changeView2 = (TextView) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan2_zhangdie"));
			TextView priceView2 = (TextView) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan2_newprice"));
			TextView rangeView2 = (TextView) marketView.findViewById(AppUtil.getViewId(getContext(), "tzt_htscstyle_dapan2_upranger"));
			nameView2.setText(((StockItem) dapanList.get(index2)).getName());
			changeView2.setText(((StockItem) dapanList.get(index2)).getChange());
			priceView2.setText(((StockItem) dapanList.get(index2)).getNewPrice());
			rangeView2.setText(((StockItem) dapanList.get(index2)).getUpRange());
			changeView2.setTextColor(color2);
			priceView2.setTextColor(color2);
			rangeView2.setTextColor(color2);
			cell2.setOnClickListener(new ThirdTabClickListener(this));
		}
	}

	/**
	 * Ignored when the view has no tag or the code is empty; an unknown code also falls through
	 * every branch and nothing opens.
	 */
	@Override
	public void onStockClick(View view, String groupCode) {
		int index;
		Object value;
		if (view.getTag() != null && !AppUtil.isEmpty(groupCode)) {
			// Every branch stores the same six parameters in the same order, differing only in
			// menu action, sort flag, info string, title and the code passed to findRowIndex. The
			// rising-rank groups use sort "1" and the falling ones use "0".
			if (groupCode.equals("DP")) {
				value = "20192";
				AppUtil.putParam("PARAM_HQMENUACTION", (String) value);
				value = "1";
				AppUtil.putParam("PARAM_SORT", (String) value);
				value = hkIndexName;
				AppUtil.putParam("PARAM_INFOSTRING", (String) value);
				value = hkIndexName;
				AppUtil.putParam("PARAM_TITLE", (String) value);
				// The same formatted rows string is both searched for the selected index and
				// stored as the menu buttons.
				value = formatStockRows("6");
				index = findRowIndex((String) value, hkIndexName, "601");
				// The found row index is stored as text, for example 3 becomes "3".
				Integer selected = Integer.valueOf(index);
				AppUtil.putParam("PARAM_INFO_SELEETED", selected.toString());
				AppUtil.putParam("PARAM_HQMENUBUTTONS", (String) value);
				openPage(1505, true);
			} else if (groupCode.equals("ZB_DF")) {
				value = "20191";
				AppUtil.putParam("PARAM_HQMENUACTION", (String) value);
				value = "0";
				AppUtil.putParam("PARAM_SORT", (String) value);
				value = "2104";
				AppUtil.putParam("PARAM_INFOSTRING", (String) value);
				value = "香港主板";
				AppUtil.putParam("PARAM_TITLE", (String) value);
				value = formatStockRows("6");
				index = findRowIndex((String) value, "香港主板", "606");
				Integer selected = Integer.valueOf(index);
				AppUtil.putParam("PARAM_INFO_SELEETED", selected.toString());
				AppUtil.putParam("PARAM_HQMENUBUTTONS", (String) value);
				openPage(1505, true);
			} else if (groupCode.equals("ZB_ZF")) {
				value = "20191";
				AppUtil.putParam("PARAM_HQMENUACTION", (String) value);
				value = "1";
				AppUtil.putParam("PARAM_SORT", (String) value);
				value = "2104";
				AppUtil.putParam("PARAM_INFOSTRING", (String) value);
				value = "香港主板";
				AppUtil.putParam("PARAM_TITLE", (String) value);
				value = formatStockRows("6");
				Integer selected = Integer.valueOf(findRowIndex((String) value, "香港主板", "606"));
				AppUtil.putParam("PARAM_INFO_SELEETED", selected.toString());
				AppUtil.putParam("PARAM_HQMENUBUTTONS", (String) value);
				openPage(1505, true);
			} else if (groupCode.equals("ZF")) {
				value = "20191";
				AppUtil.putParam("PARAM_HQMENUACTION", (String) value);
				value = "1";
				AppUtil.putParam("PARAM_SORT", (String) value);
				value = "210A";
				AppUtil.putParam("PARAM_INFOSTRING", (String) value);
				value = "创业板";
				AppUtil.putParam("PARAM_TITLE", (String) value);
				value = formatStockRows("6");
				index = findRowIndex((String) value, "创业板", "607");
				Integer selected = Integer.valueOf(index);
				AppUtil.putParam("PARAM_INFO_SELEETED", selected.toString());
				AppUtil.putParam("PARAM_HQMENUBUTTONS", (String) value);
				openPage(1505, true);
			} else if (groupCode.equals("DF")) {
				value = "20191";
				AppUtil.putParam("PARAM_HQMENUACTION", (String) value);
				value = "0";
				AppUtil.putParam("PARAM_SORT", (String) value);
				value = "210A";
				AppUtil.putParam("PARAM_INFOSTRING", (String) value);
				value = "创业板";
				AppUtil.putParam("PARAM_TITLE", (String) value);
				value = formatStockRows("6");
				index = findRowIndex((String) value, "创业板", "607");
				Integer selected = Integer.valueOf(index);
				AppUtil.putParam("PARAM_INFO_SELEETED", selected.toString());
				AppUtil.putParam("PARAM_HQMENUBUTTONS", (String) value);
				openPage(1505, true);
			} else if (groupCode.equals("HC")) {
				value = "20192";
				AppUtil.putParam("PARAM_HQMENUACTION", (String) value);
				value = "1";
				AppUtil.putParam("PARAM_SORT", (String) value);
				value = redChipName;
				AppUtil.putParam("PARAM_INFOSTRING", (String) value);
				value = redChipName;
				AppUtil.putParam("PARAM_TITLE", (String) value);
				value = formatStockRows("6");
				index = findRowIndex((String) value, redChipName, "603");
				Integer selected = Integer.valueOf(index);
				AppUtil.putParam("PARAM_INFO_SELEETED", selected.toString());
				AppUtil.putParam("PARAM_HQMENUBUTTONS", (String) value);
				openPage(1505, true);
			} else if (groupCode.equals("LC")) {
				value = "20192";
				AppUtil.putParam("PARAM_HQMENUACTION", (String) value);
				value = "1";
				AppUtil.putParam("PARAM_SORT", (String) value);
				value = blueChipName;
				AppUtil.putParam("PARAM_INFOSTRING", (String) value);
				value = blueChipName;
				AppUtil.putParam("PARAM_TITLE", (String) value);
				value = formatStockRows("6");
				index = findRowIndex((String) value, blueChipName, "604");
				Integer selected = Integer.valueOf(index);
				AppUtil.putParam("PARAM_INFO_SELEETED", selected.toString());
				AppUtil.putParam("PARAM_HQMENUBUTTONS", (String) value);
				openPage(1505, true);
			}
		}
	}

	/**
	 * Routes a returned list into the field named by the packet tag. A tag that matches none of
	 * the seven codes is dropped, and a matched list replaces the old one rather than merging with
	 * it.
	 */
	@Override
	public void onDataLoaded(RequestPacket packet, List items) {
		if (packet.tag.equals("LC")) {
			lcList = items;
		} else if (packet.tag.equals("ZB_ZF")) {
			zbZfList = items;
		} else if (packet.tag.equals("ZB_DF")) {
			zbDfList = items;
		} else if (packet.tag.equals("DP")) {
			dapanList = items;
		} else if (packet.tag.equals("ZF")) {
			zfList = items;
		} else if (packet.tag.equals("DF")) {
			dfList = items;
		} else if (packet.tag.equals("HC")) {
			hcList = items;
		}
	}

	/**
	 * Asks for quotes on every stored index item at once. Each item is joined as type, a bar, code
	 * and a trailing comma, so two items give "t1|c1,t2|c2,". Failures while setting parameters
	 * are only logged.
	 */
	private byte[] buildIndexRequest(RequestPacket packet) {
		List items = loadItemsByKey("defaulganggustock");
		String grid = "";
		for (int i = 0; i < items.size(); i++) {
			grid = grid + ((StockItem) items.get(i)).getStockType() + "|" + ((StockItem) items.get(i)).getStockCode() + ",";
		}
		try {
			packet.clearParams();
			packet.setParam("StartPos", "0");
			// The count comes from the dapanList field, not from the local items list used to
			// build the grid.
			packet.setParam("MaxCount", new StringBuilder().append(dapanList.size()).toString());
			packet.setParam("Grid", grid);
			packet.setParam("StockIndex", "1");
			packet.setParam("DeviceType", "0");
			packet.setParam("AccountIndex", "9");
			packet.setParam("Direction", "0");
			packet.setParam("NewMarketNo", "1");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTraceOf(e));
		}
		return null;
	}

	/**
	 * Sets the shared static sort state in ChartConfig from the packet tag, then copies it into
	 * the packet. A tag outside the six branches keeps the stock code, direction and sort type
	 * left by the previous call, while the start position is still reset to 0.
	 */
	private byte[] buildSortRequest(RequestPacket packet) {
		String stockCodeKey = "StockCode";
		String deviceTypeKey = "DeviceType";
		String marketNoKey = "NewMarketNo";
		ChartConfig.sortPage = 0;
		ChartConfig.sortStartPos = 0;
		if (packet.tag.equals("LC")) {
			ChartConfig.sortStockCode = blueChipName;
			// Direction 1 goes with the rising-rank tags and 0 with the falling-rank tags; the
			// sort type is 0 for all six.
			ChartConfig.upDown = 1;
			ChartConfig.sortType = 0;
		} else if (packet.tag.equals("ZB_ZF")) {
			ChartConfig.sortStockCode = "2104";
			ChartConfig.upDown = 1;
			ChartConfig.sortType = 0;
		} else if (packet.tag.equals("ZB_DF")) {
			ChartConfig.sortStockCode = "2104";
			ChartConfig.upDown = 0;
			ChartConfig.sortType = 0;
		} else if (packet.tag.equals("ZF")) {
			ChartConfig.sortStockCode = "210A";
			ChartConfig.upDown = 1;
			ChartConfig.sortType = 0;
		} else if (packet.tag.equals("DF")) {
			ChartConfig.sortStockCode = "210A";
			ChartConfig.upDown = 0;
			ChartConfig.sortType = 0;
		} else if (packet.tag.equals("HC")) {
			ChartConfig.sortStockCode = "红筹股";
			ChartConfig.upDown = 1;
			ChartConfig.sortType = 0;
		}
		packet.clearParams();
		packet.setParam("StartPos", new StringBuilder().append(ChartConfig.sortStartPos).toString());
		// Ten rows per group, which matches the ten placeholder rows each ranked group starts with
		// in requestData.
		packet.setParam("MaxCount", new StringBuilder().append(10).toString());
		packet.setParam("AccountIndex", new StringBuilder().append(ChartConfig.sortType).toString());
		packet.setParam("Direction", new StringBuilder().append(ChartConfig.upDown).toString());
		packet.setParam(stockCodeKey, ChartConfig.sortStockCode);
		packet.setParam(deviceTypeKey, "");
		// Every action except 20197 adds the Lead parameter.
		if (packet.action != 20197) {
			packet.setParam("Lead", "1");
		}
		packet.setParam(marketNoKey, "1");
		LogUtil.log("m_nSortStartPos", new StringBuilder().append(ChartConfig.sortStartPos).toString());
		LogUtil.log("TableSort", "d.m_nSortType=" + ChartConfig.sortType);
		LogUtil.log("TableSort", "d.m_nUpDown=" + ChartConfig.upDown);
		return null;
	}

	/**
	 * Only action 60, the header grid request, takes the index path; every other action, including
	 * the 20191 and 20192 group requests, is built from its tag as a sort request.
	 */
	@Override
	public synchronized byte[] buildRequest(RequestPacket packet) {
		byte[] request;
		switch (packet.action) {
		case 60: {
			request = buildIndexRequest(packet);
			break;
		}
		default:
			request = buildSortRequest(packet);
			break;
		}

		return request;
	}

	@Override
	public synchronized void onResponse(RequestPacket packet) {
		switch (packet.action) {
		case 60:
			parseGridData(packet);
			break;
		case 20191:
		case 20192:
		case 20193:
		case 20194:
		case 20195:
		case 20196:
		case 20197:
		case 20198:
		case 20199: {
			parseDirection(packet);
			break;
		}
		default: {
			if (packet.action >= 20600 && packet.action <= 20699) {
				parseDirection(packet);
			} else {
				parseGridData(packet);
			}
			break;
		}
		}
		completeResponse(packet);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		requestAll(visible);
	}

	@Override
	public void onReset() {

	}

	@Override
	public void requestData(boolean forceRequest) {
		requestPending = true;
		if (groupTitles == null || groupTitles.length <= 0) {

			// The titles and groupedItems must keep the same order, because the adapter pairs
			// group n of one with group n of the other. The first group has an empty title and
			// shows the one-row header list.
			groupTitles = new String[][] { { "", dpCode }, { "主板涨幅榜", zbZfCode }, { "主板跌幅榜", zbDfCode },
					{ "创业板涨幅榜", zfCode }, { "创业板跌幅榜", dfCode }, { "红筹股", hcCode }, { "蓝筹股", lcCode } };
			headerList = createPlaceholderItems(1);
			// Ten placeholder rows per ranked group give the list its shape before any response
			// arrives.
			zfList = createPlaceholderItems(10);
			dfList = createPlaceholderItems(10);
			hcList = createPlaceholderItems(10);
			lcList = createPlaceholderItems(10);
			zbZfList = createPlaceholderItems(10);
			zbDfList = createPlaceholderItems(10);
			groupedItems = new List[] { headerList, zbZfList, zbDfList, zfList, dfList, hcList, lcList };
			initListView();
		}

		// The tag set on each packet is what onDataLoaded and buildSortRequest later switch on, so
		// each request must be tagged before it is sent.
		RequestPacket gridRequest = new RequestPacket(60, 0, this);
		gridRequest.tag = "DP";
		// Progress display is turned off for all seven requests.
		if (gridRequest != null) {
			gridRequest.showProgress = false;
			gridRequest.send();
		}

		RequestPacket zbZfRequest = new RequestPacket(20191, 0, this);
		zbZfRequest.tag = "ZB_ZF";
		if (zbZfRequest != null) {
			zbZfRequest.showProgress = false;
			zbZfRequest.send();
		}

		RequestPacket zbDfRequest = new RequestPacket(20191, 0, this);
		zbDfRequest.tag = "ZB_DF";
		if (zbDfRequest != null) {
			zbDfRequest.showProgress = false;
			zbDfRequest.send();
		}

		RequestPacket zfRequest = new RequestPacket(20191, 0, this);
		zfRequest.tag = "ZF";
		if (zfRequest != null) {
			zfRequest.showProgress = false;
			zfRequest.send();
		}

		RequestPacket dfRequest = new RequestPacket(20191, 0, this);
		dfRequest.tag = "DF";
		if (dfRequest != null) {
			dfRequest.showProgress = false;
			dfRequest.send();
		}

		RequestPacket hcRequest = new RequestPacket(20192, 0, this);
		hcRequest.tag = "HC";
		if (hcRequest != null) {
			hcRequest.showProgress = false;
			hcRequest.send();
		}

		RequestPacket lcRequest = new RequestPacket(20192, 0, this);
		lcRequest.tag = "LC";
		if (lcRequest != null) {
			lcRequest.showProgress = false;
			lcRequest.send();
		}
	}

	@Override
	public void onDataChanged(int position) {
		bindHeader();
		groupedItems = (new List[] { headerList, zbZfList, zbDfList, zfList, dfList, hcList, lcList });
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
		finishRefresh();
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void initListView() {
		removeAllViews();
		int headerHeight = 0;
		if (showHeader) {
			inflateHeader();
			bindHeader();
			headerHeight = groupHeight;
		}
		listView = new ExpandableListView(getContext());

		// the list is pulled up under the header by its own height
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getFormWidth(), getFormHeight()
				- (Dimens.scale(Dimens.bottomHeight) - headerHeight));
		int group = 0;
		int topOffset;
		if (showHeader) {
			topOffset = -groupHeight;
		} else {
			topOffset = 0;
		}
		params.setMargins(0, topOffset, 0, 0);
		listView.setLayoutParams(params);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setGroupIndicator(null);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(true);
		listView.setHorizontalScrollBarEnabled(true);

		// Listeners are given this view so that clicks and touch positions are handled here.
		listView.setOnChildClickListener(new ChildClickListener(this));
		listView.setOnGroupClickListener(new GroupClickListener(this));
		listView.setOnTouchListener(new TouchPositionListener(this));
		// Every group is expanded once at build time, using the adapter's group count, which is
		// seven after requestData.
		while (group < adapter.getGroupCount()) {
			listView.expandGroup(group);
			group++;
		}
		addView(listView);
	}
}
