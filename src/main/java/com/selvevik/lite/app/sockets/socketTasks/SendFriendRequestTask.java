/*
 * Sends a friend request to the given User over the socket for uri. When the user's uid is null or
 * empty, run sends nothing. Otherwise it builds a contactId payload and records it in a
 * ResendAction with a new UUID, retry count 0, ack type 2 and the current time. It then emits the
 * event with a SendFriendRequestAck that holds that record. Failures are only printed.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import android.content.Context;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.persistance.entities.ResendAction;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.acks.SendFriendRequestAck;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class SendFriendRequestTask implements Runnable {

	private static final String EVENT_NAME = "contact createNewRequest";
	private Context context;
	private String uri;
	private User user;

	public SendFriendRequestTask(Messenger application, String uri, User user) {
		this.context = application.getApplicationContext();
		this.uri = uri;
		this.user = user;

	}

	@Override
	public void run() {
		try {
			JSONObject jsonObject = new JSONObject();
			String userID = user.getUid();
			// An empty uid is treated like null, so no request with a blank contactId goes out.
			if (userID != null && !userID.isEmpty()) {
				jsonObject.put("contactId", user.getUid());

				String resendID = UUID.randomUUID().toString();
				ResendAction resendAction = new ResendAction();
				resendAction.setId(resendID);
				resendAction.setUrl(uri);
				resendAction.setEventName(EVENT_NAME);
				// The string is captured before emit, so the stored payload is exactly the one
				// sent.
				resendAction.setJsonString(jsonObject.toString());
				resendAction.setRetryCt(0);
				resendAction.setAckType(2);
				resendAction.setCreated(new Date());

				SocketManager.getInstance(context).getSocket(uri).getSocket().emit(EVENT_NAME,
						jsonObject, new SendFriendRequestAck(resendAction));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
