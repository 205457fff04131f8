/*
 * Handles the server's reply to a confirmed friend request. Once the reply wrapper passes its
 * status check, Gson parses the user from the reply. The signed-in account's matching contact is
 * marked as a friend and its chat fields are cleared. A contact event then tells listeners to
 * refresh that contact.
 */
package com.selvevik.lite.app.sockets.socketTasks.acks;

import com.google.gson.Gson;
import com.selvevik.lite.app.main.home.busEvents.ContactEvent;
import com.selvevik.lite.app.main.home.helpers.ContactInfo;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.ResendAction;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.rest.JSON.UserInfo;
import com.selvevik.lite.app.utils.ServerMessagesHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmFriendRequestAck extends SocketTaskAck {

    public ConfirmFriendRequestAck(ResendAction task) {
        super(task);
    }

    /**
     * The reply counts as successful only when the wrapper check yields a data object; a null
     * result makes the base class skip doAck.
     */
    boolean checkStatus(Object ... args) throws JSONException {
        JSONObject jsonData = ServerMessagesHelper.checkWrapperStatus((JSONObject) args[0]);
        return jsonData != null;
    }

    @Override
    void doAck(Object ... args) throws JSONException {
        // The wrapper is unwrapped a second time here because checkStatus keeps no state between
        // the two calls.
        JSONObject jsonData = ServerMessagesHelper.checkWrapperStatus((JSONObject) args[0]);

        Gson gson = new Gson();
        UserInfo userInfo = gson.fromJson(jsonData.toString(), UserInfo.class);
        User user = userInfo.getUser();

        // The account is found by the stored user id, and the contact by the uid of the user in
        // the reply; if the account has no such contact, nothing is updated or posted.
        UserAccount userAccount = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", sharedPreferencesHelper.getUserID());
        Contact contact = userAccount.getContact(user.getUid());

        if (contact != null) {
            contact.setAppVersion(user.getAppVersion());
            contact.setRelationValue(Contact.ContactRelation.FRIENDS);
            // Online status, decoration and last-message fields are reset to empty values so the
            // contact shows as a fresh friend.
            contact.setOnlineStatus("");
            contact.setDecoration("");
            contact.setLastMsg("");
            contact.setLastMsgTime(null);
            contact.update();

            // Send event to refresh contact
            ContactInfo contactInfo = new ContactInfo(false, true, false, contact);
            // A one-element list, because ContactEvent carries a list of contacts.
            List<ContactInfo> contactList = new ArrayList<>();
            contactList.add(contactInfo);
            EventBus.getDefault().post(new ContactEvent(contactList));
        }
    }
}
