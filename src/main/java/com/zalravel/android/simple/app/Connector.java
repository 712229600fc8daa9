/*
 * Pairs the shared AppState with one server connection index; both are fixed at construction.
 */
package com.zalravel.android.simple.app;

/**
 * Ties the app state to one of its server connections, by the connection's index (0 for the
 * quote server).
 */
public class Connector {

	public final AppState owner;
	public final int index;

	public Connector(AppState owner, int index) {
		this.owner = owner;
		this.index = index;
	}
}
