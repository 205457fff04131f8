/*
 * Holds a contact ID with a status string; both are set once by the constructor and only read
 * afterwards.
 */
package com.selvevik.lite.app.sockets.busEvents;

public class ContactStatusEvent {

    private String contactID;
    private String status;

    public ContactStatusEvent(String contactID, String status) {
        this.contactID = contactID;
        this.status = status;
    }

    public String getContactID() {
        return contactID;
    }

    public String getStatus() {
        return status;
    }
}
