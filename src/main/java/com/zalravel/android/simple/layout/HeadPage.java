/*
 * Runs the splash stage of the app: it shows a welcome image that fades out while a chain of
 * server requests loads startup data, then hands control to the home or password page.
 * buildActionList fills actionQueue with action codes; sendNextRequest sends the current one,
 * buildRequest fills its packet, and onResponse or onRequestError uses nextActionAfter to move on
 * to the next code. A RefreshTask thread lowers alpha through fadeStep, which posts to the
 * PageHandler; the handler checks isReadyToLeave and leaves the splash once. alpha, loadState,
 * dataError and finished are shared by the request callbacks, the fade thread and the handler.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.CacheFile;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.BitmapIcon;
import com.zalravel.android.simple.tool.LogUtil;

import java.util.Vector;

public class HeadPage extends BasePage {

	/**
	 * Panel made by addHeadView below the splash image; each call replaces it rather than reusing
	 * it.
	 */
	public ToolbarPanel headView;

	public Message pendingMessage = new Message();
	
	public final int maxAlpha = 255;
	/**
	 * Current splash opacity in setAlpha's 0 to 255 range; fadeStep lowers it by 2, and
	 * isReadyToLeave waits for it to reach 50 or below.
	 */
	public int alpha = maxAlpha;
	/**
	 * Milliseconds RefreshTask sleeps between fade steps, tripled when the device speed setting is
	 * 1.
	 */
	public final int refreshInterval = 60;

	/**
	 * Lets the pad-layout ad path in PageHandler run only the first time the splash is left.
	 */
	public boolean firstShow = true;

	/**
	 * Order matters here: initPage fills the request queue before the load thread is started, and
	 * the page background is copied to the three AppUtil fields last.
	 */
	public HeadPage(Activity activity, View view, int pageId, PageConfig cfg) {
		super(activity, view, cfg, pageId, false);
	
		uiUtil.initScreen();
		tradeConfig.pageType = pageId;
	
		pageGroup = uiUtil.getViewGroup(view);

		// Helper views that build and parse the requests for action codes 2 and 20190; PageHandler
		// cancels both when the splash is left.
		quoteRequest = new LoginView(AppState.activity, pageGroup, 2000, new PageConfig());
		infoRequest = new InfoView(AppState.activity, pageGroup, 1209, new PageConfig());

		// Loads the stored unique id when none is in memory; buildActionList queues 44802 only if
		// it is still empty after this.
		if (AppUtil.isEmpty(AppState.lastTitle))
			AppState.loadUniqueId();

		initPage();
		
		uiUtil.updateLayout();

		
		startLoadThread();
		AppUtil.pageBackground = getPageView("").getBackground();
		AppUtil.titleBackground = getPageView("").getBackground();
		AppUtil.toolbarBackground = getPageView("").getBackground();
	}

	/**
	 * Set once the 20190 reply has been handled; PageHandler clears it again and refreshes the
	 * view group.
	 */
	public boolean welcomeLoaded = false;
	/**
	 * Set when a reply has no queued successor, or when a failed request has none left. It stops
	 * sendNextRequest while fading is enabled and, on phone layouts, lets isReadyToLeave pass
	 * before the fade ends.
	 */
	public boolean dataError = false;
	/**
	 * Set by PageHandler when the splash is left, so isReadyToLeave returns false afterwards and
	 * the leave runs once.
	 */
	public boolean finished = false;

	/**
	 * Guards createSplashView so the splash is built at most once, even when no image could be
	 * set.
	 */
	public boolean splashCreated = false;
	public ImageView splashView;

	/**
	 * 0 when the fade thread is started, 1 while it runs, and 2 to stop its loop.
	 */
	public int loadState;
	/**
	 * Set by startRefresh and read by isReadyToLeave; while it is still 0, the elapsed time is far
	 * beyond timeoutMillis, so the splash counts as timed out.
	 */
	public long startTimeMillis;
	/**
	 * Action code of the request to send next; its default of 0 matches no case in
	 * sendNextRequest, which then starts from the head of actionQueue.
	 */
	public int currentAction;
	public int requestIndex = -1;

	public ActionCallback quoteRequest;
	public InfoView infoRequest;
	public ViewGroupBase pageGroup;
	
	/**
	 * Drawable name used for the splash when no cached image is decoded.
	 */
	public String welcomeImageName = "tzt_welcomeimg";
	public int loadCount = 0;
	public int errorCount = 0;
	
	public static int[] computeImageSize(BitmapIcon icon) 
	{
		// Index 0 holds the width and index 1 the height, as createSplashView reads them.
		int[] result = new int[2];
		if (AppState.config.isPhoneLayout) {
			float ratio = icon.getHeight() / (float) icon.getWidth();
			// Phone layout keeps the bitmap's height-to-width ratio. If that ratio is at least
			// getFontSize over getLineHeight, the width takes getLineHeight; otherwise the height
			// takes getFontSize. With 720 and 1280 the threshold is 1.78, so a 480x960 bitmap
			// (ratio 2.0) becomes 720x1440, and a 600x600 one (ratio 1.0) becomes 1280x1280.
			if (ratio >= (float) AppState.getFontSize() / AppState.getLineHeight()) {
				result[0] = AppState.getLineHeight();
				result[1] = (int) (result[0] * ratio);
			} else {
				result[1] = AppState.getFontSize();
				result[0] = (int) (result[1] / ratio);
			}
		} else {
			// Other layouts ignore the bitmap's shape and use the two values directly.
			result[0] = AppState.getLineHeight();
			result[1] = AppState.getFontSize();
		}
		return result;
	}
	
	boolean requesting = false;
	boolean pageInitialized = false;

	/**
	 * Ordered action codes stored as Strings; nextActionAfter walks this list to chain the
	 * requests.
	 */
	public Vector actionQueue = new Vector();
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the page, and the fade thread's messages are handled there.
	 */
	public Handler handler = new PageHandler(this);

	/**
	 * On pad layouts, shows the home page in this page's group when the group has no page yet; on
	 * phone layouts it does nothing.
	 */
	public void refreshGroup()
	 {
        if (AppState.config.isPhoneLayout == false)
        {
            PadViewGroup group = (PadViewGroup) uiUtil.getViewGroup(pageId);
            if (group.currentPage == null)
                group.showPage(AppUtil.homePageId, false);
        }
	}

    public void showAdIfNeeded() {
        // Shows the ad only when ads are enabled and a mobile code is known.
        if (uiUtil.adEnabled && !AppUtil.isEmpty(AppState.mobileCode))
        {
            showAd();							
        }
    }

	/**
	 * The stock toolbar is created before buildActionList runs, because that method reads whether
	 * the toolbar has data.
	 */
	public void initPage() {
		if (AppState.config.options.hasUserStock())
		{
            if (uiUtil.stockToolbar == null)
                uiUtil.stockToolbar = new ToolbarView2(uiUtil);
		}
		this.buildActionList();

		setVersionTag();
		AppState.chatStarted = true;

		uiUtil.updateLayout();
	}

    /**
     * Stores a fixed version tag; PageHandler clears the saved password whenever the tag differs
     * from it.
     */
    public void setVersionTag () {
        if (! "[20150116]001".equals(uiUtil.versionTag))
        {
            uiUtil.versionTag = "[20150116]001";
        }
	}

	/**
	 * Queue order decides request order: quote, market list, welcome info, device registration,
	 * then user stocks. Each code is added at most once per call.
	 */
	public void buildActionList() {
		if (AppState.config.requestQuote)
			actionQueue.add("2");
		if (uiUtil.marketListMode==1)
			actionQueue.add("20401");
		if (!welcomeLoaded)
			actionQueue.add("20190");

		if (AppState.config.registerDevice) {
			// With no stored unique id, 44802 asks for one and its reply calls finishLoad;
			// otherwise loading is finished at once. 44804 is queued in both cases.
			if (AppUtil.isEmpty(AppState.lastTitle))
				actionQueue.add("44802");
			else
				finishLoad();
			actionQueue.add("44804");
		}

		if (AppState.config.options.hasUserStock()) {
			// stockToolbar is non-null here, because initPage creates it under the same condition.
			if (!uiUtil.stockToolbar.hasData()) {
				// Loading the full stock list gets 4000 extra milliseconds before the timeout.
				actionQueue.add("41059");
				this.timeoutMillis += 4000;
			} else {
				actionQueue.add("41056");
			}
		}
	}
	/**
	 * Milliseconds allowed after startRefresh before isReadyToLeave treats the splash as timed
	 * out.
	 */
	public int timeoutMillis=6000000; 
	public void startLoadThread() {
		new LoadThread(this).start();
	}

	/**
	 * Does nothing until createSplashView has made the image view; otherwise it resets the fade
	 * clock and state and starts a RefreshTask thread.
	 */
	public void startRefresh() {
		if (null != splashView) {
			splashView.setAlpha(alpha);
			startTimeMillis = System.currentTimeMillis();
			loadState = 0;
			new Thread(new RefreshTask(this)).start();
		}
	}

	public void addHeadView() 
	{
		// Removes the previous panel so that only one head view is attached.
		if(null != headView) {
			removeView(headView);
		}
		// Panel type comes from a system setting that defaults to 0; negative values are clamped
		// to 0.
		int type = AppUtil.toInt(AppState.getSystemSettings().getValue("tztHeadPageLoadWeblayoutPageType", 0));
		if(type < 0){
			type = 0;
		}
		headView = new HeadPageView(this, AppState.activity, pageGroup, type, new PageConfig());
		headView.startLoad(false);
		addView(headView);
	}

	/**
	 * One fade step, called by RefreshTask and by onRequestError; it does nothing when fading is
	 * disabled.
	 */
	public void fadeStep() 
	{
		if (!AppState.config.disableFade) {
			// From 255, steps of 2 pass 51 and then 49, so after 103 steps alpha is at most 50. On
			// reaching 0 or below it starts again at 255.
			alpha -= 2;
			if (alpha <= 0) 
			{
				if (AppState.config.projectCode == 2700 || AppState.config.projectCode == 2702) {
					alpha = maxAlpha;
				} else {
					alpha = maxAlpha;
				}
			}
			// The message's what field carries alpha, but PageHandler only checks isReadyToLeave,
			// so each step is a chance to leave the splash.
			handler.sendMessage(Message.obtain(handler, alpha));
		}
	}

	@Override
	public void onRequestError(String message, int action, RequestPacket packet)
	{
		// Hides the progress indicator if a request was running.
		if (busy)
			showProgress(false, true, 100);
		// Errors for action -1 are ignored.
		if (action == -1)
			return;
		if (System.currentTimeMillis() - startTimeMillis > this.timeoutMillis)
			;
		// While no error is recorded, skips past the failed action to the next queued one. When
		// the failed action was the last one, it records the error and runs one fade step so the
		// handler can check for leaving.
		if (dataError == false) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}

			int nextAction = this.nextActionAfter(packet.action);
			LogUtil.log("HeadPage", "SetReqErrorMsg();j.action=" + packet.action);
			if (nextAction >= 0) {
				currentAction = nextAction;
				sendNextRequest(false);
			} else {
				dataError = true;
				this.fadeStep();
			}
		}
		// Action 128 sets status 3 whether or not dataError is set.
		if (packet.action == 128)
			uiUtil.setStatus(3);
	}

	// The splash page may be left once it has faded out, timed out, or failed on a phone layout.
	public boolean isReadyToLeave() {
		boolean timedOut = System.currentTimeMillis() - startTimeMillis > timeoutMillis;
		// For example, alpha 49 always allows leaving. With alpha 120, a phone layout leaves once
		// dataError is set, while a pad layout waits for the fade or the timeout.
		boolean ready = !(alpha > 50 && !timedOut && (!AppState.config.isPhoneLayout || !dataError));
		return !finished && ready;
	}

	@Override
	public boolean handleKey(int keyCode)
	{
		// For projects 2200 and 2201, back stops the fade loop and exits; otherwise the page's
		// view group handles back. The method returns false in every case.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if (AppState.config.projectCode == 2200 || AppState.config.projectCode == 2201)
				{
					loadState = 2;
					exit();
				}
				else
				{
					ViewGroupBase group = uiUtil.getViewGroup(this.pageId);
					if (group != null)
					{
						group.onBack();
					}
				}
				break;
		}
		return false;
	}

	@Override
	public byte[] buildRequest(RequestPacket packet){
		// Most branches only write fields into the packet and return null; only codes 2 and 20190
		// return what the helper views build. 44802 sends an emptied packet, and unknown codes
		// return null.
		byte[] request = null;
		switch (packet.action)
		{
			case 2:
				request = this.quoteRequest.buildRequest(packet);
				break;
			case 20190:
				request = this.infoRequest.buildRequest(packet);
				break;
			case 20401:
				request = this.prepareListRequest(packet);
				break;
			case 41056:
				request = this.prepareStockRequest(packet);
				break;
			case 41059:
				request = this.prepareSafeRequest(packet);
				break;
			case 44001:
				request = this.prepareRequest(packet);
				break;
			case 44802:
				 packet.clear();
				break;
			case 44804:
				request = this.sendDeviceInfo(packet);
				break;
			default:
				break;
		}
		return request;
	}

	@Override
	public synchronized void onResponse(RequestPacket packet)
	{
		// nextActionAfter gives -1 for the last queued action and for codes that are not queued,
		// so such a reply sets dataError; later sendNextRequest calls then return early while
		// fading is enabled.
		int nextAction = this.nextActionAfter(packet.action);
		if (nextAction <= 0)
		{
			dataError = true;
		}		
		LogUtil.log("HeadPage", "getData();j.action=" + packet.action);
		switch (packet.action)
		{
			case 2:
				this.quoteRequest.onResponse(packet);
				uiUtil.setStatus(3);
				if (nextAction >= 0)
				{
					this.currentAction = nextAction;
					sendNextRequest(packet.background);
				}
				break;
			case 20190:
				// The next request is sent before this info reply is parsed.
				if (nextAction >= 0)
				{
					this.currentAction = nextAction;
					sendNextRequest(packet.background);
				}
				
				this.infoRequest.onInfoReceived(packet);
				welcomeLoaded = true;				
				break;
			case 20401:
				this.parseGridData(packet);
				if (nextAction >= 0)
				{
					this.currentAction = nextAction;
					sendNextRequest(packet.background);
				}
				// Projects 1200 to 1299 also request 44001 after the market list. 44001 is never
				// queued, so its reply has no successor.
				if (AppState.config.projectCode >= 1200 && AppState.config.projectCode <1300) {
					currentAction=44001;
					this.sendNextRequest(false);
				}
				break;
			case 41056:
				this.parseUserStockData(packet);
				if (nextAction >= 0)
				{
					this.currentAction = nextAction;
					sendNextRequest(packet.background);
				}
				break;
			case 41059:
				this.parseStockData(packet);
				if (nextAction >= 0)
				{
					this.currentAction = nextAction;
					sendNextRequest(packet.background);
				}
				break;
			case 44001:
				this.saveUrl(packet);
				if (nextAction >= 0)
				{
					this.currentAction = nextAction;
					sendNextRequest(packet.background);
				}
				
				break;
			case 44802:
				String uniqueId = packet.response.getString("uniqueid");
				// When the unique id is empty or missing, the stored one is left unchanged and
				// finishLoad is not called here.
				if (uniqueId != null && uniqueId.length() > 0)
				{
					AppState.lastTitle = uniqueId;
					AppState.saveUniqueId(uniqueId);
					this.finishLoad();
				}

				if (nextAction >= 0)
				{
					this.currentAction = nextAction;
					sendNextRequest(packet.background);
				}
				break;
			case 44804:
				if (nextAction >= 0)
				{
					this.currentAction = nextAction;
					sendNextRequest(packet.background);
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onResume() {
		// Reapplies the current fade level, except for project 1602.
		if (null != splashView && AppState.config.projectCode != 1602)
			splashView.setAlpha(alpha);
		super.onResume();
	}

	@Override
	public void sendNextRequest(boolean fromBackground) {

		// The first request also builds the splash, which starts the fade thread.
		if (null == splashView && !splashCreated) {
			createSplashView();
			splashCreated = true;
		}
		// Once dataError is set, no more requests go out unless fading is disabled.
		if (dataError == true && !AppState.config.disableFade)
			return;
		busy = true;

		RequestPacket packet = null;

		switch (this.currentAction) {
		case 2:
			// Only action 2 passes 3 as the second constructor argument; every other case passes
			// 0.
			packet = new RequestPacket(2, 3, this);
			break;
		case 3010:
			packet = new RequestPacket(this.currentAction, 0, this);
			break;
		case 20401:
			packet = new RequestPacket(this.currentAction, 0, this);
			break;
		case 20190:
			// Marks the app initialized when the welcome info request is sent.
			AppState.isInitialized = true;
			packet = new RequestPacket(20190, 0, this);
			break;
		case 41056:
			packet = new RequestPacket(this.currentAction, 0, this);
			break;
		case 41059:
			packet = new RequestPacket(this.currentAction, 0, this);
			break;
		case 44001:
			packet = new RequestPacket(this.currentAction, 0, this);
			break;
		case 44802:
			packet = new RequestPacket(44802, 0, this);
			break;
		case 44804:
			packet = new RequestPacket(44804, 0, this);
			break;
		// -1 means the chain has ended, so nothing is sent.
		case -1:
			return;
		default:
			// Any other code, including the initial 0, restarts from the head of the queue. With a
			// queue of 2 and 20190 and currentAction 0, this picks 2 and recurses once to send it.
			// An empty queue sends nothing.
			resetRequestState();
			if (this.actionQueue.size() > 0) {
				int next = this.nextActionAfter(-1);
				this.currentAction = next;
				sendNextRequest(fromBackground);
			}
			return;
		}
		if (packet == null)
			return;
		// Passes on the background flag of the reply that triggered this request.
		packet.background = fromBackground;
		packet.send();
	}

	/**
	 * Clears the packet so that action 44001 goes out without fields; any exception while clearing
	 * is ignored.
	 */
	public byte[] prepareRequest(RequestPacket packet) {
		try {
			 packet.clear();
		} catch (Exception e) {
		}
		return null;
	}

	public byte[] prepareStockRequest(RequestPacket packet) {
		try {
			packet.clear();
			// Asks for user stocks from the toolbar's begin date; any failure is logged.
			packet.put("BeginDate", uiUtil.stockToolbar.getBeginDate());

		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	public byte[] prepareSafeRequest(RequestPacket packet) {
		try {
			packet.clear();

		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Returns false on a negative errorno, a MaxCount of zero or less, or an empty endDate. It
	 * returns true without changes when GRID is empty or only a CRLF. bindata is optional: when it
	 * is absent, null is passed as the second grid. The GRID rows are merged into the existing
	 * toolbar stocks.
	 */
	public boolean parseUserStockData(RequestPacket packet) {
		if (packet.response.getInt("errorno", -1) < 0)
			return false;

		int maxcount = packet.response.getInt("MaxCount");
		if (maxcount <= 0){
			return false;
		}

		String end = packet.response.getString("endDate", "");
		if (AppUtil.isEmpty(end))
			return false;

		String param = packet.response.getString("bindata");

		String w[][] = null;
		if (!AppUtil.isEmpty(param) && !param.equals("\r\n")) {
			w = RequestPacket.parseGrid(param, maxcount);
		}

		param = packet.response.getString("GRID");

		if (AppUtil.isEmpty(param) || param.equals("\r\n")) {
			return true;
		}
		

		long time1 = System.currentTimeMillis();

		String m[][] = RequestPacket.parseGrid(param, maxcount);
		if (m == null || m.length <= 0)
			return false;

        
        // Logs the time in whole seconds, since the millisecond difference is divided by 1000 as
        // an integer.
        Log.e("Toum", "DealUserStockTime:" + (System.currentTimeMillis() - time1) / 1000);
		if (uiUtil.stockToolbar == null)
			uiUtil.stockToolbar = new ToolbarView2(uiUtil);
		uiUtil.stockToolbar.mergeStocks(m, w, end);

		return true;
	}

	/**
	 * Same checks as parseUserStockData, but the rows replace the toolbar's stocks instead of
	 * being merged into them.
	 */
	public boolean parseStockData(RequestPacket packet) {
		if (packet.response.getInt("errorno", -1)<0)
			return false;

		int maxcount = packet.response.getInt("MaxCount");
		if (maxcount <= 0)
			return false;

		String end = packet.response.getString("endDate", "");
		if (AppUtil.isEmpty(end))
			return false;

		String param = packet.response.getString("bindata");

		String w[][] = null;
		if (!AppUtil.isEmpty(param) && !param.equals("\r\n")) {
			w = RequestPacket.parseGrid(param, maxcount);
		}

		param = packet.response.getString("GRID");

		if (AppUtil.isEmpty(param) || param.equals("\r\n")) {
			return true;
		}
		String m[][] = RequestPacket.parseGrid(param, maxcount);
		if (m == null || m.length <= 0)
			return false;

		if (uiUtil.stockToolbar == null)
			uiUtil.stockToolbar = new ToolbarView2(uiUtil);
		uiUtil.stockToolbar.setStocks(m, w, end);

		return true;
	}

	public byte[] prepareListRequest(RequestPacket packet) {
		try {
			 packet.clear();
			 // Requests up to 100 list entries, starting from position 0.
			 packet.put("StartPos", "0");
			 packet.put("MaxCount", "100");
			 packet.put("DeviceType", "0");
			 packet.put("NewMarketNo", "1");

		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns the code after the first queue entry equal to action; -1 when action is last or not
	 * queued; and the head of the queue for -1, which needs a non-empty queue. For example, with a
	 * queue of 2, 20190 and 44804, it gives 20190 for 2 and -1 for 44804.
	 */
	public int nextActionAfter(int action) {
		String actionStr = Integer.toString(action);
		if (actionStr.equals("-1")) {
			return AppUtil.toInt(this.actionQueue.elementAt(0).toString());
		}
		for (int i = 0; i < this.actionQueue.size(); i++) {
			String str = this.actionQueue.elementAt(i).toString();
			if (str.toString().equals(actionStr)) {
				if (i < this.actionQueue.size() - 1)
				{
					return AppUtil.toInt((String) this.actionQueue.elementAt(i + 1));
				}
				else
				{
					//最后一个请求
					return -1;
				}
			}
		}
		return -1;
	}

	/**
	 * Stores a changed start URL and sets urlChanged, which PageHandler reads on pad layouts to
	 * send action 1961; an unchanged URL saves nothing.
	 */
	private boolean saveUrl(RequestPacket packet) {
		String url = packet.response.getString("url");
		if (!url.equals(uiUtil.startUrl))
		{
			uiUtil.startUrl = url;
			uiUtil.urlChanged = true;
			uiUtil.saveSettings();
		}
		return true;
	}

	/**
	 * Fills the device registration fields from the Wi-Fi and telephony services; nettype is sent
	 * empty, and resolution joins the two screen values with a comma.
	 */
	private byte[] sendDeviceInfo(RequestPacket packet)
	{
		WifiManager wifiManager = (WifiManager)this.getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		 TelephonyManager telephonyManager = (TelephonyManager)this.getContext().getSystemService( Context.TELEPHONY_SERVICE );
		String uniqueId=AppState.lastTitle;
		String version=uiUtil.version;
		String imei = telephonyManager.getDeviceId();
		String resolution=AppState.getLineHeight()+","+AppState.getFontSize();
		String platForm = android.os.Build.VERSION.RELEASE;
		String model = Build.MODEL;
		String carriername = telephonyManager.getSimOperatorName(); // 运营商名称
		String mac = wifiInfo.getMacAddress(); // MAC地址
		packet.clear();
		packet.put("uniqueid", uniqueId);
		packet.put("version", version);
		packet.put("imei", imei);
		packet.put("resolution", resolution);
		packet.put("platform", "Android");
		packet.put("mobileversion", platForm);
		packet.put("model", model);
		packet.put("nettype", "");
		packet.put("carriername", carriername);
		packet.put("mac", mac);
		return null;
	}

	public void parseGridData(RequestPacket packet) {
		tradeConfig.maxCount = packet.response.getInt("MaxCount");
		// ErrorNo, not MaxCount, is passed to parseGrid below, and it must be positive for parsing
		// to go on.
		tradeConfig.errorNo = packet.response.getInt("ErrorNo");
		if (tradeConfig.errorNo <= 0)
			return;

		String param = packet.response.getString("Grid");

		if (param == null || param.equals("")) {
			return;
		}

		String stockDataInfoList[][] = RequestPacket.parseGrid(param,
				tradeConfig.errorNo);
		// The grid replaces the market info only when it has at least one row with five or more
		// columns; otherwise the market info is left as it was.
		if (stockDataInfoList != null && stockDataInfoList.length >= 1 && stockDataInfoList[0].length >= 5) {
			uiUtil.marketInfo.clear();
			uiUtil.marketInfo.grid = stockDataInfoList;
		} else {
			return;
		}

		String types = packet.response.getString("DeviceType");
		String newtypes = packet.response.getString("NewMarketNo");
		// NewMarketNo takes precedence over DeviceType. The list is split on '|' and cloned, so
		// the market info and tradeConfig hold separate arrays.
		if (newtypes != null && !newtypes.equals("")) {
			tradeConfig.marketTypes = AppUtil.split(newtypes, '|');
			uiUtil.marketInfo.marketTypes = (String[]) tradeConfig.marketTypes.clone();
			param += "DeviceType=" + newtypes;
		} else if (types != null && !types.equals("")) {
			tradeConfig.marketTypes = AppUtil.split(types, '|');
			uiUtil.marketInfo.marketTypes = (String[]) tradeConfig.marketTypes.clone();
			param += "DeviceType=" + types;
		}

		// Each column index falls back to a fixed default when the reply omits it.
		uiUtil.marketInfo.priceIndex = packet.response.getInt("newpriceindex", 2);
		uiUtil.marketInfo.nameIndex = packet.response.getInt("stocknameindex", 0);
		uiUtil.marketInfo.codeIndex = packet.response.getInt("stockcodeindex", 5);
		uiUtil.marketInfo.changeIndex = packet.response.getInt("updownindex", 3);
		uiUtil.marketInfo.changePercentIndex = packet.response.getInt("updownpindex", 1);
		uiUtil.marketInfo.amountIndex = packet.response.getInt("totalmindex", 4);
	}
	
	@Override
	public void finishLoad() {
		if (!this.pageInitialized) {
			this.pageInitialized = true;
			uiUtil.setCurrentGroup(uiUtil.getViewGroup(pageId));
			
			uiUtil.finishInit();
			super.finishLoad();
		}
	}

	@Override
    public void createSplashView() 
	{
		// Builds the splash once. It clears the page, tries the cached image unless the project is
		// 1001, and then falls back to the welcomeImageName drawable. Any exception is swallowed,
		// so the view is still added, possibly without an image.
		if (splashView == null && !splashCreated) {
			this.removeAllViews();
			setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			splashView = new ImageView(getContext());
			
			Bitmap b = null;
			try
			{
				if (AppState.config.projectCode != 1001)
				{   
					CacheFile cacheFile = new CacheFile(23, false);
					if (cacheFile.file.exists() )
						b = BitmapFactory.decodeStream(cacheFile.stream);
				}
				if (b == null)
				{
					String name = welcomeImageName;
		    		
					
					BitmapIcon icon = new BitmapIcon(AppState.activity, AppUtil.getDrawableId(getContext(), name));
					b = icon.bitmap;
				}
				
	            if (b != null) 
	            {
	                BitmapIcon icon = new BitmapIcon(b);
	                int[] size = computeImageSize(icon);
	                int w = size[0];
	                int h = size[1];
	                // Project 1602 stretches the image to the full page size instead.
	                if (AppState.config.projectCode == 1602) 
	                {
	                    w = this.getPageWidth();
	                    h = this.getPageHeight();
	                }
	                icon.scale(w, h);
	                splashView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
	                splashView.setImageBitmap(icon.bitmap);
	            }
			}
			catch(Exception e)
			{
			}
			addView(splashView);
			// startRefresh runs only now that splashView is set; the head panel is then added
			// below the image.
			this.startRefresh();
			addHeadView();
		}
	}

}
