/*
 * Shows another user's profile with accept and reject controls in place of the edit row, and turns
 * each choice into a socket task sent to the server domain, a toast and a back navigation. The
 * domain is read once in onCreate and reused by both click handlers. Both handlers check
 * connectivity first and only show the not-connected message when offline. The user, appUtils and
 * helper fields used here are inherited from ProfileFragment.
 */
package com.selvevik.lite.app.main.nonFragmentProfile;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.OnClick;

import com.joshdholtz.sentry.Sentry;
import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.ProfileFragment;
import com.selvevik.lite.app.main.nonFragmentProfile.busEvents.AcceptContactEvent;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.ConfirmFriendRequestTask;
import com.selvevik.lite.app.sockets.socketTasks.DeleteContactTask;
import com.selvevik.lite.app.tracking.SentryHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

public class AcceptContactProfileFragment extends ProfileFragment {

    /**
     * Sentry tag value logged when the contact to reject is not found under the local account.
     */
    private static final String TAG_VALUE_LOCAL_DB_CANT_DELETE = "local db cant delete";
    private String uri;

    public AcceptContactProfileFragment() {
    }

    /**
     * Packs the user with Parceler under the key User, plus screen name and category strings; with
     * a null user no arguments are set, so the fragment gets no bundle.
     */
    public static AcceptContactProfileFragment newInstance(User user) {
        AcceptContactProfileFragment profileFragment = new AcceptContactProfileFragment();
        if (user != null) {
            Bundle args = new Bundle();
            Parcelable wrappedUser = Parcels.wrap(user);
            args.putParcelable("User", wrappedUser);
            args.putString("screenName", "/contactsScreen");
            args.putString("category", "contactsActivity");
            profileFragment.setArguments(args);
        }
        return profileFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so both click handlers send their tasks to the same domain; clicks only arrive
        // after onCreate, so uri is set by then.
        uri = appUtils.getDomain();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Hides the edit row and shows the accept/reject row; this must follow super.onCreateView
        // because the view tree is built there.
        tr_edit.setVisibility(View.GONE);
        tr_accept.setVisibility(View.VISIBLE);
        return view;
    }

    @OnClick(R.id.layout_profile_cancelContact)
    public void cancelContact() {
        if (!appUtils.isConnected())
            displayNotConnected();
        else {
            try {
                // Looks up the logged-in account by its stored user id, then that account's
                // contact entry for the profile user; a missing account makes getContact throw a
                // NullPointerException, which the catch below reports.
                UserAccount userAccount = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", sharedPreferencesHelper.getUserID());
                Contact contact = userAccount.getContact(user.getUid());
                if (contact != null) {
                    // The local row is deleted before the delete task is queued and the screen
                    // closed.
                    contact.delete();
                    eventHelper.trackEvent("clickRejectContact", "Contact");
                    SocketManager.getInstance(getActivity()).executeSocketTask(uri,
                            new DeleteContactTask(uri, user.getUid()));
                    Toast.makeText(getActivity().getApplicationContext(), String.format(getString(R.string.contacts_rejected), user.getDisplayname()), Toast.LENGTH_LONG).show();
                    getActivity().onBackPressed();
                } else {
                    // No local contact: nothing is deleted or sent, the screen stays open, and the
                    // case is logged to Sentry as an error with the contact's id.
                    Map<String, String> extras = new HashMap<>();
                    extras.put("contact userID", user.getUid());
                    SentryHelper.logEvent(this.getClass().getName(), Sentry.SentryEventBuilder.SentryEventLevel.ERROR, extras, "cause", TAG_VALUE_LOCAL_DB_CANT_DELETE, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Records whether the user itself or only its uid was null, using the literal
                // _NULL, so the report shows which value was missing.
                Map<String, String> extras = new HashMap<>();
                if (user == null)
                    extras.put("contact user", "_NULL");
                else
                    extras.put("contact userID", (user.getUid() == null ? "_NULL" : user.getUid()));
                SentryHelper.logException(this.getClass().getName(), e, extras, "cause", "unknown");
            }
        }
    }

    @OnClick(R.id.layout_profile_acceptContact)
    public void acceptContact() {
        // Unlike cancelContact, the try also covers the connectivity check, and failures are only
        // printed, not reported.
        try {
            if (!appUtils.isConnected())
                displayNotConnected();
            else {
                // Clears any pending request notification for this user before confirming; unlike
                // the reject path, no local database row is touched here, and the screen closes
                // only after AcceptContactEvent is posted.
                notificationHelper.clearRequestNotificationForContact(user.getUid());
                eventHelper.trackEvent("clickAcceptContact", "Contact");
                SocketManager.getInstance(getActivity()).executeSocketTask(uri,
                        new ConfirmFriendRequestTask((Messenger) getActivity().getApplication(), uri, user.getUid()));
                Toast.makeText(getActivity().getApplicationContext(), String.format(getString(R.string.search_addedToContacts), user.getDisplayname()), Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(new AcceptContactEvent(user.getUid()));
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
