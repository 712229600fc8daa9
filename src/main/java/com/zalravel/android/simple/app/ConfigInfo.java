/*
 * Holds the product's build settings as public fields with fixed defaults, plus a few queries
 * derived from them. Many fields are aliases initialised from another field (productId,
 * isPhoneLayout, hideTitle, modeType and others). Initialisers run top to bottom when the object
 * is built, so each alias takes its source's value at that moment and does not follow later
 * changes; code that changes a setting afterwards must also set every alias it reads. The nested
 * classes group the protocol, option, layout, account, fund and display settings. The two
 * interfaces let a caller plug in message handling and page matching.
 */
package com.zalravel.android.simple.app;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The build's product configuration: which product this is, its platform and layout, which of
 * the four server address lists it uses, the functions it offers and the date the build expires.
 */
public class ConfigInfo {

	/** The product number the per-product switches test. */
	public int productId = 1000;
	/** The product number under the name the pages use. */
	public int projectCode = productId;
	/** The product number under the name the login pages use. */
	public int appType = productId;
	/** The product number under the names the info, about and intro pages use. */
	public int productCode = productId;
	/**
	 * themeId and deviceType start as copies of productId, 1000 by default, and keep that value if
	 * productId is set later.
	 */
	public int themeId = productId;
	public int deviceType = productId;
	/** Whether the pages run embedded in a host that gives them no title bar of their own. */
	public boolean embedded = false;
	public String platform = "android";
	public boolean testServer = false;
	/**
	 * tablet is copied into isPad when the object is built, so isPad starts false.
	 */
	public boolean tablet = false;
	/**
	 * isPhone, compactMode, delegateMode and phoneMode copy this at construction; setting it later
	 * leaves those copies as they were.
	 */
	public boolean isPhoneLayout = true;
	public boolean quoteLogin = false;
	public boolean useBalancing = false;
	/** 0 plain login; 2 and 3 let the login page log in by itself when autoLogin is set. */
	public int loginMode = 0;
	public boolean disableFade = false;
	/**
	 * Copied into updateDisabled at construction.
	 */
	public boolean skipUpdateCheck = false;
	public boolean requestQuote = false;
	/** Whether the start registers the device (44802: an id on a first start, which push logs in with; 44804: its details). */
	public boolean registerDevice = true;
	/** Whether the fourth (jh) address list is used. */
	public boolean useJhAddress = false;
	/**
	 * Last day the build may run, as yyyyMMdd; empty for a build that does not expire.
	 */
	public String expiryDate = "";

	/**
	 * These are final, so the references cannot be replaced; only their fields change, and anyone
	 * holding one sees the current values.
	 */
	public final Protocol protocol = new Protocol();
	public final Options options = new Options();
	public final Layout layout = new Layout();

	/** The function numbers this product offers. */
	public final Set<Integer> functions = new HashSet<Integer>();
	/** The page codes that may turn to landscape. */
	public final Set<Integer> landscapePages = new HashSet<Integer>();

	/**
	 * Private with no setter in this class, so the first three address lists are fixed per build:
	 * hq and jy on, zx off.
	 */
	private boolean useHq = true;
	private boolean useJy = true;
	private boolean useZx = false;

	/**
	 * Tests membership in functions: a number never added gives false, and an empty set offers no
	 * function.
	 */
	public boolean hasFunction(int id) {
		return functions.contains(id);
	}

	/**
	 * An empty landscapePages also keeps MainActivity from setting useLandscape when the device
	 * turns.
	 */
	public boolean supportsLandscape(int pageCode) {
		return landscapePages.contains(pageCode);
	}

	/**
	 * True once today is past expiryDate. A build with no expiry date never expires; a date that
	 * cannot be read counts as expired.
	 */
	public boolean isExpired() {
		// null, empty and blank all mean the build does not expire.
		if (expiryDate == null || expiryDate.trim().length() == 0)
			return false;
		String end = expiryDate.trim();
		// Exactly eight digits are required; seven digits, separators or letters fail here and
		// make isExpired return true.
		if (!end.matches("\\d{8}"))
			return true;
		// Both strings use the same fixed-width pattern, so string order matches date order and
		// compareTo can stand in for a date compare; Locale.US keeps the digits ASCII like the
		// configured string.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		// Strictly greater: on the expiry day itself the strings are equal and the build still
		// runs; it counts as expired from the next day.
		return today.compareTo(end) > 0;
	}

	/** The quote (hq) address list. */
	public boolean useHqAddress() {
		return useHq;
	}

	/** The trade (jy) address list. */
	public boolean useJyAddress() {
		return useJy;
	}

	/** The information (zx) address list. */
	public boolean useZxAddress() {
		return useZx;
	}

	/**
	 * The numbered names map first to hq, second to jy and third to zx; the fourth (jh) list has
	 * only the public field useJhAddress.
	 */
	public boolean usesFirstAddress() {
		return useHqAddress();
	}

	public boolean usesSecondAddress() {
		return useJyAddress();
	}

	public boolean usesThirdAddress() {
		return useZxAddress();
	}

	/** The protocol generation the server speaks. */
	public static class Protocol {
		public int version = 2013;

		/**
		 * Any number from 2013 up passes, so a later generation also takes the 2013 path.
		 */
		public boolean isVersion2013() {
			return version >= 2013;
		}
	}

	/** Optional features of the product. */
	public static class Options {
		public boolean userStock = true;

		/** Whether the product keeps a self-selected stock list. */
		public boolean hasUserStock() {
			return userStock;
		}
	}

	/** The layout kind of the product's pages. */
	public static class Layout {
		public int type = 0;

		public int getType() {
			return type;
		}
	}

	/** Whether the phone login page leaves out the code of the last login. */
	public boolean hideLastCode = false;
	/** The product number under the names the list and title pages use. */
	public int kind = productId;
	public int productKind = productId;
	/** Phone layout under the names the list pages use (one page at a time, rows open sub-lists). */
	public boolean isPhone = isPhoneLayout;
	public boolean compactMode = isPhoneLayout;
	/** The product number under the names the bank and push pages use. */
	public int clientType = productId;
	public int brokerCode = productId;
	/** Set when the pages show no title row of their own. */
	public boolean hideTitle = false;
	/** How the fund account's bank transfers go: 0 by the fund functions (425/427), else 126/128. */
	public int transferMode = 0;
	/** Whether the product has push messages at all; the push service starts only when it is on. */
	public boolean pushEnabled = true;
	/** What app-wide messages (an id and a "name=value" text) are handed to; none unless one is set. */
	public MessageHandler messageHandler;

	public MessageHandler getMessageHandler() {
		return messageHandler;
	}

	/** Takes app-wide messages, such as 2009 "NoReadMsgCount=n" when a push message comes in. */
	public interface MessageHandler {
		void onMessage(int id, String text);
	}
	/** The simple (holdings-picker) mode of the order pages, and the margin trade mode (0 normal). */
	public boolean simpleMode = false;
	public int modeType = 0;
	/** The trade accounts kept on the device. */
	public AccountList accounts = new AccountList();

	/** The trade accounts kept on the device, by account number. */
	public static class AccountList {
		/**
		 * cache below is given this same Vector at construction, so numbers added under either
		 * name appear in both; assigning a new AccountList to accounts later does not move cache.
		 */
		public final java.util.Vector<String> numbers = new java.util.Vector<String>();

		public int count() {
			return numbers.size();
		}
	}
	/** The builder of intents for outside activities; this build has none (null). */
	public IntentBuilder intentBuilder;

	public IntentBuilder getIntentBuilder() {
		return intentBuilder;
	}
	/** The product number under the name the hkstocktong lists use. */
	public int productType = productId;
	/** Whether the configured pages (the card binding forms) take their title from the parameters. */
	public boolean enabled = true;
	/** The product number under the name the repo page uses. */
	public int channelId = productId;
	/** Set when the form pages show no title row of their own (hideTitle by another name). */
	public boolean hideTitleBar = false;
	/** The app searches on the server (true), rather than only in its local code table. */
	public boolean online = true;
	/** The channel the client was installed from, as the diagnostics show it. */
	public String tFrom = "";
	/** Whether the quote pages are laid out for landscape (the landscape trend pages set it). */
	public boolean isLandscape;
	/** The app runs on a phone (not a pad). */
	public boolean phoneLayout = true;
	/** The info lists show their rows as titles (the info-centre rows). */
	public boolean infoTitleList;
	/** The product's style flags, one bit each (bit 0: the light theme's dividers). */
	public int flags;

	/**
	 * Shifts 1 left by bit and masks flags. With flags 5 (bits 0 and 2 set), isFlagSet(0) and
	 * isFlagSet(2) are true and isFlagSet(1) is false. Java uses only the low five bits of an int
	 * shift count, so bit must lie from 0 to 31.
	 */
	public boolean isFlagSet(int bit) {
		return (flags & (1 << bit)) != 0;
	}
	/** Another name of compactMode. */
	public boolean compact = compactMode;
	/** The product number and phone layout under the names the trade list pages use. */
	public int brokerId = productId;
	public int brokerType = productId;
	public int tradeId = productId;
	public int market = productId;
	public boolean delegateMode = isPhoneLayout;
	/**
	 * hideTitle is declared earlier and is already false here, so showTitle starts true;
	 * titleEnabled then copies it.
	 */
	public boolean showTitle = !hideTitle;
	/** The fund pages' modes (0 = the plain form) and the demo flag. */
	public int fundMode;
	public int fundModifyMode;
	public int fundTransferType;
	public boolean demo;
	/** A tablet layout (tablet). */
	public boolean isPad = tablet;
	/** The fund pages' options: showFeeInfo shows the fee page before an order's confirmation. */
	public final FundOptions fund = new FundOptions();

	public static class FundOptions {
		public boolean showFeeInfo = false;
	}
	/** The product number under the name the trade login reads (productId). */
	public int brandType = productId;
	/**
	 * How the trade login takes the account: 2 types it in, with the branch and account-type
	 * choices of request 201; any other mode picks it from the account list of request 207.
	 */
	public int layoutMode = 2;
	/** Whether the trade login closes itself after a login when no other page is open. */
	public boolean closeAfterLogin = false;
	/** The pages are shown one at a time in the phone's page group (true), not in the panels of a pad view. */
	public boolean offline = true;
	/** The client's platform id (the product id; the phone builds are 1000-1002). */
	public int id = productId;
	/** Tells whether a group shows a page the trend title belongs to (besides the chart pages); none by default. */
	public TrendMatcher trendMatcher;

	public TrendMatcher getTrendMatcher() {
		return trendMatcher;
	}

	public interface TrendMatcher {
		boolean matches(ViewGroupBase group);

		/** Another name of matches. */
		default boolean accepts(ViewGroupBase group) {
			// accepts only forwards to matches, so an implementation supplies matches alone.
			return matches(group);
		}
	}
	/** How the margin pages fill their requests: 0 adds the ordinary account's fields (PFUNDACCOUNT...). */
	public int tradeFlag;
	// ----- trade menu -----

	/** How the trade accounts are shown: mode 1 and level 0 show the trade menus as a nine-cell grid. */
	public AccountConfig accountConfig = new AccountConfig();

	public static class AccountConfig {
		public int accountMode = 0;
		/**
		 * The defaults, mode 0 and level 2, are not the mode 1, level 0 pair that shows the
		 * nine-cell grid.
		 */
		public int accountLevel = 2;

		public int getAccountMode() {
			return accountMode;
		}

		public int getAccountLevel() {
			return accountLevel;
		}
	}

	/** Whether the phone binding's tip waits for the menu's own flag (showMobileTip). */
	public boolean useSecondaryFlag = false;
	/** Whether the pages work out their titles (showTitle). */
	public boolean titleEnabled = showTitle;
	/** Whether the update checks are off (skipUpdateCheck). */
	public boolean updateDisabled = skipUpdateCheck;
	/** Whether the menu pages show their entries as a list (else by the account config). */
	public boolean listMenus = true;

	public boolean isListPage(int pageCode) {
		// pageCode is ignored: every page gets the single listMenus setting, true by default.
		return listMenus;
	}

	/** Whether the menu page draws its list with grid lines (light dividers); none here. */
	public boolean isGridPage(int pageCode) {
		// false for every page code.
		return false;
	}

	/** The colour of a page's dividers: the default given (no page has its own). */
	public int getColor(int pageCode, long defaultColor) {
		// The cast keeps the low 32 bits, so an ARGB colour passed as a long, such as 0xFF333333L,
		// comes back as the same colour int.
		return (int) defaultColor;
	}

	/** Whether a restart keeps the process alive. */
	public boolean keepProcess = false;
	/** Whether the info menus use the newer menu protocol (40130 with menu_id) and the texts its header (title, date, source). */
	public boolean newProtocol = false;
	public boolean newInfoMode = false;
	/** How lists are shown: listStyle 0 marks each row with "■", else rows are numbered. */
	public final Display display = new Display();

	public static class Display {
		public int listStyle = 0;

		public int getListStyle() {
			return listStyle;
		}
	}

	/** Whether the menu's rows show in inverted colours (text colour behind, background colour for the text); none does. */
	public boolean isInverted(int menuId) {
		// false for every menu id.
		return false;
	}
	/** Whether pages of tabs take their grid's own rectangle instead of the one they were built with. */
	public boolean customBounds;
	/** Whether the trade pages are shown embedded in another page (no title line, no progress row). */
	public boolean embedMode;
	/** How the broker list is filtered: 3 keeps the brokers whose code holds the tztqsindex setting. */
	public int brokerFilterMode;

	/** Whether this is the full version of the app (the detail pages then also refresh their titles). */
	public boolean fullVersion;
	/** The Level-2 quote rights of the user (0 none). */
	public int level2Rights;
	/** Whether the build's special (vip) accounts close the quote pages under the web pages. */
	public boolean vipMode;

	/** The filter of the pages a special account closes (the trend matcher). */
	public TrendMatcher getPageFilter() {
		// Returns the same object as getTrendMatcher, so setting trendMatcher changes both.
		return trendMatcher;
	}
	/** The product number under the name the date range bar reads (productId). */
	public int typeCode = productId;
	/** Whether the product pages ask the client's risk level before a subscription (this build: no). */
	public boolean riskCheck;

	public boolean needsRiskCheck() {
		return riskCheck;
	}
	/** modeType and simpleMode under the names the credit trade page reads. */
	public int modeFlag = modeType;
	/**
	 * modeFlag and simpleLayout copy modeType and simpleMode at construction, 0 and false by
	 * default.
	 */
	public boolean simpleLayout = simpleMode;
	// ----- stock order panels -----

	/** Phone layout under the name the order panels use (one page at a time). */
	public boolean phoneMode = isPhoneLayout;
	/** The client's quote level: 0 the basic quotes (the order panels show the fund row then), 1 and up Level-2. */
	public int quoteLevel = 0;
	/** Whether the pages turn to their landscape views: set while the device is turned, when the settings name pages that may turn. */
	public boolean useLandscape = false;
	/** productCode under the name the futures order page reads, and the configured account numbers (accounts.numbers). */
	public int screenType = productCode;
	/**
	 * The same Vector object as accounts.numbers (see AccountList).
	 */
	public java.util.Vector<String> cache = accounts.numbers;
	/** The product number under the name the fund login reads (productId). */
	public int pageId = productId;
	/** The text colour of the product's buttons (one colour for every kind). */
	public int getTextColor(int kind) {
		// kind is ignored, and AppUtil.textColor is read on every call, so a change there shows at
		// once, unlike bgColor below.
		return AppUtil.textColor;
	}
	/** Whether the app runs hosted in another app, which hears of a finished login (event 3801). */
	public boolean hostedMode;
	/** The product number under the names the app state's checks read (server, function, stock version). */
	public int serverKind = productId;
	public int functionType = productId;
	public int stockVersion = productId;
	/** Whether a logout or a login check turns to the login page by itself (else a login popup shows). */
	public boolean autoLoginPage = false;
	/** Whether the pages' header row (child 999) is always hidden. */
	public boolean hideHeader = false;
	/** The screen's top and bottom margins before scaling (none). */
	public int topMargin;
	public int bottomMargin;
	/** Whether the product has the numbered option (0: up and down colours swapped); this build has none. */
	public boolean hasOption(int option) {
		// false for every option number, so each behaviour keyed on one stays off.
		return false;
	}
	/** Whether the form of this id is painted on the base colour by the configuration; the forms choose their own (1627 dark). */
	public boolean usesBaseColor(int id) {
		return false;
	}
	/** Whether the product runs in its base mode (the nine-grid home of product kind 2800); not this build. */
	public boolean isBaseMode = false;

	/** Whether the page type keeps its own background in base mode; every page does here. */
	public boolean isPlainPage(int pageType) {
		// true for every page type.
		return true;
	}
	/** Whether the pages are shown in a frame page (a pad's), and whether it is laid out; off on the phone. */
	public boolean useFrame;
	public boolean frameReady;
	/** The background colour of the bars. */
	public int bgColor = AppUtil.bgColor;
	/** Whether the home page (1000) shows the timed market list strip (StockGridView). */
	public boolean showGrid = true;
	// -- end of members --
}
