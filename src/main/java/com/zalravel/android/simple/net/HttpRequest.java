package com.zalravel.android.simple.net;

/**
 * An HTTP request of the app, as the UI set's configuration gets it with the reply's bytes in
 * handleResponse.
 */
public class HttpRequest {
}
