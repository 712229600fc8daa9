/*
 * Turns a push notification into a page. onCreate builds a 41048 request from the intent's extras
 * and sends it on a worker thread, which stores either the reply or an error text and then
 * messages the handler. onMessage passes the outcome to PushReplyCallback on the main thread and
 * closes the activity. instance lets other code reach the live activity.
 */
package com.zalravel.android.simple.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zalravel.android.simple.base.SocketConnection;

import java.io.IOException;
import java.util.Map;

/**
 * The activity a push notification opens. It asks the info server (function 41048) what the
 * message it was opened for leads to; PushReplyCallback then opens that page in the running app,
 * or starts MainActivity at it (MainActivity.startPageId).
 */
public class tztActivityMsg extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points here, so a newer
	 * activity's value is never wiped.
	 */
	private static tztActivityMsg instance;
	/** Whether a 41048 request is under way. */
	public static boolean isDealingPush;
	/** The page the message leads to; -1 for none. */
	public int jumpPageId = -1;
	/** The running app's page container (handed over by the push service); null when the app is not running. */
	public ViewGroupBase viewGroup;

	private final Handler handler = new ActivityMsgHandler(this);
	private Packet.ResponseCallback callback;
	private Packet.PacketMessage request;
	private Packet.PacketMessage reply;
	private String error;

	public static tztActivityMsg getInstance() {
		return instance;
	}

	/** Hands over the running app's page container. */
	public void attachView(ViewGroupBase group) {
		viewGroup = group;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// A container attached beforehand wins; otherwise the push service's current one is used.
		if (viewGroup == null)
			viewGroup = tztMsgService.getCurrentView();
		Intent intent = getIntent();
		request = new Packet.PacketMessage();
		request.put("Action", "41048");
		request.put("MobileCode", AppState.lastTitle);
		request.put("Socid", intent.getStringExtra("Socid"));
		request.put("Type", intent.getStringExtra("Type"));
		request.put("StockCode", intent.getStringExtra("Stock"));
		// The address is read once and shared by the callback and the worker thread.
		final String address = SocketConnection.addressOf(2);
		callback = new PushReplyCallback(this, address);
		isDealingPush = true;
		// The exchange blocks on the network, so it runs off the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> fields = SocketConnection.exchange(address, request.toMap());
					Packet.PacketMessage received = new Packet.PacketMessage();
					for (Map.Entry<String, String> field : fields.entrySet())
						received.put(field.getKey(), field.getValue());
					// reply is set only after every field is copied, so a null reply at onMessage
					// means the exchange failed.
					reply = received;
				} catch (IOException e) {
					error = "网络连接失败";
				}
				// Sent after success and failure alike, so the handler is told in both cases.
				handler.sendEmptyMessage(0);
			}
		}, "push-41048").start();
	}

	/** The 41048 reply (or its failure) is in: hands it to the callback on the main thread. */
	public void onMessage() {
		// The callback gets the reply if one arrived, else the stored error text; finish follows
		// either way.
		if (reply != null)
			callback.onSuccess(this, request, reply);
		else
			callback.onError(this, request, error);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
