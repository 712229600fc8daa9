package com.zalravel.android.simple.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.Menu;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.ConfigStore;
import com.zalravel.android.simple.data.DataStore;
import com.zalravel.android.simple.layout.BankDataCache;
import com.zalravel.android.simple.layout.ToolbarView2;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.ToolData;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Process-wide state: static fields plus one lazily built instance whose constructor applies
 * settings keyed by config.productId.
 */
public class AppState {

	public static ToolData firstToolData;
	public static ToolData secondToolData;
	public static ToolData thirdToolData;
	public static ToolData fourthToolData;
	public static ToolData fifthToolData;
	public static Map paramMap;
	public static boolean checkedFlag;
	private static AppState instance = null;
	public static Activity activity;
	public static Intent launchIntent;
	public static boolean isProtocol2013 = false;
	private static boolean initialized = true;
	private static String currentName = "";
	public static int cachedOrientation = -10000;
	public static boolean loginPending = false;
	public static int currentIndex = -1;
	public static Vector firstList = new Vector<>();
	public static Vector secondList = new Vector<>();
	public static Vector thirdList = new Vector<>();
	public static Vector fourthList = new Vector<>();
	public static Vector fifthList = new Vector<>();
	public static Vector sixthList = new Vector<>();
	public static Vector seventhList = new Vector<>();
	public static String productType = "1";
	public static String mobileCode = "";
	public static String extraCode = "";
	public static String extraName = "";
	public static boolean hasMobileAccount = false;
	public static boolean firstOption = false;
	public static boolean secondOption = false;
	public static boolean thirdOption = false;
	public static boolean fourthOption = false;
	public static ConfigInfo config = new ConfigInfo();
	private static ConfigStore settingsStore = null;
	public static Vector pendingList = null;
	public static int recordCount = 0;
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
	public boolean isLoaded = false;
	public final int edgeOffset = -80;
	public final int textSize = 22;
	public final int baseOffset = 0;
	public int scrollOffset = 0;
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
	public int rowLimit = 10;
	public int sortColumn = 0;
	public int sortOrder = 0;
	public int sortType = 0;
	public int startPage = 1;
	public int refreshInterval = 10;
	public boolean autoLogin = false;
	public int titleFontSize = 16;
	public int textFontSize = 14;
	public int headerHeight = 40;
	public int footerHeight = 40;
	public String fromVersion = "";
	public String versionText = "";
	public String defaultStockCode = "温馨提示";
	public ArrayList menuItems = new ArrayList<>();
	public ArrayList toolItems = new ArrayList<>();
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
	 * Evaluated at instance creation; config is static, so it is already set here.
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
	public BankDataCache bankCache = new BankDataCache();
	public BankDataCache transferCache = new BankDataCache();
	public BankDataCache queryCache = new BankDataCache();
	private com.baidu.location.e location = null;
	public String locationText = "";
	public String cityName = "";
	public String locationState = "0";
	boolean locationStarted = false;
	public String cFrom;
	public String nameText;
	public String sessionToken;
	public AccountInfo pendingResult;
	public FromSource serverInfo;
	public Connector connector;
	public boolean isSpecialKind;
	public boolean autoStart;
	public boolean autoSelect;

	/**
	 * Runs once, from getInstance. loadConfig and resetDefaults run before the product switch so
	 * that the per-product values below replace the defaults. The colours set on AppUtil are
	 * static and apply app-wide.
	 */
	private AppState() {
		isProtocol2013 = config.protocol.isVersion2013();
		Log.e("m_bProtocol2013", "m_bProtocol2013="+isProtocol2013);
		switch(config.productId){
		case 1300:
		case 1301:
		case 3300:isSupportDeals = false;break;
		default: break;
		}
		
		loadConfig();
		resetDefaults();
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
		// Falls through into 2700, so 2702 also gets autoStart and autoSelect.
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

		isTestServer = config.testServer;
		disabled = config.isExpired();
		refreshAddresses();
		loadPushSettings();
		
		// If the ini text is missing or empty, all four values become "" rather than null, so
		// later code and the log call below never see null here.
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
		// Only the exact setting value "1" turns loginPending on.
		loginPending = (getSystemSettings().getValue("SSL", 0).equals("1")) ? true
				: false;
		loadFeatureTips();
		if (isCompanyEdition()) {
			isLoaded = true;
		}
		connector = new Connector(this, 0);
		
		loadDefaultSelfStockList();
		// For 2800, hasMobileAccount is set only when loadMobilePass leaves a non-empty
		// mobileCode.
		if (config.productId == 2800) {
			loadMobilePass(activity);
			if (!AppUtil.isEmpty(mobileCode)) {
				hasMobileAccount = true;
			}
			loadSettings();
		}else if((config.productId>=1200)&&(config.productId<1300)){			
			loadGongGao();
		}

		// initialized ends false when the Pub class loads by its full name and true when it
		// cannot. The result goes to PacketBase.PacketMessage before the self-stock list is
		// loaded.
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
		
		loadDefaultSelfStocks();
		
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
	 * Returns false only on a tablet where isLandscapeAllowed holds for the offset, and true
	 * otherwise.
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
		boolean flag = false;
		flag = isRestrictedFunction(offset);
		if (!flag) {
			flag = config.hasFunction(offset);
		}

		return flag;
	}

	//判断是否是受限的功能
	public static boolean isRestrictedFunction(int kind){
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
		// -10000 marks "no position"; hasPosition requires a value strictly above it.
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
		// Yields 0 while no position is stored.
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

	private static NetworkInfo.State getNetworkState(Context context, int type) {
		ConnectivityManager manage = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = manage.getNetworkInfo(type);
		return net == null ? null : net.getState();
	}

	/**
	 * Created on first call, and that call runs the whole per-product setup in the constructor.
	 */
	public static AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	/**
	 * A null context falls back to the static activity. Returns "wifi", "net", "wap" or "", with
	 * Wi-Fi checked first.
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
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Gives "" instead of null when no address is reported.
		return info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/**
	 * return a value over dictionary text;
	 */
	public static String getConfigValue(String szDictionary, String sArgName) {
		if ((szDictionary == null) || (szDictionary.equals(""))) {
			return "";
		}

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

			int nEqualPos = szValue.indexOf("=") + 1;

			// A line ending is appended so the last entry, which has no terminator, still yields
			// its value.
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
		Date now = new Date();
		// Date.getDay is the weekday, 0 for Sunday to 6, not the day of the month. Example entry:
		// "[3 14:5]text\r\n", with minutes not zero-padded.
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
			if (iGridTagCurPos >= 0) {
				iGridTagendPos = szParam.indexOf(">", iGridTagCurPos);
			}

			// When no further "<GRID" exists, iGridTagendPos still holds the previous block's end,
			// which is below i, so the rest of the text becomes config.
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
			iGridTagendPos = szParam.indexOf("</" + sGridTagName + ">",
					iGridTagendPos);

			// 最后一个无效grid
			if (iGridTagendPos < i) {
				configTexts.add(szParam.substring(i));
				break;
			}

			if (gridItems != null) {
				// Plus 2 skips the '<' and '>' around the tag name. Example: "<GRID0>" at 5 puts
				// the content at 12.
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
					// Lines with no '=' or with '=' first are dropped. Keys are lowercased, and a
					// later duplicate key overwrites an earlier one.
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

				// The dialog title is taken from defaultStockCode, which product 2302 changes.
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
		if (!isServiceRunning(context, clazz.getName())) {
			Intent progressService = new Intent();
			progressService.setClass(context, clazz);
			progressService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(progressService);
			return progressService;
		}
		return null;
	}

	/**
	 * Always true on the test server; otherwise true only for products 1501, 2600 and 2900.
	 */
	public static boolean isCompanyEdition(){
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
	
	/**
	 * Only tablets can qualify, and only the listed products.
	 */
	public static boolean isSpecialEdition(){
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
	
	/**
	 * Product 1501 is enabled regardless of hasMobileAccount.
	 */
	public static boolean isProtocolEnabled(){
		boolean isHave = hasMobileAccount;
		if(1501 == config.productId)
		{
			isHave = true;
		}
		return isHave;
	}
}
