/*
 * Checks the whole path in one run: creating the application queues the registration service,
 * running that service stores a token, the socket parameters carry the token, and a second start
 * of the application queues nothing.
 */
package com.selvevik.lite.app.gcm;

import static com.selvevik.lite.app.testutil.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.sockets.SocketParameters;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push token: the app registers while it has no token; the stored token goes into the
 * socket query that SocketService builds.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmRegistrationIntentServiceTest {

    @Test
    public void registrationStoresTheTokenThatTheSocketQueryCarries() {
        Messenger app = (Messenger) RuntimeEnvironment.getApplication();
        SharedPreferencesHelper prefs = prefs();
        // The first started service must be the registration, which was queued when the
        // application was created for the test.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(GcmRegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // There is no token yet, because none has been stored for the installed version.
        assertEquals("", prefs.getGcmRegToken(app));

        // handleIntent runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, registration).create().handleIntent();

        String token = prefs.getGcmRegToken(app);
        assertFalse(token.isEmpty());
        // as SocketService builds it
        String query = new SocketParameters("http://localhost:8099", "token-alice", 1, prefs.getGcmRegToken(app), "en").createQuery();
        // The "&" on both sides shows the token is a whole parameter in the middle of the query,
        // not just the start of a longer value.
        assertTrue(query, query.contains("&gcmRegistrationId=" + token + "&"));

        // with a token stored, the next start of the app does not register again
        app.onCreate();
        // A null result means no service at all was started, not only no registration.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
