/*
 * Wraps a Socket with the uri it was created for and a reconnection counter that starts at zero on
 * construction and changes only through incrementReconAttempts and resetReconAttempts.
 */
package com.selvevik.lite.app.sockets;

import io.socket.client.Socket;

public class MessengerSocket {

    private Socket socket;
    private String uri;
    private int reconAttempts;

    public MessengerSocket(Socket _socket, String _uri) {
        this.socket = _socket;
        this.uri = _uri;
        this.reconAttempts = 0;
    }

    public Socket getSocket() {
        return socket;
    }

    public String getUri() {
        return uri;
    }

    public int getReconAttempts() {
        return reconAttempts;
    }

    public void resetReconAttempts() {
        this.reconAttempts = 0;
    }

    public void incrementReconAttempts() {
        reconAttempts++;
    }
}
