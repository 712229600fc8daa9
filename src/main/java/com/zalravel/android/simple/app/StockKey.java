/*
 * Identifies a stock by trimmed, upper-cased code plus market number, with an optional short name
 * and note. Market numbers below 0x1000 are stored as 0. When keys are compared, a market of 0 or
 * less acts as a wildcard, so removeFrom and contains match on code alone whenever either side has
 * no market.
 */
package com.zalravel.android.simple.app;

import java.util.Vector;

public class StockKey {

    public String shortName = "";

    public String code = "";

    public int market = 0;

    public String note = "";

    public StockKey() {
    }

    /**
     * A null code becomes empty; for example, code " ab1 " with market 5 gives code "AB1" and
     * market 0, while market 0x1100 is kept.
     */
    public StockKey(String code, int market) {
        if (code == null) {
            code = "";
        }
        this.code = code.trim().toUpperCase();
        this.market = market;
        if (this.market < 0x1000) {

            this.market = 0;
        }
    }

    public StockKey(String name, String code, int market) {
        this(code, market);
        this.shortName = (name != null ? name : "");
        // The short name keeps only what follows the first dot, so "A.B.C" becomes "B.C".
        if (this.shortName.indexOf(".") >= 0) {
            this.shortName = this.shortName.substring(
                    this.shortName.indexOf(".") + 1, this.shortName.length());
        }
    }

    public StockKey(String code, String market) {
        if (code == null) {
            code = "";
        }

        if (market != null) {
            this.code = code.trim().toUpperCase();
            // The market text is converted by StringUtils.toInt, and then the same below-0x1000
            // rule applies.
            this.market = StringUtils.toInt(market);
            if (this.market < 0x1000) {

                this.market = 0;
            }
        }
    }

    public StockKey(String name, String code, String market) {
        this(code, market);
        this.shortName = (name != null ? name : "");
        if (this.shortName.indexOf(".") >= 0) {
            this.shortName = this.shortName.substring(
                    this.shortName.indexOf(".") + 1, this.shortName.length());
        }
    }

    /**
     * Removes the first element whose code matches and whose market matches or is 0 or negative on
     * either side; later matches stay. Elements must be StockKey, and null elements are skipped.
     */
    public void removeFrom(Vector vt) {
        if (vt != null && vt.size() > 0) {
            int nSize = vt.size();
            for (int i = 0; i < nSize; i++) {
                StockKey st = (StockKey) vt.elementAt(i);
                if (st != null && st.code.equals(this.code))
                {
                    if (st.market == this.market
                            || this.market <= 0
                            || st.market <= 0) {
                        vt.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses the same matching rule as removeFrom, without changing the list.
     */
    public boolean contains(Vector vt) {
        if (vt != null && vt.size() > 0) {
            int nSize = vt.size();
            for (int i = 0; i < nSize; i++) {
                StockKey st = (StockKey) vt.elementAt(i);
                if (st != null && st.code.equals(this.code))
                {
                    if (st.market == this.market
                            || this.market <= 0
                            || st.market <= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
