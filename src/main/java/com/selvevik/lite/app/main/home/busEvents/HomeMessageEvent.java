/*
 * Holds one plain-text message posted on the bus and read back unchanged by its receiver.
 */
package com.selvevik.lite.app.main.home.busEvents;

/** Used to send messages to Home activity fragments. */
public class HomeMessageEvent {

    private String message;

    public HomeMessageEvent(String _message){
        message = _message;
    }

    public String getMessage(){
        return message;
    }
}
