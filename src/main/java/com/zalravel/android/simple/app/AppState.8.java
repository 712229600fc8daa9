/*
 * Turns a server response into a QuoteData record and manages shared session state around login,
 * account removal and app exit. parseAccountInfo splits the "WTAccount" bytes on separators,
 * Base64-decodes the binary fields into a long array, and passes that array to fillQuoteData. Its
 * array layout depends on whether the current stock type is an index. handleRequestResult clears
 * login and account fields according to config.stockVersion, then moves the callback to a page.
 * resetAndReturn persists state before calling closeActivity, because closeActivity may end the
 * whole process.
 */
package com.zalravel.android.simple.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.Base64;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.PageWithBottomMenu;
import com.zalravel.android.simple.base.QuoteData;
import com.zalravel.android.simple.data.SessionStore;
import com.zalravel.android.simple.layout.BankDataCache;
import com.zalravel.android.simple.tool.AccountInfo;
import com.zalravel.android.simple.tool.LogUtil;
import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;

public class AppState {

    /**
     * Synchronized on this instance, so two parses cannot interleave on setAccount or
     * pendingResult. A positive nDefQuotePrice replaces the precision byte read from the payload.
     * If "WTAccount" is missing, info comes back holding only the stock code. Any exception stops
     * parsing and returns info as filled so far.
     */
    public synchronized QuoteData parseAccountInfo(
            RequestPacket accountInfo2, int nDefQuotePrice) {
        // Stays null unless an "AnswerNo" block is present, and fillQuoteData then receives null.
        long[] nfAskData = null;
        setAccount(FormBase.currentStockCode);
        QuoteData info = new QuoteData();
        info.setStockCode(FormBase.currentStockCode);
        try {
            byte[] stockData = accountInfo2.dataMap
                    .getBytes("WTAccount");// Data
            int dataLen = (null == stockData ? -1 : stockData.length);
            if (dataLen < 0)
                return info;
            int px = 0;
            // Skips the first field: if the first separator sits at index 5, px becomes 6.
            px = RequestPacket.findSeparator(stockData, px) + 1;
            int px2 = RequestPacket.findSeparator(stockData, px);
            // The second field is the name, with full-width spaces removed.
            String sName = new String(stockData, px, px2 - px).replace("　", "");
            info.setStockName(sName);
            LogUtil.log("m_pStockData", "Action=" + accountInfo2.action + ";m_pStockData="
                    + info.getDataText());
            px = px2 + 1;
            px2 = RequestPacket.findSeparator(stockData, px);
            int askLen;
            // The third field is a Base64 binary block, which begins with a precision byte and
            // then a six-byte stock code.
            byte[] askComponent = Base64.decode(stockData, px, px2 - px, 0);
            px = px2 + 1;
            int offset = 0;
            byte btStockCodeAddr, bt2Addr;
            int nPri;
            long[] result;
            int pos;
            int v;
            // This byte is signed, so stored values above 127 read as negative. Example: with
            // nDefQuotePrice 0 and byte 2, nPri is 2; with nDefQuotePrice 3, nPri is 3 whatever
            // the byte holds.
            btStockCodeAddr = askComponent[offset++];
            if (0 >= nDefQuotePrice) {
                nPri = ((int) btStockCodeAddr);
            } else {
                nPri = nDefQuotePrice;
            }
            String stockCode = accountInfo2.readString(askComponent, offset, 6, false);

            offset += 6;
            info.setStockCode(stockCode);

            // When the code matches pendingResult, that object is reused so its earlier values
            // survive; only the name and code are refreshed.
            if (null != pendingResult
                    && !AppUtil.isEmpty(stockCode) && stockCode
                    .equals(pendingResult.getStockCode())) {
                info = pendingResult;
                info.setStockName(sName);
                info.setStockCode(stockCode);
            }
            info.setStockType(FormBase.currentStockType);
            // Non-index stocks fill 47 slots, and index codes use the 32-slot layout in the else
            // branch.
            if (!isIndexCode(FormBase.currentStockType)) {
                result = new long[47];
                // Reads 27 four-byte fields (108 bytes). Slot 6 goes through readPrice, slot 5
                // through convertVolume, and the rest are raw ints.
                for (pos = 0; pos < 27; pos++) {
                    if (pos == 6) {
                        result[pos] = accountInfo2.readPrice(askComponent, offset);
                    } else if (pos == 5) {
                        result[pos] = accountInfo2.convertVolume(accountInfo2
                                .readInt(askComponent, offset, 4));
                    } else {
                        result[pos] = accountInfo2
                                .readInt(askComponent, offset, 4);
                    }

                    offset += 4;
                }

                // Four bytes are skipped before slot 27.
                offset += 4;
                result[27] = accountInfo2.readInt(askComponent,
                        offset, 4);

                offset += 4;
                // A single byte, then a two-byte short text that later becomes the status text.
                bt2Addr = askComponent[offset++];
                sName = accountInfo2.readShortText(askComponent, offset);
                offset += 2;
                result[34] = accountInfo2.readInt(askComponent, offset, 4);
                offset += 4;
                result[35] = accountInfo2.readInt(askComponent, offset, 4);
                offset += 4;
                result[36] = accountInfo2.readInt(askComponent, offset, 4);
                offset += 4;

                // Slots 28 to 33 are first derived here, but slots 28, 29, 30 and 33 (and 31 and
                // 32 when that block is present) are replaced further down by values read from the
                // payload. Example for slot 28: 5000*100/200*10 = 25000.
                if (result[5] != 0)
                    result[28] = result[6] * 100 / result[5] * 10;
                if (result[4] != 0 && result[0] != 0) {
                    result[29] = result[4] - result[0];
                } else
                    result[29] = 0;
                if (result[1] != 0 && result[0] != 0) {
                    // The change in hundredths of a percent, rounded half up. With result[4]=1050
                    // and result[0]=1000: 50*100000/1000 = 5000, giving 500 with remainder 0; a
                    // current of 5005 would give 501.
                    long current = AppUtil.toInt("" + (result[4] - result[0]) * 1000 * 100
                            / result[0]);
                    result[30] = (int) (current / 10);
                    if ((current % 10) >= 5)
                        result[30] += 1;
                }
                // Sums the five slots on each side; the two sides use disjoint index sets.
                long buyOrderTotal = result[8] + result[10] + result[12]
                        + result[20] + result[22];// 买委托总数
                long sellOrderTotal = result[14] + result[16] + result[18]
                        + result[24] + result[26];// 卖委托总数
                if (buyOrderTotal + sellOrderTotal != 0) {
                    // Gives the imbalance in hundredths of a percent. Large differences divide the
                    // total by 100 first to keep the product smaller. Buy 30000 and sell 10000
                    // give 20000*100/400 = 5000; buy 300 and sell 100 give 200*10000/400 = 5000.
                    if (Math.abs(buyOrderTotal - sellOrderTotal) > 10000)
                        result[31] = (buyOrderTotal - sellOrderTotal) * 100
                                / ((buyOrderTotal + sellOrderTotal) / 100);
                    else
                        result[31] = (buyOrderTotal - sellOrderTotal) * 1000
                                * 10 / (buyOrderTotal + sellOrderTotal);
                }
                result[32] = buyOrderTotal - sellOrderTotal;
                if (result[1] != 0 && result[0] != 0) {
                    // Slots 2 and 3 over slot 0, scaled by 10000; this runs only when slots 1 and
                    // 0 are non-zero.
                    result[33] = (result[2] - result[3]) * 1000 * 10
                            / result[0];
                }
                result[28] = accountInfo2.readInt(askComponent, offset, 4);
                offset += 4;
                // The fourth field must decode to at least 16 bytes, filling slots 29, 30, 33 and
                // 37.
                v = RequestPacket.findSeparator(stockData, px);
                askComponent = Base64.decode(stockData, px, v - px,
                        0);
                px = v + 1;
                result[29] = accountInfo2.readInt(askComponent, 0, 4);
                result[30] = accountInfo2.readInt(askComponent, 4, 4);
                result[33] = accountInfo2.readInt(askComponent, 8, 4);
                result[37] = accountInfo2.readInt(askComponent, 12, 4);

                // The fifth and sixth fields are plain text for market info and trade info.
                v = RequestPacket.findSeparator(stockData, px);
                info.setMarketInfo(new String(stockData, px, v - px));
                px = v + 1;
                v = RequestPacket.findSeparator(stockData, px);
                info.setTradeInfo(new String(stockData, px, v - px));
                px = v + 1;
                v = RequestPacket.findSeparator(stockData, px);
                // The seventh field is optional and is read only when it holds at least 4 bytes.
                askComponent = Base64
                        .decode(stockData, px, v - px, 0);
                px = v + 1;
                if (null != askComponent && askComponent.length >= 4) {
                    result[38] = accountInfo2.readInt(askComponent, 0, 4);
                }
                // The eighth field has no length check, so it needs 16 bytes for slots 39 to 42.
                v = RequestPacket.findSeparator(stockData, px);
                askComponent = Base64.decode(stockData, px, v - px,
                        0);
                px = v + 1;
                result[39] = accountInfo2.readInt(askComponent, 0, 4);
                result[40] = accountInfo2.readInt(askComponent, 4, 4);
                result[41] = accountInfo2.readInt(askComponent, 8, 4);
                result[42] = accountInfo2.readInt(askComponent, 12, 4);
                // The ninth field is optional; when non-empty it must hold 12 bytes.
                v = RequestPacket.findSeparator(stockData, px);
                askComponent = Base64.decode(stockData, px, v - px,
                        0);
                px = v + 1;
                if (null != askComponent && askComponent.length > 0) {
                    result[43] = accountInfo2.readInt(askComponent, 0, 4);
                    result[44] = accountInfo2.readInt(askComponent, 4, 4);
                    result[45] = accountInfo2.readInt(askComponent, 8, 4);
                }
                v = RequestPacket.findSeparator(stockData, px);
                info.setRemark(accountInfo2.readString(stockData, px, v - px, false));

                // px is left on the separator rather than past it, so the next search starts from
                // that position.
                px = v;
                v = RequestPacket.findSeparator(stockData, px);
                askComponent = Base64.decode(stockData, px, v - px,
                        0);
                px = v + 1;
                // When present, this block replaces the imbalance values (31 and 32) computed
                // above.
                if (null != askComponent && askComponent.length >= 8) {
                    result[31] = accountInfo2.readInt(askComponent, 0, 4);
                    result[32] = accountInfo2.readInt(askComponent, 4, 4);
                }
                v = RequestPacket.findSeparator(stockData, px);
                askComponent = Base64.decode(stockData, px, v - px,
                        0);
                px = v + 1;
                // Slot 46 is set only when the block is exactly 4 bytes long.
                if (null != askComponent && askComponent.length == 4) {
                    result[46] = accountInfo2.readInt(askComponent, 0, 4);
                }
            } else {
                // Index layout: six ints, a price scaled by 10, then two two-byte counts.
                result = new long[32];
                for (pos = 0; pos < 6; pos++) {
                    result[pos] = accountInfo2.readInt(askComponent,
                            offset, 4);
                    offset += 4;
                }
                result[6] = accountInfo2.readPrice(askComponent,
                        offset) * 10L;
                offset += 4;
                result[7] = accountInfo2.readInt(askComponent, offset, 2);
                offset += 2;
                result[8] = accountInfo2.readInt(askComponent, offset, 2);
                // The second two-byte count is followed by two skipped bytes, so offset advances
                // by 4.
                offset += 4;
                result[9] = accountInfo2.readInt(askComponent, offset, 4);
                offset += 4;
                result[10] = accountInfo2.readInt(askComponent, offset, 4);
                offset += 4 + 16;
                // A two-byte total sits after 16 skipped bytes and is followed by 56 more skipped
                // bytes.
                int totalCount = accountInfo2.readInt(askComponent, offset, 2);
                offset += 2 + 56;
                bt2Addr = askComponent[offset++];
                sName = accountInfo2.readShortText(askComponent, offset);
                offset += 2;
                // The ratio of slots 9 and 10 in hundredths of a percent: 300 and 100 give
                // 200*10000/400 = 5000.
                if (result[9] + result[10] != 0)
                    result[13] = (result[9] - result[10]) * 1000 * 10
                            / (result[9] + result[10]);
                result[14] = result[9] - result[10];
                // The remainder of the total after slots 7 and 8, for example 100-40-30 = 30.
                result[15] = totalCount - result[7] - result[8];
                // These change values are replaced at 240 by the decoded fourth field.
                result[29] = result[4] - result[0];
                if (result[1] != 0 && result[0] != 0) {
                    result[30] = (result[4] - result[0]) * 1000 * 10
                            / result[0];
                }
                offset += 16;
                v = RequestPacket.findSeparator(stockData, px);
                askComponent = Base64.decode(stockData, px, v - px,
                        0);
                px = v + 1;
                result[29] = accountInfo2.readInt(askComponent, 0, 4);
                result[30] = accountInfo2.readInt(askComponent, 4, 4);
                v = RequestPacket.findSeparator(stockData, px);
                info.setMarketInfo(new String(stockData, px, v - px));
                px = v + 1;
                v = RequestPacket.findSeparator(stockData, px);
                info.setTradeInfo(new String(stockData, px, v - px));
                px = v + 1;
                // Walks past the seventh to ninth fields so that px reaches the remark field.
                v = RequestPacket.findSeparator(stockData, px);
                askComponent = Base64.decode(stockData, px, v - px,
                        0);
                px = v + 1;
                v = RequestPacket.findSeparator(stockData, px);
                askComponent = Base64.decode(stockData, px, v - px, 0);
                px = v + 1;
                v = RequestPacket.findSeparator(stockData, px);
                askComponent = Base64.decode(stockData, px, v - px, 0);
                px = v + 1;
                if (null != askComponent && askComponent.length > 0) {
                }
                v = RequestPacket.findSeparator(stockData, px);
                info.setRemark(accountInfo2.readString(stockData, px, v - px, false));

                px = v;
                v = RequestPacket.findSeparator(stockData, px);
                askComponent = Base64.decode(stockData, px, v - px, 0);

                px = v + 1;
                // When present, this block overrides slots 13 and 14 derived above.
                if (null != askComponent && askComponent.length >= 8) {
                    result[13] = accountInfo2.readInt(askComponent, 0, 4);
                    result[14] = accountInfo2.readInt(askComponent, 4, 4);
                }
            }
            // sName now holds the short text read in whichever branch ran, not the stock name.
            info.setStatusText(sName);
            byte[] answerNo = accountInfo2.dataMap.getBytes("AnswerNo");
            askLen = answerNo == null ? -1 : answerNo.length;

            // An AnswerNo block must decode to 27 four-byte ints (108 bytes); any decode failure
            // falls into the outer catch.
            if (askLen > 0) {
                int nfData = 0;
                nfAskData = new long[27];
                info.setHasAnswer(true);
                askComponent = Base64.decode(answerNo, 0, askLen, 0);
                for (pos = 0; pos < 27; pos++) {
                    nfAskData[pos] = accountInfo2
                            .readInt(
                                    askComponent,
                                    nfData, 4);
                    nfData += 4;
                }
            }
            // A failure here is only printed, and info keeps the object built above.
            try {
                info = fillQuoteData(info, result,
                        nfAskData, bt2Addr, btStockCodeAddr, nPri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
        return info;

    }


    /**
     * Saves lock state, self-stock lists, the log and lastTitle before closeActivity, because that
     * call may kill the process before anything later runs.
     */
    public void resetAndReturn(ViewGroupBase activity2) {
        getInstance().saveLockState();
        getInstance().refreshDefaultSelfStock();
        getInstance().refreshSelfStock();
        getInstance().flushLog();

        if (!AppUtil.isEmpty(lastTitle))
            saveUniqueId(lastTitle);

        if (activity2 != null) {
            closeActivity(activity2);
        }
    }



    /**
     * First clears session fields chosen by config.stockVersion. Then, unless the action is 223,
     * it sends the callback to a page.
     */
    public void handleRequestResult(
            RequestPacket requestPacket) {
        // For these five versions the login flag, night mode, panel and market buffer are cleared
        // together.
        if (config.stockVersion == 2700 ||
                config.stockVersion == 2702
                || config.stockVersion == 1600
                || config.stockVersion == 1602
                || config.stockVersion == 1601) {
            loggedIn = false;
            isNightMode = false;
            currentPanel = null;
            marketBuffer = null;
        } else if (config.stockVersion == 2800) {
            String accountId;
            // Slot 1 drops hqAddressPoolB and slot 2 touches no field. Any other slot drops
            // accountInfo and clears loggedIn. The chosen accountId is then used to prune
            // cacheVector.
            switch (requestPacket.accountSlot) {
                case 1:
                    isNightMode = false;
                    accountId = hqAddressPoolB.accountId;
                    hqAddressPoolB = null;
                    break;
                case 2:
                    accountId = "";
                    break;
                default:
                    loggedIn = false;
                    accountId = accountInfo.accountId;
                    accountInfo = null;
                    break;
            }

            // 删除账号信息
            if (null != cacheVector && cacheVector.size() > 0) {
                // Removes only the first entry with a matching accountId; the break keeps the
                // index valid after removal. Slot 2 matches only entries whose id is empty.
                for (int i = 0; i < cacheVector.size(); i++) {
                    if (accountId.equals(
                            ((AccountInfo) cacheVector.get(i)).accountId)) {
                        cacheVector.remove(i);
                        break;
                    }
                }
            }
        }

        if (requestPacket.action != 223) {
            // Option products target page 4020, or 2050 with login type "1" for versions 1500 to
            // 1599. Other products clear loggedIn and, in that version range, set login type "0".
            int oreqType = 2050;
            if (null != requestPacket.callback
                    && isOptionProduct(requestPacket.callback.getActionId())) {
                getInstance().resetTradeState();
                oreqType = 4020;
                if (1500 <= config.stockVersion && config.stockVersion < 1600) {
                    oreqType = 2050;
                    AppUtil.setParam("PARAM_TRADE_LOGINTYPE", "1");
                }
                // Action 4026 under tradeMode 0 also resets general state and caches 4026.
                if (requestPacket.callback.getActionId() == 4026 && 0 == config.tradeMode) {
                    getInstance().resetState();
                    setCachedOrientation(4026);
                }
            } else {
                loggedIn = false;
                if (1500 <= config.stockVersion && config.stockVersion < 1600)
                    AppUtil.setParam("PARAM_TRADE_LOGINTYPE", "0");
            }

            if (config.autoLoginPage) {
                // For versions 1600 and 1602 the target becomes the callback's own page or
                // bottom-menu action id.
                if ((config.stockVersion == 1600 || config.stockVersion == 1602)
                        && null != requestPacket.callback) {
                    if (requestPacket.callback instanceof BasePage)
                        oreqType = ((BasePage) requestPacket.callback).pageInfo.pageId;
                    else if (requestPacket.callback instanceof PageWithBottomMenu)
                        oreqType = ((PageWithBottomMenu) requestPacket.callback).bottomMenu.actionId;
                }

                if (null != requestPacket.callback) {
                    // Moves to the default page first (1287 when the client version is 1287), then
                    // to the target page.
                    int nPageType = ClientInfo.getVersion() == 1287 ? 1287 : config.defaultPageId;
                    requestPacket.callback.changePage(nPageType, false);
                    requestPacket.callback.changePage(oreqType, false);
                }
            } else if (requestPacket.callback instanceof ActionCallback) {
                requestPacket.callback.changePage(requestPacket.callback.getActionId(), false);
            }
        }
    }


    /**
     * 功能: 检查登陆信息
     */
    public void checkLogin(ActionCallback reqBuffer) {
        // Runs only when no mobile account is held and the version is not 2700. A missing
        // mobileCode is loaded first so the auto-login test below can see it.
        ViewGroupBase viewGroupBase = toViewGroupBase(reqBuffer.getView());
        if (!hasMobileAccount && AppState.config.stockVersion != 2700) {
            if (AppUtil.isEmpty(mobileCode)) {
                loadMobilePass(activity);
            }
            if (config.autoLoginPage) { // 是否自动切换到登陆页面

                // Auto-login needs autoLogin and a mobile code. It also needs either no-password
                // login or a saved checkKey or loginPassword. When it passes, page 2001 is opened
                // directly and the request finished; otherwise the app switches to 2001 and the
                // user completes login.
                if (autoLogin && !AppUtil.isEmpty(mobileCode) &&
                        (isNoPasswordLogin() || // 如果不需要密码则自动登陆，如果需要密码则需要判断是否保存有密码
                                (!isNoPasswordLogin() && (!AppUtil.isEmpty(checkKey) || !AppUtil
                                        .isEmpty(loginPassword))))) {
                    viewGroupBase.actionRouter.openPage(activity, viewGroupBase,
                            2001, new PageConfig(), false,
                            false);
                    reqBuffer.finishRequest();
                    return;

                }
                reqBuffer.changePage(2001, true);
            } else {
                // Without an automatic login page, the login page is shown as a popup instead.
                showPopup(2001, null,
                        null, viewGroupBase);
            }
        }

    }


    /**
     * Saving the page and hiding the keyboard are wrapped in a try, so a failure is only logged
     * and the exit still proceeds.
     */
    public void closeActivity(ViewGroupBase activity2) {
        try {
            activity2.savePage();//保存页面
            InputMethodManager imm = (InputMethodManager) MainApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE); //获取InputMethodManager
            // The keyboard is hidden using the focused view of the shared activity field, not
            // activity2.
            if (activity != null && activity.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //关闭软键盘
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.getStackTrace(e));
        }
        // Company editions or keepProcess finish the shared activity after giving activity2 a
        // fresh exitTimer. Every other case kills the current process.
        if (isCompanyEdition() || getInstance().keepProcess) {
            activity2.exitTimer = new Timer();
            activity.finish();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }
}
