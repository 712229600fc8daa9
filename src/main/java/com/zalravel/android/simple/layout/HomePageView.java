/*
 * Shows a home page as two side-by-side WebViews, each wrapped in its own ScrollView: a 230-pixel
 * menu pane and a content pane filling the remaining width. buildViews takes the menu URL from the
 * "tzthomepage" system setting, falling back to a built-in address when the setting is empty, and
 * loads a fixed URL in the content pane. HomePageWebViewClient decides where clicked links load.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.WebDownloadListener;

public class HomePageView extends BasePage {
    private String homeUrl;
    private ScrollView menuScrollView;
    private ScrollView contentScrollView;
    /**
     * Package-private so HomePageWebViewClient can load navigations into it; it stays null until
     * buildViews runs.
     */
    WebView contentWebView;
    private WebView menuWebView;

    public HomePageView(Activity activity, View args, int id, PageConfig tzLoginParam) {
        super(activity, args, tzLoginParam, id, true);
        pageConfig.pageId = id;
        setBackgroundColor(-1);
        buildViews();
        loadData();
    }

    /**
     * Creates a new WebView that fills its ScrollView, enables JavaScript, hands downloads to
     * WebDownloadListener and binds both clients to this page. It then adds the view to scrollView
     * and returns it, and callers must keep the returned view.
     */
    private WebView createWebView(WebView webView, ScrollView scrollView, int width) {
        WebView webView2 = new WebView(scrollView.getContext());
        webView2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        webView2.setDownloadListener(new WebDownloadListener(getContext()));
        webView2.getSettings().setJavaScriptEnabled(true);
        webView2.requestFocusFromTouch();
        webView2.requestFocus();
        webView2.setWebViewClient(new HomePageWebViewClient(this, scrollView));
        webView2.setWebChromeClient(new HomePageChromeClient(this));
        scrollView.addView(webView2);
        return webView2;
    }

    @Override
    public void requestData(boolean z) {
        refresh();
    }

    @Override
    public void buildViews() {
        // Clearing first lets buildViews run again without stacking a second layout on top of the
        // first.
        removeAllViews();
        this.homeUrl = AppState.getSystemSettings().getValue("tzthomepage", 1);
        if (AppUtil.isEmpty(this.homeUrl)) {
            this.homeUrl = "http://wap.portal.example:8080/menu.php?mb=10000000000";
        }
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(getViewWidth(), getViewHeight()));
        // Orientation 0 is horizontal, so the menu sits to the left of the content.
        linearLayout.setOrientation(0);
        this.menuScrollView = new ScrollView(linearLayout.getContext());
        this.menuScrollView.setLayoutParams(new LinearLayout.LayoutParams(230, -1));
        this.menuScrollView.setBackgroundColor(-7829368);
        this.contentScrollView = new ScrollView(linearLayout.getContext());
        // The content pane takes the rest of the width, so an 800-pixel view gives 800 - 230 =
        // 570.
        this.contentScrollView.setLayoutParams(new LinearLayout.LayoutParams(getViewWidth() - 230, -1));
        this.menuWebView = createWebView(this.menuWebView, this.menuScrollView, 230);
        this.contentWebView = createWebView(this.contentWebView, this.contentScrollView, getViewWidth() - 230);
        this.menuWebView.loadUrl(this.homeUrl);
        this.contentWebView.loadUrl("http://wap.portal.example:8080/mainsql.php?menu_id=6006&mb=10000000000");
        linearLayout.addView(this.menuScrollView);
        linearLayout.addView(this.contentScrollView);
        addView(linearLayout);
    }
}
