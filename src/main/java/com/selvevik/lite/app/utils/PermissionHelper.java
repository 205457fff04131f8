/*
 * Decides whether the storage write permission still has to be asked for and, if so, builds the
 * dialog that asks for it. The caller shows the dialog, and the platform later reports the user's
 * answer to the activity under the same request code.
 */
package com.selvevik.lite.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.selvevik.lite.app.R;

public class PermissionHelper {

    /**
     * null when the app may write to storage; otherwise a dialog whose button asks for the
     * permission with requestCode. showRationale adds why the app needs it.
     */
    public static AlertDialog checkOrNotifyWritePermission(final Activity activity, final int requestCode, boolean showRationale) {
        // A granted permission returns here, so callers can treat a null result as leave to write
        // right away.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_storageTitle)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request runs only when the user taps OK. The answer arrives later in
                        // the activity's onRequestPermissionsResult with this requestCode.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    }
                });
        if (showRationale) {
            builder.setMessage(R.string.permission_storageRationale);
        }
        return builder.create();
    }
}
