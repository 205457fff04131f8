/*
 * Opens on a contact passed in the intent and swaps one container between that contact's profile
 * and a swipeable gallery. The gallery may rotate, and the profile is kept in portrait. When the
 * profile asks for chat or a game, the contact's uid goes back to HomeContainer and this screen
 * closes. Notices that arrive while the screen is shown either light an icon on the profile or
 * become notifications.
 */
package com.selvevik.lite.app.main.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.selvevik.lite.app.OpenSwipeGalleryEvent;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.SwipeImageContainerFragment;
import com.selvevik.lite.app.main.SocketActivity;
import com.selvevik.lite.app.main.chat.ChatProfileFragment;
import com.selvevik.lite.app.main.chat.busEvents.ContactProfileActionEvent;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.sockets.busEvents.NotificationPendingEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

/**
 * Shows a friend's profile ("ContactUser" parcel) in contactProfile_container, or the gallery of
 * their pictures. Its chat and play buttons go back to HomeContainer, which opens that chat.
 */
public class ContactProfileContainer extends SocketActivity {

    private User user;

    @Override
    public void setActivityName() {
        activityName = "CONTACT_PROFILE_CONTAINER";
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.home_activity_contact_profile);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Bundle args = getIntent().getExtras();
        // Without the parcel there is no contact to show, so the screen closes before any fragment
        // is added.
        if (args == null || !args.containsKey("ContactUser")) {
            finish();
            return;
        }
        user = Parcels.unwrap(args.getParcelable("ContactUser"));
        showProfile();
    }

    private void showProfile() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The tag lets onBackPressed and handleNotifications find this fragment later.
        ft.replace(R.id.contactProfile_container, ChatProfileFragment.newInstance(user), "profile_fragment");
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The gallery goes back to the profile; the profile closes the screen.
        SwipeImageContainerFragment swipeGalleryFragment = (SwipeImageContainerFragment) getSupportFragmentManager().findFragmentByTag("swipe_gallery_fragment");
        if (swipeGalleryFragment != null && swipeGalleryFragment.isVisible()) {
            // Portrait is restored here because openGallery switched to sensor orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showProfile();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleProfileNavigation(ContactProfileActionEvent event) {
        Intent i = new Intent(this, HomeContainer.class);
        // CLEAR_TOP together with NEW_TASK brings an existing HomeContainer forward and drops the
        // activities above it, so a second one is not stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra's key tells HomeContainer which page to open, and its value is the contact's
        // uid. Example: a chat request puts "navigate to chat" mapped to the uid.
        i.putExtra(event.isNavigateToChat() ? "navigate to chat" : "navigate to game", user.getUid());
        startActivity(i);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openGallery(OpenSwipeGalleryEvent event) {
        // Sensor orientation lets the gallery rotate with the device. onBackPressed sets portrait
        // again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // These slide animations apply only to this one transaction.
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.contactProfile_container, SwipeImageContainerFragment.newInstance(event.getPaths(), event.getPosition()), "swipe_gallery_fragment");
        ft.commit();
    }

    /**
     * The socket listeners post these instead of a system notification while this screen is in
     * front: news from the shown contact lights its chat or play icon, news from others is
     * notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNotifications(NotificationPendingEvent event) {
        ChatProfileFragment profileFragment = (ChatProfileFragment) getSupportFragmentManager().findFragmentByTag("profile_fragment");
        // isShown needs the profile fragment to be present, visible and showing the same uid as
        // the event. In every other case, including while the gallery is open, the event becomes a
        // notification.
        boolean isShown = profileFragment != null && profileFragment.isVisible() && user.getUid().equals(event.getContactID());
        switch (event.getNotificationType()) {
            case MESSAGE:
                if (isShown) profileFragment.setChatIconActive(true);
                else notificationHelper.addMessageNotification(event.getContactID(), event.getAvatar(),
                        event.getDisplayName(), event.getText(), event.getDateTime());
                break;
            case GAME:
                if (isShown) profileFragment.setGameIconActive(true);
                else notificationHelper.addGameMessageNotification(event.getContactID(), event.getAvatar(),
                        event.getDisplayName(), event.getDateTime());
                break;
            default:
                // Other notification types are ignored on this screen.
                break;
        }
    }
}
