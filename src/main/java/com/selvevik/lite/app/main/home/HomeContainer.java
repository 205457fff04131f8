/*
 * Runs the home screen: a three-page ViewPager (contacts, home, settings) whose page changes hide
 * the keyboard, clear notifications, show an interstitial after leaving settings and push pending
 * settings to the server. onCreate loads the user account and domain, wires the pager, then routes
 * by a launch intent extra to a chat, game, search, the settings page or the home page. Event bus
 * subscribers run on the main thread and turn pending notifications, chat or profile requests and
 * user reports into system notifications, activity launches or contact deletion. The public
 * shouldEmitSettings flag gates a one-shot settings send on page change and on pause.
 */
package com.selvevik.lite.app.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.ads.AdMobHelper;
import com.selvevik.lite.app.main.SocketActivity;
import com.selvevik.lite.app.main.UserReportedEvent;
import com.selvevik.lite.app.main.chat.ChatContainer;
import com.selvevik.lite.app.main.chat.busEvents.HideSearchEvent;
import com.selvevik.lite.app.main.home.busEvents.MoveContactToTopEvent;
import com.selvevik.lite.app.main.home.busEvents.OpenChatOrProfileEvent;
import com.selvevik.lite.app.main.home.busEvents.OpenContactProfileEvent;
import com.selvevik.lite.app.main.home.busEvents.RefreshContactsEvent;
import com.selvevik.lite.app.main.nonFragmentProfile.ProfileContainer;
import com.selvevik.lite.app.main.search.SearchContainer;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.ChatroomMember;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.busEvents.ActivityStateEvent;
import com.selvevik.lite.app.sockets.busEvents.NotificationPendingEvent;
import com.selvevik.lite.app.sockets.socketTasks.CreateNewChatroomTask;
import com.selvevik.lite.app.sockets.socketTasks.SendSettingsTask;
import com.selvevik.lite.app.utils.PermissionHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

/**
 * Relies on inherited helpers (shared preferences, app utils, ad and notification helpers,
 * permission dialog) that are used here without being declared in this class.
 */
public class HomeContainer extends SocketActivity {

    @Bind(R.id.home_header)
    protected PagerTabStrip tabStrip;
    @Bind(R.id.home_view_pager)
    protected ViewPager homeContainer;
    /**
     * Holds the pager's fragments; its registered-fragment lookup decides whether bus requests to
     * open a chat or profile are acted on.
     */
    private HomePageAdapter pagerAdapter;

    private UserAccount userAccount;
    private String myID;
    private String uri;
    /**
     * Set when the settings page is selected and cleared when another page is then chosen, so one
     * interstitial shows per visit to settings.
     */
    private boolean wentToSettings;

    /**
     * One-shot flag: when true, the next emitSettings call sends the stored settings and resets it
     * to false.
     */
    public boolean shouldEmitSettings;
    public static final int CONTACTS_INDEX = 0, HOME_INDEX = 1, SETTINGS_INDEX = 2;
    /**
     * Index of the last selected page; it starts at 0, the contacts page, until onPageSelected
     * first runs.
     */
    private int currentIndex;

    public static final String ACTIVITY_NAME = "HOME_CONTAINER";
    /**
     * Return count at which onResume shows an ad and restarts counting: the stored count goes 0 to
     * 1, then 1 to 2, and on the third qualifying return it is 2, so the ad shows and the count
     * goes back to 0.
     */
    public static final int NUM_RETURNS_TO_AD = 2;

    @Override
    public void setActivityName() {
        activityName = ACTIVITY_NAME;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.home_activity_container);
        ButterKnife.bind(this);


        myID = sharedPreferencesHelper.getUserID();
        uri = appUtils.getDomain();
        // Looked up by the stored user ID; contact lookups for launch navigation and user reports
        // all go through this account.
        userAccount = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", myID);
        pagerAdapter = new HomePageAdapter(getSupportFragmentManager(), this);
        homeContainer.setAdapter(pagerAdapter);
        // Registered before the intent is handled so that the setCurrentItem calls below also run
        // onPageSelected and keep currentIndex in step.
        homeContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dismisses any open keyboard before the newly selected page shows.
                hideSoftKeyboard();
                currentIndex = position;
                if (position == SETTINGS_INDEX) {
                    wentToSettings = true;
                } else {
                    // Arriving on contacts clears all system notifications, because incoming
                    // events there move the contact to the top instead, and asks the contacts page
                    // to hide search and reload.
                    if (position == CONTACTS_INDEX) {
                        notificationHelper.clearAllNotifications();
                        EventBus.getDefault().post(new HideSearchEvent());
                        EventBus.getDefault().post(new RefreshContactsEvent());
                    }
                    // Shows the interstitial only on the first change away from settings; going
                    // straight from settings to contacts does both the contacts work and the ad.
                    if (wentToSettings) {
                        adMobHelper.displayAd(adMobHelper.getInterAd_tabContainer());
                        wentToSettings = false;
                    }
                }
                // Runs on every page change but sends nothing unless shouldEmitSettings was set.
                emitSettings();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only the first matching extra, in this order, is acted on; chat and game IDs are looked
        // up as contacts, and a missing contact makes navigateToChat do nothing.
        if (getIntent() != null) {
            String navChatID;
            if (getIntent().hasExtra("navigate to chat")) {
                Contact contact;
                navChatID = getIntent().getExtras().getString("navigate to chat");
                contact = userAccount.getContact(navChatID);
                // Removing the extra means a later read of the same intent finds nothing and does
                // not navigate again.
                getIntent().removeExtra("navigate to chat");
                navigateToChat(contact, OpenChatOrProfileEvent.NavigationExtra.CHAT);
            } else if (getIntent().hasExtra("navigate to game")) {
                Contact contact;
                navChatID = getIntent().getExtras().getString("navigate to game");
                contact = userAccount.getContact(navChatID);
                getIntent().removeExtra("navigate to game");
                navigateToChat(contact, OpenChatOrProfileEvent.NavigationExtra.GAME);

            } else if (getIntent().hasExtra("navigate to search")) {
                getIntent().removeExtra("navigate to search");
                navigateToSearch();
            } else if (getIntent().getBooleanExtra("navigate to settings", false)) {
                homeContainer.setCurrentItem(SETTINGS_INDEX);
                getIntent().removeExtra("navigate to settings");
            } else if (getIntent().getBooleanExtra("navigate to contacts", false)) {
                // stay on the contacts page
            } else {
                // With no recognised extra the home page is shown, while the contacts flag alone
                // leaves the pager on its default first page.
                homeContainer.setCurrentItem(HOME_INDEX);
                getIntent().removeExtra("navigate to contacts");
            }
        }
        checkRequiredPermissions();
    }

    /**
     * Replaces any showing permission dialog with a fresh write-storage check, and a null result
     * shows nothing. The check is skipped while finishing, and any failure is only printed.
     */
    private void checkRequiredPermissions() {
        try {
            if (!isFinishing()) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                permissionDialog = PermissionHelper.checkOrNotifyWritePermission(HomeContainer.this, PERMISSIONS_WRITE_STORAGE, false);
                if (permissionDialog != null) {
                    permissionDialog.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts a return from chat only while the session's ad count is below ADS_PER_SESSION and
        // the return flag is set; the flag is then cleared so each return counts once.
        if (sharedPreferencesHelper.getAdCtForSession() < AdMobHelper.ADS_PER_SESSION &&
                sharedPreferencesHelper.getReturnFromChat()) {

            int returns = sharedPreferencesHelper.getNumOfReturnsFromChat();
            if (returns >= NUM_RETURNS_TO_AD) {
                returns = 0;
                adMobHelper.displayAd(adMobHelper.getInterAd_tabContainer());
            } else {
                returns++;
            }
            sharedPreferencesHelper.storeNumOfReturnsFromChat(returns);
            sharedPreferencesHelper.storeReturnFromChat(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        // Sends pending settings before the activity pauses, so a change made on the settings page
        // is not held until the next page change.
        emitSettings();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts an activity state whose values are both null, then resets the per-session ad
        // count.
        EventBus.getDefault().post(new ActivityStateEvent(null, null));
        sharedPreferencesHelper.resetAdCtForSession();
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNOtifications(NotificationPendingEvent event) {
        try {
            // Off the contacts page each event becomes a system notification of its type; on the
            // contacts page the contact is moved to the top of the list instead. Any exception is
            // printed and dropped.
            if (currentIndex != CONTACTS_INDEX) {
                switch (event.getNotificationType()) {
                    case CONTACT:
                        notificationHelper.addContRequestNotification(event.getContactID(),
                                event.getAvatar(), event.getDisplayName());
                        break;
                    case GAME:
                        notificationHelper.addGameMessageNotification(event.getContactID(),
                                event.getAvatar(), event.getDisplayName(), event.getDateTime());
                        break;
                    case MESSAGE:
                        notificationHelper.addMessageNotification(event.getContactID(),
                                event.getAvatar(), event.getDisplayName(), event.getText(), event.getDateTime());
                        break;
                }
            } else {
                EventBus.getDefault().post(new MoveContactToTopEvent(event.getContactID()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openChat(OpenChatOrProfileEvent event) {
        // Acts only when the page now showing is an attached, visible ContactsFragment, so
        // requests that arrive while another page is shown are ignored.
        Fragment contactsFragment = pagerAdapter.getRegisteredFragment(homeContainer.getCurrentItem());
        if (contactsFragment != null && contactsFragment.isAdded() && contactsFragment.isVisible()
                && contactsFragment instanceof ContactsFragment) {
            navigateToChat(event.getContact(), event.getNavigationExtra());
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openContactProfile(OpenContactProfileEvent event) {
        // Uses the same visibility check as openChat; the contact is converted to a User and
        // passed parcelled to ContactProfileContainer.
        Fragment contactsFragment = pagerAdapter.getRegisteredFragment(homeContainer.getCurrentItem());
        if (contactsFragment != null && contactsFragment.isAdded() && contactsFragment.isVisible()
                && contactsFragment instanceof ContactsFragment) {
            User user = event.getContact().convertToUser();
            Intent intent = new Intent(this, ContactProfileContainer.class);
            intent.putExtra("ContactUser", Parcels.wrap(user));
            startActivity(intent);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserReport(UserReportedEvent event) {
        // Deletes the reported user's contact if one exists, then shows a toast and refreshes the
        // list; an unknown user ID does nothing.
        Contact contact = userAccount.getContact(event.getUserID());
        if (contact != null) {
            contact.delete();
            Toast.makeText(this,
                    String.format(getString(R.string.report_reportUserValue), event.getUserName()),
                    Toast.LENGTH_LONG).show();
            EventBus.getDefault().post(new RefreshContactsEvent());
        }
    }

    /**
     * Friends open ChatContainer and requested contacts open their profile in ProfileContainer;
     * any other relation, or a null contact, does nothing. GAME or PROFILE adds a flag that tells
     * the chat which view to select.
     */
    private void navigateToChat(Contact contact, final OpenChatOrProfileEvent.NavigationExtra navigationExtra) {
        if (contact != null) {
            if (contact.getRelationValue().equals(Contact.ContactRelation.FRIENDS)) {
                final Intent intent = new Intent(this, ChatContainer.class);
                intent.putExtra("contactID", contact.getCid());
                List<ChatroomMember> chatroomMembers = contact.getChatroomMembers();

                // With no chatroom yet, asks the server over the socket to create one and opens
                // the chat after 700 ms, without a chatroomID extra.
                if (chatroomMembers.isEmpty()) {

                    SocketManager.getInstance(this)
                            .executeSocketTask(uri, new CreateNewChatroomTask(uri, "", contact.getCid(), myID));

                    // give the server time to create the chatroom before opening the chat
                    Handler handler = new Handler();
                    // The Handler uses the calling thread's looper, which is the main thread here,
                    // and the captured intent gets its selection extras only when the delay ends.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run(){
                            if (navigationExtra.equals(OpenChatOrProfileEvent.NavigationExtra.GAME)) {
                                intent.putExtra("select game", true);
                            } else if (navigationExtra.equals(OpenChatOrProfileEvent.NavigationExtra.PROFILE)) {
                                intent.putExtra("select profile", true);
                            }
                            startActivity(intent);
                        }
                    }, 700);

                } else {
                    // Uses the chatroom of the first member row; any further rows are ignored.
                    intent.putExtra("chatroomID", chatroomMembers.get(0).getChatroom_id());

                    if (navigationExtra.equals(OpenChatOrProfileEvent.NavigationExtra.GAME)) {
                        intent.putExtra("select game", true);
                    } else if (navigationExtra.equals(OpenChatOrProfileEvent.NavigationExtra.PROFILE)) {
                        intent.putExtra("select profile", true);
                    }
                    startActivity(intent);
                }
            } else if (contact.getRelationValue().equals(Contact.ContactRelation.REQUESTED)) {
                User user = contact.convertToUser();
                Intent intent = new Intent(this, ProfileContainer.class);
                intent.putExtra("isMyProfile", false);
                intent.putExtra("OtherUser", Parcels.wrap(user));
                startActivity(intent);
            }
        }
    }

    private void navigateToSearch() {
        Intent intent = new Intent(this, SearchContainer.class);
        startActivity(intent);
    }

    /**
     * Returns the account loaded in onCreate for the stored user ID.
     */
    public UserAccount getUserAccount() {
        return userAccount;
    }

    /**
     * Sends language, display language, search visibility, premium status and paid sticker sets
     * from shared preferences over the socket, then clears the flag so each request sends once.
     */
    public void emitSettings() {
        if (shouldEmitSettings) {
            SocketManager.getInstance(getApplicationContext()).executeSocketTask(uri, new SendSettingsTask(
                    sharedPreferencesHelper, uri, sharedPreferencesHelper.getLanguageSetting(myID),
                    sharedPreferencesHelper.getDisplayLanguageSetting(),
                    sharedPreferencesHelper.getHideMeFromSearch(myID),
                    sharedPreferencesHelper.getIsPremiumUser(myID),
                    sharedPreferencesHelper.getPaidStickerSets(myID)));
            shouldEmitSettings = false;
        }
    }

    /**
     * Does nothing when no view has focus; otherwise hides the keyboard using the focused view's
     * window token.
     */
    public void hideSoftKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
