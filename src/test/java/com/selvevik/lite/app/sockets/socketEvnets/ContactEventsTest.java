/*
 * Feeds ContactEvents.createContacts a hand-built contact list and checks both what it posts on
 * the default EventBus and what it stores. The test registers itself as a subscriber around each
 * test and collects the list from every ContactEvent. It expects 45 entries to arrive as events of
 * 20, 20 and 5 contacts in input order, and 45 Contact rows.
 */
package com.selvevik.lite.app.sockets.socketEvnets;

import static com.selvevik.lite.app.testutil.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.main.home.busEvents.ContactEvent;
import com.selvevik.lite.app.main.home.helpers.ContactInfo;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.UserAccount;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A "contact getAll" push of 45 friends, as the server sends it on connect.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactEventsTest {

    /**
     * One element per posted event, in post order. Subscribers in the default mode run on the
     * posting thread, so the lists are complete once createContacts returns.
     */
    private final List<List<ContactInfo>> received = new ArrayList<>();

    @Subscribe
    public void onContacts(ContactEvent event) {
        received.add(event.getContacts());
    }

    @Before
    public void setUp() {
        // createContacts runs with a stored user id and a saved UserAccount for it, as after a
        // login.
        prefs().storeUserID("me");
        UserAccount account = new UserAccount();
        account.setUid("me");
        account.save();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void fortyFiveContactsArriveAsTwentyTwentyAndFiveIntact() throws Exception {
        JSONArray entries = new JSONArray();
        for (int i = 0; i < 45; i++) {
            // Entry i has cid "c"+i and a user with uid "u"+i, plus friend contact properties.
            JSONObject user = new JSONObject().put("uid", "u" + i).put("displayname", "Friend " + i)
                    .put("lastUpdated", "2024-01-01T00:00:00.000Z");
            entries.put(new JSONObject().put("cid", "c" + i).put("user", user)
                    .put("contact_properties", new JSONObject().put("type", "friend")));
        }
        // createContacts is called directly, without any socket traffic.
        ContactEvents contactEvents = new ContactEvents(null, (Messenger) RuntimeEnvironment.getApplication());

        contactEvents.createContacts(new JSONObject().put("status", "success").put("data", entries),
                Contact.ContactRelation.FRIENDS);

        assertEquals(3, received.size());
        int next = 0;
        // next runs across all three batches, so order is checked over batch borders: batch 1 must
        // start at u20. The stored Contact's cid is compared with the entry's user uid, not with
        // the entry's cid.
        for (int batch = 0; batch < 3; batch++) {
            List<ContactInfo> infos = received.get(batch);
            assertEquals(batch < 2 ? 20 : 5, infos.size());
            for (ContactInfo info : infos) {
                assertEquals("u" + next++, info.getContact().getCid());
            }
        }
        assertEquals(45, new Select().from(Contact.class).queryList().size());
    }
}
