package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's class, which this app only holds a reference to.
 */
public class e {
}
