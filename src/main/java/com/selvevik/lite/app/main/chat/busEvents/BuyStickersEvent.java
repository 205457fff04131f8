/*
 * Carries a purchase result flag and a title as a read-only payload; both are set once in the
 * constructor and only read afterwards.
 */
package com.selvevik.lite.app.main.chat.busEvents;

public class BuyStickersEvent {

    private boolean hasPurchased;
    private String title;

    public BuyStickersEvent(boolean _hasPurchased, String title) {
        hasPurchased = _hasPurchased;
        this.title = title;
    }

    public boolean isHasPurchased() {
        return hasPurchased;
    }

    public String getTitle() {
        return title;
    }
}
