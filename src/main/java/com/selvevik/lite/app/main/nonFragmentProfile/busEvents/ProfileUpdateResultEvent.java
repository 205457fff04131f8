/*
 * Reports whether a profile update succeeded, through one flag fixed at construction.
 */
package com.selvevik.lite.app.main.nonFragmentProfile.busEvents;

public class ProfileUpdateResultEvent {
    private boolean successful;

    public ProfileUpdateResultEvent(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
