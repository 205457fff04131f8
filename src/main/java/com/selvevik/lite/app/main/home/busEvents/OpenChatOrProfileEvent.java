/*
 * Pairs a Contact with a NavigationExtra that tells the receiver which screen to open for it:
 * profile, chat or game. Each enum constant has a fixed int id, so the choice can travel as a
 * number and be turned back into a constant through getById.
 */
package com.selvevik.lite.app.main.home.busEvents;

import com.selvevik.lite.app.persistance.entities.Contact;

/** Used to tell the activity to open chat or profile fragment for a contact. */
public class OpenChatOrProfileEvent {

    private Contact contact;
    private NavigationExtra navigationExtra;

    public OpenChatOrProfileEvent(Contact contact, NavigationExtra navigationExtra) {
        this.contact = contact;
        this.navigationExtra = navigationExtra;
    }

    public Contact getContact() {
        return contact;
    }

    public NavigationExtra getNavigationExtra() {
        return navigationExtra;
    }

    /** Defines what type of navigation should be performed. */
    public enum NavigationExtra {

        PROFILE(0),
        CHAT(1),
        GAME(2);

        int id;

        NavigationExtra(int id) {
            this.id = id;
        }

        public int getId(){
            return id;
        }

        /**
         * Does a linear scan over values(), so 1 gives CHAT. An id such as 5 matches no constant
         * and throws IllegalArgumentException instead of returning null.
         */
        public static NavigationExtra getById(int id){
            for(NavigationExtra navExtra : values()){
                if(id == navExtra.getId())
                    return navExtra;
            }
            throw new IllegalArgumentException("Navigation extra not found!");
        }
    }
}
