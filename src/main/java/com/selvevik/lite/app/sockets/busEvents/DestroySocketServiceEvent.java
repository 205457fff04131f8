/*
 * Has no fields; the type alone is the signal to whoever receives it.
 */
package com.selvevik.lite.app.sockets.busEvents;

public class DestroySocketServiceEvent {

    public DestroySocketServiceEvent() {}
}
