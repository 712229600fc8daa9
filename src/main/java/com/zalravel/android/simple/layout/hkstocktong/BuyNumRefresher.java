/*
 * Refreshes the order panel after the buyable-quantity query: it shows the amount text, shows
 * maxCount formatted with argument 2, then reapplies entrustPrice, null-checking each text view
 * first.
 */
package com.zalravel.android.simple.layout.hkstocktong;

// 查询买入股票可购数量
class BuyNumRefresher implements Runnable {
	final HkStockOrderPanel owner;

	BuyNumRefresher(HkStockOrderPanel instance) {
		super();
		this.owner = instance;
	}

	@Override
	public void run() {
		if (owner.latestValue != null) {
			owner.latestValue.setText(owner.buildAmountText());
		}
		if (owner.totalVolumeValue != null) {
			owner.setCountTextView(owner.formatVolume(owner.maxCount, 2),
                    "HKJYBuyOrSell.getHKQueryBuyNum,n_sMaxCount=" + owner.maxCount);
		}
		owner.setPriceByText(owner.entrustPrice);
	}

}
