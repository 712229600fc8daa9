/*
 * Contract for opening pages by numeric page id with a name, title and integer parameter,
 * optionally with an extra string, for building an Intent for a page, and for mapping request ids
 * to page ids.
 */
package com.zalravel.android.simple.app;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public interface ActivityNavigator {
    boolean navigate(Context context, View sourceView, int pageId, String pageName, String title, int param);

    boolean navigateWithExtra(Context context, View sourceView, int pageId, String pageName, String title, int param, String extra);

    Intent createIntent(int pageId, Object extra);

    int resolvePageId(int requestId);
}
