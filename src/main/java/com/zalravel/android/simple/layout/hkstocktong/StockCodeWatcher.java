package com.zalravel.android.simple.layout.hkstocktong;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.TradeRequest;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.tool.LogUtil;

/**
 * 股票代码文本变化监听器
 */
class StockCodeWatcher implements TextWatcher {
	final HkStockOrderPanel owner;
	private final tztEditText editText;

	StockCodeWatcher(
            HkStockOrderPanel owner
            , tztEditText editText) {
		super();
		this.owner = owner;
		this.editText = editText;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtil.log("SetTextChanged","is stockcodeEditText " + (editText.hashCode() == owner.codeEdit.hashCode()));
		// Only changes in the panel's own stock code field can start a lookup. Other fields fall
		// through to refresh.
		if (editText.hashCode() == owner.codeEdit.hashCode()) {
            // When canDeal is false, exactly one change is swallowed and the flag is re-armed.
            // This returns before refresh runs.
            if (!owner.canDeal) {
                owner.canDeal = true;
                return;
            }
			String code = editText.getText().toString().trim();
			if (!AppUtil.isDigits(code)) {
				return;
			}
			LogUtil.log("SetTextChanged", "STOCK.str=" + code + ";m_sStockCode=" + owner.stockCode);
			// A lookup fires only once the code reaches maxCodeLength and differs from the
			// current code. Re-entering the same code sends nothing.
			if (code.length() == owner.maxCodeLength
					&& !code.equals(owner.stockCode)
                    && editText.hashCode() == owner.codeEdit.hashCode()) {
				owner.stockCode = code;
				owner.refreshing = false;
				owner.priceChanged = false;
				LogUtil.log("checkreqed", "str.length() == m_nStockReqLength");

				owner.priceEdit.setFocusable(true);
				owner.priceEdit.setFocusableInTouchMode(true);
				owner.priceEdit.requestFocus();
				// The input limit is raised to 100 characters once a full code has been accepted.
				owner.codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
				LogUtil.log("setCountTextView", "================================");
				TradeRequest request = null;
				// Only type codes 16010 and 16011 send a packet; other types go straight to
				// queryData.
				switch (owner.pageInfo.pageType) {
					case 16010:
						request = new TradeRequest(5100,1, owner);
						break;
					case 16011:
						request = new TradeRequest(5101,1, owner);
						break;
				}

				if (request != null) {
					request.refresh = false;
					request.send();
				}
				owner.queryData(false);
				owner.appState.refreshState();
				owner.refreshView();
			} else if (code.length() == owner.maxCodeLength - 1) {
				owner.clearCodeInfo();
			}
		}
		owner.refresh();
	}
}
