/*
 * A TradeView whose toolbar commands pass first through an optional ToolbarListener; requestData
 * rebuilds the views and then refreshes.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalravel.android.simple.base.PageConfig;

public class ToolbarView extends TradeView {
    private ToolbarListener listener = null;
    boolean special = false;

    public ToolbarView(Activity activity, View view, int id, PageConfig pc, int flag) {
        super(activity, view, id, pc, flag);
        pageConfig.pageId = id;
    }

    public ToolbarView(Activity activity, View view, int id, PageConfig pc, boolean special, int flag) {
        this(activity, view, id, pc, flag);
        this.special = special;
    }

    public ToolbarListener getListener() {
        return this.listener;
    }

    @Override
    public void onToolbarCommand(View view, LinearLayout linearLayout, int commandxh) {
        if (getListener() != null) {
            if (getListener().beforeCommand(linearLayout, commandxh)) {
                return;
            }
            // command 50521 is passed on without preparing the host first
            if (commandxh != 50521) {
                this.host.resumeRefresh();
            }
            if (getListener().handleCommand(linearLayout, commandxh)) {
                return;
            }
        }
        if (!this.toolbarType.equals("newcomtoolbar")) {
            super.onToolbarCommand(view, linearLayout, commandxh);
        }
    }

    public void setListener(ToolbarListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void requestData(boolean flag) {
        buildViews();
        refresh();
    }
}
