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
  public static boolean loggedIn = false;
  /** 本地HTTP服务是否已启动 */
  public static boolean chatStarted = false;
  /** 应用程序配置信息 */
  public static AppConfig config = new AppConfig();

  public ActionHandler headerBar;
  public ActionHandler footerBar;
  /** K线复权设置 */
  public int codeS;
  /** 技术指标设置 */
  public String[][] tableData;
  public int rowCount;
  public String[] items;
  public int densitySetting;
  public int connectionType;
  public boolean isRefreshing;
  public ActionHandler hqAddress;
  public int pageIndex2;
  public int titleBarHeight;
  /** 运行次数 */
  public int menuIndex;
  /** 是否自动登录 */
  public boolean autoLogin;
  public boolean flagJ;
  public String lastAddress;
  /** 是否自动更新行情服务器地址 */
  public boolean autoRefreshAddress;
  public String filterText;
  public boolean flagN;
  public String defaultMarket;
  /** 是否实时刷新行情 */
  public boolean hqRefresh;
  /** 是否小屏显示 */
  public boolean isLocked;
  /** 实时行情刷新时间间隔 */
  public int hqRefreshTime;
  /** 主窗口字体大小 */
  public int mainFont;
  /** 行情字体大小 */
  public int contentFontSize;
  public String curHq1;
  public int lastPopupId;
  public PopupWindow popupWindow;
  public LocalHttpServer connectionManager;
  /** 是否自动推送 */
  public boolean autoPushMsg;
  /** 未读信息数 */
  public int noReadMsgCount;
  /** 自选ID */
  public String bizType;
  /** 行高 */
  public int headerWidth;
  /** 是否保存交易账号 */
  public boolean isSupportDeals;
  /** 上次使用的交易账号 */
  public String gradeText;
  /** 上次使用的融资融券账号 */
  public String amountText;
  /** 是否登出交易账号 */
  public boolean accountLocked;
  /** 是否保存期货账号 */
  public boolean isLocked2;
  /** 上次使用的期货账号 */
  public String fundAccount;
  /** 上次使用的通讯密码 */
  public String errorMessage;
  /** 交易账号 */
  public String remarkText;
  /** 是否保存融资融券账号 */
  public boolean isDirty;
  /** 融资融券交易账号 */
  public String logDate;
  public int flagBE;
  /** 是否显示新版行情 */
  public boolean showNewHq;
  /** 激活短信信息 */
  public String activeSmsInfo;
  /** 行情菜单版本 */
  public String hqMenuVersion;
  /** 行情菜单CRC */
  public String hqMenuCrc;
  /** 行情菜单数量 */
  public int menuCount;
  /** 输入ajax地址 */
  public String inputAjaxUrl;
  /** 预存版本号 */
  public String presaveVersion;
  /** 是否保存通讯密码 */
  public boolean isTablet;
  public String hintText;
  public int startRow;
  public int endRow;
  /** 是否草根分享 */
  public boolean caogenShare;
  /** 是否自动启动 */
  public boolean autoStart;
  /** 是否自动选择 */
  public boolean autoSelect;
  /** 是否显示草根撤单线 */
  public boolean isPollEnabled;
  /** 顶部分时走势是否可见 */
  public boolean isNotifyEnabled;
  /** PID */
  public String pid;

  /**
   * 加载默认配置信息
   */
  public void loadDefaults() {
    loadSelfStockList();
    flagBE = config.layout.getType();
    // When the keys are missing, showNewHq defaults to off ("0") and autoRefreshAddress to on
    // ("1"). loadConfig also sets autoRefreshAddress from the saved file, so whichever runs last
    // wins.
    showNewHq = getSystemSettings().getValue("shownewhq", "0", 8).equals("1");
    autoRefreshAddress = getSystemSettings()
        .getValue("autorefreshaddress", "1", 0)
        .equals("1");
  }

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
   * 停止消息服务
   */
  public void stopMsgService() {
    // The service flag is cleared before the stop request. Nulling launchIntent makes repeated
    // calls skip stopService, and activity must be set whenever launchIntent is.
    tztMsgService.setRunning(false);
    if (launchIntent != null) {
      activity.stopService(launchIntent);
      launchIntent = null;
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

  /**
   * 配置文件加载
   */
  public void loadConfig() {
    // Any exception while reading or parsing is swallowed. Fields set before the failing key keep
    // their new values and the rest keep their old ones.
    try {
      ConfigFile arr = new ConfigFile(8,
          false);
      byte[] s = arr.read();
      arr.close();
      if (s != null && s.length > 0) {
        String setting = new String(s);
        if (AppUtil.isEmpty(setting) == false) {
          // A non-empty USE value other than "-1" makes the stored file get deleted with nothing
          // loaded, so every field keeps its current value.
          if (!getStringSetting(setting, "USE", "")
              .equals("")
              && !getStringSetting(setting, "USE", "")
                  .equals("-1")) {
            arr.delete();
            return;
          }
          // The lasttradeacompw value is masked before logging. Keep this pattern in step with the
          // key name.
          LogUtil.debug("getconfig",
              setting.replaceAll("lasttradeacompw=[^\r\n]*", "lasttradeacompw=***"));
          menuIndex = getIntSetting(setting, "runcount",
              menuIndex);
          autoLogin = readFlag(setting, "autologin");
          autoRefreshAddress = readFlag(setting,
              "autorefreshaddress");
          gradeText = getStringSetting(setting,
              "lasttradeaccount", "");
          amountText = getStringSetting(setting,
              "lasttraderzrqaccount", "");
          fundAccount = getStringSetting(setting,
              "lasttradefuturesaccount", "");
          accountLocked = isFlagSet(setting,
              "istradelogout", true);
          isDirty = readFlag(setting,
              "savetraderzrqaccount");
          isSupportDeals = readFlag(setting,
              "savetradeaccount");
          isTablet = readFlag(setting, "savecompw");
          errorMessage = getStringSetting(setting,
              "lasttradeacompw", "");
          remarkText = getStringSetting(setting,
              "jiaoyizhanghaoaccout", "");
          logDate = getStringSetting(setting,
              "jiaoyizhanghaorzrqaccout", "");
          autoPushMsg = readFlag(setting, "autopushmsg");
          hqRefresh = readFlag(setting, "hqrefresh");
          isLocked = readFlag(setting, "issmall");
          hqRefreshTime = getIntSetting(setting,
              "hqrefreshtime", hqRefreshTime);
          codeS = getIntSetting(setting,
              "klinefuquan", codeS);
          // 技术指标设置无效或项数与默认不一致时使用默认值
          String fq_config = getStringSetting(setting,
              "techsetindicate", "");
          String defStr = getSystemSettings()
              .getValue("techsetindicate", 8);
          // The stored indicator table is used only when it is non-empty, not "-1", and splits
          // into as many rows as the default from system settings. Otherwise the default replaces
          // it.
          tableData = AppUtil
              .splitTable(fq_config == null
                  || fq_config.length() == 0
                  || fq_config.equals("-1")
                  || AppUtil.splitTable(fq_config).length != AppUtil.splitTable(defStr).length
                  ? defStr : fq_config);

          mainFont = getIntSetting(setting,
              "mainfont", mainFont);
          contentFontSize = getIntSetting(setting,
              "hqfont", contentFontSize);
          headerWidth = getIntSetting(setting,
              "lingheight",
              headerWidth);
          // A missing zxid comes back as -1, and any value below 1 is replaced by "1".
          bizType = String.valueOf(getIntSetting(
              setting, "zxid", -1));

          if (bizType != null) {
            if (bizType.length() < 1
                || AppUtil.toInt(bizType) < 1)
              bizType = "1";
          } else {
            bizType = "1";
          }
          noReadMsgCount = getIntSetting(setting,
              "noreadmsgcount", 0);
          hqMenuVersion = getStringSetting(setting,
              "hqmenuversion", "");
          hqMenuCrc = getStringSetting(setting,
              "hqmenucrc", "");
          menuCount = getIntSetting(setting,
              "hqmenucount", 0);
          activeSmsInfo = getStringSetting(setting,
              "activesmsinfo",
              "");
          hintText = getStringSetting(setting,
              "xcscindexcrc", "");
          startRow = AppUtil
              .toInt(getStringSetting(setting,
                  "xcscindexwidth",
                  ""));
          endRow = AppUtil
              .toInt(getStringSetting(setting,
                  "xcscindexheight", ""));
          autoStart = readFlag(setting, "autostart");
          autoSelect = readFlag(setting,
              "autoselect");
          caogenShare = readFlag(setting,
              "caogenshare");
          isPollEnabled = readFlag(setting,
              "showcaogenchedankline");
          inputAjaxUrl = getStringSetting(setting,
              "inputajaxurl", "");
          presaveVersion = getStringSetting(setting,
              "presaveversion", "");
          isNotifyEnabled = readFlag(setting,
              "topsplittrendvisable");

          // pid
          pid = getStringSetting(setting, "pid", "");
          LogUtil.info("pid", "getconfig:" + pid);
          // A negative skintype means the key was absent. In that case only app types 1300 and
          // 3300 switch to skin 1, and all others keep the current skin.
          int skintype = getIntSetting(setting, "skintype", -1);
          if (skintype >= 0) {
            SkinManager.current.setSkinType(skintype);
          } else {
            // 部分版本默认使用皮肤1
            if (config.appType == 1300
                || config.appType == 3300) {
              SkinManager.current.setSkinType(1);
            }
          }
        }
      } else {
        // 部分版本默认使用皮肤1
        if (config.appType == 1300
            || config.appType == 3300) {
          SkinManager.current.setSkinType(1);
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * 保存配置信息到配置文件
   */
  public void saveConfig() {
    try {
      // If opening with true fails, the instance opened with false is kept and written to instead.
      ConfigFile arr = new ConfigFile(8, false);
      try {
        arr = new ConfigFile(8, true);
      } catch (Exception e) {
      }

      String writeStr = "";
      writeStr += "runcount=" + menuIndex + "\r\n";
      writeStr += "autologin="
          + (autoLogin ? "1" : "0") + "\r\n";
      writeStr += "autorefreshaddress="
          + (autoRefreshAddress ? "1" : "0")
          + "\r\n";

      writeStr += "savetradeaccount="
          + (isSupportDeals ? "1" : "0") + "\r\n";
      // Account numbers are stored only while their save flag is set. After a flag is turned off,
      // the next load reads that account back as "".
      if (isSupportDeals)
        writeStr += "lasttradeaccount=" + gradeText
            + "\r\n";
      writeStr += "savecompw=" + (isTablet ? "1" : "0")
          + "\r\n";
      // The password line also needs a non-empty value, so an empty password is never written.
      if (isTablet
          && AppUtil.isEmpty(errorMessage) == false)
        writeStr += "lasttradeacompw=" + errorMessage
            + "\r\n";
      writeStr += "savetraderzrqaccount="
          + (isDirty ? "1" : "0") + "\r\n";
      if (isDirty)
        writeStr += "lasttraderzrqaccount=" + amountText
            + "\r\n";
      writeStr += "istradelogout="
          + (accountLocked ? "1" : "0") + "\r\n";
      // 保存交易账号
      writeStr += "jiaoyizhanghaoaccout=" + remarkText
          + "\r\n";
      if (isLocked2)
        writeStr += "lasttradefuturesaccount="
            + fundAccount + "\r\n";
      writeStr += "jiaoyizhanghaoaccout=" + remarkText
          + "\r\n";
      // 保存融资融券交易账号
      writeStr += "jiaoyizhanghaorzrqaccout="
          + logDate + "\r\n";
      writeStr += "autopushmsg="
          + (autoPushMsg ? "1" : "0") + "\r\n";
      writeStr += "hqrefresh=" + (hqRefresh ? "1" : "0")
          + "\r\n";
      writeStr += "issmall=" + (isLocked ? "1" : "0")
          + "\r\n";
      writeStr += "hqrefreshtime=" + hqRefreshTime
          + "\r\n";
      writeStr += "klinefuquan=" + codeS + "\r\n";
      // 技术指标设置：项内以逗号分隔，项间以竖线分隔
      writeStr += "techsetindicate=";
      if (tableData == null) {
        tableData = AppUtil
            .splitTable(getSystemSettings()
                .getValue("techsetindicate", 8));
      }
      // Each row is written as comma-joined items ending in "|", e.g. {{"1","2"},{"3"}} becomes
      // "1,2|3|". A zero-length row throws here, and the outer catch then skips the whole write.
      for (int i = 0; i < tableData.length; i++) {
        for (int j = 0; j < tableData[i].length - 1; j++) {
          writeStr += tableData[i][j] + ",";
        }
        writeStr += tableData[i][tableData[i].length
            - 1]
            + "|";
      }
      writeStr += "\r\n";

      writeStr += "mainfont=" + mainFont + "\r\n";
      writeStr += "hqfont=" + contentFontSize + "\r\n";
      writeStr += "lingheight=" + headerWidth + "\r\n";
      writeStr += "zxid=" + bizType
          + "\r\n";
      // A negative unread count is stored as 0.
      writeStr += "noreadmsgcount="
          + (noReadMsgCount < 0 ? 0 : noReadMsgCount)
          + "\r\n";
      writeStr += "hqmenuversion=" + hqMenuVersion
          + "\r\n";
      writeStr += "hqmenucrc=" + hqMenuCrc + "\r\n";
      writeStr += "hqmenucount=" + menuCount + "\r\n";
      writeStr += "activesmsinfo=" + activeSmsInfo
          + "\r\n";
      writeStr += "xcscindexcrc=" + hintText + "\r\n";
      writeStr += "xcscindexwidth=" + startRow + "\r\n";
      writeStr += "xcscindexheight=" + endRow + "\r\n";
      writeStr += "autostart=" + (autoStart ? "1" : "0")
          + "\r\n";
      writeStr += "autoselect="
          + (autoSelect ? "1" : "0") + "\r\n";
      writeStr += "caogenshare="
          + (caogenShare ? "1" : "0") + "\r\n";
      writeStr += "showcaogenchedankline="
          + (isPollEnabled ? "1" : "0") + "\r\n";
      writeStr += "inputajaxurl=" + inputAjaxUrl
          + "\r\n";
      writeStr += "presaveversion=" + presaveVersion
          + "\r\n";
      // 保存皮肤配置
      writeStr += "skintype=" + SkinManager.current.getSkinType() + "\r\n";

      // 保存顶部分时走势显示标志
      writeStr += "topsplittrendvisable="
          + (isNotifyEnabled ? 1 : 0) + "\r\n";
      // pid
      writeStr += "pid=" + pid + "\r\n";
      LogUtil.info("price", "saveconfig:" + pid);
      // Same masking as on load, so the stored password never reaches the debug log.
      LogUtil.debug("saveconfig",
          writeStr.replaceAll("lasttradeacompw=[^\r\n]*", "lasttradeacompw=***"));

      // The text is encoded with the platform default charset, the same one loadConfig decodes
      // with. Changing only one side would garble non-ASCII values.
      arr.write(writeStr.getBytes());
      arr.close();
    } catch (Exception e2) {
      LogUtil.info("error",
          LogUtil.getStackTrace(e2));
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

  public boolean isCodeS(int type) {
    // 大于等于0x1000的类型只比较高字节
    type = type >= 0x1000 ? (type & 0x0000FF00) : type;
    switch (type) {
    case 0x0070:
    case 0x2300:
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

  public boolean isBCode(int type) {
    switch (type) {
    case 2105:
    case 2108:
    case 2109:
      return true;
    }
    return false;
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
