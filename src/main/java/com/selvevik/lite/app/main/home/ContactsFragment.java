/*
 * Shows the user's contacts in a recycler list with a collapsible search bar, and keeps that list
 * in step with event-bus messages. refreshContactsList loads the contacts of the host
 * HomeContainer's account into the adapter and records each contact id's row in contactPosition.
 * Typing in the search field reloads that list and filters it by display name. Handlers that are
 * registered from onStart to onStop move, update or insert rows and rebuild contactPosition, and
 * most of them do nothing while search text is present. A contact menu event opens a dialog
 * offering report or delete, and delete sends a socket task, deletes the entity and drops the row.
 */
package com.selvevik.lite.app.main.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joshdholtz.sentry.Sentry;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.BaseFragment;
import com.selvevik.lite.app.main.ReportDialog;
import com.selvevik.lite.app.main.UserReportedEvent;
import com.selvevik.lite.app.main.chat.busEvents.HideSearchEvent;
import com.selvevik.lite.app.main.home.busEvents.ContactEvent;
import com.selvevik.lite.app.main.home.busEvents.MoveContactToTopEvent;
import com.selvevik.lite.app.main.home.busEvents.OpenChatOrProfileEvent;
import com.selvevik.lite.app.main.home.busEvents.OpenContactMenuEvent;
import com.selvevik.lite.app.main.home.busEvents.OpenContactProfileEvent;
import com.selvevik.lite.app.main.home.busEvents.RefreshContactsEvent;
import com.selvevik.lite.app.main.home.helpers.ContactInfo;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.DeleteContactTask;
import com.selvevik.lite.app.tracking.SentryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Depends on BaseFragment for appUtils, notificationHelper, eventHelper and trackEvent, and on its
 * host activity being a HomeContainer.
 */
public class ContactsFragment extends BaseFragment {
    /**
     * The view fields stay null until ButterKnife.bind runs in onCreateView, which is why the
     * event handlers check et_search for null.
     */
    @Bind(R.id.rv_contacts)
    protected UltimateRecyclerView rv_contacts;
    @Bind(R.id.appBarLay)
    protected AppBarLayout appBarLayout;
    @Bind(R.id.toolbar_search)
    protected Toolbar toolbar_search;
    @Bind(R.id.et_searchContact)
    protected EditText et_search;
    @Bind(R.id.ibtn_searchClear)
    protected ImageButton ibtn_searchClear;

    /**
     * Taken from the HomeContainer activity on every resume, and fetched lazily in
     * refreshContactsList if it is still null.
     */
    private UserAccount userAccount;
    private ContactsAdapter contactsAdapter;

    private ReportDialog reportDialog;
    private AlertDialog menuDialog;
    private AlertDialog deleteDialog;

    private boolean isSearching;
    /**
     * Set in onPause and cleared in onResume, so notifications are cleared only when returning
     * from a pause and not on the first resume.
     */
    private boolean isPaused;
    /**
     * The domain read in onCreate; it is passed to the report dialog and to the delete socket
     * task.
     */
    private String uri;

    /**
     * The unfiltered list last loaded from the account; search filters always run over this list.
     */
    private List<Contact> currentContacts;
    /**
     * Maps each contact id to its row in the adapter data. Rows come from currentContacts on
     * refresh and from the adapter after moves and inserts. Entries are overwritten but never
     * cleared on refresh.
     */
    private Map<String, Integer> contactPosition = new HashMap<>();  //cid - position

    /**
     * Logged as the cause when a menu event arrives while the fragment is not added.
     */
    private static final String TAG_VALUE_CALLBACK_AFTER_DETACH = "callback after fragment detached";

    public ContactsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "/contactsScreen";
        category = "contactsActivity";
        shouldTrack=true;
        super.onCreate(savedInstanceState);

        uri = appUtils.getDomain();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_contacts, container, false);
        ButterKnife.bind(this, view);
        // The adapter starts empty and is filled by refreshContactsList, which onResume calls.
        contactsAdapter = new ContactsAdapter(new ArrayList<Contact>(), getActivity().getApplicationContext());
        rv_contacts.setEmptyView(R.layout.home_fragment_empty_contacts);
        rv_contacts.setHasFixedSize(false);
        rv_contacts.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_contacts.setAdapter(contactsAdapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The full list is reloaded before filtering, so each keystroke filters the
                // account's contacts and not a previously narrowed list. An empty query matches
                // every contact, because any string contains "".
                refreshContactsList();
                final List<Contact> filteredModelList = filter(currentContacts, s.toString());
                contactsAdapter.setData(filteredModelList);
                contactsAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @OnClick(R.id.ibtn_searchClear)
    public void onSearchClearClick() {
        // Clearing the text fires onTextChanged, which reloads and shows the full list.
        et_search.getText().clear();
        appBarLayout.setExpanded(false);
    }

    /**
     * Case-insensitive substring match on display name, keeping list order. For example, "An"
     * matches "Anna" and "Joanne". A null list gives an empty result.
     */
    private List<Contact> filter(List<Contact> models, String query) {
        final List<Contact> filteredModelList = new ArrayList<>();

        if (models != null) {
            query = query.toLowerCase();
            for (Contact contact : models) {
                final String text = contact.getDisplayName().toLowerCase();
                if (text.contains(query)) {
                    filteredModelList.add(contact);
                }
            }
        }

        return filteredModelList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows a pause clears notifications.
        if (isPaused) {
            notificationHelper.clearAllNotifications();
        }
        isPaused = false;
        // This cast requires the host activity to be a HomeContainer.
        userAccount = ((HomeContainer) getActivity()).getUserAccount();

        // Collapses and clears the search on every resume; the clear also triggers onTextChanged,
        // and then the list is refreshed again.
        appBarLayout.setExpanded(false);
        et_search.getText().clear();
        refreshContactsList();
    }

    public void refreshContactsList() {
        // If no account is available even from the activity, the method returns and the adapter
        // keeps its current data.
        if (userAccount == null) {
            userAccount = ((HomeContainer) getActivity()).getUserAccount();
            if (userAccount == null) return;
        }

        currentContacts = userAccount.getContacts();
        contactsAdapter.setData(currentContacts);

        // Records the row of each current contact; entries for ids no longer listed are left in
        // the map.
        for (int i = 0; i < currentContacts.size(); i++) {
            contactPosition.put(currentContacts.get(i).getCid(), i);
        }

        contactsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribers run only between onStart and onStop; unregistering in onStop keeps later
        // posts from reaching this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideSearchBar(HideSearchEvent event) {
        // Events can arrive before onCreateView has bound the views.
        if (et_search != null) {
            et_search.getText().clear();
            appBarLayout.setExpanded(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshContacts(RefreshContactsEvent event) {
        // The reload resets the adapter to the full list, which the check below narrows again when
        // search text is present.
        refreshContactsList();
        // An entered search keeps its filter over the refreshed list.
        if (et_search != null && !et_search.getText().toString().isEmpty()) {
            contactsAdapter.setData(filter(currentContacts, et_search.getText().toString()));
            contactsAdapter.notifyDataSetChanged();
        }
    }

    //move a contact to the top 0-index of the contact list
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moveContactToTop(MoveContactToTopEvent event) {
        // While search text is present the adapter holds filtered rows, but contactPosition
        // indexes the full list, so the move is skipped.
        if (et_search != null && !et_search.getText().toString().isEmpty()) return;
        Integer index = contactPosition.get(event.getContactID());
        if (index != null) {
            // The contact is read before removal. Inserting it at row 0 shifts the earlier rows
            // down by one: moving row 3 puts old rows 0, 1 and 2 at 1, 2 and 3, and
            // updateContactPositions records that.
            Contact contact = contactsAdapter.getData().get(index);
            contactsAdapter.remove(contactsAdapter.getData(), index);
            contactsAdapter.insert(contactsAdapter.getData(), contact, 0);
            rv_contacts.scrollVerticallyToPosition(0);
            updateContactPositions();
        }
    }

    /**
     * Any exception is printed and ends the loop, so the remaining contacts in the event are not
     * applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleContactEvent(ContactEvent event) {
        try {
            if (et_search != null && !et_search.getText().toString().isEmpty()) return;
            for (ContactInfo contactInfo : event.getContacts()) {
                // Entries without a contact are skipped.
                if (contactInfo.getContact() == null) continue;
                Contact eventContact = contactInfo.getContact();

                // A contact counts as new if its info says so, or if it is marked updated but its
                // id has no known row.
                boolean addNew = contactInfo.getIsNew();

                if (contactInfo.isUpdated()) {
                    Integer index = contactPosition.get(eventContact.getCid());
                    if (index == null) {
                        addNew = true;
                    } else if (contactInfo.isMoveToTop() && eventContact.getOnlineStatus() != null && eventContact.getOnlineStatus().toUpperCase().equals(getString(R.string.online).toUpperCase())) {
                        contactsAdapter.remove(contactsAdapter.getData(), index);
                        contactsAdapter.insert(contactsAdapter.getData(), eventContact, 0);
                        rv_contacts.scrollVerticallyToPosition(0);
                        // The rows that shifted down are corrected by updateContactPositions after
                        // this branch.
                        contactPosition.put(eventContact.getCid(), 0);
                    } else {
                        // The contact is replaced at its existing row, and only that row is
                        // redrawn.
                        contactsAdapter.getData().set(index, eventContact);
                        contactsAdapter.notifyItemChanged(index);
                    }
                }

                if (addNew) {
                    // The adapter's one-argument insert chooses the row; the list then scrolls to
                    // the top.
                    contactsAdapter.insert(contactInfo.getContact());
                    rv_contacts.scrollVerticallyToPosition(0);
                }
                // Rebuilds every position after each insert or move so that the next update and
                // later lookups match the adapter order.
                updateContactPositions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sets every listed contact's position to its row in the adapter. */
    private void updateContactPositions() {
        // Only puts entries, so a caller must remove the ids of deleted contacts itself, as
        // deleteContact does.
        for (int i = 0; i < contactsAdapter.getData().size(); i++) {
            contactPosition.put(contactsAdapter.getData().get(i).getCid(), i);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openContactProfileTracking(OpenContactProfileEvent event) {
        eventHelper.trackEvent("click", "Contact profile");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openChatOrProfileTracking(OpenChatOrProfileEvent event) {
        eventHelper.trackEvent("click", "Contact");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openContactMenu(final OpenContactMenuEvent event) {

        // After detach, a Sentry warning is logged and no dialog opens, since there is no activity
        // to build it on.
        if (!isAdded()) {
            SentryHelper.logEvent(getClass().getName(), Sentry.SentryEventBuilder.SentryEventLevel.WARNING, null, "cause", TAG_VALUE_CALLBACK_AFTER_DETACH, false);
        } else {
            // Any earlier menu is dismissed, so at most one menu dialog is open.
            if (menuDialog != null) {
                menuDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity()).setTitle(event.getContact().getDisplayName())
                    .setItems(R.array.contact_options,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The `which` index follows the order of the
                                    // R.array.contact_options items.
                                    if (which == 0) {//report
                                        reportContact(event.getContact());
                                    } else if (which == 1) {//delete
                                        deleteContact(event.getContact());
                                    }
                                }
                            });
            menuDialog = builder.create();
            menuDialog.setCancelable(true);
            menuDialog.setCanceledOnTouchOutside(true);
            menuDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reportContactTracking(UserReportedEvent event) {
        // A report event closes any open report dialog, and the report is tracked only while the
        // fragment is attached.
        if (reportDialog != null) reportDialog.dismiss();
        if (isAdded()) eventHelper.trackEvent("report", event.getReason());
    }

    private void reportContact(final Contact contact) {
        // When offline, only the not-connected message is shown and no dialog opens.
        if (!appUtils.isConnected()) {
            displayNotConnected();
        } else {
            try {
                if (reportDialog != null) {
                    reportDialog.dismiss();
                }
                reportDialog = ReportDialog.newInstance(getClass().getSimpleName(), contact.getCid(), contact.getDisplayName(), true, uri);
                // The report dialog is shown through the child fragment manager, and any exception
                // is printed.
                reportDialog.show(getChildFragmentManager(), "report dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteContact(final Contact contact) {
        if (!appUtils.isConnected()) {
            displayNotConnected();
        } else {
            try {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.deleteContactQuestion);
                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The server delete is queued over the socket for this domain before the
                        // local entity is deleted and its row is removed.
                        SocketManager.getInstance(getActivity()).executeSocketTask(uri, new DeleteContactTask(uri, contact.getCid()));
                        contact.delete();
                        // Removes by equality from adapter data, then every position follows the
                        // remaining rows.
                        contactsAdapter.getData().remove(contact);
                        contactsAdapter.notifyDataSetChanged();
                        // The id is removed explicitly, because updateContactPositions only adds
                        // and overwrites entries.
                        contactPosition.remove(contact.getCid());
                        updateContactPositions();
                        Toast.makeText(getActivity(), R.string.contactDeleted, Toast.LENGTH_LONG).show();
                        trackEvent("delete", "Contact");
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });

                deleteDialog = builder.create();
                deleteDialog.setCancelable(true);
                deleteDialog.setCanceledOnTouchOutside(true);
                deleteDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always returns false.
     */
    public boolean shouldCloseSearch() {
        return false;
    }

    public void showSoftKeyboard() {
        // The keyboard is requested for et_search only when some view in the activity has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard() {
        // The keyboard is hidden using the focused view's window token; with no focused view,
        // nothing happens.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
