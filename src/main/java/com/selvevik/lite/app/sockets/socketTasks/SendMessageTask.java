/*
 * Sends one chat message on the "chat message" event: an envelope with sender timestamp, sender,
 * chatroom id and message id, plus a msg object holding type and text. The payload text goes into
 * a ResendAction with ack type 3 and is handed to SendMessageAck, unlike the game tasks, which use
 * ack type 1 with EmptySocketTaskAck. Errors are only printed.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.persistance.entities.Message;
import com.selvevik.lite.app.persistance.entities.ResendAction;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.acks.SendMessageAck;

import java.util.Date;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class SendMessageTask implements Runnable {
    private static final String EVENT_NAME = "chat message";

    private String uri;
    private Message message;

    public SendMessageTask(String uri, Message message) {
        this.uri = uri;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject();

            DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // Rendered in UTC so the literal 'Z' in the pattern is true; an instant at the epoch
            // prints as 1970-01-01T00:00:00.000Z.
            DateTime senderDateTime = new DateTime(message.getSenderTime(), DateTimeZone.UTC);

            // putOpt skips a key whose value is null, so a message with no sender or id is sent
            // without that field rather than failing.
            jsonObject.putOpt("senderts", dtf.print(senderDateTime));
            jsonObject.putOpt("sender", message.getSender());
            jsonObject.putOpt("idchat", message.getChatroom_id());
            jsonObject.putOpt("msgid", message.getMid());

            /*  msg: {
                    type: "text",
                    data: "asdfasdf"
                }
            */
            JSONObject msg = new JSONObject();
            msg.put("type", message.getType());
            msg.put("data", message.getText());

            jsonObject.put("msg", msg);

            String resendID = UUID.randomUUID().toString();
            ResendAction resendAction = new ResendAction();

            resendAction.setId(resendID);
            resendAction.setUrl(uri);
            resendAction.setEventName(EVENT_NAME);
            resendAction.setJsonString(jsonObject.toString());
            resendAction.setRetryCt(0);
            resendAction.setAckType(3);
            resendAction.setCreated(new Date());

            SocketManager.getInstance(null).getSocket(uri).getSocket().emit(EVENT_NAME,
                    jsonObject,
                    new SendMessageAck(resendAction));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
