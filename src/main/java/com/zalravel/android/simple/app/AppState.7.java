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
}
