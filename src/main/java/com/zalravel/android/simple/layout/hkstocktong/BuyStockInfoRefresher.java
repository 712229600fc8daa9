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
		// priceTypeList must be non-null and selectedSubIndex must be a valid row, or this throws
		// before the request is sent.
		owner.entrustTypeView.setText(owner.priceTypeList[owner.selectedSubIndex][0]);
		owner.setCountTextView(owner.formatVolume(owner.maxCount, 2),
                "getHKQueryBuyStockInfo,n_sMaxCount=" + owner.maxCount);
		if (owner.priceEdit.getText() != null) {
			owner.entrustPrice = owner.priceEdit.getText().toString();
			owner.countStepUpText.setText(owner.volumeStep + "");
			owner.countStepDownText.setText(owner.volumeStep + "");
			owner.setPriceByText(owner.entrustPrice);
		}
	}

}
