/*
 * Starts a real HomeContainer, clicks its search button, and reads back the hits kept by the app's
 * Tracker and the events kept by FirebaseAnalytics. A MessengerTracker built by hand and a direct
 * SentryHelper call are checked the same way. This class never clears those records, so each check
 * reads the last entry or searches all entries instead of counting them.
 */
package com.selvevik.lite.app.tracking;

import static com.selvevik.lite.app.testutil.AppTestSupport.idle;
import static com.selvevik.lite.app.testutil.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.joshdholtz.sentry.Sentry;
import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A tracked screen and a tracked click reach the analytics stand-ins with the user's id;
 * an event without a label is named after its action; Sentry events carry the user's SSL tag.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * This is Robolectric's application for the test, cast to Messenger; its getTracker() gives
     * the Tracker whose recorded hits are read back.
     */
    private final Messenger app = (Messenger) RuntimeEnvironment.getApplication();
    private final SharedPreferencesHelper prefs = prefs();

    @Test
    public void homeScreenViewAndClickReachAnalyticsWithTheUserId() {
        // Token and user id are stored before setup() takes the activity through create, start and
        // resume. Whatever the screen reads while starting therefore already sees them, and that
        // user id is what every hit must carry as "&uid".
        prefs.storeToken("token-alice");
        prefs.storeUserID("u-alice");
        ActivityController<HomeContainer> controller = Robolectric.buildActivity(HomeContainer.class).setup();
        HomeContainer home = controller.get();

        home.findViewById(R.id.btn_search).performClick();

        List<Map<String, String>> hits = app.getTracker().getHits();
        // anyMatch is used because the click below is recorded after the screen view, so the
        // screen view is not the last hit; on failure the whole hit list is the message.
        assertTrue(hits.toString(), hits.stream().anyMatch(hit -> "screenview".equals(hit.get("&t"))
                && "/homeScreen".equals(hit.get("&cd")) && "u-alice".equals(hit.get("&uid"))));
        // The click is the test's last action, so its event hit is the last one recorded.
        Map<String, String> click = hits.get(hits.size() - 1);
        assertEquals("event", click.get("&t"));
        assertEquals("homeActivity", click.get("&ec"));
        assertEquals("click", click.get("&ea"));
        assertEquals("Search", click.get("&el"));
        assertEquals("u-alice", click.get("&uid"));

        // Firebase gets the same click as an event whose bundle carries the label.
        List<Bundle> events = FirebaseAnalytics.getInstance(app).getEventParams();
        assertEquals("Search", events.get(events.size() - 1).getString("label"));
        controller.pause().stop().destroy();
        idle(); // ButterKnife's click listener takes clicks again (in the next test) once the looper has run
    }

    @Test
    public void eventWithoutLabelIsNamedAfterItsAction() {
        // An empty label counts as no label, so action "search" with label "" must give a Firebase
        // event named "search".
        new MessengerTracker(app.getTracker(), "searchActivity", "u-alice").trackEvent("search", ""); // a search with no text

        List<String> names = FirebaseAnalytics.getInstance(app).getEventNames();
        assertEquals("search", names.get(names.size() - 1));
    }

    @Test
    public void sentryEventsCarryTheSslTag() {
        // The flag is stored before logging because the SSL tag is expected to be read from it
        // while the event is built.
        prefs.storeIsUserSSL(true);

        SentryHelper.logChatroomNull("chatroom missing", Sentry.SentryEventBuilder.SentryEventLevel.WARNING, null, false);

        List<Sentry.SentryEventBuilder> events = Sentry.getCapturedEvents();
        // The last captured event is read, since other tests may have logged earlier ones.
        Sentry.SentryEventBuilder event = events.get(events.size() - 1);
        assertEquals("chatroom missing", event.getMessage());
        assertEquals(Sentry.SentryEventBuilder.SentryEventLevel.WARNING, event.getLevel());
        assertEquals("true", event.getTags().get(SentryHelper.TAG_KEY_SSL));
        assertEquals(SentryHelper.TAG_VALUE_CHATROOM_NULL, event.getTags().get(SentryHelper.TAG_KEY_CAUSE));
    }
}
