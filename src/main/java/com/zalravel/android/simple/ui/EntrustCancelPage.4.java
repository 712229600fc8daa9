package com.zalravel.android.simple.ui;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.GridPageView;
import com.zalravel.android.simple.tool.LogUtil;

public class EntrustCancelPage extends GridPageView {
	public String stockCode = "";
	public String stockName = "";
	/**
	 * -1 means the column was not reported, and every reader treats it as absent.
	 */
	public int accountIndex = -1;
	public int contactIndex = -1;
	public int bankNameIndex = -1;
	public int currencyCodeIndex = -1;
	public int currentSetIndex = -1;
	public int dateIndex = -1;
	public int amountIndex = -1;
	public int marketIndex = -1;
	public int fundCodeIndex2 = -1;
	public int fundNameIndex = -1;
	public int stateIndex = -1;
	public int companyCodeIndex = -1;
	public int compNameIndex = -1;
	public int compCodeIndex = -1;
	public int priceIndex2 = -1;
	public int bizTypeIndex = -1;
	public int daysIndex = -1;
	public int sendSnIndex = -1;
	public int serialNoIndex = -1;
	public int productTypeIndex = -1;
	public int balanceIndex = -1;
	public int countColumn2 = -1;
	public int indexId = -1;
	public int indexP1 = -1;
	public int indexP6 = -1;
	public int indexP2 = -1;
	public int indexP3 = -1;

	/**
	 * Fills the packet in place and always returns null. A thrown exception is only logged, which
	 * can leave the packet partly filled. The other build methods follow the same pattern.
	 */
	private byte[] addBaseParams(final RequestPacket packet) {
		try {
			packet.reset();
			// This request always starts at 0 with a cap of 100 rows, ignoring pageInfo.startPos
			// and pageSize.
			packet.setParam("StartPos", "0");
			packet.setParam("MaxCount", "100");
			packet.setParam("Account", AppState.primaryAccount.accountId);
			if (packet.action == 456) {
				packet.setParam("StockCode", "");
				packet.setParam("WTACCOUNT", "");
				packet.setParam("WTACCOUNTTYPE", "");
			}
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	private void loadIndexColumns(final RequestPacket packet) {
		// The indexes are stored before the grid is parsed. A missing key gives -1.
		this.indexId = packet.result.getInt("index_id", -1);
		this.indexP6 = packet.result.getInt("index_p6", -1);
		this.indexP1 = packet.result.getInt("index_p1", -1);
		this.indexP2 = packet.result.getInt("index_p2", -1);
		this.indexP3 = packet.result.getInt("index_p3", -1);
		this.parseGridResponse(packet);
	}

	private void selectRow(final int codeColumn, final int nameColumn) {
		// Row 0 is the header row, so data row n sits at rows[n + 1]. A column index counts as
		// present only when it is non-negative and below the header width minus one; otherwise the
		// selection keeps the previous stockCode and stockName.
		if (codeColumn >= this.pageInfo.rows[0].length - 1 || codeColumn < 0) {
			return;
		}

		String code = this.pageInfo.rows[this.pageInfo.selectedRow + 1][codeColumn];

		// without a name column, the name is the text after the first '.' of the row's first cell
		int idx = this.pageInfo.rows[this.pageInfo.selectedRow + 1][0].indexOf(".") + 1;
		// Example: a first cell of "3.ABC" gives "ABC". A cell with no '.' gives idx 0, so the
		// whole cell is the name.
		String name = this.pageInfo.rows[this.pageInfo.selectedRow + 1][0].substring(idx, this.pageInfo.rows[this.pageInfo.selectedRow + 1][0].length());
		if (nameColumn >= 0 && nameColumn < this.pageInfo.rows[0].length - 1) {
			name = this.pageInfo.rows[this.pageInfo.selectedRow + 1][nameColumn];
		}
		if (!AppUtil.isEmpty(code)) {
			AppUtil.isEmpty(name);
		}

		// An empty code leaves stockCode as it was. A found code with no name clears stockName so
		// it cannot pair with the previous row's name.
		if (!AppUtil.isEmpty(code)) {
			this.stockCode = code.trim();
			if (AppUtil.isEmpty(name))
				this.stockName = "";
		}
		// A non-empty name is stored even when the code was empty.
		if (!AppUtil.isEmpty(name))
			this.stockName = name.trim();
	}

	private byte[] addPagingParams(final RequestPacket packet, final int actionId) {
		try {
			packet.reset();
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());

			switch (actionId) {
			case 3503:
				// Direction is sent only for the listed broker types. Every other broker sends no
				// Direction for this action.
				if (AppState.config.brokerType == 1600 || AppState.config.brokerType == 1602) {
					packet.setParam("Direction", "0");
				}
				break;
			case 3509:
				if (AppState.config.brokerType == 1600) {
					packet.setParam("Direction", "1");
				}
				break;
			case 3516:
				packet.setParam("WTACCOUNT", "");
				packet.setParam("WTACCOUNTTYPE", "");
				break;
			}

		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] addRowKeyParams(final RequestPacket packet) {
		try {
			packet.reset();
			if (this.pageInfo.rows != null && this.pageInfo.rows.length > 0) {
				// Each value is sent only when its column is non-negative and within the header
				// width. A missing column omits the parameter instead of sending an empty one.
				if (this.pageInfo.rows[0].length > this.keyColumn && this.keyColumn > -1) {
					packet.setParam("StockCode", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.keyColumn]);
				}
				if (this.pageInfo.rows[0].length > this.contactIndex && this.contactIndex > -1) {
					packet.setParam("ContactID", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.contactIndex]);
				}
				if (this.pageInfo.rows[0].length > this.marketIndex && this.marketIndex > -1) {
					packet.setParam("WTACCOUNTTYPE", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.marketIndex]);
				}
			}
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildWithdrawQuery(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("WTAccountType", "");
			packet.setParam("WTAccount", "");
			packet.setParam("StockCode", "");
			packet.setParam("Direction", "0");
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildCancelQuery(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("WTAccountType", "");
			packet.setParam("WTAccount", "");
			packet.setParam("StockCode", "");
			packet.setParam("Direction", "0");
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] addFundOrderParams(final RequestPacket packet) {
		try {
			packet.reset();
			// There are no bounds checks here. An index still at -1 throws on the array access,
			// the exception is logged, and the parameters after it are never set.
			packet.setParam("ContactID", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.contactIndex]);
			packet.setParam("FundAccount", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.accountIndex]);
			packet.setParam("FundCode", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.keyColumn]);
			packet.setParam("WTAccountType", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.marketIndex]);
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildAccountPageParams(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
			packet.setParam("Account", AppState.primaryAccount.accountId);
			packet.setParam("WTAccountType", "");
			packet.setParam("WTAccount", "");
			packet.setParam("StockCode", "");
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildAccountContactParams(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
			packet.setParam("Account", AppState.primaryAccount.accountId);
			packet.setParam("WTAccountType", "");
			packet.setParam("StockCode", "");
			packet.setParam("ContactID", "");
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildDateRangeParams(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
			// Action 2626 is sent without the Account parameter.
			if (packet.action != 2626) {
				packet.setParam("Account", AppState.primaryAccount.accountId);
			}
			packet.setParam("WTAccountType", "");
			packet.setParam("WTAccount", "");
			packet.setParam("StockCode", "");
			packet.setParam("BeginDate", this.pageInfo.beginDate);
			packet.setParam("EndDate", this.pageInfo.endDate);
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildDateRangeAccountParams(final RequestPacket packet) {
		try {
			packet.reset();
			// Action 445 omits the account. Every other action sends the secondary account under
			// the lowercase key "account".
			if (packet.action != 445) {
				packet.setParam("account", AppState.secondaryAccount.accountId);
			}
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
			packet.setParam("BeginDate", this.pageInfo.beginDate);
			packet.setParam("EndDate", this.pageInfo.endDate);
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildFundCodeParams(final RequestPacket packet) {
		try {
			packet.reset();
			// Only actions 570 and 571 are paged. Every other action sends just the two blank
			// filters.
			switch (packet.action) {
			case 570:
			case 571:
				packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
				packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
				break;
			}
			packet.setParam("FUNDCODE", "");
			packet.setParam("JJDJGSDM", "");
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildFundAccountParams(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("FUNDACCOUNT", "");
			packet.setParam("FUNDCODE", "");
			packet.setParam("JJDJGSDM", "");
			packet.setParam("JJTADM", "");
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildFundOrderRowParams(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("FUNDACCOUNT", AppState.primaryAccount.accountId);
			// With fundMode 0, entrust date and serial go out blank and ProductType is added.
			// Otherwise both are taken from the selected row's date and serial-number columns.
			if (AppState.config.fundMode == 0) {
				packet.setParam("JJDJGSDM", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.marketColumn]);
				packet.setParam("SENDSN", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.sendSnIndex]);
				packet.setParam("FUNDCODE", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.keyColumn]);
				packet.setParam("ENTRUSTDATE", "");
				packet.setParam("SNO", "");
				packet.setParam("ProductType", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.productTypeIndex]);
			} else {
				packet.setParam("JJDJGSDM", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.marketColumn]);
				packet.setParam("SENDSN", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.sendSnIndex]);
				packet.setParam("FUNDCODE", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.keyColumn]);
				packet.setParam("ENTRUSTDATE", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.dateIndex]);
				packet.setParam("SNO", this.pageInfo.rows[this.pageInfo.selectedRow + 1][this.serialNoIndex]);
			}
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildFundAccountPagedParams(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
			// Brokers 2000 and 2001 send a single-space fundaccount. Broker 2800 also sends "0"
			// for both dates. Any other broker sends paging only.
			switch (AppState.config.brokerType) {
			case 2000:
			case 2001:
				packet.setParam("fundaccount", " ");
				break;
			case 2800:
				packet.setParam("fundaccount", " ");
				packet.setParam("BeginDate", "0");
				packet.setParam("EndDate", "0");
				break;
			}
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public boolean loadGridData(final RequestPacket packet) {
		boolean suc = false;
		// Returns true only when MaxCount is positive and the grid parses into at least one row.
		// On failure, rows may already be replaced, and the column indexes keep their earlier
		// values.
		int rowCount = packet.result.getIntValue("MaxCount");
		if (rowCount > 0) {
			String grid = packet.result.getString("Grid");
			if (!AppUtil.isEmpty(grid)) {
				this.pageInfo.rows = RequestPacket.parseGrid(grid, rowCount);

				if (this.pageInfo.rows != null && this.pageInfo.rows.length > 0) {
					suc = true;
					this.accountIndex = packet.result.getInt("AccountIndex", -1);
					this.balanceIndex = packet.result.getInt("marketindex", -1);
					this.fundCodeIndex2 = packet.result.getInt("stockcodeindex", -1);
					this.fundNameIndex = packet.result.getInt("stocknameindex", -1);
					this.compCodeIndex = packet.result.getInt("compcodeindex", -1);
					this.compNameIndex = packet.result.getInt("compnameindex", -1);
					this.amountIndex = packet.result.getInt("proamountindex", -1);
				}
			}
		}

		return suc;
	}

	public boolean loadFundGrid(final RequestPacket packet) {
		// Falls back to FundCodeIndex when the response has no JJDMIndex.
		this.fundCodeIndex2 = packet.result.getInt("JJDMIndex", -1);
		if (this.fundCodeIndex2 == -1) {
			this.fundCodeIndex2 = packet.result.getInt("FundCodeIndex", -1);
		}
		this.fundNameIndex = packet.result.getInt("JJMCIndex", -1);
		this.stateIndex = packet.result.getInt("StateIndex", -1);

		// MaxCount is read but not used here. Unlike loadGridData, the count passed to parseGrid
		// comes from the grid text, so a grid is parsed even when MaxCount is 0.
		packet.result.getIntValue("MaxCount");
		String grid = packet.result.getString("Grid");

		// Only null is checked, so an empty grid string is still parsed. This method always
		// returns true.
		if (grid != null) {
			int columnCount = RequestPacket.countChar(grid, 13);
			this.pageInfo.rows = RequestPacket.parseGrid(grid, columnCount);
		}

		return true;
	}

	public boolean loadGridIfAny(final RequestPacket packet) {
		int rowCount = packet.result.getIntValue("MaxCount");
		if (rowCount > 0) {
			String grid = packet.result.getString("Grid");

			if (grid != null) {
				int columnCount = RequestPacket.countChar(grid, 13);
				this.pageInfo.rows = RequestPacket.parseGrid(grid, columnCount);
			}
		}
		return true;
	}

	public boolean loadContactGrid(final RequestPacket packet) {
		// These indexes are updated even when the response carries no rows.
		this.defaultColumn = packet.result.getInt("JJDMIndex", -1);
		this.keyColumn = packet.result.getInt("JJMCIndex", -1);
		this.contactIndex = packet.result.getInt("ContactIndex", -1);
		this.dateIndex = packet.result.getInt("DateIndex", -1);
		int rowCount = packet.result.getIntValue("MaxCount");
		if (rowCount > 0) {
			String grid = packet.result.getString("Grid");
			if (grid != null) {
				int columnCount = RequestPacket.countChar(grid, 13);
				this.pageInfo.rows = RequestPacket.parseGrid(grid, columnCount);
			}
		}
		return true;
	}

	@Override
	public boolean loadCurrentRowInfo() {
		// Skips the selection when there are no data rows below the header, or when selectedRow
		// points past the last data row.
		if (this.pageInfo.rows == null || this.pageInfo.rows.length <= 1 || this.pageInfo.selectedRow >= this.pageInfo.rows.length - 1) {
			return true;
		}

		// These page types select by the fund code and name columns read from the response. All
		// others use keyColumn and defaultColumn.
		if (this.pageInfo.pageType == 4127 || this.pageInfo.pageType == 2534 || this.pageInfo.pageType == 2535 || this.pageInfo.pageType == 4125 || this.pageInfo.pageType == 4267 || this.pageInfo.pageType == 4268 || this.pageInfo.pageType == 4269 || this.pageInfo.pageType == 4113 || this.pageInfo.pageType == 2670 || this.pageInfo.pageType == 4131 || this.pageInfo.pageType == 4132 || this.pageInfo.pageType == 4383 || this.pageInfo.pageType == 4384 || this.pageInfo.pageType == 20050 || this.pageInfo.pageType == 20053) {
			this.selectRow(this.fundCodeIndex2, this.fundNameIndex);
		} else {
			this.selectRow(this.keyColumn, this.defaultColumn);
		}

		return true;
	}

	public boolean loadStockGrid(final RequestPacket packet) {
		this.fundCodeIndex2 = packet.result.getInt("JJDMIndex", -1);
		this.fundNameIndex = packet.result.getInt("JJMCIndex", -1);
		this.amountIndex = packet.result.getInt("StockNumIndex", -1);
		this.countColumn2 = packet.result.getInt("JJKYIndex", -1);

		int rowCount = packet.result.getIntValue("MaxCount");
		if (rowCount > 0) {
			String grid = packet.result.getString("Grid");

			// An empty grid is skipped as well as a null one, so rows keep their earlier contents.
			if (grid != null && grid.length() > 0) {
				int columnCount = RequestPacket.countChar(grid, 13);
				this.pageInfo.rows = RequestPacket.parseGrid(grid, columnCount);
			}
		}

		return true;
	}

	protected boolean loadPriceGrid(final RequestPacket packet) {
		// The grid is parsed before the column indexes are read. The indexes are set whatever the
		// parse result, and that result is what gets returned.
		boolean ok = this.parseGridResponse(packet);
		this.keyColumn = packet.result.getInt("stockcodeindex", -1);
		this.defaultColumn = packet.result.getInt("stocknameindex", -1);
		this.priceIndex2 = packet.result.getInt("PriceIndex", -1);
		this.bizTypeIndex = packet.result.getInt("InterPriceIndex", -1);
		this.amountIndex = packet.result.getInt("AmonutIndex", -1);
		this.daysIndex = packet.result.getInt("DaysIndex", -1);
		return ok;
	}

	@Override
	public void prepareData() {
		// Page type ranges pick which pageParams keys supply the column indexes. A key that is
		// absent keeps the current field value.
		this.loading = false;
		if (this.pageInfo.pageType >= 2000 && this.pageInfo.pageType < 2500 || this.pageInfo.pageType >= 3000 && this.pageInfo.pageType < 3500) {
			// Pages 2139 and 2142 read account, bank-name and currency columns instead of the
			// stock, contact and status columns.
			if (this.pageInfo.pageType == 2139 || this.pageInfo.pageType == 2142) {
				this.accountIndex = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "fundaccountindex", this.accountIndex);
				this.bankNameIndex = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "banknameindex", this.bankNameIndex);
				this.currencyCodeIndex = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "currencycodeindex", this.currencyCodeIndex);
			} else {
				this.keyColumn = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "stockindex", this.keyColumn);
				this.accountIndex = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "accountindex", this.accountIndex);
				this.contactIndex = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "contactindex", this.contactIndex);
				this.statusColumn = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "drawindex", this.statusColumn);
				this.selectedColumn = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "ykindex", this.selectedColumn);
			}
		} else if (this.pageInfo.pageType >= 2500 && this.pageInfo.pageType < 3000) {
			this.keyColumn = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "jjdmindex", this.keyColumn);
			this.defaultColumn = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "jjmcindex", this.defaultColumn);
			this.accountIndex = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "jjaccountindex", this.accountIndex);
			this.contactIndex = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "contactindex", this.contactIndex);
			this.statusColumn = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "drawindex", this.statusColumn);
			this.marketColumn = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "jjgsdm", this.marketColumn);
			this.dateIndex = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "dateindex", this.dateIndex);
			this.amountIndex = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "amountindex", this.amountIndex);
			this.currentSetIndex = ActionDispatcher.getIntParam(this.pageInfo.pageParams, "currentset", this.currentSetIndex);
		}

		// A non-empty value selects that row and runs the action for this page type.
		String s = AppUtil.getParam("PARAM_ORDERCANCLE_SELECT", true);
		if (s.length() > 0) {
			this.pageInfo.selectedRow = AppUtil.toInt(s);
			String type = AppUtil.getParam("PARAM_MENU_PAGETYPE", true);
			switch (this.pageInfo.pageType) {
			case 2105:
			case 2108:
			case 13665:
				this.showRevokeConfirm();
				break;
			case 2139:
				this.confirmFundCollect();
				break;
			// Page 2146 selects the row only, with no follow-up action.
			case 2146:
				break;
			case 2502:
				this.openStockDetail();
				break;
			case 2503:
				this.sendFundDetail();
				break;
			case 2515:
			case 4160:
				this.setFundParams();
				break;
			case 2519:
			case 2522:
			case 2533:
			case 3503:
			case 3509:
			case 4124:
			case 4125:
			case 4126:
			case 4131:
			case 4132:
			case 4155:
			case 4156:
			case 4159:
			case 4358:
			case 4361:
			case 4362:
			case 4383:
			case 4384:
			case 4616:
			case 4617:
			case 4619:
			case 4694:
			case 13452:
			case 20051:
			case 20052:
				// For these page types, the action depends on the menu page type. A menu type not
				// listed here does nothing.
				if ("2522".equals(type) || "2519".equals(type) || "4156".equals(type) || "4358".equals(type) || "4362".equals(type) || "4124".equals(type) || "4126".equals(type) || "4619".equals(type) || "4616".equals(type) || "4617".equals(type)
						|| "3509".equals(type) || "3503".equals(type) || "4155".equals(type) || "4694".equals(type) || "20051".equals(type) || "13452".equals(type) || "20052".equals(type)) {
					this.cancelEntrust();
				} else if ("2502".equals(type)) {
					this.openStockDetail();
				} else if ("2503".equals(type)) {
					this.sendFundDetail();
				}
				break;
			case 2524:
				this.sendFundInfo();
				break;
			case 2526:
			case 4161:
				this.openAccountPage();
				break;
			case 2603:
			case 2604:
				this.sendStockDetail();
				break;
			case 2607:
				if ("2605".equals(type)) {
					this.modifyFund();
				} else if ("2606".equals(type)) {
					this.confirmAccountCancel();
				}
				break;
			case 2624:
			case 2625:
			case 2654:
			case 2656:
			case 3001:
			case 3002:
			case 4007:
			case 4010:
			case 4028:
			case 4254:
			case 4654:
			case 4655:
				this.showRevokeConfirm();
				break;
			case 4095:
				this.startAction(929, "\u8bbe\u7f6e\u4f18\u5148\u7ea7", "", 0);
				break;
			case 4375:
				this.showCancelConfirm();
				break;
			default:
				// Unlisted page types pass the menu page type on as an action, but only when it is
				// non-empty.
				if (!AppUtil.isEmpty(type)) {
					this.onDispatch(new ActionEvent("", type, null, 0));
				}
				break;
			}
		}
	}
}
