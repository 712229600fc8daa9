/*
 * After a request error, shows the owner's maxCount again in the count view, formatted with
 * argument 2. Skipped when totalVolumeValue is null.
 */
package com.zalravel.android.simple.layout.hkstocktong;

/**
 * 请求错误处理
 */
class ReqErrorRunnable implements Runnable {
	final HkStockOrderPanel owner;

	ReqErrorRunnable(HkStockOrderPanel instance) {
		super();
		this.owner = instance;
	}

	@Override
	public void run() {
		if (owner.totalVolumeValue != null) {
			owner.setCountTextView(owner.formatVolume(owner.maxCount, 2),
                    "HKJYBuyOrSell.SetReqErrorMsg,n_sMaxCount=" + owner.maxCount);
		}
	}

}
