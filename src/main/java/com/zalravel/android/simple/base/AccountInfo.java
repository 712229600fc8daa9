/*
 * Holds two kinds of state side by side: the login account's identity and passwords as plain
 * public strings and flags, and a quote snapshot for the quote panels kept in two maps. Every
 * quote getter reads one key through quoteText or quoteColor, which turn a missing key into "--"
 * or opaque white, so a panel can show an empty quote with no null checks. Many getters are
 * aliases that read the same key under the names different views call, and the name, code and
 * market setters write back into the same text map.
 */
package com.zalravel.android.simple.base;

/**
 * The trade account a login was made with: the login account, the branch it belongs to and the
 * account number.
 */
public class AccountInfo {

	/**
	 * Empty strings rather than null, so the fields can be shown or joined before a login fills
	 * them; the class has no setters for them, and callers assign the public fields directly.
	 */
	public String loginAccount = "";
	public String branchNo = "";
	public String accountNo = "";

	/**
	 * Leaves every field at its declared default.
	 */
	public AccountInfo() {
	}
	/** The name the order pages head a confirmation with, and the partner account's lead flag. */
	public String title = "";
	public String lead = "";
	/** The account the trade requests send (the fund account), its type and login password. */
	public String account = "";
	public String accountType = "";
	public String password = "";
	/** The branch (sales department) code; branchCode is the same code. */
	public String code = "";
	/**
	 * code and branchCode are separate fields, so filling one does not fill the other.
	 */
	public String branchCode = "";
	/** The communication and dynamic passwords, and whether the account's login asks for them. */
	public String comPassword = "";
	/**
	 * Both start empty; the two flags below decide whether a login uses them.
	 */
	public String dynPassword = "";
	public boolean needComPassword;
	/**
	 * Both flags start false, so no extra password is asked for until a login sets them.
	 */
	public boolean needDynPassword;
	/** What the login reply tells of the account: the client's name and code, the fund account. */
	public String userName = "";
	public String userCode = "";
	public String fundAccount = "";
	/**
	 * deviceType, osKey, lastNetAddr and lastLoginTime start empty like the other login reply
	 * fields.
	 */
	public String deviceType = "";
	public String osKey = "";
	public String lastNetAddr = "";
	public String lastLoginTime = "";
	/** The account's type name, as the account list shows it beside the number. */
	public String description = "";
	/** The lead account the margin pages send beside the ordinary account (Lead). */
	public String leadAccount = "";
	// ----- the quote the chart's side panel shows (AppHelper.quote) -----

	/** The panel's values by name ("NewPrice", "Buy1Price", "Buy1Volume"...) and their colours ("NewPrice", "Buy1"...); "--" and white when not given. */
	public final java.util.Map<String, String> quoteTexts = new java.util.HashMap<String, String>();
	/**
	 * Colours are ARGB ints; a level has one colour key for both its price and volume, e.g. "Buy1"
	 * for Buy1Price and Buy1Volume.
	 */
	public final java.util.Map<String, Integer> quoteColors = new java.util.HashMap<String, Integer>();

	private String quoteText(String name) {
		String text = quoteTexts.get(name);
		// A key mapped to null reads as missing too, so it also shows "--".
		return text == null ? "--" : text;
	}

	private int quoteColor(String name) {
		Integer color = quoteColors.get(name);
		// 0xffffffff is opaque white as an Android ARGB colour int; a stored Integer is unboxed on
		// return.
		return color == null ? 0xffffffff : color;
	}

	/**
	 * Each getter below is a single map read: with Amount = "1.2" put, getAmount gives "1.2", and
	 * with no Amount it gives "--".
	 */
	public String getAmount() {
		return quoteText("Amount");
	}

	public int getAmountColor() {
		return quoteColor("Amount");
	}

	/**
	 * Amplitude has a colour key of the same name, as most single values here do.
	 */
	public String getAmplitude() {
		return quoteText("Amplitude");
	}

	public int getAmplitudeColor() {
		return quoteColor("Amplitude");
	}

	/**
	 * Buy and sell levels one to five each read a price key and a volume key plus one shared
	 * colour key.
	 */
	public String getBuy1Price() {
		return quoteText("Buy1Price");
	}

	public String getBuy1Volume() {
		return quoteText("Buy1Volume");
	}

	public int getBuy1Color() {
		return quoteColor("Buy1");
	}

	public String getBuy2Price() {
		return quoteText("Buy2Price");
	}

	public String getBuy2Volume() {
		return quoteText("Buy2Volume");
	}

	public int getBuy2Color() {
		return quoteColor("Buy2");
	}

	public String getBuy3Price() {
		return quoteText("Buy3Price");
	}

	public String getBuy3Volume() {
		return quoteText("Buy3Volume");
	}

	public int getBuy3Color() {
		return quoteColor("Buy3");
	}

	public String getBuy4Price() {
		return quoteText("Buy4Price");
	}

	public String getBuy4Volume() {
		return quoteText("Buy4Volume");
	}

	public int getBuy4Color() {
		return quoteColor("Buy4");
	}

	public String getBuy5Price() {
		return quoteText("Buy5Price");
	}

	public String getBuy5Volume() {
		return quoteText("Buy5Volume");
	}

	public int getBuy5Color() {
		return quoteColor("Buy5");
	}

	/**
	 * Change, ChangeRate and UpDown are separate keys; filling one leaves the others at "--".
	 */
	public String getChange() {
		return quoteText("Change");
	}

	public int getChangeColor() {
		return quoteColor("Change");
	}

	public String getChangeRate() {
		return quoteText("ChangeRate");
	}

	public int getChangeRateColor() {
		return quoteColor("ChangeRate");
	}

	/**
	 * DailyIncrease is yet another key beside Change and ChangeRate.
	 */
	public String getDailyIncrease() {
		return quoteText("DailyIncrease");
	}

	public int getDailyIncreaseColor() {
		return quoteColor("DailyIncrease");
	}

	/**
	 * The rise, fall and flat counts are plain texts, each with a colour of its own.
	 */
	public String getFallCount() {
		return quoteText("FallCount");
	}

	public int getFallCountColor() {
		return quoteColor("FallCount");
	}

	public String getFlatCount() {
		return quoteText("FlatCount");
	}

	public int getFlatCountColor() {
		return quoteColor("FlatCount");
	}

	/**
	 * High and Low also back getHighPrice and getLowPrice below.
	 */
	public String getHigh() {
		return quoteText("High");
	}

	public int getHighColor() {
		return quoteColor("High");
	}

	/**
	 * Holding and HoldingChange are two keys; getOpenInterest below reads Holding too.
	 */
	public String getHolding() {
		return quoteText("Holding");
	}

	public int getHoldingColor() {
		return quoteColor("Holding");
	}

	public String getHoldingChange() {
		return quoteText("HoldingChange");
	}

	public int getHoldingChangeColor() {
		return quoteColor("HoldingChange");
	}

	/**
	 * InnerVolume and OuterVolume also back getInsideVolume and getOutsideVolume.
	 */
	public String getInnerVolume() {
		return quoteText("InnerVolume");
	}

	public int getInnerVolumeColor() {
		return quoteColor("InnerVolume");
	}

	/**
	 * Latest and NewPrice are distinct keys: getCurrentPrice reads Latest while getLastPrice and
	 * getPrice read NewPrice.
	 */
	public String getLatest() {
		return quoteText("Latest");
	}

	public int getLatestColor() {
		return quoteColor("Latest");
	}

	public String getLow() {
		return quoteText("Low");
	}

	public int getLowColor() {
		return quoteColor("Low");
	}

	public String getNewPrice() {
		return quoteText("NewPrice");
	}

	public int getNewPriceColor() {
		return quoteColor("NewPrice");
	}

	/**
	 * Open also backs getOpenPrice; an "Open" key set to "" shows as an empty text, not "--",
	 * since only a missing or null value is replaced.
	 */
	public String getOpen() {
		return quoteText("Open");
	}

	public int getOpenColor() {
		return quoteColor("Open");
	}

	public String getOuterVolume() {
		return quoteText("OuterVolume");
	}

	public int getOuterVolumeColor() {
		return quoteColor("OuterVolume");
	}

	/**
	 * PreClose is read by getPreClose, getReferencePrice, getPrevClose and getClose alike.
	 */
	public String getPreClose() {
		return quoteText("PreClose");
	}

	public int getPreCloseColor() {
		return quoteColor("PreClose");
	}

	/**
	 * Settlement and PreSettlement also serve getSettlementPrice and getPrevSettlement.
	 */
	public String getPreSettlement() {
		return quoteText("PreSettlement");
	}

	public int getPreSettlementColor() {
		return quoteColor("PreSettlement");
	}

	public String getRiseCount() {
		return quoteText("RiseCount");
	}

	public int getRiseCountColor() {
		return quoteColor("RiseCount");
	}

	/**
	 * Sell levels mirror the buy levels: Sell1Price, Sell1Volume and colour Sell1, up to Sell5.
	 */
	public String getSell1Price() {
		return quoteText("Sell1Price");
	}

	public String getSell1Volume() {
		return quoteText("Sell1Volume");
	}

	public int getSell1Color() {
		return quoteColor("Sell1");
	}

	public String getSell2Price() {
		return quoteText("Sell2Price");
	}

	public String getSell2Volume() {
		return quoteText("Sell2Volume");
	}

	public int getSell2Color() {
		return quoteColor("Sell2");
	}

	public String getSell3Price() {
		return quoteText("Sell3Price");
	}

	public String getSell3Volume() {
		return quoteText("Sell3Volume");
	}

	public int getSell3Color() {
		return quoteColor("Sell3");
	}

	public String getSell4Price() {
		return quoteText("Sell4Price");
	}

	public String getSell4Volume() {
		return quoteText("Sell4Volume");
	}

	public int getSell4Color() {
		return quoteColor("Sell4");
	}

	public String getSell5Price() {
		return quoteText("Sell5Price");
	}

	public String getSell5Volume() {
		return quoteText("Sell5Volume");
	}

	/**
	 * Sell5 is the last level with a long-form getter; levels six to ten come as the one-line
	 * getters below.
	 */
	public int getSell5Color() {
		return quoteColor("Sell5");
	}

	public String getSettlement() {
		return quoteText("Settlement");
	}

	public int getSettlementColor() {
		return quoteColor("Settlement");
	}

	/**
	 * TotalAmount and Amount, and TotalVolume and Volume, are separate keys; only the key that was
	 * put shows a value.
	 */
	public String getTotalAmount() {
		return quoteText("TotalAmount");
	}

	public int getTotalAmountColor() {
		return quoteColor("TotalAmount");
	}

	public String getTotalVolume() {
		return quoteText("TotalVolume");
	}

	public int getTotalVolumeColor() {
		return quoteColor("TotalVolume");
	}

	/**
	 * getTurnoverRate reads this same Turnover key.
	 */
	public String getTurnover() {
		return quoteText("Turnover");
	}

	public int getTurnoverColor() {
		return quoteColor("Turnover");
	}

	public String getUpDown() {
		return quoteText("UpDown");
	}

	public int getUpDownColor() {
		return quoteColor("UpDown");
	}

	public String getVolume() {
		return quoteText("Volume");
	}

	public int getVolumeColor() {
		return quoteColor("Volume");
	}
	/** The same values under the names of the Hong Kong quote panel (HkStockPanelLayout). */
	public String getLowPrice() { return quoteText("Low"); }
	/**
	 * These aliases add no keys; each reads the same entry as the getter it mirrors, so a value
	 * put once shows under both names.
	 */
	public int getLowPriceColor() { return quoteColor("Low"); }
	public String getHighPrice() { return quoteText("High"); }
	public int getHighPriceColor() { return quoteColor("High"); }
	public String getChangeValue() { return quoteText("Change"); }
	public int getChangeValueColor() { return quoteColor("Change"); }
	public String getChangePercent() { return quoteText("ChangeRate"); }
	public int getChangePercentColor() { return quoteColor("ChangeRate"); }
	public String getCurrentPrice() { return quoteText("Latest"); }
	public int getCurrentPriceColor() { return quoteColor("Latest"); }
	public String getLastPrice() { return quoteText("NewPrice"); }
	public int getLastPriceColor() { return quoteColor("NewPrice"); }
	public String getReferencePrice() { return quoteText("PreClose"); }
	public int getReferencePriceColor() { return quoteColor("PreClose"); }
	public String getPrevClose() { return quoteText("PreClose"); }
	public int getPrevCloseColor() { return quoteColor("PreClose"); }
	public String getSettlementPrice() { return quoteText("Settlement"); }
	public int getSettlementPriceColor() { return quoteColor("Settlement"); }
	public String getPrevSettlement() { return quoteText("PreSettlement"); }
	public int getPrevSettlementColor() { return quoteColor("PreSettlement"); }
	public String getOpenPrice() { return quoteText("Open"); }
	public int getOpenPriceColor() { return quoteColor("Open"); }
	public String getOpenInterest() { return quoteText("Holding"); }
	public int getOpenInterestColor() { return quoteColor("Holding"); }
	public String getInsideVolume() { return quoteText("InnerVolume"); }
	public int getInsideVolumeColor() { return quoteColor("InnerVolume"); }
	public String getOutsideVolume() { return quoteText("OuterVolume"); }
	public int getOutsideVolumeColor() { return quoteColor("OuterVolume"); }
	public String getTurnoverRate() { return quoteText("Turnover"); }
	public int getTurnoverRateColor() { return quoteColor("Turnover"); }
	/**
	 * PeRatio, VolumeRatio and AveragePrice have no long-form getter above; they read keys of
	 * their own.
	 */
	public String getPeRatio() { return quoteText("PeRatio"); }
	public int getPeRatioColor() { return quoteColor("PeRatio"); }
	public String getVolumeRatio() { return quoteText("VolumeRatio"); }
	public int getVolumeRatioColor() { return quoteColor("VolumeRatio"); }
	public String getAveragePrice() { return quoteText("AveragePrice"); }
	public int getAveragePriceColor() { return quoteColor("AveragePrice"); }
	/** The levels six to ten of both sides ("Sell6Price", "Sell6Volume", colour "Sell6"...). */
	public String getSell6Price() { return quoteText("Sell6Price"); }
	public String getSell6Volume() { return quoteText("Sell6Volume"); }
	public int getSell6Color() { return quoteColor("Sell6"); }
	public String getSell7Price() { return quoteText("Sell7Price"); }
	public String getSell7Volume() { return quoteText("Sell7Volume"); }
	public int getSell7Color() { return quoteColor("Sell7"); }
	public String getSell8Price() { return quoteText("Sell8Price"); }
	public String getSell8Volume() { return quoteText("Sell8Volume"); }
	public int getSell8Color() { return quoteColor("Sell8"); }
	public String getSell9Price() { return quoteText("Sell9Price"); }
	public String getSell9Volume() { return quoteText("Sell9Volume"); }
	public int getSell9Color() { return quoteColor("Sell9"); }
	public String getSell10Price() { return quoteText("Sell10Price"); }
	public String getSell10Volume() { return quoteText("Sell10Volume"); }
	public int getSell10Color() { return quoteColor("Sell10"); }
	public String getBuy6Price() { return quoteText("Buy6Price"); }
	public String getBuy6Volume() { return quoteText("Buy6Volume"); }
	public int getBuy6Color() { return quoteColor("Buy6"); }
	public String getBuy7Price() { return quoteText("Buy7Price"); }
	public String getBuy7Volume() { return quoteText("Buy7Volume"); }
	public int getBuy7Color() { return quoteColor("Buy7"); }
	public String getBuy8Price() { return quoteText("Buy8Price"); }
	public String getBuy8Volume() { return quoteText("Buy8Volume"); }
	public int getBuy8Color() { return quoteColor("Buy8"); }
	public String getBuy9Price() { return quoteText("Buy9Price"); }
	public String getBuy9Volume() { return quoteText("Buy9Volume"); }
	public int getBuy9Color() { return quoteColor("Buy9"); }
	public String getBuy10Price() { return quoteText("Buy10Price"); }
	public String getBuy10Volume() { return quoteText("Buy10Volume"); }
	/**
	 * Buy10 is the deepest level any getter here reads.
	 */
	public int getBuy10Color() { return quoteColor("Buy10"); }
	/** The quote's market type: the quote is of the stock the stock views show (FormBase.marketNo); and whether the client may see its ten levels. */
	public boolean tenLevelRight;

	/**
	 * Reads the static FormBase.marketNo, so every instance gives the same value, whatever quote
	 * it holds.
	 */
	public int getStockType() {
		return FormBase.marketNo;
	}

	/**
	 * tenLevelRight starts false, so ten levels stay off until it is set.
	 */
	public boolean hasTenLevelRight() {
		return tenLevelRight;
	}
	/** The client's risk level from the risk query (-1 until asked) and its name. */
	public int riskLevel = -1;
	public String riskLevelName = "";
	/** Whether the account's last login went with a dynamic password. */
	public boolean tokenUsed;
	/** The landscape quote header's names of the quote values: the stock's name, code and market type, and other names of getNewPrice, getChangeRate, getAveragePrice. */
	public String getName() { return quoteText("StockName"); }
	/**
	 * setName stores into quoteTexts, so getName reads it back; putting null makes getName show
	 * "--" again.
	 */
	public void setName(String name) { quoteTexts.put("StockName", name); }
	public String getCode() { return quoteText("StockCode"); }
	public void setCode(String code) { quoteTexts.put("StockCode", code); }
	/**
	 * The market is kept as text under NewMarketNo and parsed back on each read; setMarket(4)
	 * stores "4".
	 */
	public int getMarket() { return com.zalravel.android.simple.app.AppUtil.parseInt(quoteTexts.get("NewMarketNo")); }
	public void setMarket(int market) { quoteTexts.put("NewMarketNo", Integer.toString(market)); }
	/**
	 * Plain forwards: getPrice is NewPrice, getChangeRatio is ChangeRate, getAverage and its
	 * colour are AveragePrice.
	 */
	public String getPrice() { return getNewPrice(); }
	public String getChangeRatio() { return getChangeRate(); }
	public String getAverage() { return getAveragePrice(); }
	public int getAverageColor() { return getAveragePriceColor(); }
	/** Other names of getCode and setCode (the app state's quote parsing). */
	public String getStockCode() { return getCode(); }
	public void setStockCode(String code) { setCode(code); }
	/** The quote head's names (FundInfoForm): the market type, the previous close, the time, the neutral colour, and the fund and industry values. */
	public int getMarketType() { return getMarket(); }
	/**
	 * getClose is the previous close (PreClose); getAmountText forwards to Amount.
	 */
	public String getClose() { return getPreClose(); }
	public int getCloseColor() { return getPreCloseColor(); }
	public String getAmountText() { return getAmount(); }
	/**
	 * getPriceColor is the NewPrice colour; getBaseColor reads a Base key, white unless one is
	 * put.
	 */
	public int getPriceColor() { return getNewPriceColor(); }
	/**
	 * Time is a plain text key with no colour getter.
	 */
	public String getTime() { return quoteText("Time"); }
	public int getBaseColor() { return quoteColor("Base"); }
	/**
	 * The industry, fund income and period change values are keys of their own with the usual "--"
	 * default.
	 */
	public String getIndustryCode() { return quoteText("IndustryCode"); }
	public String getIndustryName() { return quoteText("IndustryName"); }
	public String getIndustryChange() { return quoteText("IndustryChange"); }
	public int getIndustryChangeColor() { return quoteColor("IndustryChange"); }
	/**
	 * TenThousandIncome and SevenDayYield have no colour getters, unlike the week and month
	 * changes.
	 */
	public String getTenThousandIncome() { return quoteText("TenThousandIncome"); }
	public String getSevenDayYield() { return quoteText("SevenDayYield"); }
	public String getWeekChange() { return quoteText("WeekChange"); }
	public int getWeekChangeColor() { return quoteColor("WeekChange"); }
	public String getMonthChange() { return quoteText("MonthChange"); }
	public int getMonthChangeColor() { return quoteColor("MonthChange"); }
	/** The landscape trend pages' names of the levels' getters (getSell1Price...), and of hasTenLevelRight. */
	public String getSellPrice1() { return getSell1Price(); }
	public String getSellVolume1() { return getSell1Volume(); }
	public int getSellColor1() { return getSell1Color(); }
	public String getSellPrice2() { return getSell2Price(); }
	public String getSellVolume2() { return getSell2Volume(); }
	public int getSellColor2() { return getSell2Color(); }
	public String getSellPrice3() { return getSell3Price(); }
	public String getSellVolume3() { return getSell3Volume(); }
	public int getSellColor3() { return getSell3Color(); }
	public String getSellPrice4() { return getSell4Price(); }
	public String getSellVolume4() { return getSell4Volume(); }
	public int getSellColor4() { return getSell4Color(); }
	public String getSellPrice5() { return getSell5Price(); }
	public String getSellVolume5() { return getSell5Volume(); }
	public int getSellColor5() { return getSell5Color(); }
	public String getSellPrice6() { return getSell6Price(); }
	public String getSellVolume6() { return getSell6Volume(); }
	public int getSellColor6() { return getSell6Color(); }
	public String getSellPrice7() { return getSell7Price(); }
	public String getSellVolume7() { return getSell7Volume(); }
	public int getSellColor7() { return getSell7Color(); }
	public String getSellPrice8() { return getSell8Price(); }
	public String getSellVolume8() { return getSell8Volume(); }
	public int getSellColor8() { return getSell8Color(); }
	public String getSellPrice9() { return getSell9Price(); }
	public String getSellVolume9() { return getSell9Volume(); }
	public int getSellColor9() { return getSell9Color(); }
	/**
	 * The sell side ends at level ten, like the long-form getters it forwards to.
	 */
	public String getSellPrice10() { return getSell10Price(); }
	public String getSellVolume10() { return getSell10Volume(); }
	public int getSellColor10() { return getSell10Color(); }
	/**
	 * The buy forwards follow the same pattern, e.g. getBuyColor10 is the Buy10 colour.
	 */
	public String getBuyPrice1() { return getBuy1Price(); }
	public String getBuyVolume1() { return getBuy1Volume(); }
	public int getBuyColor1() { return getBuy1Color(); }
	public String getBuyPrice2() { return getBuy2Price(); }
	public String getBuyVolume2() { return getBuy2Volume(); }
	public int getBuyColor2() { return getBuy2Color(); }
	public String getBuyPrice3() { return getBuy3Price(); }
	public String getBuyVolume3() { return getBuy3Volume(); }
	public int getBuyColor3() { return getBuy3Color(); }
	public String getBuyPrice4() { return getBuy4Price(); }
	public String getBuyVolume4() { return getBuy4Volume(); }
	public int getBuyColor4() { return getBuy4Color(); }
	public String getBuyPrice5() { return getBuy5Price(); }
	public String getBuyVolume5() { return getBuy5Volume(); }
	public int getBuyColor5() { return getBuy5Color(); }
	public String getBuyPrice6() { return getBuy6Price(); }
	public String getBuyVolume6() { return getBuy6Volume(); }
	public int getBuyColor6() { return getBuy6Color(); }
	public String getBuyPrice7() { return getBuy7Price(); }
	public String getBuyVolume7() { return getBuy7Volume(); }
	public int getBuyColor7() { return getBuy7Color(); }
	public String getBuyPrice8() { return getBuy8Price(); }
	public String getBuyVolume8() { return getBuy8Volume(); }
	public int getBuyColor8() { return getBuy8Color(); }
	public String getBuyPrice9() { return getBuy9Price(); }
	public String getBuyVolume9() { return getBuy9Volume(); }
	public int getBuyColor9() { return getBuy9Color(); }
	public String getBuyPrice10() { return getBuy10Price(); }
	public String getBuyVolume10() { return getBuy10Volume(); }
	public int getBuyColor10() { return getBuy10Color(); }
	/**
	 * The same flag as hasTenLevelRight.
	 */
	public boolean isTenLevel() { return hasTenLevelRight(); }
	// -- end of members --
}
