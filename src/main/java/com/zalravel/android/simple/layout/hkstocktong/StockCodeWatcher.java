package com.zalravel.android.simple.layout.hkstocktong;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.tool.LogUtil;

/**
 * 股票代码文本变化监听器
 */
class StockCodeWatcher implements TextWatcher {
	final HkStockOrderPanel owner;
	private final tztEditText editText;

	StockCodeWatcher(
            HkStockOrderPanel instance
            , tztEditText stockCodEditText) {
		super();
		this.owner = instance;
		this.editText = stockCodEditText;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtil.log("SetTextChanged","is stockcodeEditText " + (editText.hashCode() == owner.stockCodeEdit.hashCode()));
		// Only changes in the panel's own stock code field can start a lookup. Other fields fall
		// through to refreshState.
		if (editText.hashCode() == owner.stockCodeEdit.hashCode()) {
            // When canDeal is false, exactly one change is swallowed and the flag is re-armed.
            // This returns before refreshState runs.
            if (!owner.canDeal) {
                owner.canDeal = true;
                return;
            }
			String str = editText.getText().toString().trim();
			if (!AppUtil.isValidStockCode(str)) {
				return;
			}
			LogUtil.log("SetTextChanged", "STOCK.str=" + str + ";m_sStockCode=" + owner.stockCode);
			// A lookup fires only once the code reaches stockCodeLength and differs from the
			// current code. Re-entering the same code sends nothing.
			if (str.length() == owner.stockCodeLength
					&& !str.equals(owner.stockCode)
                    && editText.hashCode() == owner.stockCodeEdit.hashCode()) {
				owner.stockCode = str;
				owner.dataReady = false;
				owner.priceChanged = false;
				LogUtil.log("checkreqed", "str.length() == m_nStockReqLength");

				owner.focusView.setFocusable(true);
				owner.focusView.setFocusableInTouchMode(true);
				owner.focusView.requestFocus();
				// The input limit is raised to 100 characters once a full code has been accepted.
				owner.stockCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
				LogUtil.log("setCountTextView", "================================");
				RequestPacket localRequestPacket = null;
				// Only type codes 16010 and 16011 send a packet; other types go straight to
				// queryData.
				switch (owner.stockType.typeCode) {
					case 16010:
						localRequestPacket = new RequestPacket(5100,1, owner);
						break;
					case 16011:
						localRequestPacket = new RequestPacket(5101,1, owner);
						break;
				}

				if (localRequestPacket != null) {
					localRequestPacket.notifyOnFinish = false;
					localRequestPacket.send();
				}
				owner.queryData(false);
				owner.appState.refresh();
				owner.loadStockInfo();
			} else if (str.length() == owner.stockCodeLength - 1) {
				owner.clearInfo();
			}
		}
		owner.refreshState();
	}
}
