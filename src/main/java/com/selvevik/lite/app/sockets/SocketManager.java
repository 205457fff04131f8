package com.selvevik.lite.app.sockets;

import android.content.Context;

import com.selvevik.lite.app.persistance.entities.ResendAction;
import com.selvevik.lite.app.sockets.busEvents.SocketEventMessage;
import com.selvevik.lite.app.sockets.socketTasks.acks.ConfirmFriendRequestAck;
import com.selvevik.lite.app.sockets.socketTasks.acks.EmptySocketTaskAck;
import com.selvevik.lite.app.sockets.socketTasks.acks.SendFriendRequestAck;
import com.selvevik.lite.app.sockets.socketTasks.acks.SendMessageAck;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Process-wide registry of sockets keyed by uri. Each uri also gets its own single-thread
 * executor, so tasks for one socket run in submission order.
 */
public class SocketManager {

    /**
     * Eagerly created singleton; the static context is filled by the first getInstance call that
     * passes a non-null context.
     */
    private static SocketManager instance = new SocketManager();
    private static Context context;

    private static Map<String, MessengerSocket> activeSockets = new HashMap<>();
    private static Map<String, ExecutorService> activeExecutors = new HashMap<>();
    private static ScheduledExecutorService resendScheduler = Executors.newScheduledThreadPool(1);
    public static final int MAX_RECONNECTION_ATTEMPTS = 20;
    private static final int MAX_RESEND_ATTEMPTS = 3;
    private static final int RESEND_INTERVAL_SECONDS = 30;

    // Maps the ack type stored in a ResendAction to the Ack class created for it via reflection
    public static Map<Integer, Class> ackMap = new HashMap<>();
    static {
        ackMap.put(0, ConfirmFriendRequestAck.class);
        ackMap.put(1, EmptySocketTaskAck.class);
        ackMap.put(2, SendFriendRequestAck.class);
        ackMap.put(3, SendMessageAck.class);
        // Acks still unanswered (their ResendAction is stored) are emitted again on this schedule
        resendScheduler.scheduleWithFixedDelay(instance.executeResendTask, RESEND_INTERVAL_SECONDS, RESEND_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Only the first non-null context is kept, and it is reduced to the application context so no
     * Activity or Service is held beyond its lifetime.
     */
    public static SocketManager getInstance(Context newContext) {
        if (context==null && newContext != null) {
            context = newContext.getApplicationContext();
        }
        return instance;
    }

    //Creates the socket if it doesn't exist
    public synchronized MessengerSocket createSocket(SocketParameters socketParameters) throws URISyntaxException {

        String uri = socketParameters.getUri();
        MessengerSocket messengerSocket = activeSockets.get(uri);

        // An existing entry for the same uri is returned as is, so a second call with different
        // parameters keeps the first query.
        if(messengerSocket == null){
            IO.Options options = new IO.Options();
            options.query = socketParameters.createQuery();
            // Websocket only, with no polling fallback. forceNew gives each uri its own Manager
            // instead of sharing one multiplexed connection.
            options.transports = new String[] {"websocket"};
            options.forceNew = true;
            // Caps the client's automatic reconnects at 20.
            options.reconnectionAttempts = MAX_RECONNECTION_ATTEMPTS;
            Socket socket = IO.socket(uri, options);
            messengerSocket = new MessengerSocket(socket, uri);
            activeSockets.put(uri, messengerSocket);
            // The executor is created with the socket, so every registered uri has one for
            // executeSocketTask.
            activeExecutors.put(uri, Executors.newSingleThreadExecutor());
        }
        return messengerSocket;
    }

    public MessengerSocket getSocket(String uri) {
        return activeSockets.get(uri);
    }

    //Disconnects and removes the socket for the given uri, and ends its executor once its tasks ran
    public synchronized void destroySocket(String uri) {
        MessengerSocket messengerSocket = activeSockets.get(uri);
        if(messengerSocket != null){
            messengerSocket.getSocket().disconnect();
            activeSockets.remove(uri);
            activeExecutors.remove(uri).shutdown();
        }
    }

    public synchronized void destroyAllSockets() {

        // iterate over a copy, destroySocket removes entries from the map
        for (String uri : new ArrayList<>(activeSockets.keySet())) {
            destroySocket(uri);
        }
    }

    /**
     * Silently drops the task when no socket is registered for the uri.
     */
    public void executeSocketTask(String uri, Runnable task) {
        if (activeSockets.get(uri) != null) {
            Executor executor = activeExecutors.get(uri);
            executor.execute(task);
        }
    }

    //Establishes connection for each active socket
    public static void connectSockets(){
        for (String uri : activeSockets.keySet()) {
            activeSockets.get(uri).getSocket().connect();
        }
    }

    //Tears down connection for each active socket
    public static void disconnectSockets(){
        for (String uri : activeSockets.keySet()) {
            activeSockets.get(uri).getSocket().disconnect();
        }
    }

    private Runnable executeResendTask = new Runnable() {
        @Override
        public void run() {
            List<ResendAction> resendActionList = ResendAction.getAll();
            for (ResendAction action : resendActionList) {
                try {
                    // Incremented before the check, so an action whose count reaches 3 is dropped
                    // without being emitted again.
                    action.incrementRetryCt();
                    if (action.getRetryCt() >= MAX_RESEND_ATTEMPTS) {
                        // Tells subscribers through EventBus that the action failed, then removes
                        // it.
                        EventBus.getDefault().post(new SocketEventMessage(action.getFailMessage()));
                        action.async().delete();
                    } else {
                        JSONObject jsonObject = new JSONObject(action.getJsonString());

                        String url = action.getUrl();
                        String eventName = action.getEventName();
                        // ackType values 0 to 3 map to ack classes; any other value deletes the
                        // action.
                        Class<?> actionClass = ackMap.get(action.getAckType());

                        //Reflection to create appropriate Ack Object
                        if(actionClass == null){
                            //There is problem with the resend action, let's get rid of it
                            action.async().delete();
                        } else {
                            // The ack class needs a public (ResendAction) constructor, which stores
                            // the incremented count. A url with no registered socket ends in the
                            // catch below.
                            instance.getSocket(url).getSocket().emit(eventName, jsonObject, actionClass.getConstructor(ResendAction.class).newInstance(action));
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including malformed JSON, deletes the action so it is not
                    // retried forever.
                    e.printStackTrace();
                    action.async().delete();
                }
            }
        }
    };

}
