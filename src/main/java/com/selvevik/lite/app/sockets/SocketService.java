/*
 * Runs as a sticky Android service that owns the messenger sockets. onCreate injects dependencies,
 * registers with EventBus and for screen and connectivity broadcasts, reads the stored credentials
 * and language, has SocketManager create one socket, then attaches six event groups' listeners and
 * connects it. Afterwards EventBus events drive it: activity state updates the static fields,
 * restart and network events disconnect or reconnect every socket SocketManager holds, and a
 * destroy event stops the service. onDestroy strips listeners, destroys the sockets and undoes the
 * registrations from onCreate.
 */
package com.selvevik.lite.app.sockets;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.sockets.busEvents.ActivityStateEvent;
import com.selvevik.lite.app.sockets.busEvents.DestroySocketServiceEvent;
import com.selvevik.lite.app.sockets.busEvents.NetworkStateEvent;
import com.selvevik.lite.app.sockets.busEvents.RestartSocketEvent;
import com.selvevik.lite.app.sockets.socketEvnets.ChatroomEvents;
import com.selvevik.lite.app.sockets.socketEvnets.ContactEvents;
import com.selvevik.lite.app.sockets.socketEvnets.GameEvents;
import com.selvevik.lite.app.sockets.socketEvnets.MessageEvents;
import com.selvevik.lite.app.sockets.socketEvnets.SettingsEvents;
import com.selvevik.lite.app.sockets.socketEvnets.StandardEvents;
import com.selvevik.lite.app.sockets.socketTasks.GetUserMeTask;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NetworkReceiver;
import com.selvevik.lite.app.utils.ScreenReceiver;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocketService extends Service {

    public enum ActivityState {
        RESUMED("resumed"),
        PAUSED("paused");

        private String state;

        ActivityState(String state) { this.state = state; }

        public String getState() {
            return this.state;
        }
    }

    /**
     * Static and volatile so the values written by the main-thread handlers below can be read from
     * any thread without a SocketService reference.
     */
    public static volatile String currentActivityClassName;
    public static volatile ActivityState currentActivityState;
    private ScreenReceiver screenReceiver;
    private NetworkReceiver networkReceiver;
    private String token;
    private int appVersion;
    private String gcmID;
    private String userID;
    /**
     * Filled in onCreate with a single uri; initSockets and destroySockets both walk it to find
     * the sockets to wire up and tear down.
     */
    private List<String> serverList;
    private String language;
    private boolean isWiFi;
    private boolean isConnected;

    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;

    @Inject
    AppUtils appUtils;

    private IBinder mBinder;      // interface for clients that bind
    private boolean mAllowRebind; // indicates whether onRebind should be used
    /**
     * START_STICKY asks the system to recreate the service after it is killed, in which case
     * onStartCommand may receive a null intent.
     */
    private int mStartMode = Service.START_STICKY;

    @Override
    public void onCreate(){

        // All setup runs in one try, so an exception at any step skips the remaining steps and is
        // only printed, leaving the service running.
        try {
            // inject dependencies
            ((Messenger) getApplication()).getDependencyComponent().inject(this);

            // register EventBus
            EventBus.getDefault().register(this);

            // register ScreenReceiver
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            screenReceiver = new ScreenReceiver();
            registerReceiver(screenReceiver, filter);

            // register NetworkReceiver
            filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkReceiver();
            registerReceiver(networkReceiver, filter);

            //Get stored values
            userID = sharedPreferencesHelper.getUserID();
            token = sharedPreferencesHelper.getToken();
            appVersion = appUtils.getAppVersionCode();
            gcmID = sharedPreferencesHelper.getGcmRegToken(this);
            language = sharedPreferencesHelper.getUserLanguage(userID);
            serverList = new ArrayList<String>();
            // The server uri is the app domain followed by the ns string resource; with one entry,
            // exactly one socket is created.
            serverList.add(appUtils.getDomain() + getString(R.string.ns));

            //Create new socket objects
            for(String uri : serverList){
                // createSocket returns the socket already stored for this uri, so a recreated
                // service reuses it instead of opening a second one.
                SocketManager.getInstance(this).createSocket(new SocketParameters(uri, token, appVersion, gcmID, language));
            }

            //Initialize sockets
            initSockets();

            // Initialize values
            isConnected = appUtils.isConnected();
            // Baseline for handleNetworkStatus; left unset, isConnected would stay false and the
            // first connected event would count as a new connection.
            isWiFi = appUtils.isWiFiConnection();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //The system invokes this method by calling startService() when another component requests that the service be started.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when a sticky service is recreated by the system, so the extras are
        // only read when present.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // A ClassName extra names the activity that started the service and marks it as
            // resumed.
            if (bundle != null && bundle.containsKey("ClassName")) {
                currentActivityClassName = bundle.getString("ClassName");
                currentActivityState = ActivityState.RESUMED;
            }
        }
        return mStartMode;
    }

    //A client is binding to the service with bindService()
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    //Invokes this method when all clients have disconnected from a particular interface published by the service
    @Override
    public boolean onUnbind(Intent intent) {
        return mAllowRebind;
    }

    //A client is binding to the service with bindService(), after onUnbind() has already been called
    @Override
    public void onRebind(Intent intent) {
    }

    //Called when the user removes the task
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the task stops the service, which in turn runs onDestroy and tears the sockets
        // down.
        this.stopSelf();
    }

    //Service is destroyed by invoking stopService or stopSelf
    @Override
    public void onDestroy() {
        // Sockets are torn down before the receivers and the EventBus registration from onCreate
        // are undone.
        destroySockets();
        unregisterReceiver(this.screenReceiver);
        unregisterReceiver(this.networkReceiver);
        EventBus.getDefault().unregister(this); // remove EventBus
    }

    /**
     * Builds each event group around this socket and the application, then registers every name
     * and listener pair the group exposes on the socket.
     */
    private void addListeners(MessengerSocket messengerSocket){

        // each events group holds its listeners in an array, loop through them and attach them to the socket
        Socket socket = messengerSocket.getSocket();

        //Standard Events
        StandardEvents standardEvents = new StandardEvents(messengerSocket, (Messenger)this.getApplication());
        for (EventListenerDuo currentEvent : standardEvents.eventArray) {
            socket.on(currentEvent.getEventName(), currentEvent.getListener());
        }

        //Settings Events
        SettingsEvents settingsEvents = new SettingsEvents(messengerSocket, (Messenger)this.getApplication());
        for (EventListenerDuo currentEvent : settingsEvents.eventArray) {
            socket.on(currentEvent.getEventName(), currentEvent.getListener());
        }

        //Contact Events
        ContactEvents contactEvents = new ContactEvents(messengerSocket, (Messenger)this.getApplication());
        for (EventListenerDuo currentEvent : contactEvents.eventArray) {
            socket.on(currentEvent.getEventName(), currentEvent.getListener());
        }

        //Chatroom Events
        ChatroomEvents chatroomEvents = new ChatroomEvents(messengerSocket, (Messenger)this.getApplication());
        for (EventListenerDuo currentEvent : chatroomEvents.eventArray) {
            socket.on(currentEvent.getEventName(), currentEvent.getListener());
        }

        //Message Events
       MessageEvents messageEvents = new MessageEvents(messengerSocket, (Messenger)this.getApplication());
        for (EventListenerDuo currentEvent : messageEvents.eventArray) {
            socket.on(currentEvent.getEventName(), currentEvent.getListener());
        }

        //Game Events
        GameEvents gameEvents = new GameEvents(messengerSocket, (Messenger)this.getApplication());
        for (EventListenerDuo currentEvent : gameEvents.eventArray) {
            socket.on(currentEvent.getEventName(), currentEvent.getListener());
        }

    }

    /**
     * A null lookup, as when createSocket threw for that uri in onCreate, is skipped.
     */
    private void initSockets() {
        for (String serverURI : serverList) {
            MessengerSocket messengerSocket = SocketManager.getInstance(this).getSocket(serverURI);
            if (messengerSocket != null) {
                addListeners(messengerSocket);
                // Listeners are attached before connect so events arriving right after the
                // connection opens already have handlers.
                messengerSocket.getSocket().connect();
            }
        }
    }

    private void removeListeners(MessengerSocket messengerSocket){
        Socket socket = messengerSocket.getSocket();
        // off() with no arguments removes every listener on every event of this socket, including
        // any registered outside addListeners.
        socket.off();
    }

    /**
     * Listeners are removed before SocketManager disconnects the socket, drops it from its map and
     * shuts down its task executor.
     */
    private void destroySockets() {
        for (String serverURI : serverList) {
            MessengerSocket messengerSocket = SocketManager.getInstance(this).getSocket(serverURI);
            if (messengerSocket != null) {
                removeListeners(messengerSocket);
                SocketManager.getInstance(this).destroySocket(serverURI);
            }
        }
    }

    //To handle events posted from any activity
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleActivityState(ActivityStateEvent activityStateEvent){
        currentActivityClassName = activityStateEvent.getActivityClassName();
        currentActivityState = activityStateEvent.getState();
    }

    //To handle restart of sockets event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRestartSockets(RestartSocketEvent event){
        // Both branches act on every socket SocketManager holds, not only those in serverList;
        // after reconnecting, a GetUserMeTask is queued under the plain domain, and
        // executeSocketTask runs it only if a socket is stored under that exact key.
        if(event.isStop()){
            SocketManager.disconnectSockets();
        }
        else {
            //Reconnect already existing sockets
            SocketManager.connectSockets();
            //Execute the following sockets tasks automatically after restarting sockets
            String uri = appUtils.getDomain(); //each socket has url so we need to pick one
            // GetUserMeTask
            SocketManager.getInstance(this).executeSocketTask(uri, new GetUserMeTask(uri, userID, (Messenger) this.getApplication()));
        }
    }

    //To handle network status events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNetworkStatus(NetworkStateEvent networkStateEvent){
        // Only a change triggers a restart: coming back online, or switching between WiFi and
        // mobile while online. Example: online on WiFi, an event reporting online without WiFi
        // takes the third branch, clears isWiFi and cycles the sockets; repeating it matches no
        // branch.
        boolean isConnectionEstablished = false;
        // Going offline only records the state; sockets are left as they are until the network
        // returns.
        if(!networkStateEvent.isConnected()){
            this.isConnected = false;
        }
        else if(!this.isConnected && networkStateEvent.isConnected()){
            isConnectionEstablished = true;
            this.isConnected = true;
            this.isWiFi = networkStateEvent.isWiFi();
        }
        else if(this.isConnected && this.isWiFi && !networkStateEvent.isWiFi()){
            isConnectionEstablished = true;
            this.isWiFi = false;
        }
        else if(this.isConnected && !this.isWiFi && networkStateEvent.isWiFi()){
            isConnectionEstablished = true;
            this.isWiFi = true;
        }

        //Restart sockets if needed
        if(isConnectionEstablished){
            // Disconnecting first forces every socket SocketManager holds to open a fresh
            // connection over the new network.
            SocketManager.disconnectSockets();
            SocketManager.connectSockets();
        }
    }

    //To handle DestroySocketServiceEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void destroySockets(DestroySocketServiceEvent destroySocketServiceEvent){
        // stopSelf leads to onDestroy, which tears down the sockets and registrations.
        this.stopSelf();
    }

}
