/*
 * Tracks the swipe direction of a Gjviewpager and passes the results to its scrollListener.
 * onPageScrollStateChanged sets isDragging while a finger drags. onPageScrolled compares each
 * pixel offset with the previous one to set isScrollingLeft or isScrollingRight. On settling, the
 * two flags go to onScrollSettled and are then cleared, so each swipe reports only its own
 * direction. Page selections are forwarded unchanged.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.zalravel.android.simple.layout.GjscStyleHq.Gjviewpager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
	final Gjviewpager viewPager;


	public PageChangeListener(Gjviewpager gjViewPager) {
		this.viewPager = gjViewPager;

	}

	/**
	 * 状态有三个：0（END）、1（PRESS）、2（UP）
	 * 
	 * 只有手指滑动ViewPager的时候才会有1状态
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {// 1 正在滑动
			viewPager.isDragging = true;

		} else {
			// Any state other than dragging, settling included, clears isDragging, so the
			// direction stops updating once the finger lifts.
			viewPager.isDragging = false;
		}

		// 手指从抬起到滑动成功或者不成功 会有2状态
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			// With no scrollListener, settling only clears the two flags.
			if (viewPager.scrollListener != null) {
				viewPager.scrollListener.onScrollSettled(
						viewPager.isScrollingRight,
						viewPager.isScrollingLeft);
			}

			// 设置回先
			viewPager.isScrollingRight = viewPager.isScrollingLeft = false;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Direction updates only while dragging. For example, an offset going from 120 to 80 (a
		// right swipe, the left page coming in) sets isScrollingLeft, and a move to 150 sets
		// isScrollingRight.
		if (viewPager.isDragging) {
			// 当为true 表示这次滑动是右滑,左边的页面来显示,0为左边
			if (viewPager.lastOffsetPixels > positionOffsetPixels) {
				viewPager.isScrollingLeft = true;
				viewPager.isScrollingRight = false;
			} else if (viewPager.lastOffsetPixels < positionOffsetPixels) {
				viewPager.isScrollingLeft = false;
				viewPager.isScrollingRight = true;
			} else if (viewPager.lastOffsetPixels == positionOffsetPixels) {
				viewPager.isScrollingLeft = viewPager.isScrollingRight = false;
			}
		}

		// 每次调用都会改变值
		Log.i("meityitianViewPager", "meityitianViewPager onPageScrolled  last :arg2  ," + viewPager.lastOffsetPixels + ":" + positionOffsetPixels);
		// Stored on every call, dragging or not, so the next comparison starts from the latest
		// offset.
		viewPager.lastOffsetPixels = positionOffsetPixels;

	}

	// 只要他显示的page改变了 就会进入
	@Override
	public void onPageSelected(int position) {
		// Forwarded only when a scrollListener is set.
		if (viewPager.scrollListener != null)
			viewPager.scrollListener.onPageSelected(position);
	}


}
