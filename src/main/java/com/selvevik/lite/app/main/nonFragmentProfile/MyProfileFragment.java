/*
 * Shows the signed-in user's own profile and hands the edit request to the event bus rather than
 * opening an edit screen itself.
 */
package com.selvevik.lite.app.main.nonFragmentProfile;

import android.os.Bundle;
import android.os.Parcelable;

import butterknife.OnClick;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.ProfileFragment;
import com.selvevik.lite.app.main.nonFragmentProfile.busEvents.EditProfileEvent;
import com.selvevik.lite.app.rest.JSON.User;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

public class MyProfileFragment extends ProfileFragment{

    /**
     * Same argument layout as the contact variant but tagged with the my-profile screen name and
     * category; a null user leaves the fragment without arguments.
     */
    public static MyProfileFragment newInstance(User user) {
        MyProfileFragment profileFragment = new MyProfileFragment();
        if(user != null){
            Bundle args = new Bundle();
            Parcelable wrappedUser = Parcels.wrap(user);
            args.putParcelable("User", wrappedUser);
            args.putString("screenName", "/myProfileScreen");
            args.putString("category", "profileActivity");
            profileFragment.setArguments(args);
        }
        return profileFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.layout_profile_editProfile)
    protected void onEditProfileRowClick(){
        // Tracks the click, then posts EditProfileEvent; ProfileContainer subscribes to it and
        // swaps in the edit screen.
        eventHelper.trackEvent("click", "editProfile");
        EventBus.getDefault().post(new EditProfileEvent());
    }
}
