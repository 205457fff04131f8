/*
 * Hosts one profile screen at a time in a single container and swaps between the own-profile,
 * other-user, edit and image gallery fragments in response to bus events and the back key.
 * onCreate decides which profile to show from the intent extras, and the user and isMyProfile
 * fields keep that choice for later swaps. Every swap replaces the same container under a tag,
 * which is how onBackPressed tells which screen is visible. Activity results are forwarded to
 * fragments as sticky bus events.
 */
package com.selvevik.lite.app.main.nonFragmentProfile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.selvevik.lite.app.OpenSwipeGalleryEvent;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.SwipeImageContainerFragment;
import com.selvevik.lite.app.main.ActivityResultEvent;
import com.selvevik.lite.app.main.SocketActivity;
import com.selvevik.lite.app.main.nonFragmentProfile.busEvents.EditProfileEvent;
import com.selvevik.lite.app.rest.JSON.Profile;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.rest.JSON.UserInfo;
import com.selvevik.lite.app.rest.ServiceGenerator;
import com.selvevik.lite.app.rest.UploadPicture;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

public class ProfileContainer extends SocketActivity {

    /**
     * User whose profile is shown; reset from the stored user info when editing starts.
     */
    private User user;
    /**
     * Decides which profile fragment back navigation from the gallery recreates.
     */
    private boolean isMyProfile;
    private UploadPicture uploadPictureService;

    @Override
    public void setActivityName(){
        activityName = "PROFILE_CONTAINER";
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.profile_activity_container);
        ButterKnife.bind(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // With no extras, or isMyProfile set to true, the stored user is shown; otherwise an
        // OtherUser parcel is required. Any missing piece finishes the activity and returns before
        // the upload service or fragment are created.
        Bundle args = getIntent().getExtras();
        Fragment profileFragment;

        if(args == null || args.getBoolean("isMyProfile", false)){//my profile

            UserInfo userInfo = sharedPreferencesHelper.getUserInfo();
            if(userInfo == null) {
                finish();
                return;
            }
            user = userInfo.getUser();
            if(user == null){
                finish();
                return;
            }
            isMyProfile = true;
            profileFragment = MyProfileFragment.newInstance(user);
        }
        else{
            if(!args.containsKey("OtherUser")){
                finish();
                return;
            }

            isMyProfile = false;
            // Unwrapped with Parceler, matching how the profile fragments wrap their users.
            user = Parcels.unwrap(args.getParcelable("OtherUser"));

            profileFragment = AcceptContactProfileFragment.newInstance(user);
        }

        // Upload client built for the current domain and exposed through getUploadPictureService.
        uploadPictureService = ServiceGenerator.createService(UploadPicture.class, appUtils.getDomain());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The profile_fragment tag is reused by every profile swap in this class.
        ft.replace(R.id.profile_container, profileFragment, "profile_fragment");
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Cancelled results are dropped. Others are posted sticky so a fragment that registers
        // later still receives them. Only RESULT_OK carries the returned data, if an intent came
        // back at all.
        if (resultCode != RESULT_CANCELED) {
            if (resultCode == RESULT_OK) {
                EventBus.getDefault().postSticky(new ActivityResultEvent(requestCode, true, returnedIntent != null ? returnedIntent.getData() : null));
            } else
                EventBus.getDefault().postSticky(new ActivityResultEvent(requestCode, false, null));
        }
    }

    @Override
    public void onBackPressed() {

        // Read up front because the edit branch and the own-profile gallery branch rebuild
        // MyProfileFragment from the stored user.
        UserInfo userInfo = sharedPreferencesHelper.getUserInfo();

        // Back always returns to portrait, undoing the sensor orientation that openGallery
        // enables.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Screens are checked in order: edit, then gallery, then the default back behaviour.
        EditProfileFragment editProfileFragment = (EditProfileFragment) getSupportFragmentManager().findFragmentByTag("editProfile_fragment");
        if (editProfileFragment != null && editProfileFragment.isVisible()) {

            // restore the pictures backed up by the edit screen
            if (user != null && user.getProfile() != null) {
                Profile userProfile = user.getProfile();
                userProfile.setProfilePicture(editProfileFragment.profileBck);
                userProfile.setOtherPicture1(editProfileFragment.other1Bck);
                userProfile.setOtherPicture2(editProfileFragment.other2Bck);
                userProfile.setOtherPicture3(editProfileFragment.other3Bck);

                // Stores the user info read at the start of this method, after the pictures have
                // been put back.
                sharedPreferencesHelper.storeUserInfo(userInfo);
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            ft.replace(R.id.profile_container, MyProfileFragment.newInstance(userInfo.getUser()), "profile_fragment");
            // commitAllowingStateLoss lets the swap go through even if the activity state was
            // already saved, at the cost of the change being lost on restore.
            ft.commitAllowingStateLoss();
        } else {

            SwipeImageContainerFragment swipeGalleryFragment = (SwipeImageContainerFragment) getSupportFragmentManager().findFragmentByTag("swipe_gallery_fragment");
            if (swipeGalleryFragment != null && swipeGalleryFragment.isVisible()) {

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                // Returns to whichever profile was shown before the gallery, chosen by
                // isMyProfile.
                if(isMyProfile)
                    ft.replace(R.id.profile_container, MyProfileFragment.newInstance(userInfo.getUser()), "profile_fragment");
                else
                    ft.replace(R.id.profile_container, AcceptContactProfileFragment.newInstance(user), "profile_fragment");
                ft.commit();
            } else {
                // Hides the soft keyboard from the focused view before leaving, so it does not
                // stay open over the previous screen.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                super.onBackPressed();
            }
        }
    }

    public UploadPicture getUploadPictureService() {
        return uploadPictureService;
    }

    /**
     * Delivered on the main thread so the fragment swap runs there; does nothing when no user is
     * stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEditProfile(EditProfileEvent editProfileEvent) {
        UserInfo userInfo = sharedPreferencesHelper.getUserInfo();
        if(userInfo != null && userInfo.getUser() != null) {
            user = userInfo.getUser();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            ft.replace(R.id.profile_container, EditProfileFragment.newInstance(user), "editProfile_fragment");
            ft.commit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openGallery(OpenSwipeGalleryEvent event) {
        // Unlocks rotation for the gallery; onBackPressed locks portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        // Paths and start position come from the event; the swipe_gallery_fragment tag is how
        // onBackPressed detects the gallery.
        ft.replace(R.id.profile_container, SwipeImageContainerFragment.newInstance(event.getPaths(), event.getPosition()), "swipe_gallery_fragment");
        ft.commit();
    }
}
