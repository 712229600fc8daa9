package com.zalravel.android.simple.config.qlsc2uiphone;

import android.content.Context;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.hkstocktong.MarketOverviewView;

import java.util.List;

/**
 * 市场概况页面配置。
 *
 * <p>枚举了大盘及主板涨跌幅榜的板块标签及对应的数据服务名，
 * 通过 {@code requestData} 请求各板块的行情数据。</p>
 */
public class MarketRankPage extends MarketOverviewView{

	/**
	 * 构造函数。
	 *
	 * @param context     Android 上下文
	 * @param viewManager 父视图管理器
	 * @param showType    页面类型标识
	 * @param pageConfig  页面配置对象
	 */
	public MarketRankPage(Context context,View viewManager,int showType,PageConfig pageConfig) {
		// Each groupTitles row pairs a display label with the key used as groupKey in requestData.
		// The first label is empty.
		super(context,viewManager,showType,pageConfig);
		//组名的数组（[0][1]前一位为显示名，后一位为对应的映射到服务中的数组名）
		groupTitles = new String[][]{
			{ "", "DP" },
			{ "主板涨幅榜", "ZB_ZF" },
            { "主板跌幅榜", "ZB_DF" },
		};
		
		// Lists are created in groupTitles order: one header row for DP, then ten rows each for
		// ZB_ZF and ZB_DF.
		headerList  = createList(1);
		zbZfList = createList(10);   //主板涨幅榜
		zbDfList = createList(10);    //主板跌幅榜
	
		
		//+++要加入到listData数组中去
		groupedItems = new List[]{
			    headerList,
				zbZfList,
                zbDfList,
		};

		// Called last, after groupTitles and groupedItems are both assigned.
		initListView();
	}

	/**
	 * 重写父类请求方法，发送市场概况和主板涨跌幅榜的请求包。
	 *
	 * @param showLoadingPro 是否显示加载进度条
	 */
	@Override
	public void requestData(boolean showLoadingPro) {
		// Three independent packets are sent. DP uses request type 60; both board lists use 20191
		// and differ only by groupKey. Every groupKey matches a second column in groupTitles.
		requesting = true;

		// 市场概况指数

		RequestPacket indexItemRequestPacket = new RequestPacket(60, 0, this);
		indexItemRequestPacket.tag = "DP";
		if (indexItemRequestPacket != null) {
			indexItemRequestPacket.showProgress = false;
			indexItemRequestPacket.send();
		}
		// zhangfu
		RequestPacket indexItemRequestPacket2 = new RequestPacket(20191, 0, this);
		indexItemRequestPacket2.tag = "ZB_ZF";
		if (indexItemRequestPacket2 != null) {
			indexItemRequestPacket2.showProgress = false;
			indexItemRequestPacket2.send();
		}
		//diefu
		RequestPacket indexItemRequestPacket3 = new RequestPacket(20191, 0, this);
		indexItemRequestPacket3.tag = "ZB_DF";
		if (indexItemRequestPacket3 != null) {
			indexItemRequestPacket3.showProgress = false;
			indexItemRequestPacket3.send();
		}
	}

	/**
	 * 数据变化回调，刷新列表显示。
	 *
	 * @param dataType 数据类型标识
	 */
	@Override
	public void onDataChanged(int dataType) {
		// The header is bound first, then groupedItems is rebuilt from the same three lists in
		// groupTitles order.
		bindHeader();

		//+++要加入到listData数组中去
		groupedItems = new List[]{
			    headerList,
				zbZfList,
                zbDfList,
		};
		((BaseExpandableListAdapter)adapter).notifyDataSetChanged();
		
		refreshList();
	}

}
