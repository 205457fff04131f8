/*
 * Holds the Contact that the contact menu should open for; the event has no other data.
 */
package com.selvevik.lite.app.main.home.busEvents;

import com.selvevik.lite.app.persistance.entities.Contact;

/** Used to tell the activity to open the contact menu fragment. */
public class OpenContactMenuEvent {

    private Contact contact;

    public OpenContactMenuEvent(Contact contact){
        this.contact = contact;
    }

    public Contact getContact(){
        return contact;
    }
}
