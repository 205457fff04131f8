/*
 * Turns the server's chatroom list into local Chatroom and ChatroomMember rows. The constructor
 * keeps the socket and application context, then has the dependency component fill
 * sharedPreferencesHelper, which supplies the current user ID. When the "chatroom getAll" listener
 * fires, it queues work on SocketManager for this socket's URI. That work reads each chatroom's
 * cid, displayname and members and passes them to createChatroom.
 */
package com.selvevik.lite.app.sockets.socketEvnets;

import android.content.Context;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Chatroom;
import com.selvevik.lite.app.persistance.entities.ChatroomMember;
import com.selvevik.lite.app.sockets.EventListenerDuo;
import com.selvevik.lite.app.sockets.MessengerSocket;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.utils.ServerMessagesHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import io.socket.emitter.Emitter;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatroomEvents {

    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;
    private MessengerSocket messengerSocket;
    private Context context;

    public ChatroomEvents(MessengerSocket messengerSocket, Messenger application) {
        this.messengerSocket = messengerSocket;
        this.context = application.getApplicationContext();
        // Injection has to happen here, before any listener runs, because createChatroom and
        // createChatroomMember both read sharedPreferencesHelper.
        application.getDependencyComponent().inject(this);
    }

    /**
     * This initializer runs before the constructor body, but the listener reads context and
     * messengerSocket only when called, so they are assigned by then.
     */
    public final EventListenerDuo GET_ALL = new EventListenerDuo("chatroom getAll", new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            SocketManager.getInstance(context).executeSocketTask(messengerSocket.getUri(), new Runnable() {
                @Override
                public void run() {
                    // The single catch sits outside the loop, so one chatroom missing cid or
                    // members throws JSONException, and every later chatroom in the array is
                    // skipped too.
                    try {
                        JSONArray jsonArray = ServerMessagesHelper.checkWrapperStatusArray((JSONObject) args[0]);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject chatroom = jsonArray.getJSONObject(i);
                            String id = chatroom.getString("cid");
                            // displayname is optional and defaults to an empty string; cid and
                            // members are required.
                            String displayname = chatroom.optString("displayname", "");
                            JSONArray memberIDs = chatroom.getJSONArray("members");
                            String[] memberIDs_string = new String[memberIDs.length()];
                            for (int j = 0; j < memberIDs.length(); j++) {
                                memberIDs_string[j] = memberIDs.getString(j);
                            }
                            createChatroom(id, displayname, memberIDs_string);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    });

    /**
     * Only a new room gets a display name; an existing room keeps its stored one. Members are
     * added only when the room is new or has none yet, so a repeated getAll does not duplicate
     * them. For example, members [a, me, b] with user ID me inserts rows for a and b only. Member
     * rows are inserted before the room is saved, and any exception is printed and swallowed.
     */
    public void createChatroom(String id, String displayName, String[] members) {
        try {
            String myID = sharedPreferencesHelper.getUserID();
            Chatroom chatroom = SimpleCrudHelper.getByColumn(Chatroom.class, "id", id);
            boolean createMembers = false;
            if (chatroom != null) {
                List<ChatroomMember> memberList = chatroom.getChatroomMembers();
                if (memberList == null || memberList.size() == 0) {
                    createMembers = true;
                }
            } else {
                chatroom = new Chatroom();
                chatroom.setId(id);
                chatroom.setDisplayName(displayName);
                createMembers = true;
            }
            if (createMembers) {
                for (String uid : members) {
                    if (!uid.equals(myID)) {
                        createChatroomMember(uid, id);
                    }
                }
            }
            chatroom.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createChatroomMember(String contact_id, String chatroom_id) {
        ChatroomMember chatroomMember = new ChatroomMember();
        chatroomMember.setChatroom_id(chatroom_id);
        chatroomMember.setContact_id(contact_id);
        chatroomMember.setUser_account_id(sharedPreferencesHelper.getUserID());
        chatroomMember.insert();
    }

    /**
     * Declared after GET_ALL so that field is already initialized; placed above it, the array
     * would hold null.
     */
    public EventListenerDuo[] eventArray = {GET_ALL};
}
