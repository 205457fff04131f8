/*
 * Runs a paged user search over the socket and publishes the matches as a SearchUsersEvent. run
 * builds a request with the query, an optional language filter, the offset and an optional limit.
 * The ack unwraps the reply array with checkWrapperStatusArray and converts each element to a User
 * with Gson. Elements that fail to convert are skipped and reported to Sentry as warnings, so the
 * posted list can be shorter than the reply, or empty.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.google.gson.Gson;
import com.joshdholtz.sentry.Sentry;
import com.selvevik.lite.app.main.search.busEvents.SearchUsersEvent;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.tracking.SentryHelper;
import com.selvevik.lite.app.utils.ServerMessagesHelper;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUsersTask implements Runnable {

	private String uri;
	private String query;
	private String language;
	private int offset;
	private int limit;

	/**
	 * This constructor leaves limit at 0, which run treats as no limit and leaves out of the
	 * request.
	 */
	public SearchUsersTask(String uri, String query, String language, int offset) {
		this.uri = uri;
		this.query = query;
		this.language = language;
		this.offset = offset;
	}

	public SearchUsersTask(String uri, String query, String language, int offset, int limit) {
		this(uri, query, language, offset);
		this.limit = limit;
	}

	@Override
	public void run() {
		try {
			JSONObject req = new JSONObject();
			req.put("query", query);

			// A null language sends no filters object at all.
			if (language != null) {
				JSONObject filters = new JSONObject();
				filters.put("language", language);
				req.put("filters", filters);
			}

			req.put("offset", offset);
			// Only positive limits are sent: limit 20 adds "limit":20, while 0 or a negative value
			// leaves the key out.
			if (limit > 0) {
				req.put("limit", limit);
			}

			SocketManager.getInstance(null).getSocket(uri).getSocket()
					.emit("user search", req, new Ack() {
				@Override
				public void call(Object... args) {
					try {
						JSONObject response = (JSONObject) args[0];
						JSONArray data = ServerMessagesHelper.checkWrapperStatusArray(response);

						ArrayList<User> userList = new ArrayList<>();
						Gson gson = new Gson();
						for (int i = 0; i < data.length(); i++) {
							// Each element has its own try, so one bad entry stops neither the
							// loop nor the event post.
							try {
								userList.add(gson.fromJson(data.getJSONObject(i).toString(), User.class));
							} catch (Exception e) {
								// The email, if there are "properties", is replaced with a
								// placeholder before the JSON goes into the Sentry extras.
								Map<String, String> extras = new HashMap<>();
								// The element is read again from data, so the masking below edits
								// the reply array's own object in place.
								JSONObject json = data.getJSONObject(i);
								JSONObject properties = json.optJSONObject("properties");
								if (properties != null) {
									properties.remove("email");
									properties.put("email", "***hidden***");
									json.remove("properties");
									json.put("properties", properties);
								}

								extras.put("user json", json.toString());
								extras.put("cause", e.getMessage());
								SentryHelper.logEvent(getClass().getName(),
										Sentry.SentryEventBuilder.SentryEventLevel.WARNING,
										extras, "cause", "gson from json", false);
								e.printStackTrace();
							}
						}
						// The event is posted once, after the loop, even when no element
						// converted.
						EventBus.getDefault().post(new SearchUsersEvent(userList));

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
