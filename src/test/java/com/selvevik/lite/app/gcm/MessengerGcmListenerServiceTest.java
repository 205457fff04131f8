package com.selvevik.lite.app.gcm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.Message;
import com.selvevik.lite.app.testutil.AppTestSupport;
import com.selvevik.lite.app.testutil.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * J19: a chat message pushed while the app is in the background (seed seeds/chat.json: Bob is Alice's friend).
 */
@RunWith(RobolectricTestRunner.class)
public class MessengerGcmListenerServiceTest {
    @Rule
    public ServerRule server = new ServerRule("seeds/chat.json");

    @Test
    public void pushedMessageFromAFriendIsStoredAndNotifiedOnce() throws Exception {
        // Alice logged in as LoginContainer stores it; her contacts arrive through SocketService
        AppTestSupport session = new AppTestSupport();
        session.logInAliceAndConnect(null, false);
        long deadline = System.currentTimeMillis() + 15000;
        while (SimpleCrudHelper.getByColumn(Contact.class, "cid", "u-bob") == null) {
            assertTrue("bob never stored", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        session.service.destroy();

        Bundle push = new Bundle();
        push.putString("message", new JSONObject().put("msgid", "m-pushed").put("sender", "u-bob").put("idchat", "room-alice-bob")
                .put("ts", "2024-05-01T10:00:00.000Z").put("senderts", "2024-05-01T09:59:59.000Z").put("destination", "u-alice")
                .put("msg", new JSONObject().put("type", "text").put("data", "pushed hi")).toString());
        MessengerGcmListenerService gcm = Robolectric.buildService(MessengerGcmListenerService.class).create().get();
        gcm.onMessageReceived("gcm-sender", push);

        Message stored = SimpleCrudHelper.getByColumn(Message.class, "mid", "m-pushed");
        assertEquals("pushed hi", stored.getText());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        assertEquals(1, notifications.getAllNotifications().size());
        assertEquals("u-bob", shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent()
                .getStringExtra("navigate to chat"));

        manager.cancelAll();
        gcm.onMessageReceived("gcm-sender", push);
        assertEquals(1, Message.getByChatroom("room-alice-bob").size());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
