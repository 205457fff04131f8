/*
 * Reports a user to the server. ServerMessagesHelper.reportUserJSON builds the payload from the
 * contact id, the numeric reason and object type ids, and the contact flag. The task emits this
 * payload on the socket for uri. The ack reads the reported user id back with JSONtoReportedUserID
 * and compares it with contactID, and any exception there is printed.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.utils.ServerMessagesHelper;

import io.socket.client.Ack;

import org.json.JSONObject;

public class ReportUserTask implements Runnable {

	private String uri;
	private String contactID;
	private int reasonID;
	private int objectTypeID;
	private boolean isContact;

	public ReportUserTask(String uri, String contactID, int reasonID, int objectTypeID, boolean isContact) {
		this.uri = uri;
		this.contactID = contactID;
		this.reasonID = reasonID;
		this.objectTypeID = objectTypeID;
		this.isContact = isContact;
	}

	@Override
	public void run() {
		try {
			JSONObject jsonObject = ServerMessagesHelper.reportUserJSON(contactID, reasonID, objectTypeID, isContact);

			SocketManager.getInstance(null).getSocket(uri).getSocket().emit("user report",
					jsonObject, new Ack() {
				@Override
				public void call(Object... args) {
					try {
						JSONObject response = (JSONObject) args[0];
						ServerMessagesHelper.JSONtoReportedUserID(response).equals(contactID);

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
