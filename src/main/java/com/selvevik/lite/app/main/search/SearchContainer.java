/*
 * Hosts the search screen in one frame and swaps three fragments in it: search results, a user's
 * profile and a swipe image gallery. Opening a profile caches the result list, the clicked index,
 * the query and the language filter. Pressing back from the profile rebuilds a new SearchFragment
 * from that cache, and pressing back from the gallery reopens the profile at the cached index.
 * Adding a contact sends a friend request through the socket manager, drops that user from the
 * cached list and counts adds in shared preferences to decide when to show an interstitial ad.
 */
package com.selvevik.lite.app.main.search;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.OpenSwipeGalleryEvent;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.SwipeImageContainerFragment;
import com.selvevik.lite.app.main.ProfileFragment;
import com.selvevik.lite.app.main.SocketActivity;
import com.selvevik.lite.app.main.search.busEvents.AddContactEvent;
import com.selvevik.lite.app.main.search.busEvents.OpenProfileEvent;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.SendFriendRequestTask;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

public class SearchContainer extends SocketActivity {

    @Bind(R.id.search_container)
    protected FrameLayout container;
    /**
     * Threshold for the stored add counter: with 2, the counter moves 0 to 1 to 2, and the third
     * add then shows the ad and resets the counter to 0.
     */
    public static final int NUM_OF_INVITES_TO_SHOW_AD = 2;
    /**
     * Index of the clicked user in userList; it is set by openProfile and reused both as the
     * restored scroll position and as the profile to reopen from the gallery.
     */
    private int currentIndex;
    private List<User> userList;
    /**
     * Display name of the last user added from a profile, passed to the rebuilt SearchFragment
     * under AddedUser and then reset to an empty string.
     */
    private String addedUsername;
    private String uri;
    private String cachedQuery;
    private int cachedLanguage;

    @Override
    public void setActivityName(){ activityName = "SEARCH_CONTAINER"; }

    @Override
    public void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);

        setContentView(R.layout.search_activity_container);

        ButterKnife.bind(this);

        // The domain is the target for socket tasks and is also handed to SendFriendRequestTask.
        uri = appUtils.getDomain();

        // The screen is locked to portrait; openGallery switches to sensor orientation, and
        // onBackPressed locks it again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // openProfile finds the results fragment by the tag search_fragment, so every replacement
        // of the results fragment must keep that tag.
        ft.replace(R.id.search_container, new SearchFragment(), "search_fragment" );
        ft.commit();

    }

    @Override
    public void onBackPressed(){

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // This branch rebuilds the results from the cache, so userList must already have been set
        // by openProfile, which only happens if the results fragment existed when the profile
        // opened.
        ProfileFragment profileFragment = (ProfileFragment)getSupportFragmentManager().findFragmentByTag("profile_fragment");
        if( profileFragment != null ){

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            SearchFragment searchFragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("ScrollPosition", currentIndex);

            // Each user is wrapped with Parceler so the list can travel in the fragment's argument
            // Bundle as a Parcelable array.
            Parcelable[] parcels = new Parcelable[userList.size()];
            for( int i = 0; i < parcels.length; i++ ){
                parcels[i] = Parcels.wrap(userList.get(i));
            }
            bundle.putParcelableArray("UserArray", parcels);
            bundle.putString("AddedUser", addedUsername);
            bundle.putString("Query", cachedQuery);
            bundle.putInt("Language", cachedLanguage);

            searchFragment.setArguments(bundle);

            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            ft.replace(R.id.search_container, searchFragment, "search_fragment");
            ft.commit();

            // Cleared so that a later return to the results does not report the same added user
            // again.
            addedUsername = "";

        } else {
            SwipeImageContainerFragment swipeGalleryFragment = (SwipeImageContainerFragment)getSupportFragmentManager().findFragmentByTag("swipe_gallery_fragment");
            // Only a visible gallery is replaced by the profile of the user at currentIndex; in
            // any other case back falls through to the default activity behavior.
            if( swipeGalleryFragment != null && swipeGalleryFragment.isVisible() ){
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                ft.replace(R.id.search_container, SearchProfileFragment.newInstance(userList.get(currentIndex), false), "profile_fragment");
                ft.commit();
            }
            else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Opens the profile of a user from the search results, caching the current search state so it can be restored.
     * @param event the open profile event which includes the user and its index in the search results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openProfile(OpenProfileEvent event) {

        // The search state is cached only when the results fragment is found; otherwise the
        // previous cache is kept as it is.
        SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("search_fragment");
        if( searchFragment != null ) {
            userList = searchFragment.getUserList();
            currentIndex = event.getCurrentIndex();
            cachedQuery = searchFragment.getQuery();
            cachedLanguage = searchFragment.getLanguageFilter();
        }

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.search_container, SearchProfileFragment.newInstance(event.getUser(), false), "profile_fragment");
        ft.commit();

    }

    /**
     * Opens a swipe gallery with the given images.
     * @param event the OpenSwipeGalleryEvent containing the data to open the SwipeImageContainerFragment which includes a
     *              list of the image paths and the position of the clicked image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openGallery(OpenSwipeGalleryEvent event) {

        // Sensor orientation lets gallery images rotate with the device until back restores
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.search_container, SwipeImageContainerFragment.newInstance(event.getPaths(), event.getPosition()), "swipe_gallery_fragment");
        ft.commit();

    }

    /**
     * Sends a friend request to the user and shows an interstitial ad after every few added contacts.
     * @param event the AddContactEvent containing the user object of the user being added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAddContact(AddContactEvent event){

        // The friend request is handed to the socket manager for the cached domain before any
        // change is made to the UI.
        SocketManager.getInstance( getApplicationContext() ).executeSocketTask(uri,
                new SendFriendRequestTask((Messenger) getApplicationContext(), uri, event.getUser()));

        ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("profile_fragment");
        // The user is removed before onBackPressed runs, so that the rebuilt result list leaves
        // them out and reports their name as AddedUser.
        if( profileFragment != null && profileFragment.isVisible() ){
            removeUserFromBufferedList(event.getUser());
            onBackPressed();
        }

        // Example: a stored count of 2 meets the threshold, so the ad is shown and 0 is stored; a
        // count of 1 is stored as 2.
        int addedCt = sharedPreferencesHelper.getNumAddedFriends();
        if (addedCt >= NUM_OF_INVITES_TO_SHOW_AD) {
            addedCt = 0;

            adMobHelper.displayAd(adMobHelper.getInterAd_addContacts());

        } else {
            addedCt++;
        }
        sharedPreferencesHelper.storeNumAddedFriends(addedCt);

    }

    public void removeUserFromBufferedList(User user){

        // List.remove(Object) matches by equals and removes only the first matching user.
        userList.remove(user);
        addedUsername = user.getDisplayname();

    }

}
