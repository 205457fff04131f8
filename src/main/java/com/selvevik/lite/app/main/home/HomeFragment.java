/*
 * Inflates the home page, binds its three buttons and turns each tap into a tracked event followed
 * by the start of the matching screen.
 */
package com.selvevik.lite.app.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.BaseFragment;
import com.selvevik.lite.app.main.nonFragmentProfile.ProfileContainer;
import com.selvevik.lite.app.main.randomGame.RandomGameContainer;
import com.selvevik.lite.app.main.search.SearchContainer;

/**
 * The middle home page: entries to a random game, the user search and my own profile.
 */
public class HomeFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so they already hold these values while BaseFragment's
        // onCreate runs.
        screenName = "/homeScreen";
        category = "homeActivity";
        shouldTrack = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_home, container, false);
        // bind applies HomeFragment$$ViewBinder, which attaches onClick to the three buttons.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.btn_randomGame, R.id.btn_search, R.id.btn_myProfile})
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.btn_randomGame) {
            intent = new Intent(getActivity(), RandomGameContainer.class);
            trackEvent("click", "Random game");
        } else if (v.getId() == R.id.btn_search) {
            intent = new Intent(getActivity(), SearchContainer.class);
            trackEvent("click", "Search");
        } else {
            // btn_myProfile reaches this else branch. The isMyProfile extra set to true marks the
            // profile as the user's own.
            intent = new Intent(getActivity(), ProfileContainer.class);
            intent.putExtra("isMyProfile", true);
            trackEvent("click", "My profile");
        }
        startActivity(intent);
    }
}
