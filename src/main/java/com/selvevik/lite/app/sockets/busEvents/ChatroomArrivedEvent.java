/*
 * Carries a contact ID and a chatroom ID, fixed at construction and exposed only through getters,
 * with no null check on either.
 */
package com.selvevik.lite.app.sockets.busEvents;

public class ChatroomArrivedEvent {

    private String contactID;
    private String chatroomID;

    public ChatroomArrivedEvent(String contactID, String chatroomID){
        this.contactID = contactID;
        this.chatroomID = chatroomID;
    }

    public String getContactID() {
        return contactID;
    }

    public String getChatroomID() {
        return chatroomID;
    }
}
