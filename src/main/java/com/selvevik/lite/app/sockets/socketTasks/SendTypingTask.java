/*
 * Emits a "chat typing" event carrying the chatroom id and stay_on_time, with no ack and no resend
 * record; failures are only printed.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.sockets.SocketManager;

import org.json.JSONObject;

public class SendTypingTask implements Runnable {
    private String uri;
    private String senderID;
    private String chatroomID;
    private int stayOnTime;

    public SendTypingTask(String uri, String senderID, String chatroomID, int stayOnTime) {
        this.uri = uri;
        this.senderID = senderID;
        this.chatroomID = chatroomID;
        this.stayOnTime = stayOnTime;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("idchat", chatroomID);
            // stayOnTime is sent unchanged as an int, with no range check or unit conversion.
            jsonObject.put("stay_on_time", stayOnTime);

            SocketManager.getInstance(null).getSocket(uri).getSocket().emit("chat typing", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
