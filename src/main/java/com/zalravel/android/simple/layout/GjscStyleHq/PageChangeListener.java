/*
 * The callback a Gjviewpager's scrollListener implements to receive page selections and the
 * direction of each finished drag.
 */
package com.zalravel.android.simple.layout.GjscStyleHq;

public interface PageChangeListener {
	
	 public void onPageSelected(int index); //对应onPageSelected方法
	 //一次滑动过程引起的状态改变
	 public void onScrollSettled(boolean isScrollingRight,boolean isScrollingLeft);
}
