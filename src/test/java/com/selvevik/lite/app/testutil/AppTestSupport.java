package com.selvevik.lite.app.testutil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.google.gson.Gson;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.UserInfo;
import com.selvevik.lite.app.sockets.SocketService;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Test helper: main looper waits and the app's preferences (static), and per test the started activities, the
 * SocketService and the peers, all ended by tearDown() (call it from @After).
 */
public class AppTestSupport {

    /**
     * Newest first, since start inserts at index 0; turnToLandscape and the tests take index 0 as
     * the current screen.
     */
    public final List<ActivityController<?>> activities = new ArrayList<>();
    public ServiceController<SocketService> service;
    private final List<TestPeer> peers = new ArrayList<>();

    public static SharedPreferencesHelper prefs() {
        // A new helper on each call over the "UserData" preferences file, so it always sees what
        // the app last wrote.
        return new SharedPreferencesHelper(RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE));
    }

    public static void idle() {
        // Runs the main-looper tasks that fall due within the next 50 ms of looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Polls the condition for up to 15 s, idling the main looper 50 ms between polls. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 15000, 50, condition);
    }

    /**
     * The condition is checked before any wait, so an already-true condition returns at once. The
     * deadline is wall-clock time, while each poll sleeps 20 ms for real and then advances the
     * looper by idleMs. With the defaults, that allows at most about 750 polls.
     */
    public static void waitFor(String what, long timeoutMs, long idleMs, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            // Fails with the description once the deadline has passed and the condition is still
            // false.
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(idleMs));
        }
    }

    /**
     * Stores a seed user's login as LoginContainer.processUserInfo stores it (the name only if not null) and its
     * UserAccount (last seen now if lastSeen).
     */
    public static UserAccount storeLogin(String email, String password, String uid, String name, boolean lastSeen) throws Exception {
        UserInfo userInfo = new Gson().fromJson(TestPeer.post("/auth/login", "email", email, "password", password,
                "appVersion", "1", "gcmRegistrationId", "").toString(), UserInfo.class);
        SharedPreferencesHelper prefs = prefs();
        prefs.storeToken(userInfo.getToken());
        prefs.storeUserID(uid);
        if (name != null) {
            prefs.storeUserName(name);
        }
        prefs.storeUserInfo(userInfo);
        UserAccount account = new UserAccount();
        account.setUid(uid);
        if (lastSeen) {
            account.setLastSeen(new Date());
        }
        account.save();
        return account;
    }

    /** Alice's login stored (storeLogin), then SocketService started as LoadingActivity starts it. */
    public UserAccount logInAliceAndConnect(String name, boolean lastSeen) throws Exception {
        UserAccount account = storeLogin("alice@example.com", "alice-pass", "u-alice", name, lastSeen);
        // create followed by startCommand with flags 0 and start id 1.
        service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        return account;
    }

    /** Sets the activity up (the newest first in activities) and idles. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume to visible before it is
        // recorded.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(0, controller);
        idle();
        return controller.get();
    }

    /** Turns the device to landscape; the newest activity takes the change as its manifest entry says. */
    public void turnToLandscape() {
        ActivityController<?> controller = activities.get(0);
        // Copies the current configuration so that only the orientation differs.
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        idle();
    }

    public TestPeer peer(String email, String password) throws Exception {
        TestPeer peer = new TestPeer(email, password);
        peers.add(peer);
        return peer;
    }

    public void tearDown() {
        for (ActivityController<?> controller : activities) {
            // Activities are paused, stopped and destroyed newest first, before the service and
            // the peers go.
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        for (TestPeer peer : peers) {
            peer.close();
        }
        // Removes sticky events so none carries over into the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }
}
