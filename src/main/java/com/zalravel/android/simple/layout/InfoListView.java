/*
 * Shows a paged list of information items for many menu ids, fetched from the server or read from
 * locally stored inbox, favorites or cached grid text. sendRequest resolves the menu code into
 * pageState.hsString, picks a request action and sends a RequestPacket; buildRequest fills that
 * packet's parameters per menu. onResponse routes the reply to one of the handle*Response methods,
 * which split the pipe-and-CRLF Grid text into parallel row lists, and the inherited
 * processResponse then leads to updateView, which turns those lists into ListItems for the
 * adapter. Row i of every parallel list describes the same entry, and pageState.selectedIndex
 * indexes all of them. Scrolling to the bottom advances startPos and requests the next page, whose
 * rows are appended after the existing ones.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.tool.DragListView;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.QuoteListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Most state lives in the inherited pageState and in parallel lists kept here; any method that
 * adds or removes a row must do so in every list at the same index or later lookups by
 * selectedIndex return the wrong row.
 */
public class InfoListView extends BasePage {
	/**
	 * Set to "0" at the start of every sendRequest and to "1" for the paged list menus;
	 * buildMenuRequest sends it as op_type.
	 */
	private String opType;
	/**
	 * Raw Grid text of the latest reply, or the inbox, favorites or cached text loaded locally;
	 * rows end in CRLF and fields are split on '|'. Deleting a favorite or inbox row cuts its
	 * rebuilt row text out of this string and stores the rest back.
	 */
	private String gridContent;
	private String stockCode;
	/**
	 * Menu ids taken from the second column of the "comminfotitle" table. For these menus
	 * onResponse drops earlier rows before parsing and the first page is cached; the array is set
	 * to null after the first reply, so later pages append normally.
	 */
	private int[] titleBarTypes;
	/**
	 * Appended to hsString for menu 1530 and used alone as its hsString when no list position is
	 * carried over.
	 */
	private String menuKindParam = "\r\nmenu_kind=3";
	private String defaultHsString = "S";
	/**
	 * Rows asked for per page; recomputed in the constructor and never below 10. onScroll advances
	 * startPos by this amount.
	 */
	private int pageSize = 10;
	/**
	 * Size of listItems after the last updateView, -1 before the first one; onScroll compares the
	 * last visible position against it to detect the end of the list.
	 */
	private int itemCount = -1;
	public String deviceType = "0";

	/**
	 * Filled from PARAM_ACCOUNT_COMPANY only for the info-center menus and sent as custom_id by
	 * buildMenuRequest.
	 */
	private String customId = "";
	/**
	 * Captured from the selected row when a 41033 confirmation is accepted; while pendingMenuId is
	 * non-empty sendRequest for 1150 and 1151 uses action 41033, and buildFavRequest sends both
	 * values and then empties them.
	 */
	private String pendingMenuId = "";
	private String pendingCustomId = "";
	private int backgroundColor = 0xffeaeaea;

	// list
	public ArrayList titleList = new ArrayList();
	/**
	 * titleList, subTitleList, selectedList and enabledList are filled by mergeGridData only for
	 * grid type 1 rows; typeIdList, kindList, menuIdList, socIdList and socTypeList only for the
	 * other grid types. summaryList is rebuilt by several parsers. menuIdList is added to in place
	 * rather than rebuilt and merged like the others.
	 */
	public ArrayList subTitleList = new ArrayList();
	public ArrayList selectedList = new ArrayList();
	public ArrayList enabledList = new ArrayList();
	public ArrayList typeIdList = new ArrayList();
	public ArrayList kindList = new ArrayList();
	public ArrayList menuIdList = new ArrayList();
	public ArrayList summaryList = new ArrayList();
	public ArrayList socIdList = new ArrayList();
	public ArrayList socTypeList = new ArrayList();

	/**
	 * Taken from the selected row in onItemSelected; when both are non-empty a 41048 request is
	 * sent, buildSocRequest puts them into that packet and handleSocDetail receives them with the
	 * reply.
	 */
	private String socId;
	private String socType;

	/**
	 * True until the first updateView, which uses it to open the first row automatically. For menu
	 * 1154 it starts true only when PARAM_PUSH_TITLE is non-empty. It also decides whether the
	 * constructor loads titleBarTypes and whether sendRequest shows a cached grid.
	 */
	private boolean firstLoad = true;
	/**
	 * Read only by updateView for menu 1215, where false stops the first row from opening
	 * automatically.
	 */
	private boolean hsFlag = true;

	/**
	 * Order matters: page size and locally stored content are settled first, initViews then builds
	 * the list and adapter, and resolveTitle runs last.
	 */
	public InfoListView(Activity context, View vg, int menuId, PageConfig pc) {
		super(context, vg, pc, menuId, false);
		pageState.gridType = 1;
		pageState.menuId = menuId;
		// Integer division happens before the doubling. Example: list height 800 and row height 60
		// give 800 / 60 = 13, times 2 = 26 rows; a height of 200 gives 3 * 2 = 6, which the next
		// check raises to 10.
		pageSize = pageConfig.getListHeight() / appHelper
				.getRowHeight() * 2;
		if (pageSize < 10) {
			pageSize = 10;
		}

		// Menus 1150, 1151, 1154 and 1155 share a fixed grey background and send the account
		// company as custom_id.
		if (isInfoCenterMenu()) {
			setBackgroundColor(backgroundColor);
			customId = AppUtil.getParam("PARAM_ACCOUNT_COMPANY", true);

			if (pageState.menuId == 1154) {
				String pushTitle = AppUtil.getParam("PARAM_PUSH_TITLE", true);
				// The inbox text is loaded here, and sendRequest renders it locally without a
				// network request.
				gridContent = appHelper.loadInbox();
				firstLoad = !AppUtil.isEmpty(pushTitle);
			} else if (pageState.menuId == 1155) {
				// 我的收藏
				AppUtil.setParam("PARAM_TITLE", "我的收藏");
				gridContent = appHelper.loadFavorites();
			} else if (pageState.menuId == 1150 && AppState.currentIndex == -1) {
				// A fresh shared list is started only when no list position was carried over from
				// a previous page.
				appHelper.currentHsList = new ArrayList();
			}
		}

		// Only pad layouts with menu 1511 change hsFlag; the flag becomes true when the setting
		// equals "3".
		if (!AppState.config.phoneLayout && pageState.menuId == 1511) {
			hsFlag = "3".equals(AppState.getSystemSettings()
					.getString("tztinfohsstring", 0));
		}

		// titleBarTypes stays null whenever firstLoad is false here, which for menu 1154 means no
		// push title was given.
		if (firstLoad) {
			String[][] rows = AppUtil.parseTable(AppState
					.getSystemSettings().getString("comminfotitle",
							3));
			if (rows != null) {
				titleBarTypes = new int[rows.length];
				for (int i = 0; i < rows.length; i++) {
					// Column 1 of each table row holds a menu id; column 0 is not used.
					titleBarTypes[i] = AppUtil.toInt(rows[i][1]);
				}
			}
		}

		initViews();
		resolveTitle();
	}

	private void reset() {
	}

	/**
	 * Appends the new rows in listA after the old rows in listB and returns listB itself, creating
	 * it when null. Example: new [c, d] and old [a, b] give [a, b, c, d]. When listA is null or
	 * empty the result is null even if listB had rows, so callers must be ready for a null list
	 * after a page with no rows of that kind.
	 */
	private List mergeLists(List listA, List listB) {
		if (listA != null && listA.size() > 0) {
			if (listB == null) {
				listB = new ArrayList();
			}
			listB.addAll(listA);
		} else {
			listB = null;
		}

		return listB;
	}

	/**
	 * Writes the paging parameters into the packet; MaxCount and Volume both carry pageSize and
	 * StockCode is sent empty. Returns null, so the packet's own parameters are what gets sent. An
	 * exception is logged and the packet keeps whatever was put before it.
	 */
	private byte[] buildQuoteRequest(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.put("StartPos", pageState.startPos + "");
			packet.put("MaxCount", pageSize + "");
			packet.put("Volume", pageSize + "");
			packet.put("StockCode", "");
			packet.put("DeviceType", deviceType);
			packet.put("HsString", pageState.hsString);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Asks for a single row starting at 1, and sends DeviceType "0" regardless of the deviceType
	 * field.
	 */
	private byte[] buildSingleRequest(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.put("StartPos", "1");
			packet.put("MaxCount", "1");
			packet.put("Volume", pageSize + "");
			packet.put("StockCode", "");
			packet.put("DeviceType", "0");
			packet.put("HsString", pageState.hsString);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * A selectedList value of "1" gives the "on" image, anything else the "off" image; pos must be
	 * a valid row index.
	 */
	private int getSelectIcon(int pos) {
		return "1".equals(selectedList.get(pos))
				? AppUtil.getDrawableId(getContext(), "tzt_imageselecton")
				: AppUtil
						.getDrawableId(getContext(), "tzt_imageselectoff");
	}

	/**
	 * Replaces the lists with one placeholder text row and an empty hsList; onItemClick and
	 * onItemSelected both bail out on that empty hsList, so the placeholder cannot be opened.
	 * Errors from rendering are printed and swallowed.
	 */
	private void showEmpty(RequestPacket packet) {
		pageState.hsList = new ArrayList();
		pageState.textList = new ArrayList();
		pageState.flagList = new ArrayList();
		summaryList = new ArrayList();

		pageState.textList.add("暂无资讯内容");
		try {
			processResponse(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A MaxCount of zero or less shows the empty placeholder and returns false, adding a default
	 * message when the server sent none. Otherwise the Grid is parsed and rowCount becomes the
	 * accumulated hsList size, so after two pages of 10 rows it is 20.
	 */
	private boolean handleBinResponse(RequestPacket packet) {
		pageState.totalCount = packet.response.getInt("MaxCount");

		if (pageState.totalCount <= 0) {
			if (AppUtil.isEmpty(packet.message)) {
				packet.message = "该资讯栏目下没有资讯信息!";
			}
			showEmpty(packet);
			return false;
		}

		String str = null;
		gridContent = packet.response.getString("Grid");
		parseGrid(gridContent, packet);
		pageState.gridType = 1;

		if (pageState.hsList != null) {
			pageState.rowCount = pageState.hsList.size();
		}

		// A non-empty BinData becomes the shared information title, but the title bar is only
		// redrawn when no title was set before this reply.
		str = packet.response.getString("BinData");
		if (str != null) {
			str = str.trim();
		}

		if (str != null && !str.equals("")) {
			boolean isFirst = AppUtil.isEmpty(FormBase.infoTitle);
			FormBase.infoTitle = str;
			if (isFirst) {
				appHelper.updateTitle(parentView,
						appHelper
								.getContainer(parentView).getTitle(1),
						"", "", this);
			}
		}

		// 获取股票类型
		byte[] bb = packet.response.getBytes("stocktype");
		if (bb == null) {
			return true;
		}

		// The stocktype field is Base64 text; at least two decoded bytes are needed, and only the
		// second byte is kept as the stock type.
		bb = Base64.decode(bb, 0, bb.length, Base64.DEFAULT);
		int len = AppUtil.toInt(bb.length + "");
		if (len < 2) {
			return true;
		}

		packet.readInt(bb, 0, 1);
		FormBase.stockType = packet.readInt(bb, 1, 1);

		return true;
	}

	/**
	 * Grid type 2 keeps the whole Grid string as one text row rather than splitting it into rows.
	 * The page title is the text before the first CRLF when that CRLF is not at position 0; for
	 * "Title\r\nbody" the title becomes "Title". rowCount is left unchanged.
	 */
	private boolean handleGridResponse(RequestPacket packet) {
		pageState.totalCount = packet.response.getInt("MaxCount");
		String tmpString = null;
		tmpString = packet.response.getString("Grid");
		pageState.gridType = 2;

		pageState.textList = new ArrayList();
		pageState.textList.add(tmpString);
		if (tmpString != null && !tmpString.equals("")) {
			int index = tmpString.indexOf("\r\n");
			if (index > 0 && index < tmpString.length()) {
				pageState.title = tmpString.substring(0, index);
			}
		}

		String str = packet.response.getString("BinData");
		if (str != null) {
			str = str.trim();
		}
		if (str != null && !str.equals("")) {
			FormBase.infoTitle = str;
		}

		// 获取股票类型
		byte[] bb = packet.response.getBytes("stocktype");
		if (bb != null) {
			bb = Base64.decode(bb, 0, bb.length, Base64.DEFAULT);
			int len = AppUtil.toInt(bb.length + "");
			if (len >= 2) {
				packet.readInt(bb, 0,
						1);
				FormBase.stockType = packet.readInt(bb, 1, 1);
			}

		}
		return true;
	}

	/**
	 * Direction 1 maps to grid type 1, 2 to grid type 3, and any other value to grid type 2. Only
	 * grid type 1 is parsed here; for the others the lists keep their earlier contents.
	 */
	private boolean handleDirectionResponse(RequestPacket packet) {
		int direction = packet.response.getInt("Direction");
		if (direction == 1) {
			pageState.gridType = 1;
		} else if (direction == 2) {
			pageState.gridType = 3;
		} else {
			pageState.gridType = 2;
		}

		if (pageState.gridType == 1) {
			pageState.totalCount = packet.response.getInt("MaxCount");
			gridContent = packet.response.getString("Grid");
			parseGrid(gridContent, packet);
			if (pageState.hsList != null) {
				pageState.rowCount = pageState.hsList.size();
			} else {
				// Zero is used when mergeLists returned null because the page brought no rows.
				pageState.rowCount = 0;
			}
		}
		return true;
	}

	/**
	 * The reply's bmenu field becomes the grid type and its ErrorNo field the row count of this
	 * page. When either count is zero or less only a dialog with the server message appears and
	 * the lists stay as they were; otherwise the Grid is split into that many rows and appended by
	 * buildQuoteRows.
	 */
	private boolean handleQuickResponse(RequestPacket packet) {
		pageState.gridType = packet.response.getInt("bmenu");
		pageState.totalCount = packet.response.getInt("MaxCount");
		pageState.rowCount = packet.response.getInt("ErrorNo");

		if (pageState.totalCount <= 0 || pageState.rowCount <= 0) {
			showDialog(packet.action, "", packet.message, 3);
		} else {
			gridContent = packet.response.getString("Grid");
			pageState.gridRows = RequestPacket.splitRows(gridContent, pageState.rowCount);
			buildQuoteRows();

			if (pageState.hsList != null) {
				// After the merge rowCount holds all rows shown, not just this page's.
				pageState.rowCount = pageState.hsList.size();
			} else {
				pageState.rowCount = 0;
			}
		}
		return true;
	}

	/**
	 * Same counters as handleQuickResponse, but the rows go through mergeGridData, which reads the
	 * seven-column subscription layout or the article layout depending on the grid type.
	 */
	private boolean handleSimpleResponse(RequestPacket packet) {
		pageState.gridType = packet.response.getInt("bmenu");
		pageState.totalCount = packet.response.getInt("MaxCount");
		pageState.rowCount = packet.response.getInt("ErrorNo");

		if (pageState.totalCount <= 0 || pageState.rowCount <= 0) {
			showDialog(packet.action, "", packet.message, 3);
		} else {
			gridContent = packet.response.getString("Grid");
			pageState.gridRows = RequestPacket.splitRows(gridContent, pageState.rowCount);
			mergeGridData();

			if (pageState.hsList != null) {
				pageState.rowCount = pageState.hsList.size();
			} else {
				pageState.rowCount = 0;
			}
		}
		return true;
	}

	/**
	 * Empties the lists and calls updateView with 81 for menu 1021, 82 for 1511 and 0 otherwise.
	 * Because textList is empty at that point, updateView returns before building items, and the
	 * visible rows come back only when the next reply arrives.
	 */
	public void reloadList() {
		pageState.hsList = new ArrayList();
		pageState.textList = new ArrayList();
		summaryList = new ArrayList();
		pageState.flagList = new ArrayList();

		int listType = 0;

		switch (pageState.menuId) {
			case 1021 :
				listType = 81;
				break;
			case 1511 :
				listType = 82;
				break;
			default :
		}

		updateView(listType);
	}

	/**
	 * Used on pad layouts when onItemSelected finds no phone-specific route. Menus 1214 and 1216
	 * pass the row's hs string to onOpenDetail. For 1215 and 1508 an hs string containing "title"
	 * stores the page type and row index and opens detail 1513; for 1215 any other row goes to
	 * onOpenDetail with the menu id, and for 1508 other rows do nothing.
	 */
	public void onItemClick() {
		if (pageState.hsList != null && pageState.hsList.size() > 0) {
			String hsString = null;
			switch (pageState.menuId) {
				case 1214 :
				case 1216 :
					AppUtil.setParam("PARAM_INFO_HSSTRING",
							(String) pageState.hsList.get(pageState.selectedIndex));
					onOpenDetail(pageState.menuId);
					return;
				case 1215 :
					hsString = (String) pageState.hsList.get(pageState.selectedIndex);
					if (hsString.indexOf("title") >= 0) {
						AppUtil.setParam("PARAM_MENU_PAGETYPE",
								pageState.menuId + "");
						AppUtil.setParam("PARAM_INFO_SELEETED",
								pageState.selectedIndex + "");
						pageState.hsString = hsString;
						onOpenDetail(1513);
					} else {
						AppUtil.setParam("PARAM_INFO_HSSTRING",
								hsString);
						onOpenDetail(pageState.menuId);
					}
					return;
				case 1508 :
					hsString = (String) pageState.hsList.get(pageState.selectedIndex);
					if (hsString.indexOf("title") >= 0) {
						AppUtil.setParam("PARAM_MENU_PAGETYPE",
								pageState.menuId + "");
						AppUtil.setParam("PARAM_INFO_SELEETED",
								pageState.selectedIndex + "");
						pageState.hsString = hsString;
						onOpenDetail(1513);
					}

					return;
				case 1021 :
				case 1210 :
					// When the protocol has not been accepted the protocol screen is shown and
					// nothing opens; otherwise the case falls through to the generic 1513 detail
					// below.
					if (!AppState.isProtocolEnabled()) {
						appHelper.showProtocol((ActionCallback) this);
						return;
					}
				default :
					break;
			}

			// The detail page is told which menu and which row it came from through these two
			// parameters.
			AppUtil.setParam("PARAM_MENU_PAGETYPE", pageState.menuId + "");
			AppUtil.setParam("PARAM_INFO_SELEETED", pageState.selectedIndex + "");

			appHelper.openDetailPage(1513, null, null, appHelper
					.getContainer(parentView));
		}
	}

	public String getCurrentHsString() {
		return pageState.hsString;
	}

	/**
	 * Turns pageState.gridRows into the parallel lists and appends them after the rows already
	 * held. Grid type 1 rows need at least seven fields: title, hs string, text, subtitle, custom
	 * id, selected flag and enabled flag. Other rows need at least five: text, type id, hs string,
	 * kind and menu id, with summary, soc id and soc type in fields five to seven defaulting to
	 * "". Example: "A|1|h1|2|m9" gives text A, type 1, hs h1, kind 2, menu id m9 and empty summary
	 * and soc values.
	 */
	public void mergeGridData() {
		if (pageState.gridRows == null) {
			return;
		}

		// The old lists are kept so the new page can be appended to them; the fresh lists receive
		// only this page's rows.
		ArrayList tmpZ = pageState.hsList;
		ArrayList tmpA = pageState.textList;
		ArrayList tmpH = pageState.flagList;
		pageState.hsList = new ArrayList();
		pageState.textList = new ArrayList();
		pageState.flagList = new ArrayList();

		if (pageState.gridType == 1) {
			// 资讯首页类型(每一行树形列表外带按钮)
			ArrayList tmpTitleList = titleList;
			ArrayList tmpSubTitleList = subTitleList;
			ArrayList tmpSelectedList = selectedList;
			ArrayList tmpEnabledList = enabledList;
			ArrayList tmpB = pageState.customIdList;

			titleList = new ArrayList();
			subTitleList = new ArrayList();
			selectedList = new ArrayList();
			enabledList = new ArrayList();
			pageState.customIdList = new ArrayList();

			for (int i = 0; i < pageState.gridRows.length; i++) {
				titleList.add(pageState.gridRows[i][0]);
				pageState.hsList.add(pageState.gridRows[i][1]);
				pageState.textList.add(pageState.gridRows[i][2]);
				subTitleList.add(pageState.gridRows[i][3]);
				pageState.customIdList.add(pageState.gridRows[i][4]);
				selectedList.add(pageState.gridRows[i][5]);
				enabledList.add(pageState.gridRows[i][6]);
			}
			titleList = (ArrayList) mergeLists(titleList, tmpTitleList);
			subTitleList = (ArrayList) mergeLists(
					subTitleList, tmpSubTitleList);
			selectedList = (ArrayList) mergeLists(
					selectedList, tmpSelectedList);
			enabledList = (ArrayList) mergeLists(
					enabledList, tmpEnabledList);
			pageState.customIdList = (ArrayList) mergeLists(
					pageState.customIdList, tmpB);
		} else {
			ArrayList tmpTypeIdList = typeIdList;
			ArrayList tmpKindList = kindList;
			ArrayList tmpSummaryList = summaryList;
			ArrayList tmpSocIdList = socIdList;
			ArrayList tmpSocTypeList = socTypeList;

			typeIdList = new ArrayList();
			kindList = new ArrayList();
			summaryList = new ArrayList();
			socIdList = new ArrayList();
			socTypeList = new ArrayList();
			if (pageState.gridRows != null) {
				for (int i = 0; i < pageState.gridRows.length; i++) {
					pageState.textList.add(pageState.gridRows[i][0]);
					typeIdList.add(pageState.gridRows[i][1]);
					pageState.hsList.add(pageState.gridRows[i][2]);
					kindList.add(pageState.gridRows[i][3]);
					menuIdList.add(pageState.gridRows[i][4]);
					summaryList.add(
							pageState.gridRows[i].length > 5
									? pageState.gridRows[i][5]
									: "");

					socIdList.add(
							pageState.gridRows[i].length > 6
									? pageState.gridRows[i][6]
									: "");
					socTypeList.add(
							pageState.gridRows[i].length > 7
									? pageState.gridRows[i][7]
									: "");
				}

				typeIdList = (ArrayList) mergeLists(typeIdList,
						tmpTypeIdList);
				kindList = (ArrayList) mergeLists(kindList,
						tmpKindList);
				summaryList = (ArrayList) mergeLists(summaryList,
						tmpSummaryList);
				socIdList = (ArrayList) mergeLists(socIdList,
						tmpSocIdList);
				socTypeList = (ArrayList) mergeLists(socTypeList,
						tmpSocTypeList);
			}
		}

		pageState.hsList = (ArrayList) mergeLists(pageState.hsList, tmpZ);
		pageState.textList = (ArrayList) mergeLists(pageState.textList, tmpA);
		// flagList receives no rows in this method, so mergeLists turns it into null here; any
		// gridRows array of length zero likewise leaves hsList and textList null.
		pageState.flagList = (ArrayList) mergeLists(pageState.flagList, tmpH);
	}

	/**
	 * Menus 1021, 1511 and 1528 take their title from the container's title at index 1. For the
	 * rest a leading number before a dot is removed, then everything up to and including "■", and
	 * titleSuffix is appended. Example: "3.Market ■News" becomes "Market ■News" and then "News".
	 * pageState.title must not be null here.
	 */
	public void requestTitle() {
		if ((pageState.menuId == 1021 || pageState.menuId == 1511
				|| pageState.menuId == 1528)) {
			setTitleText(
					appHelper
							.getContainer(parentView).getTitle(1),
					"", "");
			return;
		}

		int pos = pageState.title.indexOf(".");
		if (pos > 0) {
			if (AppUtil.isNumber(pageState.title
					.substring(0, pos))) {
				pageState.title = pageState.title
						.substring(pos + 1,
								pageState.title.length());
			}
		}

		pos = pageState.title.indexOf("■");
		if (pos >= 0) {
			pageState.title = pageState.title.substring(pos + 1,
					pageState.title.length());
		}
		setTitleText(
				pageState.title
						+ pageState.titleSuffix,
				"", "");
	}

	/**
	 * Decides pageState.hsString. When AppState.currentIndex is -1 the value comes from the menu
	 * id alone; otherwise it is the entry at that index in the shared appHelper.currentHsList that
	 * the previous list page published. Calls must come before building the request, because the
	 * request builders read hsString.
	 */
	public void resolveMenuCode() {
		pageState.menuIndex = AppState.currentIndex;

		if (pageState.menuIndex == -1) {
			switch (pageState.menuId) {
				case 1012 :
				case 1214 :
					// Only client types 1200 to 1299 take the hs string from the tztinfohsstring
					// setting; the others reach the null assignment after the switch.
					if (AppState.config.clientType >= 1200
							&& AppState.config.clientType < 1300) {
						pageState.hsString = AppState.getSystemSettings()
								.getString("tztinfohsstring", 0);
						return;
					}
					break;
				case 1021 :
				case 1216 :
				case 1529 :
				case 1537 :
				case 1542 :
				case 1550 :
				case 1551 :
				case 1552 :
				case 1553 :
				case 1554 :
				case 1555 :
				case 1556 :
				case 1557 :
				case 1558 :
				case 1559 :
				case 1560 :
				case 1561 :
				case 1562 :
				case 1563 :
					break;
				case 1150 :
					pageState.hsString = null;
					return;
				case 1215 :
				case 1217 :
				case 1218 :
				case 1219 :
					pageState.hsString = AppUtil.getParam("PARAM_INFO_HSSTRING", false);
					return;
				// Client types 1201 and 2502 get their own codes; every other client type falls
				// through to the 1528 case.
				case 1511 :
					if (AppState.config.clientType == 1201) {
						pageState.hsString = "3E";
						pageState.menuIndex = -1;
						return;
					} else if (AppState.config.clientType == 2502) {
						pageState.hsString = "P0";
						pageState.menuIndex = -1;
						return;
					}
				case 1528 :
					pageState.hsString = "000";
					pageState.menuIndex = -1;
					return;
				case 1530 :
					pageState.hsString = menuKindParam;
					return;
				case 1944 :
					pageState.hsString = defaultHsString;
					return;
				// Looks the menu id up in the first column of menuCodeTable and uses the second
				// column; with no match hsString keeps its previous value.
				default :
					for (int i = 0; i < AppUtil.menuCodeTable.length; i++) {
						if (AppUtil.menuCodeTable[i][0].equals(pageState.menuId
								+ "")) {
							pageState.hsString = AppUtil.menuCodeTable[i][1];
							return;
						}
					}
					return;
			}
			pageState.hsString = null;
		} else {
			if (AppState.currentIndex == -1 && appHelper.currentHsList == null) {
				AppState.currentIndex = pageState.menuIndex;
				appHelper.currentHsList = pageState.hsList;
			}

			// A null shared list or an index out of range is swallowed, leaving hsString
			// unchanged.
			try {
				pageState.hsString = (String) appHelper.currentHsList
						.get(AppState.currentIndex);

				// Menu 1530 always carries the menu_kind suffix, whether the code came from the
				// table or from the shared list.
				if (pageState.menuId == 1530) {
					pageState.hsString = pageState.hsString
							+ menuKindParam;
				}

				pageState.menuIndex = AppState.currentIndex;
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Builds rows from quick-protocol grids: field 0 is the hs string, 1 the text and 6 the
	 * summary, so each row needs at least seven fields. The new page is appended to the old rows
	 * only when field 4 of the first row is "0"; any other value replaces them. When appending,
	 * the empty new flagList makes mergeLists return null for flagList.
	 */
	public void buildQuoteRows() {
		if (pageState.gridRows == null || pageState.gridRows.length <= 0) {
			return;
		}

		ArrayList tmpZ = null;
		ArrayList tmpA = null;
		ArrayList tmpH = null;
		ArrayList tmpSummary = null;
		boolean success = false;

		if (pageState.gridRows[0][4].trim().equals("0")) {
			success = true;
			tmpZ = pageState.hsList;
			tmpA = pageState.textList;
			tmpSummary = summaryList;
			tmpH = pageState.flagList;
		}

		pageState.hsList = new ArrayList();
		pageState.textList = new ArrayList();
		summaryList = new ArrayList();
		pageState.flagList = new ArrayList();

		for (int i = 0; i < pageState.gridRows.length; i++) {
			pageState.hsList.add(pageState.gridRows[i][0]);
			pageState.textList.add(pageState.gridRows[i][1]);
			summaryList.add(pageState.gridRows[i][6]);
		}

		if (success) {
			pageState.hsList = (ArrayList) mergeLists(pageState.hsList, tmpZ);
			pageState.textList = (ArrayList) mergeLists(pageState.textList, tmpA);
			summaryList = (ArrayList) mergeLists(
					summaryList, tmpSummary);
			pageState.flagList = (ArrayList) mergeLists(pageState.flagList, tmpH);
		}
	}

	/**
	 * Event type 23 carries dialog results for the favorite and inbox deletions, clearing,
	 * subscription and refresh ids; event type 4 only refreshes the adapter for 1158. Every other
	 * id is passed to the base class with an empty string.
	 */
	@Override
	public void onActionResult(int EventID, int EventType, String str) {
		if (EventType == 23) {
			switch (EventID) {
				case 1158 :
					adapter.setItems(listItems);
					adapter.notifyDataSetChanged();
					break;
				// Deletes the selected favorite: the row is rebuilt with joinItemFields, its first
				// exact match is cut from gridContent, the rest is saved and re-split with one row
				// fewer. The same index is then removed from every article list and from listItems
				// so they stay aligned; those removals happen even when the rebuilt text was not
				// found.
				case 1156 :
					str = joinItemFields(pageState.selectedIndex);
					int pos = gridContent.indexOf(str);
					if (pos >= 0) {
						gridContent = gridContent.substring(0, pos)
								+ gridContent
										.substring(pos + str.length(),
												gridContent.length());
						appHelper.saveFavorites(gridContent);

						pageState.totalCount--;
						pageState.rowCount--;
						pageState.gridRows = RequestPacket.splitRows(
								gridContent, pageState.rowCount);
					}

					pageState.textList.remove(pageState.selectedIndex);
					socIdList.remove(pageState.selectedIndex);
					socTypeList.remove(pageState.selectedIndex);
					typeIdList.remove(pageState.selectedIndex);
					pageState.hsList.remove(pageState.selectedIndex);
					kindList.remove(pageState.selectedIndex);
					menuIdList.remove(pageState.selectedIndex);
					summaryList.remove(pageState.selectedIndex);
					listItems.remove(pageState.selectedIndex);

					adapter.setItems(listItems);
					adapter.notifyDataSetChanged();
					break;
				// Same steps as the favorite deletion, but the shortened text is written back to
				// the inbox store.
				case 1157 :
					str = joinItemFields(pageState.selectedIndex);
					pos = gridContent.indexOf(str);
					if (pos >= 0) {
						gridContent = gridContent.substring(0, pos)
								+ gridContent
										.substring(pos + str.length(),
												gridContent.length());
						appHelper.saveInbox(gridContent, true);

						pageState.totalCount--;
						pageState.rowCount--;
						pageState.gridRows = RequestPacket.splitRows(
								gridContent, pageState.rowCount);
					}

					pageState.textList.remove(pageState.selectedIndex);
					socIdList.remove(pageState.selectedIndex);
					socTypeList.remove(pageState.selectedIndex);
					typeIdList.remove(pageState.selectedIndex);
					pageState.hsList.remove(pageState.selectedIndex);
					kindList.remove(pageState.selectedIndex);
					menuIdList.remove(pageState.selectedIndex);
					summaryList.remove(pageState.selectedIndex);
					listItems.remove(pageState.selectedIndex);

					adapter.setItems(listItems);
					adapter.notifyDataSetChanged();
					break;
				case 1112 :
					// 清空
					if (pageState.menuId == 1155) { // 清空收藏
						appHelper.saveFavorites("");
						showToast("清空收藏夹成功", 0);
					} else if (pageState.menuId == 1154) { // 清空收件
						appHelper.clearInbox();
						showToast("清空收件箱成功", 0);
					}

					// Reopening the same menu rebuilds the list from the now empty store.
					switchPage(pageState.menuId, false);
					break;

				// The ids are captured before sending because buildFavRequest reads and then
				// empties them when the packet is built.
				case 41033 : // 消息推送点击监听按钮
					// 缓存菜单id，获取完成后去校验
					pendingMenuId = (String) pageState.hsList
							.get(pageState.selectedIndex);
					pendingCustomId = (String) pageState.customIdList.get(pageState.selectedIndex);

					RequestPacket packet = new RequestPacket(
							41033, 2, this);
					if (packet != null) {
						packet.clearBuffer = false;
						packet.send();
					}

					break;
				default :
					super.onActionResult(EventID, EventType, "");
					break;
			}
		} else if (EventType == 4) {
			switch (EventID) {
				case 1158 :
					adapter.setItems(listItems);
					adapter.notifyDataSetChanged();
					break;
				default :
					super.onActionResult(EventID, EventType, "");
					break;
			}
		}
	}

	/**
	 * isLast is true when the list sits at the very top with no scroll offset. Paging starts only
	 * when the last item is visible and the scroll reaches the bottom edge. Example with pageSize
	 * 20 and 45 rows in total: startPos goes 1, 21, 41; a further step to 61 would meet startPos -
	 * 1 >= 45 and wrap back to 1, although the itemCount check normally stops paging first.
	 */
	@Override
	public void onScroll(AbsListView view, int scrollState) {
		boolean isLast = view
				.getFirstVisiblePosition() == 0
				&& scrollOffset == 0;

		if (pageState.rowCount <= 0) {
			return;
		}

		if (!isLast && view
				.getLastVisiblePosition() == itemCount - 1) {
			// 在最后一行，继续拉就要加载下页数据了
			if (scrollOffset + bottomPanel >= scrollRange) {
				if (pageState.totalCount <= itemCount) {
					showToast("最后一页", 0);
				} else {
					int tmpCount = pageSize;
					// The first visible row is remembered so updateView can scroll back to it
					// after the next page is appended.
					pageState.selectedIndex = view
							.getFirstVisiblePosition();
					pageState.startPos = pageState.startPos
							+ tmpCount;
					if (pageState.startPos - 1 >= pageState.totalCount) {
						pageState.startPos = 1;
					}
					sendRequest(false);
				}
			}
		}
	}

	/**
	 * Clearing first asks for confirmation with a dialog under the same id; onActionResult's 1112
	 * case does the actual clearing.
	 */
	@Override
	public void handleEvent(ActionEvent event) {
		switch (event.id) {
			case 1112 :
				// 清空
				if (pageState.menuId == 1155) { // 清空收藏
					showDialog(event.id, "", "确认要清空收藏夹么？", 0);
				} else if (pageState.menuId == 1154) { // 清空收件
					showDialog(event.id, "", "确认要清空收件箱么？", 0);
				}
				break;
			default :
				if (!AppState.config.phoneLayout) {
					switch (event.id) {
						// On pad layouts id 1140 opens settings inside the container, which must
						// be a PadViewGroup for the cast to succeed.
						case 1140 :
							appHelper.openSettings(
									(PadViewGroup) appHelper.getContainer(parentView),
									event.id, "快递设置", true);
							return;
					}
				}

				super.handleEvent(event);
		}
	}

	/**
	 * Clears every list in place and reloads. clear() empties the list objects themselves, so any
	 * other holder of the same object, such as appHelper.currentHsList after onItemSelected, sees
	 * them empty too. firstLoad is set again for 1214, 1216 and 1508 so their first row opens once
	 * more.
	 */
	@Override
	public void refresh(PageConfig pc, String title) {
		if (pc != null) {
			pageConfig = pc;
		}

		if (pageState.menuId == 1216 || pageState.menuId == 1214
				|| pageState.menuId == 1508) {
			firstLoad = true;
		}

		listItems = null;
		if (pageState.hsList != null) {
			pageState.hsList.clear();
		}
		if (pageState.textList != null) {
			pageState.textList.clear();
		}
		if (pageState.flagList != null) {
			pageState.flagList.clear();
		}
		if (typeIdList != null) {
			typeIdList.clear();
		}
		if (kindList != null) {
			kindList.clear();
		}
		if (summaryList != null) {
			summaryList.clear();
		}
		if (titleList != null) {
			titleList.clear();
		}
		if (subTitleList != null) {
			subTitleList.clear();
		}
		if (selectedList != null) {
			selectedList.clear();
		}
		if (enabledList != null) {
			enabledList.clear();
		}
		if (pageState.customIdList != null) {
			pageState.customIdList.clear();
		}
		if (socIdList != null) {
			socIdList.clear();
		}
		if (socTypeList != null) {
			socTypeList.clear();
		}
		if (menuIdList != null) {
			menuIdList.clear();
		}

		reloadAll();
	}

	/**
	 * Resolves the row index, handles the icon actions that need confirmation, publishes this
	 * page's hs list as the shared list, and opens the matching page.
	 */
	@Override
	synchronized public void onItemSelected(ListItem li) {
		// 隐藏键盘
		appHelper.hideKeyboard();
		// The item's own index is used first and is replaced by its position in listItems when an
		// item with that index is found; updateView sets index to the position, so both normally
		// agree.
		pageState.selectedIndex = AppUtil
				.toInt(li.index + "");
		for (int i = 0; i < listItems.size(); i++) {
			if (((ListItem) listItems
					.get(i)).index == li.index) {
				pageState.selectedIndex = i;
			}
		}

		if (pageState.selectedIndex < 0) {
			return;
		}

		// A missing hsList is rebuilt from the stored gridRows before the bounds check.
		if (pageState.hsList == null) {
			buildQuoteRows();
		}
		if (pageState.hsList == null
				|| pageState.hsList.size() <= pageState.selectedIndex) {
			return;
		}

		if (pageState.menuId == 1150) { // 消息推送首页
			// An item marked with action 41033 asks for confirmation; the wording depends on
			// whether its icon is the "on" image. The action is cleared so the next tap on the row
			// navigates instead.
			if ("41033".equals(li.action)) {
				li.action = "";
				showDialog(41033, "",
						"确认要"
								+ (AppUtil
										.getDrawableId(
												getContext(),
												"tzt_imageselecton") == li.iconRes
														? "退订"
														: "订阅") + "“"
								+ li.text2 + "”的消息推送服务么？",
						0);
				return;
			}
		} else if (pageState.menuId == 1155) { // 我的收藏
			if ("1156".equals(li.action)) {
				li.action = "";
				showDialog(1156, "", "确认要删除对“"
						+ li.text1 + "”的收藏么？", 0);
				return;
			}
		} else if (pageState.menuId == 1154) { // 收件箱
			if ("1157".equals(li.action)) {
				li.action = "";
				showDialog(1157, "", "确认要删除“" + li.text1
						+ "”么？", 0);
				return;
			}
		}
		try {
			appHelper.currentTitle = (String) pageState.textList
					.get(pageState.selectedIndex);
			if (AppState.config.phoneLayout) {
				AppUtil.setParam("PARAM_TITLE", appHelper.currentTitle);
			}
		} catch (Exception ex) {
		}

		// The shared list and index are saved so onSaveState can restore them when this page is
		// left.
		pageState.savedHsList = appHelper.currentHsList;
		pageState.savedIndex = AppState.currentIndex;

		appHelper.currentHsList = pageState.hsList;
		int menuId = pageState.menuId;
		if (menuId == 1150) { // 消息推送首页
			pageState.savedCustomIdList = pageState.customIdList;

			// Rows whose enabled flag is "0" open a sub-page: an hs string equal to "yj", ignoring
			// case, opens 1527 with the custom id, other codes open 1151. Rows with any other flag
			// reopen this same menu for the chosen code.
			boolean isYj = "0".equals(enabledList
					.get(pageState.selectedIndex));
			AppState.currentIndex = pageState.selectedIndex; // 当前在列表中的位置

			String str = (String) pageState.hsList
					.get(pageState.selectedIndex);
			// 跳到1151或者直接到add页面
			if (isYj) {
				if (str.toLowerCase().equals("yj")) {
					AppUtil.setParam("PARAM_INFOSTRING",
							(String) pageState.customIdList
									.get(pageState.selectedIndex));
					openPage(1527, "", true);
				} else {
					AppUtil.setParam("PARAM_ACCOUNT_COMPANY",
							(String) pageState.customIdList
									.get(pageState.selectedIndex));
					openPage(1151, str, true);
				}
			} else {
				AppUtil.setParam("PARAM_ACCOUNT_COMPANY",
						(String) pageState.customIdList
								.get(pageState.selectedIndex));
				openPage(pageState.menuId, str, true);
			}
		} else if (menuId == 1151 || menuId == 1154 || menuId == 1155) { // 消息已读列表
			// The row's text is rebuilt in stored form for the detail page, and its type id
			// chooses the page that opens.
			String str = joinItemFields(pageState.selectedIndex);
			AppUtil.setParam("PARAM_STOCKDETAIL_CONTENT", str);
			int type = AppUtil
					.toInt((String) typeIdList.get(pageState.selectedIndex));

			try {
				socId = (String) socIdList.get(pageState.selectedIndex);
				socType = ((String) socTypeList.get(pageState.selectedIndex))
						.toUpperCase();
			} catch (Exception ex) {
			}

			// When the row carries both a soc id and a soc type the details are fetched with a
			// 41048 request first, and nothing else opens here.
			if (!AppUtil.isEmpty(socId)
					&& !AppUtil.isEmpty(socType)) { // 是否需要拉取详情
				RequestPacket packet = new RequestPacket(
						41048, 2, this);
				if (packet != null) {
					packet.clearBuffer = false;
					packet.send();
				}

				return;
			}

			// Type 4 rows open a web page whose address is the content URL setting plus menu_id
			// and type_id query values; type 3 rows open a media page with the row's kind, type 2
			// rows open page 1153 and type 1 rows page 1152. Other types open nothing but are
			// still marked as read below.
			if (type == 4) {
				AppUtil.setParam("PARAM_HTTPServer", AppState
						.getSystemSettings()
						.getString("tzttouzikuaidicontenturl",
								1)
						+ "?havenotitle=1"
						+ "&menu_id="
						+ (String) appHelper.currentHsList
								.get(pageState.selectedIndex)
						+ "&type_id="
						+ (String) typeIdList
								.get(pageState.selectedIndex));
				if (AppState.config.phoneLayout) {
					AppUtil.setParam("PARAM_TITLE", pageState.title);
					openPage(1634, pageState.hsString, true);
				} else {
					appHelper.openDetailPage(1634, null, null, appHelper
							.getContainer(parentView));
				}
			} else if (type == 3) {
				str = (String) pageState.hsList.get(pageState.selectedIndex);
				openMediaPage(932, appHelper.currentTitle, str,
						(String) kindList.get(pageState.selectedIndex),
						3);
			} else if (type == 2) {
				AppUtil.setParam("PARAM_MENU_PAGETYPE", pageState.menuId + "");
				AppUtil.setParam("PARAM_INFO_SELEETED", pageState.selectedIndex + "");
				if (AppState.config.phoneLayout) {
					AppUtil.setParam("PARAM_TITLE", pageState.title);
					openPage(1153, pageState.hsString, true);
				} else {
					appHelper.openDetailPage(1153,
							null, null,
							appHelper.getContainer(parentView));
				}
			} else if (type == 1) {
				AppUtil.setParam("PARAM_INFOSTRING",
						(String) pageState.hsList.get(pageState.selectedIndex));
				if (AppState.config.phoneLayout) {

					AppUtil.setParam("PARAM_TITLE", pageState.title);
					openPage(1152, pageState.hsString, true);
				} else {
					appHelper.openDetailPage(1152,
							null, null,
							appHelper.getContainer(parentView));
				}
			}

			// The row's menu id is recorded as read and the item is drawn grey at once, using the
			// same colour updateView gives rows found in the read list. Any failure here is
			// swallowed.
			try {
				appHelper.markRead(
						(String) menuIdList
								.get(pageState.selectedIndex));

				// 将当前查看的设置为已看
				if (listItems != null) {
					ListItem li2 = (ListItem) listItems
							.get(pageState.selectedIndex);
					li2.color1 = 0xff767676;

					listItems.set(pageState.selectedIndex, li2);
					adapter.setItems(listItems);
					adapter.notifyDataSetChanged();
					updateDetails();
				}
			} catch (Exception ex) {
			}

		} else {
			String str = (String) pageState.hsList.get(pageState.selectedIndex);

			// Menu 1013 passes the grid and the row's hs string on and switches to menu 1210.
			if (pageState.menuId == 1013) {
				AppUtil.setParam("PARAM_STOCKDETAIL_CONTENT",
						gridContent);
				AppUtil.setParam("PARAM_INFOSTRING",
						(String) pageState.hsList.get(pageState.selectedIndex));
				AppState.currentIndex = pageState.selectedIndex; // 当前在列表中的位置
				switchPage(1210, true);
			} else if (pageState.menuId == 1210) {
				AppUtil.setParam("PARAM_STOCKDETAIL_CONTENT",
						gridContent);
				AppUtil.setParam("PARAM_INFOSTRING",
						(String) pageState.hsList.get(pageState.selectedIndex));
				AppState.currentIndex = pageState.selectedIndex; // 当前在列表中的位置

				// A flag of "0" opens page 1211 and leaves menuId at 0. Otherwise hs strings
				// containing "sj_dealeasyown" switch to 1212, those containing "sj_dealcard" to
				// 1213, and anything else to 0; switchPage runs in both branches.
				if (((String) pageState.flagList
						.get(pageState.selectedIndex)).equals("0")) {
					AppUtil.setParam("PARAM_MENU_PAGETYPE",
							1211 + "");
					AppUtil.setParam("PARAM_INFO_SELEETED",
							pageState.selectedIndex + "");
					openPage(1211, pageState.hsString, true);
					menuId = 0;
				} else {
					if (str != null) {
						if (str.indexOf(
								"sj_dealeasyown") >= 0) {
							menuId = 1212;
						} else if (str.indexOf(
								"sj_dealcard") >= 0) {
							menuId = 1213;
						} else {
							menuId = 0;
						}
					} else {
						menuId = 0;
					}
				}

				switchPage(menuId, true);
			} else if (AppState.config.phoneLayout) {
				// On phones, menus outside this list whose hs string lacks "title" open the same
				// menu one level deeper; the listed menus and "title" rows go to the 1513 detail
				// with the page type and row index.
				if (pageState.menuId != 1537
						&& pageState.menuId != 1542
						&& pageState.menuId != 1529
						&& pageState.menuId != 1550
						&& pageState.menuId != 1511
						&& pageState.menuId != 1528
						&& pageState.menuId != 1021
						&& pageState.menuId != 1551
						&& pageState.menuId != 1553
						&& pageState.menuId != 1552
						&& pageState.menuId != 1555
						&& pageState.menuId != 1554
						&& pageState.menuId != 1556
						&& pageState.menuId != 1557
						&& pageState.menuId != 1558
						&& pageState.menuId != 1559
						&& pageState.menuId != 1560
						&& pageState.menuId != 1562
						&& pageState.menuId != 1563
						&& pageState.menuId != 1561
						&& str != null
						&& str.indexOf(
								"title") < 0) {
					AppState.currentIndex = pageState.selectedIndex; // 当前在列表中的位置
					openPage(pageState.menuId, pageState.hsString,
							true);
				} else {
					AppUtil.setParam("PARAM_MENU_PAGETYPE",
							pageState.menuId + "");
					AppUtil.setParam("PARAM_INFO_SELEETED",
							pageState.selectedIndex + "");
					pageState.hsString = (String) appHelper.currentHsList
							.get(pageState.selectedIndex);
					openPage(1513, pageState.hsString, true);
				}
			} else {
				onItemClick();
			}

		}
	}

	@Override
	public void onRequestError(String errString, int querySeq,
			RequestPacket inPacket) {
		// loading is set by sendRequest while a request is running; the spinner is hidden once the
		// reply arrives.
		if (this.loading) {
			setLoading(false, true, 100);
		}

		// A negative error number shows the empty placeholder instead of the base class error
		// handling.
		if (inPacket.errorNo < 0) {
			showEmpty(inPacket);
			return;
		}

		super.onRequestError(errString, querySeq, inPacket);
	}

	/**
	 * Splits CRLF-separated rows into fields on '|': field 0 is the hs string, 1 the text and 2
	 * the flag, so every row needs at least three fields. The row count is the number of CR
	 * characters, raised by one when the last row has no CRLF. Example: "a|x|0\r\nb|y|1" has one
	 * CR but splits into two parts, so a CRLF is appended and two rows are read.
	 */
	public void parseGrid(String gtr, RequestPacket packet) {
		if (gtr == null) {
			return;
		}

		String tempStr = gtr;
		String[][] tmpKK;

		int lineCount = RequestPacket.countChar(tempStr, 13);
		if (tempStr.indexOf("\r\n") < 0) {
			tempStr = tempStr + "\r\n";
		}

		int rows = tempStr.split("\r\n").length;
		if (rows > lineCount) {
			tempStr = tempStr + "\r\n";
		} else {
			rows = lineCount;
		}

		ArrayList tmpZ = pageState.hsList;
		ArrayList tmpA = pageState.textList;
		ArrayList tmpH = pageState.flagList;
		ArrayList tmpSummary = summaryList;

		pageState.hsList = new ArrayList();
		pageState.textList = new ArrayList();
		pageState.flagList = new ArrayList();
		summaryList = new ArrayList();

		tmpKK = new String[rows][];
		int index = 0;

		for (int i = 0; i < rows; i++) {
			int findPos = tempStr.indexOf("\r\n", index);

			tmpKK[i] = RequestPacket.split(
					tempStr.substring(index, findPos), '|');

			// 如果存在tag，先取出作为集合标题
			int tagPos = tmpKK[i][1].indexOf("] ");

			summaryList.add(tagPos > 0
					? tmpKK[i][1].substring(0, tagPos + 1)
					: "");
			if (tagPos > 0) {
				tmpKK[i][1] = tmpKK[i][1].substring(
						tagPos + 2, tmpKK[i][1].length());
			}
			// Client type 2700 without a carried-over list position keeps only rows 0 and 2,
			// numbered startPos and startPos + 1 in numbered style.
			if (pageState.menuIndex == -1
					&& AppState.config.clientType == 2700) {
				if (i == 0 || i == 2) {
					if (AppState.config.display
							.getListStyle() == 0) {
						pageState.textList.add("■"
								+ tmpKK[i][1]);
					} else {
						pageState.textList.add(
								(i == 0 ? i : 1) + pageState.startPos + "."
										+ tmpKK[i][1]);
					}
					pageState.hsList
							.add(tmpKK[i][0]);
					pageState.flagList
							.add(tmpKK[i][2]);
				}
			} else {
				// List style 0 prefixes "■"; other styles number rows from startPos, so row 0 of
				// the page starting at 21 reads "21.Headline".
				if (AppState.config.display
						.getListStyle() == 0) {
					pageState.textList.add("■"
							+ tmpKK[i][1]);
				} else {
					pageState.textList.add(
							pageState.startPos + i + "."
									+ tmpKK[i][1]);
				}

				pageState.hsList.add(tmpKK[i][0]);
				pageState.flagList.add(tmpKK[i][2]);
			}

			// Skips the two CRLF characters to reach the start of the next row.
			index = findPos + 2;
		}

		// Menu 1021 replaces its rows on each reply; every other menu appends the new page to the
		// old one.
		if (pageState.menuId != 1021) {
			pageState.hsList = (ArrayList) mergeLists(pageState.hsList, tmpZ);
			pageState.textList = (ArrayList) mergeLists(pageState.textList, tmpA);
			pageState.flagList = (ArrayList) mergeLists(pageState.flagList, tmpH);
			summaryList = (ArrayList) mergeLists(
					summaryList, tmpSummary);
		}
	}

	public boolean isInfoCenterMenu() {
		return pageState.menuId == 1150 || pageState.menuId == 1151
				|| pageState.menuId == 1154 || pageState.menuId == 1155;
	}

	/**
	 * Action 41048 is checked before the menu id, so detail fetches use the soc parameters on any
	 * menu. Menus without a case return null and leave the packet untouched, and every builder
	 * used here returns null as well. For most 15xx menus the new protocol sends the bare menu
	 * code through buildMenuRequest and the old one wraps it into CRLF key=value text with
	 * maxmenucount through buildQuoteRequest; for 1557 to 1559 the wrapped form goes with the new
	 * protocol and the bare code with the old.
	 */
	@Override
	public byte[] buildRequest(RequestPacket packet) {
		byte[] param = null;
		if (packet.action == 41048) {
			return buildSocRequest(packet);
		}

		switch (pageState.menuId) {
			case 1214 :
			case 1530 :
			case 1944 :
			case 1215 :
			case 1219 :
			case 1012 :
				if (AppState.config.newProtocol) {
					param = buildMenuRequest(packet);
				} else {
					param = buildListRequest(packet);
				}
				break;
			case 1216 :
			case 1021 :
				param = buildListRequest(packet);
				break;
			case 1210 :
			case 1013 :
				param = buildSingleRequest(packet);
				break;
			case 1217 :
				param = buildNewsRequest(packet);
				break;
			case 1150 :
			case 1151 :
				if (packet.action == 41033) {
					param = buildFavRequest(packet);
				} else {
					param = buildMenuRequest(packet);
				}
				break;
			case 1218 :
				if (AppState.config.newProtocol) {
					// The device key field here is this object's hashCode.
					pageState.hsString = "2002" + "\r\nmenu_id=" + "2002"
							+ "\r\nTitle=" + 1 + "\r\nop_type=" + 1
							+ "\r\niPhoneKey=" + hashCode();
				} else {
					pageState.hsString = "\r\nmenu_id=" + "2002" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				}
				param = buildQuoteRequest(packet);

				break;
			case 1508 :
				pageState.hsString = "\r\nmenu_kind=6\r\nmenu_id=10001\r\nop_type=1\r\n";
				param = buildListRequest(packet);
				break;
			case 1511 :
			case 1528 :
				param = buildHqRequest(packet);
				break;
			case 1529 :
				String menu_id = "805632192";
				if (AppState.config.clientType == 1300
						|| AppState.config.clientType == 1301
						|| AppState.config.clientType == 3300) {
					menu_id = "20";
				}

				if (AppState.config.newProtocol) {
					pageState.hsString = menu_id;
				} else {
					// With pageSize 20 this gives
					// "\r\nmenu_id=805632192\r\nop_type=1\r\nmaxmenucount=20\r\n"; client types
					// 1200 to 1299 replace it with a short code.
					pageState.hsString = "\r\nmenu_id=" + menu_id + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
					if (AppState.config.clientType >= 1200
							&& AppState.config.clientType < 1300) {
						pageState.hsString = "020";
					}
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1537 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "2015";
					param = buildMenuRequest(packet);
				} else {
					pageState.hsString = "\r\nmenu_id=" + "2015" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
					if (AppState.config.clientType >= 1200
							&& AppState.config.clientType < 1300) {
						pageState.hsString = "00";
					}
					param = buildQuoteRequest(packet);
				}
				break;
			case 1542 :
				menu_id = "2081";
				if (AppState.config.clientType == 1300
						|| AppState.config.clientType == 1301) {
					menu_id = "40";
				}
				if (AppState.config.newProtocol) {
					pageState.hsString = menu_id;
				} else {
					pageState.hsString = "\r\nmenu_id=" + menu_id + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
					if (AppState.config.clientType >= 1200
							&& AppState.config.clientType < 1300) {
						pageState.hsString = "022";
					}
				}

				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1550 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "2068";
				} else {
					pageState.hsString = "\r\nmenu_id=" + "2068" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1551 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "1010";
				} else {
					pageState.hsString = "\r\nmenu_id=" + "1010" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1552 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "1045";
				} else {
					pageState.hsString = "\r\nmenu_id=" + "1045" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1553 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "1037";
				} else {
					pageState.hsString = "\r\nmenu_id=" + "1037" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1554 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "1036";
				} else {
					pageState.hsString = "\r\nmenu_id=" + "1036" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1555 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "1047";
				} else {
					pageState.hsString = "\r\nmenu_id=" + "1047" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1556 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "1044";
				} else {
					pageState.hsString = "\r\nmenu_id=" + "1044" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1557 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "\r\nmenu_id=" + "81" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				} else {
					pageState.hsString = "81";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1558 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "\r\nmenu_id=" + "00" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				} else {
					pageState.hsString = "00";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1559 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "\r\nmenu_id=" + "7" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				} else {
					pageState.hsString = "7";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1560 :
				menu_id = "805632169";
				if (AppState.config.clientType == 1300
						|| AppState.config.clientType == 1301) {
					menu_id = "1";
				}

				if (AppState.config.newProtocol) {
					pageState.hsString = menu_id;
				} else {
					pageState.hsString = "\r\nmenu_id=" + menu_id + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1561 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "8044";
				} else {
					pageState.hsString = "\r\nmenu_id=" + "8044" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1562 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "8049";
				} else {
					pageState.hsString = "\r\nmenu_id=" + "8049" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
			case 1563 :
				if (AppState.config.newProtocol) {
					pageState.hsString = "8050";
				} else {
					pageState.hsString = "\r\nmenu_id=" + "8050" + "\r\nop_type=1"
							+ "\r\nmaxmenucount=" + pageSize + "\r\n";
				}
				param = AppState.config.newProtocol
						? buildMenuRequest(packet)
						: buildQuoteRequest(packet);
				break;
		}

		return param;
	}

	/**
	 * Resetting the shared index makes resolveMenuCode choose the hs string from the menu id again
	 * before the request goes out.
	 */
	@Override
	public void onTabChanged(int tabIndex) {
		if (tabIndex >= 0) {
			AppState.currentIndex = -1;
			sendRequest(false);
		}
	}

	/**
	 * Menus in titleBarTypes drop their current rows first, so the first network reply replaces
	 * the cached grid that sendRequest showed rather than being appended to it. Each menu group
	 * then goes to its own parser, and processResponse renders the result, except for the
	 * subscription and detail replies, which return early.
	 */
	@Override
	synchronized public void onResponse(RequestPacket packet) {
		if (AppUtil.contains(titleBarTypes, pageState.menuId)) {
			pageState.hsList = new ArrayList();
			pageState.textList = new ArrayList();
			summaryList = new ArrayList();
			pageState.flagList = new ArrayList();
		}

		switch (pageState.menuId) {
			case 1530 :
			case 1944 :
			case 1214 :
			case 1215 :
			case 1508 :
			case 1219 :
			case 1012 :
				if (AppState.config.newProtocol) {
					handleQuickResponse(packet);
				} else {
					handleDirectionResponse(packet);
				}
				break;
			case 1013 :
			case 1210 :
				handleDirectionResponse(packet);
				break;
			case 1021 :
			case 1216 :
			case 1528 :
			case 1511 :
				if (pageState.menuIndex == -1) {
					handleBinResponse(packet);
				} else {
					handleGridResponse(packet);
				}
				break;
			case 1217 :
				handleBinResponse(packet);
				break;
			case 1150 : // 消息推送首页
			case 1151 :
				// 订阅或退订的返回
				if (packet.action == 41033) {
					// On success the selected flag of a row whose enabled flag is "0" flips
					// between "0" and "1" and its icon is updated to match. The dialog shows the
					// server message either way, and its 1158 result refreshes the adapter.
					if (packet.errorNo >= 0) {
						if ("0".equals(enabledList
								.get(pageState.selectedIndex))) {
							String oldS = (String) selectedList
									.get(pageState.selectedIndex);
							if (oldS.equals("0")) {
								selectedList
										.set(pageState.selectedIndex,
												"1");
							} else if (oldS.equals("1")) {
								selectedList
										.set(pageState.selectedIndex,
												"0");
							}

							ListItem li2 = (ListItem) listItems
									.get(pageState.selectedIndex);
							li2.iconRes = getSelectIcon(pageState.selectedIndex);

							listItems.set(pageState.selectedIndex, li2);
						}
					}

					showDialog(1158, "", packet.message, 1);
					return;
				} else if (packet.action == 41048) {
					handleSocDetail(packet, socId, socType);
					return;
				} else {
					handleSimpleResponse(packet);
				}
				break;
			case 1218 :
			case 1551 :
			case 1552 :
			case 1553 :
			case 1554 :
			case 1555 :
			case 1556 :
			case 1537 :
			case 1557 :
			case 1558 :
			case 1559 :
			case 1560 :
			case 1561 :
			case 1562 :
			case 1563 :
			case 1529 :
			case 1542 :
			case 1550 :
				if (AppState.config.newProtocol) {
					handleQuickResponse(packet);
				} else {
					handleDirectionResponse(packet);
				}

				// Only the first page of these menus is cached, which is what sendRequest shows
				// before the next reply.
				if (AppUtil.contains(titleBarTypes, pageState.menuId)
						&& pageState.startPos <= 1) {
					appHelper.saveCachedGrid(gridContent,
							pageState.menuId);
				}
				break;
			default :
				if (packet.action == 41048) {
					handleSocDetail(packet, socId, socType);
					return;
				}

				break;
		}

		// Cleared after the first reply so later pages are appended instead of replacing the rows.
		if (AppUtil.contains(titleBarTypes, pageState.menuId)) {
			titleBarTypes = null;
		}

		processResponse(packet);

	}

	/**
	 * Puts back the shared list and custom ids saved by onItemSelected, so the page underneath
	 * sees its own list again; the shared index is set to this page's menuIndex.
	 */
	@Override
	synchronized public void onSaveState(boolean top) {
		AppState.currentIndex = pageState.menuIndex;
		appHelper.currentHsList = pageState.savedHsList;
		appHelper.currentCustomIds = pageState.savedCustomIdList;

		if (pageState.menuId == 1154) {
			setTitleBar(isInfoCenterMenu()
					? backgroundColor
					: AppUtil.backgroundColor, 0);
		}

		super.onSaveState(top);
	}

	/**
	 * Phone layouts only. An empty title is filled from PARAM_TITLE or a fixed default per menu;
	 * the menus in the last group return here and skip requestTitle.
	 */
	@Override
	public void resolveTitle() {
		if (AppState.config.phoneLayout) {
			if (pageState.title == null
					|| pageState.title.equals("")) {
				switch (pageState.menuId) {
					case 1150 : // 消息推送首页
					case 1151 : {
						pageState.title = AppUtil
								.getParam("PARAM_TITLE", true);
						if (pageState.title.equals("")) {
							pageState.title = "投资快递";
						}
						break;
					}
					case 1210 :
					case 1218 :
					case 1944 :
						pageState.title = AppUtil
								.getParam("PARAM_TITLE", true);
						break;
					case 1012 :
						pageState.title = AppUtil
								.getParam("PARAM_TITLE", true);
						if (pageState.title.equals("")) {
							pageState.title = "资讯中心";
						}
						break;
					case 1013 :
						pageState.title = AppUtil
								.getParam("PARAM_TITLE", true);
						if (AppUtil.isEmpty(pageState.title)) {
							pageState.title = "软件充值";
						}
						break;
					case 1154 :
						pageState.title = AppUtil
								.getParam("PARAM_TITLE", true);
						if (pageState.title.equals("")) {
							pageState.title = "收件箱";
						}
						break;
					case 1155 :
						pageState.title = "我的收藏";
						break;
					case 1216 :
					case 1217 :
						pageState.title = FormBase.infoTitle;
						break;
					case 1021 :
						if (pageState.menuIndex == -1) {
							pageState.title = "个股资料";
						}
						break;
					case 1511 :
						pageState.title = "信息地雷";
						break;
					case 1530 :
						pageState.title = AppUtil
								.getParam("PARAM_TITLE", true);
						if (pageState.title.equals("")) {
							pageState.title = "投资教育";
						}
						break;
					case 1214 :
					case 1215 :
					case 1219 :
					case 1528 :
					case 1529 :
					case 1537 :
					case 1542 :
					case 1550 :
					case 1551 :
					case 1552 :
					case 1553 :
					case 1554 :
					case 1555 :
					case 1556 :
					case 1557 :
					case 1558 :
					case 1559 :
					case 1560 :
					case 1561 :
					case 1562 :
					case 1563 :
						return;
				}
			}

			requestTitle();
		}
	}

	/**
	 * interceptLoad can stop the request entirely. For 1511 and 1021 the first call remembers the
	 * current stock code; when it later changes, reloadAll is called, which comes back here with
	 * the new code stored and continues. Example: stored "600000" and current "000001" trigger one
	 * reload, after which the two match.
	 */
	@Override
	public void sendRequest(boolean clearBuffer) {
		if (appHelper.interceptLoad(pageState.menuId, clearBuffer,
				appHelper
						.getContainer(parentView))) {
			return;
		}

		// 股票代码变化后重新加载
		if (pageState.menuId == 1511
				|| pageState.menuId == 1021) {
			if (AppUtil.isEmpty(stockCode)) {
				stockCode = FormBase.stockCode;
			}

			if (!AppUtil.isEmpty(stockCode)
					&& !stockCode.equals(FormBase.stockCode)) {
				stockCode = FormBase.stockCode;

				reloadAll();
				return;
			}
		}

		this.loading = true;
		RequestPacket packet = null;

		// hsString must be resolved before the switch, because 1215, 1217 and 1219 check it
		// immediately.
		resolveMenuCode();
		opType = "0";

		switch (pageState.menuId) {
			case 1530 :
			case 1012 :
			case 1218 :
				if (AppState.config.newProtocol) {
					packet = new RequestPacket(
							40130, 2, this);
				} else {
					packet = new RequestPacket(80, 2, this);
				}
				break;
			case 1216 :
			case 1021 :
				if (pageState.menuIndex == -1) {
					packet = new RequestPacket(81, 0, this);
				} else {
					packet = new RequestPacket(82, 0, this);
				}
				break;
			case 1215 :
			case 1219 :
				// Without an hs string no packet is made; otherwise the case falls through to the
				// paged list menus.
				if (AppUtil.isEmpty(pageState.hsString)) {
					hideLoading();
					break;
				}
			case 1214 :
			case 1508 :
			case 1529 :
			case 1537 :
			case 1542 :
			case 1550 :
			case 1551 :
			case 1552 :
			case 1553 :
			case 1554 :
			case 1555 :
			case 1556 :
			case 1557 :
			case 1558 :
			case 1559 :
			case 1560 :
			case 1561 :
			case 1562 :
			case 1563 :
			case 1944 :
				opType = "1";
				if (AppState.config.newProtocol) {
					packet = new RequestPacket(
							40130, 2, this);
				} else {
					packet = new RequestPacket(80, 2, this);
				}
				break;
			case 1217 :
				if (AppUtil.isEmpty(pageState.hsString)) {
					hideLoading();
					break;
				}

				packet = new RequestPacket(82, 0, this);
				break;
			case 1210 :
			case 1013 :
				String tmpDD = AppUtil.getParam(
						"PARAM_INFOSTRING", true);
				if (tmpDD.length() > 0) {
					pageState.hsString = tmpDD;
				}

				if (pageState.hsString == null
						|| pageState.hsString.equals("")) {
					pageState.hsString = "-1";
				}

				packet = new RequestPacket(80, 2, this);
				break;
			case 1150 : // 消息推送首页
			case 1151 :
				if (AppUtil.isEmpty(pendingMenuId)) {
					packet = new RequestPacket(
							41035, 2, this);
				} else {
					packet = new RequestPacket(
							41033, 2, this);
				}

				break;
			case 1154 : // 收件箱
			case 1155 : // 我的收藏
				// Inbox and favorites are rendered from gridContent without sending anything. A
				// first row with one field or fewer counts as empty content, and mergeGridData
				// then reads the article layout because the grid type is 0.
				pageState.gridType = 0;
				packet = new RequestPacket(pageState.menuId, 2,
						this);
				pageState.rowCount = RequestPacket
						.countChar(gridContent, 13);
				pageState.gridRows = RequestPacket.splitRows(gridContent,
						pageState.rowCount);

				if (pageState.gridRows != null
						&& pageState.gridRows.length >= 1
						&& pageState.gridRows[0].length <= 1) {
					pageState.gridRows = null;
					gridContent = "";
				}
				mergeGridData();

				try {
					processResponse(packet);
				} catch (Exception ex) {
				}

				if (AppUtil.isEmpty(gridContent)) {
					showToast("查无记录", 0);
				}

				hideLoading();
				return;
			case 1511 :
				// Client types 1201 and 2502 use action 80; every other client type falls through
				// to action 82.
				if (AppState.config.clientType == 1201
						|| AppState.config.clientType == 2502) {
					packet = new RequestPacket(80, 2, this);
					break;
				}
			case 1528 :
				packet = new RequestPacket(82, 0, this);
				break;
			default :
		}

		// 先用本地缓存的栏目数据填充列表
		if (firstLoad && AppState.config.phoneLayout
				&& AppUtil.contains(titleBarTypes, pageState.menuId)
				&& AppUtil.isEmpty(gridContent)) {
			gridContent = appHelper.loadCachedGrid(pageState.menuId);

			if (!AppUtil.isEmpty(gridContent)
					&& (pageState.hsList == null || pageState.hsList.size() <= 0)) {
				pageState.rowCount = RequestPacket.countChar(gridContent, 13);
				pageState.totalCount = pageSize * 2;
				pageState.gridType = 0;
				try {
					pageState.gridRows = RequestPacket.splitRows(
							gridContent, pageState.rowCount);

					ArrayList tmpZ = pageState.hsList;
					ArrayList tmpA = pageState.textList;
					ArrayList tmpSummary = summaryList;
					ArrayList tmpH = pageState.flagList;

					pageState.hsList = new ArrayList();
					pageState.textList = new ArrayList();
					summaryList = new ArrayList();
					pageState.flagList = new ArrayList();

					for (int i = 0; i < pageState.gridRows.length; i++) {
						pageState.hsList
								.add(pageState.gridRows[i][0]);
						pageState.textList
								.add(pageState.gridRows[i][1]);
						if (pageState.gridRows[i].length >= 7) {
							summaryList.add(
									pageState.gridRows[i][6]);
						}
					}

					pageState.hsList = (ArrayList) mergeLists(
							pageState.hsList, tmpZ);
					pageState.textList = (ArrayList) mergeLists(
							pageState.textList, tmpA);
					if (summaryList.size() > 0) {
						summaryList = (ArrayList) mergeLists(
								summaryList, tmpSummary);
					}
					pageState.flagList = (ArrayList) mergeLists(
							pageState.flagList, tmpH);

					processResponse(packet);
				} catch (Exception ex) {
				}
			}
		}

		// Menus with no case leave the packet null, so nothing is sent.
		if (packet != null) {
			packet.clearBuffer = clearBuffer;
			packet.send();
		}
	}

	/**
	 * Builds listItems from the parallel lists for the given page type and hands them to the
	 * adapter through updateFooter and setSelection. Nothing happens while textList is empty. The
	 * info-center types use the subscription layout for grid type 1 and the article layout
	 * otherwise; 40130 with grid type 0 gives compact rows, and every other type plain text rows.
	 */
	@Override
	public void updateView(int pageType) {
		if (pageState.textList == null
				|| pageState.textList.size() <= 0) {
			return;
		}

		listItems = new ArrayList();
		int height = 0;
		ListItem li = null;

		if (pageType == 41035 || pageType == 1150
				|| pageType == 1151 || pageType == 1154
				|| pageType == 1155) {
			if (pageState.gridType == 1) {
				int rowHeight = appHelper.dip(45);
				int rowHeight2 = appHelper.dip(42);

				// The item's second width is the available height minus 45dp, 42dp, 32dp and twice
				// the margin. titleList, subTitleList and enabledList must hold at least as many
				// entries as textList.
				height = getAvailableHeight()
						- rowHeight - rowHeight2
						- appHelper.dip(32)
						- margin * 2;

				for (int i = 0; pageState.textList != null
						&& i < pageState.textList.size(); i++) {
					li = new ListItem();
					String id = (String) enabledList.get(i);
					boolean selected = "0".equals(id);

					li.text1 = (String) titleList.get(i);
					li.width1 = rowHeight;
					li.text2 = (String) pageState.textList.get(i);
					li.textSize1 = appHelper.textSize;
					li.text3 = (String) subTitleList.get(i);
					li.width2 = height;

					li.textSize2 = appHelper.subTextSize;
					String type = "";
					if (pageState.hsList.size() > i) {
						type = (String) pageState.hsList.get(i);
					}
					// A row whose hs string is "yj" gets no icon; enabled rows show the on or off
					// image from selectedList, other rows a "more" image.
					if (!type.toLowerCase()
							.equals("yj")) {
						li.iconRes = selected ? getSelectIcon(i)
								: AppUtil.getDrawableId(getContext(),
										"tzt_infomenulist_more");
					}

					li.width3 = rowHeight2;

					li.bgColor = AppState.config
							.isInverted(pageState.menuId)
									? AppUtil.textColor
									: AppUtil.backgroundColor;
					li.color1 = AppState.config
							.isInverted(pageState.menuId)
									? AppUtil.backgroundColor
									: AppUtil.textColor;
					li.index = i;
					li.tag = pageState.menuId + "";
					listItems.add(li);
				}
			} else {
				// Rows whose menu id matches field 0 of a row in the stored read list are drawn
				// grey.
				String gtr = appHelper.loadReadList();
				String[][] tmpK = RequestPacket.splitRows(gtr,
						RequestPacket.countChar(gtr, 13));

				int padding = appHelper.dip(40);
				height = getAvailableHeight() - padding;

				for (int i = 0; pageState.textList != null
						&& i < pageState.textList.size(); i++) {
					li = new ListItem();
					li.text1 = "■" + (String) pageState.textList.get(i);
					li.width1 = height;
					li.textSize1 = appHelper.textSize;
					li.text2 = (String) summaryList.get(i);

					li.textSize2 = appHelper.subTextSize;

					// Inbox and favorites rows show a delete image; other rows get an image by
					// kind 1 to 4, and rows of any other kind take the padding width for their
					// text instead.
					if (pageType == 1155
							|| pageType == 1154) {
						li.iconRes = AppUtil
								.getDrawableId(getContext(), "tzt_delbox_up");
					} else {
						int type = AppUtil
								.toInt((String) kindList.get(i));

						if (type == 1) {
							li.iconRes = AppUtil.getDrawableId(getContext(),
									"tzt_infolistwithvedio");
						} else if (type == 2) {
							li.iconRes = AppUtil.getDrawableId(getContext(),
									"tzt_infolistwithpdf");
						} else if (type == 3) {
							li.iconRes = AppUtil.getDrawableId(getContext(),
									"tzt_infolistwithaudio");
						} else if (type == 4) {
							li.iconRes = AppUtil.getDrawableId(getContext(),
									"tzt_infolistwithword");
						} else {
							li.width1 = height + padding;
						}
					}

					li.bgColor = AppState.config
							.isInverted(pageState.menuId)
									? AppUtil.textColor
									: AppUtil.backgroundColor;
					li.color1 = AppState.config
							.isInverted(pageState.menuId)
									? AppUtil.backgroundColor
									: AppUtil.textColor;
					if (tmpK != null) {
						for (int j = 0; j < tmpK.length; j++) {
							if (tmpK[j][0].equals(
									"" + menuIdList.get(i))) {
								li.color1 = 0xff767676;
								break;
							}
						}
					}
					li.index = i;
					li.tag = pageState.menuId + "";
					listItems.add(li);
				}

				reset();
			}
		} else if (pageType == 41035) {
			sendRequest(false);
			return;
		} else if (pageType == 41033) {
			adapter.setItems(listItems);
			adapter.notifyDataSetChanged();
			return;
		} else if (pageType == 41048) {
			PadViewGroup pvg = (PadViewGroup) appHelper
					.getContainer(parentView);

			pvg.showPage(pvg, pvg.currentPage, 1636, "", false);
			return;
		} else {
			if (pageType == 40130
					&& pageState.gridType == 0) {
				String addStr = "■";

				int padding = appHelper.dip(40);
				height = getAvailableHeight() - padding;
				for (int i = 0; pageState.textList != null
						&& i < pageState.textList.size(); i++) {
					li = new ListItem();
					li.text1 = addStr + (String) pageState.textList.get(i);
					li.width1 = height + padding;
					li.textSize1 = appHelper.textSize;
					li.text2 = (summaryList != null
							&& summaryList.size() > i
									? (String) summaryList.get(i)
									: "");

					li.textSize2 = appHelper.subTextSize;

					li.bgColor = AppState.config
							.isInverted(pageState.menuId)
									? AppUtil.textColor
									: AppUtil.backgroundColor;
					li.color1 = AppState.config
							.isInverted(pageState.menuId)
									? AppUtil.backgroundColor
									: AppUtil.textColor;
					li.index = i;
					li.tag = pageState.menuId + "";
					li.compact = true;
					listItems.add(li);
				}

				reset();
			} else {
				height = getAvailableHeight();

				for (int i = 0; pageState.textList != null
						&& i < pageState.textList.size(); i++) {
					li = new ListItem();
					li.text1 = (String) pageState.textList.get(i);
					if (summaryList != null
							&& summaryList.size() > i) {
						li.text2 = (String) summaryList.get(i);
					}
					if (pageType == 40130) {
						li.text1 = "■"
								+ (String) pageState.textList
										.get(i);
					}
					li.width1 = height + 20;
					// Phone layouts and menus 1214, 1216 and 1508 allow text of any length; other
					// pad menus cap it at three character widths.
					if (AppState.config.phoneLayout
							|| pageState.menuId == 1214
							|| pageState.menuId == 1216
							|| pageState.menuId == 1508) {
						li.textSize1 = appHelper.textSize;
						li.maxLength = -1;
					} else {
						li.textSize1 = appHelper.textSize;
						li.maxLength = FormBase.getCharWidth() * 3;
					}

					li.bgColor = AppUtil.backgroundColor;
					li.color1 = AppUtil.textColor;
					li.index = i;
					li.tag = pageState.menuId + "";
					listItems.add(li);
				}

				reset();
			}
		}

		if (listItems != null) {
			this.itemCount = listItems.size();
		}

		updateFooter();
		// Keeps the row remembered by onScroll in view after a new page is appended.
		listView.setSelection(pageState.selectedIndex);

		// 列表完成后如果是收件箱就默认打开第一条记录
		if (this.firstLoad) {
			firstLoad = false;

			// Only the first render after firstLoad does this, because the flag is cleared first.
			if (pageType == 1154) {
				ListItem lim = new ListItem();
				lim.index = 0;
				onItemSelected(lim);
			} else {
				// Menus 1214 and 1216 open the first row's detail, 1508 opens detail 1513 for it
				// with the shared list set, and 1215 does so only while hsFlag is true.
				if (pageState.menuId == 1214
						|| pageState.menuId == 1216) {
					if (pageState.hsList == null
							|| pageState.hsList.size() <= 0) {
						return;
					}

					AppUtil.setParam("PARAM_INFO_HSSTRING",
							(String) pageState.hsList.get(0));
					onOpenDetail(pageState.menuId);
				} else if (pageState.menuId == 1508) {
					if (pageState.hsList == null
							|| pageState.hsList.size() <= 0) {
						return;
					}

					String hs = (String) pageState.hsList.get(0);
					AppUtil.setParam("PARAM_MENU_PAGETYPE",
							pageState.menuId + "");
					AppUtil.setParam("PARAM_INFO_SELEETED",
							pageState.selectedIndex + "");

					AppUtil.setParam("PARAM_INFO_HSSTRING", hs);
					appHelper.currentHsList = pageState.hsList;
					onOpenDetail(1513);
				} else if (pageState.menuId == 1215) {
					if (hsFlag && pageState.hsList != null
							&& pageState.hsList.size() > 0) {
						AppUtil.setParam("PARAM_INFO_HSSTRING",
								(String) pageState.hsList.get(0));

						onOpenDetail(pageState.menuId);
					}
				}
			}
		}
	}

	/**
	 * Parameters for action 40130 and the menu requests of 1150 and 1151: paging, the resolved
	 * menu code, custom id, op type and device key.
	 */
	public byte[] buildMenuRequest(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.put("StartPos", pageState.startPos + "");
			packet.put("maxcount", pageSize + "");
			packet.put("menu_id", pageState.hsString);
			packet.put("custom_id", customId);
			packet.put("op_type", opType);
			packet.put("iphonekey", appHelper.getDeviceKey());
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildSocRequest(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.put("socid", socId);
			packet.put("type", socType);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * The pending ids are emptied once written, so the next sendRequest for 1150 or 1151 goes back
	 * to action 41035.
	 */
	public byte[] buildFavRequest(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.put("menu_id", pendingMenuId);
			packet.put("custom_id", pendingCustomId);

			pendingMenuId = "";
			pendingCustomId = "";
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * MaxCount is fixed at 25. Depending on AppState.separateDeviceKey the device key goes into
	 * its own field or is appended to HsString as an iphonekey line.
	 */
	public byte[] buildNewsRequest(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.put("StartPos", pageState.startPos + "");
			packet.put("MaxCount", "25");
			packet.put("Volume", pageSize + "");
			packet.put("StockCode", FormBase.stockCode);
			packet.put("DeviceType", deviceType);
			if (AppState.separateDeviceKey) {
				packet.put("HsString", pageState.hsString);
				packet.put("iphonekey", appHelper.getDeviceKey());
			} else {
				packet.put("HsString", pageState.hsString + "\r\niphonekey="
						+ appHelper.getDeviceKey());
			}
			packet.put("title", "0");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildListRequest(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.put("StartPos", pageState.startPos + "");
			packet.put("MaxCount", "1");
			packet.put("Volume", pageSize + "");
			packet.put("StockCode", FormBase.stockCode);
			packet.put("DeviceType", deviceType);
			packet.put("HsString", pageState.hsString);
			packet.put("iphonekey", appHelper.getDeviceKey());
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Phones ask for pageSize rows, other layouts for 50. Menu 1528, and 1511 when the stock type
	 * is an index or board, send a fixed stock code instead of the current one. Title is "1" only
	 * when no list position was carried over.
	 */
	public byte[] buildHqRequest(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.put("StartPos", pageState.startPos + "");

			if (AppState.config.phoneLayout) {
				packet.put("MaxCount", pageSize + "");
				packet.put("Volume", pageSize + "");
			} else {
				packet.put("MaxCount", "50");
				packet.put("Volume", "50");
			}

			boolean isQjzxType = false;
			if (pageState.menuId == 1528) {
				isQjzxType = true;
			} else if (pageState.menuId == 1511
					&& (appHelper.isIndexStock(FormBase.stockType)
							|| appHelper.isBoardStock(FormBase.stockType))) {
				isQjzxType = true;
			}

			packet.put("StockCode",
					isQjzxType ? "1A0001" : FormBase.stockCode);
			packet.put("DeviceType", deviceType);
			packet.put("HsString", pageState.hsString);
			packet.put("Title", pageState.menuIndex == -1 ? "1" : "0");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public void onOpenDetail(int menuId) {

	}

	/**
	 * Rebuilds a stored row so it can be found in gridContent; a six-field row gets two extra
	 * separators. Example: fields a to f give "a|b|c|d|e|f|||" followed by CRLF. Index i must be
	 * within gridRows.
	 */
	public String joinItemFields(int i) {
		String str = "";
		int len = pageState.gridRows[i].length;

		for (int j = 0; j < len; j++) {
			str = str + pageState.gridRows[i][j] + "|";
		}

		if (len == 6) {
			str = str + "||";
		}

		str += "\r\n";

		return str;
	}

	/**
	 * 1511 and 1021 empty their lists first so rows for a previous stock code are not kept.
	 */
	@Override
	public void reloadAll() {
		if (pageState.menuId == 1511
				|| pageState.menuId == 1021) {
			reloadList();
		}

		sendRequest(false);
	}

	/**
	 * Rebuilds the page: old children are removed and the bar table is loaded; when a bar exists
	 * the page height is reduced by the title bar height. The adapter is bound to the listItems
	 * object created here. The DragListView flag is false for the info-center menus and for 1215,
	 * 1217 and 1219.
	 */
	@Override
	public void initViews() {
		try {
			this.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setOrientation(LinearLayout.VERTICAL);

		loadBar();
		if (barTable != null && barTable.length > 0) {
			int height = AppState.getTitleBarHeight();
			pageConfig = new PageConfig(pageConfig.left, pageConfig.top,
					pageConfig.width, pageConfig.height - height);
		}

		listItems = new ArrayList();
		if (listItems == null) {
			return;
		}
		listView = new DragListView(AppState.activity, this,
				(isInfoCenterMenu()
						|| pageState.menuId == 1215
						|| pageState.menuId == 1217
						|| pageState.menuId == 1219)
								? false
								: true);
		listView.setListener(listListener);
		adapter = new QuoteListAdapter(AppState.activity, listView,
				listItems, pageState.menuId);

		listView.setAdapter(adapter);
		listView.setVerticalFadingEdgeEnabled(false);
		addView(listView);

		setTitleBar(
				isInfoCenterMenu() ? backgroundColor : AppUtil.backgroundColor,
				0);
	}

	/**
	 * Only 1154 and 1155 have a bar table; other menus leave barTable unchanged.
	 */
	@Override
	public void loadBar() {
		String key = "";
		switch (pageState.menuId) {
			case 1154 : // 收件箱
				key = "infocenternoreadbar";
				break;
			case 1155 : // 我的收藏
				key = "infocentersavedbar";
				break;
		}

		if (key.length() > 0) {
			barTable = AppUtil.parseTable(AppState
					.getSystemSettings().getString(key, 3));
		}
	}
}
