/*
 * Shows a dialog where the user enters an email and requests a password reset. The request goes
 * through the ResetPassword service and app version taken from the host LoginContainer. Every
 * outcome is posted on the default EventBus as a ResetPasswordResultEvent, and the host turns that
 * event into a message for the user. AppUtils is injected in onCreate, before the dialog exists,
 * so the connectivity check can use it.
 */
package com.selvevik.lite.app.main.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.login.busEvents.ResetPasswordResultEvent;
import com.selvevik.lite.app.rest.ResetPassword;
import com.selvevik.lite.app.utils.AppUtils;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotPasswordDialog extends DialogFragment {

    //region Variable Declarations:
    @Inject
    AppUtils appUtils;
    private EditText et_email;
    //endregion

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        ((Messenger)getActivity().getApplication())
                .getDependencyComponent().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the AlertDialog supplies its own container for the
        // view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_forgot_password, null);
        et_email = (EditText) view.findViewById(R.id.et_email);
        // The email label is formatted into the email_hint pattern, and the result is parsed as
        // HTML for the hint.
        et_email.setHint(Html.fromHtml(String.format(getString(R.string.email_hint), getString(R.string.email))));
        alertDialogBuilder.setView(view);

        alertDialogBuilder.setTitle(getString(R.string.login_resetPasswordTitle));
        alertDialogBuilder.setPositiveButton(getString(R.string.send), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Connectivity is checked before the email. The no_connection string sent here is
                // compared exactly by LoginContainer, which shows it as is.
                if(!appUtils.isConnected()){
                    EventBus.getDefault().post(new ResetPasswordResultEvent(false, getString(R.string.no_connection)));
                }else if(!et_email.getText().toString().trim().isEmpty()) {
                    sendNewPassword();
                }
            }
        });
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //nothing
            }
        });

        Dialog dialog = alertDialogBuilder.create();
        // The dialog can be closed with Back or by touching outside it, and neither way posts an
        // event.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Requires the host activity to be a LoginContainer; any other host throws ClassCastException.
     * Using the host's service means the reset goes to whatever URI the host picked, SSL or not.
     */
    private void sendNewPassword(){
        int appVersion = ((LoginContainer) getActivity()).getAppVersion();
        ResetPassword resetPasswordService = ((LoginContainer)getActivity()).getResetPasswordService();
        // The email is trimmed here in the same way as in the blank check, so the checked value
        // and the sent value match.
        resetPasswordService.sendNewPassword(et_email.getText().toString().trim(), appVersion, new Callback<ResetPasswordCallback>() {
            @Override
            public void success(ResetPasswordCallback resetPasswordCallback, Response response) {
                EventBus.getDefault().post(new ResetPasswordResultEvent(true, null));
            }

            @Override
            public void failure(RetrofitError error) {
                // The Retrofit message is forwarded, but LoginContainer shows it only when it
                // equals no_connection. Otherwise the host shows its generic failure text.
                EventBus.getDefault().post(new ResetPasswordResultEvent(false, error.getLocalizedMessage()));
            }
        });
    }
}
