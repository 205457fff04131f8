/*
 * Holds the Contact whose profile should be opened; the event carries nothing else.
 */
package com.selvevik.lite.app.main.home.busEvents;

import com.selvevik.lite.app.persistance.entities.Contact;

/** Used to tell the activity to open contact profile fragment. */
public class OpenContactProfileEvent {

    private Contact contact;

    public OpenContactProfileEvent(Contact contact){
        this.contact = contact;
    }

    public Contact getContact(){
        return contact;
    }
}
