/*
 * Shows a menu page whose entries come from a grid text stored in system settings or in a
 * parameter, chosen by the page code. The entries appear either as a list or as a nine-grid, and a
 * tapped entry is turned into a page code and passed on to onStateChanged. The constructor
 * resolves the title, then initItems parses the entries into itemList, then buildLayout builds the
 * views from that list, so this order must be kept. Some entries first send a request:
 * buildRequest fills the request by function id, and onResponse parses the reply into static
 * column indexes on other views. After that reply, the page navigates to currentCode.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.tool.DragListView;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.QuoteListAdapter;
import com.zalravel.android.simple.tool.TztGridViewRoot;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Menu page with one level of top-level items, each of which may have a recursive subItems tree.
 * Much of its behaviour depends on AppState.config.productType and AppState login state.
 */
public class TradeMenuPage extends BasePage {
	private DragListView gridList;
	private TztGridViewRoot gridRoot;
	private LinearLayout contentLayout;
	/**
	 * Passed as the refresh flag to every onStateChanged call made after a response or an error.
	 * No shown code sets it to false.
	 */
	private boolean needRefresh = true;
	/**
	 * Stays -1 until onItemClick stores the list position. refreshAdapter restores the selection
	 * from it, and the centre key reopens the item at this index.
	 */
	private int selectedIndex = -1;
	/**
	 * Page code to go to once a lookup reply or error comes back. Only handleItemAction changes
	 * it, to 2608 or 2609; until then it stays 0.
	 */
	public int currentCode = 0;
	/**
	 * Top-level items parsed by parseGridItems. It is cleared and refilled on each parse and is
	 * never left with null entries by this class.
	 */
	private LinkedList itemList = new LinkedList();
	/**
	 * Set only in the nine-grid branch of buildLayout, as page height divided by the grid's column
	 * count.
	 */
	int itemHeight;

	public TradeMenuPage(Activity activity, View view, int code, PageConfig config) {
		super(activity, view, config, code, false);
		this.pageConfig.code = code;
		this.pageConfig.titleVisible = false;
		// The title is resolved before the layout exists, so refreshPage runs on a page that has
		// not yet been built.
		this.resolveTitle();
		int backgroundId;
		// For product type 2700, pages 1000, 1287 and 1220 drop the fixed position and take the
		// stock code from the pendingStock of the page registered under pageId. That page must
		// exist, because its result is dereferenced without a null check.
		if (AppState.config.productType == 2700) {
			if (this.pageConfig.code == 1000 || this.pageConfig.code == 1287 || this.pageConfig.code == 1220) {
				this.pageConfig.fixedPosition = false;
				this.pageState.code = this.appHelper.findPage(this.pageId).pendingStock.code;
			}

			backgroundId = AppUtil.getResourceId(this.getContext(), "tzt_ninegridbgimg");
			if (backgroundId > 0) {
				this.setBackgroundResource(backgroundId);
			}
		} else if (AppState.config.productType == 2800) {
			backgroundId = AppUtil.getResourceId(this.getContext(), "tzt_ninegridbgimg");
			if (backgroundId > 0) {
				this.setBackgroundResource(backgroundId);
			}
		} else if (AppState.config.productType == 2000) {
			// && binds tighter than ||, so account mode 1 alone is enough to set the background.
			// Account level 0 needs page 1000 or 1287 as well.
			if (AppState.config.accountConfig.getAccountMode() == 1 || AppState.config.accountConfig.getAccountLevel() == 0 && (this.pageConfig.code == 1000 || this.pageConfig.code == 1287)) {
				backgroundId = AppUtil.getResourceId(this.getContext(), "tzt_ninegridbgimg");
				if (backgroundId > 0) {
					this.setBackgroundResource(backgroundId);
				}
			}
		} else if(AppState.config.productType == 1602){
			// For product type 1602, the page state is replaced by a new one built from the
			// current state.
			this.pageState = this.createPageState(true, this.pageState);
		}

		// initItems must run first, because buildLayout only attaches an adapter when itemList
		// already holds items.
		this.initItems();
		this.buildLayout();
	}

	// Reading a parameter with the flag set consumes it
	private void applyStockParams() {
		AppUtil.getParam("PARAM_STOCKCODE", true);
		AppUtil.getParam("PARAM_STOCKDETAIL_CONTENT1", true);
		// PARAM_INFOSTRING1 is only consumed on page 4000 for product types 2100 and 2101.
		// handleItemAction sets this parameter for product 2100 when a code carries an "a" or "b"
		// prefix.
		if (AppState.config.productType == 2100 || AppState.config.productType == 2101) {
			if (this.pageConfig.code == 4000) {
				AppUtil.getParam("PARAM_INFOSTRING1", true);
			}
		}

	}

	/**
	 * Copies itemList into a new ArrayList for the adapter. Any null slot is replaced by a fresh
	 * empty ListItem, so the result has the same size as itemList and no null entries.
	 */
	private List buildItemList() {
		ArrayList items = new ArrayList();
		items.clear();

		for(int i = 0; i < this.itemList.size(); ++i) {
			ListItem emptyItem = new ListItem();
			ListItem item = (ListItem)this.itemList.get(i);
			if (item == null) {
				item = emptyItem;
			}

			items.add(item);
		}

		return items;
	}

	private void refreshAdapter() {
		// A new adapter is built on every call, so later changes to itemList only show up after
		// this runs again.
		QuoteListAdapter adapter = new QuoteListAdapter(AppState.activity, this.gridList, this.buildItemList(), this.pageConfig.code);
		this.gridList.setAdapter(adapter);
		// Before any click this passes -1 as the selection.
		this.gridList.setSelection(this.selectedIndex);
	}

	/**
	 * Fills parent.subItems from the settings grid named by parent.subCode, reading value kind 2.
	 * It recurses into any child whose third column is "1". Nothing happens unless the parent has
	 * a non-empty subCode, hasSubItems is set and the stored text is non-empty. Example: the row
	 * "Buy,2101,0,0" gives a child with text1 "Buy", code "2101", the icon resource "tzt_2101",
	 * hasSubItems false and subCode "0".
	 */
	private void loadSubItems(ListItem parent, int level) {
		if (!AppUtil.isEmpty(parent.subCode) && parent.hasSubItems) {
			String gridText = "";
			if (parent.hasSubItems) {
				gridText = AppState.getSystemSettings().getValue(parent.subCode, 2);
			}

			if (!AppUtil.isEmpty(gridText)) {
				if (parent.subItems == null) {
					parent.subItems = new LinkedList();
				}

				// Existing children are dropped, so loading again replaces the tree instead of
				// appending to it.
				parent.subItems.clear();
				// Only the text from the fifth character onward is split into rows. The same
				// layout is assumed in parseGridItems.
				String[][] rows = AppUtil.splitGrid(gridText.substring(4));
				int rowCount = rows.length;
				if (rowCount > 0) {
					for(int i = 0; i < rowCount; ++i) {
						int columnCount = rows[i].length;
						// Rows with fewer than four columns, or with an empty first column, are
						// skipped. Their row index still counts toward child.index.
						if (columnCount >= 4) {
							String name = rows[i][0];
							if (!AppUtil.isEmpty(name)) {
								ListItem child = new ListItem();
								child.text1 = name;
								String childCode = rows[i][1];
								// An empty code becomes "0". handleItemAction ignores the code
								// "0", so such a row shows but does nothing when tapped.
								if (AppUtil.isEmpty(childCode)) {
									child.iconRes = 0;
									childCode = "0";
								}

								child.iconRes = AppUtil.getResourceId(this.getContext(), "tzt_" + childCode);
								child.code = childCode;
								child.index = i;
								child.level = level;
								if (columnCount >= 3) {
									String childFlag = rows[i][2];
									if (AppUtil.isEmpty(childFlag)) {
										childFlag = "";
									}

									child.hasSubItems = childFlag.equals("1");
								}

								if (columnCount >= 4) {
									name = rows[i][3];
									if (AppUtil.isEmpty(name)) {
										name = "0";
									}

									child.subCode = name;
									if (child.hasSubItems) {
										// Nested calls pass this row's index i as the level
										// argument.
										this.loadSubItems(child, i);
									}
								}

								parent.subItems.add(child);
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Maps a page code to the settings key that holds its menu grid; codes 4120 and 4133 share one
	 * key. For any other code, noDefault true gives "" and false falls back to getDefaultGridName.
	 * Example: getGridName(1000, false) returns "gridindex", while getGridName(1000, true) returns
	 * "".
	 */
	public static String getGridName(int code, boolean noDefault) {
		String gridName;
		switch(code) {
			case 1062:
				gridName = "gridtradelcy";
				break;
			case 1287:
				gridName = "gridtradetype";
				break;
			case 1290:
				gridName = "gridtradeteseyewu";
				break;
			case 1291:
				gridName = "gridyewubanli";
				break;
			case 1292:
				gridName = "gridtradeotheryewu";
				break;
			case 1293:
				gridName = "gridtradeyewubanli";
				break;
			case 1900:
				gridName = "gridchaifuzhongyuan";
				break;
			case 1905:
				gridName = "gridzhaixianjiaoliu";
				break;
			case 1906:
				gridName = "gridkehujinli";
				break;
			case 1907:
				gridName = "gridzhaixiankefu";
				break;
			case 2101:
				gridName = "gridtrade";
				break;
			case 2102:
				gridName = "gridtrademore";
				break;
			case 2129:
				gridName = "gridtransfer";
				break;
			case 2134:
				gridName = "gridtradeyzzzdfcg";
				break;
			case 2500:
				gridName = "gridtradefund";
				break;
			case 2536:
				gridName = "gridtradefundquery";
				break;
			case 2600:
				gridName = "gridtradefundin";
				break;
			case 2601:
				gridName = "gridtradefunddingtou";
				break;
			case 2620:
				gridName = "gridtradeloffund";
				break;
			case 2650:
				gridName = "gridtradehuobifund";
				break;
			case 2672:
				gridName = "gridtradefundother";
				break;
			case 3011:
				gridName = "gridtradesanban";
				break;
			case 3515:
				gridName = "gridtradebjhg";
				break;
			case 4000:
				gridName = "gridninerzrq";
				break;
			case 4019:
				gridName = "gridrzrqyzzz";
				break;
			case 4045:
				gridName = "gridninerzrqwt";
				break;
			case 4046:
				gridName = "gridninerzrqquery";
				break;
			case 4047:
				gridName = "gridninerzrqquerymore";
				break;
			case 4048:
				gridName = "gridninerzrqother";
				break;
			case 4072:
				gridName = "gridtradezrt";
				break;
			case 4073:
				gridName = "gridtradezrtzxrzrq";
				break;
			case 4089:
				gridName = "gridtraderzrqtc";
				break;
			case 4101:
				gridName = "gridtradexjlc";
				break;
			case 4120:
				gridName = "gridtradelicaifund";
				break;
			case 4133:
				gridName = "gridtradelicaifund";
				break;
			case 4140:
				gridName = "gridtradeyuliuxiaoxi";
				break;
			case 4151:
				gridName = "gridtradezjlc";
				break;
			case 4251:
				gridName = "gridtradeetf";
				break;
			case 4263:
				gridName = "gridtradeetfkuashi";
				break;
			case 4354:
				gridName = "gridtradejhjh";
				break;
			case 4379:
				gridName = "gridtradetty";
				break;
			case 4451:
				gridName = "gridtradezqhg";
				break;
			case 4611:
				gridName = "gridtradefunddkry";
				break;
			case 4631:
				gridName = "gridtradedzjy";
				break;
			case 4651:
				gridName = "gridtradefundpanhou";
				break;
			case 4671:
				gridName = "gridtradefundzyhg";
				break;
			case 4692:
				gridName = "gridtradefutures";
				break;
			case 4700:
				gridName = "gridtradefuturesbank";
				break;
			case 4791:
				gridName = "gridtradezqcj";
				break;
			case 4811:
				gridName = "gridtradexgsg";
				break;
			case 4812:
				gridName = "gridtraderzrqxgsg";
				break;
			case 20001:
				gridName = "gridtradefundotc";
				break;
			default:
				gridName = noDefault ? "" : getDefaultGridName(code);
		}

		return gridName;
	}

	/**
	 * Fills function 25024 with p_type 2. With the 2013 protocol it is a named field; otherwise it
	 * is a CRLF-framed pair inside HsString. The content travels on the request object, and the
	 * return value is always null.
	 */
	private byte[] buildTypeRequest(RequestPacket request) {
		try {
			request.reset();
			if (AppState.isProtocol2013) {
				request.put("p_type", "2");
			} else {
				request.put("HsString", "\r\np_type=2\r\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Fills function 340 with the current account number. AppState.accountInfo must be set, and
	 * any exception is only logged.
	 */
	private byte[] buildAccountRequest(RequestPacket request) {
		try {
			request.reset();
			request.put("account", AppState.accountInfo.account);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Fallback keys for the top-level pages. 1006 and 1200 share "gridsetting", and every other
	 * code gives "", which leaves parseGridItems with nothing to parse.
	 */
	public static String getDefaultGridName(int code) {
		String gridName;
		switch(code) {
			case 1000:
				gridName = "gridindex";
				break;
			case 1006:
				gridName = "gridsetting";
				break;
			case 1061:
				gridName = "gridtradecft";
				break;
			case 1200:
				gridName = "gridsetting";
				break;
			case 1220:
				gridName = "gridindex1";
				break;
			default:
				gridName = "";
		}

		return gridName;
	}

	/**
	 * Fills function 194 to ask for up to 100 rows from position 0, with the fund account, money
	 * type and direction left empty.
	 */
	private byte[] buildGridRequest(RequestPacket request) {
		try {
			request.reset();
			request.put("StartPos", "0");
			request.put("MaxCount", "100");
			request.put("FUNDACCOUNT", "");
			request.put("MONEYTYPE", "");
			request.put("Direction", "");
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Handles the reply to 25024. Each column index is copied into the static
	 * PortfolioSubscribeView fields only when the reply holds a value of 0 or more. Example: with
	 * no ProductIndex, getInt returns -1 and productIndex keeps its old value. The Grid text is
	 * stored in helpText, which makes later loadTitle calls skip the request.
	 */
	private boolean applyColumnIndexes(RequestPacket request) {
		int value = request.params.getInt("ProductIndex", -1);
		PortfolioSubscribeView.productIndex = value > -1 ? value : PortfolioSubscribeView.productIndex;
		value = request.params.getInt("GroupCodeIndex", -1);
		PortfolioSubscribeView.groupCodeIndex = value > -1 ? value : PortfolioSubscribeView.groupCodeIndex;
		value = request.params.getInt("GroupNameIndex", -1);
		PortfolioSubscribeView.groupNameIndex = value > -1 ? value : PortfolioSubscribeView.groupNameIndex;
		value = request.params.getInt("GroupStockIndex", -1);
		PortfolioSubscribeView.groupStockIndex = value > -1 ? value : PortfolioSubscribeView.groupStockIndex;
		value = request.params.getInt("LatestIndex", -1);
		PortfolioSubscribeView.latestIndex = value > -1 ? value : PortfolioSubscribeView.latestIndex;
		value = request.params.getInt("GroupTypeIndex", -1);
		PortfolioSubscribeView.groupTypeIndex = value > -1 ? value : PortfolioSubscribeView.groupTypeIndex;
		value = request.params.getInt("InitDateIndex", -1);
		PortfolioSubscribeView.initDateIndex = value > -1 ? value : PortfolioSubscribeView.initDateIndex;
		value = request.params.getInt("UpdateDateIndex", -1);
		PortfolioSubscribeView.updateDateIndex = value > -1 ? value : PortfolioSubscribeView.updateDateIndex;
		value = request.params.getInt("RiskWarningIndex", -1);
		PortfolioSubscribeView.riskWarningIndex = value > -1 ? value : PortfolioSubscribeView.riskWarningIndex;
		value = request.params.getInt("AmountIndex", -1);
		PortfolioSubscribeView.amountIndex = value > -1 ? value : PortfolioSubscribeView.amountIndex;
		request.params.getInt("MaxCount");
		String grid = request.params.getString("Grid");
		if (grid != null) {
			this.appHelper.helpText = grid;
			// Navigation only follows when Grid is present. Otherwise the page stays put even
			// though the method returns true.
			this.onStateChanged(this.currentCode, this.needRefresh);
		}

		return true;
	}

	/**
	 * Clears PARAM_TITLE first. If no help text is cached yet, it sends function 25024 and leaves
	 * navigation to applyColumnIndexes or onRequestError. If help text is cached, it goes to
	 * currentCode at once.
	 */
	public void loadTitle() {
		AppUtil.getParam("PARAM_TITLE", true);
		if (AppUtil.isEmpty(this.appHelper.helpText)) {
			// Tells onRequestError that a loading state may need to be cleared.
			this.pendingRequest = true;
			RequestPacket request = new RequestPacket(25024, 2, this);
			if (request != null) {
				request.silent = false;
				request.send();
			}
		} else {
			this.onStateChanged(this.currentCode, this.needRefresh);
		}

	}

	/**
	 * Rebuilds the page views with the current pageConfig.title and empty extra texts.
	 */
	public void refreshPage() {
		this.clearPage();
		this.showPage(this.pageConfig.title, "", "");
	}

	@Override
	public void onActionResult(int actionId, int resultCode, String message) {
		if (AppState.config.productType == 2800) {
			// 2128 and 4043 are the ids showExitDialog passes to its SelectDialog. Result 0 clears
			// the whole cached account list; any other result removes only entry 0. Both paths
			// reset the account, loggedIn and isNightMode, go to 1287 and return.
			if (actionId == 2128 || actionId == 4043) {
				if (resultCode == 0) {
					AppState.accountInfo = new AccountInfo();
					AppState.cachedItems.clear();
					AppState.loggedIn = false;
					AppState.isNightMode = false;
				} else {
					AppState.loggedIn = false;
					AppState.isNightMode = false;
					AppState.accountInfo = new AccountInfo();
					AppState.cachedItems.remove(0);
				}

				this.onStateChanged(1287, false);
				return;
			}

			// This does not return, so the result-code switch below still runs for 2050 and 4020.
			// For those ids it finds no further match.
			if (resultCode == 23 && (actionId == 2050 || actionId == 4020)) {
				this.onStateChanged(1987, false);
			}
		}

		ViewGroupBase page;
		switch(resultCode) {
			case 4:
				// Code 4 ignores 939. For the logout confirmation 945, it opens 2128 without
				// showing it, remembers this page code and goes to login page 2050.
				if (actionId != 939) {
					if (actionId == 2128 || actionId == 4043) {
						this.onStateChanged(AppUtil.loginPageId, false);
					} else if (actionId == 945) {
						this.appHelper.openPage(2128, this, 2128, false);
						AppState.setCachedOrientation(this.pageConfig.code);
						this.onStateChanged(2050, true);
					}
				}
				break;
			case 23:
				// Code 23 passes 939 on to the page under pageId. It maps 2527, 945, 946 and 947
				// to their targets, starts an update for 934 and 935, and sends 2128 and 4043 to
				// page 1000.
				if (actionId == 939) {
					page = this.appHelper.findPage(this.pageId);
					if (page != null) {
						page.onResult(actionId, resultCode, "");
					}
				} else if (actionId != 2128 && actionId != 4043) {
					if (actionId == 2527) {
						this.onStateChanged(actionId, true);
					} else if (actionId == 945) {
						this.appHelper.openPage(2128, this, 2128, true);
					} else if (actionId == 946) {
						this.appHelper.openPage(946, this, 946, true);
					} else if (actionId != 934 && actionId != 935) {
						if (actionId == 947) {
							this.onStateChanged(4380, true);
						}
					} else {
						// Uses the server-sent address that onUpdateCheck stored. If none came, it
						// falls back to the tztupdateurl setting.
						if (AppUtil.isEmpty(this.appHelper.updateUrl)) {
							this.appHelper.updateUrl = AppState.getSystemSettings().getValue("tztupdateurl", 1);
						}

						this.appHelper.startUpdate(AppState.activity, this.appHelper.updateUrl, true, this.appHelper.findPage(this.pageId));
					}
				} else {
					this.onStateChanged(1000, false);
				}
		}

	}

	/**
	 * Opens the item at index in the given list, or in itemList when the list is null or empty. An
	 * index out of range, including the initial -1, does nothing.
	 */
	public void openItemAt(int index, LinkedList items) {
		if (items == null || items.size() <= 0) {
			items = this.itemList;
		}

		if (index >= 0 && index < items.size()) {
			ListItem item = (ListItem)items.get(index);
			this.handleItemAction(item);
		}

	}

	@Override
	public void onStateChanged(int code, boolean refresh) {
		super.onStateChanged(code, refresh);
	}

	@Override
	public void onItemClick(ListItem item) {
		// The position must be recorded before handling, so the centre key can reopen the same
		// entry later.
		this.selectedIndex = this.gridList.position;
		this.handleItemAction(item);
		this.gridList.setFocusable(false);
		this.gridList.setFocusableInTouchMode(true);
	}

	@Override
	public void onRequestError(String message, int status, RequestPacket request) {
		if (request.functionId == 25024 || request.functionId == 340 || request.functionId == 194) {
			if (this.pendingRequest) {
				this.setLoading(false, true, 100);
			}

			if (status != -1) {
				this.onStateChanged(this.currentCode, this.needRefresh);
			}
		} else {
			super.onRequestError(message, status, request);
		}

	}

	@Override
	public boolean handleKey(int keyCode) {
		// 4 matches KeyEvent.KEYCODE_BACK and 23 matches KEYCODE_DPAD_CENTER. Back on page 1000 is
		// passed to the page under pageId; elsewhere it calls goBack. In both cases it returns
		// false.
		boolean handled;
		switch(keyCode) {
			case 4:
				if (this.pageConfig.code == 1000) {
					ViewGroupBase page = this.appHelper.findPage(this.pageId);
					if (page != null) {
						page.handleBack();
					}
				} else {
					this.goBack();
				}

				handled = false;
				break;
			case 23:
				// There is no break, so after opening the selected item execution continues into
				// default, which resolves the title and reloads the view.
				this.openItemAt(this.selectedIndex, this.itemList);
			default:
				this.resolveTitle();
				this.reloadView();
				handled = true;
				break;
		}

		return handled;
	}

	@Override
	public byte[] buildRequest(RequestPacket request) {
		byte[] requestData;
		switch(request.functionId) {
			case 2:
				requestData = this.buildVersionRequest(request);
				break;
			case 194:
				requestData = this.buildGridRequest(request);
				break;
			case 340:
				requestData = this.buildAccountRequest(request);
				break;
			case 10116:
				requestData = this.buildContactRequest(request, "1003");
				break;
			case 25024:
				requestData = this.buildTypeRequest(request);
				break;
			default:
				requestData = null;
		}

		return requestData;
	}

	/**
	 * Used for function 10116 with contact id "1003". Its reply is shown by parseBranchInfo.
	 */
	public byte[] buildContactRequest(RequestPacket request, String contactId) {
		request.reset();
		request.put("ContactID", contactId);
		return null;
	}

	@Override
	public synchronized void onResponse(RequestPacket request) {
		switch(request.functionId) {
			case 2:
				this.onUpdateCheck(request);
				break;
			case 194:
				this.parseAvailableGrid(request);
				break;
			case 340:
				this.parseCurrencyGrid(request);
				break;
			case 10116:
				this.parseBranchInfo(request);
				break;
			// 25024 falls through into an empty default, so nothing else runs after
			// applyColumnIndexes.
			case 25024:
				this.applyColumnIndexes(request);
			default:
		}

	}

	/**
	 * Turns a tapped item's code into a page code and either handles it here (dialogs, SMS,
	 * dialling, update check) or passes it to onStateChanged. Many branches return early. Only the
	 * ones that reach the end share the title parameter, the account selection and the login
	 * redirect.
	 */
	public void handleItemAction(ListItem item) {
		if (item != null) {
			String codeText = item.code;
			// The code "0", which parsing assigns to rows with no code, makes the tap do nothing.
			if (!codeText.equals("0") && !AppUtil.isEmpty(codeText)) {
				int pageCode;
				// For product 2100, a leading "b" or "a" is stripped and recorded in
				// PARAM_INFOSTRING1 as "fromM" or "fromH". Example: "b4000" becomes page 4000 with
				// "fromM". Other products pass the code to parseCode unchanged.
				if (AppState.config.productType == 2100) {
					if (codeText.startsWith("b")) {
						codeText = codeText.substring(1, codeText.length());
						AppUtil.setParam("PARAM_INFOSTRING1", "fromM");
					} else if (codeText.startsWith("a")) {
						codeText = codeText.substring(1, codeText.length());
						AppUtil.setParam("PARAM_INFOSTRING1", "fromH");
					} else {
						AppUtil.setParam("PARAM_INFOSTRING1", "");
					}
				}

				pageCode = AppUtil.parseCode(codeText);
				// Option pages start without a date range, so the saved begin and end dates are
				// cleared.
				if (AppState.isSpecialOptionCode(pageCode)) {
					AppUtil.setParam("PARAM_DATE_BEGIN", "");
					AppUtil.setParam("PARAM_DATE_END", "");
				}

				this.appHelper.recordPage(pageCode);
				boolean refresh = this.needRefresh;
				// For 2101, 2102 and 3011 the form title is cleared unless the product is 1100;
				// for 2500 and 2600 it is always cleared. These codes then skip the special cases
				// below and go straight to the shared tail.
				if (pageCode != 2101 && pageCode != 2102 && pageCode != 3011) {
					if (pageCode != 2500 && pageCode != 2600) {
						// Page 2128 always returns from this branch. Product 2700 sets the login
						// page and opens it. For 1600 and 1602, a logged-in user first gets
						// confirmation dialog 945, which onActionResult resolves. Product 2800
						// shows the exit chooser instead.
						if (pageCode == 2128) {
							if (AppState.config.productType == 2700) {
								AppUtil.loginPageId = AppState.loggedIn ? 1609 : 1000;
								this.appHelper.openPage(pageCode, this, pageCode, true);
								return;
							}

							if (AppState.config.productType != 1600 && AppState.config.productType != 1602) {
								if (AppState.config.productType == 2800) {
									this.showExitDialog(pageCode);
									return;
								}

								this.appHelper.openPage(pageCode, this, pageCode, true);
								return;
							}

							if (AppState.loggedIn) {
								this.showDialog(945, "", "确定要注销当前登录账号?", 5);
								return;
							}

							this.appHelper.openPage(pageCode, this, pageCode, true);
							return;
						}

						if (pageCode == 4043) {
							if (AppState.config.productType == 2800) {
								this.showExitDialog(pageCode);
								return;
							}

							this.appHelper.openPage(pageCode, this, pageCode, true);
							return;
						}

						// Opens the service and then continues as page 2001.
						if (pageCode == 1515) {
							this.appHelper.openService(this.getContext());
							pageCode = 2001;
						} else if (pageCode == 1987) {
							if (AppState.cachedItems == null || AppState.cachedItems.size() <= 0) {
								AppState.setCachedOrientation(1987);
								pageCode = 2050;
							}
						} else {
							if (pageCode == 1991) {
								// Returns once the dialog is shown. Clearing only happens inside
								// ClearDataClickListener.
								String dialogTitle = this.appHelper.appTitle;
								(new AlertDialog.Builder(this.getContext())).setMessage("该操作将清除掌上示例账户登录信息，是否要继续执行 ？").setTitle(dialogTitle).setPositiveButton("清理", new ClearDataClickListener(this)).setNegativeButton("取消", new CancelClearListener(this)).show();
								return;
							}

							// Only product 2800 opens the SMS composer with a preset body. Other
							// products continue with 1034 to the shared tail.
							if (pageCode == 1034) {
								if (AppState.config.productType == 2800) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.SENDTO");
									intent.setData(Uri.parse("smsto:"));
									intent.putExtra("sms_body", "我正在使用掌上示例理财版，觉得很不错，推荐您也来使用。请发送8至00000或登录http://download.example/down.jsp 免费下载");
									AppState.activity.startActivity(intent);
									return;
								}
							} else {
								if (pageCode == 1105) {
									this.reloadView();
									return;
								}

								// 1018 always forces a refresh. 1019 does too, except on product
								// 2800, where it sends version check function 2 and waits for
								// onUpdateCheck.
								if (pageCode == 1018) {
									refresh = true;
								} else if (pageCode != 1019) {
									if (pageCode == 1549) {
										// The phone number comes from a string resource, and
										// dialling is skipped when it is empty.
										String phone = this.getResources().getString(AppUtil.getStringResourceId(AppState.activity, "tzt_CompanyInfo_Phone"));
										if (!phone.equals("")) {
											this.appHelper.findPage(this.pageId).dialPhone(phone);
										}

										return;
									}

									// These pages need the 25024 lookup first. loadTitle navigates
									// to currentCode once help text is available.
									if (pageCode == 2608 || pageCode == 2609) {
										this.currentCode = pageCode;
										AppUtil.setParam("PARAM_TITLE", item.text1);
										this.loadTitle();
										return;
									}
								} else if (AppState.config.productType == 2800) {
									this.pendingRequest = true;
									RequestPacket request = new RequestPacket(2, 0, this);
									if (request != null) {
										request.silent = false;
										request.send();
									}

									return;
								} else {
									refresh = true;
								}
							}
						}
					} else {
						FormBase.formTitle = "";
					}
				} else if (AppState.config.productType != 1100) {
					FormBase.formTitle = "";
				}

				AppUtil.setParam("PARAM_INFOSTRING", "");
				// Page 1000 keeps its own title, and every other page shows the tapped item's
				// text.
				if (pageCode != 1000 && pageCode != 1105) {
					AppUtil.setParam("PARAM_TITLE", item.text1);
				}

				if (AppState.config.productType == 2700) {
					AppUtil.loginPageId = AppState.loggedIn ? 1609 : 1000;
				} else {
					if (AppState.config.productType == 2800) {
						// The account-opening agreement comes from a string resource. If it is
						// empty, a configuration error dialog 941 is shown; otherwise dialog 2527
						// is shown, which onActionResult turns into page 2527 on result 23.
						if (pageCode == 2527) {
							String warning = this.getResources().getString(AppUtil.getStringResourceId(AppState.activity, "tzttradefundkaihuwarning"));
							if (AppUtil.isEmpty(warning)) {
								this.showDialog(941, this.appHelper.appTitle, "请检查配置信息是否正确!!!", 2);
							} else {
								this.showDialog(2527, "请阅读以下开户协议", warning, 4);
							}

							return;
						}

						int i;
						// Page 4000 needs an account of type "1". It takes the current account if
						// it is of that type, or else the first cached one of that type, and sets
						// isNightMode. If no such account exists, the flag stays false.
						if (pageCode == 4000) {
							if (!AppState.isNightMode) {
								if (AppState.accountInfo != null && AppState.accountInfo.accountType.equals("1")) {
									AppState.isNightMode = true;
								} else {
									for(i = 0; i < AppState.cachedItems.size(); ++i) {
										if (((AccountInfo)AppState.cachedItems.get(i)).accountType.equals("1")) {
											AppState.accountInfo = (AccountInfo)AppState.cachedItems.get(i);
											AppState.isNightMode = true;
											break;
										}
									}
								}
							}
						} else if (pageCode == 2101 || pageCode == 2500 || pageCode == 3515) {
							if (!AppState.loggedIn) {
								if (AppState.accountInfo != null && AppState.accountInfo.accountType.equals("0")) {
									AppState.loggedIn = true;
								} else {
									for(i = 0; i < AppState.cachedItems.size(); ++i) {
										if (((AccountInfo)AppState.cachedItems.get(i)).accountType.equals("0")) {
											AppState.accountInfo = (AccountInfo)AppState.cachedItems.get(i);
											AppState.loggedIn = true;
											break;
										}
									}
								}
							}
						} else if (AppState.isFunctionEnabled(pageCode, 0)) {
							if (AppState.accountInfo != null && !AppState.accountInfo.account.equals("") && !AppState.accountInfo.accountType.equals("")) {
								if (AppState.accountInfo.accountType.equals("1")) {
									for(i = 0; i < AppState.cachedItems.size(); ++i) {
										if (((AccountInfo)AppState.cachedItems.get(i)).accountType.equals("0")) {
											this.showDialog(2050, "", "您当前的操作账号是融资融券账号，是否更换到普通账号？", 0);
											return;
										}
									}
								} else {
									AppState.loggedIn = true;
								}
							}
						} else if (AppState.isOptionProduct(pageCode)) {
							if (AppState.accountInfo != null && !AppState.accountInfo.account.equals("") && !AppState.accountInfo.accountType.equals("")) {
								if (AppState.accountInfo.accountType.equals("0")) {
									for(i = 0; i < AppState.cachedItems.size(); ++i) {
										if (((AccountInfo)AppState.cachedItems.get(i)).accountType.equals("1")) {
											this.showDialog(4020, "", "您当前的操作账号是普通账号，是否更换到融资融券账号？", 0);
											return;
										}
									}
								} else {
									AppState.isNightMode = true;
								}
							}
						}
					}

					if (AppState.isFunctionEnabled(pageCode, 1) && (AppState.config.productType == 1600 || AppState.config.productType == 1602)) {
						AppUtil.setParam("PARAM_TITLE", item.text1);
					}
				}

				// logged out, a stock trade row opens the 2050 login first, which then opens it
				if (!AppState.loggedIn && AppState.isFunctionEnabled(pageCode, 0)) {
					AppState.setCachedOrientation(pageCode);
					pageCode = 2050;
				}

				if (pageCode >= 1000) {
					// Codes below 1000 are never navigated to. Only product 2700 tells the user,
					// with a toast.
					this.onStateChanged(pageCode, refresh);
				} else if (AppState.config.productType == 2700) {
					this.showToast("该功能尚未开放，敬请期待", 0);
				}
			}

		}
	}

	@Override
	public void refreshGrid(boolean force) {
		if (AppState.isSpecialOptionCode(this.pageConfig.code)) {
			AppUtil.setParam("PARAM_DATE_BEGIN", "");
			AppUtil.setParam("PARAM_DATE_END", "");
		}

		this.gridList.setFocusable(false);
		this.gridList.setFocusableInTouchMode(true);
		if (this.gridRoot != null) {
			this.gridRoot.bindGrid(this.getContext(), this.getPageWidth(), this.getPageHeight(), this);
		}

		if (this.gridList != null) {
			QuoteListAdapter adapter = (QuoteListAdapter)this.gridList.getAdapter();
			if (adapter != null) {
				adapter.notifyDataSetInvalidated();
			}
		}

		this.applyStockParams();
	}

	@Override
	public void resolveTitle() {
		if (AppState.config.titleEnabled) {
			String paramTitle = AppUtil.getParam("PARAM_TITLE", true);
			if (AppUtil.isEmpty(this.pageConfig.title)) {
				switch(this.pageConfig.code) {
					case 1000:
					case 1220:
						this.pageConfig.title = this.appHelper.defaultTitle;
						break;
					case 1006:
						if (AppState.config.productType == 2501) {
							this.pageConfig.title = "系统设置";
						} else if (AppState.config.productType != 1600 && AppState.config.productType != 1602) {
							this.pageConfig.title = "服务中心";
						} else {
							this.pageConfig.title = "系统设置";
						}
						break;
					case 1008:
						if (AppState.config.productType != 1600 && AppState.config.productType != 1602) {
							this.pageConfig.title = "大盘指数";
						} else {
							this.pageConfig.title = "系统功能";
						}
						break;
					case 1061:
						this.pageConfig.title = "财富通";
						break;
					case 1062:
						this.pageConfig.title = "理财易";
						break;
					case 1115:
						this.pageConfig.title = "选择股票";
						break;
					case 1200:
						this.pageConfig.title = "系统设置";
						break;
					case 1287:
						this.pageConfig.title = "委托交易";
						break;
					case 1288:
					case 1289:
						this.pageConfig.title = "";
						break;
					case 1290:
						this.pageConfig.title = "特色业务";
						break;
					case 1291:
						this.pageConfig.title = "业务办理";
						break;
					case 1292:
						this.pageConfig.title = "其他业务";
						break;
					case 1293:
						this.pageConfig.title = "业务办理";
						break;
					case 2101:
						this.pageConfig.title = "股票交易";
						break;
					case 2102:
						this.pageConfig.title = "委托交易";
						break;
					case 2117:
						this.pageConfig.title = "修改密码";
						break;
					case 2129:
						if (AppState.config.productType == 1500) {
							this.pageConfig.title = "银证业务";
						} else {
							this.pageConfig.title = "银证转账";
						}
						break;
					case 2134:
						if (AppState.config.productType != 1600 && AppState.config.productType != 1602) {
							if (AppState.config.productType == 1200) {
								this.pageConfig.title = "银证转账";
							} else if (AppState.config.productType == 1500) {
								this.pageConfig.title = "多银行存管";
							} else if (AppState.config.productType == 1502) {
								this.pageConfig.title = "财富平台";
							} else {
								this.pageConfig.title = "多方存管";
							}
						} else {
							this.pageConfig.title = "财富平台";
						}
						break;
					case 2145:
						this.pageConfig.title = "资金归集";
						break;
					case 2500:
						if (AppState.config.productType != 1600 && AppState.config.productType != 1602) {
							this.pageConfig.title = "基金交易";
						} else {
							this.pageConfig.title = "基金申赎";
						}
						break;
					case 2536:
						this.pageConfig.title = "基金查询";
						break;
					case 2600:
						this.pageConfig.title = "场内基金";
						break;
					case 2601:
						this.pageConfig.title = "基金定投";
						break;
					case 2672:
						this.pageConfig.title = "基金其他";
						break;
					case 3011:
						this.pageConfig.title = "三板交易";
						break;
					case 3515:
						this.pageConfig.title = "报价回购";
						if (AppState.config.productType == 2200 || AppState.config.productType == 2201) {
							this.pageConfig.title = "保利金";
						}
						break;
					case 4000:
						this.pageConfig.title = "融资融券";
						break;
					case 4019:
						this.pageConfig.title = "银证转账";
						break;
					case 4045:
						this.pageConfig.title = "委托";
						break;
					case 4046:
					case 4047:
						this.pageConfig.title = "查询";
						break;
					case 4048:
						this.pageConfig.title = "其他";
						break;
					case 4072:
						this.pageConfig.title = "转融通";
						break;
					case 4073:
						this.pageConfig.title = "专项融资融券";
						break;
					case 4089:
						this.pageConfig.title = "公司自有证券专项头寸申报";
						break;
					case 4101:
						if (AppState.config.productType != 1600 && AppState.config.productType != 1602) {
							if (AppState.config.productType == 2000) {
								this.pageConfig.title = "现金理财";
							} else {
								this.pageConfig.title = "现金宝";
							}
						} else {
							this.pageConfig.title = "天天发";
						}
						break;
					case 4120:
						this.pageConfig.title = "示例理财";
						break;
					case 4133:
						this.pageConfig.title = "示例理财";
						break;
					case 4151:
						this.pageConfig.title = "紫金理财";
						break;
					case 4251:
						this.pageConfig.title = "ETF网下";
						break;
					case 4354:
						this.pageConfig.title = "集合计划";
						break;
					case 4379:
						this.pageConfig.title = "天天盈";
						break;
					case 4611:
						this.pageConfig.title = "多空如弈";
						break;
					case 4631:
						this.pageConfig.title = "大宗交易";
						break;
					case 4651:
						this.pageConfig.title = "基金盘后";
						break;
					case 4671:
						this.pageConfig.title = "质押回购";
						if (AppState.config.productType == 2200 || AppState.config.productType == 2201) {
							this.pageConfig.title = "债券回购";
						}

						if (AppState.config.productType == 3001 || AppState.config.productType == 3000) {
							this.pageConfig.title = "债券交易";
						}
						break;
					case 4791:
						this.pageConfig.title = "其他交易";
						break;
					case 4811:
						this.pageConfig.title = "新股申购";
						break;
					case 4812:
						this.pageConfig.title = "融资融券新股申购";
						break;
					case 20001:
						this.pageConfig.title = "OTC业务";
						break;
					default:
						this.pageConfig.title = paramTitle;
				}
			}

			// The page is re-shown even when the title did not change.
			this.refreshPage();
		}
	}

	@Override
	public void onHide(boolean hidden) {
		int code = this.pageConfig.code;
		this.refreshData();
		// The mobile-binding check runs only when checking is enabled, the secondary flag is off
		// or the mobile tip is on, no mobile account is linked yet and a mobile code is known.
		if (this.appHelper.checkEnabled && (AppState.config.useSecondaryFlag && this.appHelper.showMobileTip || !AppState.config.useSecondaryFlag) && !AppState.hasMobileAccount && !AppUtil.isEmpty(AppState.mobileCode)) {
			this.checkMobileBind();
		}

		if (AppState.config.productType == 2800) {
			switch(this.pageConfig.code) {
				case 1000:
				case 1287:
					((TradeView)this.appHelper.findPage(this.pageId).contentView).setPageCode(this.pageConfig.code);
				default:
			}
		}

		this.appHelper.registerCallback((ActionCallback) this);
	}

	/**
	 * Fills function 2 with the app version name. The reply goes to onUpdateCheck.
	 */
	public byte[] buildVersionRequest(RequestPacket request) {
		try {
			request.reset();
			request.put("Version", this.appHelper.versionName);
		} catch (Exception e) {
			LogUtil.error("error", LogUtil.stackTrace(e));
		}

		return null;
	}

	/**
	 * Rebuilds itemList from a top-level grid text laid out as name,code,subflag,subcode[,icon]
	 * rows, following the same rules as loadSubItems. An empty text leaves the current list
	 * untouched, so a page with no grid keeps its old items.
	 */
	public void parseGridItems(String gridText) {
		if (!AppUtil.isEmpty(gridText)) {
			if (this.itemList == null) {
				this.itemList = new LinkedList();
			}

			this.itemList.clear();
			String[][] rows = AppUtil.splitGrid(gridText.substring(4));
			int rowCount = rows.length;
			if (rowCount > 0) {
				for(int i = 0; i < rowCount; ++i) {
					int columnCount = rows[i].length;
					if (columnCount >= 4) {
						String name = rows[i][0];
						if (!AppUtil.isEmpty(name)) {
							ListItem item = new ListItem();
							item.text1 = name;
							String itemCode = rows[i][1];
							if (AppUtil.isEmpty(itemCode)) {
								item.iconRes = 0;
								itemCode = "0";
							}

							item.iconRes = AppUtil.getResourceId(this.getContext(), "tzt_" + itemCode);
							item.code = itemCode;
							// Skip entries the logged-in account is not allowed to use
							if ((AppState.config.productType == 1600 || AppState.config.productType == 1602) && AppState.loggedIn && ((itemCode.equals("4000") && this.appHelper.optionFlag != 1 || itemCode.equals("") && !this.appHelper.tradeFlag.equals("1")) || (itemCode.equals("4072") || itemCode.equals("4089") || itemCode.equals("4073")) && !this.appHelper.exchangeType.equals("1"))) {
								continue;
							}

							// A fifth column names an icon resource directly and overrides the
							// "tzt_" plus code icon. Example: "Query,2536,0,0,myicon" uses the
							// resource "myicon".
							if (rows[i].length > 4) {
								String iconName = rows[i][4];
								item.iconRes = AppUtil.getResourceId(this.getContext(), iconName);
							}

							if (columnCount >= 3) {
								String childFlag = rows[i][2];
								if (AppUtil.isEmpty(childFlag)) {
									childFlag = "";
								}

								item.hasSubItems = childFlag.equals("1");
							}

							if (columnCount >= 4) {
								String subCode = rows[i][3];
								if (AppUtil.isEmpty(subCode)) {
									subCode = "0";
								}

								item.subCode = subCode;
								if (item.hasSubItems) {
									this.loadSubItems(item, i);
								}
							}

							this.itemList.add(item);
						}
					}
				}
			}

		}
	}

	/**
	 * Handles the reply to function 2 and stores any server update address for the update that
	 * onActionResult starts. UpdateSign "1" shows dialog 935 and "2" shows dialog 934; both use
	 * the server message and return false. Any other sign, an absent sign, or updates being
	 * disabled shows the "already up to date" notice and returns true.
	 */
	public boolean onUpdateCheck(RequestPacket request) {
		String updateSign = request.params.getString("UpdateSign");
		if (updateSign != null && updateSign.length() > 0 && !AppState.config.updateDisabled) {
			String message = request.message;
			String updateAddr = request.params.getString("UpdateAddr");
			if (updateAddr != null && updateAddr.length() > 0) {
				this.appHelper.updateUrl = updateAddr;
			}

			if (updateSign.equals("1")) {
				this.showDialog(935, this.getAppTitle(), message, 0);
				return false;
			}

			if (updateSign.equals("2")) {
				// The "2" case also clears hasMobileAccount before showing the dialog.
				AppState.hasMobileAccount = false;
				this.showDialog(934, this.getAppTitle(), message, 0);
				return false;
			}
		}

		this.showDialog(934, "", "当前已经是最新版本!", 3);
		return true;
	}

	/**
	 * Handles the reply to function 340. It stores the column indexes in static BankTransferView
	 * fields and copies each data row into the appHelper arrays. Example: if countRows gives 3,
	 * the arrays have length 2 and are filled from rows 1 and 2. It navigates to currentCode
	 * whether or not a Grid came back.
	 */
	public boolean parseCurrencyGrid(RequestPacket request) {
		String grid = request.params.getString("Grid");
		if (grid != null) {
			int rowCount = RequestPacket.countRows(grid, 10) - 1;
			String[][] rows = RequestPacket.parseGridMatrix(grid, rowCount + 1);
			BankTransferView.currencyColumn = request.params.getInt("currencyindex", -1);
			BankTransferView.bankColumn = request.params.getInt("bankcodeindex", -1);
			// Replies without bankcodeindex fall back to bankindex.
			if (BankTransferView.bankColumn == -1) {
				BankTransferView.bankColumn = request.params.getInt("bankindex", -1);
			}

			BankTransferView.bankNameColumn = request.params.getInt("banknameindex", -1);
			BankTransferView.fundAccountColumn = request.params.getInt("fundaccountindex", -1);
			BankTransferView.currencyCodeColumn = request.params.getInt("currencycodeindex", -1);
			BankTransferView.usableColumn = request.params.getInt("usableindex", -1);
			BankTransferView.passwordIdentifyColumn = request.params.getInt("passwordidentifyindex", -1);
			// availableColumn is set to 0 here, while parseAvailableGrid reads it from the reply.
			BankTransferView.availableColumn = 0;
			this.appHelper.priceColumns = new String[rowCount];
			this.appHelper.volumeColumns = new String[rowCount];
			this.appHelper.amountColumns = new String[rowCount];
			this.appHelper.codeColumns = new String[rowCount];
			this.appHelper.rateColumns = new String[rowCount];
			this.appHelper.titleColumns = new String[rowCount];
			int target = 0;

			// Row 0 is the header
			for(int row = 1; row < rows.length; ++row) {
				// Each array takes one column: volumeColumns gets the currency column,
				// priceColumns the currency code, amountColumns the bank name, codeColumns the
				// bank code, rateColumns the fund account and titleColumns the password-identify
				// column. A missing index gives "", except titleColumns, which gets the fixed
				// literal.
				this.appHelper.volumeColumns[target] = BankTransferView.currencyColumn > -1 ? rows[row][BankTransferView.currencyColumn] : "";
				this.appHelper.priceColumns[target] = BankTransferView.currencyCodeColumn > -1 ? rows[row][BankTransferView.currencyCodeColumn] : "";
				this.appHelper.amountColumns[target] = BankTransferView.bankNameColumn > -1 ? rows[row][BankTransferView.bankNameColumn] : "";
				this.appHelper.codeColumns[target] = BankTransferView.bankColumn > -1 ? rows[row][BankTransferView.bankColumn] : "";
				this.appHelper.rateColumns[target] = BankTransferView.fundAccountColumn > -1 ? rows[row][BankTransferView.fundAccountColumn] : "";
				this.appHelper.titleColumns[target] = BankTransferView.passwordIdentifyColumn > -1 ? rows[row][BankTransferView.passwordIdentifyColumn] : "235";
				++target;
			}

			// The raw grid is kept as notice text only when at least one data row was copied.
			if (this.appHelper.volumeColumns != null && this.appHelper.volumeColumns.length > 0) {
				this.appHelper.noticeText = grid;
			}

			this.onStateChanged(this.currentCode, this.needRefresh);
			return true;
		} else {
			this.onStateChanged(this.currentCode, this.needRefresh);
			return false;
		}
	}

	/**
	 * Handles the reply to function 194. It keeps the whole grid as notice text and stores the
	 * column indexes, including availableColumn, in BankTransferView. It navigates to currentCode
	 * in both branches.
	 */
	public boolean parseAvailableGrid(RequestPacket request) {
		request.params.getInt("MaxCount");
		String grid = request.params.getString("Grid");
		if (grid == null) {
			this.onStateChanged(this.currentCode, this.needRefresh);
			return false;
		} else {
			this.appHelper.noticeText = grid;
			BankTransferView.usableColumn = request.params.getInt("usableindex", -1);
			BankTransferView.fundAccountColumn = request.params.getInt("fundaccountindex", -1);
			BankTransferView.bankNameColumn = request.params.getInt("banknameindex", -1);
			BankTransferView.currencyColumn = request.params.getInt("currencyindex", -1);
			BankTransferView.currencyCodeColumn = request.params.getInt("currencycodeindex", -1);
			BankTransferView.bankColumn = request.params.getInt("bankcodeindex", -1);
			if (BankTransferView.bankColumn == -1) {
				BankTransferView.bankColumn = request.params.getInt("bankindex", -1);
			}

			BankTransferView.availableColumn = request.params.getInt("availableindex", -1);
			this.onStateChanged(this.currentCode, this.needRefresh);
			return true;
		}
	}

	/**
	 * Handles the reply to function 10116. It treats the grid as '|'-separated fields (char 124),
	 * drops the field before the first bar, and shows the next two fields as title and content.
	 * Example: "x|Hours|Open 9-5|" shows title "Hours" and content "Open 9-5". The grid needs at
	 * least three bars.
	 */
	public boolean parseBranchInfo(RequestPacket request) {
		String grid = request.params.getString("Grid");
		if (grid != null && grid.length() != 0) {
			String afterFirst = grid.substring(grid.indexOf(124) + 1);
			String title = afterFirst.substring(0, afterFirst.indexOf(124));
			String afterSecond = afterFirst.substring(afterFirst.indexOf(124) + 1);
			String content = afterSecond.substring(0, afterSecond.indexOf(124));
			this.showDialog(this.pageConfig.code, title, content, 3);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Offers two choices, "exit all" and the masked current account, under the given id (2128 or
	 * 4043). onActionResult has handling for those ids under product 2800.
	 */
	public void showExitDialog(int code) {
		String[] options = new String[]{"退出全部", AppState.maskAccount(AppState.accountInfo.account)};
		if (options != null && options.length > 0) {
			new SelectDialog(AppState.activity, this.viewInfo, code, "交易退出", options);
			this.showSelectDialog();
		}

	}

	@Override
	public void initItems() {
		if (AppUtil.isEmpty("")) {
			String gridText;
			if (this.pageConfig.code == 1115) {
				gridText = AppUtil.getParam("PARAM_MatchingMultiple", false);
			} else {
				gridText = AppState.getSystemSettings().getValue(getGridName(this.pageConfig.code, false), 2);
			}

			if (this.pageConfig.code == 1006 && this.appHelper.logEnabled) {
				// With logging enabled, the settings page gets one extra row with code 1525, no
				// children and subcode 0.
				gridText = gridText + "日志,1525,0,0|";
			}

			this.parseGridItems(gridText);
		}

	}

	@Override
	public void buildLayout() {
		this.removeAllViews();
		this.applyStockParams();
		this.contentLayout = new LinearLayout(this.getContext());
		this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(this.getPageWidth(), this.getPageHeight()));
		this.contentLayout.setOrientation(1);
		this.gridList = new DragListView(this.getContext(), this, true);
		this.gridList.setRefreshEnabled(this.refreshFlag);
		this.gridList.setDivider(null);
		this.gridList.setCacheColorHint(Color.parseColor("#FF1D1D1D"));
		// Product 2800 uses a background drawable with no cache colour. Other products pick
		// colours by whether the config marks the page as a grid page.
		if (AppState.config.productType != 2800) {
			if (AppState.config.isGridPage(this.pageConfig.code)) {
				this.gridList.setCacheColorHint(Color.parseColor("#FFcccccc"));
				this.gridList.setDivider(new ColorDrawable(AppState.config.getColor(this.pageConfig.code, -3355444L)));
			} else {
				this.gridList.setCacheColorHint(Color.parseColor("#FF1D1D1D"));
				this.gridList.setDivider(new ColorDrawable(-13421773));
			}
		} else {
			this.gridList.setCacheColorHint(0);
			this.gridList.setBackgroundResource(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcelloneline"));
		}

		this.gridList.setDividerHeight(1);
		this.gridRoot = new TztGridViewRoot(this.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getPageWidth(), this.getPageHeight());
		// 17 is Gravity.CENTER.
		params.gravity = 17;
		this.gridRoot.setLayoutParams(params);
		this.gridRoot.setNumColumns(-1);
		this.gridRoot.setHorizontalScrollBarEnabled(false);
		this.gridRoot.setVerticalScrollBarEnabled(false);
		if (AppState.config.isListPage(this.pageConfig.code)) {
			if (this.itemList != null && this.itemList.size() > 0) {
				this.refreshAdapter();
			}

			this.contentLayout.addView(this.gridList);
		} else if (AppState.config.accountConfig.getAccountMode() != 1 && (AppState.config.accountConfig.getAccountLevel() != 0 || this.pageConfig.code != 1000 && this.pageConfig.code != 1287) && (AppState.config.accountConfig.getAccountLevel() != 1 || this.pageConfig.code != 1000 && this.pageConfig.code != 1287 && this.pageConfig.code != 1290 && this.pageConfig.code != 1291)) {
			if (this.itemList != null && this.itemList.size() > 0) {
				this.refreshAdapter();
			}

			this.contentLayout.addView(this.gridList);
		} else {
			this.contentLayout.addView(this.gridRoot);
			// Binding must happen before getColumnCount. A column count of 0 would make the
			// division throw.
			this.gridRoot.bindGrid(this.getContext(), this.getPageWidth(), this.getPageHeight(), this);
			int columnCount = this.gridRoot.getColumnCount();
			this.itemHeight = this.getPageHeight() / columnCount;
			this.setBackgroundResource(AppUtil.getResourceId(AppState.activity, "tzt_ninegridbgimg"));
		}

		this.addView(this.contentLayout);
	}
}
