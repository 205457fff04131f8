/*
 * Sends the profile on the "profile update" event and reports the outcome on the default EventBus
 * as a ProfileUpdateResultEvent. The event's flag comes from
 * ServerMessagesHelper.checkEmptyResponse on the ack's first argument. It is false when building
 * or emitting throws.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvevik.lite.app.main.nonFragmentProfile.busEvents.ProfileUpdateResultEvent;
import com.selvevik.lite.app.rest.JSON.Profile;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.utils.ServerMessagesHelper;

import io.socket.client.Ack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UpdateProfileTask implements Runnable {
    private String uri;
    private Profile profile;

    public UpdateProfileTask(String uri, Profile profile) {
        this.uri = uri;
        this.profile = profile;
    }

    @Override
    public void run() {
        try {
            Gson gson = new GsonBuilder().create();

            // Gson writes the profile's fields to a JSON string, which JSONObject then parses, so
            // the socket receives an object rather than a string.
            SocketManager.getInstance(null).getSocket(uri).getSocket().emit("profile update", new JSONObject(gson.toJson(profile)), new Ack() {
                @Override
                public void call(Object... args) {
                    // Only a success answer counts as success. If no ack ever arrives, no event is
                    // posted.
                    EventBus.getDefault().post(new ProfileUpdateResultEvent(ServerMessagesHelper.checkEmptyResponse((JSONObject) args[0])));
                }
            });

        } catch (Exception e) {
            // Posting false here means a failure before or during emit still produces a result
            // event for listeners.
            e.printStackTrace();
            EventBus.getDefault().post(new ProfileUpdateResultEvent(false));
        }
    }


}
