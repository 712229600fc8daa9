/*
 * Gives file-fetching requests the ActionCallback methods with default bodies, and leaves
 * requestData and onFinished to subclasses. saveFile writes the fetched bytes, onFileSaved passes
 * the packet's error code to onFinished, and showFile loads the saved file into a TztWebView
 * through a file URI. Errors that reach onRequestError are passed on to onDataReceived, whose
 * default ignores them, so a subclass must override onDataReceived to see failures. directory and
 * fileName are public and are read each time the path is built, so changing them between saving
 * and showing points at a different file.
 */
package com.zalravel.android.simple.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.tool.web.TztWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Base of the requests that fetch a file for a page (not a page themselves): the file is saved as
 * fileName under directory, then shown. A failed packet comes to onDataReceived with its message.
 */
public abstract class BaseRequest implements ActionCallback {

	public Context context;
	public String directory;
	public String fileName;
	public String title;
	public boolean showingProgress;

	public BaseRequest(Context context, String directory, String fileName, String title) {
		this.context = context;
		this.directory = directory;
		this.fileName = fileName;
		this.title = title;
	}

	/** Sends the request, or fetches the file. */
	public abstract void requestData(boolean showDialog);

	/** The file is saved and shown: code is the packet's error code. */
	public abstract void onFinished(int code);

	/** Another name of AppUtil.parseParams. */
	public void parseParams(String text, List names, Map params, String separator, boolean upperCaseNames) {
		AppUtil.parseParams(text, names, params, separator, upperCaseNames);
	}

	public byte[] buildRequest(RequestPacket packet) {
		// The base builds no request body and returns null. A subclass that sends a packet must
		// supply its own body.
		return null;
	}

	public void onResponse(RequestPacket packet) {
	}

	/** A failed packet: its message, action and the packet go to onDataReceived. */
	public void onRequestError(String message, int action, RequestPacket packet) {
		// The action code travels in onDataReceived's size parameter.
		onDataReceived(message, action, packet);
	}

	/** A message for a packet (a failure's); the base does nothing with it. */
	public void onDataReceived(String data, int size, RequestPacket packet) {
	}

	/** A message that is not a failure; the base does nothing with it. */
	public void handleData(String data, int size) {
	}

	public int getPageType() {
		return 0;
	}

	public void cancel() {
	}

	public void updateProgress(boolean show, boolean cancelable, int progress) {
		// Only records whether progress is showing; this method draws nothing.
		showingProgress = show;
	}

	/** Shows the message in a dialog with an OK button. */
	public void showDialog(int type, String dialogTitle, String message, int buttons) {
		// type and buttons are ignored. The dialog always has one button, and that button only
		// closes it.
		new AlertDialog.Builder(context).setTitle(dialogTitle).setMessage(message).setPositiveButton("确定", null).show();
	}

	/** The file the request saves to. */
	private File getFile() {
		// The File is built anew on each call from the current directory and fileName.
		return new File(directory, fileName);
	}

	/** Writes the bytes to the file, making its directory; false when that fails. */
	public boolean saveFile(byte[] bytes) {
		if (bytes == null)
			return false;
		File file = getFile();
		// The result of mkdirs is not checked. If the directory cannot be made, opening the stream
		// throws and the method returns false.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The file is saved: ends the request with the packet's error code. */
	public void onFileSaved(RequestPacket packet) {
		// The packet's error code is passed to onFinished unchanged.
		onFinished(packet.errorCode);
	}

	/** Loads the saved file into the web view. */
	public void showFile(TztWebView view) {
		if (view != null)
			view.loadUrl(Uri.fromFile(getFile()).toString());
	}
}
