/*
 * Holds the trading client's app-wide state in one lazily created instance plus many static
 * fields, together with the helpers that read and write that state. On the first getInstance()
 * call the constructor loads several things: the asset settings (tzt_SystermSetting.ini,
 * tzt_Tztfrom.ini), the saved user settings from numbered DataStore/FileStore records, per-product
 * defaults keyed on config.productId, the server address lists and their connections, and the
 * self-selected stock lists. Pages then read and change the fields directly. They call the save
 * methods (saveConfig, saveAddressConfig, savePushSettings, saveEntries and others), which write
 * each group back as "key=value\r\n" or row text into its own record number. The static activity
 * has to be set before the first getInstance(): with it null no asset is read and
 * getSystemSettings() returns null. Code tables such as isRestrictedFunction, getRequiredLoginType
 * and the isCode* checks map function, page and market type numbers to behaviour.
 */
package com.zalravel.android.simple.app;

import com.zalravel.android.simple.layout.SelfStockView;
import com.zalravel.android.simple.tool.SearchBinder;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.AddTradeAccountView;
import com.zalravel.android.simple.layout.LoginView;
import com.zalravel.android.simple.layout.ToolbarPanel;
import com.zalravel.android.simple.layout.TradeLoginView;
import com.zalravel.android.simple.layout.TradeMenuPage;
import com.zalravel.android.simple.tool.BitmapIcon;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.lang.reflect.Array;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.ConfigStore;
import com.zalravel.android.simple.base.IniReader;
import com.zalravel.android.simple.data.DataStore;
import com.zalravel.android.simple.data.SessionStore;
import com.zalravel.android.simple.base.FileStore;
import com.zalravel.android.simple.layout.BankDataCache;
import com.zalravel.android.simple.layout.ToolbarView2;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.ToolData;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.Vector;
import java.util.Enumeration;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import android.os.Build;

public class AppState {

	public static ToolData firstToolData;
	public static ToolData secondToolData;
	public static ToolData thirdToolData;
	public static ToolData fourthToolData;
	public static ToolData fifthToolData;
	/**
	 * Server reply parameters under upper-case keys. checkFeatureAccess reads JYACCOUNTKIND from
	 * this map and refuses nothing while the map is null.
	 */
	public static Map paramMap;
	public static boolean checkedFlag;
	/**
	 * Created by getInstance() on first use and kept afterwards. It is still null while the
	 * constructor body runs, so code reached from the constructor must not go through instance or
	 * getInstance().
	 */
	private static AppState instance = null;
	/**
	 * The host activity. Asset reads, device ids, connections, dialogs, toasts, soft-keyboard
	 * calls and orientation requests all go through it, so it must be set before the first
	 * getInstance().
	 */
	public static Activity activity;
	public static Intent launchIntent;
	/**
	 * Set by the constructor from config.protocol.isVersion2013() and logged there.
	 */
	public static boolean isProtocol2013 = false;
	private static boolean initialized = true;
	/**
	 * In-memory log text. appendLog adds a stamped line, getLogText returns the whole text, and
	 * nothing here shortens it.
	 */
	private static String currentName = "";
	/**
	 * -10000 means that nothing is recorded. hasPosition() is true only above it, getPosition()
	 * returns it while set, and resetPosition() or consumeRawCode() put -10000 back.
	 */
	public static int cachedOrientation = -10000;
	/**
	 * Turned on at construction when the system settings hold SSL = "1", and by prepareLogin().
	 * onLoginDone() turns it off again.
	 */
	public static boolean loginPending = false;
	/**
	 * Position in the current page's list. resetOnCode puts it back to -1 for the reply codes it
	 * lists.
	 */
	public static int currentIndex = -1;
	public static Vector firstList = new Vector<>();
	public static Vector secondList = new Vector<>();
	public static Vector thirdList = new Vector<>();
	public static Vector fourthList = new Vector<>();
	public static Vector fifthList = new Vector<>();
	public static Vector sixthList = new Vector<>();
	public static Vector seventhList = new Vector<>();
	/**
	 * Product family text set by the constructor's product switch: "0", "2" or "3" for the
	 * products named there, "1" for all others.
	 */
	public static String productType = "1";
	/**
	 * The bound phone number, read from record 18 by loadMobilePass. Products 2600, 2700, 2701 and
	 * 2702 put the device id from getDeviceId2() here instead. Empty when nothing is stored.
	 */
	public static String mobileCode = "";
	public static String extraCode = "";
	public static String extraName = "";
	/**
	 * Products 2302 and 2702 start with this set. checkMobileLogin, checkLogin and the
	 * constructor's 2800 branch turn it on once a mobile code or a session login is found.
	 * clearLoginState turns it off except for versions 2302 and 2700.
	 */
	public static boolean hasMobileAccount = false;
	public static boolean firstOption = false;
	public static boolean secondOption = false;
	public static boolean thirdOption = false;
	public static boolean fourthOption = false;
	/**
	 * The configuration read by every product switch and code table here. clientConfig, settings
	 * and platform further down are other references to this same object.
	 */
	public static ConfigInfo config = new ConfigInfo();
	private static ConfigStore settingsStore = null;
	public static Vector pendingList = null;
	public static int recordCount = 0;
	/**
	 * Starts at 1. loadSettings() replaces it with the stored jiaoyishuoding value, or with -1
	 * when that key is missing from record 35.
	 */
	public static int pageIndex = 1;
	public static int pageSize = 20;
	public static int pageStart = 0;
	public static int pageEnd = 0;
	public static String queryText = "";
	public static int touchX = 0;
	public static int touchY = 0;
	public static String savedCode = null;
	public static String savedName = null;
	public static int savedType = -1;
	public static String lastText = "";
	public ActionData firstAction;
	public ActionData secondAction;
	public String[][] tableData;
	public int areaLeft;
	public int areaTop;
	public int areaWidth;
	public int areaHeight;
	public boolean layoutChanged;
	public String currentText;
	public boolean refreshNeeded;
	public String[] names;
	public boolean itemsLoaded;
	public String[] values;
	public String[] labels;
	public String[] titles;
	public String[] codes;
	public String[] keys;
	public String[] items;
	public String[] options;
	public Vector itemList;
	public String[] entries;
	public boolean entriesLoaded;
	public String[] fields;
	public String[] columns;
	public String[] headers;
	public String[] captions;
	public String[] params;
	public String[] tokens;
	public Vector tokenList;
	public String currentCode;
	public String currentTitle;
	public ToolbarView2 toolbar;
	public int selectedItem;
	public String lastCode;
	public String lastName;
	public String lastType;
	public int lastIndex;
	public int lastCount;
	public int lastMode;
	public String[][] gridData;
	public LinkedList historyList;
	public Bitmap bitmap;
	public int displayMode;
	public PopupWindow popupWindow;
	public DataStore dataStore;
	public Toast toast;
	public int densityDpi;
	public float density;
	public int screenWidth;
	public int screenHeight;
	public int statusBarHeight;
	public ActionData thirdAction;
	public ActionData fourthAction;
	public boolean started = false;
	/**
	 * showToast does nothing while this is false. The constructor sets it only for company
	 * editions (isCompanyEdition()).
	 */
	public boolean isLoaded = false;
	public final int edgeOffset = -80;
	public final int textSize = 22;
	public final int baseOffset = 0;
	public int scrollOffset = 0;
	/**
	 * Base bar height in dip; getRowUnit() converts it to pixels with PageConfig.dip.
	 */
	public int rowHeight = 50;
	public int marginTop = 40;
	public int gridWidth = 60;
	public int selectedRow = -1;
	public boolean showTitle = true;
	public boolean fullScreen = false;
	public String titleText = "";
	public boolean showToolbar = true;
	public String toolbarText = "";
	public boolean showStatus = true;
	public String defaultMarket = "1";
	public boolean autoRefresh = true;
	public boolean refreshing = false;
	/**
	 * Rows per page. The constructor sets 5 for products 2100, 2101 and 2800, and 10 for 1602 (and
	 * 1000 on the newandroidwp platform).
	 */
	public int rowLimit = 10;
	public int sortColumn = 0;
	public int sortOrder = 0;
	public int sortType = 0;
	/**
	 * Values of 1 or less mean the home page: getStartPage() returns AppUtil.homePageId in that
	 * case.
	 */
	public int startPage = 1;
	public int refreshInterval = 10;
	public boolean autoLogin = false;
	public int titleFontSize = 16;
	public int textFontSize = 14;
	public int headerHeight = 40;
	public int footerHeight = 40;
	public String fromVersion = "";
	public String versionText = "";
	/**
	 * Used as the title of the refusal dialog in checkFeatureAccess. Product 2302 replaces the
	 * default text in the constructor.
	 */
	public String defaultStockCode = "温馨提示";
	public ArrayList menuItems = new ArrayList<>();
	public ArrayList toolItems = new ArrayList<>();
	/**
	 * Saved and loaded as the "runcount" setting of record 8.
	 */
	public int menuIndex = 0;
	public String accountText = "";
	public final String accountKey = "zjaccount";
	public final String tradeTitle = "集中交易";
	public final String creditKey = "rzrq";
	public boolean showTrade = true;
	public String loginAccount = "";
	public String loginName = "";
	public String loginType = "";
	public String loginCode = "";
	public String loginDate = "";
	public String loginTime = "";
	public String loginInfo = "";
	public String loginNote = "";
	public boolean isSupportDeals = true;
	public boolean showQuote = true;
	public boolean showNews = true;
	/**
	 * Computed during field initialization, before the constructor body runs, from the static
	 * config: true only for products 1600 and 1602.
	 */
	public boolean compactLayout = config.productId == 1600 || config.productId == 1602;
	public boolean showBank = false;
	public boolean showFund = true;
	public String bankAccount = "";
	public int bankIndex = 0;
	public String bankType = "1";
	public String moneyType = "1";
	public String bankName = "";
	public String bankCode = "";
	public String bankInfo = "";
	public String fundCode = "";
	public String fundName = "";
	public String fundCompany = "";
	public String fundType = "";
	public String fundAccount = "";
	public String fundInfo = "";
	public int fundIndex = -1;
	public int fundCount = 0;
	public int fundStatus = 0;
	public boolean fundLoaded = false;
	public boolean accountLoaded = false;
	public boolean isLocked = false;
	public String lockText = "";
	public boolean canLock = true;
	public int lockIndex = -1;
	public String lockType = "1";
	public int lockState = -1;
	public String lockInfo = "";
	public boolean showMenu = true;
	public boolean showHelp = true;
	public String helpText = "";
	public int helpIndex = -1;
	public final int maxTabs = 6;
	public boolean[] tabStates = new boolean[2];
	public boolean isTestServer = false;
	public boolean disabled = false;
	public int tabIndex = 0;
	public int tabCount = 1;
	public String tabText = "";
	public boolean tabChanged = false;
	public Menu optionsMenu = null;
	public String noticeTitle = "";
	public String noticeText = "";
	public String noticeUrl = "";
	public String noticeDate = "";
	public int noticeCount = 0;
	public TimerTask timerTask = null;
	public boolean timerEnabled = true;
	public boolean soundEnabled = true;
	public boolean vibrateEnabled = false;
	/**
	 * Three separate bank list caches, each created together with the instance.
	 */
	public BankDataCache bankCache = new BankDataCache();
	public BankDataCache transferCache = new BankDataCache();
	public BankDataCache queryCache = new BankDataCache();
	private com.baidu.location.e location = null;
	public String locationText = "";
	public String cityName = "";
	public String locationState = "0";
	boolean locationStarted = false;
	/**
	 * Read from the asset tzt_Tztfrom.ini by the constructor, under the keys cfrom, sysver,
	 * sysname and fromver. All four are "" when the asset is missing or empty.
	 */
	public String cFrom;
	public String nameText;
	public String sessionToken;
	/**
	 * The account an operation is pending for. setAccount starts a new AccountInfo when a
	 * different account arrives.
	 */
	public AccountInfo pendingResult;
	public FromSource serverInfo;
	/**
	 * Created at the end of construction with this instance and 0.
	 */
	public Connector connector;
	/**
	 * Set only for product 1005.
	 */
	public boolean isSpecialKind;
	public boolean autoStart;
	public boolean autoSelect;

	/**
	 * Filled, like strPassword, from record 18 by loadMobilePass. saveLoginInfo writes checkKey
	 * back. Products 2600, 2700, 2701 and 2702 always clear it on load.
	 */
	public static String checkKey = "";
	public static String strPassword = "";
	/**
	 * The id reportAccountLogin sends as "uniqueid". It holds the text of record 45, or the mobile
	 * code when that text is empty or requiresLogin() is true (see loadUniqueId).
	 */
	public static String lastTitle = "";
	/**
	 * Two one-shot tip flags; true means the tip at that index has not been shown yet.
	 * loadFeatureTips sets them, showPopupImage clears one before showing it, and saveFeatureTips
	 * writes them to record 31.
	 */
	public boolean[] featureTips = new boolean[2];
  /** 本地HTTP服务是否已启动 */
  public static boolean chatStarted = false;
  /** K线复权设置 */
  public int codeS;
  /** 是否自动更新行情服务器地址 */
  public boolean autoRefreshAddress;
  /** 是否实时刷新行情 */
  public boolean hqRefresh;
  /** 实时行情刷新时间间隔 */
  public int hqRefreshTime;
  /** 主窗口字体大小 */
  public int mainFont = 16;
  /** 行情字体大小 */
  public int contentFontSize = 16;
  /** 未读信息数 */
  public int noReadMsgCount;
  /** 自选ID */
  public String bizType;
  /** 行高 */
  public int headerWidth = 40;
  /** 上次使用的交易账号 */
  public String gradeText;
  /** 上次使用的融资融券账号 */
  public String amountText;
  /** 是否登出交易账号 */
  public boolean accountLocked;
  /** 是否保存期货账号 */
  public boolean isLocked2;
  /** 上次使用的通讯密码 */
  public String errorMessage;
  /** 交易账号 */
  public String remarkText = "";
  /** 是否保存融资融券账号 */
  public boolean isDirty;
  /** 融资融券交易账号 */
  public String logDate = "";
  /**
   * The layout type copied from config.layout.getType() by resetDefaults.
   */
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
  /**
   * Saved and loaded as xcscindexcrc, xcscindexwidth and xcscindexheight in record 8. The two
   * numbers pass through AppUtil.toInt when read.
   */
  public String hintText;
  public int startRow;
  public int endRow;
  /** 是否草根分享 */
  public boolean caogenShare;
  /** 是否显示草根撤单线 */
  public boolean isPollEnabled;
  /** 顶部分时走势是否可见 */
  public boolean isNotifyEnabled;
  /** PID */
  public String pid;
  /** 是否自动推送 */
  public boolean autoPushMsg;
	/**
	 * Push settings kept in record 26 by loadPushSettings and savePushSettings. pushTimeSpan falls
	 * back to 5 when the key is missing.
	 */
	public boolean pushOnlyWifi;
	public int pushTimeSpan;
	public String pushBeginDate;
	public String pushEndDate;
	public boolean noticeWithSound;
	public boolean noticeWithShake;
    /**
     * The password saveLoginInfo writes to record 18. It is kept apart from strPassword, which
     * loadMobilePass reads from the same record.
     */
    public static String password = "";
    /**
     * Read from record 35 by loadSettings() under zhanghaobaohu, baohutime and filedownloadcrc,
     * with defaults 1, 0 and 0.
     */
    public static int accountProtect = 1;
    public static int pageCount = 20;
    public static int fileDownloadCrc = 0;
    /**
     * The list kept in record 24. loadSelfStockList fills it, addToHistory puts new stocks at the
     * front and keeps at most 50, and refreshSelfStock and clearSelfStock save it.
     */
    public static Vector columnList = new Vector();
    /**
     * The list kept in record 25. When that record is empty, loadStockList takes it from the saved
     * push records and loadDefaultSelfStocks from the defaultselfstock setting.
     */
    public static Vector defaultSelfStockList = new Vector();
    /**
     * The address lists of the trade, info, jh and quote servers. refreshAddresses creates each
     * one once, only for the servers config enables, and saveAddressConfig writes them to record
     * 33.
     */
    public ActionHandler jyAddress;
    public ActionHandler zxAddress;
    /**
     * Passed to every Network.Connection that refreshAddresses creates, and reported by
     * buildClientInfo.
     */
    public int connectionType;
    /**
     * Filled as a side effect of buildPhoneInfo and buildClientInfo. Either field stays as it was
     * when its telephony call throws.
     */
    public String imei;
    public String imsi;
    public ActionHandler bottomPanel;
    public ActionHandler hqAddress;
    boolean addressChanged;
    public String extraInfo;
    public ArrayList alertList;
	/**
	 * The notice state kept in record 34 as "flag,text,daycode" by loadGongGao and saveGongGao.
	 */
	public boolean gongGaoChecked;
	public boolean gongGaoShown;
	public String gongGaoText;

	/**
	 * The parsed sections of tzt_SystermSetting.ini. It stays null until loadSystemSettings finds
	 * the asset, and getSystemSettings retries the load on every call while it is null.
	 */
	private static ConfigStore sessionManager = null;
	/** The id the server gave this device, kept in record 45. */
	public static String uniqueId = "";
	/** op_type sent with trade requests. */
	public static String opType = "";
	/** Whether op_type goes as its own parameter rather than inside Hsstring. */
	public static boolean separateParams = false;
	/** Set by the login page when page 4020 or 2050 is to be opened after login. */
	public static boolean jumpTo4020 = false;
	public static boolean jumpTo2050 = false;
	/** True once the start page has finished loading. */
	public static boolean isInitialized = false;
	/** The trade account of the last login. */
	public static AccountInfo currentAccount = new AccountInfo();
	/** Pages queued to open after the current one (a login, mostly), the next first. */
	private static final Vector<Integer> nextPages = new Vector<Integer>();
	/** The login type read from the stored mobile pass: 0 check key, 1 password. */
	public int mobileLoginType = -1;
	/** The lists of the first (hq), second (jy) and third (zx) servers. */
	public ActionHandler firstAddressList;
	public ActionHandler secondAddressList;
	public ActionHandler thirdAddressList;
	/** The quote server typed in or sent by the server on the login page. */
	public ServerAddress marketServer = new ServerAddress();
	/**
	 * Filled by initScreen() from the installed package's versionName.
	 */
	public String versionName = "";
	/** The app version shown on the start page, and the tag of the settings format saved. */
	public String version = "";
	public String versionTag = "";
	public final int smallTextSize = 12;
	/** The state of the server connection, as the login page reports it (3 when it failed). */
	public int connectState = 0;
	/** The status shown by the start page (3 when loading has finished). */
	public int status = 0;
	/** Set when a login under balancing may complete. */
	public boolean isCanceled = false;
	public boolean showNoticeAfterLogin = false;
	public boolean refreshServerOnLogin = false;
	/** The highest log volume the server announced, as text. */
	public String logVolume = "0";
	public FromSource fromSource;
	public String fromInfo = "";
	public boolean adEnabled = false;
	/** 0 slow device, 1 normal, 2 fast; pages use it to decide on animations. */
	public int deviceSpeed = 1;
	public MarketInfo marketInfo = new MarketInfo();
	/** 1: the start page asks for the market strip's list (20401), which the home's strip shows. */
	public int marketListMode = 1;
	public String savedPassword = "";
	public boolean splashDone = false;
	public String startUrl = "";
	public boolean urlChanged = false;
	public ToolbarView2 stockToolbar;
	/** The group of pages on show. */
	public ViewGroupBase currentGroup;
	/** True once the main screen is up. */
	public boolean mainShown = false;
	public boolean initFinished = false;
	/**
	 * Runs once, from getInstance(). Because instance is still null here, every call below avoids
	 * getInstance() and instance; loadMobilePass touches instance only for products 1000–1099,
	 * which the 2800 branch below never is. The order of the blocks decides which value wins:
	 * system settings, then saved settings, then product overrides.
	 */
	private AppState() {
		isProtocol2013 = config.protocol.isVersion2013();
		Log.e("m_bProtocol2013", "m_bProtocol2013="+isProtocol2013);
		// Products 1300, 1301 and 3300 start without deal support. loadConfig below reads
		// isSupportDeals again from savetradeaccount whenever record 8 holds settings.
		switch(config.productId){
		case 1300:
		case 1301:
		case 3300:isSupportDeals = false;break;
		default: break;
		}
		
		// resetDefaults has to run before loadConfig. loadConfig overwrites autoRefreshAddress,
		// which resetDefaults took from the system settings, whenever saved settings exist.
		resetDefaults();
		loadConfig();
		// Runs after loadConfig, so the values set here for a product take priority over the saved
		// ones, for example autoStart and autoSelect for 2700.
		switch (config.productId) {
		case 1000:
			if (config.platform.equals("newandroidwp")) {
				rowLimit = 10;
			}
			break;
		case 1002:
		case 1003:
			productType= "3";
			break;
		case 1005:
			isSpecialKind= true;
			break;
			
		case 1300:
		case 1301:{
				// These products also change the shared AppUtil colours that the pages draw with.
				AppUtil.upColor = Color.rgb(255, 54, 49);
				AppUtil.downColor = Color.rgb(75,179,40);  
				AppUtil.backgroundColor=  0xff2a8ee3;
				headerHeight = 45;
				productType="0";
				defaultMarket= "0";
			}

			break;
		case 1500:
		case 1501:
			productType="0";
			AppUtil.upColor = Color.rgb(204, 33, 0);
			AppUtil.downColor = Color.rgb(0, 204, 99);
			AppUtil.backgroundColor =  Color.rgb(42, 42, 42);
			break;
		case 1600:
		case 1700:
		case 1701:
		case 2000:
		case 2001:
		case 2200:
		case 2201:
		case 2300:
			productType = "0";
			break;
		case 1602:
				productType = "0";
				rowLimit = 10;
				AppUtil.titleColor = 0xff282828;
				AppUtil.borderColor=0xff1b1b1b;
				AppUtil.frameColor=0xff1b1b1b;
				AppUtil.backgroundColor= Color.rgb(56, 56, 56);
				break;

		case 2100:
		case 2101:
		case 2800:
			rowLimit = 5;
			productType = "0";
			break;

		case 2302:
			defaultStockCode = "示例理财"; 
			hasMobileAccount = true;
			break;
		case 2600:
			productType = "2";
			break;		
		// There is no break, so 2702 also gets 2700's autoStart and autoSelect.
		case 2702:
			hasMobileAccount = true;
		case 2700:
			autoStart = true;
			autoSelect = true;
			break;
		case 3100:
			AppUtil.titleColor = 0xff282828;
			AppUtil.borderColor=0xff1b1b1b;
			AppUtil.frameColor=0xff1b1b1b;
			AppUtil.backgroundColor= Color.rgb(56, 56, 56);
 			break;			
		default:
			break;
		}

		// disabled comes from config.isExpired(). While it is true, isLandscapeAllowed() answers
		// false for every page.
		isTestServer = config.testServer;
		disabled = config.isExpired();
		// Builds the address lists from the defaults and record 33, then creates or repoints the
		// shared connections, each of which is given activity.
		refreshAddresses();
		loadPushSettings();
		
		// findConfigValue matches these keys against the lower-cased text, and a missing key gives
		// the default "".
		String text = readAssetString("tzt_Tztfrom.ini");
		if(!AppUtil.isEmpty(text)){
			cFrom = getStringSetting(text, "cfrom", "");
			nameText = getStringSetting(text, "sysver", "");
			sessionToken = getStringSetting(text, "sysname", "");
			fromVersion = getStringSetting(text, "fromver", "");	
		}else{
			cFrom = "";
			nameText = "";
			sessionToken = "";
			fromVersion = "";
		}
		
		
		Log.e("CFrom", cFrom);
		getSystemSettings();
		pendingResult = new AccountInfo();
		serverInfo = new FromSource("");
		// loginPending starts on only when the system settings hold SSL = "1".
		loginPending = (getSystemSettings().getValue("SSL", 0).equals("1")) ? true
				: false;
		loadFeatureTips();
		// Only company editions start with isLoaded set, and showToast requires it.
		if (isCompanyEdition()) {
			isLoaded = true;
		}
		connector = new Connector(this, 0);
		
		// Reads record 25 into defaultSelfStockList. loadDefaultSelfStocks below reads it again
		// and falls back to the configured list when it is empty.
		loadDefaultSelfStockList();
		// Product 2800 loads the mobile pass and record 35 here. Any mobile code found marks the
		// client as having a mobile account.
		if (config.productId == 2800) {
			loadMobilePass(activity);
			if (!AppUtil.isEmpty(mobileCode)) {
				hasMobileAccount = true;
			}
			loadSettings();
		}else if((config.productId>=1200)&&(config.productId<1300)){			
			loadGongGao();
		}

		try {
			// the Pub class can only be found by this name when the package was not obfuscated
			AppUtil myPub = (AppUtil)Class.forName(AppUtil.getPackagePrefix()+".android.simple.app.Pub").newInstance();
			if(myPub==null){
				initialized = true;
			}else{
				initialized = false;
				LogUtil.debug("bPackageWithProguard", "myPub.hashCode="+myPub.hashCode()); 
			} 
		
		} catch (Exception e) {
			initialized = true;
		}			
		
		PacketBase.PacketMessage.setPackageWithProguard(initialized);
		Log.e("bPackageWithProguard", "bPackageWithProguard="+initialized);
		
		// Falls back to the defaultselfstock system setting when record 25 and the saved push
		// records both gave an empty list.
		loadDefaultSelfStocks();
		
		// Product 1300 rereads the record-24 list and starts with an empty history and an empty
		// alert list.
		if (config.productId == 1300) {
			refreshWatchList();
			refreshHistory();
			refreshAlertList();
		}
 	}
	

	public static int getMarginTop() {
		return getInstance().marginTop;
	}

	/**
	 * Returns a flag, not a height: false only on a tablet where isLandscapeAllowed(offset) holds,
	 * true otherwise.
	 */
	public static boolean getRowHeight(int offset) {
		return config.tablet && isLandscapeAllowed(offset) ? false : true;
	}

	public static int getGridWidth() {
		return getInstance().gridWidth;
	}

	/**
	 * 功能是否存在
	 * 
	 */
	public static boolean isFeatureEnabled(int offset) {
		// True when isRestrictedFunction lists the code, or otherwise when config.hasFunction
		// does. getRequiredLoginType returns -1 (no login needed) for any code this accepts.
		boolean flag = false;
		flag = isRestrictedFunction(offset);
		if (!flag) {
			flag = config.hasFunction(offset);
		}

		return flag;
	}

	//判断是否是受限的功能
	public static boolean isRestrictedFunction(int kind){
		// Code 1000 counts unless the product is 1002, and 1533 unless the product is 2100. The
		// codes in the long case list always count; any other code does not.
		boolean flag = false;
		switch (kind) {
		case 1000:
			if(config.productId!=1002){
				flag = true;
			}
			break;
		case 1003:		case 1004:		case 1006:		case 1010:		case 1011:
		case 1015:		case 1017:		case 1018:		case 1019:		case 1026:
		case 1030:		case 1035:		case 1037:		case 1098:		case 1099:
		case 1107:		case 1115:		case 1152:		case 1153:		case 1154:
		case 1155:		case 1188:		case 1189:		case 1190:		case 1191:
		case 1192:		case 1193:		case 1194:		case 1196:		case 1197:
		case 1198:		case 1199:		case 1200:		case 1201:		case 1202:
		case 1203:		case 1204:		case 1205:		case 1206:		case 1207:
		case 1209:		case 1214:		case 1215:		case 1216:		case 1217:
		case 1219:		case 1220:		case 1221:		case 1257:		case 1258:
		case 1283:		case 1285:		case 1286:		case 1288:		case 1289:
		case 1501:		case 1502:		case 1503:		case 1504:		case 1507:
		case 1508:		case 1511:		case 1513:		case 1523:		case 1524:
		case 1525:		case 1528:		case 1529:		case 1534:		case 1535:
		case 1536:		case 1537:		case 1538:		case 1539:		case 1542:
		case 1543:		case 1544:		case 1549:		case 1550:		case 1551:
		case 1552:		case 1553:		case 1554:		case 1555:		case 1556:
		case 1557:		case 1558:		case 1559:		case 1560:		case 1561:
		case 1562:		case 1563:		case 1567:		case 1587:		case 1588:
		case 1603:		case 1621:		case 1622:		case 1623:		case 1624:
		case 1625:		case 1626:		case 1636:		case 1947:		case 1950:
		case 1951:		case 1964:		case 1968:		case 1969:		case 1970:
		case 1971:		case 2000:		case 2001:		case 2004:		case 2008:
		case 10061:		case 50501:		case 50521:		case 50523:
			 flag = true;
			break;
		case 1533:
			if(config.productId!=2100){
				flag = true;
			}
			break;
		default:
			break;
		}
		
		return flag ; 
	}

	public static int getScreenHeight() {
		return getInstance().screenHeight;
	}

	public static int getScreenWidth() {
		return getInstance().screenWidth;
	}

	/**
	 * 初始顶点位置
	 */
	public static void resetPosition() {
		// Puts back the -10000 value, so hasPosition() becomes false and consumeRawCode() passes
		// codes through unchanged.
		cachedOrientation = -10000;
	}

	/**
	 * 顶部坐标存在
	 */
	public static boolean hasPosition() {
		return cachedOrientation > -10000;
	}

	/**
	 * 顶部坐标
	 */
	public static int getPosition() {
		// Returns 0 when nothing is recorded, so callers get a usable coordinate either way.
		if (hasPosition()) {
			return cachedOrientation;
		} else {
			return 0;
		}
	}

	/**
	 * 返回Row层数：数组中有值时按其取值，否则按功能编号判断
	 * 
	 * @param stocks
	 *            层数数组
	 * @param kindCode
	 *            数组索引
	 * @param index
	 *            功能编号
	 */
	private int getLevel(long[] stocks, int kindCode, int index) {
		if (kindCode >= 0 && kindCode < stocks.length && stocks[kindCode] > 0) {
			switch ((int) stocks[kindCode]) {
			case 1:
				return 0;
			case 10:
				return 1;
			default:
				return 2;
			}
		} else if (isRangeCode(index) || isQuoteCode(index)
				|| isSpecialCode(index)) {
			return 0;
		} else if (isListCode(index)) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Returns null when the device reports no network of that type, so callers compare the result
	 * rather than dereferencing it.
	 */
	private static NetworkInfo.State getNetworkState(Context context, int type) {
		ConnectivityManager manage = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = manage.getNetworkInfo(type);
		return net == null ? null : net.getState();
	}

	/**
	 * Creates the single instance on the first call. That call does the heavy start-up work (asset
	 * and record reads, address lists, connections), and later calls just return the instance.
	 */
	public static AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	/**
	 * Classifies the active network. "wifi" is returned for a WIFI network. "net" is returned for
	 * a mobile network of TYPE_MOBILE or with the extra info "cmnet". "wap" is returned for
	 * "cmwap", and "" when nothing is active or for any other kind. A null context falls back to
	 * the static activity.
	 */
	public static String getNetworkType(Activity context) {
		if (context == null) {
			context = activity;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			String name = ni.getTypeName();
			String extra = ni.getExtraInfo();
			int type = ni.getType();
			if (name.equals("WIFI") || type == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}

			if (name.equals("MOBILE")) {
				if (type == ConnectivityManager.TYPE_MOBILE
						|| extra.equals("cmnet")) {
					return "net";
				}
				if (extra.equals("cmwap")) {
					return "wap";
				}
			}
		}

		return "";
	}

	/**
	 * get the mac addresses
	 */
	public static String getMacAddress2(Context context) {
		// Returns "" rather than null when the Wi-Fi connection reports no MAC address.
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/**
	 * return a value over dictionary text;
	 */
	public static String getConfigValue(String szDictionary, String sArgName) {
		if ((szDictionary == null) || (szDictionary.equals(""))) {
			return "";
		}

		// A match that directly follows ';' is skipped: the text is cut just after that name and
		// the search starts again on the rest.
		while (szDictionary.length() >= sArgName.length()) {
			int nCurpos;
			String szValue;
			nCurpos = szDictionary.indexOf(sArgName);
			if (nCurpos < 0)
				return "";
			else if (nCurpos > 0
					&& szDictionary.substring(nCurpos - 1, nCurpos).equals(";")) {
				szDictionary = szDictionary.substring(
						nCurpos + sArgName.length(), szDictionary.length());
				continue;
			}
			szValue = szDictionary.substring(nCurpos + sArgName.length(),
					szDictionary.length());

			// Adding 1 turns the index of '=' into the first value character. With no '=' the
			// result is 0, and the value starts right after the name.
			int nEqualPos = szValue.indexOf("=") + 1;

			// Makes sure the text ends in "\r\n", so the last entry has an end too: "x" gets
			// "\r\n" appended and "x\r" gets "\n".
			if (!szValue.endsWith("\n")) {
				if (!szValue.endsWith("\r")) {
					szValue += "\r\n";
				} else {
					szValue += "\n";
				}
			}

			int nEndPos = szValue.indexOf("\r\n");
			if (nEndPos < 0) {
				return "";
			}
			return szValue.substring(nEqualPos, nEndPos);
		}

		return "";
	}

	public static void appendLog(String sLog) {
		// Stamps the line as [weekday hour:minute] without padding, the weekday from Date.getDay()
		// with 0 for Sunday. Monday 9:05 gives "[1 9:5]".
		Date now = new Date();
		int iDay = now.getDay();
		int iHours = now.getHours();
		int iMinutes = now.getMinutes();
		currentName += "[" + iDay + " " + iHours + ":" + iMinutes + "]" + sLog
				+ "\r\n";
	}

	/**
	 * 
	 * @param szParam
	 *            内容
	 * @param gridItems
	 *            表数据(行)
	 * @param configItems
	 *            配置(列)
	 */
	public static void parseGridData(String szParam, Map gridItems,
			Map configItems) {
		int iGridTagCurPos = 0;
		int iGridTagendPos = -1;
		String sGridTagName = "";
		String szGridBuffer;
		LinkedList configTexts = new LinkedList();
		if (gridItems != null) {
			gridItems.clear();
		}
		if (configItems != null) {
			configItems.clear();
		}

		iGridTagCurPos = szParam.indexOf("<GRID");
		int i = 0;
		int j = szParam.length();
		for (i = 0; i < j;) {
			// With no further opening tag, iGridTagendPos keeps its previous value, which is below
			// i, so the next check sends the rest of the text to the settings.
			if (iGridTagCurPos >= 0) {
				iGridTagendPos = szParam.indexOf(">", iGridTagCurPos);
			}

			if (iGridTagendPos < i) {
				// 没发现有grid，此表为config
				configTexts.add(szParam.substring(i));
				break;
			} else if (iGridTagendPos > i) {
				// 此区域为config
				configTexts.add(szParam.substring(i, iGridTagCurPos));
			}

			// 此区域为Grid
			sGridTagName = szParam.substring(iGridTagCurPos + 1, iGridTagendPos);
			// The closing tag is searched from the end of the opening tag. A missing closing tag
			// makes the rest of the text settings, as the next check does.
			iGridTagendPos = szParam.indexOf("</" + sGridTagName + ">",
					iGridTagendPos);

			// 最后一个无效grid
			if (iGridTagendPos < i) {
				configTexts.add(szParam.substring(i));
				break;
			}

			if (gridItems != null) {
				// +2 skips the '<' and '>' of the opening tag, so the body starts right after it.
				int nBeginPos = iGridTagCurPos + sGridTagName.length() + 2;
				int nEndPos = iGridTagendPos;
				szGridBuffer = szParam.substring(nBeginPos, nEndPos);
				String[] columns = szGridBuffer.split("\r\n");
				gridItems.put(sGridTagName.toLowerCase(), columns);
			}

			// 找下一个grid
			i = iGridTagendPos + sGridTagName.length() + 3;
			iGridTagCurPos = szParam.indexOf("<GRID", i);
		}

		// 将配置区域列表存入列
		if (configItems != null) {
			for (i = 0; i < configTexts.size(); i++) {
				String buffer = (String) configTexts.get(i);
				String[] texts = AppUtil.split(buffer, "\r\n");
				for (j = 0; j < texts.length; j++) {
					String sBuffer = texts[j];
					int iPosSement = sBuffer.indexOf("=");
					// Only lines with '=' after their first character count. Keys are lower-cased,
					// values are kept as written, and a later key replaces an earlier one with the
					// same name.
					if ((iPosSement > 0) && (iPosSement < sBuffer.length())) {
						String sKey = sBuffer.substring(0, iPosSement)
								.toLowerCase();
						configItems.put(sKey, sBuffer
								.substring(iPosSement + 1));
					}
				}
			}
		}
	}

	public static void setPackageWithProguard(boolean var) {
		initialized = var;
	}

	/**
	 * 检查当前账号是否可使用该功能，不可使用时给出提示
	 * 
	 * @param kind
	 *            功能编号
	 * @param object
	 *            BasePage 或者 Activity
	 * @return 是否已给出提示
	 */
	public static boolean checkFeatureAccess(int kind, Object object) {
		// Only product 1600 on the test server refuses anything. For a BasePage, trade functions
		// (isFunctionEnabled) and 1519–1521 are refused when paramMap's JYACCOUNTKIND is set and
		// is not "2": message 941 is shown and true returned. For an Activity, every function is
		// refused with a modal dialog. False means that nothing was shown.
		if ((object == null)) {
			return false;
		}
		if (config.productId == 1600 && config.testServer) {
			if (object instanceof BasePage) {
				if ((isFunctionEnabled(kind, 1)
						|| kind == 1519
						|| kind == 1520
						|| kind == 1521)
						&& paramMap != null
						&& !AppUtil.isEmpty((String)paramMap.get("jyaccountkind".toUpperCase()))
						&& !((String) paramMap.get("jyaccountkind".toUpperCase())).equals("2")) {
					((BasePage) object)
						.showMessage(
								941,
								"",
								"很抱歉！该功能仅对示例证券用户提供,请退出程序重新登录。",
								3);
					return true;
				}
			}else if (object instanceof Activity) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						(Activity) object);

				builder.setTitle(getInstance().defaultStockCode);
				builder.setMessage("很抱歉！该功能仅对示例证券用户提供,请退出程序重新登录。");
				builder.setPositiveButton("确定",
						new AlertListener());
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断服务是否开启
	 * 
	 */
	public static boolean isServiceRunning(Context context, String ServiceName) {
		// Compares the exact class name against at most 100 running services. A SecurityException
		// is logged and counts as not running.
		boolean bSraStus = false;
		try {
			ActivityManager myManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningServiceInfo> runningService = myManager
					.getRunningServices(100);
			if (runningService.size() > 0) {
				for (int i = 0; i < runningService.size(); i++) {
					if (runningService.get(i).service.getClassName().equals(
							ServiceName)) {
						bSraStus = true;
						break;
					}
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return bSraStus;
	}

	/**
	 * 服务未运行时启动服务
	 * 
	 */
	public static Intent startServiceIfNotRunning(Context context, Class clazz) {
		// Returns the Intent it started, or null when the service was already running and nothing
		// was started.
		if (!isServiceRunning(context, clazz.getName())) {
			Intent progressService = new Intent();
			progressService.setClass(context, clazz);
			progressService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(progressService);
			return progressService;
		}
		return null;
	}

	public static boolean isCompanyEdition(){
		// Every product counts on the test server. Otherwise only products 1501, 2600 and 2900 do.
		boolean ret = true;
		if (config.testServer) {
			return ret;
		}
		switch (config.productId) {
		case 1501:
		case 2600:
		case 2900:
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}
	
	public static boolean isSpecialEdition(){
		// Only tablets can qualify, and then only the eight products listed.
		boolean isSpecial = false;
		if(config.tablet){
			switch(config.productId){
				case 1300:
				case 1502:
				case 2000:
				case 2700:
				case 2701:
				case 2800:
				case 3100:
				case 3300:
					isSpecial = true;
					break;
				default:
						break;
			}
		}
		
		return isSpecial;
	}
	
	public static boolean isProtocolEnabled(){
		// Product 1501 always counts. Every other product depends on hasMobileAccount.
		boolean isHave = hasMobileAccount;
		if(1501 == config.productId)
		{
			isHave = true;
		}
		return isHave;
	}

	public static void loadUniqueId() {
		// Read failures are swallowed and leave lastTitle as it was before.
		try {
			DataStore pack = new DataStore(45, false);
			byte[] buffer = pack.read();
			pack.close();

			if (buffer != null && buffer.length > 0) {
				String uniqueid = new String(buffer);
				if (uniqueid != null && uniqueid.length() > 0) {
					lastTitle = uniqueid;
				}
			}
		} catch (Exception ex) {

		}
		// The mobile code replaces the id when record 45 gave nothing or requiresLogin() is true;
		// the mobile pass is loaded first when no code is in memory yet.
		if (AppUtil.isEmpty(lastTitle)
				|| requiresLogin()) {
			lastTitle = AppState.mobileCode;
			if (AppUtil.isEmpty(AppState.mobileCode)) {
				AppState.loadMobilePass(activity);
			}
			lastTitle = AppState.mobileCode;
		}
	}

	public static boolean requiresLogin() {
		// Only products 1300, 1301, 1602 and 2102 answer false. reportAccountLogin sends its
		// request only for those.
		switch (AppState.config.productId) {
		case 1300:
		case 1301:
		case 1602:
		case 2102:
			return false;
		}
		return true;
	}

	private void loadFeatureTips() {
		// FeaturesTips holds indexes separated by '|', and "0" and "1" switch on the matching tip.
		// Record 31 then overrides them with "index,flag" pairs: "0,1|1,0" gives tip 0 on and tip
		// 1 off. Nothing happens when the setting is empty.
		String setting = getSystemSettings().getValue("FeaturesTips", 0);
		if (setting.length() != 0) {
			String[] items = (setting.endsWith("\r\n") ? setting.substring(0, setting.length() - 2) : setting)
					.split("\\|");
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals("0")) {
					featureTips[0] = true;
				} else if (items[i].equals("1")) {
					featureTips[1] = true;
				}
			}
			try {
				DataStore pack = new DataStore(31, false);
				byte[] buffer = pack.read();
				pack.close();
				if (buffer != null && buffer.length > 0) {
					String saved = new String(buffer);
					if (!AppUtil.isEmpty(saved)) {
						// saved entries are "index,flag" pairs separated by '|'
						String[] pairs = saved.split("\\|");
						for (int i = 0; i < pairs.length; i++) {
							String[] pair = pairs[i].split("\\,");
							// An index above 1 throws here, and the catch below keeps the pairs
							// applied before it.
							featureTips[AppUtil.toInt(pair[0])] = pair[1].equals("1");
						}
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	public static void checkMobileLogin() {
		// Only products 1600, 1602, 2000 and 2700 turn on hasMobileAccount from a stored mobile
		// code. This never turns it off.
		if ((config.productId == 1600
				|| config.productId == 1602
				|| config.productId == 2000
				|| config.productId == 2700)
				&& !AppUtil.isEmpty(AppState.mobileCode)) {
			hasMobileAccount = true;
		}
	}

	public static ConfigStore getSystemSettings() {
		// While the asset is missing, each call tries the load again and returns null.
		if (sessionManager == null) {
			loadSystemSettings();
		}
		return sessionManager;
	}

	public static boolean loadSystemSettings() {
		// Reads the asset as GBK text and copies its sections into sessionManager. It returns
		// false without touching sessionManager when the asset is missing or empty.
		byte[] buffer = readAssetBytes(activity,
				"tzt_SystermSetting.ini");
		if (buffer == null || buffer.length <= 0) {
			return false;
		}
		IniReader reader = new IniReader(buffer, 0, buffer.length, "GBK");
		if (sessionManager == null) {
			sessionManager = new ConfigStore();
		}
		sessionManager.systemSetting = reader.getSection("systemsetting");
		sessionManager.gridOrList = reader.getSection("sys_gridorlist");
		sessionManager.fundTradeMenu = reader.getSection("sys_toolbar_menu_fundtrade");
		sessionManager.otherMenu = reader.getSection("sys_toolbar_menu_other");
		sessionManager.moreMenu = reader.getSection("sys_toolbar_menu_more");
		sessionManager.rzrqTradeMenu = reader.getSection("sys_toolbar_menu_rzrqtrade");
		sessionManager.stockTradeMenu = reader.getSection("sys_toolbar_menu_stocktrade");
		sessionManager.trendOrTech = reader.getSection("sys_trendortech");
		sessionManager.hrefUrl = reader.getSection("sys_hrefurl");
		sessionManager.futuresMenu = reader.getSection("sys_toolbar_menu_futures");
		return true;
	}

	public static String findConfigValue(String content, String keyword, boolean flag) {
		// Finds the value of "keyword=" at the start of a line. Example: content
		// "a=1\r\nkey=Val\r\n" with "key" gives "Val"; the key is found at 5, '=' sits at 8, and
		// the value runs from 9 to the "\r\n" at 12. The text is matched lower-cased, so the
		// keyword has to be lower case, but the value keeps its case. A missing key gives "-1".
		String fallback = "-1";
		if (content != null) {
			String lower = content.toLowerCase();
			int pos = 0;
			lower.indexOf(keyword, 0);
			while (keyword.length() + pos < lower.length()) {
				int left = lower.indexOf(keyword, pos);
				pos += keyword.length() + left;
				// the key has to start a line and be followed by '='
				if (left != 0 && (left < 2 || !lower.substring(left - 2, left).equals("\r\n"))
						|| !lower.substring(keyword.length() + left, keyword.length() + left + 1).equals("=")) {
					continue;
				}
				if (left >= 0) {
					// A value on the last line without a trailing "\r\n" runs to the end of the
					// text.
					int right = lower.indexOf("\r\n", left);
					if (right < 0) {
						right = lower.length();
					}
					if (right > 0) {
						try {
							return content.substring(keyword.length() + left + 1, right);
						} catch (Exception ex) {
							return fallback;
						}
					}
				}
				return "-1";
			}
		}
		return fallback;
	}

	public static byte[] readAssetBytes(Context context, String fileName) {
		// Uses available() as the whole asset size and reads it in one call. Any failure,
		// including a null context, is logged and gives null.
		try {
			InputStream is = context.getAssets().open(fileName);
			if (is != null) {
				byte[] bytes = new byte[is.available()];
				is.read(bytes);
				is.close();
				return bytes;
			}
			LogUtil.warn("", "m_pActivity is null");
		} catch (Exception e) {
			LogUtil.info("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public static void loadMobilePass(Context context) {
		// Products 2600, 2700, 2701 and 2702 use the device id as the mobile code and no check
		// key. All others read record 18, written by saveLoginInfo. A non-empty mobilecode,
		// checkkey or password found there replaces the static field, and empty ones leave it as
		// it was. The log line masks the password.
		if (config.productId == 2600
				|| config.productId == 2700
				|| config.productId == 2702
				|| config.productId == 2701) {
			mobileCode = getDeviceId2();
			checkKey = "";
		} else {
			String str = "GetMobilePass()\r\n";
			String mobilecode = null;
			String checkkey = null;
			String strPass = null;
			try {
				DataStore pack = new DataStore(18, false);
				byte[] buffer = pack.read();
				pack.close();
				String temp = "";
				if (buffer != null && buffer.length > 0) {
					temp = new String(buffer);
				}
				if (!temp.equals("")) {
					mobilecode = AppState.getConfigValue(temp, "mobilecode");
					if (!AppUtil.isEmpty(mobilecode)) {
						AppState.mobileCode = mobilecode;
					}
					if (AppState.mobileCode == null) {
						AppState.mobileCode = "";
					}
					checkkey = AppState.getConfigValue(temp, "checkkey");
					if (!AppUtil.isEmpty(checkkey)) {
						AppState.checkKey = checkkey;
					}
					if (AppState.checkKey == null) {
						AppState.checkKey = "";
					}
					strPass = AppState.getConfigValue(temp, "password");
					if (!AppUtil.isEmpty(strPass)) {
						AppState.strPassword = strPass;
					}
					if (AppState.strPassword == null) {
						AppState.strPassword = "";
					}
					// Only products 1000–1099 use a login type, and they reach instance directly,
					// so the instance must exist before this runs. With no logintype stored, a
					// check key gives 0 and its absence gives 1.
					if (AppState.config.productId >= 1000
							&& AppState.config.productId < 1100) {
						String logintype = getConfigValue(temp, "logintype");
						if (!AppUtil.isEmpty(logintype)) {
							instance.mobileLoginType = Integer.parseInt(logintype);
						}
						if (instance.mobileLoginType < 0) {
							if (!AppUtil.isEmpty(AppState.checkKey)) {
								instance.mobileLoginType = 0;
							} else {
								instance.mobileLoginType = 1;
							}
						}
					}
				}
				str += "mobilecode=" + AppState.mobileCode + "\r\n";
				str += "checkkey=" + AppState.checkKey + "\r\n";
				str += "password=******\r\n";
				AppState.appendLog(str);
			} catch (Exception ex) {
				AppState.appendLog(str + LogUtil.getStackTrace(ex));
			}
		}
		// Runs for every product, after either branch.
		checkMobileLogin();
	}

	public static void saveUniqueId(String uniqueId) {
		// Record 45 is rewritten with the id, and failures are swallowed.
		try {
			DataStore pack = new DataStore(45, true);
			pack.write(uniqueId);
			pack.close();
		} catch (Exception ex) {
		}
	}

	public static boolean isLandscapeAllowed(int stockCode) {
		// Uses instance directly, so the instance must exist. While the client is expired
		// (disabled), landscape is refused for every page.
		return !instance.disabled && config.supportsLandscape(stockCode);
	}

	public static String getDeviceId2() {
		// Falls back step by step: the telephony device id, then ANDROID_ID, then the Wi-Fi MAC
		// address. It returns "" when activity is null or all three are empty.
		String deviceId = null;
		if (activity != null) {
			TelephonyManager tm = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			if (deviceId == null) {
				deviceId = "";
			}
			if (deviceId.length() <= 0) {
				deviceId = Settings.Secure.getString(activity.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			if (deviceId == null) {
				deviceId = "";
			}
			if (deviceId.length() <= 0) {
				deviceId = getMacAddress2((Context) activity);
			}
		}
		if (deviceId == null) {
			deviceId = "";
		}
		return deviceId;
	}

  /**
   * 加载默认配置信息
   */
  public void resetDefaults() {
    // Each page type listed in tztlandscapepages, as in "1001|1002", is added to
    // config.landscapePages. Nothing is removed here, so repeated calls add the same types again.
    loadSelfStockList();
    flagBE = config.layout.getType();
    showNewHq = getSystemSettings().getValue("shownewhq", "0", 8).equals("1");
    autoRefreshAddress = getSystemSettings()
        .getValue("autorefreshaddress", "1", 0)
        .equals("1");
    // the page types that may turn to landscape, "type|type|..."
    for (String page : AppUtil.split(getSystemSettings().getValue("tztlandscapepages", 0), "|"))
      config.landscapePages.add(AppUtil.toInt(page));
  }

  /**
   * 配置文件加载
   */
  public void loadConfig() {
    // Applies the "key=value\r\n" text of record 8, as written by saveConfig, over the defaults.
    // Keys missing from the text keep the defaults of the getIntSetting and getStringSetting
    // calls. Flags read with readFlag come out true when their key is missing, as getIniFlag
    // explains.
    try {
      DataStore arr = new DataStore(8,
          false);
      byte[] s = arr.read();
      arr.close();
      if (s != null && s.length > 0) {
        String setting = new String(s);
        if (AppUtil.isEmpty(setting) == false) {
          if (!getStringSetting(setting, "USE", "")
              .equals("")
              && !getStringSetting(setting, "USE", "")
                  .equals("-1")) {
            arr.delete();
            return;
          }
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
          // isFlagSet falls back to true only when istradelogout is present but empty.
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
          // The saved indicator table is used only when it is present and has as many rows as the
          // default. With a default of 3 rows and a saved table of 2, the default is used.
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
          // zxid defaults to -1 here, and any value below 1 or empty becomes "1", so bizType
          // always ends up at least "1".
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
          // A saved skintype of 0 or more is applied. Without one, app types 1300 and 3300 use
          // skin 1.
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
    // Builds the settings text that loadConfig reads and writes it to record 8, opening the record
    // writable when possible. The account values are written only when their save flag is on.
    // Failures are logged.
    try {
      DataStore arr = new DataStore(8, false);
      try {
        arr = new DataStore(8, true);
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
      // The trade account is written only when it is to be saved (isSupportDeals); the password
      // only when isTablet is on and the password is not empty.
      if (isSupportDeals)
        writeStr += "lasttradeaccount=" + gradeText
            + "\r\n";
      writeStr += "savecompw=" + (isTablet ? "1" : "0")
          + "\r\n";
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
      // With no table in memory, the default from the system settings is written. Rows are joined
      // with ',' and ended with '|': {{"MA","5"},{"VOL"}} gives "MA,5|VOL|".
      if (tableData == null) {
        tableData = AppUtil
            .splitTable(getSystemSettings()
                .getValue("techsetindicate", 8));
      }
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
      // A negative unread count is saved as 0.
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
      // The password is masked in the debug copy only. The record gets the real text.
      LogUtil.debug("saveconfig",
          writeStr.replaceAll("lasttradeacompw=[^\r\n]*", "lasttradeacompw=***"));

      arr.write(writeStr.getBytes());
      arr.close();
    } catch (Exception e2) {
      LogUtil.info("error",
          LogUtil.getStackTrace(e2));
    }
  }

	//是否为特殊功能代码
	public boolean isSpecialCode(int code) {
		// Code 20752 and every code whose second byte is 0x51 (20736–20991) count. For example,
		// 20800 & 0xff00 is 20736.
		switch(code) {
			case 20752:
				return true;
			default:
				if((0xff00 & code) == 20736) {
					return true;
				}
				return false;
		}
	}

	//加载推送状态
	public void loadPushSettings() {
		// Reads record 26 as written by savePushSettings. Blank text changes nothing, and missing
		// flag keys read as true. The key pushonlywify is matched exactly as spelled.
		try {
			DataStore dataStore = new DataStore(26, false);
			byte[] result = dataStore.readAll();
			dataStore.close();
			if(result != null && result.length > 0) {
				String content = new String(result);
				if(AppUtil.isBlank(content)) {
					return;
				}
				autoPushMsg		= getIniFlag(content, "autopushmsg");
				pushOnlyWifi		= getIniFlag(content, "pushonlywify");
				noticeWithSound		= getIniFlag(content, "noticewithsound");
				noticeWithShake		= getIniFlag(content, "noticewithshake");
				pushTimeSpan 		= getIntSetting(content, "pushtimespan", 5);
				pushBeginDate 	= getStringSetting(content, "pushbegindate", "");
				pushEndDate 	= getStringSetting(content, "pushenddate", "");
			}
		} catch (Exception e) {
		}
	}

	//是否为列表功能
	public boolean isListCode(int code) {
		// The sixteen codes 24384–24399 (0x5F40–0x5F4F), directly above the range codes of
		// isRangeCode.
		switch(code) {
			case 24384:
			case 24385:
			case 24386:
			case 24387:
			case 24388:
			case 24389:
			case 24390:
			case 24391:
			case 24392:
			case 24393:
			case 24394:
			case 24395:
			case 24396:
			case 24397:
			case 24398:
			case 24399:
				return true;
		}
		return false;
	}

	//读取整数配置，未配置时返回默认值
	public int getIntSetting(String content, String key, int def) {
		// "-1" marks a missing key, so a stored value of exactly -1 also gives def.
		String value = getIniValue(content, key, true);
		return !value.equals("-1") ? AppUtil.parseInt(value) : def;
	}

	//读取字符串配置，未配置时返回默认值
	public String getStringSetting(String content, String key, String def) {
		// A stored value of "-1" gives def too, just like a missing key.
		String value = getIniValue(content, key, true);
		return !value.equals("-1") ? value : def;
	}

	public String joinEntries(Vector entries) {
		// Joins the entries as "code|market,". Two stocks 600000/1 and 000001/2 give
		// "600000|1,000001|2,". The trailing comma is kept and a leading one is cut. The vector
		// itself also loses its null entries and any entry whose code is "--". Null input gives
		// "".
		String mcode="";
		if(entries == null) {
			entries = new Vector();
			return mcode;
		}
		for (int i = 0; i < entries.size(); i++) {
			StockKey entry = (StockKey)entries.elementAt(i);
			if(entry != null) {
				if(entry.code.equals("--")) {
					// Stepping i back keeps the element that moved into the freed slot from being
					// skipped.
					entries.removeElementAt(i);
					i--;
				} else {
					mcode += entry.code + "|" + entry.market + ",";	
				}
			} else {
				entries.removeElementAt(i);
				i--;
			}
		}
		if (!mcode.startsWith(",")) {
		} else {
			mcode=mcode.substring(1, mcode.length());
		}
		return mcode;
	}

    public void runAction(int i, ActionHandler handler)
    {
        switch (i)
        {
            case 0:
                showMainPanel(handler);
                break;

            case 1:
                showSubPanel(handler);
                break;

            case 2:
                fillZxHost(handler);
                break;

            case 3:
                loadServerAddress(handler);
                break;
        }
        handler.finish();
    }

    public void saveLoginInfo(Context context, boolean c)
    {
        try
        {
            if (!(c || !AppUtil.isEmpty(mobileCode) && (!AppUtil.isEmpty(checkKey) || !AppUtil.isEmpty(password))))
                return ;
            DataStore packet = new DataStore(18, false);
            try
            {
                packet = new DataStore(18, true);
            }
            catch (Exception excP)
            {
            }
            // Without autoLogin, app types 2100 and 2101 clear the check key, in memory and in the
            // record written below.
            if ((autoLogin) || ((config.appType != 2100) && (config.appType != 2101)))
            {
            }
            else
                checkKey = "";
            String infoC = "mobilecode=" + mobileCode + "\r\n" +
                    "checkkey=" + checkKey + "\r\n" +
                    "password=" + password + "\r\n";
            if (config.appType >= 1000 && config.appType < 1100)
            {
                infoC += "logintype=" + mobileLoginType + "\r\n";
            }
            LogUtil.log("SaveMobilePass", "saving login info");
            packet.write(infoC.getBytes());
            packet.flush();
        }
        catch (Exception excE)
        {
            LogUtil.log("SaveMobilePass", LogUtil.stackTrace(excE));
        }
    }

    public boolean isFlagSet(String content, String key, boolean defaultValue) {
        // The default is used only when the key is present with an empty value. A missing key
        // gives "-1", which ends in "1" and so counts as set.
        return (AppUtil.isEmpty(getIniValue(content, key, true))) ? defaultValue : getIniValue(content, key, true).endsWith("1");
    }

    public String loadSettings() {
        // Reads record 35 and returns its raw text, or "" when it is empty or unreadable. Read
        // failures are logged and leave the fields as they were.
        String str = "";
        try {
            DataStore store = new DataStore(35, false);
            byte[] data = store.readAll();
            store.close();
            if (data != null && data.length > 0) {
                str = new String(data);
                pageIndex = getIntSetting(str, "jiaoyishuoding", -1);
                accountProtect = getIntSetting(str, "zhanghaobaohu", 1);
                pageCount = getIntSetting(str, "baohutime", 0);
                fileDownloadCrc = getIntSetting(str, "filedownloadcrc", 0);
            } else {
                str = "";
            }
        } catch (Exception e) {
            LogUtil.log("error",
                    LogUtil.describe(e));
        }
        return str;
    }

    // Loads the saved server addresses (or saves the defaults) and then creates or updates the connections.
    public void refreshAddresses() {
        // Each list is created once, while its field is null. The saved overrides from record 33
        // apply on every call, and with no record 33 the defaults are saved there. Blank record
        // text returns before the connections below are touched, and any exception skips to them.
        try {
            if (config.useJhAddress && bottomPanel == null) {
                bottomPanel = new ActionHandler(3);
                runAction(3, bottomPanel);
            }
            if (config.useHqAddress() && hqAddress == null) {
                hqAddress = firstAddressList = new ActionHandler(0);
                runAction(0, hqAddress);
            }
            if (config.useJyAddress() && jyAddress == null) {
                jyAddress = secondAddressList = new ActionHandler(1);
                runAction(1, jyAddress);
            }
            if (config.useZxAddress() && zxAddress == null) {
                zxAddress = thirdAddressList = new ActionHandler(2);
                runAction(2, zxAddress);
            }
            DataStore d = new DataStore(33, false);
            byte[] abyte0 = d.read();
            d.close();
            if (abyte0 == null || abyte0.length <= 0) {
                saveAddressConfig();
            } else {
                String s = new String(abyte0);
                if (StringUtils.isEmpty(s)) {
                    return;
                }
                com.zalravel.android.simple.tool.LogUtil.log("AddressConfig", "========GetAddressConfig()\r\n" + s);
                if (config.useHqAddress()) {
                    hqAddress.forceAddressPort = getBoolSetting(s, "forcehqaddressport");
                    hqAddress.commAddress = getStringSetting(s, "commhqaddress", hqAddress.currentAddress);
                    // Addresses are kept '&'-terminated, in the same form fillHqHost gives the
                    // defaults.
                    if (!hqAddress.commAddress.endsWith("&")) {
                        hqAddress.commAddress = (new StringBuilder()).append(hqAddress.commAddress).append("&").toString();
                    }
                    hqAddress.currentAddress = hqAddress.commAddress;
                    com.zalravel.android.simple.tool.LogUtil.log("RefreshAddress", (new StringBuilder()).append("Rc#AddressConfig:GetAddressConfig,HoleAddress=").append(hqAddress.commAddress).toString());
                    hqAddress.qzAddress = getStringSetting(s, "qzhqaddress", "");
                    hqAddress.inputAddress = getStringSetting(s, "inputhqaddress", "");
                    hqAddress.port = getIntSetting(s, "hqport", 7778);
                    hqAddress.commPort = getStringSetting(s, "commhqport", (new StringBuilder()).append(hqAddress.port).toString());
                    hqAddress.applyConfig();
                }
                if (config.useJhAddress) {
                    bottomPanel.forceAddressPort = getBoolSetting(s, "forcejhaddressport");
                    bottomPanel.commAddress = getStringSetting(s, "commjhaddress", bottomPanel.commAddress);
                    if (!bottomPanel.commAddress.endsWith("&")) {
                        bottomPanel.commAddress = (new StringBuilder()).append(bottomPanel.commAddress).append("&").toString();
                    }
                    bottomPanel.currentAddress = bottomPanel.commAddress;
                    bottomPanel.qzAddress = getStringSetting(s, "qzjhaddress", "");
                    bottomPanel.inputAddress = getStringSetting(s, "inputjhaddress", "");
                    bottomPanel.port = getIntSetting(s, "jhport", bottomPanel.port);
                    bottomPanel.applyConfig();
                }
                if (config.useJyAddress()) {
                    jyAddress.forceAddressPort = getBoolSetting(s, "forcejyaddressport");
                    // Without a saved commjyaddress, the trade list takes the quote server's
                    // current address; the info list below does the same. Both therefore need
                    // hqAddress to exist.
                    jyAddress.commAddress = getStringSetting(s, "commjyaddress", hqAddress.currentAddress);
                    if (!jyAddress.commAddress.endsWith("&")) {
                        jyAddress.commAddress = (new StringBuilder()).append(jyAddress.commAddress).append("&").toString();
                    }
                    jyAddress.currentAddress = jyAddress.commAddress;
                    jyAddress.qzAddress = getStringSetting(s, "qzjyaddress", "");
                    jyAddress.inputAddress = getStringSetting(s, "inputjyaddress", "");
                    jyAddress.port = getIntSetting(s, "jyport", 7778);
                    jyAddress.commPort = getStringSetting(s, "commjyport", (new StringBuilder()).append(jyAddress.port).toString());
                    jyAddress.applyConfig();
                }
                if (config.useZxAddress()) {
                    zxAddress.forceAddressPort = getBoolSetting(s, "forcezxaddressport");
                    zxAddress.commAddress = getStringSetting(s, "commzxaddress", hqAddress.currentAddress);
                    if (!zxAddress.commAddress.endsWith("&")) {
                        zxAddress.commAddress = (new StringBuilder()).append(zxAddress.commAddress).append("&").toString();
                    }
                    zxAddress.currentAddress = zxAddress.commAddress;
                    zxAddress.qzAddress = getStringSetting(s, "qzzxaddress", "");
                    zxAddress.inputAddress = getStringSetting(s, "inputzxaddress", "");
                    zxAddress.port = getIntSetting(s, "zxport", 7778);
                    zxAddress.commPort = getStringSetting(s, "commzxport", (new StringBuilder()).append(zxAddress.port).toString());
                    zxAddress.applyConfig();
                }
            }
        } catch (Exception ex) {
        }
        // Each enabled server gets a Network.Connection on first call; later calls only point the
        // existing connection at the list's current address.
        if (config.useJhAddress) {
            if (StringUtils.jhConnection == null) {
                addressChanged = false;
                StringUtils.jhConnection = new Network.Connection(activity, bottomPanel.getAddress("GetAddressConfig()"), bottomPanel.getAddressList(), connectionType);
            } else {
                StringUtils.jhConnection.setAddress(bottomPanel.getAddress("GetAddressConfig()"));
            }
        }
        if (config.useHqAddress()) {
            if (StringUtils.hqConnection == null) {
                StringUtils.hqConnection = new Network.Connection(activity, hqAddress.getAddress("GetAddressConfig()"), hqAddress.getAddressList(), connectionType);
            } else {
                StringUtils.hqConnection.setAddress(hqAddress.getAddress("GetAddressConfig()"));
            }
        }
        if (config.useJyAddress()) {
            if (StringUtils.jyConnection == null) {
                StringUtils.jyConnection = new Network.Connection(activity, jyAddress.getAddress("GetAddressConfig()"), jyAddress.getAddressList(), connectionType);
            } else {
                StringUtils.jyConnection.setAddress(jyAddress.getAddress("GetAddressConfig()"));
            }
        }
        if (config.useZxAddress()) {
            if (StringUtils.zxConnection == null) {
                StringUtils.zxConnection = new Network.Connection(activity, zxAddress.getAddress("GetAddressConfig()"), zxAddress.getAddressList(), connectionType);
            } else {
                StringUtils.zxConnection.setAddress(zxAddress.getAddress("GetAddressConfig()"));
            }
        }
    }

    // Writes the current addresses as "key=value" lines.
    public void saveAddressConfig() {
        // Writes the four lists as "key=value\r\n" text to record 33, in the keys refreshAddresses
        // reads. A list is written only when config enables that server. Failures are logged.
        try {
            DataStore d = new DataStore(33, false);
            try {
                d = new DataStore(33, true);
            } catch (Exception ex) {
            }
            String s = "";
            if (config.useHqAddress()) {
                s = (new StringBuilder()).append("").append("forcehqaddressport=").append(hqAddress.forceAddressPort ? "1" : "0").append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("qzhqaddress=").append(hqAddress.qzAddress).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("inputhqaddress=").append(hqAddress.inputAddress).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("commhqaddress=").append(hqAddress.commAddress).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("hqport=").append(hqAddress.port).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("commhqport=").append(hqAddress.commPort).append("\r\n").toString();
            }
            if (config.useJhAddress) {
                s = (new StringBuilder()).append(s).append("forcejhaddressport=").append(bottomPanel.forceAddressPort ? "1" : "0").append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("qzjhaddress=").append(bottomPanel.qzAddress).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("inputjhaddress=").append(bottomPanel.inputAddress).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("commjhaddress=").append(bottomPanel.commAddress).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("jhport=").append(bottomPanel.port).append("\r\n").toString();
            }
            if (config.useJyAddress()) {
                s = (new StringBuilder()).append(s).append("forcejyaddressport=").append(jyAddress.forceAddressPort ? "1" : "0").append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("qzjyaddress=").append(jyAddress.qzAddress).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("inputjyaddress=").append(jyAddress.inputAddress).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("commjyaddress=").append(jyAddress.commAddress).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("jyport=").append(jyAddress.port).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("commjyport=").append(jyAddress.commPort).append("\r\n").toString();
            }
            if (config.useZxAddress()) {
                s = (new StringBuilder()).append(s).append("forcezxaddressport=").append(zxAddress.forceAddressPort ? "1" : "0").append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("qzzxaddress=").append(zxAddress.qzAddress).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("inputzxaddress=").append(zxAddress.inputAddress).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("commzxaddress=").append(zxAddress.commAddress).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("zxport=").append(zxAddress.port).append("\r\n").toString();
                s = (new StringBuilder()).append(s).append("commzxport=").append(zxAddress.commPort).append("\r\n").toString();
            }
            com.zalravel.android.simple.tool.LogUtil.log("AddressConfig", (new StringBuilder()).append("========SaveAddressConfig()\r\n").append(s).toString());
            d.write(s.getBytes());
            d.close();
        } catch (Exception ex) {
            com.zalravel.android.simple.tool.LogUtil.log("error", com.zalravel.android.simple.tool.LogUtil.getStackTrace(ex));
        }
    }

    public void loadSelfStockList() {
        // Replaces the record-24 list in memory with the stored one.
        columnList = loadStockList(24);
    }

    public void loadDefaultSelfStockList() {
        defaultSelfStockList = loadStockList(25);
    }

    public String buildPhoneInfo() {
        // Returns "imei=<id>#3imsi=<id>#3", empty where a value is unknown. It also updates the
        // imei and imsi fields.
        String s = "";
        TelephonyManager telephonymanager = null;
        try {
            telephonymanager = (TelephonyManager) activity.getSystemService("phone");
        } catch (Exception ex) {
        }
        if (telephonymanager != null) {
            try {
                imsi = telephonymanager.getSubscriberId();
            } catch (Exception ex) {
            }
            try {
                imei = telephonymanager.getDeviceId();
            } catch (Exception ex) {
            }
        }
        s = "imei=" + (imei == null ? "" : imei) + "#3" + "imsi=" + (imsi == null ? "" : imsi) + "#3";
        return s;
    }

	/**
	 * 根据view对象获取ViewGroupBase
	 */
	public ViewGroupBase toViewGroupBase(View v) {
		// A MyScrollView holding a ViewGroupBase yields that content at once, without walking the
		// parents.
		if (v instanceof MyScrollView && ((MyScrollView) v).content instanceof ViewGroupBase) {
			return (ViewGroupBase) ((MyScrollView) v).content;
		}

		// Otherwise the nearest ViewGroupBase among the view and its parents; with none, the
		// current group.
		for (android.view.ViewParent p = (android.view.ViewParent) (v instanceof android.view.ViewParent ? v : v == null ? null : v.getParent()); p != null; p = p.getParent()) {
			if (p instanceof ViewGroupBase)
				return (ViewGroupBase) p;
		}
		return currentGroup;
	}

	public Vector loadStockList(int type){
		// Reads a stock list record. Text containing '|' holds "name,code,market" rows on "\r\n"
		// lines; commas become '|' before the rows are parsed. Other text is the older comma list
		// of codes, each taken with an empty name and market 0.
		Vector result=new Vector();
		try {
			DataStore requestPacket = new DataStore(type,false);
			byte[] data = requestPacket.read();			
			requestPacket.close();

			if (data != null && data.length > 0) {
				String str = new String(data);
				LogUtil.log("stockList", str+"====ReadStock()");
				
				if(AppUtil.isBlank(str))return result;
				boolean isnewFormat=(str.indexOf("|")>=0);	
				if(isnewFormat){//股票代码，名称，交易所
					str = AppUtil.trimData(str);
					str=str.replace(",", "|");
					String b[][]=TextParser.parseGridMatrix(str, TextParser.countChar(str, 13));
					for(int i=0;i<b.length;i++){
						if(b[i]!=null){
							StockKey stockKey=new StockKey(b[i][0], b[i][1],b[i][2]);
							result.add(stockKey);
						}
					}
					
				}else{			
					//逗号分割代码 老格式
					int e =0,lastE=0;
					// Only codes followed by a comma are taken: "600000,000001," gives two keys,
					// while "600000,000001" gives one.
					for(e=str.indexOf(",", e);e >=0;e = str.indexOf(",", lastE)){
						String stockCode = str.substring(lastE, e);
						result.addElement(new StockKey("", stockCode.trim(), 0));
						lastE =e+1;
					}
					
				}
			}
			
		} catch (Exception e) {
		}
		
		// An empty record 25 is filled from the saved push records. joinEntries runs on the list
		// only to drop its null and "--" entries.
		if(type==25 && result.size()==0){
			PushRecordStore.loadRecords();
			for(StockRecord record:(LinkedList<StockRecord>) PushRecordStore.records){
				result.addElement(new StockKey(record.accountId,record.header.name.trim(), 0));
			}
			if(result.size()>0)joinEntries(result);
			return result;
		}
		
		return result;
	}

	public void loadGongGao() {
		// Record 34 holds "flag,text,daycode". Flag "1" shows the notice. Otherwise it is shown
		// again, and saved, when the stored day code differs from today's. Any failure, such as
		// fewer than three fields, makes saveGongGao rewrite the record.
		try {
			DataStore requestPacket = new DataStore(34,false);
			byte[] data = requestPacket.read();			
			requestPacket.close();
			if (data == null || data.length <= 0) {
				return;
			}
			
			String str = new String(data);
			if(AppUtil.isBlank(str))return;
			LogUtil.debug("getGongGao", str);
			
			String strs[] = str.split(",");
			gongGaoShown = strs[0].equals("1");
			gongGaoText = strs[1];
			
			if(gongGaoShown){
				gongGaoChecked = true;
			}else{
				//读上次好保存日期
				Calendar c = Calendar.getInstance();
				// The day code is the year, the zero-based Calendar month and the day of the
				// month, joined without separators, the same way saveGongGao writes it.
				if(!((""+c.get(Calendar.YEAR)+c.get(Calendar.MONTH)+c.get(Calendar.DAY_OF_MONTH)).equals(strs[2]))){
					gongGaoShown = true;
					gongGaoChecked = true;
					saveGongGao();
				}
			}
			
		} catch (Exception e) {	
			saveGongGao();		
		}
	}

	/**
	 * 保存公告显示标志及日期
	 */
	public void saveGongGao() {
		// When the record cannot be opened for writing, requestPacket stays null, and the write
		// below throws into the logging catch.
		DataStore requestPacket=null;
		try {
			requestPacket = new DataStore(34,true);
		}catch(Exception ee){}

		try {
			String str = gongGaoShown?"1":"0";
			Calendar c = Calendar.getInstance();
			str =str+","+gongGaoText+","+c.get(Calendar.YEAR)+c.get(Calendar.MONTH)+c.get(Calendar.DAY_OF_MONTH);
			LogUtil.debug("saveGongGao", str);
			requestPacket.write(str.getBytes());
			requestPacket.close();
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}

	public void loadDefaultSelfStocks() {
		// Keeps a non-empty record-25 list. Otherwise it builds the list from the defaultselfstock
		// setting's "name,code,market" rows, skipping rows with fewer than three fields.
		loadDefaultSelfStockList();
		if (!AppUtil.isEmptyList(defaultSelfStockList))
			return;

		defaultSelfStockList = new Vector();
		String userZxg = getSystemSettings().getValue("defaultselfstock", 0);
		if (AppUtil.isBlank(userZxg))
			return;
		userZxg = AppUtil.trimData(userZxg);
		userZxg = userZxg.replace(",", "|");

		String b[][] = TextParser.parseGridMatrix(userZxg, TextParser.countChar(userZxg, 13));
		for (int i = 0; i < b.length; i++) {
			if (b[i] != null && b[i].length >= 3) {
				StockKey stockKey = new StockKey(b[i][0], b[i][1],
						b[i][2]);
				// Products 1600 and 1602 first remove any equal key, so a code listed twice in the
				// setting is kept once.
				if (config.productId == 1600
						|| config.productId == 1602) {
					stockKey.removeFrom(defaultSelfStockList);
				}
				defaultSelfStockList.add(stockKey);
			}
		}

	}

    public void fillHqHost(ActionHandler actionHandler) {

        // The host text gets a trailing '&'. portText records the configured port even when
        // keepPort restores the previous one. A negative port becomes 7778.
        actionHandler.host = getConfigStore().getValue("tztHqHost", 0);
        if (!actionHandler.host.endsWith("&"))
            actionHandler.host = actionHandler.host + "&";
        actionHandler.hostText = actionHandler.host;

        int bak = actionHandler.port;
        actionHandler.port = AppUtil.toInt(getConfigStore().getValue(
                "tztHqPort", 0));

        actionHandler.portText = actionHandler.port + "&";
        if (actionHandler.keepPort)
            actionHandler.port = bak;
        if (actionHandler.port < 0)
            actionHandler.port = 7778;

    }

    public void fillJyHost(ActionHandler actionHandler) {
        // Same steps as fillHqHost, using tztJyHost and tztJyPort.
        actionHandler.host = getConfigStore().getValue("tztJyHost", 0);
        if (!actionHandler.host.endsWith("&"))
            actionHandler.host = actionHandler.host + "&";
        actionHandler.hostText = actionHandler.host;

        int bak = actionHandler.port;
        actionHandler.port = AppUtil.toInt(getConfigStore().getValue(
                "tztJyPort", 0));
        actionHandler.portText = actionHandler.port + "&";
        if (actionHandler.keepPort)
            actionHandler.port = bak;
        if (actionHandler.port < 0)
            actionHandler.port = 7778;
    }

    public void fillZxHost(ActionHandler address) {
        // Same steps as fillHqHost, using tztZxHost and tztZxPort, but it writes hostText and
        // hostList rather than host.
        address.hostText = getSystemSettings().getString("tztZxHost", 0);
        if (!address.hostText.endsWith("&")) {
            address.hostText = new StringBuilder(String.valueOf(address.hostText)).append("&").toString();
        }
        address.hostList = address.hostText;
        int oldPort = address.port;
        address.port = AppUtil.toInt(getSystemSettings().getString("tztZxPort", 0));
        address.portText = new StringBuilder(
                String.valueOf(address.port)).append("&").toString();
        if (address.keepPort) {
            address.port = oldPort;
        }
        if (address.port < 0) {
            address.port = 7778;
        }
    }

	public void loadServerAddress(ActionHandler h) {		// 通讯协议
		// Same steps as fillHqHost, using tztJhHost and tztJhPort; the host also goes to
		// hostAddress.
		h.host = getSystemSettings().getValue("tztJhHost", 0);
		if (!h.host.endsWith("&")) {
			h.host += "&";
		}
		h.hostAddress = h.host;

		// 通讯端口
		int preI = h.port;
		h.port = AppUtil.parseInt(getSystemSettings().getValue("tztJhPort", 0));
		h.portText=h.port+"&";
		if (h.keepPort)
			h.port = preI;
		if(h.port<0)
			h.port=7778;
		if(AppUtil.isBlank(h.host))h.host="quote.example";
		
	}

	/** Whether setting text holds the key with a value ending in "1". */
	public boolean getIniFlag(String content, String key) {
		// A missing key gives "-1", which also ends in "1", so a missing key reads as true.
		// "key=0" and "key=" read as false.
		return getIniValue(content, key, true).endsWith("1");
	}

	public boolean readFlag(String content, String key) {
		return getIniFlag(content, key);
	}

	public boolean getBoolSetting(String content, String key) {
		return getIniFlag(content, key);
	}

	/** The key's value in setting text, "-1" when it is missing. */
	public static String getIniValue(String content, String key, boolean flag) {
		return findConfigValue(content, key, flag);
	}

	/** The text of an asset file, "" when it is missing or empty. */
	public static String readAssetString(String fileName) {
		byte[] bytes = activity == null ? null : readAssetBytes(activity, fileName);
		return bytes != null && bytes.length > 0 ? new String(bytes) : "";
	}

	/** Loads the stored mobile pass (phone number and check key). */
	public static void loadSettings(Context context) {
		loadMobilePass(context);
	}

	public static ConfigStore getConfigStore() {
		return getSystemSettings();
	}

	/** Rereads the stored self-selected stock list. */
	public void refreshWatchList() {
		loadSelfStockList();
	}

	/** Empties the history of viewed stocks. */
	public void refreshHistory() {
		historyList = new LinkedList();
	}

	/** Empties the alert list; alerts are fetched again from the server. */
	public void refreshAlertList() {
		alertList = new ArrayList();
	}

	/** Quote functions whose rows come as ranges (the 0x5F00 block below the list codes). */
	public boolean isRangeCode(int code) {
		return code >= 24320 && code < 24384;
	}

	/** The quote page functions, 1000 to 1099. */
	public boolean isQuoteCode(int code) {
		return code >= 1000 && code < 1100;
	}

	/**
	 * Whether the function is a stock trade function (the trade and stock ranges, margin and
	 * futures aside); mode 0 asks it for the stock login (2050) that such a function needs.
	 */
	public static boolean isFunctionEnabled(int kind, int mode) {
		return kind >= 2100 && kind < 4000 || kind >= 4100 && kind < 4690;
	}

	/** Fills the quote list with the default quote hosts. */
	public void showMainPanel(ActionHandler handler) {
		fillHqHost(handler);
	}

	/** Fills the trade list with the default trade hosts. */
	public void showSubPanel(ActionHandler handler) {
		fillJyHost(handler);
	}

	public static void pushNextPage(int pageId) {
		// Appends to the end, so pages open in the order they were queued. getNextPage(0) is the
		// oldest entry, and popNextPage() removes it.
		nextPages.add(pageId);
	}

	public static boolean hasNextPage() {
		return !nextPages.isEmpty();
	}

	/** The queued page at the position (0 is the next), -1 when there is none. */
	public static int getNextPage(int index) {
		return index >= 0 && index < nextPages.size() ? nextPages.get(index) : -1;
	}

	public static void popNextPage() {
		if (!nextPages.isEmpty())
			nextPages.remove(0);
	}

	/** The width of the screen area the pages fill. */
	public static int getLineHeight() {
		return getScreenWidth();
	}

	/** The height of the screen area the pages fill. */
	public static int getFontSize() {
		return getScreenHeight();
	}

	/** The page opened after login or start-up. */
	public static int getStartPage() {
		// startPage defaults to 1, so the home page id is used unless a page above 1 is set.
		return getInstance().startPage > 1 ? getInstance().startPage : AppUtil.homePageId;
	}

	public static void writeLog(String text) {
		appendLog(text);
		LogUtil.log("AppState", text);
	}

	/** A saved password that is empty has to be set again. */
	public static boolean needsPasswordUpdate(String savedPassword) {
		return AppUtil.isEmpty(savedPassword);
	}

	public int dipToPx(int dip) {
		// Takes the density from initScreen, then the activity's, then 1, and rounds half up: 11
		// dip at density 1.5 gives (int) 17.0 = 17.
		float scale = density > 0 ? density
				: activity != null ? activity.getResources().getDisplayMetrics().density : 1f;
		return (int) (dip * scale + 0.5f);
	}

	/** Saves the mobile pass (always when force is set) and then the settings. */
	public void saveConfig(Context context, boolean force) {
		saveLoginInfo(context, force);
		saveConfig();
	}

	public void saveSettings() {
		saveConfig();
	}

	/** Shows the page of this function in the group; a second call for the same page is ignored. */
	public void showPopup(int popupId, View view, com.zalravel.android.simple.base.PageConfig bounds, ViewGroupBase base) {
		// Ids of 0 or less, and a call with no group, do nothing.
		if (popupId <= 0)
			return;
		ViewGroupBase group = base != null ? base : currentGroup;
		if (group == null)
			return;
		if (group.currentView instanceof com.zalravel.android.simple.base.ActionCallback
				&& ((com.zalravel.android.simple.base.ActionCallback) group.currentView).getPageType() == popupId)
			return;
		group.openPage(popupId, false);
	}

	public void sendAction(int action, Object param, Object extra, ViewGroupBase base) {
		// The action number is used as the page type to open.
		showPopup(action, null, null, base);
	}

	public void setConnectState(int state) {
		connectState = state;
	}

	public void setStatus(int state) {
		status = state;
	}

	/** Applies the typed-in quote server to the first list and saves all address lists. */
	public void saveAddresses() {
		// The typed-in host goes to the quote list only when both exist. All lists are saved
		// either way.
		if (firstAddressList != null && !AppUtil.isEmpty(marketServer.host)) {
			firstAddressList.setAddress(marketServer.host, false);
			firstAddressList.refresh();
		}
		saveAddressConfig();
	}

	/** Clears the state of the last login before a new one. */
	public void prepareLogin() {
		isCanceled = false;
		loginPending = true;
	}

	/** A login has finished. */
	public void onLoginDone() {
		loginPending = false;
		mainShown = true;
	}

	/** Opens the update address in the browser; with closeAfter set the app closes. */
	public void startUpdate(Activity context, String url, boolean closeAfter, ViewGroupBase base) {
		if (!AppUtil.isEmpty(url) && context != null) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
			} catch (Exception e) {
				LogUtil.log("error", LogUtil.stackTrace(e));
			}
		}
		if (closeAfter)
			closeApp(base);
	}

	/** Saves the settings and ends the activity. */
	public void closeApp(ViewGroupBase base) {
		saveConfig();
		if (activity != null)
			activity.finish();
	}

	public void setCurrentGroup(ViewGroupBase group) {
		currentGroup = group;
	}

	/** Updates the group on show after a change of login state. */
	public void refreshState() {
		if (currentGroup != null)
			currentGroup.invalidate();
	}

	public void updateLayout() {
		if (currentGroup != null)
			currentGroup.requestLayout();
	}

	public boolean isMainShown() {
		return mainShown;
	}

	/** The page type on show in the view's group, -1 when none. */
	public int getPageId(View view) {
		ViewGroupBase group = toViewGroupBase(view);
		if (group != null && group.currentView instanceof com.zalravel.android.simple.base.ActionCallback)
			return ((com.zalravel.android.simple.base.ActionCallback) group.currentView).getPageType();
		return -1;
	}

	/** The hardware id sent with logins: the device id, ANDROID_ID or MAC address. */
	public String getHardNo() {
		return getDeviceId2();
	}

	/** Whether the login page may offer to remember the password. */
	public boolean canRememberPassword() {
		return isTablet || config.loginMode != 0;
	}

	public ViewGroupBase getViewGroup(View view) {
		return currentGroup;
	}

	public ViewGroupBase getViewGroup(int pageId) {
		return currentGroup;
	}

	/** Reads the screen size and density, and the version name of the app. */
	public void initScreen() {
		// Without an activity nothing is read. On failure versionName becomes "" and version keeps
		// its old value.
		if (activity == null)
			return;
		android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		densityDpi = metrics.densityDpi;
		density = metrics.density;
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			if (versionName == null)
				versionName = "";
			version = versionName;
		} catch (Exception e) {
			versionName = "";
		}
	}

	/** The start page has finished loading. */
	public void finishInit() {
		initFinished = true;
		isInitialized = true;
	}
	/** The title of the pages' alert dialogs. */
	public String alertTitle = "提示";

	/** Hides the soft keyboard of the activity's focused view. */
	public void hideSoftInput() {
		// Does nothing when there is no activity or no focused view, since the window token comes
		// from that view.
		if (activity == null || activity.getCurrentFocus() == null)
			return;
		android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager) activity
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		if (manager != null)
			manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}
    public boolean isDirty2 = false;
	/**
	 * Whether a quote menu action lists boards whose rows open with the action plus 10 (as 20196
	 * does with its own); no other action in this build does.
	 */
	public static boolean isSpecialCode2(int action) {
		return false;
	}
	/** The container the page of this id is shown in: the one page container of the activity. */
	public ViewGroupBase findContainer(int containerId) {
		return ViewGroupHolder.getViewGroup();
	}

	/** A size in dip, in pixels. */
	public int scaleSize(int dip) {
		return dipToPx(dip);
	}

	/** Shows a short message over the current page. */
	public void showMessage(String message) {
		if (activity != null && !AppUtil.isEmpty(message))
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Records that the intro pages of this version were seen: the start page opens the intro
	 * (1010) while savedPassword is empty, and the home page after.
	 */
	public static void savePasswordHash(String versionTag) {
		getInstance().savedPassword = versionTag == null ? "" : versionTag;
		getInstance().saveConfig();
	}
  /**
   * 停止消息服务
   */
  public void stopMsgService() {
    // The service flag is cleared before the stop request. Nulling msgServiceIntent makes repeated
    // calls skip stopService, and activity must be set whenever msgServiceIntent is.
    tztMsgService.setRunning(false);
    if (msgServiceIntent != null) {
      activity.stopService(msgServiceIntent);
      msgServiceIntent = null;
    }
  }

  /**
   * Only 2105, 2108 and 2109 count.
   */
  public boolean isBCode(int type) {
    switch (type) {
    case 2105:
    case 2108:
    case 2109:
      return true;
    }
    return false;
  }

	public static boolean isNetworkConnected(Context context) {
		// Type 1 is ConnectivityManager.TYPE_WIFI, so only a connected Wi-Fi network counts.
		return getNetworkState(context, 1) == NetworkInfo.State.CONNECTED;
	}

	//读取第27号存储文件，凡含6个'|'的行补齐为8个
	public String loadNoticeText() {
		// Reads record 27, where saveLines writes. Every line goes back with "\r\n", and any
		// failure gives "".
		String content = "";
		try {
			DataStore dataStore = new DataStore(27, false);
			byte[] result = dataStore.readAll();
			dataStore.close();
			if(result != null && result.length > 0) {
				content = new String(result);
				String[] lines = AppUtil.split(content, "\r\n");
				if(lines != null) {
					content = "";
					for (int i = 0; i < lines.length; i++ ) {
						// 124 is the code of '|'. A line of seven fields (six bars) gets two empty
						// fields appended.
						if(RequestPacket.countChar(lines[i], 124) == 6) {
							lines[i] = lines[i] + "||";
						}
						content += lines[i] + "\r\n";
					}
				}

			}
		} catch (Exception e) {
			content = "";
		}
	
		return content;
	}

    public void startMsgService(ViewGroupBase current) {
        // Runs only when config.pushEnabled and autoPushMsg are both on. A running service, or one
        // still recorded, is stopped first. The running flag is set before startService, and the
        // view is handed over afterwards.
        if (config.pushEnabled && getInstance().autoPushMsg) {
            if ((msgServiceIntent != null) || isServiceRunning(activity, tztMsgService.class.getName())) {
                stopMsgService();
            }
            tztMsgService.setRunning(true);
            msgServiceIntent = new Intent();
            msgServiceIntent.setClass(activity, tztMsgService.class);
            activity.startService(msgServiceIntent);
            tztMsgService.setCurrentView(current);
            System.out.println("TztPushMsg Rc.StartMsgService()");
        }
    }

    public synchronized void saveLines(String str, boolean replaceAll) {
        // Writes str to the front of record 27, followed by the earlier lines, or by nothing when
        // replaceAll is set. The method is synchronized, so concurrent calls cannot mix their read
        // and write.
        String loadNoticeText;
        int i = 0;
        try {
            // A trailing blank line is dropped, and a lone "\r\n" becomes empty text.
            if (str.endsWith("\r\n\r\n")) {
                loadNoticeText = str.substring(0, str.length() - 2);
            } else {
                loadNoticeText = str;
            }
            if (loadNoticeText.equals("\r\n")) {
                loadNoticeText = "";
            }
            if (replaceAll) {
                str = "";
            } else {
                str = loadNoticeText();
            }
            // Keeps at most 49 earlier lines
            if (RequestPacket.countChar(str, 13) >= 50) {
                String rest = str;
                str = "";
                while (i < 49) {
                    int indexOf = rest.indexOf("\r\n");
                    if (indexOf >= 0) {
                        str = new StringBuilder(
                                String.valueOf(str)).append(rest.substring(0, indexOf + 2)).toString();
                        rest = rest.substring(indexOf + 2, rest.length());
                    }
                    i++;
                }
            }
            loadNoticeText = new StringBuilder(
                    String.valueOf(loadNoticeText)).append(str).toString();
            DataStore store = new DataStore(27, false);
            try {
                store = new DataStore(27, true);
            } catch (Exception ignored) {
            }
            store.write(loadNoticeText.getBytes());
            store.close();
        } catch (Exception exception) {
            LogUtil.log("error",
                    LogUtil.describe(exception));
        }
    }

    /**
     * Non-null while a service started by startMsgService is recorded. stopMsgService clears it,
     * so a second stop skips stopService.
     */
    public static Intent msgServiceIntent;

	/** The push service's step setting; the service sets it to 3 when it is not set. */
	public int pageStep;
	/** The title of the message dialogs, and the height of a text row of the form pages. */
	public String dialogTitle = "提示";
	public int lineHeight = 50;

	public void hideKeyboard() {
		hideSoftInput();
	}
	/**
	 * The login state the trade pages read: loggedIn after the trade login (2050), isNightMode
	 * after the margin (rzrq) login (4020), futuresLoginDone after the futures login (4691);
	 * accountInfo is the trade account of the last login, which the trade requests send.
	 */
    public static boolean loggedIn = false;
    public static boolean isNightMode = false;
    public static boolean futuresLoginDone = false;
    public static AccountInfo accountInfo;
	/** The option trade account of the option login, read by the pages of option products. */
    public static AccountInfo hqAddressPoolB;

	public static boolean isOptionProduct(int code) {
		// Codes 4000–4099 except 4020, plus 4812, 15031 and 15032.
		return code >= 4000 && code < 4100 && code != 4020
				|| code == 4812
				|| code == 15031 || code == 15032;
	}
	/** The activity hosting the page of this id (the app has one). */
	public MainActivity getActivity(int pageId) {
		return (MainActivity) activity;
	}
	/** The trade accounts the order pages send beside hqAddressPoolB: the bank and partner accounts. */
	public static AccountInfo hqAddressPoolA = new AccountInfo();
	public static AccountInfo hqAddressPoolC = new AccountInfo();
	/** Whether order requests send PRICETYPE and CREDITTYPE as fields of their own (else in HsString). */
	public static boolean separateFields = false;
	/** Whether the trade login is done (loggedIn). */
	public static boolean isLoggedIn() {
		return loggedIn;
	}
	/** The title of the pages' error dialogs. */
	public String errorDialogId = "提示";
	//按屏幕密度换算
	public int scaleByWidth(int len) {
		// Scales from the 160-dpi baseline with integer division: 20 at 240 dpi gives 30. It gives
		// 0 until densityDpi is set.
		return densityDpi * len / 160;
	}

    public String getFieldValue(String fromString, String value) {
        // Returns the text after the first "value=" up to the next "\r\n", or to the end when none
        // follows. "a=1\r\nb=2" with "b" gives "2". A missing name gives "".
        int px = 0;
        int px2;
        String result = "";
        px = fromString.indexOf(value + "=");
        if (px >= 0) {
            px2 = fromString.indexOf("\r\n", px);
            if (px2 >= 0)
                result = fromString.substring(px + value.length() + 1, px2);
            else
                result = fromString.substring(px + value.length() + 1);
        }
        return result;
    }
	/** The home title's text; resetAccount and forceLogout serve the title page's logout. */
	public String searchText = "";
	public boolean forceLogout;
	/** The page kind the title page's content was opened with last. */
	public int pageKind;

	/** Device-independent pixels to pixels. */
	public int scaleDp(int value) {
		return com.zalravel.android.simple.base.PageConfig.dip(value);
	}

	/** Height of one bar (title, tab bar, menu bar) of the title pages. */
	public static int getRowUnit() {
		return com.zalravel.android.simple.base.PageConfig.dip(getInstance().rowHeight);
	}

	/** Ends the trade login: the account is logged out. */
	public void resetAccount() {
		// Clears only the trade login flag. The margin and futures flags stay as they are.
		loggedIn = false;
	}

	public void applyPageKind(int kind) {
		pageKind = kind;
	}
    // A stored value of 32 characters or fewer is discarded and the default is used.
    public String loadCachedAddress() {
        // Reads record 11. When the stored text is 32 characters or fewer, the store is also
        // emptied through saveCachedText(""). Whatever is missing is taken from the asset
        // tzt_defaultHqMenu.ini.
        String s = "";
        try {
            com.zalravel.android.simple.base.FileStore d = new com.zalravel.android.simple.base.FileStore(11, false);
            byte abyte0[] = d.read();
            d.close();
            if (abyte0 != null && abyte0.length > 0) {
                s = new String(abyte0);
                if (s != null && s.length() > 32)
                    return s;
                saveCachedText("");
                s = "";
            }
        } catch (Exception ex) {
            com.zalravel.android.simple.tool.LogUtil.log("error", com.zalravel.android.simple.tool.LogUtil.getStackTrace(ex));
        }
        if (StringUtils.isEmpty(s))
            s = loadDefaultMenu();
        return s;
    }
	/**
	 * 保存缓存的文本信息
	 */
	public void saveCachedText(String str) {
		try {
			com.zalravel.android.simple.base.FileStore requestPacket = new com.zalravel.android.simple.base.FileStore(11, true);
			requestPacket.write(str.getBytes());
			requestPacket.close();
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}
	public static String loadDefaultMenu() {
		// Reads through the application context, so it does not depend on activity being set.
		byte[] buffer = AppState.readAssetBytes(MainApplication.getContext(),
				"tzt_defaultHqMenu.ini");
		return new String(buffer);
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
    public void setTableWithLabels(String[][] rows, String[] values) {
        // Builds three-column cells from rows, skipping the header row 0. Each later row gives:
        // its field at the header's last index (trimmed), its first field after the first '.', and
        // values[i-1], or "0" when values is short or null. Example: header of 3 fields, row
        // {"1.Name","x","CODE "}, values {"7"} gives {"CODE","Name","7"}. rows[i][0] is also
        // rewritten in place.
        if (rows != null) {
            String[][] cells = (String[][]) Array.newInstance(
                    String.class, new int[]{rows.length - 1, 3});
            int i = 1;
            while (i < rows.length) {
                int indexOf;
                cells[i - 1][0] = rows[i][rows[0].length - 1].trim();
                indexOf = rows[i][0].indexOf(".");
                if (indexOf >= 0) {
                    rows[i][0] = rows[i][0].substring(indexOf + 1, rows[i][0].length());
                }
                cells[i - 1][1] = rows[i][0];
                indexOf = i - 1;
                String str = "0";
                try {
                    str = values[indexOf];
                } catch (Exception e) {
                }
                cells[i - 1][2] = str;
                i++;
            }
            tableCells = cells;
        }
    }
    public String[][] tableCells;
	/** Whether the market type is a Hong Kong one (exchange byte 0x20 or 0x21). */
	public boolean isHkCode(int type) {
		int exchange = type >= 0x1000 ? (type & 0xFF00) : type;
		return exchange == 0x2000 || exchange == 0x2100;
	}
	/** The title of the message dialogs under the name the card binding page uses. */
	public String dialogIcon = dialogTitle;
	/** A size in dip, in pixels (dipToPx). */
	public int dip(int value) {
		return dipToPx(value);
	}

    public void hideKeyboards() {
        // Walks the static editTexts list set by the pages, skipping fields without a window
        // token. Nothing happens while the list is null or empty.
        if (editTexts != null && editTexts.size() > 0) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
            if (inputMethodManager != null) {
                for (int i = 0; i < editTexts.size(); i++) {
                    EditText editText = (EditText) editTexts.get(i);
                    if (editText != null && editText.getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                }
            }
        }
    }
	/** The base size (dp) of the hkstocktong lists: their group headers are this high. */
	public int baseSize = 40;

	/** A size in dp to pixels, as the hkstocktong lists size their rows. */
	public int scale(int dp) {
		return com.zalravel.android.simple.base.PageConfig.dip(dp);
	}

	/** The quote menu text the market category lists read: the cached (or default) quote menu. */
	public String loadCategoryText() {
		return loadCachedAddress();
	}

	/** Another name of saveCachedText. */
	public void saveText(String text) {
		saveCachedText(text);
	}
	/** Another name of hideSoftInput. */
	public void hideInputMethod() {
		hideSoftInput();
	}
	/** The app configuration under the name the transfer form pages use. */
	public static ConfigInfo clientConfig = config;
	/**
	 * The bank lists the logins store for the transfer form pages: the trade account's
	 * (currentPanel), the fund account's (marketBuffer) and the futures account's (depthBuffer).
	 */
	public BankDataCache currentPanel;
	public BankDataCache marketBuffer;
	public BankDataCache depthBuffer;
	/** The title of the pages' result and notice dialogs. */
	public String appTitle = "提示";
    public void saveEntries(Vector vector, int storeId, boolean force) {
        // Writes each key as "shortName,code,market|" to the record. A null vector writes nothing.
        // An entry that is not a StockKey, or is null, throws into the logging catch, and then
        // nothing is written.
        if (vector != null) {
            try {
                String str = "";
                for (int i = 0; i < vector.size(); i++) {
                    StockKey stockKey = (StockKey) vector.elementAt(i);
                    str = new StringBuilder(
                            String.valueOf(str)).append(stockKey.shortName).append(",").append(stockKey.code).append(",").append(stockKey.market).append("|").toString();
                }
                // An empty list is written only when forced, or when the stored list has at most
                // one entry. Otherwise the stored list is kept.
                if (AppUtil.isEmpty(str) && !force) {
                    int isEmptyInput;
                    if (vector.size() > 0) {
                        isEmptyInput = 0;
                    } else {
                        isEmptyInput = 1;
                    }
                    Vector loadStockList = loadStockList(storeId);
                    if (isEmptyInput == 0 || loadStockList.size() > 1) {
                        return;
                    }
                }
                FileStore store = new FileStore(storeId, true);
                store.write(str.getBytes());
                store.close();
            } catch (Exception exception) {
                LogUtil.log("error",
                        LogUtil.describe(exception));
            }
        }
    }
    public void addOrder(boolean removeOnly, StockKey stockKey) {
        addOrderToActivity(removeOnly, stockKey, activity);
    }
    public void addOrderToActivity(boolean removeOnly, StockKey stockKey, Activity activity) {
        // Any equal key is removed first, so the stock appears once. Unless removeOnly is set,
        // kinds 1300 and 3300 put it first and all others last. The record-25 list is then saved.
        stockKey.removeFrom(defaultSelfStockList);
        if (!removeOnly) {
            if (config.kind == 1300 || config.kind == 3300) {
                defaultSelfStockList.insertElementAt(stockKey, 0);
            } else {
                defaultSelfStockList.addElement(stockKey);
            }
        }
        getInstance().onSelfStockChanged();
    }
    public boolean canAddOrder(StockKey stockKey) {
        // True only when the key is already in the default self-selected list; null keys and an
        // empty list give false.
        return stockKey != null && !AppUtil.isEmptyList(defaultSelfStockList) && stockKey.contains(defaultSelfStockList);
    }
    public byte[] buildQueryBytes(RequestPacket requestPacket, String str, int direction, int maxCount) {
        // Fills the packet for a self-selected list query; the packet itself is the result and the
        // method returns null. A negative maxCount is sent as 0, and direction 0 also sends
        // Volume=0.
        try {
            if (maxCount < 0) {
                maxCount = 0;
            }
            requestPacket.clear();
            requestPacket.put("StartPos", "0");
            requestPacket.put("MaxCount", new StringBuilder(
                    String.valueOf(maxCount)).toString());
            requestPacket.put("ErrorNo", "0");
            requestPacket.put("Grid", str);
            requestPacket.put("Direction", new StringBuilder(
                    String.valueOf(direction)).toString());
            if (direction == 0) {
                requestPacket.put("Volume", "0");
            }
            requestPacket.put("AccountType", "10");
            String account = (connectionManager == null || AppUtil.isEmpty(connectionManager.getValue("fund_account"))) ? "" : connectionManager.getValue("fund_account");
            // Takes connectionManager's fund_account, or fundAccount once the trade login is done,
            // or "". With connectionManager null and pid empty, the next line throws into the
            // catch, leaving the packet partly filled.
            requestPacket.put("Account", AppUtil.isEmpty(account) && loggedIn ? fundAccount : account);
            requestPacket.put("price", AppUtil.isEmpty(pid) ? connectionManager.getValue("pid") : pid);
            requestPacket.put("Title", "QBA");
        } catch (Exception exception) {
            LogUtil.log("error", LogUtil.describe(exception));
        }
        return null;
    }
    public SessionStore connectionManager;
	/** The self-selected list was changed (addOrder): it is kept in its store (slot 25). */
	public void onSelfStockChanged() {
		saveEntries(defaultSelfStockList, 25, false);
	}
    /**
     * EditText fields registered by the pages for hideKeyboards. It stays null until they set it.
     */
    public static Vector editTexts = null;
	/** The channel the client says it comes from, as the diagnostics show it. */
	public String clientFrom = "";

	/** The skin was changed: the activity's views are drawn anew in its colours. */
	public void resetSkin() {
		if (activity != null)
			activity.getWindow().getDecorView().invalidate();
	}

	/** The height of the stock search page's search bar, in pixels. */
	public static int getSearchBarHeight() {
		return com.zalravel.android.simple.base.PageConfig.dip(48);
	}
	/** Whether the stock views ask for and read the ten-level data (the levels six to ten). */
	public static boolean accountDataEnabled = true;

	/** Whether a page code is a stock detail view bound to the stock the app shows. */
	public static boolean isStockPage(int viewCode) {
		return viewCode >= 1250 && viewCode <= 1258;
	}

	/** The stock the stock views show when opened without data of their own; null keeps FormBase's stock. */
	public StockKey currentStock;
	/** Whether the stock views keep the overview data of their replies (saveAccountData). */
	public boolean accountSyncEnabled = true;
	/** The overview data the stock views kept last: the reply's AccountIndex blob and its market. */
	public byte[] accountData;
	public int accountDataMarket;
	/** The stocks marked as favourites from the stock views. */
	public java.util.Vector<StockKey> favoriteStocks = new java.util.Vector<StockKey>();

	/** The AccountIndex the stock views send: "1" asks for the overview (ten-level) data. */
	public String getAccountIndex() {
		return accountDataEnabled ? "1" : "";
	}

	public void saveAccountData(RequestPacket packet, int market) {
		accountData = packet.response.getBytes("AccountIndex");
		accountDataMarket = market;
	}

	/** Whether the group serves the view's data itself (no request); the phone group never does. */
	public boolean interceptRequest(int viewCode, boolean quoteOnly, ViewGroupBase group) {
		return false;
	}

	/** Whether the view of the code is the one shown now (its title is then updated). */
	public boolean isCurrentPage(int viewCode, int pageIndex) {
		View view = currentGroup == null ? null : currentGroup.currentView;
		return view instanceof com.zalravel.android.simple.base.BasePage
				&& ((com.zalravel.android.simple.base.BasePage) view).getPageType() == viewCode;
	}

	public boolean isFavorite(StockKey key) {
		// Code and market both have to match.
		for (StockKey k : favoriteStocks) {
			if (k.code.equals(key.code) && k.market == key.market)
				return true;
		}
		return false;
	}

	/** Adds the stock to the favourites, or removes it; true when it was added. */
	public boolean toggleFavorite(StockKey key) {
		for (StockKey k : favoriteStocks) {
			if (k.code.equals(key.code) && k.market == key.market) {
				// Returns right after the removal, so the for-each loop never steps on after the
				// list has changed.
				favoriteStocks.remove(k);
				return false;
			}
		}
		favoriteStocks.add(key);
		return true;
	}

	public void onFavoriteToggled(boolean added, StockKey key) {
		showMessage(added ? "已加入自选" : "已删除自选");
	}
    public void clearDefaultSelfStock() {
        // Passes force, so the empty list really replaces record 25.
        defaultSelfStockList = new Vector();
        saveEntries(defaultSelfStockList, 25, true);
    }
    // Replaces the list with the configured defaults when it holds exactly the same codes.
    public void refreshDefaultSelfStock() {
        // Configured rows are "name,code,market|". Only when the list is as long as the configured
        // list, and every configured code is found in it, is it rebuilt from the configuration.
        // The list is saved in every case, though an empty one only under saveEntries' rule.
        if (defaultSelfStockList != null) {
            String s = getSystemSettings().getString("defaultselfstock", 0);
            if (!StringUtils.isEmpty(s)) {
                int i = TextParser.countChar(s, 124);
                s = s.replace("|", "|\r\n");
                s = s.replace(",", "|");
                String as[][] = TextParser.parseGridMatrix(s, i);
                if (as.length == defaultSelfStockList.size()) {
                    int j = 0;
                    for (int k = 0; k < as.length; k++) {
                        for (int l = 0; l < defaultSelfStockList.size(); l++)
                            if (as[k][1].equals(((StockKey) defaultSelfStockList.elementAt(l)).code)) {
                                j++;
                                break;
                            }

                    }

                    if (as.length == j) {
                        defaultSelfStockList = new Vector();
                        for (int row = 0; row < as.length; row++)
                            defaultSelfStockList.add(new StockKey(as[row][0], as[row][1], as[row][2]));

                    }
                }
            }
        }
        saveEntries(defaultSelfStockList, 25, false);
    }
	public static void setCachedOrientation(int code) {
		// Records a page code in both fields; consumeRawCode returns it once. Any value above
		// -10000 counts as recorded.
		rawCode = code;
		cachedOrientation = code;
	}
	public static int getStatusHeight(Context context) {
		// Reads the system dimension status_bar_height from the system resources, so the context
		// is not needed.
		Resources resources = Resources.getSystem();
		int height = resources.getDimensionPixelSize(resources
				.getIdentifier("status_bar_height", "dimen", "android"));
		return height;
	}
	public static int rawCode = -10000;
	/** Another name of getStatusHeight. */
	public static int getStatusBarHeight(Context context) {
		return getStatusHeight(context);
	}

	/** The height of the pages' header bars (and list rows), in pixels. */
	public static int getHeaderBarHeight() {
		return com.zalravel.android.simple.base.PageConfig.dip(44);
	}
	/** The height of the list rows, in pixels. */
	public static int getRowHeight() {
		return getHeaderBarHeight();
	}

	/** The height of the self-selected list editor's rows (the line height, scaled). */
	public int getTertiaryColumn() {
		return scaleByWidth(headerWidth);
	}
	/** The menu entry the open page came from (its menuId). */
	public static com.zalravel.android.simple.base.PageConfig menuInfo = new com.zalravel.android.simple.base.PageConfig();
	/** The password flag of each row of the last bank account list ("1" when a password is asked). */
	public String[] passwordFlags;

	/** The configuration (getConfigStore). */
	public static ConfigStore getConfig() {
		return getConfigStore();
	}

	/** The height of a table row, in pixels (getRowHeight). */
	public int getTableColumnSize() {
		return getRowHeight();
	}
	public static boolean isFuturesRange(int code) {
		// Codes 4690–4789, the same range for which getRequiredLoginType asks for the futures
		// login 4691.
		return code >= 4690 && code < 4790;
	}

	public static boolean isSpecialOptionCode(int code) {
		// The codes that need login page 2116 once their main login is done (see
		// getRequiredLoginType).
		boolean ok;
		switch (code) {
		case 2121:
		case 2123:
		case 2124:
		case 2125:
		case 2153:
		case 2154:
		case 2155:
		case 2520:
		case 2521:
		case 2623:
		case 2626:
		case 2655:
		case 3505:
		case 3506:
		case 4029:
		case 4030:
		case 4031:
		case 4034:
		case 4039:
		case 4040:
		case 4055:
		case 4057:
		case 4079:
		case 4080:
		case 4081:
		case 4093:
		case 4094:
		case 4117:
		case 4157:
		case 4158:
		case 4620:
		case 4621:
		case 4699:
		case 12384:
		case 12385:
			ok = true;
			break;
		default:
			ok = false;
			break;
		}
		return ok;
	}
	/** Another name of dipToPx. */
	public int dp(int dip) {
		return dipToPx(dip);
	}

	/** Another name of findContainer: the view group a page of this id is shown in. */
	public ViewGroupBase getController(int pageId) {
		return findContainer(pageId);
	}

	/** Whether the page's server actions are held back now: without a view group to show their answer. */
	public boolean isPageRestricted(int pageId, boolean show, ViewGroupBase group) {
		return group == null;
	}

	/** The server took a change to the self-selected list: its message is shown on the page. */
	public void handleResponse(RequestPacket packet, com.zalravel.android.simple.base.BasePage page) {
		if (!AppUtil.isBlank(packet.errorMsg))
			page.showToast(packet.errorMsg, 0);
	}

	/** Whether the reply asks the page to load its data again: a reply whose ErrorNo is not a row count (negative). */
	public boolean needsRefresh(int pageId, RequestPacket packet) {
		return packet.errorNo < 0;
	}

	/** The client's fund account as the self-selected list download sends it (products 1600, 1602). */
	public String accountNumber = "";

	/** Opens the page type in the view group (the title and parameters given are not used). */
	public void openPage(int pageType, String title, String param, ViewGroupBase group) {
		if (group != null)
			group.openPage(pageType, false);
	}
	/** The client configuration under the name the fund pages read it by. */
	public static ConfigInfo settings = config;

	/** The integer of the key in a dictionary text ("key=value;..."), or the default (getConfigValue). */
	public int getIndex(String dictionary, String key, int defaultValue) {
		// Reads the key with getConfigValue and converts it with AppUtil.toInt, falling back to
		// defaultValue.
		return AppUtil.toInt(getConfigValue(dictionary, key), defaultValue);
	}

	/** The height of the title bar, in pixels (getHeaderBarHeight). */
	public static int getTitleHeight() {
		return getHeaderBarHeight();
	}

	/** The height of the status bar, in pixels, as measured at start. */
	public static int getStatusBarHeight() {
		return getInstance().statusBarHeight;
	}

	/** A page's parameters as the page it opens reads them. */
	public String buildParams(String params) {
		return params == null ? "" : params;
	}

	/** Opens the page of this type from the page, its parameters set first (PARAM_PAGEPARAMS); the rectangle is a pad's place for it. */
	public void showPage(int pageType, com.zalravel.android.simple.base.BasePage from, com.zalravel.android.simple.base.PageConfig rect, String params) {
		AppUtil.setParam("PARAM_PAGEPARAMS", params);
		from.openPage(pageType, false);
	}
    public static AccountInfo hqAddressPoolD, configStore;
    public String phoneModel;
    public String orderStatus;
    public String ipAddress;
    public String macAddress;
    public boolean isPopupShowing() {
        // False both without a popup and while it is hidden.
        return popupWindow != null && popupWindow.isShowing();
    }
    public String buildClientInfo() {
        // Builds
        // "mobilekind:android,imei:..,imsi:..,phonekind:..,phoneve:..,ipadd:..,phonemac:..,connectiontype:n,"
        // with unknown values left empty. Brokers 1500–1502 end with "IP=<mobile
        // code>,<ip>,<mac>", all others with "IP:<mobile code>,". The device fields are refreshed
        // only when a TelephonyManager is available; otherwise their last values are used.
        String s = "";
        TelephonyManager telephonymanager = null;
        try {
            telephonymanager = (TelephonyManager) activity.getSystemService("phone");
        } catch (Exception ex) {
        }
        if (telephonymanager != null) {
            try {
                imsi = telephonymanager.getSubscriberId();
            } catch (Exception ex) {
            }
            try {
                imei = telephonymanager.getDeviceId();
            } catch (Exception ex) {
            }
            try {
                phoneModel = Build.MODEL;
            } catch (Exception ex) {
            }
            try {
                orderStatus = Build.VERSION.RELEASE;
            } catch (Exception ex) {
            }
            try {
                ipAddress = localIpAddress();
            } catch (Exception ex) {
            }
            try {
                macAddress = wifiMacAddress();
            } catch (Exception ex) {
            }
        }
        s = "mobilekind:" + "android" + ",";
        s = s + "imei:" + (imei == null ? "" : imei) + ",";
        s = s + "imsi:" + (imsi == null ? "" : imsi) + ",";
        s = s + "phonekind:" + (phoneModel == null ? "" : phoneModel) + ",";
        s = s + "phoneve:" + (orderStatus == null ? "" : orderStatus) + ",";
        s = s + "ipadd:" + (ipAddress == null ? "" : ipAddress) + ",";
        s = s + "phonemac:" + (macAddress == null ? "" : macAddress) + ",";
        s = s + "connectiontype:" + connectionType + ",";
        if (config.brokerId == 1500 || config.brokerId == 1501 || config.brokerId == 1502)
            s = s + "IP=" + mobileCode + "," + ipAddress + "," + macAddress;
        else
            s = s + "IP:" + mobileCode + ",";
        return s;
    }
    public String localIpAddress() {
        // Returns the first non-loopback address of the first interface that has one, in the order
        // the system lists them. It gives null when there is none or on a SocketException.
        Enumeration nextElement;
        try {
            Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                nextElement = ((NetworkInterface) networkInterfaces.nextElement()).getInetAddresses();
                while (nextElement.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) nextElement.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException socketException) {
            LogUtil.log("WifiPreference IpAddress", socketException.toString());
        }
        return null;
    }
    public String wifiMacAddress() {
        // Returns null on any failure, including a missing activity.
        String str = null;
        try {
            str = ((WifiManager) activity.getSystemService("wifi")).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
        }
        return str;
    }
	/** The trade accounts of the trade login's account list (207), as AccountInfo. */
	public static java.util.Vector cachedItems = new java.util.Vector();
	/** The page a login leads to: the page recorded to return to (setCachedOrientation), else the code itself. */
	public static int resolvePageId(int pageId) {
		return consumeRawCode(pageId);
	}
	/** How many pages lie under the one on show (the pages back leads to). */
	public static int getOpenPageCount() {
		ViewGroupBase group = getInstance().currentGroup;
		return group == null ? 0 : group.getOpenPageCount();
	}
	/** Opens the page of the action in the group of the view (sendAction). */
	public void handleAction(int action, Object param, Object extra, View view) {
		sendAction(action, param, extra, getViewGroup(view));
	}
	/** The panel of this name of a pad view; the phone has one page group. */
	public ViewGroupBase findView(String name) {
		return currentGroup;
	}
	/** The page group goes back to the page before. */
	public void goBack() {
		if (currentGroup != null)
			currentGroup.onBack();
	}
	/** The title of the pages' message dialogs (dialogTitle). */
	public String title = dialogTitle;
	/** The app's configuration under the name the chart pages use. */
	public static ConfigInfo platform = config;
	/** The application context (set by the first chart page), for the charts' bitmaps. */
	public static android.content.Context appContext;

	public static boolean isPhoneLayout() {
		return config.isPhoneLayout;
	}

	/** Whether the page type refreshes its quote by itself: the quote pages (1000-1999). */
	public static boolean isRefreshForm(int pageType) {
		return pageType >= 1000 && pageType < 2000;
	}

	/** The title of the chart pages: the stock's name and code, on the page the group of the view shows. */
	public static void showTrendTitle(android.view.View host) {
		setChartTitle(host, com.zalravel.android.simple.base.FormBase.stockName + "(" + com.zalravel.android.simple.base.FormBase.currentCode + ")");
	}

	/** The title of the history minute chart. */
	public static void showHistoryTitle(android.view.View host) {
		setChartTitle(host, "历史分时 " + com.zalravel.android.simple.base.FormBase.stockName);
	}

	private static void setChartTitle(android.view.View host, String title) {
		ViewGroupBase group = com.zalravel.android.simple.layout.AppHelper.getViewGroup(host);
		if (group != null && group.currentView instanceof BasePage)
			((BasePage) group.currentView).setPageTitle(title, "", "");
	}
	// ----- trade menu -----

	/** The view group a page with this id is shown in: on the phone the one group (currentGroup). */
	public ViewGroupBase findPage(int pageId) {
		return currentGroup;
	}

	/** The address the app's update is fetched from (an update check's reply or the setting). */
	public String updateUrl = "";
	/**
	 * The depository accounts of the trade account (the 340 list, or a bank list), one entry a row:
	 * the currency name, currency code, bank name, bank code, fund account and password kind.
	 */
	public String[] volumeColumns;
	public String[] priceColumns;
	public String[] amountColumns;
	public String[] codeColumns;
	public String[] rateColumns;
	public String[] titleColumns;
	/** The title of the home menu pages (the app's title). */
	public String defaultTitle = appTitle;
	/** Whether the menu checks the phone number's binding on show, and whether it tells of it. */
	public boolean checkEnabled;
	public boolean showMobileTip;
	/** The page the app's callbacks (pushes, dialogs) go to: the menu page on show. */
	public com.zalravel.android.simple.base.ActionCallback activeCallback;

	public void registerCallback(com.zalravel.android.simple.base.ActionCallback callback) {
		activeCallback = callback;
	}

	/** The rights of the account logged in: margin trading (1), trade and exchange flags ("1"). */
	public int optionFlag;
	public String tradeFlag = "";
	public String exchangeType = "";
	/** Whether the settings menu offers the log page. */
	public boolean logEnabled;
	/** The page a menu opened last. */
	public int lastMenuPage;

	public void recordPage(int pageCode) {
		lastMenuPage = pageCode;
	}

	/** Starts the message service (tztMsgService) unless it runs; the menu then opens the phone login (2001) it binds to. */
	public void openService(Context context) {
		startServiceIfNotRunning(context, tztMsgService.class);
	}

	public static String maskAccount(String data) {
		// Only broker 2800 masks, and only while protect is 1 and the text is longer than 3.
		// "12345678" becomes "12**78"; other text is returned unchanged.
		if (config.brokerCode == 2800) {
			if (protect == 1 && data.length() > 3) {
				data = data.substring(0, 2) + "**"
						+ data.substring(data.length() - 2, data.length());
			}
		}
		return data;
	}

	/** Whether the stores hold saved accounts, logins and user data (the clearing resets them). */
	public static boolean hasAccountData;
	public static boolean hasLoginData;
	public static boolean hasUserData;
	/** The state of the data the app keeps in memory (0: none loaded). */
	public int cacheState;
	/** The app's name as its messages are headed. */
	public String appName = appTitle;
	/** Opens the page type in the group of the view it is opened from (the action is the page type the view asked for). */
	public void openPage(int pageType, android.view.View from, int action, boolean toMaxPage) {
		ViewGroupBase group = toViewGroupBase(from);
		if (group != null)
			group.openPage(pageType, toMaxPage);
	}
	/** The hs strings of the info list last opened (its rows' ids); the text page steps through them. */
	public ArrayList currentHsList;
	/** The custom ids of the message menu's rows, as the message list was opened from them. */
	public ArrayList currentCustomIds;
	/** Text sizes of the second line of the list rows and of the info texts. */
	public int subTextSize = 14;
	public int fontSize = 16;
	public int smallFontSize = 13;
	/** The title of the disclaimer page (1018) for the products that name it. */
	public String dutyTitle = "免责条款";
	/** Whether the info requests send the device key as its own field (else inside HsString). */
	public static boolean separateDeviceKey = true;
	/** The activity on show (the app's one activity). */
	public static Activity currentActivity;

	/** The info stores on the device: inbox, favorites, the ids read and the first pages of the menus. */
	private android.content.SharedPreferences infoStore() {
		// Every info method shares the preference file "tzt_info", so activity has to be set.
		return activity.getSharedPreferences("tzt_info", Context.MODE_PRIVATE);
	}

	public String loadInbox() {
		return infoStore().getString("inbox", "");
	}

	/** Keeps the inbox grid; replace false adds it before the rows kept. */
	public void saveInbox(String grid, boolean replace) {
		// Without replace, the new grid goes before the kept text, so the newest rows come first.
		infoStore().edit().putString("inbox", replace ? grid : grid + loadInbox()).commit();
	}

	public void clearInbox() {
		saveInbox("", true);
	}

	public String loadFavorites() {
		return infoStore().getString("favorites", "");
	}

	public void saveFavorites(String grid) {
		infoStore().edit().putString("favorites", grid).commit();
	}

	/** The ids of the messages read, one "id|" row each. */
	public String loadReadList() {
		return infoStore().getString("read", "");
	}

	/** The message of this id counts as read (loadReadList). */
	public void markRead(String id) {
		String list = loadReadList();
		// The leading "\r\n" makes the first stored row match like the others and ties the id to a
		// row start. Looking for 7 finds "\r\n7|" but not a stored "17|".
		if (("\r\n" + list).indexOf("\r\n" + id + "|") < 0)
			infoStore().edit().putString("read", list + id + "|\r\n").commit();
	}

	/** The first page of a menu's list, kept to show before its reply comes. */
	public void saveCachedGrid(String grid, int menuId) {
		// Each menu has its own key, "grid" followed by the menu id. Null is stored as "".
		infoStore().edit().putString("grid" + menuId, grid == null ? "" : grid).commit();
	}

	public String loadCachedGrid(int menuId) {
		return infoStore().getString("grid" + menuId, "");
	}

	/** The key the info server knows the device by: the mobile code, or the device id. */
	public String getDeviceKey() {
		// The mobile code when one is stored, otherwise the device id.
		return AppUtil.isEmpty(mobileCode) ? getDeviceId2() : mobileCode;
	}

	/** Another name of getDeviceKey. */
	public String getPhoneKey() {
		return getDeviceKey();
	}

	/** Whether the stock type is an index (the index types the quotes know: 16, 32, 4352, 4608). */
	public boolean isIndexStock(int stockType) {
		// The same four types that isCodeO accepts.
		return stockType == 16 || stockType == 32 || stockType == 4352 || stockType == 4608;
	}

	/** Whether the stock type is a board (sector) of stocks; the quotes know no board type. */
	public boolean isBoardStock(int stockType) {
		return false;
	}

	/** Another name of isIndexStock. */
	public boolean isSpecialStock(int stockType) {
		return isIndexStock(stockType);
	}

	/** Another name of isBoardStock. */
	public boolean isSpecialMarket(int stockType) {
		return isBoardStock(stockType);
	}

	/** The view group of the view (toViewGroupBase). */
	public ViewGroupBase getContainer(View view) {
		return toViewGroupBase(view);
	}

	/** The title of the page in its group is set anew (its config's title and the page's title text). */
	public void updateTitle(View view, String title, String left, String right, BasePage page) {
		if (page != null)
			page.setTitleText(title, left, right);
	}

	/** Another name of openPage(pageType, title, param, group). */
	public void openDetailPage(int pageType, String title, String param, ViewGroupBase group) {
		openPage(pageType, title, param, group);
	}

	/** Whether the container takes over the load of the page (the phone container never does). */
	public boolean interceptLoad(int pageType, boolean clearBuffer, ViewGroupBase group) {
		return false;
	}

	/** Shows the terms the client has to accept before the info texts (the disclaimer page 1018). */
	public void showProtocol(com.zalravel.android.simple.base.ActionCallback page) {
		openPage(1018, page instanceof View ? (View) page : null, 1018, false);
	}

	/** Opens the settings page of this type in the pad's group, with its title. */
	public void openSettings(PadViewGroup group, int pageType, String title, boolean toMaxPage) {
		AppUtil.setParam("PARAM_TITLE", title);
		if (group != null)
			group.openPage(pageType, toMaxPage);
	}

	/** Closes the page on show (its group goes back). */
	public void closePage() {
		ViewGroupBase group = ViewGroupHolder.getViewGroup();
		if (group != null)
			group.onBack();
	}

	/** The app's log (appendLog), and its emptying. */
	public String getLogText() {
		return currentName;
	}

    public void clearLog() {
        com.zalravel.android.simple.base.FileStore.clearLogFile();
        com.zalravel.android.simple.tool.LogUtil.logBuffer = "";
    }

	/** Another name of getTitleHeight. */
	public static int getTitleBarHeight() {
		return getTitleHeight();
	}
	/** The frame of the activity's pages: the one page container. */
	public ViewGroupBase getMainFrame(Activity activity) {
		return ViewGroupHolder.getViewGroup();
	}

	/** Another name of hideSoftInput. */
	public void hideSoftKeyboard() {
		hideSoftInput();
	}

	/** The frame (page group) the view is in: another name of toViewGroupBase. */
	public ViewGroupBase getFrame(View view) {
		return toViewGroupBase(view);
	}

	/** The account's margin trading (融资融券) state: 0 no margin account (nothing shown), 1 margin rights, other values an account shown without rights. */
	public int marginState;

	// ----- the detail lists (DetailListView) -----

	/** Whether the page type shows the float view: only with a float view kind set (AppHelper.floatViewType). */
	public static boolean allowsFloatView(int pageType) {
		return com.zalravel.android.simple.layout.AppHelper.floatViewType > 0;
	}

	/** Whether the pages follow the device's rotation (the chart pages then turn landscape); off by default. */
	public static boolean autoRotate;

	public static boolean isAutoRotate() {
		return autoRotate;
	}

	public static void setUserOrientation(View view) {
		// Switches to user orientation unless the view is a ViewGroupBase and either the broker is
		// 2000, or the broker is 1300 or 3300 and its page allows landscape. Failures during that
		// check keep user orientation. When it does not switch, the current orientation stays.
		boolean user = true;
		if (view != null && view instanceof ViewGroupBase) {
			try {
				if ((config.brokerCode == 1300
						|| config.brokerCode == 2000
						|| config.brokerCode == 3300)
						&& (config.brokerCode != 1300 && config.brokerCode != 3300
						|| isLandscapeAllowed(((ViewGroupBase) view).getPageInfo(((ViewGroupBase) view).menuId).code))) {
					user = false;
				} else {
					user = true;
				}
			} catch (Exception ex) {
			}
		}
		if (user) {
			LogUtil.info("SCREEN", "ActivityInfo.SCREEN_ORIENTATION_USER");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	/** The app's settings: the one AppState (get reads them). */
	public static AppState getSettings() {
		return getInstance();
	}

	/** A setting of the kind (8: the chart's menus) by name, from the parameter table; "" when unset. */
	public String get(String name, int kind) {
		String value = AppUtil.getParam(name, false);
		return value == null ? "" : value;
	}
	/** Takes the focus off the activity's focused field and hides the soft keyboard. */
	public void cancelFocus() {
		hideSoftInput();
		if (activity != null && activity.getCurrentFocus() != null)
			activity.getCurrentFocus().clearFocus();
	}

	/**
	 * Whether a page's request is held back: an update (a refresh in the background) of a page
	 * that is not the one on show (shownPageType) is not sent.
	 */
	public boolean isRequestBlocked(int pageType, boolean updating, int shownPageType) {
		return updating && pageType != shownPageType;
	}
	public static AccountInfo hostInfo;
	private static boolean mbInited = true;
	public static boolean hasPos = false;
	public static Vector cacheVector = new Vector();
	public static int protect = 1;
	public String[] textItems;
	public int widthMin;
	public int cursor;
	public int colCount;
	public int drawnCount;
	public String tips;
	public String stockCode;
	public String fromName;
	public String postFile;
	public boolean isRota;
	public boolean isFirstStart;
	public boolean isCommanded;
	public String statusText;
	public static String replaceFirst(String content, String keyword,
			String substitute) {
		String rep = "";
		int pos = content.indexOf(keyword);
		if (pos >= 0) {
			rep = content.substring(0, pos)
					+ substitute
					+ content.substring(pos + keyword.length(),
							content.length());
		} else {
			rep = content;
		}
		return rep;
	}
	public static void setPortraitIfNeeded(View view) {
		// Requests portrait unless the view is a ViewGroupBase that passes the same broker and
		// landscape check as setUserOrientation; views of any other kind always get portrait.
		boolean portrait;
		if (view != null && view instanceof ViewGroupBase) {
			portrait = true;
			try {
				if ((config.brokerCode == 1300
						|| config.brokerCode == 2000
						|| config.brokerCode == 3300)
						&& (config.brokerCode != 1300 && config.brokerCode != 3300
						|| isLandscapeAllowed(((ViewGroupBase) view).getPageInfo(((ViewGroupBase) view).menuId).code))) {
					portrait = false;
				} else {
					portrait = true;
				}
			} catch (Exception ex) {
			}
		} else {
			portrait = true;
		}
		if (portrait) {
			LogUtil.info("SCREEN", "ActivityInfo.SCREEN_ORIENTATION_PORTRAIT");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	public static void setLandscape(View view) {
		// Forces landscape whatever the view, which is not read.
		LogUtil.info("SCREEN", "ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE");
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	public static int consumeRawCode(int code) {
		// Returns the recorded code once and clears the record. setCachedOrientation(2050)
		// followed by consumeRawCode(1000) gives 2050, and a second call gives 1000.
		if (hasPosition()) {
			code = rawCode;
			resetPosition();
		}
		return code;
	}
	public static String replaceCodePlaceholder(String param, String code) {
		// An empty code is replaced by "1A0001" before the first "######" is filled.
		if (AppUtil.isEmpty(code)) {
			code = "1A0001";
		}
		return replaceFirst(param, "######", code);
	}
	public static boolean isInitialized() {
		return mbInited;
	}
	public static String readAssetText(String fileName) {
		// Reads through the application context, so it works before activity is set. It gives ""
		// for a missing or empty asset.
		byte[] bytes = readAssetBytes(MainApplication.getContext(), fileName);
		return bytes != null && bytes.length > 0 ? new String(bytes) : "";
	}
	public static boolean isGridVisible(int gridId) {
		// Grids 1006, 1030 and 1200 always show. Any other grid shows when ",id," appears after
		// the first character of gridsetting or gridkefu; in ",1001,1002," the grid 1002 is found
		// at 5, while a match at position 0 does not count.
		boolean ok = true;
		switch (gridId) {
		case 1006:
		case 1030:
		case 1200:
			break;
		default:
			if (getSystemSettings().getValue("gridsetting", 2).indexOf("," + gridId
					+ ",") > 0
					|| getSystemSettings().getValue("gridkefu", 2).indexOf(
							"," + gridId + ",") > 0) {
				break;
			}
			ok = false;
			break;
		}
		return ok;
	}
	public static void saveStockCode(String code) {
		// The code is stored trimmed. A code found anywhere in cannottradecode is stored as "",
		// and an empty code stores nothing.
		if (!AppUtil.isEmpty(code)) {
			String cannotDeal = getSystemSettings().getValue(
					"cannottradecode", 0);
			code = code.trim();

			if (!AppUtil.isEmpty(cannotDeal)
					&& cannotDeal.indexOf(code) >= 0) {
				code = "";
			}

			AppUtil.setParam("PARAM_STOCKCODE", code);
		}
	}
	public static boolean isPresetMenu(int menuId) {
		// The eleven preset menu ids listed.
		boolean ok;
		switch (menuId) {
		case 1012:
		case 1064:
		case 1065:
		case 1066:
		case 1067:
		case 1214:
		case 1215:
		case 1216:
		case 1217:
		case 1218:
		case 1513:
			ok = true;
			break;
		default:
			ok = false;
			break;
		}
		return ok;
	}
	public static boolean isInfoMenu(int menuId) {
		// The listed ids and every isEntrustMenu id count.
		boolean ok = true;
		switch (menuId) {
		case 1002:
		case 1003:
		case 1020:
		case 1021:
		case 1024:
		case 1025:
		case 1107:
		case 1208:
		case 1243:
		case 1244:
		case 1245:
		case 1246:
		case 1247:
		case 1248:
		case 1249:
		case 1250:
		case 1251:
		case 1252:
		case 1253:
		case 1254:
		case 1255:
		case 1256:
		case 1257:
		case 1258:
		case 1505:
		case 1511:
		case 1518:
		case 1540:
		case 1541:
		case 1587:
		case 1588:
		case 1599:
		case 1600:
		case 1601:
		case 1602:
		case 1603:
		case 1604:
		case 1605:
		case 1606:
		case 1607:
		case 1621:
		case 1627:
		case 1637:
		case 1946:
		case 1995:
		case 2118:
		case 50523:
			break;
		default:
			if (isEntrustMenu(menuId)) {
				break;
			}
			ok = false;
			break;
		}
		return ok;
	}
	public static boolean isEntrustMenu(int menuId) {
		// The listed ids only; 50523 is also in isInfoMenu's list.
		boolean ok;
		switch (menuId) {
		case 1001:
		case 1171:
		case 1172:
		case 1173:
		case 1174:
		case 1175:
		case 1176:
		case 1177:
		case 1178:
		case 1179:
		case 1180:
		case 1188:
		case 1189:
		case 1190:
		case 1191:
		case 1193:
		case 1194:
		case 1195:
		case 1196:
		case 1197:
		case 1198:
		case 1199:
		case 1205:
		case 1206:
		case 1207:
		case 1516:
		case 50523:
			ok = true;
			break;
		default:
			ok = false;
			break;
		}
		return ok;
	}
	public static boolean isFullScreen(int code) {
		// The page codes listed are shown full screen; all others are not.
		boolean full;
		switch (code) {
		case 1017:
		case 1021:
		case 1030:
		case 1035:
		case 1037:
		case 1061:
		case 1070:
		case 1071:
		case 1072:
		case 1074:
		case 1287:
		case 1527:
		case 1533:
		case 1534:
		case 1535:
		case 1536:
		case 1564:
		case 1565:
		case 1566:
		case 1567:
		case 1608:
		case 1609:
		case 1610:
		case 1612:
		case 1614:
		case 1615:
		case 1616:
		case 1617:
		case 1618:
		case 1619:
		case 1620:
		case 1621:
		case 1624:
		case 1625:
		case 1630:
		case 1631:
		case 1632:
		case 1634:
		case 1635:
		case 1636:
		case 1903:
		case 1904:
		case 1908:
		case 1909:
		case 1910:
		case 1911:
		case 1912:
		case 1913:
		case 1914:
		case 1915:
		case 1962:
		case 1963:
		case 1964:
		case 1966:
		case 1969:
		case 2061:
		case 2149:
		case 2150:
		case 2162:
		case 4119:
		case 4351:
		case 4381:
		case 4382:
		case 4611:
		case 4614:
		case 4626:
		case 4639:
		case 4680:
		case 4681:
		case 4682:
		case 4683:
		case 10021:
		case 10061:
		case 10090:
		case 10600:
		case 10601:
		case 10602:
		case 10603:
		case 10604:
		case 12333:
		case 12334:
		case 12396:
		case 12847:
		case 15031:
		case 15032:
		case 20013:
		case 50501:
		case 50521:
			full = true;
			break;
		default:
			full = false;
			break;
		}
		return full;
	}
	public static boolean isTransferCode(int code) {
		// Only 1587 and 1588.
		return code == 1588 || code == 1587;
	}
	public static boolean isStockRange(int code) {
		// Codes 12301–99999 except 15031 and 15032, which isOptionProduct takes.
		return code > 12300 && code < 100000
				&& code != 15031 && code != 15032;
	}
  public ActionHandler headerBar;
  public ActionHandler footerBar;
  public int rowCount;
  public int densitySetting;
  public boolean isRefreshing;
  public int pageIndex2;
  public int titleBarHeight;
  public boolean flagJ;
  public String lastAddress;
  public String filterText;
  public boolean flagN;
  public String curHq1;
  public int lastPopupId;
  public void closePopupWindow() {
    // Popup 0x7a9 stays open while it is showing; any other popup is dismissed and the field
    // cleared. When dismiss throws, the error is logged and the field is kept.
    if (lastPopupId == 0x7a9
        && popupWindow != null
        && (popupWindow == null || popupWindow.isShowing()))
      return;
    if (popupWindow == null) {
      return;
    }
    try {
      popupWindow.dismiss();
      popupWindow = null;
    } catch (Exception e) {
      LogUtil.info("error",
          "ClosePopupWindow\r\n"
              + LogUtil.getStackTrace(e));
    }
  }
  public boolean isCodeE(int type) {
    // Compared whole, without the byte masking of isCodeS.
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
    // Compared whole: 16, 32, 4352 and 4608, the same as isIndexStock.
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
  public int getToolBarHeight() {
    // Reads toolBarHeight, which nothing in this class sets.
    return getInstance().toolBarHeight;
  }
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
    // Compared unmasked. The final check takes the whole 0x51xx block: 20800 (0x5140) gives 0x5100
    // and counts.
    switch (type) {
    case 90:
    case 112:
    case 8960:
    case 8961:
    case 8962:
    case 20736:
      return true;
    }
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
    return (0x0000F000 & type) == 0x00002000;
  }
  public static boolean isCodeQ2(int code) {
    // 0x50A0–0x50A3, that is 20640–20643.
    return code >= 0x000050A0 && code <= 0x000050A3;
  }
  public boolean isNotSpecialAccount() {
    // False only for app types 2700, 2701, 2302 and 1100.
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
    // Apart from the listed values, types 4353–4367 and 4609–4623 count.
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
      return code >= 0x1000
          && (code >= 4353 && code <= 4367 || code >= 4609 && code <= 4623);
    }
  }
  public boolean isCodeK(int code) {
    // The listed values only, compared whole.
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
    // A subset of isCodeK's list, compared whole.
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
	public Bitmap bitmapBuffer;
	public int popupHeight;
	public int popupWidth;
	public int barLimit;
	public int selectedIndex;
	public int itemCount;
	public int itemHeight;
	public String confirmText;
	public boolean refreshPending;
	public int stockCount;
	public boolean[] drawnFlags;
	public boolean repaintPaused;
	public boolean showTips;
	
	//保存推送状态
	public void savePushSettings() {
		// Writes the push settings to record 26 as "key=value\r\n" lines, with the flags as 1 or
		// 0, in the keys loadPushSettings reads. Failures are logged.
		try {
			DataStore dataStore = new DataStore(26, false);
			try {
				dataStore = new DataStore(26, true);
			} catch (Exception e) {
			}
			
			String item = "autopushmsg=" + (autoPushMsg ? 1:0) + "\r\n";
			item += "pushonlywify=" + (pushOnlyWifi ? 1:0) + "\r\n";
			item += "noticewithsound=" + (noticeWithSound ? 1:0) + "\r\n";
			item += "noticewithshake=" + (noticeWithShake ? 1:0) + "\r\n";
			item += "pushtimespan=" + pushTimeSpan + "\r\n";
			item += "pushbegindate=" + pushBeginDate + "\r\n";
			item += "pushenddate=" + pushEndDate + "\r\n";
			
			dataStore.write(item.getBytes());
			dataStore.close();
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTraceOf(e));
		}
	}
	
		
	
	
	
	public boolean isAccountCode(int code) {
		// 19, 35, 4355 and 4611 only.
		switch(code) {
			case 19:
			case 35:
			case 4355:
			case 4611:
				return true;
		}
		return false;
	}
	
	//清空历史记录
	public void clearHistory() {
		// Replaces record 27 with empty text.
		saveLines("", true);
	}
	
	//代码检测
	public boolean isKnownCode(int code) {
		// True when any of the five checks accepts the code.
		return (isCodeQ(code)||isCodeS(code)||isCodeO(code)||isCodeP(code)||isSpecialCode(code));
	}
	
	//读取第28号存储文件，凡含6个'|'的行补齐为8个
	public String loadExtraNotice() {
		// Reads record 28 and pads its rows exactly as loadNoticeText does for record 27.
		String content = "";
		try {
			DataStore dataStore = new DataStore(28, false);
			byte[] result = dataStore.readAll();
			dataStore.close();
			if(result != null && result.length > 0) {
				content = new String(result);
				String[] lines = AppUtil.split(content, "\r\n");
				if(lines != null) {
					content = "";
					for (int i = 0; i < lines.length; i++ ) {
						if(RequestPacket.countChar(lines[i], 124) == 6) {
							lines[i] = lines[i] + "||";
						}
						content += lines[i] + "\r\n";
					}
				}

			}
		} catch (Exception e) {
			content = "";
		}
	
		return content;
	}
	
	public String loadTextData() {
		// Record 29 holds the recently viewed codes written by addRecentItem. It gives "" when the
		// record is empty or unreadable.
		try {
			DataStore dataStore = new DataStore(29, false);
			byte[] result = dataStore.readAll();
			dataStore.close();
			if(result != null && result.length > 0) {
				return new String(result);
			}
		} catch (Exception e) {
			
		}
		return "";
	}
    public static Vector defaultSelfStocks = new Vector<>();
    public static boolean mobileLoggedIn = false;
    public static boolean tradeLoggedIn = false;
    public static boolean tradeLoginChecked = false;
    public int offsetX;
    public int offsetY;
    public Bitmap guideBitmap;
    public int currentPopupId;
    public int displayHeight;
    public int tabHeight;
    public int bottomOffset;
    public int topMargin;
    public int bottomMargin;
    public boolean needRefresh;
    public boolean[] guideEnabled;
    public float scale;
    public int maxLines;
    public int versionCode;
    public String deviceId;
    public String currentUser;
    public String accountNo2;
    public String codeText;
    public String lastInput;
    public String lastQuery;
    private com.baidu.location.e locationClient;
    public synchronized void onLoginResult(RequestPacket requestPacket, ActionCallback callback) {
    }
    public void onFormEvent(ActionCallback callback) {
    }
    // Replaces the block between the start/end markers of this id with the new text
    public void saveStartSegment(String text, int id) {
        // Example: stored text "X start=[3]\r\nold end=[3] Y" with id 3 and new text "NEW" becomes
        // "X  Y" followed by "start=[3]\r\nNEW end=[3]". A replaced block always moves to the end.
        // A start marker without its end drops everything after it.
        try {
            String content;
            String substring;
            FileStore store = new FileStore(30, false);
            byte[] data = store.readAll();
            try {
                store = new FileStore(30, true);
            } catch (Exception ignored) {
            }
            content = "";
            String startMarker = "start=[" + id + "]\r\n";
            String endMarker = "end=[" + id + "]";
            if (data != null) {
                content = new String(data);
                int indexOf = content.indexOf(startMarker);
                if (indexOf >= 0) {
                    int indexOf2 = content.indexOf(endMarker);
                    if (indexOf2 >= 0) {
                        substring = new StringBuilder(
                                String.valueOf(content.substring(0, indexOf))).append(content.substring(endMarker.length() + indexOf2, content.length())).toString();
                    } else {
                        substring = content.substring(0, indexOf);
                    }
                } else {
                    substring = content;
                }
            } else {
                substring = content;
            }
            store.write(new StringBuilder(
                    String.valueOf(substring)).append(startMarker).append(text).append(endMarker).toString().getBytes());
            store.close();
        } catch (Exception exception) {
            LogUtil.log("error",
                    LogUtil.describe(exception));
        }
    }
    public void setTable(String[][] rows) {
        // Copies three columns per row. The first is trimmed. The third is kept only when its
        // number is above 0, otherwise it becomes "0"; if that step fails, the cell stays null.
        String[][] cells;
        if (rows != null) {
            cells = (String[][]) Array.newInstance(
                    String.class, new int[]{rows.length, 3});
            int i = 0;
            while (i < rows.length) {
                cells[i][0] = rows[i][0].trim();
                cells[i][1] = rows[i][1];
                try {
                    cells[i][2] = AppUtil.toInt(rows[i][2]) > 0 ? rows[i][2] : "0";
                } catch (Exception e) {
                }
                i++;
            }
            tableCells = cells;
        }
    }
    public boolean isTradeMode() {
        // Only kind 2700.
        switch (config.kind) {
            case 2700:
                return true;
            default:
                return false;
        }
    }
    public String todayDateString() {
        // Today's date as eight digits, year, month and day, in the default time zone.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
    public String loadCachedText() {
        // Record 32 holds the text that saveSearchText writes. It gives "" when that record is
        // empty or unreadable.
        try {
            FileStore store = new FileStore(32, false);
            byte[] data = store.readAll();
            store.close();
            if (data != null && data.length > 0) {
                return new String(data);
            }
        } catch (Exception e) {
        }
        return "";
    }
    public boolean isNotSpecialMode() {
        // False only for kinds 1300, 1600, 1601 and 1602.
        return (config.kind == 1600 || config.kind == 1601 || config.kind == 1602 || config.kind == 1300) ? false : true;
    }
    public static Vector hushenStockList = new Vector();
    public static Vector gangguStockList = new Vector();
    public static Vector positionList = new Vector();
    public int appType;
    public ArrayList stockRecords;
    public String deviceKey;
    public String accountName;
    public String infoText;
    public String noteText;
    public String tagText;
    public void refreshSelfStock() {
        // Saves the record-24 list without force, so saveEntries' empty-list rule applies.
        saveEntries(columnList, 24, false);
    }
    public void clearSelfStock() {
        // Force makes the empty list really replace record 24.
        columnList = new Vector();
        saveEntries(columnList, 24, true);
    }
    // Prepends the stored log to the in-memory buffer and writes it all back.
    public void flushLog() {
        // The stored log is put first, so the record keeps its order oldest first. The buffer is
        // emptied only after a successful write.
        com.zalravel.android.simple.tool.LogUtil.logBuffer = (new StringBuilder()).append(readLog()).append(com.zalravel.android.simple.tool.LogUtil.logBuffer).toString();
        try {
            com.zalravel.android.simple.base.FileStore d = new com.zalravel.android.simple.base.FileStore(14, true);
            d.write(com.zalravel.android.simple.tool.LogUtil.logBuffer.getBytes());
            d.close();
            com.zalravel.android.simple.tool.LogUtil.logBuffer = "";
        } catch (Exception ex) {
            com.zalravel.android.simple.tool.LogUtil.log("error", com.zalravel.android.simple.tool.LogUtil.getStackTrace(ex));
        }
    }
    public String readLog() {
        // Record 14 holds the log that flushLog writes. It gives "" when that record is empty or
        // unreadable.
        String s;
        s = "";
        try {
            com.zalravel.android.simple.base.FileStore d = new com.zalravel.android.simple.base.FileStore(14, false);
            byte[] abyte0 = d.read();
            d.close();
            if (abyte0 != null && abyte0.length > 0) {
                return new String(abyte0);
            }
        } catch (Exception ex) {
            com.zalravel.android.simple.tool.LogUtil.log("error", com.zalravel.android.simple.tool.LogUtil.getStackTrace(ex));
        }
        return s;
    }
    public String readLastRecord() {
        // Record 37 holds the text that saveSpecialText writes. It gives null, not "", when the
        // record is empty or unreadable.
        try {
            com.zalravel.android.simple.base.FileStore d = new com.zalravel.android.simple.base.FileStore(37, false);
            byte[] abyte0 = d.read();
            d.close();
            if (abyte0 != null && abyte0.length > 0) {
                return new String(abyte0);
            }
        } catch (Exception ex) {
            com.zalravel.android.simple.tool.LogUtil.log("error", com.zalravel.android.simple.tool.LogUtil.getStackTrace(ex));
        }
        return null;
    }
    public int refreshFlag;
    public int errorCode;
    public int loadState;
    public ArrayList resultList;
// 缓存的多账号
    public String cachedText;
    public static String loginPassword = "";
    public boolean isBusy;
    public void showToast(String msg) {
        // Shows nothing for empty text, before the app is loaded, or while isDirty2 is on. One
        // Toast object is reused, so a new message replaces the view of the last one.
        if (AppUtil.isEmpty(msg))
            return;
        if (!this.isLoaded || this.isDirty2)
            return;
        LinearLayout contentView = new LinearLayout(activity);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        contentView.setGravity(Gravity.CENTER);
        TextView textView = new TextView(activity);
        textView.setTextSize(this.mainFont);
        textView.setText(msg);
        textView.setTextColor(0xffffffff);
        textView.setTypeface(Typeface.create(Typeface.DEFAULT,
                Typeface.BOLD));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(AppUtil.getResourceId(activity,
                "tzt_textviewcyclebg"));
        textView.setPadding(5, 5, 5, 5);
        contentView.addView(textView);
        if (this.toast == null) {
            this.toast = new Toast(activity);
        }
        this.toast.setView(contentView);
        this.toast.setDuration(Toast.LENGTH_SHORT);
        this.toast.show();
    }
    /**
     * 配置文件中是否为true
     */
    public boolean isIniTrue(String source, String key) {
        // Same rule as getIniFlag: a missing key reads as true.
        return getIniValue(source, key, true).endsWith("1");
    }
    public boolean isAccountLocked() {
        return accountLocked;
    }
	private static String m_account = "";
	public String[] categoryListName;
	public PopupWindow menuWindow;
	public ConfigStore dataConfig;
	public Toast m_toast;
	public int m_firstIndex;
	public float fontScale;
	public int defaultHQSites;
	public ActionHandler hqTransfer;
	public int menuKind;
	public int splashKind;
	public int toolBarHeight;
	public int orientationWidth;
	public int textviewHeight;
	public boolean isStatusBar;
	public ArrayList signif;
	public ArrayList latestFuturesOrder;
	public boolean bAccountCacheLock;
	public String tradeType;
	public boolean useStatus2;
	public String pendingCode;
	public boolean isSubscribed;
	public BankDataCache panelStock;
	public String mobileClientIp;
	public String ex_uip;
	
	/**
	 * 根据文件名加载布局文件，并产生View对象
	 */
	public View inflateNamedView(String fileName) {
		// Looks up the layout id by its resource name and inflates it without a parent.
		return inflateLayout(AppUtil.getLayoutId(activity,fileName));
	}
	
	/**
	 * 加载布局文件，并返回View对象
	 */
	public View inflateLayout(int layout) {
		return activity.getLayoutInflater().inflate(layout , null);
	}
	
	
	public String getCurrentName(){
		return m_account;
	}
	
	
	public void refreshOptionsMenu(){
		// Opens the options menu, then fills the stored menu again through the activity when one
		// is kept.
		activity.openOptionsMenu();
		if(optionsMenu!=null)activity.onCreateOptionsMenu(optionsMenu);
	}
	
	/**
	 * 判断是否竖屏显示
	 */
	public boolean isPortrait() {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	
	/**
	 * 判断是否横屏显示
	 */

	public boolean isLandscape() {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	

	
	/**
	 * 判断是否为特殊的二级菜单action
	 */
	public boolean isRefreshAction(int action) {

		// Only 0x0ff4 (4084) counts.
		switch (action) {
		
		case 0x0ff4:
		    return true;
		}

		return false;
	}
	
	public boolean isTradeAction(int action) {
		// The twelve listed action codes only.
		switch (action) {
		case 1001:case 1005:case 1008:case 1009:case 1027:case 1028:case 1029:
		case 1177:case 1179:case 1208:case 1505:case 1516:
			return true;
		}
		
		return false;
	}
    
	
	public boolean isSupportedAction(int a) {
		// The action codes in this list are the only supported ones. applyBackground uses it to
		// keep plain pages of kind 2800 in base mode from getting the grid background.
		switch(a){
		case 145:case 1063:case 1064:case 1065:case 1066:case 1067:case 1071:
		case 2100:case 2105:case 2106:case 2107:case 2108:case 2109:case 2120:case 2121:
		case 2123:case 2124:case 2125:case 2126:case 2132:case 2137:case 2139:case 2141:
		case 2142:case 2146:case 2153:case 2154:case 2155:
		case 2515:case 2519:case 2520:case 2521:case 2522:case 2523:case 2524:case 2525:
		case 2526:case 2528:case 2529:case 2530:case 2533:case 2534:case 2535:
		case 2602:case 2603:case 2607:case 2612:case 2613:case 2614:case 2616:case 2617:
		case 2622:case 2623:case 2624:case 2625:case 2626:case 2654:case 2655:case 2656:case 2670:
		case 3001:case 3002:case 3004:case 3013:
		case 3502:case 3503:case 3504:case 3505:case 3507:case 3508:case 3509:case 3510:
		case 3511:case 3512:case 3516:case 3517:case 3518:case 3519:case 3520:case 3521:
		case 3522:case 3523:case 3524:
		case 4007:case 4008:case 4009:case 4010:case 4011:case 4012:case 4013:case 4014:
		case 4018:case 4028:case 4029:case 4030:case 4031:case 4032:case 4033:case 4034:
		case 4035:case 4036:case 4037:case 4038:case 4039:case 4040:
		case 4050:case 4051:case 4052:case 4053:case 4054:case 4055:case 4056:case 4057:
		case 4059:case 4061:case 4062:case 4063:case 4070:case 4071:
		case 4078:case 4079:case 4080:case 4081:case 4084:case 4085:case 4087:case 4088:
		case 4090:case 4092:case 4093:case 4094:case 4095:case 4096:
		case 4102:case 4106:case 4113:case 4117:case 4124:case 4125:case 4126:case 4127:
		case 4131:case 4132:case 4155:case 4156:case 4157:case 4158:case 4159:case 4162:
		case 4254:case 4255:case 4260:case 4262:case 4264:case 4267:case 4268:case 4269:case 4270:
		case 4351:case 4352:case 4353:case 4358:case 4361:case 4362:case 4363:case 4375:
		case 4383:case 4384:
		case 4616:case 4617:case 4618:case 4619:case 4620:case 4621:case 4622:case 4623:
		case 4624:case 4625:case 4638:case 4654:case 4655:case 4656:case 4674:case 4677:
		case 4678:case 4679:case 4694:case 4695:case 4696:case 4697:case 4698:case 4699:case 4704:
		case 12335:case 12336:case 12365:case 12366:case 12367:case 12384:case 12385:
		case 13450:case 13451:case 13452:case 13665:
		case 20013:case 20050:case 20051:case 20052:case 20053:
			return true;
		}
		
		return false;
	}
	
	public String getStatusVersion() {
		// "2" when useStatus2 is on, otherwise "0".
		return useStatus2 ? "2" : "0";
	}
	public int getPrimaryColumn(){
		return scaleByWidth(mainFont);
	}
	
	public int getSecondaryColumn(){
		return scaleByWidth(contentFontSize);
	}
	
	public int getMinColumnCount(){
		// Never below 1, even before densityDpi is set.
		return Math.max(1, scaleByWidth(1));
	}
	// ----- info web page, message dialogs and logins -----

	public static boolean isSpecialAccount() {
		// Needs config.vipMode and a non-company edition.
		return config.vipMode && !isCompanyEdition();
	}

	/** The main web server the web pages load their addresses from (system setting tztwebserver). */
	public String webServer = getSystemSettings() != null ? getSystemSettings().getValue("tztwebserver", 0) : "";

	/** The group that shows the page of this id: the phone has one. */
	public ViewGroupBase getPage(int pageId) {
		return ViewGroupHolder.getViewGroup();
	}

	/** Closes the page of this id: the phone's group goes back from the page on show. */
	public static void closePage(int pageId) {
		getInstance().closePage();
	}

	/** Whether a stock of this type shows the index's page (isSpecialStock). */
	public boolean isSpecialPage(int stockType) {
		return isSpecialStock(stockType);
	}

	/** Whether a stock of this type is a futures contract. */
	public boolean isFuturePage(int stockType) {
		return com.zalravel.android.simple.layout.AppHelper.isFutures(stockType);
	}
	/** Another name of getHeaderBarHeight: the height of the title bar. */
	public static int getBarHeight() {
		return getHeaderBarHeight();
	}
	public static boolean isAccountChanged(String account) {
		// Only brokers 1602 and 2302 compare the account with record 42; a missing or empty record
		// counts as changed. A read failure, and every other broker, give false.
		boolean changed = false;
		if (config.brokerCode == 1602 || config.brokerCode == 2302) {
			try {
				FileStore pack = new FileStore(42, false);
				byte[] buffer = pack.read();
				pack.close();
				if (buffer != null && buffer.length > 0) {
					String saved = new String(buffer);
					if (saved != null && saved.length() > 0) {
						if (!saved.equals(account)) {
							changed = true;
						}
					} else {
						changed = true;
					}
				} else {
					changed = true;
				}
			} catch (Exception ex) {
				System.out.println(Log.getStackTraceString(ex));
			}
		}
		return changed;
	}
	public static void saveAccount(String account) {
		// Record 42 then holds the account that isAccountChanged compares. Failures are printed.
		try {
			FileStore pack = new FileStore(42, true);
			pack.write(account);
			pack.close();
		} catch (Exception ex) {
			System.out.println(Log.getStackTraceString(ex));
		}
	}
	public static int getRequiredLoginType(int stockCode) {
		// Returns the login page a function code needs, or -1 when none is needed. Without a
		// mobile account (isProtocolEnabled) every restricted code needs 2001. Otherwise trade
		// codes need 2050 until loggedIn, 4000–4099 need 4020 until isNightMode, and 4690–4789
		// need 4691 until futuresLoginDone. After the login, isSpecialOptionCode codes need 2116.
		// Example: 2101 before the trade login gives 2050.
		int ret = -1;
		if (config.vipMode
				|| isFeatureEnabled(stockCode)) {
			return ret;
		}
		if (isProtocolEnabled()) {
			if (stockCode >= 2100 && stockCode < 4000
					|| stockCode >= 4100 && stockCode < 4690
					|| isStockRange(stockCode)) {
				if (!loggedIn) {
					ret = 2050;
				} else {
					if (isSpecialOptionCode(stockCode)) {
						ret = 2116;
					} else {
						ret = -1;
					}
				}
			} else {
				if (stockCode >= 4000 && stockCode < 4100) {
					if (!isNightMode) {
						ret = 4020;
					} else {
						if (isSpecialOptionCode(stockCode)) {
							ret = 2116;
						} else {
							ret = -1;
						}
					}
				} else if (stockCode >= 4690 && stockCode < 4790) {
					if (!futuresLoginDone) {
						ret = 4691;
					} else {
						if (isSpecialOptionCode(stockCode)) {
							ret = 2116;
						} else {
							ret = -1;
						}
					}
				}
			}
		} else {
			ret = 2001;
		}
		return ret;
	}
    public static AccountInfo hqAddressPoolE;
    /**
     * 清除当前页面的所有缓存信息
     *
     * @param cmd
     *            应答码
     */
    public void resetOnCode(int cmd) {
        // The listed reply codes clear the list position, the result list and the account name;
        // all other codes change nothing.
        switch (cmd) {
            case 1012:
            case 1013:
            case 1021:
            case 1064:
            case 1065:
            case 1066:
            case 1067:
            case 1150:
            case 1154:
            case 1155:
            case 1214:
            case 1215:
            case 1216:
            case 1217:
            case 1218:
            case 1511:
            case 1528:
            case 1529:
            case 1530:
            case 1537:
            case 1542:
            case 1550:
            case 1551:
            case 1552:
            case 1553:
            case 1554:
            case 1555:
            case 1556:
            case 1557:
            case 1558:
            case 1559:
            case 1560:
            case 1561:
            case 1562:
            case 1563:
            case 1944:
                // 当这些应答时，清除当前列表缓存
                currentIndex = -1;
                resultList = null;
                accountName = "";
                break;
            default:
                break;
        }
    }
	
	/**
	 * 读取文件中 start=[编号] 与 end=[编号] 之间的内容
	 */
	public String readSection(int sectionId){
		// Returns the text between "start=[id]\r\n" and "end=[id]" in record 30, as written by
		// saveStartSegment. It gives "" when either marker or the record is missing.
		try {
			FileStore requestPacket = new FileStore(30, false);
			byte[] data = requestPacket.read();
			requestPacket.close();
			if (data != null && data.length > 0) {
				String all = new String(data);
				String result = "";
				String startTag = "start=[" + sectionId + "]\r\n";
				String endTag = "end=[" + sectionId + "]";
				int start = all.indexOf(startTag);
				if (start >= 0) {
					int end = all.indexOf(endTag);
					if (end >= 0) {
						return all.substring(startTag.length() + start, end);
					}
				}
				return result;
			}
		}catch(Exception ee){
			
		}
		
		return "";
	}
	
	public void saveConfigText(String str) {
		// Record 28 holds the text loadExtraNotice reads. It is opened writable when possible, and
		// failures are logged.
		try {
			FileStore rp = new FileStore(28, false);
			try{
				rp = new FileStore(28, true);
			}catch(Exception ee){}
			rp.write(str.getBytes());
			rp.close();
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}
	/**
	 * 增加最近查看代码
	 * @param code 增加的代码值
	 */
	public void addRecentItem(String code) {
		// Record 29 keeps rows of "code|millis|", newest first. A code already stored leaves the
		// record unchanged.
		try {
			String str = loadTextData();
			//增加判断是否已经存在
			String[][] b = TextParser.parseGridMatrix(str, TextParser.countChar(str, 13));
			if(b!=null){
				for(int i=0;i<b.length;i++){
					if(b[i][0].equals(code))return;
				}
			}
			str = code + "|" + System.currentTimeMillis() + "|\r\n"+ str;
			FileStore rp = new FileStore(29,false);
			try{
				rp = new FileStore(29, true);
			}catch(Exception ee){}
			rp.write(str.getBytes());
			rp.close();
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}
	
	/**
	 * 保存搜索字符串
	 */
	public void saveSearchText(String str) {
		// Record 32 holds the text loadCachedText reads. Failures are logged.
		try {
			FileStore requestPacket = new FileStore(32 ,false);
			requestPacket.write(str.getBytes());
			requestPacket.close();
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}
	
	public void saveSpecialText(String str) {
		// Blank text is ignored. Anything else is written to record 37, which readLastRecord
		// reads.
		try {
			if(AppUtil.isBlank(str))return;
			FileStore requestPacket = new FileStore(37 ,true);
			requestPacket.write(str.getBytes());
			requestPacket.close();
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}
	
	
	
	/**
	 * 保存功能提示标志，格式：序号,标志|序号,标志
	 */
	public void saveFeatureTips() {
		// Writes "index,flag" pairs joined by '|', the form loadFeatureTips reads. Tips
		// {true,false} give "0,1|1,0". A store that cannot be opened leads to a logged error.
		FileStore requestPacket=null;
		try {
			requestPacket = new FileStore(31,true);
		}catch(Exception ee){}

		try {
			String str = "";
			for (int i = 0; i < featureTips.length; i++) {
				str = str + i + "," + (featureTips[i] ? "1" : "0") + (i < featureTips.length - 1 ? "|" : "");
			}
			LogUtil.debug("saveFeaturesTips", str);
			requestPacket.write(str.getBytes());
			requestPacket.close();
			return;
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}
	/** Another name of getViewGroup(int): the view group a page's data are kept under. */
	public ViewGroupBase getPageData(int code) {
		return getViewGroup(code);
	}

	/** Another name of interceptRequest: true when the group serves the page's data itself. */
	public boolean loadFromCache(int pageId, boolean refresh, ViewGroupBase group) {
		return interceptRequest(pageId, refresh, group);
	}
	/** The height of a tab bar, in pixels: a title bar's (getHeaderBarHeight). */
	public static int getTabBarHeight() {
		return getHeaderBarHeight();
	}
	/** The title of the credit trade page's messages (dialogTitle). */
	public String menuId = dialogTitle;

	/** The group the view stands in (toViewGroupBase). */
	public ViewGroupBase findGroup(View v) {
		return toViewGroupBase(v);
	}

	/** Opens the page of this type in the group (none: nothing is opened). */
	public void dispatchAction(int pageType, View from, String param, ViewGroupBase group) {
		if (group != null)
			group.openPage(pageType, false);
	}
	/**
	 * Whether a page type opened as an index page is shown as a menu tab of the quotes title page
	 * (1035) instead: none is in this build, whose title page takes no menu parameter.
	 */
	public boolean isSpecialAction(int pageType) {
		return false;
	}
	/** Whether the form is laid out for landscape. */
	public boolean isLandscapeForm(com.zalravel.android.simple.base.FormBase form) {
		return form != null && config.isLandscape;
	}
	/** The title of the futures order page's messages (dialogTitle). */
	public String alertType = dialogTitle;

	/** A file the server handed out, as stored by its name (38: the futures order options); "" when there is none. Moved from AppState.2 (FileStore by its other name, data.DataStore, which opens a store by name). */
	public static String readRemoteFile(String filename) {
		try {
			com.zalravel.android.simple.data.DataStore hardWare = new com.zalravel.android.simple.data.DataStore(
					filename, false);
			byte[] hardWareBuf = hardWare.read();
			hardWare.close();
			if (hardWareBuf != null && hardWareBuf.length > 0) {
				return new String(hardWareBuf);
			}
		} catch (Exception ex) {
			LogUtil.info("error", LogUtil.getStackTrace(ex));
		}
		return "";
	}
	/** Another name of resolvePageId. */
	public static int resolveOrientation(int pageId) {
		return resolvePageId(pageId);
	}
	/** The gap between the cells of a list row, in pixels. */
	public int getGridSpacing() {
		return dp(4);
	}

	/** A number setting of the app by name; def when unset. */
	public int getInt(String name, int def) {
		// Returns def when there are no settings, or when the value does not convert to a number.
		ConfigStore store = getSystemSettings();
		return store == null ? def : AppUtil.toInt(store.getValue(name, 0), def);
	}
	/** Another name of getHeaderBarHeight. */
	public static int getHeaderHeight() {
		return getHeaderBarHeight();
	}

	/** Another name of buildClientInfo: the device's id text the logins send as Hardno. */
	public String getHardwareNo() {
		return buildClientInfo();
	}

	/** Another name of hideKeyboards. */
	public void clearInputFocus() {
		hideKeyboards();
	}
	
	//保存未读消息数
	public void updateNoReadMsgCount() {
		// The count is handed over under id 2009 as "NoReadMsgCount=n". Nothing is sent when config
		// or its message handler is missing.
		if(config != null && config.getMessageHandler() != null) {
			config.getMessageHandler().onMessage(2009, "NoReadMsgCount=" + noReadMsgCount);
		}
	}
	
	//是否特殊处理返回
	public boolean isSpecialReply(int orgId) {
		// Only server kinds 2100 and 2101 treat org id 2162 specially.
		if(config.serverKind != 2100 && config.serverKind != 2101) {
			return false;
		}
		if(orgId == 2162) {
			return true;
		}
		return false;
	}
    public void readRights(RequestPacket requestPacket) {
        // Keeps the rights and their end date from the reply. resetState clears both again.
        if (requestPacket != null) {
            lastInput = requestPacket.answer.getString(
                    "Ggt_Rights", "");
            lastQuery = requestPacket
                    .answer.getString("Ggt_RightsEndDate", "");
        }
    }
    public void loadHushenStocks() {
        // Runs only while the list is empty. The defaulthushenstock setting gives
        // "name,code,market" rows, and rows with fewer than three fields are skipped.
        if (StringUtils.isEmptyVector(hushenStockList)) {
            hushenStockList = new Vector();
            String s = getSystemSettings().getString("defaulthushenstock", 0);
            if (!StringUtils.isEmpty(s)) {
                s = StringUtils.normalizeLines(s);
                s = s.replace(",", "|");
                String as[][] = TextParser.parseGridMatrix(s, TextParser.countChar(s, 13));
                for (int i = 0; i < as.length; i++)
                    if (as[i] != null && as[i].length >= 3) {
                        StockKey stockkey = new StockKey(as[i][0], as[i][1], as[i][2]);
                        if (config.brokerId == 1600 || config.brokerId == 1602)
                            stockkey.removeFrom(hushenStockList);
                        hushenStockList.add(stockkey);
                    }

            }
        }
    }
    public void loadUsStocks() {
        // Same steps as loadHushenStocks, using the setting key defaulusstock as written.
        if (StringUtils.isEmptyVector(positionList)) {
            positionList = new Vector();
            String s = getSystemSettings().getString("defaulusstock", 0);
            if (!StringUtils.isEmpty(s)) {
                s = StringUtils.normalizeLines(s);
                s = s.replace(",", "|");
                String as[][] = TextParser.parseGridMatrix(s, TextParser.countChar(s, 13));
                for (int i = 0; i < as.length; i++)
                    if (as[i] != null && as[i].length >= 3) {
                        StockKey stockkey = new StockKey(as[i][0], as[i][1], as[i][2]);
                        if (config.brokerId == 1600 || config.brokerId == 1602)
                            stockkey.removeFrom(positionList);
                        positionList.add(stockkey);
                    }

            }
        }
    }
    public void loadGangguStocks() {
        // Same steps as loadHushenStocks, using the setting key defaulganggustock as written.
        if (StringUtils.isEmptyVector(gangguStockList)) {
            gangguStockList = new Vector();
            String s = getSystemSettings().getString("defaulganggustock", 0);
            if (!StringUtils.isEmpty(s)) {
                s = StringUtils.normalizeLines(s);
                s = s.replace(",", "|");
                String as[][] = TextParser.parseGridMatrix(s, TextParser.countChar(s, 13));
                for (int i = 0; i < as.length; i++)
                    if (as[i] != null && as[i].length >= 3) {
                        StockKey stockkey = new StockKey(as[i][0], as[i][1], as[i][2]);
                        if (config.brokerId == 1600 || config.brokerId == 1602)
                            stockkey.removeFrom(gangguStockList);
                        gangguStockList.add(stockkey);
                    }

            }
        }
    }
	
	public void reloadHushenStocks() {
		loadHushenStocks();
	}
	
	public void reloadUsStocks() {
		loadUsStocks();
	}
	
	public void reloadGangguStocks() {
		loadGangguStocks();
	}
    public void clearLoginState(Context context) {
        // App types other than 2302 and 2700 also lose hasMobileAccount.
        if (config.stockVersion != 2302 && config.stockVersion != 2700)
            hasMobileAccount = false;
        loggedIn = false;
        isNightMode = false;
        futuresLoginDone = false;
        loginPassword = "";
        mobileCode = "";
        checkKey = "";
        loadState = 0;
        AppUtil.setParam("PARAM_RESET_LOGIN", "1");
        // The forced save writes the now-empty mobile code and check key to record 18. The session
        // keys below need connectionManager to be set.
        saveLoginInfo(context, true); // 强制删除
        connectionManager.put("ECIF_ID", "");
        connectionManager.put("SESSION", "");
        connectionManager.put("TIMELOGIN", "");
        connectionManager.put("TOKENLOGIN", "");
    }
    public boolean isAllowedAction(int nCode) {
        // Code 0x3060 (12384) is refused unless config.autoLoginPage is on.
        if (!config.autoLoginPage) {
            switch (nCode) {
                case 0x3060:
                    return false;
            }
        }
        return true;
    }
	
	/**
	 * 判断是否为特殊的二级菜单action
	 */
	public boolean isInfoStringAction(int action) {

		// Only function type 2100 with action 4053 and a non-empty PARAM_INFOSTRING1 counts.
		if (config.functionType == 2100 && action == 4053) {
			String str = AppUtil.getParam("PARAM_INFOSTRING1", false);
			if (!str.equals("")) {
				return true;
			}
		}

		return false;
	}
    public void putInfoParam(int i, int j, String param[][])
    {
        switch (i)
        {
            case 20196:
            case 20197:
                AppUtil.setStringParam("PARAM_INFOSTRING", param[j][4]);
                break;

            case 20191:
            case 20192:
                AppUtil.setStringParam("PARAM_INFOSTRING", param[j][4]);
                break;

            case 20193:
                AppUtil.setStringParam("PARAM_INFOSTRING", "56");
                break;

            case 20194:
            case 20198:
                AppUtil.setStringParam("PARAM_INFOSTRING", "");
                break;

            case 20195:
                break;

            default:
                if (i >= 20610 && i < 20620)
                {
                    // loadDefaultSelfStocks is called first whenever defaultSelfStocks is empty.
                    if (AppUtil.isEmptyList(defaultSelfStocks))
                    {
                        loadDefaultSelfStocks();
                    }
                    AppUtil.setStringParam("PARAM_INFOSTRING", joinEntries(defaultSelfStocks));
                }
                else
                {
                    AppUtil.setStringParam("PARAM_INFOSTRING", param[j][4]);
                }
                break;
        }
    }
    public void initScreen(Activity activity, PageConfig bounds)
    {
        // Takes the screen size from bounds and only the density and display height from the
        // metrics.
        DisplayMetrics displayMetrics = activity.getApplicationContext().getResources().getDisplayMetrics();
        densityDpi = displayMetrics.densityDpi;
        density = displayMetrics.density;
        LogUtil.log("densityDpi", "densityDpi = " + densityDpi);
        LogUtil.log("densityDpi", "density = " + density);
        displayHeight = displayMetrics.heightPixels;
        screenHeight = bounds.getHeight();
        screenWidth = bounds.getWidth();
        // A negative bottomOffset counts up from the bottom: -50 with a height of 800 becomes 750.
        if (bottomOffset < 0)
        {
            bottomOffset += screenHeight;
        }
        if (fullScreen)
        {
            bottomMargin = 0;
            topMargin = 0;
        }
        else
        {
            // The configured margins are scaled with the densityDpi just read; full screen sets
            // both to 0.
            topMargin = config.topMargin;
            bottomMargin = config.bottomMargin;
            topMargin = scaleByWidth(topMargin);
            bottomMargin = scaleByWidth(bottomMargin);
        }
    }
	
	
	public void saveData(String key,String str){
		// Opens the DataStore by name, not by record number, and writes the text there. Failures
		// are logged.
		try {
			DataStore requestPacket = new DataStore(key,true);
			requestPacket.write(str.getBytes());
			requestPacket.close();
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}
	
	public boolean isHeaderVisible(View v){
		// True only when headers are not hidden by config and the group's view with id 999 is
		// visible.
		boolean visible = false;
         if(!config.hideHeader){
        	 ViewGroupBase b=toViewGroupBase(v);
		     if(b!=null){
		    	View header=b.findViewById(999);
		    	if(header!=null && header.getVisibility()==View.VISIBLE){
		    		visible=true;
		    	} 
		     }
         }
		return visible;
	}
  /**
   * 根据本地服务中的登录参数判断是否已登录
   */
  public void checkLogin() {
    // Nothing changes without connectionManager. App type 2302 is logged in with ECIF_ID and
    // SESSION, 2701 with TOKENLOGIN and TIMELOGIN, and other app types keep loggedIn as it is.
    if (getInstance().connectionManager == null)
      return;
    if (config.appType == 2302)
      loggedIn = AppUtil.isEmpty(getInstance().connectionManager
          .getValue("ECIF_ID")) == false
          && AppUtil.isEmpty(getInstance().connectionManager
              .getValue("SESSION")) == false;
    else if (config.appType == 2701)
      loggedIn = AppUtil.isEmpty(getInstance().connectionManager
          .getValue("TOKENLOGIN")) == false
          && AppUtil.isEmpty(getInstance().connectionManager
              .getValue("TIMELOGIN")) == false;
    else
      return;

    if (loggedIn)
      hasMobileAccount = true;
  }
    // Draws the navigation guide overlay for the given guide index.
    public void drawGuideOverlay(int index, PageConfig[] areas, View view)
    {
        // Draws the guide for index 0 or 1 into a new guideBitmap the size of the screen. Every
        // area's top is first moved down by the bottom of the group's current view, and the
        // PageConfig objects are changed in place. Index 0 uses areas 0–2 and index 1 areas 0–3.
        // App type 1602 draws nothing, and failures leave the bitmap as far as it was drawn.
        if (guideEnabled[index] && config.appType != 1602)
        {
            try
            {
                guideBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(guideBitmap);
                Bitmap glBitmap = new BitmapIcon(activity, "tzt_dh_gl").bitmap;
                Paint paint = new Paint();
                paint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < areas.length; i++)
                {
                    PageConfig area = areas[i];
                    int top = area.top;
                    area.top = ((ViewGroupBase)view).currentView.getBottom() + top;
                }
                switch (index)
                {
                    case 0:
                        {
                            Bitmap headBitmap = new BitmapIcon(activity, "tzt_dh_sy_hd").bitmap;
                            for (int i = 0; i < areas.length; i++)
                            {
                                // Index 0 moves every area further down by the height of the head
                                // bitmap before drawing.
                                areas[i].top += headBitmap.getHeight();
                            }
                            canvas.drawBitmap(headBitmap, areas[0].left, areas[0].top, paint);
                            Bitmap toHeadBitmap = new BitmapIcon(activity, "tzt_dh_sy_tohd").bitmap;
                            float left = areas[0].left;
                            float top = areas[0].top;
                            canvas.drawBitmap(toHeadBitmap, left, headBitmap.getHeight() + top, paint);
                            canvas.drawBitmap(new BitmapIcon(activity, "tzt_dh_sy_wz").bitmap, areas[1].left,
                                    areas[1].top, paint);
                            canvas.drawBitmap(glBitmap, areas[2].left, areas[2].top, paint);
                            canvas.drawBitmap(new BitmapIcon(activity, "tzt_dh_sy_top").bitmap,
                                    areas[2].left + glBitmap.getWidth() / 2, (float)areas[2].top - glBitmap.getHeight(), paint);
                            break;
                        }
                    case 1:
                        canvas.drawBitmap(glBitmap, areas[0].left, areas[0].top, paint);
                        canvas.drawBitmap(new BitmapIcon(activity, "tzt_dh_fs_topl").bitmap,
                                areas[0].left + glBitmap.getWidth() / 2, (float)areas[0].top + glBitmap.getHeight(), paint);
                        canvas.drawBitmap(glBitmap, areas[1].left, areas[1].top, paint);
                        canvas.drawBitmap(new BitmapIcon(activity, "tzt_dh_fs_topr").bitmap, areas[1].left,
                                (float)areas[1].top + glBitmap.getHeight(), paint);
                        canvas.drawBitmap(new BitmapIcon(activity, "tzt_dh_fs_wz").bitmap, areas[2].left, areas[2].top,
                                paint);
                        canvas.drawBitmap(new BitmapIcon(activity, "tzt_dh_fs_hd").bitmap, areas[3].left, areas[3].top,
                                paint);
                        break;
                    default:
                        break;
                }
                canvas.save(31);
                canvas.restore();
                return;
            }
            catch (Exception excE)
            {
            }
        }
    }
    public boolean isViewEnabled(View view) {
        // Only on the test server: a view whose group has an overlay is disabled.
        if (isTestServer) {
            ViewGroupBase current = toViewGroupBase(view);
            if (!(current == null || current.overlay == null)) {
                return false;
            }
        }
        return true;
    }
	/** The tip a page shows when its reply brings no data. */
	public String emptyTip = "暂无数据";

	/** A page's data changed (1995: the chart's quote head): the page shown draws again. */
	public void notifyEvent(int code) {
		// Only the page on show is redrawn, whatever the code.
		if (currentGroup != null && currentGroup.currentView != null)
			currentGroup.currentView.invalidate();
	}
	/** Closes the page on show in the given group (it goes back). */
	public void closePage(ViewGroupBase base) {
		if (base != null)
			base.onBack();
	}
    public String formatAmount(int nAmount, int stockCode) {
        // Futures and forex amounts are shortened with integer division: above 10,000,000 to
        // millions with "m", above 10,000 to thousands with "k". 25000 gives "25k" and 12345678
        // gives "12m". All other amounts are divided by 100, so 12345 gives "123".
        String s = "";
        if (isFuturePage(stockCode) || com.zalravel.android.simple.layout.AppHelper.isForex(stockCode)) {
            int n = 0;
            if (nAmount > 10000 * 1000) {
                n = 1000 * 1000;
                s = "m";
            } else if (nAmount > 10000) {
                n = 1000;
                s = "k";
            } else
                n = 1;
            s = (nAmount / n) + s;
        } else
            s = (nAmount / 100) + "";
        return s;
    }
    public void switchPadPage(int pageId, ViewGroupBase base)
    {
        // A non-null base must be a PadViewGroup.
        if (base != null)
        {
            ((PadViewGroup)base).showPage(pageId);
        }
    }
    public void openUrl(Activity activity, String url, boolean closeAfter, ViewGroupBase base)
    {
        // Failures to open the address are ignored. closeAfter still closes the page by sending
        // its group back.
        try
        {
            Uri uri = Uri.parse(url);
            activity.startActivity(new Intent("android.intent.action.VIEW", uri));
        }
        catch (Exception excE)
        {
        }
        if (closeAfter)
        {
            closePage(base);
        }
    }
    public void setTitle(View view, String title, String leftText, String rightText, ActionCallback callback)
    {
        // Nothing happens in full screen. On a phone, the BasePage is found from a scroll view, a
        // group or the view itself; on a pad, the PadViewGroup gets the title.
        if (!fullScreen)
        {
            if (config.isPhone)
            {
                BasePage page;
                if (view instanceof MyScrollView)
                {
                    page = (BasePage)toViewGroupBase(view).currentView;
                }
                else if (view instanceof ViewGroupBase)
                {
                    page = (BasePage)((ViewGroupBase)view).currentView;
                }
                else
                {
                    page = (BasePage)view;
                }
                if (page != null)
                {
                    page.setPageTitle(title, leftText, rightText);
                }
            }
            else
            {
                PadViewGroup group = null;
                if (view instanceof MyScrollView)
                {
                    group = (PadViewGroup)toViewGroupBase(view);
                }
                else if (view instanceof PadViewGroup)
                {
                    group = (PadViewGroup)view;
                }
                if (group != null)
                {
                    group.setTitle(title);
                }
            }
        }
    }
    public void refreshColors() {
        int nTemp = 0;
        // Option 0 swaps the up and down colours on every call, so two calls restore them. Skin 0
        // sets the dark title colours, any other skin the light ones.
        if (config.hasOption(0)) {
            nTemp = AppUtil.upColor;
            AppUtil.upColor = AppUtil.downColor;
            AppUtil.downColor = nTemp;
            AppUtil.currentColor = AppUtil.upColor;
        }
        if (0 == SkinManager.current.getSkinType())
            AppUtil.titleBgColor = 0xff303030;
        else
            AppUtil.titleBgColor = 0xffffffff;

        if (0 == SkinManager.current.getSkinType())
            AppUtil.groupTitleColor = 0xff383938;
        else
            AppUtil.groupTitleColor = 0xfff9f9f9;
    }
	
	
	
	/**
	 * 根据传入的View对象获取ViewId
	 */
	public int getViewId(View view) {
		// Returns -1 when there is no view, no group or no page info.
		if (view == null || toViewGroupBase(view) == null
				|| toViewGroupBase(view).getInfo((View) null) == null) {
			return -1;
		}

		return toViewGroupBase(view).getInfo((View) null).getViewId();
	}
	/**
	 * Whether the form of this id refreshes through the current form of its page group rather
	 * than through its landscape host; the landscape trend forms refresh through their host.
	 */
	public static boolean isCodeGroupA(int id) {
		return false;
	}
    /**
     * 在名称后追加当前账号的名称 sName:名称
     */
    public String appendAccountSuffix(String sName) {
        // Fills in a missing user name from cacheVector by matching account, then appends it as
        // "name(userName)". Without an account, or without any user name found, the name comes
        // back unchanged.
        if (accountInfo != null) {
            if (AppUtil.isEmpty(accountInfo.userName)
                    && cacheVector != null)
                for (int memId = 0; memId < cacheVector.size(); memId++) {
                    if (accountInfo.account.equals(((AccountInfo) cacheVector
                            .get(memId)).account)) {
                        accountInfo.userName = ((AccountInfo) cacheVector
                                .get(memId)).userName;
                        break;
                    }
                }
            if (!AppUtil.isEmpty(accountInfo.userName))
                sName = sName + "(" + accountInfo.userName + ")";
        }
        return sName;
    }
    public void resetTradeState() {
        // Clears the margin login state, the trade caches and the last message, and marks the
        // account as logged out.
        isNightMode = false;
        hqAddressPoolC = null;
        isBusy = false;
        marketBuffer = null;
        hqAddressPoolB = null;
        RequestPacket.lastMessage = "";
        accountLocked = true;
        errorCode = 0;
    }
    public boolean applyBackground(ViewGroupBase current, int i, View view) {
        // Returns true only when it set a background. Kind 2800 in base mode gets the grid image
        // for pages that no list here or in config marks as plain. Kind 2000 in base mode gets a
        // light grey for 50523 and 1206.
        if (config.kind == 2800 && config.isBaseMode && !config.isPlainPage(i) && !isSupportedAction(i) && !isSpecialAction(i)) {
            view.setBackgroundResource(
                    AppUtil.getDrawableId(activity, "tzt_ninegridbgimg"));
        } else if (config.kind != 2000 || !config.isBaseMode || (i != 50523 && i != 1206)) {
            return false;
        } else {
            view.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }
        return true;
    }
	
	
	
	//显示特征提示框
	public synchronized void showPopupImage(int popupId, int itemId) {
		// featureTips[itemId] marks a tip not yet shown, so each item's popup appears only once.
		if(!featureTips[itemId]) {
			return;
		}
		// bitmapBuffer, popupWidth and popupHeight must be set beforehand. The flag is cleared and
		// saved before the popup shows, so the tip is not offered again even if showing fails.
		ImageView featuresDescription = new ImageView(AppState.activity);
		featuresDescription.setOnKeyListener(new PopupKeyListener(this));
		featuresDescription.setOnTouchListener(new PopupTouchListener(this));
		featureTips[itemId] = false; 
		saveFeatureTips();
		featuresDescription.setImageBitmap(bitmapBuffer);
		featuresDescription.setLayoutParams(new LinearLayout.LayoutParams(popupWidth, popupHeight));
		featuresDescription.setAlpha(160);
		popupWindow = new PopupWindow(featuresDescription, popupWidth, popupHeight,true);
		popupWindow.showAtLocation(featuresDescription,Gravity.CENTER, 0, 0);
		lastPopupId = popupId; 
		if (popupWindow == null) {
		}
	}
	public static void reportAccountLogin(String accountNo) {
		// Sends request 44801 only for products where requiresLogin() is false. accountInfo has to
		// be set, since its branch code is sent.
		boolean ask = !requiresLogin();
		if (ask) {
			RequestPacket packet = new RequestPacket(
					44801, 2, null);
			packet.put("account", accountNo);
			packet.put("uniqueid", lastTitle);
			packet.put("tfrom", config.tFrom);
			packet.put("version", AppState.getInstance().fromVersion);
			packet.put("khbranch", accountInfo.branchCode);
			packet.send();
		}
	}
    public void setAccount(String account) {
        // Starts a new AccountInfo only when the pending one already has a different, non-empty
        // code. With an empty code nothing changes.
        if (!AppUtil.isEmpty(pendingResult.getStockCode())
                && !pendingResult.getStockCode().equals(account)) {
            pendingResult = new AccountInfo();
            pendingResult.setStockCode(account);
        }
    }
	/** The row the timed refresh of the page on show starts from. */
	public int refreshIndex;

	/** The automatic refresh of the pages runs again (after a toolbar command). */
	public void resumeRefresh() {
		autoRefresh = true;
	}

	/** The page on show in the group of the view: the one whose data is asked again. */
	public com.zalravel.android.simple.base.BasePage getDataView(View view) {
		// Gives null when the page on show is not a BasePage.
		View page = toViewGroupBase(view).currentView;
		return page instanceof com.zalravel.android.simple.base.BasePage ? (com.zalravel.android.simple.base.BasePage) page : null;
	}
	// ----- the quote head of a fund or stock (FundInfoForm) -----

	/** The text sizes of the quote heads. */
	public static int getTextSize() {
		return com.zalravel.android.simple.base.PageConfig.fontSize();
	}

	public static int getSmallTextSize() {
		// The small font size scaled by densityDpi, so it is 0 before initScreen.
		return getInstance().scaleByWidth(getInstance().smallFontSize);
	}

	/** A money-market fund: an open-end fund (AppHelper.isOpenFund). */
	public static boolean isMoneyFund(int type) {
		return com.zalravel.android.simple.layout.AppHelper.isOpenFund(type);
	}

	public static boolean isFund(int type) {
		return com.zalravel.android.simple.layout.AppHelper.isFund(type);
	}

	/** Other names of canAddOrder, addOrder and loadDefaultSelfStocks (the self-selected list). */
	public static boolean isSelfStock(StockKey key) {
		return getInstance().canAddOrder(key);
	}

	public static void updateSelfStock(boolean removeOnly, StockKey key) {
		getInstance().addOrder(removeOnly, key);
	}

	public static void loadSelfStocks() {
		getInstance().loadDefaultSelfStocks();
	}

	/** Other names of buildQueryBytes and handleResponse(packet, page): the self-selected list request (55) and its reply. */
	public static byte[] buildRequest(RequestPacket packet, String stocks, int direction, int maxCount) {
		return getInstance().buildQueryBytes(packet, stocks, direction, maxCount);
	}

	public static void parseResponse(RequestPacket packet, com.zalravel.android.simple.base.BasePage page) {
		getInstance().handleResponse(packet, page);
	}

	/** The group the view's page is in. */
	public static ViewGroupBase getHost(View view) {
		return getInstance().getViewGroup(view);
	}

	/** Other names of drawGuideOverlay and showPopupImage: the guide over the form's areas, shown once. */
	public static void showGuide(int index, PageConfig[] areas, View view) {
		getInstance().drawGuideOverlay(index, areas, view);
	}

	public static void setGuideShown(int popupId, int itemId) {
		getInstance().showPopupImage(popupId, itemId);
	}
	/** Short names of showTrendTitle and isPhoneLayout (the landscape minute chart). */
	public static void d(android.view.View host) { showTrendTitle(host); }
	public static boolean l() { return isPhoneLayout(); }
	/** Another name of getSystemSettings (the settings the pages' tab tables are read from). */
	public static ConfigStore getPageSettings() {
		return getSystemSettings();
	}
	/** Whether the pad's title bar has a back button: the kinds that draw it (1501, 2600). */
	public static boolean hasBackButton() {
		return config.kind == 1501 || config.kind == 2600;
	}
	

	
	/**
	 * 重置App系统的状态
	 */
	public void resetState() {
		// Clears the trade login, the trade caches, and the rights read by readRights.
		loggedIn = false;
		currentPanel = null;
		accountInfo = null;
		configStore = null;
		bAccountCacheLock = true;
		TextParser.tradeInfo = "";
		tradeType = "0";
		exchangeType = "0";
		isSubscribed = false;
		lastInput = "";
		lastQuery = "";
	}
	
	/**
	 * 重置辅助数据
	 */
	public void resetSecondary() {
		// Clears the futures login and its caches.
		futuresLoginDone = false;
		panelStock = null;
		hqAddressPoolD = null;

		TextParser.futuresInfo = "";
	}
	/** The text of the last market list (its rows, then "DeviceType=" and the market types) the home grid took in. */
	public String gridText = "";

	public void setGridText(String text) {
		gridText = text;
	}

	/** Empties the panel of this name (the phone's one page group). */
	public void clearView(String name) {
		ViewGroupBase group = findView(name);
		// Removes every view of the phone's page group.
		if (group != null)
			group.removeAllViews();
	}
    /**
     * 加入代码到历史浏览列表
     *
     * @param stockData 实体对象
     */
    public void addToHistory(StockKey stockData) {
        //从原有删除以观察顺序，出现在最上面
        if (columnList != null)
            stockData.removeFrom(columnList);
        else {
            // With no list in memory, an empty one is made and then replaced by the record-24
            // list.
            columnList = new Vector<>();
            loadSelfStockList();//读取历史列表
        }
        // A stock without a code is not added. Beyond 50 entries, the oldest at the end is
        // dropped.
        if (!AppUtil.isEmpty(stockData.code)) {
            columnList.insertElementAt(stockData, 0);// 插入的到最上端
            if (columnList.size() > 50)
                columnList.removeElementAt(columnList.size() - 1);
        }
    }
	public boolean isCurrentStockInList(){
		// Builds a key from FormBase's current stock and checks it against the default
		// self-selected list.
		return canAddOrder(new StockKey(FormBase.stockName, FormBase.stockCode, FormBase.stockType));
	}
    public void stopLocation() {
        // Only a client whose b() answers true is stopped; it is then dropped, so the next
        // initLocation builds one again.
        if (this.locationClient != null && this.locationClient.b()) {
            this.locationClient.d();
            this.locationClient = null;
        }
    }
    public void initLocation(Activity activity2) {
        // A null activity falls back to the static one. A new option set is applied, and the
        // application's location client is started, only when locationClient is null or its b()
        // answers false. The application's vibrator is also set at that point.
        if (activity2 == null) {
            activity2 = activity;
        }

        if (null == locationClient || !locationClient.b()) {
            // 配置定位参数后启动定位
            com.baidu.location.k option = new com.baidu.location.k();
            option.a(true);
            option.a("bd09ll");
            option.c("com.baidu.location.service_v2.9");
            option.b(true);
            option.b("all");
            option.a(3000);
            option.b(1);
            option.c(10);
            option.c(true);

            MainApplication app = (MainApplication) activity2.getApplication();
            app.vibrator = (Vibrator) activity2.getApplication()
                    .getSystemService(Context.VIBRATOR_SERVICE);
            locationClient = ((MainApplication) activity2.getApplication()).locationClient;

            locationClient.a(option);
            locationClient.c();
        }
    }
	// -- end of members --
}
