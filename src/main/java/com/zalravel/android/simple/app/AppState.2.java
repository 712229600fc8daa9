package com.zalravel.android.simple.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.zalravel.android.simple.base.ConfigStore;
import com.zalravel.android.simple.base.IniReader;
import com.zalravel.android.simple.base.RequestPacket;
import com.zalravel.android.simple.layout.MenuTable;
import com.zalravel.android.simple.tool.AccountInfo;
import com.zalravel.android.simple.tool.LogUtil;

import java.io.InputStream;
import java.util.Vector;

public class AppState {
	public static AccountInfo hostInfo;
	private static AppState instance;
	public static Activity activity;
	private static boolean mbInited = true;
	public static boolean hasPos = false;
	public static Vector cacheVector = new Vector();
	public static String mobileCode = "";
	public static boolean hasMobileAccount = false;
	public static AppConfig config = new AppConfig();
	public static int protect = 1;
	public String[][] tableData;
	public String[] textItems;
	public PopupWindow popupWindow;
	public Toast toast;
	public int screenWidth;
	public float density;
	public int screenHeight;
	public final int widthMin;
	public int cursor;
	public int marginTop;
	public int fontSize;
	public int colCount;
	public int drawnCount;
	public String tips;
	public String stockCode;
	public final String nameText;
	public String fromName;
	public String postFile;
	public boolean isRota;
	public boolean isFirstStart;
	public boolean isCommanded;
	public String statusText;








	/**
	 * Literal match, not a regex, and only the first occurrence is replaced. Example:
	 * ("a######b######", "######", "X") gives "aX b######" without the space. A missing keyword
	 * returns content unchanged.
	 */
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
		boolean portrait;
		if (view != null && view instanceof ViewGroupBase) {
			portrait = true;
			// Broker 2000 never forces portrait. Brokers 1300/3300 skip it only for pages where
			// landscape is allowed. If the page lookup throws, portrait stays true.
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

	/**
	 * In mode 1, the login ids (TradeMenu.getLoginId(), 2050, 4020) and any menu with a MenuTable
	 * entry are always allowed. Brokers 1600/1602 deny option products outside mode 1. Other
	 * brokers deny menus outside the trade and stock ranges. In mode 0, a per-broker list of menu
	 * ids is exempt from that denial.
	 */
	public static boolean isMenuAllowed(int menuId, int mode) {
		boolean allowed = true;
		if (mode != 1 || menuId != TradeMenu.getLoginId() && menuId != 2050 && menuId != 4020
				&& AppUtil.isEmpty(MenuTable.getEntry(menuId, true))) {
			if (config.brokerCode != 1600 && config.brokerCode != 1602) {
				if ((menuId <= 2100 || menuId >= 4000) && (menuId <= 4100 || menuId >= 4500)
						&& (menuId < 4100 || menuId >= 10000 || menuId == 4812)
						&& (menuId < 4670 || menuId >= 4690) && !isStockRange(menuId)) {
					if (mode == 0) {
						if (config.brokerCode != 2700 && config.brokerCode != 2702) {
							if (config.brokerCode != 2701 && config.brokerCode != 2302) {
								if (config.brokerCode != 1200 && config.brokerCode != 1201) {
									if (config.brokerCode == 2400) {
										switch (menuId) {
										case 1911:
										case 1912:
										case 1913:
										case 1914:
										case 1915:
											return allowed;
										default:
											break;
										}
									} else if (config.brokerCode != 1300 && config.brokerCode != 3300) {
										if (config.brokerCode == 1100
												&& (mobileCode.equals("") && menuId == 1518 || menuId == 2118)) {
											return allowed;
										}
									} else {
										switch (menuId) {
										case 1616:
											return allowed;
										default:
											break;
										}
									}
								} else {
									switch (menuId) {
									case 1063:
									case 1064:
									case 1065:
									case 1066:
									case 1067:
									case 1071:
									case 1072:
										return allowed;
									default:
										break;
									}
								}
							} else {
								switch (menuId) {
								case 10601:
								case 10602:
									return allowed;
								default:
									break;
								}
							}
						} else {
							switch (menuId) {
							case 1609:
							case 1612:
							case 1614:
							case 1616:
							case 1617:
							case 1618:
							case 1619:
								return allowed;
							default:
								break;
							}
						}
					}
					allowed = false;
				}
			} else if (isOptionProduct(menuId)) {
				if (mode != 1) {
					allowed = false;
				}
			} else if ((menuId <= 2100 || menuId >= 4000) && (menuId <= 4100 || menuId >= 4500)
					&& (menuId < 4100 || menuId >= 10000)
					&& (!isStockRange(menuId) || menuId == 50502 || menuId == 50524)) {
				allowed = false;
			}
		}
		return allowed;
	}



	public static void setUserOrientation(View view) {
		boolean user = true;
		if (view != null && view instanceof ViewGroupBase) {
			// Same broker test as setPortraitIfNeeded. If the lookup throws, user orientation is
			// still requested.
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


	public static void setLandscape(View view) {
		LogUtil.info("SCREEN", "ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE");
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}


	/**
	 * When hasPosition() is true, the value stored by setCachedOrientation replaces code, and
	 * resetPosition() is called right after.
	 */
	public static int consumeRawCode(int code) {
		if (hasPosition()) {
			code = rawCode;
			resetPosition();
		}
		return code;
	}


	/**
	 * An empty or null code is replaced by "1A0001" before substitution.
	 */
	public static String replaceCodePlaceholder(String param, String code) {
		if (AppUtil.isEmpty(code)) {
			code = "1A0001";
		}
		return replaceFirst(param, "######", code);
	}

	public static String readRemoteFile(String filename) {
		try {
			RequestPacket hardWare = new RequestPacket(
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

	public static boolean isInitialized() {
		return mbInited;
	}

	public static String readAssetText(String fileName) {
		byte[] bytes = readAssetBytes(MainApplication.getContext(), fileName);
		return bytes != null && bytes.length > 0 ? new String(bytes) : "";
	}

	public static boolean isSpecialAccount() {
		return config.vipMode && !isCompanyEdition();
	}

	public static boolean isGridVisible(int gridId) {
		boolean ok = true;
		switch (gridId) {
		case 1006:
		case 1030:
		case 1200:
			break;
		default:
			// The id must appear wrapped in commas and not at index 0. With "x,1001," id 1001 is
			// visible, but with ",1001," it is not, because indexOf returns 0.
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

	/**
	 * A null or empty code stores nothing. A code found anywhere inside "cannottradecode" is
	 * stored as "", clearing the parameter. This is a substring test, so "600" matches inside
	 * "600519".
	 */
	public static void saveStockCode(String code) {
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

	/**
	 * Only for broker 2800 with protect == 1. Strings longer than 3 keep their first and last two
	 * characters, so "12345678" becomes "12**78". The result is always 6 characters, and shorter
	 * strings pass unchanged.
	 */
	public static String maskAccount(String data) {
		if (config.brokerCode == 2800) {
			if (protect == 1 && data.length() > 3) {
				data = data.substring(0, 2) + "**"
						+ data.substring(data.length() - 2, data.length());
			}
		}
		return data;
	}

	public static boolean isInfoMenu(int menuId) {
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
			// Every entrust menu also counts as an info menu.
			if (isEntrustMenu(menuId)) {
				break;
			}
			ok = false;
			break;
		}
		return ok;
	}

	public static boolean isEntrustMenu(int menuId) {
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

	/**
	 * Applies only to brokers 1602 and 2302. A missing or empty saved account counts as changed. A
	 * read failure leaves changed false.
	 */
	public static boolean isAccountChanged(String account) {
		boolean changed = false;
		if (config.brokerCode == 1602 || config.brokerCode == 2302) {
			try {
				RequestPacket pack = new RequestPacket(42, false);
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
		try {
			RequestPacket pack = new RequestPacket(42, true);
			pack.write(account);
			pack.close();
		} catch (Exception ex) {
			System.out.println(Log.getStackTraceString(ex));
		}
	}


	/**
	 * Sends only when requiresLogin() is false. It uses lastTitle, so loadUniqueId should run
	 * first, and accountInfo must be non-null.
	 */
	public static void reportAccountLogin(String accountNo) {
		boolean ask = !requiresLogin();
		if (ask) {
			ServerApi.Request packet = new ServerApi.Request(AppUtil.appContext,
					44801, new CanvasWrapper());
			packet.put("account", accountNo);
			packet.put("uniqueid", lastTitle);
			packet.put("tfrom", config.fromCode);
			packet.put("version", AppState.getInstance().fromVersion);
			packet.put("khbranch", accountInfo.branchCode);
			packet.send();
		}
	}

	public static boolean isFullScreen(int code) {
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
		return code == 1588 || code == 1587;
	}



	/**
	 * 15031 and 15032 are excluded here because isOptionProduct treats them as options.
	 */
	public static boolean isStockRange(int code) {
		return code > 12300 && code < 100000
				&& code != 15031 && code != 15032;
	}


	/**
	 * Returns -1 when no login is needed. Otherwise it returns the menu id to open first: 2050 for
	 * trade and stock ranges, 4020 for 4000..4099, 4691 for 4690..4789. When already logged in,
	 * 2116 is returned for special codes. Codes outside every range return -1. When the protocol
	 * is disabled, every code that is not VIP or feature-enabled gets 2001.
	 */
	public static int getRequiredLoginType(int stockCode) {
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
}
