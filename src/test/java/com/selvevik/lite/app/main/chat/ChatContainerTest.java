/*
 * Runs ChatContainer as HomeContainer opens it from a "navigate to chat" extra, with u-alice
 * logged in through AppTestSupport and u-bob connected through TestPeer, so every message crosses
 * the server ServerRule runs. Before each test the friends, u-bob's room membership and the paid
 * sticker flag in prefs must all be stored, because the tests rely on each of them. Assertions
 * read three layers: rows in the local store through SimpleCrudHelper, events the peer received,
 * and what the RecyclerView's MessageAdapter shows. statusShown combines the adapter's status with
 * the visibility of the status icon. Waits poll because socket events and server acks arrive on
 * other threads.
 */
package com.selvevik.lite.app.main.chat;

import static com.selvevik.lite.app.testutil.AppTestSupport.idle;
import static com.selvevik.lite.app.testutil.AppTestSupport.prefs;
import static com.selvevik.lite.app.testutil.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.SwipeImageContainerFragment;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.Message;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.testutil.AppTestSupport;
import com.selvevik.lite.app.testutil.ServerRule;
import com.selvevik.lite.app.testutil.TestPeer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chat, stickers and received pictures (and no ads for a premium user) through ChatContainer as
 * HomeContainer opens it, with Alice in the app and Bob connected from the test (seed: Alice and
 * Bob share a room; Carla is a friend without one; Alice is a premium user whose settings list
 * "Adventurous Steve" as paid).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatContainerTest {
    /**
     * The room both users share in the seed; the peer addresses its messages to it.
     */
    private static final String ROOM = "room-alice-bob";

    @Rule
    public ServerRule server = new ServerRule("seeds/chat.json");

    private final AppTestSupport session = new AppTestSupport();
    private TestPeer bob;

    @Before
    public void logInAndConnect() throws Exception {
        session.logInAliceAndConnect("Alice", true);
        // The peer logs in as u-bob and records the socket events the tests await.
        bob = session.peer("bob@example.com", "bob-pass");
        // contact returns null for anything other than a friend, so this waits until both contacts
        // are friends, u-bob has a room membership and the paid set is flagged.
        waitFor("friends stored", () -> contact("u-bob") != null && !contact("u-bob").getChatroomMembers().isEmpty()
                && contact("u-carla") != null && prefs().getHasPaidStickerSet("u-alice", "Adventurous Steve"));
    }

    @After
    public void tearDown() {
        session.tearDown();
    }

    @Test
    public void sentTextIsStoredDeliveredAndFollowsTheAcks() throws Exception {
        ChatContainer chat = openChat("u-bob");
        ((EditText) chat.findViewById(R.id.et_message)).setText("hello bob");
        // Setting the text alone must emit a typing event, which the peer receives before any
        // send.
        JSONObject typing = (JSONObject) bob.await("chat typing", 10000);
        assertEquals("u-alice", typing.getString("sender"));
        chat.findViewById(R.id.btn_send).performClick();

        // The row is stored at send time, so it can be read right after the click without waiting.
        Message sent = SimpleCrudHelper.getByColumn(Message.class, "text", "hello bob");
        assertEquals(ROOM, sent.getChatroom_id());
        JSONObject delivered = (JSONObject) bob.await("chat message", 10000);
        assertEquals("hello bob", delivered.getJSONObject("msg").getString("data"));
        // The server's ack updates both the row and the visible icon; the wait ends when
        // statusShown equals SERVER_RECEIVED's id.
        waitFor("server ack shown", () -> statusShown(chat, sent.getMid()) == Message.Status.SERVER_RECEIVED.getId());

        // Bob's app marks it seen, as SendMessageUpdateTask writes it
        JSONObject seen = bob.chatMessage(ROOM, "status", "x").put("msgid", sent.getMid())
                .put("msg", new JSONObject().put("type", "status").put("data", new JSONObject().put("status", Message.Status.RECIPIENT_SEEN.getId())));
        // The seen status travels back as a chat message of type status, whose msgid names the
        // sent message and whose data holds the new status id.
        bob.emit("chat message", seen);
        waitFor("seen shown", () -> statusShown(chat, sent.getMid()) == Message.Status.RECIPIENT_SEEN.getId());
        // The store holds the seen status too, not only the adapter.
        assertEquals(Message.Status.RECIPIENT_SEEN.getId(), SimpleCrudHelper.getByColumn(Message.class, "mid", sent.getMid()).getStatus());

        ((EditText) chat.findViewById(R.id.et_message)).setText("  ");
        // A whitespace-only text must add no row, so the adapter count is checked right after the
        // click.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(3, adapter(chat).getItemCount());
    }

    @Test
    public void incomingTextIsShownAndSeenAndTypingShows() throws Exception {
        ChatContainer chat = openChat("u-bob");
        // A stay_on_time of 60000 ms keeps the typing state alive long enough for the poll to see
        // the toolbar subtitle.
        bob.send("chat typing", new JSONObject().put("idchat", ROOM).put("stay_on_time", 60000));
        waitFor("typing shown", () -> chat.getString(R.string.chat_typing).equals(
                String.valueOf(((Toolbar) chat.findViewById(R.id.toolbar)).getSubtitle())));

        DateTimeZone zone = DateTimeZone.getDefault();
        // A default zone away from UTC would shift a zone mix-up in the reply's timestamp by the
        // zone's offset; the finally block restores the original so later tests keep it.
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Kolkata")); // a device away from UTC
        try {
            JSONObject hi = bob.chatMessage(ROOM, "text", "hi alice");
            bob.emit("chat message", hi);
            waitFor("message shown", () -> findRow(chat, hi.getString("msgid")) != -1);
            // Once the message is shown, the app answers with a chat message carrying
            // RECIPIENT_SEEN for the same msgid.
            JSONObject status = (JSONObject) bob.await("chat message", 10000);
            assertEquals(hi.getString("msgid"), status.getString("msgid"));
            assertEquals(Message.Status.RECIPIENT_SEEN.getId(), status.getJSONObject("msg").getJSONObject("data").getInt("status"));
            // The stored local time and the reply's senderts must name the same instant in
            // milliseconds, whatever the default zone.
            assertEquals(SimpleCrudHelper.getByColumn(Message.class, "mid", hi.getString("msgid")).getLocalTime().getTime(),
                    new DateTime(status.getString("senderts")).getMillis());
        } finally {
            DateTimeZone.setDefault(zone);
        }
    }

    @Test
    public void chatWithoutRoomGetsOneAndOpens() throws Exception {
        // The seed gives u-carla no room membership.
        assertTrue(contact("u-carla").getChatroomMembers().isEmpty());
        ChatContainer chat = openChat("u-carla");
        // Opening her chat gets a room created, which the test polls for until the membership
        // appears.
        waitFor("room made", () -> !contact("u-carla").getChatroomMembers().isEmpty());
        ((EditText) chat.findViewById(R.id.et_message)).setText("hi carla");
        chat.findViewById(R.id.btn_send).performClick();
        Message sent = SimpleCrudHelper.getByColumn(Message.class, "text", "hi carla");
        // The message is sent into the newly created room.
        assertEquals(contact("u-carla").getChatroomMembers().get(0).getChatroom_id(), sent.getChatroom_id());
        waitFor("server ack", () -> statusShown(chat, sent.getMid()) == Message.Status.SERVER_RECEIVED.getId());
    }

    @Test
    public void stickerTapSendsAndLockedSetDoesNot() throws Exception {
        ChatContainer chat = openChat("u-bob");
        chat.findViewById(R.id.ibtn_stickers).performClick();
        ViewPager pager = (ViewPager) chat.findViewById(R.id.vp_stickers);
        pager.setCurrentItem(3);
        GridView mice = stickerGrid(chat, 3);
        // The first sticker on page 3 belongs to a locked set and is disabled, so tapping it must
        // send nothing.
        assertFalse(mice.getChildAt(0).isEnabled());
        // tap sends real touch events, because performClick would bypass the disabled state.
        tap(mice.getChildAt(0));
        pager.setCurrentItem(2);
        tap(stickerGrid(chat, 2).getChildAt(0)); // "Adventurous Steve", paid in the server's settings

        JSONObject sticker = (JSONObject) bob.await("chat message", 10000);
        assertEquals("sticker", sticker.getJSONObject("msg").getString("type"));
        assertEquals("http://stickers.example/sticker/unicorns/baloon.png", sticker.getJSONObject("msg").getString("data"));
        // Only one chat message reached the peer, so the tap on the locked set sent none.
        assertEquals(1, bob.received("chat message").size());
        assertEquals(3, adapter(chat).getItemCount());
    }

    @Test
    public void incomingJpgIsSavedShownAndOpensTheGallery() throws Exception {
        // A 4x4 JPEG is encoded with ImageIO and sent base64-encoded as the peer's jpg payload.
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ChatContainer chat = openChat("u-bob");
        JSONObject image = bob.chatMessage(ROOM, "jpg", Base64.getEncoder().encodeToString(jpg.toByteArray()));
        bob.emit("chat message", image);
        // Waits for both the adapter row and a bound view holder, because the click below needs
        // the row's view.
        waitFor("image shown", () -> findRow(chat, image.getString("msgid")) != -1 && ((RecyclerView) chat.findViewById(R.id.rv_messages))
                .findViewHolderForAdapterPosition(findRow(chat, image.getString("msgid"))) != null);

        int row = findRow(chat, image.getString("msgid"));
        // For an image message, the text holds the saved file path; that file's bytes must equal
        // the JPEG that was sent.
        String path = adapter(chat).getItem(row).getText();
        assertArrayEquals(jpg.toByteArray(), Files.readAllBytes(Paths.get(path)));
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.rv_messages);
        View imageView = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_image);
        assertEquals(View.VISIBLE, imageView.getVisibility());
        // Tapping the picture must start ImageContainer with a one-element "ImagePaths" array.
        imageView.performClick();

        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageContainer.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new String[]{path}, intent.getStringArrayExtra("ImagePaths"));
        ImageContainer gallery = session.start(ImageContainer.class, intent);
        // The gallery fragment is found by its tag, and its pager must hold exactly one page, an
        // ImageView.
        SwipeImageContainerFragment fragment = (SwipeImageContainerFragment) gallery.getSupportFragmentManager()
                .findFragmentByTag("swipe_gallery_fragment");
        ViewPager pages = (ViewPager) fragment.getView().findViewById(R.id.vp_gallery);
        assertEquals(1, pages.getAdapter().getCount());
        assertTrue(pages.getChildAt(0) instanceof ImageView);
        // Glide decodes the saved file off the main thread (Java 17: java.io opened in pom.xml) and cross-fades it in over the placeholder
        waitFor("picture shown", () -> ((ImageView) pages.getChildAt(0)).getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void noAdsForPremiumUsers() throws Exception {
        // The seed makes u-alice a premium user.
        assertTrue(prefs().getIsPremiumUser("u-alice"));
        HomeContainer home = session.start(HomeContainer.class, new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class));
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_view_pager);
        // The pager moves to settings and back to home; afterwards the session's ad count must
        // still be 0.
        pager.setCurrentItem(HomeContainer.SETTINGS_INDEX);
        pager.setCurrentItem(HomeContainer.HOME_INDEX);
        assertEquals(0, prefs().getAdCtForSession());
    }

    private ChatContainer openChat(String uid) throws Exception {
        // HomeContainer starts the chat by itself from the extra, asynchronously, so the test
        // polls for the started intent and then starts it through the session.
        HomeContainer home = session.start(HomeContainer.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeContainer.class).putExtra("navigate to chat", uid));
        // A one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        final Intent[] chatIntent = new Intent[1];
        waitFor("chat started", () -> (chatIntent[0] = shadowOf(home).getNextStartedActivity()) != null);
        ChatContainer chat = session.start(ChatContainer.class, chatIntent[0]);
        // Opening the chat stores its activity name and the current talking contact in prefs, and
        // both are checked here.
        assertEquals("CHAT_CONTAINER_" + uid, chat.getActivityName());
        assertEquals(uid, prefs().getCurrentTalkingContact());
        return chat;
    }

    private GridView stickerGrid(ChatContainer chat, int page) throws Exception {
        // The tag follows the FragmentPagerAdapter pattern "android:switcher:<pager
        // id>:<position>"; the wait lasts until the page exists and its grid has laid out
        // children.
        final String tag = "android:switcher:" + R.id.vp_stickers + ":" + page;
        waitFor("sticker page " + page, () -> chat.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((GridView) chat.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.gv_stickers)).getChildCount() > 0);
        return (GridView) chat.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.gv_stickers);
    }

    /** A finger's tap: a disabled view takes it without a click. */
    private void tap(View view) {
        // ACTION_DOWN followed 10 ms later by ACTION_UP at (1,1) forms a tap; idle then runs the
        // main looper so any click handling completes.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private MessageAdapter adapter(ChatContainer chat) {
        return (MessageAdapter) ((RecyclerView) chat.findViewById(R.id.rv_messages)).getAdapter();
    }

    private int findRow(ChatContainer chat, String mid) {
        List<Message> data = adapter(chat).getData();
        // A linear scan by mid; it returns -1 while the message is not yet in the adapter.
        for (int i = 0; i < data.size(); i++) {
            if (mid.equals(data.get(i).getMid())) {
                return i;
            }
        }
        return -1;
    }

    /** The status the chat shows for my message: its adapter entry's, with its icon visible. */
    private int statusShown(ChatContainer chat, String mid) {
        int row = findRow(chat, mid);
        // holder is null when the row is -1 or not laid out, and statusShown then returns -1 so
        // waits keep polling.
        RecyclerView.ViewHolder holder = ((RecyclerView) chat.findViewById(R.id.rv_messages)).findViewHolderForAdapterPosition(row);
        boolean visible = holder != null && holder.itemView.findViewById(R.id.iv_messageStatus).getVisibility() == View.VISIBLE;
        return visible ? adapter(chat).getItem(row).getStatus() : -1;
    }

    private static Contact contact(String uid) {
        UserAccount account = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", "u-alice");
        Contact contact = account.getContact(uid);
        // Only a FRIENDS relation counts; any other relation reads as not stored yet.
        return contact != null && contact.getRelationValue() == Contact.ContactRelation.FRIENDS ? contact : null;
    }
}
