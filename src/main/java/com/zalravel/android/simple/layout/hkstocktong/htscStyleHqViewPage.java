/*
 * A ViewPager whose paging by touch depends on swipeEnabled. When swipeEnabled is false, both
 * touch handlers return false, so the pager neither intercepts nor consumes touches. Each call
 * also clears focusability.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class htscStyleHqViewPage extends ViewPager {
    /**
     * A boolean field starts false, so touch paging stays off until this is set.
     */
    private boolean swipeEnabled;

    public htscStyleHqViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        setFocusable(false);
        if (this.swipeEnabled)
            return super.onInterceptTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        setFocusable(false);
        if (this.swipeEnabled)
            return super.onTouchEvent(ev);
        return false;
    }
}
