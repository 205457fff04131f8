/*
 * Shows stored settings in four switches and two language spinners and writes the user's changes
 * back. refreshSettings copies storage into the views on view creation, on resume, when settings
 * are received and when remote config has loaded. The listeners are attached after that first
 * copy. They store a value only when it differs from storage, and then they flag HomeContainer.
 * The spinners show names from home_languageNames, while storage holds codes from
 * home_languageCodes at the same index.
 */
package com.selvevik.lite.app.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.BaseFragment;
import com.selvevik.lite.app.sockets.busEvents.SettingsReceivedEvent;
import com.selvevik.lite.app.utils.RemoteConfig.RemoteConfigHelper;
import com.selvevik.lite.app.utils.RemoteConfig.RemoteConfigLoadedEvent;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The settings page. Every change is stored through SharedPreferencesHelper and marks
 * HomeContainer.shouldEmitSettings, so the settings are sent on the next page change or pause.
 * Listeners compare with the stored value, so setting the views from storage sends nothing.
 */
public class SettingsFragment extends BaseFragment {

    @Bind(R.id.sw_hideMe)
    CompoundButton sw_hideMe;
    @Bind(R.id.sw_notifMessages)
    CompoundButton sw_notifMessages;
    @Bind(R.id.sw_notifGames)
    CompoundButton sw_notifGames;
    @Bind(R.id.sw_notifContacts)
    CompoundButton sw_notifContacts;
    @Bind(R.id.sp_searchLanguage)
    Spinner sp_searchLanguage;
    @Bind(R.id.sp_displayLanguage)
    Spinner sp_displayLanguage;
    @Bind(R.id.ll_notifications)
    View ll_notifications;
    /**
     * Codes in the same order as home_languageNames, so spinner position i maps to code i.
     */
    private List<String> languageCodes;
    /**
     * Key for the per-user settings: hide-me and search language. The notification and display
     * language settings are stored without it.
     */
    private String myID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "/settingsScreen";
        category = "settingsActivity";
        shouldTrack = true;
        super.onCreate(savedInstanceState);
        myID = sharedPreferencesHelper.getUserID();
        languageCodes = Arrays.asList(getResources().getStringArray(R.array.home_languageCodes));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_settings, container, false);
        ButterKnife.bind(this, view);

        sp_searchLanguage.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.home_languageNames, android.R.layout.simple_spinner_dropdown_item));
        sp_displayLanguage.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.home_languageNames, android.R.layout.simple_spinner_dropdown_item));
        // refreshSettings runs before the listeners are attached, so these first setChecked and
        // setSelection calls reach no listener.
        refreshSettings();

        CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Each branch needs both the matching button and a changed value. A callback that
                // repeats the stored value falls through every branch to return, so nothing is
                // stored or flagged.
                if (button == sw_hideMe && isChecked != sharedPreferencesHelper.getHideMeFromSearch(myID)) {
                    sharedPreferencesHelper.storeHideMeFromSearch(myID, isChecked);
                } else if (button == sw_notifMessages && isChecked != sharedPreferencesHelper.getEnabledMessageNotifications()) {
                    sharedPreferencesHelper.storeEnabledMessageNotifications(isChecked);
                } else if (button == sw_notifGames && isChecked != sharedPreferencesHelper.getEnabledGameMessageNotifications()) {
                    sharedPreferencesHelper.storeEnabledGameMessageNotifications(isChecked);
                } else if (button == sw_notifContacts && isChecked != sharedPreferencesHelper.getEnabledContactRequestNotifications()) {
                    sharedPreferencesHelper.storeEnabledContactRequestNotifications(isChecked);
                } else {
                    return;
                }
                settingsChanged("switch");
            }
        };
        sw_hideMe.setOnCheckedChangeListener(switchListener);
        sw_notifMessages.setOnCheckedChangeListener(switchListener);
        sw_notifGames.setOnCheckedChangeListener(switchListener);
        sw_notifContacts.setOnCheckedChangeListener(switchListener);

        AdapterView.OnItemSelectedListener languageListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // position indexes languageCodes directly, so both string arrays must have the
                // same length and order.
                String code = languageCodes.get(position);
                if (parent == sp_searchLanguage && !code.equals(sharedPreferencesHelper.getLanguageSetting(myID))) {
                    sharedPreferencesHelper.storeLanguageSetting(myID, code);
                } else if (parent == sp_displayLanguage && !code.equals(sharedPreferencesHelper.getDisplayLanguageSetting())) {
                    sharedPreferencesHelper.storeDisplayLanguageSetting(code);
                } else {
                    // Spinner callbacks that only repeat the stored code end here, without storing
                    // or flagging.
                    return;
                }
                settingsChanged("language");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        sp_searchLanguage.setOnItemSelectedListener(languageListener);
        sp_displayLanguage.setOnItemSelectedListener(languageListener);
        return view;
    }

    private void settingsChanged(String label) {
        ((HomeContainer) getActivity()).shouldEmitSettings = true;
        trackEvent("settings", label);
    }

    /**
     * Sets the views from storage; the notification switches show only while the remote flag is
     * on.
     */
    private void refreshSettings() {
        sw_hideMe.setChecked(sharedPreferencesHelper.getHideMeFromSearch(myID));
        sw_notifMessages.setChecked(sharedPreferencesHelper.getEnabledMessageNotifications());
        sw_notifGames.setChecked(sharedPreferencesHelper.getEnabledGameMessageNotifications());
        sw_notifContacts.setChecked(sharedPreferencesHelper.getEnabledContactRequestNotifications());
        // indexOf gives -1 for a stored code that is not in the list, and Math.max turns that into
        // 0. Example: an unknown or missing code selects the first language.
        sp_searchLanguage.setSelection(Math.max(0, languageCodes.indexOf(sharedPreferencesHelper.getLanguageSetting(myID))));
        sp_displayLanguage.setSelection(Math.max(0, languageCodes.indexOf(sharedPreferencesHelper.getDisplayLanguageSetting())));
        // Reads the stored flag under RemoteConfigHelper's key. GONE removes the notification
        // switches from the layout entirely.
        ll_notifications.setVisibility(sharedPreferencesHelper.getBoolean(RemoteConfigHelper.NOTIF_SETTINGS_KEY)
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are refreshed on every resume, which picks up changes made while the page was
        // away.
        refreshSettings();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop, so events posted while it is
        // stopped never reach it. The refresh in onResume makes up for them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, mirroring the registration made after super.onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSettingsReceived(SettingsReceivedEvent event) {
        // Received settings change stored values that the views must show. The refresh sends
        // nothing back, because the listeners compare with storage.
        refreshSettings();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRemoteConfigLoaded(RemoteConfigLoadedEvent event) {
        // The remote flag may have changed, so the notification section is shown or hidden again.
        refreshSettings();
    }
}
