/*
 * Stock search page made of a search bar above a pull-refresh result list. Typing flows through
 * SearchTextWatcher to onKeywordChanged and scheduleQuery. scheduleQuery answers from the local
 * stock-code cache when it has hits; otherwise it schedules RefreshTask2, whose request 32 is
 * filled by buildRequest and parsed into stockList by onResponse. stockList is the shared state:
 * parseStockList, scheduleQuery and fillStockList replace it, and fillStockList pushes it into the
 * adapter. Choosing a row copies its code, market and type into fields, which queryStock publishes
 * to FormBase before opening a quote page. The collect icon toggles self-stock membership and may
 * send request 55.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.tool.DragListView;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.QuoteListAdapter;

import java.util.LinkedList;
import java.util.Timer;
import java.util.Vector;

public class StockSearchPage extends BasePage {

	/**
	 * Last keyword accepted for searching. SearchTextWatcher skips text equal to it, and a blank
	 * value makes scheduleQuery show an empty result without asking the server.
	 */
	public String searchKeyword;
	/**
	 * Code, market text and type of the chosen row. They are set by onItemClick, selectStock and
	 * onStockCollectClick, and read by queryStock and by the request 55 builder.
	 */
	String stockCode;
	String market;
    private String stockType;
    
    /**
     * ListItem rows shown in the result list. The field is null after an online request error, and
     * then the next search goes straight to the server.
     */
    public LinkedList stockList;
    /**
     * Sent with request 55: 1 when the stock was a self stock before the toggle, 0 otherwise.
     */
    private int collectFlag;
    /** 输入框 */
    public tztEditText searchEdit;
    
	public StockSearchPage(Activity activity, View father, int pagetype, PageConfig pagecfg) {
		super(activity, father, pagecfg, pagetype, true);
		
		// Stored statically before initView, which builds the list adapter from
		// TradeConfig.pageType.
		TradeConfig.pageType = pagetype;
		toolbarItems = initToolbar(true, toolbarItems);
		if(AppState.config.clientType == 1300 || AppState.config.clientType == 3300){
			toolbarItems = adjustToolbar(toolbarItems);
		}
		
		/** 创建界面 */
		initView();
		
		// Sets the page title text and shows it in the title bar.
		initTitle();
	}  
	
	/**
	 * Static entry point for SearchTextWatcher, which cannot reach the private onKeywordChanged.
	 */
	static void notifyKeywordChanged(StockSearchPage page, tztEditText box, boolean force) {
		page.onKeywordChanged(box, force);
	}
	
    /**
     * searchKeyword is reset to empty first, so any non-empty word passes one of the two branches,
     * becomes the keyword and schedules a non-forced query. An empty box leaves the keyword empty
     * and queries nothing.
     */
    private void onKeywordChanged(tztEditText box, boolean force){
    	String word = box.getText().toString();
    	searchKeyword = "";
    	
    	if(word.length() > 0 && word.length() < 3){
    		searchKeyword = word;
    		
    		/** 清除自动补全 */
    		if(word.length() >= 6){
    			AppHelper.clearAutoComplete();
    		}
    		scheduleQuery(false);
    	}else if(word.length() >= 3 && !word.equals(searchKeyword)){
    		searchKeyword = word;
    		
    		/** 清除自动补全 */
    		if(word.length() >= 6){
    			AppHelper.clearAutoComplete();
    		}
    		scheduleQuery(false);
    	}
    }
    
    /**
     * Sets the search parameters: the keyword as StockCode, plus fixed Account and NewMarketNo
     * values. A failure is only logged, and the method returns null on every path.
     */
    private byte[] fillRequestParams(RequestPacket rp) {
    	    		
        try {
        	rp.clearParams();
			rp.putParam("StockCode", searchKeyword);
			rp.putParam("Account", "1");
			rp.putParam("NewMarketNo", "0");
        } catch (Exception e) {

            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }

        return null;
    }

    // 查询个股
    public void queryStock() {
    	    	
    	// Publishes the selection through FormBase statics, the app-wide parameter store and
    	// AppHelper's current stock, so the pages opened below find it there.
    	FormBase.currentCode = stockCode;
    	FormBase.currentMarket = market;
    	FormBase.currentType = AppUtil.toInt(stockType);
    	// the chart asks for the picked stock in its market, is titled by its name (the row's), and keeps its minutes under it (RequestCache)
    	FormBase.stockCode = stockCode;
    	FormBase.stockName = market;
    	FormBase.stockType = FormBase.marketNo = FormBase.currentType;
		
		AppUtil.setParam("PARAM_STOCKCODE", stockCode);
		
		AppHelper.setCurrentStock(new StockKey(FormBase.currentMarket, FormBase.currentCode, FormBase.currentType));
		
		String[][] param = new String[1][];
		// The single parameter row holds code, market and type, with the type as decimal text.
		param[0] = new String[]{FormBase.currentCode,FormBase.currentMarket,""+ FormBase.currentType};
		AppHelper.setStockParams(param);
    	
    	// A stored page-type parameter of 1946 sends the selection to page 1946 instead of the
    	// usual quote pages.
    	if(AppUtil.getParam("PARAM_PAGETYPE_WST", true).equals("1946")){
    		openPage(1946, true);
    		return;
    	}
    	
    	// Special stock types open page 1601; all others open page 1600.
    	if(AppHelper.isSpecialStockType(FormBase.currentType)){
    		openPage(1601, false);
    	}else{
			openPage(1600, false);
    	}
	}
    
	public void showSearchPage() {	
		setTitleBar(TradeConfig.title, "", "");
	}

	/**
	 * Returns a drawable id for the row's collect button: the remove icon for a current self
	 * stock, the add icon otherwise, and 0 for a null key.
	 */
	public int getCollectIcon(StockKey key){
		if(key == null )return 0;
   	 if(AppHelper.isSelfStock(key)){
   		 return AppUtil.getDrawableId(getContext(), "tzt_padquerydelstock");
   	 }else{
   		 return AppUtil.getDrawableId(getContext(), "tzt_padqueryaddstock");
   	 }
	}
	
	/**
	 * Makes the box focusable with a visible cursor and toggles the soft keyboard. It then binds
	 * the page's keyboard to the box and, when this page's form exists, also attaches that form's
	 * keyboard helper.
	 */
	public void focusSearchInput() {
        searchEdit.requestFocus();
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
        searchEdit.setCursorVisible(true);

        InputMethodManager ipm = (InputMethodManager)AppState.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(ipm != null){
        	ipm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        
        /** 弹出键盘 */
        searchEdit.bindKeyboard( this, searchEdit);
        if(!AppHelper.isFormEmpty(formKey)){
        	AppHelper.getForm(formKey).keyboardHelper.attach(searchEdit, this);
        }
	}
	
	@Override
	public void onPageEvent(int pageid, int type, String msg) {
		// The event arguments are ignored; any event refreshes the login state while logged in.
		if(AppState.loggedIn){
			AppHelper.refreshLoginState();
		}
	}
	
	public void onItemClick(View view, ListItem item, int pos) {
		// A null view is ignored. stockCode is cleared first, so an out-of-range position leaves
		// it empty. Without an item, the row comes from stockList by position and selectStock
		// fills market and type (pos -1 takes its first-row path). With an item, its fields are
		// used directly.
		if (view == null )return;

		stockCode = "";
		if (item == null) {
			if (stockList != null && pos >= 0 && pos < stockList.size()) {
				stockCode = ((ListItem) stockList.get(pos)).code;
			}
			selectStock(pos);
		} else {
			stockCode = item.code;
			market = item.market;
			stockType = item.type;
		}
		
		/** 清除自动补全 */
		AppHelper.clearAutoComplete();
		queryStock();
	}
	
	@Override
	public void onRequestError(String msg, int code, RequestPacket rp) {
		// Ends the loading state left by scheduleQuery. When online, the list is dropped and the
		// view refreshed. When offline, only a negative errorNo shows the message, and it also
		// opens this page's form if no form is showing.
		if (isQuerying) {
			setLoading(false, true, 100);
		}
		if (AppState.config.online) {
			stockList = null;
			try {
				refreshData(rp);
			} catch (Exception e) {

				e.printStackTrace();
			}

		} else {
			if(rp.errorNo < 0){
				showMessage(TradeConfig.pageType, "", msg, 3);
				
				if(!AppHelper.isFormShowing()){
					AppHelper.openForm(TradeConfig.pageType, null, null,
							AppHelper.getForm(formKey));
				}
			}
		}
	}
	
	@Override
	public byte[] buildRequest(RequestPacket rp) {
		byte []t = null;
		// Request 32 gets the search parameters. Request 55 gets a self-stock change built from
		// "code|type" and collectFlag, so code " 600 " with type "11" gives "600|11". Other ids
		// return null.
		switch (rp.functionId) {
    	case 32:
    		t = fillRequestParams(rp);
    		break;
    	case 55:
    		
        	t = AppHelper.buildSelfStockRequest(rp, stockCode.trim() + "|" + stockType, collectFlag, 0);    
    		
    		break;
    	default://不需要请求包 
    		
    	}
		return t;
	}

	/** 自选*/
	public void onStockCollectClick(View v, ListItem item, int pos){
		// Only views carrying a tag respond.
		if (v== null || v.getTag()== null)return;
		
		if(item != null){
   		 	stockCode = item.code;
   		 	market = item.market;
   		 	// The item's type is stored as the hexadecimal text of its integer value, while the
   		 	// other selection paths copy it unchanged.
   		 	stockType = Integer.toHexString(AppUtil.toInt(item.type));
   	 	}else{
   	 		selectStock(pos);
   	 	}
   	 	
   	 	/** 自选股列表为空时先加载 */
		if(AppUtil.isEmptyList(AppState.defaultSelfStockList)){
			AppHelper.loadSelfStocks();
		}
		
		// Only the third-column collect view toggles membership.
		if(v.getId() ==  AppUtil.getViewId(AppState.activity, "tzt_querystock_list_col3")){
			StockKey key = new StockKey(this.market,stockCode,this.stockType);
			// is records membership before the toggle. The icon is read after the toggle, so it
			// shows the new state.
			boolean is = AppHelper.isSelfStock(key);
            AppHelper.toggleSelfStock(is,key);
            
   			((ImageView)v).setImageResource(getCollectIcon(key));
            
   			/*** 发送修改自选股的请求包 */
   		 	if(AppHelper.isSelfStockSyncEnabled()){
   		 		// The change reaches the server only when self-stock sync is enabled. It is sent
   		 		// with forceReload set, and the answer goes to requestCallback.
   		 		collectFlag = is ? 1 : 0;
   		 		RequestPacket rp = new RequestPacket(55,
   		 				0, requestCallback);
   		 		if (rp != null) {
   		 			rp.forceReload = true;
   		 			rp.send();
   		 		}
   		 	}
		}
	}
	
	@Override
	public synchronized void onResponse(RequestPacket rp) {

		// Request 55 clears isQuerying and hands the answer to AppHelper. Request 32 parses the
		// list, publishes it as AppHelper.searchResults and falls through into default. So 32 and
		// every other id refresh the view and run initData, whose failure is only logged.
		switch (rp.functionId) {
		case 55://自选股添加修改删除
			isQuerying = false;
			AppHelper.handleSelfStockResponse(rp, this);
			break;
		case 32:
			parseStockList(rp);
			AppHelper.searchResults = stockList;
		default:
			refreshData(rp);
			
			try {
				initData();
			} catch (Exception e) {
				LogUtil.logInfo("", "initData Error");
				LogUtil.logError("error", LogUtil.getStackTrace(e));
			}
			break;
		}
    }
	
	/** 监听输入框变化 */
	@Override
	public void bindTextWatcher(tztEditText searchEdit) {
		// Each call adds another watcher; initView calls it once per box it builds.
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
	}
	
	@Override
	public void onRefreshChanged(boolean enabled) {
		super.onRefreshChanged(enabled);
		
		// The pull-to-refresh state is passed as isRefresh. It becomes RefreshTask2's force flag
		// and then the packet's forceReload.
		scheduleQuery(enabled);
	}
	
	
	@Override
	public void initTitle() {
		TradeConfig.title = "个股查询";
		showSearchPage();
	}	
	
	
	/**
	 * One timer per page. Each scheduleQuery adds another one-shot task, and RefreshTask2's pause
	 * check keeps a burst of keystrokes from each sending a request.
	 */
	private Timer refreshTimer = new Timer();
	@Override
	public void scheduleQuery(boolean isRefresh){
		isQuerying = true;
		// A blank keyword refreshes the view with an empty packet of id 0 and never contacts the
		// server.
		if(AppUtil.isBlank(searchKeyword)){
			try {
				refreshData(new RequestPacket(0,0,null));
			}catch (Exception e) {
			}
			return;
		}
		
		// With an existing list, up to 100 hits from AppHelper's stock-code cache replace it, or
		// the list is emptied when there is no cache. Any hits are shown at once. A null list or
		// no hits falls through to a server query after 500 ms.
		if(stockList != null){
			/** 检查是否在服务器的缓存数据中 自查询 */
			if(!AppUtil.isBlank(searchKeyword) && AppHelper.stockCodeCache != null){
				stockList = AppHelper.stockCodeCache.search( searchKeyword, 100);
				// the cache's rows get the collect icon and market name the server's rows get (parseStockList)
				for (Object row : stockList) {
					((ListItem) row).iconId = getCollectIcon(new StockKey(((ListItem) row).market, ((ListItem) row).code, ((ListItem) row).type));
					((ListItem) row).marketName = getMarketName(AppUtil.toInt(((ListItem) row).type));
				}
			}else{
				stockList.clear();
			}
			
			if(stockList != null && stockList.size() > 0){
				try {
					refreshData(new RequestPacket(0,0,null));
				}catch (Exception e) {
				}
				return;
			}
		}
		
		RefreshTask2 task = new RefreshTask2(this,isRefresh);
    	refreshTimer.schedule(task,500);
	}
	
	/** 解析查询结果: 代码与名称依次存放在BinData中 */
	protected String parseStockList(RequestPacket rp) {
		// Market types come from DeviceType, or from NewMarketNo when that is blank, as a
		// "|"-separated list with one entry per record.
		String marketNos = rp.response.getString("DeviceType");
		if(AppUtil.isBlank(marketNos)){
			marketNos = rp.response.getString("NewMarketNo");
		}
		String[] types;
		if(!AppUtil.isBlank(marketNos)){
			types = AppUtil.split(marketNos, "|");
		}else{
			types = null;
		}
		byte[] data = rp.response.getBytes("BinData");
		// Null BinData returns "" and leaves stockList untouched; an empty array gives an empty
		// list.
		if((data == null ? -1 : data.length) >= 0){
			String marketText = "";
			// One record per market type, none for an empty array. With no type list, a single
			// record is read and its type comes from the "stocktype" integer.
			int count = data.length == 0 ? 0 : (types == null ? 1 : types.length);
			stockList = new LinkedList<ListItem>();
			stockList.clear();
			int offset = 0;
			for (int i = 0; i < count; i++) {
				ListItem item = new ListItem();
				// Each record is a code and a market text, each ended by the separator that
				// RequestPacket.indexOfSeparator finds, and offset moves past the second
				// separator. Example: with types "1|2", count is 2, and the second record starts
				// just after the first record's market separator and gets type "2".
				int codeEnd = RequestPacket.indexOfSeparator(data, offset);
				String code = new String(data, offset, codeEnd - offset);
				int nameStart = codeEnd + 1;
				String[] fields = new String[3];
				fields[0] = code;
				item.code = code;
				int nameEnd = RequestPacket.indexOfSeparator(data, nameStart);
				marketText = new String(data, nameStart, nameEnd - nameStart).trim();
				offset = nameEnd + 1;
				fields[1] = marketText;
				item.market = marketText;
				fields[2] = types == null ? "" + rp.response.getInt("stocktype") : types[i];
				item.type = fields[2];
				// A blank type gets no collect icon.
				if(!AppUtil.isBlank(fields[2])){
					item.iconId = getCollectIcon(new StockKey(fields[1], fields[0], fields[2]));
				}
				item.height = AppHelper.getItemHeight();
				// Odd indexes get the even-row background, so the first row (index 0) gets the
				// odd-row one.
				if( i % 2 == 1){
					item.background = AppUtil.evenRowBackground;
				}else {
					item.background = AppUtil.oddRowBackground;
				}
				item.marketName = getMarketName(AppUtil.toInt(fields[2]));
				stockList.add(item);
			}
			// Returns the last record's market text.
			return marketText;
		}
		return "";
	}
	
	@Override
    public void fillStockList(int pagetype) {
    	// Makes sure a list exists. An empty list is replaced by a single not-found row when a
    	// keyword is set, or by rows from the self-stock column list when none is.
    	if(stockList == null ){
    		stockList = new LinkedList<ListItem>();
    		stockList.clear();
    	}
    	
    	/** 补全 */
    	if(stockList.size() <= 0){
    		if(searchKeyword != null && searchKeyword.length() > 0 ){
    			stockList = new LinkedList<ListItem>();
        		stockList.clear();
        		
        		ListItem item = new ListItem();
	   			// The not-found text sits in the code column with no icon.
	   			item.code = "股票代码不存在";
	   			item.market = "";
	   			item.type = "";
	   			item.iconId = 0;
	   			item.height = AppHelper.getItemHeight();
	   			stockList.add(item);
    			
    		}else{
    			//自选股
    			
        		/** 未加载过主框架 */
        		if(AppState.columnList == null){
        			// The main frame is loaded only when the column list was never created.
        			AppHelper.loadMainFrame();
        		}
        		
            	// An empty column list is seeded from the defaultselfstock setting. The setting is
            	// decoded, its commas become "|", it is split into records, and the first three
            	// fields of each non-null record become a StockKey.
            	if(AppUtil.isEmptyList(AppState.columnList) && AppUtil.isEmptyList( AppState.columnList)){
                    	String t = AppState.getSystemSettings().getString("defaultselfstock", 0);
                    	if(!AppUtil.isBlank(t)){
                    		t = AppUtil.decodeValue(t).replace(",", "|");
                            String code[] = RequestPacket.splitFields(t, 13);
                            String m[][] = RequestPacket.parseRecords(t, code);
                            
                            for (int i = 0; i < m.length; i++) {
                                if (m[i] != null) {
                                	AppState.columnList.add(new StockKey(m[i][0],m[i][1],m[i][2]));
                                }
                            }
                    	}
                    }
                
                /** 加载自选股 */
            	if(!AppUtil.isEmptyList(AppState.columnList) )
            	{
        	   		stockList = new LinkedList<ListItem>();
        	   		stockList.clear();
        	   		StockKey key = null;
        	   		for (int i = 0; i < AppState.columnList.size(); i++)
        			{
        				// Null keys are skipped but still advance i, so row striping follows list
        				// positions.
        				key = (StockKey) AppState.columnList.get(i);
        				if (key == null) { 
        					continue; }
        				ListItem item = new ListItem();
        				item.code = (AppUtil.isBlank(key.code) ? "" : key.code);// 代码
        				// The short name goes into the market column, and the key's market goes
        				// into type.
        				item.market = (AppUtil.isBlank(key.shortName) ? "" : key.shortName);// 简名
        				item.type = key.market + "";// 类型
        				
        				item.iconId = getCollectIcon(key);
        				item.height = AppHelper.getItemHeight(); 
                		
                		if( i % 2 == 1){
                			//偶数 蓝白
                			item.background = AppUtil.evenRowBackground;
                		}else {
                			//奇数 白兰
                			item.background = AppUtil.oddRowBackground;
                		}
        				
        				stockList.add(item); 
        	    	}
        		}
        	}
    	}
       if (stockList != null) {
           // The adapter is fetched from the list view again and given the current list before it
           // is notified.
           adapter = (QuoteListAdapter) listView.getAdapter();
           
           adapter.setItems(stockList);

           adapter.notifyDataSetChanged();
       }
	}
    
	public void selectStock(int pos){
        // Position -1 means go to quotes. With results and more than two characters typed, the
        // first row is chosen and queried; otherwise the keyword is run again and nothing opens.
        // Other positions copy the row only when they are in range.
        if(pos == -1){//去行情
        	if(stockList != null && stockList.size() > 0 && searchEdit.getText().toString().length() > 2){
        		if (stockList != null && 0 < stockList.size()) {
     				stockCode = ((ListItem) stockList.get(0)).code;
     	 			market = ((ListItem) stockList.get(0)).market;
     	 			stockType = ((ListItem) stockList.get(0)).type;
     	 			queryStock();
     			}
        		
        	}else{
        		onKeywordChanged(searchEdit, true);
                return;
        	}
        	return;
        }
        
        if (stockList != null && pos >= 0 && pos < stockList.size()) {
			stockCode = ((ListItem) stockList.get(pos)).code;
			market = ((ListItem) stockList.get(pos)).market;
			stockType = ((ListItem) stockList.get(pos)).type;
		}
	}
	
	public String getMarketName(int fromListMarket) {
		String name = "A股";
        // Tests run in this order and the first match wins, so a type that is both US and index is
        // labelled US stocks. Later labels are Hong Kong, bonds, funds, B shares, indices,
        // futures, forex and foreign markets. No match keeps the A-share label.
        if (AppHelper.isUsStock(fromListMarket) || AppHelper.isUsMarket(fromListMarket)) {
            name = "美股";
        } else if (AppHelper.isHkStock(fromListMarket)) {
            name = "港股";
        } else if (AppHelper.isBond(fromListMarket)) {
            name = "债券";
        } else if (AppHelper.isFund(fromListMarket)) {
            name = "基金";
        } else if (AppHelper.isBShare(fromListMarket)) {
            name = "B股";
        } else if (AppHelper.isIndex(fromListMarket)) {
            name = "指数";
        } else if (AppHelper.isFutures(fromListMarket)) {
            name = "期货";
        } else if (AppHelper.isForex(fromListMarket)) {
            name = "外汇";
        } else if (AppHelper.isForeignMarket(fromListMarket)) {
        	name = "外盘";
        }
        return name;
    }
	
	@Override
	public void initView() {
		/** 1.移除所有子view */
		removeAllViews();
		
		/** 布局Linear */
		LinearLayout view = new LinearLayout(getContext());
		// The bar spans the page width at the app's search-bar height.
		view.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), AppState.getSearchBarHeight()));
		view.setOrientation(LinearLayout.HORIZONTAL);
		
		view.setGravity(Gravity.CENTER);
		view.setPadding(padding, padding, padding, padding);
		
		/** 股票搜索 */
		if(TradeConfig.useSearchLayout){
			// The inflated layout supplies its own box and a button handled by
			// SearchButtonClickListener.
			LinearLayout searchview = (LinearLayout) LayoutInflater.from(
					getContext()).inflate(
					AppUtil.getLayoutId(getContext(), "tzt_gjsc_searchstock"), null);
			
			searchEdit = (tztEditText) searchview
					.findViewById(AppUtil.getViewId(getContext(),
							"tz_searchstock_edit"));
			
			// Input is capped at 8 characters in either layout.
			searchEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			searchEdit.setTextColor(AppUtil.searchTextColor); 
			
			TextView subbtn = (TextView) searchview.findViewById(AppUtil.getViewId(getContext(),
							"tz_searchstock_backup"));
			subbtn.setOnClickListener(new SearchButtonClickListener(this));
		
			view.addView(searchview);
		}else{
			// In the other layout, a label and an edit box share a one-line cell, and weight 1
			// gives the box the leftover width.
			view.setBackgroundResource(AppUtil.getDrawableId(AppState.activity,"tzt_tablegroupcelloneline"));
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(padding, 0, padding, 0);
			params.weight = 1;
			
			TextView t = createLabel("股票代码",-1, AppHelper.textSize, AppHelper.dipToPx(80), AppHelper.dipToPx(3));
			searchEdit = createEditText("代码或拼音",LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
			searchEdit.setPadding(padding, AppHelper.dipToPx(2), padding, 0);
			searchEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			searchEdit.setLayoutParams(params);
			searchEdit.setTextColor(Color.rgb(0x1a, 0x1a, 0x1a));
			// its dark words on a light box, as the choice buttons have them, the hint grey
			searchEdit.setBackgroundDrawable(AppUtil.buttonBackground);
			searchEdit.setHintTextColor(Color.GRAY);
			
			view.addView(t);
			view.addView(searchEdit);
		}
		
		addView(view);
		
		/** 2.编辑框 */
		focusSearchInput();
		bindTextWatcher(searchEdit);

		// The box is registered in the app-wide editTexts vector, which is created on first use.
		if (AppState.editTexts == null) {
			AppState.editTexts = new Vector();
		}
		AppState.editTexts.add(searchEdit);

		/** 3.搜索结果列表 */
		listView = new DragListView(getContext(), this,true);
		// The list fills the page height left below the search bar.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(getPageWidth(), getPageHeight() - AppState.getSearchBarHeight());
		
		params2.weight = 1;

		// A fresh empty list is handed to the new adapter.
		stockList = new LinkedList();
		adapter = new QuoteListAdapter(AppState.activity,
				listView, stockList, TradeConfig.pageType);
		listView.setAdapter(adapter);
		listView.setLayoutParams(params2);
        
        // Pull-to-refresh follows refreshFlag.
        listView.setPullRefreshEnabled(refreshFlag);
		listView.setVerticalFadingEdgeEnabled(false);
  	   
  	   addView(listView);
	}
	
	
	
}
