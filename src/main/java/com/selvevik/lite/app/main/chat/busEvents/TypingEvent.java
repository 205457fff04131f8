/*
 * Describes one typing notice: the chat room, the sender and how long the notice stays on. Unlike
 * a fixed payload, every field has a setter, so any holder of a shared instance can change it
 * after creation.
 */
package com.selvevik.lite.app.main.chat.busEvents;

public class TypingEvent {
    private String chatroomID;
    private String senderID;
    private int stayOnTime;

    /**
     * stayOnTime is stored unchecked, so zero or negative values pass through unchanged to receivers.
     */
    public TypingEvent(String _chatroomID, String senderID, int _stayOnTime) {
        chatroomID = _chatroomID;
        this.senderID = senderID;
        stayOnTime = _stayOnTime;
    }

    public String getChatroomID() {
        return chatroomID;
    }

    public void setChatroomID(String chatroomID) {
        this.chatroomID = chatroomID;
    }

    public int getStayOnTime() {
        return stayOnTime;
    }

    /**
     * Stored as given, with no check, just like in the constructor.
     */
    public void setStayOnTime(int stayOnTime) {
        this.stayOnTime = stayOnTime;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }
}
