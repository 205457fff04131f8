/*
 * Fetches account information for a user id over the socket and forces a logout when the account
 * is no longer activated. The constructor keeps the application context and has the app's
 * dependency component inject sharedPreferencesHelper, which the ack callback needs later. For an
 * account that is not activated, the callback stores the force-logout flag and message in
 * preferences, then posts a ForceLogoutEvent carrying the same message.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import android.content.Context;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.busEvents.ForceLogoutEvent;
import com.selvevik.lite.app.tracking.SentryHelper;
import com.selvevik.lite.app.utils.ServerMessagesHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import io.socket.client.Ack;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GetUserMeTask implements Runnable {

	@Inject
	SharedPreferencesHelper sharedPreferencesHelper;

	private String uri;
	private String userID;
	private Context context;

	public GetUserMeTask(String uri, String userID, Messenger application) {
		this.uri = uri;
		this.userID = userID;
		context = application.getApplicationContext();
		// Injection has to happen here, before run, because the ack callback dereferences
		// sharedPreferencesHelper.
		application.getDependencyComponent().inject(this);
	}

	@Override
	public void run() {
		try {
			SocketManager.getInstance(null).getSocket(uri).getSocket()
					.emit("get user info", userID, new Ack() {
				@Override
				public void call(Object... args) {
					try {
						JSONObject response = (JSONObject) args[0];
						JSONObject data = ServerMessagesHelper.checkWrapperStatus(response);

						//account deactivated: force a logout
						if (!data.getBoolean("activated")) {
							String msg = context.getString(R.string.force_logout_reason_reported);
							// The flag and message are stored before the event is posted, so they
							// persist even if no subscriber handles the event.
							sharedPreferencesHelper.storeForceLogout(true);
							sharedPreferencesHelper.storeForceLogoutMsg(msg);
							EventBus.getDefault().post(new ForceLogoutEvent(msg));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// Only failures while building or emitting the request reach Sentry; errors inside the
			// callback are just printed.
			SentryHelper.logException(this.getClass().getName(), e, null,
					"cause", "unknown");
		}
	}
}
