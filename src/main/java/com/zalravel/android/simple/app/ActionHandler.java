/*
 * Builds an ordered host:port list for one server, without duplicates, and hands out its first
 * entry as the one to connect to. The list is drawn from the forced address, the typed-in address
 * and the '&'-separated address text. finish and applyConfig rebuild it after the fields change.
 * attach splits the first entry into ip and port.
 */
package com.zalravel.android.simple.app;

import java.util.Vector;

/**
 * One server address list (index 0 hq, 1 jy, 2 zx, 3 jh): the common address text, which holds
 * several "host:port" entries each ended by '&', the typed-in and forced addresses, the port,
 * and the address currently in use.
 */
public class ActionHandler {

	public final int index;
	public boolean forceAddressPort;
	/** The common addresses, each entry ended by '&'. */
	public String commAddress = "";
	/** The address text in use. */
	public String currentAddress = "";
	/** The forced address, used before any other when set. */
	public String qzAddress = "";
	/** The address the user typed in. */
	public String inputAddress = "";
	/**
	 * The port given to entries that have none; attach overwrites it, and only finish copies it
	 * into commPort.
	 */
	public int port = 7778;
	public String commPort = "7778";
	/** The default hosts from the system settings, each ended by '&'. */
	public String host = "";
	public String hostAddress = "";
	public String hostText = "";
	public String hostList = "";
	/** The default port from the system settings, ended by '&'. */
	public String portText = "";
	/** Keep the port the list had when the defaults are filled in. */
	public boolean keepPort;
	/**
	 * Rebuilt lazily: getAddress and getAddressList refresh only while it is empty, so after
	 * setAddress the new address leads only once refresh or applyConfig runs.
	 */
	private final Vector<String> addresses = new Vector<String>();

	public ActionHandler(int index) {
		this.index = index;
	}

	/**
	 * Takes the default hosts and port just filled in from the system settings as the list's
	 * common addresses and port, then rebuilds the list.
	 */
	public void finish() {
		// Takes the first non-empty of hostAddress, hostList, hostText and host; when all are
		// empty the existing addresses stay as they were.
		String defaults = !AppUtil.isEmpty(hostAddress) ? hostAddress
				: !AppUtil.isEmpty(hostList) ? hostList : !AppUtil.isEmpty(hostText) ? hostText : host;
		if (!AppUtil.isEmpty(defaults)) {
			commAddress = defaults;
			currentAddress = defaults;
		}
		commPort = String.valueOf(port);
		refresh();
	}

	/** Rebuilds the address list from the current fields. */
	public void applyConfig() {
		refresh();
	}

	/** Rebuilds the address list: forced address, then typed-in address, then the common ones. */
	public void refresh() {
		addresses.clear();
		// Adding in this order lets the forced address lead, then the typed one; the duplicate
		// check drops a later copy of either.
		add(qzAddress);
		add(inputAddress);
		String[] parts = AppUtil.split(currentAddress == null ? "" : currentAddress, "&");
		for (int i = 0; i < parts.length; i++)
			add(parts[i]);
	}

	private void add(String address) {
		if (address == null)
			return;
		address = address.trim();
		if (address.length() == 0)
			return;
		// A bare host gets the current port, so "myhost" becomes "myhost:7778" by default; after
		// attach changes port, later rebuilds append the new value.
		if (address.indexOf(':') < 0)
			address = address + ":" + port;
		if (!addresses.contains(address))
			addresses.add(address);
	}

	/** Puts an address in front; with force set it becomes the forced address. */
	public void setAddress(String address, boolean force) {
		if (address == null)
			return;
		if (force)
			qzAddress = address;
		else
			inputAddress = address;
		forceAddressPort = force;
	}

	/** The address to connect to first; the caller's name only tells the log who asked. */
	public String getAddress(String caller) {
		if (addresses.isEmpty())
			refresh();
		return addresses.isEmpty() ? "" : addresses.firstElement();
	}

	public Vector<String> getAddressList() {
		if (addresses.isEmpty())
			refresh();
		// Returns a copy, so changing it leaves the internal list alone.
		return new Vector<String>(addresses);
	}

	/** The list as one record, entries ended by '&', to be stored. */
	public String toRecord(String caller) {
		Vector<String> list = getAddressList();
		StringBuilder record = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
			record.append(list.get(i)).append('&');
		return record.toString();
	}

	/** The host of the address in use, set by attach; port is its port. */
	public String ip = "";

	/**
	 * Takes the address to connect to now (the first of the list) into ip and port. The packet
	 * it is for (none for the push service) and the caller's name only tell who asked.
	 */
	public void attach(RequestPacket packet, String caller) {
		String address = getAddress(caller);
		// lastIndexOf keeps any earlier colons in the host. An empty list gives "" and -1, and a
		// colon at 0 leaves no host, so in both cases ip and port stay unchanged.
		int colon = address.lastIndexOf(':');
		if (colon <= 0)
			return;
		ip = address.substring(0, colon);
		// A non-numeric port text becomes 0 through toInt.
		port = AppUtil.toInt(address.substring(colon + 1));
	}
	// -- end of members --
}
