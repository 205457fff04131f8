/*
 * newInstance stores the report target and the source screen in the arguments. onCreateDialog
 * builds a single-choice AlertDialog over the reason strings and keeps the current choice in
 * reasonID. The send button fires the socket task, logs the report and posts the
 * UserReportedEvent, all in that order and all on the click. Cancel, or a touch outside, closes
 * the dialog and sends nothing.
 */
package com.selvevik.lite.app.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.joshdholtz.sentry.Sentry;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.ReportUserTask;
import com.selvevik.lite.app.tracking.SentryHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks for a report reason (R.array.report_reasons, the reason id is its index), sends the report
 * with ReportUserTask and posts UserReportedEvent. "from" names the screen the report came from.
 */
public class ReportDialog extends DialogFragment {

    /** The reported object is a user. */
    public static final int OBJECT_TYPE_USER = 1;
    /**
     * Starts at 0, so the first reason is preselected and is the one sent if the user changes
     * nothing.
     */
    private int reasonID;

    public static ReportDialog newInstance(String from, String contactID, String displayName, boolean isContact, String uri) {
        ReportDialog reportDialog = new ReportDialog();
        Bundle args = new Bundle();
        args.putString("from", from);
        args.putString("contactID", contactID);
        args.putString("displayName", displayName);
        args.putBoolean("isContact", isContact);
        args.putString("uri", uri);
        reportDialog.setArguments(args);
        return reportDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so the button listener reads the same arguments when clicked.
        final Bundle args = getArguments();
        final String[] reasons = getResources().getStringArray(R.array.report_reasons);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(String.format(getString(R.string.report_title), args.getString("displayName")))
                .setSingleChoiceItems(reasons, reasonID, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped reason, the same index used as the
                        // reason ID and into reasons.
                        reasonID = which;
                    }
                })
                .setPositiveButton(R.string.report_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String uri = args.getString("uri");
                        String contactID = args.getString("contactID");
                        // The task is queued on the socket for the given uri; contactID and the
                        // isContact flag go with it.
                        SocketManager.getInstance(getActivity()).executeSocketTask(uri,
                                new ReportUserTask(uri, contactID, reasonID, OBJECT_TYPE_USER, args.getBoolean("isContact")));
                        // Logs only the source screen, under the tag "from".
                        SentryHelper.logEvent("user reported", Sentry.SentryEventBuilder.SentryEventLevel.INFO,
                                null, "from", args.getString("from"), false);
                        // Carries the reason text, for example reasonID 2 gives the third string
                        // of report_reasons.
                        EventBus.getDefault().post(new UserReportedEvent(contactID, args.getString("displayName"), reasons[reasonID]));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
