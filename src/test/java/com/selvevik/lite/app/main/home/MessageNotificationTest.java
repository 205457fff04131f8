/*
 * Checks where a chat message from Bob surfaces for Alice. On the home page it becomes a system
 * notification; with the contacts page open it reorders the list and posts no notification. Bob is
 * a TestPeer socket emitting into the seeded room. The notification's tap intent is followed
 * through LoadingActivity and HomeContainer into ChatContainer.
 */
package com.selvevik.lite.app.main.home;

import static com.selvevik.lite.app.testutil.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.LoadingActivity;
import com.selvevik.lite.app.main.chat.ChatContainer;
import com.selvevik.lite.app.main.chat.MessageAdapter;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.testutil.AppTestSupport;
import com.selvevik.lite.app.testutil.ServerRule;
import com.selvevik.lite.app.testutil.TestPeer;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Bob writes to Alice, who is in the app but not in his chat (seed seeds/chat.json).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationTest {
    @Rule
    public ServerRule server = new ServerRule("seeds/chat.json");

    private final AppTestSupport session = new AppTestSupport();
    private TestPeer bob;

    @Before
    public void logInAndConnect() throws Exception {
        session.logInAliceAndConnect(null, false);
        bob = session.peer("bob@example.com", "bob-pass");
        // Setup waits for Bob and Carla as friends, because contact below treats stored contacts
        // of any other relation as absent.
        waitFor("friends stored", () -> contact("u-bob") != null && contact("u-carla") != null);
    }

    @After
    public void tearDown() {
        session.tearDown();
    }

    @Test
    public void messageElsewhereIsNotifiedAndItsTapOpensTheChat() throws Exception {
        start(HomeContainer.class, new Intent()); // the home page
        bob.emit("chat message", bob.chatMessage("room-alice-bob", "text", "ping"));
        waitFor("notification", () -> notifications().getAllNotifications().size() == 1);

        Notification notification = notifications().getAllNotifications().get(0);
        // The content intent's saved Intent carries Bob's uid under navigate to chat. The tap is
        // replayed by starting LoadingActivity with it, which hands on to HomeContainer and then
        // to ChatContainer.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("u-bob", tap.getStringExtra("navigate to chat"));
        Activity loading = start(LoadingActivity.class, tap);
        HomeContainer home = start(HomeContainer.class, shadowOf(loading).getNextStartedActivity());
        Intent chatIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatContainer.class.getName(), chatIntent.getComponent().getClassName());
        ChatContainer chat = start(ChatContainer.class, chatIntent);
        MessageAdapter messages = (MessageAdapter) ((android.support.v7.widget.RecyclerView) chat.findViewById(R.id.rv_messages)).getAdapter();
        // Bob's text is read back from position 1 of the opened chat's message list, showing the
        // message reached the chat and not only the notification.
        assertEquals("ping", messages.getItem(1).getText());
    }

    @Test
    public void messageOnTheContactsPageMovesTheContactUpInstead() throws Exception {
        // Carla's last message time is set to now and saved, so she starts at the top of the
        // contacts list, above Bob.
        Contact carla = contact("u-carla");
        carla.setLastMsgTime(new Date());
        carla.update();
        HomeContainer home = start(HomeContainer.class, new Intent().putExtra("navigate to contacts", true));
        final ContactsAdapter contacts = (ContactsAdapter) ((com.marshalchen.ultimaterecyclerview.UltimateRecyclerView)
                home.findViewById(R.id.rv_contacts)).mRecyclerView.getAdapter();
        assertEquals("u-carla", contacts.getData().get(0).getCid());

        bob.emit("chat message", bob.chatMessage("room-alice-bob", "text", "ping"));
        // With the contacts page open, Bob's message moves him to the top, and that move is the
        // only signal: no notification is posted.
        waitFor("bob on top", () -> "u-bob".equals(contacts.getData().get(0).getCid()));
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    /**
     * Sets the target class on the given intent, so extras such as navigate to contacts survive,
     * then starts it through the session.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return session.start(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Robolectric's shadow of the system NotificationManager, which records every posted
     * notification.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Contact contact(String uid) {
        Contact contact = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", "u-alice").getContact(uid);
        // Only contacts with relation FRIENDS count; any other stored contact reads as null.
        return contact != null && contact.getRelationValue() == Contact.ContactRelation.FRIENDS ? contact : null;
    }
}
