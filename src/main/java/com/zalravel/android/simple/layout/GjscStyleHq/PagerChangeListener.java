/*
 * Tracks the drag direction for one Gjviewpager by comparing successive pixel offsets while the
 * user drags. It writes the result into the pager's public fields and hands it to the pager's
 * scrollListener as soon as settling begins.
 */
package com.zalravel.android.simple.layout.GjscStyleHq;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;

public class PagerChangeListener implements OnPageChangeListener {
	final Gjviewpager pager;
	public PagerChangeListener(Gjviewpager pagerSrc) {
		pager = pagerSrc;
	}

	/**
	 * 绑定ViewPager的滑动事件,state的取值范围为[0,2],分别是:
	 * SCROLL_STATE_IDLE = 0 表示闲置状态
	 * SCROLL_STATE_DRAGGING = 1 表示拖动状态
	 * SCROLL_STATE_SETTLING = 2 表示滑动状态
	 * 
	 * 在SCROLL_STATE_SETTLING的时候回调onScrollSettled
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if(state == 1) pager.isDragging = true; //表示拖动
		else pager.isDragging = false;

		if(state == 2){				//用户松手后开始滑动，销毁标志		
			if(pager.scrollListener != null) pager.scrollListener.onScrollSettled(pager.isScrollingRight,pager.isScrollingLeft);
			// The flags are cleared only after they are reported, so the next drag starts with no
			// direction.
			pager.isScrollingRight = pager.isScrollingLeft = false;
		}
	}

	
	/**
	 * 根据positionOffsetPixels与上次的值比较，判断拖动方向
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, final int positionOffsetPixels) {
		if(pager.isDragging){//关键代码，只有在拖动的时候才进行下面的判断
			// Example: a last offset of 120 followed by 80 marks left, and 80 followed by 120
			// marks right; before any update, -1 followed by 0 marks right.
			if(pager.lastOffsetPixels > positionOffsetPixels)
			{
				pager.isScrollingLeft = true;
				pager.isScrollingRight = false;
			}else if(pager.lastOffsetPixels < positionOffsetPixels)
			{
				pager.isScrollingRight = true; 
				pager.isScrollingLeft = false;
			}else if(pager.lastOffsetPixels == positionOffsetPixels){	//直接设置为false防止出现跳页
				pager.isScrollingRight = pager.isScrollingLeft = false;			
			}	
		}
		Log.i("meityitianViewPager", "meityitianViewPager onPageScrolled  last :arg2  ," + pager.lastOffsetPixels + ":" + positionOffsetPixels);
		// Updated on every call, even when not dragging, so a drag's first frame is compared with
		// the last offset seen before it.
		pager.lastOffsetPixels = positionOffsetPixels;		
	}

	/*
	 * 转发页面选中事件
	 */
	@Override
	public void onPageSelected(int index) {
		// Forwarded only when a listener is set; otherwise the selection is dropped.
		if(pager.scrollListener != null) pager.scrollListener.onPageSelected(index);
	}
}
