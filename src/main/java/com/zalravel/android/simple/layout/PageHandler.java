/*
 * Receives each fade step from fadeStep and decides when the splash is left. Once isReadyToLeave
 * passes, it stops the fade loop, cancels both helper requests and opens the next page. On phones
 * this is the password page 1010 or the home page; on pads it is the home page in the group,
 * except for project 1003 without a mobile account, which shows the ad the first time instead.
 * Until then it refreshes the group after welcome info arrives and reapplies the current alpha.
 */
package com.zalravel.android.simple.layout;

import android.os.Handler;
import android.os.Message;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;

class PageHandler extends Handler {
		
	PageHandler(HeadPage owner) {
		this.owner = owner;
	}

	final HeadPage owner;
	
	@Override
	public void handleMessage(Message message) 
	{
		if (owner.isReadyToLeave()) {
            owner.loadState = 2;
            owner.uiUtil.splashDone = true;
            // finished makes isReadyToLeave return false from now on, so this branch runs once.
            owner.finished = true;
            owner.infoRequest.cancel();
            owner.quoteRequest.cancel();
            if(AppState.config.isPhoneLayout){
	            owner.dataError = true;
                if ("[20150116]001".equals(owner.uiUtil.versionTag) == false)
                    owner.uiUtil.savedPassword = "";
                if (AppState.needsPasswordUpdate(owner.uiUtil.savedPassword) )
                	owner.openPage(1010, false);
                else
                    owner.openPage(AppUtil.homePageId, false);
            }else{
                if ((AppState.config.projectCode == 1003 && AppState.hasMobileAccount) || (AppState.config.projectCode != 1003))
                {
                    PadViewGroup group = (PadViewGroup) owner.uiUtil.getViewGroup(owner.pageId);
                    group.switchPage(AppUtil.homePageId, false);
                }
                else{
                    if (owner.firstShow)
                    {
                        owner.firstShow = false;
                        owner.showAdIfNeeded();
                    }
                }
            	
            	
                if (owner.uiUtil.urlChanged)
                    owner.uiUtil.sendAction(1961, null, null, owner.uiUtil.getViewGroup(owner.pageId));
            }
        } 
        else 
        {
			if (owner.welcomeLoaded){
				owner.welcomeLoaded = false;
				owner.refreshGroup();
			}
            owner.onResume();
        }
	}
}
