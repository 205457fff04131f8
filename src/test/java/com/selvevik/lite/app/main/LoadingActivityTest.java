/*
 * Drives LoadingActivity with Robolectric and checks where it routes. With no stored login it
 * starts LoginContainer and finishes. With a stored token and user id it starts SocketService and
 * HomeContainer, copying the "navigate to chat" extra from its own intent. startedServices drains
 * the application shadow's queue of service intents.
 */
package com.selvevik.lite.app.main;

import static com.selvevik.lite.app.testutil.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.main.login.LoginContainer;
import com.selvevik.lite.app.sockets.SocketService;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher routes to login or home, starting the sockets for a stored user and forwarding
 * the notification's navigation extra.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void withoutStoredUserOpensLogin() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        assertEquals(LoginContainer.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        // Without a stored login, no socket service is started.
        assertFalse(startedServices().contains(SocketService.class.getName()));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void withStoredUserStartsSocketsAndOpensHomeWithTheChat() {
        SharedPreferencesHelper prefs = prefs();
        // A token and a user id are both stored, as a finished login leaves them.
        prefs.storeToken("token-alice");
        prefs.storeUserID("u-alice");

        Intent notificationTap = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .putExtra("navigate to chat", "u-bob");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, notificationTap).setup().get();

        assertTrue(startedServices().contains(SocketService.class.getName()));
        Intent home = shadowOf(loading).getNextStartedActivity();
        assertEquals(HomeContainer.class.getName(), home.getComponent().getClassName());
        assertEquals("u-bob", home.getStringExtra("navigate to chat"));
        // Only the chat extra is forwarded; the contacts navigation extra stays absent.
        assertFalse(home.hasExtra("navigate to contacts"));
    }

    private static List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // getNextStartedService removes one intent per call and returns null once the queue is
        // empty, so the loop collects every service started so far.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }
}
