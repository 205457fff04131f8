/*
 * Base activity that, on each resume, checks a stored "version deprecated" flag to decide whether
 * to show an update prompt, then starts SocketService with the activity's simple class name. On
 * each pause it posts a PAUSED ActivityStateEvent on the default EventBus before the superclass
 * pause runs. So the resumed state reaches the service as a start intent, while the paused state
 * travels over the bus. It also handles RequestPermissionEvent on the main thread: for
 * write-storage it replaces any open permission dialog with the one PermissionHelper returns.
 */
package com.selvevik.lite.app.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.sockets.SocketService;
import com.selvevik.lite.app.sockets.busEvents.ActivityStateEvent;
import com.selvevik.lite.app.sockets.busEvents.RequestPermissionEvent;
import com.selvevik.lite.app.sockets.busEvents.RequestTrackingEvent;
import com.selvevik.lite.app.utils.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//base socket class for all the activities
public abstract class SocketActivity extends BaseFragmentActivity {
    /**
     * Kept so a later resume can dismiss the previous prompt before building a new one, which
     * keeps prompts from stacking when the user resumes repeatedly.
     */
    private AlertDialog appDeprecatedDialog;
    /**
     * Request code handed to PermissionHelper with the write-storage request, so the permission
     * result can be matched to it.
     */
    public static final int PERMISSIONS_WRITE_STORAGE = 201;
    protected AlertDialog permissionDialog;
    @Override
    public void onResume() {
        super.onResume();
        // The version check runs before the service is notified, so the update prompt appears even
        // if starting the service fails later.
        checkMinVersion();
        sendResumedState();
    }

    @Override
    public void onPause() {
        // The paused state is posted while the activity is still fully active, before the
        // superclass tears down its pause work.
        sendPausedState();
        super.onPause();
    }

    private void displayAppDeprecated() {
        // A finishing activity's window is going away, so showing a dialog on it is skipped.
        if (!isFinishing()) {
            if (appDeprecatedDialog != null && appDeprecatedDialog.isShowing()) {
                appDeprecatedDialog.dismiss();
            }
            appDeprecatedDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.appDeprecatedMsg))
                    .setPositiveButton(getString(R.string.updateApp), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // startActivity throws if no installed app can handle the store link;
                            // the catch only logs it, and the dialog closes either way.
                            try {
                                EventBus.getDefault().post(new RequestTrackingEvent("click", "version update"));
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selvevik.lite.app&hl=en")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getDefault().post(new RequestTrackingEvent("click", "version cancel"));

                        }
                    }).create();
            appDeprecatedDialog.show();
        }
    }

    protected void checkMinVersion() {
        if (sharedPreferencesHelper.isAppVersionDeprecated()) {
            displayAppDeprecated();
        }
    }
    /**
     * EventBus delivers this on the main thread, which is required because the method creates and
     * shows dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRequestPermision(RequestPermissionEvent event) {
        try {
            // Only write-storage is handled; any other permission string falls through with no
            // effect.
            switch (event.getPermission()) {
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                    permissionDialog = PermissionHelper.checkOrNotifyWritePermission(this, PERMISSIONS_WRITE_STORAGE, true);
                    // A null result from the helper means there is no dialog to show.
                    if (permissionDialog != null) {
                        permissionDialog.show();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void sendResumedState() {
        Intent serviceIntent = new Intent(SocketActivity.this, SocketService.class);
        // Only the simple name is sent, so two activity classes with the same simple name in
        // different packages look identical to the service.
        serviceIntent.putExtra("ClassName", this.getClass().getSimpleName());
        startService(serviceIntent);
    }
    protected void sendPausedState() {
        EventBus.getDefault().post(new ActivityStateEvent(this.getClass().getSimpleName(), SocketService.ActivityState.PAUSED));
    }
}
