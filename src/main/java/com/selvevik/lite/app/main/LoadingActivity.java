/*
 * Startup router that applies the saved display language, stores the app version, and then
 * forwards to the login or home screen before finishing itself. A missing or empty token or user
 * ID sends the user to LoginContainer. Otherwise SocketService is started, and at most one
 * navigation extra from the launching intent is copied to HomeContainer. Contacts take precedence
 * over a chat ID, which takes precedence over a game.
 */
package com.selvevik.lite.app.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.joshdholtz.sentry.Sentry;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.main.login.LoginContainer;
import com.selvevik.lite.app.sockets.SocketService;
import com.selvevik.lite.app.tracking.SentryHelper;

import java.util.Locale;

public class LoadingActivity extends BaseFragmentActivity {

    @Override
    public void setActivityName(){
        this.activityName = "LOADING_ACTIVITY";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setup();
    }

    private void setup(){
        String token = sharedPreferencesHelper.getToken();
        String uid = sharedPreferencesHelper.getUserID();
        boolean goToContacts = false;
        String goToChatID = null, goToGame = null;

        //Set the Language
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The Locale is built from the stored language setting, and updateConfiguration applies it
        // to this app's resources before any screen is opened.
        conf.locale = new Locale(this.sharedPreferencesHelper.getDisplayLanguageSetting());
        res.updateConfiguration(conf, dm);

        //store the current version on sp - AppUtils
        try{
            appUtils.storeCurrentVersion();
        }catch(Exception e){
            // A failure is reported to Sentry at ERROR level, and startup carries on regardless.
            SentryHelper.logEvent("Failed to store current version in loading activity", Sentry.SentryEventBuilder.SentryEventLevel.ERROR, null, null, false);
        }

        Class destination;
        // Both the token and the user ID must be non-empty to skip login.
        if(token == null || token.isEmpty() || uid == null || uid.isEmpty()){
            destination = LoginContainer.class;
        }else{
            destination = HomeContainer.class;

            //start SocketService here
            Intent startServiceIntent = new Intent(this, SocketService.class);

            //check if I got the param so that I can navigate to contacts instead of conversations
            Intent startIntent = this.getIntent();
            if(startIntent != null){
                // Navigation extras are read only on the home path; the login path forwards none.
                goToContacts  = startIntent.getBooleanExtra("navigate to contacts", false);
                goToChatID = startIntent.getStringExtra("navigate to chat");
                goToGame = startIntent.getStringExtra("navigate to game");
            }
            startService(startServiceIntent);
        }

        Intent intent = new Intent(this, destination);
        // CLEAR_TOP clears the activities above an existing instance of the destination in the
        // task instead of stacking a new screen over them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // An intent with contacts true and chat "42" forwards only the contacts extra, because the
        // first matching branch wins.
        if(goToContacts)
            intent.putExtra("navigate to contacts", true);
        else if(goToChatID != null)
            intent.putExtra("navigate to chat", goToChatID);
        else if(goToGame != null)
            intent.putExtra("navigate to game", goToGame);

        startActivity(intent);
        // Finishing keeps this screen off the back stack.
        finish();
    }

}
