/*
 * Builds a left-aligned page whose title depends on the page code, then fills it with an optional
 * title view, the fields ViewHelper binds for that page code, and the commonyes row. The
 * constructor stores pageCode in config before initTitle and initViews run, because both of them
 * read it.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

public class BondEntryView extends BasePage {
    private TextView titleView;

    public BondEntryView(Activity parent, View contentView, int pageCode, PageConfig config) {
        super(parent, contentView, config, pageCode, true);
        setGravity(Gravity.LEFT);
        this.config.pageCode = pageCode;
        this.initTitle();
        this.initViews();
    }

    private void setupExtraViews() {

    }

    public void showTitle() {
        setTitleBar(this.config.title, "", "");
    }

    @Override
    public void initTitle() {
        // Only codes 4452 and 4453 set a title. Any other code keeps whatever title the config
        // already held.
        switch (this.config.pageCode) {
            case 4452:
                this.config.title = "债券入库";
                break;
            case 4453:
                this.config.title = "债券出库";
                break;
            default:
                break;
        }
        showTitle();
    }

    @Override
    public void initViews() {
        // Clears existing children first, so a repeated initViews call rebuilds the page instead
        // of appending a second copy.
        removeAllViews();
        if (!AppState.config.hideTitle) {
            this.titleView = createTitleView(config.title);
        }
        // Checks the field rather than the hideTitle flag, so a title view created by an earlier
        // call is added again.
        if (this.titleView != null) {
            addView(this.titleView);
        }
        ViewHelper.bind(this, "", this.config.pageCode, this.appHelper);
        setupExtraViews();
        ViewHelper.bind(this, "commonyes", 3);
    }
}
