/*
 * Event object carrying one display flag, set in the constructor and read through its getter.
 */
package com.selvevik.lite.app.main.login.busEvents;

public class DisplayProgresDialogEvent {

    boolean shouldDisplay;

    public DisplayProgresDialogEvent(boolean shouldDisplay) {
        this.shouldDisplay = shouldDisplay;
    }

    public boolean isShouldDisplay() {
        return shouldDisplay;
    }
}
