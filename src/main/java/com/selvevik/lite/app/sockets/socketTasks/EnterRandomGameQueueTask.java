/*
 * Puts the user into the server's queue for a random game of the named type. The payload comes
 * from ServerMessagesHelper.randomGameToJSON using the game name and the user's Profile. The ack
 * passes the reply to checkEmptyResponse, because a successful entry returns no data. Exceptions
 * from building, emitting or checking are only printed.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.rest.JSON.Profile;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.utils.ServerMessagesHelper;

import io.socket.client.Ack;

import org.json.JSONObject;

public class EnterRandomGameQueueTask implements Runnable {

	private String uri;
	private String gameName;
	private Profile myProfile;

	public EnterRandomGameQueueTask(String uri, String gameName, Profile myProfile) {
		this.uri = uri;
		this.gameName = gameName;
		this.myProfile = myProfile;
	}

	@Override
	public void run() {
		try {
			JSONObject randomGame = ServerMessagesHelper.randomGameToJSON(gameName, myProfile);
			SocketManager.getInstance(null).getSocket(uri).getSocket()
					.emit("enter random game", randomGame, new Ack() {
				@Override
				public void call(Object... args) {
					// success has no response
					try {
						// A reply that is not a JSONObject throws a ClassCastException, which is
						// printed like any other failure.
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
