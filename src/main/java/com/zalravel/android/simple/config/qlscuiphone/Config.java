/*
 * Supplies one fixed set of app settings through the Message2 interface: flags, colours, timeouts
 * and counts, two action-code lookups, and a factory that turns a page type into a page view. Most
 * getters return literals written into the method. Only getMaxRows, getRefreshInterval and
 * getRefreshDelay read instance fields, and those three fields are the only non-final ones, so
 * reassigning them at runtime changes what the interface reports. The final fields repeat the
 * literal values but are not read by any method here. Callers pass an action code to needsLogin or
 * isImportantAction, and a page type to createPage.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.ConfigStore;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.PageOptions;
import com.zalravel.android.simple.layout.FinancialProductPage;
import com.zalravel.android.simple.layout.ToolbarPanel;

public class Config implements com.zalravel.android.simple.app.Message2
{
  /**
   * The final fields are set once in the constructor and never read by the methods below, so
   * editing one of them does not change the matching getter's result.
   */
  public final boolean customPages;
  /**
   * maxRows, refreshInterval and refreshDelay can be reassigned after construction, and their
   * getters report the current value.
   */
  public int maxRows;
  public int refreshInterval;
  public int refreshDelay;
  public final boolean compactMode;
  public final boolean offlineMode;
  public final boolean encryptPassword;
  public final String appName;
  public final int primaryColor;
  public final int startMenu;
  public final int backgroundColor;
  public final int accentColor;
  public final int requestTimeout;
  public final int loginMenu;
  public final int listStyle;
  public final int listColumns;
  public final int versionFlag;
  public final boolean autoLogin;
  public final boolean advancedFeatures;
  public final boolean testMode;

  public Config()
  {
    this.customPages = true;
    // Starting values for the three mutable settings: getMaxRows returns 40 until maxRows is
    // reassigned.
    this.maxRows = 40;
    this.refreshInterval = 60;
    this.refreshDelay = 1000;
    this.compactMode = false;
    this.offlineMode = false;
    this.encryptPassword = true;
    this.appName = "gphone";
    // Colours are written as six hex digits, so the top byte of each int is zero.
    this.primaryColor = 0x1D1D1D;
    this.startMenu = 0;
    this.backgroundColor = 0xFFFFFF;
    this.accentColor = 0x385993;
    this.requestTimeout = 2000;
    this.loginMenu = 0;
    this.listStyle = 2;
    this.listColumns = 1;
    this.versionFlag = 1;
    this.autoLogin = false;
    this.advancedFeatures = true;
    this.testMode = false;
  }

  @Override
  public boolean isCustomPages()
  {
    return true;
  }

  @Override
  public boolean isCacheEnabled()
  {
    return true;
  }

  @Override
  public boolean isFullScreen()
  {
    return false;
  }

  /**
   * Both this method and resolveJump ignore their arguments and return 0 for every input.
   */
  @Override
  public int getPageFlag(int type)
  {
    return 0;
  }

  @Override
  public int resolveJump(int code, long jumpCode)
  {
    return 0;
  }

  @Override
  public int getMaxRows()
  {
    return maxRows;
  }

  @Override
  public int getRefreshInterval()
  {
    return refreshInterval;
  }

  @Override
  public int getRefreshDelay()
  {
    return refreshDelay;
  }

  /**
   * Builds a new PageOptions on each call, so a caller that changes the returned object does not
   * affect later calls.
   */
  @Override
  public PageOptions getPageOptions()
  {
    PageOptions options = new PageOptions();
    options.enabled = true;
    options.index = 0;
    options.preload = false;
    return options;
  }

  /**
   * Returns the literal false. The autoLogin field is not consulted.
   */
  @Override
  public boolean isAutoLogin()
  {
    return false;
  }

  @Override
  public boolean isHiddenAction(int code)
  {
    return false;
  }

  @Override
  public boolean isDisabledAction(int code)
  {
    return false;
  }

  /**
   * Membership test over a fixed list of action codes. Any code not listed, including negative or
   * unknown ones, falls to default and yields false. For example, 1600 gives true, and 1002 gives
   * false even though needsLogin accepts it.
   */
  @Override
  public boolean isImportantAction(int code)
  {
    boolean temp = false;
    switch (code)
    {
      case 1003:
      case 1004:
      case 1020:
      case 1021:
      case 1025:
      case 1031:
      case 1032:
      case 1033:
      case 1236:
      case 1237:
      case 1242:
      case 1250:
      case 1252:
      case 1257:
      case 1511:
      case 1599:
      case 1600:
      case 1601:
      case 1602:
        temp = true;
        break;
      default:
        break;
    }
    return temp;
  }

  /**
   * A separate list from isImportantAction, so editing one does not change the other. 1003, 1600
   * and eleven other important codes also appear here. 1250, 1252, 1257, 1511 and 1599 are
   * important but do not need login, and unlisted codes return false.
   */
  @Override
  public boolean needsLogin(int code)
  {
    boolean temp = false;
    switch (code)
    {
      case 1002:
      case 1003:
      case 1004:
      case 1005:
      case 1007:
      case 1008:
      case 1009:
      case 1012:
      case 1020:
      case 1021:
      case 1024:
      case 1025:
      case 1029:
      case 1031:
      case 1032:
      case 1033:
      case 1172:
      case 1173:
      case 1174:
      case 1176:
      case 1177:
      case 1178:
      case 1179:
      case 1205:
      case 1208:
      case 1236:
      case 1237:
      case 1242:
      case 1251:
      case 1505:
      case 1600:
      case 1601:
      case 1602:
      case 1608:
      case 1946:
        temp = true;
        break;
      default:
        break;
    }
    return temp;
  }

  @Override
  public boolean isSimpleMode()
  {
    return false;
  }

  @Override
  public boolean isAdvancedFeatures()
  {
    return true;
  }

  /**
   * This getter and the ones that follow return literals that equal the constructor's values, but
   * the two are independent of each other.
   */
  @Override
  public String getAppName()
  {
    return "gphone";
  }

  @Override
  public int getPrimaryColor()
  {
    return 0x1D1D1D;
  }

  @Override
  public int getStartMenu()
  {
    return 0;
  }

  @Override
  public int getBackgroundColor()
  {
    return 0xFFFFFF;
  }

  @Override
  public int getAccentColor()
  {
    return 0x385993;
  }

  @Override
  public int getRequestTimeout()
  {
    return 2000;
  }

  @Override
  public int getLoginMenu()
  {
    return 0;
  }

  @Override
  public int getListStyle()
  {
    return 2;
  }

  @Override
  public int getListColumns()
  {
    return 1;
  }

  @Override
  public int getVersionFlag()
  {
    return 1;
  }

  @Override
  public int getLayoutMode()
  {
    return 1;
  }

  @Override
  public boolean isTestMode()
  {
    return false;
  }

  @Override
  public boolean isDebugEnabled()
  {
    return false;
  }

  @Override
  public int getThemeIndex()
  {
    return 1;
  }

  @Override
  public boolean isMenuEnabled()
  {
    return true;
  }

  /**
   * Maps a page type to a page class, and several types share one class: 4691, 2050 and 4020 all
   * build FundLoginView. The type is passed on to the constructor. Any type not listed leaves
   * tempPage null, so the caller receives null and must handle it.
   */
  @Override
  public View createPage(Activity context, View parentView, int type, PageConfig pageConfig, boolean hasNextPageConfig, boolean hasLastPageConfig)
  {
    BasePage tempPage = null;
    switch (type)
    {
      case 4691:
      case 2050:
      case 4020:
        tempPage = new FundLoginView(context, parentView, type, pageConfig);
        break;
      case 2001:
        tempPage = new PhoneLoginPage(context, parentView, type, pageConfig);
        break;
      case 2066:
        tempPage = new DynamicPasswordView(context, parentView, type, pageConfig);
        break;
      case 4026:
        tempPage = new CollateralTransferPanel(context, parentView, type, pageConfig);
        break;
      case 4112:
      case 4135:
        tempPage = new FundSubscribePanel(context, parentView, type, pageConfig);
        break;
      case 4141:
      case 4142:
        tempPage = new PresetMessagePage(context, parentView, type, pageConfig);
        break;

      case 4128:
        tempPage = new FinancialProductPage(context, parentView, type, pageConfig);
        break;

      case 4382:
        tempPage = new ToolbarPanel(context, parentView, type, pageConfig);
        break;
    }
    return tempPage;
  }

  /**
   * Ignores the store, bytes and strings and always returns false.
   */
  @Override
  public boolean handleData(ConfigStore configStore, byte[] data, String fileName, String debugSwitch, String testSwitch)
  {
    return false;
  }
}
