package com.zalravel.android.simple.ui;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.GridPageView;
import com.zalravel.android.simple.tool.LogUtil;

/**
 * Grid page for entrust and cancel lists. Column positions come from the response header, and
 * action ids are routed to the matching confirm or open step.
 */
public class EntrustCancelPage extends GridPageView {

    public String stockCode = "";
    public String stockName = "";
    public int capitalAccountIndex = -1;
    public int contactIndex = -1;
    public int dateIndex = -1;
    public String fundCode = "";
    public int serialNoIndex = -1;
    public int endDateIndex = -1;
    public int priorityIndex = -1;
    public String priorityNo = "";
    private boolean touchHoldEnabled = true;
    
    protected boolean readIndexes(RequestPacket requestpacket)
    {
        // The grid is parsed before the column indexes are read. Its result is returned unchanged,
        // whatever the index lookups find.
        boolean flag = parseGridResponse(requestpacket);
        // Only brokers 1200/1201 on action 122 write HideSegmentIndex into the shared
        // AppState.selectedRow, with -1 when absent.
        if((AppState.config.brokerId == 1200 || AppState.config.brokerId == 1201) && requestpacket.action == 122)
            AppState.selectedRow = requestpacket.header.getInt("HideSegmentIndex", -1);
        contactIndex = requestpacket.header.getInt("contactIndex");
        // Every branch sets dateIndex, but drawIndex is set only for action 390 and the final
        // branch. For 388, 391 and 392 it keeps its earlier value.
        if(requestpacket.action == 388)
            dateIndex = requestpacket.header.getInt("dateindex", -1);
        else
        if(requestpacket.action == 390)
        {
            drawIndex = requestpacket.header.getInt("drawindex");
            dateIndex = requestpacket.header.getInt("dateindex", -1);
            endDateIndex = requestpacket.header.getInt("enddateindex", -1);
            serialNoIndex = requestpacket.header.getInt("SerialNoIndex", -1);
            // A missing or negative SerialNoIndex falls back to the CONTACTINDEX header, and stays
            // -1 if that is absent too.
            if(serialNoIndex < 0)
                serialNoIndex = requestpacket.header.getInt("CONTACTINDEX", -1);
            capitalAccountIndex = requestpacket.header.getInt("ZJAccountIndex", -1);
        } else
        if(requestpacket.action == 391 || requestpacket.action == 392)
            dateIndex = requestpacket.header.getInt("dateindex", -1);
        else
        {
            drawIndex = requestpacket.header.getInt("drawindex");
            dateIndex = requestpacket.header.getInt("dateindex", -1);
        }
        // Replace the cancellable flag column with readable text
        if(gridState.cells != null && gridState.cells[0] != null && (gridState.pageId == 3509 || gridState.pageId == 3503 || gridState.pageId == 3510) && drawIndex > 0 && drawIndex < gridState.cells[0].length)
        {
            // Only row 0's width is checked, so every row must be at least that wide. Column 0 is
            // never rewritten because drawIndex must be above 0. Cells other than "0" or "1" are
            // left as they are.
            for(int i = 0; i < gridState.cells.length; i++)
                if(gridState.cells[i][drawIndex].equals("0"))
                    gridState.cells[i][drawIndex] = "\u4E0D\u53EF\u64A4";
                else
                if(gridState.cells[i][drawIndex].equals("1"))
                    gridState.cells[i][drawIndex] = "\u53EF\u64A4";

        }
        return flag;
    }
    
    public byte[] fillFundPageRequest(RequestPacket requestpacket)
    {
        
        // These fill methods always return null. An exception is logged and swallowed, which can
        // leave the packet only partly filled.
        try
        {
            requestpacket.reset();
            // Paging values go out as decimal strings, for example startPos 20 becomes "20".
            requestpacket.setValue("StartPos", (new StringBuilder()).append(super.gridState.startPos).toString());
            requestpacket.setValue("MaxCount", (new StringBuilder()).append(super.pageSize).toString());
            // The 2013 protocol takes FUNDCODE as its own field. Otherwise it is wrapped in
            // HsString as a CRLF-delimited pair, so fundCode "X1" becomes "\r\nFUNDCODE=X1\r\n".
            if(AppState.isProtocol2013)
                requestpacket.setValue("FUNDCODE", fundCode);
            else
                requestpacket.setValue("HsString", (new StringBuilder("\r\nFUNDCODE=")).append(fundCode).append("\r\n").toString());
        }
        catch(Exception exception)
        {
            LogUtil.log("error", LogUtil.getStackTraceText(exception));
        }
        return null;
    }

    public byte[] fillPageRequest(RequestPacket requestpacket)
    {
        
        try
        {
            requestpacket.reset();
            requestpacket.setValue("StartPos", (new StringBuilder()).append(super.gridState.startPos).toString());
            requestpacket.setValue("MaxCount", (new StringBuilder()).append(super.pageSize).toString());
        }
        catch(Exception exception)
        {
            LogUtil.log("error", LogUtil.getStackTraceText(exception));
        }
        return null;
    }

    public byte[] fillMobileRequest(RequestPacket requestpacket)
    {
        requestpacket.reset();
        // The same lastTitle value is sent as all three identifiers.
        requestpacket.setValue("Mobile_tel", AppState.lastTitle);
        requestpacket.setValue("Uniqueid", AppState.lastTitle);
        requestpacket.setValue("MobileCode", AppState.lastTitle);
        requestpacket.setValue("StartPos", (new StringBuilder()).append(super.gridState.startPos).toString());
        requestpacket.setValue("MaxCount", (new StringBuilder()).append(super.pageSize).toString());
        return null;
    }

    public byte[] fillBaseRequest(RequestPacket requestpacket)
    {
        
        try
        {
            requestpacket.reset();
        }
        catch(Exception exception)
        {
            LogUtil.log("error", LogUtil.getStackTraceText(exception));
        }
        return null;
    }

    public byte[] fillContactRequest(RequestPacket requestpacket)
    {
        
        try
        {
            requestpacket.reset();
            requestpacket.setValue("account", AppState.hqAddressPoolB.account);
            requestpacket.setValue("password", AppState.hqAddressPoolB.password);
            // Data rows sit one above selectedIndex, so selectedIndex 0 reads cells[1]. An index
            // out of range is caught and logged, and ContactID is left unset.
            requestpacket.setValue("ContactID", super.gridState.cells[super.gridState.selectedIndex + 1][contactIndex]);
            requestpacket.setValue("WTACCOUNTTYPE", AppState.hqAddressPoolB.accountType);
        }
        catch(Exception exception)
        {
            LogUtil.log("error", LogUtil.getStackTraceText(exception));
        }
        return null;
    }

    @Override
    public boolean isTouchHoldEnabled()
    {
        boolean flag = true;
        // For brokers 1600/1602, only pages 2107 and 4009 use the local flag. Their other pages
        // always return true and never consult the superclass.
        if(AppState.config.brokerId == 1600 || AppState.config.brokerId == 1602)
        {
            if(gridState.pageId == 2107 || gridState.pageId == 4009)
                flag = touchHoldEnabled;
        } else
        {
            flag = super.isTouchHoldEnabled();
        }
        return flag;
    }

    @Override
    public void handleMessage(int i, int j, String s)
    {
        // Id 941 is the plain notice dialog used in this class. Its buttons never trigger a
        // follow-up.
        if(i == 941)
            return;
        // Follow-up actions run only when j is 23.
        if(j == 23)
            switch(i)
            {
            default:
                break;

            case 937: 
                // Pages 622, 623, 2613 and 2614 skip the confirm-required mark.
                switch(gridState.pageId)
                {
                case 622: 
                case 623: 
                case 2613: 
                case 2614: 
                    break;

                default:
                    markConfirmRequired();
                    break;
                }
                break;

            case 2105: 
            case 2108: 
            case 2624: 
            case 2625: 
            case 2654: 
            case 2656: 
            case 3001: 
            case 3002: 
            case 3502: 
            case 3503: 
            case 3509: 
            case 3510: 
            case 3511: 
            case 3512: 
            case 3521: 
            case 3522: 
            case 3523: 
            case 4007: 
            case 4010: 
            case 4028: 
            case 4050: 
            case 4085: 
            case 4254: 
            case 4270: 
            case 4375: 
            case 4654: 
            case 4655: 
            case 13665: 
            case 20051: 
            case 20052: 
                refreshOnResume();
                break;

            case 2606: 
                refreshOnRestart();
                break;

            case 2519: 
            case 4156: 
            case 4358: 
            case 4694: 
            case 4616: 
                requestFundQuery();
                break;

            case 2139: 
                requestFundQuery();
                break;

            }
    }

    @Override
    public void onDispatch(ActionEvent actionevent)
    {
        // A negative selection is clamped to 0 so that row lookups at selectedIndex + 1 land on
        // the first data row.
        if(gridState.selectedIndex < 0)
            gridState.selectedIndex = 0;
        
        switch(actionevent.actionId)
        {
           
        case 1021: 
            loadCurrentRowInfo();
            if(!AppUtil.isEmpty(stockCode))
            {
            	
                setCurrentStock(stockCode, stockName, 0);
                AppUtil.putParam("PARAM_STOCKCODE", stockCode);
                // The tab index is computed here. Action 1600 passes a fixed "1" instead.
                AppUtil.putParam("PARAM_INFO_SELEETED", (new StringBuilder()).append(findTabIndex()).toString());
                openAction(actionevent.actionId, true);
            }
            break;

        case 2501: 
            openStockTrade();
            break;

        case 2527: 
        case 2537: 
        case 4161: 
            openAccountPage();
            break;

        case 4095: 
            showDialog(929, "\u8BBE\u7F6E\u4F18\u5148\u7EA7", "", 0);
            break;

        case 1070: 
            openInfoUrl();
            break;

        case 2104: 
        case 2152: 
        case 12319: 
            isColumnHidden(actionevent.actionId);
            break;

        case 20012:
            submitFundRevoke(actionevent);
            break;
            
        case 2502: 
            openStockDetail();
            break;
            
        case 2517:
            sendFundInfo();
        	break;
            
        case 3503:
        case 3510:
        case 3511:
        case 3521:
        case 3522:
        case 3523:
        	 confirmEntrustOperation(actionevent.actionId);
        	break;

        case 1600: 
            loadCurrentRowInfo();
            if(!AppUtil.isEmpty(stockCode))
            {
                AppUtil.putParam("PARAM_STOCKCODE", stockCode);
                setCurrentStock(stockCode, stockName, 0);
                AppUtil.putParam("PARAM_INFO_SELEETED", "1");
                openAction(actionevent.actionId, true);
            }
            break;

        case 2106: 
        case 2107: 
        case 12367: 
            openAction(actionevent.actionId, false);
            break;

        case 4008: 
        case 4009: 
            openAction(actionevent.actionId, false);
            break;

        case 3512: 
        case 3502: 
            showTerminateConfirm();
            break;

        case 4010: 
        case 4007: 
            showRevokeConfirm();
            break;

        case 4082: 
            saveStockSetting(actionevent);
            break;

        case 4085: 
            confirmExtension(actionevent);
            break;

        case 2606: 
            confirmAccountCancel();
            break;

        case 2139: 
            requestQuery();
            break;
            
        case 2519: 
		case 4156: 
		case 13452: 
		case 4358: 
		case 20051: 
		case 20052: 
		case 4694: 
		case 4616:
            cancelEntrust();
            break;

        case 4042:
        case 2115:
            if(gridState.pageId == 4095)
            {
                // These are column indexes, not cell values, passed as strings.
                AppUtil.putParam("PARAM_RZRQ_CONTACTID", (new StringBuilder()).append(contactIndex).toString());
                AppUtil.putParam("PARAM_DATE", (new StringBuilder()).append(dateIndex).toString());
                AppUtil.putParam("PARAM_RZRQ_YONGXIANJI", (new StringBuilder()).append(priorityIndex).toString());
            }
            // Only brokers 1200/1201 on page 2126 with action 2115 save all detail params. Every
            // other combination saves the normal set.
            if((AppState.config.brokerId == 1200 || AppState.config.brokerId == 1201) && gridState.pageId == 2126 && actionevent.actionId == 2115)
                saveDetailParamsAll();
            else
                saveDetailParams();
            break;

        case 2105: 
        case 13665:
            switch(gridState.pageId)
            {
            default:
                showRevokeConfirm();
                break;
                
            case 4270:
	        case 4254:
	        	showRevokeDetailConfirm();	
	        	break;
	        	
            case 4375:
	        	showCancelConfirm();	
	        	break;

            case 2654: 
	        case 2656: 
	        	// Brokers 1600/1602 take a separate cancel-order confirm on these pages.
	        	if (AppState.config.brokerId != 1600 && AppState.config.brokerId != 1602)
	                showRevokeConfirm();	
	            else
	            	confirmCancelOrder();
	        	break;
    
	        case 3524:
	        	confirmProxyEntrust();
	        	break;
	        	        
            
            }
            break;

        case 3501: 
            submitRepoOrder(actionevent);
            break;

        case 1108: 
            // Clears the refreshing state and flags a pending date range before reloading.
            isRefreshing = false;
            pendingDateRange = true;
            onDataLoaded(false);
            break;

        case 2516: 
            setFundParams();
            break;

        case 2604: 
            sendStockDetail();
            break;

        case 2605:
            modifyFund();
            break;

        case 2503:
            sendFundDetail();
            break;

        case 2142: 
            requestFundQuery();
            break;

        case 1122: 
            confirmFundCollect();
            break;

        case 3009:
        case 3010:
            // This needs at least one data row and seven columns. The selected row's column 6 and
            // column 2 are joined with "&", for example "A" and "B" give "A&B".
            if(gridState.cells != null && gridState.cells.length > 1 && gridState.cells[0].length > 6)
                AppUtil.putParam("PARAM_STOCKDETAIL_CONTENT1", (new StringBuilder()).append(gridState.cells[gridState.selectedIndex + 1][6]).append("&").append(gridState.cells[gridState.selectedIndex + 1][2]).toString());
            isColumnHidden(actionevent.actionId);
            break;

        // The default label's position does not matter: case 1121 below is still matched by value.
        default:
            super.onDispatch(actionevent);
            break;

        case 1121: 
            // Checks run in this order: no data rows, then page 2614 with an empty
            // PARAM_YIJIAN_ZHUHESHUJU, then rows narrower than two columns. Only when all pass is
            // the order requested.
            if(gridState.cells != null && gridState.cells.length > 1)
                if(gridState.pageId == 2614 && AppUtil.isEmpty(AppUtil.getParam("PARAM_YIJIAN_ZHUHESHUJU", false)))
                    showDialog(941, "", "\u8BE5\u7EC4\u5408\u6301\u6709\u4EFD\u989D\u4E3A\u96F6\u4E0D\u80FD\u8D4E\u56DE", 1);
                else
                if(gridState.cells[0].length < 2)
                    showDialog(941, "", "\u65E0\u53EF\u8D4E\u56DE\u7EC4\u5408\u57FA\u91D1\uFF01", 1);
                else
                    requestFundOrder();
            else
                showDialog(941, "", "\u8BE5\u7EC4\u5408\u7B56\u7565\u7684\u80A1\u7968\u4EE3\u7801\u4E3A\u7A7A", 1);
            break;
        }
    }

    @Override
    public void onPriorityInput(int i, String s, int j)
    {
        if(i == 929 && j == 23)
        {
            // Accepts at most six numeric characters. A valid value is stored and the grid reloads
            // with isRefreshing set.
            if(s.length() <= 6 && AppUtil.isNumeric(s))
            {
                priorityNo = s;
                isRefreshing = true;
                onDataLoaded(false);
            } else
            {
                showDialog(941, "", "请输入正确的优先级序号", 1);
            }
        }
    }

    @Override
    public void onErrorMessage(String s, int i, RequestPacket requestpacket)
    {
    	
        // The progress indicator is closed first so the dialog is not shown under it.
        if(showingProgress)
        {
            updateProgress(false, true, 100);
        }
        // An empty message shows nothing. A negative errorNo goes to a notice dialog, and any
        // other value goes through showResult.
        if(!AppUtil.isEmpty(s))
            if(requestpacket.errorNo < 0)
                showDialog(941, "", s, 3);
            else
                showResult(s, i);
    }

}
