/*
 * Serves one HomePageView pane per instance. It moves the owner's progress from 0 at page start to
 * 100 at finish, shows load errors through the host's showMessage, and decides where clicked links
 * load.
 */
package com.zalravel.android.simple.layout;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.zalravel.android.simple.tool.LogUtil;

class HomePageWebViewClient extends WebViewClient {
    private final ScrollView scrollView;
    final HomePageView owner;

    HomePageWebViewClient(HomePageView homePageView, ScrollView scrollView) {
        this.owner = homePageView;
        this.scrollView = scrollView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Each finished page starts at the top of its pane's ScrollView instead of keeping the
        // previous page's scroll offset.
        this.scrollView.scrollTo(0, 0);
        this.owner.updateProgress(true, true, 100);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.owner.updateProgress(true, true, 0);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.owner.host.showMessage(description);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.log("loadUrl", url);
        // Returning true always stops the WebView's own navigation. Without a container the
        // clicked view loads the URL itself. With a container, handleUrl gets the first chance,
        // and a URL it declines goes to contentWebView unless it is about:blank after trimming.
        if (this.owner.host.findContainer(this.owner.containerId) == null) {
            view.loadUrl(url);
        } else if (!this.owner.host.findContainer(this.owner.containerId).handleUrl(url) && !url.trim().equals("about:blank") && this.owner.contentWebView != null) {
            // links from either pane open in the content pane
            this.owner.contentWebView.loadUrl(url);
        }
        return true;
    }
}
