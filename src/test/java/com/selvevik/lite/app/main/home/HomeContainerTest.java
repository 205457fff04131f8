/*
 * Drives HomeContainer under Robolectric against a test server, with Alice logged in and connected
 * before each test and other users joining as TestPeer sockets. Tests open the home screen on a
 * chosen page through intent extras and act on its views and dialogs. They then check three
 * places: the contacts adapter's data and bound rows, Alice's stored Contact records, and the
 * pushes peers receive from the server. Helpers reach the contacts RecyclerView inside
 * UltimateRecyclerView and map uids to adapter positions and rows. idle and waitFor let the main
 * looper and the server catch up between steps.
 */
package com.selvevik.lite.app.main.home;

import static com.selvevik.lite.app.testutil.AppTestSupport.idle;
import static com.selvevik.lite.app.testutil.AppTestSupport.prefs;
import static com.selvevik.lite.app.testutil.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.ads.AdMobHelper;
import com.selvevik.lite.app.ads.CustomAdListener;
import com.selvevik.lite.app.main.chat.ChatContainer;
import com.selvevik.lite.app.main.chat.ChatProfileFragment;
import com.selvevik.lite.app.main.home.busEvents.ContactEvent;
import com.selvevik.lite.app.main.home.busEvents.MoveContactToTopEvent;
import com.selvevik.lite.app.main.home.helpers.ContactInfo;
import com.selvevik.lite.app.main.nonFragmentProfile.AcceptContactProfileFragment;
import com.selvevik.lite.app.main.nonFragmentProfile.ProfileContainer;
import com.selvevik.lite.app.main.search.SearchContainer;
import com.selvevik.lite.app.main.search.SearchFragment;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.testutil.AppTestSupport;
import com.selvevik.lite.app.testutil.ServerRule;
import com.selvevik.lite.app.testutil.TestPeer;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.RemoteConfig.RemoteConfigHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Contacts, the way into a contact request, contact profiles, the contact menu, settings,
 * connectivity and ads through HomeContainer with Alice in the app (seed: Bob is her friend with a
 * room, Gus her friend without one, Carla asked her to be friends, Dora, Emil and Fay are
 * strangers, her server settings switch game notifications off).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeContainerTest {

    /**
     * JUnit applies this rule around every test, so each test starts from the server built for the
     * home seed.
     */
    @Rule
    public ServerRule server = new ServerRule("seeds/home.json");

    private final AppTestSupport session = new AppTestSupport();

    @Before
    public void logInAndConnect() throws Exception {
        session.logInAliceAndConnect(null, true);
        // Setup waits until the server's data has reached local storage: Bob and Carla as stored
        // contacts, and the game-notification preference switched off as the seed's settings say.
        waitFor("contacts and settings stored", () -> contact("u-bob") != null && contact("u-carla") != null
                && !prefs().getEnabledGameMessageNotifications());
    }

    @After
    public void tearDown() {
        session.tearDown();
    }

    @Test
    public void contactsAreListedFilteredAndShowOnlineStatus() throws Exception {
        HomeContainer home = openContacts();
        // Bob has not connected yet, so his row starts with the online marker hidden.
        assertEquals(View.INVISIBLE, row(home, "u-bob").findViewById(R.id.iv_onlineStatus).getVisibility());

        EditText search = (EditText) home.findViewById(R.id.et_searchContact);
        // The filter ignores case: CAR leaves only Carla in the adapter's data itself, not merely
        // in the shown rows.
        search.setText("CAR");
        idle();
        assertEquals(1, adapter(home).getData().size());
        assertEquals("u-carla", adapter(home).getData().get(0).getCid());
        // Clearing the filter restores the full list, so Bob's row can be found again once he
        // comes online.
        search.setText("");
        idle();

        // Bob connecting as a peer makes the app show the marker on his row, move him to the top
        // of the list and store online on his contact.
        session.peer("bob@example.com", "bob-pass");
        waitFor("Bob shown online", () -> row(home, "u-bob") != null
                && row(home, "u-bob").findViewById(R.id.iv_onlineStatus).getVisibility() == View.VISIBLE);
        assertEquals(0, position(home, "u-bob"));
        assertEquals("online", contact("u-bob").getOnlineStatus());
    }

    @Test
    public void requestedContactOpensTheAcceptPage() throws Exception {
        HomeContainer home = openContacts();
        // Carla only asked to be friends, so tapping her row opens ProfileContainer as someone
        // else's profile, with the accept page instead of a chat page.
        row(home, "u-carla").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileContainer.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("isMyProfile", true));
        ProfileContainer profile = session.start(ProfileContainer.class, intent);
        assertTrue(profile.getSupportFragmentManager().findFragmentByTag("profile_fragment") instanceof AcceptContactProfileFragment);
    }

    @Test
    public void contactProfileChatButtonOpensTheChat() throws Exception {
        HomeContainer home = openContacts();
        // On a friend's row the avatar opens the contact profile, while tapping the row itself
        // opens the chat, as the ad test shows.
        row(home, "u-bob").findViewById(R.id.iv_avatar).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactProfileContainer.class.getName(), intent.getComponent().getClassName());
        ContactProfileContainer profile = session.start(ContactProfileContainer.class, intent);
        Fragment fragment = profile.getSupportFragmentManager().findFragmentByTag("profile_fragment");
        assertTrue(fragment instanceof ChatProfileFragment);

        // The chat button finishes the profile and routes back through HomeContainer with a
        // navigate to chat extra holding Bob's uid. HomeContainer then starts ChatContainer with
        // his uid and the seed's room id.
        fragment.getView().findViewById(R.id.layout_profile_chat).performClick();
        idle();
        assertTrue(profile.isFinishing());
        Intent back = shadowOf(profile).getNextStartedActivity();
        assertEquals("u-bob", back.getStringExtra("navigate to chat"));
        HomeContainer home2 = session.start(HomeContainer.class, back);
        Intent chat = shadowOf(home2).getNextStartedActivity();
        assertEquals(ChatContainer.class.getName(), chat.getComponent().getClassName());
        assertEquals("u-bob", chat.getStringExtra("contactID"));
        assertEquals("room-alice-bob", chat.getStringExtra("chatroomID"));
    }

    @Test
    public void reportRemovesTheContactLocally() throws Exception {
        HomeContainer home = openContacts();
        // Item 0 of the row menu is the report entry, which opens a report dialog in
        // ContactsFragment's child fragment manager.
        chooseFromMenu(home, "u-bob", 0);
        ContactsFragment contacts = contactsFragment(home);
        DialogFragment report = (DialogFragment) contacts.getChildFragmentManager().findFragmentByTag("report dialog");
        clickPositive((AlertDialog) report.getDialog());

        // Reporting acts locally: Bob leaves Alice's stored contacts and the adapter, a toast
        // names him and the dialog is closed.
        assertNull(contact("u-bob"));
        assertEquals(-1, position(home, "u-bob"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Bob"));
        assertFalse(report.getDialog() != null && report.getDialog().isShowing());
    }

    @Test
    public void deleteAsksAndRemovesTheContactOnBothSides() throws Exception {
        // Bob connects before the delete so that his socket receives the contact lists the server
        // pushes to him afterwards.
        TestPeer bob = session.peer("bob@example.com", "bob-pass");
        HomeContainer home = openContacts();
        // Item 1 of the row menu is delete, which first asks for confirmation in a plain
        // AlertDialog.
        chooseFromMenu(home, "u-bob", 1);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        clickPositive(question);

        assertNull(contact("u-bob"));
        assertEquals(-1, position(home, "u-bob"));
        waitFor("gone on Bob's side", () -> {
            List<Object> lists = bob.received("contact getAll");
            // A lone push never satisfies the condition. The wait needs at least two contact
            // getAll pushes and checks only the newest for Alice's uid.
            return lists.size() > 1 && !uids(lists.get(lists.size() - 1)).contains("u-alice");
        });
    }

    @Test
    public void rowsFollowTheListAfterADelete() throws Exception {
        HomeContainer home = openContacts();
        // Deleting Bob leaves Gus and Carla. Gus then coming online must move him above Carla, and
        // the bound rows must follow the shortened list for his marker to show.
        chooseFromMenu(home, "u-bob", 1);
        clickPositive((AlertDialog) ShadowDialog.getLatestDialog());
        session.peer("gus@example.com", "gus-pass");
        waitFor("Gus shown online", () -> row(home, "u-gus") != null
                && row(home, "u-gus").findViewById(R.id.iv_onlineStatus).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("u-gus", "u-carla"), cids(adapter(home).getData()));
    }

    @Test
    public void rowsFollowTheListAfterMovesAndWithinOneEvent() throws Exception {
        HomeContainer home = openContacts();
        List<String> order = cids(adapter(home).getData());
        // two moves to the top in a row, as the contacts page gets them for new messages
        EventBus.getDefault().post(new MoveContactToTopEvent(order.get(2)));
        EventBus.getDefault().post(new MoveContactToTopEvent(order.get(1)));
        idle();
        List<String> before = cids(adapter(home).getData());
        assertEquals(Arrays.asList(order.get(1), order.get(2), order.get(0)), before);

        // Dora exists only in this event. Bob is Alice's stored contact with a changed last
        // message.
        Contact dora = new Contact();
        dora.setId("c-dora");
        dora.setCid("u-dora");
        dora.setDisplayName("Dora");
        Contact bob = contact("u-bob");
        bob.setLastMsg("see you");
        // a contact list push with a new friend, then an update of one already listed
        EventBus.getDefault().post(new ContactEvent(Arrays.asList(new ContactInfo(true, false, false, dora),
                new ContactInfo(false, true, false, bob))));
        idle();

        // A new friend goes on top and everyone else keeps the earlier order, so b, c, a becomes
        // u-dora, b, c, a. Bob's row, updated in place, shows the new last message.
        List<String> after = new ArrayList<>(Arrays.asList("u-dora"));
        after.addAll(before);
        assertEquals(after, cids(adapter(home).getData()));
        assertEquals("see you", adapter(home).getData().get(position(home, "u-bob")).getLastMsg());
    }

    @Test
    public void settingsChangeIsSentAndServerSettingsAreShown() throws Exception {
        // The remote-config notification flag is turned on first so the settings page shows its
        // notification switches.
        prefs().storeBoolean(RemoteConfigHelper.NOTIF_SETTINGS_KEY, true);
        HomeContainer home = session.start(HomeContainer.class, new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class)
                .putExtra("navigate to settings", true));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_notifications).getVisibility());
        // The switches mirror the seed's server settings: game notifications off, message
        // notifications on.
        assertFalse(((CompoundButton) home.findViewById(R.id.sw_notifGames)).isChecked());
        assertTrue(((CompoundButton) home.findViewById(R.id.sw_notifMessages)).isChecked());
        // Nothing is pending to send until a setting changes. The hide-me switch stores its value
        // under Alice's uid and marks the settings for sending.
        assertFalse(home.shouldEmitSettings);

        home.findViewById(R.id.sw_hideMe).performClick();
        assertTrue(prefs().getHideMeFromSearch("u-alice"));
        assertTrue(home.shouldEmitSettings);
        ((ViewPager) home.findViewById(R.id.home_view_pager)).setCurrentItem(HomeContainer.CONTACTS_INDEX);
        // Switching the pager to contacts just above left the settings page, which sends the
        // pending settings and clears the flag.
        assertFalse(home.shouldEmitSettings);

        // The server side is checked through Bob: his user search for Alice must come to return no
        // rows.
        TestPeer bob = session.peer("bob@example.com", "bob-pass");
        JSONObject search = new JSONObject().put("query", "Alice").put("offset", 0);
        waitFor("Alice hidden from search", () ->
                ((JSONObject) bob.emit("user search", search)).getJSONArray("data").length() == 0);
    }

    @Test
    public void offlineShowsSnackbarAndNetworkChangeRestartsSockets() throws Exception {
        TestPeer bob = session.peer("bob@example.com", "bob-pass");
        HomeContainer home = openContacts();
        // the user is in the search box (Robolectric reports a focused view only when told)
        shadowOf(home).setCurrentFocus(home.findViewById(R.id.et_searchContact));
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE));
        // No active network means offline. The no-connection text must be shown somewhere in the
        // visible view tree, and Bob receives no status change yet.
        network.setActiveNetworkInfo(null);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(shows(home.getWindow().getDecorView(), home.getString(R.string.no_connection)));
        assertTrue(statuses(bob).isEmpty());

        // back on the same kind of network
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only the return of a network restarts the sockets, which Bob sees as Alice going offline
        // and then online, in that order.
        waitFor("Alice reconnected", () -> statuses(bob).equals(Arrays.asList("offline", "online")));
    }

    @Test
    public void screenOffStopsAndScreenOnRestartsSockets() throws Exception {
        TestPeer bob = session.peer("bob@example.com", "bob-pass");
        // Turning the screen off closes Alice's socket to ServerRule.URL, so Bob sees one offline
        // status. Turning it on adds a single online after it.
        broadcast(Intent.ACTION_SCREEN_OFF);
        waitFor("Alice offline", () -> statuses(bob).equals(Arrays.asList("offline")));
        assertFalse(SocketManager.getInstance(null).getSocket(ServerRule.URL).getSocket().connected());
        broadcast(Intent.ACTION_SCREEN_ON);
        waitFor("Alice online", () -> statuses(bob).equals(Arrays.asList("offline", "online")));
    }

    @Test
    public void adAfterLeavingSettingsAtMostFourASession() throws Exception {
        HomeContainer home = session.start(HomeContainer.class, new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class));
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_view_pager);
        pager.setCurrentItem(HomeContainer.CONTACTS_INDEX);
        // Switching straight to contacts without passing through settings counts no ad.
        assertEquals(0, prefs().getAdCtForSession());
        // The settings page is left five times, alternately for contacts and home. Each exit
        // counts one ad until the session count reaches 4, so i = 5 still expects min(5, 4) = 4.
        for (int i = 1; i <= 5; i++) {
            pager.setCurrentItem(HomeContainer.SETTINGS_INDEX);
            pager.setCurrentItem(i % 2 == 0 ? HomeContainer.HOME_INDEX : HomeContainer.CONTACTS_INDEX);
            assertEquals(Math.min(i, 4), prefs().getAdCtForSession());
        }
    }

    @Test
    public void adOnTheThirdReturnFromChat() throws Exception {
        HomeContainer home = openContacts();
        // The test treats the first controller the session recorded as home's, and pauses and
        // resumes it around each chat visit.
        ActivityController<?> homeController = session.activities.get(0);
        for (int i = 1; i <= 3; i++) {
            waitFor("Bob listed", () -> row(home, "u-bob") != null);
            row(home, "u-bob").performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            // The chat is built here rather than through session.start, so it can be fully
            // destroyed before home resumes.
            homeController.pause();
            ActivityController<ChatContainer> chat = Robolectric.buildActivity(ChatContainer.class, intent).setup();
            chat.get().onBackPressed();
            assertTrue(chat.get().isFinishing());
            chat.pause().stop().destroy();
            homeController.resume();
            idle();
            // Only the third return from chat counts an ad, giving counts 0, 0, 1.
            assertEquals(i == 3 ? 1 : 0, prefs().getAdCtForSession());
        }
    }

    @Test
    public void adOnTheThirdAddedContact() throws Exception {
        HomeContainer home = session.start(HomeContainer.class, new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class));
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // The search button lives in HomeFragment. Its click records an intent for
            // SearchContainer, which the next line starts.
            if (fragment instanceof HomeFragment) fragment.getView().findViewById(R.id.btn_search).performClick();
        }
        SearchContainer search = session.start(SearchContainer.class, shadowOf(home).getNextStartedActivity());
        search.findViewById(R.id.btn_search).performClick();
        SearchFragment list = (SearchFragment) search.getSupportFragmentManager().findFragmentByTag("search_fragment");
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.rv_search);
        // Dora, Emil and Fay are the seed's strangers. The count must still be 0 before each add,
        // Fay's included, so only the third add counts one ad.
        for (String name : Arrays.asList("Dora", "Emil", "Fay")) {
            assertEquals(0, prefs().getAdCtForSession());
            waitFor(name + " found", () -> {
                // A row has a view holder only once the RecyclerView has laid it out, so the wait
                // covers both the search result and its binding.
                int index = names(list.getUserList()).indexOf(name);
                return index >= 0 && rows.findViewHolderForAdapterPosition(index) != null;
            });
            // Item 0 of a search row's menu, clicked below, adds that user as a contact.
            rows.findViewHolderForAdapterPosition(names(list.getUserList()).indexOf(name)).itemView
                    .findViewById(R.id.iv_menu).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            idle();
        }
        assertEquals(1, prefs().getAdCtForSession());
    }

    @Test
    public void failedAdLoadIsTriedAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The helper and listener are built around a fresh InterstitialAd, so the retry after a
        // failed load is tested without any screen.
        AdMobHelper ads = new AdMobHelper(prefs(), new AppUtils(prefs(), new NotificationHelper(prefs(), app), app), app);
        InterstitialAd ad = new InterstitialAd(app);
        CustomAdListener listener = new CustomAdListener(ad, 0, ads, prefs());
        ad.setAdListener(listener);

        listener.onAdFailedToLoad(2); // network error
        // The ad can only load if the listener's failure handling requests a new load on the same
        // ad.
        waitFor("ad loaded", ad::isLoaded);
    }

    /**
     * Opens HomeContainer on the contacts page and waits until Bob's and Carla's rows are bound,
     * because rows and their view holders appear asynchronously.
     */
    private HomeContainer openContacts() throws Exception {
        HomeContainer home = session.start(HomeContainer.class, new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class)
                .putExtra("navigate to contacts", true));
        waitFor("rows shown", () -> row(home, "u-bob") != null && row(home, "u-carla") != null);
        return home;
    }

    /**
     * item is the position in the row's menu list. idle lets the click's dialog or action run
     * before the caller looks.
     */
    private void chooseFromMenu(HomeContainer home, String uid, int item) throws Exception {
        row(home, uid).findViewById(R.id.iv_menu).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, item, item);
        idle();
    }

    private static void clickPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ContactsFragment contactsFragment(HomeContainer home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactsFragment) return (ContactsFragment) fragment;
        }
        return null;
    }

    /**
     * UltimateRecyclerView wraps the real RecyclerView, so the adapter is taken from its
     * mRecyclerView field.
     */
    private static ContactsAdapter adapter(HomeContainer home) {
        return (ContactsAdapter) ((UltimateRecyclerView) home.findViewById(R.id.rv_contacts)).mRecyclerView.getAdapter();
    }

    /**
     * Scans the adapter's data, not the bound rows, and returns -1 when the uid is absent.
     */
    private static int position(HomeContainer home, String uid) {
        List<Contact> data = adapter(home).getData();
        for (int i = 0; i < data.size(); i++) {
            if (uid.equals(data.get(i).getCid())) return i;
        }
        return -1;
    }

    /**
     * Returns null both when the uid is not in the data and when its row is not laid out yet, so
     * callers can poll it inside waitFor.
     */
    private static View row(HomeContainer home, String uid) {
        int position = position(home, uid);
        RecyclerView.ViewHolder holder = ((UltimateRecyclerView) home.findViewById(R.id.rv_contacts)).mRecyclerView
                .findViewHolderForAdapterPosition(position);
        return position < 0 || holder == null ? null : holder.itemView;
    }

    /** The uids of a wrapped contact list push. */
    private static List<String> uids(Object push) throws Exception {
        List<String> uids = new ArrayList<>();
        // Reads data[i].user.uid from each entry; a push without that shape throws a
        // JSONException.
        JSONArray data = ((JSONObject) push).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            uids.add(data.getJSONObject(i).getJSONObject("user").getString("uid"));
        }
        return uids;
    }

    /**
     * idle runs the main looper so registered receivers handle the broadcast before the test
     * continues.
     */
    private static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        idle();
    }

    /** The online statuses of Alice that the server pushed to the peer, oldest first. */
    private static List<String> statuses(TestPeer peer) throws Exception {
        List<String> statuses = new ArrayList<>();
        // Pushes about other users are skipped, so the list tracks only Alice's connection.
        for (Object push : peer.received("contact status")) {
            JSONObject data = ((JSONObject) push).getJSONObject("data");
            if ("u-alice".equals(data.getString("uid"))) statuses.add(data.getString("status"));
        }
        return statuses;
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given string exactly. It finds
     * the snackbar without knowing its view id.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static List<String> cids(List<Contact> contacts) {
        List<String> cids = new ArrayList<>();
        for (Contact contact : contacts) cids.add(contact.getCid());
        return cids;
    }

    private static List<String> names(List<User> users) {
        List<String> names = new ArrayList<>();
        for (User user : users) names.add(user.getDisplayname());
        return names;
    }

    /**
     * Reads Alice's stored account and asks it for her contact with this uid; null means she has
     * no such contact.
     */
    private static Contact contact(String uid) {
        return SimpleCrudHelper.getByColumn(UserAccount.class, "uid", "u-alice").getContact(uid);
    }
}
