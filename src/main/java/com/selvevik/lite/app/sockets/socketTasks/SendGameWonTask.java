/*
 * Tells the server over the "profile game finished" event that the local player won in the given
 * chatroom, sending only the chatroom id and a fixed outcome. As in the game message task, the
 * payload text goes into a new ResendAction with ack type 1, which EmptySocketTaskAck receives.
 * Exceptions are printed and dropped.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.persistance.entities.ResendAction;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.acks.EmptySocketTaskAck;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class SendGameWonTask implements Runnable {
    private static final String EVENT_NAME = "profile game finished";

    private String uri;
    private String chatroomID;

    public SendGameWonTask(String uri, String chatroomID) {
        this.uri = uri;
        this.chatroomID = chatroomID;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("idchat", chatroomID);
            // The outcome is always the literal "won"; this task has no way to send any other
            // result.
            jsonObject.put("outcome", "won");

            String resendID = UUID.randomUUID().toString();
            ResendAction resendAction = new ResendAction();

            resendAction.setId(resendID);
            resendAction.setUrl(uri);
            resendAction.setEventName(EVENT_NAME);
            resendAction.setJsonString(jsonObject.toString());
            resendAction.setRetryCt(0);
            resendAction.setAckType(1);
            resendAction.setCreated(new Date());

            SocketManager.getInstance(null).getSocket(uri).getSocket().emit(EVENT_NAME,
                    jsonObject,
                    new EmptySocketTaskAck(resendAction));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
