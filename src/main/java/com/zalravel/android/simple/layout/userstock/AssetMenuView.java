/*
 * Builds a vertical page of tappable sections above a container that hosts an EntrustCancelPage
 * table; the margin-switch section appears only when appHelper.marginState is nonzero. buildLayout
 * runs from the constructor. It creates the sections, attaches one shared AssetMenuClickListener
 * and loads the table for action 2107. The listener later calls loadTable, createMenuItem,
 * startAction and showMessage, and flips marginMode. The table container is created once and
 * reused, so each reload replaces its content rather than adding another container.
 */
package com.zalravel.android.simple.layout.userstock;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtils;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.ui.EntrustCancelPage;

/**
 * 资产菜单页面
 * 包含三个选项：查看个人资产、银证转账、切换至融资融券账户（融资融券用户可见）
 * 选项下方显示交易数据表格
 */
public class AssetMenuView extends BasePage{
	/**
	 * These are package-private so AssetMenuClickListener can match a clicked view by identity;
	 * marginSwitchSection stays null when appHelper.marginState is 0.
	 */
	LinearLayout personalAssetsSection;
	LinearLayout marginSwitchSection;
	LinearLayout silverTransferSection;
	private LinearLayout tableContainer;  // 底部表格容器
	/**
	 * Field initializers run after the BasePage constructor, so appHelper is usable here; this one
	 * pixel height sizes every section and is subtracted when sizing the table.
	 */
	private int sectionHeight = appHelper.dipToPx(51);  // 每个section的高度
	boolean marginMode = false;  // 是否处于融资融券账户模式

	/**
	 * A single listener instance serves every section and tells them apart by view identity.
	 */
	private View.OnClickListener sectionClickListener = new AssetMenuClickListener(this);

	public AssetMenuView(Activity activity, View rootView, int packageId,
			PageConfig config) {
		super(activity, rootView, config, packageId, false);
		hqConfig.pageId = packageId;
		buildLayout();
	}

	/** 创建一个分隔线 */
	private View createDivider() {
		TextView divider = new TextView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getPageWidth(),
				appHelper.dipToPx(2));
		divider.setLayoutParams(lp);
		divider.setBackgroundColor(Color.rgb(93, 93, 93));
		return divider;
	}

	/** 创建section左侧图标 */
	private View createIconView() {
		ImageView icon = new ImageView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = appHelper.dipToPx(20);
		icon.setLayoutParams(lp);
		icon.setImageResource(AppUtils.getDrawableId(getContext(), "tzttradeccinfolog"));
		return icon;
	}

	/** 创建带文本的section选项 */
	View createMenuItem(String text) {
		// 占满整个section宽度
		LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(getPageWidth(), -1);
		rootLp.weight = 1.0f;
		rootLp.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.setLayoutParams(rootLp);
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);

		rootLayout.addView(createIconView());

		// 水平布局中的文本
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(rootLp);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setText(text);
		textView.setTextSize(appHelper.textSize + 2);
		textView.setPadding(appHelper.dipToPx(10), 0, 0, 0);
		rootLayout.addView(textView);
		return rootLayout;
	}

	/** 加载底部交易数据表格 */
	final void loadTable(int action) {
		// 容器高度 = 页面总高度 - 3个section标题高度
		int containerHeight = getPageHeight() - sectionHeight * 3;
		if(appHelper.marginState == 0){
			// 无融资融券section时
			containerHeight = getPageHeight() - sectionHeight * 2;
		}

		// The container is created and added on the first call only; later calls just empty it.
		// Its height therefore stays as first computed, while each new table page is given the
		// current containerHeight.
		if (tableContainer != null) {
			tableContainer.removeAllViews();
		} else {
			tableContainer = new LinearLayout(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getPageWidth(), containerHeight);
			tableContainer.setLayoutParams(lp);
			addView(tableContainer);
		}

		AppUtils.setParam("PARAM_TRADETABLETWICECLICK", "1");
		EntrustCancelPage cancel = new EntrustCancelPage(AppState.activity
				, appHelper.getFrame(parentView), action
				, new PageConfig(0, 0, getPageWidth(), containerHeight));

		// The embedded table page is set inactive when it implements ActionCallback.
		if (cancel != null && cancel instanceof ActionCallback) {
			((ActionCallback) cancel).setActive(false);
		}
		tableContainer.addView(cancel);
	}



	@Override
	public void buildLayout() {
		this.removeAllViews();
		this.setOrientation(LinearLayout.VERTICAL);

		int sectionBgColor = Color.rgb(66, 66, 66);

		// ========== 第一个section: 查看个人资产 ==========
		LinearLayout.LayoutParams sectionLp = new LinearLayout.LayoutParams(
				getPageWidth(), sectionHeight);
		// sectionLp is shared by all sections, giving each the page width and sectionHeight.
		personalAssetsSection = new LinearLayout(getContext());
		personalAssetsSection.setLayoutParams(sectionLp);
		personalAssetsSection.setBackgroundColor(sectionBgColor);
		personalAssetsSection.setOrientation(LinearLayout.VERTICAL);
		personalAssetsSection.addView(createMenuItem("查看个人资产"));
		personalAssetsSection.addView(createDivider());
		personalAssetsSection.setOnClickListener(sectionClickListener);

		// ========== 第二个section: 银证转账 ==========
		silverTransferSection = new LinearLayout(getContext());
		silverTransferSection.setLayoutParams(sectionLp);
		silverTransferSection.setBackgroundColor(sectionBgColor);
		silverTransferSection.setOrientation(LinearLayout.VERTICAL);
		silverTransferSection.addView(createMenuItem("银证转账"));
		silverTransferSection.addView(createDivider());
		silverTransferSection.setOnClickListener(sectionClickListener);

		// ========== 第三个section: 切换至融资融券账户 ==========
		if (appHelper.marginState != 0) {
			marginSwitchSection = new LinearLayout(getContext());
			marginSwitchSection.setLayoutParams(sectionLp);
			marginSwitchSection.setBackgroundColor(sectionBgColor);
			marginSwitchSection.setOrientation(LinearLayout.VERTICAL);
			marginSwitchSection.addView(createMenuItem("切换至融资融券账户"));
			marginSwitchSection.setOnClickListener(sectionClickListener);
		}

		// 添加section到页面
		this.addView(personalAssetsSection);
		this.addView(silverTransferSection);
		// Once the sections are added, the table for action 2107 is loaded, matching marginMode
		// starting out false.
		if (marginSwitchSection != null) {
			this.addView(marginSwitchSection);
		}

		// 默认加载普通交易账户的表格（2107）
		loadTable(2107);
	}
}
