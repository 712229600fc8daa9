/*
 * Loads the title logo, title-bar and toolbar backgrounds and a set of small icons into shared
 * static fields on AppUtil, then starts a local HTTP server. With config.scaleTitleImages set,
 * each header image is scaled with a common height and the header height. Otherwise, fixed-size
 * constructors are used. The server is created at most once while connectionManager stays
 * non-null.
 */
package com.zalravel.android.simple.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.PopupWindow;

import com.zalravel.android.simple.base.ConfigFile;
import com.zalravel.android.simple.http.LocalHttpServer;
import com.zalravel.android.simple.tool.AccountInfo;
import com.zalravel.android.simple.tool.BitmapIcon;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.ResourceCache;

/**
 * 应用状态管理类
 * 
 * 该类管理应用程序的全局状态，包括用户登录信息、系统设置、
 * 界面配置等。
 */
public class AppState {

  protected void initLogoImages() {
    // The common height is the larger of the two, e.g. line height 30 and font size 24 give 30.
    int h = Math.max(getLineHeight(), getFontSize());
    if (config.scaleTitleImages) {
      Bitmap titleBarBitmap = null;
      if (titleBarBitmap == null) {
        BitmapIcon bmpIcon = new BitmapIcon(activity,
            AppUtil.getResourceId(activity, "tzt_logo"));
        titleBarBitmap = bmpIcon.bitmap;
      }
      BitmapIcon l = new BitmapIcon(titleBarBitmap);

      l.scale(h, getHeaderHeight());
      AppUtil.logo = l;
      // The same variable is reused to hold each next source bitmap before it is wrapped and
      // scaled.
      titleBarBitmap = new BitmapIcon(activity,
          AppUtil.getResourceId(activity,
              "tzt_titlebarbg")).bitmap;
      l = new BitmapIcon(titleBarBitmap);
      l.scale(h, getHeaderHeight());
      AppUtil.titleBarBg = l;

      titleBarBitmap = new BitmapIcon(activity,
          AppUtil
              .getResourceId(activity, "tzt_toolbarbg")).bitmap;
      l = new BitmapIcon(titleBarBitmap);
      l.scale(h, getHeaderHeight());
      AppUtil.toolBarBg = l;
    } else {
      AppUtil.logo = new BitmapIcon(activity, AppUtil
          .getResourceId(activity, "tzt_logo"));
      AppUtil.titleBarBg = new BitmapIcon(
          activity, AppUtil.getResourceId(activity,
              "tzt_titlebarbg"),
          2,
          AppState
              .getHeaderHeight());
      AppUtil.toolBarBg = new BitmapIcon(activity, AppUtil
          .getResourceId(activity, "tzt_toolbarbg"),
          100,
          AppState.getTitleHeight());
    }

    // This runs after the header images are set, in both branches.
    ResourceCache.init();

    // One width-scaled size is shared by the question mark and the three account icons below.
    int qh = scaleByWidth(20);

    AppUtil.questionMark = new BitmapIcon(activity,
        AppUtil
            .getResourceId(activity, "tzt_questionmark"),
        qh);
    // The three icons are loaded only when the logout resource exists; the login and system-info
    // ids are not checked themselves, and otherwise the fields keep their previous values.
    if (AppUtil.getResourceId(activity, "tzt_hliqlogout") > 0) {
      AppUtil.logoutIcon = new BitmapIcon(activity, AppUtil
          .getResourceId(activity, "tzt_hliqlogout"), qh);
      AppUtil.loginIcon = new BitmapIcon(activity, AppUtil
          .getResourceId(activity, "tzt_hliqlogin"), qh);
      AppUtil.sysInfoIcon = new BitmapIcon(activity, AppUtil
          .getResourceId(activity, "tzt_hliqsysinfo"), qh);
    }
  }


  /**
   * 启动本地HTTP服务
   */
  public void startHttpServer() {
    if (connectionManager == null) {
      try {
        connectionManager = new LocalHttpServer(
            null, isInitialized());
        // If init or start throws, connectionManager is already assigned, so later calls skip
        // creation.
        connectionManager.init();
        connectionManager.start();
        chatStarted = true;
      } catch (Exception e2) {
        // Failures are only logged, leaving chatStarted unchanged.
        LogUtil.info(
            "NanoHTTPD",
            LogUtil.getStackTrace(e2));
      }
    }
  }
}
