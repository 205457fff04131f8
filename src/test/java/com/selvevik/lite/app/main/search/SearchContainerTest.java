package com.selvevik.lite.app.main.search;

import static com.selvevik.lite.app.testutil.AppTestSupport.idle;
import static com.selvevik.lite.app.testutil.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvevik.lite.app.OpenSwipeGalleryEvent;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.main.home.HomeFragment;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.testutil.AppTestSupport;
import com.selvevik.lite.app.testutil.ServerRule;
import com.selvevik.lite.app.testutil.TestPeer;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * User search through SearchContainer as the home page opens it, Alice in the app (seed: Bob and Carla
 * searchable, Carla and Dora German, Dora hidden from search).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchContainerTest {

    /**
     * A fresh server per test, so the contact request sent in one test never changes the other
     * test's search results.
     */
    @Rule
    public ServerRule server = new ServerRule("seeds/search.json");

    private final AppTestSupport session = new AppTestSupport();
    private TestPeer bob;

    @Before
    public void logInAndConnect() throws Exception {
        session.logInAliceAndConnect("Alice", true);
        // The peer's constructor returns only once it is connected, so it records contact pushes
        // from the start.
        bob = session.peer("bob@example.com", "bob-pass");
        // Search and contact requests go over this socket, so the test cannot begin until it
        // exists and is connected.
        waitFor("connected", () -> SocketManager.getInstance(null).getSocket(ServerRule.URL) != null
                && SocketManager.getInstance(null).getSocket(ServerRule.URL).getSocket().connected());
    }

    @After
    public void tearDown() {
        session.tearDown();
    }

    @Test
    public void searchOpenAndAddReturnsToTheListWithoutThem() throws Exception {
        SearchContainer search = openSearch();
        final Spinner languages = (Spinner) search.findViewById(R.id.sp_language);
        languages.setSelection(2); // German
        // Each selection change starts a new search; waitFor polls until the list holds exactly
        // the expected names.
        waitFor("German users", () -> names(search).equals(Arrays.asList("Carla")));
        languages.setSelection(0); // all languages
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_search);
        // Also waits for the first row's view holder, because the click below needs a laid-out
        // row.
        waitFor("all users", () -> names(search).equals(Arrays.asList("Bob", "Carla")) && list.findViewHolderForAdapterPosition(0) != null);
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        List<User> samePage = new ArrayList<>(); // the same page again, parsed anew
        // Each user is round-tripped through Gson, giving equal but distinct objects, and the
        // assertion below expects appendMultiple to leave the list unchanged.
        for (User user : adapter.getData()) samePage.add(new Gson().fromJson(new Gson().toJson(user), User.class));
        adapter.appendMultiple(samePage);
        assertEquals(Arrays.asList("Bob", "Carla"), names(search));

        // Clicking the first row opens that user's profile under the tag "profile_fragment".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_search_row).performClick();
        idle();
        Fragment profile = search.getSupportFragmentManager().findFragmentByTag("profile_fragment");
        assertTrue(profile instanceof SearchProfileFragment);
        assertEquals("Bob", ((TextView) profile.getView().findViewById(R.id.tv_displayName)).getText().toString());
        assertEquals("Bergen", ((TextView) profile.getView().findViewById(R.id.tv_location)).getText().toString());

        // Adding the contact must reach the peer as a request push naming the logged-in user's
        // uid, return the container to the search fragment and drop that user from the list.
        profile.getView().findViewById(R.id.layout_profile_addContact).performClick();
        idle();
        // Each poll re-reads the peer's pushes, since received returns a new copy every time.
        waitFor("request reached Bob", () -> hasEntryFor(bob.received("contact getAllRequests"), "u-alice"));
        assertTrue(search.getSupportFragmentManager().findFragmentByTag("search_fragment") instanceof SearchFragment);
        assertEquals(Arrays.asList("Carla"), names(search));
    }

    @Test
    public void galleryFromAProfileTurnsAndBackKeepsTheProfileAndTheList() throws Exception {
        SearchContainer search = openSearch();
        // Here the search runs with the spinner's default selection.
        search.findViewById(R.id.btn_search).performClick();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_search);
        waitFor("all users", () -> names(search).equals(Arrays.asList("Bob", "Carla")) && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_search_row).performClick();
        idle();
        // Posting the event directly should make the container show the swipe gallery above the
        // profile.
        EventBus.getDefault().post(new OpenSwipeGalleryEvent(new String[]{ServerRule.URL + "/pictures/bob.png"}, 0)); // a picture's tap
        idle();

        session.turnToLandscape();
        // The same activity instance after rotation shows that the change did not recreate it, and
        // the gallery must still be visible.
        assertSame(search, session.activities.get(0).get());
        assertTrue(search.getSupportFragmentManager().findFragmentByTag("swipe_gallery_fragment").isVisible());
        // The first back pops the gallery to the profile; the second pops the profile to the list,
        // which must still hold both users.
        search.onBackPressed();
        idle();
        assertTrue(search.getSupportFragmentManager().findFragmentByTag("profile_fragment") instanceof SearchProfileFragment);
        search.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Bob", "Carla"), names(search));
    }

    /**
     * Starts HomeContainer and clicks the search button of every attached HomeFragment. It then
     * takes the intent Robolectric recorded as the next started activity and starts it through the
     * session, so it is torn down with the rest. The class name check fails early if something
     * else was started.
     */
    private SearchContainer openSearch() throws Exception {
        HomeContainer home = session.start(HomeContainer.class, new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class));
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) fragment.getView().findViewById(R.id.btn_search).performClick();
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchContainer.class.getName(), intent.getComponent().getClassName());
        return session.start(SearchContainer.class, intent);
    }

    private static List<String> names(SearchContainer search) {
        List<String> names = new ArrayList<>();
        // The fragment tagged "search_fragment" must be attached; otherwise the dereference below
        // fails.
        SearchFragment fragment = (SearchFragment) search.getSupportFragmentManager().findFragmentByTag("search_fragment");
        for (User user : fragment.getUserList()) names.add(user.getDisplayname());
        return names;
    }

    /** Whether the last pushed contact list holds an entry for the user. */
    private static boolean hasEntryFor(List<Object> pushes, String uid) throws Exception {
        // No push yet means no entry. Otherwise only the newest push is read, e.g. with pushes [A,
        // B] only B's "data" array is searched for an entry whose user.uid matches.
        if (pushes.isEmpty()) return false;
        JSONArray entries = ((JSONObject) pushes.get(pushes.size() - 1)).getJSONArray("data");
        for (int i = 0; i < entries.length(); i++) {
            if (uid.equals(entries.getJSONObject(i).getJSONObject("user").getString("uid"))) return true;
        }
        return false;
    }
}
