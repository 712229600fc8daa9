package com.zalravel.android.simple.config.qlsc2uiphone;

import android.content.Context;
import android.view.View;

import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.hkstocktong.MarketCategoryView;

import java.util.List;

/**
 * 期货页面配置。
 *
 * <p>枚举了国内期货和全球市场两个标签及对应的数据源键，
 * 通过 {@link MarketCategoryView} 的分类机制管理期货行情展示。</p>
 */
public class FuturesPage extends MarketCategoryView{

	/**
	 * 构造函数。
	 *
	 * @param context     Android 上下文
	 * @param viewManager 父视图管理器
	 * @param showType    页面类型标识
	 * @param pageConfig  页面配置对象
	 */
	public FuturesPage(Context context,View viewManager,int showType,PageConfig pageConfig) {
		// The constructor adds nothing beyond super; the groups and lists are set in initData.
		super(context,viewManager,showType,pageConfig);

	}

	/** 初始化标签和行情列表键，国内期货(ChinaFuture)对应类型"7"，全球市场(OutFuture)对应类型"9"。 */
	@Override
	public void initData() {
		//组名的数组（[0][1]前一位为显示名，后一位为对应的映射到服务中的数组名）
		groupTitles = new String[][]{
			{ "国内期货", "ChinaFuture" },
			{ "全球市场", "OutFuture" },
		};
		
		// groupedItems must keep the same order as groupTitles: ChinaFuture first, OutFuture second.
		chinaFutureItems = loadCategoryItems("7");
		overseasFutureItems = loadCategoryItems("9");
		
		
		//+++要加入到listData数组中去
		groupedItems = new List[]{
				chinaFutureItems,
				overseasFutureItems,
		};
	}
}
