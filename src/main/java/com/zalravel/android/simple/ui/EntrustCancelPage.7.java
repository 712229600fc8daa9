package com.zalravel.android.simple.ui;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.base.GridPageView;

/**
 * 撤单页面
 */
public class EntrustCancelPage extends GridPageView
{
	/**
	 * The index fields hold column positions in gridData rows, and -1 means the column is absent.
	 * The show methods below fill some of them in lazily.
	 */
	public String stockCode = "";
	public String stockName = "";
	public int accountIndex = -1;
	public int contactIndex = -1;
	public int currentSetIndex = -1;
	public int dateIndex = -1;
	public int amountIndex = -1;
	public int fundCodeIndex2 = -1;
	public int fundNameIndex = -1;
	public int fieldIndexH = -1;
	public int compNameIndex = -1;
	public int fundCompanyCodeIndex = -1;
	public int priceIndex2 = -1;
	public int bizTypeIndex = -1;
	public int tradeCategoryIndex = -1;
	public int countColumn2 = -1;
	public int commissionIndex = -1;
	public int contractNoIndex = -1;
	public int counterpartySeatIndex = -1;

	/**
	 * 按当前操作码处理选中行
	 */
	public void dispatchAction()
	{
		// In delegate mode most codes only store the row's parameters with saveDetailParams and
		// open nothing. Codes 3502, 3503, 3509 and 3510–3512 ignore delegate mode.
		switch (gridState.actionCode)
		{
			case 541:
			case 4113:
				if (!AppState.config.delegateMode)
				{
					loadCurrentRowInfo();
					AppUtil.setParam("PARAM_STOCKCODE", stockCode);
					AppUtil.setParam("PARAM_TRADE_FUND_NAME", stockName);
					if (gridState.actionCode == 541)
					{
						// Row 0 of gridData is the header row, so the selected data row is
						// selectedRow + 1 and column counts are checked against row 0.
						if (gridState.gridData != null && gridState.gridData[0].length > this.fieldIndexH
								&& fieldIndexH >= 0)
						{
							AppUtil.setParam("PARAM_TRADE_FUND_TYPE",
									gridState.gridData[gridState.selectedRow + 1][fieldIndexH]);
						}
						if (gridState.gridData != null && gridState.gridData.length > 1 && gridState.gridData[0].length > this.fundCodeIndex2)
						{
							// For 541 the fund code column replaces the stockCode set by
							// loadCurrentRowInfo, so openFundDetail below receives the fund code.
							// PARAM_STOCKCODE set at 46 is overwritten here as well.
							stockCode = gridState.gridData[gridState.selectedRow + 1][fundCodeIndex2];
							AppUtil.setParam("PARAM_STOCKCODE",
									gridState.gridData[gridState.selectedRow + 1][fundCodeIndex2]);
						}

						if (gridState.gridData != null && gridState.gridData.length > 1 && gridState.gridData[0].length > this.fundNameIndex)
						{
							stockName = gridState.gridData[gridState.selectedRow + 1][fundNameIndex];
							AppUtil.setParam("PARAM_TRADE_FUND_NAME",
									stockName);
						}
					}
					if (gridState.gridData != null && gridState.gridData[0].length > this.compNameIndex && compNameIndex >= 0)
						AppUtil.setParam("PARAM_JIJIN_GONGSIMINGCHEN",
								gridState.gridData[gridState.selectedRow + 1][compNameIndex]);
					if (gridState.gridData != null && gridState.gridData[0].length > this.amountIndex && amountIndex >= 0)
						AppUtil.setParam("PARAM_JIJIN_COUNT", gridState.gridData[gridState.selectedRow + 1][amountIndex]);
					if (gridState.gridData != null && gridState.gridData[0].length > priceIndex2 && priceIndex2 >= 0)
						AppUtil.setParam("PARAM_TRADE_FUND_CFJE",
								gridState.gridData[gridState.selectedRow + 1][priceIndex2]);
					((PadViewGroup) ScreenMetrics.getViewGroup(viewInfo)).openFundDetail(stockCode, gridState.actionCode);
				}
				break;
			case 2105:
			case 2108:
			case 3001:
			case 3002:
			case 4270:
			case 13665:
			case 2519:
			case 2522:
			case 4124:
			case 4126:
			case 4358:
			case 4362:
			case 4616:
			case 4619:
			case 4694:
			case 13452:
			case 2624:
			case 2625:
			case 4654:
			case 4655:
			case 20051:
			case 20052:
			case 4007:
			case 4010:
			case 4028:
			case 4050:
			case 4155:
			case 4156:
			case 4160:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				showRevokeConfirm();
				break;
			case 2107:
			case 4159:
			case 12367:
			{
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				loadCurrentRowInfo();
				AppUtil.setParam("PARAM_STOCKCODE", stockCode);
				PadViewGroup padGroup = (PadViewGroup) ScreenMetrics.getViewGroup(viewInfo);
				// With no view group, the parameters are still set but no page opens.
				if (padGroup != null)
				{
					// Whether grid 4026 is present decides the target: the action page if it is,
					// the plain stock page if not.
					if (padGroup.findGrid(4026) != null)
					{
						padGroup.openActionPage(stockCode, this.gridState.actionCode);
					} else
					{
						padGroup.openStockPage(stockCode);
					}
				}
				break;
			}
			case 2126:
				// Broker 1200 gets its own cancel confirmation; other brokers only store the
				// parameters, whether or not delegate mode is on.
				if (AppState.config.brokerId == 1200)
				{
					confirmBrokerCancel();
					break;
				}
				saveDetailParams();
				break;
			case 2139:
			{
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
				} else
				{
					confirmFundCollect();
				}
				break;
			}
			case 2142:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				confirmFundTransfer();
				break;
			// Outside delegate mode 2146 does nothing.
			case 2146:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
				}
				break;
			case 2515:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				setFundParams();
				((PadViewGroup) ScreenMetrics.getViewGroup(viewInfo)).openTransferPage(stockCode, this.gridState.actionCode);
				break;
			case 2524:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				sendFundInfo();
				((PadViewGroup) ScreenMetrics.getViewGroup(viewInfo)).openTransferPage(stockCode, this.gridState.actionCode);
				break;
			case 4161:
			case 2526:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				openAccountPage();
				break;
			case 2670:
			case 2534:
			case 2535:
			case 4617:
			case 2533:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				loadCurrentRowInfo();
				AppUtil.setParam("PARAM_STOCKCODE", stockCode);
				((PadViewGroup) ScreenMetrics.getViewGroup(viewInfo)).openTransferPage(stockCode, this.gridState.actionCode);
				break;
			case 2602:
			case 2603:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				sendStockDetail();
				break;
			case 2607:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				PadViewGroup padviewgroup = (PadViewGroup) ScreenMetrics.getViewGroup(viewInfo);
				// Whether grid 2605 is present decides between modify and cancel for 2607.
				if (padviewgroup.findGrid(2605) != null)
					modifyFund();
				else
					confirmAccountCancel();
				break;
			// These codes are deliberately consumed without any action, so they do not fall into
			// the default.
			case 2613:
			case 2614:
				break;
			case 2656:
			case 2654:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				// 该券商不弹出撤单确认
				if (AppState.config.brokerId == 2502)
				{
				} else
					showRevokeConfirm();
				break;
			case 3004:
				if (!AppState.config.delegateMode)
				{
					loadCurrentRowInfo();
					AppUtil.setParam("PARAM_STOCKCODE", stockCode);
					if (gridState.gridData[0].length > this.amountIndex && amountIndex > -1)
					{
						AppUtil.setParam("PARAM_SANBAN_SHULIANG",
								gridState.gridData[gridState.selectedRow + 1][amountIndex]);
					}
					if (gridState.gridData[0].length > this.contractNoIndex && contractNoIndex > -1)
					{
						AppUtil.setParam("PARAM_SANBAN_YUEDINGXUHAO",
								gridState.gridData[gridState.selectedRow + 1][contractNoIndex]);
					}
					if (gridState.gridData[0].length > this.counterpartySeatIndex && counterpartySeatIndex > -1)
					{
						AppUtil.setParam("PARAM_SANBAN_DUISHIOXIWEI",
								gridState.gridData[gridState.selectedRow + 1][counterpartySeatIndex]);
					}
					PadViewGroup padGroup1 = (PadViewGroup) ScreenMetrics.getViewGroup(viewInfo);
					if (padGroup1 != null)
					{
						padGroup1.openStockPage(stockCode);
					}
				}
				break;
			case 3502:
				showEarlyRepurchaseConfirm();
				break;
			case 3509:
			case 3503:
				// For broker 2200 these codes only store the parameters and skip the confirmation.
				if (AppState.config.brokerId == 2200)
				{
					saveDetailParams();
					break;
				}
				showCancelOrderConfirm();
				break;
			case 3508:
				// This is set before loadCurrentRowInfo runs, so it carries whatever stockCode
				// held from the previous selection, not the current row's code.
				AppUtil.setParam("PARAM_BJHGSTOCKCODE", stockCode);
				if (!AppState.config.delegateMode)
				{
					loadCurrentRowInfo();
					AppUtil.setParam("PARAM_STOCKCODE", stockCode);
					AppUtil.setParam("PARAM_TRADE_FUND_NAME", stockName);
					((PadViewGroup) ScreenMetrics.getViewGroup(viewInfo)).openRepurchasePage(stockCode);
				}
				break;
			case 3510:
			case 3511:
			case 3512:
				if (AppState.config.brokerId == 2200)
				{
					saveDetailParams();
					break;
				}
				showTerminateConfirm();
				break;
			case 4009:
			case 4014:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				loadCurrentRowInfo();
				AppUtil.setParam("PARAM_STOCKCODE", stockCode);
				((PadViewGroup) ScreenMetrics.getViewGroup(viewInfo)).openActionPage(stockCode, this.gridState.actionCode);
				break;
			case 4051:
			case 4052:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				loadCurrentRowInfo();
				AppUtil.setParam("PARAM_STOCKCODE", stockCode);
				((PadViewGroup) ScreenMetrics.getViewGroup(viewInfo)).openActionPage(stockCode, this.gridState.actionCode);
				break;
			case 4095:
				// These three parameters carry the column indices themselves, not the selected
				// row's cell values. If an index is unset, the string "-1" is stored.
				AppUtil.setParam("PARAM_RZRQ_CONTACTID", String.valueOf(contactIndex));
				AppUtil.setParam("PARAM_DATE", String.valueOf(dateIndex));
				AppUtil.setParam("PARAM_RZRQ_YONGXIANJI", String.valueOf(commissionIndex));
				if (AppState.config.delegateMode)
					saveDetailParams();
				else
					showMessage(929, "设置优先级", "", 0);
				break;
			case 4125:
			case 4127:
			case 4131:
			case 4132:
			case 4383:
			case 4384:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				loadCurrentRowInfo();
				AppUtil.setParam("PARAM_STOCKCODE", stockCode);
				if (gridState.gridData != null && countColumn2 > -1 && gridState.gridData[0].length > this.countColumn2
						&& this.countColumn2 >= 0)
					AppUtil.setParam("PARAM_JIJIN_COUNT", gridState.gridData[gridState.selectedRow + 1][countColumn2]);
				if (gridState.gridData != null && currentSetIndex > -1 && gridState.gridData[0].length > currentSetIndex
						&& currentSetIndex >= 0)
					AppUtil.setParam("PARAM_TRADE_FUND_STATE",
							gridState.gridData[gridState.selectedRow + 1][currentSetIndex]);
				((PadViewGroup) ScreenMetrics.getViewGroup(viewInfo)).openFundDetail(stockCode, gridState.actionCode);
				break;
			case 4267:
			case 4268:
			case 4269:
				// Requires at least one data row beyond the header before anything is read.
				if (!AppState.config.delegateMode && gridState.gridData != null && gridState.gridData.length > 1)
				{
					loadCurrentRowInfo();
					if (gridState.gridData[0].length > fundNameIndex && fundNameIndex > -1)
					{
						AppUtil.setParam("PARAM_TRADE_FUND_NAME",
								gridState.gridData[gridState.selectedRow + 1][fundNameIndex]);
					}
					if (gridState.gridData[0].length > accountIndex && accountIndex > -1)
					{
						AppUtil.setParam("PARAM_JIJIN_GUDONDAIMA",
								gridState.gridData[gridState.selectedRow + 1][accountIndex]);
					}
					if (gridState.gridData[0].length > amountIndex && amountIndex > -1)
					{
						AppUtil.setParam("PARAM_JIJIN_COUNT",
								gridState.gridData[gridState.selectedRow + 1][amountIndex]);
					}
					if (gridState.gridData[0].length > fundCompanyCodeIndex && fundCompanyCodeIndex > -1)
					{
						AppUtil.setParam("PARAM_JIJIN_GONGSIDAIMA",
								gridState.gridData[gridState.selectedRow + 1][fundCompanyCodeIndex]);
					}
					if (gridState.gridData[0].length > compNameIndex && compNameIndex > -1)
					{
						AppUtil.setParam("PARAM_JIJIN_GONGSIMINGCHEN",
								gridState.gridData[gridState.selectedRow + 1][compNameIndex]);
					}
					if (gridState.gridData[0].length > tradeCategoryIndex && tradeCategoryIndex > -1)
					{
						AppUtil.setParam("PARAM_JIJIN_JIAOYILEBEI",
								gridState.gridData[gridState.selectedRow + 1][tradeCategoryIndex]);
					}
					((PadViewGroup) ScreenMetrics.getViewGroup(viewInfo)).openFundAccountPage(stockCode, gridState.actionCode);
				}
				break;
			case 4361:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
				} else
				{
					AppUtil.setParam("PARAM_STOCKCODE", stockCode);
					((PadViewGroup) ScreenMetrics.getViewGroup(viewInfo)).openCodePage(stockCode);
				}
				break;
			case 4375:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				showCancelConfirm();
				break;
			case 20053:
			case 20050:
			{
				if (!AppState.config.delegateMode)
				{
					loadCurrentRowInfo();
					AppUtil.setParam("PARAM_JIJIN_CHAXUNDAIMA",
							this.gridState.gridData[this.gridState.selectedRow + 1][this.fundCodeIndex2]);
					AppUtil.setParam("PARAM_JIJIN_GONGSIMINGCHEN", this.gridState.gridData[this.gridState.selectedRow + 1][this.fundNameIndex]);
					// 20050 passes date, business type and price columns; 20053 passes the count
					// column instead. Both reuse the fund code and name columns.
					if (gridState.actionCode == 20050)
					{
						AppUtil.setParam("PARAM_DATE", this.gridState.gridData[this.gridState.selectedRow + 1][this.dateIndex]);
						AppUtil.setParam("PARAM_JIJIN_SOUYILU", this.gridState.gridData[this.gridState.selectedRow + 1][this.bizTypeIndex]);
						AppUtil.setParam("PARAM_JIJIN_JINZHI", this.gridState.gridData[this.gridState.selectedRow + 1][this.priceIndex2]);
					} else
					{
						AppUtil.setParam("PARAM_JIJIN_COUNT", this.gridState.gridData[this.gridState.selectedRow + 1][this.countColumn2]);
					}

					((PadViewGroup) ScreenMetrics.getViewGroup(viewInfo)).openFundQueryPage(stockCode, gridState.actionCode);
				}
				break;
			}
			// Unlisted codes only store the selected row's parameters.
			default:
				saveDetailParams();
				break;
		}
	}

	/**
	 * 取消预约取款确认框
	 */
	public void showCancelConfirm()
	{
		if (!hasData() || this.gridState.selectedRow == -1)
			showMessage(941, "", "没有可撤委托!", 3);
		else
		{
			// An index outside the selected row makes this return silently, with no message shown.
			if (dateIndex < 0 || dateIndex > gridState.gridData[gridState.selectedRow + 1].length - 1 || contactIndex < 0
					|| contactIndex > gridState.gridData[gridState.selectedRow + 1].length - 1)
				return;
			String s = String.format("流水号：%s\r\n发生日期:%s\r\n\r\n确认取消预约取款?",
					gridState.gridData[gridState.selectedRow + 1][contactIndex],
					gridState.gridData[gridState.selectedRow + 1][dateIndex]);
			showMessage(4375, "确认信息", s, 0);
		}
	}

	/**
	 * Checks that the selected order may be cancelled, then asks for confirmation, showing the
	 * account and stock code when their columns are known.
	 */
	public void showRevokeConfirm()
	{
		// 这两类券商不做可撤校验
		if (AppState.config.brokerId != 2700 && AppState.config.brokerId != 2702)
		{
			if (statusColumn < 0)
			{
				// The status column is read from the "drawindex" context setting only while it is
				// still negative. After one successful read it is never read again.
				statusColumn = ScreenMetrics.readIndex(this.gridState.context, "drawindex", statusColumn);
			}

			if (!hasData() || this.gridState.selectedRow == -1)
			{
				showMessage(941, "", "没有可撤委托!", 3);
				return;
			}
			// A status cell of "不可撤", "否" or "0" blocks the cancel. Any other text, including an
			// empty cell, lets it through.
			if (statusColumn >= 0 && ((this.gridState.gridData != null
					&& this.gridState.gridData[this.gridState.selectedRow + 1][statusColumn]
							.equals("不可撤"))
					|| (this.gridState.gridData[this.gridState.selectedRow + 1][statusColumn]
							.equals("否")
							|| this.gridState.gridData[this.gridState.selectedRow + 1][statusColumn].equals("0"))))
			{
				showMessage(941, "", "该委托不可撤!", 1);
				return;
			}
		}
		String message = "";
		if (accountIndex < 0)
		{
			// Account and contact indices are resolved from context once, only when they are
			// unset. The lookup gets the current value as its fallback.
			accountIndex = ScreenMetrics.readIndex(this.gridState.context, "accountindex", accountIndex);
		}
		if (contactIndex < 0)
		{
			contactIndex = ScreenMetrics.readIndex(this.gridState.context, "contactindex", contactIndex);
		}

		// Any exception thrown while building the message, such as a stale index past the row end,
		// becomes a "撤单参数错误" message rather than a crash.
		try
		{
			if (accountIndex >= 0)
			{
				message = message + "撤单确认信息\r\n股东账号："
						+ this.gridState.gridData[this.gridState.selectedRow + 1][accountIndex] + "\r\n";
			}
			if (keyColumn >= 0)
			{
				message = message + "股票代码："
						+ this.gridState.gridData[this.gridState.selectedRow + 1][keyColumn] + "\r\n";
			}
			message = message + "是否同意发出该笔委托?\r\n";
		} catch (Exception e)
		{
			showMessage(941, "", "撤单参数错误!", 1);
			return;
		}

		// Confirmation is raised under code 2105 whatever action code led here, so the reply is
		// handled as code 2105.
		showMessage(2105, "撤单确认信息", message, 0);
	}

	/**
	 * Same cancellability check as showRevokeConfirm, but the message lists fund code, name, price
	 * and amount. Here statusColumn is never loaded from context.
	 */
	public void showRevokeDetailConfirm()
	{
		if (!hasData())
		{
			showMessage(941, "", "没有可撤委托!", 3);
			return;
		}
		// Each status comparison is null-guarded here, so a null cell counts as cancellable.
		if (statusColumn >= 0 && ((this.gridState.gridData[this.gridState.selectedRow + 1][statusColumn] != null
				&& this.gridState.gridData[this.gridState.selectedRow + 1][statusColumn].equals("不可撤"))
				|| (this.gridState.gridData[this.gridState.selectedRow + 1][statusColumn] != null
						&& this.gridState.gridData[this.gridState.selectedRow + 1][statusColumn].equals("否"))
				|| (this.gridState.gridData[this.gridState.selectedRow + 1][statusColumn] != null
						&& this.gridState.gridData[this.gridState.selectedRow + 1][statusColumn].equals("0"))))
		{
			showMessage(941, "", "该委托不可撤!", 1);
			return;
		}
		String message = "";
		try
		{
			// accountIndex is read without a range check. If it is -1, the catch below reports a
			// parameter error.
			message = "撤单确认信息\r\n股东账号：" + this.gridState.gridData[this.gridState.selectedRow + 1][accountIndex] + "\r\n";
			if (fundCodeIndex2 >= 0)
				message = message + "基金代码：" + this.gridState.gridData[this.gridState.selectedRow + 1][fundCodeIndex2]
						+ "\r\n";
			if (fundNameIndex >= 0)
				message = message + "基金名称：" + this.gridState.gridData[this.gridState.selectedRow + 1][fundNameIndex]
						+ "\r\n";
			if (priceIndex2 >= 0)
				message = message + "委托价格：" + this.gridState.gridData[this.gridState.selectedRow + 1][priceIndex2]
						+ "\r\n";
			if (amountIndex >= 0)
				message = message + "委托数量：" + this.gridState.gridData[this.gridState.selectedRow + 1][amountIndex]
						+ "\r\n";
			message = message + "是否同意发出该笔委托?\r\n";
		} catch (Exception e)
		{
			showMessage(941, "", "撤单参数错误!", 1);
			return;
		}
		showMessage(2105, "撤单确认信息", message, 0);
	}

	/**
	 * 终止确认弹出页
	 */
	public void showTerminateConfirm()
	{
		// If either the contact or the date column is unset, nothing is shown at all, not even the
		// empty-list message.
		if (contactIndex < 0 || dateIndex < 0)
			return;
		if (!hasData())
		{
			showMessage(941, "", "没有可撤委托!", 1);
		} else
		{
			showMessage(gridState.actionCode, "终止确认信息", "您确定对所选证券进行终止处理吗？", 0);
		}
	}

	/**
	 * 购回弹出页
	 */
	public void showEarlyRepurchaseConfirm()
	{
		// Unlike the other confirmations, this one does not check hasData() or the selected row.
		if (contactIndex < 0 || dateIndex < 0)
			return;
		showMessage(gridState.actionCode, "购回确认信息", "您确定对所选证券进行提前回购处理吗？", 0);
	}

	/**
	 * Cancel confirmation using the current action code, with the same three non-cancellable
	 * status values.
	 */
	public void showCancelOrderConfirm()
	{
		if (!hasData())
		{
			showMessage(941, "", "没有可撤委托!", 3);
		} else
		{
			if (statusColumn >= 0
					&& (gridState.gridData[gridState.selectedRow + 1][statusColumn].equals("不可撤")
							|| gridState.gridData[gridState.selectedRow + 1][statusColumn].equals("否")
							|| gridState.gridData[gridState.selectedRow + 1][statusColumn].equals("0")))
			{
				showMessage(941, "", "该委托不可撤!", 1);
			} else
			{
				showMessage(gridState.actionCode, "撤单确认信息", "您确定对所选证券进行撤单处理吗？", 0);
			}
		}
	}

	/**
	 * Marks an update as owed before turning auto-update off, so the pending refresh is kept.
	 */
	public void pauseUpdate()
	{
		pendingUpdate = true;
		setAutoUpdate(false);
	}

	/**
	 * Same effect as pauseUpdate. It is kept as a separate entry point for leaving the page.
	 */
	public void pauseUpdateOnLeave()
	{
		pendingUpdate = true;
		setAutoUpdate(false);
	}
}
