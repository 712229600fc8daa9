package com.zalravel.android.simple.config.qlsc2uiphone;

import android.content.Context;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.hkstocktong.HkStockBoardView;

import java.util.List;

/**
 * 市场排行列表页面配置。
 *
 * <p>枚举了涨幅榜/跌幅榜/换手榜/大盘指数等标签及对应的数据服务名，
 * 通过 {@code requestData} 请求各榜单和指数列表的行情数据。</p>
 */
public class MarketRankListPage extends HkStockBoardView{

	/**
	 * 构造函数。
	 *
	 * @param context     Android 上下文
	 * @param viewManager 父视图管理器
	 * @param showType    页面类型标识
	 * @param pageConfig  页面配置对象
	 */
	public MarketRankListPage(Context context,View viewManager,int showType,PageConfig pageConfig) {
		super(context,viewManager,showType,pageConfig);
		// Set right after super, before the groups and lists are assigned.
		this.indexVisible = false;
		// 组名的数组（[0][1]前一位为显示名，后一位为对应的映射到服务中的数组名）
		groupTitles = new String[][] { { "涨幅榜", "ZF" }, { "跌幅榜", "DF" }, { "换手榜", "HSL" }, { "大盘指数", "DPList" }, };
				
		// Each ranking list gets ten rows. Their order in groupedItems must follow groupTitles: ZF, DF,
		// HSL, DPList.
		upRankList = createList(10); // 涨幅榜
		downRankList = createList(10); // 跌幅榜
		turnoverRankList = createList(10); // 换手榜

		
		indexListData = createList(10);
		capitalFlowList = createList(10);


		// +++要加入到listData数组中去
		groupedItems = new List[] { upRankList, downRankList, turnoverRankList, indexListData, };

		initListView();
	}

	/**
	 * 重写父类请求方法，发送涨幅榜、跌幅榜、换手榜及大盘指数列表的请求包。
	 *
	 * @param showLoadingPro 是否显示加载进度条
	 */
	@Override
	public void requestData(boolean showLoadingPro) {
		// Four packets are sent, one per group, each with its groupKey from the second column of
		// groupTitles.
		requesting = true;

		// zhangfu
		RequestPacket indexItemRequestPacket = new RequestPacket(20191, 0, this);
		indexItemRequestPacket.tag = "ZF";
		if (indexItemRequestPacket != null) {
			indexItemRequestPacket.showProgress = false;
			indexItemRequestPacket.send();
		}

		// diefu
		RequestPacket indexItemRequestPacket2 = new RequestPacket(20191, 0, this);
		indexItemRequestPacket2.tag = "DF";
		if (indexItemRequestPacket2 != null) {
			indexItemRequestPacket2.showProgress = false;
			indexItemRequestPacket2.send();
		}
		// huanshou
		RequestPacket indexItemRequestPacket3 = new RequestPacket(20191, 0, this);
		indexItemRequestPacket3.tag = "HSL";
		if (indexItemRequestPacket3 != null) {
			indexItemRequestPacket3.showProgress = false;
			indexItemRequestPacket3.send();
		}
		// indexlist
		RequestPacket indexItemRequestPacket5 = new RequestPacket(20198, 0, this);
		// The index list uses request type 20198; the three rankings use 20191.
		indexItemRequestPacket5.tag = "DPList";
		if (indexItemRequestPacket5 != null) {
			indexItemRequestPacket5.showProgress = false;
			indexItemRequestPacket5.send();
		}

	}

	/**
	 * 数据变化回调，刷新列表显示。
	 *
	 * @param dataType 数据类型标识
	 */
	@Override
	public void onDataChanged(int dataType) {
		// 要加入到listData数组中去
		groupedItems = new List[] { upRankList, downRankList, turnoverRankList, indexListData, };

		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();

		// groupedItems is rebuilt in the same four-group order before the adapter is notified.
		refreshList();
	}

}
