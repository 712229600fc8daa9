/*
 * A ViewPager that keeps drag state and drag direction in public fields. A PagerChangeListener
 * that it installs on itself at construction updates these fields and reports to scrollListener.
 */
package com.zalravel.android.simple.layout.GjscStyleHq;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

//继承ViewPager类
public class Gjviewpager extends ViewPager {

	/**
	 * Set only while dragging, and cleared once the scroll starts settling.
	 */
	public boolean isScrollingRight = false;
	public boolean isScrollingLeft = false;

	// 拖动标志
	public boolean isDragging = false;

	// 上次滑动的像素位置
	public int lastOffsetPixels = -1;

	// 滑动监听，在ViewPager的onPageScrollStateChanged和onPageSelected分别调用
	public PageChangeListener scrollListener = null;

	public Gjviewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupPageListener();
	}

	// 设置对ViewPager滑动事件处理
	private void setupPageListener() {
		setOnPageChangeListener(new PagerChangeListener(this));
	}
}
