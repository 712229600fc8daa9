/*
 * Runs the collateral transfer form for page 4026, moving a security between an ordinary account
 * and a credit account in the direction picked on a spinner. Data flows as a chain: a 6-character
 * code sends action 429 (direction 1) or 428 (direction 2), and onDataReady then fills
 * creditAccountList and the name. It then triggers the 151 fetch that fills accountList, which in
 * turn triggers the 117 or 403 fetch for the keyongjine field. The shared pendingTag string tells
 * requestData which of these requests to build, and direction decides between the paired actions.
 * Submitting goes from event 1104 through isFinancingMode's checks and confirm dialog to
 * onActionResult, which sends action 430 built by buildSubmitRequest.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.app.Activity;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StringUtils;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.layout.AppHelper;
import com.zalravel.android.simple.layout.HqConfig;
import com.zalravel.android.simple.layout.ViewHelper;
import com.zalravel.android.simple.layout.TradeOrderPanel;
import com.zalravel.android.simple.tool.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;

public class CollateralTransferPanel extends TradeOrderPanel{

	private TextView titleView2;
	/**
	 * Tag of the field whose data requestData should fetch; set just before each requestData call,
	 * and a tag matching none of requestData's branches makes it send nothing.
	 */
	private String pendingTag = "";
	/**
	 * Code last read from the code field; the watcher compares against it so the same six
	 * characters do not refetch, and it goes into the order and submit packets.
	 */
	String stockCode = "";
	/**
	 * Column shown by the picker and list updated by onAccountSelected: 1 means accountList, 0
	 * means creditAccountList.
	 */
	private int selectMode = 1;
	/**
	 * Spinner position plus one, so 1 or 2 once a choice fires; while it is -1 requestData builds
	 * no packet for the code or keyongjine fields.
	 */
	public int direction = -1;
	/**
	 * Quantity that parseAccountPickGrid found for stockCode, shown after an action 117 reply; "0"
	 * when no row matches.
	 */
	private String availableCount = "";

	/**
	 * Rows from the 151 reply with columns 0 and 1 swapped; column 1 is shown in the putongzhanghu
	 * field and sent as PWTACCOUNT.
	 */
	private LinkedList accountList = new LinkedList();
	/**
	 * Rows from the 428/429 reply; column 0 is the account shown and sent as WTAccount, column 1
	 * is sent as its type.
	 */
	private LinkedList creditAccountList = new LinkedList();
	public AdapterView.OnItemSelectedListener directionListener = new DirectionSpinnerListener(this);
	private View.OnClickListener fieldClickListener = new FieldClickListener(this);


	/**
	 * Builds picker labels from column i of every row, so i also becomes selectMode and decides
	 * which list onAccountSelected later indexes. A null or empty list opens nothing and leaves
	 * selectMode unchanged.
	 */
	private void showAccountPicker(String s, LinkedList linkedlist, int i)
	{
		if(s == null)
			s = "";
		if(linkedlist != null && linkedlist.size() > 0)
		{
			selectMode = i;
			String as[] = new String[linkedlist.size()];
			for(int j = 0; j < linkedlist.size(); j++)
				as[j] = ((String[])linkedlist.get(j))[i];

			// The choice returns through onActionResult with id 936, which routes it to
			// onAccountSelected.
			new SelectDialog(AppState.activity, this, 936, "\u9009\u62E9" + s, as);
			updateDisplay();
		}
	}


	/**
	 * Action 430 is filled by buildSubmitRequest through buildRequest, and its reply goes to
	 * onErrorResponse in onResponse.
	 */
	private void sendEntrustRequest()
	{
		requesting = true;
		RequestPacket requestpacket = new RequestPacket(430, 1, this, 1);
		requestpacket.silent = false;
		requestpacket.send();
	}

	/**
	 * Blanks both account fields, the name, keyongjine and count through mode 2; the code field
	 * keeps what was typed.
	 */
	private void clearInputs(boolean flag)
	{
		handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_putongzhanghu"), 2, "");
		handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_xingyongzhanghu"), 2, "");
		handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_name"), 2, "");
		handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_keyongjine"), 2, "");
		handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_count"), 2, "");


	}



	public CollateralTransferPanel(Activity activity, View parent, int pageId, PageConfig pageConfig)
	{
		super(activity, parent, pageId, pageConfig);
		// Stored in the static config before initTitle and buildLayout because both, and the
		// methods they call, switch on it; only 4026 gets a title, toolbar and field wiring.
		HqConfig.pageId = pageId;
		initTitle();
		buildLayout();
	}

	/**
	 * Fills the action 151 packet in place with a 100-row page for lastStockCode; the returned
	 * array is null.
	 */
	private byte[] parseTradeableQuantity(RequestPacket requestpacket)
	{
		try
		{

			requestpacket.reset();
			requestpacket.put("StartPos", "0");
			requestpacket.put("MaxCount", "100");
			requestpacket.put("StockCode", lastStockCode);
			requestpacket.put("NeedCheck", "0");


		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return null;
	}

	private boolean parseHoldingGrid(RequestPacket requestpacket)
	{
		// Parses the 151 reply into accountRows through the inherited parser; onDataReady(151)
		// then swaps and copies those rows.
		return parseAccountGrid(requestpacket);
	}

	private boolean parseAccountPickGrid(RequestPacket requestpacket)
	{
		// The reply names which column holds the code and which the quantity. Example: StockIndex
		// 2 and kyindex 5 with a row whose column 2 equals stockCode and column 5 is "300" gives
		// availableCount "300".
		int i = requestpacket.responseData.getInt("StockIndex", -1);
		int j = requestpacket.responseData.getInt("kyindex");
		// Reset first so a miss or an empty grid shows 0 rather than an earlier value.
		availableCount = "0";
		boolean flag = parseAccountGrid(requestpacket);
		if(accountRows != null && accountRows.length > 0)
    	{

    		// The first matching row wins; later rows with the same code are not read.
    		for(int k = 0; k < accountRows.length; k++)
    			if(accountRows[k][i].equals(stockCode))
    			{
    				availableCount = accountRows[k][j];
    				return flag;
    			}

    	} else
		{
    		availableCount = "0";
		}
		return flag;
	}

	@Override
	public void resetPanelState()
	{
		// Run by the watcher when the code field holds 1 to 5 characters: dropping both lists and
		// stockCode makes the next full code refetch everything from the start.
		accountList.clear();
		creditAccountList.clear();
		stockCode = "";
		clearInputs(false);
	}

	/**
	 * Checks quantity, then a code of at least 6 characters, then the name, and stops at the first
	 * failure. volume is stored only after all three pass. The confirm dialog carries the page id
	 * so onActionResult can match it.
	 */
	public void isFinancingMode()
	{
		String s = "";
		String s2 = "";
		String s1 = "";
		String s3 = "";
		String s4 = "";
		switch(HqConfig.pageId)
		{
		case 4026:
			s4 = "\u8FC7\u6237\u6570\u91CF";
			s2 = ViewHelper.getValue(this, "tzttraderzrq_danbaohuazhuan_code");
			s1 = ViewHelper.getValue(this, "tzttraderzrq_danbaohuazhuan_name");
			s3 = ViewHelper.getValue(this, "tzttraderzrq_danbaohuazhuan_count");
            if(!StringUtils.isNotEmpty(s3))
            {
            	// Error dialogs use id 941, which onActionResult has no branch for, so closing
            	// them triggers nothing.
            	showMessageDialog(941, AppHelper.host, "\u8BF7\u8F93\u5165" + s4, 3);
            	return;
            }
            if(StringUtils.isEmpty(s2) || s2.length() < 6)
            {
            	showMessageDialog(941, AppHelper.host, "\u8F93\u5165\u8BC1\u5238\u4EE3\u7801\u6709\u8BEF", 3);
            	return;
            }
            if(StringUtils.isEmpty(s1))
            {
            	showMessageDialog(941, AppHelper.host, "\u8BC1\u5238\u540D\u79F0\u6709\u8BEF", 3);
            	return;
            }
            // Kept for buildSubmitRequest, which sends it as Volume once the user confirms.
            volume = s3;
            break;
		}
		// Lines are joined with CRLF; the confirm dialog carries the page id, and onActionResult
		// sends the order when it comes back with that id and 23.
		s = (new StringBuilder("\u8BC1\u5238\u4EE3\u7801:")).append(s2).append("\r\n").append("\u8BC1\u5238\u540D\u79F0:").append(s1).append("\r\n").append(s4).append(":").append(s3).append("\r\n").append("\u662F\u5426\u540C\u610F\u53D1\u51FA\u8BE5\u7B14\u59D4\u6258?").toString();
		if(!StringUtils.isEmpty(s))
			showMessageDialog(HqConfig.pageId, AppHelper.host, s, 0);
	}

	public void initQuoteTable()
	{
		switch(HqConfig.pageId)
		{
		case 4026:
			// Mode 1 fills the direction spinner; mode 3 attaches the click listener to the two
			// account fields and the 6-character filter plus watcher to the code field.
			handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_fangxiang"), 1, "");
			handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_putongzhanghu"), 3, "");
			handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_xingyongzhanghu"), 3, "");
			handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_code"), 3, "");

			break;
		}

	}

	@Override
	public void refreshTitleBar()
    {
    	setTitle(HqConfig.title, "", "");
    }

	@Override
    public void onActionResult(int i, int j, String s)
    {
    	// 936: account picker result, 23: entrust confirmed
    	if(i == 936)
    		onAccountSelected(j);
    	else 
    	if(j == 23)
    		switch(i)
    		{
    		case 4026:
    			sendEntrustRequest();
    			break;

    		}
    }

	/**
	 * Dispatches on the view's tag and a mode: 1 acts (fills, fetches or opens a picker), 2 writes
	 * s into the field, 3 wires listeners or filters. A null view, an empty tag or an unknown tag
	 * does nothing.
	 */
	public void handleViewAction(View view, int i, String s)
    {
    	if(view == null)
    		return;
    	String s1 = (String)view.getTag();
    	if(StringUtils.isEmpty(s1))
    		return;
    	if(s1.equals("tzttraderzrq_danbaohuazhuan_fangxiang"))
    	{
    		if(i == 1)
    		{
    			ArrayList arraylist = new ArrayList();
    			// Entries are separated by | and fields by commas; only each entry's first field
    			// becomes a spinner label, so "A,1|B,2" yields labels A and B.
    			String s2 = ViewHelper.getStoredValue("tzttraderzrq_danbaohuazhuan_value");
    			String as[] = StringUtils.split(s2, "|");
    			if(as != null && as.length > 0)
    			{
    				for(int j = 0; j < as.length; j++)
    				{
    					String as1[] = StringUtils.split(as[j], ",");
    					arraylist.add(as1[0]);
    				}
    			}
    			if(view instanceof Spinner)
        		{
        			ArrayAdapter arrayadapter = new ArrayAdapter(AppState.activity, 17367048, arraylist);
            		arrayadapter.setDropDownViewResource(17367049);
            		// The first label is the starting choice; the listener later turns position
            		// into direction.
            		spinnerSelection = 0;
            		((Spinner)view).setSelection(spinnerSelection);
            		((Spinner)view).setOnItemSelectedListener(directionListener);
            		((Spinner)view).setAdapter(arrayadapter);
        		}
    		} else
    		if(i == 2)
    			ViewHelper.setValue(this, s1, s);
    	} else
    	if(s1.equals("tzttraderzrq_danbaohuazhuan_putongzhanghu"))
    	{
    		if(i == 1)
    		{
    			// With no cached ordinary accounts and no code yet, the picker call opens nothing
    			// since the list is empty; otherwise the 151 fetch runs, and pendingTag is cleared
    			// afterwards because requestData reads it before returning.
    			if(accountList == null || accountList.size() < 1)
        		{
    				if(StringUtils.isEmpty(stockCode))
                		showAccountPicker("\u666E\u901A\u8D26\u53F7", accountList, 1);
                	else
                	{
                		pendingTag = s1;
                    	requestData(false);
                    	pendingTag = "";
                    }
        		} else
        			showAccountPicker("\u666E\u901A\u8D26\u53F7", accountList, 1);
    		} else
    		if(i == 2)
    			ViewHelper.setValue(this, s1, s);
    		else
    		if(i == 3)
    			view.setOnClickListener(fieldClickListener);
    	} else
    	if(s1.equals("tzttraderzrq_danbaohuazhuan_xingyongzhanghu"))
    	{
    		if(i == 1)
    		{
    			// Credit rows come only from the 428/429 fetch; when present the picker shows
    			// column 0 of each.
    			if(creditAccountList == null || creditAccountList.size() < 1)
            	{
    				pendingTag = s1;
                	requestData(false);
            	} else
            		showAccountPicker("\u4FE1\u7528\u8D26\u53F7", creditAccountList, 0);
    		} else
    		if(i == 2)
    			ViewHelper.setValue(this, s1, s);
    		else
    		if(i == 3)
    			view.setOnClickListener(fieldClickListener);
    	} else
        	if(s1.equals("tzttraderzrq_danbaohuazhuan_code"))
        	{
        		if(i == 1)
                {
                	// stockCode is updated on every call, but only an exact 6-character code
                	// starts the 428/429 fetch.
                	stockCode = ViewHelper.getValue(this, s1);
                	pendingTag = s1;
                	if(stockCode.length() == 6)
                		requestData(false);
                } else
                if(i == 2)
                	ViewHelper.setValue(this, s1, s);
                else
                if(i == 3)
                {
                	// Caps input at six characters, the length the watcher and the fetch both test
                	// for.
                	InputFilter ainputfilter[] = (new InputFilter[] {
                        new android.text.InputFilter.LengthFilter(6)
                    });
                	((EditText)view).setFilters(ainputfilter);
                    attachWatcher((tztEditText)view);
                }
        	} else
        	if(s1.equals("tzttraderzrq_danbaohuazhuan_name"))
        	{
        		if(i == 1);
        		else
                if(i == 2)
                	ViewHelper.setValue(this, s1, s);
        	} else
        	if(s1.equals("tzttraderzrq_danbaohuazhuan_keyongjine"))
        	{
        		if(i == 1)
        		{
        			// requestData picks 117 or 403 from brokerType and direction; the reply
        			// reaches this field through onDataReady in mode 2.
        			pendingTag = s1;
                    requestData(false);
        		}
        		else
        		if(i == 2)
        			ViewHelper.setValue(this, s1, formatNumber(s, 2));
        	}else
        	if(s1.equals("tzttraderzrq_danbaohuazhuan_count"))
        	{
        		if(i == 1)
        		{

                }
        		else
                if(i == 2)
                	ViewHelper.setValue(this, s1, s);
        	}
    }

    @Override
    public void handleEvent(ActionEvent actionevent)
    {
    	// Action 1104 starts the check-and-confirm step; every other event goes to the base panel.
    	switch(actionevent.actionId)
    	{
    	case 1104:
    		isFinancingMode();
    		break;
    	default:
    		super.handleEvent(actionevent);
    		break;
    	}
    }

    /**
     * Routes each action to the builder that fills the packet: 122 and 117 share the 100-row page,
     * 428 and 429 share buildOrderRequest, and unlisted actions give null.
     */
    @Override
    public byte[] buildRequest(RequestPacket requestpacket)
    {
    	byte abyte0[] = null;
    	switch(requestpacket.action)
    	{
    	case 122:
		case 117:
    		abyte0 = buildQuoteRequest(requestpacket);
    		break;
    	case 151:
    		abyte0 = parseTradeableQuantity(requestpacket);
    		break;
    	case 403:
    		abyte0 = buildHoldingsRequest(requestpacket);
    		break;
    	case 430:
    		abyte0 = buildSubmitRequest(requestpacket);
    		break;
    	case 428:
    		abyte0 = buildOrderRequest(requestpacket);
    		break;
    	case 429:
    		abyte0 = buildOrderRequest(requestpacket);
    		break;
    	default:
    		break;
    	}
    	return abyte0;
    }


    /**
     * Parses each reply by action into shared state such as accountRows, then runs postProcess and
     * refreshData for every action, listed or not. Synchronized so replies on this panel are
     * handled one at a time; refreshData errors are printed and swallowed.
     */
    @Override
    public synchronized void onResponse(RequestPacket requestpacket)
    {
    	switch(requestpacket.action)
    	{
    	case 117:
    		parseAccountPickGrid(requestpacket);
    		break;
    	case 151:
    		parseHoldingGrid(requestpacket);
    		break;
    	case 428:
			parseQuoteResponse(requestpacket);
    		break;
    	case 429:
    		parseQuoteResponse(requestpacket);
    		break;
    	case 403:
    		parseAvailableQuantity(requestpacket);
    		break;
    	case 430:
    		onErrorResponse(requestpacket);
    		break;
        case 122:
        	parseRiskLevel(requestpacket);
            break;
    	}

    	postProcess(requestpacket);
    	try
    	{

            refreshData();
    	} catch(Exception exception)
    	{
    		System.out.println("initData Error");
    		exception.printStackTrace();
    	}
    }

    @Override
    public void attachWatcher(tztEditText tztedittext)
    {
    	tztedittext.addTextChangedListener(new StockCodeWatcher(this, tztedittext));
    }

	@Override
    public void initTitle()
    {
    	switch(HqConfig.pageId)
		{
		case 4026:
			// Only page 4026 sets a title; any other page keeps whatever HqConfig.title already
			// held.
			HqConfig.title = "\u62C5\u4FDD\u54C1\u5212\u8F6C";
			break;
		}
		refreshTitleBar();
    }

    @Override
    public void requestData(boolean flag)
    {
    	RequestPacket requestpacket = null;
    	requesting = true;
    	if(pendingTag.equals("tzttraderzrq_danbaohuazhuan_putongzhanghu"))
    	{
    		// brokerType 2000 uses the four-argument packet form; the action is 151 either way.
    		if(AppState.config.brokerType == 2000)
            {
    			requestpacket = new RequestPacket(151, 1, this, 1);
            } else
            {
                requestpacket = new RequestPacket(151, 1, this);
            }
    	} else
    	if(pendingTag.equals("tzttraderzrq_danbaohuazhuan_code"))
    	{
    		// Direction 1 asks action 429 and direction 2 action 428, which buildOrderRequest
    		// turns into side S and B.
    		if(direction == 1)
 			   requestpacket = new RequestPacket(429, 1, this, 1);
 		   	else
 		   	if(direction == 2)
 		   		requestpacket = new RequestPacket(428, 1, this, 1);
    	}else
    	if(pendingTag.equals("tzttraderzrq_danbaohuazhuan_keyongjine"))
    	{
    		if(AppState.config.brokerType == 2000)
    		{
    			// For brokerType 2000 and direction 1 no request is sent; the field is set to 0
    			// directly.
    			if(direction == 1)
             		handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_keyongjine"), 2, "0");
             	else
             	if(direction == 2)
             		requestpacket = new RequestPacket(403, 1, this, 1);
    		}else
    		{
             	if(direction == 1)
             		requestpacket = new RequestPacket(117, 1, this);
             	else
             	if(direction == 2)
             		requestpacket = new RequestPacket(403, 1, this, 1);
    		}
    	}
    	// No packet when pendingTag matches none of the three tags or direction is neither 1 nor
    	// 2.
    	if(requestpacket != null)
        {
        	requestpacket.silent = flag;
            requestpacket.send();
        }
    }

    @Override
    public void onDataReady(int i)
    {
    	// Credit rows replace creditAccountList, the first row's account and the name are shown,
    	// then accountList is emptied and the ordinary-account field's mode 1 fetches 151 because
    	// stockCode is set.
    	if(i == 429 || i == 428)
        {
            switch(HqConfig.pageId)
            {
            case 4026:

                if(accountRows != null && accountRows.length > 0)
                {
                	// Cleared only when new rows arrived, so an empty reply keeps the previous
                	// credit list.
                	creditAccountList.clear();
                	for(int j = 0; j < accountRows.length; j++)
                    	creditAccountList.add(accountRows[j]);
                }
                if(creditAccountList != null && creditAccountList.size() > 0)
                	handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_xingyongzhanghu"), 2, ((String[])creditAccountList.getFirst())[0]);
                handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_name"), 2, stockName);
                accountList.clear();
				handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_putongzhanghu"), 1, "");
                break;
            }
        } else
    	if(i == 151)
    	{
    		switch(HqConfig.pageId)
            {
            case 4026:
            	// Unlike the credit list, this one is emptied even when the reply has no rows.
            	if(accountList != null)
            		accountList.clear();
            	if(accountRows != null && accountRows.length > 0)
                {
            		// swap the first two columns of each row before keeping it
            		for(int j = 0; j < accountRows.length; j++)
            		{
            			// Swaps in accountRows itself, so row [A, B] becomes [B, A] and the field
            			// shows A from column 1.
            			String tmp = accountRows[j][0];
            			accountRows[j][0] = accountRows[j][1];
            			accountRows[j][1] = tmp;
            			accountList.add(accountRows[j]);
            		}
                }
            	if(accountList != null && accountList.size() > 0)
                	handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_putongzhanghu"), 2, ((String[])accountList.getFirst())[1]);
            	// Mode 1 on keyongjine continues the chain with the 117 or 403 fetch.
            	handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_keyongjine"), 1, "");
                break;
            }
    	} else if(i == 117 || i == 403)
    	{
    		switch(HqConfig.pageId)
            {
            case 4026:
            {
            	String s = "";
            	switch(i)
            	{
            	// 117 uses availableCount from parseAccountPickGrid; 403 uses the inherited
            	// holdingQuantity.
            	case 117:
            		s = availableCount;
            		break;
            	case 403:
            		s = holdingQuantity;
            		break;
            	}
        		handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_keyongjine"), 2, s);
                break;
            }
            }
    	}
        return;
    }

    @Override
    public byte[] buildSubmitRequest(RequestPacket requestpacket)
    {
    	try
    	{
    		requestpacket.reset();
    		requestpacket.put("Account", AppState.hqAddressPoolB.account);
    		requestpacket.put("StockCode", stockCode);
    		// Uses the credit row last picked (selectedCreditIndex); an empty list throws, is
    		// caught below and leaves the packet partly filled.
    		requestpacket.put("WTAccount", ((String[])creditAccountList.get(selectedCreditIndex))[0]);
    		requestpacket.put("WTAccountType", ((String[])creditAccountList.get(selectedCreditIndex))[1]);
    		// Any direction other than 1, including the initial -1, is sent as "2".
    		requestpacket.put("Direction", direction == 1 ? "1" : "2");
    		requestpacket.put("Volume", volume);
    		if(AppState.config.tradeFlag == 0)
            {
    			requestpacket.put("PFUNDACCOUNT", AppState.hqAddressPoolB.account);
    			// Column 1 of the picked ordinary row, which after the swap holds that row's
    			// original first column.
    			requestpacket.put("PWTACCOUNT", ((String[])accountList.get(selectedIndex))[1]);
    			requestpacket.put("Lead", AppState.hqAddressPoolC.leadAccount);
            }
    	} catch(Exception _ex)
    	{
    		Log.e("error", Log.getStackTraceString(_ex));
    	}
    	return null;
    }

    public byte[] buildQuoteRequest(RequestPacket requestpacket)
    {
    	try
    	{
    		requestpacket.reset();
    		requestpacket.put("StartPos", "0");
    		requestpacket.put("MaxCount", "100");
    	} catch(Exception e)
    	{
    		LogUtil.log("error", LogUtil.stackTraceOf(e));
    	}
        return null;
    }

    @Override
    protected byte[] buildOrderRequest(RequestPacket requestpacket)
    {
    	try
    	{
    		// Asks up to 10 rows for stockCode with empty account, type and price fields.
    		requestpacket.reset();
    		requestpacket.put("StartPos", "0");
    		requestpacket.put("MaxCount", "10");
    		requestpacket.put("StockCode", stockCode);
    		requestpacket.put("WTACCOUNT", "");
    		requestpacket.put("WTACCOUNTTYPE", "");
    		// S stays the side for any action other than 428 and 429.
    		String s = "S";
    		switch(requestpacket.action)
    		{
    		case 428:
    			s = "B";
    			requestpacket.put("creditfund", "1");
    			break;

    		case 429:
    			s = "S";
    			break;
    		}
    		requestpacket.put("CREDITTYPE", "0");

    		requestpacket.put("Price", "");
    		requestpacket.put("Direction", s);
    		requestpacket.put("NeedCheck", "0");
    		requestpacket.put("pricetype", "0");

    	}catch(Exception _ex)
    	{
    		Log.e("error", Log.getStackTraceString(_ex));
    	}

    	return null;
    }

    protected boolean parseRiskLevel(RequestPacket requestpacket)
    {
    	// Action 122 empties accountList before its rows are parsed into accountRows.
    	if(accountList != null)
    		accountList.clear();
    	return parseAccountGrid(requestpacket);
    }

    public void onAccountSelected(int i)
    {
    	// selectMode, set when the picker opened, tells which list i indexes: the same list whose
    	// column supplied the labels.
    	if(selectMode == 1)
    	{
    		selectedIndex = i;
    		handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_putongzhanghu"), 2, ((String[])accountList.get(selectedIndex))[1]);
    	} else
    	if(selectMode == 0)
    	{
    		selectedCreditIndex = i;
    		handleViewAction(findViewWithTag("tzttraderzrq_danbaohuazhuan_xingyongzhanghu"), 2, ((String[])creditAccountList.get(selectedCreditIndex))[0]);
    	}
    }

    @Override
    public void buildLayout()
    {
    	// Order matters: the page layout must create the tagged views before initQuoteTable looks
    	// them up by tag.
    	removeAllViews();
        titleView2 = createTitleView(HqConfig.title);
        addView(titleView2);
        ViewHelper.initLayout(this, "", HqConfig.pageId, appHelper);
        loadToolbar();
        initQuoteTable();
    }

	@Override
	public void loadToolbar()
	{
		String s = "";
		switch(HqConfig.pageId)
		{
		case 4026:
			s = "traderzrqzhijietomoneybar";
			break;
		}
		// A missing setting becomes empty toolbar text instead of null.
		toolbarTitle = StringUtils.nullToEmpty(AppState.getSystemSettings().getSetting(s, 6));
        setToolbarText(toolbarTitle);
	}
}
