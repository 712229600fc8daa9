/*
 * Shows a board of index summaries, hot industries and up, down, turnover and amplitude ranking
 * lists in an expandable list, with header panels for three indexes and six industries.
 * requestData builds the group titles and placeholder lists once, builds the list view, then sends
 * six tagged RequestPackets on every call. For each packet, buildRequest fills its fields: action
 * 60 takes the grid path and every other action the sort path, which writes the shared static
 * ChartConfig fields first. onResponse parses the reply by action, onDataLoaded stores each list
 * in the field that matches the packet tag, and onDataChanged redraws the panels and the adapter.
 * Clicks only set AppUtil parameters and then call openMenu.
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

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;

import java.util.List;

// 港股-板块列表形式(Tong)
public class HkStockBoardView extends HkStockListForm {
	/**
	 * The base constructor takes cfg before tabId, the reverse of this constructor's own parameter
	 * order.
	 */
	public HkStockBoardView(Context context, View view, int tabId,PageConfig cfg) {
		super(context, view, cfg, tabId);
		setBackgroundColor(AppUtil.backgroundColor);
	}

	//--------------------//
	// 大盘指数	  //
	//--------------------//
	public final String indexTitle = "大盘指数";
	/**
	 * Used as the tag on the action 60 request and as the code of the first group; onDataLoaded
	 * matches replies carrying this tag to indexList.
	 */
	public final String indexCode = "DP";		// 大盘指数
	/**
	 * Reassigned by inflateIndexView (stored items), by requestData (three placeholders) and by
	 * onDataLoaded. updateIndexView reads entries 0 to 2, so it must hold at least three items
	 * once the layout exists.
	 */
	public List indexList = null;

	//--------------------//
	// 热门行业    //
	//--------------------//
	public final String hotIndustryCode = "RM";		// 热门行业
	/**
	 * updateIndustryView reads entries 0 to 5, so this needs six items; the sort request asks for
	 * exactly six rows for this tag.
	 */
	public List hotIndustryList = null;

	//-------------------//
	// 涨幅榜    //
	//-------------------//
	public final String upRankCode = "ZF";	// 涨幅榜
	/**
	 * Starts as ten placeholders, matching the ten rows that fillSortRequest asks for on this tag.
	 */
	public List upRankList = null;

	//-------------------//
	// 跌幅榜    //
	//-------------------//
	public final String downRankCode = "DF";	// 跌幅榜
	/**
	 * Same request as the up list except that the sort direction is 0 instead of 1.
	 */
	public List downRankList = null;

	//-------------------//
	// 换手榜    //
	//-------------------//
	public final String turnoverRankCode = "HSL";	// 换手榜
	/**
	 * Filled from a request using sort type 6, direction 1, over indexStockCodes.
	 */
	public List turnoverRankList = null;

	//-------------------//
	// 振幅榜    //
	//-------------------//
	public final String amplitudeRankCode = "ZhenFu";	// 振幅榜
	/**
	 * Filled from a request using sort type 1, direction 1, over indexStockCodes.
	 */
	public List amplitudeRankList = null;

	//-------------------//
	// 资金流向    //
	//-------------------//
	public final String capitalFlowCode = "ZJLX";	// 资金流向
	/**
	 * Set only by onDataLoaded and never placed in groupedItems, so the expandable list never
	 * shows it.
	 */
	public List capitalFlowList = null;

	//-------------------//
	// 大盘列表    //
	//-------------------//
	public final String indexListCode = "DPList";	// 大盘列表
	/**
	 * Like capitalFlowList, this is stored by onDataLoaded but is not one of the displayed groups.
	 */
	public List indexListData = null;

	/**
	 * Comma-separated code list sent as StockCode for the up, down, turnover and amplitude
	 * requests, and passed as PARAM_INFOSTRING when those groups are clicked.
	 */
	public final String indexStockCodes = "1101,1201,1206,120B";

	/**
	 * Sent as StockCode for the hot industry request; onStockClick writes the same value as a
	 * literal.
	 */
	public final String indexRankStockCodes = "4661";

	int selectedIndex2 = 0;

	LinearLayout indexLayout;
	LinearLayout industryLayout;

	/**
	 * indexSummaryList and indexDetailList hold one placeholder each and make up groups 0 and 1 of
	 * groupedItems; onDataLoaded never replaces them.
	 */
	public List indexSummaryList = null;
	public List indexDetailList = null;

	/**
	 * Sent as StockCode for the capital flow request and as PARAM_INFOSTRING when that group is
	 * clicked.
	 */
	public final String industryInfoCode = "1101,1201,1206,120B,110C,120C";

	//-----------//
	// 初始化设置 //
	//-----------//
	public ExpandableListAdapter adapter = new StockListAdapter(this);
	/**
	 * Converted by Dimens.toPixels when the object is created.
	 */
	public final int headerHeight = Dimens.toPixels(80);
	public final int groupHeaderHeight = Dimens.toPixels(100);
	/**
	 * When true, initListView inflates and fills the header panels and shifts the list up by
	 * groupHeight.
	 */
	public boolean indexVisible = true;

	//-------------------------//
	//  将参数以包的形式发送   //
	//-------------------------//
	
	@Override
	public synchronized byte[] buildRequest(RequestPacket packet) {
		// Both fill methods return null, so this always returns null and the request travels only
		// in the fields written into the packet. This method and onResponse are synchronized on
		// the view, so building and parsing never overlap.
		byte[] buffer = null;
		// Action 60 is the index grid request from requestData; all ranking actions go to the sort
		// path, which picks its settings from packet.tag.
		switch (packet.action) {
			case 60: // 指数
				buffer = fillGridRequest(packet);
				break;
			default:// 其它
				buffer = fillSortRequest(packet);
				break;
		}
		return buffer;
	}

	@Override
	public synchronized void onResponse(RequestPacket packet) {
		// Listed actions and any action from 20600 to 20699 go to parseDirection; everything else,
		// including 60, goes to parseGridData. Example: 20650 goes to parseDirection, while 20700
		// falls through to parseGridData.
		switch (packet.action) {
			case 60:
				parseGridData(packet);
				break;
			case 20196:  // 行业
			case 20191: // 涨幅, 跌幅, 换手, 振幅
			case 20192:
			case 20193:
			case 20194:
			case 20195:
			case 20197:
			case 20198:  // 大盘列表
			case 20199:
				parseDirection(packet);
				break;
			default:
				if ( packet.action >= 20600 && packet.action <=20699) {
					parseDirection(packet);
				} else {
					parseGridData(packet);
				}
				break;
		}
		// Runs after every parse, whichever branch handled the action.
		afterRequest(packet);
	}

	/**
	 * Builds the Grid value as "code|market," for each stored item, keeping the trailing comma.
	 * For example, two items A and B in market 1 give "A|1,B|1,".
	 */
	private byte[] fillGridRequest(RequestPacket packet) {
		List<StockItem> stocks = loadItemsByKey("defaulthushenstock");
		String gridStocks = "";
		for (int i = 0; i < stocks.size(); i++) {
			gridStocks += stocks.get(i).getCode() + "|"
						+ stocks.get(i).getMarketId() + ",";
		}
		// If indexList is null, the size call throws inside this try. The exception is logged and
		// the packet is left holding only the fields written before it.
		try {
			packet.reset();
			packet.put("StartPos", "0"); // 开始位置
			// MaxCount follows the current length of indexList, not the number of grid entries
			// built above.
			packet.put("MaxCount", indexList.size() + ""); // 最大请求条数
			packet.put("Grid", gridStocks); // 股票代码以及市场代码字串
			packet.put("StockIndex", "1");
			packet.put("DeviceType", "0");

			packet.put("AccountIndex", "9");
			packet.put("Direction", "0");
			packet.put("NewMarketNo", "1");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}
	
	/**
	 * Writes the static ChartConfig fields and then copies them into the packet, so code elsewhere
	 * that reads ChartConfig sees the settings of the last sort request built here. Start
	 * positions are reset to 0 on every call.
	 */
	private byte[] fillSortRequest(RequestPacket packet) {
		ChartConfig.lastStartPos = 0;
		ChartConfig.startPos = 0;
		int nMaxCount = 10;
		// Matched in this order against the packet tag. A tag that matches no branch keeps the
		// stock codes and sort settings from the previous call, with a row count of 10, and a null
		// tag throws here.
		if ( packet.tag.equals(capitalFlowCode)) {
			ChartConfig.stockCodes = industryInfoCode;
			ChartConfig.sortDirection = 1;
			ChartConfig.sortType = 41;
		} else if ( packet.tag.equals(indexListCode) ) {
			ChartConfig.stockCodes = "INFOSTRING_" + indexListCode;
			ChartConfig.sortDirection = 1;
			ChartConfig.sortType = 7;
		} else if ( packet.tag.equals(amplitudeRankCode) ) {
			ChartConfig.stockCodes = indexStockCodes;
			ChartConfig.sortDirection = 1;
			ChartConfig.sortType = 1; // 振幅
		} else if ( packet.tag.equals(indexCode)) {
			ChartConfig.stockCodes = "";
			ChartConfig.sortDirection = 1;
			ChartConfig.sortType = 7;
		} else if ( packet.tag.equals(hotIndustryCode)) {
			// Six rows, one for each industry panel filled by updateIndustryView.
			nMaxCount = 6;
			ChartConfig.stockCodes = indexRankStockCodes;
			ChartConfig.sortDirection = 1;
			ChartConfig.sortType = 0; 
		} else if ( packet.tag.equals(upRankCode)) {
			ChartConfig.stockCodes = indexStockCodes;
			ChartConfig.sortDirection = 1;
			ChartConfig.sortType = 0;
		} else if ( packet.tag.equals(downRankCode)) {
			ChartConfig.stockCodes = indexStockCodes;
			ChartConfig.sortDirection = 0;
			ChartConfig.sortType = 0;
		} else if (packet.tag.equals(turnoverRankCode)) {
			ChartConfig.stockCodes = indexStockCodes;
			ChartConfig.sortDirection = 1;
			ChartConfig.sortType = 6;
		}
		packet.reset();
		packet.put("StartPos", ChartConfig.startPos + "");
		packet.put("MaxCount", nMaxCount + "");
		packet.put("AccountIndex", ChartConfig.sortType + "");
		packet.put("Direction", ChartConfig.sortDirection + "");
		packet.put("StockCode", ChartConfig.stockCodes);
		packet.put("DeviceType", "");
		// The Lead field is left out only for action 20197.
		if ( packet.action != 20197) {
			packet.put("Lead", "1");				
		}
		packet.put("NewMarketNo", "1");
		LogUtil.log("m_nSortStartPos", ChartConfig.startPos + "");
		LogUtil.log("TableSort", "d.m_nSortType=" + (int) ChartConfig.sortType);
		LogUtil.log("TableSort", "d.m_nUpDown=" + ChartConfig.sortDirection);
		return null;
	}

	//--------------------------//
	//  初始化 并包含 引用指数   //
	//--------------------------//
	
	public void updateIndexView() {
		// Does nothing until both the list and the inflated layout exist, so inflateIndexView must
		// run first. Fills three panels from entries 0 to 2. A list with fewer than three items
		// throws IndexOutOfBoundsException.
		if ( this.indexList != null) {
			if ( this.indexLayout != null) {
				// 涨跌幅
				int color = changeColor(((StockItem) indexList.get(0)).getChangeValue());
				// Integer division: a 1000 px panel gives three 333 px columns and leaves 1 px
				// unused.
				int width = getPanelWidth() / 3;
				LinearLayout child0 = (LinearLayout)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan0"));
				child0.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT));
				TextView child0Name = (TextView)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan0_name"));
				// The view id ending in zhangdie shows getChangeRate, while the one ending in
				// upranger shows getChangeValue.
				TextView chlid0Change = (TextView)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan0_zhangdie"));
				TextView child0Price = (TextView)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan0_newprice"));
				TextView child0UpRange = (TextView)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan0_upranger"));
				child0Name.setText(((StockItem) indexList.get(0)).getName());
				chlid0Change.setText(((StockItem) indexList.get(0)).getChangeRate());
				child0Price.setText(((StockItem) indexList.get(0)).getPrice());
				child0UpRange.setText(((StockItem) indexList.get(0)).getChangeValue());
				chlid0Change.setTextColor(color);
				child0Price.setTextColor(color);
				child0UpRange.setTextColor(color);
				// New listeners are created on every refresh, replacing the ones set before.
				OnClickListener onClickListener = new PageZeroClickListener(this);
				child0.setOnClickListener(onClickListener );
				
				
				
				LinearLayout child1 = (LinearLayout)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan1"));
				child1.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT));
				TextView child1Name = (TextView)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan1_name"));
				TextView chlid1Change = (TextView)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan1_zhangdie"));
				TextView child1Price = (TextView)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan1_newprice"));
				TextView child1UpRange = (TextView)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan1_upranger"));
				// The colour is recomputed for each item, so each panel is coloured by its own
				// change value.
				color = changeColor(((StockItem) indexList.get(1)).getChangeValue());
				child1Name.setText(((StockItem) indexList.get(1)).getName());
				chlid1Change.setText(((StockItem) indexList.get(1)).getChangeRate());
				child1Price.setText(((StockItem) indexList.get(1)).getPrice());
				child1UpRange.setText(((StockItem) indexList.get(1)).getChangeValue());
				chlid1Change.setTextColor(color);
				child1Price.setTextColor(color);
				child1UpRange.setTextColor(color);
				child1.setOnClickListener(new PageOneClickListener(this));

				
				LinearLayout child2 = (LinearLayout)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan2"));
				child2.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT));
				TextView child2Name = (TextView)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan2_name"));
				TextView chlid2Change = (TextView)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan2_zhangdie"));
				TextView child2Price = (TextView)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan2_newprice"));
				TextView child2UpRange = (TextView)this.indexLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_dapan2_upranger"));
				color = changeColor(((StockItem) indexList.get(2)).getChangeValue());
				child2Name.setText(((StockItem) indexList.get(2)).getName());
				chlid2Change.setText(((StockItem) indexList.get(2)).getChangeRate());
				child2Price.setText(((StockItem) indexList.get(2)).getPrice());
				child2UpRange.setText(((StockItem) indexList.get(2)).getChangeValue());
				chlid2Change.setTextColor(color);
				child2Price.setTextColor(color);
				child2UpRange.setTextColor(color);
				// The third panel gets RefreshClickListener instead of a page listener like the
				// first two.
				child2.setOnClickListener(new RefreshClickListener(this));
			} 
		}
	}

	/**
	 * Replaces indexList with the items stored under the same key that fillGridRequest reads. The
	 * layout is inflated with no parent and is not attached to any view here.
	 */
	public void inflateIndexView() {
		this.indexList = this.loadItemsByKey("defaulthushenstock");
		this.indexLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
								AppUtil.getLayoutId(getContext(), "tzt_htscstyle_dapan"), null);
	}

	/**
	 * Inflated with no parent; this method does not add it to any view.
	 */
	public void inflateIndustryView() {
		this.industryLayout = (LinearLayout)LayoutInflater.from(getContext()).inflate(
			AppUtil.getLayoutId(getContext(), "tzt_htscstyle_remenhangye"), null);
	}

	/**
	 * Needs both the list and the inflated industry layout. Fills six panels from entries 0 to 5,
	 * so fewer than six items throws. Each panel shows only a name and a change value, and only
	 * the value is coloured.
	 */
	public void updateIndustryView() {
		if ( this.hotIndustryList != null) {
			if ( this.industryLayout != null) {
				int color = changeColor(((StockItem) hotIndustryList.get(0)).getChangeValue());
				LinearLayout child0 = (LinearLayout)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye0"));
				// Each of the six panels is given a third of the panel width.
				child0.setLayoutParams(new LinearLayout.LayoutParams(this.getPanelWidth() / 3, LinearLayout.LayoutParams.FILL_PARENT));
				TextView child0Name = (TextView)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye0_name"));
				TextView child0UpRange = (TextView)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye0_upranger"));
				child0Name.setText(((StockItem) hotIndustryList.get(0)).getName());
				child0UpRange.setText(((StockItem) hotIndustryList.get(0)).getChangeValue());
				child0UpRange.setTextColor(color);
				// Each panel index has its own listener class, Tab Zero to Tab Five, paired in
				// order with entries 0 to 5.
				child0.setOnClickListener(new TabZeroClickListener(this));

				
				LinearLayout child1 = (LinearLayout)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye1"));
				child1.setLayoutParams(new LinearLayout.LayoutParams(this.getPanelWidth() / 3, LinearLayout.LayoutParams.FILL_PARENT));
				TextView child1Name = (TextView)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye1_name"));
				TextView child1UpRange = (TextView)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye1_upranger"));
				color = changeColor(((StockItem) hotIndustryList.get(1)).getChangeValue());
				child1Name.setText(((StockItem) hotIndustryList.get(1)).getName());
				child1UpRange.setText(((StockItem) hotIndustryList.get(1)).getChangeValue());
				child1UpRange.setTextColor(color);
				child1.setOnClickListener(new TabOneClickListener(this));

				LinearLayout child2 = (LinearLayout)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye2"));
				child2.setLayoutParams(new LinearLayout.LayoutParams(this.getPanelWidth() / 3, LinearLayout.LayoutParams.FILL_PARENT));
				TextView child2Name = (TextView)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye2_name"));
				TextView child2UpRange = (TextView)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye2_upranger"));
				color = changeColor(((StockItem) hotIndustryList.get(2)).getChangeValue());
				child2Name.setText(((StockItem) hotIndustryList.get(2)).getName());
				child2UpRange.setText(((StockItem) hotIndustryList.get(2)).getChangeValue());
				child2UpRange.setTextColor(color);
				child2.setOnClickListener(new TabTwoClickListener(this));

				LinearLayout child3 = (LinearLayout)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye3"));
				child3.setLayoutParams(new LinearLayout.LayoutParams(this.getPanelWidth() / 3, LinearLayout.LayoutParams.FILL_PARENT));
				TextView child3Name = (TextView)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye3_name"));
				TextView child3UpRange = (TextView)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye3_upranger"));
				color = changeColor(((StockItem) hotIndustryList.get(3)).getChangeValue());
				child3Name.setText(((StockItem) hotIndustryList.get(3)).getName());
				child3UpRange.setText(((StockItem) hotIndustryList.get(3)).getChangeValue());
				child3UpRange.setTextColor(color);
				child3.setOnClickListener(new TabThreeClickListener(this));

				LinearLayout child4 = (LinearLayout)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye4"));
				child4.setLayoutParams(new LinearLayout.LayoutParams(this.getPanelWidth() / 3, LinearLayout.LayoutParams.FILL_PARENT));
				TextView child4Name = (TextView)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye4_name"));
				TextView child4UpRange = (TextView)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye4_upranger"));
				color = changeColor(((StockItem) hotIndustryList.get(4)).getChangeValue());
				child4Name.setText(((StockItem) hotIndustryList.get(4)).getName());
				child4UpRange.setText(((StockItem) hotIndustryList.get(4)).getChangeValue());
				child4UpRange.setTextColor(color);
				child4.setOnClickListener(new TabFourClickListener(this));

				LinearLayout child5 = (LinearLayout)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye5"));
				child5.setLayoutParams(new LinearLayout.LayoutParams(this.getPanelWidth() / 3, LinearLayout.LayoutParams.FILL_PARENT));
				TextView child5Name = (TextView)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye5_name"));
				TextView child5UpRange = (TextView)this.industryLayout.findViewById(AppUtil.getViewId(this.getContext(), "tzt_htscstyle_remenhangye5_upranger"));
				color = changeColor(((StockItem) hotIndustryList.get(5)).getChangeValue());
				child5Name.setText(((StockItem) hotIndustryList.get(5)).getName());
				child5UpRange.setText(((StockItem) hotIndustryList.get(5)).getChangeValue());
				child5UpRange.setTextColor(color);
				child5.setOnClickListener(new TabFiveClickListener(this));
			}
		}
	}
	
	/** Opens the list of a hot industry tab (openStockDetail2 under the tabs' name). */
	public void showIndustryTab(List dataList, int index) {
		openStockDetail2(dataList, index);
	}

	/**
	 * Puts the item's name and code into the parameters and opens menu 1505. The menu action
	 * depends on the inherited selectedIndex: when AppState.isSpecialCode2 accepts it, the action
	 * is 10 + selectedIndex (selectedIndex 3 gives "13"); otherwise it is "20199". index must be a
	 * valid position in dataList.
	 */
	public void openStockDetail2(List dataList, int index) {
		AppUtil.setParam("PARAM_TITLE", 
			((StockItem) dataList.get(index)).getName());
		if ( AppState.isSpecialCode2(this.selectedIndex))
			AppUtil.setParam("PARAM_HQMENUACTION", (10+selectedIndex)+"");
		else
			AppUtil.setParam("PARAM_HQMENUACTION", "20199");
		AppUtil.setParam("PARAM_INFOSTRING", ((StockItem) dataList.get(index)).getCode());
		openMenu(1505, true);
	}

	@Override
	public void onStockClick(View view, String stockCode) {
		// Acts only when the view has a tag and the code is not empty. Codes that match no branch
		// below, such as indexCode, do nothing.
		if (view.getTag() != null && !AppUtil.isEmpty(stockCode)) {
			if (stockCode.equals(hotIndustryCode)) {
				// 行业
				AppUtil.setParam("PARAM_HQMENUACTION", "20196"); // 菜单号
				// The same value as indexRankStockCodes, written as a literal.
				AppUtil.setParam("PARAM_INFOSTRING", "4661");
				AppUtil.setParam("PARAM_SORT", "1");
				AppUtil.setParam("PARAM_TITLE", "行业");
				
				// The button string is built once and used both to find the preselected row and as
				// PARAM_HQMENUBUTTONS, so the selection index points into the same rows the menu
				// receives.
				String itemsInfo2 = formatStockRows("4");
				AppUtil.setParam("PARAM_INFO_SELEETED"
					, findRowIndex(itemsInfo2,"行业","413")+"");
					
				AppUtil.setParam("PARAM_HQMENUBUTTONS", itemsInfo2);
				openMenu(1208, true);
				
			} else if (stockCode.equals(upRankCode)) {
				AppUtil.setParam("PARAM_HQMENUACTION", "20191"); // 菜单号
				AppUtil.setParam("PARAM_SORT", "1");
				AppUtil.setParam("PARAM_INFOSTRING", indexStockCodes);
				AppUtil.setParam("PARAM_TITLE", "沪深A股");
				
				String itemsInfo2 = formatStockRows("3");
				AppUtil.setParam("PARAM_INFO_SELEETED"
					, findRowIndex(itemsInfo2,"沪深A股","302")+"");
					
				AppUtil.setParam("PARAM_HQMENUBUTTONS", itemsInfo2);
				openMenu(1505, true);
				
			} else if (stockCode.equals(downRankCode)) {
				AppUtil.setParam("PARAM_HQMENUACTION", "20191"); // 菜单号
				AppUtil.setParam("PARAM_SORT", "0");
				AppUtil.setParam("PARAM_INFOSTRING", indexStockCodes);
				AppUtil.setParam("PARAM_TITLE", "沪深A股");
				
				String itemsInfo2 = formatStockRows("3");
				AppUtil.setParam("PARAM_INFO_SELEETED"
					, findRowIndex(itemsInfo2,"沪深A股","302")+"");
					
				AppUtil.setParam("PARAM_HQMENUBUTTONS", itemsInfo2);
				openMenu(1505, true);
			} else if (stockCode.equals(turnoverRankCode)) {
				AppUtil.setParam("PARAM_HQMENUACTION", "20191"); // 菜单号
				AppUtil.setParam("PARAM_SORT", "130000");
				AppUtil.setParam("PARAM_INFOSTRING", indexStockCodes);
				AppUtil.setParam("PARAM_TITLE", "沪深A股");
				
				String itemsInfo2 = formatStockRows("3");
				AppUtil.setParam("PARAM_INFO_SELEETED"
					, findRowIndex(itemsInfo2,"沪深A股","302")+"");
					
				AppUtil.setParam("PARAM_HQMENUBUTTONS", itemsInfo2);
				openMenu(1505, true);
				
			} else if (stockCode.equals(amplitudeRankCode)) {
				// 振幅榜
				AppUtil.setParam("PARAM_HQMENUACTION", "20620"); // 菜单号
				// This branch uses action 20620, which lies in the 20600 to 20699 range that
				// onResponse sends to parseDirection.
				AppUtil.setParam("PARAM_SORT", "20001");
				AppUtil.setParam("PARAM_INFOSTRING", indexStockCodes);
				AppUtil.setParam("PARAM_TITLE", "沪深A股");
				
				String itemsInfo2 = formatStockRows("13");
				AppUtil.setParam("PARAM_INFO_SELEETED"
					, findRowIndex(itemsInfo2,"沪深A股","1352")+"");
					
				AppUtil.setParam("PARAM_HQMENUBUTTONS", itemsInfo2);
				openMenu(1505, true);
				
			} else if (stockCode.equals(capitalFlowCode)) {
				// 资金流向
				AppUtil.setParam("PARAM_HQMENUACTION", "20620"); // 菜单号
				AppUtil.setParam("PARAM_SORT", "83");
				AppUtil.setParam("PARAM_INFOSTRING", industryInfoCode);
				AppUtil.setParam("PARAM_TITLE", "资金流向");
				
				String itemsInfo2 = formatStockRows("13");
				AppUtil.setParam("PARAM_INFO_SELEETED"
					, findRowIndex(itemsInfo2,"沪深A股","1352")+"");
					
				AppUtil.setParam("PARAM_HQMENUBUTTONS", itemsInfo2);
				// Unlike the ranking branches, which open menu 1505, capital flow opens menu 1189.
				openMenu(1189, true);
				
			} else if (stockCode.equals(indexListCode)) {
				// 大盘列表
				AppUtil.setParam("PARAM_HQMENUACTION", "20198"); // 菜单号
				// The index list branch sends empty info and button strings and a fixed selected
				// row of 0 instead of building button rows.
				AppUtil.setParam("PARAM_SORT", "15");
				AppUtil.setParam("PARAM_INFOSTRING", "");
				AppUtil.setParam("PARAM_HQMENUBUTTONS", "");
				AppUtil.setParam("PARAM_TITLE", "大盘指数");
				AppUtil.setParam("PARAM_INFO_SELEETED", 0+"");
				
				openMenu(1505, true);
			}
		}
	}

	@Override
	public void onDataLoaded(RequestPacket packet, List dataList) {
		// Stores the list by reference in the field that matches the packet tag; an unknown tag is
		// dropped. Nothing is redrawn here: new lists reach the screen only when onDataChanged
		// rebuilds groupedItems.
		if (packet.tag.equals(this.capitalFlowCode)) {
				capitalFlowList = dataList;
		} else if ( packet.tag.equals(this.indexListCode)) {
				indexListData = dataList;
		} else if (packet.tag.equals(this.amplitudeRankCode)) {
				amplitudeRankList = dataList;
		} else if (packet.tag.equals(this.indexCode)) {
				indexList = dataList;
		} else if (packet.tag.equals(this.hotIndustryCode)) {
				hotIndustryList = dataList;
		} else if (packet.tag.equals(this.upRankCode)) {
				upRankList = dataList;
		} else if (packet.tag.equals(this.downRankCode)) {
				downRankList = dataList;
		} else if (packet.tag.equals(this.turnoverRankCode)) {
				turnoverRankList = dataList;
		}
	}
	
	@Override
	public void onVisibilityChanged(boolean isVisible) {
		// After the base class handles the change, requests are started or stopped through
		// requestAll with the same flag.
		super.onVisibilityChanged(isVisible);
		requestAll(isVisible);
	}

	@Override
	public void onReset() {
	}
	
	@Override
	public void requestData(boolean updateImmediately) {
		// The group setup below runs only while groupTitles is null or empty, so titles,
		// placeholders and the list view are built on the first call only. The six requests are
		// sent on every call.
		dataLoaded = true;
		if ( groupTitles == null || groupTitles.length <= 0 ) {
			groupTitles = new String[][] {{indexTitle, indexCode}
				, {"热门行业", hotIndustryCode}
				,{"涨幅榜", upRankCode}
				,{"跌幅榜", downRankCode}
				,{"换手榜", turnoverRankCode}
				,{"振幅榜", amplitudeRankCode}
			};
			// Placeholder counts match what the readers index: 3 for updateIndexView, 6 for
			// updateIndustryView and 10 for each ranking request.
			indexList = createPlaceholderItems(3);
			indexSummaryList = createPlaceholderItems(1);
			hotIndustryList = createPlaceholderItems(6);
			indexDetailList = createPlaceholderItems(1);
			upRankList = createPlaceholderItems(10);
			downRankList = createPlaceholderItems(10);
			turnoverRankList = createPlaceholderItems(10);
			amplitudeRankList = createPlaceholderItems(10);

			// groupedItems is matched to groupTitles by position. The first two groups show the
			// single-item summary and detail lists, not indexList or hotIndustryList, which feed
			// the header panels.
			groupedItems = new List[] { indexSummaryList, indexDetailList , upRankList, downRankList, turnoverRankList, amplitudeRankList };
			initListView();
		}
		// The index request is the only one with action 60, so buildRequest sends it down the grid
		// path.
		RequestPacket mRequestPacket = new RequestPacket(60,
				0, this);
		mRequestPacket.tag = this.indexCode;
		if (mRequestPacket != null) {
			mRequestPacket.showProgress = false;
			mRequestPacket.send(); 
		}

		mRequestPacket = new RequestPacket(20196,
				0, this);
		mRequestPacket.tag = this.hotIndustryCode;
		if (mRequestPacket != null) {
			mRequestPacket.showProgress = false;
			mRequestPacket.send(); 
		}
		
		// The four ranking requests share action 20191 and differ only in tag, which
		// fillSortRequest uses to choose the sort type, direction and codes.
		mRequestPacket = new RequestPacket(20191,
				0, this);
		mRequestPacket.tag = this.upRankCode;
		if (mRequestPacket != null) {
			mRequestPacket.showProgress = false;
			mRequestPacket.send(); 
		}
		
		mRequestPacket = new RequestPacket(20191,
				0, this);
		mRequestPacket.tag = this.downRankCode;
		if (mRequestPacket != null) {
			mRequestPacket.showProgress = false;
			mRequestPacket.send(); 
		}
		
		mRequestPacket = new RequestPacket(20191,
				0, this);
		mRequestPacket.tag = this.turnoverRankCode;
		if (mRequestPacket != null) {
			mRequestPacket.showProgress = false;
			mRequestPacket.send(); 
		}
		
		mRequestPacket = new RequestPacket(20191,
				0, this);
		mRequestPacket.tag = this.amplitudeRankCode;
		if (mRequestPacket != null) {
			mRequestPacket.showProgress = false;
			mRequestPacket.send(); 
		}
	}

	@Override
	public void onDataChanged(int tabIndex) {
		// tabIndex is not used. The header panels are redrawn first, then the group array is
		// rebuilt so that lists swapped in by onDataLoaded replace the references the adapter
		// held, and only then is the adapter notified.
		updateIndexView();
		updateIndustryView();
		groupedItems = new List[] { indexSummaryList, indexDetailList , upRankList, downRankList, turnoverRankList, amplitudeRankList };
		((BaseExpandableListAdapter)adapter).notifyDataSetChanged();
		refreshViews();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void initListView() {
		// A new ExpandableListView is created on each call; in this class initListView is called
		// only from the one-time setup in requestData.
		if ( indexVisible) {
			// 初始化主指数
			inflateIndexView();
			updateIndexView();	
			inflateIndustryView();
			updateIndustryView();
		}
		listView = new ExpandableListView(getContext());
		// When the index panels are shown, the height is available height minus (toolbar pixels
		// minus groupHeight), and the top margin is -groupHeight. Example: 1500 available, toolbar
		// 120 px, groupHeight 100 gives a height of 1480 and a margin of -100. When hidden, the
		// height is 1380 and the margin is 0.
		LinearLayout.LayoutParams lpExpand = new LinearLayout.LayoutParams(
			this.getPanelWidth(), this.getAvailableHeight()-(Dimens.toPixels(Dimens.TOOLBAR_HEIGHT) - (!indexVisible ? 0:this.groupHeight)) );
		int scrollHeight = -(!indexVisible ? 0:this.groupHeight);
		lpExpand.setMargins(0,scrollHeight,0,0); 
		listView.setLayoutParams(lpExpand);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setGroupIndicator(null);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(true);
		listView.setHorizontalScrollBarEnabled(true);

		listView.setOnChildClickListener(new ChildClickListener3(this));
		listView.setOnGroupClickListener(new GroupClickListener3(this));
		listView.setOnTouchListener(new TouchPositionListener3(this));
		
		// Every group is expanded at build time, so each group's rows show without a tap.
		for (int j = 0; j < ((ExpandableListAdapter) adapter).getGroupCount(); j++) {
			listView.expandGroup(j);
		}
		// Only the list view is added here; the header layouts inflated above are not added by
		// this method.
		addView(listView);
	}
}
