/*
 * Handles incoming push bundles for the user whose ID is stored in preferences: chat messages are
 * deduplicated, saved and either passed to an open chat over EventBus or shown as notifications,
 * while game moves and contact requests only raise notifications. The helpers injected in onCreate
 * supply the stored user ID, token and foreground state that each branch reads. Chat handling
 * requires the sender to be a stored contact with the FRIENDS relation, and game handling applies
 * the same check to the opponent. Exceptions from malformed payloads are caught and printed
 * instead of propagating.
 */
package com.selvevik.lite.app.gcm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.chat.busEvents.MessageEvent;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToeGameMessage;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.Message;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.rest.JSON.UserInfo;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.ServerMessagesHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MessengerGcmListenerService extends GcmListenerService {
    private static final String TAG = "MessengerGcmListenerService";

    /**
     * Injected fields stay null until onCreate runs the dependency component; onMessageReceived
     * uses them without checks.
     */
    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;

    @Inject
    NotificationHelper notificationHelper;

    @Inject
    AppUtils appUtils;

    @Override
    public void onCreate() {
        // Injection runs after the base service is created and before any message reaches
        // onMessageReceived.
        super.onCreate();
        ((Messenger) getApplication()).getDependencyComponent().inject(this);
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // The outer try absorbs any exception from the branches below, including a failed String
        // cast on data.get or malformed request JSON.
        try {
            String myID = sharedPreferencesHelper.getUserID();
            String token = sharedPreferencesHelper.getToken();

        // Processing needs a stored user ID and a non-empty token; empty bundles and bundles from
        // google.com/iid, as sender or in the from extra, are ignored.
        if (myID != null && token != null && !token.isEmpty() && !from.equals("google.com/iid") && !data.isEmpty() && !data.getString("from", "").equals("google.com/iid")) {

            // A message extra selects the chat path; only when it is absent are the game, request
            // and accept extras examined.
            String message = data.getString("message", null);

            if (message != null) {

                try {
                    JSONObject messageJSON = new JSONObject(message);

                    // Payloads without a destination, or addressed to another user ID, are dropped
                    // silently.
                    if (messageJSON.has("destination") && myID.equals(messageJSON.getString("destination"))) {

                        // Without a msgid there is nothing to deduplicate against, so the payload
                        // is skipped.
                        if (messageJSON.has("msgid")) {

                            String messageID = messageJSON.getString("msgid");

                            //prevent door Gcm dubbele berichten
                            if (!sharedPreferencesHelper.checkLastMessageGcm(messageID) && SimpleCrudHelper.getByColumn(Message.class, "mid", messageID) == null) {


                                // Reaching this point means the ID was neither flagged by the
                                // preferences check nor found in the mid column of the message
                                // table, so a redelivered push is not saved or notified twice.
                                Message messageObj = ServerMessagesHelper.JSONtoMessage(messageJSON, myID);
                                final String type = messageObj.getType();

                                // Status messages are neither saved nor notified.
                                if (!type.equals(Message.Type.STATUS.getDesc())) {

                                    String contact_uid = messageObj.getSender();

                                        Contact contact = SimpleCrudHelper.getByColumn(Contact.class, "cid", contact_uid);

                                        if (contact != null) {

                                            // Messages from unknown senders, or from contacts
                                            // whose relation is not FRIENDS, are discarded before
                                            // saving.
                                            if (contact.getRelation() == Contact.ContactRelation.FRIENDS.getId()) {


                                            if (messageObj.getType().equals(Message.Type.JPG.getDesc()) || messageObj.getType().equals(Message.Type.PNG.getDesc())) {
                                                // Image messages are stored with empty text; their
                                                // notification text comes from a string resource
                                                // instead.
                                                messageObj.setText("");
                                            }

                                            // Saving precedes the notification, so a later failure
                                            // such as a missing ts field leaves the message stored
                                            // without a notification, and the catch below absorbs
                                            // the exception.
                                            messageObj.save();

                                                //prep notification text
                                                String notification = "";
                                                // Types other than text, image or sticker keep an
                                                // empty notification text.
                                                if (type.equals(Message.Type.TEXT.getDesc())) {
                                                    notification = messageObj.getText();
                                                } else if (type.equals(Message.Type.JPG.getDesc()) || type.equals(Message.Type.PNG.getDesc())) {
                                                    notification = getString(R.string.newImage);
                                                } else if (type.equals(Message.Type.STICKER.getDesc())) {
                                                    notification = getString(R.string.newSticker);
                                                }


                                                //download avatar
                                                Bitmap avatar = null;

                                                if (contact.getContactProfile() != null) {
                                                    if (contact.getContactProfile().getProfilePicture() != null && !contact.getContactProfile().getProfilePicture().isEmpty()) {
                                                        // get() blocks until Glide has loaded a 100x100
                                                        // bitmap. After a failed load the notification is
                                                        // shown without the avatar.
                                                        try {
                                                            avatar = Glide.with(this).load(contact.getContactProfile().getProfilePicture()).asBitmap().into(100, 100).get();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                            // These three preference values tell whether a chat is
                                            // open and the app is in the foreground.
                                            String currentContact = sharedPreferencesHelper.getCurrentTalkingContact();
                                            String activeActivity = sharedPreferencesHelper.getActiveActivityName();
                                            boolean isForeground = sharedPreferencesHelper.getAnyActivityInForeground();

                                                //create notification if no chat is open or the app is not in the foreground
                                                if (currentContact == null || activeActivity == null || !isForeground) {
                                                    // ts is read from the raw JSON; getString throws if
                                                    // it is missing.
                                                    notificationHelper.addMessageNotification(contact_uid, avatar, contact.getDisplayName(), notification, messageJSON.getString("ts"));
                                                } else {

                                                    //pass the message on if the chat with this sender is open, else notify
                                                    if (currentContact.equals(messageObj.getSender()) && activeActivity.equals("CHAT_CONTAINER_" + contact.getCid())) {
                                                        //EventBus
                                                        EventBus.getDefault().post(new MessageEvent(messageObj));
                                                    } else {
                                                        // Reached when the app is in the foreground but the
                                                        // event path's test failed: it needs the current
                                                        // contact to equal the sender and the active
                                                        // activity to be named CHAT_CONTAINER_ plus the
                                                        // contact's cid, so sender 42 requires
                                                        // CHAT_CONTAINER_42. Since the contact was fetched
                                                        // by a cid equal to the sender, both tests compare
                                                        // against the same ID.
                                                        notificationHelper.addMessageNotification(contact_uid, avatar, contact.getDisplayName(), notification, messageJSON.getString("ts"));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                        }

                    }
                } catch (Exception e) {
                    // Failures in the chat path are printed and logged; the game and request
                    // branches are not tried for this bundle.
                    e.printStackTrace();
                    Log.e("gcm message", "GCM exception", e);
                }

            } else {
                String gameMessage = data.getString("gameMessage", null);

                if (gameMessage != null) {
                    try {
                        // The game payload is used twice: parsed into a TicTacToeGameMessage for
                        // the opponent ID, and kept as JSON for the ts field.
                        JSONObject ticTacToeJSON = new JSONObject(gameMessage);

                        Contact contact;
                        TicTacToeGameMessage ticTacToeGameMessage = ServerMessagesHelper.JSONtoTicTacToeGameMessage(myID,ticTacToeJSON);
                        // The contact comes from the opponent ID in the parsed game state, not
                        // from a sender field.
                        contact = SimpleCrudHelper.getByColumn(Contact.class, "cid", ticTacToeGameMessage.getGameState().getOpponentID());

                        if (contact == null || contact.getRelation() != Contact.ContactRelation.FRIENDS.getId()) {
                            // This return leaves onMessageReceived itself, so a bundle whose game
                            // opponent is not a friend is also not checked for request or
                            // request_accept extras.
                            return;
                        }

                        Bitmap avatar = null;
                        if (contact.getContactProfile() != null) {
                            if (contact.getContactProfile().getProfilePicture() != null && !contact.getContactProfile().getProfilePicture().isEmpty()) {
                                try {
                                    avatar = Glide.with(this).load(contact.getContactProfile().getProfilePicture()).asBitmap().into(100, 100).get();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        notificationHelper.addGameMessageNotification(contact.getCid(), avatar, contact.getDisplayName(), ticTacToeJSON.getString("ts"));
                    } catch (Exception e) {
                        // After a game parsing failure, execution continues with the request check
                        // below.
                        e.printStackTrace();

                    }
                }

                // The request extra is checked after the game extra even when both are present;
                // the cast throws if the value is not a String, and the outer catch absorbs that.
                String request = (String) data.get("request");

                if (request != null) {
                    JSONObject requestJSON = new JSONObject(request);

                    // optString returns an empty string rather than null when uid is missing, so
                    // the myID comparison is what rejects such payloads.
                    String uid = requestJSON.optString("uid");
                    Gson gson = new Gson();
                    // The same request string is read again with Gson to get the requesting user's
                    // profile for the notification.
                    UserInfo userInfo = gson.fromJson(request, UserInfo.class);
                    User contact = userInfo.getUser();

                    //only notify when the request is addressed to this user
                    if (uid != null && myID.equals(uid)) {

                        Bitmap avatar = null;

                        if (contact.getProfile() != null) {
                            if (contact.getProfile().getProfilePicture() != null && !contact.getProfile().getProfilePicture().isEmpty()) {
                                try {
                                    avatar = Glide.with(this).load(contact.getProfile().getProfilePicture()).asBitmap().into(100, 100).get();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The notification uses the uid and display name from the payload, with no
                        // lookup in the local contact table.
                        notificationHelper.addContRequestNotification(contact.getUid(), avatar, contact.getDisplayname());
                    }

                } else {
                    // request_accept is examined only when there is no request extra.
                    String requestAccept = (String) data.get("request_accept");

                    if (requestAccept != null) {
                        JSONObject requestAcceptJSON = new JSONObject(requestAccept);

                        String uid = requestAcceptJSON.optString("uid");

                        // As with requests, a missing uid yields an empty string and fails this
                        // comparison.
                        if (uid != null && myID.equals(uid)) {
                            String contact_uid = requestAcceptJSON.optString("contact_uid");

                            if (contact_uid != null) {

                                // Looks up the stored account for myID, then that account's entry
                                // for the accepting contact.
                                UserAccount userAccount = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", myID);
                                Contact contact = userAccount.getContact(contact_uid);

                                if(contact == null){
                                }
                            }
                        }
                    }
                }
            }

        }
        } catch (Exception e) {
        // Anything not caught by an inner handler is printed here and the bundle is dropped.
        e.printStackTrace();
    }
    }
}
