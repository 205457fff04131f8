/*
 * Shows another user's profile with the edit row hidden and the add row shown. newInstance stores
 * the user wrapped with Parcels, and sets the screen name and tracking category according to where
 * the profile was opened from.
 */
package com.selvevik.lite.app.main.search;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import butterknife.Bind;
import butterknife.OnClick;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.ProfileFragment;
import com.selvevik.lite.app.main.search.busEvents.AddContactEvent;
import com.selvevik.lite.app.rest.JSON.User;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

/**
 * Profile of a user who is not a contact yet, opened from the search list or a random game. Its
 * add row posts AddContactEvent, which the hosting container turns into a friend request.
 */
public class SearchProfileFragment extends ProfileFragment {
    @Bind(R.id.tr_add)
    protected TableRow tr_add;

    /**
     * fromRandomGame changes only the tracking arguments. true gives /randomGameProfileScreen and
     * gameContainerActivity, and false gives the search screen and category.
     */
    public static SearchProfileFragment newInstance(User user, boolean fromRandomGame) {
        SearchProfileFragment profileFragment = new SearchProfileFragment();
        Bundle args = new Bundle();
        Parcelable wrappedUser = Parcels.wrap(user);
        args.putParcelable("User", wrappedUser);
        args.putString("screenName", fromRandomGame ? "/randomGameProfileScreen" : "/searchProfileScreen");
        args.putString("category", fromRandomGame ? "gameContainerActivity" : "searchActivity");
        profileFragment.setArguments(args);
        return profileFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Both rows exist only after the parent's onCreateView has inflated and bound the layout,
        // so their visibility is set afterwards.
        tr_edit.setVisibility(View.GONE);
        tr_add.setVisibility(View.VISIBLE);
        return view;
    }

    @OnClick(R.id.layout_profile_addContact)
    public void addContact() {
        // When offline, nothing is tracked or posted.
        if (!appUtils.isConnected()) {
            displayNotConnected();
            return;
        }
        trackEvent("clickAddContact", "Contact");
        EventBus.getDefault().post(new AddContactEvent(user));
    }
}
