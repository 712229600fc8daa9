/*
 * Builds and shows an AlertDialog list as soon as it is constructed, and finds the page that will
 * receive the choice once, at construction. That page is the owner itself, or the current view of
 * a ViewGroupBase owner. Otherwise it is the first BasePage in the activity's view tree whose
 * pageConfig is the owner.
 */
package com.zalravel.android.simple.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.zalravel.android.simple.app.ViewGroupBase;

/**
 * A list dialog of the pages: it shows the items and hands the row picked to the page's
 * onActionResult(dialogId, row, item). The owner is the page, its container, or its PageConfig.
 */
public class SelectDialog {

	public final int dialogId;
	public final AlertDialog dialog;

	public SelectDialog(Activity activity, Object owner, int dialogId, String title, final String[] items) {
		this.dialogId = dialogId;
		final BasePage page = findPage(activity, owner);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				// If no page was found, picking an item still closes the list but reports nothing.
				if (page != null)
					page.onActionResult(SelectDialog.this.dialogId, which, items[which]);
			}
		});
		dialog = builder.show();
	}

	/** The page the owner stands for. */
	private static BasePage findPage(Activity activity, Object owner) {
		if (owner instanceof BasePage)
			return (BasePage) owner;
		if (owner instanceof ViewGroupBase && ((ViewGroupBase) owner).currentView instanceof BasePage)
			return (BasePage) ((ViewGroupBase) owner).currentView;
		if (activity != null)
			return findPage(activity.getWindow().getDecorView(), owner);
		return null;
	}

	private static BasePage findPage(View view, Object owner) {
		// A null owner matches the first BasePage reached, searching depth-first from the decor
		// view. A view that does not match is still searched below if it is a ViewGroup.
		if (view instanceof BasePage && (owner == null || ((BasePage) view).pageConfig == owner))
			return (BasePage) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				BasePage page = findPage(group.getChildAt(i), owner);
				if (page != null)
					return page;
			}
		}
		return null;
	}
}
