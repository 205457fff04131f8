/*
 * Carries a list of ContactInfo entries, each a contact with its new, updated and move-to-top
 * flags.
 */
package com.selvevik.lite.app.main.home.busEvents;

import com.selvevik.lite.app.main.home.helpers.ContactInfo;

import java.util.List;

public class ContactEvent {

    private List<ContactInfo> contacts;

    public ContactEvent(List<ContactInfo> contacts){
        this.contacts = contacts;
    }

    public List<ContactInfo> getContacts(){
        return contacts;
    }
}
