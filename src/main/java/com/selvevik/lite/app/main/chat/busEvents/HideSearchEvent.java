/*
 * Has no state, so its type alone is the signal it carries.
 */
package com.selvevik.lite.app.main.chat.busEvents;

public class HideSearchEvent {
    public HideSearchEvent() {
    }
}
