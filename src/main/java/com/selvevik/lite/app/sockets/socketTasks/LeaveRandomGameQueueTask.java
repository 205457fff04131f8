/*
 * Takes the user out of the random game queue for a named game. The two-argument constructor
 * leaves chatroomID and opponentID null, and the four-argument one also sets them. Either way, all
 * three values go to ServerMessagesHelper.leaveRandomGameToJSON, and the reply is checked with
 * checkEmptyResponse. Failures are only printed.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.utils.ServerMessagesHelper;

import io.socket.client.Ack;

import org.json.JSONObject;

public class LeaveRandomGameQueueTask implements Runnable {

	private String uri;
	private String gameName;
	private String chatroomID;
	private String opponentID;

	public LeaveRandomGameQueueTask(String uri, String gameName) {
		this.uri = uri;
		this.gameName = gameName;
	}

	/**
	 * Delegates to the shorter constructor first, so uri and gameName are set the same way in
	 * both.
	 */
	public LeaveRandomGameQueueTask(String uri, String gameName, String chatroomID, String opponentID){
		this(uri,gameName);
		this.chatroomID = chatroomID;
		this.opponentID = opponentID;
	}

	@Override
	public void run() {
		try {
			JSONObject jsonObject = ServerMessagesHelper.leaveRandomGameToJSON(gameName, chatroomID, opponentID);

			SocketManager.getInstance(null).getSocket(uri).getSocket()
					.emit("leave random game", jsonObject, new Ack() {
				@Override
				public void call(Object... args) {
					try {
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
