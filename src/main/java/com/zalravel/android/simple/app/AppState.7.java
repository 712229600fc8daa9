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

    public static com.zalravel.android.simple.tool.AccountInfo hqAddressPoolB;
    public static com.zalravel.android.simple.tool.AccountInfo hqAddressPoolC;
    public static com.zalravel.android.simple.tool.AccountInfo hqAddressPoolE;
    public static Activity activity;
    public static int currentIndex = -1;
    public static Vector cacheVector = new Vector();
    public static Vector hushenStockList = new Vector();
    public static Vector gangguStockList = new Vector();
    public static Vector positionList = new Vector();
    public static String mobileCode = "";
    public static AppConfig config = new AppConfig();
    public String sessionToken;
    public String[] items;
    public PopupWindow popupWindow;
    public com.zalravel.android.simple.net.ConnectionManager connectionManager;
    public final int appType;
    public int headerHeight;
    public int menuIndex;
    public String fromVersion;
    public ArrayList stockRecords;
    public int selectedIndex;
    public final String accountKey;
    public final String deviceKey;
    public final String accountName;
    public String infoText;
    public String noteText;
    public String tagText;



    public void refreshSelfStock() {
        // The self-stock list is stored in slot 24 and the default list in slot 25. The clear
        // methods pass true and the refresh methods pass false.
        saveEntries(columnList, 24, false);
    }


    public void clearSelfStock() {
        columnList = new Vector();
        saveEntries(columnList, 24, true);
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




}
