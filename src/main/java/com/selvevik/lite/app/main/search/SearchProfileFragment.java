package com.selvevik.lite.app.main.search;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
        tr_edit.setVisibility(View.GONE);
        view.findViewById(R.id.tr_add).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_profile_addContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!appUtils.isConnected()) {
                    displayNotConnected();
                    return;
                }
                trackEvent("clickAddContact", "Contact");
                EventBus.getDefault().post(new AddContactEvent(user));
            }
        });
        return view;
    }
}
