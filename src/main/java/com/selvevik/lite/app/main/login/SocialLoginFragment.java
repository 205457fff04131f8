/*
 * The Google button opens the account picker on the activity, and the email button asks the
 * container, over the bus, to switch pages. While started, the fragment listens on the bus. The
 * container drives the progress dialog and analytics from there as it works through the picked
 * account. Because the dialog belongs to this fragment, stopping it unregisters from the bus and
 * closes the dialog.
 */
package com.selvevik.lite.app.main.login;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.BaseFragment;
import com.selvevik.lite.app.main.login.busEvents.DisplayProgresDialogEvent;
import com.selvevik.lite.app.main.login.busEvents.LoginChangeIndexEvent;
import com.selvevik.lite.app.main.login.busEvents.TrackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * First login page: Google sign-in through the system account picker (LoginContainer handles the
 * picked account) or a move to the email login page.
 */
public class SocialLoginFragment extends BaseFragment {

    private ProgressDialog connectingDialog;

    @Override
    public void onAttach(Context activity) {
        screenName = "/socialLoginScreen";
        category = "loginActivity";
        shouldTrack = true;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment_social, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_google_login)
    public void onGoogleLoginClick() {
        trackEvent("click", "Login with Google");
        // Only accounts of the Google type are offered. With alwaysPromptForAccount false, a
        // single matching account can be returned without a prompt.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE}, false, null, null, null, null);
        // started by the activity, so the request code reaches LoginContainer.onActivityResult unchanged
        LoginContainer container = (LoginContainer) getActivity();
        container.startActivityForResult(intent, container.REQUEST_CODE_PICK_ACCOUNT);
    }

    @OnClick(R.id.btn_email_login)
    public void onEmailLoginClick() {
        // Nothing changes here; the container reacts to the index and shows the email login page.
        EventBus.getDefault().post(new LoginChangeIndexEvent(LoginContainer.LOGIN_INDEX));
    }

    @Override
    public void onStart() {
        super.onStart();
        // registered while started, so the events LoginContainer posts from onActivityResult (before it resumes) arrive
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering comes first, so no dialog event can open a new dialog after the old one is
        // dismissed.
        EventBus.getDefault().unregister(this);
        dismissDialog();
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleProgressDialogEvent(DisplayProgresDialogEvent event) {
        dismissDialog();
        if (event.isShouldDisplay()) {
            connectingDialog = new ProgressDialog(getActivity());
            connectingDialog.setMessage(getString(R.string.connecting));
            connectingDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTrackEvent(TrackEvent event) {
        // A TrackEvent carries either an analytics action and label or an exception. The exception
        // is reported as non-fatal when eventHelper is set, and dropped otherwise.
        if (!event.isException())
            trackEvent(event.getAction(), event.getLabel());
        else if (eventHelper != null)
            eventHelper.reportNonFatalException("SocialLoginFragment", event.getExcp());
    }

    private void dismissDialog() {
        if (connectingDialog != null && connectingDialog.isShowing())
            connectingDialog.dismiss();
    }
}
