package com.zalravel.android.simple.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.RequestPacket;
import com.zalravel.android.simple.b.ConfigStore;
import com.zalravel.android.simple.layout.BankDataCache;
import com.zalravel.android.simple.tool.AccountInfo;
import com.zalravel.android.simple.tool.LogUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Vector;

public class AppState 
{
	public static AccountInfo hqAddressPoolD, configStore;
	public static Activity activity;
	public static Intent launchIntent;
	private static String m_account = "";
	public static boolean loginPending = false;
	public static int currentIndex = -1;
	public static AppConfig config = new AppConfig();
	public String accountName;
	public String[] categoryListName;
	public PopupWindow menuWindow;
	public ConfigStore dataConfig;
	public Toast m_toast;
	public int m_firstIndex;
	public float fontScale;
	public int defaultHQSites;
	public ActionHandler hqTransfer;
	public final int menuKind;
	public final int splashKind;
	public int toolBarHeight;
	public int orientationWidth;
	public int textviewHeight;
	public int lineHeight;
	public boolean isStatusBar;
	public ArrayList signif;
	public ArrayList latestFuturesOrder;
	public boolean bAccountCacheLock;
	public String tradeType;
	public String exchangeType;
	public String lastInput;
	public String lastQuery;
	public boolean useStatus2;
	public String pendingCode;
	public boolean isSubscribed;
	public Menu optionsMenu;
	public BankDataCache currentPanel;
	public BankDataCache panelStock;
	public String mobileClientIp;
	public String ex_uip;

	/**
	 * 通知显示指定的View
	 */
	public void notifyView(ViewGroupBase b) {
		tztMsgService.setCurrentView(b);
		// The message service always gets the view. The tracker gets it only when it is not
		// disabled.
		if (!ViewTracker.isDisabled()) {
			ViewTracker.getInstance().setView(b);
		}
	}
	
	
	public void saveData(String key,String str){
		try {
			RequestPacket requestPacket = new RequestPacket(key,true);
			requestPacket.write(str.getBytes());
			requestPacket.close();
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}
	
	/**
	 * 根据文件名加载布局文件，并产生View对象
	 */
	public View inflateNamedView(String fileName) {
		return inflateLayout(AppUtil.getLayoutId(activity,fileName));
	}
	

	
	/**
	 * 重置App系统的状态
	 */
	public void resetState() {
		// Static login and account fields are cleared here along with the instance fields. Other
		// instances therefore see the reset too.
		loggedIn = false;
		currentPanel = null;
		accountInfo = null;
		configStore = null;
		bAccountCacheLock = true;
		TextParser.tradeInfo = "";
		tradeType = "0";
		exchangeType = "0";
		isSubscribed = false;
		lastInput = "";
		lastQuery = "";
	}
	
	
	
	/**
	 * 根据传入的View对象获取ViewId
	 */
	public int getViewId(View view) {
		// Returns -1 for a null view or one without view info.
		if (view == null || toViewGroupBase(view) == null
				|| toViewGroupBase(view).getInfo((View) null) == null) {
			return -1;
		}

		return toViewGroupBase(view).getInfo((View) null).getViewId();
	}
	
	/**
	 * 加载布局文件，并返回View对象
	 */
	public View inflateLayout(int layout) {
		return activity.getLayoutInflater().inflate(layout , null);
	}
	
	/**
	 * 重置辅助数据
	 */
	public void resetSecondary() {
		// Clears only the futures-side state. Stock login fields stay as they are.
		futuresLoginDone = false;
		panelStock = null;
		hqAddressPoolD = null;

		TextParser.futuresInfo = "";
	}
	
	/**
	 * 读取文件中 start=[编号] 与 end=[编号] 之间的内容
	 */
	public String readSection(int sectionId){
		try {
			RequestPacket requestPacket = new RequestPacket(30, false);
			byte[] data = requestPacket.read();
			requestPacket.close();
			if (data != null && data.length > 0) {
				String all = new String(data);
				String result = "";
				// The start tag includes CRLF, so the result begins on the next line and contains
				// neither tag. "start=[5]\r\nabc\r\nend=[5]" gives "abc\r\n". The end tag is
				// searched from the start of the text.
				String startTag = "start=[" + sectionId + "]\r\n";
				String endTag = "end=[" + sectionId + "]";
				int start = all.indexOf(startTag);
				if (start >= 0) {
					int end = all.indexOf(endTag);
					if (end >= 0) {
						return all.substring(startTag.length() + start, end);
					}
				}
				return result;
			}
		}catch(Exception ee){
			
		}
		
		// An empty store, missing tags or any exception all return "".
		return "";
	}
	
	public void saveConfigText(String str) {
		try {
			// The packet is opened with flag false first so rp is set, then replaced by the
			// flag-true packet when that constructor succeeds.
			RequestPacket rp = new RequestPacket(28, false);
			try{
				rp = new RequestPacket(28, true);
			}catch(Exception ee){}
			rp.write(str.getBytes());
			rp.close();
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}
	
	public boolean isHeaderVisible(View v){
		boolean visible = false;
         // hideHeader forces false without looking at the view. Otherwise child 999 must exist and
         // be VISIBLE.
         if(!config.hideHeader){
        	 ViewGroupBase b=toViewGroupBase(v);
		     if(b!=null){
		    	View header=b.getChildView(999);
		    	if(header!=null && header.getVisibility()==View.VISIBLE){
		    		visible=true;
		    	} 
		     }
         }
		return visible;
	}
	
	
	public String getCurrentName(){
		return m_account;
	}

	/**
	 * 关闭指定的连接，-1 表示依次关闭全部连接
	 */
	public void closeLinks(int linkType){
		// Cases fall through on purpose. -1 matches no case, so it enters at default and closes
		// primary, link thread, secondary and tertiary in that order. 3 closes only the link
		// thread, 2 only secondary, 1 only tertiary, and any other value only primary.
		switch(linkType){
		default:
			if (AppUtil.primaryLink != null) {
				AppUtil.primaryLink.close(MainApplication.getInstance());
				AppUtil.primaryLink = null;
			}
			if (linkType != -1) {
				break;
			}
		case 3:
			try {
				// addressChanged is set before closing, so while it stays true a later call does
				// not close the link thread again.
				if(AppUtil.linkThread!=null && !addressChanged){
					addressChanged=true;
					AppUtil.linkThread.close(MainApplication.getInstance());
					AppUtil.linkThread=null;
					LogUtil.log("linkjh", "CloseLinkThread()");
				 }
			} catch (Exception ee) {
				ee.printStackTrace();
			} finally {
				// Clears the reference even when close throws or the close was skipped.
				AppUtil.linkThread = null;
			}
			if (linkType != -1) {
				break;
			}
		case 2:
			// If secondary is absent, primary is closed instead. Under -1, primary is already null
			// by this point.
			if (AppUtil.secondaryLink != null) {
				AppUtil.secondaryLink.close(MainApplication.getInstance());
				AppUtil.secondaryLink = null;
			} else if (AppUtil.primaryLink != null) {
				AppUtil.primaryLink.close(MainApplication.getInstance());
				AppUtil.primaryLink = null;
			}
			if (linkType != -1) {
				break;
			}
		case 1:
			if (AppUtil.tertiaryLink != null) {
				AppUtil.tertiaryLink.close(MainApplication.getInstance());
				AppUtil.tertiaryLink = null;
			} else if (AppUtil.primaryLink != null) {
				AppUtil.primaryLink.close(MainApplication.getInstance());
				AppUtil.primaryLink = null;
			}
			break;
		}
	}
	
	public void resetAll(View vg){
		
		hasMobileAccount = false;
		loggedIn = false;
		isNightMode = false;
		futuresLoginDone = false;
		isSubscribed = false;
		
		pendingCode="";//清除其他变量
		accountInfo=null;  //清除账号信息
		
		// Both 2128 and 4043 go through handleLogout before the login info is saved.
		handleLogout(2128, null, 941, false);
		handleLogout(4043, null, 941, false);
		saveLoginInfo(activity,true);
	}
	/**
	 * 增加最近查看代码
	 * @param code 增加的代码值
	 */
	public void addRecentItem(String code) {
		try {
			String str = loadTextData();
			//增加判断是否已经存在
			String[][] b = TextParser.parseGridMatrix(str, TextParser.countChar(str, 13));
			if(b!=null){
				for(int i=0;i<b.length;i++){
					if(b[i][0].equals(code))return;
				}
			}
			// The new entry is prepended as code|time in ms|CRLF.
			str = code + "|" + System.currentTimeMillis() + "|\r\n"+ str;
			RequestPacket rp = new RequestPacket(29,false);
			try{
				rp = new RequestPacket(29, true);
			}catch(Exception ee){}
			rp.write(str.getBytes());
			rp.close();
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}
	
	
	public void refreshOptionsMenu(){
		activity.openOptionsMenu();
		if(optionsMenu!=null)activity.onCreateOptionsMenu(optionsMenu);
	}
	
	/**
	 * 保存搜索字符串
	 */
	public void saveSearchText(String str) {
		try {
			RequestPacket requestPacket = new RequestPacket(32 ,false);
			requestPacket.write(str.getBytes());
			requestPacket.close();
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}
	
	public void saveSpecialText(String str) {
		try {
			// Blank text is not written, so the stored content stays as it was.
			if(AppUtil.isBlank(str))return;
			RequestPacket requestPacket = new RequestPacket(37 ,true);
			requestPacket.write(str.getBytes());
			requestPacket.close();
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}
	
	/**
	 * 判断是否竖屏显示
	 */
	public boolean isPortrait() {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	/**
	 * 判断是否为特殊的二级菜单action
	 */
	public boolean isInfoStringAction(int action) {

		// This is true only for function type 2100, action 4053 and a non-empty PARAM_INFOSTRING1.
		if (config.functionType == 2100 && action == 4053) {
			String str = AppUtil.getParam("PARAM_INFOSTRING1", false);
			if (!str.equals("")) {
				return true;
			}
		}

		return false;
	}
	
	
	/**
	 * 判断是否横屏显示
	 */

	public boolean isLandscape() {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	

	
	/**
	 * 判断是否为特殊的二级菜单action
	 */
	public boolean isRefreshAction(int action) {

		switch (action) {
		
		// 0x0ff4 is 4084 decimal.
		case 0x0ff4:
		    return true;
		}

		return false;
	}
	
	
	
	/**
	 * 保存功能提示标志，格式：序号,标志|序号,标志
	 */
	public void saveFeatureTips() {
		RequestPacket requestPacket=null;
		try {
			requestPacket = new RequestPacket(31,true);
		}catch(Exception ee){}

		try {
			String str = "";
			for (int i = 0; i < featureTips.length; i++) {
				// {true,false,true} is saved as "0,1|1,0|2,1".
				str = str + i + "," + (featureTips[i] ? "1" : "0") + (i < featureTips.length - 1 ? "|" : "");
			}
			LogUtil.debug("saveFeaturesTips", str);
			requestPacket.write(str.getBytes());
			requestPacket.close();
			return;
		} catch (Exception e) {
			LogUtil.log("error",LogUtil.stackTrace(e));
		}
	}
	
	public boolean isCurrentStockInList(){
		return containsStock(new StockKey(FormBase.currentStockName, FormBase.currentStockCode));
	}
	
	public boolean isTradeAction(int action) {
		switch (action) {
		case 1001:case 1005:case 1008:case 1009:case 1027:case 1028:case 1029:
		case 1177:case 1179:case 1208:case 1505:case 1516:
			return true;
		}
		
		return false;
	}
    
	
	public boolean isSupportedAction(int a) {
		switch(a){
		case 145:case 1063:case 1064:case 1065:case 1066:case 1067:case 1071:
		case 2100:case 2105:case 2106:case 2107:case 2108:case 2109:case 2120:case 2121:
		case 2123:case 2124:case 2125:case 2126:case 2132:case 2137:case 2139:case 2141:
		case 2142:case 2146:case 2153:case 2154:case 2155:
		case 2515:case 2519:case 2520:case 2521:case 2522:case 2523:case 2524:case 2525:
		case 2526:case 2528:case 2529:case 2530:case 2533:case 2534:case 2535:
		case 2602:case 2603:case 2607:case 2612:case 2613:case 2614:case 2616:case 2617:
		case 2622:case 2623:case 2624:case 2625:case 2626:case 2654:case 2655:case 2656:case 2670:
		case 3001:case 3002:case 3004:case 3013:
		case 3502:case 3503:case 3504:case 3505:case 3507:case 3508:case 3509:case 3510:
		case 3511:case 3512:case 3516:case 3517:case 3518:case 3519:case 3520:case 3521:
		case 3522:case 3523:case 3524:
		case 4007:case 4008:case 4009:case 4010:case 4011:case 4012:case 4013:case 4014:
		case 4018:case 4028:case 4029:case 4030:case 4031:case 4032:case 4033:case 4034:
		case 4035:case 4036:case 4037:case 4038:case 4039:case 4040:
		case 4050:case 4051:case 4052:case 4053:case 4054:case 4055:case 4056:case 4057:
		case 4059:case 4061:case 4062:case 4063:case 4070:case 4071:
		case 4078:case 4079:case 4080:case 4081:case 4084:case 4085:case 4087:case 4088:
		case 4090:case 4092:case 4093:case 4094:case 4095:case 4096:
		case 4102:case 4106:case 4113:case 4117:case 4124:case 4125:case 4126:case 4127:
		case 4131:case 4132:case 4155:case 4156:case 4157:case 4158:case 4159:case 4162:
		case 4254:case 4255:case 4260:case 4262:case 4264:case 4267:case 4268:case 4269:case 4270:
		case 4351:case 4352:case 4353:case 4358:case 4361:case 4362:case 4363:case 4375:
		case 4383:case 4384:
		case 4616:case 4617:case 4618:case 4619:case 4620:case 4621:case 4622:case 4623:
		case 4624:case 4625:case 4638:case 4654:case 4655:case 4656:case 4674:case 4677:
		case 4678:case 4679:case 4694:case 4695:case 4696:case 4697:case 4698:case 4699:case 4704:
		case 12335:case 12336:case 12365:case 12366:case 12367:case 12384:case 12385:
		case 13450:case 13451:case 13452:case 13665:
		case 20013:case 20050:case 20051:case 20052:case 20053:
			return true;
		}
		
		return false;
	}
	
	public void reloadHushenStocks() {
		loadHushenStocks();
	}
	
	public void reloadUsStocks() {
		loadUsStocks();
	}
	
	public void reloadGangguStocks() {
		loadGangguStocks();
	}
	
	public String getStatusVersion() {
		return useStatus2 ? "2" : "0";
	}

	public int getPrimaryColumn(){
		return scaleByWidth(mainFont);
	}
	
	public int getSecondaryColumn(){
		return scaleByWidth(contentFontSize);
	}
	
	public int getTertiaryColumn(){
		return scaleByWidth(headerWidth);
	}
	
	public int getMinColumnCount(){
		// The result is at least 1 even when scaling yields 0 or less.
		return Math.max(1, scaleByWidth(1));
	}
}
