/*
 * Event holding one integer index, fixed at construction because the field is final.
 */
package com.selvevik.lite.app.main.login.busEvents;

public class LoginChangeIndexEvent {

    private final int index;

    public LoginChangeIndexEvent(int _index) {
        index = _index;
    }

    public int getIndex() {
        return index;
    }

}
