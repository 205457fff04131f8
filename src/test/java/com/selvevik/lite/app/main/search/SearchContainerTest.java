package com.selvevik.lite.app.main.search;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.main.home.HomeFragment;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.rest.JSON.UserInfo;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.SocketService;
import com.selvevik.lite.app.testutil.ServerRule;
import com.selvevik.lite.app.testutil.TestPeer;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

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
import org.robolectric.android.controller.ServiceController;

/**
 * J12 through SearchContainer as the home page opens it, Alice in the app (seed: Bob and Carla
 * searchable, Carla and Dora German, Dora hidden from search).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchContainerTest {

    @Rule
    public ServerRule server = new ServerRule("seeds/search.json");

    private ServiceController<SocketService> service;
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private TestPeer bob;

    @Before
    public void logInAndConnect() throws Exception {
        UserInfo userInfo = new Gson().fromJson(TestPeer.post("/auth/login", "email", "alice@example.com",
                "password", "alice-pass", "appVersion", "1", "gcmRegistrationId", "").toString(), UserInfo.class);
        SharedPreferencesHelper prefs = new SharedPreferencesHelper(RuntimeEnvironment.getApplication()
                .getSharedPreferences("UserData", Context.MODE_PRIVATE));
        prefs.storeToken(userInfo.getToken());
        prefs.storeUserID("u-alice");
        prefs.storeUserName("Alice");
        prefs.storeUserInfo(userInfo);
        UserAccount account = new UserAccount();
        account.setUid("u-alice");
        account.setLastSeen(new Date());
        account.save();
        service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        bob = new TestPeer("bob@example.com", "bob-pass");
        waitFor("connected", () -> SocketManager.getInstance(null).getSocket(ServerRule.URL) != null
                && SocketManager.getInstance(null).getSocket(ServerRule.URL).getSocket().connected());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : activities) {
            controller.pause().stop().destroy();
        }
        service.destroy();
        bob.close();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void searchOpenAndAddReturnsToTheListWithoutThem() throws Exception {
        SearchContainer search = openSearch();
        final Spinner languages = (Spinner) search.findViewById(R.id.sp_language);
        languages.setSelection(2); // German
        waitFor("German users", () -> names(search).equals(Arrays.asList("Carla")));
        languages.setSelection(0); // all languages
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_search);
        waitFor("all users", () -> names(search).equals(Arrays.asList("Bob", "Carla")) && list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_search_row).performClick();
        idle();
        Fragment profile = search.getSupportFragmentManager().findFragmentByTag("profile_fragment");
        assertTrue(profile instanceof SearchProfileFragment);
        assertEquals("Bob", ((TextView) profile.getView().findViewById(R.id.tv_displayName)).getText().toString());
        assertEquals("Bergen", ((TextView) profile.getView().findViewById(R.id.tv_location)).getText().toString());

        profile.getView().findViewById(R.id.layout_profile_addContact).performClick();
        idle();
        waitFor("request reached Bob", () -> hasEntryFor(bob.received("contact getAllRequests"), "u-alice"));
        assertTrue(search.getSupportFragmentManager().findFragmentByTag("search_fragment") instanceof SearchFragment);
        assertEquals(Arrays.asList("Carla"), names(search));
    }

    private SearchContainer openSearch() throws Exception {
        HomeContainer home = start(HomeContainer.class, new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class));
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) fragment.getView().findViewById(R.id.btn_search).performClick();
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchContainer.class.getName(), intent.getComponent().getClassName());
        return start(SearchContainer.class, intent);
    }

    private static List<String> names(SearchContainer search) {
        List<String> names = new ArrayList<>();
        SearchFragment fragment = (SearchFragment) search.getSupportFragmentManager().findFragmentByTag("search_fragment");
        for (User user : fragment.getUserList()) names.add(user.getDisplayname());
        return names;
    }

    /** Whether the last pushed contact list holds an entry for the user. */
    private static boolean hasEntryFor(List<Object> pushes, String uid) throws Exception {
        if (pushes.isEmpty()) return false;
        JSONArray entries = ((JSONObject) pushes.get(pushes.size() - 1)).getJSONArray("data");
        for (int i = 0; i < entries.length(); i++) {
            if (uid.equals(entries.getJSONObject(i).getJSONObject("user").getString("uid"))) return true;
        }
        return false;
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(0, controller);
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            idle();
        }
    }
}
