/*
 * Drives LoginContainer under Robolectric against a ServerRule loaded from seeds/basic.json, and
 * checks that each login path either stores the user and starts HomeContainer or leaves nobody
 * logged in. Every test starts in openLogin, which builds the activity and waits until the pager
 * leaves the splash for the social login page. tearDown later shuts down whichever controller is
 * current. Helpers reach pages through the pager's SmartFragmentStatePagerAdapter and click views,
 * then idle the main looper or poll with waitFor, because server answers arrive asynchronously.
 * assertHomeOpened is the shared success check used by every path that should log in.
 */
package com.selvevik.lite.app.main.login;

import static android.os.Looper.getMainLooper;
import static com.selvevik.lite.app.testutil.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.SmartFragmentStatePagerAdapter;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.testutil.AppTestSupport;
import com.selvevik.lite.app.testutil.ServerRule;
import com.selvevik.lite.app.testutil.TestPeer;
import com.selvevik.lite.app.utils.RemoteConfig.RemoteConfigHelper;
import com.selvevik.lite.app.utils.RemoteConfig.RemoteConfigLoadedEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Endpoint;

/**
 * Email login, registration, forgotten password and Google sign-in through LoginContainer as
 * LoadingActivity opens it (no stored user), against the server stand-in (seed: Alice with password
 * "alice-pass").
 */
@RunWith(RobolectricTestRunner.class)
public class LoginContainerTest {

    /**
     * A fresh server per test, loaded from seeds/basic.json; the passwords the tests expect to
     * succeed or fail come from that seed.
     */
    @Rule
    public ServerRule server = new ServerRule("seeds/basic.json");

    /**
     * Kept as a field so tearDown, and the SSL test that reopens the screen, shut down the
     * activity that is currently open.
     */
    private ActivityController<LoginContainer> controller;
    private LoginContainer login;

    @Before
    public void openLogin() throws Exception {
        // setup() takes the activity through create, start and resume, so its pages exist before
        // the wait below.
        controller = Robolectric.buildActivity(LoginContainer.class).setup();
        login = controller.get();
        // the splash stays until the remote config (fetched 3 s after the pages are made) moves it on
        waitFor("social login page", () -> login.loginContainer.getCurrentItem() == LoginContainer.SOCIAL_LOGIN_INDEX);
    }

    @After
    public void tearDown() {
        // Also runs after the SSL test, which replaces controller with a second activity; only
        // that later activity is shut down here.
        controller.pause().stop().destroy();
    }

    @Test
    public void emailLoginStoresTheUserAndOpensHome() throws Exception {
        View page = openPage(R.id.btn_email_login, LoginContainer.LOGIN_INDEX);
        // neither the splash timer nor a late remote config throws the user back to the social page
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Posting the event directly imitates a config that arrives after the user has already
        // left the social page.
        EventBus.getDefault().post(new RemoteConfigLoadedEvent());
        assertEquals(LoginContainer.LOGIN_INDEX, login.loginContainer.getCurrentItem());

        fill(page, R.id.et_email, "alice@example.com");
        fill(page, R.id.et_password, "wrong");
        page.findViewById(R.id.btn_login).performClick();
        // A wrong password must show the error view and must not start any activity.
        waitFor("error shown", () -> page.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(login).peekNextStartedActivity());

        // The same page is reused; only the password changes, so the email typed earlier is still
        // in place.
        fill(page, R.id.et_password, "alice-pass");
        page.findViewById(R.id.btn_login).performClick();
        assertHomeOpened("u-alice");
        // Beyond the checks in assertHomeOpened, the display name comes from the server's user
        // record.
        assertNotNull(SimpleCrudHelper.getByColumn(UserAccount.class, "uid", "u-alice"));
        assertEquals("Alice", prefs().getUserInfo().getUser().getDisplayname());
    }

    @Test
    public void registrationCreatesTheUserAndLogsIn() throws Exception {
        // Registration is reached through the login page's error-to-registration link, not from
        // the social page.
        openPage(R.id.btn_email_login, LoginContainer.LOGIN_INDEX);
        View page = openPage(R.id.tv_error_to_registration, LoginContainer.REGISTER_INDEX);
        fill(page, R.id.et_displayname, "Nora");
        // This email already belongs to the seeded user, so the server refuses the registration
        // and the error view appears.
        fill(page, R.id.et_email, "alice@example.com");
        fill(page, R.id.et_password, "nora-pass");
        page.findViewById(R.id.btn_register).performClick();
        waitFor("email taken shown", () -> page.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);

        fill(page, R.id.et_email, "nora@example.com");
        page.findViewById(R.id.btn_register).performClick();
        waitFor("home started", () -> shadowOf(login).peekNextStartedActivity() != null);
        // A new user's uid is not known in advance, so the test logs in as that user through
        // TestPeer.post and reads user.uid from the answer to compare with what the app stored.
        assertHomeOpened(TestPeer.post("/auth/login", "email", "nora@example.com", "password", "nora-pass",
                "appVersion", "1", "gcmRegistrationId", "").getJSONObject("user").getString("uid"));
        assertEquals("Nora", prefs().getUserInfo().getUser().getDisplayname());
    }

    @Test
    public void passwordResetShowsTheServerAnswerAndEmptyEmailSendsNothing() throws Exception {
        View page = openPage(R.id.btn_email_login, LoginContainer.LOGIN_INDEX);
        // resetPassword returns the text of the result dialog: a known email gives the success
        // string, an unknown one the failure string.
        assertEquals(login.getString(R.string.login_passwordResetSuccessful), resetPassword(page, "alice@example.com"));
        assertEquals(login.getString(R.string.login_passwordResetFailed), resetPassword(page, "nobody@example.com"));

        // An email of a single space: the app is expected to send no request and open no result
        // dialog.
        sendResetDialog(page, " ");
        // With no event to wait for, the test runs the looper every 50 ms for 2 s of real time so
        // that any late answer could still open a dialog.
        long deadline = System.currentTimeMillis() + 2000; // no answer may come: watch for one a while
        while (System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(50);
        }
        // Passes only if the most recently created dialog is not showing, so a result dialog
        // opened during the window fails the test.
        assertFalse("a result dialog opened", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void googleSignInWithThePickedAccountOpensHome() throws Exception {
        // The shadow AccountManager gets a Google account, so the name delivered below matches a
        // device account.
        shadowOf(AccountManager.get(login)).addAccount(new Account("alice@example.com", "com.google"));
        Intent picker = pickAccount();
        // receiveResult delivers the picker's answer to the activity's onActivityResult with the
        // chosen account name.
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "alice@example.com"));
        assertHomeOpened("u-alice");
    }

    @Test
    public void sslConfigUsesTheSslDomainAndGoogleSignInFallsBackToThePlainOne() throws Exception {
        // The first activity is shut down so the two preferences below are in place before a new
        // one reads them.
        controller.pause().stop().destroy();
        prefs().storeBoolean(RemoteConfigHelper.SSL_KEY, true); // as RemoteConfigHelper stores the fetched flag
        prefs().storeIsUserSSL(true);
        // Rebuilds controller and login and waits for the social page again, so tearDown later
        // closes this second activity.
        openLogin();
        // endpoint reads the base url each retrofit service was built with; both use domain_ssl
        // while the SSL flags are set.
        assertEquals(login.getString(R.string.domain_ssl), endpoint(login.getLoginService()));
        assertEquals(login.getString(R.string.domain_ssl), endpoint(login.getResetPasswordService()));

        shadowOf(AccountManager.get(login)).addAccount(new Account("alice@example.com", "com.google"));
        shadowOf(login).receiveResult(pickAccount(), Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "alice@example.com"));
        assertHomeOpened("u-alice"); // nothing listens on domain_ssl: the retry on R.string.domain logged in
        // After the fallback, the login service is rebuilt on the plain domain and the stored SSL
        // preference is cleared.
        assertEquals(login.getString(R.string.domain), endpoint(login.getLoginService()));
        assertFalse(prefs().getIsUserSSL());
    }

    @Test
    public void cancelledGoogleSignInLogsNobodyIn() throws Exception {
        Intent picker = pickAccount();
        // A cancelled picker returns no data intent.
        shadowOf(login).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // Runs whatever the result handling queued, so the checks below see its effects.
        idle();
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(prefs().getToken());
        assertEquals(LoginContainer.SOCIAL_LOGIN_INDEX, login.loginContainer.getCurrentItem());
    }

    /**
     * Taps the Google button on the social page and returns the picker intent the activity started
     * for a result.
     */
    private Intent pickAccount() {
        page(LoginContainer.SOCIAL_LOGIN_INDEX).findViewById(R.id.btn_google_login).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(login.REQUEST_CODE_PICK_ACCOUNT, picker.requestCode);
        // Robolectric records a startActivityForResult in both started lists; removing it from the
        // plain list leaves peekNextStartedActivity to see only a later HomeContainer start.
        assertEquals(picker.intent, shadowOf(login).getNextStartedActivity()); // the picker is not a login
        return picker.intent;
    }

    /** The base url a retrofit 1 service was made with (RestAdapter.server, reached through the proxy's handler). */
    private static String endpoint(Object service) throws Exception {
        // Reflection chain: the proxy's invocation handler, its enclosing instance through this$0,
        // then that instance's server field. It throws NoSuchFieldException if the fields are not
        // laid out this way.
        Object handler = Proxy.getInvocationHandler(service);
        Field adapter = handler.getClass().getDeclaredField("this$0");
        adapter.setAccessible(true);
        Field server = adapter.getType().getDeclaredField("server");
        server.setAccessible(true);
        return ((Endpoint) server.get(adapter.get(handler))).getUrl();
    }

    /**
     * Opens the forgot-password dialog, sends the email, and waits for a showing dialog that has a
     * message view, then returns that text.
     */
    private String resetPassword(View page, String email) throws Exception {
        sendResetDialog(page, email);
        waitFor("result dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The dialog belongs to the login fragment's child fragment manager under the tag
     * forgot_password_dialog; the first idle lets that transaction commit so the lookup finds it.
     */
    private void sendResetDialog(View page, String email) {
        page.findViewById(R.id.tv_forgot_password).performClick();
        idle();
        Fragment loginFragment = adapter().getRegisteredFragment(LoginContainer.LOGIN_INDEX);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) loginFragment.getChildFragmentManager()
                .findFragmentByTag("forgot_password_dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.et_email)).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click handling the positive button queued.
        idle();
    }

    /**
     * Shared success check: HomeContainer started, the login activity finishing, and the uid,
     * token, user info and UserAccount row all stored for the given uid.
     */
    private void assertHomeOpened(String uid) throws Exception {
        waitFor("home started", () -> shadowOf(login).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so it can be checked only once per
        // test.
        assertEquals(HomeContainer.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(uid, prefs().getUserID());
        assertNotNull(prefs().getToken());
        assertEquals(uid, prefs().getUserInfo().getUser().getUid());
        assertNotNull(SimpleCrudHelper.getByColumn(UserAccount.class, "uid", uid));
    }

    /**
     * Clicks a button on the current page, then waits until the pager shows the requested page and
     * its fragment has a view.
     */
    private View openPage(int buttonId, final int index) throws Exception {
        page(login.loginContainer.getCurrentItem()).findViewById(buttonId).performClick();
        idle(); // ButterKnife's click listener takes the next click once the looper has run
        // The pager item can change before the adapter has registered the fragment, so both are
        // checked.
        waitFor("page " + index, () -> login.loginContainer.getCurrentItem() == index && page(index) != null);
        return page(index);
    }

    /**
     * Returns null while the adapter has no registered fragment for that index or the fragment has
     * no view yet.
     */
    private View page(int index) {
        Fragment fragment = adapter().getRegisteredFragment(index);
        return fragment == null ? null : fragment.getView();
    }

    @SuppressWarnings("unchecked")
    private SmartFragmentStatePagerAdapter<Fragment> adapter() {
        return (SmartFragmentStatePagerAdapter<Fragment>) login.loginContainer.getAdapter();
    }

    private static void fill(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void idle() {
        // Runs only the tasks already due; the looper clock does not move.
        shadowOf(getMainLooper()).idle();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Every wait in this class uses the same arguments, 20000 and 200, for
        // AppTestSupport.waitFor.
        AppTestSupport.waitFor(what, 20000, 200, condition);
    }
}
