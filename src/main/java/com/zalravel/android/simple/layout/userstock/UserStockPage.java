/*
 * Shows the user's own stock list (AppState.defaultSelfStockList) as a list view, with a header of
 * two icons and a bottom bar that toggles whether this list is the home page. The shared list is
 * the source of truth. requestData copies it into HqConfig.grid and marketCodes and sends one
 * RequestPacket whose funcId selects the operation. buildRequest fills the packet by funcId, and
 * onResponse applies the reply by funcId. Upload, download and merge pass through a confirm
 * method, a login check and a dialog. onDialogResult then sets pendingOp and syncMode, and
 * requestData turns pendingOp into a funcId and opType before resetting it to 0.
 */
package com.zalravel.android.simple.layout.userstock;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.base.LocalRecord;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.DragListView;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.QuoteListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class UserStockPage extends BasePage {
	/** The app state and the page's config under the names this page's code reads them by (appHelper, hqConfig). */
	public AppState AppHelper = appHelper;
	public PageConfig HqConfig = hqConfig;
	int listHeight;
	int bottomBarHeight;

	public UserStockPage(Activity mainRef, View parentRef, int sourceId, PageConfig pageConfig) {
		super(mainRef, parentRef, pageConfig, sourceId, true);
		listHeight = 0;
		// The bottom bar is one header bar plus two units tall; for example, a 48 px header bar
		// and a 5 px unit give 58 px.
		bottomBarHeight = AppState.getHeaderBarHeight() + unit * 2;
		// requestData only sends for pageId 1001 or 1518, and the restriction checks and error
		// dialogs are keyed by pageId, so this assignment drives most of the page.
		HqConfig.pageId = sourceId;
		// The 80 dp taken off here matches the header height used in buildViews; the bottom bar's
		// height is taken off too, so the bar buildViews adds under the list stays on the page.
		listHeight = this.pageConfig.getHeight() - AppHelper.dp(80) - bottomBarHeight;
		this.setPadding(0, AppHelper.dp(1), 0, 0);
		setBackgroundColor(0xff303030);
		// buildViews sizes the list from listHeight, so it must run after listHeight is computed
		// above.
		this.buildViews();
		loadData();
	}

	/**
	 * Clears the stored default list through AppHelper and rebuilds every view around an empty
	 * item list; it is reached from event 1517.
	 */
	private void resetList() {
		AppHelper.clearDefaultSelfStock();
		this.items = new ArrayList<ListItem>();
		this.buildViews();
	}

	/**
	 * Kind of funcId 55 request in flight: 1 comes from pendingOp 2, 2 from pendingOp 3 and 3 from
	 * pendingOp 4 (single-stock removal). buildRequest and onResponse branch on it.
	 */
	public int opType;

	// Reads the stored home page setting; 2 means the stock list is the home page.
	final int readIndexSetting() {
		int setting = 0;
		try {
			// Record 44 is opened for reading and its bytes are parsed as an integer; a negative
			// result or any exception leaves the result at 0.
			String cl = (new String(new LocalRecord(44, false).execute()));
			int it = AppUtil.parseInt(cl);
			if (it >= 0)
				setting = it;
		} catch (Exception e) {

		}
		return setting;
	}

	/**
	 * Each confirm method runs two gates before its dialog: checkLoginAndRoute, which may open a
	 * login page and return false, and the page restriction check. The dialog id becomes pendingOp
	 * in onDialogResult; id 1 leads to a funcId 56 request.
	 */
	final void confirmDownload(int flag) {
		if (!checkLoginAndRoute(flag))
			return;
		if (AppHelper.isPageRestricted(HqConfig.pageId, false, AppHelper.getController(this.sourceId)))
			return;
		showDialog(1, "", "确定要将服务器自选股列表下载至本地且覆盖本地自选股?", 0);
	}

	/**
	 * Same gates as confirmDownload; dialog 2 becomes pendingOp 2, which is a funcId 55 request
	 * with opType 1 and requestMode 2.
	 */
	final void confirmUpload(int flag) {
		if (!checkLoginAndRoute(flag))
			return;
		if (AppHelper.isPageRestricted(HqConfig.pageId, false, AppHelper.getController(this.sourceId)))
			return;
		showDialog(2, "", "确定要将本地自选股列表上传至服务器且覆盖服务器原有列表?", 0);
	}

	/**
	 * Dialog 3 becomes pendingOp 3 with syncMode on, which is a funcId 55 request with opType 2
	 * and requestMode 3.
	 */
	final void confirmSync(int flag) {
		if (!checkLoginAndRoute(flag))
			return;
		if (AppHelper.isPageRestricted(HqConfig.pageId, false, AppHelper.getController(this.sourceId)))
			return;
		showDialog(3, "", "确定要将此账户在其他客户端上的自选股进行同步?", 0);
	}

	/**
	 * Writes viewMode as text to record 44, the one readIndexSetting reads. Exceptions are
	 * swallowed, so a caller only learns the result by reading it back.
	 */
	final void saveIndexSetting(int viewMode) {
		try {
			LocalRecord req = new LocalRecord(44, true);
			req.addParam(String.valueOf(viewMode));
			req.send();
		} catch (Exception e) {

		}
	}

	/**
	 * Only the title bar is refreshed from HqConfig.title; list items are built in onDataReady.
	 */
	public void refreshList() {
		setTitle(HqConfig.title, "", "");
	}

	@Override
	public void handleEvent(ActionEvent obj) {
		// Codes 1519 to 1521 are the ones MenuClickHandler passes, so the popup menu and an
		// incoming event reach the same confirm methods; other codes go to BasePage.
		switch (obj.code) {
		case 1517:
			resetList();
			break;
		case 1519:
			confirmUpload(obj.code);
			break;
		case 1520:
			confirmDownload(obj.code);
			break;
		case 1521:
			confirmSync(obj.code);
			break;
		default:
			super.handleEvent(obj);
			break;
		}
	}

	/**
	 * The confirm button (23) of the download (1), upload (2) and merge (3) dialogs: the
	 * request goes out (pendingOp 1, 2, 3; a merge sets syncMode first). Any other answer drops it.
	 */
	@Override
	public void onDialogResult(int dialogId, int buttonId, String text) {
		if (buttonId != 23 || dialogId < 1 || dialogId > 3) {
			pendingOp = 0;
			return;
		}
		pendingOp = dialogId;
		syncMode = dialogId == 3;
		requestData(true);
	}

	/** The page came on show: it asks for the quotes of the local list (onVisibilityChanged). */
	@Override
	public void enterPage(boolean refresh) {
		onVisibilityChanged(true);
	}

	/**
	 * One handler per page, handed to every new popup bar that SyncMenuListener creates.
	 */
	ClickCallback menuListener = new MenuClickHandler(this);
	/**
	 * 0 means a plain quote refresh, and 1 to 4 pick the next request in requestData; requestData
	 * sets it back to 0 after building the request for pageId 1518.
	 */
	public int pendingOp;
	/**
	 * Mode passed to buildQueryBytes in buildGridRequest: 2 for pendingOp 2, 3 for pendingOp 3,
	 * and 0 otherwise.
	 */
	public int requestMode = 0;

	@Override
	public void onItemClicked(ListItem item) {
		if (items == null) {
			return;
		}
		// A click removes the item from the shared list, from storage (entry set 25) and from the
		// visible items. stockCode and the item's market (kept in stockName) are saved because
		// buildRequest's opType 3 branch sends them. The server request only goes out when the
		// code is not blank.
		stockCode = item.code;
		stockName = item.market;
		new StockKey(item.name, stockCode, stockName).removeFrom(AppState.defaultSelfStockList);
		AppHelper.saveEntries(AppState.defaultSelfStockList, 25, false);
		items.remove(item);
		adapter.notifyDataSetChanged();
		if (!AppUtil.isBlank(stockCode)) {
			pendingOp = 4;
			syncMode = false;
			requestData(true);
		}
	}

	@Override
	public void onRequestError(String data, int errorCode, RequestPacket rp) {
		// pendingRefresh is set in requestData and cleared in onResponse, so progress is only
		// closed here while a reply was still awaited.
		if (pendingRefresh) {
			showProgress(false, true, 100);
		}
		// With errorCode -1 or blank text nothing is shown. A negative errorNo shows a dialog
		// keyed by pageId, and any other errorNo goes to showResult.
		if (errorCode != -1 && !AppUtil.isBlank(data)) {
			if (rp.errorNo < 0) {
				showDialog(HqConfig.pageId, "", data, 3);
			} else {
				showResult(data, errorCode);
			}
		}
	}

	@Override
	public byte[] buildRequest(RequestPacket rp) {
		// opTypes 1 and 2 send the whole shared list through buildGridRequest. Removal sends one
		// entry with mode 1; for example, code " 600000 " with market "1" gives "600000|1,". For
		// funcIds 56 and 60 the helpers fill the packet's named params and return null.
		switch (rp.funcId) {
		case 55:
			if (opType == 1)
				return buildGridRequest(rp);
			if (opType == 3) // 本地删自选股
				return AppHelper.buildQueryBytes(rp, stockCode.trim() + "|" + stockName + ",", 1, 0);
			if (opType == 2)
				return buildGridRequest(rp);
			break;
		case 56:
			return prepareStockListRequest(rp);
		case 60:
			return prepareRecentStockRequest(rp);
		}
		return null;
	}

	@Override
	public synchronized void onResponse(RequestPacket rp) {
		// Marks the awaited request as answered before any branch runs.
		pendingRefresh = false;
		switch (rp.funcId) {
		case 55:
			// A merge reply replaces the shared list from the returned grid and shows its message,
			// then continues to the common steps below. Removal (opType 3) and upload (opType 1)
			// replies return early and skip processResponse, the refresh check and afterResponse.
			if (syncMode) {
				applyLocalGrid(rp);
				pendingRefresh = false;
				showDialog(941, "", rp.message, 1);
				break;
			}
			if (opType == 3)
			{
				pendingRefresh = false;
				AppHelper.handleResponse(rp, this);
				return;
			}
			if (opType == 1)
			{
				pendingRefresh = false;
				showDialog(941, "", rp.message, 1);
				return;
			}
			break;
		case 56:
			// The grid is filled first and the shared list is then emptied, so onDataReady can
			// rebuild it from the grid for funcId 56. The success dialog appears only outside
			// merge mode.
			applyGridResponse(rp);
			AppState.defaultSelfStockList = new Vector<StockKey>();
			if (!syncMode && (rp.funcId == 89 || rp.funcId == 56)) {
				showDialog(rp.funcId, "", "自选股下载成功.", 3);
			}
			break;
		case 60:
			applyServerGrid(rp);
			break;
		}
		processResponse(rp);
		// needsRefresh decides whether to run loadData again, which only resets the title.
		if (AppHelper.needsRefresh(HqConfig.pageId, rp)) {
			loadData();
		}
		afterResponse();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		// Each visibility change sends a request; the loading indicator is shown only when the
		// page becomes visible.
		requestData(visible);
	}

	@Override
	public void loadData() {
		if (AppState.config.showTitle) {
			HqConfig.title = "自选股";
			refreshList();
		}
	}

	@Override
	public void requestData(boolean showLoading) {
		// An empty shared list is loaded from storage first. Each entry then becomes a [shortName,
		// code] row plus its market in marketCodes, so two stocks give a 2x2 grid and two market
		// codes. An empty list still yields zero-length arrays, not null.
		if (AppUtil.isEmpty(AppState.defaultSelfStockList)) {
			AppHelper.loadDefaultSelfStocks();
		}
		if (!AppUtil.isEmpty(AppState.defaultSelfStockList)) {
			this.HqConfig.grid = new String[AppState.defaultSelfStockList.size()][2];
			this.HqConfig.marketCodes = new String[this.HqConfig.grid.length];
			for (int i = 0; i < this.HqConfig.grid.length; i++) {
				StockKey sk = (StockKey) AppState.defaultSelfStockList.elementAt(i);
				this.HqConfig.grid[i][0] = sk.shortName;
				this.HqConfig.grid[i][1] = sk.code;
				this.HqConfig.marketCodes[i] = String.valueOf(sk.market);
			}
		} else {
			this.HqConfig.grid = new String[0][2];
			this.HqConfig.marketCodes = new String[0];

		}
		pendingRefresh = true;
		RequestPacket req = null;
		// Only pageId 1001 (funcId 89) and 1518 build a request; for any other pageId, req stays
		// null and nothing is sent.
		switch (HqConfig.pageId) {
		case 1001:
			req = new RequestPacket(89, 0, this);
			break;
		case 1518:
			// pendingOp 0 asks for quotes of the local list with funcId 60. It also passes an
			// empty funcId 0 packet through processResponse, and any exception there is ignored.
			if (pendingOp == 0) {
				requestMode = 0;
				req = new RequestPacket(60, 0, this);
				RequestPacket ccs;
				try {
					ccs = new RequestPacket(0, 0, this);
					processResponse(ccs);
				} catch (Exception e) {
				}
			} else if (pendingOp == 1) {
				requestMode = 0;
				req = new RequestPacket(56, 0, this);
			} else if (pendingOp == 2) {
				requestMode = 2;
				opType = 1;
				req = new RequestPacket(55, 0, this);
			} else if (pendingOp == 3) {
				requestMode = 3;
				opType = 2;
				req = new RequestPacket(55, 0, this);
			} else if (pendingOp == 4) {
				requestMode = 0;
				opType = 3;
				req = new RequestPacket(55, 0, this);
			}
			// The reset means each confirmed operation is sent once, and the next visibility
			// change falls back to a plain refresh.
			pendingOp = 0;
			break;
		}
		if (req != null) {
			req.showLoading = showLoading;
			req.send();
		}
	}

	@Override
	public void onDataReady(int funcId) {
		// funcId 89 and merge mode start the shared list afresh; funcId 56 relies on onResponse
		// having already emptied it.
		if (funcId == 89 || syncMode) {
			AppState.defaultSelfStockList = new Vector<StockKey>();
		}
		if (HqConfig.grid == null) {
			return;
		}
		this.items = new ArrayList<ListItem>();
		// Column widths are fixed fractions of the content width, 20% and 30%; for example, 720 px
		// gives 144 and 216.
		int nameSize = this.getContentWidth() * 2 / 10;
		int subNameSize = this.getContentWidth() * 3 / 10;
		for (int i = 0; i < this.HqConfig.grid.length; i++) {
			ListItem item = new ListItem();
			item.color1 = AppUtil.textColor;
			// Ideographic spaces (U+3000) are stripped. For funcId 60 everything up to the first
			// '.' is also dropped, so "A.Name" becomes "Name", while a name without '.' stays
			// whole because indexOf gives -1.
			String name = this.HqConfig.grid[i][0].replace("\u3000", "");
			if (funcId == 60) {
				name = name.substring(name.indexOf(".") + 1, name.length());
			}
			item.name = name;
			item.col2Width = subNameSize;
			// The code is the last column of each row, measured by row 0's width. Merge mode reads
			// column 1 instead, because its parsed rows carry at least three columns.
			String code = this.HqConfig.grid[i][this.HqConfig.grid[0].length - 1];
			if (syncMode)
				code = this.HqConfig.grid[i][1];
			item.code = code;
			item.col2Width = subNameSize;
			item.textSize = AppHelper.textSize;
			item.col1Width = nameSize;
			item.height = AppState.getHeaderBarHeight();
			if (syncMode)
				item.market = this.HqConfig.marketCodes[i];
			else
				item.market = this.HqConfig.marketCodes[i - 0];
			// For funcIds 56 and 89 and for merge mode, each row is written back into the shared
			// list, with an equal entry removed before adding. The list is saved once after the
			// loop.
			if (funcId == 56 || funcId == 89 || syncMode) {
				StockKey sk = new StockKey(item.name, item.code, item.market);
				sk.removeFrom(AppState.defaultSelfStockList);
				AppState.defaultSelfStockList.add(sk);
			}
			if (AppState.config.productId == 2000) {
				item.backgroundColor = 0xff303030;
			}
			this.items.add(item);
		}
		if (funcId == 56 || funcId == 89 || syncMode) {
			AppHelper.saveEntries(AppState.defaultSelfStockList, 25, false);
		}
		refreshHeader();
		refreshFooter();
	}

	public boolean syncMode;

	/**
	 * Fills the packet for a server list download: start position, up to 1000 rows, error number
	 * 0, and the account only for products 1600 and 1602. Exceptions are logged, and the method
	 * always returns null.
	 */
	private byte[] prepareStockListRequest(RequestPacket req) {
		try {
			req.reset();
			req.putParam("StartPos", String.valueOf(HqConfig.startPos));
			req.putParam("MaxCount", "1000");
			req.putParam("ErrorNo", "0");
			req.putParam("AccountType", "10");
			switch (AppState.config.productId) {
			case 1600:
			case 1602:
				req.putParam("Account", AppHelper.accountNumber);
				break;
			}
		} catch (Exception ex) {
			LogUtil.log("error", LogUtil.getStackTrace(ex));
		}
		return null;
	}

	/**
	 * Sends the whole shared list as Grid, with MaxCount equal to its size and StartPos reset to 0
	 * on HqConfig as well.
	 */
	private byte[] prepareRecentStockRequest(RequestPacket req) {
		if (AppUtil.isEmpty(AppState.defaultSelfStockList)) {
			AppHelper.loadDefaultSelfStocks();
		}
		Vector selfList = AppState.defaultSelfStockList;
		String stockList = AppHelper.joinEntries(selfList);
		try {
			req.reset();
			HqConfig.startPos = 0;
			req.putParam("StartPos", String.valueOf(HqConfig.startPos));
			req.putParam("MaxCount", String.valueOf(AppState.defaultSelfStockList.size()));
			req.putParam("Grid", stockList);
			req.putParam("StockIndex", "1");
			req.putParam("DeviceType", "1");
			req.putParam("AccountIndex", "9");
			req.putParam("Direction", "0");
			req.putParam("NewMarketNo", "1");
			LogUtil.log("stockList", stockList + "====setRecentStock()");
		} catch (Exception ex) {
			LogUtil.log("error", LogUtil.getStackTrace(ex));
		}
		return null;
	}

	PopupButtonBar popTb;
	PopupWindow pw;

	/**
	 * The mode comes from requestMode; merge mode passes 1000 as the last argument and other modes
	 * pass 0.
	 */
	public byte[] buildGridRequest(RequestPacket req) {
		String itemList = AppHelper.joinEntries(AppState.defaultSelfStockList);
		return AppHelper.buildQueryBytes(req, itemList, requestMode, syncMode ? 1000 : 0);
	}

	/**
	 * The row count comes from ErrorNo. With rows and a non-blank Grid, market codes come from
	 * NewMarketNo if present, else DeviceType, else rowCount - 1 zeros. Parsed rows from index 1
	 * on are shifted down one and keep column 0 and the last column. The output grid is sized by
	 * marketCodes; for example, rowCount 3 with neither field gives two zeros and two rows.
	 */
	protected boolean applyServerGrid(RequestPacket rp) {
		HqConfig.maxCount = rp.response.getInt("MaxCount");
		HqConfig.rowCount = rp.response.getInt("ErrorNo");
		if (HqConfig.rowCount > 0) {
			String gridValue = rp.response.getString("Grid");
			if (gridValue == null || gridValue.equals("")) {
				return true;
			}
			String grid[][] = RequestPacket.parseGridMatrix(gridValue, HqConfig.rowCount);
			String devices = rp.response.getString("DeviceType");
			if (devices != null && !devices.equals("")) {
				HqConfig.marketCodes = AppUtil.split(devices, '|');
			} else {
				HqConfig.marketCodes = new String[HqConfig.rowCount - 1];
				Arrays.fill(HqConfig.marketCodes, "0");
			}
			String markets = rp.response.getString("NewMarketNo");
			if (markets != null && !markets.equals("")) {
				HqConfig.marketCodes = AppUtil.split(markets, '|');
			}
			this.HqConfig.grid = new String[this.HqConfig.marketCodes.length][2];
			for (int i = 1; i < grid.length; i++) {
				this.HqConfig.grid[i - 1][0] = grid[i][0];
				this.HqConfig.grid[i - 1][1] = grid[i][grid[i].length - 1];
			}
		}
		return true;
	}

	/**
	 * Columns 0, 1 and 2 of each parsed row become name, code and market, and null rows stay null
	 * in the output. With zero rows or a blank Grid the previous grid is kept.
	 */
	protected boolean applyGridResponse(RequestPacket rp) {
		HqConfig.maxCount = rp.response.getInt("MaxCount");
		HqConfig.rowCount = rp.response.getInt("ErrorNo");
		if (HqConfig.rowCount > 0) {
			String gridValue = rp.response.getString("Grid");
			if (gridValue == null || gridValue.equals("")) {
				return true;
			}
			String grid[][];
			grid = RequestPacket.parseGridMatrix(gridValue, HqConfig.rowCount);
			if (grid != null) {
				this.HqConfig.grid = new String[grid.length][2];
				this.HqConfig.marketCodes = new String[grid.length];
				for (int i = 0; i < grid.length; i++) {
					if (grid[i] != null) {
						this.HqConfig.grid[i][0] = grid[i][0];
						this.HqConfig.grid[i][1] = grid[i][1];
						this.HqConfig.marketCodes[i] = grid[i][2];
					}
				}
			}
		}
		return true;
	}

	/**
	 * The row count is taken from the Grid text itself (countGridRows) rather than from ErrorNo.
	 * When rows exist, the shared list is cleared, refilled from columns 0, 1 and 2, and refreshed
	 * through AppHelper; an empty parsed grid leaves the shared list untouched.
	 */
	protected boolean applyLocalGrid(RequestPacket resp) {
		HqConfig.maxCount = resp.response.getInt("MaxCount");
		HqConfig.rowCount = resp.response.getInt("ErrorNo");
		String gridValue = resp.response.getString("Grid");
		if (gridValue == null || gridValue.equals("")) {
			return true;
		}
		HqConfig.rowCount = RequestPacket.countGridRows(gridValue, 13);
		HqConfig.grid = RequestPacket.parseGridMatrix(gridValue, HqConfig.rowCount);
		HqConfig.marketCodes = new String[HqConfig.grid.length];
		Arrays.fill(HqConfig.marketCodes, "0");
		if (HqConfig.grid.length > 0) {
			AppState.defaultSelfStockList.clear();
			for (int i = 0; i < HqConfig.grid.length; i++) {
				StockKey sk = new StockKey(HqConfig.grid[i][0], HqConfig.grid[i][1], HqConfig.grid[i][2]);
				HqConfig.marketCodes[i] = HqConfig.grid[i][2];
				AppState.defaultSelfStockList.add(sk);
			}
			AppHelper.refreshDefaultSelfStock();
			return true;
		}
		return true;
	}

	public String stockCode;
	public String stockName;

	/**
	 * Returns true only when checkFeatureAccess returns false and the user is logged in. When
	 * logged out, it caches pageId and opens page 2050 if a mobile account exists, else 2001,
	 * through the controller or openPage depending on showTitle.
	 */
	public boolean checkLoginAndRoute(int eventId) {
		if (AppState.checkFeatureAccess(eventId, this)) {
			return false;
		}
		if (!AppHelper.isLoggedIn()) {
			AppState.setCachedOrientation(HqConfig.pageId);
			if (AppState.config.showTitle) {
				if (AppState.hasMobileAccount) {
					AppHelper.getController(this.sourceId).open(HqConfig, null, 2050, "", true, false);
				} else {
					AppHelper.getController(this.sourceId).open(HqConfig, null, 2001, "", true, false);
				}
			} else {
				if (AppState.hasMobileAccount) {
					AppHelper.openPage(2050, null, null, AppHelper.getController(this.sourceId));
				} else {
					AppHelper.openPage(2001, null, null, AppHelper.getController(this.sourceId));
				}
			}
			return false;
		} else
			return true;
	}

	@Override
	public void buildViews() {
		// buildViews also runs from resetList, so existing children are removed first.
		this.removeAllViews();
		this.setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		LinearLayout header = (LinearLayout) inflater.inflate(AppUtil.getLayoutId(this.getContext(), "tzt_tomanageuserstock_htsccft"), null);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppHelper.dp(80));
		header.setLayoutParams(headerParams);
		View ivStockAdd = header.findViewById(AppUtil.getViewId(getContext(), "tzt_add_userstock_icon"));
		ivStockAdd.setOnClickListener(new AddStockListener(this));
		View ivUisonLoad = header.findViewById(AppUtil.getViewId(getContext(), "tzt_sync_userstock_icon"));
		ivUisonLoad.setOnClickListener(new SyncMenuListener(this));
		this.addView(header);
		// pageConfig is replaced by one sized to the list area, which needs listHeight already
		// computed.
		this.pageConfig = new PageConfig(0, 0, this.pageConfig.getWidth(), listHeight);
		// it still names the page, so that back from a page opened over it returns here
		this.pageConfig.pageType = HqConfig.pageId;
		this.listView = new DragListView(AppState.activity, this);
		this.listView.setDividerHeight(2);
		this.listView.setLayoutParams(new LinearLayout.LayoutParams(getContentWidth(), listHeight));
		this.listView.setRefreshEnabled(this.refreshFlag);
		// A rebuild keeps the current items; only a missing list is replaced.
		if (this.items == null) {
			this.items = new ArrayList<ListItem>();
		}
		this.adapter = new QuoteListAdapter(AppState.activity, this.listView, items, HqConfig.pageId);
		this.listView.setAdapter(this.adapter);
		this.listView.setVerticalFadingEdgeEnabled(false);
		addView(listView);
		LinearLayout linearBottomBar = new LinearLayout(this.getContext());
		linearBottomBar.setBackgroundColor(0xff383838);
		linearBottomBar.setLayoutParams(new LinearLayout.LayoutParams(getContentWidth(), bottomBarHeight));
		linearBottomBar.setPadding(0, AppHelper.dp(1), 0, 0);
		LinearLayout linearButton = new LinearLayout(getContext());
		linearButton.setBackgroundColor(0xff303030);
		linearButton.setLayoutParams(new LinearLayout.LayoutParams(getContentWidth(), LayoutParams.FILL_PARENT));
		linearButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		linearButton.setOrientation(LinearLayout.HORIZONTAL);
		linearButton.setPadding(unit * 3, 0, 0, 0);
		TextView tvText = new TextView(getContext());
		tvText.setText(" 将自选股设为首页");
		// The setting is read for both the label color and the drawable. A value of 2 gives grey
		// text and the selected drawable, the same states ViewModeListener toggles.
		tvText.setTextColor(readIndexSetting() == 2 ? 0xff888888 : 0xffda2b29);
		tvText.setTextSize(AppHelper.textSize + 2);
		Button btnIndex = new Button(getContext());
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(AppHelper.dp(30), AppHelper.dp(30));
		btnIndex.setLayoutParams(btnParams);
		btnIndex.setBackgroundResource(AppUtil.getDrawableId(this.getContext(), readIndexSetting() == 2 ? "tzt_htsc_setuserstockindex_selected" : "tzt_htsc_setuserstockindex_default"));
		linearButton.setOnClickListener(new ViewModeListener(this, btnIndex, tvText));
		linearButton.addView(btnIndex);
		linearButton.addView(tvText);
		linearBottomBar.addView(linearButton);
		this.addView(linearBottomBar);
	}
}
