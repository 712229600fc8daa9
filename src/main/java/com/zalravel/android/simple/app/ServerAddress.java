/*
 * Mutable holder: both hosts start empty and the port starts at 7778.
 */
package com.zalravel.android.simple.app;

/**
 * A server's host and the backup host to try when it cannot be reached.
 */
public class ServerAddress {

	public String host = "";
	public String backupHost = "";
	public int port = 7778;
}
