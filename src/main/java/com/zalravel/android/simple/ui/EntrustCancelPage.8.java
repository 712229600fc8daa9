package com.zalravel.android.simple.ui;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.GridPageView;

public class EntrustCancelPage extends GridPageView {
	public String stockCode = "";
	public String stockName = "";
	public int accountIndex = -1;
	public int contactIndex = -1;
	public int bankNameIndex = -1;
	public int dateIndex = -1;
	public int amountIndex = -1;
	public String fundCode = "";
	public int fundCodeIndex2 = -1;
	public int companyCodeIndex = -1;
	public int sendSnIndex = -1;
	public int serialNoIndex = -1;
	public int kkzqIndex = -1;
	public int kkDateIndex = -1;
	public int beginDateIndex = -1;
	public int endDateIndex = -1;
	public int extraIndexA = -1;
	public int extraIndexB = -1;

	public void cancelEntrust() {
		if (hasData() == false) {
			showDialog(941, "", "没有可撤委托!", 1);
		}
		else if (cancelFlagIndex >= 0 && (grid.cells[grid.selectedRow+1][cancelFlagIndex].equals("不可撤") || grid.cells[grid.selectedRow+1][cancelFlagIndex].equals("否") || grid.cells[grid.selectedRow+1][cancelFlagIndex].equals("0"))) {
			showDialog(941, "", "该委托不可撤!", 1);
		}
		else {
			String msg = "";
			// A column index beyond the row width throws here. The catch turns that into a
			// parameter error dialog and returns before any confirmation is shown.
			try {
				// Row 0 of the grid holds the column titles.
				msg = "撤单确认信息\r\n";
				if (entrustIndex >= 0) {
					msg += grid.cells[0][entrustIndex] + "：" + grid.cells[grid.selectedRow + 1][entrustIndex] + "\r\n";
				}
				if (stockIndex >= 0) {
					msg += grid.cells[0][stockIndex] + "：" + grid.cells[grid.selectedRow + 1][stockIndex] + "\r\n";
				}
				if (amountIndex >= 0) {
					msg += grid.cells[0][amountIndex] + "：" + grid.cells[grid.selectedRow + 1][amountIndex] + "\r\n";
				}
				msg = msg + "是否同意发出该笔委托?\r\n";
			}
			catch (Exception exc) {
				showDialog(941, "", "撤单参数错误!", 1);
				return;
			}
			// The first argument of showDialog is the dialog id, so these function ids share the
			// 2519 confirmation, while 3509, 20051 and 20052 use their own id.
			if (grid.functionId == 2519 || grid.functionId == 2522 || grid.functionId == 4126 || grid.functionId == 4124 || grid.functionId == 4619 || grid.functionId == 4616 || grid.functionId == 13452) {
				showDialog(2519, "撤单确认信息", msg, 0);
			}
			else if (grid.functionId == 4156 || grid.functionId == 4155) {
				showDialog(4156, "撤单确认信息", msg, 0);
			}
			else if (grid.functionId == 4358 || grid.functionId == 4362) {
				showDialog(4358, "撤单确认信息", msg, 0);
			}
			else if (AppState.config.brokerId == 1600 || AppState.config.brokerId == 1602) {
				if (grid.functionId == 3509) {
					showDialog(grid.functionId, "撤单确认信息", msg, 0);
				}
			}
			else if (grid.functionId == 20051 || grid.functionId == 20052) {
				showDialog(grid.functionId, "撤单确认信息", msg, 0);
			}
		}

	}

	public void confirmFundCollect() {
		// The bank name column may be absent only for broker 1900. The account column is always
		// required.
		if (!hasData() || accountIndex < 0 || (bankNameIndex < 0 && AppState.config.brokerId != 1900)) {
			showDialog(941, "", "资金归集参数错误!", 1);
		}
		else {
			String msg = "资金归集确认信息\r\n";
			if (accountIndex >= 0) {
				// Row 1 is the first data row. Fund collection always uses it, whatever row is
				// selected.
				msg = msg + grid.cells[0][accountIndex] + "：" + grid.cells[1][accountIndex] + "\r\n";
			}
			if (bankNameIndex >= 0) {
				msg = msg + grid.cells[0][bankNameIndex] + "：" + grid.cells[1][bankNameIndex] + "\r\n";
			}
			showDialog(2139, "确认信息", msg + "是否同意发出该笔资金归集委托?", 0);
		}
	}

	public void requestQuery() {
		// Marks the load as a refresh before it starts, so the data handling can tell it apart
		// from a first load.
		isRefreshing = true;
		loadData(false);
	}


	public void openStockDetail() {
		loadCurrentRowInfo();

		AppUtil.setParam("PARAM_STOCKCODE", stockCode);

		if (AppUtil.isAlternateFunction(this.grid.functionId)){
			this.sendCommand(4153, true);
		}
		else {
			this.sendCommand(2502, true);
		}
	}

	public void openStockTrade() {
		loadCurrentRowInfo();

		AppUtil.setParam("PARAM_STOCKCODE", stockCode);

		if (AppUtil.isAlternateFunction(this.grid.functionId)){
			this.sendCommand(4152, true);
		}
		else {
			this.sendCommand(2501, true);
		}
	}

	public void openAccountPage() {
		// A parameter is set only when its column index lies inside the title row; otherwise any
		// previous value is left in place.
		if (fundCompanyIndex >= 0 && fundCompanyIndex < this.grid.cells[0].length && this.grid.selectedRow < this.grid.cells.length) {
			AppUtil.setParam("PARAM_ACCOUNT_DEPART", this.grid.cells[this.grid.selectedRow+1][this.fundCompanyIndex]);
		}

		if (accountCompanyIndex >= 0 && accountCompanyIndex < this.grid.cells[0].length && this.grid.selectedRow < this.grid.cells.length) {
			AppUtil.setParam("PARAM_ACCOUNT_COMPANY", this.grid.cells[this.grid.selectedRow+1][this.accountCompanyIndex]);
		}

		if (AppState.config.isPhone) {
			this.sendCommand(2527, true);
		} else {
			((PadViewGroup)ScreenMetrics.getPadView(activity)).showAccountPage(stockCode, grid.functionId);
		}
	}

	/*
	 * Stock detail, fund detail and fund modification requests and replies.
	 */

	public void sendStockDetail() {
		int windowId = this.grid.functionId;

		if(stockIndex >= 0 && this.grid.selectedRow >= 0 && this.grid.selectedRow < this.grid.cells.length && stockIndex < this.grid.cells[this.grid.selectedRow].length) {
			AppUtil.setParam("PARAM_JIJIN_CHAXUNDAIMA", this.grid.cells[this.grid.selectedRow+1][this.stockIndex]);
		}

		if(fundCompanyIndex >= 0 && this.grid.selectedRow >= 0 && this.grid.selectedRow < this.grid.cells.length && fundCompanyIndex < this.grid.cells[this.grid.selectedRow].length) {
			AppUtil.setParam("PARAM_JIJIN_GONGSIDAIMA", this.grid.cells[this.grid.selectedRow+1][this.fundCompanyIndex]);
		}

		// Clamping happens after the two parameters above were set. With selectedRow at -1 those
		// parameters are skipped, yet the detail below is built from the first data row.
		if(this.grid.selectedRow < 0) {
			this.grid.selectedRow = 0;
		}

		// At least two rows are needed: the title row plus one data row.
		if(this.grid.cells!= null && this.grid.cells.length >= 2) {

			String strContent = "";
			for(int i=0; i<this.grid.cells[0].length; i++) {
				// Each cell is followed by "|", and the line ends with CRLF. For example, cells
				// "600000" and "AB" give "600000|AB|\r\n".
				strContent += this.grid.cells[this.grid.selectedRow+1][i] + "|";
			}
			strContent += "\r\n";

			// Fields are pageType|functionId|selectedRow|queryType|stockIndex|contactIndex
			// followed by two empty separators, and the receiver splits on "|" in this order.
			AppUtil.setParam("PARAM_STOCKDETAIL_ACTION", grid.pageType + "|" + this.grid.functionId + "|" + this.grid.selectedRow + "|" + grid.queryType + "|" + this.stockIndex + "|" + this.contactIndex + "||");
			AppUtil.setParam("PARAM_STOCKDETAIL_CONTENT", strContent);

			if (AppState.config.isPhone) {
				this.sendCommand(2604, true);
			} else {
				((PadViewGroup)ScreenMetrics.getPadView(activity)).showStockDetail();
			}
		}
	}

	public void sendFundInfo() {
		loadCurrentRowInfo();

		AppUtil.setParam("PARAM_STOCKCODE", stockCode);

		String infoString = "";
		// Each column index comes from the page's column config and falls back to 0 when the key
		// is absent, so a missing key reads the first column.
		final int FUND_COUNT_COLIDX = ScreenMetrics.getIntValue(grid.columnConfig, "jjkyindex", 0);
		final int FUND_COMPANY_CODE_COLIDX = ScreenMetrics.getIntValue(grid.columnConfig, "jjgsdm", 0);
		final int FUND_COMPANY_NAME_COLIDX = ScreenMetrics.getIntValue(grid.columnConfig, "jjmcindex", 0);
		final int FUND_PRICE_IDX = ScreenMetrics.getIntValue(grid.columnConfig, "priceindex", 0);

		if(FUND_COUNT_COLIDX >= 0 && FUND_COUNT_COLIDX < this.grid.cells[0].length && this.grid.selectedRow < this.grid.cells.length) {
			AppUtil.setParam("PARAM_JIJIN_COUNT", this.grid.cells[this.grid.selectedRow + 1][FUND_COUNT_COLIDX]);
		}

		if(FUND_COMPANY_CODE_COLIDX >= 0 && FUND_COMPANY_CODE_COLIDX < this.grid.cells[0].length && this.grid.selectedRow < this.grid.cells.length) {
			infoString = "jjgsdmindex=" + this.grid.cells[this.grid.selectedRow + 1][FUND_COMPANY_CODE_COLIDX] + "\r\n";
			AppUtil.setParam("PARAM_JIJIN_GONGSIDAIMA", this.grid.cells[this.grid.selectedRow + 1][FUND_COMPANY_CODE_COLIDX]);
		}

		if(FUND_COMPANY_NAME_COLIDX >= 0 && FUND_COMPANY_NAME_COLIDX < this.grid.cells[0].length && this.grid.selectedRow < this.grid.cells.length) {
			AppUtil.setParam("PARAM_JIJIN_GONGSIMINGCHEN", this.grid.cells[this.grid.selectedRow + 1][FUND_COMPANY_NAME_COLIDX]);
			infoString += "jjmcindex=" + this.grid.cells[this.grid.selectedRow + 1][FUND_COMPANY_NAME_COLIDX] + "\r\n";
		}

		if(FUND_PRICE_IDX >= 0 && FUND_PRICE_IDX < this.grid.cells[0].length && this.grid.selectedRow < this.grid.cells.length) {
			infoString += "priceindex=" + this.grid.cells[this.grid.selectedRow + 1][FUND_PRICE_IDX] + "\r\n";
		}

		// This overwrites the company code stored a few lines above, so readers of
		// PARAM_JIJIN_GONGSIDAIMA get the key=value list (company code, name, price lines), not
		// the bare code.
		AppUtil.setParam("PARAM_JIJIN_GONGSIDAIMA", infoString);

		// Only the phone layout navigates. On a pad the parameters are stored but no page is
		// opened.
		if (AppState.config.isPhone) {
			this.sendCommand(2517, true);
		}
	}

	public void requestOrderList() {
		// Set before sending so the page knows a reply is outstanding. The progress indicator is
		// off because these queries run in the background.
		requestPending = true;
		RequestPacket packet = new RequestPacket(611, 1, this);
		if (packet != null) {
			packet.showProgress = false;
			packet.send();
		}
	}

	public void requestFundOrder() {
		requestPending = true;
		RequestPacket packet;
		// Function 2614 queries with request 623; every other page uses 622.
		if(grid.functionId == 2614) {
			packet = new RequestPacket(623, 1, this);
		}
		else {
			packet = new RequestPacket(622, 1, this);
		}

		if (packet != null) {
			packet.showProgress = false;
			packet.send();
		}
	}

	public void requestFundQuery() {
		requestPending = true;
		RequestPacket packet = new RequestPacket(621, 1, this);
		if (packet != null) {
			packet.showProgress = false;
			packet.send();
		}
	}

	public void modifyFund() {

		String infoString = "";

		// Without cells, or without a code column inside the title row, nothing happens and no
		// dialog is shown.
		if(this.grid.cells == null || this.grid.cells.length <= 0 || stockIndex <0 || this.grid.cells[0].length <= stockIndex) {
			return;
		}

		// A title row of only one column is treated as having no fund to modify.
		if(this.grid.cells[0].length == 1) {
			showDialog(941, "", "没有可修改基金!", 1);
			return;
		}

		if (AppState.config.fundModifyMode == 0) {
			// Mode 0 passes the whole selected row, with every cell followed by "|".
			for(int i=0; i<this.grid.cells[this.grid.selectedRow + 1].length; i++) {
				infoString += this.grid.cells[this.grid.selectedRow + 1][i] + "|";
			}
		}
		else {
			try {
				infoString = "";
				// Fixed field order: company, code, kkzq, kk date, begin date, end date,
				// extraIndexA, extraIndexB, send serial, serial number, date. An index still at -1
				// throws and moves to the key=value fallback.
				infoString += this.grid.cells[this.grid.selectedRow + 1][this.fundCompanyIndex] + "|";
				infoString += this.grid.cells[this.grid.selectedRow + 1][this.stockIndex] + "|";

				infoString += this.grid.cells[this.grid.selectedRow + 1][this.kkzqIndex] + "|";
				infoString += this.grid.cells[this.grid.selectedRow + 1][this.kkDateIndex] + "|";
				infoString += this.grid.cells[this.grid.selectedRow + 1][this.beginDateIndex] + "|";
				infoString += this.grid.cells[this.grid.selectedRow + 1][this.endDateIndex] + "|";
				infoString += this.grid.cells[this.grid.selectedRow + 1][this.extraIndexA] + "|";
				infoString += this.grid.cells[this.grid.selectedRow + 1][this.extraIndexB] + "|";
				infoString += this.grid.cells[this.grid.selectedRow + 1][this.sendSnIndex] + "|";
				infoString += this.grid.cells[this.grid.selectedRow + 1][this.serialNoIndex] + "|";
				infoString += this.grid.cells[this.grid.selectedRow + 1][this.dateIndex] + "|\r\n";
			}
			catch (Exception ex) {
				// A missing column falls back to a key=value list of the columns that exist.
				if (stockIndex > -1 && stockIndex < this.grid.cells[0].length) {
					infoString += "stockIndex="+this.grid.cells[this.grid.selectedRow + 1][this.stockIndex]+"\r\n";
				}
				if (fundCompanyIndex > -1 && fundCompanyIndex < this.grid.cells[0].length) {
					infoString += "JJGSDMIndex="+this.grid.cells[this.grid.selectedRow + 1][this.fundCompanyIndex]+"\r\n";
				}
				if (beginDateIndex > -1 && beginDateIndex < this.grid.cells[0].length) {
					infoString += "StartDateIndex="+this.grid.cells[this.grid.selectedRow + 1][this.beginDateIndex]+"\r\n";
				}
				if (endDateIndex > -1 && endDateIndex < this.grid.cells[0].length) {
					infoString += "EndDateIndex="+this.grid.cells[this.grid.selectedRow + 1][this.endDateIndex]+"\r\n";
				}
				if (kkzqIndex > -1 && kkzqIndex < this.grid.cells[0].length) {
					infoString += "KkzqIndex="+this.grid.cells[this.grid.selectedRow + 1][this.kkzqIndex]+"\r\n";
				}
				if (kkDateIndex > -1 && kkDateIndex < this.grid.cells[0].length) {
					infoString += "KkDateIndex="+this.grid.cells[this.grid.selectedRow + 1][this.kkDateIndex]+"\r\n";
				}
			}
		}
		AppUtil.setParam("PARAM_INFOSTRING", infoString);

		// stockIndex was checked against the title row width at the top of the method.
		AppUtil.setParam("PARAM_JIJIN_CHAXUNDAIMA", this.grid.cells[this.grid.selectedRow + 1][this.stockIndex]);
		if (AppState.config.isPhone) {
			this.sendCommand(2605, true);
		} else {
			((PadViewGroup)ScreenMetrics.getPadView(activity)).showFundModify();
		}
	}

	public void sendFundDetail() {
		loadCurrentRowInfo();

		AppUtil.setParam("PARAM_STOCKCODE", stockCode);
		final int FUND_ACCOUNT_INDEX = ScreenMetrics.getIntValue(grid.columnConfig, "jjkyindex", 0);

		// The jjkyindex column defaults to 0 when unset, so the first column's value is passed as
		// the detail content.
		if (this.grid.cells != null && FUND_ACCOUNT_INDEX >= 0 && FUND_ACCOUNT_INDEX < this.grid.cells[0].length && this.grid.selectedRow < this.grid.cells.length) {
			AppUtil.setParam("PARAM_STOCKDETAIL_CONTENT", this.grid.cells[this.grid.selectedRow + 1][FUND_ACCOUNT_INDEX]);
		}

		if (AppUtil.isAlternateFunction(this.grid.functionId)) {
			this.sendCommand(4154, true);
		}
		else {
			this.sendCommand(2503, true);
		}
	}

	/**
	 * Synchronized so that replies arriving on different threads are handled one at a time on this
	 * page.
	 */
	@Override
	public synchronized void onResponse(RequestPacket packet) {
		// A reply 128 that carries a message is reported instead of being dispatched.
		if(packet.replyType == 128 && packet.errorMessage != null && !packet.errorMessage.equals("")){

			// This path returns before finishReply, so an error reply of type 128 skips the common
			// finishing step.
			onErrorMessage(packet.errorMessage, 3, packet);
			return;
		}
		// Several reply types share handlers across separate cases, for example 152 and 356 go to
		// handleReply113, 522 to handleReply191, 5019 to handleReply668 and 5213 to
		// handleReply111.
		switch(packet.replyType) {
		case 10:
		case 347:
		case 639:
			handleCommonReply(packet);
			break;
		case 111:
		case 120:
		case 141:
		case 195:
		case 198:
		case 343:
		case 383:
		case 384:
		case 385:
		case 386:
		case 401:
		case 431:
		case 521:
		case 537:
		case 552:
			handleReply111(packet);
			break;
		case 113:
		case 134:
		case 137:
		case 145:
		case 157:
		case 179:
		case 199:
		case 357:
		case 472:
		case 593:
		case 637:
		case 643:
		case 677:
		case 678:
		case 4695:
		case 4696:
		case 4697:
		case 4698:
		case 7000:
		case 7001:
		case 7004:
		case 7005:
		case 7006:
		case 7008:
		case 7009:
			handleReply113(packet);
			break;
		case 114:
			handleReply114(packet);
			break;
		case 115:
		case 116:
		case 121:
		case 122:
		case 123:
		case 125:
		case 127:
		case 149:
		case 197:
		case 341:
		case 387:
		case 388:
		case 390:
		case 391:
		case 392:
		case 393:
		case 394:
		case 426:
		case 441:
		case 465:
		case 474:
		case 475:
		case 511:
		case 630:
		case 634:
		case 636:
		case 651:
		case 5018:
			handleReply115(packet);
			break;
		case 117:
		case 5017:
			handleReply117(packet);
			break;
		case 135:
		case 136:
		case 652:
			handleReply135(packet);
			break;
		case 152:
			handleReply113(packet);
			break;
		case 154:
			handleReply154(packet);
			break;
		case 189:
			handleCommonReply(packet);
			break;
		case 191:
		case 352:
		case 635:
		case 650:
		case 661:
		case 670:
			handleReply191(packet);
			break;
		case 194:
			handleReply194(packet);
			break;
		case 349:
		case 5013:
		case 5014:
		case 5016:
		case 6015:
		case 6016:
		case 6017:
		case 7101:
		case 7103:
		case 7107:
			handleCommonReply(packet);
			break;
		case 353:
		case 354:
			handleReply353(packet);
			break;
		case 355:
		case 530:
		case 539:
			handleReply355(packet);
			break;
		case 356:
			handleReply113(packet);
			break;
		case 370:
		case 371:
			handleReply370(packet);
			break;
		case 372:
		case 373:
		case 374:
			handleCommonReply(packet);
			break;
		case 380:
			handleReply380(packet);
			break;
		case 389:
		case 411:
		case 433:
		case 437:
		case 445:
		case 446:
		case 647:
		case 648:
		case 7109:
			handleCommonReply(packet);
			break;
		case 402:
		case 403:
		case 405:
		case 407:
		case 408:
		case 412:
		case 414:
		case 415:
		case 416:
		case 417:
		case 418:
		case 419:
		case 434:
		case 448:
		case 454:
		case 455:
		case 456:
		case 463:
			handleReply402(packet);
			break;
		case 404:
			handleReply404(packet);
			break;
		case 406:
		case 442:
		case 462:
			handleReply406(packet);
			break;
		case 413:
		case 420:
			handleReply413(packet);
			break;
		case 469:
		case 470:
		case 20011:
		case 20014:
			handleCommonReply(packet);
			break;
		case 522:
			handleReply191(packet);
			break;
		case 536:
			handleReply536(packet);
			break;
		case 541:
			handleReply541(packet);
			break;
		case 553:
			handleReply553(packet);
			break;
		case 571:
			handleCommonReply(packet);
			break;
		case 604:
		case 605:
		case 606:
		case 608:
		case 674:
		case 5001:
			handleCommonReply(packet);
			break;
		case 611:
			handleReply611(packet);
			break;
		case 616:
			handleReply616(packet);
			break;
		case 620:
		case 621:
			handleReply620(packet);
			break;
		case 622:
		case 623:
			handleReply622(packet);
			break;
		case 624:
			handleReply624(packet);
			break;
		case 625:
			handleReply625(packet);
			break;
		case 631:
			handleCommonReply(packet);
			break;
		case 664:
		case 665:
			handleReply664(packet);
			break;
		case 668:
			handleReply668(packet);
			break;
		case 671:
		case 672:
		case 673:
			handleReply671(packet);
			break;
		case 5019:
			handleReply668(packet);
			break;
		case 5213:
			handleReply111(packet);
			break;
		case 5214:
			handleReply5214(packet);
			break;
		case 5215:
			handleReply5215(packet);
			break;
		case 5216:
			handleReply5216(packet);
			break;
		case 5218:
			handleReply5218(packet);
			break;
		case 7102:
			handleCommonReply(packet);
			break;
		case 7105:
			handleReply7105(packet);
			break;
		case 7106:
			handleReply7106(packet);
			break;
		case 20271:
			handleReply20271(packet);
			break;
		case 44332:
			handleReply44332(packet);
			break;
		// Unknown reply types are ignored but still reach finishReply.
		default:
			break;
		}

		// Runs for every reply that was not reported as an error above.
		finishReply(packet);
	}

}
