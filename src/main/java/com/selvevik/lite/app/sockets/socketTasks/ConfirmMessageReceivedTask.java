/*
 * Tells the server that the message with id mid was received by emitting a mid payload on the
 * socket for uri. The ack callback passes the server's first reply argument to
 * ServerMessagesHelper.checkEmptyResponse, and any failure there is only printed.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.utils.ServerMessagesHelper;

import io.socket.client.Ack;

import org.json.JSONObject;

public class ConfirmMessageReceivedTask implements Runnable {

	private String uri;
	private String mid;

	public ConfirmMessageReceivedTask(String uri, String mid) {
		this.uri = uri;
		this.mid = mid;
	}

	@Override
	public void run() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mid", mid);

			SocketManager.getInstance(null).getSocket(uri).getSocket()
					.emit("confirm message received", jsonObject, new Ack() {
				@Override
				public void call(Object... args) {
					try {
						// A reply that is not a JSONObject, or an empty args array, throws here
						// and is caught and printed below.
						JSONObject response = (JSONObject) args[0];
						ServerMessagesHelper.checkEmptyResponse(response);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
