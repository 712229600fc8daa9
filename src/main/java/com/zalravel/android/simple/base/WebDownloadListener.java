/*
 * Acts as a WebView download listener that opens the file's URL with an ACTION_VIEW intent,
 * leaving the system to choose the app that fetches it. When no app handles the link, the
 * exception is caught and nothing is downloaded.
 */
package com.zalravel.android.simple.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a file a web page links to over to the system (browser or download manager) to fetch.
 */
public class WebDownloadListener implements DownloadListener {
	private final Context context;

	public WebDownloadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		try {
			// Only the URL goes into the intent; the user agent, disposition, MIME type and length
			// are not passed on.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// No installed app handles this link; the download is not started.
		}
	}
}
