/*
 * Rejects a friend request by scheduling a DeleteContactTask for the same uri and contact through
 * SocketManager.executeSocketTask, rather than emitting an event itself.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.sockets.SocketManager;

public class RejectFriendRequest_TEMP implements Runnable {

	private String uri;
	private String contactID;

	public RejectFriendRequest_TEMP(String uri, String contactID) {
		this.uri = uri;
		this.contactID = contactID;
	}

	@Override
	public void run() {
		//Rejecting is done by deleting the contact
		try {
			SocketManager.getInstance(null).executeSocketTask(uri, new DeleteContactTask(uri,
					contactID));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
