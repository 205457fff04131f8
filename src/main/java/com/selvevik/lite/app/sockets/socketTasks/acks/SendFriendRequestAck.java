/*
 * Handles the reply to a sent friend request by passing the first reply argument to
 * ContactEvents.createContact with the FRIENDS relation, along with the helpers and context held
 * by the base class.
 */
package com.selvevik.lite.app.sockets.socketTasks.acks;

import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.ResendAction;
import com.selvevik.lite.app.sockets.socketEvnets.ContactEvents;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFriendRequestAck extends SocketTaskAck {

    /**
     * A field initializer runs after super(task), so sharedPreferencesHelper is already injected
     * when this line reads it.
     */
    private String myID = sharedPreferencesHelper.getUserID();

    public SendFriendRequestAck(ResendAction task) {
        super(task);
    }

    boolean checkStatus(Object ... args) throws JSONException {
        // No status check: every reply goes straight to doAck.
        return true;
    }

    @Override
    void doAck(Object ... args) throws JSONException {
        ContactEvents.createContact(sharedPreferencesHelper, notificationHelper, context, (JSONObject)args[0], Contact.ContactRelation.FRIENDS);
    }
}
