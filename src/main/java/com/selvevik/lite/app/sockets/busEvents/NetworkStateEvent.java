/*
 * Records two independent network flags, connected and Wi-Fi, fixed at construction; nothing ties
 * one flag's value to the other's.
 */
package com.selvevik.lite.app.sockets.busEvents;

public class NetworkStateEvent {

    private boolean isConnected;
    private boolean isWiFi;

    public NetworkStateEvent(boolean isConnected, boolean isWiFi) {
        this.isConnected = isConnected;
        this.isWiFi = isWiFi;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isWiFi() {
        return isWiFi;
    }
}
