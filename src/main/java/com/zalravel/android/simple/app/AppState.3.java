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
  public static AccountInfo hostInfo = null;
  /** 消息服务的启动意图 */
  public static Intent launchIntent = null;
  /** 主活动界面 */
  public static Activity activity = null;
  public static boolean hasMobileAccount = false;
  /** 用户是否已登录 */
  /** 应用程序配置信息 */
  public static AppConfig config = new AppConfig();

  public ActionHandler headerBar;
  public ActionHandler footerBar;
  /** 技术指标设置 */
  public String[][] tableData;
  public int rowCount;
  public String[] items;
  public int densitySetting;
  public boolean isRefreshing;
  public int pageIndex2;
  public int titleBarHeight;
  /** 运行次数 */
  public int menuIndex;
  public boolean flagJ;
  public String lastAddress;
  public String filterText;
  public boolean flagN;
  public String defaultMarket;
  /** 是否小屏显示 */
  public boolean isLocked;
  public String curHq1;
  public int lastPopupId;
  public PopupWindow popupWindow;
  public LocalHttpServer connectionManager;
  /** 是否保存交易账号 */
  public boolean isSupportDeals;
  /** 上次使用的期货账号 */
  public String fundAccount;
  /** 是否自动启动 */
  public boolean autoStart;
  /** 是否自动选择 */
  public boolean autoSelect;


  /**
   * 根据本地服务中的登录参数判断是否已登录
   */
  public void checkLogin() {
    // Login parameters come from the local HTTP server on the singleton, so nothing is checked
    // before startHttpServer has created it.
    if (getInstance().connectionManager == null)
      return;
    // Only app types 2302 and 2701 are evaluated, and for every other type loggedIn keeps its
    // previous value. Type 2302 needs ECIF_ID and SESSION, and type 2701 needs TOKENLOGIN and
    // TIMELOGIN, all non-empty.
    if (config.appType == 2302)
      loggedIn = AppUtil.isEmpty(getInstance().connectionManager
          .getParameter("ECIF_ID")) == false
          && AppUtil.isEmpty(getInstance().connectionManager
              .getParameter("SESSION")) == false;
    else if (config.appType == 2701)
      loggedIn = AppUtil.isEmpty(getInstance().connectionManager
          .getParameter("TOKENLOGIN")) == false
          && AppUtil.isEmpty(getInstance().connectionManager
              .getParameter("TIMELOGIN")) == false;
    else
      return;

    // hasMobileAccount is only raised here; a later failed check does not clear it.
    if (loggedIn)
      hasMobileAccount = true;
  }

  protected void initLogoImages() {
    // h is the larger of line height and font size. It is passed as the first scale argument,
    // together with the header height.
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
      titleBarBitmap = new BitmapIcon(activity,
          AppUtil.getResourceId(activity,
              "tzt_logo")).bitmap;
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

    // The cache is initialised after the bar images are set and before the small icons are built.
    ResourceCache.init();

    // All icons below share this one size.
    int qh = scaleByWidth(20);

    AppUtil.questionMark = new BitmapIcon(activity,
        AppUtil
            .getResourceId(activity, "tzt_questionmark"),
        qh);
    // The logout, login and system-info icons are loaded only when the tzt_hliqlogout resource
    // exists. Otherwise those fields are left as they were.
    if (AppUtil.getResourceId(activity, "tzt_hliqlogout") > 0) {
      AppUtil.logoutIcon = new BitmapIcon(activity, AppUtil
          .getResourceId(activity, "tzt_hliqlogout"), qh);
      AppUtil.loginIcon = new BitmapIcon(activity, AppUtil
          .getResourceId(activity, "tzt_hliqlogin"), qh);
      AppUtil.sysInfoIcon = new BitmapIcon(activity, AppUtil
          .getResourceId(activity, "tzt_hliqsysinfo"), qh);
    }
  }

  public void closePopupWindow() {
    // A popup with id 0x7a9 that is currently showing stays open, while any other popup is
    // dismissed.
    if (lastPopupId == 0x7a9
        && popupWindow != null
        && (popupWindow == null || popupWindow.isShowing()))
      return;
    if (popupWindow == null) {
      return;
    }
    try {
      popupWindow.dismiss();
      // The reference is dropped only after a successful dismiss. If dismiss throws, the exception
      // is logged and popupWindow is kept.
      popupWindow = null;
    } catch (Exception e) {
      LogUtil.info("error",
          "ClosePopupWindow\r\n"
              + LogUtil.getStackTrace(e));
    }
  }


  /**
   * 启动本地HTTP服务
   */
  public void startHttpServer() {
    if (connectionManager == null) {
      try {
        // connectionManager is assigned before init and start. If either of them throws, it stays
        // non-null with chatStarted false, and later calls do not retry.
        connectionManager = new LocalHttpServer(
            null, isInitialized());
        connectionManager.init();
        connectionManager.start();
        chatStarted = true;
      } catch (Exception e2) {
        LogUtil.info(
            "NanoHTTPD",
            LogUtil.getStackTrace(e2));
      }
    }
  }



  public boolean isCodeE(int type) {
    switch (type) {
    case 20:
    case 23:
    case 36:
    case 39:
    case 4356:
    case 4612:
      return true;
    }
    return false;
  }

  public boolean isCodeH(int type) {
    // 大于等于0x1000的类型只比较高字节
    type = type >= 0x1000 ? (type & 0x0000FF00) : type;
    switch (type) {
    case 0x47:
    case 0x48:
    case 0x49:
    case 0x4B:
    case 0x4C:
    case 0x4D:
    case 0x4100:
    case 0x4200:
    case 0x4300:
    case 0x4500:
    case 0x4600:
    case 0x4630:
      return true;
    }
    return false;
  }

  public boolean isCodeO(int type) {
    switch (type) {
    case 16:
    case 32:
    case 4352:
    case 4608:
      return true;
    }
    return false;
  }

  public boolean isCodeN(int type) {
    switch (type) {
    case 18:
    case 34:
    case 4354:
    case 4610:
      return true;
    }
    return false;
  }


  /**
   * This reads from the singleton, not from this instance.
   */
  public int getTitleBarHeight() {
    return getInstance().titleBarHeight;
  }

  public int getToolBarHeight() {
    return getInstance().toolBarHeight;
  }

  /**
   * Both codes accepted here are also accepted by isCodeF.
   */
  public boolean isCodeG(int type) {
    switch (type) {
    case 116:
    case 17924:
      return true;
    }
    return false;
  }

  public boolean isCodeF(int type) {
    switch (type) {
    case 113:
    case 114:
    case 115:
    case 116:
    case 17921:
    case 17922:
    case 17923:
    case 17924:
      return true;
    }
    return false;
  }

  public boolean isCodeI(int type) {
    // 大于等于0x1000的类型只比较高字节
    type = type >= 0x1000 ? (type & 0x0000FF00) : type;
    switch (type) {
    case 0x51:
    case 0x52:
    case 0x53:
    case 0x5a:
    case 0x5b:
    case 0x5c:
    case 0x5d:
    case 0x5e:
    case 0x5f:
    case 0x60:
    case 0x61:
    case 0x62:
    case 0x63:
    case 0x5100:
    case 0x5200:
    case 0x5300:
    case 0x5400:
    case 0x5500:
    case 0x5600:
    case 0x5700:
    case 0x5800:
    case 0x5900:
    case 0x5B00:
    case 0x8100:
    case 0x8200:
    case 0x8300:
      return true;
    }
    return (0x0000FF00 & type) == 0x00005100;
  }

  public boolean isCodeQ(int type) {
    switch (type) {
    case 90:
    case 112:
    case 8960:
    case 8961:
    case 8962:
    case 20736:
      return true;
    }
    // isCodeQ does not mask, so every type from 0x5100 to 0x51FF is accepted besides the listed
    // ones.
    return (0x0000FF00 & type) == 0x00005100;
  }

  public boolean isCodeR(int type) {
    // 大于等于0x1000的类型只比较高字节
    type = type >= 0x1000 ? (type & 0x0000FF00) : type;
    switch (type) {
    case 110:
    case 111:
    case 112:
    case 0x00002100:
    case 0x00002200:
    case 0x00002300:
      return true;
    }
    // Any masked type from 0x2000 to 0x2F00 is accepted, e.g. 0x2A05 becomes 0x2A00 and returns
    // true.
    return (0x0000F000 & type) == 0x00002000;
  }


  public static boolean isCodeQ2(int code) {
    // The range is inclusive, covering exactly four codes from 0x50A0 to 0x50A3.
    return code >= 0x000050A0 && code <= 0x000050A3;
  }

  public boolean isNotSpecialAccount() {
    // Returns false for app types 2700, 2701, 2302 and 1100, and true for every other type.
    return config.appType != 2700
        && config.appType != 2701
        && config.appType != 2302
        && config.appType != 1100;
  }

  public boolean isSpecialType() {
    switch (config.appType) {
    case 2500:
    case 1100:
    case 2001:
    case 2502:
    case 1500:
    case 1602:
    case 1002:
    case 1003:
    case 2000:
    case 1600:
    case 3000:
    case 3001:
      return true;
    default:
      return false;
    }
  }

  public boolean isCodeJ(int code) {
    // 大于等于0x1000的类型只比较高字节
    code = code >= 0x1000 ? (code & 0x0000FF00) : code;
    switch (code) {
    case 0x51:
    case 0x52:
    case 0x53:
    case 0x8100:
    case 0x8200:
    case 0x8300:
      return true;
    }
    return false;
  }

  public boolean isCodeP(int code) {
    switch (code) {
    case 51:
    case 52:
    case 0x4661:
    case 0x4662:
      return true;

    }
    return false;
  }

  public boolean isCodeM(int code) {
    switch (code) {
    case 17:
    case 18:
    case 19:
    case 21:
    case 22:
    case 23:
    case 24:
    case 25:
    case 26:
    case 27:
    case 33:
    case 34:
    case 35:
    case 37:
    case 38:
    case 39:
    case 40:
    case 41:
    case 42:
    case 43:
      return true;
    default:
      // Codes 4353 to 4367 and 4609 to 4623 are accepted in full, both ends included.
      return code >= 0x1000
          && (code >= 4353 && code <= 4367 || code >= 4609 && code <= 4623);
    }
  }

  /**
   * Every code accepted by isCodeL is also accepted here, and every code accepted here is also
   * accepted by isCodeM.
   */
  public boolean isCodeK(int code) {
    switch (code) {
    case 17:
    case 18:
    case 19:
    case 21:
    case 22:
    case 23:
    case 26:
    case 27:
    case 33:
    case 34:
    case 35:
    case 37:
    case 38:
    case 39:
    case 42:
    case 43:
    case 4353:
    case 4354:
    case 4355:
    case 4356:
    case 4357:
    case 4358:
    case 4362:
    case 4364:
    case 4609:
    case 4610:
    case 4611:
    case 4612:
    case 4613:
    case 4614:
    case 4618:
    case 4619:
    case 4620:
      return true;
    }
    return false;
  }

  public boolean isCodeL(int code) {
    switch (code) {
    case 17:
    case 22:
    case 26:
    case 27:
    case 33:
    case 37:
    case 38:
    case 42:
    case 43:
    case 4353:
    case 4357:
    case 4358:
    case 4364:
    case 4609:
    case 4613:
    case 4614:
    case 4618:
    case 4619:
    case 4620:
      return true;
    }
    return false;
  }

}
