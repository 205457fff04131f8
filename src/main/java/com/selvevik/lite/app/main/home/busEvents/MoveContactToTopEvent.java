/*
 * Carries only the ID string of a contact whose list entry should be moved to the top.
 */
package com.selvevik.lite.app.main.home.busEvents;

/** Used to move a contact to the top of the list. */
public class MoveContactToTopEvent {

    private String contactID;

    public MoveContactToTopEvent(String contactID){
        this.contactID = contactID;
    }

    public String getContactID(){
        return contactID;
    }
}
