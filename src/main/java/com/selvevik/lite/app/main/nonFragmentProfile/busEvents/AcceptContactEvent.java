/*
 * Holds one contact ID fixed at construction; RandomGameContainer subscribes to this event type.
 */
package com.selvevik.lite.app.main.nonFragmentProfile.busEvents;

/**
 * Bus event carrying a contact ID.
 */
public class AcceptContactEvent {
    private String contactID;

    public AcceptContactEvent(String contactID) {
        this.contactID = contactID;
    }

    public String getContactID() {
        return contactID;
    }
}
