/*
 * A socket.io client logged in as a seeded user, used to check what the server pushes to the other
 * side and to send events back. The constructor posts the login and builds the handshake query
 * from the token and the user's language. It registers one listener per name in EVENTS and blocks
 * until connect. Listeners run on socket.io threads and write through the synchronized record,
 * which also wakes await. received hands out copies, so callers can read while pushes keep
 * arriving.
 */
package com.selvevik.lite.app.testutil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Test helper: a second user of the server stand-in, connected as the app connects (socket.io-client, websocket,
 * the same query). It records every event the server pushes, per name, and answers ack requests as the app does.
 */
public class TestPeer implements AutoCloseable {

    /**
     * Only these events are recorded; any other push is invisible to received and await.
     */
    private static final String[] EVENTS = {"meta compatible versions", "get settings", "chatroom getAll",
            "contact getAll", "contact getAllRequests", "contact status", "chat message", "chat typing", "game message",
            "random game started", "random game closed", Socket.EVENT_CONNECT_ERROR, Socket.EVENT_ERROR};
    private static final long TIMEOUT_MS = 10000;

    public final String uid;
    public final String token;
    public final JSONObject user;
    private final Socket socket;
    /**
     * Payloads per event name in arrival order, guarded by this object's monitor.
     */
    private final Map<String, List<Object>> received = new HashMap<>();
    /**
     * Per event, how many payloads await has already returned, so successive awaits step through
     * them one by one.
     */
    private final Map<String, Integer> awaited = new HashMap<>();

    /** Logs in with POST /auth/login and connects; returns once connected. */
    public TestPeer(String email, String password) throws Exception {
        JSONObject userInfo = post("/auth/login", "email", email, "password", password, "appVersion", "1");
        token = userInfo.getString("token");
        user = userInfo.getJSONObject("user");
        uid = user.getString("uid");
        IO.Options options = new IO.Options();
        // The query carries the token, app version 1 and a JSON properties object holding the
        // user's language.
        options.query = "token=" + token + "&appVersion=1&properties={\"language\": \""
                + user.getJSONObject("properties").optString("language") + "\"}";
        options.transports = new String[]{"websocket"};
        // forceNew gives this peer its own connection rather than one shared with other sockets to
        // the same URL.
        options.forceNew = true;
        options.reconnection = false; // never wander to another run's server on the same port
        socket = IO.socket(ServerRule.URL, options);
        for (final String event : EVENTS) {
            socket.on(event, args -> {
                // Answers only when the server asked for an ack, i.e. when the last of at least
                // two arguments is an Ack.
                if (args.length > 1 && args[args.length - 1] instanceof Ack) {
                    ((Ack) args[args.length - 1]).call("I got your package");
                }
                // Only the first argument is recorded, or null when the event had none.
                record(event, args.length > 0 ? args[0] : null);
            });
        }
        final BlockingQueue<Boolean> connected = new ArrayBlockingQueue<>(1);
        // A queue of capacity one hands the connect signal to this thread; once removes the
        // listener after the first connect.
        socket.once(Socket.EVENT_CONNECT, args -> connected.offer(true));
        socket.connect();
        // On timeout the message lists whatever was recorded, such as a connect error.
        if (connected.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS) == null) {
            throw new AssertionError(email + " could not connect to the server stand-in: " + received);
        }
    }

    /** POST of form fields (name, value, name, value...) to the server stand-in; the JSON answer, or an error. */
    public static JSONObject post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // Fields pair up as name and value, and only the values are URL-encoded, e.g. ("a", "x
            // y", "b", "1") gives "a=x+y&b=1".
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerRule.URL + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Codes of 400 and above are read from the error stream, so the body can go into the
        // failure message.
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
        }
        if (code >= 400) {
            throw new AssertionError("POST " + path + " answered " + code + ": " + body);
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    private synchronized void record(String event, Object payload) {
        List<Object> list = received.get(event);
        if (list == null) {
            received.put(event, list = new ArrayList<>());
        }
        list.add(payload);
        // Wakes any await blocked on this monitor.
        notifyAll();
    }

    /** Everything received so far for the event (first argument of each), oldest first. */
    public synchronized List<Object> received(String event) {
        List<Object> list = received.get(event);
        // A copy, so the caller's list stays fixed as pushes arrive.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Waits for the next not yet awaited payload of the event (counting from the connection). */
    public synchronized Object await(String event, long timeoutMs) throws InterruptedException {
        // Counts from the first payload since connect: the first call returns index 0 and the
        // second index 1, even if both were already there.
        int next = awaited.containsKey(event) ? awaited.get(event) : 0;
        long end = System.currentTimeMillis() + timeoutMs;
        while (received(event).size() <= next) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new AssertionError("no '" + event + "' #" + (next + 1) + " within " + timeoutMs + " ms; got " + received);
            }
            // wait releases the monitor so record can add and notify; the time left is recomputed
            // after every wake.
            wait(left);
        }
        awaited.put(event, next + 1);
        return received(event).get(next);
    }

    /** Emits with an ack request and returns the ack's first argument (waits up to 10 s). */
    public Object emit(String event, Object payload) throws InterruptedException {
        final BlockingQueue<Object[]> ack = new ArrayBlockingQueue<>(1);
        // The ack's arguments arrive on a socket thread, and the queue hands them to the caller.
        socket.emit(event, payload, (Ack) args -> ack.offer(args));
        Object[] args = ack.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (args == null) {
            throw new AssertionError("no ack for '" + event + "'");
        }
        return args.length > 0 ? args[0] : null;
    }

    /** Emits without an ack request (as SendTypingTask and "client request messages" do). */
    public void send(String event, Object payload) {
        socket.emit(event, payload);
    }

    /** A "chat message" from this peer in the form SendMessageTask writes (type text, jpg, png, sticker). */
    public JSONObject chatMessage(String chatroomID, String type, String data) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Formats in UTC with milliseconds, e.g. a sender time of 12:00:00.5 UTC ends in
        // "T12:00:00.500Z".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A random UUID as msgid, so every message is distinct.
        return new JSONObject().put("senderts", format.format(new Date())).put("sender", uid).put("idchat", chatroomID)
                .put("msgid", UUID.randomUUID().toString()).put("msg", new JSONObject().put("type", type).put("data", data));
    }

    @Override
    public void close() {
        socket.disconnect();
        // off() removes every listener, so nothing is recorded after close.
        socket.off();
    }
}
