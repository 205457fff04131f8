/*
 * Sends a friend-request confirmation for one contact over the socket registered for the given
 * URI. run builds a contactId payload and records it in a ResendAction with a new UUID, retry
 * count 0, ack type 0 and the current time. It then emits the event with a ConfirmFriendRequestAck
 * that holds that record, so the ack handler can act on it. Any exception is only printed.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import android.content.Context;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.persistance.entities.ResendAction;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.acks.ConfirmFriendRequestAck;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class ConfirmFriendRequestTask implements Runnable {

	private static final String EVENT_NAME = "contact confirmRequest";
	private String uri;
	private String contactID;
	private Context context;


	public ConfirmFriendRequestTask(Messenger application, String uri, String contactID) {
		this.uri = uri;
		this.contactID = contactID;
		// The application context, not the Messenger itself, is what run later hands to
		// SocketManager.getInstance.
		context = application.getApplicationContext();
	}

	@Override
	public void run() {
		try {
			JSONObject confirmation = new JSONObject();
			confirmation.put("contactId", contactID);

			String resendID = UUID.randomUUID().toString();
			ResendAction resendAction = new ResendAction();
			resendAction.setId(resendID);
			resendAction.setUrl(uri);
			resendAction.setEventName(EVENT_NAME);
			// The string is captured before emit, so the stored payload is exactly the one sent.
			resendAction.setJsonString(confirmation.toString());
			resendAction.setRetryCt(0);
			resendAction.setAckType(0);
			resendAction.setCreated(new Date());

			SocketManager.getInstance(context).getSocket(uri).getSocket().emit(EVENT_NAME,
					confirmation, new ConfirmFriendRequestAck(resendAction));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
