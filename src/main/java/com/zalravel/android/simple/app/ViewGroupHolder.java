/*
 * Static slot that shares one ViewGroupBase across the app; getViewGroup returns null until
 * setViewGroup is called.
 */
package com.zalravel.android.simple.app;

public class ViewGroupHolder {
    public static ViewGroupBase viewGroup;

    public static ViewGroupBase getViewGroup() {
        return viewGroup;
    }

    public static void setViewGroup(ViewGroupBase viewGroup) {
        ViewGroupHolder.viewGroup = viewGroup;
    }
}
