/*
 * Handles the chat events that arrive on the socket. Each EventListenerDuo pairs a socket event
 * name with a listener, and eventArray collects them. CHAT_MESSAGE passes its work to
 * SocketManager as a task for this socket's URI. The task acknowledges the delivery, then either
 * applies a status change to a stored message or saves or updates an incoming message. It then
 * refreshes the sender's contact row, posts EventBus updates, raises a notification and confirms
 * receipt to the server. TYPING forwards a typing indicator only when the sender is the contact
 * currently being talked to.
 */
package com.selvevik.lite.app.sockets.socketEvnets;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.chat.busEvents.ImageUpdateEvent;
import com.selvevik.lite.app.main.chat.busEvents.MessageEvent;
import com.selvevik.lite.app.main.chat.busEvents.MessageUpdateEvent;
import com.selvevik.lite.app.main.chat.busEvents.TypingEvent;
import com.selvevik.lite.app.main.home.busEvents.ContactEvent;
import com.selvevik.lite.app.main.home.helpers.ContactInfo;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.Message;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.sockets.EventListenerDuo;
import com.selvevik.lite.app.sockets.MessengerSocket;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.busEvents.NotificationPendingEvent;
import com.selvevik.lite.app.sockets.busEvents.RequestPermissionEvent;
import com.selvevik.lite.app.sockets.socketTasks.ConfirmMessageReceivedTask;
import com.selvevik.lite.app.sockets.socketTasks.SendMessageUpdateTask;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import io.socket.client.Ack;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

public class MessageEvents {

    /**
     * Set by the dependency component's inject call in the constructor. The listeners read these
     * fields only when an event arrives, which is after construction.
     */
    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;

    @Inject
    AppUtils appUtils;

    @Inject
    NotificationHelper notificationHelper;

    private MessengerSocket messengerSocket;
    private Context context;
    /**
     * myID and uri are read once at construction, so this instance does not see a later change to
     * the stored user ID or domain.
     */
    private String myID;
    private String uri;



    /**
     * Injection must run before the two reads below, because both use injected helpers.
     */
    public MessageEvents(MessengerSocket _messengerSocket, Messenger application) {
        this.messengerSocket = _messengerSocket;
        context = application.getApplicationContext();
        application.getDependencyComponent().inject(this);
        myID = sharedPreferencesHelper.getUserID();
        uri = appUtils.getDomain();
    }



    /**********************************************************************************************
    CHAT MESSAGE
     **********************************************************************************************/

    public final EventListenerDuo CHAT_MESSAGE = new EventListenerDuo("chat message", new Emitter.Listener() {
        // Parses nothing inside the listener itself. The whole handling is queued on SocketManager
        // as a Runnable for this socket's URI.
        @Override
        public void call(final Object... args) {
            SocketManager.getInstance(context).executeSocketTask(messengerSocket.getUri(),
                    new Runnable() {
                        @Override
                        public void run() {
                            // Any exception, such as a missing JSON key or a first argument that
                            // is not a JSONObject, is printed and ends handling of this event, so
                            // no receipt confirmation is sent for it.
                            try {

                                // When the sender passed an acknowledgement callback as the last
                                // argument, it is answered with the message id before any local
                                // processing, so the reply goes out even if parsing below fails.
                                if (args[args.length - 1] instanceof Ack) {  //  acknowledge receipt to the sender
                                    Ack ack = (Ack) args[1];
                                    try{
                                        JSONObject payload = (JSONObject) args[0];
                                        String mid = payload.getString("msgid");

                                        ack.call("I got your package "+mid);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }


                                JSONObject jsonObject = (JSONObject) args[0];
                                String mid = jsonObject.getString("msgid");
                                String sender = jsonObject.getString("sender");

                                String serverTime = jsonObject.getString("ts");
                                // ts is parsed as an ISO date-time in UTC. A malformed value
                                // throws and aborts the whole event.
                                DateTime dateServerTime = new DateTime(serverTime, DateTimeZone.UTC);

                                String senderTime = jsonObject.optString("senderts", serverTime); //  senderts Can also be null
                                // A JSON null can come back from optString as the text "null".
                                // This check maps that text, in any letter case, back to the
                                // server time. Example: senderts null gives a sender time equal to
                                // ts.
                                if (senderTime == null || senderTime.toUpperCase().equals("NULL")) {
                                    senderTime = serverTime;
                                }

                                DateTime dateSenderTime = new DateTime(senderTime, DateTimeZone.UTC);

                                JSONObject msg = jsonObject.getJSONObject("msg");
                                Message.Type type = Message.Type.getByDesc(msg.getString("type"));
                                String messageString = msg.getString("data");

                                // Becomes true only when a row was stored or updated, or when the
                                // sender is not a contact. It decides whether the receipt
                                // confirmation at the end is sent.
                                boolean sendNoteToserver = false;

                                // Looks up an earlier copy by mid. A redelivered message therefore
                                // updates its row instead of being duplicated, and a status update
                                // can find the message it refers to.
                                Message message = SimpleCrudHelper.getByColumn(Message.class, "mid", mid);

                                if (type.equals(Message.Type.STATUS)) {
                                    JSONObject data = msg.getJSONObject("data");
                                    int status = data.getInt("status");
                                    // Statuses only move forward. An update for an unknown mid, or
                                    // one whose status is not higher than the stored one, is
                                    // dropped and not confirmed. Example: stored 2, incoming 3 is
                                    // applied; incoming 2 is ignored.
                                    if (message != null && message.getStatus() < status) {
                                        message.setStatus(status);
                                        message.setServerTime(dateServerTime.toDate());
                                        message.update();
                                        sendNoteToserver = true;
                                        //update GUI
                                        EventBus.getDefault().post(new MessageUpdateEvent(mid, status, dateServerTime.toDate()));
                                    }
                                } else {
                                    // The three times are set only for a new row, so a redelivery
                                    // keeps the server, local and sender times of the first
                                    // receipt.
                                    boolean shouldInsert = false;
                                    if (message == null) {
                                        shouldInsert = true;
                                        message = new Message();
                                        message.setServerTime(dateServerTime.toDate());
                                        message.setLocalTime(new DateTime(DateTimeZone.UTC).toDate());
                                        message.setSenderTime(dateSenderTime.toDate());
                                    }

                                    // Set before the contact lookup. A message from a sender
                                    // missing from the contact list is still confirmed to the
                                    // server, although nothing is saved for it.
                                    sendNoteToserver = true;
                                    message.setMid(mid);
                                    message.setChatroom_id(jsonObject.getString("idchat"));
                                    message.setSender(sender);
                                    message.setReceiver(myID);
                                    message.setType(type.getDesc());
                                    message.setText(messageString);


                                    // If no account row matches the stored user ID, the getContact
                                    // call below throws and the outer catch ends handling without
                                    // a confirmation.
                                    UserAccount userAccount = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", sharedPreferencesHelper.getUserID());

                                    Contact contact = userAccount.getContact(sender);
                                    if (contact != null) {

                                        //  if I am currently in the conversation
                                        String currentContact = sharedPreferencesHelper.getCurrentTalkingContact();
                                        String activeActivity = sharedPreferencesHelper.getActiveActivityName();
                                        boolean isForeground = sharedPreferencesHelper.getAnyActivityInForeground();

                                        // The message counts as seen when this contact's chat
                                        // screen is the foreground activity, or when this contact
                                        // is the stored current talking contact. Otherwise it is
                                        // marked only as received.
                                        if ((activeActivity != null && isForeground && activeActivity.equals("CHAT_CONTAINER_" + contact.getCid())) || (currentContact.equals(contact.getCid()))) {
                                            message.setStatus(Message.Status.RECIPIENT_SEEN.getId());
                                        } else {
                                            message.setStatus(Message.Status.RECIPIENT_RECEIVED.getId());
                                        }

                                        // Decoration is a comma-separated style list for the
                                        // contact row. Every message is BOLD, and images and
                                        // stickers add BLUE, giving "BOLD,BLUE". lastMsg stays
                                        // empty for types other than text, image and sticker.
                                        String decoration = "BOLD";
                                        String lastMsg = "";
                                        if (type.equals(Message.Type.TEXT)) {
                                            lastMsg = messageString;
                                        } else if (type.equals(Message.Type.JPG) || type.equals(Message.Type.PNG)) {
                                            // The permission request is only posted to the bus.
                                            // The save below runs at once and does not wait for an
                                            // answer.
                                            EventBus.getDefault().post(new RequestPermissionEvent(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                                            decoration = decoration + ",BLUE";
                                            lastMsg = context.getString(R.string.chat_newImage) + "!";
                                            //save file to SD
                                            String fileName = appUtils.saveImageToSD(appUtils.decodeBase64(message.getText()), myID);
                                            message.setText(fileName); //store the saved file path

                                        } else if (type.equals(Message.Type.STICKER)) {
                                            decoration = decoration + ",BLUE";
                                            lastMsg = context.getString(R.string.chat_newSticker) + "!";
                                        }

                                        if (shouldInsert) {
                                            message.save();
                                        } else {
                                            message.update();
                                        }

                                        //set message status to received on server
                                        SocketManager.getInstance(context).executeSocketTask(uri, new SendMessageUpdateTask(uri, message));

                                        // update last msg from contact, post contact update
                                        contact.setLastMsg(lastMsg);
                                        // Updated for new and redelivered messages alike. The
                                        // last-message time is the message's local time, which for
                                        // a redelivery is the time of first receipt.
                                        contact.setDecoration(decoration);

                                        contact.setLastMsgTime(message.getLocalTime());
                                        contact.setLastSeen(new Date());
                                        contact.update();
                                        // post the contact on the event bus in a ContactEvent list
                                        if (!shouldInsert) {
                                            // A redelivered message stops here once its receipt is
                                            // confirmed. Only an image path change reaches the open
                                            // chat. There is no contact list update and no
                                            // notification.
                                            if (message.getType().equals(Message.Type.JPG.getDesc()) || message.getType().equals(Message.Type.PNG.getDesc())) {
                                                EventBus.getDefault().post(new ImageUpdateEvent(message.getMid(), message.getText()));
                                            }
                                            // The confirmation is sent here because the return
                                            // skips the sendNoteToserver step at the end.
                                            SocketManager.getInstance(context).executeSocketTask(uri, new ConfirmMessageReceivedTask(uri, mid));
                                            return;
                                        } else {
                                            // The single updated contact is wrapped in a
                                            // one-element list because ContactEvent carries a
                                            // list.
                                            ContactInfo contactInfo = new ContactInfo(false, true, true, contact);

                                            List<ContactInfo> contactInfoList = new ArrayList<>();
                                            contactInfoList.add(contactInfo);
                                            EventBus.getDefault().post(new ContactEvent(contactInfoList));
                                        }


                                        //if the person who sent the message is currently in a conversation
                                        if (contact.getCid().equals(currentContact)) {
                                            EventBus.getDefault().post(new MessageEvent(message));
                                        }

                                        Bitmap avatar = null;
                                        if (contact.getContactProfile() != null && contact.getContactProfile().getProfilePicture() != null && !contact.getContactProfile().getProfilePicture().isEmpty()) {
                                            // get() blocks until the 100x100 bitmap is loaded. After
                                            // a load failure the notification goes without it.
                                            try {
                                                avatar = Glide.with(context).load(contact.getContactProfile().getProfilePicture()).asBitmap().into(100, 100).get();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        //if message was received while I am active
                                        if (activeActivity != null && isForeground) {

                                            if (activeActivity.equals("HOME_CONTAINER")) {
                                                //No Local notification
                                                EventBus.getDefault().post(new NotificationPendingEvent(NotificationPendingEvent.NotificationType.MESSAGE, message.getChatroom_id(), contact.getCid(), contact.getDisplayName(), avatar, lastMsg, serverTime));
                                            } else if (activeActivity.equals("CONTACT_PROFILE_CONTAINER")) {
                                                EventBus.getDefault().post(new NotificationPendingEvent(NotificationPendingEvent.NotificationType.MESSAGE, message.getChatroom_id(), contact.getCid(), contact.getDisplayName(), avatar, lastMsg, serverTime));
                                            } else if (activeActivity.equals("CHAT_CONTAINER_" + contact.getCid()) && currentContact.equals(contact.getCid())) {
                                                //no local notification,
                                                if (currentContact.equals(contact.getCid())) {
                                                    EventBus.getDefault().post(new NotificationPendingEvent(NotificationPendingEvent.NotificationType.MESSAGE, message.getChatroom_id(), contact.getCid(), contact.getDisplayName(), avatar, lastMsg, serverTime));
                                                }
                                            } else {
                                                notificationHelper.addMessageNotification(contact.getCid(), avatar, contact.getDisplayName(), lastMsg, serverTime);
                                                // The chatroom is flagged active only together with
                                                // a system notification.
                                                sharedPreferencesHelper.storeChatroomChatActive(message.getChatroom_id(), true);

                                            }

                                        } else {
                                            notificationHelper.addMessageNotification(contact.getCid(), avatar, contact.getDisplayName(), lastMsg, serverTime);
                                            sharedPreferencesHelper.storeChatroomChatActive(message.getChatroom_id(), true);

                                        }

                                    }
                                }


                                // Reached after a successful status update, a new message, or a
                                // sender who is not a contact. A redelivered message has already
                                // confirmed and returned above.
                                if (sendNoteToserver) {
                                    SocketManager.getInstance(context).executeSocketTask(uri, new ConfirmMessageReceivedTask(uri, mid));

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    });

    /**********************************************************************************************
    TYPING
     **********************************************************************************************/

    public final EventListenerDuo TYPING = new EventListenerDuo("chat typing", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Runs directly in the listener, without a SocketManager task, because it only reads
            // one preference and posts to the bus.
            try {
                JSONObject jObject = (JSONObject) args[0];

                String senderID = jObject.getString("sender");
                String chatroomID = jObject.getString("idchat");
                int stayOnTime = jObject.getInt("stay_on_time"); //how long to keep the typing indicator shown

                String currentContact = sharedPreferencesHelper.getCurrentTalkingContact();
                // Typing notices from anyone other than the current talking contact are dropped.
                // stayOnTime is passed on unchanged.
                if (senderID.equals(currentContact)) {
                    EventBus.getDefault().post(new TypingEvent(chatroomID, senderID, stayOnTime));
                }
            } catch (Exception e) {
                // A missing key or a non-object argument is printed, and no indicator is shown.
                e.printStackTrace();
            }

        }
    });


    /**********************************************************************************************
    ARRAY
    **********************************************************************************************/

    public EventListenerDuo[] eventArray = {CHAT_MESSAGE, TYPING};

}
