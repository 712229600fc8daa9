/*
 * Collects named string fields, then on execute exchanges them with the server on a new background
 * thread and posts the outcome to the main looper, so the callbacks run on the main thread. The
 * callback gets onSuccess with the reply, or onError with a message when the exchange threw an
 * IOException.
 */
package request;

import android.os.Handler;
import android.os.Looper;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.Packet;
import com.zalravel.android.simple.base.SocketConnection;

import java.io.IOException;
import java.util.Map;

/**
 * A request sent on its own thread to a server address (host:port; empty: the info server's),
 * whose reply or failure comes to its callback on the main thread.
 */
public class AsyncRequest {

	private final String address;
	private final Packet.PacketMessage request = new Packet.PacketMessage();
	private final Packet.ResponseCallback callback;

	public AsyncRequest(String address, int action, Packet.ResponseCallback callback) {
		this.address = AppUtil.isEmpty(address) ? SocketConnection.addressOf(2) : address;
		this.callback = callback;
		request.put("Action", Integer.toString(action));
	}

	public void addParam(String name, String value) {
		// A null value is stored as an empty string.
		request.put(name, value == null ? "" : value);
	}

	public void execute() {
		// The handler is created on the calling thread but bound to the main looper, so execute
		// may be called from any thread.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				Packet.PacketMessage reply = null;
				String error = null;
				try {
					// Blocks this background thread until the exchange finishes; the reply fields
					// are then copied into a new PacketMessage.
					Map<String, String> fields = SocketConnection.exchange(address, request.toMap());
					reply = new Packet.PacketMessage();
					for (Map.Entry<String, String> field : fields.entrySet())
						reply.put(field.getKey(), field.getValue());
				} catch (IOException e) {
					error = "网络连接失败";
				}
				// Final copies let the posted runnable read the outcome; a null reply means the
				// exchange failed.
				final Packet.PacketMessage received = reply;
				final String failure = error;
				main.post(new Runnable() {
					public void run() {
						// callback must not be null.
						if (received != null)
							callback.onSuccess(AsyncRequest.this, request, received);
						else
							callback.onError(AsyncRequest.this, request, failure);
					}
				});
			}
		}, "async-request").start();
	}
}
