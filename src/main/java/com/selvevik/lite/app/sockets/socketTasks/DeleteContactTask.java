/*
 * Asks the server to remove a contact by emitting a contact_uid payload on the socket for uri. The
 * acknowledgement's arguments are not read. If building or emitting the request fails, the
 * exception is printed and reported through SentryHelper with the contact id as an extra.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.tracking.SentryHelper;

import io.socket.client.Ack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteContactTask implements Runnable {

	private String uri;
	private String contactID;

	public DeleteContactTask(String uri,String contactID) {
		this.uri = uri;
		this.contactID = contactID;
	}

	@Override
	public void run() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("contact_uid", contactID);

			SocketManager.getInstance(null).getSocket(uri).getSocket().emit("contact remove",
					jsonObject, new Ack() {
				@Override
				public void call(Object... args) {
					System.out.println();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			Map<String, String> extras = new HashMap<>();
			// A null id is logged as the literal _NULL, so the extras map never holds a null
			// value.
			extras.put("contact userID", (contactID == null ? "_NULL" : contactID));
			SentryHelper.logException(getClass().getName(), e, extras, "cause", "unknown");
		}
	}
}
