package com.zalravel.android.simple.app;

import android.app.Activity;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.PopupWindow;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Holds the app-wide lists and the four address handlers. The constructor indices are 0 for hq, 1
 * for jy, 2 for zx and 3 for jh, and each handler has its own connection in StringUtils.
 */
public class AppState {

    public static com.zalravel.android.simple.tool.AccountInfo accountInfo;
    public static com.zalravel.android.simple.tool.AccountInfo hqAddressPoolB;
    public static com.zalravel.android.simple.tool.AccountInfo hqAddressPoolC;
    public static com.zalravel.android.simple.tool.AccountInfo hqAddressPoolD;
    public static com.zalravel.android.simple.tool.AccountInfo hqAddressPoolE;
    public static Activity activity;
    public static int currentIndex = -1;
    public static Vector cacheVector = new Vector();
    public static Vector columnList = new Vector();
    public static Vector defaultSelfStockList = new Vector();
    public static Vector hushenStockList = new Vector();
    public static Vector gangguStockList = new Vector();
    public static Vector positionList = new Vector();
    public static String mobileCode = "";
    public static AppConfig config = new AppConfig();
    public ActionHandler jyAddress;
    public ActionHandler zxAddress;
    public int connectionType;
    public String sessionToken;
    public String[] items;
    public String imei;
    public String imsi;
    public PopupWindow popupWindow;
    public com.zalravel.android.simple.net.ConnectionManager connectionManager;
    public ActionHandler bottomPanel;
    public ActionHandler hqAddress;
    public final int appType;
    public int headerHeight;
    public int menuIndex;
    public String extraInfo;
    public String fromVersion;
    public String gradeText;
    public ArrayList alertList;
    public ArrayList stockRecords;
    public int selectedIndex;
    public final String accountKey;
    public final String deviceKey;
    public final String accountName;
    public boolean accountLocked;
    public String infoText;
    public String phoneModel;
    public String orderStatus;
    public String ipAddress;
    public String macAddress;
    boolean addressChanged;
    public String noteText;
    public String tagText;

    // Loads the saved server addresses (or saves the defaults) and then creates or updates the connections.
    public void refreshAddresses() {
        try {
            // Handlers are created once and reused. They must exist before the stored file is
            // read, because the code below writes into them without checking for null.
            if (config.useJhAddress && bottomPanel == null) {
                bottomPanel = new ActionHandler(3);
                runAction(3, bottomPanel);
            }
            if (config.useHqAddress() && hqAddress == null) {
                hqAddress = new ActionHandler(0);
                runAction(0, hqAddress);
            }
            if (config.useJyAddress() && jyAddress == null) {
                jyAddress = new ActionHandler(1);
                runAction(1, jyAddress);
            }
            if (config.useZxAddress() && zxAddress == null) {
                zxAddress = new ActionHandler(2);
                runAction(2, zxAddress);
            }
            com.zalravel.android.simple.base.FileStore d = new com.zalravel.android.simple.base.FileStore(33, false);
            byte[] abyte0 = d.read();
            d.close();
            // If nothing is stored yet, the current values are written out, so the next call finds
            // a file to read.
            if (abyte0 == null || abyte0.length <= 0) {
                saveAddressConfig();
            } else {
                String s = new String(abyte0);
                // An empty decoded text returns straight away, so the connection setup below is
                // skipped for this call even though the handlers above were already created.
                if (StringUtils.isEmpty(s)) {
                    return;
                }
                com.zalravel.android.simple.tool.LogUtil.log("AddressConfig", "========GetAddressConfig()\r\n" + s);
                if (config.useHqAddress()) {
                    hqAddress.forceAddressPort = getBoolSetting(s, "forcehqaddressport");
                    hqAddress.commAddress = getStringSetting(s, "commhqaddress", hqAddress.currentAddress);
                    // Every common address must end in "&". For example, "host" becomes "host&",
                    // and "host&" is left as it is. The jh, jy and zx handlers follow the same
                    // rule.
                    if (!hqAddress.commAddress.endsWith("&")) {
                        hqAddress.commAddress = (new StringBuilder()).append(hqAddress.commAddress).append("&").toString();
                    }
                    hqAddress.currentAddress = hqAddress.commAddress;
                    com.zalravel.android.simple.tool.LogUtil.log("RefreshAddress", (new StringBuilder()).append("Rc#AddressConfig:GetAddressConfig,HoleAddress=").append(hqAddress.commAddress).toString());
                    hqAddress.qzAddress = getStringSetting(s, "qzhqaddress", "");
                    hqAddress.inputAddress = getStringSetting(s, "inputhqaddress", "");
                    hqAddress.port = getIntSetting(s, "hqport", 7778);
                    // The common port defaults to the port just read, as text. For example, with
                    // no "hqport" line it is "7778". The jh handler has no common port. Its port
                    // defaults to its own current value instead of 7778.
                    hqAddress.commPort = getStringSetting(s, "commhqport", (new StringBuilder()).append(hqAddress.port).toString());
                    // Call this only after every field above is set, since it receives the
                    // finished configuration.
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
                    // The jy address falls back to the hq handler's current address, which step 97
                    // has already replaced with the stored hq address when hq is enabled.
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
                    // The zx fallback also reads the hq handler's current address, the same way as
                    // the jy fallback does.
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
        // Each connection is built only on the first call. Later calls only move the existing
        // connection to the handler's current address, so a changed address list has no effect
        // once the connection exists.
        if (config.useJhAddress) {
            if (StringUtils.jhConnection == null) {
                // The flag is reset only when the jh connection is first built, not when its
                // address is updated.
                addressChanged = false;
                StringUtils.jhConnection = new Network.Connection(MainApplication.getMainApplication(), bottomPanel.getAddress("GetAddressConfig()"), bottomPanel.getAddressList(), connectionType);
            } else {
                StringUtils.jhConnection.setAddress(bottomPanel.getAddress("GetAddressConfig()"));
            }
        }
        if (config.useHqAddress()) {
            if (StringUtils.hqConnection == null) {
                StringUtils.hqConnection = new Network.Connection(MainApplication.getMainApplication(), hqAddress.getAddress("GetAddressConfig()"), hqAddress.getAddressList(), connectionType);
            } else {
                StringUtils.hqConnection.setAddress(hqAddress.getAddress("GetAddressConfig()"));
            }
        }
        if (config.useJyAddress()) {
            if (StringUtils.jyConnection == null) {
                StringUtils.jyConnection = new Network.Connection(MainApplication.getMainApplication(), jyAddress.getAddress("GetAddressConfig()"), jyAddress.getAddressList(), connectionType);
            } else {
                StringUtils.jyConnection.setAddress(jyAddress.getAddress("GetAddressConfig()"));
            }
        }
        if (config.useZxAddress()) {
            if (StringUtils.zxConnection == null) {
                StringUtils.zxConnection = new Network.Connection(MainApplication.getMainApplication(), zxAddress.getAddress("GetAddressConfig()"), zxAddress.getAddressList(), connectionType);
            } else {
                StringUtils.zxConnection.setAddress(zxAddress.getAddress("GetAddressConfig()"));
            }
        }
    }

    // Writes the current addresses as "key=value" lines.
    public void saveAddressConfig() {
        try {
            // If reopening the store with true throws, the write goes through the store opened
            // with false.
            com.zalravel.android.simple.base.FileStore d = new com.zalravel.android.simple.base.FileStore(33, false);
            try {
                d = new com.zalravel.android.simple.base.FileStore(33, true);
            } catch (Exception ex) {
            }
            String s = "";
            if (config.useHqAddress()) {
                // The lines are "key=value" separated by CRLF, and flags are written as "1" or
                // "0". The key names must stay identical to the ones read in refreshAddresses. The
                // jh section writes no common port line.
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

    public void refreshSelfStock() {
        // The self-stock list is stored in slot 24 and the default list in slot 25. The clear
        // methods pass true and the refresh methods pass false.
        saveEntries(columnList, 24, false);
    }

    public void loadSelfStockList() {
        columnList = loadStockList(24);
    }

    public void clearSelfStock() {
        columnList = new Vector();
        saveEntries(columnList, 24, true);
    }

    // Replaces the list with the configured defaults when it holds exactly the same codes.
    public void refreshDefaultSelfStock() {
        if (defaultSelfStockList != null) {
            String s = getSystemSettings().getString("defaultselfstock", 0);
            if (!StringUtils.isEmpty(s)) {
                // 124 is the '|' character, so i is the number of rows. For example,
                // "A,600000,1|B,000001,2|" gives i = 2 and becomes
                // "A|600000|1|\r\nB|000001|2|\r\n" before parsing. Column 1 holds the code.
                int i = TableParser.countChar(s, 124);
                s = s.replace("|", "|\r\n");
                s = s.replace(",", "|");
                String as[][] = TableParser.parseGridMatrix(s, i);
                // The configured rows are used only when their count equals the list size and
                // every configured code is found in the current list. Each configured row counts
                // at most once, because the inner loop breaks at its first match.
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
                        for (int i1 = 0; i1 < as.length; i1++)
                            defaultSelfStockList.add(new StockKey(as[i1][0], as[i1][1], as[i1][2]));

                    }
                }
            }
        }
        // The list is saved to slot 25 whether or not it was replaced.
        saveEntries(defaultSelfStockList, 25, false);
    }

    public void loadDefaultSelfStockList() {
        defaultSelfStockList = loadStockList(25);
    }

    public void loadHushenStocks() {
        if (StringUtils.isEmptyVector(hushenStockList)) {
            hushenStockList = new Vector();
            String s = getSystemSettings().getString("defaulthushenstock", 0);
            if (!StringUtils.isEmpty(s)) {
                s = StringUtils.normalizeLines(s);
                s = s.replace(",", "|");
                // 13 is the carriage-return character. After line normalisation its count is taken
                // as the row count. Rows that are null or have fewer than three columns are
                // skipped.
                String as[][] = TableParser.parseGridMatrix(s, TableParser.countChar(s, 13));
                for (int i = 0; i < as.length; i++)
                    if (as[i] != null && as[i].length >= 3) {
                        StockKey stockkey = new StockKey(as[i][0], as[i][1], as[i][2]);
                        // For brokers 1600 and 1602, removeFrom is applied to the list before each
                        // add, so the newer key is the one appended.
                        if (config.brokerId == 1600 || config.brokerId == 1602)
                            stockkey.removeFrom(hushenStockList);
                        hushenStockList.add(stockkey);
                    }

            }
        }
    }

    public void loadUsStocks() {
        if (StringUtils.isEmptyVector(positionList)) {
            positionList = new Vector();
            // The settings key is read exactly as spelled here. The list is filled only when it is
            // empty, and its rows go through the same parsing as the hushen list.
            String s = getSystemSettings().getString("defaulusstock", 0);
            if (!StringUtils.isEmpty(s)) {
                s = StringUtils.normalizeLines(s);
                s = s.replace(",", "|");
                String as[][] = TableParser.parseGridMatrix(s, TableParser.countChar(s, 13));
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
        if (StringUtils.isEmptyVector(gangguStockList)) {
            gangguStockList = new Vector();
            String s = getSystemSettings().getString("defaulganggustock", 0);
            if (!StringUtils.isEmpty(s)) {
                s = StringUtils.normalizeLines(s);
                s = s.replace(",", "|");
                String as[][] = TableParser.parseGridMatrix(s, TableParser.countChar(s, 13));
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

    public void clearDefaultSelfStock() {
        defaultSelfStockList = new Vector();
        saveEntries(defaultSelfStockList, 25, true);
    }

    // Prepends the stored log to the in-memory buffer and writes it all back.
    public void flushLog() {
        // The stored log goes in front of the memory buffer, so older text stays first in the
        // file. The buffer is cleared only after a successful write. If the write fails, the
        // buffer keeps the combined text.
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

    /**
     * Returns "" when the file is missing, empty or unreadable, never null.
     */
    public String readLog() {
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

    public void clearLog() {
        com.zalravel.android.simple.base.FileStore.clearLogFile();
        com.zalravel.android.simple.tool.LogUtil.logBuffer = "";
    }

    /**
     * Unlike readLog, this returns null when slot 37 is missing, empty or unreadable.
     */
    public String readLastRecord() {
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

    // A stored value of 32 characters or fewer is discarded and the default is used.
    public String loadCachedAddress() {
        String s = "";
        try {
            com.zalravel.android.simple.base.FileStore d = new com.zalravel.android.simple.base.FileStore(11, false);
            byte abyte0[] = d.read();
            d.close();
            if (abyte0 != null && abyte0.length > 0) {
                s = new String(abyte0);
                if (s != null && s.length() > 32)
                    return s;
                // Besides being rejected, a stored value that is too short is overwritten with an
                // empty one. An empty or unreadable store also ends with the default menu.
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

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Fields are separated by "#3", and a missing value becomes empty. For example, with no IMSI
     * the result is "imei=123#3imsi=#3". If the telephony service or a getter fails, the
     * previously stored imei and imsi are used.
     */
    public String buildPhoneInfo() {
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

    public String buildClientInfo() {
        String s = "";
        TelephonyManager telephonymanager = null;
        try {
            telephonymanager = (TelephonyManager) activity.getSystemService("phone");
        } catch (Exception ex) {
        }
        // Model, OS release, IP and MAC are refreshed only when the telephony service is
        // available. Otherwise the values from the last call, or null, are used.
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
        // Brokers 1500 to 1502 get "IP=" followed by the mobile code, IP and MAC with no trailing
        // comma. Here a null IP or MAC appears as the text "null". All other brokers get "IP:"
        // followed by the mobile code and a comma.
        if (config.brokerId == 1500 || config.brokerId == 1501 || config.brokerId == 1502)
            s = s + "IP=" + mobileCode + "," + ipAddress + "," + macAddress;
        else
            s = s + "IP:" + mobileCode + ",";
        return s;
    }
}
