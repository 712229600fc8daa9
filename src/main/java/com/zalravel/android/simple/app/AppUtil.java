/*
 * Static helpers shared across the pages: null-tolerant text checks, number parsing, and a
 * splitter that keeps interior empty fields. Table and toolbar parsers are built on that splitter.
 * Fixed-point price, ratio and volume formatting, resource look-up by name, and a process-wide
 * name/value table that pages use to pass parameters sit beside them. Many methods are other names
 * that forward to split, toInt, getParam or getResourceId, so a change there reaches every alias.
 * The colour and drawable fields are mutable statics, and those initialised from another field
 * copy its value once, when the class loads.
 */
package com.zalravel.android.simple.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.Hashtable;
import java.util.Vector;

/**
 * App-wide helpers: text checks and conversions, the page parameter table, resource look-up by
 * name, and the colours and page ids the pages share.
 */
public class AppUtil {

	/**
	 * mainPageId copies homePageId once at class load, so assigning homePageId later does not move
	 * it.
	 */
	public static int homePageId = 1035;
	public static int defaultPageId = 1035;

	/**
	 * upColor and downColor seed many later fields (colorRise, UP_COLOR, riseColor, colorUp,
	 * currentColor and others) by value at class load; changing them afterwards leaves those
	 * copies as they were.
	 */
	public static int upColor = Color.rgb(255, 0, 0);
	public static int downColor = Color.rgb(0, 160, 0);
	public static int backgroundColor = Color.BLACK;
	public static int titleColor = 0xff282828;
	public static int borderColor = 0xff1b1b1b;
	public static int frameColor = 0xff1b1b1b;
	public static int textColor = Color.WHITE;

	/** Where the quote, trade and info address lists are kept. */
	public static AddressStore firstAddressStore = new AddressStore("hqaddress");
	public static AddressStore secondAddressStore = new AddressStore("jyaddress");
	public static AddressStore thirdAddressStore = new AddressStore("zxaddress");

	/**
	 * These three drawables start null; nothing in this class assigns them.
	 */
	public static Drawable pageBackground;
	public static Drawable titleBackground;
	public static Drawable toolbarBackground;

	/** Parameters handed from one page to the next, by name. */
	private static final Hashtable<String, String> params = new Hashtable<String, String>();

	public static boolean isEmpty(String text) {
		// Only null and zero length count; text of spaces is not empty here, unlike isBlank.
		return text == null || text.length() == 0;
	}

	public static int toInt(String text) {
		// Anything unparsable gives 0 here; see the two-argument form for how text is read.
		return toInt(text, 0);
	}

	public static int toInt(String text, int defaultValue) {
		// Tries an integer first, then a decimal cut toward zero: "12.7" gives 12, "-3.9" gives
		// -3, " 42 " gives 42, and "abc" gives the default. "3000000000" fails the integer parse,
		// and the double cast then clamps it to Integer.MAX_VALUE.
		if (text == null)
			return defaultValue;
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(text.trim());
			} catch (NumberFormatException e2) {
				return defaultValue;
			}
		}
	}

	public static boolean isNumber(String text) {
		if (isEmpty(text))
			return false;
		try {
			// Accepts whatever Double.parseDouble takes after trimming, so signs, exponents such
			// as "1e5", "NaN" and "Infinity" pass; the two-argument isNumber below is the strict
			// digits-only check.
			Double.parseDouble(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Eleven digits starting with 1. */
	public static boolean isMobileNumber(String text) {
		// matches must cover the whole text, so "12345678901" passes and the same digits with a
		// leading "+" or a space fail.
		return text != null && text.matches("1\\d{10}");
	}

	/** Splits on each occurrence of the separator; empty fields are kept. */
	public static String[] split(String text, String separator) {
		// Null text gives an empty array, and an empty separator skips the loop so non-empty text
		// comes back whole as one field.
		if (text == null)
			return new String[0];
		Vector<String> parts = new Vector<String>();
		int start = 0;
		int pos;
		// Each match emits the text before it: "a&&b" gives a, "" and b, while "a&b&" gives only a
		// and b. Empty text gives no fields at all.
		while (separator.length() > 0 && (pos = text.indexOf(separator, start)) >= 0) {
			parts.add(text.substring(start, pos));
			start = pos + separator.length();
		}
		// Adding the tail only when something is left keeps a trailing separator from producing an
		// empty last field.
		if (start < text.length())
			parts.add(text.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	public static String[] split(String text, char separator) {
		return split(text, String.valueOf(separator));
	}

	public static void setParam(String name, String value) {
		// A null name is ignored and a null value removes the entry, because the Hashtable would
		// throw on either.
		if (name == null)
			return;
		if (value == null)
			params.remove(name);
		else
			params.put(name, value);
	}

	/** Reads a parameter; with remove set, it is taken out of the table. */
	public static String getParam(String name, boolean remove) {
		if (name == null)
			return "";
		// With remove set, the value is read once; a second read of the same name then gives "".
		String value = remove ? params.remove(name) : params.get(name);
		// Missing names give "" rather than null, so callers cannot tell a missing parameter from
		// one set to empty.
		return value == null ? "" : value;
	}

	public static String getPackagePrefix() {
		// A constant; it does not read the installed package, which getPackageName does.
		return "com.zalravel";
	}

	/** A resource id by type and name, 0 when there is none. */
	public static int getResourceId(Context context, String type, String name) {
		if (context == null || isEmpty(name))
			return 0;
		// getIdentifier searches this app's own package and returns 0 when no such resource
		// exists, so every by-name helper below shares that 0 result.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return getResourceId(context, "drawable", name);
	}

	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, "layout", name);
	}

	public static int getViewId(Context context, String name) {
		return getResourceId(context, "id", name);
	}

	/** True for null, empty or white-space-only text. */
	public static boolean isBlank(String text) {
		// Unlike isEmpty, text of only spaces or tabs counts as blank.
		return text == null || text.trim().length() == 0;
	}

	public static boolean isEmptyList(java.util.List list) {
		return list == null || list.isEmpty();
	}

	public static int parseInt(String text) {
		return toInt(text);
	}

	/**
	 * Drops blank lines and the white space around each line; lines end with CR LF after. A record
	 * list stored as "name,code,market|name,code,market|" gives one line a record ('|' ends a line
	 * too), as its readers split the rows by CR and the fields by '|' after turning ',' into '|'.
	 */
	public static String trimData(String text) {
		if (text == null)
			return "";
		// CR LF, CR, LF and '|' each end a line, so mixed line endings all come out as one CR LF
		// per kept line.
		String[] lines = text.split("\r\n|\r|\n|\\|");
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() > 0)
				out.append(line).append("\r\n");
		}
		return out.toString();
	}

	/** Rows separated by '|', items in a row by ','. A trailing '|' ends the last row. */
	public static String[][] splitTable(String text) {
		if (isEmpty(text))
			return new String[0][];
		// Trimming first stops a trailing newline from forming a row. "a,b|c,d|" gives the rows
		// {a,b} and {c,d}, and "a,,b" keeps an empty middle cell.
		String body = text.trim();
		String[] rows = split(body, "|");
		String[][] table = new String[rows.length][];
		for (int i = 0; i < rows.length; i++)
			table[i] = split(rows[i], ",");
		return table;
	}

	/** The id of the drawable of this name; 0 if there is none. */
	public static int loadDrawable(Context context, String name) {
		return getDrawableId(context, name);
	}
	/** A drawable id by name, 0 when there is none. */
	public static int getResId(Context context, String name) {
		return getDrawableId(context, name);
	}

	/** Background of the fields that open a choice when tapped. */
	public static Drawable selectBackground;

	/** Digits, with one decimal point where decimals are allowed. */
	public static boolean isNumber(String text, boolean allowDecimal) {
		if (isEmpty(text))
			return false;
		// The pattern has no sign, so "-1" fails; with decimals allowed "5." and ".5" pass but a
		// lone "." does not.
		return text.matches(allowDecimal ? "\\d+(\\.\\d*)?|\\.\\d+" : "\\d+");
	}

	/** Non-empty and digits only. */
	public static boolean isDigits(String text) {
		return !isEmpty(text) && text.matches("\\d+");
	}

	/** The product (financial product) fund pages: product subscription, purchase, redemption. */
	public static boolean isProductPage(int pageType) {
		// Exactly these three codes; neighbours such as 4151 or 4155 return false.
		return pageType == 4152 || pageType == 4153 || pageType == 4154;
	}

	/** A product code is six digits. */
	public static boolean isProductCode(String code, boolean allowEmpty) {
		// A null or empty code returns allowEmpty before any match. Otherwise the whole text must
		// be six digits, so "12345" and "1234567" fail.
		if (isEmpty(code))
			return allowEmpty;
		return code.matches("\\d{6}");
	}
	/** Colours of the quote grids: rise, fall, text, header, rows, divider, highlight. */
	public static int colorRise = upColor;
	public static int colorFall = downColor;
	public static int colorText = textColor;
	public static int colorHighlight = Color.rgb(255, 204, 0);
	public static int colorHeader = titleColor;
	public static int colorBackground = backgroundColor;
	public static int colorBackgroundDark = Color.rgb(16, 16, 16);
	public static int colorRowEven = Color.rgb(24, 24, 24);
	public static int colorRowOdd = backgroundColor;
	public static int colorDivider = Color.rgb(60, 60, 60);

	/** A drawable's id by name. */
	public static int getResourceId(Context context, String name) {
		// Two arguments pick this drawable look-up; three pick the general getResourceId with a
		// resource type.
		return getResourceId(context, "drawable", name);
	}

	/** Other names of getParam/setParam used by the list pages. */
	public static String getSavedValue(String name, boolean remove) {
		return getParam(name, remove);
	}

	public static void setSavedValue(String name, String value) {
		setParam(name, value);
	}

	public static void putParam(String name, String value) {
		setParam(name, value);
	}

	/** The name of the grid colour theme of a setting value. */
	public static String getThemeName(int themeCode) {
		return "theme" + themeCode;
	}

	public static boolean isEmptyVector(java.util.Vector list) {
		return list == null || list.isEmpty();
	}

	/** Lists the device pages over itself after fetching them whole; no quote list does. */
	public static boolean isLocalPaging(int pageCode) {
		// Always false, whatever the code.
		return false;
	}

	/** The local filter of a list: a value above zero passes the ascending filter, others the descending. */
	public static boolean matchesFilter(String value, boolean ascend) {
		double v;
		try {
			// Null or unparsable text fails both filters because parseDouble throws and the catch
			// returns false. Zero falls on the descending side: "0" fails ascend and passes
			// descend.
			v = Double.parseDouble(value);
		} catch (Exception e) {
			return false;
		}
		return ascend ? v > 0 : v <= 0;
	}

	/** The text without spaces and line breaks. */
	public static String cleanText(String text) {
		// Only CR, LF and the plain space are removed; tabs and other white space stay.
		return text == null ? "" : text.replace("\r", "").replace("\n", "").replace(" ", "");
	}
	/** The page the intro pages open when they end: the home page. */
	public static int mainPageId = homePageId;
	/** The colour of highlighted labels and values. */
	public static int highlightColor = 0xffff9600;

	/** A string id by name, 0 when there is none. */
	public static int getStringId(Context context, String name) {
		return getResourceId(context, "string", name);
	}

	public static int getStringResId(Context context, String name) {
		return getStringId(context, name);
	}
	/** The id of a raw resource by name, 0 when there is none. */
	public static int getRawResourceId(Context context, String name) {
		return getResourceId(context, "raw", name);
	}

	/** The app's package name. */
	public static String getPackageName() {
		// Dereferences AppState.activity directly, so it must be assigned before this is called.
		return AppState.activity.getPackageName();
	}
	/** Another name of isNumber(text, allowDecimal). */
	public static boolean isValidNumber(String text, boolean allowDecimal) {
		return isNumber(text, allowDecimal);
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}
	// ----- order pages -----

	/** Colours of the order page's quote cells: unchanged, volumes, risen and fallen prices. */
	public static int NEUTRAL_COLOR = Color.WHITE;
	public static int VOLUME_COLOR = Color.YELLOW;
	/**
	 * UP_COLOR and DOWN_COLOR copy upColor and downColor once at load; despite the constant-style
	 * names, they are mutable.
	 */
	public static int UP_COLOR = upColor;
	public static int DOWN_COLOR = downColor;
	/** The background of the order pages' choice buttons (its height is the row's). */
	public static Drawable buttonBackground = newButtonBackground();

	/**
	 * Each call builds a fresh white GradientDrawable whose setSize sets the intrinsic size it
	 * reports. buttonBackground and accountBackground therefore get separate instances.
	 */
	private static Drawable newButtonBackground() {
		android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
		drawable.setColor(Color.WHITE);
		drawable.setSize(1, 90);
		return drawable;
	}

	/** Other names of setParam/getParam used by the order pages. */
	public static void saveSetting(String name, String value) {
		setParam(name, value);
	}

	public static String getSetting(String name, boolean remove) {
		return getParam(name, remove);
	}

	public static int parseIntOr(String text, int defaultValue) {
		return toInt(text, defaultValue);
	}

	public static double parseDouble(String text, int defaultValue) {
		try {
			// Null text makes trim throw, which the catch turns into the default, as it does
			// unparsable text; the int default widens to double.
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** The number, 0 when the text is none. */
	public static float parseFloat(String text) {
		// The double result is narrowed to float, so digits beyond float precision are lost.
		return (float) parseDouble(text, 0);
	}

	public static String[] splitString(String text, char separator) {
		return split(text, separator);
	}

	/** A stock code: six digits. */
	public static boolean isValidStockCode(String code) {
		// A whole-text match, so spaces or a market prefix make it fail.
		return code != null && code.matches("\\d{6}");
	}

	/** A price: a number, above zero when positive is set. */
	public static boolean isValidPrice(String price, boolean positive) {
		// This is the lenient isNumber, so "1e2" or a signed value passes the first test. With
		// positive set, the parsed value must then be above zero, which rejects "0", "-1" and
		// "NaN".
		if (!isNumber(price))
			return false;
		return !positive || Double.parseDouble(price.trim()) > 0;
	}

	/** An amount: a whole number, above zero when positive is set. */
	public static boolean isValidVolume(String volume, boolean positive) {
		// Only unsigned digits after trim pass: "0" passes unless positive is set, and "100.5"
		// fails.
		if (volume == null || !volume.trim().matches("\\d+"))
			return false;
		return !positive || Long.parseLong(volume.trim()) > 0;
	}

	/** The toolbar text of a setting as the pages' addToolbar takes it. */
	public static String toLayout(String text) {
		return text == null ? "" : text.trim();
	}
	/** An amount: digits, with one decimal point where decimals are allowed (isNumber). */
	public static boolean isValidAmount(String text, boolean allowDecimal) {
		return isNumber(text, allowDecimal);
	}

	/** Another name of getParam. */
	public static String readParam(String name, boolean remove) {
		return getParam(name, remove);
	}
	/** The colour of divider lines and of the dialogs' field labels. */
	public static int lineColor = 0xff808080;

	/** A style id by name, 0 when there is none. */
	public static int getStyleId(Context context, String name) {
		return getResourceId(context, "style", name);
	}

	/** A value of the parameter table (getParam); remove takes it out. */
	public static String getParamValue(String name, boolean remove) {
		return getParam(name, remove);
	}
	/** The action id a menu argument stands for: the argument itself. */
	public static int mapAction(int menuArg) {
		return menuArg;
	}
	/**
	 * Reads "name=value" items separated by separator into params (names upper-cased when
	 * upperCaseNames is set); names, when given, gets the names in order. Items without '=' are
	 * skipped.
	 */
	public static void parseParams(String text, java.util.List names, java.util.Map params, String separator,
			boolean upperCaseNames) {
		// Items come from split, so a trailing separator adds no item and interior empty items are
		// skipped for lack of '='.
		String[] items = split(text, separator);
		for (int i = 0; i < items.length; i++) {
			int equals = items[i].indexOf('=');
			// An index of 0 means an item like "=1" with no name, which is skipped too. With ";"
			// and upper-casing, "a=1;b=x=y" puts A as 1 and B as "x=y", since only the first '='
			// divides.
			if (equals <= 0)
				continue;
			String name = items[i].substring(0, equals);
			if (upperCaseNames)
				name = name.toUpperCase();
			// A repeated name overwrites the earlier value in params but is added to names each
			// time.
			params.put(name, items[i].substring(equals + 1));
			if (names != null)
				names.add(name);
		}
	}
	/** Rise and fall colours, and the neutral colour, under the names the hkstocktong lists use. */
	public static int colorUp = upColor;
	public static int colorDown = downColor;
	public static int fontSize = textColor;

	/** A market id (decimal) from text; 0 when it is not a number. */
	public static int parseMarketId(String text) {
		// toInt cuts decimals, so "1.9" gives 1, and unparsable text gives 0.
		return toInt(text, 0);
	}

	/** Another name of split. */
	public static String[] splitText(String text, char separator) {
		return split(text, separator);
	}
	/** The colour resource of the background setting (tzt_background_N), 0 when there is none. */
	public static int getColorRes(int setting) {
		// The name is built from the number, so setting 3 looks up the colour named
		// tzt_background_3 against AppState.activity, which must be set.
		return getResourceId(AppState.activity, "color", "tzt_background_" + setting);
	}
	/** The background of the pages' input-like text fields (the repo page's end date). */
	public static Drawable inputBackground = newInputBackground();

	/**
	 * Each call builds a new dark grey fill with a one-pixel grey border.
	 */
	private static Drawable newInputBackground() {
		android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
		drawable.setColor(Color.rgb(70, 70, 70));
		drawable.setStroke(1, Color.GRAY);
		return drawable;
	}
	/** Background of the fields that do something when tapped. */
	public static Drawable clickableBackground;
	/**
	 * A literal int default selects the int overload above instead; both return the default for
	 * null or unparsable text.
	 */
	public static double parseDouble(String text, double defaultValue) {
		if (text == null)
			return defaultValue;
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	/** The fund pages (25xx) and the product pages, whose listed codes must be fund codes. */
	public static boolean requiresCodeCheck(int pageType) {
		// && binds tighter than ||, so this reads as 2500 to 2599, or one of the product codes:
		// 2510 and 4153 pass, 2600 does not.
		return pageType >= 2500 && pageType < 2600 || isProductPage(pageType);
	}

	/** A six-digit code; an empty one passes where allowEmpty is set. */
	public static boolean isValidCode(String code, boolean allowEmpty) {
		if (isEmpty(code))
			return allowEmpty;
		return code.matches("\\d{6}");
	}
	/** The number, or the default when the text is none. */
	public static double toDouble(String text, double defaultValue) {
		try {
			// Null text throws inside the try and yields the default, as bad text does.
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** Whether something was typed (not empty or blank). */
	public static boolean isValidInput(String text) {
		// The same result as !isBlank(text).
		return text != null && text.trim().length() > 0;
	}

	/** Another name of getParam. */
	public static String getParamString(String name, boolean remove) {
		return getParam(name, remove);
	}
	/** A view id by name (another name of getViewId). */
	public static int getIdRes(Context context, String name) {
		return getViewId(context, name);
	}

	/** Whether a quote menu text has rows (sub items). */
	public static boolean hasSubItems(String menuText) {
		// Any non-empty text counts; the rows themselves are not parsed.
		return !isEmpty(menuText);
	}
	/** Splits the text at each occurrence of the separator into the list (emptied first). */
	public static void split(String text, String separator, java.util.List list) {
		// The list must not be null. It is cleared before the fields are added, so its old
		// contents are lost even when the text is empty.
		list.clear();
		String[] parts = split(text, separator);
		for (int i = 0; i < parts.length; i++)
			list.add(parts[i]);
	}

	/** A six-digit code. */
	public static boolean isValidCode(String code) {
		return isValidCode(code, false);
	}

	/** Whether the entrust type is the product customers' (the product pages). */
	public static boolean isExpCusType(int entrustType) {
		return isProductPage(entrustType);
	}

	/** A fund code: six digits; an empty one passes where allowEmpty is set. */
	public static boolean isValidFundCode(String code, boolean allowEmpty) {
		return isValidCode(code, allowEmpty);
	}
	/** The backgrounds (colours) of the even and odd rows of the stock lists, and the search box's text colour. */
	public static int evenRowBackground = 0xffe8eef7;
	public static int oddRowBackground = 0xffffffff;
	public static int searchTextColor = 0xff1a1a1a;

	/** A setting's text as the lists parse it: one line a record, lines trimmed, empty lines dropped (trimData). */
	public static String decodeValue(String text) {
		return trimData(text);
	}
	/**
	 * A price kept as a whole number of 10^-decimals: "12.34" for 1234 with 2 decimals; with
	 * showSign a rise gets "+"; with dashForZero 0 shows "--". The market type is not used yet.
	 */
	public static String formatPrice(long value, boolean showSign, boolean dashForZero, int decimals, int market) {
		// Zero becomes "--" only with dashForZero; otherwise 0 with 2 decimals prints "0.00".
		if (value == 0 && dashForZero)
			return "--";
		// BigDecimal keeps the exact scaled digits, so -5 with 2 decimals is "-0.05". A negative
		// decimals count is treated as 0.
		String text = java.math.BigDecimal.valueOf(value, Math.max(decimals, 0)).toPlainString();
		// Only a positive value gets "+"; negatives already carry "-", and zero gets no sign.
		return showSign && value > 0 ? "+" + text : text;
	}

	/** A ratio kept in 1/scale as a percentage with two decimals: 5000 of 10000 is "50.00%". */
	public static String formatRatio(long value, int scale, boolean showSign) {
		// Locale.US fixes '.' as the decimal mark whatever the device language. -250 of 10000
		// gives "-2.50%", with no sign added.
		String text = String.format(java.util.Locale.US, "%.2f%%", value * 100.0 / scale);
		return showSign && value > 0 ? "+" + text : text;
	}

	/** The colour of a price against a base: up colour above, down colour below, white level. */
	public static int priceColor(long value, long base) {
		// Equal values give opaque white, fixed here rather than taken from NEUTRAL_COLOR or
		// textColor.
		return value > base ? upColor : value < base ? downColor : 0xffffffff;
	}

	/** The number in the text, 0 for none. */
	public static float toFloat(String text) {
		try {
			// Null or unparsable text gives 0 through the catch.
			return Float.parseFloat(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
	/** Digits with an optional decimal point (isNumber). */
	public static boolean isValidNumber(String text) {
		return isNumber(text, true);
	}
	/** Another name of getLayoutId. */
	public static int getLayoutRes(Context context, String name) {
		return getLayoutId(context, name);
	}

	/** Another name of getDrawableId. */
	public static int getDrawableRes(Context context, String name) {
		return getDrawableId(context, name);
	}

	/** Another name of isEmpty. */
	public static boolean isEmptyText(String text) {
		return isEmpty(text);
	}

	/** The columns of the five-column tables (row 0: their header texts). */
	public static String[][] tableSpecs = { { "", "", "", "", "" } };
	/** The list texts' grey, and the colours of rising and falling values. */
	public static int colorGray = 0xff888888;
	public static int colorPositive = 0xffda2b29;
	public static int colorNegative = 0xff1a9a3a;
	/** A button bar of the configuration, "label,actionId|label,actionId|...", as rows of {label, actionId}. */
	public static String[][] parseBar(String text) {
		java.util.ArrayList<String[]> items = new java.util.ArrayList<String[]>();
		// String.split drops trailing empty strings, so a final '|' adds no item. Empty text gives
		// one empty item, which has fewer than two parts and is skipped.
		for (String item : (text == null ? "" : text).split("\\|")) {
			// The -1 limit keeps empty fields, so "Buy," gives the label "Buy" and an empty action
			// id; fields past the second are dropped.
			String[] parts = item.split(",", -1);
			if (parts.length >= 2)
				items.add(new String[] { parts[0], parts[1] });
		}
		return items.toArray(new String[0][]);
	}
	/** Whether a request's message tells of no error: an empty message. */
	public static boolean hasNoError(String message) {
		// True for null as well as for an empty message.
		return isEmpty(message);
	}

	/** Another name of getParam. */
	public static String getSettingValue(String name, boolean remove) {
		return getParam(name, remove);
	}

	/** Another name of toLayout: the toolbar text of a setting as addToolbar takes it. */
	public static String formatText(String text) {
		return toLayout(text);
	}
	/** The row colours again, under the names the hkstocktong lists use. */
	public static int evenRowColor = colorRowEven;
	public static int oddRowColor = colorRowOdd;
	public static int rowColorEven = colorRowEven;
	public static int rowColorOdd = colorRowOdd;
	/** The fund pages of the 41xx set (the counterparts of the 25xx fund pages), which open 4153/4154 for a row's detail. */
	public static boolean isFundAction(int pageCode) {
		// Covers 4120 through 4169 inclusive, which also includes the product codes 4152 to 4154.
		return pageCode >= 4120 && pageCode < 4170;
	}
	/** Another name of isEmptyVector. */
	public static boolean isEmpty(java.util.Vector list) {
		// This overloads isEmpty(String), so a bare null argument is ambiguous and does not
		// compile; callers must cast it.
		return isEmptyVector(list);
	}
	public static int colorEven = colorRowEven;
	public static int colorOdd = colorRowOdd;
	/** The lists' background colour (backgroundColor under the boards' name). */
	public static int bgColor = backgroundColor;
	/** The date fields' background (inputBackground). */
	public static Drawable beginDateBackground = inputBackground;
	/**
	 * beginDateBackground and endDateBackground hold the very object in inputBackground, not
	 * copies, so all three share one drawable's state.
	 */
	public static Drawable endDateBackground = inputBackground;

	/** A table of the configuration or a page parameter (StringUtils.parseMatrix: rows by '|', cells by ','). */
	public static String[][] parseTable(String text) {
		return StringUtils.parseMatrix(text);
	}
	/** Another name of getParam. */
	public static String getParameter(String name, boolean remove) {
		return getParam(name, remove);
	}
	/** The background of the fields that look like inputs (the login's account label); null: none. */
	public static android.graphics.drawable.Drawable editBackground;
	/** A parameter that is a flag: "1" when set, "0" when not. */
	public static void putFlag(String name, boolean set) {
		// Stored as "1" or "0" and never removed, so once a false flag is put, getParam returns
		// "0" rather than "".
		setParam(name, set ? "1" : "0");
	}
	// ----- the chart pages -----

	/** 10^0 to 10^18, for the charts' fixed-point arithmetic. */
	public static final long[] powersOfTen = { 1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L, 10000000L, 100000000L,
			1000000000L, 10000000000L, 100000000000L, 1000000000000L, 10000000000000L, 100000000000000L,
			1000000000000000L, 10000000000000000L, 100000000000000000L, 1000000000000000000L };
	/**
	 * The labels of the chart's side panel: 0 the five levels (sell five to buy five), 1 futures,
	 * 2 indexes, 3 stocks, 4 bonds and funds, 5 foreign markets (as the panel's value lists).
	 */
	public static final String[][] quoteLabels = {
			{ "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五" },
			{ "最新", "昨收", "今开", "结算", "持仓", "日增", "昨结", "仓差", "涨跌", "最高", "最低", "成交量", "总额" },
			{ "最新", "涨跌", "成交量", "开盘", "最高", "最低", "上涨", "下跌", "平盘", "金额", "换手" },
			{ "最新", "涨跌", "涨幅", "振幅", "总手", "卖一", "买一" },
			{ "最新", "涨跌", "涨幅", "振幅", "最高", "最低", "卖一", "买一", "今开", "昨收", "内盘", "外盘", "总手", "金额" },
			{ "最新", "昨收", "今开", "涨跌", "最高", "最低", "成交量", "总额" } };
	/** The chart colours: rise and fall (the quote colours), separators, the side menu, the price line. */
	public static int riseColor = upColor;
	public static int fallColor = downColor;
	public static int separatorColor = 0xff3c3c3c;
	public static int menuBackColor = 0xff1e1e1e;
	public static int priceLineColor = 0xffffffff;

	/** A price kept in 10^-decimals as text with kind decimals, rounded ("10.30" for 10300, 3, 2): the charts keep their axis and rate a decimal or more finer than they show. */
	public static String formatPrice(long value, int decimals, int kind) {
		// The stored value is scaled exactly, then rounded half up to kind decimals: 10305 with 3
		// and 2 is 10.305, shown as "10.31". Negative counts are treated as 0.
		return java.math.BigDecimal.valueOf(value, Math.max(decimals, 0)).setScale(Math.max(kind, 0), java.math.RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * A volume kept in 10^-decimals as text: below 10000 as it is, else in 万 (10^4) or 亿 (10^8)
	 * with the given digits ("1.85万" for 18500, 0, 2).
	 */
	public static String formatVolume(long value, int decimals, int digits) {
		// Integer division drops the decimals, cutting toward zero, before a unit is chosen;
		// decimals must lie within 0 to 18, the range of powersOfTen.
		long whole = value / powersOfTen[Math.max(decimals, 0)];
		// The absolute value makes a negative volume pick the same unit as its positive.
		long size = Math.abs(whole);
		if (size < 10000L)
			return Long.toString(whole);
		if (size < 100000000L)
			return java.math.BigDecimal.valueOf(whole, 4).setScale(digits, java.math.RoundingMode.HALF_UP).toPlainString() + "万";
		// Worked: 250000000 with 2 digits is 2.50000000 in units of 10^8, shown as "2.50亿".
		return java.math.BigDecimal.valueOf(whole, 8).setScale(digits, java.math.RoundingMode.HALF_UP).toPlainString() + "亿";
	}

	/** Splits a table's text into rows (by "\r\n") and each row into fields by the separator; blank rows are dropped. */
	public static String[][] splitRows(String text, String separator) {
		// Only the CR LF pair divides rows, the line end trimData produces; a lone LF stays inside
		// a row.
		String[] lines = split(text == null ? "" : text, "\r\n");
		java.util.List<String[]> rows = new java.util.ArrayList<String[]>();
		// Empty lines are skipped, but a row of spaces is kept and split.
		for (String line : lines)
			if (line.length() > 0)
				rows.add(split(line, separator));
		return rows.toArray(new String[rows.size()][]);
	}
	// ----- trade menu -----

	/** The page a trade login or logout from the menu leads to. */
	public static int loginPageId = 2050;

	/** The rows of a menu's text (splitTable: rows split by '|', fields by ','). */
	public static String[][] splitGrid(String grid) {
		return splitTable(grid);
	}

	/** A string id by name, 0 when there is none (getStringId). */
	public static int getStringResourceId(Context context, String name) {
		return getStringId(context, name);
	}

	/** A page code of a menu entry as a number (0 when it is none). */
	public static int parseCode(String text) {
		return toInt(text, 0);
	}

	/** A toolbar's text from its setting ("" for none), its entries trimmed. */
	public static String formatBarText(String text) {
		// The same result as toLayout: trimmed text, "" for null.
		return text == null ? "" : text.trim();
	}
	/** The info menus' hs strings by menu id ({menu id, hs string} rows); none by default. */
	public static String[][] menuCodeTable = new String[0][];

	/** Whether the list (null: none) holds the value. */
	public static boolean contains(int[] list, int value) {
		// A null list holds nothing; otherwise this is a linear scan.
		if (list == null)
			return false;
		for (int i = 0; i < list.length; i++) {
			if (list[i] == value)
				return true;
		}
		return false;
	}
	/** The colour of the text on the title bar (tzt_titlebarbg, dark blue). */
	public static int titleTextColor = 0xffffffff;
	// ----- the detail lists (DetailListView) -----

	/** The colour of the list texts. */
	public static int defaultColor = textColor;
	/** The size of the lists' icons. */
	public static android.util.Size iconSize = new android.util.Size(32, 32);

	/** Another name of priceColor: the colour of a price against the base price. */
	public static int getPriceColor(int value, int base) {
		// The int arguments widen to long for priceColor.
		return priceColor(value, base);
	}
	/** A value of the parameter table under the configuration's key (getParam); remove takes it out. */
	public static String getConfigValue(String name, boolean remove) {
		return getParam(name, remove);
	}
	/** The colour of a list row on selection. */
	public static int defaultSelectedColor = 0xff1e90ff;
	/** The app's base (brand) colour: tab bars and the words of confirm buttons. */
	public static int baseColor = 0xff2b6fc2;
	/** The colour of plain words on the light panels. */
	public static int fontColor = 0xff000000;
	/** The background of the credit trade page's tap-to-pick code labels (the choice buttons' one). */
	public static Drawable pickerBackground = buttonBackground;
	/**
	 * pickerBackground and pickerHintBackground are the same object as buttonBackground, while
	 * accountBackground below gets a fresh one.
	 */
	public static Drawable pickerHintBackground = buttonBackground;
	// ----- stock order panels -----

	/** The colour of a price at the previous close, and of the quote labels (textColor). */
	public static int colorNormal = textColor;
	/** The backgrounds of the order panels' account picker (a white box, as the choice buttons') and price-type picker (selectBackground). */
	public static Drawable accountBackground = newButtonBackground();
	/**
	 * Copies selectBackground at class load, when this class has given it no value yet; a later
	 * assignment to selectBackground leaves this field unchanged.
	 */
	public static Drawable priceTypeBackground = selectBackground;

	/** The tick scale of a price: 10 to the number of its decimals, at least the scale given (100: ticks of 0.01). */
	public static int getPriceScale(String price, int scale) {
		// Counts the characters after the first '.': "10.125" with 100 gives 3 digits and 1000,
		// which beats 100, while "10" gives 1, so the floor of 100 wins. Null counts as no
		// decimals.
		int dot = price == null ? -1 : price.indexOf('.');
		int digits = dot < 0 ? 0 : price.length() - dot - 1;
		int priceScale = 1;
		for (int i = 0; i < digits; i++)
			priceScale *= 10;
		return Math.max(priceScale, scale);
	}
	/** Another name of isProductPage: the fund product pages (4152-4154). */
	public static boolean isProductFundPage(int pageType) {
		return isProductPage(pageType);
	}

	/** Another name of isProductCode. */
	public static boolean isProductFundCode(String code, boolean allowEmpty) {
		return isProductCode(code, allowEmpty);
	}
	/** Another name of parseIntOr. */
	public static int parseInt(String text, int defaultValue) {
		return parseIntOr(text, defaultValue);
	}

	/** The toolbar items of a setting's text ("title,action id" separated by '|'), as buildToolbar takes them. */
	public static String[][] createView(String text) {
		String[] items = split(text == null ? "" : text, '|');
		java.util.Vector<String[]> rows = new java.util.Vector<String[]>();
		for (int i = 0; i < items.length; i++) {
			// Each item is trimmed before its fields are split, but the fields themselves are not.
			// Unlike parseBar, every field of an item with two or more is kept.
			String[] item = split(items[i].trim(), ',');
			if (item.length >= 2)
				rows.add(item);
		}
		return rows.toArray(new String[rows.size()][]);
	}
	/**
	 * The labels of the Hong Kong quote panel (HkStockPanelLayout), row by its tab index, in the
	 * order of its values: 0 five levels, 1 Shanghai/Shenzhen stocks, 2 indexes and boards, 3 and 4
	 * futures and funds, 5 Hong Kong stocks, 6 ten levels, 7 one level.
	 */
	public static final String[][] panelLabels = {
			quoteLabels[0],
			{ "最新", "涨幅", "涨跌", "昨收", "换手", "市盈", "量比", "振幅", "今开", "最高", "最低", "内盘", "外盘" },
			{ "最新", "昨收", "总手", "涨跌", "最高", "最低", "上涨", "下跌", "平盘", "金额", "均价" },
			{ "最新", "昨收", "持仓", "结算", "总手", "卖一", "买一" },
			{ "最新", "昨收", "持仓", "结算", "最高", "最低", "卖一", "买一", "涨跌", "涨幅", "日增", "昨结", "内盘", "外盘" },
			{ "最新", "涨幅", "涨跌", "今开", "最高", "最低" },
			{ "卖十", "卖九", "卖八", "卖七", "卖六", "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五", "买六", "买七", "买八", "买九", "买十" },
			{ "卖一", "买一" } };
	/** A height in dip (as the settings give it), in pixels. */
	public static int scaleHeight(int value) {
		return com.zalravel.android.simple.base.PageConfig.dip(value);
	}
	/** The colour of the words on the title bars (titleTextColor). */
	public static int defaultTextColor = titleTextColor;
	/** The server address an AsyncRequest goes to (host:port); empty: the info server's. */
	public static String serverAddress = "";

	/** Another name of putParam. */
	public static void saveParam(String name, String value) {
		putParam(name, value);
	}

	/** Another name of split. */
	public static String[] splitString(String text, String separator) {
		return split(text, separator);
	}
	/** Another name of setParam. */
	public static void setStringParam(String name, String value) {
		setParam(name, value);
	}
	/** The colour of an unchanged price (NEUTRAL_COLOR; the landscape quote header). */
	public static int colorFlat = NEUTRAL_COLOR;
	/** The fund-flow charts' colours: grid lines and texts, buy bars, sell bars. */
	public static int color_Grid_Border = lineColor;
	public static int color_Grid_Specil = upColor;
	public static int color_Grid_Cursor = downColor;
	/** The colour of rises in use, and the title bar's and group titles' backgrounds (set by the theme). */
	public static int currentColor = upColor;
	/**
	 * Fixed dark greys, not tied to titleColor or the theme fields above.
	 */
	public static int titleBgColor = 0xff303030;
	public static int groupTitleColor = 0xff383938;
	/** The landscape trend form's names of the colours: an unchanged price, the cursor tags, the grid. */
	public static int flatColor = NEUTRAL_COLOR;
	/**
	 * accentColor and gridColor copy highlightColor and lineColor once, at class load.
	 */
	public static int accentColor = highlightColor;
	public static int gridColor = lineColor;

	/** A value kept in 10^-scale as text with the digits ("1.23" for 12345, 4, 2). */
	public static String formatValue(long value, int scale, int digits) {
		// Rounds half up when digits is below scale: 12355 with 4 and 2 is 1.2355, shown as
		// "1.24".
		return java.math.BigDecimal.valueOf(value, Math.max(scale, 0)).setScale(Math.max(digits, 0), java.math.RoundingMode.HALF_UP).toPlainString();
	}

	/** Another name of formatValue. */
	public static String formatFixed(long value, int scale, int digits) {
		return formatValue(value, scale, digits);
	}
	/** The colour of the labels of the quote heads ("高:", "基金名称"). */
	public static int labelColor = colorGray;

	/** Another name of isEmptyList: the list is still to be loaded. */
	public static boolean isFlagSet(java.util.Vector list) {
		// True for null or an empty vector, the same test as isEmptyList.
		return isEmptyList(list);
	}
	/** Another name of panelLabels (the landscape trend pages). */
	public static final String[][] levelLabels = panelLabels;
	/** Short names of the text and number helpers (the landscape minute chart). */
	public static final long[] J = powersOfTen;
	/**
	 * O and J are the same array objects as quoteLabels and powersOfTen, not copies, so writing
	 * into an element changes both names.
	 */
	public static final String[][] O = quoteLabels;
	/**
	 * Each one-letter method forwards its arguments unchanged to the helper it calls; the
	 * overloads of a and c differ only in their parameter types.
	 */
	public static String a(long value, int decimals, int digits) { return formatVolume(value, decimals, digits); }
	public static String b(long value, int decimals, int kind) { return formatPrice(value, decimals, kind); }
	public static boolean c(String text) { return isEmpty(text); }
	public static String c(String name, boolean remove) { return getParam(name, remove); }
	public static void c(String name, String value) { setParam(name, value); }
	public static String[][] d(String text, String separator) { return splitRows(text, separator); }
	public static int e(String text) { return toInt(text); }
	public static String[] a(String text, String separator) { return split(text, separator); }
	/** The tile the bar forms draw their background with; null: a plain colour. */
	public static com.zalravel.android.simple.tool.BitmapIcon tileIcon;

	/** The id of the drawable of this name; 0 if there is none. */
	public static int loadImage(Context context, String name) {
		// Returns the id through getDrawableId; 0 when there is no drawable of that name.
		return getDrawableId(context, name);
	}
	// -- end of members --
}
