/*
 * Runs the login screen as a non-swipeable pager of login pages. It starts on a transition page
 * and moves to social login after a delay, or earlier when a remote config event arrives. Google
 * sign-in runs from the account picker result to a background token fetch and then a Retrofit
 * login call. A failure on an https URL is retried on the plain domain. Pages and dialogs talk to
 * the activity over the EventBus and by reading its services, app version and GCM ID through the
 * getters. A successful login stores the user data and opens HomeContainer.
 */
package com.selvevik.lite.app.main.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.selvevik.lite.app.NonSwipeableViewPager;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.SmartFragmentStatePagerAdapter;
import com.selvevik.lite.app.main.BaseFragmentActivity;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.main.login.busEvents.DisplayProgresDialogEvent;
import com.selvevik.lite.app.main.login.busEvents.LoginChangeIndexEvent;
import com.selvevik.lite.app.main.login.busEvents.LoginUserInfoEvent;
import com.selvevik.lite.app.main.login.busEvents.ResetPasswordResultEvent;
import com.selvevik.lite.app.main.login.busEvents.TrackEvent;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.UserInfo;
import com.selvevik.lite.app.rest.MessengerLogin;
import com.selvevik.lite.app.rest.ResetPassword;
import com.selvevik.lite.app.rest.ServiceGenerator;
import com.selvevik.lite.app.tracking.SentryHelper;
import com.selvevik.lite.app.utils.RemoteConfig.RemoteConfigLoadedEvent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginContainer extends BaseFragmentActivity{

    //region Static variables

    public static final int SOCIAL_LOGIN_INDEX = 1;
    /**
     * The pager indexes start with TRANSITION_INDEX 0, the first page shown. The pages are changed
     * only in code or by LoginChangeIndexEvent.
     */
    public static final int LOGIN_INDEX = 2;
    public static final int REGISTER_INDEX = 3;
    public static final int TRANSITION_INDEX = 0;

    /**
     * Delays in milliseconds before leaving the transition page: 2 s normally and 16 s on the
     * first start.
     */
    private static final int TIMEOUT = 2000;
    private static final int FIRST_TIME_TIMEOUT = 16000;

    //endregion

    //region Variable Declarations

    public final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    /**
     * Replaced when remote config loads and when falling back to the plain domain, so callers
     * should fetch it through getLoginService each time.
     */
    private MessengerLogin loginService;
    private ResetPassword resetPasswordService;
    private CallbackManager facebookCallbackManager;
    private String accountName;

    @Bind(R.id.login_view_pager) NonSwipeableViewPager loginContainer;
    private SmartFragmentStatePagerAdapter<Fragment> pagerAdapter;

    private String uri;
    private int appVersion;
    /**
     * Bound to the main looper, so the delayed transition runs on the UI thread. It is cleared in
     * onDestroy and in processRemoteConfig.
     */
    private Handler remoteFetchHandler;
    private String gcmID;

    //endregion

    @Override
    public void setActivityName () {

        activityName = "LOGIN_ACTIVITY";
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);

        setContentView(R.layout.login_activity_container);

        facebookCallbackManager =  CallbackManager.Factory.create();

        // Binding must happen before loginContainer is used on the next lines.
        ButterKnife.bind(this);

        pagerAdapter = new LoginPageAdapter(getSupportFragmentManager());
        loginContainer.setAdapter(pagerAdapter);
        // The pager ends on TRANSITION_INDEX, because that is the last page set here.
        loginContainer.setCurrentItem(SOCIAL_LOGIN_INDEX);
        loginContainer.setCurrentItem(TRANSITION_INDEX);
        loginContainer.setOffscreenPageLimit(1);

        // These defaults remain if either lookup throws: version 0 and an empty GCM ID are then
        // sent with login and reset requests.
        appVersion = 0;
        gcmID = "";

        try {
            appVersion = appUtils.getAppVersionCode();
            gcmID = sharedPreferencesHelper.getGcmRegToken(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The URI is read once here. Both services are built on it, and processRemoteConfig reads
        // it again.
        uri = getUri();

        loginService = ServiceGenerator.createService(MessengerLogin.class, uri);

        resetPasswordService = ServiceGenerator.createService(ResetPassword.class, uri);

        remoteFetchHandler = new Handler(getMainLooper());

        boolean isFirstTimeInApp = sharedPreferencesHelper.getFirstTimeInApp();//on first start the timeout is longer to give the remote config time to load

        // Worked example: on the first start the transition fires after 16000 ms.
        // handleTransitionToSocialLogin then clears the flag, so later starts wait 2000 ms.
        int timeout = TIMEOUT;
        if(isFirstTimeInApp)
            timeout = FIRST_TIME_TIMEOUT;

        remoteFetchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleTransitionToSocialLogin();
            }
        }, timeout);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is handed to the Facebook callback manager first, whatever the request
        // code.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        // handle result of pick account
        if (resultCode == RESULT_CANCELED){
            EventBus.getDefault().post(new TrackEvent("click", "Login with Google canceled", false, null));
            if(getCurrentFocus() != null)
                Snackbar.make(getCurrentFocus(), getString(R.string.login_googleLoginCanceled), Snackbar.LENGTH_LONG).show();
        }else if (requestCode == REQUEST_CODE_PICK_ACCOUNT && resultCode == RESULT_OK) {
            // Receiving a result from the AccountPicker
            accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // Shows the progress dialog before the token fetch starts. The fetch runs off the main
            // thread because GoogleAuthUtil.getToken blocks.
            EventBus.getDefault().post(new DisplayProgresDialogEvent(true));
            // With the account name acquired, go get the auth token
            new RetrieveTokenTask().execute(accountName);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A null intent is replaced with an empty Intent, so super always receives a non-null one.
        if (intent == null) {
            intent = new Intent();
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The delayed move to the social login must not run on a finished activity.
        remoteFetchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleChangedIndexEvent(LoginChangeIndexEvent event){
        // Animates to whatever index the event carries; the index is not range-checked here.
        loginContainer.setCurrentItem(event.getIndex(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserInfoEvent(LoginUserInfoEvent loginUserInfoEvent){
        processUserInfo(loginUserInfoEvent.getUserInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void displayPasswordResetResult(ResetPasswordResultEvent event){
        // Success shows the success text. A failure shows its own message only when it matches
        // no_connection exactly, and any other or null error shows login_passwordResetFailed.
        String result = "";
        if(event.isSuccess()){
            result = getString(R.string.login_passwordResetSuccessful);
        }else{
            if(event.getError() != null && event.getError().equals(getString(R.string.no_connection)))
                result = event.getError();
            else
                result = getString(R.string.login_passwordResetFailed);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.login_resetPasswordTitle);
        builder.setMessage(result);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processRemoteConfig(RemoteConfigLoadedEvent event){
        // Acts only while the transition page is still showing. Once the timer has moved the pager
        // on, a late config event changes neither the services nor the page.
        if(loginContainer.getCurrentItem() == TRANSITION_INDEX){
            //config loaded in less than TIMEOUT value - if already moved past the splash don't do anything here
            //cancel execution
            remoteFetchHandler.removeCallbacksAndMessages(null);
            //change uri
            uri = getUri();
            // Both services are rebuilt because the URI read again from preferences may now point
            // to the other domain.
            loginService = ServiceGenerator.createService(MessengerLogin.class, uri);
            resetPasswordService = ServiceGenerator.createService(ResetPassword.class, uri);
            //move to social login
            handleTransitionToSocialLogin();
        }
    }

    /**
     * Clears the first-time flag, so the longer 16 s wait applies only until the first transition
     * completes.
     */
    private void handleTransitionToSocialLogin(){
        loginContainer.setCurrentItem(SOCIAL_LOGIN_INDEX, true);
        sharedPreferencesHelper.storeFirstTimeInApp(false);
    }

    /**
     * Assumes userInfo and its user are non-null; otherwise it throws NullPointerException. The
     * token, ID, name and full info are stored before the account row and navigation.
     */
    private void processUserInfo(UserInfo userInfo){

        String uid = userInfo.getUser().getUid();
        String displayName = userInfo.getUser().getDisplayname();

        sharedPreferencesHelper.storeToken(userInfo.getToken());
        sharedPreferencesHelper.storeUserID(uid);
        sharedPreferencesHelper.storeUserName(displayName);
        sharedPreferencesHelper.storeUserInfo(userInfo);

        // Upserts by uid: an existing UserAccount is reused, a missing one is created, and either
        // way lastSeen is set to now before saving.
        UserAccount userAccount = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", uid);
        if(userAccount == null){
            userAccount = new UserAccount();
            userAccount.setUid(uid);
        }
        userAccount.setLastSeen(new Date());
        userAccount.save();

        Intent intent = new Intent(LoginContainer.this, HomeContainer.class);
        // NEW_TASK with CLEAR_TOP, then finish(), so Back from HomeContainer does not return to
        // this login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        LoginContainer.this.finish();
    }

    //region Getters and Setters

    public CallbackManager getFacebookCallbackManager(){
        return this.facebookCallbackManager;
    }

    public int getAppVersion(){
        return this.appVersion;
    }

    public MessengerLogin getLoginService(){
        return this.loginService;
    }

    /**
     * Overwrites the loginService field as well as returning it, so getLoginService hands out the
     * plain-domain service afterwards.
     */
    public MessengerLogin createNonSSLloginService(){
        loginService = ServiceGenerator.createService(MessengerLogin.class, getString(R.string.domain));
        return loginService;
    }

    public ResetPassword getResetPasswordService(){
        return this.resetPasswordService;
    }

    public String getGcmID(){
        return this.gcmID;
    }

    //endregion

    //region Private Methods

    private class RetrieveTokenTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String accountName = params[0];
            String scopes = "oauth2:profile email";
            String token = null;
            try {
                AccountManager accountManager = AccountManager.get(LoginContainer.this);
                Account[] accounts = accountManager.getAccounts();
                // Uses the first account whose name matches exactly, and stops looking at that
                // point.
                for (Account acc : accounts)
                    if (acc.name.equals(accountName)) {
                        token = GoogleAuthUtil.getToken(LoginContainer.this, acc, scopes);
                        break;
                    }
            } catch (final Exception e) {
                // Views and activities are touched on the main thread only.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getCurrentFocus() != null)
                            Snackbar.make(getCurrentFocus(), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        EventBus.getDefault().post(new TrackEvent(null, null, true, e));
                        // The recovery intent is started under REQUEST_CODE_PICK_ACCOUNT, so its
                        // result returns through onActivityResult like a picker result.
                        if (e instanceof UserRecoverableAuthException) {
                            // GooglePlayServices.apk is either old, disabled, or not present
                            // so we need to show the user some UI in the activity to recover.
                            LoginContainer.this.startActivityForResult(
                                    ((UserRecoverableAuthException) e).getIntent(),
                                    REQUEST_CODE_PICK_ACCOUNT);
                        }
                    }
                });
            }
            return token;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a non-blank token starts the login request. A null token, such as one from a
            // failed fetch, stops the flow here.
            if(result != null && !result.trim().equals("")){
                doLoginRequest(loginService, result);
            }
        }
    }

    private boolean checkPlayService(){
        return true;
    }

    /**
     * Sends the Google token with the app version and GCM ID. On success it records whether the
     * answering URL was https and then hands the user over to processUserInfo. On failure over
     * https it retries on the plain domain.
     */
    private void doLoginRequest(MessengerLogin loginService, final String accessToken){
        loginService.loginGoogle(accessToken, appVersion, gcmID, new retrofit.Callback<UserInfo>() {
            @Override
            public void success(UserInfo userInfo, Response response) {
                try {
                    URL url = new URL(response.getUrl());
                    // The SSL flag is true only when the protocol is https, compared without
                    // regard to case.
                    sharedPreferencesHelper.storeIsUserSSL(url.getProtocol().toLowerCase().equals("https"));
                    EventBus.getDefault().post(new TrackEvent("click", "Login with Google successful", false, null));
                    processUserInfo(userInfo);
                }catch (Exception e){
                    SentryHelper.logException("Exception when trying to extract url on Google login success.", e, null, null);
                    // Only a URL that can't be read asks for the plain domain; a failure after it
                    // would fail again on every retry.
                    if (e instanceof MalformedURLException)
                        retryLoginWithNonSSL(accessToken);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    URL url = new URL(error.getUrl());
                    // Example: a request to the SSL domain fails with an https URL, so it is
                    // retried on R.string.domain. If that domain answers over http, a second
                    // failure ends at this snackbar, and no further retry happens.
                    if(!url.getProtocol().toLowerCase().equals("https")){//handle only https error. If user is not using ssl, this is not ssl error..
                        if(getCurrentFocus() != null)
                            Snackbar.make(getCurrentFocus(), R.string.login_googleLoginFailed, Snackbar.LENGTH_LONG).show();
                        EventBus.getDefault().post(new TrackEvent("click", "Google login failed", false, null));
                        return;
                    }
                }catch (Exception e){
                    // A missing or unreadable error URL also leads to a retry on the plain domain.
                    SentryHelper.logException("Exception when trying to extract url on Google login failure.", e, null, null);
                    retryLoginWithNonSSL(accessToken);
                    return;
                }

                retryLoginWithNonSSL(accessToken);

            }
        });

    }

    private void retryLoginWithNonSSL(String accessToken){
        // Swaps the shared service field before retrying with the same access token.
        loginService = createNonSSLloginService();
        doLoginRequest(loginService, accessToken);
    }

    private String getUri(){
        // enable_ssl true selects domain_ssl; otherwise the plain domain is used.
        return sharedPreferencesHelper.getBoolean("enable_ssl") ? getString(R.string.domain_ssl) : getString(R.string.domain);
    }

    //endregion

}
