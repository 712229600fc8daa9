/*
 * Builds a swipeable intro from the "tztintroducepages" setting. Each drawable name becomes a
 * full-size page in a TztScrollerLayout, the page for the last name also carries a start button,
 * and an empty page is always added at the end. IntroPageChangeListener locks swiping on the
 * button page and exits on the empty page, and the button's IntroStartClickListener exits the same
 * way. The back key asks the containing view to go back.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.scrollerview.TztScrollerLayout;

public class IntroPagesView extends BasePage {
    int currentIndex = 0;
    TztScrollerLayout scroller;
    /**
     * Passed to addPage for every configured page; the trailing empty page is always added with
     * false.
     */
    private boolean loopPages = true;

    public IntroPagesView(Activity activity, View parent, int flag, PageConfig pageconfig) {
        super(activity, parent, pageconfig, flag, false);
        pageConfig.pageId = flag;
        viewFlags = applyDefaultFlags(viewFlags);
        viewFlags = applyFlags(true, this.viewFlags);
        buildViews();
    }

    @Override
    public boolean handleKey(int keyCode) {
        // Key code 4 is KEYCODE_BACK. The method returns false in every case, even after goBack
        // runs.
        if (keyCode == 4) {
            ViewGroupBase vp = this.host.findContainer(this.containerId);
            if (vp == null) {
                return false;
            }
            vp.goBack();
        }
        return false;
    }

    @Override
    public void buildViews() {
        removeAllViews();
        this.scroller = new TztScrollerLayout(getContext());
        this.scroller.setLayoutParams(new LinearLayout.LayoutParams(getViewWidth(), getViewHeight()));
        this.scroller.setScrollable(true);
        // For a setting of "a|b|c", a and b become plain image pages and c becomes the button
        // page; a single name yields only the button page. If split returns null, only the
        // trailing empty page is added.
        String[] pages = AppUtil.split(AppState.getSystemSettings().getValue("tztintroducepages", 0), "|");
        int intHeight;
        int intWidth;
        int width;
        int height;
        if (pages != null) {
            if (pages.length > 1) {
                for (int i = 0; i < pages.length - 1; i++) {
                    ImageView img = new ImageView(this.scroller.getHostContext());
                    img.setLayoutParams(new LinearLayout.LayoutParams(getViewWidth(), getViewHeight()));
                    img.setBackgroundResource(AppUtil.getDrawableId(getContext(), pages[i]));
                    this.scroller.addPage(img, this.loopPages);
                }
            }
            // the last configured page carries the start button
            RelativeLayout relativeLayout = new RelativeLayout(this.scroller.getHostContext());
            relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(getViewWidth(), getViewHeight()));
            relativeLayout.setBackgroundResource(AppUtil.getDrawableId(getContext(), pages[pages.length - 1]));
            Button btn = new Button(getContext());
            btn.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_intropages_changepagebtn"));
            intHeight = getResources().getDrawable(AppUtil.getDrawableId(getContext(), "tzt_intropages_changepagebtn")).getIntrinsicHeight();
            intWidth = getResources().getDrawable(AppUtil.getDrawableId(getContext(), "tzt_intropages_changepagebtn")).getIntrinsicWidth();
            // The button is half the view width, or two thirds when deviceType is 1502, and its
            // height keeps the drawable's aspect ratio. A 480-wide view and a 300x60 drawable give
            // a 240-wide button that is 60*240/300 = 48 high.
            width = getViewWidth() / 2;
            if (AppState.config.deviceType == 1502) {
                width = (getViewWidth() * 2) / 3;
            }
            height = (intHeight * width) / intWidth;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            // Rules 12 and 14 are ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL, which place the
            // button at the bottom centre above a scaled 30 bottom margin.
            lp.alignWithParent = true;
            lp.addRule(12);
            lp.addRule(14);
            lp.bottomMargin = this.host.scaleSize(30);
            lp.topMargin = 10;
            btn.setLayoutParams(lp);
            relativeLayout.addView(btn);
            btn.setOnClickListener(new IntroStartClickListener(this));
            this.scroller.addPage(relativeLayout, this.loopPages);
        }
        ImageView lastPage = new ImageView(this.scroller.getHostContext());
        lastPage.setLayoutParams(new LinearLayout.LayoutParams(getViewWidth(), getViewHeight()));
        this.scroller.addPage(lastPage, false);
        this.scroller.setOnPageChangeListener(new IntroPageChangeListener(this));
        addView(this.scroller);
    }
}
