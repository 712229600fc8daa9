/*
 * Plain enum of four constants with no fields or behaviour of its own.
 */
package com.zalravel.android.simple.base;

/**
 * The state of the connection to a server.
 */
public enum ConnectState {
	TConnectNone, TConnectOpen, TConnectFail, TConnectReconn
}
