package com.zalravel.android.simple.layout.hkstocktong;

/**
 * 查询买入股票信息
 */
class BuyStockInfoRefresher implements Runnable {
	final HkStockOrderPanel owner;

	BuyStockInfoRefresher(HkStockOrderPanel instance) {
		super();
		this.owner = instance;
	}

	@Override
	public void run() {
		// entrustModes must be non-null and selectedIndex must be a valid row, or this throws
		// before the request is sent.
		owner.entrustModeView.setText(owner.entrustModes[owner.selectedIndex][0]);
		owner.sendRequest(owner.createRequest(owner.maxCount, 2),
                "getHKQueryBuyStockInfo,n_sMaxCount=" + owner.maxCount);
		if (owner.priceEdit.getText() != null) {
			owner.entrustPrice = owner.priceEdit.getText().toString();
			owner.countStepUpText.setText(owner.volumeStep + "");
			owner.countStepDownText.setText(owner.volumeStep + "");
			owner.setPriceByText(owner.entrustPrice);
		}
	}

}
