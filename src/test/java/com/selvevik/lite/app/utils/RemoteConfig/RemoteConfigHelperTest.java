/*
 * Runs RemoteConfigHelper against the per-test server, waits for RemoteConfigLoadedEvent on the
 * default EventBus, then checks three flags in preferences, a Firebase user property and the
 * Tracker's custom dimensions. The fetch downloads on its own thread, so a single idle of the main
 * looper is not enough and the test polls instead.
 */
package com.selvevik.lite.app.utils.RemoteConfig;

import static android.os.Looper.getMainLooper;
import static com.selvevik.lite.app.testutil.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.testutil.ServerRule;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The values fetched from the server are stored, mirrored into analytics, and announced with
 * RemoteConfigLoadedEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelperTest {

    /**
     * The remote config file path is made absolute from the test's working directory before it is
     * handed to the rule as the REMOTE_CONFIG value.
     */
    @Rule
    public ServerRule server = new ServerRule("seeds/basic.json")
            .env("REMOTE_CONFIG", new File("src/test/resources/remote-config-ssl.json").getAbsolutePath());

    public static class Listener {
        /**
         * The field is volatile because EventBus delivers to a default-mode subscriber on the
         * posting thread, which need not be the test thread polling the flag.
         */
        volatile boolean loaded;

        @Subscribe
        public void onEvent(RemoteConfigLoadedEvent event) {
            loaded = true;
        }
    }

    @Test
    public void fetchedValuesAreStoredAndAnnounced() throws Exception {
        Messenger app = (Messenger) RuntimeEnvironment.getApplication();
        SharedPreferencesHelper prefs = prefs();
        Listener listener = new Listener();
        // The listener is registered before the fetch starts so an early event is not missed. It
        // is unregistered in finally so a timed-out wait leaves nothing on the shared bus.
        EventBus.getDefault().register(listener);
        try {
            new RemoteConfigHelper(app.getResources().getInteger(R.integer.cache_expiration), prefs).fetchRemoteValues();
            // Each pass, for up to 20 s, runs the main-looper work that is due, which is where
            // callbacks posted to the main thread run. It then sleeps so the download thread can
            // progress.
            for (long until = System.currentTimeMillis() + 20000; !listener.loaded && System.currentTimeMillis() < until; ) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        assertTrue("RemoteConfigLoadedEvent posted", listener.loaded);
        // The served config is expected to turn SSL and the login banner on and notification
        // settings off.
        assertTrue(prefs.getBoolean(RemoteConfigHelper.SSL_KEY));
        assertTrue(prefs.getBoolean(RemoteConfigHelper.LOGIN_BANNER_KEY));
        assertFalse(prefs.getBoolean(RemoteConfigHelper.NOTIF_SETTINGS_KEY));
        assertEquals("true", FirebaseAnalytics.getInstance(app).getUserProperties().get("enable_ssl"));
        // the tracker's dimensions ride on every later hit
        app.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        List<Map<String, String>> hits = app.getTracker().getHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        // The key is "&cd" followed by the dimension index; for example, index 3 gives "&cd3",
        // while plain "&cd" is the screen name.
        assertEquals("true", hit.get("&cd" + app.getResources().getInteger(R.integer.ssl_dimension_index)));
        assertEquals("true", hit.get("&cd" + app.getResources().getInteger(R.integer.login_banner_dimension_index)));
        assertEquals("false", hit.get("&cd" + app.getResources().getInteger(R.integer.notif_settings_dimension_index)));
    }
}
