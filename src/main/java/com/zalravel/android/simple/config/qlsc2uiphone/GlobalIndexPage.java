package com.zalravel.android.simple.config.qlsc2uiphone;

import android.content.Context;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.hkstocktong.IndexPanel;

import java.util.List;

/**
 * 全球指数页面配置。
 *
 * <p>枚举了全球指数的板块标签及对应的数据服务名，
 * 通过 {@code requestData} 请求行情数据。</p>
 */
public class GlobalIndexPage extends IndexPanel{

	/**
	 * 构造函数。
	 *
	 * @param context     Android 上下文
	 * @param viewManager 父视图管理器
	 * @param showType    页面类型标识
	 * @param pageConfig  页面配置对象
	 */
	public GlobalIndexPage(Context context,View viewManager,int showType,PageConfig pageConfig) {
		super(context,viewManager,showType,pageConfig);
		//组名的数组（[0][1]前一位为显示名，后一位为对应的映射到服务中的数组名）
		groupTitles = new String[][]{
			{ "全球指数", "Index" },
		};

		// Ten rows for the single Index group; groupedItems holds only this list.
		indexItems   = createList(10);     //全球指数
		
		//+++要加入到listData数组中去
		groupedItems = new List[]{
				indexItems,
		};

		initListView();
	}

	/**
	 * 重写父类请求方法，发送全球指数的请求包。
	 *
	 * @param showLoadingPro 是否显示加载进度条
	 */
	@Override
	public void requestData(boolean showLoadingPro) {
		// One packet is sent, and its groupKey Index must match the only groupTitles row.
		requesting = true;

		// 市场指数

		RequestPacket indexItemRequestPacket = new RequestPacket(20191, 0, this);
		indexItemRequestPacket.tag = "Index";
		if (indexItemRequestPacket != null) {
			indexItemRequestPacket.showProgress = false;
			indexItemRequestPacket.send();
		}
		
	}

	/**
	 * 数据变化回调，刷新列表显示。
	 *
	 * @param dataType 数据类型标识
	 */
	@Override
	public void onDataChanged(int dataType) {

		//+++要加入到listData数组中去
		groupedItems = new List[]{
				indexItems,
		};
		((BaseExpandableListAdapter)adapter).notifyDataSetChanged();
		
		// groupedItems is rebuilt from the same list before the adapter is notified and the list
		// refreshed.
		refreshList();
	}


}
