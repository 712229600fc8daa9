/*
 * Keeps a page's bank reply in separate lookup tables that the put methods fill and the getters
 * read back. Currency names keep the order they first arrived in. Banks are listed per currency.
 * Fund account, available amount and password flags are keyed by the joined currency and bank
 * name. Most put and get methods are other names for one of a few core methods, so they share its
 * rules on duplicates and overwrites. clear empties every table, and the getters turn a missing
 * entry into an empty string.
 */
package com.zalravel.android.simple.layout;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The bank list a login or transfer page received, kept so the page need not ask for it again:
 * the currencies (name to code), the banks of each currency (name to code), and per currency and
 * bank (the key is the currency name followed by the bank name) the fund account, the money that
 * can be taken out and the password flags, digits telling which password fields the transfer
 * pages ask for.
 */
public class BankDataCache {

	/** The rows of the bank reply; empty until one is stored. */
	public String[][] rows = new String[0][];

	/**
	 * The list is the only guard against duplicate currency names, because currencyCodes is a map
	 * and simply overwrites.
	 */
	private final LinkedList<String> currencies = new LinkedList<String>();
	private final HashMap<String, String> currencyCodes = new HashMap<String, String>();
	/**
	 * addCurrencyBank creates each currency's list the first time it is needed. getBanks never
	 * hands back this map's null.
	 */
	private final HashMap<String, LinkedList<String>> banks = new HashMap<String, LinkedList<String>>();
	private final HashMap<String, String> bankCodes = new HashMap<String, String>();
	/**
	 * This map and the two after it are keyed by the currency name joined to the bank name, so
	 * currency "A" and bank "B" give the key "AB". The caller builds the key.
	 */
	private final HashMap<String, String> fundAccounts = new HashMap<String, String>();
	private final HashMap<String, String> available = new HashMap<String, String>();
	private final HashMap<String, String> passwordFlags = new HashMap<String, String>();

	public void clear() {
		// rows gets a fresh empty array instead of null, so readers can use rows.length without a
		// null check.
		rows = new String[0][];
		currencies.clear();
		currencyCodes.clear();
		banks.clear();
		bankCodes.clear();
		fundAccounts.clear();
		available.clear();
		passwordFlags.clear();
	}
	/** A currency by name, with its code; the first time a name comes it joins the list. */
	public void putCurrency(String name, String code) {
		// A currency sent again does not appear twice in the choice, but its code is still
		// replaced by the latest call.
		if (!currencies.contains(name))
			currencies.add(name);
		currencyCodes.put(name, code);
	}

	public void putMoneyType(String name, String code) {
		putCurrency(name, code);
	}

	public void putBankName(String name, String code) {
		putCurrency(name, code);
	}

	/** A bank by name, with its code. */
	public void putBank(String name, String code) {
		// Bank codes are not kept per currency. Two currencies that share a bank name also share
		// one code, and the later code wins.
		bankCodes.put(name, code);
	}

	public void putBankCode(String name, String code) {
		putBank(name, code);
	}

	public void putAccountType(String name, String code) {
		putBank(name, code);
	}

	/** Lists the bank under the currency (once). */
	public void addCurrencyBank(String currency, String bank) {
		LinkedList<String> list = banks.get(currency);
		if (list == null) {
			list = new LinkedList<String>();
			banks.put(currency, list);
		}
		// Adding the same currency and bank pair again changes nothing, so a reply that repeats a
		// row does not duplicate the bank choice.
		if (!list.contains(bank))
			list.add(bank);
	}

	public void addBank(String currency, String bank) {
		addCurrencyBank(currency, bank);
	}

	public void putBankAccount(String currency, String bank) {
		addCurrencyBank(currency, bank);
	}

	/** The fund account of the currency and bank (key: currency name + bank name). */
	public void putFundAccount(String key, String account) {
		fundAccounts.put(key, account);
	}

	/** The money of the currency and bank that can be taken out. */
	public void putAvailable(String key, String amount) {
		available.put(key, amount);
	}

	/** The password flags of the currency and bank, e.g. "235". */
	public void putPasswordFlags(String key, String flags) {
		passwordFlags.put(key, flags);
	}

	public void putPasswordFlag(String key, String flags) {
		putPasswordFlags(key, flags);
	}

	/** The currency names, in the order they came. */
	public LinkedList<String> getCurrencies() {
		// Returns the live list, not a copy, so a caller that changes it changes the cache.
		return currencies;
	}

	/** The bank names of the currency; an empty list for a currency with none. */
	public LinkedList<String> getBanks(String currency) {
		LinkedList<String> list = banks.get(currency);
		// The empty list for an unknown currency is new on each call and is never stored, so
		// adding to it does not reach the cache.
		return list == null ? new LinkedList<String>() : list;
	}

	private static String text(String value) {
		// null becomes "", so a stored empty string and a missing entry read the same.
		return value == null ? "" : value;
	}

	public String getCurrencyCode(String currency) {
		return text(currencyCodes.get(currency));
	}

	public String getMoneyType(String currency) {
		return getCurrencyCode(currency);
	}

	public String getBankCode(String bank) {
		return text(bankCodes.get(bank));
	}

	public String getFundAccount(String key) {
		return text(fundAccounts.get(key));
	}

	public String getAvailable(String key) {
		return text(available.get(key));
	}

	public String getAvailableAmount(String key) {
		return getAvailable(key);
	}

	/**
	 * Whether the flags of the currency and bank hold the digit; without flags for them, the
	 * given default.
	 */
	public boolean hasPasswordFlag(String key, String digit, boolean whenUnknown) {
		String flags = passwordFlags.get(key);
		if (flags == null)
			return whenUnknown;
		// This is a substring test. With flags "235", digit "3" gives true and digit "4" gives
		// false.
		return flags.indexOf(digit) >= 0;
	}

	public boolean isPasswordRequired(String key, String digit, boolean whenUnknown) {
		return hasPasswordFlag(key, digit, whenUnknown);
	}
	/** Other names the login views use: a currency, the bank under a currency, a bank's password flags. */
	public void putAccountName(String name, String code) {
		putCurrency(name, code);
	}

	public void putName(String name, String code) {
		putCurrency(name, code);
	}

	public void putType(String name, String code) {
		putBank(name, code);
	}

	public void putAccountCode(String currency, String bank) {
		addCurrencyBank(currency, bank);
	}

	public void putAccount(String currency, String bank) {
		addCurrencyBank(currency, bank);
	}

	public void putPasswordValue(String key, String flags) {
		putPasswordFlags(key, flags);
	}

	public void putIdentify(String key, String flags) {
		putPasswordFlags(key, flags);
	}
	// -- end of members --
}
