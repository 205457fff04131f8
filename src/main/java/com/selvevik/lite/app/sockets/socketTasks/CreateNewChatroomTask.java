/*
 * Asks the server to create a chatroom with two members, the contact and the current user, then
 * records the result locally. run builds the request and emits it. The ack callback unwraps the
 * reply with checkWrapperStatus, posts a sticky ChatroomArrivedEvent with the contact id and the
 * new chatroom id, and then saves a Chatroom and inserts a ChatroomMember row. An exception at any
 * step is printed and skips the steps after it.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.persistance.entities.Chatroom;
import com.selvevik.lite.app.persistance.entities.ChatroomMember;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.busEvents.ChatroomArrivedEvent;
import com.selvevik.lite.app.utils.ServerMessagesHelper;

import io.socket.client.Ack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreateNewChatroomTask implements Runnable {

	private String uri;
	private String displayName;
	private String contactID;
	private String myID;

	public CreateNewChatroomTask(String uri, String displayName, String contactID, String myID) {
		this.uri = uri;
		this.displayName = displayName;
		this.contactID = contactID;
		this.myID = myID;
	}

	@Override
	public void run() {
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray membersArr = new JSONArray();
			// Positions are fixed: index 0 holds the contact and index 1 holds the current user.
			membersArr.put(0, contactID);
			membersArr.put(1, myID);
			jsonObject.put("members", membersArr);
			// For a null or empty name the displayName key is left out entirely rather than sent
			// blank.
			if (displayName != null && !displayName.isEmpty()) {
				jsonObject.put("displayName", displayName);
			}

			SocketManager.getInstance(null).getSocket(uri).getSocket()
					.emit("chatroom createNew", jsonObject, new Ack() {
				@Override
				public void call(Object... args) {
					try {
						JSONObject jsonResponse = (JSONObject) args[0];
						JSONObject data = ServerMessagesHelper.checkWrapperStatus(jsonResponse);

						// getString throws if cid is missing, which skips the event and both
						// database writes.
						String chatroom_id = data.getString("cid");
						String displayname = data.optString("displayname"); //this might be empty, thats ok.
						// The event is posted sticky and before the writes below. Subscribers that
						// register later still receive it, and it goes out even if save or insert
						// then throws, so a subscriber can see the id before the rows exist.
						EventBus.getDefault().postSticky(new ChatroomArrivedEvent(contactID, chatroom_id));


						Chatroom chatroom = new Chatroom();
						chatroom.setId(chatroom_id);
						chatroom.setDisplayName(displayname);
						chatroom.save();

						ChatroomMember chatroomMember = new ChatroomMember();
						chatroomMember.setChatroom_id(chatroom_id);
						chatroomMember.setContact_id(contactID);
						chatroomMember.setUser_account_id(myID);
						chatroomMember.insert();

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
