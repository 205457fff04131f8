/*
 * Applies the server's acknowledgement of a sent message. It reads the message id, status and
 * server timestamp from the reply and stores them on the matching local message. It then posts an
 * update event so chat views can refresh that message.
 */
package com.selvevik.lite.app.sockets.socketTasks.acks;

import com.selvevik.lite.app.main.chat.busEvents.MessageUpdateEvent;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Message;
import com.selvevik.lite.app.persistance.entities.ResendAction;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageAck extends SocketTaskAck {

    public SendMessageAck(ResendAction task) {
        super(task);
    }

    @Override
    boolean checkStatus(Object ... args) throws JSONException {
        // Every reply is processed; malformed JSON or missing keys throw in doAck and are caught
        // in SocketTaskAck.call.
        return true;
    }

    @Override
    void doAck(Object ... args) throws JSONException {
        // Reparsed from its string form, so the argument need not already be a JSONObject
        // instance.
        JSONObject jsonDataObject = new JSONObject(args[0].toString());

        String mid = jsonDataObject.getString("msgid");
        int status = jsonDataObject.getInt("status");
        String time = jsonDataObject.getString("ts");

        // Joda parses the ts string as an ISO-8601 date-time; a value in another format throws
        // IllegalArgumentException.
        DateTime msgTime = new DateTime(time);

        Message msg = SimpleCrudHelper.getByColumn(Message.class, "mid", mid);
        // A reply for a message that is not stored locally is ignored, and no event is posted.
        if (msg != null) {
            msg.setServerTime(msgTime.toDate());
            msg.setStatus(status);
            msg.update();

            // Send event to refresh message
            EventBus.getDefault().post(new MessageUpdateEvent(mid, status, msgTime.toDate()));
        }
    }
}
