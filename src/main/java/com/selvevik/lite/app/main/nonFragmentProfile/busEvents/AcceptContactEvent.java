package com.selvevik.lite.app.main.nonFragmentProfile.busEvents;

/**
 * Bus event carrying a contact ID; getContact returns that ID, not a Contact object.
 */
public class AcceptContactEvent {
    private String contactID;

    public AcceptContactEvent(String contactID) {
        this.contactID = contactID;
    }

    public String getContact() {
        return contactID;
    }
}
