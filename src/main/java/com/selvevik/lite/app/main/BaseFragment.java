/*
 * Base for fragments that injects shared helpers, can build an analytics pipeline, and schedules a
 * delayed remote-config fetch. onCreate reads shouldTrack, category, screenName and
 * autoRemoteFetch, so subclasses must set them before calling super.onCreate. When tracking is on,
 * an EventHelper wraps a MessengerTracker and, in debug builds, a file Logger. The trackEvent
 * overloads forward to that helper and do nothing while it is null. Tracking requests arrive
 * either directly through handleRequestTrackingEvent or as a sticky bus event consumed in
 * onResume, and onDestroy closes the helper.
 */
package com.selvevik.lite.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.google.android.gms.analytics.Tracker;
import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.ads.AdMobHelper;
import com.selvevik.lite.app.sockets.busEvents.RequestTrackingEvent;
import com.selvevik.lite.app.tracking.EventHelper;
import com.selvevik.lite.app.tracking.Logger;
import com.selvevik.lite.app.tracking.MessengerTracker;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.RemoteConfig.RemoteConfigHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment{

    @Inject
    protected SharedPreferencesHelper sharedPreferencesHelper;

    @Inject
    protected AdMobHelper adMobHelper;

    @Inject
    protected AppUtils appUtils;

    @Inject
    protected NotificationHelper notificationHelper;

    @Inject
    protected RemoteConfigHelper remoteConfigHelper;

    /**
     * Stays null when shouldTrack is false at onCreate; trackEvent and onDestroy check for null
     * before using it.
     */
    protected EventHelper eventHelper;
    /**
     * Bound to the main looper, so the delayed fetch runs on the UI thread.
     */
    protected Handler remoteConfigFetchHandler;
    /**
     * category names the debug log file and is passed to MessengerTracker. A non-empty screenName
     * is set on the shared Tracker before the view is recorded.
     */
    public String category, screenName;
    /**
     * Read only once, in onCreate; changing it afterwards has no effect on tracking.
     */
    public boolean shouldTrack;
    //by default the remote values are fetched once, 3 seconds after creation; if this is not desired on a specific fragment,
    //then just set this variable to false
    protected boolean autoRemoteFetch = true;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        ((Messenger) getActivity().getApplication()).getDependencyComponent().inject(this);
        if(shouldTrack) {
            try {
                boolean isDebugMode = getResources().getBoolean(R.bool.debugMode);
                eventHelper = new EventHelper(isDebugMode);
                if (isDebugMode) {
                    //only log to file the analytics event if we are in debug mode
                    Logger logger = new Logger(category + "_LOG.txt");
                    eventHelper.addLogger(logger);
                }
                //adding tracker
                String myID = sharedPreferencesHelper.getUserID();
                Tracker tracker = ((Messenger) getActivity().getApplication()).getTracker();
                // A null or empty screenName leaves whatever screen name the shared Tracker
                // already holds.
                if(screenName != null && !screenName.isEmpty())//the tracker will use this value to show the screen view on the reports
                    tracker.setScreenName(screenName);
                MessengerTracker messengerTracker = new MessengerTracker(tracker, category, myID);
                // Records one screen view for each onCreate, before the tracker is attached to the
                // helper.
                messengerTracker.trackView();
                eventHelper.addTracker(messengerTracker);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        remoteConfigFetchHandler = new Handler(Looper.getMainLooper());
        if(autoRemoteFetch) {
            // Runs once, 3000 ms after onCreate.
            remoteConfigFetchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remoteConfigHelper.fetchRemoteValues();
                }
            }, 3000);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        //fetch the sticky event here
        RequestTrackingEvent event = EventBus.getDefault().getStickyEvent(RequestTrackingEvent.class);
        if(event != null) {
            trackEvent(event.getAction(), event.getLabel());
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Releases the ButterKnife view bindings when the view hierarchy is torn down.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(eventHelper != null)
            eventHelper.close();
    }

    /**
     * Unlike the two-argument form, this overload passes its own category instead of the
     * fragment's.
     */
    public void trackEvent(String category, String action, String label){
        if(eventHelper != null )
            eventHelper.trackEvent(category, action, label);
    }

    public void trackEvent(String action, String label){
        if(eventHelper != null )
            eventHelper.trackEvent(action, label);
    }

    public void displayNotConnected(){
        // Shows nothing when the fragment has no view; the Snackbar action opens the Wi-Fi
        // settings screen.
        if(getView() != null) {
            Snackbar
                    .make(getView(), getString(R.string.no_connection), Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.home_titleSettings), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    }).show();
        }
    }

    public void handleRequestTrackingEvent(RequestTrackingEvent event){
        try {
            // Events flagged onlySticky are skipped here and left for onResume to consume; any
            // exception is printed and swallowed.
            if(!event.getOnlySticky())// the sticky events will be handled by the on resume method
                trackEvent(event.getAction(), event.getLabel());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
