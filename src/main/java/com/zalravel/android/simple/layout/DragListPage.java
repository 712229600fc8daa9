/*
 * Shows a draggable list of quote categories and opens the list page for the chosen one. The
 * constructor reads the title, info string and stock code from AppUtil params, sets the title, and
 * then creates the DragListView. Unless cached data loads, requestData sends a request whose
 * parameters come from buildRequest. onResponse parses the returned Grid into ListItems, appends
 * them to items and calls updateView, and updateList binds items to a QuoteListAdapter.
 * onItemClick copies every item's code into appData.currentHsList and opens page 1513 with the
 * chosen code.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.tool.DragListView;
import com.zalravel.android.simple.tool.QuoteListAdapter;

import java.util.ArrayList;
import java.util.List;

//报价分类浏览页面
public class DragListPage extends BasePage
{
    /**
     * Backing list for the adapter. onResponse appends to it, and onItemClick reads type codes
     * from it by position.
     */
    private DragListView dragListView;         //可拖动列表
    /**
     * These are sent as StartPos and MaxCount in every request, and nothing here changes them.
     */
    private int startPos = 1;
    private int maxCount = 100;
    private String hsString = "";
    private List items = new ArrayList();      //列表数据
	/**
	 * When empty, requestData takes FormBase.stockCode; a nonempty value that differs from it
	 * makes requestData reload the page instead.
	 */
	private String stockCode;                  //当前显示代码
        

    /* 功能: 报价分类浏览页构造函数: 基本数据初始化; 获取分类菜单信息
     * 参数: context=页面容器; pageId=页面ID; config=页面数据;
     * 返回: 无
     * */
    public DragListPage(Activity context, View layout, int pageId, PageConfig config)
    {
        super(context, layout, config, pageId, true);
        pageState.pageId = pageId;

        //2.定义工具条按钮
   	    toolbarItems = initToolbar(true, toolbarItems);

        //3.获取页面标题名称
   	    pageState.title = AppUtil.getParam("PARAM_TITLE", true);
   	    // The ■ marker is stripped here, while onResponse prefixes it to each item's text.
   	    pageState.title = pageState.title.replace("■", "");
   	    hsString = AppUtil.getParam("PARAM_INFOSTRING", true);
   	    stockCode = AppUtil.getParam("PARAM_STOCKCODE", true);

   	    // Runs after the title param is read, because initTitle falls back to a default only when
   	    // the title is empty.
   	    initTitle();
   	   
        //4.初始化控件
        initControls();
    }


    /* 功能: 设置标题栏文字: 去掉标题中的序号前缀和■符号
     * 参数: 无
     * 返回: 无
     * */
    public void refreshTitle()
    {
    	int splitIndex;
        // These three page ids take their title from text 1 of the page data for requestCode
        // instead of the stored title.
        if (pageState.pageId == 1021 || pageState.pageId == 1511 || pageState.pageId == 1528)
        {
        	setTitle(appData.getPageData(requestCode).getText(1),
                          "", "");
        }
        else
        {
	        // Drops a numeric prefix before the first dot: for "3.Stocks" the index is 1 and "3"
	        // is all digits, so the title becomes "Stocks", while "A.B" is kept.
	        splitIndex = pageState.title.indexOf(".");
	        if (splitIndex > 0 && AppUtil.isDigits(pageState.title.substring(0, splitIndex)))
	        {
	        	pageState.title = pageState.title.substring(splitIndex + 1, pageState.title.length());
	        }
	
	        // Keeps only the text after the first ■, so "x■Name" becomes "Name".
	        splitIndex = pageState.title.indexOf("■");
	        if (splitIndex >= 0)
	        {
	        	pageState.title = pageState.title.substring(splitIndex + 1, pageState.title.length());
	        }
	
	        //正在获取xx类行情数据
	        setTitle(pageState.title + pageState.titleSuffix, "", "");
        }
    }


    /* 功能: 选中分类项后进入对应的列表页面
     * 参数: ai_goods=当前选择的分类项
     * 返回: 无
     * */
    @Override
    public void onItemClick(ListItem ai_goods)
    {
        if (ai_goods != null)
        {
            // index is the row's position within the response that built it, and it is used below
            // to pick the code from currentHsList.
            int typeCode = ai_goods.index;             //请求的类别
            appData.currentTitle = ai_goods.text1;
            if (AppState.config.phoneLayout)
            {
                AppUtil.setParam("PARAM_TITLE", appData.currentTitle);
            }

            //收集当前所有分类代码
            ArrayList tmpTypeCode = new ArrayList();
            tmpTypeCode.clear();
            for (int i = 0; i < items.size(); i++)
            {
            	tmpTypeCode.add(((ListItem) items.get(i)).code);
            }
            // currentHsList gets every item's code in list order.
            appData.currentHsList = tmpTypeCode;

            //设置参数
            AppUtil.setParam("PARAM_MENU_PAGETYPE", "1021");
            AppUtil.setParam("PARAM_INFO_SELEETED", typeCode + "");

            //进入下一页(列表显示界面)
            pageState.hsString = (String) appData.currentHsList.get(typeCode);
            openPage(1513, pageState.hsString, true);
        }
    }


    /* 功能: 设置分类页面的数据请求参数
     * 参数: packet=请求数据包
     * 返回: 参数设置正确的请求数据包
     * */
    @Override
    public byte[] buildRequest(RequestPacket packet)
    {
        //清除旧包数据
        packet.clearParams();

        // Params were cleared just before, so nothing from an earlier request is resent; Title and
        // Volume are fixed values.
        packet.setParam("StartPos", startPos + "");
        packet.setParam("StockCode", stockCode); //当前显示股票
        packet.setParam("Title", "1");
        packet.setParam("Volume", "100");
        packet.setParam("MaxCount", maxCount + "");
        packet.setParam("HsString", hsString);
        packet.setParam("iphoneKey", appData.getPhoneKey());

        // The base class turns the filled packet into the request bytes.
        return super.buildRequest(packet);
    }


    /* 功能: 获取服务器返回数据(分类列表)
     * 参数: packet=返回包数据
     * 返回: 无
     * */
    @SuppressWarnings("unchecked")
    @Override
	public synchronized void onResponse(RequestPacket packet)
    {
        //判断返回包的错误代码
        if (packet.response.getInt("ErrorNo", -1) < 0)                   //错误代码
        {
            // A missing ErrorNo reads as -1 and is treated as an error too; the server message is
            // shown and no rows are added.
            showMessage(941, "",
                    packet.response.getString("ErrorMessage", ""), 3);
        }
        else        //判断返回包中数据(行情数据)
        {
            String msgData = packet.response.getValue("Grid");                   //行情数据
            // An absent or empty Grid leaves items unchanged and skips updateView.
            if (msgData != null && msgData.length() > 0)
            {
                // 把返回数据按行拆分成字符串数组
                ArrayList parsedMsgList = new ArrayList();
                parsedMsgList.clear();
                // Each CRLF-separated line is one category row.
                AppUtil.split(msgData, "\r\n", parsedMsgList);

                // 获取最新单元格数据
                if (parsedMsgList.size() > 0)
                {
                    for (int i = 0; i < parsedMsgList.size(); i++)
                    {
                        //计算宽度
                        int width = getPageWidth();
                        ListItem ai_goods1 = new ListItem();
                        // Fields are separated by |: field 0 is the code, field 1 the name and
                        // field 4 the info text, so each row needs at least five fields.
                        String[] goodsData = AppUtil.split((String) parsedMsgList.get(i), "|");
                        // A leading tag ending in "] " is split off: for "[A] Name" startTag is 2,
                        // the tag becomes "[A]" and the name "Name", skipping both the bracket and
                        // the space.
                        int startTag = goodsData[1].indexOf("] ");
                        if (startTag >= 0)
                        {
                        	ai_goods1.tag = goodsData[1].substring(0, startTag + 1);
                        	goodsData[1] = goodsData[1].substring(startTag + 1 + 1, goodsData[1].length());
                        }

                        ai_goods1.text1 = "■" + goodsData[1];                         //菜单列表名称
                        ai_goods1.width1 = width + 20;                
                        ai_goods1.textSize1 = appData.textSize;
                        ai_goods1.selectedColor = AppUtil.defaultSelectedColor;
                        ai_goods1.color1 = AppUtil.defaultColor;
                        // Numbering restarts at 0 for each response, and onItemClick uses this
                        // number as a position into currentHsList.
                        ai_goods1.index = i;                                   //当前在数组中的元素下标(参数)
                        ai_goods1.code = goodsData[0];                           //请求数据类型的编码
                        ai_goods1.info = goodsData[4];                           //提示信息
                        ai_goods1.targetId = "1022";                  //分类代码对应的对象ID
                        // Rows are appended, so a later response adds to the earlier rows instead
                        // of replacing them.
                        items.add(ai_goods1);
                    }

                    //更新页面显示
                    updateView(packet);
                }
            }
        }
    }


    /* 功能: 设置页面标题
     * 参数: 无
     * 返回: 无
     * */
    @Override
    public void initTitle()
    {
        if (pageState.title == null || pageState.title.equals(""))
        {
        	pageState.title = "标题列表";
        }

        //获取页面标题名称
        refreshTitle();
    }
    
    /* 功能: 无缓存数据时请求分类列表; 当前股票代码变化时重新加载页面
     * 参数: state=请求标志;
     * 返回: 无
     * */
    @Override
    public void requestData(boolean state)
    {
        // A request is sent only when nothing was loaded from cache and this is not a refresh
        // call.
        if (!appData.loadFromCache(pageState.pageId, state, appData.getPageData(requestCode))
                && !state)
        {
             // A page with no stock code of its own adopts the current one from FormBase, which
             // makes the next test true.
             if (AppUtil.isEmpty(stockCode))
             {
                 stockCode = FormBase.stockCode;
             }
             if (AppUtil.isEmpty(stockCode) || stockCode.equals(FormBase.stockCode))
             {
                 // The request is marked as in flight before packet type 82 is sent with this page
                 // as its handler.
                 requestPending = true;
                 RequestPacket packet = new RequestPacket(82, 0, this);
            	if (packet != null)
                {
                	packet.isRefresh = state;
                	packet.send();
                }
            }
            else
            {
                // The shared stock code differs from this page's, so the page takes the new code
                // and reloads instead of sending a request.
                stockCode = FormBase.stockCode;
                reloadPage();
            }
        }
    }


    /* 功能：将分类列表数据显示在界面上
    * 参数：无
    * 返回：无
    * */
    @SuppressWarnings("unchecked")
	@Override
    public void updateList(int direct)
    {
       //分类列表中加入对应的数据, 如果对应的分类列表不存在, 初始化自定义列表
       if(items == null)
       {
            items = new ArrayList();
            items.clear();
       }

       // A null adapter means this is the first binding; an adapter of any other type is left
       // alone.
       ListAdapter listAdapter = dragListView.getAdapter();      //ListView的Adapter
       if (listAdapter == null)
       {
           //首次进入时使用
           QuoteListAdapter adapter = new QuoteListAdapter(
                                                   getContext(),
                                                   dragListView,
                                                   items,
                                                   pageState.pageId);
           // The adapter gets the same items list, so later appends show up after
           // notifyDataSetChanged.
           adapter.setItems(items);
           dragListView.setAdapter(adapter);
       }
       else if (listAdapter instanceof QuoteListAdapter)
       {
           //再次进入时使用
           QuoteListAdapter adapter = ((QuoteListAdapter) listAdapter);
           adapter.setItems(items);
           adapter.notifyDataSetChanged();
       }
    }




    /* 功能: 初始化页面控件: 可拖动列表;
     * 参数: 无
     * 返回: 无
     * */
    @Override
    public void initControls()
    {
    	//清空页面
        removeAllViews();

         //可拖动列表
         dragListView = new DragListView(getContext(), this, true);
         // The list fills the page's full width and height.
         dragListView.setLayoutParams(new LinearLayout.LayoutParams(
                                                getPageWidth(), getPageHeight()));

         addView(dragListView);
    }


}
