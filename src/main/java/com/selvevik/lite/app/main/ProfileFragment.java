/*
 * onCreate reads the user, screen name and category from the arguments, then calls super.
 * onCreateView binds the views, sends the toolbar's back arrow to the activity and fills the
 * profile when there is one. showProfile writes the texts and records the four picture URLs in
 * pictures. onPictureClick later reads that same array to build the gallery list. Until
 * showProfile runs, pictures holds four nulls, so taps open nothing.
 */
package com.selvevik.lite.app.main;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selvevik.lite.app.OpenSwipeGalleryEvent;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.rest.JSON.Profile;
import com.selvevik.lite.app.rest.JSON.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

/**
 * Shows a user's profile: pictures, name, age, location, shout, about and games won. The edit row
 * is shown by default; subclasses hide it and show the accept or contact row they need.
 */
public class ProfileFragment extends BaseFragment {
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.tr_edit)
    protected TableRow tr_edit;
    @Bind(R.id.tr_accept)
    protected TableRow tr_accept;
    @Bind(R.id.tr_contact)
    protected TableRow tr_contact;
    @Bind(R.id.iv_profilePicture)
    protected ImageView iv_profilePicture;
    @Bind(R.id.iv_otherPicture1)
    protected ImageView iv_otherPicture1;
    @Bind(R.id.iv_otherPicture2)
    protected ImageView iv_otherPicture2;
    @Bind(R.id.iv_otherPicture3)
    protected ImageView iv_otherPicture3;
    @Bind(R.id.tv_displayName)
    protected TextView tv_displayName;
    @Bind(R.id.tv_age)
    protected TextView tv_age;
    @Bind(R.id.tv_location)
    protected TextView tv_location;
    @Bind(R.id.tv_shout)
    protected TextView tv_shout;
    @Bind(R.id.tv_about)
    protected TextView tv_about;
    @Bind(R.id.tv_gamesWon)
    protected TextView tv_gamesWon;

    /**
     * Stays null when there are no arguments; subclasses read it too.
     */
    protected User user;
    // profile picture and other pictures 1 to 3, as the image views show them
    private String[] pictures = new String[4];

    /**
     * Reads the arguments the subclasses' newInstance put; they must be in place before
     * super.onCreate sets up tracking.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        Bundle args = getArguments();
        // Without arguments the user, screen name and category keep their defaults and no profile
        // is shown.
        if (args != null) {
            user = Parcels.unwrap(args.getParcelable("User"));
            screenName = args.getString("screenName");
            category = args.getString("category");
        }
        shouldTrack = true;
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment_profile, container, false);
        ButterKnife.bind(this, view);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity's own onBackPressed, so a host that overrides it
                // decides what the arrow does.
                getActivity().onBackPressed();
            }
        });
        // With no user or no profile, the views keep their layout defaults.
        if (user != null && user.getProfile() != null)
            showProfile(user.getDisplayname(), user.getProfile());
        return view;
    }

    private void showProfile(String displayName, Profile profile) {
        toolbar.setTitle(displayName);
        tv_displayName.setText(displayName);
        // A missing or non-positive age shows an empty text, for example age 0 gives "".
        int age = profile.getAge() != null ? profile.getAge().getValue() : 0;
        tv_age.setText(age > 0 ? getString(R.string.profile_age, age) : "");
        tv_location.setText(profile.getLocation());
        tv_shout.setText(profile.getShout());
        tv_about.setText(profile.getAbout());
        // A profile without game data shows 0 games won.
        tv_gamesWon.setText(getString(R.string.profile_gamesWon, profile.getGames() != null ? profile.getGames().getWon() : 0));

        // The order must match the views array below, so index i of pictures belongs to views[i].
        pictures = new String[]{profile.getProfilePicture(), profile.getOtherPicture1(), profile.getOtherPicture2(), profile.getOtherPicture3()};
        ImageView[] views = {iv_profilePicture, iv_otherPicture1, iv_otherPicture2, iv_otherPicture3};
        for (int i = 0; i < pictures.length; i++) {
            // Null or empty URLs are skipped, and that view keeps whatever image the layout gives
            // it.
            if (pictures[i] != null && !pictures[i].isEmpty())
                Glide.with(this).load(pictures[i]).centerCrop().into(views[i]);
        }
    }

    /**
     * Opens the gallery with the pictures that are set, at the tapped one; an empty picture opens
     * nothing.
     */
    @OnClick({R.id.iv_profilePicture, R.id.iv_otherPicture1, R.id.iv_otherPicture2, R.id.iv_otherPicture3})
    public void onPictureClick(View view) {
        // indexOf uses equals, which for views is identity; a view that is none of the four gives
        // -1, so no event is posted.
        int tapped = Arrays.asList(iv_profilePicture, iv_otherPicture1, iv_otherPicture2, iv_otherPicture3).indexOf(view);
        List<String> shown = new ArrayList<>();
        int position = -1;
        for (int i = 0; i < pictures.length; i++) {
            if (pictures[i] == null || pictures[i].isEmpty()) continue;
            // Gaps are squeezed out. With pictures [a, "", c, null], tapping other picture 2 (i =
            // 2) gives shown [a, c] and position 1, while tapping other picture 1 leaves position
            // -1.
            if (i == tapped) position = shown.size();
            shown.add(pictures[i]);
        }
        // On the default bus; in the chat screen ChatContainer.openGallery receives it.
        if (position != -1)
            EventBus.getDefault().post(new OpenSwipeGalleryEvent(shown.toArray(new String[shown.size()]), position));
    }
}
