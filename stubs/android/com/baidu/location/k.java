package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's option class (GPS use, coordinate kind, scan span and
 * the like). The stand-in locates nothing, so it keeps none of them.
 */
public class k {

	public void a(boolean on) {
	}

	public void a(String value) {
	}

	public void a(int value) {
	}

	public void b(boolean on) {
	}

	public void b(String value) {
	}

	public void b(int value) {
	}

	public void c(boolean on) {
	}

	public void c(String value) {
	}

	public void c(int value) {
	}
}
