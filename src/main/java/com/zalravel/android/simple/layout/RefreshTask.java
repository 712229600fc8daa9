/*
 * Fade loop run on its own thread: it calls fadeStep at once, then after every 60 ms sleep (180 ms
 * when deviceSpeed is 1) until loadState reaches 2.
 */
package com.zalravel.android.simple.layout;

import com.zalravel.android.simple.tool.LogUtil;

class RefreshTask implements Runnable {			

	final HeadPage owner;
	
	RefreshTask(HeadPage owner) {
		this.owner = owner;
	}		

	@Override
	public void run()
	{
		while (owner.loadState < 2) 
		{
			try 
			{
				if (owner.loadState == 0) {
					owner.loadState = 1;
				} 
				else 
				{
					Thread.sleep(owner.refreshInterval * (owner.uiUtil.deviceSpeed == 1 ? 3 : 1));
				}
				owner.fadeStep();
			} 
			catch (Exception e) 
			{
				LogUtil.log("error", LogUtil.stackTrace(e));
			}
		}
	}
}
