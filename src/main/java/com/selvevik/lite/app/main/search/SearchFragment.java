/*
 * Runs a paged user search. The query field's search action, the search button and a change of
 * language each start a new search at offset 0, and scrolling to the last row asks for the page at
 * nextOffset. search sends a SearchUsersTask over the socket and sets isLoading. The reply comes
 * back as a SearchUsersEvent on the main thread, where handleSearchResults replaces or extends the
 * adapter's list and updates hasMore and nextOffset. A row's menu either adds the user as a
 * contact or opens a report dialog for them.
 */
package com.selvevik.lite.app.main.search;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.BaseFragment;
import com.selvevik.lite.app.main.ReportDialog;
import com.selvevik.lite.app.main.UserReportedEvent;
import com.selvevik.lite.app.main.search.busEvents.AddContactEvent;
import com.selvevik.lite.app.main.search.busEvents.OpenMenuEvent;
import com.selvevik.lite.app.main.search.busEvents.SearchUsersEvent;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.SearchUsersTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

/**
 * Searches users by name and language, a page at a time; the next page is asked for when the list
 * is scrolled to its end. SearchContainer rebuilds it from its arguments when leaving a profile.
 */
public class SearchFragment extends BaseFragment {

    /**
     * Page length sent with each request. A reply shorter than this ends paging. With 40 results
     * in all, the second page of 20 still sets hasMore, so a third request returns 0 users, which
     * sets hasMore false.
     */
    public static final int PAGE_SIZE = 20;

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.et_query)
    protected EditText et_query;
    @Bind(R.id.sp_language)
    protected Spinner sp_language;
    @Bind(R.id.rv_search)
    protected RecyclerView rv_search;
    private LinearLayoutManager layoutManager;
    private SearchAdapter searchAdapter;
    private ReportDialog reportDialog;
    private AlertDialog menuDialog;

    /**
     * Domain read once in onCreate from appUtils. It names the socket to use and is also passed
     * into each SearchUsersTask.
     */
    private String uri;
    // index in R.array.search_languages; 0 searches all languages
    private int languageFilter;
    // offset of the page asked for last, and of the next page: the results received so far
    private int offset, nextOffset;
    /**
     * True from a request until its reply arrives. While it is set, scrolling to the end sends
     * nothing, so only one page is requested at a time.
     */
    private boolean isLoading;
    /**
     * Starts false, so scrolling asks for nothing before the first reply.
     */
    private boolean hasMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "/searchScreen";
        category = "searchActivity";
        shouldTrack = true;
        super.onCreate(savedInstanceState);
        uri = appUtils.getDomain();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_search, container, false);
        // Binding must come before any use of toolbar, et_query, sp_language or rv_search, which
        // are null until then.
        ButterKnife.bind(this, view);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        List<User> users = new ArrayList<>();
        int scrollPosition = 0;
        Bundle args = getArguments();
        // The state SearchContainer kept while a profile was open; its paging ends there, since
        // the users added meanwhile are gone from the list.
        if (args != null) {
            // Each entry is unwrapped back to a User in array order, so ScrollPosition still
            // points at the same row.
            for (Parcelable parcel : args.getParcelableArray("UserArray"))
                users.add(Parcels.<User>unwrap(parcel));
            scrollPosition = args.getInt("ScrollPosition");
            et_query.setText(args.getString("Query"));
            // Restored before the spinner's selection is set, so the spinner's first report equals
            // languageFilter and starts no search.
            languageFilter = args.getInt("Language");
            String addedUser = args.getString("AddedUser");
            if (addedUser != null && !addedUser.isEmpty())
                Toast.makeText(getActivity(), String.format(getString(R.string.search_addedToContacts), addedUser), Toast.LENGTH_LONG).show();
        }

        searchAdapter = new SearchAdapter(users, getActivity().getApplicationContext());
        layoutManager = new LinearLayoutManager(getActivity());
        rv_search.setLayoutManager(layoutManager);
        rv_search.setAdapter(searchAdapter);
        // Returns the restored list to the row that was shown. For a fresh fragment this is row 0.
        layoutManager.scrollToPosition(scrollPosition);
        rv_search.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pages when the last row is visible. With 20 users and row 19 visible, 19 >= 20 -
                // 1 holds, so search(nextOffset) asks for users from offset 20.
                if (hasMore && !isLoading && layoutManager.findLastVisibleItemPosition() >= searchAdapter.getAdapterItemCount() - 1)
                    search(nextOffset);
            }
        });

        sp_language.setSelection(languageFilter);
        sp_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The spinner also reports the selection it starts with, which searches nothing.
                if (position != languageFilter) {
                    languageFilter = position;
                    search(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, which leaves the keyboard's default handling
                // in place.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                search(0);
                return true;
            }
        });
        return view;
    }

    @OnClick(R.id.btn_search)
    public void onSearchClick() {
        search(0);
    }

    /**
     * Asks the server for the page starting at the given offset; offset 0 starts a new search
     * whose results replace the list.
     */
    private void search(int offset) {
        // Without a connection nothing is sent, and offset and isLoading keep their earlier
        // values.
        if (!appUtils.isConnected()) {
            displayNotConnected();
            return;
        }
        // languageFilter picks the code at the same position in search_languageCodes as the
        // spinner's entry. An empty code is sent as null.
        String language = getResources().getStringArray(R.array.search_languageCodes)[languageFilter];
        // handleSearchResults uses this value to choose between replacing and appending, and to
        // compute nextOffset.
        this.offset = offset;
        isLoading = true;
        SocketManager.getInstance(getActivity()).executeSocketTask(uri,
                new SearchUsersTask(uri, getQuery(), language.isEmpty() ? null : language, offset, PAGE_SIZE));
        // Only a new search is tracked, with the query as its label. Fetching further pages is not
        // tracked.
        if (offset == 0) trackEvent("search", getQuery());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so replies posted while the fragment is
        // stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSearchResults(SearchUsersEvent event) {
        isLoading = false;
        // A short page is the last one.
        hasMore = event.getUserList().size() >= PAGE_SIZE;
        // Offset 20 and a reply of 7 users give nextOffset 27 and hasMore false. A reply of 20
        // users gives nextOffset 40 and hasMore true.
        nextOffset = offset + event.getUserList().size();
        if (offset == 0) {
            // A new search replaces the list and scrolls back to the top. Later pages are added
            // below the rows already shown.
            searchAdapter.setData(event.getUserList());
            layoutManager.scrollToPosition(0);
        } else
            searchAdapter.appendMultiple(event.getUserList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openMenu(final OpenMenuEvent event) {
        // Only one menu stays open, because any earlier one is dismissed before the new one is
        // built.
        if (menuDialog != null) menuDialog.dismiss();
        // The items follow R.array.search_options: add contact, report.
        menuDialog = new AlertDialog.Builder(getActivity()).setTitle(event.getUser().getDisplayname())
                .setItems(R.array.search_options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The connection is checked when an item is picked, not when the menu
                        // opens.
                        if (!appUtils.isConnected()) {
                            displayNotConnected();
                        } else if (which == 0) {
                            addContact(event.getUser());
                        } else if (which == 1) {
                            if (reportDialog != null) reportDialog.dismiss();
                            // The report dialog gets this class's simple name, the user's uid and
                            // display name, false, and the domain. Its outcome comes back as a
                            // UserReportedEvent.
                            reportDialog = ReportDialog.newInstance(getClass().getSimpleName(), event.getUser().getUid(),
                                    event.getUser().getDisplayname(), false, uri);
                            reportDialog.show(getChildFragmentManager(), "report dialog");
                        }
                    }
                }).create();
        menuDialog.show();
    }

    private void addContact(User user) {
        // SearchContainer sends the request; the user leaves the list.
        EventBus.getDefault().post(new AddContactEvent(user));
        // containsUser gives the user's index, or -1 when the user is no longer in the list, in
        // which case nothing is removed. The toast shows either way.
        int index = searchAdapter.containsUser(user);
        if (index != -1) searchAdapter.remove(index);
        Toast.makeText(getActivity(), String.format(getString(R.string.search_addedToContacts), user.getDisplayname()), Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserReported(UserReportedEvent event) {
        if (reportDialog != null) reportDialog.dismiss();
        trackEvent("report", event.getReason());
    }

    /**
     * Together with getQuery and getLanguageFilter, this gives the state in the same form that
     * onCreateView reads back from the UserArray, Query and Language arguments.
     */
    public List<User> getUserList() {
        return searchAdapter.getData();
    }

    public String getQuery() {
        return et_query.getText().toString();
    }

    public int getLanguageFilter() {
        return languageFilter;
    }
}
