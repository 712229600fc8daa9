/*
 * Decides whether a menu may be offered, from its numeric id, a mode and the configured broker
 * code. The answer starts as allowed and is cleared only when the id falls outside the ranges that
 * stay open and no broker whitelist matches it.
 */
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

	public static boolean isMenuAllowed(int menuId, int mode) {
		boolean allowed = true;
		// Because && binds tighter than ||, mode 1 stays allowed for the login id, 2050, 4020 or
		// any id with a MenuTable entry; other modes always run the checks.
		if (mode != 1 || menuId != TradeMenu.getLoginId() && menuId != 2050 && menuId != 4020
				&& AppUtil.isEmpty(MenuTable.getEntry(menuId, true))) {
			if (config.brokerCode != 1600 && config.brokerCode != 1602) {
				// Ids in 2101–3999, 4101–4499, the stock range, or 4100–9999 except 4812 stay
				// allowed; e.g. 5000 passes, while 4812 falls through to the whitelists.
				if ((menuId <= 2100 || menuId >= 4000) && (menuId <= 4100 || menuId >= 4500)
						&& (menuId < 4100 || menuId >= 10000 || menuId == 4812)
						&& (menuId < 4670 || menuId >= 4690) && !isStockRange(menuId)) {
					// Only mode 0 consults the broker whitelists, so 1616 under broker 1300 is
					// allowed in mode 0 but refused in mode 2.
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
					// Reached when no whitelist returned early.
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
}
