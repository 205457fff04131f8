/*
 * Reacts to the socket's connection lifecycle and to the server's minimum-version message. A
 * connect resets the reconnection counter on the MessengerSocket and each reconnect attempt
 * increments it. When the counter reaches SocketManager.MAX_RECONNECTION_ATTEMPTS, the socket for
 * this URI is destroyed. Connect and connect_error are also posted on the EventBus as a
 * SocketEventMessage carrying the event name. eventArray is declared after the listeners it lists,
 * because field initializers run top to bottom and an earlier declaration would collect nulls.
 */
package com.selvevik.lite.app.sockets.socketEvnets;

import android.content.Context;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.sockets.EventListenerDuo;
import com.selvevik.lite.app.sockets.MessengerSocket;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.busEvents.SocketEventMessage;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.ServerMessagesHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import io.socket.emitter.Emitter;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class StandardEvents {


    /**
     * Used only by MIN_VERSION_CHECK, and filled by the inject call in the constructor.
     */
    @Inject
    AppUtils appUtils;

    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;

    private MessengerSocket messengerSocket;
    private Context context;


    public StandardEvents(MessengerSocket _messengerSocket, Messenger application) {
        this.messengerSocket = _messengerSocket;
        context = application.getApplicationContext();
        application.getDependencyComponent().inject(this);


    }


    /**********************************************************************************************
    CONNECT
     **********************************************************************************************/

    public final EventListenerDuo CONNECT = new EventListenerDuo("connect", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Because the counter resets on connect, the limit counts consecutive attempts since
            // the last successful connection. Example: with a limit of 5, two attempts, a connect
            // and then four attempts leave the count at 4 and the socket alive.
            messengerSocket.resetReconAttempts();
            // Only the event name is posted, so bus subscribers tell connect and connect_error
            // apart by this string.
            EventBus.getDefault().post(new SocketEventMessage("connect"));
        }
    });


    /**********************************************************************************************
    CONNECT ERROR
     **********************************************************************************************/

    public final EventListenerDuo CONNECT_ERROR = new EventListenerDuo("connect_error", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            EventBus.getDefault().post(new SocketEventMessage("connect_error"));
        }
    });


    /**********************************************************************************************
    RECONNECT_ATTEMPT
     **********************************************************************************************/

    public final EventListenerDuo RECONNECT_ATTEMPT = new EventListenerDuo("reconnect_attempt", new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            // The counter is incremented before the check, so the socket is destroyed on the
            // attempt that brings the count up to the maximum.
            messengerSocket.incrementReconAttempts();
            if (messengerSocket.getReconAttempts() >= SocketManager.MAX_RECONNECTION_ATTEMPTS)
                SocketManager.getInstance(null).destroySocket(messengerSocket.getUri());
        }
    });


    /**********************************************************************************************
    RECONNECT
     **********************************************************************************************/

    public final EventListenerDuo RECONNECT = new EventListenerDuo("reconnect", new Emitter.Listener() {
        // Registered with no action. The reconnection counter is reset only by the connect
        // listener, not here.
        @Override
        public void call(Object... args) {
        }
    });

    /**********************************************************************************************
        CONNECTION TIMEOUT
     **********************************************************************************************/
    public final EventListenerDuo TIMEOUT = new EventListenerDuo("connect_timeout", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    });

    /**********************************************************************************************
    DISCONNECT
     **********************************************************************************************/

    public final EventListenerDuo DISCONNECT = new EventListenerDuo("disconnect", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    });


    /**********************************************************************************************
    ERROR
     **********************************************************************************************/

    public final EventListenerDuo ERROR = new EventListenerDuo("error", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    });


    /**********************************************************************************************
    MIN VERSION CHECK
     **********************************************************************************************/

    public final EventListenerDuo MIN_VERSION_CHECK = new EventListenerDuo("meta compatible versions", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // A parse failure or a non-object argument leaves the stored deprecation flag
            // unchanged.
            try {
                int minAppVersion = ServerMessagesHelper.JSONtoMinAppVer((JSONObject) args[0]);
                int myVersion = appUtils.getAppVersionCode();

                // Stores true only when this build's version code is strictly below the server
                // minimum. Example: minimum 40 and own 39 gives true; own 40 gives false.
                sharedPreferencesHelper.storeIsAppVersionDeprecated(myVersion < minAppVersion);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    });


    /**********************************************************************************************
    ARRAY
    **********************************************************************************************/

    public EventListenerDuo[] eventArray = {CONNECT, CONNECT_ERROR, RECONNECT_ATTEMPT,RECONNECT, TIMEOUT, DISCONNECT, ERROR, MIN_VERSION_CHECK};
}
