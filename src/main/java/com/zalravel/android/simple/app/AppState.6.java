/*
 * Routes an action id to the page, popup or form it should open, and refreshes a cached welcome
 * image. dispatchAction runs one of two flows depending on config.isBaseMode. In the base flow, a
 * disabled feature id is cached with setCachedOrientation and sent to openForm instead of being
 * opened. The other flow first strips a trailing digit from large account codes, then checks login
 * gates that show a popup. Reduced ids go to fixed PadViewGroup pages, and other ids find an
 * existing page and deactivate it. loadWelcomeImage compares a version kept in FileStore slot 22
 * with the one the server reports, and downloads the image only when the two differ.
 */
package com.zalravel.android.simple.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.FileStore;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.PageView;
import com.zalravel.android.simple.data.ConfigStore;
import com.zalravel.android.simple.layout.PageLayout;
import com.zalravel.android.simple.layout.TradeMenuPage;
import com.zalravel.android.simple.tool.HostInfo;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.ui.StockBarForm;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class AppState {

    public void dispatchAction(ActionCallback callback, View view, PageState pageState, PageConfig pageConfig, int actionId, String param, boolean showFlag, boolean extraFlag) {
        ViewGroupBase viewGroup = toViewGroupBase(view);
        if (config.isBaseMode) {
            if (viewGroup != null) {
                // Opening the home index is skipped when the page found for it already reports
                // that same pageType. A view that is neither PageLayout nor TradeMenuPage counts
                // as type 0, so the open goes ahead unless actionId is also 0.
                if (actionId == config.homeIndex) {
                    View page = viewGroup.findPage(actionId);
                    if (((page instanceof PageLayout) ? ((PageLayout) page).pageInfo.pageType : page instanceof TradeMenuPage ? ((TradeMenuPage) page).pageInfo.pageType : 0) == actionId) {
                        return;
                    }
                }
                // The id is cached before openForm so that the requested action is still known
                // once the form finishes.
                if (isNotSpecialAccount() && !hasMobileAccount && !isFeatureEnabled(actionId)) {
                    setCachedOrientation(actionId);
                    openForm(callback);
                    return;
                }
                viewGroup.openPage(pageState, view, actionId, param, showFlag, extraFlag);
            }
            return;
        } else if (viewGroup != null) {
            boolean reduced = false;
            int code = actionId;
            // Large ids that pass isAccountCode carry one extra trailing digit, which is dropped
            // here. For example, 10611 becomes 1061 and reduced is set, so the switch below
            // decides where it goes.
            if (code > 10000 && isAccountCode(code)) {
                code /= 10;
                reduced = true;
            }
            if (isFeatureEnabled(code) || hasMobileAccount || isCompanyEdition()) {
                // Only the first gate that matches shows its popup. Unlike the other two gates,
                // the futures gate caches the possibly reduced code rather than the raw actionId.
                if (isFunctionEnabled(code, 0) && !loggedIn) {
                    setCachedOrientation(actionId);
                    showPopup(2050, null, null, viewGroup);
                } else if (isOptionProduct(code) && !isNightMode) {
                    setCachedOrientation(actionId);
                    showPopup(4020, null, null, viewGroup);
                } else if (isFuturesRange(code) && !futuresLoginDone) {
                    setCachedOrientation(code);
                    showPopup(4691, null, null, viewGroup);
                } else if (code <= 10000 || !isAccountCode(code)) {
                    // Reduced ids map to fixed PadViewGroup pages. Any id not listed returns
                    // without opening anything.
                    if (reduced) {
                        switch (code) {
                            case 1061:
                                ((PadViewGroup) viewGroup).openWebPage("tztdgzqcftrooturl", 1061);
                                ((PadViewGroup) viewGroup).setTitle("\u8d22\u5bcc\u901a");
                                return;
                            case 1071:
                                // The web page opens only when PARAM_HTTPServer is non-empty.
                                // webParams is cleared first so the page loads without leftover
                                // parameters, and it uses the 1061 slot.
                                if (!AppUtil.isEmpty(AppUtil.getParam("PARAM_HTTPServer", false))) {
                                    ((PadViewGroup) viewGroup).webParams = null;
                                    ((PadViewGroup) viewGroup).loadWebPage("tztdgzqcftrooturl", 1061, true);
                                    ((PadViewGroup) viewGroup).setTitle("\u8d22\u5bcc\u901a");
                                    return;
                                }
                                return;
                            case 1072:
                                ((PadViewGroup) viewGroup).openWebPage("tztdgzqcfthudongurl", 1072);
                                ((PadViewGroup) viewGroup).setTitle("TQ\u4e92\u52a8");
                                return;
                            case 1630:
                                ((PadViewGroup) viewGroup).openMenuPage(code);
                                ((PadViewGroup) viewGroup).setTitle("\u6295\u8d44\u5feb\u901f");
                                return;
                            case 1962:
                                ((PadViewGroup) viewGroup).openMenuPage(code);
                                ((PadViewGroup) viewGroup).setTitle("\u6211\u7684\u7092\u8ddf");
                                return;
                            case 2005:
                                showPopup(code, null, null, toViewGroupBase(view));
                                return;
                            case 2103:
                            case 2104:
                            case 2151:
                            case 2152:
                            case 12319:
                                ((PadViewGroup) viewGroup).setTitle("");
                                ((PadViewGroup) viewGroup).openTradePage(code);
                                ((PadViewGroup) viewGroup).getFormOf(((PadViewGroup) viewGroup).contentView).setStock(((PadViewGroup) viewGroup).stockInfo, "2103");
                                return;
                            case 2117:
                                ((PadViewGroup) viewGroup).setTitle("");
                                ((PadViewGroup) viewGroup).openQueryPage(code);
                                return;
                            case 4001:
                            case 4002:
                                ((PadViewGroup) viewGroup).setTitle("");
                                ((PadViewGroup) viewGroup).openOptionPage(code);
                                ((PadViewGroup) viewGroup).getFormOf(((PadViewGroup) viewGroup).contentView).setStock(((PadViewGroup) viewGroup).stockInfo, "4001");
                                return;
                            case 4015:
                                ((PadViewGroup) viewGroup).setTitle("");
                                ((PadViewGroup) viewGroup).openCreditPage(code);
                                return;
                            case 4026:
                                ((PadViewGroup) viewGroup).openCreditPage(code);
                                ((PadViewGroup) viewGroup).setTitle("\u62c5\u4fdd\u54c1\u5212\u8f6c");
                                return;
                            default:
                                return;
                        }
                    }
                    // Pages wrapped in a MyScrollView are unwrapped so the instanceof PageView
                    // check below sees the real content.
                    View page = viewGroup.findPage(code);
                    if (page instanceof MyScrollView) {
                        page = ((MyScrollView) page).content;
                    }
                    // With no page for the code, an actionCode of 2116 falls back to the 2100
                    // page, and 2001 shows the current stock and returns early.
                    if (page == null) {
                        if (pageState.actionCode == 2116) {
                            page = viewGroup.findPage(2100);
                            if (page instanceof MyScrollView) {
                                page = ((MyScrollView) page).content;
                            }
                        } else if (pageState.actionCode == 2001 && viewGroup != null) {
                            ((PadViewGroup) viewGroup).showStock(AppUtil.currentStock, false);
                            return;
                        }
                    }
                    if (page instanceof PageView) {
                        ((PageView) page).setActive(false);
                    }
                }
            } else {
                // This runs when the feature is disabled and there is neither a mobile account nor
                // the company edition.
                setCachedOrientation(actionId);
                openForm(callback);
            }
        }
    }


    public boolean canShowForm(int i, RequestPacket requestPacket) {
        // Base mode blocks a special product unless the current form is enabled or the id is 1599.
        // In every case, a non-null packet marked hidden blocks the form.
        return (!config.isBaseMode || !isSpecialProduct(i) || isFormEnabled(FormBase.currentFormId) || i == 1599) && (requestPacket == null || (requestPacket != null && !requestPacket.hidden));
    }

    /**
     * Returns false when the open may go ahead. Otherwise it closes any open popup, opens the
     * current group's StockBarForm unless skipOpen is set, and returns true.
     */
    public boolean handleFormOpen(int i, boolean skipOpen, ViewGroupBase current) {
        if (config.isBaseMode || isFeatureEnabled(i) || isProtocolEnabled()) {
            return false;
        }
        if (!skipOpen) {
            if (popupWindow != null) {
                closePopupWindow();
            }
            openForm((ActionCallback) (StockBarForm) current.form);
        }
        return true;
    }

    /**
     * Replaces accountInfo under the object lock and always reports success.
     */
    public synchronized boolean setPendingResult(RequestPacket requestPacket, int i) {
        accountInfo = buildAccountInfo(requestPacket, i);
        return true;
    }


    public void loadWelcomeImage() {
        FileStore store = new FileStore(22, false);
        String str = "";
        try {
            // If the stored version cannot be read, str stays empty and is treated as having no
            // version.
            str = store.readString(0, store.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url;
        // The chosen URL key depends on the scaled size. Base mode uses at least 533, then at
        // least 480, then smaller; the other mode uses up to 600, then up to 1024, then larger.
        // For example, size 700 outside base mode selects tztwelcomeurl1024.
        int size = scaledSize(maxLines);
        if (config.isBaseMode) {
            if (size >= 533) {
                url = getSystemSettings().getString("tztwelcomeurl800", 1);
            } else if (size >= 480) {
                url = getSystemSettings().getString("tztwelcomeurl480", 1);
            } else {
                url = getSystemSettings().getString("tztwelcomeurl320", 1);
            }
        } else if (size <= 600) {
            url = getSystemSettings().getString("tztwelcomeurl600", 1);
        } else if (size <= 1024) {
            url = getSystemSettings().getString("tztwelcomeurl1024", 1);
        } else {
            url = getSystemSettings().getString("tztwelcomeurl1280", 1);
        }
        if (!AppUtil.isEmpty(url)) {
            String str2;
            // The stored version is appended to the URL, with 0 used when none is stored.
            if (str.equals("")) {
                str2 = new StringBuilder(String.valueOf(url)).append("0").toString();
            } else {
                str2 = new StringBuilder(String.valueOf(url)).append(str).toString();
            }
            str2 = AppUtil.fetchText(str2);
            if (!str2.equals("")) {
                // The reply is read as image URL and version separated by a pipe. A download
                // happens only when there are at least two fields and the version differs from the
                // stored one.
                String[] split = str2.split("\\|");
                if (!(split == null || split.length <= 1 || split[1].equals(str))) {
                    Bitmap bitmap = AppUtil.loadBitmap(split[0]);
                    if (bitmap != null) {
                        try {
                            // The bitmap goes to slot 23. The new version is then written through
                            // the slot 22 store, so the next call skips the download while the
                            // server version stays the same.
                            AppUtil.saveBitmap(23, bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            store.writeText(split[1]);
                            store.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
