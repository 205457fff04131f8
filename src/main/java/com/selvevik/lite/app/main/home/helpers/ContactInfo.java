/*
 * Bundles one Contact with three independent flags (new, updated, move to top), so that a single
 * object describes a change to one contact. ContactEvent delivers lists of these objects. Every
 * field has a setter, so a receiver may change an entry after getting it.
 */
package com.selvevik.lite.app.main.home.helpers;

import com.selvevik.lite.app.persistance.entities.Contact;

/**
 * Helper class used to send updated/new contact info.
 */
public class ContactInfo {

    private boolean isNew;
    private boolean isUpdated;
    private boolean moveToTop;
    private Contact contact;

    /**
     * Stores all four values exactly as given. No check is made, so the contact may be null and
     * both isNew and isUpdated may be true at once.
     */
    public ContactInfo(boolean isNew,
                       boolean isUpdated,
                       boolean moveToTop,
                       Contact contact){
        this.isNew = isNew;
        this.isUpdated = isUpdated;
        this.moveToTop = moveToTop;
        this.contact = contact;
    }

    /** Returns is contact new or older. */
    public boolean getIsNew() {
        return isNew;
    }

    /** Sets is contact new or older. */
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /** Returns is contact updated or not. */
    public boolean isUpdated() {
        return isUpdated;
    }

    /** Sets is contact updated or not. */
    public void setIsUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    /** Returns should be contact moved to top or not. */
    public boolean isMoveToTop() {
        return moveToTop;
    }

    /** Sets should be contact moved to top or not. */
    public void setMoveToTop(boolean moveToTop) {
        this.moveToTop = moveToTop;
    }

    /** Returns contact. */
    public Contact getContact() {
        return contact;
    }

    /** Sets contact. */
    public void setContact(Contact contact) {
        this.contact = contact;
    }
}
