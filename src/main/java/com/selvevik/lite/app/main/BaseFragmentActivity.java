/*
 * Base activity that injects shared helpers and records in shared preferences which activity is
 * active and whether it is in the foreground. While resumed, it reacts to network-loss and
 * forced-logout bus events. onStart asks the subclass for its name through setActivityName before
 * storing it, and onStop clears only the foreground flag. Bus registration spans onResume to
 * onPause, so events posted while paused are not delivered here; a pending forced logout saved in
 * preferences is re-checked on every resume instead. Accepting the forced-logout dialog posts a
 * sticky tracking event, resets login values and restarts at LoadingActivity.
 */
package com.selvevik.lite.app.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.ads.AdMobHelper;
import com.selvevik.lite.app.sockets.busEvents.ForceLogoutEvent;
import com.selvevik.lite.app.sockets.busEvents.NetworkStateEvent;
import com.selvevik.lite.app.sockets.busEvents.RequestTrackingEvent;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.RemoteConfig.RemoteConfigHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragmentActivity extends AppCompatActivity {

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

    //activity name
    protected String activityName;

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        ((Messenger)getApplication()).getDependencyComponent().inject(this);
    }

    @Override
    public void onStart(){
        // Must come before the two stores; otherwise a null name would be written.
        setActivityName();
        sharedPreferencesHelper.storeActiveActivityName(activityName);
        sharedPreferencesHelper.storeActivityForegroundValue(activityName, true);
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // EventBus rejects registering the same subscriber twice, so this registration is paired
        // with the unregister in onPause.
        EventBus.getDefault().register(this);

        boolean forceLogout = sharedPreferencesHelper.getForceLogout();
        // The saved flag makes the dialog reappear on each resume until the user accepts it.
        if(forceLogout){
            //display a dialog that mentions the force logout
            String msg = sharedPreferencesHelper.getForceLogoutMsg();
            displayForceLogout(msg);
        }
    }

    @Override
    public void onPause(){
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onStop(){
        super.onStop();
        //remove the foreground value for the current activity
        sharedPreferencesHelper.storeActivityForegroundValue(activityName, false);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    protected void fetchRemoteConfig(){
        remoteConfigHelper.fetchRemoteValues();
    }

    //subclasses MUST set the activity name!!!
    protected abstract void setActivityName();

    public String getActivityName(){
        return activityName;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNetworkState(NetworkStateEvent event) {
        // Only lost connections produce a message; events reporting a connection are ignored.
        if(!event.isConnected())
            displayNotConnected();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleForceLogout(ForceLogoutEvent event)
    {
        displayForceLogout(event.getMsg());
    }

    public void displayNotConnected(){
        // Nothing is shown when no view has focus, because the Snackbar needs a view to attach to.
        if(getCurrentFocus() != null) {
            Snackbar
                    .make(getCurrentFocus(), getString(R.string.no_connection), Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.home_titleSettings), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    }).show();
        }
    }

    private void displayForceLogout(String msg)
    {
        // The dialog cannot be cancelled, so the accept button is the only way to dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.force_logout))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onlySticky is true, so BaseFragment.handleRequestTrackingEvent skips it
                        // and the next fragment to resume tracks it once.
                        EventBus.getDefault().postSticky(new RequestTrackingEvent("system","forced logout - reported", true));
                        performLogout();
                    }
                }).create();
        dialog.show();
    }

    /**
     * This method resets the sp values and sends user back to login screen
     */
    private void performLogout(){
        Context appContext = getApplicationContext();
        appUtils.setLogoutSpValues();
        // The application context is used to build the intent to LoadingActivity.
        Intent i = new Intent(appContext, LoadingActivity.class);
        i.putExtra("logout", true);
        startActivity(i);
        // Removes this activity, so pressing back after the restart does not return to it.
        finish();
    }

    public SharedPreferencesHelper getSharedPreferencesHelper(){
        return sharedPreferencesHelper;
    }


}
