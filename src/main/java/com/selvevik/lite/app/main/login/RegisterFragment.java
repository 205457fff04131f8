/*
 * Checks the connection and the three fields, then shows a progress dialog and sends the
 * registration through the container's login service. Success is handed on as a LoginUserInfoEvent
 * on the bus. Failure hides the dialog and shows the error line. The dialog is this fragment's own
 * and is always dismissed in onStop, whatever state the request is in.
 */
package com.selvevik.lite.app.main.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.BaseFragment;
import com.selvevik.lite.app.main.login.busEvents.LoginUserInfoEvent;
import com.selvevik.lite.app.rest.JSON.UserInfo;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registration page: display name, email and password are sent to the server; the answer logs the
 * new user in the way LoginFragment does.
 */
public class RegisterFragment extends BaseFragment {

    @Bind(R.id.et_displayname)
    EditText et_displayname;
    @Bind(R.id.et_email)
    EditText et_email;
    @Bind(R.id.et_password)
    EditText et_password;
    @Bind(R.id.tv_error)
    TextView tv_error;
    private ProgressDialog connectingDialog;

    /**
     * The tracking fields are set before super.onAttach, so they are in place when the base
     * class's onAttach runs.
     */
    @Override
    public void onAttach(Context activity) {
        screenName = "/registerScreen";
        category = "loginActivity";
        shouldTrack = true;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment_register, container, false);
        ButterKnife.bind(this, view);
        // Each hint is a format string whose placeholder takes the field's label. The result is
        // rendered as HTML, so markup in the string resource is styled, not shown literally.
        et_email.setHint(Html.fromHtml(String.format(getString(R.string.email_hint), getString(R.string.email))));
        et_password.setHint(Html.fromHtml(String.format(getString(R.string.password_hint), getString(R.string.password))));
        return view;
    }

    @Override
    public void onStop() {
        dismissDialog();
        super.onStop();
    }

    @OnClick(R.id.btn_register)
    protected void register() {
        // Without a connection nothing is sent and no dialog opens.
        if (!appUtils.isConnected()) {
            displayNotConnected();
            return;
        }

        String displayname = et_displayname.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // Values are trimmed first, so a field holding only spaces counts as missing and stops the
        // request.
        if (displayname.isEmpty() || email.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.login_registerFieldsMissing));
            return;
        }

        // Any dialog from an earlier tap is closed before a new one replaces the reference.
        // Otherwise the old dialog would stay on screen with nothing left to dismiss it.
        dismissDialog();
        connectingDialog = new ProgressDialog(getActivity());
        connectingDialog.setMessage(getString(R.string.connecting));
        connectingDialog.show();
        trackEvent("click", "Register");
        // The error line from an earlier attempt is hidden but keeps its space in the layout.
        tv_error.setVisibility(View.INVISIBLE);

        // The host activity must be a LoginContainer; any other activity fails here with a
        // ClassCastException.
        LoginContainer container = (LoginContainer) getActivity();
        container.getLoginService().register(displayname, email, password, container.getAppVersion(), container.getGcmID(), new Callback<UserInfo>() {
            @Override
            public void success(UserInfo userInfo, Response response) {
                // The dialog stays up after success and is closed by onStop when the container
                // moves away from this page.
                EventBus.getDefault().post(new LoginUserInfoEvent(userInfo));
            }

            @Override
            public void failure(RetrofitError error) {
                // The reply can arrive after the fragment has left its activity, when getString
                // and the views can no longer be used.
                if (!isAdded())
                    return;
                dismissDialog();
                showError(getString(R.string.login_registerError));
            }
        });
    }

    private void showError(String error) {
        tv_error.setText(error);
        tv_error.setVisibility(View.VISIBLE);
    }

    /**
     * Safe to call at any time: it does nothing when no dialog was created or the dialog is
     * already closed.
     */
    private void dismissDialog() {
        if (connectingDialog != null && connectingDialog.isShowing())
            connectingDialog.dismiss();
    }
}
