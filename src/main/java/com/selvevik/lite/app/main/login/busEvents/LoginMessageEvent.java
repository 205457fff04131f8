/*
 * Event holding one message string, fixed at construction; a null message is stored as given.
 */
package com.selvevik.lite.app.main.login.busEvents;

public class LoginMessageEvent {

    private final String message;

    public LoginMessageEvent(String _message) {
        message = _message;
    }

    public String getMessage() {
        return message;
    }

}
