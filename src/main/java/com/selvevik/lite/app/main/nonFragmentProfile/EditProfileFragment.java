/*
 * Works on a copy of the user unwrapped from the arguments and edits that copy's Profile in place.
 * Picture taps start a picker on the activity. The result comes back as a sticky
 * ActivityResultEvent, whose request code gives the slot; the picture is copied to a cache file
 * and uploaded, and the returned URL is written into the slot. Save copies the text fields into
 * the profile and sends it over the socket. Only the later ProfileUpdateResultEvent writes the
 * result into the stored UserInfo and resets the backups.
 */
package com.selvevik.lite.app.main.nonFragmentProfile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.ActivityResultEvent;
import com.selvevik.lite.app.main.BaseFragment;
import com.selvevik.lite.app.main.nonFragmentProfile.busEvents.ProfileUpdateResultEvent;
import com.selvevik.lite.app.rest.JSON.Profile;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.rest.JSON.UserInfo;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.UpdateProfileTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Edits the own profile. A picked picture is uploaded at once and set on the user's Profile
 * object; the *Bck fields keep the pictures as they were, so ProfileContainer can put them back
 * when the user leaves without saving. Saving sends the profile and, once the server confirms,
 * stores it in the UserInfo.
 */
public class EditProfileFragment extends BaseFragment {

    // request codes of the picture picker, one per picture: profile, other 1, other 2, other 3
    private static final int PICK_PICTURE = 300;

    /**
     * Public so that code outside the fragment can read the pictures the profile had before the
     * last save.
     */
    public String profileBck, other1Bck, other2Bck, other3Bck;

    private User user;
    private Profile profile;
    /**
     * The server domain; the same value is passed both to SocketManager and to UpdateProfileTask.
     */
    private String uri;
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.et_displayName)
    protected EditText et_displayName;
    @Bind(R.id.et_age)
    protected EditText et_age;
    @Bind(R.id.et_location)
    protected EditText et_location;
    @Bind(R.id.et_shout)
    protected EditText et_shout;
    @Bind(R.id.et_about)
    protected EditText et_about;
    @Bind({R.id.iv_profilePicture, R.id.iv_otherPicture1, R.id.iv_otherPicture2, R.id.iv_otherPicture3})
    protected ImageView[] pictureViews;

    /**
     * The user travels through the arguments, wrapped by Parceler under the key "User" that
     * onCreate unwraps.
     */
    public static EditProfileFragment newInstance(User user) {
        EditProfileFragment editProfileFragment = new EditProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable("User", Parcels.wrap(user));
        editProfileFragment.setArguments(args);
        return editProfileFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "/editProfileScreen";
        category = "profileActivity";
        shouldTrack = true;
        super.onCreate(savedInstanceState);
        // appUtils is used here only after super.onCreate has run.
        uri = appUtils.getDomain();
        user = Parcels.unwrap(getArguments().getParcelable("User"));
        // A user without a profile gets an empty one, so the rest of the fragment never meets a
        // null profile.
        if (user.getProfile() == null)
            user.setProfile(new Profile());
        profile = user.getProfile();
        // The backups are taken before any edit or upload, so they hold the pictures as they were
        // when the screen opened.
        profileBck = profile.getProfilePicture();
        other1Bck = profile.getOtherPicture1();
        other2Bck = profile.getOtherPicture2();
        other3Bck = profile.getOtherPicture3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment_edit, container, false);
        ButterKnife.bind(this, view);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow behaves like the system back key.
                getActivity().onBackPressed();
            }
        });
        et_displayName.setText(user.getDisplayname());
        // The age field is filled only when the value is present and positive. saveProfile stores
        // 0 for an empty field, so a cleared age stays blank instead of showing "0".
        if (profile.getAge() != null && profile.getAge().getValue() != null && profile.getAge().getValue() > 0)
            et_age.setText(String.valueOf(profile.getAge().getValue()));
        et_location.setText(profile.getLocation());
        et_shout.setText(profile.getShout());
        et_about.setText(profile.getAbout());

        // Each picture with a URL is loaded into its own slot.
        for (int i = 0; i < pictureViews.length; i++)
            showPicture(i);
        return view;
    }

    @OnClick({R.id.iv_profilePicture, R.id.iv_otherPicture1, R.id.iv_otherPicture2, R.id.iv_otherPicture3})
    public void onPictureClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Started from the activity so that ProfileContainer.onActivityResult gets the
        // plain request code.
        getActivity().startActivityForResult(intent, PICK_PICTURE + Arrays.asList(pictureViews).indexOf(view));
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Any slot other than 0, 1 or 2 falls to the default and reads the third other picture.
     */
    private String getPicture(int slot) {
        switch (slot) {
            case 0: return profile.getProfilePicture();
            case 1: return profile.getOtherPicture1();
            case 2: return profile.getOtherPicture2();
            default: return profile.getOtherPicture3();
        }
    }

    /**
     * Mirrors getPicture: the same slot number always reads and writes the same field.
     */
    private void setPicture(int slot, String url) {
        switch (slot) {
            case 0: profile.setProfilePicture(url); break;
            case 1: profile.setOtherPicture1(url); break;
            case 2: profile.setOtherPicture2(url); break;
            default: profile.setOtherPicture3(url);
        }
    }

    /**
     * A null or empty URL loads nothing, so the view keeps what the layout gives it.
     */
    private void showPicture(int slot) {
        String url = getPicture(slot);
        if (url != null && !url.isEmpty())
            Glide.with(this).load(url).centerCrop().into(pictureViews[slot]);
    }

    /**
     * The picker's result, posted sticky by ProfileContainer; it may arrive before this fragment
     * is registered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleActivityResult(ActivityResultEvent event) {
        // Requests that are not this fragment's give a slot out of range. For example, code 100
        // gives -200 and code 304 gives 4; such events are left on the bus untouched.
        final int slot = event.getRequestCode() - PICK_PICTURE;
        if (slot < 0 || slot >= pictureViews.length) return;
        // The sticky event is removed as soon as it is accepted, so registering again in a later
        // onStart does not deliver it a second time.
        EventBus.getDefault().removeStickyEvent(event);
        // A cancelled pick, or a result without data, ends here with nothing changed.
        if (!event.isOK() || event.getReturnedData() == null) return;
        try {
            Uri data = event.getReturnedData();
            // The picked picture is copied to a file, the form the upload takes.
            File file = new File(getActivity().getCacheDir(), "upload_picture_" + slot);
            InputStream in = getActivity().getContentResolver().openInputStream(data);
            OutputStream out = new FileOutputStream(file);
            // Copies the picked content in 8 KB chunks until read returns -1 at the end of the
            // stream.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            in.close();
            out.close();
            // When the content resolver reports no type, the upload is sent as image/jpeg.
            String type = getActivity().getContentResolver().getType(data);
            ((ProfileContainer) getActivity()).getUploadPictureService().uploadPicture(new TypedString(sharedPreferencesHelper.getToken()),
                    new TypedFile(type != null ? type : "image/jpeg", file), new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject json, Response response) {
                            // The new URL is read from the response's data.url. It is written into
                            // the profile even when the fragment is no longer added; only the view
                            // update is skipped then.
                            setPicture(slot, json.getAsJsonObject("data").get("url").getAsString());
                            if (isAdded()) showPicture(slot);
                            // Analytics is recorded only after a successful upload.
                            trackEvent("uploadPicture", "editProfile");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (isAdded())
                                Toast.makeText(getActivity(), R.string.profile_uploadFailed, Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.profile_uploadFailed, Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.btn_save)
    protected void saveProfile() {
        // Without a connection nothing in the profile is changed.
        if (!appUtils.isConnected()) {
            displayNotConnected();
            return;
        }
        String displayName = et_displayName.getText().toString().trim();
        // A blank name leaves the user's and the profile's names as they were.
        if (!displayName.isEmpty()) {
            user.setDisplayname(displayName);
            profile.setDisplayName(displayName);
        }
        String age = et_age.getText().toString().trim();
        // An empty age field is stored as 0, which onCreateView later shows as blank.
        profile.setAge(age.isEmpty() ? 0 : Integer.parseInt(age));
        profile.setLocation(et_location.getText().toString().trim());
        profile.setShout(et_shout.getText().toString().trim());
        profile.setAbout(et_about.getText().toString().trim());
        trackEvent("save", "editProfile");
        // Nothing is stored locally yet. The server's answer comes back as a
        // ProfileUpdateResultEvent.
        SocketManager.getInstance(getActivity()).executeSocketTask(uri, new UpdateProfileTask(uri, profile));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleProfileUpdateResult(ProfileUpdateResultEvent event) {
        // On failure, the stored UserInfo and the backups stay untouched, and the screen stays
        // open with the edits still in the fields.
        if (!event.isSuccessful()) {
            Toast.makeText(getActivity(), R.string.profile_updateFailed, Toast.LENGTH_LONG).show();
            return;
        }
        // Only the display name and the profile are copied into the stored UserInfo; the rest of
        // it is kept as stored.
        UserInfo userInfo = sharedPreferencesHelper.getUserInfo();
        userInfo.getUser().setDisplayname(user.getDisplayname());
        userInfo.getUser().setProfile(profile);
        sharedPreferencesHelper.storeUserInfo(userInfo);
        // The saved pictures are the ones to keep now.
        profileBck = profile.getProfilePicture();
        other1Bck = profile.getOtherPicture1();
        other2Bck = profile.getOtherPicture2();
        other3Bck = profile.getOtherPicture3();
        Toast.makeText(getActivity(), R.string.profile_updated, Toast.LENGTH_SHORT).show();
        // ProfileContainer shows the stored own profile again.
        getActivity().onBackPressed();
    }
}
