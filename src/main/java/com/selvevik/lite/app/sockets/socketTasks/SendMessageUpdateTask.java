/*
 * Sends a message's status over the same "chat message" event used for ordinary messages, as a
 * STATUS-type envelope whose sender is the original receiver. It copies the message, swaps the
 * parties on the copy, and reads status, chatroom id and message id from the original. No ack is
 * attached and no ResendAction is built, so a lost update leaves no record here.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.persistance.entities.Message;
import com.selvevik.lite.app.sockets.SocketManager;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class SendMessageUpdateTask implements Runnable {
    private String uri;
    private Message message;

    public SendMessageUpdateTask(String uri, Message message) {
        this.uri = uri;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            Message updateMessage = new Message();

            //status copy of the message with sender and receiver swapped.
            message.copyTo(updateMessage);
            // Of the copy's fields, only the swapped sender is read below; its type and receiver
            // are set but not serialized in this method.
            updateMessage.setType(Message.Type.STATUS.getDesc());
            updateMessage.setSender(message.getReceiver());
            updateMessage.setReceiver(message.getSender());

            JSONObject jsonObject = new JSONObject();

            DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // Uses the message's local time, not its sender time as SendMessageTask does, built in
            // UTC as the literal 'Z' says.
            DateTime senderDateTime  = new DateTime(message.getLocalTime(), DateTimeZone.UTC);

            jsonObject.putOpt("senderts", dtf.print(senderDateTime));
            jsonObject.putOpt("sender", updateMessage.getSender());
            jsonObject.putOpt("idchat", message.getChatroom_id());
            jsonObject.putOpt("msgid", message.getMid());

            JSONObject msg = new JSONObject();
            msg.put("type",  Message.Type.STATUS.getDesc());
            JSONObject data = new JSONObject();
            // The result nests as msg.data.status, with msg.type set to the STATUS description.
            data.put("status", message.getStatus());
            msg.put("data", data);

            jsonObject.put("msg", msg);

            SocketManager.getInstance(null).getSocket(uri).getSocket().emit("chat message", jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
