/*
 * Exercises ProfileContainer as opened from the home screen while the seeded user is logged in and
 * connected. A second user is driven as a TestPeer, and the test reads what the server pushes to
 * that user. Setup logs in through AppTestSupport and waits until the pending contact request is
 * stored in the local UserAccount. Tests reach ProfileContainer the way a user would: a tap on a
 * contact row or on the my-profile button, then start the intent the home activity recorded.
 * Server-side effects are read from the peer's "contact getAll" pushes or by emitting "get user
 * info"; local ones are read from prefs and SimpleCrudHelper.
 */
package com.selvevik.lite.app.main.nonFragmentProfile;

import static com.selvevik.lite.app.testutil.AppTestSupport.idle;
import static com.selvevik.lite.app.testutil.AppTestSupport.prefs;
import static com.selvevik.lite.app.testutil.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.SwipeImageContainerFragment;
import com.selvevik.lite.app.main.home.ContactsAdapter;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.main.home.HomeFragment;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.Profile;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.testutil.AppTestSupport;
import com.selvevik.lite.app.testutil.ServerRule;
import com.selvevik.lite.app.testutil.TestPeer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Contact requests and editing my profile through ProfileContainer as the home screen opens it,
 * Alice in the app (seed: Carla has asked Alice to be friends).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileContainerTest {

    @Rule
    public ServerRule server = new ServerRule("seeds/basic.json");
    /**
     * Holds the PNG files handed to the image picker; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Owns the login, the activities it starts and the peers; tearDown releases them.
     */
    private final AppTestSupport session = new AppTestSupport();
    private TestPeer carla;

    @Before
    public void logInAndConnect() throws Exception {
        session.logInAliceAndConnect("Alice", true);
        carla = session.peer("carla@example.com", "carla-pass");
        // The request comes in asynchronously after the socket connects, so tests wait for it
        // before opening any screen.
        waitFor("request stored", () -> contact("u-carla") != null);
    }

    @After
    public void tearDown() {
        session.tearDown();
    }

    @Test
    public void acceptingARequestMakesBothFriends() throws Exception {
        ProfileContainer profile = openRequest();
        profile.findViewById(R.id.layout_profile_acceptContact).performClick();
        idle();
        // Only the latest push to Carla counts; the type in her entry for u-alice must become
        // "friend".
        waitFor("Carla sees a friend", () -> entryType(carla.received("contact getAll"), "u-alice").equals("friend"));
        // The local contact row changes on its own schedule, so it is polled rather than read
        // once.
        waitFor("Alice stores a friend", () -> contact("u-carla").getRelationValue() == Contact.ContactRelation.FRIENDS);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void rejectingARequestRemovesItOnBothSides() throws Exception {
        // Counts the pushes so far, so the wait below accepts only a push sent after the
        // rejection.
        int pushes = carla.received("contact getAll").size();
        ProfileContainer profile = openRequest();
        profile.findViewById(R.id.layout_profile_cancelContact).performClick();
        idle();
        // The local contact is gone right after the click has run, without waiting for the server.
        assertNull(contact("u-carla"));
        // entryType returns "" when u-alice is missing from the latest push, which here means the
        // request was removed.
        waitFor("Carla's request gone", () -> carla.received("contact getAll").size() > pushes
                && entryType(carla.received("contact getAll"), "u-alice").isEmpty());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void editedProfileIsSentStoredAndShownAndBackDiscardsPictures() throws Exception {
        ProfileContainer container = openMyProfile();
        EditProfileFragment edit = openEdit(container);
        // a picker that answers OK without an intent: nothing to upload, the edit screen stays
        edit.getView().findViewById(R.id.iv_profilePicture).performClick();
        // A picker result of OK with a null intent must leave the same edit fragment showing.
        shadowOf(container).receiveResult(shadowOf(container).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        assertSame(edit, shown(container));
        // The first pick starts from no earlier URL, so any uploaded picture satisfies the wait
        // inside pickPicture.
        String picture = pickPicture(container, edit, null);
        ((EditText) edit.getView().findViewById(R.id.et_shout)).setText("Ready to play");
        ((EditText) edit.getView().findViewById(R.id.et_location)).setText("Tromso");
        edit.getView().findViewById(R.id.btn_save).performClick();
        // Saving returns to MyProfileFragment once the server has accepted the edit.
        waitFor("own profile again", () -> shown(container) instanceof MyProfileFragment);

        Profile stored = prefs().getUserInfo().getUser().getProfile();
        assertEquals("Ready to play", stored.getShout());
        assertEquals(picture, stored.getProfilePicture());
        assertEquals("Ready to play", ((TextView) container.findViewById(R.id.tv_shout)).getText().toString());
        // The server's answer to "get user info" carries data.profile, which must hold the saved
        // shout, location and picture.
        JSONObject sent = ((JSONObject) carla.emit("get user info", "u-alice")).getJSONObject("data").getJSONObject("profile");
        assertEquals("Ready to play", sent.getString("shout"));
        assertEquals("Tromso", sent.getString("location"));
        assertEquals(picture, sent.getString("profilePicture"));

        // the picture opens the gallery; back returns to the profile
        container.findViewById(R.id.iv_profilePicture).performClick();
        idle();
        assertTrue(shown(container) instanceof SwipeImageContainerFragment);
        container.onBackPressed();
        idle();
        assertTrue(shown(container) instanceof MyProfileFragment);

        // a new picture, then back without saving
        edit = openEdit(container);
        // A second upload that must differ from the saved one; the back press that follows
        // discards it.
        pickPicture(container, edit, picture);
        container.onBackPressed();
        idle();
        assertTrue(shown(container) instanceof MyProfileFragment);
        // After the back press, prefs, the shown fragment's User argument and the server all still
        // hold the first picture.
        assertEquals(picture, prefs().getUserInfo().getUser().getProfile().getProfilePicture());
        assertEquals(picture, userOf(shown(container)).getProfile().getProfilePicture());
        assertEquals(picture, ((JSONObject) carla.emit("get user info", "u-alice")).getJSONObject("data")
                .getJSONObject("profile").getString("profilePicture"));
    }

    /** A tap on Carla's request in the contacts list. */
    private ProfileContainer openRequest() throws Exception {
        // The "navigate to contacts" extra opens the home screen on its contacts list.
        HomeContainer home = session.start(HomeContainer.class, new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class)
                .putExtra("navigate to contacts", true));
        // Waits until the row is bound, since the list fills after the home activity starts.
        waitFor("request listed", () -> row(home, "u-carla") != null);
        row(home, "u-carla").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileContainer.class.getName(), intent.getComponent().getClassName());
        ProfileContainer profile = session.start(ProfileContainer.class, intent);
        // A pending request opens as AcceptContactProfileFragment with the requester's display
        // name.
        assertTrue(shown(profile) instanceof AcceptContactProfileFragment);
        assertEquals("Carla", ((TextView) profile.findViewById(R.id.tv_displayName)).getText().toString());
        return profile;
    }

    /**
     * Walks the ContactsAdapter data by position and returns the bound item view of the contact
     * whose cid matches; returns null if the contact is not listed or its row is not laid out.
     */
    private static View row(HomeContainer home, String uid) {
        RecyclerView list = ((UltimateRecyclerView) home.findViewById(R.id.rv_contacts)).mRecyclerView;
        List<Contact> contacts = ((ContactsAdapter) list.getAdapter()).getData();
        for (int i = 0; i < contacts.size(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (uid.equals(contacts.get(i).getCid()) && holder != null) return holder.itemView;
        }
        return null;
    }

    /**
     * Clicks the my-profile button on each HomeFragment found, then starts the ProfileContainer
     * intent the home activity recorded.
     */
    private ProfileContainer openMyProfile() throws Exception {
        HomeContainer home = session.start(HomeContainer.class, new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class));
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) fragment.getView().findViewById(R.id.btn_myProfile).performClick();
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileContainer.class.getName(), intent.getComponent().getClassName());
        ProfileContainer container = session.start(ProfileContainer.class, intent);
        assertTrue(shown(container) instanceof MyProfileFragment);
        // "Oslo" is the location stored for the seeded user before any edit.
        assertEquals("Oslo", ((TextView) container.findViewById(R.id.tv_location)).getText().toString());
        return container;
    }

    /**
     * Looks the fragment up by tag after idling, so the transaction the click started has
     * committed.
     */
    private EditProfileFragment openEdit(ProfileContainer container) {
        container.findViewById(R.id.layout_profile_editProfile).performClick();
        idle();
        return (EditProfileFragment) container.getSupportFragmentManager().findFragmentByTag("editProfile_fragment");
    }

    /** Picks a new picture through the system picker; returns the URL it was uploaded to. */
    private String pickPicture(ProfileContainer container, EditProfileFragment edit, final String before) throws Exception {
        // Writes a 4x4 RGB PNG into the temporary folder and hands its file URI to the picker as
        // the chosen content.
        File png = folder.newFile();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        edit.getView().findViewById(R.id.iv_profilePicture).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(container).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // the edit screen works on the user it was given
        final User user = userOf(edit);
        // Passes once the picture is set and differs from before: with before null any upload
        // counts, with an earlier URL only a new one does.
        waitFor("picture uploaded", () -> user.getProfile().getProfilePicture() != null
                && !user.getProfile().getProfilePicture().equals(before));
        // Uploaded pictures are served under ServerRule.URL followed by /pictures/.
        assertTrue(user.getProfile().getProfilePicture().startsWith(ServerRule.URL + "/pictures/"));
        assertNotEquals(before, user.getProfile().getProfilePicture());
        return user.getProfile().getProfilePicture();
    }

    private static Fragment shown(ProfileContainer container) {
        // The fragment currently placed in R.id.profile_container.
        return container.getSupportFragmentManager().findFragmentById(R.id.profile_container);
    }

    private static User userOf(Fragment fragment) {
        // Unwraps the User that the fragment's arguments carry under the key "User".
        return Parcels.unwrap(fragment.getArguments().getParcelable("User"));
    }

    /** The type of the user's entry in the last pushed contact list, "" if none. */
    private static String entryType(List<Object> pushes, String uid) throws Exception {
        // Only the most recent push is read; "" when nothing was pushed or the uid has no entry.
        if (pushes.isEmpty()) return "";
        JSONArray entries = ((JSONObject) pushes.get(pushes.size() - 1)).getJSONArray("data");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (uid.equals(entry.getJSONObject("user").getString("uid")))
                return entry.getJSONObject("contact_properties").getString("type");
        }
        return "";
    }

    private static Contact contact(String uid) {
        // Reads the UserAccount row again on each call, so polling sees changes the app has stored
        // in the meantime.
        return SimpleCrudHelper.getByColumn(UserAccount.class, "uid", "u-alice").getContact(uid);
    }
}
