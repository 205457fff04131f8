/*
 * Tests the push path of MessengerGcmListenerService by handing it a bundle whose "message" string
 * holds the chat JSON, then reading the stored Message rows and the notifications recorded by
 * Robolectric's NotificationManager shadow. Each test first logs u-alice in through AppTestSupport
 * so her friends are stored locally, then destroys the socket service so messages can only arrive
 * through onMessageReceived. Each notification is identified by the "navigate to chat" extra of
 * its tap intent. cancelAll between phases makes each assertion see only the notifications posted
 * by that phase.
 */
package com.selvevik.lite.app.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.ContactProfile;
import com.selvevik.lite.app.persistance.entities.Message;
import com.selvevik.lite.app.testutil.AppTestSupport;
import com.selvevik.lite.app.testutil.ServerRule;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chat messages pushed while the app is in the background or in another chat (seed seeds/chat.json: Bob and
 * Carla are Alice's friends).
 */
@RunWith(RobolectricTestRunner.class)
public class MessengerGcmListenerServiceTest {
    @Rule
    public ServerRule server = new ServerRule("seeds/chat.json");

    @Test
    public void pushedMessageFromAFriendIsStoredAndNotifiedOnce() throws Exception {
        // With the socket service gone, any Message row seen afterwards can only have come from
        // onMessageReceived.
        logInAliceAndStopSockets();

        // The same bundle is delivered twice below, so the second delivery carries an identical
        // msgid.
        Bundle push = push("m-pushed", "u-bob", "room-alice-bob", "pushed hi");
        MessengerGcmListenerService gcm = Robolectric.buildService(MessengerGcmListenerService.class).create().get();
        gcm.onMessageReceived("gcm-sender", push);

        Message stored = SimpleCrudHelper.getByColumn(Message.class, "mid", "m-pushed");
        assertEquals("pushed hi", stored.getText());
        // Exactly one notification is posted, and its tap opens the chat with u-bob.
        assertEquals(Arrays.asList("u-bob"), notifiedChats());

        // Clearing the posted notifications lets the next assertion tell whether the redelivery
        // posted a new one.
        manager().cancelAll();
        // Redelivering the same msgid must neither add a second row to the room nor notify again.
        gcm.onMessageReceived("gcm-sender", push);
        assertEquals(1, Message.getByChatroom("room-alice-bob").size());
        assertTrue(notifiedChats().isEmpty());
    }

    @Test
    public void pushFromAFriendWhoseChatIsNotOpenIsNotifiedAlsoWhenItsPictureFails() throws Exception {
        logInAliceAndStopSockets();
        MessengerGcmListenerService gcm = Robolectric.buildService(MessengerGcmListenerService.class).create().get();

        // Alice has Bob's chat open
        SharedPreferencesHelper prefs = AppTestSupport.prefs();
        // These three prefs make the app look as if u-bob's chat were open in the foreground, so a
        // push from u-carla must still notify, because her chat is not the open one.
        prefs.storeCurrentTalkingContact("u-bob");
        prefs.storeActiveActivityName("CHAT_CONTAINER_u-bob");
        prefs.storeActivityForegroundValue("ChatContainer", true);
        gcm.onMessageReceived("gcm-sender", push("m-carla-1", "u-carla", "room-alice-carla", "hi from carla"));
        assertEquals(Arrays.asList("u-carla"), notifiedChats());

        // the app in the background, Carla's picture not on the server; pushes arrive off the main thread
        manager().cancelAll();
        // The app is now in the background, and the contact's picture points at a path the server
        // does not serve, so loading it fails while the notification must still appear.
        prefs.storeActivityForegroundValue("ChatContainer", false);
        ContactProfile carla = SimpleCrudHelper.getByColumn(Contact.class, "cid", "u-carla").getContactProfile();
        carla.setProfilePicture(ServerRule.URL + "/pictures/missing.png");
        // update writes the changed profile back, so the service reads the new picture URL from
        // the store.
        carla.update();
        // The push runs on its own thread because real pushes arrive off the main thread; waitFor
        // polls until that thread has ended.
        Thread pushThread = new Thread(() -> gcm.onMessageReceived("gcm-sender", push("m-carla-2", "u-carla", "room-alice-carla", "again")));
        pushThread.start();
        AppTestSupport.waitFor("push handled", () -> !pushThread.isAlive());
        assertEquals(Arrays.asList("u-carla"), notifiedChats());
    }

    /** Alice logged in as LoginContainer stores it; her contacts arrive through SocketService, which then stops. */
    private static void logInAliceAndStopSockets() throws Exception {
        AppTestSupport session = new AppTestSupport();
        session.logInAliceAndConnect(null, false);
        // Both friends must be in the store before the sockets stop, since the later pushes come
        // from them and contacts only arrive over the socket.
        AppTestSupport.waitFor("friends stored", () -> SimpleCrudHelper.getByColumn(Contact.class, "cid", "u-bob") != null
                && SimpleCrudHelper.getByColumn(Contact.class, "cid", "u-carla") != null);
        // Ends the socket service that logInAliceAndConnect started.
        session.service.destroy();
    }

    /**
     * Builds a bundle shaped like an arriving push: the chat JSON serialized under "message", sent
     * to u-alice with a text payload and fixed ISO-8601 UTC ts and senderts strings.
     */
    private static Bundle push(String msgid, String sender, String chatroomID, String text) {
        Bundle push = new Bundle();
        try {
            push.putString("message", new JSONObject().put("msgid", msgid).put("sender", sender).put("idchat", chatroomID)
                    .put("ts", "2024-05-01T10:00:00.000Z").put("senderts", "2024-05-01T09:59:59.000Z").put("destination", "u-alice")
                    .put("msg", new JSONObject().put("type", "text").put("data", text)).toString());
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number, and neither occurs here; the
            // rethrow is unchecked so callers need not declare it.
            throw new AssertionError(e);
        }
        return push;
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The contact each shown notification's tap opens the chat with. */
    private static List<String> notifiedChats() {
        List<String> chats = new ArrayList<>();
        // getAllNotifications lists only the notifications currently posted, so cancelled ones
        // drop out; each contentIntent's saved intent carries the chat target.
        for (Notification notification : shadowOf(manager()).getAllNotifications()) {
            chats.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("navigate to chat"));
        }
        return chats;
    }
}
