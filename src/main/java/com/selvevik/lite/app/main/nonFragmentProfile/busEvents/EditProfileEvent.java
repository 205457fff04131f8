/*
 * Carries no data, so subscribers can tell it apart only by its type.
 */
package com.selvevik.lite.app.main.nonFragmentProfile.busEvents;

public class EditProfileEvent {
    public EditProfileEvent() {}
}
