/*
 * Shows the email and password login page and sends the entered credentials to the login service
 * of the host activity, which is cast to LoginContainer. A tap on the login button checks
 * connectivity, shows a progress dialog, hides old error text and the keyboard, then calls
 * normalLogin with the trimmed input plus the container's app version and gcm id. Success is
 * posted to the default EventBus as a LoginUserInfoEvent; failure shows the error text and the
 * registration link again. The registration link posts a page-change event and the forgot-password
 * link opens a dialog.
 */
package com.selvevik.lite.app.main.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.BaseFragment;
import com.selvevik.lite.app.main.login.busEvents.LoginChangeIndexEvent;
import com.selvevik.lite.app.main.login.busEvents.LoginUserInfoEvent;
import com.selvevik.lite.app.rest.JSON.UserInfo;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginFragment extends BaseFragment {

    @Bind(R.id.et_email)
    EditText et_email;

    @Bind(R.id.et_password)
    EditText et_password;

    @Bind(R.id.tv_info)
    TextView tv_info;

    @Bind(R.id.tv_forgot_password)
    TextView tv_forgot_password;

    @Bind(R.id.tv_error)
    TextView tv_error;

    @Bind(R.id.tv_error_to_registration)
    TextView tv_error_to_registration;

    @Bind(R.id.btn_login)
    Button btn_login;

    /**
     * Holds the dialog opened by the last login tap so a later tap, the failure callback or onStop
     * can close it; null until the first login.
     */
    private ProgressDialog connectingDialog;

    @Override
    public void onAttach(Context activity) {
        // Assigned before super.onAttach so these values are already set when BaseFragment's
        // onAttach runs.
        screenName = "/loginScreen";
        category = "loginActivity";
        shouldTrack = true;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment_normal, container, false);
        // Must run before the hint calls, because the EditText fields stay null until binding
        // fills them.
        ButterKnife.bind(this, view);

        // The hint resource is a format string whose placeholder takes the field name, and the
        // result is parsed as HTML so markup in it shows as styled text.
        et_email.setHint(Html.fromHtml(String.format(getString(R.string.email_hint), getString(R.string.email))));
        et_password.setHint(Html.fromHtml(String.format(getString(R.string.password_hint), getString(R.string.password))));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Closes any progress dialog still showing, so it does not stay up once the fragment
        // stops.
        dismissDialog();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.btn_login)
    protected void login() {

        // Without a connection no dialog is shown and no request is sent.
        if (!appUtils.isConnected()) {
            displayNotConnected();
            return;
        }

        // Closing the old dialog first matters because the field is about to be replaced, and the
        // old one could no longer be dismissed.
        dismissDialog();
        connectingDialog = new ProgressDialog(getActivity());
        connectingDialog.setMessage(getString(R.string.connecting));
        connectingDialog.show();
        eventHelper.trackEvent("click", "Login");

        tv_error.setVisibility(View.INVISIBLE);
        tv_error_to_registration.setVisibility(View.INVISIBLE);

        // Hiding the keyboard needs the focused view's window token; with nothing focused the step
        // is skipped.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        String email = et_email.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        int appVersion;
        String gcmID;

        LoginContainer container = (LoginContainer) getActivity();

        appVersion = container.getAppVersion();
        gcmID = container.getGcmID();

        container.getLoginService().normalLogin(email, password, appVersion, gcmID, new Callback<UserInfo>() {
            @Override
            public void success(UserInfo userInfo, Response response) {
                // The dialog stays open here; onStop closes it if the fragment stops after the
                // event is handled.
                EventBus.getDefault().post(new LoginUserInfoEvent(userInfo));
            }

            @Override
            public void failure(RetrofitError error) {

                // The reply can arrive after the fragment is detached, when getString would throw,
                // so the callback then does nothing.
                if (!isAdded()) {
                    return;
                }

                dismissDialog();

                tv_error.setText(getString(R.string.login_loginError));
                tv_error.setVisibility(View.VISIBLE);
                tv_error_to_registration.setVisibility(View.VISIBLE);
            }
        });

    }

    @OnClick(R.id.tv_error_to_registration)
    protected void goToRegistration() {
        eventHelper.trackEvent("click", "DHAY");
        // Only posts a request for the registration page; this fragment does not change the page
        // itself.
        EventBus.getDefault().post(new LoginChangeIndexEvent(LoginContainer.REGISTER_INDEX));
    }

    @OnClick(R.id.tv_forgot_password)
    protected void forgotPassword() {
        eventHelper.trackEvent("click", "Forgot password");
        ForgotPasswordDialog newFragment = new ForgotPasswordDialog();
        // Shown through the child fragment manager so the dialog is tied to this fragment.
        newFragment.show(getChildFragmentManager(), "forgot_password_dialog");
    }

    private void dismissDialog() {
        // Does nothing when no dialog has been made yet or it is already closed.
        if (connectingDialog != null && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
        }
    }
}
