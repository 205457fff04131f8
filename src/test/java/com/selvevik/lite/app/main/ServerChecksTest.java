/*
 * Exercises two server-driven checks end to end against the server ServerRule runs. First, a user
 * the seed marks as not activated is forced to log out once the sockets reconnect. Second, a
 * server minimum version above the app's versionCode shows an update dialog on each resume until
 * the minimum is lowered. logInAndOpenHome replays what LoadingActivity starts for a stored login,
 * building SocketService and HomeContainer from the intents it queued, so the test holds their
 * controllers. Dialogs are read through ShadowDialog's latest dialog, and waits poll with a long
 * timeout because server round trips happen on other threads.
 */
package com.selvevik.lite.app.main;

import static com.selvevik.lite.app.testutil.AppTestSupport.idle;
import static com.selvevik.lite.app.testutil.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.main.login.LoginContainer;
import com.selvevik.lite.app.sockets.SocketService;
import com.selvevik.lite.app.testutil.AppTestSupport;
import com.selvevik.lite.app.testutil.ServerRule;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Forced logout of a user the server marks not activated, and the app deprecated by the server's
 * minimum version, through SocketService and HomeContainer as LoadingActivity starts them, against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerChecksTest {

    @Rule
    public ServerRule server = new ServerRule("seeds/basic.json");

    /**
     * A shared session whose service and activities tearDown releases after each test.
     */
    private final AppTestSupport session = new AppTestSupport();
    private ActivityController<HomeContainer> home;

    @After
    public void tearDown() {
        session.tearDown();
    }

    @Test
    public void notActivatedUserIsLoggedOutAfterSocketRestart() throws Exception {
        logInAndOpenHome("erik@example.com", "erik-pass", "u-erik");
        Application app = RuntimeEnvironment.getApplication();
        // The screen-off and screen-on broadcasts drive the socket restart named in the test; the
        // not-activated result is only expected after it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor("force logout dialog", () -> shownMessage(app.getString(R.string.force_logout_reason_reported)));
        // The forced logout is also kept as a stored flag, not only as a showing dialog.
        assertTrue(prefs().getForceLogout());

        Dialog first = ShadowDialog.getLatestDialog();
        // A pause and resume must show a fresh dialog built from that stored flag, so the check
        // compares against the earlier dialog instance.
        home.pause().resume();
        assertTrue("the stored flag shows it again", ShadowDialog.getLatestDialog() != first
                && shownMessage(app.getString(R.string.force_logout_reason_reported)));

        // Drains the activities started earlier, so the next getNextStartedActivity returns only
        // what the logout starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the logout starts is checked below
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog must clear the flag, empty the token, stop the socket service by
        // itself and start LoadingActivity.
        idle();
        assertFalse(prefs().getForceLogout());
        // The token may be removed or set to empty; either one counts as logged out.
        assertTrue(prefs().getToken() == null || prefs().getToken().isEmpty());
        assertTrue(shadowOf(session.service.get()).isStoppedBySelf());
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // Running the queued LoadingActivity intent confirms that the cleared login now routes to
        // LoginContainer.
        Robolectric.buildActivity(LoadingActivity.class, loading).setup();
        assertEquals(LoginContainer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void minimumVersionAboveAppShowsUpdateDialogOnResumeUntilLowered() throws Throwable {
        // The server restarts with a minimum version the test treats as above the app's, before
        // login, so the very first connection reports the deprecation.
        server.env("MIN_APP_VERSION", "1000").restart();
        logInAndOpenHome("alice@example.com", "alice-pass", "u-alice");
        String update = RuntimeEnvironment.getApplication().getString(R.string.appDeprecatedMsg);
        // The deprecation arrives asynchronously and is stored in prefs; the dialog is only
        // expected on a resume after that.
        waitFor("deprecation stored", () -> prefs().isAppVersionDeprecated());
        home.pause().resume();
        assertTrue(shownMessage(update));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only dismisses the dialog, which must then stop showing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // The app's own versionCode becomes the minimum, equal rather than above, so the stored
        // flag must clear after the reconnect.
        String appVersion = String.valueOf(home.get().getPackageManager()
                .getPackageInfo(home.get().getPackageName(), 0).versionCode);
        server.env("MIN_APP_VERSION", appVersion).restart();
        waitFor("deprecation cleared after reconnect", () -> !prefs().isAppVersionDeprecated());
        home.pause().resume();
        // The latest dialog is still the dismissed one, which proves the resume showed no new
        // dialog.
        assertSame("no new update dialog", dialog, ShadowDialog.getLatestDialog());
    }

    /** Stores a login as LoginContainer does, then starts what LoadingActivity starts for a stored user. */
    private void logInAndOpenHome(String email, String password, String uid) throws Exception {
        AppTestSupport.storeLogin(email, password, uid, null, true);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // The service intent LoadingActivity queued is built, created and given a start command
        // (flags 0, start id 1), so the socket actually connects.
        session.service = Robolectric.buildService(SocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // HomeContainer is built from the queued activity intent and added to the session so it is
        // released at teardown.
        home = Robolectric.buildActivity(HomeContainer.class, shadowOf(app).getNextStartedActivity()).setup();
        session.activities.add(home);
    }

    private static boolean shownMessage(String message) {
        // Returns false when no dialog has been shown yet; otherwise the latest dialog must be
        // showing with exactly this text in its standard message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && message.equals(String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText()));
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 20 seconds, leaving room for server restarts and reconnects.
        AppTestSupport.waitFor(what, 20000, 50, condition);
    }
}
